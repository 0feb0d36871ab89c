/*
 * Walks the user through a fixed chain of system permissions and builds lists of installed apps
 * for a subclass to show. checkPermissions asks for foreground-service consent first. Confirming
 * starts the chain: usage access, overlay, battery optimization, autostart, then notifications.
 * Each check either moves on to the next one or shows homePermissionDialog with a request code and
 * stops. The user's tap opens a settings screen for result. onActivityResult then re-checks that
 * permission and resumes the chain. Separately, queryAllPackages scans packages on a pool thread
 * and hands results back through a Handler, EventBus and the three empty protected hooks.
 */
package com.valrimex.xkkcxs.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import com.valrimex.xkkcxs.event.SystemAppListCallbackEvent;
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

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for a home screen: subclasses call checkPermissions and queryAllPackages and override the
 * callback hooks at the bottom to react to results.
 */
public class AppBaseMain2Activity extends BaseHomeActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Tag for most of the debug logging here; several calls log under the literal tags "base_home"
     * or "permission_ad" instead.
     */
    private final String TAG = "app_base_home";

    /**
     * All dialogs are built in initDialogs, but most show sites rebuild a dialog when it is still
     * null, so they do not depend on initDialogs having run first.
     */
    private LoadingDialog loadingDialog;
    private PermissionDialog permissionDialog;
    private HomePermissionDialog homePermissionDialog;
    private YesNoDialog settingAllPackagesDialog;
    private PermissionGuideDialog permissionGuideDialog;
    private YesNoDialog forgroundServiceDialog;

    /**
     * Filled by the pool thread in originAppList, which replaces the whole reference rather than
     * mutating it; read on the main thread only after message 1 arrives.
     */
    private List<AppLock> originAppLockList = new ArrayList<>();
    /**
     * Holds only the app store, camera, gallery and contacts system apps, as found by
     * systemAppList.
     */
    private List<AppLock> systemAppLockList = new ArrayList<>();
    private List<AppLock> appLockList = new ArrayList<>();

    /**
     * Built during field initialization, so it binds to the looper of the thread creating the
     * activity, which is the main thread; messages posted from pool threads are therefore handled
     * where dialogs may be touched.
     */
    private MyHandler myHandler = new MyHandler(this);
    /**
     * Static, holding the activity only weakly, so a pending message does not keep a finished
     * activity in memory.
     */
    private static class MyHandler extends Handler {
        WeakReference<AppBaseMain2Activity> weakReference;

        public MyHandler(AppBaseMain2Activity mainActivity) {
            weakReference = new WeakReference<AppBaseMain2Activity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppBaseMain2Activity activity = weakReference.get();
            // The activity may be gone once the work finishes; then nothing is left to update.
            if (activity == null) return;

            // Message 1 is sent only by originAppList once the user-app list is stored.
            switch (msg.what) {
                case 1:
                    if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                        activity.loadingDialog.dismiss();
                    }

                    // A list of 0 or 1 user apps is treated as a sign that package visibility is
                    // limited, and the user is sent towards settings. For example, a size of 1
                    // goes to settingPermission, while a size of 2 or more is delivered. The same
                    // size > 1 rule sets the stored granted flag in originAppList.
                    if (activity.originAppLockList.size() > 1) {
                        activity.originAppListCallback(activity.originAppLockList);
                    } else {
                        activity.settingPermission();
                    }
                    break;
            }
        }
    }

    /**
     * Each flag stays true until its check has had to show a prompt; the shown code never sets one
     * back to true, so from then on every return for that request code shows the permission ad.
     */
    private boolean isQueryAllPackages = true;
    private boolean isUsageStats = true;
    private boolean isOverlay = true;
    private boolean isBattery = true;
    private boolean isAutoStart = true;
    private boolean isNotification = true;

    @Override
    protected void initDialogs() {
        // The base dialogs are set up first, then this class's own.
        super.initDialogs();

        loadingDialog = new LoadingDialog(this);

        initHomePermissionDialog();
        initSettingAllPackagesDialog();
        initPermissionGuideDialog();
        initForgroundServiceDialog();
        initPermissionDialog();
    }

    private void initHomePermissionDialog() {
        // The request code stored on the dialog through setPermissionCode picks which system
        // screen to open when the user agrees.
        homePermissionDialog = new HomePermissionDialog(this, new OnPermissionListener() {
            @Override
            public void onRequest(int code) {
                switch (code) {
                    case CodeUtils.QUERY_ALL_PACKAGES_CODE:
                        // The package-list case opens no settings screen; it rebuilds the lists at
                        // once, so the ad is shown here instead of in onActivityResult.
                        appList();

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
    }

    private void initSettingAllPackagesDialog() {
        // Shown by settingPermission when the scan found too few apps.
        settingAllPackagesDialog = new YesNoDialog(this, new OnYesNoListener() {
            @Override
            public void onConfirm() {
                // Opens this app's details page under QUERY_ALL_PACKAGES_CODE, so onActivityResult
                // rescans when the user comes back.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityResult(intent, CodeUtils.QUERY_ALL_PACKAGES_CODE);
            }

            @Override
            public void onCancel() {
                // Declining still hands over whatever list was found, and the stored refusal makes
                // queryAllPackages and settingPermission skip the prompt from then on.
                originAppListCallback(originAppLockList);
                SPUtils.getInstance(AppBaseMain2Activity.this).setRefuseSettingAllPackagesPermission(true);
            }
        });
    }

    private void initPermissionGuideDialog() {
        // Dispatches the same request codes as homePermissionDialog, but acts when the guide
        // dialog is dismissed rather than on a button.
        permissionGuideDialog = new PermissionGuideDialog(this, new OnPermissionGuideListener() {
            @Override
            public void onDismiss(int code) {
                switch (code) {
                    case CodeUtils.QUERY_ALL_PACKAGES_CODE:
                        appList();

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
    }

    private void initForgroundServiceDialog() {
        // Shown together with permissionDialog by checkForgroundService; both buttons close that
        // companion dialog.
        forgroundServiceDialog = new YesNoDialog(this, new OnYesNoListener() {
            @Override
            public void onCancel() {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
            }

            @Override
            public void onConfirm() {
                if (permissionDialog != null && permissionDialog.isShowing()) {
                    permissionDialog.dismiss();
                }
                // Consent is stored before the service starts, so the next checkForgroundService
                // skips both dialogs.
                SPUtils.getInstance(AppBaseMain2Activity.this).setForgroundServicePermission(true);

                App.app.startForegroundService();

                // Only here does the usage-stats-to-notifications chain begin.
                checkUsageStats();
            }
        });
    }

    private void initPermissionDialog() {
        permissionDialog = new PermissionDialog(AppBaseMain2Activity.this);
    }

    private void showPermissionAd() {
        // The ad needs both the stored show flag and the shield's close-ad switch to be off; the
        // log line runs either way.
        if (SPUtils.getInstance(this).getPermissionAdShow() && !ShieldUtils.getInstance().getShieldCloseAd()) {
            AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getPermissionAdId());
        }

        Log.e("permission_ad", "展示各权限获取后的广告");
    }

    /**
     * Entry point for the permission flow.
     */
    protected void checkPermissions() {
        checkForgroundService();
    }

    protected void queryAllPackages() {
        // Scans at once if an earlier scan stored the granted flag or the user already declined
        // the settings prompt; otherwise asks first.
        if (SPUtils.getInstance(AppBaseMain2Activity.this).getQueryAllPackagesPermissionGranted() || SPUtils.getInstance(this).getRefuseSettingAllPackagesPermission()) {
            appList();
        } else {
            if (homePermissionDialog == null) initHomePermissionDialog();
            if (permissionDialog == null) initPermissionDialog();

            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.QUERY_ALL_PACKAGES_CODE);

            // Marks that a prompt was shown, so the ad appears after the user returns.
            isQueryAllPackages = false;
            // Each prompt stores false in this preference and each result handler stores true.
            SPUtils.getInstance(this).setPermissionToBack(false);
        }
    }

    /**
     * 设置权限，回调获取原版APP列表或系统APP列表
     */
    private void settingPermission() {
        // Called from the handler when the scan found 0 or 1 user apps.
        if (!SPUtils.getInstance(this).getRefuseSettingAllPackagesPermission()) {
            if (settingAllPackagesDialog == null) initSettingAllPackagesDialog();

            settingAllPackagesDialog.show();
            settingAllPackagesDialog.setTitle("是否跳转到系统权限设置读取应用列表权限？");

            SPUtils.getInstance(this).setPermissionToBack(false);
        } else {
            originAppListCallback(originAppLockList);
        }
    }

    /**
     * Shows the pattern every check below follows: if the permission is held, call the next check;
     * if not, show the prompt with this step's code, clear its flag and stop until a result
     * callback resumes the chain.
     */
    private void checkUsageStats() {
        Log.d(TAG, "使用情况权限 " + hasUsageStatsPermission());

        if (hasUsageStatsPermission()) {
            checkOverlay();
        } else {
            if (homePermissionDialog == null) initHomePermissionDialog();
            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.USAGE_STATS_CODE);

            isUsageStats = false;
            SPUtils.getInstance(this).setPermissionToBack(false);
        }
    }

    /**
     * Second step of the chain, reached from checkUsageStats or from a usage-access result.
     */
    private void checkOverlay() {
        Log.d(TAG, "悬浮窗权限 " + hasOverlayPerimssion());

        if (hasOverlayPerimssion()) {
            checkBattery();
        } else {
            if (homePermissionDialog == null) initHomePermissionDialog();
            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.OVERLAY_CODE);

            isOverlay = false;
            SPUtils.getInstance(this).setPermissionToBack(false);
        }
    }

    /**
     * Third step of the chain.
     */
    private void checkBattery() {
        Log.d(TAG, "电池优化 " + hasBatteryPermission());

        if (hasBatteryPermission()) {
            checkAutoStart();
        } else {
            if (homePermissionDialog == null) initHomePermissionDialog();
            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.BATTERY_CODE);

            isBattery = false;
            SPUtils.getInstance(this).setPermissionToBack(false);
        }
    }

    /**
     * isAppAutostart makes the same battery-optimization query as checkBattery, so coming here
     * right after checkBattery passed always moves straight on to notifications.
     */
    private void checkAutoStart() {
        Log.d(TAG, "自启动 " + isAppAutostart());

        if (isAppAutostart()) {
            checkNotification();
        } else {
            if (homePermissionDialog == null) initHomePermissionDialog();
            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.AUTO_START_CODE);

            isAutoStart = false;
            SPUtils.getInstance(this).setPermissionToBack(false);
        }
    }

    /**
     * Last step: once notifications are enabled, the subclass is told that every permission in the
     * chain is held.
     */
    private void checkNotification() {
        Log.d(TAG, "通知权限 " + hasNotificationPermission());

        if (hasNotificationPermission()) {
            permissionsGrantedCallback();
        } else {
            if (homePermissionDialog == null) initHomePermissionDialog();
            homePermissionDialog.show();
            homePermissionDialog.setPermissionCode(CodeUtils.NOTIFICATION_CODE);

            isNotification = false;
            SPUtils.getInstance(this).setPermissionToBack(false);
        }
    }

    private void checkForgroundService() {
        // Once consent is stored, the whole chain is skipped and the subclass is told at once.
        if (!SPUtils.getInstance(this).getForgroundServicePermission()) {
            if (permissionDialog == null) initPermissionDialog();
            // The explanation dialog is shown first and the yes/no question on top of it.
            permissionDialog.show();
            permissionDialog.setPermission("启动前台服务", "开启前台服务，实现应用加密、保护隐私");

            if (forgroundServiceDialog == null) initForgroundServiceDialog();
            forgroundServiceDialog.show();
            forgroundServiceDialog.setTitle("是否开启前台服务？");
        } else {
            permissionsGrantedCallback();
        }
    }

    /**
     * Only logs the result; it asks for nothing and does not advance the chain.
     */
    private void checkKillBackgroundProcess() {
        Log.e("base_home", "checkKillBackgroundProcess " + hasKillBackgroundProcessPermission());
    }

    private boolean hasUsageStatsPermission() {
        // Asks for daily buckets that overlap the last 60 * 1000 = 60000 ms. Without usage access
        // the system answers with an empty list, so any bucket counts as granted.
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        long startTime = endTime - 60 * 1000;
        List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_DAILY, startTime, endTime);

        Log.d(TAG, "usageStatsList size " + (usageStatsList == null ? 0 : usageStatsList.size()));

        return usageStatsList.size() > 0;
    }

    private void requestUsageStatsPermission() {
        // Opens the system usage-access list, where the user must find this app.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, CodeUtils.USAGE_STATS_CODE);
    }

    private boolean hasOverlayPerimssion() {
        // On vivo devices a vendor background-start setting is read instead of the standard
        // overlay check.
        if (BrandUtils.isVIVO()) {
            return hasVivoBackStartPermission();
        } else {
            return Settings.canDrawOverlays(this);
        }
    }

    /**
     * Reads the vendor permission provider's rows for this package. A currentstate of 0 counts as
     * granted.
     */
    private boolean hasVivoBackStartPermission() {
        final String URI_START_BG_ACTIVITY = "content://com.vivo.permissionmanager.provider.permission/start_bg_activity";

        // Starts at 1 so that no matching row, a missing provider or any exception caught below
        // all give false.
        int state = 1;
        Uri uri = Uri.parse(URI_START_BG_ACTIVITY);
        try {
            Cursor cursor = getContentResolver().query(uri, null, "pkgname = ?",
                    new String[]{getPackageName()}, null);

            if (cursor != null) {
                // With several matching rows, the last row read wins.
                while (cursor.moveToNext()) {
                    state = cursor.getInt(cursor.getColumnIndex("currentstate"));
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("base_home", "hasVivoBackStartPermission state " + state);

        return state == 0;
    }

    private void requestOverlayPermission() {
        Intent intent = null;

        // vivo gets the app details page to match the vendor check above; other brands get the
        // standard overlay page for this package.
        if (BrandUtils.isVIVO()) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
        }

        startActivityForResult(intent, CodeUtils.OVERLAY_CODE);
    }

    private boolean hasBatteryPermission() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // True only while the system exempts this package from battery optimization.
        return powerManager.isIgnoringBatteryOptimizations(getPackageName());
    }

    private void requestBatteryPermission() {
        Intent intent = new Intent();
        // Asks the system to show its exemption prompt for this package.
        intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, CodeUtils.BATTERY_CODE);
    }

    private boolean isAppAutostart() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Uses the same battery-optimization exemption as hasBatteryPermission as its autostart
        // test.
        return powerManager.isIgnoringBatteryOptimizations(getPackageName());
    }

    /**
     * Opens the generic app details page, not one of the brand-specific screens built by
     * getAutostartSettingIntent.
     */
    private void goToAutoStartSetting() {
        Log.d(TAG, "跳转到手机系统设置 - 自启动 " + Build.MANUFACTURER.toLowerCase());

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Started for result with 3304, the same code as startToAutoStartSetting, in this task: a
        // new task would send back a cancelled result at once.
        startActivityForResult(intent, CodeUtils.AUTO_START_CODE);
    }

    private boolean hasNotificationPermission() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Reflects the app-wide notification switch, whichever screen it was changed on.
        return notificationManager.areNotificationsEnabled();
    }

    private void requestNotificationPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, CodeUtils.NOTIFICATION_CODE);
    }

    private boolean hasKillBackgroundProcessPermission() {
        // Despite the method name, this tests the POST_NOTIFICATIONS runtime permission through
        // EasyPermissions.
        return EasyPermissions.hasPermissions(this, Manifest.permission.POST_NOTIFICATIONS);
    }

    private void requestKillBackgroundProcessPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, CodeUtils.KILL_BACKGROUND_PROCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("base_home", "onActivityResult requestCode " + requestCode);

        switch (requestCode) {
            case CodeUtils.QUERY_ALL_PACKAGES_CODE:
                // The package case rescans whatever the result was, since granting is judged by
                // how many apps the scan finds.
                appList();

                SPUtils.getInstance(this).setPermissionToBack(true);

                if (!isQueryAllPackages) {
                    showPermissionAd();
                }

                break;
            case CodeUtils.USAGE_STATS_CODE:
                SPUtils.getInstance(this).setPermissionToBack(true);

                if (!isUsageStats) {
                    showPermissionAd();
                }

                if (hasUsageStatsPermission()) {
                    checkOverlay();
                }

                break;
            case CodeUtils.OVERLAY_CODE:
                SPUtils.getInstance(this).setPermissionToBack(true);

                if (!isOverlay) {
                    showPermissionAd();
                }

                if (hasOverlayPerimssion()) {
                    checkBattery();
                }

                break;
            case CodeUtils.BATTERY_CODE:
                SPUtils.getInstance(this).setPermissionToBack(true);

                if (!isBattery) {
                    showPermissionAd();
                }

                if (hasBatteryPermission()) {
                    checkAutoStart();
                }

                break;
            case CodeUtils.AUTO_START_CODE:
                SPUtils.getInstance(this).setPermissionToBack(true);

                if (!isAutoStart) {
                    showPermissionAd();
                }

                if (isAppAutostart()) {
                    checkNotification();
                }

                break;
            case CodeUtils.NOTIFICATION_CODE:
                SPUtils.getInstance(this).setPermissionToBack(true);

                if (!isNotification) {
                    showPermissionAd();
                }

                if (hasNotificationPermission()) {
                    permissionsGrantedCallback();
                }

                break;
            case CodeUtils.KILL_BACKGROUND_PROCESS:
                // This case shows no ad, unlike the others.
                SPUtils.getInstance(this).setPermissionToBack(true);

                if (hasKillBackgroundProcessPermission()) {
                    permissionsGrantedCallback();
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("base_home", "onRequestPermissionsResult requestCode " + requestCode);

        switch (requestCode) {
            case CodeUtils.USAGE_STATS_CODE:
                SPUtils.getInstance(this).setPermissionToBack(true);

                if (!isUsageStats) {
                    showPermissionAd();
                }

                Log.d(TAG, "onRequestPermissionsResult 使用情况权限 " + hasUsageStatsPermission());
                if (hasUsageStatsPermission()) {
                    checkOverlay();
                }

                break;
            case CodeUtils.NOTIFICATION_CODE:
                SPUtils.getInstance(this).setPermissionToBack(true);

                if (!isNotification) {
                    showPermissionAd();
                }

                if (hasNotificationPermission()) {
                    permissionsGrantedCallback();
                }

                break;
            case CodeUtils.KILL_BACKGROUND_PROCESS:
                SPUtils.getInstance(this).setPermissionToBack(true);

                if (hasKillBackgroundProcessPermission()) {
                    permissionsGrantedCallback();
                }

                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.e("base_home", "onPermissionsGranted requestCode " + requestCode);

        switch (requestCode) {
            case CodeUtils.QUERY_ALL_PACKAGES_CODE:
                appList();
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
        Log.e(TAG, "权限申请被拒绝 requestCode " + requestCode);

        // If the user denied any permission with "never ask again",
        // show a dialog directing them to enable it in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Prepares the UI on the main thread, then scans on a pool thread; the loading dialog shown
     * here is dismissed by the handler on message 1.
     */
    private void originAppList() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(AppBaseMain2Activity.this);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<AppLock> mAppLockList = new ArrayList<>();

                PackageManager pm = getPackageManager();
                // Flag 0 asks for every installed application with no extra metadata.
                List<ApplicationInfo> packages = pm.getInstalledApplications(0);

                for (ApplicationInfo packageInfo : packages) {
                    String appname = packageInfo.loadLabel(getPackageManager()).toString();
                    String pkg_name = packageInfo.packageName;
                    Drawable icon = getPackageManager().getApplicationIcon(packageInfo);

                    AppLock appLock = new AppLock();
                    appLock.setIcon(icon);
                    appLock.setName(appname);
                    appLock.setPkg_name(pkg_name);

                    // 只需要非系统预装的应用程序，且不包含本应用
                    if (!isSysApp(packageInfo) && !pkg_name.equals(getPackageName())) {
                        // Type 1 marks a user-installed app; systemAppList uses 2.
                        appLock.setType(1);
                        mAppLockList.add(appLock);
                    }
                }

                // The field is assigned before the message is sent, so the handler reads the new
                // list.
                originAppLockList = Utils.getInstance().removeDuplicates(mAppLockList);
                // For example, a scan that finds one app stores false, so the next
                // queryAllPackages prompts again.
                SPUtils.getInstance(AppBaseMain2Activity.this).setQueryAllPackagesPermissionGranted(originAppLockList.size() > 1);

                myHandler.obtainMessage(1).sendToTarget();
            }
        });
    }

    /**
     * Runs alongside originAppList from appList; the loading dialog is usually already showing,
     * and this path never dismisses it.
     */
    private void systemAppList() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(AppBaseMain2Activity.this);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //本方式可得到应用列表
                PackageManager pm = getPackageManager();
                List<ApplicationInfo> packages = pm.getInstalledApplications(0);
                List<AppLock> mAppLockList = new ArrayList<>();
                // Finds the package names that handle the store, camera, gallery and contacts
                // roles, so the filter below matches them by name.
                String appStorePkgName = Utils.getInstance().getAppStorePackageName(getPackageManager());
                String cameraPkgName = Utils.getInstance().getCameraPackageName(getPackageManager());
                String galleryPkgName = Utils.getInstance().getGalleryPackageName(getPackageManager());
                String contactsPkgName = Utils.getInstance().getContactsPackageName(getPackageManager());
                Log.d("system_app_list", "allApps " + packages.size());

                // 只保留应用商店、相机、图库、联系人这几个系统应用
                for (ApplicationInfo packageInfo : packages) {
                    // A zero icon resource means the app has no icon of its own, so such entries
                    // are skipped.
                    if (isSysApp(packageInfo) && packageInfo.icon != 0) {
                        if (packageInfo.packageName.equals(appStorePkgName) ||
                                packageInfo.packageName.equals(cameraPkgName) ||
                                packageInfo.packageName.equals(galleryPkgName) ||
                                packageInfo.packageName.equals(contactsPkgName)) {
                            String appname = packageInfo.loadLabel(getPackageManager()).toString();
                            String pkg_name = packageInfo.packageName;
                            Drawable icon = getPackageManager().getApplicationIcon(packageInfo);

                            AppLock appLock = new AppLock();
                            appLock.setIcon(icon);
                            appLock.setName(appname);
                            appLock.setPkg_name(pkg_name);
                            appLock.setType(2);
                            mAppLockList.add(appLock);
                        }
                    }
                }

                // Type 2 marks one of the kept system apps.
                systemAppLockList = Utils.getInstance().removeDuplicates(mAppLockList);
                Log.d("system_app_list", "systemAppLockList " + systemAppLockList.size());
                // Both scans write this same flag, so whichever pool thread finishes last decides
                // the stored value.
                SPUtils.getInstance(AppBaseMain2Activity.this).setQueryAllPackagesPermissionGranted(systemAppLockList.size() > 1);

                // Posted from the pool thread; the subscriber's thread mode decides where it is
                // handled.
                EventBus.getDefault().post(new SystemAppListCallbackEvent(systemAppLockList));
            }
        });
    }

    /**
     * Both scans are queued on the pool and may run at the same time.
     */
    private void appList() {
        originAppList();
        systemAppList();
    }

    private boolean isSysApp(ApplicationInfo packageInfo) {
        // FLAG_SYSTEM is bit value 1, so the masked result is exactly 1 or 0 and the comparison
        // works.
        return (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
    }

    /**
     * 获取跳转到自启动管理界面的Intent
     */
    private Intent getAutostartSettingIntent(Context context) {
        // The lowercased manufacturer picks a vendor settings component. "360" and "yulong" share
        // one, letv uses an action, and any other brand falls back to the app details page.
        String brand = Build.MANUFACTURER;//手机厂商
        Intent intent = new Intent();
        // Every branch keeps the new-task flag added here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (brand.toLowerCase()) {
            case "samsung":
                intent.setComponent(new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity"));
                break;
            case "huawei":
                Log.e("自启动管理 >>>>", "getAutostartSettingIntent: 华为");
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                break;
            case "xiaomi":
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.BackgroundApplicationsManager"));
                break;
            case "vivo":
                intent.setComponent(new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"));
                break;
            case "360":
            case "yulong":
                intent.setComponent(new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity"));
                break;
            case "oppo":
                intent.setComponent(new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"));
                break;
            case "oneplus":
                intent.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"));
                break;
            case "meizu":
                intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"));
                break;
            case "letv":
                intent.setAction("com.letv.android.permissionautoboot");
                break;
            default:
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                break;
        }

        return intent;
    }

    private void startToAutoStartSetting() {
        Log.e("base_home", "******************当前手机型号为：" + Build.MANUFACTURER);

        // Walks the brand table from AutoStartUtils and uses only the entries whose key matches
        // the manufacturer, ignoring case.
        for (Map.Entry<String, List<String>> entry : AutoStartUtils.getInstance().getHashMap().entrySet()) {
            String manufacturer = entry.getKey();
            List<String> actCompList = entry.getValue();
            if (Build.MANUFACTURER.equalsIgnoreCase(manufacturer)) {
                // Tries each candidate in order. A failure to build or start one, such as an
                // absent component, is caught and the next is tried; the first one that starts
                // ends this manufacturer's list.
                for (String action : actCompList) {
                    try {
                        Intent intent;
                        // A value with "/" is a flattened package/class component; any other value
                        // is a package name to launch.
                        if (action.contains("/")) {
                            intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(ComponentName.unflattenFromString(action));
                        } else {
                            intent = getPackageManager().getLaunchIntentForPackage(action);
                        }

                        startActivityForResult(intent, CodeUtils.AUTO_START_CODE);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Empty by default. Called on the main thread from the handler, or from the settings dialog's
     * cancel button, with the user-app list.
     */
    protected void originAppListCallback(List<AppLock> originAppLockList) {

    }

    /**
     * Empty by default; the system list built in systemAppList is delivered through
     * SystemAppListCallbackEvent.
     */
    protected void systemAppListCallback(List<AppLock> systemAppLockList) {

    }

    /**
     * Empty by default. It can run more than once, for example after stored consent and again
     * after a later permission result.
     */
    protected void permissionsGrantedCallback() {

    }
}
