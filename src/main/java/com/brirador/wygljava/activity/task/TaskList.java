/*
 * Shows a paged, pull-to-refresh list of tasks loaded from a server and filtered by task category,
 * status, house project and a day window. Every filter change and every pull-down goes through
 * reFreshListView, which resets PageIndex and the shared lstTask before runRunnable builds a
 * condition string from the current filter fields and sends it through mHttpTask. A pull-up only
 * increments PageIndex, so the next response is appended to lstTask. onHttpSuccess parses the
 * records and calls BindList, which builds a new TaskAdapter on page 0 or refreshes the existing
 * one, then shows the server's total beside the selected status. onHttpFailure rolls back a page
 * increment, and onHttpFinish ends the refresh animation after a short delay.
 */
package com.brirador.wygljava.activity.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.task.B_Task;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.task.TaskE_dateString;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.Solve7PopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TaskList extends BaseActivity {
    /**
     * Holds every page loaded since the last reset. TaskAdapter wraps this same list object, so
     * appending here and calling notifyDataSetChanged is enough to show a new page.
     */
    private List<TaskE_dateString> lstTask = new ArrayList<>();
    /**
     * Replaced with a new adapter each time page 0 is bound; later pages only notify it.
     */
    private TaskAdapter taskAdp;
    private PullToRefreshListView lsvTask;

    /**
     * Index of the category picked in the title dialog. runRunnable switches on it: 0 filters by
     * follow user, 1 by sending user, 2 by underlings, 3 by steps assigned from the user.
     */
    private int TaskType = 0;
    /**
     * Request codes passed to startActivityForResult. onActivityResult acts only on SELECT_HOUSE.
     */
    private int STEP_BACK_CODE = 0x9001;
    private int ADD_BACK_CODE = 0x9002;
    private int SELECT_HOUSE = 0x9003;

    // 筛选条件

    private String where = " and A.TaskStatus in(0) and A.FollowUserID=" + LocalStoreSingleton.getInstance().getUserId();
    /**
     * Filled by onHttpSuccess and read by BindList, where a Code of zero or less shows Summary as
     * a toast and skips binding.
     */
    private ReturnCodeE rc = new ReturnCodeE();                            //向服务器返回的结果数据模型
    /**
     * Builds the request bean for the task list query from a GetListByQueryE.
     */
    private B_Task BT = new B_Task();                                    //服务调用交互实体

    /**
     * Fixed list of four categories from GetTypeList. It is shared by the dialog adapter and by
     * the dialog click handler, which reads TypeName by index.
     */
    private List<TaskTypeE> lstType;
    private TaskTypeAdapter adp;
    /**
     * Built in initView, given its adapter and click handler in initData, and shown when the title
     * bar is tapped.
     */
    private AlertDialog.Builder dlg;

    private LinearLayout lnlTopBack; // 返回

    private LinearLayout lnlTopAdd; //新增

    private LinearLayout lnlTopTitle; //点击treetile

    private RadioGroup rdgTaskStatus; // 我的待办任务 筛选
    private RadioButton rb0;
    private RadioButton rb1;
    private RadioButton rb2;

    private TextView txvTitle;                                // 标题
    private TextView txvCountFollow;                        // 跟进中数量
    private TextView txvCountUndo;                        // 未处理数量
    private TextView txvCountComp;                        // 已完成数量
    private TextView txvTaskStatus;                            // 任务状态筛选条件
    private TextView txvHouseID;                            // 房产项目筛选条件
    private TextView txvDays;                            // 天数筛选条件

    /**
     * Status code 0, 1 or 2. It indexes statusStr, goes straight into the TaskStatus in(...)
     * clause, and picks which count view BindList shows.
     */
    private int status = 0;                                // 我的待办任务 筛选条件
    private String[] statusStr = {"未处理", "跟进中", "已完成"};
    /**
     * Zero means no house filter. A positive value comes from the SettingPrecinctActivity result
     * and adds a HouseID clause.
     */
    private int houseID = 0;
    /**
     * Size of the StartDate window in days. Zero means no limit, so runRunnable adds no date
     * clause.
     */
    private int days = 30;                                // 天数筛选条件
    private String[] daysStr = {"最近7天", "最近15天", "最近30天", "最近60天", "最近180天", "不限"};
    /**
     * Zero-based page number sent with a fixed page size of 50. Zero means the list is being
     * rebuilt from scratch.
     */
    private int PageIndex = 0;                            // 页数

    /**
     * Total record count reported by the server, which can be larger than the number of rows
     * loaded in lstTask.
     */
    private int ListCount = 0;

    /**
     * Replaced each time a filter popup opens. The item click handlers dismiss whichever popup is
     * currently stored here.
     */
    private Solve7PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData uses txvTitle, dlg and adp. The
        // first load is started from initData, before onResume attaches the listeners.
        super.onCreate(savedInstanceState);
        // 设置为当前视图
        setContentView(R.layout.a_task_list);

        initView();
        initData();

    }


    // 初始化一下，以后会用到的、重要的视图
    private void initView() {
        // Looks up the views and builds the category dialog. Event listeners are attached later in
        // onResume.
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lnlTopTitle = (LinearLayout) findViewById(R.id.lnlTopTitle);
        lnlTopAdd = (LinearLayout) findViewById(R.id.lnlTopAdd);
        txvTitle = (TextView) findViewById(R.id.txvTopTitle);
        rdgTaskStatus = (RadioGroup) findViewById(R.id.rdgTaskStatus);
        rb0 = (RadioButton) findViewById(R.id.rb0);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);

        txvCountFollow = (TextView) findViewById(R.id.txvCountFollow);
        txvCountUndo = (TextView) findViewById(R.id.txvCountUndo);
        txvCountComp = (TextView) findViewById(R.id.txvCountComp);
        txvTaskStatus = (TextView) findViewById(R.id.txvTaskStatus);
        txvHouseID = (TextView) findViewById(R.id.txvHouseID);
        txvDays = (TextView) findViewById(R.id.txvDays);

        dlg = new AlertDialog.Builder(this);
        dlg.setCancelable(true);
        dlg.setTitle("请选择");
        lsvTask = (PullToRefreshListView) findViewById(R.id.lsvTask);

        // Mode.BOTH enables both gestures. onResume maps pull-down to a full reload and pull-up to
        // the next page.
        lsvTask.setMode(PullToRefreshBase.Mode.BOTH);
        // 更新提示文字
        lsvTask.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");  //PullDown
        lsvTask.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");  //PullUp


        // The dialog adapter is created here, but it is attached to dlg only in initData.
        lstType = GetTypeList();
        adp = new TaskTypeAdapter(TaskList.this, lstType);

    }

    // 需要刷新数据
    private void reFreshListView() {
        // PageIndex must be zero and the list cleared before the request goes out. Otherwise
        // BindList would not rebuild the adapter, and onHttpSuccess would treat an empty first
        // page as the end of data.
        PageIndex = 0;
        lstTask.clear();
        runRunnable();
    }

    @Override
    protected void onResume() {
        // Listeners are set on every resume, so they are in place before the user can interact.
        super.onResume();
        // 设置事件监听
        lsvTask.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reFreshListView();//下拉刷新就是重新读取数据
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The increment happens before the request. If the request fails, onHttpFailure
                // takes it back so the next pull-up asks for the same page again.
                PageIndex++;
                runRunnable();
            }
        });

        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // rdg我的待办任务 筛选条件
        rdgTaskStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup r, int i) {
                // Maps the checked radio button to a status code. If the id matches none of the
                // three buttons, status keeps its old value, but the list is still reloaded.
                if (i == rb0.getId())
                    status = 0;
                else if (i == rb1.getId())
                    status = 1;
                else if (i == rb2.getId())
                    status = 2;
                reFreshListView();
            }
        });

        // 点击treeTitle
        lnlTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.show();
            }
        });

        // 新增事件
        lnlTopAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens TaskAdd with empty name and content extras.
                Intent intent = new Intent(TaskList.this, TaskAdd.class);
                intent.putExtra("TaskName", "");
                intent.putExtra("TaskContent", "");
                startActivityForResult(intent, ADD_BACK_CODE);
            }
        });


        // 点击listView 详情事件
        lsvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(TaskList.this, TaskStep.class);
                // The pull-to-refresh list counts its header row at position 0, so a tap at
                // position 1 opens lstTask index 0. The task ID is passed to TaskStep.
                intent.putExtra("ID", lstTask.get(position - 1).ID);
                startActivityForResult(intent, STEP_BACK_CODE);
            }
        });

        // tv状态筛选事件
        txvTaskStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowStatus(v);
            }
        });

        // tv房产项目筛选事件
        txvHouseID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks SettingPrecinctActivity to pick a project without saving it.
                // onActivityResult reads the choice under SELECT_HOUSE.
                Intent intent = new Intent(TaskList.this, SettingPrecinctActivity.class);
                intent.putExtra("isSavePrecinct", false);
                startActivityForResult(intent,SELECT_HOUSE);
            }
        });

        // tv天数筛选事件
        txvDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindowDays(v);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        txvTitle.setText("我的待办任务");

        // which is the row index in lstType. Because GetTypeList adds the categories in order, the
        // index equals TypeID and can be stored directly in TaskType.
        dlg.setAdapter(adp, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                txvTitle.setText(lstType.get(which).TypeName);
                TaskType = which;//用于runRunable判断，初始为0
                reFreshListView();//刷新数据
            }
        });

        // This is the first load; it runs while the activity is being created.
        reFreshListView(); // 重新读一次数据

    }

    // 方法功能：请求远程数据，并改变视图的内容
    private void runRunnable() {

        // Shows the loading indicator from BaseActivity before the asynchronous request starts.
        showLoadingMessage();                            // 面板提示信息
        // where is rebuilt on every call, so clauses from earlier filters do not carry over. The
        // house and day clauses are appended after the category clause.
        switch (TaskType) {
            case 0://我的待办任务
                //0：待处理；1：跟进中；2：已完成 ID
                where = " and A.TaskStatus in(" + status + ") and A.FollowUserID=" + LocalStoreSingleton.getInstance().getUserId();
                break;
            case 1://	我发起的任务
                where = " and A.TaskStatus in(" + status + ") and A.SendUserID=" + LocalStoreSingleton.getInstance().getUserId();
                break;
            case 2://我下属的任务
                String underling = "";
                // An empty underling value is replaced by "0" so the IN(...) lists are never
                // empty. Otherwise the string form of getUnderLings is put into both IN lists.
                if (LocalStoreSingleton.getInstance().getUnderLings().isEmpty()) {
                    underling = "0";
                } else {
                    underling = "" + LocalStoreSingleton.getInstance().getUnderLings();
                }
                where = " and A.TaskStatus in(" + status + ") and (A.FollowUserID IN(" + underling + ") or  a.ID IN( select TaskID from Quality_TaskStep where OpUserID in(" + underling + ")))";
                break;
            case 3://我指派的任务
                where = " and A.TaskStatus in(" + status + ") and A.ID IN ( select TaskID from Quality_TaskStep where AssignFromUserID = " + LocalStoreSingleton.getInstance().getUserId() + ")";
                break;
        }

        // Adds the house clause only when a project was picked; houseID 0 means all projects.
        if (houseID > 0) {//如果有选房产
            where += " and A.HouseID in(" + houseID + ")";
        }

        if (days > 0) {//如果有限定天数
            // With days 7, the clause becomes A.StartDate >= the yyyy-MM-dd date seven days before
            // now. With days 0, the branch is skipped and there is no date limit.
            Date dtB = DataUtils.getDateBefore(new Date(), days);
            String dtBS = DataUtils.getDateStrFormat(dtB, "yyyy-MM-dd");
            where += " and A.StartDate >='" + dtBS + "'";
        }

        GetListByQueryE req = new GetListByQueryE();
        req.Condition = where;
        req.PageIndex = PageIndex;
        // The page size is fixed at 50, so PageIndex n asks the server for records 50n through
        // 50n+49.
        req.PageSize =50;

        BaseRequestBean mRequestBean = BT.getTaskList(req);//请求任务列表WebServer
        // The call returns at once. The response arrives in onHttpSuccess or onHttpFailure,
        // followed by onHttpFinish.
        mHttpTask.doRequest(mRequestBean);
    }

    // 任务列表回调
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String url) {
        super.onHttpSuccess(responseData, url);
        // Only responses for the "6201" url are handled here; any other url falls through to the
        // base class alone.
        if (url.equals("6201")) {
            // Maps the response code into rc. "-999" keeps -999 and the server message. "0000"
            // gives 1. Any other code gives -998 if records is null, or 1 otherwise. BindList
            // later turns Code values of zero or less into a toast.
            if (responseData.NWRespCode.equals("-999")) {
                rc.Code = -999;
                rc.Summary = responseData.NWErrMsg;
            } else {
                if (responseData.NWRespCode.equals("0000")) {
                    rc.Code = 1;
                    rc.Summary = responseData.NWErrMsg;
                } else {
                    if (responseData.records == null) {
                        rc.Code = -998;
                        rc.Summary = "数据为空";
                    } else {
                        rc.Code = 1;
                        rc.Summary = responseData.NWErrMsg;
                    }

                }

            }

            // The rows are read whatever code was mapped above. ListCount takes the total for the
            // counter label.
            List lstJSON = responseData.Record;
            ListCount = responseData.RecordCount;                // 总记录数

            //到底了。
            if (PageIndex > 0 && lstJSON.size() == 0) {
                toastShow("没有更多了", Toast.LENGTH_SHORT);
                return;
            }

            for (int i = 0; i < lstJSON.size(); i++) {
                // Each element is cast to a fastjson JSONObject, serialized, and parsed again into
                // TaskE_dateString before being appended to the shared list.
                JSONObject m = (JSONObject) lstJSON.get(i);
                String jsonStr = m.toJSONString();
                TaskE_dateString t = JSON.parseObject(jsonStr, TaskE_dateString.class);
                lstTask.add(t);
            }

            BindList();
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String url) {
        super.onHttpFailure(responseData, url);
        // Undoes the pull-up increment so a retry asks for the same page. A failure on page 0
        // leaves it at zero.
        if (PageIndex > 0) {
            PageIndex--;
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Completion is posted 500 ms later, and onRefreshComplete then hides the pull-to-refresh
        // indicator for either gesture.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                lsvTask.onRefreshComplete();// onRefreshComplete
            }

        }, 500); // 停顿0.5秒钟
    }

    /**
     * 方法功能：绑定到视图列表上
     */
    private void BindList() {
        // A failed or empty response only shows its summary; the list and counters stay as they
        // were.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            return;
        }

        // 第一页时新建适配器，否则只刷新列表
        if (PageIndex == 0) {
            // On page 0 the list was just cleared, so a new adapter is set, which also resets the
            // list position. Later pages only notify the existing adapter.
            taskAdp = new TaskAdapter(this, lstTask);
            lsvTask.setAdapter(taskAdp);
        } else
            taskAdp.notifyDataSetChanged();
        // Only the counter for the current status is shown, and the other two are hidden. For
        // example, status 2 with ListCount 12 shows "12" in txvCountComp.
        if (status == 0) {
            txvCountUndo.setText(String.valueOf(ListCount));
            txvCountUndo.setVisibility(View.VISIBLE);
            txvCountFollow.setVisibility(View.GONE);
            txvCountComp.setVisibility(View.GONE);
        } else if (status == 1) {
            txvCountFollow.setText(String.valueOf(ListCount));
            txvCountUndo.setVisibility(View.GONE);
            txvCountFollow.setVisibility(View.VISIBLE);
            txvCountComp.setVisibility(View.GONE);
        } else if (status == 2) {
            txvCountComp.setText(String.valueOf(ListCount));
            txvCountUndo.setVisibility(View.GONE);
            txvCountFollow.setVisibility(View.GONE);
            txvCountComp.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 方法功能：弹出任务状态筛选菜单
     */
    private void showPopupWindowStatus(View view) {

        // Each call inflates a new menu, and the new popup replaces the one stored in popupWindow.
        View contentView = LayoutInflater.from(this).inflate(R.layout.basic_pop_menu_tasklist_status, null);
        TextView tasklist_pop_status_0 = (TextView) contentView.findViewById(R.id.tasklist_pop_status_0);
        TextView tasklist_pop_status_1 = (TextView) contentView.findViewById(R.id.tasklist_pop_status_1);
        TextView tasklist_pop_status_2 = (TextView) contentView.findViewById(R.id.tasklist_pop_status_2);
        // Each option dismisses the popup, stores its status code, sets the label from statusStr
        // at that index, and reloads from page 0.
        tasklist_pop_status_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                status = 0;
                txvTaskStatus.setText(statusStr[status]);
                reFreshListView();
            }
        });
        tasklist_pop_status_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                status = 1;
                txvTaskStatus.setText(statusStr[status]);
                reFreshListView();
            }
        });
        tasklist_pop_status_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                status = 2;
                txvTaskStatus.setText(statusStr[status]);
                reFreshListView();
            }
        });

        popupWindow = new Solve7PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.basic_pop_menu_bg));
        popupWindow.showAsDropDown(view);
    }

    /**
     * 方法功能：弹出天数筛选菜单
     */
    private void showPopupWindowDays(View view) {

        // Builds a new days menu the same way as the status menu.
        View contentView = LayoutInflater.from(this).inflate(R.layout.basic_pop_menu_tasklist_days, null);
        TextView tasklist_pop_days_7 = (TextView) contentView.findViewById(R.id.tasklist_pop_days_7);
        TextView tasklist_pop_days_15 = (TextView) contentView.findViewById(R.id.tasklist_pop_days_15);
        TextView tasklist_pop_days_30 = (TextView) contentView.findViewById(R.id.tasklist_pop_days_30);
        TextView tasklist_pop_days_60 = (TextView) contentView.findViewById(R.id.tasklist_pop_days_60);
        TextView tasklist_pop_days_180 = (TextView) contentView.findViewById(R.id.tasklist_pop_days_180);
        TextView tasklist_pop_days_0 = (TextView) contentView.findViewById(R.id.tasklist_pop_days_0);
        // Options map to days and label indexes as follows: 7 to 0, 15 to 1, 30 to 2, 60 to 3, 180
        // to 4, and 0 (no limit) to 5. Each one reloads from page 0.
        tasklist_pop_days_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                days = 7;
                txvDays.setText(daysStr[0]);
                reFreshListView();
            }
        });
        tasklist_pop_days_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                days = 15;
                txvDays.setText(daysStr[1]);
                reFreshListView();
            }
        });
        tasklist_pop_days_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                days = 30;
                txvDays.setText(daysStr[2]);
                reFreshListView();
            }
        });
        tasklist_pop_days_60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                days = 60;
                txvDays.setText(daysStr[3]);
                reFreshListView();
            }
        });
        tasklist_pop_days_180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                days = 180;
                txvDays.setText(daysStr[4]);
                reFreshListView();
            }
        });
        tasklist_pop_days_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                days = 0;
                txvDays.setText(daysStr[5]);
                reFreshListView();
            }
        });

        popupWindow = new Solve7PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.basic_pop_menu_bg));
        popupWindow.showAsDropDown(view);
    }


    // 方法功能：初始化下拉类型列表
    private List<TaskTypeE> GetTypeList() {
        // The order added here sets each category's index in the dialog, and each TypeID is made
        // equal to that index.
        List<TaskTypeE> lstInspect = new ArrayList<TaskTypeE>();
        TaskTypeE type = new TaskTypeE();
        type.TypeID = 0;
        type.TypeName = "我的待办任务";
        lstInspect.add(type);

        type = new TaskTypeE();
        type.TypeID = 1;
        type.TypeName = "我发起的任务";
        lstInspect.add(type);

        type = new TaskTypeE();
        type.TypeID = 2;
        type.TypeName = "我下属的任务";
        lstInspect.add(type);

        type = new TaskTypeE();
        type.TypeID = 3;
        type.TypeName = "我指派的任务";
        lstInspect.add(type);

        return lstInspect;

    }


    // 适配器：类别
    public class TaskTypeAdapter extends ArrayAdapter<TaskTypeE> {

        private LayoutInflater INFLATER;

        public TaskTypeAdapter(Activity context, List<TaskTypeE> objects) {
            // Resource id 0 is passed because getView inflates its own layout rather than relying
            // on ArrayAdapter's default text view.
            super(context, 0, objects);
            INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TaskTypeE item = getItem(position);
            ViewHolder mHolder = null;
            // A new row gets a ViewHolder stored as a keyed tag. The layout's resource id is the
            // key, which meets View.setTag's rule that keys be app resource ids. A recycled row
            // reads its holder back with the same key.
            if (convertView == null) {

                convertView = INFLATER.inflate(R.layout.basic_list_item_task_alert, parent, false);
                mHolder = new ViewHolder();

                convertView.setTag(R.layout.basic_list_item_task_alert, mHolder);
                mHolder.tvListViewItemTitle = (TextView) convertView.findViewById(R.id.tvListViewItemTitle);
                mHolder.tvListViewItemTitleRight = (TextView) convertView.findViewById(R.id.tvListViewItemTitleRight);
                mHolder.tvListViewItemInfo1 = (TextView) convertView.findViewById(R.id.tvListViewItemInfo1);
                mHolder.tvListViewItemInfo2 = (TextView) convertView.findViewById(R.id.tvListViewItemInfo2);

            } else {
                mHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_task_alert);
            }

            // Only the title is filled. The other holder fields are looked up but keep what the
            // layout gives them.
            mHolder.tvListViewItemTitle.setText(item.TypeName);
            return convertView;
        }

        private class ViewHolder {
            public TextView tvListViewItemTitle; // 标题
            public TextView tvListViewItemTitleRight; // 标题右
            public TextView tvListViewItemInfo1; // 内容1
            public TextView tvListViewItemInfo2; // 内容2

        }
    }

    /**
     * 类型
     */
    public class TaskTypeE {
        public int TypeID; // 类型ID，0待办，1发起，2下属，3指派
        public String TypeName; // 类型名称
    }


    // 适配器：任务列表
    public class TaskAdapter extends ArrayAdapter<TaskE_dateString> {
        Activity context;
        private LayoutInflater INFLATER;

        /**
         * Wraps the caller's list directly, so changes the activity makes to lstTask show up after
         * notifyDataSetChanged.
         */
        public TaskAdapter(Activity context, List<TaskE_dateString> objects) {
            super(context, 0, objects);
            this.context = context;
            INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final TaskE_dateString item = getItem(position);
            ViewHolder mHolder = null;
            if (convertView == null) {

                convertView = INFLATER.inflate(R.layout.basic_list_item_task_list, parent, false);
                mHolder = new ViewHolder();

                // Same holder scheme as TaskTypeAdapter, keyed by the task row layout's id.
                convertView.setTag(R.layout.basic_list_item_task_list, mHolder);
                mHolder.txvTaskIdx = (TextView) convertView.findViewById(R.id.txvTaskIdx);
                mHolder.txvTaskName = (TextView) convertView.findViewById(R.id.txvTaskName);
                mHolder.txvSendUserName = (TextView) convertView.findViewById(R.id.txvSendUserName);
                mHolder.txvTaskCode = (TextView) convertView.findViewById(R.id.txvTaskCode);//任务编号
                mHolder.txvTaskLayerName = (TextView) convertView.findViewById(R.id.txvTaskLayerName);
                mHolder.txvTaskStartEnd = (TextView) convertView.findViewById(R.id.txvTaskStartEnd);
                mHolder.txvHouseName = (TextView) convertView.findViewById(R.id.txvHouseName);
                mHolder.txvTaskStatusName = (TextView) convertView.findViewById(R.id.txvTaskStatusName);
                mHolder.txvFollowUserName = (TextView) convertView.findViewById(R.id.txvFollowUserName);
                mHolder.txvTaskTag = (TextView) convertView.findViewById(R.id.txvTaskTag);

            } else {
                mHolder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_task_list);
            }
            // Shows a one-based row number; position 0 is shown as 1.
            mHolder.txvTaskIdx.setText(String.valueOf(position + 1));
            mHolder.txvTaskName.setText(item.TaskName);
            mHolder.txvSendUserName.setText(item.SendUserName);
            mHolder.txvTaskCode.setText(item.TaskCode);
            mHolder.txvTaskLayerName.setText(item.TaskLayerName);
            // Start and end dates are shortened by DataUtils and joined as "start~end".
            String sStart = DataUtils.getDateTimeFormatShort(item.StartDate);
            String sEnd = DataUtils.getDateTimeFormatShort(item.EndDate);
            mHolder.txvTaskStartEnd.setText(sStart + "~" + sEnd);
            // A null or empty house name is shown as an empty string.
            mHolder.txvHouseName.setText((item.HouseName == null || item.HouseName.isEmpty()) ? "" : item.HouseName);
            mHolder.txvTaskStatusName.setText(item.TaskStatusName);
            mHolder.txvFollowUserName.setText("处理人：" + item.FollowUserName);

            //任务超期判断：当前时间在截止时间之后，且任务状态为未处理或跟进中(<2)
            Date currentTime =new Date();
            // EndDate is parsed by DataUtils.getDate and compared with the current time. The
            // overdue suffix is appended to the status text set just above, so it appears only
            // once per bind.
            Date endDate = DataUtils.getDate(item.EndDate);
            if (currentTime.after(endDate) && item.TaskStatus < 2) {
                mHolder.txvTaskStatusName.append("(超期)");
                mHolder.txvTaskStatusName.setTextColor(Color.parseColor("#ff0000"));
            } else {
                mHolder.txvTaskStatusName.setTextColor(Color.parseColor("#999999"));
            }

            //设置任务等级颜色
            if (item.TaskLayer == 3) {
                mHolder.txvTaskLayerName.setTextColor(Color.parseColor("#ff0000"));
            } else if (item.TaskLayer == 2) {
                mHolder.txvTaskLayerName.setTextColor(Color.parseColor("#ff9900"));
            } else if (item.TaskLayer == 1) {
                mHolder.txvTaskLayerName.setTextColor(Color.parseColor("#999999"));
            }

            //设置任务标签（紧急）颜色
            if (item.TaskTag == 3) {
                mHolder.txvTaskTag.setTextColor(Color.parseColor("#ff0000"));
                mHolder.txvTaskTag.setText("紧急");
            } else if (item.TaskTag == 2) {
                mHolder.txvTaskTag.setTextColor(Color.parseColor("#ff9900"));
                mHolder.txvTaskTag.setText("重要");
            } else if (item.TaskTag == 1) {
                mHolder.txvTaskTag.setTextColor(Color.parseColor("#999999"));
                mHolder.txvTaskTag.setText("一般");
            } else {
                mHolder.txvTaskTag.setText("");
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView txvTaskIdx; // 序号
            public TextView txvTaskName; // 任务名称
            public TextView txvSendUserName; // 发起人
            public TextView txvTaskCode; //任务编号
            public TextView txvTaskLayerName; // 任务等级
            public TextView txvTaskStartEnd; // 任务有效期（起始~截止）
            public TextView txvHouseName; // 项目名称
            public TextView txvTaskStatusName; // 状态
            public TextView txvFollowUserName; // 跟进人
            public TextView txvTaskTag; // 标签
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the house picker result is handled, and only when resultCode is 1. PrecinctID
        // defaults to 0, which means no house filter. An empty name restores the default label,
        // and then the list reloads from page 0.
        if (requestCode == SELECT_HOUSE) {//选了项目
            if (resultCode==1){
                houseID = data.getIntExtra("PrecinctID", 0);
                String name = data.getStringExtra("PrecinctName");
                if (name.isEmpty()) {
                    txvHouseID.setText("房产项目");
                } else {
                    txvHouseID.setText(name);
                }
                reFreshListView();
            }
        }
    }
}
