/*
 * Shows the unpaid charges of one customer or house, lets the operator select some of them and
 * pay, and prints a charge statement. Server records are parsed into lstCharge and then regrouped
 * by house into lstChargeGroup. Both adapters share that one grouped list, so the selected tab
 * only decides which adapter the RecyclerView shows. Temporary, pre-paid and deposit charges added
 * in child screens are appended locally and regrouped, while splits, deletes, payments and returns
 * from other screens trigger a fresh server query. Pressing back first deletes the charges chosen
 * by getTempUnpayList on the server, and the screen finishes only when that delete reports no
 * error.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeQueryDetailAdapter;
import com.brirador.wygljava.adapter.ChargeQueryDetailTimeAdapter;
import com.brirador.wygljava.agent.Factory.IChargeQueryDetailGroupListener;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.bean.charge.B_WY_PayInfoNew;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderBillE;
import com.brirador.wygljava.agent.data.entity.charge.ChargePreDetailE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDepositPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPrePayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryTempPayAddE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryUnpayE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.util.Pay.ChargePayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdQingDongPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYiShengPayUtils;
import com.brirador.wygljava.agent.util.Pay.ThirdYinLianPayUtils;
import com.brirador.wygljava.agent.util.Printer.CCBDeviceHelper;
import com.brirador.wygljava.agent.util.Printer.PrinterTemplate;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.charge.ChargeDepositAddFragment;
import com.brirador.wygljava.fragment.charge.ChargePreAddFragment;
import com.brirador.wygljava.fragment.charge.ChargeTempAddFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.DisableScrollLinearLayoutManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * initData uses views that initView looks up (tblGroupType, rllAll, txvPaid, dlgFilter), so
 * initView has to run before it. mHttpTask, mHandler and the loading and toast helpers are
 * inherited.
 */
public class ChargeQueryDetailActivity extends ChargeBaseActivity {

    private HomeTitleBar titleBar;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * A view from the layout, not a popup. runRunnableGetPreCharge clears it, and the 5004
     * response fills it.
     */
    private ChargeQueryDetailPreAlertDialog dlgPreDetail;
    /**
     * A view from the layout that holds the current filter. Its getFilter result goes into every
     * list query, and bindData feeds it the latest lstCharge.
     */
    private ChargeQueryDetailFilterDialog dlgFilter;
    /**
     * Shown only for company "197". Tapping it flips checkBox and selects or deselects the fines
     * entries in adpChargeGroup.
     */
    private LinearLayout lnlFilterFines;
    /// 客户信息
    private LinearLayout lnlCustomer;
    private TextView txvCustomerName;
    /// 其他信息
    private TextView txvPaid,txvPrintOrder;
    private LinearLayout lnlPrintOrder;
    /// 类型Tab
    private TabLayout tblGroupType;
    /// 列表
    private RecyclerView lsvCharge;
    private ChargeQueryDetailAdapter adpChargeGroup;// 收费项目头部
    private ChargeQueryDetailTimeAdapter adpChargeGroupTime;// 年度头部
    private ChargeQueryDetailSplitAlertDialog dlgSplit;// 拆分弹窗
    private ChargeQueryDetailDiscountAlertDialog dlgDiscount;// 优惠弹窗
    /// 按钮
    private LinearLayout lnlAddTemp,lnlAddPre,lnlAddDeposit;
    /// 暂无记录
    private LinearLayout lnlEmpty;
    /// 全选、金额、缴费
    private RelativeLayout rllAll;
    /**
     * cbAll is never set by a tap on rllAll. onClickEnable recomputes it from the selection.
     * checkBox only records the fines-toggle state.
     */
    private CheckBox cbAll, checkBox;
    private TextView txvPayValue;
    private Button btnPay;
    /**
     * True when app setting 28 is 0. It is forced to false for company "2". When false, bindData
     * never selects everything by itself.
     */
    private boolean isAutoSelectAllEnable;
    /**
     * A one-shot request for bindData to select everything. It is set after a filter confirm or a
     * new search, and bindData clears it when used.
     */
    private boolean isAutoSelectAll;
    /**
     * Static, so it keeps the value from the most recently initialised instance. initData rewrites
     * it on every run.
     */
    public static boolean IS_LIMIT_CHARGE_ITEM_IN_TYPE;

    /**
     * Holds the statement dialog most recently returned by payUtils.showOrder, so printOrder can
     * attach its print listener.
     */
    private ChargePayOrderShowAlertDialog dialog;

    /// 查询对象
    private long customerID, houseID;
    private String customerName, houseName;
    /// 是否显示已缴费
    private boolean isShowPaid;
    /// 分组方式：0按收费项目；1按年度
    private int groupType;
    /**
     * Builds request payloads and is set as request.t on every B_Charge request sent from here.
     */
    private B_Charge bllOn;
    /// 最大显示欠费记录数参数
    private ParamDicE maxHouseNumber;

    /// 数据源
    private List<ChargeQueryUnpayE> lstCharge;
    /**
     * Passed to both adapters at construction. Every update here refills it with clear and addAll
     * rather than assigning a new list.
     */
    private List<ChargeQueryDetailHouseE> lstChargeGroup;

    private ChargePayUtils payUtils;

    /**
     * Used to build the pay-URL config request and to turn a returned B_WY_PayInfoNew into a URL.
     * The print-statement click creates its own local instance and uses this field only for
     * getPayUrl.
     */
    private B_WY_PayInfoNew webPay;

    private ParamDicTask paramDicTask;

    /// 请求码：查询
    private final int GOTO_SEARCH = 1;
    /// 请求码：查询列表
    private final int GOTO_QUERY_LIST = 2;
    /// 请求码：收费明细
    private final int GOTO_ORDER_DETAIL = 3;
    /// 打开收费界面
    private final int ADD_NEW_TEMP_CHARGE = 4;
    /**
     * Request codes 4 to 6 each have an onActivityResult branch that appends the returned charge
     * to the local lists instead of querying the server again.
     */
    private final int ADD_NEW_PRE_CHARGE = 5;
    private final int ADD_NEW_DEPOSIT_CHARGE = 6;
    /// 操作未缴费信息
    public static final int GOTO_UNPAY_ORDER_DETAIL = 7;

    ///新增的费用
    private List<ChargeQueryUnpayE> lstNew;

    @Override
    protected int getContentView() {
        return R.layout.a_charge_query_detail;
    }

    @Override
    protected void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("收费");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRighBackgroundSM(R.drawable.charge_help);
        titleBar.setRighVisibleSM(View.VISIBLE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        dlgPreDetail = findViewById(R.id.dlgPreDetail);
        dlgFilter = findViewById(R.id.dlgFilter);
        lnlFilterFines = findViewById(R.id.lnlFilterFines);
        // 有些公司过滤，有些公司罚息，二选一以防出错
        dlgFilter.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID()) || GlobalApplication.getInstance().isPackageChargeEasyYS(mContext)
                ? View.GONE: View.VISIBLE);
        // Uses the same company test as dlgFilter above, so for company "197" the fines toggle
        // appears in place of the filter. The filter is also hidden when isPackageChargeEasyYS is
        // true.
        lnlFilterFines.setVisibility("197".equals(LocalStoreSingleton.getInstance().getCompanyID())
                ? View.VISIBLE : View.GONE);

        lnlCustomer = (LinearLayout) findViewById(R.id.lnlCustomer);
        txvCustomerName = (TextView) findViewById(R.id.txvCustomerName);
        txvPaid = (TextView) findViewById(R.id.txvPaid);
        txvPrintOrder = (TextView)findViewById(R.id.txvPrintOrder);
        lnlPrintOrder = findViewById(R.id.lnlPrintOrder);
        // App setting 34 works the opposite way from settings 68, 30 and 29 below. Here a 0 hides
        // the row, while for those a 0 shows their button.
        lnlPrintOrder.setVisibility(
                LocalStoreSingleton.getInstance().getAppSettingByIndex(34) == 0
                        ? View.GONE : View.VISIBLE);
        tblGroupType = findViewById(R.id.tblGroupType);
        lsvCharge = (RecyclerView) findViewById(R.id.lsvCharge);
        DisableScrollLinearLayoutManager layoutManager = new DisableScrollLinearLayoutManager(this);
        lsvCharge.setLayoutManager(layoutManager);
        ChargeQueryDetailAdapter.closeDefaultAnimator(lsvCharge);
        lnlAddTemp = (LinearLayout) findViewById(R.id.lnlAddTemp);
        // For example, if setting 68 is 1, the temp-add entry is hidden and its click listener can
        // never fire.
        lnlAddTemp.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(68) == 0
                ? View.VISIBLE : View.GONE);
        lnlAddPre = findViewById(R.id.lnlAddPre);
        lnlAddPre.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(30) == 0
                ? View.VISIBLE : View.GONE);
        lnlAddDeposit = findViewById(R.id.lnlAddDeposit);
        lnlAddDeposit.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(29) == 0
        ? View.VISIBLE : View.GONE);
        lnlEmpty = (LinearLayout) findViewById(R.id.lnlEmpty);
        rllAll = (RelativeLayout) findViewById(R.id.rllAll);
        cbAll = (CheckBox) findViewById(R.id.cbAll);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        txvPayValue = (TextView) findViewById(R.id.txvPayValue);
        btnPay = (Button) findViewById(R.id.btnPay);
    }

    @Override
    protected void initData() {
        /// 费用列表
        lstCharge = new ArrayList<>();
        // Both lists start empty. The first list query fills them, and bindData then shows the
        // empty view if nothing came back.
        lstChargeGroup = new ArrayList<>();
        /// 费用按收费项目头部
        adpChargeGroup = new ChargeQueryDetailAdapter(mActivity, lstChargeGroup);
        /// 费用按年度头部
        adpChargeGroupTime = new ChargeQueryDetailTimeAdapter(mActivity, lstChargeGroup);
        // dlgFilter receives the still-empty lstCharge here. bindData later calls setData with the
        // loaded charges.
        dlgFilter.setDataInit(mActivity, lstCharge);

        isAutoSelectAllEnable   = LocalStoreSingleton.getInstance().getAppSettingByIndex(28) == 0;
        // Setting 37 gives the initial grouping. The value 1 selects the year tab, and any other
        // value selects the item tab.
        groupType               = LocalStoreSingleton.getInstance().getAppSettingByIndex(37);

        /// 公司ID为2时，不进行自动全选，且只按收费项目展示
        if (IS_LIMIT_CHARGE_ITEM_IN_TYPE = "2".equals(LocalStoreSingleton.getInstance().getCompanyID())){
            // The if condition above also assigns the static flag. For company "2" this turns off
            // auto-select, forces item grouping, drops the second tab and hides the select-all
            // bar.
            isAutoSelectAllEnable = false;
            groupType             = 0;
            tblGroupType.removeTabAt(1);
            rllAll.setVisibility(View.GONE);
        }
        /// 移除按年度分组的标签
        if ( GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)) {
            // Removes the second tab, the year grouping, for that package. The year adapter is
            // then never attached, because getIsGroupByChargeItem only sees tab 0.
            tblGroupType.removeTabAt(1);
        }

        // For example, if setting 37 is 2, tab 0 is selected and the item adapter is attached by
        // setGroupAdapter.
        tblGroupType.getTabAt(groupType == 1
                ? 1 : 0).select();

        // Must come after the tab selection, because setGroupAdapter reads the selected tab
        // position to choose the adapter.
        setGroupAdapter();

        // Created before loadData because the grouping methods call checkIsNew, which iterates
        // this list.
        lstNew = new ArrayList<>();

        bllOn = new B_Charge();
        // payUtils receives mHttpTask. onHttpSuccess and onActivityResult forward every response
        // and result to it.
        payUtils = new ChargePayUtils(this, mHttpTask);

        webPay = new B_WY_PayInfoNew();

        Intent intent = getIntent();

        // Defaults to true when the extra is absent, so the paid-orders link is hidden only when a
        // caller explicitly passes false.
        isShowPaid = intent.getBooleanExtra("IsShowPaid", true);
        if (!isShowPaid) {
            txvPaid.setVisibility(View.GONE);
        }

        paramDicTask = new ParamDicTask(mActivity, mHttpTask);

        // loadData reads CustomerID and HouseID from the launching intent and starts the first
        // query.
        loadData(true, intent);

        // loadData replaces a missing house with the precinct ID. So the search screen opens here
        // only if that precinct ID is also 0 and no customer was passed. Cancelling that search
        // finishes this activity.
        if (houseID == 0L && customerID == 0L) {
            startActivityForResult(new Intent(mActivity, ChargeSearchByHouseTreeActivity.class), GOTO_SEARCH);
        }
    }

    @Override
    protected void initListener() {

        lnlFilterFines.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the box first, so the adapter receives the new state. For example,
                // unchecked becomes checked, and the fines entries get selected.
                checkBox.setChecked(!checkBox.isChecked());
                adpChargeGroup.selectItemFines(checkBox.isChecked());
            }
        });

        titleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                onBackPressed();
            }
        });

        titleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
            @Override
            public void onAction() {
                ChargeHelpActivity.open(mActivity, ChargeHelpActivity.HelpUrlEnum.CHARGE_HELP);
            }
        });

        lnlCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful search comes back under GOTO_SEARCH. It resets expansion and
                // filter, then reloads with the returned intent.
                Intent intent = new Intent(mActivity, ChargeSearchByHouseTreeActivity.class);
                startActivityForResult(intent, GOTO_SEARCH);
            }
        });

        txvPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChargeOrderListActivity.class);
                intent.putExtra("IsHiddenOrderStatusBar", true);
                intent.putExtra("CustomerID", customerID);
                startActivityForResult(intent, GOTO_QUERY_LIST);
            }
        });

        txvPrintOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lstChargeGroup is built from lstCharge, so a non-empty group list means
                // lstCharge.get(0) below has an element.
                if (lstChargeGroup.isEmpty()) {
                    return;
                }
                // Looks up dictionary entries for this key. Only entries with ParamValueID 1 give
                // the URL, and if several match, the last one wins. If none match, url stays null.
                paramDicTask.getParamList("30355010",new ParamDicTask.OnReceiveDataListener() {
                    @Override
                    public void onReceive(List<ParamDicE> lstData) {
                        String url = null;
                        if(lstData != null && !lstData.isEmpty()){
                            for (ParamDicE item: lstData) {
                                if(item.ParamValueID == 1){
                                    url = item.ParamValue;
                                }
                            }
                        }

                        // This local variable shadows the webPay field. It only carries the values
                        // that the field's getPayUrl turns into a link.
                        B_WY_PayInfoNew webPay = new B_WY_PayInfoNew();

                        webPay.Url = url;
                        // The precinct short name comes from the first charge in the list,
                        // whichever house it belongs to.
                        webPay.PrecinctShortName = lstCharge.get(0).PrecinctShortName;
                        webPay.HouseID = houseID;
                        webPay.HouseName = houseName;
                        webPay.MD5Key = "YOUR_PAY_MD5_KEY";
                        webPay.CustomerID = customerID;
                        webPay.CustomerName = customerName;
                        webPay.NWPartner = "000001";

                        // The qualified this refers to the field, because the local variable hides
                        // it.
                        String payUrl = ChargeQueryDetailActivity.this.webPay.getPayUrl(webPay);

                        // 显示收费明细并可打印
                        printOrder(payUrl);
                    }
                });
            }
        });


        /// 类型选择标签
        tblGroupType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swaps the attached adapter before rebinding, so bindData refreshes the selection
                // of the adapter that is now visible.
                setGroupAdapter();
                /// 重新绑定数据，以便不同列表类型下，全选信息能够正确显示
                bindData();
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
        });

        dlgFilter.setOnActionListener(new ChargeQueryDetailFilterDialog.OnActionListener() {
            @Override
            public void onConfirm(ChargeQueryDetailFilterDialog.ChargeQueryDetailFilterE result) {
                // Confirming a filter asks the next bindData to select everything, as long as
                // auto-select is enabled.
                isAutoSelectAll = true;
                refreshData();
            }

            @Override
            public void onCancel() {

            }
        });

        /// 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // The spinner is stopped at once. refreshData shows its own loading message while
                // the request runs.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        /// 操作按钮
        IChargeQueryDetailGroupListener listener = new IChargeQueryDetailGroupListener() {
            /// 选择项状态无效时，查看单费用详情
            @Override
            public void onClickNotEnable(ChargeQueryUnpayE item) {
                // When the adapter gives a reason the item is disabled, only a toast appears and
                // no detail screen opens.
                String reason = adpChargeGroup.getNotEnableReason(item);
                if (!TextUtils.isEmpty(reason)) {
                    toastShow(reason, Toast.LENGTH_SHORT);
                    return;
                }
                long detailID = 0;
                try {
                    // ChargeDetailIDList is comma-separated, and only its first ID is used. For
                    // example, "105,106" opens detail 105. If parsing fails, detailID stays 0 and
                    // the detail screen still opens.
                    detailID = Long.parseLong(item.ChargeDetailIDList.split(",")[0]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Intent intent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
                intent.putExtra("ChargeDetailID", detailID);
                startActivityForResult(intent, GOTO_ORDER_DETAIL);
            }

            @Override
            public void onLongClick(ChargeQueryUnpayE item) {
                // Items of type -98 or -99 are only dropped from the local lists and regrouped.
                // Every other type is sent to runRunnableDeleteTempChargeUnpay for a server
                // delete.
                boolean isAdjustTempCharge = item.ChargeItemTypeID == -98;
                boolean isReAdjustTempCharge = item.ChargeItemTypeID == -99;
                if (isAdjustTempCharge || isReAdjustTempCharge) {
                    /// 1. 移除列表
                    lstCharge.remove(item);
                    lstChargeGroup.clear();
                    // The group list is derived from lstCharge, so it has to be rebuilt after any
                    // change to lstCharge.
                    lstChargeGroup.addAll(getChargeGroupList(lstCharge));
                    /// 带刷新效果
                    bindData();
                } else {
                    List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
                    lstUnpay.add(item);
                    runRunnableDeleteTempChargeUnpay(lstUnpay);
                }
            }

            @Override
            public void onSplitClick(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE ty) {
                // The dialog is created once and then reused. A still-open instance is dismissed
                // before it is shown again with the new group.
                if (dlgSplit == null) {
                    dlgSplit = new ChargeQueryDetailSplitAlertDialog(mActivity);
                } else {
                    dlgSplit.dismiss();
                }
                dlgSplit.show(ty, new ChargeQueryDetailSplitAlertDialog.OnActionListener() {

                    @Override
                    public void onSubmit(Dialog dialog, Date splitDate, List<ChargeQueryUnpayE> lstSplitResult) {
                        dialog.dismiss();
                        // Only the first split result's ID list is sent, together with the chosen
                        // split date.
                        runRunnableDoSplit(splitDate, lstSplitResult.get(0).ChargeDetailIDList);
                    }
                });
            }

            @Override
            public void onDiscount(ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE ty) {
                if (dlgDiscount == null) {
                    dlgDiscount = new ChargeQueryDetailDiscountAlertDialog(mActivity);
                } else {
                    dlgDiscount.dismiss();
                }
                // Only the items of this group that are selected in adpChargeGroup go to the
                // discount dialog.
                List<ChargeQueryUnpayE> lstSelected = new ArrayList<>();
                for (ChargeQueryUnpayE item : ty.lstChargeUnpay) {
                    if (adpChargeGroup.getIsSelected(item)) {
                        lstSelected.add(item);
                    }
                }
                dlgDiscount.show(lstSelected, new ChargeQueryDetailDiscountAlertDialog.OnActionListener() {
                    @Override
                    public void onSubmit(Dialog dialog) {
                        dialog.dismiss();
                        /// 带刷新效果
                        bindData();
                    }
                });
            }

            @Override
            public void onClickEnable(List<ChargeQueryUnpayE> lstSelect) {
                // Runs whenever the selection changes. It recomputes the total, the select-all box
                // and the pay button state.
                double payValue = ChargePayUtils.getPayAmount(lstSelect);
                /// 交费金额
                txvPayValue.setText("¥" + Utils.getRound(payValue, 2));
                /// 全选
                int count = getIsGroupByChargeItem() ? adpChargeGroup.getIsEnableListSize()
                        : adpChargeGroupTime.getIsEnableListSize();
                // The box is checked only when at least one item is enabled and the selection
                // covers them all. For example, 3 enabled and 3 selected gives checked. With 0
                // enabled it stays unchecked, even with nothing selected.
                cbAll.setChecked(count > 0 && lstSelect.size() >= count);
                /// 交费按钮是否可点
                btnPay.setEnabled(payValue > 0);
                btnPay.setBackgroundResource(payValue > 0 ? R.drawable.matter_owner_pay_button_main_bg
                        : R.drawable.matter_owner_pay_button_gray_bg);
            }
        };

        adpChargeGroup.setOnActionListener(listener);
        adpChargeGroupTime.setOnActionListener(listener);

        rllAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getIsGroupByChargeItem()) {
                    // Asks the current adapter to select all when cbAll is unchecked, or to clear
                    // when it is checked. The box itself is updated later through onClickEnable.
                    adpChargeGroup.selectItemList(!cbAll.isChecked());
                } else {
                    adpChargeGroupTime.selectItemList(!cbAll.isChecked());
                }
            }
        });

        lnlAddTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChargeQueryList puts the current house first, then the other houses shown in
                // the list.
                ChargeTempAddActivity.startForResult(mActivity, ADD_NEW_TEMP_CHARGE, getChargeQueryList(), true);
            }
        });

        lnlAddPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargePreAddActivity.startForResult(mActivity, ADD_NEW_PRE_CHARGE, getChargeQueryList());
            }
        });

        lnlAddDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeDepositAddActivity.startForResult(mActivity, ADD_NEW_DEPOSIT_CHARGE, getChargeQueryList());
            }
        });

        btnPay.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The first branch blocks payment only for that package. Otherwise, setting 56
                // equal to 1 uses the pay overload without a view, and any other value passes the
                // button view.
                if ( GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity)
                        && !adpChargeGroup.isCanPayNegative()) {
                    toastShow("请选择同科目同客户的费用", Toast.LENGTH_SHORT);

                } else if (LocalStoreSingleton.getInstance().getAppSettingByIndex(56) == 1) {
                    if (getIsGroupByChargeItem()) {
                        payUtils.pay(adpChargeGroup.getSelectList());
                    } else {
                        payUtils.pay(adpChargeGroupTime.getSelectList());
                    }
                } else {
                    if (getIsGroupByChargeItem()) {
                        payUtils.pay(v, adpChargeGroup.getSelectList());
                    } else {
                        payUtils.pay(v, adpChargeGroupTime.getSelectList());
                    }
                }
            }
        });

        payUtils.setOnResultListener(new ChargePayUtils.OnResultListener() {
            @Override
            public void onPaySuccess() {
                // Reloads the list and marks the result OK, so the caller of this screen knows the
                // charges changed.
                refreshData();
                setResult(RESULT_OK);
            }

            @Override
            public void onActionCanceled(String orderNo) {
                // An empty order number means no order exists to cancel, so the flow goes straight
                // to the cancel-success path, which reloads the list.
                if (!TextUtils.isEmpty(orderNo))
                    payUtils.cancelOrder(orderNo);
                else
                    onOrderCancelSuccess();
            }

            @Override
            public void onOrderCancelSuccess() {
                refreshData();
                setResult(RESULT_OK);
            }

            @Override
            public void onOrderRefundsSuccess() { }

            @Override
            public void onPrintBillSuccess(ChargePayOrderBillE bill) { }

        });
    }

    /**
     * Replaces the query target with the values in the given intent. It is used both at start-up
     * and after a new search.
     */
    private void loadData(boolean isShowMess, Intent intent) {
        customerID      = intent.getLongExtra("CustomerID", 0L);
        customerName    = intent.getStringExtra("CustomerName");
        houseID         = intent.getLongExtra("HouseID", 0L);
        houseName       = intent.getStringExtra("HouseName");

        // For example, when no HouseID extra is passed, houseID becomes the stored precinct ID and
        // houseName the precinct name.
        if (houseID <= 0) {
            houseID = LocalStoreSingleton.getInstance().getPrecinctID();
            houseName = LocalStoreSingleton.getInstance().getPrecinctName();
        }

        // Shows only the customer name, which is null if the intent has no CustomerName.
        txvCustomerName.setText(customerName);

        refreshData(isShowMess);
    }

    /**
     * Builds the list of targets for the add screens. For example, with houseID 10 and groups for
     * houses 10 and 12, the result is the current entry for 10 followed by an entry for 12.
     */
    private List<ChargeQueryE> getChargeQueryList() {
        List<ChargeQueryE> lst = new ArrayList<>();
        // 当前房屋信息
        lst.add(new ChargeQueryE(customerID, customerName, houseID, getHouseNameFormatStr(houseName)));
        // 其他搜索房屋信息
        for (ChargeQueryDetailHouseE item :lstChargeGroup) {
            // Skips the current house, which is already added first, so it does not appear twice.
            if (item.HouseID ==  houseID) continue;
            lst.add(new ChargeQueryE(customerID, customerName, item.HouseID, getHouseNameFormatStr(item.HouseName)));
        }
        return lst;
    }

    private void refreshData() {
        refreshData(true);
    }

    /// 刷新，新增临时费用不需要
    private void refreshData(boolean isShowMess) {
        runRunnableGetChargeQueryDetailList(isShowMess, customerID, houseID);
    }

    // <editor-fold desc="请求类的方法">
    private void runRunnableGetChargeQueryDetailList(boolean isShowMess, final long customerID, final long houseID) {
        // With neither ID above 0, nothing is sent and no loading message appears.
        if (customerID <= 0 && houseID <= 0) return;

        if (isShowMess) {
            showLoadingMessage("请求中,请稍候...", false, true);
        }

        // Builds the list request. The first time, it is called after the parameter lookup; after
        // that, it is called directly with null, which keeps the cached maxHouseNumber.
        ParamDicTask.OnReceiveDataListener onReceiveDataListener = new ParamDicTask.OnReceiveDataListener() {
            @Override
            public void onReceive(List<ParamDicE> lstData) {

                if (lstData != null && !lstData.isEmpty()) {
                    // Only the first returned entry is kept. If the lookup returns nothing,
                    // maxHouseNumber stays null and the next refresh looks it up again.
                    maxHouseNumber = lstData.get(0);
                }

                BaseRequestBean<B_Charge> mRequest = new BaseRequestBean<>();
                mRequest.t = bllOn;
                // The query uses the precinct name from local storage and the current filter from
                // dlgFilter.
                mRequest.Data = bllOn.getChargeQueryUnpayList(customerID, houseID,
                        LocalStoreSingleton.getInstance().getPrecinctName(),
                        null, null, 999,
                        0,
                        0,
                        0,
                        dlgFilter.getFilter());

                mHttpTask.doRequest(mRequest);
            }
        };

        if (maxHouseNumber == null) {
            paramDicTask.getParamList("3035151045", onReceiveDataListener, false);
        } else {
            onReceiveDataListener.onReceive(null);
        }
    }

    /**
     * Joins the ID lists with commas. For example, items with "1,2" and "3" send "1,2,3". An empty
     * list sends nothing and shows no loading message.
     */
    private void runRunnableDeleteTempChargeUnpay(List<ChargeQueryUnpayE> lstChargeUnPay) {
        if (!lstChargeUnPay.isEmpty()) {
            showLoadingMessage();
            String orderID = "";
            for (ChargeQueryUnpayE item : lstChargeUnPay) {
                orderID += (orderID.isEmpty() ? "" : ",") + item.ChargeDetailIDList;
            }
            BaseRequestBean<B_Charge> request = new BaseRequestBean<>();
            request.t = bllOn;
            request.Data = bllOn.deleteTempChargeUnpay(orderID);
            mHttpTask.doRequest(request);
        }
    }

    private void runRunnableDoSplit(Date splitDate, final String orderListID) {
        showLoadingMessage();
        BaseRequestBean<B_Charge> request = new BaseRequestBean<>();
        request.t = bllOn;
        request.Data = bllOn.doSplit(
                LocalStoreSingleton.getInstance().getUserId(), null,
                splitDate, orderListID);
        mHttpTask.doRequest(request);
    }

    // <editor-fold desc="获取打印收费明细二维码支付链接">
    private void runRunnableGetPayUrl() {
        // Requests the pay-URL configuration for the current customer through webPay.
        showLoadingMessage();
        BaseRequestBean<B_WY_PayInfoNew> mRequest = new BaseRequestBean<>();
        mRequest.t = webPay;
        mRequest.Data = webPay.getPayUrlConfig(customerID);
        mHttpTask.doRequest(mRequest);
    }
    // </editor-fold>

    // <editor-fold desc="长链接改为短链接">
    private String runRunnableGetShortUrl(String longUrl) {
        BaseRequestBean<B_Charge> mRequest = new BaseRequestBean<>();
        mRequest.t = bllOn;
        mRequest.Data = bllOn.getShortUrl(longUrl);
        BaseResponseData responseData = mHttpTask.doSyncRequest(mRequest);
        String shortUrlBase = "";
        List<JSONObject> result = responseData.Record;
        if (result != null && !result.isEmpty()) {
            JSONObject js = result.get(0);
            shortUrlBase = MenuUtils.GetUrlByEncryptID(js.getString("EncryptID"));
        }
        return shortUrlBase;
    }
    // </editor-fold>

    private void runRunnableGetPreCharge() {
        // Runs only when setting 38 is 1. The dialog is cleared with null first, so a previous
        // customer's pre-paid data disappears even when no request follows.
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(38) == 1) {
            dlgPreDetail.setData(mActivity, null);
            if (customerID > 0L) {

                BaseRequestBean<B_Charge> mRequest = new BaseRequestBean<>();
                mRequest.t = bllOn;
                mRequest.Data = bllOn.getPreCharge(customerID, 0L);

                mHttpTask.doRequest(mRequest, false);
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="数据回调">
    @Override
    public void onHttpSuccess(BaseResponseData mResponse, String mUrl) {
        // Every response is also passed to payUtils, so payment-related responses are handled
        // there, whatever branch below runs.
        super.onHttpSuccess(mResponse, mUrl);

        payUtils.onHttpSuccess(mResponse, mUrl);

        if (mUrl.equals("5001")) {
            List<JSONObject> result1 = mResponse.Record;
            // Both lists are cleared even when no records come back, so an empty result leaves the
            // empty view showing after bindData.
            lstCharge.clear();
            lstChargeGroup.clear();
            if (result1 != null && !result1.isEmpty()) {
                lstCharge.addAll(getChargeList(result1));
            }
            // The order is regroup, bind, then the record-limit check, so the warning compares
            // against the freshly loaded lstCharge.
            lstChargeGroup.addAll(getChargeGroupList(lstCharge));
            bindData();
            /// 检查最大显示欠费记录数
            checkMaxHouseNumber();

            runRunnableGetPreCharge();
        } else if (mUrl.equals("5112")) {
            // Reloads without a loading message and marks the result OK for the caller.
            refreshData(false);
            setResult(RESULT_OK);
        } else if (mUrl.equals("5152")) {
            refreshData(false);
            setResult(RESULT_OK);
        }
        else if (mUrl.equals("8071")) {
            // If the payload has no Url, payUrl stays null and printOrder prints the statement
            // without a payment QR code.
            B_WY_PayInfoNew payInfo = (B_WY_PayInfoNew) mResponse.record;
            String payUrl = null;
            if (payInfo != null && !TextUtils.isEmpty(payInfo.Url)) {
                payUrl = webPay.getPayUrl(payInfo);
            }
            // 显示收费明细并可打印
            printOrder(payUrl);
        }
        else if (mUrl.equals("5004")) {
            List<JSONObject> result1 = mResponse.Record;
            if (result1 != null && !result1.isEmpty()) {
                // 获取预收的数据
                List<ChargePreDetailE> lstDetail = JSON.parseArray(result1.toString(), ChargePreDetailE.class);
                // Converts the raw JSON records into ChargePreDetailE objects for the pre-paid
                // dialog. An empty result leaves the dialog cleared.
                dlgPreDetail.setData(mActivity, lstDetail);
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData mResponse, String mUrl) {
        // A 5108 failure still reloads the list and marks the result OK before the base failure
        // handling runs.
        if (mUrl.equals("5108")) {
            refreshData();
            setResult(RESULT_OK);
        } else if (mUrl.equals("8071")) {
            // Response code 4000 on 8071 prints without a payment link, and returning early skips
            // the base failure handling.
            if (mResponse != null && "4000".equals(mResponse.NWRespCode)) {
                printOrder(null);
                return;
            }
        } else if (mUrl.equals("5004")) {
            // A 4000 code on 5004 is ignored silently. Any other failure falls through to the base
            // handler.
            if (mResponse != null && "4000".equals(mResponse.NWRespCode))
                return;
        }

        super.onHttpFailure(mResponse, mUrl);
    }
    // </editor-fold>

    private void bindData() {
        // lnlEmpty still has its visibility from the previous bind, because it is updated further
        // down. So everything gets selected when the last bind had no data, or when a one-shot
        // request is pending, provided auto-select is enabled.
        if (isAutoSelectAllEnable && (lnlEmpty.getVisibility() == View.VISIBLE || isAutoSelectAll)) {
            isAutoSelectAll = false;
            // Both adapters are selected, so switching tabs afterwards keeps the same items
            // selected.
            adpChargeGroup.selectItemList(true);
            adpChargeGroupTime.selectItemList(true);
        } else {
            if (getIsGroupByChargeItem()) {
                adpChargeGroup.selectItemRefresh();
            } else {
                adpChargeGroupTime.selectItemRefresh();
            }
        }

        // Updated after the selection step so that the next call to bindData sees this call's
        // empty state.
        lnlEmpty.setVisibility(lstChargeGroup.isEmpty() ? View.VISIBLE : View.GONE);

        dlgFilter.setData(mActivity, lstCharge);
    }

    /**
     * Fetches the short link on a worker thread, then shows the statement dialog on the UI thread.
     * An empty or null payUrl skips the fetch, leaves printUrl as "" and prints with isPayEnable
     * false.
     */
    private void printOrder(String payUrl) {
        final boolean isPayEnable = !TextUtils.isEmpty(payUrl);
        final String finalPayUrl = payUrl;
        // 得到短链接
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String shortUrl = "";
                if (isPayEnable)
                    shortUrl = runRunnableGetShortUrl(finalPayUrl);
                final String printUrl = shortUrl;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Builds the dialog from the current lstChargeGroup when the worker
                        // finishes, not from a copy made when printOrder was called.
                        dialog = payUtils.showOrder(lstChargeGroup, printUrl);

                        dialog.setOnPrintListener(new ChargePayOrderShowAlertDialog.OnPrintListener() {
                            @Override
                            public void onClick() {
                                // The print path depends on which terminal package is installed,
                                // checked in this order. Each of the first four shows a loading
                                // message and dismisses it after 3000 ms, whatever happens. The
                                // last branch shows no loading message.
                                if (Utils.checkPackage(mActivity, "com.ums.tss.mastercontrol")) {
                                    showLoadingMessage("打印中", false, true);

                                    Bitmap bmp = PrinterTemplate.printChargeOrderByYinLian(mActivity, lstChargeGroup, printUrl, isPayEnable);
                                    ThirdYinLianPayUtils.customPrint(mActivity, bmp);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogDismiss();
                                        }
                                    }, 3000);
                                } else if (Utils.checkPackage(mActivity, "net.worthtech.worthcasher")) {
                                    showLoadingMessage("打印中", false, true);
                                    String data = PrinterTemplate.printChargeOrderByYiSheng(mActivity, lstChargeGroup, printUrl, isPayEnable);

                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("option", "print");
                                    params.put("content", data);

                                    // Printing goes through another app's activity, started with
                                    // the print request code and the option and content map.
                                    ThirdYiShengPayUtils.startYiShengActivity(mActivity, params, ThirdYiShengPayUtils.YISHENG_REQUESTCODE_PRINT);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogDismiss();
                                        }
                                    }, 3000);
                                } else if (Utils.checkPackage(mActivity, "com.ccb.smartpos.bankpay")){
                                    showLoadingMessage("打印中", false, true);
                                    // This terminal needs a login before the print template is
                                    // sent.
                                    CCBDeviceHelper.getInstance().login();    // 登陆
                                    PrinterTemplate.printChargeOrderByJianHang(mActivity, lstChargeGroup, printUrl, isPayEnable);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogDismiss();
                                        }
                                    }, 3000);
                                } else if (Utils.checkPackage(mActivity, "com.allinpay.usdk")) {
                                    showLoadingMessage("打印中", false, true);
                                    PrinterTemplate.printChargeOrderByTongLian(mActivity, lstChargeGroup, printUrl, isPayEnable);
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogDismiss();
                                        }
                                    }, 3000);
                                } else {
                                    ThirdQingDongPayUtils.CustomPrintDataE data = new ThirdQingDongPayUtils.CustomPrintDataE();

                                    data.PrintMsg = PrinterTemplate.printChargeOrderByQingDong(lstChargeGroup, isPayEnable);
                                    // The QR string is added only when a pay link exists.
                                    // Otherwise only the text is printed.
                                    if (isPayEnable)
                                        data.QrCodeStr = printUrl;

                                    ThirdQingDongPayUtils.customPrint(mActivity, data);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Warns when the list is at the cap. For example, ParamValue "50" with 50 or more entries in
     * lstCharge shows the warning, while 49 does not. A value that is not a number becomes 0, and
     * no warning appears.
     */
    private void checkMaxHouseNumber() {
        if (maxHouseNumber != null) {
            int maxHouseNumber = 0;
            try {
                maxHouseNumber = Integer.valueOf(this.maxHouseNumber.ParamValue);
            } catch (NumberFormatException E) {
                /// 非数字时不提醒
            }
            // lstCharge also counts the separate fines entries made by getChargeList, so one
            // server record with fines counts as two.
            if (maxHouseNumber > 0 && maxHouseNumber <= lstCharge.size()) {
                showConfirmDialog("提醒", "欠费记录过多，当前只显示" + maxHouseNumber + "条记录"
                        , "确定", null, true, null);
            }
        }
    }

    // <editor-fold desc="列表切换">
    /// 设置适配器
    private void setGroupAdapter() {
        // Both adapters hold the same lstChargeGroup, so swapping them changes only the layout,
        // not the data.
        lsvCharge.setAdapter(getIsGroupByChargeItem() ? adpChargeGroup : adpChargeGroupTime);
    }

    /// 获取是否按收费项分项显示
    private boolean getIsGroupByChargeItem() {
        return tblGroupType.getSelectedTabPosition() == 0;
    }
    // </editor-fold>

    // <editor-fold desc="返回数据处理">
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // payUtils sees every result first, including its own payment and print request codes.
        payUtils.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GOTO_SEARCH) {
            if (resultCode == RESULT_OK) {
                // A new search clears the expanded groups and the filter, and asks the next
                // bindData to select everything.
                isAutoSelectAll = true;
                adpChargeGroup.clearExpandList();
                adpChargeGroupTime.clearExpandList();
                dlgFilter.clearFilter();
                loadData(true, data);
            } else {
                // Cancelling the search closes this screen, including the search opened
                // automatically by initData.
                finish();
            }
        }else if (requestCode == GOTO_QUERY_LIST) {
            if (resultCode == RESULT_OK) {
                refreshData();
                setResult(RESULT_OK);
            }
        } else if (requestCode == GOTO_ORDER_DETAIL) {
            if (resultCode == RESULT_OK) {
                refreshData();
                setResult(RESULT_OK);
            }
        } else if (requestCode == ADD_NEW_TEMP_CHARGE) {
            if (resultCode == RESULT_OK) {
                // When the result is RESULT_OK, data is expected to carry the extra. Its
                // lstTempUnpay entries are all appended.
                ChargeQueryTempPayAddE result = (ChargeQueryTempPayAddE) data.getSerializableExtra("ChargeQueryTempPayAdd");
                List<ChargeQueryUnpayE> unpayList = result.lstTempUnpay;
                /// 本次新增的费用
                for (ChargeQueryUnpayE item : unpayList) {
                    item.IsAlipayCharge = 1;
                    // For that package, a house name of exactly "" is replaced with the precinct
                    // name. A null name is left as it is.
                    if(GlobalApplication.getInstance().isPackageChargeEasyYS(mActivity) && "".equals(item.HouseName))
                        item.HouseName = LocalStoreSingleton.getInstance().getPrecinctName(); // 房屋名称为空时使用项目名称
                }
                lstCharge.addAll(unpayList);
                // Recorded in lstNew before regrouping, so checkIsNew flags these charges and
                // their groups as IsNew.
                lstNew.addAll(unpayList);
                lstChargeGroup.clear();
                lstChargeGroup.addAll(getChargeGroupList(lstCharge));

                /// 默认选择
                adpChargeGroup.getSelectList().addAll(unpayList);
                // Added straight to both selection lists, so the new charges start selected on
                // either tab. bindData then refreshes the display.
                adpChargeGroupTime.getSelectList().addAll(unpayList);

                bindData();
                // Only the temp-charge branch marks the result OK. The pre-paid and deposit
                // branches update the list without it.
                setResult(RESULT_OK);
            }
        } else if (requestCode == ADD_NEW_PRE_CHARGE) {
            if (resultCode == RESULT_OK) {
                ChargeQueryPrePayAddE result = (ChargeQueryPrePayAddE) data.getSerializableExtra("ChargeQueryPrePayAdd");
                // preToUnpay converts the pre-paid result into an unpaid entry, so it groups and
                // pays like the server records.
                ChargeQueryUnpayE newUnpay = ChargePreAddFragment.preToUnpay(result);
                newUnpay.IsAlipayCharge = 1;
                lstCharge.add(newUnpay);
                lstNew.add(newUnpay);
                lstChargeGroup.clear();
                lstChargeGroup.addAll(getChargeGroupList(lstCharge));

                /// 默认选择
                adpChargeGroup.getSelectList().add(newUnpay);
                adpChargeGroupTime.getSelectList().add(newUnpay);

                bindData();
            }
        } else if (requestCode == ADD_NEW_DEPOSIT_CHARGE) {
            if (resultCode == RESULT_OK) {
                ChargeQueryDepositPayAddE result = (ChargeQueryDepositPayAddE) data.getSerializableExtra("DepositAddE");
                // depositToUnpay does the same for deposits. The entry is then handled like a
                // pre-paid one.
                ChargeQueryUnpayE newUnpay = ChargeDepositAddFragment.depositToUnpay(result);
                newUnpay.IsAlipayCharge = 1;
                lstCharge.add(newUnpay);
                lstNew.add(newUnpay);
                lstChargeGroup.clear();
                lstChargeGroup.addAll(getChargeGroupList(lstCharge));

                /// 默认选择
                adpChargeGroup.getSelectList().add(newUnpay);
                adpChargeGroupTime.getSelectList().add(newUnpay);

                bindData();
            }
        } else if (requestCode == 75 ||
                requestCode == 50 || requestCode == 72) {
            // These three request codes reload the list and mark the result OK, whatever result
            // code comes back.
            refreshData();
            setResult(RESULT_OK);
        } else if (requestCode == GOTO_UNPAY_ORDER_DETAIL && resultCode == RESULT_OK) {
            // The unpaid-detail screen triggers a reload only on RESULT_OK, and it does not change
            // this screen's own result.
            refreshData();
        }
    }
    // </editor-fold>

    // <editor-fold desc="返回按钮">
    @Override
    public void onBackPressed() {
        // Leaving waits for clearTempData. If the delete reports an error, only a toast appears
        // and the screen stays open.
        clearTempData(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /// 清除临时数据，删除结果为空表示成功后执行runnable，否则提示错误信息
    private void clearTempData(final Runnable runnable) {
        // The delete blocks, so it runs on a pool thread. The result is handled on the UI thread,
        // and the loading message is dismissed 300 ms later.
        showLoadingMessage();

        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The list is built on the worker thread from lstCharge as it is at that moment.
                final String result = ChargeTempAddFragment.deleteFromServer(getTempUnpayList(),
                        bllOn, mHttpTask);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialogDismiss();
                            }
                        }, 300);

                        if (TextUtils.isEmpty(result)){
                            runnable.run();
                        }
                        else {
                            toastShow(result, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /// 获取本地临时费用
    private List<ChargeQueryUnpayE> getTempUnpayList() {
        // Collects the charges cleared on exit. Fines entries are always skipped. For company
        // "197", every enabled charge is included. For any other company, only enabled charges of
        // type 2 or 3 are.
        List<ChargeQueryUnpayE> lst = new ArrayList<>();
        for (ChargeQueryUnpayE item : lstCharge) {
            if (item.IsFines) continue;
            if (!"197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
                if (item.getIsEnable() && (item.ChargeItemTypeID == 3 ||
                        item.ChargeItemTypeID == 2)) {
                    lst.add(item);
                }
            } else {
                if (item.getIsEnable()) {
                    lst.add(item);
                }
            }
        }
        return lst;
    }
    // </editor-fold>

    // <editor-fold desc="数据分组方法">
    private List<ChargeQueryUnpayE> getChargeList(List<JSONObject> result) {
        // Parses each record and splits out fines. For example, BillAmount 120.00 with BillFines
        // 20.00 becomes a base entry of 100.00 and a fines entry of 20.00 with IsFines set.
        List<ChargeQueryUnpayE> lstUnpay = new ArrayList<>();
        for (JSONObject item : result) {
            ChargeQueryUnpayE e = JSON.parseObject(item.toString(), ChargeQueryUnpayE.class);
            if (e.BillFines > 0) {
                try {
                    /// 怕原信息改变，将本身拷贝一份
                    ChargeQueryUnpayE eClone = e.clone();
                    /// 显示金额
                    eClone.BillAmount = eClone.BillFines;
                    /// 显示收费明细信息
                    eClone.BillFines = 0;
                    /// 标记是罚息费用
                    eClone.IsFines = true;
                    /// 原收费费用减掉罚息费用
                    e.BillAmount = new BigDecimal(e.BillAmount + "").subtract(new BigDecimal(e.BillFines + "")).doubleValue();
                    // Going through BigDecimal built from strings keeps the decimal values exact.
                    // For example, 0.3 minus 0.1 gives 0.2, not a binary rounding result. When
                    // fines equal the whole amount, the base becomes 0 and is left out, so only
                    // the fines entry remains.
                    if (e.BillAmount > 0) {
                        lstUnpay.add(e);
                    }
                    // The clone gets BillFines 0, so a fines entry is never split again.
                    lstUnpay.add(eClone);
                } catch (CloneNotSupportedException ex) {
                    ex.printStackTrace();
                    // If cloning fails, the record is kept whole, with its fines still inside
                    // BillAmount.
                    lstUnpay.add(e);
                }
            } else {
                lstUnpay.add(e);
            }
        }
        return lstUnpay;
    }

    /**
     * Groups appear in the order their houses first occur in lstCharge. Then the group for the
     * current houseID moves to the front.
     */
    private List<ChargeQueryDetailHouseE> getChargeGroupList(List<ChargeQueryUnpayE> lstCharge) {
        List<ChargeQueryDetailHouseE> lst = new ArrayList<>();
        for (ChargeQueryUnpayE item : lstCharge) {
            addHouse(item, lst);
        }
        /// 1. 将当前HouseID属主排到首个
        for (ChargeQueryDetailHouseE house : lst) {
            if (house.HouseID == houseID) {
                // Removing inside the for-each loop works only because break exits right after.
                // Without it, the next iteration would throw ConcurrentModificationException.
                lst.remove(house);
                lst.add(0, house);
                break;
            }
        }
        return lst;
    }

    /**
     * Returns the first group with the same HouseID, or null when there is none.
     */
    private ChargeQueryDetailHouseE checkHasHouse(ChargeQueryUnpayE charge, List<ChargeQueryDetailHouseE> lstHouse) {
        /// 是否含有该HouseID
        ChargeQueryDetailHouseE hasHouse = null;
        for (ChargeQueryDetailHouseE houseItem : lstHouse) {
            if (charge.HouseID == houseItem.HouseID) {
                hasHouse = houseItem;
                break;
            }
        }
        return hasHouse;
    }

    /**
     * A group matches only when item ID, item type and the year of ShouldChargeDate all agree.
     * With no break, the last match wins.
     */
    private ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE checkHasTypeAndYear(ChargeQueryUnpayE charge, List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE> lstType) {
        /// 是否含有当前费用类型项
        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE hasType = null;
        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE type : lstType) {
            if (charge.ChargeItemID == type.ChargeItemID
                    && charge.ChargeItemTypeID == type.ChargeItemTypeID
                    && getYearStr(charge.ShouldChargeDate).equals(type.Year)) {
                hasType = type;
            }
        }
        return hasType;
    }

    /**
     * Each charge is placed in two trees of the same house group: the item-and-year groups and the
     * year-then-month groups. The two tabs read these separate trees.
     */
    private void addHouse(ChargeQueryUnpayE charge, List<ChargeQueryDetailHouseE> lstHouse) {
        ChargeQueryDetailHouseE hasHouse = checkHasHouse(charge, lstHouse);
        if (hasHouse == null) {
            ChargeQueryDetailHouseE house = new ChargeQueryDetailHouseE();

            house.HouseID = charge.HouseID;
            house.HouseName = charge.HouseName;

            lstHouse.add(house);

            addTypeAndYear(charge, house);

            addYear(charge, house);
        } else {
            addTypeAndYear(charge, hasHouse);

            addYear(charge, hasHouse);
        }
    }

    private void addTypeAndYear(ChargeQueryUnpayE charge, ChargeQueryDetailHouseE house) {
        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE hasType = checkHasTypeAndYear(charge, house.lstChargeTypeAndYear);
        if (hasType == null) {
            hasType = new ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeTypeAndYearE();

            hasType.ChargeItemID = charge.ChargeItemID;
            hasType.ChargeItemTypeID = charge.ChargeItemTypeID;
            hasType.ChargeItemName = charge.ChargeItemName;
            hasType.Year = getYearStr(charge.ShouldChargeDate);

            house.lstChargeTypeAndYear.add(hasType);

            hasType.lstChargeUnpay.add(charge);
        } else {
            hasType.lstChargeUnpay.add(charge);
        }

        // For example, BillDate "20230115-20230314" gives "202301" and "202303". The group keeps
        // the smallest start and the largest end as strings.
        String[] calcDate = getCalcDate(charge.BillDate);
        // An unparsable BillDate gives "". Since "" sorts lowest, it replaces CalcStartDate but
        // never CalcEndDate.
        if (TextUtils.isEmpty(hasType.CalcStartDate) || hasType.CalcStartDate.compareTo(calcDate[0]) > 0) {
            hasType.CalcStartDate = calcDate[0];
        }
        if (TextUtils.isEmpty(hasType.CalcEndDate) || hasType.CalcEndDate.compareTo(calcDate[1]) < 0) {
            hasType.CalcEndDate = calcDate[1];
        }
        // Running total of BillAmount for the group, so a split fines entry adds to its own group
        // as well.
        hasType.GroupAmount = new BigDecimal(hasType.GroupAmount).add(new BigDecimal(charge.BillAmount)).doubleValue();

        /// 是否是新添项
        if (checkIsNew(charge)) {
            charge.IsNew = true;
            hasType.IsNew = true;
        }
    }

    /**
     * For example, "20230501" gives "2023". Null or strings shorter than 4 characters give "", so
     * those charges share one group with an empty year.
     */
    private String getYearStr(String date) {
        return date != null && date.length() >= 4 ? date.substring(0, 4) : "";
    }

    /**
     * Takes the first six characters on each side of the first dash. A missing dash or a part
     * shorter than six characters is caught, and both values stay "".
     */
    private String[] getCalcDate(String billDate) {
        String[] calcDate = new String[]{"", ""};
        try {
            String[] splits = billDate.split("-");
            calcDate[0] = splits[0].substring(0, 6);
            calcDate[1] = splits[1].substring(0, 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calcDate;
    }

    private boolean checkIsNew(ChargeQueryUnpayE charge) {
        /// 是否是新添项
        if (!TextUtils.isEmpty(charge.ChargeDetailIDList)) {
            // A charge is new when its ChargeDetailIDList equals that of any charge in lstNew. An
            // empty or null ID list is never new.
            for (ChargeQueryUnpayE newItem : lstNew) {
                if (charge.ChargeDetailIDList.equals(newItem.ChargeDetailIDList)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The year total covers every charge of that year for the house, across all items.
     */
    private void addYear(ChargeQueryUnpayE charge, ChargeQueryDetailHouseE house) {
        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE hasYear = checkHasYear(charge, house.lstChargeYear);
        if (hasYear == null) {
            hasYear = new ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE();

            hasYear.Year = getYearStr(charge.ShouldChargeDate);

            house.lstChargeYear.add(hasYear);

            addMonth(charge, hasYear);
        } else {
            addMonth(charge, hasYear);
        }
        hasYear.GroupAmount = new BigDecimal(hasYear.GroupAmount).add(new BigDecimal(charge.BillAmount)).doubleValue();
    }

    /**
     * IsNew flags only ever go from false to true here. A later regroup of the same objects never
     * turns them off.
     */
    private void addMonth(ChargeQueryUnpayE charge, ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE hasYear) {
        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE hasMonth = checkHasMonth(charge, hasYear.lstChargeMonth);
        if (hasMonth == null) {
            hasMonth = new ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE();

            hasMonth.Month = getMonthStr(charge.ShouldChargeDate);

            hasYear.lstChargeMonth.add(hasMonth);

            hasMonth.lstChargeUnpay.add(charge);
        } else {
            hasMonth.lstChargeUnpay.add(charge);
        }
        hasMonth.GroupAmount = new BigDecimal(hasMonth.GroupAmount).add(new BigDecimal(charge.BillAmount)).doubleValue();

        /// 是否是新添项
        if (checkIsNew(charge)) {
            charge.IsNew = true;
            hasMonth.IsNew = true;
            hasYear.IsNew = true;
        }
    }

    /**
     * Compares only the year text, so with no break the last matching year entry is returned.
     */
    private ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE checkHasYear(ChargeQueryUnpayE charge, List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE> lstChargeYear) {
        /// 是否含有当前年度
        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE hasYear = null;
        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeYearE year : lstChargeYear) {
            if (getYearStr(charge.ShouldChargeDate).equals(year.Year)) {
                hasYear = year;
            }
        }
        return hasYear;
    }

    /**
     * Matches the month text within one year group. The last match wins.
     */
    private ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE checkHasMonth(ChargeQueryUnpayE charge, List<ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE> lstChargeMonth) {
        /// 是否含有当前月度
        ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE hasMonth = null;
        for (ChargeQueryDetailHouseE.ChargeQueryDetailHouseChargeMonthE month : lstChargeMonth) {
            if (getMonthStr(charge.ShouldChargeDate).equals(month.Month)) {
                hasMonth = month;
            }
        }
        return hasMonth;
    }

    /**
     * For example, "20230501" gives "05". Strings shorter than 6 characters give "".
     */
    private String getMonthStr(String date) {
        return date != null && date.length() >= 6 ? date.substring(4, 6) : "";
    }
    // </editor-fold>
}
