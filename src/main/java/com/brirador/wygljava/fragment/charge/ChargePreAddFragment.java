/*
 * Runs a form for entering pre-collected payments. The host supplies house/customer rows and an
 * optional existing entry. Selecting a house sends a request for that house's charge items, and
 * the reply fills the charge-item picker and picks a default item. Every edit to the house, charge
 * item, amount, remark or billing dates is written straight into the shared prePay object. The
 * host reads that object through getPrePay or submits it through doCommit, which validates each
 * entry and passes the list to the registered OnActionListener. setData must only run after
 * initView has bound the views, because it writes to them at once.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 新增预收相关类
 *
 */
public class ChargePreAddFragment extends ChargeBaseFragment {

    /**
     * Candidate house/customer rows. setData never leaves this null, and more than one row makes
     * the house selector visible.
     */
    private List<ChargeQueryE> lstChargeQuery;
    /**
     * Charge items offered for the currently selected house, replaced on each 5010 reply. While it
     * is empty, tapping the charge-item field opens no dialog.
     */
    private List<ChargeTempPayChargeIDE> lstChargeItemID;
    /**
     * The single entry being edited. Every listener writes into this same object, so getPrePay
     * returns the live state.
     */
    private ChargeQueryPrePayAddE prePay;
    private B_Charge bllOn;
    private B_ChargePay bllOnPay;
    private EditText edtRemark;
    private LinearLayout lnlHouseName;
    private TextView txvHouseName;
    private NumberRuleEditText edtBalance;
    private TextView txvChargeItemID;
    private LinearLayout lnlSelectDate;
    private LinearLayout lnlCalcStartDate;
    private LinearLayout lnlCalcEndDate;
    private TextView txvCalcStartDate;
    private TextView txvCalcEndDate;
    private LinearLayout lnlHouseAndCustomer;
    /**
     * Taken from the chosen charge item when the stored company ID equals "2", and reset to 0 when
     * no item is chosen. A non-zero value shows the date row and makes both dates mandatory. The
     * value 1 also makes the start of next year the earliest date that can be picked.
     */
    private int isDataSyncToCW;

    private OnActionListener listener;

    /**
     * Reads the "ChargeQuery" list and the "PrePayAdd" entry from the intent extras. Either may be
     * absent; setData turns a missing value into an empty default.
     */
    public void setData(Intent intent) {
        @SuppressWarnings("unchecked")
        List<ChargeQueryE> lstChargeQuery = (List<ChargeQueryE>) intent.getSerializableExtra("ChargeQuery");
        ChargeQueryPrePayAddE prePay = (ChargeQueryPrePayAddE) intent.getSerializableExtra("PrePayAdd");
        setData(lstChargeQuery, prePay);
    }

    /**
     * Null inputs become an empty list and a fresh entry, so later code can use both without null
     * checks. bindData then calls selectHouse(0). That overwrites the entry's house and customer
     * with the first row, or zeroes them when the list is empty, and starts a charge-item request.
     */
    public void setData(List<ChargeQueryE> lstChargeQuery, ChargeQueryPrePayAddE prePay) {
        this.lstChargeQuery = lstChargeQuery;
        if (this.lstChargeQuery == null) {
            this.lstChargeQuery = new ArrayList<>();
        }

        this.prePay = prePay;
        if (this.prePay == null) {
            this.prePay = new ChargeQueryPrePayAddE();
        }

        bindData();
    }

    public ChargeQueryPrePayAddE getPrePay() {
        return this.prePay;
    }

    /**
     * Builds an unpaid-bill record from an entry. A random UUID fills ChargeDetailIDList, and the
     * due date is today in yyyyMMdd form.
     */
    public static ChargeQueryUnpayE preToUnpay(ChargeQueryPrePayAddE prePay) {
        ChargeQueryUnpayE unpayE = new ChargeQueryUnpayE();

        unpayE.ChargeItemTypeID = -99;
        unpayE.PrecinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();
        unpayE.ChargeDetailIDList = UUID.randomUUID().toString();
        unpayE.OrderStatus = 2;
        // 出账日取当前日
        unpayE.ShouldChargeDate = DataUtils.getDateStrFormat(new Date(), "yyyyMMdd");

        // Dashes are stripped from both dates and the two are joined with one dash, so two
        // yyyy-MM-dd values become a single yyyyMMdd-yyyyMMdd range.
        if (!TextUtils.isEmpty(prePay.CalcStartDate) && !TextUtils.isEmpty(prePay.CalcEndDate)) {
            // 将时间转为 yyyyMMdd-yyyyMMdd
            unpayE.BillDate = prePay.CalcStartDate.replace("-", "") + "-" + prePay.CalcEndDate.replace("-", "");
        } else {
            // Without a complete date range, the bill date is just today's yyyyMMdd value, with no
            // dash.
            unpayE.BillDate = unpayE.ShouldChargeDate;
        }

        unpayE.ContractNo = "";
        unpayE.PreSaleNo = "";

        unpayE.HouseID = prePay.HouseID;
        unpayE.HouseName = prePay.HouseName;
        unpayE.CustomerID = prePay.CustomerID;
        unpayE.CustomerName = prePay.CustomerName;

        unpayE.ChargeItemID = prePay.ChargeItemID;
        unpayE.ChargeItemName = prePay.ChargeItemName;
        unpayE.BillAmount = prePay.Balance;

        unpayE.Remark = prePay.Remark;

        return unpayE;
    }

    /**
     * Reverse of preToUnpay: copies house, customer, charge item, amount and remark back.
     */
    public static ChargeQueryPrePayAddE unpayToPre(ChargeQueryUnpayE unpayE) {
        ChargeQueryPrePayAddE prePay = new ChargeQueryPrePayAddE();

        prePay.HouseID = unpayE.HouseID;
        prePay.HouseName = unpayE.HouseName;
        prePay.CustomerID = unpayE.CustomerID;
        prePay.CustomerName = unpayE.CustomerName;

        prePay.ChargeItemID = unpayE.ChargeItemID;
        prePay.ChargeItemName = unpayE.ChargeItemName;
        prePay.Balance = unpayE.BillAmount;
        prePay.Remark = unpayE.Remark;

        if (!TextUtils.isEmpty(unpayE.BillDate)) {
            // Only a two-part value, a yyyyMMdd-yyyyMMdd range, fills the calc dates, converted
            // back to yyyy-MM-dd. A single date, such as the fallback written by preToUnpay,
            // splits into one part and leaves both dates unset.
            String[] arrDate = unpayE.BillDate.split("-");

            if (arrDate.length == 2) {
                prePay.CalcStartDate = DataUtils.getDateStrFormat(arrDate[0], "yyyyMMdd", "yyyy-MM-dd");
                prePay.CalcEndDate = DataUtils.getDateStrFormat(arrDate[1], "yyyyMMdd", "yyyy-MM-dd");
            }
        }

        return prePay;
    }

    /**
     * Commits only the current entry and never shows the loading message.
     */
    public void doCommit() {
        List<ChargeQueryPrePayAddE> lstPrePay = new ArrayList<>();
        lstPrePay.add(prePay);

        doCommit(lstPrePay, false);
    }

    /**
     * Validation stops at the first entry that fails, and only that message is toasted. An empty
     * list passes, since checkMessage stays null, and still reaches the listener. With no listener
     * set, nothing happens after validation apart from the optional loading message.
     */
    public void doCommit(final List<ChargeQueryPrePayAddE> lstPrePayAdd, final boolean isAddToServer) {
        String checkMessage = null;

        for (ChargeQueryPrePayAddE item : lstPrePayAdd) {
            checkMessage = checkInputData(item);
            if (!TextUtils.isEmpty(checkMessage))
                break;
        }

        if(TextUtils.isEmpty(checkMessage)){
            if (isAddToServer)
                showLoadingMessage();

            if(listener!=null)
                listener.OnAddPrePayToServer(lstPrePayAdd);
        }else
            toastShow(checkMessage, Toast.LENGTH_SHORT);
    }

    /**
     * Returns the message of the first failed rule, or null when the entry is valid. The order is
     * house, customer, amount, charge item, then the date range. The date check uses the
     * fragment's current isDataSyncToCW for every entry, not a value stored on the entry.
     */
    public String checkInputData(ChargeQueryPrePayAddE prePayAdd) {
        // 验证房产id
        if (prePayAdd.HouseID <= 0) {
            return "无房产信息";
        }

        // 验证客户id
        if (prePayAdd.CustomerID <= 0) {
            return "无客户信息";
        }

        // 验证金额
        if (prePayAdd.Balance <= 0) {
            return "请输入预收金额";
        }

        // 验证费用类型
        if (prePayAdd.ChargeItemID <= 0) {
            return "请选择费用类型";
        }

        if (isDataSyncToCW != 0) {
            if (TextUtils.isEmpty(prePayAdd.CalcStartDate) || TextUtils.isEmpty(prePayAdd.CalcEndDate)) {
                return "请选择收取区间";
            }

            // yyyy-MM-dd strings sort in the same order as the dates they hold, so a plain string
            // compare detects a start after the end.
            if (prePayAdd.CalcStartDate.compareTo(prePayAdd.CalcEndDate) > 0)
                return "收取区间开始日期不得大于结束日期";
        }

        return null;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_pre_add;
    }

    @Override
    protected void initView(View view) {
        lnlHouseAndCustomer = (LinearLayout) view.findViewById(R.id.lnlHouseAndCustomer);
        lnlHouseName = (LinearLayout) view.findViewById(R.id.lnlHouseName);
        txvHouseName = (TextView) view.findViewById(R.id.txvHouseName);

        edtBalance = (NumberRuleEditText) view.findViewById(R.id.edtBalance);
        // The amount field is configured with 6 and its own toast is turned off. The text watcher
        // below separately warns when more than six digits come before the decimal point.
        edtBalance.setIntegerNum(6);
        edtBalance.setIsShowToast(false);
        txvChargeItemID = (TextView) view.findViewById(R.id.txvChargeItemID);

        lnlSelectDate = (LinearLayout) view.findViewById(R.id.lnlSelectDate);
        // The date row starts hidden. selectChargeID shows it once the chosen item's flag is
        // non-zero.
        lnlSelectDate.setVisibility(View.GONE);
        lnlCalcStartDate = (LinearLayout) view.findViewById(R.id.lnlCalcStartDate);
        lnlCalcEndDate = (LinearLayout) view.findViewById(R.id.lnlCalcEndDate);
        txvCalcStartDate = (TextView) view.findViewById(R.id.txvCalcStartDate);
        txvCalcEndDate = (TextView) view.findViewById(R.id.txvCalcEndDate);

        edtRemark = (EditText) view.findViewById(R.id.edtRemark);
    }

    @Override
    protected void initData() {
        // These are created before setData because setData reaches selectHouse, which uses bllOn
        // to build the charge-item request.
        lstChargeItemID = new ArrayList<>();
        bllOn = new B_Charge();
        bllOnPay = new B_ChargePay();

        setData(mActivity.getIntent());
    }

    private void bindData() {
        // With zero or one row the selector stays hidden, and the first row, if any, is used
        // without asking.
        lnlHouseAndCustomer.setVisibility(lstChargeQuery.size() > 1 ? View.VISIBLE : View.GONE);
        selectHouse(0);
        // An amount of zero or less shows an empty field rather than "0"; any other amount is
        // rounded to two decimals. The cursor is then placed at the end of the text.
        edtBalance.setText(prePay.Balance <= 0 ? "" : Utils.getRound(prePay.Balance, 2));
        edtBalance.setSelection(edtBalance.getText().toString().length());
        edtRemark.setText(prePay.Remark);
    }

    @Override
    protected void initListener() {
        lnlHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the house names and pre-checks the row whose HouseID matches the entry; -1
                // leaves nothing checked. Choosing a row closes the dialog and reruns selectHouse,
                // which requests charge items again. An empty list opens no dialog.
                int size = lstChargeQuery.size();

                if (size > 0) {
                    String[] arrName = new String[size];
                    int checkedItem = -1;

                    for (int i = 0; i < size; i++) {
                        arrName[i] = lstChargeQuery.get(i).HouseName;

                        if (prePay.HouseID == lstChargeQuery.get(i).HouseID)
                            checkedItem = i;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");
                    builder.setSingleChoiceItems(arrName, checkedItem, new DialogInterface.OnClickListener() {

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

        txvChargeItemID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for charge items, matched on ChargeItemID. A choice goes through
                // selectChargeID, which also clears both dates.
                int size = lstChargeItemID.size();

                if (size > 0) {
                    String[] arrName = new String[size];
                    int checkItem = -1;

                    for (int i = 0; i < size; i++) {
                        arrName[i] = lstChargeItemID.get(i).ChargeItemName;

                        if(prePay.ChargeItemID == lstChargeItemID.get(i).ChargeItemID)
                            checkItem = i;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");

                    builder.setSingleChoiceItems(arrName, checkItem, new DialogInterface.OnClickListener() {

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

        // Picking a start date leads straight into the end-date picker from the date-set callback.
        lnlCalcStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(true);
            }
        });

        lnlCalcEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(false);
            }
        });

        edtBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reads the text as it was before the pending edit. If more than six characters
                // come before "." (or in the whole text when there is no dot), for example
                // "1234567", the warning toast is shown.
                String str = edtBalance.getText().toString();

                // 验证“.”前面
                int endIndex = str.contains(".") ? str.indexOf(".") : str.length();

                // 若超过6整数位
                if (endIndex > 6) {
                    toastShow("100万及以上金额，请通过其他方式缴款", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty or non-numeric text gives 0, so clearing the field later fails the amount
                // check. The listener hears every change.
                prePay.Balance = getInputAmount();

                if (listener != null)
                    listener.OnBalanceChanged(prePay.Balance);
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
                // The remark is stored trimmed on every change.
                prePay.Remark = edtRemark.getText().toString().trim();
            }
        });
    }

    /**
     * A house ID of 0 or less sends no request, so lstChargeItemID keeps the previous items. The
     * last argument is 4 when the stored company ID equals "197", otherwise 1.
     */
    private void runRunnableGetChargeIDAndName(long houseID, long customerID) {
        if (houseID > 0) {
            int isSingle = "197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? 4 : 1;

            BaseRequestBean base = new BaseRequestBean();

            base.t = bllOn;
            base.Data = bllOn.getChargeIDAndName(houseID, customerID, isSingle);

            mHttpTask.doRequest(base);
        }
    }

    /**
     * Only replies tagged "5010" are handled here. The item list is rebuilt and focus moves to the
     * amount field.
     */
    @Override
    public void onHttpSuccess(BaseResponseData response, String method) {
        super.onHttpSuccess(response, method);
        if (method.equals("5010")) {
            List lstObj = response.Record;

            lstChargeItemID.clear();

            if (lstObj != null && !lstObj.isEmpty()) {
                // The records are parsed by fastjson from the record list's toString text into
                // charge-item objects.
                List<ChargeTempPayChargeIDE> lstCharge = JSON.parseArray(lstObj.toString(), ChargeTempPayChargeIDE.class);
                lstChargeItemID.addAll(lstCharge);
            }

            // A previously chosen ChargeItemID is kept when the new list still offers it;
            // otherwise the first item is chosen. With an empty list, selectChargeID(0) falls into
            // its reset branch and clears the item.
            if (prePay.ChargeItemID > 0) {
                boolean found = false;
                for (int i = 0; i < lstChargeItemID.size(); i++) {
                    if (prePay.ChargeItemID == lstChargeItemID.get(i).ChargeItemID) {
                        selectChargeID(i);
                        found = true;
                        break;
                    }
                }
                if (!found)
                    selectChargeID(0);
            } else
                selectChargeID(0);

            edtBalance.requestFocus();
        }
    }

    /**
     * An index out of range, which includes any index on an empty list, clears the house and
     * customer. The request is sent before prePay changes, but it uses only the row's own IDs.
     */
    private void selectHouse(int which) {
        if (lstChargeQuery != null && which >= 0 && which < lstChargeQuery.size()) {
            ChargeQueryE chargeQuery = lstChargeQuery.get(which);

            runRunnableGetChargeIDAndName(chargeQuery.HouseID, chargeQuery.CustomerID);

            prePay.HouseID = chargeQuery.HouseID;
            prePay.HouseName = chargeQuery.HouseName;
            txvHouseName.setText(chargeQuery.HouseName);

            prePay.CustomerID = chargeQuery.CustomerID;
            prePay.CustomerName = chargeQuery.CustomerName;

        } else {
            prePay.HouseID = 0;
            prePay.HouseName = "";
            txvHouseName.setText("");

            prePay.CustomerID = 0;
            prePay.CustomerName = "";
        }
    }

    /**
     * Every call clears both calc dates, including the reselection after each 5010 reply. Dates
     * picked before that reply arrives are therefore lost.
     */
    private void selectChargeID(int which){
        if (lstChargeItemID != null && which >= 0 && which < lstChargeItemID.size()) {

            prePay.ChargeItemID = lstChargeItemID.get(which).ChargeItemID;
            prePay.ChargeItemName = lstChargeItemID.get(which).ChargeItemName;
            txvChargeItemID.setText(lstChargeItemID.get(which).ChargeItemName);

            // For any other company ID, isDataSyncToCW keeps the value it already had.
            if("2".equals(LocalStoreSingleton.getInstance().getCompanyID()))
                isDataSyncToCW = lstChargeItemID.get(which).IsDataSyncToCW;

        } else {
            prePay.ChargeItemID = 0;
            prePay.ChargeItemName = "";
            txvChargeItemID.setText("");

            isDataSyncToCW = 0;
        }

        lnlSelectDate.setVisibility(isDataSyncToCW == 0 ? View.GONE : View.VISIBLE);
        setCalcDate(null, true);
        setCalcDate(null, false);
    }

    /**
     * Chooses where the picker opens and its earliest date. When the flag is not 1, the start
     * picker opens at the current start or today with no minimum. The end picker then opens at the
     * current end or today, with the chosen start as its minimum (0 when unset). When the flag is
     * 1, both pickers default to the start of next year and are bounded by it. The end picker uses
     * the chosen start as its minimum when one is set.
     */
    private void selectDate(final boolean start) {
        Calendar now = Calendar.getInstance();

        // 当前时间
        long todayTime = new Date().getTime();

        // 下年开始时间
        long nextYearStartTime = DataUtils.getNextYearStartTime().getTime();

        long minTime = 0;

        if (start) {
            if (isDataSyncToCW != 1) {
                minTime = 0;
                now.setTimeInMillis(getTimeValue(prePay.CalcStartDate, todayTime));
            } else {
                minTime = nextYearStartTime;
                now.setTimeInMillis(getTimeValue(prePay.CalcStartDate, nextYearStartTime));
            }
        } else {
            if (isDataSyncToCW != 1) {
                minTime = getTimeValue(prePay.CalcStartDate, 0);
                now.setTimeInMillis(getTimeValue(prePay.CalcEndDate, todayTime));
            }else {
                minTime = getTimeValue(prePay.CalcStartDate, nextYearStartTime);
                now.setTimeInMillis(getTimeValue(prePay.CalcEndDate, nextYearStartTime));
            }
        }

        DateTimerWheelPicker.showDatePicker((FragmentActivity) mActivity, start ? "开始时间" : "结束时间",
                now.getTimeInMillis(), minTime, 0, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        if (start) {
                            setCalcDate(new Date(millseconds), true);
                            selectDate(false);
                        } else
                            setCalcDate(new Date(millseconds), false);
                    }
                });
    }

    /**
     * An empty string returns the given default; anything else is parsed as yyyy-MM-dd into epoch
     * milliseconds.
     */
    private long getTimeValue(String date, long defValue) {
        if (TextUtils.isEmpty(date))
            return defValue;

        return DataUtils.getDate(date, "yyyy-MM-dd").getTime();
    }

    /**
     * A null date clears the stored value and shows the placeholder label instead of a date.
     */
    private void setCalcDate(Date date, boolean start) {
        String dateStr = date == null ? null : DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
        if (start) {
            prePay.CalcStartDate = dateStr;
            txvCalcStartDate.setText(TextUtils.isEmpty(dateStr) ? "开始时间" : dateStr);
        } else {
            prePay.CalcEndDate = dateStr;
            txvCalcEndDate.setText(TextUtils.isEmpty(dateStr) ? "结束时间" : dateStr);
        }
    }

    /**
     * Double.valueOf throws NumberFormatException for "" or non-numeric text; that exception is
     * caught and gives 0. For example, "12.5" gives 12.5.
     */
    private double getInputAmount() {
        String edtStr = edtBalance.getText().toString().trim();
        double amount = 0;

        try {
            amount = Double.valueOf(edtStr);
        } catch (NumberFormatException e) {
            amount = 0;
        }

        return amount;
    }

    public String deleteFromServer(List<ChargeQueryUnpayE> lstChargeUnpay) {
        return null;
    }

    /**
     * OnAddPrePayToServer receives the list from doCommit only after every entry has passed
     * validation. OnBalanceChanged receives the parsed amount after each edit of the amount field.
     */
    public interface OnActionListener {
        void OnAddPrePayToServer(List<ChargeQueryPrePayAddE> listPrePayAdd);

        void OnBalanceChanged(double balance);
    }
}
