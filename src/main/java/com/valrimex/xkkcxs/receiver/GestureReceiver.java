/*
 * Opens CheckPwdGestureActivity whenever this receiver gets a broadcast and forwards the incoming
 * pkg_name extra to it. The intent's action is never checked.
 */
package com.valrimex.xkkcxs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valrimex.xkkcxs.activity.CheckPwdGestureActivity;

/**
 * 手势解锁广播事件
 */
public class GestureReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("gesture_receiver", "广播接收器打开手势密码校验");
        Intent checkIntent = new Intent(context, CheckPwdGestureActivity.class);
        // A receiver's context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        checkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        checkIntent.putExtra("pkg_name", intent.getStringExtra("pkg_name"));
        context.startActivity(checkIntent);
    }
}
