package com.brirador.wygljava.agent.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Inactivity timer of the charge screens: when resetTimer has not been called for the given
 * time, the listener is told once on the main thread. A time of 0 or less turns it off.
 */
public class OperationTimer {
    private static OperationTimer instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private OnActionListener listener;
    private long timeOut;

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null && activity != null && !activity.isFinishing()) {
                listener.onOperationTimeOut();
            }
        }
    };

    public interface OnActionListener {
        void onOperationTimeOut();
    }

    public static synchronized OperationTimer getInstance() {
        if (instance == null) {
            instance = new OperationTimer();
        }
        return instance;
    }

    public void registerActivity(Activity activity, OnActionListener listener, long timeOut) {
        this.activity = activity;
        this.listener = listener;
        this.timeOut = timeOut;
        resetTimer();
    }

    public void resetTimer() {
        handler.removeCallbacks(timeOutRunnable);
        if (timeOut > 0 && listener != null) {
            handler.postDelayed(timeOutRunnable, timeOut);
        }
    }
}
