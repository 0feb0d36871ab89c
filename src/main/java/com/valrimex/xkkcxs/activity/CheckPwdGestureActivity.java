package com.valrimex.xkkcxs.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.event.HomeAtyBackEvent;
import com.valrimex.xkkcxs.utils.DrawableUtils;
import com.valrimex.xkkcxs.utils.PasswordUtils;
import com.valrimex.xkkcxs.utils.VibratorUtils;
import com.leon.base.base.BaseActivity;
import com.leon.base.utils.SPUtils;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * Asks for the gesture password before the locked app in the "pkg_name" extra can be used; the
 * activity form of WindowGestureService's overlay.
 */
public class CheckPwdGestureActivity extends BaseActivity {

    private GestureLockView gesture_lock_view;

    @Override
    protected int getViewId() {
        return R.layout.window_cover_gesture;
    }

    @Override
    protected void initViews() {
        showAppIcon();
        gesture_lock_view = findViewById(R.id.gesture_lock_view);
        gesture_lock_view.setGestureLockListener(new OnGestureLockListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(String password) {

            }

            @Override
            public void onComplete(String password) {
                // A match allows the check again, stores the unlock time and sends this app's
                // task back so the locked app shows. A mismatch shows the error state and vibrates.
                if (password.equals(PasswordUtils.getInstance().getGesturePassword())) {
                    SPUtils.getInstance(CheckPwdGestureActivity.this).setCheckAppLock(true);
                    SPUtils.getInstance(CheckPwdGestureActivity.this).setLastDateTime(new Date().getTime());
                    EventBus.getDefault().post(new HomeAtyBackEvent());
                    moveTaskToBack(true);
                    finish();
                } else {
                    gesture_lock_view.showErrorStatus(500L);
                    VibratorUtils.getInstance().vibrate();
                }
            }
        });
        findViewById(R.id.exit_tv).setOnClickListener(v -> exitToHomeScreen());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reused through REORDER_TO_FRONT: the locked app may be another one now.
        setIntent(intent);
        showAppIcon();
    }

    private void showAppIcon() {
        Drawable drawable = DrawableUtils.getInstance().getAppIcon(getIntent().getStringExtra("pkg_name"));
        if (drawable != null) {
            ((ImageView) findViewById(R.id.icon_iv)).setImageDrawable(drawable);
        }
    }

    @Override
    public void onBackPressed() {
        exitToHomeScreen();
    }

    private void exitToHomeScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
