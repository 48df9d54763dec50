package com.brirador.wygljava.fragment.Service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceBack;
import com.brirador.wygljava.activity.service.ServiceCancel;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceDetailPopWindow;
import com.brirador.wygljava.activity.service.ServiceEditActivity;
import com.brirador.wygljava.activity.service.ServiceTurn;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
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
 * This shows one service order's details. Each workflow step is a collapsible section, and only
 * the current step's inputs stay editable.
 */
public class ServiceDetailFragment extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {
    public ServiceDetailE sdE;
    private ServiceStepNowE ssnE;
    private List<DataDicE> lstDdE;

    /******************************************************* 活动组件 ******************************************************************/
    private LinearLayout lnlUpgradeTimes;
    private TextView txvStore;

    /************************************************* 详情操作项 **************************************************************/
    private TextView txvPay;
    private TextView txvDelayDays_mode1;
    private TextView txvDelayDays_mode2;

    private ImageView imvCall;

    private ServiceDetailPopWindow serviceDetailPopWindow;


    /************************************************************* 步骤底部工具栏 ********************************************************************/
    private LinearLayout lnlReceiveOrder, lnlLocalStore, lnlTurn, lnlBack, lnlCancel;
    // 显示隐藏动画
    private TranslateAnimation mShowAction, mHiddenAction;

    private int IsCanTransfer, IsCanBackTo, IsCanCancel;

    private long ServiceID;

    private ImageView imvPhotoAnnex;
    private ImageView imvDealPhoto;
    private ImageView imvConfirmationForm;
    private ImageView imvAcceptancePhoto;
    private ImageView imvThirdUnitPhoto;
    private ImageView ivDealOrderAttachment;




    /**
     * Only leaf views are enabled or disabled. Nested groups are walked recursively, but the
     * groups themselves keep their own state.
     */
    private void traversalView(ViewGroup viewGroup, boolean isEnable) {
        // 递归遍历viewgroup下的子View
        int childCount = viewGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childView = viewGroup.getChildAt(index);
            if (childView instanceof ViewGroup) {
                traversalView((ViewGroup) childView, isEnable);
            } else {
                doView(childView, isEnable);
            }
        }
    }

    private void doView(View view, boolean isEnable) {
        // A RatingBar is switched to indicator mode instead of being disabled, so its stars stay
        // visible but become read-only.
        if (view instanceof RatingBar) {
            RatingBar ratingBar = (RatingBar) view;
            ratingBar.setIsIndicator(!isEnable);
        } else {
            // These attachment and photo views, the delay-day fields and the pay field are
            // skipped, so their enabled state never changes when a step is locked or unlocked.
            // ivDealOrderAttachment is null-checked, but the other fields must already be bound or
            // this comparison throws.
            if ((view.getId() == imvPhotoAnnex.getId()) ||
                    (view.getId() == imvDealPhoto.getId()) ||
                    (view.getId() == imvConfirmationForm.getId()) ||
                    (view.getId() == imvAcceptancePhoto.getId()) ||
                    (view.getId() == imvThirdUnitPhoto.getId()) ||
                    (view.getId() == txvDelayDays_mode1.getId()) ||
                    (view.getId() == txvDelayDays_mode2.getId()) ||
                    (view.getId() == txvPay.getId()) ||
                    ((ivDealOrderAttachment != null) && (view.getId() == ivDealOrderAttachment.getId()))
            ) {
                return;
            }
            view.setEnabled(isEnable);
        }
    }

    /**
     * This marks a finished step by showing its header and locking its inputs. The content panel
     * keeps whatever visibility it already had.
     */
    private void preStep(TextView txvStep, ViewGroup lnlStep) {
        txvStep.setVisibility(View.VISIBLE);
        traversalView(lnlStep, false);
    }

    private void nowStep(TextView txvStep, ViewGroup lnlStep) {
        // Fragment.getResources() needs an attached activity, so nothing happens at all while the
        // fragment is detached.
        if (getActivity() != null) {
            txvStep.setVisibility(View.VISIBLE);
            txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    getResources().getDrawable(R.drawable.drop_down_selected_icon2), null);
            lnlStep.setVisibility(View.VISIBLE);
            traversalView(lnlStep, true);
        }

    }

    // 计算到场时间到完成时间的工时（小时），时间为空或为负时返回0
    private float getWorkHour(String strArriveDate, String strAccomplishTime) {
        float workHour = 0.0F;
        // If either time is null or empty, no parsing happens and 0 is returned.
        if (strArriveDate != null && !strArriveDate.isEmpty() && strAccomplishTime != null
                && !strAccomplishTime.isEmpty()) {
            Date arriveDate = DataUtils.getDate(strArriveDate, "yyyy-MM-dd HH:mm");
            // The millisecond difference is divided by 3,600,000 ms per hour, so arriving at 08:00
            // and finishing at 10:30 gives 9,000,000 / 3,600,000 = 2.5 hours.
            float hours = (DataUtils.getDate(strAccomplishTime, "yyyy-MM-dd HH:mm").getTime() - arriveDate.getTime()) / 3.6E06F;
            // A finish time earlier than the arrival time leaves the result at 0 rather than
            // returning a negative number of hours.
            if (!(hours < 0.0F)) {
                workHour = hours;
            }
        }
        return workHour;
    }

    /*************************************************************  Step Click ********************************************************************/
    private TextView txvStep1, txvStep9, txvStep10, txvStep15, txvStep1617, txvStep18, txvStep20, txvStep21,
            txvStep22, txvStep23, txvStep25, txvStep26;
    private ViewGroup lnlStep20;
    private ViewGroup lnlStep21;
    private ViewGroup lnlStep22;
    private ViewGroup lnlStep23;
    private ViewGroup lnlStep25;
    private ViewGroup lnlStep26;

    private boolean isDisplayStep25, isDisplayStep18, isDisplayStep26;
    private boolean isDisplayStep21, isDisplayStep23;

    private boolean isDisplayStep22;
    private boolean isDisplayStep15;
    private boolean isDisplayStep20;
    private boolean isDisplayStep9;
    private boolean isDisplayStep10;

    private ViewGroup lnlStep9;
    private ViewGroup lnlStep10;
    private ViewGroup lnlStep1;
    private ViewGroup lnlStep15;
    private ViewGroup lnlStep1617;
    private ViewGroup lnlStep18;

    // 动画执行时间
    private int animDuration;


    private boolean isDisplayStep1;
    // Handler
    private static Handler handler = new Handler();

    /**
     * Intents, phone calls and keyboard closing all use this activity reference, so it must be
     * assigned before any listener fires.
     */
    ServiceDetail activity;

    private boolean isDisplayStep1617;

    private void listenerLay() {
        txvContactDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner-info page is addressed by the customer and precinct IDs of the loaded
                // order, so sdE must be set before this view is clicked.
                String url = MenuUtils.GetAccessUrl("Mobile/PropertyManagement/Tenement/OwnerInfo.html?ID="
                        + sdE.CustomerID + "&PrecinctID=" + sdE.PrecinctID);
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("matterUrl", url);
                intent.putExtra("matterTitle", "业主信息");
                startActivity(intent);
            }
        });

        // 拨打联系电话
        imvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callPhone(activity, sdE.ContactPhone);
            }
        });

        // 打开上一次的工单详情
        lnlUpgradeTimes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ServiceDetail.class);
                // This opens the same detail screen again for the order referenced by LastID.
                intent.putExtra("ServiceID", sdE.LastID);
                startActivity(intent);
            }
        });
        txvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean IsShowTransfer = false;
                // The transfer entry appears only when ssnE is loaded, IsCanAccept is not 1,
                // CanNotAcceptReason is -103, and either the current step is 18, 1, 15, 16 or 17
                // or InterfaceID is "0".
                if (ssnE != null && ssnE.IsCanAccept != 1
                        && ssnE.CanNotAcceptReason == -103
                        && (isNowStep("18")
                        || isNowStep("1")
                        || isNowStep("15")
                        || isNowStep("16")
                        || isNowStep("17")
                        || (ssnE.InterfaceID != null && ssnE.InterfaceID.equals("0")))) {
                    IsShowTransfer = true;
                }
                serviceDetailPopWindow.showPopupWindow(txvMore, sdE, lstDdE, IsShowTransfer);
            }
        });

        // 编辑信息
        serviceDetailPopWindow.setOnActionListener(new ServiceDetailPopWindow.OnActionListener() {
            @Override
            public void OnEdit() {
                Intent intent = new Intent(activity, ServiceEditActivity.class);
                Bundle bundle = new Bundle();
                ServiceEditE edE = new ServiceEditE();

                edE.BusinessID = sdE.BusinessID;
                edE.StyleID = sdE.StyleID;
                edE.Content = sdE.Content;
                edE.ServiceTypeID = sdE.ServiceTypeID;
                edE.ServiceTypeName = sdE.ServiceTypeName;
                edE.Site = sdE.Site;
                edE.IsChargePay = sdE.IsChargePay;
                bundle.putSerializable("ServiceEdit", edE);
                intent.putExtras(bundle);
                // Request code 33 identifies the edit result. Only the fields copied above are
                // passed to the edit screen.
                startActivityForResult(intent, 33);
            }

        });

        // Each step header toggles its own panel and flag. A header and its panel must be paired
        // exactly as listed here, or the wrong section will expand.
        txvStep18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep18 = stepOnClick(lnlStep18, txvStep18, isDisplayStep18);
            }
        });
        txvStep25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep25 = stepOnClick(lnlStep25, txvStep25, isDisplayStep25);
            }
        });
        txvStep26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep26 = stepOnClick(lnlStep26, txvStep26, isDisplayStep26);
            }
        });
        txvStep21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep21 = stepOnClick(lnlStep21, txvStep21, isDisplayStep21);
            }
        });
        txvStep23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep23 = stepOnClick(lnlStep23, txvStep23, isDisplayStep23);
            }
        });
        txvStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep1 = stepOnClick(lnlStep1, txvStep1, isDisplayStep1);
            }
        });
        txvStep15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep15 = stepOnClick(lnlStep15, txvStep15, isDisplayStep15);
            }
        });
        txvStep1617.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep1617 = stepOnClick(lnlStep1617, txvStep1617, isDisplayStep1617);
            }
        });
        txvStep22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep22 = stepOnClick(lnlStep22, txvStep22, isDisplayStep22);
            }
        });
        txvStep20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep20 = stepOnClick(lnlStep20, txvStep20, isDisplayStep20);
            }
        });
        txvStep9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep9 = stepOnClick(lnlStep9, txvStep9, isDisplayStep9);
            }
        });
        txvStep10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDisplayStep10 = stepOnClick(lnlStep10, txvStep10, isDisplayStep10);
            }
        });
    }


    private TextView txvAction;
    private TextView txvMore;	// 底部更多
    private TextView txvContactDetail;

    // 根据选择的项显示/隐藏某个界面
    private boolean stepOnClick(final ViewGroup lnlStep, TextView txvStep, boolean isDisplayStep) {
        if (!isDisplayStep) {
            if (txvStep != null) {
                // 显示步骤的箭头
                txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.drop_down_selected_icon2), null);
            }
            // 步骤内容
            lnlStep.startAnimation(mShowAction);
            lnlStep.setVisibility(View.VISIBLE);
        } else {
            if (txvStep != null) {
                // 隐藏箭头
                txvStep.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
            }
            PublicFunction.closeKeyBoard(activity);

            // 步骤内容
            lnlStep.startAnimation(mHiddenAction);
            // GONE is applied only after animDuration, so the hide animation can play first.
            // animDuration should match the duration of mHiddenAction.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lnlStep.setVisibility(View.GONE);
                }
            }, animDuration);
        }
        // This returns the new expanded state. Callers must store it back into their isDisplayStep
        // flag, or the next tap will repeat the same action.
        return !isDisplayStep;
    }

    private void listenerToolBar() {
        lnlReceiveOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runRunnableAccept();
            }
        });
        lnlLocalStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offline button and txvStore both call tempStorage with the same ID and
                // entity and differ only in the title text.
                tempStorage("您当前处于离线模式", ServiceID, sdE);
            }
        });
        // 转单
        lnlTurn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 0 blocks the action; any other value opens the transfer screen.
                if (IsCanTransfer == 0) {
                    showConfirmDialog("提醒", "您没有转单权限", "确定", null, true, null);
                } else {
                    Intent intent = new Intent(activity, ServiceTurn.class);
                    intent.putExtra("ServiceID", ServiceID);
                    // ssnE must be loaded before this tap, because StepID is read without a null
                    // check.
                    intent.putExtra("CurrStepID", ssnE.StepID);
                    intent.putExtra("FlowID", sdE.FlowID);
                    intent.putExtra("HouseID", sdE.CustomerRoomID);
                    // Transfer, return and cancel all use request code 14, so their results cannot
                    // be told apart by the request code alone.
                    startActivityForResult(intent, 14);
                }
            }
        });
        // 退单
        lnlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsCanBackTo == 0) {
                    showConfirmDialog("提醒", "您没有退单权限", "确定", null, true, null);
                } else {
                    Intent intent = new Intent(activity, ServiceBack.class);
                    intent.putExtra("ServiceID", ServiceID);
                    intent.putExtra("CurrStepID", ssnE.StepID);
                    startActivityForResult(intent, 14);
                }
            }
        });
        // 作废
        lnlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsCanCancel == 0) {
                    showConfirmDialog("提醒", "您没有作废权限", "确定", null, true, null);
                } else {
                    Intent intent = new Intent(activity, ServiceCancel.class);
                    intent.putExtra("ServiceID", ServiceID);
                    startActivityForResult(intent, 14);
                }
            }
        });

        //确定
        txvAction.setOnClickListener(dialog -> {
            // Validation runs first; an invalid form leaves the action button enabled and sends
            // nothing.
            boolean isValid = getDataFromView(true);
            if (!isValid) {
                return;
            }
            // The button is disabled before the request starts, so a second tap cannot submit the
            // same follow-up twice.
            setActionEnable(false);
            runRunnableIsDoneFollow(ServiceID);
        });

        txvStore.setOnClickListener(view -> {
            tempStorage("提醒", ServiceID, sdE);
        });
    }

}
