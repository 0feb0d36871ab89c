/*
 * A confirm dialog built in code: a question text above right-aligned cancel and confirm buttons.
 * setCancelable(false) makes back and outside taps do nothing, so only a button can close it. Each
 * button dismisses first and then calls its listener method, so the listener always runs with the
 * dialog already gone.
 */
package com.leon.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leon.base.listener.OnYesNoListener;

/**
 * A question (setTitle) with 取消 / 确定; each button closes the dialog and tells the listener.
 */
public class YesNoDialog extends Dialog {
    private final TextView titleTv;

    /**
     * The listener is used without a null check inside both click handlers, so it must not be
     * null.
     */
    public YesNoDialog(Context context, OnYesNoListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleTv = new TextView(context);
        titleTv.setTextSize(16);
        titleTv.setPadding(0, 0, 0, pad);
        root.addView(titleTv);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Routes every setTitle call into the question text, because the window title was removed by
     * the no-title feature.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleTv.setText(title);
    }
}
