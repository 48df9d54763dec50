/*
 * Shows Bluetooth devices as list rows, each with name, address and a button whose label depends
 * on whether the row matches the current device. The device list and the current device are fields
 * read by getView and by each row's click listener. update replaces both and calls
 * notifyDataSetChanged so the rows redraw. An empty list still yields one row, which getView
 * blanks out by hiding all of its views. A button click reports the row's device and whether it
 * matched the current device to the OnbtnClick callback.
 */
package com.brirador.wygljava.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brirador.wygljava.R;

import java.util.ArrayList;
import java.util.List;

public class BlueToothDevicesListViewAdapter extends BaseAdapter
{
	private LayoutInflater inflater;

	/**
	 * Replaced by the constructor's list and later by update, so this initial empty list is only a
	 * default.
	 */
	private List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();


	/**
	 * The current device that rows are compared against; set only through update, and while null
	 * no row counts as a match.
	 */
	private BluetoothDevice device = null;

	private Context context;

	/**
	 * Receives a clicked row's device, with control true when that device has the same name and
	 * address as the current device.
	 */
	public interface OnbtnClick
	{
		public void Onbtn(BluetoothDevice device,boolean control);
	}

	private OnbtnClick onbtnClick;

	public BlueToothDevicesListViewAdapter(
			Context context,List<BluetoothDevice> mPairedlist,OnbtnClick onbtnClick)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = mPairedlist;
		this.onbtnClick = onbtnClick;
	}

	@Override
	public int getCount()
	{
		// An empty list still reports one row so getView can draw a blank placeholder: size 0
		// gives 1, size 3 gives 3.
		if (list.size() == 0)
		{
			return 1;
		}

		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private static class ViewHolder
	{
		TextView device_name_text,device_addr_text;
		Button connect_btn;
		View line1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.a_bluetooth_search_devices_item,
					null);
			viewHolder.device_name_text = (TextView) convertView
					.findViewById(R.id.device_name_text);
			viewHolder.line1 = convertView.findViewById(R.id.line1);
			viewHolder.device_addr_text = (TextView) convertView
					.findViewById(R.id.device_addr_text);
			viewHolder.connect_btn = (Button) convertView.findViewById(R.id.connect_btn);
			// The holder rides on the view's tag so a recycled row can skip the findViewById
			// lookups.
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The placeholder row hides all four views; because views are recycled, the else branch
		// must make them visible again.
		if (list.size() == 0)
		{
			viewHolder.connect_btn.setVisibility(View.GONE);
			viewHolder.device_name_text.setVisibility(View.GONE);
			viewHolder.device_addr_text.setVisibility(View.GONE);
			viewHolder.line1.setVisibility(View.GONE);
		}
		else
		{
			if (device != null) {
				// A match needs equal names, where TextUtils.equals counts two nulls as equal, and
				// equal addresses.
				if(TextUtils.equals(list.get(position).getName(), device.getName()) &&
						list.get(position).getAddress().equals(device.getAddress())){
					viewHolder.connect_btn.setText("断开");
				}else{
					viewHolder.connect_btn.setText("连接");
				}
			}else{
				viewHolder.connect_btn.setText("连接");
			}
			// Restores visibility in case this recycled view was last used as the hidden
			// placeholder row.
			viewHolder.connect_btn.setVisibility(View.VISIBLE);
			viewHolder.device_name_text.setVisibility(View.VISIBLE);
			viewHolder.device_addr_text.setVisibility(View.VISIBLE);
			viewHolder.line1.setVisibility(View.VISIBLE);


			// The click listener reads the row's device back from this tag.
			viewHolder.connect_btn.setTag(list.get(position));
			viewHolder.device_name_text.setText(list.get(position).getName());
			viewHolder.device_addr_text.setText(list.get(position).getAddress());

			// A new listener is set on every bind, replacing the one left from the view's previous
			// position.
			viewHolder.connect_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BluetoothDevice deviceVo = (BluetoothDevice) view.getTag();

					// Worked out when the click happens, so it uses whatever device the most
					// recent update set, not the one present at bind time.
					boolean control = device != null && TextUtils.equals(deviceVo.getName(), device.getName())
							&& deviceVo.getAddress().equals(device.getAddress());

					onbtnClick.Onbtn(list.get(position),control);
				}
			});
		}


		return convertView;
	}

	/**
	 * 更新数据
	 *
	 * @param mPairedlist
	 */
	public void update(List<BluetoothDevice> mPairedlist,BluetoothDevice device)
	{
		// Both the list reference and the current device are swapped before the redraw, so each
		// row's button label is recomputed from the new pair.
		this.device = device;
		list = mPairedlist;
		notifyDataSetChanged();
	}
}
