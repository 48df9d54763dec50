package com.brirador.wygljava.views.basic_views.circleWaveProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 水波: 水面高度为进度 (0-1), 波纹横向流动
 */
public class DynamicWave extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float progress;
    private float offset;

    public DynamicWave(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#8029a2f5"));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        float level = h * (1 - Math.max(0f, Math.min(1f, progress)));
        float amplitude = h / 30f;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / w + offset));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
        offset += 0.1f;
        postInvalidateDelayed(30);
    }
}
