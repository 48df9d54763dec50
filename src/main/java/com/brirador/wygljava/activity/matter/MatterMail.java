/*
 * Shows a paged, pull-to-refresh list of OA mail in two modes: an inbox filtered by history,
 * unread and recent tabs, and a sent box chosen from a drop-down under the title. Every server
 * call is built by a B_Matter_OA helper and sent through mHttpTask. The reply arrives in
 * onHttpSuccess, which branches on the app code to append a page, drop a deleted row or mark mail
 * read, then calls bindData to redraw. The list, page counter, query flag and mode flag are shared
 * by the request builders, the response handler and MailAdapter. Every reload therefore goes
 * through refreshData, which clears the list and resets the page before asking again.
 */
package com.brirador.wygljava.activity.matter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.brirador.wygljava.agent.data.entity.matter.OAMailE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.AnimationUtil;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.views.basic_views.Solve7PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatterMail extends BaseActivity {

    private LinearLayout lnlTopBack;
    private TextView txvTopTitle, txvUnRead;
    private EditText search_content;
    private PullToRefreshListView lsvMail;
    private LinearLayout lnlNoMail, lnlUnRead;
    private MailAdapter mailAdapter;
    private TabLayout tl_tab;
    private ImageView iv_write,iv_nail;

    /**
     * Request codes for startActivityForResult; onActivityResult reloads the list for either one.
     */
    private final int ADD_MAIL = 0x0a;
    private final int UNREAD_DETAIL= 0x0f;

    /**
     * Flag sent with inbox list requests, always one of the queryFlagArr values; gotoMailDetail
     * also compares it with 1 to build history archive links.
     */
    private int queryFlag;
    /**
     * Indexed out of tab order: tab 0 (历史) uses index 2, tab 1 (未读) index 1 and tab 2 (最近) index
     * 0, so queryFlagArr[1] = 0 is the unread value.
     */
    private int[] queryFlagArr = new int[]{2,0,1};//1 表示历史；  0表示未读； 2表示近期
    /**
     * currentPage is the next page to request, counted from startPage (1) and bumped only after a
     * non-empty page arrives; deleteItemPosition holds the lstMail index of a pending delete until
     * its response removes it.
     */
    private int currentPage, deleteItemPosition,pageSize;
    /**
     * Outcome of the latest response; a transport code other than -999 or 0000 leaves the previous
     * values in place.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Backing list shared with MailAdapter, which reads it directly, so each change must be
     * followed by notifyDataSetChanged, via bindData or refreshData.
     */
    private List<OAMailE> lstMail = new ArrayList<OAMailE>();
    private String keyWord;
    /**
     * Unread count taken from list responses and adjusted locally on delete, open and
     * mark-all-read.
     */
    private int UnReadCount;
    private int startPage = 1;

    private boolean isPopWindowShowing;
    private Solve7PopupWindow popupWindow;
    private View gray_layout;
    // 动画起始位置的Y坐标
    int fromYDelta;
    /**
     * True until the first bindData; while set, an empty unread inbox switches to the recent tab
     * and a single unread mail opens by itself.
     */
    private boolean isFirstLoad = true;
    /**
     * True in sent mode; the request used for paging, whether compose results are awaited, delete,
     * the unread dots and the share label all depend on it.
     */
    private boolean isGetSendMail = false;

    //收件箱 已发邮箱
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_matter_mail);
        initView();
        initData();
    }

    private void initView() {

        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        search_content = (EditText) findViewById(R.id.search_content);
        lsvMail = (PullToRefreshListView) findViewById(R.id.lsvMail);
        lnlNoMail = (LinearLayout) findViewById(R.id.lnlNoMail);
        lnlUnRead = (LinearLayout) findViewById(R.id.lnlUnRead);
        txvUnRead = (TextView) findViewById(R.id.txvUnRead);
        tl_tab = (TabLayout) findViewById(R.id.tl_tab);
        iv_write = (ImageView) findViewById(R.id.iv_write);
        iv_nail = (ImageView) findViewById(R.id.iv_nail);
        gray_layout = findViewById(R.id.gray_layout);

        // Starts in inbox mode; showPopupWindow later reads this text back to decide which entry
        // to check.
        txvTopTitle.setText("收件箱");
        txvTopTitle.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        // BOTH enables pull-down, which reloads, and pull-up, which fetches the next page; both
        // are handled by the listener set in onResume.
        lsvMail.setMode(PullToRefreshBase.Mode.BOTH);

        lsvMail.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lsvMail.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");


    }

    /**
     * Clears the push counter for the notification's kind when opened from one, wires lstMail to
     * the adapter, builds the tabs and asks for page 1 of unread inbox mail.
     */
    private void initData() {
        //从通知点击过来的
        if (getIntent().hasExtra("BusinessKind")) {
            int businessKind = getIntent().getIntExtra("BusinessKind",0);
            BriradorNotify.MsgPushCount[businessKind] = 0;
        }
        lstMail.clear();
        mailAdapter = new MailAdapter(MatterMail.this, lstMail);
        lsvMail.setAdapter(mailAdapter);
        pageSize = 10;
        currentPage = startPage ;

        //默认是未读
        queryFlag = queryFlagArr[1];

        // Five tabs are added, but the tab listener maps only the first three to query flags; the
        // two blank ones are made unclickable below.
        mTitles = new String[]{"历史","未读","最近","",""};

        for (int i = 0; i < mTitles.length; i++) {
            tl_tab.addTab(tl_tab.newTab().setText(mTitles[i]));
        }

        // Child 0 of the TabLayout is taken as the strip holding one view per tab, so its children
        // 3 and 4 are the blank tabs.
        LinearLayout mTabStrip = (LinearLayout) tl_tab.getChildAt(0);

        mTabStrip.getChildAt(3).setClickable(false);
        mTabStrip.getChildAt(4).setClickable(false);

        runRunnable();
    }

    private String[] mTitles ;

    @Override
    protected void onResume() {
        super.onResume();

        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Menu 10 yields the compose page; only in sent mode is its result awaited, so
                // returning from it reloads the sent list.
                MenuE menu = MenuUtils.GetOAMenuUrl(10);
                Intent intent = MenuUtils.GetWebviewIntent(MatterMail.this, menu);
                if (isGetSendMail) {
                    startActivityForResult(intent, ADD_MAIL);
                }else {
                    startActivity(intent);
                }

            }
        });

        txvTopTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The out animation starts from the same fromYDelta that slid the popup in, and
                // dismissal waits 500 ms so it can play; the dismiss listener then clears
                // isPopWindowShowing.
                if(isPopWindowShowing){
                    //执行收回动画
                    popupWindow.getContentView().startAnimation(AnimationUtil.createOutAnimation(MatterMail.this, fromYDelta));

                    popupWindow.getContentView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 500);
                } else {
                    showPopupWindow(txvTopTitle);
                }

            }
        });

        // Tapping the gray overlay closes the popup the same way as tapping the title a second
        // time.
        gray_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isPopWindowShowing){
                    //执行收回动画
                    popupWindow.getContentView().startAnimation(AnimationUtil.createOutAnimation(MatterMail.this, fromYDelta));

                    popupWindow.getContentView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 500);
                }
            }
        });

        lsvMail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }

            // Pull-up requests currentPage, which already points past the last loaded page, in
            // whichever mode is active.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isGetSendMail) {

                    runRunnableSendedMail();
                } else {
                    runRunnable();
                }
            }
        });

        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty box only warns; the keyword is read again from the field on every
                // request, pull-up loads included.
                if (search_content.getText().toString().trim().isEmpty()) {
                    toastShow("请输入关键字",0);
                } else {
                    refreshData();
                }
                return true;
            }
        });

        lsvMail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the refreshable list run one ahead of lstMail indices because it
                // puts a header row first, hence the minus one; the long click below does the
                // same.
                gotoMailDetail(position - 1);
            }
        });

        lsvMail.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long id) {

                // Deletion is offered only in inbox mode; the long click is consumed either way.
                if (!isGetSendMail) {
                    showConfirmDialog("提醒", "确定要删除吗", new BaseActivity.OnDialogListener() {

                        @Override
                        public void confirm() {
                            // Kept in a field because the delete response removes the row by this
                            // index.
                            deleteItemPosition = pos - 1;
                            runRunnableDeleteMail(deleteItemPosition);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }

                return true;
            }

        });

        iv_nail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Local rows change only after the response reports success.
                runRunnableSetAllRead();
            }
        });

        tl_tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = tab.getPosition();

                // Tab index to flag: 0 gives 1 (history), 1 gives 0 (unread), 2 gives 2 (recent);
                // the disabled blank tabs change nothing.
                switch (index) {
                    case 0:
                        queryFlag = queryFlagArr[2];
                        refreshData();
                        break;
                    case 1:
                        queryFlag = queryFlagArr[1];
                        refreshData();
                        break;
                    case 2:
                        queryFlag = queryFlagArr[0];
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

    /**
     * Asks for inbox page currentPage of pageSize rows for queryFlag, filtered by the search text;
     * the reply is handled in onHttpSuccess.
     */
    private void runRunnable() {

        showLoadingMessage();

        BaseRequestBean<B_Matter_OA> requestBean = new BaseRequestBean<>();
        B_Matter_OA bMatterOA = new B_Matter_OA();
        requestBean.t = bMatterOA;

        keyWord = search_content.getText().toString().trim();

        requestBean.Data = bMatterOA.getMail(keyWord,pageSize,currentPage,queryFlag);
        mHttpTask.doRequest(requestBean);
    }

    /**
     * i must be a valid lstMail index; the mail's ID is what the server is asked to delete.
     */
    private void runRunnableDeleteMail(int i) {
        showLoadingMessage();

        BaseRequestBean<B_Matter_OA> requestBean = new BaseRequestBean<>();
        B_Matter_OA bMatterOA = new B_Matter_OA();
        requestBean.t = bMatterOA;
        requestBean.Data = bMatterOA.deleteMail((lstMail.get(i).ID));
        mHttpTask.doRequest(requestBean);

    }

    private void runRunnableSetAllRead() {
        showLoadingMessage();

        BaseRequestBean<B_Matter_OA> requestBean = new BaseRequestBean<>();
        B_Matter_OA bMatterOA = new B_Matter_OA();
        requestBean.t = bMatterOA;
        requestBean.Data = bMatterOA.setMailAllReaded();
        mHttpTask.doRequest(requestBean);
    }

    /**
     * Same paging and keyword as runRunnable, but for sent mail and with no query flag.
     */
    private void runRunnableSendedMail() {

        showLoadingMessage();

        BaseRequestBean<B_Matter_OA> requestBean = new BaseRequestBean<>();
        B_Matter_OA bMatterOA = new B_Matter_OA();
        requestBean.t = bMatterOA;

        keyWord = search_content.getText().toString().trim();
        requestBean.Data = bMatterOA.getSendedMail(keyWord,pageSize,currentPage);
        mHttpTask.doRequest(requestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData resultJson, String appCode) {
        super.onHttpSuccess(resultJson,appCode);

        // Only -999 and 0000 set rc; 0000 becomes Code 1, the positive value that lets handling go
        // on.
        if(resultJson.NWRespCode.equals("-999")){
            rc.Code =-999;
            rc.Summary = resultJson.NWErrMsg;
        }else if(resultJson.NWRespCode.equals("0000")){
            rc.Code = 1;
            rc.Summary = resultJson.NWErrMsg;
        }

        if (rc.Code <= 0) {
            toastShow(rc.Summary, 0);
            return;
        } else {
            List<JSONObject> result = resultJson.Record;

            // 2506 and 2507 are handled identically: append a page, advance currentPage and apply
            // the first-load rules.
            if (appCode.equals("2506")) {
                if(result.get(0).containsKey("UnReadCount")) {
                    UnReadCount = result.get(0).getInteger("UnReadCount");
                } else {
                    UnReadCount = 0;
                }
                JSONArray lstMailArr = result.get(0).getJSONArray("RecordList");

                if(lstMailArr == null || lstMailArr.isEmpty()) {

                    // An empty page with rows already shown means the end was reached; with no
                    // rows at all, lnlNoMail is shown instead of a toast.
                    if(!lstMail.isEmpty()) {
                        toastShow("没有更多了", 0);
                    }

                    // Example: the first unread-inbox request returns nothing, so queryFlag
                    // becomes 2 and tab 2 (最近) is selected; its listener sets the same flag and
                    // reloads from page 1.
                    if (isFirstLoad) {
                        if (queryFlag == queryFlagArr[1] && !isGetSendMail) {
                            queryFlag = queryFlagArr[0];
                            tl_tab.getTabAt(2).select();
                        }
                    }

                } else {
                    for (Object lstMailResult : lstMailArr) {
                        OAMailE lstMailPar = JSON.parseObject(((JSONObject) lstMailResult).toJSONString(), OAMailE.class);
                        lstMail.add(lstMailPar);
                    }

                    // Only a non-empty page advances the counter, so a pull-up after the end asks
                    // for the same page again.
                    currentPage++;

                    // Selecting tab 1 while another tab is current fires onTabSelected, which
                    // clears the list and reloads unread page 1; if tab 1 is already current, only
                    // the empty reselect callback runs.
                    if (queryFlag == queryFlagArr[1]) {
                        // A size of 1 right after the first page means exactly one unread mail,
                        // which is opened at once and marked read there.
                        if (isFirstLoad && lstMail.size() == 1 && !isGetSendMail) {
                            gotoMailDetail(0);
                        }

                       //未读加载完后 才加载默认tab为未读
                        tl_tab.getTabAt(1).select();
                    }

                }

                bindData();

            } else if (appCode.equals("2507")) {
                if(result.get(0).containsKey("UnReadCount")) {
                    UnReadCount = result.get(0).getInteger("UnReadCount");
                } else {
                    UnReadCount = 0;
                }
                JSONArray lstMailArr = result.get(0).getJSONArray("RecordList");

                if(lstMailArr == null || lstMailArr.isEmpty()) {

                    if(!lstMail.isEmpty()) {
                        toastShow("没有更多了", 0);
                    }

                    if (isFirstLoad) {
                        if (queryFlag == queryFlagArr[1] && !isGetSendMail) {

                            queryFlag = queryFlagArr[0];
                            tl_tab.getTabAt(2).select();
                        }
                    }

                } else {
                    for (Object lstMailResult : lstMailArr) {
                        OAMailE lstMailPar = JSON.parseObject(((JSONObject) lstMailResult).toJSONString(), OAMailE.class);
                        lstMail.add(lstMailPar);
                    }

                    currentPage++;

                    if (queryFlag == queryFlagArr[1]) {
                        if (isFirstLoad && lstMail.size() == 1 && !isGetSendMail) {
                            gotoMailDetail(0);
                        }

                        //未读加载完后 才加载默认tab为未读
                        tl_tab.getTabAt(1).select();
                    }

                }

                bindData();
            } else if (appCode.equals("2536")) {

                if (result.get(0).getInteger("Code") < 0) {
                    toastShow(result.get(0).getString("Summary"), 0);
                } else {
                    // Removes the row recorded when the delete was confirmed; in the unread tab
                    // that mail was unread, so the count drops by one.
                    lstMail.remove(deleteItemPosition);

                    if (queryFlag == queryFlagArr[1]) {
                        --UnReadCount;
                    }
                    bindData();
                }

            } else if (appCode.equals("2541")) {
                if (result.get(0).getInteger("Code") < 0) {
                    toastShow(result.get(0).getString("Summary"), 0);
                } else {
                    // In the unread inbox every row is now read and no longer belongs there, so
                    // the list is emptied; elsewhere rows stay and only lose their unread mark.
                    if (queryFlag == queryFlagArr[1] && !isGetSendMail) {
                        lstMail.clear();
                    } else {
                        for (OAMailE mailE : lstMail) {
                            if (mailE.IsRead == 0) {
                                mailE.IsRead = 1;
                            }
                        }
                    }

                    UnReadCount = 0;

                    bindData();
                }
            }
        }
    }

    @Override
    public void onHttpFinish() {
        // Posted on mHandler, so the loading dialog hides and the pull header resets 500 ms after
        // the request finishes.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dialogDismiss();
                lsvMail.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Redraws the list, ends the first-load phase and shows lnlNoMail in place of an empty list.
     */
    private void bindData() {
        mailAdapter.notifyDataSetChanged();

        if (isFirstLoad) {
            isFirstLoad = false;
        }

        if (lstMail.isEmpty()) {
            lnlNoMail.setVisibility(View.VISIBLE);
        } else {
            lnlNoMail.setVisibility(View.GONE);
        }

    }

    /**
     * The list is emptied and redrawn before page 1 is requested, so rows from an earlier query
     * never mix with the new one; in sent mode the unread bar is hidden too.
     */
    private void refreshData() {
        lstMail.clear();
        mailAdapter.notifyDataSetChanged();
        currentPage = startPage;

        if (isGetSendMail) {
            lnlUnRead.setVisibility(View.GONE);
            runRunnableSendedMail();
        } else {
            runRunnable();
        }

    }

    /**
     * position is a lstMail index. Menu 14 yields the detail page, and the mail ID is appended to
     * its URL, plus IsHistoryArchive=1 when queryFlag is 1 (history tab).
     */
    private void gotoMailDetail(final int position) {

        MenuE menu = MenuUtils.GetOAMenuUrl(14);

        if (queryFlag == 1) {
            menu.WebURL += "&ID=" + lstMail.get(position).ID + "&IsHistoryArchive=1";
        } else {
            menu.WebURL += "&ID=" + lstMail.get(position).ID;
        }

        Log.d("OMG123",menu.WebURL);

        Intent intent = MenuUtils.GetWebviewIntent(MatterMail.this, menu);

        // Only an unread-inbox detail is awaited, so on return the list reloads and mail read in
        // the meantime leaves the unread tab.
        if (queryFlag == queryFlagArr[1]&& !isGetSendMail) {
            startActivityForResult(intent, UNREAD_DETAIL);
        }else{
            startActivity(intent);
        }

        // Marks the row read locally at once, so the unread dot goes and the count drops without
        // waiting for a reload.
        if (position < lstMail.size() && lstMail.get(position).IsRead == 0) {
            --UnReadCount;
            lstMail.get(position).IsRead = 1;
        }

        bindData();
    }

    /**
     * Builds a new popup on each show, listing inbox and sent box with a check beside the one the
     * title names; picking an entry switches mode, retitles the screen, shows or hides the tabs
     * and reloads.
     */
    private void showPopupWindow(View anchor) {

        View popupView = getLayoutInflater().inflate(R.layout.basic_pop_menu_mattermail, null);

        // Full width, as tall as its content, and focusable because the last argument is true.
        popupWindow = new Solve7PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        // A BitmapDrawable without a bitmap draws nothing, so only the popup layout itself is
        // visible.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        final TextView mattermail_pop_0 = (TextView) popupView.findViewById(R.id.mattermail_pop_0);
        TextView mattermail_pop_1 = (TextView) popupView.findViewById(R.id.mattermail_pop_1);

        final ImageView iv_pop_right_receive = (ImageView)popupView.findViewById(R.id.iv_pop_right_receive);
        final ImageView iv_pop_right_send = (ImageView)popupView.findViewById(R.id.iv_pop_right_send);

        final String str_receive = txvTopTitle.getText().toString().trim();

        // The mode is read back from the title text, which the two entries below keep in step with
        // isGetSendMail.
        if (str_receive.equals("发件箱")) {

            iv_pop_right_receive.setVisibility(View.GONE);
            iv_pop_right_send.setVisibility(View.VISIBLE);
        } else if(str_receive.equals("收件箱")) {

            iv_pop_right_receive.setVisibility(View.VISIBLE);
            iv_pop_right_send.setVisibility(View.GONE);
        }

        mattermail_pop_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
                isGetSendMail = false;
                txvTopTitle.setText("收件箱");
                tl_tab.setVisibility(View.VISIBLE);
                refreshData();
            }
        });
        mattermail_pop_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.dismiss();
                isGetSendMail = true;
                txvTopTitle.setText("发件箱");
                tl_tab.setVisibility(View.GONE);
                refreshData();
            }
        });

        //显示出灰色的背景
        gray_layout.setVisibility(View.VISIBLE);

        // Measured before showing, so its height can set the animation offset.
        int[] widthAndHeight = Utils.getMeasureWH(popupView);

        // 不拦截触摸事件
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // 设置PopupWindow消失监听器
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Runs on every dismissal path (entry tap, delayed dismiss, outside touch), so the
            // showing flag and the gray overlay are reset together.
            public void onDismiss() {
                isPopWindowShowing = false;
                gray_layout.setVisibility(View.GONE);
            }
        });

        popupWindow.showAsDropDown(anchor, 0, 0);


        // Places the content its own height plus 50 above its final spot; for example, a measured
        // height of 200 gives -250, and the out animation reuses this value.
        fromYDelta = -widthAndHeight[1] - 50;

        // 执行弹出动画
        popupWindow.getContentView().startAnimation(AnimationUtil.createInAnimation(this, fromYDelta));

        isPopWindowShowing = true;

    }

    /**
     * Renders each OAMailE row and reads the activity's isGetSendMail to hide inbox-only marks; it
     * keeps a per-sender icon choice for its whole lifetime.
     */
    public class MailAdapter extends ArrayAdapter<OAMailE> {

        public MailAdapter(Context context, List<OAMailE> users) {
            // Resource id 0 because getView inflates rows itself; the list given here is lstMail,
            // shared with the activity.
            super(context, 0, users);
            lst = users;
            INFLATER = LayoutInflater.from(context);
        }

        List<OAMailE> lst;
        private LayoutInflater INFLATER;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            OAMailE item = getItem(position);

            ViewHolder vh;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_matter_oa_mail, parent,false);
                vh = new ViewHolder();
                // A keyed setTag needs an application resource id, so the row layout id serves as
                // the key.
                convertView.setTag(R.layout.basic_list_item_matter_oa_mail, vh);

                vh.ckbSel = (CheckBox) convertView.findViewById(R.id.ckbSel);
                vh.imvUnRead = (ImageView) convertView.findViewById(R.id.imvUnRead);
                vh.txvUser = (TextView) convertView.findViewById(R.id.txvUser);
                vh.imvUser = (ImageView) convertView.findViewById(R.id.imvUser);
                vh.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                vh.txvDate = (TextView) convertView.findViewById(R.id.txvDate);
                vh.txvContent = (TextView) convertView.findViewById(R.id.txvContent);
                vh.txvShare = (TextView) convertView.findViewById(R.id.txvShare);

            } else {
                vh = (ViewHolder) convertView.getTag(R.layout.basic_list_item_matter_oa_mail);
            }

            // Each bound value is set on every call, since recycled rows still carry the previous
            // item's state.
            vh.ckbSel.setVisibility(View.GONE);
            vh.imvUnRead.setVisibility(item.IsRead == 0 && !isGetSendMail ? View.VISIBLE : View.GONE);
            // IsShare 2 shows 抄送, and any other value shows 主送.
            vh.txvShare.setText(item.IsShare == 2 ? "抄送" : "主送");
            vh.txvShare.setVisibility(isGetSendMail ? View.GONE: View.VISIBLE);

            try {
                // Shows the tail of the name: 2 characters when Utils.hasChineseChar is true,
                // otherwise 5. A shorter name makes substring throw and the whole name is shown;
                // for example, a 3-character name of the second kind gives substring(-2, 3) and
                // falls back.
                if (Utils.hasChineseChar(item.CreateUserName)) {
                    vh.txvUser.setText(item.CreateUserName.substring(item.CreateUserName.length() - 2, item.CreateUserName.length()));
                } else {
                    vh.txvUser.setText(item.CreateUserName.substring(item.CreateUserName.length() - 5, item.CreateUserName.length()));
                }
            } catch (StringIndexOutOfBoundsException e) {
                vh.txvUser.setText(item.CreateUserName);
            }

            // Each new sender takes the next counter value and keeps it, so icons cycle through
            // the ten drawables in the order senders are first drawn; the eleventh new name gets
            // 10, which is icon 0.
            if (userImg.containsKey(item.CreateUserName)){
                vh.imvUser.setImageResource(userIconArr[userImg.get(item.CreateUserName) % userIconArr.length]);
            }else {
                vh.imvUser.setImageResource(userIconArr[iconIndex++ % userIconArr.length]);
                userImg.put(item.CreateUserName, iconIndex - 1);
            }

            vh.txvTitle.setText(item.Title);
            vh.txvDate.setText(item.CreateDateTimeDisplayStr);
            vh.txvContent.setText(item.Content);

            return convertView;
        }

        private class ViewHolder {
            public CheckBox ckbSel;
            public ImageView imvUnRead;
            public ImageView imvUser;
            public TextView txvTitle, txvDate, txvContent, txvUser,txvShare;
        }

        private int[] userIconArr = {
                R.drawable.user_icon_0,
                R.drawable.user_icon_1,
                R.drawable.user_icon_2,
                R.drawable.user_icon_3,
                R.drawable.user_icon_4,
                R.drawable.user_icon_5,
                R.drawable.user_icon_6,
                R.drawable.user_icon_7,
                R.drawable.user_icon_8,
                R.drawable.user_icon_9};
        private int iconIndex = 0;
        private HashMap<String, Integer> userImg = new HashMap<>();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes reload from page 1 whatever resultCode is, a cancelled return included.
        if (requestCode == ADD_MAIL) {
            refreshData();
        }else if(requestCode==UNREAD_DETAIL){
            refreshData();
        }
    }
}
