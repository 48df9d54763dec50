/*
 * Lists the current user's recheck items (ItemResult=2) for one task day from local storage,
 * filtered by ReCheckStatus, and opens a selected item in the recheck screen. initData reads the
 * status and date from the intent, presets the radio buttons and calls Bind once; after that only
 * the radio group and a returned recheck result call Bind again. Each Bind replaces lstEquip and
 * the adapter, and Position links a returned result to the row that was opened.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.app.Activity;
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
import com.brirador.wygljava.adapter.BuildInspectBugAdapter;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.equipBuild.CheckItemInspectE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.Date;
import java.util.List;

/**
 * 设备巡检-复检列表
 */
public class EquipBuildInspectEquipListRecheck extends BaseActivity
{
	/**
	 * Row opened last; used when the recheck screen returns to update that entry.
	 */
	int Position=0;
	LinearLayout lnlTopBack;
	ListView lsvEquip;
	TextView txvEmpty;
	List<CheckItemInspectE> lstEquip;
	RadioGroup rdgStatus;
	RadioButton rb0,rb1;

	Date TASKDATE;
	B_InspectTask_Sql bllOff;

	int IsUpdate = 0;
	/**
	 * 0 lists statuses 1 and 2 together, while 1 or 2 lists a single status. Only the intent can
	 * give 0, since the radio listener sets 1 or 2.
	 */
	short ReCheckStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_build_inspect_equip_list_recheck);
		bllOff = new B_InspectTask_Sql(this);
		initView();
		initData();
	}

	private void initView()
	{
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		lsvEquip = (ListView) findViewById(R.id.lsvEquip);
		txvEmpty = (TextView) findViewById(R.id.txvEmpty);
		rdgStatus = (RadioGroup) findViewById(R.id.rdgStatus);
		rb0 = (RadioButton) findViewById(R.id.rb0);
		rb1 = (RadioButton) findViewById(R.id.rb1);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		lnlTopBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		rdgStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Any selection other than rb1 counts as status 1, so rb0 lists status 1 items and
				// rb1 lists status 2.
				if (checkedId == rb1.getId())
				{
					ReCheckStatus = 2;
				}
				else
				{
					ReCheckStatus = 1;
				}
				Bind();
			}
		});

		lsvEquip.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				Intent winRecheck = new Intent(EquipBuildInspectEquipListRecheck.this, EquipBuildInspectEquipReCheck.class);
				winRecheck.putExtra("ID", lstEquip.get(position).ID);
				winRecheck.putExtra("ClientID", lstEquip.get(position).ClientID);
				winRecheck.putExtra("EquipName", lstEquip.get(position).BuildName);
				winRecheck.putExtra("OpDate", lstEquip.get(position).OpDate);
				winRecheck.putExtra("OpUserName", lstEquip.get(position).OpUserName);
				winRecheck.putExtra("ItemName", lstEquip.get(position).ItemName);
				winRecheck.putExtra("ItemRemark",lstEquip.get(position).ItemRemark);

				winRecheck.putExtra("RecheckRemark", lstEquip.get(position).RecheckRemark);
				winRecheck.putExtra("InspectPlanID",lstEquip.get(position).InspectPlanID);
				// Request code 1 identifies this launch in onActivityResult.
				startActivityForResult(winRecheck, 1);
				Position=position;
			}
		});
	}

	private void initData()
	{
		ReCheckStatus = getIntent().getShortExtra("ReCheckStatus", (short) 0);
		TASKDATE=DataUtils.getDate(getIntent().getStringExtra("TASKDATE"), "yyyy-MM-dd");
		// With status 0 neither button is checked. These calls run before onResume attaches the
		// change listener, so they do not trigger a second Bind.
		rb0.setChecked(ReCheckStatus == 1);
		rb1.setChecked(ReCheckStatus == 2);
		Bind();
	}

	/*
	 * 绑定UI
	 */
	private void Bind()
	{
		String condition="";
		// Status 0 uses an IN (1,2) filter; otherwise the status number is written into the query,
		// e.g. status 2 gives ReCheckStatus=2.
		if(ReCheckStatus==0){
			condition=" and Date(c.TaskDate)='" + DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd") + "' and c.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and A.ItemResult=2 and ReCheckStatus in (1,2)";
		}else{
			condition=" and Date(c.TaskDate)='" + DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd") + "' and c.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and A.ItemResult=2 and ReCheckStatus=" + ReCheckStatus;
		}
		GetListByQueryE qE=new GetListByQueryE();
		qE.Condition=condition;
		lstEquip = bllOff.ReCheck_GetByQuery(qE);
		// Passes true to the same adapter that the abnormal-item list builds with false.
		BuildInspectBugAdapter itemAdp = new BuildInspectBugAdapter(this, lstEquip,true);
		lsvEquip.setAdapter(itemAdp);
		txvEmpty.setVisibility(lstEquip!=null && !lstEquip.isEmpty()?View.GONE:View.VISIBLE);

		// The empty message follows the filter: a general text for status 0, a to-be-rechecked
		// text for 1 and an already-rechecked text for 2.
		String textEmpty="暂无复检项目";
		if(ReCheckStatus==1){
			textEmpty="暂无需复检项目";
		}else if(ReCheckStatus==2){
			textEmpty="暂无已复检项目";
		}
		txvEmpty.setText(textEmpty);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// The returned remark is stored on the opened row, then Bind reloads lstEquip from
				// the local query and replaces that list.
				String RecheckRemark= data.getStringExtra("RecheckRemark");
				lstEquip.get(Position).RecheckRemark=RecheckRemark;
				Bind();
				IsUpdate=1;
			}
		}
	}
}
