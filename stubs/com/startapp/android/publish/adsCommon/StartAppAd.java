/*
 * Stand-in for the StartApp ad SDK, which no package registry serves: showAd shows nothing.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
