/*
 * Lists one room's check targets, grouped into collapsible sections by checkType, with the number
 * of recorded problems on each target. initView reads the stage, batch and room from the arguments
 * and attaches an empty adapter. notifyData then stores the room's problems and asks the presenter
 * for the batch's targets. onGetTargetListSuccess counts the problems per target, groups the
 * targets and refreshes the list. Tapping a target opens CheckHouseStandardActivity with only that
 * target's problems, and a RESULT_OK return makes the host CheckHouseDetailActivity reload
 * problems.
 */
package com.brirador.wygljava.house.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.core.utils.UIUtil;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseFragment;
import com.brirador.delegate.bean.check_house.BatchBean;
import com.brirador.delegate.bean.check_house.CheckProblemBean;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.delegate.bean.check_house.RoomBean;
import com.brirador.delegate.bean.check_house.RoomProblemBean;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.CheckHouseDetailActivity;
import com.brirador.wygljava.house.CheckHouseStandardActivity;
import com.brirador.wygljava.house.type.CheckStage;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class CheckHouseItemFragment extends BaseFragment<RoomProblemBean> implements CheckHouseItemContract.View {

    /**
     * Request code used for the standard screen and matched again in onActivityResult.
     */
    private static final int RESULT_OPERATE_SUCCESS = 100;

    /**
     * Argument keys read in initView; the caller must supply all three as Serializable values.
     */
    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_ROOM_BEAN = "extra_room_bean";
    public static final String EXTRA_BATCH_BEAN = "extra_batch_bean";

    @InjectPresenter
    private CheckHouseItemPresenter mPresenter;

    /**
     * Null until notifyData runs, and both getProblemList and onGetTargetListSuccess dereference
     * it, so notifyData must come first.
     */
    private RoomProblemBean mRoomProblemBean;
    private CheckStage mCheckStage;
    private RoomBean mRoomBean;
    private BatchBean mBatchBean;

    /**
     * One inner list per checkType. An inner list is never empty because classifyTarget creates it
     * holding its first bean, which is why get(0) is safe here and in convert.
     */
    private List<List<CheckProblemTargetBean>> mTargetList;
    /**
     * Expanded flag per section, kept at the same index and length as mTargetList.
     */
    private List<Boolean> mWrapperExpendList;
    private SimpleListAdapter<List<CheckProblemTargetBean>> mAdapter;

    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // getArguments() must be non-null, and the views must already be bound, since listView is
        // used right after.
        mCheckStage = (CheckStage) getArguments().getSerializable(EXTRA_CHECK_STAGE);
        mBatchBean = (BatchBean) getArguments().getSerializable(EXTRA_BATCH_BEAN);
        mRoomBean = (RoomBean) getArguments().getSerializable(EXTRA_ROOM_BEAN);
        listView.setEmptyView(tvEmpty);
        initAdapter();
    }

    private void initAdapter() {
        // Both lists are created once and the adapter holds mTargetList, so later loads clear and
        // refill them in place instead of replacing them.
        mWrapperExpendList = new ArrayList<>();
        mTargetList = new ArrayList<>();
        listView.setAdapter(mAdapter = new SimpleListAdapter<List<CheckProblemTargetBean>>(mContext, mTargetList, R.layout.adapter_check_house_item_wrapper) {
            @Override
            public void convert(ViewHolder holder, List<CheckProblemTargetBean> wrapperData, final int position) {
                // The flag is captured at bind time; the click handler below toggles from this
                // value.
                final boolean isExpend = mWrapperExpendList.get(position);
                //dynamic view
                TextView tvName = holder
                        .setText(R.id.tv_name, wrapperData.get(0).checkTypeName)
                        .setBackgroundColor(UIUtil.getColor(isExpend ? R.color.main_color : R.color.color_gray_E3))
                        .setTextColor(UIUtil.getColor(isExpend ? R.color.white : R.color.black))
                        .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remove-then-add replaces the flag at the same index, flipping it; the
                        // refresh re-binds the row with the new colors, arrow and detail
                        // visibility.
                        mWrapperExpendList.remove(position);
                        mWrapperExpendList.add(position, !isExpend);
                        mAdapter.notifyDataSetChanged();
                    }
                }).getView();

                // setCompoundDrawables draws nothing unless the drawable has bounds, so the
                // intrinsic size is set on both arrows first.
                Drawable arrowTopDrawable = UIUtil.getDrawable(R.drawable.arrow_top);
                arrowTopDrawable.setBounds(0, 0, arrowTopDrawable.getIntrinsicWidth(), arrowTopDrawable.getIntrinsicHeight());
                Drawable arrowDownDrawable = UIUtil.getDrawable(R.drawable.arrow_down);
                arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getIntrinsicWidth(), arrowDownDrawable.getIntrinsicHeight());
                tvName.setCompoundDrawables(null, null, !isExpend ? arrowDownDrawable : arrowTopDrawable, null);
                // In these two delivery stages the section header is hidden entirely.
                if(mCheckStage == CheckStage.CheckAdvanceDelivery ||
                        mCheckStage == CheckStage.CheckFocusOnDelivering) {
                    tvName.setVisibility(View.GONE);
                }

                //detail view
                ListView listView = holder.getView(R.id.list_view);
                // The detail list shows when the section is expanded or its header is hidden, so
                // in the two delivery stages every section stays open.
                listView.setVisibility(isExpend || tvName.getVisibility() == View.GONE ? View.VISIBLE: View.GONE);
                // A new inner adapter is built on every bind, over the section's own target list.
                listView.setAdapter(new SimpleListAdapter<CheckProblemTargetBean>(mContext, wrapperData, R.layout.adapter_check_house_item_wrapper_detail) {
                    @Override
                    public void convert(ViewHolder holder, final CheckProblemTargetBean data, int position) {
                        // mItemCount holds the per-target problem count filled in
                        // onGetTargetListSuccess.
                        holder.setText(R.id.tv_name, data.checktargetName)
                                .setText(R.id.tv_problem_count, data.mItemCount);
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, CheckHouseStandardActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("extra_target_bean", data);
                                bundle.putSerializable("extra_check_stage", mCheckStage);
                                bundle.putSerializable("extra_problem_list", getProblemList(data));
                                bundle.putSerializable("extra_batch_bean", mBatchBean);
                                bundle.putSerializable("extra_room_bean", mRoomBean);
                                bundle.putSerializable("extra_room_problem_bean", mRoomProblemBean);
                                intent.putExtras(bundle);
                                // Started from the fragment, so the result comes back to this
                                // fragment's onActivityResult.
                                startActivityForResult(intent, RESULT_OPERATE_SUCCESS);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Keeps the room problems whose checkType equals the target's and whose targetId equals the
     * target's id. For example, a target with type 2 and id 7 gets only the problems with
     * checkType 2 and targetId 7.
     */
    private ArrayList<CheckProblemBean> getProblemList(CheckProblemTargetBean data) {
        ArrayList<CheckProblemBean> list = new ArrayList<>();
        for(CheckProblemBean bean : mRoomProblemBean.problemList) {
            if(data.checkType == bean.checkType && data.id == bean.targetId) {
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return triggers a reload; cancelled returns are ignored.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_OPERATE_SUCCESS: {
                    FragmentActivity activity = getActivity();
                    // The reload is skipped when the fragment sits in any other activity.
                    if(activity instanceof CheckHouseDetailActivity) {
                        ((CheckHouseDetailActivity) activity).loadProblem();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void notifyData(RoomProblemBean roomProblemBean) {
        mRoomProblemBean = roomProblemBean;
        // mBatchBean comes from initView, so the arguments must be read before data arrives.
        mPresenter.loadTargetListByBatchId(mBatchBean.id);
    }

    @Override
    public void onGetTargetListSuccess(List<CheckProblemTargetBean> list) {
        // Both parallel lists are cleared together so their indexes stay aligned after the refill.
        mTargetList.clear();
        mWrapperExpendList.clear();
        //fill count
        for(CheckProblemBean bean : mRoomProblemBean.problemList) {
            for(CheckProblemTargetBean target : list) {
                // Counts add onto the beans just received. For example, two problems with
                // checkType 1 and targetId 5 leave target id 5 of type 1 with two more than it
                // arrived with.
                if(target.checkType == bean.checkType && target.id == bean.targetId) {
                    target.mItemCount++;
                }
            }
        }
        //classify by checkType
        classifyTarget(list);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Groups targets by checkType in order of first appearance and drops repeated ids within a
     * group. For example, (type1,id1), (type2,id3), (type1,id2), (type1,id1) gives [(1,1),(1,2)]
     * and [(2,3)].
     */
    private void classifyTarget(List<CheckProblemTargetBean> list) {
        for(CheckProblemTargetBean bean : list) {
            boolean hasMatchWrapper = false;
            for(List<CheckProblemTargetBean> wrapperList : mTargetList) {
                if(wrapperList.get(0).checkType == bean.checkType) {
                    hasMatchWrapper = true;
                    boolean hasMatchTarget = false;
                    for(CheckProblemTargetBean tempTarget : wrapperList) {
                        if(tempTarget.id == bean.id) {
                            hasMatchTarget = true;
                            break;
                        }
                    }
                    if(!hasMatchTarget) {
                        wrapperList.add(bean);
                    }
                    // A matching section was found, so no further sections are checked; each
                    // checkType gets only one section.
                    break;
                }
            }
            if(!hasMatchWrapper) {
                List<CheckProblemTargetBean> newWrapperList = new ArrayList<>();
                newWrapperList.add(bean);
                mTargetList.add(newWrapperList);
                // New sections start collapsed, keeping the flag list the same length as
                // mTargetList.
                mWrapperExpendList.add(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must provide list_view and tv_empty for the bindings above.
        return R.layout.fragment_check_house_item;
    }
}
