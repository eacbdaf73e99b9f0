/*
 * Robolectric tests for the ticket tab of the main activity and the code behind its rows: the free
 * ticket given through a rewarded ad, the paid product list, purchase results, re-verification and
 * the rows that open outside pages. Most tests open the tab with ticketTab and tap rows by their
 * text, while two build SettingsAdapter or SubscriptionPurchaser directly around a started
 * activity. Results are read from the latest toast, App.preferences, Robolectric's shadows and the
 * next started activity.
 */
package com.peldador.android.adguardoff.adapter;

import static com.peldador.android.adguardoff.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.peldador.android.adguardoff.App;
import com.peldador.android.adguardoff.R;
import com.peldador.android.adguardoff.SubscriptionPurchaser;
import com.peldador.android.adguardoff.MainPage.Activity_Main;
import com.peldador.android.adguardoff.dialog.SkuDialog;
import com.peldador.android.adguardoff.model.DescribedItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TicketRowsTest {
    private Activity_Main activity;

    /**
     * Opens the tab by clicking the botNavMenu3 view and returns the fragment container, the view
     * in which the tests then look for rows by their text.
     */
    private View ticketTab() {
        activity = startMain(null);
        activity.findViewById(R.id.botNavMenu3).performClick();
        return activity.findViewById(R.id.fragment);
    }

    @After
    public void tearDown() {
        // Without this, the subscription recorded by
        // reverifyFromTheTicketTabReadsOwnedSubscriptions would stay in the billing stub's static
        // list and be found by queryPurchases in later tests.
        BillingClient.clearOwnedPurchasesForTest();
    }

    @Test
    public void freeTicketAfterTheRewardedAdChangesTheHeader() {
        View tab = ticketTab();
        tap(tab, "무료 이용권 받기");
        confirm();
        idle();
        assertEquals("무료 이용권 지급완료 : )", ShadowToast.getTextOfLatestToast());
        assertTrue(App.preferences.isFreeTicket());
        assertNotNull(find(tab, "무료 이용권을 사용중입니다\n이용해주셔서 감사합니다 : )"));
        assertFalse("loading dialog closed", ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 1).isShowing());

        tap(tab, "무료 이용권 받기");
        confirm();
        idle();
        assertEquals("이미 무료이용권을 사용중이시네요 : )", ShadowToast.getTextOfLatestToast());

        App.preferences.setVipTicket(true);
        tap(tab, "무료 이용권 받기");
        confirm();
        idle();
        assertEquals("무료 이용권 지급완료 ! ...라고 하려했지만 이미 유료 이용권 사용자시네요 : )", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedAdLoadToastsItsCodeAndClosesTheLoadingDialog() {
        // Builds the adapter with a single free-ticket row around a started activity, so the ad
        // callbacks can be driven without opening the tab.
        SettingsAdapter adapter = new SettingsAdapter(startMain(null), new ArrayList<Object>(Arrays.asList(
                new DescribedItem("무료 이용권 받기", "get_free_ticket", false))));
        adapter.loadingDialog = new android.support.v7.app.AlertDialog.Builder(adapter.getContext()).setMessage("로딩중").show();
        Dialog loading = ShadowDialog.getLatestDialog();
        RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(adapter.getContext());
        ad.setRewardedVideoAdListener(adapter);
        // An empty ad unit id is requested; after idle the failure must reach the adapter, whose
        // toast is expected to carry error code 1.
        ad.loadAd("", new AdRequest.Builder().build());
        idle();
        assertEquals("광고 로드 실패(1). 개발자에게 문의 해주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
        assertFalse(App.preferences.isFreeTicket());
    }

    @Test
    public void buyingFromTheProductListEndsUnpaid() {
        View tab = ticketTab();
        tap(tab, "유료 이용권 구매하기");
        assertEquals("첫 구매자는 3일동안 결제없이 무료로 사용하실 수 있습니다", ShadowToast.getTextOfLatestToast());
        SkuDialog products = (SkuDialog) ShadowDialog.getLatestDialog();
        View list = products.findViewById(R.id.skuListRecyclerView);
        // One row of price text per period; the parent of the 3-month text view, the row itself,
        // is the view clicked below.
        assertNotNull(find(list, "￦가격확인 / 1개월"));
        assertNotNull(find(list, "￦가격확인 / 12개월"));

        ((View) find(list, "￦가격확인 / 3개월").getParent()).performClick();
        // The billing stub answers every launched flow as cancelled by the user, so this checks
        // the app's path for an unpaid result.
        idle();

        assertFalse(App.preferences.isVipTicket());
        // No paid ticket is granted, yet this flag turning true shows that the cancelled answer
        // reached the app's handler.
        assertTrue("the store's answer was handled", App.preferences.isVerifiedVipTicketNow());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchaseResultsMakeVipOrReportTheFailure() {
        activity = startMain(null);
        // Calls the purchase listener directly with OK and one monthly purchase, skipping the
        // billing flow, which the stub would answer as cancelled.
        new SubscriptionPurchaser(activity, "subs_1_month", false)
                .onPurchasesUpdated(BillingClient.BillingResponse.OK, Arrays.asList(new Purchase("subs_1_month", BillingClient.SkuType.SUBS)));
        assertTrue(App.preferences.isVipTicket());
        assertEquals("이용권 구매완료 !\n앱을 재시작합니다", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

        // A failure with code 6 and a null list: the toast shows the code, and the paid flag set
        // by the success above is not cleared.
        new SubscriptionPurchaser(activity, "subs_12_month", true).onPurchasesUpdated(6, null);
        assertEquals("재인증 실패 (6)\n개발자에게 문의해주세요", ShadowToast.getTextOfLatestToast());
        assertTrue(App.preferences.isVipTicket());
    }

    @Test
    public void reverifyFromTheTicketTabReadsOwnedSubscriptions() {
        // Recorded before the tab opens, because the stub's queryPurchases returns only purchases
        // recorded this way, filtered by type.
        BillingClient.recordOwnedPurchaseForTest(new Purchase("subs_6_month", BillingClient.SkuType.SUBS));
        tap(ticketTab(), "유료 이용권 재인증");
        confirm();
        idle();
        assertEquals("재인증 완료 !\n앱을 재시작 합니다", ShadowToast.getTextOfLatestToast());
        assertTrue(App.preferences.isVipTicket());
        assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void myTicketAndInquiryRowsOpenTheirPages() {
        View tab = ticketTab();
        tap(tab, "내 이용권 관리");
        confirm();
        // Each tap is checked against the next started activity, so the two rows must be tapped
        // and checked in this order.
        assertEquals(Uri.parse("https://play.google.com/store/account/subscriptions"), shadowOf(activity).getNextStartedActivity().getData());
        tap(tab, "문의하기");
        confirm();
        assertEquals(Uri.parse(activity.getString(R.string.inquireUri)), shadowOf(activity).getNextStartedActivity().getData());
    }
}
