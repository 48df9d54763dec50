/*
 * ListView adapter for BMatterNewsQueryList entries. Each row shows the title, creator, display
 * date, a pinned tag, an unread dot and a read count. Rows are reused through a ViewHolder stored
 * as the view's tag. Every bind sets each view's visibility in both branches, so a recycled row
 * never keeps another entry's state.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.matter.BMatterNewsQueryList;

import java.util.List;

public class MatterListuQeryAdapter extends BaseAdapter {

	private LayoutInflater inflater ;
	private Context context;
	private List<BMatterNewsQueryList>  list;


	public MatterListuQeryAdapter(Context context, List<BMatterNewsQueryList>  list){
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.a_matter_querylist_item, null);

			holder.unread = view.findViewById(R.id.unread);
			holder.CreateUserName= (TextView)view.findViewById(R.id.CreateUserName);
			holder.tv_istop= (TextView)view.findViewById(R.id.tv_istop);
			holder.tv_read_num = (TextView)view.findViewById(R.id.tv_read_num);
			holder.Title= (TextView)view.findViewById(R.id.Title);
			holder.date= (TextView)view.findViewById(R.id.date);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}
		BMatterNewsQueryList rd = list.get(position);

		// Only TopPoint == 1 gets a bold title and the pinned tag. Any other value shows a normal
		// title.
		if(rd.TopPoint == 1){   // 置顶
			holder.Title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.tv_istop.setVisibility(View.VISIBLE);
		}else{
			holder.Title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			holder.tv_istop.setVisibility(View.GONE);
		}

		// Only IsRead == 0 shows the unread dot. Every other value hides it.
		if(list.get(position).IsRead == 0){  // 未读
			holder.unread.setVisibility(View.VISIBLE);
		}else{
			holder.unread.setVisibility(View.GONE);
		}
		// For example, Hits 12 shows "· 12人已读". A value of zero or below hides the count.
		if(rd.Hits > 0){   // 已读人数
			holder.tv_read_num.setVisibility(View.VISIBLE);
			holder.tv_read_num.setText("· "+rd.Hits+"人已读");
		}else{
			holder.tv_read_num.setVisibility(View.GONE);
		}

		// A null creator is shown as empty text. CreateDateTimeDisplayStr has no such guard and is
		// trimmed, so it must be non-null.
		String  username = (  rd.CreateUserName  == null ? "" :  rd.CreateUserName  );
		holder.CreateUserName.setText(username);
		holder.Title.setText(list.get(position).Title);
		holder.date.setText(list.get(position).CreateDateTimeDisplayStr.trim());

		return view;
	}


	private static class ViewHolder {

		public View unread;
		public TextView CreateUserName;
		public TextView tv_istop;
		public TextView tv_read_num;
		public TextView Title;
		public TextView date;

	}

	/**
	 * Replaces the list reference and refreshes all rows.
	 */
	public void update( List<BMatterNewsQueryList> list,List<String> stringList) {

		this.list = list;
		notifyDataSetChanged();

	}


}
