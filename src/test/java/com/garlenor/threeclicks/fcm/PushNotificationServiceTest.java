package com.garlenor.threeclicks.fcm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.garlenor.threeclicks.BuildConfig;
import com.garlenor.threeclicks.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private final PushNotificationService service = Robolectric.setupService(PushNotificationService.class);

    private Notification push(String title, String body) {
        service.onMessageReceived(new RemoteMessage.Builder("to").addData("title", title).addData("body", body).build());
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void pushShowsOneNotificationOnTheChannel() {
        push("First", "one");
        Notification notification = push("Second", "two");
        assertEquals("Second", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("two", notification.extras.getString(Notification.EXTRA_TEXT));
        NotificationChannel channel = manager.getNotificationChannel(BuildConfig.APPLICATION_ID + "_notifications");
        assertEquals(channel.getId(), notification.getChannelId());
        assertEquals(app.getString(R.string.notification_channel_name), channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
    }
}
