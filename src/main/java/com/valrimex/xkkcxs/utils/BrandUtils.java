package com.valrimex.xkkcxs.utils;

import android.os.Build;

public class BrandUtils {

    /**
     * True on vivo phones, by brand or by manufacturer, ignoring case.
     */
    public static boolean isVIVO() {
        return "vivo".equalsIgnoreCase(Build.BRAND) || "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
