/*
 * Stand-in for the interstitial ad service that SDLGlbasic wraps. An ad service is not rebuilt:
 * no network and no view, only the status words that the game reads through "ads_status".
 */
package org.libsdl.app;

import android.app.Activity;

public class Interstitial {

    public Activity currentActivity;
    public String AdsStatus = "NotLoaded";
    public boolean InitHasDone;

    public void init() {
        InitHasDone = true;
        AdsStatus = "Loaded";
    }

    public void show(int clip) {
        AdsStatus = "Shown";
    }
}
