package com.valrimex.xkkcxs.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.event.HomeAtyBackEvent;
import com.valrimex.xkkcxs.utils.DrawableUtils;
import com.valrimex.xkkcxs.utils.VibratorUtils;
import com.leon.base.base.BaseActivity;
import com.leon.base.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * What the digit and gesture checks share: the icon of the locked app in the "pkg_name" extra,
 * the way out to the home screen, and letting the app through.
 */
public abstract class CheckPwdActivity extends BaseActivity {

    @Override
    protected void initViews() {
        showAppIcon();
        findViewById(R.id.exit_tv).setOnClickListener(v -> exitToHomeScreen());
    }

    /**
     * A match allows the check again, stores the unlock time and sends this app's task back so the
     * locked app shows. A mismatch vibrates; the caller shows its error state.
     */
    protected boolean check(String password, String stored) {
        if (password.equals(stored)) {
            SPUtils.getInstance(this).setCheckAppLock(true);
            SPUtils.getInstance(this).setLastDateTime(new Date().getTime());
            EventBus.getDefault().post(new HomeAtyBackEvent());
            moveTaskToBack(true);
            finish();
            return true;
        }
        VibratorUtils.getInstance().vibrate();
        return false;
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
