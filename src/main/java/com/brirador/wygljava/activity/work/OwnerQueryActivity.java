/*
 * Shows a paged list of property owners for the current precinct, filtered by five tabs that each
 * map to their own request code held in API. runRunnable builds a request whose page index comes
 * from how many raw records are already loaded, and the HTTP task delivers the answer to
 * onHttpSuccess or onHttpFailure. loadMoreFlag links these steps: a pull-up sets it so the next
 * list response is appended, while any other list response replaces the rows, and list responses
 * and failures clear it. listItems holds the converted rows the adapter shows and tempList the raw
 * records used for paging, so the two are cleared together whenever the filter changes. Tapping a
 * row opens OwnerInfoActivity, the title opens precinct selection, and the search bar opens
 * OwnerSearchActivity.
 */
package com.brirador.wygljava.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.adapter.WorkQueryListAdapter;
import com.brirador.wygljava.agent.data.bean.work.BOwnerQuery;
import com.brirador.wygljava.agent.data.entity.work.OwnerQueryE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 业主查询功能类
 */
public class OwnerQueryActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout owner_search;
    private LinearLayout lnlTopBack;
    private FullSizeListView owner_query_list_content_list;
    private List<OwnerQueryE> listItems; // 存放列表的全部数据
    private WorkQueryListAdapter listContentAdapter;
    private LinearLayout empty_message;
    /**
     * Request code for the precinct picker; onActivityResult only acts on results carrying it.
     */
    private static final int TITLECODE = 2;
    private TabLayout tl_tab;
    private TextView txvTopTitle;
    private boolean loadMoreFlag = false;// 标明是否为加载更多动作
    /**
     * Total record count from the last list response; a pull-up loads more only while fewer items
     * than this are shown.
     */
    private Integer maxRecodeCount = 0;
    private String SearchContent = null;
    /**
     * Request code of the active tab, passed to getReqData; it starts on the first tab's value and
     * is reassigned on each tab selection.
     */
    private String API = "2040";
    /**
     * Set true only by the fifth tab; every other tab sets it false.
     */
    private boolean isrepairing = false;//标记是否为装修中业主
    private String[] mTitles = {"最近浏览", "有欠费", "有投诉", "有维修", "装修中"};
    private List<BOwnerQuery> tempList;//已加载的原始记录，用于计算分页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_work_ownerquery);
        initView();
        setData();
    }

    /**
     * The adapter is built on listItems itself, so later changes to that list show after
     * notifyDataSetChanged or update. The activity is the refresh listener, which routes pulls to
     * onPullUpToRefresh and onPullDownToRefresh.
     */
    void initView() {
        txvTopTitle = findViewById(R.id.txvTopTitle);
        owner_search = findViewById(R.id.owner_search);
        lnlTopBack = findViewById(R.id.lnlTopBack);
        tl_tab = findViewById(R.id.tl_tab);
        owner_query_list_content_list = findViewById(R.id.ownerquery_menu_list);
        mRefreshLayout = findViewById(R.id.pull_refresh_scrollview);
        empty_message = findViewById(R.id.empty_message);

        txvTopTitle.setOnClickListener(this);
        owner_search.setOnClickListener(this);

        listItems = new ArrayList<>();
        tempList = new ArrayList<>();
        listContentAdapter = new WorkQueryListAdapter(this, listItems);
        mRefreshLayout.setOnRefreshListener(this);
        owner_query_list_content_list.setAdapter(listContentAdapter);
    }

    /**
     * Adds one tab per mTitles entry in order, so a tab's position equals its index in mTitles and
     * matches the switch in onTabSelected. The stored precinct name replaces the title only when
     * it is non-empty, then the first page is requested.
     */
    void setData() {
        for (int i = 0; i < mTitles.length; i++) {
            tl_tab.addTab(tl_tab.newTab().setText(mTitles[i]));
        }
        if (!LocalStoreSingleton.getInstance().getPrecinctName().equals("")) {
            txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        }
        runRunnable(true);
    }


    /**
     * 获取小区/苑数据
     */
    private void runnablePrecinct(boolean flag) {
        // Builds a request carrying precinct data instead of an owner page; its response comes
        // back through onHttpSuccess like any other.
        if (flag) showLoadingMessage();
        BaseRequestBean req = new BaseRequestBean<BOwnerQuery>();
        BOwnerQuery bOwnerQuery = new BOwnerQuery();
        req.t = bOwnerQuery;
        req.Data = bOwnerQuery.getPrecinctData();
        mHttpTask.doRequest(req);
    }

    /**
     * Requests one page of owners for the current API code. flag chooses whether the loading
     * dialog shows; pull gestures and the precinct reload pass false.
     */
    private void runRunnable(boolean flag) {
        if (flag) showLoadingMessage();
        // A load-more asks for the page after the records already held; with a page size of 20 and
        // 40 raw records in tempList the index is 40 / 20 = 2. Any other request uses page 0.
        int pagenum = loadMoreFlag ? (tempList.size() / LocalStoreSingleton.Fetch_PageSize) : 0;
        BaseRequestBean req = new BaseRequestBean<BOwnerQuery>();
        BOwnerQuery bOwnerQuery = new BOwnerQuery();
        req.t = bOwnerQuery;
        req.Data = bOwnerQuery.getReqData(pagenum, LocalStoreSingleton.Fetch_PageSize, null, API);
        mHttpTask.doRequest(req);
    }


    @Override
    protected void onResume() {
        // Reloads the current tab on every resume, so returning from any screen opened here
        // fetches the list again; on first start this follows the load already begun in setData.
        super.onResume();
        // 获取业主列表
        runRunnable(true);

        // These listeners are set again on each resume, replacing the previous ones.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OwnerQueryActivity.this.finish();
            }
        });

        owner_query_list_content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's data, which is listItems; the detail screen gets
                // the customer ID under the key OwnerID and the house ID under HouseID.
                OwnerQueryE listItem = (OwnerQueryE) listContentAdapter.getItem(position);

                Intent intent = new Intent();
                intent.setClass(OwnerQueryActivity.this, OwnerInfoActivity.class);
                intent.putExtra("OwnerID", listItem.CustomerID);
                intent.putExtra("HouseID", listItem.HouseID);
                OwnerQueryActivity.this.startActivity(intent);
            }
        });

        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions follow the order of mTitles. Each case swaps the API code, empties
                // both lists and redraws before requesting the new filter, so rows from the
                // previous tab are not shown once the new list arrives.
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        API = "2040";
                        listItems.clear();
                        tempList.clear();
                        listContentAdapter.notifyDataSetChanged();
                        isrepairing = false;
                        runRunnable(true);
                        break;
                    case 1:
                        API = "2016";
                        loadMoreFlag = false;
                        listItems.clear();
                        tempList.clear();
                        listContentAdapter.notifyDataSetChanged();
                        runRunnable(true);
                        isrepairing = false;
                        break;
                    case 2:
                        loadMoreFlag = false;
                        API = "2017";
                        isrepairing = false;
                        listItems.clear();
                        tempList.clear();
                        listContentAdapter.notifyDataSetChanged();
                        runRunnable(true);
                        break;
                    case 3:
                        loadMoreFlag = false;
                        API = "2018";
                        isrepairing = false;
                        listItems.clear();
                        tempList.clear();
                        listContentAdapter.notifyDataSetChanged();
                        runRunnable(true);
                        break;
                    case 4:
                        API = "2020";
                        isrepairing = true;
                        listItems.clear();
                        tempList.clear();
                        listContentAdapter.notifyDataSetChanged();
                        runRunnable(true);
                        break;
                }
            }

            // Only a change of selection reloads; unselecting or reselecting a tab does nothing.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        // The title opens precinct selection with TITLECODE so onActivityResult can refresh the
        // title, while the search bar opens OwnerSearchActivity without expecting a result.
        switch (v.getId()) {

            case R.id.txvTopTitle: {
                Intent intentPrecinct = new Intent(this, SettingPrecinctActivity.class);
                startActivityForResult(intentPrecinct, TITLECODE);
                break;
            }

            case R.id.owner_search:
                Intent intent = new Intent();
                intent.setClass(this, OwnerSearchActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    //// UI响应
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // More pages exist while the shown count is below the last RecordCount: 20 shown of 45
        // sets loadMoreFlag and requests the next page without the dialog. At 45 of 45 it only
        // toasts and calls onRefreshComplete so the pull indicator stops.
        super.onPullUpToRefresh(refreshView);
        if (listItems.size() < maxRecodeCount) {
            loadMoreFlag = true;
            runRunnable(false);
        } else {
            toastShow("已经没有更多了", Toast.LENGTH_SHORT);
            listContentAdapter.notifyDataSetChanged();
            mRefreshLayout.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        // Uses the current loadMoreFlag, which list responses and failures leave false, so this
        // normally fetches page 0 and the success handler replaces the list.
        runRunnable(false);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onHttpSuccess(BaseResponseData reponse, String API) {
        // The API parameter shadows the field, so the branches below test the code this response
        // was for, not the currently selected tab.
        super.onHttpSuccess(reponse, API);
        Log.d("TAG", "responseData=" + reponse);
        // The server reports an empty result as code "-1" with this message. For a load-more the
        // shown items are kept; otherwise the list is cleared. Either way the method returns
        // before RecordCount or tempList are touched.
        if (reponse.NWRespCode.equals("-1")&&reponse.NWErrMsg.equals("数据为空")){
            if (loadMoreFlag) {
                loadMoreFlag = false;
                return;
            }
            listItems.clear();
            empty_message.setVisibility(View.VISIBLE);
            listContentAdapter.notifyDataSetChanged();
            return;
        }
        // 业主列表
        if (API.equals("2016") | API.equals("2017") | API.equals("2018") | API.equals("2020") | API.equals("2040")) {
            List<BOwnerQuery> responseList = (List<BOwnerQuery>) reponse.records;
            // RecordCount is stored before merging, so onPullUpToRefresh compares against the
            // newest total.
            maxRecodeCount = reponse.RecordCount;
            // 刷新逻辑
            if (loadMoreFlag) {
                loadMoreFlag = false;
                tempList.addAll(responseList);
            } else {
                listItems.clear();
                tempList.clear();
                tempList.addAll(responseList);
            }

            // 将相关数据添加到列表中
            for (int i = 0; i < responseList.size(); i++) {
                OwnerQueryE item = new OwnerQueryE();// 列表项
                item.CustomerID = responseList.get(i).CustomerID;// 客户ID
                item.CustomerName = responseList.get(i).CustomerName;// 客户姓名
                item.HouseID = responseList.get(i).HouseID;// 房屋ID
                item.HouseName = responseList.get(i).HouseName;// 房屋名
                item.RoomStatus = responseList.get(i).RoomStatus;// 房屋状态
                item.RoomStatusName = responseList.get(i).RoomStatusName;// 房屋状态名
                item.WorkPhone = responseList.get(i).WorkPhone;// 工作电话
                item.MobilePhone = responseList.get(i).MobilePhone;// 手机电话
                item.LinkPhone = responseList.get(i).LinkPhone;// 联系电话
                item.LinkMobilePhone = responseList.get(i).LinkMobilePhone;// 联系手机
                item.DisplayPhone = responseList.get(i).DisplayPhone;// 代表电话
                item.CustomerType = responseList.get(i).CustomerType;// 类型
                item.CustomerTypeName = responseList.get(i).CustomerTypeName;// 用户标签
                listItems.add(item);
            }
            listContentAdapter.update(listItems);
            // Exactly one of the empty message and the list is visible after this.
            if (listItems.size() == 0) {
                empty_message.setVisibility(View.VISIBLE);
                owner_query_list_content_list.setVisibility(View.GONE);
            } else {
                empty_message.setVisibility(View.GONE);
                owner_query_list_content_list.setVisibility(View.VISIBLE);
            }
        }


        // 修改小区/苑
        if (API.equals("9906")) {
            // A 9906 response with a record stores its precinct ID and name, shows the name as the
            // title and reloads owners for the new precinct without the dialog; a null record
            // changes nothing.
            BOwnerQuery res = (BOwnerQuery) reponse.record;
            if (res != null) {
                LocalStoreSingleton.getInstance().updatePrecinctID(res.PrecinctID, res.PrecinctName);
                txvTopTitle.setText(LocalStoreSingleton.getInstance().PrecinctName);
                runRunnable(false);
            }
        }
    }


    @Override
    public void onHttpFailure(BaseResponseData reponse, String API) {
        super.onHttpFailure(reponse, API);
        // Clearing the flag keeps the next pull-down or reload from being treated as an append.
        // The visible rows are kept, and the empty message shows only when nothing was loaded
        // before the failure.
        if (loadMoreFlag) {
            loadMoreFlag = false;
        }
        if (listItems.size() == 0) {
            empty_message.setVisibility(View.VISIBLE);
            owner_query_list_content_list.setVisibility(View.GONE);
        } else {
            empty_message.setVisibility(View.GONE);
            owner_query_list_content_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode 0 is RESULT_CANCELED, so a dismissed picker leaves the title as it was. The
        // name is reread from LocalStoreSingleton rather than from data; the list itself is
        // refetched by onResume, which runs after this callback.
        if (requestCode == TITLECODE && resultCode != 0) {
            txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctName());
        }
    }
}
