/*
 * Hosts a two-page pager (an AppFragment page and a SettingFragment page) with a bottom tab bar, a
 * banner ad container and a draggable floating menu, and links its base class to other screens
 * through EventBus. Base-class callbacks for app lists and permission grants are reposted as
 * events, and incoming events that ask for a package query or a permission check are passed to
 * base-class methods. Tapping the floating menu copies a stored praise text, sets a "float
 * jumping" flag and starts the market comment flow. When onActivityResult later sees request code
 * 1001 or 1002 with that flag set, marketCommentCallback may call sceneSave, whose HTTP result
 * reaches sceneSaveSuccess or sceneSaveError through MyHandler. SPUtils preferences carry the
 * state between these steps.
 */
package com.valrimex.xkkcxs.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrimex.xkkcxs.App;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.dialog.PromptDialog;
import com.valrimex.xkkcxs.dialog.RecentTaskLockPromptDialog;
import com.valrimex.xkkcxs.event.HideAdEvent;
import com.valrimex.xkkcxs.event.MainCheckPermissionsEvent;
import com.valrimex.xkkcxs.event.MainPermissionsGrantedCallbackEvent;
import com.valrimex.xkkcxs.event.OriginAppListCallbackEvent;
import com.valrimex.xkkcxs.event.PermissionCheckEvent;
import com.valrimex.xkkcxs.event.QueryAllPackagesEvent;
import com.valrimex.xkkcxs.event.SystemAppListCallbackEvent;
import com.valrimex.xkkcxs.fragment.AppFragment;
import com.valrimex.xkkcxs.fragment.SettingFragment;
import com.valrimex.xkkcxs.receiver.DigitReceiver;
import com.valrimex.xkkcxs.receiver.GestureReceiver;
import com.leon.base.ad.AdChaPingUtils;
import com.leon.base.adapter.ViewPagerAdapter;
import com.leon.base.base.BaseApp;
import com.leon.base.base.BaseResult;
import com.leon.base.event.MarketCommentAdConfigEvent;
import com.leon.base.event.MarketCommentRemoveAdEvent;
import com.leon.base.listener.OnHttpListener;
import com.leon.base.model.AppLock;
import com.leon.base.utils.GsonUtil;
import com.leon.base.utils.HttpUtils;
import com.leon.base.utils.MarketCommentUtils;
import com.leon.base.utils.SPUtils;
import com.leon.base.utils.Utils;
import com.leon.base.widget.DragMenuView;
import com.leon.base.widget.MyToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppBaseMain2Activity {

    @BindView(R.id.view_pager)
    ViewPager view_pager;

    @BindView(R.id.app_iv)
    ImageView app_iv;

    @BindView(R.id.app_tv)
    TextView app_tv;

    @BindView(R.id.setting_iv)
    ImageView setting_iv;

    @BindView(R.id.setting_tv)
    TextView setting_tv;

    @BindView(R.id.ad_layout)
    FrameLayout ad_layout;

    @BindView(R.id.float_menu)
    DragMenuView float_menu;

    /**
     * Pager positions follow this list's order: 0 is AppFragment and 1 is SettingFragment, and
     * appClick, settingClick and menuChange all depend on that order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    private ViewPagerAdapter adapter;

    private PromptDialog promptDialog;

    private RecentTaskLockPromptDialog recentTaskLockPromptDialog;

    /**
     * Set once the recent-task prompt has been shown, so onResume shows it at most once per
     * activity instance.
     */
    private boolean isShowRecentTaskPrompt;

    /**
     * Kept in a field so sceneSaveSuccess can tell the settings page to hide its ad.
     */
    private SettingFragment settingFragment;

    private DigitReceiver digitReceiver;

    private GestureReceiver gestureReceiver;

    /**
     * Created during construction, so the no-argument Handler binds to the constructing thread's
     * Looper, which for an activity is the main thread.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    protected void initDialogs() {
        super.initDialogs();
        // The two list callbacks below recreate promptDialog if it is null.
        promptDialog = new PromptDialog(MainActivity.this);
        recentTaskLockPromptDialog = new RecentTaskLockPromptDialog(MainActivity.this);
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Must run before any @BindView field is touched, including those used further down in
        // this method.
        ButterKnife.bind(this);

        // Both receivers are registered once here and unregistered in onDestroy; the pair must
        // stay balanced or unregisterReceiver throws.
        registerDigitReceiver();
        registerGestureReceiver();

        fragmentList.add(new AppFragment());
        settingFragment = new SettingFragment();
        fragmentList.add(settingFragment);
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        view_pager.setAdapter(adapter);
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab bar in step with swipes as well as with the tab clicks.
                menuChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Hands the banner container to the base class.
        setAdLayout(ad_layout);

        float_menu.setOnClickListener(new DragMenuView.OnClickListener() {
            @Override
            public void onClick(int x, int y) {
                marketComment();
            }
        });

        // Shown only when the float scene status is 1 and no comment is recorded: status 1 with
        // commented false gives VISIBLE, while status 0 or commented true gives GONE.
        float_menu.setVisibility(SPUtils.getInstance(this).getAdSceneFloatStatus() == 1 && !SPUtils.getInstance(this).getMarketCommented() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void shieldCloseAd() {
        ad_layout.setVisibility(View.GONE);
        float_menu.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when the user has refused the prompt, as stored in preferences, or when this
        // instance has already shown it.
        if (!isShowRecentTaskPrompt && !SPUtils.getInstance(this).getRecentTaskLockPromptRefuse()) {
            recentTaskLockPromptDialog.show();
            isShowRecentTaskPrompt = true;
        }


        // Checked on every resume, so returning from the comment flow after a recorded comment
        // hides both ad views.
        if (SPUtils.getInstance(this).getMarketCommented()) {
            ad_layout.setVisibility(View.GONE);
            float_menu.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the instances stored by the register methods.
        unregisterReceiver(digitReceiver);
        unregisterReceiver(gestureReceiver);
    }

    @OnClick(R.id.app_layout)
    public void appClick() {
        view_pager.setCurrentItem(0);
    }

    @OnClick(R.id.setting_layout)
    public void settingClick() {
        view_pager.setCurrentItem(1);
    }

    /**
     * Resets both tabs to the normal icon and grey text, then highlights the tab at index; any
     * index other than 0 or 1 leaves both tabs normal.
     */
    private void menuChange(int index) {
        app_iv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_app_normal));
        app_tv.setTextColor(getResources().getColor(R.color.color_919191));
        setting_iv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_setting_normal));
        setting_tv.setTextColor(getResources().getColor(R.color.color_919191));
        switch (index) {
            case 0:
                app_iv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_app_selected));
                app_tv.setTextColor(getResources().getColor(R.color.color_8f5be8));
                break;
            case 1:
                setting_iv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_setting_selected));
                setting_tv.setTextColor(getResources().getColor(R.color.color_8f5be8));
                break;
        }
    }

    /**
     * Listens for the digit-check action. A new DigitReceiver instance is registered on each call;
     * onDestroy unregisters it.
     */
    private void registerDigitReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valrimex.xkkcxs.check.digit");
        digitReceiver = new DigitReceiver();
        registerReceiver(digitReceiver, intentFilter);
    }

    /**
     * Follows the same pattern as registerDigitReceiver for the gesture-check action: a new
     * instance on each call, unregistered in onDestroy.
     */
    private void registerGestureReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valrimex.xkkcxs.check.gesture");
        gestureReceiver = new GestureReceiver();
        registerReceiver(gestureReceiver, intentFilter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAllPackagesEvent(QueryAllPackagesEvent queryAllPackagesEvent) {
        Log.d("system_app_frg", "MainActivity queryAllPackagesEvent");
        queryAllPackages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainCheckPermissionsEvent(MainCheckPermissionsEvent mainCheckPermissionsEvent) {
        checkPermissions();
    }

    @Override
    protected void originAppListCallback(List<AppLock> appLockList) {
        // Reposts the list for subscribers, then shows promptDialog unless the app-level flag says
        // not to.
        EventBus.getDefault().post(new OriginAppListCallbackEvent(appLockList));

        if (!App.app.getPromptUnShow()) {
            if (promptDialog == null) {
                promptDialog = new PromptDialog(MainActivity.this);
            }
            promptDialog.show();
        }
    }

    @Override
    protected void systemAppListCallback(List<AppLock> systemAppList) {
        Log.d("system_app_frg", "MainActivity systemAppListCallback");
        // Follows the same steps as originAppListCallback, but posts the system app list.
        EventBus.getDefault().post(new SystemAppListCallbackEvent(systemAppList));

        if (!App.app.getPromptUnShow()) {
            if (promptDialog == null) {
                promptDialog = new PromptDialog(MainActivity.this);
            }
            promptDialog.show();
        }
    }

    @Override
    protected void permissionsGrantedCallback() {
        EventBus.getDefault().post(new MainPermissionsGrantedCallbackEvent());
    }

    private void marketComment() {

        // The praise text is copied to the clipboard and a toast is shown only when the stored
        // text is non-empty.
        if (!TextUtils.isEmpty(SPUtils.getInstance(this).getMarketCommentPraise())) {
            Utils.getInstance().copy(SPUtils.getInstance(this).getMarketCommentPraise(), this);
            MyToast.show(this, "已为您复制简便评论，粘贴即可使用");
        }

        // Set before leaving so that onActivityResult can tell the return came from the floating
        // menu.
        SPUtils.getInstance(this).setMarketCommentFloatJumping(true);
        MarketCommentUtils.getInstance().marketComment(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("market_comment", "MainActivity onActivityResult requestCode " + requestCode);

        // A result with request code 1001 or 1002 reaches marketCommentCallback only when the jump
        // flag is set and the float scene status is 1; code 1001 with status 0 does nothing here.
        if (requestCode == 1001 || requestCode == 1002) {
            if (SPUtils.getInstance(this).getMarketCommentFloatJumping()) {
                if (SPUtils.getInstance(this).getAdSceneFloatStatus() == 1) {
                    marketCommentCallback();
                }
            }
        }

        // Request codes 77776 to 77779 post a PermissionCheckEvent, independently of the comment
        // check above.
        switch (requestCode) {
            case 77776:
            case 77777:
            case 77778:
            case 77779:
                EventBus.getDefault().post(new PermissionCheckEvent());
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marketCommentAdConfigEvent(MarketCommentAdConfigEvent marketCommentAdConfigEvent) {
        Log.d("market_comment_aty", "评论去广告成功，再次请求广告配置成功，关闭页面");
        // Runs once the ad config has been fetched again, which sceneSave's success path requests;
        // it broadcasts the remove-ad event and clears the showing flag.
        EventBus.getDefault().post(new MarketCommentRemoveAdEvent());
        SPUtils.getInstance(this).setMarketCommentShowing(false);
    }

    private void marketCommentCallback() {
        if (SPUtils.getInstance(this).getMarketCommentFloatJumping()) {
            // Clears the flag first, so a second result for the same jump does nothing.
            SPUtils.getInstance(this).setMarketCommentFloatJumping(false);

            String lowerCase = Build.BRAND.toLowerCase(Locale.ROOT);
            Log.d("market_comment_aty", "lowerCase " + lowerCase);

            // For the four listed brands, sceneSave runs only when getMarketCommentTime is true,
            // and otherwise a toast says no comment was given; all other brands go to sceneSave at
            // once.
            if (lowerCase.equals("xiaomi") || lowerCase.equals("redmi") || lowerCase.equals("huawei") || lowerCase.equals("honor")) {
                Log.d("market_comment_aty", "time " + SPUtils.getInstance(this).getMarketCommentTime());
                if (SPUtils.getInstance(this).getMarketCommentTime()) {
                    MyToast.show(this, "领取成功，已为您去除广告" + SPUtils.getInstance(this).getMarketCommentBenefit() + "小时~");
                    sceneSave();
                } else {
                    MyToast.show(this, "还没有给好评哦!");
                }
            } else {
                sceneSave();
            }
        }
    }

    private void sceneSave() {
        // Sends the stored float scene id and hands every outcome to myHandler as a message: what
        // 1 on success, and what 0 with a String in obj on failure.
        HttpUtils.getInstance().sceneSave(this, SPUtils.getInstance(this).getAdSceneFloatId(), new OnHttpListener() {
            @Override
            public void onSuccess(String data) {
                BaseResult baseResult = GsonUtil.stringToObject(data, BaseResult.class);
                if (baseResult != null) {
                    // Code 0 marks the comment as done and refreshes the ad config; a non-zero
                    // code forwards the server's message, and a null parse result sends a fixed
                    // error text.
                    if (baseResult.getCode() == 0) {
                        SPUtils.getInstance(MainActivity.this).setMarketCommented(true);
                        HttpUtils.getInstance().adConfig(MainActivity.this);
                        myHandler.obtainMessage(1).sendToTarget();
                    } else {
                        Message msg = myHandler.obtainMessage(0);
                        msg.obj = baseResult.getMsg();
                        msg.sendToTarget();
                    }
                } else {
                    Message msg = myHandler.obtainMessage(0);
                    msg.obj = "服务器错误";
                    msg.sendToTarget();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Message msg = myHandler.obtainMessage(0);
                // The throwable's string form becomes the toast text.
                msg.obj = throwable.toString();
                msg.sendToTarget();
            }
        });
    }

    private void sceneSaveSuccess() {
        // Tears down the interstitial helper, finishes the ad activity and hides every ad view
        // that this screen controls.
        AdChaPingUtils.getInstance().onDestory();
        BaseApp.app.finishAdActivity();
        settingFragment.hideAd();
        ad_layout.setVisibility(View.GONE);
        float_menu.setVisibility(View.GONE);
    }

    private void sceneSaveError(String error) {
        MyToast.show(this, error);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideAdEvent(HideAdEvent hideAdEvent) {
        // Hides the same two views as shieldCloseAd when any publisher posts the event.
        Log.d("market_comment", "MainActivity hideAdEvent");
        ad_layout.setVisibility(View.GONE);
        float_menu.setVisibility(View.GONE);
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity in memory.
     */
    private static class MyHandler extends Handler {
        WeakReference<MainActivity> weakReference;

        public MyHandler(MainActivity mainActivity) {
            weakReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            MainActivity mainActivity = weakReference.get();
            // The activity may be gone once the work finishes; then nothing is left to update.
            if (mainActivity == null) return;
            // what 0 casts obj to String for the error toast, what 1 runs sceneSaveSuccess, and
            // any other value is ignored.
            switch (msg.what) {
                case 0://失败
                    mainActivity.sceneSaveError((String) msg.obj);
                    break;
                case 1://成功
                    mainActivity.sceneSaveSuccess();
                    break;
            }
        }
    }
}
