/*
 * Shows a paged, searchable list of asset requisition outbound bills ("领用出库单") and lets the user
 * open, add, delete or void them. Every load goes through runGetListData, which sends the shared
 * fields QueryCondition, CheckStatus and PageIndex. The search box, pull gestures, the status
 * filter drawer and returns from child screens each set those fields first and then call it.
 * Replies come back through onHttpSuccess, branched on the app code: the list reply replaces or
 * extends billEs, and the delete and void replies remove the row at selpos. Adding a bill runs
 * through a warehouse picker (request 999) and then the add screen (request 888), and an OK result
 * from 888 reloads page 0.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.app.Activity;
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

public class AssetsWarehouseAssetsUseToDoListActivity extends BaseActivity {

    private HomeTitleBar homeTitleBar;
    private PullToRefreshListView lv_data;
    private ImageView iv_type;
    private ImageView iv_add;
    private TextView tvAdd;
    private AssetsWareHouseUseToDoListAdapter adapter;
    /**
     * Rows the adapter shows; each update clears, appends or removes items on this same list and
     * then calls notifyDataSetChanged.
     */
    private List<AssetsWarehouseInUseToDoAndBackBillE> billEs = new ArrayList<>();
    private EditText search_content;
    private TextView search_cancel;
    private TextView empty_txt;

    // 后台传递参数
    private int CheckStatus = -1;
    /**
     * Zero-based page sent with each list request. At 0 the reply replaces billEs and above 0 it
     * is appended; pull-up raises it before the request and a failed list reply lowers it again.
     */
    private int PageIndex = 0;
    /**
     * Search keyword sent with the list request; the empty string is what cancel restores.
     */
    private String QueryCondition = "";
    /**
     * Row index of the last long-pressed bill, read again when the delete or void reply arrives to
     * remove that row.
     */
    private int selpos = 0;

    //----------筛选
    private FilterSliderView filterSliderView;
    private DrawerLayout drawerLayout;
    /**
     * Filter groups with their current selection, built by getFilter and overwritten in place when
     * the drawer is confirmed.
     */
    private List<HxPopLeftE> lstFilter;
    /**
     * Reused for every reply; onHttpSuccess writes its Code and Summary before deciding whether to
     * show an error.
     */
    private ReturnCodeE rc = new ReturnCodeE();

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

        iv_add.setVisibility(View.VISIBLE);
        tvAdd.setVisibility(View.GONE);

        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        // BOTH turns on pull-down, which reloads page 0, and pull-up, which asks for the next
        // page.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        lv_data.setEmptyView(empty_txt);

        initTop();

        adapter = new AssetsWareHouseUseToDoListAdapter(this, billEs, 0);
        lv_data.setAdapter(adapter);

        initSliderView();

        // First load with the default filter: CheckStatus -1, page 0, no keyword.
        runGetListData(true);
    }

    private void initTop() {
        homeTitleBar.setCenterTitle("领用出库单");
    }

    private void runGetListData(boolean isShowLoading) {
        if (isShowLoading) showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        BAssetsWarehouseAbout bRepair = new BAssetsWarehouseAbout();
        requestBean.t = bRepair;
        requestBean.Data = bRepair.getAssetsUseToDoList(QueryCondition, CheckStatus, PageIndex, 0);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * ViceTypeId is the long-pressed bill's CheckStatus. 0 sends delByID for the bill, while 1 or
     * 3 sends runBPMByType with 3 and the bill's BPMIncident. The long-press switch only lets 0
     * and 3 through.
     */
    private void runDataByType(int ViceTypeId, Long id, String BPMIncident) {
        showLoadingMessage();

        if (ViceTypeId == 0) {
            BaseRequestBean requestBean = new BaseRequestBean();
            BAssetsWarehouseAbout bRepair = new BAssetsWarehouseAbout();
            requestBean.t = bRepair;
            requestBean.Data = bRepair.delByID(id);
            mHttpTask.doRequest(requestBean);
        } else if (ViceTypeId == 1 || ViceTypeId == 3) {
            BaseRequestBean requestBean = new BaseRequestBean();
            BAssetsWarehouseAbout bRepair = new BAssetsWarehouseAbout();
            requestBean.t = bRepair;
            requestBean.Data = bRepair.runBPMByType(3, id, BPMIncident);
            mHttpTask.doRequest(requestBean);
        }
    }

    private void initSliderView() {
        // Builds lstFilter before any drawer interaction, since the button below serialises it and
        // the done listener clears it.
        getFilter();
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the selection last confirmed as JSON so the drawer reopens showing it.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        drawerLayout = (DrawerLayout) this.findViewById(R.id.drawerLayout);
        // Locked closed, so swiping cannot open the drawer; only the iv_type button's openDrawer
        // call does.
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


        filterSliderView = (FilterSliderView) this.findViewById(R.id.filterSliderView);
        // Integer math divides first: a 1080-pixel-wide screen gives 1080 / 4 = 270, times 3 = 810
        // pixels.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Copies the drawer's result into the existing list rather than swapping the
                // reference, then applies it and reloads.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter, false, true);
            }
        });
    }

    /**
     * 获取每个左边筛选对应的右边哪个被选中，获取参数
     */
    private void selectFilter(List<HxPopLeftE> lstData, boolean isClearSearchText, boolean isRefresh) {
        // Starts from -1 and page 0 each time, so clearing every option in the drawer sends -1 and
        // the reloaded list starts at the top.
        CheckStatus = -1;
        PageIndex = 0;
        for (HxPopLeftE hxPopLeftE : lstData) {
            for (HxPopRightE rightE : hxPopLeftE.rightEs) {
                if (rightE.isSelect) {
                    int id = rightE.rightItemId;
                    // Only group 1 maps to CheckStatus. If several options in it are selected, the
                    // last one in list order wins; picking "已审核" (id 1) sends CheckStatus 1.
                    if (hxPopLeftE.LeftItemId == 1) {
                        CheckStatus = id;
                        Log.d("OMG1CheckStatus", id + "");
                    }
                }
            }
        }
        if (isRefresh) {
            runGetListData(true);
        }
    }

    /**
     * One group with LeftItemId 1 and five options with ids 0 to 4. These ids become the
     * CheckStatus value sent to the server and match the status cases in the long-press switch.
     */
    private void getFilter() {
        lstFilter = new ArrayList<>();
        HxPopLeftE hxPopLeftE = new HxPopLeftE();
        hxPopLeftE.LeftItemId = 1;
        hxPopLeftE.name = "审批状态";
        hxPopLeftE.rightEs = new ArrayList<>();
        HxPopRightE rightE = new HxPopRightE();
        rightE.rightItemId = 0;
        rightE.name = "未审核";
        hxPopLeftE.rightEs.add(rightE);
        HxPopRightE rightE1 = new HxPopRightE();
        rightE1.rightItemId = 1;
        rightE1.name = "已审核";
        hxPopLeftE.rightEs.add(rightE1);
        HxPopRightE rightE2 = new HxPopRightE();
        rightE2.rightItemId = 2;
        rightE2.name = "审核中";
        hxPopLeftE.rightEs.add(rightE2);
        HxPopRightE rightE3 = new HxPopRightE();
        rightE3.rightItemId = 3;
        rightE3.name = "已退回";
        hxPopLeftE.rightEs.add(rightE3);
        HxPopRightE rightE4 = new HxPopRightE();
        rightE4.rightItemId = 4;
        rightE4.name = "已拒绝";
        hxPopLeftE.rightEs.add(rightE4);
        lstFilter.add(hxPopLeftE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listeners are registered on every resume; each setter replaces the earlier listener,
        // so handlers do not stack up.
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

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AssetsWarehouseAssetsUseToDoListActivity.this, WarehouseSelectAvtivity.class);
                intent.putExtra("IsAssets", 1);
                intent.putExtra("IsJustGet", 1);
                startActivityForResult(intent, 999);
            }
        });

        search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_cancel.setVisibility(View.VISIBLE);
            }
        });

        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                String search_content_s = search_content.getText().toString().trim();
                // A blank or all-space keyword is rejected with a toast, and true still consumes
                // the editor action.
                if (search_content_s.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                    return true;
                }

                // A new keyword always starts over at page 0 so the reply replaces the old rows.
                PageIndex = 0;
                QueryCondition = search_content_s;
                runGetListData(true);
                return true;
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
                // Advances before the request; no loading dialog is shown here because the pull-up
                // footer already shows progress.
                PageIndex++;
                runGetListData(false);
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The pull-to-refresh list counts its header as position 0, so the first bill is
                // at adapter position 1.
                int pos = position - 1;
                Intent intent = new Intent(AssetsWarehouseAssetsUseToDoListActivity.this, AssetsWarehouseUseToDoDetailActivity.class);
                intent.putExtra("ID", billEs.get(pos).ID);
                intent.putExtra("CheckStatus", billEs.get(pos).CheckStatus);
                intent.putExtra("BPMIncident", billEs.get(pos).BPMIncident);
                // Request code 888 makes onActivityResult reload page 0 when the detail screen
                // returns RESULT_OK.
                startActivityForResult(intent, 888);
            }
        });

        lv_data.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                int pos = position - 1;
                // Stored so the delete or void reply can remove this row after the server
                // confirms.
                selpos = pos;
                final AssetsWarehouseInUseToDoAndBackBillE billE = billEs.get(pos);
                String title = "";

                // Status 0 offers delete and 3 offers void. Statuses 1, 2 and 4 consume the long
                // press without a dialog.
                switch (billE.CheckStatus) {
                    case 0:
                        title = "是否需要删除该领用单?";
                        break;
                    case 1://已审核
                    case 2://审核中
                        return true;
                    case 3:
                        title = "是否需要作废该领用单?";
                        break;
                    case 4://已拒绝
                        return true;
                }

                showConfirmDialog("提示", title, new OnDialogListener() {
                    @Override
                    public void confirm() {
                        // Runs only on confirm and passes the bill's own status as the action
                        // selector.
                        runDataByType(billE.CheckStatus, billE.ID, billE.BPMIncident);
                    }

                    @Override
                    public void cancel() {
                    }
                });

                return true;
            }
        });
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();

        // Dismisses the loading dialog and ends the pull animation 500 ms after the request
        // finishes.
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

        // "-999" is an error and "0000" is success. A reply with a null records field is treated
        // as "没有记录" (no records).
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        }

        if (rc.Code <= 0) {
            // A failed page above 0 is given back, so pulling up again asks for the same page; for
            // example page 2 raised to 3 returns to 2.
            if (appCode.equals("3050126") && PageIndex > 0) {
                PageIndex--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }

        // The list reply. An empty or missing Record yields an empty list, so a page past the end
        // appends nothing.
        if (appCode.equals("3050126")) {
            List record = responseData.Record;
            List<AssetsWarehouseInUseToDoAndBackBillE> lstData = new ArrayList<>();
            if (record != null && !record.isEmpty()) {
                // Record is turned back into JSON text via toString and parsed into bill entities.
                lstData = JSON.parseArray(record.toString(), AssetsWarehouseInUseToDoAndBackBillE.class);
            } else {
                lstData.clear();
            }
            // Page 0 replaces the rows; later pages append to what is already shown.
            if (PageIndex == 0) {
                billEs.clear();
            }

            billEs.addAll(lstData);
            adapter.notifyDataSetChanged();
        }

        if (appCode.equals("3050128")) {
            toastShow("该单据已成功删除", Toast.LENGTH_SHORT);
            // The delete reply drops the row at selpos locally instead of reloading the list.
            billEs.remove(selpos);
            adapter.notifyDataSetChanged();
        }

        if (appCode.equals("3050133")) {
            toastShow("该单据已成功作废", Toast.LENGTH_SHORT);
            // The void reply also removes the row locally, using the same selpos.
            billEs.remove(selpos);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Rolls back the page only for the list request and only above 0, so PageIndex never goes
        // below 0.
        if (appCode.equals("3050126") && PageIndex > 0) {
            PageIndex--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The warehouse picker returned a choice; its fields are forwarded to the add screen.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            int StorehouseID = data.getIntExtra("ID", 0);
            int StorehouseTypeId = data.getIntExtra("StoreHouseTypeId", 0);
            String StorehouseName = data.getStringExtra("StoreHouseName");
            String SHManageUserID = data.getStringExtra("SHManageUserID");
            String SHManageUserName = data.getStringExtra("SHManageUserName");

            Log.d("OMG", StorehouseName + "-----" + StorehouseID);

            Intent intent = new Intent();
            // The picker's extras are passed on under the add screen's names: StoreHouseTypeId
            // becomes TYPE and ID becomes StoreHouseId.
            intent.putExtra("TYPE", StorehouseTypeId);
            intent.putExtra("StoreHouseId", StorehouseID);
            intent.putExtra("SHManageUserID", SHManageUserID);
            intent.putExtra("SHManageUserName", SHManageUserName);
            intent.setClass(this, AssetsWarehouseUseToDoAddActivity.class);
            startActivityForResult(intent, 888);
        }

        // Both the detail screen and the add screen use 888, so saving in either reloads the list
        // from page 0.
        if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
            PageIndex = 0;
            runGetListData(true);
        }
    }
}
