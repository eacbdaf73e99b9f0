/*
 * Acts on the app from tests as Android or a user would, on Robolectric's simulated device.
 * accessibility writes the two secure settings that decide whether the app's listener service
 * counts as on, and startMain writes them as "on, with this service listed" before launching the
 * main activity. tap and find search the view tree by visible text, and confirm presses the
 * positive button of the newest dialog. Each action ends by draining the main looper, so work it
 * posted has run before the caller asserts.
 */
package com.peldador.android.adguardoff;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldador.android.adguardoff.MainPage.Activity_Main;
import com.peldador.android.adguardoff.Service.Service_AppListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do as Android or the user would: settings, launches, taps and dialogs. */
public final class AppTestSupport {
    /**
     * Package and class joined by a slash, the form in which the enabled-services setting lists a
     * service.
     */
    public static final String SERVICE = "com.peldador.android.adguardoff/" + Service_AppListener.class.getCanonicalName();

    public static void accessibility(int enabled, String services) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putInt(resolver, "accessibility_enabled", enabled);
        Settings.Secure.putString(resolver, "enabled_accessibility_services", services);
    }

    public static Activity_Main startMain(Intent intent) {
        accessibility(1, SERVICE);
        Activity_Main activity = Robolectric.buildActivity(Activity_Main.class, intent).setup().get();
        // Setup alone can leave posted main-thread work pending, so the looper is drained before
        // the activity is handed back.
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first view under root whose text is the given one. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view reads " + text);
        }
        view.performClick();
        idle();
    }

    /**
     * Searches depth first, children in index order, so the first match in that order wins. Text
     * must equal the whole of a TextView's text, and null comes back when no view matches.
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the dialog created last, which may already be dismissed. With no dialog at all it is
     * null, so confirm must only follow an action that opened one.
     */
    public static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
