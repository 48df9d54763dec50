/*
 * Binds a list of quality-check records into list rows, showing code, name, house, category,
 * planned dates, cycle text and a set of action buttons that depends on status. getView reuses row
 * views through a ViewHolder stored in the view tag. It then sets what is visible from the item's
 * IsChecked value (0, 1 or 2) and its IsDelay flag. Taps on the start, change, finish and continue
 * buttons go to the OnClickListener passed to the constructor, with action codes 0 to 3 and the
 * tapped item. update swaps in a new list and redraws.
 */
package com.brirador.wygljava.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.List;

public class HXQualityCheckListViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<HX_B_QualityCheck> hx_b_qualityChecks;
    private Context context;
    /**
     * Receives every button tap from every row; each click handler calls it directly, so it must
     * not be null.
     */
    private OnClickListener onHxPopListener;

    /**
     * action is 0 for start, 1 for change, 2 for finish and 3 for continue; item is the record at
     * the tapped row's position when the tap happens.
     */
    public interface OnClickListener {
        void onClickAction(int action, HX_B_QualityCheck item);
    }

    public HXQualityCheckListViewAdapter(
            Activity context, List<HX_B_QualityCheck> hx_b_qualityChecks, OnClickListener onHxPopListener) {
        inflater = LayoutInflater.from(context);
        this.hx_b_qualityChecks = hx_b_qualityChecks;
        this.context = context;
        this.onHxPopListener = onHxPopListener;
    }

    public int getCount() {
        return hx_b_qualityChecks.size();
    }

    public Object getItem(int position) {
        return hx_b_qualityChecks.get(position);
    }

    /**
     * The id is just the position, so the same record gets a different id if its place in the list
     * changes after update.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Only a newly inflated row looks up its child views; a recycled row reuses the holder
        // from its tag, so every text and visibility below must be set again on each bind to clear
        // the previous item's state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.a_hx_quality_check_listview_item,
                    null);
            holder.ItemCode = (TextView) convertView.findViewById(R.id.ItemCode);
            holder.CheckedNum = (TextView) convertView.findViewById(R.id.CheckedNum);
            holder.ItemName = (TextView) convertView.findViewById(R.id.ItemName);
            holder.change_num = (TextView) convertView.findViewById(R.id.change_num);
            holder.IsDelay = (TextView) convertView.findViewById(R.id.IsDelay);
            holder.IsChecked = (TextView) convertView.findViewById(R.id.IsChecked);
            holder.ClassTypeName = (TextView) convertView
                    .findViewById(R.id.ClassTypeName);
            holder.PlanStartDate = (TextView) convertView
                    .findViewById(R.id.PlanStartDate);
            holder.PlanEndDate = (TextView) convertView
                    .findViewById(R.id.PlanEndDate);
            holder.CycleName = (TextView) convertView.findViewById(R.id.CycleName);
            holder.timeComplete = (LinearLayout) convertView
                    .findViewById(R.id.timeComplete);
            holder.lnlBottom = (LinearLayout) convertView
                    .findViewById(R.id.lnlBottom);
            holder.used_time = (TextView) convertView.findViewById(R.id.used_time);
            holder.HouseName = (TextView) convertView.findViewById(R.id.HouseName);
            holder.changeRL = (RelativeLayout) convertView.findViewById(R.id.changeRL);
            holder.finishRL = (RelativeLayout) convertView.findViewById(R.id.finishRL);
            holder.startRL = (RelativeLayout) convertView.findViewById(R.id.startRL);
            holder.continueCheckRl = (RelativeLayout) convertView.findViewById(R.id.continue_check_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 屏蔽点击事件
        holder.lnlBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.ItemCode.setText(hx_b_qualityChecks.get(position).ItemCode);
        holder.ItemName.setText(hx_b_qualityChecks.get(position).ItemName);
        // Only an IsDelay of exactly 1 shows the delay marker; any other value hides it.
        if (hx_b_qualityChecks.get(position).IsDelay == 1) {
            holder.IsDelay.setVisibility(View.VISIBLE);
        } else {
            holder.IsDelay.setVisibility(View.GONE);
        }
        // Unchecked state: the start button is the only action shown, and the elapsed-time block
        // is hidden.
        if (hx_b_qualityChecks.get(position).IsChecked == 0) {
            holder.IsChecked.setText("待检查");
            holder.timeComplete.setVisibility(View.GONE);
            holder.changeRL.setVisibility(View.GONE);
            holder.finishRL.setVisibility(View.GONE);
            holder.startRL.setVisibility(View.VISIBLE);
            holder.continueCheckRl.setVisibility(View.GONE);
        }
        // Checked state: shows the time between CheckStart and CheckEnd as computed by DataUtils,
        // and hides start and finish; the continue and change buttons are decided below.
        if (hx_b_qualityChecks.get(position).IsChecked == 1) {
            holder.IsChecked.setText("已检查");
            holder.timeComplete.setVisibility(View.VISIBLE);
            holder.used_time.setText(DataUtils.getTimeDifference(hx_b_qualityChecks.get(position).CheckStart, hx_b_qualityChecks.get(position).CheckEnd));
            holder.finishRL.setVisibility(View.GONE);
            holder.startRL.setVisibility(View.GONE);
            // The continue button is offered only when the stored company ID equals "186"; for any
            // other company it stays hidden.
            if(LocalStoreSingleton.getInstance().getCompanyID().equals("186")){
                holder.continueCheckRl.setVisibility(View.VISIBLE);
            }else {
                holder.continueCheckRl.setVisibility(View.GONE);
            }
            holder.change_num.setText(hx_b_qualityChecks.get(position).ReviseCount + "");
            // A zero ReviseCount uses INVISIBLE rather than GONE, so the change button keeps its
            // space in the row while hidden.
            if (hx_b_qualityChecks.get(position).ReviseCount > 0) {
                holder.changeRL.setVisibility(View.VISIBLE);
            } else {
                holder.changeRL.setVisibility(View.INVISIBLE);
            }
        }
        // In-progress state: the finish button is the only action shown.
        if (hx_b_qualityChecks.get(position).IsChecked == 2) {
            holder.IsChecked.setText("检查中");
            holder.timeComplete.setVisibility(View.GONE);
            holder.changeRL.setVisibility(View.GONE);
            holder.finishRL.setVisibility(View.VISIBLE);
            holder.startRL.setVisibility(View.GONE);
            holder.continueCheckRl.setVisibility(View.GONE);
        }
        // The progress count is hidden for unchecked items; otherwise it reads, for example,
        // "(3/10)" when CheckCount is 3 and ItemCount is 10.
        if (hx_b_qualityChecks.get(position).IsChecked == 0) {
            holder.CheckedNum.setVisibility(View.GONE);
        } else {
            holder.CheckedNum.setVisibility(View.VISIBLE);
            holder.CheckedNum.setText("(" + hx_b_qualityChecks.get(position).CheckCount + "/" + hx_b_qualityChecks.get(position).ItemCount + ")");
        }
        holder.ClassTypeName.setText(hx_b_qualityChecks.get(position).ClassTypeName);
        // Both planned dates go through DataUtils with the pattern "yyyyMMdd".
        holder.PlanStartDate.setText(DataUtils.getDateTimeFormatCustom(hx_b_qualityChecks.get(position).PlanStartDate, "yyyyMMdd"));
        holder.PlanEndDate.setText(DataUtils.getDateTimeFormatCustom(hx_b_qualityChecks.get(position).PlanEndDate, "yyyyMMdd"));
        holder.HouseName.setText(hx_b_qualityChecks.get(position).HouseName);

        // Maps CycleType 1 to 8 to a unit label and writes it into the item's own CycleName, so
        // binding changes the model; for any other CycleType the item keeps its existing
        // CycleName.
        switch(hx_b_qualityChecks.get(position).CycleType){
            case 1:
                hx_b_qualityChecks.get(position).CycleName = "日";
                break;
            case 2:
                hx_b_qualityChecks.get(position).CycleName = "周";
                break;
            case 3:
                hx_b_qualityChecks.get(position).CycleName = "双周";
                break;
            case 4:
                hx_b_qualityChecks.get(position).CycleName = "半月";
                break;
            case 5:
                hx_b_qualityChecks.get(position).CycleName = "月";
                break;
            case 6:
                hx_b_qualityChecks.get(position).CycleName = "季";
                break;
            case 7:
                hx_b_qualityChecks.get(position).CycleName = "半年";
                break;
            case 8:
                hx_b_qualityChecks.get(position).CycleName = "年";
                break;
        }

        // Joins CycleCount, the unit label, CycleValue and a fixed suffix in that order; with
        // CycleCount 1, CycleType 2 and CycleValue 3 the text is "1周3次".
        holder.CycleName.setText(hx_b_qualityChecks.get(position).CycleCount + hx_b_qualityChecks.get(position).CycleName + hx_b_qualityChecks.get(position).CycleValue + "次");

        // Handlers are attached again on every bind so a recycled row points at its current
        // position; each one reads the list entry at click time, so after update it gets the new
        // list's item at that position.
        holder.startRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHxPopListener.onClickAction(0, hx_b_qualityChecks.get(position));
            }
        });

        holder.changeRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHxPopListener.onClickAction(1, hx_b_qualityChecks.get(position));
            }
        });

        holder.finishRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHxPopListener.onClickAction(2, hx_b_qualityChecks.get(position));
            }
        });
        holder.continueCheckRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is marked in-progress before the callback, so the listener receives it
                // already with IsChecked 2; the row itself is not redrawn here.
                hx_b_qualityChecks.get(position).IsChecked = 2;
                onHxPopListener.onClickAction(3, hx_b_qualityChecks.get(position));
            }
        });
        holder.ItemName.requestLayout();
        return convertView;
    }

    /**
     * Caches the child views of one row so findViewById runs only when the row is first inflated.
     */
    private static class ViewHolder {
        TextView ItemCode, ItemName, IsDelay, IsChecked, ClassTypeName, PlanStartDate, PlanEndDate, CycleName, change_num, CheckedNum, used_time, HouseName;
        LinearLayout timeComplete, lnlBottom;
        RelativeLayout startRL, changeRL, finishRL,continueCheckRl;
    }

    /**
     * Keeps the given list reference as is; getCount, getView and later clicks all read from it
     * afterwards.
     */
    public void update(List<HX_B_QualityCheck> hx_b_qualityChecks) {
        this.hx_b_qualityChecks = hx_b_qualityChecks;
        notifyDataSetChanged();
    }

}
