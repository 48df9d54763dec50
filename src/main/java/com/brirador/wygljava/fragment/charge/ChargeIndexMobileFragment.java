/*
 * Shows a charge dashboard with two tabbed pie-chart sections: today's collections, split by
 * charge type or pay type, and the receivable/paid ratio for a chosen date range. initData builds
 * both pagers and issues both requests through mHttpTask. onHttpSuccess then sends each response,
 * by its app code, to the pager that matches the selected tab at the moment the response arrives.
 * The selected tabs and date range are kept in fields. Page, date-grid and pull-to-refresh events
 * update those fields and re-request. Rate rows open ChargeQueryListActivity with that state
 * packed into a Bundle.
 */
package com.brirador.wygljava.fragment.charge;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeMainActivity;
import com.brirador.wygljava.activity.charge.ChargeMenuAddPopWindow;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailActivity;
import com.brirador.wygljava.activity.charge.ChargeQueryListActivity;
import com.brirador.wygljava.adapter.ChargeAmountDateAdapter;
import com.brirador.wygljava.adapter.ChargeTodayAdapter;
import com.brirador.wygljava.adapter.CommonPagerAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeRateE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeTodayE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.VpSwipeRefreshLayout;
import com.brirador.wygljava.views.basic_views.WrapContentViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The host activity is cast to ChargeMainActivity in several places, so this fragment only works
 * inside that activity.
 */
public class ChargeIndexMobileFragment extends ChargeBaseFragment {

    // <editor-fold defaultstate="collapsed" desc="变量">

    //region UI
    public CircleImageView imvPhoto;
    /**
     * Public so other code can reach the header views directly, like imvPhoto above; nothing in
     * this class writes to txvPhoto.
     */
    public TextView txvPhoto;
    /**
     * Filled once in initView from the stored user name, and not refreshed afterwards here.
     */
    public TextView txvUserName;



    /**
     * Anchor view for the ChargeMenuAddPopWindow opened from imvMore.
     */
    private RelativeLayout titleBar;
    private TextView txvTitle;
    private LinearLayout lnlTitleLeft;
    private ImageView imvMore;
    private TextView txvSearch;
    private ImageView imvSearchReset;
    /**
     * Its refresh listener re-runs both requests, and onHttpFinish hides the spinner again.
     */
    private VpSwipeRefreshLayout swipeRefreshLayout;
    private TabLayout tabToday;
    private WrapContentViewPager vpToday;
    private TabLayout tabChargeAmount;
    private WrapContentViewPager vpChargeAmount;
    /**
     * Four cells, one per period name, that choose which row of VIEW_PAGER_CHARGE_DATE the amount
     * request uses.
     */
    private FullSizeGridView gvChargeAmountDate;
    //endregion

    //region 数据变量
    private B_Charge bllOn;

    /**
     * Page views inflated by initViewPagerToday and initViewPagerCharge and kept so onHttpSuccess
     * can fill them later; they stay null until initData has run.
     */
    private View todayChargeTypePager;
    private View todayPayTypePager;
    private View chargePayPager;
    private View chargeTempPager;

    /**
     * Slice colours for the today charts, also passed to ChargeTodayAdapter so grid items match
     * slices; with more than six items the chart library reuses colours from the start of the
     * list.
     */
    private final String[] chartColor1 = {"#6be392", "#face66", "#a299ff", "#ff9f6f", "#6f94ff", "#ff80e0"};
    /**
     * Only the first two entries are used, as the paid and unpaid slice and dot colours.
     */
    private final String[] chartColor2 = {"#c779ff", "#6387f9", "#66c9fa"};

    /**
     * Values double as page positions: onPageSelected reads VIEW_PAGER_TODAY_TYPE[position], so
     * its length must equal the page count of vpToday.
     */
    private final int[] VIEW_PAGER_TODAY_TYPE = {0, 1}; //0:费用类别; 1:支付方式
    private int viewPageTodayType;

    /**
     * Also decides isTemp in setChargePayPagerData: 1 when index 1 is selected, otherwise -1.
     */
    private final int[] VIEW_PAGER_CHARGE_TYPE = {0, 1};  //0:应收已收; 1:临时缴款
    private int viewPageChargeType;

    //注意对应下面VIEW_PAGER_CHARGE_DATE_NAME中顺序
    private final Date[][] VIEW_PAGER_CHARGE_DATE = {
            {DataUtils.getTimesMonthmorning(), new Date(DataUtils.getTimesMonthnight().getTime() - 1000)},
            {DataUtils.getCurrentYearStartTime(), new Date(DataUtils.getCurrentYearEndTime().getTime() - 1000)},
            {DataUtils.getCurrentYearEndTime(), new Date(DataUtils.getNextYearEndTime().getTime() - 1000)},
            {null, new Date(DataUtils.getCurrentYearStartTime().getTime() - 1000)}};
    /**
     * Points at one {start, end} row of the date table above. Each end is a DataUtils boundary
     * minus 1000 ms, so if a helper returns the first instant of the next period, the yyyy-MM-dd
     * string names the period's last day. The last row has a null start, which
     * runRunnableGetChargeAmount sends as a null date.
     */
    private Date[] viewPageChargeDate;

    /**
     * Shown by the date grid; the position clicked there indexes VIEW_PAGER_CHARGE_DATE directly.
     */
    private final String[] VIEW_PAGER_CHARGE_DATE_NAME = {"本月", "本年", "次年", "历年"};
    private List<String> lstChargeAmountDate;
    private ChargeAmountDateAdapter adpChargeAmountDate;
    //endregion

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="生命周期方法">

    @Override
    protected void initView(View view) {


        // Plain lookups into the content layout; initData and initListener use these fields
        // afterwards and rely on them being set first.
        titleBar = view.findViewById(R.id.titleBar);
        txvTitle = view.findViewById(R.id.txvTitle);
        lnlTitleLeft = view.findViewById(R.id.lnlTitleLeft);
        imvPhoto = view.findViewById(R.id.imvPhoto);
        txvPhoto = view.findViewById(R.id.txvPhoto);
        txvUserName = view.findViewById(R.id.txvUserName);
        txvUserName.setText(LocalStoreSingleton.getInstance().getUserName());
        imvMore = view.findViewById(R.id.imvMore);
        txvSearch = view.findViewById(R.id.txvSearch);
        imvSearchReset = view.findViewById(R.id.imvSearchReset);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        tabToday = view.findViewById(R.id.tabToday);
        vpToday = view.findViewById(R.id.vpToday);
        tabChargeAmount = view.findViewById(R.id.tabChargeAmount);
        vpChargeAmount = view.findViewById(R.id.vpChargeAmount);
        gvChargeAmountDate = view.findViewById(R.id.gvChargeAmountDate);



    }

    @Override
    protected void initData() {
        // Must exist before refreshData, since each request carries it both as the handler and as
        // the builder of its payload.
        bllOn = new B_Charge();

        viewPageTodayType = VIEW_PAGER_TODAY_TYPE[0];
        // Inflates and attaches both today pages before any request, so a response never finds a
        // null pager.
        initViewPagerToday(tabToday, vpToday);

        viewPageChargeType = VIEW_PAGER_CHARGE_TYPE[0];
        // Index 1 is the current-year row; it must be set before the first
        // runRunnableGetChargeAmount, which dereferences it.
        viewPageChargeDate = VIEW_PAGER_CHARGE_DATE[1];
        initViewPagerCharge(tabChargeAmount, vpChargeAmount);

        lstChargeAmountDate = Arrays.asList(VIEW_PAGER_CHARGE_DATE_NAME);
        // The trailing 1 should match the row chosen for viewPageChargeDate above, so the
        // highlighted cell agrees with the requested range.
        adpChargeAmountDate = new ChargeAmountDateAdapter(mActivity, lstChargeAmountDate, 1);
        gvChargeAmountDate.setAdapter(adpChargeAmountDate);

        //获取数据
        refreshData();
    }

    @Override
    protected void initListener() {
        if(getDrawerLayout() == null || !getDrawerLayout().isDrawerOpen(Gravity.START)) {
            showKeyBoard(300);
        }

        // setDrawerListener keeps a single listener, so this replaces any listener set earlier on
        // the same drawer.
        if (getDrawerLayout() != null)
            getDrawerLayout().setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Refreshes the side fragment each time the drawer opens; it is skipped if the
                    // activity has not created it yet.
                    ChargeMyFragment chargeMyFragment = ((ChargeMainActivity)mActivity).chargeMyFragment;
                    if (chargeMyFragment != null) {
                        chargeMyFragment.refreshData();
                        chargeMyFragment.updateChargeIndexFragmentHead();
                    }
                    // The drawer is unlocked while open and locked closed when it closes, so it
                    // can only be opened through lnlTitleLeft, not by a swipe from the edge.
                    getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                    setAlwaysShowInput(false);
                    // Hides the soft keyboard so it does not stay over the open drawer.
                    PublicFunction.closeKeyBoard(mActivity);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Counterpart of the unlock in onDrawerOpened.
                    getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                    setAlwaysShowInput(true);
                    showKeyBoard(0);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });

        lnlTitleLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getDrawerLayout() != null)
                    getDrawerLayout().openDrawer(Gravity.START);
            }
        });

        imvMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new popup is built on each tap and shown against the title bar.
                new ChargeMenuAddPopWindow(mActivity).showPopupWindow(titleBar);
            }
        });

        txvSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The search text is only a launcher; typing happens in ChargeQueryDetailActivity.
                startActivity(new Intent(getActivity(), ChargeQueryDetailActivity.class));
            }
        });

        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Re-runs both requests with the tab and date state that is already selected.
                refreshData();
            }
        });

        //region 切换近况
        vpToday.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Stores the type first, because the request reads this field and onHttpSuccess
                // reads it again to pick the target page.
                viewPageTodayType = VIEW_PAGER_TODAY_TYPE[position];
                runRunnableGetChargeToday();
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        vpChargeAmount.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Only the amount section is re-requested on a tab change; today data is left as
                // it was.
                viewPageChargeType = VIEW_PAGER_CHARGE_TYPE[position];
                runRunnableGetChargeAmount();
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        gvChargeAmountDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Moves the highlight, then swaps the date row before requesting, since
                // runRunnableGetChargeAmount reads viewPageChargeDate when it builds the request.
                adpChargeAmountDate.setSelectPosition(position);
                viewPageChargeDate = VIEW_PAGER_CHARGE_DATE[position];
                runRunnableGetChargeAmount();
            }
        });
        //endregion
    }

    /**
     * Called from initData and from pull-to-refresh. Its two calls both use mHttpTask, and their
     * responses are told apart only by app code in onHttpSuccess.
     */
    private void refreshData() {
        // Both sections are requested here. The amount section is also requested on tab or date
        // selection.
        runRunnableGetChargeToday();
        // Each call builds a new BaseRequestBean, so the two requests do not share payload
        // objects.
        runRunnableGetChargeAmount();
    }

    private void runRunnableGetChargeToday() {
        BaseRequestBean chargeTodayRequest = new BaseRequestBean();
        chargeTodayRequest.t = bllOn;
        // The precinct comes from LocalStoreSingleton at call time, so a precinct change shows up
        // on the next refresh.
        chargeTodayRequest.Data = bllOn.getChargeToday(LocalStoreSingleton.getInstance().getPrecinctID(),
                0, viewPageTodayType);
        mHttpTask.doRequest(chargeTodayRequest);
    }

    private void runRunnableGetChargeAmount() {
        BaseRequestBean chargePayRequest = new BaseRequestBean();
        chargePayRequest.t = bllOn;
        // A null bound is passed through as null rather than formatted. With the default row this
        // gives the current year's first and last day as yyyy-MM-dd strings.
        String startDate = viewPageChargeDate[0] != null ? DataUtils.getDateStrFormat(viewPageChargeDate[0], "yyyy-MM-dd") : null;
        String endDate = viewPageChargeDate[1] != null ? DataUtils.getDateStrFormat(viewPageChargeDate[1], "yyyy-MM-dd") : null;
        chargePayRequest.Data = bllOn.getChargeAmount(LocalStoreSingleton.getInstance().getPrecinctID(),
                viewPageChargeType, startDate, endDate);
        mHttpTask.doRequest(chargePayRequest);
    }

    //region 网络请求-更新界面
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        // The base handling runs first for every response, and then this method acts only on the
        // two app codes it knows; any other code is left to the base class.
        super.onHttpSuccess(responseData, appCode);
        List<JSONObject> recordList;
        if (appCode.equals("5116")) {
            // Record is cast without a check, so this branch assumes the server sends a JSON array
            // of objects for this code.
            recordList = (List<JSONObject>) responseData.Record;
            List<ChargeTodayE> lstChargeToday = new ArrayList<>();
            if (recordList != null && !recordList.isEmpty()) {
                ChargeTodayE chargeToday;
                for (JSONObject recordObj : recordList) {
                    // Each object is turned back into text and parsed into ChargeTodayE, so field
                    // names must match the entity's fields.
                    chargeToday = JSON.parseObject(recordObj.toString(), ChargeTodayE.class);
                    //1、根据设置项30过滤POS对应的项
                    if (chargeToday.TypeID == 3 && LocalStoreSingleton.getInstance().getAppSettingByIndex(30) == 1) {
                        continue;
                    }

                    //2、根据设置项29过滤在线支付对应的项
                    if (chargeToday.TypeID == 4 && LocalStoreSingleton.getInstance().getAppSettingByIndex(29) == 1) {
                        continue;
                    }

                    lstChargeToday.add(chargeToday);
                }
            }

            // The target page follows the currently selected tab, not the tab at request time.
            if (viewPageTodayType == VIEW_PAGER_TODAY_TYPE[0]) {
                setTodayChargeTypeData(todayChargeTypePager, lstChargeToday);
            } else if (viewPageTodayType == VIEW_PAGER_TODAY_TYPE[1]) {
                setTodayPayTypeData(lstChargeToday);
            }
        } else if (appCode.equals("5115")) {
            recordList = (List<JSONObject>) responseData.Record;
            ChargeRateE chargeIndexRate;
            if (recordList != null && !recordList.isEmpty()) {
                // Only the first record is used; an empty or missing list becomes a fresh
                // ChargeRateE, which the pager shows as the grey placeholder ring.
                chargeIndexRate = JSON.parseObject(recordList.get(0).toString(), ChargeRateE.class);
            } else {
                chargeIndexRate = new ChargeRateE();
            }

            if (viewPageChargeType == VIEW_PAGER_CHARGE_TYPE[0]) {
                setChargePayPagerData(chargePayPager, chargeIndexRate);
            } else if (viewPageChargeType == VIEW_PAGER_CHARGE_TYPE[1]) {
                setChargeTempPagerData(chargeIndexRate);
            }
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Runs after each request, so with both requests in flight the spinner stops when the
        // first one ends.
        swipeRefreshLayout.setRefreshing(false);
    }
    //endregion

    // <editor-fold defaultstate="collapsed" desc="UI方法">

    private void initChart(PieChart chart, float holeRadius) {
        //设置百分比值
        chart.setHoleRadius(holeRadius); //// 半径
        // Hole radius is a percentage of the chart radius, so 88 leaves a thin ring around the
        // centre text views.
        chart.setUsePercentValues(true); //// 是否使用百分比显示值
        //设置描述
        chart.setDescription("");
        chart.setDrawSliceText(false);
        //设置图例
        Legend legend = chart.getLegend();
        legend.setEnabled(false); //是否显示图例
        //禁止旋转与点击
        chart.setRotationEnabled(false);
        // With touch off, slices cannot be selected or spun, so clicks are handled only by the
        // rate rows.
        chart.setTouchEnabled(false);

        //初始化时给个默认数据,避免一片空白
        setChartData(chart, null, null, null, true);
    }

    //region 图表数据填充
    private void setChartData(PieChart chart, String[] dataName, float[] dataPercent, String[] dataColor, boolean isEmpty) {
        // Missing data, or a caller flag such as a zero total, swaps in one grey slice at 100 so
        // the ring is still drawn. This also covers NaN percentages that come from dividing by a
        // zero total.
        if (dataName == null || dataName.length == 0 || isEmpty) {
            dataName = new String[]{""};
            dataPercent = new float[]{100};
            dataColor = new String[]{"#DDDDDD"};
        }

        //注意数据与数据名称要一致
        ArrayList<String> arrayDataName = new ArrayList<>();
        ArrayList<Entry> arrayDataPercent = new ArrayList<>();
        // dataPercent must be at least as long as dataName, or this loop throws; the colour list
        // may be shorter, because the data set reuses colours by index.
        for (int i = 0; i < dataName.length; i++) {
            arrayDataName.add(i, dataName[i]);
            arrayDataPercent.add(new Entry(dataPercent[i], i));
        }

        PieDataSet dataSet = new PieDataSet(arrayDataPercent, "");
        ArrayList<Integer> arrayDataColor = new ArrayList<>();
        for (String color : dataColor) {
            arrayDataColor.add(Color.parseColor(color));
        }
        dataSet.setColors(arrayDataColor);

        // Names are the x values of this chart API and Entry's second argument is the x index,
        // which is why both lists are filled by the same index.
        PieData data = new PieData(arrayDataName, dataSet);
        //设置百分比符号%
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextColor(Color.WHITE);
        // Slice labels and values are both off, so the formatter and text colour only matter if
        // drawing values is turned on again.
        data.setDrawValues(false);   //不显示百分比值
        chart.setData(data);

        // Animation replays on every data update, including each refresh.
        chart.animateY(1000);
    }
    //endregion

    //region 初始化分类型显示
    //初始化今日界面
    private void initViewPagerToday(TabLayout tabToday, WrapContentViewPager vpToday) {
        List<View> lstViewPager = new ArrayList<>();
        //获取View界面
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Both today pages use the same layout, so the same view ids are found in each, and the
        // fill code picks the page by reference.
        todayChargeTypePager = inflater.inflate(R.layout.basic_view_charge_today, null);
        PieChart chartChargeType = (PieChart) todayChargeTypePager.findViewById(R.id.chartChargeToday);
        initChart(chartChargeType, 88);
        todayPayTypePager = inflater.inflate(R.layout.basic_view_charge_today, null);
        PieChart chartPayType = (PieChart) todayPayTypePager.findViewById(R.id.chartChargeToday);
        initChart(chartPayType, 88);

        //添加到集合
        lstViewPager.add(todayChargeTypePager);
        lstViewPager.add(todayPayTypePager);
        PagerAdapter pagerAdapter = new CommonPagerAdapter(lstViewPager);
        vpToday.setAdapter(pagerAdapter);
        //让TabLayout和ViewPage关联起来
        tabToday.setupWithViewPager(vpToday);
        // Tab text is set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter; tabs 0 and 1 exist because the adapter has exactly two pages.
        tabToday.getTabAt(0).setText("费用类别");
        tabToday.getTabAt(1).setText("支付方式");
    }

    //初始化计费界面
    private void initViewPagerCharge(TabLayout tabChargeAmount, WrapContentViewPager vpChargeAmount) {
        List<View> lstChargePager = new ArrayList<>();
        //获取View界面
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        chargePayPager = inflater.inflate(R.layout.basic_view_charge_pay, null);
        PieChart chartChargePay = (PieChart) chargePayPager.findViewById(R.id.chartChargePay);
        initChart(chartChargePay, 88);
        chargeTempPager = inflater.inflate(R.layout.basic_view_charge_pay, null);
        PieChart chartChargeTemp = (PieChart) chargeTempPager.findViewById(R.id.chartChargePay);
        initChart(chartChargeTemp, 88);

        //添加到集合
        lstChargePager.add(chargePayPager);
        lstChargePager.add(chargeTempPager);
        PagerAdapter pagerAdapter = new CommonPagerAdapter(lstChargePager);
        vpChargeAmount.setAdapter(pagerAdapter);
        //让TabLayout和ViewPage关联起来
        tabChargeAmount.setupWithViewPager(vpChargeAmount);
        // Order matters: position 0 must stay the paid/receivable page to match
        // VIEW_PAGER_CHARGE_TYPE[0].
        tabChargeAmount.getTabAt(0).setText("应收已收");
        tabChargeAmount.getTabAt(1).setText("临时缴款");
    }

    /**
     * Returns early on an empty list, so the page keeps whatever it showed before. Each slice is
     * ChargePaid times 100 over the total; for example, paid amounts 30 and 70 give a total of 100
     * and slices of 30 and 70. A total of zero or less switches to the grey placeholder.
     */
    private void setTodayChargeTypeData(View todayChargeTypePager, final List<ChargeTodayE> lstChargeToday) {
        if (todayChargeTypePager == null || lstChargeToday == null || lstChargeToday.isEmpty()) {
            return;
        }

        PieChart chartChargeToday = todayChargeTypePager.findViewById(R.id.chartChargeToday);
        TextView txvChargeSum = todayChargeTypePager.findViewById(R.id.txvChargeSum);
        FullSizeGridView gvChargeItems = todayChargeTypePager.findViewById(R.id.gvChargeItems);

        int itemSize = lstChargeToday.size();
        double chargeSum = 0d;
        for (int i = 0; i < itemSize; i++) {
            chargeSum += lstChargeToday.get(i).ChargePaid;
        }

        String[] strChargeCats = new String[itemSize];
        float[] chargePercent = new float[itemSize];
        for (int i = 0; i < itemSize; i++) {
            strChargeCats[i] = lstChargeToday.get(i).TypeName;
            chargePercent[i] = (float) (lstChargeToday.get(i).ChargePaid * 100 / chargeSum);
        }

        txvChargeSum.setText(Utils.getRound(chargeSum, 2));
        setChartData(chartChargeToday, strChargeCats, chargePercent, chartColor1, chargeSum <= 0);

        // A new adapter is built per response; its click callback is a no-op, so grid items do
        // nothing when tapped.
        ChargeTodayAdapter chargeTodayAdapter = new ChargeTodayAdapter(mActivity, lstChargeToday, chartColor1);
        gvChargeItems.setAdapter(chargeTodayAdapter);
        chargeTodayAdapter.setOnActionListener(new ChargeTodayAdapter.OnActionListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    /**
     * Same rendering as the charge-type page, aimed at the pay-type page view.
     */
    private void setTodayPayTypeData(List<ChargeTodayE> lstChargeToday) {
        setTodayChargeTypeData(todayPayTypePager, lstChargeToday);
    }

    /**
     * Shared by both amount pages; only the target view and the isTemp value read below differ.
     */
    private void setChargePayPagerData(View chargePayPager, ChargeRateE chargeIndexRate) {
        if (chargePayPager == null) {
            return;
        }

        PieChart chartChargePay = chargePayPager.findViewById(R.id.chartChargePay);
        TextView txvChargePercent = chargePayPager.findViewById(R.id.txvChargePercent);

        CircleImageView imvPaid = chargePayPager.findViewById(R.id.imvPaid);
        CircleImageView imvUnPay = chargePayPager.findViewById(R.id.imvUnPay);

        TextView txvNeedPay = chargePayPager.findViewById(R.id.txvNeedPay);
        TextView txvPaid = chargePayPager.findViewById(R.id.txvPaid);
        TextView txvUnPay = chargePayPager.findViewById(R.id.txvUnPay);

        RelativeLayout rllNeedPayView = chargePayPager.findViewById(R.id.rllNeedPayView);
        RelativeLayout rllPaidView = chargePayPager.findViewById(R.id.rllPaidView);
        RelativeLayout rllUnPayView = chargePayPager.findViewById(R.id.rllUnPayView);

        // Both shares are measured against ChargeSum. For example, with ChargeSum 200, paid 150
        // and unpaid 50, the slices are 75 and 25. A zero ChargeSum is turned into the grey ring
        // by the flag passed below.
        float chargeRate = (float) (chargeIndexRate.PaidChargeSum * 100 / chargeIndexRate.ChargeSum);
        float unChargeRate = (float) (chargeIndexRate.UnPaidChargeSum * 100 / chargeIndexRate.ChargeSum);
        setChartData(chartChargePay, new String[]{"已收", "未收"}, new float[]{chargeRate, unChargeRate},
                chartColor2, chargeIndexRate.ChargeSum <= 0);

        txvChargePercent.setText(Utils.getRound(chargeIndexRate.Rate, 2) + "%");
        // Amounts are shown in units of ten thousand; 123456 becomes 12.3456 before rounding to
        // two places.
        txvNeedPay.setText(Utils.getRound(chargeIndexRate.ChargeSum / 10000, 2));
        txvPaid.setText(Utils.getRound(chargeIndexRate.PaidChargeSum / 10000, 2));
        txvUnPay.setText(Utils.getRound(chargeIndexRate.UnPaidChargeSum / 10000, 2));

        imvPaid.setImageDrawable(tintDrawable(mActivity, chartColor2[0]));
        imvUnPay.setImageDrawable(tintDrawable(mActivity, chartColor2[1]));

        // Worked out at fill time from the selected tab and fixed into the click listeners below
        // until the next fill.
        int isTemp = viewPageChargeType == VIEW_PAGER_CHARGE_TYPE[1] ? 1 : -1;
        setOnRateClickListener(rllNeedPayView, "应收款查询", 0, isTemp);
        setOnRateClickListener(rllPaidView, "已收款查询", 1, isTemp);
        setOnRateClickListener(rllUnPayView, "未收款查询", 0, isTemp);
    }

    /**
     * Loads the oval shape, wraps it so tinting works through the support library, and tints it
     * with one solid colour. Color.parseColor throws IllegalArgumentException on a string it
     * cannot parse.
     */
    public static Drawable tintDrawable(Context context, String color) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.basic_oval);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.parseColor(color)));
        return drawable;
    }

    /**
     * Same rendering as the pay page, aimed at the temporary-payment page view.
     */
    private void setChargeTempPagerData(ChargeRateE chargeIndexRate) {
        setChargePayPagerData(chargeTempPager, chargeIndexRate);
    }

    private void setOnChartClickListener(String titleName, boolean isShowTitleBarRight, int chargeQueryListType,
                                         int isTemp, int payType, Date calcStartDate, Date calcEndDate, int dateMode) {
        Intent intent = new Intent(mActivity, ChargeQueryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TitleName", titleName);
        bundle.putBoolean("IsShowTitleBarRight", isShowTitleBarRight);
        // Maps the caller's code to the one the list screen receives: 1 becomes 2, and any other
        // value becomes 1.
        bundle.putInt("ChargeQueryListType", chargeQueryListType == 1 ? 2 : 1);
        bundle.putInt("IsTemp", isTemp);
        bundle.putInt("PayType", payType);
        // Dates go in as Serializable and may be null, as with the open start of the last date
        // row.
        bundle.putSerializable("BeginChargeDate", calcStartDate);
        bundle.putSerializable("EndChargeDate", calcEndDate);
        bundle.putInt("DateMode", dateMode);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setOnTodayClickListener(int isTemp, int payType) {
        Date startDate = Calendar.getInstance().getTime();
        Date endDate = startDate;
        setOnChartClickListener("今日收款", true, 1, isTemp, payType, startDate, endDate, 1);
    }

    /**
     * The paid row passes 1 and the other two pass 0, so paid opens list type 2 and
     * receivable/unpaid open type 1.
     */
    private void setOnRateClickListener(View rllView, final String titleName, final int chargeQueryListType,
                                        final int isTemp) {
        rllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The date row is read when the click happens, so a later date-grid selection
                // applies without rebuilding the listener; the -1 and 0 are fixed pay type and
                // date mode for rate queries.
                setOnChartClickListener(titleName, true, chargeQueryListType, isTemp, -1,
                        viewPageChargeDate[0], viewPageChargeDate[1], 0);
            }
        });
    }
    //endregion

    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_index_mobile;
    }

    // </editor-fold>

    private DrawerLayout getDrawerLayout() {
        // Returns null until the fragment is attached or while the activity has no drawer, which
        // is why callers null-check the result.
        if (mActivity != null && ((ChargeMainActivity)mActivity).drawerLayout != null) {
            return ((ChargeMainActivity)mActivity).drawerLayout;
        }
        return null;
    }
    private void setAlwaysShowInput(boolean isTrue) {
    }

    private void showKeyBoard(long millis) {
    }


}
