/*
 * Shows a static version-introduction screen: it sets the layout, titles the bar and sets its left
 * button, and it loads no data and registers no listeners.
 */
package com.brirador.wygljava.activity.charge;

import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class ChargeVersionActivity extends ChargeBaseActivity {

    private HomeTitleBar titleBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_version;
    }

    @Override
    protected void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("版本介绍");
        titleBar.setLeftBtnVisibleFH(0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
