package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;
import android.view.View;

import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.ListEmptyAdapter;
import com.brirador.wygljava.adapter.ListEquipMaintainAdapter;
import com.brirador.wygljava.agent.data.bean.equip.B_MaintainPlan_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE;

import java.util.List;

/**
 * 维保历史: the downloaded plans already done (Status 2), newest first; a row opens the plan
 * read-only (EquipMaintainPlanDetail, IsCanCheck false).
 */
public class EquipMaintainPlanHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("维保历史");
        final ListView lsv = new ListView(this);
        setContentView(lsv);

        GetListByQueryE query = new GetListByQueryE(" and A.Status='2'", " A.CompletedDate desc,A.ID desc");
        final List<MaintainPlanE> lst = new B_MaintainPlan_Sql(this).getByQuery(query, new ReturnCodeE());
        if (lst == null || lst.isEmpty()) {
            lsv.setAdapter(new ListEmptyAdapter(this));
            return;
        }
        lsv.setAdapter(new ListEquipMaintainAdapter(this, lst));
        lsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EquipMaintainPlanHistoryActivity.this, EquipMaintainPlanDetail.class);
                intent.putExtra("ID", lst.get(position).ID);
                intent.putExtra("IsCanCheck", false);
                startActivity(intent);
            }
        });
    }
}
