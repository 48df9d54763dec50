/*
 * Shows one combined list of material types followed by warehouse goods, mapping each position to
 * one of the two lists by an offset. Rows are recycled through a ViewHolder. Each bind switches
 * between a type layout and a goods layout, so a recycled row never shows both. Goods rows draw a
 * checkbox image from isSelect, but the adapter only reads that flag and never changes it.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.warehouse.MaterialTypeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists material types first, followed by goods.
 */

public class WareHouseGoodsListSearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<MaterialTypeE> materialTypeEs = new ArrayList<MaterialTypeE>();
	private Context context;
	private List<WarehouseGoodsE> warehouseGoodsEs = new ArrayList<WarehouseGoodsE>();
	/**
	 * When true, the goods row's right label holds only Unit instead of Amount followed by Unit.
	 */
	private boolean iszc = false;

	public WareHouseGoodsListSearchAdapter(Context context, List<MaterialTypeE> materialTypeEs,
			List<WarehouseGoodsE> warehouseGoodsEs) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.materialTypeEs = materialTypeEs;
		this.warehouseGoodsEs = warehouseGoodsEs;
	}

	public WareHouseGoodsListSearchAdapter(Context context, List<MaterialTypeE> materialTypeEs,
			List<WarehouseGoodsE> warehouseGoodsEs, boolean iszc) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.materialTypeEs = materialTypeEs;
		this.warehouseGoodsEs = warehouseGoodsEs;
		this.iszc = iszc;
	}

	@Override
	public int getCount() {
		// For example, 3 types and 5 goods give 8 rows: positions 0 to 2 are types and 3 to 7 are
		// goods.
		return this.materialTypeEs.size() + this.warehouseGoodsEs.size();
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
		ViewHolder holder;
		// convertView is null only when no row is free for reuse. Otherwise the holder stored in
		// its tag is reused and only the data binding below runs.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.basic_list_item_warehouse_goods_search, null);

			holder.lylt_0 = (LinearLayout) convertView.findViewById(R.id.lylt_0);
			holder.lylt_1 = (LinearLayout) convertView.findViewById(R.id.lylt_1);
			holder.tv_0left1 = (TextView) convertView.findViewById(R.id.tv_0left1);
			holder.tv_0left2 = (TextView) convertView.findViewById(R.id.tv_0left2);

			holder.iv_1left0 = (ImageView) convertView.findViewById(R.id.iv_1left0);
			holder.tv_1left1 = (TextView) convertView.findViewById(R.id.tv_1left1);
			holder.tv_1mid_1 = (TextView) convertView.findViewById(R.id.tv_1mid_1);
			holder.tv_1mid_2 = (TextView) convertView.findViewById(R.id.tv_1mid_2);
			holder.tv_1right1 = (TextView) convertView.findViewById(R.id.tv_1right1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position < materialTypeEs.size()) {

			MaterialTypeE materialTypeE = materialTypeEs.get(position);

			// Both layouts get their visibility set in each branch, because a recycled view may
			// last have shown the other kind of row.
			holder.lylt_0.setVisibility(View.VISIBLE);
			holder.lylt_1.setVisibility(View.GONE);

			holder.tv_0left1.setText(materialTypeE.ClassName);
			holder.tv_0left2.setText(materialTypeE.Code);

		} else {
			// Subtract the type count to index the goods list: with 3 types, position 4 maps to
			// goods index 1.
			int pos = position - materialTypeEs.size();
			WarehouseGoodsE warehouseGoodsE = warehouseGoodsEs.get(pos);

			holder.lylt_0.setVisibility(View.GONE);
			holder.lylt_1.setVisibility(View.VISIBLE);

			if (warehouseGoodsE.isSelect)
				holder.iv_1left0.setImageResource(R.drawable.service_chooseuser_checkbox_on);
			else
				holder.iv_1left0.setImageResource(R.drawable.service_chooseuser_checkbox_off);

			holder.tv_1left1.setText(warehouseGoodsE.MaterialName);
			holder.tv_1mid_1.setText(warehouseGoodsE.MaterialCode);
			holder.tv_1mid_2.setVisibility(View.GONE);

			// Amount and Unit are joined by plain string concatenation with no separator.
			holder.tv_1right1.setText(warehouseGoodsE.Amount + warehouseGoodsE.Unit);
			if (iszc) {
				holder.tv_1right1.setText(warehouseGoodsE.Unit);
			}
			// The text is set but the label is made invisible, so it keeps its space in the row
			// without showing.
			holder.tv_1right1.setVisibility(View.INVISIBLE);

		}

		return convertView;
	}

	/**
	 * Each updater swaps one list reference and redraws, and the position split follows the new
	 * list sizes right away.
	 */
	public void updateMaterialTypeEs(List<MaterialTypeE> materialTypeEs) {
		this.materialTypeEs = materialTypeEs;
		notifyDataSetChanged();
	}

	public void updatewWrehouseGoodsEs(List<WarehouseGoodsE> warehouseGoodsEs) {
		this.warehouseGoodsEs = warehouseGoodsEs;
		notifyDataSetChanged();
	}

	private static class ViewHolder {

		public LinearLayout lylt_0;

		public TextView tv_0left1;

		public TextView tv_0left2;

		public LinearLayout lylt_1;

		public ImageView iv_1left0; // 选择

		public TextView tv_1left1; // 材料名称

		public TextView tv_1mid_1;

		public TextView tv_1mid_2;

		public TextView tv_1right1; // 当前数量

	}
}
