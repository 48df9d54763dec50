/*
 * Lists house-customer interview records for a precinct, with paging, keyword search, a filter
 * drawer and links to other screens. Every query goes through loadHouseCustomerList with the same
 * six values: keyword, house ID, survey status, begin date, end date and page index. The result
 * comes back to onGetHouseCustomerList, which replaces the list for page 0 and appends for later
 * pages. Each path that changes a query field first sets PageIndex to 0, so the next result
 * replaces rather than extends the list. Screens started for a result (precinct picker, add
 * customer, survey) trigger a reload on return when they report success.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.house_visit.HouseVisitBean;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

/**
 * 房屋客户访谈
 */
public class HouseVisitActivity extends BaseActivity implements HouseVisitContract.View {

    // View
    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.lv_resident)
    PullToRefreshListView lvResident;
    @BindView(R.id.filterSliderView)
    FilterSliderView filterSliderView;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.tv_search_content)
    EditText tvSearchContent;   //关键字
    @BindView(R.id.tv_search_cancel)
    TextView tvSearchCancel;    //取消事件
    //P
    @InjectPresenter
    private HouseVisitPresenter mPresenter;
    //Data
    private List<HouseVisitBean> mResidentList;     //数据源
    /**
     * Adapter over mResidentList; the list is changed in place and the adapter notified, never
     * replaced.
     */
    private SimpleListAdapter mAdapter;

    // 分页参数
    private int PageIndex = 0;
    // 查询参数
    private String CustomerInfo;                    //客户信息
    /**
     * Starts as the current precinct ID in text form and is replaced by the filter's HouseId or by
     * a newly picked precinct.
     */
    private String HouseID;                         //小区ID,
    private String SurveyStatus;                    //签到状态
    private String SurveyBeginDate;                 //签到开始日期
    private String SurveyEndDate;                   //签到结束日期

    /**
     * Holds one empty HxPopLeftE, which is serialized to JSON and handed to the slider each time
     * the filter drawer opens.
     */
    private List<HxPopLeftE> lstFilter;             //筛选条件

    // Code
    private static final int SELECT_PRECINCT = 100;     //选择小区
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    private static final int ADD_VISIT_CUSTOMER = 101;  //添加访谈客户
    private static final int STARTY_SURVEY = 102;       //进入签到页面

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_visit;
    }

    @Override
    protected void initView() {
        titleView.setTitle(LocalStoreSingleton.getInstance().getPrecinctName());
        // Both title listeners use OnNoDoubleClickListener, and each starts a screen for a result
        // that onActivityResult handles.
        titleView.setRightImage(R.drawable.equip_top_add)
                .setTitleDrawableRight(R.drawable.equip_top_down)
                .setTitleClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        //选中小区
                        Intent intent = new Intent(HouseVisitActivity.this, SettingPrecinctActivity.class);
                        intent.putExtra("isGetJustPrecinct", true);
                        startActivityForResult(intent, SELECT_PRECINCT);
                    }
                })
                .setRightImageClickListener(new OnNoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        //进入添加访谈页面
                        Intent intent = new Intent(HouseVisitActivity.this, HouseVisitAddActivity.class);
                        startActivityForResult(intent, ADD_VISIT_CUSTOMER);
                    }
                });

        //init ListView and sliderView
        initListView();
        initSliderView();
    }

    /**
     * init ListView and listener
     */
    private void initListView() {
        mResidentList = new ArrayList<>();
        // Binds one HouseVisitBean per row with the row number as position + 1; the operator view
        // shows OpName, with OpDate formatted by DataUtils as its tag text.
        mAdapter = new SimpleListAdapter<HouseVisitBean>(this, mResidentList, R.layout.item_house_visit) {
            @Override
            public void convert(ViewHolder holder, final HouseVisitBean data, int position) {
                holder.setText(R.id.tv_num, position + 1);
                holder.setText(R.id.tv_plan_name, data.HouseName);
                holder.setText(R.id.tv_status_sign, data.SurveyStatus);
                holder.setText(R.id.tv_customer_name, data.CustomerName);
                holder.setText(R.id.tv_customer_type, data.CustomerType);
                holder.setText(R.id.tv_mobile_phone, data.MobilePhone);
                holder.setText(R.id.tv_location, data.SurveyLocation);

                //操作人
                XTextView operator = (XTextView) holder.getView(R.id.tv_operator);
                operator.setText(data.OpName);
                operator.setTagText(DataUtils.getDateTimeFormatNormal(data.OpDate));
            }
        };
        lvResident.setAdapter(mAdapter);
        lvResident.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //进入签到页面
                Intent intent = new Intent();
                intent.setClass(HouseVisitActivity.this, HouseVisitSurveyActivity.class);
                // The list reports positions one higher than mResidentList indices, so the first
                // row, reported as position 1, reads entry 0. That record's SurveyObjectID and
                // SurveyStatus go to the survey screen.
                intent.putExtra("SurveyObjectID", mResidentList.get(position - 1).SurveyObjectID);
                intent.putExtra("SurveyStatus", mResidentList.get(position - 1).SurveyStatus);
                startActivityForResult(intent, STARTY_SURVEY);
            }
        });

        //add listener
        lvResident.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                PageIndex = 0;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载
                PageIndex++;
                refreshData();
            }
        });
    }

    /**
     * init sliderView
     */
    private void initSliderView() {
        //init data
        lstFilter = new ArrayList<>();
        HxPopLeftE filter = new HxPopLeftE();
        lstFilter.add(filter);

        //init view
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        filterSliderView.showHouseVisitSliderViewFragment(this);
        // The drawer width is three quarters of the screen, and dividing by 4 first truncates, so
        // 1080 px gives 810 and 1083 px also gives 810.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType) {
                //筛选条件
                drawerLayout.closeDrawer(Gravity.RIGHT);
                selectFilter(lstFilterType, true);
            }
        });
    }

    /**
     * Reads only the first filter entry, and a null HouseId falls back to the current precinct ID.
     * A null or empty list keeps the previous dates, house and status while still resetting to
     * page 0. The shown caller passes isRefreshView as true.
     */
    private void selectFilter(List<HxPopLeftE> lstFilterType, boolean isRefreshView) {
        PageIndex = 0;
        if (lstFilterType != null && !lstFilterType.isEmpty()) {
            SurveyBeginDate = lstFilterType.get(0).StartDate;
            SurveyEndDate = lstFilterType.get(0).EndDate;

            if (lstFilterType.get(0).HouseId != null) {
                HouseID = lstFilterType.get(0).HouseId;
            } else {
                HouseID = LocalStoreSingleton.getInstance().getPrecinctID() + "";
            }

            SurveyStatus = lstFilterType.get(0).SurveyStatus;
        }
        if (isRefreshView) {
            refreshData();
        }
    }

    @Override
    protected void initData() {
        // At start-up only HouseID is set; the keyword, status and dates are still null, and
        // PageIndex is 0.
        showLoading();
        // init parameters
        HouseID = LocalStoreSingleton.getInstance().getPrecinctID() + "";
        // 查询
        mPresenter.loadHouseCustomerList(CustomerInfo, HouseID, SurveyStatus, SurveyBeginDate, SurveyEndDate, PageIndex);
    }

    /**
     * 解析数据，刷新ListView
     */
    @Override
    public void onGetHouseCustomerList(List<HouseVisitBean> data) {
        // Page 0 replaces the list and later pages append; after a pull-down and then one pull-up,
        // the list holds page 0 followed by page 1. onRefreshComplete ends the pull state in
        // either direction.
        if (PageIndex == 0) {
            mResidentList.clear();
        }
        mResidentList.addAll(data);
        mAdapter.notifyDataSetChanged();
        lvResident.onRefreshComplete();
    }

    private void refreshData() {
        // Callers set PageIndex and any query fields before calling this.
        showLoading();
        mPresenter.loadHouseCustomerList(CustomerInfo, HouseID, SurveyStatus, SurveyBeginDate, SurveyEndDate, PageIndex);
    }

    /**
     * 控件点击事件
     */
    @OnClick({R.id.tv_search_content, R.id.tv_search_cancel, R.id.iv_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_type:
                //筛选条件
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_search_content:
                //显示取消
                tvSearchCancel.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_search_cancel:
                //取消,隐藏
                PageIndex = 0;
                CustomerInfo = "";
                tvSearchContent.setText("");
                tvSearchCancel.setVisibility(View.GONE);
                refreshData();
                break;
        }
    }

    /**
     * 搜索
     */
    @OnEditorAction(value = R.id.tv_search_content)
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        String key = tvSearchContent.getText().toString().trim();
        // An empty or all-space keyword shows a toast and sends no request, and returning true in
        // both cases marks the editor action as handled.
        if (key.isEmpty()) {
            ToastUtil.show("\u8bf7\u8f93\u5165\u5173\u952e\u5b57");
        } else {
            PageIndex = 0;
            CustomerInfo = key;
            refreshData();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_PRECINCT:
                //选中小区
                if (resultCode == 1) {
                    titleView.setTitle(data.getStringExtra("PrecinctName"));
                    HouseID = data.getIntExtra("PrecinctID", -1) + "";
                    SurveyStatus = "";
                    SurveyBeginDate = "";
                    SurveyEndDate = "";
                    filterSliderView.getmHouseVisitSliderViewFragment().clearData();
                    PageIndex = 0;
                    refreshData();
                }
                break;
            case ADD_VISIT_CUSTOMER:
            case STARTY_SURVEY:
                //添加访谈客户，进入后验证
                if (resultCode == RESULT_OK) {
                    PageIndex = 0;
                    showLoading();
                    mPresenter.loadHouseCustomerList(CustomerInfo, HouseID, SurveyStatus, SurveyBeginDate, SurveyEndDate, PageIndex);
                }
                break;
        }
    }
}
