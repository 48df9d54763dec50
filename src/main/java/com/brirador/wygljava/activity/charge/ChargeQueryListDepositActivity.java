/*
 * Shows a paged, pull-to-refresh list of collected deposit records, filtered by customer or house
 * and by a date range. The filter lives in chargeQuery plus beginDate/endDate. The starting intent
 * seeds it, and the search screen, the reset icon and the date popup each replace part of it and
 * then reload from page 1. Every load goes through runRunnableGetDepositList, which hands a
 * request to mHttpTask. onHttpSuccess merges the rows into the list shared with the adapter and
 * advances pageIndex, and onHttpFinish closes the refresh indicator and loading dialog.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeQueryPaidListDepositAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryE;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryPaidDepositOrPreE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.RecentDatePopWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 已收押金列表界面
 */
public class ChargeQueryListDepositActivity extends ChargeBaseActivity
{
    /**
     * Business object that builds each request payload and is also attached to the request as
     * bean.t.
     */
    private B_Charge bllOn;
    /**
     * Backing list shared by reference with adpPaidDeposit; onHttpSuccess changes it in place and
     * bindData then notifies the adapter.
     */
    private List<ChargeQueryPaidDepositOrPreE> lstPaidDeposit;

    /**
     * Request codes for startActivityForResult, told apart in onActivityResult.
     */
    private final int GOTO_SEARCH = 1;
    private final int GOTO_ORDER_DETAIL = 2;

    private HomeTitleBar titleBar;
    /**
     * Current customer/house filter; loadIntentData replaces the whole object rather than editing
     * its fields.
     */
    private ChargeQueryE chargeQuery;

    private RecentDatePopWindow popWindow;
    /**
     * Date range sent with every request; either may be null when the starting intent carries no
     * BeginDate or EndDate extra.
     */
    private Date beginDate, endDate;

    private EditText edtSearch;
    private ImageView imvSearchReset;

    private PullToRefreshListView lsvCharge;
    private LinearLayout lnlEmpty;

    private ChargeQueryPaidListDepositAdapter adpPaidDeposit;
    /**
     * pageIndex is the 1-based page the next request asks for; it advances only after a non-empty
     * page arrives.
     */
    public int pageSize = 20;
    public int pageIndex = 1;

    @Override
    protected int getContentView()
    {
        return R.layout.a_charge_query_list_deposit;
    }

    @Override
    protected void initView()
    {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("已收押金");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        titleBar.setRighVisibleSM(View.VISIBLE);
        titleBar.setRighBackgroundSM(R.drawable.charge_date);
        // The popup's initial range is stored here, but initData overwrites both dates from the
        // intent and calls matchSelected so the popup reflects them.
        popWindow = new RecentDatePopWindow(this, null);
        popWindow.setSelectedPosition(-1);
        setBeginAndEndDate(popWindow.getSelectedName(), popWindow.getSelectedDate(0), popWindow.getSelectedDate(1));

        edtSearch = (EditText) findViewById(R.id.edtSearch);
        imvSearchReset = (ImageView) findViewById(R.id.imvSearchReset);

        lsvCharge = (PullToRefreshListView) findViewById(R.id.lsvCharge);
        lnlEmpty = (LinearLayout) findViewById(R.id.lnlEmpty);
    }

    @Override
    protected void initData()
    {
        bllOn = new B_Charge();
        lstPaidDeposit = new ArrayList<ChargeQueryPaidDepositOrPreE>();
        adpPaidDeposit = new ChargeQueryPaidListDepositAdapter(mActivity, lstPaidDeposit);
        lsvCharge.setAdapter(adpPaidDeposit);

        // loadIntentData writes into edtSearch, so it relies on initView having already found that
        // view.
        Intent intent = getIntent();
        loadIntentData(intent);
        setBeginAndEndDate("", (Date) intent.getSerializableExtra("BeginDate"), (Date) intent.getSerializableExtra("EndDate"));
        popWindow.matchSelected(beginDate, endDate);

        // The first load always starts at page 1.
        runRunnableGetDepositList(true);
    }

    @Override
    protected void initListener()
    {
        // The title bar's date button opens the range popup, anchored to the bar.
        titleBar.setmCommonTopbarLeftBtnListenerSM(new HomeTitleBar.CommonTopbarRightBtnListenerSM()
        {
            @Override
            public void onAction()
            {
                popWindow.showPopupWindow(titleBar);
            }
        });

        // A new range replaces both dates and reloads from page 1, so pages from different ranges
        // are never appended together.
        popWindow.setOnConfirmListener(new RecentDatePopWindow.OnConfirmListener()
        {
            @Override
            public void confirm(String name, Date beginDate, Date endDate)
            {
                setBeginAndEndDate(name, beginDate, endDate);
                runRunnableGetDepositList(true);
            }
        });

        // The search box is not typed into; tapping it opens the house-tree search, whose result
        // comes back under GOTO_SEARCH.
        edtSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mActivity, ChargeSearchByHouseTreeActivity.class);
                startActivityForResult(intent, GOTO_SEARCH);
            }
        });

        // The intent has no ChargeQuery extra, zero IDs and blank names, so loadIntentData builds
        // an unfiltered query and blanks the search text.
        imvSearchReset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("CustomerID", 0);
                intent.putExtra("CustomerName", "");
                intent.putExtra("HouseID", 0);
                intent.putExtra("HouseName", "");
                loadIntentData(intent);
                runRunnableGetDepositList(true);
            }
        });

        // Pull down restarts at page 1; pull up requests pageIndex, the next page not yet loaded.
        lsvCharge.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                runRunnableGetDepositList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                runRunnableGetDepositList(false);
            }
        });

        adpPaidDeposit.setOnActionClickListener(new ChargeQueryPaidListDepositAdapter.OnActionClickListener()
        {
            @Override
            public void onItemClick(int position)
            {
                Intent intent = new Intent(mActivity, ChargePayOrderDetailActivity.class);
                // position indexes lstPaidDeposit directly, which matches the rows shown because
                // the adapter holds this same list.
                intent.putExtra("OrderNo", lstPaidDeposit.get(position).OrderNo);
                startActivityForResult(intent, GOTO_ORDER_DETAIL);
            }
        });
    }

    /**
     * A whole ChargeQueryE under the ChargeQuery extra takes precedence. Otherwise one is
     * assembled from separate extras, with absent IDs defaulting to 0 and absent names left null.
     */
    private void loadIntentData(Intent intent)
    {
        chargeQuery = (ChargeQueryE) intent.getSerializableExtra("ChargeQuery");
        if (chargeQuery == null)
        {
            chargeQuery = new ChargeQueryE();
            chargeQuery.CustomerID = intent.getLongExtra("CustomerID", 0);
            chargeQuery.CustomerName = intent.getStringExtra("CustomerName");
            chargeQuery.HouseID = intent.getLongExtra("HouseID", 0);
            chargeQuery.HouseName = intent.getStringExtra("HouseName");
        }

        // The condition reduces to no customer ID but a positive house ID, and then the house name
        // is shown. In every other case, including both IDs set or both 0, the customer name is
        // shown, or empty text when it is null.
        if (chargeQuery.CustomerID <= 0 && (chargeQuery.CustomerID > 0 || chargeQuery.HouseID > 0))
        {
            edtSearch.setText(!TextUtils.isEmpty(chargeQuery.HouseName) ? chargeQuery.HouseName : "");
        }
        else
        {
            edtSearch.setText(!TextUtils.isEmpty(chargeQuery.CustomerName) ? chargeQuery.CustomerName : "");
        }
    }

    private void setBeginAndEndDate(String _name, Date _beginDate, Date _endDate)
    {
        beginDate = _beginDate;
        endDate = _endDate;
    }

    /**
     * 触发请求已收押金
     */
    private void runRunnableGetDepositList(boolean isRefresh)
    {
        // A refresh resets paging so that onHttpSuccess clears the old rows when page 1 returns.
        if (isRefresh)
        {
            pageIndex = 1;
        }

        showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean();
        bean.t = bllOn;
        // The final argument is 0 here, where the pre-payment list passes 1; otherwise the two
        // screens send the same request.
        bean.Data = bllOn.getDepositOrPreList(chargeQuery.CustomerID, chargeQuery.HouseID, beginDate, endDate, pageSize, pageIndex, 0);
        mHttpTask.doRequest(bean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode)
    {
        super.onHttpSuccess(responseData, appCode);
        // super handles every response first; only this app code carries the rows handled below.
        if (appCode.equals("5117"))
        {
            List<ChargeQueryPaidDepositOrPreE> lstTemp;
            List obj = responseData.Record;
            // A null or empty Record becomes an empty list, so the paging steps below still run.
            if (obj != null && !obj.isEmpty())
            {
                lstTemp = JSON.parseArray(obj.toString(), ChargeQueryPaidDepositOrPreE.class);
            }
            else
            {
                lstTemp = new ArrayList<ChargeQueryPaidDepositOrPreE>();
            }
            // Page 1 replaces the list and later pages append. For example, a refresh returning 20
            // rows sets pageIndex to 2; a pull-up then fetches page 2 and appends up to 20 more,
            // giving 40.
            if (pageIndex == 1)
            {
                lstPaidDeposit.clear();
            }
            lstPaidDeposit.addAll(lstTemp);
            if (!lstTemp.isEmpty())
            {
                // A non-empty first page scrolls back to the top, since the earlier rows were just
                // replaced.
                if (pageIndex <= 1)
                {
                    lsvCharge.getRefreshableView().setSelection(0);
                }
                pageIndex++;
            }
            else if (pageIndex > 1)
            {
                // An empty later page leaves pageIndex unchanged, so the next pull-up asks for the
                // same page again. An empty first page gets no toast; bindData shows the empty
                // view instead.
                toastShow("没有更多了！", Toast.LENGTH_SHORT);
            }

            bindData();
        }
    }

    @Override
    public void onHttpFinish()
    {
        // The indicator and loading dialog close half a second after the request finishes, not
        // immediately.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                lsvCharge.onRefreshComplete();
                dialogDismiss();
            }
        }, 500);
    }

    private void bindData()
    {
        adpPaidDeposit.notifyDataSetChanged();

        // The empty view is updated after every handled load, including pages that add nothing.
        lnlEmpty.setVisibility(lstPaidDeposit.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from either child screen are ignored unless they are RESULT_OK.
        if (requestCode == GOTO_SEARCH)
        {
            if (resultCode == RESULT_OK)
            {
                // The returned intent is read the same way as the starting intent, then the list
                // reloads from page 1.
                loadIntentData(data);
                runRunnableGetDepositList(true);
            }
        }
        else if (requestCode == GOTO_ORDER_DETAIL)
        {
            if (resultCode == RESULT_OK)
            {
                runRunnableGetDepositList(true);
                // Besides reloading here, RESULT_OK is passed on to whichever activity started
                // this one.
                setResult(RESULT_OK);
            }
        }
    }
}
