package com.brirador.wygljava.fragment.Service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceChooseUser;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServiceGetType;
import com.brirador.wygljava.activity.service.ServicePayActivity;
import com.brirador.wygljava.activity.service.ServiceTurn;
import com.brirador.wygljava.activity.service.ServiceUpgradePopWindow;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepNowE;
import com.brirador.wygljava.agent.data.entity.service.ServiceWXE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.BaseFragmentUpload;
import com.xkw.saoma.MipcaActivityCapture;
import java.util.Date;
import java.util.List;

/**
 * Work order detail page for one ServiceID. It loads from the server or the local store and keeps
 * sdE in step with the on-screen inputs.
 */
public class ServiceDetailFragmentYGC extends BaseFragmentUpload implements ServiceUpgradePopWindow.UpgradeImplements {


    private RadioGroup rg_satisfaction;
    private RadioButton rb_satisfaction, rb_common, rb_discontent;
    private TextView    tvOrderType;    // 工单
    private long ServiceID;
    private boolean isOnLine;
    private TextView txvOrderUserName, txvFeedBackUserName, txvBuildReason;
    private LinearLayout lnlStep1_mode1, lnlStep1_mode2, lnlTakePhoto, lnlThird;
    private TextView txvNoDetail;
    private EditText edtMaterialsAmount, edtWorkHour;
    private TextView txvBaseFinishTime, txvDelayDays_mode1, txvDelayDays_mode2,txvAccomplishTime, txvArriveDate, txvSiteDateTime, txvSiteReservationDateTime,txvEquipID,txvPay;
    private ImageView imvPhotoAnnex, imvDealPhoto, imvConfirmationForm, imvAcceptancePhoto, imvThirdUnitPhoto;
    private RatingBar rtbAttitude, rtbSatisfaction;
    private ReturnCodeE rc;
    public ServiceDetailE sdE;
    public ServiceWXE serviceWXE;
    private ServiceStepNowE ssnE;
    private List<DataDicE> lstDdE;
    private List<ServiceStepNowE> lstSsnE;
    private ToggleButton tgbThirdUnit, tglTimeliness, tglAcceptanceResult, tgbSiteSurvey;
    private ServiceDetail activity;

    private int IsCanTransfer; // 0：不可转单 1:可转单
    /**
     * The position in this array becomes the saved IsBuildReason code (index plus one). Reordering
     * or inserting entries changes what earlier choices mean.
     */
    public static final String[] arrBuildReason = {"物业", "第三方", "业主"};//建筑原因
    private void transReport() {
        // Only 0 blocks the transfer; any other value opens the transfer screen.
        if (IsCanTransfer == 0) {
            showConfirmDialog("提醒", "您没有转单权限", "确定", null, true, null);
        } else {
            Intent intent = new Intent(activity, ServiceTurn.class);
            intent.putExtra("ServiceID", ServiceID);
            intent.putExtra("CurrStepID", ssnE.StepID);
            intent.putExtra("FlowID", sdE.FlowID);
            intent.putExtra("HouseID", sdE.CustomerRoomID);
            // Request code 14 separates this result from the other screens started here (10, 11,
            // 23 and 10001).
            startActivityForResult(intent, 14);
        }
    }

    /**
     * Wires every input so that each edit writes straight into sdE. Almost all handlers
     * dereference sdE and ssnE without a null check, so the detail and current step must be loaded
     * before the user can interact.
     */
    private void listenerDoStep() {
        rg_satisfaction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The saved codes are 1 for 满意, 4 for 一般 and 5 for 不满意, on the same scale as the 6
                // minus stars mapping of rtbSatisfaction.
                if(checkedId == R.id.rb_satisfaction){
                    // 满意
                    sdE.Satisfaction = 1;
                }
                if(checkedId == R.id.rb_common){
                    // 一般
                    sdE.Satisfaction = 4;
                }
                if(checkedId == R.id.rb_discontent){
                    // 不满意
                    sdE.Satisfaction = 5;
                }
            }
        });
        tvOrderType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ServiceGetType.class);
                intent.putExtra("StyleID",sdE.StyleID);
                startActivityForResult(intent, 10001);
            }
        });
        txvOrderUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User pickers need the server, so they are refused while offline instead of
                // opening an empty list.
                if(!isOnLine){
                    toastShow("当前处于离线状态", 0);
                    return;
                }
                Intent intent = new Intent(getContext(), TaskUserSelect.class);
                intent.putExtra("isUserSelect",true);
                startActivityForResult(intent, 10);
            }
        });
        txvBaseFinishTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finish time cannot be earlier than now; 0 is passed as the upper bound.
                selectDateTime(sdE.BaseFinishTime, new Date().getTime(), 0, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Formatting through "yyyy-MM-dd HH:mm" drops seconds, so the stored time
                        // is minute-precise.
                        String dateTime = DataUtils.getDateStrFormat(new Date(millseconds),"yyyy-MM-dd HH:mm");
                        txvBaseFinishTime.setText(dateTime);
                        sdE.BaseFinishTime = DataUtils.getDateTimeStr(dateTime);
                    }
                });
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty or unparsable amount counts as 0, so clearing the field saves 0 rather
                // than keeping the previous value.
                float MaterialsAmount;
                try {
                    MaterialsAmount = Float.parseFloat(edtMaterialsAmount.getText().toString().trim());
                } catch (Exception ex) {
                    MaterialsAmount = 0;
                }
                // The watcher can fire before the detail has loaded; the amount is only stored and
                // setAction only runs once sdE exists.
                if(sdE != null){
                    sdE.MaterialsAmount = MaterialsAmount;
                    setAction();
                }
            }
        };
        edtMaterialsAmount.addTextChangedListener(textWatcher);
        edtMaterialsAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!focus) {
                    float MaterialsAmount;
                    try {
                        MaterialsAmount = Float.parseFloat(edtMaterialsAmount.getText().toString().trim());
                    } catch (Exception ex) {
                        MaterialsAmount = 0;
                    }
                    // This setText fires the text watcher again, so sdE.MaterialsAmount is
                    // replaced by the rounded two-decimal value and setAction runs once more.
                    edtMaterialsAmount.setText(Utils.getRound(MaterialsAmount,2));
                }
            }
        });

        txvFeedBackUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isOnLine){
                    toastShow("当前处于离线状态", 0);
                    return;
                }
                Intent intent = new Intent(activity, ServiceChooseUser.class);
                intent.putExtra("title", "选择回访人");
                intent.putExtra("FlowID", sdE.FlowID);
                intent.putExtra("CurrStepID", ssnE.StepID);
                intent.putExtra("PrecinctID", sdE.PrecinctID);
                intent.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
                intent.putExtra("IsGetCurrStepUser", 0);
                startActivityForResult(intent, 11);
            }
        });
        tgbThirdUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                // The toggle saves 1 or 0, and the third-unit section is updated with the inverse
                // of the checked state.
                sdE.ThirdUnit = check ? 1 : 0;
                stepOnClick(lnlThird,null, !check);
            }
        });
        tgbSiteSurvey.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                sdE.SiteSurvey = check ? 1 : 0;
            }
        });
        txvSiteReservationDateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lower bound comes from sdE.SiteDateTime, but whether to use it is decided by
                // the displayed text. The two must stay in step or the parse can fail.
                long minTime = txvSiteDateTime.getText().toString().trim().isEmpty() ? 0 : DataUtils.getDate(sdE.SiteDateTime).getTime();
                selectDateTime(sdE.SiteReservationDateTime, minTime, 0, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String dateTime = DataUtils.getDateStrFormat(new Date(millseconds),"yyyy-MM-dd HH:mm");
                        txvSiteReservationDateTime.setText(dateTime);
                        sdE.SiteReservationDateTime = DataUtils.getDateTimeStr(dateTime);
                    }
                });
            }
        });
        txvArriveDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When app setting 27 is 2, the arrive time can't be picked from here. The
                // accomplish time below uses the same check.
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) {
                    return;
                }
                // The arrive time is bounded from the distribute date up to now, so DistributeDate
                // must parse.
                long startTime = DataUtils.getDate(sdE.DistributeDate).getTime();
                selectDateTime(sdE.ArriveDate, startTime, new Date().getTime(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String dateTime = DataUtils.getDateStrFormat(new Date(millseconds),"yyyy-MM-dd HH:mm");
                        txvArriveDate.setText(dateTime);
                        sdE.ArriveDate = DataUtils.getDateTimeStr(dateTime);
                        // Work hours are read back from the two displayed times, so the arrive
                        // text must be set before this call or the old time would be used.
                        sdE.WorkHour =  getWorkHour(txvArriveDate.getText().toString(),txvAccomplishTime.getText().toString());
                        edtWorkHour.setText(Utils.getRound(sdE.WorkHour,1));
                    }
                });
            }
        });
        txvAccomplishTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG","----------------->");
                if (LocalStoreSingleton.getInstance().getAppSettingByIndex(27) == 2) {
                    return;
                }
                // The accomplish time may not precede the shown arrive time. If no arrive time is
                // displayed, the lower bound is 0, and the upper bound is always now.
                long minTime = txvArriveDate.getText().toString().trim().isEmpty() ? 0 : DataUtils.getDate(sdE.ArriveDate).getTime();
                selectDateTime(sdE.AccomplishTime, minTime, new Date().getTime(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        String dateTime = DataUtils.getDateStrFormat(new Date(millseconds),"yyyy-MM-dd HH:mm");
                        setAccomplishTime(dateTime);
                    }
                });
            }
        });
        edtWorkHour.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                if (!focus) {
                    float WorkHour;
                    try {
                        WorkHour = Float.parseFloat(edtWorkHour.getText().toString().trim());
                    } catch (Exception ex) {
                        WorkHour = 0;
                    }
                    edtWorkHour.setText(Utils.getRound(WorkHour,1));
                }
            }
        });
        txvEquipID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MipcaActivityCapture.class);
                startActivityForResult(intent, 23);
            }
        });
        txvDelayDays_mode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoDelayDaysDetail();
            }
        });
        txvDelayDays_mode2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        txvBuildReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("请选择");
                builder.setItems(arrBuildReason,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored code is the list index plus one, so 物业 saves 1, 第三方 saves 2
                        // and 业主 saves 3.
                        sdE.IsBuildReason = (which+1);
                        txvBuildReason.setText(arrBuildReason[which]);
                    }
                });
                builder.show();
            }


        });
        txvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ServicePayActivity.class);
                intent.putExtra("CustomerID", sdE.CustomerID);
                intent.putExtra("HouseID", Long.valueOf(sdE.CustomerRoomID));
                intent.putExtra("PrecinctID", sdE.PrecinctID);
                intent.putExtra("ServicesID", ServiceID);
                startActivity(intent);
            }
        });
        lnlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This and imvPhotoAnnex both add to PhotoAnnexList but pass different numeric
                // arguments, so the two entry points are not interchangeable.
                takePhoto(sdE.PhotoAnnexList, "1", "1",
                        151,
                        181,
                        0,
                        12,
                        0);
            }
        });


        imvPhotoAnnex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(sdE.PhotoAnnexList, "1", "1",
                        15,
                        18,
                        0,
                        12,
                        0);

            }
        });
        imvDealPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(sdE.DealPhotoList, "1", "3",
                        16,
                        19,
                        0,
                        13,
                        0);
            }
        });
        imvConfirmationForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(sdE.ConfirmationFormList, "1", "5",
                        25,
                        26,
                        0,
                        24,
                        32);
            }
        });
        imvAcceptancePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(sdE.AcceptancePhotoList, "22", "4",
                        21,
                        21,
                        0,
                        20,
                        0);
            }
        });
        imvThirdUnitPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(sdE.ThirdUnitPhotoList, "25", "6",
                        29,
                        30,
                        31,
                        28,
                        0);
            }
        });

        tglAcceptanceResult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if (check) {
                    sdE.AcceptanceResult = 1;
                } else {
                    sdE.AcceptanceResult = 0;
                }
            }
        });
        tglTimeliness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean check) {
                if (check) {
                    sdE.Timeliness = 1;
                } else {
                    // Unchecked saves 3, not 0, unlike AcceptanceResult below, which uses 1 and 0.
                    sdE.Timeliness = 3;
                }
            }
        });
        rtbAttitude.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Star ratings are stored inverted as 6 minus the stars, so 5 stars saves 1 and 1
                // star saves 5. This matches the codes the satisfaction radio group uses, where 1
                // is best and 5 is worst.
                sdE.Attitude = 6 - (int) v;
            }
        });
        rtbSatisfaction.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Same inverted mapping as Attitude. Both this bar and rg_satisfaction write
                // sdE.Satisfaction, so whichever the user touched last decides the saved value.
                sdE.Satisfaction = 6 - (int) v;
            }
        });

    }




    /**
     * 离线查询数据执行
     */
    private void runRunnable_OffLine() {
        // 业务详情
        sdE = activity.bllOff.getServiceDetail(ServiceID, rc);
        // With no local detail, only the empty view is shown. The dictionary and steps are not
        // loaded and bindStep never runs.
        if (sdE == null) {
            txvNoDetail.setVisibility(View.VISIBLE);
            return;
        } else {
            bindDetail();
        }

        // 字典
        lstDdE = activity.bllOff.getDataDicE(rc);
        for (DataDicE dataDicE : lstDdE) {
            // Only the value "0" switches step 1 to the second layout and enables the arrive date.
            // Any other value, or a missing entry, leaves the default layout.
            if (dataDicE.ParamTypeID.equals("60203010")) {
                if (dataDicE.ParamValue.equals("0")) {
                    lnlStep1_mode1.setVisibility(View.GONE);
                    lnlStep1_mode2.setVisibility(View.VISIBLE);
                    // 到场按钮状态设定
                    txvArriveDate.setEnabled(true);
                }
            }
        }
        lstSsnE = activity.bllOff.getServiceStepNow(ServiceID, rc);
        // For company 197, services from sources 8 or 9 carry the owner's WeChat evaluation in the
        // detail. It is copied into serviceWXE, which must already exist here.
        if("197".equals(LocalStoreSingleton.getInstance().getCompanyID())){
            if ("9".equals(sdE.Sources) || "8".equals(sdE.Sources)){
                serviceWXE.ServiceID = sdE.ServiceID;
                serviceWXE.Satisfaction = sdE.SatisfactionWX;
                serviceWXE.CustomerIdea = sdE.CustomerIdeaWX;
            }
        }
        bindStep();
    }

    /**
     * 服务业务详情
     */
    private void runRunnable_Detail() {
        // Local edits for this ServiceID take precedence. Once edited offline, the detail is
        // always read from the local store even when online, so the server copy never overwrites
        // unsaved work.
        if (!isOnLine || activity.bllOff.isEdit(ServiceID)) {
            // 离线状态查询
            runRunnable_OffLine();
        } else {
            // 在线状态查询
            showLoadingMessage();
            BaseRequestBean bll = new BaseRequestBean<>();
            bll.t = new B_Service();
            bll.Data = ((B_Service) bll.t).getServiceDetail(ServiceID);
            mHttpTask.doRequest(bll);
        }
    }
    /**
     * 获取业务参数
     *
     * @param ParamTypeID      参数类型ID
     */
    public void runRunnableParamType(String ParamTypeID) {
        // Offline this is a no-op: no request is sent and no loading message is shown.
        if(!isOnLine){
            return;
        }
        showLoadingMessage();
        BaseRequestBean bll = new BaseRequestBean<>();
        bll.t = new B_Service();
        bll.Data = ((B_Service) bll.t).getServiceParamType(ParamTypeID);
        mHttpTask.doRequest(bll);
    }
    /**
     * 获取业主微信评价
     */
    public void runRunnableGetWXEvaluate(){
        // Offline this returns without a request, so serviceWXE keeps whatever the detail load put
        // there.
        if(!isOnLine){
            return;
        }
        showLoadingMessage();
        BaseRequestBean bll = new BaseRequestBean<>();
        bll.t = new B_Service();
        bll.Data = ((B_Service) bll.t).getGetWXEvaluate(ServiceID);
        mHttpTask.doRequest(bll);
    }

}
