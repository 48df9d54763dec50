/*
 * Shows whether a gesture password is set and lets the user switch it off, create one or change
 * it. A non-null stored gesture string means the gesture is enabled. onResume reads it to set the
 * toggle image and to show or hide the change row, so the screen reflects whatever the setting
 * screen stored before it finished. Creating and changing both open the setting screen, passing
 * the mode in the Type extra and also using it as the request code.
 */
package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

public class UserLoignGestureActivity extends BaseActivity {
    private HomeTitleBar titleBar;
    private LinearLayout gesture_LL;
    private Button btnOnOffNotify1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_userlogin_gesture);
        initView();
    }

    /**
     * 初始化视图
     */
    void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.title_lay);
        titleBar.setCenterTitle("手势登录");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        btnOnOffNotify1 = findViewById(R.id.btnOnOffNotify1);
        gesture_LL = findViewById(R.id.gesture_LL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // State is read here instead of in onCreate, so it is refreshed after returning from the
        // setting screen.
        if (LocalStoreSingleton.getInstance().getGestureNum() != null) {
            btnOnOffNotify1
                    .setBackgroundResource(R.drawable.toggle_line_on);
            gesture_LL.setVisibility(View.VISIBLE);
        } else {
            btnOnOffNotify1
                    .setBackgroundResource(R.drawable.toggle_line_off);
            gesture_LL.setVisibility(View.GONE);
        }
        btnOnOffNotify1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Storing null is what marks the gesture as disabled, both for this screen and for
                // the login menu.
                if (LocalStoreSingleton.getInstance().getGestureNum() != null) {
                    // 关闭手势密码,
                    LocalStoreSingleton.getInstance().storeGestureNum(null);
                    // 更新界面
                    btnOnOffNotify1
                            .setBackgroundResource(R.drawable.toggle_line_off);
                    gesture_LL.setVisibility(View.GONE);
                } else {
                    // 进入手势密码页面
                    Intent intent = new Intent(UserLoignGestureActivity.this, UserLoignGestureSettingActivity.class);
                    // SettingType tells the setting screen to record a new gesture twice, without
                    // checking an old one first.
                    intent.putExtra("Type", UserLoignGestureSettingActivity.SettingType);
                    startActivityForResult(intent, UserLoignGestureSettingActivity.SettingType);
                }
            }
        });

        gesture_LL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 修改手势，验证原密码
                Intent intent = new Intent(UserLoignGestureActivity.this, UserLoignGestureSettingActivity.class);
                // ChangeType makes the setting screen require the current gesture before a new one
                // can be drawn.
                intent.putExtra("Type", UserLoignGestureSettingActivity.ChangeType);
                startActivityForResult(intent, UserLoignGestureSettingActivity.ChangeType);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
