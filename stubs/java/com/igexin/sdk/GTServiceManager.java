// Stand-in for the Getui push SDK (com.igexin.sdk), a push service that is not here:
// GTServiceManager does nothing when an activity is created.
package com.igexin.sdk;

import android.app.Activity;

public class GTServiceManager {
    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onActivityCreate(Activity activity) {
    }
}
