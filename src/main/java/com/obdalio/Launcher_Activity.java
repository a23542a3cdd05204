package com.obdalio;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's start: opens the home screen and finishes.
 */
public class Launcher_Activity extends AppCompatActivity {

    /**
     * Interstitial ad unit id read by MainActivity and Bgwithframes_activity (Google's sample unit).
     */
    public static String FullPageAdsAdMob = "ca-app-pub-3940256099942544/1033173712";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(Launcher_Activity.this, MainActivity.class));
        finish();
    }
}
