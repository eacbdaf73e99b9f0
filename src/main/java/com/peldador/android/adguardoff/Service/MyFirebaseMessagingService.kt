/*
 * Receives Firebase cloud messages and turns those that carry a notification payload into local
 * notifications. onMessageReceived hands the title and body, plus a channel ID, name, description
 * and notification ID read from string resources, to showNotification. showNotification builds the
 * notification, creates its channel on Android O and later, and posts it. A notification whose ID
 * matches the cloud-message ID gets a tap action that opens the app's store page, and is dismissed
 * when tapped.
 */
package com.peldador.android.adguardoff.Service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.peldador.android.adguardoff.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {//메세지를 수신받는 처리부분
        super.onMessageReceived(remoteMessage)
        // Data-only messages have no notification block and are dropped here; a missing title or
        // body becomes an empty string through orEmpty.
        if (remoteMessage?.notification != null) {
            showNotification(this, getString(R.string.CHANNEL_ID_FOR_CLOUD_MSG),
                    getString(R.string.CHANNEL_NAME_FOR_CLOUD_MSG),getString(R.string.CHANNEL_DESCRIPTION_FOR_CLOUD_MSG),
                    getString(R.string.NOTI_ID_FOR_CLOUD_MSG),remoteMessage.notification?.title.orEmpty(),remoteMessage.notification?.body.orEmpty())
        }
    }

    fun showNotification(context: Context, channelId: String, channelTitle: String, channelText: String, notiId: String, notiTitle: String, notiText: String) {
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val iconSrc = BitmapFactory.decodeResource(resources, R.drawable.unlock_32px_smashicons)
        //클라우드 메세지 알림일 때만 마켓 페이지로 이동하는 인텐트가 설정됨
        lateinit var mPendingIntent: PendingIntent
        if (notiId == getString(R.string.NOTI_ID_FOR_CLOUD_MSG)) {
            // The request code is parsed from a string resource, so that resource must hold an
            // integer or toInt throws NumberFormatException; FLAG_UPDATE_CURRENT reuses an
            // existing PendingIntent with the same code and replaces its extras.
            mPendingIntent = PendingIntent.getActivity(context, getString(R.string.PENDING_INTENT_ID_FOR_CLOUD_MSG).toInt(),
            Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getString(R.string.app_pkg))).addFlags(0), PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val mBuilder = NotificationCompat.Builder(this, channelId)
                .setContentTitle(notiTitle)
                .setContentText(notiText)
                .setSmallIcon(R.drawable.unlock_32px_smashicons)
                .setChannelId(channelId)
                .setStyle(NotificationCompat.BigTextStyle().bigText(notiText))
                .setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setLargeIcon(iconSrc)
                .setContentIntent(mPendingIntent)
                .setAutoCancel(false)

        // Cloud-message notifications are removed when tapped; any other ID keeps the
        // setAutoCancel(false) set above.
        if (notiId == getString(R.string.NOTI_ID_FOR_CLOUD_MSG)) {
            mBuilder.setAutoCancel(true)
        }

        // Channels exist only from API 26; creating a channel whose ID already exists does not
        // reset importance, lights or vibration the user may have changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(createChannel(channelId, channelTitle, channelText))
        }

        // notiId must parse as an Int; posting again with the same ID replaces the earlier
        // notification instead of adding another.
        mNotificationManager.notify(notiId.toInt(), mBuilder.build())
    }

    /**
     * High importance, red light and vibration apply only when the channel is first created on the
     * device.
     */
    private fun createChannel(id: String, name: String, description: String): NotificationChannel {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val mChannel = NotificationChannel(id, name, importance)
        mChannel.description = description
        mChannel.enableLights(true)
        mChannel.lightColor = Color.RED
        mChannel.enableVibration(true)
        return mChannel
    }
}
