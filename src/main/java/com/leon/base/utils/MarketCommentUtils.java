package com.leon.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.leon.base.widget.MyToast;

/**
 * Opens this app's page in the app store for a comment (request 1001), or its web page when no
 * store is installed (1002), and stores when it did so.
 */
public class MarketCommentUtils {
    private static final MarketCommentUtils instance = new MarketCommentUtils();

    public static MarketCommentUtils getInstance() {
        return instance;
    }

    public void marketComment(Activity activity) {
        String pkg = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        int requestCode = 1001;
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            requestCode = 1002;
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                MyToast.show(activity, "未找到应用市场");
                return;
            }
        }
        SPUtils.getInstance(activity).setMarketCommentJumpTime(Math.max(1, SystemClock.elapsedRealtime()));
        activity.startActivityForResult(intent, requestCode);
    }
}
