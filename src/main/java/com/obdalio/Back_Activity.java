/*
 * Exit confirmation screen: yes calls finishAffinity, closing this activity and those beneath it
 * in the task; no and the back key both start MainActivity, then finish this screen.
 */
package com.obdalio;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Exit screen: leave the app, or go back home.
 */
public class Back_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        findViewById(R.id.exit_yes).setOnClickListener(v -> finishAffinity());
        findViewById(R.id.exit_no).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Back_Activity.this, MainActivity.class));
        finish();
    }
}
