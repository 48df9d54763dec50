// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform), a face camera that is not here:
// with no camera no face is ever seen, so 10 seconds after the screen first comes to the front the
// capture ends in Error_DetectTimeout, with no images, as the SDK's own time limit does.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {
    /** True once a capture has ended. */
    protected boolean mIsCompletion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("未检测到摄像头");
        setContentView(text);
    }

    private boolean timing;

    @Override
    protected void onResume() {
        super.onResume();
        if (timing) return;
        timing = true;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (isFinishing()) return;
                mIsCompletion = true;
                onDetectCompletion(FaceStatusEnum.Error_DetectTimeout, "未检测到人脸", new HashMap<String, String>());
            }
        }, 10000);
    }

    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
