/*
 * Shows a pageable list of outbound store bills that the user can search, filter and tick, then
 * sends the ticked bill IDs for a check-state change and reloads the list. All three requests go
 * through the inherited mHttpTask, and every reply comes back to onHttpSuccess, which tells them
 * apart by app code. List pages fill warehouseInOutStoreBillEs, flag-type replies rebuild the
 * filter groups, and a check result triggers a fresh first-page load. The fields pageIndex,
 * BillNo, StartDate, EndDate, MaterialIDs, BusinessFlag and IsCheck hold the current query and are
 * read each time runGetListData sends it. Views are found in onCreate, while their listeners are
 * wired in onResume.
 */
package com.brirador.wygljava.activity.warehouse;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.WareHouseListAdapter;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.data.entity.warehouse.BusinessFlagTypeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseInOutStoreBillE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description: 出库审核
 */
public class WarehouseOutStoreVerifyActivity extends BaseActionBarActivity {
    private LinearLayout lnlTopBack;
    private LinearLayout lylt_unverify;
    private LinearLayout lylt_verify;
    private TextView txvTopTitle;

    private PullToRefreshListView lv_data;
    private TextView empty_txt;
    private TextView search_cancel;
    private EditText search_content;

    private ImageView iv_type;
    private ImageView iv_add;

    private DrawerLayout drawerLayout;
    private FilterSliderView filterSliderView;
    private List<HxPopLeftE> lstFilter;

    /**
     * One-based page of the bill list; pull-up raises it before sending, and a failed or rejected
     * list reply lowers it again.
     */
    private int pageIndex = 1;
    private String BillNo;
    private String StartDate;
    private String EndDate;
    private String MaterialIDs;
    /**
     * Minus one means no business flag filter; selectFilter resets it to minus one before applying
     * the ticked item, and IsCheck follows the same rule.
     */
    private int BusinessFlag = -1;
    private int IsCheck = -1;
    /**
     * Reused across replies: onHttpSuccess sets Code and Summary for three recognised cases, and
     * any other reply leaves the previous values in place.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private WareHouseListAdapter adapter;
    /**
     * Rows shown by the adapter; a page 1 reply replaces its contents, later pages append.
     */
    private List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEs = new ArrayList<>();
    /**
     * Ticked bills in tick order; setStringIDs reads their IDs, and a page 1 reload empties it.
     */
    private List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEsSelect = new ArrayList<>();
    /**
     * Starts empty, so the business flag group built by the first getFilter call has no choices
     * until the flag-type reply arrives.
     */
    private List<BusinessFlagTypeE> businessFlagTypeEs = new ArrayList<>();
    /**
     * Comma-joined IDs, filled by setStringIDs just before setOutStoreCheckType reads them.
     */
    private String stringIDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_warehouse_out_verify);
        initView();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lylt_unverify = (LinearLayout) findViewById(R.id.lylt_unverify);
        lylt_verify = (LinearLayout) findViewById(R.id.lylt_verify);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        search_content = (EditText) findViewById(R.id.search_content);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);

        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page;
        // both are handled in onResume.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        search_content.clearFocus();
        txvTopTitle.setText("出库审核");
        txvTopTitle.setCompoundDrawables(null, null, null, null);

        adapter = new WareHouseListAdapter().SetWareHouseBillsListAdapter(this, warehouseInOutStoreBillEs, 4);
        lv_data.setAdapter(adapter);

        initSliderView();
        // The list and flag-type requests are sent back to back; their replies are matched by app
        // code, not by arrival order.
        runGetListData(true);
        runGetBusinessType();
    }

    private void runGetListData(boolean ShowLoading) {
        // A blank or whitespace-only search box gives a null BillNo, dropping the bill number
        // filter; this overrides any BillNo a caller set beforehand.
        if (!(search_content.getText().toString().trim().equals(""))) {
            BillNo = search_content.getText().toString().trim();
        } else {
            BillNo = null;
        }
        if (ShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean requestBean = new BaseRequestBean();
        BWarehouseAbout about = new BWarehouseAbout();
        requestBean.t = about;
        // Every query field is read at send time, so callers must set pageIndex and the filters
        // before calling.
        requestBean.Data = about.getOutStoreList(BillNo, pageIndex, 0L, -1L, StartDate, EndDate, BusinessFlag, MaterialIDs, IsCheck);
        mHttpTask.doRequest(requestBean);
    }

    private void runGetBusinessType() {
        BaseRequestBean requestBean = new BaseRequestBean();
        BWarehouseAbout about = new BWarehouseAbout();
        requestBean.t = about;
        requestBean.Data = about.getBusinessType("2");
        mHttpTask.doRequest(requestBean);
    }

    private void setOutStoreCheckType(int CheckType) {
        showLoadingMessage();
        BaseRequestBean requestBean = new BaseRequestBean();
        BWarehouseAbout about = new BWarehouseAbout();
        requestBean.t = about;
        // Reads stringIDs, so setStringIDs must fill it first; CheckType is 1 from the verify
        // button and 2 from the unverify button.
        requestBean.Data = about.setOutStoreCheckType(stringIDs, CheckType);
        mHttpTask.doRequest(requestBean);
    }


    private void initSliderView() {
        getFilter();
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slider gets a fresh JSON copy of lstFilter on each open, so it shows the
                // flag types rebuilt after the flag-type reply.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed, so the drawer can't be swiped open; it opens only through iv_type and
        // closes in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            public void onDrawerOpened(View drawerView) {
            }

            public void onDrawerClosed(View drawerView) {
            }

            public void onDrawerStateChanged(int newState) {
            }
        });
        filterSliderView = (FilterSliderView) findViewById(R.id.filterSliderView);

        filterSliderView.showWareHouseFragment(this);
        // Three quarters of the screen width, divided first: 1080 pixels gives 270 times 3, so
        // 810.
        filterSliderView.setWidth((getResources().getDisplayMetrics().widthPixels / 4) * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Copies the slider's groups into the existing list rather than swapping the
                // reference, then applies them and reloads from page 1.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter, false, true);
            }
        });
    }

    private void selectFilter(List<HxPopLeftE> lstData, boolean reset, boolean getServer) {
        // Dates and material IDs come from the first group only; with an empty list the previous
        // values stay.
        if (lstData.size() > 0) {
            StartDate = lstData.get(0).StartDate;
            EndDate = lstData.get(0).EndDate;
            MaterialIDs = lstData.get(0).MaterialIDs;
        }

        pageIndex = 1;
        BusinessFlag = -1;
        IsCheck = -1;
        // For each ticked item, the group's LeftItemId picks the field: group 1 sets IsCheck,
        // group 2 sets BusinessFlag, and a later ticked item in the same group wins. Example:
        // ticking the unchecked state (rightItemId 0) gives IsCheck 0, and with nothing ticked in
        // group 2 BusinessFlag stays minus one.
        for (HxPopLeftE hxPopLeftE : lstData) {
            for (HxPopRightE hxPopRightE : hxPopLeftE.rightEs) {
                if (hxPopRightE.isSelect) {
                    int rightItemId = hxPopRightE.rightItemId;
                    switch (hxPopLeftE.LeftItemId) {
                        case 2:
                            BusinessFlag = rightItemId;
                            Log.d("OMG2", "" + rightItemId);
                            break;
                        case 1:
                            Log.d("OMG1", "" + rightItemId);
                            IsCheck = rightItemId;
                            break;
                    }
                }
            }
        }

        if (getServer) {
            runGetListData(true);
        }
    }

    private void getFilter() {
        // Rebuilds lstFilter from scratch, so ticks made in the slider are lost when the flag-type
        // reply calls this again.
        lstFilter = new ArrayList<>();
        //0状态
        HxPopLeftE leftTmp = new HxPopLeftE();
        leftTmp.LeftItemId = 1;
        leftTmp.name = "状态";

        leftTmp.rightEs = new ArrayList<>();
        HxPopRightE rightTmp = new HxPopRightE();
        rightTmp.rightItemId = 1;
        rightTmp.name = "已审核";
        leftTmp.rightEs.add(rightTmp);

        rightTmp = new HxPopRightE();
        rightTmp.rightItemId = 0;
        rightTmp.name = "未审核";
        leftTmp.rightEs.add(rightTmp);

        lstFilter.add(leftTmp);

        //1业务标志
        leftTmp = new HxPopLeftE();
        leftTmp.LeftItemId = 2;
        leftTmp.name = "业务标志";

        leftTmp.rightEs = new ArrayList<>();
        // One choice per flag type; ParamValueID becomes the value selectFilter later copies into
        // BusinessFlag.
        for (BusinessFlagTypeE businessFlagTypeE : businessFlagTypeEs) {
            rightTmp = new HxPopRightE();
            rightTmp.rightItemId = businessFlagTypeE.ParamValueID;
            rightTmp.name = businessFlagTypeE.ParamValueName;
            leftTmp.rightEs.add(rightTmp);
        }
        lstFilter.add(leftTmp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the box is what really drops the bill number, since runGetListData
                // re-reads the text.
                BillNo = null;
                pageIndex = 1;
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
        search_content.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String textSearch = search_content.getText().toString().trim();
                // Any editor action runs the search; returning true consumes it even when the box
                // is empty.
                if (textSearch.isEmpty()) {
                    toastShow("请输入关键字", 0);
                } else {
                    pageIndex = 1;
                    BillNo = textSearch;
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
                // A pull-down restarts at page 1 with the loading dialog.
                pageIndex = 1;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the next page without a dialog; if that request fails,
                // pageIndex is lowered again so the same page is retried next time.
                pageIndex++;
                runGetListData(false);
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header takes position 0, so row n maps to index n-1. Each
                // tap toggles IsSelect and adds or removes that bill from the selection.
                warehouseInOutStoreBillEs.get(position - 1).IsSelect = !warehouseInOutStoreBillEs.get(position - 1).IsSelect;
                if (warehouseInOutStoreBillEs.get(position - 1).IsSelect) {
                    warehouseInOutStoreBillEsSelect.add(warehouseInOutStoreBillEs.get(position - 1));
                } else {
                    warehouseInOutStoreBillEsSelect.remove(warehouseInOutStoreBillEs.get(position - 1));
                }
                adapter.updateBillslistActivity(warehouseInOutStoreBillEs);
            }
        });

        lylt_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStringIDs(1);
            }
        });
        lylt_unverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setStringIDs(2);
            }
        });
    }

    private void setStringIDs(int type) {
        // With nothing ticked, a toast is shown and no request is sent.
        if (warehouseInOutStoreBillEsSelect.size() == 0) {
            toastShow("请先选择入库单", 0);
            return;
        }
        List<Long> selected = new ArrayList<>();
        for (WarehouseInOutStoreBillE warehouseInOutStoreBillE : warehouseInOutStoreBillEsSelect) {
            selected.add(warehouseInOutStoreBillE.ID);
        }
        // Example: ticked bills with IDs 12 and 15 give "12,15".
        stringIDs = StringUtils.join(selected.toArray(), ",");
        setOutStoreCheckType(type);
    }


    /**
     * 获取数据结束
     */
    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Ending the pull gesture is delayed by 500 ms through mHandler, whatever the reply was.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_data.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // "-999" and "0000" copy the server message; a reply matching neither with null records
        // gets -998. Only a positive Code passes the check below.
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
        //掉接口统一判断code和message
        if (rc.Code <= 0) {
            // A rejected list reply rolls pageIndex back as onHttpFailure does; example: pull-up
            // raised it from 2 to 3, rejection returns it to 2.
            if (appCode.equals("6000325") && pageIndex > 1) {
                pageIndex--;
            }
            toastShow(rc.Summary, 0);
            dialogDismiss();
            return;
        }

        // 出库单列表
        if (appCode.equals("6000325")) {
            List<Object> basesArray = responseData.Record;
            List<WarehouseInOutStoreBillE> tpBillEs = new ArrayList<>();
            // An empty page 1 shows the empty text; an empty later page appends nothing and leaves
            // pageIndex advanced.
            if (basesArray == null || basesArray.isEmpty()) {
                tpBillEs.clear();
            } else {
                // Record is turned to text with toString and parsed back as a JSON array of bills.
                tpBillEs = JSON.parseArray(basesArray.toString(), WarehouseInOutStoreBillE.class);
            }
            if (pageIndex == 1) {
                warehouseInOutStoreBillEs.clear();
                if (tpBillEs.isEmpty()) {
                    empty_txt.setVisibility(View.VISIBLE);
                } else {
                    empty_txt.setVisibility(View.GONE);
                }
            }
            warehouseInOutStoreBillEs.addAll(tpBillEs);
            adapter.updateBillslistActivity(warehouseInOutStoreBillEs);
            // A first page load drops the selection, so bills must be picked again after each
            // refresh.
            if (pageIndex == 1) {
                warehouseInOutStoreBillEsSelect.clear();
            }
        }

        // 业务标志类型
        if (appCode.equals("6000100")) {
            List<Object> basesArray = responseData.Record;
            if (!(basesArray == null || basesArray.isEmpty())) {
                // Only a non-empty reply replaces the flag types and rebuilds the filter groups.
                businessFlagTypeEs = JSON.parseArray(basesArray.toString(), BusinessFlagTypeE.class);
                getFilter();
            }
        }

        // 审核结果
        if (appCode.equals("6000326")) {
            toastShow(rc.Summary, 0);
            // After a check result, the list is requested again from page 1 and with no dialog.
            pageIndex = 1;
            runGetListData(false);
        }

    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Same rollback as a rejected list reply, so a failed pull-up doesn't skip a page.
        if (appCode.equals("6000325") && pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on so the slider's warehouse fragment also receives them; skipped
        // when the slider holds none.
        if (filterSliderView.getSliderViewWarehouseFragment() != null) {
            filterSliderView.getSliderViewWarehouseFragment().onActivityResult(requestCode, resultCode, data);
        }
    }
}
