/*
 * Binds the lines of an outgoing stock bill. Each row shows a chosen quantity held in
 * temporaryAmount, priced by its inbound unit price and batch. Plus and minus buttons step that
 * quantity within the stock still available. Each bind recomputes the total of temporaryAmount
 * times Price and passes it to OnChangNumedLisenter. getBillDataWithMaterialEs writes the chosen
 * quantities back into Amount and Balance before handing the list out, so edits become the bill's
 * values at that call.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseBillDataWithMaterialE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

public class WareHouseGoodsOutStoreListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	// 数据展示
	private List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs = new ArrayList<WarehouseBillDataWithMaterialE>();

	public interface OnChangNumedLisenter {
		public void OnChanged(float sum);
	}

	/**
	 * Receives the running total on each bind, 0 from getCount when the list is empty, and -9999
	 * once the last row is removed.
	 */
	private OnChangNumedLisenter onChangNumedLisenter;

	private float sum = 0;

	public WareHouseGoodsOutStoreListAdapter(Context context, List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs,
			OnChangNumedLisenter onChangNumedLisenter)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.billDataWithMaterialEs = billDataWithMaterialEs;
		this.onChangNumedLisenter = onChangNumedLisenter;
	}

	@Override
	public int getCount() {

		// This is the only place an empty list gets reported, since with no rows getView never
		// runs to report a sum.
		if (billDataWithMaterialEs.size() == 0)
			onChangNumedLisenter.OnChanged(0);

		return this.billDataWithMaterialEs.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// A fresh row is inflated on each call and convertView is ignored, so listeners are
		// attached to a new view each time.
		View view = inflater.inflate(R.layout.a_list_item_warehouse_outstore_goods, null);

		holder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
		holder.tv_left1 = (TextView) view.findViewById(R.id.tv_left1);
		holder.tv_mid_1 = (TextView) view.findViewById(R.id.tv_mid_1);
		holder.tv_right1 = (TextView) view.findViewById(R.id.tv_right1);
		holder.tv_left2 = (TextView) view.findViewById(R.id.tv_left2);
		holder.tv_right2 = (TextView) view.findViewById(R.id.tv_right2);
		holder.tv_left3 = (TextView) view.findViewById(R.id.tv_left3);
		holder.del = (TextView) view.findViewById(R.id.del1);
		holder.add = (TextView) view.findViewById(R.id.add1);

		view.setTag(holder);

		WarehouseBillDataWithMaterialE warehouseBillDataWithMaterialE = billDataWithMaterialEs.get(position);

		holder.tv_left1.setText(warehouseBillDataWithMaterialE.MaterialName);
		holder.tv_mid_1.setText(warehouseBillDataWithMaterialE.MaterialCode);

		// The line total shown here is computed from temporaryAmount and Price rather than read
		// from Balance. It is masked with *** when the authority control ID equals "1".
		if (!LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1"))
			holder.tv_right1.setText("￥" + warehouseBillDataWithMaterialE.temporaryAmount * warehouseBillDataWithMaterialE.Price);
		else
			holder.tv_right1.setText("￥***");

		if (!LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1"))
			holder.tv_left2.setText("入库单价:" + warehouseBillDataWithMaterialE.Price);
		else
			holder.tv_left2.setText("入库单价:***");

		holder.tv_right2.setText("" + warehouseBillDataWithMaterialE.temporaryAmount);
		holder.tv_left3.setText("入库批次:" + warehouseBillDataWithMaterialE.BatchNo);
		holder.iv_status.setTag(position);

		holder.iv_status.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				// Removal shifts later indexes, so the refresh rebuilds rows with new tags. A list
				// that is still non-empty gets its new total from those binds.
				billDataWithMaterialEs.remove(position);
				notifyDataSetChanged();

				if (billDataWithMaterialEs.size() == 0)
					onChangNumedLisenter.OnChanged(-9999);
			}
		});

		holder.del.setTag(position);
		holder.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upTimesData(v, -1);
			}
		});

		holder.add.setTag(position);
		holder.add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upTimesData(v, 1);
			}
		});

		// Total over all rows, reported on every bind. It uses the same product as the row label,
		// e.g. 4 × 2.5 adds 10.
		sum = 0;
		for (WarehouseBillDataWithMaterialE item : billDataWithMaterialEs)
			sum += item.temporaryAmount * item.Price;

		Log.d("OMG", "" + sum);
		onChangNumedLisenter.OnChanged(sum);

		return view;
	}

	// keeps the quantity at least 1 and no more than the remaining stock
	private void upTimesData(View v, float times) {
		int position = (Integer) v.getTag();

		// For example, temporaryAmount 2 with times -1 gives 1, which is not above 1, so the
		// quantity is set to 1 and Balance to one unit's Price. With Amount 10, GetAmount 7 and
		// temporaryAmount 3, adding 1 gives 4, which is above the 3 remaining, so only a toast
		// appears and nothing changes.
		if (billDataWithMaterialEs.get(position).temporaryAmount + times > 1) {

			if (billDataWithMaterialEs.get(position).temporaryAmount + times > (billDataWithMaterialEs.get(position).Amount - billDataWithMaterialEs.get(position).GetAmount))
				ToastUtil.show("库存不够");
			else {
				billDataWithMaterialEs.get(position).temporaryAmount += times;
				billDataWithMaterialEs.get(position).Balance = billDataWithMaterialEs.get(position).temporaryAmount
						* billDataWithMaterialEs.get(position).Price;
				notifyDataSetChanged();
			}
		} else {
			billDataWithMaterialEs.get(position).temporaryAmount = 1;
			billDataWithMaterialEs.get(position).Balance = billDataWithMaterialEs.get(position).Price;
			notifyDataSetChanged();
		}
	}

	public List<WarehouseBillDataWithMaterialE> getBillDataWithMaterialEs() {
		for (WarehouseBillDataWithMaterialE warehouseBillDataWithMaterialE : billDataWithMaterialEs) {
			// This overwrites Amount, which upTimesData also reads as the stock limit, so later
			// button presses are measured against this new value.
			warehouseBillDataWithMaterialE.Amount = warehouseBillDataWithMaterialE.temporaryAmount;
			warehouseBillDataWithMaterialE.Balance = warehouseBillDataWithMaterialE.temporaryAmount
					* warehouseBillDataWithMaterialE.Price;
		}
		return this.billDataWithMaterialEs;
	}

	/**
	 * Replaces the list reference; the sum is rebuilt on the next bind.
	 */
	public void update(List<WarehouseBillDataWithMaterialE> billDataWithMaterialEs) {
		this.billDataWithMaterialEs = billDataWithMaterialEs;
		this.notifyDataSetChanged();
	}

	private static class ViewHolder {
		public ImageView iv_status;

		public TextView tv_left1; // 材料名称

		public TextView tv_mid_1;

		public TextView tv_right1;

		public TextView tv_left2;

		public TextView tv_right2;

		public TextView tv_left3;

		public TextView del;

		public TextView add;
	}

}
