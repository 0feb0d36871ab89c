package com.valrimex.xkkcxs.activity;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.utils.PasswordUtils;
import com.valrimex.xkkcxs.widget.DigitLockView;

/**
 * Asks for the digit password before the locked app in the "pkg_name" extra can be used; the
 * activity form of WindowDigitService's overlay.
 */
public class CheckPwdDigitActivity extends CheckPwdActivity {

    private DigitLockView digit_lock_view;

    @Override
    protected int getViewId() {
        return R.layout.window_cover_digit;
    }

    @Override
    protected void initViews() {
        super.initViews();
        digit_lock_view = findViewById(R.id.digit_lock_view);
        digit_lock_view.setOnDigitLockViewListener(password -> {
            if (!check(password, PasswordUtils.getInstance().getDigitPassword())) {
                digit_lock_view.onShowErrorStatus(500);
            }
        });
    }
}
