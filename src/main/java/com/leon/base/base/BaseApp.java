package com.leon.base.base;

import android.app.Application;

import com.leon.base.utils.HttpUtils;

/**
 * Application base: keeps the static instance and fetches the ad config from the server at start.
 */
public class BaseApp extends Application {
    public static BaseApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        HttpUtils.getInstance().adConfig(this);
    }

    /**
     * Would close the ad network's own full-screen activity. The ad network is not rebuilt (its
     * stand-ins open no activity), so there is nothing to finish.
     */
    public void finishAdActivity() {
    }
}
