/*
 * Rewrites font URIs that point into the APK assets so that Weex loads them from files on external
 * storage instead. On a miss it copies the asset, a single file or a whole directory tree, under
 * BriraDor/Weex/ and asks the current Weex page to render again. Later requests find the file and
 * only redirect. Other types and non-asset URIs pass through unchanged.
 */
package com.brirador.wygljava.weex.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.brirador.wygljava.weex.core.WeexBaseActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.adapter.URIAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class WeexUriAdapter implements URIAdapter {
    private Context context;

    public WeexUriAdapter(Context context){
        this.context=context;
    }

    @Override
    public Uri rewrite(WXSDKInstance instance, String type, Uri uri) {
        if ("font".equals(type)){
            String uriString=uri.toString();
            if (uriString.startsWith("file:///android_asset/")){
                String assetsDir=uriString.replace("file:///android_asset/","");
                String filePath= Environment.getExternalStorageDirectory().getAbsolutePath()+"/BriraDor/"
                        +"Weex/"+assetsDir;
                File file=new File(filePath);
                if (!file.exists()){
                    file=copyFilesFromAssets(context,assetsDir,filePath);
                    if (file.exists()){
                        // A successful copy re-renders the current page. A failed copy leaves the
                        // file missing, so the original asset URI is returned.
                        refresh();
                    }
                }
                if (file.exists()){
                    uri=Uri.fromFile(file);
                }
            }
        }
        return uri;
    }

    private void refresh() {
        // The static current-activity field may be null, and then no re-render happens.
        final WeexBaseActivity activity = WeexBaseActivity.mActivityInstance;
        if (activity != null) {
            // On the UI thread, dialogs are dismissed, the instance is reset and the page is
            // rendered again, in that order.
            activity.mWXSDKInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.mLoad.dismissAllDialog(activity, false);
                    activity.weexReset();
                    activity.render();
                }
            });
        }
    }

    /**
     * A non-empty asset listing marks a directory, which is copied entry by entry through
     * recursion; otherwise oldPath is opened as a file. The File for newPath comes back whether or
     * not the copy worked, so callers check exists(). On an exception, a partly written file is
     * deleted.
     */
    public synchronized File copyFilesFromAssets(Context context, String oldPath, String newPath) {
        File resultFile=new File(newPath);
        try {
            String[] fileNames = context.getAssets().list(oldPath);//获取assets目录下的所有文件及目录名
            if (fileNames.length > 0) {//如果是目录
                File file = new File(newPath);
                file.mkdirs();//如果文件夹不存在，则递归创建
                for (String fileName : fileNames) {
                    copyFilesFromAssets(context,oldPath + "/" + fileName,newPath+"/"+fileName);
                }
            } else {//如果是文件
                File file = new File(newPath);
                file.getParentFile().mkdirs();
                InputStream is;
                is = context.getAssets().open(oldPath);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int byteCount;
                    while ((byteCount = is.read(buffer)) != -1) {//循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
                    }
                    fos.flush();//刷新缓冲区
                } finally {
                    try {
                        is.close();
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (resultFile.isFile()) {
                resultFile.delete();
            }
        }
        return resultFile;
    }
}
