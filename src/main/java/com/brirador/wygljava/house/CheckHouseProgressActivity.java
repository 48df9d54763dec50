/*
 * Shows inspection progress for one check stage of the community stored for that stage: a bar of
 * batches, two rate bars, per-state room counts and problem counts. initView reads the stage and
 * random-check flag from the intent and loads the stored community. If none is stored, it hands
 * off to CheckCommunityActivity instead of building the page. initData asks the presenter for
 * batches, and onGetBatchSuccess refills the shared batch list and selects the first one. Picking
 * a batch or pulling to refresh requests that batch's house state, which onHouseStateSuccess
 * writes into the views and into mHouseStateBean for the state bar; tapping a count or the action
 * text opens a detail screen for the selected batch.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.HouseStateBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.DotView;
import com.brirador.delegate.widget.ProgressView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.navigation.NavigationAdapter;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.delegate.widget.navigation.NavigationViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.ArrayList;
import java.util.List;

public class CheckHouseProgressActivity extends BaseActivity implements CheckHouseProgressContract.View {

    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_IS_RANDOM_CHECK = "extra_is_random_check";

    /**
     * Labels for the house-state bar in every stage except CheckFocusOnDelivering; their order
     * must match positions 0, 1 and 2, which convert maps to the waiting, mending and passed room
     * counts.
     */
    private static final String[] HOUSE_STATE_ARR = {"待检查房数", "整改中房数", "已通过房数"};
    /**
     * Labels for CheckFocusOnDelivering, mapped by position to the wait-take, checked and taked
     * room counts.
     */
    private static String[] FOCUS_DELIVERING_STATE_ARR = {"待收房数", "已验房数", "已收房数"};
    @InjectPresenter
    private CheckHouseProgressPresenter mPresenter;

    private boolean isRandomCheck;
    private CheckStage mCheckStage;

    /**
     * -1 means no community is stored for this stage, which makes initView redirect to community
     * selection.
     */
    private int mCommunityId = -1;
    private String mCommunityName = "";
    /**
     * -1 means no phase: the title then uses the community name and the batch request sends null
     * for the phase.
     */
    private int mCommunityPhaseId = -1;
    private String mCommunityPhaseName = "";
    /**
     * The same list instance is handed to the batch adapter and refilled in place, so reassigning
     * it after initBatchNavigation would leave the adapter showing a stale list.
     */
    private List<BatchBean> mNavigationBatchList;
    private NavigationAdapter<BatchBean> mNavigationBatchAdapter;
    private NavigationAdapter<String> mNavigationHouseStateAdapter;
    /**
     * Null until the first house state arrives; until then every state item shows "(0)".
     */
    private HouseStateBean mHouseStateBean;
    /**
     * Set only when initView redirects, so initData skips the request for a page that has no
     * community.
     */
    private boolean mIsPageFinish;
    /**
     * Chosen by stage in initView and read by the state adapter, so it has to be set before
     * initHouseStateNavigation runs.
     */
    private String[] mStateArr;
    private String mTitle;

    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.scroll_view)
    PullToRefreshScrollView scrollView;
    @BindView(R.id.tv_page_type)
    TextView tvPageType;
    @BindView(R.id.nb_batch)
    NavigationBar nbBatch;
    @BindView(R.id.progress_complete_rate)
    ProgressView progressCompleteRate;
    @BindView(R.id.progress_pass_rate)
    ProgressView progressPassRate;
    @BindView(R.id.tv_pass_rate)
    TextView tvPassRate;
    @BindView(R.id.tv_complete_rate)
    TextView tvCompleteRate;
    @BindView(R.id.nb_house_state)
    NavigationBar nbHouseState;
    @BindView(R.id.tv_check_house_total_problem_count)
    XTextView tvCheckHouseTotalProblemCount;
    @BindView(R.id.tv_check_house_total_problem)
    XTextView tvCheckHouseTotalProblem;
    @BindView(R.id.tv_check_house_need_repair_count)
    XTextView tvCheckHouseNeedRepairCount;
    @BindView(R.id.tv_check_house_has_complete_count)
    XTextView tvCheckHouseHasCompleteCount;
    @BindView(R.id.tv_check_house_has_output_count)
    XTextView tvCheckHouseHasOutputCount;
    @BindView(R.id.tv_to_check_house)
    TextView tvToCheckHouse;


    /**
     * Detaches the last activity through AppManager and launches the incoming intent anew, so
     * initView reads the new extras instead of this instance keeping its old stage and community.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        AppManager.getInstance().detachLastActivity();
        startActivity(intent);
    }

    @Override
    protected void initView() {
        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);
        isRandomCheck = getIntent().getBooleanExtra(EXTRA_IS_RANDOM_CHECK, false);
        // Community and phase are stored per stage, so the same screen opened for another stage
        // can show a different community.
        mCommunityId = LocalManager.getInstance().getCommunityId(mCheckStage.getStage());
        mCommunityName = LocalManager.getInstance().getCommunityName(mCheckStage.getStage());
        mCommunityPhaseId = LocalManager.getInstance().getCommunityPhaseId(mCheckStage.getStage());
        mCommunityPhaseName = LocalManager.getInstance().getCommunityPhaseName(mCheckStage.getStage());
        // Without a stored community, the page opens community selection and detaches itself; the
        // return skips all view setup.
        if (mCommunityId == -1) {
            mIsPageFinish = true;
            checkCommunity(true);
            return;
        }
        // Stores this launch's flag so the later getIsRandomCheck reads here and in initData agree
        // with the intent extra.
        LocalManager.getInstance().storeRandomCheck(isRandomCheck);
        mTitle = mCommunityPhaseId == -1 ? mCommunityName : mCommunityPhaseName;
        titleView.setTitle(mTitle)
                .setTitleDrawableRight(R.drawable.equip_top_down)
                .setTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkCommunity(false);
                    }
                });


        tvPageType.setText(mCheckStage.getName());

        // Only CheckTheDetails makes the batch bar visible; the other stages keep the layout's
        // visibility but still use its adapter to track the current batch.
        switch (mCheckStage) {
            case CheckTheDetails:
                nbBatch.setVisibility(View.VISIBLE);
                mStateArr = HOUSE_STATE_ARR;
                break;
            case CheckAdvanceDelivery:
                mStateArr = HOUSE_STATE_ARR;
                break;
            case CheckFocusOnDelivering:
                mStateArr = FOCUS_DELIVERING_STATE_ARR;
                break;

        }
        if (LocalManager.getInstance().getIsRandomCheck()) {
            tvToCheckHouse.setText("去抽检");
        }
        // Order matters: the batch adapter must exist before a refresh can read it, and mStateArr
        // must be set before the state bar's adapter is built from it.
        initBatchNavigation();
        initHouseStateNavigation();
        initScrollView();
        initPageText();
    }

    /**
     * The two label sets differ only in the pass-rate label, matching which percent
     * onHouseStateSuccess puts into progressPassRate.
     */
    private void initPageText() {
        switch (mCheckStage) {
            case CheckTheDetails:
            case CheckAdvanceDelivery:
                tvCompleteRate.setText("检查完成率");
                tvPassRate.setText("整改通过率");
                tvCheckHouseTotalProblem.setText("检查问题总数");
                break;
            case CheckFocusOnDelivering:
                tvCompleteRate.setText("检查完成率");
                tvPassRate.setText("收房完成率");
                tvCheckHouseTotalProblem.setText("检查问题总数");
                break;
        }
    }

    private void initScrollView() {
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With no batch selected, for example after an empty batch list, a pull
                // re-requests the batches; otherwise it reloads the selected batch's state.
                if (mNavigationBatchAdapter.getCurrPosition() == -1) {
                    initData();
                } else {
                    loadHouseState();
                }
            }
        });
    }

    private void initHouseStateNavigation() {
        nbHouseState.setAdapter(mNavigationHouseStateAdapter = new NavigationAdapter<String>(mContext, mStateArr, R.layout.adapter_navigation_problem) {
            @Override
            protected void convert(NavigationViewHolder holder, String data, int position, int currPosition) {
                holder.setText(R.id.tv_problem_type, data);
                holder.setVisible(R.id.line_bottom, View.GONE);
                DotView dotView = (DotView) holder.getView(R.id.dot_view);
                // Each position picks its count by stage: for example, in CheckTheDetails with
                // waitRoomCount 5, position 0 shows "(5)", while CheckFocusOnDelivering would show
                // waitTakeRoomCount there.
                if (position == 0) {
                    dotView.setColor(UIUtil.getColor(R.color.color_white));
                    dotView.setBorderColor(UIUtil.getColor(R.color.color_black));
                    holder.setText(R.id.tv_problem_count, "(" + (mHouseStateBean == null ? 0 : (mCheckStage == CheckStage.CheckFocusOnDelivering ? mHouseStateBean.waitTakeRoomCount : mHouseStateBean.waitRoomCount)) + ")");
                } else if (position == 1) {
                    dotView.setColor(UIUtil.getColor(R.color.color_orange_pending));
                    dotView.setBorderColor(UIUtil.getColor(R.color.color_orange_pending));
                    holder.setText(R.id.tv_problem_count, "(" + (mHouseStateBean == null ? 0 : (mCheckStage == CheckStage.CheckFocusOnDelivering ? mHouseStateBean.checkedRoomCount : mHouseStateBean.mendingRoomCount)) + ")");
                } else if (position == 2) {
                    dotView.setColor(UIUtil.getColor(R.color.color_green_pass));
                    dotView.setBorderColor(UIUtil.getColor(R.color.color_green_pass));
                    holder.setText(R.id.tv_problem_count, "(" + (mHouseStateBean == null ? 0 : (mCheckStage == CheckStage.CheckFocusOnDelivering ? mHouseStateBean.takedRoomCount : mHouseStateBean.passedRoomCount)) + ")");
                }
                // With three labels, positions 0 and 1 show the right divider and position 2 hides
                // it.
                holder.setVisible(R.id.line_right, position < mStateArr.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initBatchNavigation() {
        mNavigationBatchList = new ArrayList<>();
        nbBatch.setAdapter(mNavigationBatchAdapter = new NavigationAdapter<BatchBean>(mContext, mNavigationBatchList, R.layout.adapter_navigation_bar) {
            @Override
            protected void convert(NavigationViewHolder holder, BatchBean data, int position, int currPosition) {
                XTextView tvName = (XTextView) holder.setText(R.id.tv_name, data.batchName).getView();
                // The selected batch gets the main color for both its underline and its text; the
                // others get a white line and gray text.
                tvName.setLineColor(UIUtil.getColor(position == currPosition ? R.color.main_color : R.color.color_white));
                tvName.setTextColor(UIUtil.getColor(position == currPosition ? R.color.main_color : R.color.color_gray_3));
                // Hides the separator after the last batch, read from the live list size.
                holder.setVisible(R.id.line, position == mNavigationBatchList.size() - 1 ? View.GONE : View.VISIBLE);
            }
        });
        // Every tap on a batch reloads house state for the position the adapter now reports as
        // current.
        mNavigationBatchAdapter.setOnItemClickListener(new NavigationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                loadHouseState();
            }
        });
    }

    /**
     * Title taps pass false, so this page stays underneath the community picker; initView passes
     * true because the page has nothing to show.
     */
    private void checkCommunity(boolean finishCurrPage) {
        Intent intent = new Intent(mContext, CheckCommunityActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_CHECK_STAGE, mCheckStage);
        bundle.putSerializable(EXTRA_IS_RANDOM_CHECK, isRandomCheck);
        intent.putExtras(bundle);
        startActivity(intent);
        if (finishCurrPage) {
            AppManager.getInstance().detachLastActivity();
        }
    }

    @Override
    protected void initData() {
        if (mIsPageFinish) {
            return;
        }
        showLoading();
        // The phase id is sent as null when none is stored, and the random-check flag is sent as 1
        // for true and 2 for false.
        mPresenter.getBatchListWithLoginSSO(mCheckStage.getStage(), mCommunityId, mCommunityPhaseId == -1 ? null : mCommunityPhaseId, LocalManager.getInstance().getIsRandomCheck() ? 1 : 2);
    }

    @Override
    public void onGetBatchSuccess(List<BatchBean> batchList) {
        // Ends the pull animation whether or not batches arrived.
        scrollView.onRefreshComplete();
        mNavigationBatchList.clear();
        mNavigationBatchList.addAll(batchList);
        mNavigationBatchAdapter.notifyData();
        // On an empty list, no batch is selected here, so the loading view is closed and a toast
        // shown instead.
        if (mNavigationBatchList.isEmpty()) {
            closeLoading();
            ToastUtil.show("批次列表为空");
            return;
        }
        // Selects the first batch; the state bar stays at its previous or zero counts until
        // onHouseStateSuccess runs.
        mNavigationBatchAdapter.setCurrPosition(0);
    }

    private void loadHouseState() {
        int currPos = mNavigationBatchAdapter.getCurrPosition();
        // Guards against no selection or an index past a refreshed, shorter list; the refresh
        // indicator is still stopped so the pull does not hang.
        if (currPos == -1 || currPos >= mNavigationBatchList.size()) {
            scrollView.onRefreshComplete();
            return;
        }
        showLoading();
        mPresenter.getHouseStateByBatchId(mNavigationBatchList.get(currPos).id);
    }

    @Override
    public void onHouseStateSuccess(HouseStateBean houseStateBean) {
        LogUtil.e(houseStateBean.toString());
        scrollView.onRefreshComplete();
        // The second bar uses takedPercent for CheckFocusOnDelivering and passedPercent otherwise,
        // matching the label set in initPageText.
        progressCompleteRate.setProgress(houseStateBean.finishedPercent);
        if (mCheckStage == CheckStage.CheckFocusOnDelivering) {
            progressPassRate.setProgress(houseStateBean.takedPercent);
        } else {
            progressPassRate.setProgress(houseStateBean.passedPercent);
        }
        // The bean must be stored before notifyView, because the state adapter's convert reads its
        // counts from this field.
        mHouseStateBean = houseStateBean;
        mNavigationHouseStateAdapter.notifyView();
        // Appending "" passes a String, so the number is shown as text instead of going to an int
        // overload of setText.
        tvCheckHouseTotalProblemCount.setText(houseStateBean.totalProblemCount + "");
        tvCheckHouseNeedRepairCount.setText(houseStateBean.waitMendProblemCount + "");
        tvCheckHouseHasCompleteCount.setText(houseStateBean.mendedProblemCount + "");
        tvCheckHouseHasOutputCount.setText(houseStateBean.passedProblemCount + "");
    }

    @OnClick({R.id.tv_check_house_total_problem, R.id.tv_to_check_house, R.id.tv_check_house_need_repair, R.id.tv_check_house_has_complete, R.id.tv_check_house_has_output})
    public void onViewClicked(View view) {
        int currPos = mNavigationBatchAdapter.getCurrPosition();
        // All five targets need a selected batch, so this check also guards the list lookups in
        // the branches below.
        if (currPos == -1) {
            ToastUtil.show("暂无批次信息");
            return;
        }
        switch (view.getId()) {
            case R.id.tv_check_house_total_problem:
                startHouseProblem(CheckProblemType.TOTAL);
                break;
            case R.id.tv_to_check_house:
                Intent intent = new Intent(mContext, CheckHouseRoomActivity.class);
                // Extras use literal keys; "extra_check_stage" has the same value as
                // EXTRA_CHECK_STAGE.
                intent.putExtra("extra_title", mTitle);
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_batch_bean", mNavigationBatchList.get(mNavigationBatchAdapter.getCurrPosition()));
                bundle.putSerializable("extra_check_stage", mCheckStage);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_check_house_need_repair:
                startHouseProblem(CheckProblemType.NEED_REPAIR);
                break;
            case R.id.tv_check_house_has_complete:
                startHouseProblem(CheckProblemType.ALREADY_REPAIR);
                break;
            case R.id.tv_check_house_has_output:
                startHouseProblem(CheckProblemType.ALREADY_PASS);
                break;
        }
    }

    /**
     * Sends the problem category together with the selected batch and the stage; callers must
     * already have checked that a batch is selected.
     */
    private void startHouseProblem(CheckProblemType checkProblemType) {
        Intent intent = new Intent(mContext, CheckHouseProblemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_problem_type", checkProblemType);
        bundle.putSerializable("extra_batch_bean", mNavigationBatchList.get(mNavigationBatchAdapter.getCurrPosition()));
        bundle.putSerializable("extra_check_stage", mCheckStage);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_progress;
    }
}
