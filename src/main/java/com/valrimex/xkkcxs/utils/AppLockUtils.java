/*
 * Finds which app is in the foreground and which package is the home launcher, and brings this
 * app's own task back to the front. The foreground check reads recent usage events, so it needs
 * usage-access permission. The class is used through a lazily created shared instance.
 */
package com.valrimex.xkkcxs.utils;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

public class AppLockUtils {

    private static AppLockUtils utils;

    public static AppLockUtils getInstance() {
        if (utils == null) {
            synchronized (AppLockUtils.class) {
                utils = new AppLockUtils();
            }
        }
        return utils;
    }

    /**
     * Scans usage events from the last 10 seconds and keeps the package of the last
     * ACTIVITY_RESUMED event seen, because each match overwrites the previous one; returns "" when
     * nothing resumed in that window.
     */
    public String getLauncherTopApp(Context context) {
        String top_pkg = "";
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long endTime = System.currentTimeMillis();
        long beginTime = endTime - 10000;
        // One Event object is reused for every getNextEvent call, which fills it in place.
        UsageEvents.Event event = new UsageEvents.Event();
        UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                top_pkg = event.getPackageName();
            }
        }
        Log.d("launcher_app", "top_pkg " + top_pkg);
        return top_pkg;
    }

    public String getCurrentHomePackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        if (info.activityInfo == null) {
            return null;
        }
        // The platform package "android" is not a real launcher, so it is reported as null like a
        // missing activity.
        if (info.activityInfo.packageName.equals("android")) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    public void moveAppToFront(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(Integer.MAX_VALUE);

        // 0 means "not found": the first task whose base activity belongs to this app wins, and
        // moveTaskToFront is skipped when none matched.
        int targetTaskId = 0;
        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            if (taskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                targetTaskId = taskInfo.id;
                break;
            }
        }
        Log.d("move_to_front", "targetTaskId " + targetTaskId);
        if (targetTaskId != 0) {
            manager.moveTaskToFront(targetTaskId, 0);
        }
    }
}
