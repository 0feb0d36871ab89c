/*
 * Shows two four-column app grids: the top one lists locked apps read from the database, and the
 * bottom one lists unlocked apps delivered by an OriginAppListCallbackEvent. Most control arrives
 * through EventBus. A tap in the bottom grid comes in as OriginUnLockAdapterEvent, which stores
 * its index in the shared position field and posts MainCheckPermissionsEvent. When
 * MainPermissionsGrantedCallbackEvent arrives, that app is marked, added to the top grid, and an
 * ad may be shown. permissionCheck walks five requirements in a fixed order and opens the dialog
 * for the first one missing; it runs on resume, on PermissionCheckEvent and whenever the app list
 * event arrives.
 */
package com.valrimex.xkkcxs.fragment;

import android.app.NotificationManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrimex.xkkcxs.App;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.adapter.OriginLockedAdapter;
import com.valrimex.xkkcxs.adapter.OriginUnLockAdapter;
import com.valrimex.xkkcxs.dialog.PermissionCheckDialog;
import com.valrimex.xkkcxs.event.MainCheckPermissionsEvent;
import com.valrimex.xkkcxs.event.MainPermissionsGrantedCallbackEvent;
import com.valrimex.xkkcxs.event.OriginAppListCallbackEvent;
import com.valrimex.xkkcxs.event.OriginLockedAdapterEvent;
import com.valrimex.xkkcxs.event.OriginLockedAppIconEvent;
import com.valrimex.xkkcxs.event.OriginUnLockAdapterEvent;
import com.valrimex.xkkcxs.event.OriginUnLockAppIconEvent;
import com.valrimex.xkkcxs.event.PermissionCheckEvent;
import com.valrimex.xkkcxs.event.QueryAllPackagesEvent;
import com.valrimex.xkkcxs.event.SystemUnLockAdapterEvent;
import com.valrimex.xkkcxs.listener.OnPermissionCheckListener;
import com.valrimex.xkkcxs.utils.VivoSettingUtils;
import com.leon.base.ad.AdChaPingUtils;
import com.leon.base.base.BaseFragment;
import com.leon.base.dialog.PermissionDialog;
import com.leon.base.model.AppLock;
import com.leon.base.shield.ShieldUtils;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.SPUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OriginAppFragment extends BaseFragment {

    @BindView(R.id.top_unselect_app_layout)
    LinearLayout top_unselect_app_layout;
    @BindView(R.id.top_recycler_view)
    RecyclerView top_recycler_view;

    @BindView(R.id.bottom_unselect_app_layout)
    LinearLayout bottom_unselect_app_layout;
    @BindView(R.id.bottom_recycler_view)
    RecyclerView bottom_recycler_view;

    /**
     * Adapter for the top grid; initViews links it and unLockAdapter to each other, so a change in
     * one can reach the other.
     */
    private OriginLockedAdapter lockedAdapter;
    /**
     * Replaced by a fresh list in initViews and then by the database result in lockedAppList.
     */
    private List<AppLock> lockedList = new ArrayList<>();

    private OriginUnLockAdapter unLockAdapter;
    /**
     * Replaced once by the list from the first OriginAppListCallbackEvent; permission checks on
     * resume wait until it has entries.
     */
    private List<AppLock> unLockList = new ArrayList<>();


    /**
     * Each dialog's callback opens the settings screen for one of the requirements tested in
     * permissionCheck.
     */
    private PermissionCheckDialog usageStatsPermissionDialog, notificationPermissionDialog, forgroundServicePermissionDialog,
            overlayPermissionDialog, powerPermissionDialog;
    private PermissionDialog permissionDialog;
    /**
     * Index in unLockList of the app whose lock is waiting on the permission result; -1 means
     * nothing is pending on this page.
     */
    private int position = -1;

    @Override
    protected int getViewId() {
        return R.layout.fragment_origin_app;
    }

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep the
     * fragment reachable; what 1 reloads the whole locked list, and what 2 appends the newest
     * unlocked entry.
     */
    private static class MyHandler extends Handler {

        WeakReference<OriginAppFragment> weakReference;

        public MyHandler(OriginAppFragment frg) {
            this.weakReference = new WeakReference<>(frg);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            OriginAppFragment fragment = weakReference.get();
            switch (msg.what) {
                case 1:
                    fragment.loadLockedData();
                    break;
                case 2:
                    fragment.loadUnLockData();
                    break;
            }
        }
    }

    /**
     * Hands the adapter whatever lockedList currently refers to, including the database result
     * stored by lockedAppList.
     */
    private void loadLockedData() {
        lockedAdapter.setList(lockedList);
    }

    /**
     * Appends only the last element, so unLockList must be non-empty when message 2 is handled.
     */
    private void loadUnLockData() {
        unLockAdapter.addAppLock(unLockList.get(unLockList.size() - 1));
    }

    /**
     * Built during field initialisation, so the weak reference points at this fragment from
     * construction on.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    protected void initDialogs() {
        permissionDialog = new PermissionDialog(getContext());

        usageStatsPermissionDialog = new PermissionCheckDialog(getContext(), new OnPermissionCheckListener() {
            @Override
            public void onPermissionCheck() {
                // Opens the system-wide usage access list, not a page for this package; the
                // request code lets the result be matched.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, REQUEST_USAGE_STATS_PERMISSION);
            }
        });
        notificationPermissionDialog = new PermissionCheckDialog(getContext(), new OnPermissionCheckListener() {
            @Override
            public void onPermissionCheck() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Opens this app's own details page, where notifications can be switched on.
                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, REQUEST_NOTIFICATION_PERMISSION);
            }
        });
        forgroundServicePermissionDialog = new PermissionCheckDialog(getContext(), new OnPermissionCheckListener() {
            @Override
            public void onPermissionCheck() {
                // If the manufacturer string matches, a device-specific helper opens the
                // foreground-service setting; otherwise this app's details page opens in a new
                // task. An exception from either path falls back to the general application
                // settings list.
                try {
                    if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                        VivoSettingUtils.getInstance().jumpToVivoForegroundServiceSetting(getContext());
                    } else {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        overlayPermissionDialog = new PermissionCheckDialog(getContext(), new OnPermissionCheckListener() {
            @Override
            public void onPermissionCheck() {
                // The package: URI scopes the overlay settings screen to this app only.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName()));
                startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
            }
        });
        powerPermissionDialog = new PermissionCheckDialog(getContext(), new OnPermissionCheckListener() {
            @Override
            public void onPermissionCheck() {
                // Asks the system directly to exempt this package from battery optimisation; it
                // uses plain startActivity, so no request code comes back.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews() {

        // Must run before any use of the four bound view fields below.
        ButterKnife.bind(this, getFragmentView());

        GridLayoutManager topLayoutManager = new GridLayoutManager(getContext(), 4);
        top_recycler_view.setLayoutManager(topLayoutManager);
        lockedAdapter = new OriginLockedAdapter(getContext());
        lockedList = new ArrayList<>();
        top_recycler_view.setAdapter(lockedAdapter);
        lockedAdapter.setList(lockedList);
        // Turns off item animations, so adapter updates are applied without them.
        top_recycler_view.setItemAnimator(null);

        GridLayoutManager bottomLayoutManager = new GridLayoutManager(getContext(), 4);
        bottom_recycler_view.setLayoutManager(bottomLayoutManager);
        unLockAdapter = new OriginUnLockAdapter(getContext());
        unLockList = new ArrayList<>();
        bottom_recycler_view.setAdapter(unLockAdapter);
        bottom_recycler_view.setItemAnimator(null);

        // Cross-links the adapters so that locking or unlocking in one grid can update the other.
        lockedAdapter.setUnLockAdapter(unLockAdapter);
        unLockAdapter.setLockedAdapter(lockedAdapter);

        /* 是否获取应用列表权限
         *  未获取 -> 显示 点击 开启权限 按钮的 布局；
         *  已获取 -> 查询应用列表 */
        if (!SPUtils.getInstance(getContext()).getQueryAllPackagesPermissionGranted()) {
            // No package-query permission yet: the bottom area shows the layout holding
            // app_list_btn_tv, whose click posts the same query event.
            bottom_unselect_app_layout.setVisibility(View.VISIBLE);
            bottom_recycler_view.setVisibility(View.GONE);
        } else {
            EventBus.getDefault().post(new QueryAllPackagesEvent());
        }

        // The locked grid is loaded from the database on every initViews, whether or not the
        // package permission is granted.
        lockedAppList();
    }


    @Override
    public void onResume() {
        super.onResume();
        /* 启动前台服务 */
        if (!SPUtils.getInstance(getContext()).getForgroundServiceRunning()) {
            App.app.startForegroundService();
        }
        /* permissions check */
        if (unLockList != null && unLockList.size() > 0) {
            Log.d("permission_check", "--- onResume 权限校验 ---");
            permissionCheck();
        }
    }

    /**
     * Request codes passed to startActivityForResult so each returning settings screen can be told
     * apart.
     */
    private final int REQUEST_OVERLAY_PERMISSION = 77779;
    private final int REQUEST_POWER_PERMISSION = 77778;
    private final int REQUEST_NOTIFICATION_PERMISSION = 77777;
    private final int REQUEST_USAGE_STATS_PERMISSION = 77776;

    /**
     * Reads all four system states first, then tests in order: usage access, notifications,
     * overlay, battery optimisation and the foreground-service flag. The first failure shows its
     * dialog and returns, so one call opens at most one dialog, and later requirements wait for
     * the next call.
     */
    private void permissionCheck() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getActivity().getSystemService(Context.USAGE_STATS_SERVICE);
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // Usage access is inferred from data. A daily-interval query over the last 60000 ms (1000
        // * 60) that returns no entries is treated as not granted.
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                currentTimeMillis - 1000 * 60, currentTimeMillis);
        boolean hasUsageStatsPermission = queryUsageStats.size() > 0;

        NotificationManager notifyMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        boolean notificationsEnabled = notifyMgr.areNotificationsEnabled();

        boolean canDrawOverlays = Settings.canDrawOverlays(getContext());

        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        boolean hasPowerPermission = powerManager.isIgnoringBatteryOptimizations(getContext().getPackageName());

        if (!hasUsageStatsPermission) {
            Log.e("permission_check", "应用使用情况");
            usageStatsPermissionDialog.show();
            // The message text is set on the dialog after show() has been called.
            usageStatsPermissionDialog.setPermissionContent(getResources().getString(R.string.usage_stats_permission));
            return;
        } else {
            Log.d("permission_check", "应用使用情况权限 已获取");
        }
        if (!notificationsEnabled) {
            Log.e("permission_check", "通知");
            notificationPermissionDialog.show();
            notificationPermissionDialog.setPermissionContent(getResources().getString(R.string.notification_permission));
            return;
        } else {
            Log.d("permission_check", "通知权限 已获取");
        }
        if (!canDrawOverlays) {
            Log.e("permission_check", "悬浮窗");
            overlayPermissionDialog.show();
            overlayPermissionDialog.setPermissionContent(getResources().getString(R.string.draw_overlays_permission));
            return;
        } else {
            Log.d("permission_check", "悬浮窗权限 已获取");
        }
        if (!hasPowerPermission) {
            Log.e("permission_check", "电池优化");
            powerPermissionDialog.show();
            powerPermissionDialog.setPermissionContent(getResources().getString(R.string.power_permission));
            return;
        } else {
            Log.d("permission_check", "电池优化 已开启 ");
        }
        // The final step has no return because nothing follows it; it reads the service flag
        // rather than a system permission.
        if (!SPUtils.getInstance(getContext()).getForgroundServiceRunning()) {
            Log.e("permission_check", "前台服务");
            forgroundServicePermissionDialog.show();
            forgroundServicePermissionDialog.setPermissionContent(getResources().getString(R.string.forground_service_permission));
        } else {
            Log.d("permission_check", "前台服务权限 已获取");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void permissionCheckEvent(PermissionCheckEvent permissionCheckEvent) {
        permissionCheck();
    }

    @OnClick(R.id.app_list_btn_tv)
    public void appListBtnClick() {
        EventBus.getDefault().post(new QueryAllPackagesEvent());
    }

    private void lockedAppList() {
        // A null result is treated like an empty one. With size 0 the placeholder layout shows and
        // the grid hides; with size 5 it is the other way round.
        lockedList = DBUtils.getInstance().lockAppList(1);
        int size = 0;
        if (lockedList == null) size = 0;
        else size = lockedList.size();

        top_unselect_app_layout.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        top_recycler_view.setVisibility(size == 0 ? View.GONE : View.VISIBLE);

        lockedAdapter.setList(lockedList);
        /* 通知锁屏服务更新数据 */
        SPUtils.getInstance(getContext()).setUpdateLockServiceData(true);
    }

    /**
     * Set on the first app-list event, so later events do not replace unLockList or the bottom
     * adapter's list.
     */
    private boolean isOriginAppList;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appListCallbackEvent(OriginAppListCallbackEvent event) {

        // For example, a first event with 30 apps fills the grid; a second event only reruns
        // permissionCheck.
        if (!isOriginAppList) {
            isOriginAppList = true;
            bottom_unselect_app_layout.setVisibility(View.GONE);
            bottom_recycler_view.setVisibility(View.VISIBLE);
            unLockList = event.getList();
            unLockAdapter.setList(unLockList);
            Log.d("origin_app_list", "app list size " + (event.getList() != null ? event.getList().size() : 0));

        }
        permissionCheck();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unLockAppIconEvent(OriginUnLockAppIconEvent event) {
        // Icon events fill in icons by slot index, using the position carried in the event.
        unLockAdapter.updateAppIcon(event.getIcon(), event.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockedAppIconEvent(OriginLockedAppIconEvent event) {
        lockedAdapter.updateAppIcon(event.getIcon(), event.getPosition());
    }

    /* 已上锁的 adapter 改变后回调到本事件，以更新未上锁的 adapter */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockedAdapterEvent(OriginLockedAdapterEvent event) {
        // Only a package found in the list has its mark cleared.
        int position = -1;
        // Linear search by package name; the first match wins. The local position shadows the
        // field, so the field's pending index is untouched.
        if (unLockList != null && unLockList.size() > 0) {
            for (int i = 0; i < unLockList.size(); i++) {
                if (unLockList.get(i).getPkg_name().equals(event.getPkg_name())) {
                    position = i;
                    break;
                }
            }
            if (position >= 0) unLockAdapter.updateSelectStatus(false, position);
        }


    }

    /* 系统应用页的点击后，本页保存的位置作废 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void systemUnLockAdapterEvent(SystemUnLockAdapterEvent event) {
        // Drops this page's pending index, so a later grant callback is ignored here.
        position = -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unLockAdapterEvent(OriginUnLockAdapterEvent event) {
        // Remembers the tapped slot; the lock is finished only in
        // mainPermissionsGrantedCallbackEvent.
        position = event.getPosition();
        /* 检查权限，成功后会回调 MainPermissionsGrantedCallbackEvent 事件 */
        EventBus.getDefault().post(new MainCheckPermissionsEvent());
    }

    /* 权限全部通过后，回调到锁定应用事件 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainPermissionsGrantedCallbackEvent(MainPermissionsGrantedCallbackEvent event) {
        // Only the tab whose app was tapped locks it.
        if (position < 0) return;
        // Marks the tapped app selected in the bottom grid, then reveals the top grid in case this
        // is the first locked app.
        unLockAdapter.updateSelectStatus(true, position);

        if (top_unselect_app_layout.getVisibility() == View.VISIBLE) {
            top_unselect_app_layout.setVisibility(View.GONE);
        }
        if (top_recycler_view.getVisibility() == View.GONE) {
            top_recycler_view.setVisibility(View.VISIBLE);
        }
        // position indexes unLockList, which is set only once, so the index still refers to the
        // tapped app.
        lockedAdapter.addAppLock(unLockList.get(position));
        // Cleared so that a repeated grant event cannot lock the same app twice.
        position = -1;

        /* 广告 */
        Log.d("origin_app_frg", "lockAppAdShow " + SPUtils.getInstance(getContext()).getLockAppAdShow()
                + " , count " + SPUtils.getInstance(getContext()).getLockAppAdCount());

        // The ad needs the stored switch on and ShieldUtils not closing ads. The count includes
        // the new app: with lockedList at 2 entries, size is 3, and with an ad count of 3, 3 % 3
        // == 0 shows the ad.
        if (SPUtils.getInstance(getContext()).getLockAppAdShow()
                && !ShieldUtils.getInstance().getShieldCloseAd()) {
            int size = lockedList != null ? lockedList.size() : 0;
            size = size + 1;
            Log.e("origin_app_frg", "size " + size);
            if (size % SPUtils.getInstance(getContext()).getLockAppAdCount() == 0) {
                AdChaPingUtils.getInstance().showAD(getActivity(), SPUtils.getInstance(getContext()).getLockAppAdId());
            }
        }

    }



}
