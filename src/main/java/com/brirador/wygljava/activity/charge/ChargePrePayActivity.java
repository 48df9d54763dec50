/*
 * Prepayment screen with two tabs, a collect fragment and a transfer fragment, switched by
 * FragmentHelper. It works on a ChargeQueryE for one customer and house, taken from the
 * "ChargeQuery" extra. If that extra is absent, the fragments start without a query when
 * isPackageChargeEasyYS is true. Otherwise the house-tree search opens, and its returned IDs and
 * names build the query before the fragments start. A cancelled search finishes the screen. Every
 * activity result goes first to the collect fragment's payUtils, and the title bar's right button
 * opens the payment records.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.helper.FragmentHelper;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.charge.ChargePrePayCollectFragment;
import com.brirador.wygljava.fragment.charge.ChargePrePayTurnFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 预收款
 */
public class ChargePrePayActivity extends ChargeBaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.a_charge_pre_pay;
    }

    @Override
    protected void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("预收款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnBCText("缴款记录");
        titleBar.setRightBtnVisibleBC(View.VISIBLE);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        content = (FrameLayout) findViewById(R.id.content);
    }

    private int pageIndex;
    private ChargeQueryE chargeQuery;

    @Override
    protected void initData() {
        //接参
        Intent intent = getIntent();
        // Default 0; picks both the selected tab and the fragment FragmentHelper starts with.
        pageIndex = intent.getIntExtra("PageIndex", 0);
        chargeQuery = (ChargeQueryE) intent.getSerializableExtra("ChargeQuery");

        if (chargeQuery != null){
            initFragment();
        } else {
            //指定包直接初始化，不跳转搜索页
            if(GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)){
                initFragment();
            }else {
                // Its result is handled in onActivityResult under GOTO_SEARCH, which builds the
                // query and calls initFragment.
                startActivityForResult(new Intent(mActivity, ChargeSearchByHouseTreeActivity.class), GOTO_SEARCH);
            }
        }
    }

    private void initFragment() {
        //设置默认tab
        tabLayout.getTabAt(pageIndex).select();

        lstFragment = new ArrayList<>();

        chargePrePayCollectFragment = new ChargePrePayCollectFragment();
        // Gives each fragment this activity, where getChargeQuery and setChargeQuery are
        // reachable.
        chargePrePayCollectFragment.initActivity(this);

        chargePrePayTurnFragment = new ChargePrePayTurnFragment();
        chargePrePayTurnFragment.initActivity(this);

        // List order must match tab order, because changeFragment gets the selected tab position.
        lstFragment.add(chargePrePayCollectFragment);
        lstFragment.add(chargePrePayTurnFragment);

        fragmentHelper = new FragmentHelper((FragmentActivity) mActivity, content, lstFragment, pageIndex);
    }


    @Override
    protected void initListener() {
        titleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                onBackPressed();
            }
        });

        titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                Intent intent = new Intent(mActivity, ChargeQueryListPrePayActivity.class);
                Bundle bundle = new Bundle();
                // Can be null when the fragments were started by the package check.
                bundle.putSerializable("ChargeQuery", chargeQuery);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (fragmentHelper != null) {
                    fragmentHelper.changeFragment(tabLayout.getSelectedTabPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The whole back press goes to the collect fragment and super.onBackPressed is not called,
        // so closing the screen is up to that fragment.
        chargePrePayCollectFragment.onBackPressed();
    }

    //搜索页面
    private final int GOTO_SEARCH = 1;
    private TabLayout tabLayout;
    private FrameLayout content;
    private HomeTitleBar titleBar;

    //fragment
    private FragmentHelper fragmentHelper;
    private List<Fragment> lstFragment;
    private ChargePrePayCollectFragment chargePrePayCollectFragment;
    private ChargePrePayTurnFragment chargePrePayTurnFragment;

    public ChargeQueryE getChargeQuery() {
        return chargeQuery;
    }

    /**
     * Lets a fragment replace the query the records button and fragments use.
     */
    public void setChargeQuery(ChargeQueryE chargeQuery) {
        this.chargeQuery = chargeQuery;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded before the switch and for any requestCode, so payment flows started from the
        // collect fragment get their results.
        if (chargePrePayCollectFragment != null && chargePrePayCollectFragment.payUtils != null){
            //支付回调
            chargePrePayCollectFragment.payUtils.onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode){
            case GOTO_SEARCH:{
                if (resultCode == Activity.RESULT_OK){
                    // IDs fall back to 0 when the search result leaves them out.
                    long customerID = data.getLongExtra("CustomerID", 0);
                    String customerName = data.getStringExtra("CustomerName");

                    long houseID = data.getLongExtra("HouseID", 0);
                    String houseName = data.getStringExtra("HouseName");

                    chargeQuery = new ChargeQueryE(customerID, customerName, houseID, houseName);
                    initFragment();
                } else {
                    // No query was chosen, so the screen closes.
                    finish();
                }
            }
            break;
        }
    }
}
