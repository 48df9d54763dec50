package com.brirador.wygljava.fragment.Service;
import android.content.Intent;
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
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceDetailPopWindow;
import com.brirador.wygljava.activity.service.ServiceGetType;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.SlideShowView2;

/**
 * This fragment shows the detail of a service order and its processing steps. It implements
 * UpgradeImplements so that ServiceUpgradePopWindow can call back into it.
 */
public class ServiceDetailFragmentYGC extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements
{
    public ServiceDetailE sdE;

    private ServiceDetail activity;

    private SlideShowView2 image_pager;
    // 基本信息
    private TextView txvLevel, txvDelay, txvCustomerRoomName, txvHouseHolder, txvContactPhone, txvCustomerClass,
            txvAppointDate, txvContactDetail;
    private LinearLayout lnlAppointDate;
    private ImageView imvCall, imvServiceState;
    private TextView txvContent, txvPay;
    private RelativeLayout rlNeedTime;
    private LinearLayout lnlUpgradeTimes, lnlToolBar, lnlReceiveOrder, lnlServiceUpgrade, lnlTakePhoto, lnlLocalStore, lnlTurn, lnlBack,
            lnlCancel;
    private TextView txvOrderUserName;
    private TextView txvMore;
    private TextView txvBaseFinishTime;

    private RelativeLayout rlOrderType;


    private EditText edtMaterialsAmount;
    private EditText edtDispatchingRemark;
    //回访安排
    private TextView txvFeedBackArrangeUserName, txvFeedBackArrangeDateTime, txvFeedBackUserName;
    private LinearLayout lnlFeedBackArrange;
 
    private LinearLayout lnlAccomplishTime;
    private EditText edtWorkHour;
    private TextView txvEquipID;
    private EditText edtSpotCircs1;
    private ImageView imvPhotoAnnex, imvDealPhoto;
    private TextView txvPhotoAnnex;

    private TextView txvDelayDays_mode1, txvDelayDays_mode2;
    private LinearLayout lnlStep1_mode1, lnlStep1_mode2;

    private EditText edtProblemReason, edtSolution;

    private ImageView imvAcceptancePhoto;

    private ImageView imvConfirmationForm;
    private TextView txvArriveDate, txvAccomplishTime, txvConfirmationForm;
    private TextView txvBuildReason;

    private TextView txvAcceptancePhoto, tvxDealPhoto;

    private ViewGroup lnlStep1, lnlStep10, lnlStep21, lnlStep9, lnlStep20, lnlStep25, lnlStep23, lnlStep26, lnlStep22, lnlStep18, lnlStep1617, lnlStep15;

    private RelativeLayout rylt_result, rylt_isintime;

    private ToggleButton tglTimeliness;

    private EditText edtContactUnitName, edtContactFeedBackDetail;
    private TextView txvContactDateTime;
    private ToggleButton tgbThirdUnit;
    private LinearLayout lnlThird;
    private EditText edtThirdContactUnitName, edtThirdContactFeedBackDetail;
    private ImageView imvThirdUnitPhoto;
    private ToggleButton tgbSiteSurvey;
    private EditText edtSiteFeedBackDetail;
    private EditText edtAcceptanceRemark;
    private EditText edtCheckRemark;
    private EditText edtReviewRemark;

    private ToggleButton tglAcceptanceResult;
    private EditText edtSpotCircs1617, edtSpotCircs15;

    private RatingBar rtbAttitude, rtbSatisfaction;
    private EditText edtCustomerIdea;

    private LinearLayout lnlBackResult;

    //自定义弹框
    private ServiceUpgradePopWindow serviceUpgradePopWindow;

    private RadioGroup rg_satisfaction;
    private RadioButton rb_discontent, rb_common, rb_satisfaction;
    private EditText edtCustomerIdea_wx;
    private RadioButton rb_discontent_wx, rb_common_wx, rb_satisfaction_wx;
    private TextView tvEvaluationTime;
    private View rlEvaluationTime;

    private View llReclassified;
    private TextView tvReclassified;
    /**
     *  回访完成（无回访结果处理）
     */
    LinearLayout llBackResultYgc;

    private LinearLayout llBindEquip;
    private View llTransferOrder,llBuildReason,rlArriveDate,rlTotalWorkTime;
    /**
     *  维修前、后照片  隐藏掉
     */
    private View llDealBeforePhoto, llDealAfterPhoto;

    //自定义弹框
    private ServiceDetailPopWindow serviceDetailPopWindow;

    private TranslateAnimation mShowAction, mHiddenAction;

    private LinearLayout lnlMaterials;

    private TextView txvAction;

    private TextView tvOrderType;

    private TextView txvNoDetail;

    private TextView txvBackResult;

    /**
     * This binds every view and sets the fixed visibility for this variant. It must run after
     * activity is assigned and before initData.
     */
    private void initView(View v)
    {
        // 工单流程中移除了绑定设备项
        llBindEquip = (LinearLayout) v.findViewById(R.id.ll_bind_equip);
        llBindEquip.setVisibility(View.GONE);

        // 新增重新分类
        llReclassified = v.findViewById(R.id.ll_reclassified);
        llReclassified.setVisibility(View.VISIBLE);
        tvReclassified = (TextView) v.findViewById(R.id.tv_reclassified);
        tvReclassified.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(getContext(), ServiceGetType.class);
                intent.putExtra("StyleID", sdE.StyleID);
                // Request code 11111 is what comes back in onActivityResult, so the result
                // handling must use the same number. sdE must already be loaded when the user
                // taps, or reading StyleID throws a NullPointerException.
                startActivityForResult(intent, 11111);
            }
        });

        llTransferOrder = v.findViewById(R.id.ll_transfer_order);

        // 工单流程中移除了延期原因
        llBuildReason = v.findViewById(R.id.ll_build_reason);
        llBuildReason.setVisibility(View.GONE);

        // 工单流程中移除了实到日期
        rlArriveDate = v.findViewById(R.id.rl_arrive_date);
        rlArriveDate.setVisibility(View.GONE);

        // 工单流程中移除了总工时
        rlTotalWorkTime = v.findViewById(R.id.rl_total_work_time);
        rlTotalWorkTime.setVisibility(View.GONE);

        // 隐藏维修前照片
        llDealBeforePhoto = v.findViewById(R.id.ll_deal_before_photo);
        llDealBeforePhoto.setVisibility(View.GONE);

        // 隐藏维修后照片
        llDealAfterPhoto = v.findViewById(R.id.ll_deal_after_photo);
        llDealAfterPhoto.setVisibility(View.GONE);

        // This slides in from the left. X runs from -1.0 to 0.0 of the view's own width, so a 300
        // px wide view starts at -300 px and ends at 0, while Y stays fixed.
        mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(animDuration);
        // This is the reverse of mShowAction: X runs from 0 to minus one own width, so the view
        // leaves to the left over the same animDuration.
        mHiddenAction = new TranslateAnimation(  // 定义 子视图 本身在屏幕上平移的动画
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(animDuration);

        //自定义弹框
        serviceDetailPopWindow = new ServiceDetailPopWindow(activity);

        image_pager = (SlideShowView2) v.findViewById(R.id.image_pager);
        txvTitle = (TextView) v.findViewById(R.id.txvTitle);
        txvLevel = (TextView) v.findViewById(R.id.txvLevel);
        txvDelay = (TextView) v.findViewById(R.id.txvDelay);
        txvCustomerRoomName = (TextView) v.findViewById(R.id.txvCustomerRoomName);
        txvHouseHolder = (TextView) v.findViewById(R.id.txvHouseHolder);
        txvContactPhone = (TextView) v.findViewById(R.id.txvContactPhone);
        txvCustomerClass = (TextView) v.findViewById(R.id.txvCustomerClass);
        txvReceptionDate = (TextView) v.findViewById(R.id.txvReceptionDate);
        lnlAppointDate = (LinearLayout) v.findViewById(R.id.lnlAppointDate);
        lnlAppointDate.setVisibility(View.GONE);
        txvAppointDate = (TextView) v.findViewById(R.id.txvAppointDate);
        txvContactDetail = (TextView) v.findViewById(R.id.txvContactDetail);
        imvCall = (ImageView) v.findViewById(R.id.imvCall);
        imvServiceState = (ImageView) v.findViewById(R.id.imvServiceState);
        txvContent = (TextView) v.findViewById(R.id.txvContent);
        txvPay = (TextView) v.findViewById(R.id.txvPay);
        txvPay.setVisibility(View.GONE);
        rlNeedTime = (RelativeLayout) v.findViewById(R.id.rl_need_time);
        // The need-time row is hidden only when the stored company ID equals "197"; every other
        // company sees it. The check runs once here, so a company change after the view is built
        // is not reflected.
        rlNeedTime.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.GONE : View.VISIBLE);
        txvUpgradeTimes = (TextView) v.findViewById(R.id.txvUpgradeTimes);
        lnlUpgradeTimes = (LinearLayout) v.findViewById(R.id.lnlUpgradeTimes);
        lnlToolBar = (LinearLayout) v.findViewById(R.id.lnlToolBar);
        lnlReceiveOrder = (LinearLayout) v.findViewById(R.id.lnlReceiveOrder);
        lnlServiceUpgrade = (LinearLayout) v.findViewById(R.id.lnlServiceUpgrade);
        lnlLocalStore = (LinearLayout) v.findViewById(R.id.lnlLocalStore);
        txvAction = (TextView) v.findViewById(R.id.txvAction);
        txvStore = (TextView) v.findViewById(R.id.txvStore);
        lnlTurn = (LinearLayout) v.findViewById(R.id.lnlTurn);
        lnlBack = (LinearLayout) v.findViewById(R.id.lnlBack);
        lnlCancel = (LinearLayout) v.findViewById(R.id.lnlCancel);


        txvMore = (TextView) v.findViewById(R.id.txvMore);
        //自定义弹框
        serviceUpgradePopWindow = new ServiceUpgradePopWindow(activity, this);

        txvNoDetail = (TextView) v.findViewById(R.id.txvNoDetail);
        txvStep18 = (TextView) v.findViewById(R.id.txvStep18);
        lnlStep18 = (ViewGroup) v.findViewById(R.id.lnlStep18);
        txvOrderUserName = (TextView) v.findViewById(R.id.txvOrderUserName);

        tvOrderType = (TextView) v.findViewById(R.id.tv_order_type);
        rlOrderType = (RelativeLayout) v.findViewById(R.id.rl_step_order_type);
        rlOrderType.setVisibility(View.VISIBLE);

        txvBaseFinishTime = (TextView) v.findViewById(R.id.txvBaseFinishTime);

        edtMaterialsAmount = (EditText) v.findViewById(R.id.edtMaterialsAmount);
        edtDispatchingRemark = (EditText) v.findViewById(R.id.edtDispatchingRemark);
        // This uses the same company ID rule as the need-time row: the dispatching remark is
        // hidden for "197" and shown for every other company.
        edtDispatchingRemark.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? View.GONE : View.VISIBLE);
        lnlMaterials = (LinearLayout) v.findViewById(R.id.lnlMaterials);

        txvStep25 = (TextView) v.findViewById(R.id.txvStep25);
        lnlStep25 = (ViewGroup) v.findViewById(R.id.lnlStep25);
        edtContactUnitName = (EditText) v.findViewById(R.id.edtContactUnitName);
        txvContactDateTime = (TextView) v.findViewById(R.id.txvContactDateTime);

        edtContactFeedBackDetail = (EditText) v.findViewById(R.id.edtContactFeedBackDetail);
        tgbThirdUnit = (ToggleButton) v.findViewById(R.id.tgbThirdUnit);

        lnlThird = (LinearLayout) v.findViewById(R.id.lnlThird);
        edtThirdContactUnitName = (EditText) v.findViewById(R.id.edtThirdContactUnitName);
        edtThirdContactFeedBackDetail = (EditText) v.findViewById(R.id.edtThirdContactFeedBackDetail);

        imvThirdUnitPhoto = (ImageView) v.findViewById(R.id.imvThirdUnitPhoto);
        txvThirdUnitPhoto = (TextView) v.findViewById(R.id.txvThirdUnitPhoto);

        txvStep26 = (TextView) v.findViewById(R.id.txvStep26);
        lnlStep26 = (ViewGroup) v.findViewById(R.id.lnlStep26);

        tgbSiteSurvey = (ToggleButton) v.findViewById(R.id.tgbSiteSurvey);

        txvSiteDateTime = (TextView) v.findViewById(R.id.txvSiteDateTime);
        txvSiteReservationDateTime = (TextView) v.findViewById(R.id.txvSiteReservationDateTime);

        edtSiteFeedBackDetail = (EditText) v.findViewById(R.id.edtSiteFeedBackDetail);

        txvStep21 = (TextView) v.findViewById(R.id.txvStep21);
        lnlStep21 = (ViewGroup) v.findViewById(R.id.lnlStep21);

        edtCheckRemark = (EditText) v.findViewById(R.id.edtCheckRemark);

        txvStep23 = (TextView) v.findViewById(R.id.txvStep23);
        lnlStep23 = (ViewGroup) v.findViewById(R.id.lnlStep23);
        edtReviewRemark = (EditText) v.findViewById(R.id.edtReviewRemark);


        txvStep1 = (TextView) v.findViewById(R.id.txvStep1);
        lnlStep1 = (ViewGroup) v.findViewById(R.id.lnlStep1);
        lnlTakePhoto = (LinearLayout) v.findViewById(R.id.lnlTakePhoto);

        lnlStep1_mode1 = (LinearLayout) v.findViewById(R.id.lnlStep1_mode1);
        lnlStep1_mode2 = (LinearLayout) v.findViewById(R.id.lnlStep1_mode2);
        // Step 1 always uses the mode2 layout here; mode1 stays hidden whatever the order data
        // holds.
        lnlStep1_mode1.setVisibility(View.GONE);
        lnlStep1_mode2.setVisibility(View.VISIBLE);

        txvArriveDate = (TextView) v.findViewById(R.id.txvArriveDate);

        txvAccomplishTime = (TextView) v.findViewById(R.id.txvAccomplishTime);

        lnlAccomplishTime = (LinearLayout) v.findViewById(R.id.lnlAccomplishTime);
        edtWorkHour = (EditText) v.findViewById(R.id.edtWorkHour);
        txvEquipID = (TextView) v.findViewById(R.id.txvEquipID);

        edtSpotCircs1 = (EditText) v.findViewById(R.id.edtSpotCircs1);
        imvPhotoAnnex = (ImageView) v.findViewById(R.id.imvPhotoAnnex);
        txvPhotoAnnex = (TextView) v.findViewById(R.id.txvPhotoAnnex);
        imvDealPhoto = (ImageView) v.findViewById(R.id.imvDealPhoto);
        tvxDealPhoto = (TextView) v.findViewById(R.id.tvxDealPhoto);
        // The attachment counter starts at zero until photos are added.
        tvxDealPhoto.setText("附件(0)");

        imvConfirmationForm = (ImageView) v.findViewById(R.id.imvConfirmationForm);

        txvConfirmationForm = (TextView) v.findViewById(R.id.txvConfirmationForm);

        // Both delay-day layouts contain a view with the same id txvDelayDays, so each lookup
        // starts from its own container. A lookup on v alone would return only the first match for
        // both fields.
        txvDelayDays_mode1 = (TextView) v.findViewById(R.id.viewDelayDays_mode1).findViewById(R.id.txvDelayDays);
        // This resolves to the copy inside viewDelayDays_mode2, which is the layout left visible
        // further down.
        txvDelayDays_mode2 = (TextView) v.findViewById(R.id.viewDelayDays_mode2).findViewById(R.id.txvDelayDays);

        txvBuildReason = (TextView) v.findViewById(R.id.txvBuildReason);


        txvStep15 = (TextView) v.findViewById(R.id.txvStep15);
        lnlStep15 = (ViewGroup) v.findViewById(R.id.lnlStep15);

        edtProblemReason = (EditText) v.findViewById(R.id.edtProblemReason);
        edtSolution = (EditText) v.findViewById(R.id.edtSolution);

        edtSpotCircs15 = (EditText) v.findViewById(R.id.edtSpotCircs15);


        txvStep1617 = (TextView) v.findViewById(R.id.txvStep1617);
        lnlStep1617 = (ViewGroup) v.findViewById(R.id.lnlStep1617);
        edtSpotCircs1617 = (EditText) v.findViewById(R.id.edtSpotCircs1617);

        txvStep22 = (TextView) v.findViewById(R.id.txvStep22);
        lnlStep22 = (ViewGroup) v.findViewById(R.id.lnlStep22);

        tglAcceptanceResult = (ToggleButton) v.findViewById(R.id.tglAcceptanceResult);
        edtAcceptanceRemark = (EditText) v.findViewById(R.id.edtAcceptanceRemark);

        imvAcceptancePhoto = (ImageView) v.findViewById(R.id.imvAcceptancePhoto);

        txvAcceptancePhoto = (TextView) v.findViewById(R.id.txvAcceptancePhoto);


        txvStep20 = (TextView) v.findViewById(R.id.txvStep20);
        lnlStep20 = (ViewGroup) v.findViewById(R.id.lnlStep20);

        txvFeedBackUserName = (TextView) v.findViewById(R.id.txvFeedBackUserName);
        lnlFeedBackArrange = (LinearLayout) v.findViewById(R.id.lnlFeedBackArrange);
        txvFeedBackArrangeUserName = (TextView) v.findViewById(R.id.txvFeedBackArrangeUserName);
        txvFeedBackArrangeDateTime = (TextView) v.findViewById(R.id.txvFeedBackArrangeDateTime);

        txvStep9 = (TextView) v.findViewById(R.id.txvStep9);
        lnlStep9 = (ViewGroup) v.findViewById(R.id.lnlStep9);

        txvStep10 = (TextView) v.findViewById(R.id.txvStep10);
        lnlStep10 = (ViewGroup) v.findViewById(R.id.lnlStep10);

        //回访结果
        txvBackResult = (TextView)v.findViewById(R.id.txvBackResult);
        lnlBackResult = (LinearLayout) v.findViewById(R.id.lnlBackResult);
        // The regular callback result panel is hidden, and the llBackResultYgc panel below is
        // shown in its place.
        lnlBackResult.setVisibility(View.GONE);

        //回访完成（无回访结果处理）
        llBackResultYgc.setVisibility(View.VISIBLE);
        //回访结果
        rylt_result = (RelativeLayout) v.findViewById(R.id.rylt_result);
        rylt_isintime = (RelativeLayout) v.findViewById(R.id.rylt_isintime);
        tglTimeliness = (ToggleButton) v.findViewById(R.id.tglTimeliness);
        rtbAttitude = (RatingBar) v.findViewById(R.id.rtbAttitude);
        rtbSatisfaction = (RatingBar) v.findViewById(R.id.rtbSatisfaction);
        // 物业 服务态度，满意度
        rg_satisfaction = (RadioGroup) v.findViewById(R.id.rg_satisfaction);
        rb_discontent = (RadioButton) v.findViewById(R.id.rb_discontent);
        rb_common = (RadioButton) v.findViewById(R.id.rb_common);
        rb_satisfaction = (RadioButton) v.findViewById(R.id.rb_satisfaction);
        edtCustomerIdea = (EditText) v.findViewById(R.id.edtCustomerIdea);
        // 维修服务
        tvEvaluationTime = (TextView) v.findViewById(R.id.tv_evaluation_time);
        rb_discontent_wx = (RadioButton) v.findViewById(R.id.rb_discontent_wx);
        rb_common_wx = (RadioButton) v.findViewById(R.id.rb_common_wx);
        rb_satisfaction_wx = (RadioButton) v.findViewById(R.id.rb_satisfaction_wx);
        edtCustomerIdea_wx = (EditText) v.findViewById(R.id.edtCustomerIdea_wx);
        rlEvaluationTime = v.findViewById(R.id.rl_evaluation_time);

        // This is called last because it works with the rating bars, radio buttons and evaluation
        // views assigned just above.
        initBackResult();
    }

 

    /**
     * The order of steps matters here: location object, location request, media taker, service ID,
     * steps, first visibility pass, push bookkeeping, then the network loads.
     */
    private void initData()
    {
        // locationE must exist before getLocation starts, because the location callback writes
        // locationE.Addr. MediaTaker also receives this same object.
        locationE = new LocationE();
        locationE.functionName = "报事报修";
        locationE.projectName = LocalStoreSingleton.getInstance().getPrecinctName();
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        getLocation();

        // The first argument is 1 when a photo label is required and 0 otherwise.
        mediaTaker = new MediaTaker(ServiceDetail.getIsNeedPhotoLabel() ? 1 : 0, locationE, false);

        // ServiceID is copied before initStep and the detail request, which run after this line.
        ServiceID = activity.ServiceID;

        initStep();

        // This calls onHiddenChanged(false) directly, so the visible-state handling runs once on
        // first load and does not wait for a hide/show change.
        onHiddenChanged(false);

        if (activity.getIntent().hasExtra("PushMsgID")) {

            // The default of 0 is never used, because hasExtra guards the read.
            runRunnableSetReaded(activity.getIntent().getIntExtra("PushMsgID", 0));
        }
        if (activity.getIntent().hasExtra("BusinessKind")) {

            int BusinessKind = activity.getIntent().getIntExtra("BusinessKind", 0);
            // BusinessKind is used as an array index, so it must fall inside MsgPushCount. An
            // out-of-range value throws ArrayIndexOutOfBoundsException. This clears the pending
            // push count for that kind.
            BriradorNotify.MsgPushCount[BusinessKind] = 0;
        }

        // The detail and the authority requests are started only after the steps, the location and
        // the media taker are set up.
        runRunnable_Detail();
        runRunnableAuthority();
    }
    private void getLocation()
    {
        // The location client and listener belong to the application, so setting the callback
        // replaces any callback set earlier.
        mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation bdLocation, String latitude, String lontitude, String addr) {

                // The client is stopped on the first result, so each call to getLocation yields at
                // most one fix.
                mLocationClient.stop();
                // Addr is written only when the callback's addr is empty and the location itself
                // carries an address string. In any other case Addr keeps its previous value.
                // bdLocation must be non-null here.
                if(TextUtils.isEmpty(addr) && !TextUtils.isEmpty(bdLocation.getAddrStr()))
                {
                    locationE.Addr =  bdLocation.getAddrStr();
                }
            }
        });

        // The client is started after the callback is registered, so the first result reaches it.
        mLocationClient.start();
    }

}
