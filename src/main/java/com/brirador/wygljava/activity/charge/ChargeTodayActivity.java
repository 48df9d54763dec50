/*
 * Shows two pie-chart panels: collections for today, split by fee category or by payment method,
 * and collections over a chosen period, split into receivable and received or into temporary
 * payments. initData builds both pagers with grey placeholder charts, then refreshData sends both
 * requests through mHttpTask. onHttpSuccess parses responses with interface code 5116 into
 * ChargeTodayE lists and those with 5115 into one ChargeRateE, then fills the pager picked by the
 * selection fields. The fields viewPageTodayType, viewPageChargeType and viewPageChargeDate are
 * read both when a request is built and when its response arrives, so a response is drawn into
 * whichever page is selected at arrival time. Tapping a row on a period page opens
 * ChargeQueryListActivity with the current period.
 */
package com.brirador.wygljava.activity.charge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.brirador.wygljava.R;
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
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.VpSwipeRefreshLayout;
import com.brirador.wygljava.views.basic_views.WrapContentViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 今日收款
 */
public class ChargeTodayActivity extends ChargeBaseActivity {
	private HomeTitleBar titleBar;
	private VpSwipeRefreshLayout swipeRefreshLayout;
	private TabLayout tabToday;
	private WrapContentViewPager vpToday;
	private TabLayout tabChargeAmount;
	private WrapContentViewPager vpChargeAmount;
	private FullSizeGridView gvChargeAmountDate;
	/**
	 * Built in initData with a selected position of 1, the same index initData picks as the
	 * default period row (本年); item clicks move the selection.
	 */
	private ChargeAmountDateAdapter adpChargeAmountDate;

	/**
	 * Period names in the order of VIEW_PAGER_CHARGE_DATE, so a grid position selects the date row
	 * with the same index.
	 */
	private List<String> lstChargeAmountDate;

	/**
	 * The same instance builds every request's Data and is also set as each request's t.
	 */
	private B_Charge bllOn;

	/**
	 * Roots of the four pages, inflated once in the two initViewPager methods; response handlers
	 * write into these views rather than inflating new ones.
	 */
	private View todayChargeTypePager;
	private View todayPayTypePager;
	private View chargePayPager;
	private View chargeTempPager;

	// 每日收款分类方式,0:费用类别,1:支付方式
	private int viewPageTodayType;
	// 区间收款分类方式,0:应收已收,1:临时缴款
	private int viewPageChargeType;
	// 时间区间
	private Date[] viewPageChargeDate;

	// ViewPager of category of daily charge
	private final int[] VIEW_PAGER_TODAY_TYPE = { 0, 1 };
	// ViewPager of category of period charge
	private final int[] VIEW_PAGER_CHARGE_TYPE = { 0, 1 };
	// ViewPager of days of period charge
	private final Date[][] VIEW_PAGER_CHARGE_DATE = {
			// 0本月
			{ DataUtils.getTimesMonthmorning(), new Date(DataUtils.getTimesMonthnight().getTime() - 1000) },
			// 1本年
			{ DataUtils.getCurrentYearStartTime(), new Date(DataUtils.getCurrentYearEndTime().getTime() - 1000) },
			// 2次年
			{ DataUtils.getCurrentYearEndTime(), new Date(DataUtils.getNextYearEndTime().getTime() - 1000) },
			// 3历年, no start date
			{ null, new Date(DataUtils.getCurrentYearStartTime().getTime() - 1000) },
	};

	/**
	 * Index-aligned with VIEW_PAGER_CHARGE_DATE; the adapter shows these four labels and the click
	 * handler uses the position to pick the matching date row.
	 */
	private final String[] VIEW_PAGER_CHARGE_DATE_NAME = { "本月", "本年", "次年", "历年", };

	/**
	 * Colours for the daily slices; the same array goes to ChargeTodayAdapter, so grid item i gets
	 * the colour of slice i.
	 */
	private final String[] chartColor1 = { "#6be392", "#face66", "#a299ff", "#ff9f6f", "#6f94ff", "#ff80e0" };

	/**
	 * Index 0 colours the paid slice and the paid dot, index 1 the unpaid slice and the unpaid
	 * dot.
	 */
	private final String[] chartColor2 = { "#c779ff", "#6387f9", "#66c9fa" };

	@Override
	protected int getContentView() {
		return R.layout.a_charge_today;
	}

	@Override
	protected void initView() {
		// Only looks views up; initData dereferences these fields, so they must be found before it
		// runs.
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		titleBar.setCenterTitle("今日收款");
		titleBar.setLeftBtnVisibleFH(0);
		swipeRefreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		tabToday = (TabLayout) findViewById(R.id.tabToday);
		vpToday = (WrapContentViewPager) findViewById(R.id.vpToday);
		tabChargeAmount = (TabLayout) findViewById(R.id.tabChargeAmount);
		vpChargeAmount = (WrapContentViewPager) findViewById(R.id.vpChargeAmount);
		gvChargeAmountDate = (FullSizeGridView) findViewById(R.id.gvChargeAmountDate);
	}

	@Override
	protected void initData() {
		// Created before either request is sent, because both request methods read it.
		bllOn = new B_Charge();
		// ViewPager of category of daily charge
		viewPageTodayType = VIEW_PAGER_TODAY_TYPE[0];
		// The today type is set just above, before any request reads it; this builds the two today
		// pages with placeholder charts.
		initViewPagerToday(tabToday, vpToday);
		// ViewPager of category of period charge
		viewPageChargeType = VIEW_PAGER_CHARGE_TYPE[0];
		// ViewPager of days of period charge
		viewPageChargeDate = VIEW_PAGER_CHARGE_DATE[1];
		// viewPageChargeDate now holds row 1 (本年), so the first period request covers the current
		// year.
		initViewPagerCharge(tabChargeAmount, vpChargeAmount);
		lstChargeAmountDate = Arrays.asList(VIEW_PAGER_CHARGE_DATE_NAME);
		adpChargeAmountDate = new ChargeAmountDateAdapter(mActivity, lstChargeAmountDate, 1);
		gvChargeAmountDate.setAdapter(adpChargeAmountDate);
		// Both the daily and the period requests are sent here and on swipe refresh. The period
		// figures are also requested when their page or period changes.
		refreshData();
	}

	@Override
	protected void initListener() {
		// SwipeRefreshLayout
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Re-sends both requests; the spinner is stopped in onHttpFinish.
				refreshData();
			}
		});
		vpToday.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions 0 and 1 map to types 0 and 1, matching the two pages added in
				// initViewPagerToday.
				viewPageTodayType = VIEW_PAGER_TODAY_TYPE[position];
				// Only the daily figures are fetched again; the response fills the page selected
				// when it arrives.
				runRunnableGetChargeToday();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		vpChargeAmount.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Same mapping for the period pages: 0 is 应收已收, 1 is 临时缴款.
				viewPageChargeType = VIEW_PAGER_CHARGE_TYPE[position];
				runRunnableGetChargeAmount();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		gvChargeAmountDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the tapped period, swaps in its date row and re-fetches; the row
				// click listeners read viewPageChargeDate at click time, so they follow this
				// choice too.
				adpChargeAmountDate.setSelectPosition(position);
				viewPageChargeDate = VIEW_PAGER_CHARGE_DATE[position];
				runRunnableGetChargeAmount();
			}
		});
	}

	/* View operation */
	private void refreshData() {
		// 每日收款接口
		runRunnableGetChargeToday();
		// 区间收款接口
		runRunnableGetChargeAmount();
	}

	/**
	 * 每日收款接口
	 */
	private void runRunnableGetChargeToday() {
		BaseRequestBean bean = new BaseRequestBean();
		bean.t = bllOn;
		// Sends the precinct from LocalStoreSingleton, a constant 0 and the current today type.
		bean.Data = bllOn.getChargeToday(LocalStoreSingleton.getInstance().getPrecinctID(), 0, viewPageTodayType);
		mHttpTask.doRequest(bean);
	}

	/**
	 * 区间收款接口
	 */
	private void runRunnableGetChargeAmount() {
		BaseRequestBean bean = new BaseRequestBean();
		bean.t = bllOn;
		String calcBeginDate, calcEndDate;
		// Row 3 (历年) has a null start, so calcBeginDate is null for it; each row end is one second
		// before a helper's boundary, so when that boundary is the midnight that begins the next
		// period, the yyyy-MM-dd text names the period's last day.
		if (viewPageChargeDate[0] != null) {
			calcBeginDate = DataUtils.getDateStrFormat(viewPageChargeDate[0], "yyyy-MM-dd");
		} else
			calcBeginDate = null;
		if (viewPageChargeDate[1] != null) {
			calcEndDate = DataUtils.getDateStrFormat(viewPageChargeDate[1], "yyyy-MM-dd");
		} else
			calcEndDate = null;
		bean.Data = bllOn.getChargeAmount(LocalStoreSingleton.getInstance().getPrecinctID(), viewPageChargeType,
				calcBeginDate, calcEndDate);
		mHttpTask.doRequest(bean);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onHttpSuccess(BaseResponseData response, String interfaceCode) {
		// The base class handles the response first; the branches below only add this screen's
		// drawing.
		super.onHttpSuccess(response, interfaceCode);

		if (interfaceCode.equals("5116")) {
			ChargeTodayE chargeToday;
			// json str list
			List<JSONObject> records = response.Record;

			List<ChargeTodayE> chargeTodayList = new ArrayList<>();
			// To not generate a null pointer exception, is guaranteed not null
			if (null != records && !records.isEmpty()) {
				for (JSONObject json : records) {
					// Each record is re-parsed from its JSON text into a ChargeTodayE.
					chargeToday = JSON.parseObject(json.toString(), ChargeTodayE.class);
					// 这里将本地开关设置也过滤
					if ((chargeToday.TypeID == 3 && 1 == LocalStoreSingleton.getInstance().getAppSettingByIndex(30))
							|| (chargeToday.TypeID == 4
									&& 1 == LocalStoreSingleton.getInstance().getAppSettingByIndex(29))) {
						// 不进行添加 not add
					} else {
						// Reached only when a local setting does not hide the record: TypeID 3 is
						// dropped when app setting 30 is 1, and TypeID 4 when setting 29 is 1.
						chargeTodayList.add(chargeToday);
					}
				}
			}
			// The target page comes from the current selection, not from the request that was
			// sent; an empty list leaves the page as it was, because the setter returns early.
			if (viewPageTodayType == VIEW_PAGER_TODAY_TYPE[0]) {
				// 1.Type of daily charge(category by charge type)
				setTodayChargeTypeData(todayChargeTypePager, chargeTodayList);
			} else if (viewPageTodayType == VIEW_PAGER_TODAY_TYPE[1]) {
				// 2.Type of daily charge(category by pay type)
				setTodayPayTypeData(chargeTodayList);
			}
		} else if (interfaceCode.equals("5115")) {
			ChargeRateE chargeIndexRate;
			List<JSONObject> records = response.Record;
			if (null != records && !records.isEmpty()) {
				// Only the first record is used; any further records are ignored.
				chargeIndexRate = JSON.parseObject(records.get(0).toString(), ChargeRateE.class);
			} else {
				// An empty response still yields an object, so setChargePayPagerData can read its
				// fields without a null check.
				chargeIndexRate = new ChargeRateE();
			}
			// Dispatch again follows the page selected now; both branches end in
			// setChargePayPagerData with a different root view.
			if (viewPageChargeType == VIEW_PAGER_CHARGE_TYPE[0]) {
				// 1.Amount of period charge for 应收已收
				setChargePayPagerData(chargePayPager, chargeIndexRate);
			} else if (viewPageChargeType == VIEW_PAGER_CHARGE_TYPE[1]) {
				// 2.Amount of period charge for 临时缴款
				setChargeTempPagerData(chargeIndexRate);
			}
		}
	}

	@Override
	public void onHttpFinish() {
		super.onHttpFinish();
		// Clears the pull-to-refresh spinner once a request finishes.
		swipeRefreshLayout.setRefreshing(false);
	}

	/**
	 * Initialize PieChart
	 * 
	 * @param chart
	 * @param holeRadius
	 */
	private void initChart(PieChart chart, float holeRadius) {
		// The hole takes 88 percent of the radius, leaving a thin ring.
		chart.setHoleRadius(holeRadius);// 圆圈中间的圆半径

		chart.setUsePercentValues(true);// 设置显示成百分比显示
		chart.setDescription("");
		chart.setDrawSliceText(false);// 设置数据块内的文字描述是否展示
		// 不展示图例
		chart.getLegend().setEnabled(false);
		// 是否可以旋转
		chart.setRotationEnabled(false);
		// 是否可以拖拽
		chart.setTouchEnabled(false);
		// Starts each chart as a full grey ring until real data arrives.
		setChartData(chart, null, null, null, true);
	}

	/**
	 * Set the Data for Chart
	 * 
	 * @param chart
	 *            chart
	 * @param dataName
	 *            Name of data item e.g. {"Name of Item 1", "Name of Item 2"}
	 * @param dataPercent
	 *            percentage of data item e.g. {20.24, 79.76}
	 * @param dataColor
	 *            color of data item(Length need to be consistent with dataName)
	 * @param isEmpty
	 *            设置背景为无数据状态,只适用于0值显示
	 */
	private void setChartData(PieChart chart, String[] dataName, float[] dataPercent, String[] dataColor,
			boolean isEmpty) {
		// With no names, or when the caller flags zero totals, the given arrays are replaced by
		// one grey 100% slice; for example, a total of 0 makes each computed percent 0/0, which is
		// NaN, but that value is discarded here.
		if (null == dataName || dataName.length == 0 || isEmpty) {
			dataName = new String[] { "" };
			dataPercent = new float[] { 100f };
			dataColor = new String[] { "#DDDDDD" };
		}
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		// dataPercent must be at least as long as dataName; each Entry stores the value with its
		// slice index.
		for (int i = 0; i < dataName.length; i++) {
			xVals.add(i, dataName[i]);
			// X的显示
			yVals.add(new Entry(dataPercent[i], i));
			// Y的显示
		}
		PieDataSet pieDataSet = new PieDataSet(yVals, "");
		ArrayList<Integer> colors = new ArrayList<>();
		// Every colour string is parsed with Color.parseColor, which throws on a malformed string;
		// the number of colours may differ from the number of slices.
		for (String color : dataColor) {
			colors.add(Color.parseColor(color));
		}
		pieDataSet.setColors(colors);

		PieData pieData = new PieData(xVals, pieDataSet);
		// The percent formatter is attached, but setDrawValues(false) keeps slice labels hidden;
		// the chart already uses percent values from initChart.
		pieData.setValueFormatter(new PercentFormatter());
		pieData.setValueTextColor(Color.WHITE);
		pieData.setDrawValues(false);
		chart.setData(pieData);
		// Replays the one-second sweep each time new data is set.
		chart.animateY(1000);
	}

	/**
	 * ViewPager for Today
	 */
	private void initViewPagerToday(TabLayout tabLayout, WrapContentViewPager viewPager) {
		// ViewPager Layout
		List<View> pagerLayout = new ArrayList<>();
		LayoutInflater inflater = LayoutInflater.from(mActivity);

		// 1.费用类别 Type of daily charge(category by charge type)
		todayChargeTypePager = inflater.inflate(R.layout.basic_view_charge_today, null);
		// Both pages inflate the same layout, so each chart is looked up under its own root.
		PieChart chart1 = (PieChart) todayChargeTypePager.findViewById(R.id.chartChargeToday);
		initChart(chart1, 88f);
		// 2.支付方式 Type of daily charge(category by pay type)
		todayPayTypePager = inflater.inflate(R.layout.basic_view_charge_today, null);
		PieChart chart2 = (PieChart) todayPayTypePager.findViewById(R.id.chartChargeToday);
		initChart(chart2, 88f);

		pagerLayout.add(todayChargeTypePager);
		pagerLayout.add(todayPayTypePager);
		// The order of adding fixes page 0 as fee category and page 1 as payment method, matching
		// VIEW_PAGER_TODAY_TYPE.
		viewPager.setAdapter(new CommonPagerAdapter(pagerLayout));

		tabLayout.setupWithViewPager(viewPager);

		// Tab titles are set after setupWithViewPager has created the two tabs.
		tabLayout.getTabAt(0).setText("费用类别");
		tabLayout.getTabAt(1).setText("支付方式");
	}

	/**
	 * ViewPager for Period
	 */
	private void initViewPagerCharge(TabLayout tabLayout, WrapContentViewPager viewPager) {
		// ViewPager Layout
		List<View> pagerLayout = new ArrayList<>();
		LayoutInflater inflater = LayoutInflater.from(mActivity);

		// 1.应收已收 Amount of period charge for 应收已收
		chargePayPager = inflater.inflate(R.layout.basic_view_charge_pay, null);
		PieChart chart1 = (PieChart) chargePayPager.findViewById(R.id.chartChargePay);
		initChart(chart1, 88f);
		// 2.临时缴款 Amount of period charge for 临时缴款
		chargeTempPager = inflater.inflate(R.layout.basic_view_charge_pay, null);
		PieChart chart2 = (PieChart) chargeTempPager.findViewById(R.id.chartChargePay);
		initChart(chart2, 88f);

		pagerLayout.add(chargePayPager);
		pagerLayout.add(chargeTempPager);
		// Page 0 is 应收已收 and page 1 is 临时缴款, matching VIEW_PAGER_CHARGE_TYPE.
		viewPager.setAdapter(new CommonPagerAdapter(pagerLayout));

		tabLayout.setupWithViewPager(viewPager);

		tabLayout.getTabAt(0).setText("应收已收");
		tabLayout.getTabAt(1).setText("临时缴款");
	}

	/**
	 * Set of Today(category by charge type)
	 * 
	 * @param view
	 * @param lstChargeToday
	 */
	private void setTodayChargeTypeData(View view, final List<ChargeTodayE> lstChargeToday) {
		// A missing view or an empty list keeps the chart, sum and grid from the previous fill.
		if (null == view || null == lstChargeToday || lstChargeToday.isEmpty())
			return;

		// views
		PieChart chartChargeToday = (PieChart) view.findViewById(R.id.chartChargeToday);
		TextView txvChargeSum = (TextView) view.findViewById(R.id.txvChargeSum);
		FullSizeGridView gvChargeItems = (FullSizeGridView) view.findViewById(R.id.gvChargeItems);

		// 数据处理
		double calcChargeSum = 0d;

		int itemCount = lstChargeToday.size();
		for (int i = 0; i < itemCount; i++) {
			// The total of ChargePaid becomes both the displayed sum and the denominator of every
			// share.
			calcChargeSum += lstChargeToday.get(i).ChargePaid;
		}

		String[] dataName = new String[itemCount];
		float[] dataPercent = new float[itemCount];

		for (int i = 0; i < itemCount; i++) {
			dataName[i] = lstChargeToday.get(i).TypeName;
			// Share of the total, e.g. paid amounts of 30 and 70 give a sum of 100 and shares of
			// 30 and 70; a sum of 0 or less switches the chart to the placeholder.
			dataPercent[i] = (float) (lstChargeToday.get(i).ChargePaid * 100 / calcChargeSum);
		}
		// set value
		txvChargeSum.setText(Utils.getRound(calcChargeSum, 2));

		// 初始化Chart数据
		setChartData(chartChargeToday, dataName, dataPercent, chartColor1, (calcChargeSum <= 0) ? true : false);

		// 初始化Chart下的收款内容
		ChargeTodayAdapter adpGridView = new ChargeTodayAdapter(mActivity, lstChargeToday, chartColor1);
		// Rebuilt on every fill; it gets chartColor1 so each item's colour matches its slice.
		gvChargeItems.setAdapter(adpGridView);
		// 事件
		adpGridView.setOnActionListener(new ChargeTodayAdapter.OnActionListener() {
			// Item taps are accepted but do nothing.
			@Override
			public void onItemClick(int position) {
			}
		});
	}

	/**
	 * Set of Today(category by pay type)
	 * 
	 * @param lstChargeToday
	 */
	private void setTodayPayTypeData(List<ChargeTodayE> lstChargeToday) {
		// Uses the same fill as the fee-category page, only on the payment-method page's views.
		setTodayChargeTypeData(todayPayTypePager, lstChargeToday);
	}

	/**
	 * Set of 应收已收
	 * 
	 * @param view
	 * @param chargeIndexRate
	 */
	@SuppressLint("SetTextI18n")
	private void setChargePayPagerData(View view, ChargeRateE chargeIndexRate) {
		// Only the view is checked; chargeIndexRate is never null here, because onHttpSuccess
		// substitutes an empty ChargeRateE.
		if (null == view)
			return;

		PieChart chart = (PieChart) view.findViewById(R.id.chartChargePay);
		TextView txvPercent = (TextView) view.findViewById(R.id.txvChargePercent);
		CircleImageView imvPaid = (CircleImageView) view.findViewById(R.id.imvPaid);
		CircleImageView imvUnPay = (CircleImageView) view.findViewById(R.id.imvUnPay);
		TextView txvNeedPay = (TextView) view.findViewById(R.id.txvNeedPay);
		TextView txvPaid = (TextView) view.findViewById(R.id.txvPaid);
		TextView txvUnPay = (TextView) view.findViewById(R.id.txvUnPay);
		RelativeLayout rllNeedPayView = (RelativeLayout) view.findViewById(R.id.rllNeedPayView);
		RelativeLayout rllPaidView = (RelativeLayout) view.findViewById(R.id.rllPaidView);
		RelativeLayout rllUnPayView = (RelativeLayout) view.findViewById(R.id.rllUnPayView);

		// E.g. ChargeSum 200, PaidChargeSum 150 and UnPaidChargeSum 50 give 75 and 25; when
		// ChargeSum is 0 or less, the flag below draws the placeholder instead.
		float paidPercent = (float) (chargeIndexRate.PaidChargeSum * 100 / chargeIndexRate.ChargeSum);
		float unPaidPercent = (float) (chargeIndexRate.UnPaidChargeSum * 100 / chargeIndexRate.ChargeSum);

		// 初始化Chart数据
		setChartData(chart, new String[] { "已收", "未收" }, new float[] { paidPercent, unPaidPercent }, chartColor2,
				(chargeIndexRate.ChargeSum <= 0) ? true : false);

		// The rate comes from the response as is and is not derived from the sums below.
		txvPercent.setText(Utils.getRound(chargeIndexRate.Rate, 2) + "%");
		// Amounts are divided by 10000 before rounding to two places, e.g. 125000 shows as 12.5 in
		// whatever form Utils.getRound returns.
		txvNeedPay.setText(Utils.getRound(chargeIndexRate.ChargeSum / 10000, 2));
		txvPaid.setText(Utils.getRound(chargeIndexRate.PaidChargeSum / 10000, 2));
		txvUnPay.setText(Utils.getRound(chargeIndexRate.UnPaidChargeSum / 10000, 2));
		// The legend dots take the same colours as the paid and unpaid slices.
		imvPaid.setImageDrawable(tintDrawable(mActivity, chartColor2[0]));
		imvUnPay.setImageDrawable(tintDrawable(mActivity, chartColor2[1]));
		// 1 when the temporary-payment page is selected at fill time, otherwise -1; the value is
		// captured in the listeners set below.
		int isTemp = (viewPageChargeType == VIEW_PAGER_CHARGE_TYPE[1]) ? 1 : -1;
		// Need-pay and unpaid rows pass query type 0 and the paid row passes 1, which
		// setOnChartClickListener turns into 1 and 2.
		setOnRateClickListener(rllNeedPayView, "应收款查询", 0, isTemp);
		setOnRateClickListener(rllPaidView, "已收款查询", 1, isTemp);
		setOnRateClickListener(rllUnPayView, "未收款查询", 0, isTemp);
	}

	/**
	 * Color oval for 应缴账单of PeriodCharge
	 * 
	 * @param context
	 * @param color
	 * @return
	 */
	public static Drawable tintDrawable(Context context, String color) {
		Drawable oval = context.getResources().getDrawable(R.drawable.basic_oval);
		// Wrapping through DrawableCompat lets setTintList take effect on platform versions
		// without native drawable tinting.
		oval = DrawableCompat.wrap(oval);
		DrawableCompat.setTintList(oval, ColorStateList.valueOf(Color.parseColor(color)));
		return oval;
	}

	/**
	 * Set of 临时缴款
	 * 
	 * @param chargeIndexRate
	 */
	private void setChargeTempPagerData(ChargeRateE chargeIndexRate) {
		// Same fill as 应收已收, drawn into the temporary-payment page.
		setChargePayPagerData(chargeTempPager, chargeIndexRate);
	}

	/**
	 * 收款页面
	 * 
	 * @param titleName
	 * @param isShowTitleBarRight
	 * @param chargeQueryListType
	 * @param isTemp
	 * @param payType
	 * @param calcStartDate
	 * @param calcEndDate
	 * @param dateMode
	 *            开始、结束日期选择方式
	 */
	private void setOnChartClickListener(String titleName, boolean isShowTitleBarRight, int chargeQueryListType,
			int isTemp, int payType, Date calcStartDate, Date calcEndDate, int dateMode) {
		Intent intent = new Intent(mActivity, ChargeQueryListActivity.class);
		Bundle b = new Bundle();
		b.putString("TitleName", titleName);
		b.putBoolean("IsShowTitleBarRight", isShowTitleBarRight);

		// Maps the caller's type: 1 becomes 2 and anything else becomes 1, e.g. the paid row's 1
		// is sent as 2.
		b.putInt("ChargeQueryListType", (1 == chargeQueryListType) ? 2 : 1);
		b.putInt("IsTemp", isTemp);
		b.putInt("PayType", payType);
		// Dates travel as Serializable; for the 历年 period the start is null.
		b.putSerializable("BeginChargeDate", calcStartDate);
		b.putSerializable("EndChargeDate", calcEndDate);
		b.putInt("DateMode", dateMode);

		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * 各收款页面
	 * 
	 * @param isTemp
	 *            是否临时缴款
	 * @param payType
	 *            支付方式
	 */
	private void setOnTodayClickListener(int isTemp, int payType) {
		Date calcStartDate, calcEndDate;
		// Both bounds are the same instance of the current moment, so the list opens on today with
		// query type 1 (sent as 2) and date mode 1.
		calcStartDate = calcEndDate = Calendar.getInstance().getTime();
		setOnChartClickListener("今日收款", true, 1, isTemp, payType, calcStartDate,
				calcEndDate, 1);
	}

	/**
	 * 各收款页面
	 * 
	 * @param v
	 * @param titleName
	 * @param chargeQueryListType
	 *            收款单查询类型, 1:已收款
	 * @param isTemp
	 *            -1:不考虑 1:临时缴款
	 */
	private void setOnRateClickListener(View v, final String titleName, final int chargeQueryListType,
			final int isTemp) {
		// Each fill replaces the row's previous listener; the period is read when the row is
		// tapped, not when the listener is set.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Payment type -1 and date mode 0 are sent, with the bounds of the currently
				// selected period row.
				setOnChartClickListener(titleName, true, chargeQueryListType, isTemp, -1, viewPageChargeDate[0],
						viewPageChargeDate[1], 0);
			}
		});
	}
}
