/*
 * Shows the installed app version and the latest release notes. On creation it fills the title bar
 * and the company text for the current package. It then hands this activity's mHttpTask to the
 * running MainActivity's update check. Responses tagged "4010" are handled in onHttpSuccess or
 * onHttpFailure, which pick the feature text from the result of MainActivity.compareVersion. With
 * no live MainActivity, no check is started.
 */
package com.brirador.wygljava.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.data.bean.my.BVersionInfo;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class UserVersionActivity extends BaseActivity {

    private TextView m_aTC_version, m_aTC_versionFeature,tv_name,tv_name2;

    /**
     * Taken from MainActivity.getInstance(). When it is null, neither the version check nor the
     * comparison runs.
     */
    private MainActivity mainActivity;
    /**
     * Latest version info from the last "4010" response. It is kept as a field so the Runnable
     * given to compareVersion can read it when it runs.
     */
    private BVersionInfo vInfo;
    private ImageView imvInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout. a_user_version);

        // initView must come first, because the response callbacks write into
        // m_aTC_versionFeature, which is only looked up there.
        initView();
        initData();
    }

    private void initData() {
        this.mainActivity = MainActivity.getInstance();

        runRunnable();
    }

    private void runRunnable() {
        // 调用的是主页的 MainActivity 的检查升级的方法
        if (mainActivity != null)
            mainActivity.checkVersionandTime(mHttpTask, false);

    }

    private void initView() {
        mTitleBar = (HomeTitleBar)findViewById(R. id.a_user_version_title);
        mTitleBar.setLeftBtnVisibleFH(View. VISIBLE);
        mTitleBar.setCenterTitle("版本说明");

        imvInfo=findViewById(R.id.imvInfo);
        tv_name=findViewById(R.id.tv_name);
        tv_name2=findViewById(R.id.tv_name2);
        // The package checks are independent. If more than one matches, the later ones overwrite
        // the company text set by the earlier ones.
        if(GlobalApplication.getInstance().isPackageYaZhuShou(this)){
            tv_name.setText("示例软件有限公司");
        }
        if(GlobalApplication.getInstance().isPackageHengDa(this)){
            imvInfo.setVisibility(View.VISIBLE);
            tv_name.setVisibility(View.GONE);
            tv_name2.setVisibility(View.GONE);
        }
        if(GlobalApplication.getInstance().isPackageMD(this)){
            tv_name.setText("样例信息有限公司");
            tv_name2.setText("版权所有©2004-2019");
        }
        m_aTC_version = (TextView) findViewById(R.id.version);
        m_aTC_versionFeature = (TextView) findViewById(R.id.version_feature);

        m_aTC_version.setText("版本号：" + Utils.getVersion(this));
    }

    public void onHttpSuccess(BaseResponseData result, String strToken) {
        super.onHttpSuccess(result, strToken);

        if (strToken.equals("4010")) {
            BVersionInfo vInfo = (BVersionInfo) result.record;
            this.vInfo = vInfo;
            // Stays -1 when the record or MainActivity is null, which falls through to the
            // "already latest" message. A positive result sets no text here.
            int compVersionInfo = -1;
            if (vInfo != null) {
                if (mainActivity != null) {
                    compVersionInfo = mainActivity.compareVersion(UserVersionActivity.this, vInfo, new Runnable() {

                        @Override
                        public void run() {
                            String versionFeatureTmp = UserVersionActivity.this.vInfo.getVersionFeature();

                            String feature = versionFeatureTmp;
                            try {
                                // Keeps only the span from "存在新版本" through "请升级！"; endIndex + 4
                                // covers the four characters of that marker. If the start marker
                                // is missing, substring gets -1 and throws, and the catch leaves
                                // the full text.
                                int startIndex = versionFeatureTmp.indexOf("存在新版本");
                                int endIndex = versionFeatureTmp.indexOf("请升级！");

                                String startStr = versionFeatureTmp.substring(startIndex, endIndex + 4);
                                String endStr = versionFeatureTmp.substring(endIndex + 4, versionFeatureTmp.length());

                                feature = startStr;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            m_aTC_versionFeature.setText(feature);
                        }
                    });
                }

            }

            if (compVersionInfo == 0) {
                String versionFeature = vInfo.getVersionFeature();
                try {
                    // Example: "存在新版本2.0请升级！修复问题" gives endStr "修复问题", the notes after the upgrade
                    // prompt. A null text throws here and stays null, so the isEmpty check shows
                    // the latest-version message.
                    int startIndex = versionFeature.indexOf("存在新版本");
                    int endIndex = versionFeature.indexOf("请升级！");

                    String startStr = versionFeature.substring(startIndex, endIndex + 4);
                    String endStr = versionFeature.substring(endIndex + 4, versionFeature.length());
                    versionFeature = endStr;
                    versionFeature = versionFeature.trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(versionFeature)) {
                    m_aTC_versionFeature.setText(versionFeature);
                } else {
                    m_aTC_versionFeature.setText("当前已是最新版本");
                }
            } else if (compVersionInfo < 0) {

                m_aTC_versionFeature.setText("当前已是最新版本");
            }
        }


    }

    public void onHttpFailure(BaseResponseData result, String strToken) {
        super.onHttpFailure(result, strToken);

        // Only the version request's failure replaces the feature text; failures of other requests
        // are left to the base class.
        if (strToken.equals("4010")) {
            m_aTC_versionFeature.setText("获取版本信息失败，请重试！");
        }

    }
}
