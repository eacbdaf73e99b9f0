/*
 * Feeds Firebase remote messages straight into the messaging service and reads back the
 * notification it posts. A message without a notification part posts nothing. One with a title and
 * body posts notification id 100, whose tap opens the app's store page through a view intent. A
 * later message reuses id 100 and so replaces the earlier one, and a null title still leaves the
 * body shown.
 */
package com.peldador.android.adguardoff.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheStorePage() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // No notification payload, so nothing is posted.
        service.onMessageReceived(new RemoteMessage(null));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("새 버전", "업데이트가 있습니다")));
        Notification notification = shadowOf(manager).getNotification(100);
        assertEquals("새 버전", shadowOf(notification).getContentTitle());
        assertEquals("업데이트가 있습니다", shadowOf(notification).getContentText());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("market://details?id=com.peldador.android.adguardoff", open.getDataString());

        // Same id 100, so this replaces the earlier notification; the missing title doesn't stop
        // the body from being set.
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification(null, "제목 없는 알림")));
        assertEquals("제목 없는 알림", shadowOf(shadowOf(manager).getNotification(100)).getContentText());
    }
}
