// Stand-in: a small replacement for MagicIndicator's CommonNavigator, written from AppFragment's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from the adapter with the adapter's indicator drawn over it. In adjust mode the
 * titles share the width equally. The selected title and the indicator follow the page events.
 */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleLayout;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private final List<Rect> titleRects = new ArrayList<>();
    private int position;
    private float positionOffset;

    public CommonNavigator(Context context) {
        super(context);
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (adapter != null) build();
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    private void build() {
        titleLayout.removeAllViews();
        if (indicator instanceof View) removeView((View) indicator);
        indicator = null;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            titleLayout.addView((View) title, lp);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(Math.min(position, Math.max(0, adapter.getCount() - 1)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        titleRects.clear();
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            View v = titleLayout.getChildAt(i);
            titleRects.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        }
        moveIndicator();
    }

    private void moveIndicator() {
        if (indicator != null) indicator.onPositionChanged(titleRects, position, positionOffset);
    }

    public void onPageSelected(int index) {
        position = index;
        positionOffset = 0f;
        int count = titleLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleLayout.getChildAt(i);
            if (i == index) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        moveIndicator();
    }

    public void onPageScrolled(int index, float offset, int offsetPixels) {
        position = index;
        positionOffset = offset;
        moveIndicator();
    }

    public void onPageScrollStateChanged(int state) {
    }
}
