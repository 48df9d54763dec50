/*
 * Lists the current user's locally stored building maintenance plans, split by status through a
 * radio group, and moves them between the local tables and the server. onCreate creates the local
 * table helper (BLL) and the request builder (BLLOn). It then binds views, draws the list, counts
 * unsent plans and sends an asynchronous request for the server's plan IDs, whose reply sets the
 * download badge in onHttpSuccess. Upload and download are started from the buttons wired in
 * onResume through mHttpUpload, while the Upload_* and Down_* overrides gather, send and store the
 * records for each step. Taps on the list and QR scans open the detail screen, and an OK result
 * from it refreshes the list and the pending-upload count.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.adapter.BuildMaintainAdapter;
import com.brirador.wygljava.adapter.ListEmptyAdapter;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_MaintainPlan;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_MaintainPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.IDEntity;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_GetIDList;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanItemE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanMaterialE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE_Save;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.MessageBox;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.List;

public class EquipBuildMaintainPlanList extends BaseActivityUpload {
	private static final String TAG = "EquipBuildMaintainPlanList";
	/**
	 * Local table access, used for listing, counting, clearing and saving plans and their items
	 * and materials.
	 */
	B_MaintainPlan_Sql BLL;
	/**
	 * Builds the request beans for the server calls that fetch IDs, fetch plans by ID and save
	 * plans.
	 */
	B_MaintainPlan BLLOn;
	MaintainPlanE Ent;
	/**
	 * Shared result holder, reused by the download-click clear and the QR lookup; the other
	 * methods make their own.
	 */
	ReturnCodeE rc = new ReturnCodeE();

	/**
	 * Set to 1 when a download starts, which stops onHttpFinish from closing the progress dialog;
	 * only initData sets it back to 0.
	 */
	int DownUpDoing = 0;
	int UpCount = 0;
	private short FILE_KIND = 9001;
	/**
	 * True while the list shows the empty placeholder adapter; it blocks item taps and is required
	 * before the download badge is shown.
	 */
	boolean isEmtpy = true;
	private boolean isNeedQrCode = false;//是否需要二维码

	RadioGroup rdgIsCheck;
	ListView lsvMaintain;

	TextView txvCount, txvDownCount, txvUpCount;
	LinearLayout lnlUp, lnlDown;

	/**
	 * Request code for the detail screen; an OK result from it makes onActivityResult rebuild the
	 * list and the upload count.
	 */
	private final static int DETAIL_CODE = 100;

	/** 扫二维码 */
	private static final int WIN_MODEL_REQUEST_QR = 9010;
	/** 待下载的ID列表 */
	List<IDEntity> DonwIDs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_build_maintain_plan_list);
		BLL = new B_MaintainPlan_Sql(this);
		Ent = new MaintainPlanE();
		BLLOn = new B_MaintainPlan();

		// initView must run before initData, because bindList and initUpCount write into the views
		// it looks up.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化 上传。指定 本类 Activity，onUpload_Succ回调方法
		mHttpUpload = new UploadTask(this, EquipBuildMaintainPlanList.this, this);

		// Every time the screen resumes, all of these listeners are registered again, each
		// replacing the one set before.
		mTitleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {//点击 扫码

			@Override
			public void onAction() {
				Intent intent = new Intent(EquipBuildMaintainPlanList.this, MipcaActivityCapture.class);
				startActivityForResult(intent, WIN_MODEL_REQUEST_QR);
			}
		});

		lnlUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// initUpCount also refreshes the upload badge, so the tap both checks for pending
				// plans and updates the shown count.
				if (initUpCount() <= 0) {
					toastShow("你没有需要上传的维保！", 2000);
					return;
				}
				mHttpUpload.runRunnableUpload("正在上传维保", 1, FILE_KIND);
			}
		});

		lnlDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int iUpCount = initUpCount();
				
				// Download first clears all local plans, so it is refused while any plan is still
				// unsent, or that local work would be lost.
				if (initUpCount() > 0) {
					toastShow("你有" + iUpCount + "条维保需上传，请上传后再下载！", 2000);
					return;
				}

				// 清空再下载
				rc = BLL.deleteAll();
				// A Code of zero or below stops here, before the button is disabled or the
				// download begins.
				if (rc.Code <= 0) {
					showOpErr(rc);
					return;
				}

				// The button stays disabled until onDown_Succ or onDown_Err enables it again,
				// which stops a second download from starting.
				DownUpDoing = 1;
				lnlDown.setEnabled(false);
				mHttpUpload.runRunnableDownload("正在下载维保", 20);
			}
		});

		rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				bindList();
			}
		});

		lsvMaintain.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows of the placeholder adapter are not plans, so taps on them are ignored
				// instead of being cast.
				if (isEmtpy)
					return;

				MaintainPlanE item = (MaintainPlanE) lsvMaintain.getAdapter().getItem(position);
				// When QR codes are required, a plan opened from the list can't be checked; only a
				// scanned plan can.
				goDetail(item, !isNeedQrCode);//保养计划 详情
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case DETAIL_CODE:
				if (resultCode == RESULT_OK) {
					bindList();
					initUpCount();
				}
				break;
			case WIN_MODEL_REQUEST_QR://扫码返回，取出值查询
				if (resultCode == RESULT_OK) {
					String result = data.getStringExtra("result");// 获取扫描到的二维码
					String[] arr = result.split("∝");
					// Building codes read "@3∝ID∝…": the building ID is the second segment, and the
					// building tables key it as BuildID.
					if (arr.length >= 4 && "@3".equals(arr[0]) && arr[1].matches("\\d+")) {
						// For example, scanning "@3∝12∝a∝b" gives the condition " And
						// A.BuildID=12". The regex check ensures Long.valueOf only receives
						// digits.
						long eqpId = Long.valueOf(arr[1]);

						// SQl条件
						String condition = " And A.BuildID=" + eqpId;
						// Unlike bindList, this lookup does not filter by the responsible user;
						// rows are ordered by Status and then BeginDate, and the first row is the
						// one opened.
						GetListByQueryE query = new GetListByQueryE(condition, " A.Status asc,A.BeginDate asc");
						List<MaintainPlanE> lst = BLL.getByQuery(query, rc);
						if (lst != null && lst.size() > 0) {
							goDetail(lst.get(0), true);//保养计划 详情
						} else {
							// When no plan matches, the detail screen is opened with no ID extra
							// but can still be checked.
							goDetail(null, true);//保养计划 详情
						}
					} else {
						toastShow("二维码格式不正确:" + result, 0);
					}
				}
				break;
		}
	}

	private void initView() {
		mTitleBar = findViewById(R.id.search_title_lay);
		mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
		mTitleBar.setCenterTitle("建筑维保");
		mTitleBar.setRightBtnTextXZ("扫描");
		mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
		
		rdgIsCheck = findViewById(R.id.rdgIsCheck);
		lsvMaintain = findViewById(R.id.lsvMaintain);
		txvCount = findViewById(R.id.txvCount);
		txvDownCount = findViewById(R.id.txvDownCount);
		txvUpCount = findViewById(R.id.txvUpCount);
		lnlUp = findViewById(R.id.lnlUp);
		lnlDown = findViewById(R.id.lnlDown);
	}

	private void initData() {
		Intent it = getIntent();
		// A caller can replace the default title through the setCenterTitle extra.
		if (it.hasExtra("setCenterTitle"))
			mTitleBar.setCenterTitle(it.getStringExtra("setCenterTitle"));

		// The QR requirement is on when app setting index 3 equals 1.
		isNeedQrCode = 1 == LocalStoreSingleton.getInstance().getAppSettingByIndex(3);//是否需要二维码

		DownUpDoing = 0;
		bindList();// 绑定数据
		initUpCount();
		runRunnable();
	}

	/**
	 * 上传数量提示
	 */
	private int initUpCount() {
		// Counts rows whose IsUpload is null or 0. The badge is only shown here when the count is
		// above zero and is never hidden here; onUpload_Succ hides it.
		int count = 0;
		ReturnCodeE rc = new ReturnCodeE();

		String condition = " and ifnull(a.IsUpload,0)=0 ";
		GetListByQueryE query = new GetListByQueryE(condition);
		count = (UpCount = BLL.getCountByQuery(query, rc));
		if (count > 0) {
			txvUpCount.setText(count+"");
			txvUpCount.setVisibility(View.VISIBLE);
		}

		return count;
	}

	/**
	 * 保养计划 详情
	 * @param item
	 */
	private void goDetail(MaintainPlanE item, boolean isCanCheck) {
		Intent intent = new Intent(EquipBuildMaintainPlanList.this, EquipBuildMaintainPlanDetail.class);
		// A null item leaves out the ID extra, so the detail screen gets only IsCanCheck.
		if (item != null) intent.putExtra("ID", item.ID);
		intent.putExtra("IsCanCheck", isCanCheck);
		startActivityForResult(intent, DETAIL_CODE);
	}

	private void bindList() {
		// If rb0 is checked the status is 1; any other checked id, including none, gives 2. For
		// example, status 2 with user 5 gives " and a.Status='2' and A.ChargeUserID=5".
		int status = 1;
		if (rdgIsCheck.getCheckedRadioButtonId() == R.id.rb0) {
			status = 1;
		} else {
			status = 2;
		}

		ReturnCodeE rc = new ReturnCodeE();
		GetListByQueryE query = new GetListByQueryE();
		String condition = " and a.Status='" + status + "' and A.ChargeUserID=" + LocalStoreSingleton.getInstance().getUserId();
		query.Condition = condition;
		query.OrderStr = " A.BeginDate asc,A.ID asc";
		query.PageIndex = 0;
		query.PageSize = 999;
		List<MaintainPlanE> lst = BLL.getByQuery(query, rc);

		// If the query fails, an alert is shown and the old adapter and count text are left as
		// they were.
		if (rc.Code < 0) {
			MessageBox.AlertMessage(EquipBuildMaintainPlanList.this, "操作失败。原因：" + rc.Summary);
			return;
		}

		if (null != lst && lst.size() > 0) {
			isEmtpy = false;
			lsvMaintain.setAdapter(new BuildMaintainAdapter(this, lst));
		} else {
			isEmtpy = true;
			lsvMaintain.setAdapter(new ListEmptyAdapter(this));
		}
		txvCount.setText("共" + (lst == null ? 0 : lst.size()) + "条");
	}

	private void runRunnable() {
		// The request returns asynchronously; onHttpSuccess handles the ID reply and onHttpFinish
		// closes the loading dialog.
		showLoadingMessage();
		// ID列表
		MaintainPlanE_GetIDList On = new MaintainPlanE_GetIDList();
		On.ChargeUserID = LocalStoreSingleton.getInstance().getUserId();
		On.BeginDate = DataUtils.getNowToFormatLong();
		BaseRequestBean br = BLLOn.getIDList(On);
		mHttpTask.doRequest(br);
	}

	@Override
	public void onHttpSuccess(BaseResponseData aData, String aCode) {
		super.onHttpSuccess(aData, aCode);
		int count;
		if (aCode.equals("Build203010")) {// 下载ID列表
			// The badge shows the number of server IDs only when the local list is empty, which
			// invites a first download.
			count = aData.Record.size();
			if (txvDownCount != null) {
				if (count > 0) {
					DonwIDs = JSON.parseArray(aData.Record.toString(), IDEntity.class);
					if (isEmtpy) {
						txvDownCount.setVisibility(View.VISIBLE);
						txvDownCount.setText(Integer.valueOf(count).toString());
					}
				}
			}
		}
	}

	@Override
	public void onHttpFinish() {// HTTP请求完成
		// Both steps are delayed by 500 ms on the shared handler.
		if (mRefreshLayout != null) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mRefreshLayout.onRefreshComplete();
				}
			}, 500);
		}

		// During a download the dialog is left open, so the download callbacks can close it.
		if (DownUpDoing == 0) {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dialogDismiss();
				}
			}, 500);
		}
	}

	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		// Gathers every plan not yet uploaded and attaches to each its items, ordered by
		// ItemOrderID, and its materials, both matched by MaintainPlanID.
		GetListByQueryE query = new GetListByQueryE();
		String condition = " and ifnull(a.IsUpload,0)=0 ";
		query.Condition = condition;
		query.PageIndex = 0;
		query.PageSize = 9999;
		List<MaintainPlanE_Save> lst = BLL.getByQuery_Upload(query, rc);

		for (MaintainPlanE_Save o : lst) {
			// 内容明细
			GetListByQueryE qItem = new GetListByQueryE();
			String conditionItem = " and MaintainPlanID=" + o.ID;
			qItem.Condition = conditionItem;
			qItem.PageIndex = 0;
			qItem.PageSize = 9999;
			qItem.OrderStr = " a.ItemOrderID asc";
			List<MaintainPlanItemE> lstItem = BLL.getByQuery_Item(qItem, rc);
			for (MaintainPlanItemE oI : lstItem)
				o.ItemList.add(oI);

			// 领用物料
			GetListByQueryE qMaterial = new GetListByQueryE();
			String conditionMaterial = " and MaintainPlanID=" + o.ID;
			qMaterial.Condition = conditionMaterial;
			qMaterial.PageIndex = 0;
			qMaterial.PageSize = 9999;
			List<MaintainPlanMaterialE> lstMaterial = BLL.getByQuery_Material(qMaterial, rc);
			for (MaintainPlanMaterialE oI : lstMaterial)
				o.MaterialList.add(oI);
		}// end for
		return lst;
	}

	@Override
	public BaseResponseData Upload_Do(List lst) {
		// Sends all plans in one blocking request and returns the response as it is.
		BaseRequestBean br = BLLOn.Save(lst);
		return mHttpTask.doSyncRequest(br);
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lst, long ID) {
		// Passes the uploaded list to the local helper; the ID parameter is not used.
		return BLL.Callback_Upload(lst);
	}

	@Override
	public void onUpload_Succ(String Msg) {
		toastShow(Msg, 500);
		txvUpCount.setVisibility(View.GONE);
		dialogDismiss();
	}

	@Override
	public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
		// ID列表
		MaintainPlanE_GetIDList On = new MaintainPlanE_GetIDList();
		// Sends the same request as runRunnable, but blocking. On failure rc gets code -9010 and
		// the network message, and Record is still returned.
		On.ChargeUserID = LocalStoreSingleton.getInstance().getUserId();
		On.BeginDate = DataUtils.getNowToFormatLong();
		BaseRequestBean br = BLLOn.getIDList(On);
		BaseResponseData aData = mHttpTask.doSyncRequest(br);
		if (!aData.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = aData.NWErrMsg;
		}
		return aData.Record;
	}

	@Override
	public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
		// Joins the IDs with commas; for example, IDs 3, 7 and 9 give "3,7,9".
		String IDs = "";
		List<IDEntity> IDList = JSON.parseArray(lstID.toString(), IDEntity.class);
		for (IDEntity o : IDList) {
			IDs = IDs + (IDs.length() > 0 ? "," : "") + o.ID;
		}
		BaseRequestBean br = BLLOn.getByIDs(IDs);
		BaseResponseData aData = mHttpTask.doSyncRequest(br);
		// Failure is reported the same way as in Down_GetIDList, with code -9010 and the network
		// message.
		if (!aData.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = aData.NWErrMsg;
		}
		return aData.Record;
	}

	@Override
	public ReturnCodeE Down_Save(List<JSONObject> lst) {
		// Turns the downloaded JSON into plan entities and saves them to the local tables.
		List<MaintainPlanE> listModel = JSON.parseArray(lst.toString(), MaintainPlanE.class);
		return BLL.Save_Down(listModel);
	}

	@Override
	public void onDown_Succ(String Msg) {
		// The list is rebuilt from the newly saved data before the download badge is hidden and
		// the button is enabled again.
		bindList();
		dialogDismiss();
		txvDownCount.setVisibility(View.GONE);
		toastShow(Msg, 500);
		lnlDown.setEnabled(true);
	}

	@Override
	public void onDown_Err(String Msg) {
		super.onDown_Err(Msg);

		// Enabling the button again after the base error handling lets the user retry the
		// download.
		lnlDown.setEnabled(true);
	}
}
