/*
 * Builds one push notification from the title and body in PushNotificationData, sets the launcher
 * badge and posts it. createNotificationChannel registers the channel id that the builder uses,
 * and it only acts on Android O and later. On those versions the channel must exist before
 * showNotification, or the system will not display the notification. Tapping the notification
 * opens SplashScreenActivity.
 */
package com.garlenor.threeclicks.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.garlenor.threeclicks.BuildConfig;
import com.garlenor.threeclicks.R;
import com.garlenor.threeclicks.activity.SplashScreenActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

class NotificationHandler {

    /**
     * A fixed id means each new push replaces the one already shown instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * With the application id above, this is "com.garlenor.crcbox_notifications".
     */
    private static final String NOTIFICATIONS_CHANNEL_ID = BuildConfig.APPLICATION_ID + "_notifications";
    private static final int BADGE_COUNT = 1;

    void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The instanceof check also fails on null, so nothing is created if the service is
            // unavailable.
            if (context.getSystemService(Context.NOTIFICATION_SERVICE) instanceof NotificationManager) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                CharSequence notificationsChannelName = context.getString(R.string.notification_channel_name);

                // Re-registering an existing channel id does not reset an importance the user has
                // already changed.
                NotificationChannel defaultNotificationChannel = new NotificationChannel(NOTIFICATIONS_CHANNEL_ID, notificationsChannelName, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(defaultNotificationChannel);
            }
        }
    }

    void showNotification(Context context, PushNotificationData data) {
        // The badge is applied before the notification is posted.
        Notification notification = createNotificationBuilder(context, data).build();
        showBadge(context, notification);
        showNotification(context, notification);
    }

    private NotificationCompat.Builder createNotificationBuilder(Context context, PushNotificationData data) {
        return new NotificationCompat.Builder(context, NOTIFICATIONS_CHANNEL_ID)
                .setColor(ContextCompat.getColor(context, R.color.three_clicks_theme_color))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(data.getTitle())
                .setContentText(data.getBody())
                .setContentIntent(createPendingIntent(context))
                .setAutoCancel(true);
    }

    private PendingIntent createPendingIntent(Context context) {

        Intent resultIntent = new Intent(context, SplashScreenActivity.class);
        resultIntent.putExtra("type", "update");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and overwrites its
        // extras.
        return PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void showNotification(Context context, Notification notification) {
        if (context.getSystemService(Context.NOTIFICATION_SERVICE) instanceof NotificationManager) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    private void showBadge(Context context, Notification notification) {
        // On Xiaomi the badge is attached to the notification itself. Elsewhere the count is set
        // directly. In both cases it is 1 and is not accumulated.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            ShortcutBadger.applyNotification(context, notification, BADGE_COUNT);
        } else {
            ShortcutBadger.applyCount(context, BADGE_COUNT);
        }
    }
}
