// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API: the
// base chart view. It keeps its data and settings and draws plainly: a text when there is no data,
// else what the subclass draws.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    public static final int PAINT_INFO = 7;

    protected T mData;
    protected final Legend mLegend = new Legend();
    protected String description = "";
    protected String noDataText = "No chart data available.";
    protected final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextSize(30f);
        infoPaint.setTextAlign(Paint.Align.CENTER);
        descPaint.setTextSize(24f);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public Legend getLegend() { return mLegend; }
    public void setDescription(String desc) { description = desc == null ? "" : desc; }
    public void setNoDataText(String text) { noDataText = text; }
    public void setNoDataTextDescription(String text) { }
    public void setTouchEnabled(boolean enabled) { }
    public void setDragDecelerationFrictionCoef(float coef) { }
    public void highlightValues(Object[] highs) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }
    public void animateXY(int xMillis, int yMillis) { invalidate(); }

    public Paint getPaint(int which) {
        return which == PAINT_INFO ? infoPaint : null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            return;
        }
        drawData(canvas);
        if (description.length() > 0) {
            canvas.drawText(description, 10, getHeight() - 10, descPaint);
        }
    }

    protected abstract void drawData(Canvas canvas);
}
