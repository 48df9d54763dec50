/*
 * Single-choice picker whose options arrive through the static menuListItems, set with
 * setMenuListItems before launch, rather than through the intent. The option whose name equals
 * oldDetail is highlighted. A tap returns result 1000 with clickPosition and ParamValueName. A
 * null or empty list ends the screen at once with result 0. finish clears the static list, so it
 * has to be set again before each new launch.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.ListTitleSelectorAdapter;
import com.brirador.wygljava.agent.data.bean.B_ParamType;

import java.util.List;

/**
 * 静态变量传数据，点击事件传值
 */
public class ParamTypeSelectorActivity extends BaseActivity {
	
	private String TAG = "ParamTypeActivity";
	
	
	/**
	 * Shared by every instance and read in onCreate; the adapter is given this same list.
	 */
	public static List<B_ParamType> menuListItems;

	private Intent intent;

	private int exitAnim = 0;

	private ListTitleSelectorAdapter menuListAdapter;

	private String title = "";
	private String oldDetail = "";

	public static void setMenuListItems(List<B_ParamType> menuListItems) {
		ParamTypeSelectorActivity.menuListItems = menuListItems;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.basic_param_type);

		intent = getIntent();

		if (intent.hasExtra("exitAnim")) {
			exitAnim = intent.getIntExtra("exitAnim", 0);
		}

		if (intent.hasExtra("title")) {
			title = intent.getStringExtra("title");
		}

		if (intent.hasExtra("oldDetail")) {
			oldDetail = intent.getStringExtra("oldDetail");
		}

		mTitleBar = (HomeTitleBar) findViewById(R.id.param_type_selelctor_title);
		mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
		mTitleBar.setCenterTitle(title);

		ListView menuList = (ListView) findViewById(R.id.param_type_selector_list);

		if (menuListItems != null && menuListItems.size() > 0) {
			
			
			// Stays -1, meaning no highlight, when oldDetail is empty or matches no name.
			int oldRadioSelect = -1;
			if (oldDetail.length() > 0) {
				for (int i = 0; i < menuListItems.size(); i++) {
					if (oldDetail.equals(menuListItems.get(i).ParamValueName)) {
						oldRadioSelect = i;
						break;
					}

				}
			}
			
			
			menuListAdapter = new ListTitleSelectorAdapter(this, menuListItems, null);
			menuList.setAdapter(menuListAdapter);
			
			menuListAdapter.setSelectItem(oldRadioSelect);
			menuListAdapter.notifyDataSetChanged();

			menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A plain ListView has no header row, so the position indexes menuListItems
					// directly.
					menuListAdapter.setSelectItem(position);

					intent.putExtra("clickPosition", position);
					intent.putExtra("ParamValueName", "" + menuListItems.get(position).ParamValueName);
					
					setResult(1000, intent);
					finish();
				}
			});
		} else {
			setResult(0, intent);
			finish();
		}
	}

	@Override
	public void finish() {
		// Cleared before super.finish, on every exit path including the empty-list one.
		menuListItems = null;

		super.finish();
		if (exitAnim != 0) {
			overridePendingTransition(0, exitAnim);
		}
	}

	/**
	 * 消费所有触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch that reaches the activity is reported as handled.
		return true;
	}

}
