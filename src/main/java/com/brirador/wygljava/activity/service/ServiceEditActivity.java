/*
 * Lets the user edit a service report passed in as a serialized ServiceEditE under the extra
 * "ServiceEdit" and submit it. The description is typed in directly. Site and charge type are
 * picked from item dialogs, and the service type comes back from the ServiceGetType screen via
 * onActivityResult. Each choice is written straight into serviceEdit. Submitting sends
 * doServiceEdit through mHttpTask, and a success reply with request mark 2565 returns RESULT_OK
 * and closes the screen.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service;
import com.brirador.wygljava.agent.data.entity.service.ServiceEditE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;

/**
 * 报事编辑
 */
public class ServiceEditActivity extends BaseActivity {

	/**
	 * This is evaluated for each screen, so the labels follow the company ID of the user logged
	 * in when it opens.
	 */
	public final String[] arrSiteName = "197".equals(LocalStoreSingleton.getInstance().getCompanyID()) ? new String[]{"公区","室内"} : new String[]{"公共", "业主"};

	/**
	 * IsChargePay is used as a 0-based index into this array, e.g. 1 picks the second label.
	 */
	public static final String[] arrChargePayName = new String[] { "无偿", "有偿" };

	private LinearLayout lnlTopBack;
	private TextView btnTopMore;

	private EditText edtContent;

	private TextView txvServiceTypeName;
	private TextView txvSiteName;
	private TextView txvIsChargePay;

	private ServiceEditE serviceEdit;

	private B_Service bllOn;

	private final int CHOOSE_SERVICE_TYPE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_service_edit);

		// finish() inside initData does not stop onCreate, so initListener still runs; the
		// listeners touch serviceEdit only when clicked.
		initView();
		initData();
		initListener();
	}

	private void initView() {

		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		btnTopMore = (TextView) findViewById(R.id.btnTopMore);

		edtContent = (EditText) findViewById(R.id.edtContent);

		txvServiceTypeName = (TextView) findViewById(R.id.txvServiceTypeName);
		txvSiteName = (TextView) findViewById(R.id.txvSiteName);
		txvIsChargePay = (TextView) findViewById(R.id.txvIsChargePay);

	}

	private void initData() {

		bllOn = new B_Service();

		serviceEdit = (ServiceEditE) getIntent().getSerializableExtra("ServiceEdit");
		if (serviceEdit == null) {
			finish();
			return;
		}

		edtContent.setText(serviceEdit.Content);
		// Puts the cursor at the end of the existing text.
		edtContent.setSelection(edtContent.getText().toString().length());

		txvServiceTypeName.setText(serviceEdit.ServiceTypeName);

		String strSiteName = ""; // 位置
		// Site is 1-based: Site 2 shows arrSiteName[1]. Values outside 1 to the array length leave
		// the label blank.
		if (serviceEdit.Site > 0 && serviceEdit.Site <= arrSiteName.length) {
			strSiteName = arrSiteName[serviceEdit.Site - 1];
		}

		txvSiteName.setText(strSiteName);

		String strIsChargePay = ""; // 是否有偿
		if (serviceEdit.IsChargePay >= 0 && serviceEdit.IsChargePay < arrChargePayName.length) {
			strIsChargePay = arrChargePayName[serviceEdit.IsChargePay];
		}
		txvIsChargePay.setText(strIsChargePay);

	}

	private void initListener() {

		lnlTopBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		btnTopMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String content = edtContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {

					toastShow("请输入详细情况描述", Toast.LENGTH_SHORT);

					return;
				}

				// The trimmed text replaces Content only after it passes the empty check, so a
				// rejected submit leaves serviceEdit unchanged.
				serviceEdit.Content = content;

				runRunnableDoServiceEdit();

			}
		});

		txvServiceTypeName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ServiceEditActivity.this, ServiceGetType.class);
				// The current StyleID is passed so the type picker can use it; the result arrives
				// in onActivityResult under CHOOSE_SERVICE_TYPE.
				intent.putExtra("StyleID", serviceEdit.StyleID);
				startActivityForResult(intent, CHOOSE_SERVICE_TYPE);

			}
		});

		txvSiteName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showItemDialog(arrSiteName, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The dialog index is 0-based, so it is stored as Site + 1 to keep the
						// 1-based rule used in initData.
						serviceEdit.Site = which + 1;
						txvSiteName.setText(arrSiteName[which]);

					}
				});

			}
		});

		txvIsChargePay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showItemDialog(arrChargePayName, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						serviceEdit.IsChargePay = which;
						txvIsChargePay.setText(arrChargePayName[which]);

					}
				});

			}
		});

	}

	private void runRunnableDoServiceEdit() {

		// The reply arrives asynchronously in onHttpSuccess.
		showLoadingMessage();

		BaseRequestBean rbOn = new BaseRequestBean();
		// The request carries the bean that built its Data along with the payload made from the
		// edited serviceEdit.
		rbOn.t = bllOn;
		rbOn.Data = this.bllOn.doServiceEdit(serviceEdit);
		mHttpTask.doRequest(rbOn);

	}

	@Override
	public void onHttpSuccess(BaseResponseData baseData, String strRequestMark) {

		super.onHttpSuccess(baseData, strRequestMark);

		// Only the reply marked 2565 closes the screen; any other mark is left to the base
		// handling called above.
		if (strRequestMark.equals("2565")) {

			setResult(RESULT_OK);
			finish();
			return;

		}

	}

	// ------------------组合选择框------------------

	/**
	 * 显示选择框
	 */
	private void showItemDialog(String[] data, final DialogInterface.OnClickListener listener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(ServiceEditActivity.this);
		builder.setTitle("请选择");

		// A picked item closes the dialog and forwards the 0-based index to the caller's listener.
		builder.setItems(data, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, which);
			}
		});

		builder.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CHOOSE_SERVICE_TYPE && resultCode == Activity.RESULT_OK) {

			// ServiceTypeID falls back to 0 if the picker returns no ID.
			serviceEdit.ServiceTypeID = data.getLongExtra("ServiceTypeID", 0);
			serviceEdit.ServiceTypeName = data.getStringExtra("ServiceTypeName");

			txvServiceTypeName.setText(serviceEdit.ServiceTypeName);

		}

	}

}
