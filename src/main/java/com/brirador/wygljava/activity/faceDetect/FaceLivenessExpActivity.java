/*
 * Runs a liveness capture and, when it ends OK, shows a loading HUD and sends the best image to
 * BaiduFaceUtils.registerFace. A reply without error_msg shows a toast, sets RESULT_OK and closes,
 * which lets a caller such as FaceDetectExpActivity go on to verify again. An error reply, a
 * request failure or a capture timeout shows a message and calls refresh to capture again, with
 * the result forwarded to the original caller.
 */
package com.brirador.wygljava.activity.faceDetect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.brirador.wygljava.agent.util.BaiduFaceUtils;

import info.qualetro.simplehud.SimpleHUD;

import java.util.HashMap;

public class FaceLivenessExpActivity extends FaceLivenessActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status,message,base64ImageMap);
        // Only a completed OK capture with the inherited mIsCompletion flag set registers a face;
        // statuses other than the three timeouts are left to the parent class.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            //人脸注册
            showMessageDialog(false, "检测成功");
            BaiduFaceUtils.getInstance().registerFace(new BaiduFaceUtils.HttpCallBacklistener() {
                @Override
                public void onFaceHttpSuccess(Integer appCode, ResponseInfo<String> responseInfo) {
                    // Both callbacks dismiss the loading HUD shown before the request, before any
                    // other message appears.
                    SimpleHUD.dismiss();
                    JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                    if (jsonObject.containsKey("error_msg")) {
                        showMessageDialog(true, jsonObject.getString("error_msg") + ",请重试");
                        refresh();
                    } else {
                        Toast.makeText(FaceLivenessExpActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }

                @Override
                public void onFaceHttpFailure(Integer appCode, HttpException error, String msg) {
                    SimpleHUD.dismiss();
                    showMessageDialog(true, msg + ",请重试");
                    refresh();
                }
            },base64ImageMap.get("bestImage"));
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            showMessageDialog(true, "采集超时");
            refresh();
        }
    }

    /**
     * true shows a plain info message; false shows a loading message with a wait suffix, which the
     * request callbacks close through SimpleHUD.dismiss.
     */
    private void showMessageDialog(boolean dismiss, String msg) {
        if (dismiss){
            SimpleHUD.showInfoMessage(this,msg);
        }else{
            SimpleHUD.showLoadingMessage(this,msg + ",请稍候...",false,false);
        }
    }

    /**
     * Clears the completion flag, then opens a new instance of this screen to capture again,
     * handing the caller's result over to it and closing this one.
     */
    private void refresh() {
        mIsCompletion = false;
        Intent activityIntent = new Intent(this, FaceLivenessExpActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(activityIntent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
