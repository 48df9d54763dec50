package com.brirador.wygljava.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountPsdReset;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 修改密码:旧密码、新密码、确认新密码,提交 APICode 3 (BAccountPsdReset)
 */
public class UserResetPwdActivity extends BaseActivity {
    private EditText edtOldPwd, edtNewPwd, edtNewPwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_user_reset_pwd);
        HomeTitleBar titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("修改密码");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        edtOldPwd = (EditText) findViewById(R.id.edtOldPwd);
        edtNewPwd = (EditText) findViewById(R.id.edtNewPwd);
        edtNewPwdAgain = (EditText) findViewById(R.id.edtNewPwdAgain);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String oldPwd = edtOldPwd.getText().toString();
        String newPwd = edtNewPwd.getText().toString();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            toastShow("请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        if (!newPwd.equals(edtNewPwdAgain.getText().toString())) {
            toastShow("两次输入的新密码不一致", Toast.LENGTH_SHORT);
            return;
        }
        BaseRequestBean requestBean = new BaseRequestBean<>();
        BAccountPsdReset bean = new BAccountPsdReset();
        requestBean.t = bean;
        requestBean.Data = bean.getReqData(oldPwd, newPwd);
        showLoadingMessage();
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData bResponse, String code) {
        super.onHttpSuccess(bResponse, code);
        if ("3".equals(code)) {
            // 手势和指纹登录用保存的密码登录，改为新密码
            LocalStoreSingleton.getInstance().storeLoginUserInfo(LocalStoreSingleton.getInstance().getUserAccount(), edtNewPwd.getText().toString());
            toastShow("密码修改成功", Toast.LENGTH_SHORT);
            finish();
        }
    }
}
