// Stand-in for the Baidu map SDK (com.baidu.mapapi), which renders nothing here: SDKInitializer
// only keeps the application context that the other stand-ins (GeoCoder, BitmapDescriptorFactory)
// use.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        if (ctx != null) context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
