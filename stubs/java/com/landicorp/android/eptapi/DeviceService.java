// Stand-in for the Landi POS terminal API (com.landicorp.android.eptapi), a device that is not
// here: logging in to the device service only marks the session open.
package com.landicorp.android.eptapi;

import android.content.Context;

import com.landicorp.android.eptapi.exception.RequestException;

public class DeviceService {
    private static boolean loggedIn;

    public static void login(Context context) throws RequestException {
        loggedIn = true;
    }

    public static void logout() {
        loggedIn = false;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }
}
