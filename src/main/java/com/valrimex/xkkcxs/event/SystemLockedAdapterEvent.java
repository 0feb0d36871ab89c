/*
 * Holds one package-name string, given at construction and replaceable through the setter, with
 * null stored unchecked.
 */
package com.valrimex.xkkcxs.event;

public class SystemLockedAdapterEvent {
    private String pkg_name;

    public SystemLockedAdapterEvent(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }
}
