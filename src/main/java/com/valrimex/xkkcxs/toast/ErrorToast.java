/*
 * Shows an error message in a custom toast view centred on the screen. The short and long variants
 * both go through one private method, which swaps a null or empty text for a fixed placeholder
 * message.
 */
package com.valrimex.xkkcxs.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valrimex.xkkcxs.R;

public class ErrorToast {
    public static void show(Context context, String text) {
        show(context,text, Toast.LENGTH_SHORT);
    }
    public static void showLong(Context context, String text) {
        show(context,text, Toast.LENGTH_LONG);
    }
    private static void show(Context context, String text, int duration) {
        // TextUtils.isEmpty treats null and "" alike, so the label is never left blank.
        if (TextUtils.isEmpty(text)) {
            text = "吐司消息为空";
        }
        View view = LayoutInflater.from(context).inflate(R.layout.widget_toast_error, null);
        ((TextView) view.findViewById(R.id.toast_tv)).setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }
}
