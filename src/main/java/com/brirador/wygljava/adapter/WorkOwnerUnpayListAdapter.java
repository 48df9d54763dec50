/*
 * Shows a customer's unpaid bills as a checkable list and keeps the set of bills the user has
 * ticked. A row's checkbox is live only when the bill's PrecinctID equals the precinct read from
 * LocalStoreSingleton when the adapter is built. Other rows show a grey box and ignore clicks. Row
 * clicks and select-all both rewrite lstSelect, redraw the list, and then pass the selection to
 * the registered listener, so callers learn of each change through onChanged.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoOtherQuery;
import com.brirador.wygljava.agent.data.entity.work.OwnerChargeNeedPayListE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class WorkOwnerUnpayListAdapter extends BaseAdapter {

    private BOwnerInfoOtherQuery ownerInfoOtherQuery;
    private List<OwnerChargeNeedPayListE> ChargeNeedPayList = null;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Captured once in the constructor, so a later precinct change in LocalStoreSingleton does not
     * reach an adapter that already exists.
     */
    private int precinctID;
    /**
     * Selected bills in click order. Membership is tested with List.contains, which compares
     * OwnerChargeNeedPayListE objects by equals, and getSelectList hands out this same list.
     */
    private List<OwnerChargeNeedPayListE> lstSelect = new ArrayList<>();

    public WorkOwnerUnpayListAdapter(Context context, List<OwnerChargeNeedPayListE> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.ChargeNeedPayList = list;

        precinctID = LocalStoreSingleton.getInstance().getPrecinctID();
    }

    @Override
    public int getCount() {
        return ChargeNeedPayList.size();
    }

    @Override
    public Object getItem(int i) {
        return ChargeNeedPayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        final OwnerChargeNeedPayListE t = ChargeNeedPayList.get(i);
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.a_work_owner_unpay_info_list_item, null);
            holder.unpay_title = (TextView) view.findViewById(R.id.unpay_title);
            holder.munpay_date = (TextView) view.findViewById(R.id.munpay_date);
            holder.unpay_house_name = (TextView) view.findViewById(R.id.unpay_house_name);
            holder.unpay_amount = (TextView) view.findViewById(R.id.unpay_amount);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            holder.lnlItem = (LinearLayout) view.findViewById(R.id.lnlItem);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // 名称
        holder.unpay_title.setText(t.ChargeItemName);
        holder.munpay_date.setText(t.BillDate + "");
        holder.unpay_house_name.setText(t.HouseName);
        // BillAmount goes through Utils.getRound with 2 as the second argument, and the 元 unit is
        // appended to the result.
        holder.unpay_amount.setText(Utils.getRound(t.BillAmount, 2) + "元");
        //设置选框
        if (getSelectEnable(t)) {
            holder.checkBox.setButtonDrawable(R.drawable.service_chooseuser_checkbox_onoff);
            // The checked state is taken from lstSelect on every bind, because a recycled row
            // would otherwise keep the tick of the bill it showed before.
            holder.checkBox.setChecked(lstSelect.contains(t));
        } else
            holder.checkBox.setButtonDrawable(R.drawable.service_chooseuser_checkbox_on_gray);

        /**
         *   条目选中点击事件
         */
        holder.lnlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position i is fixed when the row is bound. Rebinding a recycled row sets a
                // fresh listener for its new position.
                selectItem(i);
            }
        });
        return view;
    }

    private static class ViewHolder {
        public TextView unpay_title;
        public TextView munpay_date;
        public TextView unpay_house_name;
        public TextView unpay_amount;
        public CheckBox checkBox;
        public LinearLayout lnlItem;
    }

    //点击触发事件   selectItem
    public void selectItem(int i) {
        final OwnerChargeNeedPayListE t = ChargeNeedPayList.get(i);

        if (!getSelectEnable(t)) {
            return;
        }

        //处理选中事件
        if (lstSelect.contains(t)) {
            lstSelect.remove(t);
        } else {
            lstSelect.add(t);
        }
        notifyDataSetChanged();

        performChange(getSelectList());
    }

    //全选
    public void selectItemList(boolean allSelect) {
        lstSelect.clear();
        if (allSelect) {
            for (OwnerChargeNeedPayListE t : ChargeNeedPayList) {
                if (getSelectEnable(t))
                    lstSelect.add(t);
            }
        }
        notifyDataSetChanged();

        performChange(getSelectList());
    }

    //获取list
    public List<OwnerChargeNeedPayListE> getSelectList() {
        return lstSelect;
    }

    //选择切换触发
    private OnItemSelectChangedListener listener;

    public void performChange(List<OwnerChargeNeedPayListE> resultList) {
        if (listener != null)
            listener.onChanged(resultList);
    }

    public interface OnItemSelectChangedListener {
        void onChanged(List<OwnerChargeNeedPayListE> resultList);
    }

    /**
     * Only one listener is kept. A new call replaces the old one, and passing null stops the
     * notifications.
     */
    public void setOnItemClickListener(OnItemSelectChangedListener listener) {
        this.listener = listener;
    }

    //选择权限判断
    private boolean getSelectEnable(OwnerChargeNeedPayListE t) {
        return t.PrecinctID == precinctID;
    }
}
