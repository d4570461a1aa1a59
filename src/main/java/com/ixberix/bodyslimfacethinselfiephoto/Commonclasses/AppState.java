/*
 * Holds process-wide statics that screens read and write directly. getInstance lazily makes one
 * object, yet every field is static and reachable without it.
 */
package com.ixberix.bodyslimfacethinselfiephoto.Commonclasses;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * State shared by the screens: the save folder, the screen size and the interstitial ad.
 */
public class AppState {

    private static AppState instance;
    /**
     * The folder that cropped photos are saved into and that My Work lists.
     */
    public static String storageLocation;
    public static int screenWidth;
    public static int screenHeight;
    public static InterstitialAd interstitialAd;
    public static int adCounter;
    public static int adTrigger;
    public static boolean showAdOnResume;

    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /**
     * Creates the interstitial for the given unit id and asks it to load an ad.
     */
    public static void loadInterstitialAd(String adUnitId, Context context) {
        // Each call replaces the shared interstitial, so code still holding the previous one keeps
        // an object no longer shared. loadAd starts loading in the background, and the ad can't be
        // shown until that finishes.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
