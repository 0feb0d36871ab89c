package com.leon.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.leon.base.base.BaseApp;

/**
 * A short toast, from any thread.
 */
public class MyToast {

    public static void show(Context context, String text) {
        Context c = context != null ? context : BaseApp.app;
        if (c == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(c, text, Toast.LENGTH_SHORT).show());
        }
    }
}
