/*
 * Shows a paged, searchable, filterable list of stock-count plans for the current warehouse,
 * loading them through mHttpTask and handling results in onHttpSuccess, onHttpFailure and
 * onHttpFinish. runGetListData builds each list request from shared filter fields and pageIndex.
 * Pull-down, search, cancel and the filter drawer reset pageIndex to 0 and reload, while pull-up
 * asks for the next page. Responses with app code 3050121 are handled either as a list page or as
 * the start-count check, and isStartCountRun chooses which. The check looks for plans in statuses
 * 1,2,3,5 in this warehouse, and only an empty result opens the check screen for the tapped row.
 */
package com.brirador.wygljava.fragment.assetsWarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseCheckActivity;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseInventoryActivity;
import com.brirador.wygljava.adapter.WaitCountPlanAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseCheckDataE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

import java.util.ArrayList;
import java.util.List;

public class WaitCountPlanFragment extends BaseFragment {

    @BindView(R.id.rv_wait_count)
    PullToRefreshListView rvWaitCount;
    @BindView(R.id.empty_txt)
    TextView emptyTxt;
    @BindView(R.id.search_content)
    EditText searchContent;
    @BindView(R.id.search_cancel)
    TextView searchCancel;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.filterSliderView)
    FilterSliderView filterSliderView;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    private WaitCountPlanAdapter adapter;
    /**
     * Zero-based page sent with each list request; a pull-up that fails or returns an error is
     * stepped back, so the next pull-up asks for the same page again.
     */
    private int pageIndex = 0;
    /**
     * Filter values read by runGetListData; the defaults cover all seven inventory types and
     * statuses 0 and 1, and BeginDate and EndDate stay null until a filter is applied.
     */
    private String StoreHouseId,SchemeName,inventoryType = "1,2,3,4,5,6,7",SchemeStatus = "0,1",BeginDate,EndDate;
    /**
     * While true, the next 3050121 success is taken as the start-count check instead of a list
     * page; every error, failure and handled check clears it.
     */
    private boolean isStartCountRun = false; // 标识 开始盘点接口
    /**
     * Used as an index into data when the check passes, so the list must not have shrunk since the
     * tap.
     */
    private int mPosition; // 标识点击的位置
    /**
     * Shared with the adapter: page 0 results replace it and later pages are appended.
     */
    private List<AssetsWarehouseCheckDataE> data = new ArrayList<>();
    private Unbinder mUnbinder;
    /**
     * One holder reused for every response's result code and message.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Filter groups built by getFilter; drawer results are copied into this same list so the
     * slider is reopened with the last selection.
     */
    private List<HxPopLeftE> lstFilter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wait_count_plan, container, false);
        // Binding must come before initView, which uses the bound views; the Unbinder is kept for
        // onDestroyView.
        mUnbinder = ButterKnife.bind(this,view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume; each setter replaces the listener set by the previous resume.
        rvWaitCount.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page 0 without the loading dialog, and its results replace the
                // list.
                pageIndex = 0;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // onHttpSuccess appends this page; on error or failure pageIndex is decremented
                // back.
                pageIndex++;
                runGetListData(false);
            }
        });


        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // runGetListData reads the now-empty box, so SchemeName is sent as an empty
                // string.
                pageIndex = 0;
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
                // A blank keyword only shows a toast and sends nothing; returning true consumes
                // the editor action in both cases.
                String s = searchContent.getText().toString().trim();
                if (s.isEmpty()){
                    toastShow("请输入关键字",Toast.LENGTH_SHORT);
                }else {
                    pageIndex = 0;
                    SchemeName = s;
                    runGetListData(true);
                }
                return true;
            }
        });

        // Queries this warehouse for plans in statuses 1,2,3,5 with no name, no dates and page 0;
        // the local SchemeStatus shadows the field, so the list filter is untouched.
        adapter.setOnStartCountListener(new WaitCountPlanAdapter.OnStartCountListener() {
            @Override
            public void onClick(int position) {
                isStartCountRun = true;
                mPosition = position;
                showLoadingMessage();
                String PlanDetailID = "";
                String InventoryTypes = "1,2,3,4,5,6,7";
                String SchemeStatus = "1,2,3,5";
                BaseRequestBean br = new BaseRequestBean();
                BAssetsWarehouseAbout b = new BAssetsWarehouseAbout();
                br.t = b;
                br.Data = b.getAssetsCheckList(PlanDetailID, InventoryTypes, SchemeStatus, StoreHouseId, null, null, 0);
                mHttpTask.doRequest(br);
            }
        });
    }

    private void initView() {
        // The warehouse id is turned into a string here once and reused by every request.
        StoreHouseId = "" + LocalStoreSingleton.getInstance().getWarehouseID();
        adapter = new WaitCountPlanAdapter().setWaitCountPlanAdapter(this, getActivity(), data);
        rvWaitCount.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        rvWaitCount.setEmptyView(emptyTxt);

        initSliderView();

        // First load shows the loading dialog; later pull-downs do not.
        runGetListData(true);
    }


    public void runGetListData(boolean showLoadingMessage) {
        String planName = "";
        // Trimmed search text becomes the name filter, e.g. "  A1 " sends "A1", and a blank box
        // sends "".
        if (!searchContent.getText().toString().trim().equals("")) {
            planName = searchContent.getText().toString().trim();
        }

        SchemeName = planName;

        if (showLoadingMessage) {
            showLoadingMessage();
        }
        BAssetsWarehouseAbout b = new BAssetsWarehouseAbout();
        BaseRequestBean bd = new BaseRequestBean();
        bd.t = b;
        bd.Data = b.getAssetsCheckList(SchemeName, inventoryType, SchemeStatus,StoreHouseId, BeginDate,EndDate, pageIndex);
        mHttpTask.doRequest(bd);
    }

    //初始化筛选侧滑栏
    private void initSliderView() {
        // Must run before the click listener below, which serializes lstFilter to JSON for the
        // slider.
        getFilter();
        ivType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // Locked closed so swipes cannot open it; it opens only from ivType and closes from the
        // done action.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        filterSliderView.showWareHouseFragment(getActivity(), this, false);
        // Integer division runs first, e.g. a 1080-pixel screen gives 1080/4*3 = 810.
        filterSliderView.setWidth((getResources().getDisplayMetrics().widthPixels) / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);

                // Copying into the existing list keeps the same object that ivType passes to the
                // slider.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter, false, true);

            }
        });
    }
    //设置过滤条件
    private void selectFilter(List<HxPopLeftE> lstFilter, boolean isClearable, boolean isAutoSend) {
        // Dates come only from the first group; an empty list keeps the previous dates.
        if (lstFilter.size() > 0){
            BeginDate = lstFilter.get(0).StartDate;
            EndDate = lstFilter.get(0).EndDate;
        }
        // Filters reset to defaults, then each selected item overwrites its group's value; if
        // several are selected in one group the last wins, e.g. selecting type 3 sends
        // inventoryType "3".
        pageIndex = 0;
        SchemeStatus = "0,1";
        inventoryType = "1,2,3,4,5,6,7";
        for (HxPopLeftE hLeft : lstFilter) {
            for (HxPopRightE hRight : hLeft.rightEs) {
                if (hRight.isSelect) {
                    int rightItemId = hRight.rightItemId;
                    // Group 1 sets inventory type and group 2 sets status; other group ids are
                    // ignored.
                    switch (hLeft.LeftItemId) {
                        case 1:
                            inventoryType = "" + rightItemId;
                            break;
                        case 2:
                            SchemeStatus = "" + rightItemId;
                            break;
                    }
                }
            }
        }
        if (isAutoSend) {
            runGetListData(true);
        }
    }

    private void getFilter() {
        lstFilter = new ArrayList<>();
        // ------------------------盘点类型--------------------------
        String[] inventoryTypes = null;
        inventoryTypes = new String[]{"年度盘点", "年中盘点", "月度盘点", "管理抽检盘点", "工作交接盘点", "异常数据盘点","季度盘点"};
        HxPopLeftE lInventoryType = new HxPopLeftE();
        lInventoryType.LeftItemId = 1;
        lInventoryType.name = "盘点类型";
        lInventoryType.rightEs = new ArrayList<>();
        // Type ids run 1 to 7, within the default "1,2,3,4,5,6,7".
        for (int i = 1; i <= inventoryTypes.length; i++) {
            HxPopRightE rInventoryType = new HxPopRightE();
            rInventoryType.rightItemId = i;
            rInventoryType.name = inventoryTypes[i - 1];
            lInventoryType.rightEs.add(rInventoryType);
        }
// ------------------------盘点状态--------------------------
        String[] schemeStatus = null;
        schemeStatus = new String[]{"未开盘","已开盘"};
        HxPopLeftE lSchemeStatus = new HxPopLeftE();
        lSchemeStatus.LeftItemId = 2;
        lSchemeStatus.name = "盘点状态";
        lSchemeStatus.rightEs = new ArrayList<>();
        // Status ids start at 0, giving 0 and 1 as in the default "0,1".
        for (int i = 0; i < schemeStatus.length; i++) {
            HxPopRightE rSchemeStatus = new HxPopRightE();
            rSchemeStatus.rightItemId = i;
            rSchemeStatus.name = schemeStatus[i];
            lSchemeStatus.rightEs.add(rSchemeStatus);
        }

        lstFilter.add(lInventoryType);
        lstFilter.add(lSchemeStatus);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // rc is a field. Every response sets its Code, so nothing is kept from the previous
        // response.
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
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        }
        if (rc.Code <= 0) {
            // Only a failed list page with pageIndex above 0 is rolled back, so the start-count
            // check never moves the page.
            if (appCode.equals("3050121") && !isStartCountRun && pageIndex > 0) {
                pageIndex--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            isStartCountRun = false;
        } else {
            if (appCode.equals("3050121")) {
                // The record list is converted to text and parsed with fastjson; a null or empty
                // list leaves temp empty.
                List list = responseData.Record;
                List<AssetsWarehouseCheckDataE> temp = new ArrayList<>();
                if (list != null && !list.isEmpty()) {
                    String listToString = list.toString();
                    temp = JSON.parseArray(listToString, AssetsWarehouseCheckDataE.class);
                }
                if (isStartCountRun) {
                    // Any plan already in statuses 1,2,3,5 blocks starting a new count.
                    if (!temp.isEmpty()) {
                        showConfirmDialog("提醒","您要开始盘点的仓库正在盘点中，暂不能开始盘点!",null);
                    }else {
                        Intent i = new Intent();
                        AssetsWarehouseCheckDataE as = data.get(mPosition);
                        i.setClass(getActivity(), AssetsWarehouseCheckActivity.class);
                        i.putExtra("PlanDetailID", as.PlanDetailID);
                        i.putExtra("PlanName", as.PlanName);
                        i.putExtra("StoreHouseName", as.StoreHouseName);
                        i.putExtra("SchemeStatus", as.SchemeStatus);
                        // Started from the host activity, so the result is delivered to that
                        // activity.
                        getActivity().startActivityForResult(i, AssetsWarehouseInventoryActivity.SAVA_INVENTORY);
                    }
                    isStartCountRun = false;
                } else {
                    // Page 0 replaces the list; later pages are appended.
                    if (pageIndex == 0) {
                        data.clear();
                    }
                    data.addAll(temp);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        if (appCode.equals("3050121") && !isStartCountRun && pageIndex > 0) {
            pageIndex--;
        }
        isStartCountRun = false;
    }

    @Override
    public void onHttpFinish() {
        // Runs after every request; the 500 ms delay postpones hiding the dialog and ending the
        // refresh animation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                rvWaitCount.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so any callback that touches them after this point would
        // hit null.
        mUnbinder.unbind();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
