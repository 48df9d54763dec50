/*
 * Lists the current user's inspection items whose result is 2 for one task date, filtered by
 * recheck status, and opens the recheck screen for a tapped item. onCreate reads the starting
 * status and date from the intent and runs Bind, which builds a condition string, queries the
 * local inspection store and fills the list. The radio group later switches the status between 1
 * and 2 and binds again. The tapped row's index is kept in Position so that, when the recheck
 * screen returns RESULT_OK, its remark can be written back before the list is queried again.
 */
package com.brirador.wygljava.activity.equip;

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
import com.brirador.wygljava.adapter.InspectEquipBugAdapter;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.equip.CheckItemInspectE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;

import java.util.Date;
import java.util.List;

public class EquipInspectEquipListRecheck extends BaseActivity
{
	LinearLayout lnlTopBack;
	ListView lsvEquip;
	TextView txvEmpty;
	RadioGroup rdgStatus;
	RadioButton rb0;
	RadioButton rb1;

	B_InspectTask_Sql bllOff;

	List<CheckItemInspectE> lstEquip;

	/**
	 * Index of the row last opened for recheck; onActivityResult reads it to find the matching
	 * item.
	 */
	int Position = 0;
	int IsUpdate = 0;
	short ReCheckStatus = 0; // 0：全部 1：待复检 2：已复检
	/**
	 * Task day parsed from the "TASKDATE" extra; queries use only its yyyy-MM-dd part.
	 */
	Date TASKDATE;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_inspect_equip_list_recheck);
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

		// Listeners are attached here, after initData has already set the radio buttons in
		// onCreate, so those first setChecked calls do not start a second Bind.
		lnlTopBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		rdgStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId)
			{
				// Any selection other than rb1 maps to 1, so once the user picks a button the
				// all-status value 0 is no longer used.
				if (checkId == rb1.getId())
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId)
			{
				// Request code 1 is matched in onActivityResult; the extras carry the row fields
				// that the recheck screen shows and saves.
				Intent intent = new Intent(EquipInspectEquipListRecheck.this, EquipInspectEquipReCheck.class);
				intent.putExtra("ID", lstEquip.get(position).ID);
				intent.putExtra("ClientID", lstEquip.get(position).ClientID);
				intent.putExtra("EquipName", lstEquip.get(position).EquipName);
				intent.putExtra("OpDate", lstEquip.get(position).OpDate);
				intent.putExtra("OpUserName", lstEquip.get(position).OpUserName);
				intent.putExtra("ItemName", lstEquip.get(position).ItemName);
				intent.putExtra("ItemRemark", lstEquip.get(position).ItemRemark);
				intent.putExtra("RecheckRemark", lstEquip.get(position).RecheckRemark);
				intent.putExtra("InspectPlanID", lstEquip.get(position).InspectPlanID);
				startActivityForResult(intent, 1);
				// Set right after the launch; the result arrives later, so onActivityResult sees
				// this index.
				Position = position;
			}
		});
	}

	private void initData()
	{
		// Defaults to 0 when absent, which leaves both buttons unchecked and makes Bind take
		// statuses 1 and 2 together.
		ReCheckStatus = getIntent().getShortExtra("ReCheckStatus", (short) 0);
		TASKDATE = DataUtils.getDate(getIntent().getStringExtra("TASKDATE"), "yyyy-MM-dd");
		rb0.setChecked(ReCheckStatus == 1);
		rb1.setChecked(ReCheckStatus == 2);
		Bind();
	}

	/**
	 * Rebuilds the list from the local store on every call, with the date and user ID joined
	 * straight into the condition text. With ReCheckStatus 1 the text ends in "A.ItemResult=2 and
	 * ReCheckStatus=1"; with 0 it ends in "ReCheckStatus in (1,2)".
	 */
	private void Bind()
	{
		// 状态为0时查询全部复检项，否则按所选复检状态查询
		String condition = ReCheckStatus == 0 ? " and Date(c.TaskDate)='" + DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd") + "' and c.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and A.ItemResult=2 and ReCheckStatus in (1,2)" : " and Date(c.TaskDate)='" + DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd") + "' and c.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId() + " and A.ItemResult=2 and ReCheckStatus=" + ReCheckStatus;

		GetListByQueryE query = new GetListByQueryE();
		query.Condition = condition;
		lstEquip = bllOff.ReCheck_GetByQuery(query);

		InspectEquipBugAdapter adapter = new InspectEquipBugAdapter(this, lstEquip, true);

		lsvEquip.setAdapter(adapter);
		// The empty label shows for a null or empty result; its text below follows the same status
		// value.
		txvEmpty.setVisibility(lstEquip == null || lstEquip.isEmpty() ? View.VISIBLE : View.GONE);

		String str = "";
		if (ReCheckStatus == 1)
		{
			str = "暂无需复检项目";
		}
		else if (ReCheckStatus == 2)
		{
			str = "暂无已复检项目";
		}
		else
		{
			str = "暂无复检项目";
		}
		txvEmpty.setText(str);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			String RecheckRemark = data.getStringExtra("RecheckRemark");

			// Bind then queries again, so the list on screen reflects what the recheck screen
			// saved.
			lstEquip.get(Position).RecheckRemark = RecheckRemark;
			Bind();
			IsUpdate = 1;
		}
	}
}
