/*
 * Stand-in for the mobile ads SDK's ad listener (a in the app's shrunk names); a() is called
 * when an ad has loaded, which the stand-in never does.
 */
package com.google.android.gms.ads;

public abstract class a {

    public void a() {
    }
}
