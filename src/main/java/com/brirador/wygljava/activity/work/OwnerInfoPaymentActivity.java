/*
 * Shows one owner's unpaid bills and paid records for one fee category, and collects payment for
 * the bills the user ticks. Loading runs as a chain: the unpaid request (app code 5001) goes out
 * first, and only its success handler sends the paid request (5008), so a successful refresh
 * rebuilds both lists. Both handlers keep only records that match the Type extra. Unpaid records
 * are kept whole in one list and filtered by house into a second list, which the unpaid adapter
 * shows; a dialog picks the houses. Paying goes through a pay-type popup into one of three paths
 * (server QR code, scanning the payer's code, or cash); on success each opens the order detail
 * screen, and returning from it triggers a fresh load.
 */
package com.brirador.wygljava.activity.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.charge.ChargePayCashActivity;
import com.brirador.wygljava.activity.charge.ChargePayOrderDetailActivity;
import com.brirador.wygljava.activity.charge.ChargePayQrCodeActivity;
import com.brirador.wygljava.activity.charge.ChargePayTypePopWindow;
import com.brirador.wygljava.adapter.WorkOwnerPaidListAdapter;
import com.brirador.wygljava.adapter.WorkOwnerUnpayListAdapter;
import com.brirador.wygljava.agent.data.bean.work.BCharge;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoOtherQuery;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoPaymentQuery;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoQuery;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.data.entity.work.OwnerChargeNeedPayListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.xkw.saoma.MipcaActivityCapture;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业主信息-缴费信息页面
 */
public class OwnerInfoPaymentActivity extends BaseActivity {

    /**
     * Read from the int extra "HouseID" and widened to long, or -1 when the extra is absent. It is
     * sent with each list request, while the house filter on the unpaid list uses each record's
     * own HouseID.
     */
    private long houseID;

    private TextView txvSelectHouseName;
    private RelativeLayout rllAll;
    private TextView txvPayValue;
    private CheckBox cbAll;
    private Button btnPay;

    private TextView payment_info_title_lay;

    /**
     * 顶部返回键
     */
    private LinearLayout lnlTopBack;
    /**
     * Overwritten in initData from the "Type" extra, or -1 when absent. Any value other than 6 or
     * 7 makes both response handlers keep no records, so both tabs show their empty message.
     */
    private Integer Type = 0;// 6：公摊水电费，7：费用信息

    /**
     * Request builder shared by the list loads and both order submissions. It is created once in
     * initData, so runRunnable must not run before that.
     */
    private BCharge charge;

    private TabLayout tl_tab;
    private FullSizeListView ownerinfo_payment_list_paid, ownerinfo_payment_list_unpay;
    private WorkOwnerPaidListAdapter workOwnerPaidListAdapter;
    private WorkOwnerUnpayListAdapter workOwnerUnpayListAdapter;

    private BOwnerInfoOtherQuery ownerInfoOtherQuery;

    private LinearLayout empty_message;
    private TextView ownerinfo_name, empty_txt;

    /**
     * Holds every unpaid record that passed the Type filter, across all houses, and is replaced by
     * a new list on each unpaid load. ChargeNeedPayList below is the subset filtered by house. The
     * unpaid adapter was given that exact list object, so it is only cleared and refilled in
     * place, never reassigned.
     */
    private List<OwnerChargeNeedPayListE> ChargeNeedPayListAll = new ArrayList<>();

    /**
     * 待缴费列表
     */
    private List<OwnerChargeNeedPayListE> ChargeNeedPayList = new ArrayList<OwnerChargeNeedPayListE>();
    /**
     * 已缴费列表
     */
    private List<BOwnerInfoPaymentQuery> ChargePaidList = new ArrayList<BOwnerInfoPaymentQuery>();
    /**
     * Owner passed as the "BOwnerInfoQuery" extra. When it is null the header stays unset and list
     * requests go out without Data.
     */
    private BOwnerInfoQuery bOwnerInfoQuery;
    private TextView txtPhone, txtAddress;
    private LinearLayout lnlPay;
    /**
     * Tracks which tab is showing. bindData picks the visible list from it, and getPayValueText
     * colours the total grey on the paid tab and red on the unpaid one.
     */
    private boolean isInPaidButton = false;// true表示在已缴费按钮上

    /**
     * App codes passed to runRunnable and matched in onHttpSuccess to tell the two list responses
     * apart. The two order submissions are matched there as the literals 5102 and 5103.
     */
    private final String APP_CODE_GET_PAID_LIST = "5008";
    private final String APP_CODE_GET_UNPAY_LIST = "5001";

    /**
     * Ticked state of the house dialog, with one entry per distinct house in first-seen order of
     * ChargeNeedPayListAll. Each unpaid load sets it to null so it is rebuilt for the new house
     * count.
     */
    private boolean[] selects;

    private String[] mTitles = new String[] { "待缴费信息", "已缴费记录" };
    /**
     * Sum of BillAmount over the unpaid records kept by the Type filter, across all houses.
     * paidAmount is the same sum of ChargePaid over the kept paid records.
     */
    private double unpayAmount;
    private double paidAmount;
    private List<ChargePayTypeE> lstPayType;
    /**
     * The pay type whose ID matches the one saved in LocalStoreSingleton. If no type matches, it
     * stays null until the user picks one in the popup.
     */
    private ChargePayTypeE currentPayType;
    /**
     * Built by setOrderRequestData from the current selection. It is read by both submissions, by
     * the cash screen and by the 5102 and 5103 handlers, which add the order number to it.
     */
    private ChargePayOrderSubmitE payOrder;

    /**
     * Request codes for startActivityForResult. PAY_BY_CASH is for the cash screen, PAY_BY_SCAN
     * for the screen showing the server's QR code, PAY_BY_QR for the code scanner, and PAY_SUCCESS
     * for the order detail opened after a payment.
     */
    private final int PAY_BY_CASH = 9;
    private final int PAY_BY_SCAN = 10;
    private final int PAY_BY_QR = 11;
    private final int PAY_SUCCESS = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_work_owner_info_payment);
        // initView must run first, because initData writes into the views it looks up and sets
        // adapters on them.
        initView();
        initData();
    }

    private void initView() {
        payment_info_title_lay = (TextView) findViewById(R.id.payment_info_title_lay);
        payment_info_title_lay.setText("缴费信息");

        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        ownerinfo_name = (TextView) findViewById(R.id.ownerinfo_name);

        empty_txt = (TextView) findViewById(R.id.empty_txt);

        empty_message = (LinearLayout) findViewById(R.id.empty_message);

        txvSelectHouseName = (TextView) findViewById(R.id.txvSelectHouseName);

        mRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);

        ownerinfo_payment_list_unpay = (FullSizeListView) findViewById(R.id.ownerinfo_payment_list_unpay);
        ownerinfo_payment_list_paid = (FullSizeListView) findViewById(R.id.ownerinfo_payment_list_paid);
        txtPhone = (TextView) findViewById(R.id.txtPhone);
        txtAddress = (TextView) findViewById(R.id.txtAddress);

        Drawable drawable = getResources().getDrawable(R.drawable.phone);
        drawable.setBounds(0, 0, 30, 30);// 第一0是距左边距离，第二0是距上边距离，30分别是长宽
        txtPhone.setCompoundDrawables(null, null, drawable, null);// 只放右边

        lnlPay = (LinearLayout) findViewById(R.id.lnlPay);

        rllAll = (RelativeLayout) findViewById(R.id.rllAll);
        cbAll = (CheckBox) findViewById(R.id.cbAll);
        txvPayValue = (TextView) findViewById(R.id.txvPayValue);
        // Shows a zero total before anything has loaded.
        txvPayValue.setText(getPayValueText(0));

        btnPay = (Button) findViewById(R.id.btnPay);

    }

    private void initData() {

        // 新建选项卡
        for (int i = 0; i < mTitles.length; i++) {
            tl_tab.addTab(tl_tab.newTab().setText(mTitles[i]));
        }
        Intent intent = getIntent();
        Type = intent.getIntExtra("Type", -1);
        houseID = intent.getIntExtra("HouseID", -1);
        ownerInfoOtherQuery = (BOwnerInfoOtherQuery) intent.getSerializableExtra("BOwnerInfoOtherQuery");
        bOwnerInfoQuery = (BOwnerInfoQuery) intent.getSerializableExtra("BOwnerInfoQuery");
        // The need-pay list of the passed query is replaced with an empty one when missing. The
        // extra itself is dereferenced here, so callers have to supply it.
        if (ownerInfoOtherQuery.ChargeNeedPayList == null) {
            ownerInfoOtherQuery.ChargeNeedPayList = new ArrayList<OwnerChargeNeedPayListE>();
        }

        if (bOwnerInfoQuery != null) {
            if (bOwnerInfoQuery.CustomerName != null) {
                ownerinfo_name.setText(bOwnerInfoQuery.CustomerName);
            }
            // A missing or empty phone hides the phone row, which also removes its dial target.
            if (bOwnerInfoQuery.DisplayPhone == null || bOwnerInfoQuery.DisplayPhone.equals("")) {
                txtPhone.setVisibility(View.GONE);
            } else {
                txtPhone.setText(bOwnerInfoQuery.DisplayPhone);
            }

            if (bOwnerInfoQuery.HouseName != null) {
                txtAddress.setText(bOwnerInfoQuery.HouseName);
            }

        }
        // Each adapter receives the list object itself. Later code changes these lists in place
        // and then lets bindData call notifyDataSetChanged.
        workOwnerPaidListAdapter = new WorkOwnerPaidListAdapter(this, ChargePaidList);
        ownerinfo_payment_list_paid.setAdapter(workOwnerPaidListAdapter);

        workOwnerUnpayListAdapter = new WorkOwnerUnpayListAdapter(this, ChargeNeedPayList);
        ownerinfo_payment_list_unpay.setAdapter(workOwnerUnpayListAdapter);

        charge = new BCharge();

        initPayType();
        refreshList();
    }

    private void initPayType() {
        // Looks up the saved pay type ID among the types from ChargePayTypeE.getPayType.
        // showPayPopWindow saves the user's choice under the same key, so the last type used is
        // preselected on the next visit.
        lstPayType = ChargePayTypeE.getPayType(this);

        int payTypeID = LocalStoreSingleton.getInstance().getPayTypeID();

        for (ChargePayTypeE payType : lstPayType) {
            if (payType.ID == payTypeID) {
                currentPayType = payType;
                break;
            }
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Only the unpaid list is requested here. Its success handler requests the paid list, so
        // both reload in that order.
        runRunnable(APP_CODE_GET_UNPAY_LIST);
    }

    private void runRunnable(String AppCode) {
        showLoadingMessage();

        // Passes false to selectItemList, the same call the select-all row makes to clear. No
        // ticks then survive on records that are about to be replaced.
        workOwnerUnpayListAdapter.selectItemList(false);

        BaseRequestBean<BCharge> requestBean = new BaseRequestBean<BCharge>();
        requestBean.t = charge;
        // Without an owner, Data is left unset and the request is still sent.
        if (bOwnerInfoQuery != null)
            requestBean.Data = charge.getPaidList(AppCode, bOwnerInfoQuery.ID.intValue(), houseID);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    protected void onResume() {
        // Listeners are attached here, so they are set again on every resume; the View setters
        // replace the earlier listener instead of adding another.
        super.onResume();

        // 事件

        // 顶部返回键
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 电话
        txtPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dials DisplayPhone. The row is visible only when that value is non-empty.
                Utils.callPhone(OwnerInfoPaymentActivity.this, bOwnerInfoQuery.DisplayPhone);
            }
        });

        rllAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle. With 3 bills shown, 2 ticked gives 2 < 3, so all get ticked; 3
                // ticked gives false, so all are cleared.
                int selectListSize = workOwnerUnpayListAdapter.getSelectList().size();
                boolean toSelectAll = selectListSize < ChargeNeedPayList.size();
                workOwnerUnpayListAdapter.selectItemList(toSelectAll);
            }
        });

        mRefreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-to-refresh reloads both lists through the same chain as the first load.
                refreshList();
            }
        });

        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only changes the flag and rebinds with a null code. That switches visibility
                // without notifying either adapter, and a tab switch never sends a request.
                switch (tab.getPosition()) {
                case 0:
                    isInPaidButton = false;
                    bindData(null);
                    break;
                case 1:
                    isInPaidButton = true;
                    bindData(null);
                    break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        txvSelectHouseName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to choose before the first unpaid load, or when the Type filter
                // kept no records.
                if (ChargeNeedPayListAll == null || ChargeNeedPayListAll.isEmpty())
                    return;

                final List<Long> lstHouseID = new ArrayList<>();
                final List<String> lstHouseName = new ArrayList<>();
                // Builds parallel lists of distinct house IDs and names in first-seen order, so
                // index i of selects, lstHouseID and lstHouseName all refer to the same house.
                for (OwnerChargeNeedPayListE model : ChargeNeedPayListAll) {
                    if (!lstHouseID.contains(model.HouseID)) {
                        lstHouseID.add(model.HouseID);
                        lstHouseName.add(model.HouseName);
                    }
                }

                if (selects == null) {//初始化选中第一条
                    // The array is sized to the house count on the first open after each unpay
                    // load. It stays in place across later opens, and the first house is pre-ticked to
                    // match the default that the unpay load picks.
                    selects = new boolean[lstHouseName.size()];
                    if (!lstHouseName.isEmpty()){
                        selects[0] = true;
                    }
                }

                // Snapshot taken before the dialog edits selects. Both cancel paths restore it, so
                // an abandoned dialog leaves the earlier choice in place.
                final boolean[] lastSelects = selects.clone();
                AlertDialog.Builder ab = new AlertDialog.Builder(OwnerInfoPaymentActivity.this);
                ab.setTitle("请选择");
                // The builder gets a null positive listener so that the button exists. Its real
                // handler is attached after show, because a builder listener would close the
                // dialog even when the check below fails.
                ab.setPositiveButton("确定", null);
                ab.setMultiChoiceItems(lstHouseName.toArray(new String[] {}), selects, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        selects[which] = isChecked;
                    }
                });
                ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        selects = lastSelects;
                    }
                });

                ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selects = lastSelects;
                    }
                });

                final AlertDialog ab_dialog = ab.create();
                ab_dialog.show();

                // getButton returns the button only after show, so this has to stay after
                // ab_dialog.show().
                Button btnOk = ab_dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final List<Long> lstSelectHouseID = new ArrayList<Long>();
                        final List<String> lstSelectHouseName = new ArrayList<String>();
                        for (int i = 0; i < selects.length; i++) {
                            if (selects[i]) {
                                lstSelectHouseID.add(lstHouseID.get(i));
                                lstSelectHouseName.add(lstHouseName.get(i));
                            }
                        }

                        // With at least one house listed, confirming with none ticked is refused
                        // and the dialog stays open.
                        if (selects.length > 0 && lstSelectHouseID.isEmpty()) {// 至少选中一条
                            toastShow("至少选中一项", Toast.LENGTH_SHORT);
                            return;
                        }

                        // Filters the shown bills to the ticked houses. The header shows only the
                        // first ticked name: ticking houses B and C shows B.
                        setUnpayListByHouseID(lstSelectHouseID, lstSelectHouseName);
                        workOwnerUnpayListAdapter.selectItemList(false);

                        ab_dialog.dismiss();
                    }
                });
            }

        });

        ownerinfo_payment_list_paid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Paid rows open the detail by ChargeDetailID, with no order number and no auto
                // print. position indexes ChargePaidList, the list the paid adapter displays.
                gotoPayOrderDetail(null, ChargePaidList.get(position).ChargeDetailID, false);
            }
        });

        workOwnerUnpayListAdapter.setOnItemClickListener(new WorkOwnerUnpayListAdapter.OnItemSelectChangedListener() {
            @Override
            public void onChanged(List<OwnerChargeNeedPayListE> lstSelect) {
                // Recomputes the footer on each selection change. It shows the total of the ticked
                // BillAmount values and the count on the pay button, and checks select-all only
                // when the selection covers every shown bill.
                float payValueAll = getPayValueAll(lstSelect);
                txvPayValue.setText(getPayValueText(payValueAll));
                cbAll.setChecked(!ChargeNeedPayList.isEmpty() && lstSelect.size() >= ChargeNeedPayList.size());
                btnPay.setText("收费(" + lstSelect.size() + ")");
                // Enabling depends on the total, not the count, so ticking only zero-amount bills
                // leaves the button disabled with the grey background.
                btnPay.setEnabled(payValueAll > 0);
                btnPay.setBackgroundResource(payValueAll > 0 ? R.drawable.matter_owner_pay_button_main_bg : R.drawable.matter_owner_pay_button_gray_bg);
            }
        });

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayPopWindow();
            }
        });

    }

    private void showPayPopWindow() {
        ChargePayTypePopWindow popWindow = new ChargePayTypePopWindow(this, lstPayType, currentPayType, new ChargePayTypePopWindow.OnItemSelectListener() {
            @Override
            public void select(int index) {
                // Saves the choice so initPayType selects it on the next visit, then pays with it
                // at once.
                LocalStoreSingleton.getInstance().storePayTypeID(lstPayType.get(index).ID);

                currentPayType = lstPayType.get(index);
                doPayByPayType();
            }
        });
        popWindow.showPopupWindow(btnPay);
    }

    /**
     * 根据选中的支付方式进行缴费处理
     */
    private void doPayByPayType() {
        if (currentPayType.ID == 0 || currentPayType.ID == 2) {// 生成二维码支付
            submitOrderAndGetPayQrCode();
        } else if (currentPayType.ID == 1 || currentPayType.ID == 3) {// 扫描付款码支付
            // The scanner's result returns under PAY_BY_QR, and onActivityResult submits it as the
            // order's Dynamic_id.
            startActivityForResult(new Intent(this, MipcaActivityCapture.class), PAY_BY_QR);
        } else if (currentPayType.ID == -1) {// 现金支付
            // Cash builds the order first and hands it to the cash screen; the result comes back
            // under PAY_BY_CASH.
            setOrderRequestData(null);
            Intent intent = new Intent(OwnerInfoPaymentActivity.this, ChargePayCashActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PayOrder", payOrder);
            intent.putExtras(bundle);
            startActivityForResult(intent, PAY_BY_CASH);
        }
    }

    /**
     * 获取选中的缴费项总金额
     */
    private float getPayValueAll(List<OwnerChargeNeedPayListE> selectList) {
        // Sums in float for display only. setOrderRequestData adds the same amounts again with
        // BigDecimal for the order.
        float payValueAll = 0;
        for (OwnerChargeNeedPayListE model : selectList) {
            payValueAll += model.BillAmount;
        }
        return payValueAll;
    }

    private Spanned getPayValueText(float payValueAll) {
        StringBuilder sb = new StringBuilder();
        sb.append("合计: ");
        // The colour follows the tab that is showing at the time of the call.
        sb.append("<font color='").append(isInPaidButton ? "#666666" : "#ff0000").append("'>");
        sb.append("￥").append(Utils.getRound(payValueAll, 2));
        sb.append("</font>");
        return Html.fromHtml(sb.toString());
    }

    private String getFormatPayAmount(double PayAmount) {
        String stringCard;
        // Amounts above 10000 are shown in units of ten thousand: 25000 becomes 2.5 before
        // rounding and gets the 万元 suffix, while exactly 10000 stays in 元.
        if (PayAmount > 10000) {
            stringCard = Utils.getRound(PayAmount / 10000, 2) + "万元";
        } else {
            stringCard = Utils.getRound(PayAmount, 2) + "元";
        }
        return stringCard;
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String app_code) {
        super.onHttpSuccess(response, app_code);

        // Both list handlers keep a record only when Type is 6 and ChargeItemTypeID is 1, or when
        // Type is 7 and ChargeItemTypeID is anything else. With Type 7, a record of item type 1 is
        // dropped.
        if (app_code.equals(APP_CODE_GET_PAID_LIST)) {
            List<JSONObject> RecordList = response.Record;
            // Cleared in place because the paid adapter holds this list object.
            ChargePaidList.clear();
            paidAmount = 0;
            for (int i = 0; i < RecordList.size(); i++) {
                BOwnerInfoPaymentQuery cpq = JSON.parseObject(RecordList.get(i).toJSONString(), BOwnerInfoPaymentQuery.class);
                if (Type == 6 && cpq.ChargeItemTypeID == 1) {// 公摊水电费缴费信息
                    ChargePaidList.add(cpq);
                    paidAmount += cpq.ChargePaid;
                }

                if (Type == 7 && cpq.ChargeItemTypeID != 1) {
                    ChargePaidList.add(cpq);// 费用信息缴费信息
                    paidAmount += cpq.ChargePaid;
                }
            }

            // 提交到界面绑定
            bindData(APP_CODE_GET_PAID_LIST);
        } else if (app_code.equals(APP_CODE_GET_UNPAY_LIST)) {
            List<JSONObject> RecordList = response.Record;

            // A new list here, together with selects set to null, makes the house dialog rebuild
            // for the new set of houses.
            ChargeNeedPayListAll = new ArrayList<OwnerChargeNeedPayListE>();
            selects = null;

            unpayAmount = 0;
            for (JSONObject RecordJson : RecordList) {
                OwnerChargeNeedPayListE cpq = JSON.parseObject(RecordJson.toJSONString(), OwnerChargeNeedPayListE.class);
                if (Type == 6 && cpq.ChargeItemTypeID == 1) {// 公摊水电费缴费信息
                    ChargeNeedPayListAll.add(cpq);
                    unpayAmount += cpq.BillAmount;
                }

                if (Type == 7 && cpq.ChargeItemTypeID != 1) {
                    ChargeNeedPayListAll.add(cpq);
                    unpayAmount += cpq.BillAmount;
                }
            }
            // By default only the first record's house is shown, which matches the first house
            // being pre-ticked when the dialog first opens. With no records the filter gets house
            // 0, which leaves the shown list empty and the header text blank.
            if (!ChargeNeedPayListAll.isEmpty()) {
                setUnpayListByHouseID(ChargeNeedPayListAll.get(0).HouseID, ChargeNeedPayListAll.get(0).HouseName);
            } else {
                setUnpayListByHouseID(0L, "");
            }

            // The paid request goes out before the unpaid list is bound. The paid tab fills only
            // when its own response arrives.
            runRunnable(APP_CODE_GET_PAID_LIST);

            // 提交到界面绑定
            bindData(APP_CODE_GET_UNPAY_LIST);
        } else if (app_code.equals("5102")) {
            List<JSONObject> retList = response.Record;
            if (retList != null && !retList.isEmpty()) {
                // The QR image address is the server's images/ path joined with Return_code. When
                // the response has no record, the order keeps its earlier values and the QR screen
                // opens anyway.
                payOrder.Dynamic_id = MenuUtils.GetServerUrl("images/") + retList.get(0).getString("Return_code");
                payOrder.OrderNo = retList.get(0).getString("OrderNo");
            }

            Intent intent = new Intent(OwnerInfoPaymentActivity.this, ChargePayQrCodeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PayOrder", payOrder);
            intent.putExtras(bundle);
            startActivityForResult(intent, PAY_BY_SCAN);
        } else if (app_code.equals("5103")) {
            List<JSONObject> retList = response.Record;
            // An empty 5103 response ends here without any message.
            if (retList == null || retList.isEmpty())
                return;
            String retCode = retList.get(0).getString("Return_code");
            if (TextUtils.isEmpty(retCode)){
                toastShow("支付失败!", Toast.LENGTH_SHORT);
                return;
            }
            // Only the code 10000 counts as a completed payment and opens the order detail for
            // printing. Any other code is shown as the toast text.
            if (retCode.equals("10000")) {
                payOrder.OrderNo = retList.get(0).getString("OrderNo");
                gotoPayOrderDetail(payOrder.OrderNo, 0, true);
            } else {
                toastShow(retCode, Toast.LENGTH_SHORT);
            }

        }
    }


    private synchronized void bindData(String appCode) {
        // A matching code notifies that list's adapter after its list was refilled. A null code,
        // from a tab switch, only redoes the visibility.
        if (appCode != null && appCode.equals(APP_CODE_GET_PAID_LIST)) {
            workOwnerPaidListAdapter.notifyDataSetChanged();
        } else if (appCode != null && appCode.equals(APP_CODE_GET_UNPAY_LIST)) {
            workOwnerUnpayListAdapter.notifyDataSetChanged();
        }

        // Each branch shows at most one of the two lists, or else the empty message with the text
        // for the current tab.
        if (isInPaidButton) {
            if (ChargePaidList.size() == 0) {
                empty_txt.setText("没有已缴款账单");
                empty_message.setVisibility(View.VISIBLE);

                ownerinfo_payment_list_paid.setVisibility(View.GONE);
                ownerinfo_payment_list_unpay.setVisibility(View.GONE);
            } else {
                empty_message.setVisibility(View.GONE);

                ownerinfo_payment_list_paid.setVisibility(View.VISIBLE);
                ownerinfo_payment_list_unpay.setVisibility(View.GONE);
            }

            rllAll.setVisibility(View.GONE);
            txvSelectHouseName.setVisibility(View.GONE);
            // The paid tab passes an empty selection to performChange, while the unpaid branch
            // passes back the adapter's current selection, so the footer follows the tab being
            // shown.
            workOwnerUnpayListAdapter.performChange(new ArrayList<OwnerChargeNeedPayListE>());
        } else {
            if (ChargeNeedPayList.size() == 0) {
                empty_txt.setText("没有待缴款账单");
                empty_message.setVisibility(View.VISIBLE);

                ownerinfo_payment_list_paid.setVisibility(View.GONE);
                ownerinfo_payment_list_unpay.setVisibility(View.GONE);

                txvSelectHouseName.setVisibility(View.GONE);
            } else {
                empty_message.setVisibility(View.GONE);
                ownerinfo_payment_list_paid.setVisibility(View.GONE);
                ownerinfo_payment_list_unpay.setVisibility(View.VISIBLE);

                txvSelectHouseName.setVisibility(View.VISIBLE);
            }

            // On the unpaid tab the select-all row stays visible even when the list is empty,
            // while the house name is hidden.
            rllAll.setVisibility(View.VISIBLE);
            workOwnerUnpayListAdapter.performChange(workOwnerUnpayListAdapter.getSelectList());
        }
    }

    private void setUnpayListByHouseID(long houseID, String houseName) {
        // Wraps a single house into one-element lists for the list overload.
        setUnpayListByHouseID(Arrays.asList(houseID), Arrays.asList(houseName));
    }

    private void setUnpayListByHouseID(List<Long> lstHouseID, List<String> lstHouseName) {
        // Cleared and refilled in place because the unpaid adapter holds this list. A null or
        // empty ID list leaves it empty.
        ChargeNeedPayList.clear();
        if (lstHouseID != null && !lstHouseID.isEmpty()) {
            for (OwnerChargeNeedPayListE model : ChargeNeedPayListAll) {
                if (lstHouseID.contains(model.HouseID)) {
                    ChargeNeedPayList.add(model);
                }
            }
        }

        if (lstHouseName != null && !lstHouseName.isEmpty())
            txvSelectHouseName.setText(lstHouseName.get(0));
        else
            txvSelectHouseName.setText("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PAY_BY_SCAN returns from the QR screen. Success opens the detail with the returned order
        // number, and cancel reloads both lists.
        if (requestCode == PAY_BY_SCAN) {
            if (resultCode == RESULT_OK) {
                ChargePayOrderSubmitE payOrder2 = (ChargePayOrderSubmitE) data.getSerializableExtra("PayOrder");
                gotoPayOrderDetail(payOrder2.OrderNo, 0, true);
            } else if (resultCode == RESULT_CANCELED) {
                refreshList();
            }
        } else if (requestCode == PAY_BY_QR) {
            if (resultCode == RESULT_OK) {
                // The scanner text from the "result" extra goes into a 5103 submission. A
                // cancelled scan does nothing.
                String qrCodeResult = data.getStringExtra("result");
                submitOrderAndGetPayResult(qrCodeResult);
            }
        } else if (requestCode == PAY_BY_CASH) {
            if (resultCode == RESULT_OK) {
                ChargePayOrderSubmitE payOrder2 = (ChargePayOrderSubmitE) data.getSerializableExtra("PayOrder");
                gotoPayOrderDetail(payOrder2.OrderNo, 0, true);
            }

        } else if (requestCode == PAY_SUCCESS) {
            // Any return from the detail screen opened after a payment reloads both lists,
            // whatever its result code.
            refreshList();
        }
    }

    /**
     * 获取二维码支付连接
     */
    private void submitOrderAndGetPayQrCode() {
        showLoadingMessage();
        // The order must be built before the request is made from payOrder. The 5102 response then
        // adds the QR address and the order number.
        setOrderRequestData(null);

        BaseRequestBean<BCharge> requestBean = charge.submitOrderAndGetPayQrCode(payOrder);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * 提交订单并获取支付结果
     */
    private void submitOrderAndGetPayResult(String qrCode) {
        showLoadingMessage();
        // The scanned code becomes the order's Dynamic_id.
        setOrderRequestData(qrCode);

        BaseRequestBean<BCharge> requestBean = charge.submitOrderAndGetPayResult(payOrder);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * 设置支付订单的请求数据
     */
    private void setOrderRequestData(String qrCode) {
        List<OwnerChargeNeedPayListE> selectList = workOwnerUnpayListAdapter.getSelectList();
        // With nothing selected it returns early, and payOrder keeps its previous value, or null
        // before the first payment.
        if (selectList == null || selectList.isEmpty())
            return;
        // Community name, house and customer for the order come from the first selected bill only.
        OwnerChargeNeedPayListE model = selectList.get(0);

        BigDecimal payValueAll = new BigDecimal(0);

        /**
         * key:费用类型; value:账单日期
         */
        Map<String, String> payDateMap = new HashMap<>();
        String ContractNo = "";
        for (int i = 0; i < selectList.size(); i++) {
            OwnerChargeNeedPayListE nowModel = selectList.get(i);
            // Contract numbers are joined with commas in selection order: A1 then B2 gives
            // "A1,B2".
            ContractNo += (i == 0 ? "" : ",") + nowModel.ContractNo;
            // Adding through Float.toString keeps each amount's printed decimal value, so 0.1 plus
            // 0.2 gives exactly 0.3 before the final floatValue conversion.
            payValueAll = payValueAll.add(new BigDecimal(Float.toString(nowModel.BillAmount)));

            // Groups bill dates by charge item name: two water bills dated D1 and D2 give one
            // entry holding "D1,D2".
            if (payDateMap.containsKey(nowModel.ChargeItemName)) {
                String date = payDateMap.get(nowModel.ChargeItemName) + "," + nowModel.BillDate;
                payDateMap.put(nowModel.ChargeItemName, date);
            } else {
                payDateMap.put(nowModel.ChargeItemName, nowModel.BillDate);
            }
        }

        String payTag = "";
        for (Map.Entry<String, String> entry : payDateMap.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            // Each entry adds a comma, the item name and its dates as formatted by
            // DataUtils.getSeriesFormatDate. HashMap iteration order decides the order of items in
            // the text.
            payTag += "," + key + DataUtils.getSeriesFormatDate(val.toString());
        }

        payOrder = new ChargePayOrderSubmitE();
        payOrder.ContractNo = ContractNo;
        payOrder.PayAmount = payValueAll.floatValue();
        payOrder.PrecinctShortName = TextUtils.isEmpty(model.PrecinctShortName) ? model.PrecinctName : model.PrecinctShortName;
        payOrder.OrderAddress = model.HouseName;
        // The subject reads as customer (house) followed by the item tags, each tag starting with
        // a comma.
        payOrder.Subject = model.CustomerName + "(" + model.HouseName + ")" + payTag;
        payOrder.PayType = currentPayType.platform;
        payOrder.Dynamic_id = qrCode;
    }

    private void gotoPayOrderDetail(String orderNo, long chargeDetailID, boolean isPaySuccess) {
        Intent intent = new Intent(OwnerInfoPaymentActivity.this, ChargePayOrderDetailActivity.class);
        intent.putExtra("OrderNo", orderNo);
        intent.putExtra("ChargeDetailID", chargeDetailID);
        // After a payment the detail opens for a result with IsAutoPrint set, and its return
        // reloads the lists through PAY_SUCCESS. Paid-record views open without a result.
        if (isPaySuccess) {
            intent.putExtra("IsAutoPrint", true);
            startActivityForResult(intent, PAY_SUCCESS);
        } else {
            startActivity(intent);
        }

    }
}
