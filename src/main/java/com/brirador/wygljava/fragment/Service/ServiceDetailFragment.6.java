package com.brirador.wygljava.fragment.Service;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.brirador.wygljava.views.basic_views.SlideShowView2;
import java.util.ArrayList;
import java.util.List;

public class ServiceDetailFragment extends BaseFragmentUpload  implements ServiceUpgradePopWindow.UpgradeImplements {
	
	/** 服务单ID */
	private long ServiceID;
	/** 服务单详情 */
	public ServiceDetailE sdE;
	private ReturnCodeE rc;
	private B_Service bllOn;
	/** 环节列表 */
	private List<ServiceStepNowE> lstSsnE;
	private ServiceStepNowE ssnE;
	
	/** 是否联网 */
	private boolean isOnLine;
	
	public void onHttpFailure(BaseResponseData data, String methodName) {
		super.onHttpFailure(data, methodName);
		dialogDismiss();
		setActionEnable(true);
	}
	@Override
	public void onHttpFinish() {
		//延迟关闭加载框
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialogDismiss();
			}
		}, 800);
	}
	

	/** 保存数据 */
	public List Upload_GetList(ReturnCodeE rc) {
		List<ServiceDetailE> lst = new ArrayList<ServiceDetailE>();
		//赋值缺省值
		sdE.ServiceID = ServiceID;
		// Needs ssnE to be set; the step and ActionId come from the step picked in setAction.
		sdE.CurrStepID = ssnE.StepID;
		sdE.ActionId = ssnE.ActionId;//填写触发的ActionID
		lst.add(sdE);
		return lst;
	}
	/** 提交数据 */
	public BaseResponseData Upload_Do(List lst) {
		BaseRequestBean requestBean = bllOn.addService(lst);
		return mHttpTask.doSyncRequest(requestBean);
	}
	/** 提交文件 */
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
		List<PhotoE> lstPhoto = new ArrayList<PhotoE>();
		return lstPhoto;
	}

	@Override
	public void onUpload_Succ(String flag) {
		//OK
		dialogDismiss();

		// ActionFlag 0 removes the cached record; any other value keeps it with IsEdit set to 0.
		if (sdE.ActionFlag == 0) {
			//删除缓存中的服务单
			deleteServiceCache();
		} else {
			//修改为非编辑中
			sdE.IsEdit = 0;
			rc = activity.bllOff.updateServiceDetail(sdE, rc);
		}
		
		android.app.AlertDialog.Builder d = new android.app.AlertDialog.Builder(activity);
		d.setTitle("提醒");
		// Reads the shared static UploadTask.responseData. The first record's Message is shown
		// when present, otherwise a generic success text.
		List returnmsg = UploadTask.responseData.Record;
		if (returnmsg != null && !returnmsg.isEmpty() && ((JSONObject) returnmsg.get(0)).get("Message") != null) {
			d.setMessage(((JSONObject) returnmsg.get(0)).get("Message").toString());
		} else {
			d.setMessage("操作成功");
		}
		d.setCancelable(false);
		d.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {
						//动作结束返回
						if (sdE.ActionFlag == 1) {
							return;
						} else {
							activity.setResult(activity.RESULT_OK);
							activity.finish();
						}
					}
				});
		d.show();
	}
	
	@Override
	public void onUpload_Err(String error) {
		//FAIL
		dialogDismiss();
		try {
			showConfirmDialog("提醒", error, "确定", null, true, new BaseFragment.OnDialogListener() {
				public void confirm() {
					//服务单刷新---错误码：-201
					if (UploadTask.responseData != null && UploadTask.responseData.NWRespCode.equals("-201")) {							
						deleteServiceCache();
						
						//重新获取服务单
						Intent intentDetail = new Intent(activity,ServiceDetail.class);
						intentDetail.putExtra("ServiceID", ServiceID);
						startActivity(intentDetail);
						activity.finish();
					}
				}

				@Override
				public void cancel() {

				}
			});
		} catch (WindowManager.BadTokenException badTokenException) {
			badTokenException.printStackTrace();
		}
	}

	private ImageView imvServiceState;
	private TextView txvAction;
	private TextView txvContent;

	private TextView txvContactPhone;
	private TextView txvCustomerClass;
	private TextView txvReceptionDate;
	private TextView txvAppointDate;
	private LinearLayout lnlAppointDate;
	private TextView txvLevel,txvDelay;
	private SlideShowView2 image_pager;

	private ViewGroup lnlStep1,
			lnlStep9,
			lnlStep15,
			lnlStep1617,
			lnlStep18,
			lnlStep20, 
			lnlStep21,
			lnlStep22,
			lnlStep23, 
			lnlStep25,
			lnlStep26;

	private LinearLayout lnlUpgradeTimes;
	private LinearLayout lnlToolBar;
	private LinearLayout lnlReceiveOrder;
	private LinearLayout lnlLocalStore;
	private TextView txvUpgradeTimes;
	//报事内容
	private TextView txvTitle;
	//记录
	private RelativeLayout rlRecord;
	//媒体记录集合
	private List<PhotoE> mRecordList;

	//是否禁止反馈功能
	private boolean isDisableFeedback;
	private TextView txvHouseHolder;

	private TextView txvContactDetail;
	private TextView txvCustomerRoomName;
	
	ServiceDetail activity;
	
	/** 加载详情界面 **/
	private void bindDetail() {
		// 售后服务回访状态
		activity.getServiceFollowFragment().setFollowVisible(sdE.ServiceState);
		
		//离线或编辑中的单据，加载本地附件
		if (!isOnLine || activity.bllOff.isEdit(ServiceID)) {
			//获取离线数据
			getLocalPhoto(sdE.ReportPhotoList, (short) 50);
			getLocalPhoto(sdE.PhotoAnnexList, (short) 55);
			getLocalPhoto(sdE.DealPhotoList, (short) 60);
			getLocalPhoto(sdE.ConfirmationFormList, (short) 666);
			getLocalPhoto(sdE.AcceptancePhotoList, (short) 51);
			getLocalPhoto(sdE.ThirdUnitPhotoList, (short) 667);
		}

		//报事图片加载
		if (sdE.ReportPhotoList != null && sdE.ReportPhotoList.size() > 0){

			List<PhotoE> photos = new ArrayList<>();
			List<PhotoE> photoExts = new ArrayList<>();
			for (PhotoE photoE :sdE.ReportPhotoList) {
				// The extension check ignores case, so "a.jpeg" goes to the slideshow and "v.mp4"
				// goes to mRecordList, which shows rlRecord.
				String extension = photoE.FileName.toUpperCase();//拓展名
				if (extension.endsWith(".JPG")||extension.endsWith(".JPEG") || extension.endsWith(".PNG") || extension.endsWith(".BMP") || extension.endsWith(".WEBP")|| extension.endsWith(".GIF")){
					photos.add(photoE);
				}else {
					photoExts.add(photoE);
				}
			}
			if (!photos.isEmpty()){
				image_pager.setVisibility(View.VISIBLE);
				image_pager.init(activity, photos,ServiceID, isOnLine);
			}
			if (rlRecord !=null)
			rlRecord.setVisibility(photoExts.isEmpty()?View.GONE:View.VISIBLE);
				// mRecordList is assigned whether or not rlRecord exists.
				mRecordList = photoExts;
			}

		//标题
		txvTitle.setText("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? sdE.TypeName : sdE.Title);
		//服务级别
		txvLevel.setText(sdE.LevelName);
		// The level badge shows only for ServiceLevel above 2.
		txvLevel.setVisibility(sdE.ServiceLevel > 2 ? View.VISIBLE : View.GONE);
		//延误
		txvDelay.setVisibility(sdE.IsDelay != 0 ? View.VISIBLE : View.GONE);
		//房产
		txvCustomerRoomName.setText(sdE.CustomerRoomName);
		txvHouseHolder.setVisibility(sdE.IsHouseHolder == 0 ? View.VISIBLE : View.GONE);
		//联系人电话
		txvContactPhone.setText(sdE.ContactName + " - " + sdE.ContactPhone);
		if (sdE.ContactName == null || sdE.ContactName.isEmpty())
			txvContactPhone.setText("" + sdE.ContactPhone);
		if (sdE.ContactPhone == null || sdE.ContactPhone.isEmpty())
			txvContactPhone.setText("" + sdE.ContactName);
		//客户分类
		txvCustomerClass.setText(sdE.CustomerClassName);
		//业主分类为空不显示
		txvCustomerClass.setVisibility(TextUtils.isEmpty(sdE.CustomerClassName)?View.GONE:View.VISIBLE);
		//提交日期
		bindNormalDateTime(txvReceptionDate, sdE.ReceptionDate);

		//显示处理时限
        if (sdE.ConsentDay>0){
			// Appends a bold red time limit to the formatted reception date and renders it as
			// HTML. ConsentDay 3 gives "(处理时限 3 天)".
			StringBuffer dates=new StringBuffer(txvReceptionDate.getText().toString().trim())
					.append("  ")
					.append("<b> <font color=\"#FF0000\">(处理时限 ")
					.append(sdE.ConsentDay)
					.append(" 天)</font></b>");
			txvReceptionDate.setText(Html.fromHtml(dates.toString()));
		}

		// 预约日期 为空隐藏
		bindNormalDateTime(txvAppointDate, sdE.AppointDate);
		// The appointment row is hidden when bindNormalDateTime leaves the text empty.
		lnlAppointDate.setVisibility(txvAppointDate.getText().toString().isEmpty()?View.GONE:View.VISIBLE);
		//服务内容
		txvContent.setText(sdE.Content);
		if (sdE.ServiceKind == 0) {
			// 客服电话
			txvContactDetail.setVisibility(0);
		}
		// 升级次数
		if (sdE.UpgradeTimes > 0) {
			lnlUpgradeTimes.setVisibility(View.VISIBLE);
			txvUpgradeTimes.setText("第" + sdE.UpgradeTimes + "次升级，查看原流程");
		}
		// 服务状态
		switch (sdE.ServiceStateName) {
		case "处理中":
			imvServiceState.setImageResource(R.drawable.service_statename_3);
			break;
		case "已完成":
			imvServiceState.setImageResource(R.drawable.service_statename_4);
			break;
		case "待回访":
			imvServiceState.setImageResource(R.drawable.service_statename_7);
			break;
		case "已升级":
			imvServiceState.setImageResource(R.drawable.service_statename_8);
			break;
		case "待提交":
			imvServiceState.setImageResource(R.drawable.service_statename_1);
			break;
		case "已接收":
			imvServiceState.setImageResource(R.drawable.service_statename_6);
			break;
		case "已作废":
			imvServiceState.setImageResource(R.drawable.service_statename_5);
			break;
		case "未接收":
			imvServiceState.setImageResource(R.drawable.service_statename_2);
			break;
		default:
			imvServiceState.setImageDrawable(null);
			break;
		}

		// Must run after the household and contact views are set above. A record without a
		// customer (ID of 0 or less) hides both, whatever was set earlier.
		if (sdE.CustomerID <= 0){
			txvHouseHolder.setVisibility(View.GONE);
			txvContactDetail.setVisibility(View.GONE);
		}

		//禁止反馈功能
		isDisableFeedback = (("9".equals(sdE.Sources)||"8".equals(sdE.Sources))
				&& LocalStoreSingleton.getInstance().getAppSettingByIndex(33) == 1);
	}

	/**
	 * 加载环节
	 */
	private void bindStep() {
		//设置接收按钮动作
		setAction();
		setStepView(true);
		setStepView(false);
		setToolBar();

		// Caching runs only online and is skipped for records being edited.
		if (isOnLine && !activity.bllOff.isEdit(ServiceID)) {
			//缓存数据
			runLoadStorageData(sdE.ServicesID);
		}
	}

	/**
	 * 设置底部导航条
	 */
	private void setToolBar() {
		// Offline, only reason -103 changes the view, showing the local store bar.
		if (!isOnLine) {
			//离线操作，进行接单检查
			if (ssnE.IsCanAccept != 1) {
				switch (ssnE.CanNotAcceptReason) {
				case -103:
					lnlLocalStore.setVisibility(0);
					break;
				}
			}
		} else {
			// While the order can still be accepted, every step section is disabled and only the
			// receive button shows.
			if (ssnE.IsCanAccept == 1) {
				//接单按钮显示
				lnlReceiveOrder.setVisibility(0);
				//禁用各环节操作
				traversalView(lnlStep18, false);
				traversalView(lnlStep25, false);
				traversalView(lnlStep26, false);
				traversalView(lnlStep21, false);
				traversalView(lnlStep23, false);
				traversalView(lnlStep1, false);
				traversalView(lnlStep15, false);
				traversalView(lnlStep1617, false);
				traversalView(lnlStep22, false);
				traversalView(lnlStep20, false);
				traversalView(lnlStep9, false);

			} else {
				switch (ssnE.CanNotAcceptReason) {
				case -106:
					// Reason -106 starts acceptance without user input.
					runRunnableAccept();
					break;
				case -103:
					lnlToolBar.setVisibility(0);
					break;
				case -108:
					toastShow("请完成未处理工单后再接单", 0);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 设置导航条动作
	 */
	private void setAction() {
		// With no steps, ssnE and the action label keep whatever they held before.
		if (lstSsnE == null || lstSsnE.isEmpty())
			return;

		// Every comma-separated ID overwrites ssnE, so the last ID in the list decides the action.
		// For "18,20", ssnE ends as the first step.
		String[] string = lstSsnE.get(0).InterfaceID.split(",");
		for (String str : string) {
			switch (str) {
				case "20":
					ssnE = lstSsnE.get(0);
					break;
				case "18":
					ssnE = getDynamicAction("21", sdE.MaterialsAmount > 0);
					break;
				case "21":
					ssnE = getDynamicAction("23", sdE.MaterialsAmount > 500);
					break;
				case "22":
				default:
					ssnE = lstSsnE.get(0);
					break;
			}
		}
		txvAction.setText(ssnE.ActionName);
	}

	/**
	 * Matches STEP against JumpInterfaceID as a substring, so "21" also matches "121" or "210".
	 * This is only called from setAction, where lstSsnE is non-empty.
	 */
	private ServiceStepNowE getDynamicAction(String STEP, boolean isGetStep) {
		ServiceStepNowE yes = null, no = null;
		if (STEP != null) {
			for (ServiceStepNowE nowE : lstSsnE) {
				if (nowE.JumpInterfaceID == null)
					continue;
				if (nowE.JumpInterfaceID.contains(STEP)) {
					if (nowE.JumpInterfaceID.contains(STEP)) {
						yes = nowE;
					} else
						no = nowE;
				}
			}
		}
		// Falls back to the first step in lstSsnE when the chosen candidate is null.
		return (isGetStep ? (yes != null ? yes : lstSsnE.get(0)) : (no != null ? no : lstSsnE.get(0)));
	}

}
