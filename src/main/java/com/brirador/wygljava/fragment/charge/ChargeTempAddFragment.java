/*
 * Runs a form for adding one temporary charge for a house. The caller's houses and any earlier
 * draft arrive through setData, and every edit is written straight into the shared tempPay object.
 * Choosing a house sends an asynchronous request for that house's charge items. onHttpSuccess
 * fills the grid and the dialog list from the reply, then restores or clears the chosen item. Date
 * pickers, the balance field, the split toggle and the remark keep tempPay current, and balance
 * changes go out through OnActionListener. doCommit validates each draft on a worker thread, can
 * create it on the server, and reports back on the UI thread; deleteFromServer removes created
 * unpaid rows again.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeTempChargeIDAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTempPayChargeIDE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.DateTimerWheelPicker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.RecyclerItemClickListener;

import info.qualetro.simplehud.SimpleHUDDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChargeTempAddFragment extends ChargeBaseFragment {

    /**
     * Houses the user can charge; setData swaps null for an empty list, so later code can call
     * size() and get() without a null check.
     */
    private List<ChargeQueryE> lstChargeQuery;
    /**
     * The draft being edited and later committed. Every listener writes into this same object, so
     * getTempPay and doCommit(boolean) always see the latest edits.
     */
    private ChargeQueryTempPayAddE tempPay;
    public ChargeQueryTempPayAddE getTempPay() {
        return tempPay;
    }

    /**
     * Reads the house list and the optional draft from the extras "ChargeQuery" and "TempPayAdd";
     * either may be absent, and the overload below fills in defaults.
     */
    public void setData(Intent intent) {
        setData((List<ChargeQueryE>) intent.getSerializableExtra("ChargeQuery"), (ChargeQueryTempPayAddE) intent.getSerializableExtra("TempPayAdd"));
    }

    /**
     * Fills the form from the given data. Because bindData writes to the views, this must only run
     * after initView has looked them up.
     */
    public void setData(List<ChargeQueryE> lstChargeQuery, ChargeQueryTempPayAddE tempPay) {
        this.lstChargeQuery = lstChargeQuery;
        if (this.lstChargeQuery == null) {
            this.lstChargeQuery = new ArrayList<>();
        }
        this.tempPay = tempPay;
        // A fresh draft starts with PayType, IsOrder and IsSplit all set to 1, so the split toggle
        // starts checked.
        if (this.tempPay == null) {
            this.tempPay = new ChargeQueryTempPayAddE();
            this.tempPay.PayType = 1;
            this.tempPay.IsOrder = 1;
            this.tempPay.IsSplit = 1;//是否按账目拆分
        }
        bindData();
    }

    private LinearLayout lnlHouseAndCustomer;
    private LinearLayout lnlHouseName;
    private TextView txvHouseName;
    private EditText edtCustomerName;
    private TextView txvChargeID;
    private RecyclerView gvChargeID;
    private ImageView imvChargeID;
    private ChargeTempChargeIDAdapter adpChargeID;
    private LinearLayout lnlSelectDate1;
    private LinearLayout lnlCalcStartDate, lnlCalcEndDate;
    private TextView txvCalcStartDate, txvCalcEndDate;
    private ImageView imvResetDate;
    private LinearLayout lnlSelectDate2;
    private CheckBox ckbToday, ckbLastDay;
    private TextView txvSelectDate;

    private NumberRuleEditText edtBalance;
    private ToggleButton tgbIsSplit;
    private EditText edtRemark;

    private LinearLayout lnlIsSplit;
    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_temp_add;
    }

    @Override
    protected void initView(View contentView) {

        this.lnlHouseAndCustomer = (LinearLayout) contentView.findViewById(R.id.lnlHouseAndCustomer);
        this.lnlHouseName = (LinearLayout) contentView.findViewById(R.id.lnlHouseName);
        this.txvHouseName = (TextView) contentView.findViewById(R.id.txvHouseName);
        this.edtCustomerName = (EditText) contentView.findViewById(R.id.edtCustomerName);
        this.txvChargeID = (TextView) contentView.findViewById(R.id.txvChargeID);
        this.gvChargeID = (RecyclerView) contentView.findViewById(R.id.gvChargeID);
        // Charge items show three to a row, with spacing given in dp and converted to pixels for
        // this device.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        gvChargeID.setLayoutManager(gridLayoutManager);
        gvChargeID.addItemDecoration(new ChargeTempChargeIDAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 2.5f), Utils.dp2px(mActivity, 5f)));
        this.imvChargeID = (ImageView) contentView.findViewById(R.id.imvChargeID);

        this.lnlSelectDate1 = (LinearLayout) contentView.findViewById(R.id.lnlSelectDate1);
        this.lnlCalcStartDate = (LinearLayout) contentView.findViewById(R.id.lnlCalcStartDate);
        this.lnlCalcEndDate = (LinearLayout) contentView.findViewById(R.id.lnlCalcEndDate);
        this.txvCalcStartDate = (TextView) contentView.findViewById(R.id.txvCalcStartDate);
        this.txvCalcEndDate = (TextView) contentView.findViewById(R.id.txvCalcEndDate);
        this.imvResetDate = (ImageView) contentView.findViewById(R.id.imvResetDate);
        this.lnlSelectDate2 = (LinearLayout) contentView.findViewById(R.id.lnlSelectDate2);
        this.ckbToday = (CheckBox) contentView.findViewById(R.id.ckbToday);
        this.ckbLastDay = (CheckBox) contentView.findViewById(R.id.ckbLastDay);
        this.txvSelectDate = (TextView) contentView.findViewById(R.id.txvSelectDate);

        this.edtBalance = (NumberRuleEditText) contentView.findViewById(R.id.edtBalance);
        // Caps the integer part of the amount at 6 digits; the field's own toast is turned off
        // because the TextWatcher in initListener shows its own message.
        this.edtBalance.setIntegerNum(6);
        this.edtBalance.setIsShowToast(false);
        this.tgbIsSplit = (ToggleButton) contentView.findViewById(R.id.tgbIsSplit);
        this.edtRemark = (EditText) contentView.findViewById(R.id.edtRemark);

        this.lnlIsSplit = (LinearLayout) contentView.findViewById(R.id.lnlIsSplit);
    }

    /**
     * The list and the adapter are built before setData because setData calls selectHouse, which
     * starts the charge-item request whose reply fills lstChargeID. bllOn must also exist by then,
     * because that request is built from it.
     */
    @Override
    protected void initData() {
        this.lstChargeID = new ArrayList<>();
        this.adpChargeID = new ChargeTempChargeIDAdapter(mActivity, this.lstChargeID);
        this.gvChargeID.setAdapter(adpChargeID);

        this.bllOn = new B_Charge();

        setData(mActivity.getIntent());
    }

    /**
     * Copies tempPay into the widgets. Empty dates become today, a balance of zero or less shows
     * an empty field, and the cursor is moved to the end of the amount.
     */
    private void bindData() {
        //隐藏临时缴费是否单账目收费勾选框
        boolean isChargeMonthSingle = LocalStoreSingleton.getInstance().getAppSettingByIndex(46) == 0;
        // The split toggle row is shown only when app setting 46 equals 0.
        this.lnlIsSplit.setVisibility(isChargeMonthSingle ? View.VISIBLE : View.GONE);

        //隐藏楼号和客户名称
        this.lnlHouseAndCustomer.setVisibility(lstChargeQuery.size() > 1 ? View.VISIBLE : View.GONE);

        selectHouse(0);

        String startDate = TextUtils.isEmpty(tempPay.CalcStartDate) ? DataUtils.getNowToFormatShort() : tempPay.CalcStartDate;
        String endData = TextUtils.isEmpty(tempPay.CalcEndDate) ? DataUtils.getNowToFormatShort() : tempPay.CalcEndDate;
        setCalcDate(startDate, endData);
        this.edtBalance.setText(tempPay.Balance <= 0 ? "" : Utils.getRound(tempPay.Balance, 2));
        this.edtBalance.setSelection(this.edtBalance.getText().toString().length());
        tgbIsSplit.setChecked(tempPay.IsSplit == 1);
        edtRemark.setText(tempPay.Remark);
    }

    @Override
    protected void initListener() {
        // Lists every house name in a single-choice dialog, with the current house pre-checked.
        // The position stays -1, so nothing is checked, when tempPay.HouseID matches no listed
        // house. An empty list opens no dialog.
        lnlHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = lstChargeQuery.size();
                if (count > 0) {
                    String[] items = new String[count];
                    int position = -1;
                    for (int i = 0; i < count; i++) {
                        items[i] = lstChargeQuery.get(i).HouseName;
                        if (tempPay.HouseID == lstChargeQuery.get(i).HouseID) {
                            position = i;//选中项
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");
                    builder.setSingleChoiceItems(items, position, new DialogInterface.OnClickListener() {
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

        // The same single-choice dialog as for houses, but over the loaded charge items and
        // matched on tempPay.ChargeID.
        imvChargeID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = lstChargeID.size();
                if (count > 0) {
                    String[] items = new String[count];
                    int position = -1;
                    for (int i = 0; i < count; i++) {
                        items[i] = lstChargeID.get(i).ChargeName;
                        if (tempPay.ChargeID == lstChargeID.get(i).ChargeID) {
                            position = i;//选中项
                        }
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle("请选择");
                    builder.setSingleChoiceItems(items, position, new DialogInterface.OnClickListener() {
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
                // The adapter may place a "more" cell in the grid; tapping it opens the full
                // charge-item dialog instead of selecting that position.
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
        // The reset icon and the today checkbox both set the period to today for both start and
        // end. The yesterday checkbox uses the date one day earlier.
        imvResetDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = getDateStr(new Date());
                setCalcDate(date, date);
            }
        });
        ckbToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = getDateStr(new Date());
                setCalcDate(date, date);
            }
        });
        ckbLastDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String date = getDateStr(DataUtils.getDateBefore(new Date(), 1));
                setCalcDate(date, date);
            }
        });
        // Starts the picker chain: picking a start date opens the end-date picker next.
        txvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(true);
            }
        });
        this.edtBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Reads the text as it was before the pending change, so the warning appears on
                // the edit made after the integer part is already longer than 6 digits. For
                // "1234567.5", indexOf(".") is 7, which is more than 6, so the toast shows.
                // Without a dot, the whole length is counted.
                String inputAmount = edtBalance.getText().toString();
                int targetPos = inputAmount.contains(".") ? inputAmount.indexOf(".") : inputAmount.length();
                if (targetPos > 6) {
                    toastShow("100万及以上金额，请通过其他方式缴款", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-parses the amount, and unparsable text such as "" or "." becomes
                // 0. The listener always receives the same value that is stored in tempPay.
                tempPay.Balance = getInputAmount();
                if (listener != null) {
                    listener.OnBalanceChanged(tempPay.Balance);
                }
            }
        });
        this.tgbIsSplit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tempPay.IsSplit = isChecked ? 1 : 0;
            }
        });
        this.edtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the trimmed remark is stored, so leading and trailing spaces never reach
                // the draft.
                tempPay.Remark = edtRemark.getText().toString().trim();
            }
        });
    }

    private String getDateStr(Date date) {
        // The "yyyy-MM-dd" pattern makes the strings zero-padded and ordered year, month, day.
        // checkInputData relies on this to compare dates as strings.
        return DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
    }

    @Override
    public void onHttpSuccess(BaseResponseData serverData, String code) {
        super.onHttpSuccess(serverData, code);
        // Replies with code 5010 are handled as the charge-item list that
        // runRunnableGetChargeIDAndName requested. Record is turned back into JSON text and parsed
        // into typed items.
        if (code.equals("5010")) {
            List lstRecord = serverData.Record;
            // The old items are cleared first, so a house switch never leaves the previous house's
            // items in the grid, even when the new reply has no records.
            lstChargeID.clear();
            if (lstRecord != null && !lstRecord.isEmpty()) {
                List<ChargeTempPayChargeIDE> lst = JSON.parseArray(lstRecord.toString(), ChargeTempPayChargeIDE.class);
                lstChargeID.addAll(lst);
            }
            // After the charge list reloads, an earlier ChargeID is selected again if the new list
            // still has it, and cleared otherwise. With no earlier choice the first item is
            // selected, and an empty list clears the choice through the out-of-range branch.
            if (tempPay.ChargeID > 0) {
                int found = -1;
                for (int i = 0; i < lstChargeID.size(); i++) {
                    if (tempPay.ChargeID == lstChargeID.get(i).ChargeID) {
                        //自动选中处理
                        found = i;
                        break;
                    }
                }
                selectChargeID(found);
            } else {
                selectChargeID(0);
            }
        }
    }

    /**
     * Charge items for the current house, shared by the grid adapter, which was given this same
     * list in initData, and by the item dialog.
     */
    private List<ChargeTempPayChargeIDE> lstChargeID;
    /*选择楼号*/
    private void selectHouse(int index) {
        if (lstChargeQuery != null && index >= 0 && index < lstChargeQuery.size()) {
            ChargeQueryE house = lstChargeQuery.get(index);

            runRunnableGetChargeIDAndName(house.HouseID);
            tempPay.HouseID = house.HouseID;
            txvHouseName.setText(house.HouseName);

            tempPay.CustomerID = house.CustomerID;
            edtCustomerName.setText(house.CustomerName);
        } else {
            tempPay.HouseID = 0;
            txvHouseName.setText("");

            tempPay.CustomerID = 0;
            edtCustomerName.setText("");
        }
        // The customer name is editable only when the chosen house ID equals the precinct ID held
        // in LocalStoreSingleton. After clearing, that means a HouseID of 0 must equal the
        // precinct ID.
        edtCustomerName.setEnabled(tempPay.HouseID == LocalStoreSingleton.getInstance().getPrecinctID());
    }

    /*选择收费标准*/
    private void selectChargeID(int index) {
        if (lstChargeID != null && index >= 0 && index < lstChargeID.size()) {
            tempPay.ChargeID = lstChargeID.get(index).ChargeID;
            tempPay.ChargeName = lstChargeID.get(index).ChargeName;
            adpChargeID.notifyDataSetChangedWithSelectedPosition(index);
            txvChargeID.setText(lstChargeID.get(index).ChargeName);
        } else {
            tempPay.ChargeID = 0;
            tempPay.ChargeName = "";
            adpChargeID.notifyDataSetChangedWithSelectedPosition(-1);
            txvChargeID.setText("");
        }
    }

    /*显示计费周期*/
    private void setCalcDate(String startDate, String endDate) {
        if (!TextUtils.isEmpty(startDate)) {
            tempPay.CalcStartDate = startDate;
        }
        if (!TextUtils.isEmpty(endDate)) {
            tempPay.CalcEndDate = endDate;
        }

        lnlSelectDate1.setVisibility(View.VISIBLE);
        lnlSelectDate2.setVisibility(View.GONE);

        txvCalcStartDate.setText(tempPay.CalcStartDate);
        txvCalcEndDate.setText(tempPay.CalcEndDate);
        imvResetDate.setVisibility(View.INVISIBLE);
    }

    /**
     * Opens the wheel picker at the date already stored for that end, so tempPay's dates must
     * parse as "yyyy-MM-dd" when this runs.
     */
    private void selectDate(final boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DataUtils.getDate(isStart ? tempPay.CalcStartDate : tempPay.CalcEndDate, "yyyy-MM-dd"));
        DateTimerWheelPicker.showDatePicker((FragmentActivity)mActivity, isStart?"开始时间":"结束时间", calendar.getTimeInMillis(),
                0, 0, new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerDialog, long millSeconds) {
                        if (isStart) {
                            setCalcDate(getDateStr(new Date(millSeconds)), null);
                            selectDate(false);
                        } else {
                            setCalcDate(null, getDateStr(new Date(millSeconds)));
                        }
                    }
                });
    }

    /**
     * Returns 0 for any text Double.valueOf rejects, so an empty field counts as no amount.
     * checkInputData then rejects it as not positive.
     */
    private double getInputAmount() {
        String strAmount = edtBalance.getText().toString().trim();
        try {
            return Double.valueOf(strAmount);
        } catch (NumberFormatException numberFormatException) {
        }
        return 0;
    }

    /**
     * Loading dialog, created on first use and reused after that.
     */
    private SimpleHUDDialog dialog;

    @Override
    public void showLoadingMessage() {
        if (dialog == null) {
            dialog = SimpleHUDDialog.createDialog(mActivity);
            dialog.setMessage("请求中,请稍候...");
            dialog.setCanceledOnTouchOutside(false);
            // Neither touching outside nor pressing back closes it; only dialogDismiss does.
            dialog.setCancelable(false);//按返回键是否能取消
        }
        dialog.setImage(mActivity, R.drawable.simplehud_spinner);
        dialog.show();
    }

    @Override
    public void dialogDismiss() {
        // Skips dismissing while the activity is finishing, and does nothing if the dialog was
        // never shown.
        if (dialog != null && dialog.isShowing() && !mActivity.isFinishing()) {
            dialog.dismiss();
        }
    }

    private B_Charge bllOn;

    /**
     * Asynchronous request for a house's charge items. Its reply arrives in onHttpSuccess under
     * code 5010.
     */
    private void runRunnableGetChargeIDAndName(long houseID) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.t = bllOn;
        baseRequestBean.Data = bllOn.getChargeIDAndName(houseID, 0, 2);

        mHttpTask.doRequest(baseRequestBean);
    }

    private OnActionListener listener;

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host screen. It gets each new balance and the list of drafts after a
     * doCommit with no error.
     */
    public interface OnActionListener {
        void OnBalanceChanged(double balance);

        void OnAddTempPayToServer(List<ChargeQueryTempPayAddE> lstTempPayAdd);
    }

    /**
     * Runs the checks in order and returns the first failing message, or null when the draft is
     * valid. A draft with no house and no amount reports only the missing house. The start date
     * may equal the end date, because only a start that sorts after the end is rejected. A
     * customer is required only when isPackageChargeEasyYS is true.
     */
    public String checkInputData(ChargeQueryTempPayAddE tempPay) {
        if (tempPay.HouseID <= 0) {
            return "无房产信息";
        }

        if (tempPay.ChargeID <= 0) {
            return "请选择收费标准";
        }

        if (tempPay.Balance <= 0) {
            return "请输入收费金额";
        }

        if (tempPay.CalcStartDate.compareTo(tempPay.CalcEndDate) > 0) {
            return "计费周期开始日期不得大于结束日期";
        }

        if (GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
            if (tempPay.CustomerID <= 0) {
                return "请选择客户";
            }
        }
        return null;
    }

    /**
     * Commits the single draft shown on this form.
     */
    public void doCommit(boolean isAddToServer) {
        List<ChargeQueryTempPayAddE> lstTempPayAdd = new ArrayList<>();
        lstTempPayAdd.add(tempPay);
        doCommit(lstTempPayAdd, isAddToServer);
    }

    /**
     * Validation and any server calls run on the thread pool. Only the final result is sent back
     * to the UI thread.
     */
    public void doCommit(final List<ChargeQueryTempPayAddE> lstTempPayAdd, final boolean isAddToServer) {
        if (isAddToServer) {
            showLoadingMessage();
        }
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                for (ChargeQueryTempPayAddE add : lstTempPayAdd) {
                    // Stops at the first draft that fails validation. Drafts after it are neither
                    // checked nor sent.
                    error = checkInputData(add);
                    if(!TextUtils.isEmpty(error))
                    {
                        break;
                    }
                    if (isAddToServer) {
                        BaseRequestBean requestBean = bllOn.AddTempPay(add);
                        // This synchronous call is why the loop runs off the UI thread. Each
                        // created draft gets its returned unpaid rows in lstTempUnpay.
                        BaseResponseData serverData = mHttpTask.doSyncRequest(requestBean);
                        List<ChargeQueryUnpayE> lstChargeQueryUnpay = null;
                        if (serverData != null) {
                            if (serverData.isSuccess()) {
                                List recordList = serverData.Record;
                                if(recordList != null && !recordList.isEmpty())
                                {
                                    lstChargeQueryUnpay = JSON.parseArray(recordList.toString(), ChargeQueryUnpayE.class);
                                }
                            } else {
                                error = serverData.NWErrMsg;
                            }
                        }
                        // A draft counts as created only if the reply holds at least one record. A
                        // missing reply, a success with no records, or a server error all end the
                        // loop. The first two have no message of their own, so the generic one is
                        // used. Drafts created before the failure keep their lstTempUnpay.
                        if (lstChargeQueryUnpay != null) {
                            add.lstTempUnpay = lstChargeQueryUnpay;
                        } else {
                            if (TextUtils.isEmpty(error)) {
                                error = "生成临时缴款项为空";
                            }
                            break;
                        }
                    }
                }
                final String finalError = error;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog closes 300 ms later, whether or not the commit
                        // succeeded.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                            }
                        }, 300);
                        // With isAddToServer false this only validates. On success the listener
                        // gets the same list, with lstTempUnpay filled for drafts that were sent.
                        if (TextUtils.isEmpty(finalError)) {
                            if (listener != null) {
                                listener.OnAddTempPayToServer(lstTempPayAdd);
                            }
                        } else {
                            toastShow(finalError, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /**
     * Deletes all given unpaid rows in one synchronous request. It joins their ChargeDetailIDList
     * values with commas, so "11" and "12,13" become "11,12,13". It returns null for an empty or
     * null list, for success, and for logout or response codes 4000 and 710. It returns "操作失败"
     * when no reply arrives, and otherwise the server's error message.
     */
    public static String deleteFromServer(List<ChargeQueryUnpayE> lstTempUnpay, B_Charge bllOn, HttpTask mHttpTask) {
        String error = null;
        if (lstTempUnpay != null && !lstTempUnpay.isEmpty()) {
            String deleteDetailIDList = "";
            for (ChargeQueryUnpayE item : lstTempUnpay) {
                deleteDetailIDList += ((deleteDetailIDList.isEmpty() ? "" : ",") + item.ChargeDetailIDList);
            }

            BaseRequestBean baseRequestBean = new BaseRequestBean();
            baseRequestBean.t = bllOn;
            baseRequestBean.Data = bllOn.deleteTempChargeUnpay(deleteDetailIDList);

            BaseResponseData serverData = mHttpTask.doSyncRequest(baseRequestBean);
            if (serverData == null) {
                error = "操作失败";
            } else {
                if (serverData.isSuccess()) {
                    // 删除成功，无需提示
                } else if (serverData.isLogout() || "4000".equals(serverData.NWRespCode) || "710".equals(serverData.NWRespCode)) {
                    // 登录失效，不返回错误信息
                } else {
                    error = serverData.NWErrMsg;
                }
            }
        }
        return error;
    }

    /**
     * Same deletion using this fragment's bllOn and mHttpTask. It blocks like the static version,
     * so callers must not wait on the UI thread.
     */
    public String deleteFromServer(List<ChargeQueryUnpayE> lstTempUnpay) {
        return deleteFromServer(lstTempUnpay, bllOn, mHttpTask);
    }

}
