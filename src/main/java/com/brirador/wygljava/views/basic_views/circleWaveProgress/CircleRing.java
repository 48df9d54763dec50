package com.brirador.wygljava.views.basic_views.circleWaveProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 外圈圆环 (宽度单位dp)
 */
public class CircleRing extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ringWidth = 2;

    public CircleRing(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
    }

    public void setRingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
        invalidate();
    }

    public float getRingWidth() {
        return ringWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringWidth * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - stroke / 2, paint);
    }
}
