package com.valrimex.xkkcxs;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.valrimex.xkkcxs.service.LockService;
import com.leon.base.base.BaseApp;
import com.leon.base.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. BaseApp fetches the ad config at start; this class starts the lock service and
 * keeps a list of open activities.
 */
public class App extends BaseApp {

    public static App app;

    private final List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // A new process has no lock service running yet.
        SPUtils.getInstance(this).setForgroundServiceRunning(false);
    }

    /**
     * Starts LockService, which promotes itself with a notification, and records that it runs.
     */
    public void startForegroundService() {
        Intent intent = new Intent(this, LockService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        SPUtils.getInstance(this).setForgroundServiceRunning(true);
    }

    /**
     * True once the user chose "不再提示" in PromptDialog.
     */
    public boolean getPromptUnShow() {
        return SPUtils.getInstance(this).getPromptUnShow();
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}
