// Stand-in for the Weex engine (com.taobao.weex). The engine is not here and the pages (JS bundles)
// are not in the project, so it renders nothing: converts page units (750 to the screen width) to
// pixels.
package com.taobao.weex.utils;

import android.content.res.Resources;

public class WXViewUtils {
    public static final int DEFAULT_WIDTH = 750;

    public static float getRealPxByWidth(float pxValue) {
        return pxValue * Resources.getSystem().getDisplayMetrics().widthPixels / DEFAULT_WIDTH;
    }
}
