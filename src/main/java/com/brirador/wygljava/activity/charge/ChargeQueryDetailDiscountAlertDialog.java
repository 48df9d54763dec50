/*
 * Bottom-anchored, full-width dialog that sets or clears a discount on a group of selected unpaid
 * bills. show(list, listener) stores the bills, shows the window, inflates the layout, then runs
 * initView, initData and initListener in that order; initData needs the views, and initListener
 * needs the type adapter that initData creates. initData picks a working setting, fetches discount
 * items over HTTP and loads a top limit through ParamDicTask on the same HttpTask. The confirm
 * button checks the input and writes it into that setting; caleDiscount then writes a
 * DiscountSetting onto each bill using one of four strategies, dismisses, and calls
 * OnActionListener.onSubmit.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeTempChargeIDAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountItemE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountSettingE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the traditional theme; each call to show(list, listener) builds a new content view, so
 * views and adapters are rebuilt every time.
 */
public class ChargeQueryDetailDiscountAlertDialog extends AlertDialog {
    private Activity activity;
    private LayoutInflater inflater;
    private OnActionListener listener;

    /**
     * The caller's own list; caleDiscount writes DiscountSetting straight onto these elements, so
     * the caller sees the result in the same objects.
     */
    private List<ChargeQueryUnpayE> lstChargeUnpay;
    /**
     * Working setting that the confirm button edits; when it came from a bill it is a clone, so
     * edits reach the bills only through caleDiscount.
     */
    private ChargeDiscountSettingE setting;
    /**
     * Stays 0 until the parameter request answers; every check tests it with > 0 first, so 0 means
     * no limit is applied.
     */
    private double discountTopLimit;

    private View viewBackground;
    private ImageView imvClose;
    private TextView txvTitle;
    private RecyclerView gvDiscountItem;
    private RecyclerView gvDiscountType;
    private TextView txvDiscountTypeName;
    private RelativeLayout rllDiscountTypeAmount;
    private NumberRuleEditText edtAmount;
    private LinearLayout lnlDiscountTypeRate;
    private NumberRuleEditText edtRate;
    private TextView txvRateMinus;
    private TextView txvRateAdd;
    private LinearLayout lnlAverage;
    private CheckBox cbAverage;
    private Button btnCancel;
    private Button btnConfirm;

    private ChargeDiscountItemAdapter adpDiscountItem;
    private ChargeDiscountItemAdapter adpDiscountType;

    /**
     * Shared by the discount-item request and the ParamDicTask in getDiscountTopLimit, which is
     * why setDiscountItem has to create it first.
     */
    private HttpTask mHttpTask;
    private B_Charge bllOn;

    /**
     * One Toast is reused, so a new message replaces the text on screen instead of queuing another
     * toast.
     */
    private Toast toast;

    public ChargeQueryDetailDiscountAlertDialog(Activity activity) {
        super(activity, AlertDialog.THEME_TRADITIONAL);

        this.activity = activity;

        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void show() {
        super.show();

        // Window settings are applied after super.show(); the width is set to the display width in
        // pixels so the dialog spans the screen at the bottom.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.PopupMenuAnimBottomInBottomOut);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's edit fields open the soft keyboard;
        // ADJUST_RESIZE shrinks the window for it, and STATE_HIDDEN keeps it closed when the
        // dialog opens.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        p.width = d.getWidth();

        dialogWindow.setAttributes(p);
    }

    /**
     * A null or empty list only shows a toast and the dialog stays hidden, so initData can always
     * read element 0.
     */
    public void show(List<ChargeQueryUnpayE> lstChargeUnpay, OnActionListener listener) {
        if (lstChargeUnpay == null || lstChargeUnpay.isEmpty()) {
            toastShow("请先勾选需要减免的费用");
            return;
        }

        this.lstChargeUnpay = lstChargeUnpay;
        this.listener = listener;

        show();

        // The content is inflated and set after the window is showing, and the three init steps
        // follow in the order they depend on each other.
        View v = inflater.inflate(R.layout.basic_dialog_charge_query_detail_discount, null);
        setContentView(v);

        initView(v);
        initData();
        initListener();
    }

    private void initView(View v) {
        viewBackground = v.findViewById(R.id.viewBackground);
        imvClose = (ImageView) v.findViewById(R.id.imvClose);
        txvTitle = (TextView) v.findViewById(R.id.txvTitle);
        gvDiscountItem = (RecyclerView) v.findViewById(R.id.gvDiscountItem);
        gvDiscountType = (RecyclerView) v.findViewById(R.id.gvDiscountType);
        txvDiscountTypeName = (TextView) v.findViewById(R.id.txvDiscountTypeName);
        rllDiscountTypeAmount = (RelativeLayout) v.findViewById(R.id.rllDiscountTypeAmount);
        edtAmount = (NumberRuleEditText) v.findViewById(R.id.edtAmount);
        lnlDiscountTypeRate = (LinearLayout) v.findViewById(R.id.lnlDiscountTypeRate);
        edtRate = (NumberRuleEditText) v.findViewById(R.id.edtRate);
        txvRateMinus = (TextView) v.findViewById(R.id.txvRateMinus);
        txvRateAdd = (TextView) v.findViewById(R.id.txvRateAdd);
        lnlAverage = (LinearLayout) v.findViewById(R.id.lnlAverage);
        cbAverage = (CheckBox) v.findViewById(R.id.cbAverage);
        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        btnConfirm = (Button) v.findViewById(R.id.btnConfirm);

        // One spacing decoration (2.5dp and 5dp) is shared by both three-column grids.
        ChargeTempChargeIDAdapter.SpaceItemDecoration decoration = new ChargeTempChargeIDAdapter.SpaceItemDecoration(
                Utils.dp2px(activity, 2.5f),
                Utils.dp2px(activity, 5f));

        gvDiscountItem.setLayoutManager(new GridLayoutManager(activity, 3));
        gvDiscountItem.addItemDecoration(decoration);

        gvDiscountType.setLayoutManager(new GridLayoutManager(activity, 3));
        gvDiscountType.addItemDecoration(decoration);

        // Amount field gets 4 and 2 for its integer and fraction settings, and the rate field gets
        // 3 and 0, matching the rate being shown rounded to whole numbers elsewhere.
        edtAmount.setIntegerNum(4);
        edtAmount.setFloatNum(2);
        edtAmount.setIsShowToast(false);

        edtRate.setIntegerNum(3);
        edtRate.setFloatNum(0);
        edtRate.setIsShowToast(false);

        // The button label depends only on the static getDiscountMode() returning 3.
        btnConfirm.setText(ChargeDiscountSettingE.getDiscountMode() == 3 ? "发起流程" : "确定");
    }

    private void initData() {
        setting = null;
        // Every bill's setting is compared with the first one; both null also counts as equal. For
        // example, [A, A2] with A.equals(A2) clones A, while [A, null] falls through to a fresh
        // setting.
        ChargeDiscountSettingE preSetting = lstChargeUnpay.get(0).DiscountSetting;

        boolean isSame = true;
        for (ChargeQueryUnpayE pojo : lstChargeUnpay) {
            if ((pojo.DiscountSetting != null && preSetting != null && pojo.DiscountSetting.equals(preSetting))//两个都不为null
                    || (pojo.DiscountSetting == null && preSetting == null)) {//两个都为null
                continue;
            }

            isSame = false;
            break;
        }

        // When every bill has an equal setting, setting is a copy of the first bill's setting.
        // Fields written by the confirm button therefore reach the bills only through caleDiscount.
        if (isSame && preSetting != null) {
            setting = preSetting.clone();
        }

        if (setting == null) {
            setting = new ChargeDiscountSettingE();

            // A fresh setting starts as type 1, which is the ID of the by-amount entry in the type
            // grid.
            setting.DiscountType = 1;
        }

        // Must run before getDiscountTopLimit, because this is where mHttpTask is created.
        setDiscountItem();

        getDiscountTopLimit();

        List<ChargeDiscountItemE> lstChargeDiscountType = new ArrayList<ChargeDiscountItemE>();
        lstChargeDiscountType.add(new ChargeDiscountItemE(1L, "按金额"));
        lstChargeDiscountType.add(new ChargeDiscountItemE(2L, "按比例"));
        // Entry IDs 1 and 2 are the same codes that the confirm button and caleDiscount test
        // through DiscountType, and the saved type is preselected.
        adpDiscountType = new ChargeDiscountItemAdapter(activity, lstChargeDiscountType, setting.DiscountType);
        gvDiscountType.setAdapter(adpDiscountType);

        // setDiscountType also sets the average checkbox for the type, and the line at the end
        // then sets it back to the saved IsAverage, so the saved value wins.
        setDiscountType(setting.DiscountType);

        // Only positive saved values are filled in: the amount with 2 decimals and the rate with
        // none.
        if (setting.DiscountAmount > 0) {
            edtAmount.setText(Utils.getRound(setting.DiscountAmount, 2));
        }

        if (setting.DiscountRate > 0) {
            edtRate.setText(Utils.getRound(setting.DiscountRate, 0));
        }

        cbAverage.setChecked(setting.IsAverage == 1);
    }

    private void initListener() {
        viewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adpDiscountType.setOnItemClickListener(new ChargeDiscountItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(long selectedItemID) {
                setDiscountType(selectedItemID);
            }
        });

        txvRateMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field counts as 0; the value drops by 10 and stops at 0 (25 → 15, 5 →
                // 0), and the cursor moves to the end.
                String txtRate = edtRate.getText().toString().trim();
                double rate = TextUtils.isEmpty(txtRate) ? 0 : Double.valueOf(txtRate);

                rate -= 10;

                edtRate.setText(Utils.getRound(rate > 0 ? rate : 0, 0));
                edtRate.setSelection(edtRate.getText().toString().length());
            }
        });

        txvRateAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rises by 10 and stops at 100 (95 → 100); an empty field starts from 0.
                String txt_Rate = edtRate.getText().toString().trim();
                double rate = TextUtils.isEmpty(txt_Rate) ? 0 : Double.valueOf(txt_Rate);

                rate += 10;

                edtRate.setText(Utils.getRound(rate < 100 ? rate : 100, 0));
                edtRate.setSelection(edtRate.getText().toString().length());
            }
        });

        // Tapping anywhere on the row flips the checkbox.
        lnlAverage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbAverage.setChecked(!cbAverage.isChecked());
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not just close the dialog: after the user confirms,
                // caleDiscount(null) clears every bill's discount, then dismisses and notifies the
                // listener.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("提醒");
                alertDialog.setMessage("确定撤销减免？");
                alertDialog.setNegativeButton("取消", null);
                alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        caleDiscount(null);
                    }
                });

                alertDialog.show();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are written into setting as they are read; when a check fails the dialog
                // stays open and the bills keep their old settings.
                setting.DiscountItemID = adpDiscountItem.getSelected();
                // An ID of 0 or less means no discount item is selected, for example when the item
                // list came back empty.
                if (setting.DiscountItemID <= 0) {
                    toastShow("无减免类型");
                    return;
                }

                setting.DiscountType = adpDiscountType.getSelected();

                if (setting.DiscountType == 2) {
                    String txtRate = edtRate.getText().toString().trim();

                    setting.DiscountAmount = 0;
                    setting.DiscountRate = TextUtils.isEmpty(txtRate) ? 100 : Double.valueOf(txtRate);

                    // The rate is turned into money for the limit check: total 250.00 at 30 gives
                    // 75.00, and that is compared with discountTopLimit only when a limit is set.
                    Double discountAmount = Double.valueOf(Utils.getRound(getTotalAmount() * setting.DiscountRate / 100, 2));

                    if (TextUtils.isEmpty(txtRate)) {
                        toastShow("请输入减免比例");
                        return;
                    }
                    // Accepted rates are above 0 and at most 100.
                    if (setting.DiscountRate <= 0 || setting.DiscountRate > 100) {
                        toastShow("无效的减免比例");
                        return;
                    }
                    if (discountTopLimit > 0 && discountAmount > discountTopLimit) {
                        toastShow("减免金额不可超过减免上限");
                        return;
                    }
                } else {
                    // The amount must be non-empty, above 0, no more than the bill total, and no
                    // more than the limit when one is set; with total 120 and limit 100, entering
                    // 110 passes the total check but fails the limit check.
                    String txtAmount = edtAmount.getText().toString().trim();

                    setting.DiscountAmount = TextUtils.isEmpty(txtAmount) ? 0 : Double.valueOf(txtAmount);
                    setting.DiscountRate = 0;

                    if (TextUtils.isEmpty(txtAmount)) {
                        toastShow("请输入减免金额");
                        return;
                    }
                    if (setting.DiscountAmount <= 0) {
                        toastShow("无效的减免金额");
                        return;
                    }
                    if (setting.DiscountAmount > getTotalAmount()) {
                        toastShow("减免金额不可超过总价");
                        return;
                    }
                    if (discountTopLimit > 0 && setting.DiscountAmount > discountTopLimit) {
                        toastShow("减免金额不可超过减免上限");
                        return;
                    }
                }

                // The checkbox state is saved as 1 or 0, which is what caleDiscount checks to pick
                // an averaging strategy.
                setting.IsAverage = cbAverage.isChecked() ? 1 : 0;

                caleDiscount(setting);
            }
        });
    }

    private void setDiscountItem() {
        // Starts with an empty list so adpDiscountItem exists at once for the confirm button; a
        // successful response refills the same list and builds a new adapter.
        final List<ChargeDiscountItemE> lstChargeDiscountItem = new ArrayList<ChargeDiscountItemE>();

        setDiscountItemAdapter(lstChargeDiscountItem);

        bllOn = new B_Charge();

        mHttpTask = new HttpTask(activity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpSuccess(BaseResponseData response, String requestApp) {
                // A null or empty Record leaves the empty list as it is; a failure only shows the
                // server's NWErrMsg.
                if (response.Record == null || response.Record.isEmpty()) {
                    return;
                }

                List<ChargeDiscountItemE> lstResult = JSON.parseArray(response.Record.toString(), ChargeDiscountItemE.class);

                lstChargeDiscountItem.clear();
                lstChargeDiscountItem.addAll(lstResult);

                setDiscountItemAdapter(lstChargeDiscountItem);
            }

            @Override
            public void onHttpFailure(BaseResponseData response, String requestApp) {
                if (response != null) {
                    toastShow(response.NWErrMsg);
                }
            }

            @Override
            public void onHttpFinish() {
            }
        });

        BaseRequestBean requestData = new BaseRequestBean();
        requestData.t = bllOn;
        requestData.Data = bllOn.getDiscountType(LocalStoreSingleton.getInstance().getUserId());

        // Requests are cancelled on the new task before this one is sent.
        mHttpTask.cancelAllRequests();
        mHttpTask.doRequest(requestData);
    }

    private void getDiscountTopLimit() {
        ParamDicTask task = new ParamDicTask(activity, mHttpTask);
        // Reads the parameter list for the fixed key; the entry with ParamValueID 4 becomes the
        // limit, rounded to 2 decimals. If several entries match, the last one wins, and if none
        // match the limit stays 0.
        task.getParamList("30350100", new ParamDicTask.OnReceiveDataListener() {
            @Override
            public void onReceive(List<ParamDicE> result) {
                for (ParamDicE paramDicE : result) {
                    if (paramDicE.ParamValueID == 4) {
                        discountTopLimit = Double.valueOf(Utils.getRound(Double.valueOf(paramDicE.ParamValue), 2));
                    }
                }
            }
        });
    }

    /**
     * If no item is selected yet and the list has entries, the first entry's DiscountTypeID is
     * preselected; the grid gets a new adapter on every call.
     */
    private void setDiscountItemAdapter(List<ChargeDiscountItemE> lstChargeDiscountItem) {
        if (setting.DiscountItemID <= 0 && !lstChargeDiscountItem.isEmpty()) {
            setting.DiscountItemID = lstChargeDiscountItem.get(0).DiscountTypeID;
        }

        adpDiscountItem = new ChargeDiscountItemAdapter(activity, lstChargeDiscountItem, setting.DiscountItemID);
        gvDiscountItem.setAdapter(adpDiscountItem);
    }

    /**
     * Type 2 shows the rate row and checks the average box; any other value shows the amount row
     * and unchecks it. Clicks in the type grid call this too, so switching type resets the
     * checkbox.
     */
    private void setDiscountType(long selectedDiscountTypeItemID) {
        if (selectedDiscountTypeItemID == 2) {//按比例
            txvDiscountTypeName.setText("减免比例");
            rllDiscountTypeAmount.setVisibility(View.GONE);
            lnlDiscountTypeRate.setVisibility(View.VISIBLE);

            edtRate.requestFocus();

            cbAverage.setChecked(true);
        } else {//按金额
            txvDiscountTypeName.setText("减免金额");
            lnlDiscountTypeRate.setVisibility(View.GONE);
            rllDiscountTypeAmount.setVisibility(View.VISIBLE);

            edtAmount.requestFocus();

            cbAverage.setChecked(false);
        }
    }

    private void toastShow(String msg) {
        if (toast == null) {
            toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * null clears every bill. Type 2 uses caleRateAvg when IsAverage is 1 and caleRate otherwise;
     * other types use caleAmountAvg or caleAmount. Only caleAmountAvg can fail, and then the
     * method returns before dismiss and the listener call, so the dialog stays open.
     */
    private void caleDiscount(ChargeDiscountSettingE discountSetting) {
        if (discountSetting == null) {//清空
            for (ChargeQueryUnpayE pojo : lstChargeUnpay) {
                pojo.DiscountSetting = null;
            }
        } else if (discountSetting.DiscountType == 2) {//按比例
            if (discountSetting.IsAverage == 1) {//平均
                caleRateAvg(discountSetting);
            } else {//非平均
                caleRate(discountSetting);
            }
        } else {//按金额
            if (discountSetting.IsAverage == 1) {//平均
                if (!caleAmountAvg(discountSetting)) {
                    return;
                }
            } else {//非平均
                caleAmount(discountSetting);
            }
        }

        dismiss();

        if (listener != null) {
            listener.onSubmit(this);
        }
    }

    private void caleAmount(ChargeDiscountSettingE discountSetting) {
        // finalAmount is used as the amount still left to hand out, and discountDesc uses it up
        // bill by bill.
        discountSetting.finalAmount = discountSetting.DiscountAmount;
        discountDesc(discountSetting);
    }

    private boolean caleAmountAvg(ChargeDiscountSettingE discountSetting) {
        // Splits the amount evenly across all bills. Any bill smaller than its share stops the
        // whole split, and nothing is written.
        double discountAvgAmount = discountSetting.DiscountAmount / lstChargeUnpay.size();

        for (ChargeQueryUnpayE chargeQueryUnpayE : lstChargeUnpay) {
            if (chargeQueryUnpayE.BillAmount < discountAvgAmount) {
                toastShow("无法分摊处理，建议不使用平均分摊！\n原因：分摊后的平均减免金额大于某条费用金额");
                return false;
            }
        }

        String tmp = discountAvgAmount + "";
        // Counts the digits after the point in the double's string form: 100 / 4 gives "25.0" with
        // 1 digit and is accepted; 100 / 3 gives 33.333… and is rejected.
        if (tmp.length() - tmp.indexOf(".") - 1 > 2) {
            toastShow("无法分摊处理，建议不使用平均分摊！\n原因：减免金额平均分摊后小数位数过多，会造成误差");
            return false;
        }

        for (int i = lstChargeUnpay.size() - 1; i >= 0; i--) {
            ChargeQueryUnpayE chargeQueryUnpayE = lstChargeUnpay.get(i);

            // Each bill gets its own clone, with the even share as its finalAmount.
            chargeQueryUnpayE.DiscountSetting = discountSetting.clone();
            chargeQueryUnpayE.DiscountSetting.finalAmount = discountAvgAmount;
        }

        return true;
    }

    private void caleRate(ChargeDiscountSettingE discountSetting) {
        // The money amount comes from the total of all bills, rounded to 2 decimals, and is then
        // spread in list order by discountDesc.
        discountSetting.finalAmount = Double.valueOf(Utils.getRound(getTotalAmount() * discountSetting.DiscountRate / 100, 2));
        discountDesc(discountSetting);
    }

    private void caleRateAvg(ChargeDiscountSettingE discountSetting) {
        // Each bill's discount comes from its own BillAmount: bills of 80 and 45.5 at 10 give 8.00
        // and 4.55. Because each bill is rounded on its own, the sum can differ from caleRate's
        // figure for the total.
        for (int i = 0; i < lstChargeUnpay.size(); i++) {
            ChargeQueryUnpayE chargeQueryUnpayE = lstChargeUnpay.get(i);

            chargeQueryUnpayE.DiscountSetting = discountSetting.clone();
            chargeQueryUnpayE.DiscountSetting.finalAmount = Double.valueOf(Utils.getRound(chargeQueryUnpayE.BillAmount * chargeQueryUnpayE.DiscountSetting.DiscountRate / 100, 2));
        }
    }

    private void discountDesc(ChargeDiscountSettingE discountSetting) {
        // Goes through the bills in list order; each bill takes the smaller of what is left and
        // its BillAmount. With 100 to hand out and bills of 60, 30 and 50, they get 60, 30 and 10,
        // and anything after that gets 0.
        for (int i = 0; i < lstChargeUnpay.size(); i++) {
            ChargeQueryUnpayE chargeQueryUnpayE = lstChargeUnpay.get(i);

            if (discountSetting.finalAmount > 0) {
                // The clone copies the amount still left at this point, and the next lines
                // overwrite it with this bill's share.
                chargeQueryUnpayE.DiscountSetting = discountSetting.clone();

                if (chargeQueryUnpayE.BillAmount >= discountSetting.finalAmount) {
                    chargeQueryUnpayE.DiscountSetting.finalAmount = discountSetting.finalAmount;
                    discountSetting.finalAmount = 0;
                } else {
                    chargeQueryUnpayE.DiscountSetting.finalAmount = chargeQueryUnpayE.BillAmount;

                    // java  解决小数运算误差的方法：
                    // 用户可以使用新的类 BigDecimal。
                    // BigDecimal 类支持不可变的、任意精度的有符号十进制数。
                    // 可以为 BigDecimal 构造方法提供 double 值或者 String 对象

                    discountSetting.finalAmount = (new BigDecimal(discountSetting.finalAmount + ""))
                            .subtract(new BigDecimal(chargeQueryUnpayE.DiscountSetting.finalAmount + ""))
                            .doubleValue();
                }
            } else {
                // Once nothing is left, the remaining bills still get a setting, but with a
                // finalAmount of 0.
                chargeQueryUnpayE.DiscountSetting = discountSetting.clone();
                chargeQueryUnpayE.DiscountSetting.finalAmount = 0;
            }
        }
    }

    private double getTotalAmount() {
        // Total over all selected bills, taken from ChargePayUtils.getPayAmount with false.
        return ChargePayUtils.getPayAmount(lstChargeUnpay, false);
    }

    public interface OnActionListener {
        /**
         * Receives this dialog after it has been dismissed.
         */
        void onSubmit(Dialog dialog);
    }

    /**
     * Single-choice grid used for both discount items and discount types; the choice is kept as an
     * ID, not a position, so rebuilding the list keeps it.
     */
    public static class ChargeDiscountItemAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        private Context context;
        private List<ChargeDiscountItemE> list;
        private long selectedChargeDiscountItemID;

        private OnItemClickListener listener;

        public interface OnItemClickListener {
            public void onItemClick(long selectedItemID);
        }

        public ChargeDiscountItemAdapter(Context context, List<ChargeDiscountItemE> lstChargeID, long selectedItemID) {
            this.inflater = LayoutInflater.from(context);

            this.context = context;
            this.list = lstChargeID;
            this.selectedChargeDiscountItemID = selectedItemID;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.basic_grid_item_charge_temp_charge_id, parent, false);

            ViewHolder vh = new ViewHolder(view);

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder oholder, final int position) {
            final ViewHolder holder = (ViewHolder) oholder;

            ChargeDiscountItemE chargeDiscountItemE = list.get(position);

            if (getIsSelected(chargeDiscountItemE)) {
                showSelectedView(holder, chargeDiscountItemE.DiscountTypeName);
            } else {
                showUnSelectedView(holder, chargeDiscountItemE.DiscountTypeName);
            }

            // The click reads the item at the bound position, and notifyDataSetChanged then
            // rebinds every cell so the highlight moves before the listener is called.
            holder.cdvBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedChargeDiscountItemID = list.get(position).DiscountTypeID;
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onItemClick(selectedChargeDiscountItemID);
                    }
                }
            });
        }

        private void showUnSelectedView(ViewHolder holder, String itemName) {
            holder.cdvBackground.setBackgroundResource(R.drawable.basic_text_corner_boder_666);
            holder.txvName.setTextColor(Color.parseColor("#333333"));
            holder.txvName.setText(itemName);
        }

        private void showSelectedView(ViewHolder holder, String itemName) {
            holder.cdvBackground.setBackgroundResource(R.drawable.tab_bg_with_main_color);
            holder.txvName.setTextColor(context.getResources().getColor(R.color.MainColor));
            holder.txvName.setText(itemName);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        private boolean getIsSelected(ChargeDiscountItemE pojo) {
            // A null item is never selected; if several items share an ID, all of them are
            // highlighted.
            return pojo != null && pojo.DiscountTypeID == selectedChargeDiscountItemID;
        }

        /**
         * Returns whatever ID was last chosen or passed in, even if no item in the list has it,
         * such as 0 when the list is empty.
         */
        public long getSelected() {
            return selectedChargeDiscountItemID;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public CardView cdvBackground;
            public TextView txvName;

            public ViewHolder(View view) {
                super(view);

                cdvBackground = (CardView) view.findViewById(R.id.cdvBackground);
                txvName = (TextView) view.findViewById(R.id.txvName);
            }
        }
    }
}
