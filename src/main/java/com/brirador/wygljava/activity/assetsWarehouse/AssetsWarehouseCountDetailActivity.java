/*
 * Shows the paged inventory-count rows for one plan detail, whose ID comes from the PlanDetailID
 * extra, with a search by material name. Every load goes through runGetCountDetail, which sends
 * the shared fields PlanDetailID, MaterialName and PageIndex. The search, cancel and pull gestures
 * set those fields before calling it. Replies with app code 3050122 replace the rows on page 0 and
 * append on later pages, and failed replies lower PageIndex so the same page is requested again.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.CountDetailAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehousePlanDetailwithMaterial;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;

import java.util.ArrayList;
import java.util.List;

public class AssetsWarehouseCountDetailActivity extends BaseActionBarActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, which runs after setContentView, so these views are
     * null before that point.
     */
    @BindView(R.id.lnl_top_back) LinearLayout lnlTopBack;
    @BindView(R.id.txv_top_title) TextView txvTopTitle;
    @BindView(R.id.search_content) EditText searchContent;
    @BindView(R.id.search_cancel) TextView searchCancel;
    @BindView(R.id.rv_count_detail) PullToRefreshListView rvCountDetail;

    private CountDetailAdapter adapter;
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Plan detail whose count rows are listed; -1 when the starting intent has no PlanDetailID
     * extra.
     */
    private long PlanDetailID;
    private List<AssetsWarehousePlanDetailwithMaterial> plandetailE = new ArrayList<>();
    /**
     * Zero-based page; pull-up raises it before the request and a failed reply lowers it again.
     */
    private int PageIndex = 0;
    /**
     * Material-name filter; the empty string is what cancel restores.
     */
    private String MaterialName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_detail);
        ButterKnife.bind(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listeners are set on every resume; each setter replaces the previous one.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rvCountDetail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex = 0;
                runGetCountDetail(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before requesting; the pull-up footer stands in for the loading dialog.
                PageIndex++;
                runGetCountDetail(false);
            }
        });

        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialName = "";
                PageIndex = 0;
                searchContent.setText("");
                searchCancel.setVisibility(View.GONE);

                runGetCountDetail(true);
            }
        });

        searchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchCancel.setVisibility(View.VISIBLE);
            }
        });

        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                String search_content_s = searchContent.getText().toString().trim();
                // A blank keyword only shows a toast and keeps the current page and filter.
                if (search_content_s.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                    return true;
                }

                PageIndex = 0;
                MaterialName = search_content_s;
                runGetCountDetail(true);
                return true;
            }
        });
    }

    private void initView() {
        // The ID must be read before the first request below, which sends it.
        PlanDetailID = getIntent().getLongExtra("PlanDetailID", -1);
        txvTopTitle.setText("盘点详情");

        adapter = new CountDetailAdapter().setCountDetailAdapter(this, plandetailE);
        rvCountDetail.setAdapter(adapter);

        runGetCountDetail(true);
    }

    private void runGetCountDetail(boolean isShowLoading) {
        if (isShowLoading) showLoadingMessage();

        BaseRequestBean requestBean = new BaseRequestBean();
        BAssetsWarehouseAbout bRequest = new BAssetsWarehouseAbout();
        requestBean.t = bRequest;
        // Only the plan detail ID, the material name and the page vary; the other arguments are
        // fixed for this screen.
        requestBean.Data = bRequest.getAssetsInventoryList(PlanDetailID, MaterialName, null, "", "0", null, PageIndex);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Ends the pull animation at once, with no delay.
        rvCountDetail.onRefreshComplete();
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Codes other than "-999" and "0000" with records present are other success codes, as
        // only a success reply carries records.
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
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        }

        if (rc.Code <= 0) {
            // A failed page above 0 is given back, so page 3 returns to 2 and the next pull-up
            // asks for 3 again.
            if (PageIndex > 0) PageIndex--;
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }

        if (appCode.equals("3050122")) {
            List record = responseData.Record;
            List<AssetsWarehousePlanDetailwithMaterial> lstPlanE = new ArrayList<>();
            if (record != null && !record.isEmpty()) {
                lstPlanE = JSON.parseArray(record.toString(), AssetsWarehousePlanDetailwithMaterial.class);
            }
            // Page 0 replaces the rows; later pages append to them.
            if (PageIndex == 0) {
                plandetailE.clear();
            }

            plandetailE.addAll(lstPlanE);
            // Passes the accumulated list so the adapter shows every page loaded so far.
            adapter.updateCountDetail(plandetailE);
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Rolls back for any request code, not only the count list, and never below 0.
        if (PageIndex > 0) PageIndex--;
    }
}
