/*
 * Supplies a one-row list holding a fixed no-matching-records message, for showing when there is
 * nothing to list. The row keeps a tagged holder for reuse and is stretched to the list's height.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;

import java.util.Arrays;

public class ListEmptyAdapter extends ArrayAdapter<String> {

	private LayoutInflater INFLATER;
	private Context context;

	public ListEmptyAdapter(Context context) {
		// The list passed up has exactly one entry, so getCount is 1 and position is always 0.
		super(context, 0, Arrays.asList("无符合条件的数据记录"));
		INFLATER = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String item = getItem(position);
		if (convertView == null) {
			convertView = INFLATER.inflate(R.layout.basic_list_item_empty, parent, false);
			holder = new ViewHolder();
			convertView.setTag(R.layout.basic_list_item_empty, holder);
			holder.txvRemark = (TextView)convertView.findViewById(R.id.txvRemark);
			// Makes the row at least as tall as the list so the message fills the empty area. This
			// happens only on first inflation and uses the parent's height at that moment.
			convertView.setMinimumHeight(parent.getHeight());
		}
		else {
			holder = (ViewHolder)convertView.getTag(R.layout.basic_list_item_empty);
		}
		holder.txvRemark.setText(item);
		return convertView;
	}

	private class ViewHolder {
		public TextView txvRemark;
	}

}
