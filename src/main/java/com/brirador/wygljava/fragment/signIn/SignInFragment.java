/*
 * Shows one day's attendance check list and drives clock-in from it. Picking a date, pulling to
 * refresh, returning to the fragment or finishing a check all reload the data. Without face
 * recognition that reload requests the check list directly. With face recognition, enabled by app
 * setting 19, it first requests the account's device record, whose response decides between a
 * device-switch request, downloading the enrolled face photo to a fixed external-storage path, or
 * requesting the list. bindData sorts and filters the entries, feeds the adapter, then stamps
 * every shown entry with the current Wi-Fi and a one-shot location fix. Tapping an entry opens
 * SignCheckActivity with a CheckSaveE built from those stamped values, in face mode only after
 * camera/storage permissions and the face activity succeed.
 */
package com.brirador.wygljava.fragment.signIn;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brirador.core.utils.LogUtil;
import com.brirador.core.utils.PathUtil;
import com.brirador.delegate.globle.AppManager;
import com.brirador.delegate.globle.BDLocationCallback;
import com.brirador.delegate.http.download.DownloadManager;
import com.brirador.delegate.http.download.DownloadModel;
import com.brirador.delegate.http.download.DownloadObserver;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.signIn.SignCheckActivity;
import com.brirador.wygljava.activity.signIn.SignCheckMapActivity;
import com.brirador.wygljava.activity.signIn.SignDeviceInfoActivity;
import com.brirador.wygljava.activity.signIn.SignMainActivity;
import com.brirador.wygljava.adapter.SignInCheckAdapter;
import com.brirador.wygljava.agent.data.bean.maintain.MaintainBean;
import com.brirador.wygljava.agent.data.bean.signIn.AccountSwitchBean;
import com.brirador.wygljava.agent.data.bean.signIn.B_SignIn;
import com.brirador.wygljava.agent.data.bean.signIn.DeviceBean;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckInfoE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckSaveE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.fragment.BaseFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Hosted only by SignMainActivity: onCreateView casts getActivity() to it and reads userId,
 * Account, titleBar and signName from it, so attaching this fragment to another activity throws
 * ClassCastException.
 */
@SuppressWarnings("unchecked")
@SuppressLint({"ViewHolder", "SimpleDateFormat","InflateParams" })
public class SignInFragment extends BaseFragment{
	// Copied from the host in onCreateView and sent with the check-list, device and switch
	// requests.
	private String userId = "",Account = "";
	private SignMainActivity signMainActivity;
	
	private TextView txvLocClear;
	private TextView txvLocDebug;
	private RelativeLayout rllDate;
	private TextView txvDate;
	private PullToRefreshListView lsvCheckInfo;
	private SignInCheckAdapter adp;
	
	// Request code for SignCheckActivity; a RESULT_OK answer reloads the list through
	// runRunnableGetCheckList.
	private final int GOTO_CHECK = 10;
	private ReturnCodeE rc = new ReturnCodeE();
	// Latest check-list response. It is replaced on each HR_getWorkAndCheck_New success, and
	// several returned records are merged into the first one.
	private CheckE checkE;
	private B_SignIn bllOn = new B_SignIn();
	private ArrayList<CheckInfoE> checkInfoList;
	private LinearLayout lnlNoCheck;
	//设备考勤判断
	private List<DeviceBean> dBeans;
	// Set to true once the user confirms a switch after exceeding the limit. The next
	// HR_changeDeviceInfo success then shows the admin-review dialog instead of downloading the
	// photo.
	private boolean hasRequestSwtichDevice;
    //人脸图片下载路径
	private static String mFaceDir ;
	// File name under mFaceDir. mFacePath joins the two in onCreateView, and downImg writes to the
	// same joined path, so fileIsExists(mFacePath) checks the downloaded photo.
	private String mFaceFileName = "arc_face.jpg";
	private String mFacePath;
	/**
	 * 人脸识别的请求码
	 */
	private int FACE_SUCC;
	// All three are requested together whenever any one of them is missing.
	private static final String[] permissions = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	// Rebuilt on each initPermission call to hold the missing permissions; only its size decides
	// whether a request is made.
	private List<String> mPermissionList = new ArrayList<>();
	private final int mRequestCode = 100;// 权限请求码
	/**
	 * 权限缺失提示框
	 */
	AlertDialog mPermissionDialog;
	// Bundle keys handed to the face activity. The approximation value comes from the first device
	// record.
	public static final String EXTRA_FACE_TYPE = "FACE_TYPE";
	public static final String EXTRA_APPROXIMATION = "APPROXIMATION";
	/**
	 * 等待人脸识别结果的打卡项
	 */
	private CheckInfoE checkInfoECacheForFace;
	// Read once per onCreateView. It chooses between the plain flow and the device-check-plus-face
	// flow in reload, tap and CheckSaveE building.
	private boolean mUseFace;
	
	// Shared client taken from the application. It is stopped after each fix and in onPause.
	private LocationClient mLocationClient;
	// The date whose list is requested. It starts at today, changes only through the date picker,
	// and stays the same when the fragment is hidden and shown again.
	private Calendar selectCal = Calendar.getInstance();
	
	// Ends the pull-to-refresh spinner and the loading dialog. It is posted 3 s after every HTTP
	// finish and run at once when a location fix arrives. Pending posts are removed before each
	// list request and in onPause, so an old post cannot close a newer loading dialog early.
	private Runnable runnableRefreshComplete = new Runnable() {
		@Override
		public void run() {
			lsvCheckInfo.onRefreshComplete();
			dialogDismiss();
		};
	};
	// Result extra key read from the face activity's answer in onActivityResult.
	private String IS_SUCC = "is_succ";
	// These two texts are both shown as dialog titles and compared with equals in showCardDialog
	// to choose what the buttons do, so each must stay distinct from the other.
	private String switchDeviceError = "你已超过限定切换设备考勤次数，点击确定继续申请切换设备考勤";
	private String confirmDevice = "请联系管理员审核切换申请";
	private String isSucc = "";
	// Set to the device-switch remark after a switch succeeds. getCheckDetail attaches it to
	// Remark when isPackageMD is true.
	private String remarks = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sign_in,container,false);
		signMainActivity = (SignMainActivity) getActivity();
		userId = signMainActivity.userId;
		Account = signMainActivity.Account;
		// A value of exactly 1 at setting index 19 turns on the face flow; any other value keeps
		// the plain flow.
		mUseFace = LocalStoreSingleton.getInstance().getAppSettingByIndex(19) == 1;
		initTitleBar();
        initView(view);
		initData();
		// Static, so every instance shares the same download directory.
		mFaceDir = PathUtil.getExternalStoragePath()
				+ File.separator
				+ "BriraDor"
				+ File.separator
				+ "Download"
				+ File.separator
				+ "face"
				+ File.separator;
		LogUtil.d("图片缓存路径---->" + mFaceDir);
		mFacePath = mFaceDir + mFaceFileName;
		return view;
	}

	// True only when File.exists reports the file. Any exception while checking counts as missing,
	// which leads to a fresh photo download.
	private boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		return true;
	}
	private HomeTitleBar titleBar;
	// The title bar belongs to the host activity, so it is set up again each time this fragment
	// becomes visible.
	private void initTitleBar(){
		titleBar = signMainActivity.titleBar;
		titleBar.setCenterTitle("考勤");
		titleBar.setRightBtnVisibleBC(View.GONE);
		titleBar.setRightBtnBCText("");
	}
	
	private void initView(View view){
		rllDate = (RelativeLayout) view.findViewById(R.id.rllDate);
		txvDate = (TextView) view.findViewById(R.id.txvDate);
		txvLocDebug = (TextView) view.findViewById(R.id.txvLocDebug);
		txvLocClear = (TextView) view.findViewById(R.id.txvLocClear);
		lsvCheckInfo = (PullToRefreshListView) view.findViewById(R.id.lsvCheckInfo);
		lnlNoCheck = (LinearLayout) view.findViewById(R.id.lnlNoCheck);
	}
	
	// Starts the first request before listeners and the date label are set up. Results only bind
	// once the response arrives.
	private void initData(){
		/**
		 * 联网获取到正常的真实到该页面的页面后，开始获取手机中的WIFI列表和地理位置。
		 * */
		runRunnableGetCheckList();
		initEvent();
		setDate(selectCal.getTime());
	}
	
	private void initEvent(){
		rllDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker always opens on today's date, not on selectCal.
				Calendar cal=Calendar.getInstance();
				int yy = cal.get(Calendar.YEAR);
				int mm = cal.get(Calendar.MONTH);
				int dd = cal.get(Calendar.DAY_OF_MONTH);
				// No date-set listener is given because both buttons are replaced; the chosen date
				// is read from getDatePicker when confirm is pressed.
				final DatePickerDialog dpd = new DatePickerDialog(getActivity(), null, yy, mm, dd);
				dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dpd.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DatePicker datePicker = dpd.getDatePicker();
						// DatePicker's month is zero-based like Calendar's, so it is passed
						// through unchanged.
						selectCal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						setDate(selectCal.getTime());
						// Scrolls back to the top before the new day's list loads.
						lsvCheckInfo.getRefreshableView().setSelection(0);
						runRunnableGetCheckList();
					}
				});
				dpd.show();
			}
		});
		
		txvLocDebug.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// loc.txt sits under the crash-log folder. An empty read is shown as the word
				// null.
				String locMsg = Utils.readFileSdcardFile(Constants.APK_CRASH_LOG + "/loc.txt");
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(TextUtils.isEmpty(locMsg) ? "null" : locMsg);
				builder.show();
			}
		});
		
		txvLocClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showConfirmDialog("提醒", "确定要清除吗", new OnDialogListener() {
					@Override
					public void confirm() {
						// Deleting a missing file is skipped, but the success toast shows either
						// way.
						File file = new File(Constants.APK_CRASH_LOG + "/loc.txt");
						if (file.exists()) {
							file.delete();
						}
						toastShow("清除成功", 0);
					}
					
					@Override
					public void cancel() {

					}
				});
			}
		});
		
		lsvCheckInfo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-to-refresh does nothing until the adapter exists, and it always calls
				// requestPbData, skipping the device check even in face mode.
				if(adp != null){
					requestPbData();
				}
			}
		});
		
		
	}
	
	// Date.getYear counts from 1900 and getMonth from 0, hence the +1900 and +1. For example, a
	// month index of 0 is shown as 1月.
	private void setDate(Date dt){
		String txvStr = "星期"+DataUtils.getWeekDay(dt)+" ";
		int year = dt.getYear() + 1900;
		txvStr += year + "年";
		int month = dt.getMonth() + 1;
		txvStr += month + "月" + dt.getDate() + "日";
		txvDate.setText(txvStr);
	}

	// Each time the fragment is shown again, the title bar is reset and the selected day is
	// reloaded.
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			initTitleBar();
			runRunnableGetCheckList();
		}
	}
	
	// Single entry point for reloading: the plain list request, or the device record first when
	// face mode is on.
	private void runRunnableGetCheckList(){
		if(!mUseFace){
			requestPbData();
		}else{
			requestDeviceData();
		}
	}
	
	// Removes any pending completion so it cannot hide this request's loading dialog, then asks
	// for the list of selectCal in yyyy-MM-dd form.
	private void requestPbData(){
		mHandler.removeCallbacks(runnableRefreshComplete);
		showLoadingMessage();
		BaseRequestBean bean = new BaseRequestBean<B_SignIn>();
		bean.t = bllOn;
		bean.Data = bllOn.getCheckList(userId , DataUtils.getDateStrFormat(selectCal.getTime(),"yyyy-MM-dd"),Account);
		mHttpTask.doRequest(bean);
	}
	
	// Shows no loading dialog. It sends the ID from getDeviceId, while the response checks compare
	// against getDeviceIMEI.
	private void requestDeviceData(){
		DeviceBean deviceBean = new DeviceBean();
		BaseRequestBean bean = new BaseRequestBean<DeviceBean>();
		bean.t = deviceBean;
		bean.Data = deviceBean.getArcFaceInfo(userId,Utils.getDeviceId(getContext()), Account);
		mHttpTask.doRequest(bean);
	}

	// Dispatches on the interface id. Each branch either binds data or starts the next request in
	// the device/photo chain.
	@Override
	public void onHttpSuccess(BaseResponseData data,String interface_id) {
		super.onHttpSuccess(data,interface_id);
		if(interface_id.equals("HR_getWorkAndCheck_New")){//考勤
			List<?> list = data.Record;
			// An empty record yields a blank CheckE, which bindData fills with empty lists.
			if(null == list || list.isEmpty()){
				checkE = new CheckE();
			}else{
				// Later records only add their entries to the first record; all other fields come
				// from the first. For example, records holding 2, 1 and 2 entries leave the first
				// with 5.
				List<CheckE> cE = JSON.parseArray(list.toString(), CheckE.class);
				checkE = cE.get(0);
				for (int i = 1; i < cE.size(); i++) {
					checkE.CheckInfoList.addAll(cE.get(i).CheckInfoList);
				}
			}
			// Passes true so an empty result shows the no-check view.
			bindData(true);
		}else if(interface_id.equals("104062")){//账号设备审批
			List<?> list = data.Record;
			if(null != list && !list.isEmpty()){
				// Only the first device record is ever used.
				dBeans = JSON.parseArray(list.toString(), DeviceBean.class);
				//切换次数已满，且不是当前绑定的设备
				if(dBeans != null && dBeans.get(0) != null && dBeans.get(0).MonthSwitchNum <= 0
						&& !dBeans.get(0).DeviceID.equals(Utils.getDeviceIMEI(GlobalApplication.getInstance().getApplicationContext()))){
					showCardDialog(switchDeviceError, "确定");
					return;
				}
				// A missing photo, FileID 0, ends the chain with a toast and no further request.
				if (dBeans.get(0).FileID == 0) {
					ToastUtil.show("未获取到考勤照片，无法打卡!");
				}else
				//fileID不为0，本地设备ID为空
				if (TextUtils.isEmpty(dBeans.get(0).DeviceID)) {
					//fileID为0的话直接提示联系管理员
					if (dBeans.get(0).FileID == 0) {
						ToastUtil.show("该账号未上传考勤照片,请联系管理员!");
						return;
					}
					// No device is bound to the account, so a switch request is made for this
					// device.
					getAccountSwitch();
				}else
				//fileID不为0且fileUpdateTime对比
				if (dBeans.get(0).DeviceID.equals(Utils.getDeviceIMEI(GlobalApplication.getInstance().getApplicationContext()))) {
					// The stored photo is reused only when the server's update time matches the
					// saved one and the file is still on disk; otherwise file info is fetched and
					// the photo downloaded again.
					if (!TextUtils.isEmpty(dBeans.get(0).FileUpdateTime) && dBeans.get(0).FileUpdateTime.equals(LocalStoreSingleton.getInstance().getFileUpdateTime())) {
						//查询图片是否存在
						if (fileIsExists(mFacePath)) {
							// AuditStatus 0 blocks clock-in on this device; any other status goes
							// on to the list.
							if (dBeans.get(0).AuditStatus == 0) {
								ToastUtil.show("当前考勤设备正在审核中，无法打卡!");
							}else {
								requestPbData();
							}
						}else{
							getFileInfoByCode(dBeans.get(0).FileID);
						}
					}else{
						// 如果FileUpdateTime ！= 本地 FileUpdateTime,重新下载照片走流程,覆盖原照片后将新的FileUpdateTime保存到本地.
						getFileInfoByCode(dBeans.get(0).FileID);
					}
				}else if(!dBeans.get(0).DeviceID.equals(Utils.getDeviceIMEI(GlobalApplication.getInstance().getApplicationContext()))){
					// The account is bound to another device, so a switch is requested.
					getAccountSwitch();
				}
			}
		}else if(interface_id.equals("9902")){
				// The first record's ID is the file ID handed to downImg.
				SystemFileE fileE = JSON.parseObject(((JSONObject) data.Record.get(0)).toJSONString(), SystemFileE.class);
				downImg(fileE.ID);
		}else if(interface_id.endsWith("HR_changeDeviceInfo")){
			LogUtil.d("------------>HR_changeDeviceInfo，切换设备成功!");
			//如果再次提交申请切换设备，那么提示联系管理员审核
			if (hasRequestSwtichDevice) {
				showCardDialog(confirmDevice, "确定");
			}else{
				//请求成功就去下载照片
				getFileInfoByCode(dBeans.get(0).FileID);
				remarks = "更换设备打卡";
			}
		}
                                                                                   
	}
	/**
	 * 初始化设备申请
	 */
	private void getAccountSwitch() {
		// The two branches differ only in the fourth argument: 1 in face mode, 0 otherwise. The
		// answer comes back as HR_changeDeviceInfo.
		AccountSwitchBean accountSwitchBean = new AccountSwitchBean();
        BaseRequestBean bean = new BaseRequestBean<AccountSwitchBean>();
        bean.t = accountSwitchBean;
        if (mUseFace) { // 人脸识别
            bean.Data = accountSwitchBean.getAccountSwitch(Utils.getDeviceIMEI(GlobalApplication.getInstance().getApplicationContext()), userId, dBeans.get(0).MonthSwitchNum, 1,dBeans.get(0).DeviceID,dBeans.get(0).DeviceInfo);
        }else {
        	bean.Data = accountSwitchBean.getAccountSwitch(Utils.getDeviceIMEI(GlobalApplication.getInstance().getApplicationContext()), userId, dBeans.get(0).MonthSwitchNum, 0,dBeans.get(0).DeviceID,dBeans.get(0).DeviceInfo);
		}
		mHttpTask.doRequest(bean);
	}

	private void downImg(Long id) {
		// Downloads to the face photo path in RE_DOWNLOAD mode. Each progress tick shows the
		// loading dialog again.
		LogUtil.d("图片下载地址--->" + MenuUtils.GetImageUrlByID(id));
		DownloadManager.getInstance().download(MenuUtils.GetImageUrlByID(id), mFaceDir + mFaceFileName, DownloadModel.RE_DOWNLOAD, new DownloadObserver() {
                    @Override
                    public void onProgress(long totalProgress, long progress, boolean isDone) {
                       showLoadingMessage();
                        LogUtil.e("totalProgress = " + totalProgress + "  progress = " + progress + "  " + isDone);
                    }
                    @Override
                    public void onSuccess(String filePath) {
						// Saving the server update time lets the next device response skip the
						// download while the file exists.
						LocalStoreSingleton.getInstance().saveFileUpdateTime(dBeans.get(0).FileUpdateTime);
                        LogUtil.e("文件下载成功，存储路径-->" + filePath);
                        dialogDismiss();
						// Blocks only when the review is pending and the stored device is this
						// one; otherwise it goes on to the list.
						if (dBeans.get(0).AuditStatus == 0 && TextUtils.equals(dBeans.get(0).DeviceID, Utils.getDeviceIMEI(GlobalApplication.getInstance().getApplicationContext()))) {
							ToastUtil.show("当前考勤设备正在审核中，无法打卡!");
						}else {
							requestPbData();
						}
                    }
                    @Override
                    public void onFailure(Throwable e) {
                        dialogDismiss();
                        // A failed download deletes any partial file, so fileIsExists cannot
                        // accept a broken photo later.
                        String fileSPScale = mFaceDir + mFaceFileName;
						File deleFile = new File(fileSPScale);
						if (deleFile.exists()) {
							deleFile.delete();
						}
                        ToastUtil.show("人脸信息下载失败");
                    }
                });
	}
	
	// Failures are only logged; the loading dialog still closes through onHttpFinish's delayed
	// runnable.
	@Override
	public void onHttpFailure(BaseResponseData data,String interface_id) {
		if(interface_id.equals("HR_getWorkAndCheck_New")){
			LogUtil.d("fail---->HR_getWorkAndCheck_New");
		}else if(interface_id.equals("104062")){
			LogUtil.d("fail---->104062");
		}else if(interface_id.equals("9902")){
			LogUtil.d("fail---->9902");
		}else if(interface_id.equals("HR_changeDeviceInfo")){
			LogUtil.d("fail---->HR_changeDeviceInfo");
		}
	}
	
	// Runs after every request; the spinner and dialog close 3 s later unless a new list request
	// or a location fix clears them first.
	@Override
	public void onHttpFinish() {
		mHandler.postDelayed(runnableRefreshComplete, 3000);
	}
	
	// The isSucc parameter only controls whether the empty-list view may appear.
	private void bindData(boolean isSucc){
		// Null lists from parsing are replaced with empty ones, so the adapter and the loops below
		// never meet null.
		if(checkE.CheckInfoList == null){
			checkE.CheckInfoList = new ArrayList<CheckInfoE>();
		}
		
		if(checkInfoList == null){
			checkInfoList = new ArrayList<CheckInfoE>();
		}
		
		if(checkE.LocationList == null){
			checkE.LocationList = new ArrayList<>();
		}
		
		if(checkE.WifiList == null){
			checkE.WifiList = new ArrayList<>();
		}
		
		// Nothing is bound while the fragment is detached.
		if(getActivity() != null){
			// More than two entries are ordered by their parsed work time. Two or fewer are
			// ordered by InOff, clock-in (1) before clock-out (0).
			if (checkE.CheckInfoList.size() > 2) {
				Collections.sort(checkE.CheckInfoList, new Comparator<CheckInfoE>() {
					@Override
					public int compare(CheckInfoE lhs, CheckInfoE rhs) {
						CheckInfoE checkInfoE1 = lhs;
						CheckInfoE checkInfoE2 = rhs;
						Date workTimeFormat1 = SignInCheckAdapter.formatWorkTime(checkInfoE1.WorkTime,checkInfoE1.CheckDate,checkInfoE1.WorkTimeType);
						Date workTimeFormat2 = SignInCheckAdapter.formatWorkTime(checkInfoE2.WorkTime,checkInfoE2.CheckDate,checkInfoE2.WorkTimeType);
						return workTimeFormat1.getTime() > workTimeFormat2.getTime() ? 1 : -1;
					}
				});
			}else {
				Collections.sort(checkE.CheckInfoList, new Comparator<CheckInfoE>() {
					@Override
					public int compare(CheckInfoE lhs, CheckInfoE rhs) {
						return lhs.InOff < rhs.InOff ? 1 : -1;
					}
				});
			}
			
			/**
			 * 如果CheckDate比SystemDate更大（不包括等于），显示无需考勤
			 * */
			checkInfoList.clear();
			// Only the first entry's SystemDate and CheckDate are compared, as short-format
			// strings. The same day gives 0 and still allows checking.
			boolean canCheck = false;
			if(!checkE.CheckInfoList.isEmpty()
					&& DataUtils.getDateTimeFormatShort(checkE.CheckInfoList.get(0).SystemDate).compareTo(DataUtils.getDateTimeFormatShort(checkE.CheckInfoList.get(0).CheckDate)) >= 0){
				canCheck = true;
			}
			// Entries are shown when the schedule is not empty, or when the day has been reached
			// even on an empty schedule.
			if(!checkE.isEmpty || canCheck){
				checkInfoList.addAll(checkE.CheckInfoList);
			}
			// The adapter is created once; later binds pass it the new checkE.
			if(adp == null){
				adp = new SignInCheckAdapter(getActivity(),checkE,checkInfoList);
				lsvCheckInfo.setAdapter(adp);
			}else{
				adp.notifyDataSetChanged(checkE);
			}
			
			// The no-check view appears only for an empty list from a successful call.
			lnlNoCheck.setVisibility((checkInfoList.isEmpty() && isSucc) ? View.VISIBLE : View.GONE);
			
			// The settings tab is added or removed only when the host has no signName.
			if (TextUtils.isEmpty(signMainActivity.signName)) {
				setBottomBarSettingItem();
			}
			// Re-attached on each bind so the handlers see the current checkE.
			setAdpOnClickListener();
			
			// Every bind refreshes the Wi-Fi and location values stamped onto the shown entries.
			getWifiAndLocation();
		}
	}
	private void setBottomBarSettingItem(){
		/**
		 * 如果是否签到管理员，则显示控制面板模块
		 * */
		if(checkE.IsAdmin == 1){
			// IsAdmin 1 adds the settings tab; any other value removes it.
			signMainActivity.addSignSettingFragment();
		}else{
			signMainActivity.removeSignSettingFragment();
		}
	}
	
	private void setAdpOnClickListener(){
		adp.setOnClickListener(new SignInCheckAdapter.OnClickListener() {
			@Override
			public void onCheckClick(CheckInfoE t) {
				// Cached because the face result arrives later in onActivityResult, which needs
				// the entry that was tapped.
				checkInfoECacheForFace = t;
				if (mUseFace) {
					// In face mode nothing happens unless isPackageMD is true; an empty IMEI also
					// stops silently.
					if (GlobalApplication.getInstance().isPackageMD(getActivity())) {
						if(TextUtils.isEmpty(Utils.getDeviceIMEI(GlobalApplication.getInstance().getApplicationContext()))){
							return;
						}
						// 11 marks a new check and 12 an update. The value is both the request
						// code and what onActivityResult uses to choose isUpdateCheck.
						FACE_SUCC = 11;
						initPermission();
					}
				}else{
					gotoCheck(t,true,false);
				}
			}
			@Override
			public void onUpdateClick(final CheckInfoE t) {
				new AlertDialog.Builder(getActivity()).setMessage("确定要更新此次打卡记录吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								checkInfoECacheForFace = t;
								if (mUseFace) {
									if (GlobalApplication.getInstance().isPackageMD(getActivity())) {
										if(TextUtils.isEmpty(Utils.getDeviceIMEI(GlobalApplication.getInstance().getApplicationContext()))){
											return;
										}
										FACE_SUCC = 12;
										initPermission();
									}
								}else{
									gotoCheck(t,true,true);
								}
							}
						}).show();
			}
			@Override
			public void onRemarkClick(CheckInfoE t) {
				// Opens the saved record for viewing, without the live checks.
				gotoCheck(t,false,false);
			}
			@Override
			public void onNoteResolveClick(CheckInfoE t) {
				// An abnormal device opens the device info screen; otherwise the allowed check
				// places are shown on the map screen.
				if(adp.getIsDeviceAbnormal()){
					Intent intent = new Intent(getActivity(), SignDeviceInfoActivity.class);
					intent.putExtra("AppID", checkE.AppID);
					startActivity(intent);
					return;
				}else{
					Intent intent = new Intent(getActivity() , SignCheckMapActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("CheckPlaceList", checkE.LocationList);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			@Override
			public void onRefreshClick() {
				requestPbData();
			}
		});
	}
	
	/**
	 * 检查权限
	 */
	private void initPermission() {
		// Runtime checks apply only from API 23. Below that the face activity opens directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mPermissionList.clear();
			for (int i = 0; i < permissions.length; i++) {
				if (ContextCompat.checkSelfPermission(getActivity(), permissions[i]) != PackageManager.PERMISSION_GRANTED){
					mPermissionList.add(permissions[i]);
				}
			}

			if (mPermissionList.size() > 0) {
				// Asks for the full permission array, not just the missing ones.
				requestPermissions(permissions, mRequestCode);
			} else {
				jumpToArcFace();
			}
		} else {
			jumpToArcFace();
		}
	}
	
	/**
	 * 跳转至Face
	 */
	private void jumpToArcFace() {
		try {
			// Loaded by class name so the face module can be absent; in that case a toast appears
			// instead. The approximation read below needs a device record from an earlier
			// response.
			Class<?> cls = Class.forName("com.brirador.face.arcface.ArcFaceActivity");
			Intent intent = new Intent(getActivity(),cls);
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_FACE_TYPE, "face");
			bundle.putInt(EXTRA_APPROXIMATION, dBeans.get(0).Approximation);
			intent.putExtras(bundle);
			startActivityForResult(intent, FACE_SUCC);
		} catch (ClassNotFoundException e) {
			LogUtil.e("人脸识别模块未加载");
			ToastUtil.show("人脸识别模块未加载");
			e.printStackTrace();
		}
	}
	
	private void getWifiAndLocation(){
		getWifi();
		getLocation();
	}
	
	private void getWifi(){
		// The connected SSID and MAC string are copied into every shown entry. getCheckDetail
		// sends them when LocationType is 1.
		String ssid = Utils.getConnectWifiSsid(getActivity());
		String wifiIp = Utils.getConnectWifiMac(getActivity());
		for (CheckInfoE t : checkInfoList) {
			t.CheckWIFILocal = ssid;
			t.CheckWIFIIPLocal = wifiIp;
		}
		if(adp != null){
			adp.notifyDataSetChanged();
		}
	}
	
	private void getLocation(){
		// A scan span of 0 makes the request one-shot. The application's callback is replaced on
		// every call, and the client is restarted so a fresh fix is taken.
		mLocationClient = mApplication.getLocationClient();
		LocationClientOption option =  mLocationClient.getLocOption();
		option.setScanSpan(0);
		mApplication.setMyLocationListenerCallBack(new BDLocationCallback() {
			@Override
			public void onLocationCallback(final BDLocation bdLocation, final String latitude, final String longitude, final String errorMsg) {
				// Stops after the first answer so no further fixes overwrite the entries.
				mLocationClient.stop();
				String locInfo = "";
				// On error the coordinates become 0,0 and the address stays empty; the toast text
				// depends on the location type.
				if(!TextUtils.isEmpty(errorMsg)){
					bdLocation.setLatitude(0);
					bdLocation.setLongitude(0);
					String error = "";
					if(bdLocation.getLocType() == BDLocation.TypeServerError){
						error = "服务端网络定位失败！";
					}else if(bdLocation.getLocType() == BDLocation.TypeNetWorkException){
						error = "网络不通定位失败！";
					}else if(bdLocation.getLocType() == BDLocation.TypeCriteriaException){
						error = "无法获取有效定位依据导致定位失败！";
					}else{
						error = "未知原因定位失败！";
					}
					toastShow(error, 0);
				}else{
					// Address choice order: first POI name, then the location description, then
					// the plain address string.
					List<Poi> l = bdLocation.getPoiList();
					if(l != null && !l.isEmpty()){
						locInfo = l.get(0).getName();
					}else{
						if(!TextUtils.isEmpty(bdLocation.getLocationDescribe())){
							locInfo = bdLocation.getLocationDescribe();
						}else{
							locInfo = bdLocation.getAddrStr();
						}
					}
				}
				for (CheckInfoE t : checkInfoList) {
					t.LatitudeLocal = bdLocation.getLatitude();
					t.LongitudeLocal = bdLocation.getLongitude();
					t.CheckAddressLocal = locInfo;
				}
				if(adp != null){
					adp.setIsLocating(false);
					adp.notifyDataSetChanged();
				}
				// Closes the spinner and dialog as soon as the fix is applied, without waiting for
				// the 3 s post.
				runnableRefreshComplete.run();
			}
		});
		//开始请求定位
		if(mLocationClient.isStarted()){
			mLocationClient.stop();
		}
		mLocationClient.start();
	}
	
	private void storeLocationLog(final BDLocation bdLocation) {
		// Runs on its own thread and writes the block to loc.txt, the file the debug view reads.
		// Both time lines use the current time.
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				sb.append("\n--------------------");
				sb.append("\n系统时间：" + DataUtils.getNowToFormatLong());
				sb.append("\n定位时间：" + DataUtils.getNowToFormatLong());
				sb.append("\n经纬度：" + bdLocation.getLatitude() + " " + bdLocation.getLongitude());
				sb.append("\n地址：" + bdLocation.getAddrStr());
				sb.append("\n描述：" + bdLocation.getLocationDescribe());
				List<Poi> l = bdLocation.getPoiList();
				sb.append("\nPoi：" + ((l != null && !l.isEmpty()) ? l.get(0).getName() : ""));

				sb.append("\n输出：" + bdLocation.getLocTypeDescription());
				sb.append("\n--------------------");
				Utils.writeFileSdcardFile(Constants.APK_CRASH_LOG + "/loc.txt", sb.toString());
			}
		}).start();
	}
	
	// Live checks run in order: abnormal device, not yet time (CheckResultLocal -1, new checks
	// only), then outside the allowed range when out-checks are forbidden on a non-empty schedule.
	// Any hit shows a dialog and stops.
	private void gotoCheck(CheckInfoE t,boolean isCheckNow ,boolean isUpdateCheck){
		if(isCheckNow){
			if(adp.getIsDeviceAbnormal()){
				showDialog("当前设备不是您常用的打卡设备");
				return ;
			}

			//打卡
			if (!isUpdateCheck) {
				if (t.CheckResultLocal == -1) {
					// A null message makes showDialog display the time-left countdown.
					showDialog(null);
					return;
				}
			}

			if ( (t.LocationTypeLocal == 3) && (checkE.IsForbiddenOut == 1) && (!checkE.isEmpty)) {
				showDialog("当前不在考勤范围内");
				return ;
			}

		}
		Intent intent = new Intent(getActivity() , SignCheckActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsCheckNow", isCheckNow);
		bundle.putString("extra_sing_name", signMainActivity.signName);
		bundle.putSerializable("CheckSave", getCheckDetail(t, isCheckNow,isUpdateCheck));
		intent.putExtras(bundle);
		// SignCheckActivity receives the built CheckSaveE; RESULT_OK reloads the list.
		startActivityForResult(intent, GOTO_CHECK);
	}
	
	/**
	 * 根据id获取图片信息
	 */
	@SuppressWarnings("static-access")
	private void getFileInfoByCode(long fileID) {
        // Shows loading; the 9902 answer carries the file ID on to downImg.
        showLoadingMessage();
        BaseRequestBean bean = new BaseRequestBean<MaintainBean>();
        MaintainBean maintainBean = new MaintainBean();
        bean.t = maintainBean;
        bean.Data = maintainBean.getFileInfo(fileID);
        mHttpTask.doRequest(bean);
    }
	
	// Live checks take this moment's values from the Local fields; viewing copies the saved server
	// values and blanks coordinates, place and device.
	private CheckSaveE getCheckDetail(CheckInfoE t,boolean isCheckNow,boolean isUpdateCheck){
		CheckSaveE checkDetail = new CheckSaveE();
		if(isCheckNow){
			checkDetail.ID = t.ID;
			checkDetail.LocationType = t.LocationTypeLocal;
			checkDetail.CheckResult = setCheckResult(t,isUpdateCheck);
			// The time comes from the adapter's system time, not the phone clock.
			checkDetail.CheckTime = DataUtils.getDateTimeFormatLong(adp.getSystemTime() + "");
			checkDetail.CheckAddress = t.CheckAddressLocal;
			checkDetail.CheckLng = t.LongitudeLocal + "";
			checkDetail.CheckLat = t.LatitudeLocal + "";
			// Type 1 sends the Wi-Fi fields, type 2 sends the place; other types send neither.
			if(checkDetail.LocationType == 1){
				checkDetail.CheckWIFI = t.CheckWIFILocal;
				checkDetail.CheckWIFIIP = t.CheckWIFIIPLocal;
			}else if(checkDetail.LocationType == 2){
				checkDetail.CheckPlace = t.CheckPlaceLocal;
			}
			checkDetail.IsEmpty = checkE.isEmpty;
			checkDetail.DeviceId = Utils.getDeviceIMEI(GlobalApplication.getInstance().getApplicationContext());
			checkDetail.DeviceInfo = Utils.getDeviceInfo(getActivity());
			checkDetail.AppID = checkE.AppID;
			checkDetail.InOff = t.InOff;
			
			// 附加
			boolean packageMD = GlobalApplication.getInstance().isPackageMD(getActivity());
			if (packageMD) {
				if (remarks.equals("更换设备打卡")) {
					checkDetail.Remark = remarks;
				}
				checkDetail.CheckResultLocal = t.CheckResultLocal;
			}
		}else{
			checkDetail.ID = t.ID;
			checkDetail.LocationType = t.LocationType;
			checkDetail.CheckResult = t.CheckResult;
			checkDetail.CheckTime = DataUtils.getDateTimeFormatLong(t.CheckTime);
			checkDetail.CheckAddress = t.CheckAddress;
			checkDetail.CheckLng = "";
			checkDetail.CheckLat = "";
			checkDetail.CheckPlace = "";
			checkDetail.CheckWIFI = t.WifiSsid;
			checkDetail.CheckWIFIIP = "";
			
			// 附加
			boolean packageMD = GlobalApplication.getInstance().isPackageMD(getActivity());
			if (packageMD) {
				if (remarks.equals("更换设备打卡")) {
					// When viewing, the switch remark is put in front of the saved remark with a
					// space.
					checkDetail.Remark = remarks + " " + t.Remark;
				}else{
					checkDetail.Remark = t.Remark;
				}
				checkDetail.CheckResultLocal = t.CheckResultLocal;
			}
			
			checkDetail.CheckFileID = t.CheckFileID;
			checkDetail.IsEmpty = checkE.isEmpty;
			checkDetail.DeviceId = ""; 
			checkDetail.DeviceInfo = "";
			checkDetail.AppID = checkE.AppID;
			checkDetail.InOff = t.InOff;
		}
		// IsFacial mirrors the face setting; PhoneType is always 2.
		if (mUseFace) {
			checkDetail.IsFacial = 1;
		} else {
			checkDetail.IsFacial = 0;
		}
		checkDetail.PhoneType = 2;
		return checkDetail;
	}
	
	
	
	// An update of a record whose result is 3 or 1 sends 1; any other case sends CheckResultLocal.
	// For example, an update with CheckResult 2 and CheckResultLocal 4 sends 4.
	private int setCheckResult(CheckInfoE t,boolean isUpdateCheck){
		if(isUpdateCheck){
			if (t.CheckResult == 3) {
				return 1;
			}else if (t.CheckResult == 1) {
				return 1;
			}
			return t.CheckResultLocal;
		}else{
			return t.CheckResultLocal;
		}
	}
	
	private void showDialog(String words){
		// Not cancelable. setContentView comes after show(), once the dialog exists, so the custom
		// layout replaces the alert layout.
		AlertDialog dialog= new AlertDialog.Builder(getActivity(), AlertDialog.THEME_TRADITIONAL).setCancelable(false).create();
		dialog.show();
		View inflate = LayoutInflater.from(getActivity()).inflate( R.layout.basic_sign_in_dialog_check_fail, null);
		
		TextView txvWords = (TextView) inflate.findViewById(R.id.txvWords);
		TextView txvOk = (TextView) inflate.findViewById(R.id.txvOk);
		
		dialog.setContentView(inflate);
		
		long diffTime = 0;
		// Uses the adapter's current entry; an index outside the list leaves diffTime at 0, which
		// reads 0小时0分钟.
		if(adp.nowCheckPosInList >= 0 && adp.nowCheckPosInList < checkInfoList.size()){
			diffTime = adp.getTimestamp(checkInfoList.get(adp.nowCheckPosInList).WorkTimeBegin) - adp.getSystemTime();
		}
		
		// Splits the milliseconds; for example 5,400,000 ms gives h = 1 and m = (5,400,000 −
		// 3,600,000) / 60,000 = 30.
		long h = diffTime / 3600000;
		long m = (diffTime - h * 3600000) / 60000;
		String promptWords = "距离打卡时间还有" + h + "小时" + m + "分钟";
		txvWords.setText(TextUtils.isEmpty(words) ? promptWords : words);
		
		txvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** 获取屏幕宽度 */
	private int getScreenWidth(Context context) {
		// Returns the default display's width in pixels.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	
	private void showCardDialog(final String title, final String okMsg){
		// The title and button text double as keys for what the buttons do.
		AlertDialog dialog= new AlertDialog.Builder(getActivity(), AlertDialog.THEME_TRADITIONAL).setCancelable(false).create();
		dialog.show();
		View inflate = LayoutInflater.from(getActivity()).inflate( R.layout.dialog_cart, null);
		
		TextView txvTitle = (TextView) inflate.findViewById(R.id.tv_title);
		TextView txvOk = (TextView) inflate.findViewById(R.id.tv_ok);
		TextView txvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
		
		dialog.setContentView(inflate);
		// 设置window属性
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// For a 1080 px screen the width becomes 864 px.
		params.width = (int) (getScreenWidth(getContext()) * 0.8F); // 宽度设置为屏幕的80%
		dialog.getWindow().setAttributes(params);
		
		// The review prompt has no cancel button.
		if (title.equals(confirmDevice)) {
			txvCancel.setVisibility(View.GONE);
		}
		txvTitle.setText(title);
		txvOk.setText(okMsg);
		txvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For the limit dialog, OK flags the retry and requests a switch; for the review
				// prompt, OK detaches the last activity.
				if (okMsg.equals("确定切换") || okMsg.equals("确定申请")) {
					getAccountSwitch();
				}else if (title.equals(switchDeviceError)) {
					hasRequestSwtichDevice = true;
					getAccountSwitch();
				}else if (title.equals(confirmDevice)){
					AppManager.getInstance().detachLastActivity();
				}
				dialog.dismiss();
			}
		});
		txvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling the limit dialog detaches the last activity.
				if (okMsg.equals("确定切换") || okMsg.equals("确定申请")) {
					lsvCheckInfo.setMode(PullToRefreshBase.Mode.DISABLED);
				}else if (title.equals(switchDeviceError)) {
					AppManager.getInstance().detachLastActivity();
				}
				dialog.dismiss();
			}
		});
	}
	
	@Override
	public void onPause() {
		// Stops location and the pending completion while paused.
		if (mLocationClient != null) mLocationClient.stop();
		if(mHandler != null) mHandler.removeCallbacks(runnableRefreshComplete);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if(adp != null){
			// Stops the adapter's timer.
			adp.stopTime();
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == GOTO_CHECK && resultCode == Activity.RESULT_OK){
			LogUtil.e("打卡成功!");
			runRunnableGetCheckList();
		}
		// FACE_SUCC holds the last launched code, so it is compared with both the request code and
		// 11 or 12.
		if (requestCode == FACE_SUCC && FACE_SUCC == 11) {
			if (resultCode == Activity.RESULT_OK) {
				String stringExtra = data.getStringExtra(IS_SUCC);
				isSucc = stringExtra;
				LogUtil.d("----------->" + stringExtra);
				//成功后就继续流程
				if (stringExtra.equals("成功")) {
					if(checkInfoECacheForFace != null)
						gotoCheck(checkInfoECacheForFace,true,false);
				}
			}
		}else if (requestCode == FACE_SUCC && FACE_SUCC == 12){
			if (resultCode == Activity.RESULT_OK) {
				String stringExtra = data.getStringExtra(IS_SUCC);
				isSucc = stringExtra;
				LogUtil.d("----------->" + stringExtra);
				//成功后就继续流程
				if (stringExtra.equals("成功")) {
					if(checkInfoECacheForFace != null)
						gotoCheck(checkInfoECacheForFace,true,true);
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A single denied permission shows the settings prompt; all granted opens the face
		// activity.
		if (mRequestCode == requestCode)
		{
			boolean hasPermissionDismiss = false;
			for (int i = 0; i < grantResults.length; ++i)
			{
				// A single denied permission shows the settings prompt.
				if (grantResults[i] == PackageManager.PERMISSION_DENIED)
				{
					hasPermissionDismiss = true;
				}
			}
			if (hasPermissionDismiss)
			{
				showPermissionDialog();
			} else
			{
				jumpToArcFace();
			}
		}
	}

	/**
	 * 显示缺失权限提示
	 */
	private void showPermissionDialog() {
		// Built once and reused on later denials.
		if (mPermissionDialog == null) {
			mPermissionDialog = new AlertDialog.Builder(getActivity())
					.setMessage("已禁用权限，请手动授予")
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 关闭对话框
							cancelPermissionDialog();
							// 跳转到设置界面
							Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
							// Opens this app's settings page; permissions are not requested again
							// on return, so the user must tap once more.
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
							startActivity(intent);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 关闭对话框
							cancelPermissionDialog();
						}
					}).create();
		}
		mPermissionDialog.show();
	}

	private void cancelPermissionDialog() {
		// Only called from the dialog's own buttons, after it has been built.
		mPermissionDialog.cancel();
	}
}
