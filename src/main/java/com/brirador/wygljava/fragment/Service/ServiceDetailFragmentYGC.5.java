package com.brirador.wygljava.fragment.Service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceGetType;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.data.entity.service.ServiceWXE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.fragment.BaseFragmentUpload;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Service detail screen for the YGC flow; it loads the detail, dictionaries and current step, and
 * uploads either the step action or the archive evaluation, depending on isYGCBackResult.
 */
public class ServiceDetailFragmentYGC extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {

	private TextView txvArriveDate;

	// 工具栏
	private LinearLayout lnlToolBar, lnlReceiveOrder, lnlCancel;
	// 快捷菜单 --- 归档评价
	RadioGroup rgCheckStatus, rgResponse, rgInDoor, rgOnTimeRepair, rgClear, rgCheckResult;
	EditText etCheckResult;

	private ServiceDetail activity;
	private long ServiceID; // 服务ID
	public ServiceDetailE sdE; // 服务单详细信息实体类
	private ServiceE sE; //当前服务请求实体类
	private ServiceStepNowE ssnE; // 当前步骤实体类
	public ServiceWXE serviceWXE;

	private LinearLayout lnlStep1_mode1, lnlStep1_mode2;

	private List<DataDicE> lstDdE; // 数据参数字典
	private List<ServiceStepNowE> lstSsnE; // 当前步骤列表数据

	private ReturnCodeE rc;
	private B_Service bllOn; // 后台，联网存数据
	private boolean isOnLine; // 是否在线

	private FileTask fileTask;
	private B_Photo_Sql bPhotoSql;

	private boolean isJD = false; // 是否接单操作

	private long mReclassifiedId;// 重新筛单的类型
	private int IsCanTransfer;
	private int IsCanBackTo;
	private int IsCanCancel;
	private ImageView imvServiceState;

	private boolean isYGCBackResult;

	/**
	 * 2、获取当前步骤
	 */
	public void runRunnableStepNow() {
		// Offline, nothing is requested; the screen keeps the cached data.
		if (!isOnLine) { // 离线不请求数据
			return;
		}

		showLoadingMessage();
		BaseRequestBean brb = new BaseRequestBean();
		B_Service service = new B_Service();
		brb.t = service;
		brb.Data = service.getServiceStepNow(ServiceID);
		mHttpTask.doRequest(brb);
	}

	/**
	 * 接单
	 */
	public void runRunnableAccept() {
		showLoadingMessage();
		BaseRequestBean brb = new BaseRequestBean();
		B_Service service = new B_Service();
		brb.t = service;
		brb.Data = service.serviceAccept(ServiceID);
		mHttpTask.doRequest(brb);
	}

	@Override
	public void runRunnableUpgrade(int UpgradeType) {
		sdE.UpgradeType = UpgradeType;
		sdE.UpgradeServiceTypeID = 0L;
		// Upgrades skip type selection for style "8" or any type other than 2. Otherwise the new
		// type comes back through request code 17, and UpgradeServiceTypeID stays 0 until then.
		if (sdE.StyleID.equals("8") || UpgradeType != 2) {
			doUpload();
			return;
		}

		Intent intent = new Intent(activity, ServiceGetType.class);
		intent.putExtra("StyleID", "8");
		startActivityForResult(intent, 17);
	}

	/**
	 * 跟进
	 */
	private void runRunnableAuthority() {
		if (!isOnLine) { // 不在线不请求数据
			return;
		}

		showLoadingMessage();
		BaseRequestBean brb = new BaseRequestBean();
		B_Service service = new B_Service();
		brb.t = service;
		brb.Data = service.getServiceAuthority();
		mHttpTask.doRequest(brb);
	}

	/**
	 * 获取列表中的单条信息，重新筛单
	 */
	private void runRunnableListItem(String ServicesID) {
		showLoadingMessage();
		ServiceE sE = new ServiceE();
		ServiceE.GetServiceList GSL = sE.new GetServiceList();
		// Page size 1, index 0, filtered by ServicesID, fetches just this one service for
		// re-sorting.
		GSL.PageSize = 1;
		GSL.PageIndex = 0;
		GSL.HouseID = LocalStoreSingleton.getInstance().getPrecinctID();
		GSL.QueryType = 1;
		GSL.ServicesID = ServicesID;
		BaseRequestBean brb = bllOn.getServiceList(GSL);
		mHttpTask.doRequest(brb);
	}

	/**
	 * 阅读通知
	 */
	private void runRunnableSetReaded(int PushMsgID) {
		BaseRequestBean brb = new BaseRequestBean();
		brb.t = new BMessageCenter();
		brb.Data = ((BMessageCenter) brb.t).setMessageReaded(activity, PushMsgID);
		mHttpTask.doRequest(brb);
	}


	// 联网回调
	@Override
	public void onHttpSuccess(BaseResponseData brd, String appCode) {
		super.onHttpSuccess(brd, appCode);
		// Only "-999" and "0000" set rc; any other response code leaves rc as the previous
		// response left it.
		if (brd.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = brd.NWErrMsg;
		} else if (brd.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = brd.NWErrMsg;
		}
		// A non-positive code stops all handling after showing the summary.
		if (rc.Code <= 0) {
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
			return;
		}
		if (appCode.equals("602014")) {
			runRunnableParamType("3015");
			runRunnableParamType("60203010");
			if (brd.Record == null || brd.records == null) {
				toastShow("详细信息为空", Toast.LENGTH_SHORT);
			} else {
				JSONObject job = (JSONObject) brd.Record.get(0);
				sdE = JSON.parseObject(job.toJSONString(), ServiceDetailE.class);

				// A DistributeDate in the future is replaced by the current time, so the screen
				// never shows a distribution later than now.
				Date nowDate = DataUtils.getDate(sdE.DistributeDate);

				if (nowDate.getTime() > new Date().getTime()) {
					sdE.DistributeDate  =  DataUtils.getFormatTimestamp(new Date().getTime());
				}

				sdE.ReportPhotoList = initPhoto(sdE.ReportPhotoList);
				sdE.PhotoAnnexList = initPhoto(sdE.PhotoAnnexList);
				sdE.DealPhotoList = initPhoto(sdE.DealPhotoList);
				sdE.ConfirmationFormList = initPhoto(sdE.ConfirmationFormList);
				sdE.AcceptancePhotoList = initPhoto(sdE.AcceptancePhotoList);
				sdE.ThirdUnitPhotoList = initPhoto(sdE.ThirdUnitPhotoList);

				bindDetail();

				// The step request waits until sdE is parsed, because the 602005 handler reads
				// sdE.Sources.
				runRunnableStepNow();
			}
		} else if (appCode.equals("9904")) { // 数据字典
			if (brd.Record == null || brd.records == null) {
				return;
			}

			for (int i = 0; i < brd.Record.size(); i++) {
				JSONObject job = (JSONObject) brd.Record.get(i);
				DataDicE dde = JSON.parseObject(job.toJSONString(), DataDicE.class);
				lstDdE.add(dde);

				// Service mode "0" (retail) switches to the second step-1 layout and lets the
				// arrive date be edited.
				if (dde.ParamTypeID.equals("60203010")) { // 服务模式
					if (dde.ParamValue.equals("0")) { // 零售模式
						lnlStep1_mode1.setVisibility(View.GONE);
						lnlStep1_mode2.setVisibility(View.VISIBLE);
						txvArriveDate.setEnabled(true);
					}
				}
			}
		} else if (appCode.equals("602016")) { // 服务是否可换派 是否可退单
			if (brd.Record == null || brd.records == null) {
				return;
			}
			//1：服务是否可换派 2:是否可退单
			IsCanTransfer = ((JSONObject) brd.Record.get(0)).getIntValue("IsCanTransfer");
			IsCanBackTo = ((JSONObject) brd.Record.get(0)).getIntValue("IsCanBackTo");
			IsCanCancel = ((JSONObject) brd.Record.get(0)).getIntValue("IsCanCancel");
			// getIntValue yields 0 for a missing key, so an absent IsCanCancel also hides cancel.
			if (IsCanCancel == 0) {
				lnlCancel.setVisibility(View.GONE);
			}
		} else if (appCode.equals("602005")) { // 服务当前步骤
			if (brd.Record == null || brd.records == null) {
				toastShow("获取当前步骤失败", Toast.LENGTH_SHORT);
				return;
			}
			for (int i = 0; i < brd.Record.size(); i++) {
				JSONObject job = (JSONObject) brd.Record.get(i);
				ServiceStepNowE ssnE = JSON.parseObject(job.toJSONString(), ServiceStepNowE.class);
				lstSsnE.add(ssnE);
			}

			//物联呼叫器或者工单来源绑定前需要获取回访结果
			if (("9".equals(sdE.Sources) || "8".equals(sdE.Sources)) && "197".equals(LocalStoreSingleton.getInstance().getCompanyID())
					&& ((lstSsnE.get(0).InterfaceID.contains("9") || lstSsnE.get(0).PreInterfaceID.contains("9")) || (lstSsnE.get(0).InterfaceID.contains("8") || lstSsnE.get(0).PreInterfaceID.contains("8")))
					) {
				runRunnableGetWXEvaluate();
			} else {
				bindStep();
			}

		} else if (appCode.equals("252003")) { // 物业回访结果
			// An empty or missing evaluation still binds the step, just without the WX fields.
			if (brd.Record == null || brd.records == null || brd.Record.size() == 0) {
				bindStep();
				return;
			}
			serviceWXE = JSON.parseObject(((JSONObject) brd.Record.get(0)).toJSONString(), ServiceWXE.class);
			sdE.CustomerIdeaWX = serviceWXE.CustomerIdea;
			sdE.SatisfactionWX = serviceWXE.Satisfaction;
			bindStep();
		} else if (appCode.equals("602006")) { // 接单
			if (brd.Record == null || brd.records == null) {
				toastShow("接单失败", Toast.LENGTH_SHORT);
				return;
			} else {
				// A Code of 0 or more counts as accepted. Every step is then marked not acceptable
				// (reason -103) and saved offline, so the accept button stays hidden on reload.
				if ((Integer) ((JSONObject) brd.Record.get(0)).get("Code") >= 0) {
					for (ServiceStepNowE ssnE : lstSsnE) {
						ssnE.IsCanAccept = 0;
						ssnE.CanNotAcceptReason = -103;
					}
					activity.bllOff.updateServiceStepNow(lstSsnE, rc);
					lnlReceiveOrder.setVisibility(View.GONE);
					lnlToolBar.setVisibility(View.VISIBLE);

					imvServiceState.setImageResource(R.drawable.service_statename_6);
					activity.refreshServiceProgress();
					setStepView(false);
					toastShow("接单成功", Toast.LENGTH_SHORT);
				} else {
					toastShow((String) ((JSONObject) brd.Record.get(0)).get("Summary"), Toast.LENGTH_SHORT);
				}
				// The result is set and isJD is set whether or not the accept succeeded.
				activity.setResult(Activity.RESULT_OK);
				isJD = true;
			}

		} else if (appCode.equals("2519")) { // 重新筛单 --- 获取服务单列表
			if (brd.Record == null || brd.records == null) {
				return;
			}
			sE = JSON.parseObject(((JSONObject) brd.Record.get(0)).toJSONString(), ServiceE.class);
			activity.bllOff.saveService(sdE, lstSsnE, lstDdE, sE, null, rc);

			// 存图片
			savePhoto(bPhotoSql, fileTask, ServiceID, sdE, true, null);

			// -2 is reported only if no accept happened on this screen; an accept keeps RESULT_OK.
			if (!isJD) {
				activity.setResult(-2);
			}
		} else if (appCode.equals("9992")) { // 操作前，获取权限
			if (((B_Service) brd.record).IsDone == 1) {
				doAction();
			} else {
				toastShow("跟进未完成,不能提交", Toast.LENGTH_SHORT);
			}
			// Actions are re-enabled on both outcomes so the user can retry.
			setActionEnable(true);
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData brd, String appCode) {
		super.onHttpFailure(brd, appCode);
		dialogDismiss();
		setActionEnable(true);
	}

	@Override
	public void onHttpFinish() {
		// The loading dialog is closed 800 ms late so it does not flicker between chained
		// requests.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialogDismiss();
			}
		}, 800);
	}

	// 获取要上传的数据
	@Override
	public List Upload_GetList(ReturnCodeE rc){
		// The branch here must match the one in Upload_Do; both read isYGCBackResult, so the flag
		// must not change between the two calls.
		if (!isYGCBackResult) {
			List lstSave = new ArrayList();
			sdE.ServiceID = ServiceID;
			sdE.CurrStepID = ssnE.StepID;
			sdE.ActionId = ssnE.ActionId;
			sdE.MultiServiceTypeID = mReclassifiedId + "";
			lstSave.add(sdE);
			return lstSave;
		} else {
			List lstSave = new ArrayList();
			Map modelServiceEvaluate = new HashMap();
			// An unchecked radio group adds no key to the map.
			switch (rgCheckStatus.getCheckedRadioButtonId()) {
				case R.id.rb_check_status_success:
					modelServiceEvaluate.put("FeedBackStatus", 1);
					break;
				case R.id.rb_check_status_failed:
					modelServiceEvaluate.put("FeedBackStatus", 2);
					break;
				case R.id.rb_check_status_not:
					modelServiceEvaluate.put("FeedBackStatus", 3);
					break;
				default:
					break;
			}
			switch (rgResponse.getCheckedRadioButtonId()) {
				case R.id.rb_response_true:
					modelServiceEvaluate.put("IsResponsedIn30m", 1);
					break;
				case R.id.rb_response_false:
					modelServiceEvaluate.put("IsResponsedIn30m", 0);
					break;
				default:
					break;
			}
			switch (rgInDoor.getCheckedRadioButtonId()) {
				case R.id.rb_in_door_true:
					modelServiceEvaluate.put("IsVisitedIn2h", 1);
					break;
				case R.id.rb_in_door_false:
					modelServiceEvaluate.put("IsVisitedIn2h", 0);
					break;
				default:
					break;
			}
			switch (rgOnTimeRepair.getCheckedRadioButtonId()) {
				case R.id.rb_on_time_repair_true:
					modelServiceEvaluate.put("IsVisitedOnTime", 1);
					break;
				case R.id.rb_on_time_repair_false:
					modelServiceEvaluate.put("IsVisitedOnTime", 0);
					break;
				default:
					break;
			}
			switch (rgClear.getCheckedRadioButtonId()) {
				case R.id.rb_clear_true:
					modelServiceEvaluate.put("IsCleaned", 1);
					break;
				case R.id.rb_clear_false:
					modelServiceEvaluate.put("IsCleaned", 0);
					break;
				default:
					break;
			}
			// 0 marks the evaluation as entered by hand.
			modelServiceEvaluate.put("IsAuto", 0);
			// The five satisfaction buttons map to 5 (very satisfied) down to 1 (very
			// dissatisfied).
			switch (rgCheckResult.getCheckedRadioButtonId()) {
				case R.id.rb_check_result_very_satisfied:
					modelServiceEvaluate.put("Satisfaction", 5);
					break;
				case R.id.rb_check_result_satisfied:
					modelServiceEvaluate.put("Satisfaction", 4);
					break;
				case R.id.rb_check_result_general:
					modelServiceEvaluate.put("Satisfaction", 3);
					break;
				case R.id.rb_check_result_not_satisfied:
					modelServiceEvaluate.put("Satisfaction", 2);
					break;
				case R.id.rb_check_result_very_not_satisfied:
					modelServiceEvaluate.put("Satisfaction", 1);
					break;
				default:
					break;
			}
			modelServiceEvaluate.put("CustomerIdea", etCheckResult.getText().toString().trim());
			// ServiceID is sent as a string, e.g. 1024 becomes "1024".
			modelServiceEvaluate.put("ServiceID", ServiceID + "");
			lstSave.add(modelServiceEvaluate);
			return lstSave;
		}
	}

	// lst就是Upload_GetList返回来的东西
	@Override
	public BaseResponseData Upload_Do(List lst) {
		BaseRequestBean brb = null;
		if(isYGCBackResult) {
			brb = bllOn.addServiceYGC((Map) lst.get(0));
		} else {
			brb = bllOn.addService(lst);
		}
		return mHttpTask.doSyncRequest(brb);
	}

	// 获取要上传的图片
	@Override
	public List<PhotoE> Upload_GetFileList(List lst, int FILE_KIND, ReturnCodeE rc) {
		ArrayList<PhotoE> arrays = new ArrayList<PhotoE>();
		String InterfaceID = ssnE.InterfaceID;
		// InterfaceID is a comma list such as "1,22". Each token is matched exactly, and the photo
		// lists of every matching token are collected.
		String[] InterfaceArray = InterfaceID.split(",");
		for (String string : InterfaceArray) {
			if (string.equals("1")) {
				// 上报图片 或 跟进 。 现场图片
				getPhotoUpload(arrays, sdE.PhotoAnnexList);
				// 完成图片
				getPhotoUpload(arrays, sdE.DealPhotoList);
				getPhotoUpload(arrays, sdE.ConfirmationFormList);
			} else if (string.equals("22")) {
				getPhotoUpload(arrays, sdE.AcceptancePhotoList);
			} else if (string.equals("25")) {
				// Third-unit photos are sent only when ThirdUnit is 1.
				if (sdE.ThirdUnit == 1) {
					getPhotoUpload(arrays, sdE.ThirdUnitPhotoList);
				}
			}
		}

		return arrays;
	}

	// 上传成功后回调
	@Override
	public void onUpload_Succ(String ServiceTypeName) {
		dialogDismiss();

		// ActionFlag 0 ends the service locally, so its cache is deleted. Otherwise the detail is
		// kept with IsEdit cleared.
		if (sdE.ActionFlag == 0) {
			// 删除缓存的详细数据
			deleteServiceCache();
		} else {
			sdE.IsEdit = 0;
			rc = activity.bllOff.updateServiceDetail(sdE,rc);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提醒");
		builder.setMessage(ssnE.ActionName + "成功");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With ActionFlag 1 the user stays on this screen after confirming.
				if (sdE.ActionFlag == 1) {
					return;
				}
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		});
		builder.show();
	}

	// 上传失败后回调
	@Override
	public void onUpload_Err(String msg) {
		dialogDismiss();
		try {
			showConfirmDialog("提醒", msg, "确定", null, true, new BaseFragment.OnDialogListener() {
				@Override
				public void confirm() {
					// On "-201" the cache is dropped and the detail is reopened from scratch.
					if (UploadTask.responseData != null && UploadTask.responseData.NWRespCode.equals("-201")) {
						deleteServiceCache();
						Intent intent = new Intent(activity, ServiceDetail.class);
						intent.putExtra("ServiceID", ServiceID);
						startActivity(intent);
						activity.finish();
					}
				}

				@Override
				public void cancel() {

				}
			});
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}


}
