/*
 * Lists the current user's equipment inspection plans for one task date under one equipment house,
 * read from the local database through B_InspectTask_Sql. A radio group filters by plan status,
 * and each change rebuilds the SQL condition in bind(). bind() refills lstEquip in place and
 * notifies the adapter. Tapping a row opens EquipInspectItemList with that plan's identifiers and
 * the date. A RESULT_OK return reloads the list.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.database.DatabaseUtils;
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
import com.brirador.wygljava.adapter.EquipInspectPlanAdapter;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

public class EquipInspectEquipHouseList extends BaseActivity {

	private LinearLayout lnlTopBack;
	private TextView txvTopTitle;
	private RadioGroup rdgStatus;
	private RadioButton rb0, rb1, rb2;
	private ListView lsvEquip;
	private TextView txvEmpty;

	/**
	 * Task date from the intent. It is SQL-escaped when placed into the condition.
	 */
	private String strTASKDATE;
	private long equipHouseID;
	/**
	 * -1 means no status filter, 0 not yet inspected, 2 inspected.
	 */
	private short planStatus;
	/**
	 * Handed to the adapter once. bind clears and refills it rather than replacing it, so the
	 * adapter keeps seeing current data.
	 */
	private List<InspectPlanE> lstEquip;
	private EquipInspectPlanAdapter adpPlan;
	private B_InspectTask_Sql bllOff;

	private final int GOTO_EQUIP_ITEM = 10;
	ReturnCodeE rc = new ReturnCodeE();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_inspect_equip_house_list);
		initView();
		initData();
	}

	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		rdgStatus = (RadioGroup) findViewById(R.id.rdgStatus);
		rb0 = (RadioButton) findViewById(R.id.rb0);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		lsvEquip = (ListView) findViewById(R.id.lsvEquip);
		txvEmpty = (TextView) findViewById(R.id.txvEmpty);
	}

	private void initData() {
		strTASKDATE = getIntent().getStringExtra("TASKDATE");
		equipHouseID = getIntent().getLongExtra("EquipHouseID", 0);

		// Starts unfiltered, matching the "all" choice.
		planStatus = -1;
		lstEquip = new ArrayList<>();
		adpPlan = new EquipInspectPlanAdapter(this, lstEquip, true);
		lsvEquip.setAdapter(adpPlan);
		bllOff = new B_InspectTask_Sql(this);
		bind();
	}

	@Override
	protected void onResume() {
		super.onResume();
		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		rdgStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// rb1 shows completed plans (2) and rb2 pending ones (0). Any other checked ID,
				// including rb0, removes the filter.
				if (checkedId == rb1.getId()) {
					planStatus = 2;
				} else if (checkedId == rb2.getId()) {
					planStatus = 0;
				} else {
					planStatus = -1;
				}

				bind();
			}
		});
		lsvEquip.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(EquipInspectEquipHouseList.this, EquipInspectItemList.class);
				// The clicked position indexes lstEquip directly, since it is the adapter's
				// backing list.
				it.putExtra("ID", lstEquip.get(position).ID);
				it.putExtra("EquipID", lstEquip.get(position).EquipID);
				it.putExtra("EquipCode", lstEquip.get(position).EquipCode);
				it.putExtra("OperationType", lstEquip.get(position).OperationType);
				it.putExtra("EquipName", lstEquip.get(position).EquipName);
				it.putExtra("TASKDATE", strTASKDATE);
				startActivityForResult(it, GOTO_EQUIP_ITEM);
			}
		});
	}

	private void bind() {
		// String.valueOf turns a missing date into the text null before escaping. Example:
		// planStatus 0 and equipHouseID 7 give "... and a.PlanStatus=0 and (a.ParentID=7" at this
		// point.
		String strCondition = " and Date(b.TaskDate)=" + DatabaseUtils.sqlEscapeString(String.valueOf(strTASKDATE)) + " and b.TaskUserID="
				+ LocalStoreSingleton.getInstance().getUserId()
				+ ((planStatus >= 0) ? (" and a.PlanStatus=" + planStatus) : "") + " and (a.ParentID="
				+ equipHouseID;
		// For this deployment a plan also matches when its own EquipID is the house ID. With 7 the
		// result is "(a.ParentID=7 or a.EquipID=7)".
		if (GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
			strCondition += " or a.EquipID=" + equipHouseID;
		}
		// Closing the parenthesis here keeps the optional OR grouped, so it cannot bypass the
		// date, user and status filters.
		strCondition += ")";
		
		List<InspectPlanE> lst = bllOff.plan_GetByQuery(new GetListByQueryE(strCondition),
				new ReturnCodeE());
		lstEquip.clear();
		lstEquip.addAll(lst);
		adpPlan.notifyDataSetChanged();
		// The empty hint shows only when the query returned no plans.
		txvEmpty.setVisibility((lstEquip == null || lstEquip.isEmpty()) ? View.VISIBLE : View.GONE);
		// The empty hint wording follows the active filter: none, 0 or 2.
		String strEmp = "暂无巡检项目";
		if (planStatus == 0) {
			strEmp = "暂无未巡检项目";
		} else if (planStatus == 2) {
			strEmp = "暂无已巡检项目";
		}
		txvEmpty.setText(strEmp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GOTO_EQUIP_ITEM) {
			// Only a RESULT_OK return reloads, so plan statuses changed on the item screen show up
			// here.
			if (resultCode == RESULT_OK)
				bind();
		}
	}
}
