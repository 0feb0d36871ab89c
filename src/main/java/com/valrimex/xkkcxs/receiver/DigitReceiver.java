/*
 * Opens CheckPwdDigitActivity whenever this receiver gets a broadcast and forwards the incoming
 * pkg_name extra to it. The intent's action is never checked.
 */
package com.valrimex.xkkcxs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrimex.xkkcxs.activity.CheckPwdDigitActivity;

/**
 * 数字密码校验的广播
 */
public class DigitReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("digit_recevier", "广播接收器打开数字密码校验");
        Intent checkIntent = new Intent(context, CheckPwdDigitActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        checkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        checkIntent.putExtra("pkg_name", intent.getStringExtra("pkg_name"));
        context.startActivity(checkIntent);
    }
}
