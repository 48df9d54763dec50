/*
 * Android screen that records a follow-up on a service item. It prefills a ServiceFollowE from the
 * launching Intent and the stored user, shows it in the form, and collects progress text, contact
 * details, an optional follow type and photos. Saving runs through BaseActivityUpload: the Upload_
 * overrides hand over the record, send it and list its photos. Upload_Do replaces serviceFollow
 * with the server reply, and Upload_GetFileList lists photos only when that record's ID is above
 * zero.
 */
package com.brirador.wygljava.activity.service;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceFollowE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.CustomRadioGroup;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明： 新增跟进
 */

public class ServiceFollowAddActivity extends BaseActivityUpload {
    private LocationClient mLocationClient;
    private HomeTitleBar titleBar;

    private GridImageAdapter adp;
    private EditText edtProcessInfo;//处理进展
    private MediaTakerGridView gvPhotos;//处理照片
    private EditText  edtLinkCustomerName;//联系客户
    private EditText edtLinkPhone;//联系电话

    private TextView txvFollowUserName;//跟进人姓名
    private TextView txvFollowTime;//跟进时间

    private LinearLayout lnlSave;//确定--保存
    private ServiceFollowE serviceFollow;//跟进信息
    private B_Service bllOn;

    private LinearLayout follow_type_lylt;
    private CustomRadioGroup cg_follow_type;

    /**
     * Passed as the file kind to runRunnableUpload; Upload_GetFileList receives a parameter of the
     * same name that shadows this field.
     */
    private final short FILE_KIND = 95;

    private LocationE locationE;

    /**
     * Read from the Intent; decides whether the follow-type group is shown and whether
     * TreatmentLink gets a default.
     */
    private boolean IsNeedFollowType=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_service_follow_add);

        bllOn = new B_Service();

        initView();
        initData();
    }

    private void initView() {
        titleBar = (HomeTitleBar) this.findViewById( R.id.titleBar );
        titleBar.setCenterTitle("新增跟进");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        edtProcessInfo = (EditText) findViewById(R.id.edtProcessInfo);
        gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);

        edtLinkCustomerName = (EditText) findViewById(R.id.edtLinkCustomerName);
        edtLinkPhone = (EditText) findViewById(R.id.edtLinkPhone);

        txvFollowUserName = (TextView) findViewById(R.id.txvFollowUserName);
        txvFollowTime = (TextView) findViewById(R.id.txvFollowTime);

        lnlSave = (LinearLayout) findViewById(R.id.lnlSave);
        follow_type_lylt=findViewById(R.id.follow_type_lylt);
        cg_follow_type=findViewById(R.id.cg_follow_type);

    }

    private void initData() {

        // Missing extras fall back to defaults: false here, 0 for ServiceID below.
        IsNeedFollowType=getIntent().getBooleanExtra("IsNeedFollowType",false);

        serviceFollow = new ServiceFollowE();
        serviceFollow.BusinessID = getIntent().getLongExtra("ServiceID", 0);
        serviceFollow.LinkCustomerName = getIntent().getStringExtra("LinkCustomerName");
        serviceFollow.LinkPhone = getIntent().getStringExtra("LinkPhone");
        serviceFollow.FollowUserID = LocalStoreSingleton.getInstance().getUserId();
        serviceFollow.FollowUserName = LocalStoreSingleton.getInstance().getUserName();
        serviceFollow.FollowTime = DataUtils.getNowToFormatNormal();
        serviceFollow.FinishiTime = "1900-01-01";

        edtLinkCustomerName.setText(serviceFollow.LinkCustomerName);
        edtLinkPhone.setText(serviceFollow.LinkPhone);

        txvFollowUserName.setText(serviceFollow.FollowUserName);

        txvFollowTime.setText(serviceFollow.FollowTime);

        // This same object is handed to gvPhotos below. Its Addr is filled in later by the
        // location callback, so it may still be unset when the grid first receives it.
        locationE = new LocationE();
        locationE.functionName = "报事报修";
        locationE.projectName = LocalStoreSingleton.getInstance().getServicePrecinctName();
        locationE.Name = LocalStoreSingleton.getInstance().getUserName();
        getLocation();

        gvPhotos.setOption(1, locationE, true);
        adp = new GridImageAdapter(this, new ArrayList<String>());
        // adp collects the chosen file names, which Upload_GetFileList later reads by index.
        gvPhotos.setMeidaAdapter(this, true, true, false, false, 9, adp);

        cg_follow_type.addButton(new String[]{" 联系施工单位 ","处理1"},13,
                Color.parseColor("#333333"),Color.WHITE,R.drawable.hx_task_radio_button_bg);

        cg_follow_type.setButtonLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,50,8);

        cg_follow_type.setChecked(0);

        cg_follow_type.setOnCheckedChangeListenerReturnPosition(new CustomRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {
                // Converts the zero-based button position to a one-based string, so the first
                // button gives "1" and the second gives "2".
                serviceFollow.TreatmentLink=(checkedId+1)+"";
            }
        });
        // setChecked(0) ran before the listener was attached, so the preselected first button
        // never set TreatmentLink. It is set to "1" here to match. When the group is hidden,
        // TreatmentLink is left untouched.
        if (IsNeedFollowType){
            serviceFollow.TreatmentLink="1";
            follow_type_lylt.setVisibility(View.VISIBLE);
        }else{
            follow_type_lylt.setVisibility(View.GONE);
        }

    }

    /**
     * The callback is registered on the application object before the client starts. Only a result
     * with an empty errorMsg and a non-empty address string updates locationE.Addr.
     */
    private void getLocation() {
        mLocationClient = mApplication.getLocationClient();
        mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String latitude, String longitude, String errorMsg) {
                // Stopping on the first callback means one fix is taken per visit, whether or not
                // it succeeded.
                mLocationClient.stop();
                if (TextUtils.isEmpty(errorMsg)) {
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

        // Attached on every resume; each call replaces the previous listener on the same view.
        lnlSave.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Form values are read and trimmed only at click time. Only ProcessInfo is
                // required; empty contact name or phone are saved as is.
                serviceFollow.ProcessInfo = edtProcessInfo.getText().toString().trim();
                serviceFollow.LinkCustomerName = edtLinkCustomerName.getText().toString().trim();
                serviceFollow.LinkPhone = edtLinkPhone.getText().toString().trim();

                // 空判断
                if(serviceFollow.ProcessInfo.isEmpty()){
                    toastShow("请输入处理进展！",Toast.LENGTH_SHORT);
                    return;
                }


                mHttpUpload.runRunnableUpload("正在新增跟进", 1, FILE_KIND);
            }
        });
    }

    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        // Holds exactly one element, the current serviceFollow, which Upload_Do reads back at
        // index 0.
        List saveList = new ArrayList();
        saveList.add(serviceFollow);
        return saveList;
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        int _Code = 0;
        String _Summary = "";
        BaseRequestBean bean = bllOn.addFollow( (ServiceFollowE)lstSave.get(0) );
        BaseResponseData responseData = mHttpTask.doSyncRequest(bean);
        // 判断返回体
        List record = responseData.Record;
        // On an empty or null Record the reply is returned unchanged, serviceFollow keeps its old
        // contents, and no photo list is built unless its ID was already above zero.
        if ((record == null) || (record.isEmpty())) {
            return responseData;
        }

        _Code = ((JSONObject)record.get(0)).getIntValue("Code");
        _Summary = ((JSONObject)record.get(0)).getString("Summary");

        // The whole reply row replaces the local record. Its ID is what Upload_GetFileList uses,
        // and any field absent from the reply takes the ServiceFollowE default.
        serviceFollow = JSON.parseObject(((JSONObject)record.get(0)).toJSONString(),ServiceFollowE.class);



        // A Code of 0 or below shows the server Summary as a toast. Any positive Code is silent.
        // Either way the response is returned to the caller.
        if( !(_Code > 0) ){
            toastShow( _Summary, Toast.LENGTH_SHORT );
        }
        return responseData;
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
        List<PhotoE> fileList = new ArrayList<PhotoE>();

        // The FILE_KIND used below is the method parameter, not the class field.
        long ID = serviceFollow.ID;
        if (ID > 0) {
            // Each file gets its list position as FileIndex and the same ID as both client and
            // server table ID. For example, three photos give indices 0, 1 and 2, all under one
            // ID.
            for (int f = 0; f < adp.getFileNames().size(); f++) {
                PhotoE file = new PhotoE();
                file.ClientTableID = ID;
                file.ServerTableID = ID;
                file.IsUpLoad = 0;
                file.FileIndex = f;
                file.FileKind = (short) FILE_KIND;
                file.FileName = adp.getFileNames().get(f);

                fileList.add(file);
            }
        }

        return fileList;
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        return super.Upload_CallBack(lstSave);
    }

    @Override
    public void onUpload_Succ(String Summary) {
        // Only the confirm button closes the screen, with RESULT_OK. Cancel leaves it open.
        showConfirmDialog("提醒", Summary, "确定", null, true, new BaseActivity.OnDialogListener() {
            @Override
            public void confirm() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void cancel() {}
        });
    }

    @Override
    protected void onDestroy() {
        // The application object keeps the callback, which refers to this activity's client and
        // locationE. It is stopped and cleared here so no fix arrives after destruction.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mApplication.setMyLocationListenerCallBack(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of camera or picker screens are forwarded so the photo grid can add the returned
        // media.
        gvPhotos.getMeidaPath(requestCode, resultCode, data);
    }

}
