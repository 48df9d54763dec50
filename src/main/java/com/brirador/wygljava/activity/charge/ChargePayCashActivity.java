/*
 * Takes a cash payment for the order passed in the "PayOrder" intent extra. The amount due is
 * shown and pre-filled as the amount received, and the change is recomputed whenever that amount
 * is edited. A confirmed submit sends a pay-success request through mHttpTask. When the reply
 * carries app code 5002 or 500203 and ReturnCode "1000", the order goes back to the caller with
 * RESULT_OK. initData writes into views bound by initView, so initView has to run first.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.NumberRuleEditText;

import java.util.Date;
import java.util.List;

public class ChargePayCashActivity extends ChargeBaseActivity {
	/**
	 * Builds the request payloads and is also set as each request's t field.
	 */
	private B_ChargePay bllOn;

	private LinearLayout lnlTopBack;
	private TextView txvTopRight;
	private TextView txvPayAmount;
	private TextView txvPayChange;
	private TextView txvPayInfo;
	private NumberRuleEditText edtGetAmount;
	private Button btnSuccess;

	/**
	 * Set only in runRunnablePaySuccess: either today's date plus UUID digits, or the order
	 * number.
	 */
	private String BillNo;

	private ChargePayOrderSubmitE payOrder;

	@Override
	protected void initView() {
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvTopRight = (TextView) findViewById(R.id.txvTopRight);
		txvPayAmount = (TextView) findViewById(R.id.txvPayAmount);
		edtGetAmount = (NumberRuleEditText) findViewById(R.id.edtGetAmount);
		txvPayChange = (TextView) findViewById(R.id.txvPayChange);
		txvPayInfo = (TextView) findViewById(R.id.txvPayInfo);
		btnSuccess = (Button) findViewById(R.id.btnSuccess);
	}

	@Override
	protected void initData() {
		bllOn = new B_ChargePay();
		// The order is dereferenced immediately below, so the activity must be started with a
		// non-null "PayOrder" extra.
		payOrder = (ChargePayOrderSubmitE) getIntent().getSerializableExtra(
				"PayOrder");

		txvPayAmount.setText(Utils.getRound(payOrder.PayAmount, 2));
		edtGetAmount.setIntegerNum(6);
		edtGetAmount.setIsShowToast(false);

		// Pre-filling the received amount with the amount due makes exact payment the default, so
		// the change starts at 0.00.
		setInputAmount(payOrder.PayAmount);
		txvPayInfo.setText(payOrder.Subject);
	}

	@Override
	protected void initListener() {
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txvTopRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the field makes getInputAmount return 0, so afterTextChanged shows 0.00
				// change.
				edtGetAmount.setText("");
			}
		});
		btnSuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double inputAmount = getInputAmount();
				// Non-empty input is rewritten to two decimals, e.g. "120" becomes "120.00". Empty
				// input stays empty and reads as 0, which fails the check below.
				if (!edtGetAmount.getText().toString().isEmpty()) {
					setInputAmount(inputAmount);
				}

				// With 88.50 due, entering 50 shows the toast and entering 100 opens the
				// confirmation.
				if (inputAmount < payOrder.PayAmount) {
					toastShow("支付金额不能小于应收金额", Toast.LENGTH_SHORT);
				} else {
					showConfirmDialog("提醒", "确认现金已收取", "确定", "取消", false,
							new BaseActionBarActivity.OnDialogListener() {
								@Override
								public void confirm() {
									runRunnablePaySuccess();
								}

								@Override
								public void cancel() {
									// do nothing

								}
							});
				}
			}
		});
		edtGetAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The decimal point's index equals the number of integer digits, e.g. "1234567.5"
				// gives 7 > 6 and shows the toast. The text read here is the text before the
				// pending edit.
				String str = edtGetAmount.getText().toString();
				int decimai_pointIndex = str.contains(".") ? str.indexOf(".")
						: str.length();

				if (decimai_pointIndex > 6) {
					toastShow("100万及以上金额，请通过其他方式缴款",
							Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				double inputAmount = getInputAmount();

				// Change is the amount received minus the amount due, rounded to two places, e.g.
				// 100 - 88.5 gives "11.50". Anything below the amount due shows "0.00".
				if (inputAmount < payOrder.PayAmount) {
					txvPayChange.setText("0.00");
				} else {
					txvPayChange.setText(Utils.getRound(inputAmount
							- payOrder.PayAmount, 2));
				}
			}
		});
	}

	/**
	 * Empty or unparseable text yields 0, so it never passes the amount-due check when the amount
	 * due is positive.
	 */
	private double getInputAmount() {
		String amountText = edtGetAmount.getText().toString().trim();
		double amount = 0;
		try {
			amount = Double.valueOf(amountText);
		} catch (NumberFormatException e) {
		}

		return amount;
	}

	private void setInputAmount(double amount) {
		edtGetAmount.setText(Utils.getRound(amount, 2));
		// Keeps the cursor at the end after the text is replaced.
		edtGetAmount.setSelection(edtGetAmount.getText().length());
	}

	private void runRunnablePaySuccess() {
		// 已安装收款应用时，BillNo 由日期和 UUID 组成
		if (Utils.checkPackage(mActivity, "com.landicorp.android.allinpay")) {
			BillNo = DataUtils.getDateStrFormat(new Date(), "yyyyMMdd")
					+ Utils.getUUIDNumber();
		} else {
			BillNo = payOrder.OrderNo;
		}

		// The loading message stays up until the reply reaches onHttpSuccess.
		showLoadingMessage();

		BaseRequestBean req = new BaseRequestBean<>();
		req.t = bllOn;
		// "110" and the two trailing nulls are fixed arguments; the time comes from
		// DataUtils.getNowToFormatLong at submit.
		req.Data = bllOn.syncPaySuccess(payOrder.IsSyncPay,
				payOrder.ContractNo, payOrder.OrderNo,
				payOrder.PayAmount, BillNo,
				DataUtils.getNowToFormatLong(),
				payOrder.PrecinctShortName, "110", null, null);
		mHttpTask.doRequest(req);
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);

		// Other app codes are left to the superclass handler.
		if (appCode.equals("5002") || appCode.equals("500203")) {
			List list = responseData.Record;
			if (list != null && !list.isEmpty()) {
				JSONObject jsonObj = (JSONObject) list.get(0);
				ChargeReturnE item = JSON.parseObject(jsonObj.toString(),
						ChargeReturnE.class);

				// An empty record list does nothing; any code other than "1000" only shows a toast
				// and keeps the screen open.
				if ("1000".equals(item.ReturnCode)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("PayOrder", payOrder);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					toastShow("提交失败...", Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.a_charge_pay_cash;
	}

	/**
	 * fastjson fills the public ReturnCode field from the matching key and ignores other keys in
	 * the record.
	 */
	private static class ChargeReturnE {
		public String ReturnCode; // 返回编码，"1000" 表示成功
	}
}
