/*
 * Shows the fixed success layout as a short toast near the bottom of the screen; no text is passed
 * in, so the message comes only from that layout.
 */
package com.valrimex.xkkcxs.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.valrimex.xkkcxs.R;

public class SuccessToast {
    public static void show(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.widget_toast_success, null);

        Toast toast = new Toast(context);
        // getDimension returns pixels as a float; the cast truncates it to whole pixels for the y
        // offset.
        toast.setGravity(Gravity.BOTTOM, 0, (int) (context.getResources().getDimension(R.dimen.dp_40)));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
