/*
 * Runs the push service under Robolectric and checks the posted notification, its channel, the
 * badge broadcast and the tap intent. Each test sends data messages through push, which asserts
 * that exactly one notification is active under id 1 and returns it. Repeated pushes therefore
 * have to replace the earlier notification rather than add another. Badge checks count broadcast
 * intents that carry a count of one for SplashScreenActivity.
 */
package com.garlenor.threeclicks.fcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.garlenor.threeclicks.BuildConfig;
import com.garlenor.threeclicks.R;
import com.garlenor.threeclicks.activity.SplashScreenActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    /**
     * Badge broadcast action; the badge test registers a launcher that resolves this action.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    /**
     * setupService creates the service and runs its onCreate, so the service works as a context
     * for the handler.
     */
    private final PushNotificationService service = Robolectric.setupService(PushNotificationService.class);

    private Notification push(String title, String body) {
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", title).addData("body", body).build());
        // This holds across several pushes only if each push reuses id 1 and replaces the previous
        // notification.
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void pushShowsOneNotificationOnTheChannel() {
        push("First", "one");
        // The first push is replaced, so the returned notification must carry the second payload.
        Notification notification = push("Second", "two");
        assertEquals("Second", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("two", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel id is the application id plus "_notifications"; a missing channel would be
        // null and fail on the next line.
        NotificationChannel channel = manager.getNotificationChannel(BuildConfig.APPLICATION_ID + "_notifications");
        assertEquals(channel.getId(), notification.getChannelId());
        assertEquals(app.getString(R.string.notification_channel_name), channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }

    private long badges() {
        // Counts only badge broadcasts with a count of exactly 1 and the splash activity as class
        // name; other broadcasts are ignored.
        return shadowOf(app).getBroadcastIntents().stream().filter(intent -> BADGE.equals(intent.getAction())
                && intent.getIntExtra("badge_count", 0) == 1
                && SplashScreenActivity.class.getName().equals(intent.getStringExtra("badge_count_class_name"))).count();
    }

    @Test
    public void pushSetsTheBadgeOrAttachesItOnXiaomi() {
        // Registers a home launcher and a receiver for the badge action, so a badge broadcast has
        // a target to resolve.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE), launcher);
        push("Title", "body");
        assertEquals(1, badges());

        // Drops the first push's broadcasts so the Xiaomi case counts only its own.
        shadowOf(app).clearBroadcastIntents();
        // On Xiaomi no badge broadcast is expected, even though the launcher still resolves.
        ShadowBuild.setManufacturer("Xiaomi");
        push("Title", "body");
        assertEquals(0, badges());
    }

    @Test
    public void tapOpensTheSplashScreen() {
        Notification notification = push("Title", "body");
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Reads the intent saved in the PendingIntent without sending it.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), intent.getComponent().getClassName());
        // Starts the splash activity with that intent and checks that its "type" extra arrives as
        // "update".
        assertEquals("update", Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get().getIntent().getStringExtra("type"));
    }
}
