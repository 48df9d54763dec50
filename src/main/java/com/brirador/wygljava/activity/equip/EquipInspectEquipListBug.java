/*
 * Lists inspection items recorded with ItemResult 2 for the current user's tasks on the date
 * passed in, optionally narrowed by equipment name, from the local SQL store. Tapping an uploaded
 * item opens the repair screen. When that screen returns OK, the row is marked as reported, saved
 * locally with SaveIsReport and sent to the server through item_RepairCallBack, and onHttpSuccess
 * handles the reply. Position ties the tapped row to that later result, and rc carries the outcome
 * of both the local save and the HTTP reply. QR scanning hands an OK result to
 * EquipInspectDesk.doAfterScanQrCode.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.InspectEquipBugAdapter;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.views.basic_views.SearchView;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.Date;
import java.util.List;

public class EquipInspectEquipListBug extends BaseActivity {

	
	/*布局标题*/
	LinearLayout lnlTopBack;
	FrameLayout fmlScan;
	SearchView edtSearch;
	TextView txvSearch;
	ListView lsvEquip;
	TextView txvEmpty;
	
	/*公用变量*/
	B_InspectTask_Sql bllOff;
	B_InspectTask bllOn;
	List<CheckItemInspectE> lstEquip;
	InspectEquipBugAdapter itemAdp;
	/**
	 * onCreate sets this to the current time, and initData then replaces it with the parsed
	 * TASKDATE extra.
	 */
	Date TASKDATE;
	/**
	 * Index of the row last opened for repair. onActivityResult runs before onResume re-binds, so
	 * the index still refers to the list that was tapped.
	 */
	int Position = 0;
	int WIN_MODEL_REQUEST_QR = 565;
	int WIN_MODEL_REQUEST_RE = 567;
	/**
	 * Shared by SaveIsReport and onHttpSuccess and never reset. A reply that matches no branch
	 * leaves the previous code and summary in place.
	 */
	ReturnCodeE rc = new ReturnCodeE();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_inspect_equip_list_bug);
		bllOn = new B_InspectTask();
		bllOff = new B_InspectTask_Sql(this);
		TASKDATE = new Date();
		initView();
		initData();
	}
	
	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		fmlScan = (FrameLayout) findViewById(R.id.fmlScan);
		edtSearch = (SearchView) findViewById(R.id.edtSearch);
		edtSearch.setHint("请输入设备名称搜索");
		txvSearch = (TextView) findViewById(R.id.txvSearch);
		lsvEquip = (ListView) findViewById(R.id.lsvEquip);
		txvEmpty = (TextView) findViewById(R.id.txvEmpty);	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the list is rebuilt after returning from the repair screen or
		// the scanner.
		Bind();
		
		//取消
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//搜索型编辑框
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Submitting from the keyboard hides the cursor and the keyboard, then re-queries
				// with the current text.
				edtSearch.setCursorVisible(false);
				PublicFunction.closeKeyBoard(EquipInspectEquipListBug.this);
				Bind();
				return true;
			}
		});
		edtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the field shows txvSearch, which clears the search when tapped.
				txvSearch.setVisibility(View.VISIBLE);
				edtSearch.setCursorVisible(true);
			}
		});	
		txvSearch.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				txvSearch.setVisibility(View.GONE);
				// Emptying the text makes the next Bind() drop the equipment-name filter.
				edtSearch.setText("");
				edtSearch.setCursorVisible(false);
				PublicFunction.closeKeyBoard(EquipInspectEquipListBug.this);
				Bind();
			}
		});
		//扫描二维码
		fmlScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent openCameraIntent = new Intent(EquipInspectEquipListBug.this,
						MipcaActivityCapture.class);
				startActivityForResult(openCameraIntent, WIN_MODEL_REQUEST_QR);
			}
		});		
		//列表点击事件
		lsvEquip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows whose IsUpLoad is non-zero may open the repair screen. Other rows show
				// a toast asking the user to upload first.
				if (lstEquip.get(position).IsUpLoad != 0) {
					Intent mIntent = new Intent(EquipInspectEquipListBug.this, EquipInspectEquipRepair.class);
					mIntent.putExtra("ID", lstEquip.get(position).ID);
					mIntent.putExtra("EquipID", lstEquip.get(position).EquipID);
					mIntent.putExtra("ClientID", lstEquip.get(position).ClientID);
					mIntent.putExtra("EquipName", lstEquip.get(position).EquipName);
					mIntent.putExtra("Location", lstEquip.get(position).Location);
					mIntent.putExtra("EquipCode", lstEquip.get(position).EquipCode);
					mIntent.putExtra("OpDate",lstEquip.get(position).OpDate);
					mIntent.putExtra("TASKDATE", DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd"));
					mIntent.putExtra("OpUserName", lstEquip.get(position).OpUserName);
					mIntent.putExtra("ItemName", lstEquip.get(position).ItemName);
					mIntent.putExtra("ItemContent",lstEquip.get(position).ItemContent);
					mIntent.putExtra("ItemRemark",lstEquip.get(position).ItemRemark);
					mIntent.putExtra("IsReport",lstEquip.get(position).IsReport);
					mIntent.putExtra("ServicesID",lstEquip.get(position).ServicesID);
					mIntent.putExtra("PrecinctID", lstEquip.get(position).PrecinctID);
					mIntent.putExtra("PrecinctName", lstEquip.get(position).PrecinctName);
					
					startActivityForResult(mIntent, WIN_MODEL_REQUEST_RE);
					// The result arrives asynchronously, so setting Position after starting the
					// activity is still in time for onActivityResult.
					Position = position;
				} else {
					toastShow("请先上传巡检结果！", 0);
				}
			}
		});
		
	}
	
	private void initData() {
		TASKDATE = DataUtils.getDate(getIntent().getStringExtra("TASKDATE"), "yyyy-MM-dd");		

	}
	
	/**
	 * Builds a fresh list and a fresh adapter on each call. For example, the search text A'B adds
	 * " and B.EquipName like '%A''B%'".
	 */
	private void Bind() {
		//默认
		String sCondition = " and Date(c.TaskDate)='" + DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd") 
				+ "' and c.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and A.ItemResult=2";
		
		//如果查询编辑框内容不为空 就添加查询
		String srchTxt = edtSearch.getText().toString().trim();		
		// 转义单引号，避免破坏 SQL 语句
		if (!TextUtils.isEmpty(srchTxt)) sCondition += " and B.EquipName like '%" + srchTxt.replace("'", "''") + "%'";	
		
		GetListByQueryE gBean = new GetListByQueryE();
		gBean.Condition = sCondition;
		lstEquip = bllOff.Bug_GetByQuery(gBean);
		
		// Because the adapter is replaced here, onActivityResult's notifyDataSetChanged affects
		// the adapter bound to the current lstEquip.
		itemAdp = new InspectEquipBugAdapter(this, lstEquip, false);
		lsvEquip.setAdapter(itemAdp);
		
		txvEmpty.setVisibility((lstEquip != null && !lstEquip.isEmpty()) ? View.GONE : View.VISIBLE);
		
	}
	
	
	/**
	 * Shows the loading message and sends the repair callback request. The reply comes back
	 * through onHttpSuccess, which does not check the callback code.
	 */
	private void runRunnable(CheckItemInspectE.CheckItemInspectE_IsReprot obj) {
		showLoadingMessage();
		BaseRequestBean requestBean = bllOn.item_RepairCallBack(obj);
		mHttpTask.doRequest(requestBean);		
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData responseData, String CallbackCode) {
		super.onHttpSuccess(responseData, CallbackCode);
		// "-999" maps to -999 and "0000" maps to 1. Any other code with null records maps to -998
		// with an empty-data message. A toast is shown only when the code is 0 or below.
		if(responseData.NWRespCode.equals("-999")){
			rc.Code = -999;
			rc.Summary = responseData.NWErrMsg;
		} else if(responseData.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = responseData.NWErrMsg;
		} else if (responseData.records == null) {
			rc.Code = -998;
			rc.Summary = "数据为空";			
		}
		if (rc.Code <= 0) toastShow(rc.Summary, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WIN_MODEL_REQUEST_QR) {
			if (resultCode == RESULT_OK) {				
				EquipInspectDesk.doAfterScanQrCode(this, data, bllOff, TASKDATE);
			}
		} else if (requestCode == WIN_MODEL_REQUEST_RE) {
			if (resultCode == RESULT_OK) {
				//维修工作单
				long ServicesID = data.getLongExtra("BusinessID", 0);
				lstEquip.get(Position).ServicesID = ServicesID;
				lstEquip.get(Position).IsReport = 1;
				// The local save happens before the server request, so the row stays marked as
				// reported locally whatever the HTTP reply is.
				bllOff.SaveIsReport(lstEquip.get(Position), rc);
				itemAdp.notifyDataSetChanged();
				//保存维修工作单数据接口
				CheckItemInspectE obj = new CheckItemInspectE();
				// CheckItemInspectE_IsReprot is an inner class, so an outer CheckItemInspectE
				// instance is needed to create it.
				CheckItemInspectE.CheckItemInspectE_IsReprot Nobj = obj.new CheckItemInspectE_IsReprot();
				Nobj.ID = lstEquip.get(Position).ID;
				Nobj.IsReport = lstEquip.get(Position).IsReport;
				Nobj.ServicesID = lstEquip.get(Position).ServicesID;
				runRunnable(Nobj);				
			}
		}
	}
	
}
