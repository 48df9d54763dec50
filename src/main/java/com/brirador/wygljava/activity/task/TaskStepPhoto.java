/*
 * Shows one task step's remark and photos, and lets the user submit the remark with attached
 * photos when the step is the last one. initData builds a TaskStepE from the launching Intent and
 * fills the grid from the local photo store. If the stored count does not match FileCount, a
 * download button fetches the files by FileID instead. Saving goes through the BaseActivityUpload
 * hooks. Upload_GetList packs the step, Upload_Do sends it and stores the returned ID in step.ID,
 * and Upload_GetFileList saves the grid files under that ID, so it relies on Upload_Do having run
 * first.
 */
package com.brirador.wygljava.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivityUpload;
import com.brirador.wygljava.adapter.GridImageAdapter;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.bean.task.B_Task;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.task.TaskStepE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 任务照片
 */
public class TaskStepPhoto extends BaseActivityUpload {
	private LinearLayout lnlTopBack;
	private TextView txvTitle;
	private Button btnSave;
	private MediaTakerGridView gvPhotos;
	private GridImageAdapter adp;
	private EditText txtRemark;
	private TextView txvItemName;
	private ImageButton imgDown;
	private TaskStepE step;
	/**
	 * Taken from the "IsLast" extra. When false, the save button is hidden and the grid uses the
	 * alternate adapter constructor.
	 */
	private boolean IsLast;
	/**
	 * File kind used for the local lookup, the download and the upload of this screen's photos.
	 */
	private short FILE_KIND = 70;
	private B_Photo_Sql bPhotoDB;
	/**
	 * Builds the save-step request used in Upload_Do.
	 */
	private B_Task BT = new B_Task();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up the views.
		setContentView(R.layout.a_task_step_photo);

		// Must exist before initData, which queries it for stored photo names.
		bPhotoDB = new B_Photo_Sql(this);

		initView();
		// initView must come first because initData writes into the views it assigns.
		initData();
	}

	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTitle = (TextView) findViewById(R.id.txvTopTitle);
		btnSave = (Button) findViewById(R.id.btnSave);
		txtRemark = (EditText) findViewById(R.id.txtRemark);
		gvPhotos = (MediaTakerGridView) findViewById(R.id.gvPhotos);
		txvItemName = (TextView) findViewById(R.id.txvItemName);
		imgDown = (ImageButton) findViewById(R.id.imgDown);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are set again on every resume; setOnClickListener replaces the previous one,
		// so handlers do not pile up.
		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				runRunnable();
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The remark is required; whitespace-only input counts as empty because of the
				// trim.
				if (txtRemark.getText().toString().trim().isEmpty()) {
					toastShow("请输入问题描述", Toast.LENGTH_SHORT);
					return;
				}
				// adp is assigned in both branches of initData, so it is non-null here; at least
				// one attached file is required.
				if (adp.getFileNames().size() <= 0) {
					toastShow("请添加附件", Toast.LENGTH_SHORT);
					return;
				}
				// Starts the base-class upload run for this file kind, which then calls the
				// Upload_* hooks below.
				mHttpUpload.runRunnableUpload("正在创建任务", Toast.LENGTH_LONG, FILE_KIND);
			}
		});

	}

	private void initData() {
		// Missing extras fall back to 0, false or null, so an unset "ID" yields step ID 0.
		Intent intent = getIntent();
		IsLast = intent.getBooleanExtra("IsLast", false);
		step = new TaskStepE();
		step.ID = intent.getLongExtra("ID", 0);
		step.StepName = intent.getStringExtra("StepName");
		step.OpRemark = intent.getStringExtra("OpRemark");
		step.FileCount = intent.getIntExtra("FileCount", 0);
		step.FileID = intent.getLongExtra("FileID", 0);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The operation date is always the time the screen opened, in local time and yyyy-MM-dd
		// HH:mm:ss format, not a value from the Intent.
		step.OpDate = df.format(new Date());
		// The extra is read as an int and narrowed to byte.
		step.StepStatus = (byte) intent.getIntExtra("StepStatus", 0);
		step.OpUserID = intent.getLongExtra("OpUserID", 0);
		step.TaskID = intent.getLongExtra("TaskID", 0);

		txvTitle.setText("任务照片");
		txvItemName.setVisibility(View.GONE);
		txtRemark.setText(step.OpRemark);

		if (!IsLast) {
			btnSave.setVisibility(View.GONE);
			ArrayList<Integer> Source = new ArrayList<Integer>();
			adp = new GridImageAdapter(this, Source, 80, 80);
			gvPhotos.setMeidaAdapter(this, true, true, false, false, 5, adp, true);
		} else {
			ArrayList<String> Source = new ArrayList<String>();
			adp = new GridImageAdapter(this, Source);
			gvPhotos.setMeidaAdapter(this, true, true, false, false, 5, adp);
		}
		// Stored photos are used only when the list is non-empty and its size equals FileCount.
		// For example, 2 stored files with FileCount 3 falls to the download path.
		List<String> files = bPhotoDB.GetPhotoNameList(step.ID, FILE_KIND);
		if (files.size() > 0 && files.size() == step.FileCount) {
			for (int i = 0; i < files.size(); i++) {
				adp.addOneItem(files.get(i));
			}
			adp.notifyDataSetChanged();
		} else {
			// With no stored files and FileCount 0, the grid stays visible and empty and the
			// download button stays hidden.
			if (step.FileCount > 0) {
				imgDown.setVisibility(View.VISIBLE);
				gvPhotos.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Downloads this step's files by FileID. On success they are appended to the grid, and the
	 * download button is swapped out for the grid.
	 */
	private void runRunnable() {
		FileTask ft = new FileTask(this, mHttpTask, new FileTask.OnSuccListener() {

			@Override
			public void onSucc(List<String> files) {
				adp.addItems(files);
				adp.notifyDataSetChanged();
				imgDown.setVisibility(View.GONE);
				gvPhotos.setVisibility(View.VISIBLE);
			}
		}, null);
		ft.downloadByFileID(step.ID, step.FileID, FILE_KIND);
	}

	@Override
	public List Upload_GetList(ReturnCodeE oReturnCodeResult) {
		// Copies the current trimmed remark into step and returns it as a one-element list;
		// Upload_Do reads element 0.
		List lstSave = new ArrayList();
		step.OpRemark = txtRemark.getText().toString().trim();
		lstSave.add(step);
		return lstSave;
	}

	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		BaseRequestBean baseRequestBean = BT.saveTaskStep((TaskStepE) lstSave.get(0));
		// Sent synchronously, so this runs on the thread the base class uses for the upload.
		BaseResponseData baseResponseData = mHttpTask.doSyncRequest(baseRequestBean);
		if (baseResponseData.isSuccess()) {
			List rcList = baseResponseData.Record;
			if (rcList != null && !rcList.isEmpty()) {
				JSONObject obj = (JSONObject) rcList.get(0);
				// The first returned record's ID replaces step.ID. fastjson's getLongValue gives 0
				// when the key is absent.
				step.ID = obj.getLongValue("ID");
			}
		}
		return baseResponseData;
	}

	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND, ReturnCodeE oReturnCodeResult) {
		PhotoE photoE = new PhotoE();
		// Both the client and server table IDs are set to the step ID from Upload_Do. IsUpLoad 0
		// marks the rows as pending.
		photoE.ClientTableID = step.ID;
		photoE.ServerTableID = step.ID;
		photoE.IsUpLoad = 0;
		photoE.FileKind = (short) FILE_KIND;
		ReturnCodeE re = bPhotoDB.Save(photoE, adp.getFileNames());
		// A failed save only shows its summary; the query below still runs.
		if (re.Code <= 0) {
			toastShow(re.Summary, Toast.LENGTH_SHORT);
		}
		// Returns the not-yet-uploaded rows for this step and file kind.
		List<PhotoE> lstFile = bPhotoDB.GetByQuery(
				" and a.IsUpload=0 and a.ClientTableID = " + step.ID + " and FileKind=" + FILE_KIND, re);

		return lstFile;
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		return super.Upload_CallBack(lstSave);
	}

	@Override
	public void onUpload_Succ(String SuccessMsg) {
		toastShow(SuccessMsg, 500);
		dialogDismiss();
		// RESULT_OK tells the launching screen that the step was saved.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onHttpSuccess(BaseResponseData baseResponseData, String method) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 获取到拍照／视频／录音／上传 成功后的地址
		 */
		gvPhotos.getMeidaPath(requestCode, resultCode, data);
	}

}
