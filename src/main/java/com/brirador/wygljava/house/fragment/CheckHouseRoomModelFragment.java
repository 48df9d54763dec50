/*
 * Shows a room's floor-plan images in a pager with coloured problem marks, a three-tab status bar
 * with problem counts, and buttons to finish checking or receiving the house. Data arrives through
 * notifyData, which stores the RoomProblemBean, refreshes the tab counts, sets which buttons are
 * visible and rebuilds the pager. Tapping a page image turns the tap into coordinates and opens
 * the new-problem screen. Completing a check goes through the room-model presenter. Receiving a
 * house first uploads a photo or a signature through the upload presenter, then
 * onUploadFileSuccess passes the first file id to receiveHouse.
 */
package com.brirador.wygljava.house.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.DensityUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.FileResultBean;
import com.brirador.delegate.bean.check_house.MarkBean;
import com.brirador.delegate.bean.check_house.ProblemCoordinateBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomModelBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.DotView;
import com.brirador.delegate.widget.navigation.NavigationAdapter;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.delegate.widget.navigation.NavigationViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.house.CheckHouseDetailActivity;
import com.brirador.wygljava.house.CheckHouseNewProblemActivity;
import com.brirador.wygljava.house.CheckHouseUploadContract;
import com.brirador.wygljava.house.CheckHouseUploadPresenter;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.type.CheckStage;
import com.brirador.wygljava.house.widget.MarkImageView;
import com.brirador.wygljava.views.basic_views.ItemAlertDialog;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class CheckHouseRoomModelFragment extends BaseFragment<RoomProblemBean> implements
        CheckHouseRoomModelContract.View, CheckHouseUploadContract.View {

    /**
     * Argument keys read in initView; the bundle must hold a RoomBean, a CheckStage and a
     * BatchBean under them, because later methods dereference all three without null checks.
     */
    public static final String EXTRA_ROOM_BEAN = "extra_room_bean";
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_BATCH_BEAN = "extra_batch_bean";

    @InjectPresenter
    private CheckHouseRoomModelPresenter mPresenter;
    @InjectPresenter
    private CheckHouseUploadPresenter mUploadPresenter;

    @BindView(R.id.navigationBar)
    NavigationBar navigationBar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_check_complete)
    TextView tvCheckComplete;
    @BindView(R.id.tv_receive_complete)
    TextView tvReceiveComplete;

    /**
     * Request codes told apart in onActivityResult: one for the new-problem screen, one for the
     * camera result from MediaTaker.
     */
    private static final int RESULT_CREATE_PROBLEM_SUCCESS = 100;
    private static final int RESULT_TAKE_PHOTO = 101;

    private RoomBean mRoomBean;
    private CheckStage mCheckStage;
    private BatchBean mBatchBean;

    private List<RoomModelBean> mRoomModelList;

    /**
     * Pages the pager currently holds. Each is tagged with its page index so notifyMark can find
     * its floor plan; instantiateItem adds to this list and destroyItem removes from it.
     */
    private List<MarkImageView> mMarkViewList;

    private List<CheckProblemType> mNavigationList;

    private NavigationAdapter<CheckProblemType> mNavigationAdapter;
    private MediaTaker mMediaTaker;
    /**
     * Latest data from notifyData, null before the first call. The tab counts and notifyMark check
     * for null, but getCount reads problemXYList directly.
     */
    private RoomProblemBean mRoomProblemBean;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_check_house_room_model;
    }

    @Override
    protected void initView() {
        mRoomBean = (RoomBean) getArguments().getSerializable(EXTRA_ROOM_BEAN);
        mCheckStage = (CheckStage) getArguments().getSerializable(EXTRA_CHECK_STAGE);
        mBatchBean = (BatchBean) getArguments().getSerializable(EXTRA_BATCH_BEAN);
        mRoomModelList = new ArrayList<>();

        initNavigation();

        mMediaTaker = new MediaTaker(0, null, false);
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds the three status tabs. Counts are read from mRoomProblemBean when a tab is bound, so
     * notifyData calls notifyView to redraw them with new numbers.
     */
    private void initNavigation() {
        mNavigationList = new ArrayList<>();
        mNavigationList.add(CheckProblemType.ALREADY_DISPATCH);
        mNavigationList.add(CheckProblemType.ALREADY_REPAIR);
        mNavigationList.add(CheckProblemType.ALREADY_PASS);

        mNavigationAdapter = new NavigationAdapter<CheckProblemType>(mContext, mNavigationList, R.layout.adapter_navigation_problem) {
            @Override
            protected void convert(NavigationViewHolder holder, CheckProblemType data, int position, int currPosition) {
                holder.getConvertView().setBackgroundColor(Color.TRANSPARENT);
                holder.setText(R.id.tv_problem_type, data.getProblemStateName());
                holder.setVisible(R.id.line_bottom, View.GONE);
                holder.setVisible(R.id.line_right, View.GONE);

                DotView dotView = (DotView) holder.getView(R.id.dot_view);
                TextView countView = (TextView) holder.getView(R.id.tv_problem_count);
                int count = 0;
                // Only ALREADY_DISPATCH, ALREADY_REPAIR and ALREADY_PASS are in the list, so the
                // first case group styles the first tab. For example, with waitRepairCount 3 that
                // tab shows the pending label in orange with "(3)".
                switch (data) {
                    case NOT_DISPATCH:
                    case ALREADY_DISPATCH:
                    case ALREADY_ROLLBACK:
                    case NEED_REPAIR:
                        // Overrides the state name set above, so every state in this group shares
                        // one label.
                        holder.setText(R.id.tv_problem_type, "待修复");
                        dotView.setColor(UIUtil.getColor(R.color.color_orange_pending));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_orange_pending));
                        count = mRoomProblemBean != null ? mRoomProblemBean.waitRepairCount : 0;
                        break;
                    case ALREADY_REPAIR:
                        dotView.setColor(UIUtil.getColor(R.color.color_blue_proceed));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_blue_proceed));
                        count = mRoomProblemBean != null ? mRoomProblemBean.hasRepairedCount : 0;
                        break;
                    case ALREADY_PASS:
                        dotView.setColor(UIUtil.getColor(R.color.color_green_pass));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_green_pass));
                        count = mRoomProblemBean != null ? mRoomProblemBean.hasclosedCount : 0;
                        break;
                }
                // Before any data arrives, every count stays 0 and each tab shows "(0)".
                countView.setText("(" + count + ")");
            }
        };
        navigationBar.setAdapter(mNavigationAdapter);

    }

    /**
     * Sets a new adapter and a fresh mMarkViewList on each call, with one page per entry of
     * problemXYList.
     */
    private void initViewPager() {
        mMarkViewList = new ArrayList<>();
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mRoomProblemBean.problemXYList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                MarkImageView luxImageView = new MarkImageView(mContext);
                luxImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                luxImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                luxImageView.setMarkWidth(DensityUtil.dp2px(mContext, 10));
                ImageLoader.with(mContext)
                        .url(mRoomProblemBean.problemXYList.get(position).layoutImgUrl)
                        .diskCache()
                        .into(luxImageView)
                        .request();
                // Tapping the floor plan creates a problem at the tapped coordinates
                luxImageView.setOnImageClickPositionListener((x, y) -> {
                    // The page's layoutImgId ties the new problem to the floor plan that was
                    // tapped; position is the captured page index.
                    ProblemCoordinateBean problemCoordinateBean = new ProblemCoordinateBean();
                    problemCoordinateBean.layoutimgId = mRoomProblemBean.problemXYList.get(position).layoutImgId;
                    problemCoordinateBean.xnumber = x;
                    problemCoordinateBean.ynumber = y;
                    toCreateProblem(problemCoordinateBean);
                });

                // R.id.viewPager serves only as the tag key; notifyMark reads the stored index
                // back to pick this page's floor plan.
                luxImageView.setTag(R.id.viewPager, position);
                container.addView(luxImageView);
                mMarkViewList.add(luxImageView);
                // Redraws the marks on every live page, including this new one, each time a page
                // is created.
                notifyMark();
                return luxImageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Keeps the list to live pages, so notifyMark never draws on views the pager has
                // dropped.
                mMarkViewList.remove(object);
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        });
    }

    /**
     * Passes the room id, batch id, stage, current problem data and tapped coordinates. The
     * outcome comes back in onActivityResult under RESULT_CREATE_PROBLEM_SUCCESS.
     */
    private void toCreateProblem(ProblemCoordinateBean coordinatesBean) {
        Intent intent = new Intent(mContext, CheckHouseNewProblemActivity.class);
        intent.putExtra("extra_room_id", mRoomBean.houseId);
        intent.putExtra("extra_batch_id", mBatchBean.id);

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_check_stage", mCheckStage);
        bundle.putSerializable("extra_room_problem_bean", mRoomProblemBean);
        bundle.putSerializable("extra_problem_coordinate_bean", coordinatesBean);
        intent.putExtras(bundle);

        startActivityForResult(intent, RESULT_CREATE_PROBLEM_SUCCESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_CREATE_PROBLEM_SUCCESS:
                if (resultCode == Activity.RESULT_OK) {
                    // The host reload runs only when the parent is a CheckHouseDetailActivity;
                    // setResult hands OK back to whatever started that activity.
                    Activity parent = getActivity();
                    if (parent instanceof CheckHouseDetailActivity) {
                        ((CheckHouseDetailActivity) parent).loadProblem();
                        parent.setResult(Activity.RESULT_OK);
                    }
                }
                break;
            case RESULT_TAKE_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    // The camera path is read from the extra named "ImagaName" as spelled, then
                    // uploaded, which leads on to onUploadFileSuccess and receiveHouse.
                    String filePath = data.getStringExtra("ImagaName");
                    uploadFile(filePath);
                }
                break;
        }
    }

    /**
     * Rebuilds the marks for each live page from layoutProblemXy of that page's floor plan. Each
     * summary's problemState gives one colour for all of its xyList points; a summary with two
     * points yields two marks of the same colour.
     */
    private void notifyMark() {
        // Does nothing before the first notifyData, since there are no floor plans to read.
        if (mRoomProblemBean == null) return;
        for (int i = 0; i < mMarkViewList.size(); i++) {
            int page = (Integer) mMarkViewList.get(i).getTag(R.id.viewPager);
            List<MarkBean> markList = new ArrayList<>();
            for (RoomProblemBean.FloorPlanBean.CoordinatesSummaryBean coordinatesSummaryBean : mRoomProblemBean.problemXYList.get(page).layoutProblemXy) {
                int color = CheckProblemType.parseColorByProblemState(coordinatesSummaryBean.problemState);
                for (RoomProblemBean.FloorPlanBean.CoordinatesSummaryBean.CoordinatesBean coordinate : coordinatesSummaryBean.xyList) {
                    MarkBean markBean = MarkBean.createMarkBean(coordinate.xnumber, coordinate.ynumber, color);
                    markList.add(markBean);
                }
            }
            mMarkViewList.get(i).setMarkList(markList);
        }
    }

    /**
     * Refills the room model list and rebuilds the pager. The pager itself reads mRoomProblemBean,
     * not this list.
     */
    @Override
    @Deprecated
    public void onGetRoomModelSuccess(List<RoomModelBean> list) {
        mRoomModelList.clear();
        mRoomModelList.addAll(list);

        initViewPager();
    }

    /**
     * Hides the complete button. When the host is the detail activity, it reloads problems, sets
     * RESULT_OK and calls AppManager's detachLastActivity.
     */
    @Override
    public void onCompleteCheckHouseSuccess() {
        ToastUtil.show("操作成功");
        tvCheckComplete.setVisibility(View.GONE);

        Activity parent = getActivity();
        if (parent instanceof CheckHouseDetailActivity) {
            ((CheckHouseDetailActivity) parent).loadProblem();
            parent.setResult(Activity.RESULT_OK);
            AppManager.getInstance().detachLastActivity();
        }
    }

    /**
     * Runs after the presenter has shown the error. It does the same host handling as on success,
     * but shows no toast and leaves the complete button visible.
     */
    @Override
    public void onCompleteCheckHouseError() {
        Activity parent = getActivity();
        if (parent instanceof CheckHouseDetailActivity) {
            ((CheckHouseDetailActivity) parent).loadProblem();
            parent.setResult(Activity.RESULT_OK);
            AppManager.getInstance().detachLastActivity();
        }
    }

    /**
     * Order matters: store the data first so the tab redraw and the pager both read the new bean.
     */
    @Override
    public void notifyData(RoomProblemBean data) {
        this.mRoomProblemBean = data;
        mNavigationAdapter.notifyView();

        // Complete-check is offered only while checkState is not 1 and the local setting is not
        // random-check mode.
        if (mRoomProblemBean.checkState != 1 && !LocalManager.getInstance().getIsRandomCheck())
            tvCheckComplete.setVisibility(View.VISIBLE);
        else
            tvCheckComplete.setVisibility(View.GONE);

        // Receive is offered only in the CheckFocusOnDelivering stage while takeHouseState is not
        // 2. onReceiveHouseSuccess sets it to 2, so the next notifyData keeps the button hidden.
        if (mCheckStage == CheckStage.CheckFocusOnDelivering &&
                mRoomBean.takeHouseState != 2)
            tvReceiveComplete.setVisibility(View.VISIBLE);
        else
            tvReceiveComplete.setVisibility(View.GONE);

        initViewPager();
    }

    @OnClick({R.id.tv_check_complete, R.id.tv_receive_complete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_check_complete:
                // The presenter closes this loading view in both its success and failure
                // callbacks.
                showLoading();
                // The community id is looked up by the stage's number and sent with the batch and
                // house ids.
                mPresenter.completeCheckHouse(LocalManager.getInstance().getCommunityId(mCheckStage.getStage()),
                        mBatchBean.id, mRoomBean.houseId);

                break;
            case R.id.tv_receive_complete:
                showReceiveDialog();
                break;
        }
    }

    /**
     * Offers two choices. A photo returns through onActivityResult with RESULT_TAKE_PHOTO, while a
     * signature hands its path straight to uploadFile; both end in an upload.
     */
    private void showReceiveDialog() {
        ItemAlertDialog.ItemBuilder itemBuilder = new ItemAlertDialog.ItemBuilder(getActivity());
        itemBuilder.addItem("拍照", new ItemAlertDialog.ItemBuilder.Callback() {
            @Override
            public void onItemClick(String item) {
                mMediaTaker.takeImage(CheckHouseRoomModelFragment.this, RESULT_TAKE_PHOTO);
            }
        });
        itemBuilder.addItem("签名", new ItemAlertDialog.ItemBuilder.Callback() {
            @Override
            public void onItemClick(String item) {
                mMediaTaker.draw(getActivity(), new MediaTaker.OnDrawListener() {
                    @Override
                    public void drawResult(String path) {
                        uploadFile(path);
                    }
                });
            }
        });

        itemBuilder.show();
    }

    /**
     * The loading view stays up through the following receiveHouse call, whose callbacks close it.
     */
    private void uploadFile(String filePath) {
        showLoading("提交数据...");
        mUploadPresenter.uploadFile(filePath);
    }

    @Override
    public void onUploadFileSuccess(List<FileResultBean> list) {
        // Only the first uploaded file's id is sent, so the upload result must hold at least one
        // entry.
        mPresenter.receiveHouse(LocalManager.getInstance().getCommunityId(mCheckStage.getStage()),
                mBatchBean.id, mRoomBean.houseId, list.get(0).fileId);
    }

    @Override
    public void onReceiveHouseSuccess() {
        ToastUtil.show("操作成功");
        tvReceiveComplete.setVisibility(View.GONE);
        // Marks the room as received locally, so the receive button stays hidden when notifyData
        // runs again.
        mRoomBean.takeHouseState = 2;

        Activity parent = getActivity();
        if (parent instanceof CheckHouseDetailActivity) {
            ((CheckHouseDetailActivity) parent).loadProblem();
            parent.setResult(Activity.RESULT_OK);
        }
    }
}
