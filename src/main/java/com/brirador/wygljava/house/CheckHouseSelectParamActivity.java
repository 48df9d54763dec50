/*
 * Shows a searchable, pull-to-refresh list from which the user picks one item, which is returned
 * to the calling screen as the activity result. The list that is loaded depends on which id extra
 * the intent carries: initData asks the presenter for check targets, attention problems,
 * responsible units or room parts, and the presenter hands the list back through one of the
 * on...Success callbacks. Each callback replaces mCacheList, the full list, and filterKeyword
 * rebuilds mList, the adapter's backing list, from it using the search text. Tapping a row puts
 * that bean into the result under a key chosen by its type, then closes the screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.check_house.CheckProblemTargetBean;
import com.brirador.delegate.bean.check_house.ProblemAttentionBean;
import com.brirador.delegate.bean.check_house.ResponseDepartmentBean;
import com.brirador.delegate.bean.check_house.RoomPartBean;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.LocalManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.house.type.CheckStage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class CheckHouseSelectParamActivity extends BaseActivity implements CheckHouseSelectParamContract.View {

    public static final String EXTRA_CHECK_STAGE = "extra_check_stage";
    public static final String EXTRA_TITLE = "extra_title";

    /**
     * 房屋ID
     */
    public static final String EXTRA_ROOM_ID = "extra_room_id";
    public static final String EXTRA_BATCH_ID = "extra_batch_id";
    public static final String EXTRA_TARGET_ID = "extra_target_id";

    /**
     * Result keys. Exactly one is filled, and it is chosen by the runtime type of the tapped bean,
     * not by which id extra was passed.
     */
    public static final String EXTRA_RESULT_TARGET_BEAN = "extra_result_target_bean";
    public static final String EXTRA_RESULT_ATTENTION_BEAN = "extra_result_attention_bean";
    public static final String EXTRA_RESULT_RESPONSE_DEPARTMENT_BEAN = "extra_result_response_department_bean";
    public static final String EXTRA_RESULT_ROOM_PART_BEAN = "extra_result_room_part_bean";
    /**
     * Unit type for the responsible-unit list. It also needs EXTRA_CHECK_STAGE, because initData
     * resolves the community id from the stage.
     */
    public static final String EXTRA_RESPONSE_DEPARTMENT_UNIT_TYPE = "extra_response_department_unit_type";


    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.list_view)
    PullToRefreshListView listView;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    @InjectPresenter
    private CheckHouseSelectParamPresenter mPresenter;

    /**
     * -1 means the extra was not passed. initData treats any id equal to -1 as absent, so a mode
     * whose id is -1 loads nothing.
     */
    private int mRoomId = -1;
    private int mBatchId = -1;
    private int mTargetId = -1;
    private int mResponseDepartmentUnitType = -1;

    private CheckStage mCheckStage;
    private SimpleListAdapter<Object> mAdapter;
    /**
     * mCacheList holds the last full list from the server. mList is the filtered view the adapter
     * shows, and it is only ever rebuilt from mCacheList.
     */
    private List<Object> mCacheList;
    private List<Object> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_house_select_param;
    }

    @Override
    protected void initView() {
        mCheckStage = (CheckStage) getIntent().getSerializableExtra(EXTRA_CHECK_STAGE);

        // Each id extra that is present appends its own title fragment, so two extras give a
        // joined title. EXTRA_TITLE, when present, replaces whatever was built.
        StringBuffer title = new StringBuffer();

        if (getIntent().hasExtra(EXTRA_ROOM_ID)) {
            mRoomId = getIntent().getIntExtra(EXTRA_ROOM_ID, -1);
            title.append("选择部位");
        }

        if (getIntent().hasExtra(EXTRA_BATCH_ID)) {
            mBatchId = getIntent().getIntExtra(EXTRA_BATCH_ID, -1);
            title.append("选择查验对象");
        }

        if (getIntent().hasExtra(EXTRA_TARGET_ID)) {
            mTargetId = getIntent().getIntExtra(EXTRA_TARGET_ID, -1);
            title.append("选择关注问题项");
        }

        if (getIntent().hasExtra(EXTRA_RESPONSE_DEPARTMENT_UNIT_TYPE)) {
            mResponseDepartmentUnitType = getIntent().getIntExtra(EXTRA_RESPONSE_DEPARTMENT_UNIT_TYPE, -1);
            title.append("选择整改单位");
        }

        if (getIntent().hasExtra(EXTRA_TITLE)) {
            title.delete(0, title.length());
            title.append(getIntent().getStringExtra(EXTRA_TITLE));
        }

        titleView.setTitle(title.toString());

        // The lists and the adapter are created here, before the text watcher below is registered,
        // because filterKeyword dereferences mList, mCacheList and mAdapter.
        initListView();
        initAdapter();

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke. No server call is made; only the cached list is
                // searched.
                filterKeyword();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Rebuilds the shown list from the cache. A keyword that is blank after trimming restores
     * every item; otherwise only items whose display text contains the keyword as a case-sensitive
     * substring are kept. For example, with parts named "Kitchen door" and "Bedroom window",
     * typing " door " trims to "door" and keeps only the first.
     */
    private void filterKeyword() {
        mList.clear();

        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            mList.addAll(mCacheList);
        } else {
            for (Object itemBean : mCacheList) {
                String checkTargetName = parseString(itemBean);
                if (checkTargetName.contains(keyword)) {
                    mList.add(itemBean);
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    private void initListView() {
        // The empty view shows whenever mList has nothing: before the first load, and when the
        // keyword matches no item.
        listView.setEmptyView(tvEmpty);
        listView.setShowIndicator(false);
        // Only pull-down refresh is enabled. It re-runs initData, which reloads the same list for
        // the current mode.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
    }

    private void initAdapter() {
        mCacheList = new ArrayList<>();
        mList = new ArrayList<>();

        mAdapter = new SimpleListAdapter<Object>(mContext, mList, R.layout.adapter_dialog_list) {
            @Override
            public void convert(ViewHolder holder, Object data, int position) {
                holder.setText(R.id.tv_name, parseString(data));
            }
        };

        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The reported position counts the header row that the pull-to-refresh list adds.
                // The first data row therefore arrives as 1, and one is subtracted to index mList.
                Object itemBean = mList.get(position - 1);

                Bundle bundle = new Bundle();
                if (itemBean instanceof CheckProblemTargetBean) {
                    bundle.putSerializable(EXTRA_RESULT_TARGET_BEAN, (Serializable) itemBean);
                } else if (itemBean instanceof ProblemAttentionBean) {
                    bundle.putSerializable(EXTRA_RESULT_ATTENTION_BEAN, (Serializable) itemBean);
                } else if (itemBean instanceof ResponseDepartmentBean) {
                    bundle.putSerializable(EXTRA_RESULT_RESPONSE_DEPARTMENT_BEAN, (Serializable) itemBean);
                } else if (itemBean instanceof RoomPartBean) {
                    bundle.putSerializable(EXTRA_RESULT_ROOM_PART_BEAN, (Serializable) itemBean);
                }

                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The result is set before the screen is detached, so it is already in place when
                // control returns to the caller.
                setResult(RESULT_OK, intent);

                ToastUtil.show("选择成功");

                AppManager.getInstance().detachLastActivity();
            }
        });
    }

    /**
     * Maps each of the four bean types to the field used both as the row label and for keyword
     * matching. Any other type gives an empty string.
     */
    private String parseString(Object itemBean) {
        if (itemBean instanceof CheckProblemTargetBean) {
            return ((CheckProblemTargetBean) itemBean).checktargetName;
        } else if (itemBean instanceof ProblemAttentionBean) {
            return ((ProblemAttentionBean) itemBean).problemContent;
        } else if (itemBean instanceof ResponseDepartmentBean) {
            return ((ResponseDepartmentBean) itemBean).unitName;
        } else if (itemBean instanceof RoomPartBean) {
            return ((RoomPartBean) itemBean).positionName;
        } else {
            return "";
        }
    }

    @Override
    protected void initData() {
        // Ids are checked in a fixed order: batch, target, unit type, then room. If several were
        // passed, only the first one set picks the list. If none is set, no request is sent.
        showLoading();

        if (mBatchId != -1) {
            mPresenter.loadTargetListByBatchId(mBatchId);
        } else if (mTargetId != -1) {
            mPresenter.loadProblemAttentionList(mTargetId);
        } else if (mResponseDepartmentUnitType != -1) {
            // The community id is looked up for the current check stage, so mCheckStage must not
            // be null on this branch.
            mPresenter.loadResponseDepartmentList(LocalManager.getInstance().getCommunityId(mCheckStage.getStage()), mResponseDepartmentUnitType);
        } else if (mRoomId != -1) {
            mPresenter.loadRoomPartList(mRoomId);
        }
    }

    @Override
    public void onGetRoomPartListSuccess(List<RoomPartBean> roomPartBeans) {
        // Each success callback ends the refresh animation, swaps the cache for the new list and
        // reapplies the current keyword. A refresh therefore keeps the user's search in effect.
        listView.onRefreshComplete();

        mCacheList.clear();
        mCacheList.addAll(roomPartBeans);

        filterKeyword();
    }

    @Override
    public void onGetTargetListSuccess(List<CheckProblemTargetBean> checkProblemTargetBeans) {
        listView.onRefreshComplete();

        mCacheList.clear();
        mCacheList.addAll(checkProblemTargetBeans);

        filterKeyword();
    }

    @Override
    public void onGetProblemAttentionListSuccess(List<ProblemAttentionBean> problemAttentionBeans) {
        listView.onRefreshComplete();

        mCacheList.clear();
        mCacheList.addAll(problemAttentionBeans);

        filterKeyword();
    }

    @Override
    public void onGetResponseDepartmentListSuccess(List<ResponseDepartmentBean> responseDepartmentBeans) {
        listView.onRefreshComplete();

        mCacheList.clear();
        mCacheList.addAll(responseDepartmentBeans);

        filterKeyword();
    }
}
