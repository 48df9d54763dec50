/*
 * Shows the detail of a set of unpaid charges passed in through the intent and lets the user pay
 * them, pick an electronic bill title and pick how the receipt is pushed. initData reads the
 * charges, shows their total, groups them by house name and then by charge item for a nested list,
 * and requests the customer's recent bill and push settings; onHttpSuccess fills the ticket and
 * push rows from the reply. The first entry of lstCharge carries the chosen BillID and PushType,
 * and that same list is handed to ChargePayUtils when the pay button is pressed. Payment success
 * and order cancellation both close the screen with RESULT_OK.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeBillAndPushE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ChargeUnPayDetailActivity extends ChargeBaseActivity {

    HomeTitleBar titleBar;
    FullSizeListView lvChargeOrder;
    TextView tvCustomerName;
    TextView tvBillDate;
    TextView tvPayAmount;
    TextView tvTicket;
    TextView tvAutoPush;
    Button btnPay;
    TextView tvPayValue;

    /**
     * Request codes that tell the two picker screens apart in onActivityResult.
     */
    private static final int SELECT_BILL_INFO = 101;
    private static final int SELECT_PUSH_INFO = 102;

    /**
     * Charges from the intent; entry 0 also supplies the customer name and ID and carries the
     * chosen BillID and PushType, so the list must not be empty.
     */
    private List<ChargeQueryUnpayE> lstCharge;
    /**
     * House name mapped to that house's charges merged per charge item; the outer adapter reads it
     * for each row.
     */
    private HashMap<String, List<ChargeQueryUnpayE>> map;
    /**
     * Sorted keys of map; this same list instance backs mAdapter, so adding to it and calling
     * notifyDataSetChanged refreshes the rows.
     */
    private List<String> lstHouseName;
    private SimpleListAdapter mAdapter;
    private ChargePayUtils payUtils;
    /**
     * Current bill and push choices; null until the server reply or a picker result supplies one,
     * and passed to both picker screens.
     */
    private ChargeBillAndPushE billAndPush;
    private B_Charge bizCharge;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_unpay_detail;
    }

    @Override
    protected void initView() {
        titleBar.setCenterTitle("账单详情");
        titleBar.setLeftBtnVisibleFH(0);

        initListView();
    }

    private void initListView() {
        lstCharge = new ArrayList<>();
        lstHouseName = new ArrayList<>();

        // Each outer row is a house name and builds a nested adapter over map.get(name), so map
        // must be filled before rows are drawn.
        mAdapter = new SimpleListAdapter<String>(mContext, lstHouseName, R.layout.item_unpay_house) {
            @Override
            public void convert(ViewHolder holder, String obj, int position) {
                FullSizeListView lvChargeItem = (FullSizeListView) holder.getView(R.id.lv_charge_item);

                holder.setText(R.id.tv_house_name, "房号名称：   " + obj);

                // Inner rows reuse the house-row layout and its tv_house_name text to show the
                // item name and its amount rounded to two decimals.
                SimpleListAdapter mItemAdapter = new SimpleListAdapter<ChargeQueryUnpayE>(mContext, map.get(obj), R.layout.item_unpay_house) {
                    @Override
                    public void convert(ViewHolder holder, ChargeQueryUnpayE obj, int position) {
                        holder.setText(R.id.tv_house_name, obj.ChargeItemName + "：   " + Utils.getRound(obj.BillAmount, 2) + "元");
                    }
                };
                lvChargeItem.setAdapter(mItemAdapter);
            }
        };
        lvChargeOrder.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        payUtils = new ChargePayUtils(ChargeUnPayDetailActivity.this, mHttpTask);
        bizCharge = new B_Charge();

        // The cast expects a serializable List of ChargeQueryUnpayE under "lstCharge"; it replaces
        // the empty list created in initListView, while mAdapter and lstHouseName from initView
        // must already exist.
        lstCharge = (List<ChargeQueryUnpayE>) getIntent().getSerializableExtra("lstCharge");
        double paidAmount = ChargePayUtils.getPayAmount(lstCharge);

        tvPayAmount.setText(Utils.getRound(paidAmount, 2) + "元");
        tvPayValue.setText("¥" + Utils.getRound(paidAmount, 2));
        // The pay button is enabled and styled as active only for a positive total; a total of 0
        // gives a disabled, gray button.
        btnPay.setEnabled(paidAmount > 0);
        btnPay.setBackgroundResource(paidAmount > 0 ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);

        tvCustomerName.setText("客户姓名：   " + lstCharge.get(0).CustomerName);
        // The shown collection time is the current time, not a date taken from the charges.
        tvBillDate.setText("收款时间：   " + DataUtils.getNowToFormatChinese());

        map = getOrderGroupByHouse(lstCharge);
        for(String account : map.keySet()) {
            lstHouseName.add(account);
        }
        // HashMap iteration order is unspecified, so the names are sorted to give a stable row
        // order.
        Collections.sort(lstHouseName);

        mAdapter.notifyDataSetChanged();

        // Asks for the recent bill and push settings of the first charge's customer; the reply is
        // handled in onHttpSuccess.
        runRunnableBillInfoList();
    }

    @Override
    protected void initListener() {
        // payUtils is created in initData, so this setup depends on initData having run first.
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
                // Success and cancellation both return RESULT_OK, so the caller sees the same
                // result code either way.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onActionCanceled(String orderNo) {
                // With an order number the order is cancelled through payUtils; without one the
                // code goes straight to onOrderCancelSuccess, which closes the screen.
                if (!TextUtils.isEmpty(orderNo))
                    payUtils.cancelOrder(orderNo);
                else
                    onOrderCancelSuccess();
            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE orderBill) {
            }

            @Override
            public void onOrderCancelSuccess() {
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onOrderRefundsSuccess() {
                //退款成功

            }
        });
    }

    /**
     * 从chargeOrder按房间号分组
     */
    private HashMap<String, List<ChargeQueryUnpayE>> getOrderGroupByHouse(List<ChargeQueryUnpayE> lstOrder) {
        // First pass groups by HouseName, keeping input order inside each group; equal names,
        // including null, share one group.
        HashMap<String, List<ChargeQueryUnpayE>> map = new HashMap<>();
        for (ChargeQueryUnpayE order : lstOrder) {
            String account = order.HouseName;
            List<ChargeQueryUnpayE> list = map.get(account);
            if (list == null) {
                list = new ArrayList<>();
                map.put(account, list);
            }
            list.add(order);
        }

        // Replacing the value of an existing key while iterating keySet does not change the map's
        // structure, so the loop does not throw ConcurrentModificationException.
        for (String key : map.keySet()) {
            List<ChargeQueryUnpayE> lstOrderGroup = map.get(key);
            lstOrderGroup = getOrderGroup(lstOrderGroup);
            map.put(key, lstOrderGroup);
        }
        return map;
    }

    /**
     * 同一房间下。同一费项分组
     */
    private static List<ChargeQueryUnpayE> getOrderGroup(List<ChargeQueryUnpayE> lstOrder) {
        // Entries match when both ChargeItemID and ChargeItemName match; the first match creates a
        // new summary that copies ID, name and amount, and later matches add their BillAmount. For
        // example, amounts A 10, B 5, A 2.5 give A 12.5 and B 5, in first-seen order. The input
        // entries are not modified.
        List<ChargeQueryUnpayE> lstNew = new ArrayList<>();
        for (ChargeQueryUnpayE order : lstOrder) {
            ChargeQueryUnpayE orderGroup = null;
            for (ChargeQueryUnpayE orderN : lstNew) {
                if (order.ChargeItemID == orderN.ChargeItemID && order.ChargeItemName.equals(orderN.ChargeItemName)) {
                    orderGroup = orderN;
                    break;
                }
            }
            if (orderGroup == null) {
                orderGroup = new ChargeQueryUnpayE();
                orderGroup.ChargeItemID = order.ChargeItemID;
                orderGroup.ChargeItemName = order.ChargeItemName;
                orderGroup.BillAmount = order.BillAmount;
                lstNew.add(orderGroup);
            } else {
                orderGroup.BillAmount += order.BillAmount;
            }
        }

        return lstNew;
    }

    private void runRunnableBillInfoList() {
        showLoadingMessage();

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.t = bizCharge;
        baseRequestBean.Data = bizCharge.getRecentBillAndPush(lstCharge.get(0).CustomerID);
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Every response also goes to payUtils so its payment requests are handled; only app code
        // 5174 is parsed below.
        payUtils.onHttpSuccess(responseData, appCode);

        if (appCode.equals("5174")) {
            List lstReturn = responseData.Record;
            // A missing or empty Record leaves billAndPush and the ticket and push rows unchanged.
            if (lstReturn == null || lstReturn.isEmpty())
                return;

            // The first record is serialized back to JSON text and parsed into ChargeBillAndPushE.
            String result = ((JSONObject) lstReturn.get(0)).toString();
            billAndPush = JSON.parseObject(result, ChargeBillAndPushE.class);

            //订单默认带有票据提示
            if (!TextUtils.isEmpty(billAndPush.BillTitle)) {
                // An empty BillTitle leaves both the ticket text and the first charge's BillID
                // untouched.
                tvTicket.setText(billAndPush.BillTitle);
                lstCharge.get(0).BillID = billAndPush.BillID;
            }

            //订单默认带入推送方式提示
            lstCharge.get(0).PushType = billAndPush.PushType;
            // PushType is copied to the first charge regardless of its value. Type 0 clears the
            // text; 1 and 2 show the phone or email only when it is non-empty, otherwise the
            // previous text stays; any other value changes nothing.
            switch (billAndPush.PushType) {
                case 0: //不推送
                    tvAutoPush.setText("");
                    break;
                case 1: //短信
                    if (!TextUtils.isEmpty(billAndPush.MobilePhone))
                        tvAutoPush.setText(billAndPush.MobilePhone);
                    break;
                case 2: //邮箱
                    if (!TextUtils.isEmpty(billAndPush.Email))
                        tvAutoPush.setText(billAndPush.Email);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // payUtils sees every result first; then only the two picker codes are handled here, and
        // data is read only under RESULT_OK.
        payUtils.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_BILL_INFO: //选择票据
                if (resultCode == Activity.RESULT_OK) {
                    ChargeBillAndPushE bill = (ChargeBillAndPushE) data.getSerializableExtra("ChargeBillAndPushE");
                    // With no settings loaded yet, the returned object itself becomes billAndPush,
                    // and the copies below then write its fields onto itself.
                    if (billAndPush == null) billAndPush = bill;
                    tvTicket.setText(bill.BillTitle);
                    lstCharge.get(0).BillID = bill.BillID;

                    billAndPush.BillTitle = bill.BillTitle;
                    billAndPush.BillID = bill.BillID;
                    billAndPush.CustomerTaxCode = bill.CustomerTaxCode;
                }
                break;
            case SELECT_PUSH_INFO: //选择推送方式
                if (resultCode == Activity.RESULT_OK) {
                    ChargeBillAndPushE push = (ChargeBillAndPushE) data.getSerializableExtra("ChargeBillAndPushE");
                    if (billAndPush == null) billAndPush = push;
                    // The push type goes onto the first charge so pay() receives it inside
                    // lstCharge.
                    lstCharge.get(0).PushType = push.PushType;

                    billAndPush.PushType = push.PushType;
                    billAndPush.Email = push.Email;
                    billAndPush.MobilePhone = push.MobilePhone;

                    // Same display rules as in onHttpSuccess.
                    switch (push.PushType) {
                        case 0: //不推送
                            tvAutoPush.setText("");
                            break;
                        case 1: //短信
                            if (!TextUtils.isEmpty(push.MobilePhone))
                                tvAutoPush.setText(push.MobilePhone);
                            break;
                        case 2: //邮箱
                            if (!TextUtils.isEmpty(push.Email))
                                tvAutoPush.setText(push.Email);
                            break;
                    }
                }
                break;
        }
    }


    /**
     * Called by the view binding for clicks on btn_pay, ll_ticket and ll_auto_push.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_pay:
                payUtils.pay(view, lstCharge);
                break;
            case R.id.ll_ticket:  //电子票据
                Intent ticInt = new Intent(ChargeUnPayDetailActivity.this, ChargeBillListActivity.class);
                ticInt.putExtra("CustomerID", lstCharge.get(0).CustomerID);
                ticInt.putExtra("ChargeBillAndPushE", billAndPush);
                // The bill list screen receives the current choices; its pick comes back under
                // SELECT_BILL_INFO.
                startActivityForResult(ticInt, SELECT_BILL_INFO);
                break;
            case R.id.ll_auto_push: //缴费自动推送
                Intent pushInt = new Intent(ChargeUnPayDetailActivity.this, ChargeAddOrEditBillActivity.class);
                // IsPushMode is set to true for the add/edit bill screen; the chosen push settings
                // come back under SELECT_PUSH_INFO.
                pushInt.putExtra("IsPushMode", true);
                pushInt.putExtra("CustomerID", lstCharge.get(0).CustomerID);
                pushInt.putExtra("ChargeBillAndPushE", billAndPush);
                startActivityForResult(pushInt, SELECT_PUSH_INFO);
                break;
        }
    }
}
