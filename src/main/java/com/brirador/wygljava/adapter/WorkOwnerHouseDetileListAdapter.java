/*
 * Shows one category of an owner's holdings: Type 0 lists houses, Type 1 lists house-list entries
 * of parking kinds, and Type 2 lists parking spaces. The constructor sorts the query's HouseList
 * by ResKind into two lists with matching counts, and it copies and counts ParkingSpaceList.
 * getCount returns the count for the chosen Type, and getView fills up to three text fields per
 * row and hides the rest. The data is fixed at construction, and no method refreshes it.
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
import com.brirador.wygljava.agent.data.entity.work.OwnerHouseListE;
import com.brirador.wygljava.agent.data.entity.work.OwnerParkingListE;

import java.util.ArrayList;
import java.util.List;

public class WorkOwnerHouseDetileListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Chooses the category. It is unboxed for each comparison, so it must not be null.
	 */
	private Integer	 Type;
	
	//房屋统计
	private Integer Parking_Count=0;
	private Integer Parking_CountForHouse=0;
	private Integer House_Count=0;
	//房屋和车位
	private List<OwnerHouseListE> HouseList = new ArrayList<OwnerHouseListE>();
	private List<OwnerHouseListE> HouseList1 = new ArrayList<OwnerHouseListE>();
	private List<OwnerParkingListE> ParkingList = new ArrayList<OwnerParkingListE>();
	
	private BOwnerInfoOtherQuery ownerInfoOtherQuery;
	
	
	public WorkOwnerHouseDetileListAdapter(Context context, BOwnerInfoOtherQuery ownerInfoOtherQuery,Integer Type)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.ownerInfoOtherQuery = ownerInfoOtherQuery;
		this.Type = Type;
		// ResKind "5" to "8" counts as a house, and "9" or "13" as a parking entry. Null or other
		// kinds are skipped. For example, kinds "5", "9", null, "7" give House_Count 2 and
		// Parking_CountForHouse 1.
		for (int i = 0; i < ownerInfoOtherQuery.HouseList.size(); i++) {
			String item_Type = ownerInfoOtherQuery.HouseList.get(i).ResKind;
			if (item_Type != null){
				if (item_Type.equals("5")||item_Type.equals("6")||item_Type.equals("7")||item_Type.equals("8")) {
					House_Count++;
					HouseList.add(ownerInfoOtherQuery.HouseList.get(i));
				}
				if (item_Type.equals("9")||item_Type.equals("13")) {
					Parking_CountForHouse++;
					HouseList1.add(ownerInfoOtherQuery.HouseList.get(i));
				}
			}
			
		}
		
		//获取车位统计数目
		for (int i = 0; i < ownerInfoOtherQuery.ParkingSpaceList.size(); i++) {
			// Every parking space is counted, so Parking_Count equals the size of
			// ParkingSpaceList.
			Parking_Count++;
			ParkingList.add(ownerInfoOtherQuery.ParkingSpaceList.get(i));
		}
	}

	@Override
	public int getCount()
	{
		// Any Type other than 0, 1 or 2 yields no rows.
		if (Type==0) {
			return House_Count;
		}else if(Type==1){
			return Parking_CountForHouse;
		}else if(Type==2){
			return Parking_Count;
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.a_work_owner_house_detail_list_item, null);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
			holder.subtitleTxt = (TextView) convertView.findViewById(R.id.subtitleTxt);
			holder.House_typeTxt = (TextView) convertView.findViewById(R.id.House_typeTxt);
		
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A recycled row may come from any branch, so each branch sets the visibility of all three
		// fields itself.
		if (Type==0) {
			holder.titleTxt.setVisibility(View.VISIBLE);
			holder.subtitleTxt.setVisibility(View.VISIBLE);
			holder.House_typeTxt.setVisibility(View.VISIBLE);
			
			holder.titleTxt.setText(HouseList.get(position).HouseName);
			// The charge area is shown with a square-metre suffix; for example, 89.5 shows as
			// "89.5平米".
			holder.subtitleTxt.setText(HouseList.get(position).ChargeArea+"平米");
			holder.House_typeTxt.setText(HouseList.get(position).TypeName);
		}
		
		if(Type==1){
			holder.titleTxt.setVisibility(View.VISIBLE);
			holder.subtitleTxt.setVisibility(View.VISIBLE);
			holder.House_typeTxt.setVisibility(View.GONE);
			
			holder.titleTxt.setText(HouseList1.get(position).HouseName);
			holder.subtitleTxt.setText(HouseList1.get(position).TypeName);
		}
		
		if (Type==2) {
			holder.titleTxt.setVisibility(View.VISIBLE);
			holder.subtitleTxt.setVisibility(View.GONE);
			holder.House_typeTxt.setVisibility(View.GONE);
			
			// Reads the query's ParkingSpaceList directly, which has the same order and size as
			// ParkingList. For example, AutoID "A12" with type name "SUV" shows "A12-SUV".
			holder.titleTxt.setText(ownerInfoOtherQuery.ParkingSpaceList.get(position).AutoID+"-"+ownerInfoOtherQuery.ParkingSpaceList.get(position).AutoTypeName);
		}
		

		return convertView;
	}

	// 在这里，ITEM中的view对象
	private static class ViewHolder
	{
		public TextView titleTxt;
		public TextView subtitleTxt;
		public TextView House_typeTxt;
	}

}
