/*
 * Receives events from the push SDK through the GTIntentService callbacks and acts on two of them.
 * For a transmitted message it sends a feedback receipt for the task and message IDs, then decodes
 * the payload bytes to text. It passes that text with the context to BriradorNotify.DoNotify. For
 * a client ID it compares against the ID held in LocalStoreSingleton. When they differ, it stores
 * the new one and sends it to the server through an HttpTask whose request data comes from
 * BAccountLogin.updatePushClientID.
 */
package com.brirador.wygljava.activity;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountLogin;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.BriradorNotify;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GetuiIntentService extends GTIntentService {

    private static final String TAG = "GTIntentService";

    public GetuiIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        Log.d(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = " + messageid
                + "\npkg = " + pkg + "\ncid = " + cid);
        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        // The receipt outcome is only logged; the payload is processed whether or not the receipt
        // succeeded.
        Log.d(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        // A message without a payload is logged as an error and triggers no notification.
        if (payload == null) {
            Log.e(TAG, "receiver payload = null");
        } else {
            // Bytes are decoded with the platform default charset.
            String data = new String(payload);
            BriradorNotify.DoNotify(context, data);
            Log.d(TAG, "receiver payload = " + data);
        }
    }

    @Override
    public void onReceiveClientId(Context context, final String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);
        String oldClientID = LocalStoreSingleton.getInstance().getPushClientID();
        // The new ID is stored before the upload starts, so a later callback with the same ID
        // skips both steps whatever the upload's outcome.
        if (!oldClientID.equals(clientid)) {
            //保存新ClientID到本地
            LocalStoreSingleton.getInstance().storePushClientID(clientid);
            //上传到服务器
            BaseRequestBean baseBean = new BaseRequestBean<>();
            BAccountLogin mLoginB = new BAccountLogin();
            // t carries the BAccountLogin bean, and Data carries the request body that bean builds
            // for the new client ID.
            baseBean.t = mLoginB;
            baseBean.Data = mLoginB.updatePushClientID(clientid);
            new HttpTask(context, new HttpTask.HttpTaskImplements() {
                // Both outcomes are only logged; nothing retries the upload or restores the stored
                // ID.
                @Override
                public void onHttpSuccess(BaseResponseData responseData, String appCode) {
                    Log.d(TAG, "onReceiveClientId -> update success");
                }

                @Override
                public void onHttpFailure(BaseResponseData responseData, String appCode) {
                    Log.e(TAG, "onReceiveClientId -> update failed");
                }

                @Override
                public void onHttpFinish() {

                }
            }).doRequest(baseBean, false);
            Log.d(TAG, "onReceiveClientId -> update clientid");
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    /**
     * Notification arrival and clicks reach this service but are not handled.
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

}
