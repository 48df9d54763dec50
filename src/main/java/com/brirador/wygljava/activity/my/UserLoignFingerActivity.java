/*
 * Lets the user switch fingerprint login on or off. On start, the flag stored in
 * LocalStoreSingleton picks the toggle image. Turning the toggle off just clears the flag. Turning
 * it on first checks for fingerprint hardware and enrolled fingerprints, then starts the
 * verification screen for a result. Only a RESULT_OK reply under request code 2 stores the flag as
 * true and switches the image on.
 */
package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.FingerprintUtil;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * <p>
 * 指纹登录
 */
public class UserLoignFingerActivity extends BaseActivity {

    private HomeTitleBar titleBar;
    private Button btnOnOffNotify1;
    private String tip = "开启后可以使用Thouch ID验证指纹快速登录，设置仅对本机生效。如需修改指纹，请到系统设置里操作";
    private TextView tip_text;
    /**
     * This is the request code for the verification screen; onActivityResult matches on it to know
     * the reply came from that screen.
     */
    private final int request = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_userloginfinger);
        initView();
    }

    /**
     * 初始化视图
     */
    void initView() {
        titleBar = (HomeTitleBar) findViewById(R.id.title_lay);
        titleBar.setCenterTitle("指纹登录");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        btnOnOffNotify1 = (Button) findViewById(R.id.btnOnOffNotify1);
        tip_text = (TextView) findViewById(R.id.tip_text);
        tip_text.setText(tip);
        // This is called before the stored flag is read, so the toggle shows the flag as it stands
        // after the call.
        PublicFunction.sethasEnrolledFingerprints(this);
        if (LocalStoreSingleton.getInstance().getIsOpenFigner()) {
            btnOnOffNotify1.setBackgroundResource(R.drawable.toggle_line_on);
        } else {
            btnOnOffNotify1.setBackgroundResource(R.drawable.toggle_line_off);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set in onResume, so it is attached again each time the screen comes back
        // to the foreground.
        btnOnOffNotify1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching off needs no verification: the image and the stored flag change at
                // once.
                if (LocalStoreSingleton.getInstance().getIsOpenFigner()) {
                    btnOnOffNotify1
                            .setBackgroundResource(R.drawable.toggle_line_off);
                    LocalStoreSingleton.getInstance().storefigner(false);
                } else {
                    final FingerprintManagerCompat CompatFM = FingerprintManagerCompat.from(UserLoignFingerActivity.this);
                    // 硬件不支持
                    if (!CompatFM.isHardwareDetected()) {
                        toastShow("当前设备不支持指纹", Toast.LENGTH_SHORT);
                    } else if (!CompatFM.hasEnrolledFingerprints()) {
                        toastShow("当前设备无录入指纹,请到设置中设置指纹", Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(UserLoignFingerActivity.this, UserLoignVerifyFingerActivity.class);
                        startActivityForResult(intent, request);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case request:
                // Any other result, such as the user backing out, leaves the flag off and calls
                // FingerprintUtil.cancel().
                if (resultCode == RESULT_OK) {
                    btnOnOffNotify1
                            .setBackgroundResource(R.drawable.toggle_line_on);
                    LocalStoreSingleton.getInstance().storefigner(true);
                } else {
                    FingerprintUtil.cancel();
                }
                break;

            default:
                break;
        }
    }


}
