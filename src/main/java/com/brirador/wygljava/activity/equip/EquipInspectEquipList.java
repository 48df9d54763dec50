/*
 * Lists the inspection plans of one task, or of the current user's tasks on a given date, from the
 * local SQL store, and can narrow them by plan status through a radio group. onCreate runs
 * initView and then initData, which reads the intent extras, presets the radio selection and
 * attaches an empty adapter. onResume reloads the list through bind() and registers the listeners.
 * Tapping a row opens the item list for that equipment. Tapping the scan button or long-pressing a
 * row starts QR capture, and an OK result is passed to EquipInspectDesk.doAfterScanQrCode. The
 * adapter holds lstEquip itself, so bind() refills that list in place.
 */
package com.brirador.wygljava.activity.equip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.brirador.wygljava.agent.util.DataUtils;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EquipInspectEquipList extends BaseActivity {

	LinearLayout lnlTopBack;	
	
	LocalStoreSingleton userInfo;
	
	B_InspectTask_Sql bllOff;
	
	TextView txvTaskName;
	ListView lsvEquip;
	TextView txvEmpty;
	RadioGroup rdgStatus;
	FrameLayout fmlScan;
	
	/**
	 * A value above 0 selects single-task mode, and anything else selects date-plus-user mode.
	 * initData defaults it to -1 when the extra is absent.
	 */
	long TASKID = 0;
	String TASKNAME = "";
	Date TASKDATE;
	
	List<InspectPlanE> lstEquip;	
	EquipInspectPlanAdapter itemAdp;
	
	/**
	 * -1 means no status filter and 0 keeps status 0 only. 1 or 2 both filter on statuses 1 and 2.
	 */
	short PlanStatus = -1;	
	/**
	 * Request codes that onActivityResult uses to tell results apart. Only the QR code is acted
	 * on.
	 */
	int WIN_MODEL_REQUEST_QR = 565;
	int WIN_MODEL_REQUEST_In = 566;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_inspect_equip_list);
		userInfo = LocalStoreSingleton.getInstance();
		bllOff = new B_InspectTask_Sql(this);
		initView();
		initData();
	}
	
	private void initView() {
		findViewById(R.id.lnlTopBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txvTaskName = (TextView) findViewById(R.id.txvTaskName);
		lsvEquip = (ListView) findViewById(R.id.lsvEquip);
		txvEmpty = (TextView) findViewById(R.id.txvEmpty);
		rdgStatus = (RadioGroup) findViewById(R.id.rdgStatus);
		fmlScan = (FrameLayout) findViewById(R.id.fmlScan);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bind();

		// Listeners are set again on every resume, and each setter replaces the previous listener,
		// so they do not pile up.
		rdgStatus.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Any other checked id, including -1 after clearCheck, removes the filter. For
				// example, rb2 gives PlanStatus 2, so bind() filters on "1,2".
				if (arg1 == R.id.rb0) {
					PlanStatus = 0;
				} else if (arg1 == R.id.rb2){
					PlanStatus = 2;
				} else {
					PlanStatus = -1;
				}
				bind();
			}
		});
		fmlScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goScan();
			}
		});
		lsvEquip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(EquipInspectEquipList.this, EquipInspectItemList.class);
				mIntent.putExtra("NotAllowCheck", true);
				mIntent.putExtra("ID", lstEquip.get(position).ID);
				mIntent.putExtra("EquipID", lstEquip.get(position).EquipID);
				mIntent.putExtra("EquipCode", lstEquip.get(position).EquipCode);
				mIntent.putExtra("EquipName", lstEquip.get(position).EquipName);
				mIntent.putExtra("OperationType", lstEquip.get(position).OperationType);
				mIntent.putExtra("TASKDATE", DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd"));
				// The result for this request code is not handled, but onResume calls bind() again
				// when this screen returns.
				startActivityForResult(mIntent, WIN_MODEL_REQUEST_In);
			}
		});
		lsvEquip.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				goScan();
				// Returning true consumes the long press, so the item click does not also open the
				// item list.
				return true;
			}
		});

	}
	
	private void initData() {
		// The launching intent must carry an extras bundle, because getExtras() is dereferenced
		// directly here.
		PlanStatus = getIntent().getExtras().getShort("PlanStatus", (short) -1);
		TASKID = getIntent().getExtras().getLong("TaskID", -1);
		TASKNAME = getIntent().getExtras().getString("TaskName");
		TASKDATE = DataUtils.getDate(getIntent().getExtras().getString("TASKDATE"), "yyyy-MM-dd");
		
		// Status 1 checks rb2 but keeps PlanStatus at 1, so bind() still filters on "1,2".
		if (PlanStatus == 0){
			rdgStatus.check(R.id.rb0);
		} else if (PlanStatus == 1 || PlanStatus == 2) {
			rdgStatus.check(R.id.rb2);
		} else{
			rdgStatus.clearCheck();
		}
		
		if(TASKID > 0) {
			txvTaskName.setText(TASKNAME);
		} else {
			txvTaskName.setVisibility(View.GONE);
		}

		// The list created here is the instance the adapter keeps for its life. The third argument
		// is true only in date mode.
		lstEquip = new ArrayList<>();
		itemAdp = new EquipInspectPlanAdapter(this, lstEquip, (TASKID > 0 ? false : true));
		lsvEquip.setAdapter(itemAdp);
	}
	
	private void bind() {
		String sCondition = "";
		if (TASKID > 0){
			// For example, TASKID 12 with PlanStatus 0 gives "and b.ID=12 and A.PlanStatus in
			// (0)".
			sCondition = "and b.ID=" + TASKID;
		} else {
			sCondition = " and Date(b.TaskDate)='" + DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd") + "' and b.TaskUserID=" 
					+ userInfo.getUserId();
		}
		
		//范围
		if (PlanStatus >= 0){
			sCondition += " and A.PlanStatus in (" + ((PlanStatus == 0) ? "0" : "1,2") + ")";
		}
		
		List<InspectPlanE> lst = bllOff.plan_GetByQuery(new GetListByQueryE(sCondition), new ReturnCodeE());	
		// Clearing and refilling the list, instead of assigning a new one, keeps the adapter
		// pointing at the data it displays.
		lstEquip.clear();
		lstEquip.addAll(lst);
		itemAdp.notifyDataSetChanged();
		txvEmpty.setVisibility((lstEquip != null && !lstEquip.isEmpty()) ? View.GONE : View.VISIBLE);	
		
		String msg = "";
		// Every status other than 0, including the unfiltered -1, gets the second empty message.
		if (PlanStatus == 0) {
			msg = "暂无未巡检项目";
		} else {
			msg = "暂无已巡检项目";
		}		
		txvEmpty.setText(msg);
	}
	
	private void goScan() {
		Intent openCameraIntent = new Intent(EquipInspectEquipList.this,
				MipcaActivityCapture.class);
		startActivityForResult(openCameraIntent, WIN_MODEL_REQUEST_QR);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WIN_MODEL_REQUEST_QR) {
			if (resultCode == RESULT_OK) {
				EquipInspectDesk.doAfterScanQrCode(this, data, bllOff, TASKDATE);
			}
		}
	}
	
	
	
	
	
}
