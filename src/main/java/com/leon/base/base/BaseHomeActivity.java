package com.leon.base.base;

import android.content.Intent;
import android.widget.FrameLayout;

import com.leon.base.ad.AdXinXiLiuUtils;
import com.leon.base.shield.ShieldUtils;
import com.leon.base.utils.SPUtils;

/**
 * Base of the home screens: BaseActivity's lifecycle plus the banner slot and result starts.
 * Nothing here is abstract.
 */
public class BaseHomeActivity extends BaseActivity {

    /**
     * Hands the slot to the banner ad when the config shows home ads and they are not removed.
     */
    public void setAdLayout(FrameLayout adLayout) {
        SPUtils sp = SPUtils.getInstance(this);
        if (sp.getHomePageBottomAdShow() && !sp.getMarketCommented()
                && !ShieldUtils.getInstance().getShieldCloseAd()) {
            AdXinXiLiuUtils.getInstance().showAd(this, sp.getHomePageBottomAdId(), adLayout);
        }
    }

    public void startActivityResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
