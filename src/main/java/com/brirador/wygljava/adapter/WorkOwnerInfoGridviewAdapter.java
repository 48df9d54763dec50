/*
 * Shows nine fixed owner-summary tiles built from one BOwnerInfoOtherQuery. update stores the
 * query and tallies HouseList entries into house and parking counts. getView reads those counts to
 * decide which detail views a tile shows. The icon and strings arrays are indexed by grid
 * position, so position 0 to 8 picks both the picture and the title. Until a non-null query is
 * supplied, the grid reports no tiles.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoOtherQuery;
import com.brirador.wygljava.agent.util.Utils;

public class WorkOwnerInfoGridviewAdapter extends BaseAdapter {

	private BOwnerInfoOtherQuery ownerInfoOtherQuery;
	private LayoutInflater inflater;
	/**
	 * Both counts start at 0 and are computed in update, which the constructor also calls.
	 */
	private Integer Parking_Count = 0;
	private Integer House_Count = Parking_Count;
	private Context context;

	/**
	 * Holds one icon per tile, in the same order as strings. Both arrays have nine entries,
	 * matching the 9 that getCount returns, so getView can index them by position directly.
	 */
	private Integer[] icon = { R.drawable.icon_black_house,
			R.drawable.icon_black_parking, R.drawable.icon_black_car,
			R.drawable.icon_black_repair, R.drawable.icon_black_phone,
			R.drawable.icon_black_message, R.drawable.icon_black_service,
			R.drawable.icon_black_collect, R.drawable.icon_black_cash

	};
	private String[] strings = { "房产信息", "车位信息", "车辆信息", "维修信息", "投诉信息",
			"建议信息", "物业服务费", "代收费", "押金" };

	/**
	 * 适配器类构造
	 */
	public WorkOwnerInfoGridviewAdapter(Context context, BOwnerInfoOtherQuery ownerInfoOtherQuery) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		update(ownerInfoOtherQuery);
	}

	@Override
	public int getCount() {
		// A null query gives an empty grid, so getView, which dereferences the query in several
		// cases, never runs without data.
		if (this.ownerInfoOtherQuery == null)
			return 0;
		else
			return 9;
	}

	@Override
	public Object getItem(int position) {
		// Tiles have no backing item objects, so callers always get null.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reuses a row view when one is offered. The holder with the five child views is stored as
		// the tag on first inflation and read back later, so each field set below has to be set
		// again for every position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.basic_grid_item_work_owner_info,
					null);
			holder.infoImg = (ImageView) convertView.findViewById(R.id.infoImg);
			holder.infoTxt = (TextView) convertView.findViewById(R.id.infoTxt);
			holder.infoDetilTxt = (TextView) convertView.findViewById(R.id.infoDetilTxt);
			holder.infoDetilChargeAreaTxt = (TextView) convertView.findViewById(R.id.infoDetilChargeAreaTxt);
			holder.infoDetilNumTxt = (TextView) convertView.findViewById(R.id.infoDetilNumTxt);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// View.setBackground exists only from API 16. On older versions no icon is set here and
		// the layout's own image stays.
		if (Build.VERSION.SDK_INT >= 16) {
			holder.infoImg.setBackground(context.getResources().getDrawable(
					icon[position]));
		} 
		holder.infoTxt.setText(strings[position]);
		// The area text is hidden by default for every tile; only the house tile turns it back on.
		holder.infoDetilChargeAreaTxt.setVisibility(View.GONE);
		// Starts empty on each call, so a recycled view never carries a name from another row.
		String HouseName = "";
		switch (position) {
		case 0:
			// 房产信息
			if(this.House_Count == 0){
				holder.infoDetilTxt.setVisibility(View.VISIBLE);
				holder.infoDetilChargeAreaTxt.setVisibility(View.GONE);
				holder.infoDetilNumTxt.setVisibility(View.GONE);
				holder.infoDetilTxt.setText("无");
				break;
			}else{
				// One house shows its name and area; more than one also shows the "共N条" total.
				if(this.House_Count == 1){
					// 一套房
					holder.infoDetilTxt.setVisibility(View.VISIBLE);
					holder.infoDetilChargeAreaTxt.setVisibility(View.VISIBLE);
					holder.infoDetilNumTxt.setVisibility(View.GONE);
				}else{
					// 多套房
					holder.infoDetilTxt.setVisibility(View.VISIBLE);
					holder.infoDetilChargeAreaTxt.setVisibility(View.VISIBLE);
					holder.infoDetilNumTxt.setVisibility(View.VISIBLE);
				}
				// Shows only the first matching entry; the inner break stops this loop, not the
				// switch.
				for(int i = 0;i<ownerInfoOtherQuery.HouseList.size();i++){
					// 显示第一条房产
					String ResKind = this.ownerInfoOtherQuery.HouseList.get(i).ResKind;
					if (ResKind != null && (ResKind.equals("5") ||ResKind.equals("6") ||ResKind.equals("7") ||ResKind.equals("8"))){
						// Splits the hierarchical name on "->". A name without that separator
						// gives a one-element array.
						String[] HouseNames = ownerInfoOtherQuery.HouseList.get(i).HouseName.split("->");
						// 取名称的最后三级
						for(int j=Math.max(0, HouseNames.length - 3);j<HouseNames.length - 1 && j>=0;j++){
							// Keeps at most the last three "->" levels, so "A->B->C->D" gives
							// "B-C-D". With two levels, j starts at 0,
							// so "A->B" gives "A-B".
							HouseName += HouseNames[j] + "-";
						}
						// Appends the last level without a trailing dash. For a single-level name
						// "A", the loop above does not run and the text is just "A".
						HouseName = HouseName + HouseNames[HouseNames.length - 1];
						holder.infoDetilTxt.setText(HouseName);
						// Shows the raw ChargeArea value followed by "平米".
						holder.infoDetilChargeAreaTxt.setText(ownerInfoOtherQuery.HouseList.get(i).ChargeArea + "平米");
						holder.infoDetilNumTxt.setText("共"+this.House_Count +"条");
						break;
					}
				}
			}
			// Adds the underline to the existing paint flags.
			holder.infoDetilNumTxt.getPaint().setFlags(holder.infoDetilNumTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			break;
		case 1:
			// 车位信息
			if(this.Parking_Count == 0){
				holder.infoDetilTxt.setVisibility(View.VISIBLE);
				holder.infoDetilNumTxt.setVisibility(View.GONE);
				holder.infoDetilTxt.setText("无");
				break;
			}else{
				if(this.Parking_Count == 1){
					// 一个车位
					holder.infoDetilTxt.setVisibility(View.VISIBLE);
					holder.infoDetilNumTxt.setVisibility(View.GONE);
				}else{
					// 多个车位
					holder.infoDetilTxt.setVisibility(View.VISIBLE);
					holder.infoDetilNumTxt.setVisibility(View.VISIBLE);
				}
				// Uses the same first-match naming as the house tile, but over ResKind 9 and 13
				// and without the area.
				for(int i = 0;i<ownerInfoOtherQuery.HouseList.size();i++){
					// 显示第一个车位
					String ResKind = this.ownerInfoOtherQuery.HouseList.get(i).ResKind;
					if (ResKind != null && (ResKind.equals("9") ||ResKind.equals("13"))){
						String[] HouseNames = ownerInfoOtherQuery.HouseList.get(i).HouseName.split("->");
						// 取名称的最后三级
						for(int j=Math.max(0, HouseNames.length - 3);j<HouseNames.length - 1 && j>=0;j++){
							HouseName += HouseNames[j] + "-";
						}
						HouseName = HouseName + HouseNames[HouseNames.length - 1];
						holder.infoDetilTxt.setText(HouseName);
						holder.infoDetilNumTxt.setText("共"+this.Parking_Count +"条");
						break;
					}
				}
			}
			holder.infoDetilNumTxt.getPaint().setFlags(holder.infoDetilNumTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

			break;
		case 2:
			// 车辆信息
			holder.infoDetilTxt.setVisibility(View.VISIBLE);
			holder.infoDetilNumTxt.setVisibility(View.GONE);
			// Shows only the first vehicle, as AutoID and AutoTypeName joined by "-", or "无" when
			// the list is empty.
			if(ownerInfoOtherQuery.ParkingSpaceList.size() == 0)
				holder.infoDetilTxt.setText("无");
			else{
				holder.infoDetilTxt.setText(ownerInfoOtherQuery.ParkingSpaceList.get(0).AutoID + "-" + ownerInfoOtherQuery.ParkingSpaceList.get(0).AutoTypeName);
			}
			break;
		case 3:
			// 维修信息
			holder.infoDetilTxt.setVisibility(View.GONE);
			holder.infoDetilNumTxt.setVisibility(View.VISIBLE);
			holder.infoDetilNumTxt.setText("共" + ownerInfoOtherQuery.ServiceRepaireCount + "条");
			holder.infoDetilNumTxt.getPaint().setFlags(holder.infoDetilNumTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

			break;
		case 4:
			// 投诉信息
			holder.infoDetilTxt.setVisibility(View.GONE);
			holder.infoDetilNumTxt.setVisibility(View.VISIBLE);
			holder.infoDetilNumTxt.setText("共" + ownerInfoOtherQuery.ServiceComplaintCount + "条");
			holder.infoDetilNumTxt.getPaint().setFlags(holder.infoDetilNumTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

			break;
		case 5:
			// 建议信息
			holder.infoDetilTxt.setVisibility(View.GONE);
			holder.infoDetilNumTxt.setVisibility(View.VISIBLE);
			holder.infoDetilNumTxt.setText("共" + ownerInfoOtherQuery.ServiceConsultCount + "条");
			holder.infoDetilNumTxt.getPaint().setFlags(holder.infoDetilNumTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

			break;
		case 6:
			// 物业费
			holder.infoDetilTxt.setVisibility(View.GONE);
			holder.infoDetilNumTxt.setVisibility(View.VISIBLE);
			holder.infoDetilNumTxt.setText("共"+Utils.getRound(ownerInfoOtherQuery.ChargeNeedPayGeneralTotal, 2)+"元");
			holder.infoDetilNumTxt.getPaint().setFlags(holder.infoDetilNumTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

			break;
		case 7:
			// 代收费
			holder.infoDetilTxt.setVisibility(View.GONE);
			holder.infoDetilNumTxt.setVisibility(View.VISIBLE);
			holder.infoDetilNumTxt.setText("共"+Utils.getRound(ownerInfoOtherQuery.ChargeNeedPayDelegateTotal, 2)+"元");
			holder.infoDetilNumTxt.getPaint().setFlags(holder.infoDetilNumTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

			break;
		case 8:
			// 押金
			holder.infoDetilTxt.setVisibility(View.GONE);
			holder.infoDetilNumTxt.setVisibility(View.VISIBLE);
			holder.infoDetilNumTxt.setText("共"+Utils.getRound(ownerInfoOtherQuery.ChargeDepositTotal, 2)+"元");
			break;

		default:
			break;
		}

		return convertView;
	}

	/**
	 * 刷新
	 */
	public void update(BOwnerInfoOtherQuery ownerInfoOtherQuery) {
		// The new query replaces the old one even when it is null. getCount then returns 0, while
		// the counts keep their previous values.
		this.ownerInfoOtherQuery = ownerInfoOtherQuery;
		if(ownerInfoOtherQuery!= null){
			// Resets the counts before tallying, so repeated updates do not add up.
			this.House_Count = 0;
			this.Parking_Count = 0;
			// ResKind 为 5-8 计为房产，9、13 计为车位
			for(int i = 0;i<ownerInfoOtherQuery.HouseList.size();i++){
				String ResKind = ownerInfoOtherQuery.HouseList.get(i).ResKind;
				// Entries with a null ResKind are not counted, and codes other than 5 to 9 and 13
				// fall outside both tallies.
				if(ResKind != null){
					if(ResKind.equals("5") || ResKind.equals("6") || ResKind.equals("7") || ResKind.equals("8"))
						this.House_Count++;
					if(ResKind.equals("9") || ResKind.equals("13"))
						this.Parking_Count++;
				}
			}
		}
		// Runs every time, so the grid redraws on each change, including from null to data and
		// back.
		notifyDataSetChanged();
	}

	/**
	 * Caches the child views of one tile, so findViewById runs only once per inflated view.
	 */
	private static class ViewHolder {
		public ImageView infoImg;
		public TextView infoTxt;
		public TextView infoDetilTxt;// 房产 - 高层 - 11 - 1201 / 车位 - 1201
		public TextView infoDetilChargeAreaTxt; // 10平米
		public TextView infoDetilNumTxt;

	}
}
