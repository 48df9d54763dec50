/*
 * Runs a search screen for service work orders: the user types a keyword, picks one from a stored
 * history, or taps quick filters, and the matching orders load page by page into a pull-to-refresh
 * list. The search state lives in shared fields (KeyWord, QueryType, FlowStyleID, mStateType,
 * mServiceTypeID and the page counter index), and each handler changes those fields and then calls
 * runSearch. runSearch clears the list and calls runRunnable, which builds a paged request from
 * the fields and sends it asynchronously. onHttpSuccess appends the returned records and advances
 * index, so a later pull-up asks for the next page with the same filters.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.ServiceAdapter;
import com.brirador.wygljava.adapter.ServiceYGCAdapter;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the click listener for every tappable view, so all taps are routed through
 * the single onClick switch by view id.
 */
public class ServiceSearch extends BaseActivity implements View.OnClickListener {
    private LinearLayout lnlTopBack;
    private LinearLayout lnlTopOp;
    private EditText edtTopTitle;
    private ImageView imvTopOp;
    private TextView txvTopOp;

    private TextView tvRepair;
    private TextView tvComplaint;
    private TextView tvConsultation;
    private TextView tvService;
    private TextView txvQuickSearch1;
    private TextView txvQuickSearch2;
    private TextView txvQuickSearch3;
    private TextView txvQuickSearch4;
    private TextView txvQuickSearch5;
    private TextView txvQuickSearch6;
    private TextView tvComplete_1;
    private TextView tvVisit_1;
    private TextView tvCancel_1;
    private TextView tvProcessing_1;
    private TextView txvClearSearchHistory;
    private ListView lsvSearchHistory;
    private PullToRefreshListView lsvService;
    private TextView txvServiceCount;
    private TextView txvServiceFilter;
    /**
     * Tracks whether the filter panel lnlFilter is expanded; the txvServiceFilter toggle and
     * closeLnlFilter keep it in step with the panel's visibility and the arrow icon.
     */
    private boolean displayFilter = false;
    private LinearLayout lnlFilter;
    private TextView txvQuickFilter1;
    private TextView txvQuickFilter2;
    private TextView txvQuickFilter3;
    private TextView txvQuickFilter4;
    private TextView txvQuickSearchFilter1;
    private TextView txvQuickSearchFilter2;
    private TextView txvQuickSearchFilter3;
    private TextView txvQuickSearchFilter4;
    private TextView txvQuickSearchFilter5;
    private TextView txvQuickSearchFilter6;
    private LinearLayout lnlSearchHelp;
    private LinearLayout lnlSearchResult;

    /**
     * Read from the launching intent (default false) and passed unchanged to whichever list
     * adapter is built.
     */
    private boolean IsMyServices = false;

    /**
     * 1 means no quick query filter; setQueryType sets 2 to 7 and toggles back to 1 when the same
     * value is chosen again.
     */
    private int QueryType = 1;
    /**
     * Null until the first search; a quick-search button sets it to an empty string, and
     * runRunnable sends it as it is.
     */
    private String KeyWord;
    /**
     * The four single codes that the type filters use ("w", "8", "k", "j"), joined by commas; it
     * holds either this combined value or exactly one of those codes.
     */
    private String FlowStyleID = "w,8,j,k";
    /**
     * -1 means no state filter, and runRunnable then leaves StateType unset on the request;
     * setProcessStatusType stores 2 to 5.
     */
    private int mStateType = -1;
    /**
     * Sent as ServiceTypeID only when mIsHengDa is true and it is non-empty; setFlowStyleID clears
     * it when the type filter is turned off.
     */
    private String mServiceTypeID = "";

    /**
     * Set once in onCreate; it decides the button relabelling in initView and whether
     * ServiceTypeID is sent.
     */
    private boolean mIsHengDa;


    /**
     * The state filters come as two rows (_1 and _2), but only the _2 row is ever highlighted,
     * whichever row is tapped.
     */
    private TextView tvProcessing_2;
    private TextView tvVisit_2;
    private TextView tvComplete_2;
    private TextView tvCancel_2;

    /**
     * Only one of these two adapters is created, chosen by isYangGuangCheng; getAdp makes the same
     * check, so it returns the one that exists.
     */
    ServiceAdapter adp;
    ServiceYGCAdapter adpYGC;

    /**
     * Adapter for the keyword history list, backed by listems; it is created in bindKeyHistory,
     * and the history handlers call notifyDataSetChanged on it after editing listems.
     */
    SimpleAdapter sadp;

    /**
     * Local keyword-history store; it needs a Context, so it is built in onCreate, not at field
     * declaration.
     */
    B_Service_Sql bllOff;
    /**
     * Shared result holder, overwritten by each history operation and by every onHttpSuccess call;
     * read it right after the call that fills it.
     */
    ReturnCodeE rc = new ReturnCodeE();
    B_Service bllOn = new B_Service();
    /**
     * The adapter gets this same list instance, so the code clears it or appends to it in place
     * and then notifies the adapter; putting a new list here would disconnect the adapter.
     */
    List<ServiceE> lstService = new ArrayList<ServiceE>();
    /**
     * Zero-based page number for the next request; it is reset to 0 before each fresh search and
     * incremented after each page arrives.
     */
    private int index = 0;

    /**
     * Each entry is a one-key map {"key": keyword}, the shape SimpleAdapter needs to bind the word
     * into txvKeyWord; index 0 is the most recent.
     */
    List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
    Handler handler = new Handler();

    /**
     * bllOff and mIsHengDa are set before initView and initData because initView reads mIsHengDa
     * and initData loads history through bllOff.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_service_search);

        bllOff = new B_Service_Sql(this);
        mIsHengDa = GlobalApplication.getInstance().isPackageHengDa(this);

        initView();
        initData();
    }

    private void initView() {
        // The intent extra has to be read before initData builds the adapter, which takes this
        // flag.
        IsMyServices = getIntent().getBooleanExtra("IsMyServices", false);

        lnlTopBack = findViewById(R.id.lnlTopBack);
        lnlTopOp = findViewById(R.id.lnlTopOp);
        edtTopTitle = findViewById(R.id.edtTopTitle);
        imvTopOp = findViewById(R.id.imvTopOp);
        txvTopOp = findViewById(R.id.txvTopOp);

        // The top-right action is shown as text, not as an icon.
        imvTopOp.setVisibility(View.GONE);
        txvTopOp.setVisibility(View.VISIBLE);

        tvRepair = findViewById(R.id.tv_repair);
        tvComplaint = findViewById(R.id.tv_complaint);
        tvConsultation = findViewById(R.id.tv_consultation);
        tvService = findViewById(R.id.tv_service);
        txvQuickSearch1 = findViewById(R.id.txvQuickSearch1);
        txvQuickSearch2 = findViewById(R.id.txvQuickSearch2);
        txvQuickSearch3 = findViewById(R.id.txvQuickSearch3);
        txvQuickSearch4 = findViewById(R.id.txvQuickSearch4);
        txvQuickSearch5 = findViewById(R.id.txvQuickSearch5);
        txvQuickSearch6 = findViewById(R.id.txvQuickSearch6);
        tvProcessing_1 = findViewById(R.id.tv_processing_1);
        tvVisit_1 = findViewById(R.id.tv_visit_1);
        tvComplete_1 = findViewById(R.id.tv_complete_1);
        tvCancel_1 = findViewById(R.id.tv_cancel_1);
        txvClearSearchHistory = findViewById(R.id.txvClearSearchHistory);

        lsvSearchHistory = findViewById(R.id.lsvSearchHistory);
        lsvService = findViewById(R.id.lsvService);
        // BOTH enables pull-down (reload from page 0) and pull-up (load the next page); the two
        // labels set below are the prompts for each direction.
        lsvService.setMode(PullToRefreshBase.Mode.BOTH);
        lsvService.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lsvService.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");

        txvServiceCount = findViewById(R.id.txvServiceCount);
        txvServiceFilter = findViewById(R.id.txvServiceFilter);

        lnlFilter = findViewById(R.id.lnlFilter);
        txvQuickFilter1 = findViewById(R.id.txvQuickFilter1);
        txvQuickFilter2 = findViewById(R.id.txvQuickFilter2);
        txvQuickFilter3 = findViewById(R.id.txvQuickFilter3);
        txvQuickFilter4 = findViewById(R.id.txvQuickFilter4);
        txvQuickSearchFilter1 = findViewById(R.id.txvQuickSearchFilter1);
        txvQuickSearchFilter2 = findViewById(R.id.txvQuickSearchFilter2);
        txvQuickSearchFilter3 = findViewById(R.id.txvQuickSearchFilter3);
        txvQuickSearchFilter4 = findViewById(R.id.txvQuickSearchFilter4);
        txvQuickSearchFilter5 = findViewById(R.id.txvQuickSearchFilter5);
        txvQuickSearchFilter6 = findViewById(R.id.txvQuickSearchFilter6);

        tvProcessing_2 = findViewById(R.id.tv_processing_2);
        tvVisit_2 = findViewById(R.id.tv_visit_2);
        tvComplete_2 = findViewById(R.id.tv_complete_2);
        tvCancel_2 = findViewById(R.id.tv_cancel_2);

        lnlSearchHelp = findViewById(R.id.lnlSearchHelp);
        lnlSearchResult = findViewById(R.id.lnlSearchResult);

        // With mIsHengDa true, the quick-search buttons and their matching filter-panel buttons
        // get the same labels, so the two rows stay matched. The four type filters are relabelled
        // as well.
        if (mIsHengDa) {
            txvQuickSearch1.setText("处理中");
            txvQuickSearch2.setText("待回访");
            txvQuickSearch3.setText("已作废");
            txvQuickSearch5.setText("已完成");

            txvQuickSearchFilter1.setText("处理中");
            txvQuickSearchFilter2.setText("待回访");
            txvQuickSearchFilter3.setText("已作废");
            txvQuickSearchFilter5.setText("已完成");

            txvQuickFilter1.setText("求助");
            txvQuickFilter2.setText("维修");
            txvQuickFilter3.setText("投诉");
            txvQuickFilter4.setText("建议");
        }

        // Hides the keyboard so the screen opens on the search-help panel without focusing the
        // input.
        closeKeyBoard();
    }

    /**
     * initAdp has to run before setAdapter, because getAdp returns null until one of the adapters
     * exists.
     */
    private void initData() {
        bindKeyHistory();

        initAdp();
        lsvService.setAdapter(getAdp());
    }

    /**
     * Both adapters get the shared lstService and a constant true, plus IsMyServices.
     */
    private void initAdp() {
        if (GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
            adpYGC = new ServiceYGCAdapter(this, lstService, true, IsMyServices);
        } else {
            adp = new ServiceAdapter(this, lstService, true, IsMyServices);
        }
    }

    private BaseAdapter getAdp() {
        if (GlobalApplication.getInstance().isYangGuangCheng(mContext))
            return adpYGC;
        else
            return adp;
    }

    /**
     * setOnClickListener replaces any earlier listener, so registering again on every resume does
     * not stack handlers.
     */
    @Override
    protected void onResume() {
        super.onResume();

        lnlTopBack.setOnClickListener(this);
        lnlTopOp.setOnClickListener(this);
        txvQuickSearch1.setOnClickListener(this);
        txvQuickSearch2.setOnClickListener(this);
        txvQuickSearch3.setOnClickListener(this);
        txvQuickSearch4.setOnClickListener(this);
        txvQuickSearch5.setOnClickListener(this);
        txvQuickSearch6.setOnClickListener(this);
        txvClearSearchHistory.setOnClickListener(this);
        txvServiceFilter.setOnClickListener(this);

        tvRepair.setOnClickListener(this);
        tvComplaint.setOnClickListener(this);
        tvConsultation.setOnClickListener(this);
        tvService.setOnClickListener(this);
        txvQuickFilter1.setOnClickListener(this);
        txvQuickFilter2.setOnClickListener(this);
        txvQuickFilter3.setOnClickListener(this);
        txvQuickFilter4.setOnClickListener(this);

        txvQuickSearchFilter1.setOnClickListener(this);
        txvQuickSearchFilter2.setOnClickListener(this);
        txvQuickSearchFilter3.setOnClickListener(this);
        txvQuickSearchFilter4.setOnClickListener(this);
        txvQuickSearchFilter5.setOnClickListener(this);
        txvQuickSearchFilter6.setOnClickListener(this);

        tvProcessing_1.setOnClickListener(this);
        tvVisit_1.setOnClickListener(this);
        tvComplete_1.setOnClickListener(this);
        tvCancel_1.setOnClickListener(this);

        tvProcessing_2.setOnClickListener(this);
        tvVisit_2.setOnClickListener(this);
        tvComplete_2.setOnClickListener(this);
        tvCancel_2.setOnClickListener(this);

        // Runs for any editor action and ignores actionId and event, so every submit from the
        // keyboard starts a search.
        edtTopTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyword = edtTopTitle.getText().toString().trim();
                // An empty keyword is not stored in history, but the search below still runs with
                // KeyWord set to the empty string.
                if (!keyword.isEmpty()) {
                    rc = bllOff.storeKeyHistory(keyword);
                    // The in-memory list is changed only if the store reports success, which keeps
                    // listems in line with what bllOff holds.
                    if (rc.Code > 0) {
                        for (int i = 0; i < listems.size(); i++) {
                            if (keyword.equals(listems.get(i).get("key").toString())) {
                                listems.remove(i);// 把原来保存的关键字去掉
                            }
                        }
                        Map<String, Object> m = new HashMap<String, Object>();
                        m.put("key", keyword);
                        // The new keyword goes to the top, matching the store's "SearchDate DESC"
                        // order used when the history is loaded.
                        listems.add(0, m);
                        // 有新的历史记录
                        sadp.notifyDataSetChanged();
                    }
                }

                // A typed search resets the query type to 1 and the type filter to all four codes,
                // but keeps mStateType.
                KeyWord = keyword;
                QueryType = 1;
                FlowStyleID = "w,8,j,k";
                // clearSet resets only button colours; it has to match the filter values reset
                // above, or a highlighted filter would show while not applied.
                clearSet();
                runSearch();
                return true;
            }
        });

        // Tapping the input brings back the help and history panel; lnlTopOp or any search
        // switches back to the results.
        edtTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnlSearchHelp.setVisibility(View.VISIBLE);
                lnlSearchResult.setVisibility(View.GONE);
            }
        });

        // Picking a history entry moves it to the top of the list and then runs the same search
        // path as a typed keyword.
        lsvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String keyword = listems.get(position).get("key").toString();
                // 历史记录放首位
                rc = bllOff.storeKeyHistory(keyword);
                if (rc.Code > 0) {
                    // The entry is removed by its clicked position before the copy is put at index
                    // 0; with the item at position 3, the list becomes [item3, item0, item1,
                    // item2, ...].
                    listems.remove(position);
                    // 有新的历史记录
                    Map<String, Object> m = new HashMap<String, Object>();
                    m.put("key", keyword);
                    listems.add(0, m);
                    sadp.notifyDataSetChanged();
                }
                // Fills the input with the chosen word and puts the cursor after its last
                // character.
                edtTopTitle.setText(keyword);
                edtTopTitle.setSelection(keyword.length());
                KeyWord = keyword;
                QueryType = 1;
                FlowStyleID = "w,8,j,k";
                clearSet();
                runSearch();
            }
        });

        // Both directions call runRunnable, which sends the current filter fields, so paging keeps
        // the filters of the last search.
        lsvService.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 0 and empties the list first, so the reply replaces
                // the list instead of adding to it.
                index = 0;
                lstService.clear();
                getAdp().notifyDataSetChanged();
                runRunnable();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up keeps the list and index; after three loaded pages index is 3, so this
                // requests PageIndex 3 and its records are appended.
                runRunnable();
            }
        });
    }

    /**
     * sNULL is the empty string given to KeyWord by the quick-search buttons.
     */
    @Override
    public void onClick(View v) {
        String sNULL = "";
        switch (v.getId()) {
            case R.id.lnlTopBack:

                this.finish();
                break;
            // On results, or with no adapter, this action closes the screen; on the help panel it
            // first switches to results without a new request.
            case R.id.lnlTopOp:
                if (getAdp() == null) {
                    finish();
                    break;
                }
                // 切换至搜索结果界面
                if (lnlSearchResult.getVisibility() == View.VISIBLE) {
                    finish();
                    break;
                }
                lnlSearchHelp.setVisibility(View.GONE);
                lnlSearchResult.setVisibility(View.VISIBLE);
                closeKeyBoard();
                break;
            // Each quick-search button clears the keyword and resets the type filter, then toggles
            // its query type and highlights the matching button in the filter panel (button N
            // highlights txvQuickSearchFilterN).
            case R.id.txvQuickSearch1:
                KeyWord = sNULL;
                FlowStyleID = "w,8,j,k";
                setQueryType(2, txvQuickSearchFilter1);
                break;
            case R.id.txvQuickSearch2:
                KeyWord = sNULL;
                FlowStyleID = "w,8,j,k";
                setQueryType(3, txvQuickSearchFilter2);
                break;
            case R.id.txvQuickSearch3:
                KeyWord = sNULL;
                FlowStyleID = "w,8,j,k";
                setQueryType(4, txvQuickSearchFilter3);
                break;
            case R.id.txvQuickSearch4:
                KeyWord = sNULL;
                FlowStyleID = "w,8,j,k";
                setQueryType(5, txvQuickSearchFilter4);
                break;
            case R.id.txvQuickSearch5:
                KeyWord = sNULL;
                FlowStyleID = "w,8,j,k";
                setQueryType(6, txvQuickSearchFilter5);
                break;
            case R.id.txvQuickSearch6:
                KeyWord = sNULL;
                FlowStyleID = "w,8,j,k";
                setQueryType(7, txvQuickSearchFilter6);
                break;
            // History is cleared only after the user confirms, and listems is emptied only if the
            // store deletion succeeds.
            case R.id.txvClearSearchHistory:
                showConfirmDialog("提醒", "要清空搜索历史吗？", new BaseActivity.OnDialogListener() {
                    @Override
                    public void confirm() {
                        rc = bllOff.deleteAllCommonKeyWord();
                        if (rc.Code > 0) {
                            listems.clear();
                            sadp.notifyDataSetChanged();
                        }
                    }
                    @Override
                    public void cancel() {
                    }
                });
                break;
            // Toggles the filter panel and swaps the arrow icon; runSearch closes the panel again
            // through closeLnlFilter.
            case R.id.txvServiceFilter:
                if (!displayFilter) {
                    // 展开
                    displayFilter = true;
                    txvServiceFilter.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.drop_down_selected_icon2), null);
                    lnlFilter.setVisibility(View.VISIBLE);
                } else {
                    // 关闭
                    displayFilter = false;
                    txvServiceFilter.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
                    lnlFilter.setVisibility(View.GONE);
                }
                break;
            // Each pair of ids maps to one state value and always highlights the _2 view; tapping
            // the same state again turns the state filter off.
            case R.id.tv_processing_1:
            case R.id.tv_processing_2:
                setProcessStatusType(2, tvProcessing_2);
                break;
            case R.id.tv_visit_1:
            case R.id.tv_visit_2:
                setProcessStatusType(3, tvVisit_2);
                break;
            case R.id.tv_complete_1:
            case R.id.tv_complete_2:
                setProcessStatusType(4, tvComplete_2);
                break;
            case R.id.tv_cancel_1:
            case R.id.tv_cancel_2:
                setProcessStatusType(5, tvCancel_2);
                break;

            // These four labels choose the same codes as txvQuickFilter1 to 4, and the matching
            // quick-filter button is the one highlighted.
            case R.id.tv_repair:
                setFlowStyleID("w", txvQuickFilter1);
                break;
            case R.id.tv_complaint:
                setFlowStyleID("8", txvQuickFilter2);
                break;
            case R.id.tv_consultation:
                setFlowStyleID("k", txvQuickFilter3);
                break;
            case R.id.tv_service:
                setFlowStyleID("j", txvQuickFilter4);
                break;
            // Each button toggles its one type code: the first tap filters by it, and a second tap
            // goes back to all four types.
            case R.id.txvQuickFilter1:
                setFlowStyleID("w", txvQuickFilter1);
                break;
            case R.id.txvQuickFilter2:
                setFlowStyleID("8", txvQuickFilter2);
                break;
            case R.id.txvQuickFilter3:
                setFlowStyleID("k", txvQuickFilter3);
                break;
            case R.id.txvQuickFilter4:
                setFlowStyleID("j", txvQuickFilter4);
                break;
            // Unlike the quick-search row, these buttons keep the keyword and type filter and
            // change only QueryType.
            case R.id.txvQuickSearchFilter1:
                setQueryType(2, txvQuickSearchFilter1);
                break;
            case R.id.txvQuickSearchFilter2:
                setQueryType(3, txvQuickSearchFilter2);
                break;
            case R.id.txvQuickSearchFilter3:
                setQueryType(4, txvQuickSearchFilter3);
                break;
            case R.id.txvQuickSearchFilter4:
                setQueryType(5, txvQuickSearchFilter4);
                break;
            case R.id.txvQuickSearchFilter5:
                setQueryType(6, txvQuickSearchFilter5);
                break;
            case R.id.txvQuickSearchFilter6:
                setQueryType(7, txvQuickSearchFilter6);
                break;
        }
    }

    /**
     * 设置工单类型
     */
    private void setFlowStyleID(String nextFlowStyleID, TextView txvQuickFilter) {
        // All four buttons are greyed first, so at most one is highlighted after the toggle below.
        txvQuickFilter1.setTextColor(Color.parseColor("#666666"));
        txvQuickFilter2.setTextColor(Color.parseColor("#666666"));
        txvQuickFilter3.setTextColor(Color.parseColor("#666666"));
        txvQuickFilter4.setTextColor(Color.parseColor("#666666"));
        // Equal values mean the active filter was tapped again: with FlowStyleID "w", tapping "w"
        // again restores "w,8,j,k" and clears mServiceTypeID, leaving nothing highlighted.
        if (FlowStyleID.equals(nextFlowStyleID)) {
            FlowStyleID = "w,8,j,k";
            mServiceTypeID = "";
        } else {
            txvQuickFilter.setTextColor(Color.parseColor("#f4700b"));
            FlowStyleID = nextFlowStyleID;
        }

        runSearch();
    }


    /**
     * 设置查询工单类型
     */
    private void setQueryType(int nextQueryType, TextView txvQuickSearchFilter) {
        // Greys all six filter-panel buttons so that only the newly chosen one can be highlighted.
        txvQuickSearchFilter1.setTextColor(Color.parseColor("#666666"));
        txvQuickSearchFilter2.setTextColor(Color.parseColor("#666666"));
        txvQuickSearchFilter3.setTextColor(Color.parseColor("#666666"));
        txvQuickSearchFilter4.setTextColor(Color.parseColor("#666666"));
        txvQuickSearchFilter5.setTextColor(Color.parseColor("#666666"));
        txvQuickSearchFilter6.setTextColor(Color.parseColor("#666666"));
        // Tapping the active type again goes back to 1 with no highlight; for example, with
        // QueryType 3, choosing 3 gives 1.
        if (QueryType == nextQueryType) {
            QueryType = 1;
        } else {
            txvQuickSearchFilter.setTextColor(Color.parseColor("#f4700b"));
            QueryType = nextQueryType;
        }

        runSearch();
    }

    /**
     * 待处理，待回访，已完成,已作废
     */
    private void setProcessStatusType(int stateType, TextView textView) {
        // Only the _2 row is greyed here; clearSet also greys the _1 row.
        tvProcessing_2.setTextColor(Color.parseColor("#666666"));
        tvVisit_2.setTextColor(Color.parseColor("#666666"));
        tvComplete_2.setTextColor(Color.parseColor("#666666"));
        tvCancel_2.setTextColor(Color.parseColor("#666666"));
        // Toggles like the other filters: choosing the current state sets -1, which leaves
        // StateType off the request.
        if (mStateType == stateType) {
            mStateType = -1;
        } else {
            textView.setTextColor(Color.parseColor("#f4700b"));
            mStateType = stateType;
        }

        runSearch();
    }

    /**
     * Greys every filter button of all groups; callers reset the matching filter fields
     * themselves.
     */
    private void clearSet() {
        txvQuickFilter1.setTextColor(Color.parseColor("#666666"));
        txvQuickFilter2.setTextColor(Color.parseColor("#666666"));
        txvQuickFilter3.setTextColor(Color.parseColor("#666666"));
        txvQuickFilter4.setTextColor(Color.parseColor("#666666"));

        tvRepair.setTextColor(Color.parseColor("#666666"));
        tvComplaint.setTextColor(Color.parseColor("#666666"));
        tvConsultation.setTextColor(Color.parseColor("#666666"));
        tvService.setTextColor(Color.parseColor("#666666"));

        txvQuickSearchFilter1.setTextColor(Color.parseColor("#666666"));
        txvQuickSearchFilter2.setTextColor(Color.parseColor("#666666"));
        txvQuickSearchFilter3.setTextColor(Color.parseColor("#666666"));
        txvQuickSearchFilter4.setTextColor(Color.parseColor("#666666"));
        txvQuickSearchFilter5.setTextColor(Color.parseColor("#666666"));
        txvQuickSearchFilter6.setTextColor(Color.parseColor("#666666"));

        tvProcessing_1.setTextColor(Color.parseColor("#666666"));
        tvVisit_1.setTextColor(Color.parseColor("#666666"));
        tvComplete_1.setTextColor(Color.parseColor("#666666"));
        tvCancel_1.setTextColor(Color.parseColor("#666666"));

        tvProcessing_2.setTextColor(Color.parseColor("#666666"));
        tvVisit_2.setTextColor(Color.parseColor("#666666"));
        tvComplete_2.setTextColor(Color.parseColor("#666666"));
        tvCancel_2.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Every new search starts from page 0 on an empty list, so results of earlier filters never
     * mix with the new ones.
     */
    private void runSearch() {
        closeLnlFilter();
        index = 0;
        lstService.clear();
        getAdp().notifyDataSetChanged();
        runRunnable();
    }

    /**
     * Loads at most 6 keywords, newest first, into listems and binds them to the history list.
     */
    private void bindKeyHistory() {
        GetListByQueryE eqt = new GetListByQueryE();
        eqt.OrderStr = "SearchDate DESC";
        eqt.PageSize = 6;
        // rc is passed in so the store can record its outcome there; the returned items are put
        // under "key" unchanged.
        List list = bllOff.getKeyWords(eqt, rc);
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("key", list.get(i));
            listems.add(m);
        }
        sadp = new SimpleAdapter(this, listems, R.layout.basic_list_item_service_keyword_history, new String[]{"key"},
                new int[]{R.id.txvKeyWord});
        lsvSearchHistory.setAdapter(sadp);
    }

    /**
     * Collapses the filter panel and resets its flag and icon, so the panel is never left open
     * over new results.
     */
    private void closeLnlFilter() {
        displayFilter = false;
        txvServiceFilter.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.drawable.drop_down_unselected_icon), null);
        lnlFilter.setVisibility(View.GONE);
    }

    /**
     * 关闭软键盘
     */
    private void closeKeyBoard() {
        // Hides the keyboard now through the input input-method service; the soft input mode then
        // keeps it hidden when the window gets focus again.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtTopTitle.getWindowToken(), 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 请求工单列表
     */
    private void runRunnable() {
        // Switches to the results panel with a loading dialog, builds a 20-record page request
        // from the shared filter fields, and sends it; the reply arrives in onHttpSuccess or
        // onHttpFailure.
        showLoadingMessage();
        lnlSearchHelp.setVisibility(View.GONE);
        lnlSearchResult.setVisibility(View.VISIBLE);
        ServiceE e = new ServiceE();
        ServiceE.GetServiceList eqt = e.new GetServiceList();
        eqt.PageSize = 20;
        // index is zero-based; it advances only in onHttpSuccess after a page is added.
        eqt.PageIndex = index;
        eqt.HouseID = LocalStoreSingleton.getInstance().getServicePrecinctId();
        eqt.KeyWord = KeyWord;
        eqt.QueryType = QueryType;
        eqt.FlowStyleID = FlowStyleID;
        // For the isYangGuangCheng request, the combined all-types value is sent as an empty
        // FlowStyleID; a single type code is sent as it is.
        if (GlobalApplication.getInstance().isYangGuangCheng(mContext) && !TextUtils.isEmpty(FlowStyleID) && FlowStyleID.equals("w,8,j,k")) {
            // 全部类型时不按类型过滤
            eqt.FlowStyleID = "";
        }
        if (mStateType != -1) {
            eqt.StateType = mStateType;
        }
        if (mIsHengDa && !TextUtils.isEmpty(mServiceTypeID)) {
            eqt.ServiceTypeID = mServiceTypeID;
        }

        BaseRequestBean request = null;
        // The request builder is chosen by the same check used for the adapter, so each reply
        // lands in the adapter that was built.
        if (GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
            request = bllOn.getServiceYGCList(eqt);
        } else {
            request = bllOn.getServiceList(eqt);
        }
        // The call is asynchronous; the list is not changed until the success callback runs.
        mHttpTask.doRequest(request);
    }

    /**
     * Maps the response code into rc, stops on failure, and for the list app codes appends the
     * returned records to lstService.
     */
    @Override
    public void onHttpSuccess(BaseResponseData result, String appCode) {
        super.onHttpSuccess(result, appCode);

        // Every response code sets rc here. A reply that is not a success (such as "-1" with
        // "数据为空") is treated as a failure by the check below.
        if (result.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = result.NWErrMsg;
        } else if (result.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = result.NWErrMsg;
        } else {
            rc.Code = result.isSuccess() ? 1 : 0;
            rc.Summary = result.NWErrMsg;
            if (result.records == null)
                Toast.makeText(this, "数据为空", Toast.LENGTH_SHORT).show();
        }
        // A non-positive code shows the summary, closes the loading dialog, and leaves index
        // unchanged, so the same page is asked for again on the next pull-up.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }

        // Only these two app codes carry order lists; any other successful reply passes the rc
        // check and changes nothing here.
        if (appCode.equals("2519") || appCode.equals("25191")) {
            showLoadingMessage("加载中,请稍候...",false, false);
            List lsr = result.Record;
            // Shows the total reported by the server, not the number of records loaded so far.
            txvServiceCount.setText(String.valueOf(result.RecordCount));
            // 绑定数据
            for (int i = 0; lsr != null && i < lsr.size(); i++) {
                JSONObject jo = (JSONObject) lsr.get(i);
                // Each record is turned back into JSON text and parsed as ServiceE, so only fields
                // that match ServiceE are kept.
                ServiceE m = JSON.parseObject(jo.toJSONString(), ServiceE.class);
                lstService.add(m);
            }
            getAdp().notifyDataSetChanged();
            // Moving to the next page only after a successful bind means the next pull-up asks for
            // the page after the one just shown.
            index++;
            dialogDismiss();
        }
    }

    /**
     * Only closes the loading dialog; the list, index and filters stay as they were.
     */
    @Override
    public void onHttpFailure(BaseResponseData result, String appCode) {
        super.onHttpFailure(result, appCode);
        dialogDismiss();
    }

    /**
     * Runs after success or failure alike and ends the pull-to-refresh indicator 500 ms later
     * through mHandler.
     */
    @Override
    public void onHttpFinish() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lsvService.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // For request code 11, the current search is reloaded from page 0 with the same filters.
        if (requestCode == 11) {
            index = 0;
            lstService.clear();
            getAdp().notifyDataSetChanged();
            runRunnable();
        }
    }
}
