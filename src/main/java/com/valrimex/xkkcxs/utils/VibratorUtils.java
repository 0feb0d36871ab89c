/*
 * Gives a single 300 ms vibration at default strength, fetching the system vibrator on first use
 * and reusing it afterwards.
 */
package com.valrimex.xkkcxs.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.valrimex.xkkcxs.App;

public class VibratorUtils {

    private Vibrator vibrator;
    private static VibratorUtils utils;

    public static VibratorUtils getInstance() {
        if (utils == null) {
            synchronized (VibratorUtils.class) {
                utils = new VibratorUtils();
            }
        }
        return utils;
    }

    public void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) App.app.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // API 26 and later take a VibrationEffect; older releases fall back to the deprecated
        // duration-only call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(300);
        }
    }
}
