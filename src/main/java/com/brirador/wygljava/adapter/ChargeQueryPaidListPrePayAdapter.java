package com.brirador.wygljava.adapter;

import android.content.Context;

import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPaidDepositOrPreE;

import java.util.List;

public class ChargeQueryPaidListPrePayAdapter extends ChargeTextListAdapter<ChargeQueryPaidDepositOrPreE> {

    public interface OnActionClickListener {
        void onItemClick(int position);
    }

    private OnActionClickListener listener;

    public ChargeQueryPaidListPrePayAdapter(Context context, List<ChargeQueryPaidDepositOrPreE> list) {
        super(context, list);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getTitle(ChargeQueryPaidDepositOrPreE t) {
        return text(t.ChargeName);
    }

    @Override
    protected String getAmount(ChargeQueryPaidDepositOrPreE t) {
        return money(t.Balance);
    }

    @Override
    protected String getDetail(ChargeQueryPaidDepositOrPreE t) {
        return ChargeBaseActivity.getHouseNameFormatStr(text(t.HouseName)) + "  " + text(t.CustomerName) + "  " + text(t.OperdateDate);
    }

    @Override
    protected void onRowClick(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
