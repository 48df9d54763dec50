/*
 * Shows a paged, searchable list of inbound warehouse bills that the user can multi-select and
 * mark as checked or unchecked. Each request method builds a BaseRequestBean around a
 * BWarehouseAbout and hands it to mHttpTask, and every reply comes back through onHttpSuccess or
 * onHttpFailure, which branch on the app code: 6000306 for the bill list, 6000100 for business
 * flags and 6000307 for a status change. The query fields, pageIndex and the bill and selection
 * lists are shared state that the search box, the filter drawer, pull-to-refresh and these
 * callbacks all read and change. onCreate builds the views and sends the first list and flag
 * requests, while onResume attaches the listeners.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 入库审核
 */
public class WarehouseInStoreVerifyActivity extends BaseActionBarActivity {


    private LinearLayout lnlTopBack , lylt_unverify , lylt_verify;
    private TextView txvTopTitle , empty_txt , search_cancel;
    private EditText search_content;
    private ImageView iv_type;

    private WareHouseListAdapter adapter;

    private PullToRefreshListView lv_data;
    /**
     * Holds the outcome of the latest successful reply; onHttpSuccess overwrites Code and Summary
     * only for the reply codes it recognises.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * One-based page number of the next list request; paging up increments it, and any new query
     * resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Backs the adapter directly, so changing this list and then calling updateBillslistActivity
     * is what refreshes the rows.
     */
    private List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEs = new ArrayList<WarehouseInOutStoreBillE>();
    /**
     * Holds the same bill objects as the main list, added and removed as their IsSelect flag is
     * toggled, and supplies the IDs for a status change.
     */
    private List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEsSelect = new ArrayList<WarehouseInOutStoreBillE>();
    private List<BusinessFlagTypeE> businessFlagTypeEs = new ArrayList<BusinessFlagTypeE>();

    //#region 查询参数
    private String BillNo ;
    private String StartDate ;
    private String EndDate ;
    /**
     * -1 is the starting value, and selectFilter restores it before reading the drawer, so an
     * unselected business flag is sent as -1.
     */
    private int BusinessFlag = -1;
    private String MaterialIDs ;
    private int IsCheck = -1 ;//分类 筛选 0:未审核 1:已审核
    /**
     * Comma-joined IDs of the selected bills, filled by setStringIDs just before
     * setInStoreCheckType reads it.
     */
    private String stringIDs ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_warehouse_in_verify);
        initView();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lylt_unverify = (LinearLayout) findViewById(R.id.lylt_unverify);
        lylt_verify = (LinearLayout) findViewById(R.id.lylt_verify);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        search_cancel = (TextView)findViewById(R.id.search_cancel);
        search_content = (EditText)findViewById(R.id.search_content);
        iv_type = (ImageView)findViewById(R.id.iv_type);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);

        txvTopTitle.setText("入库审核");

        txvTopTitle.setCompoundDrawables(null,null,null,null);

        // The adapter receives the bill list object itself, so later changes to that list reach it
        // without handing over a new list.
        adapter = new WareHouseListAdapter().SetWareHouseBillsListAdapter(this,warehouseInOutStoreBillEs,5);
        lv_data.setAdapter(adapter);

        initSliderView();

        runGetListData(true);
        runGetBusinessType();
    }

    private void runGetListData(boolean showProgress){
        // The bill number is taken fresh from the search box on every request, so a blank or
        // whitespace-only box sends a null BillNo; paging and filtering keep whatever text is
        // typed there.
        if (!search_content.getText().toString().trim().equals("")){
            BillNo = search_content.getText().toString().trim();
        }else {
            BillNo = null;
        }
        // Pull-up paging passes false so no loading dialog covers the list; the reply still
        // arrives through onHttpSuccess.
        if (showProgress) showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        BWarehouseAbout bll = new BWarehouseAbout();
        bean.t = bll;
        bean.Data = bll.getInStoreList(BillNo,pageIndex,StartDate,EndDate,BusinessFlag,MaterialIDs,IsCheck);
        mHttpTask.doRequest(bean);
    }

    private void runGetBusinessType() {
        BaseRequestBean bean = new BaseRequestBean();
        BWarehouseAbout bll = new BWarehouseAbout();
        bean.t = bll;
        // The reply arrives tagged 6000100 and is handled in onHttpSuccess, which rebuilds the
        // filter groups from it.
        bean.Data = bll.getBusinessType("1");
        mHttpTask.doRequest(bean);
    }

    private void setInStoreCheckType(int IsCheck){
        showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        BWarehouseAbout bll = new BWarehouseAbout();
        bean.t = bll;
        // The reply to this request is tagged 6000307; on success the list is reloaded from page
        // 1.
        bean.Data = bll.setInStoreCheckType(stringIDs,IsCheck);
        mHttpTask.doRequest(bean);
    }

    //#region 滑动筛选
    private FilterSliderView filterSliderView;
    private DrawerLayout drawerLayout;
    private List<HxPopLeftE> lstFilter;

    private void initSliderView() {
        // This first build runs before the business flag reply arrives, so the business group
        // starts empty and is rebuilt when that reply comes in.
        getFilter();
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer receives a JSON copy of the current groups, and its edited choices
                // come back through the done listener below.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(5);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed, the drawer cannot be swiped open by the user; it opens only through the
        // filter icon and closes from the done callback.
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
        filterSliderView.showWareHouseFragment(this);
        // Integer division runs before the multiply, so a 1080-pixel screen gives 1080 / 4 = 270,
        // times 3 = 810 pixels, and a 1082-pixel screen also gives 810.
        filterSliderView.setWidth(this.getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(5);
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter,false,true);
            }
        });
    }

    private void selectFilter(List<HxPopLeftE> lstFilterType, boolean needUpdate ,boolean isRefresh) {
        // Dates and material IDs are read only from the first group; with an empty list the
        // previous values stay in place.
        if (lstFilterType.size() > 0) {
            StartDate = lstFilterType.get(0).StartDate;
            EndDate = lstFilterType.get(0).EndDate;
            MaterialIDs = lstFilterType.get(0).MaterialIDs;
        }

        pageIndex = 1;
        BusinessFlag = -1;
        IsCheck = -1; // 始终重置，保证及时选项反选。

        // Within a group the last selected item wins: if both status items were selected, the
        // later one in the list sets IsCheck.
        for (HxPopLeftE info : lstFilterType) { // 状态， id :1
            for (HxPopRightE type : info.rightEs) {
                if (type.isSelect) {
                    int id = type.rightItemId;
                    switch (info.LeftItemId) {
                        case 1: // 状态
                            Log.d("OMG1",id+"");
                            IsCheck = id;
                            break;
                        case 2: // 业务类别
                            BusinessFlag = id;
                            Log.d("OMG2",id+"");
                            break;
                        default:
                            break;
                    }
                }

            }
        }

        // With isRefresh false the fields are only updated, and no request is sent.
        if (isRefresh) {
            runGetListData(true);
        }
    }

    private void getFilter() {
        // A new list is built on every call, so rebuilding after the flag reply replaces the
        // earlier groups and clears any selections made in them.
        lstFilter = new ArrayList<>();
        HxPopLeftE leftType = new HxPopLeftE();
        leftType.LeftItemId = 1; // 状态
        leftType.name = "状态";
        leftType.rightEs = new ArrayList<>();

        HxPopRightE yshType = new HxPopRightE();
        yshType.rightItemId = 1; // 已审核
        yshType.name = "已审核";
        leftType.rightEs.add(yshType);

        HxPopRightE wshType = new HxPopRightE();
        wshType.rightItemId =  0; // 未审核
        wshType.name = "未审核";
        leftType.rightEs.add(wshType);
        lstFilter.add(leftType);

        leftType = new HxPopLeftE();
        leftType.LeftItemId = 2; // 业务类别
        leftType.name = "业务标志";
        leftType.rightEs = new ArrayList<>();

        // One item is added for each business flag loaded so far; its ParamValueID becomes the
        // value sent as BusinessFlag.
        for (BusinessFlagTypeE item : businessFlagTypeEs) {
            HxPopRightE rightType = new HxPopRightE();
            rightType.rightItemId =  item.ParamValueID;
            rightType.name = item.ParamValueName;
            leftType.rightEs.add(rightType);
        }

        lstFilter.add(leftType);
    }

    //#endregion

    @Override
    protected void onResume() {
        super.onResume();
        // Setting these listeners again on every resume replaces the earlier ones, so they never
        // stack up.
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillNo = null;
                pageIndex = 1;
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
                String key = search_content.getText().toString().trim();
                // Pressing the keyboard action with a blank box only shows a toast; the action is
                // consumed in both cases.
                if(key.isEmpty()){
                    toastShow("请输入关键字",0);
                }else{
                    pageIndex = 1;
                    BillNo = key;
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
                pageIndex = 1;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request is sent; a failed or empty reply takes
                // it back down so the same page is asked for again.
                pageIndex++;
                runGetListData(false);
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header row in the position, so tapping the
                // first bill gives 1, which maps to index 0.
                position = position - 1;
                warehouseInOutStoreBillEs.get(position).IsSelect = !warehouseInOutStoreBillEs.get(position).IsSelect;
                if (warehouseInOutStoreBillEs.get(position).IsSelect){
                    warehouseInOutStoreBillEsSelect.add(warehouseInOutStoreBillEs.get(position));
                }else{
                    warehouseInOutStoreBillEsSelect.remove(warehouseInOutStoreBillEs.get(position));
                }
                adapter.updateBillslistActivity(warehouseInOutStoreBillEs);
            }
        });

        lylt_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends check type 1 for the selected bills; the unverify button below sends 2.
                setStringIDs(1);
            }
        });
        lylt_unverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStringIDs(2);
            }
        });
    }

    private void setStringIDs(int type){
        if (warehouseInOutStoreBillEsSelect.size() == 0){
            toastShow("请先选择入库单",0);
        }else{
            List<Long> longs = new ArrayList<Long>();
            for (WarehouseInOutStoreBillE selectE : warehouseInOutStoreBillEsSelect){
                longs.add(selectE.ID);
            }
            // For selected bills with IDs 12 and 35 this gives "12,35".
            stringIDs = StringUtils.join(longs.toArray(),",");
            setInStoreCheckType(type);
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // The refresh indicator is stopped half a second after any request finishes, whichever
        // kind it was.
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
        // Only "-999" and "0000" set rc directly; a null records field gives -998, and any other
        // reply keeps the Code left from an earlier reply.
        if(responseData.NWRespCode.equals("-999")){
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        }else if(responseData.NWRespCode.equals("0000")){
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        }else if (responseData.records == null){
            rc.Code = -998;
            rc.Summary = "没有记录";
        }
        if(rc.Code <= 0){
            // Taking back the page on an error means that if page 3 fails, pageIndex returns to 2
            // and the next pull-up asks for page 3 again.
            if(appCode.equals("6000306") && pageIndex > 1){
                pageIndex--;
            }
            toastShow(rc.Summary, 0);
            dialogDismiss();
        }else {
            if(appCode.equals("6000306")){ //入库单列表
                // The Record list is turned back into a JSON string and parsed into bills; a null
                // or empty list yields no rows.
                List array = responseData.Record;
                List<WarehouseInOutStoreBillE> results = new ArrayList<WarehouseInOutStoreBillE>();
                if(array != null && !array.isEmpty()){
                    results = JSON.parseArray(array.toString(),WarehouseInOutStoreBillE.class);
                }else{
                    results.clear();
                }
                // Page 1 replaces the rows and decides whether the empty message shows; later
                // pages are appended and leave that message as it is.
                if (pageIndex == 1){
                    warehouseInOutStoreBillEs.clear();
                    if (results.size()==0){
                        empty_txt.setVisibility(View.VISIBLE);
                    }else{
                        empty_txt.setVisibility(View.GONE);
                    }
                }
                warehouseInOutStoreBillEs.addAll(results);
                adapter.updateBillslistActivity(warehouseInOutStoreBillEs);
                // A first page load drops the selection; later pages keep it.
                if (pageIndex == 1){
                    // This runs after the adapter update, and the rows removed on page 1 were the
                    // only holders of those selections.
                    warehouseInOutStoreBillEsSelect.clear();
                }
            }

            if(appCode.equals("6000100")){ // 业务标志
                List array = responseData.Record;
                if(array != null && !array.isEmpty()){
                    businessFlagTypeEs = JSON.parseArray(array.toString(),BusinessFlagTypeE.class);
                    getFilter();
                }
            }

            // After a status change, the list is reloaded from page 1 with the current filters,
            // without the loading dialog.
            if(appCode.equals("6000307")){ // 设置审核类型
                toastShow(rc.Summary, 0);
                pageIndex = 1;
                runGetListData(false);
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Mirrors the rollback in onHttpSuccess, so a failed pull-up can retry the same page.
        if(appCode.equals("6000306") && pageIndex > 1){
            pageIndex--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the drawer's warehouse fragment only when it exists, since it
        // may have started the activity that is returning them.
        if (filterSliderView.getSliderViewWarehouseFragment() != null) {
            filterSliderView.getSliderViewWarehouseFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
