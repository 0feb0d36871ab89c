/*
 * Callback that receives the entered digit password as a string on completion.
 */
package com.valrimex.xkkcxs.listener;

/**
 * 数字密码校验
 */
public interface OnDigitLockViewListener {
    void onComplete(String digit_pwd);
}
