/*
 * Lets the user view a work order's delay records and, when the IsNow extra is true, add a new
 * delay of some days with a reason. The list fetch and the save both go out through the inherited
 * mHttpTask and come back in onHttpSuccess, which branches on appCode. A successful save stores
 * the returned day count locally, sets the activity result, clears the inputs and reloads the
 * list. The isAddNew flag makes the following bindData scroll to the bottom once.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.service.ServiceDelayDaysE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单详细 延迟记录
 */
public class ServiceDelayDaysActivity extends BaseActivity {
	private HomeTitleBar titleBar;
	private FullSizeListView lsvDelay;
	private TextView txvEmpty;
	private LinearLayout lnlAction;

	private B_Service_Sql bllOff;

	private List<ServiceDelayDaysE> lstDelayDays;
	private DelayDaysAdapter adp;

	private EditText edtDelayDays;
	private EditText edtDelayReason;
	private TextView txvMinus;
	private TextView txvAdd;
	private TextView txvSave;

	private long serviceID;
	private boolean isNow;
	private boolean isAddNew = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_service_delay_day);

		// initView must run first because initData and initListener use the views it looks up, and
		// initData already starts the first list request.
		initView();
		initData();
		initListener();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		titleBar.setCenterTitle("延迟记录");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);

		mRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		lsvDelay = (FullSizeListView) findViewById(R.id.lsvDelay);
		txvEmpty = (TextView) findViewById(R.id.txvEmpty);

		lnlAction = (LinearLayout) findViewById(R.id.lnlAction);
		edtDelayDays = (EditText) findViewById(R.id.edtDelayDays);
		edtDelayReason = (EditText) findViewById(R.id.edtDelayReason);
		txvMinus = (TextView) findViewById(R.id.txvMinus);
		txvAdd = (TextView) findViewById(R.id.txvAdd);
		txvSave = (TextView) findViewById(R.id.txvSave);
	}

	/**
	 * 初始化Data
	 */
	private void initData() {
		Intent intent = getIntent();
		// ServiceID defaults to 0 when the extra is absent, and that value is still sent in
		// requests.
		serviceID = intent.getLongExtra("ServiceID", 0);
		isNow = intent.getBooleanExtra("IsNow", false);

		bllOff = new B_Service_Sql(this);
		// The add panel with the day counter and reason field is only shown when IsNow is true.
		lnlAction.setVisibility(isNow ? View.VISIBLE : View.GONE);

		lstDelayDays = new ArrayList<ServiceDelayDaysE>();
		adp = new DelayDaysAdapter(this, lstDelayDays);
		lsvDelay.setAdapter(adp);

		runRunnableGetDelayDaysList();
	}

	/**
	 * 初始化Listener
	 */
	private void initListener() {
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						runRunnableGetDelayDaysList();
					}
				});
		txvMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDelayDays(-1);
			}
		});
		txvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDelayDays(1);
			}
		});
		txvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String days = edtDelayDays.getText().toString().trim();
				String reason = edtDelayReason.getText().toString().trim();
				// Empty text is checked before the parsed value so it gets its own message. Any
				// other text that parses to 0 or less, such as "abc", "-2" or a number too large
				// for an int, gets the second message.
				int delayDays = getDelayDays(days);

				if (days.isEmpty()) {
					toastShow("请填写延迟天数", Toast.LENGTH_SHORT);
					return;
				}
				if (delayDays <= 0) {
					toastShow("请填写正确的延迟天数", Toast.LENGTH_SHORT);
					return;
				}
				if (reason.isEmpty()) {
					toastShow("请填写延迟原因", Toast.LENGTH_SHORT);
					return;
				}

				runRunnableAddDelayDays(delayDays, reason);
			}
		});
	}

	/**
	 * 获取任务延迟记录
	 */
	private void runRunnableGetDelayDaysList() {
		showLoadingMessage();
		BaseRequestBean requestData = new BaseRequestBean();
		requestData.t = new B_Service();
		requestData.Data = ((B_Service) requestData.t).getDelayDaysList(this.serviceID);
		mHttpTask.doRequest(requestData);
	}

	/**
	 * 任务延迟保存
	 */
	private void runRunnableAddDelayDays(int delayDays, String delayReason) {
		showLoadingMessage();
		BaseRequestBean requestData = new BaseRequestBean();
		requestData.t = new B_Service();
		requestData.Data = ((B_Service) requestData.t).addDelayDays(serviceID, delayDays, delayReason, LocalStoreSingleton.getInstance()
				.getUserName());
		mHttpTask.doRequest(requestData);
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
		if (appCode.equals("602024")) {
			List<?> records = responseData.Record;
			// The list is cleared before parsing, so a response with a null or empty Record leaves
			// it empty and the empty view appears.
			lstDelayDays.clear();
			if (records != null && !records.isEmpty()) {
				// Record is turned back into text with toString and parsed again, so its toString
				// must yield a JSON array of delay entries.
				List<ServiceDelayDaysE> list = JSON.parseArray(records.toString(),
						ServiceDelayDaysE.class);
				lstDelayDays.addAll(list);
			}

			bindData();

		} else if (appCode.equals("602023")) {
			List<?> records = responseData.Record;
			if (records != null && !records.isEmpty()) {
				// Only the first record is read, and it must be a JSONObject. Its DelayDays value,
				// not the number typed in, is what gets stored and returned.
				JSONObject obj = (JSONObject) records.get(0);
				int delayDays = obj.getIntValue("DelayDays");
				addSuccess(delayDays);
				edtDelayDays.setText("");
				edtDelayReason.setText("");
			}

			// Set even when Record is empty, so the reload that follows always ends with one
			// scroll to the bottom.
			isAddNew = true;
			runRunnableGetDelayDaysList();
		}
	}

	private void bindData() {
		adp.notifyDataSetChanged();
		txvEmpty.setVisibility(lstDelayDays.isEmpty() ? View.VISIBLE
				: View.GONE);
		if (isAddNew) {
			isAddNew = false;
			// Posting defers the scroll until after work already queued on the view, such as the
			// layout of the refreshed rows.
			mRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					mRefreshLayout.getRefreshableView().fullScroll(
							ScrollView.FOCUS_DOWN);
				}
			});
		}
	}

	/**
	 * Adds delayDays (+1 or -1) to the typed value and clamps the result at 0. Empty text minus 1
	 * gives -1 and shows 0, "3" plus 1 shows 4, and non-numeric text restarts from 0. "2147483647"
	 * plus 1 overflows to a negative number and is shown as 0.
	 */
	private void setDelayDays(int delayDays) {
		String days = edtDelayDays.getText().toString().trim();
		int addDelayDays = getDelayDays(days) + delayDays;
		edtDelayDays.setText((addDelayDays < 0 ? 0 : addDelayDays) + "");
		// 光标在最后
		edtDelayDays.setSelection(edtDelayDays.getText().length());
	}

	/**
	 * Returns 0 for empty, non-numeric or out-of-range text, since Integer.valueOf throws
	 * NumberFormatException for all three.
	 */
	private int getDelayDays(String days) {
		int delayDays;
		try {
			delayDays = Integer.valueOf(days);
		} catch (NumberFormatException e) {
			delayDays = 0;
		}
		return delayDays;
	}

	/**
	 * Only records the result: the activity stays open, and the caller receives DelayDays with
	 * RESULT_OK when it finishes.
	 */
	private void addSuccess(int delayDays) {
		bllOff.saveDelayDays(serviceID, delayDays);

		Intent intent = new Intent();
		intent.putExtra("DelayDays", delayDays);
		setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Binds delay entries from the list shared with the activity, so rows change by clearing or
	 * filling lstDelayDays and calling notifyDataSetChanged.
	 */
	public class DelayDaysAdapter extends ArrayAdapter<ServiceDelayDaysE> {
		private Context context;
		List<ServiceDelayDaysE> list;

		private LayoutInflater INFLATER;

		public DelayDaysAdapter(Context ctx, List<ServiceDelayDaysE> arr) {
			super(ctx, 0, arr);
			INFLATER = LayoutInflater.from(ctx);

			this.context = ctx;
			this.list = arr;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceDelayDaysE entity = getItem(position);

			ViewHolder vh;

			if (convertView == null) {
				convertView = INFLATER.inflate(
						R.layout.basic_list_item_service_delaydays, parent,
						false);

				vh = new ViewHolder();
				// The holder is stored under the layout's resource ID as the tag key and read back
				// with the same key when a row view is reused.
				convertView.setTag(R.layout.basic_list_item_service_delaydays,
						vh);

				vh.txvDays = (TextView) convertView.findViewById(R.id.txvDays);
				vh.txvReason = (TextView) convertView
						.findViewById(R.id.txvReason);
			} else {
				vh = (ViewHolder) convertView
						.getTag(R.layout.basic_list_item_service_delaydays);
			}

			// Days are shown with the 天 suffix, e.g. 3 becomes "3天".
			vh.txvDays.setText(entity.DelayDays + "天");
			vh.txvReason.setText(entity.DelayReason);

			return convertView;
		}

		private class ViewHolder {
			public TextView txvDays;
			public TextView txvReason;
		}
	}
}
