/*
 * Binds rows of a title and a detail text, with an optional arrow and a background that either
 * reacts to presses or stays plain white. arrowNeedShow and isEnableClick apply to all rows and
 * are read on each bind. The last row gets the closing divider instead of the middle one.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.domain.ListTitleDetail45dpObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ListTitleDetail45dpAdapter extends BaseMyParentAdapter {
	private String TAG = "ListTitleDetail45dpAdapter";

	/**
	 * Read on each getCount and getView call, so the caller's list contents decide what appears
	 * after a redraw.
	 */
	private List<ListTitleDetail45dpObject> items;
	//是否显示箭头
	public boolean arrowNeedShow = true;
	//是否允许点击
	public boolean isEnableClick = true;

	public ListTitleDetail45dpAdapter(Context context, List<ListTitleDetail45dpObject> items,  DisplayImageOptions imageOptions){
		this.context = context;
		this.items = items;
		this.imageOptions = imageOptions;
		inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
		
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.basic_list_item_title_detail_45dp, null);
			// The root layout is kept in the holder because its background is switched on each
			// bind.
			holder.list_item_lay = (RelativeLayout) convertView.findViewById(R.id.list_item_lay);
			holder.list_item_title = (TextView) convertView.findViewById(R.id.list_item_title);
			holder.list_item_detail = (TextView) convertView.findViewById(R.id.list_item_detail);
			holder.list_item_arrow = (ImageView) convertView.findViewById(R.id.list_item_arrow);
			holder.list_item_middle_split = convertView.findViewById(R.id.list_item_middle_split);
			holder.list_item_last_split = convertView.findViewById(R.id.list_item_last_split);

			convertView.setTag(holder);
            //绑定ViewHolder对象  
        }else{  
        	holder = (ViewHolder)convertView.getTag();
            //取出ViewHolder对象  
        }

		if(arrowNeedShow)
			holder.list_item_arrow.setVisibility(View.VISIBLE);
		else
			holder.list_item_arrow.setVisibility(View.GONE);

		holder.list_item_title.setText(items.get(position).getTitle());
		holder.list_item_detail.setText(items.get(position).getDetail());

		// isEnableClick only swaps the background drawable here, giving press feedback or none. It
		// attaches and removes no click listener.
		if(isEnableClick)
			holder.list_item_lay.setBackgroundResource(R.drawable.all_click_with_bg_selector);
		else
			holder.list_item_lay.setBackgroundResource(R.color.white);

		// With 3 items, positions 0 and 1 show the middle divider and position 2 shows the last
		// one. Both dividers are set every time because rows are reused.
		if(position == items.size()-1){
			holder.list_item_middle_split.setVisibility(View.GONE);
			holder.list_item_last_split.setVisibility(View.VISIBLE);
		} else {
			holder.list_item_middle_split.setVisibility(View.VISIBLE);
			holder.list_item_last_split.setVisibility(View.GONE);
		}

		return convertView;
	}

    private static class ViewHolder{
		private RelativeLayout list_item_lay;
        private TextView list_item_title;//标题
        private TextView list_item_detail;//内容
        private ImageView list_item_arrow;//进入按钮
		private View list_item_middle_split;//中间分界
		private View list_item_last_split;//末尾分界
    }
}
