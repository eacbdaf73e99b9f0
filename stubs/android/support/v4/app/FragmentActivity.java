// Replaces the support library's FragmentActivity (not served by any registry here); see README.
package android.support.v4.app;

import android.app.Activity;

/**
 * Fragments here get only start, resume, stop and destroy, while the support library's
 * FragmentActivity also dispatches create, pause and its other lifecycle events.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.dispatchResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragmentManager.dispatchStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentManager.dispatchDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        for (Fragment fragment : fragmentManager.fragments) {
            fragment.onLowMemory();
        }
    }
}
