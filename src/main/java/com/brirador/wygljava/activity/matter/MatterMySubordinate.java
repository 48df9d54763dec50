/*
 * Shows the current user's subordinates in a list and returns the one picked to the calling
 * activity. On creation it reads month and week from the launching intent and builds the list and
 * adapter. It then sends one request keyed by the stored user id, month and week. When the
 * response with the matching interface code arrives, the records are sorted by department id and
 * pushed into the adapter. Tapping a row (through onListAction) or the own-plan row (set up in
 * onResume) puts a BMatterGetMySubordinate extra into the result, sets RESULT_OK and finishes.
 */
package com.brirador.wygljava.activity.matter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.MatterMySubordinateADapter;
import com.brirador.wygljava.agent.data.bean.matter.BMatterGetMySubordinate;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MatterMySubordinate extends BaseActivity implements
		MatterMySubordinateADapter.OnListListener {

	private HomeTitleBar matter_my_subbordinate_title_lay;
	private RelativeLayout my_plan_RL;
	private FullSizeListView listView;
	/**
	 * Both fall back to 1 when the launching intent carries no "week" or "month" extra.
	 */
	private int week ;
	private int month ;
	private List<BMatterGetMySubordinate> list = new ArrayList<BMatterGetMySubordinate>();
	private MatterMySubordinateADapter aDapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_matter_mysubbordinate);
		initView();
	}

	void initView() {
		Intent intent = getIntent();
		 week = intent.getIntExtra("week",1);
		 month = intent.getIntExtra("month",1);
		matter_my_subbordinate_title_lay = (HomeTitleBar) findViewById(R.id.matter_my_subbordinate_title_lay);
		matter_my_subbordinate_title_lay.setLeftBtnVisibleQX(View.VISIBLE);
		matter_my_subbordinate_title_lay.setCenterTitle("我的下属");
		my_plan_RL = (RelativeLayout) findViewById(R.id.my_plan_RL);
		listView = (FullSizeListView) findViewById(R.id.list);
		// The activity is also the adapter's listener, so a row tap comes back into onListAction.
		aDapter = new MatterMySubordinateADapter(this, list, this);
		listView.setAdapter(aDapter);
		// Runs after the adapter is attached, because the success callback writes straight into
		// aDapter.
		rundata();
	}

	void rundata() {
		showLoadingMessage();
		BaseRequestBean currentRequest = new BaseRequestBean();
		
		BMatterGetMySubordinate myItem = new BMatterGetMySubordinate();
		currentRequest.t = myItem;
		currentRequest.Data = myItem.getReqData(LocalStoreSingleton.getInstance().getUserId(),month,week);
		mHttpTask.doRequest(currentRequest);
	}

	@Override
	public void onListAction(BMatterGetMySubordinate b) {

		Intent intent = new Intent();

		intent.putExtra("BMatterGetMySubordinate", b);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void onHttpSuccess(BaseResponseData result, String interfaceCode) {

		super.onHttpSuccess(result, interfaceCode);

		
		// Only this interface code is handled here; any other response goes just to the base
		// class.
		if(interfaceCode.equals("10051505")){
			
			
			List couldsee = result.records;
			// order subordinates by department id
			Collections.sort(couldsee, new Comparator<BMatterGetMySubordinate>() {

				@Override
				public int compare(BMatterGetMySubordinate lhs,
						BMatterGetMySubordinate rhs) {
					// Department ids are compared as Integer values, so a department with id 3
					// sorts before one with id 12.
					Integer id1 = Integer.valueOf(lhs.DepartmentID);
					Integer id2 = Integer.valueOf(rhs.DepartmentID);
					// Ascending order; Collections.sort is stable, so subordinates in the same
					// department keep their server order.
					return id1 > id2 ? 1 : (id1 < id2 ? -1 : 0);
				}
			});
			aDapter.update(couldsee);
		}
		

	}

	public void onHttpFailure(BaseResponseData result, String interfaceCode) {
		super.onHttpFailure(result, interfaceCode);

	}
	
	 @Override
	protected void onResume() {
		super.onResume();
		
		// Registered on every resume, each time replacing the previous listener on the row.
		my_plan_RL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BMatterGetMySubordinate aBean = new BMatterGetMySubordinate();
				// A bean is built for the current user with the display name "我", so the caller
				// receives a "self" choice shaped like any subordinate.
				aBean.UserName = "我";
				 aBean.UserID = LocalStoreSingleton.getInstance().getUserId();
			
				Intent intent = new Intent();
				intent.putExtra("BMatterGetMySubordinate",aBean);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
	}
	

	

}
