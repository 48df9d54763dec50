/*
 * A one-day dashboard of the current user's equipment inspection work, where TASKDATE is fixed
 * when the screen is created. bind reads task and plan summaries from the local store (bllOff)
 * into counters and a donut progress, and with its flag set it can also send an asynchronous
 * request for the server task ID list. downTask clears the day's local tasks and starts a download
 * through mHttpUpload, which calls back into the Down_* methods here; Down_GetList_Child fills
 * lstItem and Down_Save_Child consumes it. Upload goes through the Upload_* callbacks, which share
 * the item-save responses in lstItemS. doAfterScanQrCode is static and takes its store and date as
 * parameters, so it does not depend on this instance.
 */
package com.brirador.wygljava.activity.equip;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.activity.my.RecognitionForRFIDActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.IDEntity;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE_Save;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE_Sum;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE_Sum;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.circleProgress.DonutProgress;
import com.xkw.saoma.MipcaActivityCapture;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EquipInspectDesk extends BaseActivityUpload implements View.OnClickListener, UploadTask.DownloadImplementsChild {

	/**
	 * Request code for the precinct-setting screen; any result other than cancel reloads the title
	 * and rebinds with the server check.
	 */
	private final static int TITLECODE = 2;
	/**
	 * Passed as the file kind when an upload is started from the upload button.
	 */
	private static int FILE_KIND = 11;
	/**
	 * Request code for the QR scanner; only a RESULT_OK reply is routed to doAfterScanQrCode.
	 */
	private static int WIN_MODEL_REQUEST_QR = 565;
	/**
	 * Request code used by doAfterScanQrCode for the equipment-house and item-list screens it
	 * opens.
	 */
	private static int WIN_MODEL_REQUEST_In = 566;
	private static int WIN_MODEL_REQUEST_ReCheck = 567;

	LinearLayout lnlTopTitle, lnlTopBack, lnlUnCompTask, lnlCompTask, lnlDoingTask, lnlUnCompEquip, lnlBugEquip, lnlReCheckEquip;
	LinearLayout lnlDown, lnlUp, lnlStat, fmlScan, lylt_ss;
	private LinearLayout llRecheckEquipAndStatement;
	TextView txvTopTitle, txvDownCount, txvUpCount, txvTaskUnCompCount, txvTaskCompCount, txvTaskDoingCount, txvEquipUnCompCount,
			txvEquipBugCount, txvEquipReCheckCount;
	DonutProgress prgBar;

	/**
	 * Supplies the user ID that scopes every local query and remote request on this screen.
	 */
	LocalStoreSingleton USER;
	/**
	 * Set once in onCreate to the current time and never changed here, so every query and every
	 * extra uses the day the screen was opened, formatted as yyyy-MM-dd.
	 */
	Date TASKDATE;

	/**
	 * Local store for tasks, plans and upload bookkeeping; bllOn only builds request beans, which
	 * mHttpTask then sends.
	 */
	B_InspectTask_Sql bllOff;
	B_InspectTask bllOn;
	B_Photo_Sql bllFile;
	DatePickerDialog dpg;
	/**
	 * Responses from Upload_Do's item-save request, read later by Upload_GetFileList and
	 * Upload_CallBack; cleared at the start of each Upload_Do.
	 */
	List<BaseResponseData> lstItemS = new ArrayList<BaseResponseData>();
	/**
	 * Check items collected by Down_GetList_Child and waiting for Down_Save_Child to store them
	 * with their plans.
	 */
	List<CheckItemInspectE> lstItem = new ArrayList<CheckItemInspectE>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The helpers are created before initData because initData calls bind, which reads bllOff,
		// USER and TASKDATE.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_inspect_desk);

		USER = LocalStoreSingleton.getInstance();
		TASKDATE = new Date();
		bllOff = new B_InspectTask_Sql(this);
		bllOn = new B_InspectTask();
		bllFile = new B_Photo_Sql(this);

		initView();

		initData();
	}

	private void initView() {

		lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
		lylt_ss = (LinearLayout) findViewById(R.id.lylt_ss);
		fmlScan = (LinearLayout) findViewById(R.id.fmlScan);
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		txvDownCount = (TextView) findViewById(R.id.txvDownCount);
		txvUpCount = (TextView) findViewById(R.id.txvUpCount);
		txvTaskUnCompCount = (TextView) findViewById(R.id.txvTaskUnCompCount);
		txvTaskCompCount = (TextView) findViewById(R.id.txvTaskCompCount);
		txvTaskDoingCount = (TextView) findViewById(R.id.txvTaskDoingCount);
		txvEquipUnCompCount = (TextView) findViewById(R.id.txvEquipUnCompCount);
		txvEquipBugCount = (TextView) findViewById(R.id.txvEquipBugCount);
		txvEquipReCheckCount = (TextView) findViewById(R.id.txvEquipReCheckCount);

		lnlUnCompTask = (LinearLayout) findViewById(R.id.lnlUnCompTask);
		lnlCompTask = (LinearLayout) findViewById(R.id.lnlCompTask);
		lnlDoingTask = (LinearLayout) findViewById(R.id.lnlDoingTask);
		lnlUnCompEquip = (LinearLayout) findViewById(R.id.lnlUnCompEquip);
		lnlBugEquip = (LinearLayout) findViewById(R.id.lnlBugEquip);
		lnlReCheckEquip = (LinearLayout) findViewById(R.id.lnlReCheckEquip);

		lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
		lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
		lnlStat = (LinearLayout) findViewById(R.id.lnlStat);

		prgBar = (DonutProgress) findViewById(R.id.prgBar);
		llRecheckEquipAndStatement = (LinearLayout) findViewById(R.id.ll_recheck_equip_and_statement);
		// App setting at index 67 decides the recheck block: a value of 1 shows it, and any other
		// value hides it.
		int visible = LocalStoreSingleton.getInstance().getAppSettingByIndex(67);
		if (visible == 1) {
			llRecheckEquipAndStatement.setVisibility(View.VISIBLE);
		} else {
			llRecheckEquipAndStatement.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes counts without asking the server, then registers this activity again as the
		// download child, so every return to the screen shows current local data.
		bind(false);
		mHttpUpload.setDownloadImplementsChild(this);
	}

	private void initData() {
		// Passing true lets bind request the server task ID list when the day has no local tasks.
		bind(true);
		txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctName());
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lnlTopTitle.setOnClickListener(this);

		fmlScan.setOnClickListener(this);

		lnlUnCompTask.setOnClickListener(this);
		lnlDoingTask.setOnClickListener(this);
		lnlCompTask.setOnClickListener(this);
		lnlUnCompEquip.setOnClickListener(this);
		lnlBugEquip.setOnClickListener(this);
		lnlReCheckEquip.setOnClickListener(this);
		lnlStat.setOnClickListener(this);

		lnlUp.setOnClickListener(this);
		lnlDown.setOnClickListener(this);
		lylt_ss.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.lnlDown:
				downTask();
				break;
			case R.id.lylt_ss:
				intent = new Intent(this, RecognitionForRFIDActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("ISRFID", false);
				// Request code 66 gets no result check in onActivityResult: any return from this
				// screen rebinds with the server check.
				startActivityForResult(intent, 66);
				break;
			case R.id.lnlStat:
				startActivity(MenuUtils.GetWebviewIntent(this, MenuUtils.GetOAMenuUrl(30)));
				break;
			case R.id.lnlTopTitle:
				intent = new Intent(this, SettingPrecinctActivity.class);
				startActivityForResult(intent, TITLECODE);
				break;
			case R.id.fmlScan:
				intent = new Intent(this, MipcaActivityCapture.class);
				startActivityForResult(intent, WIN_MODEL_REQUEST_QR);
				break;
			case R.id.lnlCompTask:
			case R.id.lnlDoingTask:
			case R.id.lnlUnCompTask:
				intent = new Intent(this, EquipInspectTaskListActivity.class);
				// The three task tiles share one list screen and differ only in the status extra:
				// doing 1, completed 2, uncompleted 0.
				if (v.getId() == R.id.lnlDoingTask) {
					intent.putExtra("extra_inspect_status", 1);
				} else if (v.getId() == R.id.lnlCompTask) {
					intent.putExtra("extra_inspect_status", 2);
				} else {
					intent.putExtra("extra_inspect_status", 0);
				}
				intent.putExtra("extra_task_date", new SimpleDateFormat("yyyy-MM-dd").format(TASKDATE));
				startActivity(intent);
				break;
			case R.id.lnlUnCompEquip:
				intent = new Intent(this, EquipInspectEquipList.class);
				intent.putExtra("PlanStatus", (short) 0);
				intent.putExtra("InspectStatus", (short) 0);
				intent.putExtra("TASKDATE", new SimpleDateFormat("yyyy-MM-dd").format(TASKDATE));
				startActivity(intent);
				break;
			case R.id.lnlBugEquip:
				intent = new Intent(this, EquipInspectEquipListBug.class);
				intent.putExtra("InspectStatus", (short) 0);
				intent.putExtra("TASKDATE", new SimpleDateFormat("yyyy-MM-dd").format(TASKDATE));
				startActivity(intent);
				break;
			case R.id.lnlReCheckEquip:
				intent = new Intent(this, EquipInspectEquipListRecheck.class);
				intent.putExtra("ReCheckStatus", (short) 1);
				intent.putExtra("TASKDATE", new SimpleDateFormat("yyyy-MM-dd").format(TASKDATE));
				startActivity(intent);
				break;
			case R.id.lnlUp:
				// Upload starts only when at least one unsent plan exists locally; otherwise the
				// user just gets a toast.
				int planUpCount = bllOff.plan_GetUpCount(new ReturnCodeE());
				if (planUpCount > 0) {
					mHttpUpload.runRunnableUpload("正在上传巡检结果", 1, FILE_KIND);
				} else {
					toastShow("您没有需要上传的巡检项目", 0);
				}
				break;
			default:
				break;
		}
	}

	private String getTaskDate() {
		String mdate = DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd");
		// Returns the word for today when the yyyy-MM-dd text of TASKDATE equals
		// DataUtils.getNowToFormatShort(), and otherwise month and day, for example 03月07日.
		return mdate.equals(DataUtils.getNowToFormatShort()) ? "今天" : new SimpleDateFormat("MM月dd日").format(TASKDATE);
	}




	private void downTask() {
		ReturnCodeE rc = new ReturnCodeE();
		// 先判断是否还有本地需要上传的数据，有则不允许下载
		int planUpCount = bllOff.plan_GetUpCount(rc);
		// The unsent-result check comes first so that the delete below never runs while results
		// still wait to upload; the upload badge is also refreshed here.
		if (planUpCount > 0) {
			toastShow("你有" + planUpCount + "条巡检结果需上传，请先上传再下载！", 500);
			txvUpCount.setVisibility(View.VISIBLE);
			txvUpCount.setText("" + planUpCount);
			return;
		}

		// 清除原先老数据
		ReturnCodeE result = bllOff.task_DeleteAll(TASKDATE, USER.getUserId());
		// A Code of zero or less from the delete counts as failure, so the download is not
		// started.
		if (result.Code <= 0) {
			showOpErr(result);
			return;
		}

		// Disabled until onDown_Succ or onDown_Err enables it again, which blocks a second
		// concurrent download; lstItem is emptied so no items from an earlier run get saved.
		lnlDown.setEnabled(false);
		lstItem.clear();
		mHttpUpload.runRunnableDownload("下载任务", 1);
	}

	@Override
	public void onHttpSuccess(BaseResponseData ent, String RequestCode) {
		super.onHttpSuccess(ent, RequestCode);
		// Only responses tagged 203101 are handled: the number of server records is compared with
		// the local plan count for TASKDATE. For example, 5 server records against 0 local plans
		// shows a badge of 5 and a prompt to download; 5 against 5 hides it.
		if (RequestCode.equals("203101")) {
			String sql = " and Date(a.TaskDate)='" + DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd") + "'";
			int count = bllOff.plan_GetTotalCount(sql, new ReturnCodeE());
			int newcount = ent.Record.size();
			if (txvDownCount != null && newcount > count) {
				txvDownCount.setText("" + newcount);
				txvDownCount.setVisibility(View.VISIBLE);
				toastShow("你有" + newcount + "条巡检任务，请下载巡检任务！", 0);
			} else {
				txvDownCount.setVisibility(View.GONE);
				toastShow("你没有巡检任务！", 0);
			}
		}
	}

	@Override
	public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
		// Synchronous call for the task IDs of this user and date. On failure rc gets -9010 and
		// the network message, but ent.Record is still returned, so the caller must check rc.
		BaseRequestBean Data = bllOn.task_GetIDList(USER.getUserId(), DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd HH:mm:ss"));
		BaseResponseData ent = mHttpTask.doSyncRequest(Data);
		if (!ent.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = ent.NWErrMsg;
		}

		return ent.Record;
	}

	@Override
	public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
		List<IDEntity> lstID_hand;
		try {
			// A parse failure gives an empty ID list instead of throwing.
			lstID_hand = JSON.parseArray(lstID.toString(), IDEntity.class);
		} catch (Exception e) {
			lstID_hand = new ArrayList<IDEntity>();
		}
		String ids = "";
		// Joins the IDs with commas, for example 4, 7 and 9 become "4,7,9".
		for (IDEntity id : lstID_hand) {
			ids += (ids.length() > 0 ? "," : "") + id.ID;
		}

		// Tasks are also limited to the currently selected precinct.
		String condition = " and a.ID in(" + ids + ") and a.PrecinctID=" + LocalStoreSingleton.getInstance().getPrecinctID();

		GetListByQueryE qry = new GetListByQueryE(condition);
		BaseRequestBean Data = bllOn.task_GetByQuery(qry);
		BaseResponseData ent = mHttpTask.doSyncRequest(Data);
		if (!ent.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = ent.NWErrMsg;
		}

		return ent.Record;
	}

	@Override
	public ReturnCodeE Down_Save(List<JSONObject> lstSource) {
		// Parses the downloaded task records and saves them to the local store; the result code
		// comes from task_Save.
		List<InspectTaskE> lst = JSON.parseArray(lstSource.toString(), InspectTaskE.class);
		return bllOff.task_Save(lst);
	}

	@Override
	public void onDown_Succ(String msg) {
		// Counts are rebound before the dialog closes so the new tasks show at once.
		bind(false);
		toastShow(msg, 500);
		dialogDismiss();
		lnlDown.setEnabled(true);
	}

	@Override
	public void onDown_Err(String msg) {
		super.onDown_Err(msg);
		lnlDown.setEnabled(true);

	}

	@Override
	public List<JSONObject> Down_GetList_Child(List<JSONObject> lstID, ReturnCodeE rc) {
		List<IDEntity> lstID_hand;
		try {
			lstID_hand = JSON.parseArray(lstID.toString(), IDEntity.class);
		} catch (Exception e) {
			lstID_hand = new ArrayList<IDEntity>();
		}
		String ids = "";
		for (IDEntity id : lstID_hand) {
			ids += (ids.length() > 0 ? "," : "") + id.ID;
		}
		// 巡检主表
		String condition = " and a.TaskID in(" + ids + ")";
		GetListByQueryE qry = new GetListByQueryE(condition);
		BaseRequestBean Data = bllOn.plan_GetByQuery(qry);
		BaseResponseData ent = mHttpTask.doSyncRequest(Data);
		if (!ent.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = ent.NWErrMsg;
			return ent.Record;
		}

		// 巡检子表
		BaseRequestBean Data1 = bllOn.item_GetByQuery(new GetListByQueryE(condition));
		BaseResponseData ent1 = mHttpTask.doSyncRequest(Data1);
		if (!ent1.isSuccess()) {
			rc.Code = -9010;
			rc.Summary = ent1.NWErrMsg;
			// A failed item request still returns the plan records, with rc marked failed.
			return ent.Record;
		}
		List<CheckItemInspectE> lst;
		try {
			lst = JSON.parseArray(ent1.Record.toString(), CheckItemInspectE.class);
		} catch (Exception e) {
			lst = new ArrayList<CheckItemInspectE>();
		}
		// Appends rather than replaces, so items build up until Down_Save_Child stores and clears
		// them.
		lstItem.addAll(lst);

		return ent.Record;
	}

	@Override
	public ReturnCodeE Down_Save_Child(List<JSONObject> lstSource) {
		List<InspectPlanE> lst;
		try {
			lst = JSON.parseArray(lstSource.toString(), InspectPlanE.class);
		} catch (Exception e) {
			lst = new ArrayList<InspectPlanE>();
		}

		// Plans and every pending item are saved together; lstItem is cleared even when the save
		// fails, so the next batch never saves these items again.
		ReturnCodeE rc = bllOff.plan_Save(lst, lstItem);
		lstItem.clear();
		return rc;
	}

	@Override
	public void onDown_Progress_Child(String title, int ParentTaskIndex, int ParentTaskCommitSize, int ParentTaskTotal,
									  int ChildTaskIndex, int ChildTaskCommitSize, int ChildTaskTotal) {
		// A total of zero or less returns early, which also avoids dividing by zero below.
		if (ParentTaskTotal <= 0) {
			return;
		}
		StringBuilder strLoading = new StringBuilder();
		strLoading.append(title).append("，共").append(ParentTaskTotal).append("条").append("，已完成");
		// Example: index 3 with commit size 20 and total 50 gives 60, clamped to 50, so 100%;
		// index 1 gives 20*100/50 = 40%. Integer division truncates.
		int fetchSize = ParentTaskIndex * ParentTaskCommitSize;
		strLoading.append(((fetchSize > ParentTaskTotal ? ParentTaskTotal : fetchSize) * 100 / ParentTaskTotal)).append("%").append("\n下载计划，已完成");
		// The second line also divides by the parent total, using the child index and commit size.
		int fetchSize1 = ChildTaskIndex * ChildTaskCommitSize;
		strLoading.append(((fetchSize1 > ParentTaskTotal ? ParentTaskTotal : fetchSize1) * 100 / ParentTaskTotal)).append("%");
		showLoadingMessage(strLoading.toString(), false, false);
	}

	private void bind(boolean isNeedDownPlanCount) {

		// rc is shared by both summary queries; a failure shows a toast but binding goes on with
		// zeroed summaries.
		ReturnCodeE rc = new ReturnCodeE();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		InspectTaskE_Sum task = bllOff.task_GetSumInfo(f.format(TASKDATE), USER.getUserId(), rc);
		if (rc.Code <= 0) {
			toastShow("任务数据读取失败！原因：" + rc.Summary, 500);
		}
		if (task == null) {
			task = new InspectTaskE_Sum();
		}

		txvTaskUnCompCount.setText("" + task.UnCompCount);
		txvTaskCompCount.setText("" + task.CompCount);
		txvTaskDoingCount.setText("" + task.DoingCount);

		// When no local tasks exist for the day, the server is asked for its ID list only if the
		// flag is set; when tasks do exist, the download badge is hidden.
		if (task.TotalCount <= 0) {
			if (isNeedDownPlanCount) {
				BaseRequestBean Data = bllOn.task_GetIDList(USER.getUserId(), DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd HH:mm:ss"));
				mHttpTask.doRequest(Data);
			}
		} else {
			txvDownCount.setVisibility(View.GONE);
		}

		InspectPlanE_Sum plan = bllOff.plan_GetSumInfo(f.format(TASKDATE), USER.getUserId(), rc);
		if (rc.Code <= 0) {
			toastShow("任务数据读取失败！原因：" + rc.Summary, 500);
		}
		if (plan == null) {
			plan = new InspectPlanE_Sum();
		}
		txvEquipUnCompCount.setText("" + plan.UnCompCount);
		txvEquipReCheckCount.setText("" + plan.ReCheckCount);
		txvEquipBugCount.setText("" + plan.BugCount);

		prgBar.setMax(100);

		// The float percent is rounded half up, so 2 of 3 plans done gives 66.67, shown as 67%; a
		// TotalCount of 0 gives 0 instead of dividing by zero.
		int intNum1 = plan.TotalCount == 0 ? 0 : new BigDecimal((float) plan.CompCount * 100 / plan.TotalCount).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
		prgBar.setProgress(intNum1);
		prgBar.setText(intNum1 + "%");

		int upCount = bllOff.plan_GetUpCount(rc);
		if (upCount > 0) {
			txvUpCount.setVisibility(View.VISIBLE);
			// Counts above 99 display as "99".
			txvUpCount.setText(upCount > 99 ? "99" : "" + upCount);
		} else {
			txvUpCount.setVisibility(View.GONE);
		}

	}

	// 上传相关

	@SuppressWarnings("rawtypes")
	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		// Picks plans not yet uploaded (IsUpLoad=0) whose task belongs to the current user.
		GetListByQueryE qry = new GetListByQueryE();
		qry.Condition = " and a.IsUpLoad=0 and b.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId();
		return bllOff.EquipInspect_Upload(qry);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		// Cleared first so that later steps read only this batch's item response.
		lstItemS.clear();

		// 子表先上传，拿到返回的ClientID
		List<CheckItemInspectE_Save> lstItemSave = new ArrayList<CheckItemInspectE_Save>();
		// Every plan's lstCheck_Save entries go into a single item-save request, sent before the
		// plan save. Only the plan response is returned; the item response is kept in lstItemS.
		for (InspectPlanE_Save plan : (List<InspectPlanE_Save>) lstSave) {
			for (CheckItemInspectE_Save item : plan.lstCheck_Save) {
				lstItemSave.add(item);
			}
		}
		BaseRequestBean ent = bllOn.item_Save(lstItemSave);
		BaseResponseData data = mHttpTask.doSyncRequest(ent);
		lstItemS.add(data);

		ent = bllOn.plan_Save(lstSave);
		data = mHttpTask.doSyncRequest(ent);
		return data;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
		boolean childstate = true;
		String ID = "";
		// Any NWRespCode other than "000", "0000" or "00000" marks the child upload as failed;
		// ClientIDs are collected from every record in the stored responses.
		for (BaseResponseData data : lstItemS) {
			List<JSONObject> lstRes = data.Record;
			if (!(data.NWRespCode.equals("000") || data.NWRespCode.equals("0000") || data.NWRespCode.equals("00000"))) {
				childstate = false;
			}
			if (lstRes != null && lstRes.size() > 0) {
				for (int i = 0; i < lstRes.size(); i++) {
					ID += "," + lstRes.get(i).getInteger("ClientID");
				}
			}
		}


		List<PhotoE> lst = new ArrayList<PhotoE>();
		// Example: ClientIDs 12 and 15 build ",12,15", trimmed to "12,15", which selects photos of
		// file kind 10 or 11 not yet uploaded. With no IDs, rc is set to -1 only when a child
		// response failed; otherwise an empty list comes back and rc is left as it is.
		if (ID.length() > 1) {
			ID = ID.substring(1, ID.length());
			lst = bllFile.GetByQuery(" and ClientTableID in(" + ID + ") and FileKind in(10,11) and IsUpload=0 ", rc);
		} else {
			if (childstate == false) {
				rc.Code = -1;
				rc.Summary = "上传失败，请检查网络！";
			}
		}
		return lst;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		// Hands the uploaded plans and the stored item responses to the local store to record the
		// upload result.
		return bllOff.UploadCallback(lstSave, lstItemS);
	}

	@Override
	public void onUpload_Succ(String msg) {
		toastShow(msg, 500);
		// Rebinding refreshes the upload badge, which hides once no unsent plans remain.
		bind(false);
		dialogDismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The three checks are independent; each request code runs only its own branch.
		if ((requestCode == WIN_MODEL_REQUEST_QR) && (resultCode == Activity.RESULT_OK)) {
			doAfterScanQrCode(this, data, bllOff, TASKDATE);
		}

		if (requestCode == TITLECODE && resultCode != Activity.RESULT_CANCELED) {
			txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctName());
			bind(true);
		}

		if (requestCode == 66) {
			bind(true);
		}
	}

	/**
	 * 扫设备二维码后回调，按二维码中的设备ID打开设备房列表或巡检项列表
	 * 
	 * 二维码以"∝"分隔，至少4段，第一段为设备ID；有5段时第五段须为2
	 * 
	 * @param activity
	 * @param data
	 */
	public static void doAfterScanQrCode(Activity activity, Intent data, B_InspectTask_Sql bllOff, Date TASKDATE) {
		String mResult = data.getStringExtra("result");
		String[] mStrs = mResult.split("∝");
		if (mStrs.length < 4) {
			Toast.makeText(activity, "二维码格式不正确:" + mResult, Toast.LENGTH_SHORT).show();
			return;
		}
		long mEquipID = 0;
		try {
			// A non-numeric first segment, or a non-numeric fifth segment, throws and shows the
			// same format toast. For example "123∝a∝b∝c" gives ID 123, while "123∝a∝b∝c∝3" is
			// rejected.
			mEquipID = Long.valueOf(mStrs[0]);
			// 5段格式的二维码需校验类型
			if (mStrs.length == 5) {
				int operatorType = Integer.valueOf(mStrs[4]);
				if (operatorType != 2) {
					Toast.makeText(activity, "二维码格式不正确:" + mResult, Toast.LENGTH_SHORT).show();
					return;
				}
			}

		} catch (Exception e) {
			Toast.makeText(activity, "二维码格式不正确:" + mResult, Toast.LENGTH_SHORT).show();
			return;
		}
		// 查询以此设备为上级的巡检计划数
		String taskDate = DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd");
		GetListByQueryE qry = new GetListByQueryE();
		qry.Condition = " and Date(b.TaskDate)='" + taskDate + "' and b.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId()
				+ " and a.ParentID=" + mEquipID;
		int count = bllOff.plan_GetCountByQuery(qry, new ReturnCodeE());
		Intent intent = new Intent();
		// The branches differ in priority. When isYangGuangCheng is true, child plans (count > 0)
		// open the house list even if the scanned ID has its own plan. Otherwise the scanned ID's
		// own plan wins, and the house list opens only when there is no plan but child plans
		// exist.
		if (GlobalApplication.getInstance().isYangGuangCheng(activity)) {
			InspectPlanE equipPlan = bllOff.plan_GetByEquipID(mEquipID, new ReturnCodeE());
			if (count > 0) {
				intent.setClass(activity, EquipInspectEquipHouseList.class);
				intent.putExtra("EquipHouseID", mEquipID);
				intent.putExtra("TASKDATE", taskDate);
				activity.startActivityForResult(intent, WIN_MODEL_REQUEST_In);

			} else if (equipPlan == null) {
				Toast.makeText(activity, "你尚未下载巡检任务或此设备暂不需巡检！", Toast.LENGTH_SHORT).show();
			} else {
				// The item list gets the plan's code, name and OperationType, so it needs the plan
				// found by plan_GetByEquipID.
				intent.setClass(activity, EquipInspectItemList.class);
				intent.putExtra("EquipID", mEquipID);
				intent.putExtra("EquipCode", equipPlan.EquipCode);
				intent.putExtra("EquipName", equipPlan.EquipName);
				intent.putExtra("TASKDATE", taskDate);
				// 设置此巡检内容的巡检方式
				intent.putExtra("OperationType", equipPlan.OperationType);
				activity.startActivityForResult(intent, WIN_MODEL_REQUEST_In);

			}
		} else {
			InspectPlanE equipPlan = bllOff.plan_GetByEquipID(mEquipID, new ReturnCodeE());
			if (equipPlan == null) {
				if (count > 0) {
					intent.setClass(activity, EquipInspectEquipHouseList.class);
					intent.putExtra("EquipHouseID", mEquipID);
					intent.putExtra("TASKDATE", taskDate);
					activity.startActivityForResult(intent, WIN_MODEL_REQUEST_In);

				} else {
					Toast.makeText(activity, "你尚未下载巡检任务或此设备暂不需巡检！", Toast.LENGTH_SHORT).show();
				}
			} else {
				intent.setClass(activity, EquipInspectItemList.class);
				intent.putExtra("EquipID", mEquipID);
				intent.putExtra("EquipCode", equipPlan.EquipCode);
				intent.putExtra("EquipName", equipPlan.EquipName);
				intent.putExtra("TASKDATE", taskDate);
				// 设置此巡检内容的巡检方式
				intent.putExtra("OperationType", equipPlan.OperationType);
				activity.startActivityForResult(intent, WIN_MODEL_REQUEST_In);

			}
		}
	}

}
