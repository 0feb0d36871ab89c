/*
 * Binds MainActivity's seven view fields and its two tab click handlers from a root view, and
 * clears them again in unbind. The one-argument constructor uses the window's decor view as the
 * root. Each required lookup fails at once if the id is missing or the view has the wrong type.
 * Clicks go through DebouncingOnClickListener, so rapid repeat taps are dropped.
 */
package com.valrimex.xkkcxs.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrimex.xkkcxs.R;
import com.leon.base.widget.DragMenuView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View appLayout;

  private View settingLayout;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.app_iv = Utils.findRequiredViewAsType(source, R.id.app_iv, "field 'app_iv'", ImageView.class);
    target.app_tv = Utils.findRequiredViewAsType(source, R.id.app_tv, "field 'app_tv'", TextView.class);
    target.setting_iv = Utils.findRequiredViewAsType(source, R.id.setting_iv, "field 'setting_iv'", ImageView.class);
    target.setting_tv = Utils.findRequiredViewAsType(source, R.id.setting_tv, "field 'setting_tv'", TextView.class);
    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", FrameLayout.class);
    target.float_menu = Utils.findRequiredViewAsType(source, R.id.float_menu, "field 'float_menu'", DragMenuView.class);
    view = Utils.findRequiredView(source, R.id.app_layout, "method 'appClick'");
    // Kept so that unbind can remove the listener it set.
    appLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.appClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout, "method 'settingClick'");
    settingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view_pager = null;
    target.app_iv = null;
    target.app_tv = null;
    target.setting_iv = null;
    target.setting_tv = null;
    target.ad_layout = null;
    target.float_menu = null;

    // Removes the listeners so the views no longer hold the activity through the click closures.
    appLayout.setOnClickListener(null);
    appLayout = null;
    settingLayout.setOnClickListener(null);
    settingLayout = null;
  }
}
