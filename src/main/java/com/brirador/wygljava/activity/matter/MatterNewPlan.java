/*
 * Creates a new week-plan entry and submits it to the server. The launching intent can supply the
 * allowed date range, an operation flag, the owner's user id and a wihchstatus marker. The user
 * can pick start and end dates inside that range, choose a status through MatterPlanStatusPicker,
 * and optionally set a reminder date and time. On submit the title must be non-empty. If a
 * reminder is on, it must lie in the future, and an alarm is scheduled before the create request
 * is sent. A success response for the create code shows a toast and closes the screen, and
 * AlarmReceiver shows a toast when the alarm fires.
 */
package com.brirador.wygljava.activity.matter;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.matter.BMatterUpdateAndCreateWeekPlan;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.Calendar;
import java.util.Date;

public class MatterNewPlan extends BaseActivity{

	private HomeTitleBar titleBar ;
	private RelativeLayout plan_start_RL,plan_end_RL,remind_RL,status_RL,isNeedRemind;
	private TextView plan_start ,plan_end,plan_reind,create_name, status;
	private ImageView img_type , img_remind;
	private EditText edit;
	/**
	 * Read from the intent and 0 when the extra is absent. A value above 0 makes reminders default
	 * to 00:00. A value of 0 lets the start date go back to this week's Monday.
	 */
	private int wihchstatus;
	/**
	 * Current plan start, updated by the start-date picker and sent in the request.
	 */
	private Date BeginDate;
	/**
	 * Upper bound for the start date, taken from the intent's EndDate and never changed by the
	 * pickers.
	 */
	private Date BeginDate_Max;
	/**
	 * Lower bound for the start date when wihchstatus is not 0, taken from the intent's BeginDate.
	 */
	private Date BeginDate_Min;
	private Date EndDate;
	/**
	 * Reminder moment used by the future-time check and by setClock. It stays null when no
	 * BeginDate was passed.
	 */
	private Date time;
	private int UserID;
	private int OperationFlag;
	private String Topic;
	private DatePickerDialog datePickerDialog;
	private Calendar calendar;
	/**
	 * Indexed by the "type" extra returned from the status picker; its five icons line up with
	 * str2.
	 */
	private int[] pic2 = {R.drawable.new_1,R.drawable.continue_2,R.drawable.insert_3,R.drawable.pause_5,R.drawable.other_8};
	private String[] str1 = {"新建","续前","插入","完成","待续","撤销","延期","其他"};
	private String[] str2 = {"新建","续前","插入","待续","其他"};
	/**
	 * Numeric status sent to the server; 1 matches the default "新建".
	 */
	private int Status=1;
	private  boolean iSNeedRemind = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_matter_new_weekplan);
		initView();
		
	}
	
	void initView(){
		Intent intent = getIntent();
		if(intent.hasExtra("BeginDate")){
			// Both fields hold the same Date, but the pickers later assign a new Date to BeginDate
			// rather than mutating it, so BeginDate_Min keeps the original value.
			BeginDate_Min = BeginDate = new Date(intent.getLongExtra("BeginDate",-1));
		}
		if(intent.hasExtra("EndDate")){
			BeginDate_Max = EndDate = new Date(intent.getLongExtra("EndDate",-1));
	}
		
		if(intent.hasExtra("OperationFlag")){
			OperationFlag =intent.getIntExtra("OperationFlag",0);
		}
		if(intent.hasExtra("UserID")){
		UserID=intent.getIntExtra("UserID",0);
	}
		if(intent.hasExtra("wihchstatus")){
			wihchstatus = intent.getIntExtra("wihchstatus",-1);
		}
		titleBar = (HomeTitleBar) findViewById(R.id.title_lay);
		titleBar.setCenterTitle("新建");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		titleBar.setRightBtnVisibleBC(View.VISIBLE);
		titleBar.setRightBtnBCText("提交");
		plan_start_RL = (RelativeLayout) findViewById(R.id.plan_start_RL);
		plan_end_RL = (RelativeLayout) findViewById(R.id.plan_end_RL);
		remind_RL = (RelativeLayout) findViewById(R.id.remind_RL);
		status_RL = (RelativeLayout) findViewById(R.id.status_RL);
		isNeedRemind = (RelativeLayout) findViewById(R.id.isNeedRemind);
		create_name = (TextView) findViewById(R.id.create_name);
		create_name.setText(LocalStoreSingleton.getInstance().getUserName());
		plan_start = (TextView) findViewById(R.id.plan_start);
		plan_start.setText(DataUtils.getDateStrFormat(BeginDate,"yyyy年MM月dd日"));
		plan_end  = (TextView) findViewById(R.id.plan_end);
		plan_end.setText(DataUtils.getDateStrFormat(EndDate,"yyyy年MM月dd日"));
		status = (TextView) findViewById(R.id.status);
		plan_reind = (TextView) findViewById(R.id.plan_remind);
		
		// default reminder time: 00:00 or the current time, zero-padded
		plan_reind.setText(DataUtils.getDateStrFormat(BeginDate,"yyyy/MM/dd ")+((wihchstatus>0)?("00:00"):((Calendar.getInstance().get(Calendar.HOUR_OF_DAY)<10?("0"+Calendar.getInstance().get(Calendar.HOUR_OF_DAY)):(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)))+":"+(Calendar.getInstance().get(Calendar.MINUTE)<10?("0"+Calendar.getInstance().get(Calendar.MINUTE)):(Calendar.getInstance().get(Calendar.MINUTE))))));
		
	
		// Builds the reminder moment to match the text shown above: BeginDate's day at 00:00 when
		// wihchstatus > 0, otherwise at the current hour and minute. Seconds and milliseconds are
		// cleared.
		if(BeginDate!=null){
			Calendar remindDefault = Calendar.getInstance();
			Calendar now = Calendar.getInstance();
			remindDefault.setTime(BeginDate);
			remindDefault.set(Calendar.HOUR_OF_DAY, (wihchstatus>0)?0:now.get(Calendar.HOUR_OF_DAY));
			remindDefault.set(Calendar.MINUTE, (wihchstatus>0)?0:now.get(Calendar.MINUTE));
			remindDefault.set(Calendar.SECOND, 0);
			remindDefault.set(Calendar.MILLISECOND, 0);
			time = remindDefault.getTime();
		}
		img_type = (ImageView) findViewById(R.id.img_type);
		img_remind = (ImageView) findViewById(R.id.img_remind);
		edit = (EditText) findViewById(R.id.edit);
		// The reminder toggle row is hidden when the plan belongs to a different user than the one
		// logged in.
		if(UserID!=LocalStoreSingleton.getInstance().getUserId()){
		isNeedRemind.setVisibility(View.GONE);
		}
	}
	void runCommitData() {
		showLoadingMessage();
		BaseRequestBean currentRequest = new BaseRequestBean();
		
		BMatterUpdateAndCreateWeekPlan myItem = new BMatterUpdateAndCreateWeekPlan();
		currentRequest.t = myItem;
		// Both dates are sent as "/Date(" + epoch milliseconds + "+0800)/" strings, together with
		// the flag, title, status and owner id.
		currentRequest.Data = myItem.getCreateReqData(OperationFlag,
				Topic,Status,"/Date("+BeginDate.getTime()+"+0800)/","/Date("+EndDate.getTime()+"+0800)/",
				UserID);
		
		mHttpTask.doRequest(currentRequest);
	}
	@Override
	protected void onResume() {
		super.onResume();		
		// The submit button and all row listeners are re-registered on every resume.
		titleBar.setCommonTopbarRightBtnListenerBC(new HomeTitleBar.CommonTopbarRightBtnListenerBC() {

			@Override
			public void onAction() {
				// An empty title stops submission with a toast, and Topic is not updated.
				if(edit.getText().toString().equals("")){
				toastShow("计划标题必填!",0);
				return;
				}
				Topic = edit.getText().toString();
				if(iSNeedRemind){
					// The reminder must be strictly later than now. Otherwise a toast is shown and
					// nothing is submitted. When it is later, the alarm is set before the request
					// goes out.
					if(Calendar.getInstance().getTime().getTime()<time.getTime()){
				setClock();
				}else{Toast.makeText(MatterNewPlan.this, "您设定的提醒时间早于现在", Toast.LENGTH_LONG).show();
				return;
				}
				
				}
				runCommitData();
			}
			
		});
		plan_start_RL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			showtimePick(plan_start, 0);	
			}
		});
		plan_end_RL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showtimePick(plan_end,1);	
			}
		});
		status_RL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MatterNewPlan.this,MatterPlanStatusPicker.class);
				intent.putExtra("type",2);
				intent.putExtra("type_name",status.getText().toString());
				startActivityForResult(intent,1);
				
			}
		});
		remind_RL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showtimePick(plan_reind,2);
			}
		});
		img_remind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			// The toggle flips iSNeedRemind and shows or hides the reminder row to match, swapping
			// the switch icon.
			if(iSNeedRemind){
				img_remind.setImageDrawable(getResources().getDrawable(R.drawable.toggle_line_off));
				iSNeedRemind = false;
				remind_RL.setVisibility(View.GONE);
				
			}else{
				remind_RL.setVisibility(View.VISIBLE);
				img_remind.setImageDrawable(getResources().getDrawable(R.drawable.toggle_line_on));
				iSNeedRemind = true;
			}	
			}
		});
		
		
	}
	/**
	 * type 0 edits the start date, 1 the end date and 2 the reminder. The picker opens on
	 * BeginDate for 0 and 2, and on EndDate for 1.
	 */
	void showtimePick(final TextView tv,final int type){
		calendar = Calendar.getInstance();
		
		if(type==0||type ==2 ){
		calendar.setTime(BeginDate);
		}if(type==1){
		 calendar.setTime(EndDate);
		}
		
		
		// No date-set callback is given, because the chosen values are read in the custom positive
		// button below.
		datePickerDialog = new DatePickerDialog(this, null, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	
		if(type ==0){
			// With wihchstatus 0 the earliest start is midnight on the Monday of the current week;
			// otherwise it is the original BeginDate bound.
			if(wihchstatus==0){
			// earliest start: Monday of the current week
			Calendar calendar = Calendar.getInstance();
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),0,0,0);
			// A Sunday is first moved back to Saturday, so setting MONDAY lands on the Monday six
			// days earlier. This holds whether the locale's week starts on Sunday or Monday.
			if (calendar.get(Calendar.DAY_OF_WEEK)== Calendar.SUNDAY){
				calendar.add(Calendar.DAY_OF_WEEK, -1);
			}
			
			calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
		
			
			Log.d("timemin", DataUtils.getDateStrFormat(calendar.getTime(), "yyyy年MM月dd日"));
			Log.d("timenow", DataUtils.getDateStrFormat(BeginDate, "yyyy年MM月dd日"));

			datePickerDialog.getDatePicker().setMinDate(
					calendar.getTime().getTime());	
			}else{
			datePickerDialog.getDatePicker().setMinDate(
					BeginDate_Min.getTime());	
			}
			// The latest start is the earlier of the original bound and the current end date, plus
			// 1 ms. For example, if the end date was moved before BeginDate_Max, the start cannot
			// pass the new end.
			if(BeginDate_Max.getTime()>=EndDate.getTime()){
			datePickerDialog.getDatePicker().setMaxDate(
					EndDate.getTime()+(1 -0));
			}else{
			datePickerDialog.getDatePicker().setMaxDate(
					BeginDate_Max.getTime()+(1 -0));
			}
		}if(type ==1){
			// The end date cannot be earlier than the current start date.
			datePickerDialog.getDatePicker().setMinDate(
					BeginDate.getTime());
		}if(type==2){
		// Reminders can be set no earlier than today at 00:00.
		Calendar calendar = Calendar.getInstance();
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DAY_OF_MONTH),0,0,0);
			datePickerDialog.getDatePicker().setMinDate(
				calendar.getTime().getTime());
		}
		if(type==0||type==1){ 
		datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {	   
	                DatePicker datePicker=datePickerDialog.getDatePicker();
	                  
	                int year=datePicker.getYear();  
	                int month=datePicker.getMonth();  
	                int day=datePicker.getDayOfMonth();
	                Log.d("strDate",year+"年"+(month+1)+"月"+day+"日");
	                Calendar calendar = Calendar.getInstance();
	                // The picked day is stored at 00:00 local time.
	                calendar.set(year,month,day,0,0,0);
	             
	                if(type == 0){
	                	// A new Date is assigned here, which leaves BeginDate_Min and
	                	// BeginDate_Max pointing at their original values.
	                	BeginDate =  calendar.getTime();
	                }
	                if(type == 1){
	                EndDate = 	calendar.getTime();
	                }
	                tv.setText(DataUtils.getDateStrFormat(calendar.getTime(), "yyyy年MM月dd日"));
	            }
	        });
		}else{
		datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
					new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {	   
			                DatePicker datePicker=datePickerDialog.getDatePicker();
			                  
			                final int year=datePicker.getYear();  
			                final int month=datePicker.getMonth();  
			                final int day=datePicker.getDayOfMonth();
			                // For a reminder, the date choice opens a time picker next, and time
			                // changes only once a time is set. The picker starts at 00:00 when
			                // wihchstatus > 0, otherwise at the current time, in 24-hour mode.
			                TimePickerDialog dialog1 = new TimePickerDialog(MatterNewPlan.this, new TimePickerDialog.OnTimeSetListener() {
			                	@Override
			                	public void onTimeSet(TimePicker view, int hourOfDay,
			                			int minute) {
	
			                		Calendar calendar = Calendar.getInstance();
			                		calendar.set(year, month, day,hourOfDay,minute,0);
			                		time = calendar.getTime();
			                		tv.setText(DataUtils.getDateStrFormat(time, "yyyy/MM/dd HH:mm"));
			                	}
			                }, (wihchstatus>0)?(00):(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), (wihchstatus>0)?(00):Calendar.getInstance().get(Calendar.MINUTE), true);
			                dialog1.show();
			                
				            }
			        });
		}
		
		datePickerDialog.show();
		
	}
	

	public void logout(boolean gotoLogin) {
		super.logout(gotoLogin);
	}

	// 返回数据
	public void onHttpSuccess(BaseResponseData result, String interfaceCode) {

		super.onHttpSuccess(result, interfaceCode);

			// The create response clears the loading dialog, confirms with a toast and closes the
			// screen.
			if (interfaceCode.equals("10051503")){		
				dialogDismiss();
				Toast.makeText(this, "创建成功", Toast.LENGTH_SHORT).show();
				finish();
			}
	}

	/*
	 * 接口返回问题
	 */
	public void onHttpFailure(BaseResponseData result, String interfaceCode) {
		super.onHttpFailure(result, interfaceCode);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode 1 comes from the status row; only result code 2 from the picker is applied.
		if(requestCode ==1 && 2==resultCode){
			status.setText(data.getStringExtra("type_name"));
			// A missing "type" extra falls back to index 0, the first icon.
			img_type.setImageDrawable(getResources().getDrawable(pic2[data.getIntExtra("type",0)]));
			// Names map to server codes: 新建→1, 续前→2, 插入→3, 待续→5, 其他→8. Any other name leaves
			// Status unchanged.
			if(data.getStringExtra("type_name").equals("新建")){
			Status = 1	;
			}
			if(data.getStringExtra("type_name").equals("续前")){
				Status = 2	;
				}
			if(data.getStringExtra("type_name").equals("插入")){
				Status = 3	;
				}
			if(data.getStringExtra("type_name").equals("待续")){
				Status = 5	;
				}
			if(data.getStringExtra("type_name").equals("其他")){
				Status = 8	;
				}
			
		}
	}
	
	 /**
	  * Schedules a wake-up alarm at time that broadcasts to AlarmReceiver. Because the request
	  * code and intent are the same each call, the same PendingIntent is reused, and the new alarm
	  * replaces any earlier one still pending.
	  */
	 void setClock() {
		 
	        //通过AlarmManager定时启动广播      
	        Intent intent = new Intent(this, AlarmReceiver.class);
	        intent.setAction("something");
	        intent.setType("something");
	        intent.setData(Uri.EMPTY);
	        intent.addCategory("something");
	        intent.setClass(this, AlarmReceiver.class);       
	        // FLAG_IMMUTABLE is passed only on API 23 and above, where the flag exists.
	        PendingIntent sender = PendingIntent.getBroadcast(this,99,intent, android.os.Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
	        AlarmManager am = (AlarmManager)this.getSystemService(ALARM_SERVICE);
	        am.set(AlarmManager.RTC_WAKEUP,time.getTime(), sender);
	        
	    }
	
	
	 /**
	  * A static nested receiver that the system can create on its own when the alarm fires; it
	  * only shows a short toast.
	  */
	 public static class AlarmReceiver extends BroadcastReceiver {                                                  
		  	    private NotificationManager manager;                    
		  	    @Override                                                        
		  	    public void onReceive(Context context, Intent intent) {            
		  	        manager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);                                                                                                                                                   	        
		  	        Toast.makeText(context, "你好", Toast.LENGTH_SHORT).show();       
		  	    }                                                                  
		  	}                        	
	

}
