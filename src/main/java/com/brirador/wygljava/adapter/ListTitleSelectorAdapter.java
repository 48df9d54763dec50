/*
 * Binds a list of B_ParamType entries to 45dp ListView rows that show each entry's ParamValueName
 * as a title, with an optional right-side icon and separators between rows. The constructor fills
 * the context, imageOptions and inflater fields inherited from BaseMyParentAdapter, and getView
 * uses that inflater. setSelectItem records one selected position and refreshes the list. getView
 * then draws the select icon only on that row and leaves the other rows transparent. The last row
 * shows its own separator in place of the middle one.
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
 * 通用标题加详情，默认45dp样式
 */
public class ListTitleSelectorAdapter extends BaseMyParentAdapter{

	private String TAG = "ListTitleDetail45dpAdapter";

	private List<B_ParamType> items;
	
	/**
	 * getView reads this public flag on every bind, but changing it does not refresh the list. New
	 * rows pick it up only when the adapter is next redrawn.
	 */
	public boolean arrowNeedShow = true;
	
	/**
	 * -1 means no row is selected. Any value outside 0..getCount()-1 also highlights nothing,
	 * because no position can match it.
	 */
	private int selectItem = -1;

	public ListTitleSelectorAdapter(Context context, List<B_ParamType> items, DisplayImageOptions options)
	{
		super();
		this.context = context;
		this.items = items;
		this.imageOptions = options;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Calls notifyDataSetChanged so every visible row is bound again. For example,
	 * setSelectItem(2) puts the icon on the third row and clears it from the row selected before.
	 */
	public void setSelectItem(int item){
		selectItem = item;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// The list is kept by reference from the constructor, so it must be non-null. Changes made
		// by the caller show once the adapter is notified.
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		View itemView = convertView;
		if (itemView == null)
		{
			holder = new ViewHolder();
			itemView = inflater.inflate(R.layout.basic_list_item_title_select_45dp, null);					

			holder.list_item_title = (TextView) itemView.findViewById(R.id.list_item_title);
			holder.list_item_detail = (TextView) itemView.findViewById(R.id.list_item_detail);
			holder.list_item_arrow = (ImageView) itemView.findViewById(R.id.list_item_arrow);
			holder.list_item_middle_split = itemView.findViewById(R.id.list_item_middle_split);
			holder.list_item_last_split = itemView.findViewById(R.id.list_item_last_split);
			
			itemView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) itemView.getTag();
		}
		
		// Each branch sets both visibility and background, because a recycled view still carries
		// the state of the row it last showed.
		if(arrowNeedShow)
			holder.list_item_arrow.setVisibility(View.VISIBLE);
		else
			holder.list_item_arrow.setVisibility(View.GONE);
		
		// The select mark is applied as the background of the arrow ImageView, not as its image.
		if(selectItem != -1 && position == selectItem)
			holder.list_item_arrow.setBackgroundResource(R.mipmap.customer_icon_select);
		else
			holder.list_item_arrow.setBackgroundResource(R.color.transparent);

		holder.list_item_title.setText(items.get(position).ParamValueName);
		
		// With 3 items, position 2 shows the last separator and hides the middle one, while
		// positions 0 and 1 do the reverse.
		if(position == items.size()-1)
		{
			holder.list_item_middle_split.setVisibility(View.GONE);
			holder.list_item_last_split.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.list_item_middle_split.setVisibility(View.VISIBLE);
			holder.list_item_last_split.setVisibility(View.GONE);
		}

		return itemView;
	}
	
	
	private static class ViewHolder
	{
		private TextView list_item_title; // 主标题
		private TextView list_item_detail; // 详细信息
		private ImageView list_item_arrow; // 右侧箭头
		private View list_item_middle_split;
		private View list_item_last_split;
	}

}
