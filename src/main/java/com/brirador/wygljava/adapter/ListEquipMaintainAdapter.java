package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.Date;
import java.util.List;

/**
 * Lists maintenance plans, highlighting due ones, with a status label.
 */
public class ListEquipMaintainAdapter extends BaseAdapter
{
	private LayoutInflater inflater;

	private List<MaintainPlanE> list;

	private Context context;

	public ListEquipMaintainAdapter(Context context, List<MaintainPlanE> list)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private static class ViewHolder
	{
		public TextView txvIdx, txvStatus, tvPlanName, txvEquipName, txvEquipCode, txvAncestorName, txvClassCycName, txvChargeUserName,
				txvBeginDate, txvLocation;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.basic_list_item_equip_maintain, null);
			viewHolder.txvEquipName = (TextView) convertView.findViewById(R.id.txvEquipName);
			viewHolder.txvEquipCode = (TextView) convertView.findViewById(R.id.txvEquipCode);
			viewHolder.txvLocation = (TextView) convertView.findViewById(R.id.txvLocation);
			viewHolder.tvPlanName = (TextView) convertView.findViewById(R.id.tv_plan_name);
			viewHolder.txvAncestorName = (TextView) convertView.findViewById(R.id.txvAncestorName);
			viewHolder.txvClassCycName = (TextView) convertView.findViewById(R.id.txvClassCycName);
			viewHolder.txvBeginDate = (TextView) convertView.findViewById(R.id.txvBeginDate);
			viewHolder.txvChargeUserName = (TextView) convertView.findViewById(R.id.txvChargeUserName);
			viewHolder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
			viewHolder.txvStatus = (TextView) convertView.findViewById(R.id.txvStatus);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MaintainPlanE item = (MaintainPlanE) this.getItem(position);
		if (item != null)
		{
			// A begin date at or before now shows red as due; a later one shows grey. Both
			// branches set a color because rows are recycled.
			Date beginDate = DataUtils.getDate(item.BeginDate);
			Date nowDate = new Date();
			if (beginDate.getTime() <= nowDate.getTime())
			{
				viewHolder.txvBeginDate.setTextColor(Color.RED);
			}
			else
			{
				// This is ARGB with alpha ff, making it opaque. Without the ff prefix, 0x999999
				// would be fully transparent.
				viewHolder.txvBeginDate.setTextColor(0xff999999);
			}

			// The index is 1-based, so position 0 shows "1".
			viewHolder.txvIdx.setText("" + (position + 1));
			viewHolder.txvEquipName.setText(item.EquipName);
			viewHolder.txvEquipCode.setText(item.EquipCode);
			viewHolder.txvAncestorName.setText(item.AncestorName);
			viewHolder.txvClassCycName.setText(item.TypeName);
			viewHolder.txvBeginDate.setText(DataUtils.getDateTimeFormatShort(item.BeginDate));
			viewHolder.txvChargeUserName.setText(item.ChargeUserName);
			viewHolder.txvLocation.setText(item.Location);
			viewHolder.tvPlanName.setText(item.PlanName);

			// Status=1 新建, FinishStatus=1 正常完成
			if ("1".equals(item.Status)) {
				// Status "1" is checked first, so FinishStatus is ignored for new plans. The
				// "1".equals form also handles null fields.
				viewHolder.txvStatus.setText("新建");
				viewHolder.txvStatus.setBackgroundColor(Color.TRANSPARENT);
			} else if ("1".equals(item.FinishStatus)) {
				viewHolder.txvStatus.setText("正常完成");
				viewHolder.txvStatus.setBackgroundColor(this.context.getResources().getColor(R.color.limegreen));
			} else {
				// Any FinishStatus other than "1", including null, lands here.
				viewHolder.txvStatus.setText("异常完成");
				viewHolder.txvStatus.setBackgroundColor(this.context.getResources().getColor(R.color.gray));
			}
		}

		return convertView;
	}
}
