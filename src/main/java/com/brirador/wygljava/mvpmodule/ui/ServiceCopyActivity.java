/*
 * Screen listing service records copied to the current user, with an unread dot on each row.
 * initAdapter must run before any presenter callback, because those callbacks use mServiceList and
 * mAdapter. The presenter's two callbacks either replace the list contents or flip one record's
 * IsRead flag, and each ends by refreshing the adapter. Tapping a row opens ServiceDetail with
 * operation turned off and, for an unread row, asks the presenter to mark that record read on the
 * server.
 */
package com.brirador.wygljava.mvpmodule.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.mvpmodule.bean.ServiceCopyBean;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class ServiceCopyActivity extends BaseActivity implements ServiceCopyContract.View {
    @InjectPresenter
    private ServiceCopyPresenter mPresenter;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.titleView)
    CommonTitleView titleView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Passed to the adapter at construction. The callbacks mutate this list in place and never
     * reassign it, then call notifyDataSetChanged.
     */
    private List<ServiceCopyBean> mServiceList;
    private SimpleListAdapter<ServiceCopyBean> mAdapter;

    @Override
    protected void initView() {
        titleView.setTitle("抄送给我的工单")
                .showBack(true);
        initAdapter();
    }

    private void initAdapter() {
        // ListView shows tvEmpty whenever the adapter has zero items, including before the first
        // load returns.
        listView.setEmptyView(tvEmpty);
        mServiceList = new ArrayList<>();
        mAdapter = new SimpleListAdapter<ServiceCopyBean>(mContext, mServiceList, R.layout.adapter_service_copy) {
            @Override
            public void convert(ViewHolder holder, ServiceCopyBean item, int position) {
                // IsRead 0 means unread and shows the dot. Any other value hides it with GONE, for
                // example the 1 set by onUpdateServiceCopyUnReadSuccess.
                holder.setVisible(R.id.iv_unread, item.IsRead == 0 ? View.VISIBLE : View.GONE);
                holder.setText(R.id.tv_title, item.ServicesID);
                holder.setText(R.id.tv_content, item.Reason);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mServiceList directly because the adapter was built over that
                // same list.
                ServiceCopyBean bean = mServiceList.get(position);
                Intent intent = new Intent(mContext, ServiceDetail.class);
                intent.putExtra("ServiceID", bean.ServiceId);
                // extra_can_operate is sent as false, so ServiceDetail receives the flag off for
                // records opened from this copy list.
                intent.putExtra("extra_can_operate", false);
                startActivity(intent);
                // The read request is sent only for unread rows, so reopening a read row makes no
                // extra call. The dot clears only after the server confirms through
                // onUpdateServiceCopyUnReadSuccess.
                if (bean.IsRead == 0) {
                    mPresenter.updateServiceRead(bean.ID);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The presenter closes this loading indicator in both its success and its failure
        // callback.
        showLoading();
        mPresenter.loadServiceCopyList(LocalStoreSingleton.getInstance().getUserId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_copy;
    }

    @Override
    public void onLoadServiceCopyListSuccess(List<ServiceCopyBean> list) {
        // Contents are replaced wholesale, so a reload never duplicates rows.
        mServiceList.clear();
        mServiceList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdateServiceCopyUnReadSuccess(int id) {
        // Only the first row whose ID matches is flipped to read. If none matches, nothing
        // changes, but the adapter is still refreshed.
        for (ServiceCopyBean bean : mServiceList) {
            if (bean.ID == id) {
                bean.IsRead = 1;
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
