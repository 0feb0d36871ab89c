/*
 * Callback carrying the request code of a permission to request.
 */
package com.valrimex.xkkcxs.listener;

/**
 * 权限关闭提示监听
 */
public interface OnPermissionListener {
    void onRequest(int request_code);
}
