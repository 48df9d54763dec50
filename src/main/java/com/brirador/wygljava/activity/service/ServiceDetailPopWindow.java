/*
 * Shows one service record's details in a full-screen popup whose detail panel slides up from the
 * bottom edge and slides back down before the popup closes. The constructor inflates the layout,
 * looks up the views and builds both animations. showPopupWindow then fills the fields from a
 * ServiceDetailE and a data-dictionary list each time the popup is opened. The close button, taps
 * on the outer area and the edit button all go through dismissPopupWindow. The edit button also
 * calls the registered OnActionListener, if there is one.
 */
package com.brirador.wygljava.activity.service;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.service.DataDicE;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.application.GlobalApplication;

import java.util.List;

public class ServiceDetailPopWindow extends PopupWindow {

	private Activity context;
	private View conentView;

	private LinearLayout lnlServiceType;
	private LinearLayout lnlRepairArea;

	private TextView txvClose;
	private TextView txvEdit;

	private LinearLayout lnlWindow;
	private LinearLayout lnlDetail;

	// 基本信息
	private TextView txvTypeName;
	private TextView txvSources;
	private TextView txvSite;
	private TextView txvServiceKind;
	private TextView txvIsChargePay;
	private TextView txvAppointDate;
	private TextView txvExpectedDate;
	private TextView txvReceptionUserName;
	private TextView txvServicesID;

	/**
	 * Used both as the slide duration and as the base of the delay before the actual dismiss.
	 */
	private int animDuration = 200; // 动画时间( 单位 ：毫秒 )
	private TranslateAnimation tblIn;// 进入动画
	private TranslateAnimation tblOut;

	private OnActionListener listener;

	public interface OnActionListener {
		void OnEdit();// 编辑
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	private Handler handler = new Handler();

	/**
	 * 获取屏幕宽、高
	 */
	private int width;
	private int height;
	/**
	 * Indexed directly by ServiceKind, so that value must be 0 to 4; index 2 is an empty label.
	 */
	private String[] serviceKind = new String[] {"客户报事","内部报事","","工程巡检","工程维保"};

	public ServiceDetailPopWindow(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.basic_pop_window_service_detail, null);
		this.context = context;

		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Lets the popup extend past the screen bounds instead of being clipped to them.
		this.setClippingEnabled(false);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// The alpha byte is zero, so this background is fully transparent.
		ColorDrawable dw = new ColorDrawable(0x000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		this.setAnimationStyle(R.style.anim_pop_window);

		// initView must run first because initAnimation and initData rely on views and sizes set
		// up by this point.
		initView();
		initAnimation();
	}

	private void initView() {

		lnlServiceType = (LinearLayout) conentView.findViewById(R.id.ll_service_type);
		lnlRepairArea = (LinearLayout)conentView.findViewById(R.id.ll_repair_area);
		// For isYangGuangCheng the service-type and repair-area rows are removed from the layout
		// entirely, not just made invisible.
		if (GlobalApplication.getInstance().isYangGuangCheng(context)) {
			lnlServiceType.setVisibility(View.GONE);
			lnlRepairArea.setVisibility(View.GONE);
		}

		txvClose = (TextView) conentView.findViewById(R.id.txvClose);
		txvEdit = (TextView) conentView.findViewById(R.id.txvEdit);

		lnlWindow = (LinearLayout) conentView.findViewById(R.id.lnlWindow);
		lnlDetail = (LinearLayout) conentView.findViewById(R.id.lnlDetail);

		txvTypeName = (TextView) conentView.findViewById(R.id.txvTypeName);
		txvSources = (TextView) conentView.findViewById(R.id.txvSources);
		txvSite = (TextView) conentView.findViewById(R.id.txvSite);
		txvServiceKind = (TextView) conentView.findViewById(R.id.txvServiceKind);
		txvIsChargePay = (TextView) conentView.findViewById(R.id.txvIsChargePay);
		txvAppointDate = (TextView) conentView.findViewById(R.id.txvAppointDate);
		txvExpectedDate = (TextView) conentView.findViewById(R.id.txvExpectedDate);
		txvReceptionUserName = (TextView) conentView.findViewById(R.id.txvReceptionUserName);
		txvServicesID = (TextView) conentView.findViewById(R.id.txvServicesID);

		txvClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dismissPopupWindow();

			}
		});

		txvEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismissal is delayed, so OnEdit runs while the panel is still sliding out.
				dismissPopupWindow();

				if (null != listener) {
					listener.OnEdit();
				}
			}

		});

		lnlWindow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dismissPopupWindow();

			}
		});

	}

	/**
	 * Called on every show, so the same views are overwritten each time; a null sdE leaves
	 * everything as it was.
	 */
	private void initData(ServiceDetailE sdE, List<DataDicE> lstDdE, boolean isCanEdit) {

		if (sdE != null) {

			txvTypeName.setText(sdE.ServiceTypeName);

			if (lstDdE != null) {
				// Only entries of param type 3015 whose ParamValue equals Sources are used; if
				// several match, the last one wins, and if none match, txvSources keeps its
				// previous text.
				for (DataDicE ddE : lstDdE) {
					if (ddE.ParamTypeID.equals("3015") && ddE.ParamValue.equals(sdE.Sources)) {
						txvSources.setText((ddE.ParamValueName));
					}
				}
			}
			// Company ID 197 gets a different label pair; in both pairs Site 1 maps to the first
			// label and any other value to the second.
			if ("197".equals(LocalStoreSingleton.getInstance().getCompanyID())) {
				txvSite.setText(sdE.Site == 1 ? "公区" : "室内");
			} else {
				txvSite.setText(sdE.Site == 1 ? "公共" : "业主");
			}
			txvServiceKind.setText(serviceKind[sdE.ServiceKind]);
			txvIsChargePay.setText(sdE.IsChargePay == 0 ? "无偿" : "有偿");

			String strAD = "";
			String stringDateD= "";// 非空转换
			// A date whose parsed year is 8099 is shown as blank; otherwise it is formatted
			// normally.
			if(DataUtils.getDate(sdE.AppointDate).getYear() != 8099){
				strAD = DataUtils.getDateTimeFormatNormal(sdE.AppointDate);
			}
			txvAppointDate.setText(strAD);

			if(DataUtils.getDate(sdE.ExpectedDate).getYear() != 8099){
				stringDateD = DataUtils.getDateTimeFormatNormal(sdE.ExpectedDate);
			}
			txvExpectedDate.setText(stringDateD);

			txvReceptionUserName.setText(sdE.ReceptionUserName);
			txvServicesID.setText(sdE.ServicesID);

			// 工单可以编辑
			txvEdit.setVisibility(isCanEdit ? View.VISIBLE : View.GONE);

			// 暂不支持编辑
			if (GlobalApplication.getInstance().isYangGuangCheng(context)) {
				txvEdit.setVisibility(View.GONE);
			}

		}

	}

	private void initAnimation() {

		// Starts one screen height below the panel's place and ends at its place; fillAfter keeps
		// the end position once it finishes.
		tblIn = new TranslateAnimation(0, 0, height, 0);
		tblIn.setDuration(animDuration);
		tblIn.setFillAfter(true);

		tblOut = new TranslateAnimation(0, 0, 0, height);
		tblOut.setDuration(animDuration);
		tblOut.setFillAfter(true);

	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(View parent, ServiceDetailE sdE, List<DataDicE> lstDdE, boolean isCanEdit) {

		// Acts as a toggle: a second call while showing closes the popup at once, without the
		// slide-out animation.
		if (!this.isShowing()) {

			// 从底部显示popupwindow
			if (Utils.checkDeviceHasNavigationBar(context)) {
				this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			} else {
				this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}

			lnlDetail.startAnimation(tblIn);

			// Data is filled after the show call, so the fields update while the slide-in runs.
			initData(sdE, lstDdE, isCanEdit);

		} else {
			this.dismiss();
		}
	}

	/**
	 * 隐藏popupWindow
	 */
	public void dismissPopupWindow() {
		if (this.isShowing()) {

			lnlDetail.startAnimation(tblOut);

			// Waiting 250 ms (200 + 50) lets the slide-out finish before the window is removed.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismiss();
				}
			}, animDuration + 50);
		}
	}

}
