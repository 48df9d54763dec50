/*
 * Dialog that shows the items to know for one house next to its address. onCreate builds a window
 * at 90% of screen width, attaches an adapter to mLstDetailNeedKnow, then sends one request with
 * the house ID and a comma list of its charge IDs. The success callback for app code "5124"
 * refills that same list and refreshes the adapter, so the request and the adapter share the list.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeQueryDetailNeedKnowAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargeNeedKnowE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;

import java.util.ArrayList;
import java.util.List;

public class ChargeQueryDetailNeedKnowDialog extends AlertDialog {

    private String mAddress;
    private LayoutInflater inflater;
    private Activity activity;
    private ChargeQueryDetailNeedKnowAdapter adapter;
    private B_ChargePay bllOn;
    /**
     * Shared with the adapter; it is refilled in place and never replaced, so the adapter keeps
     * seeing the current data.
     */
    private List<ChargeNeedKnowE> mLstDetailNeedKnow = new ArrayList<>();
    private HttpTask mHttpTask;

    private ChargeQueryDetailHouseE house;

    public ChargeQueryDetailNeedKnowDialog(Activity _activity, String _address, ChargeQueryDetailHouseE _house) {
        super(_activity, AlertDialog.THEME_TRADITIONAL);
        activity = _activity;
        mAddress = _address;
        house = _house;
        inflater = LayoutInflater.from(_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = View.inflate(activity, R.layout.basic_dialog_charge_query_detail_need_know, null);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For example, a 1080 px wide screen gives a 972 px dialog.
        layoutParams.width = (int) (0.9 * activity.getResources().getDisplayMetrics().widthPixels);
        window.setAttributes(layoutParams);

        TextView txvAddress = (TextView) view.findViewById(R.id.txvAddress);
        ListView lsvNeedDetail = (ListView) view.findViewById(R.id.lsvNeedDetail);
        ImageView imvClose = (ImageView) view.findViewById(R.id.imvClose);

        imvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        adapter = new ChargeQueryDetailNeedKnowAdapter(activity, mLstDetailNeedKnow);
        lsvNeedDetail.setAdapter(adapter);

        txvAddress.setText(mAddress);

        // Created before initRequest and the request call, which both need it.
        bllOn = new B_ChargePay();
        initRequest();
        runRunnableGetListData(house);
    }

    private void initRequest() {
        mHttpTask = new HttpTask(activity, new HttpTask.HttpTaskImplements() {
            @Override
            public void onHttpSuccess(BaseResponseData responseData, String appCode) {
                // Only responses with app code "5124" are handled; any other code is ignored.
                if (appCode.equals("5124")) {
                    // Cleared first so a repeated response replaces the items instead of adding to
                    // them.
                    mLstDetailNeedKnow.clear();
                    List record = responseData.Record;
                    List<ChargeNeedKnowE> lst = new ArrayList<>();
                    // A null or empty Record yields an empty list.
                    if (record == null || record.isEmpty()) {
                        lst.clear();
                    } else {
                        // Record is turned into text with toString and parsed by fastjson into
                        // ChargeNeedKnowE objects.
                        lst = JSON.parseArray(record.toString(), ChargeNeedKnowE.class);
                    }
                    mLstDetailNeedKnow.addAll(lst);
                    // The adapter is null only if a response arrives before init has built it.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onHttpFailure(BaseResponseData responseData, String appCode) {
            }

            @Override
            public void onHttpFinish() {
            }
        });
    }

    private void runRunnableGetListData(ChargeQueryDetailHouseE _house) {
        // Pending requests are cancelled first so only the latest query is in flight.
        mHttpTask.cancelAllRequests();
        BaseRequestBean request = new BaseRequestBean<>();
        request.t = bllOn;
        request.Data = bllOn.getDetailNeedKnow(_house.HouseID, getChargeIDs(_house));
        mHttpTask.doRequest(request);
    }

    /**
     * Collects the distinct positive ChargeIDs across all type-and-year groups in first-seen order
     * and joins them with commas; IDs 5, 3, 5 and 0 give "5,3", and no valid IDs give "".
     */
    private String getChargeIDs(ChargeQueryDetailHouseE _house) {
        String strChargeIDs = "";
        List<Long> lstChargeIDs = new ArrayList<>();
        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE chargeTypeAndYear : _house.lstChargeTypeAndYear) {
            for (ChargeQueryUnpayE unpay : chargeTypeAndYear.lstChargeUnpay) {
                if (unpay.ChargeID > 0 && !lstChargeIDs.contains(unpay.ChargeID)) {
                    lstChargeIDs.add(unpay.ChargeID);
                }
            }
        }
        for (long chargeID : lstChargeIDs) {
            strChargeIDs = strChargeIDs + (strChargeIDs.isEmpty() ? "" : ",") + chargeID;
        }
        return strChargeIDs;
    }
}
