/*
 * Runs the sequential tab of pre-payment charging. It stores a house or precinct query on the host
 * ChargePrePayActivity and switches the layout between a precinct view with filter toggles and a
 * single-house view with a balance. It rebuilds a list of unpaid charges grouped by house,
 * customer, charge item and year. bindData owns the lstCharge list that the adapter displays and
 * derives the pay total shown beside the pay button. Unlike the collect tab, setting a query here
 * updates views and refreshes the list at once, with no server-side clean-up first. initActivity
 * must be called before initView, since the list's layout manager and the adapter use the
 * activity.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.activity.charge.ChargePrePayActivity;
import com.brirador.wygljava.activity.charge.ChargeSearchByHouseTreeActivity;
import com.brirador.wygljava.adapter.ChargePrePayTurnListAdapter;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.VpSwipeRefreshLayout;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.DisableScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 预交收费_顺序收费Fragment
 * */
public class ChargePrePayTurnFragment extends ChargeBaseFragment{

    /**
     * Request code for the house-tree search; onActivityResult acts on no other code.
     */
    private final int GOTO_SEARCH = 1;
    private ChargePrePayActivity activity;
    //下拉刷新控件
    private VpSwipeRefreshLayout swipeRefreshLayout;
    //房屋查询布局
    private LinearLayout lnlHouse;
    //房屋名称
    private TextView txvHouseName;
    //重置
    private ImageView imvReset;
    //余额布局
    private LinearLayout lnlBalance;
    //余额
    private TextView txvBalance;
    //查询条件布局
    private LinearLayout lnlCondition;
    //条件按钮组（费用项目、计费周期）
    private CustomToggleButton ctbChargeItem, ctbChargeCycle;
    //费用信息列表
    private RecyclerView lsvCharge;
    //费用信息空页面
    private LinearLayout lnlEmpty;
    //费用适配
    private ChargePrePayTurnListAdapter adpCharge;
    //费用信息数据集合
    private List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE> lstCharge;
    //充值金额
    private TextView txvPayValue;
    //交款按钮
    private Button btnPay;

    public void initActivity(ChargePrePayActivity activity){
        this.activity = activity;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_pre_pay_turn;
    }

    @Override
    protected void initView(View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        lnlHouse = rootView.findViewById(R.id.lnlHouse);
        txvHouseName = rootView.findViewById(R.id.txvHouseName);
        imvReset = rootView.findViewById(R.id.imvReset);
        lnlBalance = rootView.findViewById(R.id.lnlBalance);
        txvBalance = rootView.findViewById(R.id.txvBalance);
        lnlCondition = rootView.findViewById(R.id.lnlCondition);
        ctbChargeItem = rootView.findViewById(R.id.ctbChargeItem);
        ctbChargeItem.setText("收费项目");
        ctbChargeItem.setTextSize(14);
        ctbChargeCycle = rootView.findViewById(R.id.ctbChargeCycle);
        ctbChargeCycle.setText("计费周期");
        ctbChargeCycle.setTextSize(14);
        lsvCharge = rootView.findViewById(R.id.lsvCharge);
        DisableScrollLinearLayoutManager disableScrollLinearLayoutManager = new DisableScrollLinearLayoutManager(activity);
        lsvCharge.setLayoutManager(disableScrollLinearLayoutManager);
        lnlEmpty = rootView.findViewById(R.id.lnlEmpty);
        txvPayValue= rootView.findViewById(R.id.txvPayValue);
        btnPay = rootView.findViewById(R.id.btnPay);
    }

    @Override
    protected void initData() {
        // The adapter keeps this same list instance, and bindData clears, refills and then
        // notifies it. lstCharge must therefore never be reassigned, or the adapter would keep
        // showing the old list.
        lstCharge = new ArrayList<>();
        adpCharge = new ChargePrePayTurnListAdapter(activity, lstCharge);
        lsvCharge.setAdapter(adpCharge);
        loadData();
    }

    @Override
    protected void initListener() {
        //下拉刷新事件监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The rebuild runs synchronously on the UI thread, so the spinner is stopped
                // straight after it returns.
                runRunnableGetChargeList();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        //房屋查询点击事件
        lnlHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChargeSearchByHouseTreeActivity.class);
                startActivityForResult(intent, GOTO_SEARCH);
            }
        });
        //重置点击事件
        imvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetChargeQuery();
            }
        });
        //费用项目筛选按钮点击事件监听
        ctbChargeItem.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean checked) {

            }
        });
        //计费周期筛选按钮点击事件监听
        ctbChargeCycle.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean checked) {

            }
        });
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if (hidden == false){
            loadData();
        }
    }

    private void loadData() {
        // A missing query is replaced by the precinct default; otherwise the stored one is
        // reapplied, which also refreshes the list. onHiddenChanged calls this again each time the
        // tab is shown.
        if (activity.getChargeQuery() == null) {
            resetChargeQuery();
        }else{
            setChargeQuery(activity.getChargeQuery());
        }
    }

    private void runRunnableGetChargeList() {
        bindData(null);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode){
        super.onHttpSuccess(responseData, appCode);
        if(appCode.equals("")){
            bindData(null);
        }
    }

    private void bindData(List<ChargeQueryUnpayE> lstChargeUnpay) {
        // The list is emptied first so each call starts over. With null or empty input nothing is
        // added, the empty page shows and the total stays 0, which disables the pay button.
        lstCharge.clear();
        double payTotal = 0;
        if (lstChargeUnpay != null && !lstChargeUnpay.isEmpty()) {
            //归类-年份，项目
            for (ChargeQueryUnpayE chargeUnpay : lstChargeUnpay) {
                // Bills are grouped by house, customer, charge item and the year text of
                // ShouldChargeDate, comparing each bill with the first bill of every existing
                // group in a linear scan. For example, two bills of 100 and 50 for the same house,
                // customer and item, whose dates share their first four characters, land in one
                // group with GroupAmount 150. payTotal adds every bill, giving 150 here.
                ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE groupType = null;
                for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE chargeType : lstCharge) {
                    // Index 0 always exists because a group enters lstCharge only together with
                    // its first bill.
                    ChargeQueryUnpayE st = chargeType.lstChargeUnpay.get(0);
                    if (st.HouseID == chargeUnpay.HouseID
                            && st.CustomerID == chargeUnpay.CustomerID
                            && st.ChargeItemID == chargeUnpay.ChargeItemID
                            && getYearStr(st.ShouldChargeDate).equals(getYearStr(chargeUnpay.ShouldChargeDate))) {
                        groupType = chargeType;
                        break;
                    }
                }
                if (groupType != null) {
                    groupType.lstChargeUnpay.add(chargeUnpay);
                    groupType.GroupAmount += chargeUnpay.BillAmount;
                } else {
                    // A new group copies item, name and year from its first bill; it records no
                    // house or customer of its own, so later matches rely on that first bill.
                    groupType = new ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE();
                    groupType.ChargeItemID = chargeUnpay.ChargeItemID;
                    groupType.ChargeItemName = chargeUnpay.ChargeItemName;
                    groupType.Year = getYearStr(chargeUnpay.ShouldChargeDate);
                    groupType.GroupAmount = chargeUnpay.BillAmount;
                    groupType.lstChargeUnpay = new ArrayList<>();
                    groupType.lstChargeUnpay.add(chargeUnpay);
                    lstCharge.add(groupType);
                }
                payTotal += chargeUnpay.BillAmount;
            }
        }
        // The adapter reads lstCharge directly, so it is notified only after the whole rebuild.
        adpCharge.notifyDataSetChanged();
        //空数据处理
        lnlEmpty.setVisibility(lstCharge.isEmpty() ? View.VISIBLE : View.GONE);
        //充值金额
        setPayValue(payTotal);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == GOTO_SEARCH){
            if(resultCode == Activity.RESULT_OK){
                //从房屋搜索页面返回
                //--查询条件信息
                long customerID = data.getLongExtra("CustomerID", 0L);
                String customerName = data.getStringExtra("CustomerName");
                long houseID = data.getLongExtra("HouseID", 0L);
                String houseName = data.getStringExtra("HouseName");
                ChargeQueryE chargeQuery = new ChargeQueryE(customerID, customerName, houseID, houseName);
                setChargeQuery(chargeQuery);
            }
        }
    }

    /**
     * 重置查询条件（默认设置小区为查询条件）
     * */
    private void resetChargeQuery() {
        // The default query is the stored precinct with customer 0 and an empty name, which
        // setChargeQuery then treats as the precinct view.
        ChargeQueryE chargeQuery = new ChargeQueryE(0, "", LocalStoreSingleton.getInstance().getPrecinctID(), LocalStoreSingleton.getInstance().getPrecinctName());
        setChargeQuery(chargeQuery);
    }

    /**
     * 设置查询项目
     * */
    private void setChargeQuery(final ChargeQueryE chargeQuery){
        // The query is stored on the activity first, so the collect tab reads it on its next load.
        activity.setChargeQuery(chargeQuery);
        txvHouseName.setText(ChargeBaseActivity.getHouseNameFormatStr(chargeQuery.HouseName));
        // When the query is the precinct rather than a single house, the reset icon and balance
        // are hidden, the filter toggles are shown and filled, and the adapter is told to show
        // detail. A house gives the opposite layout.
        boolean isPrecinct = (chargeQuery.HouseID == LocalStoreSingleton.getInstance().getPrecinctID());//是否是小区
        imvReset.setVisibility(isPrecinct ? View.GONE : View.VISIBLE);
        lnlBalance.setVisibility(isPrecinct ? View.GONE : View.VISIBLE);
        lnlCondition.setVisibility(isPrecinct ? View.VISIBLE : View.GONE);
        if(isPrecinct) {
            setConditionChargeItem();
            setConditionChargeCycle();
        }
        adpCharge.setIsShowDetail(isPrecinct);
        // The list is refreshed last so it is rebuilt under the new layout and adapter mode.
        runRunnableGetChargeList();
    }

    private void setConditionChargeItem() {
    }

    private void setConditionChargeCycle() {
    }

    /**
     * 获取日期字符串的年份
     * */
    private String getYearStr(String date) {
        // Returns the first four characters, taken as the year, or an empty string for null or
        // anything shorter than 4. For example, "abc" gives "", so such bills of one house,
        // customer and item fall into one group with an empty Year.
        return !(date == null || date.length() < 4) ? date.substring(0, 4) : "";
    }

    /**
     * 改变充值金额
     * */
    private void setPayValue(double payTotal){
        // Shows the total rounded to two places by Utils.getRound. The button is enabled with the
        // main background only above 0, so a total of 0 leaves it disabled and gray.
        txvPayValue.setText("¥" + Utils.getRound(payTotal, 2));
        btnPay.setEnabled(payTotal > 0);
        btnPay.setBackgroundResource(payTotal > 0 ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
    }
}
