/*
 * Collects a reason for one of three actions on a service order, chosen by the EXTRA_TYPE extra: 1
 * suspends it, 2 force-closes it and 3 copies it to chosen users. The title bar's right button
 * validates the input and hands the request to ServicePendingPresenter, which closes the loading
 * indicator and calls onPendingSuccess on success. For copying, ServiceChooseUser is opened for a
 * result and fills in the recipient IDs and names.
 */
package com.brirador.wygljava.activity.service;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;

import butterknife.BindView;

public class ServicePendingActivity extends BaseActivity implements ServicePendingContract.View {

    /**
     * Request code for the user picker, checked again in onActivityResult.
     */
    private static final int RESULT_CHECK_USER_SUCCESS = 200;

    public static final String EXTRA_SERVICE_ID = "extra_service_id";
    public static final String EXTRA_TYPE = "extra_type";

    @InjectPresenter
    private ServicePendingPresenter mPresenter;

    /**
     * Recipient IDs and names as returned by the picker. Empty IDs block submission for type 3,
     * and both values are passed back to the picker when it reopens.
     */
    private String mUserIds = "";
    private String mUserNames = "";

    private long mServiceId;

    /**
     * 处理类型 1:挂单 2:强制关单  3:抄送
     */
    private int mType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_pending;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        // Read first, because the recipient row's visibility, the title and the validation all
        // depend on it; a missing extra keeps type 1.
        mType = getIntent().getIntExtra(EXTRA_TYPE, mType);

        tvCheckUser.setVisibility(mType == 3 ? View.VISIBLE : View.GONE);

        titleView.setRightText("确定").setTitle(parseTitle()).setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: recipients for copying, then a non-blank reason, whose
                // prompt text also follows the type.
                if (mType == 3 && TextUtils.isEmpty(mUserIds)) {
                    ToastUtil.show("请选择被抄送人");
                    return;
                }

                String reason = etReason.getText().toString().trim();

                if (TextUtils.isEmpty(reason)) {
                    ToastUtil.show(parseMsg());
                    return;
                }

                // showLoading is paired with closeLoading in the presenter's success and failure
                // callbacks.
                showLoading();

                switch (mType) {
                    case 1: // 挂单
                        mPresenter.pendingService(mServiceId, reason);
                        break;
                    case 2: // 强制关单
                        mPresenter.forceCloseService(mServiceId, reason);
                        break;
                    case 3: // 抄送
                        mPresenter.copySendService(mServiceId, mUserIds, reason);
                        break;
                }
            }
        });

        // Read after the listener is set, which works because the listener only uses it on click.
        mServiceId = getIntent().getLongExtra(EXTRA_SERVICE_ID, mServiceId);

    }

    private String parseTitle() {

        String title = "";

        switch (mType) {
            case 1: // 挂单
            // Any unknown type falls to the suspend wording.
            default:
                title = "暂挂原因";
                break;
            case 2: // 强制关单
                title = "强制关单原因";
                break;
            case 3: // 抄送
                title = "新增抄送";
                break;
        }

        return title;
    }

    private String parseMsg() {

        String msg = "";

        switch (mType) {
            case 1: // 挂单
            default:
                msg = "请输入暂挂原因";
                break;
            case 2: // 强制关单
                msg = "请输入强制关单原因";
                break;
            case 3: // 抄送
                msg = "请输入抄送原因";
                break;
        }

        return msg;
    }

    @Override
    public void onPendingSuccess() {

        ToastUtil.show("操作成功");

        // RESULT_OK tells the opening screen the action went through before this one is detached.
        setResult(RESULT_OK);

        AppManager.getInstance().detachLastActivity();
    }

    public void onViewClicked() {
        Intent intent = new Intent(mContext, ServiceChooseUser.class);
        intent.putExtra("title","选择被抄送人");
        intent.putExtra("extra_user_ids",mUserIds);
        intent.putExtra("extra_user_names",mUserNames);
        intent.putExtra("isTurn",true);
        startActivityForResult(intent, RESULT_CHECK_USER_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picker result replaces both recipient IDs and names and shows the names on the row.
        if (resultCode == RESULT_OK && requestCode == RESULT_CHECK_USER_SUCCESS) {

            mUserIds = data.getStringExtra("Users");
            mUserNames = data.getStringExtra("names");

            tvCheckUser.setText(mUserNames);

        }
    }

    @BindView(R.id.tv_check_user)
    XTextView tvCheckUser;
    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.title_view)
    CommonTitleView titleView;
}
