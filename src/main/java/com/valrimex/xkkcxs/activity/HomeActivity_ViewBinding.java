/*
 * Binds HomeActivity's views by id into its fields and wires the taps on the app-list card and the
 * settings icon to appListClck and settingClick. unbind reverses this by clearing the fields and
 * listeners. The required-view lookups fail when an id is missing from the layout.
 */
package com.valrimex.xkkcxs.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrimex.xkkcxs.R;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    private View appListCvView;

    private View settingIvView;

    /**
     * With no source view given, lookups search the window's decor view, so the layout must
     * already be set.
     */
    public HomeActivity_ViewBinding(HomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;
        target.locked_rc = Utils.findRequiredViewAsType(source, R.id.locked_rc, "field 'locked_rc'", RecyclerView.class);
        target.unlock_rc = Utils.findRequiredViewAsType(source, R.id.unlock_rc, "field 'unlock_rc'", RecyclerView.class);
        // One lookup serves both as the bound field and as the click target; the view is kept so
        // that unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.app_list_cv, "field 'app_list_cv' and method 'appListClck'");
        target.app_list_cv = Utils.castView(view, R.id.app_list_cv, "field 'app_list_cv'", CardView.class);
        appListCvView = view;
        // The debouncing listener drops a click that arrives while another is still being handled,
        // so quick repeated taps run appListClck once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.appListClck();
            }
        });
        target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", FrameLayout.class);
        target.bottom_ad_layout = Utils.findRequiredViewAsType(source, R.id.bottom_ad_layout, "field 'bottom_ad_layout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.setting_iv, "method 'settingClick'");
        settingIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingClick();
            }
        });
    }

    /**
     * Can run only once: target is nulled first, so a second call throws IllegalStateException.
     */
    @Override
    public void unbind() {
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.locked_rc = null;
        target.unlock_rc = null;
        target.app_list_cv = null;
        target.ad_layout = null;
        target.bottom_ad_layout = null;

        appListCvView.setOnClickListener(null);
        appListCvView = null;
        settingIvView.setOnClickListener(null);
        settingIvView = null;
    }
}
