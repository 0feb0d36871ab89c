/*
 * Stores the lock mode and the digit and gesture password strings in the private
 * "password_model_sp" preferences file. getInstance must run before any other method, because it
 * fills the shared preferences and editor fields that every setter and getter uses.
 */
package com.valrimex.xkkcxs.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrimex.xkkcxs.App;

public class PasswordUtils {
    /**
     * These are the mode values for setPasswordModel; getPasswordModel returns 0, the same as
     * MODEL_NONE, when nothing has been saved.
     */
    public static int MODEL_DIGIT = 0X01;
    public static int MODEL_GESTURE = 0X02;
    public static int MODEL_NONE = 0X00;

    private static PasswordUtils utils;
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    public static PasswordUtils getInstance() {
        if (utils == null) {
            synchronized (PasswordUtils.class) {
                utils = new PasswordUtils();
            }
        }
        if (sp == null) {
            sp = App.app.getSharedPreferences("password_model_sp", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = sp.edit();
        }
        return utils;
    }

    public void setPasswordModel(int model) {
        editor.putInt("password_model", model);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

    public int getPasswordModel() {
        return sp.getInt("password_model", 0);
    }

    public void setDigitPassword(String password) {
        editor.putString("digit_password", password);
        editor.commit();
    }

    public String getDigitPassword() {
        return sp.getString("digit_password", null);
    }

    public void setGesturePassword(String password) {
        editor.putString("gesture_password", password);
        editor.commit();
    }

    public String getGesturePassword() {
        return sp.getString("gesture_password", null);
    }
}
