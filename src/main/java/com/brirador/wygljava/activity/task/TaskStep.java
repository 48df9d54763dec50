/*
 * Shows one task's details, its list of steps and its attachments, and lets the user add a
 * follow-up or finishing step, delete the last step, reassign the task and open attachments.
 * initData reads the task ID from the intent and runRunnable asks for the task; every request goes
 * through mHttpTask, and each reply comes back to onHttpSuccess, which branches on the app code to
 * rebuild the screen, append a returned step or reload. New steps are entered in TaskStepPhoto,
 * opened with startActivityForResult, and an OK result there reloads the task. REFRESH_LIST
 * records that a step was appended here, so the caller receives RESULT_OK when this screen closes.
 */
package com.brirador.wygljava.activity.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.bean.task.B_Task;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.task.TaskE_dateString;
import com.brirador.wygljava.agent.data.entity.task.TaskStepE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.ImageActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 任务--》任务步骤  主界面
 */
public class TaskStep extends BaseActivity{

	/**
	 * Task ID from the intent extra "ID"; it stays 0 when the extra is missing, and initData then
	 * stops before sending any request.
	 */
	private long ID = 0;
	/**
	 * Step ID copied into each step built by the save and finish buttons; it starts at 0 and
	 * BindList_Save sets it back to 0 after every appended step.
	 */
	private long STEP_ID = 0;

	/**
	 * Task parsed from the first record of the detail reply; it is null until that reply arrives,
	 * so the save and finish buttons do nothing before then.
	 */
	private TaskE_dateString TASKE;

	private FullSizeListView lsvStep;
	private StepAdapter stepAdp;

	private Button btnSave, btnFinish, btnAssign;

	private RelativeLayout rlBottom;
	private EditText txtOpRemark;
	//附件容器
	private ScrollView scrollView1;
	private FullSizeGridView gvPhotos;
	/**
	 * Attachment IDs from the task's FileList, refilled by BindList and joined with commas when an
	 * attachment is tapped.
	 */
	private List<Long> arrPhoto;
	private GridHttpImgAdapter gridImageAdapter;
	private List<OpTypeE> lstType;
	private OpTypeAdapter adp;
	//顶部栏
	private LinearLayout lnlTopBack;
	private TextView txvTitle;

	private AlertDialog.Builder dlg;


	//跳转图片activity
	private int WIN_MODEL_REQUEST_Photo = 566;
	//分配任务 选择责任人
	private int user_sel = 567;

	//更新list标志
	private int REFRESH_LIST = 0;

	//数据请求
	ReturnCodeE rc = new ReturnCodeE();
	/**
	 * Builds the payloads for the task requests; the same instance is also set as rq.t on each of
	 * them.
	 */
	private B_Task BT = new B_Task();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initData writes into them.
		setContentView(R.layout.a_task_step);
		initView();
		initData();
	}

	private void initView(){
		//初始化控件
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTitle = (TextView)findViewById(R.id.txvTopTitle);
		txvTaskIdx = (TextView)findViewById(R.id.txvTaskIdx);
		txvTaskName = (TextView)findViewById(R.id.txvTaskName);
		txvTaskContent = (TextView)findViewById(R.id.txvTaskContent);
		txvSendUserName = (TextView)findViewById(R.id.txvSendUserName);
		txvTaskCode = (TextView)findViewById(R.id.txvTaskCode);
		txvTaskLayerName = (TextView)findViewById(R.id.txvTaskLayerName);
		txvFollowUserName = (TextView)findViewById(R.id.txvFollowUserName);
		txvHouseName = (TextView)findViewById(R.id.txvHouseName);
		txvTaskStatusName = (TextView)findViewById(R.id.txvTaskStatusName);
		lsvStep = (FullSizeListView)findViewById(R.id.lsvStep);
		btnSave = (Button)findViewById(R.id.btnSave);
		btnFinish = (Button)findViewById(R.id.btnFinish);
		btnAssign = (Button)findViewById(R.id.btnAssign);
		rlBottom = (RelativeLayout)findViewById(R.id.rlBottom);
		txtOpRemark = (EditText)findViewById(R.id.txtOpRemark);
		scrollView1 = (ScrollView)findViewById(R.id.scrollView1);
		gvPhotos = (FullSizeGridView)findViewById(R.id.gvPhotos);

		dlg = new AlertDialog.Builder(this);
		dlg.setCancelable(true);
		dlg.setTitle("操作选项");
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK tells the caller to refresh only after a step was added here.
		if(REFRESH_LIST == 1){
			this.setResult(RESULT_OK);
		}
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// Listeners are attached on every resume; each setter replaces the previous listener, so
		// they do not pile up.
		super.onResume();

		//返回
		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed: RESULT_OK is returned only after a step was appended
				// on this screen.
				if(REFRESH_LIST == 1){
					TaskStep.this.setResult(RESULT_OK);
				}
				TaskStep.this.finish();
			}
		});
		//保存步骤
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(TASKE == null){
					return;
				}
				// The step is not sent from here; Save copies its fields into the intent for
				// TaskStepPhoto.
				TaskStepE step = new TaskStepE();
				step.ID = STEP_ID;
				step.TaskID = TASKE.ID;
				step.OpUserID = LocalStoreSingleton.getInstance().getUserId();
				step.OpRemark = txtOpRemark.getText().toString().trim();
				step.OpDate = new SimpleDateFormat("yyyy-MM-dd MM:ss").format(new Date());
				// Status 1 is a follow-up; getIsFinish and ShowByStep treat only status 2 as
				// finished.
				step.StepStatus = (byte) 1;
				step.StepName = "跟进任务";
				Save(step);
			}
		});
		//完成任务
		btnFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(TASKE == null){
					return;
				}
				TaskStepE step = new TaskStepE();
				step.ID = STEP_ID;
				step.TaskID = TASKE.ID;
				step.OpUserID = LocalStoreSingleton.getInstance().getUserId();
				step.OpRemark = txtOpRemark.getText().toString().trim();
				step.OpDate = new SimpleDateFormat("yyyy-MM-dd MM:ss").format(new Date());
				// Status 2 finishes the task; once such a step is last, getIsFinish returns true
				// and Save refuses any further step.
				step.StepStatus = (byte) 2;
				step.StepName = "完成任务";
				Save(step);
			}
		});
		
		btnAssign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chosen user comes back in onActivityResult under the user_sel request code,
				// with UserID and UserName extras.
				Intent intent = new Intent(TaskStep.this, TaskUserSelect.class);
				intent.putExtra("isUserSelect", true);
				startActivityForResult(intent, user_sel);
			}
		});

		//附件列表点击事件
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String ImgUrls = "";
				// Joins every attachment ID with commas, e.g. IDs 12, 34 and 56 give "12,34,56";
				// the tapped position is sent along with the list.
				for(int i = 0; i < arrPhoto.size(); i++) {
					if(i == 0) {
						ImgUrls = String.valueOf(arrPhoto.get(i));
					} else {
						ImgUrls += "," + String.valueOf(arrPhoto.get(i));
					}
				}
				Intent intent = new Intent(TaskStep.this, ImageActivity.class);
				intent.putExtra("Position", position);
				intent.putExtra("ImgUrls", ImgUrls);
				TaskStep.this.startActivity(intent);
			}
		});

		//点击查看明细
		lsvStep.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Opens the tapped step in TaskStepPhoto; IsLast is true only for the bottom row,
				// and an OK result reloads the whole task.
				TaskStepE step = stepAdp.getItem(position);
				Intent intent = new Intent(TaskStep.this, TaskStepPhoto.class);
				intent.putExtra("ID", step.ID);
				intent.putExtra("StepStatus", (int)step.StepStatus);
				intent.putExtra("StepName", step.StepName);
				intent.putExtra("OpRemark", step.OpRemark);
				intent.putExtra("FileCount", step.FileCount);
				intent.putExtra("FileID", step.FileID);
				intent.putExtra("Position", position);
				intent.putExtra("IsLast", position == stepAdp.getCount() - 1);
				startActivityForResult(intent, WIN_MODEL_REQUEST_Photo);

			}
		});

		//删除步骤
		lsvStep.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				AlertDialog.Builder dlg = new AlertDialog.Builder(TaskStep.this);
				dlg.setTitle("提醒");
				dlg.setMessage("确定要删除步骤吗？");
				dlg.setNegativeButton("取消", null);
				dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The final position is read again when the user confirms, so the step is
						// taken from the adapter at that moment.
						TaskStepE step = stepAdp.getItem(position);
						runRunnable_Del(step.ID);

					}
				});

				TaskStepE stepE = stepAdp.getItem(position);
				// Steps named "指派任务" are rejected before the last-row check, so even a last
				// assignment step cannot be deleted here.
				if (stepE.StepName.equals("指派任务")){
					toastShow("指派任务步骤不能操作！", 0);
					return true;
				}
				//只能操作最后一个步骤
				if(position == stepAdp.getCount() - 1){
					// Only the bottom row can be deleted; with three steps, only position 2 opens
					// the confirmation.
					dlg.show();
				}
				else{
					toastShow("只能操作最后一个步骤！", 0);
				}

				// Returning true in every branch consumes the long press, so the plain item click
				// does not also fire.
				return true;
			}

		});

	}

	//表头说明
	private TextView txvTaskIdx,txvTaskName, txvTaskContent, txvSendUserName, txvTaskCode, txvTaskLayerName,
	txvFollowUserName, txvHouseName, txvTaskStatusName;

	private void initData(){

		txvTitle.setText("任务详细");    	
		txvTaskName.setText("");
		txvTaskContent.setText("");
		txvSendUserName.setText("");
		txvTaskStatusName.setText("");
		txvTaskCode.setText("");
		txvTaskLayerName.setText("");
		txvHouseName.setText("");
		txvFollowUserName.setText("");
		lstType = GetTypeList();
		adp = new OpTypeAdapter(TaskStep.this, lstType);


		//附件适配器
		arrPhoto = new ArrayList<Long>();

		// A missing extra yields 0, which fails the check below, shows an error toast and sends no
		// request.
		ID = getIntent().getLongExtra("ID", 0);
		if(ID * 1 <= 0){
			toastShow("参数错误！", 0);
			return;
		}

		//消息设置为已读
		if(getIntent().hasExtra("PushMsgID")){
			// Marks the push message as read; this request shows no loading message, and its reply
			// also reaches onHttpSuccess.
			runRunnable_SetReaded(getIntent().getIntExtra("PushMsgID", 0));
		}
		//清除消息
		if(getIntent().hasExtra("BusinessKind")){
			int BusinessKind = getIntent().getIntExtra("BusinessKind", 0);
			// BusinessKind is used directly as an index into MsgPushCount, setting that kind's
			// pending count to zero.
			BriradorNotify.MsgPushCount[BusinessKind] = 0;
		}

		runRunnable();

	}

	private void runRunnable(){

		// Shows the loading message, then asks for the task with its steps; the reply is handled
		// in onHttpSuccess.
		showLoadingMessage();
		BaseRequestBean rq = new BaseRequestBean<B_Task>();
		rq.t = BT;
		rq.Data = BT.getTaskStep(ID);
		mHttpTask.doRequest(rq);


	}

	private void runRunnable_Del(long stepID) {

		showLoadingMessage();
		BaseRequestBean rq = new BaseRequestBean<B_Task>();
		rq.t = BT;
		// Deletes by step ID only; the long-press handler has already limited this to the last
		// row.
		rq.Data = BT.delTaskStep(stepID);
		mHttpTask.doRequest(rq);

	}
	
	private void runRunnable_Ass(int ToUserID){
		showLoadingMessage();
		BaseRequestBean rq = new BaseRequestBean<B_Task>();
		rq.t = BT;
		// Sends the task ID, the current user as the assigner and the chosen user as the new
		// handler.
		rq.Data = BT.AssignTaskStep(ID, LocalStoreSingleton.getInstance().getUserId(), ToUserID);
		mHttpTask.doRequest(rq);
	}
	
	private void runRunnable_Save(TaskStepE step) {

		showLoadingMessage();
		// Unlike the other requests, saveTaskStep builds the whole request bean itself.
		BaseRequestBean rq = BT.saveTaskStep(step);
		mHttpTask.doRequest(rq);

	}
	
	private void runRunnable_SetReaded(int PushMsgID){
		
		BaseRequestBean rq = new BaseRequestBean<BMessageCenter>();
		BMessageCenter BMC = new BMessageCenter();
		rq.t = BMC;
		rq.Data = BMC.setMessageReaded(this, PushMsgID);
		mHttpTask.doRequest(rq);
		
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {

		super.onHttpSuccess(responseData, appCode);


		// Maps the network code into the shared rc: "-999" becomes -999 and "0000" becomes 1, with
		// the server message as summary; a code of 0 or below shows that summary and stops here.
		if(responseData.NWRespCode.equals("-999")){
			rc.Code = -999;
			rc.Summary = responseData.NWErrMsg;
		}else if(responseData.NWRespCode.equals("0000")){
			rc.Code = 1;
			rc.Summary = responseData.NWErrMsg;
		}
		if(rc.Code <= 0) {
			toastShow(rc.Summary, 0);
			return;
		}

		if(appCode.equals("6202")){//任务详细

			if(responseData.Record != null && responseData.Record.size() > 0) {

				// Only the first record is used; an empty or null record list instead shows a
				// dialog whose confirm closes the screen.
				JSONObject json = (JSONObject) responseData.Record.get(0);
				TASKE = JSON.parseObject(json.toJSONString(), TaskE_dateString.class);
				//绑定属性
				BindList();

			} else {
				showConfirmDialog("提醒", "该任务不存在", "确定", null, true, new OnDialogListener() {
					@Override
					public void confirm() {
						TaskStep.this.finish();
					}

					@Override
					public void cancel() {

					}
				});
			}

		}else if(appCode.equals("6211") || appCode.equals("6204")){//添加步骤成功

			// The first record is the newly created step, appended locally without reloading; for
			// 6204 the assign button is also hidden.
			List list = responseData.Record;
			TaskStepE step = JSON.parseObject(((JSONObject) list.get(0)).toJSONString(), TaskStepE.class);
			BindList_Save(step);
			if (appCode.equals("6204")) {
				btnAssign.setVisibility(View.GONE);
			}
		}
		else if(appCode.equals("6212")){
			//重新加载数据
			runRunnable();
		}

	}

	/**
	 * Rebuilds both adapters and the header from TASKE, then sets button visibility in order:
	 * ShowByStep first, then the assign button, the bottom bar, and finally the task-status rule,
	 * which overrides the earlier ones.
	 */
	private void BindList() {

		stepAdp = new StepAdapter(this, TASKE.StepList);

		//附件绑定
		arrPhoto.clear();
		// A null or empty FileList leaves arrPhoto empty, so the grid shows no attachments.
		if(TASKE.FileList != null && TASKE.FileList.size() > 0)
			for(int i=0;i<TASKE.FileList.size();i++)
				arrPhoto.add(TASKE.FileList.get(i).ID);
		gridImageAdapter = new GridHttpImgAdapter(this, arrPhoto);
		
		//表头赋值
		txvTaskName.setText(TASKE.TaskName);
		txvTaskContent.setText(TASKE.TaskContent);
		txvSendUserName.setText("发起人："+TASKE.SendUserName);
		txvTaskCode.setText(TASKE.TaskCode);
		txvTaskLayerName.setText(TASKE.TaskLayerName);
		txvFollowUserName.setText("处理人："+TASKE.FollowUserName);
		txvHouseName.setText(TASKE.HouseName != null && !TASKE.HouseName.isEmpty() ? TASKE.HouseName:"");
		txvTaskStatusName.setText(TASKE.TaskStatusName);

		lsvStep.setAdapter(stepAdp);
		gvPhotos.setAdapter(gridImageAdapter);
		ShowByStep(stepAdp);
		
		// The assign button is shown only when the task's FollowUserID equals the logged-in user.
		btnAssign.setVisibility(TASKE.FollowUserID == LocalStoreSingleton.getInstance().getUserId() ? View.VISIBLE : View.GONE);

		//最后一个步骤完成，不显示保存、完成任务
		rlBottom.setVisibility(getIsFinish() ? View.GONE : View.VISIBLE);
		// Runs after ShowByStep and wins over it; e.g. TaskStatus 2 with a last step of status 1
		// first shows save, then hides it here.
		if (TASKE.TaskStatus >= 2){
			btnSave.setVisibility(View.GONE);
			btnAssign.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends the returned step, marks that the caller should refresh, clears STEP_ID and the
	 * remark, and recomputes the status label and save button; the bottom bar is not re-evaluated
	 * here.
	 */
	private void BindList_Save(TaskStepE step) {

		REFRESH_LIST = 1;
		STEP_ID = 0;
		stepAdp.add(step);
		stepAdp.notifyDataSetChanged();

		txtOpRemark.setText("");
		ShowByStep(stepAdp);

		// Posted with a 200 ms delay so the scroll to the bottom runs after the longer list has
		// been laid out.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView1.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 200);
	}

	/**
	 * Created when the activity is constructed, so it posts to the thread that builds the
	 * activity.
	 */
	private Handler handler = new Handler();

	/**
	 * Stops with a toast when the last step is already finished; otherwise opens TaskStepPhoto
	 * with IsLast true plus OpUserID and TaskID, which the row-click path does not send.
	 */
	private void Save(TaskStepE step) {

		if(getIsFinish()){
			if(step.StepStatus == 1){
				toastShow("任务已完成，不能跟进！", 0);
			}
			else if(step.StepStatus == 2){
				toastShow("任务已完成，不能重复已完成！", 0);
			}
			return;
		}

		Intent intent = new Intent(TaskStep.this, TaskStepPhoto.class);
		intent.putExtra("ID", step.ID);
		intent.putExtra("StepStatus", (int)step.StepStatus);
		intent.putExtra("StepName", step.StepName);
		intent.putExtra("OpRemark", step.OpRemark);
		intent.putExtra("FileCount", step.FileCount);
		intent.putExtra("FileID", step.FileID);
		intent.putExtra("IsLast", true);
		intent.putExtra("OpUserID", step.OpUserID);
		intent.putExtra("TaskID", step.TaskID);
		startActivityForResult(intent, WIN_MODEL_REQUEST_Photo);
	}

	/** 
	 * 获取是否已经完成了最后一个步骤
	 */
	private boolean getIsFinish(){
		// False when there is no adapter or no steps; only the last step counts, e.g. statuses [1,
		// 1, 2] give true and [2, 1] give false.
		boolean isFinish = false;
		if(stepAdp != null && stepAdp.getCount() > 0){
			TaskStepE step = stepAdp.getItem(stepAdp.getCount()-1);
			isFinish = step.StepStatus == 2;
		}
		return isFinish;
	}

	/**
	 * Sets the status label and save button from the last step: 1 shows "跟进中" with save, 2 shows
	 * "已完成" without save, and any other status or an empty list shows "未处理" with save.
	 */
	private void ShowByStep(StepAdapter adp) {

		if(adp.getCount() > 0) {
			TaskStepE step = adp.getItem(adp.getCount() - 1);
			switch(step.StepStatus) {
			case 1:
				txvTaskStatusName.setText("跟进中");
				btnSave.setVisibility(View.VISIBLE);
				break;
			case 2:
				txvTaskStatusName.setText("已完成");
				btnSave.setVisibility(View.GONE);
				break;
			default:
				txvTaskStatusName.setText("未处理");
				btnSave.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			txvTaskStatusName.setText("未处理");
			btnSave.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds two entries, "照片" with TypeID 0 and "删除" with TypeID 2.
	 */
	private List<OpTypeE> GetTypeList() {

		List<OpTypeE> lst = new ArrayList<OpTypeE>();
		OpTypeE OpT = new OpTypeE();
		OpT.TypeName = "照片";
		OpT.TypeID = 0;
		lst.add(OpT);

		OpT = new OpTypeE();
		OpT.TypeName = "删除";
		OpT.TypeID = 2;
		lst.add(OpT);
		return lst;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		super.onActivityResult(requestCode, resultCode, intent);
		// Any OK result from TaskStepPhoto reloads the whole task; other results are ignored.
		if(requestCode == WIN_MODEL_REQUEST_Photo){
			if(resultCode == Activity.RESULT_OK){
				runRunnable();
			}
		}else if (requestCode == user_sel){
			if (resultCode == Activity.RESULT_OK){
				
				final int userID = intent.getIntExtra("UserID", 0);
				if (userID > 0){
					
					// Assigning to oneself is refused before any confirmation is shown.
					if (userID == LocalStoreSingleton.getInstance().getUserId()){
						toastShow("不能将任务指派给自己！", 0);
						
						return;
					}
					
					showConfirmDialog("提醒", "确定将任务指派给" + intent.getStringExtra("UserName"), 
						new OnDialogListener() {
							
							@Override
							public void confirm() {
								
								// The assignment request is sent only after the user confirms the
								// named target.
								runRunnable_Ass(userID);
							}
							
							@Override
							public void cancel() {}
					});
				}
				
				else{
					// A UserID of 0 or below, including a missing extra, shows a failure toast
					// instead.
					toastShow("处理失败，请重试！", 0);
				}
				
			}
		}
	}

	/**
	 * 任务步骤适配器
	 *
	 */
	public class StepAdapter extends ArrayAdapter<TaskStepE>{

		Activity context;
		private LayoutInflater INFLATER;

		/**
		 * Resource 0 is passed because getView inflates its own row layout; the given list backs
		 * the adapter, so add appends to it.
		 */
		public StepAdapter(Activity context, List<TaskStepE> lst) {
			super(context, 0, lst);
			this.context = context;
			INFLATER = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TaskStepE item = getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_task_step, parent, false);
				holder = new ViewHolder();
				// The holder is stored under the layout ID as tag key, and the recycled-view
				// branch reads it back with that same key.
				convertView.setTag(R.layout.basic_list_item_task_step, holder);
				
				holder.txvStepIdx = (TextView)convertView.findViewById(R.id.txvStepIdx);
				holder.txvStepName = (TextView)convertView.findViewById(R.id.txvStepName); 
				holder.txvOpUserName = (TextView)convertView.findViewById(R.id.txvOpUserName);
				holder.txvOpRemark = (TextView)convertView.findViewById(R.id.txvOpRemark);
				holder.txvOpDate = (TextView)convertView.findViewById(R.id.txvOpDate);
				holder.txvStepStatusName = (TextView)convertView.findViewById(R.id.txvStepStatusName);
				holder.txvFileCount = (TextView)convertView.findViewById(R.id.txvFileCount);
			} else {
				holder = (ViewHolder)convertView.getTag(R.layout.basic_list_item_task_step);
			}
			
			// Row numbers are 1-based: position 0 shows "1".
			holder.txvStepIdx.setText(String.valueOf(position+1));
			holder.txvStepName.setText(item.StepName);
			holder.txvOpUserName.setText(item.OpUserName);
			holder.txvOpRemark.setText(item.OpRemark);
			holder.txvOpDate.setText(DataUtils.getDateTimeFormatNormal(item.OpDate));
			holder.txvStepStatusName.setText(item.StepStatusName);
			holder.txvFileCount.setText("附件("+item.FileCount+")");
			// Both colours are set on every bind because recycled rows keep the colour of the step
			// they showed before.
			if (item.FileCount > 0){
				holder.txvFileCount.setTextColor(Color.parseColor("#ff0000"));
			}else{
				holder.txvFileCount.setTextColor(Color.parseColor("#999999"));
			}

			return convertView;
		}

		private class ViewHolder {
			public TextView txvStepIdx ;
			public TextView txvStepName ;
			public TextView txvOpUserName ;
			public TextView txvOpRemark ;
			public TextView txvOpDate ;
			public TextView txvStepStatusName ;
			public TextView txvFileCount;
		}
	}

	/**
	 * 任务类型
	 *
	 */
	public class OpTypeAdapter extends ArrayAdapter<OpTypeE>{

		private LayoutInflater INFLATER; 

		/**
		 * Rows use the alert item layout, and getView fills only the title with each entry's
		 * TypeName.
		 */
		public OpTypeAdapter(Activity context, List<OpTypeE> lst) {
			super(context, 0, lst);
			INFLATER = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OpTypeE item = getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_task_alert, parent, false);
				holder = new ViewHolder();
				convertView.setTag(R.layout.basic_list_item_task_alert, holder);
				holder.tvListViewItemTitle = (TextView) convertView.findViewById(R.id.tvListViewItemTitle);
				holder.tvListViewItemTitleRight = (TextView) convertView.findViewById(R.id.tvListViewItemTitleRight);
				holder.tvListViewItemInfo1 = (TextView) convertView.findViewById(R.id.tvListViewItemInfo1);
				holder.tvListViewItemInfo2 = (TextView) convertView.findViewById(R.id.tvListViewItemInfo2);			
			}
			else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_task_alert);
			}			

			holder.tvListViewItemTitle.setText(item.TypeName);

			return convertView;
		}

		private class ViewHolder {
			public TextView tvListViewItemTitle ;
			public TextView tvListViewItemTitleRight ;
			public TextView tvListViewItemInfo1 ;
			public TextView tvListViewItemInfo2 ;
		}

	}
	/**
	 * Option entries built by GetTypeList, each pairing a display name with a type ID.
	 */
	public class OpTypeE {
		public String TypeName;
		public int TypeID;
	}
}
