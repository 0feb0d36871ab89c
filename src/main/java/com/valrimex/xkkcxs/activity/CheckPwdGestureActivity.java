/*
 * Checks a drawn gesture against the stored gesture password, using CheckPwdActivity's flow with
 * the gesture cover layout swapped in. The gesture view reports each finished pattern to
 * onComplete. That pattern and PasswordUtils' stored gesture go to the inherited check, and only a
 * failed check is handled here.
 */
package com.valrimex.xkkcxs.activity;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.utils.PasswordUtils;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

/**
 * Asks for the gesture password before the locked app in the "pkg_name" extra can be used; the
 * activity form of WindowGestureService's overlay.
 */
public class CheckPwdGestureActivity extends CheckPwdActivity {

    private GestureLockView gesture_lock_view;

    @Override
    protected int getViewId() {
        return R.layout.window_cover_gesture;
    }

    @Override
    protected void initViews() {
        super.initViews();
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
                if (!check(password, PasswordUtils.getInstance().getGesturePassword())) {
                    // A false check keeps the screen up and shows the view's error state for 500
                    // ms. Nothing else happens here on a true result.
                    gesture_lock_view.showErrorStatus(500L);
                }
            }
        });
    }
}
