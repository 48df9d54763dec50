/*
 * Draws a circular progress ring with a centered percentage text on top of a text view, and
 * animates the ring from empty up to a target value. Progress comes from XML attributes at
 * inflation, from setProgress (animated through one shared ValueAnimator) or from
 * setProgressNoAnim (applied at once). On every frame the animator writes mCurrProgress and
 * invalidates. onDraw reads that value with mTotalProgress and the size stored by onSizeChanged to
 * size the ring and format the text.
 */
package com.brirador.delegate.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.brirador.delegate.R;

/**
 * Description：圆形加载进度视图
 */
public class ProgressView extends AppCompatTextView {

    /**
     * Animation duration in milliseconds, read by startAnim each time it starts.
     */
    private int mDelay = 500;
    private int mWidth, mHeight;
    private int mBorderWidth = 10;
    private int mBorderColor = Color.RED;
    private int mBorderBgColor = Color.GRAY;
    /**
     * mTotalProgress and mProgress share one arbitrary unit and only their ratio is drawn;
     * mProgress is the animation target, while mCurrProgress is what is shown.
     */
    private float mTotalProgress = 100;
    private float mProgress = 0;
    // 当前进度
    private float mCurrProgress;
    // 进度条画笔
    private Paint mPaint;
    private Interpolator mInterpolator = new AccelerateInterpolator();
    /**
     * One animator is reused for every run, so a new setProgress cancels the running animation
     * instead of stacking a second one.
     */
    private ValueAnimator mValueAnimator = new ValueAnimator();

    /**
     * Format applied to the percentage number before "%" is appended; with the default two
     * decimals 12.5 shows as 12.50%.
     */
    private String mValueFormat = "%.2f";
    // 小数位数
    private int mDecimalDigits = -1;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.ProgressView_pvBorderWidth, mBorderWidth);
        mBorderColor = a.getColor(R.styleable.ProgressView_pvBorderColor, mBorderColor);
        mBorderBgColor = a.getColor(R.styleable.ProgressView_pvBorderBgColor, mBorderBgColor);
        mTotalProgress = a.getFloat(R.styleable.ProgressView_pvTotalProgress, mTotalProgress);
        mProgress = a.getFloat(R.styleable.ProgressView_pvProgress, mProgress);
        // The default of -1, or any negative count, keeps the two-decimal format.
        mDecimalDigits = a.getInteger(R.styleable.ProgressView_pvDecimalDigits, mDecimalDigits);
        a.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mBorderColor);
        // 让画笔结尾处变圆润
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 重定义文本画笔的对齐方式
        getPaint().setTextAlign(Paint.Align.CENTER);
        // 重定义文本画笔的颜色
        getPaint().setColor(getTextColors().getDefaultColor());
        //小数位数
        if (mDecimalDigits >= 0) {
            // For example 1 gives "%.1f", so 33.333 is shown as 33.3%.
            this.mValueFormat = "%." + mDecimalDigits + "f";
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the progress read from XML once inflation is done; a positive value starts the
        // animation from zero.
        setProgress(mTotalProgress, mProgress);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stored size drives both the ring center and the text position; before the first size
        // change both are 0.
        mWidth = w;
        mHeight = h;
    }

    private void startAnim() {
        // Dropping earlier listeners keeps exactly one update listener, since startAnim runs again
        // on every animated setProgress and on setValueFormat.
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // 如果属性动画正在运行，就停止它
        if (mValueAnimator.isRunning())
            mValueAnimator.cancel();
        // Each run starts from an empty ring, even when the new target is only a little above the
        // old one.
        mCurrProgress = 0;
        // With no positive target nothing is animated and mCurrProgress stays 0.
        if (mProgress <= 0) return;
        // A null interpolator leaves whichever one the animator already had.
        if (null != mInterpolator) mValueAnimator.setInterpolator(mInterpolator);
        mValueAnimator.setDuration(mDelay);
        // Example: a target of 75 with the default 500 ms delay animates mCurrProgress from 0 to
        // 75 over half a second.
        mValueAnimator.setFloatValues(mCurrProgress, mProgress);
        mValueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the TextView's own text is not drawn; the percentage is
        // drawn first and the ring over it.
        drawText(canvas);
        drawBorder(canvas);
    }

    /**
     * Draws a full background circle, then the progress arc over it. The radius is half the
     * shorter side minus half the stroke, so the stroke stays inside the view: a 200 by 120 view
     * with a 10 px border gives 60 - 5 = 55.
     */
    private void drawBorder(Canvas canvas) {
        // 开始画边框
        int minSide = Math.min(mWidth, mHeight);
        /*
         * 圆的半径=宽或高中的较小值/2-画笔宽度/2
         */
        int radius = minSide / 2 - mBorderWidth / 2;
        mPaint.setColor(mBorderBgColor);
        canvas.drawCircle(mWidth / 2, mHeight / 2, radius, mPaint);
        // A non-positive total skips the arc, so the sweep is never divided by zero or a negative
        // total and only the background circle shows.
        if (mTotalProgress <= 0) return;
        // The color is set on each draw because one paint draws both circles, which is why
        // setBorderColor only has to store the field.
        mPaint.setColor(mBorderColor);
        /*
         * 矩形的上、左、右、下坐标 右 ：控件宽度/2+半径 下： 控件高度/2+半径
         * 左: 控件宽度/2-半径 上 : 控件高度/2-半径
         */
        // 定义的圆弧的形状和大小的界限，即所在矩形
        RectF rect = new RectF(mWidth / 2 - radius, mHeight / 2 - radius, mWidth / 2 + radius,
                mHeight / 2 + radius);
        /*
         * 参数为矩形、起始角度-90（垂直向上，默认右方为0度）、扫过的角度 360 * mCurrProgress / mTotalProgress、不连接圆心、画笔
         */
        canvas.drawArc(rect, -90, 360 * mCurrProgress / mTotalProgress, false, mPaint);
    }

    private void drawText(Canvas canvas) {
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // ascent is negative and descent positive, so half the magnitude of their sum moves the
        // baseline down to center the glyphs: ascent -30 and descent 8 give h/2 + 11.
        int baseline = (int) (mHeight / 2 + Math.abs(fontMetrics.ascent + fontMetrics.descent) / 2);
        String percentage;
        if (mTotalProgress > 0) {
            // Example: mCurrProgress 30 of a total 60 formats 50.0 as "50.00", shown as "50.00%".
            percentage = String.format(mValueFormat, mCurrProgress / mTotalProgress * 100);
        } else {
            percentage = String.format(mValueFormat, 0f);
        }
        String text = percentage + "%";

        // x is the horizontal center because init gave the text paint center alignment.
        canvas.drawText(text, mWidth / 2, baseline, getPaint());
    }

    /**
     * 设置进度
     *
     * @param totalProgress 总量
     * @param progress      完成量
     */
    public void setProgress(float totalProgress, float progress) {
        mTotalProgress = totalProgress;
        mProgress = progress;
        // Clamps the target to the total: total 100 with progress 150 keeps 100, overwriting the
        // assignment above.
        mProgress = progress > totalProgress ? totalProgress : progress;
        // A non-positive total or progress shows an empty ring at once without animating.
        if (totalProgress <= 0 || progress <= 0) {
            mCurrProgress = 0;
            //可能是设置状态，但无数据，则不走动画
            invalidate();
        } else {
            startAnim();
        }
    }

    /**
     * Sets the shown value directly, clamped to the total, without touching mProgress or the
     * animator.
     */
    public void setProgressNoAnim(float totalProgress, float currProgress) {
        mTotalProgress = totalProgress;
        mCurrProgress = currProgress;
        mCurrProgress = currProgress > totalProgress ? totalProgress : currProgress;
        invalidate();
    }

    public void setProgress(float progress) {
        // Takes a fraction of a total of 100: 0.37 becomes 37 of 100, shown as 37.00% with the
        // default format.
        setProgress(100, progress * 100);
    }

    public void setProgressNoAnim(float progress) {
        // Same scaling as setProgress(float), but applied without animation.
        setProgressNoAnim(100, progress * 100);
    }

    public void setBorderWidth(int borderWidth) {
        this.mBorderWidth = borderWidth;
        // The stroke width also enters the radius on the next draw, so a wider border shrinks the
        // circle.
        mPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int color) {
        this.mBorderColor = color;
        invalidate();
    }

    public void setDelay(int delay) {
        // Used from the next animation start; a running animation keeps its duration.
        this.mDelay = delay;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    /**
     * Restarts the animation from zero so the ring refills under the new format; the format must
     * take one float argument.
     */
    public void setValueFormat(String format) {
        this.mValueFormat = format;
        startAnim();
    }
}
