/*
 * Receives the push token from the HMS push SDK. When the token is non-empty, it stores both the
 * HuaWei manufacturer code and the token in LocalManager.
 */
package com.brirador.wygljava.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.brirador.core.utils.LogUtil;
import com.brirador.delegate.bean.ManufacturerType;
import com.brirador.delegate.globle.LocalManager;

public class HMSPushReceiver extends PushReceiver {

    private static final String TAG = "HMSPushReceiver";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtil.d("------>huawei token = " + token);
        // A null or empty token writes nothing, so any previously stored type and token stay as
        // they were.
        if (null != token && !token.equals("")) {
            LocalManager.getInstance().storeManufacturerType(ManufacturerType.HuaWei.mManufacturerCode);
            LocalManager.getInstance().storeManufacturerPushToken(token);
        }
    }
}
