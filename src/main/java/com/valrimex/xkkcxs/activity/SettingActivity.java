/*
 * Hosts SettingFragment in fragment_container beneath a back button. All settings behaviour lives
 * in the fragment.
 */
package com.valrimex.xkkcxs.activity;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.fragment.SettingFragment;
import com.leon.base.base.BaseActivity;

/**
 * HomeActivity's settings: the settings page of SettingFragment under a back button.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        // replace, not add, means a second run leaves one fragment in the container rather than
        // two.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingFragment()).commit();
    }
}
