/*
 * Shows the tracking records of an important-info report as list rows: who tracked, when, and what
 * was noted. Rows are recycled: the view holder is stored as the row's tag on first inflation and
 * read back afterwards. updateListActivity swaps the backing list and redraws.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.importantInfoReport.ImportantDetailListInfoE;

import java.util.ArrayList;
import java.util.List;

public class ImportantDetailInfoListAdapter extends BaseAdapter {

	private List<ImportantDetailListInfoE> infoEs = new ArrayList<ImportantDetailListInfoE>();
	private Context context;
	private LayoutInflater inflater;
	
	public ImportantDetailInfoListAdapter(Context context, List<ImportantDetailListInfoE> infoEs) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.infoEs = infoEs;
	}

	@Override
	public int getCount() {
		return infoEs.size();
	}

	@Override
	public Object getItem(int position) {
		return infoEs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
        // Only a new row needs inflating and its child views looked up. A recycled row brings its
        // holder through the tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.a_list_item_importantlistinfo, null);
            vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        
        // All three fields are set on every bind, so a recycled row never keeps an earlier
        // record's text.
        ImportantDetailListInfoE infoE = infoEs.get(position);
        vh.tv_name.setText(infoE.TrackUserName);
        vh.tv_time.setText(infoE.TrackDate);
        vh.tv_mark.setText(infoE.TrackContent);
        return convertView;
	}
	
	private static class ViewHolder {
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_mark;

    }
	
	/**
	 * Replaces the list reference outright. A null list would fail in getCount on the next redraw.
	 */
	public void updateListActivity(List<ImportantDetailListInfoE> list) {
        this.infoEs = list;
        notifyDataSetChanged();
    }

}
