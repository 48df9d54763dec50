// Stand-in for the Landi POS terminal API (com.landicorp.android.eptapi), a device that is not
// here: logging in to the device service fails ("设备服务不可用").
package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.exception.RequestException;

public class DeviceService {
    public static void login(Context context) throws RequestException {
        throw new RequestException("设备服务不可用");
    }

    public static void logout() {
    }
}
