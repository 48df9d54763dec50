/*
 * Supplies the rows for a list of unpaid charge bills. Each ChargeQueryUnpayE is bound to a card
 * row showing the item name joined to the bill date, the amount rounded to two places after a yuan
 * sign, the formatted house name, the customer and the due date. Rows are recycled through a
 * ViewHolder kept as the view's tag, so the view lookups run only when a row is first inflated. A
 * tap on the pay text reports the row position to an optional OnActionClickListener, which the
 * host sets after construction.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.listViewCardItem;

import java.util.List;

public class ChargeQueryUnpayListAdapter extends BaseAdapter {
    /**
     * The list is kept by reference and read live by getCount and getView, so after the caller
     * changes it, notifyDataSetChanged is needed before the rows match it.
     */
    private List<ChargeQueryUnpayE> list;
    private LayoutInflater inflater;
    private Context context;

    public ChargeQueryUnpayListAdapter(Context ctx, List<ChargeQueryUnpayE> list) {
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.list = list;
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its item when the list is
        // reordered or shrinks.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChargeQueryUnpayE entity = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.basic_list_item_charge_query_unpay_list, null);
            holder.cardView = (listViewCardItem) convertView.findViewById(R.id.cardView);
            holder.txvChargeItemNameAndBillDate = (TextView) convertView.findViewById(R.id.txvChargeItemNameAndBillDate);
            holder.txvBillAmount = (TextView) convertView.findViewById(R.id.txvBillAmount);
            holder.txvHouseName = (TextView) convertView.findViewById(R.id.txvHouseName);
            holder.txvCustomerName = (TextView) convertView.findViewById(R.id.txvCustomerName);
            holder.txvShouldChargeDate = (TextView) convertView.findViewById(R.id.txvShouldChargeDate);
            holder.txvPay = (TextView) convertView.findViewById(R.id.txvPay);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The card background takes both the position and the list size, so it is reapplied on
        // every bind; a recycled row can land at a different position or in a list of a different
        // length.
        holder.cardView.setBackgroundByPosition(position, list.size());
        // The item name and the bill date are joined with no separator between them.
        holder.txvChargeItemNameAndBillDate.setText(entity.ChargeItemName + entity.BillDate);
        holder.txvBillAmount.setText("¥" + Utils.getRound(entity.BillAmount, 2));
        holder.txvHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(entity.HouseName));
        holder.txvCustomerName.setText(entity.CustomerName);
        holder.txvShouldChargeDate.setText("应缴日期: " + entity.ShouldChargeDate);

        // A new listener is attached on every bind so that a recycled row reports its current
        // position, not the one it was built for. The listener field is read only at click time,
        // so setting it after the rows are shown still takes effect.
        holder.txvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPay(position);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public listViewCardItem cardView;
        public TextView txvChargeItemNameAndBillDate,
                txvBillAmount,
                txvHouseName,
                txvCustomerName,
                txvShouldChargeDate,
                txvPay;
    }

    /**
     * Callback for the pay action; index is the adapter position of the tapped row.
     */
    public interface OnActionClickListener {
        void onPay(int index);
    }

    private OnActionClickListener listener;

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

}
