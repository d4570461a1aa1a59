/*
 * Stand-in for the mobile ads SDK's AdListener; onAdLoaded() is called when an ad has loaded,
 * which the stand-in never does.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
