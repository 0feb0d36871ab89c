/*
 * Connects SettingFragment's annotated fields and click methods to the views under a given root
 * view. For each id it looks up a required view, casts it when a field of the fragment holds it,
 * and keeps it in a private field. It then sets a DebouncingOnClickListener that calls the
 * matching click method. unbind reverses this by clearing the target, nulling its four view fields
 * and removing each of the eleven listeners. A second unbind throws.
 */
package com.valrimex.xkkcxs.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrimex.xkkcxs.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that the bindings are already cleared.
   */
  private SettingFragment target;

  /**
   * Each of these eleven view fields is kept only so unbind can remove the click listener that was
   * set on it.
   */
  private View view7f080558;

  private View view7f080496;

  private View view7f0804a2;

  private View view7f08012f;

  private View view7f0805e3;

  private View view7f080600;

  private View view7f080601;

  private View view7f08050c;

  private View view7f0804ba;

  private View view7f08012e;

  private View view7f080151;

  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source. The description string names the field and method
    // so the error shows which binding failed.
    view = Utils.findRequiredView(source, R.id.switch_iv, "field 'switch_iv' and method 'switchClick'");
    target.switch_iv = Utils.castView(view, R.id.switch_iv, "field 'switch_iv'", ImageView.class);
    view7f080558 = view;
    // ButterKnife's debouncing listener ignores further clicks until its reset runs on the main
    // thread, so a quick double tap calls switchClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchClick();
      }
    });
    // There is no click handler for this view, so it needs only a typed lookup and is not kept for
    // unbind.
    target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.pingjia_layout, "field 'pingjia_layout' and method 'pingjiaClick'");
    target.pingjia_layout = Utils.castView(view, R.id.pingjia_layout, "field 'pingjia_layout'", LinearLayout.class);
    view7f080496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pingjiaClick();
      }
    });
    // Stored as a plain View, so no cast is needed.
    target.pingjia_line = Utils.findRequiredView(source, R.id.pingjia_line, "field 'pingjia_line'");
    // Views that have only a click method are not assigned to the fragment; they are kept here
    // just for unbind.
    view = Utils.findRequiredView(source, R.id.privacy_setting_layout, "method 'privacySettingClick'");
    view7f0804a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.privacySettingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.faq_layout, "method 'faqClick'");
    view7f08012f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faqClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_layout, "method 'videoClick'");
    view7f0805e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.yinsi_layout, "method 'yinsiClick'");
    view7f080600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yinsiClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.yonghu_layout, "method 'yonghuClick'");
    view7f080601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.yonghuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sdk_layout, "method 'sdkClick'");
    view7f08050c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sdkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.qingdan_layout, "method 'qingdanClick'");
    view7f0804ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qingdanClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fankui_layout, "method 'fankuiClick'");
    view7f08012e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fankuiClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.guanyu_layout, "method 'guanyuClick'");
    view7f080151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guanyuClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    // Guards against unbinding twice, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields stops it from holding views after its layout is torn down.
    target.switch_iv = null;
    target.ad_layout = null;
    target.pingjia_layout = null;
    target.pingjia_line = null;

    // Removing each listener drops the reference that the anonymous listeners hold to the
    // fragment.
    view7f080558.setOnClickListener(null);
    view7f080558 = null;
    view7f080496.setOnClickListener(null);
    view7f080496 = null;
    view7f0804a2.setOnClickListener(null);
    view7f0804a2 = null;
    view7f08012f.setOnClickListener(null);
    view7f08012f = null;
    view7f0805e3.setOnClickListener(null);
    view7f0805e3 = null;
    view7f080600.setOnClickListener(null);
    view7f080600 = null;
    view7f080601.setOnClickListener(null);
    view7f080601 = null;
    view7f08050c.setOnClickListener(null);
    view7f08050c = null;
    view7f0804ba.setOnClickListener(null);
    view7f0804ba = null;
    view7f08012e.setOnClickListener(null);
    view7f08012e = null;
    view7f080151.setOnClickListener(null);
    view7f080151 = null;
  }
}
