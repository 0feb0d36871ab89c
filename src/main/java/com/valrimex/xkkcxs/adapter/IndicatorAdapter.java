/*
 * Draws a row of indicator dots from a list of Indicator entries, at most one of them selected.
 * setList supplies the entries and update moves the selection, and each ends in a full rebind.
 * During that rebind every row takes either the blue background with the wide LayoutParams or the
 * gray background with the square one. Both LayoutParams objects are built once in the
 * constructor, and the same instance is shared by every view in that state.
 */
package com.valrimex.xkkcxs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valrimex.xkkcxs.R;
import com.valrimex.xkkcxs.model.Indicator;

import java.util.List;

public class IndicatorAdapter extends RecyclerView.Adapter<IndicatorAdapter.ViewHolder>{
    private Context context;
    private List<Indicator> list;

    private LinearLayout.LayoutParams params_blue;
    private LinearLayout.LayoutParams params_gray;

    public IndicatorAdapter(Context context) {
        this.context = context;

        // Sizes are dimension resources in pixels, cast to int. The selected dot is dp_25 wide and
        // dp_10 high, the others are dp_10 square, and each has dp_5 on both sides.
        int view_width_blue = (int) context.getResources().getDimension(R.dimen.dp_25);
        int view_height = (int) context.getResources().getDimension(R.dimen.dp_10);
        int indicator_margin = (int) context.getResources().getDimension(R.dimen.dp_5);
        params_blue = new LinearLayout.LayoutParams(view_width_blue, view_height);
        params_gray = new LinearLayout.LayoutParams(view_height, view_height);

        params_blue.leftMargin = indicator_margin;
        params_blue.rightMargin = indicator_margin;
        params_gray.leftMargin = indicator_margin;
        params_gray.rightMargin = indicator_margin;
    }

    public void setList(List<Indicator> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    /**
     * Clears every flag before setting one, so only one dot ends up selected. With three entries,
     * update(1) leaves index 1 blue and wide and indexes 0 and 2 gray. setList must first have
     * supplied a non-null list and position must be in range, or the list access throws.
     */
    public void update(int position){
        for(Indicator indicator : list){
            indicator.setSelected(false);
        }

        list.get(position).setSelected(true);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_indicator, null, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if(list.get(position).isSelected()){
            holder.indicator_view.setBackground(context.getResources().getDrawable(R.drawable.shape_indicator_blue));
            holder.indicator_view.setLayoutParams(params_blue);
        }else{
            holder.indicator_view.setBackground(context.getResources().getDrawable(R.drawable.shape_indicator_gray));
            holder.indicator_view.setLayoutParams(params_gray);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setList provides a non-null list, so nothing is bound before
        // then.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View indicator_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            indicator_view = itemView.findViewById(R.id.indicator_view);
        }
    }

}
