/*
 * A RecyclerView adapter that lists charge groups by item and year. Each row shows the item name,
 * the year and the group amount, and can also show a line with the house name and customer name.
 * That line's visibility follows a flag set through setIsShowDetail. The flag is read only when a
 * row is bound, so a caller that changes it must refresh the list itself. Each ViewHolder looks up
 * its views once, in its constructor, and onBindViewHolder only sets their contents.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.util.Utils;

import java.util.List;

/**
 * Describe : 预存转票适配器
 */
public class ChargePrePayTurnListAdapter extends RecyclerView.Adapter<ChargePrePayTurnListAdapter.ViewHolder> {

    private Context context;
    private List<ChargeQueryDetailHouseChargeTypeAndYearE> list;

    /**
     * Defaults to false, so the house and customer line stays hidden until setIsShowDetail(true)
     * is called.
     */
    private boolean isShowDetail;

    public ChargePrePayTurnListAdapter(Context context,
                                       List<ChargeQueryDetailHouseChargeTypeAndYearE> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with a null parent means the root layout params from the XML are not applied
        // against the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.basic_list_item_charge_pre_pay_turn, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ChargeQueryDetailHouseChargeTypeAndYearE entity = list.get(position);
        // The divider is hidden only on the first row, so dividers appear only between rows.
        viewHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        viewHolder.txvChargeItemName.setText(entity.ChargeItemName);
        viewHolder.txvYear.setText(entity.Year);
        // 设置房号和客户名称
        viewHolder.txvHouseNameAndCustomerName.setVisibility(isShowDetail ? View.VISIBLE : View.GONE);
        // House and customer are taken from the first unpaid entry alone. A null or empty list
        // clears the text, so a recycled holder does not keep the previous row's name.
        if (entity.lstChargeUnpay != null && !entity.lstChargeUnpay.isEmpty()) {
            ChargeQueryUnpayE unpayE = entity.lstChargeUnpay.get(0);
            String houseName = ChargeBaseActivity.getHouseNameFormatStr(unpayE.HouseName, false);
            viewHolder.txvHouseNameAndCustomerName.setText(houseName + " " + unpayE.CustomerName);
        } else {
            viewHolder.txvHouseNameAndCustomerName.setText("");
        }
        // The amount is passed to Utils.getRound with 2 and prefixed with a yen sign.
        viewHolder.txvGroupAmount.setText("¥" + Utils.getRound(entity.GroupAmount, 2));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        //分割线
        public View divider;
        //费项名称
        public TextView txvChargeItemName;
        //年度
        public TextView txvYear;
        //房号+客户名称
        public TextView txvHouseNameAndCustomerName;
        //金额
        public TextView txvGroupAmount;

        public ViewHolder(View v) {
            super(v);
            divider = v.findViewById(R.id.divider);
            txvChargeItemName = v.findViewById(R.id.txvChargeItemName);
            txvYear = v.findViewById(R.id.txvYear);
            txvHouseNameAndCustomerName = v.findViewById(R.id.txvHouseNameAndCustomerName);
            txvGroupAmount = v.findViewById(R.id.txvGroupAmount);
        }
    }

    /**
     * Only stores the flag; rows already on screen keep their old visibility until they are bound
     * again.
     */
    public void setIsShowDetail(boolean isShowDetail) {
        this.isShowDetail = isShowDetail;
    }
}
