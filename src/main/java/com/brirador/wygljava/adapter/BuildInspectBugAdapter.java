/*
 * Binds building inspection defect items to list rows showing a 1-based index, building name and
 * code, item name, remark, location, a repair status and the operation time. ArrayAdapter keeps
 * the list given to the constructor, and getView reads each row through getItem. When the
 * constructor's flag is set, the first row's top view gets a 10 dp top margin and every other row
 * gets none.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.equipBuild.CheckItemInspectE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

public class BuildInspectBugAdapter extends ArrayAdapter<CheckItemInspectE> {
	Context act;
	private LayoutInflater INFLATER;
	List<CheckItemInspectE> lst;//表格的列表数据
	/**
	 * When true, getView rewrites the top margin of each row's viewTop, giving only position 0 a
	 * gap.
	 */
	private boolean isShowTopDivider;

	public BuildInspectBugAdapter(Context context, List<CheckItemInspectE> obj, boolean isShowTopDivider) {
		super(context, 0, obj);

		lst = obj;
		INFLATER = LayoutInflater.from(context);
		act = context;
		this.isShowTopDivider = isShowTopDivider;
	}
	
    private class ViewHolder {
		public TextView txvIdx;
		public TextView txvEquipName;
		public TextView txvIsReport;
		public TextView txvItemName;
		public TextView txvEquipCode;
		public TextView txvItemRemark;
		public TextView txvLocation;
		public TextView txvOpDate;
		public View viewTop;
	}
    
    @Override
	public android.view.View getView(int position, android.view.View convertView,
    		android.view.ViewGroup parent) {
		View v;
		ViewHolder h;
		CheckItemInspectE item = this.getItem(position);
		// Inflating against the parent with attach set to false keeps the layout's own root params
		// without adding the view to the list itself.
		if (convertView == null) {// 防止重复加载布局
			v = INFLATER.inflate(R.layout.basic_list_item_equip_bug, parent, false);
			h = new ViewHolder();
			// The holder is stored under the layout id as the tag key, so it must be read back
			// with that same key.
			v.setTag(R.layout.basic_list_item_equip_bug, h);
			h.txvIdx = (TextView) v.findViewById(R.id.txvIdx);
			h.txvEquipName = (TextView) v.findViewById(R.id.txvEquipName);
			h.txvIsReport = (TextView) v.findViewById(R.id.txvIsReport);
			h.txvItemName = (TextView) v.findViewById(R.id.txvItemName);
			h.txvEquipCode = (TextView) v.findViewById(R.id.txvEquipCode);
			h.txvItemRemark = (TextView) v.findViewById(R.id.txvItemRemark);
			h.txvLocation = (TextView) v.findViewById(R.id.txvLocation);
			h.txvOpDate = (TextView) v.findViewById(R.id.txvOpDate);
			h.viewTop = v.findViewById(R.id.viewTop);
		} else {
			v = convertView;
			h = (ViewHolder) v.getTag(R.layout.basic_list_item_equip_bug);
		}
		
		// Index starts at 1: position 0 shows "1", position 4 shows "5".
		h.txvIdx.setText("" + (position + 1));
		h.txvEquipName.setText(item.BuildName);
		// Only IsReport 1 shows the reported label in grey (#666666); every other value shows the
		// unreported label in orange (#ff6600).
		if(item.IsReport == 1){
			h.txvIsReport.setText("已报修");
			h.txvIsReport.setTextColor(Color.parseColor("#666666"));
		}else{
			h.txvIsReport.setText("未报修");
			h.txvIsReport.setTextColor(Color.parseColor("#ff6600"));
		}
		h.txvItemName.setText(item.ItemName);
		h.txvEquipCode.setText(item.BuildCode);
		h.txvItemRemark.setText(item.ItemRemark);
		h.txvLocation.setText(item.Location);
		// The stored time is parsed as yyyy-MM-dd HH:mm:ss and shown without seconds.
		h.txvOpDate.setText(DataUtils.getDateStrFormat(item.OpDate , "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"));

		if (isShowTopDivider) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) h.viewTop.getLayoutParams();
			// The margin is set on every bind so a recycled first row does not keep its 10 dp on a
			// later position; the left, right and bottom margins are left unchanged.
			layoutParams.setMargins(layoutParams.leftMargin,Utils.dp2px(act,position == 0 ? 10 : 0),
					layoutParams.rightMargin,layoutParams.bottomMargin);
			h.viewTop.setLayoutParams(layoutParams);
		}

		return v;
	}

}
