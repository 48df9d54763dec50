/*
 * Shows extra details of one important-info report. onCreate binds the views and then fills them
 * from the ImportantDetailInfoE object passed as a Serializable extra, and the fill step depends
 * on both having been done. Tapping the background view or the close text, or pressing back,
 * finishes the activity with the same exit animation.
 */
package com.brirador.wygljava.activity.importantInfoReport;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.entity.importantInfoReport.ImportantDetailInfoE;

public class ImportantInfoDetailMoreActivity extends BaseActivity {

    private View view;
    private TextView txvClose;

    private TextView tv_unWriteLaterOrUnderrported;
    private TextView tv_mark;
    private TextView tv_responsibility;
    private TextView tv_oralReportDate;
    private TextView tv_reportUserName;
    private TextView tv_groupLeaderUserName;
    private TextView tv_reportDate;

    /**
     * Set once from the launching intent in initView; setData reads its fields directly.
     */
    private ImportantDetailInfoE importantDetailInfoE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_importantinforeport_detail_more);

        // initView must run first: it reads the intent extra and looks up every TextView that
        // setData writes to.
        initView();
        setData();
    }

    private void initView() {
        importantDetailInfoE = (ImportantDetailInfoE) getIntent().getSerializableExtra("ImportantDetailInfoE");
        view = findViewById(R.id.view);
        txvClose = (TextView) findViewById(R.id.txvClose);
        tv_unWriteLaterOrUnderrported = (TextView) findViewById(R.id.tv_unWriteLaterOrUnderrported);
        tv_mark = (TextView) findViewById(R.id.tv_mark);
        tv_responsibility = (TextView) findViewById(R.id.tv_responsibility);
        tv_oralReportDate = (TextView) findViewById(R.id.tv_oralReportDate);
        tv_reportUserName = (TextView) findViewById(R.id.tv_reportUserName);
        tv_groupLeaderUserName = (TextView) findViewById(R.id.tv_groupLeaderUserName);
        tv_reportDate = (TextView) findViewById(R.id.tv_reportDate);
    }

    private void setData() {
        tv_unWriteLaterOrUnderrported.setText(importantDetailInfoE.oralLateOrUnderreportedNameMobile);
        tv_mark.setText(importantDetailInfoE.results);
        tv_responsibility.setText(importantDetailInfoE.companyDuty);
        tv_oralReportDate.setText(importantDetailInfoE.oralReportDate);
        // The group-leader row displays oralReportUserName; there is no separate leader field
        // here.
        tv_groupLeaderUserName.setText(importantDetailInfoE.oralReportUserName);
        tv_reportDate.setText(importantDetailInfoE.reportDate);
        tv_reportUserName.setText(importantDetailInfoE.reportUserName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background view is a dismiss area and behaves exactly like the close text below.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportantInfoDetailMoreActivity.this.finish();
                // Enter animation 0 leaves the screen revealed beneath unanimated, while
                // basic_push_bottom_out plays as this screen's exit animation.
                overridePendingTransition(0, R.anim.basic_push_bottom_out);
            }
        });
        txvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportantInfoDetailMoreActivity.this.finish();
                overridePendingTransition(0, R.anim.basic_push_bottom_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Called after finishing so the back key uses the same exit animation as the close
        // controls.
        overridePendingTransition(0, R.anim.basic_push_bottom_out);
    }
}
