package com.leon.base.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.leon.base.shield.ShieldUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Activity base: sets the view from getViewId() (0 = none), then initDialogs(), initViews(), and
 * shieldCloseAd() when ads are shielded. Registers on EventBus only classes with @Subscribe methods.
 */
public class BaseActivity extends AppCompatActivity {
    private boolean eventBusRegistered;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getViewId() != 0) {
            setContentView(getViewId());
        }
        if (hasSubscriber(getClass(), BaseActivity.class)) {
            EventBus.getDefault().register(this);
            eventBusRegistered = true;
        }
        initDialogs();
        initViews();
        if (ShieldUtils.getInstance().getShieldCloseAd()) {
            shieldCloseAd();
        }
    }

    @Override
    protected void onDestroy() {
        if (eventBusRegistered) {
            EventBus.getDefault().unregister(this);
            eventBusRegistered = false;
        }
        super.onDestroy();
    }

    protected int getViewId() {
        return 0;
    }

    protected void initDialogs() {
    }

    protected void initViews() {
    }

    protected void shieldCloseAd() {
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * True when cls or one of its superclasses below base declares a @Subscribe method
     * (EventBus.register throws for classes without any).
     */
    static boolean hasSubscriber(Class<?> cls, Class<?> base) {
        for (Class<?> c = cls; c != null && c != base; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
