/*
 * Shows a translucent layout and, on creation, passes this activity to the push SDK's
 * GTServiceManager; it does nothing else.
 */
package com.brirador.wygljava.activity;

import android.os.Bundle;

import com.igexin.sdk.GTServiceManager;
import com.brirador.wygljava.R;

public class TranslucentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translucent);

        GTServiceManager.getInstance().onActivityCreate(this);
    }
}
