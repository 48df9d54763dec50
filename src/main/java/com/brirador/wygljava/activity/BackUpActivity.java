/*
 * Generic placeholder screen with a back-enabled title bar. The title comes from the
 * "setCenterTitle" intent extra, and "即将开通" is used when that extra is absent.
 */
package com.brirador.wygljava.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

//公共提示页面，默认标题为即将开通
public class BackUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.a_a_default);

        // initView must run before initData, because initData writes the title into mTitleBar.
        initView();

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 按需显示加载框
     */
    private void runRunnable(boolean isLoading) {
        // The loading box is shown only when the flag is true.
        if (isLoading)
            showLoadingMessage();
    }

    private void initView() {
        mTitleBar = (HomeTitleBar) findViewById(R.id.a_a_default_title);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
    }

    private void initData() {
        Intent it = getIntent();

        //设置标题
        if (it.hasExtra("setCenterTitle")) {
            mTitleBar.setCenterTitle(it.getStringExtra("setCenterTitle"));
        } else
            mTitleBar.setCenterTitle("即将开通");

        // Passing false means no loading box is shown on this screen.
        runRunnable(false);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String serviceCode) {
        super.onHttpSuccess(responseData, serviceCode);
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String serviceCode) {

        super.onHttpFailure(responseData, serviceCode);
    }
}
