/*
 * Shows a paged list of news notices filtered by kind, with a horizontal kind strip and a popup
 * grid built from the same kind list. Startup requests the kind list and the first page together.
 * Every later page fetch goes through runRunnable, which reads pageIndex, Keyword and QueryFlag
 * from fields, so callers must set them first. onHttpSuccess dispatches on the response's app
 * code: one code fills the kind adapters, one merges or replaces tempList, and a third reloads
 * page 1 and hides the bottom unread bar. isLoadingMoreData tells the response handler whether to
 * append or replace, and is rolled back with pageIndex when a load-more finds nothing or fails.
 */
package com.brirador.wygljava.activity.matter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.MatterHListADapter;
import com.brirador.wygljava.adapter.MatterListuQeryAdapter;
import com.brirador.wygljava.agent.data.bean.matter.BMatterNews;
import com.brirador.wygljava.agent.data.bean.matter.BMatterNewsQueryList;
import com.brirador.wygljava.agent.data.bean.matter.BMatterNewsReadAll;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.AESHelper;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.HomeTitleWhiteBar;
import com.brirador.wygljava.views.basic_views.Solve7PopupWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the readall text and as the horizontal strip's listener
 * through onListAction.
 */
public class MatterNews extends BaseActivity implements View.OnClickListener, MatterHListADapter.OnListListener {
    //*************************** View子控件 *******************************
    private HomeTitleWhiteBar matter_news_title_lay;
    /**
     * Horizontal strip of notice kinds; its selected position is kept in step with selectPos.
     */
    private RecyclerView horizontialListView;
    /**
     * Main notice list; its pull-to-refresh header counts as row 0, so data indexes are one less
     * than click positions.
     */
    private PullToRefreshListView lsvNews;
    private RelativeLayout bottom_RL;
    private LinearLayout lylt_fliter;
    private TextView empty;
    private TextView unreadtv;
    private TextView readall;
    //*************************** Common成员变量 *******************************
    private ReturnCodeE rc = new ReturnCodeE();
    //*************************** 业务成员变量 *******************************
    private boolean isLoadingMoreData = false;
    /**
     * Rows currently shown; listAdapter is built on this list and redrawn through update after
     * each change.
     */
    private List<BMatterNewsQueryList> tempList = new ArrayList<BMatterNewsQueryList>();
    /**
     * Sent with every list query; the click handler treats 1 as the all-messages mode and 0 as the
     * unread-only mode.
     */
    private Integer QueryFlag = 1;
    /**
     * Kind id sent with list queries; null until a kind is picked, and the "全部" entry sets it to
     * the empty string.
     */
    private String Keyword = null;
    /**
     * Kind list from the server; GridType reads it by position, so its order matches the
     * horizontal strip.
     */
    private List<BMatterNews> list = new ArrayList<BMatterNews>();
    private MatterHListADapter adpter;
    /**
     * 1-based page for the next list request; pull-down resets it to 1, pull-up increments it, and
     * an empty or failed load-more decrements it back.
     */
    private int pageIndex = 1;
    private MatterListuQeryAdapter listAdapter;
    /**
     * Distinct creator names gathered from every list page received; it is only added to, never
     * cleared, and is passed to listAdapter with the rows.
     */
    private List<String> listdemo = new ArrayList<String>();
    /**
     * Index of the selected kind, used by GridType to highlight the matching cell.
     */
    private int selectPos = 0;
    private Solve7PopupWindow popupWindow;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Unread count passed in by the caller (0 if the extra is absent); drives the bottom red-dot
     * counter.
     */
    private Integer unread;

    //*************************** 父类函数重写 *******************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_matter_news);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title bar's right button marks all notices read, the same action as tapping the
        // readall text.
        matter_news_title_lay.setCommonTopbarRightBtnListener(new HomeTitleWhiteBar.CommonTopbarRightBtnListener() {
            @Override
            public void onAction() {
                runReadall();
            }
        });

        lylt_fliter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow(v);
            }
        });

        lsvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*公告内容点击监听*/
                LocalStoreSingleton.getInstance();
                // Subtracts one for the header row; e.g. a tap on position 3 opens tempList item
                // 2.
                BMatterNewsQueryList bb = tempList.get(position - 1);
                // The detail page URL is the menu's WebURL with the notice ID appended; e.g. ID 42
                // adds "&ID=42".
                MenuE menu = MenuUtils.GetOAMenuUrl(15);
                menu.WebURL += "&ID=" + bb.ID;
                Intent intent = MenuUtils.GetWebviewIntent(MatterNews.this, menu);
                intent.putExtra("SharePicFileID", bb.PicFileID);
                intent.putExtra("ShareTitle", bb.Title);
                intent.putExtra("ShareSummary", bb.Summary);
                //特定应用包需要分享
                if (GlobalApplication.getInstance().isPackageYaZhuShou(MatterNews.this)) {
                    intent.putExtra("isNeedShare", true);
                    try {
                        // The share link keeps WebURL up to the "session" text and appends
                        // EncryptID, the notice ID AES-encrypted with the server key and
                        // URL-encoded as UTF-8.
                        intent.putExtra("ShareURL", menu.WebURL.substring(0, menu.WebURL.indexOf("session"))
                                + "EncryptID="
                                + URLEncoder.encode(AESHelper.encrypt(bb.ID + "", LocalStoreSingleton.getServerKey()),
                                "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                startActivity(intent);

                /*判断是否已读，若未读，则需做特殊处理*/
                if (bb.IsRead == 0) /*未读*/ {
	/*若目前查看是未读消息，则查看后即将置位已读消息，需要在列表中移除留下已读消息。*/
                    if (QueryFlag == 0) /*说明目前是未读消息 */ {
                        //remove掉刚才点击的未读节点
                        tempList.remove(position - 1);
                        if (tempList.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            lsvNews.setVisibility(View.GONE);
                        }
                        // For example, with unread at 15 and 9 rows left after the removal,
                        // pageIndex goes up and the next page is appended; otherwise the adapter
                        // just redraws the shortened list.
                        if (tempList.size() < 10  && unread > 10) //剩余不足10条且仍有较多未读时，加载下一页
                        {
                            pageIndex++;
                            isLoadingMoreData = true;
                            runRunnable(false);
                        } else listAdapter.update(tempList, listdemo);
                    }
	/*若目前查看是所有消息，则查看后将置位为已读标志，由未读置为已读*/
                    if (QueryFlag == 1) /*说明目前是所有消息 */ {
                        // In all-messages mode the row stays in the list and only its read flag
                        // flips to 1.
                        tempList.get(position - 1).IsRead = 1;
                        listAdapter.update(tempList, listdemo);
                    }
                    //底部红点处理，已读+1 未读-1
                    if (unread - 1 > 0) {
                        unread -= 1;
                        unreadtv.setText("" + String.valueOf(unread));
                    } else {
                        bottom_RL.setVisibility(View.GONE);
                    }
                }
            }
        });



        /*上拉下拉监听*/
        lsvNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset to page 1 and clear the load-more flag, so the response
                // replaces the list.
                pageIndex = 1;
                isLoadingMoreData = false;
                runRunnable(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the next page; the response handler appends it, or undoes this
                // increment if the page is empty or the request fails.
                pageIndex++;
                isLoadingMoreData = true;
                runRunnable(false);
            }
        });
    }

    /**
     * Builds a new popup on each filter tap, showing the kind list as a grid dropped below the
     * tapped view.
     */
    @SuppressWarnings("deprecation")
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
				R.layout.basic_pop_menu_matternews, null);
        FullSizeGridView grid_type = (FullSizeGridView) contentView.findViewById(R.id.grid_type);
        grid_type.setAdapter(new GridType());

        popupWindow = new Solve7PopupWindow(contentView,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // 设置好参数之后再show
        popupWindow.showAsDropDown(view);
    }

    /*grid适配器*/
    public class GridType extends BaseAdapter {
        @Override
        public int getCount() {
            // Uses the same list as the horizontal strip, so grid positions and strip positions
            // refer to the same kinds.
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
            ViewHolder holder = new ViewHolder();

            // Inflates a fresh view on every call and ignores convertView, so the holder is never
            // reused.
            convertView = LayoutInflater.from(MatterNews.this).inflate(R.layout.a_matter_news_grid_item, null);
            holder.text1 = (TextView) convertView.findViewById(R.id.text1);
            holder.text1.setText(list.get(position).KindName);
            holder.text1.setTag(list.get(position));

            holder.text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same state reset as onListAction, plus closing the popup and scrolling the
                    // strip to the picked kind; page 1 is then requested with a loading dialog.
                    selectPos = position;
                    popupWindow.dismiss();
                    horizontialListView.smoothScrollToPosition(selectPos);
                    adpter.setSelectedPosition(position);
                    Keyword = list.get(position).KindId;
                    pageIndex = 1;
                    isLoadingMoreData = false;
                    runRunnable(true);
                }
            });

            // Only the cell at selectPos gets the highlighted background and main color; all
            // others use the plain style.
            if (selectPos == position) {
                holder.text1.setBackgroundDrawable(getResources().getDrawable(R.drawable.basic_btn_bg2));
                holder.text1.setTextColor(getResources().getColor(R.color.MainColor));
            } else {
                holder.text1.setBackgroundDrawable(getResources().getDrawable(R.drawable.basic_btn_bg1));
                holder.text1.setTextColor(getResources().getColor(R.color.text_common_common_color));
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView text1;
        }
    }

    /*横向列表点击监听*/
    @Override
    public void onListAction(BMatterNews mnv, int position) {
        // Choosing a kind returns to page 1 in replace mode, so the response replaces tempList
        // instead of appending to it.
        selectPos = position;
        adpter.setSelectedPosition(position);
        Keyword = list.get(position).KindId;
        pageIndex = 1;
        isLoadingMoreData = false;
        runRunnable(true);
    }


    /*初始化*/
    void initView() {
		/*(1)新建全局变量*/
        Intent intent = getIntent();
        unread = intent.getIntExtra("unread", 0);
        if (intent.hasExtra("BusinessKind")) {
            int BusinessKind = intent.getIntExtra("BusinessKind", 0);
            // BusinessKind indexes MsgPushCount and clears the push counter for that kind; without
            // the extra nothing is cleared.
            BriradorNotify.MsgPushCount[BusinessKind] = 0;
        }
		/*(2)顶栏*/
        matter_news_title_lay = (HomeTitleWhiteBar) findViewById(R.id.matter_news_title_lay);
        matter_news_title_lay.setLeftBtnVisibleFH(View.VISIBLE);
        matter_news_title_lay.setCenterTitle("新闻公告");

        /*(3)控件初始化*/

        horizontialListView = (RecyclerView) findViewById(R.id.horizontialListView);

        bottom_RL = (RelativeLayout) findViewById(R.id.bottom_RL);
        lylt_fliter = (LinearLayout) findViewById(R.id.lylt_fliter);
        empty = (TextView) findViewById(R.id.empty);
        unreadtv = (TextView) findViewById(R.id.unreadtv);
        matter_news_title_lay.setRightBtnVisible(View.VISIBLE);
        matter_news_title_lay.setRightBtnText("全部已读");
        bottom_RL.setVisibility(View.GONE);
        readall = (TextView) findViewById(R.id.readall);
        readall.setOnClickListener(this);

        ArrayList<BMatterNews> list = new ArrayList<BMatterNews>();

        linearLayoutManager = new LinearLayoutManager(MatterNews.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontialListView.setLayoutManager(linearLayoutManager);
        adpter = new MatterHListADapter(this, list, this);
        horizontialListView.setAdapter(adpter);

        // listAdapter wraps tempList, so changes made to tempList are what it shows after update.
        listAdapter = new MatterListuQeryAdapter(this, tempList);
        lsvNews = (PullToRefreshListView) findViewById(R.id.lsvNews);
        lsvNews.setAdapter(listAdapter);
        // Sends both startup requests: the kind list and the first notice page.
        runable();
    }

    @Override
    public void onHttpSuccess(BaseResponseData brd, String appCode) {
        super.onHttpSuccess(brd, appCode);

        // Maps the network code to rc: "-999" becomes -999 and "0000" becomes 1; any other code
        // leaves rc as the previous response set it.
        if (brd.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = brd.NWErrMsg;
        } else if (brd.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = brd.NWErrMsg;
        }
		/*(2)处理逻辑*/
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            return;
        }

        // This response reloads the list from page 1 with a dialog and hides the bottom unread
        // bar.
        if (appCode.equals("2543")) {
            pageIndex = 1;
            isLoadingMoreData = false;
            runRunnable(true);
            bottom_RL.setVisibility(View.GONE);
        }

        if (appCode.equals("2505")) {
            // Replaces the kind list; unless the company ID is "204", an entry with an empty
            // KindId goes first, so position 0 means no kind filter.
            list = brd.records;
            //指定公司不需要添加全部栏
            if(!LocalStoreSingleton.getInstance().getCompanyID().equals("204"))
            {
                BMatterNews dd = new BMatterNews();
                dd.KindName = "全部";
                dd.KindId = "";
                list.add(0, dd);
            }
            adpter.update(list);
            adpter.setSelectedPosition(0);
        }

        if (appCode.equals("2504")) {
            List<BMatterNewsQueryList> tempRes = brd.records;

            // An empty load-more page shows the no-more toast and undoes the page increment;
            // tempList stays as it was.
            if (tempRes.size() == 0 && isLoadingMoreData == true) {
                toastShow("已经没有更多了", Toast.LENGTH_SHORT);
                pageIndex--;
                isLoadingMoreData = false;
                return;
            }


            // A load-more appends the page; any other response replaces all rows.
            if (isLoadingMoreData == true) tempList.addAll(tempRes);
            else {
                tempList.clear();
                tempList.addAll(tempRes);
            }
            if (tempList.size() == 0) {
                empty.setVisibility(View.VISIBLE);
                lsvNews.setVisibility(View.GONE);
            } else {
                lsvNews.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                // Only names from the page just received are added, skipping ones already in
                // listdemo.
                for (int i = 0; i < tempRes.size(); i++) {
                    if (!listdemo.contains(tempRes.get(i).CreateUserName)) {
                        listdemo.add(tempRes.get(i).CreateUserName);
                    }
                }

                listAdapter.update(tempList, listdemo);
                // After a replace the adapter is set on the list again; after an append only the
                // flag is cleared.
                if (isLoadingMoreData) {
                    isLoadingMoreData = false;
                }else
                lsvNews.setAdapter(listAdapter);
            }

        }
    }

    @Override
    public void onHttpFailure(BaseResponseData brd, String appCode) {
        super.onHttpFailure(brd, appCode);
        // Undoes a failed load-more so the next pull-up asks for the same page again.
        if (appCode.equals("2504") && isLoadingMoreData) {
            pageIndex--;
            isLoadingMoreData = false;
        }
    }

    @Override
    public void logout(boolean isAllProCust) {
        super.logout(isAllProCust);
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();

        // After 500 ms it closes the loading dialog and ends the pull-to-refresh animation,
        // whatever request finished.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
                lsvNews.onRefreshComplete();
            }
        }, 500);
    }

    /*请求公告分类，并查询公告列表*/
    void runable() {
        // One dialog covers both requests; the list request passes false so no second dialog
        // opens.
        showLoadingMessage();
        BaseRequestBean mHttpRequest = new BaseRequestBean<BMatterNews>();
        BMatterNews bb = new BMatterNews();
        mHttpRequest.t = bb;
        mHttpRequest.Data = bb.getReqData();
        mHttpTask.doRequest(mHttpRequest);
        runRunnable(false);
    }

    void runReadall() {
        // Only sends the request; the screen changes in onHttpSuccess once the response arrives.
        showLoadingMessage("全部已读中...", false, true);
        /*(2)新建请求*/
        BaseRequestBean mHttpRequest = new BaseRequestBean<BMatterNewsReadAll>();
        BMatterNewsReadAll bb = new BMatterNewsReadAll();
        mHttpRequest.t = bb;
        mHttpRequest.Data = bb.getReqData();
        mHttpTask.doRequest(mHttpRequest);
    }

    /**
     * defaultFlag true shows a loading dialog; pull refreshes pass false and rely on the list's
     * own refresh indicator. Page size comes from LocalStoreSingleton.Fetch_PageSize.
     */
    private void runRunnable(boolean defaultFlag){
		/*(1)显示Dialog*/
        if(defaultFlag)
        {
            showLoadingMessage();
        }
		/*(2)新建请求*/
        BaseRequestBean mHttpRequest = new BaseRequestBean<BMatterNewsQueryList>();
        BMatterNewsQueryList bb = new BMatterNewsQueryList();
        mHttpRequest.t = bb;
        mHttpRequest.Data = bb.getReqData(pageIndex, LocalStoreSingleton.Fetch_PageSize,Keyword,QueryFlag);
        mHttpTask.doRequest(mHttpRequest);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.readall){
            runReadall();
        }
    }
}
