/*
 * Binds a list of rows, each with an icon and a title, into recycled item views, one row per entry
 * in the given list. Each icon comes either from a local resource id or from a URL passed to the
 * inherited image loader, and iconComeFromNative chooses which. arrowNeedShow shows or hides the
 * right-hand arrow on every row. getView reads both public flags on each call, so a change takes
 * effect once the list is redrawn.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.domain.ListIconTitleObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 基础-- 图标，名称，靠右箭头 互动
 */
public class ListIconTitleImageView55dpAdapter extends BaseMyParentAdapter {
	private String TAG = "ListIconTitleParentAdapter";

	/**
	 * The reference is kept as given, and getCount and getView read it on each call, so later
	 * changes to the caller's list show after a redraw.
	 */
	private List<ListIconTitleObject> items;
	//图标是否从本地取
	public boolean iconComeFromNative = false;
	//是否显示箭头
	public boolean arrowNeedShow = false;

	public ListIconTitleImageView55dpAdapter(Context context, List<ListIconTitleObject> items, DisplayImageOptions imageOptions){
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
		// A new view is inflated and its children looked up only once. The holder is stored in the
		// view's tag, so a recycled view skips these lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.basic_list_item_icon_title_imageview55dp, null);
			holder.list_item_icon = (ImageView) convertView.findViewById(R.id.list_item_icon);
			holder.list_item_title = (TextView) convertView.findViewById(R.id.list_item_title);
			holder.list_item_arrow = (ImageView) convertView.findViewById(R.id.list_item_arrow);
			holder.list_item_middle_split = convertView.findViewById(R.id.list_item_middle_split);
			holder.list_item_last_split = convertView.findViewById(R.id.list_item_last_split);

			convertView.setTag(holder);  
            //绑定ViewHolder对象  
        }else{  
        	holder = (ViewHolder)convertView.getTag();
            //取出ViewHolder对象  
        }

		// The flag applies to every row alike. The native branch sets the background from a
		// resource id, and the network branch hands the URL and options to the image loader.
		if(iconComeFromNative){//图标从本地取
			holder.list_item_icon.setBackgroundResource(items.get(position).getIcon());
		} else {//图标从网络取
			imageLoader.displayImage(items.get(position).getIconUrl(), holder.list_item_icon, imageOptions);
		}

		if(arrowNeedShow)
			holder.list_item_arrow.setVisibility(View.VISIBLE);
		else
			holder.list_item_arrow.setVisibility(View.GONE);

		holder.list_item_title.setText(items.get(position).getTitle());
		// Only the final row shows the bottom divider, for example position 4 in a list of 5; the
		// others show the middle one. Both dividers are set each time because views are reused.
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
        private ImageView list_item_icon;//图标
        private TextView list_item_title;//标题
        private ImageView list_item_arrow;//进入按钮
		private View list_item_middle_split;//中间分界
		private View list_item_last_split;//末尾分界
    }
}
