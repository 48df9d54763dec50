/*
 * Builds the list of bill types offered for a set of orders, then either shows it as a bottom
 * picker or goes straight to ChargePayBillPrintAlertDialog. The list always starts with a locally
 * built electronic-invoice entry. When isPackageChargeEasyYS is true, a receipt entry is added and
 * the picker opens at once. Otherwise an app setting decides between fetching more types from the
 * server before showing the picker, and skipping the picker with the local entry. Choosing an item
 * opens the print dialog and closes this one shortly after. The print dialog is kept so dismissAll
 * can close both.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargePayBillTypeAdapter;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票类型选择
 */
public class ChargePayBillTypeAlertDialog extends AlertDialog {
    /**
     * Marks the locally built entry so it can be told apart from entries fetched from the server.
     */
    public static final String FLAG_LOCAL_DIANZIFAPIAO = "LOCAL_DIANZIFAPIAO";

    private Activity activity;
    private List<ChargePayOrderDetailE> lstOrder;
    private ChargePayBillPrintAlertDialog.OnActionListener listener;

    private List<ParamDicE> lstBillType;
    private ChargePayBillPrintAlertDialog billPrintAlertDialog;
    private int billMode;

    private ParamDicE DianZiFaPiao;

    public ChargePayBillTypeAlertDialog(Activity context) {
        super(context, AlertDialog.THEME_TRADITIONAL);
        this.activity = context;
    }

    /**
     * Despite its name, this may never show this dialog: when setting 47 is not 1 it only opens
     * the print dialog. The orders, listener and billMode are stored and passed through unchanged
     * to the print dialog.
     */
    public void show(List<ChargePayOrderDetailE> lstOrder, ChargePayBillPrintAlertDialog.OnActionListener listener, int billMode) {
        this.lstOrder = lstOrder;
        this.listener = listener;
        this.billMode = billMode;
        DianZiFaPiao = new ParamDicE();
        DianZiFaPiao.ParamValueName = "电子发票";
        if (GlobalApplication.getInstance().isPackageChargeEasyYS(activity)) {
            // ParamValue is filled only in this mode and is left null otherwise, while the display
            // name stays the same.
            DianZiFaPiao.ParamValue = "增值税电子发票";
        } else {
            DianZiFaPiao.ParamValue = null;
        }
        DianZiFaPiao.ParamFlag = FLAG_LOCAL_DIANZIFAPIAO;
        lstBillType = new ArrayList<>();
        lstBillType.add(DianZiFaPiao);
        // 增加电子收据
        if (GlobalApplication.getInstance().isPackageChargeEasyYS(activity)){
            ParamDicE DianZiShouJu = new ParamDicE();
            DianZiShouJu.ParamValueName = "电子收据";
            DianZiShouJu.ParamValue = "电子收据";
            DianZiShouJu.ParamFlag = null;
            lstBillType.add(DianZiShouJu);
            // Returns before the app-setting check, so this mode never fetches server types.
            create();
            return;
        }

        // Setting 1 adds server types asynchronously and shows the picker in the callback; any
        // other value skips the picker.
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(47) == 1) {
            getBillType();
        } else {
            showBillPrintAlertDialog(DianZiFaPiao);
        }
    }

    /**
     * The dialog is shown, the content is installed, and the window is anchored at the bottom with
     * a slide animation at full display width.
     */
    public void create() {
        show();
        View view = LayoutInflater.from(activity).inflate(R.layout.basic_dialog_charge_pay_type_bill, null);
        setDialogView(view);
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.PopupMenuAnimBottomInBottomOut);

        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度

        dialogWindow.setAttributes(p);
    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * Only the most recently created print dialog is closed, because each selection replaces the
     * reference.
     */
    public void dismissAll() {
        dismiss();
        if (billPrintAlertDialog != null) {
            billPrintAlertDialog.dismiss();
        }
    }

    /**
     * Closes this picker 100 ms after the call, which comes after the print dialog has been
     * opened.
     */
    public void dismissDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 100);
    }

    private void setDialogView(View view) {
        Button btnClose = view.findViewById(R.id.btnClose);
        FullSizeListView lsvBillType = view.findViewById(R.id.lsvBillType);

        lsvBillType.setAdapter(new ChargePayBillTypeAdapter(activity, lstBillType));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The list position maps directly to lstBillType, which the adapter was built from.
        lsvBillType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBillPrintAlertDialog(lstBillType.get(position));
                dismissDelay();
            }
        });

    }

    private void getBillType() {
        new ParamDicTask(activity, new HttpTask(activity)).getParamList("30350005", new ParamDicTask.OnReceiveDataListener() {
            @Override
            public void onReceive(List<ParamDicE> lst) {
                // Only entries with IsApp equal to 1 are added, after the local entry, so the
                // electronic-invoice entry always stays first.
                for (ParamDicE e : lst) {
                    if (e.IsApp == 1) {
                        lstBillType.add(e);
                    }
                }
                create();
            }
        }, true);
    }

    /**
     * A new print dialog is created on every call and becomes the one that dismissAll closes.
     */
    private void showBillPrintAlertDialog(ParamDicE billType) {
        billPrintAlertDialog = new ChargePayBillPrintAlertDialog(activity);
        billPrintAlertDialog.show(lstOrder, listener, billMode, billType);
    }
}
