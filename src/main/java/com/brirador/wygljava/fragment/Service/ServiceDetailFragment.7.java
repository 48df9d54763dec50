package com.brirador.wygljava.fragment.Service;
import android.content.Intent;
import android.text.TextUtils;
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
import com.brirador.wygljava.activity.service.ServiceChooseDepartment;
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

public class ServiceDetailFragment extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {
	private TextView txvStep25, txvStep26;
	private ViewGroup lnlStep25, lnlStep26;

	private TextView txvStep1, txvStep15, txvStep1617, txvStep18, txvStep20, txvStep21,
			txvStep22, txvStep23;
	private ViewGroup lnlStep1, lnlStep15, lnlStep1617, lnlStep18, lnlStep20, lnlStep21,
			lnlStep22, lnlStep23;
	private LinearLayout lnlStep1_mode1, lnlStep1_mode2;
	private TextView txvArriveDate, txvAccomplishTime, txvEquipID, txvBuildReason, txvBaseFinishTime;
	private EditText edtWorkHour;
	private EditText edtSpotCircs1, edtSolution, edtProblemReason, edtDispatchingRemark,
			edtSpotCircs1617, edtReviewRemark, edtCheckRemark, edtAcceptanceRemark;
	private TextView txvStep10, txvStep9;
	private EditText edtMaterialsAmount;
	private LinearLayout lnlMaterials;
	private ViewGroup lnlStep9, lnlStep10;
	private TextView tvEvaluationTime;
	private RelativeLayout rylt_result, rylt_isintime;
	private LinearLayout lnlBackResult;
	private ToggleButton tglTimeliness;
	private RatingBar rtbAttitude, rtbSatisfaction;
	private RadioGroup rg_satisfaction;
	private RadioButton rb_satisfaction, rb_common, rb_discontent;
	private RadioButton rb_satisfaction_wx, rb_common_wx, rb_discontent_wx;
	private EditText edtCustomerIdea, edtCustomerIdea_wx;
	private ImageView imvPhotoAnnex, imvDealPhoto, imvConfirmationForm, ivDealOrderAttachment;
	private TextView txvPhotoAnnex, txvAcceptancePhoto, txvConfirmationForm, tvxDealPhoto, tvDealOrderAttachment;
	private ImageView imvAcceptancePhoto;
	private EditText edtSpotCircs15, edtSiteFeedBackDetail, edtThirdContactUnitName,
			edtThirdContactFeedBackDetail, edtContactUnitName, edtContactFeedBackDetail;
	private TextView txvContactDateTime, txvSiteReservationDateTime, txvSiteDateTime, txvThirdUnitPhoto;
	private ToggleButton tgbThirdUnit;
	private ToggleButton tgbSiteSurvey, tglAcceptanceResult;
	public ServiceDetailE sdE;
	private ServiceStepNowE ssnE;
	private ImageView imvThirdUnitPhoto;
	public ServiceWXE serviceWXE;
	private LinearLayout lnlThird, lnlFeedBackArrange;
	private View rlEvaluationTime;
	private TextView txvOrderUserName, txvFeedBackUserName, txvFeedBackArrangeUserName,
			txvFeedBackArrangeDateTime;
	private TextView txvBackResult;
	private long ServiceID;
	private boolean isDisableFeedback;
	private boolean isYJL;

	public static final String[] arrBuildReason = {"物业", "第三方", "业主"};
	ServiceDetail activity;
	private boolean isDisplayStep25;
	private boolean isDisplayStep26;
	private boolean isDisplayStep18;
	private boolean isDisplayStep15;
	private boolean isDisplayStep1617;
	private boolean isDisplayStep21;
	private boolean isDisplayStep22;
	private boolean isDisplayStep23;
	private boolean isDisplayStep1;
	private boolean isDisplayStep9;
	private boolean isDisplayStep10;
	private boolean isDisplayStep20;
	private boolean isHd;

	/**
	 * Draws one workflow section per step ID in a comma-separated list. With isSetPastStep true
	 * the list is PreInterfaceID and the sections are drawn as past steps; with false it is
	 * InterfaceID and they are drawn as current steps, each setting its isDisplayStepNN flag. Step
	 * IDs the switch does not list are skipped.
	 */
	private void setStepView(boolean isSetPastStep) {
		// Null lists become "" so split never throws. "" splits to a single empty token, which
		// matches no case, so nothing is drawn.
		if (ssnE.PreInterfaceID == null) {
			ssnE.PreInterfaceID = "";
		}
		if (ssnE.InterfaceID == null) {
			ssnE.InterfaceID = "";
		}
		for (String str : (isSetPastStep ? ssnE.PreInterfaceID : ssnE.InterfaceID)
				.split(",")) {
			switch (str) {
				case "1":
					if (isSetPastStep) {
						preStep(txvStep1, lnlStep1);
						lnlStep1_mode1.setVisibility(View.GONE);
						lnlStep1_mode2.setVisibility(View.VISIBLE);
						txvArriveDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvAccomplishTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvEquipID.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvBuildReason.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep1, lnlStep1);
						if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2){
							doView(txvArriveDate,false);
							doView(txvAccomplishTime,false);
							doView(edtWorkHour,false);
						}
						isDisplayStep1 = true;
						// Service kinds 3 and 4 lock equipment selection. Step 18 shows materials
						// only for these same kinds.
						if (sdE.ServiceKind == 3 || sdE.ServiceKind == 4) {
							txvEquipID.setEnabled(false);
							txvEquipID.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						}
						if (sdE.IsBuildReason == 0) {
							sdE.IsBuildReason = 0;
						}
					}
					// dates in the year 8099 are not shown
					if (!TextUtils.isEmpty(sdE.ArriveDate) && DataUtils.getDate(sdE.ArriveDate).getYear() != 8099)
						bindNormalDateTime(txvArriveDate, sdE.ArriveDate);
					else if (isYJL)
						txvArriveDate.setText(DataUtils.getDateTimeFormatNormal(ssnE.PrevDealDate));

					if (!TextUtils.isEmpty(sdE.AccomplishTime) && DataUtils.getDate(sdE.AccomplishTime).getYear() != 8099)
						bindNormalDateTime(txvAccomplishTime, sdE.AccomplishTime);
					else if (isYJL)
						txvAccomplishTime.setText(DataUtils.getNowToFormatNormal());
					// Work hours are shown rounded to 2 decimals, e.g. 1.255 gives about "1.26"
					// depending on Utils.getRound.
					edtWorkHour.setText(Utils.getRound(sdE.WorkHour, 2));

					txvEquipID.setText(sdE.EquipID > 0 ? sdE.EquipName : "");
					bindDelayDays();
					// IsBuildReason is 1-based into arrBuildReason, e.g. 2 shows "第三方". Values
					// outside 1..3 fall back to IsBuildReasonName, then to the "请选择" prompt.
					if (sdE.IsBuildReason > 0 && sdE.IsBuildReason <= arrBuildReason.length) {
						txvBuildReason.setText(arrBuildReason[sdE.IsBuildReason - 1]);
					} else if (!TextUtils.isEmpty(sdE.IsBuildReasonName)) {
						txvBuildReason.setText(sdE.IsBuildReasonName);
					} else {
						txvBuildReason.setText("请选择");
						// For this package an unset reason defaults to 1, and that value is
						// written into sdE as well as shown.
						if (GlobalApplication.getInstance().isPackageHengDa(getActivity())) {
							sdE.IsBuildReason = 1;
							txvBuildReason.setText(arrBuildReason[sdE.IsBuildReason - 1]);
						}
					}
					edtSpotCircs1.setText(sdE.SpotCircs.trim());

					// Once before-photos exist, the current step also switches to the mode2
					// layout, the same as a past step.
					if (sdE.PhotoAnnexList != null && sdE.PhotoAnnexList.size() > 0) {
						if (!isSetPastStep) {
							lnlStep1_mode1.setVisibility(View.GONE);
							lnlStep1_mode2.setVisibility(View.VISIBLE);
						}
					}

					showPhoto(sdE.PhotoAnnexList, imvPhotoAnnex, txvPhotoAnnex, "处理前", isSetPastStep, true);
					showPhoto(sdE.DealPhotoList, imvDealPhoto, tvxDealPhoto, "处理后", isSetPastStep, true);
					showPhoto(sdE.ConfirmationFormList, imvConfirmationForm, txvConfirmationForm, "客户确认单", isSetPastStep, true);
					break;
				case "9":
					if (isSetPastStep) {
						nowStep(txvStep9, lnlStep9);
						isDisplayStep9 = true;
						if (serviceWXE != null) {
							preStep(txvStep10, lnlStep10);
						}
						txvBackResult.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep9, lnlStep9);
						isDisplayStep9 = true;
						// Defaults are written only when no local edit is stored for this service,
						// so a reopened draft keeps what the user entered.
						if (!activity.bllOff.isEdit(ServiceID)) {
							sdE.BackResult = 1;
							sdE.Timeliness = 1;
						}
						// With feedback disabled the section is locked, and the order is marked
						// not acceptable with reason code -104.
						if (isDisableFeedback) {
							traversalView(lnlStep9, false);
							ssnE.IsCanAccept = 0;
							ssnE.CanNotAcceptReason = -104;
						}
					}
					txvBackResult.setText(sdE.BackResult == 1 ? "有效" : "无效");
					// Company "197" uses the radio-group satisfaction and hides the rating bar,
					// result and timeliness rows. Every other company hides the radio group and
					// shows lnlBackResult only when BackResult is 1.
					if (!"197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
						lnlBackResult.setVisibility(sdE.BackResult == 1 ? View.VISIBLE : View.GONE);
						rg_satisfaction.setVisibility(View.GONE);
					} else {
						rtbSatisfaction.setVisibility(View.GONE);
						rylt_result.setVisibility(View.GONE);
						rylt_isintime.setVisibility(View.GONE);
					}
					tglTimeliness.setChecked(sdE.Timeliness == 1);
					// Stored codes run opposite to stars: 1 shows 5 stars and 5 shows 1. A value
					// of 0 means unset and shows 0 stars.
					rtbAttitude.setRating(sdE.Attitude == 0 ? 0 : (6 - sdE.Attitude));
					rtbSatisfaction.setRating(sdE.Satisfaction == 0 ? 0 : (6 - sdE.Satisfaction));
					// Only codes 1, 4 and 5 map to a radio button. Any other value leaves the
					// group unchecked.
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

					// The external evaluation (serviceWXE) is always shown read-only, in past and
					// current mode alike.
					if (serviceWXE != null) {
						nowStep(txvStep10, lnlStep10);
						traversalView(lnlStep10, false);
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
						edtCustomerIdea_wx.setText(
								serviceWXE.CustomerIdea == null ? "" : serviceWXE.CustomerIdea.trim());
						if (isHd) {
							rlEvaluationTime.setVisibility(View.VISIBLE);
							tvEvaluationTime.setText(serviceWXE.EvaluationTime == null ? ""
									: serviceWXE.EvaluationTime.trim());
						}
					}
					break;
				// 处理投诉
				case "15":
					if (isSetPastStep) {
						initComplaintsAttachment();
						preStep(txvStep15, lnlStep15);
					} else {
						nowStep(txvStep15, lnlStep15);
						initComplaintsAttachment();
						isDisplayStep15 = true;
					}
					edtProblemReason.setText(sdE.ProblemReason.trim());
					edtSolution.setText(sdE.Solution.trim());
					edtSpotCircs15.setText(sdE.SpotCircs.trim());
					showPhoto(sdE.DealPhotoList, ivDealOrderAttachment, tvDealOrderAttachment, "附件", isSetPastStep, true);
					break;
				// Steps 16 and 17 share one section, so either ID fills it.
				case "16":
				case "17":
					if (isSetPastStep) {
						preStep(txvStep1617, lnlStep1617);
					} else {
						nowStep(txvStep1617, lnlStep1617);
						isDisplayStep1617 = true;
					}
					edtSpotCircs1617.setText(sdE.SpotCircs.trim());
					break;
				// 派工
				case "18":
					if (isSetPastStep) {
						preStep(txvStep18, lnlStep18);
						txvOrderUserName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
						txvBaseFinishTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep18, lnlStep18);
						isDisplayStep18 = true;
					}
					txvOrderUserName.setText(sdE.OrderUserName);
					bindNormalDateTime(txvBaseFinishTime, sdE.BaseFinishTime);
					edtMaterialsAmount.setText(Utils.getRound(sdE.MaterialsAmount, 2));
					edtDispatchingRemark.setText(sdE.DispatchingRemark.trim());
					if (sdE.ServiceKind != 3
							&& sdE.ServiceKind != 4) {
						lnlMaterials.setVisibility(View.GONE);
					}
					break;
				// 反馈
				case "20":
					if (isSetPastStep) {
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
				case "21":
					if (isSetPastStep) {
						preStep(txvStep21, lnlStep21);
					} else {
						nowStep(txvStep21, lnlStep21);
						isDisplayStep21 = true;
					}
					edtCheckRemark.setText(sdE.CheckRemark.trim());
					break;
				// 验收
				case "22":
					if (isSetPastStep) {
						preStep(txvStep22, lnlStep22);
					} else {
						nowStep(txvStep22, lnlStep22);
						isDisplayStep22 = true;
						// A fresh acceptance defaults to passed (1).
						if (!activity.bllOff.isEdit(ServiceID)) {
							sdE.AcceptanceResult = 1;
						}
					}
					tglAcceptanceResult.setChecked(sdE.AcceptanceResult == 1);
					edtAcceptanceRemark.setText(sdE.AcceptanceRemark.trim());

					showPhoto(sdE.AcceptancePhotoList, imvAcceptancePhoto, txvAcceptancePhoto, "验收", isSetPastStep, true);
					break;
				case "23":
					if (isSetPastStep) {
						preStep(txvStep23, lnlStep23);
					} else {
						nowStep(txvStep23, lnlStep23);
						isDisplayStep23 = true;
					}
					edtReviewRemark.setText(sdE.ReviewRemark.trim());
					break;
				// 三方
				case "25":
					if (isSetPastStep) {
						preStep(txvStep25, lnlStep25);
					} else {
						nowStep(txvStep25, lnlStep25);
						isDisplayStep25 = true;
						// A fresh third-party contact time defaults to now, in millisecond format.
						if (!activity.bllOff.isEdit(ServiceID)) {
							sdE.ContactDateTime = DataUtils.getNowToFormatMilliseconds();
						}
					}
					edtContactUnitName.setText(sdE.ContactUnitName);
					bindNormalDateTime(txvContactDateTime, sdE.ContactDateTime);

					edtContactFeedBackDetail.setText(sdE.ContactFeedBackDetail);
					tgbThirdUnit.setChecked(sdE.ThirdUnit == 1);
					stepOnClick(lnlThird, null, !tgbThirdUnit.isChecked());
					edtThirdContactUnitName.setText(sdE.ThirdContactUnitName);
					edtThirdContactFeedBackDetail.setText(sdE.ThirdContactFeedBackDetail);

					showPhoto(sdE.ThirdUnitPhotoList, imvThirdUnitPhoto, txvThirdUnitPhoto, "上传（录音、截图）", isSetPastStep, true);
					break;
				case "26":
					if (isSetPastStep) {
						preStep(txvStep26, lnlStep26);
						txvSiteReservationDateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					} else {
						nowStep(txvStep26, lnlStep26);
						isDisplayStep26 = true;
						// A fresh site visit time defaults to now.
						if (!activity.bllOff.isEdit(ServiceID)) {
							sdE.SiteDateTime = DataUtils.getNowToFormatMilliseconds();
						}
					}
					tgbSiteSurvey.setChecked(sdE.SiteSurvey == 1);
					bindNormalDateTime(txvSiteDateTime, sdE.SiteDateTime);
					bindNormalDateTime(txvSiteReservationDateTime, sdE.SiteReservationDateTime);
					edtSiteFeedBackDetail.setText(sdE.SiteFeedBackDetail);
					break;
			}
		}
	}

	/**
	 * Matches whole tokens of InterfaceID, so "1" does not match "18". InterfaceID must be
	 * non-null, which setStepView ensures.
	 */
	private boolean isNowStep(String inID) {
		String[] arrinID = ssnE.InterfaceID.split(",");
		boolean isNowStep = false;
		for (String interID : arrinID) {
			if (interID.equals(inID)) {
				isNowStep = true;
				break;
			}
		}

		return isNowStep;
	}

	private void doUpload() {
		// If the form data is not valid, nothing is sent and no chooser is opened.
		if (!getDataFromView(true)) {
			return;
		}

		sdE.ActionFlag = 0;

		// Routing: FixStepUserWay 6 opens the department chooser (request 34), and any other
		// nonzero value uploads directly. A value of 0, or a current step 18 with MaterialsAmount
		// above 0, opens the user chooser (request 9) instead.
		if (ssnE.FixStepUserWay != 0 && !((isNowStep("18") && sdE.MaterialsAmount > 0))) {
			if (ssnE.FixStepUserWay == 6 || ((isNowStep("18") && sdE.MaterialsAmount > 0))) {
				startActivityForResult(new Intent(activity, ServiceChooseDepartment.class), 34);
			} else {
				upload();
			}
		} else {

			// The chosen user comes back under request code 9.
			Intent intent = new Intent(activity, ServiceChooseUser.class);
			intent.putExtra("title", ssnE.ActionName);
			intent.putExtra("FlowID", sdE.FlowID);
			intent.putExtra("CurrStepID", ssnE.StepID);
			intent.putExtra("PrecinctID", sdE.PrecinctID);
			intent.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
			intent.putExtra("IsGetCurrStepUser", 0);
			intent.putExtra("isNext", true);
			startActivityForResult(intent, 9);
		}
	}
}
