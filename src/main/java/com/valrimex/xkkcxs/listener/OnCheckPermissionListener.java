/*
 * Lets an activity forward permission-request results and activity results to a listener.
 */
package com.valrimex.xkkcxs.listener;

import android.content.Intent;

/**
 * activity 回调监听
 */
public interface OnCheckPermissionListener {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
