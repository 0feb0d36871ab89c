/*
 * Runs the home screen, which lists locked apps, read from DBUtils, and unlocked apps, delivered
 * through originAppListCallback, in two linked RecyclerViews. EventBus subscribers on the main
 * thread handle adapter clicks, loaded icons and requests from the lock service. A click on an
 * unlocked entry stores its index in position and calls checkPermissions, and
 * permissionsGrantedCallback later reads that same index to lock the app. The two broadcast
 * receivers registered in initViews are unregistered in onDestroy, and the ad containers are
 * filled or hidden according to SPUtils flags.
 */
package com.valrimex.xkkcxs.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.adapter.LockedAdapter;
import com.valrimex.xkkcxs.adapter.UnLockAdapter;
import com.valrimex.xkkcxs.event.HomeAtyBackEvent;
import com.valrimex.xkkcxs.event.LockServiceStartAtyEvent;
import com.valrimex.xkkcxs.event.LockedAdapterEvent;
import com.valrimex.xkkcxs.event.LockedAppIconEvent;
import com.valrimex.xkkcxs.event.UnLockAdapterEvent;
import com.valrimex.xkkcxs.event.UnLockAppIconEvent;
import com.valrimex.xkkcxs.receiver.DigitReceiver;
import com.valrimex.xkkcxs.receiver.GestureReceiver;
import com.valrimex.xkkcxs.utils.PasswordUtils;
import com.leon.base.ad.AdChaPingUtils;
import com.leon.base.ad.AdSparkUtils;
import com.leon.base.ad.AdXinXiLiuUtils;
import com.leon.base.model.AppLock;
import com.leon.base.shield.ShieldUtils;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends AppBaseHomeActivity {

    @BindView(R.id.locked_rc)
    RecyclerView locked_rc;
    @BindView(R.id.unlock_rc)
    RecyclerView unlock_rc;
    @BindView(R.id.app_list_cv)
    CardView app_list_cv;
    @BindView(R.id.ad_layout)
    FrameLayout ad_layout;
    @BindView(R.id.bottom_ad_layout)
    FrameLayout bottom_ad_layout;

    private LockedAdapter lockedAdapter;
    private UnLockAdapter unLockAdapter;
    private List<AppLock> unLockList, lockedList;
    /**
     * Index of the unlocked entry from the latest UnLockAdapterEvent, kept between
     * checkPermissions and permissionsGrantedCallback, which reads it.
     */
    private int position;
    /**
     * Kept as fields so that onDestroy can unregister the same instances that were registered.
     */
    private DigitReceiver digitReceiver;
    private GestureReceiver gestureReceiver;

    @Override
    protected int getViewId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViews() {
        AdSparkUtils.getInstance().initAdSpark(this);

        // Binding must come before any use of the bound view fields, starting with ad_layout on
        // the line after next.
        ButterKnife.bind(this);
        SPUtils.getInstance(this).setJumpCheckAty(true);
        setAdLayout(ad_layout);

        registerDigitReceiver();
        registerGestureReceiver();

        LinearLayoutManager layoutManager_locked = new LinearLayoutManager(this);
        layoutManager_locked.setOrientation(LinearLayoutManager.VERTICAL);
        locked_rc.setLayoutManager(layoutManager_locked);
        lockedAdapter = new LockedAdapter(this);
        // An empty placeholder so the adapter has a list at once; lockedAppList replaces it with
        // the database list at the end of initViews.
        lockedList = new ArrayList<>();
        locked_rc.setAdapter(lockedAdapter);
        lockedAdapter.setList(lockedList);
        locked_rc.setItemAnimator(null);

        LinearLayoutManager layoutManager_unlock = new LinearLayoutManager(this);
        layoutManager_unlock.setOrientation(LinearLayoutManager.VERTICAL);
        unlock_rc.setLayoutManager(layoutManager_unlock);
        unLockAdapter = new UnLockAdapter(this);
        unLockList = new ArrayList<>();
        unlock_rc.setAdapter(unLockAdapter);
        unlock_rc.setItemAnimator(null);

        // Each adapter gets a reference to the other so that moving an entry between the lists can
        // update both.
        lockedAdapter.setUnLockAdapter(unLockAdapter);
        unLockAdapter.setLockedAdapter(lockedAdapter);

        // Until the package-query permission flag is set, the card is shown and a tap on it starts
        // the query; once the flag is set, the card is hidden and the query runs right away.
        if (!SPUtils.getInstance(this).getQueryAllPackagesPermissionGranted()) {
            app_list_cv.setVisibility(View.VISIBLE);
        } else {
            app_list_cv.setVisibility(View.GONE);
            queryAllPackages();
        }

        lockedAppList();

        // The bottom ad is shown only when its flag is on and the market-commented flag is off.
        if (SPUtils.getInstance(this).getHomePageBottomAdShow() && !SPUtils.getInstance(this).getMarketCommented())
            AdXinXiLiuUtils.getInstance().showAd(this, SPUtils.getInstance(this).getHomePageBottomAdId(), bottom_ad_layout);
    }

    @Override
    protected void shieldCloseAd() {
        ad_layout.setVisibility(View.GONE);
        bottom_ad_layout.setVisibility(View.GONE);
    }

    /**
     * The receiver is registered as not exported, so only broadcasts from inside this app with
     * this action reach it.
     */
    private void registerDigitReceiver() {
        IntentFilter digitActionFilter = new IntentFilter();
        digitActionFilter.addAction("com.valrimex.xkkcxs.check.digit");
        digitReceiver = new DigitReceiver();
        ContextCompat.registerReceiver(this, digitReceiver, digitActionFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void registerGestureReceiver() {
        IntentFilter gestureActionFilter = new IntentFilter();
        gestureActionFilter.addAction("com.valrimex.xkkcxs.check.gesture");
        gestureReceiver = new GestureReceiver();
        ContextCompat.registerReceiver(this, gestureReceiver, gestureActionFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Brings this app's task to the front if its package name appears among the running processes,
     * then opens the check screen for the current password model: 1 opens the digit screen and 2
     * the gesture screen, each given the package name. Any other model starts nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockServiceStartAtyEvent(LockServiceStartAtyEvent lockServiceStartAtyEvent) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        Log.d("check_pwd", "processes size " + (processes == null ? 0 : processes.size()));
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            Log.e("check_pwd", "process " + process.processName + " , " + process.pid);
            if (process.processName.equals(getPackageName())) {
                am.moveTaskToFront(getTaskId(), 0);
                break;
            }
        }

        int passwordModel = PasswordUtils.getInstance().getPasswordModel();
        switch (passwordModel) {
            case 1:
                Log.d("check_pwd", "数字密码 " + lockServiceStartAtyEvent.getPkg_name());
                Intent intent = new Intent(getApplicationContext(), CheckPwdDigitActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("pkg_name", lockServiceStartAtyEvent.getPkg_name());
                startActivity(intent);
                break;
            case 2:
                Log.d("check_pwd", "手势密码 " + lockServiceStartAtyEvent.getPkg_name());
                Intent intent2 = new Intent(getApplicationContext(), CheckPwdGestureActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent2.putExtra("pkg_name", lockServiceStartAtyEvent.getPkg_name());
                startActivity(intent2);
                break;
        }
    }

    /**
     * Sends the whole task to the back; passing true allows this even when the activity is not the
     * task root.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homeAtyBackEvent(HomeAtyBackEvent homeAtyBackEvent) {
        moveTaskToBack(true);
        Log.e("check_pwd", "HomeActivity moveTaskToBack");
    }

    /**
     * Replaces the unlocked list, hides the permission card, and marks each entry as selected or
     * not according to whether DBUtils already has it locked.
     */
    @Override
    protected void originAppListCallback(List<AppLock> list) {
        unLockList = list;
        app_list_cv.setVisibility(View.GONE);
        unLockAdapter.setList(unLockList);
        if (unLockList != null && unLockList.size() > 0) {
            for (int i = 0; i < unLockList.size(); i++) {
                boolean select = DBUtils.getInstance().checkAppLockSelect(unLockList.get(i).getPkg_name());
                unLockAdapter.updateSelectStatus(select, i);
            }
        }
    }

    /**
     * Loads locked apps from the database and then sets a flag telling the lock service to refresh
     * its data.
     */
    private void lockedAppList() {
        lockedList = DBUtils.getInstance().lockAppList();
        Log.d("home_aty", "lockedList " + (lockedList == null ? 0 : lockedList.size()));
        lockedAdapter.setList(lockedList);
        SPUtils.getInstance(this).setUpdateLockServiceData(true);
    }

    @OnClick(R.id.app_list_cv)
    public void appListClck() {
        queryAllPackages();
    }

    /**
     * Only records the index; the lock itself happens in permissionsGrantedCallback once
     * checkPermissions succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unLockAdapterEvent(UnLockAdapterEvent unLockAdapterEvent) {
        position = unLockAdapterEvent.getPosition();
        checkPermissions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unLockAppIconEvent(UnLockAppIconEvent unLockAppIconEvent) {
        unLockAdapter.updateAppIcon(unLockAppIconEvent.getIcon(), unLockAppIconEvent.getPosition());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockedAppIconEvent(LockedAppIconEvent lockedAppIconEvent) {
        lockedAdapter.updateAppIcon(lockedAppIconEvent.getIcon(), lockedAppIconEvent.getPosition());
    }

    /**
     * Finds the first unlocked entry whose package name matches the event and clears its
     * selection. With no match, position stays at -1 and nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockedAdapterEvent(LockedAdapterEvent lockedAdapterEvent) {
        if (null != unLockList && unLockList.size() > 0) {
            int position = -1;
            for (int i = 0; i < unLockList.size(); i++) {
                if (unLockList.get(i).getPkg_name().equals(lockedAdapterEvent.getPkg_name())) {
                    position = i;
                    break;
                }
            }
            Log.d("locked_adapter", "LockedAdapterEvent position " + position);
            if (position >= 0) unLockAdapter.updateSelectStatus(false, position);
        }
    }

    /**
     * Marks the stored entry selected and adds it to the locked adapter, using the index saved by
     * unLockAdapterEvent.
     */
    @Override
    protected void permissionsGrantedCallback() {
        Log.e("home_aty", "所有权限已获取 permissionsGrantedCallback");
        unLockAdapter.updateSelectStatus(true, position);
        lockedAdapter.addAppLock(unLockList.get(position));

        if (SPUtils.getInstance(this).getLockAppAdShow() && !ShieldUtils.getInstance().getShieldCloseAd()) {
            // An interstitial ad is shown every Nth lock, where N is the configured count. For
            // example, with a count of 3 and 2 entries in lockedList, (2+1)%3 is 0, so the ad
            // shows; with 3 entries, 4%3 is 1, so it does not.
            if (((lockedList == null ? 0 : lockedList.size()) + 1) % SPUtils.getInstance(this).getLockAppAdCount() == 0)
                AdChaPingUtils.getInstance().showAD(this, SPUtils.getInstance(this).getLockAppAdId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers registered in initViews go with the activity.
        unregisterReceiver(digitReceiver);
        unregisterReceiver(gestureReceiver);
    }

    @OnClick(R.id.setting_iv)
    public void settingClick() {
        startActivity(SettingActivity.class);
    }

}
