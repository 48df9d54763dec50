/*
 * Lets the user build a list of deposit items for one house and customer and collect payment for
 * all of them at once. The current house and customer live in chargeQueryE. It starts as the first
 * entry of an incoming ChargeQueryList, or as a precinct-level default when no list is given.
 * Items are added and edited in ChargeDepositPayAddNewActivity through startActivityForResult.
 * onActivityResult merges each result into mData, then setPayValue recomputes the total and the
 * pay button state. Paying converts every item with depositToUnpay and hands the list to
 * ChargePayUtils. This page forwards HTTP and activity results to ChargePayUtils and closes with
 * RESULT_OK when payment succeeds.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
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
 * 押金收款页面
 */
public class ChargeDepositPayNewActivity extends ChargeBaseActivity {

    /**
     * Request codes for startActivityForResult, which onActivityResult dispatches on, so all four
     * values (1, 2, 3 and SELECT_CUSTOMER's 4) must stay distinct.
     */
    private static final int GOTO_SEARCH = 0x01;
    private static final int GOTO_ADD_DEPOSIT = 0x02;
    private static final int GOTO_EDIT_DEPOSIT = 0x03;
    private final int SELECT_CUSTOMER = 4;
    HomeTitleBar titleBar;
    TextView tvHouseName;
    TextView tvCustomerName;
    FullSizeListView lvOrder;
    TextView tvPayValue;
    Button btnPay;
    ImageView ivReset;
    private OnActionListener listener;
    private SimpleListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. List positions double as editPosition, and every entry's
     * Balance counts toward the total in setPayValue.
     */
    private List<ChargeQueryDepositPayAddE> mData;
    private ChargePayUtils payUtils;
    private List<ChargeQueryE> lstChargeQuery;
    /**
     * Row index opened for editing, -1 until a row is clicked. It is read back when
     * GOTO_EDIT_DEPOSIT returns, so mData must keep its order while the edit screen is open.
     */
    private int editPosition = -1;
    /**
     * Current house and customer. It is passed to the add/edit screen and replaced by
     * setChargeQuery. On SELECT_CUSTOMER only its customer fields are changed in place.
     */
    private ChargeQueryE chargeQueryE;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_pre_pay_new;
    }

    @Override
    protected void initView() {
        titleBar.setCenterTitle("押金收款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnVisibleXZ(View.VISIBLE);
        titleBar.setRightBtnTextXZ("+ 新增");

        initListView();
    }

    private void initListView() {
        mData = new ArrayList<>();
        // Initialised here, before initData runs setChargeQuery, which relies on mData and
        // mAdapter already existing.
        mAdapter = new SimpleListAdapter<ChargeQueryDepositPayAddE>(mContext, mData, R.layout.item_pre_pay_new) {
            @Override
            public void convert(ViewHolder holder, final ChargeQueryDepositPayAddE data, int position) {
                ((CheckBox) holder.getView(R.id.checkBox)).setChecked(true);
                holder.setText(R.id.tv_charge_item_name, data.ChargeName);
                // For example, ChargeName "Water" with ChargeSum 100 renders as "（单月Water100元)".
                holder.setText(R.id.tv_month_fee, "（单月" + data.ChargeName + data.ChargeSum + "元)");
                holder.setText(R.id.tv_remark, "备注：" + data.Remark);
                holder.setText(R.id.tv_balance, data.Balance);

                // The date line is hidden only when both ends are empty. If only one end is set,
                // the other still prints, as an empty string or as "null" when the field is null.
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
        payUtils = new ChargePayUtils(mActivity, mHttpTask);

        // This extra may be null or empty; getIsLimitChargeQuery checks for both.
        lstChargeQuery = (List<ChargeQueryE>) getIntent().getSerializableExtra("ChargeQueryList");

        // With a list, its first house is preselected and the house picker is limited to that
        // list. Without one, a precinct-level default query is used.
        if (getIsLimitChargeQuery()) {
            setChargeQuery(lstChargeQuery.get(0));
        } else {
            resetChargeQuery();
        }
    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                // Adding is blocked only when the ID is 0 or less and the name is also empty.
                // Either one alone is enough to continue.
                if (chargeQueryE.CustomerID <= 0L && TextUtils.isEmpty(chargeQueryE.CustomerName)) {
                    toastShow("无客户信息", Toast.LENGTH_SHORT);
                    return;
                }
                Intent i = new Intent();
                i.setClass(mContext, ChargeDepositPayAddNewActivity.class);
                i.putExtra("ChargeQueryE", chargeQueryE);
                startActivityForResult(i, GOTO_ADD_DEPOSIT);
            }
        });

        lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembered so the edit result replaces or removes the same index.
                editPosition = position;
                Intent i = new Intent();
                i.setClass(ChargeDepositPayNewActivity.this, ChargeDepositPayAddNewActivity.class);
                i.putExtra("isEditMode", true);
                i.putExtra("ChargeQueryE", chargeQueryE);
                i.putExtra("ChargeQueryDepositPayAddE", (Serializable) mData.get(position));
                startActivityForResult(i, GOTO_EDIT_DEPOSIT);
            }
        });

        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
                // Payment success closes the page and reports RESULT_OK to whichever screen
                // started it.
                mActivity.setResult(RESULT_OK);
                mActivity.finish();
            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE orderBillE) {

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
    }

    /**
     * True when a non-empty house list was passed in. The house picker then offers only those
     * houses instead of the tree search.
     */
    private boolean getIsLimitChargeQuery() {
        return lstChargeQuery != null && !lstChargeQuery.isEmpty();
    }

    private void resetChargeQuery() {
        // The default query uses customer 0 with an empty name and the precinct's own ID and name
        // as the house. setChargeQuery recognises this case by HouseID equalling the precinct ID.
        setChargeQuery(new ChargeQueryE(0L, "", LocalStoreSingleton.getInstance().getPrecinctID(),
                LocalStoreSingleton.getInstance().getPrecinctName()));
    }

    private void setChargeQuery(ChargeQueryE chargeQuery) {
        // Any change of query discards pending items, because they were built for the previous
        // house and customer.
        mData.clear();
        setPayValue();
        mAdapter.notifyDataSetChanged();

        chargeQueryE = chargeQuery;
        tvHouseName.setText(getHouseNameFormatStr(chargeQuery.HouseName));
        tvCustomerName.setText(chargeQuery.CustomerName);

        // allowInput is true only for the precinct-level default. Then the customer name becomes
        // tappable to pick a customer and the reset icon is hidden. For a specific house the
        // customer field is locked and reset returns to the default.
        boolean allowInput = chargeQuery.HouseID == LocalStoreSingleton.getInstance().getPrecinctID();
        tvCustomerName.setEnabled(allowInput);
        tvCustomerName.setHint(allowInput ? "请选择客户名称" : "");
        ivReset.setVisibility(allowInput ? View.GONE : View.VISIBLE);
    }

    private void setPayValue() {
        // The total is the sum of every item's Balance; for example, 100.5 plus 50 shows ¥
        // followed by 150.5 rounded to two places. An empty list or all-zero balances gives 0,
        // which disables the pay button and greys it out.
        double payValue = 0;
        for (ChargeQueryDepositPayAddE e : mData) {
            payValue += e.Balance;
        }
        tvPayValue.setText("¥" + Utils.getRound(payValue, 2));
        btnPay.setEnabled(payValue > 0);
        btnPay.setBackgroundResource(payValue > 0 ? R.drawable.matter_owner_pay_button_main_bg :
                R.drawable.matter_owner_pay_button_gray_bg);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Maps one deposit item onto the unpaid-bill shape that ChargePayUtils.pay takes. It sets
     * fixed values for type (-98) and status (2), and uses today's date in yyyyMMdd format for
     * both ShouldChargeDate and BillDate.
     */
    public static ChargeQueryUnpayE depositToUnpay(ChargeQueryDepositPayAddE depositPay) {
        ChargeQueryUnpayE unpay = new ChargeQueryUnpayE();
        unpay.ChargeItemTypeID = -98;
        unpay.PrecinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();
        // A random UUID per call, so each converted item gets its own detail ID.
        unpay.ChargeDetailIDList = UUID.randomUUID().toString();
        unpay.OrderStatus = 2;
        unpay.ShouldChargeDate = DataUtils.getDateStrFormat(new Date(), "yyyyMMdd");
        unpay.BillDate = unpay.ShouldChargeDate;
        unpay.ContractNo = "";
        unpay.PreSaleNo = "";

        unpay.HouseID = depositPay.HouseID;
        unpay.HouseName = depositPay.HouseName;
        unpay.CustomerID = depositPay.CustomerID;
        unpay.CustomerName = depositPay.CustomerName;
        unpay.ChargeItemID = depositPay.ChargeID;
        unpay.ChargeItemName = depositPay.ChargeName;
        unpay.BillAmount = depositPay.Balance;

        unpay.Remark = depositPay.Remark;

        return unpay;
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Forwarded so the payment flow inside payUtils can continue on server replies.
        payUtils.onHttpSuccess(responseData, appCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // payUtils sees every result, including those for this page's own request codes, before
        // the branches below run.
        payUtils.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GOTO_SEARCH) {
            if (resultCode == Activity.RESULT_OK) {
                // Missing IDs default to 0. setChargeQuery then clears the pending items for the
                // newly chosen house.
                long customerID = data.getLongExtra("CustomerID", 0);
                String customerName = data.getStringExtra("CustomerName");
                long houseID = data.getLongExtra("HouseID", 0);
                String houseName = data.getStringExtra("HouseName");
                chargeQueryE = new ChargeQueryE(customerID, customerName, houseID, houseName);
                setChargeQuery(chargeQueryE);
            }
        } else if (requestCode == GOTO_ADD_DEPOSIT) {
            if (resultCode == Activity.RESULT_OK) {
                ChargeQueryDepositPayAddE addE = (ChargeQueryDepositPayAddE) data.getSerializableExtra("ChargeQueryDepositPayAddE");
                // Assumes a RESULT_OK reply always carries the item extra.
                mData.add(addE);
                setPayValue();
            }
        } else if (requestCode == GOTO_EDIT_DEPOSIT) {
            if (resultCode == Activity.RESULT_OK) {
                ChargeQueryDepositPayAddE addE = (ChargeQueryDepositPayAddE) data.getSerializableExtra("ChargeQueryDepositPayAddE");

                // 编辑页返回空数据表示删除该项
                if (addE == null) {
                    mData.remove(editPosition);
                } else {
                    mData.set(editPosition, addE);
                }

                setPayValue();
            }
        } else if (requestCode == SELECT_CUSTOMER) {
            if (resultCode == Activity.RESULT_OK) {
                long customerID = data.getLongExtra("CustomerID", 0);
                String customerName = data.getStringExtra("CustomerName");
                // Only the customer changes; the house stays the same. Items are cleared because
                // each one carries the previous customer.
                chargeQueryE.CustomerID = customerID;
                chargeQueryE.CustomerName = customerName;
                tvCustomerName.setText(customerName);
                mData.clear();
                setPayValue();
                mAdapter.notifyDataSetChanged();

                for (ChargeQueryDepositPayAddE e : mData) {
                    e.CustomerID = customerID;
                    e.CustomerName = customerName;
                }
            }
        }
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_house_name:
                // Shows a single-choice dialog with the current house ticked. checkedItem stays -1
                // when no entry's HouseID matches, so nothing is preselected. Picking a house runs
                // setChargeQuery, which clears the items.
                if (getIsLimitChargeQuery()) {
                    int size = lstChargeQuery.size();
                    if (size > 0) {
                        String[] houseNames = new String[size];
                        int checkedItem = -1;
                        for (int i = 0; i < size; ++i) {
                            houseNames[i] = lstChargeQuery.get(i).HouseName;
                            if (chargeQueryE.HouseID == lstChargeQuery.get(i).HouseID) {
                                checkedItem = i;
                            }
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("请选择");
                        builder.setSingleChoiceItems(houseNames, checkedItem, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ChargeDepositPayNewActivity.this.setChargeQuery(lstChargeQuery.get(which));
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();

                    }
                } else {
                    // Without a list, the house is chosen in the tree search and comes back under
                    // GOTO_SEARCH.
                    Intent i = new Intent(this, ChargeSearchByHouseTreeActivity.class);
                    startActivityForResult(i, GOTO_SEARCH);
                }
                break;
            case R.id.iv_reset:
                resetChargeQuery();
                break;
            case R.id.btnPay:
                // Every pending item is converted; btnPay is passed along with the converted list.
                List<ChargeQueryUnpayE> einvDelegateAddEList = new ArrayList();
                for (ChargeQueryDepositPayAddE depositPayE : mData) {
                    einvDelegateAddEList.add(depositToUnpay(depositPayE));
                }
                payUtils.pay(btnPay, einvDelegateAddEList);
                break;
            case R.id.tv_customer_name:
                // Reachable only when allowInput enabled the field, that is, for the
                // precinct-level default.
                Intent intent = new Intent(this, ChargeSearchByKeywordActivity.class);
                startActivityForResult(intent, SELECT_CUSTOMER);
                break;
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public interface OnActionListener {
        void OnAddPrePayToServer(List<ChargeQueryDepositPayAddE> data);
    }
}
