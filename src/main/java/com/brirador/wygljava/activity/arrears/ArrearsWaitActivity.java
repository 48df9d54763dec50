/*
 * Lists arrears records of one category in a pull-to-refresh list with paging, keyword search and
 * a right-hand filter drawer; the category comes from the TYPE extra (0, 1 or 2, defaulting to 1).
 * Filter options come from two parameter dictionaries fetched by ParamDicTask, and getFilter turns
 * them into lstFilter groups. The drawer's result is read back by selectFilter into
 * ProgressStatus, ReminderResult and the date range. pageIndex, Keyword, those filter fields and
 * Type together make up the query that runGetListData sends. onHttpSuccess replaces the list on
 * page 0 and appends on later pages, and failures roll pageIndex back.
 */
package com.brirador.wygljava.activity.arrears;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.ArrearsWaitAdapter;
import com.brirador.wygljava.agent.data.bean.arrears.ArrearsAbout;
import com.brirador.wygljava.agent.data.entity.arrears.ArrearsListItemE;
import com.brirador.wygljava.agent.data.entity.common.KeyValueE;
import com.brirador.wygljava.agent.data.entity.common.ParamDicE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ParamDicTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

import java.util.ArrayList;
import java.util.List;

public class ArrearsWaitActivity extends BaseActionBarActivity {
    PullToRefreshListView rvArrearsWait;
    TextView searchCancel;

    TextView txvTopTitle;
    FilterSliderView filterSliderView;
    TextView emptyTxt;
    DrawerLayout drawerLayout;
    EditText searchContent;

    /**
     * Filter groups shown in the drawer: group 1 is reminder stage, group 2 reminder result. Each
     * getFilter call rebuilds it, discarding selection flags held in the previous list.
     */
    private List<HxPopLeftE> lstFilter;
    /**
     * Titles indexed by Type.
     */
    String[] TopTitleStr = new String[]{"待催缴", "已催缴", "已催缴（今日）"};
    private ArrearsWaitAdapter adapter;
    /**
     * Zero-based page sent with each list request; 0 means a fresh list.
     */
    private int pageIndex = 0;
    private String BeginDate;
    private String EndDate;
    /**
     * Empty strings mean no stage or result filter; the dates stay null until a filter is applied.
     */
    private String ProgressStatus = "";
    private String ReminderResult = "";
    private String Keyword = "";
    /**
     * Reused across responses; each onHttpSuccess overwrites Code and Summary only when the
     * response matches one of its three cases.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private List<ArrearsListItemE> data = new ArrayList<>();
    private List<KeyValueE> stageAttr = new ArrayList<>();
    private List<KeyValueE> resultAttr = new ArrayList<>();
    private int Type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrears_wait);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        // Without the extra, Type keeps its default of 1.
        if (getIntent().hasExtra("TYPE")) {
            Type = getIntent().getIntExtra("TYPE", 1);
        }
        // Placeholder title; initData replaces it for Type 0 to 2, and any other Type keeps this
        // text.
        txvTopTitle.setText("待催缴");
        adapter = new ArrearsWaitAdapter().setArrearsWaitAdapter(this, data);
        rvArrearsWait.setAdapter(adapter);
        // The empty view shows whenever data has no items, including before the first page
        // arrives.
        rvArrearsWait.setEmptyView(emptyTxt);
        adapter.notifyDataSetChanged();
        initSliderView();
    }

    private void initData() {
        switch (Type) {
            case 0:
                txvTopTitle.setText(TopTitleStr[0]);
                break;
            case 1:
                txvTopTitle.setText(TopTitleStr[1]);
                break;
            case 2:
                txvTopTitle.setText(TopTitleStr[2]);
                break;
        }
        // Both requests go out at once; the list request doesn't wait for the filter options.
        runGetFilter();
        runGetListData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, replacing the previous listeners.
        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String key = searchContent.getText().toString().trim();
                // An empty keyword only shows a hint; it neither clears the current Keyword nor
                // reloads. The action is consumed in both cases.
                if (key.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                } else {
                    pageIndex = 0;
                    Keyword = key;
                    runGetListData(true);
                }
                return true;
            }
        });
        rvArrearsWait.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 0;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request; onHttpFailure and error responses
                // lower it again, so the next pull retries the same page.
                pageIndex++;
                runGetListData(false);
            }
        });
    }

    private void runGetFilter() {
        //催缴阶段
        ParamDicTask paramDicTask = new ParamDicTask(this, mHttpTask);
        // Each dictionary answer rebuilds lstFilter through getFilter, so whichever of the two
        // arrives last yields a list holding both sets of options.
        paramDicTask.getParamList("30352505", new ParamDicTask.OnReceiveDataListener() {
            @Override
            public void onReceive(List<ParamDicE> lstParamDicItems) {
                stageAttr.clear();
                for (ParamDicE item : lstParamDicItems) {
                    stageAttr.add(new KeyValueE(item.ParamValue, item.ParamValueName));
                }
                getFilter();
            }
        });
        //催缴结果
        ParamDicTask paramDicTaskResult = new ParamDicTask(this, mHttpTask);
        paramDicTaskResult.getParamList("30352506", new ParamDicTask.OnReceiveDataListener() {
            @Override
            public void onReceive(List<ParamDicE> lstParamDicItems) {
                resultAttr.clear();
                for (ParamDicE item : lstParamDicItems) {
                    resultAttr.add(new KeyValueE(item.ParamValue, item.ParamValueName));
                }
                getFilter();
            }
        });
    }

    private void runGetListData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean ishrTaskDispatcher = new BaseRequestBean<>();
        ArrearsAbout arrearsAbout = new ArrearsAbout();
        ishrTaskDispatcher.t = arrearsAbout;
        // Types 0 and 1 are passed through with the chosen date range.
        if (Type == 0 || Type == 1) {
            ishrTaskDispatcher.Data = arrearsAbout.queryArrearsList(LocalStoreSingleton.getInstance().PrecinctID, LocalStoreSingleton.getInstance().UserId, Type, Keyword, ProgressStatus, ReminderResult, BeginDate, EndDate, pageIndex);
        }
        // Today's view is type 1 limited to one day: begin and end are both today's date from
        // DataUtils, and BeginDate and EndDate are ignored.
        if (Type == 2) {
            ishrTaskDispatcher.Data = arrearsAbout.queryArrearsList(LocalStoreSingleton.getInstance().PrecinctID, LocalStoreSingleton.getInstance().UserId, 1, Keyword, ProgressStatus, ReminderResult, DataUtils.getNowToFormatShort(), DataUtils.getNowToFormatShort(), pageIndex);
        }
        mHttpTask.doRequest(ishrTaskDispatcher);
    }

    private void initSliderView() {
        // Runs before the dictionaries arrive, so both groups start with no options.
        getFilter();
        // Locked closed so swipes don't open the drawer; onViewClicked opens it explicitly.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        filterSliderView.showArrearsFragment(this);
        // Three quarters of the screen width, with integer division first: 1080 px gives 1080 / 4
        // * 3 = 810.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // The returned groups carry the user's selection flags, and they replace the
                // current list's contents before selectFilter reads them.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter, false, true);
            }
        });
    }

    private void selectFilter(List<HxPopLeftE> lstFilterType, boolean init, boolean isAction) {
        // Dates come from the first group only; an empty list keeps the previous range.
        if (lstFilterType.size() > 0) {
            BeginDate = lstFilterType.get(0).StartDate;
            EndDate = lstFilterType.get(0).EndDate;
        }
        // Resetting before the loop means an unselected group clears its filter, and a new filter
        // always restarts at page 0.
        ProgressStatus = "";
        ReminderResult = "";
        pageIndex = 0;
        for (HxPopLeftE itemFilter : lstFilterType) {
            for (HxPopRightE itemAttr : itemFilter.rightEs) {
                // If several options in one group are selected, the last one in rightEs order
                // wins, because each overwrites the field.
                if (itemAttr.isSelect) {
                    int id = itemAttr.rightItemId;
                    switch (itemFilter.LeftItemId) {
                        case 1:
                            ProgressStatus = id + "";
                            break;
                        case 2:
                            ReminderResult = id + "";
                            break;
                    }
                }
            }
        }
        if (isAction) {
            runGetListData(true);
        }
    }

    private void getFilter() {
        lstFilter = new ArrayList<>();
        HxPopLeftE complaintLeftE1 = new HxPopLeftE();
        complaintLeftE1.LeftItemId = 1;
        complaintLeftE1.name = "催缴阶段";
        complaintLeftE1.rightEs = new ArrayList<>();
        for (KeyValueE item : stageAttr) {
            HxPopRightE complaintAttr = new HxPopRightE();
            // Dictionary keys must be numeric strings; otherwise Integer.valueOf throws
            // NumberFormatException.
            int id = Integer.valueOf((String) item.Key);
            String name = (String) item.Value;
            complaintAttr.rightItemId = id;
            complaintAttr.name = name;
            complaintLeftE1.rightEs.add(complaintAttr);
        }
        lstFilter.add(complaintLeftE1);

        HxPopLeftE complaintLeftE2 = new HxPopLeftE();
        complaintLeftE2.LeftItemId = 2;
        complaintLeftE2.name = "催缴结果";
        complaintLeftE2.rightEs = new ArrayList<>();
        for (KeyValueE item : resultAttr) {
            HxPopRightE complaintAttr = new HxPopRightE();
            int id = Integer.valueOf((String) item.Key);
            String name = (String) item.Value;
            complaintAttr.rightItemId = id;
            complaintAttr.name = name;
            complaintLeftE2.rightEs.add(complaintAttr);
        }
        lstFilter.add(complaintLeftE2);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // -999 is an error reply and 0000 a success; both carry NWErrMsg as the summary.
        if (responseData.NWRespCode.equals("-999")) {
            //接口返回的错误
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            //接口返回的正确
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        }
        // On failure, a list request for a later page rolls pageIndex back; for example, a failed
        // pull for page 2 returns it to 1.
        if (rc.Code <= 0) {
            if (appCode.equals("5202") && pageIndex > 0) {
                pageIndex--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
        } else {
            if (appCode.equals("5202")) {
                List list = responseData.Record;
                List<ArrearsListItemE> sList = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    // The JSON items are serialized again and parsed into typed ArrearsListItemE
                    // objects.
                    sList = JSON.parseArray(list.toString(), ArrearsListItemE.class);
                } else {
                    sList.clear();
                }
                // Page 0 (first load, pull-down, search, filter or cancel) replaces the list;
                // later pages append.
                if (pageIndex == 0) {
                    data.clear();
                }
                data.addAll(sList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        if (appCode.equals("5202") && pageIndex > 0) {
            pageIndex--;
        }
    }

    @Override
    public void onHttpFinish() {
        // Waits half a second before hiding the dialog and ending the pull-to-refresh animation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                rvArrearsWait.onRefreshComplete();
            }
        }, 500);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lnlTopBack:
                finish();
                break;
            case R.id.iv_type:
                // Each time the drawer opens, it gets the current groups, selections included, as
                // a JSON string.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.search_content:
                searchCancel.setVisibility(View.VISIBLE);
                break;
            case R.id.search_cancel:
                // Clearing the search keeps the stage, result and date filters and reloads from
                // page 0.
                Keyword = "";
                pageIndex = 0;
                searchContent.setText("");
                searchCancel.setVisibility(View.GONE);
                runGetListData(true);
                break;
        }
    }
}
