/*
 * Checks the permission screen. Its button opens the system accessibility settings; once the
 * service shows as on, returning to the screen relabels the button, opens the main activity and
 * finishes. The inquiry button asks first, then starts the chat link or shows a toast when nothing
 * can open it. checkActivities(true) makes starting an unresolvable intent fail, which is what
 * drives the toast branch.
 */
package com.peldador.android.adguardoff.MainPage;

import static com.peldador.android.adguardoff.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Button;

import com.peldador.android.adguardoff.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buttonOpensAccessibilitySettingsAndGrantingItOpensTheMainScreen() {
        ActivityController<Activity_Permission> controller = Robolectric.buildActivity(Activity_Permission.class).setup();
        Activity_Permission activity = controller.get();
        Button button = activity.findViewById(R.id.button_accessibility_permission);

        button.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Exactly one activity was started by the click.
        assertNull(shadowOf(activity).getNextStartedActivity());

        accessibility(1, SERVICE);
        // Pause and resume stand for coming back from the settings screen; the service check
        // happens on resume.
        controller.pause().resume();

        assertEquals("완료", button.getText().toString());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Once the main activity has been opened, further taps start nothing.
        button.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void inquiryOpensTheChatOrAsksToInstallTheMessenger() {
        Activity_Permission activity = Robolectric.buildActivity(Activity_Permission.class).setup().get();
        shadowOf(app).checkActivities(true);

        activity.findViewById(R.id.inquireBtn).performClick();
        assertEquals("문의하기", shadowOf(dialog()).getTitle().toString());
        confirm();
        assertEquals("카카오톡을 설치해주세요 : )", ShadowToast.getTextOfLatestToast());

        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.inquireUri)));
        // Registering a handler for the chat link's view intent makes it resolvable, so this
        // confirm starts the chat instead of toasting.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(chat, new android.content.pm.ResolveInfo());
        activity.findViewById(R.id.inquireBtn).performClick();
        confirm();
        assertEquals(chat.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
