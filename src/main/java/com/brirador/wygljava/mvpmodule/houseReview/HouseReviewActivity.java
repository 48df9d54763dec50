/*
 * Shows the house-customer records of the current precinct in a pull-to-refresh list and lets the
 * user pass or refuse each one through the presenter. Start-up runs in a fixed chain. initData
 * asks the presenter to convert the precinct ID, and the presenter calls back convertCommunityId.
 * That method stores mCommunityId and only then requests the list, whose result arrives in
 * loadHouseCustomerList. A pass or refuse tap sends the row's ID with status 1 or 2. After that
 * request succeeds, the presenter opens the matching dialog, and confirming it reloads the list
 * with the stored mCommunityId.
 */
package com.brirador.wygljava.mvpmodule.houseReview;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.hui_guan_jia.CommunityBean;
import com.brirador.delegate.bean.hui_guan_jia.HouseCustomerBean;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.BriradorNotify;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class HouseReviewActivity extends BaseActivity implements HouseReviewContract.View {
    //视图
    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.lv_house_customer)
    PullToRefreshListView lvHouseCustomer;
    //适配器
    private SimpleListAdapter mAdapter;
    //数据
    private List<HouseCustomerBean> mData;
    //P
    @InjectPresenter
    HouseReviewPresenter mPresenter;
    // the HGJ community of the precinct, as convertCommunityId got it
    private long mCommunityId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_review;
    }

    @Override
    protected void initView() {
        titleView.setTitle(LocalStoreSingleton.getInstance().getPrecinctName());
        titleView.setTitleDrawableRight(R.drawable.equip_top_down);

        initListView();
    }

    private void initListView() {
        mData = new ArrayList<>();
        // Binds one HouseCustomerBean per row. The row number is position + 1, so the first entry
        // shows 1. The house name joins the community, building, unit and house names with no
        // separator, so the parts A, 3, 2 and 101 give A32101.
        mAdapter = new SimpleListAdapter<HouseCustomerBean>(mContext, mData, R.layout.item_house_review) {

            @Override
            public void convert(ViewHolder holder, final HouseCustomerBean data, final int position) {
                HouseCustomerBean.HouseInfoBean houseInfo = data.getHouseInfo();
                String houseName = houseInfo.getCommunityName() + houseInfo.getBuildingName() + houseInfo.getUnitName() + houseInfo.getName();
                holder.setText(R.id.tv_num, position + 1);
                holder.setText(R.id.tv_house_name, houseName);
                holder.setText(R.id.tv_status, data.getStatus().getName());
                holder.setText(R.id.tv_customer_name, data.getUserInfo().getName());
                holder.setText(R.id.tv_customer_type, data.getType().getName());
                holder.setText(R.id.tv_mobile_phone, data.getUserInfo().getPhone());
                holder.setOnClickListener(R.id.tv_pass, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 1 makes the presenter open the pass dialog on success; the
                        // captured final data keeps this row's own ID for the listener.
                        mPresenter.startHouseReview(data.getId(), 1);
                    }
                });
                holder.setOnClickListener(R.id.tv_refuse, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any status other than 1, here 2, leads the presenter to the refuse
                        // dialog on success.
                        mPresenter.startHouseReview(data.getId(), 2);
                    }
                });
            }
        };

        lvHouseCustomer.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The push counter is reset only when a BusinessKind extra is present, and its value must
        // be a valid index into BriradorNotify.MsgPushCount.
        if (getIntent().hasExtra("BusinessKind")) {
            int BusinessKind = getIntent().getIntExtra("BusinessKind", 0);
            BriradorNotify.MsgPushCount[BusinessKind] = 0;
        }

        // The list cannot be requested yet because the community ID is unknown; this call starts
        // the chain that ends in convertCommunityId.
        mPresenter.getConvertCommunityInfo(0, LocalStoreSingleton.getInstance().getPrecinctID(), 1);
    }

    @Override
    public void loadHouseCustomerList(List<HouseCustomerBean> data) {
        // each load returns the whole list, so replace the old entries
        mData.clear();
        mData.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void popPassDialog() {
        DialogManager.getInstance().showConfirmNoCancelAndTitleDialog(mContext, "\u5df2\u901a\u8fc7", new OnDialogClickListener() {
            @Override
            public void onClick(AlertDialog dialog, View view) {
                dialog.dismiss();
                // Confirming reloads the list so the reviewed entry shows its new state;
                // mCommunityId was set by convertCommunityId before any row, and so any button,
                // existed.
                mPresenter.getHouseCustomerList(mCommunityId);
            }
        });
    }

    @Override
    public void popRefuseDialog() {
        DialogManager.getInstance().showConfirmNoCancelAndTitleDialog(mContext, "\u5df2\u62d2\u7edd", new OnDialogClickListener() {
            @Override
            public void onClick(AlertDialog dialog, View view) {
                dialog.dismiss();
                mPresenter.getHouseCustomerList(mCommunityId);
            }
        });
    }

    @Override
    public void convertCommunityId(CommunityBean data) {
        // Loading is shown here rather than in initData, and the presenter closes it when the list
        // request succeeds or fails.
        showLoading();
        mCommunityId = data.getPorjectId();
        mPresenter.getHouseCustomerList(mCommunityId);
    }
}
