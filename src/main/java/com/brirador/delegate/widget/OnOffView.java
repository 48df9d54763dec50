/*
 * Draws a checkbox as a switch: a pill-shaped track whose fill blends from the off color to the on
 * color, and a round knob that slides from the left end to the right end. A single value, percent,
 * runs from 0 for off to 1 for on and drives both the blend and the knob position. The animator
 * moves percent over the configured duration and redraws on each step. setChecked starts that
 * animator in the matching direction, touches are refused while it runs, and the animator is
 * dropped on detach and rebuilt on attach.
 */
package com.brirador.delegate.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;

import com.brirador.delegate.R;

/**
 * 开关组件
 */
public class OnOffView extends AppCompatCheckBox {
    /**
     * 内部view间距
     */
    private int mInnerMargin = 10;
    /**
     * 内部view大小
     */
    private int mInnerRadius;
    /**
     * 内部view颜色
     */
    private int mInnerColor = Color.WHITE;
    /**
     * 边框大小
     */
    private int mBorderSize = 1;
    /**
     * 边框颜色
     */
    private int mBorderColor = Color.WHITE;
    /**
     * 开启后的背景颜色
     */
    private int mOnColor = Color.GREEN;
    /**
     * 关闭后的背景颜色
     */
    private int mOffColor = Color.WHITE;

    /**
     * Fills and outlines the track; its color, style and stroke width change within each draw.
     */
    private Paint mPaint;
    private Paint mCirclePaint;
    private Path mPath;
    private int mWidth, mHeight;
    /**
     * 动画
     */
    private ValueAnimator mAnimator;
    private float percent = 0f;
    private int mDuration = 200;

    public OnOffView(Context context) {
        this(context, null);
    }

    public OnOffView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public OnOffView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setButtonDrawable(null);
        setBackgroundColor(Color.TRANSPARENT);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OnOffView);
        mInnerColor = typedArray.getColor(R.styleable.OnOffView_oovInnerColor, mInnerColor);
        mInnerMargin = typedArray.getDimensionPixelSize(R.styleable.OnOffView_oovInnerMargin, mInnerMargin);
        mBorderSize = typedArray.getDimensionPixelSize(R.styleable.OnOffView_oovBorderSize, mBorderSize);
        mBorderColor = typedArray.getColor(R.styleable.OnOffView_oovBorderColor, mBorderColor);
        mOnColor = typedArray.getColor(R.styleable.OnOffView_oovOnColor, mOnColor);
        mOffColor = typedArray.getColor(R.styleable.OnOffView_oovOffColor, mOffColor);
        mDuration = typedArray.getInt(R.styleable.OnOffView_oovDuration, mDuration);
        typedArray.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        // Copied before any color is set, so the knob paint shares the anti-alias and dither flags
        // but keeps its own color and shadow.
        mCirclePaint = new Paint(mPaint);

        mPaint.setColor(isChecked() ? mOnColor : mOffColor);
        mPath = new Path();

        mAnimator = new ValueAnimator();
        if (isChecked()) {
            mAnimator.setFloatValues(0, 1f);
        } else {
            mAnimator.setFloatValues(1f, 0);
        }
        mAnimator.setDuration(mDuration);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // percent is set after start, so it holds the end value of the current state until the
        // animator next updates it.
        mAnimator.start();

        percent = isChecked() ? 1f : 0;
    }

    @Override
    public void setChecked(boolean checked) {
        // A change made while the animation runs (such as the one started at construction) ends
        // it first, so the new state is not lost.
        if (null != mAnimator && mAnimator.isRunning()) {
            mAnimator.end();
        }
        // Computed before super.setChecked, because afterwards isChecked already reports the new
        // value.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed) {
            // mAnimator is null before init has run and after detach; the knob then jumps straight
            // to its end position.
            if (null == mAnimator) {
                percent = checked ? 1f : 0;
            } else if (checked) {
                mAnimator.setFloatValues(0, 1f);
                mAnimator.start();
            } else {
                mAnimator.setFloatValues(1f, 0);
                mAnimator.start();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches are rejected while animating, so rapid toggles are dropped.
        if (null != mAnimator && mAnimator.isRunning()) {
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mPath.reset();
        // Half the border width is inset on every side so the stroke stays inside the view: with
        // width 100, height 40 and border 2, curr is 1, radius is 19, and the right arc's box
        // spans x 61 to 99 and y 1 to 39.
        int curr = mBorderSize / 2;
        int radius = mHeight / 2 - curr;
        mPath.moveTo(radius, curr);
        mPath.lineTo(mWidth - radius, curr);
        RectF brithtRectF = new RectF();
        brithtRectF.left = mWidth - mHeight + curr;
        brithtRectF.top = curr;
        brithtRectF.right = mWidth - curr;
        brithtRectF.bottom = mHeight - curr;
        // Starting at -90 degrees (the top) and sweeping 180 degrees clockwise traces the right
        // end from top to bottom; the left arc below goes from the bottom back to the top.
        mPath.arcTo(brithtRectF, -90, 180, false);
        mPath.lineTo(radius, mHeight - curr);
        RectF leftRectF = new RectF();
        leftRectF.left = curr;
        leftRectF.top = curr;
        leftRectF.right = mHeight - curr;
        leftRectF.bottom = mHeight - curr;
        mPath.arcTo(leftRectF, 90, 180, false);

        // The knob radius is half the height less the margin: height 40 with margin 10 gives 10.
        mInnerRadius = mHeight / 2 - mInnerMargin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int currentColor = calculateColor(percent, mOffColor, mOnColor);
        // At exactly 0 or 1 with no animation running, the color follows isChecked rather than
        // percent.
        if (percent != 0 && percent != 1f) {
            currentColor = calculateColor(percent, mOffColor, mOnColor);
        } else {
            //view刷新时，没有正在执行动画
            if (mAnimator.isRunning()) {
                currentColor = calculateColor(percent, mOffColor, mOnColor);
            } else {
                currentColor = isChecked() ? mOnColor : mOffColor;
            }
        }

        mPaint.setColor(currentColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(mPath, mPaint);

        //画边框
        if (!isChecked()) {
            // Only in the off state is the track outlined in the border color, and the knob shadow
            // below appears only then too.
            mPaint.setColor(mBorderColor);
            mPaint.setStrokeWidth(mBorderSize);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(mPath, mPaint);
        }

        // The knob center moves between the centers of the two end arcs: with width 100 and height
        // 40, percent 0 puts it at 20 and percent 1 at 80.
        int cx = (int) (percent * (mWidth - mHeight) + mHeight / 2);
        int cy = mHeight / 2;
        mCirclePaint.setColor(mInnerColor);
        mCirclePaint.setShadowLayer(
                isChecked() ? 0 : 10,
                0, 0, mBorderColor);
        canvas.drawCircle(cx, cy, mInnerRadius, mCirclePaint);
    }

    /**
     * Blends the two ARGB colors by percent: 0 gives offColor and 1 gives onColor.
     */
    private int calculateColor(float percent, int offColor, int onColor) {
        ArgbEvaluator evaluator = new ArgbEvaluator();
        return (int) evaluator.evaluate(percent, offColor, onColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A rebuilt animator has no values until setChecked sets them just before starting it.
        if (null == mAnimator) {
            mAnimator = createAnimator();
        }
    }

    private ValueAnimator createAnimator() {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(mDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                percent = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return animator;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling leaves percent wherever the animation stopped.
        if (null != mAnimator && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        mAnimator = null;
    }
}
