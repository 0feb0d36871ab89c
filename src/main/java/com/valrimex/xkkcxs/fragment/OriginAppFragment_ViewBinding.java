/*
 * Connects OriginAppFragment's four layout fields and its app_list_btn_tv click handler to views
 * found in the inflated layout, and clears them again in unbind. The constructor must run before
 * the fragment touches those fields, and unbind may run only once.
 */
package com.valrimex.xkkcxs.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrimex.xkkcxs.R;

public class OriginAppFragment_ViewBinding implements Unbinder {
  private OriginAppFragment target;

  /**
   * Keeps the clicked view so that unbind can detach its listener.
   */
  private View view7f08006e;

  @UiThread
  public OriginAppFragment_ViewBinding(final OriginAppFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // string names the field in that error.
    target.top_unselect_app_layout = Utils.findRequiredViewAsType(source, R.id.top_unselect_app_layout, "field 'top_unselect_app_layout'", LinearLayout.class);
    target.top_recycler_view = Utils.findRequiredViewAsType(source, R.id.top_recycler_view, "field 'top_recycler_view'", RecyclerView.class);
    target.bottom_unselect_app_layout = Utils.findRequiredViewAsType(source, R.id.bottom_unselect_app_layout, "field 'bottom_unselect_app_layout'", LinearLayout.class);
    target.bottom_recycler_view = Utils.findRequiredViewAsType(source, R.id.bottom_recycler_view, "field 'bottom_recycler_view'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.app_list_btn_tv, "method 'appListBtnClick'");
    view7f08006e = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before forwarding to appListBtnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.appListBtnClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    OriginAppFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_unselect_app_layout = null;
    target.top_recycler_view = null;
    target.bottom_unselect_app_layout = null;
    target.bottom_recycler_view = null;

    // Removes the listener so the view no longer holds a reference to the fragment.
    view7f08006e.setOnClickListener(null);
    view7f08006e = null;
  }
}
