/*
 * Shows two lists of workflow items in one pull-to-refresh list view: the user's to-do processes
 * and shared processes that can be claimed. The first two of four tabs switch between them. The
 * title text doubles as the mode flag: the pull-to-refresh, operate button and button-bar logic
 * all compare txvTopTitle with the to-do or shared title to decide which adapter to act on. Each
 * runRunnable method builds a request through B_Matter_OA and hands it to mHttpTask. Replies
 * return to onHttpSuccess, which routes them by app code into lstFlowTodo, lstFlowTodoType or
 * lstFlowShared and rebinds the matching adapter. Both adapters wrap the activity's own lists, so
 * refilling those lists and notifying the adapter is what updates the screen.
 */
package com.brirador.wygljava.activity.matter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.matter.B_Matter_OA;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.matter.OAFlowSharedE;
import com.brirador.wygljava.agent.data.entity.matter.OAFlowTodoE;
import com.brirador.wygljava.agent.data.entity.matter.OAFlowTodoTypeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.views.basic_views.FilterSliderView.MatterFlowTodoFilterSliderView;
import com.brirador.wygljava.views.basic_views.PopFilterView.FiltrateBean;
import com.brirador.wygljava.views.basic_views.PopFilterView.FlowPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listeners are wired in onResume, after initData has added the tabs and started the first loads;
 * onCreate only binds views and data.
 */
public class MatterFlowTodo extends BaseActivity {
    private LinearLayout lnlTopBack, lnlTopOp,ll_type;
    private TextView txvTopTitle, txvTopOp;
    private PullToRefreshListView lsvFlowTodo;
    private LinearLayout lnlNoFlowTodo;
    private EditText search_content;
    private TextView empty_text;
    private LinearLayout lnlAgree;
    private LinearLayout lnlBottom;
    private RelativeLayout rllAll;
    private Button btnAgreeAll, btnAgreeSome;
    private Button btnGet;
    private CheckBox cbAll;
    private TabLayout tl_tab;
    /**
     * Request codes for detail screens. onActivityResult reloads the to-do list for GOTO_DETAIL
     * only on RESULT_OK, and for GOTO_DETAIL_OTHER on any result.
     */
    private final int GOTO_DETAIL = 100;
    private final int GOTO_DETAIL_OTHER = 101;

    /**
     * Outcome of the latest reply, kept between calls. onHttpSuccess sets it only for the -999 and
     * 0000 response codes, so any other code reuses whatever the previous reply left here.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    private List<OAFlowTodoE> lstFlowTodo = new ArrayList<>();
    private List<OAFlowTodoTypeE> lstFlowTodoType = new ArrayList<>();
    private FlowTodoAdapter adp; // FlowTodoAdapter extends ArrayAdapter<OAFlowTodoE>
    private List<OAFlowSharedE> lstFlowShared = new ArrayList<>();
    private FlowSharedAdapter adp1;
    /**
     * Stays null until selectFilter runs. It then holds the value of the last selected filter
     * child, or an empty string when none is selected, and is sent with every to-do list request.
     */
    private String ProcessName; // 筛选流程类型
    private FlowPopWindow flowPopWindow;
    private MatterFlowTodoFilterSliderView filterSliderView;
    private DrawerLayout drawerLayout;
    /**
     * Rebuilt by getFilter from lstFlowTodoType. The same list object is handed to the pop window
     * and later scanned by selectFilter for selected children.
     */
    private List<FiltrateBean> lstFilter;
    /**
     * Extra filter handed back by the pop window's confirm callback. It is null until the first
     * confirm and is passed unchanged to each to-do request.
     */
    private MatterFlowBean mMatterFlowBean;
    /**
     * Only the first two titles are real tabs. The two empty ones are made unclickable in
     * initData, and onTabSelected acts on positions 0 and 1 only.
     */
    private String[] mTitles = {"我的待办", "共享流程", "", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_matter_flow_todo);
        // 绑定控件
        initView();
        // 绑定数据
        initData();
    }

    private void initView() {
        lnlTopBack = findViewById(R.id.lnlTopBack);
        lnlTopOp = findViewById(R.id.lnlTopOp);
        ll_type = findViewById(R.id.ll_type);
        rllAll = findViewById(R.id.rllAll);
        txvTopTitle = findViewById(R.id.txvTopTitle);
        txvTopOp = findViewById(R.id.txvTopOp);
        lsvFlowTodo = findViewById(R.id.lsvFlowTodo);
        lnlNoFlowTodo = findViewById(R.id.lnlNoFlowTodo);
        search_content = findViewById(R.id.search_content);
        empty_text = findViewById(R.id.empty_text);
        lnlAgree = findViewById(R.id.lnlAgree);
        lnlBottom = findViewById(R.id.lnlBottom);
        btnAgreeAll = findViewById(R.id.btnAgreeAll);
        btnAgreeSome = findViewById(R.id.btnAgreeSome);
        tl_tab = findViewById(R.id.tl_tab);
        cbAll = (CheckBox) findViewById(R.id.cbAll);
        btnGet = (Button) findViewById(R.id.btnGet);

        lnlAgree.setVisibility(View.GONE);
        txvTopTitle.setText("待办流程");
        txvTopOp.setText("操作");
    }

    private void initData() {
        // The BusinessKind extra is used as an index into the push count array, and that entry is
        // reset to zero. A value outside the array's range would throw.
        if (getIntent().hasExtra("BusinessKind")) {
            int intentCode = getIntent().getIntExtra("BusinessKind", 0);
            BriradorNotify.MsgPushCount[intentCode] = 0;
        }

        // The operate button is shown only when app setting 17 is 0.
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(17) == 0) {
            lnlTopOp.setVisibility(View.VISIBLE);
        } else {
            lnlTopOp.setVisibility(View.GONE);
        }

        // Both adapters wrap the activity's lists directly. The to-do adapter is attached first
        // because the first tab starts out selected.
        adp = new FlowTodoAdapter(MatterFlowTodo.this, lstFlowTodo);
        adp1 = new FlowSharedAdapter(MatterFlowTodo.this, lstFlowShared);

        lsvFlowTodo.setAdapter(adp);

        // Adding the first tab selects it before any tab listener exists. The to-do load below,
        // not onTabSelected, is what fills the first view.
        for (int i = 0;i < mTitles.length;i ++){
            tl_tab.addTab(tl_tab.newTab().setText(mTitles[i]));
        }
        // 后两个标签仅作占位，不可点击
        LinearLayout tabStrip = (LinearLayout) tl_tab.getChildAt(0);
        // Relies on the TabLayout's first child being the strip that holds one view per tab, in
        // tab order, so children 2 and 3 are the empty placeholder tabs.
        tabStrip.getChildAt(2).setClickable(false);
        tabStrip.getChildAt(3).setClickable(false);

        // Both requests go out together. The type list reply builds the filter pop-up, and until a
        // non-empty one arrives ll_type has no click listener.
        runRunnableGetFlowTodoList();
        runRunnableGetFlowTodoTypeList();
    }

    /**
     * Called from onHttpSuccess each time a non-empty type list arrives. The pop window and
     * ll_type's click listener are replaced with ones built from the new lstFlowTodoType.
     */
    private void initPopView() {
        // 绑定选择框
        getFilter();
        flowPopWindow = new FlowPopWindow(this,lstFilter, GlobalApplication.getInstance().isPackageYaZhuShou(mContext),"待办流程");

        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flowPopWindow.showAsDropDown(ll_type);
                // The confirm listener is set again on every open. On confirm it stores the
                // returned bean, then recomputes ProcessName and reloads through selectFilter.
                flowPopWindow.setOnConfirmClickListener(new FlowPopWindow.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(List<FiltrateBean> list, List<Object> objectList, MatterFlowBean matterFlowBean) {
                        mMatterFlowBean = matterFlowBean;
                        selectFilter(lstFilter,false,true);
                    }
                });
            }
        });
    }

    /**
     * Scans every group and child, so when several children are selected the last one in list
     * order wins. With none selected, ProcessName becomes an empty string rather than null.
     */
    private void selectFilter(List<FiltrateBean> lst, boolean isCloseDrawer, boolean isRefresh) {
        ProcessName = "";
        for (FiltrateBean parent : lst) {
            for (FiltrateBean.Children children : parent.getChildren()) {
                if (children.isSelected) {
                    ProcessName = children.value;
                }
            }
        }
        // isRefresh decides whether the list is reloaded with the new filter straight away.
        if (isRefresh) {
            refreshData();
        }
    }

    /**
     * Clears and notifies first, so the old rows vanish while the new request is in flight.
     */
    private void refreshData() {
        lstFlowTodo.clear();
        adp.notifyDataSetChanged();
        runRunnableGetFlowTodoList();
    }

    /**
     * Builds a single group with one child per loaded process type, each child valued with that
     * type's ProcessName.
     */
    private void getFilter() {
        lstFilter = new ArrayList<>();
        FiltrateBean bean = new FiltrateBean();
        bean.setTypeName("流程类别");
        List<FiltrateBean.Children> childrenList = new ArrayList<>();

        for (int i = 0; i < lstFlowTodoType.size(); i++) {
            FiltrateBean.Children children = new FiltrateBean.Children();
            children.setValue(lstFlowTodoType.get(i).ProcessName);
            childrenList.add(children);
        }
        bean.setChildren(childrenList);
        lstFilter.add(bean);

    }

    /**
     * Registers the click, refresh, search, item and tab listeners. Because this runs on every
     * resume, each listener replaces the one set before rather than being added a second time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        rllAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between all and none of the shared flows. The adapter then reports the
                // new selection through onChanged.
                adp1.selectAll();
            }
        });
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 操作
        lnlTopOp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title tells which tab is shown, so the operate button toggles selection mode
                // only on that tab's adapter. Passing getIsSelect() into changeSelectEnable flips
                // the current mode.
                if (txvTopTitle.getText().toString().trim().equals("待办流程")) {
                    adp.changeSelectEnable(adp.getIsSelect());
                } else {
                    adp1.changeSelectEnable(adp1.getIsSelect());
                }
                setBtnAgreeViewEnable();
            }
        });
        lsvFlowTodo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down reloads whichever list the title says is shown.
                if (txvTopTitle.getText().toString().trim().equals("待办流程")) {
                    runRunnableGetFlowTodoList();
                } else {
                    runRunnableGetSharedFlowList();
                }
            }
        });
        // 按下搜索键
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty keyword only shows a hint. A non-empty one reloads the to-do list,
                // which reads the keyword itself. Returning true consumes the editor action.
                if (search_content.getText().toString().trim().isEmpty()) {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                } else {
                    runRunnableGetFlowTodoList();
                }
                return true;
            }
        });
        // 点列表项checkbox
        lsvFlowTodo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // PullToRefreshListView puts its header row at position 0, so data rows are
                // shifted down by one. The bounds check drops the header and any row outside
                // lstFlowTodo.
                position -= 1;
                if (position < 0 || position >= lstFlowTodo.size()) {
                    return;
                }
                // In selection mode a tap toggles the row's checkbox and refreshes the agree
                // buttons instead of opening the item.
                if (adp.getIsSelect()) {
                    adp.changeCheckBox(view, position);
                    setBtnAgreeViewEnable();
                } else {
                    OAFlowTodoE entity = lstFlowTodo.get(position);
                    MenuE menu = MenuUtils.GetOAMenuUrl(20);
                    // Items without their own URL open an OA menu page. New mobile items get a
                    // full otherApp.aspx URL carrying the session token, the process app, ID as
                    // tid and Flag as pid; other items append tid and pid to the menu's URL. Items
                    // with a URL open it with the session token and NWExID added, and a close
                    // button shown.
                    if (TextUtils.isEmpty(entity.URL)) {
                        if (entity.IsNewMobile == 1) {
                            menu.WebURL = entity.NewMobileUrl + "/otherApp.aspx?session="
                                    + LocalStoreSingleton.getInstance().getUserToken() + "&app=process&tid="
                                    + entity.ID + "&pid=" + entity.Flag;
                        } else {
                            menu.WebURL += "&tid=" + entity.ID + "&pid=" + entity.Flag;
                        }
                        Intent intent = MenuUtils.GetWebviewIntent(MatterFlowTodo.this, menu);
                        startActivityForResult(intent,GOTO_DETAIL);
                    } else {
                        menu.WebURL = MenuUtils.getUrl(entity.URL) + "&session="
                                + LocalStoreSingleton.getInstance().getUserToken() + "&NWExID="
                                + LocalStoreSingleton.getInstance().getExtID();
                        Intent intent = MenuUtils.GetWebviewIntent(MatterFlowTodo.this, menu);
                        intent.putExtra("isShowClose", true);
                        startActivityForResult(intent,GOTO_DETAIL_OTHER);
                    }
                    // Marked read after the detail screen is started, passing Flag as the flow ID
                    // and ID as the step ID.
                    runRunnableSetFlowTodoIsReadInMessageCenter(entity.Flag, entity.ID);
                }
            }
        });

        adp1.setOnSelectListener(new FlowSharedAdapter.OnSelectListener() {
            @Override
            public void onChanged(List<OAFlowSharedE> lst) {
                // Runs after every selection change. The select-all checkbox mirrors isSelectAll.
                // The get button is enabled and given the main background only when something is
                // selected, and its label shows the count, e.g. three selected gives 获取(3).
                cbAll.setChecked(adp1.isSelectAll());
                boolean isEnable = !lst.isEmpty();
                btnGet.setEnabled(isEnable);
                btnGet.setBackgroundResource(isEnable ? R.drawable.matter_owner_pay_button_main_bg :R.drawable.matter_owner_pay_button_gray_bg);
                btnGet.setText(String.format("获取(%d)",lst.size()));
            }

            @Override
            public void onItemClickListener(int position, OAFlowSharedE entity) {
                Intent intent;
                // Shared items use menu 23. New mobile items get an otherApp.aspx URL with the
                // openTask app; other items append only tid.
                MenuE menu = MenuUtils.GetOAMenuUrl(23);
                if (entity.IsNewMobile == 1) {
                    menu.WebURL = entity.NewMobileUrl + "/otherApp.aspx?session="
                            + LocalStoreSingleton.getInstance().getUserToken() + "&app=openTask&tid=" + entity.ID + "&pid=" + entity.Flag;
                } else {
                    menu.WebURL = menu.WebURL + "&tid=" + entity.ID;
                }
                intent = MenuUtils.GetWebviewIntent(MatterFlowTodo.this, menu);
                startActivityForResult(intent,GOTO_DETAIL);
                runRunnableSetFlowTodoIsReadInMessageCenter(entity.Flag, entity.ID);
            }
        });

        // 获取共享流程
        btnGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the selected flows' Flags, comma-joined. The 2547 reply then reloads the
                // shared list.
                runRunnableGetSharedFlow(adp1.getSelectIDs());
            }
        });

        btnAgreeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agrees to every listed item, not only the checked ones; items with ID 0 are left
                // out.
                if (lstFlowTodo.isEmpty()) {
                    toastShow("无可操作记录！", Toast.LENGTH_SHORT);
                    return;
                }

                String strSelected = "";
                // Joins the Flags with a trailing comma, which is cut off below. For example,
                // Flags 11 and 12 with nonzero IDs give "11,12".
                for (OAFlowTodoE cE : lstFlowTodo) {
                    if (cE.ID != 0) {
                        strSelected += cE.Flag + ",";
                    }
                }
                if (strSelected.isEmpty()) {
                    toastShow("没有可同意的选项", Toast.LENGTH_SHORT);
                    return;
                }
                strSelected = strSelected.substring(0, strSelected.length()-1);
                runRunnableAgreeFlowTodoSteps(strSelected);
            }
        });
        btnAgreeSome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedFlag is evaluated before runRunnableAgreeFlowTodoSteps flips
                // selection mode off, which clears the checked positions.
                runRunnableAgreeFlowTodoSteps(adp.getSelectedFlag());
            }
        });
        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Before the list's adapter is swapped, selection mode on the other tab's adapter
                // is turned off so its checks are dropped. Setting the title here is what the
                // other handlers test to know the current tab.
                int position = tab.getPosition();
                if (position == 0) {
                    if (adp1.getIsSelect()) {
                        adp1.changeSelectEnable(adp1.getIsSelect());
                    }
                    lsvFlowTodo.setAdapter(adp);
                    txvTopTitle.setText("待办流程");
                    ll_type.setVisibility(View.VISIBLE);
                    lnlNoFlowTodo.setVisibility(View.GONE);
                    runRunnableGetFlowTodoList();
                } else if (position == 1) {
                    if (adp.getIsSelect()) {
                        adp.changeSelectEnable(adp.getIsSelect());
                    }
                    lsvFlowTodo.setAdapter(adp1);
                    txvTopTitle.setText("共享流程");
                    // INVISIBLE hides the type filter on the shared tab while keeping its space in
                    // the layout.
                    ll_type.setVisibility(View.INVISIBLE);
                    lnlNoFlowTodo.setVisibility(View.GONE);
                    runRunnableGetSharedFlowList();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Syncs the operate text and the bottom bars with the current tab's selection mode. The shared
     * tab uses lnlBottom and the to-do tab uses lnlAgree. Agreeing to selected rows is enabled
     * only while at least one row is checked.
     */
    private void setBtnAgreeViewEnable() {
        if (txvTopTitle.getText().toString().trim().equals("共享流程")) {
            lnlBottom.setVisibility(adp1.getIsSelect() ? View.VISIBLE : View.GONE);
            lnlAgree.setVisibility(View.GONE);
            txvTopOp.setText(adp1.getIsSelect() ? "取消" : "操作");
        } else {
            txvTopOp.setText(adp.getIsSelect() ? "取消" : "操作");
            lnlAgree.setVisibility(adp.getIsSelect() ? View.VISIBLE : View.GONE);
            lnlBottom.setVisibility(View.GONE);
            if (adp.getSelectedFlag().isEmpty()) {
                btnAgreeSome.setTextColor(Color.parseColor("#999999"));
                btnAgreeSome.setEnabled(false);
            } else {
                btnAgreeSome.setTextColor(getResources().getColor(R.color.bg_common_top_bar_color));
                btnAgreeSome.setEnabled(true);
            }
        }
    }

    /**
     * Each reload clears the checked rows first. They are stored as positions, which would point
     * at different items in the new list.
     */
    private void runRunnableGetFlowTodoList() {
		showLoadingMessage();
        adp.clearChecked();
        setBtnAgreeViewEnable();
        BaseRequestBean bean = new BaseRequestBean();
        B_Matter_OA entity = new B_Matter_OA();
        bean.t = entity;

        String keyword = search_content.getText().toString().trim();

        // ProcessName and mMatterFlowBean may still be null here if no filter has been confirmed
        // yet.
        bean.Data = entity.getFlowTodo(keyword, ProcessName,mMatterFlowBean);
        mHttpTask.doRequest(bean);
    }

    // 流程类别获取
    private void runRunnableGetFlowTodoTypeList() {
		showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        B_Matter_OA entity = new B_Matter_OA();
        bean.t = entity;

        bean.Data = entity.getFlowTodoTypeList();
        mHttpTask.doRequest(bean);
    }

    // 同意流程
    private void runRunnableAgreeFlowTodoSteps(String flowIDs) {
		showLoadingMessage();
        // Flips the to-do adapter's selection mode. When the mode was on, this turns it off and
        // clears the checked rows, so callers must read the flags before calling.
        adp.changeSelectEnable(adp.getIsSelect());
        setBtnAgreeViewEnable();
        BaseRequestBean bean = new BaseRequestBean();
        B_Matter_OA entity = new B_Matter_OA();
        bean.t = entity;
        bean.Data = entity.setAgreeSteps(flowIDs);
        mHttpTask.doRequest(bean);
    }

    // 标记待办消息已读
    private void runRunnableSetFlowTodoIsReadInMessageCenter(long readFlowID, long readFlowStepID) {
        // Items without a positive flow ID and step ID are not reported.
        if (readFlowID <= 0 || readFlowStepID <= 0) {
            return;
        }
        BaseRequestBean bean = new BaseRequestBean();
        B_Matter_OA entity = new B_Matter_OA();
        bean.t = entity;
        bean.Data = entity.setFlowTodoIsReadInMessageCenter(2, readFlowID, readFlowStepID);
        mHttpTask.doRequest(bean, false);
    }

    // 共享任务
    private void runRunnableGetSharedFlowList() {
		showLoadingMessage();
        // Clearing the selection also fires onChanged, which resets the get button to disabled
        // with a zero count.
        adp1.clearSelected();
        setBtnAgreeViewEnable();
        BaseRequestBean bean = new BaseRequestBean();
        B_Matter_OA entity = new B_Matter_OA();
        bean.t = entity;

        bean.Data = entity.getSharedFlowList("");
        mHttpTask.doRequest(bean);
    }

    // 获取共享任务
    private void runRunnableGetSharedFlow(String flowStepIDs) {
		showLoadingMessage();
        // The selection is kept here. It is cleared only when the 2547 reply triggers a shared
        // list reload.
        setBtnAgreeViewEnable();
        BaseRequestBean bean = new BaseRequestBean();
        B_Matter_OA entity = new B_Matter_OA();
        bean.t = entity;
        bean.Data = entity.getSharedFlow(flowStepIDs);
        mHttpTask.doRequest(bean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData data, String appCode) {
        super.onHttpSuccess(data, appCode);
        // Only -999 and 0000 change rc. When rc's code is 0 or below, the summary is shown and
        // nothing is parsed.
        if (data.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = data.NWErrMsg;
        } else if (data.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = data.NWErrMsg;
        }
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
        } else {
            List lstObj = data.Record;
            if (appCode.equals("2501")) { // 待办流程
                // Cleared before parsing, so a missing or empty RecordList leaves the to-do tab
                // empty. Only the first record's RecordList is read.
                lstFlowTodo.clear();

                JSONArray lstCollect = null;
                if (lstObj != null && !lstObj.isEmpty()) {
                    lstCollect = ((JSONObject) lstObj.get(0)).getJSONArray("RecordList");
                }
                if (lstCollect != null && !lstCollect.isEmpty()) {
                    for (Object cObj : lstCollect) {
                        OAFlowTodoE cE = JSON.parseObject(((JSONObject) cObj).toJSONString(), OAFlowTodoE.class);
                        lstFlowTodo.add(cE);
                    }
                }
                bindData();
            } else if (appCode.equals("250101")) {
                if (lstObj != null && !lstObj.isEmpty()) {
                    // Here the whole Record list is the type list. An empty reply keeps the
                    // previous types and pop window.
                    lstFlowTodoType = JSON.parseArray(lstObj.toString(), OAFlowTodoTypeE.class);
                    initPopView();
                }
            } else if (appCode.equals("2538")) {
                if (lstObj != null && !lstObj.isEmpty()) {
                    // Only the first record's Code and Summary are read. A Code of 0 or more shows
                    // a success toast, a negative one shows the summary, and in both cases the
                    // to-do list is reloaded.
                    int code = ((JSONObject) lstObj.get(0)).getInteger("Code");
                    String AgreeSummary = ((JSONObject) lstObj.get(0)).getString("Summary");
                    toastShow(code >= 0 ? "处理成功" : AgreeSummary, Toast.LENGTH_SHORT);
                    runRunnableGetFlowTodoList();
                } else {
                    toastShow("处理失败！", Toast.LENGTH_SHORT);
                }
            } else if (appCode.equals("2546")) {
                List records = data.Record;
                // Parsed like the to-do list, from the first record's RecordList, with the old
                // entries cleared first.
                lstFlowShared.clear();
                if (records != null && !records.isEmpty()) {
                    JSONArray lstCollect = ((JSONObject) records.get(0)).getJSONArray("RecordList");
                    if (lstCollect != null && !lstCollect.isEmpty()) {
                        List<OAFlowSharedE> sharedFlows = JSON.parseArray(lstCollect.toString(), OAFlowSharedE.class);
                        lstFlowShared.addAll(sharedFlows);
                    }
                }
                bindDataShared();
            } else if (appCode.equals("2547")) {
                runRunnableGetSharedFlowList();
                toastShow("获取成功",Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onHttpFinish() {
        // After every request, waits 500 ms before hiding the loading dialog and ending the
        // pull-to-refresh animation.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
				lsvFlowTodo.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Only shows the empty view. It is hidden again when a tab is selected, not when rows arrive.
     */
    private void bindData() {
        if (lstFlowTodo.isEmpty()) {
            empty_text.setText("没有需要您审批的流程");
            lnlNoFlowTodo.setVisibility(View.VISIBLE);
        }
        adp.notifyDataSetChanged();
    }

    private void bindDataShared() {
        if (lstFlowShared.isEmpty()) {
            lnlNoFlowTodo.setVisibility(View.VISIBLE);
            empty_text.setText("当前没有需要获取的共享流程");
        }
        adp1.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOTO_DETAIL && resultCode == Activity.RESULT_OK) {
            runRunnableGetFlowTodoList();
        }
        if (requestCode == GOTO_DETAIL_OTHER){
            runRunnableGetFlowTodoList();
        }

    }

    // 待办流程
    public class FlowTodoAdapter extends ArrayAdapter<OAFlowTodoE> {
        /**
         * While true, rows show checkboxes and taps check them instead of opening the item.
         */
        private boolean isSelect = false;
        /**
         * The same list object as the activity's lstFlowTodo, set in the constructor, so positions
         * in lstChecked index into it.
         */
        List<OAFlowTodoE> lst = new ArrayList<OAFlowTodoE>();
        /**
         * Checked rows stored as position strings such as "0" or "3". contains and remove match
         * them by string equality, not by index.
         */
        private List<String> lstChecked = new ArrayList<String>();

        private int[] userIconArr = {R.drawable.user_icon_0, R.drawable.user_icon_1, R.drawable.user_icon_2,
                R.drawable.user_icon_3, R.drawable.user_icon_4, R.drawable.user_icon_5, R.drawable.user_icon_6,
                R.drawable.user_icon_7, R.drawable.user_icon_8, R.drawable.user_icon_9};

        /**
         * Hands out icon indexes to names in the order they are first drawn. userImg remembers
         * each name's index, so the same creator keeps the same icon.
         */
        private int iconIndex = 0;
        private HashMap<String, Integer> userImg = new HashMap<String, Integer>();

        private LayoutInflater INFLATER;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OAFlowTodoE entity = getItem(position);
            // A new row is inflated on every call, so convertView is never reused and the holder
            // only gathers this row's views.
            convertView = INFLATER.inflate(R.layout.basic_list_item_matter_oa_flow_todo, parent, false);

            ViewHolder holder = new ViewHolder();
            convertView.setTag(R.layout.basic_list_item_matter_oa_flow_todo, holder);

            holder.ckbSel = convertView.findViewById(R.id.ckbSel);
            holder.txvUser = convertView.findViewById(R.id.txvUser);
            holder.imvUser = convertView.findViewById(R.id.imvUser);
            holder.txvTitle = convertView.findViewById(R.id.txvTitle);
            holder.tv_dep_date_serial = convertView.findViewById(R.id.tv_dep_date_serial);
            holder.tv_isurgent = convertView.findViewById(R.id.tv_isurgent);
            holder.txvContent = convertView.findViewById(R.id.txvContent);

            // UrgentLevel 2 shows 加急 and 1 shows 紧急; any other value hides the label.
            if (entity.UrgentLevel == 2 || entity.UrgentLevel == 1) {
                holder.tv_isurgent.setVisibility(View.VISIBLE);
                holder.tv_isurgent.setText(entity.UrgentLevel == 2 ? "加急" :"紧急" );

            } else {
                holder.tv_isurgent.setVisibility(View.GONE);
            }
            if (entity.CreateUserName == null){
                holder.txvUser.setText("");
            }else {
                try {
                    // Shows the last two characters of a name containing Chinese characters, and
                    // the last five otherwise. A shorter name makes substring throw, and the full
                    // name is shown. For example, a five-letter Latin name shows whole through
                    // substring(0,5), while "Anna" throws and also shows whole.
                    if(Utils.hasChineseChar(entity.CreateUserName)) {
                        holder.txvUser.setText(entity.CreateUserName.substring(entity.CreateUserName.length() - 2, entity.CreateUserName.length()));
                    }else{
                        holder.txvUser.setText(entity.CreateUserName.substring(entity.CreateUserName.length() - 5, entity.CreateUserName.length()));
                    }
                }catch (StringIndexOutOfBoundsException e){
                    holder.txvUser.setText(entity.CreateUserName);
                }
            }



            // The first new name gets index 0 and icon 0, and the eleventh gets index 10, which
            // wraps modulo the ten icons back to icon 0. A null name is a valid HashMap key and
            // gets an icon like any other.
            if (userImg.containsKey(entity.CreateUserName)) {
                holder.imvUser
                        .setImageResource(userIconArr[userImg.get(entity.CreateUserName) % userIconArr.length]);
            } else {
                holder.imvUser.setImageResource(userIconArr[iconIndex % userIconArr.length]);
                userImg.put(entity.CreateUserName, iconIndex++);
            }

            holder.txvTitle.setText(entity.Title);
            holder.txvContent.setText(entity.Content);
            if(entity.CreateDepartment != null){
                holder.tv_dep_date_serial.setText(entity.CreateDepartment + "   " + entity.CreateDateTimeDisplayStr + "   " + entity.SerialNum);
            }else {
                holder.tv_dep_date_serial.setText(entity.CreateDateTimeDisplayStr + "   " + entity.SerialNum);
            }
            holder.ckbSel.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            // Rows with ID 0 get a gray checkbox background, matching changeCheckBox, which
            // refuses to check them.
            if (entity.ID == 0) {
                holder.ckbSel.setBackgroundResource(R.drawable.service_chooseuser_checkbox_on_gray);
            }
            // Checked state comes only from lstChecked, so it is restored on every redraw.
            holder.ckbSel.setChecked(lstChecked.contains(position + ""));

            return convertView;
        }

        public FlowTodoAdapter(Context context, List<OAFlowTodoE> objects) {
            super(context, 0, objects);
            this.lst = objects;
            this.INFLATER = LayoutInflater.from(context);
        }

        public boolean getIsSelect() {
            return this.isSelect;
        }

        /**
         * Sets the mode to the opposite of the argument, so callers pass getIsSelect() to flip it.
         * Leaving selection mode drops every checked position.
         */
        public void changeSelectEnable(boolean isSelectEnable) {
            this.isSelect = !isSelectEnable;
            if (!isSelect) {
                lstChecked.clear();
            }
            this.notifyDataSetChanged();
        }

        /**
         * Toggles the tapped row's own checkbox and records or removes its position. No
         * notifyDataSetChanged is needed because the visible checkbox is already updated.
         */
        public void changeCheckBox(View view, int position) {
            CheckBox ckb = (CheckBox) view.findViewById(R.id.ckbSel);
            // ID 为 0 的流程不可选
            if (lst.get(position).ID == 0) {
                return;
            }
            ckb.setChecked(!ckb.isChecked());
            if (ckb.isChecked()) {
                lstChecked.add(position + "");
            } else {
                lstChecked.remove(position + "");
            }
        }

        public void clearChecked() {
            lstChecked.clear();
        }

        /**
         * Turns the checked positions into a comma-joined Flag list in the order they were
         * checked. Checking row 2 and then row 0 gives row 2's Flag, a comma, then row 0's Flag.
         * It returns an empty string when nothing is checked.
         */
        public String getSelectedFlag() {
            String ret = "";
            for (String sel : lstChecked) {
                try {
                    Integer position = Integer.valueOf(sel);
                    ret += lst.get(position).Flag + ",";
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
            return !ret.isEmpty() ? ret.substring(0, ret.length() - 1) : ret;
        }

        private class ViewHolder {
            public CheckBox ckbSel;
            public TextView txvUser;
            public ImageView imvUser;
            public TextView txvTitle;
            public TextView tv_dep_date_serial;
            public TextView txvContent;
            public TextView tv_isurgent;
        }
    }

    // 共享任务
    public static class FlowSharedAdapter extends ArrayAdapter<OAFlowSharedE> {
        /**
         * May be null, so every call checks it first. It gets selection changes, and item opens
         * when isPackageYaZhuShou is true.
         */
        private OnSelectListener listener;
        /**
         * Controls only checkbox visibility and what a row tap does.
         */
        private boolean isSelect = false;
        private int[] userIconArr = {R.drawable.user_icon_0, R.drawable.user_icon_1, R.drawable.user_icon_2,
                R.drawable.user_icon_3, R.drawable.user_icon_4, R.drawable.user_icon_5, R.drawable.user_icon_6,
                R.drawable.user_icon_7, R.drawable.user_icon_8, R.drawable.user_icon_9};

        private int iconIndex = 0;
        private HashMap<String, Integer> userImg = new HashMap<String, Integer>();

        private LayoutInflater INFLATER;
        private List<OAFlowSharedE> lst = new ArrayList<>();

        /**
         * Holds the selected entities themselves, not positions; contains and remove rely on the
         * entity's equals.
         */
        private List<OAFlowSharedE> lstSelect = new ArrayList<>();
        private Context context;

        public FlowSharedAdapter(Context context, List<OAFlowSharedE> objects) {
            super(context, 0, objects);
            this.INFLATER = LayoutInflater.from(context);
            this.context = context;
            this.lst = objects;
        }

        /**
         * Recycles convertView and keeps the holder as a tag under the layout ID. Every field
         * below is therefore set on each bind, overwriting what the previous item left.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final OAFlowSharedE t = lst.get(position);
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_matter_oa_flow_shared, parent, false);

                holder = new ViewHolder();
                convertView.setTag(R.layout.basic_list_item_matter_oa_flow_shared, holder);

                holder.lnlAll = (LinearLayout) convertView.findViewById(R.id.lnlAll);

                holder.ckbSel = (CheckBox) convertView.findViewById(R.id.ckbSel);
                holder.txvUser = (TextView) convertView.findViewById(R.id.txvUser);
                holder.imvUser = (ImageView) convertView.findViewById(R.id.imvUser);
                holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                holder.txvDate = (TextView) convertView.findViewById(R.id.txvDate);
                holder.txvContent = (TextView) convertView.findViewById(R.id.txvContent);
                holder.tv_dep_date_serial = (TextView)convertView.findViewById(R.id.tv_dep_date_serial);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_matter_oa_flow_shared);
            }
            if (t.CreateUserName == null){
                holder.txvUser.setText("");
            }else {
                try {
                    if(Utils.hasChineseChar(t.CreateUserName)) {
                        holder.txvUser.setText(t.CreateUserName.substring(t.CreateUserName.length() - 2, t.CreateUserName.length()));
                    }else{
                        holder.txvUser.setText(t.CreateUserName.substring(t.CreateUserName.length() - 5, t.CreateUserName.length()));
                    }
                }catch (StringIndexOutOfBoundsException e){
                    holder.txvUser.setText(t.CreateUserName);
                }
            }
            if (userImg.containsKey(t.CreateUserName)) {
                holder.imvUser
                        .setImageResource(userIconArr[userImg.get(t.CreateUserName) % userIconArr.length]);
            } else {
                holder.imvUser.setImageResource(userIconArr[iconIndex % userIconArr.length]);
                userImg.put(t.CreateUserName, iconIndex++);
            }

            // Set again on each bind so it captures this row's entity and checkbox. Outside
            // selection mode a tap opens the flow only when a listener exists and
            // isPackageYaZhuShou is true; otherwise it still toggles selection, even though the
            // checkbox is hidden.
            holder.lnlAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelect) {
                        select(t, holder.ckbSel);
                        return;
                    }
                    if (listener != null && GlobalApplication.getInstance().isPackageYaZhuShou(context)) {
                        listener.onItemClickListener(position,t);
                    } else {
                        select(t, holder.ckbSel);
                    }
                }
            });
            holder.ckbSel.setVisibility(isSelect ? View.VISIBLE : View.GONE);
            holder.ckbSel.setChecked(lstSelect.contains(t));


            holder.txvTitle.setText(t.Title);
            holder.txvDate.setText(t.CreateDateTimeDisplayStr);
            holder.txvContent.setText(t.Content);
            if(t.CreateDepartment != null){
                holder.tv_dep_date_serial.setText(t.CreateDepartment + "   " + t.CreateDateTimeDisplayStr + "   " + t.SerialNum);
            }else {
                holder.tv_dep_date_serial.setText(t.CreateDateTimeDisplayStr + "   " + t.SerialNum);
            }

            return convertView;
        }

        public boolean getIsSelect() {
            return this.isSelect;
        }

        /**
         * Same flip rule as the to-do adapter: pass getIsSelect() to toggle. Leaving the mode
         * clears the selection.
         */
        public void changeSelectEnable(boolean isSelectEnable) {
            this.isSelect = !isSelectEnable;
            if (!isSelect) {
                lstSelect.clear();
            }
            this.notifyDataSetChanged();
        }

        /**
         * Toggles membership and the given checkbox directly, then reports the whole selection
         * list to the listener.
         */
        private void select(OAFlowSharedE flow, CheckBox ckb) {
            if (lstSelect.contains(flow)) {
                lstSelect.remove(flow);
                ckb.setChecked(false);
            } else {
                lstSelect.add(flow);
                ckb.setChecked(true);
            }
            if (listener != null) {
                listener.onChanged(lstSelect);
            }
        }

        // 全选或全不选
        public void selectAll() {
            // When everything is already selected this clears the selection. Otherwise it replaces
            // any partial selection with every entity in the list.
            if (isSelectAll()) {
                lstSelect.clear();
            } else {
                lstSelect.clear();
                lstSelect.addAll(lst);
            }
            this.notifyDataSetChanged();

            if (listener != null) {
                listener.onChanged(lstSelect);
            }
        }

        public void clearSelected() {
            lstSelect.clear();
            this.notifyDataSetChanged();
            if (listener != null) {
                listener.onChanged(lstSelect);
            }
        }

        /**
         * An empty list never counts as all selected. With 3 of 3 selected it returns true.
         */
        public boolean isSelectAll() {
            return !lst.isEmpty() && lstSelect.size() >= lst.size();
        }

        /**
         * Joins the Flags with commas and no trailing comma, e.g. Flags 5 and 9 give "5,9". It is
         * empty when nothing is selected.
         */
        public String getSelectIDs() {
            String names = "";
            for (OAFlowSharedE flow : lstSelect) {
                names += names.isEmpty() ? flow.Flag : ("," + flow.Flag);
            }
            return names;
        }

        public void setOnSelectListener(OnSelectListener listener) {
            this.listener = listener;
        }

        /**
         * onChanged receives the live selection list after every change, and onItemClickListener
         * opens a flow.
         */
        public interface OnSelectListener {
            void onChanged(List<OAFlowSharedE> lst);
            void onItemClickListener(int position, OAFlowSharedE flow);
        }

        private class ViewHolder {
            public LinearLayout lnlAll;
            public CheckBox ckbSel;
            public TextView txvUser;
            public ImageView imvUser;
            public TextView txvTitle;
            public TextView txvDate;
            public TextView txvContent;
            public TextView tv_dep_date_serial;
        }

    }
}
