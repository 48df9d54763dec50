package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountInfo;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 同事名片:按 UserId 取同事信息(9007),可打电话、发短信
 */
public class ContactInfoActivity extends BaseActivity {
    private HomeTitleBar titleBar;
    private TextView txvUserName, txvDepartment, txvMobilePhone, txvOfficePhone, txvEmail;
    private Button btnCall, btnMessage;
    private BAccountInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_contact_info);
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("同事信息");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        txvUserName = (TextView) findViewById(R.id.txvUserName);
        txvDepartment = (TextView) findViewById(R.id.txvDepartment);
        txvMobilePhone = (TextView) findViewById(R.id.txvMobilePhone);
        txvOfficePhone = (TextView) findViewById(R.id.txvOfficePhone);
        txvEmail = (TextView) findViewById(R.id.txvEmail);
        btnCall = (Button) findViewById(R.id.btnCall);
        btnMessage = (Button) findViewById(R.id.btnMessage);

        // 列表已知的业务范畴/区域先显示,9007 返回后以返回为准
        String ancestorName = getIntent().getStringExtra("AncestorName");
        txvDepartment.setText(ancestorName == null ? "" : ancestorName);

        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getPhone();
                if (phone != null) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                }
            }
        });
        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null || TextUtils.isEmpty(info.MobilePhone)) {
                    toastShow("该同事没有手机号", Toast.LENGTH_SHORT);
                    return;
                }
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + info.MobilePhone)));
            }
        });

        BaseRequestBean requestBean = new BaseRequestBean<>();
        BAccountInfo bean = new BAccountInfo();
        requestBean.t = bean;
        requestBean.Data = bean.getReqData(getIntent().getIntExtra("UserId", 0));
        showLoadingMessage();
        mHttpTask.doRequest(requestBean);
    }

    /** 手机优先,没有则办公电话 */
    private String getPhone() {
        if (info != null && !TextUtils.isEmpty(info.MobilePhone)) {
            return info.MobilePhone;
        }
        if (info != null && !TextUtils.isEmpty(info.OfficePhone)) {
            return info.OfficePhone;
        }
        toastShow("该同事没有电话", Toast.LENGTH_SHORT);
        return null;
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        if (appCode.equals("9007") && responseData.record != null) {
            info = (BAccountInfo) responseData.record;
            txvUserName.setText(info.UserName == null ? "" : info.UserName);
            if (!TextUtils.isEmpty(info.DepartmentName)) {
                txvDepartment.setText(info.DepartmentName);
            }
            txvMobilePhone.setText("手机:" + (info.MobilePhone == null ? "" : info.MobilePhone));
            txvOfficePhone.setText("办公电话:" + (info.OfficePhone == null ? "" : info.OfficePhone));
            txvEmail.setText("邮箱:" + (info.Email == null ? "" : info.Email));
        }
    }
}
