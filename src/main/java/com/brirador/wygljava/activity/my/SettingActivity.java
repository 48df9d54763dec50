package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 设置:消息推送开关(50)、指纹/手势登录、修改密码、关于、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_setting);
        HomeTitleBar titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("设置");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        findViewById(R.id.rlLoginMenu).setOnClickListener(this);
        findViewById(R.id.rlResetPwd).setOnClickListener(this);
        findViewById(R.id.rlAbout).setOnClickListener(this);
        findViewById(R.id.btnLogout).setOnClickListener(this);
        CheckBox cbPush = (CheckBox) findViewById(R.id.cbPush);
        cbPush.setChecked(LocalStoreSingleton.getInstance().getIsPushNotify());
        cbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocalStoreSingleton.getInstance().storeIsPushNotify(isChecked);
                BaseRequestBean request = new BaseRequestBean<BMessageCenter>();
                BMessageCenter bean = new BMessageCenter();
                request.t = bean;
                request.Data = bean.setIsPushNotify(isChecked);
                mHttpTask.doRequest(request, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlLoginMenu) {
            startActivity(new Intent(this, UserLoignMenuActivity.class));
        } else if (id == R.id.rlResetPwd) {
            startActivity(new Intent(this, UserResetPwdActivity.class));
        } else if (id == R.id.rlAbout) {
            startActivity(new Intent(this, UserAboutActivity.class));
        } else if (id == R.id.btnLogout) {
            logout(false);
            GlobalApplication.getInstance().finish();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }
}
