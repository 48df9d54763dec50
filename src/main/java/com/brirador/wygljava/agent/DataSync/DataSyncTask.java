/*
 * Runs a two-phase sync on a worker thread. It first uploads local records in batches together
 * with their attached files, then downloads server records in batches and saves them. The caller
 * supplies the actual work through UploadTaskImplements and DownloadImplements; this class only
 * batches and orders the steps, and it stops at the first ReturnCodeE whose Code is zero or below.
 * Progress and errors leave the worker thread as Messages with integer codes to syncHandler, which
 * unpacks the Bundle and calls OnUIThreadAction with threadID appended. The field responseData is
 * shared between the upload loop and uploadFile, so each batch's Upload_Do must run before that
 * batch's files are sent.
 */
package com.brirador.wygljava.agent.DataSync;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.ServicesE_Return;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.agent.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DataSyncTask {

	/**
	 * The value 10 switches both the upload URL lookup and the callback to variants that use the
	 * server response of the current batch.
	 */
	public int FILE_KIND;
	private Context context;
	private String TAG = "UploadTask";

	private UploadTaskImplements uploadTaskImplements;

	/**
	 * Each method that takes an rc fills it in; a Code of zero or below is treated as failure and
	 * ends the sync.
	 */
	public interface UploadTaskImplements {
		BaseResponseData Upload_Do(List myList);
		List Upload_GetList(ReturnCodeE rc);
		List<PhotoE> Upload_GetFileList(List myList, int File_Kind, ReturnCodeE rc);
		ReturnCodeE Upload_CallBack(List myList, long businessID);
		ReturnCodeE Upload_CallBack(List myList);
	}

	private DownloadImplements downloadImplements;
	public interface DownloadImplements {
		List<JSONObject> Down_GetIDList(ReturnCodeE rc);
		List<JSONObject> Down_GetList(List<JSONObject> myIDList, ReturnCodeE rc);
		ReturnCodeE Down_Save(List<JSONObject> myList);
	}

	/**
	 * Holds the response from the latest Upload_Do; uploadFile reads it when FILE_KIND is 10.
	 */
	public BaseResponseData responseData;
	/**
	 * Batch sizes. Each loop advances by this amount, so it is expected to be above zero.
	 */
	private int upSize;
	private int downSize ;
	private String upTitle;
	private String downTitle;

	/**
	 * Passed back in every OnUIThreadAction call so one listener can tell several tasks apart.
	 */
	private int threadID;

	private OnUIThreadAction onUIThreadAction;
	public interface OnUIThreadAction{
		void onUpload_Progress(String summary, int Index, int Size, int Total, int threadID);
		void onUpload_Err(String summary,int threadID);
		void onUpload_Succ(String summary,int threadID);

		void onUpload_Progress_File(String summary, int Index, int Size, int Total, int FIndex,int FTotal,int threadID );

		void onDown_Progress(String summary,int Index,int Size,int Total,int threadID);
		void onDown_Err(String summary,int threadID);
		void onDown_Succ(String summary,int threadID);
	}

	public DataSyncTask(Context _context, int _threadID, int _File_KIND, String _upTitle, String _downTitle, int _upSize, int _downSize, OnUIThreadAction _onUIThreadAction, UploadTaskImplements _uploadTaskImplements, DownloadImplements _downloadImplements) {
		this.init(_context, _threadID, _File_KIND, _upTitle, _downTitle, _upSize, _downSize, _onUIThreadAction, _uploadTaskImplements, _downloadImplements);
	}

	private void init(Context _context, int _threadID, int _File_KIND, String _upTitle, String _downTitle, int _upSize, int _downSize, OnUIThreadAction _onUIThreadAction, UploadTaskImplements _uploadTaskImplements, DownloadImplements _downloadImplements) {
		this.context = _context;
		this.FILE_KIND = _File_KIND;
		this.upTitle = _upTitle;
		this.downTitle = _downTitle;
		this.upSize = _upSize;
		this.downSize = _downSize;
		this.uploadTaskImplements = _uploadTaskImplements;
		this.downloadImplements = _downloadImplements;
		this.onUIThreadAction = _onUIThreadAction;
		this.threadID = _threadID;

		// A Handler built with no Looper argument binds to the Looper of the thread running this
		// constructor. Constructing on the UI thread therefore makes every listener call run
		// there, even though the messages are sent from the worker thread.
		syncHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String myString;
				int Size;
				int Index;
				int Total;
				int FIndex;
				int FTotal;
				// Negative codes are errors, 9000 to 9002 are upload events and 9010 to 9011 are
				// download events; any other code is ignored.
				switch (msg.what) {
					case -9001:
						myString = msg.getData().getString("Summary");
						onUIThreadAction.onUpload_Err(myString,threadID);
						break;
					case -9002:
						myString = msg.getData().getString("Summary");
						onUIThreadAction.onDown_Err(myString,threadID);
						break;

					case 9000:
						myString = msg.getData().getString("Summary");
						Size   = msg.getData().getInt("Size");
						Index  = msg.getData().getInt("Index");
						Total  = msg.getData().getInt("Total");
						onUIThreadAction.onUpload_Progress(myString, Index, Size, Total, threadID );
						break;
					case 9001:
						myString = msg.getData().getString("Summary");
						onUIThreadAction.onUpload_Succ(myString,threadID);
						break;
					case 9002:
						myString = msg.getData().getString("Summary");
						Size   = msg.getData().getInt("Size");
						Index  = msg.getData().getInt("Index");
						Total  = msg.getData().getInt("Total");
						FIndex = msg.getData().getInt("FIndex");
						FTotal = msg.getData().getInt("FTotal");
						onUIThreadAction.onUpload_Progress_File(myString, Index, Size, Total, FIndex, FTotal, threadID);
						break;

					case 9010:
						myString = msg.getData().getString("Summary");
						Size   = msg.getData().getInt("Size");
						Index  = msg.getData().getInt("Index");
						Total  = msg.getData().getInt("Total");
						onUIThreadAction.onDown_Progress(myString,Index,Size,Total,threadID);
						break;
					case 9011:
						myString = msg.getData().getString("Summary");
						onUIThreadAction.onDown_Succ(myString,threadID);
						break;
				}
			}
		};

	}

	private Thread thread;
	/**
	 * Each call replaces the stored thread. Its run performs the upload and then, on success, the
	 * download.
	 */
	public Thread runnableSync(){
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				runRunnableUpload();
			}
		});
		return thread;
	}

	/**
	 * Dropping the reference lets a later runnableSync store a new thread.
	 */
	public void destroyThread(){
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}
	/**
	 * 异步运行
	 */
	public void runRunnableDownload(){
		// In this class it is reached only after a fully successful upload, on the same worker
		// thread.
		if(downloadImplements == null) return;
		ReturnCodeE rc = new ReturnCodeE();

		List<JSONObject> myIDList = downloadImplements.Down_GetIDList(rc);
		if(rc.Code <= 0){
			showDownErr(rc.Summary);
			return;
		}
		int Cnt = 0;
		List myList = new ArrayList();
		// With 25 IDs and downSize 10, Cnt takes 0, 10, 20 and the sublists cover [0,10), [10,20),
		// [20,25); the progress index Cnt/downSize is 0, 1, 2.
		for (Cnt = 0; Cnt <= myIDList.size() - 1; Cnt += downSize) {
			List<JSONObject> mySubList = myIDList.subList(Cnt, Cnt +
					                                                  downSize > myIDList
					                                                  .size() ? myIDList.size()
					                                                          : Cnt + downSize);
			// The fetched records replace the ID sublist. A null result adds nothing but does not
			// stop the loop.
			mySubList = downloadImplements.Down_GetList(mySubList, rc);
			if(rc.Code <= 0){
				showDownErr(rc.Summary);
				return;
			}
			if (mySubList != null) {
				myList.addAll(mySubList);
			}
			showDownProgress(downTitle,  Cnt/downSize,  downSize,  myIDList.size());
			// Records are buffered and saved once 500 have piled up or the last batch is reached.
			// With 25 IDs in batches of 10, one save happens after the third batch. Clearing
			// afterwards keeps each save to new records only.
			if (myList.size() >= 500 || Cnt + downSize >= myIDList.size()) {
				rc = downloadImplements.Down_Save(myList);
				myList.clear();
				if (rc.Code <= 0){
					showDownErr(rc.Summary);
					return;
				}
			}
		}
		// An empty ID list skips the loop and reports the no-records label; otherwise the
		// completed label is shown.
		String summary = "没有数据记录";
		if ((myIDList.size() > 0)) {
			summary = "下载完成";
		}

		showDownSucc(summary);
	}

	/**
	 * 异步运行
	 */
	public void runRunnableUpload(){
		if(uploadTaskImplements == null) return;

		ReturnCodeE rc = new ReturnCodeE();

		List myList = uploadTaskImplements.Upload_GetList(rc);
		if(rc.Code <= 0){
			showUpErr(rc.Summary);
			return;
		}

		int Indx = 0;
		// With 23 records and upSize 10, the batches are [0,10), [10,20), [20,23), and the loop
		// ends when Indx reaches 3. The ++Indx inside subList means Indx is the 1-based batch
		// number after that line, while progress before it reports the 0-based one.
		while(Indx * upSize < myList.size()){
			int myListSize = myList.size();
			showUpProgress(upTitle, Indx, upSize, myListSize);
			List subList = myList.subList(Indx * upSize, upSize * (++Indx) > myList.size() ? myList.size() : upSize * Indx);
			
			// rc holds the latest status: the Upload_GetList result on the first batch, later the
			// last file-list, file-upload or callback result.
			if(rc.Code <= 0){
				showUpErr(rc.Summary);
				return;
			}

			if (subList == null && subList.size() <= 0){
				showUpErr("数据为空");
				return;
			}

			if (subList == null ||subList.size() <= 0) continue;//没有数据无须上传

			// Only a response code of "0000" lets the batch go on to its files; otherwise the
			// server's NWErrMsg is reported.
			responseData = uploadTaskImplements.Upload_Do(subList);
			if(responseData == null){
				showUpErr( "");
				return;
			}
			if (!responseData.NWRespCode.equals("0000")) {
				showUpErr( responseData.NWErrMsg);
				return;
			}
			List<PhotoE> myFileList = uploadTaskImplements.Upload_GetFileList(subList, FILE_KIND, rc );
			if(rc.Code <= 0) {
				showUpErr(rc.Summary);
				return;
			}
			// The file index is sent before each upload, so it is the 0-based position of the file
			// about to go.
			int index2 = 0;
			for (PhotoE item : myFileList) {
				showUpProgressFile(upTitle, Indx, upSize, myListSize, index2, myFileList.size() );
				index2++;
				// rc is overwritten per file, so a failure stops the whole sync at that file.
				rc = uploadFile(item);
				if (rc.Code <= 0) {
					showUpErr( "UploadFileError: " + rc.Summary);
					return;
				}
			}
			// For kind 10, the first returned record is parsed for BusinessID, which goes to the
			// callback. If Record is empty, the callback is skipped and rc keeps the last file or
			// file-list result.
			if (FILE_KIND == 10) {
				if (responseData.Record == null){
					showUpErr( "提交失败，请检查网络！");
					return;
				}
				List rows = responseData.Record;
				if ((rows != null) && (rows.size() > 0)) {
					ServicesE_Return myServices = JSON.parseObject(((JSONObject) rows.get(0)).toJSONString(),
					                                               ServicesE_Return.class);
					rc = uploadTaskImplements.Upload_CallBack(subList, myServices.BusinessID);
				}
			} else {
				rc = uploadTaskImplements.Upload_CallBack(subList);
			}
			if (rc.Code <= 0) {
				showUpErr(rc.Summary);
				return;
			}
		}
		// An empty upload list skips the loop, so success is still reported and the download still
		// runs.
		showUpSucc( "上传成功");

		runRunnableDownload();
	}

	/**
	 * Maps every local failure to Code -9010. Otherwise the server's reply text decides the
	 * result.
	 */
	private ReturnCodeE uploadFile(PhotoE photoE){
		ReturnCodeE rc = new ReturnCodeE();

		String uploadHost = "";
		if (FILE_KIND == 10) {
			uploadHost = B_Photo.getUploadUrl(photoE, responseData);
		} else {
			uploadHost = B_Photo.getUploadUrl(photoE);
		}

		Log.d(TAG, "FileUploadHelper uploadHost===" + uploadHost);

		String lastFilePath = photoE.FileName;
		// Names containing one of these audio or video extensions after position 0 are sent as
		// they are. The match is case-sensitive, so other names, ".MP4" included, go through image
		// compression.
		if(photoE.FileName.lastIndexOf(".amr") > 0
				   || photoE.FileName.lastIndexOf(".mp3") > 0
				   || photoE.FileName.lastIndexOf(".3gp") > 0
				   || photoE.FileName.lastIndexOf(".mp4") > 0){
		}else{
			// If compression throws, the original path is kept and uploaded.
			try {
				lastFilePath = Utils.doImageCompression(photoE.FileName);  //压缩图片
			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d(TAG, "FileUploadHelper lastFilePath===" + lastFilePath);
		}

		File uploadFile = new File(lastFilePath);
		if (!uploadFile.exists()) {
			rc.Code = -9010;
			rc.Summary = "有图片损坏或不存在，请移除错误附件！";
			return rc;
		}

		// The file is posted as a multipart body with a blocking call on the worker thread through
		// UploadTask's shared HttpUtils, and the reply is read as UTF-8 text.
		RequestParams params = new RequestParams();
		params.setBodyEntity(new FileUploadEntity(uploadFile, "multipart/form-data"));
		String end = "";

		InputStream in;
		try {
			in = UploadTask.getHttpUtils().sendSync(HttpRequest.HttpMethod.POST,
			                                        uploadHost,
			                                        params);

			try {
				end = Utils.InputStreamTOString(in, "UTF-8");
				in.close();

			} catch (Exception e) {
				in.close();
				rc.Code = -9010;
				rc.Summary = e.getMessage() + " " + e.getStackTrace();
				return rc;
			}

		} catch (HttpException e) {
			rc.Code = -9010;
			rc.Summary = e.getMessage() + " " + e.getStackTrace();
			return rc;
		} catch (IOException e) {
			rc.Code = -9010;
			rc.Summary = e.getMessage() + " " + e.getStackTrace();
			return rc;
		}

		// The reply is expected as code#summary: "1#ok" gives Code 1 and Summary "ok", while
		// "x#ok" fails parsing and "ok" has no separator. Both of those end as -9010 with the
		// whole reply as Summary. Since split drops trailing empty parts, "1#" also yields one
		// part and becomes -9010.
		if (!"".equals(end)) {
			String[] codes = end.split("#");
			if (codes.length > 1) {
				try {
					rc.Code = Integer.parseInt(codes[0]);
					rc.Summary = codes[1];
				} catch (Exception e) {
					rc.Code = -9010;
					rc.Summary = end;
				}
			} else {
				rc.Code = -9010;
				rc.Summary = end;
			}
		} else {
			rc.Code = -9010;
			rc.Summary = end;
		}

		Log.d(TAG, "uploadFile " + rc.Code);
		return rc;
	}

	/**
	 * Assigned in init and used by every show helper below; the worker thread only posts to it.
	 */
	public Handler syncHandler;

	/**
	 * Shared by the upload and download error paths, which differ only in the code passed. Taking
	 * the Message from syncHandler makes it target that handler.
	 */
	private void showUpErr(int flags,String myString) {
		Message message = this.syncHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("Summary", myString);
		message.setData(bundle);
		message.what = flags;
		this.syncHandler.sendMessage(message);
	}

	/**
	 * Reused for download progress with code 9010; the keys match those read in handleMessage.
	 */
	private void showUpProgress(int flags, String myString, int Index, int Size, int Total) {
		Message message = this.syncHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("Summary", myString);
		bundle.putInt("Size", Size);
		bundle.putInt("Index", Index);
		bundle.putInt("Total", Total);
		message.setData(bundle);
		message.what = flags;
		this.syncHandler.sendMessage(message);
	}

	/**
	 * A null summary is sent as an empty string.
	 */
	private void showUpProgressFile(String summary,int Index,int Size,int Total,int FIndex,int FTotal) {
		Message message = this.syncHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("Summary", summary == null ? "" : summary);
		bundle.putInt("Size",Size);
		bundle.putInt("Index",Index);
		bundle.putInt("Total",Total);
		bundle.putInt("FIndex", FIndex);
		bundle.putInt("FTotal", FTotal);
		message.setData(bundle);
		message.what = 9002;
		this.syncHandler.sendMessage(message);
	}

	/**
	 * Same Bundle shape as the error helper; only the code distinguishes success.
	 */
	private void showUpSucc(int flags, String myString) {
		Message message = this.syncHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("Summary", myString);
		message.setData(bundle);
		message.what = flags;
		this.syncHandler.sendMessage(message);
	}

	/**
	 * The wrappers below fix the code for each event so the callers never pass raw numbers.
	 */
	private void showUpErr(String myString) {
		showUpErr(-9001, myString);
	}

	private void showUpProgress(String myString,int Index,int Size,int Total) {
		showUpProgress(9000, myString, Index, Size, Total);
	}

	private void showUpSucc(String myString) {
		showUpSucc(9001, myString);
	}

	/**
	 * Download events reuse the upload builders with their own codes, which handleMessage routes
	 * to the onDown callbacks.
	 */
	private void showDownErr(String myString) {
		showUpErr(-9002, myString);
	}

	private void showDownProgress(String myString,int Index,int Size,int Total) {
		showUpProgress(9010, myString, Index, Size, Total);
	}

	private void showDownSucc(String myString) {
		showUpSucc(9011, myString);
	}

}
