/*
 * Immutable item that holds only a description, beside the hint and enabled flag stored by
 * HintItem.
 */
package com.peldador.android.adguardoff.model;

public final class DescribedItem extends HintItem {
    private final String description;

    public final String getDescription() {
        return this.description;
    }

    public DescribedItem(String description, String hint, boolean enabled) {
        super(hint, enabled);

        this.description = description;
    }
}
