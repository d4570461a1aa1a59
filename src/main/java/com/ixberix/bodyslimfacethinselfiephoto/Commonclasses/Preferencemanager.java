/*
 * Reads and writes three values in the private "settings" preferences file, reached through
 * AppSingleton.instance. For that reason no method here works before the application's onCreate
 * has set instance. Setters use apply, which updates the in-memory values at once and writes to
 * disk in the background.
 */
package com.ixberix.bodyslimfacethinselfiephoto.Commonclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;

import java.io.File;

/**
 * The app's saved settings: the save folder, the last day the app was opened and how often it
 * has been opened.
 */
public class Preferencemanager {

    private static final String STORAGE_LOCATION = "storage_location";
    private static final String SAVED_DAY = "saved_day";
    private static final String OPEN_COUNT = "open_count";

    /**
     * Looked up on every call rather than cached; Android hands back the same SharedPreferences
     * object for the same name.
     */
    private static SharedPreferences preferences() {
        return AppSingleton.instance.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The save folder; by default a folder named after the app in the public Pictures folder.
     */
    public static String getStorageLocation() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        String folder = new File(pictures, AppSingleton.instance.getString(R.string.app_name)).getAbsolutePath();
        // The default is only computed, never stored, so it follows the app name until
        // setStorageLocation saves a value.
        return preferences().getString(STORAGE_LOCATION, folder);
    }

    public static void setStorageLocation(String location) {
        preferences().edit().putString(STORAGE_LOCATION, location).apply();
    }

    public static int getSavedDay() {
        // 0 means no day has been saved yet; the same default of 0 for getOpenCount means the app
        // has not been counted as opened.
        return preferences().getInt(SAVED_DAY, 0);
    }

    public static void setSavedDay(int day) {
        preferences().edit().putInt(SAVED_DAY, day).apply();
    }

    public static int getOpenCount() {
        return preferences().getInt(OPEN_COUNT, 0);
    }

    public static void setOpenCount(int count) {
        preferences().edit().putInt(OPEN_COUNT, count).apply();
    }
}
