/*
 * Shows a paged, pull-to-refresh list of out-of-store warehouse bills, with bill-number search, a
 * right-hand filter drawer, and screens for opening a bill's detail or adding a bill. initView
 * builds the views and the filter model, then sends a business-flag request and a first-page list
 * request through mHttpTask. Both answers come back through onHttpSuccess and are told apart by
 * app code. The fields pageIndex, BillNo, StartDate, EndDate, MaterialIDs, BusinessFlag and
 * CheckType are the shared query state: each UI action changes or resets them and then calls
 * runGetListData, which reads them when it is called. The TYPE extra chooses between the full list
 * and a today-only list with a fixed date range.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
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
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.WareHouseListAdapter;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.data.entity.warehouse.BusinessFlagTypeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseInOutStoreBillE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.weex.Weex;

import java.util.ArrayList;
import java.util.List;

public class WarehouseOutStoreListActivity extends BaseActionBarActivity {
    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;//标题
    private TextView search_cancel;//取消
    private TextView empty_txt;//空值
    private EditText search_content;//输入框
    private ImageView iv_add;//右上添加
    private ImageView iv_type;//右上筛选
    private DrawerLayout drawerLayout;

    /**
     * Date bounds are sent as they are; they stay null in the full list until the filter sets
     * them, and in today mode they hold "/Date(millis+0800)/" strings.
     */
    private String StartDate;
    private String EndDate;
    /**
     * Trimmed search text, set back to null when the search is cancelled.
     */
    private String BillNo;
    private String MaterialIDs;
    private PullToRefreshListView lv_data;
    private WareHouseListAdapter adapter;
    private FilterSliderView filterSliderView;
    /**
     * Filter groups shown in the drawer; getFilter replaces this list, and the drawer's result is
     * copied into it in place.
     */
    private List<HxPopLeftE> lstFilter;
    /**
     * Request codes for startActivityForResult; onActivityResult reloads page 1 when either one
     * returns RESULT_OK.
     */
    private final int GOTO_DETAIL = 1;
    private final int GOTO_ADD = 2;
    /**
     * One-based page number, raised before a pull-up load and lowered again when that load fails,
     * so the next pull-up asks for the same page.
     */
    private int pageIndex = 1;//请求数据页数
    private List<BusinessFlagTypeE> businessFlagTypeEs = new ArrayList<>();
    /**
     * -1 is both the starting value and the value selectFilter restores when no option is picked
     * in the group.
     */
    private int BusinessFlag = -1;//标识筛选-1
    private int CheckType = -1;//审核-1
    /**
     * Reused for every response and overwritten at the start of each onHttpSuccess.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEs=new ArrayList<>();//流转单据集合
    private int Type = 0; //类型0,总的出库单，1，今日出库单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_warehouse_out_list);
        initView();
    }

    private void initView() {
        // Without the extra, Type stays 0 and the full list is shown.
        if (this.getIntent().hasExtra("TYPE"))
            this.Type = this.getIntent().getIntExtra("TYPE", 0);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        search_content = (EditText) findViewById(R.id.search_content);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        // BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);

        txvTopTitle.setText("出库");

        if (Type == 1) {//今日出库单
            txvTopTitle.setText("今日出库");
            iv_type.setVisibility(View.GONE);
            iv_add.setVisibility(View.GONE);

            // Today mode fixes the range to the two DataUtils times and hides the filter and add
            // buttons, so the drawer can't be opened from this screen.
            StartDate = "/Date(" + DataUtils.getTimesmorning().getTime() + "+0800)/";
            EndDate = "/Date(" + DataUtils.getTimesnight().getTime() + "+0800)/";
        }

        txvTopTitle.setCompoundDrawables(null, null, null, null);
        // The adapter is given the same list that the response handler clears and appends to.
        adapter = new WareHouseListAdapter().SetWareHouseBillsListAdapter(this, warehouseInOutStoreBillEs,2);
        lv_data.setAdapter(adapter);

        // getFilter runs here before the business types have arrived, so the business-flag group
        // starts empty until the 6000100 response rebuilds the filter.
        initSliderView();

        runGetBusinessType();

        //获取数据
        runGetListData(true);
    }

    /**
     * 初始化筛选布局
     */
    private void initSliderView() {
        getFilter();
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current groups, with their selection flags, as JSON so the drawer
                // shows what is already chosen.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed stops the user from opening the drawer by swiping; only the openDrawer
        // call in the iv_type click opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {

            }

            @Override
            public void onDrawerOpened(View view) {

            }

            @Override
            public void onDrawerClosed(View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });

        filterSliderView = (FilterSliderView) findViewById(R.id.filterSliderView);
        filterSliderView.showWareHouseFragment(this);
        // Integer arithmetic gives three quarters of the screen width, for example 1080 / 4 * 3 =
        // 810 pixels.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Clearing and refilling keeps the same list instance that the filter button
                // serializes.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter, false, true);
            }
        });
    }
    /**
     * 获取出库单业务标志
     */
    private void runGetBusinessType() {
        BaseRequestBean b0806=new BaseRequestBean();
        BWarehouseAbout bWarehouseAbout=new BWarehouseAbout();
        b0806.t=bWarehouseAbout;
        b0806.Data=bWarehouseAbout.getBusinessType("2");
        mHttpTask.doRequest(b0806);
    }
    /**
     * 获取出库单列表
     */
    private void runGetListData(boolean isShowO) {
        // Pull-up passes false, so loading the next page shows no loading dialog.
        if (isShowO)
            showLoadingMessage();
        BaseRequestBean b0807=new BaseRequestBean();
        BWarehouseAbout bWarehouseAbout=new BWarehouseAbout();
        b0807.t=bWarehouseAbout;
        b0807.Data=bWarehouseAbout.getOutStoreList(BillNo,pageIndex,0L,-1L,StartDate,EndDate, BusinessFlag,MaterialIDs, CheckType);
        mHttpTask.doRequest(b0807);
    }
    /**
     * 筛选提交按钮点击事件
     */
    private void selectFilter(List<HxPopLeftE> filterTypes, boolean loadCache, boolean isDelayShow) {
        // Dates and MaterialIDs come only from the first group; an empty list leaves the previous
        // values in place.
        if (filterTypes.size() > 0) {
            StartDate = filterTypes.get(0).StartDate;
            EndDate = filterTypes.get(0).EndDate;
            MaterialIDs = filterTypes.get(0).MaterialIDs;
        }
        // Every filter goes back to page 1, and both selection fields are reset before the scan,
        // so deselecting all options in a group sends -1 again.
        pageIndex = 1;
        BusinessFlag = -1;//标识筛选
        CheckType = -1;//审核
        for (HxPopLeftE leftE : filterTypes) {
            for (HxPopRightE hxPopRightE : leftE.rightEs) {
                if (hxPopRightE.isSelect) {
                    int rightID = hxPopRightE.rightItemId;
                    // Group 1 sets CheckType and group 2 sets BusinessFlag; other group ids are
                    // ignored. If two options in one group are selected, the later one wins, for
                    // example options 0 and 1 in group 1 give CheckType = 1.
                    switch (leftE.LeftItemId) {
                        case 1:
                            CheckType = rightID;
                            Log.d("OMG1", "" + rightID);
                            break;
                        case 2:
                            BusinessFlag = rightID;
                            Log.d("OMG2", "" + rightID);
                            break;
                    }
                }
            }
        }
        // With isDelayShow false, only the query fields change and no request is sent.
        if (isDelayShow)
            runGetListData(true);
    }

    /**
     * 筛选数据
     */
    private void getFilter() {
        // Builds a new list on each call, so isSelect flags on the previous list are not carried
        // over.
        lstFilter = new ArrayList<>();
        HxPopLeftE a = new HxPopLeftE();
        a.LeftItemId = 1;
        a.name = "状态";
        a.rightEs = new ArrayList<>();

        // The status option ids 1 and 0 become the CheckType values that selectFilter sends.
        HxPopRightE aa = new HxPopRightE();
        aa.rightItemId = 1;
        aa.name = "已审核";
        a.rightEs.add(aa);
        aa = new HxPopRightE();
        aa.rightItemId = 0;
        aa.name = "未审核";
        a.rightEs.add(aa);
        lstFilter.add(a);

        a = new HxPopLeftE();
        a.LeftItemId = 2;
        a.name = "业务标志";
        a.rightEs = new ArrayList<>();
        // Empty until the business-flag response has filled businessFlagTypeEs.
        for (BusinessFlagTypeE b : businessFlagTypeEs) {
            aa = new HxPopRightE();
            aa.rightItemId = b.ParamValueID;
            aa.name = b.ParamValueName;
            a.rightEs.add(aa);
        }
        lstFilter.add(a);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are registered in onResume, so each resume replaces the previous ones.
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillNo = null;
                search_content.setText("");
                search_cancel.setVisibility(View.GONE);
                pageIndex = 1;
                runGetListData(true);
            }
        });
        search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_cancel.setVisibility(View.VISIBLE);
            }
        });
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str_num = search_content.getText().toString().trim();
                // Blank or whitespace-only input only shows a toast and leaves the current query
                // unchanged.
                if (str_num.isEmpty()) {
                    toastShow("请输入关键字",Toast.LENGTH_SHORT);
                } else {
                    pageIndex = 1;
                    BillNo = str_num;
                    runGetListData(true);
                }
                // Returns true for any action id, so the editor action is always consumed.
                return true;
            }
        });
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex++;
                runGetListData(false);
            }
        });
        /**
         * 列表项点击
         */
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index uses position - 1 to match the header row the pull-to-refresh list
                // places before the data rows.
                String sUrlApp = Weex.getPath(Weex.WARE_HOUSE_OUT_STORE_DETAIL);
                // The detail path template is filled with the bill ID and the authority control
                // ID.
                sUrlApp = String.format(sUrlApp, warehouseInOutStoreBillEs.get(position - 1).ID, LocalStoreSingleton.getInstance().getAuthorityControlID());
                Weex.startActivityForResult(WarehouseOutStoreListActivity.this, sUrlApp, true, GOTO_DETAIL);
            }
        });
        /**
         * 添加
         */
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent out = new Intent(WarehouseOutStoreListActivity.this, WarehouseOutAddAndChangeActivity.class);
                startActivityForResult(out, GOTO_ADD);
            }
        });
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // onRefreshComplete is delayed by 500 ms after each request finishes to close the refresh
        // indicator.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_data.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // 网络请求共性错误信息提示
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else {
            if (responseData.records == null) {
                rc.Code = -998;
                rc.Summary = "没有记录";
            } else {
                rc.Code = responseData.isSuccess() ? 1 : 0;
                rc.Summary = responseData.NWErrMsg;
            }
        }

        // Any non-positive code shows its summary, dismisses the loading dialog and skips both
        // response handlers below.
        if (rc.Code <= 0) {
            // A failed page load after page 1 steps pageIndex back, so the next pull-up requests
            // the same page again.
            if (appCode.equals("6000325") && pageIndex > 1) {
                pageIndex--;
            }
            toastShow(rc.Summary,Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }
        if (appCode.equals("6000325")) {
            //出库单列表
            List records = responseData.Record;
            List<WarehouseInOutStoreBillE> lstData = new ArrayList<>();
            // The raw records are turned back into JSON text and parsed into bill objects; null or
            // empty records give an empty page.
            if (records != null && !records.isEmpty()) {
                lstData = JSON.parseArray(records.toString(), WarehouseInOutStoreBillE.class);
            } else {
                lstData.clear();
            }

            // Page 1 replaces the list and toggles the empty hint; later pages only append, so an
            // empty later page adds nothing and leaves the hint as it was.
            if (pageIndex == 1) {
                warehouseInOutStoreBillEs.clear();
                if (lstData.isEmpty()) {
                    empty_txt.setVisibility(View.VISIBLE);
                } else {
                    empty_txt.setVisibility(View.GONE);
                }
            }
            warehouseInOutStoreBillEs.addAll(lstData);
            adapter.updateBillslistActivity(warehouseInOutStoreBillEs);
        }
        if (appCode.equals("6000100")) {
            //业务标志
            List recordAllInfo = responseData.Record;
            if (recordAllInfo != null && !recordAllInfo.isEmpty()) {
                // The filter groups are rebuilt with the new business flags; the drawer receives
                // them the next time it is opened.
                businessFlagTypeEs = JSON.parseArray(recordAllInfo.toString(), BusinessFlagTypeE.class);
                getFilter();
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Applies the same page rollback as a non-positive rc in onHttpSuccess, but for transport
        // failures.
        if (appCode.equals("6000325") && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the drawer's warehouse fragment when it exists, before this
        // activity checks its own request codes.
        if (filterSliderView.getSliderViewWarehouseFragment() != null)
            filterSliderView.getSliderViewWarehouseFragment().onActivityResult(requestCode, resultCode, data);

        // After a detail or add screen returns RESULT_OK, the list reloads from page 1 with the
        // current filters.
        if ((requestCode == GOTO_DETAIL || requestCode == GOTO_ADD) && resultCode == RESULT_OK) {
            pageIndex = 1;
            runGetListData(true);
        }
    }
}
