/*
 * Push service for the HeyTap push SDK with one handler each for command, app and transparent data
 * messages. Each handler first lets AppPushService process the message, then logs it through both
 * LogUtil and android.util.Log under the "Assist_OP" tag. No message content is stored or
 * forwarded to other screens.
 */
package com.brirador.wygljava.receiver;

import android.content.Context;
import android.util.Log;

import com.heytap.mcssdk.AppPushService;
import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;
import com.brirador.core.utils.LogUtil;

public class OPPOService extends AppPushService {

    private String TAG = "Assist_OP";

    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
        LogUtil.d("-----------------------------------> " + commandMessage.toString());
        Log.d(TAG, commandMessage.toString());
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        appMessage.getContent();
        LogUtil.d("-----------------------------------> " + appMessage.toString());
        Log.d(TAG, appMessage.toString());
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Unlike the other two overloads, this one hands the superclass the application context
        // rather than the context it was given.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        sptDataMessage.getContent();
        LogUtil.d("-----------------------------------> " + sptDataMessage.toString());
        Log.d(TAG, sptDataMessage.toString());
    }
}
