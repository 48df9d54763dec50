/*
 * Shows the stored servers for this app package and lets the user switch to one or delete one. On
 * creation, the server currently saved in preferences is first added to the B_SystemServer_Sql
 * store if it is missing. Then every row for the lowercase package name is loaded into lstServer,
 * which the adapter shares by reference. The current server, matched by name against
 * "Server_ROOT_KEY", carries a check mark and can be neither reselected nor deleted. Switching
 * servers logs out, saves the chosen server and returns RESULT_OK.
 */
package com.brirador.wygljava.activity.userInfo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.system.B_SystemServer_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.ServerE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ServerListActivity extends BaseActionBarActivity
{
	private LinearLayout lnlTopBack;
	private TextView txvTopTitle;
	private ListView lsvServer;
	private ServerAdapter serverAdapter;

	/**
	 * Obtained in onCreate before initData, which depends on it.
	 */
	private B_SystemServer_Sql bllSystemServer;
	/**
	 * The adapter receives this same list instance, so a removal here followed by
	 * notifyDataSetChanged updates the rows.
	 */
	private List<ServerE> lstServer = new ArrayList<ServerE>();
	/**
	 * Receives the status of the load and is replaced by each delete's result; a negative Code
	 * counts as failure.
	 */
	private ReturnCodeE rc = new ReturnCodeE();

	@

	Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_server_list);
		
		bllSystemServer = B_SystemServer_Sql.getInstance(this);

		// initView must run first, because initData sets the adapter on the ListView found there.
		initView();
		initData();
	}

	private void initView()
	{
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		lsvServer = (ListView) findViewById(R.id.lsvServer);

		txvTopTitle.setText("服务器列表");
	}

	private void initData()
	{
		// Saving before the query makes the active server appear in the list even on the first
		// visit.
		saveCurrentServer();
		
		lstServer = bllSystemServer.getAllByPackageName(getPackageName().toLowerCase(), rc);
		serverAdapter = new ServerAdapter(this, lstServer);
		lsvServer.setAdapter(serverAdapter);
	}

	private void saveCurrentServer()
	{
		// An empty key means no server has been chosen yet, so nothing is stored.
		if (!Utils.getData(getApplicationContext(), "Server_ROOT_KEY").isEmpty())
		{
			ServerE server = new ServerE();
			server.ServerName = Utils.getData(getApplicationContext(), "Server_ROOT_KEY");
			server.ServerAddress = Utils.getData(getApplicationContext(), "ServerUrl");
			server.WyglAddress = Utils.getData(getApplicationContext(), "Server_ROOT");

			// The count check keeps each opening of the screen from inserting a duplicate row.
			if (bllSystemServer.getCount(server) <= 0)
			{
				bllSystemServer.save(server);
			}
		}
	}

	@

	Override
	protected void onResume()
	{
		super.onResume();

		// Listeners are set in onResume, so each return to the foreground replaces them with new
		// ones.
		lnlTopBack.setOnClickListener(new View.OnClickListener()
		{
			@

			Override
			public void onClick(View v)
			{
				finish();
			}
		});

		lsvServer.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@

			Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A tap on the server already named in "Server_ROOT_KEY" only shows a toast and
				// changes nothing.
				if (ServerE.isEquals(Utils.getData(getApplicationContext(), "Server_ROOT_KEY"),
						lstServer.get(position).ServerName))
				{
					toastShow("当前已选择", Toast.LENGTH_SHORT);

					return;
				}
				else
				{
					final ServerE serverE = lstServer.get(position).getFormat();

					showConfirmDialog("警告", "更换服务器将清空手机缓存数据，确认操作？", new OnDialogListener()
					{
						@

						Override
						public void confirm()
						{
							// The steps run in order: log out with true, persist the chosen
							// server, then report RESULT_OK so the caller can react to the switch.
							logout(true);

							serverE.save();
							setResult(Activity.RESULT_OK);
							finish();
						}

						@

						Override
						public void cancel()
						{}
					});
				}
			}
		});

		lsvServer.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@

			Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				if (ServerE.isEquals(Utils.getData(getApplicationContext(), "Server_ROOT_KEY"),
						lstServer.get(position).ServerName))
				{
					toastShow("不允许删除当前服务器", Toast.LENGTH_SHORT);

					return true;
				}

				showConfirmDialog("提醒", "确定要删除该服务器吗", new OnDialogListener()
				{
					@

					Override
					public void confirm()
					{
						// The row is deleted by ServerName, and position is read again when the
						// user confirms.
						rc = bllSystemServer.delete(lstServer.get(position).ServerName);

						if (rc.Code < 0)
						{
							toastShow("删除失败", Toast.LENGTH_SHORT);
						}
						else
						{
							// The item leaves the list only after a successful delete, so the list
							// stays in step with the store.
							lstServer.remove(position);
							serverAdapter.notifyDataSetChanged();
						}
					}

					@

					Override
					public void cancel()
					{

					}
				});

				// Returning true consumes the long press, so the normal item click does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * Each row shows the name and both addresses, with a scheme added where one is missing, and a
	 * check image only for the current server.
	 */
	public class ServerAdapter extends ArrayAdapter<ServerE>
	{
		private LayoutInflater INFLATER;
		private List<ServerE> lst;

		public ServerAdapter(Context context, List<ServerE> objects)
		{
			// Resource id 0 is passed because getView inflates its own row layout.
			super(context, 0, objects);

			lst = objects;
			INFLATER = LayoutInflater.from(context);
		}

		@

		Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ServerE item = this.getItem(position);

			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				convertView = INFLATER.inflate(R.layout.basic_list_item_server, parent, false);
				viewHolder = new ViewHolder();
				// The holder is stored with the layout id as its tag key; recycled rows fetch it
				// back instead of calling findViewById again.
				convertView.setTag(R.layout.basic_list_item_server, viewHolder);

				viewHolder.txvServerName = (TextView) convertView.findViewById(R.id.txvServerName);
				viewHolder.txvServerAddress = (TextView) convertView.findViewById(R.id.txvServerAddress);
				viewHolder.txvWyglAddress = (TextView) convertView.findViewById(R.id.txvWyglAddress);
				viewHolder.imvChoose = (ImageView) convertView.findViewById(R.id.imvChoose);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_server);
			}

			viewHolder.txvServerName.setText(item.ServerName);
			viewHolder.txvServerAddress.setText(getLongUrl(item.ServerAddress));
			viewHolder.txvWyglAddress.setText(getLongUrl(item.WyglAddress));

			// The key is read again for each row, so the mark follows the latest saved server
			// whenever rows redraw.
			if (ServerE.isEquals(Utils.getData(getApplicationContext(), "Server_ROOT_KEY"), item.ServerName))
			{
				viewHolder.imvChoose.setVisibility(View.VISIBLE);
			}
			else
			{
				viewHolder.imvChoose.setVisibility(View.GONE);
			}

			return convertView;
		}

		private String getShortUrl(String address)
		{
			if (address != null)
			{
				if (address.startsWith("http://"))
				{
					address = address.substring(7, address.length());
				}
				else if (address.startsWith("https://"))
				{
					address = address.substring(8, address.length());
				}
			}

			return address;
		}

		private String getLongUrl(String address)
		{
			if (address != null)
			{
				if (!address.startsWith("http://") && !address.startsWith("https://"))
					address = "http://" + address;
			}

			return address;
		}

		private class ViewHolder
		{
			public TextView txvServerName;
			public TextView txvServerAddress;
			public TextView txvWyglAddress;
			public ImageView imvChoose;
		}
	}
}
