package com.brirador.wygljava.activity.my;

import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.View;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.util.FingerprintUtil;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 指纹验证: 验证通过返回 RESULT_OK, 返回或离开则不开启指纹登录
 */
public class UserLoignVerifyFingerActivity extends BaseActivity {

    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_userloginverifyfinger);
        HomeTitleBar titleBar = (HomeTitleBar) findViewById(R.id.title_lay);
        titleBar.setCenterTitle("验证指纹");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        tvTip = (TextView) findViewById(R.id.tv_finger_tip);
        tvTip.setText("请验证指纹");
        FingerprintUtil.callFingerPrint(this, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onAuthenticationFailed() {
                tvTip.setText("指纹验证失败,请重试");
            }

            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                tvTip.setText(errString);
            }
        });
    }

    @Override
    protected void onDestroy() {
        FingerprintUtil.cancel();
        super.onDestroy();
    }
}
