/*
 * Shows a popup screen for adding a deposit and returns the result to the screen that opened it.
 * startForResult passes the charge query list in the bundle and plays an enter animation. The
 * embedded fragment collects the input: the commit button asks it to commit, and its callback
 * sends the first deposit item back as the result after a short loading pause. Every close path
 * goes through the overridden finish, so the exit animation always plays.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.fragment.charge.ChargeDepositAddFragment;

import java.io.Serializable;
import java.util.List;

public class ChargeDepositAddActivity extends ChargeBaseActivity {

    private View viewBackground;
    private ImageView imvClose;
    private ChargeDepositAddFragment chargeDepositAddFragment;
    private Button btnCommit;

    /**
     * 打开添加预存页面并等待返回结果
     * @param activity
     * @param requestCode
     * @param lstChargeQuery
     */
    public static void startForResult(Activity activity, int requestCode,
                                      List<ChargeQueryE> lstChargeQuery) {

        Intent intent = new Intent(activity, ChargeDepositAddActivity.class);
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so the caller must pass an implementation that is
        // serializable, such as ArrayList.
        bundle.putSerializable("ChargeQuery", (Serializable) lstChargeQuery);
        intent.putExtras(bundle);

        // 出现动画
        activity.startActivityForResult(intent, requestCode);
        // Only the enter animation is given; the calling screen gets no exit animation.
        activity.overridePendingTransition(R.anim.basic_pop_window_in, 0);
    }
    @Override
    protected void initView() {
        // A translucent status bar lets the dimmed background show through behind the popup.
        setStatusBar(getResources().getColor(R.color.translucent));
        viewBackground = findViewById(R.id.viewBackground);
        imvClose = (ImageView) findViewById(R.id.imvClose);
        chargeDepositAddFragment = (ChargeDepositAddFragment) getSupportFragmentManager().findFragmentById(R.id.chargeDepositAddFragment);
        btnCommit = (Button) findViewById(R.id.btnCommit);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Tapping the dimmed area or the close icon finishes without a result, so the caller
        // receives RESULT_CANCELED.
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

        chargeDepositAddFragment.setOnActionListener(new ChargeDepositAddFragment.OnActionListener() {
            @Override
            public void OnBalanceChanged(double balance) {

            }

            @Override
            public void OnAddDepositPayToServer(final List<ChargeQueryDepositPayAddE> lstDepositPay) {
                showLoadingMessage();
                // The loading dialog stays up for 500ms before the result is returned and the
                // screen closes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Only the first deposit item is returned, under the key DepositAddE, so
                        // the list must hold at least one item.
                        bundle.putSerializable("DepositAddE", (Serializable) lstDepositPay.get(0));
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);

                        finish();
                    }
                }, 500);
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and building the deposit are left to the fragment, which reports back
                // through OnAddDepositPayToServer.
                chargeDepositAddFragment.doCommit();
            }
        });
    }

    private void doFinish() {
        finish();
    }

    @Override
    public void finish() {
        // The exit animation is set right after super.finish so it applies to this closing
        // transition.
        super.finish();

        //消失动画
        overridePendingTransition(0, R.anim.basic_pop_window_out);
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_deposit_add;
    }

}
