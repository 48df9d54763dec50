/*
 * Shows one ListView row per charge item. Each row has the item's name and up to five optional
 * lines: area, usage, unit price, last reading and current reading. Each optional line is shown
 * only when its string field is non-empty and is set to GONE otherwise, so a recycled row never
 * shows a value from a previous item. Rows are inflated once and reuse a ViewHolder stored in the
 * row's tag.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeNeedKnowE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

/**
 * Describe : 应知适配器
 */
public class ChargeQueryDetailNeedKnowAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    private Context context;
    private List<ChargeNeedKnowE> mLstPreDetail;

    public ChargeQueryDetailNeedKnowAdapter(Context context, List<ChargeNeedKnowE> mLstPreDetail) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.mLstPreDetail = mLstPreDetail;
    }

    @Override
    public int getCount() {
        return mLstPreDetail.size();
    }

    @Override
    public Object getItem(int position) {
        return mLstPreDetail.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the root's layout params,
            // while the ListView itself adds the view.
            convertView = inflater.inflate(R.layout.item_charge_query_detail_need_know, parent, false);
            holder.txvChargeName = convertView.findViewById(R.id.txvChargeName);
            holder.txvArea = convertView.findViewById(R.id.txvArea);
            holder.txvPrice = convertView.findViewById(R.id.txvPrice);
            holder.txvDosage = convertView.findViewById(R.id.txvDosage);
            holder.txvLastReadNum = convertView.findViewById(R.id.txvLastReadNum);
            holder.txvNowReadNum = convertView.findViewById(R.id.txvNowReadNum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChargeNeedKnowE entity = mLstPreDetail.get(position);
        holder.txvChargeName.setText(entity.ChargeItemName);
        // Area, UseDegrees, PriceAndUnit, LastReadDegree and CurrentReadDegree must be non-null,
        // because isEmpty is called on each of them directly. Area must also parse as a number, or
        // Double.valueOf throws NumberFormatException. For example, "12.345" is parsed and passed
        // to Utils.getRound with 2.
        if (!entity.Area.isEmpty()) {
            holder.txvArea.setText("面积：" + Utils.getRound(Double.valueOf(entity.Area), 2));
            holder.txvArea.setVisibility(View.VISIBLE);
        } else {
            // A hidden line keeps its old text, but that text is always overwritten before the
            // line is made visible again.
            holder.txvArea.setVisibility(View.GONE);
        }
        if (!entity.UseDegrees.isEmpty()) {
            holder.txvDosage.setText("用量：" + entity.UseDegrees);
            holder.txvDosage.setVisibility(View.VISIBLE);
        } else {
            holder.txvDosage.setVisibility(View.GONE);
        }
        // 单价
        if (!entity.PriceAndUnit.isEmpty()) {
            holder.txvPrice.setText("单价：" + entity.PriceAndUnit);
            holder.txvPrice.setVisibility(View.VISIBLE);
        } else {
            holder.txvPrice.setVisibility(View.GONE);
        }
        // 上期
        if (!entity.LastReadDegree.isEmpty()) {
            holder.txvLastReadNum.setText("上期：" + entity.LastReadDegree);
            holder.txvLastReadNum.setVisibility(View.VISIBLE);
        } else {
            holder.txvLastReadNum.setVisibility(View.GONE);
        }
        // 本期
        if (!entity.CurrentReadDegree.isEmpty()) {
            holder.txvNowReadNum.setText("本期：" + entity.CurrentReadDegree);
            holder.txvNowReadNum.setVisibility(View.VISIBLE);
        } else {
            holder.txvNowReadNum.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Static, so a holder holds no reference to the adapter; it only caches the six views of one
     * row.
     */
    private static class ViewHolder {

        //费类名称
        public TextView txvChargeName;

        //面积
        public TextView txvArea;

        //单价
        public TextView txvPrice;

        //用量
        public TextView txvDosage;

        //上期读数
        public TextView txvLastReadNum;

        //本期读数
        public TextView txvNowReadNum;
    }

}
