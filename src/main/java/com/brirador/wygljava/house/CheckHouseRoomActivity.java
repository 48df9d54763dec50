/*
 * Lets the user pick a building and then a room within one batch, for the check stage passed in
 * the intent. initView chooses the state labels from the stage and builds the three views. It also
 * reads the batch and project id and sets the random-check flag. initData then asks for buildings,
 * and onGetBuildingSuccess selects the first one, which triggers a room request. onGetRoomSuccess
 * stores the unfiltered result, refreshes the per-state counts and reapplies the search filter
 * into mRoomList. mCurrBuildingPosition is shared by the title, the building highlight and every
 * room reload. Clicking a room opens CheckHouseDetailActivity for a result, and RESULT_OK reloads
 * the current building's rooms.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.BuildingBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomResultBean;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.DotView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.delegate.widget.navigation.NavigationAdapter;
import com.brirador.delegate.widget.navigation.NavigationBar;
import com.brirador.delegate.widget.navigation.NavigationViewHolder;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.type.CheckStage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选房
 */
public class CheckHouseRoomActivity extends BaseActivity implements CheckHouseRoomContract.View {

    /**
     * The room click handler writes these same key strings as literals when it starts the detail
     * screen.
     */
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_BATCH_BEAN = "extra_batch_bean";

    NavigationBar navigationBar;
    ListView listView;
    TextView tvListEmpty;
    GridView gridView;
    TextView tvGridEmpty;
    EditText etSearch;
    CommonTitleView titleView;
    /**
     * Filled from the intent on the first updateTitle call; an empty value means it has not been
     * read yet.
     */
    private String mTitle = "";
    /**
     * Backs the building adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<BuildingBean> mBuildingList;
    /**
     * Filtered subset of mRoomResultBean.houselist shown in the grid, rebuilt in place by
     * filterKeyword; grid positions index into this list.
     */
    private List<RoomBean> mRoomList;

    @InjectPresenter
    private CheckHouseRoomPresenter mPresenter;
    private SimpleListAdapter<BuildingBean> mBuildingAdapter;
    private SimpleListAdapter<RoomBean> mRoomAdapter;
    private NavigationAdapter<String> mNavigationAdapter;
    private BatchBean mBatchBean; // 当前批次，需穿进来
    private int mProjectId; // 当前项目id
    private CheckStage mCheckStage;
    /**
     * Tab labels for the navigation bar; index i must line up with houseStateList.get(i) in the
     * room result, because counts are read by position.
     */
    private String[] mStateArr;
    private static final String[] ROOM_STATE_ARR = {"待检查", "待整改", "已整改", "已通过"};
    private static final String[] FOCUS_ROOM_STATE_ARR = {"待收房", "已验房", "已收房"};
    /**
     * -1 means no building is selected; the title suffix and the building highlight only appear
     * when it is 0 or more.
     */
    private int mCurrBuildingPosition = -1;
    /**
     * Null until the first room load; it is the unfiltered source for the search filter and the
     * tab counts.
     */
    private RoomResultBean mRoomResultBean;

    /**
     * Request code for the detail screen; only this code together with RESULT_OK triggers a
     * reload.
     */
    private static final int RESULT_CHECK_SUCCESS = 100; // 跳去的房屋详情返回的，代表提交过
    /**
     * Sent as 0 or 1 with both the building and the room requests.
     */
    private int mIsRandomCheck; // 是否随机排查

    @Override
    protected void initView() {
        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);
        // The stage extra is required here: switching on a null enum throws NullPointerException.
        switch (mCheckStage) {
            case CheckTheDetails: // 查户详情
            case CheckAdvanceDelivery: // 提前交付
                mStateArr = ROOM_STATE_ARR;
                break;
            case CheckFocusOnDelivering:
                mStateArr = FOCUS_ROOM_STATE_ARR;
                break;
        }

        // Runs while mCurrBuildingPosition is still -1, so it does not touch the empty building
        // list.
        updateTitle();

        // mStateArr must be set before initNavigationBar builds its adapter. initGridView creates
        // mRoomList and mRoomAdapter, which the search watcher's filterKeyword needs.
        initListView();
        initNavigationBar();
        initGridView();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Filters on every keystroke, so the grid tracks the field without a submit step.
                filterKeyword(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mBatchBean = (BatchBean) getIntent().getSerializableExtra(EXTRA_BATCH_BEAN);
        // The project id is looked up per stage number, so each stage can point at a different
        // community.
        mProjectId = LocalManager.getInstance().getCommunityId(mCheckStage.getStage());

        mIsRandomCheck = 0;
        if (mCheckStage != CheckStage.CheckTheDetails && LocalManager.getInstance().getIsRandomCheck()) { // 提前交付、收房，当项目勾选了随机排查时，打开抽查开头。
            mIsRandomCheck = 1;
        }
    }

    /**
     * Builds the base title, plus "·" and the selected building's name when one is selected. For
     * example, base title T with building B gives "T·B". It also sets the title bar and returns
     * the text so the detail screen can extend it.
     */
    private String updateTitle() {
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        }

        StringBuffer titleBf = new StringBuffer();
        titleBf.append(mTitle);
        if (mCurrBuildingPosition != -1) {
            titleBf.append("·");
            titleBf.append(mBuildingList.get(mCurrBuildingPosition).houseName);
        }
        titleView.setTitle(titleBf.toString());

        return titleBf.toString();
    }

    /**
     * Rebuilds mRoomList from the full house list. An empty keyword shows every room. Otherwise it
     * keeps rooms whose name contains the trimmed keyword, case-sensitively: " 10 " becomes "10"
     * and matches both "1001" and "2101". Before any room result arrives, the list stays empty.
     */
    private void filterKeyword(CharSequence charSequence) {
        mRoomList.clear();
        if (mRoomResultBean != null) {
            if (TextUtils.isEmpty(charSequence)) { // 如果为空，则显示所有
                mRoomList.addAll(mRoomResultBean.houselist);
            } else {
                for (RoomBean bean : mRoomResultBean.houselist) {
                    if (bean.houseName.contains(charSequence.toString().trim())) {
                        mRoomList.add(bean);
                    }
                }
            }
        }
        // Notified even when nothing matched, so the grid's empty view can show.
        mRoomAdapter.notifyDataSetChanged();
    }

    private void initGridView() {
        gridView.setEmptyView(tvGridEmpty);
        mRoomList = new ArrayList<>();
        gridView.setAdapter(mRoomAdapter = new SimpleListAdapter<RoomBean>(mContext, mRoomList, R.layout.adapter_check_house_room) {
            @Override
            public void convert(ViewHolder holder, RoomBean room, int position) {
                XTextView xTextView = holder.setText(R.id.tv_room_name, room.houseName).getView();
                DotView dotView = holder.getView(R.id.dot_view);
                // Grid cells are recycled, so the dot is hidden first and only re-shown by the
                // branches below.
                dotView.setVisibility(View.GONE);
                if (mCheckStage == CheckStage.CheckFocusOnDelivering) { // 精装交付，收房
                    // Focus delivery colours by takeHouseState: 1 gives a grey outline, 2 a green
                    // fill.
                    switch (room.takeHouseState) {
                        case 1: // 待收房
                            xTextView.setBorderColor(UIUtil.getColor(R.color.color_gray_36));
                            xTextView.setBackgroundColor(UIUtil.getColor(R.color.color_white));
                            xTextView.setTextColor(UIUtil.getColor(R.color.color_gray_36));
                            break;
                        case 2: // 已收房
                            xTextView.setBorderColor(UIUtil.getColor(R.color.color_green_pass));
                            xTextView.setBackgroundColor(UIUtil.getColor(R.color.color_green_pass));
                            xTextView.setTextColor(UIUtil.getColor(R.color.color_white));
                            break;
                    }
                    // checkstate 为 1 时显示待整改圆点
                    dotView.setBorderColor(UIUtil.getColor(R.color.color_orange_pending));
                    dotView.setColor(UIUtil.getColor(R.color.color_orange_pending));
                    // In this stage the dot reflects checkstate, separately from the cell colour.
                    dotView.setVisibility(room.checkstate == 1 ? View.VISIBLE : View.GONE);
                } else { // 查户详情、提前交付
                    // Other stages colour by checkHouseState: 1 grey, 2 and 3 orange, 4 green.
                    // Only state 3 also shows the dot, which tells rectified rooms apart from
                    // pending ones.
                    switch (room.checkHouseState) {
                        case 1: // 待检查
                            xTextView.setBorderColor(UIUtil.getColor(R.color.color_gray_36));
                            xTextView.setBackgroundColor(UIUtil.getColor(R.color.color_white));
                            xTextView.setTextColor(UIUtil.getColor(R.color.color_gray_36));
                            break;
                        case 2: // 待整改
                            xTextView.setBorderColor(UIUtil.getColor(R.color.color_orange_pending));
                            xTextView.setBackgroundColor(UIUtil.getColor(R.color.color_orange_pending));
                            xTextView.setTextColor(UIUtil.getColor(R.color.color_white));
                            break;
                        case 3: // 已整改
                            xTextView.setBorderColor(UIUtil.getColor(R.color.color_orange_pending));
                            xTextView.setBackgroundColor(UIUtil.getColor(R.color.color_orange_pending));
                            xTextView.setTextColor(UIUtil.getColor(R.color.color_white));
                            dotView.setVisibility(View.VISIBLE);
                            break;
                        case 4: // 已通过
                            xTextView.setBorderColor(UIUtil.getColor(R.color.color_green_pass));
                            xTextView.setBackgroundColor(UIUtil.getColor(R.color.color_green_pass));
                            xTextView.setTextColor(UIUtil.getColor(R.color.color_white));
                            break;
                    }
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered mRoomList, so the room opened is the one
                // actually displayed.
                Intent roomDetailIt = new Intent(mContext, CheckHouseDetailActivity.class);
                // The detail title is the current title plus "·" and the room name; updateTitle
                // also rewrites the title bar with the same text.
                roomDetailIt.putExtra("extra_title", new StringBuffer()
                        .append(updateTitle()).append("·").append(mRoomList.get(position).houseName).toString());
                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_batch_bean", mBatchBean);
                bundle.putSerializable("extra_room_bean", (Serializable) mRoomList.get(position));
                bundle.putSerializable("extra_check_stage", mCheckStage);
                roomDetailIt.putExtras(bundle);
                startActivityForResult(roomDetailIt, RESULT_CHECK_SUCCESS);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A RESULT_OK from the detail screen means a submission happened. Passing -2 skips
        // reselection and reloads the rooms of mCurrBuildingPosition.
        if (requestCode == RESULT_CHECK_SUCCESS && resultCode == RESULT_OK) {
            // 验房成功，刷新当前房屋列表
            updateBuilding(-2); // -2就是用当前item
        }
    }

    private void initNavigationBar() {
        navigationBar.setAdapter(mNavigationAdapter = new NavigationAdapter<String>(mContext, mStateArr, R.layout.adapter_navigation_problem) {
            @Override
            protected void convert(NavigationViewHolder holder, String item, final int position, int currPosition) {
                holder.setText(R.id.tv_problem_type, item);
                // The count is read by tab position from houseStateList, and shows 0 until the
                // first room result arrives.
                holder.setText(R.id.tv_problem_count, new StringBuilder().append("(")
                        .append(mRoomResultBean == null ? 0 : mRoomResultBean.houseStateList.get(position).stateNum)
                        .append(")").toString());

                DotView dotView = holder.getView(R.id.dot_view);
                // Dot colours follow the tab index. At index 2 the colour depends on the stage:
                // green for focus delivery, blue otherwise.
                if (position == 0) { // 待检查 or 待收房
                    dotView.setColor(UIUtil.getColor(R.color.white));
                    dotView.setBorderColor(UIUtil.getColor(R.color.black));
                } else if (position == 1) { // 待整改 or 已验房
                    dotView.setColor(UIUtil.getColor(R.color.color_orange_pending));
                    dotView.setBorderColor(UIUtil.getColor(R.color.color_orange_pending));
                } else if (position == 2) { // 已整改 or 已收房
                    if (mCheckStage == CheckStage.CheckFocusOnDelivering) {
                        dotView.setColor(UIUtil.getColor(R.color.color_green_pass));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_green_pass));
                    } else {
                        dotView.setColor(UIUtil.getColor(R.color.color_blue_proceed));
                        dotView.setBorderColor(UIUtil.getColor(R.color.color_blue_proceed));
                    }
                } else if (position == 3) { // 已通过
                    dotView.setColor(UIUtil.getColor(R.color.color_green_pass));
                    dotView.setBorderColor(UIUtil.getColor(R.color.color_green_pass));
                }
            }
        });
    }

    private void initListView() {
        mBuildingList = new ArrayList<>();
        listView.setEmptyView(tvListEmpty);
        listView.setAdapter(mBuildingAdapter = new SimpleListAdapter<BuildingBean>(mContext, mBuildingList, R.layout.adapter_check_house_building) {
            @Override
            public void convert(ViewHolder holder, BuildingBean item, int position) {
                XTextView textView = holder.setText(R.id.tv_building_name, item.houseName).getView();
                // Only the selected building is filled with the main colour; the others get a
                // white fill and a grey outline.
                textView.setBackgroundColor(UIUtil.getColor(mCurrBuildingPosition == position ? R.color.main_color : R.color.white));
                textView.setBorderColor(UIUtil.getColor(mCurrBuildingPosition == position ? R.color.main_color : R.color.color_gray_36));
                textView.setTextColor(UIUtil.getColor(mCurrBuildingPosition == position ? R.color.color_white : R.color.color_gray_36));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                updateBuilding(position);
            }
        });
    }

    // 传入的值等于大于0，就是位置；传-2，就是用当前position
    private void updateBuilding(int position) {
        // Re-clicking the selected building does nothing, and no reload is made.
        if (mCurrBuildingPosition == position) {
            return;
        }

        // Only a real position changes the selection, redraws the highlight and updates the title.
        // -2 falls through and reloads the current building.
        if (position >= 0) { // 按位置刷新
            mCurrBuildingPosition = position;
            mBuildingAdapter.notifyDataSetChanged();
            updateTitle();
        }
        // The presenter closes loading on both success and failure of the room request.
        showLoading();
        mPresenter.loadRoomList(mProjectId, mBatchBean.id, mBuildingList.get(mCurrBuildingPosition).houseId, mIsRandomCheck);
    }

    @Override
    protected void initData() {
        showLoading();
        // Starts the chain: the building result selects a building, which in turn requests its
        // rooms.
        mPresenter.loadBuildingList(mProjectId, mBatchBean.id, mCheckStage.getStage(), mIsRandomCheck);
    }

    @Override
    public void onGetBuildingSuccess(List<BuildingBean> list) {
        // Reset to -1 before refilling, so the updateBuilding(0) below is not swallowed by its
        // same-position early return when 0 was already selected.
        mCurrBuildingPosition = -1;
        mBuildingList.clear();
        mBuildingList.addAll(list);
        if (mBuildingList.isEmpty()) {
            // No room request will follow, so loading has to be closed here.
            closeLoading();
        } else {
            updateBuilding(0);
        }
    }

    @Override
    public void onGetRoomSuccess(RoomResultBean roomList) {
        mRoomResultBean = roomList;
        // Tab counts are refreshed from the new result before the grid is refiltered.
        mNavigationAdapter.notifyView();
        // Reapplies the text already typed, so newly loaded rooms respect the active search.
        filterKeyword(etSearch.getText().toString().trim());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_room;
    }
}
