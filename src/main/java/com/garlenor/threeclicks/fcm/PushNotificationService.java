/*
 * Turns each incoming Firebase message into a visible notification. It first makes sure the
 * channel exists, then builds the title and body from the message's data map and passes them to
 * one NotificationHandler kept for the service's lifetime.
 */
package com.garlenor.threeclicks.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushNotificationService extends FirebaseMessagingService {

    private final NotificationHandler notificationHandler = new NotificationHandler();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Runs on every message, so the channel exists before anything is posted to it.
        notificationHandler.createNotificationChannel(this);
        // Only the data map is read, so a message missing the "title" or "body" key yields a null
        // field here.
        notificationHandler.showNotification(this, new PushNotificationData(remoteMessage.getData().get("title"), remoteMessage.getData().get("body")));
    }
}
