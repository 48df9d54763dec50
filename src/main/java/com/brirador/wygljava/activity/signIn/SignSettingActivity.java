/*
 * Lets the user edit an attendance rule's allowed Wi-Fi networks and check-in places, with one
 * shared valid radius, then saves them to the server. The rule arrives as a serialized CheckAppE
 * under the "CheckApp" intent extra. Both adapters wrap that object's own WifiList and
 * LocationList, so every add, rename, remove or radius change edits the lists that the save
 * request later sends. A new place is picked in SignAddressTuneActivity, returned through
 * onActivityResult, checked for duplicates, named in a dialog, and only then added. A successful
 * save returns RESULT_OK and closes the screen.
 */
package com.brirador.wygljava.activity.signIn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.signIn.B_SignIn;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckAppE;
import com.brirador.wygljava.agent.data.entity.signIn.PlaceE;
import com.brirador.wygljava.agent.data.entity.signIn.SettingSaveE;
import com.brirador.wygljava.agent.data.entity.signIn.WifiE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

/**
 * 考勤设置
 */
public class SignSettingActivity extends BaseActivity {
	
	/**
	 * Request code for SignAddressTuneActivity; onActivityResult handles a result only when this
	 * code comes back with RESULT_OK.
	 */
	private final int ADD_PLACE = 10;
	private CheckAppE checkAppE;
	private HomeTitleBar titleBar;
	private FullSizeListView lsvWifi, lsvPlace;
	private CheckWifiAdapter wifiAdp;
	private CheckPlaceAdapter placeAdp;
	private LinearLayout lnlAddWifi, lnlAddPlace, lnlOffset;
	private TextView txvOffset;
	/**
	 * Current radius in meters, shared by every place in LocationList and given to each newly
	 * added place.
	 */
	private int offSet;
	/**
	 * Radius choices shown in the picker; getOffSetFromStr turns each label into meters by
	 * stripping the trailing unit character.
	 */
	private String[] offSetArr = new String[] { "100米", "200米", "300米", "400米", "500米", "600米", "700米", "800米", "900米", "1000米", "2000米", "3000米" };
	private ReturnCodeE rc = new ReturnCodeE();
	private B_SignIn bllOn = new B_SignIn();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_sign_setting);
		
		initView();
		initData();
	}

	private void initView() {
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		titleBar.setCenterTitle("规则设置");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		titleBar.setRightBtnVisibleBC(View.VISIBLE);
		
		lsvWifi = (FullSizeListView) findViewById(R.id.lsvWifi);
		lsvPlace = (FullSizeListView) findViewById(R.id.lsvPlace);
		lnlAddWifi = (LinearLayout) findViewById(R.id.lnlAddWifi);
		lnlAddPlace = (LinearLayout) findViewById(R.id.lnlAddPlace);
		lnlOffset = (LinearLayout) findViewById(R.id.lnlOffset);
		txvOffset = (TextView) findViewById(R.id.txvOffset);
	}
	
	private void initData() {
		// Every later step reads checkAppE, so the launching screen must supply this extra.
		checkAppE = (CheckAppE) getIntent().getSerializableExtra("CheckApp");
		wifiAdp = new CheckWifiAdapter(SignSettingActivity.this, checkAppE.WifiList);
		placeAdp = new CheckPlaceAdapter(SignSettingActivity.this, checkAppE.LocationList);
		lsvWifi.setAdapter(wifiAdp);
		lsvPlace.setAdapter(placeAdp);
		// With no saved places, the radius starts at the first choice, 100; otherwise it is read
		// from the first place, because changeOffSet keeps all places on one value.
		if (checkAppE.LocationList.isEmpty()) {
			offSet = getOffSetFromStr(offSetArr[0]);
		} else {
			offSet = checkAppE.LocationList.get(0).Offset;
		}
		txvOffset.setText(offSet + "米");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// These listeners are set on each resume; setting them again replaces the earlier ones.
		titleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
			@Override
			public void onAction() {
				finish();
			}
		});
		titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {

			@Override
			public void onAction() {
				runRunnableSaveSetting();
			}
		});

		lnlAddWifi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addWifi();
			}
		});
		lnlAddPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignSettingActivity.this, SignAddressTuneActivity.class);
				startActivityForResult(intent, ADD_PLACE);
			}
		});
		lnlOffset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeOffSet();
			}
		});
	}

	private void addWifi() {
		// The SSID and MAC of the currently connected Wi-Fi are read from the device; the MAC
		// (BSSID) is what identifies a network in the list.
		String SSID = Utils.getConnectWifiSsid(this);
		String BSSID = Utils.getConnectWifiMac(this);
		// Duplicates are found by MAC only, so two networks with the same SSID but different
		// access points can both be added; entries with a null MAC never match.
		for (WifiE w : checkAppE.WifiList) {
			if (w.WifiMacAddress != null && w.WifiMacAddress.equals(BSSID)) {
				showConfirmDialog("提醒", "添加失败，当前Wi-Fi已在列表中！", "确定", null, false, null);
				return;
			}
		}
		WifiE wifiE = new WifiE();
		wifiE.WifiSsid = SSID;
		wifiE.WifiMacAddress = BSSID;
		wifiE.AppID = checkAppE.ID;
		checkAppE.WifiList.add(wifiE);
		wifiAdp.notifyDataSetChanged();
	}
	
	private void addPlace(final PlaceE newPlace) {
		for (PlaceE p : checkAppE.LocationList) {
			// A place counts as a duplicate only when its address text is exactly equal to an
			// existing one; the display name is not compared.
			if (p.CheckAddress.equals(newPlace.CheckAddress)) {
				showConfirmDialog("提醒", "该地址已在列表中，不可重复添加！", "确定", null, false, null);
				return;
			}
		}
		editPlace(newPlace);
	}
	
	private void editPlace(final PlaceE newPlace) {
		// The dialog cannot be dismissed by back or outside taps, so the place is added only
		// through the Cancel or Save buttons below.
		final AlertDialog dialog = new AlertDialog.Builder(SignSettingActivity.this, 1).setCancelable(false).create();
		dialog.show();
		View view = LayoutInflater.from(SignSettingActivity.this).inflate(R.layout.basic_sign_in_dialog_place_edit, null);
		final EditText edtPlace = (EditText) view.findViewById(R.id.edtPlace);
		TextView txvAddress = (TextView) view.findViewById(R.id.txvAddress);
		TextView txvCancel = (TextView) view.findViewById(R.id.txvCancel);
		TextView txvSave = (TextView) view.findViewById(R.id.txvSave);
		
		dialog.setContentView(view);
		// AlertDialog blocks the soft keyboard when it finds no text field at creation; the
		// content is set after show(), so clearing this flag lets the keyboard open for edtPlace.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		edtPlace.setText(newPlace.CheckPlace);
		// Puts the cursor after the prefilled name so typing appends to it.
		edtPlace.setSelection(edtPlace.getText().toString().length());
		txvAddress.setText("详细地址：" + newPlace.CheckAddress);
		
		txvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Cancel still adds the place, keeping the name that came back from the address
				// picker; it only skips the rename.
				checkAppE.LocationList.add(newPlace);
				placeAdp.notifyDataSetChanged();
			}
		});
		txvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String temp = edtPlace.getText().toString().trim();
				// A blank entry keeps the picker's name; a longer one is cut to 20 characters, so
				// a 25-character name keeps its first 20.
				if (!temp.isEmpty()) {
					newPlace.CheckPlace = temp.length() > 20 ? temp.substring(0, 20) : temp;
				}
				checkAppE.LocationList.add(newPlace);
				placeAdp.notifyDataSetChanged();
			}
		});
	}
	
	private void changeOffSet() {
		// If the current radius matches no choice, for example 0 after a failed parse, select
		// stays -1 and the picker opens with nothing checked.
		int select = -1;
		for (int i = 0; i < offSetArr.length; i++) {
			if (offSet == getOffSetFromStr(offSetArr[i])) {
				select = i;
				break;
			}
		}
		new AlertDialog.Builder(SignSettingActivity.this).setTitle("有效范围").setSingleChoiceItems(offSetArr, select, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				txvOffset.setText(offSetArr[which]);
				// The label is parsed back to meters and written to every existing place, so all
				// places always share one radius.
				offSet = getOffSetFromStr(offSetArr[which]);
				for (PlaceE place : checkAppE.LocationList) {
					place.Offset = offSet;
				}
			}
		}).show();
	}
	
	/**
	 * Strips the unit character and parses the rest, so "300米" gives 300; text that does not parse
	 * logs the error and yields 0.
	 */
	private int getOffSetFromStr(String str) {
		int offSetInt = 0;
		try {
			offSetInt = Integer.valueOf(str.replace("米", ""));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return offSetInt;
	}
	
	/**
	 * 保存规则
	 */
	private void runRunnableSaveSetting() {
		// A loading indicator is shown here; the reply arrives later through onHttpSuccess.
		showLoadingMessage();
		
		SettingSaveE settingSaveE = new SettingSaveE();
		settingSaveE.ID = checkAppE.ID;
		// The request carries the live lists from checkAppE, so it includes every edit made on
		// this screen.
		settingSaveE.WifiList = checkAppE.WifiList;
		settingSaveE.LocationList = checkAppE.LocationList;
		BaseRequestBean brb = bllOn.saveSetting(settingSaveE);
		mHttpTask.doRequest(brb);
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData t, String appCode) {
		super.onHttpSuccess(t, appCode);

		// Only the reply to the save request, identified by this app code, closes the screen;
		// replies with other codes are left to the base class.
		if (appCode.equals("HR_saveWorkRule")) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_PLACE && resultCode == RESULT_OK) {
			PlaceE newPlace = new PlaceE();
			newPlace.CheckPlace = data.getStringExtra("CheckPlace");
			newPlace.CheckAddress = data.getStringExtra("CheckAddress");
			newPlace.CheckLat = data.getStringExtra("CheckLat");
			newPlace.CheckLng = data.getStringExtra("CheckLng");
			newPlace.AppID = checkAppE.ID;
			// The new place takes the current shared radius so it matches the existing places.
			newPlace.Offset = offSet;
			// Goes through the duplicate check and the naming dialog; the place is added to the
			// list only from there.
			addPlace(newPlace);
		}
	}

	/**
	 * Shows one row per network with a delete button; lst is the same list the activity saves.
	 */
	public class CheckWifiAdapter extends ArrayAdapter<WifiE> {

		private LayoutInflater INFLATER;
		private Context context;
		private List<WifiE> lst;

		public CheckWifiAdapter(Context ctx, List<WifiE> objects) {
			super(ctx, 0, objects);
			INFLATER = LayoutInflater.from(ctx);
			this.context = ctx;
			this.lst = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final WifiE t = getItem(position);
			// Row views are recycled, so a holder is attached under the layout id as tag key and
			// reused instead of looking the views up again.
			ViewHolder mHolder = null;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_sign_in_check_app_wifi, parent, false);
				mHolder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_sign_in_check_app_wifi, mHolder);

				mHolder.txvWifiSsid = (TextView) convertView.findViewById(R.id.txvWifiSsid);
				mHolder.imvRemoveWifi = (ImageView) convertView.findViewById(R.id.imvRemoveWifi);
			} else {
				mHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_sign_in_check_app_wifi);
			}
			mHolder.txvWifiSsid.setText(t.WifiSsid);
			// The listener is rebound on every call because a recycled row may have belonged to a
			// different network.
			mHolder.imvRemoveWifi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmDialog(null, "确定删除\"" + t.WifiSsid + "\"吗?", new BaseActivity.OnDialogListener() {
						@Override
						public void confirm() {
							// Removes the first entry equal to t from the shared list, so the
							// removal is included in the next save.
							lst.remove(t);
							notifyDataSetChanged();
						}
						@Override
						public void cancel() {
						}
					});
				}
			});

			return convertView;
		}

		private class ViewHolder {
			public TextView txvWifiSsid;
			public ImageView imvRemoveWifi;
		}
	}
	
	/**
	 * Shows each place's name and address with a delete button, backed by the activity's
	 * LocationList.
	 */
	public class CheckPlaceAdapter extends ArrayAdapter<PlaceE> {

		private LayoutInflater INFLATER;
		private Context context;
		private List<PlaceE> lst;

		public CheckPlaceAdapter(Context ctx, List<PlaceE> objects) {
			super(ctx, 0, objects);
			INFLATER = LayoutInflater.from(ctx);
			this.context = ctx;
			this.lst = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PlaceE t = getItem(position);
			ViewHolder mHolder = null;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_sign_in_check_app_place, parent, false);
				mHolder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_sign_in_check_app_place, mHolder);

				mHolder.txvCheckPlace = (TextView) convertView.findViewById(R.id.txvCheckPlace);
				mHolder.txvCheckAddress = (TextView) convertView.findViewById(R.id.txvCheckAddress);
				mHolder.imvRemovePlace = (ImageView) convertView.findViewById(R.id.imvRemovePlace);
			} else {
				mHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_sign_in_check_app_place);
			}
			mHolder.txvCheckPlace.setText(t.CheckPlace);
			mHolder.txvCheckAddress.setText(t.CheckAddress);
			// Rebound on every call, since a recycled row must act on the place at its current
			// position.
			mHolder.imvRemovePlace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmDialog(null, "确定删除\"" + t.CheckPlace + "\"吗?", new BaseActivity.OnDialogListener() {
						@Override
						public void confirm() {
							// Deleting from the shared list drops the place from the save request;
							// the radius of the remaining places is not changed.
							lst.remove(t);
							notifyDataSetChanged();
						}
						@Override
						public void cancel() {
						}
					});
				}
			});

			return convertView;
		}

		private class ViewHolder {
			public TextView txvCheckPlace, txvCheckAddress;
			public ImageView imvRemovePlace;
		}
	}

}
