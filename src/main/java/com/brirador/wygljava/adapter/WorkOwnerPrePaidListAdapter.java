/*
 * Lists prepaid charge records using the paid list's row layout, but without month grouping. Each
 * row shows the charge item name, the formatted RealDoDate, the charge cycle and the amount. The
 * CreateDateTime text is written to paid_date and then hidden. update swaps the list and redraws.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoOtherQuery;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoPaymentQuery;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.List;

public class WorkOwnerPrePaidListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private BOwnerInfoOtherQuery ownerInfoOtherQuery;
	private List<BOwnerInfoPaymentQuery> ChargePaidList = null;

	/**
	 * 适配器类构造
	 * 
	 * @param context
	 *            上下文
	 */
	public WorkOwnerPrePaidListAdapter(Context context,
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
		// Looks up only five views; this adapter never touches the layout's header container or
		// payment-type text.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.a_work_owner_paid_info_list_item,
					null);
			holder.paid_date = (TextView) convertView.findViewById(R.id.paid_date);
			holder.paid_title = (TextView) convertView.findViewById(R.id.paid_title);
			holder.paid_date_detail = (TextView) convertView
					.findViewById(R.id.paid_date_detail);
			holder.paid_date_range = (TextView) convertView
					.findViewById(R.id.paid_date_range);
			holder.paid_amount = (TextView) convertView.findViewById(R.id.paid_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.paid_date.setText(DataUtils.getDateTimeFormatNormal(ChargePaidList.get(position).CreateDateTime));
		// Hides the date header on every row, so the text set just above is never seen.
		holder.paid_date.setVisibility(View.GONE);
		holder.paid_title.setText(ChargePaidList.get(position).ChargeItemName);
		holder.paid_date_detail.setText(DataUtils.getDateTimeFormatNormal(ChargePaidList.get(position).RealDoDate));
		holder.paid_date_range.setText(ChargePaidList.get(position).ChargeCycle);
		// Concatenates ChargePaid as it stands, without the two-decimal rounding the paid list
		// applies.
		holder.paid_amount.setText(ChargePaidList.get(position).ChargePaid + "元");

		return convertView;
	}

	/**
	 * 刷新
	 */
	public void update(List<BOwnerInfoPaymentQuery> ChargePaidList) {
		// Replaces the list reference. The list must be non-null because getCount calls size on
		// it.
		this.ChargePaidList = ChargePaidList;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		public TextView paid_date;
		public TextView paid_title;
		public TextView paid_date_detail;
		public TextView paid_date_range;
		public TextView paid_amount;
	}
}
