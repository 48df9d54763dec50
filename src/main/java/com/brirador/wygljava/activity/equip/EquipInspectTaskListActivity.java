/*
 * Shows the current user's equipment inspection tasks for one day, filtered by inspection status
 * and inspection cycle. The day comes from a yyyy-MM-dd intent extra and the starting status from
 * another extra. Two toggle buttons open popup lists that change the filters. Each filter change
 * stores its id and reruns executeSql, which builds a SQL condition fragment, queries the local
 * task table and refills the list that backs the adapter. Tapping a task opens its equipment list,
 * and a RESULT_OK reply from that screen reloads the tasks.
 */
package com.brirador.wygljava.activity.equip;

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
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE;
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
 * 设备巡检任务列表
 */
public class EquipInspectTaskListActivity extends BaseActivity {

    /**
     * Intent key for the starting status filter. Its value indexes the three status entries built
     * in initFilter, so it is expected to be 0, 1 or 2.
     */
    public static final String EXTRA_INSPECT_STATUS = "extra_inspect_status";
    /**
     * Intent key for the task day as a yyyy-MM-dd string. Text that fails to parse falls back to
     * the current date.
     */
    public static final String EXTRA_TASK_DATE = "extra_task_date";

    /**
     * Request code for the equipment list screen. A reload happens only when that screen replies
     * with RESULT_OK.
     */
    private static final int RESULT_DETAIL = 9011;

    @BindView(R.id.titleBar)
    HomeTitleBar titleBar;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.ll_tog)
    LinearLayout llTog;
    @BindView(R.id.tog_task_type)
    CustomToggleButton togTaskType;
    @BindView(R.id.tog_task_cycle)
    CustomToggleButton togTaskCycle;


    private SimpleListAdapter<InspectTaskE> mAdapter;
    private B_InspectTask_Sql mInspectTaskSql;
    /**
     * The default 0 selects the first status entry when the extra is absent.
     */
    private int mInspectStatus = 0;
    /**
     * Backing list of the adapter. executeSql clears and refills this same instance rather than
     * replacing it, so the adapter keeps reading the current data.
     */
    private List<InspectTaskE> mInspectTaskList = new ArrayList<>();
    private HxPopWindowList2View mPopTaskType;
    private HxPopWindowList2View mPopCycleType;
    private List<HxPopLeftE> mListType = new ArrayList<>();
    private List<HxPopLeftE> mListCycle = new ArrayList<>();

    private Date mTaskDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equip_inspect_task_list);
        ButterKnife.bind(this);
        mInspectStatus = getIntent().getIntExtra(EXTRA_INSPECT_STATUS, 0);
        String taskDateStr = getIntent().getExtras().getString(EXTRA_TASK_DATE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            mTaskDate = sdf.parse(taskDateStr);
        } catch (ParseException e) {
            mTaskDate = new Date();
        }
        // The order matters: initFilter triggers executeSql, which needs mInspectTaskSql from
        // initView and mAdapter from initAdapter.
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
        mListType.add(createPopBean(0, "待巡检", true));
        mListType.add(createPopBean(1, "巡检中", false));
        mListType.add(createPopBean(2, "已完成", false));

        // Selecting the starting status runs a query at once, while mCycleTypeId is still 0. The
        // cycle default set just below runs the query again with the "all" id -1, and that second
        // result is what stays on screen.
        updateTogType(mListType.get(mInspectStatus).LeftItemId, mListType.get(mInspectStatus).name);

        // Cycle id -1 adds no cycle condition in executeSql. The other ids are matched against
        // CycleTypeID, so list order differs from id order: 10 sits between 6 and 7.
        mListCycle.add(createPopBean(-1, "全部", true));
        mListCycle.add(createPopBean(1, "日巡检", false));
        mListCycle.add(createPopBean(2, "周巡检", false));
        mListCycle.add(createPopBean(3, "双周巡检", false));
        mListCycle.add(createPopBean(4, "半月巡检", false));
        mListCycle.add(createPopBean(5, "月巡检", false));
        mListCycle.add(createPopBean(6, "季巡检", false));
        mListCycle.add(createPopBean(10, "半季巡检", false));
        mListCycle.add(createPopBean(7, "半年巡检", false));
        mListCycle.add(createPopBean(8, "年巡检", false));

        updateTogCycle(mListCycle.get(0).LeftItemId, mListCycle.get(0).name);

        // Checking a toggle opens its popup below the toggle row. The popup's callback unchecks
        // the toggle again.
        togTaskType.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    mPopTaskType.createWindow().showAsDropDownNew(llTog);
                    mPopTaskType.setShowClearView(false);
                }
            }
        });

        togTaskCycle.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    mPopCycleType.createWindow().showAsDropDownNew(llTog);
                    mPopCycleType.setShowClearView(false);
                }
            }
        });

        // An empty selection text only resets the toggle and leaves the filter and the list
        // unchanged.
        mPopTaskType = new HxPopWindowList2View(0, this, mListType, new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> mList, String str, int IsClear, int leftId, int rightId) {
                togTaskType.setChecked(false);
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                updateTogType(leftId, str);
            }
        });

        mPopCycleType = new HxPopWindowList2View(0, this, mListCycle, new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> mList, String str, int IsClear, int leftId, int rightId) {
                togTaskCycle.setChecked(false);
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                updateTogCycle(leftId, str);
            }
        });
    }

    /**
     * Status filter id. executeSql adds an inspectStatus condition only when the id is 0 or above.
     */
    private int mTaskTypeId;

    private void updateTogType(int leftId, String typeName) {
        mTaskTypeId = leftId;
        togTaskType.setText(typeName);
        executeSql();
    }

    /**
     * Cycle filter id. With -1 ("all"), CycleTypeID is left unconstrained.
     */
    private int mCycleTypeId;

    private void updateTogCycle(int leftId, String cycleName) {
        mCycleTypeId = leftId;
        togTaskCycle.setText(cycleName);
        executeSql();
    }

    /**
     * Builds one popup entry. Callers mark only the first entry of each list as selected.
     */
    private HxPopLeftE createPopBean(int leftId, String name, boolean isSelect) {
        HxPopLeftE bean = new HxPopLeftE();
        bean.LeftItemId = leftId;
        bean.name = name;
        bean.picId = -1;
        bean.isSelect = isSelect;

        return bean;
    }

    /**
     * Builds a condition fragment that starts with " and " and passes it to task_GetByQuery
     * wrapped in GetListByQueryE. For status 1 and cycle -1 it reads " and
     * Date(a.TaskDate)='<day>' and a.TaskUserID=<user id> and a.inspectStatus=1".
     */
    private void executeSql() {
        Calendar instance = Calendar.getInstance();
        instance.setTime(mTaskDate);
        StringBuilder sb = new StringBuilder();
        sb.append(" and Date(a.TaskDate)=").append("'")
                .append(DataUtils.getDateStrFormat(mTaskDate, "yyyy-MM-dd"))
                .append("' ");
        sb.append("and a.TaskUserID=").append(LocalStoreSingleton.getInstance().getUserId());
        if (mTaskTypeId >= 0) {
            sb.append(" and a.inspectStatus=").append(mTaskTypeId);
        }
        if (mCycleTypeId >= 0) {
            sb.append(" and a.CycleTypeID=").append(mCycleTypeId);
        }

        ReturnCodeE rc = new ReturnCodeE();
        GetListByQueryE getListByQueryE = new GetListByQueryE(sb.toString());
        List<InspectTaskE> list = mInspectTaskSql.task_GetByQuery(getListByQueryE, rc);
        // The list is cleared before the result is checked, so a failed query leaves an empty list
        // instead of the previous tasks.
        mInspectTaskList.clear();
        // A code of 0 or below counts as failure and shows rc.Summary. The adapter is refreshed
        // either way.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, 500);
        } else {
            if (list != null) {
                mInspectTaskList.addAll(list);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        listView.setAdapter(mAdapter = new SimpleListAdapter<InspectTaskE>(mContext, mInspectTaskList, R.layout.adapter_equip_inspect_task_list) {
            @Override
            public void convert(ViewHolder holder, InspectTaskE data, final int position) {
                // Row numbers are 1-based, taken from the adapter position.
                holder.setText(R.id.tv_id, (position + 1) + "");
                holder.setText(R.id.tv_precinct_name, data.PrecinctName);
                holder.setText(R.id.tv_task_name, data.TaskName);
                // Begin and end hours arrive in the yyyy-MM-dd HH:mm pattern and are reformatted
                // to an hour label, joined by "~".
                holder.setText(R.id.tv_hour_begin_end, DataUtils.getDateStrFormat(data.BeginHour, "yyyy-MM-dd HH:mm", "HH时")
                        + "~" + DataUtils.getDateStrFormat(data.EndHour, "yyyy-MM-dd HH:mm", "HH时"));
                if (data.InspectStatus != 0) {
                    holder.setVisible(R.id.ll_op_begin_end, View.GONE);
                    holder.setText(R.id.tv_op_begin_end, DataUtils.getDateStrFormat(data.InspectStartDate, "yyyy-MM-dd HH:mm", "dd日HH:mm")
                            + "~" + DataUtils.getDateStrFormat(data.InspectEndDate, "yyyy-MM-dd HH:mm", "dd日HH:mm"));
                } else {
                    holder.setVisible(R.id.ll_op_begin_end, View.GONE);
                }

                DonutProgress donutProgress = (DonutProgress) holder.getView(R.id.progress_bar);
                donutProgress.setMax(100);
                // Integer percentage of completed equipment: 3 of 8 gives 300 / 8 = 37. Zero
                // equipment shows 0 instead of dividing by zero.
                donutProgress.setProgress(data.EquipCount == 0 ? 0 : data.CompCount * 100 / data.EquipCount);
                donutProgress.setText(data.CompCount + "/" + data.EquipCount);

                View viewTop = holder.getView(R.id.view_top);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewTop.getLayoutParams();
                // Only the first row gets a 10dp top margin. Every other row is set back to 0,
                // because row views are reused and may still carry the first row's margin.
                layoutParams.setMargins(layoutParams.leftMargin, Utils.dp2px(mContext, position == 0 ? 10 : 0), layoutParams.rightMargin, layoutParams.bottomMargin);
                viewTop.setLayoutParams(layoutParams);

                holder.setText(R.id.tv_cycle_name, data.CycleName);

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, EquipInspectEquipList.class);
                // Passes the task id, the task name and this screen's day as yyyy-MM-dd under
                // these exact keys.
                intent.putExtra("TaskID", mInspectTaskList.get(position).ID);
                intent.putExtra("TaskName", mInspectTaskList.get(position).TaskName);
                intent.putExtra("TASKDATE", new SimpleDateFormat("yyyy-MM-dd").format(mTaskDate));
                startActivityForResult(intent, RESULT_DETAIL);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reruns the current query after the equipment list returns RESULT_OK, so the rows and
        // progress rings show the stored data again.
        if (requestCode == RESULT_DETAIL && resultCode == RESULT_OK) {
            executeSql();
        }
    }
}
