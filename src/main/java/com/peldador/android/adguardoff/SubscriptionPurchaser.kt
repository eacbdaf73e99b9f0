/*
 * Runs a Play Billing subscription purchase for a single product ID. connect() must be called
 * first: it builds the BillingClient with this object as the purchase listener, connects, queries
 * the subscription's SKU details and launches the purchase flow. Play Billing reports the outcome
 * to onPurchasesUpdated, which writes the VIP flag to App.preferences. On success, or on a cancel
 * when reauth is set, it restarts the app by scheduling Activity_Main through AlarmManager and
 * finishing all activities. Connection, query and other failures are shown as toasts.
 */
package com.peldador.android.adguardoff

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.peldador.android.adguardoff.MainPage.Activity_Main

/**
 * reauth marks a re-check of an existing subscription: a cancelled flow then still restarts the
 * app, and other failure codes show an error toast.
 */
class SubscriptionPurchaser(val context: Activity,
                            val productId: String,
                            private val reauth: Boolean) : PurchasesUpdatedListener {
    /**
     * Assigned only in connect(), so onPurchasesUpdated's cancel branch relies on connect() having
     * run on this instance.
     */
    lateinit var billingClient: BillingClient
    fun connect() {
        billingClient = BillingClient.newBuilder(context).setListener(this).build()
        //결제 서비스 연결
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(i: Int) {
                // Stays null when the returned SKU list is empty.
                var flowParams: BillingFlowParams? = null
                if (i == BillingClient.BillingResponse.OK) {
                    val listOfRequired = arrayListOf<String>().apply {
                        add(productId)
                    }//구독상품 ID들을 담은 리스트 생성
                    val skuParams = SkuDetailsParams.newBuilder().apply {
                        setSkusList(listOfRequired)
                        // "subs" is the same value as BillingClient.SkuType.SUBS.
                        setType("subs")
                    }//구독상품 정보를 담은 객체 생성
                    //구독상품 정보 받아오기
                    billingClient.querySkuDetailsAsync(skuParams.build(), object : SkuDetailsResponseListener {
                        override fun onSkuDetailsResponse(i: Int, skuDetailsList: List<SkuDetails>?) {
                            if (i == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                                for (skudetails in skuDetailsList) {
                                    // Each entry overwrites flowParams, so only the last SKU in
                                    // the list is offered.
                                    flowParams = BillingFlowParams.newBuilder().setSkuDetails(skudetails).build()
                                }
                                try {
                                    //구독 팝업 창 띄우기
                                    billingClient.launchBillingFlow(context, flowParams)
                                } catch (e: NullPointerException) {
                                    // Toast duration 1 is LENGTH_LONG and 0 is LENGTH_SHORT.
                                    Toast.makeText(context, "로드 할 제품이 없습니다\n개발자에게 문의해주세요", 1).show()
                                }
                            } else {
                                Toast.makeText(context, "제품 가져오기 실패\n실패코드 : $i", 0).show()
                            }
                        }
                    })
                } else {
                    Toast.makeText(context, "프로세스 커넥션 실패\n실패코드 : $i", 0).show()
                }
            }

            // Only a toast is shown and there is no reconnect, so a new connect() call is needed
            // before further billing calls.
            override fun onBillingServiceDisconnected() {
                Toast.makeText(context, "프로세스 커넥션 끊김", 0).show()
            }
        })
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: MutableList<Purchase>?) {
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            // Any non-empty purchase list sets the VIP flag; the SKU and purchase state are not
            // checked.
            if (purchases.size > 0) {
                App.preferences.isVipTicket = true
                Toast.makeText(context, "이용권 구매완료 !\n앱을 재시작합니다", 1).show()
                //자동 앱 재시작
                Intent(context, Activity_Main::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).run {
                    // Request code 999 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent
                    // under that code, so the alarm fires this fresh intent.
                    val pInt: PendingIntent = PendingIntent.getActivity(context, 999, this, PendingIntent.FLAG_CANCEL_CURRENT)
                    val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // RTC fires 100 ms from now by wall-clock time; finishAffinity then closes
                    // this task's activities, so the alarm starts Activity_Main anew.
                    alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pInt)
                    context.finishAffinity();
                }
            }
        } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {//구매가 취소되었다면 현재 구독 여부 재확인
            // queryPurchases reads the subscriptions the Play Store currently holds for this user,
            // without opening a purchase flow.
            val purchaseHistory = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
            // A non-empty subscription list sets the VIP flag to true and an empty one sets it to
            // false.
            App.preferences.isVipTicket = (purchaseHistory != null) and (purchaseHistory!!.purchasesList.size > 0)//구독 이력이 있는가 ? 즉 현재 구독중인가 ?
            if (reauth) {
                Toast.makeText(context, "재인증 완료 !\n앱을 재시작 합니다", 0).show()
                //자동 앱 재시작
                Intent(context, Activity_Main::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).run {
                    val pInt: PendingIntent = PendingIntent.getActivity(context, 999, this, PendingIntent.FLAG_CANCEL_CURRENT)
                    val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pInt)
                    context.finishAffinity();
                }
            }
        } else {
            // Other response codes leave the VIP flag unchanged; only re-check callers get a toast
            // with the code.
            if (reauth) {
                Toast.makeText(context, "재인증 실패 ($responseCode)\n개발자에게 문의해주세요", 0).show()
            }
        }
    }
}
