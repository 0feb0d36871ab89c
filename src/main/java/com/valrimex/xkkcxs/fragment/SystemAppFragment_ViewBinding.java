/*
 * Connects SystemAppFragment's @BindView fields and its click handler to views under a given root
 * view. The constructor looks up each id and casts it, failing with the quoted field or method
 * name if a view is missing. The app_list_btn_tv view gets a debouncing listener that calls
 * appListBtnClick. unbind reverses this: it clears the target, every bound field and the listener,
 * and a second call throws because the target is already null.
 */
package com.valrimex.xkkcxs.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrimex.xkkcxs.R;

public class SystemAppFragment_ViewBinding implements Unbinder {
    private SystemAppFragment target;

    private View appListBtnTv;

    public SystemAppFragment_ViewBinding(final SystemAppFragment target, View source) {
        this.target = target;

        target.top_unselect_app_layout = Utils.findRequiredViewAsType(source, R.id.top_unselect_app_layout, "field 'top_unselect_app_layout'", LinearLayout.class);
        target.top_recycler_view = Utils.findRequiredViewAsType(source, R.id.top_recycler_view, "field 'top_recycler_view'", RecyclerView.class);
        target.bottom_unselect_app_layout = Utils.findRequiredViewAsType(source, R.id.bottom_unselect_app_layout, "field 'bottom_unselect_app_layout'", LinearLayout.class);
        target.bottom_recycler_view = Utils.findRequiredViewAsType(source, R.id.bottom_recycler_view, "field 'bottom_recycler_view'", RecyclerView.class);
        target.empaty_data_tv = Utils.findRequiredViewAsType(source, R.id.empaty_data_tv, "field 'empaty_data_tv'", TextView.class);

        View view;
        // The button view is kept in a field so unbind can detach its listener later.
        appListBtnTv = view = Utils.findRequiredView(source, R.id.app_list_btn_tv, "method 'appListBtnClick'");
        // The debouncing listener filters rapid repeat taps before forwarding the click to the
        // fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.appListBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        SystemAppFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind call hits the exception
        // above.
        this.target = null;

        target.top_unselect_app_layout = null;
        target.top_recycler_view = null;
        target.bottom_unselect_app_layout = null;
        target.bottom_recycler_view = null;
        target.empaty_data_tv = null;
        appListBtnTv.setOnClickListener(null);
        appListBtnTv= null;
    }
}
