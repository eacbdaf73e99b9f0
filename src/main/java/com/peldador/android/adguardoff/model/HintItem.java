/*
 * Base for the list items, storing a hint and an enabled flag; only the hint has a getter, and the
 * enabled field is private to this class.
 */
package com.peldador.android.adguardoff.model;

public class HintItem {
    private final boolean enabled;
    private final String hint;

    public final String getHint() {
        return this.hint;
    }

    public HintItem(String hint, boolean enabled) {
        super();
        this.hint = hint;
        this.enabled = enabled;
    }
}
