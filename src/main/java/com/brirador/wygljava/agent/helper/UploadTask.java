/*
 * Runs batched download and upload jobs on background threads and reports their progress to
 * caller-supplied callback interfaces through a Handler. A download fetches an ID list, pulls
 * records page by page and saves them in groups, then can repeat the same pages for child records.
 * An upload reads local records, submits them page by page, posts each page's files over HTTP, and
 * passes the server's answer back. Worker threads never call the on* callbacks directly; they post
 * Messages whose what code picks the callback. The static responseData and FILE_KIND fields carry
 * each page's state into uploadFile.
 */
package com.brirador.wygljava.agent.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.brirador.wygljava.activity.quality.HXQualityProjectCheckActivity;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Delete;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.equip.InspectPlanE_Save;
import com.brirador.wygljava.agent.data.entity.equip.ServicesE_Return;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class UploadTask {
    /**
     * Used by uploadFileFailed to start an activity; deleteServerFileByFileID uses its own context
     * argument instead.
     */
    private Context context;
    /**
     * Supplies the records, submission and files for runRunnableUpload and receives its callbacks;
     * runRunnableUpload returns at once when this is null.
     */
    private UploadTaskImplements uploadTaskImplements;
    /**
     * Every show* helper posts to this Handler, so all callbacks run on the Looper thread that
     * constructed the task.
     */
    public Handler uploadHandler;

    /**
     * Stays null with the two-argument constructor, and runRunnableDownload then returns without
     * starting a thread.
     */
    private DownloadImplements downloadImplements = null;
    /**
     * Optional and set only through setDownloadImplementsChild; while null, the child pass is
     * skipped and no 9012 message is posted.
     */
    private DownloadImplementsChild downloadImplementsChild = null;

    private String TAG = "UploadTask";

    public UploadTask(Context _context, UploadTaskImplements _uploadTaskImplements) {
        init(_context, _uploadTaskImplements, null);
    }

    public UploadTask(Context _context, UploadTaskImplements _uploadTaskImplements, DownloadImplements _downloadImplements) {
        init(_context, _uploadTaskImplements, _downloadImplements);
    }

    /**
     * Builds a new client on each call, with the socket read timeout and connect timeout taken
     * from Constants; uploadFile calls it once per file.
     */
    public static HttpUtils getHttpUtils(){
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configSoTimeout(Constants.HTTP_OUT_TIME);
        httpUtils.configTimeout(Constants.HTTP_CONNECT_OUT_TIME);
        return httpUtils;
    }

    /**
     * new Handler() with no arguments binds to the calling thread's Looper, so the constructors
     * must run on a thread that has one.
     */
    @SuppressLint("HandlerLeak")
    private void init(Context _context, UploadTaskImplements _uploadTaskImplements, DownloadImplements _downloadImplements) {
        context = _context;
        uploadTaskImplements = _uploadTaskImplements;
        downloadImplements = _downloadImplements;

        // 9000~9002 上传进度/成功, 9010~9012 下载进度/成功, -9001 上传错误, -9002 下载错误
        uploadHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The bundle keys read here must match those written by the show* helpers; a
                // missing int key reads as 0 and a missing string as null.
                switch (msg.what) {
                    // Per-file upload progress: the page fields plus FIndex, the 1-based number of
                    // files sent so far in the page, and FTotal, the page's file count.
                    case 9002:
                        String p1 = msg.getData().getString("Summary");
                        int pp1 = msg.getData().getInt("Index");
                        int ps1 = msg.getData().getInt("Size");
                        int pt1 = msg.getData().getInt("Total");
                        int fpt1 = msg.getData().getInt("FIndex");
                        int fps1 = msg.getData().getInt("FTotal");
                        uploadTaskImplements.onUpload_Progress_File(p1, pp1, ps1, pt1, fpt1, fps1);
                        break;
                    case 9000:
                        String p = msg.getData().getString("Summary");
                        int pp = msg.getData().getInt("Index");
                        int ps = msg.getData().getInt("Size");
                        int pt = msg.getData().getInt("Total");
                        uploadTaskImplements.onUpload_Progress(p, pp, ps, pt);
                        break;
                    case 9001:
                        String succ = msg.getData().getString("Summary");
                        uploadTaskImplements.onUpload_Succ(succ);
                        break;
                    case -9001:
                        String err = msg.getData().getString("Summary");
                        uploadTaskImplements.onUpload_Err(err);
                        break;

                    // Download codes call downloadImplements without a null check; they are posted
                    // only from runRunnableDownload, which returns early when it is null.
                    case 9010:
                        String d1 = msg.getData().getString("Summary");
                        int dd1 = msg.getData().getInt("Index");
                        int ds1 = msg.getData().getInt("Size");
                        int dt1 = msg.getData().getInt("Total");
                        downloadImplements.onDown_Progress(d1, dd1, ds1, dt1);
                        break;
                    // Posted only inside the block that first checks downloadImplementsChild for
                    // null.
                    case 9012:
                        String d2 = msg.getData().getString("Summary");
                        int dd2 = msg.getData().getInt("Index");
                        int ds2 = msg.getData().getInt("Size");
                        int dt2 = msg.getData().getInt("Total");
                        int dcdd2 = msg.getData().getInt("IndexChild");
                        int dcds2 = msg.getData().getInt("SizeChild");
                        int dcdt2 = msg.getData().getInt("TotalChild");
                        downloadImplementsChild.onDown_Progress_Child(d2, dd2, ds2, dt2, dcdd2, dcds2, dcdt2);
                        break;
                    case 9011:
                        String dsucc = msg.getData().getString("Summary");
                        downloadImplements.onDown_Succ(dsucc);
                        break;
                    case -9002:
                        String derr = msg.getData().getString("Summary");
                        downloadImplements.onDown_Err(derr);
                        break;
                }
            }
        };
    }

    /**
     * Set this before starting runRunnableDownload; the worker checks the field only once the
     * parent pass has finished.
     */
    public void setDownloadImplementsChild(DownloadImplementsChild _downloadImplementsChild){
        this.downloadImplementsChild = _downloadImplementsChild;

    }

    /**
     * DownUpSize is the page size and must be above zero, since the loop step and the page index
     * both use it. Any step whose ReturnCodeE.Code is 0 or below posts -9002 and ends the thread,
     * so no success message follows.
     */
    public void runRunnableDownload(final String title, final int DownUpSize) {
        if (downloadImplements == null) return;

        new Thread(new Runnable() {
            public void run() {
                ReturnCodeE returnCodeE = new ReturnCodeE();

                // Down_GetIDList reports failure by leaving returnCodeE.Code at 0 or below.
                List<JSONObject> listID = downloadImplements.Down_GetIDList(returnCodeE);
                if (returnCodeE.Code <= 0) {
                    showDownErr(returnCodeE.Summary);
                    return;
                }

                List<JSONObject> listObjAll = new ArrayList<JSONObject>();
                // Steps through the IDs by DownUpSize; with 45 IDs and size 20, i takes 0, 20 and
                // 40, giving pages [0,20), [20,40) and [40,45).
                for (int i = 0; i <= listID.size() - 1; i += DownUpSize) {
                    // Progress before a fetch reports i / DownUpSize, so 0, 1 and 2 in that
                    // example.
                    showDownProgress(title, i / DownUpSize, DownUpSize, listID.size());

                    // The end is clamped to the list size, so only the last page can be shorter.
                    List<JSONObject> listID_1 = listID.subList(i, i + DownUpSize > listID.size() ? listID.size() : i + DownUpSize);

                    List<JSONObject> listObj = downloadImplements.Down_GetList(listID_1, returnCodeE);
                    if (returnCodeE.Code <= 0) {
                        showDownErr(returnCodeE.Summary);
                        return;
                    }
                    listObjAll.addAll(listObj);

                    // Records pile up across pages and are saved once 500 are held or the last
                    // page is in; with 20 records per page that is after page 25, then at the end.
                    if (listObjAll.size() >= 500 || i + DownUpSize >= listID.size()) {
                        // Down_Save's result replaces returnCodeE, so later Down_GetList calls
                        // fill the object Down_Save returned.
                        returnCodeE = downloadImplements.Down_Save(listObjAll);
                        // Clearing here also leaves the list empty for the child pass that reuses
                        // it.
                        listObjAll.clear();
                        if (returnCodeE.Code <= 0) {
                            showDownErr(returnCodeE.Summary);
                            return;
                        }

                        // After a save, progress moves on to the next page index, i / DownUpSize +
                        // 1.
                        showDownProgress(title, i / DownUpSize + 1, DownUpSize, listID.size());
                    }

                }

                // A second walk over the same ID pages fetches and saves child data through
                // downloadImplementsChild, saving every 200 records or at the end.
                if(downloadImplementsChild != null){
                    for (int i = 0; i <= listID.size() - 1; i += DownUpSize) {
                        // The parent page count is size / DownUpSize rounded up; for 45 IDs and
                        // size 20 that is 3.
                        showDownProgressChild(title, (listID.size() + DownUpSize - 1) / DownUpSize, DownUpSize, listID.size(), i / DownUpSize, DownUpSize, listID.size());
                        List<JSONObject> listID_1 = listID.subList(i, i + DownUpSize > listID.size() ? listID.size() : i + DownUpSize);

                        List<JSONObject> listObj = downloadImplementsChild.Down_GetList_Child(listID_1, returnCodeE);
                        if (returnCodeE.Code <= 0) {
                            showDownErr(returnCodeE.Summary);
                            return;
                        }

                        listObjAll.addAll(listObj);

                        if (listObjAll.size() >= 200 || i + DownUpSize >= listID.size()) {
                            returnCodeE = downloadImplementsChild.Down_Save_Child(listObjAll);
                            listObjAll.clear();
                            if (returnCodeE.Code <= 0) {
                                showDownErr(returnCodeE.Summary);
                                return;
                            }

                            // Reports the next child page index after each child save, as the
                            // parent pass does.
                            showDownProgressChild(title, (listID.size() + DownUpSize - 1) / DownUpSize, DownUpSize, listID.size(), i / DownUpSize + 1, DownUpSize, listID.size());
                        }
                    }
                }

                // Reached only after both passes succeed; the text tells an empty ID list apart
                // from a finished download.
                showDownSucc(listID.size() > 0 ? "下载完成" : "没有数据记录");
            }
        }).start();
    }

    /**
     * Set to each page's submit response and read by uploadFile and the FILE_KIND branches below;
     * being static, it is shared by every UploadTask and thread.
     */
    public static BaseResponseData responseData;
    /**
     * Copy of the _FILE_KIND argument, rewritten on each page; uploadFile reads it to choose the
     * upload URL and the error text.
     */
    public static int FILE_KIND;

    /**
     * Per page: submit records with Upload_Do, require NWRespCode "0000", upload each file, then
     * call an Upload_CallBack overload chosen by kind. The first failure posts -9001 and ends the
     * thread; pages already sent stay sent.
     */
    public void runRunnableUpload(final String title, final int DownUpSize, final int _FILE_KIND) {
        if (uploadTaskImplements == null) return;

        new Thread(new Runnable() {
            public void run() {
                ReturnCodeE returnCodeE = new ReturnCodeE();

                List listAll = uploadTaskImplements.Upload_GetList(returnCodeE);
                if (returnCodeE.Code <= 0) {
                    showUpErr(returnCodeE.Summary);
                    return;
                }

                // With 45 records and size 20, i runs 0, 1, 2 and stops at 3, since 60 is not
                // below 45.
                for (int i = 0; i * DownUpSize < listAll.size(); i ++) {
                    int listAllSize = listAll.size();
                    showUpProgress(title, i, DownUpSize, listAllSize);

                    // Page i covers [i*size, min((i+1)*size, total)).
                    List listObjData = listAll.subList(i * DownUpSize, (i + 1) * DownUpSize > listAll.size() ? listAll.size() : (i + 1) * DownUpSize);
                    if (returnCodeE.Code <= 0) {
                        showUpErr(returnCodeE.Summary);
                        return;
                    }

                    // 提交数据
                    if (listObjData == null || listObjData.size() <= 0) {
                        showUpErr("数据为空");
                        return;
                    }
                    else if (listObjData != null && listObjData.size() > 0) {
                        // A null response posts an error with an empty summary.
                        responseData = uploadTaskImplements.Upload_Do(listObjData);
                        FILE_KIND = _FILE_KIND;
                        if (responseData == null) {
                            showUpErr("");
                            return;
                        }

                        // Any code other than "0000" ends the upload with the server's error text.
                        if (!responseData.NWRespCode.equals("0000")) {
                            showUpErr(responseData.NWErrMsg);
                            return;
                        }

                        // The page counts as done once its records are accepted, before its files
                        // are sent.
                        showUpProgress(title, i + 1, DownUpSize, listAllSize);

                        // 上传文件
                        {
                            List<PhotoE> listPhoto = uploadTaskImplements.Upload_GetFileList(listObjData, FILE_KIND, returnCodeE);
                            if(returnCodeE.Code <= 0) {
                                showUpErr(returnCodeE.Summary);
                                return;
                            }

                            // ii is the 1-based file counter for FIndex; three files post 1, 2 and
                            // 3 of 3.
                            int ii = 0;
                            for (PhotoE photoE : listPhoto) {
                                ii++;

                                // Each file is a separate blocking POST on this worker thread, and
                                // its result replaces returnCodeE.
                                returnCodeE = uploadFile(photoE, listObjData);

                                if (returnCodeE.Code <= 0) {
                                    showUpErr(returnCodeE.Summary);

                                    // -9011 comes from uploadFile when the file is missing; only
                                    // then can uploadFileFailed open a screen for the record.
                                    if(returnCodeE.Code == -9011){
                                        uploadFileFailed(photoE);
                                    }
                                    return;
                                }

                                showUpProgressFile(title, i + 1, DownUpSize, listAllSize, ii, listPhoto.size());
                            }
                        }

                        // Kinds 90 and 9001 read the first Record entry as a ReturnCodeE and pass
                        // its Code; kinds 10 and 1001 pass a BusinessID; all other kinds call the
                        // one-argument callback.
                        if (FILE_KIND == 90 || FILE_KIND == 9001) {
                            if (responseData.Record == null) {
                                showUpErr("提交失败，请检查网络！");
                                return;
                            }

                            List list1 = responseData.Record;
                            // An empty Record list skips the callback and posts no error.
                            if (list1 != null && list1.size() > 0) {
                                JSONObject jb = (JSONObject) list1.get(0);
                                // returnCodeE now holds the server's Code, and the next page's
                                // check at the top of the loop reads it, so a Code of 0 or below
                                // stops before that page.
                                returnCodeE = JSON.parseObject(jb.toJSONString(), ReturnCodeE.class);

                                uploadTaskImplements.Upload_CallBack(listObjData, returnCodeE.Code);
                            }
                        }
                        else if (FILE_KIND == 10 || FILE_KIND == 1001) {
                            if (responseData.Record == null) {
                                showUpErr("提交失败，请检查网络！");
                                return;
                            }

                            List list1 = responseData.Record;
                            if (list1 != null && list1.size() > 0) {
                                JSONObject jb = (JSONObject) list1.get(0);

                                // The record is read as ServicesE_Return, and its BusinessID goes
                                // to the callback.
                                ServicesE_Return servicesE_return = JSON.parseObject(jb.toJSONString(), ServicesE_Return.class);
                                uploadTaskImplements.Upload_CallBack(listObjData, servicesE_return.BusinessID);
                            }
                        }
                        else {
                            uploadTaskImplements.Upload_CallBack(listObjData);
                        }
                    }
                }

                // Also reached when Upload_GetList returns an empty list, since the loop body
                // never runs.
                showUpSucc("上传成功");
            }
        }).start();
    }

    /**
     * Runs on the caller's thread. It returns Code -100 on a null or unsuccessful response;
     * otherwise it returns a new, untouched ReturnCodeE.
     */
    public ReturnCodeE deleteServerFileByFileID(Context context, String fileIDs) {
        BaseRequestBean requestBean = new BaseRequestBean<B_Photo_Delete>();
        B_Photo_Delete photoDelete = new B_Photo_Delete();
        requestBean.t = photoDelete;
        requestBean.Data = photoDelete.deleteServerFileByFileID(fileIDs);

        HttpTask httpTask = new HttpTask(context, null);
        BaseResponseData resultData = httpTask.doSyncRequest(requestBean);

        ReturnCodeE returnCodeE = new ReturnCodeE();
        if (resultData == null) {
            returnCodeE.Code = -100;
            returnCodeE.Summary = "null ResponseData";
        } else if (!resultData.isSuccess()) {
            returnCodeE.Code = -100;
            returnCodeE.Summary = resultData.NWErrMsg;
        }

        return returnCodeE;
    }

    /**
     * Only FileKind 60 has a screen to open, passed the record's Guid and an edit flag; other
     * kinds do nothing.
     */
    private void uploadFileFailed(PhotoE photoE){
        Intent intent=null;
        if(photoE.FileKind == 60){
            intent = new Intent(context, HXQualityProjectCheckActivity.class);
            intent.putExtra("detailGuid", photoE.Guid);
            intent.putExtra("IsEditFile",true);
        }

        if(intent != null)
            context.startActivity(intent);
    }

    /**
     * Picks the URL by FILE_KIND, compresses image files, posts the file and parses the reply.
     * Failure codes are -9011 for a missing file and -9010 for transport or parse errors.
     */
    private ReturnCodeE uploadFile(PhotoE photoE, List listObjData) {
        ReturnCodeE returnCodeE = new ReturnCodeE();

        // 上传文件
        String uploadHost;
        // Kinds 10 and 1001 build the URL with the current page's submit response as well.
        if (FILE_KIND == 10 || FILE_KIND == 1001)
            uploadHost = B_Photo.getUploadUrl(photoE, responseData);
        else
            uploadHost = B_Photo.getUploadUrl(photoE);
        Log.d(TAG, "FileUploadHelper uploadHost===" + uploadHost);

        String lastFilePath = photoE.FileName;

        // Audio and video files are sent unchanged. lastIndexOf > 0 matches the extension anywhere
        // after the first character, so "a.mp3" gives 1 and matches.
        if (photoE.FileName.lastIndexOf(".amr") > 0 || photoE.FileName.lastIndexOf(".mp3") > 0 || photoE.FileName.lastIndexOf(".3gp") > 0 || photoE.FileName.lastIndexOf(".mp4") > 0) {

        } else {
            try {
                // If compression throws, lastFilePath keeps the original path and the uncompressed
                // file is sent.
                lastFilePath = Utils.doImageCompression(photoE.FileName);
            } catch (final Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "FileUploadHelper lastFilePath===" + lastFilePath);
        }

        File uploadFile = new File(lastFilePath);
        // Also hit when compression returns a path that does not exist.
        if (!uploadFile.exists()) {
            returnCodeE.Code = -9011;
            // For kind 11 the message names the ID of the page's first record, which is cast to
            // InspectPlanE_Save.
            if (FILE_KIND == 11)
                returnCodeE.Summary = "ID为" + ((InspectPlanE_Save) listObjData.get(0)).ID + "的任务有图片损坏或不存在，请移除错误附件！";
            else
                returnCodeE.Summary = "有图片损坏或不存在，请移除错误附件！";
            return returnCodeE;
        }

        RequestParams sendParams = new RequestParams();
        // The whole file becomes the request body, tagged as multipart/form-data.
        FileUploadEntity fileUploadEntity = new FileUploadEntity(uploadFile, "multipart/form-data");
        sendParams.setBodyEntity(fileUploadEntity);

        String responseResults;
        // 该处使用 同步请求方式
        InputStream responseStream = null;
        try {
            // sendSync blocks until the response arrives; the stream is closed on both the success
            // and the failure path.
            responseStream = getHttpUtils().sendSync(HttpRequest.HttpMethod.POST, uploadHost, sendParams);
            try {
                // 获取返回结果
                responseResults = Utils.InputStreamTOString(responseStream, "UTF-8");
                responseStream.close(); // 最后记得将流关闭
            } catch (Exception e) {
                responseStream.close(); // 最后记得将流关闭

                returnCodeE.Code = -9010;
                returnCodeE.Summary = e.getMessage() + " " + Log.getStackTraceString(e);
                return returnCodeE;
            }
        } catch (HttpException e) {
            returnCodeE.Code = -9010;
            returnCodeE.Summary = e.getMessage() + " " + Log.getStackTraceString(e);
            return returnCodeE;
        } catch (IOException e) {
            returnCodeE.Code = -9010;
            returnCodeE.Summary = e.getMessage() + " " + Log.getStackTraceString(e);
            return returnCodeE;
        }

        // 返回格式为 "code#summary"
        String[] strArr = responseResults.split("#");
        // "5#ok" gives Code 5 and summary "ok"; "1#a#b" keeps only "a". "ok", "1#" (split drops
        // the trailing empty part) and "x#y" (parseInt fails) all give -9010 with the raw text.
        if (strArr.length > 1) {
            try {
                int code = Integer.parseInt(strArr[0]);

                // The server's code passes through unchanged; runRunnableUpload treats 0 or below
                // as failure.
                returnCodeE.Code = code;
                returnCodeE.Summary = strArr[1];
            } catch (Exception e) {
                returnCodeE.Code = -9010;
                returnCodeE.Summary = responseResults;
            }
        } else {
            returnCodeE.Code = -9010;
            returnCodeE.Summary = responseResults;
        }

        Log.d(TAG, "uploadFile " + returnCodeE.Code);

        return returnCodeE;
    }

    /**
     * 上传错误
     */
    private void showUpErr(int what, String summary) {
        // Also posts download errors, since showDownErr passes -9002; obtainMessage returns a
        // pooled Message already targeted at uploadHandler.
        Message message = uploadHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("Summary", summary);
        message.setData(bundle);
        message.what = what;
        uploadHandler.sendMessage(message);
    }

    /**
     * Shared by upload page progress (9000) and download page progress (9010).
     */
    private void showUpProgress(int what, String summary, int page, int pageSize, int total) {
        Message message = uploadHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("Summary", summary);
        bundle.putInt("Size", pageSize);
        bundle.putInt("Index", page);
        bundle.putInt("Total", total);
        message.setData(bundle);
        message.what = what;
        uploadHandler.sendMessage(message);
    }

    /**
     *
     * @param summary
     * @param page  当前第几页
     * @param pageSize  每页记录数
     * @param total 记录总行数
     * @param fpage 文件当前记录
     * @param fpagaSize 文件总记录数
     */
    private void showUpProgressFile(String summary, int page, int pageSize, int total, int fpage, int fpagaSize) {
        Message message = uploadHandler.obtainMessage();
        Bundle bundle = new Bundle();
        // Only this helper turns a null summary into ""; the others pass null through.
        if (summary == null) summary = "";
        bundle.putString("Summary", summary);
        bundle.putInt("Size", pageSize);
        bundle.putInt("Index", page);
        bundle.putInt("Total", total);
        bundle.putInt("FIndex", fpage);
        bundle.putInt("FTotal", fpagaSize);
        message.setData(bundle);
        message.what = 9002;
        uploadHandler.sendMessage(message);
    }


    /**
     * 上传成功
     */
    private void showUpSucc(int what, String summary) {
        // Reused by showDownSucc with code 9011.
        Message message = uploadHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("Summary", summary);
        message.setData(bundle);
        message.what = what;
        uploadHandler.sendMessage(message);
    }

    // 上传错误
    private void showUpErr(String summary) {
        showUpErr(-9001, summary);
    }

    private void showUpProgress(String summary, int page, int pageSize, int total) {
        showUpProgress(9000, summary, page, pageSize, total);
    }

    private void showUpSucc(String summary) {
        showUpSucc(9001, summary);
    }

    private void showDownErr(String summary) {
        // The download helpers go through the upload-named builders with download codes.
        showUpErr(-9002, summary);
    }

    private void showDownProgress(String summary, int page, int pageSize, int total) {
        showUpProgress(9010, summary, page, pageSize, total);
    }


    /**
     * runRunnableDownload passes the parent page count as Index, and the child page position as
     * IndexChild.
     */
    private void showDownProgressChild(String summary, int page, int pageSize, int total,int pageChild, int pageSizeChild, int totalChild) {
        Message message = uploadHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("Summary", summary);
        bundle.putInt("Size", pageSize);
        bundle.putInt("Index", page);
        bundle.putInt("Total", total);

        bundle.putInt("IndexChild", pageChild);
        bundle.putInt("SizeChild", pageSizeChild);
        bundle.putInt("TotalChild", totalChild);

        message.setData(bundle);
        message.what = 9012;
        uploadHandler.sendMessage(message);
    }

    private void showDownSucc(String summary) {
        showUpSucc(9011, summary);
    }

    /**
     * Call order per upload: Upload_GetList once, then for each page Upload_Do, Upload_GetFileList
     * and one Upload_CallBack. Those four run on the worker thread; the on* methods run on the
     * Handler's thread.
     */
    public interface UploadTaskImplements {
        /**
         * Upload 进度切换
         */
        void onUpload_Progress(String summary, int page, int pageSize, int total);

        /**
         * Upload 进度切换 file
         *
         * @param summary
         * @param page      当前第几页
         * @param pageSize  每页记录数
         * @param total     记录总行数
         * @param fpage     文件当前记录
         * @param fpagaSize 文件总记录数
         */
        void onUpload_Progress_File(String summary, int page, int pageSize, int total, int fpage, int fpagaSize);

        /**
         * Upload 错误提示
         */
        void onUpload_Err(String summary);

        /**
         * Upload 成功
         */
        void onUpload_Succ(String summary);


        /**
         * 1. 从本地库中，通过指定的条件，获取需要上传的数据的头列表
         */
        List Upload_GetList(ReturnCodeE returnCodeE);

        /**
         * 2. 提交数据
         *
         * @return NWRespCode为"0000"时，代表提交服务器成功;
         */
        public BaseResponseData Upload_Do(List listObjData);

        /**
         * 2. 提交数据 获取对应的文件数据
         */
        public List<PhotoE> Upload_GetFileList(List listObjData, int FILE_KIND, ReturnCodeE returnCodeE);

        /**
         * 3. 上传完成后回调
         */
        public ReturnCodeE Upload_CallBack(List listObjData);
        /**
         * Used for kinds 90 and 9001 with the server's Code, and for kinds 10 and 1001 with the
         * BusinessID; runRunnableUpload ignores what either overload returns.
         */
        public ReturnCodeE Upload_CallBack(List listObjData, long BusinessId);
    }

    /**
     * Down_GetIDList runs once, Down_GetList once per page and Down_Save once per batch, all on
     * the worker thread; the on* methods run on the Handler's thread.
     */
    public interface DownloadImplements {
        /**
         * Down 进度切换
         */
        void onDown_Progress(String summary, int page, int pageSize, int total);

        /**
         * Down 错误提示
         */
        void onDown_Err(String summary);

        /**
         * Down 成功
         */
        void onDown_Succ(String summary);

        /**
         * 1. 获取需要下载的数据的ID列表
         */
        List<JSONObject> Down_GetIDList(ReturnCodeE returnCodeE);

        /**
         * 2. 根据ID列表,批量获取下载数据
         */
        List<JSONObject> Down_GetList(List<JSONObject> listObjID, ReturnCodeE returnCodeE);

        /**
         * 3. 数据列表存储到本地DB
         *
         * @return ReturnCodeE 错误信息
         */
        ReturnCodeE Down_Save(List<JSONObject> listObj);
    }

    /**
     * Used only in the second pass, after every parent batch is saved; Down_GetList_Child receives
     * the same ID pages as the parent pass.
     */
    public interface DownloadImplementsChild {

        /**
         * Down 进度切换
         */
        void onDown_Progress_Child(String summary, int page, int pageSize, int total, int pageChild, int pageSizeChild, int totalChild);

        /**
         * 1. 根据ID列表,批量获取子数据
         */
        List<JSONObject> Down_GetList_Child(List<JSONObject> listObjID, ReturnCodeE returnCodeE);

        /**
         * 2. 数据列表存储到本地DB
         *
         * @return ReturnCodeE 错误信息
         */
        ReturnCodeE Down_Save_Child(List<JSONObject> listObj);
    }

}
