package com.brirador.wygljava.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 保证个推服务被启动。The push SDK is only a stand-in in this build (see stubs/), so there is no
 * push service to wake: the receiver accepts the tick and does nothing more.
 */
public class GetuiCheckAliveReceiver extends BroadcastReceiver {

    private static GetuiCheckAliveReceiver instance;

    public static synchronized GetuiCheckAliveReceiver getInstance() {
        if (instance == null) {
            instance = new GetuiCheckAliveReceiver();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
