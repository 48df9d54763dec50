/*
 * Keeps one process-wide instance that starts Bugly crash reporting with an app ID chosen from the
 * package name, then tags later reports with a user ID and server URL. init has to run before
 * setUserId, because setUserId passes the context that init stores.
 */
package com.brirador.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashHelper {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private volatile static CrashHelper mInstance;

    private Context mContext;

    private CrashHelper() {
    }

    public static CrashHelper getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from building two instances.
        if (mInstance == null) {
            synchronized (CrashHelper.class) {
                if (mInstance == null) {
                    mInstance = new CrashHelper();
                }
            }
        }
        return mInstance;
    }


    public void init(Context context, String packageName) {
        // A null context returns before Bugly starts, which leaves mContext unset.
        if (context == null) return;
        Log.d("TAG", "init bugly packageName = " + packageName);
        // The application context is stored so that this long-lived singleton does not keep an
        // Activity alive.
        mContext = context.getApplicationContext();
        // Switching on a null String throws NullPointerException. Mapping null to an empty string
        // sends it to the default ID instead.
        if (TextUtils.isEmpty(packageName)) packageName = "";
        // Each app package reports to its own Bugly app; unknown packages use the default one
        String appId = "BUGLY_APP_ID_DEFAULT";
        // There is no default branch, so an unmatched package keeps the initial default ID. Test
        // variants listed next to a package share that package's ID.
        switch (packageName) {
            case "com.brirador.wygl":
            case "com.brirador.wygljava":
            case "com.brirador.wygltest":
                appId = "BUGLY_APP_ID_DEFAULT";
                break;
            case "com.brirador.wygl.bgy":
                appId = "BUGLY_APP_ID_01";
                break;
            case "com.brirador.wygl.dongwu":
                appId = "BUGLY_APP_ID_02";
                break;
            case "com.brirador.wygl.greentown":
                appId = "BUGLY_APP_ID_03";
                break;
            case "com.brirador.wygl.greenservice":
                appId = "BUGLY_APP_ID_04";
                break;
            case "com.brirador.wygl.hdly":
            case "com.brirador.wygl.hdlytest":
                appId = "BUGLY_APP_ID_05";
                break;
            case "com.brirador.wygl.huaxia":
                appId = "BUGLY_APP_ID_06";
                break;
            case "com.brirador.wygl.kangju":
                appId = "BUGLY_APP_ID_07";
                break;
            case "com.brirador.wygl.mingde":
                appId = "BUGLY_APP_ID_08";
                break;
            case "com.brirador.wygl.qinhao":
                appId = "BUGLY_APP_ID_09";
                break;
            case "com.agile.yazhushou":
                appId = "BUGLY_APP_ID_10";
                break;
            case "com.brirador.wygl.xs":
                appId = "BUGLY_APP_ID_11";
                break;
            case "com.brirador.wygl.yangguangcheng":
            case "com.brirador.wygl.yangguangchengtest":
                appId = "BUGLY_APP_ID_12";
                break;
            case "com.brirador.zjn":
                appId = "BUGLY_APP_ID_13";
                break;
        }
        // The third argument enables Bugly's debug mode.
        CrashReport.initCrashReport(mContext, appId, true);
    }

    public void setUserId(String userId, String serverUrl) {
        Log.d("TAG", "init bugly userId = "+userId + "  serverUrl = " + serverUrl );
        // Uses the application context saved by init.
        CrashReport.setUserId(mContext, userId);
        CrashReport.setServerUrl(serverUrl);
    }

}
