/*
 * Binds PDFActivity's title text and PDF view from a root view and routes the back button to
 * backClick, with rapid repeat taps dropped by DebouncingOnClickListener. The one-argument
 * constructor uses the window's decor view as the root, and a missing id or a wrong view type
 * fails at once. unbind clears the fields and the listener and throws if called a second time.
 */
package com.valrimex.xkkcxs.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.widget.pdfview.PDFView;

public class PDFActivity_ViewBinding implements Unbinder {
  private PDFActivity target;

  private View backIv;

  @UiThread
  public PDFActivity_ViewBinding(PDFActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PDFActivity_ViewBinding(final PDFActivity target, View source) {
    this.target = target;

    View view;
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'backClick'");
    backIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PDFActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_tv = null;
    target.pdfView = null;

    // Removes the click listener so the button no longer holds the activity.
    backIv.setOnClickListener(null);
    backIv = null;
  }
}
