/*
 * Handles callbacks from the Meizu push SDK. Registration results are saved to LocalManager, the
 * status callbacks only log, and a notification click opens PushDelegateActivity with the
 * message's custom content. The "data" extra written here is the same key PushDelegateActivity
 * reads, which is how this receiver hands push payloads to the app's routing.
 */
package com.brirador.wygljava.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.ManufacturerType;
import com.brirador.delegate.globle.LocalManager;

public class MEIZUPushReceiver extends MzPushMessageReceiver {

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        LogUtil.d(pushSwitchStatus.toString());
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Log.d("TAG", "Assist_MZ" + registerStatus.toString());
        // Only code "200" stores the returned pushId. Every other code still records the MeiZu
        // type but stores "" as the token, replacing any token kept from an earlier registration.
        if (registerStatus.code.equals("200")) {
            String pushId = registerStatus.getPushId();
            LogUtil.d("meizu pushId = " + pushId);

            LocalManager.getInstance().storeManufacturerType(ManufacturerType.MeiZu.mManufacturerCode);
            LocalManager.getInstance().storeManufacturerPushToken(pushId);
        } else {
            LocalManager.getInstance().storeManufacturerType(ManufacturerType.MeiZu.mManufacturerCode);
            LocalManager.getInstance().storeManufacturerPushToken("");
        }
    }

    @Override
    public void onRegister(Context context, String s) {

    }

    @Override
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        LogUtil.d(unRegisterStatus.toString());
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        LogUtil.d(subTagsStatus.toString());
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        LogUtil.d(subAliasStatus.toString());
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        super.onNotificationClicked(context, mzPushMessage);
        LogUtil.d(mzPushMessage.toString());
        String data = mzPushMessage.getSelfDefineContentString();
        LogUtil.d("meizu = " + data);
        // The custom content goes under "data", the key PushDelegateActivity.EXTRA_DATA reads. A
        // null or empty value makes that activity skip routing and at most open a landing screen.
        Intent intent = new Intent(context, PushDelegateActivity.class);
        intent.putExtra("data", data);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
        // Context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        super.onNotificationArrived(context, mzPushMessage);
        LogUtil.d(mzPushMessage.toString());
    }
}
