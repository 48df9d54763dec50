/*
 * Gives activities a base that builds an UploadTask and answers its upload and download callbacks.
 * Each onResume creates a fresh task that reports back to this activity. Progress callbacks turn
 * item counts into a percentage and show it through showLoadingMessage. Error and success
 * callbacks show the text as a toast and dismiss the dialog. All hooks that would supply or save
 * data return null here, except Upload_GetFileList. That method joins the IDs of the saved plan
 * records into a comma list and loads the matching photos that are not yet uploaded.
 */
package com.brirador.wygljava.activity;

import android.os.Bundle;
import android.view.Window;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equipBuild.MaintainPlanE_Save;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.UploadTask;

import java.util.List;

public class BaseActivityUpload extends BaseActivity implements
		UploadTask.UploadTaskImplements, UploadTask.DownloadImplements {

	/* 上传数据 */
	public UploadTask mHttpUpload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the title bar; the platform only accepts this before a content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();

		/* 上传数据 */
        mHttpUpload = new UploadTask(this, this, this);
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
	}

	@Override
	public void onHttpFailure(BaseResponseData responseData, String appCode) {
		super.onHttpFailure(responseData, appCode);
	 }

	/**
	 * @param lstSave
	 *            list列表 *
	 * @param FILE_KIND
	 *            照片类型
	 * 
	 * @return 从相册表上传照片记录
	 */
	@Override
	public List<PhotoE> Upload_GetFileList(List lstSave, int FILE_KIND,
			ReturnCodeE rc) {

		String strIDList = "";

		for (Object itemSave : lstSave) {
			// FILE_KIND picks the record class by its decimal text: 101 ends in "01" and is cast
			// to the equipBuild MaintainPlanE_Save, while 102 or 1 falls to the equip
			// MaintainPlanE_Save; every item must be of the chosen class or the cast throws.
			if (String.valueOf(FILE_KIND).endsWith("01")) {
				MaintainPlanE_Save item1 = (MaintainPlanE_Save) itemSave;
				// IDs are joined with a comma only between entries, so IDs 5 and 8 give "5,8".
				strIDList += (strIDList.length() > 0 ? "," : "") + item1.ID;
			} else {
				com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save item1 = (com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save) itemSave;
				strIDList += (strIDList.length() > 0 ? "," : "") + item1.ID;
			}

		}

		// Loads photo rows with IsUpload=0 whose ClientTableID is one of the collected IDs and
		// whose FileKind equals FILE_KIND; rc is handed on to the query.
		List<PhotoE> lstPhoto = new B_Photo_Sql(this).GetByQuery(
				" and a.IsUpload=0 and a.ClientTableID In(" + strIDList
						+ ") and FileKind=" + FILE_KIND, rc);

		return lstPhoto;
	}

	@Override
	public BaseResponseData Upload_Do(List lstSave) {
		return null;
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lstSave) {
		return null;
	}

	@Override
	public ReturnCodeE Upload_CallBack(List lstSave, long BusinessID) {
		return null;
	}

	@Override
	public void onUpload_Err(String Err) {
		toastShow(Err, 500);
		dialogDismiss();
	}

	/**
	 * 文件上传过程中业务进度回调
	 */
	@Override
	public void onUpload_Progress(String Status, int curIndex, int sumSize,
			int sumTotal) {
		// A total of zero or less shows nothing, which also keeps the division below away from
		// zero.
		if (sumTotal <= 0) return;
		// Done items are curIndex*sumSize, capped at 100%: curIndex 2, sumSize 10 and sumTotal 25
		// show 80%, while curIndex 3 gives 30 items over 25 and shows 100%.
		showLoadingMessage(
				Status + "，共" + sumTotal + "条，已完成"
						+ (curIndex * sumSize <= sumTotal ? curIndex * 100
								* sumSize / sumTotal : 100) + "%", false, false);
	}
	
	/**
	 * 文件上传过程中业务、附件进度回调
	 */
	@Override
	public void onUpload_Progress_File(String Status, int curIndex, int sumSize,
			int sumTotal, int fCurIndex, int fSumTotal) {
		if (sumTotal <= 0) return;
		String progress = Status + "，共" + sumTotal + "条，已完成"
				+ (curIndex * sumSize > sumTotal ? 100 : curIndex * 100
						* sumSize / sumTotal) + "%";
		//判断附件是否存在
		if(fSumTotal > 0) {
			// The attachment line is added only when files exist; fCurIndex 3 of fSumTotal 4 shows
			// 75%.
			progress += "\n正在上传附件，共" + fSumTotal + "条，已完成"
					+ fCurIndex * 100 / fSumTotal + "%";
		}
		showLoadingMessage(progress, false, false);
	}

	@Override
	public void onUpload_Succ(String Msg) {
		toastShow(Msg, 500);
		dialogDismiss();
	}

	/* 下载数据 */

	@Override
	public List Upload_GetList(ReturnCodeE rc) {
		return null;
	}

	@Override
	public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {
		return null;
	}

	@Override
	public List<JSONObject> Down_GetList(List<JSONObject> lstID, ReturnCodeE rc) {
		return null;
	}

	@Override
	public ReturnCodeE Down_Save(List<JSONObject> lstJson) {
		return null;
	}

	@Override
	public void onDown_Err(String Err) {
		toastShow(Err, 500);
		dialogDismiss();
	}

	@Override
	public void onDown_Progress(String Status, int curIndex, int sumSize,
			int sumTotal) {
		if (sumTotal <= 0) return;
		// Download progress uses the same capped formula as upload progress.
		showLoadingMessage(
				Status + "，共" + sumTotal + "条，已完成"
						+ (curIndex * sumSize <= sumTotal ? curIndex * 100
								* sumSize / sumTotal : 100) + "%", false, false);

	}

	@Override
	public void onDown_Succ(String Msg) {
		toastShow(Msg, 500);
		dialogDismiss();
	}
}
