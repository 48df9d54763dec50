/*
 * Edits one deposit payment record for a house. The houses come from an intent or from setData; a
 * house picker and a grid of charge types fill in the house, customer and charge, and two text
 * watchers copy the amount and remark into the same record. initData must run after initView,
 * because setData immediately calls bindData, which writes into the views and, through
 * selectHouse, sends a request for the chosen house's charge types. The reply arrives in
 * onHttpSuccess, which refills the charge list and reselects a charge. doCommit validates records
 * with checkInputData and hands valid ones to the OnActionListener, and two static methods convert
 * between the deposit record and the unpaid-bill record.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeTempChargeIDAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 新增押金Fragment
 */
public class ChargeDepositAddFragment extends ChargeBaseFragment {
    //UI
    private LinearLayout lnlHouseAndCustomer;

    private LinearLayout lnlHouseName;
    private TextView txvHouseName;
    private EditText edtCustomerName;

    private TextView txvChargeID;
    private ImageView imvChargeID;
    private RecyclerView gvChargeID;
    private NumberRuleEditText edtBalance;
    private EditText edtRemark;

    //Data
    private List<ChargeQueryE> lstChargeQuery; //最新房产数据

    /**
     * Holds the charge types for the current house. The adapter is built over this list and
     * onHttpSuccess refills it in place, so the grid and both pickers read the same entries.
     */
    private List<ChargeTempPayChargeIDE> lstChargeID;
    private ChargeTempChargeIDAdapter adpChargeID;

    private ChargeQueryDepositPayAddE depositPay; //当前选中的数据

    /**
     * Serves as the request's t and builds the charge-type query in runRunnableGetChargeIDAndName.
     * It must exist before setData runs, which is why initData creates it before calling setData.
     */
    private B_Charge bllOn;

    /**
     * Receives balance changes and validated records; every call site checks for null, so the
     * fragment also works without a listener.
     */
    private OnActionListener listener;

    /**
     * Reads the house list from the "ChargeQuery" extra and the record from "DepositPayAdd".
     * Either extra may be missing, since the overload replaces null with an empty list or a new
     * record.
     */
    public void setData(Intent intent) {
        List<ChargeQueryE> lstChargeQuery = (List<ChargeQueryE>) intent.getSerializableExtra("ChargeQuery");
        ChargeQueryDepositPayAddE depositPay = (ChargeQueryDepositPayAddE) intent.getSerializableExtra("DepositPayAdd");

        setData(lstChargeQuery, depositPay);
    }

    /**
     * After the null replacement, bindData selects the first house. A HouseID carried in by the
     * record is therefore overwritten by the first list entry's, or cleared when the list is
     * empty.
     */
    public void setData(List<ChargeQueryE> lstChargeQuery, ChargeQueryDepositPayAddE depositPay) {
        this.lstChargeQuery = lstChargeQuery;
        if (this.lstChargeQuery == null) {
            this.lstChargeQuery = new ArrayList<>();
        }

        this.depositPay = depositPay;
        if (this.depositPay == null) {
            this.depositPay = new ChargeQueryDepositPayAddE();
        }

        bindData();
    }

    /**
     * 获取充值数据
     */
    public ChargeQueryDepositPayAddE getDepositPay() {
        return this.depositPay;
    }

    /**
     * 转换充值数据为待缴数据
     */
    public static ChargeQueryUnpayE depositToUnpay(ChargeQueryDepositPayAddE nBLLSource) {
        // Fixed values fill the bill-only fields: type ID -98, order status 2, a fresh random UUID
        // as ChargeDetailIDList, today's date as an eight-digit yyyyMMdd string for both due and
        // bill date, and empty contract and presale numbers. House, customer, charge, amount and
        // remark are copied across, with ChargeID becoming ChargeItemID and Balance becoming
        // BillAmount.
        ChargeQueryUnpayE nBLLData = new ChargeQueryUnpayE();

        nBLLData.ChargeItemTypeID = -98;
        nBLLData.PrecinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();

        nBLLData.ChargeDetailIDList = UUID.randomUUID().toString();

        nBLLData.OrderStatus = 2;

        nBLLData.ShouldChargeDate = DataUtils.getDateStrFormat(new Date(), "yyyyMMdd");
        nBLLData.BillDate = nBLLData.ShouldChargeDate;//收款日期

        nBLLData.ContractNo = "";
        nBLLData.PreSaleNo = "";

        nBLLData.HouseID = nBLLSource.HouseID;
        nBLLData.HouseName = nBLLSource.HouseName;
        nBLLData.CustomerID = nBLLSource.CustomerID;
        nBLLData.CustomerName = nBLLSource.CustomerName;

        nBLLData.ChargeItemID = nBLLSource.ChargeID;
        nBLLData.ChargeItemName = nBLLSource.ChargeName;
        nBLLData.BillAmount = nBLLSource.Balance;

        nBLLData.Remark = nBLLSource.Remark;

        return nBLLData;
    }

    /**
     * 转换待缴数据为充值数据
     */
    public static ChargeQueryDepositPayAddE unpayToDeposit(ChargeQueryUnpayE nBLLSource) {
        // Copies back only the fields that depositToUnpay takes from a deposit. A round trip keeps
        // house, customer, charge, amount and remark, while the generated UUID, dates and fixed
        // codes are dropped.
        ChargeQueryDepositPayAddE nBLLData = new ChargeQueryDepositPayAddE();

        nBLLData.HouseID = nBLLSource.HouseID;
        nBLLData.HouseName = nBLLSource.HouseName;
        nBLLData.CustomerID = nBLLSource.CustomerID;
        nBLLData.CustomerName = nBLLSource.CustomerName;

        nBLLData.ChargeID = nBLLSource.ChargeItemID;
        nBLLData.ChargeName = nBLLSource.ChargeItemName;
        nBLLData.Balance = nBLLSource.BillAmount;

        nBLLData.Remark = nBLLSource.Remark;

        return nBLLData;
    }

    /**
     * 提交当前充值信息
     */
    public void doCommit() {
        // Wraps the record being edited in a one-item list and passes false, so no loading message
        // is shown.
        List<ChargeQueryDepositPayAddE> lstDepositPay = new ArrayList<>();
        lstDepositPay.add(depositPay);

        doCommit(lstDepositPay, false);
    }

    /**
     * 校验并提交充值信息
     *
     * @param lstDepositPay : 充值信息
     */
    public void doCommit(final List<ChargeQueryDepositPayAddE> lstDepositPay, final boolean isAddToServer) {
        if (isAddToServer) {
            showLoadingMessage();
        }

        String checkMessage = null;

        // Records are checked in list order and checking stops at the first message. Only that
        // first problem is shown as a toast and none of the list is sent; an empty list passes and
        // is forwarded to the listener as it is.
        for (ChargeQueryDepositPayAddE item : lstDepositPay) {
            checkMessage = checkInputData(item);
            if (!TextUtils.isEmpty(checkMessage)) {
                break;
            }
        }

        if (TextUtils.isEmpty(checkMessage)) {
            if (listener != null) {
                listener.OnAddDepositPayToServer(lstDepositPay);
            }
        } else {
            toastShow(checkMessage, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Checks run in a fixed order and the first failing one wins: house, customer, charge type,
     * then amount. A customer passes with either a positive ID or a non-empty name, so a typed
     * name alone is enough. Null means valid, and because doCommit tests with TextUtils.isEmpty an
     * empty string would also count as valid. The messages say, in order: no house information, no
     * customer information, choose a deposit type, enter the charge amount.
     */
    public String checkInputData(ChargeQueryDepositPayAddE item) {
        if (item.HouseID <= 0) {
            return "无房产信息";
        } if (item.CustomerID <= 0 && TextUtils.isEmpty(item.CustomerName)) {
            return "无客户信息";
        } else if (item.ChargeID <= 0) {
            return "请选择押金类型";
        } else if (item.Balance <= 0) {
            return "请输入收费金额";
        } else {
            return null;
        }
    }

    public String deleteFromServer() {
        return null;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_deposit_add;
    }

    @Override
    protected void initView(View view) {
        lnlHouseAndCustomer = (LinearLayout) view.findViewById(R.id.lnlHouseAndCustomer);

        lnlHouseName = (LinearLayout) view.findViewById(R.id.lnlHouseName);
        txvHouseName = (TextView) view.findViewById(R.id.txvHouseName);
        edtCustomerName = (EditText) view.findViewById(R.id.edtCustomerName);

        //押金类型
        txvChargeID = (TextView) view.findViewById(R.id.txvChargeID);
        imvChargeID = (ImageView) view.findViewById(R.id.imvChargeID);

        gvChargeID = (RecyclerView) view.findViewById(R.id.gvChargeID);
        // Shows three charge types per row. The decoration's spacing of 2.5 dp and 5 dp is
        // converted to pixels for the current screen density.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        gvChargeID.setLayoutManager(layoutManager);
        gvChargeID.addItemDecoration(new ChargeTempChargeIDAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 2.5f), Utils.dp2px(mActivity, 5f)));

        edtBalance = (NumberRuleEditText) view.findViewById(R.id.edtBalance);
        // The six-digit integer limit matches the check in beforeTextChanged below, which warns
        // once the whole-number part exceeds six digits.
        edtBalance.setIntegerNum(6);
        edtBalance.setIsShowToast(false);

        edtRemark = (EditText) view.findViewById(R.id.edtRemark);
    }

    @Override
    protected void initData() {
        // The list and adapter must exist before setData, because the charge-type reply handled in
        // onHttpSuccess fills this list and updates this adapter.
        lstChargeID = new ArrayList<>();
        adpChargeID = new ChargeTempChargeIDAdapter(mActivity, lstChargeID);
        gvChargeID.setAdapter(adpChargeID);

        bllOn = new B_Charge();

        setData(mActivity.getIntent());
    }

    private void bindData() {
        // Hides the house and customer row when there is at most one house, since there is nothing
        // to choose.
        lnlHouseAndCustomer.setVisibility(lstChargeQuery.size() > 1 ? View.VISIBLE : View.GONE);

        selectHouse(0);

        // Shows an empty field instead of 0 for a zero or negative balance, otherwise the balance
        // rounded to two decimals, and then moves the cursor to the end of the text.
        edtBalance.setText(depositPay.Balance <= 0 ? "" : Utils.getRound(depositPay.Balance, 2));
        edtBalance.setSelection(edtBalance.getText().toString().length());

        edtRemark.setText(depositPay.Remark);
    }

    @Override
    protected void initListener() {
        lnlHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index of the current HouseID becomes the checked item. -1 leaves no item
                // checked, and with no houses the click does nothing.
                int iCount = lstChargeQuery.size();
                if (iCount > 0) {
                    String[] lstHouseName = new String[iCount];
                    int position = -1;
                    for (int i = 0; i < iCount; i++) {
                        lstHouseName[i] = lstChargeQuery.get(i).HouseName;
                        if (depositPay.HouseID == lstChargeQuery.get(i).HouseID) {
                            position = i;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");

                    builder.setSingleChoiceItems(lstHouseName, position, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectHouse(which);
                        }
                    });

                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            }
        });

        imvChargeID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same pattern as the house picker: the current ChargeID's index is
                // pre-checked, or -1 when that ID is not in the list.
                final int count = lstChargeID.size();
                if (count > 0) {
                    final String[] lstChargeName = new String[count];
                    int position = -1;
                    for (int i = 0; i < count; i++) {
                        lstChargeName[i] = lstChargeID.get(i).ChargeName;

                        if (depositPay.ChargeID == lstChargeID.get(i).ChargeID) {
                            position = i;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");

                    builder.setSingleChoiceItems(lstChargeName, position, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            selectChargeID(which);
                        }
                    });

                    builder.setNegativeButton("取消", null);
                    builder.show();
                }
            }
        });

        gvChargeID.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter can mark a cell as a "more" button. Tapping that cell opens the full
                // charge-type dialog by clicking imvChargeID, while any other cell selects its
                // charge directly.
                if (adpChargeID.getIsMoreBtn(position)) {
                    imvChargeID.performClick();
                } else {
                    selectChargeID(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        edtBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the edit, so it measures the old text; the whole-number length is
                // the index of the dot, or the full length when there is no dot. With "1234567"
                // the length is 7, which is above 6, so the warning about amounts of one million
                // or more is shown. With "123456.78" the dot is at index 6 and no warning appears.
                String charges = edtBalance.getText().toString();
                int iIndex = charges.length();
                if (charges.contains(".")) {
                    iIndex = charges.indexOf(".");
                }

                if (iIndex > 6) {
                    toastShow("100万及以上金额，请通过其他方式缴款", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit reparses the whole field, so an empty or unparsable field stores 0,
                // and the listener sees every new balance.
                depositPay.Balance = getInputAmount();
                if (listener != null) {
                    listener.OnBalanceChanged(depositPay.Balance);
                }
            }
        });

        edtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the remark trimmed, so leading and trailing spaces never reach the
                // record.
                depositPay.Remark = edtRemark.getText().toString().trim();
            }
        });
    }

    private void runRunnableGetChargeIDAndName(long houseID) {
        // The request is sent asynchronously through mHttpTask, and the charge types come back in
        // onHttpSuccess under app code "5010".
        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = bllOn;
        requestBean.Data = bllOn.getChargeIDAndName(houseID, 0L, 3);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // Handles only the charge-type reply here; other app codes are left to the base class call
        // above.
        if (appCode.equals("5010")) {
            List lstItem = responseData.Record;
            // The list is cleared before parsing, so an empty or missing Record leaves no charge
            // types from the previous house. Record is parsed as JSON from its toString form.
            lstChargeID.clear();
            if (lstItem != null && !lstItem.isEmpty()) {
                List<ChargeTempPayChargeIDE> lstChargeIDTemp = JSON.parseArray(lstItem.toString(), ChargeTempPayChargeIDE.class);
                lstChargeID.addAll(lstChargeIDTemp);
            }

            // A ChargeID already set, for example from the intent, is reselected only if the new
            // list contains it. Otherwise the charge type is cleared and no grid item is marked.
            if (depositPay.ChargeID > 0) {
                int selected = -1;
                for (int i = 0; i < lstChargeID.size(); i++) {
                    if (depositPay.ChargeID == lstChargeID.get(i).ChargeID) {
                        selected = i;
                        break;
                    }
                }
                selectChargeID(selected);
            } else {
                // With no charge already chosen, the first type is selected. If the list is empty,
                // this call clears the charge type instead.
                selectChargeID(0);
            }

            // Moves focus to the amount field once the charge type has been settled.
            edtBalance.requestFocus();
        }
    }

    private void selectHouse(int position) {
        // An index outside the list, such as 0 on an empty list, clears the house and customer ID
        // and their text. A valid index copies that house and customer into the record and also
        // starts the charge-type request for that house.
        if (lstChargeQuery != null && position >= 0 && position < lstChargeQuery.size()) {
            ChargeQueryE chargeQuery = lstChargeQuery.get(position);

            runRunnableGetChargeIDAndName(chargeQuery.HouseID);

            depositPay.HouseID = chargeQuery.HouseID;
            depositPay.HouseName = chargeQuery.HouseName;
            txvHouseName.setText(chargeQuery.HouseName);

            depositPay.CustomerID = chargeQuery.CustomerID;
            depositPay.CustomerName = chargeQuery.CustomerName;
            edtCustomerName.setText(chargeQuery.CustomerName);
        } else {
            depositPay.HouseID = 0;
            depositPay.HouseName = "";
            txvHouseName.setText("");

            depositPay.CustomerID = 0;
            edtCustomerName.setText("");
        }
        // The customer name can be typed only when the chosen house ID equals the stored precinct
        // ID.
        edtCustomerName.setEnabled(depositPay.HouseID == LocalStoreSingleton.getInstance().getPrecinctID());
    }

    //选择押金类型
    private void selectChargeID(int position) {
        // -1 or any other out-of-range index clears the charge and removes the grid highlight. A
        // valid index stores the ID and name, highlights that cell and shows the name.
        if (lstChargeID != null && position >= 0 && position < lstChargeID.size()) {
            depositPay.ChargeID = lstChargeID.get(position).ChargeID;
            depositPay.ChargeName = lstChargeID.get(position).ChargeName;
            adpChargeID.notifyDataSetChangedWithSelectedPosition(position);
            txvChargeID.setText(lstChargeID.get(position).ChargeName);
        } else {
            depositPay.ChargeID = 0;
            depositPay.ChargeName = "";
            adpChargeID.notifyDataSetChangedWithSelectedPosition(-1);
            txvChargeID.setText("");
        }
    }

    /**
     * Blank or unparsable text, such as "" or ".", throws NumberFormatException and yields 0.0,
     * while "12.5" yields 12.5. checkInputData then rejects any amount of 0 or less.
     */
    private double getInputAmount() {
        String sPrice = edtBalance.getText().toString().trim();
        double dPrice = 0.0d;
        try {
            dPrice = Double.valueOf(sPrice);
        } catch (NumberFormatException e) {
            // invalid input counts as zero
        }
        return dPrice;
    }

    /**
     * Callbacks to the host: OnBalanceChanged fires after every amount edit, and
     * OnAddDepositPayToServer fires only when every record passed checkInputData.
     */
    public interface OnActionListener {
        /*
         * 金额变化
         */
        void OnBalanceChanged(double dAddCharges);
        /*
         * 提交押金信息
         */
        void OnAddDepositPayToServer(List<ChargeQueryDepositPayAddE> lstAddDepositPayE);
    }
}
