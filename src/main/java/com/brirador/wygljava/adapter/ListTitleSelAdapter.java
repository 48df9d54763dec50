/*
 * Binds a list of parameter values, showing each entry's ParamValueName with a check mark on the
 * right when that entry's isSelect is set. Arrow visibility and selection are read from fields on
 * each B_ParamType item rather than from adapter-wide flags. To change a row, callers update the
 * item and redraw.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.B_ParamType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 基础-- 名称，靠右选中标记
 */
public class ListTitleSelAdapter extends BaseMyParentAdapter {
	private String TAG = "ListTitleSelAdapter";

	/**
	 * Read directly on every bind; getCount returns its size.
	 */
	private List<B_ParamType> items;

	public ListTitleSelAdapter(Context context, List<B_ParamType> items, DisplayImageOptions imageOptions){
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
			// The holder is stored in the view's tag, so recycled views reuse these lookups
			// instead of searching again.
			convertView = inflater.inflate(R.layout.basic_list_item_title_select_45dp, null);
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

		// This flag is set per item. A hidden arrow also hides the check mark, even for a selected
		// item.
		if(items.get(position).arrowNeedShow)
			holder.list_item_arrow.setVisibility(View.VISIBLE);
		else
			holder.list_item_arrow.setVisibility(View.GONE);

		// Unselected rows get a transparent background, so a recycled view drops the previous
		// check mark.
		if(items.get(position).isSelect)
			holder.list_item_arrow.setBackgroundResource(R.mipmap.customer_icon_select);
		else
			holder.list_item_arrow.setBackgroundResource(R.color.transparent);

		holder.list_item_title.setText(items.get(position).ParamValueName);

		// The last row, at size minus one, shows the closing divider; earlier rows show the middle
		// one.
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
        private TextView list_item_title;//标题
		private TextView list_item_detail;//第2行标题
        private ImageView list_item_arrow;//进入按钮
		private View list_item_middle_split;//中间分界
		private View list_item_last_split;//末尾分界
    }
}
