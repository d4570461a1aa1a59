/*
 * Stores the running Application in a static field at startup, so code without a Context can reach
 * one; the field is null until onCreate has run.
 */
package com.ixberix.bodyslimfacethinselfiephoto.Commonclasses;

import android.app.Application;

/**
 * The application. Preferencemanager reads the app's preferences through instance, which is set
 * as the app starts.
 */
public class AppSingleton extends Application {

    public static AppSingleton instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
