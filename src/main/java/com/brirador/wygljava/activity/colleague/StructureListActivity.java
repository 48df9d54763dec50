/*
 * Shows one level of the company's colleague tree and lets the user browse into departments, open
 * a colleague's details, or tick colleagues to pick, depending on the Type extra. Tapping a
 * department starts another instance of this activity for that department. The static
 * lastDepartmentName list is shared by all stacked instances and drives the breadcrumb bar at the
 * top. Closing several levels at once is a chain: structureBack or dailyReportBack finishes the
 * top of mApplication.mActivityList and sends a lower count to the parent, whose onActivityResult
 * calls the same method again. The ticked list and pick count travel down through intent extras
 * and back up through results. Rows are loaded 50 per page through mHttpTask and appended in
 * onHttpSuccess.
 */
package com.brirador.wygljava.activity.colleague;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.ContactInfoActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.adapter.ListColleagueStructureAdapter;
import com.brirador.wygljava.agent.data.bean.colleague.BColleagueInfo;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.DatabaseHelper;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Type 0 and 4 only browse, while Type 1, 2 and 5 tick colleagues and show the bottom bar. Type 5
 * has no 50-person limit.
 */
public class StructureListActivity extends BaseActivity {
    /**
     * Request code used when opening a child department; a child's result only counts as
     * RESULTCODE if it came from that request.
     */
    private final int REQUESTCODE = 1;
    /**
     * Result sent by selectFinish. A parent of Type 0 or 4 that receives it also calls
     * selectFinish, so the whole chain closes.
     */
    private final int RESULTCODE = 1;
    /**
     * Result used by the back chain; the intent carries the remaining count plus, for Type 1, 2
     * and 5, the pick count and ticked list.
     */
    private final int RESULTCODE_FOR_TOPBAR = 99;

    /**
     * 所有列表数据
     */
    private List<BColleagueInfo> bInfoListAll = new ArrayList<>();

    /**
     * Colleagues that are already chosen elsewhere. The item click ignores them so they can't be
     * toggled, and they are passed on to every child level.
     */
    private List<BColleagueInfo> SyncChecklist = new ArrayList<>();
    /**
     * 已选择列表数据
     */
    private List<BColleagueInfo> bInfoListCheck = new ArrayList<>();
    private TextView structure_none_result;
    private PullToRefreshListView structure_listView;
    private ListColleagueStructureAdapter listColleagueStructureAdapter;
    /**
     * Always 50, set in initData, and also the page size sent with each request.
     */
    private int PageSize;
    /**
     * 记录当前页码
     */
    private int PageIndex;
    /**
     * Read from the intent only to be passed on unchanged to child levels; the mode checks use
     * Type instead.
     */
    private String type;
    public int UserId;
    public String UserName;
    public String MobilePhone;
    private String DepartmentID;
    private String DepartmentName;
    /**
     * Kept in step with bInfoListCheck by the item click: +1 per tick and -1 per untick.
     */
    private int picknum = 0;
    private TextView pick_num;
    private TextView pick_num_of_all;
    private TextView structure0;
    private LinearLayout structure_lay;
    private HorizontalScrollView navigationScroll;
    private LinearLayout confirm_LL;
    private Handler handler = new Handler();
    /**
     * Defaults to 0 (browse only) when the extra is missing.
     */
    private int Type = 0;
    private View bottom_RL;
    /**
     * 显示当前路径
     */
    public static List<String> lastDepartmentName = new ArrayList<String>();

    private DatabaseHelper bllOff;
    private boolean isDailyReport = false;//是否是从日报精灵界面点进来的

    /**
     * Passed unchanged to each child level.
     */
    private String forward_msg_id = "";// 跳转过来的分享信息的msg ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_colleague_structure);
        initView();
        initData();

        // Assigned after initData; only the item click uses it, to save the picked contact as a
        // common contact.
        bllOff = DatabaseHelper.getInstance(this);
    }

    /**
     * 初始化数据
     */
    private void initView() {
        //获取从之前页面传过来的数据
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        UserId = intent.getIntExtra("UserId", 0);
        Type = intent.getIntExtra("Type", 0);
        picknum = intent.getIntExtra("picknum", 0);
        UserName = intent.getStringExtra("UserName");
        MobilePhone = intent.getStringExtra("MobilePhone");
        DepartmentID = intent.getStringExtra("DepartmentID");
        DepartmentName = intent.getStringExtra("DepartmentName");

        isDailyReport = intent.getBooleanExtra("IsDailyReport", false);

        // Both lists come from the previous level. They are handed to the adapter and sent on
        // again, so every level works on the selection as it was sent to it.
        bInfoListCheck = (List<BColleagueInfo>) intent.getSerializableExtra("Checklist");
        SyncChecklist = (List<BColleagueInfo>) intent.getSerializableExtra("SyncChecklist");
        if (intent.hasExtra("forward_msg_id")) {
            forward_msg_id = intent.getStringExtra("forward_msg_id");
        }

        //判断用户选择的类型--找到对应页面控件，并显示或隐藏
        mTitleBar = (HomeTitleBar) findViewById(R.id.structure_list_title);
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        mTitleBar.setCenterTitle("同事");
        if (!isDailyReport) {
            mTitleBar.setRightBtnVisibleSS(View.VISIBLE);
            mTitleBar.setRightBtnBackgroundSS(R.mipmap.tabicon_colleague_normal);
        }

        confirm_LL = (LinearLayout) findViewById(R.id.confirm_LL);

        bottom_RL = findViewById(R.id.bottom_layout);
        pick_num = (TextView) findViewById(R.id.pick_num);
        pick_num_of_all = (TextView) findViewById(R.id.pick_num_of_all);
        // With any other Type value, the bottom bar keeps its layout default.
        if (Type == 0 || Type == 4) {
            bottom_RL.setVisibility(View.GONE);
        }
        if (Type == 1 || Type == 2 || Type == 5) {
            bottom_RL.setVisibility(View.VISIBLE);
        }
        pick_num.setText(picknum + "人");
        // Type 5 has no limit, so the "x/50" label is left alone.
        if (Type != 5) {
            pick_num_of_all.setText(picknum + "/50");
        }

        structure_none_result = (TextView) findViewById(R.id.structure_none_result);
        structure_listView = (PullToRefreshListView) findViewById(R.id.structure_listView);
        // BOTH enables pull down (reload page 0) and pull up (next page), handled in onResume.
        structure_listView.setMode(PullToRefreshBase.Mode.BOTH);
        structure_listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        structure_listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");

        structure0 = (TextView) findViewById(R.id.structure0);
        structure_lay = (LinearLayout) findViewById(R.id.structure_lay);
        navigationScroll = (HorizontalScrollView) findViewById(R.id.navigationScroll);

        //记录组织架构的层级关系
        if (DepartmentName != null) {
            // In daily report mode every level adds its name. Otherwise "公司" is recorded only as
            // the first entry, and any other name is appended.
            if (isDailyReport) {
                lastDepartmentName.add(DepartmentName);
            }
            if (!isDailyReport && lastDepartmentName.size() == 0) {
                lastDepartmentName.add(DepartmentName);
            }
            if (!isDailyReport && lastDepartmentName.size() > 0 && !DepartmentName.equals("公司")) {
                lastDepartmentName.add(DepartmentName);
            }
        }
        // Rebuilds the breadcrumb bar from the shared list. The last entry is this level and is
        // grey, and earlier levels are blue.
        for (int i = 0; i < lastDepartmentName.size(); i++) {
            final TextView structureX = new TextView(this);
            structureX.setText(lastDepartmentName.get(i));
            if (i == lastDepartmentName.size() - 1) {
                structureX.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                structureX.setTextColor(Color.parseColor("#0284C3"));//蓝色
            }
            structureX.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            structureX.setGravity(Gravity.CENTER_VERTICAL);
            structureX.setCompoundDrawablesWithIntrinsicBounds(R.drawable.equip_arrow, 0, 0, 0);
            structureX.setCompoundDrawablePadding(Utils.dp2px(this, 10));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(Utils.dp2px(this, 10), 0, 0, 0);
            structureX.setLayoutParams(lp);
            structure_lay.addView(structureX);
            structureX.setTag(i);
            structureX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) structureX.getTag();
                    // Levels to close so the tapped crumb becomes the top one. With 3 crumbs,
                    // tapping index 0 gives count 2 and tapping the last one gives 0, which does
                    // nothing.
                    int count = lastDepartmentName.size() - index - 1;
                    if (isDailyReport) {
                        dailyReportBack(count, 0);
                    } else {
                        structureBack(count);
                    }
                }
            });
        }

        // The delay lets the new crumbs lay out first, so scrolling to the right end shows the
        // newest one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationScroll.fullScroll(View.FOCUS_RIGHT);
            }
        }, 200);
    }

    private void initData() {
        // The title becomes the department name. structure0 is the root entry to the left of the
        // crumbs, labelled by mode.
        mTitleBar.setCenterTitle(DepartmentName);
        if (Type == 0) {
            structure0.setText(TaskUserSelect.isUserSelect ? "人员选择" : "通讯录");
        }

        if (Type == 1) {
            structure0.setText(TaskUserSelect.isUserSelect ? "人员选择" : "发起群聊");
        }
        if (Type == 2) {
            structure0.setText(TaskUserSelect.isUserSelect ? "人员选择" : "添加群成员");
        }
        if (Type == 4) {
            structure0.setText(TaskUserSelect.isUserSelect ? "人员选择" : "选择联系人");
        }
        if (Type == 5) {
            structure0.setText(TaskUserSelect.isUserSelect ? "人员选择" : "选择联系人");
        }
        if (isDailyReport) {
            structure0.setText("公司");
        }

        // The adapter gets the same list objects that paging and ticking change later, and update
        // is called after each change.
        listColleagueStructureAdapter = new ListColleagueStructureAdapter(this, bInfoListAll, bInfoListCheck, SyncChecklist, Type);
        structure_listView.setAdapter(listColleagueStructureAdapter);
        PageSize = 50;
        PageIndex = 0;
        // ShowKind is always "0"; the first page is index 0.
        runRunnable(DepartmentID, "0", PageSize, PageIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set again on each resume. They replace the old ones and read the current
        // field values.
        mTitleBar.setCommonTopbarRightBtnListenerSS(new HomeTitleBar.CommonTopbarRightBtnListenerSS() {
            @Override
            public void onAction() {
                // Closes every level in the shared list, which returns to the screen that opened
                // the first level.
                structureBack(lastDepartmentName.size());
            }
        });

        // The back arrow closes one level. In daily report mode it uses dailyReportBack, which
        // reports RESULT_OK instead of 99.
        mTitleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                if (isDailyReport) {
                    dailyReportBack(1, 0);
                } else {
                    structureBack(1);
                }
            }
        });

        // Only Type 2 and 5 respond. Other Types never set a result here.
        confirm_LL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int forwardType = Type;
                // Finishes with 123456 and the ticked list; each parent level that gets 123456
                // passes it on and finishes, so the result reaches the screen outside the tree.
                if (Type == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("Checklist", (Serializable) bInfoListCheck);
                    setResult(123456, intent);// 添加群成员完成
                    // Clearing the shared breadcrumbs here means a later first level starts again
                    // from an empty path.
                    lastDepartmentName.clear();
                    finish();
                }
                if (Type == 5) {
                    Intent intent = new Intent();
                    intent.putExtra("Checklist", (Serializable) bInfoListCheck);
                    setResult(123456, intent);// 添加群成员完成
                    lastDepartmentName.clear();
                    finish();
                }
            }
        });

        // Tapping the root label closes all recorded levels, just as the title's right button
        // does.
        structure0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDailyReport) {
                    dailyReportBack(lastDepartmentName.size(), 0);
                } else {
                    structureBack(lastDepartmentName.size());
                }
            }
        });

        structure_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull down throws away the loaded pages and starts again from page 0, and the
                // adapter is updated before the new response arrives.
                PageIndex = 0;
                bInfoListAll.clear();
                listColleagueStructureAdapter.update(bInfoListAll, bInfoListCheck);
                runRunnable(DepartmentID, "0", PageSize, PageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull up asks for the page at the current PageIndex; onHttpSuccess has already
                // moved past the last page loaded.
                runRunnable(DepartmentID, "0", PageSize, PageIndex);
            }
        });

    }

    /**
     * Pops one name for the level it closes but never the last one. Then it finishes the top entry of
     * mActivityList and reports count - 1 with result 99, so each parent repeats this with one
     * less. With count 3, the parents receive 2, then 1, then 0, and the 0 call stops there.
     */
    private void structureBack(int count) {
        if (count > 0) {
            int size = lastDepartmentName.size();
            if (size > 1) {
                lastDepartmentName.remove(size - 1);
            }
        }

        int activitySize = mApplication.mActivityList.size();
        // The pop runs before this check, so a count of 0 neither pops nor closes anything.
        if (count == 0) {
            return;
        }
        if (mApplication.mActivityList.get(activitySize - 1) != null) {
            Intent intent = new Intent();
            intent.putExtra("count", count - 1);
            if (Type == 1 || Type == 2 || Type == 5) {
                intent.putExtra("picknum", picknum);
                intent.putExtra("Checklist", (Serializable) bInfoListCheck);
            }
            setResult(RESULTCODE_FOR_TOPBAR, intent);
            mApplication.mActivityList.get(activitySize - 1).finish();
            mApplication.mActivityList.remove(activitySize - 1);

        }
    }

    /**
     * Works like structureBack but for daily report mode: it may pop the list down to empty and
     * reports RESULT_OK together with a picked UserID.
     */
    private void dailyReportBack(int count, int UserID) {
        if (count > 0) {
            int size = lastDepartmentName.size();
            if (size > 0) {
                lastDepartmentName.remove(size - 1);
            }
        }

        int activitySize = mApplication.mActivityList.size();
        // As in structureBack, the crumb is popped before this check, and a count of 0 closes
        // nothing.
        if (count == 0) {
            return;
        }
        if (mApplication.mActivityList.get(activitySize - 1) != null) {
            Intent intent = new Intent();
            intent.putExtra("count", count - 1);
            // 0 when a crumb or the back arrow closes levels; a colleague's id when a colleague
            // row is picked.
            intent.putExtra("UserID", UserID);
            setResult(RESULT_OK, intent);
            mApplication.mActivityList.get(activitySize - 1).finish();
            mApplication.mActivityList.remove(activitySize - 1);

        }
    }

    /**
     * Shows the loading dialog and builds a request from one of three BColleagueInfo builders:
     * subordinates in daily report mode, the task user list in user-select mode, and colleagues
     * otherwise. onHttpFinish hides the dialog again.
     */
    private void runRunnable(String DepartmentID, String ShowKind, int PageSize, int PageIndex) {
        showLoadingMessage();
        BaseRequestBean req = new BaseRequestBean<>();
        BColleagueInfo info = new BColleagueInfo();
        req.t = info;
        if (isDailyReport) {
            req.Data = info.getSubordinate(DepartmentID, ShowKind, PageSize, PageIndex);
            mHttpTask.doRequest(req);
        } else {
            if (TaskUserSelect.isUserSelect) {
                req.Data = info.getBllUser(DepartmentID, ShowKind, PageSize, PageIndex);
            } else {
                req.Data = info.getColleague(DepartmentID, ShowKind, PageSize, PageIndex);
            }
            mHttpTask.doRequest(req);
        }
    }

    @Override
    public void onHttpSuccess(final BaseResponseData resp, String appCode) {
        super.onHttpSuccess(resp, appCode);
        // Other app codes are left to the base class and do not touch the list or the page index.
        if (appCode.equals("9005") || appCode.equals("900501") || appCode.equals("900505")) {
            List<BColleagueInfo> infolist = resp.records;
            if (infolist != null) {
                bInfoListAll.addAll(infolist);
            }
            // The empty-result view is hidden only once some rows exist. The "no more" toast shows
            // when a later page returns nothing after earlier pages did.
            if (!bInfoListAll.isEmpty()) {
                structure_none_result.setVisibility(View.GONE);
                if (infolist == null || infolist.isEmpty()) {
                    toastShow("没有更多了", Toast.LENGTH_SHORT);
                }
            }
            listColleagueStructureAdapter.update(bInfoListAll, bInfoListCheck);
            // The item click listener is set again after each response, so clicks are handled only
            // once data has arrived.
            listViewOnClick();
            // Moves on after every matched response, even an empty one. After page 0 loads, the
            // next pull up asks for index 1.
            PageIndex++;
        }
    }

    private void listViewOnClick() {
        structure_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Position 0 is treated as a header row, so position 1 is bInfoListAll index 0.
                int select = position - 1;
                Intent intent = new Intent(StructureListActivity.this, StructureListActivity.class);

                // A UserId of 0 marks a department row. Any other value is a colleague, and what
                // happens depends on the mode.
                if (bInfoListAll.get(select).UserId != 0 &&
                        (Type == 0 || Type == 4)) {

                    if (isDailyReport) {
                        // The count is one more than the crumb count, so the chain closes every
                        // level and passes the UserId up with RESULT_OK.
                        dailyReportBack(lastDepartmentName.size() + 1, bInfoListAll.get(select).UserId);
                        return;
                    }

                    // In Type 4, tapping a colleague does nothing unless this is daily report
                    // mode.
                    if (Type == 4) {
                        return;
                    }

                    bllOff.saveCommonContactFromInfo(bInfoListAll.get(select), TaskUserSelect.isUserSelect);
                    // In user-select mode the pick goes into TaskUserSelect's static fields, the
                    // flag is reset, and selectFinish sends RESULTCODE up the chain.
                    if (TaskUserSelect.isUserSelect) {
                        TaskUserSelect.isUserSelect = false;
                        TaskUserSelect.UserIDsel = bInfoListAll.get(select).UserId;
                        TaskUserSelect.UserNamesel = bInfoListAll.get(select).UserName;
                        TaskUserSelect.DepartmentIDsel = bInfoListAll.get(select).DepartmentID;
                        TaskUserSelect.DepartmentNamesel = bInfoListAll.get(select).DepartmentName;
                        selectFinish();
                        return;
                    }
                    // 隐藏联系方式
                    if (bInfoListAll.get(select).IsHidePhone == 1) {
                        StructureListActivity.this.toastShow("您没有权限查看该同事信息", Toast.LENGTH_SHORT);
                        return;
                    }

                    intent = new Intent(StructureListActivity.this, ContactInfoActivity.class);
                    intent.putExtra("UserId", bInfoListAll.get(select).UserId);
                    StructureListActivity.this.startActivity(intent);
                }
                else if (bInfoListAll.get(select).UserId != 0 && (Type == 1 || Type == 2 || Type == 5)) {
                    // Colleagues in SyncChecklist are already chosen, so clicks on them are
                    // ignored.
                    for (int i = 0; i < SyncChecklist.size(); i++) {
                        if (bInfoListAll.get(select).UserId == SyncChecklist.get(i).UserId) {
                            return;
                        }
                    }
                    // In Type 1 the signed-in user cannot be ticked.
                    if (Type == 1 && bInfoListAll.get(select).UserId == LocalStoreSingleton.getInstance().getUserId()) {
                        return;
                    }

                    // The row checkbox as the adapter drew it decides whether this click adds or
                    // removes the person.
                    CheckBox add_sel_ck = (CheckBox) view.findViewById(R.id.checkbox);
                    boolean check = add_sel_ck.isChecked();
                    // Unticking removes matching entries from bInfoListCheck by UserId and lowers
                    // the count.
                    if (check) {
                        picknum--;
                        for (int i = 0; i < bInfoListCheck.size(); i++) {
                            // 判断备选项和当前点击的同事项相同，移除掉备选项
                            if (bInfoListAll.get(select).UserId == bInfoListCheck.get(i).UserId) {
                                bInfoListCheck.remove(i);
                            }
                        }
                    } else {
                        // The limit is checked before adding, so with 50 picked the 51st tick is
                        // refused; Type 5 has no limit.
                        if (picknum == 50 && Type != 5) {
                            showInfoMessage("单次最多添加50人");
                            return;
                        }
                        picknum++;
                        bInfoListCheck.add(bInfoListAll.get(select));
                    }
                    pick_num.setText(picknum + "");
                    if (Type != 5) {
                        pick_num_of_all.setText(picknum + "/50");
                    }
                    // Redraws the rows so the checkboxes match bInfoListCheck.
                    listColleagueStructureAdapter.update(bInfoListAll, bInfoListCheck);
                } else if (bInfoListAll.get(select).UserId == 0) {
                    // Department row: a new level gets the mode, the selection state and the
                    // department to load, and its result comes back to onActivityResult.
                    intent.putExtra("type", type);
                    intent.putExtra("UserId", bInfoListAll.get(select).UserId);
                    intent.putExtra("UserName", bInfoListAll.get(select).UserName);
                    intent.putExtra("MobilePhone", bInfoListAll.get(select).MobilePhone);
                    intent.putExtra("DepartmentID", bInfoListAll.get(select).DepartmentID);
                    intent.putExtra("DepartmentName", bInfoListAll.get(select).DepartmentName);
                    intent.putExtra("Checklist", (Serializable) bInfoListCheck);
                    intent.putExtra("SyncChecklist", (Serializable) SyncChecklist);
                    intent.putExtra("Type", Type);
                    intent.putExtra("picknum", picknum);
                    intent.putExtra("forward_msg_id", forward_msg_id);//分享信息跳转过来时使用
                    intent.putExtra("IsDailyReport", isDailyReport);
                    startActivityForResult(intent, REQUESTCODE);
                }
            }
        });
    }

    @Override
    public void onHttpFinish() {
        // The 500 ms delay ends both the pull-to-refresh spinner and the loading dialog after each
        // request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                structure_listView.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        // The system back key always uses structureBack, in daily report mode too.
        structureBack(1);
    }

    /**
     * Clears the shared breadcrumbs and sends RESULTCODE without an intent.
     */
    private void selectFinish() {
        lastDepartmentName.clear();
        setResult(RESULTCODE);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a child started from a department row with RESULTCODE gets here.
        if (resultCode == RESULTCODE && requestCode == REQUESTCODE) {
            // Picking modes take back the child's count and ticked list. Other modes treat the
            // result as a finished pick and close this level too.
            if (Type == 1 || Type == 2 || Type == 5) {
                picknum = data.getIntExtra("picknum", 0);
                bInfoListCheck = (List<BColleagueInfo>) data.getSerializableExtra("Checklist");

                pick_num.setText(picknum + "人");
                if (Type != 5) {
                    pick_num_of_all.setText(picknum + "/50");
                }
            } else {
                selectFinish();
            }
        }
        // A child closed by the back chain: take its selection, then go on with the count it
        // passed, which closes more levels until the count reaches 0.
        if (resultCode == RESULTCODE_FOR_TOPBAR) {
            if (Type == 1 || Type == 2 || Type == 5) {
                picknum = data.getIntExtra("picknum", 0);
                bInfoListCheck = (List<BColleagueInfo>) data.getSerializableExtra("Checklist");
                pick_num.setText(picknum + "人");
                if (Type != 5) {
                    pick_num_of_all.setText(picknum + "/50");
                }
            }
            // With a missing count the default is 0, which stops the chain at this level.
            structureBack(data.getIntExtra("count", 0));
        }
        // The daily report chain: pass the count and picked UserID on up in the same way.
        if (resultCode == RESULT_OK) {
            dailyReportBack(data.getIntExtra("count", 0), data.getIntExtra("UserID", -1));
        }
        // Results 4 and 22 are passed up unchanged, and each level finishes.
        if (resultCode == 4) {
            setResult(4, data);
            finish();
        }
        if (resultCode == 22) {
            setResult(22);
            finish();
        }
        // Confirm finished at a deeper level. The ticked list is copied into a new result, and
        // this level closes as well.
        if (resultCode == 123456) {// 选择添加群成员完成，返回到列表页，同时关闭当前界面
            Intent intent = new Intent();
            intent.putExtra("Checklist", data.getSerializableExtra("Checklist"));
            setResult(123456, intent);
            finish();
        }
    }
}
