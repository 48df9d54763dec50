/*
 * Static on/off flag that controls how getServerUrl rewrites service URLs.
 */
package com.brirador.wygljava.agent.helper;

import com.brirador.wygljava.application.GlobalApplication;

public class HDZCUtils {
    private static boolean isZC = false;
    public static void openZC() {
        isZC = true;

    }

    public static void closeZC() {
        isZC = false;
    }

    public static boolean isZc() {
        return isZC;
    }

    // 服务地址拼接
    public static String getServerUrl(String url) {
        final String IPTEST = "/newseeserver.aspx";
        if (isZC && GlobalApplication.getInstance().isPackageHengDa(GlobalApplication.getInstance().getApplicationContext())) {
            url = url.replace(IPTEST, "");
            if (!url.endsWith("com")) {
                url = url + "";
            }
            url = url + IPTEST;
        }
        return url;
    }
}
