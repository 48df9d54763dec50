/*
 * Lists payment-sync records in a ListView. Each row shows the customer, house, amount, bill
 * number, date and operator, along with a nested list of charge details and a receipt button. The
 * nested list is filled by the inner ChargeQueryListSyncPayDetailAdapter from the record's Detail
 * list. Receipt taps go through OnNoDoubleClickListener to the OnReceiptListener, together with
 * that row's record. The receipt listener must be set before any receipt button is tapped.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQuerySyncPayE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQuerySyncPayE.ChargeSyncDetailE;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.List;

/**
 * Describe : 同步收款列表查询适配器
 */
public class ChargeQueryListSyncPayAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ChargeQuerySyncPayE> list;

    /**
     * This field is overwritten on each getView, so it only refers to the detail adapter of the
     * row bound most recently.
     */
    private ChargeQueryListSyncPayDetailAdapter adapter;

    private ChargePayUtils payUtils;

    public ChargeQueryListSyncPayAdapter(Context context, List<ChargeQuerySyncPayE> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the XML root's layout params are not applied against
            // the list.
            convertView = inflater.inflate(R.layout.basic_list_item_charge_query_sync_pay_list, null);
            holder.txvCustomerName = convertView.findViewById(R.id.txvCustomerName);
            holder.txvHouseName = convertView.findViewById(R.id.txvHouseName);
            holder.txvBalance = convertView.findViewById(R.id.txvBalance);
            holder.txvBillNum = convertView.findViewById(R.id.txvBillNum);
            holder.txvRealDoDate = convertView.findViewById(R.id.txvRealDoDate);
            holder.txvUserName = convertView.findViewById(R.id.txvUserName);

            holder.lsvSyncPayDetail = convertView.findViewById(R.id.lsvSyncPayDetail);
            holder.btnReceipt = convertView.findViewById(R.id.btnReceipt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The record is final so that the receipt click listener created below can capture it.
        final ChargeQuerySyncPayE entity = list.get(position);
        holder.txvCustomerName.setText(entity.CustomerName);
        holder.txvHouseName.setText(entity.HouseName);
        // Balance is concatenated as it is, with no rounding, after a full-width yen sign.
        holder.txvBalance.setText("金额 ￥" + entity.Balance);
        holder.txvBillNum.setText("票据号码 " + entity.BillNum);
        holder.txvRealDoDate.setText("日期 " + entity.RealDoDate);
        holder.txvUserName.setText("操作员 " + entity.UserName);

        // 费用明细
        adapter = new ChargeQueryListSyncPayDetailAdapter(context, list.get(position).Detail);
        holder.lsvSyncPayDetail.setAdapter(adapter);
        // 小票
        holder.btnReceipt.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // There is no null check here, so setOnReceiptListener must have been called
                // first, or the tap throws NullPointerException.
                listener.onClick(v, entity);
            }
        });

        return convertView;
    }

    /**
     * Receives receipt taps with the record of the row whose button was tapped.
     */
    private OnReceiptListener listener;
    public void setOnReceiptListener(OnReceiptListener listener){
        this.listener = listener;
    }
    public interface OnReceiptListener {
        void onClick(View v, ChargeQuerySyncPayE entity);
    }


    private class ViewHolder {

        //业主名称
        public TextView txvCustomerName;

        //房间名称
        public TextView txvHouseName;

        //金额
        public TextView txvBalance;

        //票单号
        public TextView txvBillNum;

        //日期
        public TextView txvRealDoDate;

        //用户名
        public TextView txvUserName;

        //同步缴费明细
        public ListView lsvSyncPayDetail;

        // 小票
        public Button btnReceipt;

    }


    /**
     * A non-static inner class, so each instance holds a reference to the outer adapter. It
     * renders one record's list of charge detail entries.
     */
    public class ChargeQueryListSyncPayDetailAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private List<ChargeSyncDetailE> list;

        public ChargeQueryListSyncPayDetailAdapter(Context context, List<ChargeSyncDetailE> list) {
            inflater = LayoutInflater.from(context);
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            // The row is inflated and its views are looked up only when no recycled view is passed
            // in; otherwise the tagged holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.basic_list_item_charge_query_sync_pay_detail_list, null);
                holder.txvChargeItemName = convertView.findViewById(R.id.txvChargeItemName);
                holder.txvCalcDate = convertView.findViewById(R.id.txvCalcDate);
                holder.txvUnEnterAccountBalance = convertView.findViewById(R.id.txvUnEnterAccountBalance);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ChargeSyncDetailE entity = list.get(position);
            holder.txvChargeItemName.setText(entity.ChargeItemName);
            // The billing period is shown as the start and end strings joined by "~", giving the
            // form "start~end".
            holder.txvCalcDate.setText(entity.CalcStartDate + "~" + entity.CalcEndDate);
            // The unposted amount is shown as it is after a full-width yen sign, with no rounding.
            holder.txvUnEnterAccountBalance.setText("￥" + entity.UnEnterAccountBalance);

            return convertView;
        }

        /**
         * Caches the three views of one detail row.
         */
        private class ViewHolder {

            //费项名称
            public TextView txvChargeItemName;

            //计费日期
            public TextView txvCalcDate;

            //批量明细中的单项收款金额
            public TextView txvUnEnterAccountBalance;
        }

    }
}
