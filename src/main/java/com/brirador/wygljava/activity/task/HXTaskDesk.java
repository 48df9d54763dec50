/*
 * Task dispatch dashboard. On create it sends one overview request through mHttpTask using
 * HX_B_Task, parses the first record of a reply with app code "6224" into HXTaskDeskE, and writes
 * its counts into the text views. Nine tappable panels open HXTaskListActivity with a pair of ints
 * as extras, and the title bar's right button opens HXTaskAddAndModifyActivity. When either screen
 * returns, onActivityResult reloads the counts without the loading message: always after the task
 * list, and after adding only on RESULT_OK.
 */
package com.brirador.wygljava.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.task.HX_B_Task;
import com.brirador.wygljava.agent.data.entity.task.HXTaskDeskE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

public class HXTaskDesk extends BaseActivity implements View.OnClickListener  {

	private HomeTitleBar titleBar;
	
	private TextView txvDBTotalCount;
	private TextView txvDBToDOCount1;
	private TextView txvDBDoingCount1;
	private TextView txvDBToDOCount2;
	private TextView txvDBDoingCount2;
	private TextView txvFQToDoCount;
	private TextView txvFQDoingCount;
	private TextView txvFQDoneCount;

	private LinearLayout lnlDBToDOCount1;
	private LinearLayout lnlDBDoingCount1;
	private LinearLayout lnlDBToDOCount2;
	private LinearLayout lnlDBDoingCount2;
	private LinearLayout lnlFQToDoCount;
	private LinearLayout lnlFQDoingCount;
	private LinearLayout lnlFQDoneCount;

	private LinearLayout lnlJBCount;
	private LinearLayout lnlZPCount;
	
	/**
	 * Request helper created in initData and reused for every overview request; it must exist
	 * before runRunnableGetTaskDesk runs.
	 */
	private HX_B_Task bllOn;
	
	/**
	 * Request codes that let onActivityResult tell which screen returned.
	 */
	private final int ADD_TASK = 10;

	private final int GOTO_TASK_LIST = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.a_hx_task_desk);
		initView();
		initData();
		initListener();
	}
	
	// 初始化View
	private void initView() {
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		titleBar.setCenterTitle("任务派发");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		titleBar.setRightBtnVisibleSS(View.VISIBLE);
		titleBar.setRightBtnBackgroundSS(R.drawable.equip_top_add);
		
		txvDBTotalCount = (TextView) findViewById(R.id.txvDBTotalCount);
		txvDBToDOCount1 = (TextView) findViewById(R.id.txvDBToDOCount1);
		txvDBDoingCount1 = (TextView) findViewById(R.id.txvDBDoingCount1);
		txvDBToDOCount2 = (TextView) findViewById(R.id.txvDBToDOCount2);
		txvDBDoingCount2 = (TextView) findViewById(R.id.txvDBDoingCount2);
		txvFQToDoCount = (TextView) findViewById(R.id.txvFQToDoCount);
		txvFQDoingCount = (TextView) findViewById(R.id.txvFQDoingCount);
		txvFQDoneCount = (TextView) findViewById(R.id.txvFQDoneCount);
		
		lnlDBToDOCount1 = (LinearLayout) findViewById(R.id.lnlDBToDOCount1);
		lnlDBDoingCount1 = (LinearLayout) findViewById(R.id.lnlDBDoingCount1);
		lnlDBToDOCount2 = (LinearLayout) findViewById(R.id.lnlDBToDOCount2);
		lnlDBDoingCount2 = (LinearLayout) findViewById(R.id.lnlDBDoingCount2);
		lnlFQToDoCount = (LinearLayout) findViewById(R.id.lnlFQToDoCount);
		lnlFQDoingCount = (LinearLayout) findViewById(R.id.lnlFQDoingCount);
		lnlFQDoneCount = (LinearLayout) findViewById(R.id.lnlFQDoneCount);
		
		lnlJBCount = (LinearLayout) findViewById(R.id.lnlJBCount);
		lnlZPCount = (LinearLayout) findViewById(R.id.lnlZPCount);

		lnlDBToDOCount1.setOnClickListener(this);
		lnlDBDoingCount1.setOnClickListener(this);
		lnlDBToDOCount2.setOnClickListener(this);
		lnlDBDoingCount2.setOnClickListener(this);
		lnlFQToDoCount.setOnClickListener(this);
		lnlFQDoingCount.setOnClickListener(this);
		lnlFQDoneCount.setOnClickListener(this);
		lnlJBCount.setOnClickListener(this);
		lnlZPCount.setOnClickListener(this);
	}

	// 初始化Data
	private void initData() {
		bllOn = new HX_B_Task();
		// The first load shows the loading message; later reloads are silent.
		runRunnableGetTaskDesk(true);
	}

	// 初始化Listener
	private void initListener() {
		titleBar.setCommonTopbarRightBtnListenerSS(new HomeTitleBar.CommonTopbarRightBtnListenerSS() {
			@Override
			public void onAction() {
				Intent intent = new Intent(HXTaskDesk.this, HXTaskAddAndModifyActivity.class);
				startActivityForResult(intent, ADD_TASK);
			}
		});
	}
	
	@Override
	public void onClick(View view) {
		// Each DB to-do panel and each DB doing panel shares one target: both to-do panels open
		// (0, 2) and both doing panels open (0, 3). The FQ panels use 2 with statuses 2, 3 and 4,
		// while JB and ZP pass -1 as the status.
		switch (view.getId()) {
		case R.id.lnlDBToDOCount1: 
		case R.id.lnlDBToDOCount2:
			gotoTaskList(0, 2);
			break;
		case R.id.lnlDBDoingCount1:
		case R.id.lnlDBDoingCount2:
			gotoTaskList(0, 3);
			break;
		case R.id.lnlFQToDoCount:
			gotoTaskList(2, 2);
			break;
		case R.id.lnlFQDoingCount:
			gotoTaskList(2, 3);
			break;
		case R.id.lnlFQDoneCount:
			gotoTaskList(2, 4);
			break;
		case R.id.lnlJBCount:
			gotoTaskList(1, -1);
			break;
		case R.id.lnlZPCount:
			gotoTaskList(3, -1);
			break;
		}
	}

	/**
	 * The extras go under the keys "taskStatePos" and "TaskStatus" with that exact casing, so the
	 * list screen must read the same keys.
	 */
	private void gotoTaskList(int taskStatePos, int taskStatus) {
		Intent intent = new Intent(this, HXTaskListActivity.class);
		intent.putExtra("taskStatePos", taskStatePos);
		intent.putExtra("TaskStatus", taskStatus);
		startActivityForResult(intent, GOTO_TASK_LIST);
	}
	
	// 执行获取概览
	private void runRunnableGetTaskDesk(boolean isShowLoading) {
		if (isShowLoading) {
			showLoadingMessage();
		}

		BaseRequestBean<HX_B_Task> requestBean = new BaseRequestBean<HX_B_Task>();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.getTaskDesk();
		mHttpTask.doRequest(requestBean);
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
		
		// Only the overview reply with app code "6224" is handled; any other code passes through
		// untouched.
		if (appCode.equals("6224")) {
			List list = responseData.Record;
			// Only the first record is used; a null or empty Record leaves the previously shown
			// counts in place.
			if (list != null && !list.isEmpty()) {
				// Each record element is expected to be a fastjson JSONObject, which is turned
				// back into text and parsed into HXTaskDeskE.
				JSONObject detail = (JSONObject) list.get(0);
				HXTaskDeskE taskDesk = JSON.parseObject(detail.toString(), HXTaskDeskE.class);
				bindData(taskDesk);
			}
		}
	}
	
	private void bindData(HXTaskDeskE data) {
		// The total combines the to-do and doing counts, and the two DB panel pairs each show the
		// same two values.
		txvDBTotalCount.setText((data.DBToDOCount + data.DBDoingCount) + "");
		txvDBToDOCount1.setText(data.DBToDOCount + "");
		txvDBDoingCount1.setText(data.DBDoingCount + "");
		txvDBToDOCount2.setText(data.DBToDOCount + "");
		txvDBDoingCount2.setText(data.DBDoingCount + "");
		txvFQToDoCount.setText(data.FQToDoCount + "");
		txvFQDoingCount.setText(data.FQDoingCount + "");
		txvFQDoneCount.setText(data.FQDoneCount + "");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// After adding, reload only when the add screen returned RESULT_OK; after the task list,
		// reload whatever the result code.
		if (requestCode == ADD_TASK) {
			if (resultCode == RESULT_OK) {
				runRunnableGetTaskDesk(false);
			}
		} else if (requestCode == GOTO_TASK_LIST) {
			runRunnableGetTaskDesk(false);
		}
	}
}
