/*
 * Lists house entries as rows, each holding a grid of items. If the first entry has no child list,
 * the whole list becomes a single untitled row whose grid shows every entry directly. Otherwise
 * each entry gets a row with a clickable title, which reports that entry to the list listener, and
 * a grid of its children. Every grid shares the one grid listener. Rows are reused through a
 * holder stored as the view tag, and update swaps the data and redraws.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.work.BHouseQuery;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;

import java.util.List;

public class WorkHouseListAdHouse extends BaseAdapter {
	
    private LayoutInflater   inflater;
    private Context			 context;
    private List<BHouseQuery> list;
    private OnListListener   listListener;
    /**
     * Passed unchanged to every grid adapter created in getView, so all grid clicks reach one
     * handler.
     */
    private WorkHouseGridAdHouse.OnGridListener gridListener;
    
	public WorkHouseListAdHouse(Context context,List<BHouseQuery> list,OnListListener listListener,WorkHouseGridAdHouse.OnGridListener gridListener) {
		this.inflater = LayoutInflater.from(context);
		this.context  = context;
		this.list     = list;
		this.listListener    = listListener;
		this.gridListener    = gridListener;
	}
	
	@Override
	public int getCount() {
		// Only the first entry decides the mode. For example, 4 entries with a null lsChild on the
		// first give 1 row, 4 entries with children give 4 rows, and an empty list gives 0.
		if(list.size()>0){
			if(list.get(0).lsChild==null){
				return 1;
			}else {
				return list.size();
			}
		}else {
			return list.size();
		}
		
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
	public View getView(final int posotion, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row keeps its holder in the tag, so the views are looked up only once per
		// inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.a_work_house_list_item, null);
			holder.text1		= (TextView) convertView.findViewById(R.id.text1);
			holder.mygrid    	= (FullSizeGridView) convertView.findViewById(R.id.grid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 在这里做绑定
		if(list.get(posotion).lsChild==null){
			holder.text1.setVisibility(View.GONE);
			WorkHouseGridAdHouse gridAdapter = new WorkHouseGridAdHouse(context,list,gridListener);
			holder.mygrid.setAdapter(gridAdapter);
		}else {
			holder.text1.setVisibility(View.VISIBLE);
			holder.text1.setText(list.get(posotion).ResName);
			// The entry is stored on the title view, so the click reads the entry currently bound
			// there even after the row is recycled.
			holder.text1.setTag(list.get(posotion));
			holder.text1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listListener.onListAction((BHouseQuery) v.getTag());
				}
			});
			WorkHouseGridAdHouse gridAdapter = new WorkHouseGridAdHouse(context,list.get(posotion).lsChild,gridListener);
			holder.mygrid.setAdapter(gridAdapter);
		}
		return convertView;
	}
	
	/**
	 * Replaces the list and redraws. The flat or grouped mode is decided again from the new first
	 * entry.
	 */
	public void update(List<BHouseQuery> list){
		this.list=list;
		this.notifyDataSetChanged();
	}

	// 在这里，ITEM中的view对象
	private static class ViewHolder {
		public TextView	   text1;
		public FullSizeGridView    mygrid;
	}
	
	//回调接口，点击按钮
	public interface OnListListener{
		public void onListAction(BHouseQuery item);
	}
	
}
