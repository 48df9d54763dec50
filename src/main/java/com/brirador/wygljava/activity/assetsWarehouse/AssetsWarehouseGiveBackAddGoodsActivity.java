/*
 * Lists the assets the current user can return, lets the user tick items, and hands the ticked
 * items back to the calling screen in the RESULTS extra. Every load goes through runGetListData,
 * which sends the query text, scan flag and page number. The reply arrives in onHttpSuccess or
 * onHttpFailure, which fill the shared goods list or roll back the page counter. The search box,
 * pull gestures, type picker and QR scanner only change QueryCondition, isScan and PageIndex, then
 * reload. The adapter's check callback flips isSelect on goods entries, and the Return button
 * reads that flag.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.AssetsWareHouseUseToDoGoodsListAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseMaterialE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.weex.Weex;
import com.xkw.saoma.MipcaActivityCapture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资产归还--添加物料
 */
public class AssetsWarehouseGiveBackAddGoodsActivity extends BaseActivity {
    private HomeTitleBar homeTitleBar;
    private TextView search_cancel;
    private TextView empty_txt;
    private EditText search_content;
    private ImageView iv_type;
    private ImageView iv_scan;
    private PullToRefreshListView lv_data;
    private AssetsWareHouseUseToDoGoodsListAdapter adapter;
    /**
     * Request code for the scanner, which lets onActivityResult tell scanner results apart from
     * the type picker's code 666.
     */
    private final int QR_SCAN = 88;
    //存放 物料明细
    private List<AssetsWarehouseMaterialE> goods = new ArrayList<>();
    private int CheckStatus = -1;
    private int PageIndex = 0;
    private String QueryCondition = "";
    /**
     * Sent with every list request. Only a scan sets it true; typed or picked searches set it
     * false, and cancel and pull actions keep its current value.
     */
    private boolean isScan = false;
    /**
     * Covers one scan-driven load, so the no-permission toast applies only to that reply; it is
     * cleared on success or failure.
     */
    private boolean isFromScan;
    private String type = "";
    private ReturnCodeE rc = new ReturnCodeE();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_usettode_add_goods);
        initView();
    }

    private void initView() {
        homeTitleBar = findViewById(R.id.homeTitleBar);
        search_cancel = findViewById(R.id.search_cancel);
        empty_txt = findViewById(R.id.empty_txt);//空数据提示
        search_content = findViewById(R.id.search_content);
        iv_type = findViewById(R.id.iv_type);
        iv_scan = findViewById(R.id.iv_scan);
        iv_scan.setVisibility(View.VISIBLE);
        lv_data = findViewById(R.id.lv_data);
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        lv_data.setEmptyView(empty_txt);
        search_content.setHint("请输入物资名称或工单号");
        initTop();
        // The adapter is built over goods, and the code relies on notifyDataSetChanged after each
        // change to goods to refresh the rows.
        adapter = new AssetsWareHouseUseToDoGoodsListAdapter(this, goods, 3);
        lv_data.setAdapter(adapter);

        // TYPE is kept only to be passed on to the type picker.
        type = getIntent().getStringExtra("TYPE");
        // First load: page 0, empty condition, isScan false.
        runGetListData(true);
    }

    private void initTop() {
        homeTitleBar.setCenterTitle("我的资产清单");
        homeTitleBar.setRightBtnBCText("归还");
        homeTitleBar.setRightBtnVisibleBC(View.VISIBLE);
        homeTitleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC(){
            @Override
            public void onAction(){

                // Collects the ticked items in list order. With none ticked, the screen stays open
                // and only a toast is shown.
                List<AssetsWarehouseMaterialE> data = new ArrayList<>();

                for(int i=0;i<goods.size();i++){
                    if(goods.get(i).isSelect){
                        data.add(goods.get(i));
                    }
                }
                if(data.size()==0){
                    toastShow("请先选择物料",Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent();
                // The caller reads the ticked items from the RESULTS extra after RESULT_OK.
                intent.putExtra("RESULTS", (Serializable) data);
                AssetsWarehouseGiveBackAddGoodsActivity.this.setResult(RESULT_OK, intent);
                AssetsWarehouseGiveBackAddGoodsActivity.this.finish();

            }
        });
    }

    private void runGetListData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage();
        }
        BaseRequestBean requestBean = new BaseRequestBean();
        BAssetsWarehouseAbout bean = new BAssetsWarehouseAbout();
        requestBean.t = bean;
        // Page number, condition and scan flag are read from the fields at send time, so callers
        // must set them before calling.
        requestBean.Data = bean.getGoodsGiveBackListData(LocalStoreSingleton.getInstance().getPrecinctID(),QueryCondition,isScan,PageIndex);
        mHttpTask.doRequest(requestBean);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listeners are set in onResume, so each resume replaces them with new instances bound to
        // the same fields.
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses this activity's own launching intent, so TYPE and SelectType are also
                // written into it before it is redirected to the picker.
                Intent intent = getIntent();
                intent.putExtra("TYPE", type);
                intent.putExtra("SelectType", 1);
                intent.setClass(AssetsWarehouseGiveBackAddGoodsActivity.this, AssetsWarehouseSelectGoodsMainActivity.class);
                startActivityForResult(intent,666);
            }
        });

        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AssetsWarehouseGiveBackAddGoodsActivity.this, MipcaActivityCapture.class);
                startActivityForResult(intent, QR_SCAN);
            }
        });

        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the filter and reloads from page 0. isScan keeps whatever value the last
                // search left.
                QueryCondition = "";
                PageIndex =0;
                search_content.setText("");
                search_cancel.setVisibility(View.GONE);
                runGetListData(true);             }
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
                String input = search_content.getText().toString().trim();
                // An empty or blank entry sends no request. Returning true consumes the editor
                // action in both cases.
                if (input.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                } else {
                    isScan=false;
                    PageIndex =0;
                    QueryCondition = input;
                    runGetListData(true);
                }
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
                // The page is raised before the request, and an error or failed reply lowers it
                // again. For example, page 2 becomes 3, falls back to 2, and the next pull retries
                // page 3.
                PageIndex++;
                runGetListData(false);
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入详情
                String url = String.format(Weex.getPath(Weex.ASSETSWARE_HOUSE_GOODS_DETAIL), goods.get(position-1).FromDetailID,"");
                LogUtil.d("url = " + url);
                Weex.startActivity(mContext, url, true);
            }
        });

        adapter.setOnAssetsWareHouseUseCheckListener(new AssetsWareHouseUseToDoGoodsListAdapter.OnAssetsWareHouseUseCheckListener() {
            @Override
            public void onCheck(int position) {
                // Toggles the selection in place on the goods entry; the Return button later reads
                // this flag.
                goods.get(position).isSelect = !goods.get(position).isSelect;
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Waits 500 ms before hiding the loading dialog and ending the pull animation.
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
        // rc is a field and is overwritten on every response. Any other code with records is
        // another success code, as only a success reply carries records.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")){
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
            // Only the list reply rolls the page back, and page 0 stays at 0.
            if (appCode.equals("3050138") && PageIndex > 0) {
                PageIndex--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
        } else {


            if (appCode.equals("3050138")) {

                List mData = responseData.Record;
                List<AssetsWarehouseMaterialE> detailArrayList = new ArrayList<>();
                if(mData != null && !mData.isEmpty())
                {
                    // Record is turned back into text and parsed into entities. A null or empty
                    // Record yields an empty list.
                    detailArrayList = JSON.parseArray(mData.toString(),AssetsWarehouseMaterialE.class);
                }
                else
                {
                    detailArrayList.clear();
                }

                // Page 0 replaces the list and later pages append below the rows already shown.
                if (PageIndex == 0) {
                    goods.clear();
                }
                goods.addAll(detailArrayList);
                adapter.notifyDataSetChanged();
                // Scans always load page 0, so goods holds only the scan's result here. If it is
                // empty, the asset cannot be returned by this user.
                if (isFromScan) {
                    if (goods.isEmpty()) {
                        ToastUtil.show("该资产无权限归还");
                    }
                    isFromScan = false;
                }

            }
        }

    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // When the list request fails, this drops the scan flag and undoes a pull-up page
        // increase.
        if (appCode.equals("3050138")) {
            isFromScan = false;
            if (PageIndex > 0) {
                PageIndex--;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picker's result name becomes a plain text search from page 0.
        if(requestCode==666 && resultCode==RESULT_OK){
            isScan=false;
            String name = data.getStringExtra("RESULT_NAME");
            search_content.setText(name);
            PageIndex =0;
            QueryCondition = name;
            runGetListData(true);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == QR_SCAN) {
                String scanned = data.getStringExtra("result");
                try {
                    // Removes spaces, then takes the segment after the first colon on the second
                    // line. For example, "Name:A\nCode:B12\r" gives "B12".
                    scanned = scanned.replaceAll(" ", "");
                    scanned = scanned.split("\n")[1].split(":")[1].replace("\r", "");
                    LogUtil.d("QueryCondition = " + scanned);
                } catch (Exception e) {
                    // Text without a second line, or without a colon on that line, lands here, and
                    // no request is sent.
                    ToastUtil.show("非资产二维码");
                    return;
                }
                isScan = true;
                QueryCondition = scanned;
                isFromScan = true;
                search_content.setText(QueryCondition);
                search_content.setSelection(QueryCondition.length());
                PageIndex = 0;
                runGetListData(true);
            }

        }
    }
}
