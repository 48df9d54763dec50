package com.brirador.wygljava.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.userInfo.BuserInfoReset;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 个人资料:显示并修改手机、办公电话、邮箱、签名,提交 900801 (BuserInfoReset);成功后 RESULT_OK,调用方重画头像
 */
public class UserSettingActivity extends BaseActivity {
    private EditText edtMobilePhone, edtOfficePhone, edtEmail, edtSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_user_setting);
        HomeTitleBar titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("个人资料");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        edtMobilePhone = (EditText) findViewById(R.id.edtMobilePhone);
        edtOfficePhone = (EditText) findViewById(R.id.edtOfficePhone);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtSignature = (EditText) findViewById(R.id.edtSignature);
        LocalStoreSingleton store = LocalStoreSingleton.getInstance();
        edtMobilePhone.setText(store.getMobilePhone());
        edtOfficePhone.setText(store.getOfficeNum());
        edtEmail.setText(store.geteMail());
        edtSignature.setText(store.getSignature());
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseRequestBean requestBean = new BaseRequestBean<>();
                BuserInfoReset bean = new BuserInfoReset();
                requestBean.t = bean;
                requestBean.Data = bean.getReqData("", edtMobilePhone.getText().toString(),
                        edtOfficePhone.getText().toString(), edtEmail.getText().toString(), "",
                        edtSignature.getText().toString(), 0);
                showLoadingMessage();
                mHttpTask.doRequest(requestBean);
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData bResponse, String code) {
        super.onHttpSuccess(bResponse, code);
        if ("900801".equals(code)) {
            toastShow("保存成功", Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            finish();
        }
    }
}
