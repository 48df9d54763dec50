/*
 * Runs the stock-count screen for one plan detail, with two pull-to-refresh pages: fixed and
 * low-value items (material types 2 and 3) and material-cost items (types 1 and 4). Every request
 * goes through the inherited mHttpTask, and all responses come back to onHttpSuccess, which tells
 * them apart by app code. That method fills the lists, updates tab titles and totals from the
 * count reply, and finishes a plan close. The fields pageIndex, MaterialName, AssetCode,
 * InventoryState and MaterialType form the list query, which the tabs, search box, filter drawer
 * and QR scan all rewrite before reloading.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.AssetsWareHouseLowValueAdapter;
import com.brirador.wygljava.adapter.AssetsWareHouseMaterialCostAdapter;
import com.brirador.wygljava.adapter.BasicPagerAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseCountE;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehousePlanDetailwithMaterial;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseSaveMaterialE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.views.basic_views.assetsWarehouse.AssetsWarehouseProfitDialog;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * 资产仓库 盘点
 */
public class AssetsWarehouseCheckActivity extends BaseActionBarActivity {
    @BindView(R.id.tlTab)
    TabLayout tlTab;
    @BindView(R.id.vpPager)
    ViewPager vpPager;
    @BindView(R.id.ivType)
    ImageView ivType;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.searchContent)
    EditText searchContent;
    @BindView(R.id.searchCancel)
    TextView searchCancel;
    @BindView(R.id.lnlSave)
    LinearLayout lnlSave;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.filterSliderView)
    FilterSliderView filterSliderView;


    /**
     * Tab titles stay empty until the count response fills both slots and calls
     * notifyDataSetChanged on the pager adapter.
     */
    private String[] mTitles = new String[2];
    private View view1, view2;
    private PullToRefreshListView rv_low_value, rv_material_cost;
    private List<View> mList = new ArrayList<>();
    private BasicPagerAdapter adapter;
    private AssetsWareHouseLowValueAdapter lowValueAdapter;
    private AssetsWareHouseMaterialCostAdapter materialCostAdapter;
    /**
     * Rows queued for the next save request; the list is cleared only when a save response
     * succeeds, so a row from a save that fails is sent again with the next save.
     */
    private List<AssetsWarehouseSaveMaterialE> saveMaterialEs = new ArrayList<>();
    /**
     * One page counter is shared by both tabs, so each reload that starts a fresh list sets it
     * back to 0.
     */
    private int pageIndex = 0;
    private Boolean isMoneyCount;
    private long PlanDetailID;
    private String MaterialName, MaterialCode, MaterialType, StoreHouseName, SchemeStatus, PlanName;
    /**
     * Asset code taken from the last QR scan; when it is non-empty the list query narrows to that
     * asset.
     */
    private String AssetCode = "";
    /**
     * "0" is sent when no inventory-state filter is chosen; otherwise it holds the chosen filter
     * item id, 1 to 5.
     */
    private String InventoryState = "0";
    private long Action = 1;    //1 保存 2 结盘
    private static final int QR_SCAN = 101;
    private List<HxPopLeftE> lstFilter; //左边值
    /**
     * Set after each save response; the next tab selection then skips its list reload and clears
     * the flag.
     */
    private boolean isSave = false;
    /**
     * Counted and total items for the whole plan, taken from the latest count response and
     * compared before closing.
     */
    private int InventoryNum;
    private int AllNum;
    /**
     * Stays false until the first count response arrives, so closing cannot rely on InventoryNum
     * and AllNum too early.
     */
    private boolean countLoaded = false;
    /**
     * Captured when a save request is sent, so the save response can tell a plan close (Action 2)
     * from an ordinary save.
     */
    private boolean isClosingPlan = false;

    private List<AssetsWarehousePlanDetailwithMaterial> lowValueData = new ArrayList<>();
    private List<AssetsWarehousePlanDetailwithMaterial> materialCostData = new ArrayList<>();
    /**
     * A single result object reused for every response, so its Code and Summary carry over between
     * calls.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        ButterKnife.bind(this);
        // Views must be inflated before initData, because initData attaches adapters to the list
        // views built here.
        initView();
        initData();
    }

    private void initView() {
        // Each page view is inflated without a parent; the pager adapter attaches it when its page
        // is shown.
        view1 = LayoutInflater.from(this).inflate(R.layout.view_low_value, null);
        view2 = LayoutInflater.from(this).inflate(R.layout.view_material_cost, null);

        mList.add(view1);
        mList.add(view2);

        rv_low_value = (PullToRefreshListView) view1.findViewById(R.id.rv_low_value);
        rv_material_cost = (PullToRefreshListView) view2.findViewById(R.id.rv_material_cost);

        adapter = new BasicPagerAdapter(mList, mTitles);
        vpPager.setAdapter(adapter);
        tlTab.setupWithViewPager(vpPager);
        // A limit of 2 keeps both pages alive, so neither list loses its rows when the user
        // switches tabs.
        vpPager.setOffscreenPageLimit(mTitles.length);

        initSliderView();
    }


    private void initData() {
        isMoneyCount = getIntent().getBooleanExtra("IsMoneyCount", false);
        // With no extra the id is -1; it is turned into a string for both adapters and for every
        // save.
        PlanDetailID = getIntent().getLongExtra("PlanDetailID", -1);
        PlanName = getIntent().getStringExtra("PlanName");
        StoreHouseName = getIntent().getStringExtra("StoreHouseName");
        SchemeStatus = getIntent().getStringExtra("SchemeStatus");


        lowValueAdapter = new AssetsWareHouseLowValueAdapter().setLowValueAdapter(this, lowValueData, PlanDetailID + "", isMoneyCount);
        materialCostAdapter = new AssetsWareHouseMaterialCostAdapter().setMaterialCostAdapter(this, materialCostData, PlanDetailID + "", isMoneyCount);
        rv_low_value.setAdapter(lowValueAdapter);
        rv_material_cost.setAdapter(materialCostAdapter);
        // In money-count mode the save bar is hidden, so the close-plan action cannot be reached
        // from this screen.
        if (isMoneyCount) {
            lnlSave.setVisibility(View.GONE);

        }
        // Only the count request runs here; the list loads once a tab selection, search, filter or
        // refresh asks for it.
        runGetAssetsCount(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set again on each resume; every setter replaces the listener it had
        // before.
        rv_low_value.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //1.已贴码固资 or 低值
                if (lowValueData.get(position - 1).MaterialType == 3 && ("未开盘".equals(SchemeStatus) || "已开盘".equals(SchemeStatus))) {
                    showConfirmDialog("提醒", "已贴码固资或低值,请扫码盘点!\n如资产遗失或损坏，请进行盘亏操作!", "盘亏", "去扫码盘点", true, new OnDialogListener() {
                        @Override
                        public void confirm() {
                            // Before the loss dialog opens, the actual amount is set to 0, so the
                            // dialog works on a row that is already marked short.
                            lowValueData.get(position - 1).ActualAmount = 0f;
                            new AssetsWarehouseProfitDialog(AssetsWarehouseCheckActivity.this, lowValueData.get(position - 1), PlanDetailID + "", false, true).show();


                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            }
        });
        rv_low_value.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down reloads page 0 and drops any scanned asset code, so the full list
                // returns.
                pageIndex = 0;
                AssetCode = "";
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up asks for the next page; if that page fails, the response handlers
                // step pageIndex back so the same page is asked for again.
                pageIndex += 1;
                AssetCode = "";
                runGetListData(false);
            }
        });

        rv_material_cost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 0;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex += 1;
                runGetListData(false);
            }
        });

        tlTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 asks for types "2,3" and keeps the scan button; tab 1 asks for "1,4" and
                // hides it, because scanning only applies to tagged assets.
                if (tab.getPosition() == 0) {
                    MaterialType = "2,3";
                    ivScan.setVisibility(View.VISIBLE);
                } else {
                    MaterialType = "1,4";
                    ivScan.setVisibility(View.GONE);
                }
                // Switching tabs clears every search input, so the new tab always starts from page
                // 0 with no keyword or asset code.
                pageIndex = 0;
                AssetCode = "";
                MaterialName = "";
                searchContent.setText("");
                searchCancel.setVisibility(View.GONE);
                if (!isSave) {
                    runGetListData(true);
                }
                isSave = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                MaterialName = "";
                searchContent.setText("");
                searchCancel.setVisibility(View.GONE);
                runGetListData(true);
            }
        });
        searchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCancel.setVisibility(View.VISIBLE);
            }
        });
        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty or blank keyword only shows a toast; a real keyword replaces any
                // scanned asset code and reloads page 0.
                String s = searchContent.getText().toString().trim();
                if (s.isEmpty()) {
                    toastShow("请输入关键字", 0);
                } else {
                    pageIndex = 0;
                    MaterialName = s;
                    AssetCode = "";
                    runGetListData(true);
                }
                return true;
            }
        });

        lowValueAdapter.setOnChooseStatusListener(new AssetsWareHouseLowValueAdapter.OnChooseStatusListener() {
            @Override
            public void onChoose(AssetsWarehousePlanDetailwithMaterial data) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AssetsWarehouseCheckActivity.this);
                builder.setTitle("请选择盘点结果");
                // Choices by index: 0 sets the actual amount to the book amount and saves at once;
                // 1 sets it to 1 and opens the gain dialog; 2 sets it to 0 and opens the loss
                // dialog; 3 does nothing.
                final String[] items = {"盘实", "盘盈", "盘亏", "取消"};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                data.ActualAmount = data.AccountAmount;
                                runSaveCount(data, PlanDetailID + "");
                                break;
                            case 1:
                                data.ActualAmount = 1f;
                                new AssetsWarehouseProfitDialog(AssetsWarehouseCheckActivity.this, data, PlanDetailID + "", true, false).show();
                                break;
                            case 2:
                                data.ActualAmount = 0f;
                                new AssetsWarehouseProfitDialog(AssetsWarehouseCheckActivity.this, data, PlanDetailID + "", false, false).show();
                                break;
                            case 3:
                                break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    // 获取 固定资产和物料成本列表
    public void runGetListData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean requestBean = new BaseRequestBean();
        BAssetsWarehouseAbout about = new BAssetsWarehouseAbout();
        requestBean.t = about;
        requestBean.Data = about.getAssetsInventoryList(PlanDetailID, MaterialName, MaterialCode, AssetCode,
                InventoryState, MaterialType, pageIndex);
        mHttpTask.doRequest(requestBean);
    }

    // 获取盘点数量
    private void runGetAssetsCount(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean requestBean = new BaseRequestBean();
        BAssetsWarehouseAbout about = new BAssetsWarehouseAbout();
        requestBean.t = about;
        requestBean.Data = about.getAssetsCount(PlanDetailID);
        mHttpTask.doRequest(requestBean);
    }

    // 保存物料和固定资产盘盈盘亏操作
    public void runSaveCount(AssetsWarehousePlanDetailwithMaterial data, String PlanDetailID) {
        BaseRequestBean requestBean = new BaseRequestBean();
        BAssetsWarehouseAbout about = new BAssetsWarehouseAbout();
        requestBean.t = about;
        if (data != null) {
            AssetsWarehouseSaveMaterialE saveMaterialE = new AssetsWarehouseSaveMaterialE();
            saveMaterialE.ID = data.ID;
            saveMaterialE.ActualAmount = data.ActualAmount;
            saveMaterialE.Remark = data.Remark;
            saveMaterialE.DiffReason = data.DiffReason;
            saveMaterialE.AccountAmount = data.AccountAmount;
            saveMaterialE.AccountPrice = data.AccountPrice;
            saveMaterialE.InventorySurplusUnitPrice = data.InventorySurplusUnitPrice;
            saveMaterialEs.add(saveMaterialE);
        }
        requestBean.Data = about.saveAssetsInventory(PlanDetailID, Action, saveMaterialEs);
        // The close flag is captured from Action now, because the caller sets Action back to 1 as
        // soon as this method returns.
        isClosingPlan = Action == 2;
        mHttpTask.doRequest(requestBean);
    }

    private void initSliderView() {

        getFilter();

        ivType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is given a JSON copy of the current filters; edits come back through
                // the done listener, not through lstFilter itself.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });


        // Locking the drawer closed stops it from opening by swipe, so it opens only through
        // ivType.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The drawer takes three quarters of the screen width, with integer division first: 1080
        // px gives 1080 / 4 = 270, then 270 * 3 = 810 px.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);

        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);

                // The contents are copied into the existing list, so later drawer openings start
                // from the last applied choice.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter, false, true);
            }
        });
    }

    //  获取筛选条件
    private void selectFilter(List<HxPopLeftE> lstFilter, boolean loadDefault, boolean isRefresh) {
        pageIndex = 0;
        InventoryState = "0";

        for (HxPopLeftE filter : lstFilter) {
            for (HxPopRightE popRightE : filter.rightEs) {
                if (popRightE.isSelect) {
                    int num = popRightE.rightItemId;
                    switch (filter.LeftItemId) {
                        case 1:
                            InventoryState = num + "";
                            break;
                    }

                }
            }
        }
        if (isRefresh) {
            runGetListData(true);
        }
    }

    // 筛选条件
    private void getFilter() {
        // Builds one filter group, id 1, whose items get ids 1 to 5 in array order; these ids are
        // the InventoryState values the server receives.
        lstFilter = new ArrayList<>();
        String[] item = {"差异数据", "盘亏", "盘盈", "盘实", "未盘物资"};
        HxPopLeftE popLeftE = new HxPopLeftE();
        popLeftE.LeftItemId = 1;
        popLeftE.name = "盘点状态";

        popLeftE.rightEs = new ArrayList<>();
        for (int i = 1; i <= item.length; i++) {
            HxPopRightE popRightE = new HxPopRightE();
            popRightE.rightItemId = i;
            popRightE.name = item[i - 1];
            popLeftE.rightEs.add(popRightE);
        }
        lstFilter.add(popLeftE);
    }

    @OnClick({R.id.lnlTopLeftBack, R.id.lnlSave, R.id.iv_scan})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.lnlTopLeftBack:
                finish();
                break;
            case R.id.lnlSave:
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("确认是否结盘")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(AssetsWarehouseCheckActivity.this);
                                // Both counts come from the latest count response. Closing waits
                                // until one has arrived.
                                if (countLoaded && InventoryNum == AllNum) {
                                    // Action is 2 only for this request; the result is shown when
                                    // its response arrives.
                                    Action = 2;
                                    runSaveCount(null, PlanDetailID + "");
                                    Action = 1;
                                } else if (!countLoaded) {
                                    toastShow("正在获取盘点数量，请稍后再试", 0);
                                    // With no count yet, the user is asked to retry while the
                                    // count request is sent again, this time with a loading
                                    // indicator.
                                    runGetAssetsCount(true);
                                } else {
                                    int num = AllNum - InventoryNum;
                                    builder.setTitle("提交失败").setMessage(StoreHouseName + PlanName + "尚有" + num + "/" + AllNum + "项未盘点完成无法结束盘点")
                                            .setPositiveButton("继续盘点", null)
                                            .show();
                                }
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.iv_scan:
                intent = new Intent(this, MipcaActivityCapture.class);
                startActivityForResult(intent, QR_SCAN);
                break;
        }
    }


    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        //预处理返回的实体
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

        //出错时只显示提示,不再处理数据
        if (rc.Code <= 0) {
            // On a failed page load, pageIndex steps back, so the next pull-up asks for the same
            // page again.
            if (appCode.equals("3050122") && pageIndex > 0) {
                pageIndex--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
        }
        //获取资产盘点数量
        else if (appCode.equals("3050124")) {
            List<JSONObject> array = responseData.Record;
            if (array != null && !array.isEmpty()) {
                // Only the first record is read; for example, 3 of 10 assets counted gives the
                // title 固资低值 with (3/10) on a second line.
                AssetsWarehouseCountE data = JSON.parseObject(array.get(0).toString(), AssetsWarehouseCountE.class);
                mTitles[0] = "固资低值\n(" + data.InventoryAssetNum + "/" + data.AllAssetNum + ")";
                mTitles[1] = "物料成本\n(" + data.InventoryMaterielNum + "/" + data.AllMaterielNum + ")";
                InventoryNum = data.InventoryNum;
                AllNum = data.AllNum;
                countLoaded = true;
                adapter.notifyDataSetChanged();
            }
        }
        //获取盘点列表
        else if (appCode.equals("3050122")) {
            List<JSONObject> array = responseData.Record;
            List<AssetsWarehousePlanDetailwithMaterial> data = new ArrayList<>();
            if (array != null && !array.isEmpty()) {
                data = JSON.parseArray(array.toString(), AssetsWarehousePlanDetailwithMaterial.class);
            }

            // Page 0 clears both lists, because the reply carries rows for only one tab and the
            // other list is reloaded when its tab is chosen.
            if (pageIndex == 0) {
                lowValueData.clear();
                materialCostData.clear();
            }

            // The selected tab decides which list gets the rows, so switching tabs while a request
            // is pending puts rows in the tab shown at arrival.
            if (tlTab.getSelectedTabPosition() == 0) {
                // After a scan, only the first returned row is checked, and it is marked as
                // scanned when its asset code matches the scanned code.
                if (data.size() > 0 && !"".equals(data.get(0).AssetCode)) {
                    if (AssetCode.equals(data.get(0).AssetCode)) {
                        data.get(0).isQrScan = true;
                    }
                }
                lowValueData.addAll(data);
                lowValueAdapter.notifyDataSetChanged();

            } else {
                //物料成本列表全部标记为已扫码
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).isQrScan = true;
                }
                materialCostData.addAll(data);
                materialCostAdapter.notifyDataSetChanged();
            }
        }
        //保存物料和固定资产盘盈盘亏操作
        else if (appCode.equals("3050123")) {
            List<JSONObject> array = responseData.Record;
            List<AssetsWarehousePlanDetailwithMaterial> data = new ArrayList<>();
            if (array != null && !array.isEmpty()) {
                data = JSON.parseArray(array.toString(), AssetsWarehousePlanDetailwithMaterial.class);
                // The server's updated record replaces the row with the same ID in the current
                // tab's list; only the first returned record is used.
                if (tlTab.getSelectedTabPosition() == 0) {
                    for (int i = 0; i < lowValueData.size(); i++) {
                        if (lowValueData.get(i).ID == data.get(0).ID) {
                            lowValueData.set(i, data.get(0));
                            lowValueAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    for (int i = 0; i < materialCostData.size(); i++) {
                        if (materialCostData.get(i).ID == data.get(0).ID) {
                            materialCostData.set(i, data.get(0));
                            materialCostAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
            // Counts are reloaded after every save, so tab titles and the close check reflect the
            // new result.
            runGetAssetsCount(false);
            isSave = true;
            saveMaterialEs.clear();
            // After a successful close, the dialog cannot be cancelled, so its button is the only
            // way out; it returns RESULT_OK and finishes.
            if (isClosingPlan) {
                isClosingPlan = false;
                new AlertDialog.Builder(this).setTitle("结盘成功").setMessage(StoreHouseName + PlanName + "所有项目已完成盘点")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        })
                        .setCancelable(false).show();
            }
        }

    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Network failures roll back a failed page in the same way as error responses.
        if (appCode.equals("3050122") && pageIndex > 0) {
            pageIndex--;
        }
    }

    @Override
    public void onHttpFinish() {
        // A one-second delay runs before the loading dialog is dismissed and both lists end their
        // refresh state.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                rv_low_value.onRefreshComplete();
                rv_material_cost.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == QR_SCAN) {
            // The scan text has its spaces removed; its second line is split on colons and the
            // part after the first colon becomes the asset code. For example, "名称:X\n编码:A123"
            // gives "A123". Text without that shape throws, and the catch shows a format error.
            String result = data.getExtras().getString("result");
            try {
                String[] strCode = result.replaceAll(" ", "").split("\n")[1].split(":");
                // The keyword is cleared, so the reload is filtered by the scanned asset code
                // alone.
                MaterialName = "";
                AssetCode = strCode[1].replace("\r", "");
                runGetListData(true);
            } catch (Exception e) {
                toastShow("信息格式错误", 0);
            }
        }
    }

}
