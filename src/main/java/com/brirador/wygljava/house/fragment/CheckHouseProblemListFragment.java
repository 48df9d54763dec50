/*
 * Shows check-house problems in one of two modes chosen by the EXTRA_IS_LIST_TYPE argument. In
 * list mode the host hands the whole room problem list to notifyData, and the tabs filter it
 * locally. Otherwise pages are fetched through CheckHouseProblemListPresenter and arrive in
 * onLoadBuildingProblemSuccess. Those pages come per user when LocalManager's need-deal flag is
 * set, and per project and batch when it is not. The tab counts come from mHouseStateBean or
 * mRoomProblemBean, and redraw after either changes. Tapping a row opens a service or problem
 * detail screen, and a RESULT_OK from a child screen triggers a reload.
 */
package com.brirador.wygljava.house.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.BuildingProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.HouseStateBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.DotView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.navigation.NavigationAdapter;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.delegate.widget.navigation.NavigationViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.service.ServiceDetail;
import com.brirador.wygljava.house.CheckHouseDetailActivity;
import com.brirador.wygljava.house.CheckHouseNewProblemActivity;
import com.brirador.wygljava.house.CheckHouseProblemDetailActivity;
import com.brirador.wygljava.house.CheckHouseProgressContract;
import com.brirador.wygljava.house.CheckHouseProgressPresenter;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.ArrayList;
import java.util.List;

/**
 * Class:查房问题列表以及待处理问题列表
 */
public class CheckHouseProblemListFragment extends BaseFragment<RoomProblemBean> implements CheckHouseProblemListContract.View, CheckHouseProgressContract.View {

    PullToRefreshListView listView;
    TextView tvEmpty;
    TextView tvAddCheckProblem;
    NavigationBar navigationBar;

    /**
     * Argument keys read once in initView; a caller builds the fragment's Bundle with these.
     */
    public static final String EXTRA_PROBLEM_TYPE = "extra_problem_type";
    public static final String EXTRA_IS_LIST_TYPE = "extra_is_list_type";
    public static final String EXTRA_BATCH_BEAN = "extra_batch_bean";
    public static final String EXTRA_ROOM_BEAN = "extra_room_bean";
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";

    /**
     * 　前一个页面数据
     */
    private BatchBean mBatchBean;
    private RoomBean mRoomBean;
    private CheckStage mCheckStage;
    private CheckProblemType mProblemType;
    /**
     * 是否为房屋详情列表页面
     */
    private boolean isListType;

    /**
     * Tab order is fixed as TOTAL, NEED_REPAIR, ALREADY_REPAIR, ALREADY_PASS;
     * notifyListTypeAdapter relies on these indices 0 to 3.
     */
    private List<CheckProblemType> mNavigationList;
    /**
     * Backing list of mAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<CheckProblemBean> mProblemList;
    /**
     * Full room problem list kept only for list mode, so switching tabs can refilter without a
     * request.
     */
    private List<CheckProblemBean> mTotalProblemList;

    /**
     * 小区编号
     */

    private int mProjectId;
    /**
     * Counts for the tabs; filled by onHouseStateSuccess, or built from each page's totals in
     * need-deal mode.
     */
    private HouseStateBean mHouseStateBean;

    /**
     * Room-level counts; the tab renderer checks it after mHouseStateBean, so its values win when
     * both are set.
     */
    private RoomProblemBean mRoomProblemBean;
    private BuildingProblemBean mBuildingProblemBean;

    private SimpleListAdapter<CheckProblemBean> mAdapter;
    private NavigationAdapter<CheckProblemType> mNavigationAdapter;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private static final int RESULT_CREATE_PROBLEM_SUCCESS = 100;
    private static final int RESULT_PROCESS_SUCCESS = 101;
    /** Page to load next (from 1) and rows per page. */
    private int mPageNum = 1;
    /**
     * Page size passed with every paged request; mPageNum advances by one after each successful
     * page.
     */
    private int mPageSize = 20;

    /**
     * Presenter
     */
    @InjectPresenter
    private CheckHouseProblemListPresenter mPresenter;
    /**
     * Second presenter, used only for the batch house-state counts.
     */
    @InjectPresenter
    private CheckHouseProgressPresenter mProgressPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_house_problem_list;
    }

    @Override
    protected void initView() {
        // Arguments must be read before the next line, because mCheckStage is dereferenced there
        // to pick the community id.
        if (getArguments() != null) {
            mProblemType = (CheckProblemType) getArguments().getSerializable(EXTRA_PROBLEM_TYPE);
            isListType = getArguments().getBoolean(EXTRA_IS_LIST_TYPE, false);
            mBatchBean = (BatchBean) getArguments().getSerializable(EXTRA_BATCH_BEAN);
            mRoomBean = (RoomBean) getArguments().getSerializable(EXTRA_ROOM_BEAN);
            mCheckStage = (CheckStage) getArguments().getSerializable(EXTRA_CHECK_STAGE);
        }

        // Community id for the current stage, sent as projectId in the batch-based problem
        // request.
        mProjectId = LocalManager.getInstance().getCommunityId(mCheckStage.getStage());

        // Only list mode offers creating a new problem.
        tvAddCheckProblem.setVisibility(isListType ? View.VISIBLE : View.GONE);
        // The navigation adapter must exist before initData, since loadBuildingProblem reads the
        // current tab from it.
        initNavigationBar();
        initListView();
        initAdapter();
    }

    private void initNavigationBar() {
        // In need-deal mode the tabs are hidden, but they are still built below because the
        // current tab supplies the request's stateType.
        if (LocalManager.getInstance().getCheckHouseIsNeedDeal()) {
            navigationBar.setVisibility(View.GONE);
        }

        mNavigationList = new ArrayList<>();
        mNavigationList.add(CheckProblemType.TOTAL);
        mNavigationList.add(CheckProblemType.NEED_REPAIR);
        mNavigationList.add(CheckProblemType.ALREADY_REPAIR);
        mNavigationList.add(CheckProblemType.ALREADY_PASS);
        // Each tab shows its name, an underline in the main colour when selected, and a bracketed
        // count.
        mNavigationAdapter = new NavigationAdapter<CheckProblemType>(mContext, mNavigationList, R.layout.adapter_navigation_problem) {
            @Override
            protected void convert(NavigationViewHolder holder, CheckProblemType data, int position, int currPosition) {
                holder.setText(R.id.tv_problem_type, data.getProblemStateName());
                holder.setBackgroundColor(R.id.line_bottom, UIUtil.getColor(position == currPosition ? R.color.main_color : R.color.white));

                DotView dotView = (DotView) holder.getView(R.id.dot_view);
                TextView tvProblemCount = (TextView) holder.getView(R.id.tv_problem_count);
                // Stays 0 until one of the count beans is set, so tabs read "(0)" before any data
                // arrives.
                int problemCount = 0;

                // Each case reads house-state counts first and room counts second. For example,
                // with waitMendProblemCount 5 and waitRepairCount 2, the NEED_REPAIR tab shows
                // "(2)".
                switch (data) {
                    case TOTAL:
                        dotView.setVisibility(View.GONE);
                        if (mHouseStateBean != null) {
                            problemCount = mHouseStateBean.totalProblemCount;
                        }
                        if (mRoomProblemBean != null) {
                            problemCount = mRoomProblemBean.totalCount;
                        }
                        break;
                    case NEED_REPAIR:
                        dotView.setColor(UIUtil.getColor(R.color.color_orange_pending));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_orange_pending));
                        if (mHouseStateBean != null) {
                            problemCount = mHouseStateBean.waitMendProblemCount;
                        }
                        if (mRoomProblemBean != null) {
                            problemCount = mRoomProblemBean.waitRepairCount;
                        }
                        break;

                    case ALREADY_REPAIR:
                        dotView.setColor(UIUtil.getColor(R.color.color_blue_proceed));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_blue_proceed));
                        if (mHouseStateBean != null) {
                            problemCount = mHouseStateBean.mendedProblemCount;
                        }
                        if (mRoomProblemBean != null) {
                            problemCount = mRoomProblemBean.hasRepairedCount;
                        }
                        break;
                    case ALREADY_PASS:
                        dotView.setColor(UIUtil.getColor(R.color.color_green_pass));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_green_pass));
                        if (mHouseStateBean != null) {
                            problemCount = mHouseStateBean.passedProblemCount;
                        }
                        if (mRoomProblemBean != null) {
                            problemCount = mRoomProblemBean.hasclosedCount;
                        }
                        break;
                }
                tvProblemCount.setText("(" + problemCount + ")");
                // The dot is hidden for every tab after its colours are set.
                holder.setVisible(R.id.dot_view, View.GONE);
            }
        };
        navigationBar.setAdapter(mNavigationAdapter);

        // Starts on the tab passed in EXTRA_PROBLEM_TYPE, else on the first (TOTAL) tab.
        if (mProblemType != null) {
            mNavigationAdapter.setCurrItem(mProblemType);
        } else {
            mNavigationAdapter.setCurrPosition(0);
        }
        mNavigationAdapter.setOnItemClickListener(new NavigationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // List mode filters locally; paged mode reloads from page 1 for the newly selected
                // tab.
                if (isListType) {
                    notifyListTypeAdapter(position);
                } else {
                    notifyProblemAdapter(position);
                }
            }
        });
    }

    private void initListView() {
        tvEmpty.setText("");
        listView.setEmptyView(tvEmpty);
        listView.setShowIndicator(false);
        // List mode receives its data from the host, so pull gestures are off; paged mode allows
        // refresh and load-more.
        if (isListType) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull from the top restarts at page 1. A pull from the end keeps mPageNum,
                // which already points at the next page.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    //下拉刷新
                    mPageNum = 1;
                }
                loadBuildingProblem();
            }
        });
    }

    private void initAdapter() {
        mProblemList = new ArrayList<>();
        mTotalProblemList = new ArrayList<>();
        // Each row shows its 1-based number, problem text, room name, coloured state, checker with
        // time, and a position->target->code path tagged with the stage name.
        mAdapter = new SimpleListAdapter<CheckProblemBean>(mContext, mProblemList, R.layout.adapter_check_house_problem) {
            @Override
            public void convert(ViewHolder holder, CheckProblemBean data, int position) {
                holder.setText(R.id.tv_id, position + 1);
                holder.setText(R.id.tv_problem_name, data.standardProblemContent);
                holder.setText(R.id.tv_room_name, data.houseFullName);

                XTextView tvProblemState = (XTextView) holder.getView(R.id.tv_problem_state);
                tvProblemState.setText(data.problemStateName);
                // Only the three known states set a background colour; any other state leaves the
                // view's current background as it is.
                if (data.problemState2 == CheckProblemType.NEED_REPAIR.getProblemState()) {
                    tvProblemState.setBackgroundColor(UIUtil.getColor(R.color.color_orange_pending));
                } else if (data.problemState2 == CheckProblemType.ALREADY_REPAIR.getProblemState()) {
                    tvProblemState.setBackgroundColor(UIUtil.getColor(R.color.color_blue_proceed));
                } else if (data.problemState2 == CheckProblemType.ALREADY_PASS.getProblemState()) {
                    tvProblemState.setBackgroundColor(UIUtil.getColor(R.color.color_green_pass));
                }

                XTextView tvUsernameAndTime = (XTextView) holder.getView(R.id.tv_username_and_time);
                tvUsernameAndTime.setText(data.checkUsername);
                tvUsernameAndTime.setTagText(data.checkTime);

                XTextView tvStandardAndCheckStage = (XTextView) holder.getView(R.id.tv_standard_and_check_stage);
                StringBuffer buffer =new StringBuffer();
                buffer.append(data.housePositionName).append("->");
                buffer.append(data.targetName).append("->");
                buffer.append(data.standardProblemCode);
                tvStandardAndCheckStage.setText(buffer.toString());

                tvStandardAndCheckStage.setTagText(data.checkStageName);
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows in the delivery focus stage open the linked service order; all other stages
                // open the problem detail and expect a result.
                if (mCheckStage == CheckStage.CheckFocusOnDelivering) {
                    //交付关注查看服务单详情
                    Intent intent = new Intent(mContext, ServiceDetail.class);
                    // The list's click positions run one ahead of mProblemList indices, so a tap
                    // at position 1 opens item 0.
                    CheckProblemBean data = mProblemList.get(position - 1);
                    intent.putExtra("extra_task_id", data.taskId);
                    intent.putExtra("extra_task_code", data.taskCode);
                    startActivity(intent);
                } else {
                    //查看问题详情
                    Intent intent = new Intent(mContext, CheckHouseProblemDetailActivity.class);
                    intent.putExtra("extra_problem_bean_id", mProblemList.get(position - 1).id);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_check_stage", mCheckStage);
                    intent.putExtras(bundle);
                    // A RESULT_OK from the detail screen reloads the data in onActivityResult.
                    startActivityForResult(intent, RESULT_PROCESS_SUCCESS);
                }

            }
        });
    }

    @Override
    protected void initData() {
        // List mode loads nothing here, because its data arrives through notifyData.
        if (!isListType) {
            loadBuildingProblem();
            // House-state counts need a batch id, so they are fetched only when a batch was passed
            // in.
            if (mBatchBean == null) {
                return;
            }
            loadHouseState();
        }
    }

    private void loadBuildingProblem() {
        showLoading();
        // The selected tab's state type filters the server query, e.g. the NEED_REPAIR tab
        // requests only problems awaiting repair.
        Integer stateType = mNavigationAdapter.getItem(mNavigationAdapter.getCurrPosition()).getStateType();
        if (LocalManager.getInstance().getCheckHouseIsNeedDeal()) {
            // The need-deal query is scoped to the logged-in user and stage; the other is scoped
            // to project and batch.
            mPresenter.loadProblemList(stateType, mCheckStage.getStage(), mPageNum, mPageSize);
        } else {
            mPresenter.loadBuildingProblemList(mProjectId, mBatchBean.id, stateType, mPageNum, mPageSize);
        }
    }

    @Override
    public void onLoadBuildingProblemSuccess(BuildingProblemBean buildingProblemBean) {
        mBuildingProblemBean = buildingProblemBean;
        // Ends the pull-to-refresh animation when the request came from a gesture.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }

        // Only load-more keeps existing rows. A first load, a tab switch or a pull-down replaces
        // them.
        if (listView.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
            mProblemList.clear();
        }

        // Without a further page, load-more is switched off by leaving only pull-from-start. The
        // "all loaded" toast is skipped when the list is still empty.
        if (!mBuildingProblemBean.hasNextPage) {
            if (!mProblemList.isEmpty()) {
                ToastUtil.show("已加载全部数据");
            }
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // Advances after every success, e.g. page 1 loads and the next load-more requests page 2.
        mPageNum++;

        mProblemList.addAll(buildingProblemBean.problemList);
        mAdapter.notifyDataSetChanged();

        // In need-deal mode no house-state request is made, so the tab counts come from this
        // response's totals.
        if (LocalManager.getInstance().getCheckHouseIsNeedDeal()) {
            if (mHouseStateBean == null) {
                mHouseStateBean = new HouseStateBean();
            }
            mHouseStateBean.totalProblemCount = buildingProblemBean.totalCount;
            mHouseStateBean.waitMendProblemCount = buildingProblemBean.waitRepairCount;
            mHouseStateBean.mendedProblemCount = buildingProblemBean.hasRepairedCount;
            mHouseStateBean.passedProblemCount = buildingProblemBean.hasclosedCount;
            mNavigationAdapter.notifyView();
        }
    }

    /**
     * The position argument is not read, because loadBuildingProblem takes the state type from the
     * adapter's current tab. Clearing first keeps stale rows from showing while the request runs.
     */
    private void notifyProblemAdapter(int position) {
        mProblemList.clear();
        mPageNum = 1;
        initData();
    }

    /**
     * The presenter's result comes back through onHouseStateSuccess; the loading indicator shown
     * here is closed outside this class.
     */
    private void loadHouseState() {
        showLoading();
        mProgressPresenter.getHouseStateByBatchId(mBatchBean.id);
    }

    @Override
    public void onHouseStateSuccess(HouseStateBean houseStateBean) {
        mHouseStateBean = houseStateBean;
        // Redraws the tabs so the new counts appear.
        mNavigationAdapter.notifyView();
    }

    @Override
    public void notifyData(RoomProblemBean roomProblemBean) {
        mRoomProblemBean = roomProblemBean;
        // Keeps a full copy so tab switches can filter without asking the host again.
        mTotalProblemList.clear();
        mTotalProblemList.addAll(mRoomProblemBean.problemList);
        mNavigationAdapter.notifyView();
        // Returns to the first (all) tab after new data.
        mNavigationAdapter.setCurrPosition(0, true);
    }

    private void notifyListTypeAdapter(int position) {
        mProblemList.clear();
        for (CheckProblemBean problem : mTotalProblemList) {
            // Filters by tab index rather than by tab object. For example, index 2 keeps only
            // problems whose problemState2 equals ALREADY_REPAIR's state.
            switch (mNavigationAdapter.getCurrPosition()) {
                case 0:
                    mProblemList.add(problem);
                    break;
                case 1:
                    if (problem.problemState2 == CheckProblemType.NEED_REPAIR.getProblemState()) {
                        mProblemList.add(problem);
                    }
                    break;
                case 2:
                    if (problem.problemState2 == CheckProblemType.ALREADY_REPAIR.getProblemState()) {
                        mProblemList.add(problem);
                    }
                    break;
                case 3:
                    if (problem.problemState2 == CheckProblemType.ALREADY_PASS.getProblemState()) {
                        mProblemList.add(problem);
                    }
                    break;
            }
        }
        mAdapter.notifyDataSetChanged();
        // Scrolls back to the top so the filtered list starts at its first row.
        listView.getRefreshableView().setSelection(0);
    }

    /**
     * 创建问题
     */
    public void onViewClicked() {
        // Does nothing until notifyData has supplied room data; that data is passed on to the
        // new-problem screen.
        if (mRoomProblemBean == null) {
            return;
        }
        Intent intent = new Intent(mContext, CheckHouseNewProblemActivity.class);
        intent.putExtra("extra_room_id", mRoomBean.houseId);
        intent.putExtra("extra_batch_id", mBatchBean.id);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_check_stage", mCheckStage);
        bundle.putSerializable("extra_room_problem_bean", mRoomProblemBean);
        intent.putExtras(bundle);
        // A successful creation makes the host activity reload in onActivityResult.
        startActivityForResult(intent, RESULT_CREATE_PROBLEM_SUCCESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RESULT_CREATE_PROBLEM_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    FragmentActivity activity = getActivity();
                    // Only a CheckHouseDetailActivity host is asked to reload, and in list mode
                    // the host is where this fragment's data comes from.
                    if (activity instanceof CheckHouseDetailActivity) {
                        ((CheckHouseDetailActivity) activity).loadProblem();
                    }
                }
                break;
            case RESULT_PROCESS_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    // List mode refreshes through the host, while paged mode restarts at page 1
                    // and refetches the problems, plus house-state counts when a batch is set.
                    if (isListType) {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof CheckHouseDetailActivity) {
                            ((CheckHouseDetailActivity) activity).loadProblem();
                        }
                    } else {
                        mPageNum = 1;
                        initData();
                    }
                }
                break;
        }
    }

    @Override
    public void onGetBatchSuccess(List<BatchBean> datas) {

    }
}
