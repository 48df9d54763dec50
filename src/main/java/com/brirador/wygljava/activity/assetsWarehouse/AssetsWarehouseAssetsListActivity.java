/*
 * Shows a paged, searchable list of asset records and, in one mode, lets the user pick records to
 * hand back to the caller. runGetListData sends the storehouse, type, category filter, search text
 * and page index held in fields, and onHttpSuccess matches the reply by app code before showing it
 * through the adapter. Type from the intent sets the mode: 1 and 2 fix the title and category
 * options, 4 turns item taps into selection toggles returned through btnOK, and other types open a
 * detail page on tap. Pull-down, search, scan, filter and warehouse changes reset PageIndex to 0
 * so the next reply replaces the list. Pull-up increments it so the reply is appended.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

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
import com.brirador.wygljava.activity.warehouse.WarehouseSelectAvtivity;
import com.brirador.wygljava.adapter.AssetsWareHouseAssetsListAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseMaterialE;
import com.brirador.wygljava.agent.data.entity.common.KeyValueE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.weex.Weex;
import com.xkw.saoma.MipcaActivityCapture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AssetsWarehouseAssetsListActivity extends BaseActivity {

    private EditText search_content;
    private TextView btnOK;
    private TextView search_cancel;
    private ImageView iv_type;
    private DrawerLayout drawerLayout;
    private FilterSliderView filterSliderView;
    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;
    private TextView empty_txt;
    private PullToRefreshListView lv_data;
    private ImageView iv_scan;
    private AssetsWareHouseAssetsListAdapter adapter;

    /**
     * Backing list shared with the adapter; replaced when PageIndex is 0 and appended to
     * otherwise.
     */
    private List<AssetsWarehouseMaterialE> materialEs = new ArrayList<>();
    /**
     * Category options as key/value pairs; keys must be numeric strings because getFilter parses
     * them to int.
     */
    private List<KeyValueE> materialAttribute = new ArrayList<>();
    private int StoreHouseID = -1;//仓库ID
    /**
     * -1 means no category filter; selectFilter resets it to -1 before reading the drawer's
     * choices.
     */
    private long MaterialType = -1;//物品类型
    /**
     * Zero-based page of the last requested load; rolled back on failed page loads so a later
     * pull-up asks for the same page again.
     */
    private int PageIndex = 0;
    /**
     * Request code 15 used to recognise the scanner result in onActivityResult.
     */
    private final int QR_SCAN = 0xF;
    private String QueryCondition = "";
    /**
     * Reused for every response, so its Code and Summary only describe the latest reply.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    /**
     * Filter groups shown in the slider; rebuilt from materialAttribute by getFilter and updated
     * in place when the drawer confirms.
     */
    private List<HxPopLeftE> lstFilter;

    private int Type = 1;//1 我的资产 2 部门资产 4 选择资产
    /**
     * Read from the intent and kept in a field.
     */
    private long PlanDetailID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_list);
        initView();
    }

    private void initView() {

        // Extras are read before the views and adapter are set up, because initTop and the adapter
        // both depend on Type.
        if (getIntent().hasExtra("TYPE")) {
            Type = getIntent().getIntExtra("TYPE", 1);
        }
        if (getIntent().hasExtra("PlanDetailID")) {
            PlanDetailID = getIntent().getLongExtra("PlanDetailID", 1L);
        }

        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        btnOK = (TextView) findViewById(R.id.btnOK);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        search_content = (EditText) findViewById(R.id.search_content);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_scan = (ImageView) findViewById(R.id.iv_scam);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        // BOTH enables pull-down for reload and pull-up for the next page, handled by the listener
        // set in onResume.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        lv_data.setEmptyView(empty_txt);

        initTop();

        adapter = new AssetsWareHouseAssetsListAdapter().SetAssetsWareHouseGoodsListAdapter(this, materialEs, Type);
        lv_data.setAdapter(adapter);

        // The slider is set up before the first requests so lstFilter exists before any reply or
        // filter tap.
        initSliderView();
        runGetListData(true);
        // Fills the category options; for types other than 1 and 2 this completes later through a
        // callback, after the list request has already gone out.
        runGetAssetsFilter();//获取资产筛选项
    }

    //初始化顶部显示
    private void initTop(){
        // Re-read on each call, so calling this again after a warehouse switch picks up the new
        // storehouse for the next list request.
        StoreHouseID = LocalStoreSingleton.getInstance().getWarehouseID();
        // An empty warehouse name shows as 全部 (all); types 1 and 2 then overwrite this title with
        // a fixed label.
        txvTopTitle.setText(LocalStoreSingleton.getInstance().getWarehouseName().equals("") ? "全部" : LocalStoreSingleton.getInstance().getWarehouseName());

        switch (Type) {
            case 1:
                txvTopTitle.setText("我的资产");
                txvTopTitle.setCompoundDrawables(null, null, null, null);//  移除右侧图标
                break;
            case 2:
                txvTopTitle.setText("部门资产");
                txvTopTitle.setCompoundDrawables(null, null, null, null);//  移除右侧图标
                break;
            default:
                break;
        }

        // Only selection mode shows the confirm button; with no record selected it shows a toast
        // and the activity stays open.
        if (Type == 4) {
            btnOK.setVisibility(View.VISIBLE);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Integer> lstMaterialID = new ArrayList<>();//选中的ID
                    List<AssetsWarehouseMaterialE> lstData = new ArrayList<>();
                    for (AssetsWarehouseMaterialE e : materialEs) {
                        if (e.isSelect) {
                            lstMaterialID.add(e.ID);
                            lstData.add(e);
                        }
                    }
                    if (lstData.size() == 0) {
                        toastShow("请先选择资产", Toast.LENGTH_SHORT);
                        return;
                    }
                    // IDs are joined with commas, e.g. selected IDs 5 and 9 give "5,9"; the name
                    // returned is the first selected record's name only.
                    String Ids = StringUtils.join(lstMaterialID.toArray(), ",");
                    Intent intent1 = new Intent();
                    intent1.putExtra("RESULT_IDS", Ids);
                    intent1.putExtra("RESULT_NAME", lstData.get(0).MaterialName);
                    // The selected records are returned as a Serializable list, so the element
                    // type must be serializable for the extra to be delivered.
                    intent1.putExtra("RESULT_LIST", (Serializable) lstData);
                    AssetsWarehouseAssetsListActivity.this.setResult(RESULT_OK, intent1);
                    AssetsWarehouseAssetsListActivity.this.finish();
                }
            });
        }
    }

    private void runGetListData(boolean isShowLoading) {
        if (isShowLoading)
            showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BAssetsWarehouseAbout bAssetsWarehouseAbout = new BAssetsWarehouseAbout();
        baseRequestBean.t = bAssetsWarehouseAbout;
        // The reply comes back asynchronously through onHttpSuccess or onHttpFailure, not as a
        // return value of this method.
        baseRequestBean.Data = bAssetsWarehouseAbout.getAssetsListDataByType(Type, QueryCondition, StoreHouseID, MaterialType, PageIndex);
        mHttpTask.doRequest(baseRequestBean);
    }

    //获取资产筛选项
    private void runGetAssetsFilter() {
        // Types 1 and 2 use two fixed categories with keys 3 and 2; because nothing clears the
        // list first, the options are built from an empty list.
        if (Type == 1 || Type == 2) {
            materialAttribute.add(new KeyValueE("3", "固定资产"));
            materialAttribute.add(new KeyValueE("2", "低值易耗品"));
            getFilter();
        } else {
            ParamDicTask paramDicTask = new ParamDicTask(this, mHttpTask);
            // The options for other types come from the parameter dictionary under this code; the
            // list is cleared first so repeated replies do not duplicate options.
            paramDicTask.getParamList("30501510", new ParamDicTask.OnReceiveDataListener() {
                @Override
                public void onReceive(List<ParamDicE> data) {
                    materialAttribute.clear();
                    for (ParamDicE entity : data) {
                        KeyValueE assetsTypeE = new KeyValueE(entity.ParamValue, entity.ParamValueName);
                        materialAttribute.add(assetsTypeE);
                    }
                    getFilter();
                }
            });
        }
    }

    private void initSliderView() {
        // Builds an initial filter so lstFilter is not null on the first tap; materialAttribute is
        // still empty here, so the category group has no options until runGetAssetsFilter refills
        // it.
        getFilter();
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer gets a JSON copy of the current filter state on each opening, so
                // earlier selections show again.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed stops swipe gestures; the drawer still opens from the openDrawer call
        // above.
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
        // Three quarters of the screen width with integer division first, e.g. 1080 px gives 1080
        // / 4 = 270, then 810.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // lstFilter is refilled in place with the confirmed groups, then reread to compute
                // MaterialType and reload from page 0.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter, false, true);
            }
        });
    }

    private void selectFilter(List<HxPopLeftE> lstFilter, boolean isClear, boolean isLoadData) {
        // Starts from no filter, so clearing every option in the drawer removes the category
        // restriction.
        MaterialType = -1;
        PageIndex = 0;
        for (HxPopLeftE hxPopLeftE : lstFilter) {
            // When several options in a group are selected, the last one in list order wins.
            for (HxPopRightE hxPopRightE : hxPopLeftE.rightEs) {
                if (hxPopRightE.isSelect) {
                    int value = hxPopRightE.rightItemId;
                    // Only group 1 (asset category) maps to a request field; other group IDs are
                    // ignored.
                    switch (hxPopLeftE.LeftItemId) {
                        case 1:
                            MaterialType = value;
                            Log.d("OMG1MaterialType", MaterialType + "");
                            break;
                    }
                }
            }
        }
        if(isLoadData){
            runGetListData(true);
        }
    }

    private void getFilter() {
        // A new list is created rather than cleared, so a list handed to the drawer earlier is not
        // changed by this rebuild.
        lstFilter = new ArrayList<>();

        HxPopLeftE assetsKind = new HxPopLeftE();
        assetsKind.LeftItemId = 1;
        assetsKind.name = "资产类别";
        assetsKind.rightEs = new ArrayList<>();
        for (KeyValueE entity : materialAttribute) {
            HxPopRightE hxPopRightE = new HxPopRightE();
            // Integer.valueOf throws NumberFormatException if a key is not a numeric string.
            hxPopRightE.rightItemId = Integer.valueOf((String)entity.Key);
            hxPopRightE.name = (String) entity.Value;
            assetsKind.rightEs.add(hxPopRightE);
        }
        lstFilter.add(assetsKind);

    }


    @Override
    protected void onResume() {
        super.onResume();
        //顶部切换仓库
        txvTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Warehouse switching is offered only in types 3 and 4; its result arrives as
                // request code 1000.
                if (Type == 3 || Type == 4) {
                    Intent intent = new Intent(AssetsWarehouseAssetsListActivity.this, WarehouseSelectAvtivity.class);
                    intent.putExtra("IsAssets", 1);
                    startActivityForResult(intent, 1000);
                }
            }
        });
        //二维码扫描
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(AssetsWarehouseAssetsListActivity.this, MipcaActivityCapture.class);
                startActivityForResult(openCameraIntent, QR_SCAN);
            }
        });
        //取消搜索
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QueryCondition = "";
                PageIndex = 0;
                search_content.setText("");
                search_cancel.setVisibility(View.GONE);
                runGetListData(true);
            }
        });
        //搜索框
        search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_cancel.setVisibility(View.VISIBLE);
            }
        });
        // Any editor action triggers the search and is consumed by returning true; a blank or
        // whitespace-only entry only shows a toast.
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                final String mSearchKey = search_content.getText().toString().trim();
                if (mSearchKey.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                } else {
                    PageIndex = 0;
                    QueryCondition = mSearchKey;
                    runGetListData(true);
                }
                return true;
            }
        });
        //返回箭头
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //下拉-上拉加载
        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reload from the first page with the loading dialog; the reply replaces the list.
                PageIndex = 0;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page without a dialog; the reply is appended, or the increment
                // is undone if the request fails.
                PageIndex++;
                runGetListData(false);
            }
        });

        //点击事件
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (Type == 4) {//选择模式下切换选中状态
                    // Positions are offset by one here, so position 1 maps to materialEs index 0.
                    materialEs.get(i - 1).isSelect = !materialEs.get(i - 1).isSelect;
                    adapter.notifyDataSetChanged();
                } else {
                    // The detail path is filled with the record's RKDetailId and an empty second
                    // argument.
                    String path = String.format(Weex.getPath(Weex.ASSETSWARE_HOUSE_GOODS_DETAIL), materialEs.get(i - 1).RKDetailId,"");

                    Weex.startActivity(AssetsWarehouseAssetsListActivity.this, path, true);
                }
            }
        });
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Dismissal and ending the refresh animation run 500 ms after the request finishes, on the
        // activity's handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                lv_data.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Reply codes map to -999 for "-999", 1 for "0000", and for any other code -998 when
        // records is null, else 1.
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
                rc.Code = 1;
                rc.Summary = responseData.NWErrMsg;
            }
        }
        // Any non-positive code counts as a failure: a paged list load steps PageIndex back, e.g.
        // a pull-up from page 2 to 3 returns to 2, and the message is toasted.
        if (rc.Code <= 0) {
            if (PageIndex > 0 && (appCode.equals("3050010") || appCode.equals("3050017"))) {
                PageIndex--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }

        // Both app codes are treated as list replies; other app codes are only checked for errors
        // here.
        if (appCode.equals("3050010") || appCode.equals("3050017")) {

            List<?> result = responseData.Record;
            List<AssetsWarehouseMaterialE> data = new ArrayList<>();
            // An empty or missing Record gives an empty page, which still clears the list when
            // PageIndex is 0.
            if (result == null || result.isEmpty()) {
                data.clear();
            } else {
                // The raw records are turned back into JSON text and parsed into typed entities.
                data = JSON.parseArray(result.toString(), AssetsWarehouseMaterialE.class);
            }
            if (PageIndex == 0) {
                materialEs.clear();
            }
            materialEs.addAll(data);
            // The adapter is handed the same shared list after every reply.
            adapter.updateGoodslistActivity(materialEs);
        }


    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Same page rollback as for error codes, so a transport failure does not skip a page.
        if (PageIndex > 0 && (appCode.equals("3050010") || appCode.equals("3050017"))) {
            PageIndex--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child activities leave the list untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == QR_SCAN) {//扫码结果
                // The scanned text becomes the search term and is also shown in the search box,
                // then the list reloads from page 0.
                QueryCondition = data.getStringExtra("result");
                search_content.setText(QueryCondition);
                PageIndex = 0;
                runGetListData(true);
            }
            if (requestCode == 1000) {//切换仓库
                // initTop reloads the storehouse ID and title before the list is requested again
                // from page 0.
                initTop();
                PageIndex = 0;
                runGetListData(true);
            }
        }
    }
}
