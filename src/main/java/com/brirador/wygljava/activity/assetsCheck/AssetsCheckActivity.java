/*
 * Shows asset check plans in a pull-to-refresh list, filtered by which radio button is checked,
 * and loads them from the server when the network is up or from local storage when it is not.
 * onResume loads the data and wires the listeners. initData derives status from rb0 and either
 * sends a request through run, whose reply fills the list in onHttpSuccess under app code 6001, or
 * reads the local plans directly. Both paths replace listEs, swap the list and the empty text, and
 * notify the adapter. Tapping a row saves that plan locally and opens AssetsCkeckListActivity with
 * its department name and ID.
 */
package com.brirador.wygljava.activity.assetsCheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.assets.AssetsCheck_Sql;
import com.brirador.wygljava.agent.data.bean.assets.AssetsList;
import com.brirador.wygljava.agent.data.entity.assets.AssetsListE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.circleProgress.DonutProgress;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AssetsCheckActivity extends BaseActivity {

	// 记录的DataView
	private PullToRefreshListView lsvRecord;
	/**
	 * Shown in place of the list whenever listEs is empty.
	 */
	private TextView txvNoRecord;
	private RadioGroup rdgIsFinish;
	private RadioButton rb0, rb1;
	private Adapter adapter;
	private HomeTitleBar titleBar;

	/**
	 * Backs the adapter. Each load may replace the whole list object, which works because the
	 * adapter reads this field on every call.
	 */
	private List<AssetsListE> listEs = new ArrayList<AssetsListE>();
	/**
	 * 0 when rb0 is checked and 1 otherwise; it is passed to both the server request and the local
	 * query.
	 */
	private int status = 0;
	/**
	 * A single ReturnCodeE shared by the local store calls for loading and saving plans.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	private Boolean IsOffLine = false;

	private AssetsCheck_Sql bSql;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched before initView because both initData and the item click handler need the local
		// store.
		bSql = AssetsCheck_Sql.getInstance(this);
		setContentView(R.layout.a_assets_check_main);
		initView();
	}

	void initView() {
		titleBar = (HomeTitleBar) findViewById(R.id.title_lay);
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		titleBar.setCenterTitle("资产盘点");
		lsvRecord = (PullToRefreshListView) findViewById(R.id.lsvRecord);
		rdgIsFinish = (RadioGroup) findViewById(R.id.rdgIsFinish);
		txvNoRecord = (TextView) findViewById(R.id.txvNoRecord);
		rb0 = (RadioButton) findViewById(R.id.rb0);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		txvNoRecord = ((TextView) findViewById(R.id.txvNoRecord));
		adapter = new Adapter();
		// The adapter is attached while listEs is still empty, so the list starts with no rows.
		lsvRecord.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on every resume refreshes the list when the user returns from the detail screen;
		// the listeners below are reattached each time, replacing the previous ones.
		initData();
		rdgIsFinish
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any change of the checked button reloads the list with the newly derived
						// status.
						initData();
					}
				});
		lsvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has a pull-to-refresh header row at position 0
				int i = position - 1;
				// Stores the tapped plan in local storage before the detail screen opens.
				bSql.Save_DownPlanFromLocal(listEs.get(i), rc);
				Intent intent = new Intent();
				intent.putExtra("DepartmentName", listEs.get(i).DepartmentName);
				intent.putExtra("ID", listEs.get(i).ID);
				intent.setClass(AssetsCheckActivity.this,
						AssetsCkeckListActivity.class);
				startActivity(intent);
			}
		});
		// Pulling in either direction reloads the same full list; there is no paging.
		lsvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initData();
			}
		});
	}

	private void initData() {
		// Example: with rb1 checked the id differs from rb0's, so status is 1; with no button
		// checked the id is -1, which also gives 1.
		status = rdgIsFinish.getCheckedRadioButtonId() == rb0.getId() ? 0 : 1;
		if (PublicFunction.IsNetworkEnabled(AssetsCheckActivity.this)) {
			run();
		} else {
			listEs = bSql.GetPlanLocal(status, rc);
			if (listEs.size() > 0) {
				lsvRecord.setVisibility(View.VISIBLE);
				txvNoRecord.setVisibility(View.GONE);
			} else {
				lsvRecord.setVisibility(View.GONE);
				txvNoRecord.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			// The offline path gets no HTTP finish callback, so it closes the refresh spinner and
			// the loading dialog itself, after 500 ms.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					lsvRecord.onRefreshComplete();
					dialogDismiss();
				}
			}, 500);
		}
	}

	/**
	 * Shows the loading dialog, then sends the request built by AssetsList for the current status
	 * through the inherited mHttpTask.
	 */
	void run() {
		showLoadingMessage();
		BaseRequestBean bean = new BaseRequestBean();
		AssetsList list = new AssetsList();
		bean.t = list;
		bean.Data = list.getReqData(status);
		mHttpTask.doRequest(bean);		
	}

	/**
	 * Reads listEs directly on each call rather than keeping a copy.
	 */
	public class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listEs.size();

		}

		@Override
		public Object getItem(int position) {
			return listEs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Row views are reused: a new row is inflated and its holder cached in the tag only
			// when no recycled view is given.
			if (convertView == null) {
				convertView = LayoutInflater.from(AssetsCheckActivity.this)
						.inflate(R.layout.basic_list_item_assets_check, parent,
								false);
				holder = new ViewHolder();
				holder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				holder.txvDepartmentName = (TextView) convertView
						.findViewById(R.id.txvDepartmentName);
				holder.donutProgress = (DonutProgress) convertView
						.findViewById(R.id.prgBar);
				holder.txvCheckUserName = (TextView) convertView
						.findViewById(R.id.txvCheckUserName);
				holder.txvCheckDate = (TextView) convertView
						.findViewById(R.id.txvCheckDate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag(); 
			}

			AssetsListE c = listEs.get(position);
			holder.txvIdx.setText(String.valueOf(position + 1));
			// Integer percentage of finished items. Example: CompCount 3 and AssetsCount 8 give
			// 300 / 8 = 37. An AssetsCount of 0 gives 0, which avoids a division by zero.
			holder.donutProgress
					.setProgress(c.AssetsCount == 0 ? 0 : (c.CompCount * 100) / c.AssetsCount);
			// Ring widths, colors and text size are converted from dp and reapplied on every bind.
			holder.donutProgress.setFinishedStrokeWidth(Utils.dp2px(
					getResources(), 5));
			holder.donutProgress.setFinishedStrokeColor(getResources().getColor(
					R.color.MainColor));
			holder.donutProgress.setUnfinishedStrokeColor(getResources().getColor(
					R.color.circle_unfinsh));
			holder.donutProgress.setUnfinishedStrokeWidth(Utils.dp2px(
					getResources(), 5));
			holder.donutProgress.setTextSize(Utils.dp2px(getResources(), 10));
			holder.donutProgress.setStartingDegree(270);
			holder.donutProgress.setTextColor(getResources().getColor(
					R.color.quality_list_item_text)); 
			holder.donutProgress.setText(c.CompCount + "/" + c.AssetsCount); 
			holder.txvDepartmentName.setText(c.DepartmentName);
			holder.txvCheckUserName.setText(c.UserName);
			// Date.getYear counts from 1900, so adding 1900 gives the calendar year; a date that
			// falls in 1900 or earlier shows as blank text.
			Date date = DataUtils.getDate(c.BeginDate);
			holder.txvCheckDate.setText(date.getYear() + 1900 > 1900 ? DataUtils
					.getDateStrFormat(date, "yyyy-MM-dd") : "");
			// Status 0 labels the plan as being checked, and 1 labels it as finished.
			if (c.Status == 0)
				holder.type.setText("盘点中");
			if (c.Status == 1)
				holder.type.setText("已完成");
			
			return convertView;
		}

		private class ViewHolder {
			public TextView txvIdx,type;
			public DonutProgress donutProgress;
			public TextView txvDepartmentName;
			public TextView txvCheckUserName;
			public TextView txvCheckDate;
		}
	}

	// 获取平台返回消息
	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
		if (appCode.equals("6001")) {
			// Clearing first means a null or empty Record leaves listEs empty, so the empty text
			// is shown.
			listEs.clear();
			List<?> data = responseData.Record;
			if (data != null && !data.isEmpty()) {
				// Converting to a JSON string and back turns the generic records into AssetsListE
				// objects, and the result replaces the list.
				listEs = JSON.parseArray(JSON.toJSONString(data),
						AssetsListE.class);
			}
			// 情况分别展示View结构
			if (listEs.size() > 0) {
				lsvRecord.setVisibility(View.VISIBLE);
				txvNoRecord.setVisibility(View.GONE);
			} else {
				lsvRecord.setVisibility(View.GONE);
				txvNoRecord.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onHttpFinish() {
		// Runs after every request, whether or not it succeeded, and closes the refresh spinner
		// and the dialog after 500 ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				lsvRecord.onRefreshComplete();
				dialogDismiss();
			}
		}, 500);
	}
	
	/**
	 * Only delegates to the superclass; this screen handles no results of its own.
	 */
	public void onActivityResult(int requestCode, int resultCode, 
			Intent data){
		super.onActivityResult(requestCode, resultCode, data);
	}

}
