/*
 * Stacks three full-size layers into a circular wave progress display: the wave at the bottom, a
 * white circle mask over it, and a blue ring on top, since later views added to the frame draw
 * above earlier ones. setProgress passes the value on to the wave layer.
 */
package com.brirador.wygljava.views.basic_views.circleWaveProgress;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 圆形波状图 带进度
 */

public class CircleWaveProgress extends FrameLayout {
	private CircleMask mask;
	private DynamicWave wave;
	private CircleRing ring;
	private float progress = 0.0f;

	public CircleWaveProgress(Context context) {
		super(context, null);
		init(context);
	}

	public CircleWaveProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CircleWaveProgress(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init(context);
	}

	/**
	 * 设置进度
	 */
	public void setProgress(float p) {
		this.progress = p;
		wave.setProgress(p);
	}

	private void init(Context ctx) {
		wave = new DynamicWave(ctx);
		wave.setProgress(progress);
		mask = new CircleMask(ctx);
		mask.setBackColor(Color.WHITE);
		ring = new CircleRing(ctx);
		ring.setRingColor(Color.parseColor("#29a2f5"));
		ring.setRingWidth(2);
		int bgColor = mask.getBackColor();
		// The wave and mask are inset by twice the ring width in dp on every side, while the ring
		// fills the whole frame. A 2 dp ring at density 2.0 gives 4 * 2.0 + 0.5 = 8 px of margin;
		// the + 0.5 rounds to the nearest pixel.
		int ringPadding = dp2px(ctx, ring.getRingWidth() * 2);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.setMargins(ringPadding, ringPadding, ringPadding, ringPadding);
		this.addView(wave, lp);
		this.addView(mask, lp);
		this.addView(ring, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// The frame's background takes the mask's colour, so the margin around the inner layers
		// matches the mask.
		this.setBackgroundColor(bgColor);
	}

	private int dp2px(Context ctx, float value) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (value * scale + 0.5f);
	}
}
