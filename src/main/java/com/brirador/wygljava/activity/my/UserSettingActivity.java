package com.brirador.wygljava.activity.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.userInfo.BuserInfoReset;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.UploadUtils;
import com.brirador.wygljava.application.Constants;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

/**
 * 个人资料:显示并修改手机、办公电话、邮箱、签名,提交 900801 (BuserInfoReset);点头像经 UploadUtils 拍照或选图、裁剪后上传
 * (900901);两者成功后 RESULT_OK,调用方重画头像
 */
public class UserSettingActivity extends BaseActivity {
    private EditText edtMobilePhone, edtOfficePhone, edtEmail, edtSignature;
    private ImageView imvHead;
    private UploadUtils uploadUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_user_setting);
        HomeTitleBar titleBar = (HomeTitleBar) findViewById(R.id.titleBar);
        titleBar.setCenterTitle("个人资料");
        titleBar.setLeftBtnVisibleFH(View.VISIBLE);
        edtMobilePhone = (EditText) findViewById(R.id.edtMobilePhone);
        edtOfficePhone = (EditText) findViewById(R.id.edtOfficePhone);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtSignature = (EditText) findViewById(R.id.edtSignature);
        LocalStoreSingleton store = LocalStoreSingleton.getInstance();
        edtMobilePhone.setText(store.getMobilePhone());
        edtOfficePhone.setText(store.getOfficeNum());
        edtEmail.setText(store.geteMail());
        edtSignature.setText(store.getSignature());
        imvHead = (ImageView) findViewById(R.id.imvHead);
        showHead();
        uploadUtils = new UploadUtils(this, UploadUtils.TYPE_NET_HEAD);
        uploadUtils.setOnUploadListener(new UploadUtils.OnUploadListener() {
            @Override
            public void success(long fileId, long groupId) {
                showHead();
                setResult(RESULT_OK);
            }
        });
        imvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadUtils.pick(true, true, true);
            }
        });
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseRequestBean requestBean = new BaseRequestBean<>();
                BuserInfoReset bean = new BuserInfoReset();
                requestBean.t = bean;
                requestBean.Data = bean.getReqData("", edtMobilePhone.getText().toString(),
                        edtOfficePhone.getText().toString(), edtEmail.getText().toString(), "",
                        edtSignature.getText().toString(), 0);
                showLoadingMessage();
                mHttpTask.doRequest(requestBean);
            }
        });
    }

    private void showHead() {
        Bitmap head = BitmapFactory.decodeFile(Constants.Head_PIC + "/head.jpg");
        if (head != null) imvHead.setImageBitmap(head);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uploadUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHttpSuccess(BaseResponseData bResponse, String code) {
        super.onHttpSuccess(bResponse, code);
        if ("900801".equals(code)) {
            toastShow("保存成功", Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            finish();
        }
    }
}
