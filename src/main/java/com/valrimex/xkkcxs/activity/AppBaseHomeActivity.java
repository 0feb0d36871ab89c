package com.valrimex.xkkcxs.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.valrimex.xkkcxs.App;
import com.valrimex.xkkcxs.dialog.HomePermissionDialog;
import com.valrimex.xkkcxs.dialog.PermissionGuideDialog;
import com.valrimex.xkkcxs.listener.OnPermissionGuideListener;
import com.valrimex.xkkcxs.listener.OnPermissionListener;
import com.valrimex.xkkcxs.utils.AutoStartUtils;
import com.valrimex.xkkcxs.utils.BrandUtils;
import com.valrimex.xkkcxs.utils.CodeUtils;
import com.leon.base.ad.AdChaPingUtils;
import com.leon.base.base.BaseHomeActivity;
import com.leon.base.dialog.LoadingDialog;
import com.leon.base.dialog.PermissionDialog;
import com.leon.base.dialog.YesNoDialog;
import com.leon.base.listener.OnYesNoListener;
import com.leon.base.model.AppLock;
import com.leon.base.shield.ShieldUtils;
import com.leon.base.utils.SPUtils;
import com.leon.base.utils.ThreadPoolUtils;
import com.leon.base.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Runs the permission chain: foreground service, usage access, overlay, battery optimization,
 * auto-start, notifications, then permissionsGrantedCallback(). Each check either advances to the
 * next or shows a prompt and stops. The chain resumes only from a result callback whose recheck
 * passes. Subclasses receive results through the three empty callbacks.
 */
public class AppBaseHomeActivity extends BaseHomeActivity implements EasyPermissions.PermissionCallbacks {
    private final String TAG = "app_base_home";
    private PermissionDialog permissionDialog;
    private HomePermissionDialog homePermissionDialog;
    private YesNoDialog settingAllPackagesDialog, forgroundServiceDialog;
    private List<AppLock> originAppLockList = new ArrayList<>(), systemAppLockList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private PermissionGuideDialog permissionGuideDialog;
    /**
     * The handler holds the activity only weakly, so list loading still pending on the thread pool
     * does not keep a finished activity alive.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * All flags start true, and each is set false only when its prompt is shown. A result callback
     * therefore shows the permission ad only for steps that actually prompted in this activity
     * instance. Nothing sets them back to true.
     */
    private boolean isQueryAllPackages = true, isUsageStats = true, isOverlay = true, isBattery = true, isAutoStart = true, isNotification = true;


    @Override
    protected void initDialogs() {
        loadingDialog = new LoadingDialog(this);
        homePermissionDialog = new HomePermissionDialog(this, new OnPermissionListener() {
            @Override
            public void onRequest(int permissionCode) {
                // The codes 3300 to 3306 are shared by the dialogs, the settings intents and the
                // result callbacks, so one code routes a step from prompt through to its result.
                switch (permissionCode) {
                    case CodeUtils.QUERY_ALL_PACKAGES_CODE:
                        permissionDialog.show();
                        permissionDialog.setPermission("读取手机应用列表", "读取手机应用列表");
                        permissionGuideDialog.show();
                        permissionGuideDialog.setPermissionCode(CodeUtils.QUERY_ALL_PACKAGES_CODE);
                        break;
                    case CodeUtils.USAGE_STATS_CODE:
                        requestUsageStatsPermission();
                        break;
                    case CodeUtils.OVERLAY_CODE:
                        permissionGuideDialog.show();
                        permissionGuideDialog.setPermissionCode(CodeUtils.OVERLAY_CODE);
                        break;
                    case CodeUtils.BATTERY_CODE:
                        permissionGuideDialog.show();
                        permissionGuideDialog.setPermissionCode(CodeUtils.BATTERY_CODE);
                        break;
                    case CodeUtils.AUTO_START_CODE:
                        permissionGuideDialog.show();
                        permissionGuideDialog.setPermissionCode(CodeUtils.AUTO_START_CODE);
                        break;
                    case CodeUtils.NOTIFICATION_CODE:
                        permissionGuideDialog.show();
                        permissionGuideDialog.setPermissionCode(CodeUtils.NOTIFICATION_CODE);
                        break;
                    case CodeUtils.KILL_BACKGROUND_PROCESS:
                        requestKillBackgroundProcessPermission();
                        break;
                }
            }
        });

        // Declining is stored persistently. After that, queryAllPackages() and settingPermission()
        // stop prompting and use whatever list was loaded.
        settingAllPackagesDialog = new YesNoDialog(this, new OnYesNoListener() {
            @Override
            public void onCancel() {
                //拒绝后使用当前列表，并记录拒绝状态
                originAppListCallback(originAppLockList);
                SPUtils.getInstance(AppBaseHomeActivity.this).setRefuseSettingAllPackagesPermission(true);
            }

            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", AppBaseHomeActivity.this.getPackageName(), null);
                intent.setData(uri);
                startActivityResult(intent, CodeUtils.QUERY_ALL_PACKAGES_CODE);
            }
        });

        permissionGuideDialog = new PermissionGuideDialog(this, new OnPermissionGuideListener() {
            @Override
            public void onDismiss(int code) {
                switch (code) {
                    case CodeUtils.QUERY_ALL_PACKAGES_CODE:
                        originAppList();
                        systemAppList();
                        // The ad shows only if the app-list prompt was raised in this instance.
                        // When the lists loaded without prompting, isQueryAllPackages is still
                        // true.
                        if (!isQueryAllPackages) {
                            showPermissionAd();
                        }
                        break;
                    case CodeUtils.USAGE_STATS_CODE:
                        requestUsageStatsPermission();
                        break;
                    case CodeUtils.OVERLAY_CODE:
                        requestOverlayPermission();
                        break;
                    case CodeUtils.BATTERY_CODE:
                        requestBatteryPermission();
                        break;
                    case CodeUtils.AUTO_START_CODE:
                        goToAutoStartSetting();
                        break;
                    case CodeUtils.NOTIFICATION_CODE:
                        requestNotificationPermission();
                        break;
                    case CodeUtils.KILL_BACKGROUND_PROCESS:
                        requestKillBackgroundProcessPermission();
                        break;
                }
            }
        });
        // Confirming persists the choice, so this dialog is shown only once. The chain then
        // continues at usage access. Cancelling stops the chain without calling
        // permissionsGrantedCallback().
        forgroundServiceDialog = new YesNoDialog(this, new OnYesNoListener() {
            @Override
            public void onConfirm() {
                permissionDialog.dismiss();
                SPUtils.getInstance(AppBaseHomeActivity.this).setForgroundServicePermission(true);
                App.app.startForegroundService();
                checkUsageStats();
            }

            @Override
            public void onCancel() {
                permissionDialog.dismiss();
            }
        });
        permissionDialog = new PermissionDialog(this);
    }

    /**
     * 所有的权限获取结束后，是否展示广告
     */
    private void showPermissionAd() {
        // The ad needs both the stored switch and ShieldUtils not closing ads. The log line runs
        // either way.
        boolean permissionAdShow = SPUtils.getInstance(this).getPermissionAdShow();
        if (permissionAdShow) {
            if (!ShieldUtils.getInstance().getShieldCloseAd()) {
                AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getPermissionAdId());
            }
        }
        Log.e("permission_ad", "展示各权限获取后的广告");
    }

    protected void originAppListCallback(List<AppLock> appLockList) {

    }

    protected void systemAppListCallback(List<AppLock> appLockList) {

    }

    /**
     * 权限检查通过后的回调
     */
    protected void permissionsGrantedCallback() {

    }

    /**
     * Entry point of the chain. Once the foreground-service choice is stored,
     * checkForgroundService() calls permissionsGrantedCallback() directly and the later checks are
     * not run from here.
     */
    protected void checkPermissions() {
        checkForgroundService();
    }

    /**
     * The prompt appears only if the permission is neither recorded as granted nor recorded as
     * refused. The granted flag is written by the two list loaders, not by a system check.
     */
    protected void queryAllPackages() {
        if (!SPUtils.getInstance(this).getQueryAllPackagesPermissionGranted() && !SPUtils.getInstance(this).getRefuseSettingAllPackagesPermission()) {
            permissionDialog.show();
            permissionDialog.setPermission("读取应用列表权限", "读取手机应用列表，方便用户对目标应用进行操作");
            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.QUERY_ALL_PACKAGES_CODE);
            isQueryAllPackages = false;
            // Every prompt sets this false before leaving for a settings page. Every result path
            // sets it back to true.
            SPUtils.getInstance(this).setPermissionToBack(false);
        } else {
            originAppList();
            systemAppList();
        }
    }

    /**
     * Reached when a loaded list has at most one entry. After a stored refusal, the current origin
     * list is passed on as it is, even if empty.
     */
    private void settingPermission() {
        if (!SPUtils.getInstance(this).getRefuseSettingAllPackagesPermission()) {
            settingAllPackagesDialog.show();
            settingAllPackagesDialog.setTitle("是否跳转到系统权限设置读取应用列表权限？");
            SPUtils.getInstance(this).setPermissionToBack(false);
        } else {
            originAppListCallback(originAppLockList);
        }
    }

    /**
     * hasUsageStatsPermission() is called twice, once for the log and once for the decision, so
     * the usage query runs twice.
     */
    private void checkUsageStats() {
        Log.d(TAG, "使用情况权限 " + hasUsageStatsPermission());
        //app权限检查，使用情况获取
        if (hasUsageStatsPermission()) {
            checkOverlay();
        } else {
            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.USAGE_STATS_CODE);
            isUsageStats = false;
            SPUtils.getInstance(this).setPermissionToBack(false);
        }
    }

    private void checkOverlay() {
        Log.d(TAG, "悬浮窗权限 " + hasOverlayPerimssion());
        if (hasOverlayPerimssion()) {
            checkBattery();
        } else {
            permissionDialog.show();
            permissionDialog.setPermission("悬浮窗权限", "获取悬浮窗权限，保证应用对目标app进行管理");
            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.OVERLAY_CODE);
            isOverlay = false;
            SPUtils.getInstance(this).setPermissionToBack(false);
        }
    }

    private void checkBattery() {
        Log.d(TAG, "电池优化 " + hasBatteryPermission());
        if (hasBatteryPermission()) {
            checkAutoStart();
        } else {
            permissionDialog.show();
            permissionDialog.setPermission("电池优化", "保证本应用能在后台运行");
            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.BATTERY_CODE);
            isBattery = false;
            SPUtils.getInstance(this).setPermissionToBack(false);
        }
    }

    private void checkAutoStart() {
        Log.d(TAG, "自启动 " + isAppAutostart());
        if (isAppAutostart()) {
            checkNotification();
        } else {
            permissionDialog.show();
            permissionDialog.setPermission("自启动", "保证本应用能长时间运行");
            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.AUTO_START_CODE);
            isAutoStart = false;
            SPUtils.getInstance(this).setPermissionToBack(false);
        }
    }

    private void checkNotification() {
        Log.d(TAG, "通知权限 " + hasNotificationPermission());
        if (hasNotificationPermission()) {
            permissionsGrantedCallback();
        } else {
            permissionDialog.show();
            permissionDialog.setPermission("通知权限", "保证本应用能长时间运行");
            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.NOTIFICATION_CODE);
            isNotification = false;
            SPUtils.getInstance(this).setPermissionToBack(false);
        }
    }

    private void checkForgroundService() {
        if (!SPUtils.getInstance(this).getForgroundServicePermission()) {
            permissionDialog.show();
            permissionDialog.setPermission("启动前台服务", "开启前台服务，实现应用加密、保护隐私");
            forgroundServiceDialog.show();
            forgroundServiceDialog.setTitle("是否开启前台服务？");
        } else {
            permissionsGrantedCallback();
        }
    }

    private void checkKillBackgroundProcess() {
        Log.e("base_home", "checkKillBackgroundProcess " + hasKillBackgroundProcessPermission());
    }

    private boolean hasUsageStatsPermission() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // The window is the last 1000 * 60 * 1 = 60000 ms. An empty result is read as no usage
        // access, so access is inferred from data rather than from a permission check.
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, calendar.getTimeInMillis() - 1000 * 60 * 1, calendar.getTimeInMillis());
        Log.d(TAG, "usageStatsList size " + (queryUsageStats == null ? 0 : queryUsageStats.size()));
        return queryUsageStats.size() > 0;
    }

    private void requestUsageStatsPermission() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, CodeUtils.USAGE_STATS_CODE);
    }

    private boolean hasOverlayPerimssion() {
        // When BrandUtils.isVIVO() is true, the background-start provider state replaces the
        // overlay check. The matching request opens the app details page instead.
        return BrandUtils.isVIVO() ? hasVivoBackStartPermission() : Settings.canDrawOverlays(this);
    }

    private boolean hasVivoBackStartPermission() {
        // The default of 1 means no row, no provider or any exception counts as not granted. Only
        // a stored 0 counts as granted, and with several rows the last one read wins.
        int currentstate = 1;
        String BG_START = "/start_bg_activity";
        Uri URL_PERMISSION = Uri.parse("content://com.vivo.permissionmanager.provider.permission" + BG_START);
        String PKG_COLUMN_NAME = "pkgname";
        try {
            ContentResolver cr = getContentResolver();
            Cursor cursor = cr.query(URL_PERMISSION, null, PKG_COLUMN_NAME + " = ?", new String[]{getPackageName()}, null);
            if (cursor != null) {
                String COLUMN_CURRENTSTATE = "currentstate";
                while (cursor.moveToNext()) {
                    currentstate = cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENTSTATE));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("base_home", "hasVivoBackStartPermission state " + currentstate);
        return currentstate == 0;
    }

    private void requestOverlayPermission() {
        Intent intent;
        if (BrandUtils.isVIVO()) {
            // The app details page is used here because, on this branch, the state being checked
            // is not the standard overlay permission.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
        } else {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        }
        startActivityForResult(intent, CodeUtils.OVERLAY_CODE);
    }

    private boolean hasBatteryPermission() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // This checks the same state as isAppAutostart(), so the battery and auto-start steps pass
        // or fail together.
        return powerManager.isIgnoringBatteryOptimizations(getPackageName());
    }

    private void requestBatteryPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, CodeUtils.BATTERY_CODE);
    }

    /**
     * @return 是否已忽略电池优化（作为自启动状态）
     */
    private boolean isAppAutostart() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(getPackageName());
    }

    private void goToAutoStartSetting() {

        Log.d(TAG, "跳转到手机系统设置 - 自启动 " + Build.MANUFACTURER.toLowerCase());
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", AppBaseHomeActivity.this.getPackageName(), null);
        intent.setData(uri);
        // The settings page starts in this task (a new task would send back a cancelled result at
        // once), so the 3304 result case is where the chain continues.
        startActivityForResult(intent, CodeUtils.AUTO_START_CODE);
    }

    private boolean hasNotificationPermission() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return notificationManager.areNotificationsEnabled();
    }

    private void requestNotificationPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", AppBaseHomeActivity.this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, CodeUtils.NOTIFICATION_CODE);
    }

    //检查是否已授予发送通知的权限
    private boolean hasKillBackgroundProcessPermission() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS);
    }

    private void requestKillBackgroundProcessPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", AppBaseHomeActivity.this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, CodeUtils.KILL_BACKGROUND_PROCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case dismisses the dialog, restores the back flag, shows the ad if that step
        // prompted, and rechecks. The chain advances only when the recheck passes. A still-missing
        // permission leaves the chain stopped until checkPermissions() is called again.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("base_home", "onActivityResult requestCode " + requestCode);
        switch (requestCode) {
            case CodeUtils.QUERY_ALL_PACKAGES_CODE: {
                permissionDialog.dismiss();
                originAppList();
                systemAppList();
                SPUtils.getInstance(this).setPermissionToBack(true);
                if (!isQueryAllPackages) {
                    showPermissionAd();
                }
                break;
            }
            case CodeUtils.USAGE_STATS_CODE: {
                permissionDialog.dismiss();
                SPUtils.getInstance(this).setPermissionToBack(true);
                if (!isUsageStats) {
                    showPermissionAd();
                }
                if (hasUsageStatsPermission()) {
                    checkOverlay();
                }
                break;
            }
            case CodeUtils.OVERLAY_CODE: {
                permissionDialog.dismiss();
                SPUtils.getInstance(this).setPermissionToBack(true);
                if (!isOverlay) {
                    showPermissionAd();
                }
                if (hasOverlayPerimssion()) {
                    checkBattery();
                }
                break;
            }
            case CodeUtils.BATTERY_CODE: {
                permissionDialog.dismiss();
                SPUtils.getInstance(this).setPermissionToBack(true);
                if (!isBattery) {
                    showPermissionAd();
                }
                if (hasBatteryPermission()) {
                    checkAutoStart();
                }
                break;
            }
            case CodeUtils.AUTO_START_CODE: {
                permissionDialog.dismiss();
                SPUtils.getInstance(this).setPermissionToBack(true);
                if (!isAutoStart) {
                    showPermissionAd();
                }
                if (isAppAutostart()) {
                    checkNotification();
                }
                break;
            }
            case CodeUtils.NOTIFICATION_CODE: {
                permissionDialog.dismiss();
                SPUtils.getInstance(this).setPermissionToBack(true);
                if (!isNotification) {
                    showPermissionAd();
                }
                if (hasNotificationPermission()) {
                    permissionsGrantedCallback();
                }
                break;
            }
            case CodeUtils.KILL_BACKGROUND_PROCESS: {
                permissionDialog.dismiss();
                SPUtils.getInstance(this).setPermissionToBack(true);
                if (hasKillBackgroundProcessPermission()) {
                    permissionsGrantedCallback();
                }
                break;
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("base_home", "onRequestPermissionsResult requestCode " + requestCode);
        switch (requestCode) {

            case CodeUtils.NOTIFICATION_CODE:
                permissionDialog.dismiss();
                SPUtils.getInstance(this).setPermissionToBack(true);
                if (!isNotification) {
                    showPermissionAd();
                }
                if (hasNotificationPermission()) {
                    permissionsGrantedCallback();
                }
                break;
            case CodeUtils.USAGE_STATS_CODE:
                permissionDialog.dismiss();
                SPUtils.getInstance(this).setPermissionToBack(true);
                if (!isUsageStats) {
                    showPermissionAd();
                }
                Log.d(TAG, "onRequestPermissionsResult 使用情况权限 " + hasUsageStatsPermission());
                if (hasUsageStatsPermission()) {
                    checkOverlay();
                }
                break;
            case CodeUtils.KILL_BACKGROUND_PROCESS:
                permissionDialog.dismiss();
                SPUtils.getInstance(this).setPermissionToBack(true);
                if (hasKillBackgroundProcessPermission()) {
                    permissionsGrantedCallback();
                }
                break;
        }
    }


    /**
     * EasyPermissions callback. It only advances the chain and does not touch the back flag or the
     * ad.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 权限请求成功的回调
        Log.e("base_home", "onPermissionsGranted requestCode " + requestCode);
        permissionDialog.dismiss();
        switch (requestCode) {
            case CodeUtils.QUERY_ALL_PACKAGES_CODE:
                originAppList();
                systemAppList();
                break;
            case CodeUtils.USAGE_STATS_CODE:
                if (hasUsageStatsPermission()) {
                    checkOverlay();
                }
                break;
            case CodeUtils.KILL_BACKGROUND_PROCESS:
                if (hasKillBackgroundProcessPermission()) {
                    permissionsGrantedCallback();
                }
                break;
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 权限请求被拒绝的回调
        permissionDialog.dismiss();
        Log.e(TAG, "权限申请被拒绝 requestCode " + requestCode);
        // The system settings dialog is offered only when a permission can no longer be requested
        // from the app. Other denials just close the dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 如果某些权限被永久拒绝，可以提示用户前往应用设置进行手动开启
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Loads third-party apps on the thread pool. Both loaders show the same loading dialog, and
     * whichever handler message arrives first dismisses it.
     */
    private void originAppList() {
        permissionDialog.dismiss();
        loadingDialog.show();
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The field is cleared first, but the loop fills a local list of the same name.
                // The field is replaced only after deduplication.
                originAppLockList.clear();
                List<AppLock> originAppLockList = new ArrayList<>();
                List<ApplicationInfo> installedApplications = getPackageManager().getInstalledApplications(0);
                for (ApplicationInfo applicationInfo : installedApplications) {
                    String appName = applicationInfo.loadLabel(AppBaseHomeActivity.this.getPackageManager()).toString();
                    String packageName = applicationInfo.packageName;
                    Drawable icon = AppBaseHomeActivity.this.getPackageManager().getApplicationIcon(applicationInfo);
                    AppLock originAppLock = new AppLock();
                    originAppLock.setIcon(icon);
                    originAppLock.setName(appName);
                    originAppLock.setPkg_name(packageName);
                    // System apps and this app are skipped. Only other apps are kept, marked with
                    // type 1.
                    if (isSysApp(applicationInfo)) {
                        //系统应用
                    } else if (packageName.equals(getPackageName())) {
                        //本应用
                    } else {
                        //其他应用(第三方应用)
                        originAppLock.setType(1);
                        originAppLockList.add(originAppLock);
                    }
                }
                AppBaseHomeActivity.this.originAppLockList = Utils.getInstance().removeDuplicates(originAppLockList);
                // Access counts as granted only when more than one app is visible, so a single
                // entry is treated as not granted. systemAppList() writes the same flag, so the
                // loader that finishes last decides its value.
                SPUtils.getInstance(AppBaseHomeActivity.this).setQueryAllPackagesPermissionGranted(AppBaseHomeActivity.this.originAppLockList.size() > 1);
                // The result is passed to the main thread through the handler, because dialogs and
                // callbacks must not run on the pool thread.
                myHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    private static class MyHandler extends Handler {
        WeakReference<AppBaseHomeActivity> weakReference;

        public MyHandler(AppBaseHomeActivity appActivity) {
            weakReference = new WeakReference<>(appActivity);
        }


        @Override
        public void handleMessage(Message msg) {
            AppBaseHomeActivity appActivity = weakReference.get();
            // The activity may be gone once the work finishes; then nothing is left to update.
            if (appActivity == null) return;
            switch (msg.what) {
                case 1:
                    appActivity.loadingDialog.dismiss();
                    if (appActivity.originAppLockList.size() > 1) {
                        appActivity.originAppListCallback(appActivity.originAppLockList);
                    } else {
                        //弹出提示框
                        appActivity.settingPermission();
                    }
                    break;
                case 2:
                    appActivity.loadingDialog.dismiss();
                    if (appActivity.systemAppLockList.size() > 1) {
                        appActivity.systemAppListCallback(appActivity.systemAppLockList);
                    } else {
                        appActivity.settingPermission();
                    }
                    break;
            }
        }
    }

    /**
     * Keeps only system apps with a nonzero icon resource whose package equals one of the four
     * resolved packages for app store, camera, gallery or contacts. These are marked with type 2.
     */
    private void systemAppList() {
        permissionDialog.dismiss();
        loadingDialog.show();
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                systemAppLockList.clear();
                PackageManager pm = getPackageManager();
                //查询所有的手机应用程序
                List<ApplicationInfo> allApps = pm.getInstalledApplications(0);
                List<AppLock> systemAppLockList = new ArrayList<>();
                String appStore = Utils.getInstance().getAppStorePackageName(AppBaseHomeActivity.this.getPackageManager());
                String camera = Utils.getInstance().getCameraPackageName(AppBaseHomeActivity.this.getPackageManager());
                String album = Utils.getInstance().getGalleryPackageName(AppBaseHomeActivity.this.getPackageManager());
                String contacts = Utils.getInstance().getContactsPackageName(AppBaseHomeActivity.this.getPackageManager());
                Log.d("system_app_list", "allApps " + allApps.size());
                for (ApplicationInfo applicationInfo : allApps) {
                    // Each package is compared by equals() on the installed app's name, so an
                    // unresolved value simply matches nothing.
                    if (isSysApp(applicationInfo) && applicationInfo.icon != 0 && (applicationInfo.packageName.equals(appStore) || applicationInfo.packageName.equals(camera) || applicationInfo.packageName.equals(album) || applicationInfo.packageName.equals(contacts))) {
                        //应用商店、相机、相册、联系人等系统应用
                        String appName = applicationInfo.loadLabel(AppBaseHomeActivity.this.getPackageManager()).toString();
                        String packageName = applicationInfo.packageName;
                        Drawable icon = AppBaseHomeActivity.this.getPackageManager().getApplicationIcon(applicationInfo);
                        AppLock systemAppLock = new AppLock();
                        systemAppLock.setIcon(icon);
                        systemAppLock.setName(appName);
                        systemAppLock.setPkg_name(packageName);
                        systemAppLock.setType(2);
                        systemAppLockList.add(systemAppLock);
                    }
                }
                AppBaseHomeActivity.this.systemAppLockList = Utils.getInstance().removeDuplicates(systemAppLockList);
                Log.d("system_app_list", "systemAppLockList " + AppBaseHomeActivity.this.systemAppLockList.size());
                // With at most four matching packages after deduplication, more than one means at
                // least two of them were found.
                SPUtils.getInstance(AppBaseHomeActivity.this).setQueryAllPackagesPermissionGranted(AppBaseHomeActivity.this.systemAppLockList.size() > 1);
                myHandler.obtainMessage(2).sendToTarget();
            }
        });
    }

    /**
     * 判断应用图标是否是系统默认图标
     *
     * @return 是系统默认图标，返回true；否则，返回false
     */
    private boolean isDefaultAppIcon(ApplicationInfo applicationInfo) {
        Drawable iconDrawable = applicationInfo.loadIcon(getPackageManager());
        Drawable defaultActivityDrawable = getPackageManager().getDefaultActivityIcon();
        // Two drawables with the same constant state come from the same resource, which is how a
        // default icon is recognised without comparing pixels.
        return iconDrawable.getConstantState().equals(defaultActivityDrawable.getConstantState());
    }

    /**
     * 通过FLAG_SYSTEM和FLAG_UPDATED_SYSTEM_APP，来过滤系统自带应用
     *
     * @return 是系统应用，返回true；否则，返回false
     */
    private boolean isSysApp(ApplicationInfo applicationInfo) {
        // An app counts as system if it shipped with the image or is an updated version of one
        // that did.
        if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            return true;

        // 判断是否为系统应用并被升级的升级应用
        return (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /*
     * 通过查询应用中是否有LAUNCHER这个activity,来过滤桌面不可见应用
     * */
    private boolean isUserVisibleApp(ApplicationInfo applicationInfo) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(applicationInfo.packageName);
        // MATCH_ALL also counts launcher activities that the default resolution filter would leave
        // out.
        List<ResolveInfo> infoList = App.app.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        return !infoList.isEmpty();
    }


    /*
     * 根据手机厂商获取自启动设置页面的Intent
     * */
    private Intent getAutostartSettingIntent(Context context) {
        // A known manufacturer gets a fixed vendor component (letv a vendor action). Any other
        // manufacturer gets this app's details page. For letv and the default path the component
        // stays null, so setComponent(null) leaves the intent to resolve by action and data.
        String manufacturer = Build.MANUFACTURER;

        ComponentName componentName = null;
        Intent result = new Intent();
        result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (manufacturer.toLowerCase()) {
            case "xiaomi":
                componentName = new ComponentName("com.android.settings", "com.android.settings.BackgroundApplicationsManager");
                break;
            case "oppo":
                componentName = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
                break;
            case "vivo":
                componentName = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
                break;
            case "meizu":
                componentName = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
                break;
            case "samsung":
                componentName = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
                break;
            case "huawei":
                Log.e("自启动管理 >>>>", "getAutostartSettingIntent: 华为");
                componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                break;
            case "360":
            case "yulong":
                componentName = new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity");
                break;
            case "oneplus":
                componentName = new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
                break;
            case "letv":
                result.setAction("com.letv.android.permissionautoboot");
                break;
            default:
                result.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                result.setData(uri);
                break;
        }
        result.setComponent(componentName);
        return result;
    }

    /**
     * 针对不同手机进行适配
     */
    private void startToAutoStartSetting() {
        Log.e("base_home", "******************当前手机型号为：" + Build.MANUFACTURER);

        // Only entries whose key matches Build.MANUFACTURER, ignoring case, are tried. Within an
        // entry, candidates are tried in order, and a candidate that throws falls through to the
        // next.
        for (Map.Entry<String, List<String>> entry : AutoStartUtils.getInstance().getHashMap().entrySet()) {
            String manufacturer = entry.getKey();
            List<String> actCompatList = entry.getValue();
            if (Build.MANUFACTURER.equalsIgnoreCase(manufacturer)) {
                for (String act : actCompatList) {
                    try {
                        final Intent intent;
                        // "package/class" names one activity. A bare package opens that package's
                        // launch activity.
                        if (act.contains("/")) {
                            //包名/类名形式
                            intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(ComponentName.unflattenFromString(act));
                        } else {
                            //仅包名
                            intent = getPackageManager().getLaunchIntentForPackage(act);
                        }
                        startActivityForResult(intent, CodeUtils.AUTO_START_CODE);
                        // Stops at the first candidate that starts. This leaves only the inner
                        // loop, so other map entries for the same manufacturer are still tried.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
