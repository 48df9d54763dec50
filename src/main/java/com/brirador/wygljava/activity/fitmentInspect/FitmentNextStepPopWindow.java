/*
 * Bottom popup offering four choices for a step in a flow: stay at the current step, go to the
 * next step, cancel the flow, or finish it. Choices are reported through the nested listener. The
 * constructor inflates the layout, makes the window fill the screen with a transparent background,
 * and builds slide animations from the screen height. setOnItemClickListener must be called before
 * the choice rows react to taps. showPopupWindow toggles the window and slides the content panel
 * up, while dismissPopupWindow slides it down and closes the window once the slide has had time to
 * finish.
 */
package com.brirador.wygljava.activity.fitmentInspect;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.util.Utils;

public class FitmentNextStepPopWindow extends PopupWindow {
	/**
	 * Each choice row calls its own method first and then clickFinish, so clickFinish follows
	 * every one of the four choices.
	 */
	public interface OnClickListener{
		public void clickFinish();//点击完成
		public void stayNowStep();//点击停留在当前状态
		public void gotoNextStep();//点击进入下一状态
		public void cancelStep();//点击放弃当前流程
		public void doneStep();//点击完成流程
	}
	
	/**
	 * 控制动画执行时间 默认200
	 */
	private int animDuration = 200;
	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, so the
	 * delayed dismiss runs on that thread.
	 */
	private Handler handler = new Handler();

	// 窗口视图
	private View conentView;
	//内容大布局
	private LinearLayout lnlNextStep;
	// 空白背景布局
	private LinearLayout lnlWindow;
	//关闭按钮
	private TextView txvClose;
	//屏幕宽度
	private int width;
	//屏幕高度
	private int height;
	//停留当前状态
	private LinearLayout lnlStayNowStep;
	//进入下一状态
	private LinearLayout lnlGotoNextStep;
	//放弃本流程
	private LinearLayout lnlCancelStep;
	//完成整个流程
	private LinearLayout lnlDoneStep;
	
	private OnClickListener onClickListener;
	
	// 进入动画
	private TranslateAnimation tblIn;
	// 退出动画
	private TranslateAnimation tblOut;

	private Activity context;

	public FitmentNextStepPopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.basic_pop_window_fitment_next_step, null);
		this.context = context;
		// 获取屏幕高宽
		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		// Screen height in pixels at construction time; it is the slide distance for both
		// animations.
		height = display.getHeight();
		this.setContentView(conentView);
		// 设置弹出窗口的宽度
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗口的高度
		this.setHeight(LayoutParams.MATCH_PARENT);

		// With clipping off, the window may be laid out past the screen edges instead of being
		// pushed back inside them.
		this.setClippingEnabled(false);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹出窗口可点击
		this.setFocusable(true);
		// 设置背景可点击
		this.setOutsideTouchable(true);
		this.update();

		// Fully transparent, so only the inflated layout draws anything.
		ColorDrawable dw = new ColorDrawable(0x0000);
		// 设置弹出窗口的背景
		this.setBackgroundDrawable(dw);

		// 设置弹出窗口动画
		this.setAnimationStyle(R.style.anim_pop_window);

		initView();
		initAnimation();
	}

	private void initView() {
		txvClose = (TextView) conentView.findViewById(R.id.txvClose);
		lnlWindow = (LinearLayout) conentView.findViewById(R.id.lnlWindow);
		lnlNextStep = (LinearLayout)conentView.findViewById(R.id.lnlNextStep);
		lnlStayNowStep = (LinearLayout)conentView.findViewById(R.id.lnlStayNowStep);
		lnlGotoNextStep = (LinearLayout)conentView.findViewById(R.id.lnlGotoNextStep);
		lnlCancelStep = (LinearLayout)conentView.findViewById(R.id.lnlCancelStep);
		lnlDoneStep = (LinearLayout)conentView.findViewById(R.id.lnlDoneStep);
		// The next-step row starts hidden and nothing in this class shows it again, so only three
		// choices are visible.
		lnlGotoNextStep.setVisibility(View.GONE);
	}
	
	/**
	 * Wires every click handler and keeps the listener; calling it again replaces all handlers.
	 * The background and close button dismiss with animation, while the four choice rows do not
	 * dismiss the popup themselves.
	 */
	private void initData(final OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		lnlWindow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopupWindow(true);
			}
		});
		
		txvClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPopupWindow(true);
			}
		});
		
		lnlStayNowStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickListener.stayNowStep();
				onClickListener.clickFinish();
			}
		});
		
		lnlGotoNextStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickListener.gotoNextStep();
				onClickListener.clickFinish();
			}
		});
		
		lnlCancelStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickListener.cancelStep();
				onClickListener.clickFinish();
			}
		});
		
		lnlDoneStep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickListener.doneStep();
				onClickListener.clickFinish();
			}
		});
	}
	
	private void initAnimation() {
		// Both animations move only vertically: in goes from one screen height below to the
		// panel's place, out does the reverse, and fillAfter keeps the panel at the end position.
		tblIn = new TranslateAnimation(0, 0, height, 0);
		tblIn.setDuration(animDuration);
		tblIn.setFillAfter(true);
		tblOut = new TranslateAnimation(0, 0, 0, height);
		tblOut.setDuration(animDuration);
		tblOut.setFillAfter(true);
	}
	
	public void setOnItemClickListener(OnClickListener onClickListener) {
		initData(onClickListener);
	}
	
	/**
	 * If the window is already visible, the call closes it at once without the out animation. When
	 * the device has a navigation bar, the window is raised by that bar's height so the panel
	 * bottom is not covered.
	 */
	public void showPopupWindow(View parent) {
		if(!this.isShowing()){
			if (Utils.checkDeviceHasNavigationBar(context)) {
				this.showAtLocation(parent, Gravity.BOTTOM, 0,
					Utils.getNavigationBarHeight(context));
			}else{
				this.showAtLocation(parent, Gravity.BOTTOM, 0,0);
			}
			lnlNextStep.startAnimation(tblIn);
		}else {
			this.dismiss();
		}
	}
	
	public void dismissPopupWindow(boolean hasAnim) {
		if (this.isShowing()) {
			if (hasAnim) {
				lnlNextStep.startAnimation(tblOut);
				// With the default duration this waits 250 ms, 50 ms longer than the slide, so the
				// panel has finished moving out before the window disappears.
				handler.postDelayed(new Runnable() {
					public void run() {
						tryDismiss();
					}
				}, animDuration + 50);
			} else {
				tryDismiss();
			}
		}
	}
	
	/**
	 * Any exception thrown by dismiss, which may run from the delayed callback long after it was
	 * scheduled, is printed rather than propagated.
	 */
	private void tryDismiss(){
		try {
			this.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
