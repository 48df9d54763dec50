/*
 * Shows a paged, searchable list of materials for the storehouse given in the StoreHouseId extra
 * and lets the user tick several of them to return to the caller. runGetListData sends
 * StoreHouseId, QueryCondition and PageIndex. onHttpSuccess first records the reply status in rc,
 * then replaces or extends goods, which the adapter displays. Ticks arrive through the adapter's
 * check callback, row taps open a Weex detail page, and the type icon opens a picker whose
 * returned name becomes the new search. The confirm button returns the ticked entries as the
 * RESULTS extra with RESULT_OK.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.app.Activity;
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
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.AssetsWareHouseUseToDoGoodsListAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.assetsWarehouse.AssetsWarehouseMaterialE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.weex.Weex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssetsWarehouseAssetsUseToDoAddGoodsActivity extends BaseActivity {
    private HomeTitleBar homeTitleBar;
    private TextView empty_txt;
    private PullToRefreshListView lv_data;
    private EditText search_content;
    private ImageView iv_type;
    private TextView search_cancel;

    private AssetsWareHouseUseToDoGoodsListAdapter adapter;
    /**
     * Edited in place on every reply and tick, followed by notifyDataSetChanged. It is the same
     * list object passed to the adapter's constructor.
     */
    private List<AssetsWarehouseMaterialE> goods = new ArrayList<>();
    private int CheckStatus = -1;
    private int PageIndex = 0;
    private String QueryCondition = "";

    /**
     * Read from the launching intent in initView. TYPE is forwarded to the picker, and
     * StoreHouseId defaults to 0 when absent.
     */
    private String type = "";
    private int StoreHouseId = 0;

    /**
     * Status of the latest reply, kept across replies. A reply that matches none of the three
     * status checks in onHttpSuccess keeps the previous Code and Summary.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assetswarehouse_usettode_add_goods);
        initView();
    }

    private void initView() {
        homeTitleBar = (HomeTitleBar) findViewById(R.id.homeTitleBar);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        empty_txt = (TextView) findViewById(R.id.empty_txt);

        search_content = (EditText) findViewById(R.id.search_content);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);
        lv_data.setEmptyView(empty_txt);

        initTop();

        adapter = new AssetsWareHouseUseToDoGoodsListAdapter(this,goods,4);
        adapter.showWarehouse(false);
        lv_data.setAdapter(adapter);
        // Both extras are read before the first request, because runGetListData sends
        // StoreHouseId.
        StoreHouseId = getIntent().getIntExtra("StoreHouseId",0);
        type = getIntent().getStringExtra("TYPE");
        runGetListData(true);
    }

    private void initTop() {
        homeTitleBar.setCenterTitle("物资选择");
        homeTitleBar.setRightBtnBCText("确定");
        homeTitleBar.setRightBtnVisibleBC(View.VISIBLE);
        homeTitleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {
            @Override
            public void onAction() {
                // Collects the ticked entries in list order. With none ticked, a toast is shown
                // and the screen stays open.
                List<AssetsWarehouseMaterialE> list = new ArrayList<>();
                for (int i=0;i<goods.size();i++) {
                    if (goods.get(i).isSelect) {
                        list.add(goods.get(i));
                    }
                }
                if (list.size() == 0) {
                    toastShow("请先选择物料",Toast.LENGTH_SHORT);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("RESULTS", (Serializable) list);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Builds the request from getGoodsListData with StoreHouseId, QueryCondition and PageIndex and
     * hands it to mHttpTask. The reply comes back in onHttpSuccess or onHttpFailure. The flag only
     * decides whether the loading message is shown.
     */
    private void runGetListData(boolean b) {
        if (b) {
            showLoadingMessage();
        }
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BAssetsWarehouseAbout bAssetsWarehouseAbout = new BAssetsWarehouseAbout();
        baseRequestBean.t = bAssetsWarehouseAbout;
        baseRequestBean.Data = bAssetsWarehouseAbout.getGoodsListData(StoreHouseId,QueryCondition,PageIndex);
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    protected void onResume() {
        super.onResume();
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the launching intent itself, so StoreHouseId and the other incoming
                // extras go along to the picker, with SelectType set to 1. The reply returns to
                // onActivityResult under request code 666.
                Intent intent = getIntent();
                intent.putExtra("TYPE",type);
                intent.putExtra("SelectType",1);
                intent.setClass(AssetsWarehouseAssetsUseToDoAddGoodsActivity.this,AssetsWarehouseSelectGoodsMainActivity.class);
                startActivityForResult(intent,666);
            }
        });

        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QueryCondition = "";
                PageIndex = 0;
                search_content.setText("");
                // Cancelling hides the cancel button, empties the box and reloads the unfiltered
                // list from page 0.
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
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String hmtl = search_content.getText().toString().trim();
                // An empty query is rejected with a toast; otherwise the search restarts at page
                // 0.
                if (hmtl.isEmpty()) {
                    toastShow("请输入关键字",Toast.LENGTH_SHORT);
                } else {
                    PageIndex = 0;
                    QueryCondition = hmtl;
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
                // Steps ahead before the request; a failed page is stepped back in onHttpFailure
                // or onHttpSuccess.
                PageIndex++;
                runGetListData(false);
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pull-to-refresh header occupies position 0, so position - 1 indexes goods.
                // The entry's RKDetailId and an empty string fill the format slots of the Weex
                // detail path.
                String url = String.format(Weex.getPath(Weex.ASSETSWARE_HOUSE_GOODS_DETAIL), goods.get(position - 1).RKDetailId, "");
                LogUtil.d("url = " + url);
                Weex.startActivity(mContext, url, true);
            }
        });

        adapter.setOnAssetsWareHouseUseCheckListener(new AssetsWareHouseUseToDoGoodsListAdapter.OnAssetsWareHouseUseCheckListener() {
            @Override
            public void onCheck(int position) {
                // The adapter reports its own positions, so no header offset is subtracted here.
                goods.get(position).isSelect=!goods.get(position).isSelect;
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // After 500 ms the loading dialog is dismissed and the refresh indicator closed, for
        // success and failure alike.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                lv_data.onRefreshComplete();
            }
        },500);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Maps the reply status into rc. Status -999 becomes an error and 0000 becomes success
        // with Code 1; otherwise, null records give Code -998 with a no-records summary.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            // 如果返回结果没有记录,则认为数据集为空
            rc.Code = -998;
            rc.Summary = "没有记录";
        }

        // Any non-positive Code stops here: a later page of 3050017 is stepped back so it is
        // requested again, then the summary is toasted and the dialog closed. For example, a -999
        // reply while loading page 2 leaves PageIndex at 1.
        if (rc.Code <= 0) {
            if (appCode.equals("3050017") && PageIndex > 0) {
                PageIndex--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            return;
        }

        if (appCode.equals("3050017")) {
            List recordList = responseData.Record;
            List<AssetsWarehouseMaterialE> goodsList = new ArrayList<>();
            if (recordList != null && !recordList.isEmpty()) {
                String s = recordList.toString();
                // Newline and carriage-return characters are removed from the record text before
                // fastjson parses it.
                s = s.replaceAll("\n","");
                s = s.replace("\r","");
                goodsList = JSON.parseArray(s,AssetsWarehouseMaterialE.class);
            } else {
               goodsList.clear();
            }
            // Page 0 replaces goods and later pages append. An empty page 0 therefore leaves the
            // list empty and the empty text visible.
            if (PageIndex == 0) {
                goods.clear();
            }
            goods.addAll(goodsList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        if (appCode.equals("3050017") && PageIndex > 0) {
            PageIndex--;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return from the picker started with 666. Its RESULT_NAME fills
        // the search box and becomes the query for a fresh page 0.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            String name = data.getStringExtra("RESULT_NAME");
            search_content.setText(name);
            PageIndex = 0;
            QueryCondition = name;
            runGetListData(true);
        }
    }
}
