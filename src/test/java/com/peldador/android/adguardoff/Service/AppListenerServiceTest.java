/*
 * Drives the accessibility listener service directly. windowOf sends a window-state event whose
 * source node carries a package name, and screenShows fills PaymentScreenShadow.SCREEN so the
 * service's lookups by view id in the payment app find nodes with the given text. The service
 * controls the blocker by broadcasts to its automation receiver, or, for versions 2.5 to 2.11, by
 * starting the blocker's service with an ACTION extra; both are read back from the application
 * shadow. later moves the simulated clock so delayed steps run. The last test checks ticket
 * notifications and preferences against today's day of the month.
 */
package com.peldador.android.adguardoff.Service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.peldador.android.adguardoff.App;
import com.peldador.android.adguardoff.MainPage.Activity_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Every AccessibilityNodeInfo in these tests uses the shadow, so lookups by view id answer from
 * SCREEN.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentScreenShadow.class)
public class AppListenerServiceTest {
    private static final String SPAY = "com.samsung.android.spay";
    private final Application app = RuntimeEnvironment.getApplication();
    private Service_AppListener service;

    @Before
    public void setUp() {
        // SCREEN is static, so nodes left by an earlier test would otherwise still be found.
        PaymentScreenShadow.SCREEN.clear();
        service = Robolectric.setupService(Service_AppListener.class);
    }

    /**
     * Window-state events are the kind the service reacts to; the package name sits on the source
     * node, not on the event.
     */
    private void windowOf(String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setPackageName(packageName);
        shadowOf(event).setSourceNode(node);
        service.onAccessibilityEvent(event);
    }

    /**
     * idleFor advances the looper's clock and runs whatever falls due, so delayed work happens
     * without real waiting.
     */
    private static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void screenShows(String viewId, String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        // Keys use the payment app's package plus ":id/" plus the view id, the form a view-id
        // lookup is given.
        PaymentScreenShadow.SCREEN.put("com.samsung.android.spay:id/" + viewId, Collections.singletonList(node));
    }

    /**
     * Actions in the order they were broadcast, so counts and ordering can be compared as a list.
     */
    private List<String> broadcastActions() {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void onlyTicketHoldersGetAdguardStartedOnceForRepeatedWindows() {
        // No ticket yet, so this window starts nothing; the focus event that follows is not a
        // window change, so VIP alone doesn't trigger a start.
        windowOf("com.example.shop");
        AccessibilityEvent focus = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        App.preferences.setVipTicket(true);
        service.onAccessibilityEvent(focus);
        assertTrue(broadcastActions().isEmpty());

        windowOf("com.example.shop");
        windowOf("com.example.other");
        // The start shows up only after the clock moves two seconds, and the later window from the
        // same app adds no second start.
        later(2);
        windowOf("com.example.shop");

        // The start carries a password extra and names the automation receiver class explicitly.
        Intent start = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Arrays.asList("start"), broadcastActions());
        assertEquals("0000", start.getStringExtra("password"));
        assertEquals("com.adguard.android.receivers.AutomationReceiver", start.getComponent().getClassName());
    }

    @Test
    public void samsungPayVpnErrorStopsAdguardAndBringsSamsungPayBack() {
        App.preferences.setFreeTicket(true);
        windowOf("com.example.shop");
        later(2);
        // The fingerprint prompt alone leaves the blocker running; only the VPN error text below
        // stops it.
        screenShows("auth_guide_text", "지문을 인증해 주세요");
        windowOf(SPAY);
        assertEquals(Arrays.asList("start"), broadcastActions());

        screenShows("paycard_guide_error", "VPN 연결을 해제하고 다시 시도해 주세요");
        windowOf(SPAY);
        // Two events showing the error still send one stop.
        windowOf(SPAY);
        assertEquals(Arrays.asList("start", "stop"), broadcastActions());
        assertEquals("애드가드를 중지합니다", ShadowToast.getTextOfLatestToast());
        // One second after the stop, the payment app is relaunched through its own link scheme
        // with its package set.
        later(1);
        Intent samsungPay = shadowOf(app).getNextStartedActivity();
        assertEquals("samsungpay://launch", samsungPay.getDataString());
        assertEquals(SPAY, samsungPay.getPackage());

        // With the error gone from the screen the next payment-app window starts the blocker again
        // and shows a toast.
        PaymentScreenShadow.SCREEN.clear();
        windowOf(SPAY);
        assertEquals(Arrays.asList("start", "stop", "start"), broadcastActions());
        assertEquals("애드가드를 시작합니다", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adguard2Point5To2Point11IsDrivenThroughItsService() {
        App.preferences.setVipTicket(true);
        // A stored version of 2.7.1 switches control from broadcasts to starting the blocker's
        // service, first with ACTION 2 and then ACTION 4.
        App.preferences.setAdguardVersion("2.7.1");
        windowOf("com.example.shop");
        later(2);
        screenShows("paycard_guide_error", "VPN 연결을 해제하고 다시 시도해 주세요");
        windowOf(SPAY);

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.adguard.android.ServiceManager", start.getComponent().getClassName());
        assertEquals(2, start.getIntExtra("ACTION", 0));
        assertEquals(4, shadowOf(app).getNextStartedService().getIntExtra("ACTION", 0));
        assertTrue(broadcastActions().isEmpty());
    }

    @Test
    public void vipLockScreenOptionStopsSilentlyOnALockedScreen() {
        App.preferences.setVipTicket(true);
        App.preferences.setAdguardOffInLockScreen(true);
        windowOf("com.example.shop");
        later(2);
        // A locked keyguard plus a system UI window stops the blocker with no toast, because the
        // lock-screen option is on for this VIP user.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        windowOf("com.android.systemui");
        assertEquals(Arrays.asList("start", "stop"), broadcastActions());
        assertEquals(0, ShadowToast.shownToastCount());
        later(2);
        // Unlocking and opening an app restarts the blocker, again silently.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(false);
        windowOf("com.example.shop");
        assertEquals(Arrays.asList("start", "stop", "start"), broadcastActions());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void ticketChecksFollowTheDayOfTheMonth() {
        // The expected results depend on today's date, so on any given day only one branch of each
        // if runs.
        int day = Integer.parseInt(new SimpleDateFormat("dd").format(new Date()));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        App.preferences.setVipTicket(true);
        App.preferences.setVerifiedVipTicketNow(false);
        App.preferences.setVerifiedFreeTicketNow(false);
        // Unverified VIP: on day 1 notification 102 opens the main activity with the
        // checkVerifyDate extra; on other days nothing is posted and the free-ticket verified flag
        // ends up set.
        service.checkTicketStatus();
        if (day == 1) {
            Notification verify = shadowOf(notifications).getNotification(102);
            Intent open = shadowOf(verify.contentIntent).getSavedIntent();
            assertEquals(Activity_Main.class.getName(), open.getComponent().getClassName());
            assertEquals("checkVerifyDate", open.getStringExtra("data"));
        } else {
            assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
            assertTrue(App.preferences.isVerifiedFreeTicketNow());
        }

        // Free ticket with the lock-screen option on: on even days notification 101 reports expiry
        // and the option stays on; on odd days nothing is posted and the option is turned off.
        App.preferences.setVipTicket(false);
        App.preferences.setFreeTicket(true);
        App.preferences.setVerifiedFreeTicketNow(false);
        App.preferences.setAdguardOffInLockScreen(true);
        service.checkTicketStatus();
        if (day % 2 == 0) {
            assertEquals("무료 이용권 이용만료", shadowOf(shadowOf(notifications).getNotification(101)).getContentTitle());
            assertTrue(App.preferences.isAdguardOffInLockScreen());
        } else {
            assertNull(shadowOf(notifications).getNotification(101));
            assertFalse(App.preferences.isAdguardOffInLockScreen());
        }
    }
}
