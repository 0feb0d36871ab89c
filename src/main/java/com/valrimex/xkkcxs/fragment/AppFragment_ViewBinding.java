/*
 * Fills AppFragment's three view fields from the given root view by id and clears them again on
 * unbind. findRequiredViewAsType fails with an error naming the field if a view is missing or has
 * the wrong class. unbind works only once, because a second call finds target already null and
 * throws.
 */
package com.valrimex.xkkcxs.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrimex.xkkcxs.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class AppFragment_ViewBinding implements Unbinder {
  private AppFragment target;

  public AppFragment_ViewBinding(AppFragment target, View source) {
    this.target = target;

    target.magic_indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magic_indicator'", MagicIndicator.class);
    target.view_pager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'view_pager'", ViewPager.class);
    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local so the fragment's fields can still be cleared after this.target is
    // set to null.
    AppFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.magic_indicator = null;
    target.view_pager = null;
    target.ad_layout = null;
  }
}
