// Stand-in for xUtils 2 com.lidroid.xutils.util.LogUtils: logs through android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
    public static void d(String content) {
        Log.d("xUtils", String.valueOf(content));
    }
}
