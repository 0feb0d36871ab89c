/*
 * Builds a settings screen whose rows toggle a stored recommendation switch, open other screens,
 * fetch remote policy pages or help files, and run a review-for-ad-removal flow. The FAQ and video
 * rows store a choice in pdf_type and start a request. The result arrives later as a SysPdfEvent
 * on the main thread, and pdf_type then decides which file extension to search for and which
 * screen to open. The review flow sets a jump flag in SPUtils before leaving for the store, and
 * onResume or onActivityResult later call marketCommentCallback to finish it. Network results from
 * sceneSave are passed through MyHandler, so the success and error handling run on the handler's
 * thread.
 */
package com.valrimex.xkkcxs.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.activity.AboutUsActivity;
import com.valrimex.xkkcxs.activity.PDFActivity;
import com.valrimex.xkkcxs.activity.PrivacySettingActivity;
import com.valrimex.xkkcxs.activity.VideoActivity;
import com.valrimex.xkkcxs.dialog.RateAppDialog;
import com.valrimex.xkkcxs.event.HideAdEvent;
import com.valrimex.xkkcxs.listener.OnRateAppListener;
import com.leon.base.activity.FeedbackActivity;
import com.leon.base.activity.WebActivity;
import com.leon.base.ad.AdChaPingUtils;
import com.leon.base.ad.AdXinXiLiuUtils;
import com.leon.base.base.BaseApp;
import com.leon.base.base.BaseFragment;
import com.leon.base.base.BaseResult;
import com.leon.base.dialog.LoadingDialog;
import com.leon.base.event.MarketCommentAdConfigEvent;
import com.leon.base.event.MarketCommentRemoveAdEvent;
import com.leon.base.event.ProxyEvent;
import com.leon.base.event.SysPdfEvent;
import com.leon.base.listener.OnHttpListener;
import com.leon.base.model.SysPdf;
import com.leon.base.utils.AppUtils;
import com.leon.base.utils.GsonUtil;
import com.leon.base.utils.HttpUtils;
import com.leon.base.utils.MarketCommentUtils;
import com.leon.base.utils.SPUtils;
import com.leon.base.utils.Utils;
import com.leon.base.widget.MyToast;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends BaseFragment {
    @BindView(R.id.switch_iv)
    ImageView switch_iv;
    @BindView(R.id.ad_layout)
    FrameLayout ad_layout;
    @BindView(R.id.pingjia_layout)
    LinearLayout pingjia_layout;
    @BindView(R.id.pingjia_line)
    View pingjia_line;

    private RateAppDialog rateAppDialog;
    /**
     * Shown by each of the four policy-row clicks and dismissed in proxyEvent, whether or not that
     * request succeeded.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int getViewId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initDialogs() {
        // When the user confirms in this dialog, pingJiaApp is called with the fragment's context.
        rateAppDialog = new RateAppDialog(getContext(), new OnRateAppListener() {
            @Override
            public void onRateApp() {
                Utils.getInstance().pingJiaApp(getContext());
            }
        });

        loadingDialog = new LoadingDialog(getContext());
    }

    @Override
    protected void initViews() {
        // Binding has to come first, because switch_iv and ad_layout stay null until ButterKnife
        // fills them in below.
        ButterKnife.bind(this, getFragmentView());

        switchStatus();

        // The feed ad is loaded only when the stored setting allows it and the user has not
        // already earned ad removal through a review.
        if (SPUtils.getInstance(getContext()).getSettingAdShow() && !SPUtils.getInstance(getContext()).getMarketCommented()) {
            AdXinXiLiuUtils.getInstance().showAd(getActivity(), SPUtils.getInstance(getContext()).getSettingAdId(), ad_layout);
        }
    }
    @Override
    protected void shieldCloseAd(){
        // Hides the whole ad container rather than removing the ad inside it.
        ad_layout.setVisibility(View.GONE);
    }

    /**
     * 推荐设置
     */
    @OnClick(R.id.switch_iv)
    public void switchClick() {
        // Flips the stored flag first and then redraws from storage, so the icon always shows the
        // value that was actually saved.
        SPUtils.getInstance(getContext()).setRecommendSwitch(!SPUtils.getInstance(getContext()).getRecommendSwitch());

        switchStatus();
    }

    private void switchStatus() {
        // Open icon when the stored switch is true, closed icon otherwise.
        switch_iv.setImageDrawable(getResources().getDrawable(SPUtils.getInstance(getContext()).getRecommendSwitch() ? R.mipmap.switch_open : R.mipmap.switch_close));
    }

    /**
     * 隐私设置
     */
    @OnClick(R.id.privacy_setting_layout)
    public void privacySettingClick() {
        startActivity(PrivacySettingActivity.class);
    }
    /**
     * Holds 0 until a row is tapped, 1 after the FAQ row and 2 after the video row, and is read
     * only when the SysPdfEvent arrives. A second tap before the reply overwrites it, so the reply
     * is handled for whichever row was tapped last.
     */
    private int pdf_type;

    /**
     * 常见问题
     */
    @OnClick(R.id.faq_layout)
    public void faqClick() {
        pdf_type = 1;
        // Nothing is returned here; the list comes back through sysPdfEvent.
        HttpUtils.getInstance().sysPdf(getContext());
    }

    /**
     * 视频
     */
    @OnClick(R.id.video_layout)
    public void videoClick() {
        pdf_type = 2;
        HttpUtils.getInstance().sysPdf(getContext());
    }

    /**
     * 隐私政策
     */
    @OnClick(R.id.yinsi_layout)
    public void yinsiClick() {
        // The dialog stays up until a ProxyEvent arrives.
        loadingDialog.show();
        AppUtils.getInstance().yinSiZhengCe(getContext());
    }

    /**
     * 用户协议
     */
    @OnClick(R.id.yonghu_layout)
    public void yonghuClick() {
        loadingDialog.show();
        AppUtils.getInstance().yongHuXieYi(getContext());
    }

    /**
     * 第三方SDK列表
     */
    @OnClick(R.id.sdk_layout)
    public void sdkClick() {
        loadingDialog.show();
        AppUtils.getInstance().sdkList(getContext());
    }

    /**
     * 共享清单
     */
    @OnClick(R.id.qingdan_layout)
    public void qingdanClick() {
        loadingDialog.show();
        AppUtils.getInstance().gongXiangQingDan(getContext());
    }

    /**
     * 反馈
     */
    @OnClick(R.id.fankui_layout)
    public void fankuiClick() {
        startActivity(FeedbackActivity.class);
    }

    /**
     * 给个好评
     */
    @OnClick(R.id.pingjia_layout)
    public void pingjiaClick() {
        String contents = SPUtils.getInstance(getContext()).getMarketCommentPraise();
        // The stored praise text is copied to the clipboard only when it is non-empty, and a toast
        // tells the user it can be pasted.
        if (!TextUtils.isEmpty(contents)) {
            Utils.getInstance().copy(
                    SPUtils.getInstance(getContext()).getMarketCommentPraise(),
                    getContext()
            );
            MyToast.show(getContext(), "已为您复制简便评论，粘贴即可使用");
        }
        // Setting this before leaving for the store lets marketCommentCallback go ahead when the
        // user comes back; without it the callback returns at once.
        SPUtils.getInstance(getContext()).setMarketCommentFixedJumping(true);
        MarketCommentUtils.getInstance().marketComment(getActivity());
    }

    /**
     * 关于
     */
    @OnClick(R.id.guanyu_layout)
    public void guanyuClick() {
        startActivity(AboutUsActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void proxyEvent(ProxyEvent event) {
        loadingDialog.dismiss();
        Log.d("proxy_event", "title " + event.getTitle());

        if (event.isSuccess()) {
            Intent intent = new Intent(getContext(), WebActivity.class);
            intent.putExtra("title", event.getTitle());
            intent.putExtra("url", event.getUrl());
            // NEW_TASK lets the activity start from a plain context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else {
            MyToast.show(getContext(), event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sysPdfEvent(SysPdfEvent event) {
        // With pdf_type still 0 and a successful reply, neither branch matches and nothing opens.
        Log.d("sys_pdf", "pdf_type " + pdf_type);


        if (event.isSuccess()) {
            if (pdf_type == 1) {
                String title = null;
                String url = null;
                List<SysPdf> list = event.getList();
                // Every matching entry overwrites the previous one, so the last match wins. For
                // example, with [guide.pdf, Manual.PDF] the URL is Manual.PDF, because the
                // comparison is on the lowercased URL. If no entry matches, title and url are
                // still null when they are put in the intent.
                for (SysPdf sysPdf : list) {
                    if (sysPdf.getUrl().toLowerCase().endsWith(".pdf")) {
                        title = sysPdf.getName();
                        url = sysPdf.getUrl();
                    }
                }

                Intent intent = new Intent(getContext(), PDFActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else if (pdf_type == 2) {
                String title = null;
                String url = null;
                List<SysPdf> list = event.getList();
                for (SysPdf sysPdf : list) {
                    if (sysPdf.getUrl().toLowerCase().endsWith(".mp4")) {
                        title = sysPdf.getName();
                        url = sysPdf.getUrl();
                    }
                }

                Intent intent = new Intent(getContext(), VideoActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        } else {
            MyToast.show(getContext(), event.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The review row is hidden once the user has already reviewed, or when the fixed scene
        // status is 0.
        if (SPUtils.getInstance(getContext()).getMarketCommented() ||
                SPUtils.getInstance(getContext()).getAdSceneFixedStatus() == 0) {
            pingjia_layout.setVisibility(View.GONE);
            pingjia_line.setVisibility(View.GONE);
        }
        // When the status is 1, returning to this screen finishes the review flow. The callback
        // returns early unless the jump flag was set in pingjiaClick.
        if (SPUtils.getInstance(getContext()).getAdSceneFixedStatus() == 1) {
            marketCommentCallback();
        }
    }

    /**
     * 评论广告配置事件，通知去除广告
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void marketCommentAdConfigEvent(MarketCommentAdConfigEvent event) {
        Log.d("market_comment_aty", "评论去广告成功，再次请求广告配置成功，关闭页面");
        // Sends MarketCommentRemoveAdEvent on to other subscribers and clears the comment-showing
        // flag.
        EventBus.getDefault().post(new MarketCommentRemoveAdEvent());
        SPUtils.getInstance(getContext()).setMarketCommentShowing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("market_comment", "SettingFragment onActivityResult requestCode " + requestCode);

        // Runs only for these two request codes, and only when the jump flag is set and the scene
        // status is 1.
        if ((requestCode == 1001
                || requestCode == 1002
        ) && SPUtils.getInstance(getContext()).getMarketCommentFixedJumping() && SPUtils.getInstance(getContext()).getAdSceneFixedStatus() == 1) {
            marketCommentCallback();
        }
    }

    /**
     * Both onResume and onActivityResult can call this after one trip to the store.
     */
    public void marketCommentCallback() {
        Log.e("market_comment", "SettingFragment marketCommentCallback getMarketCommentFloatJumping " + SPUtils.getInstance(getContext()).getMarketCommentFloatJumping());

        // 不是跳转到评论，直接忽略
        if (!SPUtils.getInstance(getContext()).getMarketCommentFixedJumping()) {
            return;
        }

        // Clearing the flag before any other work makes a second call after the same trip return
        // at the guard above.
        SPUtils.getInstance(getContext()).setMarketCommentFixedJumping(false);

        // Locale.ROOT keeps the lowercasing independent of the device language.
        String lowerCase = Build.BRAND.toLowerCase(Locale.ROOT);
        Log.d("market_comment_aty", "lowerCase " + lowerCase);

        // For the four brands listed, ads are removed only when getMarketCommentTime reports true;
        // otherwise the user is told no review was seen. Every other brand goes straight to
        // sceneSave.
        if (lowerCase.equals("xiaomi") || lowerCase.equals("redmi") || lowerCase.equals("huawei") || lowerCase.equals("honor")) {
            Log.d("market_comment_aty", "time " + SPUtils.getInstance(getContext()).getMarketCommentTime());
            if (SPUtils.getInstance(getContext()).getMarketCommentTime()) {
                MyToast.show(getContext(), "领取成功，已为您去除广告" + SPUtils.getInstance(getContext()).getMarketCommentBenefit() + "小时~");
                sceneSave();
            } else {
                MyToast.show(getContext(), "还没有给好评哦!");
            }
        } else {
            sceneSave();
        }
    }

    private void sceneSave() {
        // Sends the stored scene id and maps the reply to handler messages. Code 0 sends what 1. A
        // non-zero code sends what 0 with the server's message. A reply that cannot be parsed
        // sends what 0 with fixed error text, and a network error sends what 0 with the
        // throwable's text.
        HttpUtils.getInstance().sceneSave(getContext(), SPUtils.getInstance(getContext()).getAdSceneFixedId(), new OnHttpListener() {
            @Override
            public void onSuccess(String response) {
                BaseResult baseResult = GsonUtil.stringToObject(response, BaseResult.class);
                if (baseResult != null) {
                    if (baseResult.getCode() == 0) {
                        // Storing this first means that later, onResume hides the review row and
                        // initViews skips the feed ad.
                        SPUtils.getInstance(getContext()).setMarketCommented(true);
                        // Asks for the ad configuration again now that the review has been
                        // recorded.
                        HttpUtils.getInstance().adConfig(getContext());
                        myHandler.obtainMessage(1).sendToTarget();
                    } else {
                        Message message = myHandler.obtainMessage(0);
                        message.obj = baseResult.getMsg();
                        message.sendToTarget();
                    }
                } else {
                    Message message = myHandler.obtainMessage(0);
                    message.obj = "服务器错误";
                    message.sendToTarget();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Message message = myHandler.obtainMessage(0);
                message.obj = throwable.toString();
                message.sendToTarget();
            }
        });
    }

    /**
     * Made when the fragment is constructed, so it uses the Looper of the thread that created the
     * fragment.
     */
    private MyHandler myHandler = new MyHandler(this);

    /**
     * Static, and holding the fragment only weakly, so queued messages do not keep the fragment
     * alive.
     */
    private static class MyHandler extends Handler {

        WeakReference<SettingFragment> weakReference;

        public MyHandler(SettingFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingFragment fragment = weakReference.get();

            // 0 carries an error string in obj; 1 signals success. Any other code is ignored.
            switch (msg.what) {
                case 0:
                    fragment.sceneSaveError((String) msg.obj);
                    break;
                case 1:
                    fragment.sceneSaveSuccess();
                    break;
            }

        }
    }

    /**
     * Posts HideAdEvent, hides the review row, tears down the interstitial ad helper and finishes
     * the app's ad activity.
     */
    private void sceneSaveSuccess() {
        Log.d("market_comment", "SettingFragment sceneSaveSuccess");
        EventBus.getDefault().post(new HideAdEvent());
        hideAd();
        AdChaPingUtils.getInstance().onDestory();
        BaseApp.app.finishAdActivity();
    }

    private void sceneSaveError(String message) {
        MyToast.show(getContext(), message);
    }
    /**
     * Hides only the review row and its divider line, not ad_layout.
     */
    public void hideAd(){
        pingjia_layout.setVisibility(View.GONE);
        pingjia_line.setVisibility(View.GONE);
    }
}
