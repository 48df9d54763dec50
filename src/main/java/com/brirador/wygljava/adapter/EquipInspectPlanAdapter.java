/*
 * Lists equipment inspection plans, one InspectPlanE per row with a one-based index, the equipment
 * name and code, the plan's run number and status. Each row also shows progress as completed over
 * total check items, the location, the cycle date window and, for status other than 0, the
 * operation time span. getFormatDate turns the entity's yyyy-MM-dd HH:mm:ss strings into shorter
 * display patterns. Rows are recycled through a ViewHolder stored under a keyed tag. When built
 * with isShowTopDivider, the first row's top divider gets a 10 dp top margin and every other row
 * none.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

public class EquipInspectPlanAdapter extends BaseAdapter {

    private List<InspectPlanE> list;
    private LayoutInflater INFLATER;
    private Context context;

    /**
     * When true, getView resets the top margin of viewTop on each bind according to the position;
     * when false, the layout's own margin is left untouched.
     */
    private boolean isShowTopDivider;

    public EquipInspectPlanAdapter(Context context, List<InspectPlanE> list, boolean isShowTopDivider) {
        this.list = list;
        INFLATER = LayoutInflater.from(context);
        this.context = context;
        this.isShowTopDivider = isShowTopDivider;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        InspectPlanE entity = (InspectPlanE) getItem(position);
        if (convertView == null) {
            convertView = INFLATER.inflate(R.layout.basic_list_item_equip_equip, parent, false);
            holder = new ViewHolder();
            // Stored with setTag(int, Object) and the layout id as the key, so the recycling
            // branch has to read it back with the same key. Android requires such keys to be
            // resource ids, which a layout id is.
            convertView.setTag(R.layout.basic_list_item_equip_equip,
                    holder);
            holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
            holder.txvEquipName = (TextView) convertView.findViewById(R.id.txvEquipName);
            holder.txvPlanIndex = (TextView) convertView.findViewById(R.id.txvPlanIndex);
            holder.txvPlanStatus = (TextView) convertView.findViewById(R.id.txvPlanStatus);
            holder.txvEquipCode = (TextView) convertView.findViewById(R.id.txvEquipCode);
            holder.txvProgress = (TextView) convertView.findViewById(R.id.txvProgress);
            holder.txvLocation = (TextView) convertView.findViewById(R.id.txvLocation);
            holder.txvCycDate = (TextView) convertView.findViewById(R.id.txvCycDate);
            holder.txvOpTime = (TextView) convertView.findViewById(R.id.txvOpTime);
            holder.viewTop = convertView.findViewById(R.id.viewTop);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_equip_equip);
        }


        holder.txvIdx.setText((position + 1) + "");
        holder.txvEquipName.setText(entity.EquipName);
        holder.txvPlanIndex.setText("第" + entity.PlanIndex + "次");
        // PlanStatus 0 shows 未巡检 in orange; any other value shows 已巡检 in grey.
        holder.txvPlanStatus.setText(entity.PlanStatus == 0 ? "未巡检" : "已巡检");
        holder.txvPlanStatus.setTextColor(Color.parseColor(entity.PlanStatus == 0 ? "#ff6600" : "#666666"));
        holder.txvEquipCode.setText(entity.EquipCode);
        // Example: CompleteCount 3 and CheckItemCount 8 show "3/8".
        holder.txvProgress.setText(entity.CompleteCount + "/" + entity.CheckItemCount);
        holder.txvLocation.setText(entity.Location);
        // Both ends of the cycle window are cut down to the date alone.
        holder.txvCycDate.setText(getFormatDate(entity.CycErrBeginDate, "yyyy-MM-dd") + "~" + getFormatDate(entity.CycErrEndDate, "yyyy-MM-dd"));
        // The start keeps the date and the time, but the end keeps only the hour and minute.
        holder.txvOpTime.setText(getFormatDate(entity.OpStartTime, "yyyy-MM-dd HH:mm") + "~" + getFormatDate(entity.OpEndTime, "HH:mm"));
        // Visibility is set on every bind, hidden for status 0 and shown otherwise, so a recycled
        // row does not carry over the previous row's state.
        holder.txvOpTime.setVisibility(entity.PlanStatus == 0 ? View.GONE : View.VISIBLE);

        if (isShowTopDivider) { // 显示上分割线
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewTop.getLayoutParams();
            // Recomputed on every bind because rows are recycled: position 0 gets dp2px(10) and
            // every other position 0, with the left, right and bottom margins kept as they were.
            // The cast requires viewTop's parent to be a LinearLayout.
            layoutParams.setMargins(layoutParams.leftMargin, Utils.dp2px(context, position == 0 ? 10 : 0), layoutParams.rightMargin, layoutParams.bottomMargin);
            holder.viewTop.setLayoutParams(layoutParams);
        }

        holder.txvEquipName.requestLayout();
        return convertView;
    }

    /**
     * Treats the source string as yyyy-MM-dd HH:mm:ss and converts it to the given pattern; e.g.
     * the format HH:mm keeps only the hour and minute.
     */
    private String getFormatDate(String date, String format) {
        return DataUtils.getDateStrFormat(date, "yyyy-MM-dd HH:mm:ss", format);
    }

    private class ViewHolder {
        public TextView txvIdx,
                    txvEquipName,
                    txvPlanIndex,
                    txvPlanStatus,
                    txvEquipCode,
                    txvProgress,
                    txvLocation,
                    txvCycDate,
                    txvOpTime;
        public View viewTop;
    }

}
