// Stand-in for Firebase Cloud Messaging: no network, messages come only from the host; see README.
package com.google.firebase.messaging;

public final class RemoteMessage {

    private final Notification notification;

    // A null notification makes a message without one.
    public RemoteMessage(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    public static final class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
