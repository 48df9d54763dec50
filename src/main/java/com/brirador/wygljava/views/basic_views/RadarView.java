/*
 * Draws a circular radar: a filled disc with a light ring and, while running, a rotating sweep
 * gradient and a small dot circling the rim. The view is its own Runnable. Each run advances the
 * angle by one degree, requests a redraw and reposts itself one millisecond later as long as
 * threadFlag is set. start() begins that loop, while close() and detaching from the window clear
 * the flag so the next run stops reposting.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.brirador.wygljava.agent.util.Utils;

public class RadarView extends View implements Runnable {
    private boolean threadFlag = false;//线程运行标识符
    /**
     * Current angle in degrees, kept in 0..359 by run().
     */
    private int rotate = 0;//旋转角度
    private Paint circlePaint;//外层圆圈画笔
    private Paint circlePaint1;//最内层圆点画笔
    /**
     * Rotation set on the gradient each frame so the sweep turns around the centre.
     */
    Matrix matrix = new Matrix();//颜色渐变矩阵
    Shader mShader;//颜色渐变色
    private Paint smallcircle;//小圆圈画笔
    private Paint shaderPaint;//背景画笔
    private Paint shaderPaint1;//颜色渐变画笔
    int x;//中心点x坐标
    int y;//中心点y坐标

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circlePaint = new Paint();
        circlePaint.setColor(0xFFCBDEFD);//浅蓝色
        circlePaint.setStrokeWidth(Utils.dp2px(getContext(),5));//画笔宽度
        circlePaint.setAntiAlias(true);//抗锯齿
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);//空心圆

        circlePaint1 = new Paint();
        circlePaint1.setAntiAlias(true);//抗锯齿
        circlePaint1.setColor(Color.WHITE);//白色
        circlePaint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint1.setStyle(Paint.Style.FILL);//实心圆,里边填充

        smallcircle = new Paint();
        smallcircle.setAntiAlias(true);//抗锯齿
        smallcircle.setColor(0xFF5E97F6);//蓝色
        smallcircle.setFlags(Paint.ANTI_ALIAS_FLAG);
        smallcircle.setStyle(Paint.Style.FILL);//实心圆,里边填充

        shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        shaderPaint.setColor(0xFF5E97F6);
        shaderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        shaderPaint.setStyle(Paint.Style.FILL);//实心圆,里边填充

        shaderPaint1 = new Paint();
        shaderPaint1.setColor(0xFF5E97F6);
        shaderPaint1.setAntiAlias(true);
        shaderPaint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        shaderPaint1.setStyle(Paint.Style.FILL);//实心圆,里边填充
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(heightMeasureSpec);//获取高度对应的测量类型
        if (width == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);//如果是AT_MOST则设置大小使 高度==宽度
        } else {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates use the measured width, so the drawing is laid out for a view as
        // tall as it is wide.
        y = getMeasuredWidth() / 2;//中心位置y坐标
        x = getMeasuredWidth() / 2;//中心位置x坐标
        // The disc is inset 10dp from the half-width, so the 5dp stroke drawn on its edge stays
        // inside the view.
        canvas.drawCircle(x, y, x - Utils.dp2px(getContext(),10), shaderPaint);//最大的实心圆
        canvas.drawCircle(x, y, x - Utils.dp2px(getContext(),10), circlePaint);//最大的空心圆
        if (threadFlag) {//动画开始
            drawc(canvas);
        }
    }

    private void drawc(Canvas canvas) {
        y = getMeasuredWidth() / 2;//中心位置y坐标
        x = getMeasuredWidth() / 2;//中心位置x坐标
        matrix.setRotate(rotate, x, y);//设置矩阵转动角度,和其主心点坐标
        // The gradient is built once with the centre known at that draw; later frames only rotate
        // it through the matrix.
        if (mShader == null) {//如果空则创建新实例
            mShader = new SweepGradient(x, y, 0xFFCBDEFD, 0xFF5E97F6);//渐变色，开始与结束颜色指定
        }
        mShader.setLocalMatrix(matrix);
        shaderPaint1.setShader(mShader);//为填充颜色的画笔设置渐变
        // This gradient disc is 5dp larger than the base disc drawn over it next, so only a thin
        // outer band of the sweep stays visible.
        canvas.drawCircle(x, y, x - Utils.dp2px(getContext(),5), shaderPaint1);//颜色渐变实心圆
        canvas.drawCircle(x, y, x - Utils.dp2px(getContext(),10), shaderPaint);//最大的实心圆
        canvas.drawCircle(x, y, x - Utils.dp2px(getContext(),10), circlePaint);//最大的空心圆
        // The dot sits on the gradient disc's edge at the current angle, and angles grow clockwise
        // on screen because y points down. For example, rotate 90 puts the dot straight below the
        // centre, at (x, y + radius).
        double x2 = x + (x - Utils.dp2px(getContext(),5)) * Math.cos(rotate * 3.14 / 180);//小圆圆心x坐标圆心坐标加上半径乘余弦值
        double y2 = y + (x - Utils.dp2px(getContext(),5)) * Math.sin(rotate * 3.14 / 180);//小圆圆心y坐标

        canvas.drawCircle((int) x2, (int) (y2), Utils.dp2px(getContext(),5), smallcircle);//绘制跑动小圆点
        invalidate();//重新绘制
    }

    @Override
    public void run() {
        if (threadFlag) {//动画开始
            rotate++;
            postInvalidate();
            // The increment comes first, so 359 becomes 360 and is reset here to 0, and the next
            // step continues from there.
            rotate = (rotate == 360) ? 0 : rotate;//rotate跑满一圈则归0即回到原位
            postDelayed(this,1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        threadFlag = false;
    }

    public void start() {//开始
        // Checking the flag keeps repeated start() calls from posting a second loop, which would
        // double the rotation speed.
        if (!threadFlag) {//控制重复点击
            postDelayed(this,100);
            threadFlag = true;
            // Redraws at once so the animated layers appear before the first tick.
            invalidate();
        }
    }

    public void close() {//结束
        // Only clears the flag: the already-posted run sees it and stops reposting, and later
        // draws show only the base disc.
        threadFlag = false;
    }

    public boolean isStart() {//标志
        return threadFlag;
    }

}
