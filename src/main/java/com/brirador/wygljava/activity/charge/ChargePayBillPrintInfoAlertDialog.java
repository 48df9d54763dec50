/*
 * Shows the paid charge items of an order set in a full-width, centred dialog, split into a
 * billable list and a non-billable list. show stores the orders, opens the dialog, inflates the
 * layout and hands it to setDialogView. setDialogView asks getCanOrNotBill to bucket and merge the
 * orders, then gives each bucket its own BillListAdapter. lstOrder is shared state, so it must be
 * set by show before getCanOrNotBill runs.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderDetailE;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费项目开票信息
 */
public class ChargePayBillPrintInfoAlertDialog extends AlertDialog {
    private Activity activity;
    private List<ChargePayOrderDetailE> lstOrder;

    public ChargePayBillPrintInfoAlertDialog(Activity context) {
        super(context, AlertDialog.THEME_TRADITIONAL);
        this.activity = context;
    }

    /**
     * The dialog is shown before the inflated view is installed as its content, so the window
     * attributes set below apply to the live window; lstOrder must be non-null or the merge loop
     * throws.
     */
    public void show(List<ChargePayOrderDetailE> lstOrder) {
        this.lstOrder = lstOrder;
        show();
        View view = LayoutInflater.from(activity).inflate(R.layout.basic_dialog_charge_pay_print_bill_info, null);
        setDialogView(view);
        setContentView(view);
        Window dialogWindow = getWindow();
        // Clearing this flag lets the dialog window take input-method focus; the soft-input mode
        // keeps the keyboard hidden on open and resizes the window if it does appear.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Only the width is forced, to the display width in pixels; the height keeps whatever the
        // window already had.
        p.width = d.getWidth(); // 宽度设置为屏幕宽度

        dialogWindow.setAttributes(p);
    }

    public void dismiss() {
        super.dismiss();
    }

    private void setDialogView(View view) {
        ImageView imvClose = view.findViewById(R.id.imvClose);
        FullSizeListView lsvCanBill = view.findViewById(R.id.lsvCanBill);
        LinearLayout lnlNotBill = view.findViewById(R.id.lnlNotBill);
        FullSizeListView lsvNotBill = view.findViewById(R.id.lsvNotBill);

        // Index 0 holds the billable merged rows and index 1 the non-billable ones.
        List<ChargePayOrderDetailE>[] canOrNotBill = getCanOrNotBill();
        List<ChargePayOrderDetailE> canBillList = canOrNotBill[0];
        List<ChargePayOrderDetailE> notBillList = canOrNotBill[1];

        lsvCanBill.setAdapter(new BillListAdapter(activity, canBillList));
        lsvNotBill.setAdapter(new BillListAdapter(activity, notBillList));
        // The non-billable section is hidden when it has no rows, but the billable list is always
        // shown, even when it is empty.
        lnlNotBill.setVisibility(notBillList.isEmpty() ? View.GONE : View.VISIBLE);

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 获取可开票、不可开票列表
     */
    private List<ChargePayOrderDetailE>[] getCanOrNotBill() {
        List<ChargePayOrderDetailE> canBillList = new ArrayList<>();
        List<ChargePayOrderDetailE> notBillList = new ArrayList<>();
        // Each order goes to a bucket chosen by getIsBillEnable, and is then merged with any row
        // in that bucket that has the same ChargeItemID and OrderType. Example: billable orders
        // (item 5, type 1, 10.0), (item 5, type 1, 2.5) and (item 5, type 2, 4.0) give two rows,
        // 12.5 and 4.0, in order of first appearance. The same item can still appear once in each
        // bucket.
        for (ChargePayOrderDetailE order : lstOrder) {
            List<ChargePayOrderDetailE> billList = order.getIsBillEnable() ? canBillList : notBillList;
            ChargePayOrderDetailE preOrder = null;
            for (ChargePayOrderDetailE tempOrder : billList) {
                if (order.ChargeItemID == tempOrder.ChargeItemID && order.OrderType == tempOrder.OrderType) {
                    preOrder = tempOrder;
                    break;
                }
            }
            if (preOrder == null) {
                // A new row is built rather than reusing the input order, so adding to
                // PaidChargeSum below never changes the caller's orders. Fields not copied here
                // keep their defaults on the merged row.
                preOrder = new ChargePayOrderDetailE();
                preOrder.ChargeItemID = order.ChargeItemID;
                preOrder.OrderType = order.OrderType;
                preOrder.ChargeItemName = order.ChargeItemName;
                preOrder.PaidChargeSum = order.PaidChargeSum;
                preOrder.IsCanBill = order.IsCanBill;
                preOrder.BillNum = order.BillNum;
                billList.add(preOrder);
            } else {
                preOrder.PaidChargeSum += order.PaidChargeSum;
            }
        }
        // Raw generic array, read back by index in setDialogView.
        return new List[]{canBillList, notBillList};
    }

    /**
     * Binds one bucket's merged rows to list items, reusing recycled rows through a ViewHolder
     * stored in the view's tag.
     */
    public class BillListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<ChargePayOrderDetailE> lst;

        public BillListAdapter(Context context, List<ChargePayOrderDetailE> lst) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.lst = lst;
        }

        @Override
        public int getCount() {
            return lst.size();
        }

        @Override
        public Object getItem(int position) {
            return lst.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChargePayOrderDetailE item = lst.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.basic_list_item_charge_pay_print_bill_info, null);
                holder.txvChargeItemName = convertView.findViewById(R.id.txvChargeItemName);
                holder.txvCalcDate = convertView.findViewById(R.id.txvCalcDate);
                holder.txvOrderAmount = convertView.findViewById(R.id.txvOrderAmount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txvChargeItemName.setText(item.ChargeItemName);
            // The amount is rounded to two places by Utils.getRound and prefixed with the yuan
            // sign.
            holder.txvOrderAmount.setText("¥" + Utils.getRound(item.PaidChargeSum, 2));
            // Colour follows billability, so every row in one adapter gets the same colour,
            // because each adapter holds a single bucket.
            holder.txvOrderAmount.setTextColor(Color.parseColor(item.getIsBillEnable() ? "#FF6600" : "#666666"));
            return convertView;
        }

        private class ViewHolder {
            public TextView txvChargeItemName;
            public TextView txvCalcDate;
            public TextView txvOrderAmount;
        }
    }

}
