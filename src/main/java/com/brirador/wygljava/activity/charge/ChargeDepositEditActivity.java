/*
 * Edits one deposit entry handed in by the caller, using the deposit-add fragment for input, and
 * reports the outcome back as an activity result. Tapping the commit button asks the fragment to
 * commit, and the fragment answers through OnAddDepositPayToServer, whose first entry is returned
 * under "DepositAddE". The title bar's right button deletes the entry on the server on a pool
 * thread. When the returned error text is empty, a null entry is returned, which the caller reads
 * as a deletion.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.fragment.charge.ChargeDepositAddFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.List;

public class ChargeDepositEditActivity extends ChargeBaseActivity {

    private HomeTitleBar titleBar;
    private ChargeDepositAddFragment chargeDepositAddFragment;
    private Button btnCommit;

    /**
     * The list is cast to Serializable, so the caller must pass a Serializable list implementation
     * such as ArrayList, or the cast throws ClassCastException.
     */
    public static void startForResult(Activity pActivity, int requestCode, List<ChargeQueryE> lstChargeQuery, ChargeQueryDepositPayAddE depositPayAdd) {
        Intent intent = new Intent(pActivity, ChargeDepositEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChargeQuery", (Serializable) lstChargeQuery);
        bundle.putSerializable("DepositPayAdd", depositPayAdd);
        intent.putExtras(bundle);
        pActivity.startActivityForResult(intent, requestCode);
    }

	@Override
	protected int getContentView() {
		return R.layout.a_charge_deposit_edit;
	}
	
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("编辑押金");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnBCText("删除");
        titleBar.setRightBtnVisibleBC(View.VISIBLE);

        chargeDepositAddFragment = (ChargeDepositAddFragment) getSupportFragmentManager().findFragmentById(R.id.chargeDepositAddFragment);
        btnCommit = findViewById(R.id.btnCommit);
    }

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
        titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                delete();
            }
        });
        chargeDepositAddFragment.setOnActionListener(new ChargeDepositAddFragment.OnActionListener() {
            @Override
            public void OnAddDepositPayToServer(List<ChargeQueryDepositPayAddE> lstDepositPay) {
                // Only the first entry is returned, so the fragment must report a non-empty list
                // or get(0) throws.
                confirm(lstDepositPay.get(0));
            }

            @Override
            public void OnBalanceChanged(double pBalance) {
            }
        });
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeDepositAddFragment.doCommit();
            }
        });
	}

    /**
     * A null depositAdd is still sent with RESULT_OK; the caller takes a null "DepositAddE" to
     * mean the entry was deleted.
     */
    private void confirm(ChargeQueryDepositPayAddE depositAdd) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DepositAddE", depositAdd);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void delete() {
        // The loading message is shown before the background work starts and is dismissed on the
        // UI thread before the result is handled.
        showLoadingMessage();
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // deleteFromServer runs off the UI thread; an empty or null string means success,
                // and any other text is the error message shown in the toast.
                final String result = chargeDepositAddFragment.deleteFromServer();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                        if (TextUtils.isEmpty(result)) {
                            confirm(null);
                        } else {
                            toastShow(result, 0);
                        }
                    }
                });
            }
        });
    }
}
