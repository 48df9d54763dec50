/*
 * Shows a paged stock list for the warehouse stored in LocalStoreSingleton, which can be filtered
 * by material class, stock status, a typed keyword or a scanned code. An intent "TYPE" of 1 or 2
 * fixes the stock status and hides the filter icon, while 0 builds a right-hand filter drawer. Two
 * requests start at launch, one for the list and one for the material classes, and onHttpSuccess
 * tells their replies apart by app codes 6000200 and 6000102. Every query path sets the filter
 * fields and PageIndex and then calls runGetListData. Page 1 replaces the list, later pages
 * append, and a failed later page rolls PageIndex back.
 */
package com.brirador.wygljava.activity.warehouse;

import android.app.Activity;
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
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.WareHouseListAdapter;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.data.entity.warehouse.MaterialTypeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.weex.Weex;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * 物料库存列表，可按仓库、物料分类、库存状况筛选
 */
public class WarehouseGoodsListActivity extends BaseActivity {

    private LinearLayout lnlTopBack; // 左上角布局
    private TextView txvTopTitle, search_cancel, empty_txt;// 标题文字
    private EditText search_content;// 搜索栏
    private ImageView iv_type;
    private DrawerLayout drawerLayout;
    private FilterSliderView filterSliderView;
    private ImageView iv_scan;

    /**
     * Filter groups fed to the drawer. getFilter replaces this list with a fresh one, so
     * selections made before a rebuild are not kept.
     */
    private List<HxPopLeftE> lstFilter;

    private WareHouseListAdapter adapter;

    private PullToRefreshListView lv_data;
    private List<WarehouseGoodsE> warehouseGoodsEs = new ArrayList<>();
    private List<MaterialTypeE> materialTypeEs = new ArrayList<>();

    /**
     * Comes from LocalStoreSingleton in initTop.
     */
    private int StoreHouseID = -1;
    /**
     * -1 means no class is chosen; selectFilter resets it to -1 before applying selections.
     */
    private long MaterialClassID = -1l;
    /**
     * -1 means no status filter; TYPE 1 and 2 fix it to 1 or 2 in initTop.
     */
    private int StockStatus = -1;
    /**
     * PageIndex is the page being requested, while loadedPageIndex is the last page actually
     * merged into the list, which pull-up uses as its base.
     */
    private int PageIndex = 1;
    private int loadedPageIndex = 1;
    private String QueryCondition;
    /**
     * Request code that matches the scan reply in onActivityResult.
     */
    private final int QR_SCAN = 15;
    /**
     * Reused across both request types, so a result code set by one reply stays until another
     * branch overwrites it.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    /**
     * 页面类型：默认：0，库存过多：1，库存不足：2
     */
    private int Type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_warehouse_list);
        initView();
    }

    private void initView() {
        // TYPE must be read first, because both initTop and the slider setup branch on it.
        if (getIntent().hasExtra("TYPE")) {
            Type = getIntent().getIntExtra("TYPE", 0);
        }

        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        search_content = (EditText) findViewById(R.id.search_content);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_scan = (ImageView) findViewById(R.id.iv_scam);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        initTop();
        // The adapter is built on warehouseGoodsEs, the same list onHttpSuccess clears and appends
        // to.
        adapter = new WareHouseListAdapter().SetWareHouseGoodsListAdapter(this, warehouseGoodsEs, 0);
        lv_data.setAdapter(adapter);

        if (Type == 0) {
            initSliderView();
        }

        // Both requests go out without waiting for each other; their replies may arrive in either
        // order.
        runGetListData(true);
        runGetMaterialTypeWithoutPickMaterial();
    }

    /**
     * 初始化APP头部
     */
    private void initTop() {
        StoreHouseID = LocalStoreSingleton.getInstance().getWarehouseID();
        txvTopTitle.setCompoundDrawables(null, null, null, null);
        // An empty warehouse name is shown as the "all" label.
        txvTopTitle.setText(LocalStoreSingleton.getInstance().getWarehouseName().equals("") ? "全部" : LocalStoreSingleton.getInstance().getWarehouseName());
        if (Type == 1) {
            txvTopTitle.setText("库存过多");
            iv_type.setVisibility(View.GONE);
            StockStatus = 1;//超出上限 1，低于下限 2，负库存 3
        } else if (Type == 2) {
            txvTopTitle.setText("库存不足");
            iv_type.setVisibility(View.GONE);
            StockStatus = 2;//超出上限 1，低于下限 2，负库存 3
        }
    }

    /**
     * 获取库存列表
     */
    private void runGetListData(boolean isShowLoading) {
        // Pull-up passes false, so only the list's own refresh indicator shows.
        if (isShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean requestBean = new BaseRequestBean();
        BWarehouseAbout bWarehouseAbout = new BWarehouseAbout();
        requestBean.t = bWarehouseAbout;
        // The -1 markers and a null QueryCondition are passed through as they are.
        requestBean.Data = bWarehouseAbout.getGoodsListData(StoreHouseID, MaterialClassID, QueryCondition, StockStatus, PageIndex);
        mHttpTask.doRequest(requestBean);
    }

    //获取物料分类
    private void runGetMaterialTypeWithoutPickMaterial() {
        BaseRequestBean requestBean = new BaseRequestBean();
        BWarehouseAbout bWarehouseAbout = new BWarehouseAbout();
        requestBean.t = bWarehouseAbout;
        requestBean.Data = bWarehouseAbout.getMaterialTypeWithoutPickMaterial(0);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * 初始化筛选系统
     */
    private void initSliderView() {
        // materialTypeEs is still empty at this point, because the class request is sent after
        // this. The class group therefore starts with no items until the 6000102 reply rebuilds
        // it.
        getFilter();
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serializes lstFilter on every open, so the drawer shows the latest rebuild and
                // the last applied selections.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed, so a swipe cannot open the drawer; only the filter icon opens it, through
        // openDrawer.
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
        // Three quarters of the screen width, with integer division first: 1080 px gives 1080 / 4
        // = 270, and 270 × 3 = 810.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Keeps the same list object and swaps in the groups the drawer returned, then
                // applies them with a reload.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter, false, true);
            }
        });
    }

    /**
     * Clears the class and status filters and returns to page 1, then scans every selected item:
     * group 1 sets the class and group 2 sets the status, and other group IDs are ignored. If a
     * group has several selections, the last one wins. For example, class 7 plus "below lower
     * limit" gives MaterialClassID 7 and StockStatus 2. needRefresh decides whether the list
     * reloads.
     */
    private void selectFilter(List<HxPopLeftE> lstTypeTem, boolean needAll, boolean needRefresh) {
        MaterialClassID = -1;
        StockStatus = -1;
        PageIndex = 1;
        //处理结果
        for (HxPopLeftE leftType : lstTypeTem) {
            for (HxPopRightE rightType : leftType.rightEs) {
                if (rightType.isSelect) {
                    switch (leftType.LeftItemId) {
                        case 1:
                            MaterialClassID = rightType.rightItemId;
                            Log.d("OMG1", rightType.rightItemId + "");
                            break;
                        case 2:
                            StockStatus = rightType.rightItemId;
                            Log.d("OMG2", rightType.rightItemId + "");
                            break;
                    }
                }
            }
        }
        if (needRefresh) {
            runGetListData(true);
        }
    }

    /**
     * 构建筛选项：物料分类、库存状况
     */
    private void getFilter() {
        // Builds a new list on each call instead of editing the old one.
        lstFilter = new ArrayList<>();

        HxPopLeftE leftTypeActivity = new HxPopLeftE();
        leftTypeActivity.LeftItemId = 1;
        leftTypeActivity.name = "物品/物料分类";
        leftTypeActivity.rightEs = new ArrayList<>();
        for (MaterialTypeE type : materialTypeEs
             ) {
            HxPopRightE rightTypeActivityAll = new HxPopRightE();
            rightTypeActivityAll.rightItemId = type.ID;
            rightTypeActivityAll.name = type.ClassName;
            leftTypeActivity.rightEs.add(rightTypeActivityAll);
        }

        lstFilter.add(leftTypeActivity);

        HxPopLeftE leftState = new HxPopLeftE();
        leftState.LeftItemId = 2;
        leftState.name = "库存状况";
        leftState.rightEs = new ArrayList<>();
        HxPopRightE rightAssigned = new HxPopRightE();
        // Status IDs 1 to 3 match the codes noted in initTop; "normal" uses 4.
        rightAssigned.rightItemId = 1;
        rightAssigned.name = "超出上限";
        leftState.rightEs.add(rightAssigned);
        HxPopRightE rightUnassigned = new HxPopRightE();
        rightUnassigned.rightItemId = 2;
        rightUnassigned.name = "低于下限";
        leftState.rightEs.add(rightUnassigned);
        HxPopRightE rightAssigning = new HxPopRightE();
        rightAssigning.rightItemId = 3;
        rightAssigning.name = "负库存";
        leftState.rightEs.add(rightAssigning);
        HxPopRightE rightBg = new HxPopRightE();
        rightBg.rightItemId = 4;
        rightBg.name = "正常";
        leftState.rightEs.add(rightBg);

        lstFilter.add(leftState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set on every resume, and each call replaces the previous listener.
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WarehouseGoodsListActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, QR_SCAN);
            }
        });
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling drops the keyword, returns to page 1 and reloads without a query.
                QueryCondition = null;
                PageIndex = 1;
                search_content.setText("");
                search_cancel.setVisibility(View.GONE);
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
                // An empty keyword only shows a toast. Returning true consumes the editor action
                // in both cases.
                String key = search_content.getText().toString().trim();
                if (key.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                } else {
                    PageIndex = 1;
                    QueryCondition = key;
                    runGetListData(true);
                }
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
                PageIndex = 1;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Builds on the last merged page rather than PageIndex. For example, with page 2
                // loaded this requests 3, and if that fails the rollback returns PageIndex to 2.
                PageIndex = loadedPageIndex + 1;
                runGetListData(false);
            }
        });

        // 点击列表项跳转 Weex 页面
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i - 1 is used because the pull-to-refresh list places its header at position 0.
                // The Weex path is filled with the goods ID, warehouse ID and authority control
                // ID.
                String url = String.format(Weex.getPath(Weex.WARE_HOUSE_GOODS_DETAIL),
                        warehouseGoodsEs.get(i - 1).ID, LocalStoreSingleton.getInstance()
                                .getWarehouseID(), LocalStoreSingleton.getInstance().getAuthorityControlID());
                Weex.startActivity(WarehouseGoodsListActivity.this, url, true);
            }
        });
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // The refresh indicator is stopped 500 ms after any request ends.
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
        // Uses the same code mapping as the out-store confirm screen: "-999" is an error, "0000"
        // is success, and other codes without records become -998.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        }
        if (rc.Code <= 0) {
            // Undoes the page step for a failed list reply, so the next pull-up asks for the same
            // page again.
            if (appCode.equals("6000200") && PageIndex > 1) {
                PageIndex--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }
        if (appCode.equals("6000200")) {//请求仓库货物列表
            List record = responseData.Record;
            List<WarehouseGoodsE> list = new ArrayList<>();
            // An empty record gives an empty list: page 1 then shows the empty text, and a later
            // page adds nothing.
            if (record == null || record.isEmpty()) {
                list.clear();
            } else {
                list = JSON.parseArray(record.toString(), WarehouseGoodsE.class);
            }
            if (PageIndex == 1) {
                warehouseGoodsEs.clear();
                if (list.size() == 0) {
                    empty_txt.setVisibility(View.VISIBLE);
                } else {
                    empty_txt.setVisibility(View.GONE);
                }
            }
            warehouseGoodsEs.addAll(list);
            // Records which page was merged, so the next pull-up requests the page after it.
            loadedPageIndex = PageIndex;
            /**
             * 刷新列表数据
             */
            adapter.updateGoodslistActivity(warehouseGoodsEs);
        }
        // Replaces the class list and rebuilds lstFilter, which fills the drawer's class group.
        if (appCode.equals("6000102")) {//请求物料分类
            List record = responseData.Record;
            if (record == null || record.isEmpty()) {
                materialTypeEs.clear();
            } else {
                materialTypeEs = JSON.parseArray(record.toString(), MaterialTypeE.class);
            }
            getFilter();
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Undoes the page step on a transport failure, the same way as the error branch in
        // onHttpSuccess.
        if (appCode.equals("6000200") && PageIndex > 1) {
            PageIndex--;
        }
    }

    /**
     * 接收回调值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫码
        if (resultCode == Activity.RESULT_OK && requestCode == QR_SCAN) {
            //从扫描的二维码的到的数据
            QueryCondition = data.getStringExtra("result");
            // The scanned text becomes both the search box text and the query, and the list
            // reloads from page 1.
            search_content.setText(QueryCondition);
            PageIndex = 1;
            runGetListData(true);
        }
    }


}
