/*
 * Collects a reason and a new handler for a service record, then sends the reassignment request.
 * Creation fires the dictionary request that fills lstDdE, which feeds the reason picker.
 * Confirming a nonblank reason opens ServiceChooseUser, and its result triggers runRunnableTurn,
 * which can carry a copy-to user picked through TaskUserSelect. Both server replies arrive in
 * onHttpSuccess, told apart by appCode, and a successful reassignment closes the screen with
 * RESULT_OK. When the company ID is "248", labels and messages use the 派单 wording instead of 转单.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.activity.task.TaskUserSelect;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 报事报修——转单
 *
 */
public class ServiceTurn extends BaseActivity {
	private LinearLayout lnlTopBack;
	private TextView btnTopMore,txvExplain;
	private EditText edtExplain;
    private String Explain,ToUserID,HouseID;
    private long FlowID,ServiceID;
    private int StepID;
    /**
     * Request code for the handler picker; its result is checked in onActivityResult.
     */
    private final int CHOOSE_NEXTUSER = 10;
    private RelativeLayout rlCopyToUser;
    private TextView tvCopyToUser;
    private Integer mCopyUserId;
    private String mCopyUserName;
    private static final int RESULT_SELECT_COPY_TO_USER_SUCCESS = 10001;
    /**
     * Shared across responses. onHttpSuccess overwrites it only for NWRespCode "-999" or "0000",
     * so any other code leaves the values from the previous response.
     */
    private ReturnCodeE rc = new ReturnCodeE();
    /**
     * Reason options, empty until the 9904 reply has been parsed.
     */
    private List<DataDicE> lstDdE = new ArrayList<>();
    private boolean isHuaShang;
    private TextView tvTransferOrderReason;
    private TextView txvTopTitle;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.a_service_turn);
		
		initView();
		initData();
		isHuaShang = LocalStoreSingleton.getInstance().getCompanyID().equals("248");
		tvTransferOrderReason = (TextView) findViewById(R.id.tv_transfer_order_reason);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        if(isHuaShang){
            tvTransferOrderReason.setText("派单原因");
            txvTopTitle.setText("派单原因");
        }
	}

	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		btnTopMore = (TextView) findViewById(R.id.btnTopMore);
		txvExplain =  (TextView) findViewById(R.id.txvExplain);
		edtExplain = (EditText) findViewById(R.id.edtExplain);
		rlCopyToUser = (RelativeLayout) findViewById(R.id.rl_copy_to_user);
		tvCopyToUser = (TextView) findViewById(R.id.tv_copy_to_user);
		if (GlobalApplication.getInstance().isPackageYaZhuShou(mContext)) {
			rlCopyToUser.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		// Missing extras default to 0 or null.
		FlowID = intent.getLongExtra("FlowID",0);
		HouseID = intent.getStringExtra("HouseID");
		ServiceID = intent.getLongExtra("ServiceID",0);
		StepID = intent.getIntExtra("CurrStepID",0);
		// 获取表先类型值
        runRunnableParamType("60203005");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txvExplain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
            // The option array is rebuilt from lstDdE on every tap, so the dialog has no items
            // until the parameter reply has arrived.
            final String[] items = new String[lstDdE.size()];
            for(int i=0;i< lstDdE.size();i++) items[i]=lstDdE.get(i).ParamValueName;
            new AlertDialog.Builder(ServiceTurn.this)
                    .setTitle("请选择")
                    .setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            txvExplain.setText(items[item]);
                            // The chosen reason is copied into the edit box with the caret at the
                            // end, so the user can extend it.
                            edtExplain.setText(items[item]);
                            edtExplain.setSelection(edtExplain.getText().length());
                        }
                    }).show();
			}
		});

		btnTopMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Explain is captured here, before the picker opens, and runRunnableTurn later
				// sends this value.
				Explain = edtExplain.getText().toString().trim();
				if(Explain == null || Explain.isEmpty()) {
                    toastShow("请输入原因说明", 0);
				}  else {
                    // These extras are passed to ServiceChooseUser as they are; its result returns
                    // under CHOOSE_NEXTUSER.
                    Intent intent = new Intent(ServiceTurn.this, ServiceChooseUser.class);
                    intent.putExtra("title", "选择处理人");
                    intent.putExtra("FlowID", FlowID);
                    intent.putExtra("CurrStepID", StepID);
                    intent.putExtra("HouseID", HouseID);
                    intent.putExtra("IsGetCurrStepUser", 1);
                    intent.putExtra("isNext", false);
                    intent.putExtra("isTurn", true);
                    startActivityForResult(intent, CHOOSE_NEXTUSER);
				}
			}
		});
		rlCopyToUser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TaskUserSelect.class);
				intent.putExtra("isUserSelect",true);
				startActivityForResult(intent,RESULT_SELECT_COPY_TO_USER_SUCCESS);
			}
		});
	}
    /**
     * Both request methods share one pattern: show the loading indicator, wrap the B_Service
     * payload in a BaseRequestBean with t set to the bean, and hand it to mHttpTask.
     */
    public void runRunnableParamType(String ParamTypeID) {
        showLoadingMessage();
        BaseRequestBean rb = new BaseRequestBean();
        B_Service bllService= new B_Service();
        rb.t = bllService;
        rb.Data = bllService.getServiceParamType(ParamTypeID);
        mHttpTask.doRequest(rb);
    }
     /**
     * 转单
     */
    public void runRunnableTurn() {
        showLoadingMessage();
        BaseRequestBean rb = new BaseRequestBean();
        B_Service bllService= new B_Service();
        rb.t = bllService;
        // mCopyUserId stays null unless a copy-to user was chosen.
        rb.Data = bllService.serviceTurn(ServiceID,StepID,Explain,ToUserID,mCopyUserId);
        mHttpTask.doRequest(rb);
    }

    @Override
	public void onHttpSuccess(BaseResponseData data, String appCode) {
        super.onHttpSuccess(data, appCode);
        if (data.NWRespCode.equals("-999")) {//网络异常
            rc.Code = -999;
            rc.Summary = data.NWErrMsg;
        } else if (data.NWRespCode.equals("0000")) {
            rc.Code = 1;
            rc.Summary = data.NWErrMsg;
        }

        // A code of 0 or below shows the Summary and skips both reply handlers.
        if (rc.Code <= 0) {
            toastShow(rc.Summary, 0);
        } else {
            if( appCode.equals("9904")) {
                // Both lists must be non-null; on failure only a toast appears and the user can
                // still type a reason.
                if(data.Record == null || data.records == null) {
                    if(isHuaShang){
                        toastShow("派单原因获取失败，请手动输入",0);
					}else {
						toastShow("转单原因获取失败，请手动输入", 0);
					}
                    return;
                }
				for (int i = 0; i < data.Record.size(); i++) {
					// Each record is parsed into DataDicE and appended rather than replaced, so a
					// repeated reply adds duplicate options.
					JSONObject item = (JSONObject) data.Record.get(i);
					DataDicE dd = JSON.parseObject(item.toJSONString(),DataDicE.class);
					lstDdE.add(dd);
				}

			} else if (appCode.equals("602009")) {

				final List Record = data.Record;
                if(Record == null || data.records == null || Record.isEmpty()) {
                    if(isHuaShang){
					toastShow("派单失败",0);}else {
						toastShow("转单失败",0); }
                    return;
                }
                // Only the first record's Code decides the outcome. With a Code of 0 or above, the
                // server Summary is shown if present, unless isYangGuangCheng; otherwise the fixed
                // success text is shown.
                Integer code = (Integer) ((JSONObject)Record.get(0)).get("Code");
                String txt = "派单失败";
                // On a negative code, the text stays 派单失败 for company 248 and becomes 转单失败
                // otherwise.
                if (code >= 0) {
                    txt = ((JSONObject)Record.get(0)).get("Summary") !=null && !GlobalApplication.getInstance().isYangGuangCheng(mContext)
                            ? ((JSONObject)Record.get(0)).get("Summary").toString()
                            : (isHuaShang?"派单成功":"转单成功");
                } else if(!isHuaShang){txt = "转单失败";
				}
                showConfirmDialog("提醒", txt, "确定", null, true,  new OnDialogListener() {
                    @Override
                    public void confirm() {
                        // The code is read again on confirm; a negative code just closes the
                        // dialog and leaves the screen open.
                        Integer code = (Integer) ((JSONObject)Record.get(0)).get("Code");
                        if (code >= 0) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    @Override
                    public void cancel() {}
                });
			}  
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == CHOOSE_NEXTUSER && resultCode == RESULT_OK) {
			// Users is comma-separated. Example: "12,34" splits into two IDs, which shows the
			// one-handler dialog and sends nothing unless the company ID is "197".
			ToUserID = data.getStringExtra("Users");
			String[] toUsers = ToUserID.split(",");

			if(!"197".equals(LocalStoreSingleton.getInstance().getCompanyID()) && toUsers.length>1) {
				if(isHuaShang){
					showConfirmDialog("提醒", "派单只能选择一个处理人！", "确定", null, false,  null);
				}else {
					showConfirmDialog("提醒", "转单只能选择一个处理人！", "确定", null, false, null);
				}

			} else {
				runRunnableTurn();
			}

		}
		// The copy-to result is handled independently of the handler result; UserID defaults to 0
		// when absent.
		if(requestCode == RESULT_SELECT_COPY_TO_USER_SUCCESS && resultCode==RESULT_OK){
			mCopyUserId = data.getIntExtra("UserID",0);
			mCopyUserName = data.getStringExtra("UserName");
			tvCopyToUser.setText(mCopyUserName);
		}
	}
}
