/*
 * Shows the locally stored quality review tasks for the precinct given in the launch intent, lets
 * the user switch between pending and reviewed tasks, sort and filter them, download new tasks and
 * upload finished reviews. Every list refresh goes through initDataByQuery, which reads the local
 * store on a worker thread with the current ReviewStatus, OrderBy, IsDelay, DateAfter and
 * precinctID fields, applies the deadline window in memory and swaps the result into the adapter
 * on the UI thread. The sort and filter popups, the title menu and the download reply change those
 * fields and then re-query, so the fields are the state they share. setBottomData keeps a snapshot
 * of rows awaiting upload. Downloads are refused while that snapshot is non-empty, and the upload
 * overrides build their payload from it, then reset each row's IsNeedUpLoad and take a new
 * snapshot.
 */
package com.brirador.wygljava.activity.qualityReCheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.adapter.HXQualityReviseAndReviewListViewAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.HxReviewUpLoad;
import com.brirador.wygljava.agent.data.bean.qualityReCheck.Hx_B_QualityPlanReview_Sql;
import com.brirador.wygljava.agent.data.bean.qualityRevise.HX_B_QualityReviseAndReview;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.Solve7PopupWindow;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuDialog;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuObejct;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fills the BaseActivityUpload hooks at the end of the class with this screen's review rows and
 * photos, and uses the inherited mHttpTask for the download request.
 */
public class HXQualityCheckReviewActivity extends BaseActivityUpload {

    private List<CornersMenuObejct> menuListItems;
    private CustomToggleButton ctbOrderBy;
    private LinearLayout lnlTopBack;
    private TextView empty_txt;
    private LinearLayout top_button_LL;
    private TextView txvTopTitle;
    private CustomToggleButton ctbCondition;
    private HxPopWindowList2View hxPopWindowList2View;
    private Solve7PopupWindow popupWindow;
    private HxPopWindowList2View.OnHxPopListener hxPopListener;
    /**
     * Sort options shown by the sort popup; the listener replaces this list with the one the popup
     * returns, so the chosen option stays marked the next time it opens.
     */
    private List<HxPopLeftE> onlyleftEs = new ArrayList<>();
    /**
     * Filter groups, each holding its own right-hand options; replaced in the same way after each
     * filter choice.
     */
    private List<HxPopLeftE> leftEs = new ArrayList<>();
    /**
     * Scratch list reused while each filter group is built; after initPopDate it refers to the
     * deadline group's options.
     */
    private List<HxPopRightE> rightEs = new ArrayList<>();

    private TextView txvUpCount, txvDownCount, txvDown, txvUp;
    private ListView listView;
    /**
     * Rows currently shown; the adapter and item clicks index into the list last assigned on the
     * UI thread by initDataByQuery.
     */
    List<HX_B_QualityReviseAndReview> hx_b_qualityRevises = new ArrayList<>();
    /**
     * Snapshot of rows awaiting upload, taken by setBottomData and read by the download and upload
     * buttons and by the upload overrides.
     */
    List<HX_B_QualityReviseAndReview> hx_b_qualityRevisesNeedUpLoad = new ArrayList<>();

    /**
     * 0 lists pending tasks and 2 lists reviewed ones; set from the title menu's titleId.
     */
    int ReviewStatus = 0;
    /**
     * Sort key passed to the query: the chosen sort option's LeftItemId, 0 to 3, or -99 after the
     * sort is cleared.
     */
    int OrderBy = 0;
    /**
     * -99 means no overdue filter; otherwise it holds the filter's right item id, 1 for yes and 0
     * for no.
     */
    int IsDelay = -99;
    /**
     * -99 means no deadline filter; otherwise it holds 1, 3, 7 or 15 from the deadline group,
     * which initDataByQuery turns into a window of days.
     */
    int DateAfter = -99;
    /**
     * Result holder shared by every store call on this screen.
     */
    ReturnCodeE rc = new ReturnCodeE();
    /**
     * Set by a sort or filter choice so that the next query result scrolls to the first row.
     */
    boolean IsToTop = false;
    private HXQualityReviseAndReviewListViewAdapter adapter;
    private Hx_B_QualityPlanReview_Sql bSql;
    private LinearLayout lnlDown;
    private LinearLayout lnlUp;
    List<HxReviewUpLoad> hxReviewUpLoads = new ArrayList<>();
    /**
     * Task count from the launch intent; setBottomData compares it with the local rows, and
     * onUpload_Succ lowers it by one per uploaded row.
     */
    int NUM = 0;
    int precinctID = 0;
    /**
     * File kind handed to the upload and used in Upload_GetFileList to select this screen's
     * photos.
     */
    private final short FILE_KIND = 97;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bSql = Hx_B_QualityPlanReview_Sql.getInstance(this);
        setContentView(R.layout.a_hx_quality_revise);
        initView();
    }

    void initView() {
        // Both extras default to 0; with NUM at 0 the download badge stays hidden.
        NUM = getIntent().getIntExtra("NUM", 0);
        precinctID = getIntent().getIntExtra("precinctID", 0);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        top_button_LL = (LinearLayout) findViewById(R.id.top_button_LL);
        top_button_LL.setVisibility(View.VISIBLE);
        txvDownCount = (TextView) findViewById(R.id.txvDownCount);
        txvUpCount = (TextView) findViewById(R.id.txvUpCount);
        txvDown = (TextView) findViewById(R.id.txvDown);
        txvDown.setText("下载复核");
        txvUp = (TextView) findViewById(R.id.txvUp);
        txvUp.setText("上传复核");
        lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
        lnlUp = (LinearLayout) findViewById(R.id.lnlUp);
        empty_txt = (TextView) findViewById(R.id.empty_txt);
        //默认0-待复核任务
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopTitle.setText("待复核任务");
        // The adapter starts on the empty list; later results reach it through adapter.update, not
        // through a new adapter.
        adapter = new HXQualityReviseAndReviewListViewAdapter(this, hx_b_qualityRevises, 1);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // Builds the toggle buttons and the popup data; their listeners are registered later, in
        // onResume.
        initListCondition();
    }

    /**
     * Loads every local plan through GetPlanLocal, ignoring the status, sort and filter fields,
     * and replaces the list field with it; the loading dialog is dismissed 500 ms later through
     * mHandler.
     */
    void initData() {
        showLoadingMessage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                hx_b_qualityRevises = bSql.GetPlanLocal(rc);
                // A null result becomes an empty list, so the adapter gets an empty list instead
                // of null.
                if (hx_b_qualityRevises == null) {
                    hx_b_qualityRevises = new ArrayList<>();
                }
                adapter.update(hx_b_qualityRevises);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                }, 500);
            }
        }).start();
    }


    /**
     * Re-reads the task list from the local store with the current status, sort and filter fields,
     * then shows the result, or the empty text when there are no rows.
     */
    void initDataByQuery() {
        showLoadingMessage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The fields are read on the worker thread, so a choice made while a query is
                // running takes effect on the next call.
                List<HX_B_QualityReviseAndReview> queried = bSql.GetPlanLocalByQuery(rc, ReviewStatus, OrderBy, IsDelay, DateAfter, precinctID);
                if (queried == null) {
                    queried = new ArrayList<>();
                }
                //按剩余天数过滤
                if (DateAfter != -99) {
                    // DateAfter 1 means today only, so its window is 0 days; 3, 7 and 15 keep
                    // their value, and any other value leaves the window at 0.
                    List<HX_B_QualityReviseAndReview> hx_b_qualityRevisesTemp = new ArrayList<>();
                    int dayNum = 0;
                    switch (DateAfter) {
                        //今天
                        case 1:
                            dayNum = 0;
                            break;
                        //未来3天
                        case 3:
                            dayNum = 3;
                            break;
                        //未来7天
                        case 7:
                            dayNum = 7;
                            break;
                        //未来15天
                        case 15:
                            dayNum = 15;
                            break;
                    }
                    for (HX_B_QualityReviseAndReview hx_b_qualityRevise : queried) {
                        String pdaStr = DataUtils.getDateTimeFormatCustom(hx_b_qualityRevise.ReviseLimit, "yyyyMMdd");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        String dateYMDStr = sdf.format(new Date());
                        try {
                            // Both dates are cut to yyyyMMdd before subtracting, so the time of
                            // day is ignored: a ReviseLimit two days ahead gives day 2, which is
                            // kept for the 3, 7 and 15 windows but dropped for today, and an
                            // overdue limit gives a negative day and is dropped.
                            long day = (sdf.parse(pdaStr).getTime() - sdf.parse(dateYMDStr).getTime()) / 1000 / 60 / 60 / 24;
                            if (day > dayNum || day < 0) {

                            } else {
                                hx_b_qualityRevisesTemp.add(hx_b_qualityRevise);
                            }
                        } catch (ParseException e) {
                            // A row whose date fails to parse is left out of the result.
                            e.printStackTrace();
                        }
                    }
                    // The filtered rows are copied back into the same list, so result below covers
                    // both the filtered and unfiltered cases.
                    queried.clear();
                    queried.addAll(hx_b_qualityRevisesTemp);
                }
                final List<HX_B_QualityReviseAndReview> result = queried;
                // Swaps in the finished list on the UI thread and shows either the list or the
                // empty text depending on its size.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hx_b_qualityRevises = result;
                        if (hx_b_qualityRevises.size() > 0) {
                            empty_txt.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            empty_txt.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        adapter.update(hx_b_qualityRevises);
                        // The scroll flag is cleared only when rows exist, so after an empty
                        // result it still applies to the next query.
                        if (hx_b_qualityRevises.size() > 0 && IsToTop) {
                            listView.setSelection(0);//设置最上
                            IsToTop = false;
                        }
                        dialogDismiss();
                    }
                });
            }
        }).start();

    }

    /**
     * Asks the server for review tasks: a fresh HX_B_QualityReviseAndReview supplies both the bean
     * t and the request Data from getReqDataForReview. Replies are handled in onHttpSuccess, whose
     * appCode 6150 branch stores the rows.
     */
    void runnable(Boolean isShow) {
        if (isShow)
            showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean<>();
        HX_B_QualityReviseAndReview hx_b_qualityRevise = new HX_B_QualityReviseAndReview();
        baseRequestBean.t = hx_b_qualityRevise;
        baseRequestBean.Data = hx_b_qualityRevise.getReqDataForReview();
        mHttpTask.doRequest(baseRequestBean);
    }

    //按钮列表集合
    void initPopDate() {
        // Sort options: the LeftItemId 0 to 3 becomes OrderBy when chosen, and option 0 starts
        // selected.
        HxPopLeftE hxPopLeftE = new HxPopLeftE();
        hxPopLeftE.name = "默认排序";
        hxPopLeftE.LeftItemId = 0;
        hxPopLeftE.isSelect = true;
        onlyleftEs.add(hxPopLeftE);
        hxPopLeftE = new HxPopLeftE();
        hxPopLeftE.name = "检查项目";
        hxPopLeftE.LeftItemId = 1;
        onlyleftEs.add(hxPopLeftE);
        hxPopLeftE = new HxPopLeftE();
        hxPopLeftE.name = "检查点";
        hxPopLeftE.LeftItemId = 2;
        onlyleftEs.add(hxPopLeftE);
        hxPopLeftE = new HxPopLeftE();
        hxPopLeftE.name = "整改期限";
        hxPopLeftE.LeftItemId = 3;
        onlyleftEs.add(hxPopLeftE);

        HxPopRightE hxPopRightE = new HxPopRightE();
        rightEs = new ArrayList<>();
        //左边分组0-无，LeftItemId=-1
        hxPopLeftE = new HxPopLeftE();
        hxPopLeftE.isSelect = true;
        hxPopLeftE.LeftItemId = -1;
        hxPopLeftE.name = "无";
        hxPopRightE = new HxPopRightE();
        hxPopRightE.name = "无";
        hxPopRightE.rightItemId = -1;
        hxPopRightE.isSelect = true;
        rightEs.add(hxPopRightE);
        hxPopLeftE.rightEs = rightEs;
        leftEs.add(hxPopLeftE);

        //左边分组1-是否超时，LeftItemId=0
        rightEs = new ArrayList<>();
        // Group 0 sets IsDelay to the chosen right item id.
        hxPopLeftE = new HxPopLeftE();
        hxPopLeftE.LeftItemId = 0;
        hxPopLeftE.name = "是否超时";
        hxPopRightE = new HxPopRightE();
        hxPopRightE.name = "是";
        hxPopRightE.rightItemId = 1;
        rightEs.add(hxPopRightE);
        hxPopRightE = new HxPopRightE();
        hxPopRightE.name = "否";
        hxPopRightE.rightItemId = 0;
        rightEs.add(hxPopRightE);
        hxPopLeftE.rightEs = rightEs;
        leftEs.add(hxPopLeftE);

        //左边分组2-整改期限，ItemID
        rightEs = new ArrayList<>();
        // The right item ids 1, 3, 7 and 15 of group 1 become DateAfter and must match the cases
        // in the switch in initDataByQuery.
        hxPopLeftE = new HxPopLeftE();
        hxPopLeftE.LeftItemId = 1;
        hxPopLeftE.name = "整改期限";
        hxPopRightE = new HxPopRightE();
        hxPopRightE.name = "今天";
        hxPopRightE.rightItemId = 1;
        rightEs.add(hxPopRightE);
        hxPopRightE = new HxPopRightE();
        hxPopRightE.name = "未来3天";
        hxPopRightE.rightItemId = 3;
        rightEs.add(hxPopRightE);
        hxPopRightE = new HxPopRightE();
        hxPopRightE.name = "未来7天";
        hxPopRightE.rightItemId = 7;
        rightEs.add(hxPopRightE);
        hxPopRightE = new HxPopRightE();
        hxPopRightE.name = "未来15天";
        hxPopRightE.rightItemId = 15;
        rightEs.add(hxPopRightE);
        hxPopLeftE.rightEs = rightEs;
        leftEs.add(hxPopLeftE);
        // Receives the popup's choice: Type 0 from the sort popup and Type 1 from the filter
        // popup, with a null name when nothing was chosen.
        hxPopListener = new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> leftEs, String name, int Type, int leftItemId, int rightItemId) {
                //Type=0，从排序返回
                if (Type == 0) {
                    if (name != null) {
                        ctbOrderBy.setText(name);
                        OrderBy = leftItemId;
                        IsToTop = true;
                        initDataByQuery();
                    } else {
                        // Clearing the sort sets OrderBy to -99 without a re-query, so the list
                        // keeps its order until the next query.
                        ctbOrderBy.setText("排序");
                        OrderBy = -99;
                    }
                    // Keeping the returned list keeps the selection marks for the next time the
                    // popup opens.
                    onlyleftEs = leftEs;
                }
                //Type=1,从筛选返回
                if (Type == 1) {
                    if (name != null) {
                        //重置时上方不显示重置
                        if (leftItemId != -1 && leftItemId != -99) {
                            ctbCondition.setText(name);
                        } else {
                            ctbCondition.setText("筛选");
                        }
                        // The groups exclude each other: picking one resets the other filter to
                        // -99. Any other leftItemId, such as -99, leaves both filters as they were
                        // and still re-queries.
                        switch (leftItemId) {
                            case 0:
                                IsDelay = rightItemId;
                                DateAfter = -99;
                                break;
                            case 1:
                                IsDelay = -99;
                                DateAfter = rightItemId;
                                break;
                            case -1:
                                IsDelay = -99;
                                DateAfter = -99;
                                break;
                        }
                        IsToTop = true;
                        initDataByQuery();
                    } else {
                        // A null name resets both filters but does not re-query.
                        ctbCondition.setText("筛选");
                        IsDelay = -99;
                        DateAfter = -99;
                    }
                    HXQualityCheckReviewActivity.this.leftEs = leftEs;
                }
                // After every choice both toggles are unchecked and the popup reference is
                // dropped, so either button can open a fresh popup.
                ctbCondition.setChecked(false);
                ctbOrderBy.setChecked(false);
                popupWindow = null;
            }
        };
    }

    private void initListCondition() {
        ctbOrderBy = (CustomToggleButton) findViewById(R.id.ctbOrderBy);
        ctbOrderBy.setText("排序");
        ctbCondition = (CustomToggleButton) findViewById(R.id.ctbCondition);
        ctbCondition.setText("筛选");
        initPopDate();
    }

    /**
     * Runs its store queries on the calling thread and takes the snapshot of rows awaiting upload
     * that the buttons and the upload overrides use.
     */
    private void setBottomData() {
        //查询需要上传的数据
        hx_b_qualityRevisesNeedUpLoad = bSql.GetPlanNeedUpLoad(rc);
        if (hx_b_qualityRevisesNeedUpLoad.size() > 0) {
            txvUpCount.setVisibility(View.VISIBLE);
        } else {
            txvUpCount.setVisibility(View.GONE);
        }
        txvUpCount.setText("" + hx_b_qualityRevisesNeedUpLoad.size());
        // The download badge shows when the local pending rows plus the rows awaiting upload fall
        // short of NUM: with NUM 10, 6 local rows and 2 awaiting upload it shows 10, the full
        // count, not the gap of 2. The current DateAfter is passed to this count too.
        if (NUM > 0 && bSql.GetPlanLocalByQuery(rc, 0, 0, -99, DateAfter, precinctID).size() + hx_b_qualityRevisesNeedUpLoad.size() < NUM) {
            txvDownCount.setText(NUM + "");
            txvDownCount.setVisibility(View.VISIBLE);
        } else {
            txvDownCount.setVisibility(View.GONE);
        }
    }

    /**
     * Re-queries and refreshes the badges each time the screen comes back, including after the
     * title menu or the detail screen closes; the click listeners are set again each time,
     * replacing the earlier ones.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initDataByQuery();
        setBottomData();
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txvTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built once. ReviewStatus is still 0 at that point, because only
                // onActivityResult changes it and that needs this list, so the pending entry
                // starts selected.
                if (menuListItems == null || menuListItems.size() == 0) {
                    menuListItems = new ArrayList<CornersMenuObejct>();
                    for (int i = 0; i < 2; i++) {
                        CornersMenuObejct cornersMenuObejct = new CornersMenuObejct();
                        if (i == 1) {
                            cornersMenuObejct.title = "已复核任务";
                            cornersMenuObejct.titleId = 2;
                            cornersMenuObejct.isSelect = false;
                        } else if (i == 0) {
                            cornersMenuObejct.title = "待复核任务";
                            cornersMenuObejct.titleId = 0;
                            cornersMenuObejct.isSelect = false;
                        }
                        if (ReviewStatus == i) {
                            cornersMenuObejct.isSelect = true;
                        }
                        menuListItems.add(cornersMenuObejct);
                    }
                }
                // Reuses the activity's own launch intent retargeted to the menu dialog, so its
                // extras such as NUM and precinctID go along; the items are handed over through
                // the static setter before starting, and request code 1000 is matched in
                // onActivityResult.
                Intent intent = getIntent();
                intent.setClass(HXQualityCheckReviewActivity.this, CornersMenuDialog.class);
                intent.putExtra("isShowSplitLine", false);
                intent.putExtra("trianglePosition", 0);
                intent.putExtra("isClearRightSpace", false);
                intent.putExtra("exitAnim", R.anim.basic_push_top_out);
                CornersMenuDialog.setMenuListItems(menuListItems);
                startActivityForResult(intent, 1000);
            }
        });
        lnlDown.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Downloading is refused while the last snapshot holds rows awaiting upload.
                if (hx_b_qualityRevisesNeedUpLoad.size() > 0) {
                    toastShow("您必须先上传，整改完成的数据", Toast.LENGTH_SHORT);
                    return;
                }
                runnable(true);
            }
        });

        lnlUp.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Upload needs a non-empty snapshot, because Upload_GetList and Upload_Do build
                // their payload from it.
                if (hx_b_qualityRevisesNeedUpLoad.size() == 0) {
                    toastShow("无整改完成的数据", Toast.LENGTH_SHORT);
                    return;
                }
                mHttpUpload.runRunnableUpload("正在上传检查结果", 1, FILE_KIND);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(HXQualityCheckReviewActivity.this, HXQualityCheckReviewDetailActivity.class);
                // position indexes the list last swapped in by initDataByQuery, which is also what
                // the adapter holds.
                intent.putExtra("ID", hx_b_qualityRevises.get(position).ID);
                startActivity(intent);
            }
        });
        //设置点击事件
        ctbOrderBy.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecket) {
                // Opening the sort popup unchecks the filter button; a new popup view is built
                // each time from onlyleftEs with Type 0, which the listener's sort branch matches.
                if (isChecket) {
                    ctbCondition.setChecked(false);
                    hxPopWindowList2View = new HxPopWindowList2View(0, getBaseContext(), onlyleftEs, hxPopListener);
                    popupWindow = hxPopWindowList2View.createWindow();
                    popupWindow.showAsDropDownNew(findViewById(R.id.ctbOrderBy));
                    //隐藏清除按钮
                    hxPopWindowList2View.setShowClearView(false);
                }
            }
        });
        ctbCondition.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecket) {
                if (isChecket) {
                    ctbOrderBy.setChecked(false);
                    // Type 1 routes the choice to the listener's filter branch, and leftEs carries
                    // the previous selection.
                    hxPopWindowList2View = new HxPopWindowList2View(1, getBaseContext(), leftEs, hxPopListener);
                    popupWindow = hxPopWindowList2View.createWindow();
                    popupWindow.showAsDropDownNew(findViewById(R.id.ctbCondition));
                    //隐藏清除按钮
                    hxPopWindowList2View.setShowClearView(false);
                }
            }
        });
    }

    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        // Builds the upload payload from the snapshot last taken by setBottomData. ReviewDate is
        // the date the review was saved.
        hxReviewUpLoads = new ArrayList<>();
        for (HX_B_QualityReviseAndReview hx_b_qualityRevise : hx_b_qualityRevisesNeedUpLoad) {
            HxReviewUpLoad hxReviewUpLoad = new HxReviewUpLoad();
            hxReviewUpLoad.ID = hx_b_qualityRevise.ID;
            hxReviewUpLoad.ReviewUserID = hx_b_qualityRevise.ReviewUserID;
            hxReviewUpLoad.IsReviewPass = hx_b_qualityRevise.IsReviewPass;
            hxReviewUpLoad.ReviewDate = DataUtils.getDateTimeFormatLong(hx_b_qualityRevise.ReviewDate);
            hxReviewUpLoad.ReviewResult = hx_b_qualityRevise.ReviewResult;
            hxReviewUpLoads.add(hxReviewUpLoad);
        }
        return hxReviewUpLoads;
    }

    @Override
    public BaseResponseData Upload_Do(List lstSave) {
        // The first element builds the request for the whole list, so lstSave must hold at least
        // one HxReviewUpLoad; the request runs synchronously through doSyncRequest.
        BaseRequestBean basePara = ((HxReviewUpLoad) lstSave.get(0)).Upload(lstSave);
        return mHttpTask.doSyncRequest(basePara);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lstSave) {
        return null;
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
        // Joins the row IDs with commas, so IDs 12 and 15 give "12,15", and the query selects the
        // photos of those rows that are not yet uploaded and have this file kind. The FILE_KIND
        // parameter hides the field of the same name.
        String IDs = "";
        for (HxReviewUpLoad hxReviewUpLoad : (List<HxReviewUpLoad>) lstSave) {
            IDs = IDs+(IDs.length()>0?",":"")+hxReviewUpLoad.ID;
        }
        return new B_Photo_Sql(this).GetByQuery(" and a.IsUpload=0 and a.ClientTableID In(" + IDs + ") and FileKind=" + FILE_KIND, rc);
    }

    /**
     * After a successful upload each snapshot row is marked as no longer needing upload and saved,
     * and NUM drops by one per row: with NUM 10 and 2 rows it becomes 8. setBottomData then takes
     * a fresh snapshot and recomputes both badges.
     */
    @Override
    public void onUpload_Succ(String errorMsg) {
        toastShow(errorMsg, 500);
        for (HX_B_QualityReviseAndReview hx_b_qualityRevise : hx_b_qualityRevisesNeedUpLoad) {
            hx_b_qualityRevise.IsNeedUpLoad = 0;
            bSql.updateHX_B_QualityRevise(hx_b_qualityRevise, rc);
            NUM--;
        }
        setBottomData();
        dialogDismiss();
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // An empty-data reply is reported and ends handling before the appCode is checked.
        if (responseData.NWRespCode.equals("-1") && responseData.NWErrMsg.equals("数据为空")) {
            toastShow("数据为空", 1000);
            return;
        } else if (appCode.equals("6150")) {
            List dataList = responseData.records;
            // When records is null or empty the rows currently listed are what is passed to
            // Get_DownRevisePlanFromLocal. The listed rows change only when the re-query ends.
            List<HX_B_QualityReviseAndReview> downloaded = hx_b_qualityRevises;
            if (dataList != null && !dataList.isEmpty()) {
                // The records are serialised again with fastjson and parsed into
                // HX_B_QualityReviseAndReview beans.
                JSONArray jar = new JSONArray(dataList);
                downloaded = JSON.parseArray(jar.toJSONString(), HX_B_QualityReviseAndReview.class);
            }
            List<HX_B_QualityReviseAndReview> hx_b_qualityRevisesTemp = new ArrayList<>();
            for (HX_B_QualityReviseAndReview hx_b_qualityRevise : downloaded) {
                // PrecinctID 0 marks an unset value, which setPricint fills before the row is
                // saved.
                if (hx_b_qualityRevise.PrecinctID == 0) {//表示未设值
                    hx_b_qualityRevise.setPricint();
                }
                hx_b_qualityRevisesTemp.add(hx_b_qualityRevise);
            }
            // Stores the rows, then refreshes the badges and re-queries so that the list shows
            // them.
            bSql.Get_DownRevisePlanFromLocal(hx_b_qualityRevisesTemp, rc);
            setBottomData();
            initDataByQuery();
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            //如果返回值为RESULT_CANCELED，则直接返回，不用处理。
            return;
        }
        // clickPostion is the chosen menu index; ReviewStatus takes that item's titleId, 0 or 2,
        // and the re-query in onResume, which Android runs after this callback, uses it.
        if (requestCode == 1000) {//返回复核任务选项
            //位于list位置
            int clickPostion = data.getIntExtra("clickPostion", -1);
            ReviewStatus = menuListItems.get(clickPostion).getTitleId();
            txvTopTitle.setText(menuListItems.get(clickPostion).getTitle());
            // Moves the selection mark so that the menu opens on the current status next time.
            for (int i = 0; i < menuListItems.size(); i++) {
                menuListItems.get(i).isSelect = false;
            }
            menuListItems.get(clickPostion).isSelect = true;
        }
    }
}
