// Stand-in for the Huawei push SDK's com.huawei.hms.support.api.push.PushReceiver, a push service
// that is not here: the receiver the SDK hands its token to; nothing sends one here.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }
}
