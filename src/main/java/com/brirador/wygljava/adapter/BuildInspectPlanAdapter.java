/*
 * Binds inspection plans to list rows showing a 1-based index, building name and code, a visit
 * number, inspection status, completion progress, location, a cycle date range and an operation
 * time range. Each date string is parsed by getFormatDate in the yyyy-MM-dd HH:mm:ss pattern and
 * re-rendered in a shorter pattern. The operation time is shown only for plans whose PlanStatus is
 * not 0. When the constructor's flag is set, only the first row's top view gets a 10 dp top
 * margin.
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
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectPlanE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

public class BuildInspectPlanAdapter extends BaseAdapter {
	private Context context;
	private List<InspectPlanE> list;
	private LayoutInflater INFLATER;
	private boolean isShowTopDivider;

	public BuildInspectPlanAdapter(Context context, List<InspectPlanE> list, boolean isShowTopDivider) {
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
		// The count is exactly the list size, so an empty list shows no rows.
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public TextView txvIdx;
		public TextView txvEquipName;
		public TextView txvPlanIndex;
		public TextView txvPlanStatus;
		public TextView txvEquipCode;
		public TextView txvProgress;
		public TextView txvLocation;
		public TextView txvCycDate;
		public TextView txvOpTime;
		public View viewTop;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		ViewHolder h;
		InspectPlanE item = (InspectPlanE) getItem(position);
		if (convertView == null) {// 防止重复加载布局
			v = INFLATER.inflate(R.layout.basic_list_item_equip_equip, parent, false);
			h = new ViewHolder();
			// The holder is keyed by the layout id, and the recycling branch reads it back with
			// that same key.
			v.setTag(R.layout.basic_list_item_equip_equip, h);
			h.txvIdx = (TextView) v.findViewById(R.id.txvIdx);
			h.txvEquipName = (TextView) v.findViewById(R.id.txvEquipName);
			h.txvPlanIndex = (TextView) v.findViewById(R.id.txvPlanIndex);
			h.txvPlanStatus = (TextView) v.findViewById(R.id.txvPlanStatus);
			h.txvEquipCode = (TextView) v.findViewById(R.id.txvEquipCode);
			h.txvProgress = (TextView) v.findViewById(R.id.txvProgress);
			h.txvLocation = (TextView) v.findViewById(R.id.txvLocation);
			h.txvCycDate = (TextView) v.findViewById(R.id.txvCycDate);
			h.txvOpTime = (TextView) v.findViewById(R.id.txvOpTime);
			h.viewTop = v.findViewById(R.id.viewTop);
		} else {
			v = convertView;
			h = (ViewHolder) v.getTag(R.layout.basic_list_item_equip_equip);
		}

		h.txvIdx.setText("" + (position + 1));
		h.txvEquipName.setText(item.BuildName);
		// Shown as the visit number in Chinese ordinal form: PlanIndex 3 gives "第3次".
		h.txvPlanIndex.setText("第" + item.PlanIndex + "次");
		// PlanStatus 0 shows the not-inspected label in orange (#ff6600); any other value shows
		// the inspected label in grey (#666666).
		h.txvPlanStatus.setText(item.PlanStatus == 0 ? "未巡检" : "已巡检");
		h.txvPlanStatus.setTextColor(Color.parseColor(item.PlanStatus == 0 ? "#ff6600" : "#666666"));
		h.txvEquipCode.setText(item.BuildCode);
		// Completed over total check items: CompleteCount 2 and CheckItemCount 5 give "2/5".
		h.txvProgress.setText(item.CompleteCount + "/" + item.CheckItemCount);
		h.txvLocation.setText(item.Location);
		// Both ends of the cycle window keep only the date and are joined with "~".
		h.txvCycDate.setText(
				getFormatDate(item.CycErrBeginDate,"yyyy-MM-dd") +
						"~" + getFormatDate(item.CycErrEndDate,"yyyy-MM-dd"));
		// The start keeps date, hour and minute while the end keeps only hour and minute, joined
		// with "~".
		h.txvOpTime.setText(
				getFormatDate(item.OpStartTime,"yyyy-MM-dd HH:mm") +
						"~" + getFormatDate(item.OpEndTime,"HH:mm"));

		// Visibility is set on every bind, so a recycled row from an inspected plan hides the time
		// again for an uninspected one.
		h.txvOpTime.setVisibility(item.PlanStatus == 0 ? View.GONE : View.VISIBLE);

		if (isShowTopDivider) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) h.viewTop.getLayoutParams();
			// Resetting the margin on every bind means position 0 gets dp2px of 10 and every other
			// position gets dp2px of 0.
			layoutParams.setMargins(layoutParams.leftMargin,Utils.dp2px(context,position == 0 ? 10 : 0),
					layoutParams.rightMargin,layoutParams.bottomMargin);
			h.viewTop.setLayoutParams(layoutParams);
		}

		h.txvEquipName.requestLayout();

		return v;
	}

	/**
	 * Every source string is assumed to be in yyyy-MM-dd HH:mm:ss; only the output pattern varies
	 * between callers.
	 */
	private String getFormatDate(String oldDate,String newFormat) {
		return DataUtils.getDateStrFormat(oldDate,"yyyy-MM-dd HH:mm:ss", newFormat);
	}

}
