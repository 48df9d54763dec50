/*
 * Lets the user pick a house and customer, build a list of prepayment entries through an add/edit
 * screen, and pay their total. With no selection yet, initData opens the house-tree search, and
 * cancelling that first search closes the activity. Results from the search, add and edit screens
 * all come back through onActivityResult, which changes mData and calls setPayValue to recompute
 * the total and the pay button state. Paying turns each entry into an unpaid-bill entity with
 * preToUnpay and hands the list to ChargePayUtils, which also receives every HTTP success and
 * activity result. initListener dereferences payUtils, so it relies on initData having run first.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 预付款
 */
public class ChargePrePayNewActivity extends ChargeBaseActivity {

    /**
     * Request codes that tell the three child screens' results apart in onActivityResult.
     */
    private static final int GOTO_SEARCH = 1;
    private static final int GOTO_ADD_PRE = 2;
    private static final int GOTO_EDIT_PRE = 3;

    HomeTitleBar titleBar;
    TextView tvHouseName;
    TextView tvCustomerName;
    FullSizeListView lvOrder;
    TextView tvPayValue;
    Button btnPay;
    ImageView ivReset;

    /**
     * Backs the list view; its order matches the list rows, so a clicked row position indexes
     * straight into it.
     */
    private List<ChargeQueryPrePayAddE> mData;
    private SimpleListAdapter mAdapter;

    private ChargeQueryE chargeQueryE;
    /**
     * Stays -1 until a row is clicked; onItemClick sets it and the GOTO_EDIT_PRE result uses it to
     * find the entry to replace or remove.
     */
    private int editPosition = -1;
    private ChargePayUtils payUtils;
    /**
     * True until the first search result arrives; only a cancel of that first search closes the
     * activity, later cancels keep the current house.
     */
    private boolean isFirstSearch = true;

    @Override
    protected void initView() {
        titleBar.setCenterTitle("预收款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnVisibleXZ(View.VISIBLE);
        titleBar.setRightBtnTextXZ("+ 新增");
        ivReset.setVisibility(View.GONE);

        initListView();
    }

    private void initListView() {
        mData = new ArrayList<>();
        // Each bind forces the row's checkbox on and sets isChecked on the entity, so every entry
        // in mData counts as selected.
        mAdapter = new SimpleListAdapter<ChargeQueryPrePayAddE>(mContext, mData, R.layout.item_pre_pay_new) {
            @Override
            public void convert(ViewHolder holder, ChargeQueryPrePayAddE data, int position) {
                CheckBox checkBox = (CheckBox) holder.getView(R.id.checkBox);
                checkBox.setChecked(true);
                data.isChecked = true;
                holder.setText(R.id.tv_charge_item_name, data.ChargeItemName);
                holder.setText(R.id.tv_month_fee, "（单月" + data.ChargeItemName + data.ChargeSum + "元)");
                holder.setText(R.id.tv_remark, "备注：" + data.Remark);
                holder.setText(R.id.tv_balance, data.Balance);

                // The date row is hidden only when both start and end dates are empty; otherwise
                // the range is shown as start~end.
                if (TextUtils.isEmpty(data.CalcStartDate) && TextUtils.isEmpty(data.CalcEndDate)) {
                    holder.setVisible(R.id.tv_date, View.GONE);
                } else {
                    holder.setVisible(R.id.tv_date, View.VISIBLE);
                    holder.setText(R.id.tv_date, data.CalcStartDate + "~" + data.CalcEndDate);
                }
            }
        };
        lvOrder.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // On a fresh start there is no house yet, so the search screen opens at once.
        if (chargeQueryE == null) {
            Intent intent = new Intent(mActivity, ChargeSearchByHouseTreeActivity.class);
            startActivityForResult(intent, GOTO_SEARCH);
        }
        // Built with the shared mHttpTask; initListener, onHttpSuccess and onActivityResult all
        // use this instance.
        payUtils = new ChargePayUtils(mActivity, mHttpTask);
    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                // Adding is allowed only for a positive customer ID; the current selection goes
                // along so the add screen knows the house and customer.
                if (chargeQueryE.CustomerID > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ChargePrePayAddNewActivity.class);
                    intent.putExtra("ChargeQueryE", chargeQueryE);
                    startActivityForResult(intent, GOTO_ADD_PRE);
                } else {
                    toastShow("无客户信息", Toast.LENGTH_SHORT);
                }
            }
        });

        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept here because the returned intent carries only the entry, not its index.
                editPosition = position;
                Intent intent = new Intent();
                intent.setClass(ChargePrePayNewActivity.this, ChargePrePayAddNewActivity.class);
                intent.putExtra("isEditMode", true);
                intent.putExtra("ChargeQueryE", chargeQueryE);
                // The cast picks the putExtra overload that takes a Serializable.
                intent.putExtra("ChargeQueryPrePayAddE", (Serializable) mData.get(position));
                startActivityForResult(intent, GOTO_EDIT_PRE);
            }
        });

        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
                // A finished payment hands RESULT_OK back to the caller and closes this screen.
                mActivity.setResult(RESULT_OK);
                mActivity.finish();
            }

            @Override
            public void onActionCanceled(String orderNo) {

            }

            @Override
            public void onOrderCancelSuccess() {

            }

            @Override
            public void onOrderRefundsSuccess() {

            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE entity) {

            }
        });
    }

    /**
     * Changing the house drops all entries first, so the total resets to ¥0 and pay is disabled
     * before the new house and customer names show.
     */
    private void setChargeQuery(ChargeQueryE chargeQueryE) {
        mData.clear();
        setPayValue();
        mAdapter.notifyDataSetChanged();

        tvHouseName.setText(getHouseNameFormatStr(chargeQueryE.HouseName));
        tvCustomerName.setText(chargeQueryE.CustomerName);
    }

    /**
     * Sums Balance over all entries; for balances 100.5 and 49.5 the label reads "¥" plus
     * getRound(150, 2), and pay is enabled only while the total is above zero, so an empty list
     * disables it.
     */
    private void setPayValue() {
        double totalValue = 0D;
        for (ChargeQueryPrePayAddE e : mData)
            totalValue += e.Balance;

        tvPayValue.setText("¥" + Utils.getRound(totalValue, 2));
        btnPay.setEnabled(totalValue > 0);
        btnPay.setBackgroundResource(totalValue > 0 ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a prepayment entry onto an unpaid-bill entity so it can go through the same pay path as
     * ordinary bills. It uses type ID -99, a fresh random UUID as the detail ID list, order status
     * 2 and today's date as yyyyMMdd. BillDate is both calc dates with dashes removed, joined by
     * "-", or today's date when either date is empty.
     */
    public static ChargeQueryUnpayE preToUnpay(ChargeQueryPrePayAddE preE) {
        ChargeQueryUnpayE unpayE = new ChargeQueryUnpayE();
        unpayE.ChargeItemTypeID = -99; // 特殊处理
        unpayE.PrecinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();
        unpayE.ChargeDetailIDList = UUID.randomUUID().toString();
        unpayE.OrderStatus = 2;
        unpayE.ShouldChargeDate = DataUtils.getDateStrFormat(new Date(), "yyyyMMdd");
        if (!TextUtils.isEmpty(preE.CalcStartDate) && !TextUtils.isEmpty(preE.CalcEndDate))
            unpayE.BillDate = preE.CalcStartDate.replace("-", "") + "-" + preE.CalcEndDate.replace("-", "");
        else
            unpayE.BillDate = unpayE.ShouldChargeDate;
        unpayE.ContractNo = "";
        unpayE.PreSaleNo = "";
        unpayE.HouseID = preE.HouseID;
        unpayE.HouseName = preE.HouseName;
        unpayE.CustomerID = preE.CustomerID;
        unpayE.CustomerName = preE.CustomerName;
        unpayE.ChargeItemID = preE.ChargeItemID;
        unpayE.ChargeItemName = preE.ChargeItemName;
        unpayE.BillAmount = preE.Balance;
        unpayE.Remark = preE.Remark;
        return unpayE;
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Forwarded so payUtils can handle responses to the requests it sends.
        payUtils.onHttpSuccess(responseData, appCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches payUtils first, whatever its request code.
        payUtils.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOTO_SEARCH) {
            if (resultCode == RESULT_OK) {// 房屋树信息选中返回
                // A missing extra falls back to 0 for both IDs.
                long customerID = data.getLongExtra("CustomerID", 0);
                String customerName = data.getStringExtra("CustomerName");
                long houseID = data.getLongExtra("HouseID", 0);
                String houseName = data.getStringExtra("HouseName");
                chargeQueryE = new ChargeQueryE(customerID, customerName, houseID, houseName);
                setChargeQuery(chargeQueryE);
            } else {
                // The first search had nothing to fall back on, so cancelling it leaves the
                // screen.
                if (isFirstSearch)
                    finish();
            }
            isFirstSearch = false;
        } else if (requestCode == GOTO_ADD_PRE) {
            if (resultCode == RESULT_OK) { // 添加预付款
                ChargeQueryPrePayAddE addE = (ChargeQueryPrePayAddE) data.getSerializableExtra("ChargeQueryPrePayAddE");
                mData.add(addE);
                setPayValue();
            }
        } else if (requestCode == GOTO_EDIT_PRE) {
            if (resultCode == RESULT_OK) { // 编辑
                ChargeQueryPrePayAddE editE = (ChargeQueryPrePayAddE) data.getSerializableExtra("ChargeQueryPrePayAddE");
                // The edit screen returns OK with no entry when the entry was deleted, so the
                // stored position is removed; otherwise that slot is replaced.
                if (editE == null) // 有可能编辑删除
                    mData.remove(editPosition);
                else
                    mData.set(editPosition, editE);
                // Recomputes the total and button state after either change.
                setPayValue();
            }
        }
    }

    private OnActionListener listener;

    /**
     * Reached through the binding's click listeners for the house name and the pay button.
     */
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.tv_house_name: // 房屋名称点击
                // Picking another house goes through setChargeQuery, which clears the current
                // entries.
                startActivityForResult(new Intent(mContext, ChargeSearchByHouseTreeActivity.class), GOTO_SEARCH);
                break;
            case R.id.btnPay: // 立即支付点击
                List<ChargeQueryUnpayE> listPayUpay = new ArrayList<>();
                // Entries are converted anew on each tap, so each attempt carries new UUIDs.
                for (ChargeQueryPrePayAddE e : mData) {
                    ChargeQueryUnpayE unpayE = preToUnpay(e);
                    listPayUpay.add(unpayE);
                }
                payUtils.pay(btnPay, listPayUpay);
                break;
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_pre_pay_new;
    }

    public interface OnActionListener {
        void OnAddPrePayToServer(List<ChargeQueryPrePayAddE> list);
    }


}
