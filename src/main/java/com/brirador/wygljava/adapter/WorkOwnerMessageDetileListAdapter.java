/*
 * Lists an owner's service records, one freshly inflated row per OwnerServerListE. The constructor
 * trims the server root, reads the user's ext ID and builds the image-loading options. getView
 * picks a row icon from Type, fills in the title, date and text, and loads the record photo
 * through Universal Image Loader only for a logged-in user. update swaps the list and redraws.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoOtherQuery;
import com.brirador.wygljava.agent.data.entity.work.OwnerServerListE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.MenuUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class WorkOwnerMessageDetileListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private BOwnerInfoOtherQuery ownerInfoOtherQuery;
	/**
	 * Selects the row icon: 3, 4 and 5 each map to one drawable, and other values leave the
	 * layout's icon.
	 */
	private Integer Type;
	private List<OwnerServerListE> list = new ArrayList<OwnerServerListE>();
	private Integer Parking_Count = 0;
	private Integer House_Count = Parking_Count;
	private LocalStoreSingleton userInfo = LocalStoreSingleton.getInstance();
	private String urlRoot;
	private String NWExID ;
	private String PicURL;
	private DisplayImageOptions options;

    /**
     * 适配器类构造
     * @param context
     *        上下文
     */
	public WorkOwnerMessageDetileListAdapter(Context context,List<OwnerServerListE> list,Integer Type) {
		// Drops one trailing slash, so "root/" becomes "root".
		this.urlRoot = LocalStoreSingleton.Server_ROOT;;
		if (urlRoot.endsWith("/")) {
			this.urlRoot = urlRoot.substring(0, urlRoot.length() - 1);
		}

		this.NWExID = userInfo.getExtID();	
		// Caches images in memory and on disk, draws them unscaled and decodes them as RGB_565
		// (two bytes per pixel, no alpha). A light gray color replaces an image that fails to
		// load.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.color.lightgray).build();				
		
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.Type = Type;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// Inflates a new row on every call instead of reusing convertView, so each row has its own
		// holder.
		ViewHolder holder = new ViewHolder();;
		convertView = inflater.inflate(R.layout.a_work_owner_message_info_list_item,
				null);
		holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
		holder.message_title = (TextView) convertView.findViewById(R.id.message_title);
		holder.message_date = (TextView) convertView.findViewById(R.id.message_date);
		holder.message_img = (ImageView) convertView.findViewById(R.id.message_img);
		holder.message_content = (TextView) convertView.findViewById(R.id.message_content);
		convertView.setTag(holder);
		// Type is unboxed here, so it must not be null.
		if(Type == 3)
			holder.img_type.setImageDrawable(context.getResources().getDrawable(R.drawable.serviceicon_w));
		if(Type == 4)
			holder.img_type.setImageDrawable(context.getResources().getDrawable(R.drawable.serviceicon_8));
		if(Type == 5)
			holder.img_type.setImageDrawable(context.getResources().getDrawable(R.drawable.serviceicon_k));
		
		// The title shows ServicesID, the date is formatted by DataUtils, and the body shows
		// Title.
		holder.message_title.setText(list.get(position).ServicesID);
		holder.message_date.setText(DataUtils.getDateTimeFormatLong(list.get(position).ReceptionDate));
		holder.message_content.setText(list.get(position).Title);
			
		// Without a login no image request is made, and message_img keeps what the layout gives
		// it.
		if (userInfo.isLogin()) {
			// PicURL is a field that is overwritten for each row, so it holds only the last
			// requested URL.
			PicURL = MenuUtils.GetImageUrlByFileID(list.get(position).ReportPhoto);
			ImageLoader.getInstance().displayImage(PicURL, holder.message_img,
					options);
		}
			

		return convertView;
	}

	/**
	 * 刷新
	 */
	public void update(List<OwnerServerListE> list) {
		// Replaces the list reference rather than copying it. The list must be non-null because
		// getCount calls size on it.
		this.list = list;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		public ImageView img_type;
		public TextView message_title;
		public TextView message_date;
		public ImageView message_img;
		public TextView message_content;
	}
}
