/*
 * Shows one user's weekly work plans, one week at a time, split into an upper list and a lower
 * list for the selected week, plus a tab for the previous week. The selected week is kept as the
 * Friday inside it (year, month, week-of-month, day) and compared with today's Friday to decide
 * whether it is past, current or future; that status controls labels, empty messages and which add
 * buttons show. Moving between weeks, picking a month or pulling to refresh calls rundata, and the
 * response comes back in onHttpSuccess. There setListdate splits the records into the four cached
 * lists, and initUp and initDown redraw both halves from them. Long-press delete sends a request
 * and removes the row locally when it succeeds.
 */
package com.brirador.wygljava.activity.matter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.MatterMyPopWindowGridADapter;
import com.brirador.wygljava.adapter.MatterMyWeekPlanADapter;
import com.brirador.wygljava.agent.data.bean.matter.BMatterDeleteWeekPlan;
import com.brirador.wygljava.agent.data.bean.matter.BMatterGetMySubordinate;
import com.brirador.wygljava.agent.data.bean.matter.BMatterGetWeekPlan;
import com.brirador.wygljava.agent.data.entity.matter.WeekPlanE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 周计划管理
 */
public class MatterWeeklyPlanSummary extends BaseActivity implements View.OnClickListener {

    private LinearLayout lnlTopBack;
    private RelativeLayout datepick_RL;
    private LinearLayout month_LL;//月份选择
    private FullSizeListView listview_up;
    private FullSizeListView listview_down;

    private TextView up_my_left_text;
    private TextView down_my_left_text;
    private TextView up_my_right_text;
    private TextView down_my_right_text;
    private TextView isThisWeektxt;

    private TextView up_text;
    private LinearLayout up_empty_LL;
    private ImageView up_empty_img;

    private TextView down_text;
    private TextView txvTopTitle;
    private TextView txvMonth;
    private TextView weektxt;
    private LinearLayout lastBtn;// 向上Button
    private LinearLayout nextBtn;// 向下Button
    private String strMes_myempty = "一年之计在于春,一天之计在于晨\n本周您还没有计划哦~\n马上写一个吧";
    private String strMes_himempty = "一年之计在于春,一天之计在于晨\n本周他还没有计划哦~";
    private String strMes_deliverytome = "这里会显示上级分配给你的计划\n还没人为您分配计划哦~";
    private String strMes_deliverytohim = "这里会显示上级分配给他的计划\n还没人为他分配计划哦~";
    private String strMes_other = "暂无工作计划";
    /**
     * The literal "我" marks the signed-in user's own view; initUp and initDown compare UserName
     * with equals against it to choose labels and buttons, and onActivityResult replaces it with a
     * subordinate's name.
     */
    private String UserName = "我";
    /**
     * Only getData fills this list, and it never clears it.
     */
    private List<Map<String, Object>> data_list = new ArrayList<>();
    private PopupWindow popupWindow;
    private String[] monthNames = {"1月", "2月", "3月", "4月",
            "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
    private MatterMyPopWindowGridADapter adapter;
    private TextView plan_lastweek_txt;
    private TextView plan_thisweek_txt;
    /**
     * Set only by the three set*ChinaDate methods, just before an add screen is opened; both stay
     * null until the first such call.
     */
    private Date BeginDate;
    private Date EndDate;

    private AlertDialog dialog;
    /**
     * year/month/week/day describe the Friday of the selected week; month is 1-based and week is
     * Calendar.WEEK_OF_MONTH under the default locale's week rules.
     */
    private int month;
    private int year;
    private int week;
    private int day;
    /**
     * Snapshot of the current week's Friday, taken once in setData and never changed, used as the
     * reference for wihchstatus and the "this week" marker.
     */
    private int thisyear;
    private int thismonth;
    private int thisweek;
    private int thisday;
    /**
     * Holds the result of comparing the selected Friday with the reference Friday, so negative
     * means a past week, zero the current week and positive a later week.
     */
    private int wihchstatus = 0;//0相等 -1小于 1 大于

    /**
     * Id of the user whose plans are requested; it starts as the signed-in user and is replaced by
     * a subordinate's id when one is picked.
     */
    private int ID = LocalStoreSingleton.getInstance().getUserId();

    /**
     * Last weekly-plan response; it starts as an empty instance so the first initUp and initDown
     * in onCreate have something to read before any reply arrives.
     */
    private BMatterGetWeekPlan bMatterGetWeekPlan = new BMatterGetWeekPlan();

    /**
     * The four lists are filled by setListdate and handed straight to the list adapters, so
     * positions from clicks and long presses index into them directly.
     */
    private List<WeekPlanE> WeekPlan_up = new ArrayList<>();
    private List<WeekPlanE> WeekPlan_down = new ArrayList<>();
    private List<WeekPlanE> LastWeekPlan_up = new ArrayList<>();
    private List<WeekPlanE> LastWeekPlan_down = new ArrayList<>();

    private static final int REQUESTCODE = 110;
    /**
     * 1 selects the selected week's tab, 0 the previous-week tab; the click handlers, deletes and
     * redraws all branch on it.
     */
    private int tab = 1;
    /**
     * Which list the pending delete targets: 1 for the upper list, 0 for the lower one.
     */
    private int deleteUpOrDown = 1;
    /**
     * Row picked by the last long press; rundelete and the delete reply both read it, so it must
     * still match the list contents when the reply arrives.
     */
    private int delPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_matter_weeklyplansummary);
        initView();
        // setData must run before initUp and initDown because wihchstatus and the date fields
        // drive what they show; with no data yet, both halves show their empty state.
        setData();
        initUp();
        initDown();
    }

    void initView() {
        lastBtn = (LinearLayout) findViewById(R.id.lastBtn);
        nextBtn = (LinearLayout) findViewById(R.id.nextBtn);

        up_empty_img = (ImageView) findViewById(R.id.up_empty_img);

        month_LL = (LinearLayout) findViewById(R.id.month_LL);
        up_empty_LL = (LinearLayout) findViewById(R.id.up_empty_LL);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        datepick_RL = (RelativeLayout) findViewById(R.id.datepick_RL);
        listview_up = (FullSizeListView) findViewById(R.id.listview_up);
        listview_down = (FullSizeListView) findViewById(R.id.listview_down);

        up_my_left_text = (TextView) findViewById(R.id.up_my_left_text);
        down_my_left_text = (TextView) findViewById(R.id.down_my_left_text);
        up_my_right_text = (TextView) findViewById(R.id.up_my_right_text);
        down_my_right_text = (TextView) findViewById(R.id.down_my_right_text);
        up_text = (TextView) findViewById(R.id.up_text);
        down_text = (TextView) findViewById(R.id.down_text);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvMonth = (TextView) findViewById(R.id.txvMonth);
        weektxt = (TextView) findViewById(R.id.weektxt);
        isThisWeektxt = (TextView) findViewById(R.id.isThisWeektxt);
        plan_lastweek_txt = (TextView) findViewById(R.id.plan_lastweek_txt);
        plan_thisweek_txt = (TextView) findViewById(R.id.plan_thisweek_txt);
        // The activity itself is the refresh listener, so pulling down reaches
        // onPullDownToRefresh.
        mRefreshLayout = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mRefreshLayout.setOnRefreshListener(this);

        up_my_right_text.setOnClickListener(this);
        down_my_right_text.setOnClickListener(this);

        lnlTopBack.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        lastBtn.setOnClickListener(this);
        month_LL.setOnClickListener(this);
        txvTopTitle.setOnClickListener(this);
        plan_lastweek_txt.setOnClickListener(this);
        plan_thisweek_txt.setOnClickListener(this);
        // The current-week tab starts selected, matching the initial tab value of 1.
        plan_lastweek_txt.setSelected(false);
        plan_thisweek_txt.setSelected(true);

    }

    /**
     * Picks the Friday of the current week as the anchor for both the selected week and the fixed
     * reference week.
     */
    private void setData() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Clears the time of day so later comparisons see whole days.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        // DAY_OF_WEEK 1 is Sunday; stepping back to Saturday makes a Sunday resolve to the Friday
        // two days earlier, whether the locale's week starts on Sunday or Monday.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            c.add(Calendar.DATE, -1);
        }
        // 6 is Friday; setting it moves within the current calendar week, e.g. a Tuesday the 4th
        // becomes Friday the 7th.
        c.set(Calendar.DAY_OF_WEEK, 6);
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1; every later use subtracts 1 again when
        // building a Calendar.
        month = c.get(Calendar.MONTH) + 1;
        week = c.get(Calendar.WEEK_OF_MONTH);
        day = c.get(Calendar.DATE);


        thisyear = year;
        thismonth = month;
        thisweek = week;
        thisday = day;

        Log.d("time", thisyear + "-" + thismonth + "-" + thisday);

        wihchstatus = 0;
        txvMonth.setText(month + "月");
        weektxt.setText("第" + week + "周");

    }

    /**
     * Moves the selected Friday by seven days forward for 1 and backward for -1, crossing month
     * and year ends through Calendar arithmetic; any other value only refreshes the marker, status
     * and labels.
     */
    private void updateMonthAndDay(int i) {
        if (i == 1) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            // Rebuilds the date from the stored fields; e.g. Friday 2024-05-31 plus 7 gives
            // 2024-06-07, so month becomes 6 and week is recomputed for June.
            c.set(year, month - 1, day, 0, 0, 0);
            c.add(Calendar.DATE, 7);
            c.setTime(c.getTime());
            Log.d("time", DataUtils.getDateStrFormat(c.getTime(), "yyyy-MM-dd HH:mm:ss"));
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            week = c.get(Calendar.WEEK_OF_MONTH);
            day = c.get(Calendar.DATE);
        }

        if (i == -1) {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.set(year, month - 1, day, 0, 0, 0);
            c.add(Calendar.DATE, -7);
            c.setTime(c.getTime());
            Log.d("time", DataUtils.getDateStrFormat(c.getTime(), "yyyy-MM-dd HH:mm:ss"));
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            week = c.get(Calendar.WEEK_OF_MONTH);
            day = c.get(Calendar.DATE);
        }


        // The marker shows only when year, month and week-of-month all match the reference week.
        if ((year == thisyear) && (month == thismonth) && (week == thisweek)) {
            isThisWeektxt.setVisibility(View.VISIBLE);
            wihchstatus = 0;
        } else {
            isThisWeektxt.setVisibility(View.GONE);
        }

        // Recomputes wihchstatus from the actual dates, so its result replaces the zero assigned
        // just above.
        getWihchstatus();

        txvMonth.setText(month + "月");
        weektxt.setText("第" + week + "周");

    }

    /**
     * Redraws the upper half from the cached lists and wihchstatus; it makes no request, so it is
     * cheap to call after a tab switch or a reply.
     */
    void initUp() {
        // Past weeks are labelled as a summary and current or later weeks as a plan.
        if (wihchstatus >= 0) {
            plan_thisweek_txt.setText("本周工作计划");
        } else {
            plan_thisweek_txt.setText("本周工作总结");
        }


        // Previous-week tab: never offers an add button here and shows only the plain "no plans"
        // text when empty.
        if (tab == 0) {
            up_my_left_text.setText("计划事项");
            up_my_right_text.setVisibility(View.GONE);

            // Both empty checks lead to the same empty state, since LastWeekPlan_up is a filtered
            // subset of PrevWeekPlan.
            if (bMatterGetWeekPlan.PrevWeekPlan.size() == 0) {
                up_empty_LL.setVisibility(View.VISIBLE);
                up_empty_img.setVisibility(View.GONE);
                up_text.setText(strMes_other);
                listview_up.setVisibility(View.GONE);
            } else {
                if (LastWeekPlan_up.size() == 0) {
                    up_empty_LL.setVisibility(View.VISIBLE);
                    up_empty_img.setVisibility(View.GONE);
                    up_text.setText(strMes_other);
                    listview_up.setVisibility(View.GONE);
                } else {
                    up_empty_LL.setVisibility(View.GONE);
                    listview_up.setVisibility(View.VISIBLE);
                    MatterMyWeekPlanADapter adapter = new MatterMyWeekPlanADapter(this, LastWeekPlan_up);
                    listview_up.setAdapter(adapter);
                }
            }
        }

        // Selected-week tab: the label names the creator, and adding is allowed only on one's own
        // plans for a current or later week.
        if (tab == 1) {
            if (wihchstatus >= 0) {
                up_my_left_text.setText(UserName + "创建的");
                if (UserName.equals("我")) {
                    up_my_right_text.setVisibility(View.VISIBLE);
                } else {
                    up_my_right_text.setVisibility(View.GONE);
                }
            } else {
                up_my_left_text.setText("计划事项");
                up_my_right_text.setVisibility(View.GONE);
            }
            if (WeekPlan_up.size() == 0) {
                up_empty_LL.setVisibility(View.VISIBLE);
                // Current or later weeks get the picture and a prompt worded for self or other;
                // past weeks get the plain text.
                if (wihchstatus >= 0) {
                    up_empty_img.setVisibility(View.VISIBLE);
                    if (UserName.equals("我")) {
                        up_text.setText(strMes_myempty);
                    } else {
                        up_text.setText(strMes_himempty);
                    }
                } else {
                    up_empty_img.setVisibility(View.GONE);
                    up_text.setText(strMes_other);
                }


                listview_up.setVisibility(View.GONE);

            } else {
                up_empty_LL.setVisibility(View.GONE);
                listview_up.setVisibility(View.VISIBLE);
                // A new adapter is built on each redraw, so changes to the list show up without
                // notifying an existing adapter.
                MatterMyWeekPlanADapter adapter = new MatterMyWeekPlanADapter(this, WeekPlan_up);
                listview_up.setAdapter(adapter);

            }
        }

    }

    /**
     * Splits the response into the four display lists; each list is cleared first, so calling it
     * again after a new reply never duplicates rows.
     */
    void setListdate() {
        WeekPlan_up.clear();

        for (int i = 0; i < bMatterGetWeekPlan.WeekPlan.size(); i++) {

            // Both branches apply the same rule: a record the user created themselves with a
            // non-zero PlanningID goes to the upper list.
            if (wihchstatus < 0) {
                if (bMatterGetWeekPlan.WeekPlan.get(i).UserID == bMatterGetWeekPlan.WeekPlan.get(i).CreateUserID) {
                    if (bMatterGetWeekPlan.WeekPlan.get(i).PlanningID != 0) {
                        WeekPlan_up.add(bMatterGetWeekPlan.WeekPlan.get(i));
                    }
                }
            } else {
                if (bMatterGetWeekPlan.WeekPlan.get(i).UserID == bMatterGetWeekPlan.WeekPlan.get(i).CreateUserID) {
                    if (bMatterGetWeekPlan.WeekPlan.get(i).PlanningID != 0) {
                        WeekPlan_up.add(bMatterGetWeekPlan.WeekPlan.get(i));
                    }
                }
            }


        }


        WeekPlan_down.clear();

        for (int i = 0; i < bMatterGetWeekPlan.WeekPlan.size(); i++) {
            // For a past week the lower list takes records created by someone else plus
            // self-created records whose PlanningID is 0.
            if (wihchstatus < 0) {
                if (bMatterGetWeekPlan.WeekPlan.get(i).UserID != bMatterGetWeekPlan.WeekPlan.get(i).CreateUserID) {
                    WeekPlan_down.add(bMatterGetWeekPlan.WeekPlan.get(i));


                } else if (bMatterGetWeekPlan.WeekPlan.get(i).PlanningID == 0) {
                    WeekPlan_down.add(bMatterGetWeekPlan.WeekPlan.get(i));

                }

            } else {
                // For the current or a later week only records created by someone else go down, so
                // a self-created record with PlanningID 0 shows in neither list.
                if (bMatterGetWeekPlan.WeekPlan.get(i).UserID != bMatterGetWeekPlan.WeekPlan.get(i).CreateUserID) {

                    WeekPlan_down.add(bMatterGetWeekPlan.WeekPlan.get(i));


                }


            }

        }


        LastWeekPlan_up.clear();

        // Previous-week records split on PlanningID alone: non-zero goes up, zero goes down, so
        // each record lands in exactly one of the two lists.
        for (int i = 0; i < bMatterGetWeekPlan.PrevWeekPlan.size(); i++) {

            if (bMatterGetWeekPlan.PrevWeekPlan.get(i).PlanningID != 0) {
                LastWeekPlan_up.add(bMatterGetWeekPlan.PrevWeekPlan.get(i));
            }

        }


        LastWeekPlan_down.clear();

        for (int i = 0; i < bMatterGetWeekPlan.PrevWeekPlan.size(); i++) {

            if (bMatterGetWeekPlan.PrevWeekPlan.get(i).PlanningID == 0) {
                LastWeekPlan_down.add(bMatterGetWeekPlan.PrevWeekPlan.get(i));
            }

        }

    }

    /**
     * Redraws the lower half; its add button, label and empty text follow the tab, the viewed user
     * and wihchstatus.
     */
    void initDown() {
        if (tab == 0) {
            down_my_left_text.setText("计划外新增事项");
            //添加
            if (wihchstatus == 0) {
                down_my_right_text.setVisibility(View.VISIBLE);
            } else {
                down_my_right_text.setVisibility(View.GONE);
            }


            if (bMatterGetWeekPlan.PrevWeekPlan.size() == 0) {
                down_text.setVisibility(View.VISIBLE);
                down_text.setText(strMes_other);
                listview_down.setVisibility(View.GONE);
            } else {
                if (LastWeekPlan_down.size() == 0) {
                    down_text.setVisibility(View.VISIBLE);
                    down_text.setText(strMes_other);
                    listview_down.setVisibility(View.GONE);
                } else {
                    down_text.setVisibility(View.GONE);
                    listview_down.setVisibility(View.VISIBLE);
                    MatterMyWeekPlanADapter adapter = new MatterMyWeekPlanADapter(this, LastWeekPlan_down);
                    listview_down.setAdapter(adapter);
                }
            }

        }
        if (tab == 1) {
            down_my_left_text.setText("分配给" + UserName + "的");
            down_my_right_text.setVisibility(View.GONE);
            // On the current-week tab, the assign button appears only when viewing someone else
            // and the week is not past.
            if (!UserName.equals("我")) {
                if (wihchstatus >= 0) {
                    down_my_right_text.setVisibility(View.VISIBLE);
                }
            }

            // For a past week the lower list holds unplanned additions, so the label is replaced
            // after being set above.
            if (wihchstatus < 0) {
                down_my_left_text.setText("计划外新增事项");
            }


            if (WeekPlan_down.size() == 0) {
                down_text.setVisibility(View.VISIBLE);
                if (UserName.equals("我")) {
                    down_text.setText(strMes_deliverytome);
                } else {
                    down_text.setText(strMes_deliverytohim);
                }
                listview_down.setVisibility(View.GONE);

                // Overrides the self/other prompt chosen just above with the plain text for past
                // weeks.
                if (wihchstatus < 0) {
                    down_text.setText(strMes_other);
                }

            } else {
                down_text.setVisibility(View.GONE);
                listview_down.setVisibility(View.VISIBLE);
                MatterMyWeekPlanADapter adapter = new MatterMyWeekPlanADapter(this, WeekPlan_down);
                listview_down.setAdapter(adapter);
            }


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the add, modify or subordinate screens shows
        // fresh data for the current ID and week.
        rundata();

        listview_up.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MatterWeeklyPlanSummary.this, MatterModifyPlan.class);
                // The tab decides which cached list the position indexes; OperationFlag 1 opens a
                // current-week item and 3 a previous-week item.
                if (tab == 1) {
                    intent.putExtra("WeekPlanE", (Serializable) WeekPlan_up.get(position));
                    intent.putExtra("OperationFlag", 1);//修改或查看
                }

                if (tab == 0) {
                    intent.putExtra("WeekPlanE", (Serializable) LastWeekPlan_up.get(position));
                    intent.putExtra("OperationFlag", 3);
                }

                startActivity(intent);
            }
        });

        listview_down.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MatterWeeklyPlanSummary.this, MatterModifyPlan.class);
                if (tab == 1) {
                    intent.putExtra("WeekPlanE", (Serializable) WeekPlan_down.get(position));
                    intent.putExtra("OperationFlag", 1);//修改或查看
                }

                if (tab == 0) {
                    intent.putExtra("WeekPlanE", (Serializable) LastWeekPlan_down.get(position));
                    intent.putExtra("OperationFlag", 3);
                }


                startActivity(intent);

            }
        });

        listview_up.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only remembers the target here; the delete request is sent from onClick when the
                // dialog's OK button is pressed.
                showDialog();
                deleteUpOrDown = 1;
                delPos = i;
                return true;
            }
        });


        listview_down.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                showDialog();
                deleteUpOrDown = 0;
                delPos = i;
                return true;
            }
        });

    }

    /**
     * Requests the plans of user ID for the selected year, month and week; the reply is handled in
     * onHttpSuccess, which replaces the bMatterGetWeekPlan field.
     */
    void rundata() {
        showLoadingMessage();

        BaseRequestBean<BMatterGetWeekPlan> baseRequestBean = new BaseRequestBean<>();

        // This local instance hides the field of the same name; it only builds the request.
        BMatterGetWeekPlan bMatterGetWeekPlan = new BMatterGetWeekPlan();

        baseRequestBean.t = bMatterGetWeekPlan;

        baseRequestBean.Data = bMatterGetWeekPlan.getReqData(ID, year, month, week);

        mHttpTask.doRequest(baseRequestBean);

    }

    /**
     * Compares the selected Friday with the reference Friday at midnight, with milliseconds
     * cleared, so two dates on the same day give exactly 0.
     */
    int getWihchstatus() {
        java.util.Calendar c1 = java.util.Calendar.getInstance();
        c1.set(year, month - 1, day, 0, 0, 0);
        c1.set(Calendar.MILLISECOND, 0);
        java.util.Calendar c2 = java.util.Calendar.getInstance();
        c2.set(thisyear, thismonth - 1, thisday, 0, 0, 0);
        c2.set(Calendar.MILLISECOND, 0);

        // Calendar.compareTo compares instants; e.g. the Friday one week back against the
        // reference gives a negative value.
        wihchstatus = c1.compareTo(c2);

        Log.d("calendar2", DataUtils.getDateStrFormat(c2.getTime(), "yyyy-MM-dd HH:mm:ss") + "--" + wihchstatus);
        Log.d("calendar1", DataUtils.getDateStrFormat(c1.getTime(), "yyyy-MM-dd HH:mm:ss") + "--" + wihchstatus);

        return wihchstatus;
    }

    /**
     * Handles the header, tab, add and dialog buttons; the dialog's OK and Cancel buttons reach
     * this method because showDialog registers the activity on them.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.nextBtn:
                updateMonthAndDay(1);
                // The date fields and wihchstatus change before the request, so the labels update
                // at once while the lists keep the old rows until the reply.
                rundata();
                break;
            case R.id.lastBtn:
                updateMonthAndDay(-1);
                rundata();
                break;

            case R.id.lnlTopBack:
                finish();
                break;

            case R.id.month_LL://月份

                initpopWindow();

                break;
            case R.id.txvTopTitle:
                // The picked person comes back through onActivityResult with REQUESTCODE.
                intent.setClass(MatterWeeklyPlanSummary.this, MatterMySubordinate.class);//得到周计划去哪个人的信息
                intent.putExtra("month", month);
                intent.putExtra("week", week);
                startActivityForResult(intent, REQUESTCODE);
                break;
            // The button is shown only when wihchstatus is zero or more, so one of the date
            // setters below has filled BeginDate and EndDate before they are read.
            case R.id.up_my_right_text://新增--计划事项
                if (wihchstatus == 0) {
                    setThisWeekChinaDate();
                }
                // When both conditions hold, the previous-week range replaces the current-week
                // range set just above.
                if ((wihchstatus == 0) & (tab == 0)) {
                    setLastWeekChinaDate();
                }

                if (wihchstatus > 0) {
                    setOtherChinaDate();
                }

                intent.setClass(MatterWeeklyPlanSummary.this, MatterNewPlan.class);
                // MatterNewPlan receives the range as epoch milliseconds.
                intent.putExtra("BeginDate", BeginDate.getTime());
                intent.putExtra("EndDate", EndDate.getTime());
                intent.putExtra("wihchstatus", wihchstatus);
                intent.putExtra("UserID", ID);
                if (tab == 0) {
                    intent.putExtra("OperationFlag", 2);
                } else {
                    intent.putExtra("OperationFlag", 0);//新增
                }
                startActivity(intent);
                break;

            case R.id.down_my_right_text://添加--计划外新增事项
                if (wihchstatus == 0) {
                    setThisWeekChinaDate();
                }
                if ((wihchstatus == 0) & (tab == 0)) {
                    setLastWeekChinaDate();
                }

                if (wihchstatus > 0) {
                    setOtherChinaDate();
                }

                // The previous-week tab opens the modify screen in mode 2 with dates as strings of
                // the form "/Date(<millis>+0800)/"; the other tab opens the new-plan screen with
                // raw milliseconds.
                if (tab == 0) {
                    intent.setClass(MatterWeeklyPlanSummary.this, MatterModifyPlan.class);
                    intent.putExtra("BeginDate", "/Date(" + BeginDate.getTime() + "+0800)/");
                    intent.putExtra("EndDate", "/Date(" + EndDate.getTime() + "+0800)/");
                    intent.putExtra("OperationFlag", 2);
                } else {
                    intent.setClass(MatterWeeklyPlanSummary.this, MatterNewPlan.class);
                    intent.putExtra("BeginDate", BeginDate.getTime());
                    intent.putExtra("EndDate", EndDate.getTime());
                    intent.putExtra("wihchstatus", wihchstatus);
                    intent.putExtra("OperationFlag", 0);//新增
                }
                intent.putExtra("UserID", ID);
                startActivity(intent);
                break;


            case R.id.ok_btn:
                dialog.dismiss();
                rundelete();
                break;
            case R.id.cancel_btn:
                dialog.dismiss();
                break;

            // Switching tabs only redraws from the cached lists; no request is sent.
            case R.id.plan_lastweek_txt:
                plan_lastweek_txt.setSelected(true);
                plan_thisweek_txt.setSelected(false);
                tab = 0;

                initUp();
                initDown();
                break;
            case R.id.plan_thisweek_txt:
                plan_lastweek_txt.setSelected(false);
                plan_thisweek_txt.setSelected(true);
                tab = 1;
                initUp();
                initDown();
                break;

        }

    }

    /**
     * Builds a new full-screen month picker on each open; choosing a month keeps the current
     * week-of-month and moves to that month's Friday.
     */
    void initpopWindow() {
        View conentView = getLayoutInflater().inflate(R.layout.a_matter_weekplan_pop_window, null, false);

        // The last argument makes the popup focusable so it takes touches and the back key.
        popupWindow = new PopupWindow(conentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);

        GridView gridPopWindow = (GridView) conentView.findViewById(R.id.grid);
        // The adapter is given the zero-based index of the current month.
        adapter = new MatterMyPopWindowGridADapter(this, month - 1);
        gridPopWindow.setAdapter(adapter);
        gridPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos,
                                    long arg3) {

                month = pos + 1;
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month - 1);
                // Calendar resolves month plus week-of-month plus day-of-week; e.g. week 5 of a
                // month whose fifth row ends early can resolve to a Friday in the next month.
                c.set(Calendar.WEEK_OF_MONTH, week);
                c.set(Calendar.DAY_OF_WEEK, 6);
                c.setTime(c.getTime());

                // Only a spill into a later month is caught here.
                if (c.get(Calendar.YEAR) > year || (c.get(Calendar.MONTH) + 1) > month) {
                    week = week - 1;
                    c.set(Calendar.YEAR, year);
                    c.set(Calendar.MONTH, month - 1);
                    c.set(Calendar.WEEK_OF_MONTH, week);
                    c.set(Calendar.DAY_OF_WEEK, 6);
                    c.setTime(c.getTime());
                }

                Log.d("time", DataUtils.getDateStrFormat(c.getTime(), "yyyy-MM-dd HH:mm:ss"));

                // The fields are reread from the Calendar, so the stored week and day always
                // describe a real Friday even after the adjustment above.
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH) + 1;
                week = c.get(Calendar.WEEK_OF_MONTH);
                day = c.get(Calendar.DATE);


                if ((year == thisyear) && (month == thismonth) && (week == thisweek)) {
                    isThisWeektxt.setVisibility(View.VISIBLE);
                } else {
                    isThisWeektxt.setVisibility(View.GONE);
                }

                getWihchstatus();

                txvMonth.setText(month + "月");
                weektxt.setText("第" + week + "周");

                // Loads the new week and then closes the picker.
                rundata();

                popupWindow.dismiss();

            }
        });
        popupWindow.showAtLocation(month_LL, Gravity.CENTER, 0, 0);

        // A touch that no child of the content view consumes, such as one outside the grid, closes
        // the popup.
        conentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // Returning false leaves the event unconsumed.
                return false;
            }

        });
    }

    /**
     * Adds one map per month name under the key "text"; each call appends twelve more entries, so
     * a second call returns 24 maps.
     */
    public List<Map<String, Object>> getData() {
        int i = 0;
        for (; i < monthNames.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", monthNames[i]);
            data_list.add(map);
        }
        return data_list;
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Weekly-plan reply: stores the record, rebuilds the four lists and redraws both halves.
        if (appCode.equals("10051501")) {
            bMatterGetWeekPlan = (BMatterGetWeekPlan) responseData.record;
            setListdate();
            initUp();
            initDown();
        }

        // Delete reply: removes the row locally instead of reloading, relying on tab,
        // deleteUpOrDown and delPos still naming the row sent in rundelete.
        if (appCode.equals("10051504")) {

            if (deleteUpOrDown == 0) {
                if (tab == 1) {
                    WeekPlan_down.remove(delPos);
                }

                if (tab == 0) {
                    LastWeekPlan_down.remove(delPos);
                }
            }


            if (deleteUpOrDown == 1) {
                if (tab == 1) {
                    WeekPlan_up.remove(delPos);
                }

                if (tab == 0) {
                    LastWeekPlan_up.remove(delPos);
                }
            }
            initUp();
            initDown();

        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
    }


    /**
     * Android delivers this before onResume, so the rundata call in onResume already uses the new
     * ID.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE) {
            switch (resultCode) {
                case RESULT_OK:
                    BMatterGetMySubordinate UserM = (BMatterGetMySubordinate) data.getSerializableExtra("BMatterGetMySubordinate");
                    txvTopTitle.setText(UserM.UserName + "的周计划");
                    // Every later title check compares UserName with "我", so a subordinate's name
                    // switches the screen to the other-person wording and buttons.
                    UserName = UserM.UserName;
                    ID = UserM.UserID;

                    break;
            }
        }
    }

    /**
     * Looks up the record chosen by the last long press and sends its ID and PlanningID for
     * deletion.
     */
    private void rundelete() {
        if (deleteUpOrDown == 0) {
            if (tab == 1) {
                rundeltedata(WeekPlan_down.get(delPos).ID, WeekPlan_down.get(delPos).PlanningID);
            }

            if (tab == 0) {
                rundeltedata(LastWeekPlan_down.get(delPos).ID, LastWeekPlan_down.get(delPos).PlanningID);
            }
        }

        if (deleteUpOrDown == 1) {
            if (tab == 1) {
                rundeltedata(WeekPlan_up.get(delPos).ID, WeekPlan_up.get(delPos).PlanningID);
            }

            if (tab == 0) {
                rundeltedata(LastWeekPlan_up.get(delPos).ID, LastWeekPlan_up.get(delPos).PlanningID);
            }
        }
    }


    /**
     * The ID parameter hides the field and is the record's id, not the user's.
     */
    void rundeltedata(int ID, Long PlanningID) {
        showLoadingMessage();

        BaseRequestBean<BMatterDeleteWeekPlan> baseRequestBean = new BaseRequestBean<>();

        BMatterDeleteWeekPlan bMatterDeleteWeekPlan = new BMatterDeleteWeekPlan();

        baseRequestBean.t = bMatterDeleteWeekPlan;

        // Unboxing means a null PlanningID throws NullPointerException here, before any request is
        // sent.
        baseRequestBean.Data = bMatterDeleteWeekPlan.getReqData(ID, PlanningID.longValue());

        mHttpTask.doRequest(baseRequestBean);
    }

    /**
     * Builds a confirm dialog from a custom layout; the OK and Cancel buttons are wired to this
     * activity's onClick, which dismisses the dialog and on OK calls rundelete.
     */
    private void showDialog() {
        dialog = new AlertDialog.Builder(this).create();// 创建对话框
        dialog.show();
        // 注意：要在dialog.show()的后面
        dialog.getWindow().setContentView(R.layout.a_basic_dialog);
        TextView dialog_message = (TextView) dialog.findViewById(R.id.dialog_message);
        ViewGroup buttonLayout = (ViewGroup) dialog.findViewById(R.id.button_layout);
        dialog_message.setText("您忍心删除么？");
        Button ok_button = (Button) dialog.findViewById(R.id.ok_btn);
        // The same listener handles the screen's own buttons, told apart by view id in onClick.
        ok_button.setOnClickListener(this);
        Button cancel_button = (Button) dialog.findViewById(R.id.cancel_btn);
        cancel_button.setOnClickListener(this);

    }

    /**
     * Reloads the same week and person.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        rundata();
    }


    /**
     * Range for a later week: Sunday after the selected Friday back to the Monday before it; e.g.
     * Friday the 14th gives End Sunday the 16th and Begin Monday the 10th.
     */
    void setOtherChinaDate() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(year, month - 1, day, 0, 0, 0);
        c.add(Calendar.DATE, 2);
        c.setTime(c.getTime());
        EndDate = c.getTime();
        Log.d("EndDate", DataUtils.getDateStrFormat(EndDate, "yyyy-MM-dd HH:mm:ss"));
        c.add(Calendar.DATE, -6);
        BeginDate = c.getTime();
        Log.d("BeginDate", DataUtils.getDateStrFormat(BeginDate, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Range for the current week: Begin is today at midnight and End is the Sunday after the
     * selected Friday; e.g. on Tuesday the 4th, Begin is the 4th and End Sunday the 9th.
     */
    void setThisWeekChinaDate() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        BeginDate = c.getTime();
        Log.d("BeginDate", DataUtils.getDateStrFormat(BeginDate, "yyyy-MM-dd HH:mm:ss"));
        // The same Calendar is reused, so all date fields are reset from the selected Friday
        // before adding two days.
        c.set(year, month - 1, day, 0, 0, 0);
        c.add(Calendar.DATE, 2);
        c.setTime(c.getTime());
        EndDate = c.getTime();
        Log.d("EndDate", DataUtils.getDateStrFormat(EndDate, "yyyy-MM-dd HH:mm:ss"));
    }


    /**
     * Range for the previous week, measured from today rather than the selected week.
     */
    void setLastWeekChinaDate() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), 0, 0, 0);
        // With a week that starts on Sunday this moves back to the Sunday opening the current
        // week; e.g. on Wednesday the 10th, End is Sunday the 7th and Begin Monday the 1st.
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        c.setTime(c.getTime());
        EndDate = c.getTime();
        Log.d("EndDate", DataUtils.getDateStrFormat(EndDate, "yyyy-MM-dd HH:mm:ss"));
        c.add(Calendar.DATE, -6);
        BeginDate = c.getTime();
        Log.d("BeginDate", DataUtils.getDateStrFormat(BeginDate, "yyyy-MM-dd HH:mm:ss"));
    }


}
