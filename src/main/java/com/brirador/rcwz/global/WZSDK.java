package com.brirador.rcwz.global;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the outside grid-management SDK that MainActivity starts (menu 7746A). The SDK
 * itself is not available to this build: init only keeps its settings, and launch tells the
 * user that the module is not installed.
 */
public class WZSDK {

    private static Application sApplication;
    private static int sEnvironment;
    private static String sServerUrl;

    public static void YDWGinit(Application application, int environment, String serverUrl) {
        sApplication = application;
        sEnvironment = environment;
        sServerUrl = serverUrl;
    }

    public static void YDWGlaunch(Context context, String extId, String account, String userName, int userId, int type) {
        Toast.makeText(context, "网格管理模块未安装", Toast.LENGTH_SHORT).show();
    }
}
