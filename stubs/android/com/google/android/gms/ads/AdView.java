/*
 * Stand-in for the mobile ads SDK's AdView: resume, pause and destroy, with no ad to act on.
 */
package com.google.android.gms.ads;

/**
 * Unlike the SDK's AdView, this is not a View.
 */
public class AdView {

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
