/*
 * No-argument callback invoked to trigger a permission check.
 */
package com.valrimex.xkkcxs.listener;

/**
 * 权限申请监听
 */
public interface OnPermissionCheckListener {
    void onPermissionCheck();
}
