/*
 * Lists asset-warehouse inbound bills in a pull-to-refresh list with paging, keyword search,
 * warehouse switching and a right-hand filter drawer. Every path that changes the query (search,
 * filter, warehouse pick, pull-down, a returned detail or add screen) sets the paging fields and
 * then calls runGetListData, which sends one request through mHttpTask. The reply comes back in
 * onHttpSuccess, which maps the response code into rc and then replaces or extends the shared bill
 * list that the adapter renders. Filter state lives in lstFilter, which the drawer edits and
 * selectFilter turns into the request fields.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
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
import com.brirador.wygljava.activity.warehouse.WarehouseSelectAvtivity;
import com.brirador.wygljava.adapter.AssetsWareHouseInstoreListAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseInOutStoreBillE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.data.entity.warehouse.BusinessFlagTypeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

import java.util.ArrayList;
import java.util.List;

public class AssetsWarehouseInStoreListActivity extends BaseActionBarActivity {
    private PullToRefreshListView lv_data;
    private TextView empty_txt;
    private EditText search_content;
    private ImageView iv_add;
    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;
    private TextView search_cancel;
    private ImageView iv_type;
    private DrawerLayout drawerLayout;
    // 筛选条件
    private FilterSliderView filterSliderView;
    private List<HxPopLeftE> lstFilter;
    /**
     * Request codes for startActivityForResult: GOTO_DETAIL is 1, GOTO_ADD is 2 and
     * GOTO_GET_WAREHOUSE is 3, so each result in onActivityResult can be told apart.
     */
    private final int GOTO_DETAIL = 1;
    private final int GOTO_ADD = 1 + GOTO_DETAIL;
    private final int GOTO_GET_WAREHOUSE = 1 + GOTO_ADD;
    /**
     * pageIndex is the page the next request asks for; loadedPage is the last page whose reply was
     * applied, which lets a pull-up ask for the following page.
     */
    private int pageIndex = 0;
    private int loadedPage = 0;
    /**
     * Null until a filter is applied, so the first request is sent without date bounds.
     */
    private String StartDate;
    private String EndDate;
    /**
     * -1 means no filter on that field; selectFilter resets both to -1 before reading the
     * selections.
     */
    private int BusinessFlag = -1;
    private int IsCheck = -1;
    private String Query;
    /**
     * Reused for every response rather than created per reply.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private AssetsWareHouseInstoreListAdapter adapter;
    private int Type = 0;
    /**
     * The adapter holds this same list, so responses mutate it in place and then call
     * notifyDataSetChanged instead of replacing it.
     */
    private List<AssetsWarehouseInOutStoreBillE> assetsWarehouseInOutStoreBillEs = new ArrayList<>();
    private List<BusinessFlagTypeE> businessFlagTypeEs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_in_list);
        initView();
    }

    private void initView() {
        if (getIntent().hasExtra("TYPE"))
            Type = getIntent().getIntExtra("TYPE", 0);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        search_content = (EditText) findViewById(R.id.search_content);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        lv_data.setEmptyView(empty_txt);
        // An empty stored warehouse name shows "全部"; otherwise the selected warehouse name is the
        // title.
        txvTopTitle.setText(LocalStoreSingleton.getInstance().getWarehouseName().equals("") ? "全部" : LocalStoreSingleton.getInstance().getWarehouseName());
        adapter = new AssetsWareHouseInstoreListAdapter(AssetsWarehouseInStoreListActivity.this, assetsWarehouseInOutStoreBillEs);
        lv_data.setAdapter(adapter);
        //数据初始化
        initSliderView();
        // The first load runs after the filter state is built, with no query, page 0 and both
        // filter fields at -1.
        runGetListData(true);
    }

    private void initSliderView() {

        // lstFilter must exist before the drawer can be opened, because the click handler below
        // serializes it.
        getFilter();
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current selections are sent to the slider as JSON each time it opens, so the
                // drawer shows the filter as last applied.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed, the drawer cannot be opened by swiping; it opens only through the
        // openDrawer call in the iv_type click handler.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        filterSliderView = (FilterSliderView) findViewById(R.id.filterSliderView);
        filterSliderView.showAssetsWareHouseFragment(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The drawer is three quarters of the screen width, using integer division first: 1080 / 4
        // * 3 = 810.
        filterSliderView.setWidth(dm.widthPixels / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // The list's contents are replaced rather than the reference, so lstFilter keeps
                // pointing at the same object.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter, false, true);
            }
        });
    }

    /**
     * Turns the drawer selections into request fields. Dates come only from the first group. Group
     * LeftItemId 1 sets IsCheck and group 2 sets BusinessFlag; other ids are ignored. If several
     * items in one group are selected, the last one in the loop wins. Example: selecting 9101 in
     * group 2 and nothing in group 1 gives BusinessFlag 9101 and IsCheck -1. Paging restarts at
     * page 0, and a request is sent only when isRefresh is true.
     */
    private void selectFilter(List<HxPopLeftE> lstFilter, boolean clearAndInit, boolean isRefresh) {
        if (lstFilter.size() > 0) {
            // 刷新网络请求参数
            StartDate = lstFilter.get(0).StartDate;
            EndDate = lstFilter.get(0).EndDate;
            Log.d("OMG", StartDate + "-" + EndDate);
        }
        pageIndex = 0;
        BusinessFlag = -1;
        IsCheck = -1;
        for (HxPopLeftE lE : lstFilter) {
            for (HxPopRightE rE : lE.rightEs) {
                if (rE.isSelect) {
                    int itemId = rE.rightItemId;
                    switch (lE.LeftItemId) {
                        case 1:
                            IsCheck = itemId;
                            Log.d("OMG1", itemId + "");
                            break;
                        case 2:
                            BusinessFlag = itemId;
                            Log.d("OMG2", itemId + "");
                            break;
                    }
                }
            }
        }
        if (isRefresh) {
            runGetListData(true);
        }
    }

    // 获取筛选条件
    private void getFilter() {

        // A fresh list with no item selected, so opening the drawer before any filter is applied
        // shows everything unselected.
        lstFilter = new ArrayList<>();
        HxPopLeftE lE;
        HxPopRightE rE;


        // 0未审核;1已审核;2审核中;3已退回;4已拒绝
        lE = new HxPopLeftE();
        lE.LeftItemId = 1;
        lE.name = "状态";
        lE.rightEs = new ArrayList<>();
        rE = new HxPopRightE();
        rE.rightItemId = 0;
        rE.name = "未审核";
        lE.rightEs.add(rE);
        rE = new HxPopRightE();
        rE.rightItemId = 1;
        rE.name = "已审核";
        lE.rightEs.add(rE);
        rE = new HxPopRightE();
        rE.rightItemId = 2;
        rE.name = "审核中";
        lE.rightEs.add(rE);
        rE = new HxPopRightE();
        rE.rightItemId = 3;
        rE.name = "已退回";
        lE.rightEs.add(rE);
        rE = new HxPopRightE();
        rE.rightItemId = 4;
        rE.name = "已拒绝";
        lE.rightEs.add(rE);
        lstFilter.add(lE);

        // 9001购置入库;9101赠品礼品入库;9102盘盈入库;9103自有资产入库;    9104跨系统调拨入库
        lE = new HxPopLeftE();
        lE.LeftItemId = 2;
        lE.name = "入库类型";
        lE.rightEs = new ArrayList<>();
        // Cleared first so repeated calls do not add the five business types twice.
        businessFlagTypeEs.clear();
        businessFlagTypeEs.add(new BusinessFlagTypeE(9001, "购置入库"));
        businessFlagTypeEs.add(new BusinessFlagTypeE(9101, "赠品礼品入库"));
        businessFlagTypeEs.add(new BusinessFlagTypeE(9102, "盘盈入库"));
        businessFlagTypeEs.add(new BusinessFlagTypeE(9103, "自有资产入库"));
        businessFlagTypeEs.add(new BusinessFlagTypeE(9104, "跨系统调拨入库"));
        for (BusinessFlagTypeE bE : businessFlagTypeEs) {
            HxPopRightE rightE = new HxPopRightE();
            // The item id is the business flag value itself, so selectFilter can copy rightItemId
            // straight into BusinessFlag.
            rightE.rightItemId = bE.ParamValueID;
            rightE.name = bE.ParamValueName;
            lE.rightEs.add(rightE);
        }
        lstFilter.add(lE);
    }

    // 调用接口刷新页面
    private void runGetListData(boolean showLoading) {
        // Query is read from the search box on every call, so whatever the box holds wins over
        // values the listeners assign; blank text becomes null, meaning no keyword.
        if (!search_content.getText().toString().trim().equals(""))
            Query = search_content.getText().toString().trim();
        else Query = null;
        // Pull-up paging passes false, so loading more does not show the loading message.
        if (showLoading)
            showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        BAssetsWarehouseAbout bAssets = new BAssetsWarehouseAbout();
        bean.t = bAssets;
        // The request carries the current paging, date, type, status and keyword fields.
        bean.Data = bAssets.getInStoreList(Query, pageIndex, StartDate, EndDate, BusinessFlag, IsCheck);
        mHttpTask.doRequest(bean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //仓库名字点击
        txvTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssetsWarehouseInStoreListActivity.this, WarehouseSelectAvtivity.class);
                intent.putExtra("IsAssets", 1);
                startActivityForResult(intent, GOTO_GET_WAREHOUSE);
            }
        });
        //搜索取消
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancelling restarts at page 0 with an emptied box, which runGetListData then
                // reads as no keyword.
                pageIndex = 0;
                Query = null;
                search_content.setText("");
                search_cancel.setVisibility(View.GONE);
                runGetListData(true);
            }
        });
        //搜索框获取焦点
        search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_cancel.setVisibility(View.VISIBLE);
            }
        });
        //编辑操作
        search_content.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String key = search_content.getText().toString().trim();
                // An empty keyword shows a toast and sends no request; returning true in both
                // cases marks the editor action as handled.
                if (key.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                } else {
                    pageIndex = 0;
                    Query = key;
                    runGetListData(true);
                }
                return true;
            }
        });
        //点击菜单返回
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //上拉刷新下拉刷新
        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 0, which makes onHttpSuccess replace the list
                // instead of appending to it.
                pageIndex = 0;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page after the last loaded one is set before the request is sent.
                pageIndex = loadedPage + 1;
                // If this request fails, loadedPage stays the same, so the next pull-up asks for
                // the same page again. Example: with loadedPage at 2 the request asks for page 3,
                // and only a successful reply moves loadedPage to 3.
                runGetListData(false);
            }
        });
        //跳转到详细页面
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AssetsWarehouseInStoreListActivity.this, AssetsWarehouseInStoreDetailActivity.class);
                // The list position is one ahead of the bill index, so position 1 maps to the
                // first bill.
                intent.putExtra("ID", assetsWarehouseInOutStoreBillEs.get(position - 1).ID);
                startActivityForResult(intent, GOTO_DETAIL);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AssetsWarehouseInStoreListActivity.this, AssetsWarehouseInAddAndChangeActivity.class), GOTO_ADD);
            }
        });
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Ending the refresh indicator 500 ms after the request finishes lets the pull animation
        // settle before it closes.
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
        // rc is a field, and every response sets its code and summary.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        } else {
            rc.Code = responseData.isSuccess() ? 1 : 0;
            rc.Summary = responseData.NWErrMsg;
        }
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }
        // Only replies with this app code carry the inbound bill list; other replies go no further
        // than the code check.
        if (appCode.equals("3050015")) {
            List d = responseData.Record;
            List<AssetsWarehouseInOutStoreBillE> tempList = new ArrayList<>();
            if (d != null && !d.isEmpty()) {
                // The raw record list's string form is parsed as a JSON array into bill objects.
                tempList = JSON.parseArray(d.toString(), AssetsWarehouseInOutStoreBillE.class);
            } else {
                tempList.clear();
            }
            // Page 0 replaces the list and shows the empty text only if nothing came back; later
            // pages append and keep the empty text hidden even if they bring no rows.
            if (pageIndex == 0) {
                assetsWarehouseInOutStoreBillEs.clear();
                if (tempList.size() == 0) {
                    empty_txt.setVisibility(View.VISIBLE);
                } else {
                    empty_txt.setVisibility(View.GONE);
                }
            } else {
                empty_txt.setVisibility(View.GONE);
            }
            assetsWarehouseInOutStoreBillEs.addAll(tempList);
            adapter.notifyDataSetChanged();
            // Recorded only after a reply is applied, so pull-up paging builds on the pages
            // already shown.
            loadedPage = pageIndex;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the slider fragment first, so pickers it started still get their replies
        // before this screen handles its own codes.
        if (filterSliderView.getAssetsWarehouseSliderViewFragment() != null) {
            filterSliderView.getAssetsWarehouseSliderViewFragment().onActivityResult(requestCode, resultCode, data);
        }
        // A detail or add screen that returns RESULT_OK reloads from page 0 so the list shows the
        // changed bills.
        if ((requestCode == GOTO_DETAIL || requestCode == GOTO_ADD) && resultCode == Activity.RESULT_OK) {
            pageIndex = 0;
            runGetListData(true);
        }
        if (resultCode == Activity.RESULT_OK && requestCode == GOTO_GET_WAREHOUSE) {
            // The warehouse choice is read back from LocalStoreSingleton rather than from the
            // result intent, and the list reloads for it.
            txvTopTitle.setText(LocalStoreSingleton.getInstance().getWarehouseName().equals("") ? "全部" : LocalStoreSingleton.getInstance().getWarehouseName());
            pageIndex = 0;
            runGetListData(true);
        }
    }
}
