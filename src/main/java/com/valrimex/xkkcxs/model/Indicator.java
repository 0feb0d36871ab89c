package com.valrimex.xkkcxs.model;

/**
 * One dot of the page indicator; selected marks the current page.
 */
public class Indicator {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
