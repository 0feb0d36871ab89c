/*
 * Callback reporting that a permission prompt closed, with its request code.
 */
package com.valrimex.xkkcxs.listener;

/**
 * 权限提示框的监听
 */
public interface OnPermissionGuideListener {
    void onDismiss(int request_code);
}
