/*
 * Shows the quality-inspection home screen for one precinct: three ring gauges for check, revise
 * and review completion, and a grid of entries that open the related screens. A precinct must be
 * chosen first, since selectPrecinct with ID 0 opens the precinct picker, whose result returns
 * through onActivityResult to set precinctID and refresh. runRunnable sends a stats request and
 * fills the grid badges from local SQL counts, and onHttpSuccess stores the returned stats and
 * draws the gauges. The title menu sets type, which decides whether the gauges show server rates
 * (month) or rates computed from local counts (current).
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.DataSyncActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.activity.qualityReCheck.HXQualityCheckReviewActivity;
import com.brirador.wygljava.activity.qualityRevise.HXQualityCheckReviseActivity;
import com.brirador.wygljava.adapter.HXQualityMainGridviewAdapter;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityMian;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.Hx_B_QualityPlanReview_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.Hx_B_QualityPlanRevise_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.CircleDisplay;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuDialog;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuObejct;

import java.util.ArrayList;
import java.util.List;

/**
 * 品质检查首页
 * */
public class HXQualityMainActivity extends BaseActivity {

	/**
	 * Request code for the precinct picker; onActivityResult accepts its result only with
	 * resultCode 1.
	 */
	private static final int TITLECODE = 0x02;

	private TextView txvTopTitle;
	private LinearLayout lnlTopBack;

	private TextView tv_action;

	private TextView tv_task;
	private TextView tv_revise;
	private TextView tv_review;

	private LinearLayout lnlTopTitle;
	// 任务进度
	private CircleDisplay taskBar;
	// 问题整改进度
	private CircleDisplay problemBar;
	/**
	 * Gauge for the review completion rate, configured like the other two in initData.
	 */
	private CircleDisplay reviewBar;

	private PullToRefreshScrollView pull_refresh_scrollview;

	private FullSizeGridView gridview;
	/**
	 * Grid entries whose badge counts runRunnable refreshes with the local unchecked totals.
	 */
	private HXQualityMainGridviewAdapter gridviewAdapter;
	// 任务进度
	private float taskBarRate = 0f;
	// 问题整改
	private float problemBarRate = 0f;
	// 问题复查
	private float reviewBarRate = 0f;

	/**
	 * Request code for the title menu dialog; its result is accepted only with resultCode 1000.
	 */
	private final int SELECT_TITLE_MENU = 11;

	// 首页统计模型
	private HX_B_QualityMian qualityStats = new HX_B_QualityMian();

	/**
	 * Title menu entries with titleId 1 (current) and 2 (month), built once in initTitleMenu and
	 * handed to CornersMenuDialog.
	 */
	private List<CornersMenuObejct> lstTitleMenu = new ArrayList<>();

	// 当前选择项目ID
	private int precinctID;
	
	/**
	 * Mirrors the selected menu titleId: 2 makes onHttpSuccess use server rates, any other value
	 * uses local counts.
	 */
	private int type =1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_hx_quality_main);

		initView();
		initData();
		initTitleMenu();
		
	}

	private void initView() {

		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);

		tv_action = (TextView) findViewById(R.id.tv_action);

		tv_task = (TextView) findViewById(R.id.tv_task);
		tv_revise = (TextView) findViewById(R.id.tv_revise);
		tv_review = (TextView) findViewById(R.id.tv_review);

		lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);

		taskBar = (CircleDisplay) findViewById(R.id.taskBar);
		problemBar = (CircleDisplay) findViewById(R.id.problemBar);
		reviewBar = (CircleDisplay) findViewById(R.id.reviewBar);

		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		gridview = (FullSizeGridView) findViewById(R.id.gridview);

		gridviewAdapter = new HXQualityMainGridviewAdapter(this);
		gridview.setAdapter(gridviewAdapter);
	}

	private void initData() {

		// 任务进度

		taskBar.setColor(getResources().getColor(R.color.circle_finsh));
		taskBar.setUnfinishColor(getResources()
				.getColor(R.color.circle_unfinsh));
		taskBar.setValueWidthPercent(15);
		taskBar.setStartAngle(270);
		taskBar.setAnimDuration(1000);
		taskBar.setStepSize(1);
		taskBar.setTextSize(20);
		taskBar.setTextColor(getResources().getColor(R.color.black));
		taskBar.setDrawText(true);
		taskBar.setFormatDigits(0);
		taskBar.setUnit("%");
		taskBar.setTouchEnabled(false);

		// 问题整改进度

		problemBar.setColor(getResources().getColor(R.color.circle_finsh));
		problemBar.setUnfinishColor(getResources().getColor(
				R.color.circle_unfinsh));
		problemBar.setValueWidthPercent(15);
		problemBar.setStartAngle(270);
		problemBar.setAnimDuration(1000);
		problemBar.setStepSize(1);
		problemBar.setTextSize(20);
		problemBar.setTextColor(getResources().getColor(R.color.black));
		problemBar.setDrawText(true);
		problemBar.setFormatDigits(0);
		problemBar.setUnit("%");
		problemBar.setTouchEnabled(false);

		// 问题复查进度
		reviewBar.setColor(getResources().getColor(R.color.circle_finsh));
		reviewBar.setUnfinishColor(getResources().getColor(
				R.color.circle_unfinsh));
		reviewBar.setValueWidthPercent(15);
		reviewBar.setStartAngle(270);
		reviewBar.setAnimDuration(1000);
		reviewBar.setStepSize(1);
		reviewBar.setTextSize(20);
		reviewBar.setTextColor(getResources().getColor(R.color.black));
		reviewBar.setDrawText(true);
		reviewBar.setFormatDigits(0);
		reviewBar.setUnit("%");
		reviewBar.setTouchEnabled(false);
		
		// ID 0 makes startup always open the precinct picker; false keeps it from sending a
		// request with no precinct chosen.
		selectPrecinct(0, "房产项目", false);
	}
	

	/**
	 * Sends the stats request for the current precinctID, whose response is handled in
	 * onHttpSuccess. It then updates the grid badges right away from the three local tables, which
	 * share one ReturnCodeE.
	 */
	void runRunnable() {
		BaseRequestBean<HX_B_QualityMian> baseData = new BaseRequestBean<HX_B_QualityMian>();
		HX_B_QualityMian mian = new HX_B_QualityMian();
		baseData.t = mian;
		baseData.Data = mian.getReqData(precinctID);
		mHttpTask.doRequest(baseData, false);

		ReturnCodeE rtn = new ReturnCodeE();
		// Badge counts come from local data only, so they update even if the request fails.
		gridviewAdapter.update(
				Hx_B_QualityPlan_Sql.getInstance(this).getUnCheckedCount(
						precinctID, rtn),
				Hx_B_QualityPlanRevise_Sql.getInstance(this)
						.getUnCheckedReviseCount(precinctID, rtn),
				Hx_B_QualityPlanReview_Sql.getInstance(this)
						.getUnCheckedReviewCount(precinctID, rtn));
	}
	
	private void initTitleMenu()
	{
		//当前
		CornersMenuObejct current = new CornersMenuObejct();
		current.titleId = 1;
		current.title = "当前";
		lstTitleMenu.add(current);
		
		//本月
		CornersMenuObejct month = new CornersMenuObejct();
		month.titleId = 2;
		month.title = "本月";
		lstTitleMenu.add(month);
		
		// Selects the "current" entry at start; that case sends no request, and the refresh comes
		// from onResume.
		setTitleMenu(0);
	}

	private void setTitleMenu(int pos)
	{
		// Picking the already selected entry changes nothing and sends no request.
		if(lstTitleMenu.get(pos).isSelect) return;
		
		tv_action.setText(lstTitleMenu.get(pos).title);
		
		// Exactly one entry is marked selected, so the dialog can show the current choice.
		for (int i = 0; i < lstTitleMenu.size(); i++) {
			lstTitleMenu.get(i).isSelect = (i == pos);
		}
		
		// Must be set before any request so onHttpSuccess chooses the matching gauge source.
		type =lstTitleMenu.get(pos).titleId;
		switch (lstTitleMenu.get(pos).titleId) {
		//当前
		case 1:
			tv_task.setText("当前检查完成率");
			tv_review.setText("当前复核完成率");
			tv_revise.setText("当前整改完成率");
			break;
		//本月
		case 2:
			tv_task.setText("本月检查完成率");
			tv_review.setText("本月复核完成率");
			tv_revise.setText("本月整改完成率");
			// Only the month view requests fresh stats at once, because its gauges rely on server
			// rates.
			runRunnable();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen, including coming back from the picker or menu, requests fresh
		// stats. The listeners below are reattached on each resume.
		runRunnable();
		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HXQualityMainActivity.this,
						CornersMenuDialog.class);
				intent.putExtra("isShowSplitLine", false);
				intent.putExtra("isClearRightSpace", true);
				intent.putExtra("trianglePosition", 1);
				// 出场动画
				intent.putExtra("exitAnim", R.anim.basic_push_top_out);
				// The menu items go through a static setter, so they must be set before the dialog
				// starts.
				CornersMenuDialog
						.setMenuListItems(HXQualityMainActivity.this.lstTitleMenu);
				startActivityForResult(intent, SELECT_TITLE_MENU);
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Grid positions map to: 0 check, 1 revise, 2 review, 3 sheet, 4 data sync; other
				// positions do nothing.
				if (position == 0) {
					//品质检查
					Intent intent = new Intent(HXQualityMainActivity.this,
							HXQualityCheckActivity.class);
					intent.putExtra("precinctID", precinctID);
					startActivity(intent);
				}
				if (position == 3) {
					startActivity(new Intent(HXQualityMainActivity.this,
							HXQualitySheetActivity.class));
				}
				if (position == 1) {
					
					Intent intent = new Intent(HXQualityMainActivity.this,
							HXQualityCheckReviseActivity.class);
					// NUM comes from the last successful stats response; before one arrives it is
					// whatever a new HX_B_QualityMian holds.
					intent.putExtra("NUM", qualityStats.ReviseTotalQuantity);
					intent.putExtra("precinctID", precinctID);
					startActivity(intent);
				}
				if (position == 2) {
					Intent intent = new Intent(HXQualityMainActivity.this,
							HXQualityCheckReviewActivity.class);
					intent.putExtra("NUM", qualityStats.ReviewTotalQuantity);
					intent.putExtra("precinctID", precinctID);
					startActivity(intent);
				}

				if (position == 4) {
					Intent intent = new Intent(HXQualityMainActivity.this,
							DataSyncActivity.class);
					startActivity(intent);
				}
			}
		});

		lnlTopTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(HXQualityMainActivity.this,
						SettingPrecinctActivity.class);
				// Opened with TITLECODE, so the chosen precinct is applied in onActivityResult.
				intent.putExtra("isCanClearPrecinct", true);
				startActivityForResult(intent, TITLECODE);

			}
		});

		// A pull re-runs the request; onHttpSuccess, onHttpFailure and onHttpFinish each end the
		// refresh animation.
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				runRunnable();
			}
		});
	}

	/**
	 * 选择项目，ID为0时打开项目选择页
	 */
	private void selectPrecinct(int precinctID, String precinctName, boolean isRefresh) 
	{
		// ID 0 means no precinct is chosen, so the picker opens and nothing else changes until it
		// returns.
		if (precinctID == 0) {
			Intent intent = new Intent(this, SettingPrecinctActivity.class);
			intent.putExtra("isCanClearPrecinct", true);
			
			// Only for that package, the picker is told it was opened from the check flow.
			if (GlobalApplication.getInstance().isPackageYaZhuShou(this)) 
			{
				intent.putExtra("isComeFromCheck", true);
			}
			
			startActivityForResult(intent, TITLECODE);
			return;
		}
		
		// Negative IDs reach here and show the default title instead of the given name.
		txvTopTitle.setText((precinctID <=0 ? "房产项目" : precinctName));
		
		// Stored before the refresh so runRunnable queries the new precinct.
		this.precinctID = precinctID;
		
		if (isRefresh) {
			runRunnable();
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// If the picker returns no PrecinctID, the default 0 reopens the picker through
		// selectPrecinct.
		if (requestCode == TITLECODE && resultCode == 1) 
		{
			//选择项目
			selectPrecinct(data.getIntExtra("PrecinctID", 0), data.getStringExtra("PrecinctName"), true);;
		}

		//title  menu
		if (requestCode == SELECT_TITLE_MENU && resultCode == 1000) 
		{
			// A missing index falls back to entry 0, the "current" view.
			int position = data.getIntExtra("clickPostion", 0);
			setTitleMenu(position);
		}
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
		// Ends the pull animation for every response code, not just the stats one.
		pull_refresh_scrollview.onRefreshComplete();
		if (appCode.equals("6123")) {

			// Stored for both views, because the grid click handler reads its revise and review
			// totals.
			qualityStats = (HX_B_QualityMian) responseData.record;
			if (type ==2) {
				// Server rates are fractions scaled to percent, e.g. 0.75 becomes 75 on a 0 to 100
				// gauge.
				taskBar.showValue(qualityStats.CheckFinishRate * 100, 100f, true);
				problemBar.showValue(qualityStats.ReviseFinishRate * 100, 100f,
						true);
				reviewBar.showValue(qualityStats.ReviewFinishRate * 100, 100f,
						true);
			}else {
				ReturnCodeE rtn = new ReturnCodeE();
				int allCount = Hx_B_QualityPlan_Sql.getInstance(this)
						.getCheckLocalCountByPrecinctID(precinctID, rtn);
				int allReviseCount = Hx_B_QualityPlanRevise_Sql.getInstance(this)
						.getCheckReviseLocalCountByPrecinctID(precinctID, rtn);
				int allReviewCount = Hx_B_QualityPlanReview_Sql.getInstance(this)
						.getCheckReviewLocalCountByPrecinctID(precinctID, rtn);
				
				// Finished equals all minus unchecked for the precinct; for example 20 plans with
				// 5 unchecked give 15, drawn as 15*100f/20 = 75%.
				int finishCount =allCount - Hx_B_QualityPlan_Sql.getInstance(this).getUnCheckedCount(precinctID, rtn);
				int finishReviseCount =allReviseCount - Hx_B_QualityPlanRevise_Sql.getInstance(this).getUnCheckedReviseCount(precinctID, rtn);
				int finishReviewCount =allReviewCount - Hx_B_QualityPlanReview_Sql.getInstance(this).getUnCheckedReviewCount(precinctID, rtn);
				
				Log.d("OMG", finishCount+" == "+finishReviseCount+" == "+finishReviewCount);
				// With no local plans the gauge shows 0 instead of 0/0, which would be NaN in
				// float division.
				if (allCount != 0) {
					taskBar.showValue(finishCount *100f/allCount, 100f, true);
				}else {
					taskBar.showValue(0, 100f, true);
				}
				
				if (allReviseCount != 0) {
					problemBar.showValue(finishReviseCount*100f/allReviseCount, 100f,
							true);
				}else {
					problemBar.showValue(0, 100f,
							true);
				}
				
				if (allReviewCount != 0) {
					reviewBar.showValue(finishReviewCount*100f/allReviewCount, 100f,
							true);
				}else {
					reviewBar.showValue(0, 100f,
							true);
				}
			}
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData responseData, String appCode) {
		super.onHttpFailure(responseData, appCode);
		// Ends the pull animation so a failed request does not leave the spinner running.
		pull_refresh_scrollview.onRefreshComplete();
	}

	@Override
	public void onHttpFinish() {
		super.onHttpFinish();
		// Also ends the refresh when the request finishes, covering paths where neither callback
		// above ran.
		pull_refresh_scrollview.onRefreshComplete();
	}

}
