package com.brirador.wygljava.adapter;

import android.content.Context;

import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPaidE;

import java.util.List;

public class ChargeQueryTempPaidListAdapter extends ChargeTextListAdapter<ChargeQueryPaidE> {

    public interface OnActionClickListener {
        void onItemClick(int position);
    }

    private OnActionClickListener listener;

    public ChargeQueryTempPaidListAdapter(Context context, List<ChargeQueryPaidE> list) {
        super(context, list);
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected String getTitle(ChargeQueryPaidE t) {
        return text(t.ChargeItemName);
    }

    @Override
    protected String getAmount(ChargeQueryPaidE t) {
        return money(t.ChargePaid);
    }

    @Override
    protected String getDetail(ChargeQueryPaidE t) {
        return ChargeBaseActivity.getHouseNameFormatStr(text(t.HouseName)) + "  " + text(t.PaidTypeName);
    }

    @Override
    protected void onRowClick(int position) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}
