/*
 * Uploads a list of files to Qiniu storage one at a time, using a single UploadManager built in
 * the constructor, and shows a non-cancelable progress dialog on the activity's UI thread. The
 * public doUpload stores the token, the files and a fresh key list in fields, then starts index 0.
 * Each successful completion handler records the returned key and starts the next index. Every
 * ending goes through onFinish, which dismisses the dialog and passes the listener either the keys
 * or null with an error message.
 */
package com.brirador.wygljava.agent.helper;

import android.app.Activity;
import android.util.Log;

import com.brirador.wygljava.R;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.Zone;

import info.qualetro.simplehud.SimpleHUDDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploadHelper {

    /**
     * 存储区域
     */
    private Zone ZONE = Zone.zone0;

    /**
     * 分片上传文件临界值
     */
    private int PUT_THRESHHOLD = 1 * 1024 * 1024;

    /**
     * 每一片文件的大小
     */
    private int CHUNK_SIZE = 512 * 1024;

    /**
     * 单次请求的连接超时时间(秒)
     */
    private int CONNECT_TIMEOUT = 10;

    /**
     * 单次请求的响应超时时间(秒)
     */
    private int RESPONSE_TIMEOUT = 60;

    private UploadManager uploadManager;
    private Configuration config;

    private String token;
    private Activity context;
    private SimpleHUDDialog dialog;
    private OnUploadListener listener;

    /**
     * Shared by the completion handler, which compares its size with keys, and by the dialog,
     * which divides by its size.
     */
    private List<File> files;
    private List<String> keys;
    /**
     * Advances together with keys on each success, so it always points at the next file to upload.
     */
    private int uploadIndex;

    public QiniuUploadHelper(Activity context){
        this.context = context;
        init();
    }

    /**
     * With these values, files larger than 1 MB are sent in 512 KB chunks, with a 10 s connect
     * timeout and a 60 s response timeout.
     */
    private void init(){
        config = new Configuration.Builder()
                .chunkSize(CHUNK_SIZE)                  // 分片上传时，每片的大小。
                .putThreshhold(PUT_THRESHHOLD)          // 启用分片上传阀值。
                .connectTimeout(CONNECT_TIMEOUT)        // 链接超时。
                .responseTimeout(RESPONSE_TIMEOUT)      // 服务器响应超时。
                .zone(ZONE)                              // 设置区域
                .build();
        uploadManager = new UploadManager(config);
    }

    public void doUpload(final String token, List<File> files, OnUploadListener listener){
        this.listener = listener;
        // For null or empty input the listener gets an empty list and "", no dialog is shown, and
        // the earlier token and files are kept.
        if(files == null || files.isEmpty()){
            onFinish(new ArrayList<String>(), "");
            return;
        }
        this.token = token;
        this.files = files;
        this.keys = new ArrayList<>();
        this.uploadIndex = 0;
        doUpload(uploadIndex);
    }

    private void doUpload(int uploadIndex){
        showLoadingMessage(uploadIndex);
        File file = files.get(uploadIndex);
        // A missing file ends the whole batch with a null list, so keys from files already
        // uploaded are not reported.
        if(!file.exists()){
            onFinish(null, "文件不存在");
            return;
        }
        // A null key lets the server choose the stored name, which the handler reads back from the
        // response.
        uploadManager.put(file, null, token, getUpCompletionHandler(), getUploadOptions());
    }

    private UploadOptions getUploadOptions() {
        // The progress callback is empty, so the dialog's percentage only changes between files,
        // not within one.
        return new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null);
    }

    private UpCompletionHandler getUpCompletionHandler() {
        return new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                Log.d("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                if(info.isOK()){
                    String element = "";
                    try {
                        // If the response has no "key", an empty string is still added, so the key
                        // count still matches the number of files finished.
                        element = res.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    QiniuUploadHelper.this.keys.add(element);
                    uploadIndex = uploadIndex + 1;
                    // 逐个上传，全部完成后回调
                    if(keys.size() < files.size()){
                        doUpload(uploadIndex);
                    }else{
                        // uploadIndex now equals files.size(), so the message briefly reads 100%
                        // before onFinish dismisses it.
                        showLoadingMessage(uploadIndex);
                        onFinish(keys, "");
                    }
                }else{
                    // A failed response stops the batch; later files are never attempted.
                    onFinish(null, info.error);
                }
            }
        };
    }

    private void onFinish(List<String> imgPaths, String errMsg){
        dialogDismiss();
        if(listener != null){
            listener.result(imgPaths, errMsg);
        }
    }

    public interface OnUploadListener{
        public void result(List<String> imgPaths, String errMsg);
    }

    public void showLoadingMessage(final int uploadIndex) {
        if(context != null){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog == null) {
                        dialog = SimpleHUDDialog.createDialog(context);
                        dialog.setImage(context, R.drawable.simplehud_spinner);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                    }
                    // Integer percent of files finished: with 3 files and uploadIndex 1, 1 * 100 /
                    // 3 gives 33%.
                    dialog.setMessage("正在上传..." + uploadIndex * 100 / files.size() + "%");
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                }
            });
        }
    }

    public void dialogDismiss() {
        if(context != null){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog == null) return;
                    dialog.dismiss();
                    // Clearing the field makes the next batch build a new dialog instead of
                    // reusing a dismissed one.
                    dialog = null;
                }
            });
        }
    }
}
