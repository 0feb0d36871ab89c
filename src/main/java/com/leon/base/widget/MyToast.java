/*
 * Shows a short toast directly on the main thread, or posts the same call to the main looper from
 * any other thread, because Toast needs a looper thread.
 */
package com.leon.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A short toast, from any thread.
 */
public class MyToast {

    public static void show(Context context, String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
        }
    }
}
