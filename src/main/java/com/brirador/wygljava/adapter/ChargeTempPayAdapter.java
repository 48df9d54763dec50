package com.brirador.wygljava.adapter;

import android.content.Context;

import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;

import java.util.List;

public class ChargeTempPayAdapter extends ChargeTextListAdapter<ChargeQueryTempPayAddE> {

    public ChargeTempPayAdapter(Context context, List<ChargeQueryTempPayAddE> list) {
        super(context, list);
    }

    @Override
    protected String getTitle(ChargeQueryTempPayAddE t) {
        return text(t.ChargeName);
    }

    @Override
    protected String getAmount(ChargeQueryTempPayAddE t) {
        return money(t.ChargeSum);
    }

    @Override
    protected String getDetail(ChargeQueryTempPayAddE t) {
        return ChargeBaseActivity.getHouseNameFormatStr(text(t.HouseName)) + "  " + text(t.CustomerName);
    }
}
