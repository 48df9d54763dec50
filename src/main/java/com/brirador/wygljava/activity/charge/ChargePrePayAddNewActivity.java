/*
 * Collects one pre-payment entry for a house and customer and returns it to the calling screen as
 * the "ChargeQueryPrePayAddE" result extra. initData reads the query and any existing entry from
 * the intent, fills prePay and requests the charge items; a response with app code "5010" fills
 * lstChargeItemID, which the selection dialog reads. Picking an item sets the item fields and the
 * monthly fee used by the month stepper. When the company ID is "2" it also sets the sync flag,
 * which shows the start/end date range and makes it required. The amount watcher keeps
 * prePay.Balance in step with the text, save validates through checkInputData, and delete returns
 * a null entry.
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
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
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

import butterknife.BindView;
import butterknife.OnClick;

public class ChargePrePayAddNewActivity extends ChargeBaseActivity {

    @BindView(R.id.titleBar)
    HomeTitleBar titleBar;
    @BindView(R.id.tv_charge_item_id)
    TextView tvChargeItemId;
    @BindView(R.id.ll_select_type)
    LinearLayout llSelectType;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_house_name)
    TextView tvHouseName;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.ll_select_date)
    LinearLayout llSelectDate;
    @BindView(R.id.ll_select_month)
    LinearLayout llSelectMonth;
    @BindView(R.id.tv_month_fee)
    TextView tvMonthFee;
    @BindView(R.id.tv_charge_item_name)
    TextView tvChargeItemName;
    @BindView(R.id.et_charge_balance)
    NumberRuleEditText etChargeBalance;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.et_month)
    PreImeEditText etMonth;
    @BindView(R.id.tv_charge_item_id_again)
    TextView tvChargeItemIdAgain;
    /**
     * Supplies house and customer IDs and names; setChargeQuery reads it without a null check, so
     * the "ChargeQueryE" extra must be present.
     */
    private ChargeQueryE chargeQueryE;
    /**
     * Charge items from the latest "5010" response; created in initData, then cleared and refilled
     * on each response, so it holds only the newest list.
     */
    private List<ChargeTempPayChargeIDE> lstChargeItemID;
    private boolean isEditMode;

    /**
     * Business object used both as the request's t and to build its Data.
     */
    private B_Charge bllOn;
    /**
     * Entry being built and returned; non-null from initData on, until delete sets it to null just
     * before finishing.
     */
    private ChargeQueryPrePayAddE prePay;
    /**
     * Fee for one month of the selected item; the month stepper multiplies it by the month count.
     */
    private double mChargeSum;
    /**
     * Nonzero means the date range is shown and checked. It is only assigned in selectChargeID, so
     * for any company ID other than "2" it stays 0.
     */
    private int isDataSyncToCW;


    @Override
    protected void initView() {
        titleBar.setCenterTitle("新增预收款");
        titleBar.setLeftBtnVisibleFH(View.GONE);

        // The date row starts hidden; selectChargeID shows it once an item with a nonzero sync
        // flag is picked.
        llSelectDate.setVisibility(View.GONE);
        etChargeBalance.setIntegerNum(6);
        etChargeBalance.setIsShowToast(false);
    }

    @Override
    protected void initData() {
        chargeQueryE = (ChargeQueryE) getIntent().getSerializableExtra("ChargeQueryE");
        prePay = (ChargeQueryPrePayAddE) getIntent().getSerializableExtra("ChargeQueryPrePayAddE");
        isEditMode = getIntent().getBooleanExtra("isEditMode", false);
        // Edit mode relabels the title, shows the right button as delete, and swaps in the second
        // item view.
        if (isEditMode) {
            titleBar.setCenterTitle("编辑预收款");
            titleBar.setRightBtnVisibleXZ(View.VISIBLE);
            titleBar.setRightBtnTextXZ("删除");
            tvChargeItemId.setVisibility(View.GONE);
            tvChargeItemIdAgain.setVisibility(View.VISIBLE);
        }

        // An existing entry fills the form; otherwise a blank one is created so later steps can
        // write into it without null checks.
        if (prePay != null) {
            setPrePayData(prePay);
        } else {
            prePay = new ChargeQueryPrePayAddE();
        }

        lstChargeItemID = new ArrayList<>();

        bllOn = new B_Charge();

        // Must run after prePay is non-null, because setChargeQuery writes the house and customer
        // into it.
        setChargeQuery(chargeQueryE);
    }

    @Override
    protected void initListener() {
        //目前用于删除操作
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                Intent intent = new Intent();
                // The null is put under the same key, so the caller gets RESULT_OK with no entry.
                prePay = null;
                intent.putExtra("ChargeQueryPrePayAddE", prePay);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        etChargeBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reads the text before the edit. index is the number of digits before the decimal
                // point, or the whole length without one. "1234567.5" gives 7 and shows the toast;
                // "999999.99" gives 6 and does not.
                String oldString = etChargeBalance.getText().toString();
                int index = oldString.contains(".") ? oldString.indexOf(".") : oldString.length();
                if (index > 6)
                    toastShow("100万及以上金额，请通过其他方式缴款", Toast.LENGTH_SHORT);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //拿到输入的金额
                prePay.Balance = getInputAmount();
            }
        });
    }

    /**
     * 获取查询收费ID，收费项目名称等
     */
    private void runRunnableGetChargeIDAndName(long HouseID, long CustomerID) {
        // A non-positive HouseID sends no request, so the list stays empty and the picker shows
        // "无收费标准".
        if (HouseID > 0) {
            BaseRequestBean<B_Charge> chargePost = new BaseRequestBean<>();
            chargePost.t = bllOn;
            int chargeType = 4;
            chargePost.Data = bllOn.getChargeIDAndName(HouseID, CustomerID, chargeType);
            // The reply is handled in onHttpSuccess.
            mHttpTask.doRequest(chargePost);
        }
    }

    /**
     * 获取输入的金额，无法解析时为0
     */
    private double getInputAmount() {
        double retVal;
        String strBalance = etChargeBalance.getText().toString().trim();
        try {
            // "12.5" gives 12.5; "" or "." throws NumberFormatException and yields 0.
            retVal = Double.valueOf(strBalance);
        } catch (NumberFormatException e) {
            retVal = 0;
        }
        return retVal;
    }

    /**
     * 选择收费编号
     *
     * @param position 位置
     */
    private void selectChargeID(int position) {
        // An out-of-range position clears the item and resets the sync flag to 0.
        if (lstChargeItemID == null || position < 0 || position >= lstChargeItemID.size()) {
            prePay.ChargeItemID = 0;
            prePay.ChargeItemName = "";
            tvChargeItemId.setText("");

            isDataSyncToCW = 0;
        } else {
            tvChargeItemId.setVisibility(View.GONE);
            tvChargeItemIdAgain.setVisibility(View.VISIBLE);
            // Clearing first makes the watcher set Balance to 0 when the item has no monthly fee.
            // With a fee of 150.0 the text becomes "150.0", Balance becomes 150.0 and the month
            // resets to one.
            etChargeBalance.setText("");
            prePay.ChargeItemID = lstChargeItemID.get(position).ChargeItemID;
            prePay.ChargeItemName = lstChargeItemID.get(position).ChargeItemName;
            prePay.ChargeSum = lstChargeItemID.get(position).ChargeSum;
            llSelectType.setVisibility(View.VISIBLE);
            tvChargeItemName.setText(lstChargeItemID.get(position).ChargeItemName);
            if (lstChargeItemID.get(position).ChargeSum != 0) {
                etChargeBalance.setText("" + lstChargeItemID.get(position).ChargeSum);
                etMonth.setText("1个月");
            }
            mChargeSum = lstChargeItemID.get(position).ChargeSum;
            if (lstChargeItemID.get(position).ChargeSum != 0) {
                tvMonthFee.setText("（单月" + lstChargeItemID.get(position).ChargeItemName + lstChargeItemID.get(position).ChargeSum + "元)");
                tvMonthFee.setVisibility(View.VISIBLE);
                llSelectMonth.setVisibility(View.VISIBLE);
            } else {
                tvMonthFee.setVisibility(View.GONE);
                llSelectMonth.setVisibility(View.GONE);
            }
            //公司ID为"2"时，按收费项目决定是否同步财务
            if ("2".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                isDataSyncToCW = lstChargeItemID.get(position).IsDataSyncToCW;
            }
        }

        llSelectDate.setVisibility(isDataSyncToCW == 0 ? View.GONE : View.VISIBLE);
        // Both dates are cleared on every selection, so a range chosen for the previous item must
        // be picked again.
        setCalcDate(null, true);
        setCalcDate(null, false);
    }

    /**
     * 开始时间 ： 结束时间
     */
    private void selectDate(final boolean isStartDate) {
        Calendar calendar = Calendar.getInstance();
        long currentDate = new Date().getTime();
        long startDate;
        long maxLimitDate = DataUtils.getNextYearStartTime().getTime();
        // With the sync flag at 1, the start picker opens at the stored start, or at the next-year
        // value from DataUtils, and passes that same value as startDate. Without the flag,
        // startDate is 0 and the picker opens at the stored start or today.
        if (isStartDate) {
            if (isDataSyncToCW == 1) {
                startDate = maxLimitDate;
                String beginStr = prePay.CalcStartDate;
                calendar.setTimeInMillis(getTimeValue(beginStr, startDate));
            } else {
                startDate = 0;
                String beginStr = prePay.CalcStartDate;
                calendar.setTimeInMillis(getTimeValue(beginStr, currentDate));
            }
        } else {
            // The end picker's startDate is the stored start, falling back to the next-year value
            // or 0, so the end is bounded by the chosen start.
            if (isDataSyncToCW == 1) {
                String beginStr = prePay.CalcStartDate;
                startDate = getTimeValue(beginStr, maxLimitDate);
                String endStr = prePay.CalcEndDate;
                calendar.setTimeInMillis(getTimeValue(endStr, maxLimitDate));
            } else {
                String beginStr = prePay.CalcStartDate;
                startDate = getTimeValue(beginStr, 0);
                String endStr = prePay.CalcEndDate;
                calendar.setTimeInMillis(getTimeValue(endStr, currentDate));
            }
        }
        DateTimerWheelPicker.showDatePicker(
                (FragmentActivity) mActivity,
                isStartDate ? "开始时间" : "结束时间", calendar.getTimeInMillis(),
                startDate, 0, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        // Picking a start opens the end picker at once, bounded by the start just
                        // picked.
                        if (isStartDate) {
                            setCalcDate(new Date(millseconds), true);
                            selectDate(false);
                        } else {
                            setCalcDate(new Date(millseconds), false);
                        }
                    }
                });
    }

    /**
     * 获取时间
     *
     * @param timeStr ： 时间字符串
     * @param defVal  ： 默认值
     * @return :返回时间
     */
    private long getTimeValue(String timeStr, long defVal) {
        // A null or empty string gives the default; anything else is parsed as yyyy-MM-dd, the
        // format setCalcDate writes.
        if (TextUtils.isEmpty(timeStr)) {
            return defVal;
        } else {
            return DataUtils.getDate(timeStr, "yyyy-MM-dd").getTime();
        }
    }

    /**
     * 设置收取区间日期
     *
     * @param date 日期
     */
    private void setCalcDate(Date date, boolean isStartTime) {
        // A null date clears the stored value and shows the placeholder label.
        String calcStr = date == null ? null : DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
        if (isStartTime) {
            prePay.CalcStartDate = calcStr;
            tvStartDate.setText(TextUtils.isEmpty(calcStr) ? "开始时间" : calcStr);
        } else {
            prePay.CalcEndDate = calcStr;
            tvEndDate.setText(TextUtils.isEmpty(calcStr) ? "结束时间" : calcStr);
        }
    }

    private void setChargeQuery(final ChargeQueryE queryE) {
        tvHouseName.setText(getHouseNameFormatStr(queryE.HouseName));
        tvCustomerName.setText(queryE.CustomerName);

        runRunnableGetChargeIDAndName(queryE.HouseID, queryE.CustomerID);
        // These IDs are the ones checkInputData requires to be positive.
        prePay.HouseID = queryE.HouseID;
        prePay.HouseName = queryE.HouseName;
        prePay.CustomerID = queryE.CustomerID;
        prePay.CustomerName = queryE.CustomerName;
    }

    /**
     * 设置预收款
     */
    private void setPrePayData(ChargeQueryPrePayAddE mPrePay) {
        // Reads from the prePay field, which is the same object initData passes in. A zero monthly
        // fee hides the fee text and the month stepper.
        llSelectType.setVisibility(View.VISIBLE);
        tvChargeItemName.setText(prePay.ChargeItemName);
        etChargeBalance.setText("" + prePay.Balance);
        etRemark.setText(prePay.Remark);
        mChargeSum = prePay.ChargeSum;
        if (prePay.ChargeSum != 0) {
            tvMonthFee.setText("（单月" + prePay.ChargeItemName + prePay.ChargeSum + "元)");
        } else {
            tvMonthFee.setVisibility(View.GONE);
            llSelectMonth.setVisibility(View.GONE);
        }
    }

    /**
     * 检查输入数据
     */
    public String checkInputData(ChargeQueryPrePayAddE mPrePay) {
        // Checks run in order and the first failing message is returned; null means the entry is
        // valid.
        if (mPrePay.HouseID <= 0) {
            return "无房产信息";
        }
        if (mPrePay.CustomerID <= 0) {
            return "无客户信息";
        }
        if (mPrePay.Balance <= 0) {
            return "请输入预收金额";
        }
        if (mPrePay.ChargeItemID <= 0) {
            return "请选择费用类型";
        }

        if (isDataSyncToCW != 0) {
            if (TextUtils.isEmpty(mPrePay.CalcStartDate) || TextUtils.isEmpty(mPrePay.CalcEndDate)) {
                return "请选择收取区间";
            } else if (mPrePay.CalcStartDate.compareTo(mPrePay.CalcEndDate) > 0) {
                return "收取区间开始日期不得大于结束日期";
            }
        }
        return null;
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String appCode) {
        super.onHttpSuccess(response, appCode);

        switch (appCode) {
            case "5010":
                // 获取查询收费ID，收费项目名称等
                List lstChargeItem = response.Record;
                lstChargeItemID.clear();
                if (lstChargeItem != null && !lstChargeItem.isEmpty()) {
                    // Record is turned into JSON text and parsed into typed items; the earlier
                    // clear keeps a repeated response from duplicating entries.
                    List<ChargeTempPayChargeIDE> lstTemp = JSON.parseArray(lstChargeItem.toString(), ChargeTempPayChargeIDE.class);
                    lstChargeItemID.addAll(lstTemp);
                }
                break;
        }
    }

    @OnClick({R.id.tv_charge_item_id, R.id.ll_start_date, R.id.ll_end_date, R.id.btn_save,R.id.tv_del,R.id.tv_add,R.id.tv_charge_item_id_again})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_charge_item_id:
            case R.id.tv_charge_item_id_again:
                if (lstChargeItemID.isEmpty()) {
                    toastShow("无收费标准", Toast.LENGTH_SHORT);
                } else {
                    int count = lstChargeItemID.size();
                    // Stays -1, so nothing is pre-checked, unless an item matches the current
                    // ChargeItemID. The dialog lists each item's ChargeName.
                    int chargeItemID = -1;
                    if (count > 0) {
                        String[] arrItem = new String[count];
                        for (int index = 0; index < count; index++) {
                            arrItem[index] = lstChargeItemID.get(index).ChargeName;
                            if (prePay.ChargeItemID == lstChargeItemID.get(index).ChargeItemID) {
                                chargeItemID = index;
                            }
                        }
                        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                        alert.setTitle("请选择");
                        alert.setSingleChoiceItems(arrItem, chargeItemID, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                selectChargeID(which);
                            }
                        });
                        alert.setNegativeButton("取消", null);
                        alert.show();
                    }
                }
                break;
            case R.id.ll_start_date:
                selectDate(true);
                break;
            case R.id.ll_end_date:
                selectDate(false);
                break;
            case R.id.btn_save:
                intent = new Intent();
                //拿到输入的金额
                if (!TextUtils.isEmpty(etChargeBalance.getText().toString().trim())) {
                    prePay.Balance = getInputAmount();
                }
                String msg = checkInputData(prePay);
                if (!TextUtils.isEmpty(msg)) {
                    toastShow(msg, Toast.LENGTH_SHORT);
                    return;
                }
                // The remark is read only after validation passes.
                prePay.Remark = etRemark.getText().toString().trim();
                intent.putExtra("ChargeQueryPrePayAddE", prePay);
                setResult(RESULT_OK, intent);
                finish();
                break;
            //增加月数
            case R.id.tv_add:
                //获得月数文本
                String str = etMonth.getText().toString().trim();
                int month;
                try {
                    // "3个月" loses its suffix, parses to 3 and becomes 4. Up to 12, the text
                    // becomes "4个月" and the amount 4 × fee, so 150.0 gives "600.0". Unparseable
                    // text, such as empty, changes nothing.
                    month = Integer.valueOf(str.replace("个月", "")) + 1;
                } catch (NumberFormatException e) {
                    break;
                }
                if (month <= 12) {
                    etMonth.setText(month + "个月");
                    etChargeBalance.setText("" + (month * mChargeSum));
                }
                break;
            //减少月数
            case R.id.tv_del:
                //获得月数文本
                String str1 = etMonth.getText().toString().trim();
                int month1;
                try {
                    // The same parsing, but decrementing, with a floor of one month; "1个月" stays
                    // unchanged.
                    month1 = Integer.valueOf(str1.replace("个月", "")) - 1;
                } catch (NumberFormatException e) {
                    break;
                }
                if (month1 >= 1) {
                    etMonth.setText(month1 + "个月");
                    etChargeBalance.setText("" + (month1 * mChargeSum));
                }
                break;

        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_pre_pay_add_new;
    }
}
