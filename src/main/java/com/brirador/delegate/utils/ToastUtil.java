package com.brirador.delegate.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts from any thread through the application given to init(); an empty text shows nothing.
 */
public class ToastUtil {

    private static Application mApplication;
    private static Handler mHandler;

    public static void init(Application application) {
        mApplication = application;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static void show(String text) {
        toast(text, Toast.LENGTH_LONG);
    }

    public static void shortShow(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    private static void toast(final String text, final int duration) {
        if (mApplication == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mApplication, text, duration).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mApplication, text, duration).show();
                }
            });
        }
    }
}
