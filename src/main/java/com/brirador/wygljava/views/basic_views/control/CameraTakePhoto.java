package com.brirador.wygljava.views.basic_views.control;

import android.content.Intent;

import com.brirador.delegate.camera.TakeCameraActivity;

/**
 * 拍照 (MediaTaker): 由 TakeCameraActivity 拍照并确认 (extras Type、LocationE、isCanDraw 一并交给确认页),
 * 确认后的照片路径以 "ImagaName" 返回给调用方
 */
public class CameraTakePhoto extends TakeCameraActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.hasExtra("result")) {
            setResult(RESULT_OK, new Intent().putExtra("ImagaName", data.getStringExtra("result")));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
