// Stand-in for the Intelligoo Bluetooth door SDK (com.intelligoo.sdk), a device that is not here: a
// door, and the scan and open commands. No door answers here: a scan finds none once its time is
// up, and opening reports ERROR_NO_DEVICE; both answer on the main thread.
package com.intelligoo.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LibDevModel {
    public static final int ERROR_NO_DEVICE = -106;

    public String devSn;
    public String devMac;
    public int devType;
    public String eKey;

    public static int scanDevice(Context context, boolean isOnce, int scanMillis, final ScanCallback callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                callback.onScanResult(new ArrayList<String>(), new ArrayList<Integer>());
            }
        }, Math.max(scanMillis, 0));
        return 0;
    }

    public static int openDoor(Context context, LibDevModel model, final LibInterface.ManagerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.setResult(ERROR_NO_DEVICE, new Bundle());
            }
        });
        return 0;
    }
}
