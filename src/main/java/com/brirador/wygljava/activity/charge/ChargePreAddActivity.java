/*
 * Activity that opens like a bottom sheet and hosts ChargePreAddFragment for adding prepayments.
 * Callers start it for result with a list of charge queries under "ChargeQuery". When the fragment
 * reports an addition, a loading prompt shows, and 500 ms later the fragment's getPrePay value
 * returns under "ChargeQueryPrePayAdd" with RESULT_OK. The background tap and close icon finish
 * without setting a result, so the caller gets RESULT_CANCELED.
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
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.fragment.charge.ChargePreAddFragment;

import java.io.Serializable;
import java.util.List;

public class ChargePreAddActivity extends ChargeBaseActivity {

    public static void startForResult(Activity activity, int requestCode, List<ChargeQueryE> chargeQuery){
        Intent intent = new Intent(activity, ChargePreAddActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs the list to be Serializable; a List type that is not fails here with
        // ClassCastException.
        bundle.putSerializable("ChargeQuery", (Serializable) chargeQuery);

        intent.putExtras(bundle);

        activity.startActivityForResult(intent, requestCode);
        //沉浸状态栏 实现PopupWindow 效果
        activity.overridePendingTransition(R.anim.basic_pop_window_in, 0);
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_pre_add;
    }

    private View viewBackground;
    private ImageView imvClose;
    private ChargePreAddFragment chargePreAddFragment;
    private Button btnCommit;

    @Override
    protected void initView() {
        setStatusBar(getResources().getColor(R.color.translucent));

        viewBackground = findViewById(R.id.viewBackground);
        imvClose = (ImageView) findViewById(R.id.imvClose);
        // The fragment comes from the layout; initListener uses this reference directly.
        chargePreAddFragment = (ChargePreAddFragment) getSupportFragmentManager().findFragmentById(R.id.chargePreAddFragment);
        btnCommit = (Button) findViewById(R.id.btnCommit);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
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

        chargePreAddFragment.setOnActionListener(new ChargePreAddFragment.OnActionListener() {
            @Override
            public void OnAddPrePayToServer(List<ChargeQueryPrePayAddE> lstPreAdd) {
                showLoadingMessage();
                // The result is read from getPrePay after the delay, not from the lstPreAdd
                // argument.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //关闭加载中提示框
                        dialogDismiss();

                        Intent intent = new Intent();

                        Bundle bundle = new Bundle();

                        bundle.putSerializable("ChargeQueryPrePayAdd", chargePreAddFragment.getPrePay());

                        intent.putExtras(bundle);

                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, 500);
            }

            @Override
            public void OnBalanceChanged(double balance) {

            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only delegates; the fragment decides whether to call OnAddPrePayToServer.
                chargePreAddFragment.doCommit();
            }
        });
    }

    private void doFinish(){
        finish();
    }

    @Override
    public void finish() {
        super.finish();

        // Placed after super.finish, so every exit, including the result return, uses the
        // slide-out animation.
        overridePendingTransition(0, R.anim.basic_pop_window_out);
    }
}
