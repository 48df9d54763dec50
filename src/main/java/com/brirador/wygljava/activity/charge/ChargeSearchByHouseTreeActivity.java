/*
 * Lets the user pick a house, with its customer, from a precinct house tree or from a keyword
 * search, and returns the choice to the caller as a RESULT_OK Intent. Opening loads the stored
 * precinct's tree. The first tree response fills the left column, and auto-selecting a left leaf
 * loads that node's children into the right grid. Tapping a grid cell that has no children
 * triggers a customer/house lookup for that node. Typed text runs a separate keyword search whose
 * results overlay the tree. Every request goes through mHttpTask, and responses are routed in
 * onHttpSuccess by app code, so flags such as isBindLeft, isKeySearchMode and pageIndexHouseTree
 * must be set before each request is sent.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeHouseTreeE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSearchE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;
import com.brirador.wygljava.views.basic_views.recycleViewHelper.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Every way of choosing something ends in onSelected, which sets the Intent extras CustomerID,
 * CustomerName, HouseID, HouseName and IsPrecinct and then closes the screen.
 */
public class ChargeSearchByHouseTreeActivity extends ChargeBaseActivity {
    private B_Charge bllOn;

    private EditText edtSearch;
    private ImageView imvBack;
    private ImageView imvSearchReset;
    private TextView txvHouseTreePathAsPrecinct;
    private TextView txvHouseTreePathAsHouse;
    private ListView lsvLeft;
    private XRecyclerView lsvRight;

    private ListView lsvKeySearchResult;
    private Button btnAction;

    /**
     * Adapter for the keyword result overlay; it holds the same list instance as lstResult, so
     * bindKeySearchResult refills lstResult in place instead of replacing it.
     */
    private SearchResultAdapter adpResult;
    private List<ChargeSearchE> lstResult;

    /**
     * Current right-grid adapter; it is replaced on page 0 and reused for later pages, whose rows
     * are appended straight into its list.
     */
    private HouseTreeRightAdapter adp;

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply under it is forwarded unchanged
     * as this screen's own result.
     */
    private final int SEARCH_BY_KEYWORD = 1;

    private HouseTreeLeftAdapter.OnActionListener onLeftClick;
    private HouseTreeRightAdapter.OnActionListener onRightClick;
    /**
     * Page of the keyword search; reset to 0 on each new keyword.
     */
    private int pageIndex = 0;
    /**
     * Page of the right grid for nowHouse; both click handlers reset it to 0 and load-more
     * increments it.
     */
    private int pageIndexHouseTree = 0;
    private final int pageSize = 50;
    /**
     * Chooses how a search response is shown: true sends it to the overlay list, false treats it
     * as the lookup for a childless node.
     */
    private boolean isKeySearchMode;
    /**
     * True only until the first tree response arrives, so that response alone builds the left
     * column and later ones fill the right grid.
     */
    private boolean isBindLeft;
    /**
     * Node whose children are being paged into the right grid; its HouseName also drives the
     * breadcrumb.
     */
    private ChargeHouseTreeE nowHouse;
    private boolean isSelectPrecinct = false;

    /**
     * Starts at -1. The automatic left selection after the first load brings it to 0, and only a
     * later click makes it positive, which bindData needs before it falls back to a customer
     * lookup.
     */
    private int isClickCount = -1;

    @Override
    protected int getContentView() {
        return R.layout.a_charge_search_by_house_tree;
    }

    // 寻找控件
    @Override
    protected void initView() {
        //设置状态栏颜色
        setStatusBar(Color.parseColor("#eeeeee"),true);

        imvBack = (ImageView) findViewById(R.id.imvBack);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        // setRawInputType only asks for a numeric keypad and does not filter characters, so pasted
        // or typed letters still reach the search.
        edtSearch.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        imvSearchReset = (ImageView) findViewById(R.id.imvSearchReset);
        txvHouseTreePathAsPrecinct = (TextView) findViewById(R.id.txvHouseTreePathAsPrecinct);
        txvHouseTreePathAsHouse = (TextView) findViewById(R.id.txvHouseTreePathAsHouse);

        btnAction = (Button) findViewById(R.id.btnAction);

        lsvLeft = (ListView)findViewById(R.id.lsvLeft);
        lsvRight = (XRecyclerView)findViewById(R.id.lsvRight);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);
        lsvRight.setLayoutManager(gridLayoutManager);
        // Each cell gets 2.5dp on both sides, so two neighbouring cells end up 5dp apart, and 10dp
        // below.
        lsvRight.addItemDecoration(new HouseTreeRightAdapter.SpaceItemDecoration(Utils.dp2px(mActivity,2.5f), Utils.dp2px(mActivity,10.0f)));
        lsvRight.setPullRefreshEnabled(false);
        if (!HttpTask.getIsSaasServer()) {
            lsvRight.setPullRefreshEnabled(false);
        }

        lsvRight.setLoadingMoreProgressStyle(2);

        lsvKeySearchResult = (ListView)findViewById(R.id.lsvKeySearchResult);
        lstResult = new ArrayList<>();
        // The adapter reads edtSearch on each bind to highlight the current keyword in every row.
        adpResult = new SearchResultAdapter(mActivity, lstResult, edtSearch);
        lsvKeySearchResult.setAdapter(adpResult);
        lsvKeySearchResult.setVisibility(View.GONE);

        isKeySearchMode = false;
    }

    // 导入数据
    @Override
    protected void initData() {
        // The whole-precinct button appears only when isSelectPrecinct is set.
        btnAction.setVisibility(isSelectPrecinct ? View.VISIBLE : View.GONE);

        bllOn = new B_Charge();
        // Must be true before the first tree request so its response is bound to the left column.
        isBindLeft = true;

        // Builds a root node for the stored precinct; ResName is copied into HouseName so the
        // breadcrumb shows the precinct name before any node is picked.
        nowHouse = new ChargeHouseTreeE();
        nowHouse.ID = LocalStoreSingleton.getInstance().getPrecinctID();
        nowHouse.ResName = LocalStoreSingleton.getInstance().getPrecinctName();
        nowHouse.HouseName = nowHouse.ResName;

        runRunnableGetHouseTree(nowHouse);
    }

    @Override
    protected void initListener() {
        //返回按钮
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit starts a fresh keyword search from page 0; cancelAllRequests inside it
                // drops the previous search, so only the latest keyword's answer is bound.
                String searchKey = edtSearch.getText().toString().trim();
                if (!searchKey.isEmpty()) {
                    imvSearchReset.setVisibility(View.VISIBLE);
                    runRunnableSearchCustomerAndHouse(searchKey, true);
                }
                else {
                    imvSearchReset.setVisibility(View.GONE);
                    // Clearing the text empties and hides the overlay, so the tree is visible
                    // again.
                    bindKeySearchResult(new ArrayList<ChargeSearchE>());
                }
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the IME action; it only hides the keyboard and does not
                // start a search.
                PublicFunction.closeKeyBoard(mActivity);
                return true;
            }
        });
        imvSearchReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pending requests are cancelled before clearing, so no late search response can
                // refill the overlay.
                mHttpTask.cancelAllRequests();
                edtSearch.setText("");
            }
        });

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the stored precinct itself, with no customer (ID 0, empty name) and
                // IsPrecinct true.
                onSelected(0l, "", LocalStoreSingleton.getInstance().getPrecinctID(), LocalStoreSingleton.getInstance().getPrecinctName(), true);
            }
        });

        // Left taps, including the automatic select in bindLeftView, load the node's first page of
        // children into the right grid.
        onLeftClick = new HouseTreeLeftAdapter.OnActionListener() {
            @Override
            public void onContentClick(ChargeHouseTreeE house) {
                if (house != null) {
                    nowHouse = house;
                    pageIndexHouseTree = 0;
                    isClickCount++;
                    runRunnableGetHouseTree(house);
                }
            }
        };

        // A grid tap drills down: the tapped node becomes nowHouse, and its children replace the
        // grid, or the customer lookup runs if it has none.
        onRightClick = new HouseTreeRightAdapter.OnActionListener() {
            @Override
            public void onContentClick(ChargeHouseTreeE house) {
                if (house != null) {
                    nowHouse = house;
                    pageIndexHouseTree = 0;
                    isClickCount++;
                    runRunnableGetHouseTree(nowHouse);
                }
            }
        };

        lsvKeySearchResult.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                PublicFunction.closeKeyBoard(mActivity);
                // Returning false lets the list keep handling the touch, so scrolling and row
                // clicks still work after the keyboard closes.
                return false;
            }
        });

        adpResult.setOnActionListener(new SearchResultAdapter.OnActionListener() {
            @Override
            public void onContentClick(final ChargeSearchE result) {
                // Picking a keyword result returns it directly, with IsPrecinct false.
                onSelected(result.CustomerID, result.CustomerName, result.HouseID, result.HouseName);
            }
        });

        lsvRight.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // XRecyclerView counts its own header row before the adapter's items, so the
                // position is shifted down by one to index the adapter list.
                if (onRightClick != null)
                    onRightClick.onContentClick(((HouseTreeRightAdapter)lsvRight.getAdapter()).getItem(position - 1));
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        lsvRight.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //下拉刷新页面
                LogUtil.d("刷新了-------------------");
            }

            @Override
            public void onLoadMore() {
                LogUtil.d("加载了-------------------");
                // Asks for the next page of nowHouse's children; onHttpSuccess appends it to the
                // existing grid list.
                pageIndexHouseTree++;
                runRunnableGetHouseTree(nowHouse);

            }
        });

    }

    /**
     * Uses pageIndexHouseTree as it stands, so callers must set it first (0 for a new node,
     * incremented for load-more).
     */
    private void runRunnableGetHouseTree(ChargeHouseTreeE house) {
        showLoadingMessage();
        BaseRequestBean mBaseRequestBean = new BaseRequestBean();
        mBaseRequestBean.t = bllOn;
        mBaseRequestBean.Data = bllOn.getHouseTree(house.ID, pageIndexHouseTree);
        mHttpTask.doRequest(mBaseRequestBean);
    }

    /**
     * Lookup for a node with no children: cancels pending requests and fetches the first 20
     * customer/house rows under the node's ID with no keyword, leaving isKeySearchMode false so
     * bindSearchResult handles the reply.
     */
    private void runRunnableSearchCustomerAndHouse(ChargeHouseTreeE house) {
        mHttpTask.cancelAllRequests();
        isKeySearchMode = false;
        showLoadingMessage();
        BaseRequestBean mBaseRequestBean = new BaseRequestBean();
        mBaseRequestBean.t = bllOn;
        mBaseRequestBean.Data = bllOn.searchCustomerAndHouse(0, 20, null, house.ID);
        mHttpTask.doRequest(mBaseRequestBean);
    }

    /**
     * Keyword search across the whole precinct (house ID 0); unlike the tree requests it shows no
     * loading dialog, so typing is not interrupted.
     */
    private void runRunnableSearchCustomerAndHouse(String keyword, boolean isReSearch) {
        mHttpTask.cancelAllRequests();
        isKeySearchMode = true;
        if (isReSearch)
            pageIndex = 0;

        BaseRequestBean mBaseRequestBean = new BaseRequestBean();
        mBaseRequestBean.t = bllOn;
        // pageSize is 50, so a fresh keyword asks for rows 0 to 49.
        mBaseRequestBean.Data = bllOn.searchCustomerAndHouse(pageIndex, pageSize, keyword, 0L);
        mHttpTask.doRequest(mBaseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Tree responses arrive under 2050: Record is re-serialised and parsed into
        // ChargeHouseTreeE nodes, and an empty or null Record becomes an empty list.
        if (appCode.equals("2050")) {
            List recordObj = responseData.Record;
            List<ChargeHouseTreeE> models = new ArrayList<ChargeHouseTreeE>();
            List<ChargeHouseTreeE> modelsTemp = new ArrayList<ChargeHouseTreeE>();
            if (recordObj != null && !recordObj.isEmpty()) {
                models = JSON.parseArray(recordObj.toString(), ChargeHouseTreeE.class);
            }

            // For a right-grid page after the first, the new rows are appended to the current
            // adapter's list, and bindRightView then only notifies it. Page 0 and the first left
            // load build fresh from modelsTemp instead.
            if (!(pageIndexHouseTree == 0 || isBindLeft))
                adp.getList().addAll(models);
            modelsTemp.addAll(models);

            bindData(modelsTemp);
        }
        else if (appCode.equals("2016")) {
            List recordObj = responseData.Record;
            List<ChargeSearchE> models = new ArrayList<ChargeSearchE>();
            if (recordObj != null && !recordObj.isEmpty())
                models = JSON.parseArray(recordObj.toString(), ChargeSearchE.class);

            // The search reply is shown according to the mode flag of the last search sent,
            // because each search cancels the one before it.
            if (!isKeySearchMode)
                bindSearchResult(models);
            else
                bindKeySearchResult(models);
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        // A 2050 failure carrying NWRespCode -901 is handled as an empty tree page, so a click on
        // a node can still fall through to the customer lookup instead of showing the base class
        // error.
        if (appCode.equals("2050") && responseData != null) {
            if ("-901".equals(responseData.NWRespCode)) {
                bindData(new ArrayList<ChargeHouseTreeE>());
                return;
            }
        }
        super.onHttpFailure(responseData, appCode);
    }

    @Override
    public void onHttpFinish() {
        // The dialog and the load-more footer are closed after a 500ms delay, not at once.
        mHandler.postDelayed(onHttpFinishCallBack, 500);
    }

    /**
     * Closes the load-more footer and the loading dialog; shared by onHttpFinish and finish.
     */
    private Runnable onHttpFinishCallBack = new Runnable() {
        @Override
        public void run() {
            lsvRight.loadMoreComplete();
            dialogDismiss();
        }
    };

    @Override
    public void finish() {
        // The delayed callback is removed and run at once, so the dialog is closed before the
        // screen goes away and nothing runs on it afterwards.
        mHandler.removeCallbacks(onHttpFinishCallBack);
        onHttpFinishCallBack.run();
        PublicFunction.closeKeyBoard(mActivity);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // adpParent is static; it is cleared only when it still belongs to this activity so the
        // static reference does not keep the finished activity reachable.
        if (HouseTreeLeftAdapter.adpParent != null && HouseTreeLeftAdapter.adpParent.context == mActivity)
            HouseTreeLeftAdapter.adpParent = null;
        super.onDestroy();
    }

    /**
     * Routes a tree page to the left column, the right grid or a customer lookup. If a real click
     * (isClickCount > 0) on nowHouse returns no children on page 0, the node is a leaf, so its
     * customers are looked up and nothing is redrawn.
     */
    private void bindData(List<ChargeHouseTreeE> models) {

        //点击的节点下没有下级时，直接查询该节点的客户和房屋
        if (!isBindLeft && nowHouse != null && models.isEmpty() && pageIndexHouseTree == 0 && isClickCount > 0) {
            runRunnableSearchCustomerAndHouse(nowHouse);
            return;
        }

        // Breadcrumb example: HouseName "A->B->C" becomes "A > B > C", which is split at the first
        // separator into precinct "A" and house " > B > C", keeping the leading separator on the
        // second part.
        String strPrecinct, strHouse;//面包屑 区--》房屋
        strPrecinct = nowHouse.HouseName.replace("->", " > ");
        strHouse = "";
        if (strPrecinct.contains(" > ")) {
            int index = strPrecinct.indexOf(" > ");
            strHouse = strPrecinct.substring(index, strPrecinct.length());
            strPrecinct = strPrecinct.substring(0, index);
        }
        txvHouseTreePathAsPrecinct.setText(strPrecinct);
        txvHouseTreePathAsHouse.setText(strHouse);

        // The flag is cleared and the click counter reset before bindLeftView, because its
        // automatic select fires a new tree request whose reply must go to the right grid.
        if (isBindLeft) {
            isBindLeft = false;
            isClickCount = -1;

            bindLeftView(models);
        } else {
            bindRightView(models);
        }
    }

    /**
     * Builds the top-level left adapter with no selection (-1), which also makes it the static
     * adpParent. It then selects the first child of the first node, or the first node when that
     * has no children. The select runs onLeftClick and so loads the grid.
     */
    private void bindLeftView(List<ChargeHouseTreeE> models) {
        HouseTreeLeftAdapter adp = new HouseTreeLeftAdapter(mActivity, models, -1);
        adp.setOnActionListener(onLeftClick);
        lsvLeft.setAdapter(adp);
        if (models == null || models.isEmpty()) return;

        if (models.get(0).lsChild != null && !models.get(0).lsChild.isEmpty()) {
            adp.select(models.get(0).lsChild.get(0));
        } else {
            adp.select(models.get(0));
        }
    }

    /**
     * Page 0 gets a new adapter on the fresh list; later pages were already appended in
     * onHttpSuccess, so only a refresh is needed.
     */
    private void bindRightView(List<ChargeHouseTreeE> models) {
        if (pageIndexHouseTree == 0) {
            adp = new HouseTreeRightAdapter(mActivity, models);
            lsvRight.setAdapter(adp);
        } else {
            adp.notifyDataSetChanged();
        }

    }

    /**
     * Result of looking up a childless node. No rows returns the node itself with no customer, one
     * row is returned at once, and several open a dialog labelled "name (type)" to choose from.
     */
    private void bindSearchResult(List<ChargeSearchE> models) {
        if (models == null || models.isEmpty()) {
            onSelected(0L, "", nowHouse.ID, nowHouse.ResName);
            return;
        }

        if (models.size() == 1) {
            onSelected(models.get(0).CustomerID, models.get(0).CustomerName, models.get(0).HouseID, models.get(0).HouseName);
        } else {
            ItemAlertDialog.ItemBuilder builder = new ItemAlertDialog.ItemBuilder(mActivity);
            builder.addTitle("请选择");

            for (final ChargeSearchE result : models) {
                builder.addItem(result.CustomerName + " (" + result.CustomerTypeName.trim() + ")", new ItemAlertDialog.ItemBuilder.Callback() {
                    @Override
                    public void onItemClick(String name) {
                        onSelected(result.CustomerID, result.CustomerName, result.HouseID, result.HouseName);
                    }
                });
            }

            builder.show();
        }
    }

    private void bindKeySearchResult(List<ChargeSearchE> models) {
        lstResult.clear();
        lstResult.addAll(models);
        adpResult.notifyDataSetChanged();

        // The overlay is shown only when the box still has text and there are results, so a reply
        // after the text was cleared stays hidden.
        lsvKeySearchResult.setVisibility(edtSearch.getText().toString().trim().isEmpty() || lstResult.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void onSelected(long customerID, String customerName, long houseID, String houseName) {
        onSelected(customerID, customerName, houseID, houseName, false);
    }

    /**
     * Every selection path ends here. IsPrecinct is true only from the precinct button, and finish
     * also closes the dialog and keyboard.
     */
    private void onSelected(long customerID, String customerName, long houseID, String houseName, boolean isPrecinct) {
        Intent data = new Intent();
        data.putExtra("CustomerID", customerID);
        data.putExtra("CustomerName", customerName);
        data.putExtra("HouseID", houseID);
        data.putExtra("HouseName", houseName);
        data.putExtra("IsPrecinct", isPrecinct);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check; it is only used when the result is RESULT_OK.
        if (requestCode == SEARCH_BY_KEYWORD && resultCode == RESULT_OK) {
            onSelected(data.getLongExtra("CustomerID", 0L), data.getStringExtra("CustomerName"), data.getLongExtra("HouseID", 0L), data.getStringExtra("HouseName"));
        }
    }

    /**
     * Rows of the keyword overlay; the customer name, formatted house name and help-input text
     * each highlight the current search key.
     */
    private static class SearchResultAdapter extends BaseAdapter {
        private Context context;
        private List<ChargeSearchE> list;
        private LayoutInflater inflater;
        private EditText edtSearch;

        public SearchResultAdapter(Context context, List<ChargeSearchE> list, EditText edtSearch) {
            this.context = context;
            this.list = list;
            this.edtSearch = edtSearch;
            this.inflater = LayoutInflater.from(context);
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

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.basic_list_item_charge_search_keyword_result, null);
                holder = new ViewHolder();
                holder.lnlContent = (LinearLayout) convertView.findViewById(R.id.lnlContent);
                holder.txvCustomerName = (TextView) convertView.findViewById(R.id.txvCustomerName);
                holder.txvHouseName = (TextView) convertView.findViewById(R.id.txvHouseName);
                holder.txvHelpInput = (TextView) convertView.findViewById(R.id.txvHelpInput);
                holder.txvCustomerTypeName = (TextView) convertView.findViewById(R.id.txvCustomerTypeName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int highLightColor = context.getResources().getColor(R.color.text_action_bar_color);
            // The key is read at bind time, so rows redrawn after further typing show the new
            // highlight.
            String searchKey = edtSearch.getText().toString().trim();
            holder.txvCustomerName.setText(Utils.highLightKeyText(highLightColor, t.CustomerName, searchKey));
            holder.txvHouseName.setText(Utils.highLightKeyText(highLightColor, ChargeBaseActivity.getHouseNameFormatStr(t.HouseName), searchKey));
            holder.txvHelpInput.setText(Utils.highLightKeyText(highLightColor, t.HelpInput, searchKey));
            holder.txvHelpInput.setVisibility(TextUtils.isEmpty(t.HelpInput) ? View.GONE : View.VISIBLE);
            holder.txvCustomerTypeName.setText(t.CustomerTypeName.trim());
            // A new click listener is set on each bind, so a recycled row always reports the item
            // it now shows.
            holder.lnlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onContentClick(t);
                }
            });

            return convertView;
        }

        private OnActionListener listener;

        public void setOnActionListener(OnActionListener actionListener) {
            this.listener = actionListener;
        }

        public interface OnActionListener {
            void onContentClick(ChargeSearchE t);
        }

        private class ViewHolder {
            public LinearLayout lnlContent;//内容
            public TextView txvCustomerName;//客户
            public TextView txvHouseName;//房屋
            public TextView txvHelpInput;//帮助
            public TextView txvCustomerTypeName;//类型
        }
    }

    /**
     * Left column tree. A node with children is drawn as a small grey header with its children in
     * a nested list; a leaf is a tall clickable row. Selection lives in static fields shared by
     * the top adapter and all nested ones.
     */
    private static class HouseTreeLeftAdapter extends BaseAdapter {
        private Context context;
        private List<ChargeHouseTreeE> list;
        private LayoutInflater inflater;

        public HouseTreeLeftAdapter(Context context, List<ChargeHouseTreeE> list, long selectedHouseID) {
            this.context = context;
            this.list = list;
            // Only this constructor registers as adpParent and resets the shared selection, so it
            // is meant for the top level; nested lists use the two-argument one.
            adpParent = this;
            HouseTreeLeftAdapter.selectedHouseID = selectedHouseID;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Used by bindChild for nested child lists; it leaves adpParent and the shared selection
         * unchanged.
         */
        public HouseTreeLeftAdapter(Context context, List<ChargeHouseTreeE> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChargeHouseTreeE t = list.get(position);

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.basic_list_item_charge_search_house_tree_left, null);
                holder = new ViewHolder();
                holder.txvName = (TextView) convertView.findViewById(R.id.txvName);
                holder.lsvChild = (FullSizeListView) convertView.findViewById(R.id.lsvChild);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txvName.setText(t.ResName);
            // Header nodes get no click listener; only leaves can be selected.
            if (t.lsChild != null && !t.lsChild.isEmpty()) {
                holder.txvName.setTextColor(Color.parseColor("#666666"));
                holder.txvName.setBackgroundColor(Color.parseColor("#E2E2E2"));
                holder.txvName.setTextSize(12);
                holder.txvName.setMinHeight(0);

                bindChild(holder.lsvChild, t.lsChild, listener);
                holder.lsvChild.setVisibility(View.VISIBLE);
                holder.txvName.setOnClickListener(null);
            } else {
                // The selected leaf is drawn in MainColor on white, the others in grey on a
                // transparent background; the shared selectedHouseID applies the same way at every
                // nesting level.
                if (t.ID == selectedHouseID) {
                    holder.txvName.setTextColor(context.getResources().getColor(R.color.MainColor));
                    holder.txvName.setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    holder.txvName.setTextColor(Color.parseColor("#666666"));
                    holder.txvName.setBackgroundColor(Color.parseColor("#00000000"));
                }
                holder.txvName.setTextSize(16);
                holder.txvName.setMinHeight(Utils.dp2px(context, 50));

                holder.lsvChild.setVisibility(View.GONE);

                // The listener reads list.get(position) when tapped, using the position bound at
                // that moment.
                holder.txvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        select(list.get(position));
                    }
                });
            }

            return convertView;
        }

        /**
         * Top-level adapter to redraw after any selection; redrawing it rebuilds the nested lists
         * too, so the highlight moves everywhere.
         */
        private static HouseTreeLeftAdapter adpParent;
        private static long selectedHouseID = -1;

        /**
         * Stores the ID in the static field, redraws from the top, then passes the node to the
         * listener, which for this screen loads its children into the grid.
         */
        public void select(ChargeHouseTreeE t) {
            selectedHouseID = t.ID;
            if (adpParent != null)
                adpParent.notifyDataSetChanged();
            if (listener != null)
                listener.onContentClick(t);
        }

        private OnActionListener listener;

        public void setOnActionListener(OnActionListener actionListener) {
            this.listener = actionListener;
        }

        public interface OnActionListener {
            void onContentClick(ChargeHouseTreeE t);
        }

        /**
         * Each bind makes a new child adapter with the parent's listener, so a leaf tapped at any
         * depth reaches onLeftClick.
         */
        private void bindChild(FullSizeListView lv, final List<ChargeHouseTreeE> list, OnActionListener listener) {
            HouseTreeLeftAdapter adp = new HouseTreeLeftAdapter(context, list);
            adp.setOnActionListener(listener);
            lv.setAdapter(adp);
        }

        private class ViewHolder {
            public TextView txvName;
            public FullSizeListView lsvChild;
        }
    }

    /**
     * Grid of child nodes on the right; taps are handled by the RecyclerView touch listener in
     * initListener, not inside the adapter.
     */
    private static class HouseTreeRightAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<ChargeHouseTreeE> list;
        private LayoutInflater inflater;

        public HouseTreeRightAdapter(Context context, List<ChargeHouseTreeE> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(R.layout.basic_list_item_charge_search_house_tree_right, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            final ChargeHouseTreeE t = list.get(position);

            viewHolder.txvName.setBackgroundResource(R.drawable.charge_search_by_house_tree_right_grid_item);
            viewHolder.txvName.setTextColor(Color.parseColor("#666666"));
            viewHolder.txvName.setText(t.ResName);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public ChargeHouseTreeE getItem(int position) {
            // Returns null on an empty list so the click handler's null check skips the tap; a
            // non-empty list is indexed directly.
            if (null != list && list.size() > 0) {
                return list.get(position);
            }
            return null;
        }

        public List<ChargeHouseTreeE> getList() {
            return list;
        }


        public interface OnActionListener {
            void onContentClick(ChargeHouseTreeE t);
        }

        /**
         * Adds the same padding to every cell, so the grid's outer edges get spaceH too.
         */
        public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

            private int spaceH;
            private int spaceV;

            public SpaceItemDecoration(int spaceH, int spaceV) {
                this.spaceH = spaceH;
                this.spaceV = spaceV;
            }


            /**
             * Only left, right and bottom are set, so cells get no top offset and rows are
             * separated by the bottom gap alone.
             */
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = spaceH;
                outRect.right = spaceH;
                outRect.bottom = spaceV;
            }
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public TextView txvName;
            public RecyclerView gvChild;

            public ViewHolder(View v) {
                super(v);
                // Holders are never recycled, so each bound position keeps its own view.
                this.setIsRecyclable(false);
                txvName = (TextView) v.findViewById(R.id.txvName);
            }
        }
    }

}
