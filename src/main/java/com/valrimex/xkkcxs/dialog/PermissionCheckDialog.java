/*
 * A two-button notice whose text the caller sets with setPermissionContent. Confirm dismisses it
 * and then calls the listener, while cancel only dismisses. Unlike the other permission dialogs it
 * stores no code, so the listener must know from its own context which permission is meant.
 */
package com.valrimex.xkkcxs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.listener.OnPermissionCheckListener;

/**
 * Shows why a permission is missing; confirming calls OnPermissionCheckListener.onPermissionCheck.
 */
public class PermissionCheckDialog extends Dialog {

    private final TextView content_tv;

    public PermissionCheckDialog(Context context, OnPermissionCheckListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_check);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content_tv = findViewById(R.id.content_tv);
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dismiss();
            // Runs after dismiss, so the listener acts with the dialog already closed.
            listener.onPermissionCheck();
        });
        findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
    }

    public void setPermissionContent(String content) {
        content_tv.setText(content);
    }
}
