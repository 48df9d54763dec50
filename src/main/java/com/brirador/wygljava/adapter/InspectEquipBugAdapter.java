/*
 * Lists faulty equipment inspection items, one row per CheckItemInspectE. Each row shows a running
 * number, the equipment and item details, whether a repair was reported, and the operation time.
 * Rows are recycled through a holder stored as a tag under the layout id. When isShowTopDivider is
 * set, an extra top margin sets the first row apart.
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
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

public class InspectEquipBugAdapter extends ArrayAdapter<CheckItemInspectE>{

	private LayoutInflater INFLATER;
	List<CheckItemInspectE> lst;
	Context act;
	private boolean isShowTopDivider;

	public InspectEquipBugAdapter(Context context, List<CheckItemInspectE> list, boolean isShowTopDivider) {
		// Resource id 0 is passed because getView inflates its own layout. The list is handed to
		// ArrayAdapter, which supplies getCount and getItem.
		super(context, 0, list);
		this.lst = list;
		INFLATER = LayoutInflater.from(context);
		this.act = context;
		this.isShowTopDivider = isShowTopDivider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CheckItemInspectE item = getItem(position);
		if (convertView == null) {
			convertView = INFLATER.inflate(R.layout.basic_list_item_equip_bug, parent, false);
			holder = new ViewHolder();
			// The tag is keyed by the layout id so it can't clash with other tags on the same
			// view. The lookup in the else branch must use the same key.
			convertView.setTag(R.layout.basic_list_item_equip_bug, holder);
			holder.txvIdx = (TextView)convertView.findViewById(R.id.txvIdx);
			holder.txvEquipName = (TextView)convertView.findViewById(R.id.txvEquipName);
			holder.txvIsReport = (TextView)convertView.findViewById(R.id.txvIsReport);
			holder.txvItemName = (TextView)convertView.findViewById(R.id.txvItemName);
			holder.txvEquipCode = (TextView)convertView.findViewById(R.id.txvEquipCode);
			holder.txvItemRemark = (TextView)convertView.findViewById(R.id.txvItemRemark);
			holder.txvLocation = (TextView)convertView.findViewById(R.id.txvLocation);
			holder.txvOpDate = (TextView)convertView.findViewById(R.id.txvOpDate);
			holder.viewTop = convertView.findViewById(R.id.viewTop);
		}
		else {
			holder = (ViewHolder)convertView.getTag(R.layout.basic_list_item_equip_bug);
		}
        // Numbering starts at 1, e.g. position 0 shows 1.
        holder.txvIdx.setText(""+(position+1));
		holder.txvEquipName.setText(item.EquipName);
		// Only IsReport equal to 1 counts as reported and is shown in grey. Any other value shows
		// as not reported, in orange.
		if (item.IsReport==1) {
			holder.txvIsReport.setText("已报修");
			holder.txvIsReport.setTextColor(Color.parseColor("#666666"));
		}
		else {
			holder.txvIsReport.setText("未报修");
			holder.txvIsReport.setTextColor(Color.parseColor("#ff6600"));
		}
		holder.txvItemName.setText(item.ItemName);
		holder.txvEquipCode.setText(item.EquipCode);
		holder.txvItemRemark.setText(item.ItemRemark);
		holder.txvLocation.setText(item.Location);
		// Drops the seconds part so the row shows the time to the minute.
		holder.txvOpDate.setText(DataUtils.getDateStrFormat(item.OpDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
		if (isShowTopDivider) {
			// viewTop must sit in a LinearLayout for this cast to succeed. The margin is written
			// on every bind, 10dp for position 0 and 0 for every other row, so a recycled first
			// row loses its gap when reused further down.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.viewTop.getLayoutParams();

			lp.setMargins(lp.leftMargin, Utils.dp2px(act, position == 0 ? 10 : 0), lp.rightMargin, lp.bottomMargin);
			holder.viewTop.setLayoutParams(lp);
		}
		return convertView;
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

}
