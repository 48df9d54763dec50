/*
 * Downloads server files to local storage, records them in the local photo table, and reports
 * progress through one shared ProgressDialog. The downloadByFileID variants run on a worker
 * thread. Each asks HttpTask for the file list, downloads the files one by one into a per-kind
 * folder, and then saves all local paths under the business ID. The first failure stops the run
 * with a toast. downloadAndOpenByFileUrl downloads one named file and hands it to a viewer app.
 * Every UI update and listener callback is posted through mHandler, which is created in the
 * constructor, so the object must be built on a thread with a Looper, normally the main thread.
 */
package com.brirador.wygljava.agent.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brirador.delegate.globle.AppManager;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo;
import com.brirador.wygljava.agent.data.bean.Photo.B_Photo_Sql;
import com.brirador.wygljava.agent.data.entity.common.PhotoE;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.SystemFileE;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.WebViewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One instance holds a single dialog and handler, so concurrent downloads on the same instance
 * overwrite each other's dialog messages.
 */
public class FileTask {
    private Context mContext;
    private ProgressDialog mProgressDialog;
    private Handler mHandler;
    private HttpTask mHttpTask;

    private OnSuccListener mOnSuccListener;
    private OnErrListener  mOnErrListener;

    public FileTask(Context context, HttpTask httpTask) {
        this(context, httpTask, null, null);
    }

    public FileTask(Context context, HttpTask httpTask, OnSuccListener onSuccListener, OnErrListener onErrListener) {
        mContext = context;
        mHttpTask = httpTask;
        mOnSuccListener = onSuccListener;
        mOnErrListener = onErrListener;
        // Binds to the constructing thread's Looper; every posted Runnable below runs there.
        mHandler = new Handler();
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setTitle("提示");
        mProgressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss the dialog; only the error, success or open
        // paths hide it.
        mProgressDialog.setCancelable(false);
    }

    /**
     * 根据服务器文件ID下载并保存
     */
    public void downloadByFileID(final long businessID, final long serverFileID, final short fileKind, boolean IsShowdiaog) {
        // A zero ID returns at once, with no dialog and no listener call; the other overloads do
        // not check for zero.
        if (serverFileID == 0) return;
        mProgressDialog.setMessage("正在下载");
        if (IsShowdiaog) {
            mProgressDialog.show();
        }
        // Network and disk work run on a new thread, because getFileList and downLoad block.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // This is an empty list when the request fails, so the loop is skipped and save
                // runs with no file names.
                List<SystemFileE> fileList = getFileList(serverFileID);
                showProgressMessage("共" + fileList.size() + "张，已下载0%");

                ReturnCodeE rc = new ReturnCodeE();
                List<String> fileNames = new ArrayList<String>();
                for (int i = 0; i < fileList.size(); i++) {
                    String fileName = download(fileList.get(i), fileKind, rc);
                    // rc is filled in by download; the first negative code aborts the run, already
                    // downloaded files stay on disk and nothing is saved.
                    if (rc.Code < 0) {
                        showErrorMessage("下载失败。原因：" + rc.Summary);
                        return;
                    }
                    // Multiplying before dividing keeps integer precision; with 3 files, after the
                    // second file (i = 1) this gives 2*100/3 = 66%.
                    showProgressMessage("共" + fileList.size() + "张，已下载" + ((i + 1) * 100 / fileList.size()) + "%");
                    fileNames.add(fileName);
                }

                // The database record is written only after every file downloaded; its result
                // decides between the error toast and the success listener.
                rc = save(businessID, fileKind, fileNames);
                if (rc.Code < 0) {
                    showErrorMessage("下载失败。原因：" + rc.Summary);
                } else {
                    showSuccessMessage(fileNames);
                }
            }
        }).start();

    }

    /**
     * 根据服务器文件ID下载并保存
     */
    public void downloadByFileID(final long businessID, final long serverFileID, final short fileKind) {
        // Same flow as the overload above, but the dialog always shows and a zero ID is not
        // filtered out.
        mProgressDialog.setMessage("正在下载");
        mProgressDialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                List<SystemFileE> fileList = getFileList(serverFileID);
                showProgressMessage("共" + fileList.size() + "张，已下载0%");

                ReturnCodeE rc = new ReturnCodeE();
                List<String> fileNames = new ArrayList<String>();
                for (int i = 0; i < fileList.size(); i++) {
                    String fileName = download(fileList.get(i), fileKind, rc);
                    if (rc.Code < 0) {
                        showErrorMessage("下载失败。原因：" + rc.Summary);
                        return;
                    }
                    showProgressMessage("共" + fileList.size() + "张，已下载" + ((i + 1) * 100 / fileList.size()) + "%");
                    fileNames.add(fileName);
                }

                rc = save(businessID, fileKind, fileNames);
                if (rc.Code < 0) {
                    showErrorMessage("下载失败。原因：" + rc.Summary);
                } else {
                    showSuccessMessage(fileNames);
                }
            }
        }).start();
    }

    /**
     * Same flow as above, but the saved record also carries the given guid.
     */
    public void downloadByFileID(final long businessID, final String guid, final long serverFileID, final short fileKind) {
        mProgressDialog.setMessage("正在下载");
        mProgressDialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                List<SystemFileE> fileList = getFileList(serverFileID);
                showProgressMessage("共" + fileList.size() + "张，已下载0%");

                ReturnCodeE rc = new ReturnCodeE();
                List<String> fileNames = new ArrayList<String>();
                for (int i = 0; i < fileList.size(); i++) {
                    String fileName = download(fileList.get(i), fileKind, rc);
                    if (rc.Code < 0) {
                        showErrorMessage("下载失败。原因：" + rc.Summary);
                        return;
                    }
                    showProgressMessage("共" + fileList.size() + "张，已下载" + ((i + 1) * 100 / fileList.size()) + "%");
                    fileNames.add(fileName);
                }

                rc = save(businessID, guid, fileKind, fileNames);
                if (rc.Code < 0) {
                    showErrorMessage("下载失败。原因：" + rc.Summary);
                } else {
                    showSuccessMessage(fileNames);
                }
            }
        }).start();
    }


    /**
     * 根据文件url下载并且打开
     *
     * @param fileUrl
     */
    public void downloadAndOpenByFileUrl(final Activity activity, final String fileUrl, final String name) {
        // show() throws BadTokenException when the context's window is gone; it is caught so the
        // download still starts.
        try {
            mProgressDialog.setMessage("正在请求");
            mProgressDialog.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlStr = fileUrl;
                // Files go to a fixed folder under their given name, so a second download with the
                // same name overwrites the first.
                StringBuilder path = new StringBuilder(Constants.PARENT_PATH).append("/BriraDor/Download").append("/File");
                final String filePath = path.toString();
                final ReturnCodeE rc = download(name, urlStr, filePath);
                // The result is handled on the handler thread, because opening an activity and
                // hiding the dialog need the UI thread.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (rc.Code < 0) {
                            showErrorMessage("下载失败。原因：" + rc.Summary);
                        } else {
                            // This rebuilds the same path that download(name, url, dir) wrote to.
                            File file = new File(filePath + "/" + name);
                            openFile(activity, file);
                        }
                        try {
                            mProgressDialog.hide();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * This can be called from worker threads, so the dialog text is changed only inside the posted
     * Runnable.
     */
    private void showProgressMessage(final String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mProgressDialog.setMessage(msg);
            }
        });
    }

    /**
     * Posted so it works from any thread; it hides the dialog, shows a long toast, then calls the
     * error listener if one is set.
     */
    private void showErrorMessage(final String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mProgressDialog.hide();
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();

                if (mOnErrListener != null)
                    mOnErrListener.onErr();
            }
        });
    }

    /**
     * The listener gets the local paths that download returned, in server list order.
     */
    private void showSuccessMessage(final List<String> fileNames) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mProgressDialog.hide();
                if (mOnSuccListener != null)
                    mOnSuccListener.onSucc(fileNames);
            }
        });
    }

    /**
     * Blocking network call, so it must not run on the main thread; it returns an empty list when
     * the file list cannot be fetched.
     */
    public List<Long> getPhotoIDStr(long serverFileID) {
        List<Long> photoIDs = new ArrayList<Long>();
        List<SystemFileE> lstSystemFile = getFileList(serverFileID);
        for (SystemFileE systemFileE : lstSystemFile) {
            photoIDs.add(Long.valueOf(systemFileE.ID));
        }
        return photoIDs;
    }

    /**
     * Synchronous request; the list is filled only when NWRespCode is "0000" and Record is
     * non-empty, by parsing Record's string form as a JSON array of SystemFileE.
     */
    public List<SystemFileE> getFileList(long serverFileID) {
        List<SystemFileE> result = new ArrayList<SystemFileE>();
        BaseResponseData baseRespData = mHttpTask.doSyncRequest(new B_Photo().getFiles(serverFileID));
        if (baseRespData.NWRespCode.equals("0000")) {
            if (baseRespData.Record != null && baseRespData.Record.size() > 0) {
                result = JSON.parseArray(baseRespData.Record.toString(), SystemFileE.class);
            }
        }
        return result;
    }

    /**
     * Returns the target path even when the download failed; success or failure goes back through
     * the caller's rc, because the return value is already used for the path.
     */
    private String download(SystemFileE sysFile, short fileKind, final ReturnCodeE rc) {
        String urlStr = B_Photo.getDownloadUrl(sysFile.ID);
        // Files are grouped per fileKind; for example, kind 2 goes under BriraDor/Download/File_2.
        StringBuilder path = new StringBuilder(Constants.PARENT_PATH).append("/BriraDor/Download").append("/File_").append(fileKind);
        String filePath = path.toString();
        File file = new File(filePath);
        // mkdirs creates any missing parent folders as well.
        if (!file.exists())
            file.mkdirs();

        // A random UUID name keeps repeated downloads of the same server file from colliding.
        path.append("/").append(UUID.randomUUID()).append(".").append(sysFile.getExtensionName());
        filePath = path.toString();
        // For the MD package, image files are saved with a fresh UUID and no extension; for
        // example "jpg" upper-cases to "JPG" and matches, while "pdf" keeps its extension.
        if (GlobalApplication.getInstance().isPackageMD(AppManager.getInstance().getLastActivity())) {
            if (sysFile.getExtensionName() != null) {
                String extName = sysFile.getExtensionName().toUpperCase();
                if (extName.endsWith("JPG")
                        || extName.endsWith("JPEG")
                        || extName.endsWith("PNG")) {
                    path = new StringBuilder(Constants.PARENT_PATH).append("/BriraDor/Download").append("/File_").append(fileKind).append("/").append(UUID.randomUUID());
                    filePath = path.toString();
                }
            }

        }

        ReturnCodeE rc2 = downLoad(urlStr, filePath);
        // Copying the fields into the caller's object is how the result reaches the loop that
        // checks rc.Code.
        rc.Code = rc2.Code;
        rc.Summary = rc2.Summary;
        return filePath;
    }

    /**
     * 下载文件
     */
    public ReturnCodeE download(String fileName, String urlStr, String filePath) {
        File file = new File(filePath);
        if (!file.exists())
            file.mkdirs();

        StringBuilder path = new StringBuilder(filePath).append("/").append(fileName);
        filePath = path.toString();
        return downLoad(urlStr, filePath);
    }


    /**
     * The record uses businessID as both client and server table ID, has IsUpLoad set to 1, and is
     * saved by B_Photo_Sql together with the downloaded paths.
     */
    private ReturnCodeE save(long businessID, short fileKind, List<String> fileNames) {
        PhotoE photoE = new PhotoE();
        photoE.ClientTableID = businessID;
        photoE.ServerTableID = businessID;
        photoE.IsUpLoad = 1;
        photoE.FileKind = fileKind;

        B_Photo_Sql photoSql = new B_Photo_Sql(mContext);
        return photoSql.Save(photoE, fileNames);
    }


    /**
     * Like save above, but also stores guid on the record.
     */
    private ReturnCodeE save(long businessID, String guid, short fileKind, List<String> fileNames) {
        PhotoE photoE = new PhotoE();
        photoE.Guid = guid;
        photoE.ClientTableID = businessID;
        photoE.ServerTableID = businessID;
        photoE.IsUpLoad = 1;
        photoE.FileKind = fileKind;

        B_Photo_Sql photoSql = new B_Photo_Sql(mContext);
        return photoSql.Save(photoE, fileNames);
    }

    /**
     * 从网络Url中下载文件
     */
    private ReturnCodeE downLoad(String urlStr, String filePath) {
        ReturnCodeE rc = new ReturnCodeE();
        InputStream inputStream = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(urlStr);
        // For the XS package the request reuses the web view's page cookie, so the server sees the
        // same session.
        if (GlobalApplication.getInstance().isPackageXS(mContext)) {
            httpGet.setHeader("Cookie", WebViewActivity.getPageCookie());
        }
        try {
            HttpResponse response = httpClient.execute(httpGet);
            // Any status other than 200 returns an error code and writes no file.
            if (response.getStatusLine().getStatusCode() == 200) {
                inputStream = response.getEntity().getContent();
                rc = readAsFile(inputStream, new File(filePath), response.getEntity().getContentLength());
            } else {
                rc.Code = -9010;
                rc.Summary = "HTTP " + response.getStatusLine().getStatusCode();
            }

        } catch (Exception e) {
            e.printStackTrace();
            rc.Code = -9010;
            // getStackTrace() returns an array, so this appends the array's default string form,
            // not the trace text.
            rc.Summary = e.getMessage() + e.getStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return rc;
    }

    /**
     * 读取InputStream的数据,写入到文件中
     */
    private ReturnCodeE readAsFile(InputStream inStream, File file, long fileSize) {
        ReturnCodeE rc = new ReturnCodeE();
        // The unknown-size message has no %d, so String.format leaves it unchanged and the
        // computed progress is ignored.
        final String defMsg = fileSize == -1 ? "正在下载，大小未知..." : "正在下载，已完成%d%%";
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            long downLen = 0;
            while ((len = inStream.read(buffer)) != -1) {
                downLen += len;
                final int progress = (int) (downLen * 100 / fileSize);
                // Captured into final locals so each posted Runnable keeps the values from its own
                // chunk.
                final String msg = defMsg;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mProgressDialog.setMessage(String.format(msg, progress));
                    }
                });
                outStream.write(buffer, 0, len);
            }
            outStream.close();
            inStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            rc.Code = -9010;
            rc.Summary = e.getMessage() + e.getStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            rc.Code = -9010;
            rc.Summary = e.getMessage() + e.getStackTrace();
            // An error in the middle of the copy deletes the partial file, so no truncated file
            // stays behind.
            file.delete();
        } finally {
            // Closing again here covers the exception paths; closing a stream that is already
            // closed has no effect.
            try {
                if (outStream != null) outStream.close();
            } catch (IOException ignored) {
            }
            try {
                inStream.close();
            } catch (IOException ignored) {
            }
        }
        return rc;
    }

    /**
     * Opens the file with ACTION_VIEW, a file Uri and the MIME type from its extension. When no
     * app accepts it, startActivity throws and an error toast is shown instead.
     */
    private void openFile(Activity activity, File file) {
        Intent intent = new Intent();
        // NEW_TASK lets the viewer start in its own task, separate from the calling activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = getMIMEType(file);
        intent.setDataAndType(Uri.fromFile(file), type);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            showErrorMessage("没有合适的应用打开此类型文件！");
        }
    }

    private String getMIMEType(File file) {
        String type = "*/*";
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        String end = fileName.substring(dotIndex, fileName.length()).toLowerCase();
        if (end.isEmpty())
            return type;

        if (Constants.MIME_MapTable.containsKey(end))
            type = Constants.MIME_MapTable.get(end);

        return type;
    }

    /**
     * Called on the handler thread once every file has downloaded and been saved.
     */
    public interface OnSuccListener {
        public void onSucc(List<String> fileNames);
    }

    /**
     * Called on the handler thread after the error toast, for any failure that goes through
     * showErrorMessage.
     */
    public interface OnErrListener {
        public void onErr();
    }

    /**
     * Replacing a listener affects only callbacks that have not run yet.
     */
    public void setOnSuccListener(OnSuccListener onSuccListener) {
        mOnSuccListener = onSuccListener;
    }

    public void setOnErrListener(OnErrListener onErrListener) {
        mOnErrListener = onErrListener;
    }
}
