/*
 * Shows a paged, searchable list of work reminders with All, Unread and Read tabs, and lets the
 * user mark reminders as read, either one at a time or all at once. initView binds the widgets and
 * initData sets up the adapter and starts the first query. onResume registers listeners for
 * pull-to-refresh, search, item taps and the mark-all-read button. Requests go through mHttpTask,
 * and results come back in onHttpSuccess, keyed by app code. lstTimer is shared with TimerAdapter,
 * so each change to it is followed by notifyDataSetChanged, through bindData or refreshData.
 */
package com.brirador.wygljava.activity.matter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.RadioButton;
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
import com.brirador.wygljava.agent.data.bean.matter.BMatterTimer;
import com.brirador.wygljava.agent.data.entity.common.MenuE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.matter.OATimerE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.application.BriradorNotify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * OA
 */
public class MatterTimer extends BaseActivity implements View.OnClickListener
{
    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;
    private RelativeLayout rllTimerStatus;
    private RadioButton rb0;// 全部
    private RadioButton rb1;// 未读
    private RadioButton rb2;// 已读
    private EditText search_content;// 搜索内容
    private TextView search_cancel;// 取消搜索内容
    private PullToRefreshListView lsvTimer;
    private LinearLayout lnlNoTimer;

    private TextView txvUnRead;
    private Button btnUnRead;

    /**
     * Request code for opening a reminder's detail page from the Unread tab; onActivityResult
     * reloads the list only for this code.
     */
    private final int UNREAD_DETAIL = 10;
    private LinearLayout lnlUnRead;
    /**
     * Unread total as last reported by the server, lowered locally when a single item is opened;
     * bindData shows the unread bar only while it is above zero.
     */
    private int UnReadCount;

    private String keyWord;// 搜索关键字
    /**
     * Filter value sent to the server for each tab: rb0 uses index 0, rb1 index 1 and rb2 index 2,
     * so the Unread tab sends 0.
     */
    private int[] queryFlagArr = new int[]{2, 0, 1};
    private int queryFlag;

    private TimerAdapter timerAdapter;
    /**
     * Reused across responses; onHttpSuccess sets Code to 1 on success or -999 on failure, and any
     * value of zero or below stops processing.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * The same list instance is passed to TimerAdapter, so it must be cleared and filled in place
     * rather than replaced.
     */
    private List<OATimerE> lstTimer = new ArrayList<OATimerE>();
    private int pageSize;
    /**
     * Next page to request; it starts at startPage (1) and only advances after a page that
     * returned records.
     */
    private int currentPage;
    private int startPage = 1;

    /**
     * True until the first bindData call; it lets an empty first Unread result switch to the All
     * tab exactly once.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_matter_timer);

        initView();
        initData();
    }

    private void initView()
    {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        rb0 = (RadioButton) findViewById(R.id.rb0);
        rb0.setOnClickListener(this);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb2.setOnClickListener(this);

        search_content = (EditText) findViewById(R.id.search_content);
        search_cancel = (TextView) findViewById(R.id.search_cancel);
        lsvTimer = (PullToRefreshListView) findViewById(R.id.lsvTimer);
        lnlNoTimer = (LinearLayout) findViewById(R.id.lnlNoTimer);
        lnlUnRead = (LinearLayout) findViewById(R.id.lnlUnRead);
        txvUnRead = (TextView) findViewById(R.id.txvUnRead);
        btnUnRead = (Button) findViewById(R.id.btnUnRead);
        rllTimerStatus = (RelativeLayout) findViewById(R.id.rllTimerStatus);

        txvTopTitle.setText("工作提醒");
        txvTopTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // BOTH enables pull-down, which reloads from page one, and pull-up, which fetches the next
        // page.
        lsvTimer.setMode(PullToRefreshBase.Mode.BOTH);
        lsvTimer.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        lsvTimer.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
    }

    private void initData()
    {
        // 点推送进来的先去掉推送
        if (getIntent().hasExtra("BusinessKind"))
        {
            // Opening from a notification resets the pending push count for that business kind;
            // the kind is used directly as an array index.
            int kind = getIntent().getIntExtra("BusinessKind", 0);
            BriradorNotify.MsgPushCount[kind] = 0;
        }

        lstTimer.clear();
        timerAdapter = new TimerAdapter(this, lstTimer);
        lsvTimer.setAdapter(timerAdapter);

        pageSize = 10;
        currentPage = startPage;
        // The first load shows the Unread tab (queryFlagArr[1]).
        queryFlag = queryFlagArr[1];

        runRunnable();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Listeners are set here rather than in onCreate, so they are registered again on every
        // resume and replace the previous ones.
        lnlTopBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MatterTimer.this.finish();
            }
        });

        lsvTimer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-up keeps the current list and requests currentPage; the records are
                // appended in onHttpSuccess.
                runRunnable();
            }
        });

        search_content.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Whitespace-only input is rejected; otherwise the list restarts from page one,
                // and runRunnable reads the keyword from the box.
                if (search_content.getText().toString().trim().isEmpty())
                {
                    toastShow("请输入关键字", Toast.LENGTH_SHORT);
                } else
                {
                    refreshData();
                }
                return true;
            }
        });

        search_cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Clearing the box before refreshData makes runRunnable send an empty keyword, so
                // the unfiltered list returns.
                search_content.setText("");
                refreshData();
                PublicFunction.closeKeyBoard(MatterTimer.this);
            }
        });

        lsvTimer.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The list view's positions are one higher than the indexes in lstTimer, so one is
                // subtracted before looking up the reminder.
                gotoTimerDetail(position - 1);
            }
        });

        btnUnRead.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                runRunnableSetAllRead();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // Each tab keeps its radio buttons mutually exclusive by hand, stores its filter value,
        // and reloads from page one.
        switch (v.getId())
        {
            case R.id.rb0:
                rb0.setChecked(true);
                rb1.setChecked(false);
                rb2.setChecked(false);
                queryFlag = queryFlagArr[0];
                refreshData();
                break;
            case R.id.rb1:
                rb0.setChecked(false);
                rb1.setChecked(true);
                rb2.setChecked(false);
                queryFlag = queryFlagArr[1];
                refreshData();
                break;
            case R.id.rb2:
                rb0.setChecked(false);
                rb1.setChecked(false);
                rb2.setChecked(true);
                queryFlag = queryFlagArr[2];
                refreshData();
                break;
        }
    }

    private void runRunnable()
    {
        showLoadingMessage();
        BaseRequestBean req = new BaseRequestBean();
        BMatterTimer bll = new BMatterTimer();
        req.t = bll;
        // The keyword is read from the search box on every request, so paging continues with
        // whatever text the box holds at the time.
        keyWord = search_content.getText().toString().trim();
        req.Data = bll.getTimer(keyWord, pageSize, currentPage, queryFlag);
        mHttpTask.doRequest(req);
    }

    /**
     * 全部设置为已读
     */
    private void runRunnableSetAllRead()
    {
        // The response arrives in onHttpSuccess under app code 2540.
        showLoadingMessage();
        BaseRequestBean req = new BaseRequestBean();
        BMatterTimer bll = new BMatterTimer();
        req.t = bll;

        req.Data = bll.setTimerAllReaded();
        mHttpTask.doRequest(req);
    }

    /**
     * Sends a read notice for one reminder without calling showLoadingMessage; gotoTimerDetail has
     * already updated the local state before this request goes out.
     */
    private void runRunnableRead(int ID)
    {
        BaseRequestBean req = new BaseRequestBean();
        BMatterTimer bll = new BMatterTimer();
        req.t = bll;

        req.Data = bll.setTimerRead(ID);
        mHttpTask.doRequest(req, false);
    }

    /**
     * Maps the network response code to rc, and then handles the reminder list (2514) or the
     * mark-all-read result (2540); the payload is always read from the first element of Record.
     */
    @Override
    public void onHttpSuccess(BaseResponseData rd, String appCode)
    {
        super.onHttpSuccess(rd, appCode);

        if (rd.NWRespCode.equals("-999"))
        {
            rc.Code = -999;
            rc.Summary = rd.NWErrMsg;
        } else if (rd.NWRespCode.equals("0000"))
        {
            rc.Code = 1;
            rc.Summary = rd.NWErrMsg;
        }

        // Failures show the server message and leave the list and the unread bar unchanged.
        if (rc.Code <= 0)
        {
            toastShow(rc.Summary, Toast.LENGTH_SHORT);
            return;
        }

        List ja = rd.Record;
        if (appCode.equals("2514"))// 获取工作提醒
        {
            // When UnReadCount is absent from the payload, the unread count falls back to zero,
            // which hides the unread bar.
            if (((JSONObject) ja.get(0)).containsKey("UnReadCount"))
            {
                UnReadCount = ((JSONObject) ja.get(0)).getInteger("UnReadCount");
            } else
            {
                UnReadCount = 0;
            }
            JSONArray jaRecord = ((JSONObject) ja.get(0)).getJSONArray("RecordList");
            if (jaRecord == null || jaRecord.isEmpty())
            {
                // An empty page on top of existing records means paging has reached the end; an
                // empty first page just shows the empty-state view.
                if (!lstTimer.isEmpty())
                {
                    toastShow("没有更多了", Toast.LENGTH_SHORT);
                }

                // 第一次进入未读没有就切换“全部”标签
                if (isFirstLoad)
                {
                    // On the first load only, an empty Unread tab switches to All and reloads;
                    // isFirstLoad is cleared by the bindData call below, so the All response
                    // cannot trigger this again.
                    if (queryFlag == queryFlagArr[1])
                    {
                        rb0.setChecked(true);
                        rb1.setChecked(false);
                        rb2.setChecked(false);
                        queryFlag = queryFlagArr[0];
                        refreshData();
                    }
                }
            } else
            {
                for (Object obj : jaRecord)
                {
                    OATimerE message = JSON.parseObject(((JSONObject) obj).toJSONString(), OATimerE.class);
                    lstTimer.add(message);
                }
                // The page number advances only when records arrived, so a later pull-up asks for
                // the same page again.
                currentPage++;
            }
            bindData();
        } else if (appCode.equals("2540"))// 设置OA消息全部已读
        {
            // The body carries its own Code; a negative value shows its Summary and leaves the
            // list untouched.
            if (((JSONObject) ja.get(0)).getInteger("Code") < 0)
            {
                toastShow(((JSONObject) ja.get(0)).getString("Summary"), Toast.LENGTH_SHORT);
            } else
            {
                // 只读，没改就清空lstTimer；全部的话改IsRead就好
                if (queryFlag == queryFlagArr[1])
                {
                    // In the Unread tab, every shown item is now read, so the list empties; other
                    // tabs keep their items and only flip the unread flag.
                    lstTimer.clear();
                } else
                {
                    for (OATimerE TimerE : lstTimer)
                    {
                        if (TimerE.IsRead == 0)
                        {
                            TimerE.IsRead = 1;
                        }
                    }
                }
                // 全设置为已读
                UnReadCount = 0;
                bindData();
            }
        }
    }

    /**
     * Waits 500 ms before closing the loading dialog and ending the pull-to-refresh animation, so
     * both run once per finished request.
     */
    @Override
    public void onHttpFinish()
    {
        mHandler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                dialogDismiss();
                lsvTimer.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Refreshes the adapter, then shows the empty-state view when lstTimer has no items and shows
     * the unread count only when it is positive.
     */
    private void bindData()
    {
        timerAdapter.notifyDataSetChanged();
        if (isFirstLoad)
        {
            isFirstLoad = false;
        }
        if (lstTimer.isEmpty())
        {
            lnlNoTimer.setVisibility(View.VISIBLE);
        } else
        {
            lnlNoTimer.setVisibility(View.GONE);
        }

        if (UnReadCount > 0)
        {
            lnlUnRead.setVisibility(View.VISIBLE);
            txvUnRead.setText("" + UnReadCount);
        } else
        {
            lnlUnRead.setVisibility(View.GONE);
        }
    }

    /**
     * The list is cleared and the adapter notified before the request, so stale rows are gone
     * while the new first page loads.
     */
    private void refreshData()
    {
        lstTimer.clear();
        timerAdapter.notifyDataSetChanged();
        currentPage = startPage;
        runRunnable();
    }

    /**
     * 消息详细
     *
     * @param position
     */
    private void gotoTimerDetail(final int position)
    {
        // Only a non-empty URL that does not start with "javascript" (checked without case) opens
        // the web page; other items are still marked read below.
        if (lstTimer.get(position).URL != null && !lstTimer.get(position).URL.toLowerCase().startsWith("javascript")
                && !lstTimer.get(position).URL.equals(""))
        {
            MenuE m = MenuUtils.GetOAMenuUrl(21, lstTimer.get(position).URL);
            m.MenuName = "";
            Intent intent = MenuUtils.GetWebviewIntent(this, m);

            // 未读，直接进详情，进去肯定是要请求已读的。
            if (queryFlag == queryFlagArr[1])
            {
                // Unread items open for a result so that returning reloads the list and the item
                // leaves the Unread tab.
                startActivityForResult(intent, UNREAD_DETAIL);// 从详情界面回来需要刷新数据，否则更改的已读状态会没有
            } else
            {
                startActivity(intent);
            }
        }

        // 如果是未读，更改已读标记
        if (position < lstTimer.size() && lstTimer.get(position).IsRead == 0)
        {
            // The count and the IsRead flag change at once, before the server replies, so the dot
            // and the counter update immediately; only items with IsRead 0 get here, so each item
            // is counted down once.
            UnReadCount--;// 去请求已通知已读，暂时--
            lstTimer.get(position).IsRead = 1;
            runRunnableRead(lstTimer.get(position).ID);
        }
        bindData();
    }

    /**
     * Any return from a detail opened with UNREAD_DETAIL reloads from page one, whatever the
     * result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == UNREAD_DETAIL)
        {
            refreshData();
        }
    }

    /**
     * Renders each reminder with an unread dot, a shortened sender name, a per-sender avatar, a
     * title, a date and the content text, reusing row views through a ViewHolder.
     */
    public class TimerAdapter extends ArrayAdapter<OATimerE>
    {
        List<OATimerE> lst;

        /**
         * Ten avatar images handed out in turn to distinct senders.
         */
        private int[] userIconArr = new int[]{R.drawable.user_icon_0, R.drawable.user_icon_1, R.drawable.user_icon_2,
                R.drawable.user_icon_3, R.drawable.user_icon_4, R.drawable.user_icon_5, R.drawable.user_icon_6,
                R.drawable.user_icon_7, R.drawable.user_icon_8, R.drawable.user_icon_9};
        private int iconIndex = 0;
        /**
         * Maps each sender name to the index it was first given, so the same sender keeps the same
         * avatar while this adapter lives; a null name is stored as one shared key.
         */
        private HashMap<String, Integer> userImg = new HashMap<String, Integer>();

        private class ViewHolder
        {
            public CheckBox ckbSel;
            public ImageView imvUnRead;
            public TextView txvUser;
            public ImageView imvUser;
            public TextView txvTitle;
            public TextView txvDate;
            public TextView txvContent;
        }

        private LayoutInflater INFLATER;

        public TimerAdapter(Context context, List<OATimerE> objects)
        {
            super(context, 0, objects);
            lst = objects;
            INFLATER = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final OATimerE bean = getItem(position);

            final ViewHolder holder;
            if (convertView == null)
            {
                convertView = INFLATER.inflate(R.layout.basic_list_item_matter_oa_timer, parent, false);
                holder = new ViewHolder();
                // The holder is stored under the layout id as a tag key, and the reuse branch
                // reads it back with the same key.
                convertView.setTag(R.layout.basic_list_item_matter_oa_timer, holder);

                holder.ckbSel = (CheckBox) convertView.findViewById(R.id.ckbSel);
                holder.imvUnRead = (ImageView) convertView.findViewById(R.id.imvUnRead);
                holder.txvUser = (TextView) convertView.findViewById(R.id.txvUser);
                holder.imvUser = (ImageView) convertView.findViewById(R.id.imvUser);
                holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                holder.txvDate = (TextView) convertView.findViewById(R.id.txvDate);
                holder.txvContent = (TextView) convertView.findViewById(R.id.txvContent);
            } else
            {
                holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_matter_oa_timer);
            }

            // The selection checkbox is always hidden in this list.
            holder.ckbSel.setVisibility(View.GONE);
            holder.imvUnRead.setVisibility(bean.IsRead == 0 ? View.VISIBLE : View.GONE);
            // 只显示用户名末尾几个字符
            if (bean.CreateUserName == null)
            {
                holder.txvUser.setText("");
            } else
            {
                try
                {
                    // Names with Chinese characters keep their last 2 characters, and others keep
                    // their last 5; for example "abcdefgh" shows "defgh".
                    if (Utils.hasChineseChar(bean.CreateUserName))
                    {
                        holder.txvUser.setText(bean.CreateUserName.substring(bean.CreateUserName.length() - 2,
                                bean.CreateUserName.length()));
                    } else
                    {
                        holder.txvUser.setText(bean.CreateUserName.substring(bean.CreateUserName.length() - 5,
                                bean.CreateUserName.length()));
                    }

                } catch (StringIndexOutOfBoundsException e)
                {
                    // A name shorter than the kept length makes substring throw, so the full name
                    // is shown instead, for example "abc" in the non-Chinese case.
                    holder.txvUser.setText(bean.CreateUserName);
                }
            }

            // A sender seen for the first time gets iconIndex modulo 10; the 11th distinct sender
            // (index 10) wraps around to the first image.
            if (userImg.containsKey(bean.CreateUserName))
            {
                holder.imvUser.setImageResource(userIconArr[userImg.get(bean.CreateUserName) % userIconArr.length]);
            } else
            {
                holder.imvUser.setImageResource(userIconArr[iconIndex % userIconArr.length]);
                userImg.put(bean.CreateUserName, iconIndex);// 保存用户与头像关系
                iconIndex++;
            }

            holder.txvTitle.setText(bean.Title);
            holder.txvDate.setText(bean.CreateDateTimeDisplayStr);
            holder.txvContent.setText(bean.Content);
            return convertView;
        }

    }
}
