/*
 * Lets the user choose digit or gesture locking and set a new password by entering it twice. Both
 * lock views feed onPassword, which keeps the first entry in firstPassword and compares the second
 * entry against it. selectModel switches the visible view and drops any pending first entry, so
 * changing mode partway through restarts the two-step flow. On a match, the mode and that mode's
 * password are written to PasswordUtils and the screen closes.
 */
package com.valrimex.xkkcxs.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.utils.PasswordUtils;
import com.valrimex.xkkcxs.widget.DigitLockView;
import com.leon.base.base.BaseActivity;
import com.leon.base.widget.MyToast;
import com.wangnan.library.GestureLockView;
import com.wangnan.library.listener.OnGestureLockListener;

/**
 * Sets the lock mode and its password: pick digit or gesture, enter the password, then the same
 * again to confirm. A mismatch starts over.
 */
public class PrivacySettingActivity extends BaseActivity {

    private TextView digit_tv, gesture_tv, hint_tv;
    private DigitLockView digit_lock_view;
    private GestureLockView gesture_lock_view;
    /**
     * Holds the mode being set, either PasswordUtils.MODEL_DIGIT or MODEL_GESTURE. onPassword
     * reads it to choose which password store to write and which view shows the error.
     */
    private int model;
    /**
     * The first entry, waiting for its confirmation; null when none.
     */
    private String firstPassword;

    @Override
    protected int getViewId() {
        return R.layout.activity_privacy_setting;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.title_tv)).setText("隐私设置");
        digit_tv = findViewById(R.id.digit_tv);
        gesture_tv = findViewById(R.id.gesture_tv);
        hint_tv = findViewById(R.id.hint_tv);
        digit_lock_view = findViewById(R.id.digit_lock_view);
        gesture_lock_view = findViewById(R.id.gesture_lock_view);
        digit_tv.setOnClickListener(v -> selectModel(PasswordUtils.MODEL_DIGIT));
        gesture_tv.setOnClickListener(v -> selectModel(PasswordUtils.MODEL_GESTURE));
        digit_lock_view.setOnDigitLockViewListener(this::onPassword);
        gesture_lock_view.setGestureLockListener(new OnGestureLockListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(String password) {

            }

            @Override
            public void onComplete(String password) {
                onPassword(password);
            }
        });
        // Opens on the stored mode, digit when none is set.
        selectModel(PasswordUtils.getInstance().getPasswordModel() == PasswordUtils.MODEL_GESTURE ? PasswordUtils.MODEL_GESTURE : PasswordUtils.MODEL_DIGIT);
    }

    /**
     * Shows one lock view and hides the other, colours the chosen tab and resets the hint.
     * Clearing firstPassword means a PIN can never be confirmed against a gesture entered before
     * the switch.
     */
    private void selectModel(int model) {
        this.model = model;
        firstPassword = null;
        boolean digit = model == PasswordUtils.MODEL_DIGIT;
        digit_lock_view.setVisibility(digit ? View.VISIBLE : View.GONE);
        gesture_lock_view.setVisibility(digit ? View.GONE : View.VISIBLE);
        digit_tv.setTextColor(ContextCompat.getColor(this, digit ? R.color.color_8f5be8 : R.color.color_919191));
        gesture_tv.setTextColor(ContextCompat.getColor(this, digit ? R.color.color_919191 : R.color.color_8f5be8));
        hint_tv.setText(digit ? "请输入4位数字密码" : "请绘制手势密码");
    }

    /**
     * The first call stores the entry, and the second call either saves or resets. Example in
     * digit mode: 1234 then 1234 saves the mode and the digit password and finishes. 1234 then
     * 4321 clears firstPassword, so the next entry counts as a new first entry.
     */
    private void onPassword(String password) {
        if (firstPassword == null) {
            firstPassword = password;
            hint_tv.setText("请再次输入，确认密码");
        } else if (firstPassword.equals(password)) {
            // The mode is saved together with only that mode's password. The other mode's stored
            // password is not touched here.
            PasswordUtils.getInstance().setPasswordModel(model);
            if (model == PasswordUtils.MODEL_DIGIT) {
                PasswordUtils.getInstance().setDigitPassword(password);
            } else {
                PasswordUtils.getInstance().setGesturePassword(password);
            }
            MyToast.show(this, "密码设置成功");
            finish();
        } else {
            firstPassword = null;
            hint_tv.setText("两次输入不一致，请重新设置");
            if (model == PasswordUtils.MODEL_DIGIT) {
                // DigitLockView has already emptied its own input on the fourth digit, so only the
                // red error state needs showing.
                digit_lock_view.onShowErrorStatus(500);
            } else {
                gesture_lock_view.showErrorStatus(500L);
            }
        }
    }
}
