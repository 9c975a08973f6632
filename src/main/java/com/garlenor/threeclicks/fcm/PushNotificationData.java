/*
 * Holds the title and body for one notification and hands both to
 * NotificationHandler.showNotification unchanged; either field may be null.
 */
package com.garlenor.threeclicks.fcm;

class PushNotificationData {

    private final String title;
    private final String body;

    PushNotificationData(String title, String body) {
        this.title = title;
        this.body = body;
    }

    String getTitle() {
        return title;
    }

    String getBody() {
        return body;
    }
}
