/*
 * Lets the user flag items of one quality record and assign them a rectifier. onCreate reads the
 * record id and a type from the intent, and type 1 or 2 picks which pair of request builders
 * initData and onActivityResult use; any other type sends no request. Loaded rows fill mList,
 * which the adapter, the header checkbox, row taps and the count label all share through each
 * item's isCheck flag. An assign button opens a user picker for a result, the picked user ID is
 * sent with mList, and a success reloads the list through initData.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brirador.delegate.adapter.SimpleListAdapter;
import com.brirador.delegate.adapter.ViewHolder;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.bean.quality.QualityAppointRectifyBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

public class QualityRecordAppointRectifyUserActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to recognise the user picker's reply.
     */
    private static final int RESULT_SELECT_USER = 100;
    public static final String EXTRA_QUALITY_RECORD_ID = "extra_quality_record_id";
    public static final String EXTRA_QUALITY_TYPE = "extra_quality_type";
    @BindView(R.id.title_view)
    CommonTitleView titleView;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.cb_specify_count)
    CheckBox cbSpecifyCount;
    @BindView(R.id.tv_specify_count)
    TextView tvSpecifyCount;

    /**
     * Refilled in place on each load, so the adapter, which holds this same list object, shows the
     * new contents.
     */
    private List<QualityAppointRectifyBean> mList = new ArrayList<>();
    private long mQualityRecordId;
    private SimpleListAdapter<QualityAppointRectifyBean> mAdapter;
    /**
     * Stays -1 if the intent has no type extra; then initData loads nothing and a picked user is
     * not sent.
     */
    private int mType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_record_appoint_rectify_user);
        ButterKnife.bind(this);
        // Without the extra the id stays 0, the field's initial value.
        mQualityRecordId = getIntent().getLongExtra(EXTRA_QUALITY_RECORD_ID, mQualityRecordId);
        mType = getIntent().getIntExtra(EXTRA_QUALITY_TYPE, mType);
        titleView.setTitle("指定整改人");

        initAdapter();

        initData();

        // Checking or unchecking the header box sets every row's flag to match; with an empty list
        // it returns early and the count label keeps its text.
        cbSpecifyCount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mList.isEmpty()) return;
                for (QualityAppointRectifyBean info : mList) {
                    info.isCheck = isChecked;
                }
                updateCheckedCount();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initAdapter() {
        listView.setAdapter(mAdapter = new SimpleListAdapter<QualityAppointRectifyBean>(mContext, mList, R.layout.adapter_quality_record_appoint_rectify_user) {

            @Override
            public void convert(ViewHolder holder, QualityAppointRectifyBean data, int position) {
                holder.setText(R.id.tv_type_name, data.ItemName);
                // The node column shows CheckRemark only when the stored company ID is "213" and
                // the type is 2; otherwise it shows AncestorName.
                if ("213".equals(LocalStoreSingleton.getInstance().getCompanyID()) && mType == 2) {
                    holder.setText(R.id.tv_type_node, data.CheckRemark);
                } else {
                    holder.setText(R.id.tv_type_node, data.AncestorName);
                }
                // A ReviseUserID of 0 is shown as "无" instead of a name.
                holder.setText(R.id.tv_user_name, "整改人: " + ((data.ReviseUserID == 0) ? "无" : data.ReviseUserName));
                CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_status);
                // Set from isCheck on every bind, so the box follows the flag after each
                // notifyDataSetChanged.
                checkBox.setChecked(data.isCheck);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each tap flips that row's flag, then the list and the count label are refreshed.
                boolean isCheck = mList.get(position).isCheck;
                mList.get(position).isCheck = !isCheck;
                mAdapter.notifyDataSetChanged();
                updateCheckedCount();
            }
        });
    }

    /**
     * Counts flagged rows, e.g. 2 of 5 gives "共选中 2 项". When all rows are flagged and the list is
     * not empty it checks the header box, which runs its listener; it never unchecks the box, so
     * unflagging one row afterwards leaves the box on.
     */
    private void updateCheckedCount() {
        int count = 0;
        for (QualityAppointRectifyBean info : mList) {
            if (info.isCheck) {
                count++;
            }
        }
        tvSpecifyCount.setText("共选中 " + count + " 项");
        if (count == mList.size() && count > 0) {
            cbSpecifyCount.setChecked(true);
        }
    }

    private void initData() {
        if (mType == 1) {
            getAppointRectify(mQualityRecordId);
        } else if (mType == 2) {
            getAppointRectifyOther(mQualityRecordId);
        }
    }

    @OnClick({R.id.tv_specify_all, R.id.tv_specify_checked})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_specify_all:
                // select everything, then continue as for the checked items
                for (QualityAppointRectifyBean info : mList) {
                    info.isCheck = true;
                }
                updateCheckedCount();
                mAdapter.notifyDataSetChanged();
            // At least one flagged row is needed before the picker opens; its result comes back in
            // onActivityResult under RESULT_SELECT_USER.
            case R.id.tv_specify_checked:
                if (!hasSelect()) {
                    ToastUtil.show("请选择至少一项");
                    return;
                }
                Intent intent = new Intent(this, TaskUserSelect.class);
                //人员列表标识
                intent.putExtra("isUserSelect", true);
                startActivityForResult(intent, RESULT_SELECT_USER);
                break;
        }
    }


    /**
     * Stops at the first flagged row; returns false for an empty list.
     */
    private boolean hasSelect() {
        for (QualityAppointRectifyBean info : mList) {
            if (info.isCheck) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored; a missing UserID extra gives 0.
        if (requestCode == RESULT_SELECT_USER && resultCode == RESULT_OK) {
            int UserID = data.getIntExtra("UserID", 0);
            String UserName = data.getStringExtra("UserName");
            if (mType == 1) {
                updateRectifyUser(UserID, UserName);
            } else if (mType == 2) {
                updateRectifyUserOther(UserID, UserName);
            }
        }
    }


    /**
     * Shows the loading dialog, builds the request for the current record through the bean and
     * hands it to mHttpTask; the reply arrives in onHttpSuccess or onHttpFailure, and onHttpFinish
     * then hides the dialog.
     */
    private void getAppointRectify(long qualityRecordID) {
        showLoadingMessage();
        BaseRequestBean<QualityAppointRectifyBean> baseRequestBean = new BaseRequestBean<>();
        QualityAppointRectifyBean request = new QualityAppointRectifyBean();
        baseRequestBean.t = request;
        baseRequestBean.Data = request.getAppointRectify(mQualityRecordId);
        mHttpTask.doRequest(baseRequestBean);
    }

    private void getAppointRectifyOther(long qualityRecordID) {
        showLoadingMessage();
        BaseRequestBean<QualityAppointRectifyBean> baseRequestBean = new BaseRequestBean<>();
        QualityAppointRectifyBean request = new QualityAppointRectifyBean();
        baseRequestBean.t = request;
        baseRequestBean.Data = request.getAppointRectifyOther(mQualityRecordId);
        mHttpTask.doRequest(baseRequestBean);
    }

    /**
     * Passes all of mList, flags included, with the picked user ID to the bean's builder.
     */
    private void updateRectifyUser(int rectifyUserID, String rectifyUserName) {
        showLoadingMessage();
        BaseRequestBean<QualityAppointRectifyBean> baseRequestBean = new BaseRequestBean<>();
        QualityAppointRectifyBean request = new QualityAppointRectifyBean();
        baseRequestBean.t = request;
        baseRequestBean.Data = request.updateRectifyUser(mList, mQualityRecordId, rectifyUserID);
        mHttpTask.doRequest(baseRequestBean);
    }

    private void updateRectifyUserOther(int rectifyUserID, String rectifyUserName) {
        showLoadingMessage();
        BaseRequestBean<QualityAppointRectifyBean> baseRequestBean = new BaseRequestBean<>();
        QualityAppointRectifyBean request = new QualityAppointRectifyBean();
        baseRequestBean.t = request;
        baseRequestBean.Data = request.updateRectifyUserOther(mList, mQualityRecordId, rectifyUserID);
        mHttpTask.doRequest(baseRequestBean);
    }

    /**
     * Codes 6320 and 6322 carry a list: the header box is cleared first, which through its
     * listener unflags the old rows, then mList is refilled and the count recomputed. Codes 6321
     * and 6323 report an assignment and trigger a fresh load through initData.
     */
    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        if (appCode.equals("6320") || appCode.equals("6322")) {
            cbSpecifyCount.setChecked(false);
            mList.clear();
            mList.addAll(responseData.records);
            mAdapter.notifyDataSetChanged();
            updateCheckedCount();
        } else if (appCode.equals("6321") || appCode.equals("6323")) {
            ToastUtil.show("指定整改人成功");
            initData();
        }
    }

    @Override
    public void onHttpFinish() {
        // Hides the dialog opened by each request method, after success or failure.
        super.onHttpFinish();
        dialogDismiss();
    }


    @Override
    public void onHttpFailure(BaseResponseData responseData, String appCode) {
        super.onHttpFailure(responseData, appCode);
        // Shows the reply code next to the server's error message.
        ToastUtil.show(appCode + "  " + responseData.NWErrMsg);
    }
}
