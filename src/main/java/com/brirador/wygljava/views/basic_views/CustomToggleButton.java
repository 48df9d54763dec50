/*
 * Turns a RelativeLayout into a two-state toggle that holds one centered, single-line TextView
 * with an icon on its right side. Each tap flips the checked flag, then swaps both the layout
 * background and the icon between their checked and unchecked drawables. Every constructor runs
 * init, which loads the four drawables, builds the TextView and installs a click handler with no
 * listener, so taps already toggle before any listener is set. setChecked is the one place that
 * keeps the flag and the visuals in step, and the click handler calls it before it reports the new
 * state.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;

public class CustomToggleButton extends RelativeLayout {
	private Context context;

	private TextView textView;
	
	// 选中状态的图标
	private Drawable txvCheckedRes;
	// 非选中状态的图标
	private Drawable txvUnCheckedRes;

	// 选中状态的背景
	private Drawable bgCheckedRes;
	// 非选中状态的背景
	private Drawable bgUnCheckedRes;

	private boolean isChecked;

	public CustomToggleButton(Context context) {
		super(context);

		init();
	}

	public CustomToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	/**
	 * Loads each drawable once per instance and starts unchecked. The checked background comes
	 * from a color resource, which getDrawable returns as a plain color drawable.
	 */
	private void init() {
		this.context = getContext();
		this.txvUnCheckedRes = getResources().getDrawable(R.drawable.drop_down_unselected_icon);
		this.txvCheckedRes = getResources().getDrawable(R.drawable.drop_down_selected_icon2);
		this.bgUnCheckedRes = getResources().getDrawable(R.drawable.all_click_with_bg_selector);
		this.bgCheckedRes = getResources().getDrawable(R.color.bg_common_color);

		this.setBackgroundDrawable(bgUnCheckedRes);
		// Gives 8dp of horizontal padding on each side, converted to pixels for the current screen
		// density.
		this.setPadding(dp2px(context, 8), 0, dp2px(context, 8), 0);

		this.textView = new TextView(context);
		this.textView.setText("CustomToggleButton");
		this.textView.setTextColor((Color.parseColor("#666666")));
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		this.textView.setSingleLine(true);
		this.textView.setEllipsize(TextUtils.TruncateAt.END);
		this.textView.setGravity(Gravity.CENTER);
		this.textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				txvUnCheckedRes, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		this.addView(textView, params);

		this.isChecked = false;
		// Passing null still installs the click handler, so taps toggle the state. A later call
		// with a real listener replaces this handler.
		this.setOnCheckChangeListener(null);
		
	}

	/**
	 * Updates the state and both drawables without calling any listener. Only a tap reports a
	 * change.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		this.setBackgroundDrawable(isChecked ? bgCheckedRes : bgUnCheckedRes);
		this.textView.setCompoundDrawablesWithIntrinsicBounds(null,
				null, isChecked ? txvCheckedRes : txvUnCheckedRes, null);
	}

	public void setText(String str) {
		this.textView.setText(str);
	}
	
	public TextView getTextView()
	{
		return this.textView;
	}
	
	public void setTextSize(float size) {
		this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}
	
	/**
	 * Replaces the layout's click listener, so an OnClickListener set elsewhere would remove the
	 * toggling, and this call removes any such listener.
	 */
	public void setOnCheckChangeListener(final OnCheckChangeListener listener)
	{
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setChecked(!isChecked);
				if(listener != null)
				{
					// isChecked already holds the flipped value here, because setChecked ran
					// first.
					listener.changed(isChecked);
				}
				
			}
		});
	}
	
	public interface OnCheckChangeListener
	{
		public void changed(boolean isChecked);
		
	}

	/**
	 * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 8dp at density
	 * 2.75 gives 22.0 + 0.5 = 22.5, which becomes 22.
	 */
	private int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
