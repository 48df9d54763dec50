/*
 * Shows one task's detail screen and lets the current user follow, complete, give feedback on,
 * assign and delete the task's steps. The task ID from the launching intent drives a detail
 * request, and the response fills the header, attachment grid and step list. Step actions open a
 * bottom dialog; its submit button builds newStep and starts the upload flow, whose Upload_*
 * callbacks save the step and then its photos before the detail is reloaded. The fields task,
 * lstStep, newStep, operateStepPos and isAddNewStep are shared state between the click handlers
 * and the HTTP and upload callbacks. After each change, setResult(RESULT_OK) tells the caller that
 * the task changed.
 */
package com.brirador.wygljava.activity.task;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.adapter.GridHttpImgAdapter;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.adapter.HXTaskStepAdapter;
import com.brirador.wygljava.agent.data.bean.matter.BMessageCenter;
import com.brirador.wygljava.agent.data.bean.task.HX_B_Task;
import com.brirador.wygljava.agent.data.entity.common.LocationE;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.task.HXTaskDetailE;
import com.brirador.wygljava.agent.data.entity.task.TaskStepE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.application.BriradorNotify;
import com.brirador.wygljava.views.basic_views.FullSizeGridView;
import com.brirador.wygljava.views.basic_views.FullSizeListView;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务处理
 *
 */
public class HXTaskDetailActivity extends BaseActivityUpload {

	/**
	 * Request code used to recognise the user-picker result in onActivityResult.
	 */
	private final int SELECT_ASSIGN_TO_USER = 10;
	private final short FILE_KIND = 70;// 任务
	
	private HomeTitleBar titleBar;
	private ScrollView scrollView;
	private TextView txvHouse;
	private TextView txvDepartment;
	private LinearLayout department_LL;
	private LinearLayout house_LL;
	private EditText edtContent;
	private FullSizeGridView gvPhotos;
	private LinearLayout lnlInfo;
	private FullSizeListView lsvStep;
	private Button btnAssign;
	private Button btnFollow;
	private Button btnDone;
	private Button btnFeedBack;

	/**
	 * Builds the request payloads for every task call; it is also set as the request's t so
	 * responses are routed back to this object.
	 */
	private HX_B_Task bllOn;
	private FileTask fileTask;
	private List<TaskStepE> lstStep;
	/**
	 * Holds only the ID until the detail response replaces it with the parsed server copy.
	 */
	private HXTaskDetailE task;//任务
	private int myUserID;// 当前登录人
	private HXTaskDetailPopWindow popDetail;
	private AlertDialog dialogAddStep;
	private MediaTakerGridView addPhotos;//添加附件之相机
	private GridHttpImgAdapter adpFile;//图片附件
	private GridImageAdapter adpAdd;//任务步骤图片
	private HXTaskStepAdapter adpStep;
	/**
	 * Set before a refresh that adds a step; showStep consumes and clears it, and onHttpFailure
	 * clears it so a failed request does not cause a later scroll.
	 */
	private boolean isAddNewStep;//是否新增了步骤，是则滚动到底部
	private LocationClient mLocationClient;
	/**
	 * Shared with the photo picker, so the address and project name written here travel with
	 * photos taken in the step dialog.
	 */
	private LocationE locationE = new LocationE();
	
	/**
	 * Built by the dialog's submit button, then replaced in Upload_Do by the server's copy so its
	 * new ID can be used for the photos.
	 */
	private TaskStepE newStep;//新建步骤
	/**
	 * Remembered when a delete is confirmed so the delete-success branch knows which step to
	 * remove.
	 */
	private int operateStepPos;//操作步骤

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_hx_task_detail);
		// initView must run first, because initData sets the step adapter on lsvStep.
		initView();
		initData();
	}

	private void initView() {
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		titleBar.setCenterTitle("处理任务");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		txvHouse = (TextView) findViewById(R.id.txvHouse);
		txvDepartment = (TextView) findViewById(R.id.txvDepartment);
		department_LL = (LinearLayout) findViewById(R.id.department_LL);
		house_LL = (LinearLayout) findViewById(R.id.house_LL);
		edtContent = (EditText) findViewById(R.id.edtContent);
		edtContent.setEnabled(false);
		gvPhotos = (FullSizeGridView) findViewById(R.id.gvPhotos);
		lnlInfo = (LinearLayout) findViewById(R.id.lnlInfo);
		lsvStep = (FullSizeListView) findViewById(R.id.lsvStep);
		btnAssign = (Button) findViewById(R.id.btnAssign);
		btnAssign.setVisibility(View.GONE);
		btnFollow = (Button) findViewById(R.id.btnFollow);
		btnFollow.setVisibility(View.GONE);
		btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setVisibility(View.GONE);
		btnFeedBack = (Button) findViewById(R.id.btnFeedBack);
		btnFeedBack.setVisibility(View.GONE);
		
		popDetail = new HXTaskDetailPopWindow(HXTaskDetailActivity.this);
	}
	
	private void initData() {
		task = new HXTaskDetailE();
		// Falls back to 0 when the launching intent carries no ID.
		task.ID = getIntent().getLongExtra("ID", 0);

		lstStep = new ArrayList<TaskStepE>();
		adpStep = new HXTaskStepAdapter(HXTaskDetailActivity.this, lstStep,mHttpTask);
		lsvStep.setAdapter(adpStep);

		bllOn = new HX_B_Task();
		fileTask = new FileTask(HXTaskDetailActivity.this,mHttpTask);

		myUserID = LocalStoreSingleton.getInstance().getUserId();

		// 消息通知进来的设置已读
		if (getIntent().hasExtra("PushMsgID")) {
			runRunnable_SetReaded(getIntent().getIntExtra("PushMsgID", 0));
		}
		if (getIntent().hasExtra("BusinessKind")) {
			int kind = getIntent().getIntExtra("BusinessKind", 0);
			// Clears the pending push counter for the business kind that opened this screen.
			BriradorNotify.MsgPushCount[kind] = 0;
		}

		runRunnableGetTaskDetail();
	}

	@Override
	protected void onResume() {
		// Listeners are re-registered on every resume, which replaces the earlier ones, and a
		// location fix is requested each time.
		super.onResume();
		getLocation();
		
		//任务图片
		gvPhotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,long id) {
				// Joins the attachment IDs with commas so the viewer gets them all plus the tapped
				// index; for example, IDs 5, 8 and 13 give "5,8,13".
				String ids = "";
				for (int i = 0; i < task.FileList.size(); i++) {
					if (i == 0) {
						ids += task.FileList.get(i).ID;
					} else {
						ids += "," + task.FileList.get(i).ID;
					}
				}

				Intent intent = new Intent(HXTaskDetailActivity.this,ImageActivity.class);
				intent.putExtra("Position", pos);
				intent.putExtra("ImgUrls", ids);
				startActivity(intent);
			}
		});

		lnlInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popDetail.showPopupWindow(v, task);
			}
		});

		//删除步骤
		adpStep.setOnItemClickListener(new HXTaskStepAdapter.OnClickListener() {
			@Override
			public void onClick(final int position) {
				// Deletion is allowed only on the last step, only when it is not the assignment
				// step, and only when the current user performed it; each rule has its own toast.
				if(lstStep.isEmpty()){
					return;
				}
				if(position!=lstStep.size()-1){
					toastShow("只能删除最后一个步骤！",0);
					return;
				}
				if(lstStep.get(lstStep.size()-1).StepName.equals("指派任务")){
					toastShow("指派步骤不能删除！",0);
					return;
				}
				if(lstStep.get(lstStep.size()-1).OpUserID!= myUserID){
					toastShow("只能删除我处理的步骤！",0);
					return;
				}

				showConfirmDialog("提醒", "确定要删除步骤吗？", new BaseActivity.OnDialogListener() {
					@Override
					public void confirm() {
						// Stored before the request because the success callback needs the list
						// index, not the step ID.
						operateStepPos = position;
						runRunnableDeleteStep(lstStep.get(position).ID);
					}

					@Override
					public void cancel() {
					}
				});
			}
		});

		//指派
		btnAssign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HXTaskDetailActivity.this, TaskUserSelect.class);
				intent.putExtra("isUserSelect", true);
				startActivityForResult(intent, SELECT_ASSIGN_TO_USER);
			}
		});

		//跟进
		btnFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The numbers match the action codes that showAddStepDialog and setDialogView use:
				// 1 follow, 2 done, 3 feedback.
				showAddStepDialog(1);
			}
		});

		//完成
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddStepDialog(2);
			}
		});

		btnFeedBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAddStepDialog(3);
			}
		});
	}

	/**
	 * 获取任务详情
	 */
	private void runRunnableGetTaskDetail() {
		showLoadingMessage();

		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		// The response comes back through onHttpSuccess in the 6202 branch; the loading message is
		// handled by the base activity's HTTP callbacks.
		requestBean.Data = bllOn.getTaskDetail(task.ID);
		mHttpTask.doRequest(requestBean);
	}

	/**
	 * 指派
	 */
	private void runRunnableAssignTask(int toUserID) {
		showLoadingMessage();

		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.assignTask(task.ID, myUserID, toUserID);
		mHttpTask.doRequest(requestBean);
	}

	/**
	 * 删除步骤
	 */
	private void runRunnableDeleteStep(long id) {
		showLoadingMessage();

		BaseRequestBean requestBean = new BaseRequestBean();
		requestBean.t = bllOn;
		requestBean.Data = bllOn.deleleTaskStep(id);
		mHttpTask.doRequest(requestBean);
	}

	/**
	 * 设置已读
	 */
	private void runRunnable_SetReaded(int msgID) {
		BaseRequestBean requestBean = new BaseRequestBean();
		BMessageCenter bmsgCenter=new BMessageCenter();
		requestBean.t =bmsgCenter;
		// Sent without a loading message; its result is not handled by any branch of
		// onHttpSuccess.
		requestBean.Data = bmsgCenter.setMessageReaded(HXTaskDetailActivity.this, msgID);
		mHttpTask.doRequest(requestBean);
	}

	@Override
	public void onHttpSuccess(BaseResponseData response, String action) {
		super.onHttpSuccess(response, action);
		// Only the first record is used; missing step or file lists are replaced with empty ones
		// so bindData and bindStep can loop over them without null checks.
		if (action.equals("6202")) {
			List<JSONObject> list = (List<JSONObject>) response.Record;
			if (list != null && !list.isEmpty()) {
				task = JSON.parseObject(list.get(0).toJSONString(), HXTaskDetailE.class);
				if(task.StepList==null){
					task.StepList = new ArrayList<TaskStepE>();
				}
				if(task.FileList==null){
					task.FileList = new ArrayList<PhotoE>();
				}

				bindData();
			}

		}else if(action.equals("6212")){
			HX_B_Task retVal = (HX_B_Task) response.record;
			if (retVal != null) {
				if (retVal.Code > 0) {
					// Removes the step locally instead of reloading, then derives the task status
					// from the new last step, or 0 when no steps remain. For example, steps with
					// statuses 1 and 2 minus the last one give status 1, which maps to "跟进中".
					task.StepList.remove(operateStepPos);
					if(task.StepList==null||task.StepList.isEmpty()){
						task.TaskStatus = 0;
					}else{
						task.TaskStatus = task.StepList.get(task.StepList.size()-1).StepStatus;
					}
					
					String[] status = {"未处理","跟进中","已完成","已反馈"};
					// Any status outside 0–3 shows the first label instead of throwing an index
					// error.
					task.TaskStatusName = status[task.TaskStatus>=0&&task.TaskStatus<4?task.TaskStatus:0];
					
					bindStep();
					setResult(RESULT_OK);
				} else {
					toastShow(retVal.Summary, 0);
				}
			}
		}else if(action.equals("6204")){
			List<JSONObject> list = (List<JSONObject>) response.Record;
			if (list != null && !list.isEmpty()) {
				TaskStepE step = JSON.parseObject(list.get(0).toJSONString(), TaskStepE.class);
				
				// The returned step's operator becomes the task's follow user, which changes
				// whether the assign button shows for the current user.
				task.FollowUserID = step.OpUserID;
				task.FollowUserName = step.OpUserName;
				task.StepList.add(step);
				isAddNewStep = true;
				bindStep();
				
				setResult(RESULT_OK);
			}
		}
	}

	@Override
	public void onHttpFailure(BaseResponseData response, String action) {
		super.onHttpFailure(response, action);
		isAddNewStep = false;
	}

	/**
	 * 绑定信息
	 */
	private void bindData() {
		txvHouse.setText(task.HouseName);
		txvDepartment.setText(task.DepartmentName);
		// Rows with an empty or null name are hidden; they are never made visible again by this
		// code.
		if(task.HouseName == null || task.HouseName.equals("")){
			house_LL.setVisibility(View.GONE);
		}
		if(task.DepartmentName == null || task.DepartmentName.equals("")){
			department_LL.setVisibility(View.GONE);
		}
		edtContent.setText(task.TaskContent);
		
		//图片
		List<Long> fileIDs = new ArrayList<Long>();
		// The grid adapter gets only the attachment IDs, in list order, which matches the order
		// used by the image viewer's ID string.
		for(PhotoE p : task.FileList){
			fileIDs.add(p.ID);
		}
		adpFile = new GridHttpImgAdapter(HXTaskDetailActivity.this, fileIDs);
		gvPhotos.setAdapter(adpFile);

		bindStep();
	}

	/**
	 * 步骤
	 */
	private void bindStep() {
		// Resolves each step's photo ID string on a worker thread, skipping steps with FileID 0,
		// then posts showStep through mHandler so the list and buttons are updated from the
		// handler's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (TaskStepE step : task.StepList) {
					if (step.FileID == 0) {
						continue;
					} else {
						step.PhotoIDs = fileTask.getPhotoIDStr(step.FileID);
					}
				}
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						showStep();
					}
				});
			}
		}).start();
	}

	private void showStep() {
		// The adapter keeps a reference to lstStep, so the list is refilled in place rather than
		// replaced.
		lstStep.clear();
		lstStep.addAll(task.StepList);
		adpStep.notifyDataSetChanged();
		
		//跳到底部
		if(isAddNewStep){
			isAddNewStep = false;
			// Delayed so the list has time to lay out its new rows before the scroll view jumps to
			// the end.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			}, 200);
		}

		TaskStepE last = null;
		if(!lstStep.isEmpty()){
			last = lstStep.get(lstStep.size()-1);
		}

		boolean showFollow = false;
		// Follow and done appear while both the last step and the task are below status 2 (done).
		// For example, last step 1 and task 1 shows both buttons; last step 2 hides them.
		if ((last==null||last.StepStatus < 2)&&task.TaskStatus < 2) {
			showFollow = true;
		}
		btnFollow.setVisibility(showFollow?View.VISIBLE : View.GONE);
		btnDone.setVisibility(showFollow? View.VISIBLE: View.GONE);

		boolean showAssign = false;
		if ((last==null||last.OpUserID == myUserID)&&task.FollowUserID == myUserID) {
			showAssign = true;
		}
		// Assign additionally requires that the current user is the follow user and did the last
		// step, or that there are no steps.
		btnAssign.setVisibility((showAssign&&showFollow)? View.VISIBLE: View.GONE);

		boolean showFeedBack = false;
		// Feedback is offered only to the task's creator, after the last step and the task are
		// both done (status 2).
		if (last!=null&&last.StepStatus == 2&&task.TaskStatus == 2&&task.CreateUserID == myUserID) {
			showFeedBack = true;
		}
		btnFeedBack.setVisibility(showFeedBack? View.VISIBLE : View.GONE);
	}

	/**
	 * 完成/跟进/反馈
	 * @param action 1跟进 2完成 3反馈
	 */
	private void showAddStepDialog(final int action) {
		// The dialog is shown first, and only then is its content view replaced with the inflated
		// layout.
		dialogAddStep = new AlertDialog.Builder(HXTaskDetailActivity.this,AlertDialog.THEME_TRADITIONAL).show();
		View view = LayoutInflater.from(HXTaskDetailActivity.this).inflate(R.layout.basic_dialog_hx_task_add_step, null);
		setDialogView(view, action);
		dialogAddStep.setContentView(view);
		Window window = dialogAddStep.getWindow();
		// Clearing this flag lets the soft keyboard open for the EditText inside this custom
		// dialog content.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopupMenuAnimBottomInBottomOut);

		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		// Stretches the bottom-anchored dialog to the full display width.
		p.width = d.getWidth();
		window.setAttributes(p);
	}

	/**
	 * 完成/跟进/反馈
	 * @param action 1跟进 2完成 3反馈
	 */
	private void setDialogView(View view, final int action) {
		TextView txvTitle = (TextView) view.findViewById(R.id.txvTitle);
		final EditText edtInput = (EditText) view.findViewById(R.id.edtInput);
		addPhotos = (MediaTakerGridView) view.findViewById(R.id.gvPhotos);
		TextView txvAction = (TextView) view.findViewById(R.id.txvAction);

		// Indexed by the action code, so index 0 is an unused placeholder; the same word is used
		// for the title, the button and the step name.
		String[] actions = {"", "跟进", "完成", "反馈"};
		String str = actions[action];
		txvTitle.setText(str + "任务");
		txvAction.setText(str);
		// Refreshed on each dialog open so photos taken in the dialog carry the current house and
		// department text.
		setLocationProjectName();
		locationE.functionName = "任务派发";
		locationE.Name = LocalStoreSingleton.getInstance().getUserName();

		ArrayList<String> addImgs = new ArrayList<String>();
		adpAdd = new GridImageAdapter(this, addImgs);
		addPhotos.setMeidaAdapter(this, true,
				true, false, false, 9, adpAdd, 1, locationE, true);
		
		txvAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String remark = edtInput.getText().toString().trim();
				// A description is always required. Attachments are also required when app setting
				// 20 is 0, except that for company ID "213" a feedback step (action 3) may be sent
				// without them.
				if(remark.isEmpty()){
					toastShow("请输入详细描述！", 0);
					return;
				}
				if(LocalStoreSingleton.getInstance().getCompanyID().equals("213")){
					if(action != 3 && adpAdd.getFileNames().isEmpty() && LocalStoreSingleton.getInstance().getAppSettingByIndex(20) == 0){
						toastShow("请添加附件！", 0);
						return;
					}
				}else if(adpAdd.getFileNames().isEmpty()&&LocalStoreSingleton.getInstance().getAppSettingByIndex(20) == 0){
					toastShow("请添加附件！", 0);
					return;
				}

				newStep = new TaskStepE();
				newStep.TaskID = task.ID;
				newStep.OpUserID = myUserID;
				newStep.OpDate = DataUtils.getNowToFormatNormal();
				// The action code becomes the step status, which showStep and the delete branch
				// later read as the task's progress.
				newStep.StepStatus = (byte) action;
				newStep.StepName = str + "任务";
				newStep.OpRemark = remark;

				
				// Starts the base class upload. Upload_GetList, Upload_Do and Upload_GetFileList
				// then supply the step, save it and list its photos.
				mHttpUpload.runRunnableUpload("正在" + str + "任务" ,1, FILE_KIND);
			}
		});
	}

	private void setLocationProjectName() {
		String house = txvHouse.getText().toString();
		String department = txvDepartment.getText().toString();
		if (!TextUtils.isEmpty(house) && !TextUtils.isEmpty(department)) {
			// Builds the project name from house and department: "A" and "B" give "A/B", just one
			// gives that one, and both empty give null.
			locationE.projectName = house + "/" + department;
		} else if (TextUtils.isEmpty(house) && TextUtils.isEmpty(department)) {
			locationE.projectName = null;
		} else {
			locationE.projectName = house + department;
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		if (mLocationClient != null) {
			// Stops location updates while the screen is hidden; getLocation restarts them on
			// resume.
			mLocationClient.stop();
		}
	}

	/**
	 * 获取当前位置
	 */
	private void getLocation() {
		mLocationClient = mApplication.getLocationClient();
		mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
			@Override
			public void onLocationCallback(BDLocation location,
					String latitude, String longitude, String errorMsg) {
				// Stops after the first callback, so only one fix is taken per start; the address
				// is kept only when there is no error and it is not empty.
				mLocationClient.stop();
				if (TextUtils.isEmpty(errorMsg)) {
					if (!TextUtils.isEmpty(location.getAddrStr())) {
						locationE.Addr = location.getAddrStr();
					}
				}
			}
		});
		mLocationClient.start();
	}

	@Override
	public List Upload_GetList(ReturnCodeE arg0) {
		List list = new ArrayList();
		list.add(newStep);
		return list;
	}

	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		// Runs synchronously, so it must be called off the UI thread; showRequestError moves its
		// dialog to the UI thread for that reason.
		BaseRequestBean requestBean = bllOn.addTaskStep((TaskStepE) lstSave.get(0));
		BaseResponseData res =  mHttpTask.doSyncRequest(requestBean);
		showRequestError(res);

		List<JSONObject> list = (List<JSONObject>) res.Record;
		if (list != null && !list.isEmpty()) {
			// Replaces newStep with the saved copy so Upload_GetFileList can attach photos to the
			// server-assigned ID.
			newStep = JSON.parseObject(list.get(0).toJSONString(), TaskStepE.class);
		}
		return res;
	}

	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FileKind, ReturnCodeE Return) {
		List<PhotoE> fileList = new ArrayList<PhotoE>();

		// If the save gave no positive ID, no photo records are produced.
		long newStepID = newStep.ID;
		if (newStepID > 0) {
			for (int i = 0; i < adpAdd.getFileNames().size(); i++) {
				PhotoE fileE = new PhotoE();
				// Both table IDs point at the new step, and FileIndex keeps the picker's order.
				fileE.ClientTableID = newStepID;
				fileE.ServerTableID = newStepID;
				fileE.IsUpLoad = 0;
				fileE.FileIndex = i;
				fileE.FileKind = (short) FileKind;
				fileE.FileName = adpAdd.getFileName(i);
				fileList.add(fileE);
			}
		}

		return fileList;
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		return super.Upload_CallBack(lstSave);
	}

	@Override
	public void onUpload_Succ(String str) {
		// Closes the dialog, then reloads the whole detail instead of appending locally, so the
		// new step arrives with its server data and photos; the flag makes that reload scroll to
		// the bottom.
		if (dialogAddStep != null && dialogAddStep.isShowing()) {
			dialogAddStep.dismiss();
		}
		
		isAddNewStep = true;
		runRunnableGetTaskDetail();
		
		setResult(RESULT_OK);
	}

	@Override
	public void onUpload_Err(String str) {
		super.onUpload_Err(str);
	}
	
	//返回-9090时提示错误信息，确认后关闭对话框并刷新任务详情
		private void showRequestError(BaseResponseData res) {
			if(res!=null){
				// The message is copied and then cleared on the response, and is shown only
				// through this dialog. Confirming closes the step dialog and reloads the task
				// detail.
				if(res.NWRespCode.equals("-9090")){
					final String msg=res.NWErrMsg;
					res.NWErrMsg="";

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showConfirmDialog("提醒",msg ,"确定",null,true,new BaseActivity.OnDialogListener() {
								@Override
								public void confirm() {
									if (dialogAddStep != null && dialogAddStep.isShowing()) {
										dialogAddStep.dismiss();
									}
									runRunnableGetTaskDetail();
								}

								@Override
								public void cancel() {

								}
							});
                        }
                    });
                }
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Any activity result is first offered to the dialog's photo picker so it can pick up
			// a camera or gallery result; this is skipped before the dialog has been opened once.
			if(addPhotos!=null){
				//获取之前打开的相机路径
				addPhotos.getMeidaPath(requestCode, resultCode, data);
			}

			if (requestCode == SELECT_ASSIGN_TO_USER&& resultCode == RESULT_OK) {
				final int userID = data.getIntExtra("UserID", 0);
				final String userName = data.getStringExtra("UserName");
				// Assigning to oneself is refused before asking; otherwise the chosen user is
				// confirmed by name and then sent to runRunnableAssignTask.
				if (userID == myUserID) {
					toastShow("不能将任务指派给自己！", 0);
					return;
				}

				showConfirmDialog("提醒", "确定将任务指派给" + userName, new BaseActivity.OnDialogListener() {
					@Override
					public void confirm() {
						runRunnableAssignTask(userID);
					}

					@Override
					public void cancel() {
					}
				});
			}
		}
	
}
