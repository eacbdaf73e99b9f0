/*
 * Runs the main activity end to end on Robolectric, with native graphics so measuring, layout and
 * icon drawing really happen. Tests register a package info for the blocker app, flip the VIP flag
 * in App.preferences, record owned subscriptions on the billing client and pass intents carrying a
 * "data" extra. They then check the banner ad, the dialogs, toasts, scheduled alarms, the fragment
 * in the tab container and the colours of the bottom-menu icons. tearDown clears recorded
 * purchases so a subscription from one test cannot make a later one look paid.
 */
package com.peldador.android.adguardoff.MainPage;

import static com.peldador.android.adguardoff.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.peldador.android.adguardoff.App;
import com.peldador.android.adguardoff.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE mode gives real bitmaps and layout, which the icon-colour check and the measured heights
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Purchases are recorded statically on BillingClient, so they outlive a single test unless
        // cleared.
        BillingClient.clearOwnedPurchasesForTest();
    }

    @Test
    public void mainScreenStoresAdguardVersionLoadsAdsAndShowsHome() {
        // The activity reads this package's versionName at launch and stores it in preferences,
        // which the first assertion checks.
        PackageInfo adguard = new PackageInfo();
        adguard.packageName = "com.adguard.android";
        adguard.versionName = "4.1.2";
        shadowOf(app.getPackageManager()).installPackage(adguard);

        Activity_Main activity = startMain(null);

        assertEquals("4.1.2", App.preferences.getAdguardVersion());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bannerAdView).getVisibility());
        // A dismissed dialog is still the latest one, so its message can be read after the loaded
        // ad has closed it.
        assertEquals("로딩중", shadowOf(dialog()).getMessage().toString());
        assertFalse("the interstitial loaded and closed the loading dialog", dialog().isShowing());
        assertNotNull(find(activity.findViewById(R.id.fragment), "앱 이름 : AdGuard Off"));

        View decor = activity.getWindow().getDecorView();
        // Forces a 1080 by 1920 window; the menu check then needs the first menu item's top plus
        // its height, for example 1800 plus 120, to stay at or under 1920.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        assertTrue(activity.findViewById(R.id.fragment).getHeight() > 0);
        int[] menu = new int[2];
        activity.findViewById(R.id.botNavMenu1).getLocationInWindow(menu);
        assertTrue(menu[1] + activity.findViewById(R.id.botNavMenu1).getHeight() <= 1920);
    }

    @Test
    public void vipUserGetsNoAdsAlsoAfterResume() {
        // With VIP set before launch there is no banner and no dialog was ever created, not even
        // the loading one.
        App.preferences.setVipTicket(true);
        Activity_Main vip = startMain(null);
        assertEquals(View.GONE, vip.findViewById(R.id.bannerAdView).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // A non-VIP launch shows the banner; turning VIP on while it runs and cycling pause and
        // resume hides it, so the flag is read again on resume.
        App.preferences.setVipTicket(false);
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).setup();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.bannerAdView).getVisibility());
        App.preferences.setVipTicket(true);
        controller.pause().resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.bannerAdView).getVisibility());
    }

    @Test
    public void tabsSwapTheFragmentAndIconsAndTheCurrentTabReloadsNothing() throws Exception {
        Activity_Main activity = startMain(null);
        ViewGroup container = activity.findViewById(R.id.fragment);

        // Each tab click leaves exactly one child in the container.
        activity.findViewById(R.id.botNavMenu2).performClick();
        assertEquals(1, container.getChildCount());
        assertNotNull(find(container, "잠금화면 결제에서도 애드가드 자동해제하기"));

        activity.findViewById(R.id.botNavMenu3).performClick();
        View ticketTab = container.getChildAt(0);
        assertNotNull(find(ticketTab, "무료 이용권 받기"));
        // A second click on the tab already shown keeps the same child instance, so nothing is
        // rebuilt.
        activity.findViewById(R.id.botNavMenu3).performClick();
        assertSame(ticketTab, container.getChildAt(0));

        // With the third tab selected its icon draws black in the middle and the other two draw
        // white.
        assertEquals(Color.WHITE, centreColour(activity, R.id.botNavMenuImg));
        assertEquals(Color.WHITE, centreColour(activity, R.id.botNavMenuImg1));
        assertEquals(Color.BLACK, centreColour(activity, R.id.botNavMenuImg2));
    }

    /** Glide decodes on its own threads: wait for the icon, then read its middle pixel. */
    private static int centreColour(Activity_Main activity, int id) throws InterruptedException {
        ImageView view = activity.findViewById(id);
        Drawable drawable = null;
        // Polls up to 100 times with 50 ms sleeps, about five seconds, idling between tries; if no
        // drawable ever arrives, setBounds below fails the test.
        for (int i = 0; i < 100 && drawable == null; i++) {
            Thread.sleep(50);
            idle();
            drawable = view.getDrawable();
        }
        // Draws the icon into a 32 by 32 bitmap and samples the pixel at 16,16, the centre, so
        // transparent edges don't affect the result.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 32, 32);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(16, 16);
    }
    @Test
    public void reverifyFromTheNotificationIntentSetsVipFromOwnedSubscriptionsAndRestarts() {
        // The owned subscription is what re-verification finds and turns into the VIP flag.
        BillingClient.recordOwnedPurchaseForTest(new Purchase("subs_12_month", BillingClient.SkuType.SUBS));
        // This extra value is the one the listener service's verification notification puts on its
        // intent; launching with it asks the re-verify question.
        Activity_Main activity = startMain(new Intent().putExtra("data", "checkVerifyDate"));
        assertEquals("재인증 하시겠습니까?", shadowOf(dialog()).getTitle().toString());

        confirm();
        // The extra idle lets the purchase query's callback finish before the toast and
        // preferences are read.
        idle();

        assertEquals("재인증 완료 !\n앱을 재시작 합니다", ShadowToast.getTextOfLatestToast());
        assertTrue(App.preferences.isVipTicket());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The restart shows up as a scheduled alarm plus the activity finishing.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewIntentWithCheckVerifyDateAsksToReverify() {
        ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class);
        // Settings are written after building but before setup, which is early enough because they
        // are read during creation.
        accessibility(1, SERVICE);
        controller.setup();
        controller.newIntent(new Intent().putExtra("data", "other"));
        // Another "data" value leaves the loading dialog as the latest; only checkVerifyDate
        // replaces it with the re-verify question.
        assertEquals("로딩중", shadowOf(dialog()).getMessage().toString());
        controller.newIntent(new Intent().putExtra("data", "checkVerifyDate"));
        assertEquals("재인증 하시겠습니까?", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void accessibilityCountsOnlyWhenOnAndThisServiceIsListed() {
        // The activity is only constructed, not created; the check reads the settings through the
        // context it is given.
        Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).get();
        // Nothing written yet, so the service counts as off.
        assertFalse(activity.isAccessibilityEnabled(app));
        accessibility(0, SERVICE);
        assertFalse(activity.isAccessibilityEnabled(app));
        accessibility(1, "com.other/.Service");
        assertFalse(activity.isAccessibilityEnabled(app));
        // Services are separated by colons, and the upper-cased name still matches, so the
        // comparison ignores case.
        accessibility(1, "com.other/.Service:" + SERVICE.toUpperCase());
        assertTrue(activity.isAccessibilityEnabled(app));
    }
}
