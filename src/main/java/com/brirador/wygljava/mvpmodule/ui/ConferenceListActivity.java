package com.brirador.wygljava.mvpmodule.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirador.core.http.observer.HttpObserver;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.mvpmodule.bean.ConferenceListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议待办 (matter row 15): the user's meetings not yet attended (CommonModel.getConferenceList);
 * a row opens ConferenceDetailActivity.
 */
public class ConferenceListActivity extends BaseActivity {

    private final List<ConferenceListBean> mList = new ArrayList<>();
    private SimpleListAdapter<ConferenceListBean> mAdapter;
    private View tvEmpty;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conference_list;
    }

    @Override
    protected void initView() {
        tvEmpty = findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.listView);
        mAdapter = new SimpleListAdapter<ConferenceListBean>(mContext, mList, R.layout.adapter_conference_list) {
            @Override
            public void convert(ViewHolder holder, ConferenceListBean item, int position) {
                holder.setText(R.id.tv_topic, item.getTopic());
                holder.setText(R.id.tv_time, item.getMeetingTimeStr() + " " + item.getStartTimeStr() + "-" + item.getEndTimeStr());
                holder.setText(R.id.tv_charge_user_name, item.getChargeUserName());
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConferenceListBean bean = mList.get(position);
                Intent intent = new Intent(mContext, ConferenceDetailActivity.class);
                intent.putExtra(ConferenceDetailActivity.EXTRA_MEETING_ID, bean.getId());
                intent.putExtra(ConferenceDetailActivity.EXTRA_RECEIPT, bean.getReceipt());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        showLoading();
        new CommonModel().getConferenceList(LocalStoreSingleton.getInstance().getUserId(), 0, 1,
                new HttpObserver<List<ConferenceListBean>>() {
                    @Override
                    public void onSuccess(List<ConferenceListBean> list) {
                        closeLoading();
                        mList.clear();
                        if (list != null) mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        closeLoading();
                        showErrorMsg(code, e.getMessage());
                    }
                });
    }
}
