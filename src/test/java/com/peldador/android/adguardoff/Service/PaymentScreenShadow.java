package com.peldador.android.adguardoff.Service;

import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The foreground app's window as the tests lay it out: the nodes under each view id. */
@Implements(AccessibilityNodeInfo.class)
public class PaymentScreenShadow extends ShadowAccessibilityNodeInfo {
    /**
     * Keyed by full view id, package:id/name. It is shared across tests, so tests clear it.
     */
    static final Map<String, List<AccessibilityNodeInfo>> SCREEN = new HashMap<>();

    @Implementation
    protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
        // Returns a copy so callers cannot change SCREEN. Unknown ids give an empty list, never
        // null.
        return new ArrayList<>(SCREEN.getOrDefault(viewId, new ArrayList<>()));
    }
}
