// Stand-in for the interstitial ("插屏") ad network wrapper, which is not rebuilt. It shows
// nothing and makes no network call; it only logs what the app asked for.
package com.leon.base.ad;

import android.app.Activity;
import android.util.Log;

public class AdChaPingUtils {
    private static final AdChaPingUtils instance = new AdChaPingUtils();

    public static AdChaPingUtils getInstance() {
        return instance;
    }

    public void showAD(Activity activity, String id) {
        Log.d("ad_stand_in", "interstitial ad " + id + " (not shown: stand-in)");
    }

    public void onDestory() {
        Log.d("ad_stand_in", "interstitial ad destroyed (stand-in)");
    }
}
