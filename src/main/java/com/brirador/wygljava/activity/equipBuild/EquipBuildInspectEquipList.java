/*
 * Lists inspection plans either for a single task, when a positive TaskID is passed, or for the
 * logged-in user's tasks on a given date. A radio group filters the list by pending versus done
 * status. A tapped plan opens the item screen with NotAllowCheck set. onCreate reads the intent
 * extras and presets the radio group and adapter, while onResume reloads through bind and attaches
 * the listeners. The scan button or a long press on any row starts a QR capture screen. An OK scan
 * result goes to EquipBuildInspectDesk.doAfterScanQrCode together with the query helper and task
 * date.
 */
package com.brirador.wygljava.activity.equipBuild;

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
import com.brirador.wygljava.adapter.BuildInspectPlanAdapter;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EquipBuildInspectEquipList extends BaseActivity {
	LinearLayout lnlTopBack;
	FrameLayout fmlScan;
	TextView txvTaskName;
	RadioGroup rdgStatus;
	ListView lsvEquip;
	List<InspectPlanE> lstEquip;
	TextView txvEmpty;

	long TASKID = 0;
	String TASKNAME = "";
	/**
	 * -1 means no filter and 0 means pending. Any other non-negative value makes bind select
	 * statuses 1 and 2 together.
	 */
	short PlanStatus = -1;
	Date TASKDATE;
	/**
	 * Separate request codes tell scan results apart from item-screen results in onActivityResult.
	 */
	int WIN_MODEL_REQUEST_QR = 565;
	int WIN_MODEL_REQUEST_In = 566;

	LocalStoreSingleton userInfo;
	B_InspectTask_Sql bllOff;
	BuildInspectPlanAdapter itemAdp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_build_inspect_equip_list);
		userInfo = LocalStoreSingleton.getInstance();// 缓存帮助类
		bllOff = new B_InspectTask_Sql(this);

		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.lnlTopBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
		// Reloading on every resume keeps the list current after returning from the item or scan
		// screens.
		bind();

		rdgStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// rb0 maps to 0 and rb2 to 2. Any other id, or a cleared group, means no filter.
				if(i==R.id.rb0) PlanStatus=0;
				else if(i==R.id.rb2) PlanStatus=2;
				else PlanStatus=-1;
				bind();
			}
		});
		fmlScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goScan();
			}
		});
		lsvEquip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intArea=new Intent(EquipBuildInspectEquipList.this,EquipBuildInspectItemList.class);
				intArea.putExtra("NotAllowCheck",true);
				intArea.putExtra("ID",lstEquip.get(i).ID);
				intArea.putExtra("EquipID",lstEquip.get(i).BuildID);
				intArea.putExtra("EquipCode",lstEquip.get(i).BuildCode);
				intArea.putExtra("EquipName",lstEquip.get(i).BuildName);
				intArea.putExtra("OperationType",lstEquip.get(i).OperationType);
				// TASKDATE is sent as yyyy-MM-dd text, the same form that bind uses in its date
				// filter.
				intArea.putExtra("TASKDATE", DataUtils.getDateStrFormat(TASKDATE,"yyyy-MM-dd"));
				startActivityForResult(intArea,WIN_MODEL_REQUEST_In);
			}
		});
		lsvEquip.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			/**
			 * long click 长按了ListView 某个条目之后想要做一些操作
			 * @param adapterView
			 * @param view
			 * @param position
			 * @param l
			 * @return true 长按之后不会再触发单击事件, false长按之后会触发单击事件
			 */
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                goScan();
                // Returning true consumes the long press, so the row's click handler does not also
                // fire.
                return true;
			}
		});
	}
	private void initData()
	{
		// getExtras returns null when the intent carries no extras, so this screen expects to be
		// started with them.
		PlanStatus =  getIntent().getExtras().getShort("PlanStatus", (short) -1);
		TASKID         =  getIntent().getExtras().getLong("TaskID", -1);
		TASKNAME       = getIntent().getExtras().getString("TaskName");
		// The TASKDATE extra is parsed with the yyyy-MM-dd pattern, and bind and the item intent
		// format it back the same way.
		TASKDATE         = DataUtils.getDate(getIntent().getExtras().getString("TASKDATE"),"yyyy-MM-dd");
		// Status 1 is shown under rb2, alongside 2. The change listener is attached only in
		// onResume, so these calls do not trigger a bind.
		if(PlanStatus==0) rdgStatus.check(R.id.rb0);
		else if(PlanStatus==1 || PlanStatus==2) rdgStatus.check(R.id.rb2);
		else rdgStatus.clearCheck();
		// The task name is shown only for a single-task list; otherwise its view is removed from
		// the layout.
		if(TASKID >0) txvTaskName.setText(TASKNAME);
		else txvTaskName.setVisibility(View.GONE);

		lstEquip=new ArrayList<InspectPlanE>();
		// The adapter's flag is false for a single task and true for the date-based list.
		itemAdp=new BuildInspectPlanAdapter(this,lstEquip,TASKID >0 ? false:true);
		lsvEquip.setAdapter(itemAdp);
	}
	private void bind() {
		// With a task id the filter is just that task, so TaskID 7 gives "and b.ID=7". Otherwise
		// the filter limits rows to the task date and the logged-in user.
		String sWhere = TASKID > 0 ? "and b.ID=" + TASKID :
				" and Date(b.TaskDate)='" + DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd") + "' and b.TaskUserID=" + userInfo.getUserId();
		// PlanStatus 0 adds " and A.PlanStatus in (0)" and 2 adds "in (1,2)", while -1 adds
		// nothing.
		sWhere += (PlanStatus >= 0) ? " and A.PlanStatus in (" + (PlanStatus == 0 ? "0" : "1,2") + ")" : "";
		List<InspectPlanE> objResults = bllOff.plan_GetByQuery(new GetListByQueryE(sWhere), new ReturnCodeE());
		this.lstEquip.clear();
		this.lstEquip.addAll(objResults);
		itemAdp.notifyDataSetChanged();
		/*设置空值展示*/
		txvEmpty.setVisibility(lstEquip == null || lstEquip.isEmpty() ? View.VISIBLE : View.GONE);
		// Any status other than 0, including -1, gets the second message.
		String strMsg = PlanStatus == 0 ? "暂无未巡检项目":"暂无已巡检项目";
		txvEmpty.setText(strMsg);
	}
	/**
	 * 扫描二维码
	 */
	private void goScan() {
		Intent intScan = new Intent(EquipBuildInspectEquipList.this, MipcaActivityCapture.class);
		startActivityForResult(intScan, WIN_MODEL_REQUEST_QR);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the scan request is acted on here, and only an OK result passes the returned intent
		// on for handling.
		if (requestCode == WIN_MODEL_REQUEST_QR) {
			if (resultCode == RESULT_OK) {
                EquipBuildInspectDesk.doAfterScanQrCode(this,data,bllOff,TASKDATE);
			} else {
                if (requestCode == WIN_MODEL_REQUEST_In) {
                }
			}
		}
	}
}
