/*
 * Shows one survey plan's questions for a house visit and submits the answers. initData starts a
 * location fix and asks the presenter for the questions; the presenter then calls
 * loadSurveyTopicList, which fills the list the adapter draws. onViewClicked checks each question
 * and either marks unanswered ones red and scrolls to the first, or packs all answers into one
 * delimited string and submits it with the location. finishSubmitTopic then returns RESULT_OK.
 */
package com.brirador.wygljava.mvpmodule.houseVisit;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.core.mvp.annotation.InjectPresenter;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.bean.house_visit.HouseVisitTopicBean;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

public class HouseVisitSurveyActivity extends BaseActivity implements HouseVisitSurveyContract.View {

    @InjectPresenter
    HouseVisitSurveyPresenter mPresenter;

    ListView lvSurveyTopic;

    /**
     * Both values are recomputed on each onViewClicked pass. The position is overwritten only when
     * that pass finds its first unanswered question.
     */
    private int noQuestionCheckNum = 0;
    private int firstNoCheckPosition = 0;
    private StringBuilder mBuilder;
    /**
     * Reset at the start of each question and set only in the kind 1 and kind 2 branches of
     * onViewClicked.
     */
    private boolean isQuestionCheck;
    private List<HouseVisitTopicBean.QuestionDetailListBean> mTopicList;
    private HouseVisitSurveyAdapter mAdapter;
    CommonTitleView titleView;
    TextView tvCustomerName;
    TextView tvMobilePhone;
    TextView tvHouseName;
    TextView tvSubmit;

    private String AnswerInfo;
    private int SurveyObjectID;
    private String SurveyStatus;
    /**
     * SurveyLat, SurveyLng and SurveyLocation stay null unless the location callback reports no
     * error and a non-empty address; submit sends them as they stand.
     */
    private String SurveyLat;
    private String SurveyLng;
    private String SurveyLocation;

    @Override
    protected void initView() {
        mTopicList = new ArrayList<>();
        mAdapter = new HouseVisitSurveyAdapter(mContext, mTopicList, R.layout.item_house_visit_survey_group);
        lvSurveyTopic.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        getLocation();
        // Defaults to -1 when the extra is missing.
        SurveyObjectID = getIntent().getIntExtra("SurveyObjectID", -1);
        SurveyStatus = getIntent().getStringExtra("SurveyStatus");
        // The adapter reads the status when rows are bound, so it is set before the list loads.
        // The same value hides the submit button when it equals 已拜访.
        mAdapter.setSurveyStatus(SurveyStatus);
        if ("已拜访".equals(SurveyStatus)) {
            tvSubmit.setVisibility(View.GONE);
        }
        // The presenter closes the loading view on both success and failure.
        showLoading();
        mPresenter.getSurveyTopicList(SurveyObjectID);
    }

    private void getLocation() {
        //开始定位
        final LocationClient mLocationClient = GlobalApplication.getInstance().getLocationClient();
        GlobalApplication.getInstance().setMyLocationListenerCallBack(new BDLocationCallback() {
            @Override
            public void onLocationCallback(BDLocation location, String latitude, String longitude, String errors) {
                // The client is stopped on the first report whatever its outcome, so one fix is
                // taken each time the screen opens.
                mLocationClient.stop();
                if (TextUtils.isEmpty(errors) && !TextUtils.isEmpty(location.getAddrStr())) {
                    SurveyLat = latitude;
                    SurveyLng = longitude;
                    SurveyLocation = location.getAddrStr();
                }
            }
        });
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        // The client and callback are global, so stopping and clearing them here keeps later
        // reports from reaching this finished activity.
        GlobalApplication.getInstance().getLocationClient().stop();
        GlobalApplication.getInstance().setMyLocationListenerCallBack(null);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_house_visit_survey;
    }

    @Override
    public void loadSurveyTopicList(HouseVisitTopicBean houseVisitTopicBean) {
        // Refills in place the list handed to the adapter in initView, then redraws.
        mTopicList.clear();
        mTopicList.addAll(houseVisitTopicBean.getQuestionDetailList());
        titleView.setTitle(houseVisitTopicBean.getSurveyPlanName());
        tvCustomerName.setText(houseVisitTopicBean.getCustomerName());
        tvMobilePhone.setText(houseVisitTopicBean.getMobilePhone());
        tvHouseName.setText(houseVisitTopicBean.getHouseName());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void finishSubmitTopic() {
        DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "提交完成", new OnDialogClickListener() {
            @Override
            public void onClick(AlertDialog dialog, View v) {
                // RESULT_OK is set only once the user confirms the dialog.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public void onViewClicked() {
        // AnswerInfo layout: each question is its ID plus ￡, then its answers, closed by ￥. For
        // question 5 (kind 1, answer 11 checked) and question 7 (kind 2, answers 21 and 22
        // checked), the builder reads 5￡11￡￥7￡21§22￡￥, and the final trim gives 5￡11￡￥7￡21§22￡.
        mBuilder = new StringBuilder("");
        noQuestionCheckNum = 0;
        for (HouseVisitTopicBean.QuestionDetailListBean topicBean : mTopicList) {
            isQuestionCheck = false;
            mBuilder.append(topicBean.getQuestionID() + "￡");
            for (HouseVisitTopicBean.QuestionDetailListBean.AnswerDetailListBean bean : topicBean.getAnswerDetailList()) {
                if (topicBean.getQuestionKind() == 1) {
                    if (bean.getIsChecked() == 1) {
                        mBuilder.append(bean.getAnswerID() + "￡");
                        mBuilder.append("￥");
                        topicBean.setIsNeedRed(false);
                        isQuestionCheck = true;
                        // For kind 1 only the first checked answer is written, and the break ends
                        // the answer loop.
                        break;
                    }
                } else if (topicBean.getQuestionKind() == 2) {
                    if (bean.getIsChecked() == 1) {
                        mBuilder.append(bean.getAnswerID() + "§");
                        topicBean.setIsNeedRed(false);
                        isQuestionCheck = true;
                    }
                } else {
                    // Any other kind writes every answer entry with its typed value, leaving
                    // nothing between ￡ and ￥ when the value is null.
                    mBuilder.append(bean.getAnswerID() + "￡");
                    if (bean.getResultAnswerValue() == null) {
                        mBuilder.append("￥");
                    } else {
                        mBuilder.append(bean.getResultAnswerValue() + "￥");
                    }
                }
            }

            if (topicBean.getQuestionKind() == 2 && isQuestionCheck) {
                // Swaps the trailing § for ￡ and closes the question with ￥.
                mBuilder.deleteCharAt(mBuilder.length() - 1);
                mBuilder.append("￡");
                mBuilder.append("￥");
            }

            // Kind 6 questions are never counted as unanswered.
            if (!isQuestionCheck && topicBean.getQuestionKind() != 6) {
                noQuestionCheckNum++;
                topicBean.setIsNeedRed(true);
                if (noQuestionCheckNum == 1) {
                    // The scroll target is the row of this question in the list.
                    firstNoCheckPosition = mTopicList.indexOf(topicBean);
                }
            }
        }

        if (noQuestionCheckNum != 0) {
            //提醒还有未选的问题
            DialogManager.getInstance().showConfirmNoCancelAndTitleDialog(mContext, "还有" + noQuestionCheckNum + "项未选择，请继续完成", new OnDialogClickListener() {
                @Override
                public void onClick(AlertDialog dialog, View v) {
                    // Posting runs the redraw with red marks and the scroll after the current
                    // event.
                    lvSurveyTopic.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                            lvSurveyTopic.smoothScrollToPosition(firstNoCheckPosition);
                        }
                    });
                    dialog.dismiss();
                }
            });
        } else {
            // Removes the last ￥. The length check matters only when there are no questions.
            if (mBuilder.length() > 0) {
                mBuilder.deleteCharAt(mBuilder.length() - 1);
            }
            AnswerInfo = mBuilder.toString();
            mPresenter.submitSurveyTopicList(SurveyObjectID, AnswerInfo, SurveyLat, SurveyLng, SurveyLocation);
        }
    }
}
