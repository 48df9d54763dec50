/*
 * Edits or deletes an existing temporary payment with the same ChargeTempAddFragment the add
 * screen uses. startForResult passes the charge query list, the payment being edited and the
 * server flag. Commit calls the fragment's doCommit; when the fragment reports back, confirm
 * returns its getTempPay under ChargeQueryTempPayAdd with RESULT_OK. The title bar's 删除 button
 * runs deletion on a pool thread. On success it also returns RESULT_OK but with a null
 * ChargeQueryTempPayAdd, so the null value is the only thing that tells a delete result from an
 * edit.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.fragment.charge.ChargeTempAddFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the add screen, it opens without a custom animation and uses a regular title bar with a
 * back button.
 */
public class ChargeTempEditActivity extends ChargeBaseActivity {

    /**
     * 变量申明
     */
    private boolean isAddToServer;

    /**
     * 控件申明
     */
    private HomeTitleBar titleBar;
    private ChargeTempAddFragment chargeTempAddFragment;
    private Button btnCommit;

    /**
     * 打开页面
     */
    public static void startForResult(Activity activity, int requestCode, List<ChargeQueryE> lstChargeQuery, ChargeQueryTempPayAddE tempPay, boolean isAddToServer) {
        Intent intent = new Intent(activity, ChargeTempEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChargeQuery", (Serializable) lstChargeQuery);
        // The payment being edited travels under TempPayAdd, next to the same ChargeQuery and
        // IsAddToServer keys the add screen uses.
        bundle.putSerializable("TempPayAdd", tempPay);
        bundle.putBoolean("IsAddToServer", isAddToServer);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 初始化
     */
    @Override
    protected void initView() {

        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("编辑临时缴费");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnBCText("删除");
        // The right-hand title button is relabelled and shown here; its handler in initListener
        // starts deletion.
        titleBar.setRightBtnVisibleBC(View.VISIBLE);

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

        /**
         * 删除临时缴费
         */
        titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                delete();
            }
        });

        chargeTempAddFragment.setOnActionListener(new ChargeTempAddFragment.OnActionListener() {

            @Override
            public void OnBalanceChanged(double balance) {
            }

            /**
             * 更新临时缴费
             */
            @Override
            public void OnAddTempPayToServer(List<ChargeQueryTempPayAddE> lstTempPayAdd) {
                // As on the add screen, the returned payment is read from the fragment, not from
                // the callback's list.
                confirm(chargeTempAddFragment.getTempPay());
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
     * Shared by edit and delete; delete passes null, so the result extra is present but holds
     * null.
     */
    private void confirm(ChargeQueryTempPayAddE tempPay) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChargeQueryTempPayAdd", tempPay);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 删除临时缴费
     */
    private void delete() {

        // Shown before the background work starts and dismissed on the UI thread when it ends.
        showLoadingMessage();

        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // deleteFromServer runs on a ThreadPoolHelper thread, off the main thread, and
                // gets the entries from the fragment's current temp pay as lstTempUnpay.
                final String result = chargeTempAddFragment.deleteFromServer(chargeTempAddFragment.getTempPay().lstTempUnpay);

                //回到主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The dialog closes on both outcomes; an empty or null result counts as
                        // success and returns RESULT_OK, and any other text is shown as a toast
                        // while the screen stays open.
                        dialogDismiss();
                        if (TextUtils.isEmpty(result))
                            confirm(null);
                        else
                            toastShow(result, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_temp_edit;
    }
}
