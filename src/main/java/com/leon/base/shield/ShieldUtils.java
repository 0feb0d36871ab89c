package com.leon.base.shield;

import com.leon.base.base.BaseApp;
import com.leon.base.utils.SPUtils;

/**
 * Tells whether the ad config shields (closes) all ads.
 */
public class ShieldUtils {
    private static final ShieldUtils instance = new ShieldUtils();

    public static ShieldUtils getInstance() {
        return instance;
    }

    public boolean getShieldCloseAd() {
        return SPUtils.getInstance(BaseApp.app).getShieldCloseAd();
    }
}
