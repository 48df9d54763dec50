/*
 * Binds quality revise and review records to list rows, one record per row, through the
 * BaseAdapter calls a ListView makes. The Type given at construction picks which status field
 * drives the status label: 0 reads ReviseStatus and 1 reads ReviewStatus. getView reuses recycled
 * rows through a ViewHolder kept in the view tag. update swaps in a new list and asks the list to
 * redraw.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class HXQualityReviseAndReviewListViewAdapter extends BaseAdapter {

    private List<HX_B_QualityReviseAndReview> hx_b_qualityRevises = new ArrayList<HX_B_QualityReviseAndReview>();
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's life; only 0 and 1 select a status label, and any other value leaves
     * the label untouched.
     */
    private int Type = 0;
    private Context context;
    public HXQualityReviseAndReviewListViewAdapter(Context context, List<HX_B_QualityReviseAndReview> hx_b_qualityRevises, int Type){
        this.inflater = LayoutInflater.from(context);
        this.hx_b_qualityRevises = hx_b_qualityRevises;
        this.context = context;
        this.Type = Type;
    }
    @Override
    public int getCount() {
        return hx_b_qualityRevises.size();
    }

    @Override
    public Object getItem(int i) {
        return hx_b_qualityRevises.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so after update the same id can refer to a different
        // record.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated and its child
        // views are cached in a ViewHolder; later binds of a recycled row fetch that holder from
        // the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.a_hx_quality_revise_listview_item, null);
            holder.ItemCode = (TextView) view.findViewById(R.id.ItemCode);
            holder.ItemName = (TextView) view.findViewById(R.id.ItemName);
            holder.IsDelay = (TextView) view.findViewById(R.id.IsDelay);
            holder.isRevise = (TextView) view.findViewById(R.id.isRevise);
            holder.contentTxt = (TextView) view.findViewById(R.id.contentTxt);
            holder.checkRemark = (TextView) view.findViewById(R.id.checkRemark);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.ItemCode.setText(hx_b_qualityRevises.get(position).ItemCode);
        holder.ItemName.setText(hx_b_qualityRevises.get(position).ItemName);
        // Only the values 1 and 0 change the delay marker; any other value keeps the visibility
        // the reused row already had.
        if (hx_b_qualityRevises.get(position).IsDelay == 1) {
            holder.IsDelay.setVisibility(View.VISIBLE);
        }
        if (hx_b_qualityRevises.get(position).IsDelay == 0) {
            holder.IsDelay.setVisibility(View.GONE);
        }
        if (Type == 0) {
            // Only statuses 0 and 2 map to one of the two fixed labels; other values keep the
            // row's previous text.
            if (hx_b_qualityRevises.get(position).ReviseStatus == 0) {
                holder.isRevise.setText("待整改");
            }
            if (hx_b_qualityRevises.get(position).ReviseStatus == 2) {
                holder.isRevise.setText("已整改");
            }
        }
        if (Type == 1) {
            if (hx_b_qualityRevises.get(position).ReviewStatus == 0) {
                holder.isRevise.setText("待复核");
            }
            if (hx_b_qualityRevises.get(position).ReviewStatus == 2) {
                holder.isRevise.setText("已复核");
            }
        }
        String ReviseTypeStr = "";
        // ReviseType 1, 2 and 3 map to fixed labels; any other value leaves an empty segment
        // between two separators.
        switch (hx_b_qualityRevises.get(position).ReviseType){
            case 1:
                ReviseTypeStr = "即刻";
                break;
            case 2:
                ReviseTypeStr = "限期";
                break;
            case 3:
                ReviseTypeStr = "系统";
                break;
        }
        // Joins check content, point name, revise type label and the revise deadline (formatted by
        // DataUtils with the pattern yyyyMMdd), with " | " between them.
        holder.contentTxt.setText(hx_b_qualityRevises.get(position).CheckContent + " | " + hx_b_qualityRevises.get(position).PointName + " | " + ReviseTypeStr + " | " + DataUtils.getDateTimeFormatCustom(hx_b_qualityRevises.get(position).ReviseLimit,"yyyyMMdd"));
        holder.checkRemark.setText(hx_b_qualityRevises.get(position).CheckRemark);
        holder.ItemName.requestLayout();
        return view;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list appear on the next
     * redraw.
     */
    public void update(List<HX_B_QualityReviseAndReview> hx_b_qualityRevises){
        this.hx_b_qualityRevises = hx_b_qualityRevises;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView ItemCode;
        TextView ItemName;
        TextView IsDelay;
        TextView isRevise;
        TextView contentTxt;
        TextView checkRemark;
    }
}
