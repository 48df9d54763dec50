/*
 * Conference sign-in screen. It reads the conference name and id from the intent and shows the
 * current user's name, department and post, plus the time the screen opened. It then asks the
 * presenter whether the user has already responded. Sign sends receipt 1; leave sends receipt 2
 * after a confirm dialog. On an existing sign-in, or once the success dialog is confirmed, it
 * posts ConferenceEvent and detaches via AppManager. ConferenceDetailActivity finishes when it
 * receives that event. The view fields are assigned by ConferenceCenterActivity_ViewBinding.
 */
package com.brirador.wygljava.mvpmodule.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.mvpmodule.bean.ConferenceEvent;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ConferenceCenterActivity extends BaseActivity implements ConferenceCenterContract.View {

    public static final String EXTRA_CONFERENCE_NAME = "extra_conference_name";
    public static final String EXTRA_CONFERENCE_ID = "extra_conference_id";

    CommonTitleView titleView;
    TextView tvConferenceTitle;
    XTextView tvName;
    XTextView tvPost;
    XTextView tvDepartment;
    XTextView tvSignTime;
    EditText etRemark;

    private String mConferenceName;
    private int mConferenceId;
    /**
     * Captured once in initView. The sign time sent later is therefore the moment the screen
     * opened, not the moment of the click.
     */
    private Date mDate;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_conference_center;
    }

    @InjectPresenter
    private ConferenceCenterPresenter mPresenter;

    protected void initView() {
        titleView.setTitle("会议签到");
        mConferenceName = getIntent().getStringExtra(EXTRA_CONFERENCE_NAME);
        // The default is the field's current value, which is still 0 here, so a missing extra
        // gives conference id 0.
        mConferenceId = getIntent().getIntExtra(EXTRA_CONFERENCE_ID, mConferenceId);
        mDate = new Date();
        tvConferenceTitle.setText(mConferenceName);
        tvName.setText(LocalStoreSingleton.getInstance().getUserName());
        tvDepartment.setText(LocalStoreSingleton.getInstance().getDepartmentName());
        tvPost.setText(LocalStoreSingleton.getInstance().getBusinessName());
        // Seconds-precision text. sign() later reads it back from this view and sends it as
        // signInTime.
        tvSignTime.setText(DataUtils.getDateStrFormat(mDate, "yyyy-MM-dd HH:mm:ss"));
    }

    protected void initData() {
        // The presenter closes this loading indicator in both its success and failure callbacks.
        showLoading();
        mPresenter.loadMeetingStatus(LocalStoreSingleton.getInstance().getUserId(), mConferenceId);
    }

    /**
     * Reached from the debounced listeners set up in the binding. Ids other than the two handled
     * here fall through and do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sign:
                sign(1);
                break;
            case R.id.tv_ask_for_leave:
                DialogManager.getInstance().showConfirmTitleDialog(mContext, "温馨提示",
                        "您好! 是否确认请假?", "确认", "关闭", new OnDialogClickListener() {


                            @Override
                            public void onClick(AlertDialog dialog, View v) {
                                // The dialog is dismissed first; the leave request is then sent
                                // with receipt 2, the value the detail screen later shows as
                                // leave.
                                dialog.dismiss();
                                sign(2);
                            }
                        });
                break;
        }
    }

    private void sign(int receipt) {
        showLoading();
        // Sends the displayed time string and the trimmed remark, which may be empty.
        mPresenter.conferenceSign(LocalStoreSingleton.getInstance().getUserId(),
                mConferenceId, receipt, tvSignTime.getText().toString().trim(), etRemark.getText().toString().trim());
    }

    @Override
    public void onGetMeetingStatusSuccess(boolean isSign) {
        // When false nothing happens, and the screen stays open for the user to sign or ask for
        // leave.
        if (isSign) {
            ToastUtil.show("您已签到，不能重复签到，谢谢！");
            // Posting before detaching lets a registered ConferenceDetailActivity finish with
            // RESULT_OK as well.
            EventBus.getDefault().post(new ConferenceEvent());
            AppManager.getInstance().detachLastActivity();
        }
    }

    @Override
    public void onGetMeetingStatusFailed(String message) {
        ToastUtil.show(message);
        // A status lookup failure also closes the screen, so the user cannot sign without a known
        // status.
        AppManager.getInstance().detachLastActivity();
    }

    @Override
    public void onSignSuccess() {

        DialogManager.getInstance().showConfirmTitleDialog(mContext, "温馨提示", "签到成功",
                "确认", "", false, new OnDialogClickListener() {

                    @Override
                    public void onClick(AlertDialog dialog, View v) {
                        dialog.dismiss();
                        // The event is posted only after the user confirms the success dialog, not
                        // when the request succeeds.
                        EventBus.getDefault().post(new ConferenceEvent());
                        AppManager.getInstance().detachLastActivity();
                    }
                });
    }
}
