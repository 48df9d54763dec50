/*
 * Lists the quality plans for the ids received as a string and lets the user drill into one.
 * initView reads the ids, loadQuality shows loading and asks the presenter, and the presenter
 * closes loading and then calls onGetQualitySuccess, which refills the list the adapter shares.
 * Tapping a row hands that QualityPlanE to QualityOnlineItemActivity.
 */
package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.adapter.ListQualityPlanAdapter;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanDetailE;
import com.brirador.wygljava.agent.data.entity.quality.QualityPlanE;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QualityOnlineViewActivity extends BaseActivity implements QualityOnlineViewContract.View {
    public static final String EXTRA_DATA = "extra_data";
    CommonTitleView titleView;
    ListView listView;
    TextView tvEmpty;

    private ListQualityPlanAdapter mAdapter;
    private List<QualityPlanE> mQualityPlanList ;
    private List<QualityPlanDetailE> mPlanDetailList = new ArrayList<>();
    private String mItemIds;

    @InjectPresenter
    private QualityOnlineViewPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quality_online_view;
    }

    @Override
    protected void initView() {
        // The id string goes unchanged to the presenter; a missing extra sends null.
        mItemIds = getIntent().getStringExtra(EXTRA_DATA);
        LogUtil.d("id = " + mItemIds);
        listView.setEmptyView(tvEmpty);
        initAdapter();
    }

    private void initAdapter() {
        mQualityPlanList = new ArrayList<>();
        mAdapter = new ListQualityPlanAdapter(mContext, mQualityPlanList, null);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext,QualityOnlineItemActivity.class);
                Bundle bundle=new Bundle();
                // The cast succeeds only if QualityPlanE is Serializable;
                // QualityOnlineItemActivity reads it back under the same key.
                bundle.putSerializable(QualityOnlineItemActivity.EXTRA_DATA,(Serializable) mQualityPlanList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        loadQuality();
    }

    private void loadQuality(){
        showLoading();
        // The presenter closes loading on both success and failure, so nothing closes it here.
        mPresenter.loadQuality(mItemIds);
    }

    @Override
    public void onGetQualitySuccess(List<QualityPlanE> list) {
        LogUtil.d(list.toString());

        // The adapter was built over mQualityPlanList, so the list is refilled in place before
        // notifying; a new list object would leave the adapter showing the old one.
        mQualityPlanList.clear();
        mQualityPlanList.addAll(list);

        mPlanDetailList.clear();
        mAdapter.notifyDataSetChanged();
    }
}
