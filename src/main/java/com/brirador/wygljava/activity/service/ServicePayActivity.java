/*
 * Builds a temporary charge for one house from a service order and, when the caller asks for it,
 * goes straight on to paying it. Startup reads customer, house and order IDs from the intent into
 * the shared tempPay entity and requests the house's charge standards, whose reply fills
 * lstChargeID and preselects the first one. The pay button validates tempPay, deletes any
 * temporary items generated earlier, then submits a new one. The created items are kept in
 * tempPay.lstTempUnpay and are then either passed to ChargePayUtils or the screen closes with
 * RESULT_OK. Leaving by back deletes those items first, and the server replies shown here arrive
 * in onHttpSuccess.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.charge.ChargeTempAddFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ServicePayActivity extends BaseActionBarActivity
{
    private HomeTitleBar titleBar;
    private TextView txvChargeID, txvCalcStartDate, txvCalcEndDate;
    private NumberRuleEditText edtBalance;
    private ToggleButton tgbIsSplit;
    private TextView txvPayValue;
    private EditText edtRemark;
    private Button btnPay;
    /**
     * Single entity that gathers every field of the request: IDs from the intent, the chosen
     * charge standard, dates, amount, remark and split flag, plus, after submission, the generated
     * unpaid items that later deletions work from.
     */
    private ChargeQueryTempPayAddE tempPay;//临时补缴项

    private final int GOTO_SEARCH = 1;//跳转资产增项中

    private B_Charge bllOn;//临时补缴bll
    private ChargePayUtils payUtils;//支付工具类

    //收费项ID
    private List<ChargeTempPayChargeIDE> lstChargeID;
    /**
     * Reused for each charge-standard picker; its single-choice items are replaced every time the
     * dialog opens.
     */
    private AlertDialog.Builder adgChargeID;

    /**
     * Read from the IsNeedPay extra, defaulting to true; when false, a successful submission
     * closes the screen with RESULT_OK instead of starting payment.
     */
    private boolean isNeedPay = true;//是否点击后就去支付

    /**
     * 【新增时调用】：上一个页面选中后传入值
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_service_pay);
        initView();
        // initData must run before initListener, because initListener registers the result
        // listener on payUtils and writes into tempPay, and both are created in initData.
        initData();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // The temporary items generated by this screen are deleted on the server before closing;
        // if the deletion returns a message, it is shown and the screen stays open.
        clearTempData(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    private void initView()
    {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("新增临时缴款");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        txvChargeID = (TextView) findViewById(R.id.txvChargeID);
        txvCalcStartDate = (TextView) findViewById(R.id.txvCalcStartDate);
        txvCalcEndDate = (TextView) findViewById(R.id.txvCalcEndDate);

        edtBalance = (NumberRuleEditText) findViewById(R.id.edtBalance);
        tgbIsSplit = (ToggleButton) findViewById(R.id.tgbIsSplit);
        edtRemark = (EditText) findViewById(R.id.edtRemark);
        txvPayValue = (TextView) findViewById(R.id.txvPayValue);
        btnPay = (Button) findViewById(R.id.btnPay);

        //金额整数最多可输入6位
        edtBalance.setIntegerNum(6);
        edtBalance.setIsShowToast(false);

        // Shows a total of zero until the amount field changes.
        txvPayValue.setText(getPayValueText(0));
    }

    private void initData()
    {
        Intent intent = getIntent();

        bllOn = new B_Charge();
        payUtils = new ChargePayUtils(this, mHttpTask);

        //初始化实体
        tempPay = new ChargeQueryTempPayAddE();
        tempPay.PayType = 1;//出纳
        tempPay.IsOrder = 1;//预约单生成

        //客户/房产信息设置
        selectCustomAndHouse(intent.getLongExtra("CustomerID", 0),
                "", intent.getLongExtra("HouseID", 0), "");

        long oldHouseID = intent.getLongExtra("PrecinctID", 0);

        //预约单ID/是否生成后就进入缴款
        tempPay.ServicesID = intent.getLongExtra("ServicesID", 0);
        isNeedPay = intent.getBooleanExtra("IsNeedPay", true);

        lstChargeID = new ArrayList<>();
        adgChargeID = new AlertDialog.Builder(this);
        adgChargeID.setTitle("请选择");

        //开始日期默认为今日
        setCalcDate(true, DataUtils.getNowToFormatShort());
        //结束日期默认为今日
        setCalcDate(false, DataUtils.getNowToFormatShort());

        //拆分层级默认为是
        tempPay.IsSplit = 1;

        //若没有houseID或者院落标准下的新院落与旧院落houseID一致
        if(tempPay.HouseID <= 0 || tempPay.HouseID == oldHouseID){
            // Confirming this dialog closes the screen.
            showErrorMsg("无房产信息");
        }
    }

    private void showErrorMsg(String msg) {
        showConfirmDialog("提醒", msg, "确定", null, true, new OnDialogListener() {
            @Override
            public void confirm() {
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void initListener()
    {
        titleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                // The title bar's back button goes through the same delete-then-finish path as the
                // system back key.
                onBackPressed();
            }
        });

        //收费标准
        txvChargeID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker; with an empty list nothing is shown.
                selectChargeID(true);
            }
        });

        //缴款金额
        edtBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before the edit, so the check sees the previous text: for "1234567.5" the
                // dot is at index 7, which is more than six integer digits, and the warning toast
                // appears; without a dot the whole length counts.
                String payValue = edtBalance.getText().toString();
                //金额最多输入6位整数
                int firstIndex = payValue.contains(".") ? payValue.indexOf(".") : payValue.length();
                if (firstIndex > 6) {
                    String msg = "100万及以上金额，请通过其他方式缴款";
                    toastShow(msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input reads as 0, so clearing the field shows a zero total.
                float payValueAll = getInputAmount();
                //实收金额
                txvPayValue.setText(getPayValueText(payValueAll));
            }
        });

        //计费周期
        txvCalcStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(true);
            }
        });

        txvCalcEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(false);
            }
        });

        //拆分层级
        tgbIsSplit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked maps to 1 and unchecked to 0; the starting value of 1 is set in
                // initData.
                tempPay.IsSplit = isChecked ? 1 : 0;
            }
        });

        //缴款
        btnPay.setOnClickListener(new OnNoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                // Amount and remark are captured at click time, then checks run in order: house,
                // charge standard, positive amount, date order. The first failure shows a toast
                // and stops.
                tempPay.Balance = getInputAmount();
                tempPay.Remark = edtRemark.getText().toString().trim();

                if(tempPay.HouseID <= 0){
                    toastShow("无房产信息", Toast.LENGTH_SHORT);
                    return;
                }

                if(tempPay.ChargeID <= 0){
                    toastShow("请选择收费标准", Toast.LENGTH_SHORT);
                    return;
                }

                if(tempPay.Balance <= 0){
                    toastShow("请输入缴款金额", Toast.LENGTH_SHORT);
                    return;
                }

                // The picker writes yyyy-MM-dd strings, for which string order equals date order;
                // an equal start and end passes.
                if(tempPay.CalcStartDate.compareTo(tempPay.CalcEndDate) > 0){
                    toastShow("计费周期开始日期不得大于结束日期", Toast.LENGTH_SHORT);
                    return;
                }

                // Items from an earlier submission are deleted first, and the new temporary charge
                // is submitted only if that deletion reports no error.
                clearTempData(new Runnable() {
                    @Override
                    public void run() {
                        runRunnableAddTempPay();
                    }
                });
            }
        });

        //支付回调
        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener()
        {
            @Override
            public void onPaySuccess() {
                // Payment success closes the screen with RESULT_OK; the other pay-helper callbacks
                // are left empty.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onOrderCancelSuccess() {

            }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE billE) {

            }

            @Override
            public void onOrderRefundsSuccess() {

            }

            @Override
            public void onActionCanceled(String orderNo) {

            }
        });
    }

    //获取收费标准
    private void runRunnableGetChargeIDAndName(long HouseID)
    {
        // The reply is handled in the charge-standard branch of onHttpSuccess.
        showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();

        requestBean.t = bllOn;
        requestBean.Data = bllOn.getChargeIDAndName(HouseID, 0, 2);

        mHttpTask.doRequest(requestBean);
    }

    //新增临时缴款
    private void runRunnableAddTempPay()
    {
        showLoadingMessage();

        // Sends the whole tempPay entity; the created items come back in the 5005 branch of
        // onHttpSuccess.
        BaseRequestBean requestBean = bllOn.AddTempPay(tempPay);

        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String apiName)
    {
        super.onHttpSuccess(responseData, apiName);
        // Every reply is offered to the pay helper, which shares mHttpTask, before the
        // API-specific branches below.
        payUtils.onHttpSuccess(responseData, apiName);

        //资产收费标准
        if(apiName.equals("5010")){
            List<?> listData = responseData.Record;

            if(listData != null && !listData.isEmpty()){
                // Record is re-serialized with toString and parsed by fastjson into entities; the
                // new standards are appended to any already in the list.
                List<ChargeTempPayChargeIDE> lstTemp = JSON.parseArray(listData.toString(), ChargeTempPayChargeIDE.class);

                lstChargeID.addAll(lstTemp);

                //默认选中第一个收费标准
                selectChargeID(false);
            }
        }

        //新增临时缴款
        else if(apiName.equals("5005")){
            List<?> listData = responseData.Record;

            if(listData != null && !listData.isEmpty()){
                // A non-empty list means the temporary charge was created; each entry is an unpaid
                // item for the payment step.
                List<ChargeQueryUnpayE> listTempUnpay = JSON.parseArray(listData.toString(), ChargeQueryUnpayE.class);
                onAddTempChargeSuccess(listTempUnpay);
            } else {
                toastShow("生成临时缴款失败", Toast.LENGTH_SHORT);
            }
        }
    }

    //临时缴款生成成功
    private void onAddTempChargeSuccess(List<ChargeQueryUnpayE> listTempUnpay)
    {
        // Stored so that clearTempData, on back or on the next pay click, deletes exactly these
        // items.
        tempPay.lstTempUnpay = listTempUnpay;

        //直接进入缴款
        if(isNeedPay){
            payUtils.pay(btnPay, tempPay.lstTempUnpay);
        }
        //不进入缴款
        else {
            setResult(RESULT_OK);
            finish();
        }
    }

    //选择客户与房产
    private void selectCustomAndHouse(long CustomerID, String CustomerName, long houseID, String houseName)
    {
        tempPay.CustomerID = CustomerID;
        // Changing the house triggers a fresh charge-standard request for it.
        tempPay.HouseID = houseID;

        //获取收费标准
        runRunnableGetChargeIDAndName(tempPay.HouseID);
    }

    //选择收费项
    private void selectChargeID(boolean isShowDialog)
    {
        if(isShowDialog){
            int size = lstChargeID.size();

            if(size > 0)
            {
                String[] arrChargeID = new String[size];
                // -1 leaves every item unchecked when the current ChargeID is not in the list, for
                // example while it is still 0.
                int selectIndex = -1;//默认未选择

                for(int i = 0; i < size; i++){
                    arrChargeID[i] = lstChargeID.get(i).ChargeName;

                    if(tempPay.ChargeID == lstChargeID.get(i).ChargeID){
                        selectIndex = i;
                    }
                }

                adgChargeID.setSingleChoiceItems(arrChargeID, selectIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Choosing an entry dismisses the dialog and copies that standard's ID and
                        // name into tempPay and the label.
                        tempPay.ChargeID = lstChargeID.get(which).ChargeID;
                        txvChargeID.setText(lstChargeID.get(which).ChargeName);
                    }
                });

                adgChargeID.show();
            }
        }

        //默认选中第一个
        else if(!lstChargeID.isEmpty()){
            // Called after the charge-standard reply with isShowDialog false, this preselects the
            // first entry.
            tempPay.ChargeID = lstChargeID.get(0).ChargeID;
            txvChargeID.setText(lstChargeID.get(0).ChargeName);
        }

        //默认未选中
        else {
            // With no standards, the ID is reset to 0, which the pay button rejects.
            tempPay.ChargeID = 0;
            txvChargeID.setText("");
        }
    }

    //选择日期
    private void selectDate(final boolean isStart)
    {
        Calendar calendar = Calendar.getInstance();

        //选择开始日期
        if(isStart){
            // The picker opens on the date already chosen, parsed back from its yyyy-MM-dd text.
            calendar.setTime(DataUtils.getDate(tempPay.CalcStartDate, "yyyy-MM-dd"));
        }
        //选择结束日期
        else {
            calendar.setTime(DataUtils.getDate(tempPay.CalcEndDate, "yyyy-MM-dd"));
        }

        String title = isStart ? "开始时间" : "结束时间";
        DateTimerWheelPicker.showDatePicker(this, title, calendar.getTimeInMillis(), 0, 0, new OnDateSetListener() {
            @Override
            public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
                // The picked time is reduced to a yyyy-MM-dd string before storage, so the time of
                // day is dropped.
                String date = DataUtils.getDateStrFormat(new Date(millSeconds), "yyyy-MM-dd");
                // After a start date is set, the end-date picker opens next, chaining both
                // choices.
                setCalcDate(isStart, date);

                //选完开始时间直接弹出框选择结束时间
                if(isStart)
                    selectDate(false);
            }
        });
    }

    //设置计费日期
    private void setCalcDate(boolean isStart, String value)
    {
        if(isStart){
            // Entity and label are updated together, so the text shown matches what is submitted.
            tempPay.CalcStartDate = value;
            txvCalcStartDate.setText(value);
        } else {
            tempPay.CalcEndDate = value;
            txvCalcEndDate.setText(value);
        }
    }

    //获取实收金额
    private Spanned getPayValueText(float payValueAll)
    {
        // Wraps the amount, rounded to two decimals, in a red font tag and converts the HTML into
        // styled text.
        String payValue = "合计金额: " +
                "<font color='#ff0000'>￥" + Utils.getRound(payValueAll, 2) + "</font>";

        return Html.fromHtml(payValue);
    }

    private float getInputAmount()
    {
        String strNum = edtBalance.getText().toString().trim();

        if(strNum.isEmpty()){
            strNum = "0";
        }

        return Float.valueOf(strNum);
    }

    //清除已生成的临时缴款，成功后执行回调
    private void clearTempData(final Runnable runnable)
    {
        // Loading shows while the deletion runs on a pool thread; deleteFromServer returns a
        // message string, and an empty one counts as success.
        showLoadingMessage();

        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String result = ChargeTempAddFragment.deleteFromServer(tempPay.lstTempUnpay, bllOn, mHttpTask);

                // The outcome is handled back on the UI thread, where views and the callback can
                // be touched.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is closed 300 ms later, whatever the result.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                            }
                        }, 300);

                        if(TextUtils.isEmpty(result)){
                            runnable.run();
                        } else {
                            toastShow(result, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pay helper sees every activity result first; then a successful GOTO_SEARCH result
        // replaces customer and house and refetches the charge standards.
        payUtils.onActivityResult(requestCode, resultCode, data);

        //选择院落信息
        if(requestCode == GOTO_SEARCH && resultCode == RESULT_OK){
            selectCustomAndHouse(data.getLongExtra("CustomerID", 0), data.getStringExtra("CustomerName"),
                    data.getLongExtra("HouseID", 0), data.getStringExtra("HouseName"));
        }
    }
}
