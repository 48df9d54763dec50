/*
 * Tag-setup menu with six entries: parking, equipment and quality, each in an RFID and an NFC
 * variant. A click first checks the stored precinct ID. If none is set, it opens
 * SettingPrecinctActivity for a result, using a request code unique to that entry.
 * onActivityResult uses that code to resume the same entry. Otherwise the click goes straight to
 * ModuleForRFIDSettingActivity with a type (1 parking, 2 equipment, 3 quality) and an RFID/NFC
 * flag.
 */
package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * RFID标签设置页
 */
public class RFIDSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private HomeTitleBar titleBar;

	/**
	 * Six distinct request codes, one per menu entry, so that onActivityResult can tell which
	 * entry to resume once a precinct has been set.
	 */
	private final int ACTIVITY_PARKINGRFIDSETTING_RFID = 11;
	private final int ACTIVITY_PARKINGRFIDSETTING_NFC = 12;

	private final int ACTIVITY_EQUIPSETTING_RFID = 22;
	private final int ACTIVITY_EQUIPSETTING_NFC = 23;

	private final int ACTIVITY_QUALITYSETTING_RFID = 33;
	private final int ACTIVITY_QUALITYSETTING_NFC = 34;
	
	private int typeID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_rfid_setting);

		initView();

	}

	private void initView() {

		titleBar = (HomeTitleBar) findViewById(R.id.title);
		titleBar.setCenterTitle("RFID标签设置");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);

		findViewById(R.id.tv_parking_rfid).setOnClickListener(this);
		findViewById(R.id.tv_parking_nfc).setOnClickListener(this);
		findViewById(R.id.tv_equit_rfid).setOnClickListener(this);
		findViewById(R.id.tv_equit_nfc).setOnClickListener(this);
		findViewById(R.id.tv_quality_rfid).setOnClickListener(this);
		findViewById(R.id.tv_quality_nfc).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Each case follows the same pattern: a precinct ID of 0 or below sends the user to pick
		// one first; otherwise the entry's (type, isRFID) pair is launched directly, e.g.
		// tv_equit_nfc gives (2, false).
		switch (v.getId()) {

		case R.id.tv_parking_rfid:
			if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {

				// 尚未设置园区
				gotoSetPrecent(ACTIVITY_PARKINGRFIDSETTING_RFID);
			} else {
				gotoMoudleRFIDSetting(1, true);
			}
			break;

		case R.id.tv_parking_nfc:
			if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {

				// 尚未设置园区
				gotoSetPrecent(ACTIVITY_PARKINGRFIDSETTING_NFC);
			} else {
				gotoMoudleRFIDSetting(1, false);
			}
			break;

		case R.id.tv_equit_rfid:
			if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {

				// 尚未设置园区
				gotoSetPrecent(ACTIVITY_EQUIPSETTING_RFID);
			} else {
				gotoMoudleRFIDSetting(2, true);
			}
			break;

		case R.id.tv_equit_nfc:
			if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {

				// 尚未设置园区
				gotoSetPrecent(ACTIVITY_EQUIPSETTING_NFC);
			} else {
				gotoMoudleRFIDSetting(2, false);
			}
			break;

		case R.id.tv_quality_rfid:
			if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {

				// 尚未设置园区
				gotoSetPrecent(ACTIVITY_QUALITYSETTING_RFID);
			} else {
				gotoMoudleRFIDSetting(3, true);
			}
			break;

		case R.id.tv_quality_nfc:
			if (LocalStoreSingleton.getInstance().getPrecinctID() <= 0) {

				// 尚未设置园区
				gotoSetPrecent(ACTIVITY_QUALITYSETTING_NFC);
			} else {
				gotoMoudleRFIDSetting(3, false);
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 1 resumes an entry; any other result, such as a cancelled precinct
		// screen, leaves the user on this menu. Example: request 12 with result 1 calls
		// gotoMoudleRFIDSetting(1, false).
		if (resultCode == 1) {
			if (requestCode == ACTIVITY_PARKINGRFIDSETTING_NFC) {
				gotoMoudleRFIDSetting(1, false);
			}

			if (requestCode == ACTIVITY_EQUIPSETTING_NFC) {
				gotoMoudleRFIDSetting(2, false);
			}

			if (requestCode == ACTIVITY_QUALITYSETTING_NFC) {
				gotoMoudleRFIDSetting(3, false);
			}

			if (requestCode == ACTIVITY_PARKINGRFIDSETTING_RFID) {
				gotoMoudleRFIDSetting(1, true);
			}

			if (requestCode == ACTIVITY_EQUIPSETTING_RFID) {
				gotoMoudleRFIDSetting(2, true);
			}

			if (requestCode == ACTIVITY_QUALITYSETTING_RFID) {
				gotoMoudleRFIDSetting(3, true);
			}
		}

	}

	/**
	 * The entry's request code is passed through unchanged so it comes back in onActivityResult.
	 */
	private void gotoSetPrecent(int request) {
		Intent intent = new Intent();
		intent.setClass(this, SettingPrecinctActivity.class);
		startActivityForResult(intent, request);
	}

	/**
	 * Started without a result, so nothing returns to this menu from the module screen.
	 */
	private void gotoMoudleRFIDSetting(int type, boolean isRFID) {
		Intent intent = new Intent(this, ModuleForRFIDSettingActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("ISRFID", isRFID);
		startActivity(intent);
	}

}
