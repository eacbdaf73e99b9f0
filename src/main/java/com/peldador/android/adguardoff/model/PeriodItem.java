package com.peldador.android.adguardoff.model;

/**
 * List item that carries an image resource and a description alongside the hint and enabled flag
 * inherited from HintItem.
 */
public final class PeriodItem extends HintItem {
    private final int imageRes;
    private final String description;

    public final int getImageRes() {
        return this.imageRes;
    }

    public final String getDescription() {
        return this.description;
    }

    public PeriodItem(int imageRes, String description, String hint, boolean enabled) {
        super(hint, enabled);

        this.imageRes = imageRes;
        this.description = description;
    }
}
