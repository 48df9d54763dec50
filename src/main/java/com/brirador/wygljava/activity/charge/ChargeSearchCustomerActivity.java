/*
 * Lets the user find a customer by name and returns CustomerID and CustomerName to the caller on
 * selection. Every non-empty text change cancels pending requests and sends one unpaged search.
 * Responses with code "5210" replace the whole list through bindKeySearchResult, while an empty
 * box clears the list locally without a request. Pull-to-refresh and the add button are turned
 * off, and scrolling the list closes the keyboard.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ChargeTempSearchResultAdapter;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeSearchE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.PublicFunction;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class ChargeSearchCustomerActivity extends ChargeBaseActivity {

    /**
     * These fields are injected by ButterKnife, which needs non-private fields. initView already
     * uses them, so binding must happen before it runs.
     */
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    @BindView(R.id.listView)
    PullToRefreshListView listView;
    @BindView(R.id.btnAdd)
    CardView btnAdd;

    private B_Charge bllOn;
    private List<ChargeSearchE> lstResult;
    private ChargeTempSearchResultAdapter mAdapter;

    @Override
    protected int getContentView() {
        return R.layout.a_charge_search_by_keyword;
    }

    @Override
    protected void initView() {
        setStatusBar(Color.parseColor("#eeeeee"), true);
        btnAdd.setVisibility(View.GONE);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        edtSearch.setHint("请输入客户名称搜索");
    }

    @Override
    protected void initData() {
        bllOn = new B_Charge();

        lstResult = new ArrayList<>();
        // The adapter reads the keyword from edtSearch, and bindKeySearchResult mutates this same
        // lstResult instance.
        mAdapter = new ChargeTempSearchResultAdapter(mContext, lstResult, edtSearch);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String contentSearch = edtSearch.getText().toString().trim();

                if (!contentSearch.isEmpty()) {
                    runRunnableSearch(contentSearch);

                } else {
                    // Empty text skips the request and clears the rows at once, which also hides
                    // the list.
                    bindKeySearchResult(new ArrayList<ChargeSearchE>());
                }
            }
        });

        mAdapter.setOnActionListener(new ChargeTempSearchResultAdapter.OnActionListener() {
            @Override
            public void onContentClick(ChargeSearchE t) {
                Intent intent = new Intent();
                intent.putExtra("CustomerID", t.CustomerID);
                intent.putExtra("CustomerName", t.CustomerName);

                ChargeSearchCustomerActivity.this.setResult(RESULT_OK, intent);
                ChargeSearchCustomerActivity.this.finish();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Both touch scrolling and flinging close the keyboard; the idle state leaves it
                // alone.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        PublicFunction.closeKeyBoard(mActivity);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        PublicFunction.closeKeyBoard(mActivity);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void runRunnableSearch(String contentSearch) {
        // Cancels pending searches for earlier keystrokes before the new keyword is sent.
        mHttpTask.cancelAllRequests();

        BaseRequestBean<B_Charge> request = new BaseRequestBean<>();
        request.t = bllOn;
        request.Data = bllOn.searchCustomerAndMobile(contentSearch);

        mHttpTask.doRequest(request);
    }

    /**
     * Replaces the rows rather than appending to them. The list stays visible only when the box
     * has text and there is at least one row. Because the box is read again here, a response that
     * arrives after the user cleared it leaves the list hidden.
     */
    private void bindKeySearchResult(List<ChargeSearchE> lst) {
        lstResult.clear();
        lstResult.addAll(lst);
        mAdapter.notifyDataSetChanged();
        listView.setVisibility(!edtSearch.getText().toString().trim().isEmpty() && !lstResult.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHttpSuccess(BaseResponseData result, String requestAppCode) {
        super.onHttpSuccess(result, requestAppCode);

        if (requestAppCode.equals("5210")) {
            List record = result.Record;
            // A null or empty Record binds an empty list, which hides listView.
            bindKeySearchResult(record != null && !record.isEmpty() ? JSON.parseArray(record.toString(), ChargeSearchE.class) : new ArrayList<ChargeSearchE>());
        }
    }

    @OnClick(R.id.imvBack)
    public void onViewClicked() {
        finish();
    }
}
