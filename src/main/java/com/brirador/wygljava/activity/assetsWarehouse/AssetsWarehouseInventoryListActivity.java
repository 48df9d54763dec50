/*
 * Shows a paged, searchable list of inventory materials for one plan detail, lets the user toggle
 * rows as selected, and returns the selected rows to the calling screen. onCreate binds the views,
 * attaches the adapter over materialEs and loads the first page. onResume wires the listeners, and
 * each one sets PageIndex and MaterialName before calling runGetListData. Responses arrive in
 * onHttpSuccess, which replaces the list on page 0 and appends on later pages. onHttpFinish then
 * closes the loading dialog and the refresh indicator.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.AssetsWareHouseInventoryListAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehousePlanDetailwithMaterial;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AssetsWarehouseInventoryListActivity extends BaseActionBarActivity {

    @BindView(R.id.title)
    HomeTitleBar title;
    @BindView(R.id.search_content)
    EditText searchContent;
    @BindView(R.id.search_cancel)
    TextView searchCancel;
    @BindView(R.id.lv_data)
    PullToRefreshListView lvData;
    @BindView(R.id.empty_txt)
    TextView emptyTxt;

    /**
     * Current search keyword, sent with every request so that paging stays within the same search;
     * the cancel button resets it to empty.
     */
    private String MaterialName = "";
    private long PlanDetailID;
    /**
     * Zero-based page sent to the server; a value of 0 also tells onHttpSuccess to clear the list
     * before adding results.
     */
    private int PageIndex = 0;

    /**
     * Rows shown by the list, handed to the adapter in initData; each change made here is followed
     * by notifyDataSetChanged.
     */
    private List<AssetsWarehousePlanDetailwithMaterial> materialEs = new ArrayList<>();
    private AssetsWareHouseInventoryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_inventory_list);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initView() {
        title.setRightBtnVisibleBC(View.VISIBLE);
        title.setLeftBtnVisibleFH(View.VISIBLE);
        title.setRightBtnBCText("确定");
        title.setCenterTitle("选择资产");

    }

    private void initData() {
        lvData.setEmptyView(emptyTxt);
        // Missing extra gives -1, which is still sent as the plan detail ID in each request.
        PlanDetailID = getIntent().getLongExtra("PlanDetailID", -1);

        adapter = new AssetsWareHouseInventoryListAdapter().setAssetsWareHouseInventoryListAdapter(this,materialEs);
        lvData.setAdapter(adapter);
        // The initial load shows the loading dialog, because PageIndex is still 0.
        runGetListData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered on every resume, not once in onCreate.
        title.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                List<Long> selectIDs = new ArrayList<>();
                List<AssetsWarehousePlanDetailwithMaterial> selectEs = new ArrayList<>();
                // Collects the selected rows in list order, keeping IDs and rows in matching
                // positions.
                for (AssetsWarehousePlanDetailwithMaterial model : materialEs) {
                    if (model.isSelect) {
                        selectIDs.add(model.ID);
                        selectEs.add(model);
                    }
                }

                if (selectEs.size() == 0) {
                    toastShow("请先选择资产",0);
                } else {
                    // For example, selected IDs 12 and 7 become "12,7".
                    String ids = StringUtils.join(selectIDs.toArray(), ",");

                    Intent intent = new Intent();
                    intent.putExtra("RESULT_IDS", ids);
                    // Only the first selected row's name is returned here; the full set is in
                    // RESULT_LIST.
                    intent.putExtra("RESULT_NAME", selectEs.get(0).MaterialName);
                    // The cast works because selectEs is an ArrayList, which implements
                    // Serializable.
                    intent.putExtra("RESULT_LIST", (Serializable) selectEs);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        lvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 0, so the response replaces the list instead of
                // appending to it.
                PageIndex = 0;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page, which is appended; no dialog is shown because
                // the pull indicator already shows progress.
                PageIndex++;
                runGetListData(false);
            }
        });

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the pull-to-refresh header row
                materialEs.get(position - 1).isSelect = !materialEs.get(position - 1).isSelect;
                adapter.notifyDataSetChanged();
            }
        });

        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the keyword and page before reloading brings back the unfiltered first
                // page.
                MaterialName = "";
                PageIndex = 0;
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
                String keyword = searchContent.getText().toString().trim();
                // An empty keyword sends no request and leaves the current results on screen.
                if (keyword.isEmpty()) {
                    toastShow("请输入关键字",0);
                } else {
                    PageIndex = 0;
                    MaterialName = keyword;
                    runGetListData(true);
                }
                // Returns true for any editor action, so the action is always consumed.
                return true;
            }
        });
    }

    /**
     * Only PlanDetailID, MaterialName and PageIndex vary between calls; the result arrives later
     * through onHttpSuccess and onHttpFinish.
     */
    private void runGetListData(boolean isShowLoading) {
        if (isShowLoading) showLoadingMessage();

        BaseRequestBean bean = new BaseRequestBean();
        BAssetsWarehouseAbout about = new BAssetsWarehouseAbout();
        bean.t = about;
        bean.Data = about.getAssetsInventoryList(PlanDetailID, MaterialName, null, "", "0", null, PageIndex);
        mHttpTask.doRequest(bean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData respData, String dataCode) {
        super.onHttpSuccess(respData, dataCode);
        // Only responses with this data code update the list; other codes are handled only by the
        // superclass.
        if (dataCode.equals("3050122")) {
            List<?> Record = respData.Record;
            List<AssetsWarehousePlanDetailwithMaterial> models = new ArrayList<>();
            // A null or empty Record leaves models empty, so on page 0 the list is cleared and the
            // empty view appears.
            if (Record != null && !Record.isEmpty()) {
                // Record is turned into text with toString and parsed by fastjson into typed rows.
                models = JSON.parseArray(Record.toString(), AssetsWarehousePlanDetailwithMaterial.class);
            }
            if (PageIndex == 0) {
                materialEs.clear();
            }
            materialEs.addAll(models);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();

        // After 500 ms, closes the dialog and calls onRefreshComplete, which ends the pull
        // indicator for both pull directions.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                lvData.onRefreshComplete();
            }
        }, 500);
    }
}
