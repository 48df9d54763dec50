/*
 * Shows an image clipped to a rectangle with 10dp rounded corners. The view's size is cached at
 * layout, and onDraw clips the canvas to a rounded path before the image itself is drawn.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.brirador.wygljava.agent.util.Utils;

public class RoundImageView extends AppCompatImageView {
    float width, height;
    private int rd;
    private final int r = 10;

    public RoundImageView(Context context) {
        this(context, null);
        init(context, null, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 圆角半径
        rd = Utils.dp2px(context, 10);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // clipPath is not supported on hardware-accelerated canvases below API 18, so older
        // devices draw this view in software.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = this.getWidth();
        height = this.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Views narrower than rd or no taller than rd are drawn without clipping.
        if (width >= rd && height > rd) {
            Path path = new Path();
            path.moveTo(rd, 0);
            path.lineTo(width - rd, 0);
            // Each corner is a quadratic curve whose control point is the corner itself, starting
            // and ending rd along the two edges. For example, at 100 px wide with rd 20, the
            // straight top edge runs from x 20 to x 80.
            path.quadTo(width, 0, width, rd);
            path.lineTo(width, height - rd);
            path.quadTo(width, height, width - rd, height);
            path.lineTo(rd, height);
            path.quadTo(0, height, 0, height - rd);
            path.lineTo(0, rd);
            path.quadTo(0, 0, rd, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
