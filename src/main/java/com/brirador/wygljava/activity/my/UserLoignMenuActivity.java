/*
 * Shows whether fingerprint login and gesture login are enabled, and opens the settings screen for
 * each. The status texts and click listeners are set in onResume, so the labels are refreshed from
 * LocalStoreSingleton each time the user comes back from either sub-screen.
 */
package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * <p>
 * 安全登陆设置Activity
 * 
 */
public class UserLoignMenuActivity extends BaseActivity {

    /**指纹登录*/
    private TextView fingerprint_text;
    /**手势密码*/
    private TextView finger_text;

    /**titleBar*/
    private HomeTitleBar title_lay;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_userloginmenu);
        initView();
    }

    void initView() {
        title_lay=(HomeTitleBar) findViewById(R.id.title_lay);
        fingerprint_text=(TextView) findViewById(R.id.fingerprint_text);
        finger_text=(TextView) findViewById(R.id.finger_text);
        title_lay.setLeftBtnVisibleFH(View.VISIBLE);
        title_lay.setCenterTitle("登陆管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is called before the fingerprint flag is read, the same order the fingerprint
        // screen uses.
        PublicFunction.sethasEnrolledFingerprints(UserLoignMenuActivity.this);
        if (LocalStoreSingleton.getInstance().getIsOpenFigner()) {
            fingerprint_text.setText("已启用");
        } else {
            fingerprint_text.setText("未启用");
        }
        // A non-null stored gesture string counts as enabled, the same test the gesture screen
        // uses.
        if (LocalStoreSingleton.getInstance().getGestureNum() != null) {
            finger_text.setText("已启用");
        } else {
            finger_text.setText("未启用");
        }
        // Each status text is also the tap target that opens its settings screen.
        fingerprint_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(UserLoignMenuActivity.this,
						UserLoignFingerActivity.class));
			}
		});
		finger_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(UserLoignMenuActivity.this,
						UserLoignGestureActivity.class));
			}
		});
    }
}
