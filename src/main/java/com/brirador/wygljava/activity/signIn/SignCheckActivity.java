/*
 * Shows one attendance check record passed in by Intent and, in submit mode, lets the user attach
 * a photo and a remark and then uploads the record. onCreate stamps the page-open time, binds the
 * views, and initData fills the screen from the CheckSaveE. It then either submits at once (normal
 * result, not a field check) or shows a read-only view whose stored photo is fetched on a worker
 * thread. doCheck starts the upload of the base class, and the Upload_ overrides hand it the
 * record, its request and the optional photo. A successful upload opens a result dialog that
 * returns RESULT_OK; checkSave and mFilePath are the state these steps share.
 */
package com.brirador.wygljava.activity.signIn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.agent.data.bean.signIn.B_SignIn;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.agent.data.entity.signIn.CheckSaveE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.MediaTaker;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.application.MenuUtils;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;
import com.brirador.wygljava.views.basic_views.ImageActivity;
import com.brirador.wygljava.views.basic_views.popupMenu.PhotoShowViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;

/**
 * 签到-打卡
 *
 */
public class SignCheckActivity extends BaseActivityUpload {
	/**
	 * 打卡人
	 */
	public static final String EXTRA_SING_NAME = "extra_sing_name";
	private HomeTitleBar titleBar;
	private TextView txvTimeValue;
	private TextView txvCheckType3WaiQin;
	private TextView txvCheckResult;
	private TextView txvLocationValue;
	private LinearLayout lnlWifi;
	private TextView txvWifiValue;
	private EditText edtRemark;
	private ImageView imvPhoto;
	
	/**
	 * Indexed by checkSave.CheckResult: 0 normal, 1 late, 2 left early, 3 missed check.
	 */
	private String[] checkResultStr = new String[]{"正常","迟到","早退","缺卡"};
	private LinearLayout lnlCheck;
	private LinearLayout lnlRemark;
	/**
	 * True means submit mode (check button, camera, editable remark); false means a read-only view
	 * of an existing record.
	 */
	private boolean isCheckNow; // 是否是立即打卡
	private CheckSaveE checkSave;
	
	private MediaTaker mediaTaker = new MediaTaker();
	/**
	 * Null while no photo is taken; the click and long-click handlers switch on it, and
	 * Upload_GetFileList attaches a photo only when it is set.
	 */
	private String mFilePath = null;// 图片本地路径
	
	/**
	 * Passed to runRunnableUpload as the file kind of the uploaded photo.
	 */
	private final short FILE_KIND = 93;
	private ReturnCodeE rc = new ReturnCodeE();
	private B_SignIn bllOn = new B_SignIn();
	/**
	 * Read by doCheck to enforce the five-minute limit on how long the page may stay open.
	 */
	private long startPageTime;
	/**
	 * Kept so the success dialog shows the same time as the screen.
	 */
	private String checkHHmm = "";
	private DisplayImageOptions options; // 设置图片显示相关参数
	/**
	 * Set by showPhoto's worker thread and passed as ImgUrls to ImageActivity; it stays empty
	 * until that fetch ends or when no file is found.
	 */
	private String photoID = "";
	private String signName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_sign_check);
		// Taken before initData because autoCheck may call doCheck straight away.
		startPageTime = Calendar.getInstance().getTimeInMillis();
		initView();
		initData();
	}
	
	private void initView(){
		titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
		titleBar.setCenterTitle("打卡");
		titleBar.setLeftBtnVisibleFH(View.VISIBLE);
		
		txvTimeValue = (TextView) findViewById(R.id.txvTimeValue);
		txvCheckType3WaiQin = (TextView) findViewById(R.id.txvCheckType3WaiQin);
		txvCheckResult = (TextView) findViewById(R.id.txvCheckResult);
		txvLocationValue = (TextView) findViewById(R.id.txvLocationValue);
		lnlWifi = (LinearLayout) findViewById(R.id.lnlWifi);
		txvWifiValue = (TextView) findViewById(R.id.txvWifiValue);
		edtRemark = (EditText) findViewById(R.id.edtRemark);
		imvPhoto = (ImageView) findViewById(R.id.imvPhoto);
		lnlCheck = (LinearLayout) findViewById(R.id.lnlCheck);
		lnlRemark = (LinearLayout) findViewById(R.id.lnlRemark);
	}
	
	private void initData(){
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.service_load_img)
		.showImageForEmptyUri(R.drawable.service_load_img) 
		.showImageOnFail(R.drawable.service_load_img)
		.build();
        
		isCheckNow = getIntent().getBooleanExtra("IsCheckNow", false);
		checkSave = (CheckSaveE) getIntent().getSerializableExtra("CheckSave");
		signName = getIntent().getStringExtra(EXTRA_SING_NAME);
		LogUtil.i("当前打卡人:" + signName);
		if(checkSave == null){
			return;
		}

		// In the MD package a late (1) or early-leave (2) result hides the photo view, so no photo
		// can be taken for it.
		if (GlobalApplication.getInstance().isPackageMD(this)) {
			if(checkSave.CheckResultLocal == 1 || checkSave.CheckResultLocal == 2){//结果为迟到、早退的无需拍照
				imvPhoto.setVisibility(View.GONE);
			}
		}		

		// CheckTime is overwritten with the time the page opens, not the time of submit; the
		// yyyy-MM-dd HH:mm:ss value is then cut to HH:mm for display.
		checkSave.CheckTime = DataUtils.getDateTimeFormatLong(System.currentTimeMillis() + "");//记录当前时间
		checkHHmm = DataUtils.getDateStrFormat(checkSave.CheckTime,"yyyy-MM-dd HH:mm:ss","HH:mm");
		txvTimeValue.setText(checkHHmm);
		// LocationType 3 (field check) shows the field badge and remark box; type 1 shows the
		// Wi-Fi row with its name.
		txvCheckType3WaiQin.setVisibility(checkSave.LocationType == 3 ? View.VISIBLE : View.GONE);
		lnlRemark.setVisibility(checkSave.LocationType == 3 ? View.VISIBLE : View.GONE);
		txvCheckResult.setText(checkResultStr[checkSave.CheckResult]);
		// Only a normal result (0) gets the blue badge; every other result is orange.
		txvCheckResult.setBackgroundResource(checkSave.CheckResult == 0 ? R.drawable.signin_check_result_back_blue : R.drawable.signin_check_result_back_orange);
		txvLocationValue.setText(checkSave.CheckAddress);
		lnlWifi.setVisibility(checkSave.LocationType == 1 ? View.VISIBLE : View.GONE);
		txvWifiValue.setText(checkSave.LocationType == 1 ? checkSave.CheckWIFI : "");
		edtRemark.setText(checkSave.Remark);
		
		// Read-only records disable the remark and show a photo only when CheckFileID is non-zero.
		if(isCheckNow){
			lnlCheck.setVisibility(View.VISIBLE);
			autoCheck();// 若是正常状态且非外勤,则自动打卡
		}else{
			edtRemark.setEnabled(false);
			if(checkSave.CheckFileID == 0){
				imvPhoto.setVisibility(View.GONE);
			}else{
				showPhoto(checkSave.CheckFileID);
			}
		}
	}
	
	/**
	 * Shows the placeholder at once, looks up the files of the id off the main thread, keeps the
	 * first file's ID and posts back to the main thread to load its image URL; an empty or null
	 * list leaves photoID empty.
	 */
	private void showPhoto(final long checkFileID) {
		imvPhoto.setImageResource(R.drawable.service_load_img);
		
		final FileTask fileTask = new FileTask(this, mHttpTask);
		new Thread(new Runnable() {
			public void run() {
				List<SystemFileE> lstFile = fileTask.getFileList(checkFileID);
				photoID = (lstFile == null || lstFile.isEmpty()) ? "" : lstFile.get(0).ID + "";
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mImageLoader.displayImage(MenuUtils.GetImageUrlByID(photoID), imvPhoto, options);
					}
				});
			}
		}).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are set in onResume, so each resume replaces them with new ones.
		titleBar.setCommonTopbarLeftBtnListenerFH(new HomeTitleBar.CommonTopbarLeftBtnListenerFH() {
			@Override
			public void onAction() {
				finish();
			}
		});
		
		imvPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In submit mode, a first tap opens the camera and later taps open a full-size
				// preview; in read-only mode the stored photo opens in ImageActivity.
				if(isCheckNow){
					if(mFilePath == null) {
						mediaTaker.takeImage(SignCheckActivity.this);
					} else {
						// 查看放大图片
						PhotoShowViewActivity.setPaperSource(mFilePath);
						Intent intent = new Intent(SignCheckActivity.this, PhotoShowViewActivity.class);
						startActivity(intent);
					}
				}else{
					Intent intent = new Intent(SignCheckActivity.this, ImageActivity.class);
					intent.putExtra("Position", 0);
					intent.putExtra("ImgUrls", photoID);
					startActivity(intent);
				}
			}
		});
		
		imvPhoto.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Long press deletes the local photo file after confirmation and resets the image,
				// so the next tap opens the camera again; returning true consumes the press.
				if(isCheckNow){
					if(mFilePath != null) {
						showConfirmDialog("提醒", "确定要删除这张图片吗？",new BaseActivity.OnDialogListener() {
							@Override
							public void confirm() {
								// 删除文件并恢复默认图片
								Utils.deleteFile(new File(mFilePath));
								mFilePath = null;
								mImageLoader.displayImage("drawable://2131166416", imvPhoto, options);
							}
							
							@Override
							public void cancel() {}
						});
					}
				}
				return true;
			}
		});
		
		mediaTaker.setOnMediaTakeListener(new MediaTaker.OnMediaTakeListener() {
			
			@Override
			public void drawResult(String filePath) {
			}
			
			@Override
			public void pickImageResult(ArrayList<ImageEntry> images) {
			}
			
			@Override
			public void audioRecordResult(String filePath) {
			}
			
			@Override
			public void takeImageResult(String filePath) {
				// 保存图片路径，利用ImageLoader根据路径加载图片
				mImageLoader.displayImage("file://" + filePath, imvPhoto, options);
				// The stored path is what Upload_GetFileList later sends.
				mFilePath = filePath;
			}
			
			@Override
			public void onTakeFinish() {
			}

			@Override
			public void videoRecordResult(String filePath) {
			}
		});
		
		lnlCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the MD package requires a non-blank remark for a field check; other
				// packages submit without one.
				if (GlobalApplication.getInstance().isPackageMD(mContext)) {
					if(checkSave.LocationType == 3 && TextUtils.isEmpty(edtRemark.getText().toString().trim())){
						ToastUtil.show("请填写备注!");
						return;
					}
				}
					
				// The trimmed remark is copied into the record before the upload reads it.
				checkSave.Remark = edtRemark.getText().toString().trim();
				doCheck();
			}
		});
	}
	
	/**
	 * 自动完成上下班打卡,手动打卡时不需要调用
	 * 若是正常状态且非外勤,则自动打卡
	 */
	private void autoCheck(){
		if(isCheckNow){
			// Auto-submit runs only for a normal result (0) outside field checks (LocationType not
			// 3); it hides the remark box and creates mHttpUpload before calling doCheck.
			if(checkSave.CheckResult == 0 && checkSave.LocationType != 3){
				lnlRemark.setVisibility(View.GONE);
				mHttpUpload = new UploadTask(SignCheckActivity.this, SignCheckActivity.this, SignCheckActivity.this);
				doCheck();
			}
		}
	}
	
	private void doCheck(){
		// 页面停留超过5分钟则需重新获取数据
		long nowTime = Calendar.getInstance().getTimeInMillis();
		// Uploads only if under 300000 ms have passed since onCreate: opened at t, a press at
		// t+299999 uploads, while one at t+300000 shows the dialog and closing it finishes the
		// page.
		if(nowTime - startPageTime < 5 * 60 * 1000){
			mHttpUpload.runRunnableUpload("正在打卡", 1, FILE_KIND);
		}else{
			showConfirmDialog("提醒", "页面停留时间过长，将重新获取数据",
					"确定", null, true, new BaseActivity.OnDialogListener() {
				@Override
				public void confirm() {
					finish();
				}
				@Override
				public void cancel() {}
			});
		}
	}
	
	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		// Wraps the single record in a one-element list for the upload.
		List lstSave = new ArrayList();
		
		lstSave.add(checkSave);
		
		return lstSave;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		// Reads the first element, builds its request with B_SignIn and sends it synchronously.
		BaseRequestBean baseRequestBean = 
				bllOn.doCheck((CheckSaveE) lstSave.get(0));
		return mHttpTask.doSyncRequest(baseRequestBean);
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE rc) {
		// Returns at most one PhotoE; the FILE_KIND parameter shadows the field, and both table
		// IDs take checkSave.ID.
		List<PhotoE> lst = new ArrayList<PhotoE>();
		
		if(mFilePath != null){
			PhotoE photoData = new PhotoE();
			photoData.FileName = mFilePath;
			photoData.FileKind = (short) FILE_KIND;
			photoData.ClientTableID = checkSave.ID;
			photoData.ServerTableID = checkSave.ID;
			photoData.IsUpLoad = 0;			
			photoData.FileIndex = 0;
			lst.add(photoData);
		}
		
		return lst;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		return super.Upload_CallBack(lstSave);
	}
	
	@Override
	public void onUpload_Succ(String msg) {
		// Closes the progress dialog before opening the result dialog.
		dialogDismiss();
		showDialog();
	}

	@Override
	public void onUpload_Err(String msg) {
		dialogDismiss();
		showConfirmDialog("提醒", msg, "确定", null, true, null);
	}
	
	private void showDialog(){
		// The dialog cannot be cancelled, so only the OK button closes it; its content view is set
		// after show().
		final AlertDialog dialog = new AlertDialog.Builder(this,AlertDialog.THEME_TRADITIONAL).setCancelable(false).create();
		dialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.basic_sign_in_dialog_check_succ, null);
		LinearLayout lnlBg = (LinearLayout) view.findViewById(R.id.lnlBg);
		ImageView imvLogo = (ImageView) view.findViewById(R.id.imvLogo);
		TextView txvBeginOrEndWork = (TextView) view.findViewById(R.id.txvBeginOrEndWork);
		TextView txvCheckTime = (TextView) view.findViewById(R.id.txvCheckTime);
		TextView txvWords = (TextView) view.findViewById(R.id.txvWords);
    	TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		TextView txvOk = (TextView) view.findViewById(R.id.txvOk);
		
		dialog.setContentView(view);
		
		// A normal field check is green, another normal check is blue, and any other result is
		// orange.
		lnlBg.setBackgroundResource(checkSave.CheckResult == 0 ? (checkSave.LocationType == 3 ? R.drawable.signin_check_dialog_bg_green : R.drawable.signin_check_dialog_bg_blue):
			R.drawable.signin_check_dialog_bg_orange);
		imvLogo.setImageResource(checkSave.CheckResult == 0 ? R.drawable.signin_check_succ1 : R.drawable.signin_check_succ2);
		// InOff 1 is shown as start of work (上班); any other value as end of work (下班).
		txvBeginOrEndWork.setText(checkSave.InOff == 1 ? "上班" : "下班");
		txvCheckTime.setText(checkHHmm);
		// Falls back to a fixed slogan when the record has none; the name row appears only when a
		// check-in name was passed.
		txvWords.setText(TextUtils.isEmpty(checkSave.Slogan) ? "为自己美好的未来奋斗!" : checkSave.Slogan );
		if (!TextUtils.isEmpty(signName)) {
			tvName.setText(signName);
			tvName.setVisibility(View.VISIBLE);
		} else {
			tvName.setVisibility(View.GONE);
		}
		txvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// RESULT_OK tells the caller the check was saved.
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so MediaTaker can deliver the camera result to takeImageResult.
		mediaTaker.getMediaTakeResult(this, requestCode, resultCode, data);
	}
}
