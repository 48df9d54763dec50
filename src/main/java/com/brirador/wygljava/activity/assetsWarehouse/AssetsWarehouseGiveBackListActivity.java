package com.brirador.wygljava.activity.assetsWarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.AssetsWareHouseUseToDoListAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseInUseToDoAndBackBillE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

public class AssetsWarehouseGiveBackListActivity extends BaseActivity {

    private ImageView iv_type, iv_add;
    private TextView search_cancel, empty_txt, tvAdd;
    private EditText search_content;
    private PullToRefreshListView lv_data;// 下拉刷新listview
    private HomeTitleBar homeTitleBar;// 标题布局
    private AssetsWareHouseUseToDoListAdapter adapter;
    private List<AssetsWarehouseInUseToDoAndBackBillE> billEs = new ArrayList<>();
    /**
     * -1 means no approval status filter.
     */
    private int CheckStatus = -1;
    private int PageIndex = 0;
    // Last page index whose list request succeeded; -1 before any page has loaded.
    private int lastLoadedPageIndex = -1;
    private String QueryCondition = "";
    private int selpos = 0;
    private ReturnCodeE rc = new ReturnCodeE();

    private DrawerLayout drawerLayout;
    private FilterSliderView filterSliderView;// 右侧筛选栏目
    private List<HxPopLeftE> lstFilter;// 筛选基础数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_usettode_list);
        initView();
    }

    private void initView() {
        homeTitleBar = (HomeTitleBar) findViewById(R.id.homeTitleBar);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        search_content = (EditText) findViewById(R.id.search_content);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        // BOTH enables pull-down to reload page 0 and pull-up to load the next page.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        lv_data.setEmptyView(empty_txt);

        // 初始化标题
        initTop();
        // 初始化适配器
        adapter = new AssetsWareHouseUseToDoListAdapter(this, billEs, 1);
        lv_data.setAdapter(adapter);
        // 初始化侧拉菜单
        initSliderView();

        runGetListData(true);
    }

    /**
     * 初始化标题
     */
    private void initTop() {
        homeTitleBar.setCenterTitle("归还申请");
    }

    /**
     *
     * 获取归还申请单列表
     */
    private void runGetListData(boolean isShowLoading) {
        if (isShowLoading)
            showLoadingMessage();

        BaseRequestBean request = new BaseRequestBean<>();

        BAssetsWarehouseAbout bean = new BAssetsWarehouseAbout();
        request.t = bean;
        request.Data = bean.getAssetsUseToDoList(QueryCondition, CheckStatus, PageIndex, 1);
        mHttpTask.doRequest(request);
    }

    /**
     * 侧滑菜单
     */
    private void initSliderView() {
        // 筛选配置信息
        getFilter();

        // 查询条件操作
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slider is given the current filter groups and their selections as a JSON
                // string. The edited groups come back through the action-done listener.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                // 5 is the value of Gravity.RIGHT, which opens the right-hand filter drawer.
                drawerLayout.openDrawer(5);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Swiping cannot open the drawer. It opens only through iv_type, because programmatic
        // openDrawer still works in this lock mode.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // 设置抽屉的滑动事件监听
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            /**
             * 滑动状态改变时回调
             */
            @Override
            public void onDrawerStateChanged(int arg0) {

            }

            /**
             * 页面滑动时回调
             */
            @Override
            public void onDrawerSlide(View arg0, float arg1) {

            }

            /**
             * 抽屉滑动打开时回调
             */
            @Override
            public void onDrawerOpened(View arg0) {

            }

            /**
             * 抽屉滑动关闭时回调
             */
            @Override
            public void onDrawerClosed(View arg0) {

            }
        });

        filterSliderView = (FilterSliderView) findViewById(R.id.filterSliderView);
        // The slider takes three quarters of the screen width, dividing before multiplying. For
        // example, 1080 px gives 1080 / 4 * 3 = 810.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(5);

                // lstFilter is refilled in place, so it keeps the selections the next time the
                // drawer opens.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);

                selectFilter(lstFilter, false, true);
            }
        });

    }

    /**
     * 根据筛选条件，重新获取数据
     */
    private void selectFilter(List<HxPopLeftE> lstLeft, boolean isReset, boolean isRefresh) {
        // -1 means no approval status filter, and paging restarts at the first page. If several
        // items were selected, the last one read wins.
        CheckStatus = -1;
        PageIndex = 0;
        for(HxPopLeftE leftE : lstLeft) {
            for(HxPopRightE rightE : leftE.rightEs) {
                if(rightE.isSelect) {
                    int selectId = rightE.rightItemId;

                  // Only group 1, the approval status group built in getFilter, maps to
                  // CheckStatus. Other groups are ignored.
                  if(leftE.LeftItemId == 1) {
                      CheckStatus = selectId;
                      Log.d("OMG1CheckStatus", selectId + "");
                  }
                }
            }
        }
        if(isRefresh)
            runGetListData(true);
    }

    /**
     * 获取侧滑菜单数据
     */
    private void getFilter() {
        // Group 1 offers ids 0 to 4, and the selected id is sent as CheckStatus. Id 0 (未审核) is the
        // same value the long-press handler requires before it allows a delete.
        lstFilter = new ArrayList<>();
        // 审核状态
        HxPopLeftE hxPopLeftFragE = new HxPopLeftE();
        hxPopLeftFragE.LeftItemId = 1;
        hxPopLeftFragE.name = "审批状态";
        hxPopLeftFragE.rightEs = new ArrayList<>();

        HxPopRightE popRightFragE0 = new HxPopRightE();
        popRightFragE0.rightItemId = 0;
        popRightFragE0.name = "未审核";
        hxPopLeftFragE.rightEs.add(popRightFragE0);

        HxPopRightE popRightFragE1 = new HxPopRightE();
        popRightFragE1.rightItemId = 1;
        popRightFragE1.name = "已审核";
        hxPopLeftFragE.rightEs.add(popRightFragE1);

        HxPopRightE popRightFragE2 = new HxPopRightE();
        popRightFragE2.rightItemId = 2;
        popRightFragE2.name = "审核中";
        hxPopLeftFragE.rightEs.add(popRightFragE2);

        HxPopRightE popRightFragE3 = new HxPopRightE();
        popRightFragE3.rightItemId = 3;
        popRightFragE3.name = "已退回";
        hxPopLeftFragE.rightEs.add(popRightFragE3);

        HxPopRightE popRightFragE4 = new HxPopRightE();
        popRightFragE4.rightItemId = 4;
        popRightFragE4.name = "已拒绝";
        hxPopLeftFragE.rightEs.add(popRightFragE4);

        lstFilter.add(hxPopLeftFragE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 取消搜索
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                QueryCondition = "";
                PageIndex = 0;
                search_content.setText("");
                search_cancel.setVisibility(View.GONE);
                runGetListData(true);
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AssetsWarehouseGiveBackListActivity.this,
                        AssetsWarehouseGiveBackoAddActivity.class);
                startActivityForResult(intent, 999);
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View arg0) {
                Intent intent = new Intent(AssetsWarehouseGiveBackListActivity.this,
                        AssetsWarehouseGiveBackoAddActivity.class);
                startActivityForResult(intent, 999);
            }
        });

        // 点击搜索
        search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                search_cancel.setVisibility(View.VISIBLE);
            }
        });

        // 设置监听事件
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 点击搜索按钮时的事件处理
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String result = search_content.getText().toString().trim();
                // An empty keyword leaves QueryCondition and the current list unchanged.
                if (result.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                } else {
                    PageIndex = 0;
                    QueryCondition = result;
                    runGetListData(true);
                }
                // Returning true consumes every editor action, including the empty-keyword case.
                return true;
            }
        });

        // 下拉刷新
        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex = 0;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loading more skips the loading dialog, and the next page is requested with the
                // current filter and keyword.
                PageIndex = lastLoadedPageIndex + 1;
                runGetListData(false);
            }
        });
        // 单击打开归还单详情
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Positions from this list count one header row above the bills, so one is
                // subtracted to index billEs. Tapping the first bill gives 1, which reads
                // billEs[0].
                arg2 = arg2 - 1;
                Intent intent = new Intent(AssetsWarehouseGiveBackListActivity.this,
                        AssetsWarehouseGiveBackDetailActivity.class);
                intent.putExtra("ID", billEs.get(arg2).ID);
                intent.putExtra("extra_check_status", billEs.get(arg2).CheckStatus);
                intent.putExtra("extra_approval_role", billEs.get(arg2).ApprovalRole);
                startActivityForResult(intent, 999);
            }
        });
        lv_data.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The same one-row header offset applies here. The index is kept in selpos so the
                // delete success handler can remove this row from billEs.
                selpos = i-1;
                final AssetsWarehouseInUseToDoAndBackBillE billE = billEs.get(selpos);
                // Returning true consumes the long press, so a non-deletable bill also triggers no
                // item click.
                if(billE.CheckStatus != 0)// 仅未审核的单据可删除
                    return true;

                showConfirmDialog("提示", "是否需要删除该归还单?", new OnDialogListener() {
                    @Override
                    public void confirm() {
                        showLoadingMessage();
                        BaseRequestBean request = new BaseRequestBean<>();
                        BAssetsWarehouseAbout bean = new BAssetsWarehouseAbout();
                        request.t = bean;
                        request.Data = bean.delByID1(billE.ID);
                        mHttpTask.doRequest(request);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                return true;
            }
        });
    }

    /*
     * 网络请求后关闭进度条和刷新控件状态
     */
    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // The dialog is dismissed and the pull state is reset 500 ms after every request finishes.
        // Without onRefreshComplete the list stays in its refreshing state.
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
        // 处理返回信息
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else {
            if (responseData.NWRespCode.equals("0000")) {
                rc.Code = 1;
                rc.Summary = responseData.NWErrMsg;
            } else {
                if (responseData.records == null) {
                    rc.Code = -998;
                    rc.Summary = "没有记录";
                }
            }
        }

        // 接口返回错误
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
        } else if (appCode.equals("3050134")) {
            // 获取归还单列表
            List jsonArray = responseData.Record;
            List<AssetsWarehouseInUseToDoAndBackBillE> list = new ArrayList<>();
            // A null or empty Record yields an empty list. On page 0 this clears the screen, and
            // on later pages it appends nothing.
            if (jsonArray != null && !jsonArray.isEmpty()) {
                list = JSON.parseArray(jsonArray.toString(), AssetsWarehouseInUseToDoAndBackBillE.class);
            } else {
                list.clear();
            }
            // Page 0 replaces the displayed bills, and any later page is appended. This holds
            // because every reset path sets PageIndex to 0 before requesting, and pull-up sets it
            // to the page after the last loaded one.
            lastLoadedPageIndex = PageIndex;
            if (PageIndex == 0) {
                billEs.clear();
                billEs.addAll(list);
            } else {
                billEs.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
        else if(appCode.equals("3050137")) {
            //删除成功
            toastShow("该单据已成功删除",Toast.LENGTH_SHORT);
            // Removes the row chosen at the last long press. This assumes billEs has not been
            // reloaded or reordered since then.
            billEs.remove(selpos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 999 is shared by the add screen and the detail screen. Either one returning
        // RESULT_OK reloads the first page.
        if (requestCode == 999 && resultCode == RESULT_OK) {
            PageIndex = 0;
            runGetListData(true);
        }
    }
}
