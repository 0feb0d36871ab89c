// Stand-in for the feed/banner ("信息流") ad network wrapper, which is not rebuilt. It makes no
// network call; showAd puts a plain grey "广告" label into the slot.
package com.leon.base.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdXinXiLiuUtils {
    private static final AdXinXiLiuUtils instance = new AdXinXiLiuUtils();

    public static AdXinXiLiuUtils getInstance() {
        return instance;
    }

    public void showAd(Activity activity, String id, FrameLayout adLayout) {
        TextView label = new TextView(activity);
        label.setText("广告");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.GRAY);
        adLayout.removeAllViews();
        adLayout.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }
}
