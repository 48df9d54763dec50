/*
 * Shows the installed version on an about screen, marks when the locally stored version name is
 * later, and on request fetches version info from the server. The update row sends a request only
 * when the stored name is later. The reply arrives in onHttpSuccess, which passes the record to
 * compareVersion, and that method shows the feature text in a dialog. The version name stored in
 * LocalStoreSingleton is the shared value that both checks read.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.my.BVersionInfo;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 关于
 */
public class ChargeAboutActivity extends ChargeBaseActivity {

    private HomeTitleBar titleBar;
    private TextView txvVersion;
    /**
     * Made visible in initData only; nothing in this class hides it again.
     */
    private TextView tvNotify;
    private RelativeLayout tvAboutVersion;
    private RelativeLayout tvUpdateVersion;

    @Override
    protected int getContentView() {
        return R.layout.a_charge_about;
    }

    @Override
    protected void initView() {
        // initView runs from the base onCreate after setContentView, so findViewById can resolve
        // these ids.
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("关于");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        txvVersion = findViewById(R.id.txvVersion);
        tvNotify = findViewById(R.id.tv_notify);
        tvAboutVersion = findViewById(R.id.tv_about_version);
        tvUpdateVersion = findViewById(R.id.tv_update_version);
    }

    @Override
    protected void initData() {
        // For an installed version of 1.2.3 this shows "版本号：1.2.3".
        txvVersion.setText("版本号：" + Utils.getVersion(this));
        // Utils.compareVersionName compares dot-separated parts numerically; a negative result
        // means the stored name is the later one.
        if (Utils.compareVersionName(Utils.getVersion(mActivity), LocalStoreSingleton.getInstance().getVersionName()) < 0) {
            tvNotify.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        // Opens ChargeVersionActivity; no result is expected back.
        tvAboutVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChargeAboutActivity.this,ChargeVersionActivity.class);
                startActivity(intent);
            }
        });

        tvUpdateVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as initData, repeated on each tap so it uses the stored name at that
                // moment. Passing false skips the loading message.
                if (Utils.compareVersionName(Utils.getVersion(mActivity), LocalStoreSingleton.getInstance().getVersionName()) < 0) {
                    checkVersion(false);
                } else {
                    toastShow("已经是最新版本了",Toast.LENGTH_SHORT);
                }

            }
        });
    }

    /**
     * 获取最新APK版本信息
     */
    public void checkVersion(boolean isShow) {
        // When isShow is false no loading message is shown, but the request is still sent.
        if(isShow)
            showLoadingMessage();

        BaseRequestBean objBRB = new BaseRequestBean();
        BVersionInfo bVersionInfo = new BVersionInfo();
        // t carries the bean that built the request; Data is the payload it builds from the
        // activity and ChargeEasyVersionKey.
        objBRB.t = bVersionInfo;
        objBRB.Data = bVersionInfo.getReqData(mActivity, LocalStoreSingleton.ChargeEasyVersionKey);
        mHttpTask.doRequest(objBRB, false);
    }

    /**
     * 比对APP版本信息
     *
     * @return 小于0 新版本 、 0 和新版本一致、大于0 老版本
     */

    public int compareVersion(final Context appCode, final BVersionInfo vInfo, Runnable validate) {

        // Positive when the server's VersionName is later than the installed version; validate runs
        // only in that case.
        int result = Utils.compareVersionName(vInfo.VersionName, Utils.getVersion(mActivity));

        if (result > 0 && validate != null)
            validate.run();

        // The dialog is shown whenever feature text exists, whatever result is.
        if (!TextUtils.isEmpty(vInfo.VersionFeature)) {
            // The first line is dropped and the rest are rejoined with \r\n between them. For
            // example, "v2\r\nFix A\r\nFix B" gives "Fix A\r\nFix B", and text with one line gives
            // an empty string.
            String[] featureArray = vInfo.VersionFeature.split("\r\n");

            String feature = "";
            for (int i = 1; i < featureArray.length; i++) {
                feature += featureArray[i];
                if (i < featureArray.length - 1)
                    feature += "\r\n";
            }
            // The only listener dismisses the dialog.
            DialogManager.getInstance().showUpdateVersionDialog(mActivity, vInfo.VersionName, feature, "", "知道了", new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog, View view) {
                    dialog.dismiss();
                }
            });

        }
        return result;
    }

    @Override
    public void onHttpSuccess(BaseResponseData objResult, String appCode) {
        super.onHttpSuccess(objResult, appCode);
        // 4010 is the reply code handled for the version request. Passing null for validate means
        // only the dialog can follow.
        if(appCode.equals("4010")){
            BVersionInfo vInfo = (BVersionInfo) objResult.record;
            compareVersion(mActivity, vInfo, null);
        }
    }
}
