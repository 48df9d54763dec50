/*
 * Lists important-info records in a paged pull-to-refresh list, with an order-by popup, a project
 * picker and a right-hand filter drawer. Every query criterion lives in activity fields
 * (HouseProjectID, PageIndex, the date bounds, orderNum, informationType, eventStatus). Each
 * control updates those fields, usually resets PageIndex to 1, and calls runGetImportantInfoAbout,
 * which sends them all. onHttpSuccess dispatches on appCode: the list reply replaces infoEs on
 * page 1 and appends on later pages, and the OA_getWfBusinessBpmByBusinessCode reply opens a URL
 * built from its first record in WebViewActivity. A failed list request steps PageIndex back, so a
 * later pull-up asks for the same page again.
 */
package com.brirador.wygljava.activity.importantInfoReport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brirador.wygljava.adapter.ImportantInfoListAdapter;
import com.brirador.wygljava.agent.data.bean.importantInfoReport.BImportantInfoAbout;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.importantInfoReport.ImportantInfoE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.CustomToggleButton;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.views.basic_views.HxPopWindowList2View;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ImportantInfoListActivity extends BaseActivity {
    //返回
    private LinearLayout lnlTopBack;
    //中间文本
    private TextView txvTopTitle;

    /**
     * Request code for the project picker; onActivityResult reacts only to this code together with
     * resultCode 1.
     */
    private final int SELECT_PRECINCT = 10;
    private PullToRefreshListView lv_data;
    private TextView empty_txt;
    private ImportantInfoListAdapter adapter;

    /**
     * Shared across responses: onHttpSuccess overwrites Code and Summary only for some reply
     * codes, so in other cases the values from an earlier assignment stay in force.
     */
    private ReturnCodeE rc = new ReturnCodeE();

    private CustomToggleButton ctbOrderBy;
    private CustomToggleButton ctbDepartment;
    private CustomToggleButton ctbFilter;
    private LinearLayout toggleButtonLinearLayout;
    private HxPopWindowList2View popWindowOrderBy;

    private LinearLayout lnlTopAdd;
    private ImageView btnTopMore;

    /**
     * 0 means no project chosen; onActivityResult sets it back to 0 when the picker returns no ID.
     */
    private int HouseProjectID = 0;
    /**
     * 1-based page sent with the next request; page 1 replaces the list and later pages append.
     */
    private int PageIndex = 1;
    /**
     * Date bounds in yyyy-MM-dd HH:mm form, written by gettime and emptied by selectFilter when no
     * time option is selected.
     */
    private String reportStartDate = "";
    private String reportEndDate = "";
    private String happenStartDate = "";
    private String happenEndDate = "";
    private int orderNum = 0;
    /**
     * informationType and eventStatus return to -1 whenever selectFilter finds no selected option
     * for them.
     */
    private int informationType = -1;
    private int eventStatus = -1;

    /**
     * 筛选布局
     */
    private DrawerLayout drawerLayout;
    private FilterSliderView filterSliderView;
    /**
     * Both lists are built in code: lstFilter by getFilter (groups 1, 3 and 4) and lstOrderBy by
     * initOrderBy (items 0, 2 and 3).
     */
    private List<HxPopLeftE> lstFilter;
    private List<HxPopLeftE> lstOrderBy;

    /**
     * Backing list handed to the adapter; onHttpSuccess mutates it in place and passes it again to
     * updateListActivity.
     */
    private List<ImportantInfoE> infoEs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_importantinforeport_list);

        initView();
    }

    private void initView() {
        lnlTopBack = findViewById(R.id.lnlTopBack);
        txvTopTitle = findViewById(R.id.txvTopTitle);
        empty_txt = findViewById(R.id.empty_txt);
        ctbOrderBy = findViewById(R.id.ctbOrderBy);
        ctbDepartment = findViewById(R.id.ctbDepartment);
        ctbFilter = findViewById(R.id.ctbFilter);
        toggleButtonLinearLayout = findViewById(R.id.ToggleButtonLinearlayout);
        lnlTopAdd = findViewById(R.id.lnlTopAdd);
        btnTopMore = findViewById(R.id.btnTopMore);
        btnTopMore.setVisibility(View.VISIBLE);
        lv_data = findViewById(R.id.lv_data);
        // Mode BOTH enables pull-down to reload page 1 and pull-up to load the next page, as wired
        // in onResume.
        lv_data.setMode(PullToRefreshBase.Mode.BOTH);

        ctbOrderBy.setText("默认排序");
        ctbFilter.setText("筛选");
        ctbDepartment.setText("房产项目");
        txvTopTitle.setCompoundDrawables(null, null, null, null);
        txvTopTitle.setText("重大信息列表");

        adapter = new ImportantInfoListAdapter(ImportantInfoListActivity.this, infoEs);
        lv_data.setAdapter(adapter);

        //初始化排序
        initOrderBy();
        //初始化筛选
        initSliderView();

        // The first load runs after both init steps. initOrderBy must come before initSliderView
        // because the order popup is built from lstOrderBy.
        runGetImportantInfoAbout(true);
    }

    /**
     * Builds the list request from the current criteria fields and sends it through mHttpTask. The
     * reply is handled in the onHttp callbacks, where PageIndex decides between replacing and
     * appending. Pull-up passes false, so no loading message is shown for it.
     */
    private void runGetImportantInfoAbout(boolean IsShowLoading) {
        if (IsShowLoading) showLoadingMessage();
        BaseRequestBean<BImportantInfoAbout> requestBean = new BaseRequestBean<BImportantInfoAbout>();
        BImportantInfoAbout importantInfoAbout = new BImportantInfoAbout();
        requestBean.t = importantInfoAbout;
        requestBean.Data = importantInfoAbout.getInfoListData(HouseProjectID, PageIndex
                , reportStartDate, reportEndDate, happenStartDate, happenEndDate
                , orderNum, informationType, eventStatus);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * Sends a separate request built by GetFollowDataAddNew; it touches neither the list criteria
     * nor PageIndex.
     */
    private void runGetFollowData() {
        showLoadingMessage();
        BaseRequestBean<BImportantInfoAbout> requestBean = new BaseRequestBean<BImportantInfoAbout>();
        BImportantInfoAbout importantInfoAbout = new BImportantInfoAbout();
        requestBean.t = importantInfoAbout;
        requestBean.Data = importantInfoAbout.GetFollowDataAddNew();
        mHttpTask.doRequest(requestBean);
    }

    /**
     * Order options, where LeftItemId is the order key: 0 is the preselected default, 2 is report
     * time and 3 is happen time.
     */
    private void initOrderBy() {
        lstOrderBy = new ArrayList<>();
        HxPopLeftE defaultOrder = new HxPopLeftE();
        defaultOrder.LeftItemId = 0;
        defaultOrder.name = "默认排序";
        defaultOrder.picId = -1;
        defaultOrder.isSelect = true;
        lstOrderBy.add(defaultOrder);
        HxPopLeftE reportTimeOrder = new HxPopLeftE();
        reportTimeOrder.LeftItemId = 2;
        reportTimeOrder.name = "上报时间";
        reportTimeOrder.picId = -1;
        lstOrderBy.add(reportTimeOrder);
        HxPopLeftE happenTimeOrder = new HxPopLeftE();
        happenTimeOrder.LeftItemId = 3;
        happenTimeOrder.name = "发生时间";
        happenTimeOrder.picId = -1;
        lstOrderBy.add(happenTimeOrder);
    }

    private void initSliderView() {
        //排序
        popWindowOrderBy = new HxPopWindowList2View(0, ImportantInfoListActivity.this, lstOrderBy, new HxPopWindowList2View.OnHxPopListener() {
            @Override
            public void onMainAction(List<HxPopLeftE> list, String name, int type, int letfId, int rightId) {
                // The toggle is unchecked on every callback; the listener set in onResume opens
                // the popup only on a change to checked.
                ctbOrderBy.setChecked(false);
                // Only a non-negative type re-queries; otherwise only the toggle is
                // unchecked.
                if (type >= 0) {
                    ctbOrderBy.setText(name);
                    PageIndex = 1;
                    // letfId is sent unchanged as the order key in the next list request.
                    orderNum = letfId;
                    runGetImportantInfoAbout(true);
                }
            }
        });
        //筛选
        getFilter();
        //筛选
        ctbFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slider receives lstFilter as JSON text, so its edits reach lstFilter only
                // through the Done callback below.
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed so a swipe cannot open the drawer; DrawerLayout still allows openDrawer
        // from code, which the filter button uses.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        filterSliderView = findViewById(R.id.filterSliderView);
        // The drawer takes three quarters of the screen width, dividing before multiplying: 1080
        // px gives 1080 / 4 * 3 = 810, and 1081 px also gives 810.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener() {
            @Override
            public void onClick(List<HxPopLeftE> list) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // lstFilter is refilled in place rather than replaced, so the filter button keeps
                // serialising the same list object.
                lstFilter.clear();
                lstFilter.addAll(list);
                // isRefresh true re-queries from page 1 with the new criteria.
                selectFilter(lstFilter, false, true);
            }
        });
    }

    /**
     * 根据选中的筛选项设置查询条件
     *
     * @param lstData
     * @param isRightDefaultSelect
     * @param isRefresh            是否重新加载列表
     */
    private void selectFilter(List<HxPopLeftE> lstData, boolean isRightDefaultSelect, boolean isRefresh) {
        // Every criterion is reset first, so a group with nothing selected falls back to -1 or an
        // empty date. PageIndex returns to 1 because the result set changes.
        informationType = -1;
        eventStatus = -1;
        PageIndex = 1;
        reportStartDate = "";
        reportEndDate = "";
        happenStartDate = "";
        happenEndDate = "";
        for (HxPopLeftE data : lstData) {
            for (HxPopRightE k : data.rightEs) {
                // If several options in one group are selected, the last one in list order
                // overwrites the earlier ones.
                if (k.isSelect) {
                    int itemId = k.rightItemId;
                    // Group ids map to criteria: 1 is eventStatus, 2 is informationType, 3 is the
                    // report-time range and 4 is the happen-time range; any other id is ignored.
                    switch (data.LeftItemId) {
                        case 1:
                            eventStatus = itemId;
                            Log.d("OMG", "eventStatus" + eventStatus);
                            break;
                        case 2:
                            informationType = itemId;
                            Log.d("OMG", "informationType" + informationType);
                            break;
                        case 3:
                            gettime(1, itemId);
                            break;
                        case 4:
                            gettime(2, itemId);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        if (isRefresh) {
            runGetImportantInfoAbout(true);
        }
    }

    /**
     * Builds group 1 (event status, option ids 0 to 2) and groups 3 and 4 (report and happen time,
     * option ids 1 to 5, the values gettime handles). selectFilter relies on these ids.
     */
    private void getFilter() {
        lstFilter = new ArrayList<>();
        HxPopLeftE statusGroup = new HxPopLeftE();
        statusGroup.LeftItemId = 1;
        statusGroup.name = "事件状态";
        statusGroup.rightEs = new ArrayList<>();
        HxPopRightE k3 = new HxPopRightE();
        k3.rightItemId = 0;
        k3.name = "处理中";
        statusGroup.rightEs.add(k3);
        HxPopRightE k4 = new HxPopRightE();
        k4.rightItemId = 1;
        k4.name = "已上报";
        statusGroup.rightEs.add(k4);
        HxPopRightE k5 = new HxPopRightE();
        k5.rightItemId = 2;
        k5.name = "已完成";
        statusGroup.rightEs.add(k5);
        lstFilter.add(statusGroup);
        HxPopLeftE reportTimeGroup = new HxPopLeftE();
        reportTimeGroup.LeftItemId = 3;
        reportTimeGroup.name = "上报时间";
        reportTimeGroup.rightEs = new ArrayList<>();
        HxPopRightE f5 = new HxPopRightE();
        f5.rightItemId = 1;
        f5.name = "今天";
        reportTimeGroup.rightEs.add(f5);
        HxPopRightE f6 = new HxPopRightE();
        f6.rightItemId = 2;
        f6.name = "近3天";
        reportTimeGroup.rightEs.add(f6);
        HxPopRightE f7 = new HxPopRightE();
        f7.rightItemId = 3;
        f7.name = "近7天";
        reportTimeGroup.rightEs.add(f7);
        HxPopRightE f8 = new HxPopRightE();
        f8.rightItemId = 4;
        f8.name = "近15天";
        reportTimeGroup.rightEs.add(f8);
        HxPopRightE f9 = new HxPopRightE();
        f9.rightItemId = 5;
        f9.name = "近30天";
        reportTimeGroup.rightEs.add(f9);
        lstFilter.add(reportTimeGroup);
        HxPopLeftE happenTimeGroup = new HxPopLeftE();
        happenTimeGroup.LeftItemId = 4;
        happenTimeGroup.name = "发生时间";
        happenTimeGroup.rightEs = new ArrayList<>();
        HxPopRightE k5b1 = new HxPopRightE();
        k5b1.rightItemId = 1;
        k5b1.name = "今天";
        happenTimeGroup.rightEs.add(k5b1);
        HxPopRightE k5b2 = new HxPopRightE();
        k5b2.rightItemId = 2;
        k5b2.name = "近3天";
        happenTimeGroup.rightEs.add(k5b2);
        HxPopRightE k5b3 = new HxPopRightE();
        k5b3.rightItemId = 3;
        k5b3.name = "近7天";
        happenTimeGroup.rightEs.add(k5b3);
        HxPopRightE k5b4 = new HxPopRightE();
        k5b4.rightItemId = 4;
        k5b4.name = "近15天";
        happenTimeGroup.rightEs.add(k5b4);
        HxPopRightE k5b5 = new HxPopRightE();
        k5b5.rightItemId = 5;
        k5b5.name = "近30天";
        happenTimeGroup.rightEs.add(k5b5);
        lstFilter.add(happenTimeGroup);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered again on each resume, and for standard views the new click
        // listener replaces the old one.
        lnlTopAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runGetFollowData();
            }
        });
        //排序
        ctbOrderBy.setOnCheckChangeListener(new CustomToggleButton.OnCheckChangeListener() {
            @Override
            public void changed(boolean isChecked) {
                // Only a change to checked opens the popup, and its clear view is hidden after the
                // window is created.
                if (isChecked) {
                    popWindowOrderBy.createWindow().showAsDropDownNew(toggleButtonLinearLayout);
                    popWindowOrderBy.setShowClearView(false);
                }
            }
        });
        //选择房产项目
        ctbDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ImportantInfoListActivity.this, SettingPrecinctActivity.class);
                // The extra asks the picker to allow clearing; onActivityResult treats a returned
                // PrecinctID of 0 as no project.
                intent.putExtra("isCanClearPrecinct", true);
                startActivityForResult(intent, SELECT_PRECINCT);
            }
        });
        //返回
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //上拉下拉刷新
        lv_data.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, which clears infoEs when the reply arrives.
                PageIndex = 1;
                runGetImportantInfoAbout(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before sending; rollbackPage undoes this if the list request fails.
                PageIndex++;
                runGetImportantInfoAbout(false);
            }
        });
        //点击进入详情
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ImportantInfoListActivity.this, ImportantInfoDetailActivity.class);
                // position counts the pull-to-refresh header row as 0, so position - 1 indexes
                // infoEs; the detail screen receives only the taskID.
                intent.putExtra("ID", infoEs.get(position - 1).taskID);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 from the picker changes the criteria; any other result leaves them as
        // they were.
        if (requestCode == SELECT_PRECINCT && resultCode == 1) {
            int precinctID = data.getIntExtra("PrecinctID", 0);
            String precinctName = data.getStringExtra("PrecinctName");
            // A missing extra defaults to 0, so an empty result also restores the default label.
            if (precinctID != 0) {
                ctbDepartment.setText(precinctName);
            } else {
                ctbDepartment.setText("房产项目");
            }
            HouseProjectID = precinctID;
            PageIndex = 1;
            runGetImportantInfoAbout(true);
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        // Completes the pull-to-refresh indicator 500 ms after each finished request, whatever the
        // request was.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_data.onRefreshComplete();
            }
        }, 500);
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        rollbackPage(appCode);
    }

    private void rollbackPage(String appCode) {
        // Only the paged list request is rolled back, and never below page 1. For example, after
        // page 2 has loaded, a pull-up sets 3, a failure returns it to 2, and the next pull-up
        // asks for 3 again.
        if ("OA_getImportantMessageByPageMobile".equals(appCode) && PageIndex > 1) {
            PageIndex--;
        }
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Maps the reply to rc: -999 is an error carrying the server message, 0000 is success
        // (Code 1), and a null records field becomes -998 with a no-records message. Any other
        // code keeps rc's earlier values.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.records == null) {
            rc.Code = -998;
            rc.Summary = "没有记录";
        }
        // Any non-positive Code stops here: the message is shown, the loading dialog is closed and
        // a list page request is rolled back.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            dialogDismiss();
            rollbackPage(appCode);
            return;
        }
        //获取重大信息列表
        if (appCode.equals("OA_getImportantMessageByPageMobile")) {
            List bodyRecordList = responseData.Record;
            List<ImportantInfoE> lstData = new ArrayList<>();
            if (bodyRecordList != null && !bodyRecordList.isEmpty()) {
                // Records are turned back into JSON text with toString and parsed by fastjson into
                // ImportantInfoE rows.
                lstData = JSON.parseArray(bodyRecordList.toString(), ImportantInfoE.class);
            } else {
                lstData.clear();
            }
            // On page 1 the old rows are dropped and the empty hint reflects only this page; later
            // pages append and leave the hint unchanged.
            if (PageIndex == 1) {
                infoEs.clear();
                if (lstData.size() == 0) {
                    empty_txt.setVisibility(View.VISIBLE);
                } else {
                    empty_txt.setVisibility(View.GONE);
                }
            }
            infoEs.addAll(lstData);
            adapter.updateListActivity(infoEs);
        }
        //获取重大信息web访问地址（新建）
        if (appCode.equals("OA_getWfBusinessBpmByBusinessCode")) {
            List bodyRecordList = responseData.Record;
            BImportantInfoAbout info = new BImportantInfoAbout();
            if (bodyRecordList != null && !bodyRecordList.isEmpty()) {
                // Only the first record is used. path and bpmName build the form address, whatever
                // MenuUtils.getParam returns for that address is appended, and businessName
                // becomes the title.
                info = JSON.parseObject(bodyRecordList.get(0).toString(), BImportantInfoAbout.class);
                Intent intent = new Intent(this, WebViewActivity.class);
                String matterUrl = info.path + "/BPMSite/Forms/Post.aspx?pn=" + info.bpmName;
                intent.putExtra("matterUrl", matterUrl + MenuUtils.getParam(matterUrl));
                intent.putExtra("matterTitle", info.businessName);
                startActivity(intent);
            } else {
                toastShow("数据为空", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * m: 1 上报时间，其他 发生时间
     * n: 时间范围选项（1 今天，2 近3天，3 近7天，4 近15天，5 近30天）
     */
    private void gettime(int m, int n) {
        // Both calendars start at the current moment and n picks a symmetric offset in days; n = 1
        // or any unlisted value keeps both on today.
        Calendar calMax = Calendar.getInstance();
        Calendar calMin = Calendar.getInstance();
        switch (n) {
            case 2:
                calMax.add(Calendar.DATE, 3);
                calMin.add(Calendar.DATE, -3);
                break;
            case 3:
                calMax.add(Calendar.DATE, 7);
                calMin.add(Calendar.DATE, -7);
                break;
            case 4:
                calMax.add(Calendar.DATE, 15);
                calMin.add(Calendar.DATE, -15);
                break;
            case 5:
                calMax.add(Calendar.DATE, 30);
                calMin.add(Calendar.DATE, -30);
                break;
        }
        //开始时间取当天 00:00:00，结束时间取当天 23:59:59
        int min_H = 0;
        int min_S = 0;
        int min_m = 0;
        int max_H = 23;
        int max_S = 59;
        int max_m = 59;

        // Seconds are set too, but the HH:mm pattern drops them, so the range prints from 00:00 to
        // 23:59.
        calMin.set(Calendar.HOUR_OF_DAY, min_H);
        calMin.set(Calendar.SECOND, min_S);
        calMin.set(Calendar.MINUTE, min_m);

        calMax.set(Calendar.HOUR_OF_DAY, max_H);
        calMax.set(Calendar.SECOND, max_S);
        calMax.set(Calendar.MINUTE, max_m);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // For n = 3 on day D the start is D-7 00:00 and the end is D+7 23:59. m = 1 writes the
        // report fields and any other m writes the happen fields.
        if (m == 1) {
            reportEndDate = formatter.format(calMax.getTime());
            reportStartDate = formatter.format(calMin.getTime());
        } else {
            happenEndDate = formatter.format(calMax.getTime());
            happenStartDate = formatter.format(calMin.getTime());
        }
    }
}
