/*
 * Walks through the main activity's three tabs. adguard registers the blocker app with a chosen
 * versionName, since several rows and dialogs depend on that version, and tab clicks a bottom-menu
 * item and returns the fragment container. Tests tap rows by their visible text, confirm dialogs
 * and check the started intents, toasts and saved preferences. The last test builds the settings
 * list adapter directly to check that each item class maps to its own row type.
 */
package com.peldador.android.adguardoff.MainPage;

import static com.peldador.android.adguardoff.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import com.peldador.android.adguardoff.App;
import com.peldador.android.adguardoff.R;
import com.peldador.android.adguardoff.adapter.SettingsAdapter;
import com.peldador.android.adguardoff.model.CodedItem;
import com.peldador.android.adguardoff.model.DescribedItem;
import com.peldador.android.adguardoff.model.FlaggedItem;
import com.peldador.android.adguardoff.model.PeriodItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * The version is read when the main activity launches, so this must run before startMain;
     * re-registering later only affects activities started afterwards.
     */
    private static void adguard(String versionName) {
        PackageInfo adguard = new PackageInfo();
        adguard.packageName = "com.adguard.android";
        adguard.versionName = versionName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(adguard);
    }

    /**
     * Returns the container rather than the tab's own view, so searches cover whichever fragment
     * is current.
     */
    private static View tab(Activity_Main activity, int menu) {
        activity.findViewById(menu).performClick();
        return activity.findViewById(R.id.fragment);
    }

    @Test
    public void homeTabShowsAppInformationAndItsLinks() {
        Activity_Main activity = startMain(null);
        View home = activity.findViewById(R.id.fragment);
        // With no blocker registered, home shows its thank-you line and the app version row.
        assertNotNull(find(home, "이용해주셔서 감사합니다 : )"));
        assertNotNull(find(home, "앱 버전 : 1.0"));

        tap(home, "개발자 : Jordan Rivers (클릭하여 출시 앱 더보기)");
        confirm();
        assertEquals(Uri.parse("https://apps.example/developer"), shadowOf(activity).getNextStartedActivity().getData());

        tap(home, "Thanks to : FreePik, Smashicons, Roundicons");
        assertEquals("Thank You ♥", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void homeTabOffersAdguardSettingsToAdguard2Point5To2Point11() {
        // 2.10.3 counts as inside the range in the test name, so minor parts compare as numbers,
        // 10 against 5 and 11, not as text; home then shows the settings row instead of the
        // version row.
        adguard("2.10.3");
        View home = startMain(null).findViewById(R.id.fragment);
        assertNull(find(home, "앱 버전 : 1.0"));
        tap(home, "애드가드 설정 변경하기");
        assertEquals("설정 변경이 필요합니다", shadowOf(dialog()).getTitle().toString());
    }

    @Test
    public void settingsTabAdguardDialogFollowsTheVersionAndOpensAdguardOrToasts() {
        // With 4.0.1 nothing can launch the package, so confirming the dialog only toasts.
        adguard("4.0.1");
        Activity_Main activity = startMain(null);
        View settings = tab(activity, R.id.botNavMenu2);
        tap(settings, "애드가드 설정 변경하기 (필수!)");
        assertEquals("설정 변경이 필요합니다", shadowOf(dialog()).getTitle().toString());
        confirm();
        assertEquals("애드가드가 설치돼있지 않습니다", ShadowToast.getTextOfLatestToast());

        // Re-registers as 2.9.1 and adds a launcher entry for the package, then starts a fresh
        // activity because the version is read at launch; the row text and the dialog message
        // differ for this older version.
        adguard("2.9.1");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.adguard.android");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.adguard.android";
        info.activityInfo.name = "com.adguard.android.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launcher, info);
        Activity_Main old = startMain(null);
        tap(tab(old, R.id.botNavMenu2), "애드가드 설정 변경하기");
        assertEquals("애드가드 설정으로 이동하시겠습니까?", shadowOf(dialog()).getMessage().toString());
        confirm();
        assertEquals("com.adguard.android", shadowOf(old).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void settingsTabUpdateAndAccessibilityRowsOpenTheirPages() {
        Activity_Main activity = startMain(null);
        View settings = tab(activity, R.id.botNavMenu2);
        // The update row asks before opening a market-scheme link, while the accessibility row
        // opens settings with no dialog.
        tap(settings, "업데이트 확인 및 리뷰");
        confirm();
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        tap(settings, "접근성 설정 바로가기");
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void lockScreenSwitchIsSavedForVipAndForcedOffForOthers() {
        // Without VIP the tap is undone: the switch stays off, the preference stays false and a
        // toast explains the option is paid.
        Activity_Main activity = startMain(null);
        Switch lockScreen = tab(activity, R.id.botNavMenu2).findViewById(R.id.mySwitch);
        lockScreen.performClick();
        assertFalse(lockScreen.isChecked());
        assertFalse(App.preferences.isAdguardOffInLockScreen());
        assertEquals("유료 이용권으로 설정 할 수 있는 옵션입니다", ShadowToast.getTextOfLatestToast());

        // With VIP the tap is saved; switching to home and back rebuilds the switch from
        // preferences, so it reads as checked.
        App.preferences.setVipTicket(true);
        lockScreen.performClick();
        assertTrue(App.preferences.isAdguardOffInLockScreen());
        tab(activity, R.id.botNavMenu1);
        assertTrue(((Switch) tab(activity, R.id.botNavMenu2).findViewById(R.id.mySwitch)).isChecked());
    }

    @Test
    public void ticketTabHeaderFollowsTheTicket() {
        Activity_Main activity = startMain(null);
        assertNotNull(find(tab(activity, R.id.botNavMenu3), "현재 이용권 정보가 없습니다\n무료 이용권으로 앱을 체험해보세요 : ) "));
        // Leaving and reopening the ticket tab rebuilds its header from the flags.
        App.preferences.setFreeTicket(true);
        tab(activity, R.id.botNavMenu1);
        assertNotNull(find(tab(activity, R.id.botNavMenu3), "무료 이용권을 사용중입니다\n이용해주셔서 감사합니다 : )"));
        // The free flag is still set here, so the VIP header wins when both are on.
        App.preferences.setVipTicket(true);
        tab(activity, R.id.botNavMenu1);
        assertNotNull(find(tab(activity, R.id.botNavMenu3), "유료 이용권을 사용중이시군요 !\n구매해주셔서 감사합니다 : )"));
    }

    @Test
    public void eachItemClassHasItsOwnRowType() {
        // Field values don't affect the row type; types 1 to 4 follow the item classes in the
        // order given.
        SettingsAdapter adapter = new SettingsAdapter(startMain(null), new ArrayList<Object>(Arrays.asList(
                new PeriodItem(0, "", "null", false), new DescribedItem("", "null", false),
                new FlaggedItem("", false, "null", false), new CodedItem(0, 0, "", "null", false))));
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(2));
        assertEquals(4, adapter.getItemViewType(3));
    }
}
