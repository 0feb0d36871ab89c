/*
 * Shows a full-screen gesture-pattern overlay for the package in the pkg_name extra.
 * onStartCommand clears the SPUtils check flag and records the package before adding the window. A
 * pattern equal to the stored gesture password, or the exit button, sets the check flag true,
 * stores the time, removes the view and clears the window flag. Exit then opens the launcher,
 * where LockService rearms its jump flag for the next entry into a locked app.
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
import com.valrimex.xkkcxs.utils.DrawableUtils;
import com.valrimex.xkkcxs.utils.PasswordUtils;
import com.valrimex.xkkcxs.utils.VibratorUtils;
import com.leon.base.utils.SPUtils;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

import java.util.Date;

/**
 * Gesture-pattern overlay that LockService starts in mode 2, with the locked package passed in
 * pkg_name.
 */
public class WindowGestureService extends Service {

    /**
     * Uses the same log tag as WindowDigitService, so one filter on that tag shows messages from
     * both overlays.
     */
    private final String TAG = "digit_service";

    private WindowManager windowManager;
    private View windowView;
    private GestureLockView gesture_lock_view;
    private ImageView icon_iv;
    private TextView exit_tv;
    private String pkg_name = "";
    private Drawable drawable;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // While the flag is false, LockService's tick raises no further prompt. It returns to true
        // on a matching pattern, exit or a failed addView.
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
        // START_NOT_STICKY: a killed process does not bring this overlay back.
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
        // Marks the overlay as shown before the view exists; every exit path below sets this back
        // to false.
        SPUtils.getInstance(getApplicationContext()).setServiceWindowShow(true);
        Log.e(TAG, "----------------------------------------------> 弹出悬浮窗");
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowView = LayoutInflater.from(this).inflate(R.layout.window_cover_gesture, null);
        WindowManager.LayoutParams params;
        // The window type depends on the API level, as in the digit overlay, but the flags passed
        // to these constructors are overwritten below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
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
        // This assignment replaces the constructor flags, so the window is not FLAG_NOT_FOCUSABLE
        // and lays out full screen under a translucent status bar.
        params.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.gravity = Gravity.START | Gravity.TOP;
        icon_iv = windowView.findViewById(R.id.icon_iv);
        gesture_lock_view = windowView.findViewById(R.id.gesture_lock_view);
        gesture_lock_view.setGestureLockListener(new OnGestureLockListener() {
            // onStarted and onProgress are empty, so only a finished pattern is checked.
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(String password) {

            }

            @Override
            public void onComplete(String password) {
                // The finished pattern string is compared with the stored gesture password. A
                // mismatch shows the error state, vibrates and leaves the overlay up for another
                // attempt.
                if (password.equals(PasswordUtils.getInstance().getGesturePassword())) {
                    SPUtils.getInstance(getApplicationContext()).setCheckAppLock(true);
                    SPUtils.getInstance(getApplicationContext()).setLastDateTime(new Date().getTime());
                    windowManager.removeView(windowView);
                    SPUtils.getInstance(getApplicationContext()).setServiceWindowShow(false);
                } else {
                    gesture_lock_view.showErrorStatus(500L);
                    VibratorUtils.getInstance().vibrate();
                }
            }
        });
        exit_tv = windowView.findViewById(R.id.exit_tv);
        exit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Treated like success for the flags, then the user goes to the launcher instead
                // of the locked app.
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
     * The HOME intent needs FLAG_ACTIVITY_NEW_TASK because it is started from a Service, which has
     * no activity task.
     */
    private void exitToHomeScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
