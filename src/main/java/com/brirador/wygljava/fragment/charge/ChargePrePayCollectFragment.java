/*
 * Runs the collect tab of pre-payment charging. It keeps the house and customer query on the host
 * ChargePrePayActivity, feeds that query to a child ChargePreAddFragment, and turns the child's
 * pre-pay record into a payment through ChargePayUtils. Setting a new query, the pay button and
 * the back key all go through clearTempData first. That method deletes the child's pending data on
 * a worker thread and continues on the UI thread only when the deletion returns no error. HTTP
 * responses reach payUtils through onHttpSuccess, and a successful payment finishes the activity
 * with RESULT_OK. initActivity must be called before initData, since both payUtils and the query
 * use the activity.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.activity.charge.ChargePrePayActivity;
import com.brirador.wygljava.activity.charge.ChargeSearchByHouseTreeActivity;
import com.brirador.wygljava.activity.charge.ChargeSearchCustomerActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 预交收费_集中收费Fragment
 * */
public class ChargePrePayCollectFragment extends ChargeBaseFragment{

    /**
     * Request codes that onActivityResult uses to tell a house-tree search result (1) from a
     * customer search result (2); the two values must stay distinct.
     */
    private final int GOTO_SEARCH = 1;
    private final int SELECT_CUSTOMER = 2;
    private ChargePrePayActivity activity;
    //房屋名称
    private TextView txvHouseName;
    //客户名称
    private EditText edtCustomerName;
    //重置
    private ImageView imvReset;
    //预充值Fragment
    private ChargePreAddFragment chargePreAddFragment;
    //充值金额
    private TextView txvPayValue;
    //交款按钮
    private Button btnPay;
    /**
     * Created in initData with the host activity and the inherited HTTP task; initListener
     * dereferences it to register the result listener, so initData must have run first.
     */
    public ChargePayUtils payUtils;

    public void initActivity(ChargePrePayActivity activity){
        this.activity = activity;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_pre_pay_collect;
    }

    @Override
    protected void initView(View rootView) {
        txvHouseName = rootView.findViewById(R.id.txvHouseName);
        edtCustomerName = rootView.findViewById(R.id.edtCustomerName);
        imvReset = rootView.findViewById(R.id.imvReset);
        // The pre-add fragment is a child declared in this layout, so it is found through the
        // child fragment manager rather than the root view; the pay flow and the amount display
        // both read its pre-pay record.
        chargePreAddFragment = (ChargePreAddFragment) getChildFragmentManager().findFragmentById(R.id.chargePreAddFragment);
        txvPayValue= rootView.findViewById(R.id.txvPayValue);
        btnPay = rootView.findViewById(R.id.btnPay);
    }

    @Override
    protected void initData() {
        payUtils = new ChargePayUtils(activity,mHttpTask);
        loadData();
    }

    @Override
    protected void initListener() {
        //房间按钮点击事件（跳转到选择页面）
        txvHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChargeSearchByHouseTreeActivity.class);
                startActivityForResult(intent, GOTO_SEARCH);
            }
        });
        //重置按钮点击事件（重置查询条件）
        imvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChargeQuery();
            }
        });

        //预缴费事件监听
        chargePreAddFragment.setOnActionListener(new ChargePreAddFragment.OnActionListener() {
            @Override
            public void OnAddPrePayToServer(List<ChargeQueryPrePayAddE> lstPrePayAdd) {
                //预缴交费
                List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
                // The list passed in is not read: the child's current pre-pay record is converted
                // into a single unpaid item, and payUtils.pay receives that one-element list
                // together with btnPay.
                lstUnpay.add(ChargePreAddFragment.preToUnpay(chargePreAddFragment.getPrePay()));
                payUtils.pay(btnPay, lstUnpay);
            }

            @Override
            public void OnBalanceChanged(double balance) {
                //改变充值金额
                setPayValue();
            }
        });

        //交款按钮点击事件
        btnPay.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Pending child data is deleted first, and only on success is the trimmed customer
                // name copied into the pre-pay record and the commit started; a failed deletion
                // shows a toast and nothing is committed.
                clearTempData(new Runnable() {
                    @Override
                    public void run() {
                        chargePreAddFragment.getPrePay().CustomerName = edtCustomerName.getText().toString().trim();
                        chargePreAddFragment.doCommit();
                    }
                });
            }
        });

        //支付结果事件监听
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE payBill) {

            }

            @Override
            public void onPaySuccess() {
                // RESULT_OK is set before finishing so that the caller's onActivityResult receives
                // it.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            public void onOrderCancelSuccess() {

            }

            @Override
            public void onOrderRefundsSuccess() {

            }

            @Override
            public void onActionCanceled(String actionName) {

            }

        });
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Reloads each time the tab is shown again, so a query stored on the activity while this
        // fragment was hidden is applied here.
        if (hidden == false){
            loadData();
        }
    }

    private void loadData() {
        // With no stored query a default one is built; otherwise the stored one is reapplied,
        // which also clears pending data again.
        if (activity.getChargeQuery() == null) {
            resetChargeQuery();
        }else{
            setChargeQuery(activity.getChargeQuery());
        }
        // In the EasyYS package the name field stays enabled but cannot take focus or a keyboard,
        // so a tap acts as a click that opens the customer search for SELECT_CUSTOMER. The
        // listener is set again on every load, replacing the previous one.
        if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
            edtCustomerName.setEnabled(true);
            edtCustomerName.setFocusable(false);
            edtCustomerName.setFocusableInTouchMode(false);
            edtCustomerName.setBackgroundResource(R.drawable.all_click_selector);
            edtCustomerName.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    Intent intent = new Intent(mActivity,ChargeSearchCustomerActivity.class);
                    startActivityForResult(intent, SELECT_CUSTOMER);
                }
            });
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode){
        super.onHttpSuccess(responseData, appCode);
        // Every response the base class receives is also handed to payUtils along with its
        // appCode.
        payUtils.onHttpSuccess(responseData, appCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == GOTO_SEARCH){
            if(resultCode == Activity.RESULT_OK){
                //从房屋搜索页面返回
                //--查询条件信息
                long customerID = data.getLongExtra("CustomerID", 0L);
                String customerName = data.getStringExtra("CustomerName");
                long houseID = data.getLongExtra("HouseID", 0L);
                String houseName = data.getStringExtra("HouseName");
                ChargeQueryE chargeQuery = new ChargeQueryE(customerID, customerName, houseID, houseName);
                setChargeQuery(chargeQuery);
            }
        } else if (requestCode == SELECT_CUSTOMER) {
            if(resultCode == Activity.RESULT_OK){
                //从客户搜索页面返回
                //--查询条件信息
                long customerID = data.getLongExtra("CustomerID", 0L);
                String customerName = data.getStringExtra("CustomerName");
                // Only the customer fields change here: the stored query and the child's pre-pay
                // record are updated in place, with no clearTempData and no reload of the child,
                // and the house stays as it was.
                activity.getChargeQuery().CustomerID = customerID;
                activity.getChargeQuery().CustomerName = customerName;
                edtCustomerName.setText(customerName);
                chargePreAddFragment.getPrePay().CustomerID = customerID;
                chargePreAddFragment.getPrePay().CustomerName = customerName;
            }
        }
    }

    public void onBackPressed(){
        // The activity finishes only after pending data is deleted; if the deletion returns an
        // error, the toast shows and the screen stays open.
        clearTempData(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * Shows the loading message, runs the blocking deleteFromServer(null) on the pool, then hops
     * back to the UI thread because both the views and runnable must run there. TextUtils.isEmpty
     * treats null and a zero-length string as success, so any non-empty result is shown as a toast
     * and runnable is skipped.
     */
    private void clearTempData(final Runnable runnable){
        showLoadingMessage();
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String result = chargePreAddFragment.deleteFromServer(null);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog closes 300 ms later while runnable runs at once, so
                        // runnable's view updates happen under the still-visible loading dialog.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                            }
                        },300);
                        if (TextUtils.isEmpty(result)) {
                            runnable.run();
                        } else {
                            toastShow(result, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /**
     * 重置查询条件
     * */
    private void resetChargeQuery() {
        // In the EasyYS package the default query points at the stored precinct with no customer;
        // elsewhere every field is 0 or empty.
        if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
            ChargeQueryE chargeQuery = new ChargeQueryE(0, "", LocalStoreSingleton.getInstance().getPrecinctID(), LocalStoreSingleton.getInstance().getPrecinctName());
            setChargeQuery(chargeQuery);
        }else{
            ChargeQueryE chargeQuery = new ChargeQueryE(0, "", 0, "");
            setChargeQuery(chargeQuery);
        }
    }

    /**
     * 设置查询项目
     * */
    private void setChargeQuery(final ChargeQueryE chargeQuery){
        // All view, activity and child updates are deferred until pending data is deleted, so a
        // failed deletion leaves the old query, texts and child data in place.
        clearTempData(new Runnable() {
            @Override
            public void run() {
                activity.setChargeQuery(chargeQuery);
                txvHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(chargeQuery.HouseName));
                edtCustomerName.setText(chargeQuery.CustomerName);
                edtCustomerName.setHint("");
                // The reset icon shows only in the EasyYS package and only when the house is not
                // the precinct, because there a reset would only return to the precinct.
                if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
                    boolean isPrecinct = (chargeQuery.HouseID == LocalStoreSingleton.getInstance().getPrecinctID());//是否是小区
                    imvReset.setVisibility(isPrecinct ? View.GONE : View.VISIBLE);
                }  else {
                    imvReset.setVisibility(View.GONE);
                }
                // The child takes a list of queries; this tab hands it exactly one, with null as
                // the second argument.
                List<ChargeQueryE> lstChargeQuery = new ArrayList<>();
                lstChargeQuery.add(chargeQuery);
                chargePreAddFragment.setData(lstChargeQuery,null);
            }
        });
    }

    private void setPayValue(){
        // The amount is the child's Balance rounded to two places by Utils.getRound. The button is
        // enabled with the main background only above 0, so a balance of 0 or less leaves it
        // disabled and gray.
        double balance = chargePreAddFragment.getPrePay().Balance;
        txvPayValue.setText("¥" + Utils.getRound(balance, 2));
        btnPay.setEnabled(balance > 0);
        btnPay.setBackgroundResource(balance > 0 ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
    }
}
