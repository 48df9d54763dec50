/*
 * Exposes two JS methods: log writes text to Logcat under the "weex" tag, and toast reuses one
 * static Toast so that repeated calls replace its text.
 */
package com.brirador.wygljava.weex.module;

import android.util.Log;
import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;

public class WXLogExtendModule extends WXBaseModule {

    /**
     * JS方法：打印日志
     * JSMethod注册需要调用的JS方法，uiThread为true时，直接在UI线程运行
     */
    @JSMethod(uiThread = false)
    public void log(String text) {
        Log.d("weex", text);
    }

    private static Toast toast;
    @JSMethod(uiThread = false)
    public void toast(String text, int duration) {
        // The application context keeps the static Toast from holding an activity, and the
        // duration from JS replaces LENGTH_SHORT on every call.
        if (toast == null)
            toast = Toast.makeText(getContext().getApplicationContext(), text, Toast.LENGTH_SHORT);
        else
            toast.setText(text);
        toast.setDuration(duration);
        toast.show();
    }
}
