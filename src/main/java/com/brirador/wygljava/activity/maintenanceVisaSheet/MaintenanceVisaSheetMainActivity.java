/*
 * Shows a summary of maintenance visa sheets: a completion rate, two counts and rows that open a
 * filtered list. On create it finds its views, then posts one HTTP request whose answer arrives in
 * onHttpSuccess, where the first record is parsed into data and shown by setData. Tapping the
 * title opens a precinct picker; when it returns with result code 1, the title and the data are
 * reloaded. Tapping a to-do row starts MaintenanceVisaSheetListActivity with a type code in the
 * "TYPE" extra.
 */
package com.brirador.wygljava.activity.maintenanceVisaSheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.maintenanceVisaSheet.MiantenanceAbout;
import com.brirador.wygljava.agent.data.entity.maintenanceVisaSheet.MainViewData;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

/**
 *  类描述：维修签证单概况界面
 */
public class MaintenanceVisaSheetMainActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Latest parsed summary. It starts as an empty MainViewData and is replaced whole on each
	 * 604001 response, so setData never reads null.
	 */
	private MainViewData data;
	private TextView tv_completeRate;
	private TextView tv_origUnfinished;
	private TextView tv_all;
	private TextView tv_neeed_comfrimed;
	private TextView tv_neeed_comfrim;
	private TextView tv_neeed_check;
	private TextView tv_neeed_feedback;
	private TextView tv_neeed_overed;
	private LinearLayout lylt_needtodo;
	private LinearLayout lylt_needtodo_1;
	private LinearLayout lylt_needtodo_2;
	private LinearLayout lylt_needtodo_3;
	private LinearLayout lylt_needtodo_4;
	private HomeTitleBar titleBar ;
	
	
	/**
	 * Request code for the precinct picker, matched again in onActivityResult.
	 */
	private static final int TITLECODE = 2;

	/**
	 * initView must run before initData, because the response handler writes into the views that
	 * initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_maintenance_visa_sheet_main);
		initView();
		initData(true);
	}
	
	private void initView(){
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		// Uses the stored precinct name, or "全部" when the stored name is empty.
		titleBar.setCenterTitle(LocalStoreSingleton.getInstance().getPrecinctName().equals("")?"全部":LocalStoreSingleton.getInstance().getPrecinctName());
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		titleBar.setCenterArrowBtnVisible(View.VISIBLE);
		titleBar.setCommonTopbarCenterLayListener(new HomeTitleBar.CommonTopbarCenterLayListener() {
			@Override
			public void onAction() {
				Intent intent = new Intent();
				// Started for a result so that onActivityResult can refresh the screen after the
				// picker closes.
				intent = new Intent(MaintenanceVisaSheetMainActivity.this, SettingPrecinctActivity.class);
				startActivityForResult(intent, TITLECODE);
			}
		});
		
		tv_completeRate = (TextView)findViewById(R.id.tv_completeRate);
		tv_origUnfinished = (TextView)findViewById(R.id.tv_origUnfinished);
		tv_all = (TextView)findViewById(R.id.tv_all);
		tv_neeed_comfrimed = (TextView)findViewById(R.id.tv_neeed_comfrimed);
		tv_neeed_comfrim = (TextView)findViewById(R.id.tv_neeed_comfrim);
		tv_neeed_check = (TextView)findViewById(R.id.tv_neeed_check);
		tv_neeed_feedback = (TextView)findViewById(R.id.tv_neeed_feedback);
		tv_neeed_overed = (TextView)findViewById(R.id.tv_neeed_overed);
		lylt_needtodo = (LinearLayout)findViewById(R.id.lylt_needtodo);
		lylt_needtodo_1 = (LinearLayout)findViewById(R.id.lylt_needtodo_1);
		lylt_needtodo_2 = (LinearLayout)findViewById(R.id.lylt_needtodo_2);
		lylt_needtodo_3 = (LinearLayout)findViewById(R.id.lylt_needtodo_3);
		lylt_needtodo_4 = (LinearLayout)findViewById(R.id.lylt_needtodo_4);
		lylt_needtodo.setOnClickListener(this);
		lylt_needtodo_1.setOnClickListener(this);
		lylt_needtodo_2.setOnClickListener(this);
		lylt_needtodo_3.setOnClickListener(this);
		lylt_needtodo_4.setOnClickListener(this);
		data = new MainViewData();
	}
	
	private void setData(){
		// CompleteRate is scaled by 100 and given two decimals, so 0.8567 shows as "85.67%".
		tv_completeRate.setText(String.format("%.2f", data.CompleteRate*100)+"%");
		tv_origUnfinished.setText(data.OrigUnfinished+"");
		tv_all.setText(data.AllCount+"");
		// The five per-status counters are hidden every time, whatever the data holds.
		tv_neeed_comfrim.setVisibility(View.GONE);
		tv_neeed_comfrimed.setVisibility(View.GONE);
		tv_neeed_feedback.setVisibility(View.GONE);
		tv_neeed_check.setVisibility(View.GONE);
		tv_neeed_overed.setVisibility(View.GONE);
	}

	private void initData(boolean isShow){
		if(isShow){
			showLoadingMessage();
		}
		runRunnableGetData(true);
	}
	
	/**
	 * Adds nothing to the base class, so data is not refreshed on return from the list screen,
	 * only on create and after the picker.
	 */
	@Override
    protected void onResume(){
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MaintenanceVisaSheetListActivity.class);
		// Stays null for any other view id, and then no activity is started.
		String Type = null;
		switch (v.getId()) {
		// The first three rows share the same type code.
		case R.id.lylt_needtodo:
		case R.id.lylt_needtodo_1:
		case R.id.lylt_needtodo_2:
			Type = "2";
			break;
		case R.id.lylt_needtodo_3:
			Type = "7";
			break;
		case R.id.lylt_needtodo_4:
			Type = "3";
			break;
		default:
			break;
		}
		if(Type!=null){
			intent.putExtra("TYPE", Type);
			startActivity(intent);
		}
	}
	/**
	 * Builds the request from MiantenanceAbout and keeps that object in t; the answer comes back
	 * asynchronously through onHttpSuccess.
	 */
	private void runRunnableGetData(boolean isShowLoading) {
		if (isShowLoading) {
			showLoadingMessage();
		}
		BaseRequestBean baseRequestBean = new BaseRequestBean();
		MiantenanceAbout about = 	new MiantenanceAbout();
		baseRequestBean.Data = about.getMainActivityData();
		baseRequestBean.t=about;	
		mHttpTask.doRequest(baseRequestBean);
		
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
		// Only the 604001 response updates this screen; other codes get only the base class
		// handling.
		if (appCode.equals("604001")){
			List list = responseData.Record;
			// Only the first record is read. A null or empty list resets data to defaults, so old
			// values are not left on screen.
			if (list != null && !list.isEmpty()){
				data = JSON.parseObject(((JSONObject) list.get(0)).toString(),MainViewData.class);
			}else{
				data = new MainViewData();
			}
			setData();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 refreshes; a back press gives RESULT_CANCELED (0) and leaves the
		// title and data as they were.
		if (resultCode == 1) {
			switch (requestCode) {
			case TITLECODE:
				// Reads the stored precinct name again, because the picker may have changed it,
				// then reloads the summary for it.
				titleBar.setCenterTitle(LocalStoreSingleton.getInstance().getPrecinctName().equals("")?"全部":LocalStoreSingleton.getInstance().getPrecinctName());
				initData(true);
				break;
			}
		}
	}
	
}
