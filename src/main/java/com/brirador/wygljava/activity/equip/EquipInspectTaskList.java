/*
 * Shows the equipment inspection tasks that the signed-in user has downloaded for one day, read
 * from local storage through B_InspectTask_Sql. The day, the status radio buttons and the chosen
 * property project are kept in fields (TASKDATE, InspectStatus, PrecinctID), and every change
 * calls bind(). bind() builds a WHERE fragment from those fields, refills the shared lstTask list
 * in place and tells InspectTaskAdapter to redraw. Tapping a task opens its equipment list, and
 * coming back from that screen or from project selection reloads the list.
 */
package com.brirador.wygljava.activity.equip;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.my.SettingPrecinctActivity;
import com.brirador.wygljava.agent.data.bean.equip.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.InspectTaskE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.circleProgress.DonutProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 设备点检任务列表
 */
public class EquipInspectTaskList extends BaseActivity {
	/**
	 * Request codes that tell onActivityResult which screen returned: project selection or task
	 * detail.
	 */
	final int
		DOWNCODE					= 9010,
		GOTO_DETAIL					= 9011
	;
	
	private LinearLayout
		lnlTopBack,
		lnlPrecinct,
		lnlDate
	;
	private ListView lsvTask;
	private TextView
		txvEmpty,
		txvPrecinct,
		txvDate
	;
	private RadioGroup rdgIsCheck;
	private InspectTaskAdapter itemAdp;
	/**
	 * The adapter holds this same list instance, so bind() clears and refills it rather than
	 * replacing it.
	 */
	List<InspectTaskE> lstTask;
	B_InspectTask_Sql bllOff;
	
	/**
	 * -1 means no status filter; 0 to 2 also index options and optionsStr.
	 */
	short InspectStatus			= -1;//0待巡检/1巡检中/2已完成
	/**
	 * 0 means no project filter; only values above zero add a PrecinctID condition.
	 */
	long PrecinctID				= 0;
	Date TASKDATE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_equip_inspect_task_list);
		initView();
		initData();
	}

	/**
	 * The listeners are installed here rather than in initData, so rdgIsCheck.check() during
	 * onCreate fires no listener, and initData calls bind() itself.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		//lsv
		lsvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(EquipInspectTaskList.this, EquipInspectEquipList.class);
				// Reads lstTask by the clicked row, which works because the adapter shows lstTask
				// in the same order.
				it.putExtra("TaskID", lstTask.get(position).ID);
				it.putExtra("TaskName", lstTask.get(position).TaskName);
				it.putExtra("TASKDATE", new SimpleDateFormat("yyyy-MM-dd").
						format(TASKDATE));
				EquipInspectTaskList.this.startActivityForResult(it, GOTO_DETAIL);
			}
		});
		
		//切换是否巡检
		rdgIsCheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checked id not found in options leaves the index at 0, the first status.
				int iIndex=0;
				for(int i=0;i<options.length;i++){
					if(options[i] == checkedId){
						iIndex=i;
						break;
					}
				}
				InspectStatus = (short) iIndex;
				bind();
			}
		});
		
		//选择日期
		lnlDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示日期
				if (null == dpg) {
					final Calendar c = Calendar.getInstance();
					
					dpg = new DatePickerDialog(EquipInspectTaskList.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								Calendar c = Calendar.getInstance();
								// Calendar months are zero-based like monthOfYear, so no shift is
								// needed. The time of day stays at now, but bind() compares only
								// the date part.
								c.set(year, monthOfYear, dayOfMonth);
								
								TASKDATE = c.getTime();
								bind();
							}
						},
						c.get(Calendar.YEAR), 
						c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH)
					);
				}
				dpg.show();
			}
		});
		
		//选择房产项目
		lnlPrecinct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(EquipInspectTaskList.this, SettingPrecinctActivity.class);
				startActivityForResult(it, DOWNCODE);
			}
			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == DOWNCODE){
			String defaultStr = "房产项目";
			// A result code of 1 means a project was stored in LocalStoreSingleton, and a stored
			// ID of 0 or less still shows the default label.
			if(resultCode == 1){
				PrecinctID = LocalStoreSingleton.getInstance().getPrecinctID();
				String szprecinctName = LocalStoreSingleton.getInstance().getPrecinctName();
				txvPrecinct.setText(PrecinctID>0?szprecinctName:defaultStr);
			}else{
				// Any other result clears the project filter, so the list then covers all
				// projects.
				PrecinctID = 0;
				txvPrecinct.setText("房产项目");
			}
			bind();
		}else if(requestCode == GOTO_DETAIL){
			// Reloads so that progress changed on the detail screen shows here.
			bind();
		}
	}

	private void initView(){
		lnlTopBack = (LinearLayout) this.findViewById(R.id.lnlTopBack);
		rdgIsCheck = (RadioGroup) this.findViewById(R.id.rdgIsCheck);
		
		lsvTask = (ListView) this.findViewById(R.id.lsvTask);
		txvEmpty = (TextView) this.findViewById(R.id.txvEmpty);
		txvDate = (TextView) this.findViewById(R.id.txvDate);
		txvPrecinct = (TextView) this.findViewById(R.id.txvPrecinct);
		lnlPrecinct = (LinearLayout) this.findViewById(R.id.lnlPrecinct);
		lnlDate = (LinearLayout) this.findViewById(R.id.lnlDate);
	}

	private void initData(){
		Bundle bd = this.getIntent().getExtras();
		// A missing extra, or one that fails to parse as yyyy-MM-dd, falls back to today.
		String dateStr = bd != null ? bd.getString("TASKDATE") : null;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			TASKDATE = dateStr != null ? sdf.parse(dateStr) : new Date();
		} catch (ParseException e) {
			TASKDATE = new Date();
		}
		
		InspectStatus = bd != null ? bd.getShort("InspectStatus", (short) -1) : (short) -1;
		if(InspectStatus >= 0){
			rdgIsCheck.check(options[InspectStatus]);
		}
		
		bllOff = new B_InspectTask_Sql(this);
		lstTask = new ArrayList<InspectTaskE>();
		itemAdp = new InspectTaskAdapter(this, lstTask);
		
		lsvTask.setAdapter(itemAdp);
		
		bind();
	}
	
	private void bind() {
		Calendar c = Calendar.getInstance();
		c.setTime(TASKDATE);
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each digit is replaced by its
		// Chinese day name. For example, a Wednesday gives 4, which becomes 三, so the label reads
		// like "15日 周三".
		txvDate.setText(DataUtils.getDateStrFormat(TASKDATE, "dd日") +
				" 周" + ("" + c.get(Calendar.DAY_OF_WEEK)).replace("1", "日")
				.replace("2", "一").replace("3", "二")
				.replace("4", "三").replace("5", "四")
				.replace("6", "五").replace("7", "六"));
		// The leading " and" means this fragment is added to a condition that task_GetByQuery
		// already supplies. It matches the calendar date, the current user and, when set, the
		// status.
		String queryStr = " and Date(a.TaskDate)='"
				+ DataUtils.getDateStrFormat(TASKDATE, "yyyy-MM-dd")
				+ "' and a.TaskUserID="+LocalStoreSingleton.getInstance().getUserId()
				+ (InspectStatus >= 0 ? (" and A.inspectStatus=" + InspectStatus) : "");
		
		String szPrecinctWhere = queryStr+(PrecinctID>0?(" and a.PrecinctID="+PrecinctID):"");
		
		ReturnCodeE rcE = new ReturnCodeE();
		List<InspectTaskE> lst = bllOff.task_GetByQuery(new GetListByQueryE(szPrecinctWhere), rcE);

		// The list is cleared before the result is checked, so a failed query leaves an empty list
		// and shows the failure Summary as a toast.
		this.lstTask.clear();
		
		if(rcE.Code <= 0){
			this.toastShow(rcE.Summary, 500);
		}else if(lst != null){
			lstTask.addAll(lst);
		}
		itemAdp.notifyDataSetChanged();
		txvEmpty.setVisibility(lstTask==null||lstTask.isEmpty()? View.VISIBLE:View.GONE);
		// With status 1 the text reads "该日无巡检中任务或您未下载". With -1 the status word is left out.
		txvEmpty.setText("该日无"+(InspectStatus >= 0 ? optionsStr[InspectStatus] : "")+"任务或您未下载");
	}

	public class InspectTaskAdapter extends BaseAdapter{
		private List<InspectTaskE> list;
		private LayoutInflater INFLATER;
		private Context context;
		
		public InspectTaskAdapter(Context _context, List<InspectTaskE> _list){
			list = _list;
			INFLATER = LayoutInflater.from(_context);
			context = _context;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final InspectTaskE iem = (InspectTaskE) getItem(position);
			ViewHolder vh;
			if(convertView==null){
				convertView = INFLATER.inflate(R.layout.basic_list_item_equip_task, parent,false); 
				vh = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_equip_task, vh);
				
				vh.txvId = (TextView) convertView.findViewById(R.id.txvId);
				vh.txvTaskName = (TextView) convertView.findViewById(R.id.txvTaskName);
				vh.txvHourBeginEnd = (TextView) convertView.findViewById(R.id.txvHourBeginEnd);
				vh.lnlOpBeginEnd = (LinearLayout) convertView.findViewById(R.id.lnlOpBeginEnd);
				vh.txvOpBeginEnd = (TextView) convertView.findViewById(R.id.txvOpBeginEnd);
				vh.txvPrecinctName = (TextView) convertView.findViewById(R.id.txvPrecinctName);
				vh.prgBar = (DonutProgress) convertView.findViewById(R.id.prgBar);
				vh.viewTop = convertView.findViewById(R.id.viewTop);
			}else{
				vh = (ViewHolder) convertView.getTag(R.layout.basic_list_item_equip_task);
			}
			// The row number shown is one-based: the first row reads 1.
			vh.txvId.setText(""+(position+1));
			vh.txvPrecinctName.setText(iem.PrecinctName);
			vh.txvTaskName.setText(iem.TaskName);
			vh.txvHourBeginEnd.setText(
					DataUtils.getDateStrFormat(iem.BeginHour, "yyyy-MM-dd HH:mm", "HH时")+"~"+
					DataUtils.getDateStrFormat(iem.EndHour, "yyyy-MM-dd HH:mm", "HH时"));
			
			if(iem.InspectStatus != 0){
				vh.lnlOpBeginEnd.setVisibility(View.GONE);
				vh.txvOpBeginEnd.setText(
						DataUtils.getDateStrFormat(iem.InspectStartDate, "yyyy-MM-dd HH:mm", "dd日HH:mm")+"~"+
						DataUtils.getDateStrFormat(iem.InspectEndDate, "yyyy-MM-dd HH:mm", "dd日HH:mm"));
			}else{
				vh.lnlOpBeginEnd.setVisibility(View.GONE);
			}
			
			vh.prgBar.setMax(100);
			// Integer percentage. For example, 3 done of 4 gives 300/4 = 75. Zero equipment gives
			// 0, which avoids dividing by zero.
			vh.prgBar.setProgress(iem.EquipCount != 0 ? iem.CompCount*100/iem.EquipCount : 0);
			vh.prgBar.setText(iem.CompCount+"/"+iem.EquipCount);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vh.viewTop.getLayoutParams();
			// Only the first row gets a 10dp top gap. Other rows reset it to 0, because a recycled
			// view may have been the first row before.
			params.setMargins(params.leftMargin, Utils.dp2px(context, position==0 ? 10f : 0f), params.rightMargin, params.bottomMargin);
			vh.viewTop.setLayoutParams(params);
			
			return convertView;
		}
		
		private class ViewHolder{
			public TextView txvId;
			public TextView txvTaskName;
			public TextView txvHourBeginEnd;
			public LinearLayout lnlOpBeginEnd;
			public TextView txvOpBeginEnd;
			public TextView txvPrecinctName;
			public DonutProgress prgBar;
			public View viewTop;
		}
	}
	
	/**
	 * Created lazily by the date click handler and reused on later taps.
	 */
	DatePickerDialog dpg;
	
	/**
	 * Radio button ids in status order, so the index of the checked button is the status value
	 * sent to the query.
	 */
	int[] options = new int[]{R.id.rb0, R.id.rb1, R.id.rb2};
	String[] optionsStr = new String[]{"待巡检","巡检中","已完成"};
}
