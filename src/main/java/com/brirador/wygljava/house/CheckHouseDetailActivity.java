/*
 * Shows one room's inspection problems in three pages: floor-plan mode, list mode and check-item
 * mode, under a tab indicator. initView reads the stage, title, batch and room from the intent,
 * and the community id stored for that stage. initFragment gives all three fragments the same
 * room, batch and stage arguments. loadProblem asks the presenter for problems, and
 * onGetRoomProblemSuccess passes the one result to every fragment.
 */
package com.brirador.wygljava.house;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.indicator.IndicatorAdapter;
import com.brirador.delegate.widget.indicator.ViewPagerIndicator;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.fragment.CheckHouseItemFragment;
import com.brirador.wygljava.house.fragment.CheckHouseProblemListFragment;
import com.brirador.wygljava.house.fragment.CheckHouseRoomModelFragment;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:验房流程-按楼栋验房详情
 */
public class CheckHouseDetailActivity extends BaseActivity implements CheckHouseDetailContract.View {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_BATCH_BEAN = "extra_batch_bean";
    public static final String EXTRA_ROOM_BEAN = "extra_room_bean";
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";


    CommonTitleView titleView;
    ViewPagerIndicator indicator;
    ViewPager viewPager;

    /**
     * Tab titles in page order; the indicator shows them as they are, and their order must match
     * the order of mFragments.
     */
    private String[] mTitles = {"户型图模式", "清单模式", "检查项模式"}; // 模式内容
    private List<BaseFragment> mFragments;

    private int mProjectId;             // 项目ID
    private BatchBean mBatchBean;       // 检查批次详情
    private RoomBean mRoomBean;         // 房间详情
    private CheckStage mCheckStage;     // 大阶段

    /**
     * Stays 1 in this class and is sent with every problem request.
     */
    private int mStateType = 1;         // 问题类型

    @InjectPresenter
    private CheckHouseDetailPresenter mPresenter;

    @Override
    protected void initView() {
        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);
        titleView.setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        indicator.setAdapter(new IndicatorAdapter<String>(mTitles) {
            @Override
            public String getIndicator(String item, int position) {
                return item;
            }
        });
        indicator.bindViewPager(viewPager);

        // Reads the community id that CheckCommunityActivity stores for the same stage value, so
        // the stage extra must be present before this line.
        mProjectId = LocalManager.getInstance().getCommunityId(mCheckStage.getStage());
        mBatchBean = (BatchBean) getIntent().getSerializableExtra(EXTRA_BATCH_BEAN);
        mRoomBean = (RoomBean) getIntent().getSerializableExtra(EXTRA_ROOM_BEAN);

        initFragment();
    }

    private void initFragment() {
        mFragments = new ArrayList<>();

        BaseFragment<RoomProblemBean> roomModelFragment = new CheckHouseRoomModelFragment();
        Bundle roomModelBundle = new Bundle();
        roomModelBundle.putSerializable(EXTRA_ROOM_BEAN, mRoomBean);
        roomModelBundle.putSerializable(EXTRA_BATCH_BEAN, mBatchBean);
        roomModelBundle.putSerializable(EXTRA_CHECK_STAGE, mCheckStage);
        roomModelFragment.setArguments(roomModelBundle);
        mFragments.add(roomModelFragment);

        BaseFragment<RoomProblemBean> problemListFragment = new CheckHouseProblemListFragment();
        Bundle problemListBundle = new Bundle();
        // Only the list-mode fragment gets this flag set to true.
        problemListBundle.putBoolean("extra_is_list_type", true); // 是否为清单模式
        problemListBundle.putSerializable(EXTRA_ROOM_BEAN, mRoomBean);
        problemListBundle.putSerializable(EXTRA_BATCH_BEAN, mBatchBean);
        problemListBundle.putSerializable(EXTRA_CHECK_STAGE, mCheckStage);
        problemListFragment.setArguments(problemListBundle);
        mFragments.add(problemListFragment);

        BaseFragment<RoomProblemBean> itemFragment = new CheckHouseItemFragment();
        Bundle itemBundle = new Bundle();
        itemBundle.putSerializable(EXTRA_ROOM_BEAN, mRoomBean);
        itemBundle.putSerializable(EXTRA_BATCH_BEAN, mBatchBean);
        itemBundle.putSerializable(EXTRA_CHECK_STAGE, mCheckStage);
        itemFragment.setArguments(itemBundle);
        mFragments.add(itemFragment);

        // With 3 pages, a limit of 2 keeps every page alive, so notifyData reaches fragments that
        // exist even when they are off screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the activity is recreated, the FragmentManager may return restored
                // instances instead of the new ones; writing them back into mFragments keeps
                // onGetRoomProblemSuccess pointed at the fragments actually shown.
                BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
                mFragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
    }

    @Override
    protected void initData() {
        loadProblem();
    }

    public void loadProblem() {
        showLoading();
        // Requires the batch and room extras; a missing one fails here when its id is read.
        mPresenter.loadProblemList(mProjectId, mBatchBean.id, mRoomBean.houseId, mStateType);
    }

    @Override
    public void onGetRoomProblemSuccess(RoomProblemBean bean) {
        // Each fragment receives the same bean object, and none of them gets a copy.
        for (BaseFragment fragment : mFragments) { // 刷新子Fragment
            fragment.notifyData(bean);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_detail;
    }
}
