/*
 * Lists the users who can be picked as reviewers, fetched from the server, and lets the user
 * filter them by keyword. The tapped user's UserID and UserName go back to the caller with
 * RESULT_OK, and the activity then finishes. onCreate binds views, wires the listeners and the
 * adapter, then sends the first unfiltered request; each later search, cancel or pull-down goes
 * through runBillVerityListData with the current keyword. The reply arrives in onHttpSuccess,
 * which refills mData, the list the adapter shows, and onHttpFinish then closes the loading dialog
 * and ends the refresh state.
 */
package com.brirador.wygljava.activity.warehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.warehouse.BWarehouseAbout;
import com.brirador.wygljava.agent.data.entity.warehouse.BillVerityListBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;

import java.util.ArrayList;
import java.util.List;

public class BillVerifyActivity extends BaseActivity {

	@BindView(R.id.title_view)
	CommonTitleView titleView;
	@BindView(R.id.et_search)
	EditText etSearch;
	@BindView(R.id.tv_cancel)
	TextView tvCancel;
	@BindView(R.id.list_view)
	PullToRefreshListView listView;
	@BindView(R.id.tv_empty)
	TextView tvEmpty;

	/**
	 * Passed unchanged with every list request; keyWord holds the current filter, and an empty
	 * keyWord means no filter.
	 */
	private long menuID = 3050202305L;
	private String keyWord = "";
	private Unbinder bind;
	private List<BillVerityListBean> mData = new ArrayList<BillVerityListBean>();
	private SimpleListAdapter<BillVerityListBean> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_bill_verify);
		bind = ButterKnife.bind(this);

		titleView.showBack(true).setTitle("审核人选择");
		listView.setEmptyView(tvEmpty);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		initListener();
		setAdapter();
		runBillVerityListData(menuID, keyWord);
	}

	private void initListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				keyWord = "";
				runBillVerityListData(menuID, keyWord);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Subtracts one because the pull-to-refresh list counts its header row as position
				// 0, so position 1 is the first adapter item.
				BillVerityListBean entity = mAdapter.getItem(position - 1);
				Intent intent = new Intent();
				intent.putExtra("UserID", entity.UserID);
				intent.putExtra("UserName", entity.UserName);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				String s = etSearch.getText().toString().trim();
				// Blank or whitespace-only input only shows a toast and sends nothing. Otherwise
				// the keyword is kept, the request is sent and the field is cleared. Returning
				// true consumes every editor action.
				if (s.isEmpty()) {
					ToastUtil.show("请输入关键字");
				} else {
					keyWord = s;
					runBillVerityListData(menuID, keyWord);
					etSearch.setText("");
				}
				return true;
			}
		});
		etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					tvCancel.setVisibility(View.VISIBLE);
				} else {
					tvCancel.setVisibility(View.GONE);
				}
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the keyword and reloading brings back the full, unfiltered list.
				keyWord = "";
				etSearch.setText("");
				tvCancel.setVisibility(View.GONE);
				runBillVerityListData(menuID, keyWord);
			}
		});
	}

	private void setAdapter() {
		mAdapter = new SimpleListAdapter<BillVerityListBean>(mContext, mData, R.layout.item_bill_verity) {
			@Override
			public void convert(ViewHolder holder, BillVerityListBean entity, int position) {
				holder.setText(R.id.tv_account, "账号：" + entity.Account);
				holder.setText(R.id.tv_name, "名字：" + entity.UserName);
			}
		};
		listView.setAdapter(mAdapter);
	}

	/**
	 * The parameters shadow the fields of the same name. The result is not returned here but
	 * delivered later to onHttpSuccess or onHttpFailure.
	 */
	private void runBillVerityListData(long menuID, String keyWord) {
		showLoadingMessage();
		BaseRequestBean<BWarehouseAbout> aRequest = new BaseRequestBean<>();
		aRequest.t = new BWarehouseAbout();
		aRequest.Data = aRequest.t.getBillVerityListData(menuID, keyWord);
		mHttpTask.doRequest(aRequest);
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
		// Only replies with app code 6000112 touch the list. mData is cleared first, so a null or
		// empty Record leaves the list empty and tvEmpty shows instead.
		if (appCode.equals("6000112")) {
			List mArray = responseData.Record;
			mData.clear();
			if (mArray != null && !mArray.isEmpty()) {
				List<BillVerityListBean> list = JSON.parseArray(mArray.toString(), BillVerityListBean.class);
				if (list != null && list.size() > 0) {
					mData.addAll(list);
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData responseData, String appCode) {
		super.onHttpFailure(responseData, appCode);
	}

	@Override
	public void onHttpFinish() {
		super.onHttpFinish();
		dialogDismiss();
		// Refresh completion runs 500 ms later through mHandler, and the null check covers the
		// case where the views were already unbound.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (listView != null) {
					listView.onRefreshComplete();
				}
			}
		}, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding after super.onDestroy clears the bound view fields.
		bind.unbind();
	}

}
