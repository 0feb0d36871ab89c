/*
 * Builds a two-tab screen: a ViewPager holding OriginAppFragment and SystemAppFragment, and a
 * MagicIndicator strip whose titles come from tabList. Tapping a title switches the pager, and
 * ViewPagerHelper moves the indicator when the user swipes. After that wiring, initViews loads an
 * ad into ad_layout if two preference flags allow it. shieldCloseAd hides that container.
 */
package com.valrimex.xkkcxs.fragment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrimex.xkkcxs.R;
import com.leon.base.ad.AdXinXiLiuUtils;
import com.leon.base.adapter.ViewPagerAdapter;
import com.leon.base.base.BaseFragment;
import com.leon.base.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class AppFragment extends BaseFragment {

    @BindView(R.id.magic_indicator)
    MagicIndicator magic_indicator;
    @BindView(R.id.view_pager)
    ViewPager view_pager;
    @BindView(R.id.ad_layout)
    FrameLayout ad_layout;

    /**
     * fragmentList and tabList must keep the same order and length, because tab index i selects
     * pager page i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ViewPagerAdapter adapter;
    private List<String> tabList = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.fragment_app;
    }

    @Override
    protected void initViews() {
        // This must run before anything else in initViews, since view_pager, magic_indicator and
        // ad_layout stay null until they are bound.
        ButterKnife.bind(this, getFragmentView());

        fragmentList.add(new OriginAppFragment());
        fragmentList.add(new SystemAppFragment());
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager(), fragmentList);
        view_pager.setAdapter(adapter);

        // The titles follow fragmentList's order: index 0 "应用" shows OriginAppFragment and index 1
        // "系统" shows SystemAppFragment.
        tabList.add("应用");
        tabList.add("系统");

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode makes the two titles share the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView pagerTitleView =
                        new SimplePagerTitleView(context, 14, 14, true);
                int normalColor = getContext().getResources().getColor(R.color.color_101010);
                int selectedColor = getContext().getResources().getColor(R.color.color_8f5be8);
                pagerTitleView.setNormalColor(normalColor);
                pagerTitleView.setSelectedColor(selectedColor);
                pagerTitleView.setText(tabList.get(index));
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener keeps its own final index, so tapping "系统" calls
                        // setCurrentItem(1).
                        view_pager.setCurrentItem(index);
                    }
                });
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getContext().getResources().getDimension(R.dimen.dp_2));
                indicator.setLineWidth(getContext().getResources().getDimension(R.dimen.dp_20));
                indicator.setColors(getContext().getResources().getColor(R.color.color_8f5be8));
                return indicator;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        // Marks tab 0 as selected at the start to match the pager's first page, because the helper
        // only passes on later page changes.
        magic_indicator.onPageSelected(0);
        // Passes the pager's scroll and selection callbacks to the indicator, so swiping moves the
        // underline too.
        ViewPagerHelper.bind(magic_indicator, view_pager);

        //加载广告
        if (SPUtils.getInstance(getContext()).getHomePageBottomAdShow() && !SPUtils.getInstance(getContext()).getMarketCommented()) {
            // This runs only when the home-page bottom ad flag is true and getMarketCommented is
            // false. For example, once getMarketCommented returns true, no ad is requested.
            AdXinXiLiuUtils.getInstance().showAd(getActivity(), SPUtils.getInstance(getContext()).getHomePageBottomAdId(), ad_layout);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the empty ad container takes up no space in the layout.
     */
    @Override
    protected void shieldCloseAd() {
        ad_layout.setVisibility(View.GONE);
    }
}
