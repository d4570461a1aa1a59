/*
 * Builds and posts one notification for each broadcast. On Android O and later it first creates
 * its channel, because there a builder must name a channel id.
 */
package com.ixberix.bodyslimfacethinselfiephoto.Commonclasses;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.BodyShape.bodyretouch.PlasticSurgery.bodylimmer.R;

/**
 * Receives the daily 21:00 alarm that HomeScreen sets and posts a reminder that opens the home
 * screen.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Creating a channel that already exists with the same values does nothing, so doing it on
        // every alarm is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent open = new Intent(context, HomeScreen.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent on every alarm
        // rather than piling up new ones.
        builder.setSmallIcon(R.drawable.appicon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true);
        // The fixed id 1 makes each reminder replace the previous one instead of stacking beside
        // it.
        manager.notify(1, builder.build());
    }
}
