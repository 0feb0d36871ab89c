/*
 * Lists candidate apps from setList and reports taps by posting a SystemUnLockAdapterEvent with
 * the tapped row's index. The list changes only through setList, which rebinds everything, or
 * through updateAppIcon and updateSelectStatus, which change one entry and rebind that row.
 * Missing icons are requested from DrawableUtils with type 2, and rows reuse the
 * item_origin_unlock_app layout.
 */
package com.valrimex.xkkcxs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.valrimex.xkkcxs.event.SystemUnLockAdapterEvent;
import com.valrimex.xkkcxs.utils.DrawableUtils;
import com.leon.base.model.AppLock;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SystemUnLockAdapter extends RecyclerView.Adapter<SystemUnLockAdapter.ViewHolder> {
    private Context context;
    /**
     * Stays null until setList. getItemCount reports zero in that case, but updateAppIcon and
     * updateSelectStatus would throw.
     */
    private List<AppLock> list;

    private SystemLockedAdapter lockedAdapter;

    public SystemUnLockAdapter(Context context) {
        this.context = context;
    }

    public void setLockedAdapter(SystemLockedAdapter lockedAdapter) {
        this.lockedAdapter = lockedAdapter;
    }

    public void setList(List<AppLock> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    public void updateAppIcon(Drawable icon, int position){
        list.get(position).setIcon(icon);
        notifyItemChanged(position);
    }

    /**
     * Sets the flag on the entry at position and rebinds only that row; position must be within
     * the list.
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
        // A null or failed icon shows ic_app_placeholder.
        Glide.with(context)
                .load(list.get(position).getIcon())
                .error(R.drawable.ic_app_placeholder)
                .into(holder.icon_iv);

        if(list.get(position).getIcon() == null){   //图标为空时异步获取
            // Passes type 2 and the row position with the package name, the same index that
            // updateAppIcon accepts.
            DrawableUtils.getInstance().getUnLockAppIcon(list.get(position).getPkg_name(), position, 2);
        }

        holder.name_tv.setText(list.get(position).getName());

        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is posted. It stays valid because this adapter never removes or
                // inserts single rows.
                EventBus.getDefault().post(new SystemUnLockAdapterEvent(position));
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
