/*
 * Shows a paged, pull-to-refresh list of tasks and lets the user change which tasks it asks for: a
 * title menu, a sort popup, a precinct picker and a right-side filter drawer. All of these write
 * fields of one shared request object, req. Any choice made through the UI resends it from page 0.
 * Each successful page is appended to lstTaskDetail and moves req.PageIndex forward. Screens
 * started for a result return choices through onActivityResult, which reloads the list when
 * something changed.
 */
package com.brirador.wygljava.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.adapter.HXTaskListAdapter;
import com.brirador.wygljava.agent.data.bean.task.HX_B_Task;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskDetailE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskListReqE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuDialog;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuObejct;

import java.util.ArrayList;
import java.util.List;

public class HXTaskListActivity extends BaseActivity {
    /**
     * Request codes that tell apart the four screens started for a result; onActivityResult
     * dispatches on them.
     */
    private final int ADD_NEW_TASK = 10;
    private final int SELECT_TITLE_MENU = 11;
    private final int GOTO_TASK_DETAIL = 12;
    private final int SELECT_PRECINCT = 13;

    private HomeTitleBar titleBar;
    private CustomToggleButton ctbOrderBy;
    private CustomToggleButton ctbPrecinct;

    private HX_B_Task bllOn;
    private HXTaskListAdapter adp;
    private PullToRefreshListView lsvTask;

    /**
     * Single request object shared by every selector; the select* methods set its fields, and
     * runRunnable and onHttpSuccess read and advance its PageIndex.
     */
    private HXTaskListReqE req;
    private List<CornersMenuObejct> lstTitleMenu;
    private List<HxPopLeftE> lstOrderBy;
    private HxPopWindowList2View popWindowOrderBy;
    /**
     * Backing list owned by the activity and handed to the adapter; rows are cleared or appended
     * in place, and the adapter is then told to redraw.
     */
    private List<HXTaskDetailE> lstTaskDetail;
    private TextView txvNoTask;

    /**
     * Index into lstTitleMenu (0 to 3) of the title option chosen at start, read from the
     * launching intent.
     */
    private int taskStatePos = 0;
    /**
     * Task status whose filter option is preselected on first load; with the default 2 this is the
     * first option of filter group 1.
     */
    private int taskStatus = 2;

    private CustomToggleButton ctbFilter;
    private List<HxPopLeftE> lstFilter;
    private DrawerLayout drawerLayout;
    private FilterSliderView filterSliderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hx_task_list);
        // The business object must exist before initData, because initData ends with the first
        // request.
        bllOn = new HX_B_Task();
        initView();
        // initView has to run first, since initData sets the adapter on lsvTask and the first
        // response writes to txvNoTask.
        initData();
    }

    private void initView() {
        lsvTask = (PullToRefreshListView) findViewById(R.id.lsvTask);
        // BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page;
        // the mapping is set in onResume.
        lsvTask.setMode(PullToRefreshBase.Mode.BOTH);
        lsvTask.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lsvTask.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");

        txvNoTask = (TextView) findViewById(R.id.txvNoTask);
    }

    private void initData() {
        Intent intent = getIntent();
        taskStatePos = intent.getIntExtra("taskStatePos", 0);
        taskStatus = intent.getIntExtra("TaskStatus", 2);
        req = new HXTaskListReqE();
        initTitleMenu();
        initOrderBy();
        initPrecinct();
        initFilter();
        // Each init* call above finds its views and builds its option lists, and req is created
        // just before them. The select* calls below rely on both, so this order must be kept.
        selectTitleMenu(taskStatePos, false);
        // Starts with the first sort option; its LeftItemId is 0, so req.OrderBy begins at 0.
        // isRefresh is false here, so this and the other initial selections send nothing;
        // runRunnable below sends one request for all of them.
        selectOrderBy(lstOrderBy.get(0).LeftItemId, lstOrderBy.get(0).name, false);
        selectPrecinct(0, "", false);
        // isFirst=true also sets the page size and user id and preselects the task-status option
        // that matches taskStatus.
        selectFilter(lstFilter, true, false);

        lstTaskDetail = new ArrayList<>();
        adp = new HXTaskListAdapter(HXTaskListActivity.this, lstTaskDetail);
        lsvTask.setAdapter(adp);

        runRunnable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 标题下拉菜单操作
        titleBar.setCommonTopbarCenterLayListener(new HomeTitleBar.CommonTopbarCenterLayListener() {
            @Override
            public void onAction() {
                Intent intent = new Intent(HXTaskListActivity.this, CornersMenuDialog.class);
                intent.putExtra("isShowSplitLine", false);
                intent.putExtra("isClearRightSpace", false);
                intent.putExtra("trianglePosition", 0);
                intent.putExtra("exitAnim", R.anim.basic_push_top_out);
                // The menu items are passed through a static setter before the dialog starts; the
                // chosen index comes back in onActivityResult as "clickPostion" with result code
                // 1000.
                CornersMenuDialog.setMenuListItems(lstTitleMenu);
                startActivityForResult(intent, SELECT_TITLE_MENU);
            }
        });

        // 右侧添加按钮点击事件
        titleBar.setCommonTopbarRightBtnListenerSS(new HomeTitleBar.CommonTopbarRightBtnListenerSS() {
            @Override
            public void onAction() {
                Intent intent = new Intent(HXTaskListActivity.this, HXTaskAddAndModifyActivity.class);
                startActivityForResult(intent, ADD_NEW_TASK);
            }
        });

        //实现上拉刷新和下拉刷新
        lsvTask.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                runRunnable(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                runRunnable(false);
            }
        });

        // 设置列表点击监听事件
        adp.setOnItemClickListener(new HXTaskListAdapter.OnItemClickListener() {

            @Override
            public void onClick(int position) {
                Intent intent = new Intent(HXTaskListActivity.this, HXTaskDetailActivity.class);
                // position is used directly as an index into lstTaskDetail, the same list the
                // adapter shows, and that task's ID is passed on.
                intent.putExtra("ID", lstTaskDetail.get(position).ID);
                startActivityForResult(intent, GOTO_TASK_DETAIL);
            }
        });
    }

    // 标题下拉菜单
    private void initTitleMenu() {
        // The titleId of each option (1 to 4) is what becomes req.TaskState; the list order gives
        // the positions that taskStatePos and the menu result refer to.
        lstTitleMenu = new ArrayList<>();
        CornersMenuObejct waiting = new CornersMenuObejct();
        waiting.titleId = 1;
        waiting.title = "我待办的任务";
        lstTitleMenu.add(waiting);
        CornersMenuObejct done = new CornersMenuObejct();
        done.titleId = 2;
        done.title = "我经办的任务";
        lstTitleMenu.add(done);
        CornersMenuObejct send = new CornersMenuObejct();
        send.titleId = 3;
        send.title = "我发起的任务";
        lstTitleMenu.add(send);
        CornersMenuObejct assigned = new CornersMenuObejct();
        assigned.titleId = 4;
        assigned.title = "我指派的任务";
        lstTitleMenu.add(assigned);

        // titleBar is first found here, and onResume depends on it being set.
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterArrowBtnVisible(View.VISIBLE);
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRightBtnVisibleSS(View.VISIBLE);
        titleBar.setRightBtnBackgroundSS(R.drawable.equip_top_add);
    }

    private void selectTitleMenu(int pos, boolean isRefresh) {
        // 点击的和默认选择的一样，那么不执行任何操作
        if (lstTitleMenu.get(pos).isSelect) {
            return;
        }

        titleBar.setCenterTitle(lstTitleMenu.get(pos).title);
        for (int i = 0; i < lstTitleMenu.size(); i++) {
            // Exactly one option stays marked. For example, pos=2 marks the third item and sets
            // req.TaskState to 3.
            lstTitleMenu.get(i).isSelect = i == pos;
        }
        req.TaskState = lstTitleMenu.get(pos).titleId;
        if (isRefresh) {
            runRunnable(true);
        }
    }

    // 排序选项
    private void initOrderBy() {
        lstOrderBy = new ArrayList<>();
        HxPopLeftE leftE0 = new HxPopLeftE();
        leftE0.LeftItemId = 0;
        leftE0.name = "默认排序";
        leftE0.picId = -1;
        // Only the default option starts marked as selected, so the popup opens with it
        // highlighted.
        leftE0.isSelect = true;
        lstOrderBy.add(leftE0);
        HxPopLeftE leftE1 = new HxPopLeftE();
        leftE1.LeftItemId = 1;
        leftE1.name = "最新创建";
        leftE1.picId = -1;
        lstOrderBy.add(leftE1);
        HxPopLeftE leftE2 = new HxPopLeftE();
        leftE2.LeftItemId = 2;
        leftE2.name = "专业分类";
        leftE2.picId = -1;
        lstOrderBy.add(leftE2);
        HxPopLeftE leftE3 = new HxPopLeftE();
        leftE3.LeftItemId = 3;
        leftE3.name = "紧急程度";
        leftE3.picId = -1;
        lstOrderBy.add(leftE3);

        ctbOrderBy = (CustomToggleButton) findViewById(R.id.ctbOrderBy);
        ctbOrderBy.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    // The toggle stays checked while the popup is open; the popup callback
                    // unchecks it.
                    popWindowOrderBy.createWindow().showAsDropDownNew(ctbOrderBy);
                    popWindowOrderBy.setShowClearView(false);
                }
            }
        });
        popWindowOrderBy = new HxPopWindowList2View(0, HXTaskListActivity.this, lstOrderBy, new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> lstSelectRes, String strRes, int selectType, int letfItemId, int rightItemId) {
                ctbOrderBy.setChecked(false);
                // A negative selectType skips the selection, so closing the popup without choosing
                // keeps the current order and sends no request.
                if (selectType >= 0) {
                    selectOrderBy(letfItemId, strRes, true);
                }
            }
        });
    }

    private void selectOrderBy(int OrderBy, String OrderName, boolean isRefresh) {
        // A negative OrderBy leaves both req.OrderBy and the label as they are, but a refresh is
        // still sent when isRefresh is true.
        if (OrderBy >= 0) {
            req.OrderBy = OrderBy;
            ctbOrderBy.setText(OrderName);
        }
        if (isRefresh) {
            runRunnable(true);
        }
    }

    // 区域
    private void initPrecinct() {
        ctbPrecinct = (CustomToggleButton) findViewById(R.id.ctbPrecinct);
        ctbPrecinct.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    // Unchecking at once makes the toggle act as a plain button; the chosen
                    // precinct returns through onActivityResult with result code 1.
                    ctbPrecinct.setChecked(false);
                    Intent intent = new Intent(HXTaskListActivity.this, SettingPrecinctActivity.class);
                    intent.putExtra("isCanClearPrecinct", true);
                    intent.putExtra("isSavePrecinct", false);
                    startActivityForResult(intent, SELECT_PRECINCT);
                }
            }
        });
    }

    private void selectPrecinct(int PrecinctId, String PrecinctName, boolean isRefresh) {
        // An id of 0 or less means no precinct, so the fixed placeholder label is shown and
        // req.PrecinctID is sent as that value.
        ctbPrecinct.setText(PrecinctId <= 0 ? "房产项目" : PrecinctName);
        req.PrecinctID = PrecinctId;
        if (isRefresh) {
            runRunnable(true);
        }
    }

    // 筛选
    private void initFilter() {
        getFilter();
        ctbFilter = (CustomToggleButton) findViewById(R.id.ctbFilter);
        ctbFilter.setText("筛选");
        ctbFilter.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    ctbFilter.setChecked(false);
                    // The drawer gets a JSON copy of the current filter state, so it opens with
                    // the last applied choices marked.
                    String temp = JSONArray.toJSONString(lstFilter);
                    filterSliderView.setData(temp);
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed, the drawer cannot be swiped open; the filter toggle is its only way in,
        // and the listener below unlocks it while it is open so it can be swiped shut.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //打开后解锁抽屉
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //关闭后锁定抽屉，禁止滑动打开
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        filterSliderView = (FilterSliderView) findViewById(R.id.filterSliderView);
        // The drawer covers three quarters of the screen width; the division runs first on
        // integers, so 1080 px gives 270 * 3 = 810.
        filterSliderView.setWidth((getResources().getDisplayMetrics().widthPixels / 4) * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> list) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // The applied choices replace the contents of lstFilter, so the next time the
                // drawer opens it starts from them.
                lstFilter.clear();
                lstFilter.addAll(list);
                selectFilter(lstFilter, false, true);
            }
        });
    }

    private void selectFilter(List<HxPopLeftE> list, boolean isFirst, boolean isRefresh) {
        if (isFirst) {
            // Page size and user id are set only on the first call; later filter changes keep
            // them.
            req.PageSize = 20;
            req.UserID = LocalStoreSingleton.getInstance().getUserId();
        }
        // Every filter field is reset first, so a group with no option selected falls back to its
        // default. IsDelay defaults to 2 because 0 is a real option ("not overdue").
        req.TaskStatus = 0;
        req.IsDelay = 2;
        req.TaskTag = 0;
        req.DateBefore = 0;
        req.TaskSource = 0;
        for (HxPopLeftE leftE : list) {
            for (HxPopRightE rightE : leftE.rightEs) {
                // On the first pass the default status is marked before isSelect is read, so it
                // reaches req.TaskStatus in the same loop. With taskStatus=2, option 2 of group 1
                // is marked and req.TaskStatus becomes 2.
                if (isFirst) {
                    setDefaultFilter_TaskStatus(leftE,rightE,taskStatus);
                }
                // If several options in one group are selected, the last one in list order wins,
                // since each one overwrites the same field.
                if (rightE.isSelect) {
                    switch (leftE.LeftItemId) {
                        case 1:
                            req.TaskStatus = rightE.rightItemId;
                            break;
                        case 2:
                            req.IsDelay = rightE.rightItemId;
                            break;
                        case 3:
                            req.TaskTag = rightE.rightItemId;
                            break;
                        case 4:
                            req.DateBefore = rightE.rightItemId;
                            break;
                        case 5:
                            req.TaskSource = rightE.rightItemId;
                            break;
                    }
                }
            }
        }
        if (isRefresh) {
            runRunnable(true);
        }
    }

    /**
     * Marks the option in group 4 whose rightItemId equals DateBefore; options in other groups are
     * left as they are.
     */
    private void setDefaultFilter_DateBefore(HxPopLeftE leftE, HxPopRightE rightE,int DateBefore) {
        if (leftE.LeftItemId == 4){
            if (rightE.rightItemId == DateBefore){
                rightE.isSelect = true;
            }
        }
    }

    /**
     * Marks the option in group 1 whose rightItemId equals TaskStatus. It only sets isSelect to
     * true and never clears another option.
     */
    private void setDefaultFilter_TaskStatus(HxPopLeftE leftE, HxPopRightE rightE,int TaskStatus) {
        if (leftE.LeftItemId == 1){
            if (rightE.rightItemId == TaskStatus){
                rightE.isSelect = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes an open filter drawer first and leaves the activity only when the
        // drawer is already shut.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }

    private void runRunnable(boolean isRefresh) {
        // A refresh restarts at page 0. A load-more keeps the PageIndex that the last successful
        // page advanced.
        if (isRefresh) {
            req.PageIndex = 0;
        }
        showLoadingMessage();
        // The request is built from req as it stands at call time, so the select* methods must
        // update req before calling this.
        BaseRequestBean baseRequestBean = bllOn.getTaskList(req);
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData baseResponseData, String AppCode) {
        super.onHttpSuccess(baseResponseData, AppCode);

        // Only responses carrying AppCode "6221" update the list; other codes pass through to the
        // base class only.
        if (AppCode.equals("6221")) {

            List jsonArray = baseResponseData.Record;

            // A page-0 response replaces the list, while later pages are appended.
            if (req.PageIndex <= 0) {
                lstTaskDetail.clear();
            }

            List<HXTaskDetailE> lstAddNew;
            if (jsonArray != null && !jsonArray.isEmpty()) {
                // The raw records are serialized back to JSON and parsed into HXTaskDetailE
                // objects; an empty or null record list becomes an empty page.
                String recordString = (new JSONArray(jsonArray)).toJSONString();
                lstAddNew = JSON.parseArray(recordString,HXTaskDetailE.class);
            } else {
                lstAddNew = new ArrayList<>();
            }
            lstTaskDetail.addAll(lstAddNew);
            adp.notifyDataSetChanged();
            if (req.PageIndex <= 0) {
                // After a reload the list scrolls back to the top.
                lsvTask.getRefreshableView().setSelection(0);
            }
            txvNoTask.setVisibility(lstTaskDetail.isEmpty() ? View.VISIBLE : View.GONE);
            // An empty page leaves PageIndex where it is, so the next pull-up asks for the same
            // page again. The "no more" toast only shows when loading more, never on an empty
            // first page.
            if (lstAddNew.isEmpty()) {
                if (req.PageIndex > 0) {
                    toastShow("没有更多了！", Toast.LENGTH_SHORT);
                }
            } else {
                // Example: after a refresh PageIndex is 0; a non-empty page makes it 1, so the
                // next pull-up requests page 1.
                req.PageIndex++;
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData baseResponseData, String AppCode) {
        super.onHttpFailure(baseResponseData, AppCode);
        // On failure the loaded rows stay, and the empty-state label shows only if nothing has
        // been loaded.
        if (AppCode.equals("6221")) {
            txvNoTask.setVisibility(lstTaskDetail.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onHttpFinish() {
        // Ending the pull animation and the loading dialog is delayed by 500 ms; it runs after
        // both success and failure.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lsvTask.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    /**
     * Builds five filter groups, with LeftItemId 1 to 5; the selectFilter switch maps each one to
     * a req field. Each option's rightItemId is sent as is. For creation time these are day
     * counts: 1, 3, 7, 15 and 30.
     */
    private void getFilter() {
        lstFilter = new ArrayList<>();
        HxPopLeftE leftE1 = new HxPopLeftE();
        leftE1.LeftItemId = 1;
        leftE1.name = "任务状态";
        leftE1.rightEs = new ArrayList<>();
        HxPopRightE rightE11 = new HxPopRightE();
        rightE11.rightItemId = 2;
        rightE11.name = "未处理";
        leftE1.rightEs.add(rightE11);
        HxPopRightE rightE12 = new HxPopRightE();
        rightE12.rightItemId = 3;
        rightE12.name = "跟进中";
        leftE1.rightEs.add(rightE12);
        HxPopRightE rightE13 = new HxPopRightE();
        rightE13.rightItemId = 4;
        rightE13.name = "已完成";
        leftE1.rightEs.add(rightE13);
        HxPopRightE rightE14 = new HxPopRightE();
        rightE14.rightItemId = 5;
        rightE14.name = "已反馈";
        leftE1.rightEs.add(rightE14);
        lstFilter.add(leftE1);
        HxPopLeftE leftE2 = new HxPopLeftE();
        leftE2.LeftItemId = 2;
        leftE2.name = "是否超时";
        leftE2.rightEs = new ArrayList<>();
        HxPopRightE rightE21 = new HxPopRightE();
        rightE21.rightItemId = 1;
        rightE21.name = "超时";
        leftE2.rightEs.add(rightE21);
        HxPopRightE rightE22 = new HxPopRightE();
        // 0 here is a real option; the no-selection default for IsDelay is 2.
        rightE22.rightItemId = 0;
        rightE22.name = "未超时";
        leftE2.rightEs.add(rightE22);
        lstFilter.add(leftE2);
        HxPopLeftE leftE3 = new HxPopLeftE();
        leftE3.LeftItemId = 3;
        leftE3.name = "紧急程度";
        leftE3.rightEs = new ArrayList<>();
        HxPopRightE rightE31 = new HxPopRightE();
        rightE31.rightItemId = 1;
        rightE31.name = "一般";
        leftE3.rightEs.add(rightE31);
        HxPopRightE rightE32 = new HxPopRightE();
        rightE32.rightItemId = 2;
        rightE32.name = "重要";
        leftE3.rightEs.add(rightE32);
        HxPopRightE rightE33 = new HxPopRightE();
        rightE33.rightItemId = 3;
        rightE33.name = "紧急";
        leftE3.rightEs.add(rightE33);
        lstFilter.add(leftE3);
        HxPopLeftE leftE4 = new HxPopLeftE();
        leftE4.LeftItemId = 4;
        leftE4.name = "创建时间";
        leftE4.rightEs = new ArrayList<>();
        HxPopRightE rightE41 = new HxPopRightE();
        rightE41.rightItemId = 1;
        rightE41.name = "今天";
        leftE4.rightEs.add(rightE41);
        HxPopRightE rightE42 = new HxPopRightE();
        rightE42.rightItemId = 3;
        rightE42.name = "近3天";
        leftE4.rightEs.add(rightE42);
        HxPopRightE rightE43 = new HxPopRightE();
        rightE43.rightItemId = 7;
        rightE43.name = "近7天";
        leftE4.rightEs.add(rightE43);
        HxPopRightE rightE44 = new HxPopRightE();
        rightE44.rightItemId = 15;
        rightE44.name = "近15天";
        leftE4.rightEs.add(rightE44);
        HxPopRightE rightE45 = new HxPopRightE();
        rightE45.rightItemId = 30;
        rightE45.name = "近30天";
        leftE4.rightEs.add(rightE45);
        lstFilter.add(leftE4);
        HxPopLeftE leftE5 = new HxPopLeftE();
        leftE5.LeftItemId = 5;
        leftE5.name = "任务情况";
        leftE5.rightEs = new ArrayList<>();
        HxPopRightE rightE51 = new HxPopRightE();
        rightE51.rightItemId = 1;
        rightE51.name = "新增任务";
        leftE5.rightEs.add(rightE51);
        HxPopRightE rightE52 = new HxPopRightE();
        rightE52.rightItemId = 2;
        rightE52.name = "检查点任务";
        leftE5.rightEs.add(rightE52);
        lstFilter.add(leftE5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_NEW_TASK) {
            // Only a confirmed add or detail change (RESULT_OK) reloads the list from page 0.
            if (resultCode == RESULT_OK) {
                runRunnable(true);
            }
        } else if (requestCode == SELECT_TITLE_MENU) {
            // The menu dialog reports a choice with result code 1000; any other code, such as
            // backing out, changes nothing.
            if (resultCode == 1000) {
                int pos = data.getIntExtra("clickPostion", 0);
                selectTitleMenu(pos, true);
            }
        } else if (requestCode == GOTO_TASK_DETAIL) {
            if (resultCode == RESULT_OK) {
                runRunnable(true);
            }
        } else if (requestCode == SELECT_PRECINCT) {
            // The precinct screen reports a choice with result code 1; a missing PrecinctID extra
            // reads as 0, which shows the placeholder label.
            if (resultCode == 1) {
                int PrecinctId = data.getIntExtra("PrecinctID", 0);
                String PrecinctName = data.getStringExtra("PrecinctName");
                selectPrecinct(PrecinctId, PrecinctName, true);
            }
        }
    }
}
