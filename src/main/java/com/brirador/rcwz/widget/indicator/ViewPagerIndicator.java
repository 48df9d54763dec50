/*
 * Draws one text label per adapter item in equal slots across the view's width, with separators
 * between them. Over those labels it draws a highlighted cover that follows the bound ViewPager's
 * scroll position, along with a slider line. bindViewPager registers a pager listener that stores
 * the page index and fraction and redraws. onDraw derives the slot width and baseline, then paints
 * the plain layer and then the clipped cover layer. A tap that goes down and up in the same slot
 * switches the pager to that page. Nothing is drawn until setAdapter has supplied an adapter.
 */
package com.brirador.rcwz.widget.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.brirador.rcwz.R;

public class ViewPagerIndicator extends AppCompatTextView {

    /**
     * Reused on every draw as the clip area for the cover layer.
     */
    private Rect mCoverRect = new Rect();
    /**
     * 滑动图标位置
     */
    private int mSliderPosition;
    /**
     * 滑动的偏移值
     */
    private float mOffset;
    /**
     * 画笔
     */
    private Paint mSliderPaint;

    /**
     * viewpager引用
     */
    private ViewPager mViewPager;

    /**
     * adapter
     */
    private IndicatorAdapter mAdapter;
    /**
     * Registered on the current adapter so that data changes redraw the view. It is swapped out
     * whenever setAdapter replaces the adapter.
     */
    private ViewPagerIndicatorObserver mIndicatorObserver;

    /**
     * 控件宽高
     */
    private int mWidth, mHeight;

    /**
     * item宽度
     */
    private int mItemWidth;

    /**
     * 基线
     */
    private int mBaseLine;

    /**
     * 遮盖部分及滑动条颜色
     */
    private int mCoverColor;
    /**
     * 滑动条的长度
     */
    private int mSliderWidth;
    /**
     * 滑动条的宽度
     */
    private int mSliderHeight;

    /**
     * 分隔线高度的比例
     */
    private float mSeparatorHeightRatio = 0.0f;
    /**
     * 分隔线的宽度
     */
    private int mSeparatorWidth = 0;
    /**
     * 分隔线矩阵
     */
    private Rect mSeparatorRect = new Rect();
    /**
     * 当前位置
     */
    private int mCurrPosition;
    /**
     * 手指按下时的位置
     */
    private int mTouchPosition = -1;
    /**
     * Optional outside listener that receives every pager callback after this view has updated its
     * own state.
     */
    private OnPageChangeListener mOnPageChangeListener;
    private ViewPager.OnPageChangeListener mPagerListener;

    /**
     * 滑动监听
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes that are not set keep the field defaults: slider width 0, slider height 0,
     * separator ratio 0 and separator width 0. The cover color falls back to the default text
     * color.
     */
    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        mCoverColor = a.getColor(R.styleable.ViewPagerIndicator_vpiCoverColor, getTextColors()
                .getDefaultColor());
        mSliderWidth = a.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpiSliderWidth,
                mSliderWidth);
        mSliderHeight = a.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpiSliderHeight,
                mSliderHeight);
        mSeparatorHeightRatio = a.getFloat(R.styleable.ViewPagerIndicator_vpiSeparatorHeightRatio,
                mSeparatorHeightRatio);
        mSeparatorWidth = a.getDimensionPixelSize(R.styleable.ViewPagerIndicator_vpiSeparatorWidth,
                mSeparatorWidth);
        a.recycle();
        // Runs after the attributes are read, because the slider stroke width comes from
        // mSliderHeight.
        init();
    }

    /**
     * 初始化画笔
     */
    private void init() {
        // Centered alignment lets drawText pass the middle of each slot as the x coordinate.
        getPaint().setTextAlign(Paint.Align.CENTER);
        getPaint().setColor(getTextColors().getDefaultColor());
        mSliderPaint = new Paint();
        // 防抖动
        mSliderPaint.setDither(true);
        // 抗锯齿
        mSliderPaint.setAntiAlias(true);
        mSliderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mSliderPaint.setStrokeCap(Paint.Cap.ROUND);
        // The slider is drawn as a single line, so its thickness is this stroke width.
        mSliderPaint.setStrokeWidth(mSliderHeight);
        // 设置可以点击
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
                // Records the slot under the finger. The value is -1 if the touch is outside the
                // view's height.
                mTouchPosition = checkTouchPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                // The page only changes when the finger goes up in the same slot it went down in.
                // A tap on the already selected page (mCurrPosition) is ignored.
                if (mTouchPosition != -1 && mTouchPosition == checkTouchPosition(event)) {
                    // 手指按下和按起为同一个item
                    if (mTouchPosition != mCurrPosition && mViewPager != null) {
                        mViewPager.setCurrentItem(mTouchPosition);
                    }
                }
                break;
            default:
                break;
        }
        // Returning the TextView result keeps normal click handling. Because init made the view
        // clickable, the following MOVE and UP events are delivered here.
        return super.onTouchEvent(event);
    }

    /**
     * 检查点击的位置
     */
    private int checkTouchPosition(MotionEvent event) {
        if (event.getY() < 0 || event.getY() > mHeight) {
            // 手指按下的位置不在有效范围内，无效
            return -1;
        }
        // Gives the slot index from the x position. For example, x 700 with mItemWidth 360
        // truncates to slot 1. mItemWidth is only set in onDraw.
        return (int) (event.getX() / mItemWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null) {
            return;
        }
        // Integer division, so width 1080 with 3 items gives 360 per slot. Any remainder pixels
        // stay unused at the right edge.
        mItemWidth = mWidth / mAdapter.getCount();
        // Shifts the vertical center down by half of the text's ascent plus descent, so the glyphs
        // look centered. For example, ascent -30 and descent 8 give 11, so height 100 puts the
        // baseline at 61.
        mBaseLine = mHeight / 2 + calculateBaseLine();
        // The plain layer goes first so that the cover layer paints over it.
        drawUnder(canvas);
        drawCover(canvas);
    }

    /**
     * 绘制遮盖部分
     */
    private void drawCover(Canvas canvas) {
        mSliderPaint.setColor(mCoverColor);
        Paint paint = getPaint();
        // The shared TextView paint is recolored here, so drawUnder has to reset it on the next
        // frame.
        paint.setColor(mCoverColor);
        // 遮盖部分区域跟随滑动位置
        mCoverRect.left = (int) (mSliderPosition * mItemWidth + mOffset * mItemWidth) +
                mSeparatorWidth / 2 + 2;
        mCoverRect.right = mCoverRect.left + mItemWidth - mSeparatorWidth - 2;
        mCoverRect.top = 0;
        mCoverRect.bottom = mCoverRect.top + mHeight;
        // The clip applies only between save and restore, so later drawing is not limited to the
        // cover.
        canvas.save();
        // 剪切
        canvas.clipRect(mCoverRect);
        // 绘制文字
        drawText(canvas, paint);
        // 绘制滑动条
        int center = mCoverRect.left + mItemWidth / 2;
        // Centers a line of mSliderWidth on the cover.
        float startX = center - mSliderWidth / 2;
        float stopX = startX + mSliderWidth;
        if (mSliderWidth < 0) {
            // 滑动条长度为负时，滑动条铺满遮盖区域
            startX = mCoverRect.left;
            stopX = mCoverRect.right;
        }
        // Raises the line by half its stroke width and by the bottom padding, so the whole stroke
        // stays above the padding.
        float startY = mHeight - mSliderHeight / 2 - getPaddingBottom();
        float stopY = startY;
        canvas.drawLine(startX, startY, stopX, stopY, mSliderPaint);
        canvas.restore();
    }

    /**
     * 绘制下面部分
     */
    private void drawUnder(Canvas canvas) {
        Paint paint = getPaint();
        // Restores the normal text color that the previous drawCover pass replaced.
        paint.setColor(getTextColors().getDefaultColor());
        drawText(canvas, paint);
    }

    /**
     * 绘制文字，绘制分隔线
     */
    private void drawText(Canvas canvas, Paint paint) {
        // Labels and separators use the paint passed in, so separators take the same color as the
        // text of that layer.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            String text = mAdapter.getIndicator(mAdapter.getItem(i), i);
            canvas.drawText(text, mItemWidth / 2 + mItemWidth * i, mBaseLine, paint);
            if (i < mAdapter.getCount() - 1) {
                // 绘制分隔线
                mSeparatorRect.left = mItemWidth * i + mItemWidth - mSeparatorWidth / 2;
                mSeparatorRect.right = mSeparatorRect.left + mSeparatorWidth;
                // Centers a bar whose height is the ratio times the view height. For example,
                // height 100 with ratio 0.4 spans 30 to 70.
                mSeparatorRect.top = (mHeight - (int) (mHeight * mSeparatorHeightRatio)) / 2;
                mSeparatorRect.bottom = (mHeight + (int) (mHeight * mSeparatorHeightRatio)) / 2;
                canvas.drawRect(mSeparatorRect, paint);
            }
        }
    }

    /**
     * 计算基线
     */
    private int calculateBaseLine() {
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        return (int) (Math.abs(fm.ascent + fm.descent) / 2.0F);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, taps no longer switch pages until bindViewPager is called again. The
        // listener added to the pager is removed here.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
            mViewPager = null;
        }
    }

    /**
     * 绑定viewpager
     */
    public void bindViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        if (mViewPager != null && mPagerListener != null) {
            mViewPager.removeOnPageChangeListener(mPagerListener);
        }
        mViewPager = viewPager;
        // Starts the cover on the pager's current page, so the first draw is right before any
        // scroll callback arrives.
        mCurrPosition = mSliderPosition = viewPager.getCurrentItem();
        mOffset = 0;
        invalidate();
        // The listener from an earlier bind is removed above before this one is added.
        mPagerListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page on the left and positionOffset is the fraction moved toward
                // the next page. Together they place the cover in drawCover.
                mSliderPosition = position;
                mOffset = positionOffset;
                invalidate();
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Used only by onTouchEvent, to skip a tap on the page that is already selected.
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

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * 观察者回调
     */
    private class ViewPagerIndicatorObserver implements IndicatorObserver {

        @Override
        public void notifyDataChanged() {
            ViewPagerIndicator.this.notifyDataChanged();
        }
    }

    /**
     * 更新item的数据
     */
    private void notifyDataChanged() {
        // Counts and labels are read from the adapter on every draw, so a redraw is enough to show
        // new data.
        invalidate();
    }

    /**
     * 设置新的adapter
     */
    public <T> void setAdapter(IndicatorAdapter<T> adapter) {
        // A null adapter is ignored and the current one is kept.
        if (adapter == null) {
            return;
        }
        if (mAdapter != null) {
            if (mIndicatorObserver != null) {
                // The observer is taken off the old adapter before the swap, so the old adapter no
                // longer triggers redraws here.
                mAdapter.unregisterDataSetObserver(mIndicatorObserver);
                mIndicatorObserver = null;
            }
        }
        mAdapter = adapter;
        invalidate();
        mIndicatorObserver = new ViewPagerIndicatorObserver();
        mAdapter.registerDataSetObserver(mIndicatorObserver);
    }

    public IndicatorAdapter getAdapter() {
        return mAdapter;
    }

}
