/*
 * Two display modes, detail and list, carrying fixed codes 0 and 1.
 */
package com.albetia.mailhub.ui.base;

public enum ViewMode {
    MAIL_DETAIL(0),
    LIST_MAIL(1);

    private int value;

    ViewMode(int i) {
        this.value = i;
    }

    public int getValue() {
        return value;
    }
}
