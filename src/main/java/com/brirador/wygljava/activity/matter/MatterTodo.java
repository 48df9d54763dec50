/*
 * Shows a paged, pull-to-refresh list of workflow items. It has a second tab for third-party
 * flows, a keyword search and a drop-down filter. Each request reads the shared filter fields and
 * PageNum when it is built, so every path that restarts the list sets PageNum to 0 first.
 * Responses arrive in onHttpSuccess, which either fills lstTodo and rebinds it, or stores the flow
 * types and builds the filter pop-up. The title text records which tab is active, and it decides
 * which request a refresh, a search or a return from detail sends.
 */
package com.brirador.wygljava.activity.matter;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.MatterTodoAdapter;
import com.brirador.wygljava.agent.data.bean.matter.B_Matter_OA;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.matter.OAFlowTodoTypeE;
import com.brirador.wygljava.agent.data.entity.matter.OATodoE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.PopFilterView.FiltrateBean;
import com.brirador.wygljava.views.basic_views.PopFilterView.FlowPopWindow;
import com.brirador.wygljava.views.basic_views.PopFilterView.PopMatterTodoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 经办事宜 -> 经办流程
 * 
 */

public class MatterTodo extends BaseActionBarActivity {
	private LinearLayout lnlTopBack,ll_type;
	private TextView txvTopTitle,empty_text;
	private PullToRefreshListView lsvTodo;
	private LinearLayout lnlNoFlowTodo;
	private EditText search_content;
	private MatterTodoAdapter adapter;
	/**
	 * Request code for the detail web view; onActivityResult reloads the current list only when
	 * this request comes back with RESULT_OK.
	 */
	private final int GOTO_DETAIL = 100;
	
	/** 经办事宜 -> 请求Request传值 **/
	private int BindType = 1;
	/**
	 * The start values match the options getFilter preselects: BindType 1 is the first scope, and
	 * CreateDate 5 is the fifth date option "近三月".
	 */
	private int CreateDate = 5;
	/**
	 * Custom range bounds are set only when the pop-up returns both dates; otherwise they keep
	 * their earlier values.
	 */
	private String CreateDateBeginDiy;
	private String CreateDateEndDiy;
	private int FinishDate;
	private String ProcessName;
	private int TaskState;
	private int PageNum = 0;

	/**
	 * rc keeps its Code between responses, so a response code other than -999 or 0000 is judged by
	 * the previous result.
	 */
	ReturnCodeE rc = new ReturnCodeE();
	/**
	 * Backing list handed to the adapter; it is cleared and filled in place so the adapter keeps
	 * seeing the same instance.
	 */
	List<OATodoE> lstTodo = new ArrayList<>();
	List<OAFlowTodoTypeE> lstTodoType = new ArrayList<>();
	
	private TabLayout tl_tab;
	/**
	 * The last two tabs have empty titles and are made unclickable in initData.
	 */
	private String[] mTitles = {"经办流程", "第三方流程","",""};
	private String HistoryWebUrl;
	private FlowPopWindow flowPopWindow;
	/** 流程过滤选项 */
	private List<FiltrateBean> lstFilter ;//不是一开始就实例话，防止重复添加数据到对象里

	private MatterFlowBean mMatterFlowBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView looks up views, and initView must run before
		// initData uses them.
		setContentView(R.layout.a_matter_todo);
		initView();
		initData();
	}

	private void initView() {
		lnlTopBack = (LinearLayout) this.findViewById(R.id.lnlTopBack);
		ll_type = (LinearLayout) this.findViewById(R.id.ll_type);
		txvTopTitle = (TextView) this.findViewById(R.id.txvTopTitle);
		lsvTodo = (PullToRefreshListView) this.findViewById(R.id.lsvTodo);
		lnlNoFlowTodo = (LinearLayout) this.findViewById(R.id.lnlNoFlowTodo);
		search_content = (EditText) this.findViewById(R.id.search_content);
		empty_text = (TextView) this.findViewById(R.id.empty_text);
		tl_tab = (TabLayout) this.findViewById(R.id.tl_tab);

		txvTopTitle.setText("经办流程");
	}

	private void initData() {
		for (int i = 0; i < mTitles.length; i++) {
			tl_tab.addTab(tl_tab.newTab().setText(mTitles[i]));
		}
		// Treats the TabLayout's first child as the strip holding one view per tab, so indexes 2
		// and 3 are the blank tabs; this runs before tab 1 may be removed.
		LinearLayout linearLayout = (LinearLayout) tl_tab.getChildAt(0);
		linearLayout.getChildAt(2).setClickable(false);
		linearLayout.getChildAt(3).setClickable(false);

		//非指定包时关闭第三方流程
		if (!GlobalApplication.getInstance().isPackageLvCheng(this)) {
			tl_tab.removeTabAt(1);
		}

		adapter = new MatterTodoAdapter()
				.setMatterTodoAdapter(this, lstTodo);
		lsvTodo.setAdapter(adapter);
		//一进来显示经办流程请求
		runRunnableGetTodoList(true);
		//流程列表
		runRunnableGetTodoTypeList();
	}

	/**
	 * 显示弹出窗体
	 */
	private void initPopView() {
		// getFilter rebuilds lstFilter from the current lstTodoType, so the category choices come
		// from the latest type response.
		getFilter();
		flowPopWindow=new FlowPopWindow(this,lstFilter,GlobalApplication.getInstance().isPackageYaZhuShou(mContext),"经办流程");
		flowPopWindow.addCustomView(new PopMatterTodoView(this));
		//筛选
		ll_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm listener is set each time the window is shown.
				flowPopWindow.showAsDropDown(ll_type);
				flowPopWindow.setOnConfirmClickListener(new FlowPopWindow.OnConfirmClickListener() {
					@Override
					public void onConfirmClick(List<FiltrateBean> listDict, List<Object> objectList, MatterFlowBean bean) {
						mMatterFlowBean=bean;
						// With isRefresh true, confirming always reloads the list from page 0.
						selectFilter(lstFilter, objectList, false, true);
					}
				});
			}
		});

	}

	/**
	 * 筛选选项
	 */
	private void getFilter(){
		lstFilter = new ArrayList<FiltrateBean>();
		String[] watchScopes;
		// The history scope with id 3 is offered only for this package; selectFilter copies the
		// scope id into BindType, and 3 selects the HistoryWebUrl link rule on item click.
		if(GlobalApplication.getInstance().isPackageLvCheng(this)){
			watchScopes = new String[] { "我经办的", "我发起的","历史流程"};
		}else{
			watchScopes = new String[] { "我经办的", "我发起的"};
		}

		// 流程状态
		String[] flowStates = new String[] { "处理中", "已批准", "已拒绝","已撤销" };

		String[] createDates = new String[] { "今天", "近三天", "近一周", "近一月","近三月" };
		String[] finishDates = new String[] { "今天", "近三天", "近一周", "近一月","近三月" };

		// 查看范围
		FiltrateBean filtrateInfo = new FiltrateBean();
		filtrateInfo.itemId = 1;
		filtrateInfo.setTypeName("查看范围");
		List<FiltrateBean.Children> childInfoList = new ArrayList<FiltrateBean.Children>();
		// Ids are 1-based positions, so "我经办的" is 1 and "我发起的" is 2; the first is preselected.
		for (int i = 0; i < watchScopes.length; i++) {
			FiltrateBean.Children childInfo = new FiltrateBean.Children();
			childInfo.setValue(watchScopes[i]);
			childInfo.setId(i + 1);
			if (i == 0) {
				childInfo.isSelected = true;
			}
			childInfoList.add(childInfo);
		}
		filtrateInfo.setChildren(childInfoList);

		// 流程类别
		FiltrateBean flowCate = new FiltrateBean();
		flowCate.itemId = 2;
		flowCate.setTypeName("流程类别");
		List<FiltrateBean.Children> childCateList = new ArrayList<FiltrateBean.Children>();

		// Category children get no id; selectFilter reads their value text as ProcessName.
		for (int i = 0; i < lstTodoType.size(); i++) {
			FiltrateBean.Children childInfo = new FiltrateBean.Children();
			childInfo.setValue(lstTodoType.get(i).ProcessName);
			childCateList.add(childInfo);
		}
		flowCate.setChildren(childCateList);

		// 流程状态
		FiltrateBean flowState = new FiltrateBean();
		flowState.itemId = 3;
		flowState.setTypeName("流程状态");
		List<FiltrateBean.Children> childStateList = new ArrayList<FiltrateBean.Children>();
		// The states get ids 1 to 4 with none preselected, so TaskState stays 0 unless one is
		// picked.
		for (int i = 0; i < flowStates.length; i++) {
			FiltrateBean.Children childInfo = new FiltrateBean.Children();
			childInfo.setValue(flowStates[i]);
			childInfo.setId(i + 1);
			childStateList.add(childInfo);
		}
		flowState.setChildren(childStateList);

		// 发起时间
		FiltrateBean createDate = new FiltrateBean();
		createDate.itemId = 4;
		createDate.setTypeName("发起时间");
		List<FiltrateBean.Children> childCreateDateList = new ArrayList<FiltrateBean.Children>();
		for (int i = 0; i < createDates.length; i++) {
			FiltrateBean.Children childInfo = new FiltrateBean.Children();
			childInfo.setValue(createDates[i]);
			childInfo.setId(i + 1);
			// i == 4 preselects id 5, "近三月".
			if (i == 4) {
				childInfo.isSelected = true;
			}
			childCreateDateList.add(childInfo);
		}
		createDate.setChildren(childCreateDateList);

		// 批准时间
		FiltrateBean finishDate = new FiltrateBean();
		finishDate.itemId = 5;
		finishDate.setTypeName("批准时间");
		List<FiltrateBean.Children> childFinishDateList = new ArrayList<FiltrateBean.Children>();
		for (int i = 0; i < finishDates.length; i++) {
			FiltrateBean.Children childInfo = new FiltrateBean.Children();
			childInfo.setValue(finishDates[i]);
			childInfo.setId(i + 1);
			childFinishDateList.add(childInfo);
		}
		finishDate.setChildren(childFinishDateList);

		// selectFilter's switch keys on each group's itemId (1 to 5), not on its position in this
		// list.
		lstFilter.add(filtrateInfo);
		
		lstFilter.add(flowCate);
		lstFilter.add(flowState);
		lstFilter.add(createDate);

		lstFilter.add(finishDate);
	}


	/**
	 * Recomputes every request field from the selection flags. It first resets scope, name, state
	 * and both dates to 0 or empty. Then, for each selected child, it copies the child's id (the
	 * value text for category) into the field matching the parent's itemId. If two children in one
	 * group are selected, the later one wins. isCustomized is not read.
	 */
	private void selectFilter(List<FiltrateBean> lstFilter,List<Object> objectList, boolean isCustomized, boolean isRefresh) {
		// objectList must hold the custom view's DataBean first; an empty list or another type
		// there throws.
		PopMatterTodoView.DataBean defaultDate1 = (PopMatterTodoView.DataBean) objectList.get(0);
		if (lstFilter.size() > 0) {
			if (null != defaultDate1.startDate && null != defaultDate1.endDate) {
				CreateDateBeginDiy = defaultDate1.startDate;
				CreateDateEndDiy = defaultDate1.endDate;
			}
		}
		PageNum = 0;

		BindType = 0;
		ProcessName = "";
		TaskState = 0;
		CreateDate = 0;
		FinishDate = 0;

		// 开始处理筛选信息
		for (FiltrateBean filtrateInfo : lstFilter) {
			List<FiltrateBean.Children> childInfoList = filtrateInfo
					.getChildren();

			for (FiltrateBean.Children childInfo : childInfoList) {
				if (childInfo.isSelected) {
					String value = childInfo.value;
					int id = childInfo.id;
					switch (filtrateInfo.itemId) {
					case 1:// 查看范围
						BindType = id;
						break;
					case 2:
						ProcessName = value;
						break;
					case 3:
						TaskState = id;
						break;
					case 4:// 发起时间
						CreateDate = id;
						break;
					case 5:// 批准时间
						FinishDate = id;
						break;
					}
				}
			}
		}
		if (isRefresh) {
			refreshData();
		}
	}

	/**筛选完成后刷新数据*/
	private void refreshData(){
		// The list is emptied while page 0 reloads; selectFilter has already reset PageNum.
		lstTodo.clear();
		adapter.notifyDataSetChanged();
		runRunnableGetTodoList(true);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// These listeners are attached here rather than in onCreate, so they are attached again on
		// every resume.
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 下拉刷新
		lsvTodo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PageNum = 0;
				// The title set in onTabSelected is the only record of the active tab.
				if (txvTopTitle.getText().toString().trim().equals("第三方流程")) {//是第三方流程刷新第三方流程，是经办流程刷新经办流程
					runRunnableGetThirdTodoList(true);
				}else{
					runRunnableGetTodoList(true);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page without the loading message; PageNum is now
				// nonzero, so the response appends.
				PageNum ++;
				if (txvTopTitle.getText().toString().trim().equals("第三方流程")) {
					runRunnableGetThirdTodoList(false);
				}else{
					runRunnableGetTodoList(false);
				}	}
		});
		//软键盘点搜索
		search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An empty keyword is refused with a toast, and true is returned either way so the
				// editor action counts as handled.
				String key = search_content.getText().toString().trim();
				if(key.isEmpty()) {
					toastShow("请输入关键字", Toast.LENGTH_SHORT);
					return true;
				}
				PageNum = 0;
				if (txvTopTitle.getText().toString().trim().equals("第三方流程")) {
					runRunnableGetThirdTodoList(true);
				}else{
					runRunnableGetTodoList(true);
				}
				return true;
			}
		});
		//切换tab
		tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int position = tab.getPosition();
				switch (position){
					case 0:
						PageNum = 0;
						// The search box is cleared before reloading, so the new tab's first page
						// does not use the old keyword.
						search_content.setText("");
						lstTodo.clear();
						adapter.notifyDataSetChanged();
						txvTopTitle.setText("经办流程");
						ll_type.setVisibility(View.VISIBLE);
						runRunnableGetTodoList(true);
						break;
					case 1:
						PageNum = 0;
						search_content.setText("");
						lstTodo.clear();
						adapter.notifyDataSetChanged();
						txvTopTitle.setText("第三方流程");
						// INVISIBLE hides the filter button for third-party flows but keeps its
						// space in the layout.
						ll_type.setVisibility(View.INVISIBLE);
						runRunnableGetThirdTodoList(true);
						break;
					default:
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		//item点击事件
		lsvTodo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position - 1 skips the refresh header, which the list counts as row 0.
				OATodoE info = lstTodo.get(position - 1);

				// A base menu is fetched by number, and its WebURL is extended by the rules below.
				MenuE menu = MenuUtils.GetOAMenuUrl(23);

				// A record URL wins. Otherwise scope 3 prefixes HistoryWebUrl and adds tid and
				// pid. A positive Flag switches to menu 20 with tid and pid, and any other record
				// adds only tid. Where IsNewMobile is 1, the link is built from NewMobileUrl's
				// otherApp page with the session instead.
				if (TextUtils.isEmpty(info.URL)) {
					if (BindType == 3) {
						menu.WebURL = HistoryWebUrl + menu.WebURL + "&tid="
								+ info.ID + "&pid=" + info.Flag;
					} else if (info.Flag > 0) {
						menu = MenuUtils.GetOAMenuUrl(20);

						if (info.IsNewMobile == 1) {
							menu.WebURL = info.NewMobileUrl + "/otherApp.aspx?session=" + LocalStoreSingleton.getInstance().getUserToken() + "&app=process&tid=" + info.ID + "&pid=" + info.Flag;
						} else {
							menu.WebURL = menu.WebURL + "&tid=" + info.ID + "&pid=" + info.Flag;
						}

					} else {
						if (info.IsNewMobile == 1) {
							menu.WebURL = info.NewMobileUrl + "/otherApp.aspx?session=" + LocalStoreSingleton.getInstance().getUserToken() + "&app=openTask" + "&tid=" + info.ID;
						} else {
							menu.WebURL = menu.WebURL + "&tid=" + info.ID;
						}
					}
				} else {
					menu.WebURL = MenuUtils.getUrl(info.URL) + "&session=" + LocalStoreSingleton.getInstance().getUserToken();
				}
				// The token is appended when no rule has put "session" into the URL yet, as with
				// the menu-based links.
				if (!menu.WebURL.contains("session")) {
					menu.WebURL = menu.WebURL + "&session=" + LocalStoreSingleton.getInstance().getUserToken();
				}
				Intent intent = MenuUtils.GetWebviewIntent(MatterTodo.this, menu);
				startActivityForResult(intent, GOTO_DETAIL);
			}
		});
	}

	/** 经办流程 */
	private void runRunnableGetTodoList(boolean isShowLoading) {
		// Sends the trimmed keyword, every filter field and PageNum; the loading message is
		// skipped for pull-up pages.
		if (isShowLoading) {
			showLoadingMessage();
		}

		BaseRequestBean requestBean = new BaseRequestBean();
		B_Matter_OA instance = new B_Matter_OA();
		requestBean.t = instance;
		requestBean.Data = instance.getTodo(
				search_content.getText().toString().trim(), ProcessName, TaskState, BindType, CreateDate, FinishDate,
				CreateDateBeginDiy, CreateDateEndDiy, PageNum,mMatterFlowBean);

		mHttpTask.doRequest(requestBean);
	}

	/** 第三方流程 */
	private void runRunnableGetThirdTodoList(boolean isShowLoading) {
		if (isShowLoading) {
			showLoadingMessage();
		}

		BaseRequestBean requestBean = new BaseRequestBean();
		B_Matter_OA instance = new B_Matter_OA();
		requestBean.t = instance;
		// Third-party requests send only the keyword and page; the filter fields are not used.
		requestBean.Data = instance.getThirdTodo(search_content.getText().toString().trim(),PageNum);

		mHttpTask.doRequest(requestBean);
	}

	/** 流程类型列表 */
	private void runRunnableGetTodoTypeList() {
		// No loading message here; when this response has records, onHttpSuccess builds the filter
		// pop-up.
		BaseRequestBean requestBean = new BaseRequestBean();
		B_Matter_OA instance = new B_Matter_OA();
		requestBean.t = instance;
		requestBean.Data = instance.getTodoTypeList();

		mHttpTask.doRequest(requestBean);
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
		// Only -999 and 0000 change rc; the message is kept as the toast text on failure.
		if (responseData.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = responseData.NWErrMsg;
		} else if (responseData.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = responseData.NWErrMsg;
		}

		// On failure the server message is shown and the list is left as it was.
		if (rc.Code <= 0) {
			toastShow(rc.Summary, Toast.LENGTH_SHORT);
			return;
		}

		List lsttemp = responseData.Record;

		/** 经办流程 -> 第三方流程 */
		if (appCode.equals("2551") 
				|| appCode.equals("250110")) {
			// Page 0 replaces the list; later pages append to it.
			if (PageNum == 0) {
				lstTodo.clear();
			}
			JSONArray array = null;
			// Only the first record is read: it carries the item array and the history link
			// prefix.
			if (lsttemp != null && !lsttemp.isEmpty()) {
				JSONObject json = (JSONObject) lsttemp.get(0);
				array = json.getJSONArray("RecordList");
				HistoryWebUrl = json.getString("HistoryWebUrl");
			}
			

			if (array != null && !array.isEmpty()) {
				// Each object is serialized again and parsed into an OATodoE, then appended in
				// server order.
				for (JSONObject object : (Iterable<JSONObject>) (Iterable) array) {  
					String recor = object.toJSONString();
					OATodoE entity = JSON.parseObject(recor, OATodoE.class);
					lstTodo.add(entity);
				}  
			}

			// bindData runs even for an empty page; the empty notice depends on the whole list,
			// not the page.
			bindData();
		}
		/** 流程列表 */
		else if (appCode.equals("255101")) {
			if (lsttemp != null && !lsttemp.isEmpty()) {
				// The type list is replaced, not merged, and the pop-up is rebuilt from it.
				lstTodoType = JSON.parseArray(lsttemp.toString(), OAFlowTodoTypeE.class);
				initPopView();
			}
		}
	}

	@Override
	public void onHttpFinish() {
		super.onHttpFinish();

		// Closing the dialog and ending the refresh animation wait 500 ms.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dialogDismiss();
				lsvTodo.onRefreshComplete();
			}
		}, 500);
	}

	/** 绑定经办流程数据 */
	private void bindData() {
		// 提示没有待办流程
		if (lstTodo.isEmpty()) {
			// Shown whenever the list is empty, for either tab, with the same message.
			empty_text.setText("没有您经办的流程");
			lnlNoFlowTodo.setVisibility(View.VISIBLE);
		} else {
			lnlNoFlowTodo.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail page that returns RESULT_OK reloads page 0 of whichever tab the title shows.
		if (requestCode == GOTO_DETAIL && resultCode == RESULT_OK) {
			//刷新当前流程列表
			PageNum = 0;
			if (txvTopTitle.getText().toString().trim().equals("第三方流程")) {
				runRunnableGetThirdTodoList(true);
			}else{
				runRunnableGetTodoList(true);
			}
		}
	}

}
