/*
 * No-argument callback invoked when the user chooses to rate the app.
 */
package com.valrimex.xkkcxs.listener;

/**
 * 给应用评分
 */
public interface OnRateAppListener {
    void onRateApp();
}
