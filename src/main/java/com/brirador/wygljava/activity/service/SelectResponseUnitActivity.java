/*
 * Shows responsible units returned by a single request filtered by a company-name keyword, and
 * returns the tapped one to the caller. onCreate builds the list and loads it with an empty
 * keyword. The search button stores the trimmed text and reloads. onHttpSuccess replaces the list
 * on app code 252016. A tap returns the chosen ResponseUnitBean under EXTRA_RESPONSE_UNIT with
 * RESULT_OK and finishes.
 */
package com.brirador.wygljava.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.ResponseUnitBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择责任单位界面
 */

public class SelectResponseUnitActivity extends BaseActivity {
    HomeTitleBar titleBar;
    PullToRefreshListView listView;
    SearchView searchView;
    TextView tvEmpty;

    public static final String EXTRA_RESPONSE_UNIT = "extra_response_unit";

    /**
     * Keyword sent with every list request; it starts empty, so the first load is unfiltered.
     */
    private String mPurveyCompanyName = "";
    private List<ResponseUnitBean> mResponseUnitList = new ArrayList<ResponseUnitBean>();
    private SimpleListAdapter<ResponseUnitBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_response_unit);
        ButterKnife.bind(this);

        initView();

        initData();
    }

    private void initData() {
        runGetResponseUnitList();
    }

    private void initView() {
        titleBar.setCenterTitle("责任单位");
        listView.setEmptyView(tvEmpty);
        // Pull gestures are disabled, but the list keeps its header row, which shifts click
        // positions.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new SimpleListAdapter<ResponseUnitBean>(mContext, mResponseUnitList, R.layout.adapter_response_unit) {
            @Override
            public void convert(ViewHolder viewHolder, ResponseUnitBean bean, int position) {
                viewHolder.setText(R.id.tv_name, bean.PurveyCompanyName);
            }
        };

        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 列表带有下拉刷新头部，位置需减一
                ResponseUnitBean bean = mResponseUnitList.get(position - 1);
                Log.e("TAG", "bean -> " + bean.PurveyCompanyName + "  " + bean.PurveyCompanyID );
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The result is keyed by EXTRA_RESPONSE_UNIT; callers read the bean back under
                // that key.
                bundle.putSerializable(EXTRA_RESPONSE_UNIT, bean);
                intent.putExtras(bundle);

                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }


    /**
     * 获取责任单位列表
     */
    private void runGetResponseUnitList() {
        dialogDismiss();
        showLoadingMessage();

        BaseRequestBean baseRequestBean = new BaseRequestBean();
        ResponseUnitBean request = new ResponseUnitBean();
        baseRequestBean.t = request;
        baseRequestBean.Data = request.getResponseUnitList(mPurveyCompanyName);

        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);

        // The response replaces the whole list; other app codes are ignored.
        if (appCode.equals("252016")) {
            mResponseUnitList.clear();
            mResponseUnitList.addAll(responseData.records);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHttpFinish() {
        super.onHttpFinish();
        dialogDismiss();
    }

    @OnClick(R.id.tv_search)
    public void onViewClicked() {
        // Unlike SelectEquipActivity, an empty search still reloads, restoring the unfiltered
        // list.
        mPurveyCompanyName = searchView.getText().toString().trim();
        runGetResponseUnitList();
    }
}
