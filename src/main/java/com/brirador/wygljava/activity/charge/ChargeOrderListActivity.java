/*
 * Lists paged charge orders for the current precinct, filtered by a status tab, a date range
 * picked in a popup, and an optional customer from the launching intent. initData sets the filters
 * and loads page 0. Every later trigger (tab, date confirm, search, pull-down, return from detail)
 * calls runRunnableGetOrderList, and that request answers through onHttpSuccess and then
 * onHttpFinish. The shared pageIndex ties these steps together: a refresh resets it to 0, and each
 * response that returns rows advances it, so a pull-up asks for the next page. Tapping an order,
 * or its pay action, opens the detail screen for a result.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeOrderListAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.RecentDatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChargeOrderListActivity extends ChargeBaseActivity {

    private HomeTitleBar titleBar;
    private ImageView imvSearchReset;
    private ImageView imvSearch;
    private TabLayout tblOrderStatus;
    private LinearLayout lnlSearch;
    private EditText edtSearch;
    private PullToRefreshListView lsvOrder;
    private LinearLayout lnlEmpty;

    /**
     * Date picker popup. It is built in initView because initData reads its default selection.
     */
    private RecentDatePopWindow popWindow;
    private ChargeOrderListAdapter adpOrder;
    private List<ChargePayOrderListE> lstOrder;

    /**
     * Request code checked in onActivityResult.
     */
    private final int GOTO_ORDER_DETAIL = 1;

    private B_Charge bllOn;

    private int precinctID;
    private String precinctShortName;
    /**
     * Filled from the CustomerID extra. It is -1 when the extra is absent and is passed as is to
     * the order query.
     */
    private long customerID;
    private Date beginDate;
    private Date endDate;
    /**
     * Status value sent with the request. setOrderStatus maps it from the selected tab, so it is
     * not the tab position itself.
     */
    private int orderStatus;

    private int pageSize = 20;
    /**
     * Index of the next page to fetch: 0 after a refresh, plus one for each non-empty page
     * received.
     */
    private int pageIndex = 0;
    private String keyword = "";

    @Override
    protected int getContentView() {
        return R.layout.a_charge_order_list;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setCenterTitle("收费明细");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRighVisibleSM(View.VISIBLE);
        titleBar.setRighBackgroundSM(R.drawable.charge_date);

        tblOrderStatus = findViewById(R.id.tblOrderStatus);
        lnlSearch = findViewById(R.id.lnlSearch);
        edtSearch = findViewById(R.id.edtSearch);
        imvSearchReset = findViewById(R.id.imvSearchReset);
        imvSearch = findViewById(R.id.imvSearch);
        lsvOrder = findViewById(R.id.lsvOrder);
        lnlEmpty = findViewById(R.id.lnlEmpty);

        popWindow = new RecentDatePopWindow(this, null, true);
    }

    @Override
    protected void initData() {
        Intent _intent = getIntent();
        // 是否不显示订单状态 
	    boolean IsHiddenOrderStatusBar = _intent.getBooleanExtra("IsHiddenOrderStatusBar", false);
        tblOrderStatus.setVisibility(IsHiddenOrderStatusBar ? View.GONE : View.VISIBLE);

        // 客户id 
        customerID = _intent.getLongExtra("CustomerID", -1);

        // Fills the search box from the Keyword extra before the first doSearch below reads it.
        edtSearch.setText(_intent.getStringExtra("Keyword"));

        // Applies the first tab's status. When setting 16 is non-zero, this call also removes the
        // middle tab before any tab listener is attached.
        setOrderStatus(0);
        popWindow.setSelectedPosition(-1);
        // With selected position -1, the name and dates are whatever the popup reports for no
        // selection. An empty name makes the title button show its default text.
        setBeginAndEndDate(popWindow.getSelectedName(), popWindow.getSelectedDate(0), popWindow.getSelectedDate(1));
        precinctID = LocalStoreSingleton.getInstance().getPrecinctID();
        precinctShortName = LocalStoreSingleton.getInstance().getPrecinctName();

        // The list and adapter must exist before doSearch, because the response appends into
        // lstOrder.
        lstOrder = new ArrayList<>();
        adpOrder = new ChargeOrderListAdapter(this, lstOrder);
        lsvOrder.setAdapter(adpOrder);

        bllOn = new B_Charge();

        doSearch();
    }

    @Override
    protected void initListener() {
        titleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
            @Override
            public void onAction() {
                popWindow.showPopupWindow(titleBar);
            }
        });
        popWindow.setOnConfirmListener(new RecentDatePopWindow.OnConfirmListener() {
            @Override
            public void confirm(String name, Date _beginDate, Date _endDate) {
                setBeginAndEndDate(name, _beginDate, _endDate);
                // Any new date range restarts from page 0.
                runRunnableGetOrderList(true);
            }
        });
        tblOrderStatus.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setOrderStatus(tblOrderStatus.getSelectedTabPosition());
                runRunnableGetOrderList(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        imvSearch.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                doSearch();
            }
        });
        imvSearchReset.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                edtSearch.setText("");
                doSearch();
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                doSearch();
                return true;
            }
        });
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                imvSearchReset.setVisibility(edtSearch.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
        lsvOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                runRunnableGetOrderList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-up keeps pageIndex, so it requests the page after the last one received.
                runRunnableGetOrderList(false);
            }
        });
        lsvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                gotoOrderDetail(i);
            }
        });
        adpOrder.setOnActionListener(new ChargeOrderListAdapter.OnActionListener() {
            @Override
            public void onPayClick(int position) {
                gotoOrderDetail(position);
            }
        });
    }

    private void setBeginAndEndDate(String _name, Date _beginDate, Date _endDate) {
        // Only stores the range; callers start the reload themselves.
        titleBar.setRightBtnBCText(TextUtils.isEmpty(_name) ? "日期" : _name);
        beginDate = _beginDate;
        endDate = _endDate;
    }

    private void setOrderStatus(int position) {
	    // When setting 16 equals 0, three tabs map to statuses 1, 3 and 0. Otherwise two tabs map
	    // to 1 and 0, and the tab at position 1 is removed if it is still there. Example: tab 1 of
	    // three gives status 3, but after the removal tab 1 gives status 0.
	    boolean IsHiddenInvalid = LocalStoreSingleton.getInstance().getAppSettingByIndex(16) == 0;
	    // tab position -> order status value
	    int[] index;
        if (IsHiddenInvalid) {
            index = new int[]{1, 3, 0};
        } else {
            index = new int[]{1, 0};
            if (tblOrderStatus.getTabCount() == 3) {
                tblOrderStatus.removeTabAt(1);
            }
        }
        orderStatus = index[position];
    }

    private void runRunnableGetOrderList(boolean isRefresh) {
        // A refresh resets paging, so the response handler clears the list before adding rows.
        if (isRefresh)
            pageIndex = 0;

        showLoadingMessage();

        BaseRequestBean<B_Charge> bllRequest = new BaseRequestBean<>();
        bllRequest.t = bllOn;
        // The request goes to mHttpTask from the base activity. Its rows arrive later in
        // onHttpSuccess, which reads pageIndex again to decide whether to clear.
        bllRequest.Data = bllOn.getOrderList(precinctID, precinctShortName, orderStatus, beginDate, endDate, pageSize, pageIndex, customerID);
        mHttpTask.doRequest(bllRequest);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // Only responses with app code 5107 are handled here; any other code is left to the
        // superclass handler.
        if (appCode.equals("5107")) {
            List lstData = responseData.Record;
            // pageIndex 0 marks this response as a refresh, so earlier rows are dropped.
            if (pageIndex <= 0)
                lstOrder.clear();

            List<ChargePayOrderListE> lstPageData = new ArrayList<>();
            if (lstData != null && !lstData.isEmpty()) {
                for (JSONObject jsonObject : (List<JSONObject>) lstData) {
                    ChargePayOrderListE orderE = JSON.parseObject(jsonObject.toString(), ChargePayOrderListE.class);
                    String transSerial = orderE.TransSerial;
                    // Cuts the serial at its last hyphen, e.g. "A-B-C" becomes "A-B". Values
                    // without a hyphen are kept unchanged.
                    if (!TextUtils.isEmpty(transSerial) && transSerial.contains("-")) {
                        int index = transSerial.lastIndexOf("-");
                        orderE.TransSerial = transSerial.substring(0, index);
                    }
                    lstPageData.add(orderE);
                }
            }
            lstOrder.addAll(lstPageData);
            adpOrder.notifyDataSetChanged();

            // The empty view follows the whole list, not just this page.
            lnlEmpty.setVisibility(lstOrder.isEmpty() ? View.VISIBLE : View.GONE);

            // Only a page with rows advances pageIndex. An empty page after the first shows a
            // no-more toast, while an empty first page only shows the empty view.
            if (!lstPageData.isEmpty()) {
                if (pageIndex <= 0) {
                    // Scrolls to the top after a refresh so the new first page is in view.
                    lsvOrder.getRefreshableView().setSelection(0);
                }
                pageIndex++;
            } else if (pageIndex > 0) {
                toastShow("没有更多了！", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onHttpFinish() {
        // Hides the loading dialog and ends the pull-to-refresh animation 500 ms after the request
        // finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                lsvOrder.onRefreshComplete();
            }
        }, 500);
    }

    private void doSearch() {
        PublicFunction.closeKeyBoard(mActivity);

        // Stores the trimmed text in keyword, then reloads from page 0.
        keyword = edtSearch.getText().toString().trim();
        runRunnableGetOrderList(true);
    }

    private void gotoOrderDetail(int position) {
        Intent intent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
        // Subtracts one, so position 1 maps to the first order in lstOrder. Both the item-click
        // listener and the adapter's pay callback go through this offset.
        intent.putExtra("OrderNo", lstOrder.get(position - 1).OrderNo);
        startActivityForResult(intent, GOTO_ORDER_DETAIL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The list reloads from page 0 only when the detail screen returns RESULT_OK.
        if (requestCode == GOTO_ORDER_DETAIL && resultCode == RESULT_OK) {
            runRunnableGetOrderList(true);
        }
    }
}
