/*
 * Shows a pull-to-refresh list of warehouse goods that the user picks from, writing the picks into
 * the host select activity's IDs list and summary label. runGetListData sends a paged query built
 * from the current keyword and PageIndex, and onHttpSuccess maps the response code and either
 * replaces the list on page 1 or appends later pages. Searches come from the text box or from a QR
 * scan result, and each resets PageIndex to 1 before reloading. The host activity's SelectType
 * picks multi-select toggling (0) or single selection (other values). warehouseGoodsEs is the
 * adapter's data and is refreshed through updateGoodslistActivity after every change.
 */
package com.brirador.wygljava.fragment.assetsWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.assetsWarehouse.AssetsWarehouseSelectGoodsMainActivity;
import com.brirador.wygljava.adapter.WareHouseListAdapter;
import com.brirador.wygljava.agent.data.bean.assetsWarehouse.BAssetsWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.fragment.BaseFragment;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

public class AssetsWarehouseSelectGoodsListFragment extends BaseFragment {

    /**
     * Host activity, cast in onCreateView; this fragment only works inside
     * AssetsWarehouseSelectGoodsMainActivity, and the cast fails elsewhere.
     */
    private AssetsWarehouseSelectGoodsMainActivity activity;
    private EditText search_content;
    private ImageView iv_type;
    private ImageView iv_scan;
    private PullToRefreshListView lv_data;
    public WareHouseListAdapter adapter;
    private TextView search_cancel;
    private final int QR_SCAN = 15;
    /**
     * Backing list for the adapter; it is cleared on page 1 and appended to on later pages, and
     * its items' isSelect flags hold the selection state.
     */
    public List<WarehouseGoodsE> warehouseGoodsEs = new ArrayList<>();
    /**
     * Current keyword or scanned code sent with each request; null means no filter.
     */
    private String QueryCondition;
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * One-based page number that runGetListData sends; refresh, search and scan reset it to 1, and
     * pull-up increments it.
     */
    private int PageIndex = 1;
    private int type = 0;
    private TextView empty_txt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_assetswarehouse_goods_list, container, false);
        activity = (AssetsWarehouseSelectGoodsMainActivity) getActivity();
        initView(mView);
        return mView;
    }


    private void initView(View mView) {
        search_cancel = mView.findViewById(R.id.search_cancel);
        empty_txt = mView.findViewById(R.id.empty_txt);
        search_content = mView.findViewById(R.id.search_content);
        iv_type = mView.findViewById(R.id.iv_type);
        iv_scan = mView.findViewById(R.id.iv_scan);
        lv_data = (PullToRefreshListView) mView.findViewById(R.id.lv_data);
        // Only pull-down refresh is enabled, so the pull-up handler below runs only if the mode
        // changes.
        lv_data.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new WareHouseListAdapter().SetWareHouseGoodsListAdapter(getActivity(), warehouseGoodsEs,3);
        adapter.showDetail(false);
        lv_data.setAdapter(adapter);
        // Loads page 1 with no filter as soon as the view is built.
        runGetListData(true);
    }

    /**
     * isFalsh controls only whether the loading message is shown; pull-up paging passes false.
     */
    private void runGetListData(boolean isFalsh) {
        if (isFalsh) showLoadingMessage();
        BaseRequestBean brb = new BaseRequestBean();
        BAssetsWarehouseAbout bad = new BAssetsWarehouseAbout();
        brb.t = bad;
        // Request payload built from the host's TYPE, the current keyword and page; the results
        // come back through the HTTP callbacks below.
        brb.Data = bad.getGoodsListPickData(12,activity.TYPE,QueryCondition,PageIndex);
        mHttpTask.doRequest(brb);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set on every resume, and each call replaces the previous listener, so none
        // are doubled.
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                startActivityForResult(intent, QR_SCAN);
            }
        });

        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the keyword and reloads unfiltered; PageIndex is left as it was.
                QueryCondition = null;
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
        // Any editor action runs the search; the true return marks the action as handled.
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String ss = search_content.getText().toString().trim();
                if (ss.isEmpty()) toastShow("请输入关键字", 0);
                else {
                    PageIndex = 1;
                    QueryCondition = ss;
                    type = 1;
                    runGetListData(true);
                }
                return true;
            }
        });

        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex = 1;
                runGetListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex++;
                runGetListData(false);
            }
        });

        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts the list position down by one so it indexes warehouseGoodsEs, e.g. a
                // click at position 1 selects element 0.
                position--;

                // In multi-select mode a click toggles the item and adds it to or removes it from
                // activity.IDs.
                if (activity.SelectType == 0) {
                    warehouseGoodsEs.get(position).isSelect = !warehouseGoodsEs.get(position).isSelect;
                    if (warehouseGoodsEs.get(position).isSelect) {
                        activity.IDs.add(warehouseGoodsEs.get(position));
                    } else {
                        activity.IDs.remove(warehouseGoodsEs.get(position));
                    }
                } else {
                    // In single-select mode all flags are cleared and IDs is reduced to only the
                    // clicked item.
                    for (int i = 0; i < warehouseGoodsEs.size(); i++) {
                        warehouseGoodsEs.get(i).isSelect = false;
                    }
                    warehouseGoodsEs.get(position).isSelect = true;
                    activity.IDs.clear();
                    activity.IDs.add(warehouseGoodsEs.get(position));
                }
                adapter.updateGoodslistActivity(warehouseGoodsEs);
                // The label names the first selected item, e.g. two picks starting with A show
                // "A等2件商品" in multi mode and "已选择A" in single mode; it is empty when nothing is
                // picked.
                if(activity.IDs.size() > 0){
                    String ss;
                    if(activity.SelectType == 0){
                        ss = activity.IDs.get(0).MaterialName + "等" +activity.IDs.size() +"件商品";
                    }else {
                        ss = "已选择" + activity.IDs.get(0).MaterialName;
                    }
                    activity.tv_all.setText(ss);
                }else {
                    activity.tv_all.setText("");
                }
            }
        });
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Ends the pull-to-refresh animation 500 ms after the request finishes, not at once.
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
        // Maps the reply to rc: "0000" gives 1, a null records gives -998, and "-999" or any other
        // code gives -999; only a positive code counts as success.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) { // 成功
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        } else {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        }

        if (rc.Code > 0) {
            // Only these three app codes carry goods lists; other successful replies are ignored
            // here.
            if (appCode.equals("6000107") || appCode.equals("6000108") || appCode.equals("3050129")) {
                List Record = responseData.Record;
                List<WarehouseGoodsE> WarehouseGoodsEs = new ArrayList<WarehouseGoodsE>();
                // A null or empty Record leaves the parsed list empty instead of parsing it.
                if (Record != null && !Record.isEmpty()) {
                    WarehouseGoodsEs = JSON.parseArray(Record.toString(), WarehouseGoodsE.class);
                }
                // Page 1 replaces the list and shows the empty text when it has no items; later
                // pages only append, so an empty later page changes nothing.
                if (PageIndex == 1) {
                    warehouseGoodsEs.clear();
                    if (WarehouseGoodsEs.size() == 0) {
                        empty_txt.setVisibility(View.VISIBLE);
                    } else {
                        empty_txt.setVisibility(View.GONE);
                    }
                }
                warehouseGoodsEs.addAll(WarehouseGoodsEs);
                adapter.updateGoodslistActivity(warehouseGoodsEs);
            }
        } else {
            // On failure the message is shown and the loading dialog is closed.
            toastShow(rc.Summary, 0);
            dialogDismiss();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity a = getActivity();

        // Only a successful scan changes the query; it fills the search box and reloads from page
        // 1 with the scanned text as the keyword.
        if (resultCode == a.RESULT_OK) {
            switch (requestCode) {
                case QR_SCAN:
                    String result = data.getStringExtra("result");
                    QueryCondition = result;
                    search_content.setText(result);
                    PageIndex = 1;
                    runGetListData(true);
                    break;

            }
        }
    }
}
