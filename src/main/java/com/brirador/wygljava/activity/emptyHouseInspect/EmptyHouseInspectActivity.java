/*
 * Lists the empty-house inspection records stored locally for the selected precinct, split into a
 * pending tab (PlanStatus 0 or 1) and a finished tab (PlanStatus 2). Records are read and written
 * through a local database helper and fetched from or sent to the server through
 * B_EmptyHouseInspect requests. Downloads and uploads are driven by the base class through the
 * Down_* and Upload_* methods overridden here. A download fetches the server ID list, clears the
 * local table, fetches the records for those IDs and saves them. An upload gathers unuploaded rows
 * with their items, sends them, handles their photo files and calls back to the local helper;
 * tapping a row or scanning a QR code opens EmptyHouseInspectItem, and its result rebinds the
 * list.
 */
package com.brirador.wygljava.activity.emptyHouseInspect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.emptyHouseInspect.B_EmptyHouseInspect;
import com.brirador.wygljava.agent.data.bean.emptyHouseInspect.B_EmptyHouseInspect_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.IDEntity;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.emptyHouseInspect.EmptyHouseInspectE;
import com.brirador.wygljava.agent.data.entity.emptyHouseInspect.EmptyHouseInspectItemE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EmptyHouseInspectActivity extends BaseActivityUpload {

	/**
	 * Request codes that onActivityResult uses to tell apart the screens this activity starts.
	 */
	private final int SELECTPRECINCT = 10;
	private final int QR_SCAN = 15;
	private final int UPDATE_EMPTYHOUSE_INSPECT=25;
	/**
	 * Passed to the upload runner and echoed back into Upload_GetFileList, where it filters local
	 * photos by FileKind.
	 */
	private final short FILE_KIND=30;
	private final int SELECTPRECINCT_DOWNLOAD = 35;

	private TextView txvTopTitle,txvScan;
	private LinearLayout lnlTopBack, lnlTopTitle;
	private B_EmptyHouseInspect bllOn;//服务器
	private B_EmptyHouseInspect_Sql bllOff;// 数据库

	/**
	 * Tab state read by bindData: 0 selects plans with status 0 or 1, and 2 selects finished
	 * plans.
	 */
	private int PlanStatus = 0;
	private EmptyHouseAdapter adp;
	private RadioGroup rdgIsCheck;
	private RadioButton rb0, rb1; // 待办，完成
	private TextView txvDownCount, txvUpCount; // 要下载数 ，要上传数
	private LinearLayout lnlDown, lnlUp; // 下载，上传
	/**
	 * Shared by the count queries, the HTTP callbacks and Down_Save; onHttpSuccess only overwrites
	 * it for three response kinds, otherwise the Code left by an earlier call decides whether it
	 * continues.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	private ListView lsvEmptyHouse; // 空关列表
	private TextView txvItemCount, txvNoEmptyHouse; // 一共多少条，无记录显示
	/**
	 * Replaced on every bindData and also handed to the adapter, so the row click's position
	 * indexes the same list that is displayed.
	 */
	private List<EmptyHouseInspectE> lstEmptyHouse = new ArrayList<>(); // 空关信息
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_emptyhouseinspect_list);
		bllOn = new B_EmptyHouseInspect();
		// Both helpers must exist before initData, because bindData queries bllOff straight away.
		bllOff = new B_EmptyHouseInspect_Sql(this);
		initView();
		initData();
	}

	private void initView() {
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
		txvScan = (TextView)findViewById(R.id.txvScan);

		rdgIsCheck = (RadioGroup) findViewById(R.id.rdgIsCheck);
		rb0 = (RadioButton) findViewById(R.id.rb0);
		rb1 = (RadioButton) findViewById(R.id.rb1);

		txvDownCount = (TextView) findViewById(R.id.txvDownCount);
		txvUpCount = (TextView) findViewById(R.id.txvUpCount);
		lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
		lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
		lsvEmptyHouse = (ListView) findViewById(R.id.lsvEmptyHouse);
		txvItemCount = (TextView) findViewById(R.id.txvItemCount);
		txvNoEmptyHouse = (TextView) findViewById(R.id.txvNoEmptyHouse);

	}

	private void initData() {
		// 获取当前小区名称
		txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? LocalStoreSingleton
				.getInstance().getPrecinctName() : "空关巡查");

		// The download badge stays hidden until onHttpSuccess finds more server records than local
		// ones.
		txvDownCount.setVisibility(View.GONE);
		runRunnable();

		// 绑定数据
		bindData(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		GetListByQueryE model = new GetListByQueryE();
		model.Condition = " and a.IsUpLoad=0 ";
		// Counts local rows not yet uploaded so the upload badge is refreshed each time the screen
		// returns, including after onUpload_Succ hid it.
		int count = bllOff.getEmptyHouseCountByQuery(model, rc);
		if (count>0) {
			txvUpCount.setText(count+"");
			txvUpCount.setVisibility(View.VISIBLE);
		}else{
			txvUpCount.setVisibility(View.GONE);
		}
		
		lnlTopBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lnlTopTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmptyHouseInspectActivity.this,
						SettingPrecinctActivity.class);
				startActivityForResult(intent, SELECTPRECINCT);
			}
		});

		rdgIsCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The pending tab maps to status 0, which bindData widens to statuses 0 and 1; the
				// finished tab maps to 2. bindData() keeps the user's choice instead of resetting
				// the tab.
				if (checkedId == rb0.getId()) { // 待办
					setRadioGroup(0);
				} else if (checkedId == rb1.getId()) { // 已完成
					setRadioGroup(2);
				}
				bindData();
			}
		});

		// 下载事件
		lnlDown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				GetListByQueryE model = new GetListByQueryE();
				model.Condition = " and a.IsUpLoad=0 ";
				int count = bllOff.getEmptyHouseCountByQuery(model, rc);
				// Blocked while results are unuploaded because Down_GetIDList empties the local
				// table, which would drop those results.
				if (count > 0) {
					toastShow("你有" + count + "条结果需上传，请上传后再下载！", Toast.LENGTH_SHORT);
					return;
				}

				// 如果未指定小区，则跳到选择小区界面
				if (LocalStoreSingleton.getInstance().getPrecinctID() > 0) {
					// Disabled for the duration of the download; onDown_Succ and onDown_Err turn
					// it back on.
					lnlDown.setEnabled(false);// 避免多次点击
					mHttpUpload.runRunnableDownload("正在下载", 20);
				} else {
					Intent intent = new Intent(EmptyHouseInspectActivity.this,
							SettingPrecinctActivity.class);
					// With no precinct chosen, the download starts from onActivityResult once the
					// selection screen returns.
					startActivityForResult(intent, SELECTPRECINCT_DOWNLOAD);
				}
			}
		});

		// 上传结果
		lnlUp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				GetListByQueryE model = new GetListByQueryE();
				model.Condition = " and a.IsUpLoad=0 ";
				int count = bllOff.getEmptyHouseCountByQuery(model, rc);
				if (count <= 0) {
					toastShow("你沒有需要上传的结果！", Toast.LENGTH_SHORT);
					return;
				}
				mHttpUpload.runRunnableUpload("正在上传检查结果",
						1, FILE_KIND);
			}
		});

		lsvEmptyHouse.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
	
				Intent intent = new Intent(EmptyHouseInspectActivity.this,
						EmptyHouseInspectItem.class);
				// Passes the record ID so the detail screen loads that inspection; its result
				// triggers a rebind.
				intent.putExtra("EmptyHouseInspectID", lstEmptyHouse.get(position).ID);
				startActivityForResult(intent, UPDATE_EMPTYHOUSE_INSPECT);
			}
		});
		
		txvScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmptyHouseInspectActivity.this,
						MipcaActivityCapture.class);
				startActivityForResult(intent, QR_SCAN);
			}
		});

	}

	// 运行任务
	private void runRunnable() {
		BaseRequestBean<Object> requestData = new BaseRequestBean<Object>();
		B_EmptyHouseInspect bll = new B_EmptyHouseInspect();
		requestData.t = bll;
		requestData.Data = bll.getEmptyHouseInspectID();
		// Asynchronous; the reply lands in onHttpSuccess, which compares the server's record count
		// with the local one.
		mHttpTask.doRequest(requestData, false);
	}

	/*
	 * 从服务器请求后
	 */
	@Override
	public void onHttpSuccess(BaseResponseData result, String appCode) {
		super.onHttpSuccess(result, appCode);

		// Maps the response to rc: "-999" is an error, "0000" is success with code 1, and a null
		// records field gives -998 with a "no more" message.
		if (result.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = result.NWErrMsg;
		} else if (result.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = result.NWErrMsg;
		} else if (result.records == null) {
			rc.Code = -998;
			rc.Summary = "没有更多了";
		}

		if (rc.Code <= 0) {
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
			return;
		}

		// 比较服务器与本地的巡查数量
		if (appCode.equals("205101")) {
			List<JSONObject> result2 = result.Record;

			GetListByQueryE model = new GetListByQueryE();
			model.Condition = " and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID();
			int localCount = bllOff.getEmptyHouseCountByQuery(model, rc);
			if (localCount >= result2.size()) {
				txvDownCount.setVisibility(View.GONE);
				// Reached only when both counts are zero, since localCount is at least the server
				// count here.
				if (localCount == 0) {
					toastShow("你没有巡查！", Toast.LENGTH_SHORT);
				}
			} else {
				txvDownCount.setText(String.valueOf(result2.size() - localCount));
				txvDownCount.setVisibility(View.VISIBLE);
				toastShow("你有" + (result2.size()-localCount) + "条巡查，请下载！",
						Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
		BaseRequestBean<Object> postData = new BaseRequestBean<Object>();
		B_EmptyHouseInspect bll = new B_EmptyHouseInspect();
		postData.t = bll;
		postData.Data = bll.getEmptyHouseInspectID();
		BaseResponseData result = mHttpTask.doSyncRequest(postData);
		// On failure rc gets -9010 and the local table is left intact; on success it is emptied
		// before the records are fetched, so only Down_Save repopulates it.
		if (!result.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = result.NWErrMsg;
		} else {
			//清空数据库
			bllOff.deleteEmptyHouseInspect(rc);
		}
		return result.Record;
	}

	@Override
	public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
		String strIDs = "";

		// Joins the IDs with commas; IDs 4, 7 and 9 become "4,7,9", and an empty list gives an
		// empty string.
		List<IDEntity> idlist = JSON.parseArray(lstID.toString(),
				IDEntity.class);

		Iterator<IDEntity> iter = idlist.iterator();
		while (iter.hasNext()) {
			IDEntity id = iter.next();

			strIDs = (strIDs + (strIDs.length() > 0 ? "," : "") + id.ID);
		}
		BaseRequestBean<Object> bean = new BaseRequestBean<Object>();
		B_EmptyHouseInspect bll = new B_EmptyHouseInspect();
		bean.t = bll;
		bean.Data = bll.emptyHouseInspectDown(strIDs);
		BaseResponseData response = mHttpTask.doSyncRequest(bean);
		if (!response.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = response.NWErrMsg;
		}
		return response.Record;
	}

	@Override
	public ReturnCodeE Down_Save(List<JSONObject> lst) {
		List<EmptyHouseInspectE> emptyList = JSON.parseArray(lst.toString(),
				EmptyHouseInspectE.class);
		// Saves into the activity's rc field rather than a caller-supplied one.
		return bllOff.saveEmptyHouseInspect(emptyList, rc);
	}

	@Override
	public void onDown_Succ(String msg) {
		// 绑定数据
		bindData(true);
		// 要下载的数量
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

	/* 绑定数据 */
	private void bindData() {
		bindData(false);
	}

	/* 绑定数据 */
	private void bindData(boolean isBindRadio) {
		// A reset bind forces the pending tab before querying.
		if (isBindRadio) {
			rdgIsCheck.check(rb0.getId());
			setRadioGroup(0);
		}
		
		GetListByQueryE model = new GetListByQueryE();
		// For precinct 5 on the pending tab the condition becomes "and PlanStatus in (0,1) and
		// PrecinctID = 5".
		String status = PlanStatus == 2 ? "2" : "0,1";
		model.Condition = "and PlanStatus in (" + status + ") " 
				+ "and PrecinctID = " + LocalStoreSingleton.getInstance().getPrecinctID();
		model.OrderStr = " a.rowID ";
		lstEmptyHouse = bllOff.GetByQuery(model, rc);

		// When a reset bind finds nothing pending, it switches to the finished tab and rebinds;
		// the outer call then repeats the adapter setup with the list the inner call loaded. Once
		// onResume has attached the listener, check() also fires it, so the query can run more
		// than once.
		if (lstEmptyHouse.size() <= 0) {
			if (isBindRadio) {
				rdgIsCheck.check(rb1.getId());
				// 设置radiogroup
				setRadioGroup(2);
				bindData();
			}
		}
		adp = new EmptyHouseAdapter(EmptyHouseInspectActivity.this, lstEmptyHouse);
		lsvEmptyHouse.setAdapter(adp);
	
		txvItemCount.setText("共" + lstEmptyHouse.size() + "条");
		
		if (lstEmptyHouse.size() <= 0) {
			// The empty message depends on whether a precinct has been chosen.
			txvNoEmptyHouse
					.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? "无符合条件的数据记录"
							: "请选择房产项目");
			txvNoEmptyHouse.setVisibility(View.VISIBLE);
		} else {
			txvNoEmptyHouse.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置RadioGroup
	 */
	private void setRadioGroup(int status) {
		// Stores the status for bindData and swaps the highlight colour between the two tab
		// buttons.
		PlanStatus = status;
		if (0 == status) {
			rb0.setTextColor(Color.WHITE);
			rb1.setTextColor(getResources().getColor(R.color.MainColor));
		} else if (2 == status) {
			rb1.setTextColor(Color.WHITE);
			rb0.setTextColor(getResources().getColor(R.color.MainColor));
		}
	}

	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		GetListByQueryE model = new GetListByQueryE();
        // Selects unuploaded rows from every precinct, not only the current one.
        model.Condition = " and IsUpload = 0 ";
        
        List<EmptyHouseInspectE> EmptyHouseInspectList = bllOff.GetByQuery(model, rc);
        for (EmptyHouseInspectE father : EmptyHouseInspectList) {
        	// The model is reused; each pass overwrites Condition to load that plan's unuploaded
        	// items into its ItemList.
        	model.Condition = " and EmptyHouseInspectPlanID = " + father.ID + " and IsUpload = 0 ";
        	
        	List<EmptyHouseInspectItemE> childList = bllOff.GetByQueryItem(model, rc);
        	for (EmptyHouseInspectItemE child : childList) {
        		father.ItemList.add(child);
        	}
        }
        return EmptyHouseInspectList;
	}

	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		// Builds the upload request from the first entry of the list it is given.
		BaseRequestBean<Object> bean = bllOn.emptyHouseInspectUpload((EmptyHouseInspectE) lstSave.get(0));
        return mHttpTask.doSyncRequest(bean);
	}

	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
        // Builds two comma lists over all items; items (ID 3, FileID 10) and (ID 8, FileID 11)
        // give client IDs "3,8" and file IDs "10,11".
        String strIDs = "";
        String strClientIds = "";
        Iterator iter = lstSave.iterator();
        while (iter.hasNext()) {
        	EmptyHouseInspectE father = (EmptyHouseInspectE)iter.next();
        	for (EmptyHouseInspectItemE child : father.ItemList) {
        		
        		strClientIds = (strClientIds + (strClientIds.length() > 0 ? "," : "") + child.ID);
        		strIDs = (strIDs + (strIDs.length() > 0 ? "," : "") + child.FileID);
        	}
        }
        
        // Server files with those file IDs are deleted before the local photos are gathered for
        // re-upload.
        mHttpUpload.deleteServerFileByFileID(this, strIDs);
        
        // Selects local photos not yet uploaded that belong to those items and have the given file
        // kind.
        String qry = " and a.IsUpload=0 and a.ClientTableID In(" + strClientIds + ") and FileKind=" + FILE_KIND;
        
        B_Photo_Sql bllPhotoOff = new B_Photo_Sql(this);
        return bllPhotoOff.GetByQuery(qry, rc);
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		// The local helper updates the stored rows for the uploaded list.
		return bllOff.Callback_Upload(lstSave);
	}

	@Override
	public void onUpload_Succ(String msg) {
		toastShow(msg, 500);
		// Hides the badge without recounting; onResume recounts it later.
		txvUpCount.setVisibility(View.GONE);
	    dialogDismiss();
	}

	/**
	 * 处理Activity返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The precinct screen reports success with 1, which differs from RESULT_OK (-1) used by
		// the scanner and the detail screen.
		if (resultCode == 1) {
			if (requestCode == SELECTPRECINCT) {
				// Reruns initData, so the title, the server count check and a reset-to-pending
				// bind all happen again.
				initData();
			} else if (requestCode == SELECTPRECINCT_DOWNLOAD) {
				txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctID() > 0 ? LocalStoreSingleton
						.getInstance().getPrecinctName() : "空关巡查");

				//重新获取要下载的数
				txvDownCount.setVisibility(View.GONE);
				//界面先禁用，避免多次点击
				lnlDown.setEnabled(false);
				mHttpUpload.runRunnableDownload("正在下载", 20);
			}
		}else if (resultCode == RESULT_OK) {
			if (requestCode == QR_SCAN) {

				String result = data.getStringExtra("result");

				// The scan text must split on "∝" into exactly three parts with a numeric first
				// part; "123∝x∝y" opens the detail screen for house 123.
				String house[] = result.split("∝");

				// 对数据合法性进行判断
				if (house.length != 3) {
					toastShow("二维码格式不正确:" + result, Toast.LENGTH_SHORT);
					return;
				}
				
				long houseID;
				
				try {
					houseID = Long.parseLong(house[0]);
				} catch (NumberFormatException e) {
					toastShow("二维码格式不正确:" + result, Toast.LENGTH_SHORT);
					return;
				}

				Intent intent = new Intent(EmptyHouseInspectActivity.this,
						EmptyHouseInspectItem.class);
				intent.putExtra("HouseID", houseID);
				startActivityForResult(intent, UPDATE_EMPTYHOUSE_INSPECT);
				
			}else if (requestCode == UPDATE_EMPTYHOUSE_INSPECT) {
				// Rebinds the current tab after the detail screen saved changes.
				bindData();
			}
		}

	}

	/**
	 * Row adapter that inflates its own layout, so the resource id given to the superclass is 0.
	 */
	public class EmptyHouseAdapter extends
			ArrayAdapter<EmptyHouseInspectE> {
		// ListView的Adapter
		private LayoutInflater INFLATER;
		List<EmptyHouseInspectE> lst;

		public EmptyHouseAdapter(Context context,
				List<EmptyHouseInspectE> list) {
			super(context, 0, list);

			lst = list;
			// 加载inflater,用来解析Layout
			INFLATER = LayoutInflater.from(context);
		}

		// 重写getView方法
		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			final EmptyHouseInspectE item = getItem(position);
			ViewHolder holder;
			// 复用convertView，如果没有那么创建一个
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_emptyhouseinspect,parent, false);
				holder = new ViewHolder();
				// 将holder保存在convertView上
				convertView.setTag(R.layout.basic_list_item_emptyhouseinspect, holder);

				// 将layout里面的控件都用findViewById找出来
				holder.txvHouseName = (TextView) convertView.findViewById(R.id.txvHouseName);// 房号
				holder.txvCycErrSpanName = (TextView) convertView.findViewById(R.id.txvCycErrSpanName);// 巡查周期名称
				holder.txvOpEndTime = (TextView) convertView.findViewById(R.id.txvOpEndTime);// 执行时间
				holder.txvPlanStatus = (TextView) convertView.findViewById(R.id.txvPlanStatus);// 计划状态
				holder.txvCycleTypeName = (TextView) convertView.findViewById(R.id.txvCycleTypeName);   // 日/周/月
				holder.txvOpUserName = (TextView) convertView.findViewById(R.id.txvOpUserName);// 执行人
			} else {
				// 如果不为空直接取出来用
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_emptyhouseinspect);
			}
			// 然后把内容设置进去
			holder.txvHouseName.setText(item.HouseName);
			holder.txvCycErrSpanName.setText(item.CycErrSpanName);
			// Date.getYear counts from 1900, so the time is shown only when the parsed date falls
			// after 1900; otherwise the field is blank.
			Date opEndTime = DataUtils.getDate(item.OpEndTime,"yyyy-MM-dd HH:mm");
			holder.txvOpEndTime.setText(opEndTime.getYear() > 0 ? item.OpEndTime : "");
			holder.txvPlanStatus.setText(item.PlanStatusName);
			holder.txvCycleTypeName.setText(item.CycleTypeName);
			holder.txvOpUserName.setText((item.OpUserName != null ? item.OpUserName : ""));
			// Plans with status 0 show their status in red, and the executor name is hidden while
			// still keeping its space in the row.
			if(item.PlanStatus==0){
				holder.txvPlanStatus.setTextColor(Color.RED);
				holder.txvOpUserName.setVisibility(View.INVISIBLE);
			}else{
				holder.txvPlanStatus.setTextColor(Color.BLACK);
				holder.txvOpUserName.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		// 1.先创建ViewHolder
		private class ViewHolder {
			public TextView txvHouseName;     //房号
			public TextView txvCycErrSpanName;//巡查周期名称
			public TextView txvOpEndTime;	  //执行时间
			public TextView txvPlanStatus;	  //计划状态
			public TextView txvCycleTypeName; //类型
			public TextView txvOpUserName;    //人名
		}
	}
}
