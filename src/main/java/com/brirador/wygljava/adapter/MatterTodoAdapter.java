package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.matter.OATodoE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ListView adapter for OATodoE flow items. Each row shows a short creator label, an avatar icon,
 * the title, the content, a department/date/serial line and a colored state label. It is built
 * with the default constructor and then setMatterTodoAdapter, which supplies the inflater and
 * context that getView needs. Avatar icons go to creator names in the order they first appear.
 * That mapping lives in userImg and iconIndex for the adapter's lifetime, including across later
 * setMatterTodoAdapter calls.
 */
public class MatterTodoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;

	/**
	 * Starts empty, so getCount is 0 until setMatterTodoAdapter supplies data.
	 */
	private List<OATodoE> matterTodoData = new ArrayList<OATodoE>();

	/**
	 * Returns this for chaining, as in new MatterTodoAdapter().setMatterTodoAdapter(context,
	 * data). It must run before the adapter draws rows, since inflater and context are null until
	 * then.
	 */
	public MatterTodoAdapter setMatterTodoAdapter(Context context,
			List<OATodoE> matterTodoData) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.matterTodoData = matterTodoData;

		return this;
	}

	@Override
	public int getCount() {
		return matterTodoData.size();
	}

	@Override
	public Object getItem(int position) {
		return matterTodoData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OATodoE item = (OATodoE) getItem(position);
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(
					R.layout.basic_list_item_matter_oa_flow_done, parent, false);

			// The tag is set before the holder fields are filled. This is fine because both steps
			// use the same holder object.
			convertView.setTag(holder);

			holder.txvUser = (TextView) convertView.findViewById(R.id.txvUser);
			holder.imvUser = (ImageView) convertView
					.findViewById(R.id.imvUser);
			holder.txvTitle = (TextView) convertView
					.findViewById(R.id.txvTitle);
			holder.tv_dep_date_serial = (TextView) convertView
					.findViewById(R.id.tv_dep_date_serial);
			holder.tv_isurgent = (TextView) convertView
					.findViewById(R.id.tv_isurgent);
			holder.txvContent = (TextView) convertView
					.findViewById(R.id.txvContent);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// 设置值
		if (item.CreateUserName == null) {
			holder.txvUser.setText("");
		} else {
			try {
				// When Utils.hasChineseChar is true, the label keeps the last 2 characters, as in
				// "王小明" → "小明". Otherwise it keeps the last 5, as in "Alexander" → "ander". A
				// shorter name such as "Tom" makes substring throw, and the catch shows the full
				// name.
				if (Utils.hasChineseChar(item.CreateUserName)) {
					holder.txvUser.setText(item.CreateUserName.substring(
							item.CreateUserName.length() - 2,
							item.CreateUserName.length()));
				} else {
					holder.txvUser.setText(item.CreateUserName.substring(
							item.CreateUserName.length() - 5,
							item.CreateUserName.length()));
				}
			} catch (StringIndexOutOfBoundsException e) {
				holder.txvUser.setText(item.CreateUserName);
			}
		}

		// The first new creator gets index 0, the next one 1, and so on. The modulo wraps around
		// the 10 icons, so the 11th distinct creator (index 10) gets user_icon_0. A null name is a
		// valid HashMap key, so every creator without a name shares one icon.
		if (userImg.containsKey(item.CreateUserName)) {
			holder.imvUser
					.setImageResource(userIconArr[userImg
							.get(item.CreateUserName) % userIconArr.length]);
		} else {
			holder.imvUser.setImageResource(userIconArr[iconIndex
					% userIconArr.length]);
			userImg.put(item.CreateUserName, iconIndex);
			iconIndex++;
		}

		holder.txvTitle.setText(item.Title);
		holder.txvContent.setText(item.Content);

		// The department prefix is added only when it is non-null, and the three parts are
		// separated by three spaces.
		if (item.CreateDepartment != null) {
			holder.tv_dep_date_serial.setText(item.CreateDepartment + "   "
					+ item.CreateDateTimeDisplayStr + "   " + item.SerialNum);
		} else {
			holder.tv_dep_date_serial.setText(item.CreateDateTimeDisplayStr
					+ "   " + item.SerialNum);
		}

		// Only the four known state names get text and a color. Any other name, or null, shows
		// blank text.
		if (item.StateName != null) {
			if (item.StateName.equals("处理中")) {
				holder.tv_isurgent.setText("处理中");
				holder.tv_isurgent.setTextColor(context.getResources().getColor(R.color.state_yellow));
			} else if (item.StateName.equals("已批准")) {
				holder.tv_isurgent.setText("已批准");
				holder.tv_isurgent.setTextColor(context.getResources().getColor(R.color.state_green));
			} else if (item.StateName.equals("已拒绝")) {
				holder.tv_isurgent.setText("已拒绝");
				holder.tv_isurgent.setTextColor(context.getResources().getColor(R.color.state_red));
			} else if (item.StateName.equals("已撤销")) {
				holder.tv_isurgent.setText("已撤销");
				holder.tv_isurgent.setTextColor(context.getResources().getColor(R.color.text_input_hint));
			} else {
				holder.tv_isurgent.setText("");
			}
		} else {
			holder.tv_isurgent.setText("");
		}

		return convertView;
	}

	private static class ViewHolder {
		public TextView txvUser;
		public ImageView imvUser;

		public TextView txvTitle;

		public TextView tv_dep_date_serial;
		public TextView tv_isurgent;
		public TextView txvContent;

	}

	/**
	 * Maps each creator name to the index it received when first seen, so a creator keeps the same
	 * icon on every bind.
	 */
	private HashMap<String, Integer> userImg = new HashMap<String, Integer>();
	private int[] userIconArr = new int[] { R.drawable.user_icon_0,
			R.drawable.user_icon_1, R.drawable.user_icon_2,
			R.drawable.user_icon_3, R.drawable.user_icon_4,
			R.drawable.user_icon_5, R.drawable.user_icon_6,
			R.drawable.user_icon_7, R.drawable.user_icon_8,
			R.drawable.user_icon_9, };
	/**
	 * Counts distinct creator names seen so far. It grows only when userImg gains a new key.
	 */
	private int iconIndex = 0;

}
