package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;

import java.util.List;

/**
 * 收费标准宫格: at most MAX_COUNT cells; with more items the last cell is a "更多" button.
 */
public class ChargeTempChargeIDAdapter extends RecyclerView.Adapter<ChargeTempChargeIDAdapter.ViewHolder> {
    private static final int MAX_COUNT = 6;

    private final Context context;
    private final List<ChargeTempPayChargeIDE> list;
    private int selectedPosition = -1;

    public ChargeTempChargeIDAdapter(Context context, List<ChargeTempPayChargeIDE> list) {
        this.context = context;
        this.list = list;
    }

    public boolean getIsMoreBtn(int position) {
        return list.size() > MAX_COUNT && position == MAX_COUNT - 1;
    }

    public void notifyDataSetChangedWithSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.basic_grid_item_charge_temp_charge_id, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getIsMoreBtn(position)) {
            holder.txvName.setText("更多");
            holder.txvName.setTextColor(Color.parseColor("#333333"));
            return;
        }
        holder.txvName.setText(list.get(position).ChargeName);
        // The selected standard may lie behind the "更多" cell; it is then shown in the text above.
        holder.txvName.setTextColor(position == selectedPosition ? Color.parseColor("#FF7F00") : Color.parseColor("#333333"));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : Math.min(list.size(), MAX_COUNT);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txvName;

        ViewHolder(View itemView) {
            super(itemView);
            txvName = (TextView) itemView.findViewById(R.id.txvName);
        }
    }

    /** 宫格间距 */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private final int horizontal;
        private final int vertical;

        public SpaceItemDecoration(int horizontal, int vertical) {
            this.horizontal = horizontal;
            this.vertical = vertical;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = horizontal;
            outRect.right = horizontal;
            outRect.top = vertical;
            outRect.bottom = vertical;
        }
    }
}
