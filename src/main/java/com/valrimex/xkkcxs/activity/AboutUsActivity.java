/*
 * Inflates the about layout, makes the back button finish the screen, and fills in the app name
 * and the installed versionName.
 */
package com.valrimex.xkkcxs.activity;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.valrimex.xkkcxs.R;
import com.leon.base.base.BaseActivity;

/**
 * Shows the app's name and installed version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected int getViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.name_tv)).setText(R.string.app_name);
        String version = "";
        try {
            // If the lookup throws, version stays empty; a null versionName is also shown as empty
            // text.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.version_tv)).setText("版本号：" + (version == null ? "" : version));
    }
}
