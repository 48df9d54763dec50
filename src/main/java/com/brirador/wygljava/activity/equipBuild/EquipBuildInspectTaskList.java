/*
 * Shows the current user's inspection tasks for one day from a local database, and lets the user
 * narrow them by status and property project. initData reads an optional date and status from the
 * launching intent, falling back to today and all statuses, then calls bind. bind builds a
 * condition string from TASKDATE, the stored user id, InspectStatus and PrecinctID, and refills
 * the lstTask list that the adapter shows. Listeners set in onResume change the date, status or
 * project and call bind again. Tapping a task opens its equipment list, and returning from that
 * screen or from the project picker also rebinds.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectTaskE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.circleProgress.DonutProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// 巡检任务列表
public class EquipBuildInspectTaskList extends BaseActivity {

    LinearLayout lnlTopBack, lnlPrecinct, lnlDate;
    RadioGroup rdgIsCheck;
    ListView lsvTask;
    TextView txvEmpty, txvDate, txvPrecinct;

    /**
     * Local data access, created in initData before the first bind, which depends on it.
     */
    B_InspectTask_Sql bllOff;// 本地

    DatePickerDialog dpg;
    /**
     * Comes from the intent extra or defaults to today, and is handed on to the detail screen as
     * yyyy-MM-dd.
     */
    Date TASKDATE;// 任务所属日期
    /**
     * The adapter holds this same list object, so bind clears and refills it in place; assigning a
     * new list here would leave the adapter showing the old rows.
     */
    List<InspectTaskE> lstTask;
    InspectTaskAdapter itemAdp;
    /**
     * Request codes that tell onActivityResult whether the project picker or the task detail
     * screen returned.
     */
    final int DOWNCODE = 9010, GOTO_DETAIL = 9011;
    /**
     * Non-negative values also index options and optionsStr, so they must stay within 0 to 2.
     */
    short
            InspectStatus = -1;// 巡检状态 0待巡检 1巡检中 2已完成，-1全部
    /**
     * A value of 0 means no project filter, because bind adds the project condition only when this
     * is above 0.
     */
    long PrecinctID = 0;// 当前房产项目Id
    /**
     * options and optionsStr follow the status codes in order, so index i stands for status i.
     */
    int[] options = new int[]{R.id.rb0, R.id.rb1, R.id.rb2};
    String[] optionsStr = new String[]{"待巡检", "巡检中", "已完成"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_build_inspect_task_list);

        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set on every resume, and each call replaces the previous listener rather
        // than adding another.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lsvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Intent intent = new Intent(EquipBuildInspectTaskList.this, EquipBuildInspectEquipList.class);
                // pos indexes lstTask directly because the adapter shows that same list with no
                // header rows.
                intent.putExtra("TaskID", lstTask.get(pos).ID);
                intent.putExtra("TaskName", lstTask.get(pos).TaskName);
                intent.putExtra("TASKDATE", new SimpleDateFormat("yyyy-MM-dd").format(TASKDATE));
                startActivityForResult(intent, GOTO_DETAIL);
            }
        });
        // Turns the checked radio id into its index in options. An id not found leaves pos at 0,
        // the pending status; for example rb2 gives 2, completed. No button sets the status back
        // to -1.
        rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int pos = 0;
                for (int index = 0; index < options.length; index++) {
                    if (options[index] == checkedId) {
                        pos = index;
                        break;
                    }
                }
                InspectStatus = (short) pos;
                bind();
            }
        });
        lnlDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once and reused. It starts at today's date from the
                // calendar, not at TASKDATE.
                if (dpg == null) {
                    Calendar ca = Calendar.getInstance();
                    dpg = new DatePickerDialog(EquipBuildInspectTaskList.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                                    // ca2 keeps the current time of day and only its date fields
                                    // change; the picker's month is 0-based, the same as
                                    // Calendar's.
                                    Calendar ca2 = Calendar.getInstance();
                                    ca2.set(year, month, dayOfMonth);
                                    TASKDATE = ca2.getTime();
                                    bind();
                                }
                            },
                            ca.get(Calendar.YEAR),
                            ca.get(Calendar.MONTH),
                            ca.get(Calendar.DAY_OF_MONTH));
                }
                dpg.show();
            }
        });
        lnlPrecinct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EquipBuildInspectTaskList.this, SettingPrecinctActivity.class);
                startActivityForResult(intent, DOWNCODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DOWNCODE) {
            // A result code of 1 means a project was chosen, and its id and name are read from the
            // local store rather than from the returned intent. Any other result clears the
            // filter.
            if (resultCode == 1) {
                PrecinctID = LocalStoreSingleton.getInstance().getPrecinctID();
                String PrecinctName = LocalStoreSingleton.getInstance().getPrecinctName();
                txvPrecinct.setText(PrecinctID > 0 ? PrecinctName : "房产项目");
            } else {
                PrecinctID = 0;
                txvPrecinct.setText("房产项目");
            }
            bind();
        } else if (requestCode == GOTO_DETAIL) {
            // Rebinds after the detail screen so that status and progress counts show any changes
            // made there.
            bind();
        }
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        rdgIsCheck = (RadioGroup) findViewById(R.id.rdgIsCheck);
        lsvTask = (ListView) findViewById(R.id.lsvTask);
        txvEmpty = (TextView) findViewById(R.id.txvEmpty);
        txvDate = (TextView) findViewById(R.id.txvDate);
        txvPrecinct = (TextView) findViewById(R.id.txvPrecinct);
        lnlPrecinct = (LinearLayout) findViewById(R.id.lnlPrecinct);
        lnlDate = (LinearLayout) findViewById(R.id.lnlDate);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The bundle is null when the activity was started without extras.
        String TASKDATE_str = bundle != null ? bundle.getString("TASKDATE") : null;
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // A missing or unparsable date falls back to today.
            TASKDATE = TASKDATE_str != null ? timeFormat.parse(TASKDATE_str) : new Date();
        } catch (ParseException e) {
            TASKDATE = new Date();
        }
        // Defaults to -1 (all). Checking the button here runs before onResume registers the change
        // listener, so it does not trigger bind; the bind at the end of initData loads the list
        // instead.
        InspectStatus = bundle != null ? bundle.getShort("InspectStatus", (short) -1) : (short) -1;
        if (InspectStatus >= 0) rdgIsCheck.check(options[InspectStatus]);
        bllOff = new B_InspectTask_Sql(this);
        lstTask = new ArrayList<>();
        itemAdp = new InspectTaskAdapter(this, lstTask);
        lsvTask.setAdapter(itemAdp);
        bind();
    }

    private void bind() {
        final Calendar ca = Calendar.getInstance();
        ca.setTime(TASKDATE);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the single digit is swapped for its
        // Chinese day name; a Wednesday gives 4, which becomes "三", shown as "15日 周三".
        txvDate.setText(DataUtils.getDateStrFormat(TASKDATE, "dd日")
                + " 周" + ("" + ca.get(Calendar.DAY_OF_WEEK))
                .replace("1", "日").replace("2", "一").replace("3", "二")
                .replace("4", "三").replace("5", "四").replace("6", "五")
                .replace("7", "六"));
        // 当前操作人，其他条件
        String Query = " and Date(a.TaskDate)='" + DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd") + "'"
                + " and a.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId()
                + (InspectStatus >= 0 ? " and A.inspectStatus=" + InspectStatus : "");
        // Each condition starts with " and ", so the query is a chain of extra conditions. For
        // user 7, status 1 and project 3 it ends "and a.TaskUserID=7 and A.inspectStatus=1 and
        // a.PrecinctID=3".
        if (PrecinctID > 0) Query += " and a.PrecinctID=" + PrecinctID;
        ReturnCodeE returnE = new ReturnCodeE();
        List<InspectTaskE> lstTaskMax = bllOff.task_GetByQuery(new GetListByQueryE(Query), returnE);
        lstTask.clear();
        // A Code of 0 or less is treated as a failure: its summary is shown and the list stays
        // empty. A success that returns null also leaves the list empty.
        if (returnE.Code <= 0) toastShow(returnE.Summary, 500);
        else if (lstTaskMax != null) {
            lstTask.addAll(lstTaskMax);
        }
        itemAdp.notifyDataSetChanged();
        // The empty message appears whenever no rows are loaded, whether because of a failure or
        // because there are no matches.
        txvEmpty.setVisibility(lstTask != null && !lstTask.isEmpty() ? View.GONE : View.VISIBLE);
        // Inserts the selected status name; with -1 nothing is inserted and the message covers all
        // tasks.
        txvEmpty.setText("该日无" + (InspectStatus >= 0 ? optionsStr[InspectStatus] : "") + "任务或您未下载");
    }

    // 本地任务列表
    public class InspectTaskAdapter extends BaseAdapter {
        /**
         * Created from the activity context and reused to inflate each new row view.
         */
        private LayoutInflater INFLATER;
        private List<InspectTaskE> list;
        private Context context;

        /**
         * Keeps the caller's list by reference, so notifyDataSetChanged alone picks up bind's
         * changes.
         */
        public InspectTaskAdapter(Context context, List<InspectTaskE> _list) {
            list = _list;
            INFLATER = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int pos) {
            // A row's id is simply its position.
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            InspectTaskE item = (InspectTaskE) getItem(pos);

            if (view == null) {
                view = INFLATER.inflate(R.layout.basic_list_item_equip_task, viewGroup, false);
                holder = new ViewHolder();
                // The holder is stored under the layout id as its tag key rather than in the plain
                // tag slot, and is read back with the same key.
                view.setTag(R.layout.basic_list_item_equip_task, holder);
                holder.txvId = (TextView) view.findViewById(R.id.txvId);
                holder.txvTaskName = (TextView) view.findViewById(R.id.txvTaskName);
                holder.txvHourBeginEnd = (TextView) view.findViewById(R.id.txvHourBeginEnd);
                holder.lnlOpBeginEnd = (LinearLayout) view.findViewById(R.id.lnlOpBeginEnd);
                holder.txvOpBeginEnd = (TextView) view.findViewById(R.id.txvOpBeginEnd);
                holder.txvPrecinctName = (TextView) view.findViewById(R.id.txvPrecinctName);
                holder.prgBar = (DonutProgress) view.findViewById(R.id.prgBar);
                holder.viewTop = view.findViewById(R.id.viewTop);
            } else {
                holder = (ViewHolder) view.getTag(R.layout.basic_list_item_equip_task);
            }

            // Row numbers start at 1.
            holder.txvId.setText("" + (pos + 1));
            holder.txvPrecinctName.setText(item.PrecinctName);
            holder.txvTaskName.setText(item.TaskName);
            // The planned hours are shown as start~end, each passed through DataUtils with the
            // source pattern yyyy-MM-dd HH:mm and the display pattern HH时.
            holder.txvHourBeginEnd.setText(DataUtils.getDateStrFormat(item.BeginHour, "yyyy-MM-dd HH:mm", "HH时") + "~"
                    + DataUtils.getDateStrFormat(item.EndHour, "yyyy-MM-dd HH:mm", "HH时"));

            if (item.InspectStatus != 0) {
                holder.lnlOpBeginEnd.setVisibility(View.GONE);
                holder.txvOpBeginEnd.setText(DataUtils.getDateStrFormat(item.InspectStartDate, "yyyy-MM-dd HH:mm", "dd日HH:mm") + "~"
                        + DataUtils.getDateStrFormat(item.InspectEndDate, "yyyy-MM-dd HH:mm", "dd日HH:mm"));
            } else {
                holder.lnlOpBeginEnd.setVisibility(View.GONE);
            }
            holder.prgBar.setMax(100);
            // Integer percentage, truncated: 2 of 3 gives 66. A BuildCount of 0 shows 0 instead of
            // dividing by zero.
            holder.prgBar.setProgress(item.BuildCount != 0 ? item.CompCount * 100 / item.BuildCount : 0);
            holder.prgBar.setText(item.CompCount + "/" + item.BuildCount);
            // The first row gets a 10dp top margin and the others 0. The margin is set on every
            // call because a recycled view may still carry the first row's margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewTop.getLayoutParams();
            layoutParams.setMargins(
                    layoutParams.leftMargin,
                    Utils.dp2px(context, pos == 0 ? 10 : 0),
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin
            );
            holder.viewTop.setLayoutParams(layoutParams);
            return view;
        }

        /**
         * Caches the row's child views so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            public TextView txvId, txvTaskName, txvHourBeginEnd, txvOpBeginEnd, txvPrecinctName;
            public DonutProgress prgBar;
            public View viewTop;
            public LinearLayout lnlOpBeginEnd;
        }
    }
}
