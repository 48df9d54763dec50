package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 拆分弹窗: pick the date at which a charge group is split; the group's charges are returned.
 */
public class ChargeQueryDetailSplitAlertDialog {

    public interface OnActionListener {
        void onSubmit(Dialog dialog, Date splitDate, List<ChargeQueryUnpayE> result);
    }

    private final Activity activity;
    private AlertDialog dialog;

    public ChargeQueryDetailSplitAlertDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(final ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE ty, final OnActionListener listener) {
        final DatePicker datePicker = new DatePicker(activity);
        dialog = new AlertDialog.Builder(activity)
                .setTitle("拆分 " + (ty.ChargeItemName == null ? "" : ty.ChargeItemName))
                .setView(datePicker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                List<ChargeQueryUnpayE> result = new ArrayList<>(ty.lstChargeUnpay);
                if (result.isEmpty()) {
                    dialog.dismiss();
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                if (listener != null) {
                    listener.onSubmit(dialog, calendar.getTime(), result);
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
