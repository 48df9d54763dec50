package com.brirador.wygljava.fragment.Service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceBack;
import com.brirador.wygljava.activity.service.ServiceCancel;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceDetailPopWindow;
import com.brirador.wygljava.activity.service.ServiceEditActivity;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceEditE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import java.util.Date;
import java.util.List;

/**
 * Shows one service order as collapsible step sections. Each step has a header txvStepN that
 * toggles its body lnlStepN. A toolbar offers accept, local store, transfer, back, cancel and the
 * main action.
 */
public class ServiceDetailFragmentYGC extends BaseFragmentUpload implements
		ServiceUpgradePopWindow.UpgradeImplements{
	private ServiceDetail activity;
	
	private int animDuration;
	private static Handler handler = new Handler();
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	
	private int IsCanBackTo;
	private int IsCanCancel;
	private long ServiceID;
	private ImageView imvAcceptancePhoto;
	private ImageView imvCall;
	private ImageView imvConfirmationForm;
	private ImageView imvDealPhoto;
	private ImageView imvPhotoAnnex;
	private ImageView imvThirdUnitPhoto;
	LinearLayout llBackResultCheck;
	LinearLayout llBackResultInput;
	private View llTransferOrder;
	private LinearLayout lnlBack;
	private LinearLayout lnlCancel;
	private LinearLayout lnlLocalStore;
	private LinearLayout lnlReceiveOrder;
	private ViewGroup lnlStep1;
	private ViewGroup lnlStep10;
	private ViewGroup lnlStep15;
	private ViewGroup lnlStep1617;
	private ViewGroup lnlStep18;
	private ViewGroup lnlStep20;
	private ViewGroup lnlStep21;
	private ViewGroup lnlStep22;
	private ViewGroup lnlStep23;
	private ViewGroup lnlStep25;
	private ViewGroup lnlStep26;
	private ViewGroup lnlStep9;
	private LinearLayout lnlTurn;
	private LinearLayout lnlUpgradeTimes;
	RadioGroup rgCheckStatus;
	public ServiceDetailE sdE;
	private ServiceDetailPopWindow serviceDetailPopWindow;
	private ServiceStepNowE ssnE;
	private TextView txvAction;
	private TextView txvContactDetail;
	private TextView txvDelayDays_mode1;
	private TextView txvDelayDays_mode2;
	private TextView txvMore;
	private TextView txvPay;
	private TextView txvStep1;
	private TextView txvStep10;
	private TextView txvStep15;
	private TextView txvStep1617;
	private TextView txvStep18;
	private TextView txvStep20;
	private TextView txvStep21;
	private TextView txvStep22;
	private TextView txvStep23;
	private TextView txvStep25;
	private TextView txvStep26;
	private TextView txvStep9;
	private TextView txvStore;
	private List<DataDicE> lstDdE;
	
	private ReturnCodeE rc;
	/**
	 * Each flag records whether the matching step body is expanded. It is toggled only through
	 * stepOnClick.
	 */
	private boolean isDisplayStep1=false; 
	private boolean isDisplayStep9=false; 
	private boolean isDisplayStep10=false;
	private boolean isDisplayStep15=false;
	private boolean isDisplayStep18=false;
	private boolean isDisplayStep20=false;
	private boolean isDisplayStep21=false;
	private boolean isDisplayStep22=false;
	private boolean isDisplayStep23=false;
	private boolean isDisplayStep25=false;
	private boolean isDisplayStep26=false;
	private boolean isDisplayStep1617=false;

	private void initBackResult() {
		rgCheckStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_check_status_failed:
				case R.id.rb_check_status_not:
					llBackResultCheck.setVisibility(View.GONE);
					llBackResultInput.setVisibility(View.GONE);
					break;
				case R.id.rb_check_status_success:
					// 仅 StyleID 为 "W" 时显示核查区域
					llBackResultCheck.setVisibility(View.GONE);
					// sdE.StyleID must be non-null here, because equals is called on it.
					if (sdE.StyleID.equals("W")) {
						llBackResultCheck.setVisibility(View.VISIBLE);
					}
					llBackResultInput.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Starts every step collapsed, which matches the isDisplayStep flags all starting false.
	 */
	private void initStep() {
		// 初始化环节
		txvStep18.setVisibility(View.GONE);
		lnlStep18.setVisibility(View.GONE);

		txvStep25.setVisibility(View.GONE);
		lnlStep25.setVisibility(View.GONE);

		txvStep26.setVisibility(View.GONE);
		lnlStep26.setVisibility(View.GONE);

		txvStep1.setVisibility(View.GONE);
		lnlStep1.setVisibility(View.GONE);

		txvStep21.setVisibility(View.GONE);
		lnlStep21.setVisibility(View.GONE);

		txvStep23.setVisibility(View.GONE);
		lnlStep23.setVisibility(View.GONE);

		txvStep15.setVisibility(View.GONE);
		lnlStep15.setVisibility(View.GONE);

		txvStep1617.setVisibility(View.GONE);
		lnlStep1617.setVisibility(View.GONE);

		txvStep22.setVisibility(View.GONE);
		lnlStep22.setVisibility(View.GONE);

		txvStep20.setVisibility(View.GONE);
		lnlStep20.setVisibility(View.GONE);

		txvStep9.setVisibility(View.GONE);
		lnlStep9.setVisibility(View.GONE);

		txvStep10.setVisibility(View.GONE);
		lnlStep10.setVisibility(View.GONE);
	}

	/**
	 * Marks an earlier step: only the header is made visible and the body's controls are locked.
	 * The body's visibility is left as it was.
	 */
	private void preStep(TextView txvStep, ViewGroup lnlStep) {
		txvStep.setVisibility(View.VISIBLE);
		traversalView(lnlStep, false);
	}

	/**
	 * Recurses through nested groups and changes only leaf views. The ViewGroups themselves are
	 * never enabled or disabled.
	 */
	private void traversalView(ViewGroup ll, boolean isEnabled) {
		for (int i = 0, len = ll.getChildCount(); i < len; i++) {
			View view = ll.getChildAt(i);
			if (view instanceof ViewGroup) {
				traversalView((ViewGroup) view, isEnabled);
			} else {
				doView(view, isEnabled);
			}
		}
	}

	private void doView(View view, boolean isEnabled) {
		// The listed photo, delay-day and pay views keep whatever enabled state they already have,
		// so these views are never locked or unlocked with the step. A RatingBar is switched with
		// setIsIndicator rather than setEnabled, so when locked it still shows its rating but
		// cannot be changed.
		if (view instanceof RatingBar) {
			((RatingBar) view).setIsIndicator(!isEnabled);
		} else if (view.getId() == imvPhotoAnnex.getId()
				|| view.getId() == imvDealPhoto.getId()
				|| view.getId() == imvConfirmationForm.getId()
				|| view.getId() == imvAcceptancePhoto.getId()
				|| view.getId() == imvThirdUnitPhoto.getId()
				|| view.getId() == txvDelayDays_mode1.getId()
				|| view.getId() == txvDelayDays_mode2.getId()
				|| view.getId() == txvPay.getId()) {
			// 这些视图保持原有的可用状态
		} else {
			view.setEnabled(isEnabled);
		}
	}

	/**
	 * Marks the step the order is currently at: the header and body are both shown and every
	 * control inside is enabled.
	 */
	private void nowStep(TextView txvStep, ViewGroup lnlStep) {
		// getResources needs an attached fragment, so a detached fragment skips the whole update.
		if (getActivity() == null) {
			return;
		}
		txvStep.setVisibility(View.VISIBLE);
		txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.drop_down_selected_icon2), null);

		lnlStep.setVisibility(View.VISIBLE);
		traversalView(lnlStep, true);
	}

	/**
	 * Returns 0 when either time is null or empty. Both strings are parsed as "yyyy-MM-dd HH:mm".
	 */
	private float getWorkHour(String strArriveDate, String strAccomplishTime) {
		float workHour = 0;
		if (strArriveDate != null && !strArriveDate.isEmpty()
				&& strAccomplishTime != null && !strAccomplishTime.isEmpty()) {
			Date beginArriveDate = DataUtils.getDate(strArriveDate,
					"yyyy-MM-dd HH:mm");
			Date endAccomplishTime = DataUtils.getDate(strAccomplishTime,
					"yyyy-MM-dd HH:mm");
			// Difference in milliseconds divided by 3,600,000 gives hours as a fraction. For
			// example, arriving at 08:30 and finishing at 10:00 gives 5,400,000 ms, which is 1.5
			// hours.
			workHour = (float) (endAccomplishTime.getTime() - beginArriveDate
					.getTime()) / (1000 * 60 * 60);
			// A finish time earlier than the arrival time is clamped to 0 rather than giving
			// negative hours.
			if (workHour < 0) {
				workHour = 0;
			}
		}
		return workHour;

	}

	/**
	 * Returns the new expanded state, and the caller must store it in its isDisplayStep flag.
	 * Otherwise the next tap would repeat the same direction.
	 */
	private boolean stepOnClick(final ViewGroup lnlStep, TextView txvStep, boolean isDisplayStep) {
		if (isDisplayStep) {
			//隐藏
			if(null!=txvStep) {
				txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
			}
			PublicFunction.closeKeyBoard(activity);
			lnlStep.startAnimation(mHiddenAction);
			// Hiding waits animDuration before setting GONE, so the slide-out animation plays on a
			// visible view. Showing sets VISIBLE at once because the slide-in needs the view on
			// screen.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					lnlStep.setVisibility(View.GONE);
				}
			}, animDuration);
		} else {
			//显示
			if(null!=txvStep) {
				txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.drop_down_selected_icon2), null);
			}
			lnlStep.startAnimation(mShowAction);
			lnlStep.setVisibility(View.VISIBLE);
		}
		return !isDisplayStep;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	private void listenerLay(){
		txvContactDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 业主信息
				String url = MenuUtils.GetAccessUrl("Mobile/PropertyManagement/Tenement/OwnerInfo.html?ID="+sdE.CustomerID+"&PrecinctID="+sdE.PrecinctID);
				Intent intent = new Intent(activity, WebViewActivity.class);
				intent.putExtra("matterUrl",url);
				intent.putExtra("matterTitle","业主信息"); 
				startActivity(intent);
			}
		});

		imvCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.callPhone(activity, sdE.ContactPhone);
			}
		});

		lnlUpgradeTimes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens another detail screen for the previous order, identified by LastID.
				Intent intent = new Intent(activity, ServiceDetail.class);
				intent.putExtra("ServiceID", sdE.LastID);
				startActivity(intent);
			}
		});

		txvMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//添加编辑权限
				boolean canEdit= ssnE!=null
						&& ssnE.IsCanAccept!=1
						&& ssnE.CanNotAcceptReason==-103
						&& (isNowStep("18")||isNowStep("1")||isNowStep("15")||isNowStep("16")||isNowStep("17"));//无权接单、【可编辑】
				serviceDetailPopWindow.showPopupWindow(txvMore,sdE,lstDdE,canEdit);
			}
		});

		serviceDetailPopWindow.setOnActionListener(new ServiceDetailPopWindow.OnActionListener() {
			@Override
			public void OnEdit() {
				// 编辑报修单
				Intent intent = new Intent(activity, ServiceEditActivity.class);
                Bundle args= new Bundle();
                // Only this subset of the order's fields is passed to the edit screen. Request
                // code 33 identifies its result when it returns.
                ServiceEditE see=new ServiceEditE();
                see.BusinessID=sdE.BusinessID;
                see.StyleID=sdE.StyleID;
                see.Content=sdE.Content;
                see.ServiceTypeID=sdE.ServiceTypeID;
                see.ServiceTypeName=sdE.ServiceTypeName;
                see.Site=sdE.Site;
                see.IsChargePay=sdE.IsChargePay;
                args.putSerializable("ServiceEdit",see);
                intent.putExtras(args);
				startActivityForResult(intent, 33);
			}
		});

		// 环节onClick事件
		txvStep18.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep18 = stepOnClick(lnlStep18, txvStep18,
						isDisplayStep18);
			}
		});

		txvStep25.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep25 = stepOnClick(lnlStep25, txvStep25,
						isDisplayStep25);
			}
		});

		txvStep26.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep26 = stepOnClick(lnlStep26, txvStep26,
						isDisplayStep26);
			}
		});

		txvStep21.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep21 = stepOnClick(lnlStep21, txvStep21,
						isDisplayStep21);
			}
		});

		txvStep23.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep23 = stepOnClick(lnlStep23, txvStep23,
						isDisplayStep23);
			}
		});

		txvStep1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep1 = stepOnClick(lnlStep1, txvStep1,
						isDisplayStep1);
			}
		});

		txvStep15.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep15 = stepOnClick(lnlStep15, txvStep15,
						isDisplayStep15);
			}
		});
		txvStep1617.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep1617 = stepOnClick(lnlStep1617, txvStep1617,
						isDisplayStep1617);
			}
		});
		txvStep22.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep22 = stepOnClick(lnlStep22, txvStep22,
						isDisplayStep22);
			}
		});
		txvStep20.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep20 = stepOnClick(lnlStep20, txvStep20,
						isDisplayStep20);
			}
		});
		txvStep9.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep9 = stepOnClick(lnlStep9, txvStep9,
						isDisplayStep9);
			}
		});
		txvStep10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isDisplayStep10 = stepOnClick(lnlStep10, txvStep10,
						isDisplayStep10);
			}
		});
	}
	
	// 接单,暂存,转单,退单,作废,处理
	private void listenerToolBar() {
		lnlReceiveOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 接单
				runRunnableAccept();
			}
		});
		lnlLocalStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 暂存至本机
				rc = localStore();

				// A negative Code means the local save failed; zero or above counts as success.
				// The store button below does the same with a different message.
				if (rc.Code < 0) {// 暂存失败
					toastShow("暂存失败", Toast.LENGTH_SHORT);
				} else {
					showConfirmDialog("您当前处于离线模式", "数据已暂存至本机，请联网后及时上传至服务器！", "确定", null,
							true, null);
				}
			}
		});
		lnlTurn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 转单申请
				transReport();
			}
		});
		// Both transfer entries start the same transfer request.
		llTransferOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				transReport();
			}
		});
		lnlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退单申请
				if(IsCanBackTo==0)
				{
					showConfirmDialog("提醒", "您没有退单权限",
							"确定", null, true, null);
					return;
				}
				Intent intent = new Intent(activity, ServiceBack.class);
				intent.putExtra("ServiceID", ServiceID);
				intent.putExtra("CurrStepID", ssnE.StepID);
				// Back and cancel both use request code 14, so their results cannot be told apart
				// by the request code alone.
				startActivityForResult(intent, 14);
			}
		});
		lnlCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 作废申请
				if(IsCanCancel==0)
				{
					showConfirmDialog("提醒", "您没有作废权限",
							"确定", null, true, null);
					return;
				}
				Intent intent1 = new Intent(activity,
						ServiceCancel.class);
				intent1.putExtra("ServiceID", ServiceID);
				startActivityForResult(intent1, 14);
			}
		});
		txvAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 读取界面的数据， isUpload:true
				if (!getDataFromView(true)) {
					return;
				}
				// The action is disabled before the follow-up check starts, so repeated taps
				// cannot start a second submission. Nothing happens if getDataFromView rejects the
				// input.
				setActionEnable(false);
				runRunnableIsDoneFollow(ServiceID);
			}
		});
		txvStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 暂存至本机
				rc = localStore();

				if (rc.Code < 0) {// 暂存失败
					toastShow("暂存失败", Toast.LENGTH_SHORT);
				} else {
					showConfirmDialog("提醒", "数据已暂存至本机，请在处理完后及时上传至服务器！", "确定", null,
							true, null);
				}
			}
		});
	}
}
