/*
 * Shows this device beside the device on record for the current user and app, and sends a
 * device-change request with a typed reason. onCreate finds the views and builds one
 * CheckDeviceChangeE from the intent's AppID and this device's ID and info, then asks for the
 * recorded device. Pull-to-refresh sends the same request again. onHttpSuccess routes replies by
 * app code: the device lookup copies the recorded device into that same request object and fills
 * the screen, and the change reply opens a dialog that closes the screen with RESULT_OK. Submit
 * sends the shared object only once the reason is not blank.
 */
package com.brirador.wygljava.activity.signIn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.signIn.B_SignIn;
import com.brirador.wygljava.agent.data.entity.signIn.CheckDeviceChangeE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckDeviceInfoE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

/**
 * 申请更换界面
 */
public class SignDeviceInfoActivity extends BaseActivity {

    private HomeTitleBar titleBar;

    private TextView txvDeviceId; //设备ID

    private TextView txvDeviceInfo; //设备信息

    private TextView txvOrgDeviceId; //原设备ID

    private TextView txvOrgDeviceInfo; //原设备信息

    private TextView txvAppName; //应用名称

    private TextView txvAuditUserName; //负责人名称

    private EditText edtReason; //申请原因

    private Button btnSubmit;

    private B_SignIn bllOn;

    /**
     * This is the request payload, filled in stages. initData sets AppID, DeviceId and DeviceInfo,
     * bindData adds OrgDeviceId, OrgDeviceInfo and UserID, and the submit click adds Reason.
     */
    private CheckDeviceChangeE nowDeviceInfo;// 当前设备信息

    /**
     * Holds the first record of the device lookup reply. It stays null until a lookup returns a
     * non-empty Record list.
     */
    private CheckDeviceInfoE deviceInfo; //转换后的设备信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sign_device_info);

        // initView must run first because initData starts a request and initListener attaches to
        // mRefreshLayout and btnSubmit, and both need the views found.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("申请更换");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        txvDeviceId = (TextView) findViewById(R.id.txvDeviceId);
        txvDeviceInfo = (TextView) findViewById(R.id.txvDeviceInfo);
        txvOrgDeviceId = (TextView) findViewById(R.id.txvOrgDeviceId);
        txvOrgDeviceInfo = (TextView) findViewById(R.id.txvOrgDeviceInfo);
        txvAppName = (TextView) findViewById(R.id.txvAppName);
        txvAuditUserName = (TextView) findViewById(R.id.txvAuditUserName);
        edtReason = (EditText) findViewById(R.id.edtReason);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
    }

    private void initData() {
        nowDeviceInfo = new CheckDeviceChangeE();
        // When the intent has no "AppID" extra this falls back to 0, and that 0 is what the lookup
        // and the change request carry.
        nowDeviceInfo.AppID = getIntent().getLongExtra("AppID", 0);
        nowDeviceInfo.DeviceId = Utils.getDeviceIMEI(this);;
        nowDeviceInfo.DeviceInfo = Utils.getDeviceInfo(this);

        this.bllOn = new B_SignIn();

        // Runs after AppID is set, because the lookup request is built from nowDeviceInfo.AppID.
        runRunnableGetDeviceInfo();
    }

    private void initListener() {
        //手动刷新
        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                runRunnableGetDeviceInfo();
            }
        });
        //提交
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a reason of only spaces count as empty, so it is rejected with a
                // toast and nothing is sent.
                String reason = edtReason.getText().toString().trim();
                if(TextUtils.isEmpty(reason)){
                    toastShow("请填写更换原因",Toast.LENGTH_SHORT);
                    return;
                }
                nowDeviceInfo.Reason = reason;
                runRunnableChangeDeviceInfo();
            }
        });
    }

    // ================================== 网络请求 ======================================

    private void runRunnableGetDeviceInfo() { // 设备信息
        showLoadingMessage();

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        // The lookup builds its request bean here with a fresh B_SignIn as t, while the change
        // request gets its whole bean from bllOn.changeDeviceInfo.
        B_SignIn signIn = new B_SignIn();
        baseRequestBean.t  = signIn;
        baseRequestBean.Data = signIn.getDeviceInfo(LocalStoreSingleton.getInstance().getUserId(), nowDeviceInfo.AppID);
        mHttpTask.doRequest(baseRequestBean);
    }

    private void runRunnableChangeDeviceInfo() { // 提交数据
        showLoadingMessage();

        BaseRequestBean baseRequestBean = bllOn.changeDeviceInfo(nowDeviceInfo);
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // The two replies are told apart by appCode. Any other code gets only the base class
        // handling above.
        if (appCode.equals("HR_getDeviceInfoByUserIdAndAppID")) { // 设备信息
            List data = responseData.Record;
            // A missing or empty Record list leaves deviceInfo and the shown fields as they were.
            if (data != null && data.isEmpty() == false) {
                // Only the first record is used. Its toString() text is parsed by fastjson into
                // CheckDeviceInfoE.
                deviceInfo = JSON.parseObject(data.get(0).toString(), CheckDeviceInfoE.class);
                bindData();
            }

        } else if (appCode.equals("HR_changeDeviceInfo")) { // 提交成功
            submitSuccess();
        }
    }

    //绑定数据
    private void bindData() {
        // Copying the recorded device into the change request means a later submit carries both
        // the old and the new device, plus the user ID.
        nowDeviceInfo.OrgDeviceId = deviceInfo.deviceId;
        nowDeviceInfo.OrgDeviceInfo = deviceInfo.deviceInfo;
        nowDeviceInfo.UserID = LocalStoreSingleton.getInstance().getUserId();

        txvDeviceId.setText(nowDeviceInfo.DeviceId);
        txvDeviceInfo.setText(nowDeviceInfo.DeviceInfo);
        txvOrgDeviceId.setText(nowDeviceInfo.OrgDeviceId);
        txvOrgDeviceInfo.setText(nowDeviceInfo.OrgDeviceInfo);
        txvAppName.setText(deviceInfo.appName);
        txvAuditUserName.setText(deviceInfo.manageUserName);
    }

    // 提交成功
    private void submitSuccess() {
        showConfirmDialog("提醒", "提交成功", "确定", null, true, new OnDialogListener() {
            @Override
            public void confirm() {
                // RESULT_OK tells the calling screen that a request was sent. The cancel branch
                // below does nothing, so the screen then stays open.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void cancel() {
            }
        });
    }
}
