/*
 * Shows a paged, pull-to-refresh list of warehouse goods to pick from, and writes each pick into
 * the host activity's IDs list and its tv_all summary. On creation it asks for material categories
 * and, while type is 0, for a page of commonly used goods. A keyword search, a scan or the
 * right-hand filter drawer sets type to 1, so later pages come from the filtered goods query.
 * Every request goes through mHttpTask, and onHttpSuccess tells the answers apart by flag.
 * PageIndex, QueryCondition, MaterialClassID, StockStatus and type are shared state that each
 * request reads.
 */
package com.brirador.wygljava.fragment.Warehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.warehouse.WarehouseSelectGoodsMainActivity;
import com.brirador.wygljava.adapter.WareHouseListAdapter;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.data.entity.warehouse.MaterialTypeE;
import com.brirador.wygljava.agent.data.entity.warehouse.WarehouseGoodsE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/*物品列表*/
public class WarehouseSelectGoodsListFragment extends BaseFragment {
    private TextView search_cancel;
    private TextView empty_txt;
    private EditText search_content;
    private PullToRefreshListView lv_data;
    private DrawerLayout drawerLayout;
    private FilterSliderView filterSliderView;
    private ImageView iv_type;
    private List<HxPopLeftE> lstFilter;
    /**
     * Request code for the scanner screen; onActivityResult only acts on results that carry this
     * code.
     */
    private final int QR_SCAN = 15;
    private ImageView iv_scan;
    public WareHouseListAdapter adapter;
    /**
     * Read once when the fragment object is built, so a later change in the singleton does not
     * reach this instance.
     */
    private int StoreHouseID = LocalStoreSingleton.getInstance().getWarehouseID();
    /**
     * -1 means no category is chosen; selectFilter resets it before reading the drawer choices.
     */
    private long MaterialClassID = -1;
    /**
     * -1 means no stock state is chosen; otherwise it holds 1 to 4, the ids built in getFilter.
     */
    private int StockStatus = -1;
    /**
     * Empty until the category response arrives; getFilter turns each entry into one option of the
     * first filter group.
     */
    private List<MaterialTypeE> materialTypeEs = new ArrayList<>();
    /**
     * The same list object is handed to the adapter; page 1 responses clear it and later pages
     * append to it.
     */
    public List<WarehouseGoodsE> warehouseGoodsEs = new ArrayList<>();
    /**
     * The host activity; item clicks read its SelectType and write into its IDs and tv_all.
     */
    private WarehouseSelectGoodsMainActivity activity;

    /**
     * Kept across responses; onHttpSuccess overwrites it only in its three matched cases,
     * otherwise the previous Code and Summary decide the branch.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    /**
     * null means no keyword; it is set by the search box or by a scan.
     */
    private String QueryCondition;
    /**
     * One-based page number; pull-up raises it and failed page requests lower it again.
     */
    private int PageIndex = 1;
    /**
     * Starts at 0 (common-use list); every path in this class that changes it sets 1.
     */
    private int type = 0;//1为条件查询

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_warehouse_goods_list, container, false);
        initView(rootView);
        // The cast requires the host to be WarehouseSelectGoodsMainActivity; the click handlers
        // set in onResume depend on it.
        activity = (WarehouseSelectGoodsMainActivity) getActivity();
        return rootView;
    }

    private void initView(View rootView) {
        search_cancel = rootView.findViewById(R.id.search_cancel);
        empty_txt = rootView.findViewById(R.id.empty_txt);
        search_content = rootView.findViewById(R.id.search_content);
        iv_type = rootView.findViewById(R.id.iv_type);
        iv_scan = rootView.findViewById(R.id.iv_scan);
        lv_data = rootView.findViewById(R.id.lv_data);
        // BOTH turns on pull-down (reload page 1) and pull-up (next page).
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);


        // The adapter is bound to warehouseGoodsEs, the list that responses fill.
        adapter=new WareHouseListAdapter().SetWareHouseGoodsListAdapter(getActivity(),warehouseGoodsEs,3);
        lv_data.setAdapter(adapter);

        initSliderView();

        // Sent without a loading dialog; its answer refills materialTypeEs and rebuilds the filter
        // groups.
        runGetMaterialTypeWithoutPickMaterial();

        // If the view is created again after a search has set type to 1, no list request is sent
        // here.
        if (type == 0) {
            runGetCommonData();
        }
    }

    private void initSliderView() {
        // materialTypeEs is usually still empty at this point, so the category group starts with
        // no options until the category response calls getFilter again.
        getFilter();
        iv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serialized on every opening, so the drawer shows the current lstFilter,
                // including categories rebuilt after creation.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        drawerLayout = getActivity().findViewById(R.id.drawerLayout);
        // Locked closed so a swipe cannot open it and only iv_type does; the listener unlocks it
        // while open so it can be swiped shut, and locks it again on close.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // 设置菜单打开或关闭时的监听
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        filterSliderView = getActivity().findViewById(R.id.filterSliderView);
        // The width is three quarters of the screen, divided first: 1080 px gives 1080 / 4 * 3 =
        // 810.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // The choices are copied into the same list object, so the next opening shows
                // them; a later category response replaces lstFilter and drops them.
                lstFilter.clear();
                lstFilter.addAll(lstFilterType);
                selectFilter(lstFilter, false, true);
            }
        });
    }


    /**
     * Turns the selected drawer options into query fields; isShow decides whether a page 1
     * filtered request follows.
     */
    private void selectFilter(List<HxPopLeftE> lstFilter, boolean isMy, boolean isShow) {
        // Page and both filters are reset first, so a group with nothing selected drops out of the
        // query.
        PageIndex = 1;
        MaterialClassID = -1;
        StockStatus = -1;
        HxPopLeftE hxPopLeftE;
        for (int i = 0; i < lstFilter.size(); i++) {
            hxPopLeftE = lstFilter.get(i);
            for (HxPopRightE hxPopRightE : hxPopLeftE.rightEs) {
                if (hxPopRightE.isSelect) {
                    int rightItemId = hxPopRightE.rightItemId;
                    // If several options in one group are selected, the last one wins: stock items
                    // 1 and 3 both selected leave StockStatus at 3.
                    switch (hxPopLeftE.LeftItemId) {
                        case 1:
                            MaterialClassID = rightItemId;
                            Log.d("OMG1", rightItemId + "");
                            break;
                        case 2:
                            StockStatus = rightItemId;
                            Log.d("OMG2", rightItemId + "");
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // With isShow false only the fields change and no request is sent.
        if (isShow) {
            type = 1;
            runGetListData(true);
        }
    }

    private void runGetListData(boolean isShow) {
        // Pull-up passes false so the list's own footer spinner shows instead of the dialog.
        if (isShow) {
            showLoadingMessage();
        }
        BaseRequestBean rb = new BaseRequestBean();
        BWarehouseAbout bzyAbout = new BWarehouseAbout();
        rb.t = bzyAbout;

        // All five shared fields are sent; an unset filter goes out as -1 and an absent keyword as
        // null.
        rb.Data = bzyAbout.getGoodsListPickData(StoreHouseID, MaterialClassID, QueryCondition, StockStatus, PageIndex);
        mHttpTask.doRequest(rb);
    }

    private void runGetCommonData() {
        // Unlike the filtered query, this one always shows the dialog, even on pull-up.
        showLoadingMessage();
        BaseRequestBean rb = new BaseRequestBean();
        BWarehouseAbout bzyAbout = new BWarehouseAbout();
        rb.t = bzyAbout;

        rb.Data = bzyAbout.getGoodsCommonUseData(PageIndex);
        mHttpTask.doRequest(rb);
    }

    private void runGetMaterialTypeWithoutPickMaterial() {
        BaseRequestBean rb = new BaseRequestBean();
        BWarehouseAbout bzyAbout = new BWarehouseAbout();
        rb.t = bzyAbout;

        rb.Data = bzyAbout.getMaterialTypeWithoutPickMaterial(0);
        mHttpTask.doRequest(rb);
    }

    /**
     * Builds a new list each call, so any earlier selections are lost; the LeftItemId values 1 and
     * 2 are what selectFilter's switch maps to MaterialClassID and StockStatus.
     */
    private void getFilter() {
        lstFilter = new ArrayList<>();
        HxPopLeftE hxPopLeftE = new HxPopLeftE();
        hxPopLeftE.LeftItemId = 1;
        hxPopLeftE.name = "物品/物料分类";
        hxPopLeftE.rightEs = new ArrayList<>();
        HxPopRightE hxPopRightE;
        for (MaterialTypeE materialTypeE : materialTypeEs) {
            hxPopRightE = new HxPopRightE();
            hxPopRightE.rightItemId = materialTypeE.ID;
            hxPopRightE.name = materialTypeE.ClassName;
            hxPopLeftE.rightEs.add(hxPopRightE);
        }
        lstFilter.add(hxPopLeftE);

        hxPopLeftE = new HxPopLeftE();
        hxPopLeftE.LeftItemId = 2;
        hxPopLeftE.name = "库存状况";
        hxPopLeftE.rightEs = new ArrayList<>();
        hxPopRightE = new HxPopRightE();
        hxPopRightE.rightItemId = 1;
        hxPopRightE.name = "超出上限";
        hxPopLeftE.rightEs.add(hxPopRightE);

        hxPopRightE = new HxPopRightE();
        hxPopRightE.rightItemId = 2;
        hxPopRightE.name = "低于下限";
        hxPopLeftE.rightEs.add(hxPopRightE);

        hxPopRightE = new HxPopRightE();
        hxPopRightE.rightItemId = 3;
        hxPopRightE.name = "负库存";
        hxPopLeftE.rightEs.add(hxPopRightE);

        hxPopRightE = new HxPopRightE();
        hxPopRightE.rightItemId = 4;
        hxPopRightE.name = "正常";
        hxPopLeftE.rightEs.add(hxPopRightE);
        lstFilter.add(hxPopLeftE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on every resume; setting one again replaces the earlier one.
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                startActivityForResult(intent, QR_SCAN);
            }
        });
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the keyword; category and stock filters stay, and type 1 sends the
                // filtered query, not the common list.
                QueryCondition = null;
                search_content.setText("");
                search_cancel.setVisibility(View.GONE);
                PageIndex = 1;
                type = 1;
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
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The text is trimmed, so only spaces count as empty; returning true consumes the
                // editor action in both branches.
                String search = search_content.getText().toString().trim();
                if (search.isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                } else {
                    PageIndex = 1;
                    QueryCondition = search;
                    type = 1;
                    runGetListData(true);
                }
                return true;
            }
        });

        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads page 1 of whichever query type currently selects.
                PageIndex = 1;
                if (type == 0) {
                    runGetCommonData();
                } else {
                    runGetListData(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request; a failed page request lowers it again in
                // onHttpSuccess or onHttpFailure.
                PageIndex++;
                if (type == 0) {
                    runGetCommonData();
                } else {
                    runGetListData(false);
                }
            }
        });
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is shifted down by one to index into warehouseGoodsEs, so
                // position 1 maps to the first goods item.
                i = i - 1;
                // SelectType 0 toggles each item in and out of IDs; any other value keeps exactly
                // one selected item.
                if(activity.SelectType==0){
                    warehouseGoodsEs.get(i).isSelect = !warehouseGoodsEs.get(i).isSelect;
                    if (warehouseGoodsEs.get(i).isSelect) {
                        activity.IDs.add(warehouseGoodsEs.get(i));
                    } else {
                        activity.IDs.remove(warehouseGoodsEs.get(i));
                    }
                }else {
                    // Every flag is cleared first so only the clicked item shows as selected,
                    // matching IDs, which then holds just that item.
                    for (int j=0;j<warehouseGoodsEs.size();j++){
                        warehouseGoodsEs.get(j).isSelect = false;
                    }
                    warehouseGoodsEs.get(i).isSelect = true;
                    activity.IDs.clear();
                    activity.IDs.add(warehouseGoodsEs.get(i));
                }

                adapter.updateGoodslistActivity(warehouseGoodsEs);
               

                if (activity.IDs.size() > 0) {
                    // With three picks whose first is named X, multi-select shows "X等3件商品", and
                    // single select shows "已选择X".
                    activity.tv_all.setText(activity.SelectType==0?activity.IDs.get(0).MaterialName+  "等" + activity.IDs.size() + "件商品":"已选择"+activity.IDs.get(0).MaterialName);
                } else {
                    activity.tv_all.setText("");
                }
            }
        });
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // The refresh indicator is stopped 500 ms after the request ends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_data.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String httpFlag) {
        super.onHttpSuccess(responseData, httpFlag);
        // "-999" maps to Code -999 and "0000" to Code 1; any other code with null records maps to
        // -998 with a fixed summary.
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
            // A failed goods page rolls the page back, so PageIndex 3 becomes 2 and the next
            // pull-up asks for page 3 again.
            if ((httpFlag.equals("6000107") || httpFlag.equals("6000108")) && PageIndex > 1) {
                PageIndex--;
            }
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
        } else {
            if (httpFlag.equals("6000107") || httpFlag.equals("6000108")) {
                List lstRes = responseData.Record;
                List<WarehouseGoodsE> items = new ArrayList<>();
                // A null or empty Record leaves items empty, which on page 1 empties the list and
                // shows empty_txt.
                if (lstRes != null && !lstRes.isEmpty()) {
                    items = JSON.parseArray(lstRes.toString(), WarehouseGoodsE.class);
                }

                // Page 1 replaces the list and sets empty_txt; later pages only append, so an
                // empty later page leaves the list and PageIndex unchanged.
                if (PageIndex == 1) {
                    warehouseGoodsEs.clear();
                    if (items.size() == 0) {
                        empty_txt.setVisibility(View.VISIBLE);
                    } else {
                        empty_txt.setVisibility(View.GONE);
                    }
                }
                warehouseGoodsEs.addAll(items);
                adapter.updateGoodslistActivity(warehouseGoodsEs);
            }

            if (httpFlag.equals("6000102")) {
                List lstRes = responseData.Record;
                if (lstRes != null && !lstRes.isEmpty()) {
                    // Categories are replaced only when the answer has entries; getFilter then
                    // rebuilds both groups, dropping the current drawer choices.
                    materialTypeEs = JSON.parseArray(lstRes.toString(), MaterialTypeE.class);
                    getFilter();//更新过后重新拿一次
                }
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String httpFlag) {
        super.onHttpFailure(responseData, httpFlag);
        // Same rollback as the error branch of onHttpSuccess, so a failed pull-up does not skip a
        // page.
        if ((httpFlag.equals("6000107") || httpFlag.equals("6000108")) && PageIndex > 1) {
            PageIndex--;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to the QR_SCAN request is handled; other results are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case QR_SCAN:
                        // The scanned text, stored under the extra "result", becomes the keyword,
                        // is shown in the search box and starts a filtered query from page 1.
                        QueryCondition = data.getStringExtra("result");
                        search_content.setText(QueryCondition);
                        PageIndex = 1;
                        type = 1;
                        runGetListData(true);
                        break;
                }
                break;
        }
    }
}
