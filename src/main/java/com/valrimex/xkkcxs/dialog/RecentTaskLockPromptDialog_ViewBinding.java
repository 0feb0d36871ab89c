/*
 * Connects the dialog's left and right buttons to its leftBtnClick and rightBtnClick methods
 * through ButterKnife's debouncing click listeners, so a quick double tap does not fire twice. The
 * one-argument constructor finds both buttons under the dialog window's decor view, which means
 * the window must already exist. The two-argument constructor does the wiring.
 */
package com.valrimex.xkkcxs.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrimex.xkkcxs.R;

public class RecentTaskLockPromptDialog_ViewBinding implements Unbinder {
  private RecentTaskLockPromptDialog target;

  private View leftBtnView;

  private View rightBtnView;

  public RecentTaskLockPromptDialog_ViewBinding(RecentTaskLockPromptDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecentTaskLockPromptDialog_ViewBinding(final RecentTaskLockPromptDialog target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.left_btn, "method 'leftBtnClick'");
    leftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.leftBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_btn, "method 'rightBtnClick'");
    rightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target before the listeners are removed makes a second unbind call throw instead of
    // quietly running again. Removing the listeners means the views no longer call back into the
    // dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    leftBtnView.setOnClickListener(null);
    leftBtnView = null;
    rightBtnView.setOnClickListener(null);
    rightBtnView = null;
  }
}
