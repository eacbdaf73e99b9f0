/*
 * Launches the app as the system would: takes the launcher activity from the manifest through the
 * package manager's launch intent and starts it with no accessibility settings written. It checks
 * that the Application is App and that the launcher hands over to the permission screen and
 * finishes itself.
 */
package com.peldador.android.adguardoff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.peldador.android.adguardoff.MainPage.Activity_Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android does: the manifest's launcher activity, here with the service still off. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensThePermissionScreenWhileTheServiceIsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is looked up by name at run time, so the test follows whichever activity the
        // manifest marks as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Permission.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
