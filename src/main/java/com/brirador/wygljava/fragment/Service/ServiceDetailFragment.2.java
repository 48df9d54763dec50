package com.brirador.wygljava.fragment.Service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.baidu.location.BDLocation;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceCopySendActivity;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceDetailPopWindow;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.brirador.wygljava.views.basic_views.SlideShowView2;

import java.io.Serializable;

/**
 * Detail page for one service record. It binds the views, starts a one-shot location fix and
 * requests the record and its permissions. It also serves as the UpgradeImplements callback passed
 * to ServiceUpgradePopWindow.
 */
public class ServiceDetailFragment extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {

    /**
     * Host activity. It must be assigned before initView and initData, which build the pop windows
     * from it and read ServiceID and the launching intent.
     */
    ServiceDetail activity;

    /**
     * Duration for both slide animations. It is read only when initView creates them.
     */
    private int animDuration;

    private RadioGroup rg_satisfaction;
    private RadioButton rb_discontent;
    private RadioButton rb_common;
    private RadioButton rb_satisfaction;

    private RadioButton rb_discontent_wx;
    private RadioButton rb_common_wx;
    private RadioButton rb_satisfaction_wx;


    private RatingBar rtbAttitude;
    private RatingBar rtbSatisfaction;
    private EditText edtCustomerIdea;
    private EditText edtCustomerIdea_wx;
    private RelativeLayout rlNeedTime;
    private View rlEvaluationTime;
    private TextView tvEvaluationTime;
    private RelativeLayout rvStaffHours;
    private TextView tvStaffHours;
    private RelativeLayout rylt_result, rylt_isintime;

    private ImageView imvServiceState;
    private TextView txvDelay;
    private EditText edtAcceptanceRemark;
    private EditText edtWorkHour;
    private EditText edtSpotCircs1;
    private ImageView imvPhotoAnnex;
    private TextView txvPhotoAnnex;
    private ImageView imvDealPhoto;
    private ImageView imvAcceptancePhoto;
    private TextView txvAcceptancePhoto;
    private ImageView imvThirdUnitPhoto;
    private ImageView imvConfirmationForm;
    private TextView tvxDealPhoto;
    private TextView txvConfirmationForm;
    private EditText edtCheckRemark;
    private EditText edtReviewRemark;
    private EditText edtProblemReason;
    private EditText edtSolution;
    private EditText edtSpotCircs15;
    private EditText edtSpotCircs1617;
    private EditText edtDispatchingRemark;
    private TextView txvDelayDays_mode1;
    private TextView txvDelayDays_mode2;
    private LinearLayout lnlAccomplishTime;
    private LinearLayout lnlTakePhoto;
    private EditText edtMaterialsAmount;
    private EditText edtContactUnitName;
    private EditText edtContactFeedBackDetail;
    private TextView txvBuildReason;
    private TextView txvEquipID;
    private TextView txvArriveDate;
    private TextView txvAccomplishTime;
    private ToggleButton tgbSiteSurvey;
    private ToggleButton tglAcceptanceResult;
    private ToggleButton tglTimeliness;
    private EditText edtThirdContactUnitName;
    private EditText edtThirdContactFeedBackDetail;
    private EditText edtSiteFeedBackDetail;
    private TextView txvSiteReservationDateTime;
    private TextView txvSiteDateTime;
    private ToggleButton tgbThirdUnit;
    private LinearLayout lnlThird;
    private LinearLayout lnlMaterials;
    private TextView txvContactDateTime;
    private TextView txvFeedBackUserName;
    private LinearLayout lnlFeedBackArrange;
    private TextView txvFeedBackArrangeUserName;
    private TextView txvFeedBackArrangeDateTime;
    private TextView txvBackResult;
    private LinearLayout lnlBackResult;

    private SlideShowView2 image_pager;
    private TextView txvLevel;
    private TextView txvCustomerRoomName;
    private TextView txvHouseHolder;
    private TextView txvContactPhone;
    private TextView txvCustomerClass;
    private TextView txvReceptionDate;
    private TextView txvAppointDate;
    private LinearLayout lnlAppointDate;
    private TextView txvContactDetail;
    private ImageView imvCall;
    private TextView txvContent;
    private TextView txvPay;
    private LinearLayout lnlUpgradeTimes;
    private LinearLayout lnlToolBar;
    private LinearLayout lnlReceiveOrder;
    private LinearLayout lnlServiceUpgrade;
    private LinearLayout lnlLocalStore;
    private TextView txvAction;
    private LinearLayout lnlTurn;
    private LinearLayout lnlBack;
    private LinearLayout lnlCancel;
    private TextView txvMore;
    private TextView txvNoDetail;
    private TextView tvCopySend;
    private TextView txvStep18, txvStep1, txvStep21, txvStep15, txvStep1617, txvStep20, txvStep10;
    private ViewGroup lnlStep18, lnlStep25, lnlStep1, lnlStep21, lnlStep23, lnlStep15, lnlStep1617, lnlStep22, lnlStep20, lnlStep9,
            lnlStep10, lnlStep26;
    private LinearLayout lnlStep1_mode1, lnlStep1_mode2;
    private TextView txvOrderUserName, txvBaseFinishTime;

    private ServiceDetailPopWindow serviceDetailPopWindow;
    private ServiceUpgradePopWindow serviceUpgradePopWindow;
    /**
     * Horizontal slide pair built in initView: mShowAction brings a view in from the left and
     * mHiddenAction moves it out to the left.
     */
    private TranslateAnimation mHiddenAction, mShowAction;

    /**
     * Binds every field from contentView. This must run before initStep and initData, which
     * dereference these fields without null checks.
     */
    private void initView(View contentView) {
        tvCopySend = contentView.findViewById(R.id.tv_copy_send);
        tvCopySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ServiceCopySendActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires mServiceCopySendList to be a Serializable object, or the click
                // throws ClassCastException. A null list passes the cast and is delivered under
                // "data" as null.
                bundle.putSerializable("data", (Serializable) mServiceCopySendList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Slides in from a position shifted left by the view's own width (-1 relative to self) to
        // its laid-out position. There is no vertical movement.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        // The duration is read from animDuration at this moment. Assigning animDuration after
        // initView does not change either animation.
        mShowAction.setDuration(animDuration);

        // The reverse of mShowAction: moves from the laid-out position to one full width off to
        // the left.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        mHiddenAction.setDuration(animDuration);

        // Built with the host activity, so activity must already be set.
        serviceDetailPopWindow = new ServiceDetailPopWindow(activity);

        image_pager = contentView.findViewById(R.id.image_pager);
        txvTitle = contentView.findViewById(R.id.txvTitle);
        txvLevel = contentView.findViewById(R.id.txvLevel);
        txvDelay = contentView.findViewById(R.id.txvDelay);
        txvCustomerRoomName = contentView.findViewById(R.id.txvCustomerRoomName);
        txvHouseHolder = contentView.findViewById(R.id.txvHouseHolder);
        txvContactPhone = contentView.findViewById(R.id.txvContactPhone);
        txvCustomerClass = contentView.findViewById(R.id.txvCustomerClass);
        txvReceptionDate = contentView.findViewById(R.id.txvReceptionDate);
        lnlAppointDate = contentView.findViewById(R.id.lnlAppointDate);
        // The appointment-date row starts hidden.
        lnlAppointDate.setVisibility(View.GONE);
        txvAppointDate = contentView.findViewById(R.id.txvAppointDate);
        txvContactDetail = contentView.findViewById(R.id.txvContactDetail);
        imvCall = contentView.findViewById(R.id.imvCall);
        imvServiceState = contentView.findViewById(R.id.imvServiceState);
        txvContent = contentView.findViewById(R.id.txvContent);
        txvPay = contentView.findViewById(R.id.txvPay);
        // The payment text starts hidden.
        txvPay.setVisibility(View.GONE);
        rlNeedTime = contentView.findViewById(R.id.rl_need_time);
        // The literal-first equals keeps a null company ID from throwing. A null ID leaves the row
        // visible; only the exact string "197" hides it.
        rlNeedTime.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.GONE : View.VISIBLE);
        txvUpgradeTimes = contentView.findViewById(R.id.txvUpgradeTimes);
        lnlUpgradeTimes = contentView.findViewById(R.id.lnlUpgradeTimes);

        lnlToolBar = contentView.findViewById(R.id.lnlToolBar);
        lnlReceiveOrder = contentView.findViewById(R.id.lnlReceiveOrder);
        lnlServiceUpgrade = contentView.findViewById(R.id.lnlServiceUpgrade);
        lnlLocalStore = contentView.findViewById(R.id.lnlLocalStore);
        txvAction = contentView.findViewById(R.id.txvAction);
        txvStore = contentView.findViewById(R.id.txvStore);
        lnlTurn = contentView.findViewById(R.id.lnlTurn);
        lnlBack = contentView.findViewById(R.id.lnlBack);
        lnlCancel = contentView.findViewById(R.id.lnlCancel);
        txvMore = contentView.findViewById(R.id.txvMore);
        // Passes this fragment as the upgrade callback.
        serviceUpgradePopWindow = new ServiceUpgradePopWindow(activity, this);
        txvNoDetail = contentView.findViewById(R.id.txvNoDetail);
        txvStep18 = contentView.findViewById(R.id.txvStep18);
        lnlStep18 = contentView.findViewById(R.id.lnlStep18);
        txvOrderUserName = contentView.findViewById(R.id.txvOrderUserName);
        txvBaseFinishTime = contentView.findViewById(R.id.txvBaseFinishTime);
        edtMaterialsAmount = contentView.findViewById(R.id.edtMaterialsAmount);
        edtDispatchingRemark = contentView.findViewById(R.id.edtDispatchingRemark);
        // Same company ID check as rlNeedTime, so both views are hidden or shown together.
        edtDispatchingRemark.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.GONE : View.VISIBLE);
        lnlMaterials = contentView.findViewById(R.id.lnlMaterials);
        txvStep25 = contentView.findViewById(R.id.txvStep25);
        lnlStep25 = contentView.findViewById(R.id.lnlStep25);
        edtContactUnitName = contentView.findViewById(R.id.edtContactUnitName);
        txvContactDateTime = contentView.findViewById(R.id.txvContactDateTime);
        edtContactFeedBackDetail = contentView.findViewById(R.id.edtContactFeedBackDetail);
        tgbThirdUnit = contentView.findViewById(R.id.tgbThirdUnit);
        lnlThird = contentView.findViewById(R.id.lnlThird);
        edtThirdContactUnitName = contentView.findViewById(R.id.edtThirdContactUnitName);
        edtThirdContactFeedBackDetail = contentView.findViewById(R.id.edtThirdContactFeedBackDetail);
        imvThirdUnitPhoto = contentView.findViewById(R.id.imvThirdUnitPhoto);
        txvThirdUnitPhoto = contentView.findViewById(R.id.txvThirdUnitPhoto);
        txvStep26 = contentView.findViewById(R.id.txvStep26);
        lnlStep26 = contentView.findViewById(R.id.lnlStep26);
        tgbSiteSurvey = contentView.findViewById(R.id.tgbSiteSurvey);
        txvSiteDateTime = contentView.findViewById(R.id.txvSiteDateTime);
        txvSiteReservationDateTime = contentView.findViewById(R.id.txvSiteReservationDateTime);
        edtSiteFeedBackDetail = contentView.findViewById(R.id.edtSiteFeedBackDetail);
        txvStep21 = contentView.findViewById(R.id.txvStep21);
        lnlStep21 = contentView.findViewById(R.id.lnlStep21);
        edtCheckRemark = contentView.findViewById(R.id.edtCheckRemark);
        txvStep23 = contentView.findViewById(R.id.txvStep23);
        lnlStep23 = contentView.findViewById(R.id.lnlStep23);
        edtReviewRemark = contentView.findViewById(R.id.edtReviewRemark);
        txvStep1 = contentView.findViewById(R.id.txvStep1);
        lnlStep1 = contentView.findViewById(R.id.lnlStep1);
        lnlTakePhoto = contentView.findViewById(R.id.lnlTakePhoto);
        lnlStep1_mode1 = contentView.findViewById(R.id.lnlStep1_mode1);
        lnlStep1_mode2 = contentView.findViewById(R.id.lnlStep1_mode2);
        txvArriveDate = contentView.findViewById(R.id.txvArriveDate);
        txvAccomplishTime = contentView.findViewById(R.id.txvAccomplishTime);
        lnlAccomplishTime = contentView.findViewById(R.id.lnlAccomplishTime);
        edtWorkHour = contentView.findViewById(R.id.edtWorkHour);
        txvEquipID = contentView.findViewById(R.id.txvEquipID);
        edtSpotCircs1 = contentView.findViewById(R.id.edtSpotCircs1);
        imvPhotoAnnex = contentView.findViewById(R.id.imvPhotoAnnex);
        txvPhotoAnnex = contentView.findViewById(R.id.txvPhotoAnnex);
        imvDealPhoto = contentView.findViewById(R.id.imvDealPhoto);
        tvxDealPhoto = contentView.findViewById(R.id.tvxDealPhoto);
        imvConfirmationForm = contentView.findViewById(R.id.imvConfirmationForm);
        txvConfirmationForm = contentView.findViewById(R.id.txvConfirmationForm);
        // Both delay-days includes hold a child with the same id R.id.txvDelayDays. Each lookup
        // must go through its own container, because searching from contentView would return the
        // first match for both fields.
        View contentView1 = contentView.findViewById(R.id.viewDelayDays_mode1);
        txvDelayDays_mode1 = contentView1.findViewById(R.id.txvDelayDays);
        rvStaffHours = contentView.findViewById(R.id.rl_staff_hours);
        tvStaffHours = contentView.findViewById(R.id.tv_staff_hours);
        // The delay-days row is removed entirely when isYangGuangCheng returns true for this
        // context.
        if (GlobalApplication.getInstance().isYangGuangCheng(getContext())) {
            contentView.findViewById(R.id.rl_delay_days).setVisibility(View.GONE);
        }
        // Second include, scoped the same way, so txvDelayDays_mode2 is a different view from
        // txvDelayDays_mode1.
        View contentView2 = contentView.findViewById(R.id.viewDelayDays_mode2);
        txvDelayDays_mode2 = contentView2.findViewById(R.id.txvDelayDays);
        txvBuildReason = contentView.findViewById(R.id.txvBuildReason);
        txvStep15 = contentView.findViewById(R.id.txvStep15);
        lnlStep15 = contentView.findViewById(R.id.lnlStep15);
        edtProblemReason = contentView.findViewById(R.id.edtProblemReason);
        edtSolution = contentView.findViewById(R.id.edtSolution);
        edtSpotCircs15 = contentView.findViewById(R.id.edtSpotCircs15);
        txvStep1617 = contentView.findViewById(R.id.txvStep1617);
        lnlStep1617 = contentView.findViewById(R.id.lnlStep1617);
        edtSpotCircs1617 = contentView.findViewById(R.id.edtSpotCircs1617);
        txvStep22 = contentView.findViewById(R.id.txvStep22);
        lnlStep22 = contentView.findViewById(R.id.lnlStep22);
        tglAcceptanceResult = contentView.findViewById(R.id.tglAcceptanceResult);
        edtAcceptanceRemark = contentView.findViewById(R.id.edtAcceptanceRemark);
        imvAcceptancePhoto = contentView.findViewById(R.id.imvAcceptancePhoto);
        txvAcceptancePhoto = contentView.findViewById(R.id.txvAcceptancePhoto);
        txvStep20 = contentView.findViewById(R.id.txvStep20);
        lnlStep20 = contentView.findViewById(R.id.lnlStep20);
        txvFeedBackUserName = contentView.findViewById(R.id.txvFeedBackUserName);
        lnlFeedBackArrange = contentView.findViewById(R.id.lnlFeedBackArrange);
        txvFeedBackArrangeUserName = contentView.findViewById(R.id.txvFeedBackArrangeUserName);
        txvFeedBackArrangeDateTime = contentView.findViewById(R.id.txvFeedBackArrangeDateTime);
        txvStep9 = contentView.findViewById(R.id.txvStep9);
        lnlStep9 = contentView.findViewById(R.id.lnlStep9);
        txvStep10 = contentView.findViewById(R.id.txvStep10);
        lnlStep10 = contentView.findViewById(R.id.lnlStep10);
        txvBackResult = contentView.findViewById(R.id.txvBackResult);
        lnlBackResult = contentView.findViewById(R.id.lnlBackResult);
        rylt_result = contentView.findViewById(R.id.rylt_result);
        rylt_isintime = contentView.findViewById(R.id.rylt_isintime);
        tglTimeliness = contentView.findViewById(R.id.tglTimeliness);
        rtbAttitude = contentView.findViewById(R.id.rtbAttitude);
        rtbSatisfaction = contentView.findViewById(R.id.rtbSatisfaction);
        rg_satisfaction = contentView.findViewById(R.id.rg_satisfaction);
        rb_discontent = contentView.findViewById(R.id.rb_discontent);
        rb_common = contentView.findViewById(R.id.rb_common);
        rb_satisfaction = contentView.findViewById(R.id.rb_satisfaction);
        edtCustomerIdea = contentView.findViewById(R.id.edtCustomerIdea);

        tvEvaluationTime = contentView.findViewById(R.id.tv_evaluation_time);
        rb_discontent_wx = contentView.findViewById(R.id.rb_discontent_wx);
        rb_common_wx = contentView.findViewById(R.id.rb_common_wx);
        rb_satisfaction_wx = contentView.findViewById(R.id.rb_satisfaction_wx);
        edtCustomerIdea_wx = contentView.findViewById(R.id.edtCustomerIdea_wx);
        rlEvaluationTime = contentView.findViewById(R.id.rl_evaluation_time);
    }

    /**
     * The order matters: location target, location request, media taker, ServiceID, step reset,
     * visibility handling, push bookkeeping, then the network requests.
     */
    private void initData() {
        // locationE must exist before getLocation, because the location callback writes Addr into
        // it. Addr may arrive only after MediaTaker has been built below.
        locationE = new LocationE();
        locationE.functionName = "报事报修";
        locationE.projectName = LocalStoreSingleton.getInstance().getPrecinctName();
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        getLocation();
        mediaTaker = new MediaTaker(1, locationE, true);
        // ServiceID must be copied from the host before the detail and authority requests below.
        ServiceID = activity.ServiceID;
        // Starts with every step section hidden before any state handling or data loading runs.
        initStep();
        // Runs the fragment's visible-state handling once during setup. The framework calls
        // onHiddenChanged only when the hidden state later changes, not when the fragment is first
        // shown.
        onHiddenChanged(false);
        // Marks the push message as read only when the page was opened with a PushMsgID extra.
        if (activity.getIntent().hasExtra("PushMsgID")) {
            // The extra is known to exist here, but if it was stored as a non-int the default 0 is
            // returned.
            int PushMsgID = activity.getIntent().getIntExtra("PushMsgID", 0);
            runRunnableSetReaded(PushMsgID);
        }
        if (activity.getIntent().hasExtra("BusinessKind")) {
            int BusinessKind = activity.getIntent().getIntExtra("BusinessKind", 0);
            // BusinessKind is used directly as an array index. A value outside MsgPushCount's
            // bounds throws ArrayIndexOutOfBoundsException, and a missing or non-int value falls
            // back to index 0. This clears the pending push count for that kind.
            BriradorNotify.MsgPushCount[BusinessKind] = 0;
        }
        // The detail and authority requests start only after the views are reset and ServiceID is
        // set.
        runRunnable_Detail();
        runRunnableAuthority();
    }


    /**
     * 获取定位信息
     */
    private void getLocation() {
        mLocationClient = mApplication.getLocationClient();
        // The callback is registered before start() so the first location result cannot arrive
        // with no listener attached.
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String Latitude, String Longitude, String ErrorMsg) {
                // Stops the client on the first callback, success or error, so each getLocation
                // call gives at most one result.
                mLocationClient.stop();
                // Addr is set only when there is no error and the address is non-empty. Otherwise
                // it keeps whatever value it already had.
                if (TextUtils.isEmpty(ErrorMsg)) {
                    if (!TextUtils.isEmpty(location.getAddrStr())) {
                        locationE.Addr = location.getAddrStr();
                    }
                }
            }
        });
        mLocationClient.start();
    }

    /**
     * Hides both the title and the body of each step section. The mode1/mode2 sub-layouts of step
     * 1 are left as they are.
     */
    private void initStep() {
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


}
