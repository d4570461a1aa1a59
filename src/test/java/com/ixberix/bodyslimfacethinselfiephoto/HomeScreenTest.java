/*
 * Checks what HomeScreen does on start and in answer to its buttons and the back key. Each test
 * starts it through the harness's startHome, then reads Robolectric shadows: the alarm manager for
 * the daily reminder and the notification manager for what it posts. The package manager decides
 * which share and store intents resolve, and the connectivity manager switches between the online
 * exit screen and the offline exit dialog.
 */
package com.ixberix.bodyslimfacethinselfiephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Process;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.AdScreen;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.HomeScreen;
import com.ixberix.bodyslimfacethinselfiephoto.Commonclasses.Preferencemanager;
import com.ixberix.bodyslimfacethinselfiephoto.Tutorial.IntroActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Calendar;

public class HomeScreenTest extends AppHarness {

    @Test
    public void startSizesButtonsSetsTheDailyAlarmAndCountsTheOpen() {
        HomeScreen home = startHome(false);

        int screenWidth = home.getResources().getDisplayMetrics().widthPixels;
        // Multiplying before dividing keeps integer math from truncating 300/720 to 0; a
        // 1080-pixel-wide screen would expect 450.
        assertEquals(screenWidth * 300 / 720, home.findViewById(R.id.frmOpenCamera).getLayoutParams().width);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // Calendar uses the default time zone, so the alarm must fall at 21:00 local time.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(2, Preferencemanager.getOpenCount());
    }

    @Test
    public void introOpensOnTheFirstStartOnly() {
        HomeScreen first = startHome(true);
        assertEquals(IntroActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // A second launch in the same test opens no intro, so the first-start state lasts across
        // activities.
        HomeScreen second = (HomeScreen) open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void alarmPostsAReminderThatOpensHomeAndTheNextStartClearsIt() {
        startHome(false);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        // The fired alarm's work runs only once the harness settles, so the notification is read
        // after that.
        settle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Photo Cropper", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(HomeScreen.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // Starting home again must cancel the posted reminder.
        startHome(false);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void shareRateUsAndMoreAppsSendTheirIntents() {
        HomeScreen home = startHome(false);

        Intent chooser = tap(home, R.id.frmShareWithFriends);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Photo Cropper"));

        // Without checkActivities, Robolectric lets any intent start, so the market Uri is what
        // the tap sends.
        assertEquals("market://details?id=" + app.getPackageName(), tap(home, R.id.frmRateUs).getDataString());
        assertEquals("https://play.google.com/store/apps/developer?id=PhotoCropperTeam", tap(home, R.id.frmmoreapp).getDataString());

        String storePage = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(new android.content.ComponentName("browser", "browser.Browser"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)), browser);
        // From here an intent that no activity resolves fails to start, so the market Uri fails
        // and the tap must fall back to the store page, which the browser registered above
        // resolves.
        shadowOf(app).checkActivities(true);
        assertEquals(storePage, tap(home, R.id.frmRateUs).getDataString());
    }

    @Test
    public void backOpensTheExitScreenOnlineAndTheExitDialogOffline() {
        HomeScreen home = startHome(false);
        home.onBackPressed();
        AdScreen exitScreen = (AdScreen) open(shadowOf(home).getNextStartedActivity());
        // On the exit screen, No only finishes it; Yes also kills the process, which stays
        // recorded for the rest of the test.
        exitScreen.findViewById(R.id.btnNo).performClick();
        assertTrue(exitScreen.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        AdScreen again = (AdScreen) open(new Intent(home, AdScreen.class));
        again.findViewById(R.id.btnYes).performClick();
        assertTrue(again.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));

        // With no active network, back shows a dialog instead of starting the exit screen, and its
        // negative button keeps home open.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(home).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog.isShowing() || home.isFinishing());
    }
}
