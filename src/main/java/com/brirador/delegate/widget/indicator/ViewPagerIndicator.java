/*
 * Draws one centered label per adapter item in equal-width columns with separators between them.
 * It then redraws them in the cover color inside a sliding clip rectangle that also holds an
 * underline slider. bindViewPager installs a page listener that stores scroll position and offset
 * and invalidates, so the cover tracks the pager. The attach and detach hooks re-add and remove
 * that listener. A tap switches pages when down and up fall in the same column.
 */
package com.brirador.delegate.widget.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirador.delegate.R;

/**
 * 为ViewPager 提供TabIndicator
 *
 */

public class ViewPagerIndicator extends AppCompatTextView {

    private int mWidth;
    private int mHeight;
    /**
     * Recomputed on every draw, so touch hit-testing uses the value from the last frame.
     */
    private int mItemWidth;
    private ViewPager mViewPager;
    private int mBaseLine; //中心件基线

    private IndicatorAdapter mAdapter;

    //cover(滑块显示内容)
    private Paint mSliderPaint;
    private Rect mCoverRect = new Rect(); //遮罩矩形
    private int mCoverColor; //遮罩颜色
    private int mSliderPosition; //遮罩的位置(currentItem)，根据页面滚动回调callback
    private float mOffset; //viewPager offset


    private float mSeparatorHeightRatio = 0f; //每个 item separator 高度比例，如: 0.5，则高度为控件高度 0.5 倍
    private int mSeparatorWidth = 0; //每个 item separator 宽度.
    private Rect mSeparatorRect = new Rect(); //分隔线矩形

    /**
     * Column under the finger at ACTION_DOWN, or -1 when the touch was outside the view's height.
     */
    private int mTouchPosition = -1; //当 touch effect 相同时，才触发切换

    private int mSliderHeight; //滑块高度
    private int mSliderWidth; //滑块宽度

    /**
     * The selected page, kept so taps on it do not call setCurrentItem again.
     */
    private int mCurrPosition; //currentItem
    private OnPageChangeListener mOnPageChangeListener;
    private ViewPager.OnPageChangeListener mPagerListener;


    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Each attribute falls back to its field's initial value; the cover color falls back to
        // the text color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);

        mCoverColor = typedArray.getColor(R.styleable.ViewPagerIndicator_vpiCoverColor, getTextColors().getDefaultColor());
        mSliderWidth = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpiSliderWidth, mSliderWidth);
        mSliderHeight = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpiSliderHeight, mSliderHeight);

        mSeparatorHeightRatio = typedArray.getFloat(R.styleable.ViewPagerIndicator_vpiSeparatorHeightRatio, mSeparatorHeightRatio);
        mSeparatorWidth = typedArray.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpiSeparatorWidth, mSeparatorWidth);

        typedArray.recycle();

        // Must run after the attributes are read, because the slider's stroke width comes from
        // mSliderHeight.
        init();
    }

    private void init() {
        getPaint().setTextAlign(Paint.Align.CENTER); //为使下面的文字内容居始中

        getPaint().setColor(getTextColors().getDefaultColor());

        mSliderPaint = new Paint();
        mSliderPaint.setDither(true); //颜色抖动
        mSliderPaint.setAntiAlias(true); //抗锯齿(使图形边缘平滑)
        mSliderPaint.setStyle(Paint.Style.FILL_AND_STROKE); //填充并描边
        mSliderPaint.setStrokeCap(Paint.Cap.ROUND); //直线结束点为圆形
        mSliderPaint.setStrokeWidth(mSliderHeight);

        setClickable(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        mWidth = w;
        mHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchPosition = checkTouchPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                // Switches only when down and up hit the same valid column, that column is not
                // already current, and a pager is bound.
                if (mTouchPosition != -1 && mTouchPosition == checkTouchPosition(event) && mTouchPosition != mCurrPosition && mViewPager != null) {
                    mViewPager.setCurrentItem(mTouchPosition);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * With width 300 and 3 items the item width is 100, so x = 250 maps to column 2.
     */
    private int checkTouchPosition(MotionEvent event) {
        if (event.getY() < 0 || event.getY() > mHeight) {
            return -1;
        }
        return (int) (event.getX() / mItemWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }

        // Integer division: 320 / 3 gives 106, leaving 2 pixels unused at the right.
        mItemWidth = mWidth / mAdapter.getCount();

        // Since ascent is negative, for example ascent -30 and descent 8 give |−22| / 2 = 11, so a
        // height of 100 puts the baseline at 61, centering the text.
        mBaseLine = mHeight / 2 + calculateBaseLine();

        // Labels are first drawn in the text color, then the cover pass redraws them over it
        // within the clip.
        drawUnder(canvas);

        drawCover(canvas);
    }

    private void drawCover(Canvas canvas) {
        mSliderPaint.setColor(mCoverColor);

        Paint paint = getPaint();
        paint.setColor(mCoverColor);

        // For position 1, offset 0.5, item width 100 and separator 4, left is 150 + 2 + 2 = 154
        // and right is 154 + 100 − 4 − 2 = 248.
        mCoverRect.left = (int) (mSliderPosition * mItemWidth + mOffset * mItemWidth) + mSeparatorWidth / 2 + 2;
        mCoverRect.right = mCoverRect.left + mItemWidth - mSeparatorWidth - 2;
        mCoverRect.top = 0;
        mCoverRect.bottom = mCoverRect.top + mHeight;

        // save and restore pair up so the clip does not affect later drawing.
        canvas.save();
        canvas.clipRect(mCoverRect);

        drawText(canvas, paint);

        // Centers the slider in the cover: with left 154, item width 100 and slider width 40, it
        // spans 184 to 224.
        float start = (mCoverRect.left + mItemWidth / 2) - mSliderWidth / 2;
        float stop = start + mSliderWidth;

        if (mSliderWidth < 0) { //负宽度时滑块铺满整个 item
            start = mCoverRect.left;
            stop = mCoverRect.right;
        }
        // The stroke is centered on this line, so half its height above the bottom padding keeps
        // it fully inside.
        float y = mHeight - mSliderHeight / 2 - getPaddingBottom();
        canvas.drawLine(start, y, stop, y, mSliderPaint);

        canvas.restore();
    }

    private void drawUnder(Canvas canvas) {
        Paint paint = getPaint();
        // The shared text paint is left in the cover color by drawCover, so the text color is set
        // again on every draw.
        paint.setColor(getTextColors().getDefaultColor());

        drawText(canvas, paint);
    }

    private void drawText(Canvas canvas, Paint paint) {
        for (int i = 0; i < mAdapter.getCount(); i++) {
            String text = mAdapter.getIndicator(mAdapter.getItem(i), i);

            canvas.drawText(text, (i * mItemWidth) + mItemWidth / 2, mBaseLine, paint);

            // Draws count − 1 separators with the caller's paint; a ratio of 0.5 and a height of
            // 100 give top 25 and bottom 75.
            if (i < mAdapter.getCount() - 1) {
                mSeparatorRect.left = (i * mItemWidth) + mItemWidth - mSeparatorWidth / 2;
                mSeparatorRect.right = (mSeparatorRect.left + mSeparatorWidth);
                mSeparatorRect.top = (mHeight - ((int) (mHeight * mSeparatorHeightRatio))) / 2;
                mSeparatorRect.bottom = (mHeight + ((int) (mHeight * mSeparatorHeightRatio))) / 2;
                canvas.drawRect(mSeparatorRect, paint);
            }
        }
    }

    private int calculateBaseLine() {
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();

        return (int) (Math.abs(fontMetrics.ascent + fontMetrics.descent) / 2);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering lets a detached view stop receiving page callbacks.
        super.onDetachedFromWindow();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null && mPagerListener != null) {
            // Removing first keeps a second attach from registering the listener twice;
            // mCurrPosition is resynced from the pager.
            mViewPager.removeOnPageChangeListener(mPagerListener);
            mViewPager.addOnPageChangeListener(mPagerListener);
            mCurrPosition = mViewPager.getCurrentItem();
        }
    }

    /**
     * 绑定需要监听的 ViewPager
     *
     * @param viewPager
     */
    public void bindViewPager(ViewPager viewPager) {
        // A null pager is ignored, and any earlier pager loses its listener before the new one is
        // bound.
        if (viewPager == null) {
            return;
        }
        if (mViewPager != null && mPagerListener != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
        mViewPager = viewPager;
        mCurrPosition = viewPager.getCurrentItem();
        mPagerListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mSliderPosition = position;
                mOffset = positionOffset;
                // Each scroll callback redraws so the cover moves with the drag offset.
                invalidate();
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                mCurrPosition = position;
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        };
        mViewPager.addOnPageChangeListener(mPagerListener);
    }

    /**
     * Can be set before or after binding, since the pager listener reads this field at each
     * callback.
     */
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.mOnPageChangeListener = onPageChangeListener;
    }

    public <T> void setAdapter(IndicatorAdapter<T> adapter) {
        // A null adapter is ignored and the current one kept.
        if (adapter == null) {
            return;
        }
        this.mAdapter = adapter;
        invalidate();
    }

    public IndicatorAdapter getAdapter() {
        return this.mAdapter;
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
