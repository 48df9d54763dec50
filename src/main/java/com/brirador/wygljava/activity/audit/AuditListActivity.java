/*
 * Lists audit records for one menu kind with keyword search, a right-side filter drawer and paged
 * pull-to-refresh loading, plus batch audit buttons or an add button depending on that kind. The
 * menu kind from the Intent sets the title, which controls are visible and the fixed fields of the
 * shared request object req. Every load copies the search box into req and sends it through
 * B_Audit and the inherited mHttpTask, and replies arrive in onHttpSuccess keyed by method code.
 * Filter state is held both in req and in lstFilter, which selectFilter and bindFilterData keep in
 * step. When an audit action succeeds, or the detail or add screen returns RESULT_OK, the list
 * reloads and RESULT_OK is passed on to this screen's caller.
 */
package com.brirador.wygljava.activity.audit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnykov.fab.FloatingActionButton;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.adapter.AuditListAdapter;
import com.brirador.wygljava.agent.data.bean.audit.B_Audit;
import com.brirador.wygljava.agent.data.entity.audit.AuditActionDoAuditE;
import com.brirador.wygljava.agent.data.entity.audit.AuditListE;
import com.brirador.wygljava.agent.data.entity.audit.AuditListReqE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopLeftE;
import com.brirador.wygljava.agent.data.entity.quality.HxPopRightE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.fragment.Audit.AuditDoActionAlertDialog;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderView;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderViewAuditListFragment;
import com.brirador.wygljava.views.basic_views.FilterSliderView.FilterSliderViewBaseFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * AuditListActivity 审计模块 列表界面
 */
public class AuditListActivity extends BaseActionBarActivity
{

    private HomeTitleBar titleBar;
    private EditText search_content;
    private TextView search_cancel;
    private ImageView imvFilter;
    private PullToRefreshListView lsvAudit;
    private TextView txvEmpty;
    private FloatingActionButton fabAdd;
    private LinearLayout lnlBottom;
    private TextView txvSelectInfo;
    private Button btnDeAudit, btnAudit;

    private DrawerLayout drawerLayout;
    private FilterSliderView filterSliderView;
    private FilterSliderViewAuditListFragment filterFragment;

    private AuditDoActionAlertDialog actionAlertDialog;

    private AuditListAdapter adapter;
    private List<AuditListE> lstAudit;

    /**
     * One request object reused by every list load; PageIndex is the next page to fetch, reset to
     * 0 on refresh and advanced in bindData.
     */
    private AuditListReqE req;
    private B_Audit bllOn;
    /**
     * Category filter groups last applied, handed to the drawer each time it opens.
     */
    private List<HxPopLeftE> lstFilter;

    /**
     * showAudit is true only for menu kind 2 and showAdd only for kind 4; other kinds show neither
     * control.
     */
    private boolean showAudit, showAdd;

    /**
     * Request codes for child screens; either one returning RESULT_OK triggers a reload in
     * onActivityResult.
     */
    private final int GOTO_DETAIL = 1;
    private final int ADD_NEW = 2;

    /**
     * Index into AuditMainActivity.MENU_KIND_NAME and the request's MenuKind; 0 when the Intent
     * has no extra.
     */
    private int menuKind = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_audit_list);

        initView();
        initData();
        initListener();
    }

    private void initView()
    {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        search_content = (EditText) findViewById(R.id.search_content);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        imvFilter = (ImageView) findViewById(R.id.imvFilter);
        lsvAudit = (PullToRefreshListView) findViewById(R.id.lsvAudit);
        txvEmpty = (TextView) findViewById(R.id.txvEmpty);
        fabAdd = (FloatingActionButton) findViewById(R.id.fabAdd);
        fabAdd.attachToListView(lsvAudit.getRefreshableView());
        lnlBottom = (LinearLayout) findViewById(R.id.lnlBottom);
        txvSelectInfo = (TextView) findViewById(R.id.txvSelectInfo);
        btnDeAudit = (Button) findViewById(R.id.btnDeAudit);
        btnAudit = (Button) findViewById(R.id.btnAudit);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Locked closed so swiping cannot open it; it opens only from the filter icon, and the
        // drawer listener unlocks it while open so it can be swiped shut.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        filterSliderView = (FilterSliderView) findViewById(R.id.filterSliderView);
        // Integer division happens first, so a 1080 px screen gives 1080/4*3 = 810 px.
        filterSliderView.setWidth(getResources().getDisplayMetrics().widthPixels / 4 * 3);
        filterFragment = new FilterSliderViewAuditListFragment();
        filterSliderView.setFragment(this, filterFragment);

        actionAlertDialog = new AuditDoActionAlertDialog(this);
    }

    private void initData()
    {
        // Needs the views from initView, and must create the adapter before initListener attaches
        // its listener.
        menuKind = getIntent().getIntExtra("MenuKind", 0);
        titleBar.setCenterTitle(AuditMainActivity.MENU_KIND_NAME[menuKind]);
        showAudit = menuKind == 2;
        showAdd = menuKind == 4;
        lnlBottom.setVisibility(showAudit ? View.VISIBLE : View.GONE);
        fabAdd.setVisibility(showAdd ? View.VISIBLE : View.GONE);

        lstAudit = new ArrayList<>();
        adapter = new AuditListAdapter(this, lstAudit, showAudit);
        lsvAudit.setAdapter(adapter);

        req = new AuditListReqE();
        req.PageSize = 20;
        req.MenuKind = menuKind;
        req.UserID = LocalStoreSingleton.getInstance().getUserId();
        // Writes the default filter values, all 0, into req and lstFilter before the first load.
        selectFilter(getDefaultFilter());

        bllOn = new B_Audit();

        runRunnableGetAuditList(true);
    }

    private void initListener()
    {
        // Any editor action reloads from the first page; returning true consumes the event.
        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                runRunnableGetAuditList(true);
                return true;
            }
        });
        search_content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                search_cancel.setVisibility(View.VISIBLE);
            }
        });
        search_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                search_cancel.setVisibility(View.GONE);
                // Cleared before reloading because the load reads the box into req.Keyword.
                search_content.setText("");
                runRunnableGetAuditList(true);
            }
        });
        imvFilter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Fills a fresh DataE from req (reverse mode) so the drawer opens showing the
                // filter currently applied.
                FilterSliderViewAuditListFragment.DataE data = new FilterSliderViewAuditListFragment.DataE();
                bindFilterData(req, data, true);
                filterFragment.setData(JSONObject.toJSONString(data));
                filterSliderView.setData(JSONArray.toJSONString(lstFilter));
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {

            }

            @Override
            public void onDrawerOpened(View drawerView)
            {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState)
            {

            }
        });
        filterFragment.setOnActionListener(new FilterSliderViewBaseFragment.OnActionListener<FilterSliderViewAuditListFragment.DataE>()
        {
            @Override
            public boolean onConfirm(FilterSliderViewAuditListFragment.DataE dataSource)
            {
                // Rejects a range whose start sorts after its end; req is only updated when the
                // range passes.
                if (dataSource.StartDate != null && dataSource.EndDate != null && dataSource.StartDate.compareTo(dataSource.EndDate) > 0)
                {
                    toastShow("开始日期不得大于结束日期", Toast.LENGTH_SHORT);
                    return false;
                }

                bindFilterData(req, dataSource, false);

                return true;
            }
        });
        filterSliderView.setOnActionDoneClickListener(new FilterSliderView.OnActionDoneClickListener()
        {
            @Override
            public void onClick(List<HxPopLeftE> lstFilterType)
            {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Applies the chosen category options to req, then reloads from the first page.
                selectFilter(lstFilterType);
                runRunnableGetAuditList(true);
            }
        });
        lsvAudit.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down reloads from page 0, while pull-up fetches the page at the current
                // PageIndex.
                runRunnableGetAuditList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                runRunnableGetAuditList(false);
            }
        });
        adapter.setOnActionListener(new AuditListAdapter.OnActionListener()
        {
            @Override
            public void onSelect(List<AuditListE> lstSelected)
            {
                txvSelectInfo.setText("共选择" + lstSelected.size() + "项");
            }

            @Override
            public void onItemClick(int position)
            {
                Intent intent = new Intent(AuditListActivity.this, AuditDetailActivity.class);
                // Passed under "ID", the key AuditDetailActivity reads.
                intent.putExtra("ID", lstAudit.get(position).ID);
                startActivityForResult(intent, GOTO_DETAIL);
            }
        });
        btnDeAudit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // false here becomes dialog mode 1, while the audit button's true becomes mode 0.
                runRunnableDoAudit(false);
            }
        });
        btnAudit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                runRunnableDoAudit(true);
            }
        });
        fabAdd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(AuditListActivity.this, AuditAddActivity.class);
                startActivityForResult(intent, ADD_NEW);
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
        {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else
        {
            super.onBackPressed();
        }
    }

    /**
     * Closes the keyboard and copies the trimmed keyword into req. A refresh resets PageIndex to 0
     * and clears row selections before the rows are replaced. The reply is handled in
     * onHttpSuccess.
     */
    private void runRunnableGetAuditList(boolean isRefresh)
    {
        PublicFunction.closeKeyBoard(this);

        req.Keyword = search_content.getText().toString().trim();
        if (isRefresh)
        {
            req.PageIndex = 0;
            adapter.clearSelected();
        }

        showLoadingMessage();

        BaseRequestBean requestBean = bllOn.getAuditList(req);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * Joins the selected row IDs with commas, e.g. 5, 8, 13 becomes "5,8,13", and sends nothing if
     * no row is selected. The dialog gathers the rest of the action, and its commit callback sends
     * the request with the IDs attached.
     */
    private void runRunnableDoAudit(boolean badAudit)
    {
        List<AuditListE> lstSelected = adapter.getSelected();
        if (lstSelected.isEmpty())
        {
            toastShow("当前无选中项", Toast.LENGTH_SHORT);
            return;
        }
        StringBuilder IDs = new StringBuilder();
        for (AuditListE e : lstSelected)
        {
            IDs.append(IDs.length() > 0 ? "," : "");
            IDs.append(e.ID);
        }

        actionAlertDialog.show(null, new AuditDoActionAlertDialog.OnDoAuditActionListener()
        {
            @Override
            public void commit(AuditActionDoAuditE o)
            {
                showLoadingMessage();
                // Sets the IDs on the dialog's object just before it is sent.
                o.IDs = IDs.toString();
                BaseRequestBean requestBean = bllOn.doAudit(o);
                mHttpTask.doRequest(requestBean);
            }
        }, badAudit ? 0 : 1);
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String method)
    {
        super.onHttpSuccess(result, method);
        if (method.equals("6602"))
        {// 获取审计列表
            bindData(result);
        } else if (method.equals("6608"))
        {// 提交审核意见
            toastShow("操作成功", Toast.LENGTH_SHORT);
            if (actionAlertDialog != null)
            {
                actionAlertDialog.dismiss();
            }
            // Tells the caller data changed, then reloads from the first page, which also clears
            // selections.
            setResult(RESULT_OK);
            runRunnableGetAuditList(true);
        }
    }

    @Override
    public void onHttpFinish()
    {
        // Runs after every request; hides the refresh indicator and loading dialog after a 500 ms
        // delay.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                lsvAudit.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    /**
     * Handles a "6602" page reply. PageIndex 0 means a refresh, so old rows are dropped first. The
     * records are parsed through their string form into AuditListE. PageIndex only advances when
     * the page had rows: after a first page of 20 rows it becomes 1, and a later empty pull-up
     * leaves it at 1 and shows the no-more toast.
     */
    private void bindData(BaseResponseData data)
    {
        List array = data.Record;

        if (req.PageIndex <= 0)
        {
            lstAudit.clear();
        }

        List<AuditListE> lstTemp;
        if (array != null && !array.isEmpty())
        {
            lstTemp = JSON.parseArray(array.toString(), AuditListE.class);
        } else
        {
            lstTemp = new ArrayList<>();
        }
        lstAudit.addAll(lstTemp);

        adapter.notifyDataSetChanged();
        // Depends on the whole list, not just the page just received.
        txvEmpty.setVisibility(lstAudit.isEmpty() ? View.VISIBLE : View.GONE);
        if (!lstTemp.isEmpty())
        {
            if (req.PageIndex <= 0)
            {
                // Scrolls back to the top only after a refresh.
                lsvAudit.getRefreshableView().setSelection(0);
            }
            req.PageIndex++;
        } else
        {
            if (req.PageIndex > 0)
            {
                toastShow("没有更多了！", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for the detail or add screens returning RESULT_OK, and passes that result
        // on to this screen's caller.
        if ((requestCode == GOTO_DETAIL || requestCode == ADD_NEW) && resultCode == RESULT_OK)
        {
            setResult(RESULT_OK);
            runRunnableGetAuditList(true);
        }
    }

    /**
     * reverse true copies req into o to fill the drawer, and false copies o into req to apply it.
     * Only department and plan dates move here; the category groups are handled by selectFilter.
     */
    private void bindFilterData(AuditListReqE req, FilterSliderViewAuditListFragment.DataE o, boolean reverse)
    {
        if (reverse)
        {
            o.DepartmentID = req.AuditObjectDepartmentID;
            o.DepartmentName = req.AuditObjectDepartmentName;
            o.StartDate = req.PlanDateBegin;
            o.EndDate = req.PlanDateEnd;
        } else
        {
            req.AuditObjectDepartmentID = o.DepartmentID;
            req.AuditObjectDepartmentName = o.DepartmentName;
            req.PlanDateBegin = o.StartDate;
            req.PlanDateEnd = o.EndDate;
        }
    }

    /**
     * Builds four option groups whose LeftItemId 1 to 4 matches the switch in selectFilter. Each
     * option's rightItemId is its 1-based position, and each group's picId 0 is the value used
     * when nothing is picked. The default select value 0 matches no option ID, so every option
     * starts unselected and each group yields 0.
     */
    private List<HxPopLeftE> getDefaultFilter()
    {
        List<HxPopLeftE> lst = new ArrayList<>();
        String[][] name = {
                {"离任审计", "经营绩效审计", "内控审计", "商务调查"},
                {"重大缺陷", "重要缺陷", "一般缺陷", "改进机会"},
                {"处理处罚建议", "新建内控措施", "优化内控制度", "改善执行效果"},
                {"强化风险控制", "提高管理质量", "降低经营成本"}
        };
        String[] title = {"类别", "缺陷评级", "建议类型", "措施类型"};
        int[] rightItemId = {0, 0, 0, 0};
        int[] leftItemId = {1, 2, 3, 4};
        int[][] rightId = {{1, 2, 3, 4}, {1, 2, 3, 4}, {1, 2, 3, 4}, {1, 2, 3}};
        int[] select = {0, 0, 0, 0};
        for (int i = 0; i < title.length; i++)
        {
            HxPopLeftE e = new HxPopLeftE();
            e.name = title[i];
            e.LeftItemId = leftItemId[i];
            e.picId = rightItemId[i];
            int defaultSelect = select[i];

            String[] rightName = name[i];
            int[] rightIds = rightId[i];
            for (int j = 0; j < rightName.length; j++)
            {
                HxPopRightE rightE = new HxPopRightE();
                rightE.name = rightName[j];
                rightE.rightItemId = rightIds[j];
                rightE.isSelect = rightIds[j] == defaultSelect;
                e.rightEs.add(rightE);
            }

            lst.add(e);
        }
        return lst;
    }

    /**
     * Replaces lstFilter's contents, then writes each group's value into the req field chosen by
     * LeftItemId; groups with other IDs are ignored.
     */
    private void selectFilter(List<HxPopLeftE> lstFilterType)
    {
        if (lstFilter == null)
        {
            lstFilter = new ArrayList<>();
        } else
        {
            lstFilter.clear();
        }
        lstFilter.addAll(lstFilterType);
        for (HxPopLeftE e : lstFilterType)
        {
            int value = getSelectValue(e);
            switch (e.LeftItemId)
            {
                case 1:
                    req.AuditKind = value;
                    break;
                case 2:
                    req.ProblemLevel = value;
                    break;
                case 3:
                    req.AuditSuggestionType = value;
                    break;
                case 4:
                    req.MeasureType = value;
                    break;
            }
        }
    }

    /**
     * Starts from picId as the fallback and takes the rightItemId of a selected option, the last
     * one if several are selected. For example, picking the second option of group 2 sets
     * req.ProblemLevel to 2.
     */
    private int getSelectValue(HxPopLeftE condition)
    {
        int value = condition.picId;
        for (HxPopRightE e : condition.rightEs)
        {
            if (e.isSelect)
            {
                value = e.rightItemId;
            }
        }
        return value;
    }
}
