/*
 * Runs the same lock-list cycle as LockedAdapter, but every entry it adds is tagged type 1 and its
 * rows use item_origin_locked_app. A new app is written to the database and appended only if
 * DBUtils reports it absent; tapping a row posts an OriginLockedAdapterEvent, removes the database
 * entry and the row, and sets the SPUtils update flag. Icon requests to DrawableUtils carry the
 * same type 1.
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
import com.valrimex.xkkcxs.event.OriginLockedAdapterEvent;
import com.valrimex.xkkcxs.utils.DrawableUtils;
import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OriginLockedAdapter extends RecyclerView.Adapter<OriginLockedAdapter.ViewHolder> {
    private Context context;
    private List<AppLock> list;

    private OriginUnLockAdapter unLockAdapter;

    public OriginLockedAdapter(Context context) {
        this.context = context;
    }

    public void setUnLockAdapter(OriginUnLockAdapter unLockAdapter) {
        this.unLockAdapter = unLockAdapter;
    }

    public void setList(List<AppLock> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    public void addAppLock(AppLock appLock){
        // Lets addAppLock run before setList. A list passed to setList is modified in place.
        if(list == null){
            list = new ArrayList<>();
        }

        // The presence check uses the database rather than this list. When the app is already
        // stored, nothing changes and the flag is not set.
        boolean isHasAppLock = DBUtils.getInstance().isHasAppLock(appLock);
        Log.d("locked_adapter", appLock.getPkg_name() + " , isHasAppLock " + isHasAppLock);
        if(!isHasAppLock){

            // The type is set before the database write, so the stored record carries 1.
            appLock.setType(1);
            DBUtils.getInstance().addLockApp(appLock);

            list.add(appLock);

            notifyDataSetChanged();

            SPUtils.getInstance(context).setUpdateLockServiceData(true);
        }
    }

    public void updateAppIcon(Drawable icon, int position){
        list.get(position).setIcon(icon);
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_origin_locked_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null or unloadable icon falls back to ic_app_placeholder.
        Glide.with(context)
                .load(list.get(position).getIcon())
                .error(R.drawable.ic_app_placeholder)
                .into(holder.icon_iv);

        if(list.get(position).getIcon() == null){   //图标为空时异步获取
            // The trailing 1 matches the type given to entries here; the position matches the
            // index that updateAppIcon expects.
            DrawableUtils.getInstance().getLockedAppIcon(list.get(position).getPkg_name(), position, 1);
        }

        holder.name_tv.setText(list.get(position).getName());

        // The captured position is read for the event and the database removal before list.remove,
        // since after removal it points at the following entry.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //解锁指定应用
                EventBus.getDefault().post(new OriginLockedAdapterEvent(list.get(position).getPkg_name()));

                //从DB移除此应用
                DBUtils.getInstance().removeLockApp(list.get(position).getPkg_name());

                //移除UI
                list.remove(position);

                // A full rebind rather than an item removal, so every later row is rebound with
                // its shifted index. Removing index 0 of four rows leaves indexes 0 to 2.
                notifyDataSetChanged();

                SPUtils.getInstance(context).setUpdateLockServiceData(true);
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
