/*
 * Receives callbacks from the vivo push SDK. A registration ID is saved to LocalManager together
 * with the Vivo manufacturer code. A notification click with skip type 3 forwards its "data"
 * parameter to PushDelegateActivity in a new task.
 */
package com.brirador.wygljava.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirador.delegate.bean.ManufacturerType;
import com.brirador.delegate.globle.LocalManager;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VIVOPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        // Every Throwable is caught and logged, so a click that cannot be handled opens nothing.
        try {
            Log.d("Assist_VV" , "onNotificationMessageClicked upsNotificationMessage = " + upsNotificationMessage.toString());
            // Only skip type 3 is routed; a click with any other skip type starts nothing.
            if (null != upsNotificationMessage && upsNotificationMessage.getSkipType() == 3) {
                Map<String, String> params = upsNotificationMessage.getParams();
                // A missing "data" key gives null, which PushDelegateActivity treats the same as
                // an empty payload.
                String data = params.get("data");
                Intent startWebIntent = new Intent(context, PushDelegateActivity.class);
                startWebIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startWebIntent.putExtra("data", data);
                context.startActivity(startWebIntent);
            }
        } catch (Throwable ex) {
            Log.e("Assist_VV", "onNotificationMessageClicked failed", ex);
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        try {
            Log.d("Assist_VV", "onReceiveRegId :" + regId);
            Log.d("TAG", "------------------------Assist_VV");
            // The token is stored before the type and without an empty check, so any regId the SDK
            // delivers is saved as it is.
            LocalManager.getInstance().storeManufacturerPushToken(regId);
            LocalManager.getInstance().storeManufacturerType(ManufacturerType.Vivo.mManufacturerCode);
        } catch (Throwable throwable) {
            Log.d("TAG", throwable.getMessage());
        }
    }

}
