/*
 * Builds or edits one deposit payment record for the house and customer passed in the intent, and
 * hands it back to the caller through setResult. initData reads the intent extras, fills the form
 * from an existing record if one is given, then requests the charge items. onHttpSuccess stores
 * those items, onViewClicked offers them in a choice dialog, and selectChargeID copies the chosen
 * item into the record and the form. The same depositPay object is changed by the amount watcher,
 * the date pickers and the save handler, and save validates it with checkInputData before
 * returning it.
 */
package com.brirador.wygljava.activity.charge;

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
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.PreImeEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChargeDepositPayAddNewActivity extends ChargeBaseActivity {
    private ChargeQueryE chargeQueryE;
    /**
     * Charge items from the last response, in server order; indexes into this list are what the
     * choice dialog and selectChargeID use.
     */
    private List<ChargeTempPayChargeIDE> lstChargeItemID;
    private B_Charge bllOn;
    /**
     * The record being built; it is never null after initData, and every handler writes straight
     * into it.
     */
    private ChargeQueryDepositPayAddE depositPay;

    private boolean isEditMode;
    /**
     * Stays 0 unless an item is picked while the company ID is "2"; a value of 1 makes selectDate
     * require dates from the start of next year onward.
     */
    private int isDataSyncToCW;

    HomeTitleBar titleBar;
    TextView tvChargeItemId;
    LinearLayout llSelectType;
    TextView tvStartDate;
    TextView tvEndDate;
    TextView tvHouseName;
    TextView tvCustomerName;
    LinearLayout llSelectDate;
    LinearLayout llSelectMonth;
    TextView tvMonthFee;
    TextView tvChargeItemName;
    NumberRuleEditText etChargeBalance;
    EditText etRemark;
    PreImeEditText etMonth;
    TextView tvChargeItemIdAgain;

    /**
     * Per-month amount of the chosen item; the month stepper multiplies it by the month count to
     * refill the amount field.
     */
    private double mChargeSum;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_pre_pay_add_new;
    }

    @Override
    protected void initView() {
        titleBar.setCenterTitle("新增押金");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        llSelectDate.setVisibility(View.GONE);

        // Passes 6, matching the six-digit integer-part limit the amount watcher warns about.
        etChargeBalance.setIntegerNum(6);
        etChargeBalance.setIsShowToast(false);

    }

    @Override
    protected void initData() {
        chargeQueryE = (ChargeQueryE) getIntent().getSerializableExtra("ChargeQueryE");
        depositPay = (ChargeQueryDepositPayAddE) getIntent().getSerializableExtra("ChargeQueryDepositPayAddE");
        isEditMode = getIntent().getBooleanExtra("isEditMode", false);
        // Edit mode adds the delete button and shows the second item picker view instead of the
        // first; both views open the same dialog.
        if (isEditMode) {
            titleBar.setCenterTitle("编辑押金");
            titleBar.setRightBtnVisibleXZ(View.VISIBLE);
            titleBar.setRightBtnTextXZ("删除");
            tvChargeItemId.setVisibility(View.GONE);
            tvChargeItemIdAgain.setVisibility(View.VISIBLE);
        }
        if (depositPay != null) {
            setDepositPayData(depositPay);
        } else {
            depositPay = new ChargeQueryDepositPayAddE();
        }
        // The list must exist before setChargeQuery sends the request, since onHttpSuccess clears
        // and fills it.
        lstChargeItemID = new ArrayList<ChargeTempPayChargeIDE>();
        bllOn = new B_Charge();
        setChargeQuery(chargeQueryE);
    }

    @Override
    protected void initListener() {
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                Intent intent = new Intent();
                // Deletion is signalled as RESULT_OK carrying a null extra instead of a record.
                depositPay = null;
                intent.putExtra("ChargeQueryDepositPayAddE", depositPay);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        etChargeBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reads the text as it is before the edit and measures only the integer part:
                // "1234567.5" gives an index of 7, which is over 6 and shows the toast.
                String inputAmount = etChargeBalance.getText().toString();
                int len = inputAmount.contains(".") ? inputAmount.indexOf(".") : inputAmount.length();

                //整数部分超过6位（100万及以上）时提示
                if (len > 6) {
                    toastShow("100万及以上金额，请通过其他方式缴款", Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit updates Balance; text that does not parse stores 0.
                depositPay.Balance = getInputAmount();
            }
        });
    }


    private void runRunnableGetChargeIDAndName(long houseID, long customerID) {
        // With no house ID no request is sent, so the list stays empty and tapping the item picker
        // only shows a toast.
        if (houseID > 0) {
            BaseRequestBean requestBean = new BaseRequestBean();
            requestBean.t = bllOn;
            requestBean.Data = bllOn.getChargeIDAndName(houseID, customerID, 3);
            mHttpTask.doRequest(requestBean);
        }
    }

    /**
     * Returns 0 for empty or non-numeric text, so "" and "abc" both give 0, while "12.50" gives
     * 12.5.
     */
    private double getInputAmount() {
        String str = etChargeBalance.getText().toString().trim();
        double amount = 0;
        try {
            amount = Double.valueOf(str);
        } catch (NumberFormatException e) {
        }
        return amount;
    }

    private void selectChargeID(int i) {
        // An index outside the list clears the chosen item and the date mode instead of throwing.
        if (lstChargeItemID == null || i < 0 || i >= lstChargeItemID.size()) {
            depositPay.ChargeID = 0;
            depositPay.ChargeName = "";
            tvChargeItemId.setText("");
            isDataSyncToCW = 0;
        } else {
            tvChargeItemId.setVisibility(View.GONE);
            tvChargeItemIdAgain.setVisibility(View.VISIBLE);
            // The amount is cleared first so an item with no monthly sum does not keep the
            // previous item's amount.
            etChargeBalance.setText("");
            depositPay.ChargeID = lstChargeItemID.get(i).ChargeID;
            depositPay.ChargeName = lstChargeItemID.get(i).ChargeName;
            depositPay.ChargeSum = lstChargeItemID.get(i).ChargeSum;
            llSelectType.setVisibility(View.VISIBLE);
            tvChargeItemName.setText(lstChargeItemID.get(i).ChargeName);
            // A nonzero monthly sum prefills one month: with a sum of 150 the amount becomes that
            // sum and the month label shows one month.
            if (lstChargeItemID.get(i).ChargeSum != 0) {
                etChargeBalance.setText(lstChargeItemID.get(i).ChargeSum + "");
                etMonth.setText("1个月");
            }
            mChargeSum = lstChargeItemID.get(i).ChargeSum;
            if (lstChargeItemID.get(i).ChargeSum != 0) {
                tvMonthFee.setVisibility(View.VISIBLE);
                llSelectMonth.setVisibility(View.VISIBLE);
                tvMonthFee.setText("（单月" + lstChargeItemID.get(i).ChargeName + lstChargeItemID.get(i).ChargeSum + "元)");
            } else {
                tvMonthFee.setVisibility(View.GONE);
                llSelectMonth.setVisibility(View.GONE);
            }
            if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                isDataSyncToCW = lstChargeItemID.get(i).IsDataSyncToCW;
            }
        }
        // The date row appears only when isDataSyncToCW is nonzero.
        llSelectDate.setVisibility(isDataSyncToCW == 0 ? View.GONE : View.VISIBLE);
        // Both dates are cleared on every selection so dates chosen for an earlier item are not
        // kept.
        setCalcDate(null, true);
        setCalcDate(null, false);
    }

    /**
     * Opens a date picker for the start or end date; the initial value and lower limit come from
     * the dates already stored in depositPay.
     */
    private void selectDate(final boolean isStart) {
        Calendar currentDate = Calendar.getInstance();
        long now = new Date().getTime();
        long nextYearStart = DataUtils.getNextYearStartTime().getTime();
        long minLimit;
        if (isStart) {
            // In sync mode the start date defaults to, and cannot fall before, the start of next
            // year; otherwise it defaults to now with no lower limit.
            if (isDataSyncToCW == 1) {
                currentDate.setTimeInMillis(getTimeValue(depositPay.CalcStartDate, nextYearStart));
                minLimit = nextYearStart;
            } else {
                currentDate.setTimeInMillis(getTimeValue(depositPay.CalcStartDate, now));
                minLimit = 0;
            }
        } else if (isDataSyncToCW == 1) {
            // The end date cannot fall before the chosen start date, or before the sync-mode floor
            // if no start is set yet.
            minLimit = getTimeValue(depositPay.CalcStartDate, nextYearStart);
            currentDate.setTimeInMillis(getTimeValue(depositPay.CalcEndDate, nextYearStart));
        } else {
            minLimit = getTimeValue(depositPay.CalcStartDate, 0);
            currentDate.setTimeInMillis(getTimeValue(depositPay.CalcEndDate, now));
        }

        DateTimerWheelPicker.showDatePicker((FragmentActivity) mActivity, isStart ? "开始时间" : "结束时间",
                currentDate.getTimeInMillis(), minLimit, 0, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millSec) {
                        if (isStart) {
                            setCalcDate(new Date(millSec), true);
                            // Choosing a start date opens the end-date picker straight away.
                            selectDate(false);
                        } else {
                            setCalcDate(new Date(millSec), false);
                        }
                    }
                });
    }

    /**
     * Returns defVal for a null or empty string; otherwise it parses the string as yyyy-MM-dd.
     */
    private long getTimeValue(String date, long defVal) {
        if (TextUtils.isEmpty(date)) {
            return defVal;
        } else {
            return DataUtils.getDate(date, "yyyy-MM-dd").getTime();
        }
    }

    /**
     * A null date clears the stored field and puts the placeholder text back in the view.
     */
    private void setCalcDate(Date date, boolean isStart) {
        String dateStr = null;
        if (date != null) {
            dateStr = DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
        }
        if (isStart) {
            depositPay.CalcStartDate = dateStr;
            tvStartDate.setText(TextUtils.isEmpty(dateStr) ? "开始时间" : dateStr);
        } else {
            depositPay.CalcEndDate = dateStr;
            tvEndDate.setText(TextUtils.isEmpty(dateStr) ? "结束时间" : dateStr);
        }
    }

    /**
     * queryE must be non-null. This fills the header, sends the charge-item request and copies
     * house and customer into the record.
     */
    private void setChargeQuery(final ChargeQueryE queryE) {
        tvHouseName.setText(getHouseNameFormatStr(queryE.HouseName));
        tvCustomerName.setText(queryE.CustomerName);
        runRunnableGetChargeIDAndName(queryE.HouseID, queryE.CustomerID);
        depositPay.HouseID = queryE.HouseID;
        depositPay.HouseName = queryE.HouseName;
        depositPay.CustomerID = queryE.CustomerID;
        depositPay.CustomerName = queryE.CustomerName;
    }

    /**
     * The parameter is the same object as the depositPay field here; only the views are filled,
     * and the record itself is left unchanged.
     */
    private void setDepositPayData(ChargeQueryDepositPayAddE depositPay) {
        llSelectType.setVisibility(View.VISIBLE);
        tvChargeItemName.setText(depositPay.ChargeName);
        mChargeSum = depositPay.ChargeSum;
        etChargeBalance.setText("" + depositPay.Balance);
        etRemark.setText(depositPay.Remark);
        if (depositPay.ChargeSum != 0) {
            tvMonthFee.setText("（单月" + depositPay.ChargeName + depositPay.ChargeSum + "元)");
        } else {
            tvMonthFee.setVisibility(View.GONE);
            llSelectMonth.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first failing message, or null when the record can be saved. A customer passes
     * if it has a positive ID or a non-empty name.
     */
    public String checkInputData(ChargeQueryDepositPayAddE addE) {
        if (addE.HouseID <= 0) {
            return "无房产信息";
        }

        if (addE.CustomerID <= 0) {
            if (TextUtils.isEmpty(addE.CustomerName)) {
                return "无客户信息";
            }
        }

        if (addE.ChargeID <= 0) {
            return "请选择押金类型";
        }

        if (addE.Balance <= 0) {
            return "请输入押金金额";
        }

        return null;
    }

    @Override
    public void onHttpSuccess(BaseResponseData dataBeanResponse, String RequestCode) {
        super.onHttpSuccess(dataBeanResponse, RequestCode);
        // Any response with this code clears the list, so a null or empty Record leaves no items
        // to choose.
        if (RequestCode.equals("5010")) {
            List lstValue = dataBeanResponse.Record;
            lstChargeItemID.clear();
            if (lstValue != null && !lstValue.isEmpty()) {
                // Record is turned into a JSON array string and parsed by fastjson into item
                // beans.
                List<ChargeTempPayChargeIDE> list = JSON.parseArray(lstValue.toString(), ChargeTempPayChargeIDE.class);
                lstChargeItemID.addAll(list);
            }
        }
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_charge_item_id_again:
            case R.id.tv_charge_item_id:
                if (lstChargeItemID.isEmpty()) {
                    toastShow("无收费标准", Toast.LENGTH_SHORT);
                    return;
                }
                int itemSize = lstChargeItemID.size();
                if (itemSize > 0) {
                    String[] items = new String[itemSize];
                    // Stays -1, meaning no preselected row, when the current ChargeID matches no
                    // item; if IDs repeat, the last match wins.
                    int posi = -1;
                    for (int i = 0; i < itemSize; i++) {
                        items[i] = lstChargeItemID.get(i).ChargeName;
                        if (depositPay.ChargeID == lstChargeItemID.get(i).ChargeID) {
                            posi = i;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");

                    builder.setSingleChoiceItems(items, posi, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The index is the position in lstChargeItemID, because items was
                            // built in list order.
                            selectChargeID(which);
                        }
                    });

                    builder.setNegativeButton("取消", null);

                    builder.show();
                }
                break;
            case R.id.ll_end_date:
                selectDate(false);
                break;
            case R.id.ll_start_date:
                selectDate(true);
                break;
            case R.id.btn_save:
                Intent intent = new Intent();
                String amount = etChargeBalance.getText().toString().trim();
                // Empty text leaves Balance as the watcher last set it; checkInputData then
                // rejects a zero balance.
                if (!TextUtils.isEmpty(amount)) {
                    depositPay.Balance = getInputAmount();
                }
                String msg = checkInputData(depositPay);
                if (TextUtils.isEmpty(msg)) {
                    // The remark is read only on a save that passes validation.
                    depositPay.Remark = etRemark.getText().toString().trim();
                    intent.putExtra("ChargeQueryDepositPayAddE", depositPay);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    toastShow(msg, Toast.LENGTH_SHORT);
                }
                break;

            case R.id.tv_del:
                // Removes the month unit suffix and parses what remains; text that is not numeric
                // makes the button do nothing.
                String months = etMonth.getText().toString().trim();
                months = months.replace("个月", "");
                int month;
                try {
                    month = Integer.valueOf(months);
                } catch (NumberFormatException e) {
                    break;
                }
                // One month is the lower bound: "3个月" becomes 2 and the amount becomes 2 ×
                // mChargeSum, for example 300 when the sum is 150.
                if (month > 1) {
                    month -= 1;
                    etMonth.setText(month + "个月");
                    etChargeBalance.setText(month * mChargeSum + "");
                }
                break;
            case R.id.tv_add:
                String months1 = etMonth.getText().toString().trim();
                months1 = months1.replace("个月", "");
                int month1;
                try {
                    month1 = Integer.valueOf(months1);
                } catch (NumberFormatException e) {
                    break;
                }
                // Twelve months is the upper bound; below that the count goes up by one and the
                // amount is recalculated the same way.
                if (month1 < 12) {
                    month1 += 1;
                    etMonth.setText(month1 + "个月");
                    etChargeBalance.setText(month1 * mChargeSum + "");
                }
                break;
        }
    }
}
