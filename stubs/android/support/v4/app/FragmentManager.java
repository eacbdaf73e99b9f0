// Replaces the support library's FragmentManager (not served by any registry here); see README.
// Transactions run at once on commit; a fragment placed in a container shows its view there.
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    final List<Fragment> fragments = new ArrayList<>();
    private boolean started;
    private boolean resumed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /**
     * A null tag throws NullPointerException here, while the support library returns null for it.
     */
    public Fragment findFragmentByTag(String tag) {
        for (Fragment fragment : fragments) {
            if (tag.equals(fragment.tag)) {
                return fragment;
            }
        }
        return null;
    }

    void place(Fragment fragment) {
        // If the container id is not found in the layout, the fragment is simply left without a
        // view here, while the support library throws IllegalArgumentException.
        ViewGroup container = fragment.containerId == 0 ? null : activity.findViewById(fragment.containerId);
        if (container != null) {
            for (Fragment old : new ArrayList<>(fragments)) {
                if (old.containerId == fragment.containerId) {
                    remove(old);
                    container.removeView(old.view);
                }
            }
        }
        fragment.activity = activity;
        fragments.add(fragment);
        fragment.onAttach(activity);
        if (container != null) {
            fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
            if (fragment.view != null) {
                container.addView(fragment.view);
            }
        }
        if (started) {
            fragment.onStart();
        }
        if (resumed) {
            fragment.onResume();
        }
    }

    private void remove(Fragment fragment) {
        if (started) {
            fragment.onStop();
        }
        fragment.onDestroyView();
        fragment.onDestroy();
        fragment.onDetach();
        fragments.remove(fragment);
    }

    void dispatchStart() {
        started = true;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.onStart();
        }
    }

    void dispatchResume() {
        resumed = true;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.onResume();
        }
    }

    void dispatchStop() {
        resumed = false;
        for (Fragment fragment : new ArrayList<>(fragments)) {
            fragment.onStop();
        }
        started = false;
    }

    void dispatchDestroy() {
        for (Fragment fragment : new ArrayList<>(fragments)) {
            remove(fragment);
        }
    }
}
