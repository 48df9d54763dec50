/*
 * Lists the current user's abnormal inspection items (ItemResult=2) for one task day, read from
 * local storage through bllOff, and lets the user filter them by equipment name, scan a QR code,
 * or open an item to report it for repair. onCreate loads the views and then the task date from
 * the intent, and onResume calls Bind, which rebuilds lstEquip and a new adapter whenever the
 * screen resumes or the search changes. When the repair screen returns OK, the row at Position is
 * marked reported and saved through bllOff with rc, and the same flag and service ID are sent to
 * the server through bllOn. onHttpSuccess turns the reply into rc and shows a toast when it
 * signals failure.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.app.Activity;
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
import com.brirador.wygljava.adapter.BuildInspectBugAdapter;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.CheckItemInspectE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.views.basic_views.SearchView;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.Date;
import java.util.List;

/**
 * 设备巡检-异常项列表
 */
public class EquipBuildInspectEquipListBug extends BaseActivity
{
	/**
	 * Index of the row last opened for repair; onActivityResult reads it to know which lstEquip
	 * entry the returned service ID belongs to.
	 */
	int Position = 0;

	Date                     TASKDATE;
	LinearLayout             lnlTopBack;
	FrameLayout              fmlScan;
	SearchView               edtSearch;
	TextView                 txvSearch;
	ListView                 lsvEquip;
	TextView                 txvEmpty;
	List<CheckItemInspectE> lstEquip;
	BuildInspectBugAdapter   itemAdp;

	/**
	 * Request codes that let onActivityResult tell a scanner result (565) from a repair-screen
	 * result (567).
	 */
	int WIN_MODEL_REQUEST_QR = 565;
	int WIN_MODEL_REQUEST_RE = 567;

	B_InspectTask bllOn;
	B_InspectTask_Sql bllOff;
	/**
	 * Shared result holder: bllOff.SaveIsReport and onHttpSuccess both write it, and onHttpSuccess
	 * decides from its Code whether to toast its Summary.
	 */
	ReturnCodeE rc = new ReturnCodeE();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_build_inspect_equip_list_bug);
		bllOn = new B_InspectTask();
		bllOff = new B_InspectTask_Sql(this);
		// Placeholder only; initData replaces it with the TASKDATE extra right after initView.
		TASKDATE=new Date();
		initView();
		initData();
	}

	private void initView()
	{
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		fmlScan = (FrameLayout) findViewById(R.id.fmlScan);
		edtSearch = (SearchView) findViewById(R.id.edtSearch);
		edtSearch.setHint("请输入设备名称搜索");
		txvSearch = (TextView) findViewById(R.id.txvSearch);
		lsvEquip = (ListView) findViewById(R.id.lsvEquip);
		txvEmpty = (TextView) findViewById(R.id.txvEmpty);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Bind runs on every resume, and Android calls onActivityResult before onResume, so the
		// list is reloaded from the local query each time the scanner or repair screen returns.
		Bind();
		lnlTopBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		// The keyboard action key hides the cursor and keyboard and re-runs Bind, which reads the
		// current search text.
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				edtSearch.setCursorVisible(false);
				PublicFunction.closeKeyBoard(EquipBuildInspectEquipListBug.this);
				Bind();
				return true;
			}
		});

		edtSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				txvSearch.setVisibility(View.VISIBLE);
				edtSearch.setCursorVisible(true);
			}
		});

		txvSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// The text is emptied before Bind so the unfiltered list comes back.
				txvSearch.setVisibility(View.GONE);
				edtSearch.setText("");
				edtSearch.setCursorVisible(false);
				PublicFunction.closeKeyBoard(EquipBuildInspectEquipListBug.this);
				Bind();
			}
		});
		fmlScan.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent2 = new Intent(EquipBuildInspectEquipListBug.this, MipcaActivityCapture.class);
				startActivityForResult(intent2, WIN_MODEL_REQUEST_QR);
			}
		});

		lsvEquip.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				// Items whose IsUpLoad is 0 cannot be reported for repair; the user only gets a
				// toast and no screen opens.
				if(lstEquip.get(position).IsUpLoad==0)
				{
					toastShow("请先上传巡检结果！",0);
					return;
				}
				Intent winDetail = new Intent(EquipBuildInspectEquipListBug.this, EquipBuildInspectEquipRepair.class);
				winDetail.putExtra("ID", lstEquip.get(position).ID);
				winDetail.putExtra("EquipID", lstEquip.get(position).BuildID);
				winDetail.putExtra("ClientID", lstEquip.get(position).ClientID);
				winDetail.putExtra("EquipName", lstEquip.get(position).BuildName);
				winDetail.putExtra("Location", lstEquip.get(position).Location);
				winDetail.putExtra("EquipCode", lstEquip.get(position).BuildCode);
				winDetail.putExtra("OpDate", lstEquip.get(position).OpDate);
				// The task date is passed as a yyyy-MM-dd string rather than as a Date.
				winDetail.putExtra("TASKDATE", DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd"));
				winDetail.putExtra("OpUserName",lstEquip.get(position).OpUserName);
				winDetail.putExtra("ItemName", lstEquip.get(position).ItemName);
				winDetail.putExtra("ItemContent",lstEquip.get(position).ItemContent);
				winDetail.putExtra("ItemRemark",lstEquip.get(position).ItemRemark);
				winDetail.putExtra("IsReport",lstEquip.get(position).IsReport);
				winDetail.putExtra("ServicesID",lstEquip.get(position).ServicesID);
				winDetail.putExtra("PrecinctID",lstEquip.get(position).PrecinctID);
				winDetail.putExtra("PrecinctName",lstEquip.get(position).PrecinctName);
				startActivityForResult(winDetail, WIN_MODEL_REQUEST_RE);
				// Recorded after launching; the result arrives later through onActivityResult,
				// which reads it.
				Position=position;
			}
		});
	}

	private void initData()
	{
		// Parses the TASKDATE extra with the same yyyy-MM-dd pattern that Bind uses to write the
		// date back into the query.
		TASKDATE=DataUtils.getDate(getIntent().getStringExtra("TASKDATE"), "yyyy-MM-dd");
	}

	/*
	 * 绑定UI
	 */
	private void Bind()
	{
		// SQL fragment appended to the local query: same calendar day as TASKDATE, tasks of the
		// logged-in user, and ItemResult=2 only.
		String condition=" and Date(c.TaskDate)='" + DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd") + "' and c.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and A.ItemResult=2";
		String strKeyWord = edtSearch.getText().toString().trim();
		// An empty or whitespace-only search adds no name filter; otherwise a LIKE filter is added
		// with each quote doubled, e.g. O'Neil becomes '%O''Neil%'.
		if(!TextUtils.isEmpty(strKeyWord)){
			// 转义单引号，避免拼接SQL出错
			condition=condition + " and B.EquipName like '%" + strKeyWord.replace("'", "''") + "%'";
		}
		GetListByQueryE qE=new GetListByQueryE();
		qE.Condition=condition;
		lstEquip = bllOff.Bug_GetByQuery(qE);
		// A new adapter is made on each Bind, so itemAdp always wraps the current lstEquip, which
		// onActivityResult relies on when calling notifyDataSetChanged.
		itemAdp = new BuildInspectBugAdapter(this, lstEquip,false);
		lsvEquip.setAdapter(itemAdp);
		// The empty hint shows when the query returns null or an empty list.
		txvEmpty.setVisibility(lstEquip!=null && !lstEquip.isEmpty()?View.GONE:View.VISIBLE);
	}

	/**
	 * Shows the loading indicator, has bllOn build the repair-callback request for the item and
	 * sends it; the reply comes back through onHttpSuccess.
	 */
	private void runRunnable(CheckItemInspectE.CheckItemInspectE_IsReprot reportItem) {
		showLoadingMessage();
		BaseRequestBean request = bllOn.item_RepairCallBack(reportItem);
		mHttpTask.doRequest(request);

	}

	@Override
	public void onHttpSuccess(BaseResponseData dataE, String apiCode)
	{
		super.onHttpSuccess(dataE, apiCode);
		// Maps the reply code into rc: -999 keeps its error text, 0000 becomes Code 1, and any
		// other code with null records becomes -998; another code with records leaves rc as it
		// was. A Code of 0 or below is toasted, e.g. a -999 reply shows NWErrMsg.
		if(dataE.NWRespCode.equals("-999")){
			rc.Code=-999;
			rc.Summary=dataE.NWErrMsg;
		}else if(dataE.NWRespCode.equals("0000")){
			rc.Code=1;
			rc.Summary=dataE.NWErrMsg;
		}else{
			if(dataE.records==null){
				rc.Code=-998;
				rc.Summary="数据为空";
			}
		}
		if(rc.Code<=0){
			toastShow(rc.Summary,0);
		}


	}

	// 处理扫码及报修页面返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==WIN_MODEL_REQUEST_QR){
			if (resultCode == Activity.RESULT_OK)
			{
				// Scanner results are handed to EquipBuildInspectDesk.doAfterScanQrCode together
				// with this screen's local store and task date.
				EquipBuildInspectDesk.doAfterScanQrCode(EquipBuildInspectEquipListBug.this, data,bllOff,TASKDATE);
			}
		}else if(requestCode==WIN_MODEL_REQUEST_RE){
			if (resultCode == Activity.RESULT_OK)
			{
				// BusinessID from the repair screen becomes the item's ServicesID, defaulting to 0
				// when the extra is absent.
				long ServicesID= data.getLongExtra("BusinessID",0);
				lstEquip.get(Position).ServicesID=ServicesID;
				lstEquip.get(Position).IsReport=1;
				// The updated row is saved locally before the adapter refresh and the server call;
				// onResume's Bind runs next and replaces these in-memory edits with whatever the
				// local query returns.
				bllOff.SaveIsReport(lstEquip.get(Position),rc);
				itemAdp.notifyDataSetChanged();

				CheckItemInspectE checkItemInspectE = new CheckItemInspectE();
				// CheckItemInspectE_IsReprot is an inner class, so it is created through a
				// CheckItemInspectE instance; it carries only the ID, IsReport and ServicesID sent
				// to the server.
				CheckItemInspectE.CheckItemInspectE_IsReprot  reportItem =checkItemInspectE.new CheckItemInspectE_IsReprot ();
				reportItem.ID=lstEquip.get(Position).ID;
				reportItem.IsReport=lstEquip.get(Position).IsReport;
				reportItem.ServicesID=lstEquip.get(Position).ServicesID;

				runRunnable(reportItem);
			}
		}
	}
}
