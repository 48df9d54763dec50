/*
 * Shows a summary of inspection work counts and opens the matching list screen when a count tile
 * is tapped. On each resume it sends a count request for the current user through mHttpTask. The
 * reply arrives in onHttpSuccess, where the first record is parsed into an UndertakeCountBean and
 * written to the text views by setData. Each tile's click sends a TYPE extra from 1 to 5 to
 * UndertakeInspectionListActivity. When app setting 52 equals 1, the revise, recheck and
 * initiate-rectify tiles are hidden.
 */
package com.brirador.wygljava.activity.undertake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.undertake.bean.UndertakeCountBean;
import com.brirador.wygljava.activity.undertake.bean.UndertakeInspectionBean;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

/**
 * 承接查验-主界面
 */

public class UndertakeInspectionActivity extends BaseActivity implements View.OnClickListener {

    private HomeTitleBar titleBar;
    private LinearLayout lylt_record_undo1;
    private LinearLayout lylt_record_undo;
    private LinearLayout lylt_record_done;
    private LinearLayout lylt_recheck_undo;
    private LinearLayout lylt_revise_undo;
    private View llInitiateRectify;

    private TextView tv_record_undo;
    private TextView tv_revise_undo;
    private TextView tv_record_undo1;
    private TextView tv_recheck_undo;
    private TextView tv_record_done;
    private TextView tv_record_rate;
    private TextView tvAlreadyCheckCount;
    private TextView tvNeedCheckCount;
    private TextView tvCheckRatio;
    private TextView tvMineCheck;
    private TextView tvInitiateRectifyUndo;


    // 判断 是不是第一次进入
    private boolean isFirst = true;

    /**
     * Holds app setting 52 as read in initView; only the value 1 changes the screen, by hiding
     * three tiles.
     */
    private int mFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_quality_record_new);
        initView();
        // These labels are replaced after setContentView and initView because findViewById only
        // finds views once the layout is inflated.
        tvMineCheck = (TextView) findViewById(R.id.tv_mine_check);
        tvMineCheck.setText("我的待查验");
        tvNeedCheckCount = (TextView) findViewById(R.id.tv_need_check_count);
        tvNeedCheckCount.setText("待查验数量");
        tvAlreadyCheckCount = (TextView) findViewById(R.id.tv_already_check_count);
        tvAlreadyCheckCount.setText("已查验数量");
        tvCheckRatio = (TextView) findViewById(R.id.tv_check_ratio);
        tvCheckRatio.setText("查验完成率");
    }

    private void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("承接查验");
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

        // Every tile shares this activity's onClick, which tells the tiles apart by view id.
        lylt_record_undo1.setOnClickListener(this);
        lylt_record_undo.setOnClickListener(this);
        lylt_record_done.setOnClickListener(this);
        lylt_recheck_undo.setOnClickListener(this);
        lylt_revise_undo.setOnClickListener(this);
        llInitiateRectify.setOnClickListener(this);
        // Read once per creation, so a changed setting shows only when the activity is created
        // again.
        mFlag = LocalStoreSingleton.getInstance().getAppSettingByIndex(52);
        if (mFlag == 1) {
            lylt_revise_undo.setVisibility(View.GONE);
            lylt_recheck_undo.setVisibility(View.GONE);
            llInitiateRectify.setVisibility(View.GONE);
        }
        // Hidden in every case, whatever the value of mFlag.
        findViewById(R.id.ll_wrapper).setVisibility(View.GONE);
    }

    /**
     * Each count has "" appended so that setText gets text; an int passed alone to setText would
     * be read as a string resource id. The rate is scaled by 100 before Utils.getRound cuts it to
     * two decimals, so a CheckRate of 0.25 becomes 25 before the percent sign is added.
     */
    private void setData(UndertakeCountBean data) {
        //待查验
        tv_record_undo.setText(data.CheckUnCompCount + "");
        //待查验
        tv_record_undo1.setText(data.CheckUnCompCount + "");
        //待整改
        tv_revise_undo.setText(data.ReviseUnCompCount + "");
        //待复查
        tv_recheck_undo.setText(data.ReCheckUnCompCount + "");
        //已完成
        tv_record_done.setText(data.CheckCompCount + "");
        //完成率
        tv_record_rate.setText(Utils.getRound(data.CheckRate * 100, 2) + "%");
    }

    /**
     * 初始化获取信息
     */
    private void initData(boolean isShowLoading) {
        // Cleared before the request, so only the first onResume passes true and shows the loading
        // message; later resumes refresh without it.
        isFirst = false;
        if (isShowLoading) {
            this.showLoadingMessage();
        }
        // Passes false because the loading message, if any, was already shown just above.
        runRunnableGetData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on return from the list screen, so the counts are requested again
        // after the user works through a list.
        initData(isFirst);
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch. An unmatched id gives -1 and starts nothing. Both
        // pending tiles map to TYPE 1; for example, the recheck tile sends 3.
        Intent intent = new Intent();
        int type;
        intent.setClass(UndertakeInspectionActivity.this, UndertakeInspectionListActivity.class);
        switch (v.getId()) {
            case R.id.lylt_record_undo1:
            case R.id.lylt_record_undo:
                //待查验单元
                type = 1;
                break;
            case R.id.lylt_record_done:
                //已完成单元
                type = 2;
                break;
            case R.id.lylt_recheck_undo:
                //待复查单元
                type = 3;
                break;
            case R.id.lylt_revise_undo:
                //待整改单元
                type = 4;
                break;
            case R.id.ll_initiate_rectify:
                type = 5;
                break;
            default:
                type = -1;
        }

        if (type != -1) {
            intent.putExtra("TYPE", type);
            startActivity(intent);
        }
    }

    /**
     * 执行请求网络信息
     */
    private void runRunnableGetData(boolean isShowLoading) {
        if (isShowLoading) {
            this.showLoadingMessage();
        }
        // The bean is set as t and also builds the Data payload from the current user id; the
        // reply comes back asynchronously to onHttpSuccess.
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        UndertakeInspectionBean inspectionBean = new UndertakeInspectionBean();
        baseRequestBean.t = inspectionBean;
        baseRequestBean.Data = inspectionBean.getUndertakeInspectionCount(LocalStoreSingleton.getInstance().getUserId());
        mHttpTask.doRequest(baseRequestBean);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        // Only replies with app code "6908" update this screen; the base class handles each reply
        // first.
        if (appCode.equals("6908")) {
            List list = responseData.Record;
            LogUtil.e(String.valueOf(list));
            // A null or empty record list leaves the previous counts on screen. Only the first
            // record is used, converted to a string and parsed by fastjson into the bean.
            if (list != null && !list.isEmpty()) {
                UndertakeCountBean countBean = JSON.parseObject(((JSONObject) list.get(0)).toString(), UndertakeCountBean.class);
                setData(countBean);
            }

        }
    }
}
