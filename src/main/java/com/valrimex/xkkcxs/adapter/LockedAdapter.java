/*
 * Shows the apps on the lock list and keeps that list, the database and a SPUtils flag in step.
 * addAppLock stores and appends an entry only when DBUtils reports it absent. Tapping a row posts
 * a LockedAdapterEvent with the package name, deletes the database entry and drops the row. Both
 * paths set the update flag. Rows with no icon ask DrawableUtils for one, and updateAppIcon places
 * an icon into the entry at a position and rebinds only that row.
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
import com.valrimex.xkkcxs.event.LockedAdapterEvent;
import com.valrimex.xkkcxs.utils.DrawableUtils;
import com.leon.base.model.AppLock;
import com.leon.base.utils.DBUtils;
import com.leon.base.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LockedAdapter extends RecyclerView.Adapter<LockedAdapter.ViewHolder> {
    private Context context;
    private List<AppLock> list;

    private UnLockAdapter unLockAdapter;

    public LockedAdapter(Context context) {
        this.context = context;
    }

    public void setUnLockAdapter(UnLockAdapter unLockAdapter) {
        this.unLockAdapter = unLockAdapter;
    }

    public void setList(List<AppLock> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    public void addAppLock(AppLock appLock){
        // Created lazily so addAppLock works before setList. A list given to setList is kept by
        // reference and is changed in place.
        if(list == null){
            list = new ArrayList<>();
        }

        // Duplicates are judged by the database, not by this list. An app that is already stored
        // leaves the list, the database and the flag untouched.
        boolean isHasAppLock = DBUtils.getInstance().isHasAppLock(appLock);
        Log.d("locked_adapter", appLock.getPkg_name() + " , isHasAppLock " + isHasAppLock);
        if(!isHasAppLock){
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
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_locked_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null icon or a failed load shows ic_app_placeholder instead.
        Glide.with(context)
                .load(list.get(position).getIcon())
                .error(R.drawable.ic_app_placeholder)
                .into(holder.icon_iv);

        if(list.get(position).getIcon() == null){   //图标为空时异步获取
            // Sends the row position along with the package name; this is the same index that
            // updateAppIcon takes.
            DrawableUtils.getInstance().getLockedAppIcon(list.get(position).getPkg_name(), position);
        }

        holder.name_tv.setText(list.get(position).getName());

        // The listener keeps the position from this bind. The event and the database removal read
        // the entry before list.remove, because after the removal that index holds the next app.
        holder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //解锁指定应用
                EventBus.getDefault().post(new LockedAdapterEvent(list.get(position).getPkg_name()));

                //从DB移除此应用
                DBUtils.getInstance().removeLockApp(list.get(position).getPkg_name());

                //移除UI
                list.remove(position);

                // Uses a full rebind, so every remaining row gets a listener with its new index.
                // With rows A, B and C, removing A moves B to 0 and C to 1.
                notifyDataSetChanged();

                SPUtils.getInstance(context).setUpdateLockServiceData(true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's views by id once, when the holder is created, so binding does not search
     * for them again.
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
