/*
 * Reads an inspection tag, either from an audio-jack RFID reader driven by IvrJackService or by
 * NFC, chosen by the ISRFID extra. It splits the tag's leading hex text into a 2-char type and an
 * 8-char hex ID, then opens the matching parking, equipment or quality inspection screen. In RFID
 * mode, reading is switched on and off by StartTask and StopTask on worker threads. Their results
 * reach MainHandler on the main thread, which acts on closeType. In NFC mode, NfcWriteTyep works
 * as an arm flag: 0 accepts the next tag, -1 ignores tags. Returning from a detail screen restarts
 * scanning in either mode.
 */
package com.brirador.wygljava.activity.my;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ivrjack.ru01.IvrJackAdapter;
import com.ivrjack.ru01.IvrJackService;
import com.ivrjack.ru01.IvrJackStatus;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.equip.EquipInspectItemList;
import com.brirador.wygljava.activity.parkingInspect.ParkingInspectItem;
import com.brirador.wygljava.activity.quality.QualityItems;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.NfcUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.RadarView;
import com.xkw.saoma.MipcaActivityCapture;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecognitionForRFIDActivity extends BaseActivity implements
		IvrJackAdapter {

	// 跳转之后返回的标志
	public static final int QR_SCAN = 15;
	public static final int GET_DATA_ID = 66;

	/**
	 * Shared with StartTask, StopTask and the beep helpers; created once the audio permission is
	 * granted and set to null in onDestroy.
	 */
	public static IvrJackService service;

	/**
	 * Hex ID part of the last tag read; filled by onInventory or onNewIntent and consumed by
	 * gotoDetail, together with TypeID.
	 */
	private String DataID;
	private String TypeID;
	private B_InspectTask_Sql bllOff;

	private int type = 0;
	public static final String TYPE = "type";
	public static final String ISRFID = "ISRFID";

	private ProgressBar progress_bar;
	private TextView tv_connect_type;
	private ImageView plugout_image;

	private RelativeLayout scan_rlyt;
	private ImageView imvScan;

	private TextView tvNote, tvNoteSS;
	private LinearLayout main_llyt;
	private RadarView redarView;

	private Thread testReportThread;

	private final String TAG = "RecognitionForRFIDActivity";

	private MainHandler handler;

	private HomeTitleBar titleBar;

	/**
	 * Request code for every detail screen opened by gotoDetail; its return restarts scanning.
	 */
	private final int UPDATE = 0x19;

	// 默认的状态为1 关闭的时候，有3种方式,默认状态为1 2是识别到以后直接关闭
	private int closeType = 1;

	private boolean IsRFID = false;

	// -1 销毁 0 开启，写入模式
	private int NfcWriteTyep = -1;

	private static final int REQUEST_FOR_PERMISSION = 1;

	private NfcUtils nfcUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_parking_rfid);

		bllOff = new B_InspectTask_Sql(this);
		initView();
		setData();

	}

	private void initView() {
		redarView = (RadarView) findViewById(R.id.redarView);
		main_llyt = (LinearLayout) findViewById(R.id.main_llyt);
		scan_rlyt = (RelativeLayout) findViewById(R.id.scan_rlyt);
		titleBar = (HomeTitleBar) findViewById(R.id.a_title);
		plugout_image = (ImageView) findViewById(R.id.plugout_image);
		imvScan = (ImageView) findViewById(R.id.imvScan);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		tv_connect_type = (TextView) findViewById(R.id.tv_connect_type);

		tvNote = (TextView) findViewById(R.id.tvNote);
		tvNoteSS = (TextView) findViewById(R.id.tvNoteSS);

	}

	/**
	 * The handler must exist before initRfidMoudle, because opening the service can lead to
	 * onStatusChange, which starts StartTask, and StartTask posts to the handler.
	 */
	private void setData() {
		type = getIntent().getIntExtra(TYPE, 0);
		IsRFID = getIntent().getBooleanExtra(ISRFID, false);

		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		initForGetId();
		handler = new MainHandler();

		if (IsRFID) {

			initRfidMoudle();

		} else {

			initNFCMoudle();

			initIntentNFCFilter();

		}

	}

	/**
	 * rfid
	 */
	private void initRfidMoudle() {

		// From API 23 on, RECORD_AUDIO must be granted at run time before the reader is opened.
		// While the request is pending, the service is created in onRequestPermissionsResult
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[] { Manifest.permission.RECORD_AUDIO },
						REQUEST_FOR_PERMISSION);
			} else {
				service = new IvrJackService(this, this, 1);
				service.open();
			}
		} else {
			service = new IvrJackService(this, this, 1);
			service.open();

		}

	}

	/**
	 * NFC标签
	 */
	private void initNFCMoudle() {

		nfcUtils = new NfcUtils(this);

		// If registering fails, the exception message is shown and the plug-out view stays
		// visible. If it succeeds, the radar starts and NFC reading is armed.
		try {

			nfcUtils.register();

			redarView.start();

			NfcWriteTyep = 0;

			tv_connect_type.setText("设备已连接");
			plugout_image.setVisibility(View.GONE);
			main_llyt.setVisibility(View.VISIBLE);

		} catch (Exception e) {

			plugout_image.setVisibility(View.VISIBLE);
			main_llyt.setVisibility(View.GONE);

			tv_connect_type.setText(e.getMessage());

		}
	}

	/**
	 * 注册监听nfc广播，因为开启NFC模块是异步加载的
	 */
	private void initIntentNFCFilter() {

		IntentFilter intent = new IntentFilter();
		intent.addAction(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED);

		// Any NFC adapter state change re-runs initNFCMoudle, so switching NFC on while on this
		// screen registers the reader again.
		registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent received) {

				if (received.getAction().equals(
						NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
					if (!IsRFID) {
						initNFCMoudle();
					}
				}

			}

		}, intent);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!IsRFID) {

			// Foreground NFC listening runs only while resumed; onPause stops it.
			nfcUtils.startNfcListener();

		}

		// 识别页面的返回按钮操作
		titleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
			@Override
			public void onAction() {
				// closeType 1 makes the handler ignore the StopTask result, since the screen is
				// already finishing.
				closeType = 1;

				new Thread(new StopTask()).start();

				finish();

			}
		});

		// 关闭或者开启扫码操作
		redarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping the radar toggles scanning. Starting re-enables RFID reading or re-arms
				// NFC. Stopping sets closeType 3, so that after StopTask the handler shows a toast
				// and re-enables the radar; NFC is simply disarmed.
				if (!redarView.isStart()) {

					redarView.start();

					if (IsRFID) {

						new Thread(new StartTask()).start();
					} else {
						NfcWriteTyep = 0;
					}

				} else {

					closeType = 3;

					redarView.close();

					if (IsRFID) {

						// 防止重复点击
						redarView.setEnabled(false);

						new Thread(new StopTask()).start();

					} else {

						NfcWriteTyep = -1;

					}

				}

			}
		});

		imvScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(RecognitionForRFIDActivity.this,
						MipcaActivityCapture.class);
				startActivityForResult(intent, QR_SCAN);

			}
		});

	}

	@Override
	public void onConnect(String message) {

		plugout_image.setVisibility(View.GONE);
		main_llyt.setVisibility(View.VISIBLE);

	}

	@Override
	public void onDisconnect() {

		plugout_image.setVisibility(View.VISIBLE);
		main_llyt.setVisibility(View.GONE);

	}

	@Override
	public void onStatusChange(IvrJackStatus status) {
		// Only ijsRecognized starts reading: it beeps, sends the test report and runs StartTask.
		// The unrecognized and plug-out states show the plug-out view again.
		switch (status) {
		case ijsDetecting:
			tv_connect_type.setText("正在检测设备");
			progress_bar.setVisibility(View.VISIBLE);
			break;
		case ijsRecognized:
			tv_connect_type.setText("设备已连接");
			progress_bar.setVisibility(View.GONE);
			plugout_image.setVisibility(View.GONE);
			main_llyt.setVisibility(View.VISIBLE);

			startBeep();
			sendTestReport(true);

			redarView.start();

			// 开启串口

			new Thread(new StartTask()).start();

			break;
		case ijsUnRecognized:
			tv_connect_type.setText("未知的设备,请重新插入设备");
			progress_bar.setVisibility(View.GONE);
			// 显示去插入设备的提示信息
			plugout_image.setVisibility(View.VISIBLE);
			main_llyt.setVisibility(View.GONE);

			sendTestReport(false);
			break;
		case ijsPlugout:
			tv_connect_type.setText("设备链接失败,请重新插入设备");
			progress_bar.setVisibility(View.GONE);
			// 显示去插入设备的提示信息
			plugout_image.setVisibility(View.VISIBLE);
			main_llyt.setVisibility(View.GONE);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (!IsRFID) {

			nfcUtils.stopNfcListener();

		}

	}

	@Override
	public void onInventory(byte[] epc) {

		closeBeep();
		StringBuilder str = new StringBuilder();
		StringBuilder str1 = new StringBuilder();

		// Each byte becomes two uppercase hex chars; str adds a space every 4 bytes for logging
		// only. Example: EPC bytes 01 00 00 00 2A give str1 "010000002A", TypeID "01" and DataID
		// "0000002A". The EPC needs at least 5 bytes for the substrings below.
		for (int i = 0; i < epc.length; i++) {
			str.append(String.format("%02X", epc[i]));
			str1.append(String.format("%02X", epc[i]));
			if (((i + 1) % 4) == 0)
				str.append(" ");
			Log.d("OMG", String.format("%02X", epc[i]));
		}

		Log.d("OMG", str1.toString());
		Log.d("OMGepc", str.toString());

		DataID = str1.toString().substring(2, 10);
		TypeID = str1.toString().substring(0, 2);

		Log.d("OMGDataID and TypeID", DataID + "----" + TypeID);

		// closeType 2 makes the handler close the radar and call gotoDetail once StopTask reports
		// back.
		closeType = 2;

		// 暂时关闭模块
		new Thread(new StopTask()).start();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Tags are read only when armed. Disarming before reading makes a second tap ignored while
		// a detail screen opens. Data shorter than 10 chars re-arms and is dropped.
		if (nfcUtils.isNfcIntent(intent)) {

			if (NfcWriteTyep == -1) {
				return;
			} else {
				NfcWriteTyep = -1;
			}

			String data = nfcUtils.readData();

			if (data.length() < 10) {
				NfcWriteTyep = 0;
				return;
			}

			DataID = data.substring(2, 10);
			TypeID = data.substring(0, 2);

			gotoDetail();

		}

	}

	// 发送设备连接情况的测试报告
	private void sendTestReport(final boolean connectResult) {
		// Sending is skipped if a report was already stored and either that report succeeded or
		// this connection failed. So a success after a stored failure is still reported, e.g.
		// stored result false with connectResult true sends again.
		SharedPreferences sp = getSharedPreferences("ru01", Context.MODE_PRIVATE);

		if (sp.getBoolean("TestReportFlag", false)
				&& (sp.getBoolean("TestReportResult", false) || !connectResult))
			return;

		// At most one report thread runs at a time.
		if (testReportThread != null && testReportThread.isAlive())
			return;

		testReportThread = new Thread() {
			public void run() {
				SharedPreferences.Editor editor = sp.edit();

				// Flags are written only when the service reports the send succeeded, so a failed
				// send is retried on the next status change.
				if (service.sendTestReport()) {
					editor.putBoolean("TestReportFlag", true);
					editor.putBoolean("TestReportResult", connectResult);
					editor.commit();
					Log.i("ru01", "send test report success");
				}
			}
		};

		testReportThread.start();
	}

	/**
	 * Bound to the main looper so the worker-thread tasks can update views. Message 0 comes from
	 * StartTask with its return code; message 1 comes from StopTask and is handled according to
	 * closeType.
	 */
	class MainHandler extends Handler {
		public MainHandler() {
			super(Looper.getMainLooper());
		}

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: {
				int status;
				status = (Integer) msg.obj;

				if (status == 0) {
					toastShow("扫描中...", Toast.LENGTH_SHORT);
				}

				break;
			}

			case 1: {

				switch (closeType) {

				case 1:

					break;

				case 2:

					redarView.close();

					gotoDetail();

					break;

				case 3:

					toastShow("已关闭,重新扫描请点击按钮", Toast.LENGTH_SHORT);

					redarView.setEnabled(true);

					break;

				}

				break;
			}

			default:
				break;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_FOR_PERMISSION: {

			// Only one permission was requested, so the first grant result decides. A denial
			// closes the screen.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				service = new IvrJackService(this, this, 1);
				service.open();
			} else {

				Toast.makeText(this, "audio record perssion denied.",
						Toast.LENGTH_LONG).show();
				finish();

			}
			return;
		}
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	/**
	 * Exceptions are only logged, so no message is posted and the UI is left unchanged.
	 */
	class StartTask implements Runnable {

		@Override
		public void run() {

			try {
				int ret = service.setReadEpcStatus((byte) 1);

				handler.obtainMessage(0, ret).sendToTarget();

			} catch (Exception e) {

				Log.d("OMG", e.toString());

			}

		}
	}

	class StopTask implements Runnable {

		public void run() {

			try {
				int ret = service.setReadEpcStatus((byte) 0);

				handler.obtainMessage(1, ret).sendToTarget();

			} catch (Exception e) {
				Log.d("OMG", e.toString());

			}
		}
	}

	private void startBeep() {
		service.setBuzzerStatus((byte) 1);
	}

	private void closeBeep() {
		service.setBuzzerStatus((byte) 0);
	}

	@Override
	protected void onDestroy() {

		// Only RFID mode holds the reader; NFC mode has nothing to release here.
		if (IsRFID) {

			// 关闭硬件
			new Thread(new StopTask()).start();

			// 未授予录音权限时服务从未创建
			if (service != null) {
				service.close();
			}
			service = null;

		}

		super.onDestroy();
	}

	/**
	 * Titles for type 0 to 3, with 0 meaning plain NFC. The plug-out view is shown until a device
	 * or NFC registration succeeds, and scan_rlyt stays hidden.
	 */
	private void initForGetId() {

		switch (type) {
		case 0:
			titleBar.setCenterTitle("NFC识别");
			break;
		case 1:
			titleBar.setCenterTitle("园区巡检");
			break;
		case 2:
			titleBar.setCenterTitle("设备巡检");
			break;
		case 3:
			titleBar.setCenterTitle("品质检查");
			break;
		}

		plugout_image.setVisibility(View.VISIBLE);
		main_llyt.setVisibility(View.GONE);
		scan_rlyt.setVisibility(View.GONE);

	}

	private void gotoDetail() {
		// The 8 hex chars are converted to a number, e.g. "0000002A" gives 42.
		long ID = Long.parseLong("" + new BigInteger(DataID, 16));
		Log.d("OMGID", ID + "");

		Log.d("OMGTypeID", TypeID + "");

		// TypeID is parsed as decimal, so "01" gives 1 and "03" gives 3, while hex letters such as
		// "0A" throw NumberFormatException. Type 3 passes the ID as an int together with today's
		// date.
		if (Integer.valueOf(TypeID) == 3) {
			Log.d("OMG", "33333");

			String Date = new SimpleDateFormat("yyyy-MM-dd")
					.format(new java.util.Date());

			Intent intent = new Intent(this, QualityItems.class);
			intent.putExtra("PointID", (int) ID);
			intent.putExtra("PlanDate", Date);
			startActivityForResult(intent, UPDATE);
		}

		// Type 1 opens the parking inspection with the ID as a long.
		if (Integer.valueOf(TypeID) == 1) {
			Intent intent = new Intent(this, ParkingInspectItem.class);
			intent.putExtra("ParkingID", ID);
			startActivityForResult(intent, UPDATE);
		}

		if (Integer.valueOf(TypeID) == 2) {
			ReturnCodeE error = new ReturnCodeE();
			// Type 2 needs the locally stored plan for this equipment to supply code, name and
			// operation type.
			InspectPlanE plan = bllOff.plan_GetByEquipID(ID, error);
			// Without a downloaded plan for this equipment there is nothing to inspect, so no
			// screen opens and NFC reading is re-armed for the next tag.
			if (plan == null) {
				Toast.makeText(this, "你尚未下载巡检任务或此设备暂不需巡检！",
						Toast.LENGTH_SHORT).show();
				NfcWriteTyep = 0;
				return;
			}

			Intent intent = new Intent(this, EquipInspectItemList.class);
			intent.putExtra("EquipID", ID);
			intent.putExtra("EquipCode", plan.EquipCode);
			intent.putExtra("EquipName", plan.EquipName);
			intent.putExtra("OperationType", plan.OperationType);
			intent.putExtra("TASKDATE",
					DataUtils.getDateStrFormat(new Date(), "yyyy-MM-dd"));
			startActivityForResult(intent, UPDATE);
		}

		// A type other than 1 to 3 opens no screen either, so NFC reading is re-armed.
		if (Integer.valueOf(TypeID) < 1 || Integer.valueOf(TypeID) > 3) {
			NfcWriteTyep = 0;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any return from a detail screen, whatever its result code, restarts the radar and
		// reading for the next tag.
		if (requestCode == UPDATE) {

			redarView.start();

			if (IsRFID) {

				new Thread(new StartTask()).start();
			} else {
				NfcWriteTyep = 0;
			}
		}

	}
}
