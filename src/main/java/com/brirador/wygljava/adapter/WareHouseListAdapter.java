/*
 * Supplies rows to an Android list that shows either warehouse goods or in/out store bills,
 * depending on an integer type set by one of the chainable setup methods. Types 0 and 3 read the
 * goods list, types 1, 2, 4, 5, 6 and 7 read the bill list, and any other type yields no rows.
 * Each row uses the same layout and is filled, shown or hidden according to the type. A shared
 * detail flag and a selected bill ID further change how every row looks. The update methods swap
 * the backing list and redraw. A setup method must run before the list first draws, because the
 * inflater is assigned only there.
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
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseInOutStoreBillE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

public class WareHouseListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Both lists start empty, so getCount returns 0 rather than failing before setup or an update
	 * supplies data. A setup call replaces only the list its type uses and leaves the other as it
	 * was.
	 */
	private List<WarehouseGoodsE> warehouseGoodsEs = new ArrayList<WarehouseGoodsE>();
	private List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEs = new ArrayList<WarehouseInOutStoreBillE>();
	/**
	 * Selects the backing list and the fill rules in getView: 0 and 3 are goods rows, while 1, 2,
	 * 4, 5, 6 and 7 are bill rows.
	 */
	private  int type=0;
	/**
	 * Compared with each bill's ID only for types 6 and 7, to tick the matching row. Its default
	 * of 0 ticks a row only if some bill has ID 0.
	 */
	private long seleID=0;

	/**
	 * Binds the goods list and type and returns this, so creation and setup can be written as one
	 * chained expression. The bill list and seleID keep their earlier values.
	 */
	public WareHouseListAdapter SetWareHouseGoodsListAdapter(Context context,List<WarehouseGoodsE> warehouseGoodsEs,int Type)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.type = Type;
		this.warehouseGoodsEs = warehouseGoodsEs;
		return this;
	}
	
	/**
	 * Binds the bill list and type but leaves seleID unchanged. Use the overload below when types
	 * 6 or 7 need a selected row.
	 */
	public WareHouseListAdapter SetWareHouseBillsListAdapter(Context context,List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEs,int Type)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.type = Type;
		this.warehouseInOutStoreBillEs = warehouseInOutStoreBillEs;
		return this;
	}
	
	/**
	 * Same as the overload above, but it also stores the bill ID whose row should show as ticked.
	 */
	public WareHouseListAdapter SetWareHouseBillsListAdapter(Context context,List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEs,int Type,long seleID)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.type = Type;
		this.warehouseInOutStoreBillEs = warehouseInOutStoreBillEs;
		this.seleID = seleID;
		return this;
	}
	
	@Override
	public int getCount()
	{
		// The count must come from the same list that getView indexes for this type. Otherwise
		// getView would read past the end of the other list.
		if (type==0||type==3) {
			return warehouseGoodsEs.size();
		}else if(type==1||type==2||type==4||type==5||type==6||type==7){
			return warehouseInOutStoreBillEs.size();
		}
		
		// Unknown types give an empty list, so getView is never asked for a row.
		return 0;
	}

	//是否显示详细信息
	private boolean showDetail = true;
	/**
	 * Redraws at once, because the flag is read only in getView and is applied to every row of
	 * every type.
	 */
	public void showDetail(boolean isShow){
		showDetail = isShow;
		notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position)
	{
		// Any type outside the bill set, including unknown ones, falls back to the goods list. The
		// position must therefore be valid for that list.
		if (type==1||type==2||type==4||type==5||type==6||type==7) {
			return warehouseInOutStoreBillEs.get(position);
		}
		return warehouseGoodsEs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call and convertView is ignored. Because of this,
		// visibility set for one row never carries over to another.
		final ViewHolder holder = new ViewHolder();

		convertView = inflater.inflate(R.layout.a_list_item_warehouse, null);
		holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
		holder.tv_Idx = (TextView) convertView.findViewById(R.id.tv_Idx);
		holder.tv_left1 = (TextView) convertView.findViewById(R.id.tv_left1);
		holder.tv_mid_1 = (TextView) convertView.findViewById(R.id.tv_mid_1);
		holder.tv_mid_2 = (TextView) convertView.findViewById(R.id.tv_mid_2);
		holder.tv_right1 = (TextView) convertView.findViewById(R.id.tv_right1);
		holder.tv_left2 = (TextView) convertView.findViewById(R.id.tv_left2);
		holder.tv_right2 = (TextView) convertView.findViewById(R.id.tv_right2);
		holder.tv_left3 = (TextView) convertView.findViewById(R.id.tv_left3);
		holder.tv_right3 = (TextView) convertView.findViewById(R.id.tv_right3);
		holder.lylt_bottom = (LinearLayout) convertView
				.findViewById(R.id.lylt_bottom);
	
		ViewHolder holder1 = new ViewHolder();
		convertView = inflater.inflate(R.layout.a_list_item_warehouse, null);
		holder1.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
		holder1.tv_Idx = (TextView) convertView.findViewById(R.id.tv_Idx);
		holder1.tv_left1 = (TextView) convertView.findViewById(R.id.tv_left1);
		holder1.tv_mid_1 = (TextView) convertView.findViewById(R.id.tv_mid_1);
		holder1.tv_mid_2 = (TextView) convertView.findViewById(R.id.tv_mid_2);
		holder1.tv_right1 = (TextView) convertView.findViewById(R.id.tv_right1);
		holder1.tv_left2 = (TextView) convertView.findViewById(R.id.tv_left2);
		holder1.tv_right2 = (TextView) convertView.findViewById(R.id.tv_right2);
		holder1.tv_left3 = (TextView) convertView.findViewById(R.id.tv_left3);
		holder1.tv_right3 = (TextView) convertView.findViewById(R.id.tv_right3);
		holder1.lylt_bottom = (LinearLayout) convertView
				.findViewById(R.id.lylt_bottom);
	
		// The row returned is the one inflated here. Its holder is the only one that also carries
		// the detail section, and it is attached as the tag and filled below.
		ViewHolder holder2 = new ViewHolder();
		convertView = inflater.inflate(R.layout.a_list_item_warehouse, null);
		holder2.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
		holder2.tv_Idx = (TextView) convertView.findViewById(R.id.tv_Idx);
		holder2.tv_left1 = (TextView) convertView.findViewById(R.id.tv_left1);
		holder2.tv_mid_1 = (TextView) convertView.findViewById(R.id.tv_mid_1);
		holder2.tv_mid_2 = (TextView) convertView.findViewById(R.id.tv_mid_2);
		holder2.tv_right1 = (TextView) convertView.findViewById(R.id.tv_right1);
		holder2.tv_left2 = (TextView) convertView.findViewById(R.id.tv_left2);
		holder2.tv_right2 = (TextView) convertView.findViewById(R.id.tv_right2);
		holder2.tv_left3 = (TextView) convertView.findViewById(R.id.tv_left3);
		holder2.tv_right3 = (TextView) convertView.findViewById(R.id.tv_right3);
		holder2.lylt_bottom = (LinearLayout) convertView
				.findViewById(R.id.lylt_bottom);
		holder2.llDetail = (LinearLayout)convertView.findViewById(R.id.ll_detail);
		convertView.setTag(holder2);

		// Goods rows: type 0 hides the checkbox. Type 3 instead hides the index, shows the brand
		// and sets the checkbox from the item's isSelect flag.
		if (type==0||type==3) {
			final WarehouseGoodsE item = warehouseGoodsEs.get(position);
			if (type==0) {
				holder2.iv_status.setVisibility(View.GONE);
			}
			
			if (type==3) {
				holder2.tv_Idx.setVisibility(View.GONE);
				holder2.tv_right3.setText(item.Brand);

				if (item.isSelect) {
					holder2.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_on);
				} else {
					holder2.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_off);
				}
			}
			
			// The index is 1-based. Addition runs before string concatenation, so position 0 shows
			// "1", not "01".
			holder2.tv_Idx.setText(position+1+"");
			holder2.tv_left1.setText(item.MaterialName);
			holder2.tv_mid_1.setText(item.MaterialCode);
			holder2.tv_mid_2.setVisibility(View.VISIBLE);
			holder2.tv_mid_2.setVisibility(View.GONE);
			
			
			holder2.tv_right1.setText(item.Amount+item.Unit);
			holder2.tv_left2.setText(item.AncestorName);
			holder2.tv_right2.setText(item.StoreHouseName);
			holder2.tv_left3.setText("型号规格:"+item.Spec);
			
			
			
			
			holder2.tv_left3.setText("型号规格:"+item.Spec);
			// This last call decides the text. A null spec shows as the bare label instead of the
			// label followed by "null".
			holder2.tv_left3.setText("型号规格:"+(item.Spec==null?"":item.Spec));
			
		}
		
		
		// Bill rows for types 1 and 2 hide the code field and the checkbox. The status badge is
		// set only for IsCheck 0 or 1. Any other value keeps the layout's default badge.
		if (type==1||type==2) {
			holder2.tv_mid_1.setVisibility(View.GONE);
			holder2.iv_status.setVisibility(View.GONE);
			
			final WarehouseInOutStoreBillE item = warehouseInOutStoreBillEs.get(position);
			holder2.tv_Idx.setText(position+1+"");
			holder2.tv_left1.setText(item.BillNo);
			
			if (item.IsCheck == 0) {
				holder2.tv_mid_2.setText("未审核");
				holder2.tv_mid_2.setTextColor(context.getResources().getColor(R.color.white));
				holder2.tv_mid_2.setBackgroundResource(R.drawable.quality_check_list_item_type_bg5);
			}
			if (item.IsCheck == 1) {								
				holder2.tv_mid_2.setText("已审核");
				holder2.tv_mid_2.setTextColor(context.getResources().getColor(R.color.light_gray_bg));
				holder2.tv_mid_2.setBackgroundResource(R.drawable.quality_check_list_item_type_bg3);
			}
			
			// The operation date is formatted through DataUtils. Types 6 and 7 below show it
			// differently.
			holder2.tv_right1.setText(DataUtils.getDateTimeFormatShort(item.InOutOpdate));
			holder2.tv_left2.setText(item.BusinessFlagName);
			
			// 如果条件被限制， 不显示余额
			if(LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1"))
			{
				// When the stored authority control ID is "1", the total is masked. The equals
				// call on the returned value needs it to be non-null.
				holder2.tv_right2.setText("￥***");
			}
			else
			{
				holder2.tv_right2.setText("￥"+item.TotalBalance);
			}
			
			
			// With one material, only its name is shown. Otherwise the name is joined to the
			// count; for example, "Cement" with 3 items gives "Cement等3项". A null name becomes
			// empty, giving "等3项", and a count of 0 also takes this branch.
			if (item.TotalMaterialNum==1) {				
				holder2.tv_left3.setText(item.FistMaterialName);
			} else {
				holder2.tv_left3.setText((item.FistMaterialName!=null?item.FistMaterialName:"")+"等"+item.TotalMaterialNum+"项");
			}
			
			//根据单据类型来，显示不同的 信息
			if (type==1) {
				// Type 1 names the user from InOutUserName, and type 2 takes the name from
				// DrawUserName instead.
				holder2.tv_right3.setText("验货人:"+item.InOutUserName);
			}
			
			if (type==2) {
				holder2.tv_right3.setText("领用人:"+item.DrawUserName);
			}
		}

		// Types 4 and 5 repeat the type 1/2 layout but hide the index and show a checkbox from
		// IsSelect. Both label the user with InOutUserName.
		if (type==4||type==5) {
			holder2.tv_mid_1.setVisibility(View.GONE);
			holder2.tv_Idx.setVisibility(View.GONE);
			final WarehouseInOutStoreBillE item = warehouseInOutStoreBillEs.get(position);
			if (item.IsSelect) {
				holder2.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_on);
			} else {
				holder2.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_off);
			}
			
			
			holder2.tv_left1.setText(item.BillNo);
			
			if (item.IsCheck == 0) {
				holder2.tv_mid_2.setText("未审核");
				holder2.tv_mid_2.setTextColor(context.getResources().getColor(R.color.white));
				holder2.tv_mid_2.setBackgroundResource(R.drawable.quality_check_list_item_type_bg5);
			}
			if (item.IsCheck == 1) {								
				holder2.tv_mid_2.setText("已审核");
				holder2.tv_mid_2.setTextColor(context.getResources().getColor(R.color.light_gray_bg));
				holder2.tv_mid_2.setBackgroundResource(R.drawable.quality_check_list_item_type_bg3);
			}
			
			holder2.tv_right1.setText(DataUtils.getDateTimeFormatShort(item.InOutOpdate));
			holder2.tv_left2.setText(item.BusinessFlagName);
			
			// 如果条件被限制， 不显示余额
			if(LocalStoreSingleton.getInstance().getAuthorityControlID().equals("1"))
			{
				holder2.tv_right2.setText("￥***");
			}
			else
			{
				holder2.tv_right2.setText("￥"+item.TotalBalance);
			}
			
			
			if (item.TotalMaterialNum==1) {				
				holder2.tv_left3.setText(item.FistMaterialName);
			} else {
				holder2.tv_left3.setText((item.FistMaterialName!=null?item.FistMaterialName:"")+"等"+item.TotalMaterialNum+"项");
			}
			
			//根据单据类型来，显示不同的 信息
			if (type==4) {
				holder2.tv_right3.setText("验货人:"+item.InOutUserName);
			}
			
			if (type==5) {
				holder2.tv_right3.setText("领用人:"+item.InOutUserName);
			}
		}
		if (type==5) {
			holder2.tv_mid_1.setVisibility(View.GONE);
		}
		
		//点选某条
		if (type==6||type==7) {
			// Single-choice rows: the checkbox is on only when the bill's ID equals seleID. The
			// status badge, code, index and bottom area are hidden.
			final WarehouseInOutStoreBillE item = warehouseInOutStoreBillEs.get(position);
			holder2.tv_mid_1.setVisibility(View.GONE);
			holder2.tv_mid_2.setVisibility(View.GONE);
			holder2.tv_Idx.setVisibility(View.GONE);
			holder2.lylt_bottom.setVisibility(View.GONE);
			if (seleID == item.ID) {
				holder2.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_on);
			} else {
				holder2.iv_status.setImageResource(R.drawable.service_chooseuser_checkbox_off);
			}
			
			holder2.tv_left1.setText(item.BillNo);
			if (type==6) {
				// Type 6 shows InOutOpdate as stored, without the short date format used by the
				// other bill types.
				holder2.tv_right1.setText(item.InOutOpdate);
				holder2.tv_left2.setText(item.DrawDepartmentName);
				holder2.tv_right2.setText(item.DrawUName);
			} else if (type==7) {
				// BillType "1" is labelled outbound and every other value inbound. The equals call
				// requires BillType to be non-null.
				if (item.BillType.equals("1")) {
					holder2.tv_right1.setText("出库");
				} else {
					holder2.tv_right1.setText("入库");
				}
				
				holder2.tv_left2.setText(item.DepartmentName);
				holder2.tv_right2.setVisibility(View.GONE);
			}
			
			
			
			
		}
		
		// This runs after all the type-specific settings, so it overrides any visibility chosen
		// earlier for these two views.
		if(showDetail){
			holder2.llDetail.setVisibility(View.VISIBLE);
		}else {
			holder2.llDetail.setVisibility(View.GONE);
		}
		
		// INVISIBLE keeps the field's space in the row, while the detail section above is
		// collapsed with GONE.
		if(showDetail)
			holder2.tv_right1.setVisibility(View.VISIBLE);
		else 
			holder2.tv_right1.setVisibility(View.INVISIBLE);
		

		return convertView;
	}

	/**
	 * Holds the row's view references so they are found once per inflation.
	 */
	private static class ViewHolder
	{
		public ImageView iv_status;
		public TextView tv_Idx;
		public TextView tv_left1;
		public TextView tv_mid_1;
		public TextView tv_mid_2;
		public TextView tv_right1;
		public TextView tv_left2;
		public TextView tv_right2;
		public TextView tv_left3;
		public TextView tv_right3;
		public LinearLayout lylt_bottom;
		public LinearLayout llDetail;
	}

	/**
	 * Stores the given list itself rather than a copy and redraws. The type is unchanged, so it
	 * should be a goods type for the new data to show.
	 */
	public void updateGoodslistActivity(List<WarehouseGoodsE> warehouseGoodsEs)
	{
		this.warehouseGoodsEs = warehouseGoodsEs;
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * Replaces the bill list and redraws, keeping the current seleID.
	 */
	public void updateBillslistActivity(List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEs)
	{
		this.warehouseInOutStoreBillEs = warehouseInOutStoreBillEs;
		this.notifyDataSetChanged();
	}
	/**
	 * Replaces the bill list and the selected ID together, so the ticked row of types 6 and 7
	 * matches the new data in a single redraw.
	 */
	public void updateBillslistActivity(List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEs,long seleID)
	{
		this.warehouseInOutStoreBillEs = warehouseInOutStoreBillEs;
		this.seleID = seleID;
		this.notifyDataSetChanged();
	}
	
}
