/*
 * Shows a full-screen popup holding a task's details in a bottom panel that slides up on show and
 * down on close. The constructor inflates the layout, reads the display size, sets up the window,
 * builds the slide animations from the screen height and then looks up the views. showPopupWindow
 * places the window, plays the slide-in and fills the fields from the task. The close text and the
 * outer layout both close through dismissPopupWindow, which plays the slide-out and then closes
 * the window after a delay.
 */
package com.brirador.wygljava.activity.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.agent.data.entity.task.HXTaskDetailE;
import com.brirador.wygljava.agent.util.DataUtils;
import com.brirador.wygljava.agent.util.Utils;

public class HXTaskDetailPopWindow extends PopupWindow {
	
	private View conentView;
	private Activity context;
	/**
	 * Read from the default display in the constructor; height is the slide distance, so
	 * initAnimation must run after these are set.
	 */
	private int width, height;
	
	private LinearLayout lnlDetail;
	private LinearLayout lnlWindow;
	private TextView txvClose;

	private TextView txvClassType;
	private TextView txvTaskTag;
	private TextView txvTaskLayer;
	private TextView txvEndDate;
	private TextView txvFollowUserName;
	private TextView txvCreateUserName;
	private TextView txvCreateDate;
	private TextView txvLocation;
	
	private TranslateAnimation tblIn, tblOut;        //底部弹出动画
	private int animDuration = 200;
	/**
	 * Created in the constructor, so it posts the delayed dismiss to the looper of the thread that
	 * built the window.
	 */
	private Handler handler = new Handler();

	public HXTaskDetailPopWindow(final Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.basic_pop_window_hx_task_detail, null);

		this.context = context;
		final WindowManager wm = context.getWindowManager();
		final Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 允许弹出窗体超出屏幕边界
		this.setClippingEnabled(false);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 点击屏幕其他位置消失
		this.setOutsideTouchable(true);

		this.update();

		// 透明背景
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		this.setAnimationStyle(R.style.anim_pop_window);
		
		initAnimation();
		initView();
	}

	private void initAnimation() {
		// Starts the panel one full screen height below its resting place, so it begins
		// off-screen; fillAfter keeps it at rest once the 200 ms run ends.
		tblIn = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
		tblIn.setDuration(animDuration);
		tblIn.setFillAfter(true);
		
		// The reverse slide ends one screen height down, and fillAfter keeps the panel there until
		// the window is gone.
		tblOut = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);
		tblOut.setDuration(animDuration);
		tblOut.setFillAfter(true);
	}

	private void initView() {
		txvClose = (TextView) conentView.findViewById(R.id.txvClose);
		txvClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
		
		lnlWindow = (LinearLayout) conentView.findViewById(R.id.lnlWindow);
		lnlWindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopupWindow();
			}
		});
		
		lnlDetail = (LinearLayout) conentView.findViewById(R.id.lnlDetail);

		txvClassType = (TextView) conentView.findViewById(R.id.txvClassType);
		txvTaskTag = (TextView) conentView.findViewById(R.id.txvTaskTag);
		txvTaskLayer = (TextView) conentView.findViewById(R.id.txvTaskLayer);
		txvEndDate = (TextView) conentView.findViewById(R.id.txvEndDate);
		txvFollowUserName = (TextView) conentView.findViewById(R.id.txvFollowUserName);
		txvCreateUserName = (TextView) conentView.findViewById(R.id.txvCreateUserName);
		txvCreateDate = (TextView) conentView.findViewById(R.id.txvCreateDate);
		txvLocation = (TextView) conentView.findViewById(R.id.txvLocation);
	}
	
	private void initData(HXTaskDetailE task){
		// A null task sets nothing, so the views keep whatever text they had before.
		if(task != null){
			txvClassType.setText(task.ClassTypeName);
			String[] taskTags = new String[] { "", "一般", "重要", "紧急" };
			// Only TaskTag values 1 to 3 pick a label; any other value uses index 0, the empty
			// string. For example, 2 shows 重要 and 5 shows nothing.
			txvTaskTag.setText(taskTags[(task.TaskTag > 0 && task.TaskTag <= 3) ? task.TaskTag : 0]);
			txvTaskLayer.setText(task.TaskLayerName);
			txvEndDate.setText(DataUtils.getDateTimeFormatShort(task.EndDate));
			txvFollowUserName.setText(task.FollowUserName);
			txvCreateUserName.setText(task.CreateUserName);
			txvCreateDate.setText(DataUtils.getDateTimeFormatNormal(task.CreateDate));
			// A null or empty address shows 无.
			txvLocation.setText(TextUtils.isEmpty(task.AddrStr) ? "无" : task.AddrStr);
		}
	}
	
	/**
	 * 显示弹出窗体
	 */
	public void showPopupWindow(View anchorView, HXTaskDetailE task) {
		if (!this.isShowing()) {
			// When the device reports a navigation bar, the window is lifted by that bar's height
			// so the bar does not cover the bottom panel.
			if(Utils.checkDeviceHasNavigationBar(context)){
				this.showAtLocation(anchorView, Gravity.BOTTOM, 0, Utils.getNavigationBarHeight(context));
			}else{
				this.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
			}
			lnlDetail.startAnimation(tblIn);
			initData(task);
		} else {
			// Calling this while the window is shown closes it at once, with no slide-out, and
			// ignores the task argument.
			this.dismiss();
		}
	}
	
	/**
	 * 消失弹出窗体
	 */
	public void dismissPopupWindow(){
		if(this.isShowing()){
			lnlDetail.startAnimation(tblOut);
			// The wait is animDuration + 50, which is 250 ms, so the 200 ms slide-out finishes
			// before the window disappears; closing at once would cut the animation short.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					HXTaskDetailPopWindow.this.dismiss();
				}
			}, animDuration + 50);
		}
	}

}
