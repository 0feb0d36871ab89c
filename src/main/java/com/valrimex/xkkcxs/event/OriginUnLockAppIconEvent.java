package com.valrimex.xkkcxs.event;

import android.graphics.drawable.Drawable;

/**
 * Carries a loaded app icon and the row position it belongs to.
 */
public class OriginUnLockAppIconEvent {
    private Drawable icon;
    private int position;

    public OriginUnLockAppIconEvent(Drawable icon, int position) {
        this.icon = icon;
        this.position = position;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getPosition() {
        return position;
    }
}
