/*
 * Shows a friends screen made of the layout, a title bar with a back button and the title 我的好友,
 * and a pull-to-refresh list view.
 */
package com.brirador.wygljava.activity.colleague;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.ListColleagueStructureAdapter;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFriendActivity extends BaseActivity {

	private HomeTitleBar title_lay;
	private PullToRefreshListView friendlist;
	private List<Map<String, Object>> list = new ArrayList<>();
	private ListColleagueStructureAdapter listFriendsStructureAdapter;
	private List<BColleagueInfo> bInfoListAll = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_colleague_friends);
		initView();
	}

	/**
	 * Looks up the title bar and the list view by ID, then turns on the title bar's back button
	 * and sets its title text.
	 */
	void initView() {
		title_lay = (HomeTitleBar) findViewById(R.id.title_lay);
		title_lay.setLeftBtnVisibleFH(View.VISIBLE);
		title_lay.setCenterTitle("我的好友");
		friendlist = (PullToRefreshListView) findViewById(R.id.friendlist);
	}

}
