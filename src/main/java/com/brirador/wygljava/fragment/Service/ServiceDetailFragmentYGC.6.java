package com.brirador.wygljava.fragment.Service;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.brirador.wygljava.views.basic_views.SlideShowView2;

import java.util.List;

/**
 * Service detail fragment: binds the service detail data to the views, sets the status icon
 * and toolbar visibility, and resolves the action and dynamic step entries.
 */
public class ServiceDetailFragmentYGC extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {
    private ServiceDetail activity;
    private LinearLayout lnlToolBar;
    private LinearLayout lnlReceiveOrder;
    private View llTransferOrder;
    private LinearLayout lnlLocalStore;
    private ViewGroup lnlStep9, lnlStep15, lnlStep18, lnlStep25, lnlStep26, lnlStep21, lnlStep23, lnlStep1, lnlStep1617, lnlStep20, lnlStep22;
    private TextView txvAction;
    private LinearLayout lnlAppointDate;

    private SlideShowView2 image_pager;
    private TextView txvTitle, txvLevel, txvCustomerRoomName, txvContactPhone, txvCustomerClass, txvDelay, txvHouseHolder;
    private TextView txvContent;
    private TextView txvReceptionDate, txvAppointDate, txvContactDetail, tvReclassified;
    private TextView txvUpgradeTimes;
    private LinearLayout lnlUpgradeTimes;
    private ImageView imvServiceState;


    public ServiceDetailE sdE;
    private boolean isOnLine;
    private int IsCanTransfer;

    private List<ServiceStepNowE> lstSsnE;
    private ServiceStepNowE ssnE;

    private long ServiceID;

    private boolean isDisableFeedback;

    private void bindDetail() {

        //基本内容
        activity.getServiceFollowFragment().setFollowVisible(sdE.ServiceState);
        // Offline or locally edited records load their photo lists from local storage before the
        // pager reads ReportPhotoList below.
        if (!(isOnLine) || activity.bllOff.isEdit(ServiceID)) {
            getLocalPhoto(sdE.ReportPhotoList, (short) 50);
            getLocalPhoto(sdE.PhotoAnnexList, (short) 55);
            getLocalPhoto(sdE.DealPhotoList, (short) 60);

            getLocalPhoto(sdE.ConfirmationFormList, (short) 666);
            getLocalPhoto(sdE.AcceptancePhotoList, (short) 51);

            getLocalPhoto(sdE.ThirdUnitPhotoList, (short) 667);
        }
        // The pager is only ever made visible here and is not hidden when there are no report
        // photos.
        if (sdE.ReportPhotoList != null && sdE.ReportPhotoList.size() > 0) {
            image_pager.setVisibility(View.VISIBLE);
            image_pager.init(activity, sdE.ReportPhotoList, ServiceID, isOnLine);
        }
        tvReclassified.setText(sdE.MultiServiceTypeName);
        txvTitle.setText("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? sdE.TypeName : sdE.Title);
        txvLevel.setText(sdE.LevelName);
        txvLevel.setVisibility(sdE.ServiceLevel > 2 ? View.VISIBLE : View.GONE);
        txvDelay.setVisibility(sdE.IsDelay == 0 ? View.GONE : View.VISIBLE);
        //位置
        txvCustomerRoomName.setText(sdE.CustomerRoomName);
        txvHouseHolder.setVisibility(sdE.IsHouseHolder == 0 ? View.VISIBLE : View.GONE);
        //联系人及电话
        String contactInfo = sdE.ContactName;
        if (sdE.ServiceKind == 0) {
            contactInfo = sdE.CustomerName;
        }
        //联系人以及电话信息
        txvContactPhone.setText(contactInfo + " - " + sdE.ContactPhone);
        //如果联系人为空,则显示手机
        if (sdE.ContactName == null || sdE.ContactName.isEmpty()) {
            // When the phone is also empty, the check below replaces this with the contact name.
            txvContactPhone.setText("" + sdE.ContactPhone);
        }
        //如果手机为空,则显示联系人
        if (sdE.ContactPhone == null || sdE.ContactPhone.isEmpty()) {
            txvContactPhone.setText("" + sdE.ContactName);
        }
        //客户类型
        txvCustomerClass.setText(sdE.CustomerClassName);
        if (TextUtils.isEmpty(sdE.CustomerClassName))
            txvCustomerClass.setVisibility(View.GONE);
        else
            txvCustomerClass.setVisibility(View.VISIBLE);
        //接单时间，要求时间
        bindNormalDateTime(txvReceptionDate, sdE.ReceptionDate);
        bindNormalDateTime(txvAppointDate, sdE.AppointDate);
        // The appointment row is hidden when bindNormalDateTime leaves the text empty.
        lnlAppointDate.setVisibility(txvAppointDate.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        txvContent.setText(sdE.Content);
        if (sdE.ServiceKind == 0) {
            txvContactDetail.setVisibility(View.VISIBLE);
        }
        // The upgrade row is only shown when the count is positive and is never hidden here.
        if (sdE.UpgradeTimes > 0) {
            lnlUpgradeTimes.setVisibility(View.VISIBLE);
            txvUpgradeTimes.setText("第" + sdE.UpgradeTimes + "次升级，查看原流程");
        }

        //状态
        switch (sdE.ServiceStateName) {
            case "待提交":
                imvServiceState.setImageResource(R.drawable.service_statename_1);
                break;
            case "未接收":
                imvServiceState.setImageResource(R.drawable.service_statename_2);
                break;
            case "处理中":
                imvServiceState.setImageResource(R.drawable.service_statename_3);
                break;
            case "已完成":
                imvServiceState.setImageResource(R.drawable.service_statename_4);
                break;
            case "已接收":
                imvServiceState.setImageResource(R.drawable.service_statename_6);
                break;
            case "待回访":
                imvServiceState.setImageResource(R.drawable.service_statename_7);
                break;
            case "已升级":
                imvServiceState.setImageResource(R.drawable.service_statename_8);
                break;
            case "已作废":
                imvServiceState.setImageResource(R.drawable.service_statename_5);
                break;
            default:
                // A state name not listed above clears the icon instead of keeping the previous
                // one.
                imvServiceState.setImageDrawable(null);
                break;
        }
        // 公共报修
        if (sdE.CustomerID <= 0) {
            txvHouseHolder.setVisibility(View.GONE);
            txvContactDetail.setVisibility(View.GONE);
        }
        // The flag is reset on every bind. It becomes true only for Sources "9" or "8" when app
        // setting 33 equals 1.
        isDisableFeedback = false;// 服务来源报事报修下，禁用服务，禁用评价
        if (( "9".equals(sdE.Sources) || "8".equals(sdE.Sources)) && 1 == LocalStoreSingleton.getInstance().getAppSettingByIndex(33)) {
            isDisableFeedback = true;
        }
    }

    private void bindStep() {
        // setAction must run before setToolBar, because setToolBar reads ssnE, which setAction
        // assigns.
        setAction();
        setStepView(true);
        setStepView(false);
        setToolBar();
        // Offline or locally edited orders stop here, so runRunnableListItem is not called for
        // them.
        if (!isOnLine || activity.bllOff.isEdit(ServiceID))
            return;
        runRunnableListItem(sdE.ServicesID);
    }

    private void setAction() {
        if (lstSsnE == null || lstSsnE.isEmpty()) return;

        // Only the first step's InterfaceID list is read. Each ID overwrites ssnE, so the last ID
        // in the comma list decides the action; for example "5,18" resolves through the "18" case.
        String[] interfaceIDs = lstSsnE.get(0).InterfaceID.split(",");
        for (String interfaceID : interfaceIDs) {
            switch (interfaceID) {
                case "18":
                    // With interface 18, the step jumping to "21" is used only when
                    // MaterialsAmount is positive; otherwise the first step is used.
                    ssnE = getDynamicAction("21", sdE.MaterialsAmount > 0);
                    break;
                case "21":
                    // With interface 21, the step jumping to "23" is used only when
                    // MaterialsAmount exceeds 500.
                    ssnE = getDynamicAction("23", sdE.MaterialsAmount > 500f);
                    break;
                default:
                    ssnE = lstSsnE.get(0);
                    break;
            }
        }
        txvAction.setText(ssnE.ActionName);
    }

    private void setToolBar() {
        // Offline, only the local-store bar can appear, and only for a step that cannot be
        // accepted with reason -103.
        if (!isOnLine) {
            if (ssnE.IsCanAccept != 1 && ssnE.CanNotAcceptReason == -103)
                lnlLocalStore.setVisibility(View.VISIBLE);
            return;
        }
        // An acceptable order shows only the receive bar and passes false to traversalView for
        // every step panel.
        if (ssnE.IsCanAccept == 1) {
            lnlReceiveOrder.setVisibility(View.VISIBLE);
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
            return;
        }

        switch (ssnE.CanNotAcceptReason) {
            case -106:
                runRunnableAccept();
                break;
            case -105:
            case -104:
                if (IsCanTransfer == 1)
                    llTransferOrder.setVisibility(View.VISIBLE);
                break;
            case -103:
                lnlToolBar.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 查找跳转接口ID包含STEP的操作
     *
     * @param STEP 要查找的跳转ID
     * @param isGetStep 为true时返回找到的操作，找不到则返回第一项；为false时返回第一项
     * @return 找到的操作或第一项
     */
    private ServiceStepNowE getDynamicAction(String STEP, boolean isGetStep) {
        ServiceStepNowE ssnE1 = null;
        ServiceStepNowE ssnE2 = null;
        if (STEP != null) {
            for (ServiceStepNowE ssnE : lstSsnE
                    ) {
                // Steps without a jump ID are skipped rather than matched.
                if (ssnE.JumpInterfaceID == null) continue;
                // contains is a substring match, so STEP "21" also matches IDs such as "121" or
                // "21,5". When several steps match, the last one wins.
                if (ssnE.JumpInterfaceID.contains(STEP)) {
                    if (ssnE.JumpInterfaceID.contains(STEP))
                        ssnE1 = ssnE;
                    else
                        ssnE2 = ssnE;
                }
            }
        }
        // When nothing matches, the first step is returned, so lstSsnE must not be empty;
        // setAction checks this before calling.
        if (isGetStep) {
            if (ssnE1 != null)
                return ssnE1;
            return lstSsnE.get(0);
        } else {
            if (ssnE2 != null)
                return ssnE2;
            return lstSsnE.get(0);
        }
    }
}
