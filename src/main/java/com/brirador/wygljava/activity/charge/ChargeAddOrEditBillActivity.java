/*
 * Edits a bill title or the way bills are pushed to a customer, and the IsPushMode extra picks one
 * of the two forms. In title mode the form is filled from the passed ChargeBillAndPushE. Saving
 * sends an add-or-edit request, and its 5171 reply closes the screen with RESULT_OK. In push mode
 * the saved push settings are queried on open, and saving sends the chosen phone or email,
 * answered with 5173. Views are injected by the matching _ViewBinding class during the base
 * onCreate. billInfoE is the shared object that the check handlers and requests write into and
 * that is returned to the caller.
 */
package com.brirador.wygljava.activity.charge;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_Charge;
import com.brirador.wygljava.agent.data.entity.charge.ChargeBillAndPushE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.List;

public class ChargeAddOrEditBillActivity extends ChargeBaseActivity {
    HomeTitleBar titleBar;
    EditText etBillTitle;
    EditText etTaxCode;
    CheckBox cbCompany;
    CheckBox cbPersonal;
    LinearLayout llTaxCode;
    CardView cvBillInfo;
    CardView cvPushMode;
    CheckBox cbShortMessage;
    CheckBox cbEmail;
    TextView tvPushMode;
    EditText etPhoneNumber;

    /**
     * Read from the EditOrAdd extra. It is -1 when the extra is absent, which counts as edit.
     */
    private int editOrAdd = -1;  //1 新增  其他 编辑
    /**
     * Stays 0 unless an existing bill is passed in title mode; it is sent as the bill id on save.
     */
    private long BillID = 0;
    private String BillTitle;
    private String CustomerTaxCode;
    private long CustomerID;
    private B_Charge bllOn;    //操盘手  操盘电子发票模块
    private Boolean IsPushMode = false;   //是否是推送方式界面  false 跳转的是添加编辑发票界面  true 跳转的是推送方式界面
    private String MobilePhoneOrEmail;  //手机号 或者邮箱
    /**
     * Created in initData when push mode opens without one, because the push checkbox handlers and
     * runRunnableGetOrModifyPushMode write into it.
     */
    private ChargeBillAndPushE billInfoE;

    @Override
    protected int getContentView() {
        return R.layout.activity_charge_addoredit_bill;
    }

    @Override
    protected void initView() {
        // titleBar is already set here, because the base onCreate calls ButterKnife.bind before
        // initView.
        editOrAdd = getIntent().getIntExtra("EditOrAdd", -1);
        if (editOrAdd == 1) {
            titleBar.setCenterTitle("新增发票");
        } else {
            titleBar.setCenterTitle("编辑发票");
        }

    }

    @Override
    protected void initData() {
        // -1 when the extra is missing; it is sent unchanged in both requests.
        CustomerID = getIntent().getLongExtra("CustomerID", -1);
        billInfoE = (ChargeBillAndPushE) getIntent().getSerializableExtra("ChargeBillAndPushE");
        IsPushMode = getIntent().getBooleanExtra("IsPushMode", false);

        if ((billInfoE == null) && (IsPushMode)) {
            billInfoE = new ChargeBillAndPushE();
        }

        bllOn = new B_Charge();

        if (IsPushMode) {
            cvBillInfo.setVisibility(View.GONE);
            cvPushMode.setVisibility(View.VISIBLE);
            // The empty string means whichever checkbox branch runs sends no phone or email. The
            // reply fills the form in onHttpSuccess.
            runRunnableGetOrModifyPushMode("");  //第一次调用发票信息列表方法，查询后台如果没有数据不管，如果有数据显示出来。
        }

        if ((billInfoE != null) && (!IsPushMode)) {
            BillID = billInfoE.BillID;
            etBillTitle.setText(billInfoE.BillTitle);
            if (!TextUtils.isEmpty(billInfoE.CustomerTaxCode)) {  //如果编辑的时候，税号不为空，说明这个抬头是一个企业单位
                etTaxCode.setText(billInfoE.CustomerTaxCode);
                // Checking fires onCheckedChanged through the binding listener, which unchecks
                // personal and shows the tax code row.
                cbCompany.setChecked(true);
            } else {
                cbPersonal.setChecked(true);
            }
        }


    }

    @Override
    protected void initListener() {

    }

    //添加编辑发票
    private void runRunnableAddOrEditBill(long BillID, String BillTitle, String TaxIdentificationNumber) {
        showLoadingMessage();
        BaseRequestBean objBRB = new BaseRequestBean();
        objBRB.t = bllOn;
        objBRB.Data = bllOn.addoreditBillInfo(CustomerID, BillID, BillTitle, TaxIdentificationNumber);
        mHttpTask.doRequest(objBRB);
    }

    //获取或修改发票推送方式
    private void runRunnableGetOrModifyPushMode(String MobilePhoneOrEmail) {
        showLoadingMessage();
        BaseRequestBean objBRB = new BaseRequestBean();
        objBRB.t = bllOn;

        // The value is also copied into billInfoE, so the object returned to the caller in
        // onHttpSuccess carries it.
        if (cbShortMessage.isChecked()) {
            billInfoE.MobilePhone = MobilePhoneOrEmail;
            objBRB.Data = bllOn.getOrModifyPushMode(CustomerID, MobilePhoneOrEmail, "");
        } else if (cbEmail.isChecked()) {
            billInfoE.Email = MobilePhoneOrEmail;
            objBRB.Data = bllOn.getOrModifyPushMode(CustomerID, "", MobilePhoneOrEmail);
        } else {
            objBRB.Data = bllOn.getOrModifyPushMode(CustomerID, "", "");
        }

        mHttpTask.doRequest(objBRB);
    }

    @Override
    public void onHttpSuccess(BaseResponseData objResult, String appCode) {
        super.onHttpSuccess(objResult, appCode);
        if (appCode.equals("5171")) {  //添加或编辑发票
            setResult(RESULT_OK);
            finish();
        } else if (appCode.equals("5173")) {  //获取或修改发票推送方式

            // A missing or empty list ends handling without touching the form.
            List reList = objResult.Record;
            if (reList == null || reList.isEmpty()) {
                return;
            }

            ChargeBillAndPushE billAndPushE = JSON.parseObject(((JSONObject) reList.get(0)).toString(), ChargeBillAndPushE.class);

            // A non-empty field means the form holds a value, as after a save, so the caller gets
            // billInfoE back with RESULT_OK.
            if (!TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())) {
                Intent intent = new Intent();
                intent.putExtra("ChargeBillAndPushE", billInfoE);
                setResult(RESULT_OK, intent);
                finish();
            }

            if (billInfoE != null) {
                // The type and the phone or email both come from the server record. 0 clears the
                // field, 1 is SMS, 2 is email.
                switch (billAndPushE.PushType) {
                    case 0:
                        etPhoneNumber.setText("");
                        break;
                    case 1: {
                        // setChecked runs before setText because the check handler clears
                        // etPhoneNumber and sets billInfoE.PushType. The other order would wipe
                        // the value just loaded.
                        cbShortMessage.setChecked(true);
                        if (!TextUtils.isEmpty(billAndPushE.MobilePhone)) {
                            etPhoneNumber.setText(billAndPushE.MobilePhone);
                        }
                        break;
                    }
                    case 2: {
                        cbEmail.setChecked(true);
                        if (!TextUtils.isEmpty(billAndPushE.Email)) {
                            etPhoneNumber.setText(billAndPushE.Email);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keeps each pair of checkboxes mutually exclusive. Only a check acts: the uncheck it causes
     * on the partner arrives with isChecked false and does nothing, so no loop forms.
     */
    public void onCheckedChanged(CompoundButton buttonview, boolean isChecked) {
        switch (buttonview.getId()) {
            case R.id.cb_company:
                if (isChecked) {
                    cbPersonal.setChecked(false);
                    llTaxCode.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.cb_personal:
                if (isChecked) {
                    cbCompany.setChecked(false);
                    llTaxCode.setVisibility(View.GONE);
                }
                break;
            case R.id.cb_short_message:
                if (isChecked) {
                    // Switching type clears the field, so a value typed for one type is not
                    // carried over to the other.
                    billInfoE.PushType = 1;
                    cbEmail.setChecked(false);
                    tvPushMode.setText("手机号");
                    etPhoneNumber.setText("");
                }
                break;
            case R.id.cb_email:
                if (isChecked) {
                    billInfoE.PushType = 2;
                    cbShortMessage.setChecked(false);
                    tvPushMode.setText("邮箱地址");
                    etPhoneNumber.setText("");
                }
                break;
        }

    }

    /**
     * Bound to btn_save. The checks run in order and stop at the first failure with a toast.
     */
    public void onViewClicked() {
        if (!IsPushMode) {  //跳转添加编辑界面
            if (!cbCompany.isChecked() && !cbPersonal.isChecked()) {
                toastShow("请选择抬头类型", Toast.LENGTH_SHORT);
                return;
            }

            if (TextUtils.isEmpty(etBillTitle.getText().toString().trim())) {
                toastShow("请输入抬头名称", Toast.LENGTH_SHORT);
                return;
            }

            if (cbCompany.isChecked() && TextUtils.isEmpty(etTaxCode.getText().toString().trim())) {
                toastShow("请输入税号", Toast.LENGTH_SHORT);
                return;
            }

            BillTitle = etBillTitle.getText().toString().trim();
            // The tax code is read from the field only when company is checked; personal sends it empty.
            CustomerTaxCode = cbCompany.isChecked() ? etTaxCode.getText().toString().trim() : "";

            runRunnableAddOrEditBill(BillID, BillTitle, CustomerTaxCode);
        } else {      //跳转推送方式界面
            if (!cbShortMessage.isChecked() && !cbEmail.isChecked()) {
                toastShow("请选择推送方式", Toast.LENGTH_SHORT);
                return;
            }

            if (cbShortMessage.isChecked() && TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())) {
                toastShow("请输入手机号", Toast.LENGTH_SHORT);
                return;
            }

            if (cbEmail.isChecked() && TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())) {
                toastShow("请输入邮箱地址", Toast.LENGTH_SHORT);
                return;
            }

            // One field holds either value; the checked box decides which request parameter it
            // fills.
            MobilePhoneOrEmail = etPhoneNumber.getText().toString().trim();

            runRunnableGetOrModifyPushMode(MobilePhoneOrEmail);
        }
    }


}
