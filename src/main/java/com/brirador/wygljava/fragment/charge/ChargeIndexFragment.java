/*
 * Shows the charge hall home screen: a two-pane house tree browser and a numeric quick search,
 * both leading to ChargeQueryDetailActivity for a chosen customer and house. Tree pages are
 * requested with B_Charge.getHouseTree for nowHouse and come back through onHttpSuccess, where
 * bindData puts them either into the left group list (the first load after refreshData, flagged by
 * isBindLeft) or into the right grid (after a click, appended when paging). When a clicked node
 * returns no children on its first page, a customer search for that node runs instead, and
 * bindSearchResult opens the detail screen, offers a picker or opens it for the house alone. Typed
 * keywords run a paged customer search whose rows fill a dropdown list. Loading state is cleared
 * by the delayed onHttpFinishCallBack, which onSelected runs at once before leaving.
 */
package com.brirador.wygljava.fragment.charge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.charge.ChargeBaseActivity;
import com.brirador.wygljava.activity.charge.ChargeMainActivity;
import com.brirador.wygljava.activity.charge.ChargeMenuAddPopWindow;
import com.brirador.wygljava.activity.charge.ChargeQueryDetailActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.bean.my.BVersionInfo;
import com.brirador.wygljava.agent.data.entity.charge.ChargeHouseTreeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSearchE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.CircleImageView;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子营业厅首页
 */
public class ChargeIndexFragment extends ChargeBaseFragment {

    /**
     * Builds the house tree and customer search requests; it is created in initData, so each
     * request method depends on initData having run first.
     */
    private B_Charge bllOn;

    // 控件
    private RelativeLayout titleBar;
    private LinearLayout lnlTitleLeft;
    public CircleImageView imvPhoto;
    public TextView txvPhoto;
    public TextView txvUserName;
    private ImageView imvMore;
    private EditText edtSearch;
    private ImageView imvSearchReset;
    private TextView txvHouseTreePathAsPrecinct;
    private TextView txvHouseTreePathAsHouse;
    private Button btnAction;
    private ListView lsvLeft;
    private XRecyclerView lsvRight;
    private LinearLayout lnlEmpty;
    private ListView lsvKeySearchResult;

    // 变量
    private ChargeHouseTreeE nowHouse;
    private int pageIndex = 0;
    /**
     * Page of the house tree request for nowHouse. Every node click resets it to 0 and only
     * load-more raises it, so a non-zero value means the response is appended to the current grid.
     */
    private int pageIndexHouseTree = 0;
    private final int pageSize = 50;
    /**
     * Backing list shared with adpResult; bindKeySearchResult refills it in place, so the adapter
     * always sees the same instance.
     */
    private List<ChargeSearchE> lstResult;
    /**
     * Picks the handler for a customer search response: true for typed keyword searches (dropdown
     * list), false for the search on a single house node (direct open or picker dialog).
     */
    private boolean isKeySearchMode;
    /**
     * True while the next house tree response should rebuild the left list instead of the right
     * grid; bindData clears it once the left side is bound.
     */
    private boolean isBindLeft;
    private AlertDialog dlgCustomer;
    private SearchResultAdapter adpResult;
    private HouseTreeRightAdapter adp;
    /**
     * Lets the update prompt run at most once per fragment instance; compareVersion clears it.
     */
    private boolean isCheckVersion = true;
    /**
     * Set by a left click so bindRightView shows lnlEmpty as a loading placeholder; bindData
     * resets it before binding.
     */
    private boolean isShowLoading = false;

    /**
     * Counts node clicks since the left list was last rebuilt. bindLeftView resets it to -1 and
     * its automatic first selection raises it to 0, so only a real user click (value above 0) lets
     * an empty tree page turn into a customer search.
     */
    private int isClickCount = -1;


    @Override
    protected int getContentView() {
        return R.layout.fragment_charge_index;
    }

    /**
     * Looks up the views and sets their fixed state; initListener attaches handlers to these
     * fields, so it relies on them being set here.
     */
    @Override
    protected void initView(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        lnlTitleLeft = view.findViewById(R.id.lnlTitleLeft);
        imvPhoto = view.findViewById(R.id.imvPhoto);
        txvPhoto = view.findViewById(R.id.txvPhoto);
        txvUserName = view.findViewById(R.id.txvUserName);
        // The stored user name is shown at once, before any request.
        txvUserName.setText(LocalStoreSingleton.getInstance().getUserName());
        imvMore = view.findViewById(R.id.imvMore);
        edtSearch = view.findViewById(R.id.edtSearch);
        // 数字键盘（可输入小数点）
        edtSearch.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        imvSearchReset = view.findViewById(R.id.imvSearchReset);
        txvHouseTreePathAsPrecinct = view.findViewById(R.id.txvHouseTreePathAsPrecinct);
        txvHouseTreePathAsHouse = view.findViewById(R.id.txvHouseTreePathAsHouse);
        // “不区分楼栋”按钮
        btnAction = view.findViewById(R.id.btnAction);
        // Hidden from the start; its click handler still opens the precinct-level detail screen.
        btnAction.setVisibility(View.GONE);
        // 左侧层级菜单
        lsvLeft = view.findViewById(R.id.lsvLeft);
        // 右侧层级菜单
        lsvRight = view.findViewById(R.id.lsvRight);

        // The right grid shows three cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 3);
        lsvRight.setLayoutManager(layoutManager);
        // 2.5dp on each side and 10dp below every cell; see SpaceItemDecoration.
        lsvRight.addItemDecoration(new HouseTreeRightAdapter.SpaceItemDecoration(Utils.dp2px(mActivity, 2.5f), Utils.dp2px(mActivity, 10)));

        lsvRight.setPullRefreshEnabled(false);
        // Load-more paging is turned on only for the SaaS server; otherwise onLoadMore never fires
        // and pageIndexHouseTree stays 0.
        if (!HttpTask.getIsSaasServer()) {
            lsvRight.setLoadingMoreEnabled(false);
        }

        lsvRight.setLoadingMoreProgressStyle(2);
        // 空提示框
        lnlEmpty = view.findViewById(R.id.lnlEmpty);
        // 搜索结果框
        lsvKeySearchResult = view.findViewById(R.id.lsvKeySearchResult);

        // 快搜结果清空
        lstResult = new ArrayList<ChargeSearchE>();
        // The adapter reads edtSearch when it binds a row to highlight the current keyword.
        adpResult = new SearchResultAdapter(mActivity, lstResult, edtSearch);
        lsvKeySearchResult.setAdapter(adpResult);
        // 快搜结果框隐藏
        lsvKeySearchResult.setVisibility(View.GONE);
        isKeySearchMode = false;
    }

    // 抽屉
    private DrawerLayout getDrawerLayout() {
        // Returns null when there is no activity or it has no drawer; the cast expects the host to
        // be ChargeMainActivity.
        if (mActivity != null) {
            if (((ChargeMainActivity) mActivity).drawerLayout != null) {
                return ((ChargeMainActivity) mActivity).drawerLayout;
            }
        }

        return null;
    }

    /**
     * Starts a silent version check and, when a precinct is stored, loads the tree; without a
     * positive precinct ID there is no root node, so both panes stay empty.
     */
    @Override
    protected void initData() {
        checkVersion(false);

        bllOn = new B_Charge();

        if (LocalStoreSingleton.getInstance().getPrecinctID() > 0) {
            refreshData();
        }
    }

    /**
     * Requests the keyboard only while the drawer is closed, then installs the drawer listener;
     * setDrawerListener replaces the previous one, so repeated resumes do not stack listeners.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getDrawerLayout() == null || !getDrawerLayout().isDrawerOpen(Gravity.START)) {
            // 弹出键盘
            showKeyBoard(300);
        }

        // 抽屉
        if (getDrawerLayout() != null) {
            getDrawerLayout().setDrawerListener(new DrawerLayout.DrawerListener() {
                /**
                 * 在滑动时执行
                 *
                 * @param drawerView the child view that was moved
                 * @param slideOffset The new offset of this drawer within its range, from 0-1
                 */
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                /**
                 * 打开后执行
                 *
                 * @param drawerView Drawer view that is now open
                 */
                @Override
                public void onDrawerOpened(View drawerView) {
                    // 抽屉打开时，刷新菜单、用户信息
                    ChargeMyFragment chargeMyFragment = ((ChargeMainActivity) mActivity).chargeMyFragment;
                    // The drawer fragment's data and this fragment's header are refreshed on every
                    // open.
                    if (chargeMyFragment != null) {
                        chargeMyFragment.refreshData();
                        chargeMyFragment.updateChargeIndexFragmentHead();
                    }

                    // 抽屉打开时，解锁
                    getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    setAlwaysShowInput(false);

                    // 收起键盘
                    PublicFunction.closeKeyBoard(mActivity);
                }

                /**
                 * 关闭后执行
                 *
                 * @param drawerView Drawer view that is now closed
                 */
                @Override
                public void onDrawerClosed(View drawerView) {
                    // 抽屉关闭时，锁住侧拉
                    getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    // Locked closed, the drawer can no longer be swiped open, only opened from
                    // code, as the title-left click does.
                    setAlwaysShowInput(true);
                    // 弹出键盘
                    showKeyBoard(0);
                }

                /**
                 * 抽屉状态变化时执行
                 *
                 * @param newState The new drawer motion state
                 */
                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }
    }

    @Override
    protected void initListener() {
        // 抽屉
        lnlTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDrawerLayout() != null) {
                    getDrawerLayout().openDrawer(Gravity.START);
                }
            }
        });
        imvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu popup anchored to the title bar.
                new ChargeMenuAddPopWindow(mActivity).showPopupWindow(titleBar);
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s; both hold the same text.
                String rawKey = edtSearch.getText().toString().trim();
                if (!rawKey.isEmpty()) {
                    imvSearchReset.setVisibility(View.VISIBLE);
                    // Every non-empty edit starts a new search from page 0, and that search
                    // cancels any pending request first.
                    runRunnableSearchCustomerAndHouse(rawKey, true);
                } else {
                    imvSearchReset.setVisibility(View.GONE);
                    // Clearing the input also empties and hides the dropdown.
                    bindKeySearchResult(new ArrayList<ChargeSearchE>());
                }
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

                // Returning true consumes the editor action, so the keyboard action key only
                // closes the keyboard.
                PublicFunction.closeKeyBoard(mActivity);

                return true;
            }
        });

        // Setting empty text fires afterTextChanged, whose empty branch clears the dropdown.
        imvSearchReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消当前请求
                mHttpTask.cancelAllRequests();
                // 清空输入
                edtSearch.setText("");
            }
        });

        // 不区分楼栋
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for the whole precinct with no customer (ID 0, empty
                // name).
                onSelected(0, "", LocalStoreSingleton.getInstance().getPrecinctID(), LocalStoreSingleton.getInstance().getPrecinctName());
            }
        });


        // Left click: clears the grid with lnlEmpty shown as a loading placeholder, makes the node
        // current and requests its first tree page.
        onLeftClick = new HouseTreeLeftAdapter.OnActionListener() {
            @Override
            public void onContentClick(ChargeHouseTreeE t) {
                if (t != null) {
                    isShowLoading = true;
                    pageIndexHouseTree = 0;
                    isClickCount++;

                    bindRightView(new ArrayList<ChargeHouseTreeE>(), isShowLoading);
                    nowHouse = t;
                    runRunnableGetHouseTree(t);
                }
            }
        };

        // Right click drills down: the tapped node becomes nowHouse and its children replace the
        // grid when the first page returns; if that page is empty, bindData turns it into a
        // customer search for the node.
        onRightClick = new HouseTreeRightAdapter.OnActionListener() {
            @Override
            public void onContentClick(ChargeHouseTreeE t) {

                if (t != null) {
                    nowHouse = t;
                    pageIndexHouseTree = 0;
                    isClickCount++;

                    // lnlEmpty stays visible until onHttpFinishCallBack hides it.
                    lnlEmpty.setVisibility(View.VISIBLE);
                    runRunnableGetHouseTree(nowHouse);
                }
            }
        };

        // 触碰收起键盘
        lsvKeySearchResult.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PublicFunction.closeKeyBoard(mActivity);
                // Returning false leaves scrolling and row clicks to the list.
                return false;
            }
        });
        adpResult.setOnActionListener(new SearchResultAdapter.OnActionListener() {
            @Override
            public void onContentClick(ChargeSearchE t) {
                // Opens the detail screen for the tapped dropdown row.
                onSelected(t.CustomerID, t.CustomerName, t.HouseID, t.HouseName);
            }
        });

        lsvRight.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getItem returns null for an empty list, and onContentClick ignores null.
                if (onRightClick != null) {
                    // 减去 XRecyclerView 的头部
                    onRightClick.onContentClick(((HouseTreeRightAdapter) lsvRight.getAdapter()).getItem(position - 1));
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));


        lsvRight.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                LogUtil.d("刷新了-------------------");
            }

            @Override
            public void onLoadMore() {
                LogUtil.d("加载了-------------------");
                // Requests the next page of the same node; onHttpSuccess appends it because the
                // page is no longer 0.
                pageIndexHouseTree++;
                runRunnableGetHouseTree(nowHouse);
            }
        });
    }

    /**
     * Restarts browsing from the signed-in user's precinct as root node.
     */
    public void refreshData() {
        // 以登录者的管理处为根节点
        nowHouse = new ChargeHouseTreeE();
        nowHouse.ID = LocalStoreSingleton.getInstance().getPrecinctID();
        nowHouse.ResName = LocalStoreSingleton.getInstance().getPrecinctName();
        nowHouse.HouseName = nowHouse.ResName;

        isBindLeft = true;

        // Clears both panes and shows the precinct as the path; with isBindLeft true this goes to
        // bindLeftView, which also clears the flag.
        bindData(new ArrayList<ChargeHouseTreeE>());

        // Set again because the call above cleared it; the next tree response must rebuild the
        // left list.
        isBindLeft = true;

        runRunnableGetHouseTree(nowHouse);
    }

    /**
     * Requests one page of the children of model at pageIndexHouseTree; unlike the searches it
     * leaves pending requests running.
     */
    private void runRunnableGetHouseTree(ChargeHouseTreeE model) {
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.t = bllOn;
        baseRequestBean.Data = bllOn.getHouseTree(model.ID, pageIndexHouseTree);
        mHttpTask.doRequest(baseRequestBean);
    }

    /**
     * Searches customers of one house node: page 0, up to 20 rows, no keyword. With
     * isKeySearchMode false the response goes to bindSearchResult.
     */
    private void runRunnableSearchCustomerAndHouse(ChargeHouseTreeE model) {
        mHttpTask.cancelAllRequests();

        isKeySearchMode = false;

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.t = bllOn;
        baseRequestBean.Data = bllOn.searchCustomerAndHouse(0, 20, null, model.ID);
        mHttpTask.doRequest(baseRequestBean);
    }

    /**
     * Keyword search across all houses (house ID 0), pageSize rows per page; isRefresh restarts at
     * page 0. With isKeySearchMode true the response fills the dropdown.
     */
    private void runRunnableSearchCustomerAndHouse(String keyword, boolean isRefresh) {
        mHttpTask.cancelAllRequests();

        isKeySearchMode = true;
        if (isRefresh) {
            pageIndex = 0;
        }
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        baseRequestBean.t = bllOn;
        baseRequestBean.Data = bllOn.searchCustomerAndHouse(pageIndex, pageSize, keyword, 0);
        mHttpTask.doRequest(baseRequestBean);
    }

    // 检查版本
    public void checkVersion(boolean isFreshView) {
        if (isFreshView) {
            showLoadingMessage();
        }

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        // This local BVersionInfo shadows the B_Charge field, which stays unchanged.
        BVersionInfo bllOn = new BVersionInfo();
        baseRequestBean.t = bllOn;
        baseRequestBean.Data = bllOn.getReqData(mActivity, LocalStoreSingleton.ChargeEasyVersionKey);
        // 不显示loading
        mHttpTask.doRequest(baseRequestBean, false);
    }

    /**
     * Routes each response by method code after the base class handling: tree rows, customer
     * search rows and version info.
     */
    @Override
    public void onHttpSuccess(BaseResponseData response, String method) {
        super.onHttpSuccess(response, method);
        // 同步当前登陆者包含的组织、房产
        if (method.equals("2050")) {
            List<ChargeHouseTreeE> lstModel = new ArrayList<ChargeHouseTreeE>();
            List<ChargeHouseTreeE> lstAll = new ArrayList<ChargeHouseTreeE>();
            // A missing or empty Record leaves an empty list, which bindData may treat as a leaf
            // node.
            if (response.Record != null && !response.Record.isEmpty()) {
                lstModel = JSON.parseArray(response.Record.toString(), ChargeHouseTreeE.class);
            }

            // For a load-more page the rows go straight into the current grid adapter's list, and
            // bindData then only notifies it. Example: page 1 with 50 rows grows the shown list by
            // 50 without a new adapter.
            if (pageIndexHouseTree != 0 && !isBindLeft) {
                adp.getList().addAll(lstModel);
            }

            lstAll.addAll(lstModel);

            bindData(lstAll);
        }
        // 快搜的结果
        else if (method.equals("2016")) {
            List<ChargeSearchE> lstModel = new ArrayList<ChargeSearchE>();
            if (response.Record != null && !response.Record.isEmpty()) {
                lstModel = JSON.parseArray(response.Record.toString(), ChargeSearchE.class);
            }

            if (!isKeySearchMode) {
                bindSearchResult(lstModel);
            } else {
                bindKeySearchResult(lstModel);
            }
        }
        // 获取版本
        else if (method.equals("4010")) {

            final BVersionInfo vInfo = (BVersionInfo) response.record;
            // A missing or "0.0.0" server version counts as no update: the installed version is
            // stored as the known one.
            if (vInfo.VersionName == null || "0.0.0".equals(vInfo.VersionName)) {
                //版本判断错误或者未进行版本修改（VersionName = 0.0.0），就默认本app为最新版
                LocalStoreSingleton.getInstance().storeVersionName(Utils.getVersion(mActivity));

            } else if (!vInfo.VersionName.equals(LocalStoreSingleton.getInstance().getVersionName())) {
                // Only a version differing from the stored one gets here; it is stored before
                // comparing, so later checks of the same version skip the prompt.
                if (isCheckVersion) {
                    LocalStoreSingleton.getInstance().storeVersionName(vInfo.VersionName);
                    compareVersion(mActivity, vInfo, new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is shown only when release notes exist.
                            if (!TextUtils.isEmpty(vInfo.VersionFeature)) {
                                // 版本特性，首行去除
                                String[] strs = vInfo.VersionFeature.split("\r\n");
                                String rltStr = "";
                                for (int i = 1; i < strs.length; i++) {
                                    rltStr += strs[i];

                                    if (i < strs.length - 1) {
                                        rltStr += "\r\n";
                                    }
                                }

                                // The dialog only informs; its one action dismisses it.
                                DialogManager.getInstance().showUpdateVersionDialog(mActivity, vInfo.VersionName, rltStr, "", "知道了", new OnDialogClickListener() {
                                    @Override
                                    public void onClick(com.brirador.delegate.dialog.AlertDialog dlg, View view) {
                                        dlg.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }

            }
        }

    }

    /**
     * For the tree call, response code "-901" is bound as an empty result instead of going to the
     * base failure handling, so an empty node can still turn into a customer search.
     */
    @Override
    public void onHttpFailure(BaseResponseData response, String method) {
        // 同步登陆者包含的组织、房产
        if (method.equals("2050")) {
            if (response != null && "-901".equals(response.NWRespCode)) {
                List<ChargeHouseTreeE> lstAll = new ArrayList<ChargeHouseTreeE>();
                bindData(lstAll);
                return;
            }
        }

        // Every other failure is left to the base class.
        super.onHttpFailure(response, method);
    }

    /**
     * Loading cleanup runs 500 ms after a request ends; onSelected cancels this delay and runs it
     * at once.
     */
    @Override
    public void onHttpFinish() {
        mHandler.postDelayed(onHttpFinishCallBack, 500);

    }

    /**
     * Clears the static top-level adapter only when it belongs to this fragment's activity, so the
     * static field stops holding that activity's adapter and context; an adapter of another
     * activity is left alone.
     */
    @Override
    public void onDestroy() {
        if (HouseTreeLeftAdapter.adpParent != null && HouseTreeLeftAdapter.adpParent.context == mActivity)
            HouseTreeLeftAdapter.adpParent = null;
        super.onDestroy();
    }

    // 比较服务器版本与本地版本，服务器版本较新时执行回调
    public int compareVersion(final Context mContext, BVersionInfo vInfo, Runnable runnable) {
        // Cleared before comparing, so a second version response on this fragment skips the
        // prompt.
        isCheckVersion = false;
        // Compared part by part as numbers. A positive result runs the callback.
        int rlt = Utils.compareVersionName(vInfo.VersionName, Utils.getVersion(mActivity));
        // The callback runs only when the server version ranks higher; the raw comparison is
        // returned either way.
        if (rlt > 0) {
            if (runnable != null) {
                runnable.run();
            }
        }
        return rlt;
    }

    /**
     * Binds one tree result to the left list on the first load, else to the right grid. It needs
     * nowHouse and its HouseName to be set, since the path text is built from them.
     */
    private void bindData(List<ChargeHouseTreeE> lstAll) {

        // Leaf case: a user click led to a node whose first page has no children, so that node's
        // customers are searched instead and the panes keep their current rows.
        if (!isBindLeft && nowHouse != null && lstAll.isEmpty() && pageIndexHouseTree == 0 && isClickCount > 0) {
            runRunnableSearchCustomerAndHouse(nowHouse);
            return;
        }

        // 上面的框
        String houseName = nowHouse.HouseName.replace("->", " > ");
        String pathAsPrecinct = "";
        String pathAsHouse = "";
        // Splits the path at the first separator. Example: "A->B->C" becomes "A > B > C"; the
        // precinct text is "A" and the house text " > B > C", keeping the leading separator. A
        // name without "->" goes wholly to the precinct text.
        if (houseName.contains(" > ")) {
            pathAsPrecinct = houseName.substring(0, houseName.indexOf(" > "));
            pathAsHouse = houseName.substring(houseName.indexOf(" > "), houseName.length());
        } else {
            pathAsPrecinct = houseName;
            pathAsHouse = "";
        }
        // Turning the placeholder off here makes the grid path below hide lnlEmpty.
        isShowLoading = false;
        txvHouseTreePathAsPrecinct.setText(pathAsPrecinct);
        txvHouseTreePathAsHouse.setText(pathAsHouse);

        if (isBindLeft) {
            isBindLeft = false;
            // Reset so the automatic selection in bindLeftView counts as 0, not as a user click.
            isClickCount = -1;
            bindLeftView(lstAll);
        } else {
            bindRightView(lstAll, isShowLoading);
        }
    }

    /**
     * Rebuilds the left list with a new top-level adapter, which becomes the shared parent and
     * clears the selection. It then selects the first child of the first group, or the first row
     * when that has no children, which fires onLeftClick and loads that node into the grid; with
     * no rows the grid is just cleared.
     */
    private void bindLeftView(List<ChargeHouseTreeE> lstAll) {
        HouseTreeLeftAdapter adpLeft = new HouseTreeLeftAdapter(mActivity, lstAll, -1);
        adpLeft.setOnActionListener(onLeftClick);
        lsvLeft.setAdapter(adpLeft);

        if (lstAll != null && !lstAll.isEmpty()) {
            if (lstAll.get(0).lsChild != null && !lstAll.get(0).lsChild.isEmpty()) {
                adpLeft.select(lstAll.get(0).lsChild.get(0));
            } else {
                adpLeft.select(lstAll.get(0));
            }
        } else {
            bindRightView(new ArrayList<ChargeHouseTreeE>(), isShowLoading);
        }
    }

    private void bindRightView(List<ChargeHouseTreeE> lstAll, boolean isShowLoading) {
        // Page 0 replaces the adapter with the given list; later pages expect the rows to be
        // already appended to adp's list and only refresh it.
        if (pageIndexHouseTree == 0) {
            adp = new HouseTreeRightAdapter(mActivity, lstAll);
            lsvRight.setAdapter(adp);
        } else {
            adp.notifyDataSetChanged();
        }

        if (isShowLoading) {
            lnlEmpty.setVisibility(View.VISIBLE);
        } else {
            lnlEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a search on one house node: one customer opens the detail screen directly, several
     * open a picker, none opens it for nowHouse alone.
     */
    private void bindSearchResult(final List<ChargeSearchE> data) {
        if (data != null && !data.isEmpty()) {
            //如果只查到一条数据，直接跳转到查询详情页面
            if (data.size() == 1) {
                onSelected(data.get(0).CustomerID, data.get(0).CustomerName, data.get(0).HouseID, data.get(0).HouseName);
            } else {
                // A picker still open from an earlier search is dismissed before the new one is
                // built.
                if (dlgCustomer != null) {
                    // 取消旧弹出框
                    if (dlgCustomer.isShowing()) {
                        dlgCustomer.dismiss();
                    }
                }

                // 重新绑定弹出框
                ItemAlertDialog.ItemBuilder builder = new ItemAlertDialog.ItemBuilder(mActivity);
                builder.addTitle("请选择");
                for (final ChargeSearchE result : data) {
                    // Each row reads "name (type)"; picking one opens the detail screen for that
                    // customer and house.
                    builder.addItem(result.CustomerName + " (" + result.CustomerTypeName.trim() + ")", new ItemAlertDialog.ItemBuilder.Callback() {
                        @Override
                        public void onItemClick(String title) {
                            // 跳转
                            onSelected(result.CustomerID, result.CustomerName, result.HouseID, result.HouseName);
                        }
                    });
                }

                dlgCustomer = builder.create();
                dlgCustomer.show();
            }
        } else {
            // 未查到客户时，按当前房产跳转
            onSelected(0, "", nowHouse.ID, nowHouse.ResName);
        }
    }

    /**
     * Replaces the rows in place so adpResult keeps its list.
     */
    private void bindKeySearchResult(List<ChargeSearchE> data) {
        lstResult.clear();
        lstResult.addAll(data);
        // The box stays hidden when the input is empty, which covers a response arriving after the
        // text was cleared, or when there are no rows.
        adpResult.notifyDataSetChanged();
        // 显示结果框
        lsvKeySearchResult.setVisibility((edtSearch.getText().toString().trim().isEmpty() || lstResult.isEmpty()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the detail screen with the four extras; customerID 0 with an empty name stands for a
     * house-only query.
     */
    private void onSelected(long customerID, String customerName, long houseID, String houseName) {
        // 收起键盘且不弹
        setAlwaysShowInput(false);

        // 立即执行请求结束的处理
        mHandler.removeCallbacks(onHttpFinishCallBack);
        onHttpFinishCallBack.run();


        // 跳转电子营业厅的查询结果页面
        Intent intent = new Intent(mActivity, ChargeQueryDetailActivity.class);
        intent.putExtra("CustomerID", customerID);
        intent.putExtra("CustomerName", customerName);
        intent.putExtra("HouseID", houseID);
        intent.putExtra("HouseName", houseName);
        // The search text is cleared 500 ms after the detail screen starts, which through the text
        // watcher also empties the dropdown.
        startActivity(intent);

        //清空搜索结果
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                edtSearch.setText("");
                setAlwaysShowInput(true);
            }
        }, 500);

    }

    private void setAlwaysShowInput(boolean isAlways) {
    }

    private void showKeyBoard(long delay) {
    }

    // 请求结束后的处理
    private Runnable onHttpFinishCallBack = new Runnable() {
        @Override
        public void run() {
            // lnlEmpty doubles as the loading placeholder; loadMoreComplete ends the grid footer's
            // loading state after any request, not only tree pages.
            lnlEmpty.setVisibility(View.GONE);
            lsvRight.loadMoreComplete();
            dialogDismiss();
        }


    };

    /**
     * Left list adapter used at two levels: the top-level instance lists groups, and each group
     * row nests a FullSizeListView with its own child adapter. The selected ID and the top-level
     * adapter are static, so all levels share one selection.
     */
    private static class HouseTreeLeftAdapter extends BaseAdapter {
        private Context context;
        private List<ChargeHouseTreeE> list;
        private LayoutInflater inflater;

        private OnActionListener listener;

        /**
         * Set only by the three-argument constructor, which the fragment uses for the top level;
         * child adapters never replace it, so a selection anywhere redraws the tree from the top.
         */
        private static HouseTreeLeftAdapter adpParent;
        /**
         * Shared selected node ID, -1 for none; each new top-level adapter resets it.
         */
        private static long selectedHouseID = -1;

        public HouseTreeLeftAdapter(Context context, List<ChargeHouseTreeE> list, long houseID) {
            this.context = context;
            this.list = list;
            adpParent = this;
            selectedHouseID = houseID;

            inflater = LayoutInflater.from(context);
        }
        /**
         * Child-level constructor; leaves the shared parent and selection untouched.
         */
        public HouseTreeLeftAdapter(Context context, List<ChargeHouseTreeE> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public List<ChargeHouseTreeE> getList() {
            return list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ChargeHouseTreeE t = list.get(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.basic_list_item_charge_search_house_tree_left, null);

                viewHolder = new ViewHolder();
                viewHolder.txvName = convertView.findViewById(R.id.txvName);
                // 子楼栋/房
                viewHolder.lsvChild = convertView.findViewById(R.id.lsvChild);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 楼栋/房产名称
            viewHolder.txvName.setText(t.ResName);
            // 有子层级时作为分组标题显示，并在下方显示子层级
            if (t.lsChild != null && !t.lsChild.isEmpty()) {
                // Group rows get small gray header styling and no click; the min-height reset
                // undoes the 50dp a recycled leaf row may carry.
                viewHolder.txvName.setTextColor(Color.parseColor("#666666"));
                viewHolder.txvName.setBackgroundColor(Color.parseColor("#E2E2E2"));
                viewHolder.txvName.setTextSize(12f);
                viewHolder.txvName.setMinHeight(0);
                // A new child adapter is made on every bind, which is how a redraw of the parent
                // also redraws the child highlight.
                bindChild(viewHolder.lsvChild, t.lsChild, listener);
                viewHolder.lsvChild.setVisibility(View.VISIBLE);

                // Removes a click handler left over from a recycled leaf row.
                viewHolder.txvName.setOnClickListener(null);
            }
            else {
                // The selected leaf shows in the main color on white; the rest are gray on
                // transparent.
                if (t.ID == selectedHouseID) {
                    viewHolder.txvName.setTextColor(context.getResources().getColor(R.color.MainColor));
                    viewHolder.txvName.setBackgroundColor(Color.WHITE);
                } else {
                    viewHolder.txvName.setTextColor(Color.parseColor("#666666"));
                    viewHolder.txvName.setBackgroundColor(Color.TRANSPARENT);
                }

                // Styling is fully reset because convertView may come from a group row.
                viewHolder.txvName.setTextSize(16f);
                viewHolder.txvName.setMinHeight(Utils.dp2px(context, 50));
                viewHolder.lsvChild.setVisibility(View.GONE);
                viewHolder.txvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(list.get(position));
                    }
                });
            }

            return convertView;
        }

        // 选中
        public void select(ChargeHouseTreeE t) {
            // The ID is stored before the redraw so the new highlight shows, then the tap is
            // passed to the listener, which for the fragment is onLeftClick.
            selectedHouseID = t.ID;
            if (adpParent != null) {
                adpParent.notifyDataSetChanged();
            }

            // 给前台
            if (listener != null) {
                listener.onContentClick(t);
            }
        }

        public void setOnActionListener(OnActionListener listener) {
            this.listener = listener;
        }

        private void bindChild(FullSizeListView lsv, final List<ChargeHouseTreeE> list, OnActionListener listener) {
            // 子层级
            HouseTreeLeftAdapter adp = new HouseTreeLeftAdapter(context, list);
            adp.setOnActionListener(listener);
            lsv.setAdapter(adp);
        }

        private class ViewHolder {
            public TextView txvName;
            public FullSizeListView lsvChild;
        }

        public interface OnActionListener {
            void onContentClick(ChargeHouseTreeE t);
        }
    }
    private HouseTreeLeftAdapter.OnActionListener onLeftClick;

    /**
     * Right grid adapter; it keeps the list it is given, which onHttpSuccess appends to for
     * load-more pages.
     */
    private static class HouseTreeRightAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<ChargeHouseTreeE> list;
        private LayoutInflater inflater;
        public HouseTreeRightAdapter(Context context, List<ChargeHouseTreeE> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.basic_list_item_charge_search_house_tree_right, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            ChargeHouseTreeE t = list.get(position);

            // 背景框
            viewHolder.txvName.setBackgroundResource(R.drawable.charge_search_by_house_tree_right_grid_item);
            viewHolder.txvName.setTextColor(Color.parseColor("#666666"));
            viewHolder.txvName.setText(t.ResName);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Returns null when the list is empty.
         */
        public ChargeHouseTreeE getItem(int position) {
            if (list != null && list.size() > 0) {
                return list.get(position);
            }
            return null;
        }

        public List<ChargeHouseTreeE> getList() {
            return list;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txvName;
            public ViewHolder(View itemView) {
                super(itemView);
                txvName = itemView.findViewById(R.id.txvName);
            }
        }

        public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

            private int spaceH;
            private int spaceV;

            public SpaceItemDecoration(int spaceH, int spaceV) {
                this.spaceH = spaceH;
                this.spaceV = spaceV;
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets spaceH on both sides, so neighbouring cells sit 2*spaceH apart
                // (5dp with the 2.5dp set in initView); only the bottom gets spaceV, none on top.
                outRect.left = spaceH;
                outRect.right = spaceH;
                outRect.bottom = spaceV;
            }
        }

        public interface OnActionListener {
            void onContentClick(ChargeHouseTreeE t);
        }
    }
    private HouseTreeRightAdapter.OnActionListener onRightClick;

    /**
     * Dropdown adapter over the fragment's lstResult; each bound row highlights the current
     * keyword in its texts.
     */
    private static class SearchResultAdapter extends BaseAdapter {
        private Context context;
        private List<ChargeSearchE> list;
        private LayoutInflater inflater;
        private EditText edtSearch;

        private OnActionListener listener;

        public SearchResultAdapter(Context context, List<ChargeSearchE> list, EditText edtSearch) {
            this.context = context;
            this.list = list;
            this.edtSearch = edtSearch;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ChargeSearchE t = list.get(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.basic_list_item_charge_search_keyword_result, null);

                viewHolder = new ViewHolder();
                viewHolder.lnlContent = convertView.findViewById(R.id.lnlContent);
                viewHolder.txvCustomerName = convertView.findViewById(R.id.txvCustomerName);
                viewHolder.txvHouseName = convertView.findViewById(R.id.txvHouseName);
                viewHolder.txvHelpInput = convertView.findViewById(R.id.txvHelpInput);
                viewHolder.txvCustomerTypeName = convertView.findViewById(R.id.txvCustomerTypeName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            int colorHL = context.getResources().getColor(R.color.text_action_bar_color);
            // The keyword is read at bind time, so rows redrawn after the text changes show the
            // new highlight.
            String key = edtSearch.getText().toString().trim();
            viewHolder.txvCustomerName.setText(Utils.highLightKeyText(colorHL, t.CustomerName, key));
            viewHolder.txvHouseName.setText(Utils.highLightKeyText(colorHL, ChargeBaseActivity.getHouseNameFormatStr(t.HouseName), key));
            viewHolder.txvHelpInput.setText(Utils.highLightKeyText(colorHL, t.HelpInput, key));
            // The help input line is hidden when it is empty.
            viewHolder.txvHelpInput.setVisibility(TextUtils.isEmpty(t.HelpInput) ? View.GONE : View.VISIBLE);
            viewHolder.txvCustomerTypeName.setText(t.CustomerTypeName.trim());

            // A new click listener per bind captures this row's item, so a recycled view reports
            // the right row.
            viewHolder.lnlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onContentClick(t);
                    }
                }
            });

            return convertView;
        }

        public void setOnActionListener(OnActionListener listener) {
            this.listener = listener;
        }

        private class ViewHolder {
            public TextView txvCustomerName;
            public TextView txvHouseName;
            public TextView txvHelpInput;
            public TextView txvCustomerTypeName;
            public LinearLayout lnlContent;
        }

        public interface OnActionListener {
            void onContentClick(ChargeSearchE t);
        }
    }
}
