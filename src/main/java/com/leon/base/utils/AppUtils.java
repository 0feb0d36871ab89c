/*
 * Each call returns at once and the work runs on ThreadPoolUtils' executor. Exactly one ProxyEvent
 * is posted per call, on success or failure. Subscribers must be registered before they call, and
 * the event is posted from a pool thread.
 */
package com.leon.base.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.leon.base.event.ProxyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The policy pages: each call asks the server for the page's title and url and posts ProxyEvent.
 */
public class AppUtils {
    private static final AppUtils instance = new AppUtils();

    public static AppUtils getInstance() {
        return instance;
    }

    public void yinSiZhengCe(Context context) {
        proxy(context, "yinSiZhengCe");
    }

    public void yongHuXieYi(Context context) {
        proxy(context, "yongHuXieYi");
    }

    public void sdkList(Context context) {
        proxy(context, "sdkList");
    }

    public void gongXiangQingDan(Context context) {
        proxy(context, "gongXiangQingDan");
    }

    private void proxy(Context context, String type) {
        // The application context is captured so the background task does not hold on to the
        // calling activity.
        Context app = context.getApplicationContext();
        ThreadPoolUtils.getInstance().getExecutor().execute(() -> {
            ProxyEvent event;
            try {
                HttpUtils http = HttpUtils.getInstance();
                // A non-200 status, a nonzero code, or data that is missing or not an object all
                // throw here and are caught below.
                JsonObject page = http.data(http.request(app, "api/proxy?type=" + HttpUtils.enc(type), null)).getAsJsonObject();
                // A missing or null title or url comes back as "", not null.
                event = new ProxyEvent(true, HttpUtils.str(page, "title"), HttpUtils.str(page, "url"), "ok");
            } catch (Exception e) {
                // An error event carries null title and url.
                event = new ProxyEvent(false, null, null, HttpUtils.message(e));
            }
            EventBus.getDefault().post(event);
        });
    }
}
