package com.peldador.android.adguardoff.model;

/**
 * List item that carries an integer period and a description alongside the hint and enabled flag
 * inherited from HintItem.
 */
public final class PeriodItem extends HintItem {
    private final int period;
    private final String description;

    public final int getPeriod() {
        return this.period;
    }

    public final String getDescription() {
        return this.description;
    }

    public PeriodItem(int period, String description, String hint, boolean enabled) {
        super(hint, enabled);

        this.period = period;
        this.description = description;
    }
}
