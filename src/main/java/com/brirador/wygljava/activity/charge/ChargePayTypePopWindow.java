/*
 * Shows a bottom panel listing payment types, marks the current one, and reports the tapped row's
 * position to a listener. The constructor inflates the layout, reads the screen size and sets up
 * the window, then calls initView to bind the list and clicks and cap the panel height, and then
 * initAnimation. showPopupWindow opens the window at the bottom and slides the inner panel in.
 * dismissPopupWindow slides it out and removes the window only after a delay, through the shared
 * handler.
 */
package com.brirador.wygljava.activity.charge;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.charge.ChargePayTypeE;
import com.brirador.wygljava.agent.util.Utils;
import com.brirador.wygljava.views.basic_views.FullSizeListView;

import java.util.ArrayList;
import java.util.List;

public class ChargePayTypePopWindow extends PopupWindow {

	// 弹出、收缩动画时间
	private int animDuration = 200;

	private Activity context;
	/**
	 * May be null; initView then gives the adapter an empty list and shows the empty text.
	 */
	private List<ChargePayTypeE> lstPayType;
	/**
	 * Rows whose ID equals this one's ID get the check mark; null marks no row.
	 */
	private ChargePayTypeE currentPayType;

	private View conentView;

	private int width;// 屏幕宽
	/**
	 * Read before initAnimation, which uses it as the slide-out distance, so the panel moves down
	 * by a full screen height.
	 */
	private int height;// 屏幕高

	/**
	 * Runs the delayed dismiss posted by dismissPopupWindow.
	 */
	private Handler handler = new Handler();

	//事件监听
	private OnItemSelectListener listener;

	//动画相关
	private TranslateAnimation tblIn, tblOut;

	public ChargePayTypePopWindow(Activity context, List<ChargePayTypeE> lstPayType, ChargePayTypeE currentPayType, OnItemSelectListener listener) {
		super();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.basic_pop_window_charge_pay, null);

		this.context = context;
		this.lstPayType = lstPayType;
		this.currentPayType = currentPayType;
		this.listener = listener;

		// 屏幕宽、高
		WindowManager wm = context.getWindowManager();
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		setContentView(conentView);
		// 设置弹出窗体的宽、高
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Both MATCH_PARENT, so the window covers the screen and taps outside the panel land on
		// lnlWindow, which closes it.
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 刷新状态
		setClippingEnabled(false);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Focusable lets the window take key input; a back press closes it through the plain
		// dismiss, without the slide-out.
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		// 设置弹出窗体的背景
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// A fully transparent background, so only the layout itself is visible.
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.anim_pop_window);

		// Must run after the fields above are set, because initView reads context, lstPayType and
		// currentPayType.
		initView();

		initAnimation();
	}

	private LinearLayout lnlWindow, lnlPayType;
	private ScrollView srvPayType;
	private FullSizeListView lsvPayType;
	private TextView txvEmpty;
	private Button btnClose;

	private void initView(){
		lnlWindow = (LinearLayout) conentView.findViewById(R.id.lnlWindow);
		lnlPayType = (LinearLayout) conentView.findViewById(R.id.lnlPayType);
		btnClose = (Button) conentView.findViewById(R.id.btnClose);

		lsvPayType = (FullSizeListView) conentView.findViewById(R.id.lsvPayType);
		txvEmpty = (TextView) conentView.findViewById(R.id.txvEmpty);

		srvPayType = (ScrollView) conentView.findViewById(R.id.srvPayType);

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});

		// 最下面点击事件 关闭弹出窗
		lnlWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});

		lsvPayType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Repeated taps on the list within the fast-click window are dropped, so select is
				// not fired twice.
				if (!Utils.isFastDoubleClick(R.id.lsvPayType)) {
					// The slide-out starts before the listener runs; the window itself closes 250
					// ms later.
					dismissPopupWindow();

					if (listener != null) {
						// Position indexes the list as passed in, because the adapter uses that
						// same list.
						listener.select(position);
					}
				}
			}
		});

		//加载数据
		PayTypeAdapter adapter = new PayTypeAdapter(context, lstPayType != null ? lstPayType : new ArrayList<ChargePayTypeE>(), currentPayType);
		lsvPayType.setAdapter(adapter);
		txvEmpty.setVisibility(lstPayType == null || lstPayType.isEmpty() ? View.VISIBLE : View.GONE);

		// Runs after the adapter is set, so the measured height includes the rows.
		setWindowHeight(srvPayType);
	}

	private void initAnimation(){
		// Slides the panel from 50 px below its place up to 0 in 200 ms; fillAfter keeps the end
		// position.
		tblIn = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 50, Animation.ABSOLUTE, 0);
		tblIn.setDuration(animDuration);
		tblIn.setFillAfter(true);

		tblOut = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, height);
		// Moves the panel down by the screen height; fillAfter keeps it off screen until the
		// delayed dismiss.
		tblOut.setDuration(animDuration);
		tblOut.setFillAfter(true);
	}

	/**
	 * 设置弹出窗口高度
	 * @param v
	 */
	private void setWindowHeight(View v){
		// Division comes first: a 1920 px screen gives 1920 / 4 = 480, times 3 = 1440, so scroll
		// content measuring 1600 is capped at 1440 and shorter content keeps its size.
		int maxHeight = Utils.getDisplayWidthAndHeight(context)[1] / 4 * 3;
		int[] measures = Utils.getMeasureWH(v);
		//修改弹出窗口高度
		if (measures[1] > maxHeight) {
			ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
			layoutParams.height = maxHeight;
			v.setLayoutParams(layoutParams);
		}
	}

	public void showPopupWindow(View v) {
		if (!this.isShowing()) {
			// 在底部显示popupwindow
			if (Utils.checkDeviceHasNavigationBar(context)) {
				// Lifts the panel by the navigation bar height so it sits above that bar.
				showAtLocation(v, Gravity.BOTTOM, 0, Utils.getNavigationBarHeight(context));
			} else {
				showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
			lnlPayType.startAnimation(tblIn);
		}else{
			// When already open, the window closes at once, with no slide-out.
			this.dismiss();
		}
	}

	public void dismissPopupWindow() {
		if (this.isShowing()) {
			lnlPayType.startAnimation(tblOut);

			// Waits 200 + 50 = 250 ms so the slide-out finishes before the window is removed.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, animDuration + 50);
		}
	}

	/**
	 * 适配器 支付方式列表
	 *
	 */
	private class PayTypeAdapter extends ArrayAdapter<ChargePayTypeE> {

		private LayoutInflater INFLATER;
		private Context context;
		private List<ChargePayTypeE> lstPayType;
		private ChargePayTypeE currentPayType;

		public PayTypeAdapter(Context context, List<ChargePayTypeE> objects, ChargePayTypeE currentPayType) {
			// Resource 0 is passed because getView inflates its own row layout.
			super(context, 0, objects);

			INFLATER = LayoutInflater.from(context);
			this.context = context;
			this.lstPayType = objects;
			this.currentPayType = currentPayType;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ChargePayTypeE item = lstPayType.get(position);

			ViewHolder holder;
			if (convertView == null) {
				convertView = INFLATER.inflate(R.layout.basic_list_item_owner_pay_pop_window_type, parent, false);

				holder = new ViewHolder();
				// Keyed by the layout's resource id, the kind of key setTag(int, Object) needs.
				convertView.setTag(R.layout.basic_list_item_owner_pay_pop_window_type, holder);

				holder.imvLogo = (ImageView) convertView.findViewById(R.id.imvLogo);
				holder.txvName = (TextView) convertView.findViewById(R.id.txvName);
				holder.txvDescribe = (TextView) convertView.findViewById(R.id.txvDescribe);
				holder.imvSelected = (ImageView) convertView.findViewById(R.id.imvSelected);

				holder.viewTop = convertView.findViewById(R.id.viewTop);

			} else {
				holder = (ViewHolder) convertView.getTag(R.layout.basic_list_item_owner_pay_pop_window_type);
			}

			holder.imvLogo.setImageResource(item.logo);
			holder.txvName.setText(item.name);
			holder.txvDescribe.setText(item.describe);

			holder.imvSelected.setVisibility(currentPayType != null && item.ID == currentPayType.ID ? View.VISIBLE : View.GONE);

			//最上面隐藏
			holder.viewTop.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

			return convertView;
		}

		private class ViewHolder {
			public ImageView imvLogo, imvSelected;
			public TextView txvName, txvDescribe;
			public View viewTop;
		}
	}

	public interface OnItemSelectListener{
		void select(int position);
	}
}
