package com.brirador.wygljava.views.basic_views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 环形进度 (完成率): 底环为未完成色, 按 值/总数 画完成色的弧, 中间可显示数值和单位
 */
public class CircleDisplay extends View {

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mColor = Color.BLUE;
    private int mUnfinishColor = Color.LTGRAY;
    private float mValueWidthPercent = 10f;
    private float mStartAngle = 270f;
    private int mAnimDuration = 1000;
    private float mStepSize = 1f;
    private boolean mDrawText = true;
    private int mFormatDigits = 0;
    private String mUnit = "";

    private float mValue, mTotal = 100f;
    private float mPhase = 1f;

    public CircleDisplay(Context context) {
        this(context, null);
    }

    public CircleDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.BLACK);
        setTextSize(14);
    }

    /**
     * @param toShow 显示的值; total 总数; animated 从0转到该值
     */
    public void showValue(float toShow, float total, boolean animated) {
        mValue = mStepSize > 0 ? Math.round(toShow / mStepSize) * mStepSize : toShow;
        mTotal = total;
        if (animated && mAnimDuration > 0) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(mAnimDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPhase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            mPhase = 1f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float diameter = Math.min(getWidth(), getHeight());
        float stroke = diameter / 2 * mValueWidthPercent / 100f;
        float left = (getWidth() - diameter) / 2 + stroke / 2, top = (getHeight() - diameter) / 2 + stroke / 2;
        mOval.set(left, top, left + diameter - stroke, top + diameter - stroke);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setColor(mUnfinishColor);
        canvas.drawArc(mOval, 0, 360, false, mArcPaint);
        float sweep = mTotal <= 0 ? 0 : 360f * Math.min(mValue, mTotal) / mTotal * mPhase;
        mArcPaint.setColor(mColor);
        canvas.drawArc(mOval, mStartAngle, sweep, false, mArcPaint);
        if (mDrawText) {
            String text = String.format("%." + mFormatDigits + "f", mValue * mPhase) + mUnit;
            float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, mTextPaint);
        }
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setUnfinishColor(int color) {
        mUnfinishColor = color;
    }

    public void setValueWidthPercent(float percent) {
        mValueWidthPercent = percent;
    }

    public void setStartAngle(float angle) {
        mStartAngle = angle;
    }

    public void setAnimDuration(int duration) {
        mAnimDuration = duration;
    }

    public void setStepSize(float stepSize) {
        mStepSize = stepSize;
    }

    public void setDrawText(boolean drawText) {
        mDrawText = drawText;
    }

    /**
     * 本控件不响应触摸, 调用方都传false
     */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * @param size 单位dp
     */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                getResources().getDisplayMetrics()));
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setFormatDigits(int digits) {
        mFormatDigits = digits;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }
}
