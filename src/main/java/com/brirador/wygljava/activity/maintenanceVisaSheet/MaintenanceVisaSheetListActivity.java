/*
 * Shows the visa sheets as a paged list that can be searched by keyword and filtered by status,
 * date range and room. initView reads the starting status from the "TYPE" extra, builds the status
 * filter and the side panel, and requests page 0. The query fields below are state shared by every
 * entry point: search, the filter panel and both pull gestures set them, and then runGetListData
 * sends them. Results come back asynchronously through the onHttp callbacks. Only request code
 * "604002" is handled: page 0 replaces the rows and later pages are appended.
 */
package com.brirador.wygljava.activity.maintenanceVisaSheet;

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
import com.brirador.wygljava.adapter.VisaSheetListAdapter;
import com.brirador.wygljava.agent.data.bean.maintenanceVisaSheet.MiantenanceAbout;
import com.brirador.wygljava.agent.data.entity.common.KeyValueE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet.MaintenanceVisaSheetListData;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

import java.util.ArrayList;
import java.util.List;

/*签证单列表*/
public class MaintenanceVisaSheetListActivity extends BaseActionBarActivity {

    private LinearLayout lnlTopBack;
    private TextView txvTopTitle, search_cancel, empty_txt;
    private EditText search_content;


    private DrawerLayout drawerLayout;
    private FilterSliderView filterSliderView;
    private ImageView iv_type;

    private PullToRefreshListView lv_data;
    private VisaSheetListAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List<MaintenanceVisaSheetListData> maintenanceVisaSheetListDatas = new ArrayList<>();
    private List<KeyValueE> transactionalState = new ArrayList<>();// 事务状态
    private List<KeyValueE> processingState = new ArrayList<>();// 加工状态
    /**
     * Rebuilt by getFilter, then updated in place when the panel confirms, so the panel reopens
     * with the last applied selection.
     */
    private List<HxPopLeftE> lstFilter; //筛选类型集合

    //查询条件
    private int CustomerRoomID = 0; //房间id
    private String ServiceState = "";//事务状态
    private int PageIndex = 0; //分页
    private String StartDate = "";// 开始时间
    private String EndDate = ""; //结束时间
    private String QueryCondition = ""; //关键字

    private ReturnCodeE rc = new ReturnCodeE();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_maintenance_visasheet_list);
        initView();
    }

    private void initView() {
        // Sets the first request's status and preselects the matching option in getFilter.
        ServiceState = getIntent().getStringExtra("TYPE");

        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        search_content = (EditText) findViewById(R.id.search_content);
        iv_type = (ImageView) findViewById(R.id.iv_type);

        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        // BOTH lets pull-down reload page 0 and pull-up fetch the next page.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        lv_data.setEmptyView(empty_txt);

        initTop();
        adapter = new VisaSheetListAdapter(MaintenanceVisaSheetListActivity.this, maintenanceVisaSheetListDatas);
        lv_data.setAdapter(adapter);

        // Order matters: runGetAssetsFilter must fill transactionalState before initSliderView
        // calls getFilter, or the status group is built with no options.
        runGetAssetsFilter();
        initSliderView();
        // The first load uses PageIndex 0 and the status from the intent, with no keyword, dates
        // or room.
        runGetListData(true);
    }

    private void initTop() {
        txvTopTitle.setText("维保修签证单");
        txvTopTitle.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Sends the current query fields as keyword, end date, start date, room id, status and page.
     * The rows arrive later in onHttpSuccess, so callers set the fields before calling.
     */
    private void runGetListData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean request = new BaseRequestBean<>();
        MiantenanceAbout task = new MiantenanceAbout();
        request.t = task;
        request.Data = task.getListData(QueryCondition, EndDate, StartDate, CustomerRoomID, ServiceState, PageIndex);
        mHttpTask.doRequest(request);
    }

    // 使用筛选移动的数据模拟
    private void runGetAssetsFilter() {
        // Keys must be numeric strings because getFilter parses them into option ids. Called once
        // from initView, since a second call would add each option twice.
        transactionalState.add(new KeyValueE("2", "处理中"));
        transactionalState.add(new KeyValueE("7", "待回访"));
        transactionalState.add(new KeyValueE("3", "已完成"));
        transactionalState.add(new KeyValueE("4", "已作废"));

        processingState.add(new KeyValueE("1", "问题待确认"));
        processingState.add(new KeyValueE("2", "监理待初审"));
        processingState.add(new KeyValueE("3", "待验收"));
    }


    private void initSliderView() {

        //筛选类型处理
        getFilter();

        // drawerLayout and filterSliderView are assigned further down this method, which works
        // because a click can only happen after initSliderView has finished.
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed, so swiping cannot open the panel; only the iv_type button opens it and
        // only the Done action closes it.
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
        //设置侧滑栏的寛度（屏幕的宽度的0.75）
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);

        //设置筛选框的数据
        filterSliderView.showMaintenanceVisaSliderViewFragment(this);

        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Copied into the existing lstFilter object so the reference used by the iv_type
                // click stays valid.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter, false, true);
            }
        });
    }

    //按筛选条件请求服务器
    private void selectFilter(List<HxPopLeftE> lstFilterType, boolean isAllFilter, boolean isRefresh) {

        // Dates and room are reset first so that a value cleared in the panel does not carry over.
        // Only the first group's StartDate, EndDate and HouseId are read, and a missing HouseId
        // means room 0.
        EndDate = "";
        StartDate = "";
        CustomerRoomID = 0;
        if (lstFilterType.size() > 0) {
            StartDate = lstFilterType.get(0).StartDate == null ? "" : lstFilterType.get(0).StartDate;
            EndDate = lstFilterType.get(0).EndDate == null ? "" : lstFilterType.get(0).EndDate;
            CustomerRoomID = Integer.valueOf(lstFilterType.get(0).HouseId == null ? "0" : lstFilterType.get(0).HouseId);

            Log.d("OMG", StartDate + "-" + EndDate + "-" + CustomerRoomID);
        }


        // A new filter always restarts at page 0. Only group 1 sets the status; if several options
        // in it are selected the last one wins, so selecting 2 then 3 sends "3", and selecting
        // none sends "".
        ServiceState = "";
        PageIndex = 0;
        for (HxPopLeftE hxPopLeftE : lstFilterType) {
            for (HxPopRightE rightE : hxPopLeftE.rightEs) {

                if (rightE.isSelect) {
                    int materialTypeId = rightE.rightItemId;
                    if (hxPopLeftE.LeftItemId == 1) {
                        ServiceState = "" + materialTypeId;//事务状态
                        Log.d("OMG1MaterialType", materialTypeId + "");
                    }
                }

            }
        }
        // With isRefresh false the query fields are updated but nothing is requested.
        if (isRefresh) {
            //刷新
            runGetListData(true);
        }

    }

    //筛选数据集合
    private void getFilter() {
        // The group id 1 set here is the id selectFilter checks when it reads the status. For
        // example, key "7" becomes option id 7, and it starts selected when ServiceState is "7".
        lstFilter = new ArrayList<>();

        //事务状态
        HxPopLeftE statesE = new HxPopLeftE();
        statesE.LeftItemId = 1;
        statesE.name = "事务状态";
        statesE.rightEs = new ArrayList<>();
        for (KeyValueE state : transactionalState) {
            HxPopRightE rightE = new HxPopRightE();
            rightE.rightItemId = Integer.valueOf((String) state.Key);
            if (ServiceState.equals(((String) state.Key)))
                rightE.isSelect = true;
            rightE.name = (String) state.Value;
            statesE.rightEs.add(rightE);
        }
        lstFilter.add(statesE);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set on every resume; each setter replaces the previous listener, so they
        // are not stacked.
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the keyword. The date, room and status filters stay as they are when
                // page 0 is reloaded.
                QueryCondition = "";
                PageIndex = 0;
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

        // 点击键盘上的搜索按钮时触发的事件
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String searchName = search_content.getText().toString().trim();

                // A blank keyword shows a toast and sends no request. Returning true in both
                // branches consumes the keyboard action.
                if (searchName.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                    return true;
                } else {
                    // A new keyword restarts at page 0, so onHttpSuccess replaces the rows instead
                    // of appending to them.
                    PageIndex = 0;
                    QueryCondition = searchName;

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
                PageIndex = 0;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. A failed request rolls it back; an empty page
                // keeps it.
                PageIndex++;
                runGetListData(false);
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent iv = new Intent();
                iv.setClass(MaintenanceVisaSheetListActivity.this, MaintenanceVisaSheetItemMainActivity.class);
                // The refresh list counts its header as row 0, so clicked position 1 maps to index
                // 0 of the data list.
                iv.putExtra("ID", maintenanceVisaSheetListDatas.get(position - 1).ID);
                startActivity(iv);
            }
        });


    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Runs after every request, success or failure, and stops the pull indicator 500 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_data.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String sRequestCode) {
        super.onHttpSuccess(response, sRequestCode);

        //604002：签证单列表
        if (sRequestCode.equals("604002")) {

            List items = response.Record;
            List<MaintenanceVisaSheetListData> dataList = new ArrayList<>();

            // An empty or missing Record gives an empty list, so a page-0 reply with no rows still
            // clears the display.
            if (items != null && !items.isEmpty()) {
                dataList = JSON.parseArray(items.toString(), MaintenanceVisaSheetListData.class);
            } else {
                dataList.clear();
            }
            // PageIndex still holds the page that was requested, because every caller sets it
            // before sending.
            if (PageIndex == 0)
                maintenanceVisaSheetListDatas.clear();
            maintenanceVisaSheetListDatas.addAll(dataList);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onHttpFailure(BaseResponseData response, String sRequestCode) {
        super.onHttpFailure(response, sRequestCode);
        // Rolls the page back so the next pull-up asks for the same page again: a failure on page
        // 3 sets it to 2, and the next pull-up requests 3. A failure on page 0 leaves it at 0.
        if (sRequestCode.equals("604002") && PageIndex > 0) {
            PageIndex--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
