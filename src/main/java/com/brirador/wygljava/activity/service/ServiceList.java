/*
 * Shows a paged list of service records in a pull-to-refresh list, with tabs that pick the query
 * type. If the device is offline in onCreate, records come from the local store through
 * B_Service_Sql. If it is online, a paged request is built through B_Service and sent by
 * mHttpTask, and onHttpSuccess passes the reply to bindData. pageIndex and queryType are shared
 * state: a tab change, a pull-down or a returned precinct pick resets pageIndex to 0 so bindData
 * replaces the list, while a pull-up increments it so results are appended. onResume restarts the
 * screen when connectivity no longer matches the value captured in onCreate.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.adapter.ServiceAdapter;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.ServiceE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceList extends BaseActivity {

	public final static String EXTRA_REPAIT_TYPE = "extra_repair_type";
	/**
	 * Request codes for startActivityForResult: onActivityResult reloads on RESULT_OK for
	 * ADDSERVICE, GOTODETAIL and UPSERVICE, and SETPRECINCT marks the precinct picker result.
	 */
	public static final int ADDSERVICE = 10, GOTODETAIL = 11, UPSERVICE = 12, SETPRECINCT = 13;
	private ServiceAddPopWindow serviceAddPopWindow;
	private TabLayout tblQueryType;
	private LinearLayout lnlTopBack, lnlTopTitle, lnlAction1, lnlAction2;
	private TextView txvTopTitle;
	private PullToRefreshListView lsvService;
	private ServiceAdapter adpService;

	/**
	 * Backing list held by adpService; bindData changes it in place instead of replacing it, so
	 * the adapter keeps seeing the same list object.
	 */
	private List<ServiceE> lstService;

	private View	v_empty;
	/**
	 * queryType holds the tag of the selected tab and is sent as the query or state type;
	 * pageIndex is the zero-based page requested, and 0 tells bindData to clear before adding.
	 */
	private int queryType, pageIndex;
	/**
	 * Used as the request page size and also to spot the last page: a later page with fewer than
	 * 20 records shows the no-more toast.
	 */
	private final int pageSize = 20;
	private TextView txvEmpty;

	ReturnCodeE rc;
	B_Service_Sql bllOff;
	B_Service bllOn;
	/**
	 * Static, so all instances share it; it is set in onCreate before initView reads it to choose
	 * the offline layout, and onResume compares it with the current network state.
	 */
	public static boolean isOnLine = false;
	private ImageView btnAdd;
	private boolean IsMyServices = false;

	/**
	 * Read from EXTRA_REPAIT_TYPE. A value of 1 filters by the current user as handler, 2 filters
	 * by the user's department, and any other value adds no handler filter.
	 */
	private int mRepairType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_service_list);
		mRepairType = getIntent().getIntExtra(EXTRA_REPAIT_TYPE, 0);
		IsMyServices = getIntent().getBooleanExtra("IsMyServices", false);
		// Must be set before initView and initData, because both branch on it.
		isOnLine = PublicFunction.IsNetworkEnabled(this);
		initView();
		// On this branch the repair type and the my-services flag are forwarded to
		// ServiceListYGCActivity and this activity finishes; execution still continues into
		// initData and initListener below.
		if(GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
			Intent intent = new Intent(mContext, ServiceListYGCActivity.class);
			intent.putExtra("extra_repair_type", mRepairType);
			intent.putExtra("extra_is_my_services", IsMyServices);
			startActivity(intent);
			ServiceList.this.finish();
		}
		initData();
		initListener();
	}

	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
		lnlAction1 = (LinearLayout) findViewById(R.id.lnlAction1);
		lnlAction2 = (LinearLayout) findViewById(R.id.lnlAction2);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		v_empty = findViewById(R.id.v_empty);
		String PrecinctName = LocalStoreSingleton.getInstance().getServicePrecinctName();
		// With no stored precinct name, the default label is used as the title.
		if (TextUtils.isEmpty(PrecinctName)) {
			PrecinctName = "报事报修";
		}
		txvTopTitle.setText(PrecinctName);

		tblQueryType = (TabLayout) findViewById(R.id.tblQueryType);
		lsvService = (PullToRefreshListView) findViewById(R.id.lsvService);
		txvEmpty = (TextView) findViewById(R.id.txvEmpty);
		btnAdd = (ImageView) findViewById(R.id.btnAdd);
		// My-services mode hides the add button and the statistics action, and disables the title
		// so the precinct picker cannot be opened.
		if (IsMyServices){
			btnAdd.setVisibility(View.GONE);
			v_empty.setVisibility(View.GONE);
			lnlAction2.setVisibility(View.GONE);
			txvTopTitle.setText("我的客户报事");
			txvTopTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			lnlTopTitle.setEnabled(false);
		}
		serviceAddPopWindow = new ServiceAddPopWindow(this);
		// Offline mode disables the title, hides the search and statistics actions and the tabs,
		// and allows only pull-down, since the offline branch of runRunnable ignores pageIndex.
		if (!isOnLine){
			txvTopTitle.setText("报事报修(离线)");
			txvTopTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			lnlTopTitle.setEnabled(false);
			lnlAction1.setVisibility(View.INVISIBLE);
			lnlAction2.setVisibility(View.INVISIBLE);
			tblQueryType.setVisibility(View.GONE);
			lsvService.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		if(GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
			lnlAction2.setVisibility(View.GONE);
		}
		lnlAction2.setVisibility(View.GONE);
	}

	private void initData() {
		rc = new ReturnCodeE();
		bllOff = new B_Service_Sql(this);
		bllOn = new B_Service();
		// Parallel arrays: types[i] becomes the tag of tab i, and selectTab reads that tag back as
		// queryType.
		String[] tabs = new String[] { "待处理", "全部" };
		int[] types = new int[] { 0, 1 };
		String company = LocalStoreSingleton.getInstance().getCompanyID();
		if ("197".equals(company)) {
			tabs = new String[] { "待处理", "我发起", "已完成", "全部" };
			types = new int[] { 0, 3, 9, 1 };
		}
		// My-services mode replaces any company-specific tab set and starts on type 2, matching
		// its first tab.
		if (IsMyServices){
			tabs = new String[] { "处理中", "待回访", "已完成", "全部" };
			types = new int[] { 2, 3, 4, 1 };
			queryType = 2;
		}

		// The first tab added to an empty TabLayout becomes selected, but no listener exists until
		// initListener runs, so selectTab is not called; the first load comes from runRunnable at
		// the end of this method.
		tblQueryType.removeAllTabs();
		for (int i = 0; i < tabs.length; i++) {
			TabLayout.Tab tab = tblQueryType.newTab();
			tab.setText(tabs[i]);
			tab.setTag(types[i]);
			tblQueryType.addTab(tab);
		}
		lstService = new ArrayList<ServiceE>();
		adpService = new ServiceAdapter(this, lstService,false, IsMyServices);
		lsvService.setAdapter(adpService);
		if (!IsMyServices) {
			// Normal mode starts on type 0, which is the first tab in both of its tab sets.
			queryType = 0;
		}
		pageIndex = 0;
		runRunnable();
	}

	private void initListener() {
		lnlTopBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ServiceList.this.finish();
			}
		});

		lnlTopTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceList.this, SettingPrecinctActivity.class);
				intent.putExtra("isGetJustPrecinct", true);
				// The clear option is offered only for company ID "134" or when isPackageYaZhuShou
				// is true.
				if(LocalStoreSingleton.getInstance().getCompanyID().equals("134") || GlobalApplication.getInstance().isPackageYaZhuShou(mContext)) {
					intent.putExtra("isCanClearPrecinct", true);
				}
				intent.putExtra("extra_report_or_repair", true);
				intent.putExtra("isComeFromService", true);
				ServiceList.this.startActivityForResult(intent, SETPRECINCT);
			}
		});

		lnlAction2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = MenuUtils.GetAccessUrl("Mobile/CrmManagement/ServiceManagement/ServiceReport.aspx");
				Intent intent = new Intent(ServiceList.this, WebViewActivity.class);
				intent.putExtra("matterUrl", url);
				intent.putExtra("matterTitle", "报事统计");
				startActivity(intent);
			}
		});

		lnlAction1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceList.this, ServiceSearch.class);
				intent.putExtra("IsMyServices", IsMyServices);
				startActivity(intent);
			}
		});

		tblQueryType.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				selectTab(tab);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		// Pull-down reloads from page 0 and replaces the list; pull-up asks for the next page,
		// which is appended.
		lsvService.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex++;
				runRunnable();
			}
		});

		btnAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				serviceAddPopWindow.showPopupWindow(btnAdd);
			}
		});
	}

	@Override protected void onResume() {
		super.onResume();
		// Connectivity changed since onCreate: relaunch with the same extras so initView and
		// initData rebuild for the new mode, then close this instance.
		if (isOnLine != PublicFunction.IsNetworkEnabled(this)){
			startActivity(new Intent(this, ServiceList.class).putExtras(getIntent()));
			finish();
		}
	}

	/**
	 * Loads one page for the current pageIndex and queryType. The offline path runs synchronously
	 * and calls onHttpFinish itself to stop the refresh indicator; the online path is asynchronous
	 * and its results arrive in onHttpSuccess.
	 */
	private void runRunnable() {
		showLoadingMessage();
		if (!isOnLine){
			List<ServiceE> List =bllOff.getServiceFromList(rc) ;
			// A null result is treated as an empty list, so bindData still clears the list and
			// shows the empty text.
			if (List==null){
				List = new ArrayList<ServiceE>();
			}
			bindData(List);
			onHttpFinish();
		}else {
			ServiceE objService = new ServiceE();
			ServiceE.GetServiceList input = objService.new GetServiceList();
			ServiceE.GetServiceListForMy serviceforMy = objService.new GetServiceListForMy();

			if (IsMyServices){
				serviceforMy.PageSize = pageSize;
				serviceforMy.PageIndex = pageIndex;
				serviceforMy.HouseID = LocalStoreSingleton.getInstance().getServicePrecinctId();
				serviceforMy.StateType = queryType;
				// In this mode the "all" tab carries type 1, but its request sends state type 0;
				// types 2, 3 and 4 are sent unchanged.
				if (queryType == 1) {
					serviceforMy.StateType = 0;
				}
				BaseRequestBean  requestData = bllOn.getServiceListForMy(serviceforMy);
				mHttpTask.doRequest(requestData);
			}else {
				input.PageSize = pageSize;
				input.PageIndex = pageIndex;
				String serPrecinctName = LocalStoreSingleton.getInstance().getServicePrecinctName();
				// The stored precinct name "QT_其他" maps to house ID -1; any other name sends the
				// stored precinct id.
				input.HouseID = serPrecinctName.equals("QT_其他") ? -1L : LocalStoreSingleton.getInstance().getServicePrecinctId();
				input.QueryType = queryType;
				if(mRepairType == 1) {// handled by the current user
					input.handleUserID = LocalStoreSingleton.getInstance().getUserId();
				} else if(mRepairType == 2) {// handled by the current user's department
					input.handledepartmentId = LocalStoreSingleton.getInstance().getDepartmentID();
				}				
				BaseRequestBean requestData = bllOn.getServiceList(input);
				mHttpTask.doRequest(requestData);
			}
		}
	}

	private void refreshData() {
		pageIndex = 0;
		runRunnable();
	}

	/**
	 * pageIndex must be 0 before bindData so the old tab's rows are cleared at once rather than
	 * shown while the new query loads.
	 */
	private void selectTab(TabLayout.Tab tab) {
		pageIndex = 0;
		queryType = (int) tab.getTag();
		bindData(new ArrayList<ServiceE>());
		runRunnable();
	}

	@Override public void onHttpSuccess(BaseResponseData data, String function) {
		super.onHttpSuccess(data, function);
		// Only responses for function "2519" are bound. The string form of Record is parsed by
		// fastjson into ServiceE objects, and an absent or empty Record becomes an empty list.
		if (function.equals("2519")) {
			List<?> jobjs = data.Record;
			List<ServiceE> lstData;
			if (jobjs != null && !jobjs.isEmpty()) {
				lstData = JSON.parseArray(jobjs.toString(), ServiceE.class);
			} else {
				lstData = new ArrayList<ServiceE>();
			}

			bindData(lstData);
			// Example: page 2 returns 7 records, 7 < 20, so the toast shows. Page 0 never shows
			// it, even when short.
			if (pageIndex > 0 && lstData.size() < pageSize) {
				toastShow("没有更多了！", Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * With pageIndex 0 the content is replaced; otherwise it is appended. The flag passed to the
	 * adapter is true only for query type 1, and the empty text follows the combined list.
	 */
	private void bindData(List<ServiceE> lstData) {
		if (pageIndex == 0) {
			lstService.clear();
		}
		lstService.addAll(lstData);
		adpService.notifyDataSetChanged(queryType == 1);

		txvEmpty.setVisibility(lstService.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override public void onHttpFinish() {
		// Ending the pull-to-refresh animation is delayed 800 ms through mHandler; the base
		// class's finish handling runs right after scheduling.
		mHandler.postDelayed(new Runnable() {
			@Override public void run() {
				lsvService.onRefreshComplete();
			}
		}, 800);
		super.onHttpFinish();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the add, detail or update screens with RESULT_OK reloads from page 0.
		if (resultCode == Activity.RESULT_OK && (requestCode == ADDSERVICE || requestCode == GOTODETAIL || requestCode == UPSERVICE)) {
			refreshData();
		}
		// A detail screen returning -2 only redraws the existing rows, without a reload.
		if (resultCode == -2 && requestCode == GOTODETAIL) {
			adpService.notifyDataSetChanged();
		}
		// 跳转到小区列表界面回调
		if (resultCode == 1 && requestCode == SETPRECINCT) {
			// An empty precinct name restores the default title; in both cases the list reloads
			// from page 0.
			if (!TextUtils.isEmpty(data.getStringExtra("PrecinctName"))) {
				txvTopTitle.setText(data.getStringExtra("PrecinctName"));
			} else {
				txvTopTitle.setText("报事报修");
			}
			refreshData();
		}
	}
}
