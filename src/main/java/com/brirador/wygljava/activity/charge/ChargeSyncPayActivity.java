/*
 * Lists a customer's outstanding 挂账 balances for one house and lets the user settle one through
 * ChargePayUtils. On start it opens ChargeSearchByHouseTreeActivity, and the CustomerID and
 * HouseID it returns drive a list request. The 500202 response to that request replaces the
 * adapter's rows. Tapping a row's receipt action wraps that row into a single ChargeQueryUnpayE
 * and hands it to payUtils.pay; a successful payment reloads the list, as does pull-down refresh.
 * Activity results and HTTP responses go to payUtils first, because it shares this screen's
 * mHttpTask.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeQueryListSyncPayAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQuerySyncPayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂账销账
 *
 */
public class ChargeSyncPayActivity extends ChargeBaseActivity {

    /**
     * 变量申明
     **/
    //查询页跳转的Code
    private final int GOTO_SEARCH = 1;
    /**
     * Set from the search screen's result and reused for every reload; getLongExtra gives 0 when
     * the extra is missing.
     */
    private long customerID;
    private long houseID;

    //挂账缴费
    private B_Charge bllOn;
    /**
     * Built with this activity's mHttpTask, which is why onHttpSuccess and onActivityResult
     * forward to it.
     */
    private ChargePayUtils payUtils;
    /**
     * Single-row buffer passed to pay; it is reused across taps and cleared on each one.
     */
    private List<ChargeQueryUnpayE> lstCharge;

    //挂账销账
    private ChargeQueryListSyncPayAdapter adapter;
    /**
     * The adapter keeps a reference to this list, so responses refill it in place instead of
     * replacing it.
     */
    private List<ChargeQuerySyncPayE> list;

    /**
     * 控件申明
     */
    private HomeTitleBar titleBar;
    private PullToRefreshListView lsvSyncPay;
    private LinearLayout lnlEmpty;

    /**
     * 初始化
     */
    @Override
    protected void initView() {

        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("挂账销账");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        lsvSyncPay = (PullToRefreshListView) findViewById(R.id.lsvSyncPay);
        lnlEmpty = (LinearLayout) findViewById(R.id.lnlEmpty);
    }

    /**
     * 逻辑及数据初始化
     */
    @Override
    protected void initData() {

        bllOn = new B_Charge();

        list = new ArrayList<>();

        lstCharge = new ArrayList<>();
        payUtils = new ChargePayUtils(this, mHttpTask);

        adapter = new ChargeQueryListSyncPayAdapter(this, list);
        lsvSyncPay.setAdapter(adapter);

        //先选择客户及房屋，再加载挂账销账数据
        startActivityForResult(new Intent(mActivity, ChargeSearchByHouseTreeActivity.class), GOTO_SEARCH);
    }

    /**
     * 事件监听
     */
    @Override
    protected void initListener() {

        adapter.setOnReceiptListener(new ChargeQueryListSyncPayAdapter.OnReceiptListener() {
            @Override
            public void onClick(View view, ChargeQuerySyncPayE chargeQuerySyncPayE) {

                // Clear first so only the tapped row is paid, not rows left over from an earlier
                // tap.
                lstCharge.clear();

                ChargeQueryUnpayE unpayE = new ChargeQueryUnpayE();
                // The whole remaining Balance becomes the bill amount, and a fresh UUID becomes
                // the order number; IsSyncPay is set to 1 for this row.
                unpayE.BillAmount = chargeQuerySyncPayE.Balance;
                unpayE.OrderNo = Utils.getUUID();
                unpayE.CustomerName = chargeQuerySyncPayE.CustomerName;
                unpayE.ChargeItemName = "";
                unpayE.BillDate = "";
                unpayE.HouseName = chargeQuerySyncPayE.HouseName;
                unpayE.IsSyncPay = 1;
                unpayE.ContractNo = "";
                // ContractNo joins the detail IDs with commas: IDs 7 and 9 build "7,9," and the
                // substring cuts it to "7,9". With no details it stays empty, and the size check
                // keeps substring from running with an end index of -1.
                if (chargeQuerySyncPayE.Detail.size() > 0) {
                    for (ChargeQuerySyncPayE.ChargeSyncDetailE chargeSyncDetailE : chargeQuerySyncPayE.Detail)
                        unpayE.ContractNo += chargeSyncDetailE.ID + ",";
                    unpayE.ContractNo = unpayE.ContractNo.substring(0, unpayE.ContractNo.length() - 1);
                }
                lstCharge.add(unpayE);

                // The tapped view is passed along with the one-row list.
                payUtils.pay(view, lstCharge);
            }
        });

        // Only a successful payment triggers work here, a reload of the list; the other callbacks
        // do nothing on this screen.
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
                //挂账销账缴费后 刷新页面
                runRunnablegetSyncPayList();
            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE chargePayOrderBillE) {

            }

            @Override
            public void onOrderCancelSuccess() {

            }

            @Override
            public void onOrderRefundsSuccess() {

            }

            @Override
            public void onActionCanceled(String orderNo) {

            }
        });

        //下拉刷新
        lsvSyncPay.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                runRunnablegetSyncPayList();
            }

            // Pull-up loads nothing more; the whole list comes from one request.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 挂账缴费或者其他操作后刷新页面
     */
    public void runRunnablegetSyncPayList() {

        // This loading dialog is closed in onHttpFinish, after the short delay there.
        showLoadingMessage();
        BaseRequestBean bb = new BaseRequestBean();
        bb.t = bllOn;
        // The request uses the selected customer and house plus the current user id; bllOn is also
        // set on the bean as t.
        bb.Data = bllOn.getSyncPayList(customerID, houseID, LocalStoreSingleton.getInstance().getUserId(), "", "");
        mHttpTask.doRequest(bb);

    }

    /**
     * Activity返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded for every request code so payment flows started by payUtils receive their
        // results; only GOTO_SEARCH is handled below.
        payUtils.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOTO_SEARCH) {
            // Leaving the search without a result closes this screen, since no customer or house
            // has been chosen to list.
            if (resultCode == RESULT_OK) {
                customerID = data.getLongExtra("CustomerID", 0);
                houseID = data.getLongExtra("HouseID", 0);
                //挂账销账
                runRunnablegetSyncPayList();
            } else
                finish();
        }
    }

    /**
     * 网络查询
     */
    @Override
    public void onHttpSuccess(BaseResponseData result, String appCode) {
        super.onHttpSuccess(result, appCode);

        // payUtils gets every response first; its own payment codes are handled there.
        payUtils.onHttpSuccess(result, appCode);

        // Only code 500202 is parsed here as the sync-pay list.
        if (appCode.equals("500202")) {
            //获取查询对象
            List<ChargeQuerySyncPayE> lstQuerySyncPay;
            // A null or empty Record gives an empty list, which clears the screen and shows the
            // empty view.
            if (result.Record == null || result.Record.isEmpty()) {
                lstQuerySyncPay = new ArrayList<>();
            } else {
                lstQuerySyncPay = JSON.parseArray(result.Record.toString(), ChargeQuerySyncPayE.class);
            }

            // Old rows are cleared so each response replaces the list instead of appending to it.
            if (!list.isEmpty() && list != null) {
                list.clear();
            }
            list.addAll(lstQuerySyncPay);

            adapter.notifyDataSetChanged();

            // The empty view is shown only when no rows remain.
            lnlEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // After half a second, the pull-refresh spinner stops and the loading dialog closes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lsvSyncPay.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    @Override
    protected int getContentView() {
        return R.layout.a_charge_sync_pay;
    }
}
