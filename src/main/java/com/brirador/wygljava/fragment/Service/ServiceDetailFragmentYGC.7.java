package com.brirador.wygljava.fragment.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceChooseUser;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.data.entity.service.ServiceWXE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.BaseFragmentUpload;

public class ServiceDetailFragmentYGC extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {
	/**
	 * Indexed by IsBuildReason minus 1, so the order of these entries must match the stored codes
	 * 1 to 3.
	 */
	public static final String[] arrBuildReason = {"物业", "第三方", "业主"};

	public ServiceDetailE sdE;
	private ServiceStepNowE ssnE;
	public ServiceWXE serviceWXE;

	private long ServiceID;

	private int FILE_KIND;
	private boolean isDisableFeedback;

	private ServiceDetail activity;
	private boolean isHd;


	private EditText edtWorkHour;
	private EditText edtSpotCircs1;
	private EditText edtContactUnitName;
	private EditText edtContactFeedBackDetail;
	private ToggleButton tgbThirdUnit;
	private LinearLayout lnlThird;
	private EditText edtThirdContactUnitName;
	private EditText edtThirdContactFeedBackDetail;
	private ImageView imvThirdUnitPhoto;
	private TextView txvThirdUnitPhoto;
	private EditText edtMaterialsAmount;
	private EditText edtDispatchingRemark;
	private EditText edtCheckRemark;
	private EditText edtAcceptanceRemark;
	private ToggleButton tglAcceptanceResult;
	private EditText edtReviewRemark;
	private ToggleButton tgbSiteSurvey;
	private EditText edtSiteFeedBackDetail;
	private TextView txvStep1;
	private ViewGroup lnlStep1;
	private TextView txvStep9;
	private ViewGroup lnlStep9;
	private TextView txvStep10;
	private ViewGroup lnlStep10;
	private TextView txvStep18;
	private ViewGroup lnlStep18;
	private TextView txvStep20;
	private ViewGroup lnlStep20;
	private TextView txvStep21;
	private ViewGroup lnlStep21;
	private TextView txvStep22;
	private ViewGroup lnlStep22;
	private TextView txvStep23;
	private ViewGroup lnlStep23;
	private TextView txvStep25;
	private ViewGroup lnlStep25;
	private TextView txvStep26;
	private ViewGroup lnlStep26;
	private TextView txvArriveDate;
	private TextView txvAccomplishTime;
	private TextView txvEquipID;
	private TextView txvBackResult;
	private RatingBar rtbAttitude;
	private RatingBar rtbSatisfaction;
	private ToggleButton tglTimeliness;
	private EditText edtCustomerIdea;
	private TextView txvOrderUserName;
	private TextView txvBaseFinishTime;
	private EditText edtCustomerIdea_wx;
	private TextView txvFeedBackUserName;
	private TextView tvOrderType;
	private TextView txvFeedBackArrangeUserName;
	private TextView txvFeedBackArrangeDateTime;
	private TextView txvContactDateTime;
	private TextView txvSiteDateTime;
	private TextView txvSiteReservationDateTime;

	private TextView txvBuildReason;
	private ImageView imvPhotoAnnex;
	private TextView txvPhotoAnnex;
	private ImageView imvDealPhoto;
	private TextView tvxDealPhoto;
	private LinearLayout lnlMaterials;
	private ImageView imvAcceptancePhoto;
	private TextView txvAcceptancePhoto;

	private RelativeLayout rylt_result;
	private RelativeLayout rylt_isintime;
	private RadioGroup rg_satisfaction;
	private RadioButton rb_satisfaction_wx;
	private RadioButton rb_common_wx;
	private RadioButton rb_discontent_wx;

	private View rlEvaluationTime;
	private TextView tvEvaluationTime;

	private RadioButton rb_satisfaction;
	private RadioButton rb_common;
	private RadioButton rb_discontent;
	private ImageView imvConfirmationForm;
	private TextView txvConfirmationForm;

	//回访反馈
	LinearLayout llBackResultYgc;//原回访
	LinearLayout llBackResultCheck;//回访核实
	LinearLayout llBackResultInput;//回访录入
	EditText etCheckResult;
	RadioGroup rgCheckResult, rgCheckStatus, rgResponse, rgInDoor, rgOnTimeRepair, rgClear;

	private LinearLayout lnlFeedBackArrange;
	private LinearLayout lnlStep1_mode1;
	private LinearLayout lnlStep1_mode2;

	private boolean isDisplayStep1;//主项
	private boolean isDisplayStep9;//回访录入
	private boolean isDisplayStep10;//微信回访录入
	private boolean isDisplayStep18;//派单执行反馈录入
	private boolean isDisplayStep20;// 录入联系信息
	private boolean isDisplayStep21;//回访核实录入
	private boolean isDisplayStep22;// 验收录入
	private boolean isDisplayStep23;// 复核记录
	private boolean isDisplayStep25;// 通知第三方反馈
	private boolean isDisplayStep26;// 上门登记

	/**
	 * 设置步骤
	 *
	 * @param isSetPreStep 是否设置上一步骤
	 */
	private void setStepView(boolean isSetPreStep) {
		// Null IDs become "" so split and isNowStep never see null. "".split(",") yields one empty
		// entry that matches no case, so nothing is shown. isNowStep depends on this having run
		// first.
		if (ssnE.PreInterfaceID == null) {
			ssnE.PreInterfaceID = "";
		}
		if (ssnE.InterfaceID == null) {
			ssnE.InterfaceID = "";
		}
		// The ID field is a comma-separated list, so one call can open several step panels. With
		// isSetPreStep the previous-step IDs are shown read-only, otherwise the current ones are
		// shown editable.
		for (String thisInterfaceID : (isSetPreStep ? ssnE.PreInterfaceID : ssnE.InterfaceID).split(",")) {
			switch (thisInterfaceID) {
				case "1":
				case "15":
				case "16":
				case "17":
					if (isSetPreStep) {
						preStep(txvStep1, lnlStep1);
						lnlStep1_mode1.setVisibility(View.GONE);
						lnlStep1_mode2.setVisibility(View.VISIBLE);
						txvArriveDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvAccomplishTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvEquipID.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvBuildReason.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep1, lnlStep1);
						// When app setting 27 equals 2, arrival time, completion time and work
						// hours are locked even on the current step.
						if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) {
							doView(txvArriveDate, false);
							doView(txvAccomplishTime, false);
							doView(edtWorkHour, false);
						}
						isDisplayStep1 = true;

						// ServiceKind 3 or 4 locks equipment selection. The same kinds keep the
						// materials row visible in step 18.
						if (sdE.ServiceKind == 3 || sdE.ServiceKind == 4) {
							txvEquipID.setEnabled(false);
							txvEquipID.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}

						if (sdE.IsBuildReason == 0) {
							sdE.IsBuildReason = 0;
						}
					}
					// Binding after both branches gives previous and current steps the same
					// values. Only editability differs.
					bindNormalDateTime(txvArriveDate, sdE.ArriveDate);
					bindNormalDateTime(txvAccomplishTime, sdE.AccomplishTime);
					edtWorkHour.setText(Utils.getRound(sdE.WorkHour, 1));
					// EquipName is shown only when EquipID is positive. Zero or negative shows an
					// empty field.
					txvEquipID.setText(sdE.EquipID > 0 ? sdE.EquipName : "");
					bindDelayDays();

					// IsBuildReason counts from 1, so 2 selects arrBuildReason[1] = "第三方". Zero,
					// negative or values above the array length fall back to "请选择".
					if (sdE.IsBuildReason > 0 && sdE.IsBuildReason <= arrBuildReason.length) {
						txvBuildReason.setText(arrBuildReason[sdE.IsBuildReason - 1]);
					} else {
						txvBuildReason.setText("请选择");//默认 请选择
						//特定打包版本，显示默认申报原因为物业
						if (GlobalApplication.getInstance().isPackageHengDa(getActivity())) {
							// This writes into the model, not just the label, so 1 is uploaded
							// even if the user never picks a reason.
							sdE.IsBuildReason = 1;
							txvBuildReason.setText(arrBuildReason[sdE.IsBuildReason - 1]);
						}
					}
					edtSpotCircs1.setText(sdE.SpotCircs.trim());

					// Existing attachments switch the current step to the second layout, the same
					// one a previous step always uses.
					if (sdE.PhotoAnnexList != null && sdE.PhotoAnnexList.size() > 0 && !isSetPreStep) {
						lnlStep1_mode1.setVisibility(View.GONE);
						lnlStep1_mode2.setVisibility(View.VISIBLE);
					}
					showPhoto(sdE.PhotoAnnexList, imvPhotoAnnex, txvPhotoAnnex, "附件", isSetPreStep, true);
					showPhoto(sdE.DealPhotoList, imvDealPhoto, tvxDealPhoto, "附件", isSetPreStep, true);
					showPhoto(sdE.ConfirmationFormList, imvConfirmationForm, txvConfirmationForm, "附件", isSetPreStep, true);
					break;
				case "9":// 回访录入
					if (isSetPreStep) {
						nowStep(txvStep9, lnlStep9);
						isDisplayStep9 = true;

						// As a previous step, the WeChat panel is marked as earlier only for
						// company "197" and sources "9" or "8".
						if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) && ("9".equals(sdE.Sources) || "8".equals(sdE.Sources))) {
							preStep(txvStep10, lnlStep10);
						}
						txvBackResult.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep9, lnlStep9);
						isDisplayStep9 = true;
						//新增时默认有效、及时
						if (!activity.bllOff.isEdit(ServiceID)) {
							sdE.BackResult = 1;
							sdE.Timeliness = 1;
						}
						// Besides locking the panel, this clears IsCanAccept and sets reason -104,
						// so the service cannot be closed from this visit.
						if (isDisableFeedback) {
							traversalView(lnlStep9, false);
							//禁止回访结案
							ssnE.IsCanAccept = 0;
							ssnE.CanNotAcceptReason = -104;
						}
					}
					txvBackResult.setText(sdE.BackResult == 1 ? "有效" : "无效");

					if (!"197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
						llBackResultYgc.setVisibility(sdE.BackResult == 1 ? View.VISIBLE : View.GONE);
						//隐藏满意度
						rg_satisfaction.setVisibility(View.GONE);
					} else {
						rtbSatisfaction.setVisibility(View.GONE);
						rylt_result.setVisibility(View.GONE);
						rylt_isintime.setVisibility(View.GONE);
					}

					tglTimeliness.setChecked(sdE.Timeliness == 1);
					// Stored scores run opposite to stars and 0 means unrated. For example,
					// Attitude 1 shows 5 stars, 2 shows 4, and 0 shows 0.
					rtbAttitude.setRating(sdE.Attitude == 0 ? 0 : 6 - sdE.Attitude);
					rtbSatisfaction.setRating(sdE.Satisfaction == 0 ? 0 : 6 - sdE.Satisfaction);
					switch (sdE.Satisfaction) {
						case 1:
							rb_satisfaction.setChecked(true);
							break;
						case 4:
							rb_common.setChecked(true);
							break;
						case 5:
							rb_discontent.setChecked(true);
							break;
					}
					edtCustomerIdea.setText(sdE.CustomerIdea.trim());

					// Step 10 needs company "197", source "9" or "8", and a loaded serviceWXE.
					// Without serviceWXE the WeChat panel is not made current here.
					if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) && serviceWXE != null && ("9".equals(sdE.Sources) || "8".equals(sdE.Sources))) {
						nowStep(txvStep10, lnlStep10);
						traversalView(lnlStep10, false);//只读
						isDisplayStep10 = true;

						switch (serviceWXE.Satisfaction) {
							case 1:
								rb_satisfaction_wx.setChecked(true);
								break;
							case 4:
								rb_common_wx.setChecked(true);
								break;
							case 5:
								rb_discontent_wx.setChecked(true);
								break;
						}

						// Null WeChat text is shown as empty rather than trimmed.
						edtCustomerIdea_wx.setText(serviceWXE.CustomerIdea == null ? "" : serviceWXE.CustomerIdea.trim());

						if (isHd) {
							rlEvaluationTime.setVisibility(View.VISIBLE);
							// The evaluation time row is shown only when isHd is set. A null time
							// shows as empty.
							tvEvaluationTime.setText(serviceWXE.EvaluationTime == null ? "" : serviceWXE.EvaluationTime.trim());
						}
					}

					//回访核实
					llBackResultCheck.setVisibility(View.GONE);
					llBackResultInput.setVisibility(View.GONE);
					if (!sdE.ServiceState.equals("3")) {
						// This return leaves setStepView entirely, not just this case, so any step
						// IDs listed after "9" are never bound when ServiceState is not "3".
						return;
					}
					switch (sdE.FeedBackStatus) {
						case 1:
							rgCheckStatus.check(R.id.rb_check_status_success);
							if (sdE.StyleID.equals("W")) {
								llBackResultCheck.setVisibility(View.VISIBLE);
								rgResponse.check(sdE.IsResponsedIn30m == 0 ? R.id.rb_response_true : R.id.rb_response_false);
								rgInDoor.check(sdE.IsVisitedIn2h == 0 ? R.id.rb_in_door_true : R.id.rb_in_door_false);
								rgOnTimeRepair.check(sdE.IsVisitedOnTime == 0 ? R.id.rb_on_time_repair_true : R.id.rb_on_time_repair_false);
								rgClear.check(sdE.IsCleaned == 0 ? R.id.rb_clear_true : R.id.rb_clear_false);
							}
							llBackResultInput.setVisibility(View.VISIBLE);
							switch (sdE.Satisfaction) {
								case 1:
									rgCheckResult.check(R.id.rb_check_result_very_not_satisfied);
									break;
								case 2:
									rgCheckResult.check(R.id.rb_check_result_very_satisfied);
									break;
								case 3:
									rgCheckResult.check(R.id.rb_check_result_general);
									break;
								case 4:
									rgCheckResult.check(R.id.rb_check_result_satisfied);
									break;
								case 5:
									rgCheckResult.check(R.id.rb_check_result_very_satisfied);
									break;
							}
							break;
						case 2:
							rgCheckStatus.check(R.id.rb_check_status_failed);
							break;
						case 3:
							rgCheckStatus.check(R.id.rb_check_status_failed);
							break;
					}
					etCheckResult.setText(sdE.CustomerIdea);
					// The verification panel is display only. Buttons and text are made
					// unclickable while check() above still sets the selection.
					setCheckEnable(rgCheckResult, false);
					setCheckEnable(rgCheckStatus, false);
					setCheckEnable(rgResponse, false);
					setCheckEnable(rgInDoor, false);
					setCheckEnable(rgOnTimeRepair, false);
					setCheckEnable(rgClear, false);
					// Unfocusable and unclickable together stop the keyboard from opening, so the
					// text stays read-only.
					etCheckResult.setClickable(false);
					etCheckResult.setFocusable(false);
					etCheckResult.setFocusableInTouchMode(false);
					break;
				case "18":// 提交派单
					if (isSetPreStep) {
						preStep(txvStep18, lnlStep18);
						txvOrderUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvBaseFinishTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep18, lnlStep18);
						isDisplayStep18 = true;
					}
					txvOrderUserName.setText(sdE.OrderUserName);
					// Only the last level of the "->" path is shown: "A->B->C" gives "C". The text
					// "->" alone splits to an empty array, hence the length check.
					String[] strarr = sdE.ServiceTypeName.split("->");
					String orderType = "";
					if (strarr.length > 0) {
						orderType = strarr[strarr.length - 1];
					}
					tvOrderType.setText(orderType);
					bindNormalDateTime(txvBaseFinishTime, sdE.BaseFinishTime);
					edtMaterialsAmount.setText(Utils.getRound(sdE.MaterialsAmount, 2));
					edtDispatchingRemark.setText(sdE.DispatchingRemark.trim());
					if (sdE.ServiceKind == 3 || sdE.ServiceKind == 4) {
						// 工程
					} else {
						lnlMaterials.setVisibility(View.GONE);
					}
					break;
				case "20":// 录入联系信息
					if (isSetPreStep) {
						preStep(txvStep20, lnlStep20);
						txvFeedBackUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						lnlFeedBackArrange.setVisibility(View.VISIBLE);
						txvFeedBackArrangeUserName.setText(sdE.FeedBackArrangeUserName);
						bindNormalDateTime(txvFeedBackArrangeDateTime, sdE.FeedBackArrangeDateTime);
					} else {
						nowStep(txvStep20, lnlStep20);
						isDisplayStep20 = true;
					}
					txvFeedBackUserName.setText(sdE.FeedBackUserName);
					break;
				case "26":// 上门登记
					if (isSetPreStep) {
						preStep(txvStep26, lnlStep26);
						txvSiteReservationDateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep26, lnlStep26);
						isDisplayStep26 = true;
						//新增上门登记默认值
						if (!activity.bllOff.isEdit(ServiceID)) {
							// A new site visit is stamped with the current time. Editing keeps the
							// stored time.
							sdE.SiteDateTime = DataUtils.getNowToFormatMilliseconds();
						}
					}
					tgbSiteSurvey.setChecked(sdE.SiteSurvey == 1);
					bindNormalDateTime(txvSiteDateTime, sdE.SiteDateTime);
					bindNormalDateTime(txvSiteReservationDateTime, sdE.SiteReservationDateTime);
					edtSiteFeedBackDetail.setText(sdE.SiteFeedBackDetail);
					break;
				case "21":// 回访核实
					if (isSetPreStep) {
						preStep(txvStep21, lnlStep21);
					} else {
						nowStep(txvStep21, lnlStep21);
						isDisplayStep21 = true;
					}
					edtCheckRemark.setText(sdE.CheckRemark.trim());
					break;
				case "22":// 验收录入
					if (isSetPreStep) {
						preStep(txvStep22, lnlStep22);
					} else {
						nowStep(txvStep22, lnlStep22);
						isDisplayStep22 = true;
						//新增时默认验收通过
						if (!activity.bllOff.isEdit(ServiceID)) {
							// A new acceptance defaults to passed. Editing keeps the stored
							// result.
							sdE.AcceptanceResult = 1;
						}
					}
					tglAcceptanceResult.setChecked(sdE.AcceptanceResult == 1);
					edtAcceptanceRemark.setText(sdE.AcceptanceRemark.trim());

					showPhoto(sdE.AcceptancePhotoList, imvAcceptancePhoto, txvAcceptancePhoto, "验收", isSetPreStep, true);
					break;
				case "23":// 复核记录
					if (isSetPreStep) {
						preStep(txvStep23, lnlStep23);
					} else {
						nowStep(txvStep23, lnlStep23);
						isDisplayStep23 = true;
					}
					edtReviewRemark.setText(sdE.ReviewRemark.trim());
					break;
				case "25":// 通知第三方反馈
					if (isSetPreStep) {
						preStep(txvStep25, lnlStep25);
					} else {
						nowStep(txvStep25, lnlStep25);
						isDisplayStep25 = true;
						//新增通知第三方
						if (!activity.bllOff.isEdit(ServiceID)) {
							// A new third-party notice is stamped with the current time. Editing
							// keeps the stored time.
							sdE.ContactDateTime = DataUtils.getNowToFormatMilliseconds();
						}
					}
					edtContactUnitName.setText(sdE.ContactUnitName);
					bindNormalDateTime(txvContactDateTime, sdE.ContactDateTime);
					edtContactFeedBackDetail.setText(sdE.ContactFeedBackDetail);
					tgbThirdUnit.setChecked(sdE.ThirdUnit == 1);
					// The third-party detail block follows the toggle just set, with the inverse
					// of its checked state passed in.
					stepOnClick(lnlThird, null, !tgbThirdUnit.isChecked());
					edtThirdContactUnitName.setText(sdE.ThirdContactUnitName);
					edtThirdContactFeedBackDetail.setText(sdE.ThirdContactFeedBackDetail);
					showPhoto(sdE.ThirdUnitPhotoList, imvThirdUnitPhoto, txvThirdUnitPhoto, "上传（录音、截图）", isSetPreStep, true);
					break;
			}
		}
	}

	/**
	 * 设置单选组内所有单选按钮是否可点击
	 */
	private void setCheckEnable(RadioGroup radioGroup, boolean enable) {
		// A null group is ignored. Only direct RadioButton children change, and the group's own
		// check() still works.
		if (radioGroup == null) {
			return;
		}
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			View child = radioGroup.getChildAt(i);
			if (child instanceof RadioButton) {
				child.setClickable(enable);
			}
		}
	}

	/**
	 * The match is exact per entry, so "1" does not match "18" or "15".
	 */
	private boolean isNowStep(String stepID) {
		boolean isNowStep = false;
		for (String thisStep : ssnE.InterfaceID.split(",")) {
			if (thisStep.equals(stepID)) {
				isNowStep = true;
				break;
			}
		}
		return isNowStep;
	}

	private void doUpload() {
		// Nothing is sent and ActionFlag is left untouched if the form data fails checking.
		if (!getDataFromView(true)) {
			return;
		}

		sdE.ActionFlag = 0;

		// 非计划服务 或自由模式（需要选人）
		if (ssnE.FixStepUserWay == 0 || (isNowStep("18") && sdE.MaterialsAmount > 0)) {
			Intent intent = new Intent(activity, ServiceChooseUser.class);
			intent.putExtra("title", ssnE.ActionName);
			intent.putExtra("FlowID", sdE.FlowID);
			intent.putExtra("CurrStepID", ssnE.StepID);
			intent.putExtra("PrecinctID", sdE.PrecinctID);
			intent.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
			intent.putExtra("IsGetCurrStepUser", 0);// 是否获取当前步骤人接口
			// Marks the picker as moving forward, not sending the service back.
			intent.putExtra("isNext", true);// 表示不是退回
			startActivityForResult(intent, 9);
		} else {
			mHttpUpload.runRunnableUpload("正在提交", 1, FILE_KIND);
		}
	}

}
