/*
 * Stand-in for the mobile ads SDK's ad request (c_2 in the app's shrunk names); its builder a
 * builds it with a().
 */
package com.google.android.gms.ads;

public class c_2 {

    public static class a {
        public c_2 a() {
            return new c_2();
        }
    }
}
