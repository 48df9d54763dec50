/*
 * Shows a paged, pull-to-refresh list of inventory-count plans for the locally stored warehouse,
 * with keyword search and a right-side filter drawer for count type and status. Each query builds
 * a request from the fragment's filter fields (SchemeName, inventoryType, SchemeStatus,
 * StoreHouseId, date range, pageIndex) and passes it to the inherited HTTP task. Results come back
 * through onHttpSuccess, which replaces the list on page 0 and appends to it otherwise. pageIndex
 * is shared state: it is advanced before a load-more request and rolled back when a 3050121
 * response fails.
 */
package com.brirador.wygljava.fragment.assetsWarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.brirador.wygljava.adapter.MoneyCountAdapter;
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

public class MoneyCountFragment extends BaseFragment {


    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.Content)
    PullToRefreshListView rvMoneyCount;
    @BindView(R.id.emptyTxt)
    TextView emptyTxt;
    @BindView(R.id.search_content)
    EditText searchContent; // 搜索内容框
    @BindView(R.id.search_cancel)
    TextView searchCancel;  // 取消框
    @BindView(R.id.fv_list)
    FilterSliderView filterSliderView;
    @BindView(R.id.iv_type)
    ImageView ivType;

    private MoneyCountAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared when page 0 returns and appended to for
     * later pages.
     */
    private List<AssetsWarehouseCheckDataE> data = new ArrayList<>();
    /**
     * Zero-based page number sent with each request; reset to 0 by refresh, search, cancel and
     * filter, and incremented by pull-up.
     */
    private int pageIndex = 0;
    /**
     * Comma-separated type IDs; the default covers all seven IDs built in getFilter, and a filter
     * replaces it with one selected ID.
     */
    private String inventoryType = "1,2,3,4,5,6,7";
    private String SchemeName;
    /**
     * Default status set covers all five status IDs, 2 to 6, built in getFilter.
     */
    private String SchemeStatus = "2,3,4,5,6";
    private String StoreHouseId;
    private String BeginDate;
    private String EndDate;
    /**
     * Reused for every response; a Code of zero or less means failure.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Filter tree shown in the drawer; built by getFilter and refilled in place by the drawer
     * callback.
     */
    private List<HxPopLeftE> lstFilter;
    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_money_count, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // initView uses the bound views, so it must run after ButterKnife.bind.
        initView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These listeners are set again each time the fragment resumes, not once at creation.
        rvMoneyCount.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {         //下拉刷新
                // Page 0 makes onHttpSuccess clear the old rows before adding the new ones.
                pageIndex = 0;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {           //上拉 加载更多

                // Incremented before the request; on failure both HTTP callbacks decrement it, so
                // the next pull-up asks for the same page again.
                pageIndex++;
                runGetListData(false);
            }
        });

        //取消查询事件
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                // With the box cleared, runGetListData sends an empty SchemeName, dropping the
                // keyword.
                searchContent.setText("");
                searchCancel.setVisibility(View.GONE);
                runGetListData(true);
            }
        });
        // 搜索事件
        searchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCancel.setVisibility(View.VISIBLE);
            }
        });

        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action starts a search; blank input only shows a toast and sends
                // nothing, and returning true consumes the action.
                String s = searchContent.getText().toString().trim();
                if (s.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                } else {
                    pageIndex = 0;
                    // runGetListData rereads the box itself, so it sets SchemeName to this same
                    // value again.
                    SchemeName = s;
                    runGetListData(true);
                }
                return true;
            }
        });
        // 列表项点击事件
        rvMoneyCount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AssetsWarehouseCheckActivity.class);
                // The clicked position is one above the data index, so position 1 opens
                // data.get(0).
                intent.putExtra("PlanDetailID", data.get(position - 1).PlanDetailID);   // 方案详情ID
                intent.putExtra("PlanName", data.get(position - 1).PlanName);           // 方案名
                intent.putExtra("StoreHouseName", data.get(position - 1).StoreHouseName);    // 仓库名
                intent.putExtra("SchemeStatus", data.get(position - 1).SchemeStatus);     // 方案状态
                intent.putExtra("IsMoneyCount", true);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Appending "" turns the stored warehouse ID into the string the request expects.
        StoreHouseId = LocalStoreSingleton.getInstance().getWarehouseID() + "";
        adapter = new MoneyCountAdapter().setMoneyCountAdapter(getActivity(), data);
        rvMoneyCount.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // emptyTxt is shown while the adapter has no rows.
        rvMoneyCount.setEmptyView(emptyTxt);

        initSliderView();
    }

    /**
     * 获取盘点列表数据
     */
    public void runGetListData(boolean isShowLoading) {
        // The search box always decides SchemeName; blank text sends "" rather than null.
        if (!searchContent.getText().toString().trim().equals(""))
            SchemeName = searchContent.getText().toString().trim();
        else
            SchemeName = "";

        // Pull-up passes false, so the loading dialog appears only for fresh loads.
        if (isShowLoading)
            showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        requestBean.t = new BAssetsWarehouseAbout();
        // BeginDate and EndDate stay null until a filter with at least one group is applied.
        requestBean.Data = ((BAssetsWarehouseAbout) requestBean.t).getAssetsCheckList(SchemeName
                , inventoryType, SchemeStatus, StoreHouseId, BeginDate, EndDate, pageIndex);
        // The reply arrives in onHttpSuccess or onHttpFailure, followed by onHttpFinish.
        mHttpTask.doRequest(requestBean);
    }

    private void initSliderView() {
        // Must run before the handlers below, which read lstFilter and would fail on null.
        getFilter();
        ivType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tree is serialized again on every open, so the drawer shows the selections
                // last applied.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        // Locking closed blocks swipe gestures; the drawer opens only through ivType and closes in
        // the callback.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //加载内置fragment
        filterSliderView.showWareHouseFragment(getActivity(), this, false);

        //设置背景宽度
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);

        //filter选项之后的回调
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilter) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // The parameter shadows the field, hence the qualified name; its items are copied
                // into the fragment's own list.
                MoneyCountFragment.this.lstFilter.clear();
                MoneyCountFragment.this.lstFilter.addAll(lstFilter);

                selectFilter(MoneyCountFragment.this.lstFilter, false, true);
            }
        });
    }

    /**
     * 筛选器点击
     */
    private void selectFilter(List<HxPopLeftE> lstFilter, boolean loadDefault, boolean isRefresh) {
        // Dates come only from the first group; an empty list keeps the previous dates.
        if (lstFilter.size() > 0) {
            BeginDate = lstFilter.get(0).StartDate;
            EndDate = lstFilter.get(0).EndDate;
        }

        // Type and status reset to "all" on each pass, so a group with nothing selected adds no
        // restriction.
        pageIndex = 0;
        SchemeStatus = "2,3,4,5,6";
        inventoryType = "1,2,3,4,5,6,7";

        for (HxPopLeftE leftE : lstFilter) {
            for (HxPopRightE rightE : leftE.rightEs) {
                if (rightE.isSelect) {

                    // Each selected item overwrites the field, so with types 2 and 5 both selected
                    // the later one, "5", is sent.
                    switch (leftE.LeftItemId) {
                        // 盘点类型
                        case 1:
                            inventoryType = rightE.rightItemId + "";
                            break;
                        // 盘点状态
                        case 2:
                            SchemeStatus = rightE.rightItemId + "";
                            break;
                    }

                }
            }
        }
        // With isRefresh false the fields are updated but no request is made.
        if (isRefresh)
            runGetListData(true);
    }

    /**
     * 获取盘点类型/状态
     */
    private void getFilter() {
        lstFilter = new ArrayList<>();
        // Type ID i maps to index i - 1, so IDs 1 to 7 cover all seven names.
        String[] moneyCountType = new String[]{"年度盘点", "年中盘点", "月度盘点", "管理抽检盘点",
                "工作交接盘点", "异常数据盘点", "季度盘点"};
        String[] moneyCountStatus = new String[]{"已结盘待提交", "已提交", "已审批", "已撤回", "已作废"};
        HxPopLeftE leftE = new HxPopLeftE();
        {
            leftE.LeftItemId = 1;
            leftE.name = "盘点类型";
            leftE.rightEs = new ArrayList<>();
            for (int i = 1; i <= 7; i++) {
                HxPopRightE rightE = new HxPopRightE();
                rightE.rightItemId = i;
                rightE.name = moneyCountType[i - 1];
                leftE.rightEs.add(rightE);
            }
        }

        HxPopLeftE leftE2 = new HxPopLeftE();
        {
            leftE2.LeftItemId = 2;
            leftE2.name = "盘点状态";
            leftE2.rightEs = new ArrayList<>();
            // Status IDs start at 2, so the name index is i - 2: ID 2 takes the first status name.
            for (int i = 2; i <= 6; i++) {
                HxPopRightE rightE = new HxPopRightE();
                rightE.rightItemId = i;
                rightE.name = moneyCountStatus[i - 2];
                leftE2.rightEs.add(rightE);
            }
        }

        lstFilter.add(leftE);
        lstFilter.add(leftE2);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // Checked in order: "-999" fails, "0000" succeeds, a null records field gives -998 with a
        // no-records message, and any other code fails as -999.
        if (responseData.NWRespCode.equals("-999")) {                                  // 返回数据失败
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
            // Undoes the pull-up increment so a retry asks for the page that failed.
            if (appCode.equals("3050121") && pageIndex > 0) {
                pageIndex--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            // Dismissed here at once; onHttpFinish dismisses again after its delay.
            dialogDismiss();
            return;
        }

        if (appCode.equals("3050121")) {
            // The raw list is turned into JSON text by toString and parsed into beans; null or
            // empty gives an empty list, so an empty later page adds nothing.
            List e = responseData.Record;
            List<AssetsWarehouseCheckDataE> Inventorylist = new ArrayList<>();
            if (e != null && !e.isEmpty()) {
                Inventorylist = JSON.parseArray(e.toString(), AssetsWarehouseCheckDataE.class);
            }
            // Page 0 replaces the rows; any later page appends to them.
            if (pageIndex == 0)
                data.clear();

            data.addAll(Inventorylist);
            adapter.updateInventorylist(data);     // 填充盘点方案列表
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        if (appCode.equals("3050121") && pageIndex > 0) {
            pageIndex--;
        }
    }

    @Override
    public void onHttpFinish() {
        // Runs after every request; the 500 ms delay comes before the dialog closes and the
        // refresh indicator stops.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                rvMoneyCount.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView; the bound views must not be used afterwards.
        mUnbinder.unbind();
    }
}
