// Stand-in for the Huawei push SDK's com.huawei.hms.support.api.push.PushReceiver, a push service
// that is not here: a broadcast carrying a "device_token" extra is passed on to onToken.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent.getStringExtra("device_token");
        if (token != null) onToken(context, token, intent.getExtras());
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
