/*
 * Stand-in for the mobile ads SDK's ad view (e in the app's shrunk names): a() resume, b() pause
 * and c() destroy, with no ad to act on.
 */
package com.google.android.gms.ads;

public class e {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }
}
