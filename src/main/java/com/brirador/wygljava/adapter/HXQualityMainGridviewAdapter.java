/*
 * Feeds a fixed five-tile grid menu, each tile showing an icon and a label taken by position from
 * two parallel arrays. The first three tiles can also show a count badge. The three counts start
 * at zero and are set together by update, and a tile's badge shows only while its count is
 * nonzero.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;

public class HXQualityMainGridviewAdapter extends BaseAdapter {
    /**
     * Labels and icons are matched by index; the fixed count of 5 returned by getCount must stay
     * equal to both array lengths, or getView indexes past the end.
     */
    private String[] strings = {"检查任务", "整改任务", "复核任务", "品质报表", "数据同步"};
    private Integer[] icon = {R.drawable.hx_checkplan, R.drawable.hx_change, R.drawable.hx_recheck, R.drawable.hx_qualityreport, R.drawable.data_sync_gray_2};
    private int CheckTotalQuantity = 0;
    private int ReviseTotalQuantity = 0;
    private int ReviewTotalQuantity = 0;

    private LayoutInflater inflater;
    private Context context;

    public HXQualityMainGridviewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCount() {
        return 5;
    }

    /**
     * There are no item objects; callers work from the position alone.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.a_hx_quality_main_grid_item_info,
                    null);
            holder.infoImg = (ImageView) convertView.findViewById(R.id.infoImg);
            holder.infoTxt = (TextView) convertView.findViewById(R.id.infoTxt);
            holder.infoNumTxt = (TextView) convertView.findViewById(R.id.infoNumTxt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.infoImg.setImageDrawable(context.getResources().getDrawable(icon[position]));
        holder.infoTxt.setText(strings[position]);

        // The badge is hidden first, so tiles 3 and 4 and any recycled view start without one;
        // only the branch for the matching count can show it.
        holder.infoNumTxt.setVisibility(View.GONE);
        if (position == 0) {
            // A count of 0 hides the badge, and a count of 7 shows "7".
            if (CheckTotalQuantity != 0) {
                holder.infoNumTxt.setVisibility(View.VISIBLE);
                holder.infoNumTxt.setText(CheckTotalQuantity + "");
            } else {
                holder.infoNumTxt.setVisibility(View.GONE);
            }
        }
        if (position == 1) {
            if (ReviseTotalQuantity != 0) {
                holder.infoNumTxt.setVisibility(View.VISIBLE);
                holder.infoNumTxt.setText(ReviseTotalQuantity + "");
            } else {
                holder.infoNumTxt.setVisibility(View.GONE);
            }
        }
        if (position == 2) {
            if (ReviewTotalQuantity != 0) {
                holder.infoNumTxt.setVisibility(View.VISIBLE);
                holder.infoNumTxt.setText(ReviewTotalQuantity + "");
            } else {
                holder.infoNumTxt.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        public ImageView infoImg;
        public TextView infoTxt, infoNumTxt;
    }

    /**
     * Replaces all three counts at once and rebinds the grid so the badges update.
     */
    public void update(int CheckTotalQuantity, int ReviseTotalQuantity, int ReviewTotalQuantity) {
        this.CheckTotalQuantity = CheckTotalQuantity;
        this.ReviseTotalQuantity = ReviseTotalQuantity;
        this.ReviewTotalQuantity = ReviewTotalQuantity;
        notifyDataSetChanged();
    }

}
