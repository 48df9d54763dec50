/*
 * ListView adapter for the user's week plans (WeekPlanE). Each row shows the plan's topic, its
 * PercentRate with a percent sign, and a status icon picked by Status. Rows are reused through a
 * ViewHolder tag, so each bind sets every view.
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
import com.brirador.wygljava.agent.data.entity.matter.WeekPlanE;

import java.util.List;

/**
 * 类说明：我的周计划
 */

public class MatterMyWeekPlanADapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<WeekPlanE> list;

	public MatterMyWeekPlanADapter(Context context, List<WeekPlanE> list1) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list1;
	}

	/**
	 * Status n uses pic[n-1], so the table covers Status 1 to 8. For example, Status 4 gives
	 * pic[3], complete_4. Values below 1 are raised to 1 before lookup.
	 */
	private int[] pic = { R.drawable.new_1, R.drawable.continue_2,
			R.drawable.insert_3, R.drawable.complete_4, R.drawable.pause_5,
			R.drawable.delete_6, R.drawable.delay_7, R.drawable.other_8 };

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.a_matter_weekplan_list_item,
					null);

			holder.img_type = (ImageView) convertView
					.findViewById(R.id.img_type);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.percentRate = (TextView) convertView.findViewById(R.id.percentRate);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WeekPlanE item = list.get(position);
		// For example, "60" shows "60%". A null or empty value is set to blank text, which clears
		// what a recycled row showed.
		if(item.PercentRate !=null && !item.PercentRate.equals("")){
			holder.percentRate.setText(item.PercentRate+"%");
		}else{
			holder.percentRate.setText("");
		}

		// 判断状态是否合法
		if (item.Status < 1) {
			// The clamp writes back into the WeekPlanE held in the list, so the stored item keeps
			// Status 1 after binding.
			item.Status = 1;
		}

		holder.img_type.setImageDrawable(context.getResources().getDrawable(
				pic[item.Status - 1]));
		holder.title.setText(item.Topic);

		return convertView;
	}

	private static class ViewHolder {
		public ImageView img_type;
		public TextView title;
		public TextView percentRate;

	}

}
