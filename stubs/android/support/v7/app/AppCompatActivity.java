// Replaces the support library's AppCompatActivity (not served by any registry here); see README.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds nothing to FragmentActivity and has no getSupportActionBar, unlike the library.
 */
public class AppCompatActivity extends FragmentActivity {
}
