/*
 * A two-button rating prompt. Confirm dismisses the dialog first and then calls the listener,
 * while cancel just dismisses without reporting anything.
 */
package com.valrimex.xkkcxs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.listener.OnRateAppListener;

/**
 * Asks the user to rate the app; confirming calls OnRateAppListener.onRateApp.
 */
public class RateAppDialog extends Dialog {

    public RateAppDialog(Context context, OnRateAppListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate_app);
        // A transparent window background lets only the layout's own drawn background show, with
        // no default dialog frame behind it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            dismiss();
            listener.onRateApp();
        });
        findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
    }
}
