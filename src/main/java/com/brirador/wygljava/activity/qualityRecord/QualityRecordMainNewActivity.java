/*
 * Shows a quality-check overview of pending and done counts plus a completion rate, and opens
 * QualityRecordMainActivity with a type number for the tile tapped. initView binds the views and
 * hides some tiles based on the company ID and an app setting. Each onResume sends the overview
 * request through mHttpTask and shows a loading message only on the first resume. onHttpSuccess
 * takes the first record of the reply tagged "6308" and parses it into QualityRecordOverViewE, and
 * setData writes its counts into the labels.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordOverViewE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

public class QualityRecordMainNewActivity extends BaseActivity implements View.OnClickListener{

    private HomeTitleBar titleBar;

    /**
     * True until the first initData call, so only the first resume shows the loading message and
     * later resumes refresh without it.
     */
    private boolean isFirst = true;

    private TextView tv_record_undo;//core_no_done
    private TextView tv_revise_undo;//core_no_change
    private TextView tv_recheck_undo;//core_no_review
    private TextView tv_record_undo1;//core_undo
    private TextView tv_record_done;//core_done
    private TextView tv_record_rate;//core_done_rate
    private LinearLayout lylt_record_undo1;
    private LinearLayout lylt_record_undo;
    private LinearLayout lylt_record_done;
    private LinearLayout lylt_recheck_undo;
    private LinearLayout lylt_revise_undo;
    private View llInitiateRectify;
    private TextView tvInitiateRectifyUndo;
    private TextView tvAssignRectifyUndo;
    private LinearLayout llAssignRectify;

    /**
     * Read in initView from the app setting at index 52; only the value 1 changes which tiles are
     * visible.
     */
    private int mFlag=0;//0：版本1 1：版本2

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_quality_record_new);
        initView();
    }

    private void initView(){
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("品质核查");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);

        tv_record_undo = (TextView) findViewById(R.id.tv_record_undo);
        tv_revise_undo = (TextView) findViewById(R.id.tv_revise_undo);
        tv_recheck_undo = (TextView) findViewById(R.id.tv_recheck_undo);
        tv_record_undo1 = (TextView) findViewById(R.id.tv_record_undo1);
        tv_record_done = (TextView) findViewById(R.id.tv_record_done);
        tv_record_rate = (TextView) findViewById(R.id.tv_record_rate);
        lylt_record_undo1 = (LinearLayout) findViewById(R.id.lylt_record_undo1);
        lylt_record_undo = (LinearLayout) findViewById(R.id.lylt_record_undo);
        lylt_record_done = (LinearLayout) findViewById(R.id.lylt_record_done);
        lylt_recheck_undo = (LinearLayout) findViewById(R.id.lylt_recheck_undo);
        lylt_revise_undo = (LinearLayout) findViewById(R.id.lylt_revise_undo);
        llInitiateRectify = findViewById(R.id.ll_initiate_rectify);
        tvInitiateRectifyUndo = (TextView) findViewById(R.id.tv_initiate_rectify_undo);
        tvAssignRectifyUndo = (TextView) findViewById(R.id.tv_assign_rectify_undo);
        llAssignRectify = (LinearLayout) findViewById(R.id.ll_assign_rectify);
        // The assign tile is visible only when the stored company ID equals "213"; any other ID
        // hides it.
        llAssignRectify.setVisibility(LocalStoreSingleton.getInstance().getCompanyID().equals("213") ? View.VISIBLE : View.GONE);

        lylt_record_undo1.setOnClickListener(this);
        lylt_record_undo.setOnClickListener(this);
        lylt_record_done.setOnClickListener(this);
        lylt_recheck_undo.setOnClickListener(this);
        lylt_revise_undo.setOnClickListener(this);
        llInitiateRectify.setOnClickListener(this);
        llAssignRectify.setOnClickListener(this);

        // With mFlag 1 the revise, recheck and initiated-rectify tiles are hidden, leaving the
        // check tiles and, depending on the company, the assign tile; any other value keeps the
        // layout as defined.
        mFlag = LocalStoreSingleton.getInstance().getAppSettingByIndex(52);
        if(mFlag == 1){
            lylt_revise_undo.setVisibility(View.GONE);
            lylt_recheck_undo.setVisibility(View.GONE);
            llInitiateRectify.setVisibility(View.GONE);
        }
    }

    private void setData(QualityRecordOverViewE qualityRecordOverViewE){
        // The empty-string prefix turns each count into text before it is set. Both record-undo
        // labels show CheckUnCompCount.
        tv_record_undo.setText(""+qualityRecordOverViewE.CheckUnCompCount);//core_no_done
        tv_record_undo1.setText(""+qualityRecordOverViewE.CheckUnCompCount);//core_undo
        tv_revise_undo.setText(""+qualityRecordOverViewE.ReviseUnCompCount);//core_no_change
        tv_recheck_undo.setText(""+qualityRecordOverViewE.ReCheckUnCompCount);//core_no_review
        tv_record_done.setText(""+qualityRecordOverViewE.CheckCompCount);//core_done
        tvInitiateRectifyUndo.setText("" + qualityRecordOverViewE.ReviseCreateUnCompCount);
        tvAssignRectifyUndo.setText("" + qualityRecordOverViewE.ReviseManageUnCompCount);

        // CheckRate is scaled to a percentage before rounding to two places; for example, 0.8567
        // becomes 85.67 and the label then ends with a percent sign.
        tv_record_rate.setText(Utils.getRound(qualityRecordOverViewE.CheckRate * 100f, 2) + "%");
    }

    private void initData(boolean isShow){
        isFirst = false;
        // isShow only controls the loading message here. runRunnableGetData receives false, so it
        // does not show the message a second time.
        if(isShow) {
            showLoadingMessage();
        }
        runRunnableGetData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the counts, including a return from QualityRecordMainActivity. The
        // loading message appears only on the first one.
        initData(isFirst);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, QualityRecordMainActivity.class);
        // -1 marks a view with no tile mapping, and then nothing is started. The numbers must
        // match the cases in QualityRecordMainActivity.initData; both undo tiles map to type 1.
        int type = -1;
        switch (view.getId()) {
            case R.id.lylt_record_undo1://核查-未完成
            case R.id.lylt_record_undo:
                type = 1;
                break;
            case R.id.lylt_record_done://核查-已完成
                type = 2;
                break;
            case R.id.lylt_recheck_undo://复查-未复查
                type = 3;
                break;
            case R.id.lylt_revise_undo://整改-待整改
                type = 4;
                break;
            case R.id.ll_initiate_rectify://我发起的整改
                type = 5;
                break;
            case R.id.ll_assign_rectify://我指派的整改
                type = 6;
                break;
            default:
                type = -1;
                break;
        }
        if (type != -1) {
            intent.putExtra(QualityRecordMainActivity.EXTRA_TYPE, type);
            startActivity(intent);
        }
    }

    private void runRunnableGetData(boolean isShow){
        if(isShow) {
            showLoadingMessage();
        }
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        B_QualityRecord b_qualityRecord = new B_QualityRecord();
        // The request carries the overview payload from B_QualityRecord in Data and the bean
        // itself in t. onHttpSuccess below handles the overview reply.
        baseRequestBean.Data = b_qualityRecord.getQualityRecordOverview();
        baseRequestBean.t = b_qualityRecord;
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData data, String msg) {
        super.onHttpSuccess(data, msg);
        // 品质核查概览接口
        if(msg.equals("6308")){
            // Only the first element is used. A null or empty list leaves the labels showing their
            // previous values.
            List lstData = data.Record;
            if(lstData != null && !lstData.isEmpty()){
                // The element is cast to fastjson's JSONObject and then re-parsed from its string
                // form into QualityRecordOverViewE.
                JSONObject jsonObject = (JSONObject) lstData.get(0);
                QualityRecordOverViewE qualityRecordOverViewE = JSON.parseObject(jsonObject.toString(), QualityRecordOverViewE.class);
                setData(qualityRecordOverViewE);
            }
        }
    }
}
