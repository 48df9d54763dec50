package com.brirador.delegate.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brirador.core.utils.PathUtil;
import com.brirador.delegate.globle.FileProvider7;
import com.brirador.delegate.utils.ToastUtil;
import com.brirador.delegate.widget.photo.OnTakePhotoResult;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Takes one photo for the OnTakePhotoResult posted sticky before this screen starts: the
 * device's camera app shoots into a file, ConfirmCameraActivity shows it (with drawing when
 * asked) and saves the final picture, whose path goes to the result. "Retake" in the confirm
 * screen opens the camera again; "back" or a cancelled shot ends here.
 */
public class TakeCameraActivity extends Activity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CONFIRM = 2;

    private OnTakePhotoResult mResult;
    private File mShotFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResult = EventBus.getDefault().removeStickyEvent(OnTakePhotoResult.class);
        if (savedInstanceState == null) {
            openCamera();
        } else {
            if (mResult == null) {
                Object retained = getLastNonConfigurationInstance();
                if (retained instanceof OnTakePhotoResult) {
                    mResult = (OnTakePhotoResult) retained;
                }
            }
            String shotPath = savedInstanceState.getString("shot_file");
            if (shotPath != null) {
                mShotFile = new File(shotPath);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mShotFile != null) {
            outState.putString("shot_file", mShotFile.getAbsolutePath());
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return mResult;
    }

    private void openCamera() {
        File dir = new File(PathUtil.getExternalStoragePath() + "/BriraDor/TakePhoto");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        mShotFile = new File(dir, "shot_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(this, mShotFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            ToastUtil.show("无法打开相机");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode != RESULT_OK || mShotFile == null || !mShotFile.exists()) {
                finish();
                return;
            }
            try {
                EventBus.getDefault().postSticky(new TransmitPhotoBean(readBytes(mShotFile)));
            } catch (Exception e) {
                ToastUtil.show("读取照片失败");
                finish();
                return;
            }
            mShotFile.delete();
            Intent intent = new Intent(this, ConfirmCameraActivity.class);
            intent.putExtras(getIntent());
            startActivityForResult(intent, REQUEST_CONFIRM);
        } else if (requestCode == REQUEST_CONFIRM) {
            if (resultCode == RESULT_OK && data != null) {
                if (mResult != null) {
                    mResult.onTakeSuccess(data.getStringExtra("result"));
                }
                finish();
            } else if (resultCode == 999) {
                finish();
            } else {
                openCamera();
            }
        }
    }

    private static byte[] readBytes(File file) throws Exception {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
