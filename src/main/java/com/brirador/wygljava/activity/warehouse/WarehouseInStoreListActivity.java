/*
 * Shows a paged, pull-to-refresh list of warehouse in-store bills, with bill-number search and a
 * right-hand drawer of filters for audit status and business flag. Every reload goes through
 * runGetListData, which builds its request from the shared query fields (BillNo, pageIndex,
 * StartDate, EndDate, BusinessFlag, MaterialIDs, IsCheck). onHttpSuccess tells the replies apart
 * by appCode: list pages fill the adapter, and business-flag types rebuild the filter groups. On
 * startup the filter is built with an empty business-flag group and is rebuilt when the flag types
 * arrive. A TYPE extra of 1 switches to a today-only view with the filter and add buttons hidden.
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

/**
 * 功能：入库单列表
 */

public class WarehouseInStoreListActivity extends BaseActionBarActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult reloads page 1 when either screen
     * returns RESULT_OK.
     */
    private final int GOTO_DETAIL = 1;//详情
    private final int GOTO_ADD = 2;//新增

    private WareHouseListAdapter adapter;
    /**
     * Backing list handed to the adapter; it is changed in place (clear/addAll) and then passed
     * back through updateBillslistActivity.
     */
    private List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEs = new ArrayList<>();
    private TextView search_cancel;
    private EditText search_content;
    private String BillNo;
    private String MaterialIDs;//物品IDS
    /**
     * 1-based page number. Pull-up increments it before the request and failure replies decrement
     * it, so a failed page is asked for again on the next pull-up.
     */
    private int pageIndex = 1;
    private TextView empty_txt;//空数据
    /**
     * Reset to -1 by selectFilter whenever no business-flag item is selected; otherwise holds the
     * selected item's rightItemId.
     */
    private int BusinessFlag = -1;
    private ImageView iv_type;
    private ImageView iv_add;
    private DrawerLayout drawerLayout;
    private FilterSliderView filterSliderView;
    private List<HxPopLeftE> lstFilter;
    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;
    private PullToRefreshListView lv_data;//数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_warehouse_in_list);
        initView();
    }
    /**
     * Set from the "TYPE" intent extra; only the value 1 changes behaviour, in initView.
     */
    private int Type=0;
    private String StartDate;
    private String EndDate;
    /**
     * Filled from the status group, whose items carry 1 and 0; -1 when neither is selected.
     */
    private int IsCheck = -1;
    private ReturnCodeE rc = new ReturnCodeE();
    private void initView() {
        if(getIntent().hasExtra("TYPE")){
             Type = getIntent().getIntExtra("TYPE", 0);
        }
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        search_content = (EditText) findViewById(R.id.search_content);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        lv_data = (PullToRefreshListView)findViewById(R.id.lv_data);
        // BOTH enables the pull-down and pull-up gestures that drive the two refresh callbacks
        // registered in onResume.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        txvTopTitle.setText("入库");
        if(Type==1){
            txvTopTitle.setText("今日入库");
            iv_type.setVisibility(View.GONE);
            iv_add.setVisibility(View.GONE);
            // The dates are sent as "/Date(<millis>+0800)/" text built from the two DataUtils
            // values. In this mode the filter button is hidden, so selectFilter never replaces
            // these dates.
            StartDate="/Date("+DataUtils.getTimesmorning().getTime()+"+0800)/";
            EndDate="/Date("+DataUtils.getTimesnight().getTime()+"+0800)/";
        }
        txvTopTitle.setCompoundDrawables(null,null,null,null);
        adapter = new WareHouseListAdapter().SetWareHouseBillsListAdapter(this, warehouseInOutStoreBillEs, 1);
        lv_data.setAdapter(adapter);
        // The drawer and filter must exist before requests go out, because the business-type reply
        // calls getFilter and the list reply uses the adapter.
        initSliderView();
        runGetBusinessType();
        runGetListData(true);

    }
    //加载过滤数据布局
    private void initSliderView() {
        getFilter();
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current selections are serialised on every open, so the slider reflects what
                // was last applied.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed so a swipe cannot open the drawer; openDrawer from the filter button still
        // opens it.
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
        filterSliderView.showWareHouseFragment(this);//初始化页面
        // Integer division runs first: 1080 px gives 1080/4 = 270, then 810; 1081 px also gives
        // 810.
        int maxWidth = (getResources().getDisplayMetrics().widthPixels) / 4 * 3;
        filterSliderView.setWidth(maxWidth);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // lstFilter is refilled rather than replaced, keeping the same list object, before
                // the new selections are applied and the list reloads from page 1.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter,false, true);
            }
        });
    }

    //获取过滤条件选中项数据
    private void selectFilter(List<HxPopLeftE> lstFilter,boolean autoRefresh,boolean isRefresh) {

        // Dates and material IDs are read only from the first filter group, as returned by the
        // slider.
        if(lstFilter.size()>0){
            StartDate=lstFilter.get(0).StartDate;
            EndDate=lstFilter.get(0).EndDate;
            MaterialIDs= lstFilter.get(0).MaterialIDs;
        }
        pageIndex = 1;


        BusinessFlag = -1;
        IsCheck=-1;
        // Each group is scanned for selected items; when several items in one group are selected,
        // the last one wins.
        for (HxPopLeftE filter : lstFilter) {
            for (HxPopRightE rightE : filter.rightEs) {
                if (rightE.isSelect) {
                    int rightItemId = rightE.rightItemId;
                    switch (filter.LeftItemId) {
                        case 1:
                            Log.d("OMG1",rightItemId+"");
                            IsCheck=rightItemId;
                            break;
                        case 2:
                            BusinessFlag=rightItemId;
                            Log.d("OMG2",rightItemId+"");
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // autoRefresh plays no part here; only isRefresh decides whether page 1 is requested.
        if(isRefresh) {
            runGetListData(true);
        }

    }
    //构造过滤条件
    private void getFilter() {
        // A new list is built each time, so a call after the business-type reply discards earlier
        // selections. Group 1 (status) and group 2 (business flag) match the LeftItemId cases in
        // selectFilter.
        lstFilter = new ArrayList<>();

        {
            HxPopLeftE hxPopLeftE = new HxPopLeftE();
            hxPopLeftE.LeftItemId = 1;
            hxPopLeftE.name = "状态";
            hxPopLeftE.rightEs = new ArrayList<>();

            HxPopRightE hxPopRightE_1 = new HxPopRightE();
            hxPopRightE_1.rightItemId = 1;
            hxPopRightE_1.name = "已审核";
            hxPopLeftE.rightEs.add(hxPopRightE_1);

            HxPopRightE hxPopRightE_2 = new HxPopRightE();
            hxPopRightE_2.rightItemId = 0;
            hxPopRightE_2.name = "未审核";
            hxPopLeftE.rightEs.add(hxPopRightE_2);

            lstFilter.add(hxPopLeftE);
        }

        {
            HxPopLeftE hxPopLeftE = new HxPopLeftE();
            hxPopLeftE.LeftItemId = 2;
            hxPopLeftE.name = "业务标志";
            hxPopLeftE.rightEs = new ArrayList<>();

            // This list is empty until the 6000100 reply replaces it, so the first build has a
            // business-flag group with no items.
            for (int i = 0; i < businessFlagTypeEs.size(); i++) {
                HxPopRightE hxPopRightE_1 = new HxPopRightE();
                hxPopRightE_1.rightItemId = businessFlagTypeEs.get(i).ParamValueID;
                hxPopRightE_1.name = businessFlagTypeEs.get(i).ParamValueName;
                hxPopLeftE.rightEs.add(hxPopRightE_1);
            }

            lstFilter.add(hxPopLeftE);
        }
    }

    private void runGetListData(boolean isShowLoading) {
        // BillNo is always re-read from the search box, so a blank box sends null even if a caller
        // had set BillNo just before.
        if (!search_content.getText().toString().trim().equals("")) {
            BillNo = search_content.getText().toString().trim();
        } else {
            BillNo = null;
        }
        if (isShowLoading)
            showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        BWarehouseAbout bWarehouseAbout = new BWarehouseAbout();
        bean.t = bWarehouseAbout;
        bean.Data = bWarehouseAbout.getInStoreList(BillNo, pageIndex,StartDate,EndDate, BusinessFlag, MaterialIDs,IsCheck);
        // The request runs asynchronously; its result arrives through the onHttp callbacks below.
        mHttpTask.doRequest(bean);
    }
    private List<BusinessFlagTypeE> businessFlagTypeEs = new ArrayList<>();
    private void runGetBusinessType() {
        {
            BaseRequestBean bean = new BaseRequestBean();
            BWarehouseAbout bWarehouseAbout = new BWarehouseAbout();
            bean.t = bWarehouseAbout;
            bean.Data = bWarehouseAbout.getBusinessType("1");
            mHttpTask.doRequest(bean);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are attached on every resume; each setter replaces the previous listener, so
        // handlers do not stack up.
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                BillNo = null;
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
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Blank input only shows a toast and sends nothing. Returning true consumes the
                // editor action either way.
                String s = search_content.getText().toString().trim();
                if (s.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                } else {
                    pageIndex = 1;
                    BillNo = s;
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
                // No loading dialog for page loads past the first. For example, at page 3 this
                // asks for page 4, and a failure rolls it back to 3.
                pageIndex++;
                runGetListData(false);
            }
        });
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted by one before indexing the bills, so position 1
                // opens the first bill. The bill ID and the stored authority control ID fill the
                // Weex detail path template.
                String url = String.format(Weex.getPath(Weex.WARE_HOUSE_IN_STORE_DETAIL),
                        warehouseInOutStoreBillEs.get(position-1).ID, LocalStoreSingleton.getInstance().getAuthorityControlID());
                Weex.startActivityForResult(WarehouseInStoreListActivity.this, url,true, GOTO_DETAIL);
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(WarehouseInStoreListActivity.this,WarehouseInAddAndChangeActivity.class);
                startActivityForResult(intent,GOTO_ADD);
            }
        });
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // onRefreshComplete runs 500 ms after every request finishes, whatever its result, to end
        // the pull gesture.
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
        if(responseData.NWRespCode.equals("-999")){
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        }else{
            if(responseData.NWRespCode.equals("0000")){
                rc.Code = 1;
                rc.Summary = responseData.NWErrMsg;
            }else{
                if(responseData.records==null){
                    rc.Code = -998;
                    rc.Summary = "没有记录";
                }else{
                    rc.Code = responseData.isSuccess() ? 1 : 0;
                    rc.Summary = responseData.NWErrMsg;
                }
            }
        }
        // Any non-positive code stops handling for both request types. A failed list page past
        // page 1 also restores pageIndex.
        if (rc.Code <= 0) {
            if (appCode.equals("6000306") && pageIndex > 1) {
                pageIndex--;
            }
            toastShow(rc.Summary, android.widget.Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }
        if (appCode.equals("6000306")) {
            List rds = responseData.Record;
            List<WarehouseInOutStoreBillE> datas = new ArrayList<>();
            // Record is turned back into JSON text through toString and parsed into bills; a null
            // or empty Record gives an empty page.
            if (rds != null && !rds.isEmpty()){
                datas = JSON.parseArray(rds.toString(), WarehouseInOutStoreBillE.class);
            }else {
                datas.clear();
            }
            // Page 1 replaces the whole list and shows the empty label when it has no rows. Later
            // pages only append and always hide the label, so an empty later page leaves the list
            // unchanged.
            if (pageIndex == 1) {
                warehouseInOutStoreBillEs.clear();
                if (datas.size() == 0) {
                    empty_txt.setVisibility(View.VISIBLE);
                } else
                    empty_txt.setVisibility(View.GONE);
            } else
                empty_txt.setVisibility(View.GONE);

            warehouseInOutStoreBillEs.addAll(datas);
            adapter.updateBillslistActivity(warehouseInOutStoreBillEs);
        }
        if (appCode.equals("6000100")) {
            List rds = responseData.Record;
            // An empty reply keeps the previous flag list. A non-empty reply rebuilds the filter
            // groups but does not reload the list.
            if (rds != null && !rds.isEmpty()){
                businessFlagTypeEs = JSON.parseArray(rds.toString(), BusinessFlagTypeE.class);
                getFilter();
            }
        }
    }
    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Transport failures roll back a pull-up page the same way as error codes in
        // onHttpSuccess.
        if (appCode.equals("6000306") && pageIndex > 1) {
            pageIndex--;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are first forwarded to the slider's warehouse fragment, if it exists, so
        // activities it started get their results. The list only reloads for this activity's own
        // request codes.
        if(filterSliderView.getSliderViewWarehouseFragment()!=null){
            filterSliderView.getSliderViewWarehouseFragment().onActivityResult(requestCode, resultCode, data);
        }
        if(requestCode==GOTO_DETAIL||requestCode==GOTO_ADD) {
            if (resultCode == RESULT_OK) {
                pageIndex = 1;
                runGetListData(true);
            }
        }
    }
}
