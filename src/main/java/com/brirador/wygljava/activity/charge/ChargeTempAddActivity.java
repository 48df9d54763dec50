/*
 * Pop-up style screen that hosts ChargeTempAddFragment for entering a new temporary payment.
 * Callers open it with startForResult, passing the charge query list and whether the entry should
 * go to the server; the commit button hands that flag to the fragment's doCommit. When the
 * fragment reports through OnAddTempPayToServer, the fragment's current temp pay is returned under
 * ChargeQueryTempPayAdd with RESULT_OK. Tapping the background or close icon finishes without
 * setting a result. Every finish plays the pop-out animation.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.fragment.charge.ChargeTempAddFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 临时缴费-新增
 *
 */
public class ChargeTempAddActivity extends ChargeBaseActivity {

    /**
     * 变量申明
     */
    private boolean isAddToServer;

    /**
     * 控件申明
     */
    private View viewBackground;
    private ImageView imvClose;
    private ChargeTempAddFragment chargeTempAddFragment;
    private Button btnCommit;

    /**
     * 打开页面
     */
    public static void startForResult(Activity activity, int requestCode, List<ChargeQueryE> lstChargeQuery, boolean isAddToServer) {
        Intent intent = new Intent(activity, ChargeTempAddActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs the caller's list to be Serializable, such as an ArrayList; any other
        // List implementation throws ClassCastException here.
        bundle.putSerializable("ChargeQuery", (Serializable) lstChargeQuery);
        bundle.putBoolean("IsAddToServer", isAddToServer);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        // Pop-in entry animation, paired with the pop-out exit set in finish.
        activity.overridePendingTransition(R.anim.basic_pop_window_in, 0);
    }

    /**
     * 初始化
     */
    @Override
    protected void initView() {

        setStatusBar(getResources().getColor(R.color.translucent));

        viewBackground = findViewById(R.id.viewBackground);
        imvClose = (ImageView) findViewById(R.id.imvClose);
        // The fragment is declared in the layout and looked up by id, so every listener below
        // depends on it being present.
        chargeTempAddFragment = (ChargeTempAddFragment) getSupportFragmentManager().findFragmentById(R.id.chargeTempAddFragment);
        btnCommit = (Button) findViewById(R.id.btnCommit);
    }

    /**
     * 逻辑及数据初始化
     */
    @Override
    protected void initData() {
        // Defaults to true when the caller did not supply the flag.
        isAddToServer = getIntent().getBooleanExtra("IsAddToServer", true);
    }

    /**
     * 事件监听
     */
    @Override
    protected void initListener() {
        // Tapping outside the panel closes it, the same as the close icon.
        viewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });
        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFinish();
            }
        });

        chargeTempAddFragment.setOnActionListener(new ChargeTempAddFragment.OnActionListener() {

            // Balance updates need no handling on this screen.
            @Override
            public void OnBalanceChanged(double balance) {
            }

            /**
             * 新增临时缴费后返回结果
             */
            @Override
            public void OnAddTempPayToServer(List<ChargeQueryTempPayAddE> lstTempPayAdd) {

                // The result comes from chargeTempAddFragment.getTempPay(), not from the list
                // passed to this callback.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("ChargeQueryTempPayAdd", chargeTempAddFragment.getTempPay());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeTempAddFragment.doCommit(isAddToServer);
            }
        });
    }

    /**
     * 返回
     */
    private void doFinish() {
        finish();
    }

    @Override
    public void finish() {
        // Calling overridePendingTransition right after super.finish replaces the default exit
        // animation with the pop-out one.
        super.finish();
        overridePendingTransition(0, R.anim.basic_pop_window_out);
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_temp_add;
    }
}
