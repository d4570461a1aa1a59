/*
 * Base for Robolectric tests that drive the app through real intents. Before each test it
 * registers a media store provider under MediaStore.AUTHORITY and clears HomeScreen's static
 * catalog lists and cropped bitmap, so one test's catalog can't leak into the next. startHome sets
 * the open count to pick the launch path and resolves the launch intent. open and launch build
 * whatever activity an intent names and run it through setup. tap clicks a view, waits with settle
 * and returns the next started intent, so a test can open that screen in turn.
 */
package com.ixberix.bodyslimfacethinselfiephoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;

import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.HomeScreen;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.Preferencemanager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs the app as the device does: HomeScreen from the manifest's launch intent, and each screen
 * it starts from the intent it sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected Application app;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(MediaStoreStandIn.class).create(MediaStore.AUTHORITY);
        HomeScreen.otherAds.clear();
        HomeScreen.adNames.clear();
        HomeScreen.adAppNames.clear();
        HomeScreen.adUrls.clear();
        HomeScreen.croppedBitmap = null;
    }

    /** HomeScreen as the launcher starts it, after the first launch unless firstLaunch. */
    protected HomeScreen startHome(boolean firstLaunch) {
        // An open count of 0 selects the first-launch path, and 1 skips it.
        Preferencemanager.setOpenCount(firstLaunch ? 0 : 1);
        // The intent comes from the package manager, so if the manifest launched a different
        // activity the cast below would fail.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (HomeScreen) open(launch);
    }

    protected Activity open(Intent intent) {
        return launch(intent).get();
    }

    /** Builds the activity that the intent names and takes it to resumed and visible. */
    protected ActivityController<? extends Activity> launch(Intent intent) {
        try {
            // The class is taken from the intent's component, so an intent without one throws
            // NullPointerException here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start, post-create, resume and visible in that order.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the view and returns the intent that the activity sent, if any. */
    protected Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
        // getNextStartedActivity consumes the intent and answers null when the tap started
        // nothing, which the offline test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the main thread and the background tasks (the catalog) run until they are quiet. */
    protected void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Quiet must hold for three rounds in a row. A finished task can post to the main looper,
        // which can start another task, so one idle check is not enough.
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep gives the executor's threads, which run on their own, real time to
                // make progress between checks.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Any busy round resets the count to 0.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && tasks.getActiveCount() == 0 ? quiet + 1 : 0;
        }
    }

    protected static File writeJpeg(File file, int width, int height, int color) throws Exception {
        // Parents are created so tests can write into a save folder that does not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        // Quality 100 keeps the single colour close to exact after compression.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /**
     * The phone's media store, as far as the camera request needs it: it answers the scan of a
     * file with the file's own Uri, so the camera is asked to write to the file itself.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider started.
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Any path that arrives as arg comes back as a file: Uri under EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answering null means ImageStore.getPath returns null for content Uris under this
            // authority.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
