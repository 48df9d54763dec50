/*
 * Shows a paged, pull-to-refresh list of out-of-office records across three tabs, and lets the
 * first row of one tab be edited or deleted. Radio buttons, resume and pulls each reset or advance
 * PageIndex, then call rungetList, which sends a request built from PageIndex and TabIndex through
 * mHttpTask. onHttpSuccess appends the returned Record rows to listEList, and the inner Adapter
 * renders that list. A successful delete resets to the first page and reloads, and onHttpFinish
 * closes the refresh indicator after every request.
 */
package com.brirador.wygljava.activity.outManagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.outManagement.outManageDetailList;
import com.brirador.wygljava.agent.data.entity.outManagement.outManageListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

public class OutManagementListActivity  extends BaseActivity implements
		View.OnClickListener{
	
	private HomeTitleBar titleBar;
	private RadioButton rb0, rb1, rb2;
	private PullToRefreshListView lsvData;
	private Adapter adapter;
	private LinearLayout lnlNoData;
	/**
	 * Zero-based page to request; a pull-up increments it before the request, and an empty reply
	 * steps it back.
	 */
	private int PageIndex = 0;
	/**
	 * Tab selector sent with each list request: rb0 sets 1, rb1 sets 2 and rb2 sets 0, and only 0
	 * enables the edit and delete bar.
	 */
	private int TabIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_outmanagement);
		initView();
	}
	
	void initView(){
		titleBar = (HomeTitleBar)findViewById(R.id.title);
		titleBar.setLeftBtnVisibleFH(0);
		titleBar.setRighBackgroundSM(R.drawable.equip_top_add);
		titleBar.setRighVisibleSM(0);
		titleBar.setCenterTitle("外出管理");
		
		rb0 = (RadioButton) findViewById(R.id.rb0);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb0.setOnClickListener(this);
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		
		lsvData = (PullToRefreshListView) findViewById(R.id.lsvData);
		lnlNoData = (LinearLayout) findViewById(R.id.lnlNoData);
		
		// 设置PullToRefresh数据
		lsvData.setMode(PullToRefreshBase.Mode.BOTH);
		lsvData.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		lsvData.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		adapter = new Adapter();
		lsvData.setAdapter(adapter);
	}
	
	/**
	 * Builds a list request from the current PageIndex and TabIndex, which are read here rather
	 * than passed, so callers must set them first. ishow only controls the loading message, and
	 * the reply arrives in onHttpSuccess.
	 */
	void rungetList(boolean ishow){
		if(ishow){
			showLoadingMessage();
		}
		BaseRequestBean<outManageDetailList> request = new BaseRequestBean<outManageDetailList>(); 
		outManageDetailList reqData = new outManageDetailList();
		request.Data = reqData.getReqData(PageIndex,TabIndex);
		request.t = reqData;
		mHttpTask.doRequest(request);
	}
	
	/**
	 * Backing rows for Adapter, shared across pages: page 0 clears it and later pages append to
	 * it.
	 */
	private List<outManageListE> listEList = new ArrayList<outManageListE>();
	
	/**
	 * Sends a delete request for one record by ID; its success branch in onHttpSuccess reloads
	 * from page 0.
	 */
	void rundel(int ID){
		showLoadingMessage();
		BaseRequestBean<outManageDetailList> request = new BaseRequestBean<outManageDetailList>(); 
		outManageDetailList reqData = new outManageDetailList();
		request.Data = reqData.getReqData(ID);
		request.t = reqData;
		mHttpTask.doRequest(request);
	}
	
	@Override
	public void onHttpSuccess(BaseResponseData bean, String appCode) {
		super.onHttpSuccess(bean, appCode);
		
		// Replies tagged 254402 accumulate rows here, and the adapter is refreshed even when
		// nothing came back, so a cleared first page shows as empty.
		if(appCode.equals("254402")){
			if(PageIndex == 0){
				listEList.clear();
			}
			List jsonList = bean.Record;
			if (jsonList == null || jsonList.isEmpty()){
				if(PageIndex == 0){
					lnlNoData.setVisibility(View.VISIBLE);
				}else{
					// Past the last page, this undoes the pull-up increment: an empty page 3
					// leaves PageIndex at 2, so the next pull-up asks for 3 again.
					PageIndex --;
				}
			} else{
				lnlNoData.setVisibility(View.GONE);
				// Record is turned back into JSON text and parsed by fastjson into typed rows.
				List<outManageListE> dataBean = JSON.parseArray(jsonList.toString(), outManageListE.class);
				listEList.addAll(dataBean);
				if(PageIndex == 0){

					// A first page rebinds a fresh adapter over the same listEList.
					adapter = new Adapter();
					lsvData.setAdapter(adapter);
				}
			}
			adapter.notifyDataSetChanged();
		}
		
		if(appCode.equals("254403")){
			toastShow("删除成功", 0);
			PageIndex = 0;
			rungetList(true);
		}
	}
	
	@Override
	public void onHttpFinish() {
		super.onHttpFinish();
		// Ends the pull-to-refresh indicator half a second after every request finishes, whether
		// list or delete.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				lsvData.onRefreshComplete();
			}
		}, 500);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// This runs on every resume, including a return from the detail screen, and reloads from
		// the first page with the current TabIndex.
		PageIndex = 0;
		rungetList(true);
		
		// The title-bar button opens the detail screen with no extras, unlike the row edit action,
		// which passes a record.
		titleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM() {
			@Override
			public void onAction() {
				startActivity(new Intent(OutManagementListActivity.this, OutManagementDetailActivity.class));
			}
		});
		
		lsvData.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				PageIndex = 0;
				rungetList(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advances before requesting; onHttpSuccess rolls this back if the page is empty.
				PageIndex++;
				rungetList(true);
			}

		});
		
		lsvData.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
	}
	
	/**
	 * Renders listEList directly, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	public class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listEList.size();
		}
		@Override
		public Object getItem(int position) {
			return listEList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(OutManagementListActivity.this).inflate(R.layout.a_list_out_mangement_item, parent, false);
				holder = new ViewHolder();
				
				holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
				holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				holder.department_text = (TextView) convertView.findViewById(R.id.department_text);
				holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
				holder.date_text = (TextView) convertView.findViewById(R.id.date_text);
				holder.deail_text = (TextView) convertView.findViewById(R.id.deail_text);
				
				holder.bottom_LL = (LinearLayout) convertView.findViewById(R.id.bottom_LL);
				holder.change_RL = (RelativeLayout) convertView.findViewById(R.id.change_RL);
				holder.del_RL = (RelativeLayout) convertView.findViewById(R.id.del_RL);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			outManageListE order = listEList.get(position);
			// Only the top row of tab 0 gets the edit and delete bar; its buttons carry the row's
			// record as a view tag, which the click handlers below read back.
			if(TabIndex == 0 && position == 0){
				holder.bottom_LL.setVisibility(View.VISIBLE);
				holder.change_RL.setVisibility(View.VISIBLE);
				holder.del_RL.setVisibility(View.VISIBLE);
				holder.change_RL.setTag(order);
				holder.del_RL.setTag(order);
			}else{
				// Recycled views must hide the bar again, or a view reused from the first row
				// would keep showing it.
				holder.bottom_LL.setVisibility(View.GONE);
			}
			
			// One-based row number: position 0 shows 1.
			holder.txvIdx.setText(""+ (position + 1));
			holder.name_text.setText(order.UserName);
			holder.department_text.setText(order.AncestorName);
			holder.type_text.setText(order.OutTypeName);
			holder.deail_text.setText(order.Title);
			
			// The start shows month, day and time while the end shows only time, giving text of
			// the form MM-dd HH:mm至HH:mm.
			String str1 = DataUtils.getDateTimeFormatCustom(order.BeginTime, "MM-dd HH:mm");
			String str2 = DataUtils.getDateTimeFormatCustom(order.ActualEndTime, "HH:mm");
			holder.date_text.setText(str1 + "至" + str2);
			
			holder.del_RL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					outManageListE order = (outManageListE) v.getTag();
					rundel(order.ID);
				}
			});
			holder.change_RL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					outManageListE order = (outManageListE) v.getTag();
					Intent intent = new Intent();
					intent.setClass(OutManagementListActivity.this, OutManagementDetailActivity.class);
					// The record is passed as an intent extra, so outManageListE must be
					// Serializable or Parcelable.
					intent.putExtra("outManageListE", order);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		private class ViewHolder {
			public TextView txvIdx;
			public TextView name_text;
			public TextView department_text;
			public TextView type_text;
			public TextView date_text;
			public TextView deail_text;
			public LinearLayout bottom_LL;
			public RelativeLayout change_RL;
			public RelativeLayout del_RL;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab resets to page 0 before requesting, so the old tab's rows are cleared when the
		// first page of the new tab arrives.
		switch(v.getId()){
		case R.id.rb0:
			PageIndex = 0;
			TabIndex = 1;
			rungetList(true);
			break;
		case R.id.rb1:
			TabIndex = 2;
			PageIndex = 0;
			rungetList(true);
			break;
		case R.id.rb2:
			TabIndex = 0;
			PageIndex = 0;
			rungetList(true);
			break;
		}
	}

}
