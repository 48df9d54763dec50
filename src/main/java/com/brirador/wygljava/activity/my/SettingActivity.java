package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 设置:指纹/手势登录、修改密码、关于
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
        }
    }
}
