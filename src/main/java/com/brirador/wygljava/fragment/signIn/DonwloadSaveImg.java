/*
 * Downloads an image from a URL on a background thread, writes it as a JPEG under DCIM/Camera on
 * external storage, and reports the result in a toast. donwloadImg stores the context and URL in
 * static fields, shows a progress dialog and starts saveFileRunnable. The runnable decodes the
 * stream into mBitmap, calls saveFile, sets mSaveMessage and posts an empty message to
 * messageHandler, which dismisses the dialog and shows the text. All of this state is static and
 * shared, so a second call before the first finishes replaces the context, URL and dialog that the
 * first one's handler will use.
 */
package com.brirador.wygljava.fragment.signIn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

/**
 * 照片操作类
 */
public class DonwloadSaveImg {
    public DonwloadSaveImg() {

    }



    private static Bitmap mBitmap;
    private static ProgressDialog mSaveDialog = null;
    private static String mSaveMessage = "失败";
    private static final String TAG = "PictureActivity";
    private static Context context;
    private static String filePath;
    public static void donwloadImg(Context contextT , String filePathT){
        context = contextT;
        filePath = filePathT;
        mSaveDialog = ProgressDialog.show(context, "保存图片", "图片正在保存中，请稍等...", true);
        new Thread(saveFileRunnable).start();

    }

    private static Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // When filePath is empty, mBitmap is not reassigned and saveFile gets whatever an
                // earlier call decoded. On first use that is null, which makes compress throw and
                // ends in the failure message.
                if (!TextUtils.isEmpty(filePath)) {
                    InputStream stream = new URL(filePath).openStream();
                    mBitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                }
                saveFile(mBitmap);
                // Set only once saveFile returns. On any exception the message is set to the
                // failure text instead.
                mSaveMessage= "图片保存成功！";
            } catch (IOException e) {
                mSaveMessage= "图片保存失败！" ;
                e.printStackTrace();
            } catch (Exception e) {
                mSaveMessage= "图片保存失败！" ;
                e.printStackTrace();
            }
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }
    };


    /**
     * A Handler built without a Looper binds to the Looper of the thread that first loads this
     * class, so handleMessage runs there and not on the download thread.
     */
    private static Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            mSaveDialog.dismiss();
            Log.d(TAG, mSaveMessage);
            Toast.makeText(context , mSaveMessage, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * 保存图片到SD卡
     * @param bitmap
     * @throws IOException
     */
    public static void saveFile(Bitmap bitmap) throws IOException {
        File filePic;

        File vDirPath = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
        if (!vDirPath.exists()) {
            vDirPath.mkdirs();
        }


        // A random UUID name means each save creates a new file and never overwrites an earlier
        // one.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        filePic = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName);

        // DCIM/Camera is created above if it does not exist yet.
        FileOutputStream fos = new FileOutputStream(filePic);

        BufferedOutputStream bos = new BufferedOutputStream(fos);

        // If compress or flush throws, saved stays false and the partial file is deleted after the
        // stream is closed. The exception still propagates to the caller.
        boolean saved = false;
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            saved = true;
        } finally {
            try {
                bos.close();
            } finally {
                if (!saved) {
                    filePic.delete();
                }
            }
        }



        //扫描添加的图片并显示
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(filePic));
        // Uses the static context, so a direct call to saveFile needs donwloadImg to have set it
        // first.
        context.sendBroadcast(intent);
    }
}
