/*
 * Lets the user pick one warehouse bill from a paged, pull-to-refresh list and returns it to the
 * calling screen as an activity result. The "Route" intent extra picks the mode: when it is empty,
 * the screen lists material requisition bills filtered by the caller's draw user; otherwise it
 * lists in/out bills and shows Route as the title. Each load, refresh, page or search builds a
 * request and hands it to mHttpTask, and the answer comes back through onHttpSuccess or
 * onHttpFailure. Row taps keep the selected bill in fields that the title bar's right button puts
 * into the result intent.
 */
package com.brirador.wygljava.activity.warehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.WareHouseListAdapter;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseInOutStoreBillE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 出库领料申领单选择
 */

public class WarehousePickRequisitionActivity extends BaseActivity {

    private HomeTitleBar titleBar;

    private PullToRefreshListView listView;
    private TextView empty_txt;
    private List<WarehouseInOutStoreBillE> warehouseInOutStoreBillEs = new ArrayList<>();
    private WareHouseListAdapter adapter;

    private EditText search_content;
    private TextView search_cancel;

    /**
     * 查询物料ID集合
     **/
    private String materialIDs = "";

    /**
     * Together with serviceID, serviceType, taskCheckStatus, startDate, endDate and
     * materialApplyClassify below, this is a requisition-list filter that nothing in this class
     * changes, so every requisition request sends these initial values.
     */
    private long id = 0;

    private long serviceID = 0;

    private long serviceType = 0;

    /**
     * 领料单审核状态
     **/
    private String taskCheckStatus = "";

    /**
     * 申领开始日期
     **/
    private String startDate = "";

    /**
     * 申领结束日期
     **/
    private String endDate = "";

    /**
     * 领料单类型
     **/
    private long materialApplyClassify = 0;

    /**
     * Starts at 1; a pull-down resets it to 1, a pull-up adds one, and a failed later-page
     * response takes it back one.
     */
    private int pageIndex = 1;//页码

    private int pageSize = 20;//页面大小

    /**
     * Id of the selected bill, with -1 meaning nothing is selected; a tap on the selected row sets
     * it back to -1.
     */
    private long ID = -1;

    /**
     * Draw-user filter read from the launching intent (default -1) and sent with requisition
     * requests; it is separate from drawUserID, which holds the selected bill's draw user.
     */
    private long DrawUserID = -1;

    /**
     * Holds the selected bill's BillNo, returned under the "BatchNo" key.
     */
    private String BatchNo;

    /**
     * Reused for every response, its Code values drive onHttpSuccess: -999 for an error code, 1
     * for "0000", -998 when records is null.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    private String keyWord;

    private String billType = "";

    private String Route = "";

    /**
     * These four fields copy the selected bill's draw user and department and are returned only in
     * requisition mode.
     */
    private long drawUserID = -1;
    private String drawUserName = "";
    private String drawDepartmentID = "";
    private String drawDepartmentName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_warehouse_pick_bill);

        initView();
    }

    public void initView() {
        DrawUserID = getIntent().getLongExtra("DrawUserID",-1);
        Route = getIntent().getStringExtra("Route");
        titleBar = findViewById(R.id.title_lay);

        empty_txt = findViewById(R.id.empty_txt);

        search_cancel = findViewById(R.id.search_cancel);
        search_content = findViewById(R.id.search_content);
        listView = findViewById(R.id.lv_data);

        // BOTH turns on pull-down (reload page 1) and pull-up (next page), handled by the listener
        // set in onResume.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        if (TextUtils.isEmpty(Route)){
            titleBar.setCenterTitle("申领单选择");
            runGetListData(true);

            // Requisition mode gives the adapter type 6 and the in/out mode below gives type 7; ID
            // is still -1 here, so the list starts with nothing selected.
            adapter = new WareHouseListAdapter().SetWareHouseBillsListAdapter(this, warehouseInOutStoreBillEs, 6,ID);
            listView.setAdapter(adapter);
        }else {
            titleBar.setCenterTitle(Route);
            getInOutListData(true);

            adapter = new WareHouseListAdapter().SetWareHouseBillsListAdapter(this, warehouseInOutStoreBillEs, 7,ID);
            listView.setAdapter(adapter);
        }

        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnTextXZ("确定");
        titleBar.setRightBtnVisibleXZ(View.VISIBLE);
        titleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {
            @Override
            public void onAction() {
                //返回上级页面
                if (TextUtils.isEmpty(Route)){
                    // In requisition mode the result may only be returned once a bill has been
                    // chosen.
                    if (ID == -1) {
                        toastShow("请先选择申领单", Toast.LENGTH_SHORT);
                        return;
                    }

                    // The bill is returned only after the user confirms the warning that it will
                    // overwrite the materials already selected; cancel keeps the screen open.
                    showConfirmDialog("提醒", "选择该申领单后将覆盖已选物料", new OnDialogListener() {
                        @Override
                        public void confirm() {

                            Intent intent = new Intent();

                            intent.putExtra("ID", ID);
                            intent.putExtra("BatchNo", BatchNo);
                            intent.putExtra("DrawUserID", drawUserID);
                            intent.putExtra("DrawUserName", drawUserName);
                            intent.putExtra("DrawDepartmentID", drawDepartmentID);
                            intent.putExtra("DrawDepartmentName", drawDepartmentName);
                            setResult(Activity.RESULT_OK, intent);

                            finish();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }else {
                    // In Route mode there is no selection check, so ID can come back as -1 with an
                    // empty or null BatchNo.
                    Intent intent = new Intent();

                    intent.putExtra("ID", ID);
                    intent.putExtra("BatchNo", BatchNo);
                    intent.putExtra("billType",billType);
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                }
            }
        });
    }

    // 出库领料申领
    private void runGetListData(boolean isShowLoading) {

        // The ternary gives back the trimmed text either way, so keyWord is the trimmed search
        // text, or "" when it is blank; it is always read again from the field.
        if (!((search_content.getText().toString().trim().equals("") ? "" : search_content.getText().toString().trim())).equals("")) {
            keyWord = search_content.getText().toString().trim();
        } else {
            keyWord = "";
        }
        if (isShowLoading) {
            showLoadingMessage();
        }

        BaseRequestBean requestBean = new BaseRequestBean();

        BWarehouseAbout bWarehouseAbout = new BWarehouseAbout();

        requestBean.t = bWarehouseAbout;

        // The literal 0L and DrawUserID go into the request alongside the fixed filters, the
        // search keyword and the current page window (pageIndex, pageSize).
        requestBean.Data = bWarehouseAbout.getOutStoreBillList(materialIDs, id, serviceID, serviceType
                , taskCheckStatus, keyWord, startDate, endDate, materialApplyClassify,
                0L, pageIndex, pageSize, DrawUserID);

        mHttpTask.doRequest(requestBean);
    }

    /**
     * Loads the in/out bill list for Route mode, sending only the keyword and the page window.
     */
    private void getInOutListData(boolean isShowLoading) {
        if (!((search_content.getText().toString().trim().equals("") ? "" : search_content.getText().toString().trim())).equals("")) {
            keyWord = search_content.getText().toString().trim();
        } else {
            keyWord = "";
        }
        if (isShowLoading) {
            showLoadingMessage();
        }

        BaseRequestBean requestBean = new BaseRequestBean();

        BWarehouseAbout bWarehouseAbout = new BWarehouseAbout();

        requestBean.t = bWarehouseAbout;

        // The keyword is read fresh from the search field here, so the null that the cancel button
        // puts in keyWord never reaches a request.
        requestBean.Data = bWarehouseAbout.getInOutListData(keyWord,pageIndex,pageSize);

        mHttpTask.doRequest(requestBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are set on every resume; each setter replaces the previous listener, so
        // handlers are not stacked.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are offset by one from the backing list, so position 1 is element 0.
                // Tapping the selected bill again clears every selection field, and tapping
                // another bill takes all its fields.
                if (ID == warehouseInOutStoreBillEs.get(position - 1).ID) {
                    ID = -1;
                    BatchNo = "";
                    billType = "";
                    drawUserID = -1;
                    drawUserName = "";
                    drawDepartmentID = "";
                    drawDepartmentName = "";
                } else {
                    ID = warehouseInOutStoreBillEs.get(position - 1).ID;
                    BatchNo = warehouseInOutStoreBillEs.get(position - 1).BillNo;
                    billType = warehouseInOutStoreBillEs.get(position - 1).BillType;
                    drawUserID = warehouseInOutStoreBillEs.get(position - 1).DrawUserID;
                    drawUserName = warehouseInOutStoreBillEs.get(position - 1).DrawUName;
                    drawDepartmentID = warehouseInOutStoreBillEs.get(position - 1).DrawDepartmentID;
                    drawDepartmentName = warehouseInOutStoreBillEs.get(position - 1).DrawDepartmentName;
                }
                // Passing the new ID lets the adapter show which row is selected, or none after a
                // deselect.
                adapter.updateBillslistActivity(warehouseInOutStoreBillEs, ID);

            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes onHttpSuccess replace the list instead of appending
                // to it.
                pageIndex = 1;
                //页面刷新时重新获取数据
                if (TextUtils.isEmpty(Route)){
                    runGetListData(true);
                }else
                    getInOutListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, after page 1 the pull-up asks for page 2 and its rows are appended;
                // if it fails, onHttpSuccess or onHttpFailure sets the page back to 1.
                pageIndex = pageIndex + 1; //页码加一
                if (TextUtils.isEmpty(Route)){
                    runGetListData(true);
                }else {
                    getInOutListData(true);
                }
            }
        });

        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyWord = null;
                pageIndex = 1;
                // Clearing the field makes the reload that follows fetch the list with no keyword.
                search_content.setText("");
                search_cancel.setVisibility(View.GONE);
                if (TextUtils.isEmpty(Route)){
                    runGetListData(true);
                }else {
                    getInOutListData(true);
                }
            }
        });

        search_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_cancel.setVisibility(View.VISIBLE);
            }
        });

        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                String searchText = search_content.getText().toString().trim();

                // A blank search is refused with a toast; returning true consumes the editor
                // action, so nothing else handles it.
                if (searchText.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                    return true;
                }

                keyWord = searchText;
                pageIndex = 1;
                if (TextUtils.isEmpty(Route)){
                    runGetListData(true);
                }else {
                    getInOutListData(true);
                }

                return true;
            }
        });
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // The refresh indicator is closed after a 500 ms delay, posted on mHandler, and not at
        // once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onHttpSuccess(BaseResponseData baseResponseData, String taskcode) {
        super.onHttpSuccess(baseResponseData, taskcode);

        // Only "-999", "0000" or a null records field set rc; any other response leaves rc's Code
        // and Summary as they were.
        if (baseResponseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = baseResponseData.NWErrMsg;
        } else if (baseResponseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = baseResponseData.NWErrMsg;
        } else if (baseResponseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        }

        // A non-positive code means failure: a later page is rolled back so the next pull-up asks
        // for it again, the summary is shown and the loading dialog is dismissed.
        if (rc.Code <= 0) {
            if ((taskcode.equals("6000330") || taskcode.equals("6000452")) && pageIndex > 1) {
                pageIndex--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }

        // Only the two list task codes fill the list; responses to other task codes are ignored
        // after the shared success handling.
        if (taskcode.equals("6000330")||taskcode.equals("6000452")){
            List jsonMap = baseResponseData.Record;

            List<WarehouseInOutStoreBillE> wList = new ArrayList<WarehouseInOutStoreBillE>();
            if (jsonMap != null && !jsonMap.isEmpty()) {

                // The raw Record list is turned back into a JSON string and parsed by fastjson
                // into bill entities; a null or empty Record gives an empty page.
                wList = JSON.parseArray(jsonMap.toString(),
                        WarehouseInOutStoreBillE.class);
            } else {
                wList.clear();
            }
            // Page 1 replaces the list and shows the empty text when nothing came back; later
            // pages only append, so an empty later page leaves the list and the empty text
            // unchanged.
            if (pageIndex == 1) {
                warehouseInOutStoreBillEs.clear();
                if (wList.isEmpty()) {
                    empty_txt.setVisibility(View.VISIBLE);
                } else {
                    empty_txt.setVisibility(View.GONE);
                }
            }

            warehouseInOutStoreBillEs.addAll(wList);

            adapter.updateBillslistActivity(warehouseInOutStoreBillEs);
        }

    }

    @Override
    public void onHttpFailure(BaseResponseData baseResponseData, String taskcode) {
        super.onHttpFailure(baseResponseData, taskcode);
        // On a failed list request for a later page, the page number is taken back so the same
        // page can be requested again.
        if ((taskcode.equals("6000330") || taskcode.equals("6000452")) && pageIndex > 1) {
            pageIndex--;
        }
    }
}
