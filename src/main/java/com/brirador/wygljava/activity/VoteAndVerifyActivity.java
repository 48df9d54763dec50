/*
 * Lets the user enter a vote verification code, sends it with the stored phone number, user name
 * and department name, and shows the server's reply message in a dialog. Tapping submit runs
 * checkSubmit, which rejects empty input and builds the request map through the nested Bean tagged
 * with API_CODE. onHttpSuccess handles only responses carrying that code and reads Message from
 * the first record. The loading indicator shown after sending is dismissed on both success and
 * failure.
 */
package com.brirador.wygljava.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.BBase;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.HashMap;
import java.util.List;

public class VoteAndVerifyActivity extends BaseActivity {

    /**
     * API_CODE is used both in Bean's request data and for matching the response in onHttpSuccess.
     */
    public static final String API_CODE = "19060503";
    public static final String URL = "https://service.example/property-service/wxservice/" + API_CODE;

    @BindView(R.id.titleBar)
    HomeTitleBar titleBar;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_and_verify);
        // The bind must follow setContentView so the annotated views exist before initView sets
        // the title.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        titleBar.setCenterTitle("投票验证");
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        checkSubmit();
    }

    private void checkSubmit() {
        // The code is trimmed, so input made only of spaces counts as empty and gets the toast
        // instead of being sent.
        String code = etContent.getText().toString().trim();//验证码
        if (TextUtils.isEmpty(code)){
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        BaseRequestBean baseRequestBean = new BaseRequestBean();
        // The map built by Bean becomes Data of this outer request. Bean's constructor also
        // creates a separate BaseRequestBean of its own.
        VoteAndVerifyActivity.Bean bean = new VoteAndVerifyActivity.Bean();
        baseRequestBean.t = bean;
        baseRequestBean.Data = bean.voteAndVerify(code,
                LocalStoreSingleton.getInstance().getMobilePhone(),//手机号
                LocalStoreSingleton.getInstance().getUserName(),//名字
                LocalStoreSingleton.getInstance().getDepartmentName());//组织名称

        mHttpTask.doRequest(baseRequestBean);
        showLoadingMessage();
    }

    @Override
    public void onHttpSuccess(BaseResponseData response, String requestCode) {
        super.onHttpSuccess(response, requestCode);
        dialogDismiss();
        if (requestCode.equals(API_CODE)) {
            // Each record is cast to a fastjson JSONObject, and only the first one is read. A null
            // or empty list shows no dialog, so the user sees only the dismissed loading
            // indicator.
            List list = response.Record;
            if (list != null && !list.isEmpty()) {
                JSONObject jsonObject = (JSONObject) list.get(0);
                String message = jsonObject.getString("Message");
                // The cancel text is empty, and confirming only dismisses the dialog.
                showConfirmDialog(message,
                        "确认", "", new OnDialogListener() {
                            @Override
                            public void confirm() {
                                dialogDismiss();
                            }

                            @Override
                            public void cancel() {

                            }
                        });
            }
        }
    }

    @Override
    public void onHttpFailure(BaseResponseData response, String requestCode) {
        super.onHttpFailure(response, requestCode);
        dialogDismiss();
    }


    /**
     * This is the request model for the vote check. It holds its own request whose t points back
     * to this Bean.
     */
    static class Bean extends BBase {

        BaseRequestBean request;
        public String Message;


        public Bean() {
            this.request = new BaseRequestBean();
            this.request.t = this;
        }

        public HashMap<String, String> voteAndVerify(String activityCode, String workerPhone, String workerName, String workerDepartmentName) {
            // APICode is set before super.getReqData() builds the base map, so anything that map
            // takes from it carries this code. The four worker and activity fields are then added
            // under fixed keys.
            this.APICode = API_CODE;
            HashMap<String, String> hashMap = super.getReqData();
            hashMap.put("ActivityCode", activityCode);
            hashMap.put("WorkerPhone", workerPhone);
            hashMap.put("WorkerName", workerName);
            hashMap.put("WorkerDepartmentName", workerDepartmentName);

            return hashMap;
        }
    }

}
