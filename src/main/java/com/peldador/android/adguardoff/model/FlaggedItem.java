/*
 * Immutable item that holds a description and a highlighted flag beside HintItem's hint and
 * enabled flag; isHighlighted returns the flag exactly as it was passed in.
 */
package com.peldador.android.adguardoff.model;

public final class FlaggedItem extends HintItem {
    private final String description;
    private final boolean highlighted;

    public final String getDescription() {
        return this.description;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public FlaggedItem(String description, boolean highlighted, String hint, boolean enabled) {
        super(hint, enabled);

        this.description = description;
        this.highlighted = highlighted;
    }
}
