package com.brirador.wygljava.activity.quality;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.quality.B_QualityPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

/**
 * 品质检查入口（旧版计划）：待检查、已检查、检查记录，各自打开 QualityActivity
 */
public class QualityMainActivity extends BaseActionBarActivity implements View.OnClickListener {
    private TextView txvUnCheckedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_quality_main);
        ((TextView) findViewById(R.id.txvTopTitle)).setText("品质检查");
        txvUnCheckedCount = (TextView) findViewById(R.id.txvUnCheckedCount);
        findViewById(R.id.lnlTopBack).setOnClickListener(this);
        findViewById(R.id.lnlUnChecked).setOnClickListener(this);
        findViewById(R.id.lnlChecked).setOnClickListener(this);
        findViewById(R.id.lnlCheckView).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int count = B_QualityPlan_Sql.getInstance(this)
                .getUnCheckedCount(LocalStoreSingleton.getInstance().getPrecinctID(), new ReturnCodeE());
        txvUnCheckedCount.setText(String.valueOf(count));
        txvUnCheckedCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lnlTopBack) {
            finish();
            return;
        }
        Intent intent = new Intent(this, QualityActivity.class);
        if (id == R.id.lnlUnChecked) {
            intent.putExtra(QualityActivity.ISCHECK, 0);
            intent.putExtra(QualityActivity.TITLE, "待检查");
        } else if (id == R.id.lnlChecked) {
            intent.putExtra(QualityActivity.ISCHECK, 1);
            intent.putExtra(QualityActivity.TITLE, "已检查");
        } else {
            intent.putExtra(QualityActivity.ISCHECK, 2);
            intent.putExtra(QualityActivity.TITLE, "检查记录");
        }
        intent.putExtra(QualityActivity.TYPE, 0);
        startActivity(intent);
    }
}
