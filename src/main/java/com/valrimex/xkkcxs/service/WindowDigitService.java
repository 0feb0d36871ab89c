/*
 * Covers the screen with an overlay that asks for the digit password of the package in the
 * pkg_name extra. onStartCommand clears the SPUtils check flag and stores the package before
 * building the window, so LockService, which needs that flag true, opens no other prompt
 * meanwhile. A correct password, or the exit button, sets the check flag true, stores the time,
 * removes the view and clears the window flag. Exit also opens the launcher, which in LockService
 * rearms the jump flag. onDestroy removes the view only if it is still attached.
 */
package com.valrimex.xkkcxs.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.listener.OnDigitLockViewListener;
import com.valrimex.xkkcxs.utils.DrawableUtils;
import com.valrimex.xkkcxs.utils.PasswordUtils;
import com.valrimex.xkkcxs.utils.VibratorUtils;
import com.valrimex.xkkcxs.widget.DigitLockView;
import com.leon.base.utils.SPUtils;

import java.util.Date;

/**
 * Full-screen overlay that asks for the digit password before the locked app can be used.
 */
public class WindowDigitService extends Service {

    private final String TAG = "digit_service";

    private WindowManager windowManager;
    private View windowView;
    private DigitLockView digit_lock_view;
    private ImageView icon_iv;
    private TextView exit_tv;
    /**
     * Replaced from the intent extra on each start command.
     */
    private String pkg_name = "";
    private Drawable drawable;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag becomes true again only after a correct password, exit or a failed addView, so
        // it stays false while this prompt is pending.
        SPUtils.getInstance(getApplicationContext()).setCheckAppLock(false);
        pkg_name = intent.getStringExtra("pkg_name");
        SPUtils.getInstance(getApplicationContext()).setLastPkgName(pkg_name);
        // showWindow builds the overlay on every API level (TYPE_PHONE below API 26).
        showWindow();
        // The icon is set only if the package has one.
        drawable = DrawableUtils.getInstance().getAppIcon(pkg_name);
        if (drawable != null && icon_iv != null) {
            icon_iv.setImageDrawable(drawable);
        }
        Log.d(TAG, "onStartCommand drawable");
        // START_NOT_STICKY: if the process is killed, the system does not restart this service, so
        // the overlay is not rebuilt.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e(TAG, "onStart");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
    }

    /**
     * 弹出悬浮窗
     */
    private void showWindow() {
        // The window flag is set true before the view is added. A correct password, exit or a
        // failed addView resets it to false.
        SPUtils.getInstance(getApplicationContext()).setServiceWindowShow(true);
        Log.e(TAG, "----------------------------------------------> 弹出悬浮窗");
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowView = LayoutInflater.from(this).inflate(R.layout.window_cover_digit, null);
        WindowManager.LayoutParams params;
        // API 26 and above require TYPE_APPLICATION_OVERLAY for app overlays, and older levels use
        // TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to the window behind, while touches on
        // the full-screen view still reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        }
        // Anchored top-left at MATCH_PARENT size, the overlay covers the whole screen.
        params.gravity = Gravity.START | Gravity.TOP;
        icon_iv = windowView.findViewById(R.id.icon_iv);
        digit_lock_view = windowView.findViewById(R.id.digit_lock_view);
        digit_lock_view.setOnDigitLockViewListener(new OnDigitLockViewListener() {
            @Override
            public void onComplete(String password) {
                // The entered string must equal the stored digit password exactly. A mismatch
                // shows the error state, vibrates and keeps the overlay up for another try.
                if (password.equals(PasswordUtils.getInstance().getDigitPassword())) {
                    SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                    SPUtils.getInstance(getApplicationContext()).setLastDateTime(new Date().getTime());
                    windowManager.removeView(windowView);
                    SPUtils.getInstance(getApplicationContext()).setServiceWindowShow(false);
                } else {
                    digit_lock_view.onShowErrorStatus(500);
                    VibratorUtils.getInstance().vibrate();
                }
            }
        });
        exit_tv = windowView.findViewById(R.id.exit_tv);
        exit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit counts as a finished check: the flags are reset as on success, but the user
                // is sent to the launcher instead of the locked app.
                SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                SPUtils.getInstance(getApplicationContext()).setLastDateTime(new Date().getTime());
                windowManager.removeView(windowView);
                SPUtils.getInstance(getApplicationContext()).setServiceWindowShow(false);
                exitToHomeScreen();
            }
        });
        try {
            // If addView fails, for example without overlay permission, no overlay is up: the check
            // flag is set back to true and the window flag to false, so the lock stays armed.
            windowManager.addView(windowView, params);
            Log.d(TAG, "windowManager.addView");
        } catch (Exception e) {
            e.printStackTrace();
            SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
            SPUtils.getInstance(getApplicationContext()).setServiceWindowShow(false);
        }
    }
    /**
     * Opens the launcher through ACTION_MAIN with CATEGORY_HOME. FLAG_ACTIVITY_NEW_TASK is
     * required because a Service has no task of its own to start an activity in.
     */
    private void exitToHomeScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The window is removed only if it is still added (a right PIN or exit removes it, and a
        // failed addView never added it).
        if (windowView != null && windowManager != null && windowView.getParent() != null) {
            windowManager.removeView(windowView);
        }
    }
}
