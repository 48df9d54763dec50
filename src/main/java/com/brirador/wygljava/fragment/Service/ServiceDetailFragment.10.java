package com.brirador.wygljava.fragment.Service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.core.http.observer.HttpObserver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.V8ApplyFileIdBean;
import com.brirador.delegate.pop.CustomPopWindow;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceBack;
import com.brirador.wygljava.activity.service.ServiceCancel;
import com.brirador.wygljava.activity.service.ServiceDelayDaysActivity;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServicePendingActivity;
import com.brirador.wygljava.activity.service.ServiceTurn;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.agent.data.bean.CheckParamBean;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.B_StaffHours;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import java.util.Date;
import java.util.List;

public class ServiceDetailFragment extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {

    ServiceDetail activity;
    private View mRootView;

    /* 服务详情 */
    public ServiceDetailE sdE;
    private ServiceStepNowE ssnE;

    /* 服务ID */
    private long ServiceID = 0;

    private int mIsCanHold = 0;
    private int mIsClose = 0;
    private int mIsMessageSend = 0;
    private int IsCanTransfer = 0;
    private int IsCanCancel = 0;
    private int IsCanBackTo = 0;

    private int UpgradeType = 0;

    private boolean isUpgrade= false;
    private ServiceUpgradePopWindow serviceUpgradePopWindow;

    private LinearLayout lnlToolBar;

    private B_Photo_Sql bPhotoSql;
    private ReturnCodeE rc;

    /**
     * The text view is set before the work hour is computed because getWorkHour reads both times
     * back from the text views, so swapping these lines would compute from the old completion
     * time.
     */
    private void setAccomplishTime(String time) {
        /* 设置完成时间并重新计算工时 */
        txvAccomplishTime.setText(time);
        sdE.AccomplishTime = DataUtils.getDateTimeStr(time);
        sdE.WorkHour = getWorkHour(txvArriveDate.getText().toString(), txvAccomplishTime.getText().toString());
        edtWorkHour.setText(Utils.getRound(sdE.WorkHour, 2));
    }

    private static Handler handler = new Handler();
    private static int photoIndex = 0;
    private static String localDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BriraDor/Service";

    /**
     * Processes fileList one entry per thread, starting at photoIndex and chaining to the next
     * entry until the list ends. fileList must be non-empty, or the first get(photoIndex) throws.
     * Calls must not overlap, because all of them share the static photoIndex.
     */
    private static void photoThread(final B_Photo_Sql photoSql, final FileTask fileTask, final Long serviceID,
                                    final List<PhotoE> fileList, final Runnable runnable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String lastFileName = fileList.get(photoIndex).FileName;
                // Names that already start with the device storage path count as local, so they
                // are skipped without a download.
                if (!TextUtils.isEmpty(lastFileName) && lastFileName.startsWith("/storage/emulated/0")) {
                    photoIndex++;
                    if (photoIndex < fileList.size()) {
                        photoThread(photoSql, fileTask, serviceID, fileList, runnable);
                    } else {
                        /* 服务中心图片做更新 */
                        photoSql.Save(fileList, serviceID, "50,55,60,666,51,667");
                        // Reset so the next call starts again from the first entry.
                        photoIndex = 0;
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                    return;
                }
                String fileUrl = MenuUtils.GetImageUrlByID(fileList.get(photoIndex).ID);
                fileTask.download(fileList.get(photoIndex).FileName, fileUrl, localDir);
                // The rename and the step to the next entry run through the handler, after
                // download has returned on this worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A downloaded name becomes the local path, for example "a.jpg" becomes
                        // localDir + "/a.jpg".
                        fileList.get(photoIndex).FileName = localDir + "/" + fileList.get(photoIndex).FileName;
                        photoIndex++;
                        if (photoIndex < fileList.size()) {
                            photoThread(photoSql, fileTask, serviceID, fileList, runnable);
                        } else {
                            /* 服务中心图片做更新 */
                            photoSql.Save(fileList, serviceID, "50,55,60,666,51,667");
                            photoIndex = 0;
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void deleteServiceCache() {
        /* 删除本地相关表数据 */
        activity.bllOff.deleteService(ServiceID, rc);
        activity.bllOff.deleteServiceProcess(ServiceID, rc);
        bPhotoSql.delete(ServiceID, (short) 50, rc);
        bPhotoSql.delete(ServiceID, (short) 55, rc);
        bPhotoSql.delete(ServiceID, (short) 60, rc);
        bPhotoSql.delete(ServiceID, (short) 666, rc);
        bPhotoSql.delete(ServiceID, (short) 51, rc);
        bPhotoSql.delete(ServiceID, (short) 667, rc);
    }

    private void runRunnableIsDoneFollow(long ServiceID) {
        showLoadingMessage();

        BaseRequestBean rb = new BaseRequestBean();
        B_Service bll = new B_Service();
        rb.t = bll;
        rb.Data = bll.getIsDoneFollow(ServiceID);
        mHttpTask.doRequest(rb);
    }

    private void doAction() {
        // The order of these branches matters: a failed acceptance at step 22 is checked first.
        // Every upgrade branch also requires ActionFlag != 1.
        if (isNowStep("22") && sdE.AcceptanceResult == 0 && sdE.ActionFlag != 1) {
            // 验收不合格时，提交后会升级流程
            showConfirmDialog("提醒", "验收不合格时，提交后会升级流程，确定要提交吗？", new BaseFragment.OnDialogListener() {
                @Override
                public void confirm() {
                    // Confirming a failed acceptance always submits with upgrade type 1 and no
                    // upgrade service type.
                    sdE.UpgradeType = 1;
                    sdE.UpgradeServiceTypeID = 0;
                    doUpload();
                }
                @Override
                public void cancel() {

                }
            });
        } else if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) && isNowStep("9")
                && sdE.Satisfaction > 3 && sdE.ActionFlag != 1) {
            serviceUpgradePopWindow.showPopupWindow(lnlToolBar);
        } else if (!"197".equals(LocalStoreSingleton.getInstance().getCompanyID()) && isNowStep("9")
                && sdE.BackResult == 1 && sdE.Satisfaction >= 3 && sdE.ActionFlag != 1) {
            // 回访符合要求并且满意度不低于3分时，提交后会升级流程
            if ("213".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                // 不弹升级选择，直接按升级类型3提交
                runRunnableUpgrade(3);
            } else {
                serviceUpgradePopWindow.showPopupWindow(lnlToolBar);
            }
        } else {
            // Both upgrade fields are reset so values set on an earlier attempt are not uploaded
            // with a plain submit.
            sdE.UpgradeType = 0;
            sdE.UpgradeServiceTypeID = 0;
            doUpload();
        }
    }

    private void bindNormalDateTime(TextView txvNormalDateTime, String strNormalDateTime) {
        // Empty strings and dates whose getYear() is 8099 are shown as blank.
        txvNormalDateTime.setText(TextUtils.isEmpty(strNormalDateTime) ||
                DataUtils.getDate(strNormalDateTime).getYear() == 8099 ? "" :
                DataUtils.getDateTimeFormatNormal(strNormalDateTime));
    }

    private void selectDateTime(String initDate, long minDate, long maxDate, OnDateSetListener listener) {
        // A null initDate or a year-8099 date opens the picker at the current time.
        Date initDt = initDate == null || DataUtils.getDate(initDate).getYear() == 8099 ? new Date() : DataUtils.getDate(initDate);
        // The lower bound is moved back one minute (60,000 ms), so a minDate of 100,000 ms lets
        // the picker go down to 40,000 ms.
        DateTimerWheelPicker.showDateTimePicker(getActivity(), "请选择", initDt.getTime(), minDate - 1 * 60 * 1000, maxDate, listener);
    }

    private EditText edtWorkHour;
    private TextView txvArriveDate;
    private TextView txvAccomplishTime;
    private TextView txvDelayDays_mode1;
    private TextView txvDelayDays_mode2;

    private void gotoDelayDaysDetail() {
        Intent intent = new Intent(activity, ServiceDelayDaysActivity.class);
        intent.putExtra("ServiceID", ServiceID);
        intent.putExtra("IsNow", isNowStep("1"));
        // The result comes back with request code 27. The ServiceDelayDaysActivity screen is told
        // whether step 1 is the current step.
        startActivityForResult(intent, 27);
    }

    private void bindDelayDays() {
        // Zero or negative delay days show as blank. Both layouts always show the same text.
        txvDelayDays_mode1.setText(sdE.DelayDays > 0 ? sdE.DelayDays + "天" : "");
        txvDelayDays_mode2.setText(sdE.DelayDays > 0 ? sdE.DelayDays + "天" : "");
    }

    private TextView txvAction;

    private void setActionEnable(boolean enable) {
        // Clickability changes together with the colour, so a grey button never takes clicks.
        if (enable) {
            txvAction.setBackgroundColor(Color.parseColor("#f4700b"));
            txvAction.setClickable(true);
        } else {
            txvAction.setBackgroundColor(Color.parseColor("#999999"));
            txvAction.setClickable(false);
        }
    }

    private void getListData(long mServiceID) {
        showLoadingMessage();

        BaseRequestBean rb = new BaseRequestBean();
        B_StaffHours bll = new B_StaffHours();
        rb.t = bll;
        rb.Data = bll.getListData(mServiceID);
        mHttpTask.doRequest(rb);
    }

    private ServiceFrameFragment mFrameFragment;

    private RelativeLayout rlRecord;
    private FrameLayout flRecord;

    private View recordAnim;

    private List<PhotoE> mRecordList;

    private void initFrameFragment(View view) {
        // The frame fragment is added only once, with no container, under this fragment's tag.
        // Later calls only rebind the record views.
        if (mFrameFragment == null) {
            mFrameFragment = new ServiceFrameFragment();
            getFragmentManager().beginTransaction().add(mFrameFragment, getTag()).commit();
            mFrameFragment.setParentFragment(this);
        }
        rlRecord = (RelativeLayout) view.findViewById(R.id.rl_record);
        flRecord = (FrameLayout) view.findViewById(R.id.fl_record);
        recordAnim = view.findViewById(R.id.record_anim);
        flRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first record is ever played. A null or empty list makes the click do
                // nothing.
                if (mRecordList == null || mRecordList.isEmpty()) {
                    return;
                }
                mFrameFragment.downloadRecord(mRecordList.get(0), recordAnim);
            }
        });
    }

    private void runGetUpgradeParam() {
        // The flag is set before the request goes out, so it is already true when the response
        // arrives.
        isUpgrade = true;
        showLoadingMessage();

        BaseRequestBean rb = new BaseRequestBean();
        CheckParamBean bll = new CheckParamBean();
        rb.t = bll;
        rb.Data = bll.getServiceParamType("60203006");
        mHttpTask.doRequest(rb);
    }

    private LinearLayout llDealOrderAttachment;
    private ImageView ivDealOrderAttachment;
    private TextView tvDealOrderAttachment;
    private boolean isDealOrderAttachment;
    private void initComplaintsAttachment() {

        // Once the views are bound, later calls return here, so the listener is attached only
        // once.
        if (llDealOrderAttachment != null) {
            return;
        }

        llDealOrderAttachment = (LinearLayout) mRootView.findViewById(R.id.ll_deal_order_attachment);
        ivDealOrderAttachment = (ImageView) mRootView.findViewById(R.id.iv_deal_order_attachment);
        tvDealOrderAttachment = (TextView) mRootView.findViewById(R.id.tv_deal_order_attachment);

        llDealOrderAttachment.setVisibility(View.VISIBLE);

        ivDealOrderAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks that the next photo comes from the deal-order attachment button.
                isDealOrderAttachment = true;
                takePhoto(sdE.DealPhotoList, "15", "3", 16, 19, 0, 13, 0);
            }
        });
    }

    private CustomPopWindow mShowMorePop; // more 操作列表

    private TextView tvOperateMore; // 更多操作

    private void closeShowMorePop() {
        if (mShowMorePop != null) {
            if (mShowMorePop.getPopupWindow() != null && mShowMorePop.getPopupWindow().isShowing()) {
                mShowMorePop.dismiss();
            }
        }
        // Cleared even when the popup was not showing, so showMore always builds a new one.
        mShowMorePop = null;
    }

    /**
     * The popup is rebuilt on each call, so item visibility follows the current permission flags.
     * Its width matches tvOperateMore.
     */
    private void showMore() {
        closeShowMorePop();
        boolean isCompanyHuaShang = GlobalApplication.getInstance().isCompanyHuaShang();
        mShowMorePop = new CustomPopWindow.PopupWindowBuilder(getContext())
                .setView(R.layout.layout_pop_service_more)
                .setOutsideTouchable(true)
                .setBgDarkAlpha(0.6f) // 调置透明度
                .enableBackgroundDark(true) // 背景是否昏暗
                .size(tvOperateMore.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popup_window_from_bottom_anim)
                .setTouchable(true)
                .setText(R.id.tv_transfer_order, isCompanyHuaShang ? "派单" : "转单")
                .setViewVisible(R.id.tv_abandon, IsCanCancel != 0? View.VISIBLE: View.GONE)
                .setViewVisible(R.id.tv_pending, mIsCanHold != 0? View.VISIBLE: View.GONE)
                .setViewVisible(R.id.tv_force_close, mIsClose != 0? View.VISIBLE: View.GONE)
                .setViewVisible(R.id.tv_copy_send, mIsMessageSend != 0? View.VISIBLE: View.GONE)
                .create();
        // 转单
        mShowMorePop.setOnClickListener(R.id.tv_transfer_order, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                // The transfer item is always visible, so the permission is checked on click
                // instead.
                if (IsCanTransfer == 0) {
                    showConfirmDialog("提醒", "您没有转单权限", "确定", null, true, null);
                    return;
                }
                Intent intent = new Intent(activity, ServiceTurn.class);
                intent.putExtra("ServiceID", ServiceID);
                intent.putExtra("CurrStepID", ssnE.StepID);
                intent.putExtra("FlowID", sdE.FlowID);
                intent.putExtra("HouseID", sdE.CustomerRoomID);
                // Request code 14 is shared by transfer, copy-send, rollback, abandon, pending and
                // force-close, so their results cannot be told apart by code alone.
                startActivityForResult(intent, 14);
            }
        });
        // 抄送
        mShowMorePop.setOnClickListener(R.id.tv_copy_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                Intent intent = new Intent(getContext(), ServicePendingActivity.class);
                intent.putExtra("extra_service_id", ServiceID);
                // ServicePendingActivity serves three actions: copy-send passes extra_type 3,
                // force-close passes 2, and pending passes none.
                intent.putExtra("extra_type", 3);
                startActivityForResult(intent, 14);
            }
        });
        // 退单
        mShowMorePop.setOnClickListener(R.id.tv_rollback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                // The rollback item's visibility is never set here, so the permission is checked
                // only on click.
                if (IsCanBackTo == 0) {
                    showConfirmDialog("提醒", "您没有退单权限", "确定", null, true, null);
                    return;
                }
                Intent intent = new Intent(activity, ServiceBack.class);
                intent.putExtra("ServiceID", ServiceID);
                intent.putExtra("CurrStepID", ssnE.StepID);
                startActivityForResult(intent, 14);
            }
        });
        // 作废
        mShowMorePop.setOnClickListener(R.id.tv_abandon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                if (IsCanCancel == 0) {
                    showConfirmDialog("提醒", "您没有作废权限", "确定", null, true, null);
                    return;
                }
                Intent intent = new Intent(activity, ServiceCancel.class);
                intent.putExtra("ServiceID", ServiceID);
                startActivityForResult(intent, 14);
            }
        });
        // 挂起
        mShowMorePop.setOnClickListener(R.id.tv_pending, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                Intent intent = new Intent(getContext(), ServicePendingActivity.class);
                intent.putExtra("extra_service_id", ServiceID);
                startActivityForResult(intent, 14);
            }
        });
        // 强制关闭
        mShowMorePop.setOnClickListener(R.id.tv_force_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeShowMorePop();
                Intent intent = new Intent(getContext(), ServicePendingActivity.class);
                intent.putExtra("extra_service_id", ServiceID);
                intent.putExtra("extra_type", 2);
                startActivityForResult(intent, 14);
            }
        });
        // The negative offset places the popup above the button instead of below it. For example,
        // a 48 px button and a 300 px popup give -348, so the popup's bottom meets the button's
        // top.
        mShowMorePop.showAsDropDown(tvOperateMore, 0, -(tvOperateMore.getHeight() + mShowMorePop.getHeight()));
    }

    private void submit() {
        // The returned file IDs are only logged, and a failure is only logged too.
        getModel().applyFileIdInServer(1, new HttpObserver<List<V8ApplyFileIdBean>>() {
            @Override
            public void onSuccess(List<V8ApplyFileIdBean> v8ApplyFileIdBeans) {
                LogUtil.d("-->" + v8ApplyFileIdBeans.toString());

            }

            @Override
            public void onFailure(String code, Throwable e) {
                LogUtil.d("--->" + e.getMessage());
            }
        });
    }
}
