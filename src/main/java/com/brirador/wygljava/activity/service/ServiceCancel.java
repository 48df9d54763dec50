/*
 * Screen that voids a service order after the user enters a reason. Submit requires non-blank
 * text, then sends the ServiceID extra (0 if absent) with the trimmed text. On the "602013" reply
 * a dialog reports the outcome, and confirming a success returns RESULT_OK to the caller and
 * finishes.
 */
package com.brirador.wygljava.activity.service;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.common.ReturnCodeE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;

import java.util.List;

public class ServiceCancel extends BaseActivity {

	private LinearLayout lnlTopBack;
	private TextView btnTopMore;
	private EditText edtExplain;

	/**
	 * Reused across responses; only "-999" and "0000" update it, so other codes keep the previous
	 * result.
	 */
	private ReturnCodeE rc = new ReturnCodeE();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_service_cancel);
		initView();
	}

	private void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		btnTopMore = (TextView) findViewById(R.id.btnTopMore);
		edtExplain = (EditText) findViewById(R.id.edtExplain);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are set in onResume, so each resume replaces them.
		lnlTopBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ServiceCancel.this.finish();
			}
		});

		btnTopMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Whitespace-only input counts as empty and no request is sent.
				if (edtExplain.getText().toString().trim().isEmpty()) {
					toastShow("请输入原因说明", 0);
					return;
				}

				runRunnablrCancel();

			}
		});
	}

	private void runRunnablrCancel() {
		showLoadingMessage();
		BaseRequestBean request = new BaseRequestBean();
		B_Service param = new B_Service();
		request.t = param;
		// The text is read and trimmed again at send time, so it matches what passed validation.
		request.Data = param.serviceCancel(getIntent().getLongExtra("ServiceID", 0), edtExplain.getText().toString()
				.trim());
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

		// A code of 0 or less, including -999, shows the server message and stops.
		if (rc.Code <= 0) {
			toastShow(rc.Summary, 0);
			return;
		}

		if (strActionNO.equals("602013")) {
			final List qRecord = response.Record;
			if (qRecord == null || response.records == null || qRecord.isEmpty()) {
				toastShow("作废失败", 0);
				return;
			}
			String auditResult = "";
			// Only the first record's Code decides the outcome: 0 or above means voided.
			int code = (Integer) ((JSONObject) qRecord.get(0)).get("Code");
			if (code >= 0) {
				auditResult = "作废成功";
			} else {
				auditResult = "作废失败";
			}

			showConfirmDialog("提醒", auditResult, "确定", null, true, new OnDialogListener() {

				@Override
				public void confirm() {
					// Confirming a failure only closes the dialog and leaves the screen open for
					// another try.
					int code = (Integer) ((JSONObject) qRecord.get(0)).get("Code");
					if (code >= 0) {
						ServiceCancel.this.setResult(RESULT_OK);
						ServiceCancel.this.finish();
					}
				}

				@Override
				public void cancel() {

				}
			});

		}
	}

}
