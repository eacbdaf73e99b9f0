// Stand-in for Firebase Cloud Messaging: no network, messages come only from the host; see README.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Nothing here: the app overrides this to handle a message.
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
