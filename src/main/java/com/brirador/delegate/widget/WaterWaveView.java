package com.brirador.delegate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings spreading from the centre (the door-opening animation): each frame they grow by
 * distance px up to maxRadius dp and fade out; a distance or radius of 0 stops them.
 */
public class WaterWaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDistance;
    private int mMaxRadius;
    private float mRadius;

    public WaterWaveView(Context context) {
        super(context);
    }

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDistance(int distance) {
        mDistance = distance;
        invalidate();
    }

    public void setMaxRadius(int maxRadius) {
        mMaxRadius = maxRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = mMaxRadius * getResources().getDisplayMetrics().density;
        if (mDistance <= 0 || max <= 0) {
            mRadius = 0;
            return;
        }
        mRadius = mRadius + mDistance > max ? 0 : mRadius + mDistance;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        for (float r = mRadius; r <= max; r += max / 3) {
            mPaint.setColor(Color.argb((int) (255 * (1 - r / max)), 0x33, 0x99, 0xFF));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, mPaint);
        }
        postInvalidateDelayed(50);
    }
}
