package com.brirador.delegate.globle;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the live activities, kept by ApplicationHelper's lifecycle callbacks; the last one is
 * the screen on top.
 */
public class AppManager {

    private static volatile AppManager mInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (mInstance == null) {
            synchronized (AppManager.class) {
                if (mInstance == null) {
                    mInstance = new AppManager();
                }
            }
        }
        return mInstance;
    }

    public synchronized void attachActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void detachActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** The activity on top; null when none is alive. */
    public synchronized Activity getLastActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** Finishes the activity on top and takes it off the stack. */
    public synchronized void detachLastActivity() {
        Activity activity = getLastActivity();
        if (activity != null) {
            mActivities.remove(activity);
            activity.finish();
        }
    }

    public synchronized int getSize() {
        return mActivities.size();
    }
}
