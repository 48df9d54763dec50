/*
 * Lets the user pick a community, and optionally one of its phases, for the check stage passed in
 * the intent, then opens CheckHouseProgressActivity. initView reads the stage and the random-check
 * flag, sets up the list and adapter, and hooks the search box. initData asks the presenter for
 * communities, which come back through notifyData. mCacheList holds the full loaded set, while
 * mCommunityList, the list the adapter shows, is rebuilt from it on every keystroke and every
 * load. A selection writes ids and names to LocalManager under the stage before it navigates.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.CommunityBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 验房按阶段选择小区
 */
public class CheckCommunityActivity extends BaseActivity implements CheckCommunityContract.View {

    CommonTitleView titleView;
    EditText etSearch;
    PullToRefreshListView listView;
    TextView tvEmpty;

    private SimpleListAdapter<CommunityBean> mAdapter;
    private List<CommunityBean> mCommunityList = new ArrayList<>(); //列表集合
    /**
     * Filled only by notifyData; filterKeyword reads from it and never changes it.
     */
    private List<CommunityBean> mCacheList = new ArrayList<>(); //缓存当前所有集合，用于过滤搜索

    private CheckStage mCheckStage; // 验房阶段

    @InjectPresenter
    private CheckCommunityPresenter mPresenter;
    private boolean isRandomCheck; //是否为随机验房

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The stage extra must be present: getName is called at once, and getStage is used when
        // loading and when saving a selection.
        mCheckStage = (CheckStage) intent.getSerializableExtra("extra_check_stage");
        titleView.setTitle(mCheckStage.getName());
        // Defaults to false when the extra is missing; it decides the user type sent in initData
        // and is passed on to the next screen.
        isRandomCheck = intent.getBooleanExtra("extra_is_random_check", false); // 是否为随机验房

        initListView();
        initAdapter();

        // 监听搜索框
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterKeyword(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initListView() {
        listView.setEmptyView(tvEmpty); // 设置空提示内容
        listView.setShowIndicator(false);
        // Pulling is allowed only from the top, and a pull reruns initData to fetch the list
        // again.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
    }

    /**
     * 通过关键字过滤
     */
    private void filterKeyword(CharSequence s) {
        // Rebuilds mCommunityList in place because the adapter holds that object. Empty text
        // restores every cached item; otherwise the match is a case-sensitive substring of
        // projectName, so "Park" keeps "East Park" but not "east park".
        mCommunityList.clear();
        if (TextUtils.isEmpty(s)) {
            mCommunityList.addAll(mCacheList);
        } else {
            for (CommunityBean bean : mCacheList) {
                if (bean.projectName.contains(s)) {
                    mCommunityList.add(bean);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 封装Adapter
     */
    private void initAdapter() {
        // The adapter is bound to mCommunityList, so filterKeyword and the expand toggle show up
        // after notifyDataSetChanged.
        listView.setAdapter(mAdapter = new SimpleListAdapter<CommunityBean>(mContext, mCommunityList, R.layout.adapter_check_house_community_wrapper) {
            @Override
            public void convert(ViewHolder holder, final CommunityBean data, final int position) {
                // Colors follow isExpend: an expanded row uses the main color with white text, and
                // a collapsed row uses gray with black text.
                TextView tvName = holder
                        .setText(R.id.tv_name, data.projectName)
                        .setBackgroundColor(UIUtil.getColor(data.isExpend ? R.color.main_color : R.color.color_gray_E3))
                        .setTextColor(UIUtil.getColor(data.isExpend ? R.color.white : R.color.black))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (data.projectPhaseList != null && !data.projectPhaseList.isEmpty()) { // 存在分期
                                    // The flag lives on the bean, and filtering reuses the same
                                    // bean objects from mCacheList, so an expanded row stays
                                    // expanded while the search text changes.
                                    mCommunityList.get(position).isExpend = !data.isExpend;
                                    mAdapter.notifyDataSetChanged(); // 刷新列表
                                } else {
                                    parseItemCheck(data, null);
                                }
                            }
                        })
                        .getView();

                // 展开/收起箭头
                Drawable mTop = UIUtil.getDrawable(R.drawable.arrow_top);
                // setCompoundDrawables does not size drawables itself, so bounds are set to the
                // intrinsic size first.
                mTop.setBounds(0, 0, mTop.getIntrinsicWidth(), mTop.getIntrinsicHeight());
                Drawable mDown = UIUtil.getDrawable(R.drawable.arrow_down);
                mDown.setBounds(0, 0, mDown.getIntrinsicWidth(), mDown.getIntrinsicHeight());
                tvName.setCompoundDrawables(null, null, !data.isExpend ? mDown : mTop, null);

                ListView listPhase = (ListView) holder.getView(R.id.list_view);
                // The nested phase list is shown only while the row is expanded; its adapter is
                // rebuilt on every bind.
                listPhase.setVisibility(!data.isExpend ? View.GONE : View.VISIBLE);
                if (data.projectPhaseList != null && !data.projectPhaseList.isEmpty()) { // 存在分期
                    listPhase.setAdapter(new SimpleListAdapter<CommunityBean.ProjectPhaseListBean>(mContext, data.projectPhaseList, R.layout.adapter_check_house_community_wrapper_item) {
                        @Override
                        public void convert(ViewHolder holder, final CommunityBean.ProjectPhaseListBean itemData, int itemPosition) {
                            XTextView view = (XTextView) holder
                                    .setText(R.id.tv_name, itemData.phaseName)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            parseItemCheck(data, itemData);
                                        }
                                    })
                                    .getView();
                            // Only the first phase row gets a top line size of 3; every later row
                            // gets 0.
                            view.setLineTopSize(itemPosition == 0 ? 3 : 0);
                        }
                    });
                }
            }
        });
    }

    /**
     * The community id and name are stored per check stage, with the picked phase, or none
     * (LocalManager.INVALID_ID, "") for a community picked without one.
     */
    private void parseItemCheck(CommunityBean bean, CommunityBean.ProjectPhaseListBean phaseBean) {
        // 保存小区相关信息
        LocalManager.getInstance().storeCommunityId(mCheckStage.getStage(), bean.projectId);
        // Values are stored per stage, so choices made for different stages do not overwrite each
        // other.
        LocalManager.getInstance().storeCommunityName(mCheckStage.getStage(), bean.projectName);
        if (phaseBean != null) {
            LocalManager.getInstance().storeCommunityPhaseId(mCheckStage.getStage(), phaseBean.phaseId);
            LocalManager.getInstance().storeCommunityPhaseName(mCheckStage.getStage(), phaseBean.phaseName);
        } else {
            LocalManager.getInstance().storeCommunityPhaseId(mCheckStage.getStage(), LocalManager.INVALID_ID);
            LocalManager.getInstance().storeCommunityPhaseName(mCheckStage.getStage(), "");
        }

        ToastUtil.show("选择小区成功");
        // 跳转
        Intent intent = new Intent(mContext, CheckHouseProgressActivity.class);
        if (mCheckStage != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_check_stage", mCheckStage); // 传递验房阶段
            intent.putExtras(bundle);
        }
        intent.putExtra("extra_is_random_check", isRandomCheck); // 是否为随机验房
        startActivity(intent);
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    protected void initData() {
        showLoading("加载数据中...");
        // The stage goes as its numeric value in string form, and the user type is 1 for a random
        // check or 2 otherwise.
        mPresenter.loadTotalCommunity(String.valueOf(mCheckStage.getStage()),isRandomCheck ? 1 : 2);
    }

    @Override
    public void notifyData(List<CommunityBean> list) {
        closeLoading();
        // The refresh indicator is reset only when a pull started this load; an initial load did
        // not set it.
        if (listView.isRefreshing()) { // 重置刷新状态
            listView.onRefreshComplete();
        }

        mCacheList.clear();
        mCacheList.addAll(list);
        // Reapplies the current search text, trimmed, so a reload keeps the user's filter; text
        // typed in the box is not trimmed before filtering.
        filterKeyword(etSearch.getText().toString().trim()); // 匹配当前搜索的关键字
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_community;
    }
}
