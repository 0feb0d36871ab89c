package com.valrimex.xkkcxs.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valrimex.xkkcxs.R;

public class WindowUtils {

    private static WindowUtils utils;
    private static WindowManager mWindowManager;
    private static View mView;
    private static Context mContext;

    public static WindowUtils getInstance() {
        if (utils == null) {
            synchronized (WindowUtils.class) {
                utils = new WindowUtils();
            }
        }
        return utils;
    }

    /**
     * Adds a centered, wrap-content overlay inflated from window_cover_digit, in place of one
     * shown before. The manager and view stay in static fields so the window can be removed later.
     */
    public void showDigitWindow(Context context) {
        removeDigitWindow();
        // The application context is kept, not the caller's, so the static field does not hold on
        // to an activity.
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mView = LayoutInflater.from(mContext).inflate(R.layout.window_cover_digit, null);

        //windowLayoutParams
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Overlay window type (system alert below API 26); adding it requires the
        // draw-over-other-apps permission.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // Not focusable, so key input goes to the window behind it.
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        mWindowManager.addView(mView,layoutParams);
    }

    public void removeDigitWindow(){
        if (mView != null && mView.getParent() != null) {
            mWindowManager.removeViewImmediate(mView);
        }
    }
}
