package com.valrimex.xkkcxs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import butterknife.ButterKnife;

import com.valrimex.xkkcxs.R;
import com.leon.base.utils.SPUtils;

/**
 * Shows how to lock this app in the recent-tasks screen so the system does not clear it. The
 * refusing button stores the flag MainActivity reads, so the prompt never shows again.
 */
public class RecentTaskLockPromptDialog extends Dialog {

    public RecentTaskLockPromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recent_task_lock_prompt);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Binds left_btn / right_btn through RecentTaskLockPromptDialog_ViewBinding.
        ButterKnife.bind(this);
    }

    public void leftBtnClick() {
        SPUtils.getInstance(getContext()).setRecentTaskLockPromptRefuse(true);
        dismiss();
    }

    public void rightBtnClick() {
        dismiss();
    }
}
