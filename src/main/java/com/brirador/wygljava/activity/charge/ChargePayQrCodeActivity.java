/*
 * Shows a QR code for the customer to scan and tracks whether the order has been paid. The boolean
 * "isJianHang" extra picks one of two modes. When false, the image at payOrder.Dynamic_id is
 * loaded and the cashier taps a button to run a check, handled as app code 5104. When true, a QR
 * URL is requested from the server (5103CCB) and drawn locally. The order status is then polled
 * every 3 seconds (5104CCB) until it reads "1". service is non-null only once polling has started,
 * and back handling and onDestroy key off that.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.delegate.dialog.AlertDialog;
import com.brirador.delegate.dialog.DialogManager;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;
import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.bean.charge.B_ChargePay;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayOrderSubmitE;
import com.brirador.wygljava.agent.helper.BaseRequestBean;
import com.brirador.wygljava.agent.helper.BaseResponseData;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.LogCat;
import com.brirador.wygljava.agent.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChargePayQrCodeActivity extends ChargeBaseActivity {
	private B_ChargePay bllOn;
	private ImageView imvQrCode;
	private ImageView imvQrType;
	/**
	 * Chooses the mode; defaults to false when the extra is absent.
	 */
	private boolean isJianHang;
	private LinearLayout lnlBackGround;
	private RelativeLayout rlQrCode;
	private LinearLayout lnlTopBack;
	private TextView txvTopTitle; // 顶部标题
	private TextView txvPayDescribe;
	private TextView txvPayAmount;
	private TextView txvPayInfo;
	private Button btnSuccess;
	private ProgressBar pbLoading;

	/**
	 * This and the next three fields come from intent extras and are used only by scanQrCodePay in
	 * the polling mode.
	 */
	private String MerchantID;
	private String BranchID;
	private String PosID;
	private String Pub;

	/**
	 * Created in showQrCode only in the polling mode, so null means no polling is running.
	 */
	private ScheduledExecutorService service;

	private ChargePayOrderSubmitE payOrder; // 本次支付订单

	@Override
	protected void initView() {
		lnlBackGround = (LinearLayout) findViewById(R.id.lnlBackGround);
		rlQrCode = (RelativeLayout) findViewById(R.id.rl_qrCode);
		txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
		lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
		txvPayDescribe = (TextView) findViewById(R.id.txvPayDescribe);
		imvQrCode = (ImageView) findViewById(R.id.imvQrCode);
		imvQrType = (ImageView) findViewById(R.id.imvQrType);
		txvPayAmount = (TextView) findViewById(R.id.txvPayAmount);
		txvPayInfo = (TextView) findViewById(R.id.txvPayInfo);
		btnSuccess = (Button) findViewById(R.id.btnSuccess);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
	}

	@Override
	protected void initData() {
		bllOn = new B_ChargePay();
		payOrder = (ChargePayOrderSubmitE) getIntent().getSerializableExtra("PayOrder");
		isJianHang = getIntent().getBooleanExtra("isJianHang", false);

		MerchantID = getIntent().getStringExtra("MerchantID");
		BranchID = getIntent().getStringExtra("BranchID");
		PosID = getIntent().getStringExtra("PosID");
		Pub = getIntent().getStringExtra("Pub");

		// Any PayType other than 0 or 3 keeps the layout's default title, text and colours.
		if (payOrder.PayType == 0) { // 支付宝
			lnlBackGround.setBackgroundColor(Color.parseColor("#018BED"));
			txvTopTitle.setText("支付宝扫描支付");
			txvPayDescribe.setText("支付宝扫一扫，缴纳费用");
			imvQrType.setImageResource(R.drawable.owner_pay_type_zhifubao);
			imvQrType.setBackgroundResource(R.drawable.corner_bg);
		} else if (payOrder.PayType == 3) { // 微信
			lnlBackGround.setBackgroundColor(Color.parseColor("#44b549"));
			txvTopTitle.setText("微信扫描支付");
			txvPayDescribe.setText("微信扫一扫，缴纳费用");
			imvQrType.setImageResource(R.drawable.owner_pay_type_weixin);
			imvQrType.setBackgroundResource(R.drawable.corner_bg);
		}

		if (!isJianHang) {
			showQrCode(payOrder.Dynamic_id);
		} else {
			// The cast requires rlQrCode's parent to be a LinearLayout. The QR area shrinks to
			// 180dp square.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rlQrCode.getLayoutParams(); // 取二维码区域当前的布局参数
			linearParams.width = Utils.dp2px(this, 180);
			linearParams.height = Utils.dp2px(this, 180);
			 
			rlQrCode.setLayoutParams(linearParams);
			
			lnlBackGround.setBackgroundColor(Color.parseColor("#018BED"));
			txvTopTitle.setText("扫一扫");
			txvPayDescribe.setText("请耐心等待客户支付......");
			txvPayDescribe.setTextColor(Color.RED);
			txvPayInfo.setVisibility(View.GONE);
			imvQrType.setBackgroundResource(R.drawable.corner_bg);
			// The manual check button is hidden because polling reports completion instead.
			btnSuccess.setVisibility(View.INVISIBLE);
			pbLoading.setVisibility(View.VISIBLE);
			runRunnableGetQrCodeUrl();
		}

		// Shown with two decimals, e.g. 88.5 becomes "¥88.50".
		txvPayAmount.setText("¥" + Utils.getRound(payOrder.PayAmount, 2));
		txvPayInfo.setText(payOrder.Subject);
	}

	@Override
	protected void initListener() {
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so the top back button gets the same
				// confirm-and-shutdown handling.
				onBackPressed();
			}
		});
		btnSuccess.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runRunnableCheckOrderIsPaySuccess();
			}
		});
	}

	private void showQrCode(String qrCodeUrl) {
		if (isJianHang) {
			int width = Utils.dp2px(this, 250);
			// The server URL is URL-decoded before encoding, and the QR is drawn locally at 250dp.
			Bitmap qrCodeBitmap = BitmapUtils.getBitmapFromQrCodeStr(URLDecoder.decode(qrCodeUrl), width);
			imvQrCode.setImageBitmap(qrCodeBitmap);
			// Polling begins only after a QR URL has arrived and been drawn.
			service = Executors.newSingleThreadScheduledExecutor();
			// 每3秒查询一次订单状态，起始等待时间是1秒
			service.scheduleAtFixedRate(new Runnable() {
				@Override
				public void run() {
					// Each tick from the scheduler thread is posted to the UI thread, so the query
					// is issued from the main thread like the other requests.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							runRunnableQueryJianHangOrder();
						}
					});
				}
			}, 1, 3, TimeUnit.SECONDS);
		} else {
			/** 图片显示选项 **/
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					/** 设置不在内存中缓存 **/
					.cacheInMemory(false)
					/** 设置不在硬盘保存 **/
					.cacheOnDisk(false)
					/** 设置图片地址为空时显示的图片 **/
					.showImageForEmptyUri(R.drawable.service_load_img)
					/** 设置图片在下载期间显示的图片 **/
					.showImageOnLoading(R.drawable.service_load_img)
					/** 设置图片加载/解码过程中错误时候显示的图片 **/
					.showImageOnFail(R.drawable.service_load_img)
					/** 构建完成 **/
					.build();
			// Caching is off, so each display fetches the image again. The type badge appears only
			// after a successful load; a failure leaves the placeholder.
			mImageLoader.displayImage(qrCodeUrl, imvQrCode, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					imvQrType.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

			});
		}
	}

	private void runRunnableCheckOrderIsPaySuccess() {
		// The loading message is dismissed elsewhere; the reply is handled in onHttpSuccess.
		showLoadingMessage();
		BaseRequestBean req = new BaseRequestBean<>();
		req.t = bllOn;
		req.Data = bllOn.checkOrderIsPaySuccess(payOrder.OrderNo, payOrder.PrecinctShortName);
		mHttpTask.doRequest(req);
	}

	private void runRunnableGetQrCodeUrl() {
		showLoadingMessage();
		BaseRequestBean req = new BaseRequestBean<>();
		req.t = bllOn;
		// The amount is passed as plain string concatenation, e.g. 88.5 becomes "88.5" rather than
		// "88.50". The payload is logged to the server before sending.
		req.Data = bllOn.scanQrCodePay(MerchantID, PosID, BranchID, Pub, payOrder.OrderNo, payOrder.PayAmount + "", "", "");
		LogCat.logOnServer(mActivity, "建行posC扫B支付," + payOrder.OrderNo, req.Data);
		mHttpTask.doRequest(req);
	}

	/**
	 * No loading message is shown here, since this runs every 3 seconds.
	 */
	private void runRunnableQueryJianHangOrder() {
		BaseRequestBean req = new BaseRequestBean<>();
		req.t = bllOn;
		req.Data = bllOn.queryOrderStatus(payOrder.OrderNo);
		mHttpTask.doRequest(req);
	}

	@Override
	public void onHttpSuccess(BaseResponseData responseData, String appCode) {
		super.onHttpSuccess(responseData, appCode);

		if (appCode.equals("5104")) {
			List list = responseData.Record;
			if (list != null && !list.isEmpty()) {
				JSONObject jsonObj = (JSONObject) list.get(0);
				String retCode = jsonObj.getString("Return_code");

				// Return_code "1" returns the order with RESULT_OK; any other value only shows a
				// toast and keeps the screen open.
				if (!TextUtils.isEmpty(retCode) && retCode.equals("1")) {
					// 成功
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("PayOrder", payOrder);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					toastShow("尚未支付成功,请稍等...", Toast.LENGTH_SHORT);
				}
			}
		} else if (appCode.equals("5103CCB")) {
			List list = responseData.Record;
			if (list != null && !list.isEmpty()) {
				JSONObject jsonObj = (JSONObject) list.get(0);
				// B_ChargePay doubles as the parse target so its QrUrl field can be read; a blank
				// URL leaves the screen without a QR code or polling.
				B_ChargePay qrQrCodeUrlE = JSON.parseObject(jsonObj.toString(),
						B_ChargePay.class);
				String url = qrQrCodeUrlE.QrUrl;

				if (!TextUtils.isEmpty(url)) {
					showQrCode(url);
				}
			}
		} else if (appCode.equals("5104CCB")) {
			List list = responseData.Record;
			if (list != null && !list.isEmpty()) {
				JSONObject jsonObj = (JSONObject) list.get(0);
				String orderStatus = jsonObj.getString("OrderStatus");

				// Other statuses are ignored until the next tick.
				if ("1".equals(orderStatus)) {
					// 查询到交易完成，不再向上一个页面返回 PayOrder 正式缴费的订单对象
					service.shutdown();
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// In the polling mode the user must confirm before leaving; confirming stops polling,
		// marks the result cancelled and closes.
		if (service != null) {
			DialogManager.getInstance().showConfirmNoTitleDialog(mContext, "该订单尚未支付，确认要退出吗", new OnDialogClickListener() {

				@Override
				public void onClick(AlertDialog dialog, View v) {
					service.shutdown();
					setCanceled();
					finish();
				}
			});
		} else {
			setCanceled();
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scheduled task so queries are no longer posted once the activity is destroyed.
		if (service != null) {
			service.shutdown();
		}
	}

	private void setCanceled() {
		setResult(Activity.RESULT_CANCELED);
	}

	@Override
	protected int getContentView() {
		return R.layout.a_charge_pay_qrcode;
	}
}
