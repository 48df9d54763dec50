package com.brirador.wygljava.adapter;

import android.content.Context;

import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;

import java.util.List;

public class ChargeDepositPayAdapter extends ChargeTextListAdapter<ChargeQueryDepositPayAddE> {

    public ChargeDepositPayAdapter(Context context, List<ChargeQueryDepositPayAddE> list) {
        super(context, list);
    }

    @Override
    protected String getTitle(ChargeQueryDepositPayAddE t) {
        return text(t.ChargeName);
    }

    @Override
    protected String getAmount(ChargeQueryDepositPayAddE t) {
        return money(t.ChargeSum);
    }

    @Override
    protected String getDetail(ChargeQueryDepositPayAddE t) {
        return ChargeBaseActivity.getHouseNameFormatStr(text(t.HouseName)) + "  " + text(t.CustomerName);
    }
}
