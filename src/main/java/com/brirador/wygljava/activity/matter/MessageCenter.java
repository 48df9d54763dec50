/*
 * Shows the user's push messages as a paged pull-to-refresh list and lets them filter, open and
 * mark them read. Tabs set the read filter (mIsRead), the two bottom buttons set pos, and the
 * right-hand drawer sets businessKind. Each of these resets listIndex and calls
 * runRunnable_GetList, which builds a BMessageCenter request and hands it to the inherited
 * mHttpTask. Results come back through onHttpSuccess, keyed by app code, and fill lstMessage, the
 * same list instance that MessageAdapter renders. Views are bound in onCreate; listeners are
 * attached in onResume, so clicks only work after both have run.
 */
package com.brirador.wygljava.activity.matter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.task.HXTaskDetailActivity;
import com.brirador.wygljava.activity.yazhushou.YazhushouLoginActivity;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.entity.common.MessageE;
import com.brirador.wygljava.agent.data.entity.common.MessageScreenBean;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.YaZhuShouHelper;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.mvpmodule.ui.ConferenceDetailActivity;
import com.brirador.wygljava.views.basic_views.WebViewActivity;
import com.brirador.wygljava.weex.Weex;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on BaseActivity for mHttpTask, mHandler, the loading overlay helpers, toastShow and the
 * onHttpSuccess/onHttpFinish callbacks it overrides.
 */
public class MessageCenter extends BaseActivity {
    private DrawerLayout drawerLayout;
    private TextView txvTopTitle;
    private TextView txvTopOp, time_text, read_text;
    private LinearLayout bytime_LL, byread_LL;
    private LinearLayout lnlTopBack;
    private PullToRefreshListView lsvMessage;
    private TextView txvNoMessage;
    private TabLayout mTabLayout;
    private RelativeLayout rlImg;
    private ListView listView;
    private Button btnCancel, btnOk;
    private SimpleListAdapter<MessageScreenBean> adapter;

    /**
     * Reused across responses; an NWRespCode other than "-999" or "0000" leaves the previous Code
     * and Summary in place, and the check in onHttpSuccess then uses them.
     */
    private ReturnCodeE rc;
    private MessageAdapter adp;
    private List<MessageE> lstMessage;
    /**
     * Zero-based page index sent with each list request; a list response that arrives while it is
     * 0 replaces lstMessage instead of appending to it.
     */
    private int listIndex = 0;
    /**
     * Sent as the ordering argument of every list request: 1 after a bytime_LL click, 0 after a
     * byread_LL click; setbottom colours the two buttons from it.
     */
    int pos = 1;
    /**
     * Only the first three titles map to read filters in the tab listener; the two empty ones are
     * placeholders that initData makes unclickable.
     */
    private String[] mTitles = new String[]{"未读", "已读", "全部", "", ""};
    /**
     * 0 for the unread tab, 1 for read, null for all; null makes runRunnable_GetList call the
     * getMessageList overload that takes no read argument.
     */
    private Integer mIsRead = 0;
    /**
     * Comma-separated kind filter passed with every list request; null after the drawer's cancel
     * button, and set from the drawer row by setBusinessKindData.
     */
    private String businessKind;
    /**
     * Non-null only from the moment a kind 4/5 message dialog is built until it is dismissed;
     * while set, requests skip the loading overlay and item clicks skip startActivity.
     */
    private AlertDialog mMsgDialog;
    /**
     * Drawer labels, in the order that setBusinessKindData's cases 0 to 5 expect.
     */
    private String[] data = new String[]{"新闻公告", "工作流程", "内部邮件", "工单提醒", "工作提醒", "公文收发"};
    private List<MessageScreenBean> messageScreenBeanList = new ArrayList<>();
    /**
     * Index of the highlighted drawer row, -1 when none is selected.
     */
    private int mPos = -1;

    /**
     * Creates lstMessage before onCreate so that the adapter built in initData holds this same
     * list instance.
     */
    public MessageCenter() {
        rc = new ReturnCodeE();
        lstMessage = new ArrayList<MessageE>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_matter_message_center);

        initView();
        initData();
    }

    /**
     * Runs on every list response (app code "48"), so the button highlight follows the data that
     * arrived, not the click itself; a pos other than 0 or 1 leaves the colours unchanged.
     */
    void setbottom() {
        if (pos == 1) {
            bytime_LL.setBackgroundResource(R.color.MainColor);
            time_text.setTextColor(getResources().getColor(R.color.white));
            byread_LL.setBackgroundResource(R.color.message_center_btm_col);
            read_text.setTextColor(getResources().getColor(R.color.MainColor));
        }
        if (pos == 0) {
            bytime_LL.setBackgroundResource(R.color.message_center_btm_col);
            time_text.setTextColor(getResources().getColor(R.color.MainColor));
            byread_LL.setBackgroundResource(R.color.MainColor);
            read_text.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvTopOp = (TextView) findViewById(R.id.txvTopOp);
        time_text = (TextView) findViewById(R.id.time_text);
        read_text = (TextView) findViewById(R.id.read_text);
        bytime_LL = (LinearLayout) findViewById(R.id.bytime_LL);
        byread_LL = (LinearLayout) findViewById(R.id.byread_LL);
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        lsvMessage = (PullToRefreshListView) findViewById(R.id.lsvMessage);
        // BOTH turns on pull-down, which reloads page 0, and pull-up, which loads the next page;
        // onResume wires both to the refresh listener.
        lsvMessage.setMode(PullToRefreshBase.Mode.BOTH);
        lsvMessage.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lsvMessage.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        txvNoMessage = (TextView) findViewById(R.id.txvNoMessage);
        mTabLayout = (TabLayout) findViewById(R.id.tl_tab);
        rlImg = (RelativeLayout) findViewById(R.id.rl_img);
        listView = (ListView) findViewById(R.id.list_view);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnOk = (Button) findViewById(R.id.btn_ok);
    }

    /**
     * Fires the first request with mIsRead 0, which matches the first tab. No tab listener exists
     * yet, so adding the tabs here triggers no extra request.
     */
    private void initData() {
        adp = new MessageAdapter(this, lstMessage);
        lsvMessage.setAdapter(adp);
        runRunnable_GetList(mIsRead);

        for (int i = 0; i < mTitles.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(mTitles[i]));
        }
        // the two trailing tabs are empty placeholders and must not react to clicks
        LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);
        linearLayout.getChildAt(3).setClickable(false);
        linearLayout.getChildAt(4).setClickable(false);
        // Clearing first keeps the drawer list at exactly the six entries of data.
        messageScreenBeanList.clear();
        for (int i = 0; i < data.length; i++) {
            MessageScreenBean bean = new MessageScreenBean();
            bean.customName = data[i];
            messageScreenBeanList.add(bean);
        }
        setAdapter();
    }

    /**
     * Builds the drawer list adapter. A tap only records mPos and redraws the rows so the chosen
     * row gets btn_bg; the filter itself is applied only when btnOk is pressed.
     */
    private void setAdapter() {
        adapter = new SimpleListAdapter<MessageScreenBean>(this, messageScreenBeanList, R.layout.simple_list_item) {
            @Override
            public void convert(com.brirador.delegate.adapter.ViewHolder viewHolder, MessageScreenBean messageScreenBean, final int position) {
                TextView view = (TextView) viewHolder.getView(R.id.tv_name);
                view.setText(messageScreenBean.customName);
                view.setBackground(mPos == position ?
                        MessageCenter.this.getResources().getDrawable(R.drawable.btn_bg) :
                        MessageCenter.this.getResources().getDrawable(R.drawable.all_click_with_bg_selector_gray));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already selected does nothing, so a selection
                        // cannot be toggled off here; btnCancel clears it.
                        if (mPos == position) return;
                        mPos = position;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    /**
     * Listeners are set again on every resume; each set call replaces the earlier listener instead
     * of adding a second one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bytime_LL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches the ordering, goes back to the first page and keeps the current read
                // filter.
                pos = 1;
                listIndex = 0;
                runRunnable_GetList(mIsRead);
            }
        });
        byread_LL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pos = 0;
                listIndex = 0;
                runRunnable_GetList(mIsRead);
            }
        });

        lnlTopBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txvTopOp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                runRunnable_SetAllReaded();
            }
        });

        lsvMessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 makes the next list response replace the list rather than append to it.
                listIndex = 0;
                runRunnable_GetList(mIsRead);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page of 50; after two pull-ups from a fresh list, listIndex is
                // 2 and the rows come back appended.
                listIndex += 1;
                runRunnable_GetList(mIsRead);
            }
        });

        lsvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Subtracts one because the refresh header takes position 0 in the list view.
                MessageE messageE = lstMessage.get(position - 1);

                Intent intent = new Intent();
                // Cleared first so that the mMsgDialog check further down only sees a dialog
                // created by this click.
                mMsgDialog = null;
                // Routes by BusinessKind: 4 and 5 open a text dialog, 11 a task detail, 14 to 16
                // Weex or web pages through the login activity, 26 a helper-built intent, and 28 a
                // conference detail. Kind 29 and a null intent for kind 26 return before marking
                // the message read. Every other kind goes to the web view.
                switch (messageE.BusinessKind) {
                    case 4:
                    case 5: {
                        LayoutInflater inflater = LayoutInflater.from(MessageCenter.this);
                        View viewDialog = inflater.inflate(R.layout.dialog_message_center, (ViewGroup) getWindow().getDecorView(), false);
                        TextView title_tv = (TextView) viewDialog.findViewById(R.id.tv_title);
                        TextView content_tv = (TextView) viewDialog.findViewById(R.id.tv_content);
                        title_tv.setText(messageE.Title);
                        content_tv.setText(messageE.Text);
                        mMsgDialog = new AlertDialog.Builder(MessageCenter.this).setView(viewDialog).create();
                        // Touches outside the dialog do not close it; the confirm view dismisses
                        // it.
                        mMsgDialog.setCanceledOnTouchOutside(false);
                        viewDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                closeMsgDialog();
                            }
                        });
                        // Clearing the field on dismiss lets later requests show the loading
                        // overlay again.
                        mMsgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                mMsgDialog = null;
                            }
                        });
                        mMsgDialog.show();
                        break;
                    }
                    case 11: {
                        intent.setClass(MessageCenter.this,
                                HXTaskDetailActivity.class);
                        intent.putExtra("ID", messageE.BusinessID);
                        break;
                    }
                    case 26: {
                        intent = Constants.getOperationalMsg(MessageCenter.this);
                        if (intent == null)
                            return;
                        break;
                    }
                    case 14:
                        intent = YazhushouLoginActivity.getStartIntent(MessageCenter.this, Weex.getPath(Weex.YAZHUSHOU_MAJORDOMO_QUESTION_LIST), null);
                        break;
                    case 15:
                        // The suggestion path is a format template that gets BusinessID filled in.
                        intent = YazhushouLoginActivity.getStartIntent(MessageCenter.this, String.format(Weex.getPath(Weex.YAZHUSHOU_SUGGESTION_DETAIL), messageE.BusinessID), null);
                        break;
                    case 16:
                        intent = YazhushouLoginActivity.getStartIntent(MessageCenter.this, null, YaZhuShouHelper.getYaZhuShouURL(1001) + messageE.BusinessID, null);
                        break;
                    case 29:
                        return;
                    case 28: {
                        intent.setClass(MessageCenter.this, ConferenceDetailActivity.class);
                        intent.putExtra("meetingId", (int) messageE.BusinessID);
                        break;
                    }
                    default:
                        gotoWebview(messageE, intent);
                        break;
                }

                // Only unread messages are marked read. The range check keeps the kind a valid
                // index into MsgPushCount before that kind's push counter is reset.
                if (messageE.IsRead == 0) {
                    runRunnable_SetReaded(messageE.ID);
                    if (messageE.BusinessKind >= 0
                            && messageE.BusinessKind < BriradorNotify.MsgPushCount.length) {
                        BriradorNotify.MsgPushCount[messageE.BusinessKind] = 0;
                    }
                }

                // Kinds 4 and 5 leave the intent without a target and show the dialog instead, so
                // there is nothing to start.
                if (mMsgDialog != null)
                    return;

                // Kind 99 takes the default branch and builds a web view intent, but returns here,
                // so the click only marks the message read.
                if (messageE.BusinessKind == 99)
                    return;

                startActivity(intent);
            }
        });

        // Every selected tab reloads the first page. Positions 3 and 4 fall through to default and
        // keep the previous mIsRead.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
                    case 0:
                        mIsRead = 0;
                        break;
                    case 1:
                        mIsRead = 1;
                        break;
                    case 2:
                        mIsRead = null;
                        break;
                    default:
                }
                listIndex = 0;
                runRunnable_GetList(mIsRead);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rlImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the right-hand drawer, which holds the business-kind list and its cancel
                // and OK buttons.
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the kind filter and the highlighted row, then reloads the first page
                // without a kind filter.
                businessKind = null;
                mPos = -1;
                adapter.notifyDataSetChanged();
                drawerLayout.closeDrawer(Gravity.RIGHT);
                listIndex = 0;
                runRunnable_GetList(mIsRead);
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Closes the drawer and then applies the highlighted row as the filter.
                setBusinessKindData(mPos);
            }
        });

    }

    /**
     * Maps a drawer row to the kind string sent to the server; for example, row 3 gives "4,5", the
     * two kinds shown as dialogs on click. With -1 or any other value businessKind stays as it
     * was, but the list still reloads from page 0.
     */
    private void setBusinessKindData(int pos) {
        switch (pos) {
            case 0://新闻公告
                businessKind = "1";
                break;
            case 1://工作流程
                businessKind = "2";
                break;
            case 2://内部邮件
                businessKind = "3";
                break;
            case 3://工单提醒
                businessKind = "4,5";
                break;
            case 4://工作提醒
                businessKind = "10";
                break;
            case 5://公文收发
                businessKind = "13";
                break;
            default:
                break;
        }
        listIndex = 0;
        runRunnable_GetList(mIsRead);

    }

    /**
     * Checks isShowing so dismiss is only called on a dialog that is on screen; onDestroy calls
     * this before the activity goes away.
     */
    private void closeMsgDialog() {
        if (mMsgDialog != null && mMsgDialog.isShowing())
            mMsgDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        closeMsgDialog();
        super.onDestroy();
    }

    /**
     * Fills the caller's intent in place; the item click handler starts it later unless the kind
     * is 99 or the message is shown as a dialog.
     */
    private void gotoWebview(MessageE messageE, Intent intent) {
        String url = MenuUtils.GetAccessUrl(messageE.BusinessUrl);
        intent.setClass(MessageCenter.this, WebViewActivity.class);
        intent.putExtra("matterUrl", url);
        intent.putExtra("matterTitle", messageE.BusinessKindName);
        intent.putExtra("BusinessKind", messageE.BusinessKind);
        intent.putExtra("Title", messageE.Title);
        intent.putExtra("Text", messageE.Text);
    }

    /**
     * Requests page listIndex with 50 rows, using the pos and businessKind values current at call
     * time; the response arrives as app code "48".
     */
    private void runRunnable_GetList(Integer isRead) {
        if (mMsgDialog == null)
            showLoadingMessage();

        BaseRequestBean<BMessageCenter> bBean = new BaseRequestBean<BMessageCenter>();
        BMessageCenter t = new BMessageCenter();
        bBean.t = t;

        int index = listIndex;
        if (isRead == null) {
            bBean.Data = t.getMessageList(50, index, this.pos, businessKind);
        } else {
            bBean.Data = t.getMessageList(50, index, this.pos, isRead, businessKind);
        }
        this.mHttpTask.doRequest(bBean);
    }

    /**
     * Marks one message read; onHttpSuccess reloads the first page from the "49" or "9905" branch
     * when the returned Code is positive.
     */
    private void runRunnable_SetReaded(long PushMsgID) {
        if (mMsgDialog == null)
            showLoadingMessage();

        BaseRequestBean<BMessageCenter> bBean = new BaseRequestBean<BMessageCenter>();
        BMessageCenter t = new BMessageCenter();
        bBean.t = t;
        bBean.Data = t.setMessageReaded(this, PushMsgID);
        this.mHttpTask.doRequest(bBean);
    }

    /**
     * Marks every message read; the top action that triggers this is visible only while
     * displayAllReaded finds an unread row.
     */
    private void runRunnable_SetAllReaded() {
        if (mMsgDialog == null)
            showLoadingMessage();

        BaseRequestBean<BMessageCenter> bBean = new BaseRequestBean<BMessageCenter>();
        BMessageCenter t = new BMessageCenter();
        bBean.t = t;
        bBean.Data = t.setMessageAllReaded();
        this.mHttpTask.doRequest(bBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Maps the server's response code onto rc: "-999" becomes an error and "0000" becomes
        // success, each with the server's message.
        if (responseData.NWRespCode.equals("-999")) {
            rc.Code = -999;
            rc.Summary = responseData.NWErrMsg;
        } else if (responseData.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = responseData.NWErrMsg;
        }
        // A zero or negative code shows the summary as a toast and ignores the rest of the
        // response.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            return;
        }
        if (appCode.equals("48")) // 获取推送消息列表
        {
            setbottom();
            List<JSONObject> lst = responseData.Record;
            // A null Record leaves lstMessage as it was, but the empty-text and top-action
            // visibility below are still updated.
            if (lst != null) {
                // Page 0 replaces the rows and later pages append; after one pull-up, listIndex 1
                // adds the second page of 50 below the first.
                if (listIndex == 0)
                    lstMessage.clear();
                for (int i = 0; i < lst.size(); i++) {
                    String str = lst.get(i).toJSONString();
                    // Each record goes through its JSON text to become a MessageE.
                    MessageE item = JSON.parseObject(str, MessageE.class);
                    lstMessage.add(item);
                }
                adp.notifyDataSetChanged();
            }

            // The empty-list text depends on the adapter's count, which also covers rows kept from
            // earlier pages.
            if (adp.getCount() <= 0) {
                txvNoMessage.setVisibility(View.VISIBLE);
            } else {
                txvNoMessage.setVisibility(View.GONE);
            }
            adp.displayAllReaded();

        } else if (appCode.equals("49")) {
            List<JSONObject> lst = responseData.Record;
            if (lst != null && lst.size() > 0) {
                // Both acknowledgement branches read Code from the first record; a positive value
                // resets paging and refetches with the current filters.
                int Code = (Integer) lst.get(0).get("Code");
                if (Code > 0)
                {
                    listIndex = 0;
                    runRunnable_GetList(mIsRead);
                }
            }
        } else if (appCode.equals("9905")) {
            List<JSONObject> lst = responseData.Record;
            if (lst != null && lst.size() > 0) {
                int Code = (Integer) lst.get(0).get("Code");
                if (Code > 0)
                {
                    listIndex = 0;
                    runRunnable_GetList(mIsRead);
                }
            }
        }
    }

    @Override
    public void onHttpFinish() {
        // Waits 500 ms before hiding the loading overlay and ending the pull-to-refresh animation,
        // on both success and failure paths that reach this callback.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dialogDismiss();
                lsvMessage.onRefreshComplete();
            }
        }, 500);

    }

    /**
     * Renders MessageE rows from the activity's lstMessage. It shows the sender's photo when there
     * is one, and otherwise the last two characters of the sender's name over a coloured icon that
     * stays the same for that name.
     */
    private class MessageAdapter extends ArrayAdapter<MessageE> {

        private LayoutInflater INFLATER;
        final Activity context;
        private ImageLoader mImageLoader = ImageLoader.getInstance();
        private DisplayImageOptions options;
        /**
         * Ten placeholder icons, used in order and wrapped with modulo.
         */
        private int[] userIcon = {R.drawable.user_icon_0, R.drawable.user_icon_1, R.drawable.user_icon_2,
                R.drawable.user_icon_3, R.drawable.user_icon_4, R.drawable.user_icon_5, R.drawable.user_icon_6,
                R.drawable.user_icon_7, R.drawable.user_icon_8, R.drawable.user_icon_9};

        /**
         * Next icon slot to give out; it grows by one for each new sender name.
         */
        private int iconIndex = 0;
        /**
         * Sender name to icon slot, so every row from the same sender gets the same colour; the
         * eleventh distinct name gets slot 10, which is 10 % 10 = 0, the first icon again.
         */
        private HashMap<String, Integer> userImg = new HashMap<String, Integer>();

        public MessageAdapter(Activity context, List<MessageE> list) {
            super(context, 0, list);
            this.INFLATER = LayoutInflater.from(context);
            this.context = context;
            // Keeps the same list the ArrayAdapter shows, so displayAllReaded scans exactly the
            // rows on screen.
            lst = list;
            options = new DisplayImageOptions.Builder()
                    .displayer(new RoundedBitmapDisplayer(90)).showImageOnLoading(R.drawable.me_male)
                    .cacheInMemory(true).build();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final MessageE item = getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = INFLATER.inflate(R.layout.basic_list_item_message_center, parent, false);

                holder = new ViewHolder();
                // The holder is stored under the layout id as tag key, and recycled views read it
                // back with that same key.
                convertView.setTag(R.layout.basic_list_item_message_center, holder);

                holder.imvFromUserPhoto = (ImageView) convertView.findViewById(R.id.imvFromUserPhoto);
                holder.imvUnread = (ImageView) convertView.findViewById(R.id.imvUnread);
                holder.txvFromUserPhoto = (TextView) convertView.findViewById(R.id.txvFromUserPhoto);
                holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                holder.txvText = (TextView) convertView.findViewById(R.id.txvText);
                holder.txvPushDate = (TextView) convertView.findViewById(R.id.txvPushDate);
            } else {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_message_center);
            }

            holder.txvTitle.setText(item.Title);
            holder.txvText.setText(item.Text);
            holder.txvPushDate.setText(item.PushDateDisplayStr);

            if (item.IsRead == 0) {
                holder.imvUnread.setVisibility(View.VISIBLE);
            } else {
                holder.imvUnread.setVisibility(View.GONE);

            }

            // A network photo is used only when the photo ID is non-zero and the URL is non-empty;
            // the initials text is cleared so it does not show over the photo.
            if (item.FromUserPhotoID != 0 && item.FromUserPhotoUrl != null
                    && !item.FromUserPhotoUrl.isEmpty()) {
                String FromUserPhotoUrl = MenuUtils.GetAccessUrl(item.FromUserPhotoUrl);
                mImageLoader.displayImage(FromUserPhotoUrl, holder.imvFromUserPhoto, options);
                holder.txvFromUserPhoto.setText("");
            } else {
                mImageLoader.displayImage(null, holder.imvFromUserPhoto, options);
                holder.txvFromUserPhoto.setText("");
                if (item.FromUserName != null && !item.FromUserName.isEmpty()) {
                    // show the last two characters of the sender's name over a colored icon
                    String str = item.FromUserName.length() <= 2 ? item.FromUserName : item.FromUserName.substring(item.FromUserName.length() - 2, item.FromUserName.length());
                    holder.txvFromUserPhoto.setText(str);

                    // A known sender reuses its stored slot; a new sender takes the next slot and
                    // records it.
                    if (userImg.containsKey(item.FromUserName)) {
                        int index = userImg.get(item.FromUserName);
                        holder.imvFromUserPhoto.setImageResource(userIcon[index % userIcon.length]);
                    } else {
                        holder.imvFromUserPhoto.setImageResource(userIcon[iconIndex % userIcon.length]);
                        userImg.put(item.FromUserName, iconIndex);
                        iconIndex++;
                    }
                }

            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView imvFromUserPhoto;
            public ImageView imvUnread;
            public TextView txvFromUserPhoto;
            public TextView txvTitle;
            public TextView txvText;
            public TextView txvPushDate;
        }

        List<MessageE> lst;

        /**
         * Shows the top "mark all read" action if any row has IsRead 0. INVISIBLE rather than GONE
         * keeps its space in the title bar.
         */
        public void displayAllReaded() {
            boolean isExistUnRead = false;
            for (MessageE item : lst) {
                if (item.IsRead == 0) {
                    isExistUnRead = true;
                }
            }
            if (isExistUnRead) {
                txvTopOp.setVisibility(View.VISIBLE);
            } else {
                txvTopOp.setVisibility(View.INVISIBLE);
            }
        }
    }
}
