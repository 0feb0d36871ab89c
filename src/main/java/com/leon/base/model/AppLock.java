package com.leon.base.model;

import android.graphics.drawable.Drawable;

/**
 * An installed app in the lists; type 1 = third-party app, 2 = system app. DBUtils stores
 * pkg_name, name and type; icon and selected live only in memory.
 */
public class AppLock {
    private String pkg_name;
    private String name;
    private int type;
    private transient Drawable icon;
    private boolean selected;

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
