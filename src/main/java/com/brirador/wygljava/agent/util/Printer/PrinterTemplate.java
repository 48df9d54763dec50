/*
 * Lays out payment receipts, electronic bills, shift-settlement summaries and arrears lists for
 * many kinds of receipt printer, with one static method per document kind and device family. The
 * payment and bill methods take their order-level fields from the first ChargePayOrderDetailE in
 * the list. Most of them first merge the item rows through getOrderGroup, or getOrderGroupByHouse,
 * so that lines with the same charge item, order type and year print once. Output leaves by one of
 * four routes: direct calls on a device service (IWoyouService, PrintDataService, the CCB or BaiFu
 * IPrinter), a Printer.Step queued in the shared static stepList for TongLianPrinter, a Bitmap
 * drawn from an inflated layout, or a String the caller sends on (plain text or a JSON list built
 * by add). The text layouts rely on addLine, getLengthEnd, subStr, getCenter and getTwo, which
 * measure widths in bytes against a 32-column line, and most footers come from getParam.
 */
package com.brirador.wygljava.agent.util.Printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ccb.deviceservice.aidl.printer.OnPrintListener;
import com.hxb.deviceservice.aidl.printer.IPrinter;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.device.Printer;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.activity.my.BillPreviewAndPrintActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeChangingItemSumE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import info.qualetro.simplehud.SimpleHUD;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

public class PrinterTemplate {

    /**
     * Shared by the four TongLian methods. Each one replaces this list with a new list holding
     * exactly one Printer.Step, then passes it to TongLianPrinter.startPrint. Because the field is
     * static, calls from different threads write to the same reference.
     */
    private static List<Printer.Step> stepList;

    //打印测试单（蓝牙）
    public static void printTestByBluetooth(PrintDataService printDataService, final Activity activity) {
        // Prints a fixed sample receipt to check the Bluetooth link. Centre and double height and
        // width are selected before the first text, so the heading prints large and centred.
        printDataService.selectCommand(PrintDataService.ALIGN_CENTER);
        printDataService.selectCommand(PrintDataService.DOUBLE_HEIGHT_WIDTH);
        // The boolean from the first text send doubles as the connection check. When it is false,
        // a toast is posted through runOnUiThread, which lets this method be called from a
        // background thread, and nothing more is sent.
        boolean isConnect = printDataService.send("测试打印");

        if (!isConnect) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "请先选择打印机", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // Two blank lines follow the heading. RESET then drops the double-size mode before the
        // left-aligned body, and without it the body would print at heading size.
        printDataService.send(" \n");
        printDataService.send(" \n");
        printDataService.selectCommand(PrintDataService.RESET);
        printDataService.selectCommand(PrintDataService.ALIGN_LEFT);
        printDataService.send("业主：李四\n");
        printDataService.send("房号：示例路1号A幢6楼\n");
        printDataService.send("订单号：" + "20170310158945788687" + "\n");

        printDataService.send("--------------------------------");
        String[] arrBillTitle = {"收费项目", "计费周期", "金额"};
        printDataService.selectCommand(PrintDataService.ALIGN_LEFT);
        // Column layout is left to PrintDataService.printThreeData and printTwoData. The sample
        // rows use the same call shapes as printOwnerPayOrderByBluetooth, so this test shows how
        // real receipts will wrap on the connected printer.
        printDataService.send(PrintDataService.printThreeData(arrBillTitle[0], arrBillTitle[1], arrBillTitle[2]));

        printDataService.send(PrintDataService.printThreeData("物业费", "20170101-20170131", "30.00"));
        printDataService.send(PrintDataService.printThreeData("物业费", "20170201-20170228", "30.00"));
        printDataService.send(PrintDataService.printThreeData("物业费", "20170301-20170331", "30.00"));
        printDataService.send("--------------------------------");
        printDataService.send(PrintDataService.printTwoData("数量：" + "3", "合计：¥" + "90.00"));

        printDataService.send("收费员：admin" + "\n");
        printDataService.send("支付方式：" + "支付宝" + "支付" + "\n");
        printDataService.send("支付时间：" + "2017.03.07 09:08" + "\n");
        // The QR image encodes the sample order number at size 240 through
        // WoyouBytesUtils.getZXingQRCode and is sent as a picture. Alignment switches to centre
        // only after the picture, so the footer lines are centred.
        printDataService.sendpic(WoyouBytesUtils.getZXingQRCode("20170310158945788687", 240));
        printDataService.selectCommand(PrintDataService.ALIGN_CENTER);
        printDataService.send("诚信永恒 服务第一" + "\n");
        printDataService.send("000-00000000" + "\n");
        printDataService.send("保留小票在一个月内开票有效，超出作废" + "\n");
        // The three trailing blank lines feed the paper past the last printed line.
        printDataService.send(" \n");
        printDataService.send(" \n");
        printDataService.send(" \n");
    }

    //业主缴费打印(商米)
    public static void printOwnerPayOrderBySunmi(IWoyouService woyouService, ICallback callback, List<ChargePayOrderDetailE> lstOrder) {
        // A null or empty list prints nothing. Otherwise the first detail supplies the order-level
        // fields (title, customer, order number, totals, payment and footers), and the full list
        // supplies one table row per detail without getOrderGroup merging.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);
        try {
            // Sets base font 24, then prints the title at size 36 through printTextWithFont with
            // an empty typeface name, under alignment 1. The body switches to alignment 0 before
            // the customer lines.
            woyouService.setFontSize(24, callback);
            woyouService.setAlignment(1, callback);
            woyouService.printTextWithFont(order.BillTitle + "\n", "", 36, callback);
            woyouService.lineWrap(1, null);
            // Raw bytes from WoyouBytesUtils.getFontVerticalSpacing set the line-spacing value 38
            // for the lines that follow. The same bytes are sent again after the totals row so the
            // footer keeps that spacing.
            woyouService.sendRAWData(WoyouBytesUtils.getFontVerticalSpacing((byte) 38), callback);

            woyouService.setAlignment(0, callback);
            woyouService.printText("业主：" + order.CustomerName + "\n", callback);
            woyouService.printText("房号：" + order.HouseName + "\n", callback);
            woyouService.printText("订单号：" + order.OrderNo + "\n", callback);
            woyouService.printText("-------------------------------\n", callback);

            // arrBillTitle prints the header and is then reused as the row buffer. Inside the
            // loop, slots 0, 1 and 2 are reassigned on every pass before printColumnsText, so no
            // value from a previous row leaks into the next.
            String[] arrBillTitle = {"收费项目", " 计费周期", "金额"};
            // Item rows use widths 7, 17 and 7 (31 in total), while the header row is printed with
            // 8, 15 and 8, also 31. widthBillTitle[0] also serves as the byte limit for fitting a
            // charge name into the first column.
            int[] widthBillTitle = {7, 17, 7};
            int[] aligBikllTitle = {0, 1, 2};
            woyouService.printColumnsText(arrBillTitle, new int[]{8, 15, 8}
                    , aligBikllTitle, callback);

            for (ChargePayOrderDetailE orderDetail : lstOrder) {
                // A charge name wider than the first column, measured by
                // WoyouBytesUtils.getBytesLength, is printed on its own left-aligned line and the
                // column is left blank. For example, a 10-byte name exceeds 7, so its row shows
                // only the period and the amount.
                if (WoyouBytesUtils.getBytesLength(orderDetail.ChargeItemName) > widthBillTitle[0]) {
                    woyouService.setAlignment(0, callback);
                    woyouService.printText(orderDetail.ChargeItemName + "\n", callback);
                    arrBillTitle[0] = "";
                } else {
                    arrBillTitle[0] = orderDetail.ChargeItemName;
                }
                arrBillTitle[1] = orderDetail.CalcStartDate + "-" + orderDetail.CalcEndDate;
                // The period is the start and end dates joined by a hyphen. The amount is
                // PaidChargeSum rounded to two places by Utils.getRound.
                arrBillTitle[2] = Utils.getRound(orderDetail.PaidChargeSum, 2);
                woyouService.printColumnsText(arrBillTitle, widthBillTitle
                        , aligBikllTitle, callback);
            }
            woyouService.setAlignment(0, callback);
            woyouService.printText("-------------------------------\n", callback);

            // The count is the raw number of details. The total is the first detail's OrderAmount,
            // not a sum of the printed rows, so the two agree only if OrderAmount equals that sum.
            String[] arrTotal = {"数量：" + lstOrder.size(), "合计：" + "¥" + Utils.getRound(order.OrderAmount, 2)};
            int[] widthTotal = {16, 15};
            int[] aligTotal = {0, 2};
            // Widths 16 and 15 fill the same 31 columns as the item table, with alignment values 0
            // and 2 for the count and total cells.
            woyouService.printColumnsText(arrTotal, widthTotal, aligTotal, callback);
            woyouService.sendRAWData(WoyouBytesUtils.getFontVerticalSpacing((byte) 38), callback);

            woyouService.setAlignment(0, callback);
            woyouService.printText("收费员：" + order.UserName + "\n", callback);
            woyouService.printText("支付方式：" + order.PayTypeName + "支付" + "\n", callback);
            woyouService.printText("支付时间：" + order.OrderPayTime + "\n", callback);

            woyouService.setAlignment(1, callback);
            // Under alignment 1, the QR code of OrderNo at size 240 is sent as raw bytes, followed
            // by BillEnding1, BillEnding2 and Remark printed as they are (not through getParam),
            // and three line feeds.
            woyouService.sendRAWData(WoyouBytesUtils.getZXingQRCode(order.OrderNo, 240), callback);
            woyouService.printText(order.BillEnding1 + "\n", callback);
            woyouService.printText(order.BillEnding2 + "\n", callback);
            woyouService.printText(order.Remark + "\n", callback);
            woyouService.lineWrap(3, null);
        } catch (RemoteException e) {
            // A RemoteException stops the remaining calls and is only logged. Calls already made
            // to the service are not undone by this method.
            e.printStackTrace();
        }
    }

    //业主缴费打印(蓝牙)
    public static void printOwnerPayOrderByBluetooth(PrintDataService printDataService, List<ChargePayOrderDetailE> lstOrder, final Activity activity, int Type) {
        // A null or empty list returns before anything is sent, so no connection probe runs and no
        // prompt is shown.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);

        // Reset, double size and centre are selected before the probe. The title send is the first
        // text, and its boolean result is the connection check.
        printDataService.selectCommand(PrintDataService.RESET);
        printDataService.selectCommand(PrintDataService.DOUBLE_HEIGHT_WIDTH);
        printDataService.selectCommand(PrintDataService.ALIGN_CENTER);
        boolean isConnect = printDataService.send(order.BillTitle);

        // When the send fails, Type 2 opens BillPreviewAndPrintActivity with the extra "type" set
        // to 2, and Type 1 shows a toast on the UI thread. Any other Type value just returns.
        if (!isConnect) {
            if (Type == 2) {
                Intent intent = new Intent(activity, BillPreviewAndPrintActivity.class);
                intent.putExtra("type", 2);
                activity.startActivity(intent);
            }
            if (Type == 1) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "请先选择打印机", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return;
        }
        printDataService.send(" \n");
        printDataService.send(" \n");
        // RESET clears the double-size title mode before the left-aligned body. Without it, the
        // customer lines would print at title size.
        printDataService.selectCommand(PrintDataService.RESET);
        printDataService.selectCommand(PrintDataService.ALIGN_LEFT);
        printDataService.send("业主：" + order.CustomerName + "\n");
        printDataService.send("房号：" + order.HouseName + "\n");
        printDataService.send("订单号：" + order.OrderNo + "\n");
        printDataService.send("--------------------------------");
        String[] arrBillTitle = {"收费项目", "计费周期", "金额"};
        printDataService.selectCommand(PrintDataService.ALIGN_LEFT);
        printDataService.send(PrintDataService.printThreeData(arrBillTitle[0], arrBillTitle[1], arrBillTitle[2]));

        // Each detail prints as its own row, without getOrderGroup merging. A row is the charge
        // name, the start-end period and PaidChargeSum rounded to two places, laid out by
        // printThreeData.
        for (ChargePayOrderDetailE orderDetail : lstOrder) {
            String BillItemName = orderDetail.ChargeItemName;
            String BillItemTime = orderDetail.CalcStartDate + "-" + orderDetail.CalcEndDate;
            String BillItemAmount = Utils.getRound(orderDetail.PaidChargeSum, 2);
            printDataService.send(PrintDataService.printThreeData(BillItemName, BillItemTime, BillItemAmount));
        }

        printDataService.send("--------------------------------");
        // The count is lstOrder.size(), and the total comes from the first detail's OrderAmount.
        printDataService.send(PrintDataService.printTwoData("数量：" + lstOrder.size(), "合计：¥" + Utils.getRound(order.OrderAmount, 2)));

        printDataService.send("收费员：" + order.UserName + "\n");
        printDataService.send("支付方式：" + order.PayTypeName + "支付" + "\n");
        printDataService.send("支付时间：" + order.OrderPayTime + "\n");

        // The QR of OrderNo at size 240 is followed by the centred footers BillEnding1,
        // BillEnding2 and Remark, taken as they are, then three blank lines to feed the paper.
        printDataService.sendpic(WoyouBytesUtils.getZXingQRCode(order.OrderNo, 240));
        printDataService.selectCommand(PrintDataService.ALIGN_CENTER);
        printDataService.send(order.BillEnding1 + "\n");
        printDataService.send(order.BillEnding2 + "\n");
        printDataService.send(order.Remark + "\n");
        printDataService.send(" \n");
        printDataService.send(" \n");
        printDataService.send(" \n");
    }

    //业主缴费打印(银联HD)
    public static Bitmap printOwnerPayOrderByYinLianHD(Context context, List<ChargePayOrderDetailE> lstOrder, boolean isCustomerPart, int printCount) {
        // Returns null for a null or empty list. Otherwise it returns a Bitmap of the lnlContent
        // view inside a newly inflated layout that this method fills.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return null;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, and this method never attaches the view to a window. The tree
        // exists only to be drawn into the returned bitmap by BitmapUtils.getBitmapFromView.
        View mView = inflater.inflate(R.layout.a_charge_pay_yinlian_print_hd, null);

        TextView txvBillSubTitle = (TextView) mView.findViewById(R.id.txvBillSubTitle);
        TextView txvCustomerName = (TextView) mView.findViewById(R.id.txvCustomerName);
        LinearLayout lnlItemParent = (LinearLayout) mView.findViewById(R.id.lnlItemParent);
        LinearLayout lnlQrCode = (LinearLayout) mView.findViewById(R.id.lnlQrCode);
        TextView txvOrderAmount = (TextView) mView.findViewById(R.id.txvOrderAmount);
        TextView txvBillEnding1 = (TextView) mView.findViewById(R.id.txvBillEnding1);
        TextView txvMerchantNo = (TextView) mView.findViewById(R.id.txvMerchantNo);
        TextView txvTerminalNo = (TextView) mView.findViewById(R.id.txvTerminalNo);
        TextView txvUserName = (TextView) mView.findViewById(R.id.txvUserName);
        TextView txvPayTypeName = (TextView) mView.findViewById(R.id.txvPayTypeName);
        TextView txvBillAmount = (TextView) mView.findViewById(R.id.txvBillAmount);
        TextView txvOrderPayTime = (TextView) mView.findViewById(R.id.txvOrderPayTime);
        TextView txvTransSerial = (TextView) mView.findViewById(R.id.txvTransSerial);
        TextView txvSign = (TextView) mView.findViewById(R.id.txvSign);
        TextView txvPrintCount = (TextView) mView.findViewById(R.id.txvPrintCount);
        ImageView ivLogo = (ImageView) mView.findViewById(R.id.iv_logo);

        // ThirdTransData is parsed as JSON with fastjson. Its merchantNo, terminalNo and
        // merchantName fill the merchant rows, and merchantName takes the BillEnding1 view. If the
        // parse yields null or an empty object, those three views keep their layout defaults.
        JSONObject ThirdTransData = JSONObject.parseObject(order.ThirdTransData);
        if (ThirdTransData != null && !ThirdTransData.isEmpty()) {
            String merchantNo = ThirdTransData.getString("merchantNo");
            String terminalNo = ThirdTransData.getString("terminalNo");
            String merchantName = ThirdTransData.getString("merchantName");

            txvMerchantNo.setText(merchantNo);
            txvTerminalNo.setText(terminalNo);
            txvBillEnding1.setText(merchantName);
        }

        // isCustomerPart picks the subtitle. It also shows the QR block only on the customer copy
        // and, further down, shows the signature line only on the merchant copy.
        txvBillSubTitle.setText(isCustomerPart ? "客户留存" : "商户留存");
        lnlQrCode.setVisibility(isCustomerPart ? View.VISIBLE : View.GONE);

        // For one fixed company name, the logo resource is swapped and the QR block is hidden.
        // This runs after the visibility set above, so it overrides the customer-copy choice.
        if ("恒大健康集团".equals(order.CompanyName)) {
            ivLogo.setImageResource(R.drawable.icon_logo_hk);
            lnlQrCode.setVisibility(View.GONE);
        }

        txvCustomerName.setText(order.CustomerName);
        txvOrderAmount.setText(Utils.getRound(order.OrderAmount, 2));
        txvUserName.setText(order.UserName);
        txvPayTypeName.setText(order.PayTypeName + "支付");
        // The amount appears twice, plain in txvOrderAmount and with an RMB prefix in
        // txvBillAmount. Both come from OrderAmount rounded to two places.
        txvBillAmount.setText("RMB " + Utils.getRound(order.OrderAmount, 2));
        txvOrderPayTime.setText(order.OrderPayTime);
        txvTransSerial.setText(order.TransSerial);
        txvSign.setVisibility(isCustomerPart ? View.GONE : View.VISIBLE);
        txvPrintCount.setText("第" + printCount + "次打印");

        //HashMap<houseName, List<ChargePayOrderDetailE>>
        HashMap<String, List<ChargePayOrderDetailE>> map = getOrderGroupByHouse(lstOrder);
        // Houses come out in HashMap key order, which need not match the order of lstOrder. Each
        // house gets a house-name line, a three-column header, one row per merged detail and a
        // remark line.
        for (String key : map.keySet()) {
            List<ChargePayOrderDetailE> lstDetail = map.get(key);

            //房号
            TextView tv_item_name = new TextView(context);
            // Text sizes are given in raw pixels (COMPLEX_UNIT_PX), so neither screen density nor
            // the user's font scale changes the size of the rendered bitmap. Every view built here
            // repeats 24 px black serif so it matches the layout.
            LinearLayout.LayoutParams txtparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txtparams.setMargins(0, 5, 0, 0);
            tv_item_name.setLayoutParams(txtparams);
            tv_item_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            tv_item_name.setTextColor(Color.BLACK);
            tv_item_name.setTypeface(Typeface.SERIF);
            tv_item_name.setText("房号: " + key);
            lnlItemParent.addView(tv_item_name);

            //标题
            LinearLayout lin = new LinearLayout(context);
            int matchP = LinearLayout.LayoutParams.MATCH_PARENT;
            int wrapP = LinearLayout.LayoutParams.WRAP_CONTENT;
            // A horizontal row as wide as the parent holds the three header labels. Each label has
            // weight 1, so they share the spare width equally.
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(matchP, wrapP);

            linParams.setMargins(0, 5, 0, 0);
            lin.setLayoutParams(linParams);
            lin.setOrientation(LinearLayout.HORIZONTAL);

            TextView item_name = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            item_name.setLayoutParams(params);
            item_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            item_name.setTextColor(Color.BLACK);
            item_name.setTypeface(Typeface.SERIF);
            item_name.setText("收费项目");
            lin.addView(item_name);

            TextView item_date = new TextView(context);
            LinearLayout.LayoutParams params_item_date = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params_item_date.weight = 1;
            item_date.setLayoutParams(params_item_date);
            item_date.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            item_date.setTextColor(Color.BLACK);
            item_date.setTypeface(Typeface.SERIF);
            item_date.setText("计费周期");
            lin.addView(item_date);

            TextView item_amount = new TextView(context);
            LinearLayout.LayoutParams params_item_amount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params_item_amount.weight = 1;
            // Right gravity on the amount label pushes it towards the right edge of its share,
            // above the amount cells of the item rows.
            params_item_amount.gravity = Gravity.RIGHT;
            item_amount.setLayoutParams(params_item_amount);
            item_amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            item_amount.setTextColor(Color.BLACK);
            item_amount.setTypeface(Typeface.SERIF);
            item_amount.setText("金额");
            lin.addView(item_amount);

            lnlItemParent.addView(lin);

            // The remark is rebuilt per house: it is reset here and then filled from the merged
            // details of that house only.
            String remark = "";
            for (ChargePayOrderDetailE chargePayOrder : lstDetail) {
                LinearLayout lin2 = new LinearLayout(context);
                matchP = LinearLayout.LayoutParams.MATCH_PARENT;
                wrapP = LinearLayout.LayoutParams.WRAP_CONTENT;
                linParams = new LinearLayout.LayoutParams(matchP, wrapP);

                linParams.setMargins(0, 5, 0, 0);
                lin2.setLayoutParams(linParams);
                lin2.setOrientation(LinearLayout.HORIZONTAL);

                TextView txvItemName = new TextView(context);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the name cell take all width the amount cell does not use. The
                // amount cell only wraps its text, so it sits at the right edge of the row.
                params2.weight = 1;
                txvItemName.setLayoutParams(params2);
                txvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                txvItemName.setTextColor(Color.BLACK);
                txvItemName.setTypeface(Typeface.SERIF);

                // A non-deposit item shows its period on a second line inside the name cell, while
                // a deposit item, as isDeposit decides, shows only its name.
                if (!chargePayOrder.isDeposit()) {
                    txvItemName.setText(chargePayOrder.ChargeItemName + "\n"
                            + chargePayOrder.CalcStartDate + "-" + chargePayOrder.CalcEndDate);
                } else {
                    txvItemName.setText(chargePayOrder.ChargeItemName);
                }

                TextView txvItemAmount = new TextView(context);

                // MATCH_PARENT height lets the amount cell span the full height of the row when
                // the name cell has two lines.
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);

                txvItemAmount.setLayoutParams(params4);
                txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                txvItemAmount.setTextColor(Color.BLACK);
                txvItemAmount.setTypeface(Typeface.SERIF);
                txvItemAmount.setText(Utils.getRound(chargePayOrder.PaidChargeSum, 2));

                lin2.addView(txvItemName);
                lin2.addView(txvItemAmount);
                lnlItemParent.addView(lin2);

                // An identity comparison with the group's first element decides whether to start
                // or extend the remark. Example: remarks "A", "", "B" give "A;B". Remarks "", "A",
                // "B" give ";A;B", because only the first element replaces the text and the others
                // always prepend a semicolon.
                if (!TextUtils.isEmpty(chargePayOrder.ChargeRemark)) {
                    if (chargePayOrder == lstDetail.get(0)) {
                        remark = chargePayOrder.ChargeRemark;
                    } else {
                        remark += ";" + chargePayOrder.ChargeRemark;
                    }
                }
            }
            // The remark line is added for every house, even when none of its details has a
            // remark, in which case it shows only the label.
            TextView txvRemark = new TextView(context);
            LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            txvRemark.setLayoutParams(params8);
            txvRemark.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvRemark.setTextColor(Color.BLACK);
            txvRemark.setTypeface(Typeface.SERIF);
            txvRemark.setText("备注: " + remark);
            lnlItemParent.addView(txvRemark);
        }

        // Only the lnlContent subtree is turned into the bitmap, so views outside it in the layout
        // are not printed.
        return BitmapUtils.getBitmapFromView(mView.findViewById(R.id.lnlContent));
    }

    //业主缴费打印(银联)
    public static Bitmap printOwnerPayOrderByYinLian(Context context, List<ChargePayOrderDetailE> lstOrder, boolean isCustomerPart, int printCount, int type) {
        // Same contract as the HD variant: null for a null or empty list, otherwise a Bitmap of
        // lnlContent from a different layout.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return null;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Unlike the HD variant, there is no ThirdTransData lookup and no grouping by house. All
        // details are merged together by getOrderGroup, and the house name is the first detail's
        // HouseName.
        View mView = inflater.inflate(R.layout.a_charge_pay_yinlian_print, null);

        TextView txvBillTitle = (TextView) mView.findViewById(R.id.txvBillTitle);
        TextView txvBillSubTitle = (TextView) mView.findViewById(R.id.txvBillSubTitle);
        LinearLayout lnlCustomerName = (LinearLayout) mView.findViewById(R.id.lnlCustomerName);
        TextView txvCustomerName = (TextView) mView.findViewById(R.id.txvCustomerName);
        TextView txvCustomer = (TextView) mView.findViewById(R.id.txvCustomer);
        TextView txvHouseName = (TextView) mView.findViewById(R.id.txvHouseName);
        LinearLayout lnlItemParent = (LinearLayout) mView.findViewById(R.id.lnlItemParent);
        TextView txvOrderAmount = (TextView) mView.findViewById(R.id.txvOrderAmount);
        LinearLayout lnlBillEnding1 = (LinearLayout) mView.findViewById(R.id.lnlBillEnding1);
        TextView txvBillEnding1 = (TextView) mView.findViewById(R.id.txvBillEnding1);
        TextView txvUserName = (TextView) mView.findViewById(R.id.txvUserName);
        TextView txvPayTypeName = (TextView) mView.findViewById(R.id.txvPayTypeName);
        TextView txvOrderPayTime = (TextView) mView.findViewById(R.id.txvOrderPayTime);
        TextView txvTransSerial = (TextView) mView.findViewById(R.id.txvTransSerial);
        LinearLayout lnlBillNum = (LinearLayout) mView.findViewById(R.id.lnlBillNum);
        TextView txvBillNum = (TextView) mView.findViewById(R.id.txvBillNum);
        TextView txvBillEnding2 = (TextView) mView.findViewById(R.id.txvBillEnding2);
        TextView txvSign = (TextView) mView.findViewById(R.id.txvSign);
        TextView txvPrintCount = (TextView) mView.findViewById(R.id.txvPrintCount);
        LinearLayout lnlRemark = (LinearLayout) mView.findViewById(R.id.lnlRemark);
        TextView txvRemark = (TextView) mView.findViewById(R.id.txvRemark);

        // The subtitle is set first, and the package-specific block below may override it for the
        // merchant copy.
        txvBillSubTitle.setText(isCustomerPart ? "客户留存" : "商户留存");
        //客户姓名全局配置项(0-隐藏，其他-显示)
        int customerName = LocalStoreSingleton.getInstance().getAppSettingByIndex(48);
        if (customerName == 0) {
            lnlCustomerName.setVisibility(View.GONE);
        } else {
            lnlCustomerName.setVisibility(View.VISIBLE);
        }
        // For the ZM package, the merchant copy's subtitle depends on type, with 0 giving one
        // label and other values another, and the remark row is shown on both copies. Outside that
        // package, lnlRemark keeps its layout visibility, although txvRemark is still filled
        // below.
        if (GlobalApplication.getInstance().isPackageZM(context)) {
        	 if (!isCustomerPart) {
                 if (type == 0) {
                 	txvBillSubTitle.setText("项目留存");
				}else {
					txvBillSubTitle.setText("财务留存");

				}
             }
        	 lnlRemark.setVisibility(View.VISIBLE);
		}

        txvCustomerName.setText(order.CustomerName);
        txvHouseName.setText(order.HouseName);
        txvOrderAmount.setText(Utils.getRound(order.OrderAmount, 2));
        txvBillEnding1.setText(order.BillEnding1);
        txvUserName.setText(order.UserName);
        txvPayTypeName.setText(order.PayTypeName + "支付");
        txvOrderPayTime.setText(order.OrderPayTime);
        txvTransSerial.setText(order.TransSerial);
        // The bill-number row appears only when there is no bill image URL and BillNum is not
        // empty. Otherwise the row keeps its layout default.
        if (TextUtils.isEmpty(order.BillJPGUrl) && !TextUtils.isEmpty(order.BillNum)) {
            lnlBillNum.setVisibility(View.VISIBLE);
            txvBillNum.setText(order.BillNum);
        }
        // The footer comes from getParam: slot 1 of BillEnding2 for the customer copy and slot 0
        // for the merchant copy, each falling back to a built-in default when the slot is empty or
        // absent.
        txvBillEnding2.setText(getParam(order, isCustomerPart ? 1 : 0));
        txvSign.setVisibility(isCustomerPart ? View.GONE : View.VISIBLE);
        txvPrintCount.setText("第" + printCount + "次打印");

        // Rows are the merged details from getOrderGroup. For example, a January line and a
        // February line of the same charge item in the same year become one row, with the two
        // amounts added and the period widened to cover both.
        List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
        String remark = "";
        for (ChargePayOrderDetailE chargePayOrder : orderList) {
            LinearLayout lin2 = new LinearLayout(context);
            int matchP = LinearLayout.LayoutParams.MATCH_PARENT;
            int wrapP = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(matchP, wrapP);

            linParams.setMargins(0, 5, 0, 0);
            lin2.setLayoutParams(linParams);
            lin2.setOrientation(LinearLayout.HORIZONTAL);

            TextView txvItemName = new TextView(context);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.weight = 1;
            txvItemName.setLayoutParams(params2);
            txvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvItemName.setTextColor(Color.BLACK);
            txvItemName.setTypeface(Typeface.SERIF);

            if (!chargePayOrder.isDeposit()) {
                txvItemName.setText(chargePayOrder.ChargeItemName + "\n"
                        + chargePayOrder.CalcStartDate + "-" + chargePayOrder.CalcEndDate);
            } else {
                txvItemName.setText(chargePayOrder.ChargeItemName);
            }

            TextView txvItemAmount = new TextView(context);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            txvItemAmount.setLayoutParams(params4);
            txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvItemAmount.setTextColor(Color.BLACK);
            txvItemAmount.setTypeface(Typeface.SERIF);
            txvItemAmount.setText(Utils.getRound(chargePayOrder.PaidChargeSum, 2));

            lin2.addView(txvItemName);
            lin2.addView(txvItemAmount);
            lnlItemParent.addView(lin2);

            if (!TextUtils.isEmpty(chargePayOrder.ChargeRemark)) {
                // Same remark joining as the HD variant, but across the whole merged list instead
                // of per house, so "A", "", "B" gives "A;B".
                if (chargePayOrder == orderList.get(0)) {
                    remark = chargePayOrder.ChargeRemark;
                } else {
                    remark += ";" + chargePayOrder.ChargeRemark;
                }
            }
        }
        // Set even when it is empty; the row's visibility is decided earlier by the package check.
        txvRemark.setText(remark);

        return BitmapUtils.getBitmapFromView(mView.findViewById(R.id.lnlContent));
    }

    //业主缴费打印(通联)
    public static void printOwnerPayOrderByTongLian(Context context, List<ChargePayOrderDetailE> lstOrder
            , boolean isCustomerPart, int printCount) {

        //1:登录设备
        try {
            // A failed login is only logged and the method carries on. The printer-status check
            // below then decides whether anything is queued.
            DeviceService.login(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The empty-list check comes after login, so it logs out before returning to balance the
        // login above.
        if (lstOrder == null || lstOrder.isEmpty()) {
            DeviceService.logout();
            return;
        }

        final ChargePayOrderDetailE order = lstOrder.get(0);

        //检查打印机状态
        if (TongLianPrinter.getPrinterStatus() != 0) {
            // Any non-zero printer status aborts with a toast and a logout, and nothing is queued.
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "ERROR_PRINT", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        //打印信息
        stepList = new ArrayList<Printer.Step>();
        if (stepList == null) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(),
                    "printer has not inited!", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        } else {
            // The print body is not run here. It is wrapped in one Printer.Step that
            // TongLianPrinter.startPrint runs with the device Printer, and order, lstOrder,
            // isCustomerPart and printCount are read from the enclosing call when doPrint runs.
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    // The format is built and applied, together with setAutoTrunc(false), before
                    // the first text, so every line of the receipt uses it.
                    Printer.Format format = new Printer.Format();

                    //标准倍数1x1
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    //西文是12*24点，中文字符24*24点
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    printer.setAutoTrunc(false);
                    printer.setFormat(format);

                    printer.printMid("交易凭证\n");
                    printer.printText("\n");
                    printer.printText(isCustomerPart ? "客户留存\n" : "商户留存\n");
                    printer.printText("\n");
                    printer.printText("房号: " + order.HouseName + "\n");
                    printer.printText("--------------------------------\n");
                    printer.printText("收费项目      计费周期      金额" + "\n");

                    // Merging happens inside doPrint, so getOrderGroup sees lstOrder as it is when
                    // the step runs.
                    List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
                    String remark = "";
                    for (ChargePayOrderDetailE item : orderList) {
                        // TongLianPrinter.getTwo puts the name and amount on one line. For
                        // non-deposit items the period follows on its own line, and remarks are
                        // collected the same way as in the bitmap variants.
                        printer.printText(TongLianPrinter.getTwo(item.ChargeItemName
                                , Utils.getRound(item.PaidChargeSum, 2)) + "\n");

                        if (!item.isDeposit()) {
                            printer.printText(item.CalcStartDate + "-" + item.CalcEndDate + "\n");
                        }

                        if (!TextUtils.isEmpty(item.ChargeRemark)) {
                            if (item == orderList.get(0)) {
                                remark = item.ChargeRemark;
                            } else {
                                remark += ";" + item.ChargeRemark;
                            }
                        }
                    }

                    printer.printText("--------------------------------\n");
                    // The total is the first detail's OrderAmount, printed right-aligned.
                    printer.printText(Printer.Alignment.RIGHT, "合计: ￥" + Utils.getRound(order.OrderAmount, 2) + "\n");
                    printer.printText("商户名称: " + order.BillEnding1 + "\n");
                    printer.printText("收费员: " + order.UserName + "\n");
                    printer.printText("支付方式: " + order.PayTypeName + "支付\n");
                    printer.printText("支付时间: " + order.OrderPayTime + "\n");
                    printer.printText("流水号: " + order.TransSerial + "\n");
                    printer.printText("备注: " + remark + "\n");
                    printer.printText("\n");
                    // The footer is centred: getParam slot 1 for the customer copy and slot 0 for
                    // the merchant copy. A literal backslash-n in BillEnding2 has already been
                    // turned into a real line break by getParam.
                    printer.printText(Printer.Alignment.CENTER, getParam(order, isCustomerPart ? 1 : 0) + "\n");
                    printer.printText("\n");

                    // Only the merchant copy gets a signature line. The five newlines at the end
                    // feed the paper.
                    if (!isCustomerPart) {
                        printer.printText("交款人签名: " + "\n");
                        printer.printText("\n");
                    }

                    printer.printText(Printer.Alignment.CENTER, "第" + printCount + "次打印" + "\n");
                    printer.printText("\n\n\n\n\n");
                }
            });
        }
        // Hands the one-step list to TongLianPrinter. On this success path the method itself does
        // not call DeviceService.logout.
        TongLianPrinter.startPrint(stepList);
    }

    //业主缴费打印(YiSheng)
    public static String printOwnerPayOrderByYiSheng(Context context, List<ChargePayOrderDetailE> lstOrder, boolean isCustomerPart, int printCount) {
        // Returns null for no orders. Otherwise it returns a JSON string {"list": [...]} whose
        // entries are {type, content} pairs built by add, in print order.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return null;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Type 6 entries carry the title, total, footer and print count, and type 2 entries the
        // ordinary lines. Empty type 2 entries stand where the other variants print a blank line.
        add(6, "交易凭证", jsonArray);
        add(2, "", jsonArray);
        add(2, isCustomerPart ? "客户留存" : "商户留存", jsonArray);
        add(2, "", jsonArray);
        add(2, "房号: " + order.HouseName, jsonArray);
        add(2, "--------------------------------", jsonArray);

        List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
        String remark = "";
        for (ChargePayOrderDetailE item : orderList) {
            // No column padding is applied in this variant, so the amount follows the name in the
            // same entry after a currency sign.
            String chargeItemName = item.ChargeItemName + "  ￥" + Utils.getRound(item.PaidChargeSum, 2);
            add(2, chargeItemName, jsonArray);

            if (!item.isDeposit()) {
                String chargeCycle = item.CalcStartDate + "-" + item.CalcEndDate;
                add(2, chargeCycle, jsonArray);
            }

            if (!TextUtils.isEmpty(item.ChargeRemark)) {
                if (item == orderList.get(0)) {
                    remark = item.ChargeRemark;
                } else {
                    remark += ";" + item.ChargeRemark;
                }
            }
        }

        add(2, "--------------------------------", jsonArray);
        add(6, "合计: ￥" + Utils.getRound(order.OrderAmount, 2), jsonArray);
        add(2, "商户名称: " + order.BillEnding1, jsonArray);
        add(2, "收费员: " + order.UserName, jsonArray);
        add(2, "支付方式: " + order.PayTypeName + "支付", jsonArray);
        add(2, "支付时间: " + order.OrderPayTime, jsonArray);
        add(2, "流水号: " + order.TransSerial, jsonArray);
        add(2, "备注: " + remark, jsonArray);
        add(2, "", jsonArray);
        // The footer from getParam may contain a real line break. It goes into a single type 6
        // entry rather than being split per line as in the text variants.
        add(6, getParam(order, isCustomerPart ? 1 : 0), jsonArray);
        add(2, "", jsonArray);

        if (!isCustomerPart) {
            add(2, "交款人签名: ", jsonArray);
            add(2, "", jsonArray);
        }

        add(6, "第" + printCount + "次打印", jsonArray);
        // The array is wrapped under the key "list" and serialised with fastjson's toString.
        jsonObject.put("list", jsonArray);

        return jsonObject.toString();
    }

    public static void add(int type, String content, JSONArray jsonArray) {
        // Appends one object with keys "type" and "content" to jsonArray. The content is put as
        // given, so a null field from the order goes in as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("type", type);
        jsonObject.put("content", content);
        jsonArray.add(jsonObject);
    }

    //业主缴费打印(农行一体机)
    public static String printOwnerPayOrderByNongHangYJL(List<ChargePayOrderDetailE> lstOrder, boolean isCustomerPart, int printCount) {
        // Builds plain text, using getCenter for headings and totals. Unlike the addLine-based
        // QingDong text, this method wraps nothing, so long lines are passed on as they are.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return null;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);
        StringBuffer buffer = new StringBuffer();

        buffer.append(getCenter("交易凭证"));
        buffer.append("\n\n");
        buffer.append(isCustomerPart ? "客户留存" : "商户留存");
        buffer.append("\n\n");
        buffer.append("房号: " + order.HouseName);
        buffer.append("\n\n");
        buffer.append("--------------------------------");
        buffer.append("\n");

        List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
        String remark = "";
        for (ChargePayOrderDetailE item : orderList) {
            // The name and amount are joined by two spaces and a currency sign instead of being
            // padded to the right edge.
            buffer.append(item.ChargeItemName + "  ￥" + Utils.getRound(item.PaidChargeSum, 2));
            buffer.append("\n");

            if (!item.isDeposit()) {
                buffer.append(item.CalcStartDate + "-" + item.CalcEndDate);
                buffer.append("\n");
            }

            if (!TextUtils.isEmpty(item.ChargeRemark)) {
                if (item == orderList.get(0)) {
                    remark = item.ChargeRemark;
                } else {
                    remark += ";" + item.ChargeRemark;
                }
            }
        }

        buffer.append("--------------------------------");
        buffer.append("\n\n");
        // The total is the first detail's OrderAmount, centred by getCenter within 32 columns.
        buffer.append(getCenter("合计: ￥" + Utils.getRound(order.OrderAmount, 2)));
        buffer.append("\n");
        buffer.append("商户名称: " + order.BillEnding1);
        buffer.append("\n");
        buffer.append("收费员: " + order.UserName);
        buffer.append("\n");
        buffer.append("支付方式: " + order.PayTypeName + "支付");
        buffer.append("\n");
        buffer.append("支付时间: " + order.OrderPayTime);
        buffer.append("\n");
        buffer.append("流水号: " + order.TransSerial);
        buffer.append("\n");
        buffer.append("备注: " + remark);
        buffer.append("\n\n");
        // Each line of the footer is centred on its own.
        for (String str : getParam(order, isCustomerPart ? 1 : 0).split("\n")) {
            buffer.append(getCenter(str) + "\n");
        }
        buffer.append("\n");

        // Only the merchant copy gets the signature label and the blank line after it.
        if (!isCustomerPart) {
            buffer.append("交款人签名: ");
            buffer.append("\n\n");
        }

        buffer.append(getCenter("第" + printCount + "次打印"));
        buffer.append("\n\n\n\n\n");

        return buffer.toString();
    }

    public static String getCenter(String leftStr) {
        // Left-pads the text to centre it in 32 columns, using the byte length from
        // Utils.getBytesLength. A 10-byte text gives size 22 and gets 11 spaces. Text of 32 or
        // more bytes gets no padding, and no right padding is ever added.
        int maxLength = 32;
        int size = maxLength - Utils.getBytesLength(leftStr);
        String blank = "";

        if (size > 0) {
            for (int i = 0; i < size / 2; i++) {
                blank += " ";
            }
        }

        return blank + leftStr;
    }

    //业主缴费打印(百富)
    public static void printOwnerPayOrderByBaiFu(final Context context, final List<ChargePayOrderDetailE> lstOrder,
                                                 final boolean isCustomerPart, final int printCount) {
        // The first detail supplies the order-level fields. The printing body runs inside the
        // BaiFuPrinter.customPrint callback with an IPrinter, where addText queues the lines and
        // startPrint sends them.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }

        final ChargePayOrderDetailE order = lstOrder.get(0);
        // All parameters are final so the callback, and the delayed re-call below, can read them
        // after this method has returned.
        BaiFuPrinter.customPrint(new BaiFuPrinter.OnPrinterListener() {
            @Override
            public void print(IPrinter printer) {
                try {
                    printer.addText(BaiFuPrinter.center(), "交易凭证");
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.left(), isCustomerPart ? "客户留存" : "商户留存");
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.left(), "业主: " + order.CustomerName);
                    printer.addText(BaiFuPrinter.left(), "房号: " + order.HouseName);
                    // Rules here are 27 dashes, not the 32 used by the other variants.
                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.addText(BaiFuPrinter.left(), "收费项目   计费周期    金额");

                    // Rows are the merged details. The name and amount share one line through
                    // BaiFuPrinter.getTwo, the period goes below for non-deposit items, and
                    // remarks are not printed in this variant.
                    List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
                    for (ChargePayOrderDetailE item : orderList) {
                        printer.addText(BaiFuPrinter.left(), BaiFuPrinter.getTwo(item.ChargeItemName
                                , Utils.getRound(item.PaidChargeSum, 2)));

                        if (!item.isDeposit()) {
                            printer.addText(BaiFuPrinter.left(), item.CalcStartDate + "-" + item.CalcEndDate);
                        }
                    }

                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.addText(BaiFuPrinter.right(), "合计: ￥" + Utils.getRound(order.OrderAmount, 2));
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.left(), "商户名称: " + order.BillEnding1);
                    printer.addText(BaiFuPrinter.left(), "收费员: " + order.UserName);
                    printer.addText(BaiFuPrinter.left(), "支付方式: " + order.PayTypeName + "支付");
                    printer.addText(BaiFuPrinter.left(), "支付时间: " + order.OrderPayTime);
                    printer.addText(BaiFuPrinter.left(), "流水号: " + order.TransSerial);
                    printer.feedLine(1);

                    // The footer is fixed text chosen by isCustomerPart, not taken from getParam
                    // or BillEnding2.
                    if (isCustomerPart) {
                        printer.addText(BaiFuPrinter.center(), "此凭证请在1个月内换取发票");
                        printer.addText(BaiFuPrinter.center(), "跨期跨年视同不更换");
                    } else {
                        printer.addText(BaiFuPrinter.center(), "此联仅作收费依据");
                    }

                    printer.feedLine(1);

                    if (!isCustomerPart) {
                        printer.feedLine(1);
                        printer.addText(BaiFuPrinter.left(), "交款人签名: ");
                        printer.feedLine(1);
                    }

                    // The seal image is chosen by two substrings of the stored city name, with a
                    // third drawable used when neither matches. It is decoded sampled to 384x200,
                    // and the bundle sends the same width and height.
                    String cityName = LocalStoreSingleton.getInstance().getCityName();
                    int cityResId = (cityName.contains("西宁")
                            ? R.drawable.zhongfang_seal_xining_384x200
                            : cityName.contains("滨发")
                            ? R.drawable.zhongfang_seal_binfa_384x200
                            : R.drawable.zhongfang_seal_yinchuan_384x200);
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(context.getResources(), cityResId, 384, 200);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    // Compressing to JPEG at quality 100 gives the byte array that addImage
                    // expects.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bitmapByte = baos.toByteArray();

                    Bundle bundle = new Bundle();
                    bundle.putInt("width", 384);
                    bundle.putInt("height", 200);
                    printer.addImage(bundle, bitmapByte);

                    printer.addText(BaiFuPrinter.center(), "第" + printCount + "次打印");
                    printer.feedLine(6);

                    // The listener comes from BaiFuPrinter.getOnPrintListener with a Handler
                    // created on the current thread. A no-argument Handler needs that thread to
                    // have a Looper.
                    printer.startPrint(BaiFuPrinter.getOnPrintListener(new Handler()));

                    //商户联打印后延迟再打印客户留存联
                    if (!isCustomerPart) {
                        // Only the merchant copy schedules another copy, 6000 ms after startPrint
                        // is called, by calling this method again with isCustomerPart true. That
                        // call does not schedule a further one, so one merchant call yields two
                        // receipts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                printOwnerPayOrderByBaiFu(context, lstOrder, true, printCount);
                            }
                        }, 6000);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //业主缴费打印(QingDong)
    public static String printOwnerPayOrderByQingDong(List<ChargePayOrderDetailE> lstOrder, boolean isCustomerPart, int printCount) {
        // Returns text for a 32-column printer, or null when there are no orders. Most lines go
        // through addLine, which wraps at 32 bytes through subStr and can centre (space 0) or
        // right-align (space 1).
        if (lstOrder == null || lstOrder.isEmpty()) {
            return null;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);
        StringBuilder builder = new StringBuilder();

        // Titles use space 0, so addLine centres them.
        builder.append(addLine("交易凭证", 0) + "\n");
        builder.append("\n");
        builder.append(addLine(isCustomerPart ? "客户留存" : "商户留存") + "\n");
        builder.append("\n");

        // The customer name is shown only when setting 48 equals 1, and other non-zero values hide
        // it here. printOwnerPayOrderByYinLian hides it only for 0.
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(48) == 1) {
            builder.append(addLine("业主: " + order.CustomerName) + "\n");
        }

        builder.append(addLine("房号: " + order.HouseName) + "\n");
        builder.append("--------------------------------\n");
        // The column header is a fixed string already spaced for 32 columns.
        builder.append("收费项目    计费周期        金额" + "\n");

        List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
        for (ChargePayOrderDetailE item : orderList) {
            // str1 is the name wrapped at 32 bytes with no padding, and str2 right-aligns the
            // amount into what remains on the name's last line. Example: an 8-byte name leaves 24,
            // so a 5-byte amount gets 19 spaces and the line totals 32. If the last line is
            // exactly 32 bytes, the limit is 0, and addLine puts the amount on a new line
            // right-aligned in 32.
            String str1 = addLine(item.ChargeItemName);
            String str2 = addLine(Utils.getRound(item.PaidChargeSum, 2), 1, 32 - getLengthEnd(item.ChargeItemName, 32));
            builder.append(str1 + str2 + "\n");

            if (!item.isDeposit()) {
                builder.append(item.CalcStartDate + "-" + item.CalcEndDate + "\n");
            }

            //公司ID为201时每个收费项目后增加用量
            if ("201".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                // Usage is printed with grouping and four decimals, so 1234.5 becomes
                // "1,234.5000". A zero or negative UseDegrees prints nothing, and on merged rows
                // the value is the group sum from getOrderGroup.
                if (item.UseDegrees > 0) {
                    builder.append("用量：" + new DecimalFormat("#,##0.0000").format(item.UseDegrees) + "\n");
                }
            }
        }

        builder.append("--------------------------------\n");
        // The total, taken from the first detail's OrderAmount, is right-aligned with space 1.
        builder.append(addLine("合计: ￥" + Utils.getRound(order.OrderAmount, 2), 1) + "\n");
        builder.append("\n");
        builder.append(addLine("商户名称: " + order.BillEnding1) + "\n");
        builder.append(addLine("收费员: " + order.UserName) + "\n");
        builder.append(addLine("支付方式: " + order.PayTypeName + "支付") + "\n");
        builder.append(addLine("支付时间: " + order.OrderPayTime) + "\n");
        builder.append(addLine("流水号: " + order.TransSerial) + "\n");
        builder.append("\n");
        // printParam splits the getParam footer at its line breaks and centres each piece in 32
        // columns.
        printParam(order, builder, isCustomerPart ? 1 : 0);
        builder.append("\n");

        if (!isCustomerPart) {
            builder.append("\n");
            builder.append(addLine("交款人签名: ") + "\n");
            builder.append("\n");
        }

        builder.append("\n");
        builder.append(addLine("第" + printCount + "次打印", 0) + "\n");

        return builder.toString();
    }

    //业主缴费打印(建行智能终端)
    public static void printOwnerPayOrderByJianHang(final Activity activity, final List<ChargePayOrderDetailE> lstOrder
            , final boolean isCustomerPart, final int printCount) {
        // Null or empty lists return before the CCB printer is fetched.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);
        // The printer comes from the CCBDeviceHelper singleton. Text is queued by addText with the
        // bundles from left(), center() and right(), and printed by startPrint below.
        com.ccb.deviceservice.aidl.printer.IPrinter printer = CCBDeviceHelper.getInstance().getPrinter();

        try {
            printer.addText(center(), "交易凭证");
            printer.feedLine(1);
            printer.addText(left(), isCustomerPart ? "客户留存" : "商户留存");
            printer.feedLine(1);
            printer.addText(left(), "房号: " + order.HouseName);
            printer.addText(left(), "--------------------------------");
            printer.addText(left(), "收费项目   计费周期    金额");
            // Rows are the merged details. getTwo joins the name and amount into one 32-column
            // line, the period follows for non-deposit items, and remarks are not printed here.
            List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);

            for (ChargePayOrderDetailE item : orderList) {
                printer.addText(left(), getTwo(item.ChargeItemName
                        , Utils.getRound(item.PaidChargeSum, 2)));

                if (!item.isDeposit()) {
                    printer.addText(left(), item.CalcStartDate + "-" + item.CalcEndDate);
                }
            }

            printer.addText(left(), "--------------------------------");
            printer.addText(right(), "合计: ￥" + Utils.getRound(order.OrderAmount, 2));
            printer.feedLine(1);
            printer.addText(left(), "商户名称: " + order.BillEnding1);
            printer.addText(left(), "收费员: " + order.UserName);
            printer.addText(left(), "支付方式: " + order.PayTypeName + "支付");
            printer.addText(left(), "支付时间: " + order.OrderPayTime);
            printer.addText(left(), "流水号: " + order.TransSerial);
            printer.feedLine(1);
            // The getParam footer, which may contain a line break, goes to the printer in a single
            // centred addText call.
            printer.addText(center(), getParam(order, isCustomerPart ? 1 : 0));
            printer.feedLine(1);

            if (!isCustomerPart) {
                printer.addText(left(), "交款人签名: ");
                printer.feedLine(1);
            }

            printer.addText(center(), "第" + printCount + "次打印");
            printer.feedLine(6);

            // onFinish logs out only after the customer copy, so the device stays logged in
            // between the merchant copy and the delayed customer copy. onError logs out whichever
            // copy failed, then shows the text from BaiFuPrinter.getErrorMsg, if it is not empty,
            // after dismissing the HUD.
            printer.startPrint(new OnPrintListener.Stub() {
                @Override
                public void onFinish() throws RemoteException {
                    if (isCustomerPart) {
                        CCBDeviceHelper.getInstance().logout();
                    }
                }

                @Override
                public void onError(int i) throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                    final String errorStr = BaiFuPrinter.getErrorMsg(i);

                    if (!TextUtils.isEmpty(errorStr)) {
                        SimpleHUD.dismiss();
                        // The callback runs on an AIDL stub, usually on a binder thread, so the
                        // toast is posted through the activity's UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, errorStr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

            //商户联打印后延迟再打印客户留存联
            if (!isCustomerPart) {
                // The customer copy is requested 5000 ms after startPrint is called, not after
                // onFinish. The no-argument Handler binds to the current thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        printOwnerPayOrderByJianHang(activity, lstOrder, true, printCount);
                    }
                }, 5000);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //电子票据
    public static Bitmap printDigitalBillByYinLian(Context context, List<ChargePayOrderDetailE> lstOrder) {
        // Returns null for a null or empty list. Otherwise it returns an electronic-bill bitmap
        // with the same row layout as the receipts, a QR image and footer slot 2.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return null;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Uses its own layout. Unlike the receipts, it has no subtitle, signature or print-count
        // fields.
        View mView = inflater.inflate(R.layout.a_charge_pay_yinlian_print_digital_bill, null);

        TextView txvBillTitle = (TextView) mView.findViewById(R.id.txvBillTitle);
        TextView txvCustomerName = (TextView) mView.findViewById(R.id.txvCustomerName);
        TextView txvHouseName = (TextView) mView.findViewById(R.id.txvHouseName);
        LinearLayout lnlItemParent = (LinearLayout) mView.findViewById(R.id.lnlItemParent);
        TextView txvOrderAmount = (TextView) mView.findViewById(R.id.txvOrderAmount);
        TextView txvBillEnding1 = (TextView) mView.findViewById(R.id.txvBillEnding1);
        TextView txvUserName = (TextView) mView.findViewById(R.id.txvUserName);
        TextView txvPayTypeName = (TextView) mView.findViewById(R.id.txvPayTypeName);
        TextView txvOrderPayTime = (TextView) mView.findViewById(R.id.txvOrderPayTime);
        TextView txvTransSerial = (TextView) mView.findViewById(R.id.txvTransSerial);
        TextView txvBillEnding2 = (TextView) mView.findViewById(R.id.txvBillEnding2);
        ImageView imvQrCode = (ImageView) mView.findViewById(R.id.imvQrCode);

        txvCustomerName.setText(order.CustomerName);
        txvHouseName.setText(order.HouseName);
        txvBillEnding1.setText(order.BillEnding1);
        txvUserName.setText(order.UserName);
        txvPayTypeName.setText(order.PayTypeName + "支付");
        txvOrderPayTime.setText(order.OrderPayTime);
        txvTransSerial.setText(order.TransSerial);
        // Slot 2 of BillEnding2, or the third default, forms the bill footer.
        txvBillEnding2.setText(getParam(order, 2));

        // The QR side is 250 dp converted to pixels. If BitmapUtils returns no bitmap, the image
        // view keeps whatever the layout gave it.
        int widthHeight = Utils.dp2px(context, 250);
        Bitmap qrCodeBitmap = BitmapUtils.getBitmapFromQrCodeStr(order.BillJPGUrl, widthHeight);

        if (qrCodeBitmap != null) {
            imvQrCode.setImageBitmap(qrCodeBitmap);
        }

        List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
        // The total is the sum of the merged rows' PaidChargeSum, not OrderAmount. Merging only
        // regroups amounts, so this equals the sum of the raw details apart from floating-point
        // ordering.
        double sumAmount = 0;
        for (ChargePayOrderDetailE chargePayOrder : orderList) {
            LinearLayout lin2 = new LinearLayout(context);
            int matchP = LinearLayout.LayoutParams.MATCH_PARENT;
            int wrapP = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(matchP, wrapP);

            linParams.setMargins(0, 5, 0, 0);
            lin2.setLayoutParams(linParams);
            lin2.setOrientation(LinearLayout.HORIZONTAL);

            TextView txvItemName = new TextView(context);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.weight = 1;
            txvItemName.setLayoutParams(params2);
            txvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvItemName.setTextColor(Color.BLACK);
            txvItemName.setTypeface(Typeface.SERIF);

            if (!chargePayOrder.isDeposit()) {
                txvItemName.setText(chargePayOrder.ChargeItemName + "\n"
                        + chargePayOrder.CalcStartDate + "-" + chargePayOrder.CalcEndDate);
            } else {
                txvItemName.setText(chargePayOrder.ChargeItemName);
            }

            TextView txvItemAmount = new TextView(context);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            txvItemAmount.setLayoutParams(params4);
            txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvItemAmount.setTextColor(Color.BLACK);
            txvItemAmount.setTypeface(Typeface.SERIF);
            txvItemAmount.setText(Utils.getRound(chargePayOrder.PaidChargeSum, 2));

            lin2.addView(txvItemName);
            lin2.addView(txvItemAmount);
            lnlItemParent.addView(lin2);

            sumAmount += chargePayOrder.PaidChargeSum;
        }

        txvOrderAmount.setText(Utils.getRound(sumAmount, 2));

        return BitmapUtils.getBitmapFromView(mView.findViewById(R.id.lnlContent));
    }

    /**
     * Text version of the electronic bill, built with the same addLine wrapping and right-aligned
     * amounts as printOwnerPayOrderByQingDong. It returns null for no orders and produces no QR
     * here.
     */
    public static String printDigitalBillByQingDong(List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty()) {
            return null;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);
        StringBuilder builder = new StringBuilder();

        // Centred title; no customer-copy or merchant-copy subtitle is printed for bills.
        builder.append(addLine("电子票据", 0) + "\n");
        builder.append("\n");
        builder.append(addLine("房号: " + order.HouseName) + "\n");
        builder.append("--------------------------------\n");
        builder.append("收费项目    计费周期        金额" + "\n");

        List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
        double sumAmount = 0;
        for (ChargePayOrderDetailE item : orderList) {
            String str1 = addLine(item.ChargeItemName);
            String str2 = addLine(Utils.getRound(item.PaidChargeSum, 2), 1, 32 - getLengthEnd(item.ChargeItemName, 32));
            builder.append(str1 + str2 + "\n");

            if (!item.isDeposit()) {
                builder.append(item.CalcStartDate + "-" + item.CalcEndDate + "\n");
            }

            sumAmount += item.PaidChargeSum;
        }

        builder.append("--------------------------------\n");
        // The total is the running sum of the merged rows, right-aligned.
        builder.append(addLine("合计: ￥" + Utils.getRound(sumAmount, 2), 1) + "\n");
        builder.append("\n");
        builder.append(addLine("商户名称: " + order.BillEnding1) + "\n");
        builder.append(addLine("开票员: " + order.UserName) + "\n");
        builder.append(addLine("支付方式: " + order.PayTypeName + "支付") + "\n");
        builder.append(addLine("支付时间: " + order.OrderPayTime) + "\n");
        builder.append(addLine("流水号: " + order.TransSerial) + "\n");
        builder.append("\n");
        // Footer slot 2 is centred line by line through printParam, and there is no trailing feed
        // or print count.
        printParam(order, builder, 2);

        return builder.toString();
    }

    //电子票据
    public static void printDigitalBillByTongLian(Context context, List<ChargePayOrderDetailE> lstOrder) {

        //1:登录设备
        try {
            // Same login, empty check, status check and one-step queue as
            // printOwnerPayOrderByTongLian, with the bill content inside doPrint.
            DeviceService.login(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs out before returning so the login above is balanced.
        if (lstOrder == null || lstOrder.isEmpty()) {
            DeviceService.logout();
            return;
        }

        final ChargePayOrderDetailE order = lstOrder.get(0);

        //检查打印机状态
        if (TongLianPrinter.getPrinterStatus() != 0) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "ERROR_PRINT", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        //打印信息
        stepList = new ArrayList<Printer.Step>();
        if (stepList == null) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(),
                    "printer has not inited!", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        } else {
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    Printer.Format format = new Printer.Format();

                    //标准倍数1x1
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    //西文是12*24点，中文字符24*24点
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);

                    printer.setAutoTrunc(false);
                    printer.setFormat(format);

                    printer.printMid("电子票据\n");
                    printer.printText("\n");
                    printer.printText("房号: " + order.HouseName + "\n");
                    printer.printText("--------------------------------\n");
                    printer.printText("收费项目      计费周期      金额" + "\n");

                    // Summed inside the step, over the merged rows as they are when it runs.
                    double sumAmount = 0;
                    List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
                    for (ChargePayOrderDetailE item : orderList) {
                        printer.printText(TongLianPrinter.getTwo(item.ChargeItemName
                                , Utils.getRound(item.PaidChargeSum, 2)) + "\n");

                        if (!item.isDeposit()) {
                            printer.printText(item.CalcStartDate + "-" + item.CalcEndDate + "\n");
                        }

                        sumAmount += item.PaidChargeSum;
                    }

                    printer.printText("--------------------------------\n");
                    printer.printText(Printer.Alignment.RIGHT, "合计: ￥" + Utils.getRound(sumAmount, 2) + "\n");
                    printer.printText("商户名称: " + order.BillEnding1 + "\n");
                    printer.printText("开票员: " + order.UserName + "\n");
                    printer.printText("支付方式: " + order.PayTypeName + "支付\n");
                    printer.printText("支付时间: " + order.OrderPayTime + "\n");
                    printer.printText("流水号: " + order.TransSerial + "\n");
                    printer.printText("\n");
                    // Footer slot 2 is centred before the QR image.
                    printer.printText(Printer.Alignment.CENTER, getParam(order, 2) + "\n");

                    // The QR of BillJPGUrl is 160 dp square. It is compressed to JPEG at quality
                    // 100 and printed centred by printImageNew, followed by a five-line feed.
                    int widthHeight = Utils.dp2px(context, 160);
                    Bitmap b = BitmapUtils.getBitmapFromQrCodeStr(order.BillJPGUrl, widthHeight);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] img = baos.toByteArray();
                    printer.printImageNew(Printer.Alignment.CENTER, img);
                    printer.printText("\n\n\n\n\n");
                }
            });
        }
        TongLianPrinter.startPrint(stepList);
    }

    //电子票据(YiSheng)
    public static String printDigitalBillByYiSheng(Context context, List<ChargePayOrderDetailE> lstOrder) {
        // Returns null for no orders. Otherwise it returns the same {"list": [...]} JSON shape as
        // the receipt variant, with the total summed from the merged rows.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return null;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        add(6, "电子票据", jsonArray);
        add(2, "", jsonArray);
        add(2, "房号: " + order.HouseName, jsonArray);
        add(2, "--------------------------------", jsonArray);

        List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
        double sumAmount = 0;
        for (ChargePayOrderDetailE item : orderList) {
            String chargeItemName = item.ChargeItemName + "  ￥" + Utils.getRound(item.PaidChargeSum, 2);
            add(2, chargeItemName, jsonArray);

            if (!item.isDeposit()) {
                String chargeCycle = item.CalcStartDate + "-" + item.CalcEndDate;
                add(2, chargeCycle, jsonArray);
            }

            sumAmount += item.PaidChargeSum;
        }

        add(2, "--------------------------------", jsonArray);
        // The total is a type 6 entry, computed from the merged rows rather than OrderAmount.
        add(6, "合计: ￥" + Utils.getRound(sumAmount, 2), jsonArray);
        add(2, "商户名称: " + order.BillEnding1, jsonArray);
        add(2, "开票员: " + order.UserName, jsonArray);
        add(2, "支付方式: " + order.PayTypeName + "支付", jsonArray);
        add(2, "支付时间: " + order.OrderPayTime, jsonArray);
        add(2, "流水号: " + order.TransSerial, jsonArray);
        add(2, "", jsonArray);
        // The bill URL goes in as a type 5 entry, and this JSON variant includes no getParam
        // footer.
        add(5, order.BillJPGUrl, jsonArray);
        jsonObject.put("list", jsonArray);

        return jsonObject.toString();
    }

    //电子票据(农行一体机)
    public static String printDigitalBillByNongHangYJL(List<ChargePayOrderDetailE> lstOrder) {
        // Plain-text bill with centred headings and unpadded item lines, with the total summed
        // from the merged rows.
        if (lstOrder == null || lstOrder.isEmpty()) {
            return null;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);
        StringBuffer buffer = new StringBuffer();

        buffer.append(getCenter("电子票据"));
        buffer.append("\n\n");
        buffer.append("房号: " + order.HouseName);
        buffer.append("\n\n");
        buffer.append("--------------------------------");
        buffer.append("\n");

        List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
        double sumAmount = 0;
        for (ChargePayOrderDetailE item : orderList) {
            buffer.append(item.ChargeItemName + "  ￥" + Utils.getRound(item.PaidChargeSum, 2));
            buffer.append("\n");

            if (!item.isDeposit()) {
                buffer.append(item.CalcStartDate + "-" + item.CalcEndDate);
                buffer.append("\n");
            }

            sumAmount += item.PaidChargeSum;
        }

        buffer.append("--------------------------------");
        buffer.append("\n\n");
        // getCenter pads the total to the middle of 32 columns.
        buffer.append(getCenter("合计: ￥" + Utils.getRound(sumAmount, 2)));
        buffer.append("\n");
        buffer.append("商户名称: " + order.BillEnding1);
        buffer.append("\n");
        buffer.append("开票员: " + order.UserName);
        buffer.append("\n");
        buffer.append("支付方式: " + order.PayTypeName + "支付");
        buffer.append("\n");
        buffer.append("支付时间: " + order.OrderPayTime);
        buffer.append("\n");
        // The text ends after the serial-number line, with no trailing newline, footer or QR.
        buffer.append("流水号: " + order.TransSerial);

        return buffer.toString();
    }

    //电子票据(建行智能终端)
    public static void printDigitalBillByJianHang(final Activity activity, final List<ChargePayOrderDetailE> lstOrder) {
        if (lstOrder == null || lstOrder.isEmpty()) {
            return;
        }

        ChargePayOrderDetailE order = lstOrder.get(0);
        // Fetches the shared CCB printer, and after printing one copy both callbacks log out.
        com.ccb.deviceservice.aidl.printer.IPrinter printer = CCBDeviceHelper.getInstance().getPrinter();

        try {
            printer.addText(center(), "电子票据");
            printer.feedLine(1);
            printer.addText(left(), "房号: " + order.HouseName);
            printer.addText(left(), "--------------------------------");
            printer.addText(left(), "收费项目      计费周期      金额");

            double sumAmount = 0;
            List<ChargePayOrderDetailE> orderList = getOrderGroup(lstOrder);
            for (ChargePayOrderDetailE item : orderList) {
                printer.addText(left(), getTwo(item.ChargeItemName
                        , Utils.getRound(item.PaidChargeSum, 2)));

                if (!item.isDeposit()) {
                    printer.addText(left(), item.CalcStartDate + "-" + item.CalcEndDate);
                }

                sumAmount += item.PaidChargeSum;
            }

            printer.addText(left(), "--------------------------------");
            // The total is summed from the merged rows and right-aligned.
            printer.addText(right(), "合计: ￥" + Utils.getRound(sumAmount, 2));

            printer.addText(left(), "商户名称: " + order.BillEnding1);
            printer.addText(left(), "开票员: " + order.UserName);
            printer.addText(left(), "支付方式: " + order.PayTypeName + "支付");
            printer.addText(left(), "支付时间: " + order.OrderPayTime);
            printer.addText(left(), "流水号: " + order.TransSerial);
            printer.feedLine(1);
            // The getParam slot 2 footer is centred in one addText call.
            printer.addText(center(), getParam(order, 2));
            printer.feedLine(1);

            // The QR of BillJPGUrl is 160 dp square, compressed to JPEG at quality 100 and placed
            // with the qrCode bundle, which holds an offset value of 62 and the side as width and
            // height.
            int widthHeight = Utils.dp2px(activity, 160);
            Bitmap b = BitmapUtils.getBitmapFromQrCodeStr(order.BillJPGUrl, widthHeight);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] img = baos.toByteArray();

            printer.addImage(qrCode(widthHeight), img);
            printer.feedLine(6);
            // A bill has a single copy, so onFinish logs out unconditionally, unlike the payment
            // receipt.
            printer.startPrint(new OnPrintListener.Stub() {
                @Override
                public void onFinish() throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                }

                @Override
                public void onError(int i) throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                    final String errorStr = BaiFuPrinter.getErrorMsg(i);

                    if (!TextUtils.isEmpty(errorStr)) {
                        SimpleHUD.dismiss();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, errorStr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据房号分组
     *
     * @param orderList 支付单
     * @return HashMap<房号, 合并后的支付单>
     */
    private static HashMap<String, List<ChargePayOrderDetailE>> getOrderGroupByHouse(List<ChargePayOrderDetailE> orderList) {
        // The first pass puts details into buckets by getHouseName() in a HashMap, keeping input
        // order inside each bucket. A null house name is a valid HashMap key and forms a group of
        // its own.
        HashMap<String, List<ChargePayOrderDetailE>> map = new HashMap<>();

        for (ChargePayOrderDetailE order : orderList) {
            String houseName = order.getHouseName();
            List<ChargePayOrderDetailE> groupBy = map.get(houseName);

            if (groupBy == null) {
                groupBy = new ArrayList<>();
                map.put(houseName, groupBy);
            }

            groupBy.add(order);
        }

        // The second pass replaces each bucket with its getOrderGroup merge. Putting to an
        // existing key during keySet iteration only changes the value, not the map's structure, so
        // the iteration is not disturbed.
        for (String houseName : map.keySet()) {
            List<ChargePayOrderDetailE> groupBy = map.get(houseName);//同一房号List
            groupBy = getOrderGroup(groupBy);
            map.put(houseName, groupBy);
        }

        return map;
    }

    /**
     * 同项目、类型、年度合并
     *
     * @param orderDetailList 支付单
     * @return 合并后收款单
     */
    private static List<ChargePayOrderDetailE> getOrderGroup(List<ChargePayOrderDetailE> orderDetailList) {
        // Builds new merged entries and leaves the input details unchanged. For each detail, a
        // linear scan finds an existing entry with the same item, type and year, so n details take
        // up to about n²/2 comparisons, and output order follows first appearance.
        List<ChargePayOrderDetailE> list = new ArrayList<>();
        for (ChargePayOrderDetailE orderDetail : orderDetailList) {
            ChargePayOrderDetailE orderDetailTemp = null;
            for (ChargePayOrderDetailE itemAreadyCharge : list) {
                // ChargeItemID and OrderType are compared with ==, and years through getYearStr.
                // Two details whose ShouldChargeDate is null or shorter than four characters both
                // yield "", so they count as the same year.
                if (orderDetail.ChargeItemID == itemAreadyCharge.ChargeItemID
                        && orderDetail.OrderType == itemAreadyCharge.OrderType
                        && getYearStr(orderDetail.ShouldChargeDate).equals(getYearStr(itemAreadyCharge.ShouldChargeDate))) {//项目、类型、年度相同

                    orderDetailTemp = itemAreadyCharge;
                    break;
                }
            }

            if (orderDetailTemp == null) {
                // A new group copies only the fields listed here. Other fields of the merged entry
                // are left as the no-argument constructor sets them, and the group keeps the
                // remark of its first detail.
                orderDetailTemp = new ChargePayOrderDetailE();
                orderDetailTemp.ChargeItemID = orderDetail.ChargeItemID;
                orderDetailTemp.ChargeItemName = orderDetail.ChargeItemName;
                orderDetailTemp.OrderType = orderDetail.OrderType;
                orderDetailTemp.PaidChargeSum = orderDetail.PaidChargeSum;
                orderDetailTemp.ShouldChargeDate = orderDetail.ShouldChargeDate;

                orderDetailTemp.CalcStartDate = orderDetail.CalcStartDate;
                orderDetailTemp.CalcEndDate = orderDetail.CalcEndDate;
                orderDetailTemp.ChargeRemark = orderDetail.ChargeRemark;
                orderDetailTemp.UseDegrees = orderDetail.UseDegrees;
                list.add(orderDetailTemp);
            } else {
                // Amounts and usage are added. The period widens to the earliest start and latest
                // end by String.compareTo, which follows date order for same-width, year-first
                // dates. Example: 20170101-20170131 (30.00) and 20170201-20170228 (30.00) merge
                // into 20170101-20170228 (60.00).
                orderDetailTemp.PaidChargeSum += orderDetail.PaidChargeSum;
                orderDetailTemp.UseDegrees += orderDetail.UseDegrees;

                // An empty start on the group is replaced by the incoming one instead of being
                // compared; the end date below follows the same rule.
                if (TextUtils.isEmpty(orderDetailTemp.CalcStartDate)) {
                    orderDetailTemp.CalcStartDate = orderDetail.CalcStartDate;
                } else if (orderDetailTemp.CalcStartDate.compareTo(orderDetail.CalcStartDate) > 0) {
                    orderDetailTemp.CalcStartDate = orderDetail.CalcStartDate;
                }

                if (TextUtils.isEmpty(orderDetailTemp.CalcEndDate)) {
                    orderDetailTemp.CalcEndDate = orderDetail.CalcEndDate;
                } else if (orderDetailTemp.CalcEndDate.compareTo(orderDetail.CalcEndDate) < 0) {
                    orderDetailTemp.CalcEndDate = orderDetail.CalcEndDate;
                }
            }
        }

        return list;
    }

    /**
     * Returns the first four characters as the grouping year, so "2017-03-01" gives "2017". A null
     * or shorter string gives "".
     */
    private static String getYearStr(String yearStr) {
        return (yearStr != null && yearStr.length() >= 4) ? yearStr.substring(0, 4) : "";
    }

    //交接班详情打印(银联)
    public static Bitmap printChangingDetailByYinLian(Context context, ChargeChangingItemSumE data) {
        // Shift-settlement bitmap. The operator and project name come from LocalStoreSingleton,
        // the device serial from Build.SERIAL, and the rows from data.lstPayType and
        // data.lstChargeItem, each a name with a two-decimal value.
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.a_charge_pay_yinlian_print_changing, null);

        TextView txvBillTitle = (TextView) mView.findViewById(R.id.txvBillTitle);
        TextView txvUserName = (TextView) mView.findViewById(R.id.txvUserName);
        TextView txvPrecinctName = (TextView) mView.findViewById(R.id.txvPrecinctName);
        TextView txvPosSerial = (TextView) mView.findViewById(R.id.txvPosSerial);
        TextView txvBeginDate = (TextView) mView.findViewById(R.id.txvBeginDate);
        TextView txvEndDate = (TextView) mView.findViewById(R.id.txvEndDate);
        LinearLayout lnlPayType = (LinearLayout) mView.findViewById(R.id.lnlPayType);
        LinearLayout lnlChargeItem = (LinearLayout) mView.findViewById(R.id.lnlChargeItem);
        TextView txvChangingAmount = (TextView) mView.findViewById(R.id.txvChangingAmount);
        TextView txvPrintTime = (TextView) mView.findViewById(R.id.txvPrintTime);
        TextView txvChangingTimes = (TextView) mView.findViewById(R.id.txvChangingTimes);

        txvUserName.setText(LocalStoreSingleton.getInstance().getUserName());
        txvPrecinctName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        txvPosSerial.setText(android.os.Build.SERIAL);
        // ChangingDate is parsed with yyyy/MM/dd HH:mm, and the end of the range is
        // DataUtils.getDateAfter(startDate, 1). Both are formatted back with the same pattern, and
        // the print time is the current clock.
        Date startDate = DataUtils.getDate(data.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date endDate = DataUtils.getDateAfter(startDate, 1);

        txvBeginDate.setText(DataUtils.getDateStrFormat(startDate, "yyyy/MM/dd HH:mm"));
        txvEndDate.setText(DataUtils.getDateStrFormat(endDate, "yyyy/MM/dd HH:mm"));
        txvChangingAmount.setText(Utils.getRound(data.detail.ChangingAmount, 2));
        txvPrintTime.setText("打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm"));
        txvChangingTimes.setText("第" + data.detail.ChangingTimes + "次打印");

        // One row per pay type, using the same weighted name cell and wrapping amount cell as the
        // receipt rows, added to lnlPayType.
        for (int i = 0; i < data.lstPayType.size(); i++) {
            LinearLayout lin2 = new LinearLayout(context);
            int matchP = LinearLayout.LayoutParams.MATCH_PARENT;
            int wrapP = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(matchP, wrapP);

            linParams.setMargins(0, 5, 0, 0);
            lin2.setLayoutParams(linParams);
            lin2.setOrientation(LinearLayout.HORIZONTAL);

            TextView txvItemName = new TextView(context);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.weight = 1;
            txvItemName.setLayoutParams(params2);
            txvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvItemName.setTextColor(Color.BLACK);
            txvItemName.setTypeface(Typeface.SERIF);
            txvItemName.setText(data.lstPayType.get(i).Name);

            TextView txvItemAmount = new TextView(context);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            txvItemAmount.setLayoutParams(params4);
            txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvItemAmount.setTextColor(Color.BLACK);
            txvItemAmount.setTypeface(Typeface.SERIF);
            txvItemAmount.setText(Utils.getRound(data.lstPayType.get(i).Value, 2));

            lin2.addView(txvItemName);
            lin2.addView(txvItemAmount);
            lnlPayType.addView(lin2);
        }

        // One row per charge-item total, laid out the same way, added to lnlChargeItem.
        for (int i = 0; i < data.lstChargeItem.size(); i++) {
            LinearLayout lin2 = new LinearLayout(context);
            int matchP = LinearLayout.LayoutParams.MATCH_PARENT;
            int wrapP = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(matchP, wrapP);

            linParams.setMargins(0, 5, 0, 0);
            lin2.setLayoutParams(linParams);
            lin2.setOrientation(LinearLayout.HORIZONTAL);

            TextView txvItemName = new TextView(context);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.weight = 1;
            txvItemName.setLayoutParams(params2);
            txvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvItemName.setTextColor(Color.BLACK);
            txvItemName.setTypeface(Typeface.SERIF);
            txvItemName.setText(data.lstChargeItem.get(i).Name);

            TextView txvItemAmount = new TextView(context);

            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            txvItemAmount.setLayoutParams(params4);
            txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            txvItemAmount.setTextColor(Color.BLACK);
            txvItemAmount.setTypeface(Typeface.SERIF);
            txvItemAmount.setText(Utils.getRound(data.lstChargeItem.get(i).Value, 2));

            lin2.addView(txvItemName);
            lin2.addView(txvItemAmount);
            lnlChargeItem.addView(lin2);
        }

        return BitmapUtils.getBitmapFromView(mView.findViewById(R.id.lnlContent));
    }

    //交接班详情打印(银联HD)
    public static Bitmap printChangingDetailByYinLianHD(Context context, ChargeChangingItemSumE data) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The HD layout variant fills only the header, date range, total, print time and print
        // count. This method adds no pay-type or charge-item rows.
        View mView = inflater.inflate(R.layout.a_charge_pay_yinlian_print_changing_hd, null);

        TextView txvBillTitle = (TextView) mView.findViewById(R.id.txvBillTitle);
        TextView txvUserName = (TextView) mView.findViewById(R.id.txvUserName);
        TextView txvPrecinctName = (TextView) mView.findViewById(R.id.txvPrecinctName);
        TextView txvPosSerial = (TextView) mView.findViewById(R.id.txvPosSerial);
        TextView txvBeginDate = (TextView) mView.findViewById(R.id.txvBeginDate);
        TextView txvEndDate = (TextView) mView.findViewById(R.id.txvEndDate);
        LinearLayout lnlPayType = (LinearLayout) mView.findViewById(R.id.lnlPayType);
        LinearLayout lnlChargeItem = (LinearLayout) mView.findViewById(R.id.lnlChargeItem);
        TextView txvChangingAmount = (TextView) mView.findViewById(R.id.txvChangingAmount);
        TextView txvPrintTime = (TextView) mView.findViewById(R.id.txvPrintTime);
        TextView txvChangingTimes = (TextView) mView.findViewById(R.id.txvChangingTimes);

        txvUserName.setText(LocalStoreSingleton.getInstance().getUserName());
        txvPrecinctName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        txvPosSerial.setText(android.os.Build.SERIAL);
        Date startDate = DataUtils.getDate(data.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date endDate = DataUtils.getDateAfter(startDate, 1);

        txvBeginDate.setText(DataUtils.getDateStrFormat(startDate, "yyyy/MM/dd HH:mm"));
        txvEndDate.setText(DataUtils.getDateStrFormat(endDate, "yyyy/MM/dd HH:mm"));
        txvChangingAmount.setText(Utils.getRound(data.detail.ChangingAmount, 2));
        txvPrintTime.setText("打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm"));
        txvChangingTimes.setText("第" + data.detail.ChangingTimes + "次打印");

        return BitmapUtils.getBitmapFromView(mView.findViewById(R.id.lnlContent));
    }

    //交接班详情(百富)
    public static void printChangingDetailByBaiFu(final ChargeChangingItemSumE data) {
        // Queues the settlement text inside the BaiFuPrinter.customPrint callback and prints a
        // single copy with the default listener from getOnPrintListener.
        BaiFuPrinter.customPrint(new BaiFuPrinter.OnPrinterListener() {
            @Override
            public void print(IPrinter printer) {
                try {
                    printer.addText(BaiFuPrinter.center(), "收费易日结清单");
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.addText(BaiFuPrinter.left(), "收费员: " + LocalStoreSingleton.getInstance().getUserName());
                    printer.addText(BaiFuPrinter.left(), "项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName());
                    printer.addText(BaiFuPrinter.left(), "POS机序列号: " + android.os.Build.SERIAL);

                    // The date range is the same as in the bitmap variant: parsed ChangingDate and
                    // DataUtils.getDateAfter(startDate, 1).
                    Date startDate = DataUtils.getDate(data.detail.ChangingDate, "yyyy/MM/dd HH:mm");
                    Date endDate = DataUtils.getDateAfter(startDate, 1);

                    printer.addText(BaiFuPrinter.left(), "日结日期:  " + DataUtils.getDateStrFormat(startDate, "yyyy/MM/dd HH:mm"));
                    printer.addText(BaiFuPrinter.left(), "      至   " + DataUtils.getDateStrFormat(endDate, "yyyy/MM/dd HH:mm"));
                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.addText(BaiFuPrinter.center(), "支付方式");

                    for (int i = 0; i < data.lstPayType.size(); i++) {
                        printer.addText(BaiFuPrinter.left(), BaiFuPrinter.getTwo(data.lstPayType.get(i).Name, Utils.getRound(data.lstPayType.get(i).Value, 2)));
                    }

                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.addText(BaiFuPrinter.center(), "收费项目");

                    for (int i = 0; i < data.lstChargeItem.size(); i++) {
                        printer.addText(BaiFuPrinter.left(), BaiFuPrinter.getTwo(data.lstChargeItem.get(i).Name, Utils.getRound(data.lstChargeItem.get(i).Value, 2)));
                    }

                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    // The total is data.detail.ChangingAmount as given, not a sum of the printed
                    // rows.
                    printer.addText(BaiFuPrinter.right(), "合计: " + Utils.getRound(data.detail.ChangingAmount, 2));
                    printer.addText(BaiFuPrinter.left(), "---------------------------");
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.left(), "收费员签名: ");
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.left(), "主管签名: ");
                    printer.feedLine(1);
                    printer.addText(BaiFuPrinter.center(), "打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm"));
                    printer.addText(BaiFuPrinter.center(), "第" + data.detail.ChangingTimes + "次打印");
                    printer.feedLine(6);

                    printer.startPrint(BaiFuPrinter.getOnPrintListener(new Handler()));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //交接班详情打印(QingDong)
    public static String printChangingDetailByQingDong(ChargeChangingItemSumE data) {
        // Returns 32-column settlement text built with addLine. Headings are centred, and values
        // are right-aligned against their names.
        StringBuilder builder = new StringBuilder();

        builder.append(addLine("收费易日结清单", 0) + "\n");
        builder.append("\n");
        builder.append("--------------------------------" + "\n");
        builder.append(addLine("收费员: " + LocalStoreSingleton.getInstance().getUserName()) + "\n");
        builder.append(addLine("项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName()) + "\n");
        builder.append(addLine("POS机序列号: " + Build.SERIAL) + "\n");

        Date startDate = DataUtils.getDate(data.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date endDate = DataUtils.getDateAfter(startDate, 1);
        // The start date ends with a "to" marker, and the end date is indented by ten spaces on
        // the next line.
        builder.append(addLine("日结日期: " + DataUtils.getDateStrFormat(startDate, "yyyy/MM/dd HH:mm") + "至") + "\n");
        builder.append(addLine("          " + DataUtils.getDateStrFormat(endDate, "yyyy/MM/dd HH:mm")) + "\n");
        builder.append("--------------------------------" + "\n");
        builder.append(addLine("支付方式", 0) + "\n");

        //每行两项支付方式
        String lastContent = "";
        // Even indexes start a line with the unpadded content, and odd indexes right-align into
        // the columns left by the previous entry and end the line. Example with pay types A, B, C:
        // line one holds A followed by B ending at column 32, line two holds C, and the odd-count
        // check below adds its newline.
        for (int i = 0; i < data.lstPayType.size(); i++) {
            String content = data.lstPayType.get(i).Name + ": " + Utils.getRound(data.lstPayType.get(i).Value, 2);

            if (i % 2 == 0) {
                builder.append(addLine(content));
            } else {
                // The limit subtracts the unpadded width of the left entry. A 14-byte left entry
                // leaves 18 columns, so a 12-byte right entry gets 6 spaces.
                content = addLine(content, 1, 32 - getLength(lastContent)) + "\n";
                builder.append(content);
            }
            lastContent = content;
        }

        // Ends the unfinished last line when the number of pay types is odd.
        if (data.lstPayType.size() % 2 != 0) {
            builder.append("\n");
        }
        builder.append("--------------------------------" + "\n");
        builder.append(addLine("收费项目", 0) + "\n");

        // Each charge item takes one line: the name wrapped at 32 bytes, with the value
        // right-aligned into the rest of its last line, as in the receipt item rows.
        for (int i = 0; i < data.lstChargeItem.size(); i++) {
            String str = data.lstChargeItem.get(i).Name + ": ";
            builder.append(addLine(str));

            str = addLine(Utils.getRound(data.lstChargeItem.get(i).Value, 2), 1, 32 - getLengthEnd(str, 32));
            builder.append(str + "\n");
        }

        builder.append("--------------------------------" + "\n");
        // The total is right-aligned with space 1.
        builder.append(addLine("合计: " + Utils.getRound(data.detail.ChangingAmount, 2), 1) + "\n");
        builder.append("--------------------------------" + "\n");
        builder.append("\n");
        builder.append(addLine("收费员签名: ") + "\n");
        builder.append("\n");
        builder.append(addLine("主管签名: ") + "\n");
        builder.append("\n");
        // The print time here includes seconds, unlike the BaiFu and JianHang settlement prints.
        builder.append(addLine("打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"), 0) + "\n");
        builder.append(addLine("第" + data.detail.ChangingTimes + "次打印", 0) + "\n");

        return builder.toString();
    }

    //交接班详情
    public static void printChangingDetailByTongLian(Context context, final ChargeChangingItemSumE data) {

        //1:登录设备
        try {
            // Same login, status check and one-step queue as the other TongLian methods, with
            // settlement content inside doPrint.
            DeviceService.login(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null summary logs out and returns before the status check.
        if (data == null) {
            DeviceService.logout();
            return;
        }


        //检查打印机状态
        if (TongLianPrinter.getPrinterStatus() != 0) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "ERROR_PRINT", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        //打印信息
        stepList = new ArrayList<Printer.Step>();
        if (stepList == null) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(),
                    "printer has not inited!", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        } else {
            // doPrint reads data and LocalStoreSingleton when the step runs, not when it is
            // queued.
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    Printer.Format format = new Printer.Format();

                    //标准倍数1x1
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    //西文是12*24点，中文字符24*24点
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    printer.setAutoTrunc(false);
                    printer.setFormat(format);

                    printer.printMid("收费易日结清单\n");
                    printer.printText("\n");
                    printer.printText("--------------------------------" + "\n");
                    printer.printText("收费员: " + LocalStoreSingleton.getInstance().getUserName() + "\n");
                    printer.printText("项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName() + "\n");
                    printer.printText("POS机序列号: " + android.os.Build.SERIAL + "\n");

                    Date startDate = DataUtils.getDate(data.detail.ChangingDate, "yyyy/MM/dd HH:mm");
                    Date endDate = DataUtils.getDateAfter(startDate, 1);

                    printer.printText("日结日期: " + DataUtils.getDateStrFormat(startDate, "yyyy/MM/dd HH:mm") + "至" + "\n");
                    printer.printText("          " + DataUtils.getDateStrFormat(endDate, "yyyy/MM/dd HH:mm") + "\n");
                    printer.printText("--------------------------------" + "\n");
                    printer.printMid("支付方式" + "\n");

                    // Each pay type gets its own line through TongLianPrinter.getTwo. The extra
                    // blank line below for an odd count applies the QingDong pairing rule, even
                    // though pay types are not paired here.
                    for (int i = 0; i < data.lstPayType.size(); i++) {
                        printer.printText(TongLianPrinter.getTwo(data.lstPayType.get(i).Name, Utils.getRound(data.lstPayType.get(i).Value, 2)) + "\n");
                    }

                    // Adds one blank line when the number of pay types is odd.
                    if (data.lstPayType.size() % 2 != 0) {
                        printer.printText("\n");
                    }

                    printer.printText("--------------------------------" + "\n");
                    printer.printMid("收费项目" + "\n");

                    for (int i = 0; i < data.lstChargeItem.size(); i++) {
                        printer.printText(TongLianPrinter.getTwo(data.lstChargeItem.get(i).Name, Utils.getRound(data.lstChargeItem.get(i).Value, 2)) + "\n");
                    }

                    printer.printText("--------------------------------" + "\n");
                    printer.printText(Printer.Alignment.RIGHT, "合计: " + Utils.getRound(data.detail.ChangingAmount, 2) + "\n");
                    printer.printText("--------------------------------" + "\n");
                    printer.printText("\n");
                    printer.printText("收费员签名: " + "\n");
                    printer.printText("\n");
                    printer.printText("主管签名: " + "\n");
                    printer.printText("\n");
                    printer.printMid("打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss") + "\n");
                    printer.printMid("第" + data.detail.ChangingTimes + "次打印" + "\n");
                    printer.printText("\n\n\n\n\n");
                }
            });
        }
        TongLianPrinter.startPrint(stepList);
    }

    //交接班详情(YiSheng)
    public static String printChangingDetailByYiSheng(ChargeChangingItemSumE data) {
        // Returns the settlement as the same {"list": [...]} JSON as the other YiSheng methods.
        // Titles, headings, the total and the print lines are type 6, and the rest are type 2.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        add(6, "收费易日结清单", jsonArray);
        add(2, "", jsonArray);
        add(2, "--------------------------------", jsonArray);
        add(2, "收费员: " + LocalStoreSingleton.getInstance().getUserName(), jsonArray);
        add(2, "项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName(), jsonArray);
        add(2, "POS机序列号: " + android.os.Build.SERIAL, jsonArray);

        Date startDate = DataUtils.getDate(data.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date endDate = DataUtils.getDateAfter(startDate, 1);
        add(2, "日结日期: " + DataUtils.getDateStrFormat(startDate, "yyyy/MM/dd HH:mm") + "至", jsonArray);
        add(2, "          " + DataUtils.getDateStrFormat(endDate, "yyyy/MM/dd HH:mm"), jsonArray);
        add(2, "--------------------------------", jsonArray);
        add(6, "支付方式", jsonArray);

        // Each name and value is joined with two spaces and a currency sign, with no column
        // padding.
        for (int i = 0; i < data.lstPayType.size(); i++) {
            String payTypeName = data.lstPayType.get(i).Name;
            String payTypeValue = Utils.getRound(data.lstPayType.get(i).Value, 2);
            String payTypeItem = payTypeName + "  ￥" + payTypeValue;
            add(2, payTypeItem, jsonArray);
        }

        add(2, "--------------------------------", jsonArray);
        add(6, "收费项目", jsonArray);

        for (int i = 0; i < data.lstChargeItem.size(); i++) {
            String chargeItemName = data.lstChargeItem.get(i).Name;
            String chargeItemValue = Utils.getRound(data.lstChargeItem.get(i).Value, 2);
            String chargeItem = chargeItemName + "  ￥" + chargeItemValue;
            add(2, chargeItem, jsonArray);
        }

        add(2, "--------------------------------", jsonArray);
        add(6, "合计: ￥" + Utils.getRound(data.detail.ChangingAmount, 2), jsonArray);
        add(2, "--------------------------------", jsonArray);
        add(2, "", jsonArray);
        add(2, "收费员签名: ", jsonArray);
        add(2, "", jsonArray);
        add(2, "主管签名: ", jsonArray);
        add(2, "", jsonArray);
        add(6, "打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"), jsonArray);
        add(6, "第" + data.detail.ChangingTimes + "次打印", jsonArray);
        jsonObject.put("list", jsonArray);

        return jsonObject.toString();
    }

    //交接班详情(农行一体机)
    public static String printChangingDetailByNongHangYJL(ChargeChangingItemSumE data) {
        // Plain-text settlement: getCenter for the title, section headings, total and print lines,
        // and unpadded name/value lines.
        StringBuffer buffer = new StringBuffer();

        buffer.append(getCenter("收费易日结清单"));
        buffer.append("\n\n");
        buffer.append("--------------------------------");
        buffer.append("\n");
        buffer.append("收费员: " + LocalStoreSingleton.getInstance().getUserName());
        buffer.append("\n");
        buffer.append("项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName());
        buffer.append("\n");
        buffer.append("POS机序列号: " + android.os.Build.SERIAL);
        buffer.append("\n");

        Date startDate = DataUtils.getDate(data.detail.ChangingDate, "yyyy/MM/dd HH:mm");
        Date endDate = DataUtils.getDateAfter(startDate, 1);

        buffer.append("日结日期: " + DataUtils.getDateStrFormat(startDate, "yyyy/MM/dd HH:mm") + "至");
        buffer.append("\n");
        buffer.append("          " + DataUtils.getDateStrFormat(endDate, "yyyy/MM/dd HH:mm"));
        buffer.append("\n\n");
        buffer.append("--------------------------------");
        buffer.append("\n");
        buffer.append(getCenter("支付方式"));
        buffer.append("\n");

        // One line per pay type, then one per charge item below, in list order.
        for (int i = 0; i < data.lstPayType.size(); i++) {
            buffer.append(data.lstPayType.get(i).Name + "  ￥" + Utils.getRound(data.lstPayType.get(i).Value, 2));
            buffer.append("\n");
        }

        buffer.append("--------------------------------");
        buffer.append("\n");
        buffer.append(getCenter("收费项目"));
        buffer.append("\n");

        for (int i = 0; i < data.lstChargeItem.size(); i++) {
            buffer.append(data.lstChargeItem.get(i).Name + "  ￥" + Utils.getRound(data.lstChargeItem.get(i).Value, 2));
            buffer.append("\n");
        }

        buffer.append("--------------------------------");
        buffer.append("\n");
        buffer.append(getCenter("合计: ￥" + Utils.getRound(data.detail.ChangingAmount, 2)));
        buffer.append("\n");
        buffer.append("--------------------------------");
        buffer.append("\n\n");
        buffer.append("收费员签名: ");
        buffer.append("\n\n");
        buffer.append("主管签名: ");
        buffer.append("\n\n");
        buffer.append(getCenter("打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss")));
        buffer.append("\n");
        buffer.append(getCenter("第" + data.detail.ChangingTimes + "次打印"));
        buffer.append("\n\n\n\n\n");

        return buffer.toString();
    }

    //交接班详情(建行智能终端)
    public static void printChangingDetailByJianHang(final Activity activity, final ChargeChangingItemSumE data) {
        // i and j index the two row lists. The queued text is printed once, and both callbacks log
        // out of CCBDeviceHelper.
        com.ccb.deviceservice.aidl.printer.IPrinter printer = CCBDeviceHelper.getInstance().getPrinter();
        int i, j;

        try {
            printer.addText(center(), "收费易日结清单");
            printer.feedLine(1);
            printer.addText(left(), "--------------------------------");
            printer.addText(left(), "收费员: " + LocalStoreSingleton.getInstance().getUserName());
            printer.addText(left(), "项目名称: " + LocalStoreSingleton.getInstance().getPrecinctName());
            printer.addText(left(), "POS机序列号: " + android.os.Build.SERIAL);

            Date startDate = DataUtils.getDate(data.detail.ChangingDate, "yyyy/MM/dd HH:mm");
            Date endDate = DataUtils.getDateAfter(startDate, 1);

            printer.addText(left(), "日结日期:  " + DataUtils.getDateStrFormat(startDate, "yyyy/MM/dd HH:mm"));
            printer.addText(left(), "      至   " + DataUtils.getDateStrFormat(endDate, "yyyy/MM/dd HH:mm"));
            printer.addText(left(), "--------------------------------");
            printer.addText(center(), "支付方式");

            for (i = 0; i < data.lstPayType.size(); i++) {
                printer.addText(left(), getTwo(data.lstPayType.get(i).Name, Utils.getRound(data.lstPayType.get(i).Value, 2)));
            }

            printer.addText(left(), "--------------------------------");
            printer.addText(center(), "收费项目");

            for (j = 0; j < data.lstChargeItem.size(); j++) {
                printer.addText(left(), getTwo(data.lstChargeItem.get(j).Name, Utils.getRound(data.lstChargeItem.get(j).Value, 2)));
            }

            printer.addText(left(), "--------------------------------");
            printer.addText(right(), "合计: " + Utils.getRound(data.detail.ChangingAmount, 2));
            printer.addText(left(), "--------------------------------");
            printer.feedLine(1);
            printer.addText(left(), "收费员签名: ");
            printer.feedLine(1);
            printer.addText(left(), "主管签名: ");
            printer.feedLine(1);
            printer.addText(center(), "打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm"));
            printer.addText(center(), "第" + data.detail.ChangingTimes + "次打印");
            printer.feedLine(6);

            // onError maps the code through BaiFuPrinter.getErrorMsg and shows it on the UI thread
            // only when the text is not empty.
            printer.startPrint(new OnPrintListener.Stub() {
                @Override
                public void onFinish() throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                }

                @Override
                public void onError(int i) throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                    final String errorStr = BaiFuPrinter.getErrorMsg(i);

                    if (!TextUtils.isEmpty(errorStr)) {
                        SimpleHUD.dismiss();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, errorStr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    //查询欠费列表打印(QingDong)
    public static String printChargeOrderByQingDong(List<ChargeQueryDetailHouseE> lstChargeGroup, boolean isPayEnable) {
        // Arrears list as text. It opens with a precinct header, then for each house a centred,
        // formatted house name and one entry per charge type and year showing the name, the
        // right-aligned GroupAmount and the period, and ends with a grand total.
        StringBuilder builder = new StringBuilder();

        builder.append(addLine("业主缴费清单", 0) + "\n");
        builder.append("\n");
        builder.append("--------------------------------" + "\n");
        builder.append(addLine("小区: " + LocalStoreSingleton.getInstance().getPrecinctName()) + "\n");

        double sumHouse = 0;

        for (ChargeQueryDetailHouseE orderDetailHouse : lstChargeGroup) {
            builder.append("--------------------------------" + "\n");
            builder.append(addLine(ChargeBaseActivity.getHouseNameFormatStr(orderDetailHouse.HouseName, false), 0) + "\n");

            for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE orderDetailTypeAndYear : orderDetailHouse.lstChargeTypeAndYear) {
                //跳过类型为3、-98、-99的收费项
                if (orderDetailTypeAndYear.ChargeItemTypeID == 3
                        || orderDetailTypeAndYear.ChargeItemTypeID == -98
                        || orderDetailTypeAndYear.ChargeItemTypeID == -99) {
                    // Skipped entries are also left out of the total. The other arrears variants
                    // skip only -98 and -99, so type 3 entries do appear there.
                    continue;
                }

                String str1 = addLine(orderDetailTypeAndYear.ChargeItemName);
                String str2 = addLine(Utils.getRound(orderDetailTypeAndYear.GroupAmount, 2)
                        , 1, 32 - getLengthEnd(orderDetailTypeAndYear.ChargeItemName, 32));

                builder.append(str1 + str2 + "\n");
                builder.append(orderDetailTypeAndYear.CalcStartDate + "-" + orderDetailTypeAndYear.CalcEndDate + "\n");

                // sumHouse accumulates over every house, so the printed total covers the whole
                // list.
                sumHouse += orderDetailTypeAndYear.GroupAmount;
            }
        }

        builder.append("--------------------------------" + "\n");
        builder.append(addLine("合计: " + Utils.getRound(sumHouse, 2), 1) + "\n");
        builder.append("--------------------------------" + "\n");
        builder.append("\n");

        // isPayEnable chooses between the service-centre note, placed before the print time, and
        // the scan prompt, placed after it. This text variant builds no QR image itself.
        if (!isPayEnable) {
            builder.append(addLine("请到客服中心进行缴费", 0) + "\n\n");
        }

        builder.append(addLine("打印时间: " + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"), 0) + "\n");

        if (isPayEnable) {
            builder.append("\n");
            builder.append(addLine("请扫描下方二维码缴费", 0) + "\n");
        }

        return builder.toString();
    }

    //查询欠费列表打印(银联)
    public static Bitmap printChargeOrderByYinLian(Context context, List<ChargeQueryDetailHouseE> lstChargeGroup, String qrUrl, boolean isPayEnable) {
        // Arrears list as a bitmap: one vertical block per house with a centred formatted name,
        // item rows, a dashed separator and, when payment is enabled, a QR from qrUrl.
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.a_charge_pay_yinlian_print_order, null);

        LinearLayout lnlItemParent = (LinearLayout) mView.findViewById(R.id.lnlItemParent);
        LinearLayout lnlQrCode = (LinearLayout) mView.findViewById(R.id.lnlQrCode);
        TextView txvHouseName = (TextView) mView.findViewById(R.id.txvHouseName);
        TextView txvOrderAmount = (TextView) mView.findViewById(R.id.txvOrderAmount);
        TextView txvOrderPayTime = (TextView) mView.findViewById(R.id.txvOrderPayTime);
        TextView txvBillEnding = (TextView) mView.findViewById(R.id.txvBillEnding);
        ImageView imvQrCode = (ImageView) mView.findViewById(R.id.imvQrCode);

        // The precinct name fills the house-name view, and the time shown is the current time at
        // rendering.
        txvHouseName.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        txvOrderPayTime.setText(DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"));

        double sumHouse = 0;
        for (ChargeQueryDetailHouseE orderDetailHouse : lstChargeGroup) {
            // Each house block gets a centred house name from
            // ChargeBaseActivity.getHouseNameFormatStr, and the block is added before its item
            // rows.
            LinearLayout lin = new LinearLayout(context);
            int matchP = LinearLayout.LayoutParams.MATCH_PARENT;
            int wrapP = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout.LayoutParams linParams = new LinearLayout.LayoutParams(matchP, wrapP);

            linParams.setMargins(0, 5, 0, 0);
            lin.setLayoutParams(linParams);
            lin.setOrientation(LinearLayout.VERTICAL);

            TextView item_house = new TextView(context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            item_house.setLayoutParams(params);
            item_house.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            item_house.setTextColor(Color.BLACK);
            item_house.setGravity(Gravity.CENTER);
            item_house.setTypeface(Typeface.SERIF);
            item_house.setText(ChargeBaseActivity.getHouseNameFormatStr(orderDetailHouse.HouseName, false));
            lin.addView(item_house);

            lnlItemParent.addView(lin);

            for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE orderDetailTypeAndYear : orderDetailHouse.lstChargeTypeAndYear) {
                //跳过类型为-98、-99的收费项
                if (orderDetailTypeAndYear.ChargeItemTypeID == -98
                        || orderDetailTypeAndYear.ChargeItemTypeID == -99) {
                    // Skipped entries add no row and are not counted in the total.
                    continue;
                }

                LinearLayout lin2 = new LinearLayout(context);
                matchP = LinearLayout.LayoutParams.MATCH_PARENT;
                wrapP = LinearLayout.LayoutParams.WRAP_CONTENT;
                linParams = new LinearLayout.LayoutParams(matchP, wrapP);

                linParams.setMargins(0, 5, 0, 0);
                lin2.setLayoutParams(linParams);
                lin2.setOrientation(LinearLayout.HORIZONTAL);

                TextView txvItemName = new TextView(context);

                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.weight = 1;
                txvItemName.setLayoutParams(params2);
                txvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                txvItemName.setTextColor(Color.BLACK);
                txvItemName.setTypeface(Typeface.SERIF);
                txvItemName.setText(orderDetailTypeAndYear.ChargeItemName + "\n"
                        + orderDetailTypeAndYear.CalcStartDate + "-" + orderDetailTypeAndYear.CalcEndDate);

                TextView txvItemAmount = new TextView(context);

                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                txvItemAmount.setLayoutParams(params4);
                txvItemAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
                txvItemAmount.setTextColor(Color.BLACK);
                txvItemAmount.setTypeface(Typeface.SERIF);
                txvItemAmount.setText(Utils.getRound(orderDetailTypeAndYear.GroupAmount, 2));

                sumHouse += orderDetailTypeAndYear.GroupAmount;

                lin2.addView(txvItemName);
                lin2.addView(txvItemAmount);
                lnlItemParent.addView(lin2);
            }
            // Set after each house with the running sum, so the view ends up showing the total of
            // all houses. With an empty list it keeps its layout text.
            txvOrderAmount.setText(Utils.getRound(sumHouse, 2));

            TextView item_line = new TextView(context);

            LinearLayout.LayoutParams params_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            item_line.setLayoutParams(params_line);
            item_line.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
            item_line.setTextColor(Color.BLACK);
            // The dash string is longer than the row. Single-line mode keeps it on one line cut at
            // the view edge instead of wrapping.
            item_line.setSingleLine(true);
            item_line.setText("------------------------------------------------------------------------------------------------");
            lnlItemParent.addView(item_line);
        }

        // Without payment, the billing-end note is shown. With payment, the QR block is shown and
        // filled from qrUrl at 250 dp, and stays empty if no bitmap comes back.
        if (!isPayEnable) {
            txvBillEnding.setVisibility(View.VISIBLE);
        }

        if (isPayEnable) {
            lnlQrCode.setVisibility(View.VISIBLE);
            int widthHeight = Utils.dp2px(context, 250);
            Bitmap qrCodeBitmap = BitmapUtils.getBitmapFromQrCodeStr(qrUrl, widthHeight);

            if (qrCodeBitmap != null) {
                imvQrCode.setImageBitmap(qrCodeBitmap);
            }
        }

        return BitmapUtils.getBitmapFromView(mView.findViewById(R.id.lnlContent));
    }

    //查询欠费列表打印(YiSheng)
    public static String printChargeOrderByYiSheng(Context context, List<ChargeQueryDetailHouseE> lstChargeGroup, String qrUrl, boolean isPayEnable) {
        // Arrears list as {"list": [...]} JSON. House names, the total, the notes and the print
        // time are type 6, and a type 5 entry carries the payment URL when payment is enabled.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        add(6, "业主缴费清单", jsonArray);
        add(2, "", jsonArray);
        add(2, "--------------------------------", jsonArray);
        add(2, "小区：" + LocalStoreSingleton.getInstance().getPrecinctName(), jsonArray);
        add(2, "--------------------------------", jsonArray);

        double sumHouse = 0;

        for (ChargeQueryDetailHouseE orderDetailHouse : lstChargeGroup) {
            // House headings and their items follow each other, with a dashed entry closing each
            // house.
            add(6, ChargeBaseActivity.getHouseNameFormatStr(orderDetailHouse.HouseName, false), jsonArray);
            add(2, "", jsonArray);

            for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE orderDetailTypeAndYear : orderDetailHouse.lstChargeTypeAndYear) {
                //跳过类型为-98、-99的收费项
                if (orderDetailTypeAndYear.ChargeItemTypeID == -98
                        || orderDetailTypeAndYear.ChargeItemTypeID == -99) {
                    continue;
                }

                String itemName = orderDetailTypeAndYear.ChargeItemName + "  ￥" + Utils.getRound(orderDetailTypeAndYear.GroupAmount, 2);
                add(2, itemName, jsonArray);

                String date = orderDetailTypeAndYear.CalcStartDate + "-" + orderDetailTypeAndYear.CalcEndDate;
                add(2, date, jsonArray);
                sumHouse += orderDetailTypeAndYear.GroupAmount;
            }

            add(2, "--------------------------------", jsonArray);
        }

        add(6, "合计: ￥" + Utils.getRound(sumHouse, 2), jsonArray);
        add(2, "--------------------------------", jsonArray);
        add(2, "", jsonArray);

        if (!isPayEnable) {
            add(6, "请到客服中心缴费", jsonArray);
            add(2, "", jsonArray);
        }

        String printTime = "打印时间：" + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss");
        add(6, printTime, jsonArray);
        add(2, "", jsonArray);

        if (isPayEnable) {
            // qrUrl is percent-decoded with the one-argument URLDecoder.decode, which uses the
            // platform default charset, before it becomes the type 5 entry.
            qrUrl = URLDecoder.decode(qrUrl);

            add(6, "请扫描下方二维码缴费", jsonArray);
            add(5, qrUrl, jsonArray);
        }
        jsonObject.put("list", jsonArray);

        return jsonObject.toString();
    }

    //查询欠费列表打印(建行智能终端)
    public static void printChargeOrderByJianHang(final Activity activity,
                                                  List<ChargeQueryDetailHouseE> lstChargeGroup
            , String qrUrl, boolean isPayEnable) {
        // Queues the arrears list on the shared CCB printer and prints one copy, and both
        // callbacks log out.
        com.ccb.deviceservice.aidl.printer.IPrinter printer = CCBDeviceHelper.getInstance().getPrinter();

        try {
            printer.addText(center(), "业主缴费清单");
            printer.feedLine(1);
            printer.addText(left(), "--------------------------------");
            printer.addText(left(), "小区: " + LocalStoreSingleton.getInstance().getPrecinctName());
            printer.addText(left(), "--------------------------------");

            double sumHouse = 0;

            for (ChargeQueryDetailHouseE orderDetailHouse : lstChargeGroup) {
                printer.addText(center(), ChargeBaseActivity.getHouseNameFormatStr(orderDetailHouse.HouseName, false));
                printer.feedLine(1);

                for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE orderDetailTypeAndYear : orderDetailHouse.lstChargeTypeAndYear) {
                    //跳过类型为-98、-99的收费项
                    if (orderDetailTypeAndYear.ChargeItemTypeID == -98
                            || orderDetailTypeAndYear.ChargeItemTypeID == -99) {
                        continue;
                    }

                    printer.addText(left(), getTwo(orderDetailTypeAndYear.ChargeItemName
                            , Utils.getRound(orderDetailTypeAndYear.GroupAmount, 2)));

                    printer.addText(left(), orderDetailTypeAndYear.CalcStartDate + "-" + orderDetailTypeAndYear.CalcEndDate);

                    sumHouse += orderDetailTypeAndYear.GroupAmount;
                }

                printer.addText(left(), "--------------------------------");
            }

            printer.addText(right(), "合计: " + "￥" + Utils.getRound(sumHouse, 2));
            printer.addText(left(), "--------------------------------");
            printer.feedLine(1);

            if (!isPayEnable) {
                printer.addText(center(), "请到客服中心缴费");
                printer.feedLine(1);
            }

            printer.addText(center(), "打印时间：" + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss"));
            printer.feedLine(1);

            // With payment enabled, the QR of qrUrl at 160 dp is added through the qrCode bundle,
            // after the scan prompt.
            if (isPayEnable) {
                printer.addText(center(), "请扫描下方二维码缴费");
                printer.feedLine(1);

                int widthHeight = Utils.dp2px(activity, 160);
                Bitmap b = BitmapUtils.getBitmapFromQrCodeStr(qrUrl, widthHeight);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] img = baos.toByteArray();
                printer.addImage(qrCode(widthHeight), img);
            }

            printer.feedLine(6);

            printer.startPrint(new OnPrintListener.Stub() {
                @Override
                public void onFinish() throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                }

                @Override
                public void onError(int i) throws RemoteException {
                    CCBDeviceHelper.getInstance().logout();
                    final String errorStr = BaiFuPrinter.getErrorMsg(i);

                    if (!TextUtils.isEmpty(errorStr)) {
                        SimpleHUD.dismiss();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, errorStr, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Catches any Exception, not only RemoteException. A failure while building or queuing
            // is logged, and startPrint is not reached if the failure happens before it.
            e.printStackTrace();
        }
    }

    //查询欠费列表打印（通联）
    public static void printChargeOrderByTongLian(Context context, final List<ChargeQueryDetailHouseE> lstChargeGroup,
                                                  final String qrUrl, final boolean isPayEnable) {
        //1:登录设备
        try {
            // Same login, empty check, status check and one-step queue as the other TongLian
            // methods, with the arrears content inside doPrint.
            DeviceService.login(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty list logs out and returns before the status check.
        if (lstChargeGroup == null || lstChargeGroup.isEmpty()) {
            DeviceService.logout();
            return;
        }


        //检查打印机状态
        if (TongLianPrinter.getPrinterStatus() != 0) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(), "ERROR_PRINT", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        }

        //打印信息
        stepList = new ArrayList<Printer.Step>();
        if (stepList == null) {
            Toast.makeText(GlobalApplication.getInstance().getApplicationContext(),
                    "printer has not inited!", Toast.LENGTH_SHORT).show();
            DeviceService.logout();
            return;
        } else {
            // lstChargeGroup, qrUrl and isPayEnable are final parameters so the step can read them
            // when TongLianPrinter runs it.
            stepList.add(new Printer.Step() {
                @Override
                public void doPrint(Printer printer) throws Exception {
                    Printer.Format format = new Printer.Format();

                    //标准倍数1x1
                    format.setAscScale(Printer.Format.ASC_SC1x1);
                    //西文是12*24点，中文字符24*24点
                    format.setAscSize(Printer.Format.ASC_DOT24x12);
                    format.setHzScale(Printer.Format.HZ_SC1x1);
                    format.setHzSize(Printer.Format.HZ_DOT24x24);
                    printer.setAutoTrunc(false);
                    printer.setFormat(format);

                    printer.printMid("业主缴费清单\n");
                    printer.printText("\n");
                    printer.printText("--------------------------------" + "\n");
                    printer.printText("小区：" + LocalStoreSingleton.getInstance().getPrecinctName() + "\n");
                    printer.printText("--------------------------------" + "\n");

                    double sumHouse = 0;

                    // For each house: a centred formatted name, a blank line, each kept item as
                    // name and amount followed by its period, then a rule. sumHouse runs over all
                    // houses.
                    for (ChargeQueryDetailHouseE orderDetailHouse : lstChargeGroup) {
                        printer.printMid(ChargeBaseActivity.getHouseNameFormatStr(orderDetailHouse.HouseName, false) + "\n");
                        printer.printText("\n");
                        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE orderDetailTypeAndYear : orderDetailHouse.lstChargeTypeAndYear) {

                            //跳过类型为-98、-99的收费项
                            if (orderDetailTypeAndYear.ChargeItemTypeID == -98
                                    || orderDetailTypeAndYear.ChargeItemTypeID == -99) {
                                continue;
                            }

                            printer.printText(orderDetailTypeAndYear.ChargeItemName + "  ￥" +
                                    Utils.getRound(orderDetailTypeAndYear.GroupAmount, 2) + "\n");
                            printer.printText(orderDetailTypeAndYear.CalcStartDate + "-" + orderDetailTypeAndYear.CalcEndDate + "\n");

                            sumHouse += orderDetailTypeAndYear.GroupAmount;
                        }
                        printer.printText("--------------------------------" + "\n");
                    }
                    printer.printMid("合计: ￥" + Utils.getRound(sumHouse, 2) + "\n");
                    printer.printText("--------------------------------" + "\n");
                    printer.printText("\n");

                    if (!isPayEnable) {
                        printer.printMid("请到客服中心缴费\n");
                        printer.printText("\n");
                    }

                    printer.printMid("打印时间：" + DataUtils.getDateStrFormat(new Date(), "yyyy/MM/dd HH:mm:ss") + "\n");
                    printer.printText("\n");

                    if (isPayEnable) {
                        printer.printMid("请扫描下方二维码缴费\n");

                        // With payment enabled, the QR of qrUrl at 160 dp is compressed to JPEG at
                        // quality 100 and printed centred by printImageNew.
                        int widthHeight = Utils.dp2px(context, 160);
                        Bitmap b = BitmapUtils.getBitmapFromQrCodeStr(qrUrl, widthHeight);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] img = baos.toByteArray();
                        printer.printImageNew(Printer.Alignment.CENTER, img);
                    }
                    printer.printText("\n\n\n\n\n");
                }
            });
        }
        TongLianPrinter.startPrint(stepList);
    }


    /**
     * Fits info into lines of maxLength bytes, measured by getLength. If it fits, space 0 adds
     * centring spaces in front, 1 adds right-aligning spaces and other values add none. Otherwise
     * the longest prefix whose GBK form fits maxLength ends with a newline, and the rest is
     * processed again at width 32 in the same mode. Example: 40 ASCII bytes with space 0 become 32
     * bytes, a newline, then 12 spaces and the last 8.
     */
    private static String addLine(String info, int space, int maxLength) {
        int length = getLength(info);
        if (length <= maxLength) {
            if (space == 0) {
                info = getLineSpaceAtCenter(info, maxLength) + info;
            } else if (space == 1) {
                info = getLineSpace(info, maxLength) + info;
            }
        } else {
            try {
                String str = subStr(info, maxLength);
                info = str + "\n" + addLine(info.substring(str.length(), info.length()), space, 32);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // If the GBK charset is unavailable, the whole text becomes an empty string.
                info = "";
            }
        }

        return info;
    }

    private static String addLine(String info, int space) {
        return addLine(info, space, 32);
    }

    /**
     * Space -1 matches neither padding branch, so this form only wraps at 32 bytes and never pads.
     */
    private static String addLine(String info) {
        return addLine(info, -1);
    }

    /**
     * Gives half of the free columns, rounded down: a 9-byte text in 32 gets (32 - 9) / 2 = 11
     * spaces. A text as wide as the limit or wider gets none.
     */
    private static String getLineSpaceAtCenter(String info, int length) {
        int size = (length - getLength(info)) / 2;
        String space = "";

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                space += " ";
            }
        }

        return space;
    }

    /**
     * Gives all of the free columns, so the text ends exactly at the limit: a 5-byte amount in 24
     * gets 19 spaces. A text that does not fit gets none.
     */
    private static String getLineSpace(String info, int length) {
        int size = length - getLength(info);
        String space = "";

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                space += " ";
            }
        }

        return space;
    }

    /**
     * Column width of a string as counted by Utils.getBytesLength. addLine, getLengthEnd and the
     * pay-type pairing all measure with it.
     */
    private static int getLength(String info) {
        return Utils.getBytesLength(info);
    }

    /**
     * Returns the width of the last line that addLine would produce at width 32, by dropping
     * subStr-sized prefixes while the text is wider than maxLength. A 40-byte ASCII text leaves 8,
     * and a text of exactly 32 stays 32. If subStr fails, the loop stops and the current remainder
     * is measured.
     */
    private static int getLengthEnd(String info, int maxLength) {
        while (getLength(info) > maxLength) {
            try {
                String str = subStr(info, maxLength);
                info = info.substring(str.length(), info.length());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                break;
            }
        }

        return getLength(info);
    }

    /**
     * Takes up to subSLength characters, then drops one character at a time until the GBK encoding
     * is at most subSLength bytes. With limit 5 on four Chinese characters followed by ASCII, the
     * first five characters encode to 9 bytes, four to 8, three to 6 and two to 4, so two
     * characters are returned. A limit of 0 gives "", and null gives "".
     */
    private static String subStr(String str, int subSLength) throws UnsupportedEncodingException {
        if (str == null) {
            return "";
        } else {
            int tempSubLength = subSLength;
            // The first cut counts characters, not bytes, so it can only be too long, never too
            // short, and the loop below only ever shrinks it.
            String subStr = str.substring(0, str.length() < subSLength ? str.length() : subSLength);
            int subStrByetsL = subStr.getBytes("GBK").length;

            while (subStrByetsL > subSLength) {
                --tempSubLength;
                subStr = str.substring(0, tempSubLength > str.length() ? str.length() : tempSubLength);
                subStrByetsL = subStr.getBytes("GBK").length;
            }

            return subStr;
        }
    }

    /**
     * Splits the footer from getParam at real line breaks and centres each piece on its own line,
     * so a two-line footer becomes two centred lines.
     */
    private static void printParam(ChargePayOrderDetailE order, StringBuilder builder, int position) {
        String param = getParam(order, position);

        for (String str : param.split("\n")) {
            builder.append(addLine(str, 0) + "\n");
        }
    }

    /**
     * BillEnding2 holds footers separated by '&' and chosen by position. In this file's calls, 0
     * is the merchant copy, 1 the customer copy and 2 the electronic bill. Example: "X&Y\nZ", with
     * a literal backslash-n, gives Y and Z on two lines at position 1, while position 2 finds no
     * third piece and uses the third default.
     */
    private static String getParam(ChargePayOrderDetailE order, int position) {
        String[] defaultParams = {
                "此联仅作收费依据", "此联可在1个月内换取发票\n超出作废", "扫一扫，查看电子发票"
        };
        String billEnding2 = order.BillEnding2;
        String param = null;

        if (!TextUtils.isEmpty(billEnding2)) {
            String[] params = billEnding2.split("&");

            // Positions past the last piece leave param null, so the default below applies, and an
            // empty piece falls back the same way.
            if (position >= 0 && position < params.length) {
                param = params[position].replace("\\n", "\n");
            }
        }

        // defaultParams has three entries, which covers the positions 0 to 2 used by this file's
        // calls.
        if (TextUtils.isEmpty(param)) {
            param = defaultParams[position];
        }

        return param;
    }

    /**
     * 左对齐
     */
    public static Bundle left() {
        // Text bundle for the CCB IPrinter addText calls: font 1, align 0 and autoTrunc false. The
        // BaiFu methods use BaiFuPrinter's own left(), center() and right() instead.
        Bundle bundle = new Bundle();
        bundle.putInt("font", 1);
        bundle.putInt("align", 0);
        bundle.putBoolean("autoTrunc", false);
        return bundle;
    }

    /**
     * 居中对齐
     */
    public static Bundle center() {
        // Same font as left(), with align 1. autoTrunc is not set here, so the printer service's
        // default applies.
        Bundle bundle = new Bundle();
        bundle.putInt("font", 1);
        bundle.putInt("align", 1);
        return bundle;
    }

    /**
     * 右对齐
     */
    public static Bundle right() {
        Bundle bundle = new Bundle();
        bundle.putInt("font", 1);
        bundle.putInt("align", 2);
        return bundle;
    }

    /**
     * 二维码"偏移"
     */
    public static Bundle qrCode(int widthHeight) {
        // Image bundle for the CCB addImage calls: an offset value of 62, with width and height
        // both set to the QR side in pixels.
        Bundle bundle = new Bundle();
        bundle.putInt("offset", 62);
        bundle.putInt("width", widthHeight);
        bundle.putInt("height", widthHeight);
        return bundle;
    }

    /**
     * 一行按32个字符计算，左边打印一串字符 右边打印一串字符
     */
    public static String getTwo(String left_data, String right_data) {
        // Pads between the two strings so that together they fill 32 columns, by
        // Utils.getBytesLength: 8 and 5 bytes get 19 spaces. If they already fill or exceed 32,
        // they are joined with no space at all.
        int maxLength = 32;
        int size = maxLength - Utils.getBytesLength(left_data) - Utils.getBytesLength(right_data);
        String space = "";

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                space += " ";
            }
        }

        return left_data + space + right_data;
    }
}
