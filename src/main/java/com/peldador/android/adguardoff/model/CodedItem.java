/*
 * Immutable item that pairs an integer code and an integer value with a description, on top of the
 * hint and enabled flag stored by HintItem. All fields are set once in the constructor and read
 * through getters.
 */
package com.peldador.android.adguardoff.model;

public final class CodedItem extends HintItem {
    private final int code;
    private final int value;
    private final String description;

    public final int getCode() {
        return this.code;
    }

    public final int getValue() {
        return this.value;
    }

    public final String getDescription() {
        return this.description;
    }

    public CodedItem(int code, int value, String description, String hint, boolean enabled) {
        super(hint, enabled);

        this.code = code;
        this.value = value;
        this.description = description;
    }
}
