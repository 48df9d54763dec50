/*
 * Lists subordinates grouped under department headers, one row per BMatterGetMySubordinate. A row
 * shows its header only when its DepartmentName differs from the previous row's. Items of one
 * department therefore form a single group only if they are next to each other; a department that
 * reappears after another one gets a second header. Tapping a row hands its item to
 * OnListListener.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.matter.BMatterGetMySubordinate;

import java.util.List;

/**
 * 类说明：我的下属
 */

public class MatterMySubordinateADapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<BMatterGetMySubordinate> list;
	private OnListListener listListener;
	/**
	 * Department of the row above the one being bound, set at the start of each getView call.
	 */
	private String departmentStr = "";

	public MatterMySubordinateADapter(Context context,
									  List<BMatterGetMySubordinate> list, OnListListener listListener) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.listListener = listListener;
		this.list = list;
	}

	/**
	 * listener接口
	 */
	public interface OnListListener {
		void onListAction(BMatterGetMySubordinate item);
	}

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
		// Inflates a new row on every call and ignores convertView. The uncreat_plan label and the
		// name color are changed only when WeekPlanCount > 0, so the other rows rely on the
		// defaults of a freshly inflated layout.
		ViewHolder holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.a_matter_mysubbordinate_list_item,
				null);

		holder.department_text = (TextView) convertView
				.findViewById(R.id.department_text);
		holder.department_RL = (RelativeLayout) convertView
				.findViewById(R.id.department_RL);
		holder.subbordinate_RL = (RelativeLayout) convertView
				.findViewById(R.id.subbordinate_RL);
		holder.uncreat_plan = (TextView) convertView
				.findViewById(R.id.uncreat_plan);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		convertView.setTag(holder);

		// 与上一条同部门时隐藏部门标题
		departmentStr = position > 0 ? list.get(position - 1).DepartmentName : "";
		// Departments [A, A, B] give: row 0 compares "" with A and shows header A; row 1 compares
		// A with A and hides its header; row 2 compares A with B and shows header B. For any row
		// after the first, the previous row's DepartmentName must be non-null because equals is
		// called on it.
		if (departmentStr.equals(list.get(position).DepartmentName)) {
			holder.department_RL.setVisibility(View.GONE);
			holder.department_text.setText(departmentStr);
		} else {
			holder.department_RL.setVisibility(View.VISIBLE);
			departmentStr = list.get(position).DepartmentName;
			holder.department_text.setText(departmentStr);
		}

		// The first row always shows its header.
		if (position == 0)
			holder.department_RL.setVisibility(View.VISIBLE);
		// A positive WeekPlanCount hides the uncreat_plan label and grays the name. Otherwise the
		// layout defaults stay.
		if (list.get(position).WeekPlanCount > 0) {
			holder.uncreat_plan.setVisibility(View.GONE);
			holder.name.setTextColor(context.getResources().getColor(
					R.color.gray));
		}

		holder.name.setText(list.get(position).UserName);
		// The item is stored as the tag of the row, so the click handler reads it back from the
		// view instead of capturing the position.
		holder.subbordinate_RL.setTag(list.get(position));
		holder.subbordinate_RL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listListener
						.onListAction((BMatterGetMySubordinate) v.getTag());
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		public TextView department_text;
		public RelativeLayout subbordinate_RL;
		public TextView uncreat_plan;
		public TextView name;
		public RelativeLayout department_RL;

	}

	/**
	 * Replaces the list reference and rebuilds all rows, which also recomputes the department
	 * headers against the new order.
	 */
	public void update(List<BMatterGetMySubordinate> list) {

		this.list = list;
		notifyDataSetChanged();

	}
}
