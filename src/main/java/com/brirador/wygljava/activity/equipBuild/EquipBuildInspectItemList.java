/*
 * Shows the check items of one inspection plan for a piece of equipment, lets the user mark each
 * item or enter a measured value, times the inspection and saves the result. onCreate runs
 * initView and then initData, which reads the intent extras, loads the matching plans and either
 * binds the only plan or chooses one (by PLANID or a selection dialog) and checks the minimum gap
 * between inspections in checkCanCheck before Bind loads the items into InspectItemAdapter. Row
 * listeners, the detail screen and the QR scanner all update the same lsItem objects and the
 * progress bar, and the save button in onResume writes lsItem and PlanE through B_InspectTask_Sql.
 * notAllowCheck, OperationType, isNeedScanCheckItem and SECONDS are shared by every step and
 * switch the screen between editable and read-only.
 */
package com.brirador.wygljava.activity.equipBuild;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brirador.core.utils.LogUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.equipBuild.B_InspectTask_Sql;
import com.brirador.wygljava.agent.data.entity.common.GetListByQueryE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.CheckItemInspectE;
import com.brirador.wygljava.agent.data.entity.equipBuild.InspectPlanE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.xkw.saoma.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity for one equipment inspection; most of its state lives in package-private fields that
 * the inner adapters read and write directly.
 */
public class EquipBuildInspectItemList extends BaseActivity {
	
	 //标题
	LinearLayout lnlTopBack;
    TextView txvTitle;
    /**
     * Reused by ShowContent, which fills it with a custom layout each time it is shown.
     */
    AlertDialog myDialog;
    
    /**
     * task runs on the Timer's background thread, so each tick is posted through handler, which is
     * created with the activity on the main thread, before txvSeconds is touched.
     */
    TimerTask task;
    final Handler handler = new Handler(); 
    TextView txvSeconds;
    ProgressBar prgBar;
    ImageButton btnStop;
    LinearLayout lnlBottom;
    Button btnSave;
    Button btnAgreeAll;
    FullSizeListView lsvItem;
    ToggleButton tglOnOff;
    TextView txvOnOff;
    TextView txvEmpty;
    LinearLayout lnlParent;
    
    /**
     * Request codes that let onActivityResult tell a return from the item detail screen apart from
     * a return from the QR scanner.
     */
    private final int WIN_MODEL_REQUEST_In = 566;
    private final int WIN_MODEL_REQUEST_QR = 567;
    EditText txtItemValue = null;
    
    public EquipBuildInspectItemList(){
    }
    
    
    //全局变量
    Timer aTimer = new Timer();
    
    /**
     * Builder for the dialog that lets the user choose which inspection round to open when several
     * plans match.
     */
    AlertDialog.Builder dlg;
    private int selectIndex = -1;
	private int currentSelection = 0;

    
    /** (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_equip_build_inspect_item_list);
        
       
        // Must exist before initData, which queries plans through it.
        this.bllInspectTask = new B_InspectTask_Sql(this);
        
        // initView runs first because initData writes txvTitle and setView reads views that must
        // already be found.
        initView();
        initData();
       
    }

    private void initView() {
    	
    	this.lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		this.txvTitle = (TextView) findViewById(R.id.txvTopTitle);
		this.tglOnOff = (ToggleButton) findViewById(R.id.tglOnOff);
		this.txvOnOff = (TextView) findViewById(R.id.txvOnOff);
		
		myDialog = new AlertDialog.Builder(this).create();
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		
		dlg = new AlertDialog.Builder(this);
		dlg.setCancelable(true);
		dlg.setTitle("选择第几次巡检");
		
    }
    
    /* (non-Javadoc)
     * @see com.brirador.wygljava.activity.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	
		// The listeners are attached here, after onCreate; they rely on the views that initData
		// has already found.
		this.lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.btnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// In read-only mode every editing control shows the same toast and does nothing.
				if(notAllowCheck){
					toastShow("只有通过扫描设备二维码才可修改！", Toast.LENGTH_SHORT);
					return;
				}
				
				// isStop true means the clock is paused; resuming builds a new task and Timer
				// because the old Timer was cancelled.
				if(isStop){
					
					btnStop.setBackgroundResource(R.drawable.equip_btn_stop);
					isStop = false;
					
					task = new TimerTask(){
						public void run() {
						  handler.post(new Runnable() {
							public void run() {
							 //处理过程
							 SECONDS = SECONDS +1;
							 txvSeconds.setText(GetTime(SECONDS));
							}
						  });
						 }
					};
					aTimer = new Timer();
					// First tick after one second, then one tick every second; each tick adds 1 to
					// SECONDS.
					aTimer.schedule(task, 1000, 1000);//1s
					
				}else{
					
					btnStop.setBackgroundResource(R.drawable.equip_btn_start);
					isStop = true;
					
					// Cancelling only stops the ticks; SECONDS keeps its value and is saved as
					// PlanE.Seconds.
					aTimer.cancel();
				}

			}
		});
		
		this.btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(notAllowCheck){
					toastShow("只有通过扫描设备二维码才可修改！", Toast.LENGTH_SHORT);
					return;
				}
				
				// Guarantees a non-null list for SaveResult even when no items were loaded.
				if(lsItem == null || lsItem.size()<=0){
					lsItem = new ArrayList<CheckItemInspectE>();
				}
				
              // Save is refused only when items remain open, the equipment is marked in use and
              // scan mode is off. Example: max 5 and progress 3 gives "you still need 2 more
              // inspections".
              if (prgBar.getMax()>prgBar.getProgress() && tglOnOff.isChecked() && !isNeedScanCheckItem){        	  
                  toastShow("操作失败！原因：你还需要" + (prgBar.getMax() - prgBar.getProgress()) + "项巡检！", Toast.LENGTH_SHORT);
                  return;
              }
              
              // When OperationType's second character is '1' and at least one checkbox item
              // exists, the first checkbox item must have at least one photo of category 1001
              // stored under its ClientID before saving.
              if(firtstInputType != -1 && OperationType.charAt(1) == '1'){
            	  B_Photo_Sql bllPhoto = new B_Photo_Sql(EquipBuildInspectItemList.this);
        		  if(bllPhoto.GetPhotoNameList(lsItem.get(firtstInputType).ClientID, (short) 1001).size()== 0){
        			  toastShow("第" +(firtstInputType+1) + "项巡检必须拍照！", Toast.LENGTH_SHORT);
                      return;
        		  }
        		  
        		 
        	  }

              
              // Copies the screen state into the plan: BuildStatus 1 for in use, 0 otherwise, plus
              // end time, completed count, elapsed seconds and current user.
              PlanE.BuildStatus = tglOnOff.isChecked() ? (short) 1 : (short) 0;
              PlanE.OpEndTime =  DataUtils.getNowToFormatLong();
              PlanE.CompleteCount = prgBar.getProgress();
              PlanE.Seconds = SECONDS;
              PlanE.OpUserID = LocalStoreSingleton.getInstance().getUserId();
				
              // rc.Code below zero means the save failed and rc.Summary carries the reason; the
              // screen then stays open.
              rc = bllInspectTask.SaveResult(lsItem,PlanE);

				if (rc.Code < 0) {
					toastShow("操作失败！原因：" + rc.Summary, Toast.LENGTH_SHORT);
				} else {
					// 提交成功，执行回调方法
					toastShow("操作成功！", Toast.LENGTH_SHORT);
					
					// Reports success to the caller before closing.
					setResult(Activity.RESULT_OK);
					finish();
				}				
				
			}
		});
		
		// Marks only checkbox items (InputType 1) as OK; numeric items must still be typed in.
		this.btnAgreeAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 全部合格
				
				if(lsItem == null || lsItem.isEmpty() ) {
					return;
				}
				
				int count = lsItem.size();
				for(int i=0;i < count; i++){
					
					if (lsItem.get(i).InputType == 1){
						itemAdp.setCheckOK(i);
					}
					
				}
				
				// setCheckOK changes data and progress only, so the list is redrawn here to show
				// the checked radios.
				itemAdp.notifyDataSetChanged();
				
			}
		});
		
		// Keeps the label next to the toggle in step with its state.
		this.tglOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setOnOffView(isChecked);
			}
		});

    }
    
    @Override
    protected void onDestroy() {
    	// Stops the ticks so no more updates are posted after the activity is gone.
    	aTimer.cancel();
    	super.onDestroy();
    }
    
    /**
     * Label reads "in use" when checked and "disabled" otherwise.
     */
    private void setOnOffView(boolean checked){
		txvOnOff.setText(checked ? "在用" : "停用");
	}
    

    private void initData() {
    	
    	Intent intent = getIntent();
    	
    	// NotAllowCheck opens the screen read-only; ID is a specific plan id, 0 when absent.
    	notAllowCheck = intent.getBooleanExtra("NotAllowCheck", false);
    	PLANID = intent.getLongExtra("ID", 0);

		equipID = intent.getLongExtra("EquipID", 0);
        equipCode = intent.getStringExtra("EquipCode");
        equipName = intent.getStringExtra("EquipName");
        taskDate = intent.getStringExtra("TASKDATE");
        OperationType = intent.getStringExtra("OperationType");
        // Later code reads characters 0 and 1 of OperationType, so a missing or short value falls
        // back to "0011".
        if(OperationType == null || OperationType.length()<4){
        	OperationType = "0011";
        }
        
        // App setting at index 11 equal to 1 turns on scan mode, where each item's code must be
        // scanned before it can be answered.
        isNeedScanCheckItem = LocalStoreSingleton.getInstance().getAppSettingByIndex(11) == 1; 
        
        txvTitle.setText("设备巡检");
       
		// These views are looked up here rather than in initView; setView below and the listeners
		// in onResume depend on them.
		this.txvSeconds = (TextView) findViewById(R.id.txvSeconds);
		this.prgBar = (ProgressBar) findViewById(R.id.prgBar);
		this.btnStop = (ImageButton) findViewById(R.id.btnStop);
		this.lnlBottom = (LinearLayout) findViewById(R.id.lnlBottom);
		this.btnSave = (Button) findViewById(R.id.btnSave);
		this.btnAgreeAll = (Button) findViewById(R.id.btnAgreeAll);
		this.lsvItem = (FullSizeListView) findViewById(R.id.lstItem);
		this.txvEmpty = (TextView)findViewById(R.id.txvEmpty);
		this.lnlParent = (LinearLayout) findViewById(R.id.lnlParent);
		
		// Starts the clock unless the screen opened read-only.
		setView();
		
		GetListByQueryE query = new GetListByQueryE();
		query.OrderStr = " a.PlanIndex,a.ID";
		
		// Selects this equipment's plans for the current user on the task date; the date is quoted
		// after escaping single quotes.
		query.Condition = " and a.BuildID="
                + equipID
                + "  and b.TaskUserID=" + LocalStoreSingleton.getInstance().getUserId()
                + " and Date(b.TaskDate)='" + escapeSqlLiteral(taskDate) + "'";
		
    	// A given plan id in read-only mode replaces the whole condition, so only that plan is
    	// loaded.
    	if(PLANID > 0 && notAllowCheck){
    		query.Condition = " and a.ID=" + PLANID;
    	}
		
		// rc is filled with the query status; the returned list is read below.
		this.lsPlan = bllInspectTask.plan_GetByQuery(query,rc);
		
		Log.e("TAG","-->"+this.lsPlan.toString());
		
		// With no plans the user is told the task is not downloaded or not needed, and confirming
		// closes the screen.
		if( this.lsPlan == null  || this.lsPlan.size()<=0){
			 this.showConfirmDialog("提醒", "你尚未下载巡检任务或此设备暂不需巡检！",
						"确定",null, true, new OnDialogListener() {
							
							@Override
							public void confirm() {
								finish();
								return;
							}
							
							@Override
							public void cancel() {
							}
						});
			
			return;
		} else if(this.lsPlan.size() == 1){
    		 PlanE = this.lsPlan.get(0);
    		 Bind();
		} else {
			
			// With several plans and a given id, the matching plan goes through the interval
			// check; if none matches, nothing is bound.
			if(PLANID > 0 ){
				for(InspectPlanE e :this.lsPlan)
				{
					if(e.ID == PLANID){
						PlanE = e;
						checkCanCheck(PlanE.ID);
						return;
					}
				}
				return;
			}
			
			// Otherwise the user picks the round from a dialog, and the chosen plan goes through
			// the interval check.
			PlanAdapter colorAdapter = new PlanAdapter(this, this.lsPlan);
			
			dlg.setAdapter(colorAdapter, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					PlanE = lsPlan.get(which);
					checkCanCheck(PlanE.ID);
				}
			});
			
			dlg.setCancelable(true);
			dlg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				 toastShow(String.valueOf(parent), Toast.LENGTH_SHORT);
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			dlg.show();
		}	
    }
    
    /**
     * Doubles each single quote so the value cannot end the SQL string literal it is placed in;
     * null is returned unchanged.
     */
    private static String escapeSqlLiteral(String value) {
    	return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Read-only mode pauses the clock, hides the bottom bar and locks the toggle; edit mode starts
     * the clock and shows btnAgreeAll only when scan mode is off.
     */
    private void setView(){
    	
    	if(notAllowCheck){
    		btnStop.setBackgroundResource(R.drawable.equip_btn_start);
    		lnlBottom.setVisibility(View.GONE);
    		tglOnOff.setEnabled(false);
    		// isStop is set to true so the clock is treated as paused.
    		aTimer.cancel();
    		isStop = true;
    		
    		txvSeconds.setText(GetTime(0));
    		
    	}else{
    		// 初始化巡检时间开始
			btnStop.setBackgroundResource(R.drawable.equip_btn_stop);
			isStop = false;
			task = new TimerTask(){
				public void run() {
				  handler.post(new Runnable() {
					public void run() {
					 //处理过程
					 SECONDS = SECONDS +1;
					 txvSeconds.setText(GetTime(SECONDS));
					}
				  });
				 }
			};
			// Uses the Timer created with the field; setView is called in this branch only from
			// initData, before any cancel.
			aTimer.schedule(task, 1000, 1000);//1s
			
			btnAgreeAll.setVisibility(isNeedScanCheckItem ? View.GONE:View.VISIBLE);
    	}
    }
    
    //定义任务周期
 	final float[] CHECK_DELAY = {0f, 1f, 7f, 14f, 15f, 30f, 90f, 180f, 360f};
    
	/**
	 * Blocks a round when another round ended too recently. The gap is Interval minutes when
	 * positive, otherwise 20% of the cycle's days split across the rounds. Example: cycle value 7
	 * days over 7 rounds gives 1 day per round, so the gap is 0.2 * 86,400,000 = 17,280,000 ms
	 * (4.8 hours).
	 */
	private void checkCanCheck(final long planId){
		
		double chaDateTime = 0;
		int count = this.lsPlan.size();
		Date opEndTime = null;
		
		// The cycle type comes from the first plan; an index outside the table falls back to 0,
		// which gives a gap of zero.
		int idx = this.lsPlan.get(0).CycleTypeID;
		if(idx < 0 || idx >= CHECK_DELAY.length ){
			idx = 0;
		}		
		// count is at least 2 on the paths that reach here, so there is no division by zero.
		float avg = CHECK_DELAY[idx] /count;
		
		chaDateTime = avg * 0.2 * 24.0 * 3600.0 * 1000.0;
		
		Calendar cal = Calendar.getInstance();
		long hasDateTime_= cal.getTimeInMillis();
		
		int haveTime = -1;
		
		for(int i = 0; i< count; i++){
			
			// Each plan's OpEndTime is parsed with seconds precision and compared with the current
			// time.
			opEndTime = DataUtils.getDate(this.lsPlan.get(i).OpEndTime,"yyyy-MM-dd HH:mm:ss");
			long hasDateTime = opEndTime.getTime();
			
			// A different round counts as too close only while the selected plan's PlanStatus is
			// 0. Example: Interval 30 means less than 1,800,000 ms since that round ended.
			if(this.lsPlan.get(i).ID != planId
					&& PlanE.PlanStatus == 0 
					&& ( PlanE.Interval > 0 ? hasDateTime_ - hasDateTime <  PlanE.Interval * 60 * 1000
							: hasDateTime_ - hasDateTime < chaDateTime) ){
				
				haveTime = i;
				break;
			}
			
			
		}
    	
    	// Unless either GlobalApplication package check is true, a too-close round switches the
    	// screen to read-only and returns before Bind, so no items are loaded.
    	if(haveTime >= 0 && !GlobalApplication.getInstance().isPackageHengDaLvYou(mContext) 
    			&& !GlobalApplication.getInstance().isYangGuangCheng(mContext)){
 			
			showConfirmDialog("提醒", "暂时不能巡检！原因：不能跟上次巡检时间间隔太近！",
					"确定",null, true, null);
			notAllowCheck = true;
			setView();
			
			return;
 			
 		}
    	
    	Bind();
		
	}
    
    
   //是否可以巡检
	
	 String OperationType;
	 /**
	  * True for read-only mode; set from the intent or by the interval and time-window checks, and
	  * read by every editing listener.
	  */
	 boolean notAllowCheck;
	
	/**
	 * Binds PlanE: checks its time window, loads its items, builds the adapter and restores saved
	 * progress, seconds and in-use state.
	 */
	private void Bind()
	{
		
		//判断时间段
		if(!TextUtils.isEmpty(PlanE.DeviationBegin) && !TextUtils.isEmpty(PlanE.DeviationEnd)){
			
			// Both window ends are taken as today's date plus the plan's HH:mm; now is cut to
			// minutes. Example: window 08:00~10:00 at 10:01 compares greater than the end, so the
			// screen goes read-only but the items are still shown.
			Date d1 = DataUtils.getDate(DataUtils.getNowToFormatShort() + " " + PlanE.DeviationBegin,"yyyy-MM-dd HH:mm");
			Date d2 = DataUtils.getDate(DataUtils.getNowToFormatShort() + " " + PlanE.DeviationEnd,"yyyy-MM-dd HH:mm");
			Date now = DataUtils.getDate(DataUtils.getNowToFormatNormal(),"yyyy-MM-dd HH:mm");
			
			if( now.compareTo(d1) < 0 || now.compareTo( d2)> 0 ){
				
				this.showConfirmDialog("提醒", "暂时不能巡检！原因：不在规定的巡检时间段内！("+PlanE.DeviationBegin + "~" + PlanE.DeviationEnd+")",
						"确定",null, true, null);
				notAllowCheck = true;
				setView();
			}
		}
    
    
		// Stamped each time a plan is bound, so reopening the screen resets the start time.
		this.PlanE.OpStartTime = DataUtils.getNowToFormatLong();
		GetListByQueryE query = new GetListByQueryE();
		query.Condition = " and a.InspectPlanID=" + PlanE.ID;
		query.OrderStr = " a.ClientID asc";

		this.lsItem = bllInspectTask.item_GetByQuery(query,rc);

		// Records the index of the first checkbox item; it stays -1 when there is none, which
		// turns off the photo rule on save.
		for(int i =0;i<lsItem.size();i++){
			if(this.lsItem.get(i).InputType == 1){
				firtstInputType = i;
				break;
			}
		}	
		

        // The adapter holds the same list as lsItem, so row edits change the objects that save
        // writes.
        this.itemAdp = new InspectItemAdapter(this, this.lsItem,this.prgBar,equipName,equipCode);
		this.lsvItem.setAdapter(itemAdp);
		
		this.txvEmpty.setVisibility((this.lsItem==null||this.lsItem.isEmpty())?View.VISIBLE:View.GONE);
		this.PlanE.CheckItemCount = this.lsItem.size();
		// Names longer than 15 characters are cut to 15 plus an ellipsis.
		this.txvTitle.setText(PlanE.BuildName.length() >15 ? PlanE.BuildName.substring(0,15) + "…" : PlanE.BuildName);
		// Progress resumes from the stored CompleteCount out of the item count.
		this.prgBar.setMax(PlanE.CheckItemCount);
		this.prgBar.setProgress(PlanE.CompleteCount);
    	
		// The clock continues from the saved seconds rather than from zero.
		SECONDS = PlanE.Seconds;
        this.txvSeconds.setText(GetTime(SECONDS));
        tglOnOff.setChecked(PlanE.BuildStatus == 1);
        
        // The plan's own OperationType replaces the one from the intent, with the same "0011"
        // fallback.
        OperationType = PlanE.OperationType;
        if(OperationType == null || OperationType.length()<4){
        	
        	OperationType = "0011";
        }
        
        // && binds tighter than ||, so the button shows when scan mode is off and either the first
        // two characters are "00" or the second is '1'.
        if(!isNeedScanCheckItem && (OperationType.charAt(0)=='0' && OperationType.charAt(1)=='0' ||  OperationType.charAt(1)=='1')){
        	btnAgreeAll.setVisibility(View.VISIBLE);
        }else{
        	btnAgreeAll.setVisibility(View.GONE);
        }
    	
        this.setOnOffView(tglOnOff.isChecked());
	}

	
    
    
	/**
	 * Scan mode flag, loaded in initData.
	 */
	private boolean isNeedScanCheckItem = false;
    
    /**
     * CheckItemIDs whose QR code matched; rows for these ids show their inputs instead of the scan
     * overlay.
     */
    private List<Long> lstHasScand = new ArrayList<Long>();
    
    /**
     * CheckItemID of the row whose scan overlay was tapped; onActivityResult compares the scanned
     * code with it.
     */
    private long nowScanId = 0;
    
    /**
     * Index of the first checkbox item, or -1; read by the save check and by the OK radio handler.
     */
    private int firtstInputType = -1;
    
    
    
    InspectItemAdapter itemAdp;
    
    B_InspectTask_Sql bllInspectTask;
    
    String taskDate;
    long PLANID  = 0;
    long equipID;
    String equipCode;
    String equipName;
    
    
    
    InspectPlanE PlanE = new InspectPlanE();
    List<CheckItemInspectE> lsItem = new ArrayList<CheckItemInspectE>();
    
    List<InspectPlanE> lsPlan = new ArrayList<InspectPlanE>();
    /**
     * Shared status holder for both queries and the save call.
     */
    ReturnCodeE rc = new ReturnCodeE();
    
    
    
    
    
    /**
     * isStop true means the clock is paused; SECONDS is the elapsed inspection time that is saved
     * with the plan.
     */
    boolean isStop = true;
    int SECONDS = 0;
    
    
	/**
	 * Formats seconds as mm:ss, with an hh: prefix only when hours are nonzero. Example: 3725
	 * gives s=5, m=62%60=2, h=1, so "01:02:05"; 59 gives "00:59".
	 */
	private String GetTime(int ss){
		
		String s,m,h;
		s = String.valueOf(ss % 60);
		s = Integer.valueOf(s) >= 10 ? s : "0" + s;
		m = String.valueOf((ss / 60) % 60);
		m = Integer.valueOf(m) >= 10 ? m : "0" + m;
		h = String.valueOf((ss / 3600));
		h = Integer.valueOf(h) >= 10 ? h : "0" + h;
		
		
		h = "00".equals(h)?"":h+":" ;
		
		return h + m + ":" + s;
	}
	
    /**
     * Counts items of input type 1 or 2 with ItemResult above 0, so both OK (1) and abnormal (2)
     * count as done; other input types never count.
     */
    private int GetCompCount(List<CheckItemInspectE> lst){
    	
    	int count = 0;
    	
		for(CheckItemInspectE e:lst) {
			
			if(e.InputType == 1 && e.ItemResult > 0){
				count = count + 1;	
			}
			
			if(e.InputType ==2 && e.ItemResult > 0 ) {
				count = count + 1;
			}
		}
        
        return count;
    }
    
    
    /**
     * List adapter for the check items. It picks a radio layout or a numeric layout by InputType
     * and writes user input back into the shared items and the progress bar.
     */
    public class InspectItemAdapter extends ArrayAdapter<CheckItemInspectE> {

		private LayoutInflater INFLATER;
		List<CheckItemInspectE> lst ;
		Context CONTEXT;
		ProgressBar progressBar;
		String ECode;
		String EName;
		
		public InspectItemAdapter(Context context, List<CheckItemInspectE> lst,ProgressBar prgbar,String equipName,String equipCode) {
			super(context, 0, lst);
			this.lst = lst;
			this.INFLATER = LayoutInflater.from(context);
			this.progressBar = prgbar;
			this.CONTEXT = context;
			this.EName = equipName;
			this.ECode = equipCode;
		}

		public List<CheckItemInspectE> getList() {
			return lst;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// Each call inflates a fresh row, so the holder and listeners belong to this row only.
			final ViewHolder holder = new ViewHolder();
			
			final CheckItemInspectE t = getItem(position);
			
            // Only InputType 1 (OK/abnormal radios) and 2 (numeric value) build a row.
            switch (t.InputType) {
            case 1:{
            	
            	convertView = INFLATER.inflate(R.layout.basic_list_item_equip_inspect_checkbox, parent, false);
            	convertView.setTag(R.layout.basic_list_item_equip_inspect_checkbox,holder);
            	
            	holder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
            	holder.txvItemContent = (TextView) convertView.findViewById(R.id.txvItemContent);
            	holder.rdoOK = (RadioButton) convertView.findViewById(R.id.rdoOK);
                holder.rdoBug = (RadioButton) convertView.findViewById(R.id.rdoBug);
                holder.rdgOKBug = (RadioGroup) convertView.findViewById(R.id.rdgOKBug);
                holder.fmlScan = (FrameLayout) convertView.findViewById(R.id.fmlScan);
            	
            	
                // Whether OK opens the detail screen depends on OperationType. Example: "0011" has
                // '0' at both checked positions, so the item is marked OK at once; with '1'
                // second, only the first checkbox item opens the detail screen and later ones are
                // marked at once.
                holder.rdoOK.setOnClickListener(new View.OnClickListener() {  
				        public void onClick(View v) {
				        	
				        	if(notAllowCheck){
								toastShow("只有通过扫描设备二维码才可修改！", Toast.LENGTH_SHORT);
								return;
							}
				        	
				        	// The row position is read from the tag that is set when the row is
				        	// filled.
				        	int postion = (Integer)holder.txvItemName.getTag();
				        	
				        	if(OperationType.charAt(0)=='1' || OperationType.charAt(1)=='1' || Integer.valueOf(String.valueOf(OperationType.charAt(1))) >1 ){
				        		
				        	
				        		if(postion > firtstInputType && OperationType.charAt(1)=='1'){
				        			setCheckOK(postion);
				        			return ;
				        		}
				        		
				        		CheckItemInspectE itemE = getItem(postion);
				        		// User and time are stamped before leaving; the result itself is
				        		// set only when the detail screen returns OK.
				        		itemE.OpUserID = LocalStoreSingleton.getInstance().getUserId();
				        		itemE.OpDate =  DataUtils.getNowToFormatLong();
				        		
				        		Intent i = new Intent(CONTEXT,EquipBuildInspectItemAbnormal.class);
								i.putExtra("Position", postion);
								i.putExtra("FirtstInputType", firtstInputType);
								i.putExtra("ID", itemE.ID);
								i.putExtra("ClientID", itemE.ClientID);
								i.putExtra("ItemName", itemE.ItemName);
								i.putExtra("ItemContent", itemE.ItemContent);
								i.putExtra("ItemResult", (short)1);
								i.putExtra("ItemRemark", itemE.ItemRemark);
								i.putExtra("EquipCode", ECode);
								i.putExtra("EquipName", EName);
								i.putExtra("OperationType", OperationType);
								startActivityForResult(i,WIN_MODEL_REQUEST_In);
								return;
				        	}
				        	// Runs only when the detail screen is not started; otherwise that
				        	// screen's result sets the row.
				        	setCheckOK(postion);	
				        }        
                 
                });
                
                // A long press always opens the detail screen with result 1, whatever
                // OperationType says.
                holder.rdoOK.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						
					if(notAllowCheck){
						toastShow("只有通过扫描设备二维码才可修改！", Toast.LENGTH_SHORT);
						return true;
					}
						
					int postion = (Integer)holder.txvItemName.getTag();
					CheckItemInspectE itemE = getItem(postion);
	        		
	        		Intent i = new Intent(CONTEXT,EquipBuildInspectItemAbnormal.class);
	        		i.putExtra("FirtstInputType", firtstInputType);
					i.putExtra("Position", postion);
					i.putExtra("ID", itemE.ID);
					i.putExtra("ClientID", itemE.ClientID);
					i.putExtra("ItemName", itemE.ItemName);
					i.putExtra("ItemContent", itemE.ItemContent);
					i.putExtra("ItemResult", (short)1);
					i.putExtra("ItemRemark", itemE.ItemRemark);
					i.putExtra("EquipCode", ECode);
					i.putExtra("EquipName", EName);
					i.putExtra("OperationType", OperationType);
					startActivityForResult(i,WIN_MODEL_REQUEST_In);
					
					return true;
					}
				});
                
                
                // Abnormal always goes through the detail screen with result 2; the item keeps its
                // old result until that screen returns OK.
                holder.rdoBug.setOnClickListener(new View.OnClickListener() {  
                    public void onClick(View v) {
                    	
                    	if(notAllowCheck){
                    		toastShow("只有通过扫描设备二维码才可修改！", Toast.LENGTH_SHORT);
    						return;
    					}
                    	
                    	int postion = (Integer)holder.txvItemName.getTag();
                    	
                    	CheckItemInspectE itemE = getItem(postion);
                    	itemE.OpUserID = LocalStoreSingleton.getInstance().getUserId();
                    	itemE.OpDate =  DataUtils.getNowToFormatLong();
                    	
                    	Intent i = new Intent(CONTEXT,EquipBuildInspectItemAbnormal.class);
                    	i.putExtra("FirtstInputType", firtstInputType);
                    	i.putExtra("Position", postion);
						i.putExtra("ID", itemE.ID);
						i.putExtra("ClientID", itemE.ClientID);
						i.putExtra("ItemName", itemE.ItemName);
						i.putExtra("ItemContent", itemE.ItemContent);
						i.putExtra("ItemResult", (short)2);
						i.putExtra("ItemRemark", itemE.ItemRemark);
						i.putExtra("EquipCode", ECode);
						i.putExtra("EquipName", EName);
						i.putExtra("OperationType", OperationType);
						startActivityForResult(i,WIN_MODEL_REQUEST_In);
					           
                    }        
             
            	});
                
            	// Listeners find the item through this tag rather than capturing position.
            	holder.txvItemName.setTag(position);
            	holder.txvItemName.setText(t.ItemName);
            	holder.txvItemContent.setText(t.ItemContent);
        		// The radios mirror ItemResult: 1 is OK, 2 is abnormal, anything else clears both.
        		if(t.ItemResult == 1 ) {
        			holder.rdoOK.setChecked(true);
        			holder.rdoBug.setChecked(false);
        			holder.rdgOKBug.check(holder.rdoOK.getId());
        		}else if(t.ItemResult == 2){
        			
        			holder.rdoOK.setChecked(false);
        			holder.rdoBug.setChecked(true);
        			holder.rdgOKBug.check(holder.rdoBug.getId());
        			
        		}else{
        			holder.rdoOK.setChecked(false);
        			holder.rdoBug.setChecked(false);
        			holder.rdgOKBug.clearCheck();	
        		}
            	
        		// The scan overlay replaces the radios while scan mode is on, the item is
        		// unanswered and its CheckItemID has not been scanned.
        		boolean isNeedChekItem = isNeedScanCheckItem  && t.ItemResult == 0 && !lstHasScand.contains(t.CheckItemID);
        		if(isNeedChekItem) {
        			holder.fmlScan.setVisibility(View.VISIBLE);
        			holder.rdgOKBug.setVisibility(View.GONE);
        		}else{
        			holder.fmlScan.setVisibility(View.GONE);
        			holder.rdgOKBug.setVisibility(View.VISIBLE);
        		}
        		
        		// The radios are enabled only when the screen is editable and no scan is pending.
        		if(!notAllowCheck && !isNeedChekItem){
        			holder.rdoOK.setEnabled(true);
                    holder.rdoBug.setEnabled(true);
                    holder.rdgOKBug.setEnabled(true);
        		}else{
        			holder.rdoOK.setEnabled(false);
                    holder.rdoBug.setEnabled(false);
                    holder.rdgOKBug.setEnabled(false);
        		}
            	
            	
            }; break;
            	
            case 2:{
            	
            	convertView = INFLATER.inflate(R.layout.basic_list_item_equip_inspect_edittext, parent, false);
            	convertView.setTag(R.layout.basic_list_item_equip_inspect_edittext,holder);
            
            	holder.lnlInput = (LinearLayout) convertView.findViewById(R.id.lnlInput);
            	holder.txvItemName = (TextView) convertView.findViewById(R.id.txvItemName);
            	holder.txvItemContent = (TextView) convertView.findViewById(R.id.txvItemContent);
            	holder.txtItemValue = (EditText)convertView.findViewById(R.id.txtItemValue);
            	holder.txvMaxMin = (TextView) convertView.findViewById(R.id.txvMaxMin);
            	holder.fmlScan = (FrameLayout) convertView.findViewById(R.id.fmlScan);
            	
            	// Unanswered items show an empty field in black; answered ones show the stored
            	// value in red.
            	if(t.ItemResult == 0 ) {
            		holder.txtItemValue.setText("");
            		holder.txtItemValue.setTextColor(Color.parseColor("#000000"));
        		}else{
        			holder.txtItemValue.setText(String.valueOf(t.ItemValue));
        			holder.txtItemValue.setTextColor(Color.parseColor("#ff0000"));
        		}
            	

        		// Each edit reparses the field: non-empty text sets ItemResult 1, or 2 when
        		// outside the range, and empty text sets 0. Example: range 10-20 and input 25
        		// gives 2 with a red name; 15 gives 1.
        		TextWatcher tw = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						
						int position = (Integer) holder.txvItemName.getTag();
						CheckItemInspectE itemE = getItem(position);
						float MinValue = 0; 
						float MaxValue = 0;
						
						float value = 0 ;
						
						try{
							// Empty input leaves value at 0. Unparsable input leaves the item
							// undone.
							if(!holder.txtItemValue.getText().toString().isEmpty()){
								// Partial input such as "-" fails to parse, so the item drops back
								// to unanswered and the progress is recounted.
								value  = Float.valueOf(holder.txtItemValue.getText().toString());
							}
						}catch(Exception e){
							itemE.ItemResult = 0;
							progressBar.setProgress(GetCompCount(lst));
							return;
						}
						
						
						itemE.ItemValue = value;
						itemE.OpUserID = LocalStoreSingleton.getInstance().getUserId();
						itemE.OpDate = DataUtils.getNowToFormatLong();
						

	                    if( !holder.txtItemValue.getText().toString().isEmpty() ){
	                    	holder.txtItemValue.setTextColor(Color.parseColor("#ff0000"));
	                    	itemE.ItemResult = 1;
	                        try{
	                        	
	                        	MinValue= Float.valueOf(itemE.MinValue);
	                        	MaxValue= Float.valueOf(itemE.MaxValue);
	                        	
	                        	// A range of 0 to 0 means no limits, so any value stays at result
	                        	// 1.
	                        	if(MinValue ==0 && MaxValue==0){
	                        		
	                        	}else{
		                            if(itemE.ItemValue < MinValue || itemE.ItemValue > MaxValue){
		                            	itemE.ItemResult  = 2;
		                                holder.txvItemName.setTextColor(Color.parseColor("#ff0000"));
		                            }
		                            else
		                            {
		                                holder.txvItemName.setTextColor(Color.parseColor("#000000"));
		                            }
	                        	}
	                        	
	                         }catch(Exception e){
	                         	e.printStackTrace();
	                         	LogUtil.e("--->" +itemE.ItemValue + "  " + itemE.ItemResult );
	                         }
	                    }
	                    else
	                    	itemE.ItemResult = 0;
	                    
	                    // Recounts after every keystroke so the progress bar follows the field.
	                    progressBar.setMax(lst.size());
                        progressBar.setProgress(GetCompCount(lst));
						

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						
					}

					@Override
					public void afterTextChanged(Editable s) {
						
					}
        		};
        		
        		// Added after the initial setText so filling the row does not fire the watcher.
        		holder.txtItemValue.addTextChangedListener(tw);
        		holder.txvItemName.setTag(position);
            	// The unit is appended in parentheses only when it is non-empty.
            	holder.txvItemName.setText(t.ItemName + (t.ValueUnit != null && !t.ValueUnit.isEmpty() ? "(" + t.ValueUnit + ")" : ""));
            	holder.txvItemContent.setText(t.ItemContent);
            	holder.txvMaxMin.setText(t.MinValue + "-" + t.MaxValue);
            	
            	boolean isNeedChekItem = isNeedScanCheckItem  && t.ItemResult == 0 && !lstHasScand.contains(t.CheckItemID);
        		if(isNeedChekItem) {
        			holder.fmlScan.setVisibility(View.VISIBLE);
        			holder.lnlInput.setVisibility(View.GONE);
        		}else{
        			holder.fmlScan.setVisibility(View.GONE);
        			holder.lnlInput.setVisibility(View.VISIBLE);
        		}
            	
            	if(!notAllowCheck && !isNeedChekItem){
            		holder.txtItemValue.setEnabled(true);
            	}else{
            		holder.txtItemValue.setEnabled(false);
            	}
            	
            };break;
            }
            
            // Tapping the overlay remembers which item is being scanned and opens the scanner; the
            // result comes back to onActivityResult.
            if(isNeedScanCheckItem){
            	 holder.fmlScan.setOnClickListener(new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {
 						if(notAllowCheck){
 							toastShow("只有通过扫描设备二维码才可操作！", Toast.LENGTH_SHORT);
    						return;
    					}
 						nowScanId = t.CheckItemID;
 						Intent intent = new Intent(EquipBuildInspectItemList.this, MipcaActivityCapture.class);   
 					    startActivityForResult(intent,WIN_MODEL_REQUEST_QR); 
 					}
 				});
            }
            
            
			return convertView;
		}
		
		/**
		 * Marks the item OK, stamps user and time, and recounts progress; callers that need the
		 * row redrawn call notifyDataSetChanged themselves.
		 */
		public void setCheckOK(int pos){
			CheckItemInspectE item = getItem(pos);
            item.ItemResult = 1;
            item.OpUserID = LocalStoreSingleton.getInstance().getUserId();
            item.OpDate =  DataUtils.getNowToFormatLong();
            progressBar.setMax(lst.size());
            progressBar.setProgress(GetCompCount(lst));
		}
		private class ViewHolder {
			
			public LinearLayout lnlInput;
			public TextView txvItemName;
			public TextView txvItemContent;
			public RadioButton rdoOK;
            public RadioButton rdoBug;
            public RadioGroup rdgOKBug;
            public FrameLayout fmlScan;
            
			public EditText txtItemValue;
		    public TextView txvMaxMin;
		    
		}
		
	}
    
    
    /**
     * Adapter for the round-selection dialog; it reuses recycled rows through a holder stored
     * under the layout id.
     */
    public class PlanAdapter extends ArrayAdapter<InspectPlanE> {
    	
		Activity context = null;
		private LayoutInflater INFLATER;
		
		public PlanAdapter(Activity context, List<InspectPlanE> lst) {
			super(context,0, lst);
			this.context = context;
			this.INFLATER = LayoutInflater.from(context);
		}
		
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final ViewHolder holder;
			InspectPlanE t = getItem(position);
			if (convertView == null) {
				convertView = INFLATER.inflate(
						R.layout.basic_list_item_equip_inspect_plan_small, parent,
						false);
				holder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_equip_inspect_plan_small,holder);
                
				holder.tvItemName = (TextView) convertView
						.findViewById(R.id.tvItemName);
				
				holder.tvEquipName = (TextView) convertView
						.findViewById(R.id.tvEquipName);
				holder.tvEquipCode = (TextView) convertView
						.findViewById(R.id.tvEquipCode);
				holder.tvLocation = (TextView) convertView
						.findViewById(R.id.tvLocation);
				holder.tvPlanStatus = (TextView) convertView.findViewById(R.id.tvPlanStatus);
				holder.tvDeviationTime = (TextView) convertView.findViewById(R.id.tvDeviationTime);
				holder.tvCycleTypeID = (TextView)convertView.findViewById(R.id.tvCycleTypeID);
			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_equip_inspect_plan_small);
			}

			// Rounds are labelled by 1-based position, such as "1st", "2nd".
			holder.tvItemName.setText("第" + (position +1) + "次");
			holder.tvEquipCode.setText(t.BuildCode);
			holder.tvEquipName.setText(t.BuildName);
			holder.tvLocation.setText(t.Location);
			holder.tvDeviationTime.setText(t.DeviationBegin + "~" + t.DeviationEnd);
			
			// PlanStatus 0 is shown in red as not inspected, any other value in black as
			// inspected.
			if(t.PlanStatus ==0){
				holder.tvPlanStatus.setTextColor(Color.parseColor("#ff0000"));
				holder.tvPlanStatus.setText("未巡检");
			}else{
				holder.tvPlanStatus.setTextColor(Color.parseColor("#000000"));
				holder.tvPlanStatus.setText("已巡检");
			}
			
			switch(t.CycleTypeID){
			case 1:holder.tvCycleTypeID.setText("日");break;
			case 2:holder.tvCycleTypeID.setText("周");break;
			case 3:holder.tvCycleTypeID.setText("双周");break;
			case 4:holder.tvCycleTypeID.setText("半月");break;
			case 5:holder.tvCycleTypeID.setText("月");break;
			case 6:holder.tvCycleTypeID.setText("季");break;
			case 7:holder.tvCycleTypeID.setText("半年");break;
			case 8:holder.tvCycleTypeID.setText("年");break;
				
			}
			
			// The text shown is the plan's CycleName, which replaces any label set by the switch
			// above.
			holder.tvCycleTypeID.setText(t.CycleName);
			
			return convertView;
		}
		
		private class ViewHolder {
			public TextView tvItemName;
			public TextView tvEquipName;
			public TextView tvEquipCode;
			public TextView tvLocation;
			public TextView tvPlanStatus;
			public TextView tvDeviationTime;
			public TextView tvCycleTypeID;
		} 
		

	}
    
    /**
     * Shows myDialog with a custom title and content; tapping the box closes it.
     */
    private void ShowContent(String title, String content) {

		myDialog.show();
		// The layout is set after show so it replaces the content the AlertDialog installs when it
		// is first shown.
		myDialog.setContentView(R.layout.equip_dialog_content);

		Window window = myDialog.getWindow();
		
		final TextView txvTitle = (TextView) window.findViewById(R.id.txvTitle);
        final TextView txvContent = (TextView) window.findViewById(R.id.txvContent);
		final LinearLayout lnlBox = (LinearLayout) window.findViewById(R.id.lnlBox);

		txvTitle.setText(title);
		txvContent.setText(content);

		lnlBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
			}
		});
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == WIN_MODEL_REQUEST_In){
			
			if(resultCode == RESULT_OK){
				// The detail screen returns the row position, result and remark, which are written
				// into that item before progress is recounted.
				int pos =  data.getIntExtra("Position", 0);
				String remark =  data.getStringExtra("ItemRemark");
				data.getLongExtra("ID", 0);
				this.lsItem.get(pos).ItemResult =  data.getShortExtra("ItemResult", (short)0);
				if(lsItem != null && lsItem.get(pos) != null )
					this.lsItem.get(pos).ItemRemark = remark;
			    itemAdp.progressBar.setMax(itemAdp.lst.size());
			    itemAdp.progressBar.setProgress(GetCompCount(itemAdp.lst));
			}else if(resultCode == RESULT_CANCELED){
				data.getIntExtra("Position", 0);
				itemAdp.notifyDataSetChanged();
			}
			
		}else if (requestCode == WIN_MODEL_REQUEST_QR) {
			if (resultCode == RESULT_OK) {
					// The scanned text is split on "∝" and needs at least 4 parts; the first must
					// parse as a long equal to the pending item's id. A non-numeric first part
					// lands in the catch and shows the format error.
					String result = data.getStringExtra("result");
					String[] arr = result.split("∝");
					try {
						if (arr.length >= 4) {
							long code = Long.valueOf(arr[0]);
							if (code == nowScanId) {
								// Recording the id and redrawing swaps that row's scan overlay for
								// its inputs.
								lstHasScand.add(nowScanId);
								itemAdp.notifyDataSetChanged();
							} else {
								toastShow("该二维码与当前检查内容不匹配",Toast.LENGTH_SHORT);
							}
						} else {
							toastShow("二维码格式不正确:" + result,Toast.LENGTH_SHORT);
						}
					} catch (Exception e) {
						toastShow("二维码格式不正确:" + result,Toast.LENGTH_SHORT);
					}
			}
		}
		
	}
    
    
    
 
    
}
