package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

/**
 * 日结: one cell per charge item or pay type, "name ¥amount".
 */
public class ChargeChangingGridItemAdapter extends RecyclerView.Adapter<ChargeChangingGridItemAdapter.ViewHolder> {
    private final Activity activity;
    private final List<ChargeChangingItemE> list;

    public ChargeChangingGridItemAdapter(Activity activity, List<ChargeChangingItemE> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView txv = new TextView(activity);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        txv.setPadding(pad, pad, pad, pad);
        txv.setTextColor(Color.parseColor("#333333"));
        txv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(txv);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChargeChangingItemE item = list.get(position);
        holder.txv.setText((item.Name == null ? "" : item.Name) + "  ¥" + Utils.getRound(item.Value, 2));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txv;

        ViewHolder(TextView itemView) {
            super(itemView);
            txv = itemView;
        }
    }

    /** 宫格间距 */
    public static class SpaceItemDecoration extends ChargeTempChargeIDAdapter.SpaceItemDecoration {
        public SpaceItemDecoration(int horizontal, int vertical) {
            super(horizontal, vertical);
        }
    }
}
