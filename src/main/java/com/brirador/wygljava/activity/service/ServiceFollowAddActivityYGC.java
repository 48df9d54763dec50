/*
 * Screen that creates a follow-up record for a service request. initData seeds serviceFollow from
 * intent extras and the logged-in user. The first tap on the type field fetches the follow-up
 * types, and later taps reuse them. Choosing type "2" also needs a responsible unit from
 * SelectResponseUnitActivity and a deadline from a time picker, shown by updatePage. Save
 * validates mParamValue and mResponseUnit, then starts the base class's upload. Upload_GetList
 * finishes the record, Upload_Do sends it and replaces serviceFollow with the server's copy, and
 * Upload_GetFileList attaches the picked media under that copy's ID.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.v4.BaseV4Activity;
import com.brirador.wygljava.activity.v4.BaseV4ActivityUpload;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.ResponseUnitBean;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceFollowE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.views.basic_views.CustomRadioGroup;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新增跟进
 */

public class ServiceFollowAddActivityYGC extends BaseV4ActivityUpload {

    /**
     * Passed as the file kind when the upload starts; Upload_GetFileList reads its own parameter
     * of the same name, not this field.
     */
    private final short FILE_KIND = 95; // 跟进上传媒体文件
    /**
     * Request code for SelectResponseUnitActivity, matched again in onActivityResult.
     */
    private static final int RESULT_SELECT_RESPONSE_UNIT = 100; // 选择负责单位

    private HomeTitleBar titleBar;
    private LinearLayout follow_type_lylt, lnlSave;
    private TextView txvFollowUserName, txvFollowTime;
    private EditText edtProcessInfo, edtLinkCustomerName, edtLinkPhone;
    private MediaTakerGridView gvPhotos;
    private ServiceFollowE serviceFollow;
    private LocationE locationE;
    private CustomRadioGroup cg_follow_type;
    private GridImageAdapter adp;
    private B_Service bllOn;
    private LocationClient mLocationClient;
    /**
     * Read from the intent; when true the follow-method radio group is shown and TreatmentLink
     * gets a default.
     */
    private boolean IsNeedFollowType = false;//是否需要选择跟进方式

    private List<DataDicE> mFollowTypeList;
    /**
     * Stays empty until a choice in selectFollowType, and save is refused while it is empty; the
     * value "2" turns on the responsible-unit and deadline rows.
     */
    public String mParamValue = "";    // 跟进类型值
    public String mParamValueName;  // 跟进类型名称
    /**
     * Null until SelectResponseUnitActivity returns one; save requires it only when mParamValue is
     * "2".
     */
    private ResponseUnitBean mResponseUnit; // 负责单位
    /**
     * Deadline for type "2"; it starts at the moment the activity is created, and the picker opens
     * at this value.
     */
    public Date mCurrDate = new Date(); // 时间

    /**
     * These fields are filled by ServiceFollowAddActivityYGC_ViewBinding during ButterKnife.bind,
     * which also routes their clicks to onViewClicked.
     */
    @BindView(R.id.tv_follow_type)
    TextView tvFollowType;
    @BindView(R.id.tv_response_unit)
    TextView tvResponseUnit;
    @BindView(R.id.tv_deal_time_limit)
    TextView tvDealTimeLimit;
    @BindView(R.id.tv_follow_time_key)
    TextView tvFollowTimeKey;
    @BindView(R.id.ll_response_unit)
    LinearLayout llResponseUnit;
    @BindView(R.id.ll_deal_time_limit)
    LinearLayout llDealTimeLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_service_follow_add_ygc);
        // Must follow setContentView, because the binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        bllOn = new B_Service();
        initView();
        initData();
    }


    private void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("新增跟进");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        edtProcessInfo = findViewById(R.id.edtProcessInfo);
        gvPhotos = findViewById(R.id.gvPhotos);
        edtLinkCustomerName = findViewById(R.id.edtLinkCustomerName);
        edtLinkPhone = findViewById(R.id.edtLinkPhone);
        txvFollowUserName = findViewById(R.id.txvFollowUserName);
        txvFollowTime = findViewById(R.id.txvFollowTime);
        lnlSave = findViewById(R.id.lnlSave);
        follow_type_lylt = findViewById(R.id.follow_type_lylt);
        cg_follow_type = findViewById(R.id.cg_follow_type);
    }

    private void initData() {
        IsNeedFollowType = getIntent().getBooleanExtra("IsNeedFollowType", false);//是否需要选择跟进方式
        serviceFollow = new ServiceFollowE();
        // With no "ServiceID" extra, the business ID falls back to 0.
        serviceFollow.BusinessID = getIntent().getLongExtra("ServiceID", 0);
        serviceFollow.LinkCustomerName = getIntent().getStringExtra("LinkCustomerName");
        serviceFollow.LinkPhone = getIntent().getStringExtra("LinkPhone");
        serviceFollow.FollowUserID = LocalStoreSingleton.getInstance().getUserId();
        serviceFollow.FollowUserName = LocalStoreSingleton.getInstance().getUserName();
        serviceFollow.FollowTime = DataUtils.getNowToFormatNormal();
        // Placeholder finish time; Upload_GetList replaces it only for type "2".
        serviceFollow.FinishiTime = "1900-01-01";

        edtLinkCustomerName.setText(serviceFollow.LinkCustomerName);
        edtLinkPhone.setText(serviceFollow.LinkPhone);
        txvFollowUserName.setText(serviceFollow.FollowUserName);
        txvFollowTime.setText(serviceFollow.FollowTime);


        locationE = new LocationE();
        locationE.functionName = "报事报修";
        locationE.projectName = LocalStoreSingleton.getInstance().getServicePrecinctName();
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        // Location is requested only when photo labels are needed; the callback fills
        // locationE.Addr later, on the same object given to the photo grid.
        if (ServiceDetail.getIsNeedPhotoLabel()) {
            getLocation();
            gvPhotos.setOption(1, locationE, false);
        }

        // adp is kept as the source of picked file names for Upload_GetFileList.
        adp = new GridImageAdapter(this, new ArrayList<String>());
        gvPhotos.setMeidaAdapter(this, true, true, false, false, 9, adp);
        cg_follow_type.addButton(new String[]{" 联系施工单位 ", "处理1"}, 13
                , Color.parseColor("#333333"), -1, R.drawable.hx_task_radio_button_bg);
        cg_follow_type.setButtonLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50, 8);
        // setChecked(0) runs before the listener below is attached, so it does not set
        // TreatmentLink; the IsNeedFollowType branch sets it instead.
        cg_follow_type.setChecked(0);
        cg_follow_type.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(int position) {
                // Positions are zero-based and stored one-based, so the second button (position 1)
                // gives "2".
                serviceFollow.TreatmentLink = "" + (position + 1);
            }
        });
        if (IsNeedFollowType) {
            // Matches the preselected first button; when the group is hidden, TreatmentLink is
            // left as the new record had it.
            serviceFollow.TreatmentLink = "1";
            follow_type_lylt.setVisibility(View.VISIBLE);
        } else {
            follow_type_lylt.setVisibility(View.GONE);
        }
    }


    //获取位置信息
    private void getLocation() {
        mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {

            @Override
            public void onLocationCallback(BDLocation location, String latitude, String longitude, String errMsg) {
                // Stops after the first callback, so only one fix is taken; an error or an empty
                // address leaves Addr unchanged.
                mLocationClient.stop();
                if (TextUtils.isEmpty(errMsg)) {// 获取到地址
                    if (!TextUtils.isEmpty(location.getAddrStr())) {
                        locationE.Addr = location.getAddrStr();
                    }
                }
            }
        });
        mLocationClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, each time replacing the previous listener with an equivalent one.
        lnlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceFollow.ProcessInfo = edtProcessInfo.getText().toString().trim();
                serviceFollow.LinkCustomerName = edtLinkCustomerName.getText().toString().trim();
                serviceFollow.LinkPhone = edtLinkPhone.getText().toString().trim();

                // Checks run in order (progress text, then type, then unit for type "2"); the
                // first failure shows a toast and aborts.
                if (serviceFollow.ProcessInfo.isEmpty()) {
                    toastShow("请输入处理进展！", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(mParamValue)) {
                    toastShow("请选择跟进类型", Toast.LENGTH_SHORT);
                    return;
                }
                if (mParamValue.equals("2")) {
                    if (mResponseUnit == null) {
                        toastShow("请选择责任单位", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // Hands off to the upload helper, which drives the Upload_* callbacks below.
                mHttpUpload.runRunnableUpload("正在新增跟进", 1, FILE_KIND);
            }
        });
    }

    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        List list = new ArrayList<>();
        // mParamValue is non-empty here because save rejects an empty value.
        serviceFollow.FollowType = Integer.parseInt(mParamValue);
        if (mParamValue.equals("2")) {
            serviceFollow.PurveyCompanyID = mResponseUnit.PurveyCompanyID;
            // The deadline is sent as "yyyy-MM-dd HH:mm", the same format updatePage shows.
            serviceFollow.FinishiTime = DataUtils.getDateStrFormat(mCurrDate, "yyyy-MM-dd HH:mm");// 时间
        }
        list.add(serviceFollow);
        return list;
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        // Upload_GetList builds a one-element list, so only index 0 is read.
        ServiceFollowE follow = (ServiceFollowE) lstSave.get(0);
        BaseRequestBean reqBean = bllOn.addFollow(follow);
        BaseResponseData baseResponseData = mHttpTask.doSyncRequest(reqBean);
        List followModle = baseResponseData.Record;

        // With no record returned, serviceFollow is not replaced, so Upload_GetFileList sees the
        // local record's ID.
        if (followModle == null || followModle.isEmpty()) {
            return baseResponseData;
        }
        int ResultCode = ((JSONObject) followModle.get(0)).getIntValue("Code");    //任务情况
        String Summary = ((JSONObject) followModle.get(0)).getString("Summary");    //操作汇总信息

        String FollowString = ((JSONObject) followModle.get(0)).toJSONString();
        // Replaces the whole local record with the server copy, which supplies the ID the media
        // files are attached to.
        serviceFollow = JSON.parseObject(FollowString, ServiceFollowE.class);
        // A code of zero or less only shows the Summary; the response is still returned unchanged
        // to the upload helper.
        if (ResultCode <= 0) {
            toastShow(Summary, Toast.LENGTH_SHORT);
        }
        return baseResponseData;
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
        List<PhotoE> lstPhoto = new ArrayList<PhotoE>();
        long ServiceFollowID = serviceFollow.ID;
        // Files are listed only when the saved record has a positive ID. For example, three picked
        // files become FileIndex 0, 1 and 2, each pointing at that ID.
        if (ServiceFollowID > 0) {
            for (int i = 0; i < adp.getFileNames().size(); i++) {
                PhotoE photo = new PhotoE();
                photo.ClientTableID = ServiceFollowID;
                photo.ServerTableID = ServiceFollowID;
                photo.IsUpLoad = 0;
                photo.FileIndex = i;
                photo.FileKind = (short) FILE_KIND;
                photo.FileName = adp.getFileNames().get(i);
                lstPhoto.add(photo);
            }
        }
        return lstPhoto;
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        // Only delegates to the base implementation.
        return super.Upload_CallBack(lstSave);
    }

    @Override
    public void onUpload_Succ(String returnMsg) {
        // Confirm reports RESULT_OK and closes the screen; cancel leaves the user on it.
        showConfirmDialog("提醒", returnMsg, "确定", null, true, new BaseV4Activity.OnDialogListener() {

            @Override
            public void confirm() {
                ServiceFollowAddActivityYGC.this.setResult(RESULT_OK);
                finish();
            }

            @Override
            public void cancel() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the photo grid first, so media picks are handled whatever the
        // request code.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);

        if (requestCode == RESULT_SELECT_RESPONSE_UNIT && resultCode == RESULT_OK) {
            // updatePage then shows the chosen unit's name if type "2" is active.
            mResponseUnit = (ResponseUnitBean) data.getSerializableExtra("extra_response_unit");
            updatePage();
        }
    }

    @OnClick({R.id.tv_follow_type, R.id.tv_response_unit, R.id.tv_deal_time_limit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_follow_type:
                // The list is loaded lazily; a failed or null load leaves it null, so the next tap
                // fetches again.
                if (mFollowTypeList == null) {
                    runGetFollowType();
                } else {
                    selectFollowType();
                }
                break;
            case R.id.tv_response_unit:
                Intent intent = new Intent(mContext, SelectResponseUnitActivity.class);
                startActivityForResult(intent, RESULT_SELECT_RESPONSE_UNIT);
                break;
            case R.id.tv_deal_time_limit:
                selectTime();
                break;
        }
    }

    /**
     * 获取跟进类型
     */
    private void runGetFollowType() {

        // Closes any open dialog before the loading indicator appears; the result arrives in
        // onHttpSuccess.
        dialogDismiss();
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        B_Service b = new B_Service();
        requestBean.t = b;
        requestBean.Data = b.getServiceParamType("620088");
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData baseData, String appCode) {
        super.onHttpSuccess(baseData, appCode);

        // Responses tagged "9904" are treated as the follow-type list; other codes get only the
        // base handling.
        if (appCode.equals("9904")) {
            List list = baseData.Record;
            if (list == null) {
                return;
            }
            // Rebuilt on each load, converting each JSON record to DataDicE by re-serialising it.
            mFollowTypeList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                String Summary = ((JSONObject) list.get(i)).toJSONString();
                DataDicE followType = JSON.parseObject(Summary, DataDicE.class);
                mFollowTypeList.add(followType);
            }
            // Opens the chooser as soon as the list arrives, so the first tap needs no second tap.
            this.selectFollowType();
        }
    }


    @Override
    public void onHttpFailure(BaseResponseData baseData, String appCode) {
        // Adds nothing to the base handling; mFollowTypeList stays as it was.
        super.onHttpFailure(baseData, appCode);
    }

    /**
     * 选择跟进类型
     */
    private void selectFollowType() {
        // An empty cached list is not fetched again; each tap just shows this toast.
        if (mFollowTypeList == null || mFollowTypeList.isEmpty()) {
            toastShow("没有可选项", Toast.LENGTH_SHORT);
            return;
        }
        List<String> typeNames = new ArrayList<>();
        for (DataDicE e : mFollowTypeList) {
            typeNames.add(e.ParamValueName);
        }
        String[] strings = typeNames.toArray(new String[typeNames.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择").setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes typeNames, which was built in the same order as mFollowTypeList.
                mParamValue = mFollowTypeList.get(which).ParamValue;
                mParamValueName = mFollowTypeList.get(which).ParamValueName;
                updatePage();
            }
        });
        builder.show();
    }

    /**
     * 更新页面
     */
    private void updatePage() {
        // Type "2" shows the unit and deadline rows and renames the time label; any other type
        // hides them. A unit chosen earlier is kept but is used only under type "2".
        if (mParamValue.equals("2")) {
            llDealTimeLimit.setVisibility(View.VISIBLE);
            llResponseUnit.setVisibility(View.VISIBLE);
            tvFollowTimeKey.setText("派工时间");

            tvFollowType.setText(mParamValueName);
            // Shows mCurrDate even before the picker is used, so the default deadline is visible.
            tvDealTimeLimit.setText(DataUtils.getDateStrFormat(mCurrDate, "yyyy-MM-dd HH:mm"));

            if (mResponseUnit != null) {
                tvResponseUnit.setText(mResponseUnit.PurveyCompanyName);
            }
        } else {
            llDealTimeLimit.setVisibility(View.GONE);
            llResponseUnit.setVisibility(View.GONE);

            tvFollowType.setText(mParamValueName);
            tvFollowTimeKey.setText("跟进时间");
        }
    }

    /**
     * 选择时间
     */
    private void selectTime() {
        // The picker opens at the current deadline; a picked time replaces mCurrDate and refreshes
        // the page.
        DateTimerWheelPicker.showDateTimePicker(this,
                "处理时限", mCurrDate.getTime(), 0, 0, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        try {
                            Date date = new Date(millseconds);
                            mCurrDate = date;
                            updatePage();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
    }
}
