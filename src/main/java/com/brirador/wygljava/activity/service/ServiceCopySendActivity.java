/*
 * Shows a numbered list of copy-send records passed in through the launching intent. initView
 * loads them into the shared list before initAdapter binds that same list, so the adapter shows
 * whatever the list holds. Each row draws its number, names, reason and creation time, and the
 * empty view appears when the list has no items.
 */
package com.brirador.wygljava.activity.service;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.service.ServiceCopySendBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ServiceCopySendActivity extends BaseActivity {

    public static final String EXTRA_DATA = "data";

    private List<ServiceCopySendBean> list = new ArrayList<>();
    ListView listView;
    TextView tvEmpty;

    @Override
    protected void initView() {
        list.clear();
        // The launcher must put a serializable collection of ServiceCopySendBean under EXTRA_DATA;
        // clearing first keeps items from an earlier initView call from being added twice.
        list.addAll((Collection<ServiceCopySendBean>) getIntent().getSerializableExtra(EXTRA_DATA));

        initAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_copy_send;
    }

    @Override
    protected void initData() {
    }

    private void initAdapter() {
        listView.setEmptyView(tvEmpty);
        listView.setAdapter(new SimpleListAdapter<ServiceCopySendBean>(mContext, list, R.layout.adapter_service_copy_send) {
            @Override
            public void convert(ViewHolder holder, ServiceCopySendBean data, int position) {
                // Rows are numbered from 1, so position 0 shows "1".
                holder.setText(R.id.tv_number, (position + 1) + "");
                holder.setText(R.id.tv_copy_send_user_name, data.MessageUserName);
                holder.setText(R.id.tv_reason, data.Reason);
                XTextView tvNameAndTimeX = (XTextView) holder.getView(R.id.tv_name_and_time);
                tvNameAndTimeX.setText(data.CreateTime);
                tvNameAndTimeX.setTagText(data.UserName);
                // Connector lines are hidden at the ends: with three rows, row 0 hides its top
                // line and row 2 its bottom line, and a single row hides both.
                holder.setVisible(R.id.line_top, position == 0 ? View.INVISIBLE : View.VISIBLE);
                holder.setVisible(R.id.line_bottom, position == list.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }
}
