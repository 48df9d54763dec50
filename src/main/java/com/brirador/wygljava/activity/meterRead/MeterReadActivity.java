/*
 * Lists the meter readings stored on the device for the selected precinct and syncs them with the
 * server. The list comes from the local store through bllOff. It is filtered by the IsClosing
 * value that the two radio buttons select and ordered by rowID. On start, a server count request
 * is answered in onHttpSuccess and compared with the local count to show how many records can be
 * downloaded. The download and upload buttons hand control to mHttpUpload, which calls back into
 * the Down_* and Upload_* overrides here. Scanning a QR code or tapping a row opens
 * MeterReadDetail, and returning from it rebinds the list.
 */
package com.brirador.wygljava.activity.meterRead;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.meterRead.B_MeterRead;
import com.brirador.wygljava.agent.data.bean.meterRead.B_MeterRead_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.meterRead.MeterReadE;
import com.brirador.wygljava.agent.data.entity.meterRead.MeterReadE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 仪表抄表列表页面
 */
public class MeterReadActivity extends BaseActivityUpload {
	/**
	 * 页面类型
	 */
	public static final String EXTRA_PAGE_TYPE = "extra_page_type";
	/**
	 * 请求择小区
	 */
	private final int SELECTPRECINCT = 10;
	/**
	 * Request codes for the scanner, the detail page, and a precinct chosen because a download was
	 * asked for with no precinct set. onActivityResult tells the results apart by these codes.
	 */
	private final int QR_SCAN = 15;
	private final int UPDATE_METER_READ = 25;
	private final int SELECTPRECINCT_DOWNLOAD = 30;
	/**
	 * 列表查询使用的 IsClosing 值
	 */
	private int isClosing = 1;
	/**
	 * The listeners for these views are attached in onResume, not initView, so they are set again
	 * each time the activity resumes.
	 */
	private LinearLayout lnlTopBack, lnlTopTitle, lnlDown, lnlUp;
	private TextView txvTopTitle, txvNoMeter, txvDownCount, txvUpCount;
	private FrameLayout fmlScan;
	private RadioButton rb0, rb1;
	private ListView lsvMeter;
	private MeterAdapter adp;
	private ReturnCodeE rc = new ReturnCodeE();
	/**
	 * Holds the rows now bound to the list; the item click handler indexes into it by list
	 * position, so it has to be the same list the adapter shows.
	 */
	private List<MeterReadE> lstMeter;
	private RadioGroup rdgIsCheck;

	// BLL
	private B_MeterRead bllOn;
	private B_MeterRead_Sql bllOff;
	/**
	 * Page size for downloads: Down_GetIDList groups records into pages of this many, and it is
	 * also passed to runRunnableDownload.
	 */
	private int downUpSize = 20;

	/**
	 * Read from EXTRA_PAGE_TYPE; 1 makes getApiHeader return "Equip", while any other value gives
	 * an empty header for all server requests here.
	 */
	private int mPageType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_meterread_list);

		mPageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, 0);

		bllOn = new B_MeterRead();
		bllOff = new B_MeterRead_Sql(this, 0);
		lstMeter = new ArrayList<MeterReadE>();
		errMsg = "";
		initView();
		initData();
	}

	private String getApiHeader() {
		return (mPageType == 1 ? "Equip" : "");
	}

	private void initView() {
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
		fmlScan = (FrameLayout) findViewById(R.id.fmlScan);
		rdgIsCheck = (RadioGroup) findViewById(R.id.rdgIsCheck);
		rb0 = (RadioButton) findViewById(R.id.rb0);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		txvDownCount = (TextView) findViewById(R.id.txvDownCount);
		txvUpCount = (TextView) findViewById(R.id.txvUpCount);
		lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
		lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
		lsvMeter = (ListView) findViewById(R.id.lsvMeter);
		txvNoMeter = (TextView) findViewById(R.id.txvNoMeter);
	}

	private void initData() {
		// Shows the stored precinct name when a precinct ID above 0 is set, otherwise a generic
		// title.
		txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? LocalStoreSingleton.getInstance()
				.getPrecinctName() : "仪表抄表");
		// The download badge stays hidden until the count response in onHttpSuccess finds the
		// server has more records than the device.
		txvDownCount.setVisibility(View.GONE);
		runRunnable();
		// 绑定数据
		bindData(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The pending upload count is read again on each resume, so the badge reflects readings
		// edited on the detail page.
		int count = getMeterUpLoadCount();
		if (count > 0) {
			txvUpCount.setText(count + "");
			txvUpCount.setVisibility(View.VISIBLE);
		} else {
			txvUpCount.setVisibility(View.GONE);
		}
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MeterReadActivity.this.finish();
			}
		});
		lnlTopTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeterReadActivity.this, SettingPrecinctActivity.class);
				startActivityForResult(intent, SELECTPRECINCT);
			}
		});
		rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb0 selects IsClosing 1 and rb1 selects IsClosing 0; the list is then queried
				// again with the new value.
				if (checkedId == rb0.getId()) {
					setRadioGroup(1);
				} else if (checkedId == rb1.getId()) {
					setRadioGroup(0);
				}
				bindData();
			}
		});
		lnlDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Downloading is refused while local readings are still not uploaded, because
				// Down_GetIDList clears the local meter data before saving the new pages.
				int count = getMeterUpLoadCount();
				if (count > 0) {
					toastShow("你有" + count + "条结果需上传，请上传后再下载！", Toast.LENGTH_SHORT);
					return;
				}
				if (LocalStoreSingleton.getInstance().getPrecinctID() > 0) {
					lnlDown.setEnabled(false);
					mHttpUpload.runRunnableDownload("正在下载", downUpSize);
				} else {
					// With no precinct set, the user picks one first; onActivityResult then starts
					// the download under SELECTPRECINCT_DOWNLOAD.
					Intent intent = new Intent(MeterReadActivity.this, SettingPrecinctActivity.class);
					startActivityForResult(intent, SELECTPRECINCT_DOWNLOAD);
				}
			}
		});
		lnlUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getMeterUpLoadCount() > 0) {
					mHttpUpload.runRunnableUpload("正在上传检查结果",
							1, MeterReadDetail.FILE_KIND);
				} else {
					toastShow("你沒有需要上传的结果！", Toast.LENGTH_SHORT);
				}
			}
		});
		lsvMeter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MeterReadActivity.this, MeterReadDetail.class);
				intent.putExtra("extra_table_type", 0);
				// Passes the local record ID of the tapped row; MeterReadDetail gets the same
				// extras as a scanned code would give it.
				intent.putExtra("ID", lstMeter.get(position).ID);
				startActivityForResult(intent, UPDATE_METER_READ);
			}
		});
		fmlScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeterReadActivity.this, MipcaActivityCapture.class);
				startActivityForResult(intent, QR_SCAN);
			}
		});
	}

	/**
	 * 设置RadioButton组的显示效果
	 *
	 * @param isClosing 列表查询使用的 IsClosing 值（1 对应 rb0，0 对应 rb1）
	 */
	private void setRadioGroup(int isClosing) {
		// Stores the IsClosing value that bindData puts into its query, then colours the selected
		// button white and the other in the main colour.
		this.isClosing = isClosing;
		if (isClosing == 1) {
			rb0.setTextColor(Color.WHITE);
			rb1.setTextColor(getResources().getColor(R.color.MainColor));
		} else if (isClosing == 0) {
			rb1.setTextColor(Color.WHITE);
			rb0.setTextColor(getResources().getColor(R.color.MainColor));
		}
	}

	/**
	 * 获取未上传的抄表记录数量
	 */
	private int getMeterUpLoadCount() {
		GetListByQueryE lbqe = new GetListByQueryE();
		// Only readings whose IsUpLoad flag is 0 are counted; both badges and the upload and
		// download buttons depend on this count.
		lbqe.Condition = " and a.IsUpLoad=0 ";
		return bllOff.getMeterCountByQuery(lbqe, rc);
	}

	/**
	 * 请求服务器上可下载的抄表记录数
	 */
	private void runRunnable() {
		BaseRequestBean<B_MeterRead> request = new BaseRequestBean<B_MeterRead>();
		request.t = new B_MeterRead();
		// The response arrives in onHttpSuccess; its flag is expected to contain "2027" for the
		// count branch there to run.
		request.Data = request.t.getMeterCount(getApiHeader());
		mHttpTask.doRequest(request, false);
	}

	/**
	 * http请求成功后处理
	 *
	 * @param responseData 回执数据
	 * @param flag         flag,用于条件判断
	 */
	@Override
	public void onHttpSuccess(BaseResponseData responseData, String flag) {
		super.onHttpSuccess(responseData, flag);
		// Maps the response code to rc: "-999" gives -999, "0000" gives 1, and any other code with
		// no records gives -998. Any other case leaves rc as the last call set it.
		if (responseData.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = responseData.NWErrMsg;
		} else if (responseData.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = responseData.NWErrMsg;
		} else {
			if (responseData.records == null) {
				rc.Code = -998;
				rc.Summary = "没有更多了";
			}
		}
		if (rc.Code > 0) {
			// 抄表记录数请求
			if ((flag.contains("2027"))) {
				// Takes the server total from the Count field of the first record, or 0 when the
				// list is empty.
				List<JSONObject> lstCount = responseData.Record;
				int serCount = 0;
				if (lstCount != null && !lstCount.isEmpty()) {
					serCount = lstCount.get(0).getInteger("Count");
				}
				GetListByQueryE lbqe = new GetListByQueryE();
				// The local count covers all records of the current precinct, uploaded or not.
				lbqe.Condition = " and PrecinctID = "
						+ LocalStoreSingleton.getInstance().getPrecinctID();
				int locCount = bllOff.getMeterCountByQuery(
						lbqe, rc);
				// Example: server 30 and local 12 shows a badge of 18; local 30 or more hides it,
				// with a toast if both are 0.
				if (locCount >= serCount) {
					txvDownCount.setVisibility(View.GONE);
					if (locCount == 0) {
						toastShow("你没有抄表记录！", Toast.LENGTH_SHORT);
					}
				} else {
					int serve = serCount - locCount;
					txvDownCount.setText(String.valueOf(serve));
					txvDownCount.setVisibility(View.VISIBLE);
					toastShow("你有" + serve + "条抄表记录，请下载！", Toast.LENGTH_SHORT);
				}
			}
		} else {
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		bindData(false);
	}

	private void bindData(boolean init) {
		if (init) {//初始化列
			// On first bind rb0 (IsClosing 1) is selected. Once onResume has attached the change
			// listener, check() here can fire it too, which sets the value and rebinds on its own.
			rdgIsCheck.check(rb0.getId());
			setRadioGroup(1);
		}
		GetListByQueryE lbqe = new GetListByQueryE();
		lbqe.Condition = "and IsClosing = " + isClosing + " and PrecinctID = "
				+ LocalStoreSingleton.getInstance().getPrecinctID();
		lbqe.OrderStr = " a.rowID ";
		lstMeter = bllOff.GetByQuery(lbqe, rc);
		// If the IsClosing 1 list comes back empty, it switches to rb1 and rebinds with IsClosing
		// 0. The recursive call replaces lstMeter, so the lines below use that new list.
		if (lstMeter.size() <= 0 && init) {//初始化列，若无数据切换到 rb1
			rdgIsCheck.check(rb1.getId());
			setRadioGroup(0);
			bindData();
		}
		adp = new MeterAdapter(this, lstMeter);
		lsvMeter.setAdapter(adp);
		if (lstMeter.size() <= 0) {
			// The empty-list text tells a missing precinct (ID not above 0) apart from a precinct
			// that has no matching records.
			txvNoMeter.setText(LocalStoreSingleton.getInstance()
					.getPrecinctID() > 0 ? "无符合条件的数据记录" : "请选择房产项目");
			txvNoMeter.setVisibility(View.VISIBLE);
		} else {
			txvNoMeter.setVisibility(View.GONE);
		}
	}

	@Override
	public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
		BaseRequestBean<B_MeterRead> request = new BaseRequestBean<B_MeterRead>();
		request.t = new B_MeterRead();
		request.Data = request.t.getMeterCount(getApiHeader());
		// Runs synchronously, not through onHttpSuccess. Local meter data is deleted only when
		// this count request succeeds.
		BaseResponseData records = mHttpTask.doSyncRequest(request);
		int totalCount = 0;
		if (!records.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = records.NWErrMsg;
		} else {
			// Example: Count 45 with page size 20 gives 45 entries, with PageIndex 0 for entries 0
			// to 19, 1 for 20 to 39 and 2 for 40 to 44. On failure the count stays 0 and an empty
			// list is returned.
			totalCount = ((JSONObject) records.Record.get(0)).getInteger("Count");
			bllOff.deleteMeter();//清空本地抄表数据
		}
		List<JSONObject> lstID = new ArrayList<JSONObject>();
		for (int i = 0; i < totalCount; i++) {
			JSONObject jo = new JSONObject();
			jo.put("PageIndex", (i / downUpSize));
			lstID.add(jo);
		}
		return lstID;
	}

	@Override
	public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
		// Only the first entry's PageIndex is read, so each list passed in is expected to hold
		// entries from one page.
		int pageIndex = lstID.get(0).getInteger("PageIndex");
		BaseRequestBean<B_MeterRead> request = new BaseRequestBean<B_MeterRead>();
		request.t = new B_MeterRead();
		request.Data = request.t.meterDown(getApiHeader(), pageIndex, downUpSize);
		BaseResponseData records = mHttpTask.doSyncRequest(request);
		if (!records.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = records.NWErrMsg;
		}
		// The records are returned even when the request failed, with the failure reported only
		// through rc.
		return records.Record;
	}

	@Override
	public ReturnCodeE Down_Save(List<JSONObject> lst) {
		// Turns the downloaded JSON objects into MeterReadE rows by writing the list as JSON and
		// parsing it back, then saves them locally.
		List<MeterReadE> lstSave = JSON.parseArray(
				lst.toString(), MeterReadE.class);
		return bllOff.saveMeter(lstSave, rc);
	}

	@Override
	public void onDown_Succ(String mes) {
		// Rebinds as on first load, so the radio group returns to rb0, or to rb1 when no closing-1
		// rows exist.
		bindData(true);
		txvDownCount.setVisibility(View.GONE);
		toastShow(mes, 500);
		dialogDismiss();
		// Turns the download button back on; the click handler turned it off when the download
		// began.
		lnlDown.setEnabled(true);
	}

	@Override
	public void onDown_Err(String error) {
		super.onDown_Err(error);
		lnlDown.setEnabled(true);
	}

	// ###############################################################################upload

	@SuppressWarnings({"rawtypes"})
	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		GetListByQueryE lbqe = new GetListByQueryE();
		// Selects local readings whose IsUpload flag is 0, with no precinct filter, so pending
		// readings from every precinct are uploaded.
		lbqe.Condition = " and IsUpload = 0 ";
		return bllOff.GetByQuery(lbqe, rc);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		List<MeterReadE> lstSave_Te = lstSave;
		// Only the first element of the list is sent. Its local ID goes out as MeterID, together
		// with the reading value, date and reader.
		MeterReadE re = lstSave_Te.get(0);
		MeterReadE_Save save = new MeterReadE_Save();
		save.MeterID = re.ID;
		save.CurrentReadDegree = re.CurrentReadDegree;
		save.CurrentReadDate = re.CurrentReadDate;
		save.ReaderID = re.ReaderID;
		BaseRequestBean request = bllOn
				.meterUpload(getApiHeader(), save);
		BaseResponseData response = mHttpTask.doSyncRequest(request);
		if (response.isSuccess()) {
			List<JSONObject> lst = response.Record;
			if (lst != null && !lst.isEmpty()) {
				// Stores the server-assigned ID on the local object. Upload_GetFileList reads this
				// ServerID, so it has to run after a successful Upload_Do for the photos to carry
				// it.
				lstSave_Te.get(0).ServerID = lst.get(0).getLongValue("ServerID");
			}
		}
		return response;
	}

	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND,
	                                       ReturnCodeE rc) {
		@SuppressWarnings("unchecked")
		List<MeterReadE> lstSave_Te = lstSave;
		MeterReadE re = lstSave_Te.get(0);
		B_Photo_Sql bllPhoto = new B_Photo_Sql(this);
		// Photo names are looked up by the local record ID and FILE_KIND. The upload entries are
		// built with the ServerID set by Upload_Do.
		List<String> lstNames = bllPhoto.GetPhotoNameList(re.ID, (short) FILE_KIND);
		return B_Photo.getUploadPhotos(re.ServerID, (short) FILE_KIND, lstNames);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		return bllOff.Callback_Upload(lstSave);
	}

	private int errCode;
	private String errMsg = "";

	@Override
	public void onUpload_Succ(String mes) {
		// Shows errMsg instead of the given message when errCode is negative.
		toastShow(errCode < 0 ? errMsg : mes, 500);
		txvUpCount.setVisibility(View.GONE);
		dialogDismiss();
	}

	// ###############################################################################

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 comes back from precinct selection, and RESULT_OK from the scanner and the
		// detail page.
		if (resultCode == 1) {
			if (requestCode == SELECTPRECINCT) {
				// Reruns initData, so the title, the server count request and the list all follow
				// the new precinct.
				initData();
			} else if (requestCode == SELECTPRECINCT_DOWNLOAD) {
				txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? LocalStoreSingleton.getInstance()
						.getPrecinctName() : "仪表抄表");
				txvDownCount.setVisibility(View.GONE);
				lnlDown.setEnabled(false);
				mHttpUpload.runRunnableDownload("正在下载", downUpSize);
			}
		} else if (resultCode == RESULT_OK) {
			if (requestCode == QR_SCAN) {
				String ma = data.getStringExtra("result");
				// The scan result has to split on "∝" into exactly four parts whose first part
				// parses as a long; "123∝a∝b∝c" opens the detail page for ID 123.
				String[] temp = ma.split("∝");
				if (temp.length != 4) {
					toastShow("二维码格式不正确:" + ma, Toast.LENGTH_SHORT);
					return;
				}
				long ID;
				try {
					ID = Long.parseLong(temp[0]);
				} catch (NumberFormatException e) {
					toastShow("二维码格式不正确:" + ma, Toast.LENGTH_SHORT);
					return;
				}
				Intent intent = new Intent(this, MeterReadDetail.class);
				intent.putExtra("extra_table_type", 0);
				intent.putExtra("ID", ID);
				startActivityForResult(intent, UPDATE_METER_READ);
			} else if (requestCode == UPDATE_METER_READ) {
				// Returning from the detail page requeries the list under the current IsClosing
				// value, without resetting the radio group.
				bindData();
			}
		}
	}

	/**
	 * Binds each MeterReadE row to the list item layout, using a ViewHolder so recycled rows skip
	 * the view lookups.
	 */
	public class MeterAdapter extends ArrayAdapter<MeterReadE> {
		private LayoutInflater INFLATER;
		List<MeterReadE> lst;

		public MeterAdapter(Context context, List<MeterReadE> metersList) {
			super(context, 0, metersList);
			lst = metersList;
			INFLATER = LayoutInflater.from(context);
		}

		private class ViewHolder {
			public TextView txvMeterID, txvMeterTypeName, txvHouseName,
					txvCurrentReadDegree, txvReaderUserName,
					txvCurrentReadDate, txvMeterIdx;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MeterReadE item = this.getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = INFLATER.inflate(
						R.layout.basic_list_item_meter, parent, false);
				holder = new ViewHolder();
				// The holder is stored under the layout resource ID as a keyed tag, and the
				// recycle branch reads it back with the same key.
				convertView.setTag(R.layout.basic_list_item_meter, holder);
				holder.txvMeterID = (TextView) convertView
						.findViewById(R.id.txvMeterID);
				holder.txvMeterTypeName = (TextView) convertView
						.findViewById(R.id.txvMeterTypeName);
				holder.txvHouseName = (TextView) convertView
						.findViewById(R.id.txvHouseName);
				holder.txvCurrentReadDegree = (TextView) convertView
						.findViewById(R.id.txvCurrentReadDegree);
				holder.txvReaderUserName = (TextView) convertView
						.findViewById(R.id.txvReaderUserName);
				holder.txvCurrentReadDate = (TextView) convertView
						.findViewById(R.id.txvCurrentReadDate);
				holder.txvMeterIdx = (TextView) convertView
						.findViewById(R.id.txvMeterIdx);
			} else {
				holder = (ViewHolder) convertView
						.getTag(R.layout.basic_list_item_meter);
			}

			holder.txvMeterID.setText(item.MeterID);
			holder.txvMeterTypeName.setText(item.MeterTypeName);
			holder.txvHouseName.setText(item.HouseName);
			// The reading passes through Utils.getRound with 4 before it is shown as text.
			holder.txvCurrentReadDegree.setText("" + Utils.getRound(item.CurrentReadDegree, 4));
			holder.txvReaderUserName.setText(item.ReaderUserName);
			Date d = DataUtils.getDate(item.CurrentReadDate, "yyyy-MM-dd");
			// Date.getYear counts years from 1900, so a parsed date in 1900 or earlier shows as
			// blank instead of its raw string.
			holder.txvCurrentReadDate.setText(d.getYear() <= 0 ? "" : item.CurrentReadDate);
			// Shows a 1-based row number: position 0 is shown as 1.
			holder.txvMeterIdx.setText(position + 1 + "");
			return convertView;
		}
	}
}
