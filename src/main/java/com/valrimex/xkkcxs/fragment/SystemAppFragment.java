/*
 * Shows two four-column grids of system apps: a top grid of locked apps read from the database,
 * and a bottom grid of unlocked apps that arrives through an EventBus callback after a
 * QueryAllPackagesEvent is posted. The two adapters hold references to each other, so a change in
 * one list can be reflected in the other. Tapping a bottom item only stores its position and posts
 * MainCheckPermissionsEvent. The app is marked selected and added to the top grid only when
 * MainPermissionsGrantedCallbackEvent arrives while a position is stored, and an interstitial ad
 * may follow. Icons are set later, by position, through separate icon events, and every subscriber
 * runs on the main thread.
 */
package com.valrimex.xkkcxs.fragment;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.adapter.SystemLockedAdapter;
import com.valrimex.xkkcxs.adapter.SystemUnLockAdapter;
import com.valrimex.xkkcxs.event.MainCheckPermissionsEvent;
import com.valrimex.xkkcxs.event.MainPermissionsGrantedCallbackEvent;
import com.valrimex.xkkcxs.event.OriginUnLockAdapterEvent;
import com.valrimex.xkkcxs.event.QueryAllPackagesEvent;
import com.valrimex.xkkcxs.event.SystemAppListCallbackEvent;
import com.valrimex.xkkcxs.event.SystemLockedAdapterEvent;
import com.valrimex.xkkcxs.event.SystemLockedAppIconEvent;
import com.valrimex.xkkcxs.event.SystemUnLockAdapterEvent;
import com.valrimex.xkkcxs.event.SystemUnLockAppIconEvent;
import com.leon.base.ad.AdChaPingUtils;
import com.leon.base.base.BaseFragment;
import com.leon.base.dialog.PermissionDialog;
import com.leon.base.model.AppLock;
import com.leon.base.shield.ShieldUtils;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemAppFragment extends BaseFragment {

    //已加锁应用列表为空时的提示布局
    @BindView(R.id.top_unselect_app_layout)
    LinearLayout top_unselect_app_layout;

    //已加锁的应用列表
    @BindView(R.id.top_recycler_view)
    RecyclerView top_recycler_view;

    //未获取应用列表时的引导布局
    @BindView(R.id.bottom_unselect_app_layout)
    LinearLayout bottom_unselect_app_layout;

    //未加锁的应用列表
    @BindView(R.id.bottom_recycler_view)
    RecyclerView bottom_recycler_view;

    //空数据提示
    @BindView(R.id.empaty_data_tv)
    TextView empaty_data_tv;

    //已加锁的应用适配器
    private SystemLockedAdapter lockedAdapter;
    //已加锁的应用列表
    private List<AppLock> lockedList;
    //未加锁的应用适配器
    private SystemUnLockAdapter unLockAdapter;
    //未加锁的应用列表
    private List<AppLock> unLockList;
    //底部系统应用列表中被点击的位置
    private int position = -1;

    //权限申请提示框
    private PermissionDialog permissionDialog;
    /**
     * Set by the first SystemAppListCallbackEvent, so any later callback is ignored and the bottom
     * list is filled once per fragment instance.
     */
    private boolean isSystemAppList;

    @Override
    protected int getViewId() {
        return R.layout.fragment_system_app;
    }

    @Override
    protected void initViews() {
        // Must run before any @BindView field is used; it fills the fields through
        // SystemAppFragment_ViewBinding.
        ButterKnife.bind(this, getFragmentView());
        //加载已加锁应用的相关
        GridLayoutManager topLayoutManager = new GridLayoutManager(getContext(), 4);
        top_recycler_view.setLayoutManager(topLayoutManager);
        lockedAdapter = new SystemLockedAdapter(getContext());
        lockedList = new ArrayList<>();
        top_recycler_view.setAdapter(lockedAdapter);
        // The adapter starts with an empty list; lockedAppList at the end of this method replaces
        // it with the database result.
        lockedAdapter.setList(lockedList);
        // With no item animator, single-item icon and selection updates redraw without change
        // animations.
        top_recycler_view.setItemAnimator(null);

        //加载未加锁应用的相关
        GridLayoutManager bottomLayoutManager = new GridLayoutManager(getContext(), 4);
        bottom_recycler_view.setLayoutManager(bottomLayoutManager);
        unLockAdapter = new SystemUnLockAdapter(getContext());
        unLockList = new ArrayList<>();
        bottom_recycler_view.setAdapter(unLockAdapter);
        bottom_recycler_view.setItemAnimator(null);

        //设置两个适配器，以便关联已选和未选应用程序列表
        lockedAdapter.setUnLockAdapter(unLockAdapter);
        unLockAdapter.setLockedAdapter(lockedAdapter);

        // The saved flag picks the start state: without it the guide layout stays until the list
        // is requested, and with it the request is posted at once.
        if (!SPUtils.getInstance(getContext()).getQueryAllPackagesPermissionGranted()) {
            //如果用户没有给应用列表权限的情况下，显示引导界面
            bottom_unselect_app_layout.setVisibility(View.VISIBLE);
            bottom_recycler_view.setVisibility(View.GONE);
        } else {
            //已授予应用列表权限时，直接加载应用列表
            EventBus.getDefault().post(new QueryAllPackagesEvent());
        }
        // Locked apps load from the database whether or not the app-list flag is set.
        lockedAppList();
    }

    /**
     * 加载应用程序列表
     */
    @OnClick({R.id.app_list_btn_tv})
    public void appListBtnClick() {
        Log.d("system_app_frg", "appListBtnClick()");
        // Posts the same request that initViews posts when the permission flag is already set.
        EventBus.getDefault().post(new QueryAllPackagesEvent());
    }

    /**
     * 加载已经加锁的系统应用程序
     */
    private void lockedAppList() {
        // The result may be null; size treats null as 0, so the empty-state layout is shown and
        // the grid is hidden.
        lockedList = DBUtils.getInstance().lockAppList(2);
        int size = lockedList == null ? 0 : lockedList.size();
        top_unselect_app_layout.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
        top_recycler_view.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
        lockedAdapter.setList(lockedList);
        // The flag is set on every reload, including when the locked list is empty.
        SPUtils.getInstance(getContext()).setUpdateLockServiceData(true);
    }


    ///////////////////////////////////系统应用程序相关////////////////////////
    /**
     * 获取应用程序信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void systemAppListCallbackEvent(final SystemAppListCallbackEvent event) {
        Log.d("system_app_frg", "systemAppListCallbackEvent " + (event.getList() == null ? 0 : event.getList().size()));
        if (!isSystemAppList) {
            isSystemAppList = true;
            //首次回调时隐藏提示界面，显示应用程序列表
            bottom_unselect_app_layout.setVisibility(View.GONE);
            bottom_recycler_view.setVisibility(View.VISIBLE);

            // unLockList keeps the event's list, and positions from adapter events are used as
            // indexes into it later, in lockedAdapterEvent and
            // mainPermissionsGrantedCallbackEvent.
            unLockList = event.getList();
            unLockAdapter.setList(unLockList);
            // INVISIBLE rather than GONE keeps the hint's space in the layout; a null or empty
            // list shows it.
            empaty_data_tv.setVisibility(unLockList == null || unLockList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
            Log.d("system_app_frg", "app list size " + (unLockList == null ? 0 : unLockList.size()));
        }
    }

    /**
     * 未加锁应用程序中，图标赋值
     *
     * @param event 图标赋值事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unLockAppIconEvent(SystemUnLockAppIconEvent event) {
        // The event's position is an index into the bottom grid's adapter.
        unLockAdapter.updateAppIcon(event.getIcon(), event.getPosition());
    }

    /**
     * 已加锁应用程序中，图标赋值
     *
     * @param event 图标赋值事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockedAppIconEvent(SystemLockedAppIconEvent event) {
        lockedAdapter.updateAppIcon(event.getIcon(), event.getPosition());
    }

    ///////////////////////////////////已加锁应用程序相关////////////////////
    /**
     * 顶部已加锁的应用列表点击后，清除底部未加锁列表中对应应用的选中状态
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void lockedAdapterEvent(SystemLockedAdapterEvent event) {
        // Linear search by package name where the first match wins; for example, if entry 3 of
        // unLockList has the same pkg_name as the tapped top app, entry 3 is deselected. Each
        // entry's getPkg_name() is called with equals, so it must be non-null.
        if (unLockList != null && unLockList.size() > 0) {
            int position = -1;
            for (int i = 0; i < unLockList.size(); i++) {
                if (unLockList.get(i).getPkg_name().equals(event.getPkg_name())) {
                    position = i;
                    break;
                }
            }
            // If no entry matches, the bottom list is left unchanged.
            if (position >= 0) unLockAdapter.updateSelectStatus(
                    false,
                    position);
        }
    }

    ///////////////////////////////////未加锁应用程序相关////////////////////
    /**
     * 底部应用点击后，申请权限
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unLockAdapterEvent(SystemUnLockAdapterEvent event) {
        // The position is held until the permission check reports back; if permissions never come
        // back, it stays stored until another tap or an OriginUnLockAdapterEvent replaces it.
        position = event.getPosition();
        EventBus.getDefault().post(new MainCheckPermissionsEvent());
    }

    /**
     * 应用页的点击后，本页保存的位置作废
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void originUnLockAdapterEvent(OriginUnLockAdapterEvent event) {
        // With -1 stored, the next granted callback returns early here, so only the page whose
        // item was tapped adds the app.
        position = -1;
    }

    /**
     * 获取到权限时，在底部列表选中相应的位置，并在顶部列表中添加数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainPermissionsGrantedCallbackEvent(MainPermissionsGrantedCallbackEvent event) {
        // Only the tab whose app was tapped locks it.
        if (position < 0) return;
        unLockAdapter.updateSelectStatus(
                true,
                position);
        if (top_unselect_app_layout.getVisibility() == View.VISIBLE)
            top_unselect_app_layout.setVisibility(View.GONE);
        if (top_recycler_view.getVisibility() == View.GONE)
            top_recycler_view.setVisibility(View.VISIBLE);
        // The stored position is cleared right after use, so a repeated granted callback cannot
        // add the same app twice.
        lockedAdapter.addAppLock(unLockList.get(position));
        position = -1;

        //是否显示广告
        if (SPUtils.getInstance(getContext()).getLockAppAdShow() && !ShieldUtils.getInstance().getShieldCloseAd()) {
            int size = 0;
            // lockedList is the list loaded by lockedAppList; a null list counts as 0.
            if (lockedList != null) size = lockedList.size();
            // size + 1 counts the app just added; for example, with 3 loaded and an ad count of 4,
            // (3+1) % 4 == 0 shows the ad.
            if ((size + 1) % SPUtils.getInstance(getContext()).getLockAppAdCount() == 0) {
                AdChaPingUtils.getInstance().showAD(getActivity(), SPUtils.getInstance(getContext()).getLockAppAdId());
            }
        }
    }
}
