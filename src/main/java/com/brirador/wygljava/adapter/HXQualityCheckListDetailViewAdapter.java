/*
 * Shows quality check detail points in a ListView, reusing row views through a ViewHolder kept in
 * each view's tag. Each row shows the point name and its state text. The state picks the label
 * background and whether the check date row is visible, and update replaces the list and redraws
 * it.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck_Detail;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.List;

/**
 * 检查详情列表适配器
 */
public class HXQualityCheckListDetailViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;

    /**
     * Set by the constructor and update without copying; getCount needs it to be non-null.
     */
    private List<HX_B_QualityCheck_Detail> detaiListcheck;

    public HXQualityCheckListDetailViewAdapter(Context context, List<HX_B_QualityCheck_Detail> checkDetailList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.detaiListcheck = checkDetailList;
    }

    @Override
    public int getCount() {
        return detaiListcheck.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Views are looked up once per inflated row; recycled rows get their holder back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.a_hx_quality_check_detail_listview_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.isPass = (TextView) convertView.findViewById(R.id.isPass);
            holder.chcekDate = (TextView) convertView.findViewById(R.id.chcekDate);
            holder.lnlCheckDate = (LinearLayout) convertView.findViewById(R.id.lnlCheckDate);
            holder.isdely = (TextView) convertView.findViewById(R.id.isdely);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(detaiListcheck.get(position).PointName);
        holder.isPass.setText(detaiListcheck.get(position).CheckStateStr);

        // CheckStateStr must be non-null. Only the exact text "未检查" gets the second background and
        // a hidden date row; any other state gets the normal background and shows the date.
        if (detaiListcheck.get(position).CheckStateStr.equals("未检查")) {
            holder.isPass.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.quality_check_list_item_type_bg2));
            holder.lnlCheckDate.setVisibility(View.GONE);
        } else {
            holder.isPass.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.quality_check_list_item_type_bg));
            holder.lnlCheckDate.setVisibility(View.VISIBLE);
        }

        // Hidden on every bind, whatever the data.
        holder.isdely.setVisibility(View.GONE);

        // The date is set even when its row is hidden, so every reused row shows the date of the
        // current item.
        holder.chcekDate.setText(DataUtils.getDateTimeFormatNormal(detaiListcheck.get(position).UpdateDate));
        return convertView;
    }

    /**
     * Swaps in the new list by reference and triggers a full redraw.
     */
    public void update(List<HX_B_QualityCheck_Detail> beans) {
        this.detaiListcheck = beans;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView name;
        TextView isPass;
        TextView chcekDate;
        LinearLayout lnlCheckDate;
        TextView isdely;
    }
}
