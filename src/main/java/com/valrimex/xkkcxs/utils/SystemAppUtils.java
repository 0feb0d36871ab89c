/*
 * Checks for fixed package names of common apps. systemApp logs a tagged line for each listed name
 * found in a given application list. Each private has-default check asks the package manager about
 * a few candidate names for one kind of app and stops at the first one installed.
 */
package com.valrimex.xkkcxs.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

public class SystemAppUtils {

    private static SystemAppUtils utils;

    public static SystemAppUtils getInstance() {
        if (utils == null) {
            synchronized (SystemAppUtils.class) {
                utils = new SystemAppUtils();
            }
        }
        return utils;
    }

    /**
     * Each entry is compared against all six names independently, so one pass logs every match; a
     * null list throws when iterated.
     */
    public void systemApp(List<ApplicationInfo> packageInfos){
        for (ApplicationInfo info : packageInfos) {
            if (info.packageName.equals("com.android.camera")){
                Log.d("system_app","默认相机应用");
            }
            if (info.packageName.equals("com.android.calendar")){
                Log.d("system_app","默认日历应用");
            }
            if (info.packageName.equals("com.android.deskclock")){
                Log.d("system_app","默认闹钟应用");
            }
            if (info.packageName.equals("com.android.browser")){
                Log.d("system_app","默认浏览器应用");
            }
            if (info.packageName.equals("com.android.mms")){
                Log.d("system_app","默认短信应用");
            }
            if (info.packageName.equals("com.android.phone")){
                Log.d("system_app","默认电话应用");
            }
        }
    }
    /**
     * Returns true as soon as getPackageInfo succeeds for a candidate, in array order. A
     * NameNotFoundException only moves on to the next name, so false means none of the three is
     * installed.
     */
    private boolean hasDefaultCameraApp(PackageManager packageManager) {
        String[] cameraApps = {"com.android.camera", "com.google.android.GoogleCamera", "com.sec.android.app.camera"};
        for (String cameraApp : cameraApps) {
            try {
                packageManager.getPackageInfo(cameraApp, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 处理应用未找到的异常情况
            }
        }
        return false;
    }
    /**
     * Runs the same probe over two calendar candidates and returns true if either is installed.
     */
    private boolean hasDefaultCalendarApp(PackageManager packageManager) {
        String[] calendarApps = {"com.android.calendar", "com.google.android.calendar"};
        for (String calendarApp : calendarApps) {
            try {
                packageManager.getPackageInfo(calendarApp, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 处理应用未找到的异常情况
            }
        }
        return false;
    }
    /**
     * Runs the same probe over two alarm-clock candidates. The PackageInfo result is discarded, so
     * only whether the lookup succeeds or throws matters.
     */
    private boolean hasDefaultAlarmApp(PackageManager packageManager) {
        String[] alarmApps = {"com.android.deskclock", "com.google.android.deskclock"};
        for (String alarmApp : alarmApps) {
            try {
                packageManager.getPackageInfo(alarmApp, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 处理应用未找到的异常情况
            }
        }
        return false;
    }

    /**
     * Tries three browser candidates in order; the first installed one ends the search.
     */
    private boolean hasDefaultBrowserApp(PackageManager packageManager) {
        String[] browserApps = {"com.android.browser", "com.google.android.browser", "com.android.chrome"};
        for (String browserApp : browserApps) {
            try {
                packageManager.getPackageInfo(browserApp, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 处理应用未找到的异常情况
            }
        }
        return false;
    }

    /**
     * Tries two messaging candidates and returns false only when both lookups throw
     * NameNotFoundException.
     */
    private boolean hasDefaultSmsApp(PackageManager packageManager) {
        String[] smsApps = {"com.android.mms", "com.google.android.apps.messaging"};
        for (String smsApp : smsApps) {
            try {
                packageManager.getPackageInfo(smsApp, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 处理应用未找到的异常情况
            }
        }
        return false;
    }

    /**
     * Tries two phone candidates the same way; exceptions other than NameNotFoundException are not
     * caught and propagate to the caller.
     */
    private boolean hasDefaultPhoneApp(PackageManager packageManager) {
        String[] phoneApps = {"com.android.phone", "com.google.android.dialer"};
        for (String phoneApp : phoneApps) {
            try {
                packageManager.getPackageInfo(phoneApp, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 处理应用未找到的异常情况
            }
        }
        return false;
    }

}
