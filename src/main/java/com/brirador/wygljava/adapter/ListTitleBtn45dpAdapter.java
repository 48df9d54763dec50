/*
 * Binds title rows that can carry an optional icon, a right-hand marker and a highlighted
 * background, for single or multiple selection. Without isRadio, each item's own isSelect flag
 * decides the marker. With isRadio set, the position stored by setSelectItem is also treated as
 * selected. The public flags are read on every getView call, so callers set them before the list
 * is drawn or redraw after changing them.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.domain.ListTitleBtn45dpObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ListTitleBtn45dpAdapter extends BaseMyParentAdapter {
	private String TAG = "ListIconTitle45dpAdapter";

	private List<ListTitleBtn45dpObject> items;
	//是否显示图标
	public boolean isShowIcon = false;
	//图标是否从本地取
	public boolean iconComeFromNative = false;
	//是否显示箭头
	public boolean arrowNeedShow = true;
	//标题为灰色字体
	public boolean isTitleGray = false;

	//单选使用
	private int selectItem = -1;
	public boolean isRadio = false;

	public ListTitleBtn45dpAdapter(Context context, List<ListTitleBtn45dpObject> items, DisplayImageOptions imageOptions){
		this.context = context;
		this.items = items;
		this.imageOptions = imageOptions;
		inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the position and redraws every row. The previous position returns to the unselected
	 * look unless its item's isSelect is set.
	 */
	public void setSelectItem(int position) {
        selectItem = position;
		notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.basic_list_item_title_btn_45dp, null);
			holder.list_item_lay = convertView.findViewById(R.id.list_item_lay);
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

		// When the icon is shown, iconComeFromNative picks its source: a resource id set as the
		// background, or a URL loaded through the image loader.
		if(isShowIcon) {
			holder.list_item_icon.setVisibility(View.VISIBLE);
			if (iconComeFromNative) {//图标从本地取
				holder.list_item_icon.setBackgroundResource(items.get(position).getIcon());
			} else {//图标从网络取
				imageLoader.displayImage(items.get(position).getIconUrl(), holder.list_item_icon, imageOptions);
			}
		} else {
			holder.list_item_icon.setVisibility(View.GONE);
		}

		if(arrowNeedShow)
			holder.list_item_arrow.setVisibility(View.VISIBLE);
		else
			holder.list_item_arrow.setVisibility(View.GONE);

		// The arrow view doubles as a selection marker. In radio mode a row is marked if its item
		// is selected or it is the stored position; for example, with selectItem 2, row 2 is
		// marked even when its flag is false. Otherwise only the item flag counts.
		if(isRadio) {
			if (!items.get(position).isSelect() && (selectItem == -1 || position != selectItem))
				holder.list_item_arrow.setBackgroundResource(R.mipmap.customer_icon_select_01);
			else
				holder.list_item_arrow.setBackgroundResource(R.mipmap.customer_icon_select_03);
		} else {
			if(items.get(position).isSelect())
				holder.list_item_arrow.setBackgroundResource(R.mipmap.customer_icon_select_03);
			else
				holder.list_item_arrow.setBackgroundResource(R.mipmap.customer_icon_select_01);
		}

		holder.list_item_title.setText(items.get(position).getTitle());

		// The style is applied on every bind because a recycled view may still carry the other
		// one.
		if(isTitleGray)
			holder.list_item_title.setTextAppearance(context, R.style.text_common_common_small_style);
		else
			holder.list_item_title.setTextAppearance(context, R.style.text_item_title_style);

		// The highlight counts the stored position whether or not isRadio is set.
		if(items.get(position).isSelect() || (selectItem != -1 && position == selectItem))
			holder.list_item_lay.setBackgroundResource(R.color.drop_down_check_bg);
		else
			holder.list_item_lay.setBackgroundResource(R.drawable.all_click_selector);

		//统一显示每行分界线
		holder.list_item_last_split.setVisibility(View.VISIBLE);

		return convertView;
	}

    private static class ViewHolder{
		private LinearLayout list_item_lay;
        private ImageView list_item_icon;//图标
        private TextView list_item_title;//标题
        private ImageView list_item_arrow;//进入按钮
		private View list_item_middle_split;//中间分界
		private View list_item_last_split;//末尾分界
    }
}
