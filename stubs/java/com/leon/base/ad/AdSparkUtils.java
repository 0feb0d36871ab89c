// Stand-in for the splash ("Spark") ad network wrapper, which is not rebuilt. It makes no network
// call and shows nothing.
package com.leon.base.ad;

import android.app.Activity;
import android.util.Log;

public class AdSparkUtils {
    private static final AdSparkUtils instance = new AdSparkUtils();

    public static AdSparkUtils getInstance() {
        return instance;
    }

    public void initAdSpark(Activity activity) {
        Log.d("ad_stand_in", "splash ad init (stand-in)");
    }
}
