/*
 * Lists candidate apps as rows and reports taps by posting an OriginUnLockAdapterEvent that
 * carries the tapped row's index, not the package name. Entries arrive through setList or one at a
 * time through addAppLock, which appends without any database check. updateAppIcon and
 * updateSelectStatus change one entry and rebind only that row. Icon requests to DrawableUtils
 * pass type 1 with the package and position.
 */
package com.valrimex.xkkcxs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.event.OriginUnLockAdapterEvent;
import com.valrimex.xkkcxs.utils.DrawableUtils;
import com.leon.base.model.AppLock;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OriginUnLockAdapter extends RecyclerView.Adapter<OriginUnLockAdapter.ViewHolder> {
    private Context context;
    /**
     * Starts as an empty list so addAppLock can run before setList. setList(null) would leave
     * addAppLock with nothing to add to.
     */
    private List<AppLock> list = new ArrayList<>();

    private OriginLockedAdapter lockedAdapter;

    public OriginUnLockAdapter(Context context) {
        this.context = context;
    }

    public void setLockedAdapter(OriginLockedAdapter lockedAdapter) {
        this.lockedAdapter = lockedAdapter;
    }

    public void setList(List<AppLock> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    /**
     * Appends only to the end, so the index captured by an existing row's listener stays valid.
     */
    public void addAppLock(AppLock appLock){
        Log.d("origin_unlock_adapter", "addAppLock " + appLock.getName());

        list.add(appLock);

        // Rebinds just the new row. With four entries, the added app lands at index 4 and only
        // that index is bound.
        notifyItemInserted(list.size()-1);
    }

    public void updateAppIcon(Drawable icon, int position){
        list.get(position).setIcon(icon);
        notifyItemChanged(position);
    }

    /**
     * Stores the flag on the entry at position and rebinds only that row; position must be in
     * range.
     */
    public void updateSelectStatus(boolean isSelected, int position){
        list.get(position).setSelected(isSelected);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_origin_unlock_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context)
                .load(list.get(position).getIcon())
                .error(R.drawable.ic_app_placeholder)
                .into(holder.icon_iv);

        if(list.get(position).getIcon() == null){   //图标为空时异步获取
            // The trailing 1 and the position go with the package name, matching the index that
            // updateAppIcon takes.
            DrawableUtils.getInstance().getUnLockAppIcon(list.get(position).getPkg_name(), position, 1);
        }

        holder.name_tv.setText(list.get(position).getName());

        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver gets only an index, so it has to resolve the entry against the same
                // list order this adapter holds.
                EventBus.getDefault().post(new OriginUnLockAdapterEvent(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_layout;
        ImageView icon_iv;
        TextView name_tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            item_layout = itemView.findViewById(R.id.item_layout);
            icon_iv = itemView.findViewById(R.id.icon_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
        }
    }


}
