/*
 * Shows a paged, filterable list of quality-check tasks read from a local store through
 * Hx_B_QualityPlan_Sql, and lets the user start, continue, finish or temporarily save a check.
 * Every query goes through runnable(). It reads the current sort, filter, status and page fields
 * on a worker thread and appends the rows to hx_b_qualityChecks on the UI thread. The sort and
 * filter popups, the status menu and the pull gestures only change those fields and reset or
 * advance PageIndex before calling it. The inherited upload helper runs task download and upload,
 * and the Down_* and Upload_* overrides forward to objects built from HXQualityCheckDataSyncE. A
 * bottom bar shows how many server tasks are not yet stored locally and how many local results are
 * waiting for upload.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.adapter.HXQualityCheckListViewAdapter;
import com.brirador.wygljava.agent.DataSync.DataSyncTask;
import com.brirador.wygljava.agent.DataSync.HXQualityCheckDataSyncE;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck_Detail;
import com.brirador.wygljava.agent.data.bean.quality.HX_B_QualityCheck_Down_Count;
import com.brirador.wygljava.agent.data.bean.quality.Hx_B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;
import com.brirador.wygljava.views.basic_views.Solve7PopupWindow;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuDialog;
import com.brirador.wygljava.views.basic_views.cornersMenu.CornersMenuObejct;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the list adapter's action listener (onClickAction) and as the download/upload callback
 * target for BaseActivityUpload. The adapter is given hx_b_qualityChecks directly, and
 * adapter.update is called after each change to that list.
 */
public class HXQualityCheckActivity extends BaseActivityUpload implements HXQualityCheckListViewAdapter.OnClickListener {
    /**
     * Set in initData. The download and upload overrides below forward to these two fields, so
     * they are null until onCreate has run initData.
     */
    private DataSyncTask.DownloadImplements downloadImplements;
    private DataSyncTask.UploadTaskImplements uploadTaskImplements;

    /**
     * Passed as the file kind when the upload button starts an upload.
     */
    private final short FILE_KIND = 60;
    private final int SELECT_POINTS = 10;
    /**
     * Request code for the detail screen; onActivityResult uses it to replace the edited row in
     * place.
     */
    private final int GOTO_DETAIL = 11;

    private PullToRefreshListView listView;
    private HXQualityCheckListViewAdapter adapter;
    private LinearLayout lnlTopBack, lnlUp, lnlDown;
    private TextView txvTopTitle, txvDown, txvUp, txvDownCount, txvUpCount;
    private List<CornersMenuObejct> menuListItems;
    private LinearLayout top_button_LL;
    private CustomToggleButton ctbOrderBy, ctbCondition;
    /**
     * Option tree for the sort popup. It is replaced by the list the popup hands back, so the last
     * choice stays selected when the popup is reopened.
     */
    private List<HxPopLeftE> onlyleftEs = new ArrayList<>();//不带筛选条件的排序
    /**
     * Option tree for the filter popup: each left entry is a filter category that holds its
     * right-hand choices. It is also replaced by the popup's returned list.
     */
    private List<HxPopLeftE> leftEs = new ArrayList<>();
    private List<HxPopRightE> rightEs = new ArrayList<>();
    /**
     * Rows currently shown. runnable() clears it for page 0 and appends each fetched page, and the
     * adapter reads from it.
     */
    private List<HX_B_QualityCheck> hx_b_qualityChecks = new ArrayList<>();

    //任务状态，0-待检查，1-已检查
    private int IsChecked = 0;

    //页码索引
    private int PageIndex = 0;
    //排序方式 0-默认排序，1-按检查项排序,2-按开始时间排序，3-按截止时间排序，4-按专业排序
    private int OrderBy = 0;
    //检查频次， -99是全部
    private int CycleType = -99;
    //是否超时，-99-全部，-1-无限制 , 0-未超时， 1-超时
    private int IsDelay = -1;
    //开始时间，天
    private int DateBefore = -99;
    //截止时间，天
    private int DateAfter = -1;
    //是否还有更多数据
    private boolean isLoadmore = false;
    //查询的管理处
    private int precinctID;
    //筛选框
    private Solve7PopupWindow popupWindow;
    private HxPopWindowList2View hxPopWindowList2View;
    private HxPopWindowList2View.OnHxPopListener hxPopListener;
    //返回码
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Local store for tasks and their check points. Every query and update passes the shared rc to
     * collect a return code.
     */
    private Hx_B_QualityPlan_Sql bSql;
    /**
     * Task last clicked or acted on. onActivityResult looks it up in hx_b_qualityChecks to replace
     * it with the edited copy.
     */
    private HX_B_QualityCheck checkItem = new HX_B_QualityCheck();
    private TextView empty_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hx_quality_check);
        // The store must exist before initData starts the first query.
        bSql = Hx_B_QualityPlan_Sql.getInstance(this);
        initView();
        initData();
    }

    void initView() {
        // Management office to query; it is 0 when the launching intent carries no precinctID.
        precinctID = getIntent().getIntExtra("precinctID", 0);

        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        top_button_LL = (LinearLayout) findViewById(R.id.top_button_LL);
        top_button_LL.setVisibility(View.VISIBLE);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopTitle.setText("待检查任务");
        txvDown = (TextView) findViewById(R.id.txvDown);
        txvUp = (TextView) findViewById(R.id.txvUp);
        txvDownCount = (TextView) findViewById(R.id.txvDownCount);
        txvUpCount = (TextView) findViewById(R.id.txvUpCount);
        lnlDown = (LinearLayout) findViewById(R.id.lnlDown);
        lnlUp = (LinearLayout) findViewById(R.id.lnlUp);

        empty_txt = (TextView) findViewById(R.id.empty_txt);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // The adapter shares the hx_b_qualityChecks list and reports row button taps back through
        // onClickAction.
        adapter = new HXQualityCheckListViewAdapter(this, hx_b_qualityChecks, this);
        listView.setAdapter(adapter);

        initListCondition();
    }

    void initData() {
        // The sync helper supplies both the download and the upload implementations that the
        // overrides forward to.
        HXQualityCheckDataSyncE baseDataSyncE = new HXQualityCheckDataSyncE(this, null, 0);
        downloadImplements = baseDataSyncE.getDownloadImplements();
        uploadTaskImplements = baseDataSyncE.getUploadTaskImplements();

        // First page load, with the loading dialog shown.
        runnable(true);
    }

    /**
     * Loads page PageIndex using the current OrderBy, IsChecked, CycleType, IsDelay, DateBefore,
     * DateAfter and precinctID values. Page 0 replaces the list, and any later page is appended to
     * it, which is how pull-up paging grows the list.
     */
    void runnable(Boolean isShow) {
        if (isShow) {
            showLoadingMessage();
        }
        // The list is cleared on the calling thread before the worker starts, so a new query never
        // mixes with rows from the previous one.
        if (PageIndex <= 0) {
            hx_b_qualityChecks.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read runs off the UI thread and uses the filter field values as
                // they are when the thread runs.
                final List list = bSql.GetPlanLocalByParams(OrderBy, IsChecked, CycleType, IsDelay, DateBefore, DateAfter, LocalStoreSingleton.Fetch_PageSize, PageIndex, precinctID, rc);
                // A full page (size equal to Fetch_PageSize) means more rows may follow. A shorter
                // or empty page stops pull-up paging.
                isLoadmore = list.size() < LocalStoreSingleton.Fetch_PageSize ? false : true;
                HXQualityCheckActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list and the adapter are changed only here, on the UI thread.
                        hx_b_qualityChecks.addAll(list);
                        adapter.update(hx_b_qualityChecks);
                        // The empty-state text appears only when no row at all is loaded, not when
                        // just the latest page came back empty.
                        empty_txt.setVisibility(hx_b_qualityChecks.isEmpty() ? View.VISIBLE : View.GONE);
                        // The refresh animation and the loading dialog are closed 200 ms after the
                        // rows are handed to the adapter.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listView.onRefreshComplete();
                                dialogDismiss();
                            }
                        }, 200);

                    }
                });
            }
        }).start();
    }

    /**
     * Builds the option trees for both popups and the single listener that turns a popup choice
     * into query fields. Sort ids 0 to 4 equal the OrderBy values. Filter category ids (-1 none, 0
     * frequency, 1 overdue, 2 start window, 3 end window) match the tag cases of the listener's
     * switch. Each right-hand id becomes the value of that category's field.
     */
    void initPopDate() {
        HxPopLeftE leftE = new HxPopLeftE();
        leftE.name = "默认排序";
        leftE.LeftItemId = 0;
        // Default sort starts selected, matching OrderBy 0.
        leftE.isSelect = true;
        onlyleftEs.add(leftE);

        leftE = new HxPopLeftE();
        leftE.name = "检查项目";
        leftE.LeftItemId = 1;
        onlyleftEs.add(leftE);

        leftE = new HxPopLeftE();
        leftE.name = "开始时间";
        leftE.LeftItemId = 2;
        onlyleftEs.add(leftE);

        leftE = new HxPopLeftE();
        leftE.name = "结束时间";
        leftE.LeftItemId = 3;
        onlyleftEs.add(leftE);

        leftE = new HxPopLeftE();
        leftE.name = "专业分类";
        leftE.LeftItemId = 4;
        onlyleftEs.add(leftE);

        HxPopRightE rightE = new HxPopRightE();
        rightEs = new ArrayList<>();
        leftE = new HxPopLeftE();
        // The "none" category and its single choice start selected, matching the initial filter
        // fields.
        leftE.isSelect = true;
        leftE.LeftItemId = -1;
        leftE.name = "无";
        rightE = new HxPopRightE();
        rightE.name = "无";
        rightE.rightItemId = -1;
        rightE.isSelect = true;
        rightEs.add(rightE);
        leftE.rightEs = rightEs;
        leftEs.add(leftE);

        rightEs = new ArrayList<>();
        leftE = new HxPopLeftE();
        leftE.LeftItemId = 0;
        leftE.name = "检查频次";
        rightE = new HxPopRightE();
        // Frequency choices set CycleType to these right ids (1, 2, 5, 6, 8), not to their
        // positions in the list.
        rightE.name = "日";
        rightE.rightItemId = 1;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.name = "周";
        rightE.rightItemId = 2;
        rightEs.add(rightE);

        rightE = new HxPopRightE();
        rightE.name = "月";
        rightE.rightItemId = 5;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.name = "季";
        rightE.rightItemId = 6;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.rightItemId = 8;
        rightE.name = "年";
        rightEs.add(rightE);

        leftE.rightEs = rightEs;
        leftEs.add(leftE);

        rightEs = new ArrayList<>();
        leftE = new HxPopLeftE();
        leftE.LeftItemId = 1;
        leftE.name = "是否超时";
        rightE = new HxPopRightE();
        // Overdue choices set IsDelay to 1 or 0.
        rightE.name = "超时";
        rightE.rightItemId = 1;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.name = "未超时";
        rightE.rightItemId = 0;
        rightEs.add(rightE);
        leftE.rightEs = rightEs;
        leftEs.add(leftE);

        rightEs = new ArrayList<>();
        leftE = new HxPopLeftE();
        leftE.LeftItemId = 2;
        leftE.name = "开始时间";
        rightE = new HxPopRightE();
        // Start-window choices set DateBefore to a day count from 1 to 30.
        rightE.name = "今天";
        rightE.rightItemId = 1;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.name = "近3天";
        rightE.rightItemId = 3;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.name = "近7天";
        rightE.rightItemId = 7;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.name = "近15天";
        rightE.rightItemId = 15;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.name = "近30天";
        rightE.rightItemId = 30;
        rightEs.add(rightE);
        leftE.rightEs = rightEs;
        leftEs.add(leftE);

        rightEs = new ArrayList<>();
        leftE = new HxPopLeftE();
        leftE.LeftItemId = 3;
        leftE.name = "结束时间";
        rightE = new HxPopRightE();
        // End-window choices set DateAfter to a day count. Here "today" is 0, while the start
        // window uses 1 for today.
        rightE.name = "今天";
        rightE.rightItemId = 0;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.name = "未来3天";
        rightE.rightItemId = 3;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.name = "未来7天";
        rightE.rightItemId = 7;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.name = "未来15天";
        rightE.rightItemId = 15;
        rightEs.add(rightE);
        rightE = new HxPopRightE();
        rightE.rightItemId = 30;
        rightE.name = "未来30天";
        rightEs.add(rightE);
        leftE.rightEs = rightEs;
        leftEs.add(leftE);
        // Type 0 comes from the sort popup and Type 1 from the filter popup. A null text takes the
        // else branches, which reset the button label and fields without reloading the list.
        hxPopListener = new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> leftEs, String text, int Type, int tag, int rightId) {
                if (Type == 0) {
                    if (text != null) {
                        ctbOrderBy.setText(text);
                        // tag is used directly as OrderBy, so it must be one of the sort ids 0 to
                        // 4. Changing the sort restarts at page 0.
                        OrderBy = tag;
                        PageIndex = 0;
                        runnable(true);
                    } else {
                        ctbOrderBy.setText("排序");
                        OrderBy = -99;
                    }
                    // Keeping the returned tree makes the popup reopen with the same selection.
                    onlyleftEs = leftEs;
                }
                if (Type == 1) {
                    if (text != null) {
                        // Tags -1 and -99 show the default button label instead of the chosen
                        // text.
                        if (tag == -1 || tag == -99)
                            ctbCondition.setText("筛选");
                        else
                            ctbCondition.setText(text);

                        // Only one filter category is active at a time: each case sets its own
                        // field to rightId and resets the other three. For example, tag 2 with
                        // rightId 7 gives DateBefore 7, CycleType -99, IsDelay -1 and DateAfter
                        // -1. Tag -99 matches no case, so the fields keep their values, but the
                        // list still reloads.
                        switch (tag) {
                            case 0:
                                CycleType = rightId;
                                IsDelay = -1;
                                DateBefore = -99;
                                DateAfter = -1;
                                break;
                            case 1:
                                CycleType = -99;
                                IsDelay = rightId;
                                DateBefore = -99;
                                DateAfter = -1;
                                break;
                            case 2:
                                CycleType = -99;
                                IsDelay = -1;
                                DateBefore = rightId;
                                DateAfter = -1;
                                break;
                            case 3:
                                CycleType = -99;
                                IsDelay = -1;
                                DateBefore = -99;
                                DateAfter = rightId;
                                break;
                            case -1:
                                CycleType = -99;
                                IsDelay = -1;
                                DateBefore = -99;
                                DateAfter = -1;
                                break;
                        }
                        PageIndex = 0;
                        runnable(true);
                    } else {
                        // Sets the label back to the default and sets all four filter fields to
                        // -99 without reloading the list.
                        ctbCondition.setText("筛选");
                        CycleType = -99;
                        IsDelay = -99;
                        DateBefore = -99;
                        DateAfter = -99;
                    }
                    HXQualityCheckActivity.this.leftEs = leftEs;
                }
                // Both toggles are unchecked after any popup result. popupWindow is dropped, so
                // the next toggle builds a fresh window.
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

        // Popup data and the listener must exist before onResume wires the toggles to them.
        initPopDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both badges are recomputed each time the screen returns to the foreground.
        this.setBottomBar();
        // Listeners are attached again on every resume, and each set call replaces the previous
        // listener.
        this.lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.txvTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status menu is built once. Entry 0 is pending tasks (titleId 0) and entry 1
                // is checked tasks (titleId 1). The entry whose index equals IsChecked starts
                // selected.
                if (menuListItems == null || menuListItems.size() == 0) {
                    menuListItems = new ArrayList<CornersMenuObejct>();
                    for (int i = 0; i < 2; i++) {
                        CornersMenuObejct menuObejct = new CornersMenuObejct();
                        if (i == 1) {
                            menuObejct.title = "已检查任务";
                            menuObejct.titleId = 1;
                            menuObejct.isSelect = false;
                        } else if (i == 0) {
                            menuObejct.title = "待检查任务";
                            menuObejct.titleId = 0;
                            menuObejct.isSelect = false;
                        }
                        if (IsChecked == i)
                            menuObejct.isSelect = true;
                        menuListItems.add(menuObejct);
                    }
                }
                // Reuses the activity's own launching intent, so its extras, such as precinctID,
                // are sent to the dialog together with the added menu options.
                Intent intent = getIntent();
                intent.setClass(HXQualityCheckActivity.this, CornersMenuDialog.class);

                intent.putExtra("isShowSplitLine", false);
                intent.putExtra("trianglePosition", 0);
                intent.putExtra("isClearRightSpace", false);
                intent.putExtra("exitAnim", R.anim.basic_push_top_out);
                // The menu items are handed over through a static setter rather than the intent.
                // Request code 1000 routes the choice back to onActivityResult.
                CornersMenuDialog.setMenuListItems(menuListItems);
                startActivityForResult(intent, 1000);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from the first page.
                PageIndex = 0;
                runnable(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the last load returned a short page, no query runs. The toast and the end
                // of the refresh animation are delayed by 500 ms.
                if (!isLoadmore) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastShow("无数据", 0);
                            listView.onRefreshComplete();
                        }
                    }, 500);
                    return;
                }
                // The next page is appended to the rows already shown.
                PageIndex++;
                runnable(true);
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the clicked position to get the index into
                // hx_b_qualityChecks. Tasks still at IsChecked 0 are not opened here; only the
                // start action in onClickAction opens them, after stamping them first.
                checkItem = hx_b_qualityChecks.get(position - 1);
                if (checkItem.IsChecked == 0) {
                    toastShow("请点开始检查按钮进行检查", 0);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(HXQualityCheckActivity.this, HXQualityCheckDetailActivity.class);
                    intent.putExtra("ID", checkItem.ID);
                    startActivityForResult(intent, GOTO_DETAIL);
                }

            }
        });
        // The sort and filter toggles are mutually exclusive: checking one unchecks the other.
        // Each time, a new popup is built from the saved option tree.
        this.ctbOrderBy.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    ctbCondition.setChecked(false);
                    hxPopWindowList2View = new HxPopWindowList2View(0, getBaseContext(), onlyleftEs, hxPopListener);
                    popupWindow = hxPopWindowList2View.createWindow();
                    popupWindow.showAsDropDownNew(findViewById(R.id.ctbOrderBy));
                    hxPopWindowList2View.setShowClearView(false);//筛选界面-不显示清除按钮
                }
            }
        });
        this.ctbCondition.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                if (isChecked) {
                    ctbOrderBy.setChecked(false);
                    hxPopWindowList2View = new HxPopWindowList2View(1, getBaseContext(), leftEs, hxPopListener);
                    popupWindow = hxPopWindowList2View.createWindow();
                    popupWindow.showAsDropDownNew(findViewById(R.id.ctbCondition));
                    hxPopWindowList2View.setShowClearView(false);//筛选界面-不显示清除按钮
                }
            }
        });

        lnlDown.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Download is refused while any local result is still waiting for upload; the
                // count comes from the local store.
                int count = bSql.getUploadCount(rc);
                if (count > 0) {
                    toastShow("你有" + count + "条数据需上传，请上传后再下载", 0);
                } else {
                    mHttpUpload.runRunnableDownload("正在下载", 1);
                }
            }
        });

        lnlUp.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Upload runs only when the local store holds at least one pending result, and
                // passes FILE_KIND along.
                int count = bSql.getUploadCount(rc);
                if (count <= 0) {
                    toastShow("没有需要上传的数据", 0);
                } else {
                    mHttpUpload.runRunnableUpload("正在上传检查结果", 1, FILE_KIND);
                }
            }
        });
    }

    /**
     * Updates both badges. The download badge is updated asynchronously through an HTTP request
     * whose answer arrives in onHttpSuccess. The upload badge is set at once from the local
     * pending count and is hidden when that count is zero.
     */
    private void setBottomBar() {
        BaseRequestBean<HX_B_QualityCheck_Down_Count> bean = new BaseRequestBean<HX_B_QualityCheck_Down_Count>();
        bean.t = new HX_B_QualityCheck_Down_Count();
        bean.Data = bean.t.getDownCount();
        mHttpTask.doRequest(bean, false);

        int count = bSql.getUploadCount(rc);
        txvUpCount.setText("" + count);
        txvUpCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseJson, String appCode) {
        super.onHttpSuccess(responseJson, appCode);
        // Only a response with appCode 612101 is read here, as the server task count.
        if (appCode.equals("612101")) {
            HX_B_QualityCheck_Down_Count bean = (HX_B_QualityCheck_Down_Count) responseJson.record;
            if (bean != null) {
                int CheckCount = bean.TaskCount;
                int Count = bSql.getLocalCount(rc);
                // The badge shows server tasks minus local tasks. For example, 12 on the server
                // and 5 local shows 7. With 5 and 5, or 3 and 5, the text is still set but the
                // badge stays hidden.
                txvDownCount.setText("" + (CheckCount - Count));
                txvDownCount.setVisibility(CheckCount > Count && CheckCount > 0 ? View.VISIBLE : View.GONE);
            }

        }

    }

    /**
     * The download and upload overrides all forward unchanged to the implementations taken from
     * HXQualityCheckDataSyncE in initData.
     */
    @Override
    public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
        return downloadImplements.Down_GetIDList(rc);
    }

    @Override
    public List<JSONObject> Down_GetList(List<JSONObject> lst, ReturnCodeE rc) {
        return downloadImplements.Down_GetList(lst, rc);
    }

    @Override
    public ReturnCodeE Down_Save(List<JSONObject> lst) {
        return downloadImplements.Down_Save(lst);
    }

    /**
     * Reloads from the first page with no loading dialog; the download badge is cleared
     * because the local copy now matches the server.
     */
    @Override
    public void onDown_Succ(String SqlResult) {
        PageIndex = 0;
        runnable(false);
        txvDownCount.setVisibility(View.GONE);
        toastShow(SqlResult, 500);
        dialogDismiss();
    }

    @Override
    public List Upload_GetList(ReturnCodeE rc) {
        return uploadTaskImplements.Upload_GetList(rc);
    }

    @Override
    public BaseResponseData Upload_Do(List lst) {
        return uploadTaskImplements.Upload_Do(lst);
    }

    @Override
    public List<PhotoE> Upload_GetFileList(List lst, int FILE_KIND, ReturnCodeE rc) {
        return uploadTaskImplements.Upload_GetFileList(lst, FILE_KIND, rc);
    }

    @Override
    public ReturnCodeE Upload_CallBack(List lst) {
        return uploadTaskImplements.Upload_CallBack(lst);
    }

    @Override
    public void onUpload_Succ(String SqlResult) {
        toastShow(SqlResult, 500);
        // After an upload, only the upload badge is hidden; the list is not reloaded.
        this.txvUpCount.setVisibility(View.GONE);

        dialogDismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so both cases below read data only for other result
        // codes.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case GOTO_DETAIL:
                // Finds the edited task with indexOf on checkItem and swaps in the copy the detail
                // screen returns under "checkItem". If the task is no longer listed, only the
                // adapter is refreshed.
                int pos = hx_b_qualityChecks.indexOf(checkItem);
                if (pos >= 0 && pos < hx_b_qualityChecks.size()) {
                    HX_B_QualityCheck qualityCheck = (HX_B_QualityCheck) data.getSerializableExtra("checkItem");
                    hx_b_qualityChecks.set(pos, qualityCheck);
                }
                adapter.update(hx_b_qualityChecks);

                break;
            case 1000:
                // Reads the picked menu index under the key "clickPostion", spelled as here. It
                // then sets IsChecked from that entry's titleId (0 pending, 1 checked), changes
                // the screen title and moves the selection mark before reloading page 0.
                int clickPosition = data.getIntExtra("clickPostion", -1);
                IsChecked = menuListItems.get(clickPosition).getTitleId();
                txvTopTitle.setText(menuListItems.get(clickPosition).getTitle());
                for (int i = 0; i < menuListItems.size(); i++) {
                    menuListItems.get(i).isSelect = false;
                }
                menuListItems.get(clickPosition).isSelect = true;

                //查询
                PageIndex = 0;
                runnable(true);
                break;
        }
    }

    @Override
    public void onClickAction(int ActionID, HX_B_QualityCheck qualityCheck) {
        checkItem = qualityCheck;
        Intent intent = new Intent();
        switch (ActionID) {
            case 0:
                toastShow("开始检查", 0);
                // Starting marks the task for upload and sets IsChecked to 2, the same value a
                // temporary save uses. It stamps CheckStart as epoch milliseconds in
                // /Date(...+0800)/ form.
                checkItem.IsUpload = 1;
                checkItem.IsChecked = 2;
                Calendar mCalendar = Calendar.getInstance();
                checkItem.CheckStart = "/Date(" + mCalendar.getTime().getTime() + "+0800)/";
                // The task is updated if the local store already holds it by ID; otherwise it is
                // inserted.
                if (bSql.GetPlanByQueryID(checkItem.ID, rc) != null) {
                    bSql.updateHX_B_QualityCheck(checkItem, rc);
                } else {
                    bSql.Save_DownPlanFromLocal(checkItem, rc);
                }
                // The adapter is refreshed before the detail screen opens, so the row shows the
                // started state.
                adapter.update(hx_b_qualityChecks);

                intent.setClass(HXQualityCheckActivity.this, HXQualityCheckDetailActivity.class);
                intent.putExtra("ID", checkItem.ID);
                startActivityForResult(intent, GOTO_DETAIL);
                break;
            case 1:
                intent.putExtra("ID", checkItem.ID);
                intent.setClass(HXQualityCheckActivity.this, HXQualityChangeActivity.class);
                startActivity(intent);
                break;
            case 2:
                // Finishing needs at least one check point, and every check point must be at
                // IsChecked 1. For example, points with IsChecked 1, 0, 1 stop the loop at i = 1
                // and show the incomplete message.
                final List<HX_B_QualityCheck_Detail> listall = bSql.GetPlanDetailByQueryID(checkItem.ID, rc);
                if (listall.size() == 0) {
                    toastShow("请完成检查后提交", 0);
                } else {
                    int i = 0;
                    for (; i < listall.size(); i++) {
                        if (listall.get(i).IsChecked != 1){
                            break;
                        }
                    }
                    if (i < listall.size()) {
                        toastShow("您还有检查点未完成检查", 0);
                    } else {
                        // The dialog warns that check points cannot be changed afterwards.
                        // commitQualityCheck runs only on confirm, with ActionType 1.
                        showConfirmDialog("提醒", "完成检查后，将不能修改增加检查点，是否继续", "确定", "取消", false, new BaseActivity.OnDialogListener() {
                            @Override
                            public void confirm() {
                                commitQualityCheck(checkItem, listall, 1);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }
                }
                break;
            case 3:
                // A temporary save skips the completeness checks and commits with ActionType 2.
                final List<HX_B_QualityCheck_Detail> listSave = bSql.GetPlanDetailByQueryID(checkItem.ID, rc);
                commitQualityCheck(checkItem, listSave, 2);
                break;
        }
    }

    /**
     * @param checkItem  检查项
     * @param listall    检查点
     * @param ActionType 检查点状态 1为完成or2为暂存
     */
    private void commitQualityCheck(HX_B_QualityCheck checkItem, List<HX_B_QualityCheck_Detail> listall, int ActionType) {
        // Writes the check result locally and removes the task from the shown list. Every point's
        // IsImprove is reset in memory. Only points with IsPass 0 and IsRevise 1 are set to
        // IsImprove 1 and written back; the others are not saved here.
        showLoadingMessage();
        for (int i = 0; i < listall.size(); i++) {
            listall.get(i).IsImprove = 0;
            if (listall.get(i).IsPass == 0) {
                boolean IsImprove = listall.get(i).IsRevise == 1 ? true : false;
                listall.get(i).IsImprove = 0;
                if (IsImprove) {
                    listall.get(i).IsImprove = 1;
                    bSql.updateHX_B_QualityDetailCheck(listall.get(i), rc);
                }
            }
        }

        // The task is marked for upload, IsChecked is set to ActionType and CheckEnd is stamped.
        // ReviseCount is read from the store after the detail updates above.
        checkItem.IsUpload = 1;
        checkItem.IsChecked = ActionType;
        checkItem.CheckEnd = "/Date(" + Calendar.getInstance().getTime().getTime() + "+0800)/";
        checkItem.ReviseCount = bSql.getReviseCountByTaskID(checkItem.ID, rc);
        bSql.updateHX_B_QualityCheck(checkItem, rc);
        // Removes the first row whose ID equals the task's ID. This happens for both a finish and
        // a temporary save.
        for (int i = 0; i < hx_b_qualityChecks.size(); i++) {
            if (hx_b_qualityChecks.get(i).ID == checkItem.ID) {
                hx_b_qualityChecks.remove(i);
                break;
            }
        }
        adapter.update(hx_b_qualityChecks);

        //设置底部bar
        setBottomBar();
        // The bottom bar was just recomputed, so the new pending upload shows. The loading dialog
        // closes 500 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
            }
        }, 500);
    }

}
