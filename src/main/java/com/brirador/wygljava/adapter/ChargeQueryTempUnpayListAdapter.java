package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;

import java.util.List;

/**
 * 临时收费待缴列表: a tap pays the row, a long press deletes it.
 */
public class ChargeQueryTempUnpayListAdapter extends ChargeTextListAdapter<ChargeQueryUnpayE> {

    public interface OnActionClickListener {
        void onPay(int position);

        void delete(int position);
    }

    private OnActionClickListener listener;

    public ChargeQueryTempUnpayListAdapter(Context context, List<ChargeQueryUnpayE> list) {
        super(context, list);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getTitle(ChargeQueryUnpayE t) {
        return text(t.ChargeItemName) + text(t.BillDate);
    }

    @Override
    protected String getAmount(ChargeQueryUnpayE t) {
        return money(t.BillAmount);
    }

    @Override
    protected String getDetail(ChargeQueryUnpayE t) {
        return ChargeBaseActivity.getHouseNameFormatStr(text(t.HouseName)) + "  " + text(t.CustomerName);
    }

    @Override
    protected void onRowClick(int position) {
        if (listener != null) {
            listener.onPay(position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.delete(position);
                }
                return true;
            }
        });
        return view;
    }
}
