/*
 * Stand-in for the mobile ads SDK's interstitial ad (h in the app's shrunk names). Ad serving is
 * not rebuilt here: this takes a unit id, a request and a listener and never loads an ad, so
 * a.a() (is it loaded) is always false and a() (show) shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    public final State a = new State();

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
    }

    public void a(a listener) {
    }

    public void a() {
    }

    public static final class State {
        public boolean a() {
            return false;
        }
    }
}
