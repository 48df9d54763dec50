/*
 * Shows the charge records of one service in a pull-to-refresh list whose last row is always a
 * sentinel "add" entry. Showing the fragment, pulling to refresh, a delete reply (appCode 5112)
 * and a successful return from ServicePayActivity all reload the list through
 * runRunnableGetRecord. The list reply (appCode 5130) replaces lstRecord and re-appends the
 * sentinel. The adapter wraps that same list. Offline, no request is made and an offline message
 * is shown.
 */
package com.brirador.wygljava.fragment.Service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.activity.service.ServicePayActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.service.ServiceChargeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：缴费记录
 */
public class ServiceChargeFragment extends BaseFragment {

    /**
     * Taken from getActivity by cast, so the host must be a ServiceDetail; it supplies the service
     * id, the online flag and the detail used to start a payment.
     */
    private ServiceDetail activity;
    private PullToRefreshListView lsvRecord;
    private TextView txvEmpty;

    private ServiceChargeAdapter adp;
    private List<ServiceChargeE> lstRecord;
    private long serviceID;

    /**
     * Sentinel row with ID -1, kept as the last item; the adapter draws it as the add button
     * instead of a record.
     */
    private ServiceChargeE btnAdd;
    /**
     * Request code used to recognise the ServicePayActivity result in onActivityResult.
     */
    private final int ADD = 10;
    /**
     * Set when a payment screen returns OK and reset after the next list reply.
     */
    private boolean isAddNew = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.basic_viewpager_service_detail_4, container, false);

        activity = (ServiceDetail) getActivity();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        lsvRecord = view.findViewById(R.id.lsvRecord);
        txvEmpty = view.findViewById(R.id.txvEmpty);
    }

    private void initData() {
        serviceID = activity.ServiceID;

        // The list starts with only the sentinel, so size 1 means no real records.
        lstRecord = new ArrayList<>();
        btnAdd = new ServiceChargeE();
        btnAdd.ID = -1;
        lstRecord.add(btnAdd);

        adp = new ServiceChargeAdapter(this.getActivity(), lstRecord);
        lsvRecord.setAdapter(adp);
        // Loading text stays until the first reply or the offline branch replaces it.
        setEmptyView("正在加载...");

        // Reuses the visibility hook as the single load trigger.
        onHiddenChanged(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment becomes visible again.
        if (!hidden)
            runRunnableGetRecord();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The pull gesture goes through the same reload path as showing the fragment.
        lsvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                onHiddenChanged(false);
            }
        });
    }

    private void runRunnableGetRecord() {
        // Offline: onHttpFinish stops the refresh spinner and dialog, and the empty view switches
        // to the offline text.
        if (activity.isOnLine) {
            showLoadingMessage();

            BaseRequestBean<B_Service> req = new BaseRequestBean<>();
            B_Service t = new B_Service();
            req.t = t;
            // The reply is handled in onHttpSuccess under appCode 5130.
            req.Data = t.getChargeList(serviceID);
            mHttpTask.doRequest(req);
        } else {
            onHttpFinish();

            setEmptyView(null);
        }
    }

    private void runRunnableDeleteCharge(long ChargeDetailID,long ServiceID) {
        showLoadingMessage();

        BaseRequestBean<B_Service> req = new BaseRequestBean<>();
        B_Service t = new B_Service();
        req.t = t;
        // Ids are sent as strings; the reply comes back under appCode 5112 and triggers a reload.
        req.Data = t.deleteCharge(ChargeDetailID+"",ServiceID+"");
        mHttpTask.doRequest(req);
    }

    private void addRecord() {
        Intent intent = new Intent(activity, ServicePayActivity.class);
        intent.putExtra("ServicesID", serviceID);
        intent.putExtra("CustomerID", activity.getServiceDetail().CustomerID);
        String houseIds = activity.getServiceDetail().CustomerRoomID;
        // An empty room id becomes 0, so "" gives 0 and "123" gives 123; a non-numeric value makes
        // Long.valueOf throw.
        intent.putExtra("HouseID", Long.valueOf(TextUtils.isEmpty(houseIds) ? "0" : houseIds));
        intent.putExtra("PrecinctID", activity.getServiceDetail().PrecinctID);
        intent.putExtra("IsNeedPay", false);

        // The result arrives in onActivityResult with requestCode ADD.
        startActivityForResult(intent, ADD);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // Records are parsed only when both Record and records are non-null; otherwise the list
        // keeps only the sentinel.
        if (appCode.equals("5130")) {
            Object Data = responseData.Record;
            lstRecord.clear();

            if (Data != null) {
                if (responseData.records != null) {
                    List<ServiceChargeE> lst = JSON.parseArray(Data.toString(), ServiceChargeE.class);
                    lstRecord.addAll(lst);
                }
            }

            // Appended after the records so the sentinel is always the last row, which the adapter
            // checks by position.
            lstRecord.add(btnAdd);
            adp.notifyDataSetChanged();

            setEmptyView(null);

            if (isAddNew) {
                isAddNew = false;
            }
        }else if(appCode.equals("5112")){
            // After a delete reply the list is fetched again to show the change.
            runRunnableGetRecord();
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);

        // Only a failed list request updates the empty view; a failed delete leaves it as is.
        if (appCode.equals("5130")) {
            setEmptyView(null);
        }
    }

    @Override
    public void onHttpFinish() {
        // Stops the refresh indicator and closes the dialog after 500 ms on mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lsvRecord.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    private void setEmptyView(String message) {
        // Example: only the sentinel gives size 1, so the text shows; one record plus the sentinel
        // gives 2, so it hides.
        txvEmpty.setVisibility(lstRecord.size() == 1 ? View.VISIBLE : View.GONE);
        if (message == null) {
            // A null message picks the text by online state; any other message is shown as given.
            txvEmpty.setText(activity.isOnLine ? "没有记录" : "当前处于离线状态");
        } else {
            txvEmpty.setText(message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return reloads; a cancelled payment screen leaves the list unchanged.
        if (requestCode == ADD) {
            if (resultCode == Activity.RESULT_OK) {
                isAddNew = true;
                onHiddenChanged(false);
            }
        }
    }

    /**
     * Wraps the same list object as lstRecord, so clearing and appending there followed by
     * notifyDataSetChanged updates the rows.
     */
    public class ServiceChargeAdapter extends ArrayAdapter<ServiceChargeE> {
        private LayoutInflater INFLATER;
        private Context context;
        private List<ServiceChargeE> list;

        public ServiceChargeAdapter(Context context, List<ServiceChargeE> list) {
            // Resource 0 is passed because getView inflates its own row layout.
            super(context, 0, list);
            INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            final ServiceChargeE t = getItem(position);
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_service_charge, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);

                holder.lnlItem = convertView.findViewById(R.id.lnlItem);
                holder.dividerBottom = convertView.findViewById(R.id.dividerBottom);
                holder.lnlAdd = convertView.findViewById(R.id.lnlAdd);
                holder.txvCustomerName = convertView.findViewById(R.id.txvCustomerName);
                holder.txvRealDoDate = convertView.findViewById(R.id.txvRealDoDate);
                holder.txvStatus = convertView.findViewById(R.id.txvStatus);

                holder.txvHouseName = convertView.findViewById(R.id.txvHouseName);
                holder.txvAmount = convertView.findViewById(R.id.txvAmount);
                holder.txvChargeItemNameAndChargeCycle = convertView.findViewById(R.id.txvChargeItemNameAndChargeCycle);

                holder.txvDelete = convertView.findViewById(R.id.txvDelete);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both tests must hold: the row is last and its ID is negative, as with btnAdd's -1.
            if (position == list.size() - 1 && t.ID < 0) {
                holder.lnlItem.setVisibility(View.GONE);
                holder.dividerBottom.setVisibility(View.GONE);
                holder.lnlAdd.setVisibility(View.VISIBLE);

                // Listeners are set again on each bind because row views are recycled between the
                // sentinel and records.
                holder.lnlAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addRecord();
                    }
                });
            } else {
                holder.lnlItem.setVisibility(View.VISIBLE);
                holder.dividerBottom.setVisibility(View.VISIBLE);
                holder.lnlAdd.setVisibility(View.GONE);

                holder.txvCustomerName.setText(t.CustomerName);
                holder.txvRealDoDate.setText(DataUtils.getDateTimeFormatLong(t.CreateDate));
                // IsPaid 2 shows paid and 1 partly paid, with the delete control hidden; any other
                // value shows unpaid and can be deleted.
                if(t.IsPaid==2){
                    holder.txvStatus.setText("已支付");
                    holder.txvStatus.setTextColor(Color.parseColor("#36b96e"));
                    holder.txvDelete.setVisibility(View.INVISIBLE);
                }else if(t.IsPaid==1){
                    holder.txvStatus.setText("部分支付");
                    holder.txvStatus.setTextColor(Color.parseColor("#FFA500"));
                    holder.txvDelete.setVisibility(View.INVISIBLE);
                }else {
                    holder.txvStatus.setText("未支付");
                    holder.txvStatus.setTextColor(Color.RED);
                    holder.txvDelete.setVisibility(View.VISIBLE);
                }

                holder.txvHouseName.setText(t.HouseName);
                holder.txvAmount.setText("¥" + Utils.getRound(t.ActualChargeSum, 2));
                holder.txvChargeItemNameAndChargeCycle.setText(t.ChargeItemName+t.CalcDateStr);
            }

             // Set on each bind so the handler uses the item t of the current position, not one
             // from an earlier use of the recycled view.
             holder.txvDelete.setOnClickListener(new OnNoDoubleClickListener() {
                 @Override
                 public void onNoDoubleClick(View v) {
                     DialogManager.getInstance().showConfirmTitleDialog(getContext(), "提醒", "确定要删除此收费项？", "确认", "取消", new OnDialogClickListener() {
                         @Override
                         public void onClick(AlertDialog dialog, View view) {
                             dialog.dismiss();
                             // Runs only after the user confirms in the dialog.
                             runRunnableDeleteCharge(t.ID,serviceID);
                         }
                     });
                 }
             });
            return convertView;
        }

        /**
         * Caches the row's child views in the row's tag so findViewById runs only when a row is
         * first inflated.
         */
        private class ViewHolder {
            LinearLayout lnlItem, lnlAdd;
            View dividerBottom;

            TextView txvCustomerName, txvRealDoDate, txvStatus,txvHouseName, txvChargeItemNameAndChargeCycle;
            TextView txvAmount,txvDelete;
        }
    }
}
