package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.work.BHouseQuery;

import java.util.List;

/** The houses of one row of the house tree (OwnerSearchActivity); a tap reports the house. */
public class WorkHouseGridAdHouse extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BHouseQuery> list;
	private OnGridListener gridListener;

	public WorkHouseGridAdHouse(Context context, List<BHouseQuery> list, OnGridListener gridListener) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.gridListener = gridListener;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.basic_grid_item_title, parent, false);
		TextView title = (TextView) convertView.findViewById(R.id.grid_item_title);
		final BHouseQuery item = list.get(position);
		title.setText(item.ResName);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gridListener != null)
					gridListener.onGridAction(item);
			}
		});
		return convertView;
	}

	public interface OnGridListener {
		public void onGridAction(BHouseQuery item);
	}
}
