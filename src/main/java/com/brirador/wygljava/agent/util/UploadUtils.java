/*
 * Lets a user choose or shoot a photo, optionally crop it, compress it and post it to the server,
 * reporting the result through OnUploadListener. The single-file path runs pick, then either the
 * MediaTaker gallery callback or onActivityResult, then onPickFinish, crop and compress, and ends
 * in upload or uploadHeadImg chosen by uploadType. upload(List, long) instead runs on a pool
 * thread: it compresses local paths, re-uploads or deletes remote ones, and chains the server's
 * group id from one file to the next. All helpers share one progress dialog and one toast, and
 * both are touched only inside runOnUiThread.
 */
package com.brirador.wygljava.agent.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.FileUploadEntity;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.system.B_FileDelete;
import com.brirador.wygljava.agent.data.bean.userInfo.B_UploadHead;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.FileTask;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.helper.ThreadPoolHelper;
import com.brirador.wygljava.agent.helper.UploadTask;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.MenuUtils;

import info.qualetro.simplehud.SimpleHUDDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;

import org.apache.http.HttpEntity;

public class UploadUtils {
    /**
     * Values for uploadType. compress uploads through upload(String) for TYPE_JAVA_DEFAULT and
     * through uploadHeadImg for TYPE_NET_HEAD. For any other value, including
     * TYPE_JAVA_DEFAULT_MULTI, compress only returns the compressed path.
     */
    public static final int TYPE_NET_HEAD = 498;
    public static final int TYPE_JAVA_DEFAULT_MULTI = 499;
    public static final int TYPE_JAVA_DEFAULT = 500;

    /**
     * Request codes handed to the camera and crop activities. The host activity must forward its
     * results to onActivityResult so these codes are recognised.
     */
    private static final int CAPTURE = 1998;
    private static final int CROP = 1997;
    private static final String TAG = "UploadUtils";
    private Activity activity;
    private OnUploadListener listener;
    /**
     * Target path of the cropped image. It is set anew in each pick call and read again when the
     * CROP result arrives, so a second pick before that result changes where the result is read
     * from.
     */
    private String fileName = "";
    private boolean isCrop = false;
    private int uploadType;
    private MediaTaker taker;

    private SimpleHUDDialog dialog;
    private Toast toast;

    public UploadUtils(Activity activity, int uploadType) {
        this.activity = activity;
        this.uploadType = uploadType;
        taker = new MediaTaker();
    }

    /**
     * Shows a chooser with a gallery button, a camera button or both. With neither flag set, it
     * returns before touching any state.
     */
    public void pick(boolean isPick, boolean isCapture,
                     boolean isCrop) {
        if (!isPick && !isCapture) return;

        this.isCrop = isCrop;
        // A clock value of 123 gives CACHE_PIC/123.jpg; the name is fixed here, before either
        // source is opened.
        fileName = Constants.CACHE_PIC + "/" + System.currentTimeMillis()
                + ".jpg";

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("请选择");

        if (isPick) {
            builder.setNegativeButton("相册", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activity != null)
                        taker.pickImage(activity, 1, new MediaTaker.OnImagePickListener() {
                            @Override
                            public void pickImageResult(ArrayList<ImageEntry> array) {
                                // Only the first chosen image is used, and pickImage is asked for
                                // a single image.
                                if (null != array && !array.isEmpty()) {
                                    onPickFinish(array.get(0).path);
                                } else {
                                    toastShow("选取失败");
                                }
                            }
                        });
                }
            });
        }

        if (isCapture) {
            builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (activity != null)
                        taker.takeImage(activity, CAPTURE);
                }
            });
        }

        builder.show();
    }

    /**
     * Must be called from the host activity's onActivityResult; cancelled results and unknown
     * request codes are ignored. A camera result goes to onPickFinish. A crop result is read back
     * from fileName, where crop told the crop activity to write.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAPTURE) {
                if (result != null) {
                    onPickFinish(taker.getFromTakePhoto(result));
                } else {
                    toastShow("拍摄失败");
                }
            } else if (requestCode == CROP) {
                compress(fileName, true);
            }

        }
    }

    public void setOnUploadListener(OnUploadListener listener) {
        this.listener = listener;
    }

    public interface OnUploadListener {
        void success(long fileId, long groupId);
    }

    /**
     * Sends a chosen image through crop when cropping was requested in pick; otherwise it goes
     * straight to compress with the progress dialog shown.
     */
    private void onPickFinish(String path) {
        if (isCrop) {
            crop(path);
        } else {
            compress(path, true);
        }
    }

    /**
     * Asks the system crop activity to write a JPEG to fileName instead of returning bitmap data.
     * The result arrives in onActivityResult under CROP.
     */
    private void crop(String path) {
        if (activity != null) {
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(Uri.fromFile(new File(path)),
                    "image/*");
            cropIntent.putExtra("crop", "true");

            String brand = Build.BRAND.toUpperCase();
            // For these device brands, a different aspect pair is sent instead of 1:1.
            if (brand.contains("HUAWEI") || brand.contains("HONOR")) {//荣耀坑爹
                cropIntent.putExtra("aspectX", 9998);
                cropIntent.putExtra("aspectY", 9999);
            } else {
                cropIntent.putExtra("aspectX", 1);
                cropIntent.putExtra("aspectY", 1);
            }

            cropIntent.putExtra("return-data", false);
            cropIntent.putExtra("output", Uri.fromFile(new File(fileName)));
            cropIntent.putExtra("outputFormat",
                    Bitmap.CompressFormat.JPEG.toString());
            activity.startActivityForResult(cropIntent, CROP);
        }
    }

    /**
     * Copies a file in 1024-byte chunks. A missing source does nothing, and any I/O error is
     * printed and swallowed, so callers get no failure signal.
     */
    private void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * Shrinks any path that does not end in one of the listed media extensions through
     * Utils.doImageCompression with argument 1000, then starts the upload chosen by uploadType and
     * returns the resulting path. On a compression error it closes the dialog, shows a toast and
     * returns an empty string without uploading.
     */
    private String compress(String path, boolean isShowLoading) {
        if (isShowLoading) {
            showLoadingMessage(0);
        }

        //非媒体类型,调用压缩工具
        if (path.lastIndexOf(".amr") <= 0
                && path.lastIndexOf(".mp3") <= 0
                && path.lastIndexOf(".3gp") <= 0
                && path.lastIndexOf(".mp4") <= 0) {
            try {
                // The path is replaced by the compressor's output, so the upload sends the
                // compressed file rather than the original.
                path = Utils.doImageCompression(path, 1000);
            } catch (Exception e) {
                e.printStackTrace();
                dialogDismiss();
                toastShow("图片压缩失败");
                return "";
            }
        }

        if (uploadType == TYPE_JAVA_DEFAULT) {
            upload(path);
        } else if (uploadType == TYPE_NET_HEAD) {
            uploadHeadImg(path);
        }

        return path;
    }

    /**
     * Fields that fastjson fills from the Data object of the server reply. An NWRespCode of "0000"
     * marks success, and NWErrMsg carries the failure text.
     */
    public static class UploadResponseData {
        public long id;
        public long groupId;
        public String NWRespCode;
        public String NWErrMsg;
    }

    /**
     * Posts one file asynchronously through xUtils as the multipart field file, together with the
     * current user id. The reply is expected to be a JSON array whose first element holds
     * Response.Data.
     */
    private void upload(String path) {
        final File file = new File(path);
        if (!file.exists()) {
            dialogDismiss();
            toastShow("文件不存在");
            return;
        }

        String uploadHost = MenuUtils.GetJAVAUrl("ns-face-sys/rest/system/uploadFile");//获取服务器地址
        Log.d(TAG, uploadHost);

        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        params.addBodyParameter("userId",
                LocalStoreSingleton.getInstance().getUserId() + "");

        UploadTask.getHttpUtils().send(HttpRequest.HttpMethod.POST, uploadHost,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        if (isUploading) {
                            // Converts bytes sent into a percentage; for example, 512 of 2048
                            // bytes gives 512*100/2048 = 25. Multiplying before dividing keeps
                            // integer precision.
                            showLoadingMessage((int) (current * 100 / total));
                        }
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialogDismiss();

                        try {
                            Log.d(TAG, responseInfo.result);
                            JSONArray array = JSON.parseArray(responseInfo.result);
                            // If any level of array[0].Response.Data is missing, the chain throws
                            // and ends in the catch below as a parse failure.
                            JSONObject obj = array.getJSONObject(0).getJSONObject("Response").getJSONObject("Data");


                            UploadResponseData data = JSON.parseObject(obj.toJSONString(), UploadResponseData.class);
                            if (data != null) {
                                // On success, the listener receives both the new file id and its
                                // group id.
                                if (data.NWRespCode.equals("0000")) {
                                    toastShow("上传成功");

                                    if (listener != null)
                                        listener.success(data.id, data.groupId);

                                } else {
                                    toastShow(data.NWErrMsg);
                                }
                            } else {
                                toastShow("响应数据为空");
                            }
                        } catch (Exception e) {
                            toastShow("响应数据解析失败");
                        }
                    }

                    // Transport failures only close the dialog and show the library message; the
                    // listener is not called.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialogDismiss();

                        toastShow(msg);
                        Log.d(TAG, msg);
                    }
                });
    }

    /**
     * 上传
     *
     * @param lstPath 本地路径或远程url地址
     */
    public void upload(final List<String> lstPath, final long fileId) {
        // An empty or null list reports success at once with both ids 0, without sending any
        // request.
        if (lstPath == null || lstPath.isEmpty()) {
            if (listener != null) listener.success(0, 0);
            return;
        }

        final String uploadHost = MenuUtils.GetJAVAUrl("ns-face-sys/rest/system/uploadFile");//获取服务器地址
        Log.d(TAG, uploadHost);

        // Both tasks are built once and reused for every remote delete and download in the batch.
        final HttpTask httpTask = new HttpTask(activity);
        final FileTask fileTask = new FileTask(activity, httpTask);

        // A fileId of 0 means no group exists yet, so remote images must be downloaded and
        // re-uploaded into the new group. With an existing group they are already on the server
        // and are skipped, or deleted when marked.
        final boolean isNewGroup = fileId == 0;

        // The loop uses sendSync and blocking downloads, so it runs on a pool thread. Dialog and
        // toast calls post back to the UI thread.
        ThreadPoolHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Starts as the given group and is replaced by each reply's groupId, so every
                // later file joins the group the server returned for the earlier one.
                long groupFileId = fileId;

                for (int i = 0; i < lstPath.size(); i++) {
                    // Shows progress before each file; with 4 paths it shows 0, 25, 50 and 75
                    // percent.
                    showLoadingMessage(i * 100 / lstPath.size());

                    // A path containing the marker &delete asks for removal rather than upload.
                    boolean isDelete = lstPath.get(i).contains("&delete");

                    try {
                        String path = "";

                        if (lstPath.get(i).startsWith("http://") || lstPath.get(i).startsWith("https://")) {//url
                            if (isNewGroup) {
                                if (isDelete) continue;

                                path = download(fileTask, lstPath.get(i));
                            } else {
                                if (isDelete)
                                    delete(httpTask, lstPath.get(i));

                                continue;
                            }
                        } else {//本地路径
                            // With isShowLoading false, compress only compresses and returns the
                            // new path here. The exception is when uploadType is TYPE_JAVA_DEFAULT
                            // or TYPE_NET_HEAD, which also start their own upload.
                            path = compress(lstPath.get(i), false);
                        }

                        RequestParams params = new RequestParams();
                        params.addBodyParameter("file", new File(path));
                        params.addBodyParameter("groupId", "" + groupFileId);
                        params.addBodyParameter("userId", "" + LocalStoreSingleton.getInstance().getUserId());

                        String result = UploadTask.getHttpUtils().sendSync(HttpRequest.HttpMethod.POST, uploadHost, params)
                                .readString();

                        Log.d(TAG, result);

                        JSONArray array = JSON.parseArray(result);
                        JSONObject obj = array.getJSONObject(0).getJSONObject("Response").getJSONObject("Data");

                        UploadResponseData data = JSON.parseObject(obj.toJSONString(), UploadResponseData.class);
                        if (data != null) {
                            // A code other than 0000 becomes an exception, so the catch below
                            // stops the whole batch.
                            if (!"0000".equals(data.NWRespCode)) {
                                throw new Exception(data.NWErrMsg);
                            }

                            groupFileId = data.groupId;
                        } else {
                            throw new Exception("响应数据为空");
                        }
                    } catch (Exception e) {
                        // The first failure aborts the remaining paths. Files already uploaded
                        // stay in the group, and the listener is not called.
                        e.printStackTrace();

                        toastShow(e.getMessage());
                        dialogDismiss();
                        return;
                    }
                }

                dialogDismiss();

                // Only the group id is reported, with the file id set to 0.
                if (listener != null) listener.success(0, groupFileId);
            }
        });
    }

    /**
     * Deletes the stored file whose id is the imgID query parameter of the url; for example,
     * ...?imgID=42 deletes file 42. A missing or non-numeric id throws, as does an unsuccessful
     * reply.
     */
    private void delete(HttpTask httpTask, String url) throws Exception {
        Uri uri = Uri.parse(url);
        long fileId = Long.valueOf(uri.getQueryParameter("imgID"));

        BaseRequestBean<B_FileDelete> request = new BaseRequestBean<>();
        request.t = new B_FileDelete();
        request.Data = request.t.deleteFileByID(fileId);

        BaseResponseData data = httpTask.doSyncRequest(request);
        if (!data.isSuccess()) {
            throw new Exception(data.NWErrMsg);
        }
    }

    /**
     * Downloads the url to CACHE_PIC/uploadCache.jpg and returns that path; any code other than
     * 100 throws with the reply summary. The fixed name means each download overwrites the
     * previous one, which the caller relies on by uploading each file before fetching the next.
     */
    private String download(FileTask fileTask, String url) throws Exception {
        String path = Constants.CACHE_PIC;
        String name = "uploadCache.jpg";

        ReturnCodeE rc = fileTask.download(name, url, path);
        if (rc.Code != 100) {
            throw new Exception(rc.Summary);
        }

        return path + "/" + name;
    }

    /**
     * Uploads a head image in two requests. The first asks for an upload address; then, on result
     * code 900901, the file is sent as a raw multipart POST to the returned URL. Any other success
     * code sends no file.
     */
    private void uploadHeadImg(final String path) {
        HttpTask httpTask = new HttpTask(activity,
                new HttpTask.HttpTaskImplements() {
                    @Override
                    public void onHttpFinish() {
                        dialogDismiss();
                    }

                    @Override
                    public void onHttpSuccess(BaseResponseData response,
                                              final String resCode) {

                        if (resCode.equals("900901")) {//获取上传地址成功,上传Head图片
                            final File file = new File(path);
                            if (!file.exists()) {
                                dialogDismiss();
                                toastShow("文件不存在");
                                return;
                            }

                            // The address reply carries both the upload URL and the FileID that is
                            // reported to the listener after the POST.
                            final B_UploadHead aHead = (B_UploadHead) response.record;
                            String uploadHost = aHead.getUrl();
                            Log.d(TAG, uploadHost);

                            RequestParams params = new RequestParams();
                            HttpEntity entity = new FileUploadEntity(file,
                                    "multipart/form-data");
                            params.setBodyEntity(entity);

                            UploadTask.getHttpUtils().send(HttpRequest.HttpMethod.POST,
                                    uploadHost, params, new RequestCallBack<String>() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onLoading(long total, long current,
                                                              boolean isUploading) {
                                            if (isUploading) {
                                                showLoadingMessage((int) (current * 100 / total));
                                            }
                                        }

                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            // Keeps a local copy at Head_PIC/head.jpg once the
                                            // server has accepted the image.
                                            copyFile(path, Constants.Head_PIC + "/head.jpg");

                                            dialogDismiss();
                                            toastShow("上传成功");

                                            if (listener != null)
                                                listener.success(0, aHead.FileID);

                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            dialogDismiss();

                                            toastShow(msg);
                                            Log.d(TAG, msg);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onHttpFailure(BaseResponseData response,
                                              final String resCode) {
                        dialogDismiss();
                        if (response != null && response.NWErrMsg != null) {
                            toastShow(response.NWErrMsg);
                        } else {
                            toastShow("请求失败!~");
                        }
                    }
                });

        final BaseRequestBean<B_UploadHead> request = new BaseRequestBean<B_UploadHead>();
        request.t = new B_UploadHead();
        request.Data = request.t.getUploadReqData();
        httpTask.doRequest(request);
    }


    /**
     * Creates the non-cancelable dialog on first use and otherwise only updates its percentage
     * text, so repeated progress calls reuse one dialog.
     */
    public void showLoadingMessage(final int uploadProgress) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (dialog == null) {
                        dialog = SimpleHUDDialog.createDialog(activity);
                        dialog.setImage(activity, R.drawable.simplehud_spinner);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                    }
                    dialog.setMessage("正在上传..." + uploadProgress + "%");
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Clearing the field makes the next showLoadingMessage build a fresh dialog. When no dialog
     * exists, the call does nothing.
     */
    public void dialogDismiss() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog == null) return;
                    dialog.dismiss();
                    dialog = null;
                }
            });
        }
    }

    /**
     * Reuses one Toast, so a new message replaces the text on screen instead of queueing behind
     * it.
     */
    private void toastShow(final String msg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (toast == null) {
                        toast = Toast.makeText(activity, msg,
                                Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(msg);
                    }
                    toast.show();
                }
            });
        }
    }
}
