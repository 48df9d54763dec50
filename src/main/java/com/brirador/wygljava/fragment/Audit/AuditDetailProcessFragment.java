/*
 * Lists the process steps of one audit task as a vertical timeline. initData binds an adapter to
 * lstProcess and requests the steps for the ID held by AuditDetailActivity. Pull-to-refresh
 * repeats that request, and the public runRunnableGetAuditProcess can be called to repeat it
 * again. A reply with app code 6605 replaces the list contents in place, and txvEmpty is shown
 * when no steps came back.
 */
package com.brirador.wygljava.fragment.Audit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.audit.AuditDetailActivity;
import com.brirador.wygljava.agent.data.bean.audit.B_Audit;
import com.brirador.wygljava.agent.data.entity.audit.AuditDetailProcessListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核-审核详情：审核任务 - 流程
 * 
 */
public class AuditDetailProcessFragment extends BaseFragment {

	private FullSizeListView lsvProcess;
	private TextView txvEmpty;

	private long ID;
	private B_Audit bllOn;
	/**
	 * The same list instance is held by adpProcess, so bindData changes its contents and never
	 * assigns a new list.
	 */
	private List<AuditDetailProcessListE> lstProcess;
	private AuditProcessAdapter adpProcess;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_audit_detail_process,
				container, false);

		initView(view);
		initData();
		initListener();

		return view;
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		mRefreshLayout = (PullToRefreshScrollView) view
				.findViewById(R.id.pull_refresh_scrollview);
		lsvProcess = (FullSizeListView) view.findViewById(R.id.lsvProcess);
		txvEmpty = (TextView) view.findViewById(R.id.txvEmpty);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		lstProcess = new ArrayList<AuditDetailProcessListE>();
		adpProcess = new AuditProcessAdapter(getActivity(), lstProcess);
		lsvProcess.setAdapter(adpProcess);

		bllOn = new B_Audit();

		// The cast assumes the host is AuditDetailActivity; any other host throws
		// ClassCastException here.
		this.ID = ((AuditDetailActivity) getActivity()).getID();

		runRunnableGetAuditProcess();
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		// 下拉刷新监听
		mRefreshLayout
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						runRunnableGetAuditProcess();
					}
				});
	}

	/**
	 * 获取流程
	 */
	public void runRunnableGetAuditProcess() {
		showLoadingMessage();

		BaseRequestBean req = new BaseRequestBean();
		req.t = bllOn;
		req.Data = bllOn.getAuditProcess(this.ID);

		mHttpTask.doRequest(req);
	}

	@Override
	public void onHttpSuccess(BaseResponseData data, String AppCode) {
		super.onHttpSuccess(data, AppCode);

		if (AppCode.equals("6605")) {
			bindData(data);
		}
	}

	private void bindData(BaseResponseData data) {
		// This local name shadows the field; this.lstProcess is the list the adapter holds.
		List lstProcess = data.Record;

		this.lstProcess.clear();
		// A null or empty Record gives an empty list. Otherwise Record's JSON text is parsed into
		// AuditDetailProcessListE items.
		this.lstProcess
				.addAll((lstProcess != null && !lstProcess.isEmpty() ? JSON
						.parseArray(lstProcess.toString(),
								AuditDetailProcessListE.class)
						: new ArrayList<AuditDetailProcessListE>()));

		// 更新列表
		adpProcess.notifyDataSetChanged();

		// 无数据时显示空提示
		txvEmpty.setVisibility(this.lstProcess.isEmpty() ? View.VISIBLE
				: View.GONE);
	}

	/**
	 * 流程adapter
	 */
	public class AuditProcessAdapter extends
			ArrayAdapter<AuditDetailProcessListE> {

		private LayoutInflater inflater;
		private Context context;
		private List<AuditDetailProcessListE> list;

		public AuditProcessAdapter(Context context, List<AuditDetailProcessListE> list) {
			// Resource 0 is passed because getView inflates its own row layout.
			super(context, 0, list);

			inflater = LayoutInflater.from(context);
			// Kept to find the last row; it is the same list that was passed to super.
			this.list = list;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			AuditDetailProcessListE item = this.getItem(position);
			ViewHolder holder;

			// Rows are recycled. A new row is inflated and its views are cached in a ViewHolder
			// stored as the tag; a recycled row reuses that holder.
			if (view == null) {
				view = inflater.inflate(
						R.layout.basic_list_item_audit_detail_process, parent,
						false);

				holder = new ViewHolder();
				view.setTag(holder);

				holder.txvActionUserName_ActionNameKind_ActionDescribe = (TextView) view
						.findViewById(R.id.txvActionUserName_ActionNameKind_ActionDescribe);
				holder.txvActionDate = (TextView) view
						.findViewById(R.id.txvActionDate);
				holder.txvActionUserRole = (TextView) view
						.findViewById(R.id.txvActionUserRole);
				holder.txvTag = (TextView) view.findViewById(R.id.txvTag);
				holder.viewTag1 = view.findViewById(R.id.viewTag1);
				holder.viewTag2 = view.findViewById(R.id.viewTag2);
				holder.viewDivider = view
						.findViewById(R.id.viewDivider);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.txvActionUserName_ActionNameKind_ActionDescribe
					.setText(item.ActionRemark);
			holder.txvActionDate.setText(DataUtils.getDateTimeFormatShort(item.ActionDate));
			holder.txvActionUserRole.setText(item.ActionUserPosition);

			// Rows draw a timeline: the first dot is blue and the others are gray. The connector
			// above is hidden on the first row, and the connector below plus the divider are
			// hidden on the last. With three rows, row 0 hides viewTag1, row 2 hides viewTag2 and
			// viewDivider, and row 1 shows all. Each view is set in both cases, so a recycled row
			// keeps no old state.
			holder.txvTag.setBackgroundResource(position == 0 ? R.drawable.basic_oval_blue_2
					: R.drawable.basic_oval_gray);
			holder.viewTag1.setVisibility(position == 0 ? View.INVISIBLE
					: View.VISIBLE);
			holder.viewTag2.setVisibility(position == list.size() - 1 ? View.INVISIBLE
					: View.VISIBLE);
			holder.viewDivider.setVisibility(position == list.size() - 1 ? View.INVISIBLE
					: View.VISIBLE);

			return view;
		}

		private class ViewHolder {
			private TextView txvActionUserName_ActionNameKind_ActionDescribe;

			private TextView txvActionDate;
			private TextView txvActionUserRole;

			private TextView txvTag;
			private View viewTag1;
			private View viewTag2;
			private View viewDivider;
		}

	}
}
