package com.brirador.wygljava.views.basic_views.circleWaveProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 圆形遮罩: 圆外涂底色, 只露出圆内的内容
 */
public class CircleMask extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int backColor = Color.WHITE;

    public CircleMask(Context context) {
        super(context);
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        invalidate();
    }

    public int getBackColor() {
        return backColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, w, h, Path.Direction.CW);
        path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        paint.setColor(backColor);
        canvas.drawPath(path, paint);
    }
}
