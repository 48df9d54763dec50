/*
 * Shows a list of issued bills one page at a time in a dialog that animates in from the bottom.
 * Each page shows the bill number, and for bills with an image URL it also shows a QR code of that
 * URL and the print and view buttons. Paging calls setDialogView again on the same inflated view
 * with a neighbouring index, which rebinds every text, visibility and listener to the new
 * position. Print checks installed packages in a fixed order and sends the current bill's orders
 * to the first matching terminal path, falling back to ThirdQingDongPayUtils when none matches.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdNongHangYJLPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdQingDongPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYiShengPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYinLianPayUtils;
import com.brirador.wygljava.agent.util.Printer.CCBDeviceHelper;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import info.qualetro.simplehud.SimpleHUD;

import java.util.HashMap;
import java.util.List;

/**
 * 发票 二维码或发票号码
 */
public class ChargePayBillShowAlertDialog extends AlertDialog {
    private Activity activity;
    private List<ChargePayOrderBillE> lstBill;

    public ChargePayBillShowAlertDialog(Activity context) {
        super(context, AlertDialog.THEME_TRADITIONAL);
        this.activity = context;
    }

    /**
     * A null or empty list opens nothing. position is not range-checked, so it must be between 0
     * and size-1, or get throws in setDialogView.
     */
    public void show(List<ChargePayOrderBillE> lstBill, int position) {
        this.lstBill = lstBill;
        if (lstBill != null && !lstBill.isEmpty()) {
            show();
            View view = LayoutInflater.from(activity).inflate(R.layout.basic_dialog_charge_pay_show_bill, null);
            setDialogView(view, position);
            setContentView(view);
            getWindow().setWindowAnimations(R.style.PopupMenuAnimBottomInBottomOut);
        }
    }

    public void dismiss() {
        super.dismiss();
    }

    private void setDialogView(final View view, final int position) {
        ChargePayOrderBillE order = lstBill.get(position);
        TextView txvPayDescribe = view.findViewById(R.id.txvPayDescribe);
        RelativeLayout rllQrCode = view.findViewById(R.id.rllQrCode);
        ImageView imvQrCode = view.findViewById(R.id.imvQrCode);
        TextView txvInfo = view.findViewById(R.id.txvInfo);
        TextView txvClose = view.findViewById(R.id.txvClose);
        Button confirmButton = view.findViewById(R.id.btnConfirm);
        Button cancelButton = view.findViewById(R.id.btnCancel);

        LinearLayout lnlPage = view.findViewById(R.id.lnlPage);
        Button pageButton = view.findViewById(R.id.btnPage);
        Button lastButton = view.findViewById(R.id.btnLast);
        Button nextButton = view.findViewById(R.id.btnNext);

        // With a URL, the QR code encodes that URL and the print/view controls are shown. Without
        // one, the code is generated from BillNum but its container is hidden, so only the number
        // text remains.
        if (!TextUtils.isEmpty(order.BillJPGUrl)) {
            setQrCode(imvQrCode, order.BillJPGUrl);
            rllQrCode.setVisibility(View.VISIBLE);
            txvPayDescribe.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            setQrCode(imvQrCode, order.BillNum);
            rllQrCode.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the description's space in the layout while hiding
            // it.
            txvPayDescribe.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }

        txvInfo.setText("发票号码：" + order.BillNum);
        // Example: three bills at position 0 shows "1/3" with the paging row visible; a single
        // bill hides the paging row entirely.
        lnlPage.setVisibility(lstBill.size() <= 1 ? View.GONE : View.VISIBLE);
        pageButton.setText((position + 1) + "/" + lstBill.size());

        txvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches are tried in order and the first installed package wins. Each matched
                // branch shows a non-cancellable loading HUD and clears it after a fixed 3000 ms,
                // whether or not printing has finished.
                if (Utils.checkPackage(activity, "com.ums.tss.mastercontrol")) {
                    //调用银联POSE的打印
                    SimpleHUD.showLoadingMessage(activity, "打印中", false, false);
                    // The bitmap is built and sent on the UI thread, unlike the branches that
                    // start a worker thread.
                    Bitmap printBitmap = PrinterTemplate.printDigitalBillByYinLian(activity,
                            lstBill.get(position).lstOrder);
                    ThirdYinLianPayUtils.customPrint(activity, printBitmap);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SimpleHUD.dismiss();
                        }
                    }, 3000);
                } else if (Utils.checkPackage(activity, "com.allinpay.usdk")
                        || Utils.checkPackage(activity, "com.landicorp.android.allinpay")) {
                    //调用通联POSE的打印
                    SimpleHUD.showLoadingMessage(activity, "打印中", false, false);
                    // Rendering runs on a separate thread, so the 3000 ms HUD timer is independent
                    // of when printing ends.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PrinterTemplate.printDigitalBillByTongLian(activity,
                                    lstBill.get(position).lstOrder);
                        }
                    }).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SimpleHUD.dismiss();
                        }
                    }, 3000);
                } else if (Utils.checkPackage(activity, "net.worthtech.worthcasher")) {  //调用壹生POSE的打印
                    SimpleHUD.showLoadingMessage(activity, "打印中", false, false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String yiShengPrinStr = PrinterTemplate.printDigitalBillByYiSheng(activity,
                                    lstBill.get(position).lstOrder);

                            // The rendered text goes under "content" with "option" set to "print",
                            // and the external activity is started with the print request code.
                            HashMap<String, Object> transMap = new HashMap<>();
                            transMap.put("option", "print");
                            transMap.put("content", yiShengPrinStr);
                            new ThirdYiShengPayUtils(activity);
                            ThirdYiShengPayUtils.startYiShengActivity(activity, transMap, ThirdYiShengPayUtils.YISHENG_REQUESTCODE_PRINT);
                        }
                    }).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SimpleHUD.dismiss();
                        }
                    }, 3000);
                } else if (Utils.checkPackage(activity, "com.ccb.smartpos.bankpay")) {  //调用建行POSE的打印
                    SimpleHUD.showLoadingMessage(activity, "打印中", false, false);
                    // Login and printing both run synchronously on the click thread before the HUD
                    // timer is posted.
                    CCBDeviceHelper.getInstance().login();
                    PrinterTemplate.printDigitalBillByJianHang(activity, lstBill.get(position).lstOrder);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SimpleHUD.dismiss();
                        }
                    }, 3000);
                } else if (Utils.checkPackage(activity, "com.echase.cashier")) {  //调用农行POSE的打印
                    SimpleHUD.showLoadingMessage(activity, "打印中", false, false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String nongHangPrintStr = PrinterTemplate.printDigitalBillByNongHangYJL(
                                    lstBill.get(position).lstOrder);

                            HashMap<String, Object> transMap = new HashMap<>();
                            transMap.put("string", nongHangPrintStr);
                            // The QR content comes from the first order of the bill, so lstOrder
                            // must hold at least one entry.
                            transMap.put("qrCode", lstBill.get(position).lstOrder.get(0).BillJPGUrl );
                            new ThirdNongHangYJLPayUtils(activity);
                            ThirdNongHangYJLPayUtils.startNongHangActivity(activity, "printString", transMap, ThirdNongHangYJLPayUtils.NONGHANG_REQUESTCODE_PRINT);
                        }
                    }).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SimpleHUD.dismiss();
                        }
                    }, 3000);
                } else {  //调用青咚POSE的打印
                    //商户自定义打印接口
                    if ("132".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                        //特定单位排版
                        ThirdQingDongPayUtils.printBill(activity, lstBill.get(position).lstOrder.get(0));
                    } else {
                        //其他单位排版
                        ThirdQingDongPayUtils.CustomPrintDataE printData = new ThirdQingDongPayUtils.CustomPrintDataE();
                        printData.PrintMsg = PrinterTemplate.printDigitalBillByQingDong(lstBill.get(position).lstOrder);
                        printData.QrCodeStr = order.BillJPGUrl;
                        ThirdQingDongPayUtils.customPrint(activity, printData);
                    }
                }
            }
        });

        // This button opens the bill image URL in WebViewActivity under a fixed title.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("matterTitle", "电子发票");
                intent.putExtra("matterUrl", order.BillJPGUrl);
                activity.startActivity(intent);
            }
        });

        lastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The previous or next page is redrawn only inside the valid range, so taps at
                // either end do nothing.
                if (position > 0)
                    setDialogView(view, position - 1);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < lstBill.size() - 1)
                    setDialogView(view, position + 1);
            }
        });
    }

    /**
     * The QR bitmap is drawn at 210 dp converted to pixels. A null result leaves the image view's
     * current bitmap in place.
     */
    private void setQrCode(ImageView imvQrCode, String content) {
        Bitmap bitmap = BitmapUtils.getBitmapFromQrCodeStr(content, Utils.dp2px(activity, 210));
        if (bitmap != null) {
            imvQrCode.setImageBitmap(bitmap);
        }
    }


}
