/*
 * Lists the inspection plans under one parent id for the logged-in user on a given task date,
 * filtered by a three-way status radio group, and opens the item screen for a tapped plan.
 * onCreate reads the date and parent id from the intent. It then creates the list, adapter and
 * query helper and runs the first query. bind rebuilds the SQL filter from the current fields and
 * refills the same list in place. A status change and an OK result from the item screen both run
 * bind again.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.BuildInspectPlanAdapter;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

public class EquipBuildInspectEquipHouseList extends BaseActivity {
    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;

    private RadioGroup rdgStatus;
    private RadioButton rb0,rb1,rb2;
    /**
     * -1 means no status filter. rb1 maps to 2 and rb2 maps to 0, and any other checked id maps
     * back to -1.
     */
    private short planStatus;

    private ListView lsvEquip;
    private BuildInspectPlanAdapter adpPlan;
    private List<InspectPlanE> lstEquip;
    private TextView txvEmpty;

    private B_InspectTask_Sql bllOff;
    private String strTASKDATE;
    private long equipHouseID;

    /**
     * Request code for the item screen; only an OK result carrying this code reloads the list.
     */
    private final int GOTO_EQUIP_ITEM = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_build_inspect_equip_house_list);
        initView();
        initData();
    }
    private void initView(){
        lnlTopBack=(LinearLayout)findViewById(R.id.lnlTopBack);
        txvTopTitle=(TextView)findViewById(R.id.txvTopTitle);
        rdgStatus=(RadioGroup)findViewById(R.id.rdgStatus);
        rb0=(RadioButton)findViewById(R.id.rb0);
        rb1=(RadioButton)findViewById(R.id.rb1);
        rb2=(RadioButton)findViewById(R.id.rb2);
        lsvEquip=(ListView)findViewById(R.id.lsvEquip);
        txvEmpty=(TextView)findViewById(R.id.txvEmpty);
    }
    private void initData()
    {
        strTASKDATE =getIntent().getStringExtra("TASKDATE");
        // Defaults to 0 when the extra is absent, which bind then turns into ParentID=0.
        equipHouseID =getIntent().getLongExtra("EquipHouseID",0);
        planStatus=-1;
        lstEquip=new ArrayList<InspectPlanE>();
        // The adapter holds this exact list instance, so bind must change its contents rather than
        // assign a new list.
        adpPlan=new BuildInspectPlanAdapter(this,lstEquip,true);
        lsvEquip.setAdapter(adpPlan);
        bllOff=new B_InspectTask_Sql(this);
        bind();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // These setters replace any earlier listener, so attaching them on every resume does not
        // stack handlers.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rdgStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==rb1.getId())   planStatus=2;
                else if(i==rb2.getId()) planStatus=0;
                else planStatus=-1;
                bind();
            }
        });
        lsvEquip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intItem=new Intent(EquipBuildInspectEquipHouseList.this,EquipBuildInspectItemList.class);
                // The click position indexes straight into lstEquip, which matches the rows
                // because the adapter is backed by the same list.
                intItem.putExtra("ID",lstEquip.get(i).ID);
                intItem.putExtra("EquipID",lstEquip.get(i).BuildID);
                intItem.putExtra("EquipCode",lstEquip.get(i).BuildCode);
                intItem.putExtra("OperationType",lstEquip.get(i).OperationType);
                intItem.putExtra("EquipName",lstEquip.get(i).BuildName);
                intItem.putExtra("TASKDATE", strTASKDATE);
                startActivityForResult(intItem,GOTO_EQUIP_ITEM);
            }
        });
    }
    private void bind()
    {
        // Single quotes in the date are doubled before it is quoted, so a value like a'b becomes
        // 'a''b'. String.valueOf turns a missing extra into the text null.
        String sWhere = " and Date(b.TaskDate)='"+ String.valueOf(strTASKDATE).replace("'", "''") +"'";
        sWhere += " and b.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId();
        // With planStatus 2 this appends " and a.PlanStatus=2"; at -1 nothing is added, so every
        // status is listed.
        sWhere += planStatus >= 0 ? " and a.PlanStatus="+ planStatus: "";
        sWhere += " and a.ParentID=" + equipHouseID;
        List<InspectPlanE> objResults=bllOff.plan_GetByQuery(new GetListByQueryE(sWhere),new ReturnCodeE());
        // Refills in place and then notifies, so the adapter redraws from the new contents.
        this.lstEquip.clear();
        this.lstEquip.addAll(objResults);
        adpPlan.notifyDataSetChanged();
        /*设置空值展示*/
        txvEmpty.setVisibility(lstEquip==null || lstEquip.isEmpty() ? View.VISIBLE : View.GONE);
        // The empty-list text follows the status: one message for 0, one for 2, and a general one
        // for no filter.
        String strMsg= "暂无巡检项目";
        if(planStatus==0) strMsg= "暂无未巡检项目";
        else if(planStatus==2) strMsg= "暂无已巡检项目";
        txvEmpty.setText(strMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==GOTO_EQUIP_ITEM && resultCode==RESULT_OK){
            bind();
        }
    }
}
