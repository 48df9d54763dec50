package com.brirador.wygljava.activity.userInfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.activity.MainActivity;
import com.brirador.wygljava.agent.Factory.TaskFactory;
import com.brirador.wygljava.agent.data.bean.system.B_SystemAccount_Sql;
import com.brirador.wygljava.agent.data.bean.userInfo.BAccountLogin;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.common.AccountE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.HttpTask;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.views.basic_views.gestureview.GestureLockViewGroup;

import java.util.List;

/**
 * 登录界面：帐号密码登录（在线走 HttpTask，离线走 LocalTask），也可用指纹登录；
 * 可进入服务器设置与登录方式选择。登录成功后保存用户信息并进入 MainActivity。
 */
public class LoginActivity extends BaseActionBarActivity {

    private static final int REQUEST_SERVER_SETTING = 11;
    private static final int REQUEST_CHANGE_LOGIN = 12;

    private EditText txtAccount, txtPassword;
    private Button btnLogin;
    private TextView txvHistory, txvServerSetting, txvChangeLogin;
    private View lnlPassword;
    private GestureLockViewGroup gestureLock;

    /** 本次登录的帐号密码，登录成功后保存 */
    private String mAccount, mPassword;

    private CancellationSignal mCancellationSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_login);

        txtAccount = (EditText) findViewById(R.id.txtAccount);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        txvHistory = (TextView) findViewById(R.id.txvHistory);
        txvServerSetting = (TextView) findViewById(R.id.txvServerSetting);
        txvChangeLogin = (TextView) findViewById(R.id.txvChangeLogin);
        lnlPassword = findViewById(R.id.lnlPassword);
        gestureLock = (GestureLockViewGroup) findViewById(R.id.gestureLock);

        txtAccount.setHint("请输入帐号");
        txtPassword.setHint("请输入密码");
        btnLogin.setText("登录");
        txvHistory.setText("历史帐号");
        txvServerSetting.setText("服务器设置");
        txvChangeLogin.setText("切换登录方式");

        txtAccount.setText(LocalStoreSingleton.getInstance().getUserAccount());

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = txtAccount.getText().toString().trim();
                String password = txtPassword.getText().toString();
                if (account.isEmpty()) {
                    toastShow("请输入帐号", Toast.LENGTH_SHORT);
                    return;
                }
                if (password.isEmpty()) {
                    toastShow("请输入密码", Toast.LENGTH_SHORT);
                    return;
                }
                login(account, password);
            }
        });

        txvHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAccountHistory();
            }
        });

        txvServerSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, ServerSettingActivity.class), REQUEST_SERVER_SETTING);
            }
        });

        txvChangeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, ChangeLoginActivity.class), REQUEST_CHANGE_LOGIN);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 另一种登录方式只在开启了指纹或设置了手势之后才有
        boolean hasOther = LocalStoreSingleton.getInstance().getIsOpenFigner()
                || LocalStoreSingleton.getInstance().getGestureNum() != null;
        txvChangeLogin.setVisibility(hasOther ? View.VISIBLE : View.GONE);
    }

    /**
     * SaaS 服务器先按帐号取得企业ID（APICode 3），再带企业ID登录（APICode 4）；其他服务器直接登录（APICode 1）。
     */
    private void login(String account, String password) {
        mAccount = account;
        mPassword = password;
        showLoadingMessage("登录中,请稍候...", false, false);
        if (HttpTask.getIsSaasServer()) {
            BaseRequestBean<BAccountLogin> request = new BaseRequestBean<BAccountLogin>();
            BAccountLogin bean = new BAccountLogin();
            request.t = bean;
            request.Data = bean.getEnterpriseId(account);
            mHttpTask.doRequest(request);
        } else {
            sendLogin("");
        }
    }

    private void sendLogin(String enterpriseId) {
        BaseRequestBean<BAccountLogin> request = new BaseRequestBean<BAccountLogin>();
        BAccountLogin bean = new BAccountLogin();
        request.t = bean;
        request.Data = bean.getReqData(this, getPackageName(), mAccount, mPassword, Utils.getVersion(this), enterpriseId);
        // 在线时保存登录的返回供离线登录使用；离线时由 LocalTask 比对本地保存的帐号密码
        TaskFactory factory = new TaskFactory(this, mHttpTask, this, "1");
        if (factory.mTask instanceof HttpTask) {
            LocalStoreSingleton.IsOnline = true;
        }
        factory.mTask.doRequest(request);
    }

    @Override
    public void onHttpSuccess(BaseResponseData responseData, String appCode) {
        super.onHttpSuccess(responseData, appCode);
        if (appCode.equals("3")) {
            String enterpriseId = "";
            if (responseData.Record != null && !responseData.Record.isEmpty()) {
                enterpriseId = ((JSONObject) responseData.Record.get(0)).getString("EnterpriseId");
            }
            sendLogin(enterpriseId == null ? "" : enterpriseId);
        } else if (appCode.equals("1") || appCode.equals("4")) {
            BAccountLogin record = (BAccountLogin) responseData.record;
            if (record == null) {
                dialogDismiss();
                toastShow("登录失败,请稍候重试", Toast.LENGTH_SHORT);
                return;
            }
            storeLogin(record);
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * 保存登录返回的用户信息
     */
    private void storeLogin(BAccountLogin record) {
        LocalStoreSingleton store = LocalStoreSingleton.getInstance();
        store.storeLoginUserInfo(mAccount, mPassword);
        B_SystemAccount_Sql.getInstance(this).saveAccountToHistory(mAccount, record.UserId, record.UserName, new ReturnCodeE());
        store.storeLoginUserToken(record.Token);
        store.updateUserInfo(record);
        store.storeAppSetting(record.AppSetting);
        store.storeCompanyID(record.CompanyID);
        store.storeJavaApiURL(record.JavaApiURL);
        store.storeIsShowStartTask(record.IsShowStartTask);
        store.storeUnderLings(record.UnderLings);
        store.storeCertificateName(record.Certificatename);
        store.storeAccountForThirdSystem(record.AccountForThirdSystem);
        if (GlobalApplication.getInstance().isPackagePH(this)) {
            store.storePHLogin(record);
        }
    }

    /**
     * 最近登录过的帐号，选中后填入帐号栏
     */
    private void showAccountHistory() {
        final List<AccountE> accounts = B_SystemAccount_Sql.getInstance(this).getAccountHistory(new ReturnCodeE());
        if (accounts == null || accounts.isEmpty()) {
            toastShow("没有历史帐号", Toast.LENGTH_SHORT);
            return;
        }
        String[] items = new String[accounts.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = accounts.get(i).Account + "  " + (accounts.get(i).UserName == null ? "" : accounts.get(i).UserName);
        }
        new AlertDialog.Builder(this).setTitle("历史帐号").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                txtAccount.setText(accounts.get(which).Account);
                txtPassword.setText("");
            }
        }).show();
    }

    /**
     * 指纹验证通过后用保存的帐号密码登录
     */
    private void loginByFinger() {
        final String account = LocalStoreSingleton.getInstance().getUserAccount();
        final String password = LocalStoreSingleton.getInstance().getUserPwd();
        if (account.isEmpty() || password.isEmpty()) {
            toastShow("请先使用密码登录", Toast.LENGTH_SHORT);
            return;
        }
        FingerprintManagerCompat fm = FingerprintManagerCompat.from(this);
        if (!fm.isHardwareDetected() || !fm.hasEnrolledFingerprints()) {
            toastShow("当前设备不支持指纹", Toast.LENGTH_SHORT);
            return;
        }
        toastShow("请验证指纹", Toast.LENGTH_SHORT);
        mCancellationSignal = new CancellationSignal();
        fm.authenticate(null, 0, mCancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                login(account, password);
            }

            @Override
            public void onAuthenticationFailed() {
                toastShow("指纹验证失败", Toast.LENGTH_SHORT);
            }
        }, null);
    }

    /**
     * 手势密码与保存的一致时，用保存的帐号密码登录
     */
    private void showGestureLogin() {
        final String account = LocalStoreSingleton.getInstance().getUserAccount();
        final String password = LocalStoreSingleton.getInstance().getUserPwd();
        String gesture = LocalStoreSingleton.getInstance().getGestureNum();
        if (account.isEmpty() || password.isEmpty() || gesture == null) {
            toastShow("请先使用密码登录", Toast.LENGTH_SHORT);
            return;
        }
        // 保存的手势为以逗号分隔的点序号，如 "0,4,8,6"
        String[] points = gesture.split(",");
        int[] answer = new int[points.length];
        for (int i = 0; i < points.length; i++) {
            answer[i] = Integer.parseInt(points[i].trim());
        }
        gestureLock.setAnswer(answer);
        gestureLock.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onBlockSelected(int cId) {
            }

            @Override
            public void onGestureEvent(boolean matched, List<Integer> listNum) {
                if (matched) {
                    login(account, password);
                } else {
                    toastShow("手势密码错误,请重新绘制", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onUnmatchedExceedBoundary() {
            }
        });
        lnlPassword.setVisibility(View.GONE);
        gestureLock.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SERVER_SETTING && resultCode == RESULT_OK) {
            // 服务器已更换并已退出登录，需重新输入密码
            txtPassword.setText("");
        } else if (requestCode == REQUEST_CHANGE_LOGIN) {
            if (resultCode == ChangeLoginActivity.FIGNER) {
                loginByFinger();
            } else if (resultCode == ChangeLoginActivity.GESTURE) {
                showGestureLogin();
            } else if (resultCode == ChangeLoginActivity.PSD) {
                gestureLock.setVisibility(View.GONE);
                lnlPassword.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
        }
        super.onDestroy();
    }
}
