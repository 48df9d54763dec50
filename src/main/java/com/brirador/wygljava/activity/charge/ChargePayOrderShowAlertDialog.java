/*
 * Shows a payment URL as a QR code in a dialog with three actions. The close text dismisses the
 * dialog, and the confirm button calls the registered OnPrintListener. The button named btnCancel
 * copies the URL to the clipboard instead of closing. The views are built in onCreate from the URL
 * given to the constructor. setOnPrintListener has to be called before confirm is tapped, because
 * the click calls the listener without a null check.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargeQueryDetailHouseE;
import com.brirador.wygljava.agent.util.BitmapUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.OnNoDoubleClickListener;

import java.util.List;

public class ChargePayOrderShowAlertDialog extends AlertDialog {

	private Activity activity;
	private List<ChargeQueryDetailHouseE> lstChargeGroup;
	private String payUrl;

	public ChargePayOrderShowAlertDialog(Activity activity, List<ChargeQueryDetailHouseE> lstChargeGroup, String payUrl) {
		super(activity, THEME_TRADITIONAL);
		this.activity = activity;
		this.lstChargeGroup = lstChargeGroup;
		this.payUrl = payUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init(){
		// Inflated without a parent; setContentView below then makes it the dialog's whole
		// content.
		View view = LayoutInflater.from(activity).inflate(R.layout.basic_dialog_charge_pay_show_order, null);
		ImageView imvQrCode = (ImageView) view.findViewById(R.id.imvQrCode);
		TextView txvClose = (TextView) view.findViewById(R.id.txvClose);
		Button btnConfirm = (Button) view.findViewById(R.id.btnConfirm);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

		setQrCode(imvQrCode, payUrl);
		setContentView(view);
		txvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChargePayOrderShowAlertDialog.this.dismiss();
			}
		});
		btnConfirm.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Needs setOnPrintListener to have been called first, since listener is used
				// directly.
				listener.onClick();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the link and leaves the dialog open.
				ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				// 将文本内容放到系统剪贴板里。
				cm.setPrimaryClip(ClipData.newPlainText("Label", payUrl));
				Toast.makeText(activity, "已复制链接到剪贴板上", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setQrCode(ImageView imvQrCode, String payUrl) {
		// 生成二维码图片
		int width = Utils.dp2px(activity, 210);
		Bitmap qrCodeBitmap = BitmapUtils.getBitmapFromQrCodeStr(payUrl, width);
		if (qrCodeBitmap != null) {
			imvQrCode.setImageBitmap(qrCodeBitmap);
		}
	}

	public void setOnPrintListener(OnPrintListener listener) {
		this.listener = listener;
	}

	private OnPrintListener listener;

	interface OnPrintListener {
		void onClick();
	}
}
