/*
 * Renders the list of important-info reports: title, a late or concealed label, tracking status,
 * reporter, a combined project line, date and result text. Each getView inflates a new row and
 * fills every field from the ImportantInfoE at that position. updateListActivity swaps the list
 * and redraws.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.importantInfoReport.ImportantInfoE;

import java.util.ArrayList;
import java.util.List;

public class ImportantInfoListAdapter extends BaseAdapter {

	private List<ImportantInfoE> infoEs = new ArrayList<ImportantInfoE>();
	private Context context;
	private LayoutInflater inflater;
	
	public ImportantInfoListAdapter(Context context, List<ImportantInfoE> infoEs) {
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
		// A new row is inflated on every call, so nothing carries over from another row and the
		// label's visibility starts from the layout's default.
		ViewHolder vh = new ViewHolder();
		convertView = inflater.inflate(R.layout.a_list_item_importantinfo, null);
		vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
		vh.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
		vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		vh.tv_procient = (TextView) convertView.findViewById(R.id.tv_procient);
		vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		vh.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
		
        ImportantInfoE infoE = infoEs.get(position);
        vh.tv_title.setText(infoE.Title);
        
        //1：迟报；2：瞒报；0、3 不显示
        switch (infoE.LateOrUnderreported) {
		case 0:
			vh.tv_type.setVisibility(View.GONE);
			break;
		case 1:
			vh.tv_type.setText("迟报");
			vh.tv_type.setVisibility(View.VISIBLE);
			break;
		case 2:
			vh.tv_type.setText("瞒报");
			vh.tv_type.setVisibility(View.VISIBLE);
			break;
		case 3:
			vh.tv_type.setText("正常");
			vh.tv_type.setVisibility(View.GONE);
			break;
		default:
			break;
		}
        
        // The label's text ends up as lateOrUnderreportedNameMobile, set after the switch, so the
        // switch decides only the label's visibility.
        vh.tv_type.setText(infoE.lateOrUnderreportedNameMobile);
        
        vh.tv_status.setText(infoE.trackOverName);
        
        vh.tv_name.setText(infoE.reportUserName);
        
        // Joins project, reporter and date with " | ". A null date becomes an empty string, so the
        // line ends in "| " rather than the word null, e.g. "P | U | ".
        vh.tv_procient.setText(infoE.ProjectName + " | " + infoE.reportUserName + " | " + (infoE.reportDate != null ? infoE.reportDate : ""));
        vh.tv_time.setText(infoE.reportDate);
        vh.tv_mark.setText(infoE.resultsDescribe);
        return convertView;
	}
	
	private static class ViewHolder {
		public TextView tv_title;
		public TextView tv_type;
		public TextView tv_status;
		public TextView tv_name;
		public TextView tv_procient;
		public TextView tv_time;
		public TextView tv_mark;

    }
	
	public void updateListActivity(List<ImportantInfoE> list) {
        this.infoEs = list;
        notifyDataSetChanged();
    }

}
