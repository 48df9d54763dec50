/*
 * Runs the payment side of collecting unpaid charges from an Android activity. It picks a
 * receiving bank and a pay type, turns the selected charges into one order payload, submits it
 * through HttpTask and sends the flow to a QR display, a code scanner, a cash screen or a
 * third-party pay helper. Server replies come back through onHttpSuccess, keyed by app code, and
 * child screens report through onActivityResult, so the host activity must forward both. The
 * shared payOrder field carries the current order between steps, and cancel, refund, bill, print
 * and status queries reuse it.
 */
package com.brirador.wygljava.agent.util.Pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargePayBillPrintAlertDialog;
import com.brirador.wygljava.activity.charge.ChargePayBillShowAlertDialog;
import com.brirador.wygljava.activity.charge.ChargePayBillTypeAlertDialog;
import com.brirador.wygljava.activity.charge.ChargePayCashActivity;
import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.activity.charge.ChargePayOrderShowAlertDialog;
import com.brirador.wygljava.activity.charge.ChargePayQrCodeActivity;
import com.brirador.wygljava.activity.charge.ChargePayTypePopWindow;
import com.brirador.wygljava.activity.charge.ChargeUnPayDetailActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge_Sql;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountSettingE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeDiscountSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeGetRuleE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayBankE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayConfigE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitResultE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSyncE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Printer.PrinterUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.charge.ChargeDepositAddFragment;
import com.brirador.wygljava.fragment.charge.ChargePreAddFragment;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;
import com.brirador.wygljava.views.basic_views.PasswordAuthDialog;
import com.xkw.saoma.MipcaActivityCapture;

import info.qualetro.simplehud.SimpleHUD;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one activity. Create it in the activity, call setOnResultListener before
 * paying so the third-party callbacks are attached, and forward activity results and HTTP
 * successes to it.
 */
public class ChargePayUtils {

    private Activity activity;
    /**
     * Asynchronous doRequest results reach onHttpSuccess through the host; doSyncRequest is only
     * called from background threads in this class.
     */
    private HttpTask httpTask;

    /**
     * bllOn builds request payloads. bllOff stores order records locally with a status code: 1
     * after a third-party payment and 3 after a third-party refund.
     */
    private B_ChargePay bllOn;
    private B_Charge_Sql bllOff;

    /**
     * The order currently being paid, cancelled, refunded or queried. setOrderRequestData,
     * setOrderOperateData and queryOrderStatus rebuild it, and the HTTP and third-party callbacks
     * read it, so starting a new action replaces the previous action's data.
     */
    private ChargePayOrderSubmitE payOrder;
    private OnResultListener listener;

    /**
     * lstPayType is loaded once in the constructor. currentPayType is the entry whose ID equals
     * the stored pay type ID, stays null if none matches, and is replaced on every selection.
     */
    private List<ChargePayTypeE> lstPayType;
    private ChargePayTypeE currentPayType;

    /**
     * The charges passed to the latest pay call; the first element supplies the order header
     * fields.
     */
    private List<ChargeQueryUnpayE> lstCharge;
    /**
     * Kept so the 5110 response branch can close the bill dialogs once a bill has been issued.
     */
    private ChargePayBillTypeAlertDialog billTypeAlertDialog;

    private ThirdPayUtils thirdPayUtils;
    /**
     * Refund reason typed in the reason dialog. It is sent with every offline refund request until
     * it is overwritten.
     */
    private String RefundReason;

    /**
     * Bank chosen in selectPayBank and copied into the order payload; it keeps its previous value
     * when bank selection is skipped.
     */
    private String PayBankID;

    /**
     * When true, setPayType refuses to create an order if the first charge already has an order
     * number and its stored amount differs from the recomputed total.
     */
    private boolean isCheckOrderAmount;

    /**
     * Request codes for the child activities started here, matched in onActivityResult: 10 for the
     * QR display screen, 11 for the code scanner, 9 for the cash screen and 12 for the order
     * detail screen.
     */
    private final int PAY_BY_CASH = 9;
    private final int PAY_BY_SCAN = 10;
    private final int PAY_BY_QR = 11;
    private final int PAY_SUCCESS = 12;

    /**
     * One Toast is reused, so a new message replaces the text on screen instead of queuing another
     * toast.
     */
    private Toast toast;

    /**
     * Loads the pay type list and gets the third-party helper right away, so pay type lookups and
     * third-party calls need no further setup.
     */
    public ChargePayUtils(Activity activity, HttpTask httpTask) {
        this.activity = activity;
        this.httpTask = httpTask;

        this.bllOn = new B_ChargePay();
        this.bllOff = B_Charge_Sql.getInstance(activity);

        this.initPayType();
        this.thirdInit();
    }

    public void pay(View v, List<ChargeQueryUnpayE> lstCharge) {
        this.pay(v, lstCharge, false);
    }

    /**
     * Main entry for paying a set of charges; it stores the list and the check flag for the later
     * steps. With app setting 64 at 0 it goes straight to choosing a pay type; otherwise the bank
     * list is fetched first and the pay type choice follows once a bank is picked.
     */
    public void pay(View v, List<ChargeQueryUnpayE> lstCharge, boolean isCheckOrderAmount) {
        this.lstCharge = lstCharge;
        this.isCheckOrderAmount = isCheckOrderAmount;

        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(64) == 0) {
            this.selectPayType(v);
        } else {
            // 先选择收款银行，再选择支付方式
            this.selectPayBank(v);
        }
    }

    /**
     * Other entry point, which only opens the unpaid-detail screen with request code 7. That code
     * is not one of those handled in onActivityResult, which still passes it on to the third-party
     * helper.
     */
    public void pay(List<ChargeQueryUnpayE> lstCharge) {
        this.lstCharge = lstCharge;

        Intent intent = new Intent(activity, ChargeUnPayDetailActivity.class);
        intent.putExtra("lstCharge", (Serializable) lstCharge);
        activity.startActivityForResult(intent, 7);
    }

    /**
     * With exactly one pay type the choice is made without showing the popup; otherwise the popup
     * is anchored to v.
     */
    public void selectPayType(View v) {
        if (lstPayType.size() == 1) {
            this.setPayType(0);
        } else {
            this.showPayPopWindow(v);
        }
    }

    /**
     * Only the first order's number is cancelled; a null or empty list does nothing.
     */
    public void cancelOrder(List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty()) return;

        this.cancelOrder(lstOrder.get(0).OrderNo);
    }

    /**
     * Shows the loading HUD and sends the cancel request asynchronously.
     */
    public void cancelOrder(String orderNo) {
        this.runRunnableDoOrderCancel(orderNo);
    }

    /**
     * For company ID 197 the plain confirmation is shown. Otherwise the pay config is fetched. If
     * it loads, the user must enter its CancelPassword, and a match submits the refund with no
     * further confirmation. If it fails, the plain confirmation is used instead.
     */
    public void refundsOrder(final List<ChargePayOrderDetailE> lstOrder) {
        if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()))
            this.refundsOrderConfirm(lstOrder, 0);
        else {
            ThirdPayUtils.getPayConfig(activity, false, new ThirdPayUtils.OnGetPayConfigListener() {
                @Override
                public void onSuccess(ChargePayConfigE payConfig) {
                    PasswordAuthDialog.show(activity, null,
                            "请输入撤销密码",
                            "验证", "取消",
                            payConfig.CancelPassword,
                            new PasswordAuthDialog.OnActionListener() {
                                @Override
                                public void onConfirm() {
                                    refundsOrderSubmit(lstOrder, 0);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }

                @Override
                public void onFailed() {
                    refundsOrderConfirm(lstOrder, 0);
                }
            });
        }
    }

    /**
     * Asks before refunding. Unless isPackageChargeEasyYS holds, a yes/no dialog submits on
     * confirm. If it holds, a reason must be typed: an empty trimmed reason only shows a toast and
     * keeps the dialog open, and a non-empty one is stored in RefundReason before submitting.
     */
    private void refundsOrderConfirm(final List<ChargePayOrderDetailE> lstOrder, final int flag) {
        if (!GlobalApplication.getInstance().isPackageChargeEasyYS(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提醒");
            builder.setMessage("确定要撤销交易吗？");
            builder.setNegativeButton("取消", null);

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    refundsOrderSubmit(lstOrder, flag);
                }
            });

            builder.show();
        } else {
            DialogManager.getInstance().showCenterEditDialog(activity,
                    "退款原因",
                    "请输入退款原因...",
                    new OnDialogClickListener() {
                        @Override
                        public void onClick(com.brirador.delegate.dialog.AlertDialog dialog, View view) {
                            EditText view1 = (EditText) dialog.getView(R.id.et_dialog_content);
                            RefundReason = view1.getText().toString().trim();

                            if (TextUtils.isEmpty(RefundReason)) {
                                toastShow("请输入退款原因！");
                            } else {
                                refundsOrderSubmit(lstOrder, flag);
                                dialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Refunds the first order in the list. setOrderOperateData runs first so that payOrder holds
     * this order's number, amount, precinct and pay type when a third-party refund later reports
     * back through onOrderRefundsSuccess.
     */
    private void refundsOrderSubmit(List<ChargePayOrderDetailE> lstOrder, int flag) {
        if (lstOrder == null || lstOrder.isEmpty()) return;

        ChargePayOrderDetailE orderDetail = lstOrder.get(0);

        this.setOrderOperateData(orderDetail);

        String orderPayTime = orderDetail.OrderPayTime;
        // Turns dots and dashes into slashes, so a value shaped yyyy.MM.dd or yyyy-MM-dd becomes
        // yyyy/MM/dd before it is cut to a short date and compared with today.
        orderPayTime = orderPayTime.contains(".") ? orderPayTime.replace(".", "-") : orderPayTime;
        orderPayTime = orderPayTime.replace("-", "/");
        String orderDate = DataUtils.getDateNormalFormatShort(orderPayTime);

        // 如果不是POS机支付
        if (!TextUtils.isEmpty(orderDetail.SourceIncome) && !"pos机".equals(orderDetail.SourceIncome)) {
            this.toastShow("不允许撤销非POS交易!");
        }
        // 当天未日结的交易，或者非saas客户
        else if (!"1".equals(orderDetail.isDayClosing) && orderDate.equals(DataUtils.getNowToFormatShort()) ||
                !HttpTask.getIsSaasServer()) {
            // 第三方支付线上撤销
            if (this.isThirdPay(orderDetail) && orderDetail.PayType != 4) {
                // By Java precedence the condition above reads (not day-closed and paid today) or
                // not a SaaS server. Only then may an online third-party refund run, and pay type
                // 4 still goes offline even on a third-party device.
                this.thirdRefundsOrder(orderDetail);
            } else {
                // 其他支付方式，线下撤销
                String precinctShortName = TextUtils.isEmpty(orderDetail.PrecinctShortName) ?
                        orderDetail.PrecinctName : orderDetail.PrecinctShortName;
                // The short precinct name falls back to the full name when empty, the same rule
                // setOrderOperateData applied to payOrder.
                runRunnableDoOrderRefunds(orderDetail.OrderNo, orderDetail.OrderAmount, precinctShortName, orderDetail.PayType);
            }
        } else {
            // 已日结或非当天的交易，进行线下撤销
            String precinctShortName = TextUtils.isEmpty(orderDetail.PrecinctShortName) ?
                    orderDetail.PrecinctName : orderDetail.PrecinctShortName;
            runRunnableDoOrderRefunds(orderDetail.OrderNo, orderDetail.OrderAmount, precinctShortName, orderDetail.PayType);
        }
    }

    /**
     * Precondition: thirdPayUtils must be a ThirdQingDongPayUtils, otherwise the cast throws
     * ClassCastException.
     */
    public void patchSign(Activity activity, List<ChargePayOrderDetailE> lstOrder) {
        ((ThirdQingDongPayUtils) thirdPayUtils).patchSignature(activity, lstOrder);
    }

    /**
     * Replaces payOrder with one that holds only the order number, so later third-party callbacks
     * refer to this order. The package and company checks are tried in order, and the first match
     * casts thirdPayUtils to its helper; if none match, nothing is queried.
     */
    public void queryOrderStatus(Activity activity, ChargePayOrderDetailE orderDetail) {
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = orderDetail.OrderNo;
        // 易生
        if (Utils.checkPackage(activity, "net.worthtech.worthcasher"))
            ((ThirdYiShengPayUtils) thirdPayUtils).queryYiShengOrderStatus(activity, orderDetail.OrderNo);
            // 农行
        else if (Utils.checkPackage(activity, "com.echase.cashier"))
            ((ThirdNongHangYJLPayUtils) thirdPayUtils).queryNongHangYJLOrderStatus(orderDetail.OrderNo);
            // 通联USDK
        else if (Utils.checkPackage(activity, "com.allinpay.usdk"))
            ((ThirdTongLianUSDKPayUtils) thirdPayUtils).queryTongLianUSDKOrderStatus(activity, orderDetail);
            // 银联
        else if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID()))
            ((ThirdYinLianPayUtils) thirdPayUtils).queryYinLianHDOrderStatus(activity, orderDetail.OrderNo);
    }

    /**
     * Precondition: thirdPayUtils must be a ThirdYiShengPayUtils, otherwise the cast throws
     * ClassCastException.
     */
    public void reprintTicket(Activity activity, List<ChargePayOrderDetailE> lstOrder, boolean isPrintChargeTicket) {
        ((ThirdYiShengPayUtils) thirdPayUtils).reprintTicket(activity, lstOrder, isPrintChargeTicket);
    }

    /**
     * Printing goes to the third-party helper when isThirdPay holds for the first order, and most
     * of those checks depend on installed packages, not on the order. Otherwise the given
     * PrinterUtils prints; if it is null, nothing is printed.
     */
    public void print(PrinterUtils printerUtils, List<ChargePayOrderDetailE> lstOrder, boolean isAutoPrint) {
        if (lstOrder == null || lstOrder.isEmpty()) return;

        if (isThirdPay(lstOrder.get(0)))
            this.thirdPrint(lstOrder);
        else if (printerUtils != null)
            printerUtils.print(activity, isAutoPrint);
    }

    /**
     * Shows the bill type dialog. The bill chosen there is issued for the first order's number and
     * the given charge detail IDs. The dialog is kept in billTypeAlertDialog so the 5110 branch
     * can close it.
     */
    public void issueBill(final List<ChargePayOrderDetailE> lstOrder, final String chargeDetailIDList, int billMode) {
        if (lstOrder == null || lstOrder.isEmpty()) return;

        this.billTypeAlertDialog = new ChargePayBillTypeAlertDialog(activity);
        billTypeAlertDialog.show(lstOrder, new ChargePayBillPrintAlertDialog.OnActionListener() {
            @Override
            public void confirm(ChargePayBillE bill) {
                runRunnableDoPrintBill(lstOrder.get(0).OrderNo, chargeDetailIDList, bill);
            }
        }, billMode);
    }

    public void showBill(List<ChargePayOrderBillE> lstBill, int position) {
        new ChargePayBillShowAlertDialog(activity).show(lstBill, position);
    }

    /**
     * Returns the dialog so the caller can dismiss or update it later.
     */
    public ChargePayOrderShowAlertDialog showOrder(List<ChargeQueryDetailHouseE> lstChargeGroup, String payUrl) {
        ChargePayOrderShowAlertDialog alertDialog = new ChargePayOrderShowAlertDialog(activity, lstChargeGroup, payUrl);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Total with discounts subtracted.
     */
    public static double getPayAmount(List<ChargeQueryUnpayE> lstCharge) {
        return getPayAmount(lstCharge, true);
    }

    /**
     * Sums the charges grouped by ChargeID. Tail rounding is applied per group only when no item
     * has a DiscountSetting, and each finalAmount is subtracted when isDiscount is true. Each
     * group takes Mantissa and ChargeRoundType from its first item. Example: items (ChargeID 1,
     * 0.1), (ChargeID 1, 0.2) and (ChargeID 2, 5.0) give groups 0.3 and 5.0, total 5.3. One
     * discount with finalAmount 1 turns rounding off and gives 4.3.
     */
    public static double getPayAmount(List<ChargeQueryUnpayE> lstCharge, boolean isDiscount) {
        Map<Long, ChargeQueryUnpayE> map = new HashMap<Long, ChargeQueryUnpayE>();
        BigDecimal payAmount = new BigDecimal("0");
        for (ChargeQueryUnpayE item : lstCharge) {
            ChargeQueryUnpayE itemGroup;
            if (map.containsKey(item.ChargeID))
                itemGroup = map.get(item.ChargeID);
            else {
                itemGroup = new ChargeQueryUnpayE();
                itemGroup.BillAmount = 0;
                itemGroup.ChargeID = item.ChargeID;
                itemGroup.Mantissa = item.Mantissa;
                itemGroup.ChargeRoundType = item.ChargeRoundType;
                map.put(item.ChargeID, itemGroup);
            }

            // Adding BigDecimals built from the decimal strings keeps 0.1 plus 0.2 at 0.3 instead
            // of the double result 0.30000000000000004.
            itemGroup.BillAmount = new BigDecimal(itemGroup.BillAmount + "")
                    .add(new BigDecimal(item.BillAmount + "")).doubleValue();
        }

        for (Map.Entry<Long, ChargeQueryUnpayE> entry : map.entrySet()) {
            ChargeQueryUnpayE item = entry.getValue();
            String billAmount;

            // 如果需要进行四舍五入
            if (getIsNotRound(lstCharge) == 0) {
                // Rounding is done per group but decided over the whole list: a single discounted
                // item turns it off for every group.
                billAmount = doChargeRound(item.BillAmount, item.Mantissa, item.ChargeRoundType);
            } else
                billAmount = item.BillAmount + "";

            payAmount = payAmount.add(new BigDecimal(billAmount));
        }

        // 如果使用折扣，减去折扣金额
        if (isDiscount) {
            for (ChargeQueryUnpayE itemUnpay : lstCharge) {
                if (itemUnpay.DiscountSetting == null) continue;

                payAmount = payAmount.subtract(new BigDecimal(itemUnpay.DiscountSetting.finalAmount + ""));
            }
        }

        return payAmount.doubleValue();
    }

    /**
     * Returns 1 as soon as any item has a DiscountSetting and 0 otherwise, including for an empty
     * list. The value drives the rounding decision and is also sent as payOrder.IsNotRound.
     */
    private static int getIsNotRound(List<ChargeQueryUnpayE> lstCharge) {
        for (ChargeQueryUnpayE itemUnpay : lstCharge) {
            if (itemUnpay.DiscountSetting == null) continue;

            return 1;
        }

        return 0;
    }

    /**
     * Tail handling applies only when app setting 39 equals 1. Mantissa 1 uses Utils.getRound and
     * mantissa 2 uses Utils.getRoundDown, with round as the second argument. Any other mantissa,
     * or the setting being off, returns the amount unchanged as a string.
     */
    private static String doChargeRound(double billAmount, int mantissa, int round) {
        boolean is780 = LocalStoreSingleton.getInstance().getAppSettingByIndex(39) == 1;
        // 如果启用尾数处理
        if (is780) {
            if (mantissa == 1)
                return Utils.getRound(billAmount, round);
            else if (mantissa == 2)
                return Utils.getRoundDown(billAmount, round);
        }

        return billAmount + "";
    }

    /**
     * Setting the listener is also what attaches the third-party callbacks, so this must run
     * before any third-party payment or refund; those callbacks call the listener directly.
     */
    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
        this.thirdSetListener();
    }

    /**
     * The host must forward its activity results here. 10 comes back from the QR display screen
     * and 9 from the cash screen, both with the paid order in the PayOrder extra. 11 comes from
     * the scanner with the scanned code in result, which is then submitted for payment. 12 comes
     * back from the order detail screen and reports success. Cancels report the current payOrder
     * number. Every result, handled or not, then goes to the third-party helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.PAY_BY_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                ChargePayOrderSubmitE payOrder = (ChargePayOrderSubmitE) data.getSerializableExtra("PayOrder");
                // 支付成功去缴费完成页面
                gotoPayOrderDetail(payOrder.OrderNo, 0);
            } else
                if (listener != null) listener.onActionCanceled(payOrder.OrderNo);
        } else if (requestCode == this.PAY_BY_QR) {
            if (resultCode == Activity.RESULT_OK) {
                String qrCode = data.getStringExtra("result");
                this.submitOrderAndGetPayResult(qrCode);
            } else
                if (listener != null) listener.onActionCanceled(payOrder.OrderNo);
        } else if (requestCode == this.PAY_BY_CASH) {
            if (resultCode == Activity.RESULT_OK) {
                ChargePayOrderSubmitE payOrder = (ChargePayOrderSubmitE) data.getSerializableExtra("PayOrder");
                gotoPayOrderDetail(payOrder.OrderNo, 0);
            } else
                if (listener != null) listener.onActionCanceled(payOrder.OrderNo);
        } else if (requestCode == this.PAY_SUCCESS) {
            if (listener != null)
                listener.onPaySuccess();
        }

        this.thirdSetOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches asynchronous responses by app code; any other code is ignored.
     */
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        if (appCode.equals("5102")) {
            List<JSONObject> records = responseData.Record;
            // 提交订单后，返回支付二维码结果处理
            if (records != null && !records.isEmpty()) {
                JSONObject record = records.get(0);
                // The first record's Return_code is used as an image path under the server's
                // images/ URL and stored as Dynamic_id before the QR screen opens. With no records
                // the screen still opens, showing the earlier Dynamic_id.
                String qrCode = MenuUtils.GetServerUrl("images/") + record.getString("Return_code");

                this.payOrder.Dynamic_id = qrCode;
            }

            if (activity != null) {
                Intent intent = new Intent(activity, ChargePayQrCodeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PayOrder", payOrder);
                intent.putExtras(bundle);

                activity.startActivityForResult(intent, this.PAY_BY_SCAN);
            }
        } else if (appCode.equals("5103")) {
            List<JSONObject> records = responseData.Record;
            if (records == null || records.isEmpty()) return;

            JSONObject record = records.get(0);
            String returnCode = record.getString("Return_code");
            // Only Return_code 10000 counts as paid. Any other value shows a failure toast and
            // reports the action as cancelled, and an empty record list returns without notifying
            // anyone.
            if ("10000".equals(returnCode)) {
                gotoPayOrderDetail(this.payOrder.OrderNo, 0);
            } else {
                toastShow("支付失败!");
                if (listener != null) listener.onActionCanceled(payOrder.OrderNo);
            }
        } else if (appCode.equals("5108")) {
            if (listener != null) listener.onOrderCancelSuccess();
        } else if (appCode.equals("5109")) {
            if (listener != null) listener.onOrderRefundsSuccess();
        } else if (appCode.equals("5110")) {
            List<JSONObject> records = responseData.Record;
            if (records != null && !records.isEmpty()) {
                JSONObject record = records.get(0);

                // The first record is parsed as the issued bill and passed to the listener, then
                // the bill dialogs are closed.
                ChargePayOrderBillE payOrderBill = JSON.parseObject(record.toString(), ChargePayOrderBillE.class);
                if (listener != null) listener.onPrintBillSuccess(payOrderBill);

                if (billTypeAlertDialog != null) billTypeAlertDialog.dismissAll();
            } else
                toastShow("票据返回为空!");
        } else if (appCode.equals("5101")) {
            List<JSONObject> records = responseData.Record;
            String orderNo = null;
            if (records != null && !records.isEmpty()) {
                JSONObject record = records.get(0);
                // Copies the server-assigned numbers into payOrder so the next pay step and later
                // requests carry them. Without an order number the flow stops with a toast.
                ChargePayOrderSubmitResultE resultE = JSON.parseObject(record.toString(), ChargePayOrderSubmitResultE.class);
                orderNo = resultE.OrderNo;

                payOrder.PreSaleNo = resultE.PreSaleNo;
                payOrder.CW_Code = resultE.CW_Code;
                payOrder.CustomerCode = resultE.CustomerCode;
                payOrder.CW_CompanyCode = resultE.CW_CompanyCode;
            }

            if (!TextUtils.isEmpty(orderNo)) {
                // 订单生成后，根据支付类型进行下一步
                this.doPayByPayType(orderNo);
            } else
                toastShow("订单生成失败!");
        }
    }

    /**
     * Reads the pay type list and picks the entry matching the stored ID, so the last used type is
     * preselected in the popup.
     */
    private void initPayType() {
        lstPayType = ChargePayTypeE.getPayType(activity);
        int currentPayTypeID = LocalStoreSingleton.getInstance().getPayTypeID();
        for (ChargePayTypeE payType : lstPayType) {
            if (payType.ID == currentPayTypeID) {
                currentPayType = payType;
                break;
            }
        }
    }

    private void showPayPopWindow(View v) {
        if (activity != null) {
            new ChargePayTypePopWindow(activity, lstPayType, currentPayType, new ChargePayTypePopWindow.OnItemSelectListener() {
                @Override
                public void select(int position) {
                    setPayType(position);
                }
            }).showPopupWindow(v);
        }
    }

    /**
     * Stores the chosen type as the default for next time, then builds the order payload on a new
     * thread, because setOrderRequestData makes a synchronous request for pay type 8. The Handler
     * is created on the calling thread, normally the UI thread, so the amount check, the dialog
     * and createOrder run back there. If building returns false, the flow stops here without a
     * message of its own; the failing step has already shown a toast.
     */
    private void setPayType(final int position) {
        LocalStoreSingleton.getInstance().storePayTypeID(lstPayType.get(position).ID);
        this.currentPayType = lstPayType.get(position);

        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isOK = setOrderRequestData(null);
                if (!isOK) return;

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // 如果需要判断订单金额，且金额发生变化，不允许生成订单
                        if (isCheckOrderAmount && lstCharge != null && !lstCharge.isEmpty() &&
                                !TextUtils.isEmpty(lstCharge.get(0).OrderNo) &&
                                lstCharge.get(0).OrderAmount != payOrder.PayAmount) {
                            // Amounts are compared as doubles with !=. For example, an order
                            // stored at 100.0 against a new total of 95.5 blocks order creation.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("提醒");
                            builder.setMessage("订单金额发生变化，请重新生成订单");

                            builder.setPositiveButton("确定", null);
                            builder.show();
                        } else {
                            createOrder();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * setOrderRequestData takes the order number from the first charge, so a charge that already
     * has an order is paid under that number instead of creating a second order.
     */
    private void createOrder() {
        // 如果已经提交过订单，则直接进入支付
        if (!TextUtils.isEmpty(payOrder.OrderNo)) {
            doPayByPayType(payOrder.OrderNo);
        } else {
            // 未提交过订单，先提交订单获取订单号
            submitOrderAndGetOrderNo();
        }

    }

    /**
     * Routes by pay type ID: 0 and 2 request a payment QR code, 1 and 3 open the scanner for the
     * payer's code, -1 opens the cash screen, and 4 to 9 hand the order to the third-party helper.
     * Any other ID does nothing. payOrder.OrderNo is set first so every route carries the number.
     */
    private void doPayByPayType(String orderNo) {
        payOrder.OrderNo = orderNo;

        if (currentPayType.ID == 0 || currentPayType.ID == 2) {
            // 提交订单并生成支付二维码
            submitOrderAndGetPayQrCode();
        } else if (currentPayType.ID == 1 || currentPayType.ID == 3) {
            // 扫描用户付款二维码进行支付
            if (activity != null) {
                Intent intent = new Intent(activity, MipcaActivityCapture.class);
                activity.startActivityForResult(intent, this.PAY_BY_QR);
            }
        } else if (currentPayType.ID == -1) {
            // 现金，则直接进入收银页面
            if (activity != null) {
                Intent intent = new Intent(activity, ChargePayCashActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PayOrder", payOrder);
                intent.putExtras(bundle);

                activity.startActivityForResult(intent, this.PAY_BY_CASH);
            }
        } else if (currentPayType.ID == 4 || currentPayType.ID == 5 || currentPayType.ID == 6 ||
                currentPayType.ID == 7 || currentPayType.ID == 9 || currentPayType.ID == 8) {
            // 第三方支付
            this.thirdPay();
        }
    }

    /**
     * Shows the loading HUD and sends payOrder asynchronously; the reply is handled in
     * onHttpSuccess.
     */
    private void submitOrderAndGetPayQrCode() {
        this.showLoadingMessage();

        BaseRequestBean baseRequest = bllOn.submitOrderAndGetPayQrCode(payOrder);
        this.httpTask.doRequest(baseRequest);
    }

    /**
     * Stores the code scanned from the payer in Dynamic_id before sending, so the request carries
     * it.
     */
    private void submitOrderAndGetPayResult(String qrCode) {
        this.payOrder.Dynamic_id = qrCode;

        this.showLoadingMessage();

        BaseRequestBean baseRequest = bllOn.submitOrderAndGetPayResult(payOrder);
        httpTask.doRequest(baseRequest);
    }

    private void runRunnableDoOrderCancel(String orderNo) {
        this.showLoadingMessage();

        BaseRequestBean baseRequest = new BaseRequestBean();
        baseRequest.t = bllOn;
        baseRequest.Data = bllOn.doOrderCancel(orderNo);
        httpTask.doRequest(baseRequest);
    }

    /**
     * Public because the third-party refund callback also calls it. It always sends the current
     * RefundReason field, which is null until a reason is typed and otherwise holds the last one
     * typed.
     */
    public void runRunnableDoOrderRefunds(String orderNo, double orderAmount, String precinctShortName, int payType) {
        this.showLoadingMessage();

        BaseRequestBean baseRequest = new BaseRequestBean();
        baseRequest.t = bllOn;
        baseRequest.Data = bllOn.doOrderRefunds(orderNo, orderAmount, precinctShortName, payType, RefundReason);
        httpTask.doRequest(baseRequest);
    }

    private void runRunnableDoPrintBill(String orderNo, String chargeDetailIDList, ChargePayBillE bill) {
        this.showLoadingMessage();

        BaseRequestBean baseRequest = new BaseRequestBean();
        baseRequest.t = bllOn;
        baseRequest.Data = bllOn.doPrintBill(orderNo, chargeDetailIDList, bill);
        httpTask.doRequest(baseRequest);
    }

    /**
     * Sends the whole payOrder built by setOrderRequestData to get an order number; the 5101
     * branch then continues with doPayByPayType.
     */
    private void submitOrderAndGetOrderNo() {
        this.showLoadingMessage();

        BaseRequestBean baseRequest = new BaseRequestBean();
        baseRequest.t = bllOn;
        baseRequest.Data = bllOn.submitOrderAndGetOrderNo(payOrder);
        httpTask.doRequest(baseRequest);
    }

    /**
     * Fetches the receiving banks with a synchronous request on the thread pool, then builds the
     * choice dialog on the UI thread. A null, unsuccessful or empty response ends the flow with no
     * message, so no pay type is offered. Picking a bank stores PayBankID and continues with
     * selectPayType, anchored to the original view.
     */
    private void selectPayBank(final View v) {
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BaseRequestBean baseRequest = new BaseRequestBean();
                B_ChargePay bll = new B_ChargePay();
                baseRequest.t = bll;
                baseRequest.Data = bll.getPayBank();

                BaseResponseData response = httpTask.doSyncRequest(baseRequest);
                if(response == null || !response.isSuccess())   return;

                List<JSONObject> records = response.Record;
                if(records == null || records.isEmpty())   return;

                final List<ChargePayBankE> lstPayBank = JSON.parseArray(records.toString(), ChargePayBankE.class);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ItemAlertDialog.ItemBuilder itemBuilder = new ItemAlertDialog.ItemBuilder(activity);
                        itemBuilder.addTitle("请选择");
                        for (final ChargePayBankE bankE : lstPayBank) {
                            itemBuilder.addItem(bankE.PayBankName, new ItemAlertDialog.ItemBuilder.Callback() {
                                @Override
                                public void onItemClick(String itemName) {
                                    PayBankID = bankE.PayBankID;
                                    selectPayType(v);
                                }
                            });
                        }

                        itemBuilder.create().show();
                    }
                });
            }
        });
    }

    /**
     * Builds a new payOrder from lstCharge. The first charge supplies the customer, precinct,
     * order and bank fields; the whole list supplies the amount, contract numbers, house names,
     * bill periods, pre-payments (type -99), deposits (type -98) and discounts. Returns false only
     * when pay type 8 cannot map every charge to a split rule. A null or empty list returns true
     * and leaves payOrder as it was.
     */
    private boolean setOrderRequestData(String qrCode) {
        if (lstCharge == null || lstCharge.isEmpty()) return true;

        // 以第一个收费项目作为订单的基本信息
        ChargeQueryUnpayE orderData = lstCharge.get(0);

        Map<String, String> map = new HashMap<String, String>();
        List<String> lstHouseName = new ArrayList<String>();
        List<ChargeQueryDepositPayAddE> lstDeposit = new ArrayList<ChargeQueryDepositPayAddE>();
        List<ChargeQueryPrePayAddE> lstPre = new ArrayList<ChargeQueryPrePayAddE>();
        List<ChargeDiscountSubmitE> lstDiscount = new ArrayList<ChargeDiscountSubmitE>();

        String contractNoSetting = "", dContractNos = "";
        for (int i = 0; i < lstCharge.size(); i++) {
            ChargeQueryUnpayE item = lstCharge.get(i);
            if (!TextUtils.isEmpty(item.ContractNo)) {
                if (item.IsFines) {
                    dContractNos = addString(dContractNos, item.ContractNo);
                } else {
                    contractNoSetting = addString(contractNoSetting, item.ContractNo);
                }
            }

            // Groups bill periods by charge item name: two items named A with periods p1 and p2
            // give A mapped to p1,p2, which DataUtils.getSeriesFormatDate later formats as one
            // series.
            if (map.containsKey(item.ChargeItemName)) {
                String billDate = map.get(item.ChargeItemName);
                billDate += "," + item.BillDate;
                map.put(item.ChargeItemName, billDate);
            } else {
                map.put(item.ChargeItemName, item.BillDate);
            }

            // Each house name is kept once, in the order it first appears.
            if (!lstHouseName.contains(item.HouseName)) lstHouseName.add(item.HouseName);

            if (item.ChargeItemTypeID == -99) {
                lstPre.add(ChargePreAddFragment.unpayToPre(item));
            }

            if (item.ChargeItemTypeID == -98)
                lstDeposit.add(ChargeDepositAddFragment.unpayToDeposit(item));

            // A null result from newItem adds no discount entry.
            ChargeDiscountSubmitE discount = ChargeDiscountSubmitE.newItem(item);
            if (discount != null)
                lstDiscount.add(discount);
        }

        String houseName = "";
        String billDate = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            Object key = entry.getKey();
            Object val = entry.getValue();

            // Each item name adds a segment that starts with a comma, so billDate is either empty
            // or begins with a comma. HashMap iteration gives no fixed order for the segments.
            billDate += "," + key + DataUtils.getSeriesFormatDate(val.toString());
        }

        // Only the part after the first arrow of each house name is kept, and the names are joined
        // with commas.
        for (String houseName1 : lstHouseName)
            houseName = addString(houseName, getHouseName(houseName1));

        // 合并违约金的合同号
        String[] splitList = dContractNos.split(",");
        // Fine contract numbers are merged into the main list unless the main string already
        // contains them: main C1 and fines C1,C2 give C1,C2. With no fines, split yields one empty
        // string, which every string contains, so nothing is added.
        for (String splitItem : splitList) {
            if (!contractNoSetting.contains(splitItem))
                contractNoSetting = addString(contractNoSetting, splitItem);
        }

        payOrder = new ChargePayOrderSubmitE();
        payOrder.ContractNo = contractNoSetting;
        payOrder.dContractNos = dContractNos;
        // PayAmount is the discounted total, and IsNotRound below records whether rounding was
        // skipped for it.
        payOrder.PayAmount = getPayAmount(lstCharge);
        payOrder.PrecinctShortName = TextUtils.isEmpty(orderData.PrecinctShortName) ? orderData.PrecinctName : orderData.PrecinctShortName;
        payOrder.OrderAddress = houseName;
        // 同步支付时，账单备注不带账期
        if (orderData.IsSyncPay == 1)
            payOrder.Subject = orderData.CustomerName + "(" + orderData.HouseName + ")";
        else
            payOrder.Subject = orderData.CustomerName + "(" + orderData.HouseName + ")" + billDate;
        // PayType takes the pay type's platform value, not its ID; doPayByPayType routes by the
        // ID.
        payOrder.PayType = currentPayType.platform;
        payOrder.Dynamic_id = qrCode;
        // An existing order number on the first charge is carried over, so createOrder skips
        // submitting a new order.
        payOrder.OrderNo = orderData.OrderNo;
        payOrder.PreSaleNo = orderData.PreSaleNo;
        payOrder.DepositDetail = lstDeposit;
        payOrder.PreDetail = lstPre;
        payOrder.DiscountMode = ChargeDiscountSettingE.getDiscountMode();
        payOrder.DiscountList = lstDiscount;
        payOrder.IsNotRound = getIsNotRound(lstCharge);
        payOrder.CW_CompanyCode = orderData.CW_CompanyCode;
        payOrder.CW_Code = orderData.CW_Code;
        payOrder.CustomerCode = orderData.CustomerCode;
        payOrder.CustomerName = orderData.CustomerName;
        payOrder.IsSyncPay = orderData.IsSyncPay;
        payOrder.CustomerID = orderData.CustomerID;
        payOrder.BillID = orderData.BillID;
        payOrder.PushType = orderData.PushType;
        payOrder.PayBankID = PayBankID;

        // 农行聚合支付
        if (payOrder.PayType == 8)
            return setNongHangYJLData();

        return true;
    }

    /**
     * Fills payOrder with only the fields a refund and the third-party refund callback need,
     * replacing any order built for paying.
     */
    private void setOrderOperateData(ChargePayOrderDetailE orderDetail) {
        payOrder = new ChargePayOrderSubmitE();
        payOrder.OrderNo = orderDetail.OrderNo;
        payOrder.PayAmount = orderDetail.OrderAmount;
        payOrder.PrecinctShortName = TextUtils.isEmpty(orderDetail.PrecinctShortName) ? orderDetail.PrecinctName : orderDetail.PrecinctShortName;
        payOrder.PayType = orderDetail.PayType;
    }

    /**
     * Builds split-account entries for pay type 8 through a synchronous rule request, so it must
     * run off the UI thread and reports problems with toastShowUIThread. Charges are split into
     * pre-payments, deposits and groups by ChargeItemID. Pre-payments get one entry per rule with
     * DataType 2 and deposits one per rule with DataType 3, each carrying the group's whole
     * subtotal. Each item group uses only the first rule with its ChargeItemID. If any group has
     * no rule, it shows a toast and returns false.
     */
    private boolean setNongHangYJLData() {
        List<ChargeGetRuleE> lstSplitAccInfo = new ArrayList<ChargeGetRuleE>();

        List<ChargeQueryUnpayE> lstPreUnpay = new ArrayList<ChargeQueryUnpayE>();
        List<ChargeQueryUnpayE> lstDepositUnpay = new ArrayList<ChargeQueryUnpayE>();
        Map<Long, List<ChargeQueryUnpayE>> map = new HashMap<Long, List<ChargeQueryUnpayE>>();

        BaseRequestBean baseRequest = new BaseRequestBean();
        baseRequest.t = bllOn;
        baseRequest.Data = bllOn.getNongHangYJLRule();
        BaseResponseData responseData = httpTask.doSyncRequest(baseRequest);
        if (responseData == null) {
            toastShowUIThread("请求失败，请检查网络!");
            return false;
        }
        // Stays empty when the response has no records, so every non-empty group then fails its
        // rule match below.
        List<ChargeGetRuleE> lstChargeItemRule = new ArrayList<ChargeGetRuleE>();
        if (responseData.isSuccess()) {
            List<JSONObject> records = responseData.Record;
            if (records != null && !records.isEmpty()) {
                lstChargeItemRule = JSON.parseArray(records.toString(), ChargeGetRuleE.class);
            }

            for (ChargeQueryUnpayE unpay : lstCharge) {
                if (unpay.ChargeItemTypeID == -99) {
                    lstPreUnpay.add(unpay);
                } else if (unpay.ChargeItemTypeID == -98) {
                    lstDepositUnpay.add(unpay);
                } else {
                    if (!map.containsKey(unpay.ChargeItemID)) {
                        List<ChargeQueryUnpayE> list = new ArrayList<ChargeQueryUnpayE>();
                        list.add(unpay);
                        map.put(unpay.ChargeItemID, list);
                    } else {
                        map.get(unpay.ChargeItemID).add(unpay);
                    }
                }
            }

            //预收付款数据
            if (lstPreUnpay.size() > 0) {
                boolean isContainPre = false;
                for (ChargeGetRuleE rule : lstChargeItemRule) {
                    if (rule.DataType == 2) {
                        ChargeGetRuleE itemPreRule = createNongHangRule(rule, lstPreUnpay);
                        itemPreRule.ProductName = "预收款";
                        isContainPre = true;
                        lstSplitAccInfo.add(itemPreRule);
                    }
                }
                if (!isContainPre) {
                    toastShowUIThread("该项目未开通聚合支付功能，请使用原有收费方式");
                    return false;
                }
            }

            //押金数据
            if (lstDepositUnpay.size() > 0) {
                boolean isContainPre = false;
                for (ChargeGetRuleE rule : lstChargeItemRule) {
                    if (rule.DataType == 3) {
                        ChargeGetRuleE itemDepositRule = createNongHangRule(rule, lstDepositUnpay);
                        itemDepositRule.ProductName = "押金";
                        isContainPre = true;
                        lstSplitAccInfo.add(itemDepositRule);
                    }
                }
                if (!isContainPre) {
                    toastShowUIThread("该项目未开通聚合支付功能，请使用原有收费方式");
                    return false;
                }
            }

            //项目收费数据，每个收费项目取第一条匹配的规则
            for (long chargeItemID : map.keySet()) {
                boolean isContain = false;
                for (ChargeGetRuleE rule : lstChargeItemRule) {
                    if (rule.ChargeItemID == chargeItemID) {
                        ChargeGetRuleE itemChargeItemRule = createNongHangRule(rule, map.get(chargeItemID));
                        isContain = true;
                        lstSplitAccInfo.add(itemChargeItemRule);
                        break;
                    }
                }
                if (!isContain) {
                    toastShowUIThread("该项目未开通聚合支付功能，请使用原有收费方式");
                    return false;
                }
            }

            // Entries are added only after every group has matched, so a failure leaves
            // SplitAccInfoItems untouched.
            payOrder.SplitAccInfoItems.addAll(lstSplitAccInfo);

            return true;
        } else {
            toastShowUIThread(responseData.NWErrMsg);
            return false;
        }

    }

    /**
     * Copies the merchant fields from the rule and sets SplitAmount to the BigDecimal sum of the
     * items' BillAmount, as a string: 12.5 and 7.5 give 20.0, and an empty list leaves 0.0.
     */
    public ChargeGetRuleE createNongHangRule(ChargeGetRuleE rule, List<ChargeQueryUnpayE> data) {
        ChargeGetRuleE itemRule = new ChargeGetRuleE();
        itemRule.SubMerName = rule.SubMerName;
        itemRule.SubMerID = rule.SubMerID;
        itemRule.ProductName = rule.ChargeItemName;
        itemRule.OrderOrg = rule.OrderOrg;

        itemRule.SplitAmount = "0.0";
        for (ChargeQueryUnpayE item : data) {
            itemRule.SplitAmount = new BigDecimal(itemRule.SplitAmount + "").add(new BigDecimal(item.BillAmount + "")).doubleValue() + "";
        }

        return itemRule;
    }

    /**
     * If the host already is the order detail screen, success is reported at once. Otherwise that
     * screen opens with auto print on and request code 12, and its return reports success in
     * onActivityResult. Every caller in this class passes 0 as chargeDetailID.
     */
    private void gotoPayOrderDetail(String orderNo, long chargeDetailID) {
        if (activity != null) {
            if (ChargePayOrderDetailActivity.class.getCanonicalName().equals(activity.getClass().getCanonicalName())) {
                if (listener != null) listener.onPaySuccess();
            } else {
                Intent intent = new Intent(activity, ChargePayOrderDetailActivity.class);
                intent.putExtra("OrderNo", orderNo);
                intent.putExtra("ChargeDetailID", chargeDetailID);
                intent.putExtra("IsAutoPrint", true);

                activity.startActivityForResult(intent, this.PAY_SUCCESS);
            }
        }
    }

    /**
     * For use from background threads, since toastShow works on the Toast, which belongs on the UI
     * thread.
     */
    private void toastShowUIThread(final String content) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toastShow(content);
            }
        });
    }

    /**
     * Adds a comma only when the old string is non-empty: adding A to an empty string gives A,
     * then adding B gives A,B.
     */
    private String addString(String oldString, String newString) {
        oldString += TextUtils.isEmpty(oldString) ? "" : ",";
        oldString += newString;
        return oldString;
    }

    /**
     * Keeps what follows the first arrow: X->Y gives Y, and A->B->C gives B->C. Null, empty or
     * arrow-free names come back unchanged.
     */
    private String getHouseName(String name) {
        if (TextUtils.isEmpty(name) || !name.contains("->")) return name;

        int index = name.indexOf("->");
        name = name.substring(index + 2, name.length());

        return name;
    }

    /**
     * Non-cancellable loading HUD; nothing in this class dismisses it.
     */
    private void showLoadingMessage() {
        if (activity != null) SimpleHUD.showLoadingMessage(activity, "请求中,请稍候...", false, false);
    }

    private void toastShow(String msg) {
        if (activity == null) return;

        if(toast == null)
            toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        else
            toast.setText(msg);

        toast.show();
    }

    /**
     * The concrete helper comes from ThirdPayUtils.getInstance; patchSign, queryOrderStatus and
     * reprintTicket cast it to specific subclasses.
     */
    private void thirdInit() {
        thirdPayUtils = ThirdPayUtils.getInstance(activity);
    }

    /**
     * Passes the pay type ID, not the platform value held in payOrder.PayType.
     */
    private void thirdPay() {
        thirdPayUtils.pay(payOrder, currentPayType.ID);
    }

    private void thirdCancelOrder(ChargePayOrderDetailE orderDetail) {
        thirdPayUtils.cancelOrder(orderDetail);
    }

    private void thirdRefundsOrder(ChargePayOrderDetailE orderDetail) {
        thirdPayUtils.refundsOrder(orderDetail);
    }

    /**
     * Synchronized on this instance, so two print calls on it do not reach the helper at the same
     * time.
     */
    private synchronized void thirdPrint(List<ChargePayOrderDetailE> lstOrder) {
        thirdPayUtils.print(lstOrder);
    }

    /**
     * Third-party outcomes work as follows. On success the order is stored locally with status 1
     * and the order detail opens; a non-positive store code only shows its summary. An unstable
     * result also opens the order detail, without storing. A refund is stored with status 3 and
     * then followed by the server refund request built from payOrder.
     */
    private void thirdSetListener() {
        thirdPayUtils.setThirdOnPayListener(new ThirdOnPayListener() {
            @Override
            public void onPaySuccess(ChargePayOrderSyncE orderSync) {
                orderSync.OrderStatus = 1;
                ReturnCodeE rc = bllOff.storeOrder(orderSync);
                if (rc.Code <= 0) {
                    toastShow(rc.Summary);
                }

                // 支付成功去缴费完成页面
                gotoPayOrderDetail(payOrder.OrderNo, 0);
            }

            @Override
            public void onPayUnstable(ChargePayOrderSyncE orderSync) {
                gotoPayOrderDetail(payOrder.OrderNo, 0);
            }

            @Override
            public void onActionCanceled() {
                listener.onActionCanceled(payOrder == null ? "" : payOrder.OrderNo);
            }

            @Override
            public void onOrderCancelSuccess() {
                listener.onOrderCancelSuccess();
            }

            @Override
            public void onOrderRefundsSuccess() {
                // 线下状态为已退款
                ChargePayOrderSyncE orderE = new ChargePayOrderSyncE(payOrder);
                orderE.OrderStatus = 3;
                ReturnCodeE rc = bllOff.storeOrder(orderE);
                if (rc.Code <= 0) {
                    toastShow(rc.Summary);
                }
                // 调用线下撤销
                runRunnableDoOrderRefunds(payOrder.OrderNo, payOrder.PayAmount, payOrder.PrecinctShortName, payOrder.PayType);
            }
        });
    }

    private void thirdSetOnActivityResult(int requestCode, int resultCode, Intent data) {
        thirdPayUtils.setOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * True when any check holds. Only isQingDong and isBaiFu read the order's pay type; the others
     * depend only on installed packages or the company ID, so on such a device every order counts
     * as third-party.
     */
    public boolean isThirdPay(ChargePayOrderDetailE orderDetail) {
        return isQingDong(orderDetail) || isYinLian(orderDetail) || isBaiFu(orderDetail) || isTongLian(orderDetail)
                || isWenZhou(orderDetail) || isUSDKTongLian(orderDetail) || isYiSheng(orderDetail) || isJianHang()
                || isNongHang();
    }

    public boolean isQingDong(ChargePayOrderDetailE orderDetail) {
        return orderDetail.PayType == 6;
    }

    public boolean isYinLian(ChargePayOrderDetailE orderDetail) {
        return Utils.checkPackage(activity, "com.ums.tss.mastercontrol");
    }

    public boolean isBaiFu(ChargePayOrderDetailE orderDetail) {
        // Needs pay type 7 or 4 and the package to be installed.
        return (orderDetail.PayType == 7 || orderDetail.PayType == 4) && Utils.checkPackage(activity, "com.hxb.smartpos.bankpay");
    }

    public boolean isTongLian(ChargePayOrderDetailE orderDetail) {
        return Utils.checkPackage(activity, "com.landicorp.android.allinpay");
    }

    public boolean isUSDKTongLian(ChargePayOrderDetailE orderDetail) {
        return Utils.checkPackage(activity, "com.allinpay.usdk");
    }

    public boolean isWenZhou(ChargePayOrderDetailE orderDetail) {
        return "147".equals(LocalStoreSingleton.getInstance().getCompanyID());
    }

    public boolean isYiSheng(ChargePayOrderDetailE orderDetail) {
        return Utils.checkPackage(activity, "net.worthtech.worthcasher");
    }

    public boolean isJianHang() {
        return Utils.checkPackage(activity, "com.ccb.smartpos.bankpay");
    }

    public boolean isNongHang() {
        return Utils.checkPackage(activity, "com.echase.cashier");
    }

    /**
     * Callbacks to the host. onActionCanceled gets the current order number, or an empty string
     * from the third-party path when payOrder is null.
     */
    public interface OnResultListener {

        void onPrintBillSuccess(ChargePayOrderBillE orderBill);

        void onOrderCancelSuccess();

        void onOrderRefundsSuccess();

        void onPaySuccess();

        void onActionCanceled(String orderNo);

    }

}
