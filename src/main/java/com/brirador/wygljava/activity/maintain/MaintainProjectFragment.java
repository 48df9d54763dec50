/*
 * Lists the maintenance items of the record held by the host MaintainDetailActivity and lets the
 * user mark an unfinished item as done. initAdapter draws each item from mMaintainBean.ItemList.
 * On a tap it asks for confirmation before runUpdateStatus sends the change, and mCurrPos
 * remembers which item is pending. When the response for method code 203033 arrives, onHttpSuccess
 * flips that item's IsChecked locally and asks the activity to refresh. The activity can push a
 * fresh list back through update, and every row and click reads the bean the activity supplies in
 * onActivityCreated.
 */
package com.brirador.wygljava.activity.maintain;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.maintain.MaintainBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.fragment.BaseFragment;

import java.util.Date;

public class MaintainProjectFragment extends BaseFragment {

    PullToRefreshListView listView;
    TextView tvEmpty;

    private Unbinder mUnbinder;
    private SimpleListAdapter<MaintainBean.MaintainProject> mAdapter;
    private MaintainBean mMaintainBean;
    /**
     * Index into ItemList of the item whose completion request is in flight, or -1 when none is
     * pending; it is set on confirm and cleared by a 203033 success.
     */
    private int mCurrPos = -1;
    /**
     * Set again just before each completion request, so the request sends the time of the tap.
     */
    private Date mLocalDate = new Date();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_maintain_project, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pull gestures are turned off, so the list only displays items and takes taps.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setEmptyView(tvEmpty);
        // The host must be a MaintainDetailActivity, otherwise this cast throws
        // ClassCastException.
        mMaintainBean = ((MaintainDetailActivity) getActivity()).getMaintainBean();
        initAdapter();
    }

    private void initAdapter() {
        // The adapter is built over mMaintainBean.ItemList itself, which is why update refills
        // that same list object instead of replacing it.
        mAdapter = new SimpleListAdapter<MaintainBean.MaintainProject>(getContext(), mMaintainBean.ItemList, R.layout.adapter_maintain_project) {
            @Override
            public void convert(ViewHolder holder, MaintainBean.MaintainProject data, int position) {
                // Row numbers are 1-based, so position 0 shows "1".
                holder.setText(R.id.tv_order, "" + (position + 1));
                holder.setText(R.id.tv_maintain_item_name, data.ItemName);

                TextView item_status = holder.getView(R.id.tv_maintain_item_status);
                GradientDrawable myGrad = new GradientDrawable();
                // Unfinished item: the action label and arrow appear unless the record Status is
                // "2". The operator and time fields show the not-done label, and the badge is
                // white text on a filled rounded rectangle.
                if (data.IsChecked == 0) {
                    if (mMaintainBean.Status.equals(String.valueOf(2))) {
                        holder.setVisible(R.id.tv_do_item_status, View.GONE);
                        holder.setVisible(R.id.iv_arrow, View.GONE);
                    } else {
                        holder.setVisible(R.id.tv_do_item_status, View.VISIBLE);
                        holder.setVisible(R.id.iv_arrow, View.VISIBLE);
                        holder.setText(R.id.tv_do_item_status, "完成");
                    }
                    holder.setText(R.id.tv_maintain_item_status, "未完成");
                    holder.setText(R.id.tv_operate_user, "未完成");
                    holder.setText(R.id.tv_operate_time, "未完成");
                    item_status.setTextColor(getResources().getColor(R.color.white));
                    myGrad.setColor(getResources().getColor(R.color.text_action_bar_color));
                    myGrad.setCornerRadius(10);
                    myGrad.setShape(GradientDrawable.RECTANGLE);
                    myGrad.setStroke(2, getResources().getColor(R.color.text_action_bar_color));
                } else if (data.IsChecked == 1) {
                    holder.setText(R.id.tv_do_item_status, "");
                    holder.setVisible(R.id.tv_do_item_status, View.GONE);
                    holder.setVisible(R.id.iv_arrow, View.GONE);
                    holder.setText(R.id.tv_maintain_item_status, "已完成");
                    holder.setText(R.id.tv_operate_user, data.ProjectCompletorName);
                    holder.setText(R.id.tv_operate_time, data.ProjectCompletTime);
                    item_status.setTextColor(getResources().getColor(R.color.gray_6));
                    myGrad.setColor(getResources().getColor(R.color.white));
                    myGrad.setCornerRadius(10);
                    myGrad.setShape(GradientDrawable.RECTANGLE);
                    myGrad.setStroke(2, getResources().getColor(R.color.gray_8));

                }
                // If IsChecked is neither 0 nor 1, neither branch ran, so the row's other fields
                // keep whatever they held before and the badge gets a drawable with no color or
                // shape set.
                item_status.setBackground(myGrad);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Click positions are one higher than ItemList indexes, so a tap reported as
                // position 1 reads item 0; the same offset is applied to mCurrPos below.
                final MaintainBean.MaintainProject bean = mMaintainBean.ItemList.get(position - 1);
                // Finished items, and every item of a record with Status "2", ignore taps,
                // matching the rows that hide the action.
                if (bean.IsChecked != 0 || mMaintainBean.Status.equals(String.valueOf(2))) {
                    return;
                }
                showConfirmDialog("完成操作不可撤销", "确认", "取消", new OnDialogListener() {
                    @Override
                    public void confirm() {
                        mCurrPos = position - 1;
                        // The guard above lets only unchecked items reach here, so status is
                        // always 1 on this path.
                        int status = bean.IsChecked != 0 ? 2 : 1;
                        runUpdateStatus(status, bean.ID);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String method) {
        super.onHttpSuccess(response, method);
        // Only the response for method code 203033 is handled here; other codes get just the base
        // class handling.
        if (method.equals("203033")) {
            if (mCurrPos != -1) {
                // The flag is flipped locally rather than read from the response: 0 becomes 1, and
                // any other value becomes 0.
                if (mMaintainBean.ItemList.get(mCurrPos).IsChecked == 0) {
                    mMaintainBean.ItemList.get(mCurrPos).IsChecked = 1;
                } else {
                    mMaintainBean.ItemList.get(mCurrPos).IsChecked = 0;
                }
                ((MaintainDetailActivity) getActivity()).updateMaintain();
            }
            // Cleared even when no item was pending, so a later 203033 response cannot flip a
            // stale position.
            mCurrPos = -1;
        }
    }

    private void runUpdateStatus(int status, int ID) {
        // Closes the confirmation dialog before the loading indicator appears.
        dialogDismiss();
        showLoadingMessage();
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        MaintainBean bll = new MaintainBean();
        baseRequestBean.t = bll;
        mLocalDate = new Date();
        // The timestamp is sent as year-month-day hours:minutes:seconds in 24-hour time, and the
        // user id comes from the local store singleton.
        baseRequestBean.Data = bll.updateMaintainItemStatus(ID, LocalStoreSingleton.getInstance().UserId, status, DataUtils.getDateStrFormat(mLocalDate, "yyyy-MM-dd HH:mm:ss"));
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpFailure(BaseResponseData response, String method) {
        super.onHttpFailure(response, method);
        // mCurrPos stays set on failure; only the next 203033 success clears it.
        dialogDismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        mUnbinder.unbind();
    }

    /**
     * Replaces the shown items with the entries of maintainBean's list and redraws the rows;
     * mAdapter is null until initAdapter has run.
     */
    public void update(MaintainBean maintainBean) {
        mMaintainBean.ItemList.clear();
        mMaintainBean.ItemList.addAll(maintainBean.ItemList);
        mAdapter.notifyDataSetChanged();
    }
}
