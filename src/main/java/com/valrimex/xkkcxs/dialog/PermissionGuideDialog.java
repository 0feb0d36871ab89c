package com.valrimex.xkkcxs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.listener.OnPermissionGuideListener;

/**
 * Tells the user what to switch on in the settings page that follows. However it closes, it
 * reports the stored code to OnPermissionGuideListener.onDismiss, which opens that page.
 */
public class PermissionGuideDialog extends Dialog {

    private final TextView content_tv;
    private int permissionCode;

    public PermissionGuideDialog(Context context, OnPermissionGuideListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_guide);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content_tv = findViewById(R.id.content_tv);
        findViewById(R.id.confirm_tv).setOnClickListener(v -> dismiss());
        setOnDismissListener(dialog -> listener.onDismiss(permissionCode));
    }

    public void setPermissionCode(int permissionCode) {
        this.permissionCode = permissionCode;
        content_tv.setText("在接下来的页面中找到本应用，开启「" + HomePermissionDialog.name(permissionCode) + "」权限后返回");
    }
}
