/*
 * Gates entry to an external hospital web page behind an authorization check. On start the screen
 * shows a loading state and asks the presenter whether the current company and user are already
 * authorized. A result of 1 opens the page straight away, and any other result reveals the
 * agreement panel. The user must tick both agreements before the login button turns to the main
 * color and sends an authorization request, and a result of 1 from that request also opens the
 * page. The target URL arrives as an intent extra, and the user's encoded token is appended to it.
 */
package com.brirador.wygljava.activity.hospital;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.net.URLEncoder;

public class LCHospitalAuthenticationActivity extends BaseActivity implements LCHospitalAuthenticationContract.View {
    /**
     * Intent key for the hospital page URL; startHospital calls contains on the value, so it must
     * be supplied and non-null.
     */
    public static final String EXTRA_URL = "extra_url";

    @InjectPresenter
    private LCHospitalAuthenticationPresenter mPresenter;
    CommonTitleView titleView;
    TextView tvDescription;
    ImageView ivAgreePublicInfo;
    ImageView ivAgreePersonalInfo;
    TextView tvAuthLogin;
    LinearLayout llWrapper;

    private String mUrl;
    private String mDescription = "该应用由与远山合作的第三方开发\n" +
            "如出现不明广告、抽奖页面等请即刻离开页面\n" +
            "并联系远山客服，电话：400-000-0000";
    /**
     * Both flags start false, so the panel first appears unticked and the button gray;
     * onViewClicked toggles them.
     */
    private boolean agreePublicInfo;
    public boolean agreePersonalInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lc_hospital_authentication;
    }

    @Override
    protected void initView() {
        mUrl = getIntent().getStringExtra(EXTRA_URL);

        titleView.setTitle("远山医院")
                .setTitleColor(R.color.color_gray_3)
                .setTitleTypeface(Typeface.DEFAULT_BOLD)
                .setBackBackground(R.color.color_white)
                .setBackIcon(R.drawable.basic_back_dark);

        tvDescription.setText(mDescription);

        setView();
    }

    /**
     * Redraws the two tick icons and the button from the flags. The background is set to gray
     * first and only then overridden, so unticking either box after both were ticked turns the
     * button gray again.
     */
    private void setView() {
        ivAgreePublicInfo.setImageResource(agreePublicInfo ? R.drawable.icon_lc_hospital_check_selected : R.drawable.icon_lc_hospital_check_normal);
        ivAgreePersonalInfo.setImageResource(agreePersonalInfo ? R.drawable.icon_lc_hospital_check_selected : R.drawable.icon_lc_hospital_check_normal);
        tvAuthLogin.setBackgroundColor(mContext.getResources().getColor(R.color.gray_98));
        if (agreePersonalInfo && agreePublicInfo) {
            tvAuthLogin.setBackgroundColor(mContext.getResources().getColor(R.color.main_color));
        }
    }

    @Override
    protected void initData() {
        getLCHospitalAuth();
    }

    private void getLCHospitalAuth() {
        showLoading();

        mPresenter.getLcHospitalAuth(LocalStoreSingleton.getInstance().getCompanyID(), LocalStoreSingleton.getInstance().getUserId());
    }

    // 1 已授权，否则未授权
    @Override
    public void onGetAuthSuccess(int result) {
        // Any value other than 1, such as 0 or a negative code, counts as not authorized and only
        // reveals the agreement panel so the user can consent.
        if (result == 1) {
            startHospital();
        } else {
            llWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends token=<URL-encoded ext ID> with the right separator: 'page' becomes 'page?token=…',
     * 'page?a=1' becomes 'page?a=1&token=…', and 'page?' becomes 'page?token=…' with no doubled
     * separator.
     */
    private void startHospital() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(mUrl);
        if (mUrl.contains("?")) {
            if (!mUrl.endsWith("?")) {
                stringBuffer.append("&");
            }
        } else {
            stringBuffer.append("?");
        }
        stringBuffer.append("token=");
        stringBuffer.append(URLEncoder.encode(LocalStoreSingleton.getInstance().getExtID()));
        // Logs the URL as received, before the token was appended.
        LogUtil.e("url = " + mUrl);

        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("matterUrl", stringBuffer.toString());
        intent.putExtra("matterTitle", "远山医院");
        startActivity(intent);
        AppManager.getInstance().detachLastActivity();
    }

    /**
     * A failed status check does not reveal the agreement panel; after the presenter has shown the
     * error, the screen is detached instead.
     */
    @Override
    public void onGetAuthFailure() {
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    public void onRequestAuthSuccess(int result) {
        if (result == 1) {
            ToastUtil.show("授权成功");
            startHospital();
        } else {
            // A non-1 result only shows a toast; both ticks stay set, so the user can press the
            // button again.
            ToastUtil.show("授权失败");
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_agree_public_info:
                agreePublicInfo = !agreePublicInfo;
                setView();
                break;
            case R.id.ll_agree_personal_info:
                agreePersonalInfo = !agreePersonalInfo;
                setView();
                break;
            case R.id.tv_auth_login:
                // Taps on the gray button do nothing until both boxes are ticked, which matches
                // the color setView shows.
                if (agreePublicInfo && agreePersonalInfo) {
                    showLoading();
                    mPresenter.requestLcHospitalAuth(LocalStoreSingleton.getInstance().getCompanyID(), LocalStoreSingleton.getInstance().getUserId());
                }
                break;
            default:
                break;
        }
    }
}
