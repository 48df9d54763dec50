/*
 * Shows the local meter-read records of the selected precinct, filtered by a two-button
 * closed/open toggle, and opens a detail screen from a list tap or a scanned QR code. Records come
 * from the server page by page into a local store, and unsent readings go back with their photos,
 * through the Down_* and Upload_* overrides of BaseActivityUpload. Upload_Do must run before
 * Upload_GetFileList, because it writes the ServerID that the photo list is built with. The fields
 * rc, lstMeter and isClosing are shared by the list binding, the HTTP callbacks and the local
 * queries.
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
import android.widget.RelativeLayout;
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

public class ProjectMeterReadActivity extends BaseActivityUpload {
	
	/**
	 * Request codes that onActivityResult uses to tell apart the precinct picker, the QR scanner
	 * and the detail screen.
	 */
	private final int SELECTPRECINCT = 10;
	private final int QR_SCAN = 15;
	private final int UPDATE_METER_READ = 25;
	private final int SELECTPRECINCT_DOWNLOAD = 30;
	
	//绑定对象     
	private B_MeterRead_Sql bllOff;	//本地
	private B_MeterRead bllOn;		//线上
	//控件
	private ListView lsvMeter;
	private LinearLayout lnlTopBack;
	private LinearLayout  lnlTopTitle;     
	private FrameLayout fmlScan;
	private RadioGroup rdgIsCheck;
	private RadioButton rb0;
	private RadioButton rb1;
	private TextView txvTopTitle;
	private TextView txvDownCount;
	private TextView txvUpCount;
	private LinearLayout lnlDown;
	private LinearLayout lnlUp;
	private TextView txvNoMeter;
	private RelativeLayout rlTableType;
	
	private MeterAdapter adp;
	
	/**
	 * 1 while rb0 is selected and 0 while rb1 is; bindData turns it into the IsClosing filter.
	 */
	private int isClosing = 1;
	/**
	 * Shared result holder, overwritten by onHttpSuccess, by every local query and by Down_Save,
	 * so it only reflects the latest call.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	/**
	 * Page size for downloads: 45 server records give 20 IDs with PageIndex 0, 20 with 1 and 5
	 * with 2.
	 */
	private int downUpSize = 20;
	/**
	 * Replaced on every bindData; item clicks index into it, so it must stay the list the current
	 * adapter shows.
	 */
	private List<MeterReadE> lstMeter = new ArrayList<MeterReadE>();
	private int errCode;
	private String errMsg = "";
	
	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.a_meterread_list);
		
		// Both data objects must exist before initData, which queries the local store immediately.
		bllOn = new B_MeterRead();
		bllOff = new B_MeterRead_Sql(this,1);
		
		initView();
		
		initData();
		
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
		rlTableType = (RelativeLayout) findViewById(R.id.rl_table_type);
		rlTableType.setVisibility(View.GONE);
	}
	
	private void initData() {

		// Shows the precinct name when a precinct ID above 0 is stored, otherwise the generic
		// title.
		txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? LocalStoreSingleton.getInstance().getPrecinctName() : "仪表抄表");
		txvDownCount.setVisibility(View.GONE);
		
		// The count request returns later in onHttpSuccess, while bindData fills the list from
		// local data right away.
		runRunnable();
		
		bindData(true);
	}

	@Override
	protected void onResume() {
		// Recomputed on each resume so the upload badge reflects readings saved on the detail
		// screen; all listeners are reattached here too.
		super.onResume();
		
		// 查询有无需要上传的数据
		int upCount = getMeterUpLoadCount();
		// 有 -》 显示 文本框
		if(upCount>0){
			txvUpCount.setText(""+upCount);
			txvUpCount.setVisibility(View.VISIBLE);
		// 无 -》 不显示文本框
		}else{
			txvUpCount.setVisibility(View.GONE);
		}
		
		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 选择房产项目
		lnlTopTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择房产项目
				Intent intent = new Intent(ProjectMeterReadActivity.this,SettingPrecinctActivity.class);
				startActivityForResult(intent, SELECTPRECINCT);
			}
		});
		
		rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// rb0 maps to isClosing 1 and rb1 to 0; the list is then reloaded without
				// resetting the selection.
				if(checkedId == rb0.getId()) {
					setRadioGroup(1);
				}else if(checkedId == rb1.getId()) {
					setRadioGroup(0);
				}
				bindData();
			}
		});
		
		lnlDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断是否有数据未上传
				int upCount = getMeterUpLoadCount();
				if(upCount>0){
					toastShow("你有"+upCount+"条结果需上传，请上传后再下载！",Toast.LENGTH_SHORT);
					return;
				}
				
				if(LocalStoreSingleton.getInstance().getPrecinctID() > 0) {
					// Stays disabled until onDown_Succ or onDown_Err turns it back on; with no
					// precinct, the picker runs first and the download starts from
					// onActivityResult.
					lnlDown.setEnabled(false);
					mHttpUpload.runRunnableDownload("正在下载", downUpSize);
				}else {
					Intent intent = new Intent(ProjectMeterReadActivity.this,SettingPrecinctActivity.class);
					startActivityForResult(intent, SELECTPRECINCT_DOWNLOAD);
				}
			}
		});
		
		lnlUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				int upCount = getMeterUpLoadCount();
				if (upCount <= 0) {
					toastShow("你沒有需要上传的结果！",Toast.LENGTH_SHORT);
				} else {
					// Upload_Do and Upload_GetFileList read only element 0 of the list they
					// receive.
					mHttpUpload.runRunnableUpload("正在上传检查结果", 1, MeterReadDetail.FILE_KIND);
				}
			}
		});
		
		lsvMeter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				
				Intent intent = new Intent(ProjectMeterReadActivity.this, MeterReadDetail.class);
				intent.putExtra("extra_table_type", 1);
				// The local record ID is passed as "ID", the same extra the QR path fills with the
				// scanned meter ID.
				intent.putExtra("ID", lstMeter.get(position).ID);
				startActivityForResult(intent, UPDATE_METER_READ);
			}
		});
		
		fmlScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ProjectMeterReadActivity.this, MipcaActivityCapture.class);
				startActivityForResult(intent,QR_SCAN);
			}
		});
	}
	
	/**
	 * 记录当前选项并切换按钮文字颜色
	 * @param inStatus  1：选中第一个按钮  0：选中第二个按钮
	 */
	private void setRadioGroup(int inStatus) {
		
		// Only records the state and recolours the buttons; callers that need the button checked
		// call rdgIsCheck.check themselves.
		isClosing = inStatus;
		if(inStatus == 1) {
			rb0.setTextColor(Color.WHITE);
			rb1.setTextColor(getResources().getColor(R.color.MainColor));
		}else if(inStatus == 0) {
			rb1.setTextColor(Color.WHITE);
			rb0.setTextColor(getResources().getColor(R.color.MainColor));
		}
	}
	
	/**
	 * 获取需要上传的条数
	 */
	private int getMeterUpLoadCount(){
		// 判断是否有数据未上传
		GetListByQueryE conn = new GetListByQueryE();
		// The condition is appended as a raw SQL fragment, so it starts with " and ".
		conn.Condition = " and a.IsUpLoad=0 ";
		return bllOff.getMeterCountByQuery(conn, rc);
	}
	
	// 在服务端查询当前工作项目的抄表条数
	private void runRunnable() {
		// Same count request as Down_GetIDList, but sent asynchronously so the screen is not
		// blocked.
		BaseRequestBean item = new BaseRequestBean();
		
		B_MeterRead read = new B_MeterRead();
		item.t = read;
		item.Data = read.getMeterCount(getApiHeader());
		
		mHttpTask.doRequest(item, false);
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData res, String ntag) {
		super.onHttpSuccess(res, ntag);
		
		// "-999" becomes code -999, "0000" becomes 1 and a null records list becomes -998; any
		// other response leaves rc as the previous call set it.
		if(res.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = res.NWErrMsg;
		}else if(res.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = res.NWErrMsg;
		}else if(res.records == null) {
			rc.Code = -998;
			rc.Summary = "没有更多了";
		}
		
		// Any non-positive code shows its summary and stops, so the badge is never updated on
		// failure.
		if(rc.Code <= 0) {
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
			return;
		}
		
		// Tags containing "2027" carry the server's meter count, which is compared with the local
		// rows of the current precinct.
		if(ntag.contains("2027")) {
			int numNew = 0;
			if(res.Record != null && !res.Record.isEmpty()) {
				numNew = ((JSONObject) res.Record.get(0)).getInteger("Count");
			}
			
			GetListByQueryE conn = new GetListByQueryE();
			conn.Condition = " and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID() ;
			int count = bllOff.getMeterCountByQuery(conn, rc);
			// Server 30 and local 25 shows a badge of 5 and a toast; local equal to or above the
			// server count hides the badge.
			if(count >= numNew) {
				txvDownCount.setVisibility(View.GONE);
				if(count == 0) {
					toastShow("你没有抄表记录！",Toast.LENGTH_SHORT);
				}
			}else {
				int num =  numNew - count;
				txvDownCount.setText(String.valueOf(num));
				txvDownCount.setVisibility(View.VISIBLE);
				toastShow("你有"+num+"条抄表记录，请下载！",Toast.LENGTH_SHORT);
			}
			
		}
	}

	/**
	 * 初始化数据
	 */
	private void bindData() {
		bindData(false);
	}

	
	
	/**
	 * 
	 * @param val true 先选中第一个按钮，本地无数据时改选第二个按钮
	 * 			  false  保持当前选中状态
	 * 				
	 */
	private void bindData(boolean val) {
		
		if(val) {
			rdgIsCheck.check(rb0.getId());
			setRadioGroup(1);
		}
		
		GetListByQueryE model = new GetListByQueryE();
		// With precinct 7 and rb0 selected the condition is " and PrecinctID = 7 and IsClosing =
		// 1", ordered by a.rowID.
		model.Condition = " and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID() + (isClosing == 1 ? " and IsClosing = 1" : " and IsClosing = 0");
		model.OrderStr = " a.rowID ";
		
		lstMeter = bllOff.GetByQuery(model, rc);
		if (lstMeter.size() <= 0) {
			if (val) {
				rdgIsCheck.check(rb1.getId());
				setRadioGroup(0);
				bindData();
			}
		}

		// After the fallback recursion, this outer call rebuilds the adapter from the field the
		// inner call just set, so both show the rb1 list.
		adp = new MeterAdapter(this, lstMeter);
		lsvMeter.setAdapter(adp);

		if (lstMeter.size() <= 0) {
			// The empty message asks for a precinct when none is stored.
			txvNoMeter.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? "无符合条件的数据记录" : "请选择房产项目");
			txvNoMeter.setVisibility(View.VISIBLE);
		} else {
			txvNoMeter.setVisibility(View.GONE);
		}
	}

	
	/**************************  数据下载 Start *************************/
	@Override
	public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
		
		//获取下载条数，按页生成下载序号
		BaseRequestBean item = new BaseRequestBean();
		B_MeterRead read = new B_MeterRead();
		item.t = read;
		item.Data = read.getMeterCount(getApiHeader());
		// Blocking request; on failure numNew stays 0, so an empty ID list is returned and the
		// local data is kept.
		BaseResponseData res = mHttpTask.doSyncRequest(item);
		int numNew = 0;
		if(!res.isSuccess()){
			rc.Code = -9010;
			rc.Summary = res.NWErrMsg;
		}else{
			numNew = ((JSONObject) res.Record.get(0)).getInteger("Count");
			// All local meters are deleted as soon as the count succeeds, before any page has been
			// fetched.
			bllOff.deleteMeter();
		}
		List<JSONObject> lstID = new ArrayList<JSONObject>();
		for(int i = 0; i< numNew; i++){
			JSONObject jo = new JSONObject();
			jo.put("PageIndex", i/downUpSize);
			lstID.add(jo);
		}
		return lstID;
	}

	@Override
	public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
		// Only the first entry's PageIndex is read; the page is fetched by index and downUpSize.
		int pageIndex = lstID.get(0).getInteger("PageIndex");
		
		BaseRequestBean item = new BaseRequestBean();
		B_MeterRead read = new B_MeterRead();
		item.t = read;
		item.Data = read.meterDown(getApiHeader(), pageIndex,downUpSize);
		BaseResponseData res = mHttpTask.doSyncRequest(item);
		if(!res.isSuccess()){
			rc.Code = -9010;
			rc.Summary = res.NWErrMsg;
		}
		// Record is returned even when the request failed; the failure is reported only through
		// rc.
		return res.Record;
	}

	@Override
	public ReturnCodeE Down_Save(List<JSONObject> lst) {
		// The raw JSON objects are turned back into text and parsed into MeterReadE so the store
		// receives typed rows.
		List<MeterReadE> lstSave = JSON.parseArray(lst.toString(), MeterReadE.class);
		// 下载时把附件数和附件ID归0
		for(MeterReadE e : lstSave){
			e.FileCount = 0;
			e.FileID = 0L;
		}
		return bllOff.saveMeter(lstSave, rc);
	}

	@Override
	public void onDown_Succ(String msg) {
		// Passing true resets the toggle to rb0 and falls back to rb1 if that is empty.
		bindData(true);

		txvDownCount.setVisibility(View.GONE);
		toastShow(msg, 500);

		dialogDismiss();
		lnlDown.setEnabled(true);
	}
	
	@Override
	public void onDown_Err(String msg) {
		super.onDown_Err(msg);
		lnlDown.setEnabled(true);
	}
	/**************************  数据下载 End *************************/
	
	/**************************  数据上传 Start *************************/
	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		// 只上传“未上传”的数据
		GetListByQueryE model = new GetListByQueryE();
		// Takes every unsent local row, whatever precinct it belongs to.
		model.Condition = " and IsUpload = 0 ";
		return bllOff.GetByQuery(model,rc);
	}

	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		MeterReadE e = (MeterReadE) lstSave.get(0);
		
		MeterReadE_Save item = new MeterReadE_Save();
		// MeterID on the server side is filled from the local ID; only the reading, its date and
		// the reader are sent.
		item.MeterID = e.ID;
		item.CurrentReadDegree = e.CurrentReadDegree;
		item.CurrentReadDate = e.CurrentReadDate;
		item.ReaderID = e.ReaderID;
		
		BaseRequestBean upData = bllOn.meterUpload(getApiHeader(), item);
		BaseResponseData res = mHttpTask.doSyncRequest(upData);
		
		if(res.isSuccess() && res.Record !=null && !res.Record.isEmpty()){
			((MeterReadE) lstSave.get(0)).ServerID = ((JSONObject) res.Record.get(0)).getLongValue("ServerID");
		}
		return res;
	}

	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
		MeterReadE e = (MeterReadE) lstSave.get(0);
		
		B_Photo_Sql photoSql = new B_Photo_Sql(this);
		// File names are read here; the local photo rows are deleted in Upload_CallBack.
		List<String> lstFile = photoSql.GetPhotoNameList(e.ID, (short) FILE_KIND);
		
		return B_Photo.getUploadPhotos(e.ServerID , (short) FILE_KIND , lstFile);
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		B_Photo_Sql photoSql = new B_Photo_Sql(this);
		for (Object o : lstSave) {
			MeterReadE e = (MeterReadE) o;
			// Every item in the list is handled, unlike Upload_Do, which reads only the first.
			photoSql.delete(e.ID, MeterReadDetail.FILE_KIND, null);
			// Clears the stored file link once its photos have been uploaded.
			bllOff.clearFileId(e.ID);
		}
		return bllOff.Callback_Upload(lstSave);
	}

	@Override
	public void onUpload_Succ(String msg) {

		// A negative errCode replaces the success message with errMsg.
		if(errCode <0){
			msg = errMsg;
		}
		
		toastShow(msg, 500);

		// The upload badge is hidden without recounting; onResume recounts it later.
		txvUpCount.setVisibility(View.GONE);
		dialogDismiss();
		
	}
	/**************************  数据上传 End *************************/
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The precinct picker answers with RESULT_FIRST_USER, the scanner and detail screen with
		// RESULT_OK.
		if (resultCode == RESULT_FIRST_USER) {
			if (requestCode == SELECTPRECINCT) {
				// initData refreshes the title, requests the server count again and resets the
				// list to rb0.
				initData();
			} else if (requestCode == SELECTPRECINCT_DOWNLOAD) {
				// 下载
				txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? LocalStoreSingleton.getInstance().getPrecinctName() : "仪表抄表");
				txvDownCount.setVisibility(View.GONE);
				lnlDown.setEnabled(false);
				mHttpUpload.runRunnableDownload("正在下载", downUpSize);
			}
		}else if(resultCode == RESULT_OK){
			if(requestCode == QR_SCAN) {
				String result = data.getStringExtra("result");
				// A valid code has exactly four fields separated by "∝"; the first must be a
				// decimal meter ID, otherwise the format toast is shown.
				String array[] = result.split("∝");

				if(array.length != 4) {
					toastShow("二维码格式不正确:" + result, Toast.LENGTH_SHORT);
					return;
				}
				// For "123∝a∝b∝c" the detail screen opens for meter 123; a first field such as
				// "12x" shows the format toast.
				long meterID;
				try {
					meterID = Long.parseLong(array[0]);
				} catch (NumberFormatException e) {
					toastShow("二维码格式不正确:" + result, Toast.LENGTH_SHORT);
					return;
				}
				
				Intent intent = new Intent(ProjectMeterReadActivity.this,MeterReadDetail.class);
				intent.putExtra("extra_table_type", 1);
				intent.putExtra("ID",meterID);
				startActivityForResult(intent, UPDATE_METER_READ);
				
			}else if(requestCode == UPDATE_METER_READ) {
				// Reloads keeping the current toggle so edited readings appear.
				bindData();
			}
		}
	}

	
	/**
	 * Constant header passed to every B_MeterRead request builder in this screen.
	 */
	private String getApiHeader() {
		return "Equip";
	}
	
	//自定义Adapter
	public class MeterAdapter extends ArrayAdapter<MeterReadE> {
		private LayoutInflater INFLATER;
		
		List<MeterReadE> lst;
		
		public MeterAdapter(Context context, List<MeterReadE> projects) {
			super(context, 0, projects);
			this.lst = projects;
			this.INFLATER = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			MeterReadE item = getItem(position);
			
			ViewHolder viewHolder;
			// Rows are recycled; the holder is stored under the layout ID as tag key and fetched
			// back with the same key.
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_meter, parent, false);
				
				viewHolder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_meter, viewHolder);
				
				viewHolder.txvMeterID = (TextView) convertView.findViewById(R.id.txvMeterID);
				viewHolder.txvMeterTypeName = (TextView) convertView.findViewById(R.id.txvMeterTypeName);
				viewHolder.txvHouseName = (TextView) convertView.findViewById(R.id.txvHouseName);
				viewHolder.txvCurrentReadDegree = (TextView) convertView.findViewById(R.id.txvCurrentReadDegree);
				viewHolder.txvReaderUserName = (TextView) convertView.findViewById(R.id.txvReaderUserName);
				viewHolder.txvCurrentReadDate = (TextView) convertView.findViewById(R.id.txvCurrentReadDate);
				viewHolder.txvMeterIdx = (TextView) convertView.findViewById(R.id.txvMeterIdx);
			} else {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_meter);
			}

			viewHolder.txvMeterID.setText(item.MeterID);
			viewHolder.txvMeterTypeName.setText(item.MeterTypeName);
			viewHolder.txvHouseName.setText(item.HouseName);
			// The reading is shown rounded by Utils.getRound with 4 as the precision argument.
			viewHolder.txvCurrentReadDegree.setText("" + Utils.getRound(item.CurrentReadDegree, 4));
			viewHolder.txvReaderUserName.setText(item.ReaderUserName);
			Date date = DataUtils.getDate(item.CurrentReadDate, "yyyy-MM-dd");
			// Date.getYear counts from 1900, so a parsed year of 1900 or earlier shows an empty
			// date.
			viewHolder.txvCurrentReadDate.setText(date.getYear()<=0? "":item.CurrentReadDate);
			// Shows a 1-based row number.
			viewHolder.txvMeterIdx.setText(""+(position+1));
			return convertView;
		}

		private class ViewHolder {
			public TextView txvMeterID;
			public TextView txvMeterTypeName;
			public TextView txvHouseName;
			public TextView txvCurrentReadDegree;
			public TextView txvReaderUserName;
			public TextView txvCurrentReadDate;
			public TextView txvMeterIdx;
			
		}
	}
	
}
