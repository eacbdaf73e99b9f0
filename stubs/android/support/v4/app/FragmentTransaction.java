// Replaces the support library's FragmentTransaction (not served by any registry here); see README.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager manager;
    private final List<Fragment> placed = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction replace(int containerId, Fragment fragment) {
        fragment.containerId = containerId;
        placed.add(fragment);
        return this;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        fragment.tag = tag;
        placed.add(fragment);
        return this;
    }

    public int commit() {
        for (Fragment fragment : placed) {
            manager.place(fragment);
        }
        // This stub always returns 0, while the support library returns a negative number when
        // nothing is added to the back stack.
        return 0;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
