package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.GuideActivity;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

public class UserAboutActivity extends BaseActivity implements View.OnClickListener {

    public RelativeLayout m_aTC_version_detail;
    public RelativeLayout m_aTC_welcome;

    public TextView m_aTC_version;
    public TextView tv_name;
    public TextView tv_name2;
    public ImageView imvInfo;
    private LinearLayout lnlItem;
    private RelativeLayout rlPrivacyPolicy;
    private LinearLayout lnlVersionInfo;// 版本号信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_user_about);
        initView();
    }

    private void initView() {
        rlPrivacyPolicy = (RelativeLayout) findViewById(R.id.rl_privacy_policy);
        // The privacy row has its own listener instead of the shared onClick, and passes the page
        // address and title to the web view screen in the matterUrl and matterTitle extras.
        rlPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("matterUrl", "http://privacy.example:8001/private.html");
                intent.putExtra("matterTitle", "隐私政策");
                startActivity(intent);
            }
        });
        //初始化标题
        mTitleBar = (HomeTitleBar) findViewById(R.id.a_user_about_title);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("关于");
        imvInfo = (ImageView) this.findViewById(R.id.imvInfo);
        tv_name = this.findViewById(R.id.tv_name);
        tv_name2 = this.findViewById(R.id.tv_name2);
        // The three package checks run in order and do not exclude each other, so if more than one
        // were true the later text assignments would win. If none matches, the layout's default
        // text stays.
        if (GlobalApplication.getInstance().isPackageYaZhuShou(this)) {
            tv_name.setText("示例软件公司");
        }
        // For this build the image replaces both text lines instead of changing their text.
        if (GlobalApplication.getInstance().isPackageHengDa(this)) {
            imvInfo.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.GONE);
            tv_name2.setVisibility(View.GONE);
        }
        if (GlobalApplication.getInstance().isPackageMD(this)) {
            tv_name.setText("样例电子公司");
            tv_name2.setText("版权所有©2004-2019");
        }

        m_aTC_version = (TextView) this.findViewById(R.id.device_vers_text);
        m_aTC_welcome = (RelativeLayout) this.findViewById(R.id.my_setting_menu_welcome);
        m_aTC_version.setText("版本号：" + Utils.getVersion(this));
        // The activity itself listens to this row and to the version-detail row, and onClick tells
        // them apart by view id.
        m_aTC_welcome.setOnClickListener(this);

        m_aTC_version_detail = (RelativeLayout) this.findViewById(R.id.my_setting_menu_version);
        m_aTC_version_detail.setOnClickListener(this);

        lnlItem = (LinearLayout) this.findViewById(R.id.lnlItem);
        // This defaults to false, so the item list is shown unless the caller asks to hide it.
        boolean isHideItem = getIntent().getBooleanExtra("IsHideItem", false);
        if (isHideItem) // 是否隐藏条目
            lnlItem.setVisibility(View.GONE);

        lnlVersionInfo = (LinearLayout) findViewById(R.id.lnlVersionInfo);// 版本号信息
        // Unlike IsHideItem, this defaults to true, so the version block stays hidden unless the
        // caller passes false.
        boolean isHideVersion = getIntent().getBooleanExtra("IsHideVersionInfo", true);
        if (isHideVersion)
            lnlVersionInfo.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_setting_menu_welcome:
                Intent intent = new Intent(this, GuideActivity.class);
                // Finishing here removes the about screen from the back stack after the guide
                // screen is started.
                intent.putExtra("2aboutus_flag", true);
                startActivity(intent);
                finish();
                break;

            case R.id.my_setting_menu_version: //版本号详情
                startActivity(new Intent(this, UserVersionActivity.class));
                break;

        }
    }
}
