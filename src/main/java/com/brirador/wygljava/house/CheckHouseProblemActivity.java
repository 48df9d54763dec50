package com.brirador.wygljava.house;

import android.os.Bundle;

import butterknife.BindView;

import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.fragment.CheckHouseProblemListFragment;
import com.brirador.wygljava.house.type.CheckProblemType;

/**
 * Problem list of one stage: the problems of a batch in one state (from CheckHouseProgressActivity,
 * extras extra_problem_type, extra_batch_bean), or the problems the user must deal with (from the
 * matter rows 91-93, extra_is_need_deal). Both need extra_check_stage. The list itself is
 * CheckHouseProblemListFragment.
 */
public class CheckHouseProblemActivity extends BaseActivity {

    public static final String EXTRA_IS_NEED_DEAL = "extra_is_need_deal";

    @BindView(R.id.title_view)
    CommonTitleView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_problem;
    }

    @Override
    protected void initView() {
        boolean isNeedDeal = getIntent().getBooleanExtra(EXTRA_IS_NEED_DEAL, false);
        // The fragment reads this flag to choose the user's to-do list over the batch list.
        LocalManager.getInstance().storeCheckHouseIsNeedDeal(isNeedDeal);
        titleView.setTitle(isNeedDeal ? "待处理问题" : "问题列表");

        Bundle args = new Bundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            args.putAll(extras);
        }
        if (args.getSerializable(CheckHouseProblemListFragment.EXTRA_PROBLEM_TYPE) == null) {
            args.putSerializable(CheckHouseProblemListFragment.EXTRA_PROBLEM_TYPE, CheckProblemType.TOTAL);
        }
        CheckHouseProblemListFragment fragment = new CheckHouseProblemListFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_check_house_problem, fragment)
                .commit();
    }

    @Override
    protected void initData() {
    }
}
