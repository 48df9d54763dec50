/*
 * Shows the check standard for one check target and the problems already recorded for it, and lets
 * the user pick an attention item or start recording a new problem. All data comes from intent
 * extras; initData loads nothing. Picking an attention item opens CheckHouseSelectParamActivity
 * with the target id, and the returned bean fills the detail fields; that bean is then handed to
 * CheckHouseNewProblemActivity when a new problem is added. When the problem detail screen or the
 * new-problem screen returns RESULT_OK, this screen passes RESULT_OK on to its own caller and
 * closes.
 */
package com.brirador.wygljava.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.delegate.bean.check_house.ProblemAttentionBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.ListViewOnScrollView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.type.CheckProblemType;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

public class CheckHouseStandardActivity extends BaseActivity {

    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_BATCH_BEAN = "extra_batch_bean";
    public static final String EXTRA_ROOM_BEAN = "extra_room_bean";
    public static final String EXTRA_TARGET_BEAN = "extra_target_bean";
    public static final String EXTRA_ROOM_PROBLEM_BEAN = "extra_room_problem_bean";
    /**
     * Serialized list of the problems shown in the list view. A missing or empty list leaves the
     * list blank.
     */
    public static final String EXTRA_PROBLEM_LIST = "extra_problem_list";

    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.tv_problem_target)
    XTextView tvProblemTarget;
    @BindView(R.id.tv_problem_attention)
    XTextView tvProblemAttention;
    @BindView(R.id.tv_problem_nature)
    XTextView tvProblemNature;
    @BindView(R.id.tv_problem_code)
    XTextView tvProblemCode;
    @BindView(R.id.tv_problem_type)
    XTextView tvProblemType;
    @BindView(R.id.tv_problem_describe)
    XTextView tvProblemDescribe;
    @BindView(R.id.list_view)
    ListViewOnScrollView listView;

    /**
     * Backing list of the adapter. It is filled once in initView and not changed afterwards.
     */
    private List<CheckProblemBean> mProblemList = new ArrayList<>();

    private BatchBean mBatchBean;
    private RoomBean mRoomBean;
    private CheckProblemTargetBean mTargetBean;
    private CheckStage mCheckStage;
    /**
     * Null until the user picks an attention item. Only after that is it forwarded to the
     * new-problem screen.
     */
    private ProblemAttentionBean mAttentionBean;
    private RoomProblemBean mRoomProblemBean;

    private SimpleListAdapter<CheckProblemBean> mAdapter;

    /**
     * These three values serve as request codes for startActivityForResult and are matched in
     * onActivityResult.
     */
    private static final int RESULT_PROCESS_SUCCESS = 100;
    private static final int RESULT_NEW_PROBLEM_SUCCESS = 101;
    private static final int RESULT_SELECT_ATTENTION_SUCCESS = 102;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_standard;
    }

    @Override
    protected void initView() {
        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);
        mBatchBean = (BatchBean) getIntent().getSerializableExtra(EXTRA_BATCH_BEAN);
        mRoomBean = (RoomBean) getIntent().getSerializableExtra(EXTRA_ROOM_BEAN);
        // The target bean must be present: its name is shown below, and its id is used to load
        // attention items.
        mTargetBean = (CheckProblemTargetBean) getIntent().getSerializableExtra(EXTRA_TARGET_BEAN);
        mRoomProblemBean = (RoomProblemBean) getIntent().getSerializableExtra(EXTRA_ROOM_PROBLEM_BEAN);

        titleView.setTitle("查验标准");

        List<CheckProblemBean> problemList = (List<CheckProblemBean>) getIntent().getSerializableExtra(EXTRA_PROBLEM_LIST);
        if (problemList != null && !problemList.isEmpty()) {
            mProblemList.addAll(problemList);
        }

        tvProblemTarget.setText(mTargetBean.checktargetName);

        // For the advance-delivery stage, the first two fields are relabelled and the four detail
        // fields are hidden; other stages keep the layout defaults. The relabelled tag text also
        // becomes part of the selection screen's title.
        switch (mCheckStage) {
            case CheckAdvanceDelivery:
                tvProblemTarget.setTagText("问题分类");
                tvProblemTarget.setHint("请选择问题分类");
                tvProblemAttention.setTagText("问题主题");
                tvProblemAttention.setHint("请选择问题主题");
                tvProblemNature.setVisibility(View.GONE);
                tvProblemCode.setVisibility(View.GONE);
                tvProblemType.setVisibility(View.GONE);
                tvProblemDescribe.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new SimpleListAdapter<CheckProblemBean>(mContext, mProblemList, R.layout.adapter_check_house_problem) {
            @Override
            public void convert(ViewHolder holder, CheckProblemBean problemBean, int position) {
                // Row numbers are 1-based, so position 0 shows 1.
                holder.setText(R.id.tv_id, position + 1);
                holder.setText(R.id.tv_problem_name, problemBean.standardProblemContent);
                holder.setText(R.id.tv_room_name, problemBean.houseFullName);

                XTextView tvProblemState = holder.getView(R.id.tv_problem_state);
                tvProblemState.setText(problemBean.problemStateName);
                // problemState2 is compared with the state values of three CheckProblemType
                // constants to pick a background colour. Any other value leaves the background
                // untouched.
                if (problemBean.problemState2 == CheckProblemType.NEED_REPAIR.getProblemState().intValue()) {
                    tvProblemState.setBackgroundColor(UIUtil.getColor(R.color.color_orange_pending));
                } else if (problemBean.problemState2 == CheckProblemType.ALREADY_REPAIR.getProblemState().intValue()) {
                    tvProblemState.setBackgroundColor(UIUtil.getColor(R.color.color_blue_proceed));
                } else if (problemBean.problemState2 == CheckProblemType.ALREADY_PASS.getProblemState().intValue()) {
                    tvProblemState.setBackgroundColor(UIUtil.getColor(R.color.color_green_pass));
                }

                XTextView tvUsernameAndTime = holder.getView(R.id.tv_username_and_time);
                tvUsernameAndTime.setText(problemBean.checkUsername);
                tvUsernameAndTime.setTagText(problemBean.checkTime);

                XTextView tvStandardAndCheckStage = holder.getView(R.id.tv_standard_and_check_stage);
                // Builds a path such as "position->target->code" from the house position name,
                // target name and standard problem code. The check stage name is shown as the tag.
                StringBuffer tempString = new StringBuffer();
                tempString.append(problemBean.housePositionName).append("->")
                        .append(problemBean.targetName).append("->")
                        .append(problemBean.standardProblemCode);
                tvStandardAndCheckStage.setText(tempString.toString());
                tvStandardAndCheckStage.setTagText(problemBean.checkStageName);
            }
        };

        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CheckHouseProblemDetailActivity.class);
                LogUtil.e("position = " + position);
                // The position indexes mProblemList directly, since this list adds no header row.
                // Only the problem id and the check stage are passed to the detail screen.
                intent.putExtra("extra_problem_bean_id", mProblemList.get(position).id);
                Bundle bundle = new Bundle();
                bundle.putSerializable(CheckHouseStandardActivity.EXTRA_CHECK_STAGE, mCheckStage);
                intent.putExtras(bundle);
                startActivityForResult(intent, RESULT_PROCESS_SUCCESS);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A handled problem and a newly saved one both end this screen with RESULT_OK for its
            // caller.
            case RESULT_PROCESS_SUCCESS:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    AppManager.getInstance().detachLastActivity();
                }
                break;
            case RESULT_NEW_PROBLEM_SUCCESS:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    AppManager.getInstance().detachLastActivity();
                }
                break;
            case RESULT_SELECT_ATTENTION_SUCCESS:
                if (resultCode == RESULT_OK) {
                    // The attention bean is kept for the next new-problem launch, and its fields
                    // fill the five detail views, including those hidden in the advance-delivery
                    // stage.
                    mAttentionBean = (ProblemAttentionBean) data.getSerializableExtra(CheckHouseSelectParamActivity.EXTRA_RESULT_ATTENTION_BEAN);

                    tvProblemAttention.setText(mAttentionBean.problemContent);
                    tvProblemDescribe.setText(mAttentionBean.problemStandard);
                    tvProblemNature.setText(mAttentionBean.problemLevelName);
                    tvProblemCode.setText(mAttentionBean.problemCode);
                    tvProblemType.setText(mAttentionBean.problemTypeName);
                }
                break;
        }
    }

    @OnClick({R.id.tv_add_check_problem, R.id.tv_problem_attention})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_add_check_problem:
                Intent intent = new Intent(mContext, CheckHouseNewProblemActivity.class);
                // The room and batch beans must have been passed in the intent, because their ids
                // are read here.
                intent.putExtra("extra_room_id", mRoomBean.houseId);
                intent.putExtra("extra_batch_id", mBatchBean.id);

                Bundle bundle = new Bundle();
                bundle.putSerializable("extra_check_stage", mCheckStage);
                bundle.putSerializable("extra_room_problem_bean", mRoomProblemBean);
                bundle.putSerializable("extra_target_bean", mTargetBean);

                // The attention bean is added only once one has been chosen, so the new-problem
                // screen may receive no attention item.
                if (mAttentionBean != null) {
                    bundle.putSerializable("extra_attention_bean", mAttentionBean);
                }

                intent.putExtras(bundle);

                startActivityForResult(intent, RESULT_NEW_PROBLEM_SUCCESS);
                break;
            case R.id.tv_problem_attention:
                Intent intent2 = new Intent(mContext, CheckHouseSelectParamActivity.class);
                // Passing only the target id makes CheckHouseSelectParamActivity load attention
                // items for this target. The title is built from the field's current tag text,
                // which depends on the stage.
                intent2.putExtra(CheckHouseSelectParamActivity.EXTRA_TARGET_ID, mTargetBean.id);
                intent2.putExtra(CheckHouseSelectParamActivity.EXTRA_CHECK_STAGE, mCheckStage);
                intent2.putExtra(CheckHouseSelectParamActivity.EXTRA_TITLE, "选择" + tvProblemAttention.getTagText().toString());
                startActivityForResult(intent2, RESULT_SELECT_ATTENTION_SUCCESS);
                break;
        }
    }
}
