/*
 * Shows a paged list of service reports, filtered by state tabs and an optional time filter, with
 * an offline fallback read from a local store. onCreate reads the intent extras and the network
 * state, sets up the views, then calls runRunnable. When offline, rows come straight from the
 * local store. When online, the normal list first fetches a menu whose response builds the tabs
 * and then requests page 0; the "my services" list asks for its rows directly. Every list response
 * passes through bindData, which appends to the shared lstService or replaces it, depending on
 * pageIndex.
 */
package com.brirador.wygljava.activity.service;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.globle.AppManager;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.adapter.ServiceYGCAdapter;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.bean.service.ServiceMenuBean;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 报事列表
 */
public class ServiceListYGCActivity extends BaseActivity {
    private LinearLayout lnlTopBack;
    private LinearLayout lnlTopTitle;
    private LinearLayout lnlAction1;
    private LinearLayout lnlAction2;
    private TextView txvTopTitle;
    private View v_empty;
    private PullToRefreshListView lsvService;
    private ImageView btnAdd;
    private TabLayout tblQueryType;
    private TextView txvEmpty;

    B_Service bllOn;
    B_Service_Sql bllOff;
    ReturnCodeE rc;

    private List<ServiceE> lstService;
    private ServiceYGCAdapter adpService;

    private ServiceAddPopWindow serviceAddPopWindow;

    /**
     * Zero-based page number; each request that restarts the list resets it to 0, and pull-up adds
     * 1. bindData clears the list only when it is 0.
     */
    private int pageIndex;
    /**
     * Page size for runGetOrderList; a later page returning fewer rows than this means the end was
     * reached.
     */
    private final int pageSize = 20;
    /**
     * State type of the selected tab, read from the tab tag; it also picks the flag passed to the
     * adapter's notifyDataSetChanged in bindData.
     */
    private int queryType;
    private TabLayout.Tab mCheckTab;

    /**
     * Request codes for startActivityForResult; onActivityResult refreshes the list on RESULT_OK
     * for ADDSERVICE, GOTODETAIL and UPSERVICE.
     */
    public static final int ADDSERVICE = 10;
    public static final int GOTODETAIL = 11;
    public static final int UPSERVICE = 12;
    public static final int SETPRECINCT = 13;

    private LinearLayout llSearchType;
    private GridView gvSearchType;
    private ImageView ivSearchType;
    private SimpleListAdapter<String> mSearchAdapter;
    private List<String> mSearchList = new ArrayList<>();
    private int mSearchPos;
    /**
     * True while the filter grid shows only its short set of four entries; the arrow icon toggles
     * it.
     */
    private boolean isFold = true;
    private List<ServiceMenuBean> mServiceMenuList;

    /**
     * Static, so the value is shared by every instance; onResume compares it with the current
     * network state.
     */
    public static boolean isOnLine;

    private boolean IsMyServices = false;
    public static final String EXTRA_IS_MY_SERVICES = "extra_is_my_services";
    public static final String EXTRA_REPAIR_TYPE = "extra_repair_type";
    private int mRepairType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list_ygc);

        // Repair type 1 limits runGetOrderList to the current user's reports, 2 limits them to the
        // user's department, and any other value adds no such limit.
        mRepairType = getIntent().getIntExtra(EXTRA_REPAIR_TYPE, 0);
        IsMyServices = getIntent().getBooleanExtra(EXTRA_IS_MY_SERVICES, false);
        // The network state is captured before initView, because that method hides the tabs and
        // disables paging when offline.
        isOnLine = PublicFunction.IsNetworkEnabled(ServiceListYGCActivity.this);

        initView();
        initData();
        initSearchMenu();
    }

    private void initView() {
        llSearchType = findViewById(R.id.ll_search_type);
        gvSearchType = findViewById(R.id.gv_search_type);
        ivSearchType = findViewById(R.id.iv_search_type);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
        lnlAction1 = (LinearLayout) findViewById(R.id.lnlAction1);
        lnlAction2 = (LinearLayout) findViewById(R.id.lnlAction2);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        v_empty = findViewById(R.id.v_empty);

        // Title defaults to the stored precinct name; the branches below may replace it.
        txvTopTitle.setText(LocalStoreSingleton.getInstance().getServicePrecinctName());
        tblQueryType = (TabLayout) findViewById(R.id.tblQueryType);
        lsvService = (PullToRefreshListView) findViewById(R.id.lsvService);
        txvEmpty = (TextView) findViewById(R.id.txvEmpty);

        btnAdd = (ImageView) findViewById(R.id.btnAdd);

        // The "my services" mode hides add, the spacer and statistics, and disables the title so
        // the precinct picker cannot open.
        if(IsMyServices){
            btnAdd.setVisibility(View.GONE);
            v_empty.setVisibility(View.GONE);
            lnlAction2.setVisibility(View.GONE);
            txvTopTitle.setText("我的客户报事");
            txvTopTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            lnlTopTitle.setEnabled(false);
        }

        serviceAddPopWindow = new ServiceAddPopWindow(this);
        // Offline, both header actions are hidden, the tabs are removed and the list only pulls
        // from the start, so it never asks for a later page.
        if (!isOnLine) {
            txvTopTitle.setText("报事报修(离线)");
            txvTopTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            lnlTopTitle.setEnabled(false);
            lnlAction1.setVisibility(View.INVISIBLE);
            lnlAction2.setVisibility(View.INVISIBLE);
            tblQueryType.setVisibility(View.GONE);
            lsvService.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }

        if(GlobalApplication.getInstance().isYangGuangCheng(mContext))
            lnlAction2.setVisibility(View.GONE);
    }

    private void initData() {

        rc = new ReturnCodeE();
        bllOff = new B_Service_Sql(this);
        bllOn = new B_Service();

        // The "my services" mode leaves queryType at its field default here.
        if(!IsMyServices){
                queryType = 0;
        }
        pageIndex = 0;
        runRunnable();
    }

    /**
     * Wires all click, tab and refresh handlers. It is called from the offline and "my services"
     * paths of runRunnable and from initServiceBar, so handlers exist only once one of these paths
     * has run.
     */
    private void initListener() {
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().detachLastActivity();
            }
        });

        // Opens the precinct picker; a RESULT_FIRST_USER answer carries the new name, which
        // onActivityResult puts in the title before refreshing.
        lnlTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceListYGCActivity.this.mContext,SettingPrecinctActivity.class);
                intent.putExtra("isGetJustPrecinct", true);
                intent.putExtra("extra_report_or_repair", true);
                intent.putExtra("isComeFromService", true);
                startActivityForResult(intent, SETPRECINCT);
            }
        });

        lnlAction2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = MenuUtils.GetAccessUrl("Mobile/CrmManagement/ServiceManagement/ServiceReport.aspx");
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("matterUrl",url);
                intent.putExtra("matterTitle", "报事统计");
                startActivity(intent);
            }
        });

        lnlAction1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ServiceSearch.class);
                intent.putExtra("IsMyServices",IsMyServices);
                startActivity(intent);
            }
        });

        tblQueryType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {

            }
        });

        lsvService.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page with the current tab and filter; bindData then
                // appends instead of clearing, since pageIndex is above 0.
                pageIndex++;
                runGetOrderList();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                serviceAddPopWindow.showPopupWindow(btnAdd);
            }
        });
    }

    /**
     * Builds the tabs, each tagged with its state type. For company "197" the labels are fixed;
     * otherwise they come from mServiceMenuList, which the menu response fills with "全部" (state 0)
     * first. The "my services" mode overrides both with its own four tabs and sets queryType to 2.
     */
    private void initServiceBar() {
        String[] serviceTabs;
        int[] stateTypes;

        if("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
            serviceTabs = new String[]{ "待处理", "我发起", "已完成", "全部" };
            stateTypes = new int[]{ 0, 3, 9, 1 };
        }else {
            serviceTabs = new String[mServiceMenuList.size()];
            stateTypes = new int[mServiceMenuList.size()];

            for(int i=0; i< mServiceMenuList.size();i++){
                serviceTabs[i] = mServiceMenuList.get(i).MenuName;
                stateTypes[i] = mServiceMenuList.get(i).StateType;
            }
        }
        if(IsMyServices) {
            serviceTabs = new String[]{"处理中", "待回访", "已完成", "全部"};
            stateTypes = new int[]{2, 3, 4, 1};
            queryType = 2;
        }
        // Old tabs are removed first so the bar holds only the tabs built here.
        tblQueryType.removeAllTabs();
        for (int i = 0; i < serviceTabs.length; i++) {
            final TabLayout.Tab tab = tblQueryType.newTab();
            tab.setText(serviceTabs[i]);
            tab.setTag(stateTypes[i]);
            tblQueryType.addTab(tab);
        }

        // The list and adapter are created afresh here for the tabs built from the menu.
        lstService = new ArrayList<>();
        adpService = new ServiceYGCAdapter(this, lstService,false ,IsMyServices);
        lsvService.setAdapter(adpService);

        // Listeners are attached only after the tabs exist.
        initListener();

        runGetOrderList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If connectivity changed while the screen was in the background, the screen is replaced
        // by ServiceList with the same repair type and mode, rather than switching modes in place.
        if(isOnLine!= PublicFunction.IsNetworkEnabled(ServiceListYGCActivity.this)) {
            startActivity(new Intent(ServiceListYGCActivity.this, ServiceList.class).putExtra(EXTRA_REPAIR_TYPE, mRepairType).putExtra("IsMyServices", IsMyServices));
            finish();
        }
    }

    /**
     * Starts the first load. It always creates a fresh, empty list and adapter, then takes the
     * offline, "my services" or menu path.
     */
    private void runRunnable() {
        showLoadingMessage();
        lstService = new ArrayList<>();
        adpService = new ServiceYGCAdapter(this, lstService,false ,IsMyServices);
        lsvService.setAdapter(adpService);
        if(!isOnLine){
            initListener();
            // Offline rows come synchronously from the local store; a null result becomes an empty
            // list so bindData can show the empty text. onHttpFinish is called by hand to end the
            // loading state, since no request runs.
            List<ServiceE> data = bllOff.getServiceFromList(rc);
            if(data == null)
                data = new ArrayList<>();
            bindData(data);
            onHttpFinish();
        }else {
            ServiceE request = new ServiceE();
            ServiceE.GetServiceList getRequest = request.new GetServiceList();

            ServiceE.GetServiceListForMy getServiceListForMy = request.new GetServiceListForMy();

           if(IsMyServices){
               getServiceListForMy.PageSize = 20;
               getServiceListForMy.PageIndex = pageIndex;
               getServiceListForMy.HouseID = LocalStoreSingleton.getInstance().getServicePrecinctId();
               getServiceListForMy.StateType = queryType;
               // Tab state 1 ("全部" in this mode) is sent as state 0, so the "all" tab sends 0 and
               // the other tabs send their own values, 2, 3 or 4.
               if(queryType == 1)
                   getServiceListForMy.StateType = 0;
               initListener();
               BaseRequestBean taskByStatusBean = bllOn.getServiceListForMy(getServiceListForMy);
               mHttpTask.doRequest(taskByStatusBean);
           }else{
               // The normal online list requests only the menu here; rows are requested after
               // onHttpSuccess builds the tabs from it.
               BaseRequestBean taskByStatusBean2 = bllOn.getServiceMenu();
               mHttpTask.doRequest(taskByStatusBean2);
           }
        }
    }

    /**
     * Builds one page request for the normal list from the current page, precinct, tab, filter and
     * repair type, and sends it. The response reaches onHttpSuccess.
     */
    private void runGetOrderList() {
        ServiceE request = new ServiceE();
        ServiceE.GetServiceList getRequest = request.new GetServiceList();
        ServiceE.GetServiceListForMy getServiceListForMy = request.new GetServiceListForMy();

        getRequest.PageSize = pageSize;
        getRequest.PageIndex = pageIndex;
        // When the stored precinct name equals this literal, HouseID is sent as -1 instead of the
        // stored precinct id.
        getRequest.HouseID = LocalStoreSingleton.getInstance().getServicePrecinctName().equals("QT_其他") ? -1 : LocalStoreSingleton.getInstance().getServicePrecinctId();
        getRequest.QueryType = 1;
        getRequest.KeyWord = "";
        getRequest.FlowStyleID = "";
        getRequest.StateType = 0;
        getRequest.ServiceLevel = null;

        // The level filter is sent only while the filter row is visible, and selectTab shows it
        // only for the "待处理" tab.
        if(llSearchType.getVisibility() == View.VISIBLE){
            getRequest.ServiceLevel = getServiceLevel();
        }
        // The state type is found by matching the selected tab's text against menu names, and the
        // last match wins. With no tab selected it stays 0, the same value as the "全部" entry added
        // to the menu.
        if (mCheckTab != null) {
            for (ServiceMenuBean item : mServiceMenuList) {
                if(item.MenuName.equals(mCheckTab.getText().toString().trim())){
                    getRequest.StateType = item.StateType;
                }
            }
        }
        if(mRepairType == 1){
            getRequest.handleUserID = LocalStoreSingleton.getInstance().getUserId();
        }else if(mRepairType == 2){
            getRequest.handledepartmentId = LocalStoreSingleton.getInstance().getDepartmentID();
        }
        BaseRequestBean taskByStatusBean = bllOn.getServiceYGCList(getRequest);
        mHttpTask.doRequest(taskByStatusBean);
    }

    /**
     * Reloads from page 0 with the current tab and filter; bindData will replace the list.
     */
    private void refreshData() {
        pageIndex = 0;
        runGetOrderList();
    }

    /**
     * Switching tabs clears the shown list at once, before the new page arrives, so rows from the
     * previous tab are not shown while loading.
     */
    private void selectTab(final TabLayout.Tab tab) {
        mCheckTab = tab;
        pageIndex = 0;
        queryType = (int) tab.getTag();
        bindData(new ArrayList<>());
        llSearchType.setVisibility(View.GONE);
        if(tab.getText().toString().trim().equals("待处理")){
            llSearchType.setVisibility(View.VISIBLE);
        }
        runGetOrderList();
    }

    @Override
    public void onHttpSuccess(BaseResponseData respData, String appCode) {
        super.onHttpSuccess(respData, appCode);

        // Menu response: records are parsed into ServiceMenuBean, or an empty list when none come
        // back. Then "全部" with state 0 is put in front, so at least one tab always exists.
        if(appCode.equals("25192")){
            @SuppressWarnings("rawtypes")
            List list = respData.Record;
            if (list != null && !list.isEmpty())
                mServiceMenuList = JSON.parseArray(list.toString(), ServiceMenuBean.class);
            else
                mServiceMenuList = new ArrayList<>();

            ServiceMenuBean serviceMenuBean = new ServiceMenuBean();
            serviceMenuBean.MenuName = "全部";
            serviceMenuBean.StateType = 0;
            mServiceMenuList.add(0, serviceMenuBean);
            initServiceBar();
        }
        // "My services" asks with 2519 (getServiceListForMy); its rows are bound the same way.
        if (appCode.equals("25191") || appCode.equals("2519")) {
            @SuppressWarnings("rawtypes")
            List list = respData.Record;
            List<ServiceE> data;
            if (list != null && !list.isEmpty())
                data = JSON.parseArray(list.toString(), ServiceE.class);
            else
                data = new ArrayList<>();

            bindData(data);
            // Example: pageIndex 2 with 13 rows back is below pageSize 20, so the toast says there
            // are no more. On page 0 a short result shows no toast.
            if (pageIndex > 0 && data.size() < pageSize) {
                toastShow("没有更多了！", 0);
            }
        }
    }

    /**
     * Page 0 replaces the shared list, and later pages append to it. The empty text follows the
     * list after merging, so an empty later page leaves the earlier rows in view.
     */
    private void bindData(List<ServiceE> data) {
        if (pageIndex == 0)
            lstService.clear();
        lstService.addAll(data);
        adpService.notifyDataSetChanged(queryType == 0);

        txvEmpty.setVisibility(lstService.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHttpFinish() {
        // The pull-to-refresh indicator is stopped 800 ms later, on the handler, rather than at
        // once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lsvService.onRefreshComplete();
            }
        }, 800);
        super.onHttpFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ADDSERVICE || requestCode == GOTODETAIL || requestCode == UPSERVICE) {
                refreshData();
            }
        }
        // A result of -2 from the detail screen only redraws the current rows, with no reload.
        if(resultCode == -2 && requestCode == GOTODETAIL){
            adpService.notifyDataSetChanged();
        }
        // Only RESULT_FIRST_USER from the precinct picker is handled here. Its "PrecinctName"
        // extra becomes the title before the list reloads.
        if(resultCode == RESULT_FIRST_USER && requestCode == SETPRECINCT){
            txvTopTitle.setText(data.getStringExtra("PrecinctName"));
            refreshData();
        }
    }

    /**
     * 报事筛选菜单
     */
    private void initSearchMenu() {
        ivSearchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon is chosen from the state before it is toggled, so a folded grid shows
                // the other icon once it unfolds.
                ivSearchType.setImageResource(isFold ? R.drawable.news_fliter : R.drawable.icon_ygc_arrow);
                isFold = !isFold;
                updateSearchList();
                // Folding back shrinks the list from 8 to 4 entries. A selection at position 6
                // ("60天") would then be out of range, so it falls back to 0 ("全部").
                if (mSearchPos >= mSearchList.size())
                    mSearchPos = 0;
                mSearchAdapter.notifyDataSetChanged();
            }
        });

        // The list is filled before the adapter is created, so the grid starts with the folded
        // four entries.
        updateSearchList();

        mSearchAdapter = new SimpleListAdapter<String>(mContext, mSearchList, R.layout.adapter_service_search_ygc) {
            @Override
            public void convert(ViewHolder helper, String item, int position) {
                helper.setText(R.id.tv_search_name, item).setBackgroundColor(Color.WHITE).
                        setTextColor(UIUtil.getColor(R.color.gray_3));
                // Only the selected position is drawn highlighted; every other cell is first reset
                // to white with gray text.
                if (mSearchPos == position) {
                    helper.setBackgroundColor(Color.parseColor("#FF9900")).setTextColor(Color.WHITE);
                }
            }
        };
        gvSearchType.setAdapter(mSearchAdapter);

        gvSearchType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a filter restarts at page 0 with the new level and keeps the current
                // tab.
                mSearchPos = position;
                pageIndex = 0;
                runGetOrderList();
                mSearchAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取查询参数
     */
    private String getServiceLevel() {
        // Position 0 sends an empty level, meaning no filter. Any other position sends its label,
        // for example position 2 sends "超时".
        String status = mSearchList.get(mSearchPos);
        if (mSearchPos == 0)
            status = "";
        return status;
    }

    /**
     * 修改报事筛选菜单
     */
    private void updateSearchList() {
        // The list is rebuilt in place rather than replaced, because mSearchAdapter keeps a
        // reference to this same mSearchList.
        mSearchList.clear();
        mSearchList.add("全部");
        mSearchList.add("正常");
        mSearchList.add("超时");
        mSearchList.add("5天");
        if (!isFold) {
            mSearchList.add("10天");
            mSearchList.add("30天");
            mSearchList.add("60天");
            mSearchList.add("180天");
        }
    }
}
