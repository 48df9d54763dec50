/*
 * A drop-down menu popup for adding charges: the constructor inflates the layout, sets up the
 * window, then binds the menu rows. Each row is shown or hidden by an app setting read once at
 * construction. Tapping a row starts a charge screen through the host activity, and the popup
 * closes itself half a second later through a Handler. showPopupWindow toggles the popup under an
 * anchor view, and tapping lnlWindow closes it at once.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.Utils;

public class ChargeMenuAddPopWindow extends PopupWindow {
	/**
	 * Inflated layout root. initWindow and initView both read it, so the constructor assigns it
	 * before calling them.
	 */
	private View conentView;
	private Activity context;
	private LinearLayout lnlWindow;
	private LinearLayout lnlMenu;
	private RelativeLayout rllAddDeposit;
	private RelativeLayout rllAddTemp;
	private RelativeLayout rllAddPre;
	private RelativeLayout rllSyncPay;
	private Handler handler;

	public ChargeMenuAddPopWindow(final Activity context) {
		this.conentView = LayoutInflater.from(context).inflate(
				R.layout.basic_pop_window_charge_menu_add, null);
		this.context = context;
		// Handler created on the constructing thread; dismissPopupWindowDelay posts to it.
		handler = new Handler();
		initWindow();
		initView();
	}

	private void initWindow() {
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setClippingEnabled(false);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Being focusable and outside-touchable, with a non-null background, lets a touch outside
		// the popup or the back key dismiss it. The transparent ColorDrawable(0) gives that
		// background without drawing anything.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setAnimationStyle(R.style.anim_pop_window);
	}

	private void initView() {
		lnlWindow = conentView.findViewById(R.id.lnlWindow);
		lnlMenu = conentView.findViewById(R.id.lnlMenu);
		rllAddDeposit = conentView.findViewById(R.id.rllAddDeposit);
		rllAddTemp = conentView.findViewById(R.id.rllAddTemp);
		rllAddPre = conentView.findViewById(R.id.rllAddPre);
		rllSyncPay = conentView.findViewById(R.id.rllSyncPay);

		// Settings are read only here, so a changed setting takes effect only when the popup is
		// next constructed. These three rows are visible only when their setting equals 0.
		rllAddDeposit.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(29) == 0 ? View.VISIBLE : View.GONE);
		rllAddPre.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(30) == 0 ? View.VISIBLE : View.GONE);
		rllAddTemp.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(68) == 0 ? View.VISIBLE : View.GONE);
		// The rule is inverted here: the sync row is hidden when its setting equals 0 and shown
		// for any other value.
		rllSyncPay.setVisibility(LocalStoreSingleton.getInstance().getAppSettingByIndex(51) == 0 ? View.GONE : View.VISIBLE);

		lnlWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissPopupWindow();
			}
		});
		rllAddDeposit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissal is only scheduled here, so startActivity below runs while the popup is
				// still showing.
				dismissPopupWindowDelay();
				Intent intent;
				// When setting 56 equals 1, the New activity variant is chosen; any other value
				// picks the older one. The temp and pre rows repeat this choice.
				if(LocalStoreSingleton.getInstance().getAppSettingByIndex(56) == 1)
				{
					 intent = new Intent(context, ChargeDepositPayNewActivity.class);
				}
                else
                {
                     intent = new Intent(context, ChargeDepositPayActivity.class);
                }

				context.startActivity(intent);
			}
		});
		rllAddTemp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissPopupWindowDelay();
				Intent intent;
                if(LocalStoreSingleton.getInstance().getAppSettingByIndex(56) == 1)
                {
                    intent = new Intent(context, ChargeTempPayNewActivity.class);
                }
                else
                {
                    intent = new Intent(context, ChargeTempPayActivity.class);
                }
				context.startActivity(intent);
			}
		});
		rllAddPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissPopupWindowDelay();
                Intent intent;
                if(LocalStoreSingleton.getInstance().getAppSettingByIndex(56) == 1)
                {
                    intent = new Intent(context, ChargePrePayNewActivity.class);
                }
                else
                {
                    intent = new Intent(context, ChargePrePayActivity.class);
                }
				context.startActivity(intent);
			}
		});
		rllSyncPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissPopupWindowDelay();
				Intent intent = new Intent(context, ChargeSyncPayActivity.class);
				context.startActivity(intent);

			}
		});
	}

	/**
	 * 显示popWindow
	 *
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Acts as a toggle: a call while the popup is showing closes it instead of reopening it.
		// The y offset of minus 5 dp pulls the popup up over the anchor's bottom edge.
		if (!this.isShowing()) {
			this.showAsDropDown(parent, 0, -Utils.dp2px(context, 5));
		} else {
			this.dismiss();
		}
	}

	public void dismissPopupWindow() {
		this.dismiss();
	}

	/**
	 * Closes the popup 500 ms later on the constructor's Handler, so a row tap starts its screen
	 * before the popup goes away.
	 */
	private void dismissPopupWindowDelay() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissPopupWindow();
			}
		}, 500);
	}
}
