/*
 * Runs a face capture and checks the best captured image against the account's registered face
 * through BaiduFaceUtils.verifyFace. It closes with RESULT_OK only when the reply has a
 * faceliveness of at least 0.80 and a best similarity above 80. Each failure shows a HUD message
 * and calls refresh, which replaces this screen with a new instance whose result is forwarded to
 * the first caller. Error code 216611 instead brings up a confirm dialog that can open
 * FaceLivenessExpActivity under request code 999. A RESULT_OK from that screen restarts the
 * capture, so the newly registered face is then verified.
 */
package com.brirador.wygljava.activity.faceDetect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.brirador.wygljava.agent.util.BaiduFaceUtils;

import info.qualetro.simplehud.SimpleHUD;

import java.util.HashMap;

public class FaceDetectExpActivity extends FaceDetectActivity {
    /**
     * Request code that ties the registration screen started from the confirm dialog to the check
     * in onActivityResult.
     */
    private final int request = 999;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message,
                                   HashMap<String, String> base64ImageMap) {
        super.onDetectCompletion(status,message,base64ImageMap);
        // Acts only when the capture ended OK and the inherited mIsCompletion flag is set; the
        // three timeouts are handled below, and any other status is left to the parent class.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            BaiduFaceUtils.getInstance().verifyFace(new BaiduFaceUtils.HttpCallBacklistener() {
                @Override
                public void onFaceHttpSuccess(Integer appCode, ResponseInfo<String> responseInfo) {
                    JSONObject jsonObject = JSON.parseObject(responseInfo.result);
                    // A reply carrying error_msg is a failed verification; only error code 216611
                    // offers registration, and every other error shows its message and restarts
                    // the capture.
                    if (jsonObject.containsKey("error_msg")) {
                        if (jsonObject.getInteger("error_code") == 216611) {
                            //跳转到人脸注册界面
                            showConfirmDialog("提示", "您还未注册人脸,请先注册!", "确认", "取消", true);
                        } else {
                            showMessageDialog(jsonObject.getString("error_msg"));
                            refresh();
                        }
                    } else {
                        //设置结果
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // An empty result array leaves the screen as it is, with no message and no
                        // restart.
                        if (jsonArray.size() > 0) {
                            Double max = 0.0;
                            // Keeps the highest score, reading each entry through its string form;
                            // starting at 0.0 means non-positive scores never count, so [72.5,
                            // 91.3] gives 91.3.
                            for (int i = 0; i < jsonArray.size(); i++) {
                                if (Double.valueOf(jsonArray.get(i).toString()) > max) {
                                    max = Double.valueOf(jsonArray.get(i).toString());
                                }
                            }
                            Log.d("result", jsonArray.toString());
                            JSONObject ext_info = jsonObject.getJSONObject("ext_info");
                            Log.d("faceliveness", ext_info.getFloat("faceliveness") + "");
                            // Liveness is checked before similarity, so a face scoring 91.3 with a
                            // faceliveness of 0.75 is still rejected.
                            if (ext_info.getFloat("faceliveness") < 0.80) {
                                showMessageDialog("采集到非活体样本，请重试");
                                refresh();
                                return;
                            }
                            // Scores are treated as 0 to 100: 91.3 passes, while exactly 80 or
                            // anything above 100 is rejected.
                            if (max > 80 && max <= 100) {
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                showMessageDialog("与当前账号的人脸信息相似度太低，请重试");
                                refresh();
                            }
                        }
                    }
                }

                @Override
                public void onFaceHttpFailure(Integer appCode, HttpException error, String msg) {
                    showMessageDialog(msg);
                    refresh();
                }
            },base64ImageMap.get("bestImage"));
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            showMessageDialog("采集超时");
            refresh();
        }
    }

    private void showMessageDialog(String msg) {
        SimpleHUD.showInfoMessage(this,msg);
    }

    /**
     * Clears the completion flag, then replaces this screen with a new instance for another
     * capture, which passes its result on to the original caller.
     */
    private void refresh() {
        mIsCompletion = false;
        Intent activityIntent = new Intent(this, FaceDetectExpActivity.class);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(activityIntent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void showConfirmDialog(String title, String msg, String confirmText,
                                  String cancelText, boolean needClose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null) {
            builder.setTitle(title);
        }
        if (msg != null) {
            builder.setMessage(msg);
        }
        // needClose makes the dialog ignore the back key and outside taps, so the user has to
        // choose one of the buttons.
        if (needClose) {
            builder.setCancelable(false);
        }
        if (confirmText != null) {
            builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirm calls setFaceConfig(true) and then opens the registration screen for
                    // a result, whose outcome returns through onActivityResult.
                    dialog.dismiss();
                    BaiduFaceUtils.getInstance().setFaceConfig(true);
                    Intent intent = new Intent(FaceDetectExpActivity.this,
                            FaceLivenessExpActivity.class);
                    startActivityForResult(intent, request);
                }
            });
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // Cancel skips registration and starts a new capture.
                    refresh();
                }
            });
        }
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful registration restarts the capture; a cancelled or failed one leaves
        // this screen open with the dialog already dismissed.
        if (requestCode == request && resultCode == Activity.RESULT_OK){
            refresh();
        }
    }
}
