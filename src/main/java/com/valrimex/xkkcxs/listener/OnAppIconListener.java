/*
 * Single-method callback that hands one AppLock to its implementer.
 */
package com.valrimex.xkkcxs.listener;

import com.leon.base.model.AppLock;

/**
 * 应用程序图标的监听接口
 */
public interface OnAppIconListener {
    void onAppIcon(AppLock appLock);
}
