/*
 * Lets the user pick a property (precinct) from a server-side hierarchy, one level per ViewPager
 * page, and returns the choice to the caller through setResult. Intent flags read in initData
 * decide whether a tap drills down, selects at once, or enters single- or multi-choice mode, and
 * whether the pick is saved into LocalStoreSingleton. Every request goes through mHttpTask, and
 * onHttpSuccess routes the reply by appCode: level results push a new page, appCode 9907 closes
 * the screen, and two other codes fill a separate department list and grid. The four per-level
 * lists and the breadcrumb list lstStructure grow together in bindViewPager and shrink together in
 * onPagerBack and mRemovePagesRunnable, with currentPageIndex pointing at the visible level. The
 * window starts fully transparent and is shown only once a level loads or fails, so a single
 * auto-chosen precinct can close the screen unseen.
 */
package com.brirador.wygljava.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.userInfo.LoginActivity;
import com.brirador.wygljava.agent.data.bean.my.BProjectInfo;
import com.brirador.wygljava.agent.data.bean.my.BProjectListviewInfo;
import com.brirador.wygljava.agent.data.bean.remind.B_Precinct;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.UnScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择房产项目
 * <p/>
 */

public class SettingPrecinctActivity extends BaseActionBarActivity {

    /**
     * Intent key that callers set to true for report/repair use; it switches storage to the
     * service precinct slot and adds the extra QT_OTHER entry to each level.
     */
    public static final String EXTRA_REPORT_OR_REPAIR = "extra_report_or_repair";
    /**
     * Name of the synthetic entry appended to every loaded level in report/repair mode; it is
     * built with no ID, so the field keeps its default value.
     */
    public static final String QT_OTHER = "QT_其他";
    /**
     * Result code returned by both doSelect overloads; the cancel paths call setResult(0) instead.
     */
    private static final int RESULTCODE = 0x01;
    /**
     * One inflated page per loaded level. It stays the same length as gridViewList, srcDataList
     * and tempDataList, and the pager adapter reads this list directly.
     */
    List<View> viewList;
    LayoutInflater inflater;
    private UnScrollViewPager viewPager;
    private EditText search_content;
    private TextView search_cancel, txvChoice, txvAll, txvOK;
    private RelativeLayout rllChoice;
    private TextView structure0;
    private LinearLayout structure_lay;
    /**
     * One breadcrumb TextView per loaded level. Index 0 is the root label; later entries carry the
     * ClassName that was current when their level was added.
     */
    private List<TextView> lstStructure = new ArrayList<>();
    private HorizontalScrollView navigationScroll;

    /**
     * ClassName is set when an item is tapped to drill down, and it is read later when the reply
     * for that level builds its breadcrumb.
     */
    private String CachePrecinctName;
    private String ClassName = "";// 标签名
    private int PrecinctID;
    private String PrecinctName;
    private int CacheSubDBConfigID;
    private boolean isComeFromCheck = false;
    private boolean isComeFromService = false;// 是否来自服务
    private boolean isSavePrecinct = true;// 是否保存选中的房产信息
    private boolean isSelectPrecinctDetail = false;// 是否选择末级房产信息
    private boolean isSingleChoice = true;// 单选 or 多选
    private boolean isCanClearPrecinct = false;// 是否可清除房产
    private boolean isGetJustPrecinct = false;// 只获取Precinct
    private boolean isMustChoose = false;// 是否必须选择
    private boolean isAutoChooseWhenSinglePrecinct = false;// 单房产自动选择
    // 此处为报事报修存储与查询部门的标记
    private boolean isReportOrRepairt = false;
    private boolean isExistDefaultPrecinct = false;// 是否从默认房产开始浏览

    private String[] titleBarRightStr = new String[]{"清除", "选择", "取消"};

    /**
     * Starts at -1 before any level exists. bindViewPager raises it and onPagerBack lowers it, so
     * it always names the last level the user is on.
     */
    int currentPageIndex;// 当前页标
    PrecinctPagerAdapter pagerAdapter;
    List<GridView> gridViewList;// GridView列表
    /**
     * Full result list of each level, used as the source for search filtering.
     */
    List<List<BProjectInfo>> srcDataList;// 源数据列表
    /**
     * Filtered copy of each level. This is the very list handed to that level's PrecinctAdapter,
     * so filtering it in place and notifying updates the grid.
     */
    List<List<BProjectInfo>> tempDataList;// 临时数据列表

    /**
     * Index of the highlighted row in the department list; the search box reloads this row's grid
     * when the query is cleared.
     */
    private int mPos = 0;// 默认选中第一个tab

    ListView listView;
    GridView gridView;

    private SimpleListAdapter<BProjectListviewInfo> mListAdapter;
    private SimpleListAdapter<BProjectInfo> mGridAdapter;

    private List<BProjectListviewInfo> mListData = new ArrayList<>();
    private List<BProjectInfo> mGridData = new ArrayList<>();
    /**
     * Scratch list for filtering mGridData; the matches are copied back into mGridData because the
     * grid adapter holds that list.
     */
    private List<BProjectInfo> mGridTemporaryData = new ArrayList<>();

    /**
     * Stays -1 until a ResKind 1 item is tapped or OK is pressed; despite its name it holds a
     * SubDBConfigID, which is later stored with the chosen precinct.
     */
    private int CachePrecinctID = -1;

    /**
     * The two layouts swapped by the title-bar right button in report/repair mode.
     */
    private LinearLayout llLayout1;
    private LinearLayout llLayout2;

    // 删除当前页之后被取消的集合
    private final Runnable mRemovePagesRunnable = new Runnable() {
        @Override
        public void run() {
            // Drops every page above currentPageIndex from all four parallel lists. Example: with
            // pages 0 to 3 open and two backs taken, the index is 1, so entries 3 and then 2 are
            // removed. The adapter is notified after each removal so the pager never refers to a
            // removed page.
            while (viewList.size() > currentPageIndex + 1) {
                gridViewList.remove(gridViewList.size() - 1);
                viewList.remove(viewList.size() - 1);
                srcDataList.remove(srcDataList.size() - 1);
                tempDataList.remove(tempDataList.size() - 1);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen invisible until the first level arrives, so auto-selection can finish
        // without a visible flash.
        setWindowAlpha(true);
        setContentView(R.layout.a_my_setting_preinct);
        initView();
        initData();
    }

    private void setWindowAlpha(boolean isTransparent) {
        // 透明
        getWindow().getDecorView().setAlpha(isTransparent ? 0 : 1);
    }

    private void initView() {
        mTitleBar = (HomeTitleBar) findViewById(R.id.my_setting_precinct_title);
        mTitleBar.setCenterTitle("选择房产");
        mTitleBar.setLeftBtnVisibleFH(View.VISIBLE);

        viewPager = (UnScrollViewPager) findViewById(R.id.viewPager);
        search_content = (EditText) findViewById(R.id.search_content);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        rllChoice = (RelativeLayout) findViewById(R.id.rllChoice);
        txvChoice = (TextView) findViewById(R.id.txvChoice);
        txvAll = (TextView) findViewById(R.id.txvAll);
        txvOK = (TextView) findViewById(R.id.txvOK);
        structure0 = (TextView) findViewById(R.id.structure0);
        structure_lay = (LinearLayout) findViewById(R.id.structure_lay);
        navigationScroll = (HorizontalScrollView) findViewById(R.id.navigationScroll);

        llLayout1 = (LinearLayout)findViewById(R.id.ll_layout_1);
        llLayout2 = (LinearLayout)findViewById(R.id.ll_layout_2);

        listView = (ListView) findViewById(R.id.list_view);
        gridView = (GridView) findViewById(R.id.grid_view);
    }

    /**
     * Reads every mode flag from the intent before the first request, because setTitleBarRight and
     * the adapters use these flags from the first page on.
     */
    private void initData() {
        Intent intent = getIntent();
        isSavePrecinct = intent.getBooleanExtra("isSavePrecinct", true);
        isComeFromCheck = intent.getBooleanExtra("isComeFromCheck", false);
        isComeFromService = intent.getBooleanExtra("isComeFromService", false);
        isSelectPrecinctDetail = intent.getBooleanExtra("isSelectPrecinctDetail", false);
        isSingleChoice = intent.getBooleanExtra("isSingleChoice", true);
        isCanClearPrecinct = intent.getBooleanExtra("isCanClearPrecinct", false);
        isGetJustPrecinct = intent.getBooleanExtra("isGetJustPrecinct", false);
        isMustChoose = intent.getBooleanExtra("isMustChoose", false);
        isAutoChooseWhenSinglePrecinct = intent.getBooleanExtra("isAutoChooseWhenSinglePrecinct", false);
        isReportOrRepairt = intent.getBooleanExtra(EXTRA_REPORT_OR_REPAIR, false);
        isExistDefaultPrecinct = intent.getBooleanExtra("isExistDefaultPrecinct", false);
        // Called while currentPageIndex is still 0 by default; in detail-select mode this may show
        // the pre-load "select" state until the next line sets the index to -1.
        setTitleBarRight(false);
        currentPageIndex = -1;// 记录当前是在第几个GridView上
        inflater = getLayoutInflater();
        viewList = new ArrayList<>();
        gridViewList = new ArrayList<>();
        srcDataList = new ArrayList<>();
        tempDataList = new ArrayList<>();
        pagerAdapter = new PrecinctPagerAdapter(viewList);
        viewPager.setAdapter(pagerAdapter);
        // 获取已缓存的默认房产id
        if (!isExistDefaultPrecinct) {
            runRunnableGetPrecinct(0);
        } else {
            runRunnableGetPrecinct(LocalStoreSingleton.getInstance().getPrecinctID());
        }
    }

    /**
     * 设置标题栏右侧按钮文字及功能
     */
    private void setTitleBarRight(boolean isSelectMode) {
        // In detail-select mode the button reads "select" until the adapter enters selection mode,
        // then reads "cancel", and the choice bar with OK (and "all" for multi-choice) appears.
        if (isSelectPrecinctDetail) {// 选择末级房产
            if (currentPageIndex < 0) {// 0级房产
                mTitleBar.setRightBtnTextXZ(titleBarRightStr[1]);
                rllChoice.setVisibility(View.GONE);
                setChoiceCount(null);
            } else if (!isSelectMode) {// 1级房产
                mTitleBar.setRightBtnTextXZ(titleBarRightStr[1]);
                rllChoice.setVisibility(View.GONE);
                setChoiceCount(null);
            } else {// 选择模式
                mTitleBar.setRightBtnTextXZ(titleBarRightStr[2]);
                txvAll.setVisibility(isSingleChoice ? View.GONE : View.VISIBLE);
                rllChoice.setVisibility(View.VISIBLE);
            }
            // With a default precinct the button's visibility is left as it already is; otherwise
            // it is shown.
            if (!isExistDefaultPrecinct) {
                mTitleBar.setRightBtnVisibleXZ(View.VISIBLE);
            }
        } else {
            // Outside detail-select mode the right button is a "clear" action, shown only when the
            // caller allows clearing.
            mTitleBar.setRightBtnTextXZ(titleBarRightStr[0]);
            mTitleBar.setRightBtnVisibleXZ(isCanClearPrecinct ? View.VISIBLE : View.GONE);
            rllChoice.setVisibility(View.GONE);
        }
    }

    /**
     * 设置已选数量及单选时显示选项
     */
    private void setChoiceCount(List<BProjectInfo> lstChoice) {
        // Null resets the label. A non-null list in single-choice mode must hold at least one
        // item, because the first item's name is shown; multi-choice shows the count, for example
        // "3个".
        if (lstChoice == null) {
            txvChoice.setText("已选择：" + (isSingleChoice ? "" : "0个"));
        } else {
            txvChoice.setText("已选择：" + (isSingleChoice ? lstChoice.get(0).ResName : lstChoice.size() + "个"));
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The branch depends on the right button's text. On a match, filtering runs on the
            // department grid (mGridData); otherwise it runs on the current pager level.
            if (mTitleBar.getRightBtnTextXZ().equals("默认")) {
                // An empty or blank query reloads the full grid from the server for the
                // highlighted department, because earlier filtering replaced mGridData in place.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    getListDetailData(mListData.get(mPos).ID);
                } else {
                    // Pattern.quote makes the query a literal substring, so regex characters typed
                    // by the user match as plain text; find() on ".*q.*" keeps every name that
                    // contains q.
                    Pattern p = Pattern.compile(".*" + Pattern.quote(s.toString()) + ".*");
                    mGridTemporaryData.clear();
                    for (int i = 0; i < mGridData.size(); i++) {
                        Matcher matcher = p.matcher(mGridData.get(i).ResName);
                        if (matcher.find()) {
                            mGridTemporaryData.add(mGridData.get(i));
                        }
                    }
                    // Each later keystroke filters the already-narrowed mGridData, not the
                    // original list.
                    mGridData.clear();
                    mGridData.addAll(mGridTemporaryData);
                    mGridAdapter.notifyDataSetChanged();
                }
            } else {
                // No level is loaded yet, so there are no lists to filter.
                if (currentPageIndex < 0) {
                    return;
                }

                // Rebuilds the level's visible list from its full source on every change, so
                // deleting characters widens the results again; an empty query matches every name.
                Pattern p = Pattern.compile(".*" + Pattern.quote(s.toString()) + ".*");
                tempDataList.get(currentPageIndex).clear();
                for (int i = 0; i < srcDataList.get(currentPageIndex).size(); i++) {
                    Matcher matcher = p.matcher(srcDataList.get(currentPageIndex).get(i).ResName);
                    if (matcher.find()) {
                        tempDataList.get(currentPageIndex).add(srcDataList.get(currentPageIndex).get(i));
                    }
                }
                ((PrecinctAdapter) gridViewList.get(currentPageIndex).getAdapter()).notifyDataSetChanged();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // The right-button action depends on the mode: report/repair swaps the two layouts,
        // detail-select toggles selection mode on the current page, and every other mode clears
        // the precinct and returns 0.
        mTitleBar.setCommonTopbarRightBtnListenerXZ(new HomeTitleBar.CommonTopbarRightBtnListenerXZ() {

            @Override
            public void onAction() {
                if (isReportOrRepairt) {
                    if (mTitleBar.getRightBtnTextXZ().equals("按上级")) {
                        mTitleBar.setRightBtnTextXZ(titleBarRightStr[1]);
                        llLayout1.setVisibility(View.GONE);
                        llLayout2.setVisibility(View.VISIBLE);
                    } else {
                        mTitleBar.setRightBtnTextXZ(titleBarRightStr[0]);
                        llLayout1.setVisibility(View.VISIBLE);
                        llLayout2.setVisibility(View.GONE);
                    }
                } else if (isSelectPrecinctDetail) {
                    // At -1 no page or adapter exists to toggle.
                    if (currentPageIndex < 0) {// 0级房产
                        return;
                    }
                    ((PrecinctAdapter) gridViewList.get(currentPageIndex).getAdapter()).setOnItemClickMode(null);
                } else {
                    // Clearing writes zero and an empty name into the normal precinct, the service
                    // precinct and the SubDBConfigID slots before returning.
                    if (isSavePrecinct) {
                        LocalStoreSingleton.getInstance().updatePrecinctID(0, "");
                        LocalStoreSingleton.getInstance().storeServicePrecinct(0, "");
                        LocalStoreSingleton.getInstance().storeSubDBConfigID(0);
                    }
                    doSelect(0, "");// 默认给部门报个0
                }
            }
        });

        mTitleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
            @Override
            public void onAction() {
                onBack();
            }
        });

        // Registered here rather than in initView, so the watcher is added on each resume.
        search_content.addTextChangedListener(textWatcher);// 搜索框的监听事件

        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_content.setText("");
                PublicFunction.closeKeyBoard(SettingPrecinctActivity.this);
            }
        });

        // Selects every item currently visible on the top page, which after a search is only the
        // filtered subset.
        txvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PrecinctAdapter) gridViewList.get(currentPageIndex).getAdapter()).selectAll();
            }
        });
        txvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the choice list from the top page only; choices made on lower pages are
                // cleared when selection mode is left.
                List<BProjectInfo> lstChoice = ((PrecinctAdapter) gridViewList.get(currentPageIndex).getAdapter())
                        .getLstChoice();
                if (lstChoice.isEmpty()) {
                    toastShow("当前没有选中项！", 0);
                    return;
                }
                // Joins the IDs, names and house names into comma-separated strings in the same
                // order. Example: choices with IDs 12 and 15 give "12,15".
                String resIds = "";
                String resNames = "";
                String resNamesDetail = "";
                for (BProjectInfo bean : lstChoice) {
                    if (resIds.isEmpty()) {
                        resIds += bean.ID;
                        resNames += bean.ResName;
                        resNamesDetail += bean.HouseName;
                    } else {
                        resIds += ("," + bean.ID);
                        resNames += ("," + bean.ResName);
                        resNamesDetail += ("," + bean.HouseName);
                    }
                }
                //多选再次矫正获取PrecinctID和PrecinctName
                if (CachePrecinctID == -1) {
                    // If no ResKind 1 ancestor was tapped on the way down, the first choice
                    // supplies the precinct ID, name and SubDBConfigID that are stored below.
                    PrecinctID = lstChoice.get(0).ID;
                    PrecinctName = lstChoice.get(0).HouseName;
                    CachePrecinctID = lstChoice.get(0).SubDBConfigID;
                }
                // The ID lists are always saved when saving is on, but the precinct slot and
                // SubDBConfigID are rewritten only when the precinct differs from the stored one.
                if (isSavePrecinct) {
                    LocalStoreSingleton.getInstance().updateResPrecinctIDs(resIds, resNames, resNamesDetail);
                    if (PrecinctID != LocalStoreSingleton.getInstance().getPrecinctID()) {
                        if (isReportOrRepairt) {
                            LocalStoreSingleton.getInstance().storeServicePrecinct(PrecinctID, PrecinctName);
                        } else {
                            LocalStoreSingleton.getInstance().updatePrecinctID(PrecinctID, PrecinctName);
                        }
                        LocalStoreSingleton.getInstance().storeSubDBConfigID(CachePrecinctID);
                    }
                }
                // Service callers also get the precinct stored in their own slot, whether or not
                // isSavePrecinct is set.
                if (isComeFromService) {
                    LocalStoreSingleton.getInstance().updatePrecinctForServices(PrecinctID, PrecinctName, CachePrecinctID);
                }
                doSelect(resIds, resNames, resNamesDetail);
            }
        });

        // The root breadcrumb works as a cancel: it closes the screen with result 0 and no data.
        structure0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismiss();
                setResult(0);
                SettingPrecinctActivity.this.finish();
            }
        });

    }

    private void runRunnableGetPrecinct(int ID) {
        // A positive ID asks for that node's children; 0 or less asks for the top level linked to
        // the logged-in user's code.
        String sqlWhere = ID > 0 ? "and A.ParentID=" + ID : "and b.OperatorCode='" + LocalStoreSingleton.getInstance().getUserId() + "'";
        showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BProjectInfo requestBean = new BProjectInfo();
        baseRequestBean.t = requestBean;
        // The flags decide which kind of records the server returns; isGetJustPrecinct is sent as
        // 1 or 0.
        baseRequestBean.Data = requestBean.getReqData("", 0, 9999, sqlWhere, isGetJustPrecinct ? 1 : 0, isComeFromCheck, isComeFromService);
        mHttpTask.doRequest(baseRequestBean);
    }

    /**
     * Sends PrecinctID as the new default. This method does not close the screen; the 9907 branch
     * of onHttpSuccess does, using the PrecinctID and PrecinctName set before this call.
     */
    private void runRunnableSetDefaultPrecinct() {
        showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        B_Precinct requestBean = new B_Precinct();
        baseRequestBean.t = requestBean;
        baseRequestBean.Data = requestBean.setDefautlPrecinctReqData(PrecinctID + "");
        mHttpTask.doRequest(baseRequestBean);
    }

    private void runRunnableGetListData(){
        showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BProjectListviewInfo requestBean = new BProjectListviewInfo();
        baseRequestBean.t = requestBean;
        baseRequestBean.Data = requestBean.GetListData();
        mHttpTask.doRequest(baseRequestBean);
    }

    /**
     * Loads the grid items for one department; the 2011002 branch of onHttpSuccess receives the
     * records.
     */
    private void getListDetailData(int departmentID){
        showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        BProjectInfo requestBean = new BProjectInfo();
        baseRequestBean.t = requestBean;
        baseRequestBean.Data = requestBean.GetListDetailData(departmentID);
        mHttpTask.doRequest(baseRequestBean);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpSuccess(BaseResponseData response, String appCode) {
        super.onHttpSuccess(response, appCode);
        // Replies with appCode 2011 or 52 each carry one hierarchy level and push a new page.
        if (appCode.equals("2011") || appCode.equals("52")) {
            List<BProjectInfo> results = response.records;
            if (results == null) {
                results = new ArrayList<>();
            }
            // 52 records name their node through PrecinctID and PrecinctName, so these are copied
            // into ID, HouseName and ResName, which the adapter and click handlers read.
            if (appCode.equals("52")) {
                for (BProjectInfo bean : results) {
                    bean.ID = bean.PrecinctID;
                    bean.HouseName = bean.PrecinctName;
                    bean.ResName = bean.PrecinctName;
                }
            }
            // Cancels any pending delayed trim and runs it now, so pages popped less than 500 ms
            // ago are removed before the new page is appended at currentPageIndex + 1.
            mHandler.removeCallbacks(mRemovePagesRunnable);
            mRemovePagesRunnable.run();
            // The source and visible lists are separate ArrayLists holding the same records, so
            // filtering the visible one never loses items from the source.
            List<BProjectInfo> srcData = new ArrayList<>();
            List<BProjectInfo> tempData = new ArrayList<>();
            srcData.addAll(results);
            tempData.addAll(results);
            srcDataList.add(srcData);
            tempDataList.add(tempData);
            // Both lists are appended before bindViewPager because it raises currentPageIndex and
            // at once reads tempDataList at that index; for example, the first reply moves the
            // index from -1 to 0 when tempDataList has size 1.
            if (isReportOrRepairt && !GlobalApplication.getInstance().isPackageHengDa(this)) {
                BProjectInfo orther_bean = new BProjectInfo();// 变相修改该变量进行名称传递
                orther_bean.ResName = QT_OTHER;
                orther_bean.HouseName = QT_OTHER;
                srcData.add(orther_bean);
                tempData.add(orther_bean);
            }
            bindViewPager();
            // With auto-choose on and exactly one record, the level is chosen at once and the
            // window stays transparent; this check runs for every level reply, not only the first.
            // The extra QT_OTHER entry is not counted because results is the raw list.
            if (isAutoChooseWhenSinglePrecinct && results.size() == 1) {
                choose(results.get(0));
            } else {
                setWindowAlpha(false);
            }
        }
        // Sent after the default precinct is set; the screen returns the single precinct and
        // closes.
        if (appCode.equals("9907")) {
            doSelect(PrecinctID, PrecinctName);
        }
        // Department list reply: it replaces the list contents, rebuilds its adapter, and loads
        // the first department's grid when the list is not empty.
        if (appCode.equals("2011001")) {
            List recordList = response.Record;
            List<BProjectListviewInfo> infos = new ArrayList<>();

            if (recordList != null && !recordList.isEmpty()) {
                // Parses the raw record list back into typed beans by passing its string form to
                // fastjson.
                infos = JSON.parseArray(recordList.toString(), BProjectListviewInfo.class);
            } else {
                infos.clear();
            }
            mListData.clear();
            mListData.addAll(infos);
            setAdapter(mListData);
            if (mListData.size() > 0) {
                getListDetailData(mListData.get(0).ID);
            }
        }

        // Department grid reply: mGridData is filled again and a new grid adapter is built over
        // it.
        if (appCode.equals("2011002")) {
            List recordList = response.Record;
            List<BProjectInfo> infos = new ArrayList<>();

            if (recordList != null && !recordList.isEmpty()) {
                infos = JSON.parseArray(recordList.toString(), BProjectInfo.class);
            } else {
                infos.clear();
            }
            mGridData.clear();
            mGridData.addAll(infos);
            setGridAdapter(mGridData);
        }
    }

    /**
     * Only level requests reveal the window on failure, so the user is not left with an invisible
     * screen.
     */
    @Override
    public void onHttpFailure(BaseResponseData response, String appCode) {
        super.onHttpFailure(response, appCode);
        if (appCode.equals("2011") || appCode.equals("52")) {
            setWindowAlpha(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays a scale-out exit animation on every close path, since each one calls finish.
        overridePendingTransition(0, R.anim.basic_scale_center_out);
    }

    /**
     * Order matters: the index is raised first, so the new page, grid and adapter all sit at the
     * same index as the data appended by onHttpSuccess.
     */
    private void bindViewPager() {
        currentPageIndex++;
        View view = inflater.inflate(R.layout.basic_viewpager_set_precint, null);
        viewList.add(view);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridViewList.add(gridView);
        // 适配器
        pagerAdapter.notifyDataSetChanged();
        // The pager was notified just before this, so the new page already exists when it is
        // selected.
        viewPager.setCurrentItem(currentPageIndex);// 过度动画
        // The adapter takes its mode flags now; changing the activity's flags later does not
        // affect pages already built.
        PrecinctAdapter adapter = new PrecinctAdapter(this, tempDataList.get(currentPageIndex), isSavePrecinct, isSelectPrecinctDetail,
                isSingleChoice);
        gridViewList.get(currentPageIndex).setAdapter(adapter);
        // Clearing the box resets the query left over from the previous level, and an empty query
        // matches every name.
        search_content.setText("");// 点击对应房产后重置搜索内容
        bindPrecintNavigationBar();
    }

    /**
     * 绑定顶部导航栏
     */
    private void bindPrecintNavigationBar() {
        // Adds the breadcrumb for the level just pushed. The previous crumb takes the main color
        // and the newest one stays gray.
        final TextView structure = new TextView(this);
        lstStructure.add(structure);
        // The breadcrumb bar stays hidden while only the root level is shown.
        navigationScroll.setVisibility(lstStructure.size() == 1 ? View.GONE : View.VISIBLE);
        if (lstStructure.size() >= 2) {
            lstStructure.get(lstStructure.size() - 2).setTextColor(getResources().getColor(R.color.MainColor));
        }
        structure.setTextColor(Color.parseColor("#888888"));
        structure.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        structure.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The first crumb is a fixed root label with margins on both sides; deeper crumbs show
        // ClassName after an arrow icon.
        if (lstStructure.size() == 1) {
            structure.setText("房产项目");
            params.setMargins(Utils.dp2px(this, 10), 0, Utils.dp2px(this, 10), 0);
        } else {
            structure.setText(ClassName);
            structure.setCompoundDrawablesWithIntrinsicBounds(R.drawable.equip_arrow, 0, 0, 0);
            params.setMargins(0, 0, Utils.dp2px(this, 10), 0);
        }
        structure.setCompoundDrawablePadding(Utils.dp2px(this, 10));
        structure.setLayoutParams(params);
        // The tag is this crumb's index, which the click handler uses to count how many levels to
        // pop.
        structure.setTag(lstStructure.size() - 1);
        structure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换到当前分组
                int index = (int) structure.getTag();
                // Example: with 4 crumbs, tapping index 1 gives count 2, so two onPagerBack calls
                // leave crumbs 0 and 1.
                int count = lstStructure.size() - index - 1;
                for (int i = 0; i < count; i++) {
                    onPagerBack();
                }
            }
        });
        structure_lay.addView(structure);
        // Delayed so the new crumb is laid out before scrolling, which keeps the newest crumb in
        // view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigationScroll.fullScroll(View.FOCUS_RIGHT);
            }
        }, 200);
    }

    /**
     * Makes a single precinct the selection. When saving is on, it writes the precinct to the
     * service or the normal slot, along with SubDBConfigID and city, and adds it to the resource
     * lists if its name is not already there.
     */
    private void choose(BProjectInfo bean) {
        PrecinctID = bean.ID;
        PrecinctName = bean.HouseName;
        if (isSavePrecinct) {
            if (isReportOrRepairt) {
                LocalStoreSingleton.getInstance().storeServicePrecinct(PrecinctID, PrecinctName);
            } else {
                LocalStoreSingleton.getInstance().updatePrecinctID(PrecinctID, PrecinctName);
            }
            LocalStoreSingleton.getInstance().storeSubDBConfigID(bean.SubDBConfigID);
            LocalStoreSingleton.getInstance().storeCityName(bean.CityName);
            if (!LocalStoreSingleton.getInstance().getResPrecinctNames().contains(PrecinctName)) {
                LocalStoreSingleton.getInstance().updateResPrecinctIDs("" + PrecinctID, bean.ResName, PrecinctName);
            }
        }
        // Finishes by asking the server to make this precinct the default; the screen stays open
        // until that reply arrives.
        runRunnableSetDefaultPrecinct();
    }

    /**
     * Single-precinct result: the caller reads the "PrecinctID" and "PrecinctName" extras.
     */
    private void doSelect(int PrecinctID, String PrecinctName) {
        dialogDismiss();
        Intent intent = new Intent();
        intent.putExtra("PrecinctID", PrecinctID);
        intent.putExtra("PrecinctName", PrecinctName);
        setResult(RESULTCODE, intent);
        finish();
    }

    /**
     * Multi-resource result: the extras are the comma-joined strings built in the OK handler, or a
     * single item's ID and names.
     */
    private void doSelect(String ResIDs, String ResNames, String ResNamesDetail) {
        dialogDismiss();
        Intent intent = new Intent();
        intent.putExtra("ResIDs", ResIDs);
        intent.putExtra("ResNames", ResNames);
        intent.putExtra("ResNamesDetail", ResNamesDetail);
        setResult(RESULTCODE, intent);
        finish();
    }

    /**
     * pager返回操作
     */
    private void onPagerBack() {
        // Leaves selection mode first, which clears the page's choices and resets the title bar
        // before the page is hidden.
        if (isSelectPrecinctDetail) {
            PrecinctAdapter adapter = (PrecinctAdapter) gridViewList.get(currentPageIndex).getAdapter();
            if (adapter.getIsSelectMode()) {
                // 重置点击模式为普通
                adapter.setOnItemClickMode(null);
            }
        }
        // Going back from the root level cancels the whole screen with result 0.
        if (--currentPageIndex < 0) {
            setResult(0);
            SettingPrecinctActivity.this.finish();
            return;
        }
        viewPager.setCurrentItem(currentPageIndex);// 过度动画
        // 延时删除被取消的集合
        mHandler.removeCallbacks(mRemovePagesRunnable);
        mHandler.postDelayed(mRemovePagesRunnable, 500);
        search_content.setText("");// 点击对应房产后重置搜索内容
        // The breadcrumb is popped at once, unlike the page, and the new last crumb turns gray
        // again.
        structure_lay.removeView(lstStructure.get(lstStructure.size() - 1));
        lstStructure.remove(lstStructure.size() - 1);
        if (!lstStructure.isEmpty()) {
            lstStructure.get(lstStructure.size() - 1).setTextColor(Color.parseColor("#888888"));
        }
        navigationScroll.setVisibility(lstStructure.size() == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * System back and the title-bar back button both leave the whole screen rather than going up
     * one level; levels are popped through the breadcrumbs.
     */
    private void onBack() {
        // When a choice is required, leaving logs the user out, closes the app's activities and
        // opens login; cancelling the dialog keeps the screen open.
        if (isMustChoose) {
            showConfirmDialog("提醒", "未选择房产项目，将会退出登录", "确定", "取消", false, new OnDialogListener() {

                @Override
                public void confirm() {
                    BaseActivity.logout(false, mHttpTask);
                    GlobalApplication.getInstance().finish();
                    startActivity(new Intent(SettingPrecinctActivity.this, LoginActivity.class));
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            setResult(0);
            SettingPrecinctActivity.this.finish();
        }
    }

    /**
     * Serves the inflated level views straight from viewList; it keeps no copy, so its count
     * follows the list.
     */
    public class PrecinctPagerAdapter extends PagerAdapter {

        private List<View> mListViews;

        public PrecinctPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是我们的页卡
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            // Inserts the page at container index 0 and returns the view itself as the key, which
            // isViewFromObject compares by identity.
            container.addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();// 返回页卡的数量
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged; this is
            // needed because pages are removed from the end of the list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Grid adapter for one level, built over that level's visible list. A row click does one of
     * four things depending on ITEM_CLICK_MODE, and lstChoice holds the picks made in selection
     * mode.
     */
    public class PrecinctAdapter extends ArrayAdapter<BProjectInfo> {
        private LayoutInflater INFLATER;
        private List<BProjectInfo> list;
        private List<BProjectInfo> lstChoice = new ArrayList<>();
        // 选择房产或选择不同级房产等正常显示的模式
        private final int SELECT_PRECINT = 1;
        private final int GOTO_CHILD = 2;
        // 选择末级房产的模式
        private final int SINGLE_CHOICE = 3;
        private final int MULTI_CHOICE = 4;
        /**
         * Set to 2 or 1 from the constructor flag in normal modes, and to 3 or 4 only while
         * selection mode is on.
         */
        private int ITEM_CLICK_MODE;

        private boolean isSavePrecinct;// 是否保存选中的房产信息
        private boolean isSelectPrecinctDetail;// 是否选择末级房产信息
        private boolean isSingleChoice;// 单选 or 多选

        public PrecinctAdapter(Context context, List<BProjectInfo> list, boolean isSavePrecinct, boolean isSelectPrecinctDetail,
                                boolean isSingleChoice) {
            super(context, 0, list);
            INFLATER = LayoutInflater.from(context);
            this.list = list;
            this.isSavePrecinct = isSavePrecinct;
            this.isSelectPrecinctDetail = isSelectPrecinctDetail;
            this.isSingleChoice = isSingleChoice;
            // Detail-select pages start by drilling down on tap; other pages start by choosing at
            // once.
            ITEM_CLICK_MODE = isSelectPrecinctDetail ? GOTO_CHILD : SELECT_PRECINT;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final BProjectInfo item = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_grid_item_my_precinct, parent, false);
                holder = new ViewHolder();
                // The holder is stored under a layout resource ID as its tag key, because tag keys
                // passed to setTag(int, Object) must be resource IDs.
                convertView.setTag(R.layout.basic_grid_item_my_precinct, holder);
                holder.projectTxt = (TextView) convertView.findViewById(R.id.projectTxt);
                holder.rllItem = (RelativeLayout) convertView.findViewById(R.id.rllItem);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_grid_item_my_precinct);
            }

            holder.projectTxt.setText(item.ResName.trim());
            // Checkboxes show only in the two selection modes.
            holder.checkBox.setVisibility(ITEM_CLICK_MODE == SELECT_PRECINT || ITEM_CLICK_MODE == GOTO_CHILD ? View.GONE
                    : View.VISIBLE);
            holder.checkBox.setChecked(lstChoice.contains(item));
            // The box does not take touches itself, so the row's listener handles every toggle and
            // keeps lstChoice as the single source of checked state.
            holder.checkBox.setClickable(false);

            holder.rllItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (ITEM_CLICK_MODE) {
                        case GOTO_CHILD:
                            onItemClick_GotoChild(item);
                            break;
                        case MULTI_CHOICE:
                            onItemClick_MultiChoice(item);
                            break;
                        case SINGLE_CHOICE:
                            onItemClick_SingleChoice(item);
                            break;
                        case SELECT_PRECINT:
                        default:
                            onItemClick_SelectPrecint(item);
                            break;
                    }
                }
            });
            // A long press always consumes the event. In detail-select mode it toggles selection
            // mode, and on entry it also selects the pressed item.
            holder.rllItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (isSelectPrecinctDetail) {
                        setOnItemClickMode(v);
                    }
                    return true;
                }
            });
            return convertView;
        }

        /**
         * 重置列表item点击模式及title标题
         *
         * @param v 用于点击触发onClick事件，为null则不触发
         */
        public void setOnItemClickMode(View v) {
            // Toggles the mode. On entry the mode is switched before performClick, so the forced
            // click runs the new choice handler on the pressed row; on exit, all choices are
            // cleared.
            if (!getIsSelectMode()) {
                ITEM_CLICK_MODE = isSingleChoice ? SINGLE_CHOICE : MULTI_CHOICE;
                if (v != null) {
                    v.performClick();
                }
                setTitleBarRight(true);
            } else {
                ITEM_CLICK_MODE = isSelectPrecinctDetail ? GOTO_CHILD : SELECT_PRECINT;
                lstChoice.clear();
                setTitleBarRight(false);
            }
            notifyDataSetChanged();
        }

        /**
         * 判断当前是否为选择模式
         *
         * @return true为多选或单选，反之
         */
        public boolean getIsSelectMode() {
            // True only for the two selection modes; onPagerBack uses it to decide whether to
            // reset a page.
            return ITEM_CLICK_MODE == SINGLE_CHOICE || ITEM_CLICK_MODE == MULTI_CHOICE;
        }

        private void onItemClick_SelectPrecint(BProjectInfo bean) {
            choose(bean);
        }


        private void onItemClick_GotoChild(final BProjectInfo bean) {
            // A ResKind 1 item becomes the precinct that OK later reports, and its SubDBConfigID
            // goes into CachePrecinctID.
            if (bean.ResKind == 1) {
                PrecinctID = bean.ID;
                PrecinctName = bean.HouseName;
                CachePrecinctID = bean.SubDBConfigID;
            }

            // ResKind below 5 requests the children, and ClassName, set right after the call,
            // becomes the new crumb's label; on the first page, items other than ResKind 1 use
            // their HouseName.
            if (bean.ResKind < 5) {// 非末级时加载下一级
                runRunnableGetPrecinct(bean.ID);
                if (currentPageIndex == 0 && bean.ResKind != 1) {
                    ClassName = bean.HouseName;
                } else {
                    ClassName = bean.ResName;
                }
            }

            // ResKind 5 loads nothing more; it returns at once only when browsing began from a
            // default precinct, and otherwise the tap does nothing.
            if (bean.ResKind == 5 && isExistDefaultPrecinct) {
                doSelect(bean.ID + "", bean.ResName, bean.HouseName);
            }
        }

        /**
         * Single choice replaces any earlier pick, so lstChoice holds at most one item.
         */
        private void onItemClick_SingleChoice(BProjectInfo bean) {
            lstChoice.clear();
            lstChoice.add(bean);
            notifyDataSetChanged();
            setChoiceCount(lstChoice);
        }

        /**
         * Multi-choice toggles membership, so tapping an item twice removes it again.
         */
        private void onItemClick_MultiChoice(BProjectInfo bean) {
            if (lstChoice.contains(bean)) {
                lstChoice.remove(bean);
            } else {
                lstChoice.add(bean);
            }
            notifyDataSetChanged();
            setChoiceCount(lstChoice);
        }

        /**
         * Copies the adapter's list, which is the level's filtered list, so "all" after a search
         * selects only the matches.
         */
        public void selectAll() {
            lstChoice.clear();
            lstChoice.addAll(list);
            notifyDataSetChanged();
            setChoiceCount(lstChoice);
        }

        public List<BProjectInfo> getLstChoice() {
            return lstChoice;
        }

        private class ViewHolder {
            public TextView projectTxt;
            public CheckBox checkBox;
            public RelativeLayout rllItem;
        }
    }

    /**
     * Builds the department list. The row at mPos gets a white background and a visible underline,
     * and the other rows get the common background.
     */
    private void setAdapter(final List<BProjectListviewInfo> list) {
        mListAdapter = new SimpleListAdapter<BProjectListviewInfo>(mContext,list,R.layout.basic_grid_item_my_precinct) {
            @Override
            public void convert(com.brirador.delegate.adapter.ViewHolder holder, BProjectListviewInfo data, int position) {
                holder.setText(R.id.projectTxt,data.DepartmentName);
                holder.getView(R.id.rllItem).setBackgroundColor(mPos == position?
                        getResources().getColor(R.color.white):getResources().getColor(R.color.bg_common_color));
                holder.getView(R.id.checkBox).setVisibility(View.GONE);
                if (mPos == position) {
                    holder.getView(R.id.tv_line).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.tv_line).setVisibility(View.INVISIBLE);
                }
            }
        };
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the highlighted row again does nothing, which avoids reloading the same
                // grid.
                if (mPos == position) {
                    return;
                }
                mPos = position;
                mListAdapter.notifyDataSetChanged();
                // Loads the tapped department's grid and scrolls the grid back to the top.
                getListDetailData(list.get(position).ID);
                gridView.setSelection(0);
            }
        });
    }

    /**
     * Builds the department grid over the given list; a tap chooses that item through the same
     * choose path as the pager levels.
     */
    private void setGridAdapter(final List<BProjectInfo> list){
        mGridAdapter = new SimpleListAdapter<BProjectInfo>(mContext,list,R.layout.basic_grid_item_my_precinct) {
            @Override
            public void convert(com.brirador.delegate.adapter.ViewHolder holder, BProjectInfo data, int position) {
                holder.setText(R.id.projectTxt,data.ResName);
                holder.getView(R.id.rllItem).setBackgroundColor(getResources().getColor(R.color.bg_common_color));
                holder.getView(R.id.checkBox).setVisibility(View.GONE);
            }
        };
        gridView.setAdapter(mGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list captured here is mGridData, so after filtering the position matches the
                // filtered item shown.
                choose(list.get(position));
            }
        });
    }
}
