/*
 * Prompts for one missing permission at a time. setPermissionCode stores the code and fills the
 * message with that permission's name, and confirm closes the dialog and passes the stored code to
 * the listener. name() maps a code to a label by its offset from
 * CodeUtils.QUERY_ALL_PACKAGES_CODE, and PermissionGuideDialog uses the same lookup.
 */
package com.valrimex.xkkcxs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.listener.OnPermissionListener;
import com.valrimex.xkkcxs.utils.CodeUtils;

/**
 * Says which permission the next step needs; its button hands the stored code (3300-3305) to
 * OnPermissionListener.onRequest.
 */
public class HomePermissionDialog extends Dialog {

    /**
     * Permission names by code - CodeUtils.QUERY_ALL_PACKAGES_CODE.
     */
    static final String[] NAMES = {"读取应用列表", "应用使用情况", "悬浮窗", "电池优化", "自启动", "通知"};

    private final TextView content_tv;
    /**
     * Stays 0 until setPermissionCode runs. It must be set before show() for confirm to report a
     * real code.
     */
    private int permissionCode;

    public HomePermissionDialog(Context context, OnPermissionListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_home_permission);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        content_tv = findViewById(R.id.content_tv);
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dismiss();
            listener.onRequest(permissionCode);
        });
        findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
    }

    public void setPermissionCode(int permissionCode) {
        this.permissionCode = permissionCode;
        content_tv.setText("应用锁需要开启「" + name(permissionCode) + "」权限才能正常使用，是否去开启？");
    }

    static String name(int code) {
        // Example with codes 3300-3305: 3302 gives index 2, "悬浮窗". 3299 or 3306 fall outside the
        // array and get the generic "相关".
        int index = code - CodeUtils.QUERY_ALL_PACKAGES_CODE;
        return index >= 0 && index < NAMES.length ? NAMES[index] : "相关";
    }
}
