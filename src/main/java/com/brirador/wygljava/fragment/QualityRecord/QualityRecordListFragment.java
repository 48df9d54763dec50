/*
 * Shows the signed-in user's quality inspection records as a paged pull-to-refresh list, filtered
 * by status, inspected department and check-date range, and lets a pending row be given a recheck
 * user or a rectification user. onCreateView runs initView, initData and initListener in that
 * order: the date popup is built first, the status list is built before its popup, and the first
 * load runs before any listener exists. loadData asks the server when a network is available and
 * reads the local SQL store otherwise. Both paths end in bindRecord, which shares PageIndex with
 * the request builders. The filter fields and the pick* fields hold state between user actions,
 * activity results and HTTP callbacks.
 */
package com.brirador.wygljava.fragment.QualityRecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.colleague.DepartmentSelectActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordAppointRectifyUserActivity;
import com.brirador.wygljava.activity.qualityRecord.QualityRecordParentList;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.RecentDatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 检查记录Fragment
 */
public class QualityRecordListFragment extends BaseFragment {
	private LinearLayout toggleButtonLinearLayout;
	private PullToRefreshListView lsvRecord;
	private CustomToggleButton ctbOrderBy, ctbDepartment,ctbDate;
	private TextView txvNoRecord;

	/**
	 * Server-side record helper, created once in initData and reused for every list request; the
	 * user-update requests build their own instance.
	 */
	private B_QualityRecord BQ;
	/**
	 * Local database reader used by runRunnableOffline when no network is available.
	 */
	private B_QualityRecord_Sql bllOff;
	/**
	 * Date-range picker built in initView so that initData can read its initial selection;
	 * position -1 is set right after construction.
	 */
	private RecentDatePopWindow popWindow;
	private HxPopWindowList2View popWindowOrderBy;
	/**
	 * Request codes that onActivityResult uses to tell returning screens apart.
	 */
	private final int GOTO_PARENT_LIST=10,Quality_Code=11,SELECT_USER=12,SELECT_USER1=13;

	//List
	private List<HxPopLeftE> lstOrderBy;
	/**
	 * Backing list shared with recAdp, so bindRecord can change it in place and then call
	 * notifyDataSetChanged.
	 */
	private List<QualityRecordE> lstRecord;
	private RecordAdapter recAdp;
	private ReturnCodeE rc = new ReturnCodeE(); // 返回码实体

	/**
	 * SubmitStatus and mIsExpired are set by selectOrderBy and sent with every list request.
	 * PageIndex is the next page to fetch, reset to 0 on refresh and advanced by bindRecord.
	 */
	public int SubmitStatus, PageSize = 20, PageIndex = 0,mIsExpired = 0;
	public String DepartmentID; // 受检部门:Null代表全部
	public long CheckUserID; // 检查人ID
	private Date beginDate, endDate; // 检查日开始时间\结束时间
	/**
	 * App setting 52, read once in initView; getView shows the extra user names when it is 0 and
	 * hides lylt_gl when it is 1.
	 */
	private int mFlag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_qualityrecord_list, container, false);
		// The order matters: initData reads popWindow and ctbOrderBy, which initView creates, and
		// initListener hands lstOrderBy, built in initData, to the order-by popup.
		initView(view);
		initData();
		initListener();
		return view;
	}

	/* 初始化View
	 * @param view 加载控件的View
	 * */
	private void initView(View view) {
		toggleButtonLinearLayout = (LinearLayout) view
				.findViewById(R.id.ToggleButtonLinearlayout);
		lsvRecord = (PullToRefreshListView) view.findViewById(R.id.lsvRecord);
		ctbOrderBy = (CustomToggleButton) view.findViewById(R.id.ctbOrderBy);
		ctbDepartment = (CustomToggleButton) view.findViewById(R.id.ctbDepartment);
		ctbDate = (CustomToggleButton) view.findViewById(R.id.ctbRecordDate);
		txvNoRecord = (TextView) view.findViewById(R.id.txvNoRecord);
		popWindow = new RecentDatePopWindow(getActivity(), "检查日期");
		popWindow.setSelectedPosition(-1);
		mFlag = LocalStoreSingleton.getInstance().getAppSettingByIndex(52);
	}

	/* 初始化数据
	 * */
	private int Type=1;
	private void initData() {
		// Intent extra TYPE selects the starting status: 1 (the default) starts on the first
		// entry, any other value starts on the second.
		Type=getActivity().getIntent().getIntExtra("TYPE", 1);
		initOrderBy();
		if(Type==1){
			selectOrderBy(lstOrderBy.get(0).LeftItemId, lstOrderBy.get(0).name);
		}else{
			selectOrderBy(lstOrderBy.get(1).LeftItemId, lstOrderBy.get(1).name);
		}
		// A null department sets the default label and means no department filter is sent.
		changeDepartment(null, null);
		// Takes the date popup's initial range, so the first request uses whatever that widget
		// reports before the user chooses a date.
		setBeginAndEndDate(popWindow.getSelectedName(),popWindow.getSelectedDate(0), popWindow.getSelectedDate(1));

		BQ = new B_QualityRecord();
		bllOff= new B_QualityRecord_Sql(getActivity());
		lstRecord = new ArrayList<QualityRecordE>();
		recAdp = new RecordAdapter(getActivity(), lstRecord);
		lsvRecord.setAdapter(recAdp);

		// First load, with the page reset to 0.
		loadData(true);
	}

	/* 注册事件 加载监听器
	 * */
	private void initListener() {
		// 记录
		lsvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// 列表带有下拉刷新头部，位置需减一
				int curIdx = position-1;
				// Passes the record's ID, status and the whole record as JSON to the detail
				// screen.
				Intent intent = new Intent(getActivity(), QualityRecordParentList.class);
				intent.putExtra("RecordID", lstRecord.get(curIdx).ID);
				intent.putExtra("SubmitStatus", lstRecord.get(curIdx).SubmitStatus);
				intent.putExtra("Json", JSONObject.toJSON(lstRecord.get(curIdx)).toString());
                startActivityForResult(intent,GOTO_PARENT_LIST);
			}
		});
		// 下拉刷新\上拉加载更多
		lsvRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads from page 0, and pull-up requests the current PageIndex, which
				// bindRecord has already advanced past the last page received.
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}

		});
		// 工单排序
		ctbOrderBy.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
			@Override
			public void changed(boolean isCheck) {
				// The popup opens only when the button becomes checked; onMainAction unchecks it
				// again.
				if (isCheck) {
					popWindowOrderBy.createWindow().showAsDropDownNew(
							toggleButtonLinearLayout);
					popWindowOrderBy.setShowClearView(false);
				}
			}
		});
		// Created here because lstOrderBy exists only after initData has run.
		popWindowOrderBy = new HxPopWindowList2View(0,getActivity(),
				lstOrderBy, new HxPopWindowList2View.OnHxPopListener() {
					@Override
					public void onMainAction(List<HxPopLeftE> lstLeft,
											 String title, int result, int LeftItemId, int LeftItemIndex) {
						ctbOrderBy.setChecked(false);
						// A negative result means nothing was chosen, so the filter stays as it
						// was and no reload happens.
						if (result >= 0) {
							selectOrderBy(LeftItemId, title);
							loadData(true);
						}
					}
				});
		// 受检部门
		ctbDepartment.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
			@Override
			public void changed(boolean isCheckStatus) {
				if (isCheckStatus) {
					// The button is unchecked at once because the department picker is a separate
					// screen whose result comes back through onActivityResult under Quality_Code.
					ctbDepartment.setChecked(false);
					Intent intent = new Intent(getActivity(),
							DepartmentSelectActivity.class);
					intent.putExtra("IsAllowNoChoice", true);
					intent.putExtra("UNIT", "受检单位");
					startActivityForResult(intent, Quality_Code);
				}
			}

		});
		// 检查日期
		ctbDate.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
			@Override
			public void changed(boolean isCheckStatus) {
				// Opens on every check change; the dismiss listener below puts the button back to
				// unchecked.
				popWindow.showPopupWindow(toggleButtonLinearLayout);
			}
		});
		// 设置日期
		popWindow.setOnConfirmListener(new RecentDatePopWindow.OnConfirmListener() {
			@Override
			public void confirm(String selectedName, Date beginDate,
					Date endDate) {
				// A confirmed range replaces both dates and reloads from the first page.
				setBeginAndEndDate(selectedName, beginDate, endDate);
				loadData(true);
			}
		});
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ctbDate.setChecked(false);
			}
		});
	}

	/* 初始化排序列表
	 * */
	private void initOrderBy() {
		// Three entries. The second and third share LeftItemId 1, so both send SubmitStatus 1 and
		// only the mIsExpired flag, taken from the entry name in selectOrderBy, tells them apart.
		lstOrderBy = new ArrayList<HxPopLeftE>();
		HxPopLeftE tStatus;
		tStatus = new HxPopLeftE();
		tStatus.LeftItemId = 0;
		tStatus.name = "待核查";
		tStatus.picId = -1;
		if(Type==1){
			tStatus.isSelect = true;
		}
		lstOrderBy.add(tStatus);
		
		tStatus = new HxPopLeftE();
		tStatus.LeftItemId = 1;
		tStatus.name = "已核查(未过期)";
		tStatus.picId = -1;
		if(Type==2){
			tStatus.isSelect = true;
		}
		lstOrderBy.add(tStatus);
		
		tStatus = new HxPopLeftE();
		tStatus.LeftItemId = 1;
		tStatus.name = "已核查(已过期)";
		tStatus.picId = -1;
		if(Type==2){
			lstOrderBy.get(1).isSelect = true;
		}
		lstOrderBy.add(tStatus);
	};

	/* 选择排序
	 * @param orderID  类型id
	 * @param orderName 类型名称
	 * */
	private void selectOrderBy(int orderID, String orderName) {
		if (orderID >= 0) {
			// The name decides the expired flag: of the three entries, only the third has the
			// marker text, so choosing it gives SubmitStatus 1 with mIsExpired 1.
			if(orderName.contains("已过期")){
				mIsExpired=1;
			}else{
				mIsExpired=0;
			}
			SubmitStatus = orderID;
			ctbOrderBy.setText(orderName);
		}
	}

	private void changeDepartment(String departmentID, String departmentName) {
		this.DepartmentID = departmentID;
		if("206".equals(LocalStoreSingleton.getInstance().getCompanyID()) && GlobalApplication.getInstance().isPackageHengDaLvYou(getActivity())){
			// An empty ID or a numeric value of 0 or less shows the placeholder label, matching
			// the rule in runRunnable that only positive IDs are sent. The placeholder wording
			// depends on the company ID and the installed package.
			ctbDepartment.setText(TextUtils.isEmpty(DepartmentID)||Long.valueOf(DepartmentID)<=0 ? "受检单位" : departmentName);
		}else{
			ctbDepartment.setText(TextUtils.isEmpty(DepartmentID)||Long.valueOf(DepartmentID)<=0 ? "受检部门" : departmentName);
		}
	}

	private void setBeginAndEndDate(String selectedName, Date beginDate,
			Date endDate) {
		// An empty preset name falls back to the default button caption; the dates are stored as
		// given, and null dates are left out of the request.
		ctbDate.setText(TextUtils.isEmpty(selectedName) ? "检查日期"
				: selectedName);
		this.beginDate = beginDate;
		this.endDate = endDate;
	}


	/* 加载数据
	 * @param IsRefresh 是否为刷新动作（下拉刷新还是上拉加载更多）
	 * */
	public void loadData(boolean IsRefresh) {
		// Checked on every load, so the source can change between pages, while PageIndex carries
		// on from the other source.
		if (PublicFunction.IsNetworkEnabled(getActivity())) {
			runRunnable(IsRefresh);
		}else{
			runRunnableOffline(IsRefresh);
		}
	}

	/**
	 * Row index and chosen user for the recheck assignment, stored before the request and read
	 * back in the 6309 branch of onHttpSuccess.
	 */
	private int pickindex=0,pickuserID=0;
	private String pickuserName=null;

	/**
	 * Sends the record ID with pickuserID, so pickuserID must be set before this call, as
	 * onActivityResult does.
	 */
	private void runRunnableUpdateData(long qualityRecordID) {
        showLoadingMessage();
        BaseRequestBean item = new BaseRequestBean();
        B_QualityRecord bll = new B_QualityRecord();
        item.Data = bll.UpdateQualityRecordOverviewPeople(qualityRecordID, pickuserID);
        item.t = bll;
        mHttpTask.doRequest(item);
	}

	/**
	 * The same bookkeeping for the rectification user, read in the 6310 branch of onHttpSuccess
	 * and the 6310 toast in onHttpFailure.
	 */
	private int pickindex1=0,pickuserID1=0;
	private String pickuserName1=null;
	private void runRunnableUpdateRiviseData(long qualityRecordID) {
        showLoadingMessage();
        BaseRequestBean item = new BaseRequestBean();
        B_QualityRecord bll = new B_QualityRecord();
        item.Data = bll.UpdateQualityRecordRevisePeople(qualityRecordID, pickuserID1);
        item.t = bll;
        mHttpTask.doRequest(item);
	}

	/**
	 * Builds the list request from the filter fields. The checking user always comes from the
	 * local store, not from the CheckUserID field.
	 */
	private void  runRunnable(boolean IsRefresh){
		if (IsRefresh) {
			PageIndex = 0;
		}
		showLoadingMessage();
		QualityRecordE.QualityRecordE_GetByUserID itemDto = (new QualityRecordE()).new QualityRecordE_GetByUserID();
		itemDto.CheckUserID = LocalStoreSingleton.getInstance().getUserId();
		itemDto.SubmitStatus = SubmitStatus;
		itemDto.PageSize = PageSize;
		itemDto.PageIndex = PageIndex;
		itemDto.IsExpired = mIsExpired;
		// The department is sent only for a positive numeric ID; for example, "0" or an empty
		// value leaves the filter off.
		if(!TextUtils.isEmpty(DepartmentID)&&Long.valueOf(DepartmentID)>0)
		{
			itemDto.DepartmentID = DepartmentID;
		}
		if (beginDate != null) {
			// Dates go out as yyyy-MM-dd strings.
			itemDto.BeginDate = DataUtils.getDateStrFormat(beginDate,"yyyy-MM-dd");
		}
		if (endDate != null) {
			itemDto.EndDate = DataUtils.getDateStrFormat(endDate,"yyyy-MM-dd");
		}
		BaseRequestBean item = BQ.getRecordList(itemDto);
		mHttpTask.doRequest(item);
	}

	private void runRunnableOffline(boolean IsRefresh) {
		if (IsRefresh) {
			PageIndex = 0;
		}
		// The offline query gets the same filters except the expired flag, and it runs
		// synchronously.
		bindRecord(bllOff.getRecord(SubmitStatus, DepartmentID, beginDate, endDate, PageSize, PageIndex));
		// Called by hand because no HTTP cycle runs to end the refresh animation and close the
		// loading dialog.
		onHttpFinish();
	}

	@Override
	public void onHttpSuccess(BaseResponseData result, String method) {
		super.onHttpSuccess(result, method);
		if (method.equals("6302")) {
			// An empty or null Record becomes an empty list, so bindRecord still runs and can show
			// the no-record text or the no-more toast. Otherwise the raw list is turned back into
			// text and parsed as QualityRecordE objects.
			List<?> lst = result.Record;
			if (lst == null || lst.isEmpty()) {
				lst = new ArrayList<QualityRecordE>();
			} else {
				lst = JSON.parseArray(lst.toString(),
						QualityRecordE.class);
			}
			bindRecord((List<QualityRecordE>) lst);
		}
		if (method.equals("6309")) {
			// Changes only the local row and redraws it, without reloading the list.
			lstRecord.get(pickindex).ReCheckUserID=pickuserID;
			lstRecord.get(pickindex).ReCheckUserName=pickuserName;
			recAdp.notifyDataSetChanged();
		}

		if (method.equals("6310")) {
			lstRecord.get(pickindex1).ReviseUserID=pickuserID1;
			lstRecord.get(pickindex1).ReviseUserName=pickuserName1;
			recAdp.notifyDataSetChanged();
		}

	}

	@Override
	public void onHttpFailure(BaseResponseData result, String id) {
		super.onHttpFailure(result, id);
		if (id.equals("6309")) {
				toastShow("更新失败，请重新选择复查人", 0);
		}
		if (id.equals("6310")) {
			toastShow("更新失败，请重新选择整改人", 0);
		}
	}

	/**
	 * Page 0 replaces the list and later pages append. For example, a refresh that gets 20 rows
	 * leaves 20 rows and PageIndex 1. A pull-up that then gets an empty list keeps PageIndex at 1
	 * and shows the no-more toast.
	 */
	private void bindRecord(List<QualityRecordE> lst) {
		if (PageIndex <= 0) {
			lstRecord.clear();
		}
		lstRecord.addAll(lst);
		recAdp.notifyDataSetChanged();
		txvNoRecord.setVisibility(lstRecord.isEmpty()?View.VISIBLE:View.GONE);
		if (!lst.isEmpty()) {
			if (PageIndex <= 0) {
				// Scrolls back to the top only after a refresh, never after a load of further
				// pages.
				lsvRecord.getRefreshableView().setSelection(0);
			}
			PageIndex++;
		} else {
			// An empty first page gives no toast, only the no-record text set above.
			if (PageIndex > 0) {
				toastShow("没有更多了！", 0);
			}
		}
	}

	@Override
	public void onHttpFinish() {
		// The refresh header and the loading dialog close 500 ms later, on mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
                    lsvRecord.onRefreshComplete();
                    dialogDismiss();
			}
		}, 500);
	}

	// 记录
	public class RecordAdapter extends ArrayAdapter<QualityRecordE> {
		/**
		 * The same list object as lstRecord, so changes made by the fragment show up after
		 * notifyDataSetChanged.
		 */
		List<QualityRecordE> lst;
		private LayoutInflater INFLATER;

		public RecordAdapter(Context context, List<QualityRecordE> lst) {
			super(context, 0, lst);
			this.lst = lst;
			this.INFLATER = LayoutInflater.from(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final QualityRecordE t = getItem(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_qualityrecord, parent, false);
				viewHolder = new ViewHolder();
				// The holder is stored under the layout ID as its key, and the same key is used to
				// get it back for recycled views.
				convertView.setTag(R.layout.basic_list_item_qualityrecord, viewHolder);

				viewHolder.txvIdx = (TextView) convertView.findViewById(R.id.txvIdx);
				viewHolder.txvDepartmentName = (TextView) convertView.findViewById(R.id.txvDepartmentName);
				viewHolder.txvQualityCheckStandardName = (TextView) convertView.findViewById(R.id.txvQualityCheckStandardName);
				viewHolder.tv_left4 = (TextView) convertView.findViewById(R.id.tv_left4);
				viewHolder.tv_left3 = (TextView) convertView.findViewById(R.id.tv_left3);
				viewHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
				viewHolder.tv_appoint_recheck_people= (TextView) convertView.findViewById(R.id.tv_appoint_recheck_people);
				viewHolder.tv_appoint_revise_people= (TextView) convertView.findViewById(R.id.tv_appoint_revise_people);
				viewHolder.lylt_gl= convertView.findViewById(R.id.lylt_gl);
			} else {
				viewHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_qualityrecord);
			}

			// Row numbers start at 1 and follow the adapter position.
			viewHolder.txvIdx.setText(String.valueOf(position + 1));
			viewHolder.txvDepartmentName.setText(t.DepartmentName);
			viewHolder.txvQualityCheckStandardName.setText(t.QualityCheckStandardName);
			viewHolder.tv_left4.setText("偏差范围:"+getDate(t.CycErrBeginDate)+"~"+getDate(t.CycErrEndDate));
			// When setting 52 is 0, the line also shows the rectification and recheck users, with
			// a fallback word when a name is null.
			if (mFlag == 0) {
				viewHolder.tv_left3.setText("检查人:" + t.CheckUserName + " | 检查日期:" + getDate(t.CheckDate)+
						" | 整改人:" + (t.ReviseUserName == null ? "无" : t.ReviseUserName)+
						" | 复查人:" + (t.ReCheckUserName == null ? "无" : t.ReCheckUserName));
			}else{
				viewHolder.tv_left3.setText("检查人:" + t.CheckUserName + " | 检查日期:" + getDate(t.CheckDate));
			}
			viewHolder.tv_start.setVisibility(SubmitStatus == 0 ? View.VISIBLE : View.GONE);
			// Status 1 covers both checked entries and hides the start marker and both assign
			// buttons; any other status shows all three.
			if (SubmitStatus == 1) { //已处理
				viewHolder.tv_start.setVisibility(View.GONE);
				viewHolder.tv_appoint_recheck_people.setVisibility(View.GONE);
				viewHolder.tv_appoint_revise_people.setVisibility(View.GONE);
			}else{ //待处理
				viewHolder.tv_start.setVisibility(View.VISIBLE);

				viewHolder.tv_appoint_recheck_people.setVisibility(View.VISIBLE);
				viewHolder.tv_appoint_revise_people.setVisibility(View.VISIBLE);
			}

			// The position is put in the view tag and read back on click, because recycled views
			// get a new position here on each bind.
			viewHolder.tv_appoint_recheck_people.setTag(position);
			viewHolder.tv_appoint_recheck_people.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Only the row index is kept now; the user is chosen in TaskUserSelect and the
                    // update is sent from onActivityResult.
                    pickindex=(int )v.getTag();
					Intent intent = new Intent(getActivity(),TaskUserSelect.class);
					intent.putExtra("isUserSelect", true);
					startActivityForResult(intent, SELECT_USER);
				}
			});


			viewHolder.tv_appoint_revise_people.setTag(position);
			viewHolder.tv_appoint_revise_people.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the captured record t for the ID, while pickindex1 holds the row index
					// for the 6310 update.
					pickindex1=(int)v.getTag();
					appointRectifyUser(t.ID);
				}
			});
			if (mFlag == 1) {
				viewHolder.lylt_gl.setVisibility(View.GONE);
			}else{
				viewHolder.lylt_gl.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		/**
		 * DataUtils.getDate gives a Date, whose getYear counts from 1900. A date in 1900 or
		 * earlier, for example 1900-01-01 where getYear is 0, gives an empty string instead of a
		 * formatted date.
		 */
		public String getDate(String checkDate) {
			Date date = DataUtils.getDate(checkDate);
			if (date.getYear() + 1900 <= 1900) {
				return "";
			}
			return DataUtils.getDateStrFormat(date, "yyyy-MM-dd");
		}

		/**
		 * Caches the row's child views so that recycled rows skip findViewById.
		 */
		private class ViewHolder {
			public TextView txvIdx;
			public TextView txvDepartmentName;
			public TextView txvQualityCheckStandardName;
			public TextView tv_left4;
			public TextView tv_left3;
			public TextView tv_start;
			public TextView tv_appoint_recheck_people,tv_appoint_revise_people;
			public View lylt_gl;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A department choice, including no choice, which the picker was told to allow, replaces
		// the filter and reloads from page 0.
		if (requestCode == Quality_Code && resultCode == Activity.RESULT_OK) {
				changeDepartment(data.getStringExtra("DepartmentID"),
						data.getStringExtra("DepartmentName"));
				loadData(true);
		}
		if (requestCode == SELECT_USER && resultCode == Activity.RESULT_OK) {
			int UserID = data.getIntExtra("UserID", 0);
			String UserName = data.getStringExtra("UserName");
			pickuserID = UserID;
			pickuserName=UserName;
			// Sends the update for the row recorded at click time; the list is not refreshed until
			// the 6309 response arrives.
			runRunnableUpdateData(lstRecord.get(pickindex).ID);
		}
		if (requestCode == SELECT_USER1 && resultCode == Activity.RESULT_OK) {
			int UserID = data.getIntExtra("UserID", 0);
			String UserName = data.getStringExtra("UserName");
			pickuserID1 =UserID;
			pickuserName1=UserName;
			runRunnableUpdateRiviseData(lstRecord.get(pickindex1).ID);
		}
	}

	private void appointRectifyUser(long qualityRecordId) {
		Intent intent = new Intent(getContext(), QualityRecordAppointRectifyUserActivity.class);
		intent.putExtra("extra_quality_record_id", qualityRecordId);
		intent.putExtra("extra_quality_type", 1);
		// Started without a request code, so no result comes back to onActivityResult from this
		// screen.
		startActivity(intent);
	}

}
