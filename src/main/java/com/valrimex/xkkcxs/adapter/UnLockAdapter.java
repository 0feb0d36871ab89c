/*
 * Lists candidate apps and marks each one with a lock or unlock image according to its selected
 * flag. Tapping a row posts an UnLockAdapterEvent with that row's index. updateSelectStatus flips
 * an entry's flag and rebinds the row, which swaps the image, and updateAppIcon does the same for
 * an icon. Missing icons are requested from DrawableUtils by package and position, with no type
 * argument.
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
import com.valrimex.xkkcxs.event.UnLockAdapterEvent;
import com.valrimex.xkkcxs.utils.DrawableUtils;
import com.leon.base.model.AppLock;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UnLockAdapter extends RecyclerView.Adapter<UnLockAdapter.ViewHolder> {
    private Context context;
    /**
     * Null until setList is called. Until then getItemCount is zero, and the update methods would
     * throw.
     */
    private List<AppLock> list;

    private LockedAdapter lockedAdapter;

    public UnLockAdapter(Context context) {
        this.context = context;
    }

    public void setLockedAdapter(LockedAdapter lockedAdapter) {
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
     * Rebinding this single row is what changes its image, because onBindViewHolder picks ic_lock
     * or ic_unlock from the flag.
     */
    public void updateSelectStatus(boolean isSelected, int position){
        list.get(position).setSelected(isSelected);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_unlock_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null or unloadable icon falls back to ic_app_placeholder.
        Glide.with(context)
                .load(list.get(position).getIcon())
                .error(R.drawable.ic_app_placeholder)
                .into(holder.icon_iv);

        // A selected entry shows ic_lock and any other shows ic_unlock, so the image always
        // reflects the current flag on each bind.
        if(list.get(position).isSelected()){
            holder.lock_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_lock));
        }else{
            holder.lock_iv.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_unlock));
        }

        if(list.get(position).getIcon() == null){   //图标为空时异步获取
            // Uses the two-argument form, passing the row position that updateAppIcon later takes.
            DrawableUtils.getInstance().getUnLockAppIcon(list.get(position).getPkg_name(), position);
        }

        holder.name_tv.setText(list.get(position).getName());

        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from this bind. Rows are only rebound, never shifted, so it
                // still names the same entry when tapped.
                EventBus.getDefault().post(new UnLockAdapterEvent(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Finds all five row views once per holder. Binding here uses item_layout, icon_iv, name_tv
     * and lock_iv.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item_layout;
        ImageView icon_iv;
        TextView name_tv;
        TextView remark_tv;
        ImageView lock_iv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            item_layout = itemView.findViewById(R.id.item_layout);
            icon_iv = itemView.findViewById(R.id.icon_iv);
            name_tv = itemView.findViewById(R.id.name_tv);
            remark_tv = itemView.findViewById(R.id.remark_tv);
            lock_iv = itemView.findViewById(R.id.lock_iv);

        }
    }


}
