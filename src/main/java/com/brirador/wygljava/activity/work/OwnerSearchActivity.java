/*
 * Lets the user pick a customer and house, either by typing a search term or by drilling down a
 * building hierarchy that starts at the stored precinct. Requests go out through mHttpTask, and
 * each successful reply reaches onHttpSuccess, which branches on the app code: "2015" replies fill
 * the owner result list or resolve the customers of a tapped house, "2050" replies refill the
 * hierarchy list and breadcrumb, and "2008" replies select one owner. Shared fields carry the flow
 * between calls: ID holds the node being browsed, isSearch marks text-search mode, isTrue marks a
 * pending customer lookup for a tapped house, and loadMoreFlag marks a paging request. A choice
 * ends in onSelected, which either opens the owner detail screen or returns the choice to the
 * caller.
 */
package com.brirador.wygljava.activity.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.adapter.WorkHouseGridAdHouse;
import com.brirador.wygljava.adapter.WorkHouseListAdHouse;
import com.brirador.wygljava.adapter.WorkQueryListAdapter;
import com.brirador.wygljava.adapter.WorkSearchMulCusListAdapter;
import com.brirador.wygljava.agent.data.bean.work.BHouseQuery;
import com.brirador.wygljava.agent.data.bean.work.BOwnerInfoQuery;
import com.brirador.wygljava.agent.data.bean.work.BOwnerQuery;
import com.brirador.wygljava.agent.data.entity.work.OwnerQueryE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.DatabaseHelper;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Both house adapters get this activity as their listener, so taps in the hierarchy list come back
 * as onListAction or onGridAction and drive the next request.
 */
public class OwnerSearchActivity extends BaseActivity implements WorkHouseListAdHouse.OnListListener,WorkHouseGridAdHouse.OnGridListener{

	/**
	 * Request code for the precinct settings screen; onActivityResult only reacts to results that
	 * carry it.
	 */
	private final static int TITLECODE = 2;
	
	private LayoutInflater		inflater;
	private MyAdapter			mAdapter;					// 历史搜索记录
	private DatabaseHelper		bllOff;
	private List<String>		searchHistorys	= new ArrayList<String>();	// 历史搜索集合
	private GridView			mGridView;
	private EditText			mEditText;
	private boolean				searched		= false;
	private WorkQueryListAdapter		listContentAdapter;							// 搜索到信息数据Adapter
	private FullSizeListView 		owner_query_list_content_list;
	private TextView			clearSearch;
	private TextView			empty_txt;
	private TextView			txvTopRight;
	private LinearLayout		empty_message;
	private LinearLayout		historyLL;
	private LinearLayout		house_info_LL;
	
	private List<OwnerQueryE> listItems;
	private List<BOwnerQuery> tempList;

	/**
	 * History category key passed to every DatabaseHelper history call, so this screen reads and
	 * clears only its own saved terms.
	 */
	private int 				type = 11;
	/**
	 * Set only while a next-page request is in flight; the "2015" reply then appends instead of
	 * replacing, and the flag is cleared on success or failure.
	 */
	private boolean loadMoreFlag = false;
	/**
	 * Total count from the last "2015" reply; pull-up compares the loaded size against it to
	 * decide whether another page exists.
	 */
	private Integer 			maxRecodeCount = 0;
	/**
	 * Last submitted search term, reused by runRunnable for pull-down reloads and for later pages.
	 */
	private String	SearchContent = null;
	
	private TextView			txvTopTitle;
	
	private Intent 				intent;
	private LinearLayout lnlTopBack;

	private WorkSearchMulCusListAdapter popWindowList;
	private PopupWindow popupWindow;
	
	/**
	 * Id of the hierarchy node sent by runHouse and runRunnableOwner; it starts at the stored
	 * precinct and is replaced by tapped rows, breadcrumb ancestors or a newly chosen precinct.
	 */
	private String 	ID  = "" + LocalStoreSingleton.getInstance().getPrecinctID();

	/**
	 * Rows of the current hierarchy level; the breadcrumb text and its click handlers read only
	 * the first row.
	 */
	private List<BHouseQuery> bHouseQueries = new ArrayList<BHouseQuery>();
	private WorkHouseListAdHouse aHouselist;
	private FullSizeListView house_info_list;
	
	private TextView house_name_1,house_name_2,house_name_3,house_name_4;
	private String[] HouseNamelist;
	
	private LinearLayout house_name_2_LL,house_name_3_LL,house_name_4_LL;
	
	/**
	 * Set when a house row is tapped and its customers are being fetched; the reply handling
	 * resets it once it has chosen, shown a dialog or opened the chooser.
	 */
	private boolean isTrue = false;
	
	/**
	 * ResName heads the multi-customer popup; HouseName is used when the tapped house has no
	 * customers.
	 */
	private String ResName;
	private String HouseName;
	

	private boolean isSearch = false;
	private boolean isOwnerSearch = true;
	private boolean isSelectPrecinct = false;

	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_work_owner_search);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bllOff = new DatabaseHelper(this);

		// initView must run first because initData and onClick use the views it finds; runHouse
		// then loads the first hierarchy level for the precinct id.
		initView();
		
		initData();
		onClick();
		
		runHouse();
	}

	/**
	 * Without the IsOwnerSearch extra a choice opens the owner detail screen; with it set to false
	 * the choice is returned to the caller as a result.
	 */
	private void initData() {
		// 远程查询业主
		isOwnerSearch = getIntent().getBooleanExtra("IsOwnerSearch", true);
		
		// IsSelectPrecinct defaults to false, so the top-right button that picks the whole
		// precinct stays hidden unless the caller asks for it.
		isSelectPrecinct = getIntent().getBooleanExtra("IsSelectPrecinct", false);
		
		txvTopRight.setVisibility(isSelectPrecinct?View.VISIBLE:View.INVISIBLE);
		
	}
	
	private void initView() {
		house_name_1 = (TextView) findViewById(R.id.house_name_1);
		house_name_2 = (TextView) findViewById(R.id.house_name_2);
		house_name_3 = (TextView) findViewById(R.id.house_name_3);
		house_name_4 = (TextView) findViewById(R.id.house_name_4);
		empty_txt = (TextView) findViewById(R.id.empty_txt);
		house_name_2_LL = (LinearLayout) findViewById(R.id.house_name_2_LL);
		house_name_3_LL = (LinearLayout) findViewById(R.id.house_name_3_LL);
		house_name_4_LL = (LinearLayout) findViewById(R.id.house_name_4_LL);
		
		mGridView = (GridView) findViewById(R.id.search_grid_list);
		mEditText = (EditText) findViewById(R.id.search_content);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		txvTopRight = (TextView) findViewById(R.id.txvTopRight);
		clearSearch = (TextView) findViewById(R.id.owner_search_clear);
		empty_message = (LinearLayout) findViewById(R.id.empty_message);		
		historyLL = (LinearLayout)findViewById(R.id.historyLL);
		house_info_LL = (LinearLayout)findViewById(R.id.house_info_LL);
		
		lnlTopBack = (LinearLayout)findViewById(R.id.lnlTopBack);
		
		owner_query_list_content_list = (FullSizeListView)findViewById(R.id.ownerquery_menu_list);
		
		house_info_list = (FullSizeListView)findViewById(R.id.house_info_list);
		
		// The activity registers itself for pull events; the results scroll view starts hidden
		// while the history and hierarchy panels show, and search swaps them.
		mRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);	
		mRefreshLayout.setOnRefreshListener(this);	
		historyLL.setVisibility(View.VISIBLE);
		house_info_LL.setVisibility(View.VISIBLE);
		mRefreshLayout.setVisibility(View.GONE);
		
		// With no saved terms the empty hint replaces the grid and the clear button keeps its
		// layout visibility.
		searchHistorys = bllOff.getSearchHistory(type);
		if (searchHistorys.size() > 0) {
			clearSearch.setVisibility(View.VISIBLE);
			empty_txt.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
		} else {
			empty_txt.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		}
	
		mAdapter = new MyAdapter();
		mGridView.setAdapter(mAdapter);
		
		// The title is only replaced when a non-empty precinct name is stored.
		if(!LocalStoreSingleton.getInstance().getPrecinctName().equals(""))
			txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctName());
		
		listItems = new ArrayList<OwnerQueryE>();	
		tempList = new ArrayList<BOwnerQuery>();	
		
		listContentAdapter = new WorkQueryListAdapter(this,listItems);
		owner_query_list_content_list.setAdapter(listContentAdapter);
		
		aHouselist = new WorkHouseListAdHouse(OwnerSearchActivity.this, bHouseQueries,OwnerSearchActivity.this,OwnerSearchActivity.this);
		house_info_list.setAdapter(aHouselist);
	}
	
	private void runRunnable(boolean showPrgDlg) 
	{

		if(showPrgDlg)
		{
			showLoadingMessage();
		}
		
		// This is a page index, not a row offset: with 20 rows loaded and a page size of 10,
		// StartIndex is 2, while a pull-down or new search sends 0 and the reply replaces the
		// list.
		int StartIndex = 0;
		if (loadMoreFlag == true) {
			StartIndex = listItems.size()/ LocalStoreSingleton.Fetch_PageSize;
		}			
		BaseRequestBean baseRequestBean = new BaseRequestBean();
		BOwnerQuery query = new BOwnerQuery();
		baseRequestBean.t = query;
		baseRequestBean.Data = query.getReqData(StartIndex,
				LocalStoreSingleton.Fetch_PageSize, SearchContent, "2015");
		mHttpTask.doRequest(baseRequestBean);
	}
	
	/**
	 * Asks for the rows under the node in ID, always with the loading dialog shown.
	 */
	private void runHouse() {
		showLoadingMessage();

		BaseRequestBean baseRequestBean = new BaseRequestBean();
		BHouseQuery query = new BHouseQuery();
		baseRequestBean.t = query;
		baseRequestBean.Data = query.getReqData(ID);
		mHttpTask.doRequest(baseRequestBean);
	}
	
	/**
	 * Looks up the customers of the house in ID instead of running a text query, so no term or
	 * paging is sent; onGridAction sets isTrue first so the reply is read as a house lookup.
	 */
	private void runRunnableOwner(boolean showPrgDlg) 
	{

		if(showPrgDlg)
		{
			showLoadingMessage();
		}
		

		BaseRequestBean baseRequestBean = new BaseRequestBean();
		BOwnerQuery query = new BOwnerQuery();
		baseRequestBean.t = query;
		baseRequestBean.Data = query.getReqData(ID);
		mHttpTask.doRequest(baseRequestBean);
	}
	
	/**
	 * Ends the pull-to-refresh animation and the loading dialog together.
	 */
	public void onHttpFinish() {
		if(mRefreshLayout!=null){
			mRefreshLayout.onRefreshComplete();
		}
		dialogDismiss();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullUpToRefresh(refreshView);

		// Example: with 30 rows loaded and a reported total of 30 the toast shows and nothing is
		// sent; with 20 loaded the flag is set and the next page is fetched and appended.
		if (listItems.size() >= maxRecodeCount) {
			toastShow("已经没有更多了", Toast.LENGTH_SHORT);
			
			listContentAdapter.notifyDataSetChanged();
			mRefreshLayout.onRefreshComplete();
			return;
		} else {
			loadMoreFlag = true;
			runRunnable(false);	
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		
		// loadMoreFlag stays false here, so page 0 is requested and the reply replaces the list.
		runRunnable(false);	
	}

	public void onHttpSuccess(BaseResponseData baseResponseData, String appCode) {

		super.onHttpSuccess(baseResponseData, appCode);

		// The server reports an empty result as code -1 with this exact message, so it never
		// reaches the "2015" branch below. During a search it empties the list. After a house pick
		// (isTrue) it means the house has no customers, so the house itself is selected with customer 0.
		if(baseResponseData.NWRespCode.equals("-1") && baseResponseData.NWErrMsg.equals("数据为空")){
			if(isSearch){
				listItems.clear();
				empty_message.setVisibility(View.VISIBLE);
				owner_query_list_content_list.setVisibility(View.GONE);	
				listContentAdapter.notifyDataSetChanged();
				return;
			}else if(isTrue){
				isTrue = false;
				// Customer id 0 and an empty name stand for the house itself; ID still holds the
				// tapped row's id set in onGridAction.
				onSelected(0, "",Integer.valueOf(ID), HouseName);
			}
			
		}else if(appCode.equals("2015")){ // 根据输入要求查询业主信息
			// During a house lookup these records decide between a dialog, a direct pick and the
			// chooser popup.
			tempList = (List<BOwnerQuery>) baseResponseData.records;
			
				if(isTrue){
					if(tempList == null){
						isTrue = false;
						showConfirmDialog("提醒", "该套房产下没有客户!", "确定", null,false,null);
						return;
					}else if(tempList.size() == 1){
						onSelected(tempList.get(0).CustomerID, tempList.get(0).CustomerName,tempList.get(0).HouseID, tempList.get(0).HouseName);
						isTrue = false;
						return;
					}else if(!isSearch && tempList.size() >= 1){
						View layout = getLayoutInflater().inflate(R.layout.a_workowner_popwindow, null, false);
						
						popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT,true);	

						TextView build_num = (TextView)layout.findViewById(R.id.build_num);;
						TextView cus_num = (TextView)layout.findViewById(R.id.cus_num);;
						
						build_num.setText(ResName);
						cus_num.setText(""+tempList.size());
						
						ListView list = (ListView)layout.findViewById(R.id.list);
						popWindowList = new WorkSearchMulCusListAdapter(OwnerSearchActivity.this, tempList);
						list.setAdapter(popWindowList);
						list.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								// popupWindow is nulled after dismissing so later checks see no
								// open popup.
								if(popupWindow != null && popupWindow.isShowing()){
									popupWindow.dismiss();
									popupWindow = null;
								}
								onSelected(tempList.get(position).CustomerID,
										tempList.get(position).CustomerName,tempList.get(position).HouseID, tempList.get(position).HouseName);
								isTrue = false;
							}
						});
						
						popupWindow.showAtLocation(owner_query_list_content_list, Gravity.CENTER, 0, 0);
						
						// Returning false leaves the touch unconsumed, so the view's normal touch
						// handling still runs after the popup closes.
						layout.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {

								if(popupWindow != null && popupWindow.isShowing()){
									popupWindow.dismiss();
									popupWindow = null;
								}
									
								
								return false;
							}
						});
						
				}
			}
			
			maxRecodeCount = baseResponseData.RecordCount;
		
			// A paging reply appends after the loaded rows and clears the flag; any other reply
			// replaces the list.
			if (loadMoreFlag == true)
				loadMoreFlag = false;
			else
				listItems.clear(); 
			
			// Each server record is copied field by field into the row type the list adapter
			// shows.
			for(int i=0;i<tempList.size();i++){
				OwnerQueryE item = new OwnerQueryE();
				item.CustomerID =tempList.get(i).CustomerID;
				item.CustomerName = tempList.get(i).CustomerName;
				item.HouseID = tempList.get(i).HouseID;
				item.HouseName = tempList.get(i).HouseName;

				item.RoomStatus = tempList.get(i).RoomStatus;
				item.RoomStatusName = tempList.get(i).RoomStatusName;
				
				item.WorkPhone = tempList.get(i).WorkPhone;
				item.MobilePhone = tempList.get(i).MobilePhone;
				item.LinkPhone = tempList.get(i).LinkPhone;
				item.LinkMobilePhone = tempList.get(i).LinkMobilePhone;
				
				item.DisplayPhone = tempList.get(i).DisplayPhone;
								
				item.CustomerType  = tempList.get(i).CustomerType;
				item.CustomerTypeName  = tempList.get(i).CustomerTypeName;

				listItems.add(item);			
			}
			listContentAdapter.update(listItems);
		
			
			// An empty result shows the empty message in place of the list.
			if (listItems.size() == 0) 
			{
				empty_message.setVisibility(View.VISIBLE);
				owner_query_list_content_list.setVisibility(View.GONE);	
				
			}else{
				empty_message.setVisibility(View.GONE);
				owner_query_list_content_list.setVisibility(View.VISIBLE);					
			}

		}

		if(appCode.equals("2050")){
			dialogDismiss();
			// The field is replaced by the reply's list so the breadcrumb handlers read the new
			// level, then pushed to the adapter.
			bHouseQueries = (List<BHouseQuery>) baseResponseData.records;
			aHouselist.update(bHouseQueries);
			
			
			if(bHouseQueries!=null){
				if(bHouseQueries.size()>0){
					// Example: a first-row name "A->B->C" splits into 3 parts, so A shows in blue
					// as a link, B in gray as the current level, and the last part, the row's own
					// name, is not shown.
					HouseNamelist = bHouseQueries.get(0).HouseName.split("->");
				}
				// Each extra segment reveals one more crumb; lengths outside 2 to 5 leave the
				// breadcrumb as it was.
				switch(HouseNamelist.length){
				case 2:
					house_name_1.setVisibility(View.VISIBLE);
					house_name_2_LL.setVisibility(View.GONE);
					house_name_3_LL.setVisibility(View.GONE);
					house_name_4_LL.setVisibility(View.GONE);
					
					house_name_1.setText(HouseNamelist[0]);
					house_name_1.setTextColor(getResources().getColor(R.color.gray));
					house_name_2.setTextColor(getResources().getColor(R.color.gray));
					house_name_3.setTextColor(getResources().getColor(R.color.gray));
					house_name_4.setTextColor(getResources().getColor(R.color.gray));
	
					break;
				case 3:
					house_name_1.setVisibility(View.VISIBLE);
					house_name_2_LL.setVisibility(View.VISIBLE);
					house_name_3_LL.setVisibility(View.GONE);
					house_name_4_LL.setVisibility(View.GONE);
					
					house_name_1.setText(HouseNamelist[0]);
					house_name_1.setTextColor(getResources().getColor(R.color.bule_bg));
					house_name_2.setText(HouseNamelist[1]);
					house_name_2.setTextColor(getResources().getColor(R.color.gray));
					house_name_3.setTextColor(getResources().getColor(R.color.gray));
					house_name_4.setTextColor(getResources().getColor(R.color.gray));
					
					break;
				case 4:
					house_name_1.setVisibility(View.VISIBLE);
					house_name_2_LL.setVisibility(View.VISIBLE);
					house_name_3_LL.setVisibility(View.VISIBLE);
					house_name_4_LL.setVisibility(View.GONE);
					
					house_name_1.setText(HouseNamelist[0]);
					house_name_1.setTextColor(getResources().getColor(R.color.bule_bg));
					house_name_2.setText(HouseNamelist[1]);
					house_name_2.setTextColor(getResources().getColor(R.color.bule_bg));
					house_name_3.setText(HouseNamelist[2]);
					house_name_3.setTextColor(getResources().getColor(R.color.gray));
					house_name_4.setTextColor(getResources().getColor(R.color.gray));
	
					break;
				case 5:	
					house_name_1.setVisibility(View.VISIBLE);
					house_name_2_LL.setVisibility(View.VISIBLE);
					house_name_3_LL.setVisibility(View.VISIBLE);
					house_name_4_LL.setVisibility(View.VISIBLE);
					
					house_name_1.setText(HouseNamelist[0]);
					house_name_1.setTextColor(getResources().getColor(R.color.bule_bg));
					house_name_2.setText(HouseNamelist[1]);
					house_name_2.setTextColor(getResources().getColor(R.color.bule_bg));
					house_name_3.setText(HouseNamelist[2]);
					house_name_3.setTextColor(getResources().getColor(R.color.bule_bg));
					house_name_4.setText(HouseNamelist[3]);
					house_name_4.setTextColor(getResources().getColor(R.color.gray));
	
					break;
				}
			}
		}
		
		if(appCode.equals("2008")){

			// This reply carries a single record rather than a list, and it is selected only when
			// its ID is present.
			BOwnerInfoQuery info = (BOwnerInfoQuery) baseResponseData.record;
			
			if(info.ID != null){
				onSelected(info.ID, info.CustomerName,info.HouseID, info.HouseName);
			}
			
			
		}
		
	}

	public void onHttpFailure(BaseResponseData baseResponseData, String appCode) {
		
		super.onHttpFailure(baseResponseData, appCode);
		// Clearing the flag keeps a failed page request from making a later reply append.
		if (loadMoreFlag == true) {
			loadMoreFlag = false;
		}
		if (listItems.size() == 0) 
		{
			empty_message.setVisibility(View.VISIBLE);
			owner_query_list_content_list.setVisibility(View.GONE);	
		}
		else
		{
			empty_message.setVisibility(View.GONE);
			owner_query_list_content_list.setVisibility(View.VISIBLE);	
		}

	}
	
	private void onClick() 
	{
		// Blank or whitespace-only input is ignored.
		findViewById(R.id.search_icon).setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) {
				String srString = mEditText.getText().toString().trim();
				int length = srString.length();
				if (length > 0) {
					search(srString);
				}
			}
		});
		// 取消搜索
		findViewById(R.id.search_cancel).setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// In search mode cancel returns to the history and hierarchy panels; outside it,
				// cancel closes the screen.
				if(isSearch)
				{
					isSearch = false;
				}else
				{
					finish();
				}
				
				mEditText.setText("");	
				historyLL.setVisibility(View.VISIBLE);
				house_info_LL.setVisibility(View.VISIBLE);
				mRefreshLayout.setVisibility(View.GONE);
			}
		});
		// 清空搜索记录
		clearSearch.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Deletes only this screen's entries and rereads the list so the grid adapter
				// counts zero.
				bllOff.delSearchHistory(type);
				searchHistorys = bllOff.getSearchHistory(type);
				clearSearch.setVisibility(View.GONE);
				mAdapter.update();
				empty_txt.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
			}
		});
		
		owner_query_list_content_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				// Rows are picked by position in listItems, the same list the adapter shows.
				onSelected(listItems.get(postion).CustomerID, listItems.get(postion).CustomerName,listItems.get(postion).HouseID, listItems.get(postion).HouseName);
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Listeners are attached on every resume; each set call replaces the previous listener.
		txvTopTitle.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(OwnerSearchActivity.this, SettingPrecinctActivity.class);
				startActivityForResult(intent, TITLECODE);			}
		});
		
		txvTopRight.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Selects the whole precinct: customer 0 and an empty name with the stored
				// precinct id and name.
				onSelected(0, "",LocalStoreSingleton.getInstance().getPrecinctID(), LocalStoreSingleton.getInstance().getPrecinctName());			
			}
		});
		lnlTopBack.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		
		house_name_1.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// AncestorID is split on "|"; this crumb needs more than three parts and uses part
				// 2, so "a|b|c|d" gives "c". The next two crumbs use parts 3 and 4 with more than
				// four and five parts, and the fourth crumb has no handler.
				if(bHouseQueries.get(0).AncestorID.split("\\|").length>3){
					ID = bHouseQueries.get(0).AncestorID.split("\\|")[2];
					runHouse();
				}
			}
		});
		house_name_2_LL.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bHouseQueries.get(0).AncestorID.split("\\|").length>4){
					ID = bHouseQueries.get(0).AncestorID.split("\\|")[3];
					String[] temp = bHouseQueries.get(0).AncestorID.split("\\|");
					runHouse();
				}
				
				
			}
		});
		house_name_3_LL.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bHouseQueries.get(0).AncestorID.split("\\|").length>5){
					ID = bHouseQueries.get(0).AncestorID.split("\\|")[4];
					runHouse();
				}
				
			}
		});
		
		// Refreshes the history grid in case the saved terms changed while away.
		mAdapter.update();
	}

	/**
	 * Records the term, refreshes the grid, requests the first page and swaps the panels to the
	 * results view; empty text does nothing.
	 */
	private void search(String text) {
		
		if(text.length() == 0){
			return;
		}
		
		
		isSearch = true;
		mEditText.setText(text);
		PublicFunction.closeKeyBoard(this);

		// Old rows are cleared before the request so they do not show while the new page loads.
		listItems.clear();
		listContentAdapter.notifyDataSetChanged();

		clearSearch.setVisibility(View.VISIBLE);

		// The term is saved first and the list reread so the grid, which reads searchHistorys,
		// shows it.
		bllOff.addSearchHistory(text, type);
		searchHistorys = bllOff.getSearchHistory(type);
		mAdapter.update();
		empty_txt.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);

		SearchContent = text;
		runRunnable(true);
		historyLL.setVisibility(View.GONE);
		house_info_LL.setVisibility(View.GONE);
		mRefreshLayout.setVisibility(View.VISIBLE);
	}


	/**
	 * In owner-search mode opens the detail screen with int extras; otherwise returns RESULT_OK
	 * with the ids as long extras, so callers must read them as long, and closes this screen.
	 */
	private void onSelected(int OwnerID,String OwnerName,int HouseID,String HouseName)
	{
		if(isOwnerSearch){
			Intent intent = new Intent();
			intent.setClass(OwnerSearchActivity.this, OwnerInfoActivity.class);
			intent.putExtra("OwnerID", OwnerID);
			intent.putExtra("HouseID", HouseID);
			startActivity(intent);			
		}else{
			Intent intent = new Intent();
			// Converting through the decimal text widens the int id to a long extra.
			intent.putExtra("CustomerID",Long.parseLong(String.valueOf(OwnerID)) );
			intent.putExtra("CustomerName", OwnerName);
			intent.putExtra("HouseID",Long.parseLong(String.valueOf(HouseID)));
			intent.putExtra("HouseName",HouseName);
			
			OwnerSearchActivity.this.setResult(RESULT_OK, intent);
			OwnerSearchActivity.this.finish();
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int cod = event.getKeyCode();
		switch (cod) {
		// Enter anywhere on the screen runs a search with the trimmed field text and is consumed;
		// search ignores empty text.
		case KeyEvent.KEYCODE_ENTER:
			search(mEditText.getText().toString().trim());
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * History grid adapter; it reads the activity's searchHistorys directly, so reassigning that
	 * field and calling update is enough to refresh it.
	 */
	class MyAdapter extends BaseAdapter {
		class ViewHolder {
			public TextView name;
		}

		public int getCount() {
			// At most six cells show: with 9 saved terms only positions 0 to 5 appear.
			if (searchHistorys.size() <= 6)
				return searchHistorys.size();
			else
				return 6;
		}

		public Object getItem(int position) {
			return searchHistorys.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) 
			{
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.basic_grid_item_title, null);
				holder.name = (TextView) convertView.findViewById(R.id.grid_item_title);
				convertView.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(searchHistorys.get(position));

			// The listener is rebound on every bind so a recycled cell searches the term at its
			// current position.
			convertView.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					search(searchHistorys.get(position));
				}
			});
			
			return convertView;
		}

		void update() 
		{
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Closing slides this screen out to the right with no enter animation.
		overridePendingTransition(0, R.anim.basic_push_right_out);
	}
	

	@Override
	public void onGridAction(BHouseQuery baseModuleE) {
		ID = "" + baseModuleE.ID;
		ResName = baseModuleE.ResName;
		HouseName = baseModuleE.HouseName;
		// Kinds 5 to 9 start a customer lookup with isTrue set; any other kind drills one level
		// down. ResName and HouseName are kept first for the popup and the no-customer case.
		if(baseModuleE.ResKind == 5 ||baseModuleE.ResKind == 6 ||baseModuleE.ResKind == 7 ||baseModuleE.ResKind == 8 ||baseModuleE.ResKind == 9){
			isTrue = true;
			runRunnableOwner(true);
		}else{
			ID = "" + baseModuleE.ID;
			runHouse();
		}
	}
	@Override
	public void onListAction(BHouseQuery baseModuleE) {
		// List rows always drill one level down.
		ID = "" + baseModuleE.ID;
		runHouse();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than cancel reloads the title, ID and hierarchy from the store; an
		// active search is rerun against a fresh adapter over the same listItems.
		if(requestCode==TITLECODE && resultCode!=RESULT_CANCELED){
			txvTopTitle.setText(LocalStoreSingleton.getInstance().getPrecinctName());
			ID = "" + LocalStoreSingleton.getInstance().getPrecinctID();
			runHouse();
			
			if(isSearch){
				listContentAdapter = new WorkQueryListAdapter(this,listItems);
				owner_query_list_content_list.setAdapter(listContentAdapter);
				String text = mEditText.getText().toString().trim();
				search(text);
			}
		}
		
	}
}
