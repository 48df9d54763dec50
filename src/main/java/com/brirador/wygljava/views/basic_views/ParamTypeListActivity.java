/*
 * Shows a titled list, with row arrows hidden, of entries a caller hands over through the static
 * menuListItems before starting this screen. onCreate reads the optional extras exitAnim, title
 * and oldDetail, sets up the title bar whose left button closes the screen, and closes at once
 * when no entries were given. finish clears the static list, so each launch needs a fresh
 * setMenuListItems call, and plays exitAnim when one was passed.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.ListTitleDetail45dpAdapter;
import com.brirador.wygljava.agent.domain.ListTitleDetail45dpObject;

import java.util.List;

public class ParamTypeListActivity extends BaseActivity {

	private String TAG= "ParamTypeActivity";
	
	/*************************
	 * 需要外部传入的参数实体
	 *************************/
	public static List<ListTitleDetail45dpObject> menuListItems;					//菜单数组
	
	//传入的对象
	private Intent intent;
	
	//相关UI
	private ListTitleDetail45dpAdapter menuListAdapter;	
	
	//结果
	private int exitAnim=0;
	private String title="";
	private String oldDetail="";
	
	/**
	 * 对外的实体赋值
	 * @param menuListItems
	 */
	public static void setMenuListItems(List<ListTitleDetail45dpObject> menuListItems) {
		ParamTypeListActivity.menuListItems = menuListItems;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_param_type);
		
		//获取传递参数
		intent=getIntent();
		if(intent.hasExtra("exitAnim"))
			exitAnim=intent.getIntExtra("exitAnim", 0);
		if(intent.hasExtra("title"))
			title=intent.getStringExtra("title");
		if(intent.hasExtra("oldDetail"))
			oldDetail=intent.getStringExtra("oldDetail");
		
		mTitleBar = (HomeTitleBar) findViewById(R.id.param_type_selelctor_title);
		mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
		mTitleBar.setCenterTitle(title);
		mTitleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {

			@Override
			public void onAction() {
				finish();
			}
		});
		
		//实例化控件
		ListView list=(ListView)findViewById(R.id.param_type_selector_list);
		// A missing or empty list ends the screen right after the layout and title bar are set,
		// for example a second launch without setMenuListItems after an earlier finish.
		if (menuListItems==null || menuListItems.size()<=0){
			
			finish();
		}else{
			
			menuListAdapter = new ListTitleDetail45dpAdapter(this, menuListItems,null);
			menuListAdapter.arrowNeedShow=false;
			list.setAdapter(menuListAdapter);
			menuListAdapter.notifyDataSetChanged();
		}
	}

	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	@Override
	public void finish() {

		//置空实体
		menuListItems=null;
		super.finish();
		// Called right after finish, this uses no enter animation and exitAnim for this screen
		// leaving; 0 means the extra was absent, keeping the default transition.
		if (exitAnim!=0)
			overridePendingTransition(0, exitAnim);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reporting every touch as handled stops touches the views leave unhandled from going
		// further.
		return true;
	}

}
