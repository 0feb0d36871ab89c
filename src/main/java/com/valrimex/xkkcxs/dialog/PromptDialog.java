package com.valrimex.xkkcxs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.valrimex.xkkcxs.R;
import com.leon.base.utils.SPUtils;

/**
 * Tells the user the app list is ready and how to lock an app. "不再提示" stores the flag that
 * App.getPromptUnShow() reads, so it stops showing.
 */
public class PromptDialog extends Dialog {

    public PromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.confirm_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            SPUtils.getInstance(getContext()).setPromptUnShow(true);
            dismiss();
        });
    }
}
