/*
 * Lets the user create or edit one temporary payment for a house and customer, and returns it to
 * the calling screen as an activity result. initData reads the ChargeQueryE and optional
 * ChargeQueryTempPayAddE extras, fills the form and sends a request for the charge standards.
 * onHttpSuccess stores the reply for appCode 5010 in lstChargeID, which the picker dialog reads.
 * Handlers write each edit into the shared tempPay object, and Save checks it with checkInputData
 * before returning it. In edit mode a right title button deletes its unpaid lines on a worker
 * thread.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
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
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

public class ChargeTempPayAddNewActivity extends ChargeBaseActivity {

    /**
     * Builds the charge-standard request payload and is passed as the request's t, so it must
     * exist before setChargeQuery runs.
     */
    private B_Charge bllOn;

    @BindView(R.id.titleBar)
    HomeTitleBar titleBar;
    @BindView(R.id.ll_start_date)
    LinearLayout llSelectDate;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_charge_item_id)
    TextView tvChargeItemId;
    @BindView(R.id.tv_charge_item_id_again)
    TextView tvChargeItemIdAgain;
    @BindView(R.id.et_month)
    PreImeEditText etMonth;
    @BindView(R.id.ll_select_month)
    LinearLayout llSelectMonth;
    @BindView(R.id.tb_split)
    ToggleButton tbSplit;
    @BindView(R.id.ll_split)
    LinearLayout llSplit;
    @BindView(R.id.et_remark)
    EditText etRemark;
    @BindView(R.id.ll_select_type)
    LinearLayout llSelectType;
    @BindView(R.id.tv_charge_item_name)
    TextView tvChargeItemName;
    @BindView(R.id.tv_month_fee)
    TextView tvMonthFee;
    @BindView(R.id.et_charge_balance)
    NumberRuleEditText etChargeBalance;
    @BindView(R.id.tv_house_name)
    TextView tvHouseName;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;

    // 参数数据
    private ChargeQueryE chargeQueryE;
    /**
     * The entry being edited and finally returned; the text watcher, toggle, date pickers and
     * charge picker all write into it.
     */
    private ChargeQueryTempPayAddE tempPay;
    /**
     * Empty until the 5010 reply arrives; the picker dialog and selectChargeID index into it by
     * position.
     */
    private List<ChargeTempPayChargeIDE> lstChargeID;
    /**
     * Defaults to false when the extra is absent.
     */
    private boolean isEditMode;

    /**
     * Price of one month for the chosen standard; the month stepper multiplies it, and 0 hides the
     * month row.
     */
    private double mChargeSum;
    @Override
    protected int getContentView() {
        return R.layout.activity_charge_temp_pay_add_new;
    }

    @Override
    protected void initView() {
        titleBar.setCenterTitle("新增临时缴款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        // The 6 matches the six-integer-digit limit checked in beforeTextChanged.
        etChargeBalance.setIntegerNum(6);
        etChargeBalance.setIsShowToast(false);
    }

    @Override
    protected void initData() {
        // ChargeQueryE is required: setChargeQuery reads its fields without a null check, so a
        // missing extra throws.
        chargeQueryE = (ChargeQueryE) getIntent().getSerializableExtra("ChargeQueryE");
        tempPay = (ChargeQueryTempPayAddE) getIntent().getSerializableExtra("ChargeQueryTempPayAddE");
        isEditMode = getIntent().getBooleanExtra("isEditMode",false);
        // Edit mode shows the delete button and swaps the charge-item label for its second view.
        if (isEditMode) {
            titleBar.setCenterTitle("编辑临时缴款");
            titleBar.setRightBtnVisibleXZ(View.VISIBLE);
            titleBar.setRightBtnTextXZ("删除");
            tvChargeItemId.setVisibility(View.GONE);
            tvChargeItemIdAgain.setVisibility(View.VISIBLE);
        }
        // An entry passed in fills the form; otherwise a new one starts with IsSplit, IsOrder and
        // PayType set to 1.
        if (tempPay != null) {
            setTempPayData(tempPay);
        } else {
            tempPay = new ChargeQueryTempPayAddE();
            tempPay.IsSplit = 1;
            tempPay.IsOrder = 1;
            tempPay.PayType = 1;
        }

        // Both are created before setChargeQuery below, which sends the request through bllOn and
        // whose reply fills lstChargeID.
        lstChargeID = new ArrayList<>();
        bllOn = new B_Charge();

        // Empty dates fall back to today's short-format string, so a new entry starts with start
        // and end both set to today.
        setCalcDate(TextUtils.isEmpty(tempPay.CalcStartDate) ? DataUtils.getNowToFormatShort() : tempPay.CalcStartDate,
                TextUtils.isEmpty(tempPay.CalcEndDate) ? DataUtils.getNowToFormatShort() : tempPay.CalcEndDate);

        setChargeQuery(chargeQueryE);
    }

    @Override
    protected void initListener() {
        // Runs only in edit mode, because the button is shown only then.
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                showLoadingMessage();
                ThreadPoolHelper.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The network call runs on the pool thread; an empty result means success,
                        // and any other text is the message shown to the user.
                        final String result = ChargeTempPayNewActivity.deleteFromServer(tempPay.lstTempUnpay, new B_Charge(),mHttpTask);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                                if (TextUtils.isEmpty(result)) {
                                    Intent intent = new Intent();
                                    // After a delete, a null entry is returned under the key
                                    // ChargeQueryPrePayAddE, unlike the key Save uses.
                                    tempPay = null;
                                    intent.putExtra("ChargeQueryPrePayAddE",tempPay);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } else {
                                    toastShow(result, Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    }
                });

            }
        });
        etChargeBalance.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Reads the text before the change and counts the digits ahead of the decimal point.
            // For example, "1234567.5" gives 7, which is above 6, so the toast shows on the next
            // edit.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String inputStr = etChargeBalance.getText().toString();

                int num = inputStr.contains(".") ? inputStr.indexOf(".") : inputStr.length();
                if (num > 6) {
                    toastShow("100万及以上金额，请通过其他方式缴款",Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps Balance in step with every edit; empty or unparseable text stores 0.
                tempPay.Balance = getInputAmount();
            }
        });
    }

    /**
     * No request is sent without a positive house ID. The third argument, 2, is passed through as
     * it is, and the reply arrives in onHttpSuccess.
     */
    private void runRunnableGetChargeIDAndName(long houseID,long customerID) {
        if(houseID > 0) {
            BaseRequestBean baseRequestBean = new BaseRequestBean();
            baseRequestBean.t = bllOn;
            baseRequestBean.Data = bllOn.getChargeIDAndName(houseID, customerID, 2);
            mHttpTask.doRequest(baseRequestBean);
        }
    }


    // 选择缴款类型
    private void selectChargeID(int position) {
        // A null list or an out-of-range position, such as -1, clears the chosen standard and
        // leaves the rest of the form as it was.
        if (lstChargeID == null ||  position < 0  || position >= lstChargeID.size()) {
            tempPay.ChargeID = 0;
            tempPay.ChargeName = "";
            tvChargeItemId.setText("");
            return;
        }
		
		tvChargeItemId.setVisibility(View.GONE);
		tvChargeItemIdAgain.setVisibility(View.VISIBLE);
        // Clearing first stops the previous amount from carrying over when the new standard has no
        // price; the watcher then sets Balance to 0.
        etChargeBalance.setText("");
        tempPay.ChargeID = lstChargeID.get(position).ChargeID;
        tempPay.ChargeName = lstChargeID.get(position).ChargeName;
        tempPay.ChargeSum = lstChargeID.get(position).ChargeSum;

        llSelectType.setVisibility(View.VISIBLE);
        llSelectDate.setVisibility(View.VISIBLE);
        // A nonzero app setting at index 46 hides the split row.
        llSplit.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(46) != 0 ? View.GONE : View.VISIBLE);

        tvChargeItemName.setText(lstChargeID.get(position).ChargeName);
        // A priced standard prefills one month's price, to match the month count reset to "1个月"
        // below.
        if(lstChargeID.get(position).ChargeSum!=0){
            etChargeBalance.setText(""+lstChargeID.get(position).ChargeSum);
        }
        mChargeSum=lstChargeID.get(position).ChargeSum;
        etMonth.setText("1个月");
        if(lstChargeID.get(position).ChargeSum!=0){
            tvMonthFee.setVisibility(View.VISIBLE);
            llSelectMonth.setVisibility(View.VISIBLE);
            // The label uses the item's ChargeItemName, while setTempPayData uses ChargeName for
            // the same label.
            tvMonthFee.setText("（单月"+lstChargeID.get(position).ChargeItemName+""+lstChargeID.get(position).ChargeSum+"元)");
        }else{
            tvMonthFee.setVisibility(View.GONE);
            llSelectMonth.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the trimmed amount text, for example "12.5" gives 12.5, and returns 0 for empty or
     * non-numeric text.
     */
    private double getInputAmount() {
        double balance = 0;
        String inputStr = etChargeBalance.getText().toString().trim();
        try {
            balance = Double.valueOf(inputStr);
        }catch (NumberFormatException e) {

        }

        return balance;
    }

    // 设置缴款计费时间
    private void setCalcDate(String startStr,String endStr){
        if (!TextUtils.isEmpty(startStr))
        tempPay.CalcStartDate = startStr;
        if (!TextUtils.isEmpty(endStr))
        tempPay.CalcEndDate = endStr;
        tvStartDate.setText(tempPay.CalcStartDate);
        tvEndDate.setText(tempPay.CalcEndDate);
    }

    // 选择时间
    private void selectDate(final boolean isStartDate) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the currently stored date, parsed as yyyy-MM-dd.
        calendar.setTime(DataUtils.getDate(isStartDate ? tempPay.CalcStartDate : tempPay.CalcEndDate, "yyyy-MM-dd"));

        DateTimerWheelPicker.showDatePicker(((FragmentActivity)mActivity),
                isStartDate ? "开始时间" : "结束时间",
                calendar.getTimeInMillis(), 0, 0, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
                        // Choosing a start date opens the end-date picker at once, so both ends
                        // are set in one pass.
                        if (isStartDate) {
                            setCalcDate(getDateStr(new Date(millseconds)), null);
                            selectDate(false);
                        } else {
                            setCalcDate(null, getDateStr(new Date(millseconds)));
                        }

                    }
                });
    }

    private String getDateStr(Date date) {
        return DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
    }
    @OnClick({R.id.tv_add, R.id.tv_del, R.id.ll_start_date, R.id.ll_end_date, R.id.btn_save, R.id.iv_reset_date,R.id.tv_charge_item_id,R.id.tv_charge_item_id_again})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_start_date:
                selectDate(true);
                break;
            case R.id.ll_end_date:
                selectDate(false);
                break;
            case R.id.iv_reset_date:
                // Reset sets both ends of the billing period to today.
                String nowDate = getDateStr(new Date());
                setCalcDate(nowDate, nowDate);
                break;
            case R.id.tv_charge_item_id:
            case R.id.tv_charge_item_id_again:
                // Also shown when the 5010 reply has not arrived yet or returned no records.
                if (lstChargeID.isEmpty()) {
                    toastShow("无收费标准",Toast.LENGTH_SHORT);
                    return;
                }
                int count = lstChargeID.size();
                if (count > 0){
                    String itemShow[] = new String[count];
                    int checkedItem = -1;
                    for (int i = 0 ; i < count ; i++){
                        itemShow[i] = lstChargeID.get(i).ChargeName;
                        // Preselection matches on ChargeID. -1 leaves nothing checked.
                        if (tempPay.ChargeID == lstChargeID.get(i).ChargeID) {
                            checkedItem = i;
                        }
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");
                    builder.setSingleChoiceItems(itemShow, checkedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // which indexes lstChargeID directly, because itemShow was built in
                            // the same order.
                            selectChargeID(which);
                        }
                    });

                    builder.setNegativeButton("取消",null);
                    builder.show();
                }
                break;
            case R.id.tv_del:
                // Text in etMonth that is not an integer followed by "个月" is ignored. The
                // count stays at 1 or more.
                String delStr = etMonth.getText().toString().trim().replace("个月", "");
                int delMonth;
                try {
                    delMonth = Integer.valueOf(delStr);
                } catch (NumberFormatException e) {
                    break;
                }
                // With 3 months and a price of 50, this gives "2个月" and a balance text of "100.0",
                // which is how a Java double concatenates.
                if (delMonth > 1) {
                    delMonth--;
                    etMonth.setText(delMonth + "个月");
                    etChargeBalance.setText(""+(delMonth*mChargeSum));
                }
                break;
            case R.id.tv_add:
                String addStr = etMonth.getText().toString().trim().replace("个月", "");
                int addMonth;
                try {
                    addMonth = Integer.valueOf(addStr);
                } catch (NumberFormatException e) {
                    break;
                }
                // The stepper stops at 12 months. From "12个月" nothing changes, and a manually
                // typed amount is kept.
                if (addMonth < 12) {
                    addMonth++;
                    etMonth.setText(addMonth + "个月");
                    etChargeBalance.setText(""+(addMonth*mChargeSum));
                }
                break;
            case R.id.btn_save:
                Intent intent = new Intent();
                // An empty field leaves Balance as the watcher last set it.
                if (!TextUtils.isEmpty(etChargeBalance.getText().toString().trim())){
                    tempPay.Balance = getInputAmount();
                }

                // Returns the message from the first failing check; null means the entry is valid.
                String result = checkInputData(tempPay);
                if (!TextUtils.isEmpty(result))  {

                    toastShow(result,Toast.LENGTH_SHORT);
                    return;
                }
                // The remark is read only at save time, so it has no watcher.
                tempPay.Remark = etRemark.getText().toString().trim();
                intent.putExtra("ChargeQueryTempPayAddE", tempPay);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @OnCheckedChanged({R.id.tb_split})
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The toggle keeps IsSplit as 1 or 0; setting it in setTempPayData also passes through
        // here.
        tempPay.IsSplit = isChecked ? 1 : 0;
    }
    /**
     * The request uses the passed IDs directly, so copying them into tempPay after the call does
     * not affect it.
     */
    private void setChargeQuery(ChargeQueryE chargeQuery) {
        tvHouseName.setText(getHouseNameFormatStr(chargeQuery.HouseName));
        tvCustomerName.setText(chargeQuery.CustomerName);

        // 根据产权，业主信息获取收费标准
        runRunnableGetChargeIDAndName(chargeQuery.HouseID,chargeQuery.CustomerID);

        tempPay.HouseID = chargeQuery.HouseID;
        tempPay.CustomerID = chargeQuery.CustomerID;
        tempPay.CustomerName = chargeQuery.CustomerName;

    }

    /**
     * The parameter hides the field of the same name, but both refer to the same object when
     * called from initData. Writing the balance text fires the watcher, which parses it back into
     * Balance.
     */
    private void setTempPayData(ChargeQueryTempPayAddE tempPay) {

        tbSplit.setChecked(tempPay.IsSplit == 1 ? true : false);

        llSelectType.setVisibility(View.VISIBLE);
        tvChargeItemName.setText(tempPay.ChargeName);
        etChargeBalance.setText(""+tempPay.Balance);
        etRemark.setText(tempPay.Remark);
        llSelectDate.setVisibility(View.VISIBLE);
        setCalcDate(tempPay.CalcStartDate,tempPay.CalcEndDate);
        mChargeSum = tempPay.ChargeSum;
        if(tempPay.ChargeSum!=0){
            tvMonthFee.setText("（单月"+tempPay.ChargeName+""+tempPay.ChargeSum+"元)");
        }else{
            tvMonthFee.setVisibility(View.GONE);
            llSelectMonth.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order, and only the first failure is reported. The dates are compared as
     * strings, which matches calendar order for zero-padded yyyy-MM-dd values; both must be
     * non-null, which initData ensures.
     */
    public String checkInputData(ChargeQueryTempPayAddE payAddE) {
        if (payAddE.HouseID <= 0) {
            return "无房产信息";
        }

        if (payAddE.ChargeID <= 0) {
            return "请选择费用类型";
        }

        if (payAddE.Balance <= 0) {
            return "请输入收费金额";
        }

        if (payAddE.CalcStartDate.compareTo(payAddE.CalcEndDate) > 0) {
            return "计费周期开始日期不得大于结束日期";
        }
        return null;
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Clearing before adding means a repeated reply replaces the list instead of appending
        // duplicates.
        if (appCode.equals("5010")) {
            List data = responseData.Record;
            lstChargeID.clear();
            if (data != null && !data.isEmpty()) {
                // The record list's toString text is parsed as a JSON array of
                // ChargeTempPayChargeIDE.
                List<ChargeTempPayChargeIDE> lstTemp = JSON.parseArray(data.toString(),ChargeTempPayChargeIDE.class);
                lstChargeID.addAll(lstTemp);
            }
        }
    }
}
