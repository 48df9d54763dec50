/*
 * Lists paid charges, showing a month header only where the month differs from the previous row.
 * getView formats each RealDoDate through DataUtils and splits it on "-". It uses the first two
 * parts as the "year-month" header and the second and third as the row date. It then compares the
 * header with the same value computed for position - 1. update replaces the list and redraws.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoOtherQuery;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoPaymentQuery;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

public class WorkOwnerPaidListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private BOwnerInfoOtherQuery ownerInfoOtherQuery;
	/**
	 * Must be non-null, because getCount and getView read it directly.
	 */
	private List<BOwnerInfoPaymentQuery> ChargePaidList = null;
	/**
	 * Month of the last row bound.
	 */
	private String onDate = "";
	private int count = 0;

	/**
	 * 适配器类构造
	 * 
	 * @param context
	 *            上下文
	 */
	public WorkOwnerPaidListAdapter(Context context,
			List<BOwnerInfoPaymentQuery> ChargePaidList) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;

		this.ChargePaidList = ChargePaidList;
	}

	@Override
	public int getCount() {
		return ChargePaidList.size();
	}

	@Override
	public Object getItem(int position) {
		return ChargePaidList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		BOwnerInfoPaymentQuery bean = ChargePaidList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.a_work_owner_paid_info_list_item,
					null);
			holder.paid_date = (TextView) convertView.findViewById(R.id.paid_date);
			holder.paid_date_LL = (LinearLayout) convertView
					.findViewById(R.id.paid_date_LL);
			holder.paid_title = (TextView) convertView.findViewById(R.id.paid_title);
			holder.paid_date_detail = (TextView) convertView
					.findViewById(R.id.paid_date_detail);
			holder.paid_date_range = (TextView) convertView
					.findViewById(R.id.paid_date_range);
			holder.paid_amount = (TextView) convertView.findViewById(R.id.paid_amount);
			holder.paid_type_name = (TextView) convertView.findViewById(R.id.paid_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Expects the formatted date to split into at least three "-" parts, taken as year, month
		// and day. Fewer parts throw ArrayIndexOutOfBoundsException below.
		String[] RealDoDate = DataUtils.getDateTimeFormatNormal(bean.RealDoDate)
				.split("-");

		// Compares with the row at position - 1, so rows may be bound in any order.
		this.onDate = RealDoDate[0] + "-" + RealDoDate[1];
		// Position 0 uses its own date, since it has no previous row.
		String[] PrevDate = position > 0 ? DataUtils.getDateTimeFormatNormal(
				ChargePaidList.get(position - 1).RealDoDate).split("-") : RealDoDate;
		// Rows share one header only when they are next to each other. For months A, A, B, A,
		// headers show on rows 0, 2 and 3.
		if (position > 0 && this.onDate.equals(PrevDate[0] + "-" + PrevDate[1])) {
			holder.paid_date_LL.setVisibility(View.GONE);
		} else {
			holder.paid_date_LL.setVisibility(View.VISIBLE);
		}
		// 第一条始终显示标题
		if(position == 0)
			holder.paid_date_LL.setVisibility(View.VISIBLE);
		holder.paid_date.setText(this.onDate);
		holder.paid_title.setText(bean.ChargeItemName);
		// The row date is the second and third parts, so the year appears only in the header.
		holder.paid_date_detail.setText(RealDoDate[1] + "-" + RealDoDate[2]);
		holder.paid_date_range.setText(bean.ChargeCycle);
		// Rounds the amount to two decimals via Utils.getRound and appends "元".
		holder.paid_amount.setText(Utils.getRound(bean.ChargePaid,2)+"元");
		// An empty or null PaidTypeName leaves the text blank; otherwise "支付" is appended to the
		// name.
		holder.paid_type_name.setText(TextUtils.isEmpty(bean.PaidTypeName) ? "":bean.PaidTypeName + "支付");
		return convertView;
	}

	/**
	 * 刷新
	 */
	public void update(List<BOwnerInfoPaymentQuery> ChargePaidList) {
		this.ChargePaidList = ChargePaidList;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		public TextView paid_date;
		public LinearLayout paid_date_LL;
		public TextView paid_title;
		public TextView paid_date_detail;
		public TextView paid_date_range;
		public TextView paid_amount;
		public TextView paid_type_name;
	}
}
