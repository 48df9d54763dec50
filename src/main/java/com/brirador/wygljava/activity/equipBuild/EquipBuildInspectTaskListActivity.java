/*
 * Shows one day's inspection tasks for the logged-in user, read from a local database through
 * B_InspectTask_Sql and filtered by inspection status and cycle type picked in two drop-down
 * pop-ups. onCreate reads the status and date from the intent, then runs initView, initAdapter and
 * initFilter in that order, because the filter setup calls executeSql, which needs both the query
 * helper and mAdapter. Each filter change, and each RESULT_OK return from the equipment list,
 * refills the shared mInspectTaskList in place and refreshes the adapter. Tapping a row opens
 * EquipBuildInspectEquipList for that task.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectTaskE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.circleProgress.DonutProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 巡检任务
 */
public class EquipBuildInspectTaskListActivity extends BaseActivity {
	/**
	 * Initial status filter. It is used directly as an index into mListType, so it must be 0, 1 or
	 * 2.
	 */
	public static final String EXTRA_INSPECT_STATUS = "extra_inspect_status";
	/**
	 * Expected in "yyyy-MM-dd" form. onCreate falls back to the current date when parsing fails.
	 */
	public static final String EXTRA_TASK_DATE = "extra_task_date";
	@BindView(R.id.titleBar)
	HomeTitleBar titleBar;
	@BindView(R.id.lv_result)
	ListView listView;
	@BindView(R.id.tv_empty)
	TextView tvEmpty;
	@BindView(R.id.ll_tog)
	LinearLayout llTog;
	@BindView(R.id.tog_task_type)
	CustomToggleButton togTaskType;
	@BindView(R.id.tog_task_cycle)
	CustomToggleButton togTaskCycle;

	/**
	 * Request code for the equipment list screen, checked in onActivityResult.
	 */
	private static final int RESULT_DETAIL = 9011;
	private SimpleListAdapter<InspectTaskE> mAdapter;
	private B_InspectTask_Sql mInspectTaskSql;
	private HxPopWindowList2View mPopTaskType;
	private HxPopWindowList2View mPopCycleType;
	private int mInspectStatus = 0; // 状态 :0:待巡检，1:巡检中 ， 2:已完成
	private Date mTaskDate;

	/**
	 * Current status filter. A negative value drops the status condition from the query.
	 */
	private int mTaskTypeId;
	/**
	 * Current cycle filter. -1 ("全部") drops the cycle condition from the query.
	 */
	private int mCycleTypeId;

	/**
	 * The adapter holds this same list instance, so executeSql clears and refills it rather than
	 * assigning a new list.
	 */
	private List<InspectTaskE> mInspectTaskList = new ArrayList<>();
	private List<HxPopLeftE> mListType = new ArrayList<>();
	private List<HxPopLeftE> mListCycle = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equip_build_inspect_task_list);
		ButterKnife.bind(this);
		mInspectStatus = getIntent().getIntExtra(EXTRA_INSPECT_STATUS, 0);
		String taskDate = getIntent().getExtras().getString(EXTRA_TASK_DATE);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			mTaskDate = sdf.parse(taskDate);
		} catch (ParseException e) {
			mTaskDate = new Date();
		}

		// The adapter must exist before initFilter, because each update method runs a query that
		// ends in mAdapter.notifyDataSetChanged().
		initView();
		initAdapter();
		initFilter();
	}

	private void initView() {
		titleBar.setCenterTitle("巡检任务");
		listView.setEmptyView(tvEmpty);
		mInspectTaskSql = new B_InspectTask_Sql(this);
	}

	private void initFilter() {
		// 类型
		mListType.add(createPopBean(0, "待巡检", true));
		mListType.add(createPopBean(1, "巡检中", false));
		mListType.add(createPopBean(2, "已完成", false));
		// Applies the status from the intent and runs the first query. For example, status 2
		// selects "已完成" with id 2.
		updateTogType(mListType.get(mInspectStatus).LeftItemId, mListType.get(mInspectStatus).name);

		// 周期
		mListCycle.add(createPopBean(-1, "全部", true));
		// These ids are the values compared with a.CycleTypeID, so the display order does not need
		// to follow them (10 sits between 6 and 7).
		mListCycle.add(createPopBean(1, "日巡检", false));
		mListCycle.add(createPopBean(2, "周巡检", false));
		mListCycle.add(createPopBean(3, "双周巡检", false));
		mListCycle.add(createPopBean(4, "半月巡检", false));
		mListCycle.add(createPopBean(5, "月巡检", false));
		mListCycle.add(createPopBean(6, "季巡检", false));
		mListCycle.add(createPopBean(10, "半季巡检", false));
		mListCycle.add(createPopBean(7, "半年巡检", false));
		mListCycle.add(createPopBean(8, "年巡检", false));
		// Starts the cycle filter at "全部" (-1) and runs the query again, this time with no cycle
		// condition.
		updateTogCycle(mListCycle.get(0).LeftItemId, mListCycle.get(0).name);

		// mPopTaskType is only created further down. That works because this callback runs only
		// after the user taps the toggle.
		togTaskType.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
			@Override
			public void changed(boolean isChecked) {
				if (isChecked) {
					mPopTaskType.createWindow().showAsDropDownNew(llTog);
					mPopTaskType.setShowClearView(false);
				}
			}
		});

		// 周期
		togTaskCycle.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {

			@Override
			public void changed(boolean isChecked) {
				if (isChecked) {
					mPopCycleType.createWindow().showAsDropDownNew(llTog);
					mPopCycleType.setShowClearView(false);
				}
			}
		});

		mPopTaskType = new HxPopWindowList2View(0, this, mListType, new HxPopWindowList2View.OnHxPopListener() {

			@Override
			public void onMainAction(List<HxPopLeftE> list, String selectName, int position, int levelOneId,
					int levelTwoId) {
				// 类型
				togTaskType.setChecked(false);
				if (TextUtils.isEmpty(selectName))
					return;
				updateTogType(levelOneId, selectName);
			}
		});

		mPopCycleType = new HxPopWindowList2View(0, this, mListCycle, new HxPopWindowList2View.OnHxPopListener() {

			@Override
			public void onMainAction(List<HxPopLeftE> list, String selectName, int position, int levelOneId,
					int levelTwoId) {
				// 周期
				togTaskCycle.setChecked(false);
				if (TextUtils.isEmpty(selectName))
					return;
				updateTogCycle(levelOneId, selectName);
			}
		});
	}

	private void updateTogType(int levelOneId, String selectName){
		mTaskTypeId = levelOneId;
		togTaskType.setText(selectName);
		executeSql();
	}

	private void updateTogCycle(int levelOneId, String selectName){
		mCycleTypeId = levelOneId;
		togTaskCycle.setText(selectName);
		executeSql();
	}

	private HxPopLeftE createPopBean(int idx, String name, boolean isSelect) {
		HxPopLeftE bean = new HxPopLeftE();
		bean.LeftItemId = idx;
		bean.name = name;
		bean.picId = -1;
		bean.isSelect = isSelect;
		return bean;
	}

	/**
	 * Builds a WHERE suffix that begins with " and" for task_GetByQuery. For example, status 1
	 * with cycle -1 gives " and Date(a.TaskDate)='<day>' and a.TaskUserID=<user> and
	 * a.inspectStatus=1".
	 */
	private void executeSql() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mTaskDate);
		String tag = " and Date(a.TaskDate)='" + DataUtils.getDateStrFormat(mTaskDate, "yyyy-MM-dd")
				+ "' and a.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId();
		String taskType = mTaskTypeId < 0 ? "" : (" and a.inspectStatus=" + mTaskTypeId);
		String cycleType = mCycleTypeId < 0 ? "" : (" and a.CycleTypeID=" + mCycleTypeId);
		tag += taskType + cycleType;
		ReturnCodeE code = new ReturnCodeE();
		List<InspectTaskE> dbList = mInspectTaskSql.task_GetByQuery(new GetListByQueryE(tag), code);
		// The list is cleared before the result is checked, so a failed query leaves the list
		// empty and the empty view shows.
		mInspectTaskList.clear();
		// A Code of zero or less is treated as failure, and its Summary is shown as a toast.
		if (code.Code <= 0) {
			toastShow(code.Summary, 500);
		} else {
			if (dbList != null) {
				mInspectTaskList.addAll(dbList);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private void initAdapter() {
		listView.setAdapter(mAdapter = new SimpleListAdapter<InspectTaskE>(mContext, mInspectTaskList,
				R.layout.adapter_equip_inspect_task_list) {
			@Override
			public void convert(ViewHolder holder, InspectTaskE data, int position) {
				// Row numbers start at 1.
				holder.setText(R.id.tv_id, position + 1 + "");
				holder.setText(R.id.tv_precinct_name, data.PrecinctName);
				holder.setText(R.id.tv_task_name, data.TaskName);
				holder.setText(R.id.tv_hour_begin_end,
						DataUtils.getDateStrFormat(data.BeginHour, "yyyy-MM-dd HH:mm", "HH时") + "~"
								+ DataUtils.getDateStrFormat(data.EndHour, "yyyy-MM-dd HH:mm", "HH时"));

				if (data.InspectStatus != 0) {
					holder.setVisible(R.id.ll_op_begin_end, View.GONE);
					// For tasks past status 0, the actual inspection start and end times are
					// formatted as day plus hour and minute.
					holder.setText(R.id.tv_op_begin_end,
							DataUtils.getDateStrFormat(data.InspectStartDate, "yyyy-MM-dd HH:mm", "dd日HH:mm") + "~"
									+ DataUtils.getDateStrFormat(data.InspectEndDate, "yyyy-MM-dd HH:mm", "dd日HH:mm"));
				} else {
					holder.setVisible(R.id.ll_op_begin_end, View.GONE);
				}

				// 进度条
				DonutProgress progressBar = holder.getView(R.id.progress_bar);
				progressBar.setMax(100);
				// Integer percentage. For example, CompCount 3 of BuildCount 8 gives 300/8 = 37. A
				// BuildCount of 0 shows 0 instead of dividing by zero.
				progressBar.setProgress(data.BuildCount == 0 ? 0 : data.CompCount * 100 / data.BuildCount);
				progressBar.setText(data.CompCount + "/" + data.BuildCount);

				// 上边距处理
				View view_top = holder.getView(R.id.view_top);
				LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) view_top.getLayoutParams();
				// Only the first row gets a 10dp top margin. Other rows are set back to 0 because
				// row views are reused.
				int minHeight = Utils.dp2px(mContext, position == 0 ? 10.0f : 0.0f);
				lps.setMargins(lps.leftMargin, minHeight, lps.rightMargin, lps.bottomMargin);
				view_top.setLayoutParams(lps);

				holder.setText(R.id.tv_cycle_name, data.CycleName);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, EquipBuildInspectEquipList.class);
				// The list has no header rows, so position indexes mInspectTaskList directly.
				intent.putExtra("TaskID", mInspectTaskList.get(position).ID);
				intent.putExtra("TaskName", mInspectTaskList.get(position).TaskName);
				// Sends back the day in the same "yyyy-MM-dd" form that onCreate parsed.
				intent.putExtra("TASKDATE", new SimpleDateFormat("yyyy-MM-dd").format(mTaskDate));
				startActivityForResult(intent, RESULT_DETAIL);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Re-queries only when the equipment list reports RESULT_OK, so the progress counts pick
		// up changes made there.
		if (requestCode == RESULT_DETAIL && resultCode == RESULT_OK) {
			executeSql();
		}
	}
}
