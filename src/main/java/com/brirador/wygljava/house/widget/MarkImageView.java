/*
 * Shows a zoomable image, draws square marks on it at points scaled by the image's unzoomed width
 * and height, and reports a tap on the image in the same fractional form. The matrix listener
 * keeps two rects, the first bounds reported and the current bounds after zoom or pan. Both onDraw
 * and dispatchTouchEvent take the zoom as current width over first width, so marks and taps
 * convert through one formula in opposite directions.
 */
package com.brirador.wygljava.house.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.brirador.delegate.bean.check_house.MarkBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记问题的 ImageView
 */

public class MarkImageView extends PhotoView {

    /* 画笔 */
    private Paint mPaint;

    /* 标点宽度 */
    private int mMarkWidth = 20;

    /* 固定标点的宽度 */
    private boolean mFixedWidth = false;

    /* 缩放之后的边界 */
    private RectF mZoomRect;
    /* 原始的边界 */
    private RectF mOriginalRect;

    /* 标记点的大小 */
    private Rect mMarkRect;

    /* 标记对象集合 */
    private List<MarkBean> mMarkList;

    /* 上次点击的XY */
    private float mLastX;
    private float mLastY;

    /* 滚动的阈值 */
    private int mTouchSlop;

    /**
     * Each constructor runs initMark after the superclass, so the paint, rects and listener exist
     * before any draw or touch.
     */
    public MarkImageView(Context context) {
        super(context);
        initMark();
    }

    public MarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMark();
    }

    public MarkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMark();
    }

    /**
     * 初始化标点相关数据
     */
    private void initMark() {
        mPaint = new Paint();

        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mZoomRect = new RectF();
        mOriginalRect = new RectF();
        mMarkRect = new Rect();

        mMarkList = new ArrayList<>();

        // Movement up to this many pixels between down and up still counts as a tap.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // Set only while still empty, so the first reported bounds become the scale-1
                // reference for later zooms.
                if (mOriginalRect.width() == 0 && mOriginalRect.height() == 0)
                    mOriginalRect.set(rect);

                mZoomRect.set(rect);
                invalidate();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent views from intercepting, so this view keeps receiving the move and
                // up events.
                getParent().requestDisallowInterceptTouchEvent(true);
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:

                // 防止滚动的时候误点击
                boolean click = Math.abs(mLastX - event.getX()) <= mTouchSlop
                        && Math.abs(mLastY - event.getY()) <= mTouchSlop;

                // A tap counts only within the slop, strictly inside the displayed image bounds,
                // and with a listener set.
                if (click && event.getX() > mZoomRect.left && event.getX() < mZoomRect.right
                        && event.getY() > mZoomRect.top && event.getY() < mZoomRect.bottom
                        && mOnImageClickPositionListener != null) {

                    // "放大级别" -> 当前缩放后的边界/原始边界
                    float scale = mZoomRect.width() / mOriginalRect.width();

                    // "实际点击坐标" -> （触摸坐标 - 缩放后的 Rect）/ 缩放级别 / 原始宽高
                    float newX = ((event.getX() - mZoomRect.left) / scale) / mOriginalRect.width();
                    // Example: first width 500, zoomed bounds left 100 and width 1000 give scale
                    // 2; a tap at x 600 yields (600 - 100) / 2 / 500 = 0.5.
                    float newY = ((event.getY() - mZoomRect.top) / scale) / mOriginalRect.height();

                    mOnImageClickPositionListener.onClick(newX, newY);
                }

                break;
        }
        // The event always reaches PhotoView, so zoom and pan still work.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // "放大级别" -> 当前缩放后的边界/原始边界
        float scale = mZoomRect.width() / mOriginalRect.width();

        float x, y;
        for (MarkBean mark : mMarkList) {

            // "改变后的实际点坐标"
            x = (mOriginalRect.width() * mark.getPoint().x * scale) + mZoomRect.left;
            // Inverse of the tap formula: with the same numbers, point x 0.5 draws at 500 * 0.5 *
            // 2 + 100 = 600.
            y = (mOriginalRect.height() * mark.getPoint().y * scale) + mZoomRect.top;

            mPaint.setColor(mark.getMarkColor());

            // 标点半宽 -> 非固定宽度时随缩放变化
            int left = (int) (mMarkWidth / 2 * (mFixedWidth?1.F:scale));
            // Half width uses integer division before scaling: width 20 gives 10, doubled at 2x
            // zoom to a 40-pixel square; fixed width stays 20 pixels.
            mMarkRect.left = (int)(x - left);
            mMarkRect.top = (int)(y - left);
            mMarkRect.right = (int)(x + left);
            mMarkRect.bottom = (int)(y + left);

            canvas.drawRect(mMarkRect, mPaint);
        }
    }

    /**
     * 设置标点数据
     * @param markList 标点数据
     */
    public void setMarkList(List<MarkBean> markList) {
        // Copies the entries into the internal list, so later changes to the caller's list do not
        // change the drawn marks.
        mMarkList.clear();
        mMarkList.addAll(markList);
        invalidate();
    }

    /**
     * 设置单个点
     */
    public void setMarkList(MarkBean markBean) {
        List<MarkBean> list = new ArrayList<>();
        list.add(markBean);
        setMarkList(list);
    }

    /**
     * 增加一个标点
     * @param mark 标点数据
     */
    public void addMarkList(MarkBean mark) {
        mMarkList.add(mark);
        invalidate();
    }

    /**
     * 清除所有标记
     */
    public void clearMarkList() {
        mMarkList.clear();
        invalidate();
    }

    /**
     * 设置标点的宽度
     * @param markWidth 宽
     */
    public void setMarkWidth(int markWidth) {
        mMarkWidth = markWidth;
        invalidate();
    }

    /**
     * 设置标点的宽度是否固定
     */
    public void setFixedWidth(boolean fixed) {
        // No invalidate here, so the new setting shows on the next redraw.
        mFixedWidth = fixed;
    }

    private OnImageClickPositionListener mOnImageClickPositionListener;
    public interface OnImageClickPositionListener {
        void onClick(float x, float y);
    }

    public void setOnImageClickPositionListener(OnImageClickPositionListener listener) {
        mOnImageClickPositionListener = listener;
    }

}
