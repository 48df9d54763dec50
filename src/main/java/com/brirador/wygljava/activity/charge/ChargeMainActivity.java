/*
 * Hosts the charge module's home screen. It adds one of two index fragments into fl_container,
 * chosen by isPackageChargeEasy, and finds ChargeMyFragment declared in the layout. The drawer is
 * locked closed, and the back key closes it first when it is open. In charge-easy mode back sends
 * the task to the background instead of finishing. initData sets up the payment helper and binds
 * the device helper's service, and activity results are forwarded to the payment helper.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.jaeger.library.StatusBarUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Printer.CCBDeviceHelper;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.charge.ChargeIndexFragment;
import com.brirador.wygljava.fragment.charge.ChargeIndexMobileFragment;
import com.brirador.wygljava.fragment.charge.ChargeMyFragment;

/**
 * 主页面
 */

public class ChargeMainActivity extends ChargeBaseActivity {

    public ChargeMyFragment chargeMyFragment;
    public ChargeIndexFragment chargeIndexFragment;
    public ChargeIndexMobileFragment chargeIndexMobileFragment;

    public DrawerLayout drawerLayout;
    public FrameLayout fl_container;

    private boolean isChargeEasy;

    private ChargePayUtils payUtils;

    @Override
    protected int getContentView() {
        return R.layout.a_charge_main;
    }

    @Override
    protected void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed, the drawer cannot be swiped open by the user; only code can open it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //设置首页Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Only one index fragment is created, so the other field stays null.
        if (GlobalApplication.getInstance().isPackageChargeEasy(this)) {
            chargeIndexFragment = new ChargeIndexFragment();
            transaction.add(R.id.fl_container, chargeIndexFragment);
        } else {
            chargeIndexMobileFragment = new ChargeIndexMobileFragment();
            transaction.add(R.id.fl_container, chargeIndexMobileFragment);
        }

        transaction.commit();
        // This fragment is declared in the layout rather than added by the transaction, so it is
        // looked up by ID.
        chargeMyFragment = (ChargeMyFragment) getSupportFragmentManager().findFragmentById(R.id.chargeMyFragment);
        StatusBarUtil.setColorForDrawerLayout(ChargeMainActivity.this, drawerLayout, getResources().getColor(R.color.MainColor), 0);
    }

    @Override
    protected void initData() {
        payUtils = new ChargePayUtils(ChargeMainActivity.this, mHttpTask);

        // Cached for onKeyDown, which runs on every key press.
        isChargeEasy = GlobalApplication.getInstance().isPackageChargeEasy(this);

        // init runs before bindService.
        CCBDeviceHelper.getInstance().init(mActivity);
        CCBDeviceHelper.getInstance().bindService();

    }

    @Override
    protected void initListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The drawer check comes first, so back closes an open drawer even in charge-easy mode.
        if (drawerLayout.isDrawerOpen(Gravity.START) && keyCode == KeyEvent.KEYCODE_BACK) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        } else if (isChargeEasy && keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity stays alive and only the task moves to the background; the key is
            // consumed either way.
            moveTaskToBack(false);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        ChargeMainActivity.registerActivity(this);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch before normal dispatch.
        ChargeMainActivity.resetTimer();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment steps that return through activity results are handed to payUtils.
        payUtils.onActivityResult(requestCode, resultCode, data);
    }
}
