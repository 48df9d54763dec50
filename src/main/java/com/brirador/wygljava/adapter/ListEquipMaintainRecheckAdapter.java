package com.brirador.wygljava.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.List;

/**
 * Lists maintenance plans with their spot-check result.
 */
public class ListEquipMaintainRecheckAdapter extends BaseAdapter
{
	String TAG = "ListEquipMaintainRecheckAdapter";
	private LayoutInflater inflater;

	private Context context;

	private List<MaintainPlanE> list;

	public ListEquipMaintainRecheckAdapter(Context context, List<MaintainPlanE> list)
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
		public TextView txvIdx, txvEquipName, txvEquipCode, txvLocation, txvMonitorUserName, txvMonitorDate, txvRecheckStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.basic_list_item_equip_maintain_recheck,
					null);
			viewHolder.txvEquipName = (TextView) convertView.findViewById(R.id.txvEquipName);
			viewHolder.txvEquipCode = (TextView) convertView.findViewById(R.id.txvEquipCode);
			viewHolder.txvLocation = (TextView) convertView.findViewById(R.id.txvLocation);
			viewHolder.txvMonitorUserName = (TextView) convertView
					.findViewById(R.id.txvMonitorUserName);
			viewHolder.txvMonitorDate = (TextView) convertView.findViewById(R.id.txvMonitorDate);
			viewHolder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
			viewHolder.txvRecheckStatus = (TextView) convertView.findViewById(R.id.txvRecheckStatus);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MaintainPlanE item = (MaintainPlanE) this.getItem(position);
		if (item != null)
		{
			// 复检状态:1已抽查
			viewHolder.txvRecheckStatus.setText("未抽查");
			// Defaults are reset before the status check, so a recycled row from a checked plan
			// hides the monitor fields again.
			viewHolder.txvMonitorDate.setVisibility(View.GONE);
			viewHolder.txvMonitorUserName.setVisibility(View.GONE);
			// Only ReCheckStatus 1 reveals the monitor name and date.
			if (item.ReCheckStatus == 1)
			{
				viewHolder.txvMonitorDate.setVisibility(View.VISIBLE);
				viewHolder.txvMonitorUserName.setVisibility(View.VISIBLE);
				// 是否抽查合格,0不合格,1合格
				if (item.IsReCheckPass == 1)
				{
					// An IsReCheckPass other than 0 or 1 keeps the "未抽查" label while the monitor
					// fields are shown.
					viewHolder.txvRecheckStatus.setText("合格");
				}
				else if (item.IsReCheckPass == 0)
				{
					viewHolder.txvRecheckStatus.setText("不合格");
				}
			}

			viewHolder.txvIdx.setText("" + (position + 1));
			viewHolder.txvEquipName.setText(item.EquipName);
			viewHolder.txvEquipCode.setText(item.EquipCode);
			// Set even while hidden, so the text is ready if the row later shows it.
			viewHolder.txvMonitorUserName.setText(item.MonitorUserName);
			Log.d(TAG, "getView " + item.MonitorDate);
			// Every "-" becomes "/" before formatting.
			viewHolder.txvMonitorDate.setText(item.MonitorDate == null ? "" : DataUtils.getDateNormalFormatShort(item.MonitorDate.replace("-", "/")));
			viewHolder.txvLocation.setText(item.Location);
		}

		return convertView;
	}
}
