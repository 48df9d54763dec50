/*
 * Screen that sends a service order back to an earlier step with a reason. onCreate reads the
 * order and current step from the intent and requests a list of reasons; the success handler, on
 * the "9904" reply, chains the history-step request, and the two replies fill the lists behind the
 * reason and step pickers. Choosing a step sets ToStepID, choosing a reason copies it into the
 * editable explanation, and submit validates both before sending the request. The "602010" reply
 * shows a result dialog whose confirm, on success, returns RESULT_OK and finishes.
 */
package com.brirador.wygljava.activity.service;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceStepListE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

import java.util.ArrayList;
import java.util.List;

public class ServiceBack extends BaseActivity {

	private LinearLayout lnlTopBack;
	private TextView btnTopMore;
	private TextView txvToStep;
	private TextView txvExplain;
	private EditText edtExplain;

	/**
	 * ServiceID and StepID default to 0 when the intent carries no extra.
	 */
	private long ServiceID;
	private int StepID; // 当前工单步骤ID
	private String Explain;
	/**
	 * Stays 0 until a step is picked, and submit refuses any value of 0 or less.
	 */
	private int ToStepID;

	/**
	 * Reused across every response; only the codes "-999" and "0000" update it, so any other code
	 * leaves the previous result in place.
	 */
	private ReturnCodeE rc = new ReturnCodeE();
	/**
	 * Both lists are filled by the success handler and only appended to; the pickers read them at
	 * tap time, so a tap before the reply shows an empty list.
	 */
	private List<DataDicE> lstDdE = new ArrayList<DataDicE>();
	private List<ServiceStepListE> lstSslE = new ArrayList<ServiceStepListE>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_service_back);

		initView();
		initData();
	}

	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		btnTopMore = (TextView) findViewById(R.id.btnTopMore);

		txvToStep = (TextView) findViewById(R.id.txvToStep);
		txvExplain = (TextView) findViewById(R.id.txvExplain);
		edtExplain = (EditText) findViewById(R.id.edtExplain);

	}

	private void initData() {
		ServiceID = getIntent().getLongExtra("ServiceID", 0);
		StepID = getIntent().getIntExtra("CurrStepID", 0);

		runRunnableParamType("60203005");
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Listeners are set in onResume, so each resume replaces them with fresh ones bound to the
		// same fields.
		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServiceBack.this.finish();
			}
		});

		txvExplain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String[] items = new String[lstDdE.size()];
				for (int i = 0; i < lstDdE.size(); i++) {
					items[i] = lstDdE.get(i).ParamValueName;
				}

				new AlertDialog.Builder(ServiceBack.this).setTitle("请选择")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								txvExplain.setText(items[which]);
								// The picked reason overwrites the explanation box, which stays
								// editable, and the cursor moves to its end.
								edtExplain.setText(items[which]);
								edtExplain.setSelection(edtExplain.getText()
										.length());
							}
						}).show();
			}
		});

		txvToStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String[] items = new String[lstSslE.size()];
				for (int i = 0; i < lstSslE.size(); i++) {
					items[i] = lstSslE.get(i).StepName;
				}

				new AlertDialog.Builder(ServiceBack.this).setTitle("请选择")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								txvToStep.setText(items[which]);
								// The dialog index matches the list position because items was
								// built in list order, so the chosen name and StepID stay paired.
								ToStepID = lstSslE.get(which).StepID;
							}
						}).show();
			}
		});

		btnTopMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (txvToStep.getText().toString().trim().isEmpty()
						|| ToStepID <= 0) {
					toastShow("请选择历史步骤", 0);
					return;
				}
				Explain = edtExplain.getText().toString().trim();
				// The trimmed text is kept in Explain, which runRunnableBack sends;
				// whitespace-only input is rejected.
				if (Explain == null || Explain.isEmpty()) {
					toastShow("请输入原因说明", 0);
					return;
				}
				runRunnableBack();
			}
		});

	}

	public void runRunnableParamType(String ParamTypeID) {

		showLoadingMessage();
		BaseRequestBean request = new BaseRequestBean();
		B_Service param = new B_Service();
		request.t = param;
		request.Data = param.getServiceParamType(ParamTypeID);
		mHttpTask.doRequest(request);
	}

	public void runRunnableHistoryStep() {

		showLoadingMessage();
		BaseRequestBean request = new BaseRequestBean();
		B_Service param = new B_Service();
		request.t = param;
		request.Data = param.getHistoryStep(ServiceID, StepID);
		mHttpTask.doRequest(request);
	}

	public void runRunnableBack() {

		showLoadingMessage();
		BaseRequestBean request = new BaseRequestBean();
		B_Service param = new B_Service();
		request.t = param;
		// Sends the current step and the chosen target step together with the explanation.
		request.Data = param.serviceBack(ServiceID, StepID, Explain, ToStepID);
		mHttpTask.doRequest(request);

	}

	@Override
	public void onHttpSuccess(BaseResponseData response, String strActionNO) {
		super.onHttpSuccess(response, strActionNO);
		if (response.NWRespCode.equals("-999")) {
			rc.Code = -999;
			rc.Summary = response.NWErrMsg;

		} else if (response.NWRespCode.equals("0000")) {
			rc.Code = 1;
			rc.Summary = response.NWErrMsg;
		}

		// A code of 0 or less, including the -999 case, shows the server message and skips every
		// action branch.
		if (rc.Code <= 0) {
			toastShow(rc.Summary, 0);
			return;
		}

		if (strActionNO.equals("9904")) { // 退单原因

			// The history request is fired before the reason records are checked, so steps still
			// load when the reasons cannot be parsed.
			runRunnableHistoryStep();
			List qRecord = response.Record;
			if (qRecord == null || response.records == null) {
				toastShow("退单原因获取失败，请手动输入", 0);
				return;
			}
			for (int i = 0; i < qRecord.size(); i++) {
				// Each record is written back to JSON and parsed again by fastjson into the entity
				// class.
				String qJson = ((JSONObject) qRecord.get(i)).toJSONString();
				DataDicE ddE = JSON.parseObject(qJson, DataDicE.class);
				lstDdE.add(ddE);
			}

		} else if (strActionNO.equals("602015")) {

			List qRecord = response.Record;
			if (qRecord == null || response.records == null) {
				toastShow("历史步骤获取失败", 0);
				return;
			}
			for (int i = 0; i < qRecord.size(); i++) {
				String qJson = ((JSONObject) qRecord.get(i)).toJSONString();
				ServiceStepListE sslE = JSON.parseObject(qJson,
						ServiceStepListE.class);

				// For company ID "197", a first entry with StepID 0 stops parsing before anything
				// is added, leaving the step list empty.
				if(i == 0 && sslE.StepID == 0 && "197".equals(LocalStoreSingleton.getInstance().getCompanyID())){
					toastShow("历史步骤获取失败", 0);
					return;
				}

				lstSslE.add(sslE);
			}
		} else if (strActionNO.equals("602010")) { // 退单

			final List qRecord = response.Record;
			if (qRecord == null || response.records == null || qRecord.isEmpty()) {
				toastShow("退单失败", 0);
				return;
			}
			String auditResult = "";
			// Only the first record's Code decides the outcome: 0 or above counts as success.
			int code = (Integer) ((JSONObject) qRecord.get(0)).get("Code");
			if (code >= 0) {
				auditResult = "退单成功";
			} else {
				auditResult = "退单失败";
			}

			showConfirmDialog("提醒", auditResult, "确定", null, true, new OnDialogListener() {

				@Override
				public void confirm() {
					// Confirming after a failure only closes the dialog, so the user can change
					// the input and submit again.
					int code = (Integer) ((JSONObject) qRecord.get(0)).get("Code");
					if (code >= 0) {
						ServiceBack.this.setResult(RESULT_OK);
						ServiceBack.this.finish();
					}
				}

				@Override
				public void cancel() {

				}
			});

		}

	}

	@Override
	public void onHttpFailure(BaseResponseData response, String strActionNO) {
		super.onHttpFailure(response, strActionNO);
		// A refused reasons request still loads the history steps; the reason is typed by hand.
		if (strActionNO.equals("9904") && !isFinishing()) {
			runRunnableHistoryStep();
		}
	}

	@Override
	public void onHttpFinish() {
		// The loading dialog closes one second after each request finishes, including the chained
		// history request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialogDismiss();
			}
		}, 1000);
	}
}
