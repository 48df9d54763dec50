/*
 * Screen for adding an issue, with a title bar and a network path that fetches a quality record
 * overview. runRunnableGetData builds a request from a B_QualityRecord bean and sends it through
 * mHttpTask, and onHttpSuccess parses the reply that has method code 6308. onClick opens
 * MaintenanceVisaSheetListActivity with a TYPE extra, but only for the lylt_needtodo view.
 */
package com.brirador.wygljava.activity.maintenanceVisaSheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.qualityRecord.B_QualityRecord;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordOverViewE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

public class MaintenanceVisaSheetAddNewActivity extends BaseActivity implements View.OnClickListener {

    private HomeTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_maintenance_visaitem_content_add);
        initView();

    }


    /**
     * Sets the title text and shows the back button on the title bar.
     */
    private void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("新增问题");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
    }

    /**
     * With isShow true, the loading message is requested here and again inside runRunnableGetData,
     * which this method always calls with true.
     */
    private void initData(boolean isShow) {
        if (isShow) {
            showLoadingMessage();
        }


        runRunnableGetData(true);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View arg0) {

        Intent intent = new Intent();
        intent.setClass(this, MaintenanceVisaSheetListActivity.class);
        // -1 marks a view with no target, so clicks on any other view start nothing.
        int TYPE = -1;
        switch (arg0.getId()) {
            case R.id.lylt_needtodo:
                TYPE = 1;
                break;

            default:
                break;
        }

        if (TYPE != -1) {
            intent.putExtra("TYPE", TYPE);
            startActivity(intent);
        }

    }


    //=============================================================联网==================================================================

    private void runRunnableGetData(boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage();
        }

        // The bean goes into t and its overview payload into Data; both are filled before the
        // request is sent.
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        B_QualityRecord qualityRecord = new B_QualityRecord();
        baseRequestBean.Data = qualityRecord.getQualityRecordOverview();
        baseRequestBean.t = qualityRecord;
        mHttpTask.doRequest(baseRequestBean);
    }


    @Override
    public void onHttpSuccess(BaseResponseData response, String method) {
        super.onHttpSuccess(response, method);

        if (method.equals("6308")) {
            List<JSONObject> qualityrecordmain = response.Record;
            // A null or empty Record list is skipped, so nothing is parsed.
            if (qualityrecordmain != null && !qualityrecordmain.isEmpty()) {
                // Only the first record is read; it is turned back into JSON text and then parsed
                // into the overview entity.
                QualityRecordOverViewE qualityRecord = JSON.parseObject(qualityrecordmain.get(0).toString(), QualityRecordOverViewE.class);
            }
        }


    }

    private void setData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
