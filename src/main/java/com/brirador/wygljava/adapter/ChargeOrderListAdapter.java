/*
 * Binds a list of charge pay orders to ListView rows. Each row is inflated once and reused through
 * a ViewHolder kept in the row's tag. Each row shows the serial, customer, house and amount, plus
 * a status label. The label's text and colour, the time shown and whether the pay button appears
 * all depend on the order's status code. A pay-button tap goes to an optional listener set with
 * setOnActionListener, with the position shifted to start at one. The list is held by reference,
 * so changes made to it by the caller show up on the next refresh.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderListE;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.listViewCardItem;

import java.util.List;

public class ChargeOrderListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ChargePayOrderListE> list;
    public ChargeOrderListAdapter(Context context, List<ChargePayOrderListE> list){
        this.inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row's order is read before view reuse is settled, so it does not depend on which
        // recycled row is handed in.
        final ChargePayOrderListE entity = list.get(position);
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once. Otherwise the cached holder is taken from the tag, which saves
        // a findViewById pass on every scroll.
        if (convertView == null ) {
            convertView = inflater.inflate(R.layout.basic_list_item_charge_order,
                    null);
            holder = new ViewHolder();

            holder.cardView = (listViewCardItem) convertView.findViewById(R.id.cardView);
            holder.txvTransSerial = convertView.findViewById(R.id.txvTransSerial);
            holder.txvCustomerName = convertView.findViewById(R.id.txvCustomerName);
            holder.txvOrderStatus = convertView.findViewById(R.id.txvOrderStatus);
            holder.txvHouseName = convertView.findViewById(R.id.txvHouseName);
            holder.txvOrderAmount = convertView.findViewById(R.id.txvOrderAmount);
            holder.txvOrderTime = convertView.findViewById(R.id.txvOrderTime);

            holder.btnPay = convertView.findViewById(R.id.btnPay);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        //设置卡片背景
        holder.cardView.setBackgroundByPosition(position, list.size());

        //订单流水号
        holder.txvTransSerial.setText(entity.TransSerial);
        //缴费人姓名
        holder.txvCustomerName.setText(entity.CustomerName);

        // These defaults apply to any status code other than 0 to 3, which leaves a black, empty
        // status label.
        int textColor = Color.BLACK;
        String statusText = "";
        // The order time is set first and is replaced by the pay time only when the status is 1
        // (paid).
        holder.txvOrderTime.setText(entity.OrderTime);
        if(entity.OrderStatus == 1){
            //已支付
            holder.txvOrderTime.setText(entity.OrderPayTime);
            textColor = Color.parseColor("#36b96e");
            statusText = "已支付";
            holder.btnPay.setVisibility(View.GONE);
        }else if(entity.OrderStatus == 0){
            //未支付
            textColor = Color.RED;
            statusText = "未支付";
            // Only unpaid orders (status 0) show the pay button; each other known status hides it.
            holder.btnPay.setVisibility(View.VISIBLE);
        }else if(entity.OrderStatus == 2){
            //已取消
            textColor = Color.parseColor("#666666");
            statusText = "已取消";
            holder.btnPay.setVisibility(View.GONE);
        }else if(entity.OrderStatus == 3){
            // 已退款
            textColor = Color.parseColor("#FF6600");
            statusText = "已退款";
            holder.btnPay.setVisibility(View.GONE);
        }

        //订单状态
        holder.txvOrderStatus.setText(statusText);
        holder.txvOrderStatus.setTextColor(textColor);

        //房间
        holder.txvHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(entity.HouseName));
        //缴费金额
        holder.txvOrderAmount.setText("¥" + Utils.getRound(entity.OrderAmount, 2));

        //二次支付
        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            // A new click listener is attached on every bind, so a recycled button reports the
            // position of the row it now shows, not the row it was first built for.
            @Override
            public void onClick(View view) {
                // Taps are ignored until setOnActionListener has supplied a listener. The reported
                // index is one-based: a tap on the third row (position 2) reports 3.
                if (listener != null) {
                    // 返回position下标从1开始
                    listener.onPayClick(position + 1);
                }
            }
        });

        return convertView;
    }

    /**
     * Optional receiver of pay-button taps; it stays null until a listener is set.
     */
    private OnActionListener listener;
    public void setOnActionListener(OnActionListener listener){
        this.listener = listener;
    }

    /**
     * Implementations receive the one-based row index described above, not the adapter position.
     */
    public interface OnActionListener {
        void onPayClick(int position);
    }


    /**
     * Caches one inflated row's views so that getView can rebind them without searching the layout
     * again.
     */
    public class ViewHolder{
        public listViewCardItem cardView;
        //流水号
        public TextView txvTransSerial;
        //缴费人姓名
        public TextView txvCustomerName;
        //订单状态
        public TextView txvOrderStatus;
        //房间
        public TextView txvHouseName;
        //缴费金额
        public TextView txvOrderAmount;
        //订单时间
        public TextView txvOrderTime;
        //二次支付
        public Button btnPay;
    }
}
