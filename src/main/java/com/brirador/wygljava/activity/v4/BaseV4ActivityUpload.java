/*
 * Base activity that acts as the callback target for upload and download work run by an
 * UploadTask, which is rebuilt on every resume with this activity passed for all three of its
 * arguments. The list, save and do hooks return null here unless a subclass overrides them.
 * Upload_GetFileList looks up not-yet-uploaded photos for the given records. Progress callbacks
 * turn item counts into a percentage shown in the loading dialog, and the success and error
 * callbacks show a short toast and close that dialog.
 */
package com.brirador.wygljava.activity.v4;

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

public class BaseV4ActivityUpload extends BaseV4Activity implements UploadTask.UploadTaskImplements,
		UploadTask.DownloadImplements {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 将标题框隐藏
	}

	public UploadTask mHttpUpload;

	@Override
	protected void onResume() {
		super.onResume();
		// Replaced on every resume, so the field no longer refers to any task created earlier.
		mHttpUpload = new UploadTask(this, this, this);
	}
	
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);
	}
	
	public void onHttpFailure(BaseResponseData responseData, String appCode) {
		super.onHttpFailure(responseData, appCode);
	}

	
	/**
	 * 上传
	 */
	public ReturnCodeE Upload_CallBack(List mData) {return null;}
	public ReturnCodeE Upload_CallBack(List mData, long BusinessID) {return null;}
	
	public BaseResponseData Upload_Do(List mData) {return null;}
	public List Upload_GetList(ReturnCodeE rc) {return null;}
	public List<PhotoE> Upload_GetFileList(List mData, int FILE_KIND, ReturnCodeE rc) {
		String itemID = "";
		// Joins the IDs of mData into a comma list, for example IDs 5 and 7 give "5,7". The
		// element type depends on the decimal form of FILE_KIND: a kind of 301 ends in "01", so
		// each element is cast to the equipBuild MaintainPlanE_Save, while other kinds use the
		// equip one. An element of the other type throws ClassCastException.
		for(Object ss : mData)
		{
			if (String.valueOf(FILE_KIND).endsWith("01"))
			{
				MaintainPlanE_Save r = (MaintainPlanE_Save) ss;
				itemID += (itemID.length() > 0 ? "," + r.ID : r.ID);
			}else
			{
				com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save r = (com.brirador.wygljava.agent.data.entity.equip.MaintainPlanE_Save) ss;
				itemID += (itemID.length() > 0 ? "," + r.ID : r.ID);
			}
		}
		
		B_Photo_Sql sql = new B_Photo_Sql(this); 
		// The condition selects photos with IsUpload=0 whose ClientTableID is in the joined list
		// and whose FileKind matches, and it is passed with rc to GetByQuery.
		String aSql = " and a.IsUpload=0 and a.ClientTableID In(" + itemID + ") and FileKind=" + FILE_KIND;
		
		return sql.GetByQuery(aSql, rc);
	}
	
	@Override
	public void onUpload_Err(String Err) {
		super.toastShow(Err, 500);
		super.dialogDismiss();
	}
	
	@Override
	public void onUpload_Progress(String Desc, int index, int size, int total) {
		// A zero or negative total returns before the division below, so no progress is shown.
		if (total <= 0)
		{
			return;
		}
		
		String msg = "";
		int progress = 0;
		
		// Gives the percent of index*size over total, capped at 100. With size 20 and total 50,
		// index 2 gives 40*100/50 = 80, and index 3 gives 60, which exceeds 50, so the result is
		// 100.
		progress = index * size <= total ? index * size * 100 / total : 100;
		
		msg = Desc + "，共" + total+ "条，已完成" + progress + "%";

		super.showLoadingMessage(msg, false, false);
	}

	@Override
	public void onUpload_Progress_File(String Desc, int index, int size, int total, int findex, int ftotal) {
		if (total <= 0)
		{
			return;
		}
		
		String msg = "";
		int progress = 0;
		
		progress = index * size > total ? 100 : index * size * 100 / total;
		
		msg = Desc + "，共" + total + "条，已完成" + progress + "%";
		
		if (ftotal > 0)
		{
			// The attachment line uses its own ratio, for example findex 3 of ftotal 4 gives 75,
			// and it is only added when ftotal is positive.
			progress = findex * 100 / ftotal;
			msg += "\n正在上传附件，共" + ftotal + "条，已完成" + progress + "%";
		}
		
		super.showLoadingMessage(msg, false, false);
	}
	
	@Override
	public void onUpload_Succ(String Desc) {
		super.toastShow(Desc, 500);
		super.dialogDismiss();
	}
	/** ------- 上传返回 --------  */
	
	/**
	 * 下载
	 */
	public ReturnCodeE Down_Save(List<JSONObject> mData) {return null;} 
	
	public List<JSONObject> Down_GetIDList(ReturnCodeE rc) {return null;}
	public List<JSONObject> Down_GetList(List<JSONObject> mData, ReturnCodeE rc) {return null;}

	@Override
	public void onDown_Err(String Err) {
		super.toastShow(Err, 500);
		super.dialogDismiss();
	}

	@Override
	public void onDown_Progress(String Desc, int index, int size, int total) {
		if (total <= 0)
		{
			return;
		}
		
		String msg = "";
		int progress = 0;
		
		progress = index * size <= total ? index * size * 100 / total : 100;
		
		msg = Desc + "，共" + total + "条，已完成" + progress + "%";
		
		super.showLoadingMessage(msg, false, false);
	}
	
	@Override
	public void onDown_Succ(String Desc) {
		super.toastShow(Desc, 500);
		super.dialogDismiss();
	}	
	/** ------- 下载返回 --------  */
}
