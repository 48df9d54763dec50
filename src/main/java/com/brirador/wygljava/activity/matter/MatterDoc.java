package com.brirador.wygljava.activity.matter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.matter.BMatterDoc;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.matter.OADocE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.views.basic_views.PopFilterView.FiltrateBean;
import com.brirador.wygljava.views.basic_views.PopFilterView.FlowPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatterDoc extends BaseActivity {

    private LinearLayout lnlTopBack, lnlNoDoc, lnlUnRead;
    private TextView txvTopTitle, txvUnRead;
    private Button btnUnRead;
    private EditText search_content;
    private int startPage = 1;
    private PullToRefreshListView lsvDoc;
    private int pageSize;
    private int currentPage;
    private int queryFlag;
    private int UnReadCount;
    private String keyWord;
    private final int UNREAD_DETAIL = 10;
    private DocAdapter docAdapter;
    private TabLayout tl_tab;
    private int ClassTypeID = 0;
    /**
     * Index 1 is the unread flag, and the checks against queryFlagArr[1] throughout this class
     * depend on this order.
     */
    private int queryFlagArr[] = {2, 0, 1}; //2最近 0未读 1全部
    private ReturnCodeE rc = new ReturnCodeE();
    private List<OADocE> lstDoc = new ArrayList<>();
    private boolean isFirstLoad = true; //是否第一次加载
    private List<FiltrateBean> lstFilter;
    private FlowPopWindow flowPopWindow;
    private LinearLayout ll_type;
    private RelativeLayout rl_title_right;
    private String[] mTitles = {"全部", "集团", "一级单位", "", "",};  //tab实际显示标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_matter_doc);
        initView();
        initData();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        search_content = (EditText) findViewById(R.id.search_content);
        lsvDoc = (PullToRefreshListView) findViewById(R.id.lsvDoc);
        lnlNoDoc = (LinearLayout) findViewById(R.id.lnlNoDoc);
        lnlUnRead = (LinearLayout) findViewById(R.id.lnlUnRead);
        txvUnRead = (TextView) findViewById(R.id.txvUnRead);
        btnUnRead = (Button) findViewById(R.id.btnUnRead);
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        rl_title_right = (RelativeLayout) findViewById(R.id.rl_title_right);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        if (GlobalApplication.getInstance().isPackageMD(this)) {
            txvTopTitle.setText("公司公文");
        } else {
            txvTopTitle.setText("我的收文");
        }
        txvTopTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // BOTH enables pull-down refresh and pull-up paging.
        lsvDoc.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        lsvDoc.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lsvDoc.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
    }

    private void initData() {
        if (getIntent().hasExtra("BusinessKind")) {
            int BusinessKind = getIntent().getIntExtra("BusinessKind", 0);
            // This resets the pushed-message counter at the index given by the BusinessKind extra.
            BriradorNotify.MsgPushCount[BusinessKind] = 0;
        }

        GlobalApplication.getInstance().isPackageLvCheng(this);

        lstDoc.clear();
        docAdapter = new DocAdapter(this, lstDoc);
        lsvDoc.setAdapter(docAdapter);

        pageSize = 10;
        currentPage = startPage;
        queryFlag = queryFlagArr[1]; // 未读

        for (int i = 0; i < mTitles.length; i++) {
            tl_tab.addTab(tl_tab.newTab().setText(mTitles[i]));
        }
        // The first child of a TabLayout is the strip that holds the tab views, indexed in the
        // same order as mTitles.
        LinearLayout tabLayout = (LinearLayout) tl_tab.getChildAt(0);

        // 后两个空白tab不可点击
        tabLayout.getChildAt(3).setClickable(false);
        tabLayout.getChildAt(4).setClickable(false);

        initPopView();
        runRunnable();
    }

    private void initPopView() {
        getFilter(); //对弹出窗口数据进行初始化
        flowPopWindow = new FlowPopWindow(this, lstFilter);
        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flowPopWindow.showAsDropDown(ll_type);
                // The confirm listener reads the selection back from lstFilter rather than from
                // the callback arguments.
                flowPopWindow.setOnConfirmClickListener(new FlowPopWindow.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(List<FiltrateBean> typeBeanList, List<Object> lstObject, MatterFlowBean matterFlowBean) {
                        selectFilter(lstFilter, false, true);
                    }
                });
            }
        });
    }

    /**
     * If several children are selected, the last one wins. Child ids are the same values as
     * queryFlagArr, so queryFlag takes them directly.
     */
    private void selectFilter(List<FiltrateBean> lstFilter, boolean isChanged, boolean isQuery) {
        for (FiltrateBean firstLevel : lstFilter) {
            for (FiltrateBean.Children secendLevel : firstLevel.getChildren()) {
                if (secendLevel.isSelected) {
                    queryFlag = secendLevel.id;
                }
            }
        }

        if (isQuery) {
            refreshData();
        }
    }


    /**
     * The ids 2, 0 and 1 must match queryFlagArr, because queryFlag is compared against that
     * array.
     */
    private void getFilter() {
        lstFilter = new ArrayList<>();
        FiltrateBean flowType = new FiltrateBean();
        flowType.setTypeName("范围");
        List<FiltrateBean.Children> flowTypeChildren = new ArrayList<>();
        FiltrateBean.Children allType = new FiltrateBean.Children();
        allType.setValue("最近");
        allType.setId(2);
        flowTypeChildren.add(allType);

        FiltrateBean.Children todo = new FiltrateBean.Children();
        todo.setValue("未读");
        todo.setId(0);
        flowTypeChildren.add(todo);


        FiltrateBean.Children done = new FiltrateBean.Children();
        done.setValue("全部");
        done.setId(1);
        flowTypeChildren.add(done);


        flowType.setChildren(flowTypeChildren);
        lstFilter.add(flowType);
    }

    /**
     * Listeners are set in onResume, so each resume replaces them with new instances.
     */
    protected void onResume() {
        super.onResume();
        lnlTopBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lsvDoc.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads the page stored in currentPage and appends it to the list.
                runRunnable();
            }
        });

        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty keyword is rejected, so clearing the box does not reload the list by
                // itself.
                if (search_content.getText().toString().trim().isEmpty()) {
                    toastShow("请输入关键字", 0);
                    return true;
                }
                refreshData();
                return true;
            }
        });

        lsvDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list puts its header row at position 0, so data rows are
                // shifted by one.
                gotoDocDetail(position - 1);
            }
        });

        rl_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runRunnableSetAllRead();
            }
        });

        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                // Tab positions 0, 1 and 2 map to ClassTypeID 0, -1 and -2. The blank tabs 3 and 4
                // have no case.
                switch (position) {
                    case 0:
                        ClassTypeID = 0;
                        refreshData();
                        break;
                    case 1:
                        ClassTypeID = -1;
                        refreshData();
                        break;
                    case 2:
                        //一级单位
                        ClassTypeID = -2;
                        refreshData();
                        break;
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

    private void runRunnable() {
        showLoadingMessage();
        BaseRequestBean request = new BaseRequestBean();
        BMatterDoc bMatterDoc = new BMatterDoc();
        request.t = bMatterDoc;
        // The keyword is read from the search box on every request, so paging uses whatever text
        // is there now.
        keyWord = search_content.getText().toString().trim();
        request.Data = bMatterDoc.getDoc(keyWord, pageSize, currentPage, queryFlag, ClassTypeID);
        mHttpTask.doRequest(request);
    }


    private void runRunnableSetAllRead() {
        showLoadingMessage();
        BaseRequestBean request = new BaseRequestBean();
        BMatterDoc bMatterDoc = new BMatterDoc();
        request.t = bMatterDoc;
        request.Data = bMatterDoc.setDocAllReaded();
        mHttpTask.doRequest(request);
    }

    public void onHttpSuccess(BaseResponseData responsedata, String appCode) {
        super.onHttpSuccess(responsedata, appCode);
        // Only -999 and 0000 update rc. Any other code leaves rc as it was after the previous
        // response.
        if (responsedata.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responsedata.NWErrMsg;
        } else if (responsedata.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responsedata.NWErrMsg;
        }

        // A failed response stops here, before the records are read, so the list and the page
        // number stay unchanged.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, 0);
            return;
        }

        List<JSONObject> records = responsedata.Record;
        // A 2530 response carries UnReadCount and RecordList in its first record. A missing
        // UnReadCount counts as zero.
        if (appCode.equals("2530")) {
            if (records.get(0).containsKey("UnReadCount")) {
                UnReadCount = records.get(0).getInteger("UnReadCount");
            } else {
                UnReadCount = 0;
            }
            JSONArray result = records.get(0).getJSONArray("RecordList");
            if (result != null && !result.isEmpty()) {

                for (Object dataJson : result) {

                    OADocE oaDocE = JSON.parseObject(((JSONObject) dataJson).toJSONString(), OADocE.class);
                    lstDoc.add(oaDocE);

                }
                // The page advances only when a non-empty page arrives, so pulling up again after
                // the end requests the same page again.
                currentPage = currentPage + 1;

                // On the first load in unread mode, a single unread document is opened directly
                // instead of leaving the user on a one-row list.
                if (isFirstLoad && queryFlag == queryFlagArr[1] && lstDoc.size() == 1) {
                    gotoDocDetail(0);
                }
            } else {

                if (!lstDoc.isEmpty()) {
                    toastShow("没有更多了", 0);
                }
                // If the first unread query returns nothing, the query switches to recent and
                // reloads. bindData below clears isFirstLoad, so this fallback happens at most
                // once.
                if (isFirstLoad && queryFlag == queryFlagArr[1]) {
                    queryFlag = queryFlagArr[0];
                    refreshData();
                }
            }
            bindData();
        } else if (appCode.equals("2542")) {
            if (records.get(0).getInteger("Code") < 0) {
                toastShow(records.get(0).getString("Summary"), 0);
            } else {

                // After everything is marked read, the unread list would show nothing, so it is
                // cleared. Other modes keep their rows and only flip the flags in place.
                if (queryFlag == queryFlagArr[1]) {
                    lstDoc.clear();
                } else {
                    for (OADocE oaDocE : lstDoc) {
                        if (oaDocE.IsRead == 0) {
                            oaDocE.IsRead = 1;
                        }
                    }
                }
                UnReadCount = 0;
                bindData();
            }
        }

    }

    @Override
    public void onHttpFinish() {
        // The dialog and the refresh animation end 500 ms after the request finishes, not
        // immediately.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dialogDismiss();
                lsvDoc.onRefreshComplete();
            }
        }, 500);
    }

    private void bindData() {
        docAdapter.notifyDataSetChanged();
        if (isFirstLoad) {
            isFirstLoad = false;
        }
        if (lstDoc.isEmpty()) {
            lnlNoDoc.setVisibility(View.VISIBLE);
        } else {
            lnlNoDoc.setVisibility(View.GONE);
        }

        // The count text is set only when it is positive. Otherwise the container is hidden, and
        // nothing here shows it again.
        if (UnReadCount > 0) {
            txvUnRead.setText(UnReadCount + "");
        } else {
            lnlUnRead.setVisibility(View.GONE);
        }

    }

    /**
     * A refresh empties the list and restarts from startPage, so later pages append to fresh data.
     */
    private void refreshData() {
        lstDoc.clear();
        docAdapter.notifyDataSetChanged();
        currentPage = startPage;
        runRunnable();
    }

    private void gotoDocDetail(int position) {
        MenuE menu = MenuUtils.GetOAMenuUrl(16);
        menu.WebURL += "&ID=" + lstDoc.get(position).ID;
        Intent goIntent = MenuUtils.GetWebviewIntent(this, menu);
        goIntent.putExtra("ShareTitle", lstDoc.get(position).Title);
        goIntent.putExtra("ShareSummary", lstDoc.get(position).Content);
        //指定此页面需要显示分享按钮
        if (GlobalApplication.getInstance().isPackageYaZhuShou(this)) {
            goIntent.putExtra("isNeedShare", true);
            goIntent.putExtra("ShareURL", menu.WebURL);
        }
        // In unread mode the detail page is opened for a result, so returning to this screen
        // reloads the list through onActivityResult.
        if (queryFlag == queryFlagArr[1]) {
            startActivityForResult(goIntent, UNREAD_DETAIL);
        } else {
            startActivity(goIntent);
        }
        // The local count and the row flag are updated at once so the badge and the marker change
        // before any reload.
        if (position < lstDoc.size() && lstDoc.get(position).IsRead == 0) {
            UnReadCount = UnReadCount - 1;
            lstDoc.get(position).IsRead = 1;
        }
        bindData();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from an unread detail reloads from page 1, whatever the resultCode.
        if (requestCode == UNREAD_DETAIL) {
            refreshData();
        }
    }

    /**
     * The adapter shares lstDoc with the activity, so changes to that list appear after
     * notifyDataSetChanged.
     */
    public class DocAdapter extends ArrayAdapter<OADocE> {

        private LayoutInflater INFLATER = null;
        List<OADocE> lst;

        public DocAdapter(Context context, List<OADocE> lst) {
            super(context, 0, lst);
            this.lst = lst;
            INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            OADocE oaDoc = getItem(position);
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_matter_oa_doc, parent, false);
                holder = new ViewHolder();
                // The holder is stored under the layout id as its tag key, and it is read back
                // with the same key below.
                convertView.setTag(R.layout.basic_list_item_matter_oa_doc, holder);
                holder.ckbSel = (CheckBox) convertView.findViewById(R.id.ckbSel);
                holder.imvUnRead = (ImageView) convertView.findViewById(R.id.imvUnRead);
                holder.txvUser = (TextView) convertView.findViewById(R.id.txvUser);
                holder.imvUser = (ImageView) convertView.findViewById(R.id.imvUser);
                holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                holder.txvContent = (TextView) convertView.findViewById(R.id.txvContent);
                holder.tv_origin = (TextView) convertView.findViewById(R.id.tv_origin);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_matter_oa_doc);
            }
            holder.ckbSel.setVisibility(View.GONE);
            if (oaDoc.IsRead == 0) {
                holder.imvUnRead.setVisibility(View.VISIBLE);
            } else {
                holder.imvUnRead.setVisibility(View.GONE);
            }
            // Names containing Chinese are cut to 2 characters and others to 5. A shorter name
            // throws, and the full name is shown instead.
            if (oaDoc.ClassName != null) {
                try {
                    if (Utils.hasChineseChar(oaDoc.ClassName)) {
                        holder.txvUser.setText(oaDoc.ClassName.substring(0, 2));
                    } else {
                        holder.txvUser.setText(oaDoc.ClassName.substring(0, 5));
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    holder.txvUser.setText(oaDoc.ClassName);
                }
            } else {
                holder.txvUser.setText(oaDoc.ClassName);
            }

            // Icons are assigned per ClassName in order of first appearance, cycling through the
            // ten drawables. For example, the 11th distinct name gets user_icon_0. A null
            // ClassName is also a valid key.
            if (userImg.containsKey(oaDoc.ClassName)) {
                holder.imvUser.setImageResource(userIconArr[userImg.get(oaDoc.ClassName) % userIconArr.length]);
            } else {
                holder.imvUser.setImageResource(userIconArr[iconIndex % userIconArr.length]);
                userImg.put(oaDoc.ClassName, iconIndex);
                iconIndex++;
            }

            holder.txvTitle.setText(oaDoc.DocCode);
            holder.txvContent.setText(oaDoc.Title);
            holder.tv_origin.setText(oaDoc.ClassName + " " + oaDoc.CreateDateTimeDisplayStr + " \u00b7 " + oaDoc.SendOrg);
            return convertView;
        }

        private class ViewHolder {
            public CheckBox ckbSel;
            public ImageView imvUnRead;
            public ImageView imvUser;
            public TextView txvUser, txvTitle, txvContent, tv_origin;
        }

        private int[] userIconArr = {R.drawable.user_icon_0, R.drawable.user_icon_1, R.drawable.user_icon_2,
                R.drawable.user_icon_3, R.drawable.user_icon_4, R.drawable.user_icon_5, R.drawable.user_icon_6,
                R.drawable.user_icon_7, R.drawable.user_icon_8, R.drawable.user_icon_9};
        private int iconIndex = 0;
        private HashMap<String, Integer> userImg = new HashMap<>();
    }
}
