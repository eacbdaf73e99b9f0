/*
 * Watches window changes through the accessibility framework and turns the package in
 * mADGUARD_PACKAGE on or off by intent, depending on which app is in front. onAccessibilityEvent
 * first runs checkTicketStatus, which may post a notification through showNotification. If a
 * ticket flag in App.preferences allows it, it then calls startAutomation or stopAutomation. Those
 * send either a service intent or a broadcast, chosen by the stored version string, and every stop
 * also queues a launch of the mSAMSUNG_PAY_PACKAGE app. All four start and stop methods share
 * mAutomationState and the busy flags, and delayed Handler callbacks reset them, so repeated
 * events within about a second are dropped.
 */
package com.peldador.android.adguardoff.Service

import android.accessibilityservice.AccessibilityService
import android.annotation.SuppressLint
import android.app.KeyguardManager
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
import android.os.Handler
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Toast

import com.peldador.android.adguardoff.App
import com.peldador.android.adguardoff.MainPage.Activity_Main
import com.peldador.android.adguardoff.R

import java.text.SimpleDateFormat
import java.util.Date

@SuppressLint("Registered", "ByteOrderMark")
class Service_AppListener : AccessibilityService() {

    /**
     * Holds -1 at first and after a silent stop, 0 after a stop that showed a toast, and 1 one
     * second after a start was sent; the start methods skip on 1, and the stop methods skip on -1
     * or 0.
     */
    private var mAutomationState: Int? = -1
    /**
     * True from when a launch of the payment app is queued until it fires 500 ms later, so two
     * stops in a row queue only one launch.
     */
    private var  mIsLaunchPending  = false
    /**
     * True during the one-second window after a start intent is sent; it blocks a second start
     * before mAutomationState reaches 1.
     */
    private var  mIsAutomationRunning  = false
    /**
     * Same one-second guard as mIsAutomationRunning, but for stop requests.
     */
    private var  mIsStopRequestedAlready  = false
    private val mSAMSUNG_PAY_PACKAGE : String = "com.samsung.android.spay"
    private val mADGUARD_PACKAGE : String = "com.adguard.android"
    private val mADGUARD_SERVICE : String = "com.adguard.android.ServiceManager"

    fun setAutomationState(automationState: Int?){
        mAutomationState = automationState
    }

    fun setLaunchPending (status : Boolean){
        mIsLaunchPending = status
    }

    fun setAutomationRunning (status : Boolean){
        mIsAutomationRunning = status
    }

    fun setStopRequestedAlready (status : Boolean){
        mIsStopRequestedAlready = status
    }

    override fun onInterrupt() {   }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {

        // Only window-state changes get through, so focus, scroll and content events never start
        // or stop anything.
        if(event == null || event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            return
        }

        // Runs before the permission check, so a ticket flag it changes takes effect on this same
        // event.
        checkTicketStatus()
        val allowed = (App.preferences.isVipTicket() or App.preferences.isFreeTicket())
        if (!allowed){
            return
        }

        // Kotlin's infix and evaluates every operand, so the keyguard is queried on each event,
        // even for users without a VIP ticket. A locked screen always leads to a silent stop,
        // whichever app sent the event.
        if(App.preferences.isVipTicket() and App.preferences.isAdguardOffInLockScreen() and isKeyguardLocked2()) {
            stopAutomation(true)

        } else {
            // Events without a source node, or whose source has no package name, are ignored.
            val packageName = event.source?.packageName?.toString()
            if(packageName.isNullOrEmpty()) {
                return
            } else {

                if(packageName == mSAMSUNG_PAY_PACKAGE) { // 삼성페이 전용 따로

                    // If the payment app shows its error view, every node whose text contains the
                    // Korean VPN phrase triggers a stop that shows a toast; if no node matches,
                    // nothing happens.
                    val errorMessage: MutableList<AccessibilityNodeInfo> =  event.source!!.findAccessibilityNodeInfosByViewId("com.samsung.android.spay:id/paycard_guide_error").toMutableList()
                    if(errorMessage.size > 0) {
                        for(child in errorMessage.iterator()) {
                            if(child.text.contains("VPN 연결을 해제하고")) {
                                stopAutomation(false)
                            }
                        }

                    } else {
                        // The start is held back while the auth_guide_text view is on screen, so
                        // automation stays as it was during that screen.
                        var verification: MutableList<AccessibilityNodeInfo> = event.source!!.findAccessibilityNodeInfosByViewId("com.samsung.android.spay:id/auth_guide_text").toMutableList()
                        verification.apply{
                            if (isEmpty()){
                                startAutomation()
                            }
                        }
                    }
                } else { // 삼성페이 아닌 다른 모든 앱들
                    // Fires on every window change in any other app; the guards in the start
                    // methods turn the repeats into no-ops.
                    startAutomation()
                }
            }
        }

    }

    fun startAutomation(){

        // Stored versions containing one of these substrings get the service intent, and all other
        // values, including an empty string, get the broadcast; stopAutomation applies the same
        // rule.
        if(
        App.preferences.getAdguardVersion().contains("2.11.") or
        App.preferences.getAdguardVersion().contains("2.10.") or
        App.preferences.getAdguardVersion().contains("2.9.") or
        App.preferences.getAdguardVersion().contains("2.8.") or
        App.preferences.getAdguardVersion().contains("2.7.") or
        App.preferences.getAdguardVersion().contains("2.6.") or
        App.preferences.getAdguardVersion().contains("2.5.")
        ){
            startAutomationService()
        } else {
            startAutomationBroadcast()
        }
    }

    fun stopAutomation(silently: Boolean){
        if(
        App.preferences.getAdguardVersion().contains("2.11.") or
        App.preferences.getAdguardVersion().contains("2.10.") or
        App.preferences.getAdguardVersion().contains("2.9.") or
        App.preferences.getAdguardVersion().contains("2.8.") or
        App.preferences.getAdguardVersion().contains("2.7.") or
        App.preferences.getAdguardVersion().contains("2.6.") or
        App.preferences.getAdguardVersion().contains("2.5.")
        ){
            stopAutomationService(silently)
        } else {
            stopAutomationBroadcast(silenced = silently)
        }
    }

    /**
     * The password extra defaults to "0000" unless a caller passes one.
     */
    fun startAutomationBroadcast(password: String ="0000"){
        if (mIsAutomationRunning or (mAutomationState == 1)) {
            return
        } else {
            setAutomationRunning(true)
        }

        Intent().apply {
            this.action = "start"
            this.putExtra("password", password)
            this.setClassName(
                mADGUARD_PACKAGE, "com.adguard.android.receivers.AutomationReceiver")
        }.also {
            sendBroadcast(it)
        }
        // A start toast appears only when the last stop was not silent (state 0); after a
        // lock-screen stop (state -1) the restart is quiet.
        if (mAutomationState==0){
            Toast.makeText(this,"애드가드를 시작합니다",Toast.LENGTH_SHORT).show()
        }
        
        // Handler() binds to the calling thread's Looper. After one second the state becomes 1 and
        // the busy flag is cleared, so a start counts as done without any reply from the target.
        Handler().postDelayed(
            {setAutomationState(1); setAutomationRunning(false)}, 1000)
    }

    fun startAutomationService(){

        if (mIsAutomationRunning or (mAutomationState == 1)) {
            return
        } else {
            setAutomationRunning(true)
        }
        
        Intent().apply {
            this.action = Intent.ACTION_SEND
            // ACTION is 2 here and 4 in stopAutomationService; the service is told what to do only
            // through this extra.
            this.putExtra("ACTION", 2)
            this.setClassName(
                mADGUARD_PACKAGE, mADGUARD_SERVICE
            )
        }.also{
            startService(it)
        }
        
        if (mAutomationState==0){
            Toast.makeText(this,"애드가드를 시작합니다",Toast.LENGTH_SHORT).show()
        }
        Handler().postDelayed(
            { setAutomationState(1);setAutomationRunning(false) }, 1000)
    }

    fun stopAutomationBroadcast(password: String ="0000",silenced: Boolean){

        // Stops are sent only while the state is neither -1 nor 0; in practice that means after a
        // start has settled to 1.
        if (mIsStopRequestedAlready or (mAutomationState == -1) or (mAutomationState == 0)) {
            return
        } else {
            setStopRequestedAlready(true)
        }


        Intent().apply {
            this.action = "stop"
            this.putExtra("password", password)
            this.setClassName(
                mADGUARD_PACKAGE, "com.adguard.android.receivers.AutomationReceiver")
        }.also{
            sendBroadcast(it)
        }

        if (!silenced) {
            Toast.makeText(this, "애드가드를 중지합니다", Toast.LENGTH_SHORT).show()
        }

        // Every stop that gets past the guard also brings the payment app forward, including the
        // silent lock-screen stop.
        launchSamsungPay(mSAMSUNG_PAY_PACKAGE)

        // A silent stop leaves the state at -1 and a toasted stop leaves it at 0, which later
        // controls whether the next start shows its toast.
        Handler().postDelayed({
            if (silenced) {
                setAutomationState(-1)
            } else {
                setAutomationState(0)
            }
            setStopRequestedAlready(false)
        }, 1000)
    }
    
    fun stopAutomationService(silenced: Boolean){

        if (mIsStopRequestedAlready or (mAutomationState == -1) or (mAutomationState == 0)) {
            return
        } else {
            setStopRequestedAlready( true)
        }
        
        Intent().apply {
            this.action = Intent.ACTION_SEND
            this.putExtra("ACTION", 4)
            this.setClassName(mADGUARD_PACKAGE, mADGUARD_SERVICE)
        }.also{
            startService(it)
        }

        if (!silenced) {
            Toast.makeText(this, "애드가드를 중지합니다", Toast.LENGTH_SHORT).show()
        }

        launchSamsungPay(mSAMSUNG_PAY_PACKAGE)

        Handler().postDelayed({
            if (silenced) {
                setAutomationState(-1)
            } else {
                setAutomationState(0)
            }
            setStopRequestedAlready(false)
        }, 1000)
    }

    private fun launchSamsungPay(samsungPayPackageName: String) {
        
        // A launch already queued within the last 500 ms wins, and this call is dropped.
        if (mIsLaunchPending) {
            return
        }
        setLaunchPending(true)

         val intent = Intent(
             Intent.ACTION_VIEW)
             .setData(Uri.parse("samsungpay://launch"))
             .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
             .setPackage(samsungPayPackageName)
        // The activity starts 500 ms after the stop intent is sent, and the pending flag is
        // cleared in the same callback.
        Handler().postDelayed(
            { startActivity(intent); setLaunchPending(false) }, 500)
    }

    private fun isKeyguardLocked2(): Boolean {
        // This is true while the lock screen is showing, even before the user unlocks.
        val keyguardManager= getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isKeyguardLocked // Returns true if the keyguard is showing, false otherwise.
    }

    @SuppressLint("SimpleDateFormat")
    fun checkTicketStatus(){
        // The "dd" pattern gives a two-digit day of the month in the default time zone, from "01"
        // to "31".
        var dateFormat : SimpleDateFormat = SimpleDateFormat("dd")
        if(App.preferences.isVipTicket()){ // 매달 1일마다 유료 이용권 갱신여부 검증
            // On the 1st, an unverified VIP ticket resets both verified flags and posts the
            // notification again on every window event that day; the same notification id means
            // the notification is replaced, not stacked.
            if(dateFormat.format(Date()) == "01"){
                if(!App.preferences.isVerifiedVipTicketNow()) {
                    App.preferences.setVerifiedVipTicketNow(false)
                    App.preferences.setVerifiedFreeTicketNow(false)
                    showNotification(this,
                        getString(R.string.CHANNEL_ID_FOR_VERIFY_TICKET),
                        getString(R.string.CHANNEL_NAME_FOR_VERIFY_TICKET),
                        getString(R.string.CHANNEL_DESCRIPTION_FOR_VERIFY_TICKET),
                        getString(R.string.NOTI_ID_FOR_VERIFY_VIP_TICKET),
                        "유료 이용권 검증 필요",
                        "[" + getString(R.string.app_name) + "]" + "는 정기적으로 유료 이용권을 검사합니다. 이 알림을 눌러 이용권을 검증해주세요 : )" + "\n" + "(이 알림은 클릭해도 사라지지 않습니다. 옆으로 밀어 제거해주세요)")
                }
            } else {
                // On every other day, a VIP user has the free-ticket flag cleared.
                App.preferences.setFreeTicket(false)
            }
        } else if (App.preferences.isFreeTicket()){ // 2일마다 무료 이용권이면
            // The two-digit day parses to an int, so "08" becomes 8.
            var henCheck : Int = Integer.parseInt(dateFormat.format(Date()))

            // Even days such as the 2nd or the 30th post the expiry notice when the free ticket is
            // unverified. Odd days, including the 31st and then the 1st, clear the lock-screen
            // option.
            if(henCheck % 2 == 0){
                if(!App.preferences.isVerifiedFreeTicketNow()){
                    App.preferences.setVerifiedFreeTicketNow(false)
                    showNotification(this,
                        getString(R.string.CHANNEL_ID_FOR_VERIFY_TICKET),
                        getString(R.string.CHANNEL_NAME_FOR_VERIFY_TICKET),
                        getString(R.string.CHANNEL_DESCRIPTION_FOR_VERIFY_TICKET),
                        getString(R.string.NOTI_ID_FOR_EXPIRED_FREE_TICKET),
                        "무료 이용권 이용만료",
                        "[" + getString(R.string.app_name) + "]의 무료 이용권이 만료됐습니다. 앱 내에서 다시 받으실 수 있습니다 : )" + "\n" + "(이 알림은 클릭해도 사라지지 않습니다. 옆으로 밀어 제거해주세요)")
                }
            }else {
                App.preferences.setAdguardOffInLockScreen(false)
            }
        }
    }

    fun showNotification(
        context: Context,
        channelId: String,
        channelTitle: String,
        channelText: String,
        notiId: String,
        notiTitle: String,
        notiText: String
    ){
        var mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mLargeIcon = BitmapFactory.decodeResource(resources, R.drawable.unlock_32px_smashicons)
        // Callers must pass one of the two known notification ids; for any other id the builder
        // reads this property before it is set, which throws.
        lateinit var mPendingIntent : PendingIntent

        if(notiId == getString(R.string.NOTI_ID_FOR_VERIFY_VIP_TICKET)){ // 유료 이용권 검증 알림일 경우
            var  mIntent : Intent = Intent(context, Activity_Main::class.java)
            mIntent.putExtra("data","checkVerifyDate").addFlags(0)
            // The request-code resource must hold a numeric string, or toInt throws
            // NumberFormatException. FLAG_UPDATE_CURRENT puts the new "data" extra into any
            // existing PendingIntent with the same request code.
            mPendingIntent = PendingIntent.getActivity(context, getString(R.string.PENDING_INTENT_ID_FOR_VERIFY_TICKET).toInt(), mIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        } else if(notiId == getString(R.string.NOTI_ID_FOR_EXPIRED_FREE_TICKET)){ // 무료 이용권 이용만료 알림일 경우
            var  mIntent : Intent = Intent(context, Activity_Main::class.java).addFlags(0)
            mPendingIntent = PendingIntent.getActivity(context, getString(R.string.PENDING_INTENT_ID_FOR_LAUNCH_APP).toInt(), mIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setContentTitle(notiTitle)
            .setContentText(notiText)
            .setSmallIcon(R.drawable.unlock_32px_smashicons)
            .setChannelId(channelId)
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText(notiText))
            .setPriority(Notification.PRIORITY_HIGH)
            .setDefaults(Notification.DEFAULT_VIBRATE)
            .setLargeIcon(mLargeIcon)
            .setContentIntent(mPendingIntent)
            .setAutoCancel(false)

        // The expiry notice goes away when tapped, while the VIP notice stays until the user
        // swipes it away.
        if(notiId == getString(R.string.NOTI_ID_FOR_EXPIRED_FREE_TICKET)){
            notificationBuilder.setAutoCancel(true)
        }

        // From Android O on, a notification posted to a channel that does not exist is not shown,
        // so the channel is created before every notify call; doing this for an id that already
        // exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(buildNotificationChannel(channelId, channelTitle, channelText))
        }
        // The notification id resource must also be numeric; posting again with the same id
        // replaces the earlier notification.
        mNotificationManager.notify(notiId.toInt(), notificationBuilder.build())
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildNotificationChannel(CHANNEL_ID: String, CHANNEL_NAME: String, CHANNEL_DESCRIPTION: String): NotificationChannel {
        // IMPORTANCE_HIGH lets the notification appear as a heads-up on O and later, matching the
        // PRIORITY_HIGH the builder sets for older versions.
        val notificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.description = CHANNEL_DESCRIPTION
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        return notificationChannel
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to restart the service if it is killed; the intent passed
        // in is not read.
        return START_STICKY
    }
}
