/*
 * Hosts a single FamilyReportAddFragment in the content container, set up from the launching
 * intent. initView reads the extras, passes them to the fragment together with false, and hands a
 * one-element fragment list to FragmentHelper with index 0.
 */
package com.brirador.wygljava.activity.familyRelationsReport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.entity.FamilyReport.FamilyDetailAll;
import com.brirador.wygljava.agent.helper.FragmentHelper;
import com.brirador.wygljava.fragment.familyRelationsReport.FamilyReportAddFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

public class FamilyReportAddActivity extends BaseActionBarActivity {

    private HomeTitleBar titleBar;
    /**
     * 内容容器
     */
    private FrameLayout content;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_familyreport_add);

        initView();
        initData();
    }

    private void initView() {
        // ISNEEDSAVE and TYPE both default to 1 when the caller leaves them out; DATA is null when
        // absent and is passed to the fragment as it is.
        int IsNeedSave = getIntent().getIntExtra("ISNEEDSAVE", 1);
        int type = getIntent().getIntExtra("TYPE", 1);
        FamilyDetailAll TempdataBean = (FamilyDetailAll) getIntent().getSerializableExtra("DATA");

        titleBar = (HomeTitleBar) findViewById(R.id.hometitle);
        content = (FrameLayout) findViewById(R.id.content);

        FamilyReportAddFragment f = new FamilyReportAddFragment();
        f.setData(IsNeedSave, type, TempdataBean, false);
        List<Fragment> fs = new ArrayList<>();
        fs.add(f);
        // The helper is built from the content container, the one-fragment list and index 0, and
        // is not kept in a field.
        FragmentHelper fh = new FragmentHelper(FamilyReportAddActivity.this, content, fs, 0);
    }


    private void initData() {

    }


}
