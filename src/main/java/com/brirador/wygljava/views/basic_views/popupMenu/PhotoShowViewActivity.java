/*
 * Opens the file named by the static path, set through setPaperSource(String) before launch. Audio
 * and video extensions are handed to an external app with ACTION_VIEW, and the activity finishes
 * when that app returns. Any other path is decoded into the static bitmap and shown. An empty path
 * shows whatever bitmap setPaperSource(Bitmap) stored. That static bitmap is recycled in
 * onDestroy.
 */
package com.brirador.wygljava.views.basic_views.popupMenu;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.util.BitmapUtils;

import java.io.File;

public class PhotoShowViewActivity extends BaseActivity {
    private final int GOTO_MEDIA = 10;
    private static Bitmap paperBitmap;//预览签名图片源
    private ImageView mImageView;
    /**
     * Static and never reset here, so a later launch without a new setPaperSource call reopens the
     * same file.
     */
    private static String path = "";
    private String TAG = "PhotoViewActivity";
    private Toast toast = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.basic_photo_shower);
        mImageView = (ImageView) findViewById(R.id.photo_show_img);

        //播放音频
        if(path.lastIndexOf(".amr")>0
            ||path.lastIndexOf(".mp3")>0
            ||path.lastIndexOf(".m4a")>0){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(path));
            intent.setDataAndType(uri, "audio/*");
            try {
                startActivityForResult(intent, GOTO_MEDIA);
            } catch (ActivityNotFoundException e) {
                // If no app handles the type, the activity stays open with an empty image.
                toastShow("没有找到打开该类型文件的应用", 0);
            }
            return;
        }
        //播放视频
        else if(path.lastIndexOf(".3gp")>0
                ||path.lastIndexOf(".mp4")>0){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(path));
            intent.setDataAndType(uri, "video/*");
            try {
                startActivityForResult(intent, GOTO_MEDIA);
            } catch (ActivityNotFoundException e) {
                toastShow("没有找到打开该类型文件的应用", 0);
            }
            return;
        }
        // Without a path, any bitmap supplied through setPaperSource(Bitmap) is displayed instead.
        if (!path.isEmpty()) {
            paperBitmap = BitmapUtils.decodeSampledBitmapFromFile(this,path);
        }

        if (paperBitmap != null && !paperBitmap.isRecycled()) {
            mImageView.setImageBitmap(paperBitmap);
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The shared static bitmap is recycled even when a caller supplied it, so getPaperBitmap
        // can afterwards return a recycled bitmap.
        if (paperBitmap != null && !paperBitmap.isRecycled()) {
            paperBitmap.recycle();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Fires when the external player returns, closing this otherwise blank screen.
            case GOTO_MEDIA:
                finish();
                break;
        }
    }


    /**
     * @Title: getPaperBitmap
     * @Description: 获取预览信息
     */
    public static Bitmap getPaperBitmap() {
        return paperBitmap;
    }


    /**
     * @Title: setPaperSource
     * @Description: 设置预览图片源
     */
    public static void setPaperSource(Bitmap source) {
        paperBitmap = source;
    }

    public static void setPaperSource(String str) {
        path = str;
    }

}
