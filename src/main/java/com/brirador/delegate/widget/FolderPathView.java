/*
 * Shows a folder path as one line of text: the folder names are drawn left to right, with a gap or
 * a separator bitmap between them. Index 0 is the root, and it stays pinned at the left edge while
 * the other names scroll under it. Each measure recomputes the content width and scrolls so the
 * end of the path is in view. A horizontal drag scrolls within that range, and a tap on a name
 * cuts the list back to that name. Measuring, hit-testing and drawing all rely on the same span
 * and separator arithmetic, so they must agree. Tags can be kept in a list parallel to the
 * folders, and most removals report the new last folder to the listener.
 */
package com.brirador.delegate.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.brirador.delegate.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径视图
 */
public class FolderPathView extends AppCompatTextView {
    /**
     * 指定的根目录
     */
    private String mRootFolder = "root";

    /**
     * 项与项之间间隔
     */
    private int mNodeSpan;

    /**
     * 滚动条的间隔大小(像素)  default 0
     */
    private int mScrollSpan;

    /**
     * 滚动条的间隔宽度(像素)  default 0
     */
    private int mScrollSpanWidth = 1;

    /**
     * 滚动条的间隔颜色  default Color.RED
     */
    private int mScrollSpanColor = Color.RED;

    /**
     * 背景色
     */
    private int mRootBgColor;
    /**
     * 滚动偏移值
     */
    private int mScrollOffset;
    /**
     * 分隔符
     */
    private Drawable mSeparatorDrawable;
    /**
     * Bitmap of the separator drawable, or null when there is none or it is not a BitmapDrawable;
     * every width calculation and draw step checks it and falls back to plain node-span gaps when
     * it is null.
     */
    private Bitmap mSeparator;
    private int mSeparatorWidth;
    private int mSeparatorHeight;
    /**
     * 文本baseline
     */
    private int mBaseLine;
    /**
     * 控件宽度
     */
    private int mWidth;
    /**
     * 控件高度
     */
    private int mHeight;

    /**
     * True while a drag may scroll the path; decided afresh on each ACTION_DOWN.
     */
    private boolean arrowScroll;
    /**
     * Last touch position; pointX is reset after every scroll step, so each move scrolls by the
     * distance since the previous step.
     */
    private int pointX;
    private int pointY;
    private int mTouchSlop;
    /**
     * Stays true until the finger travels past the touch slop in either direction; ACTION_UP only
     * hit-tests while it is true.
     */
    private boolean isClick;
    /**
     * Paints the masking rectangles and the scroll span bar; drawRootFolderPath switches its color
     * between the background color and mScrollSpanColor on every draw.
     */
    private Paint mRootBgPaint;
    /**
     * 路径
     */
    private List<String> mFolders;
    /**
     * Tags sit at the same index as their folder, with the root tag at 0, but only once
     * addRootFolderTag has been called; folders added with the one-argument addFolder get no tag.
     */
    private List<Object> mFolderTags;

    private OnFolderItemClickListener onFolderClickListener;

    public FolderPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the attributes, then clamps the spans, then extracts the separator bitmap, and only
     * then builds the folder list, so the root name from fpRootFolderName is the one added at
     * index 0.
     */
    public FolderPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FolderPathView);
        if (typedArray.hasValue(R.styleable.FolderPathView_fpRootFolderName)) {
            mRootFolder = typedArray.getString(R.styleable.FolderPathView_fpRootFolderName);
        }

        if (typedArray.hasValue(R.styleable.FolderPathView_fpSeparator)) {
            // The -1 fallback is never reached, because this branch runs only when the attribute
            // has a value.
            mSeparatorDrawable = getResources().getDrawable(
                    typedArray.getResourceId(R.styleable.FolderPathView_fpSeparator, -1));
        }
        mNodeSpan = typedArray.getDimensionPixelSize(R.styleable.FolderPathView_fpNodeSpan, 0);
        mScrollSpan = typedArray.getDimensionPixelSize(R.styleable.FolderPathView_fpScrollSpan, 0);
        mScrollSpanWidth = typedArray.getDimensionPixelSize(R.styleable.FolderPathView_fpScrollSpanWidth, 0);
        mScrollSpanColor = typedArray.getColor(R.styleable.FolderPathView_fpScrollSpanColor, 0);

        typedArray.recycle();
        checkParams();
        checkSeparator();
        init();
    }

    /**
     * Resets the separator state before checking, so an absent or non-bitmap drawable leaves a
     * null bitmap and zero size.
     */
    private void checkSeparator() {
        mSeparator = null;
        mSeparatorWidth = mSeparatorHeight = 0;
        if (mSeparatorDrawable == null) {
            return;
        }
        if (mSeparatorDrawable instanceof BitmapDrawable) {
            mSeparatorWidth = mSeparatorDrawable.getIntrinsicWidth();
            mSeparatorHeight = mSeparatorDrawable.getIntrinsicHeight();

            mSeparator = ((BitmapDrawable) mSeparatorDrawable).getBitmap();
        }
    }

    /**
     * Keeps the scroll span no wider than the node span, and the bar no wider than the scroll
     * span: with mNodeSpan 8, fpScrollSpan 12 and a bar width of 10, mScrollSpan becomes 8 and
     * mScrollSpanWidth becomes 4.
     */
    private void checkParams() {
        if (mScrollSpan > mNodeSpan) {
            mScrollSpan = mNodeSpan;
        }
        if (mScrollSpanWidth > mScrollSpan) {
            mScrollSpanWidth = mScrollSpan / 2;
        }
    }

    private void init() {
        mRootBgPaint = new Paint();
        mRootBgPaint.setDither(true);
        mRootBgPaint.setAntiAlias(true);
        // getBgColor may replace a non-color background with white here, and that white is what
        // the masking rectangles paint.
        mRootBgPaint.setColor(getBgColor());
        mFolderTags = new ArrayList<>();
        mFolders = new ArrayList<>();
        //初始化一个根目录
        addFolder(mRootFolder);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // mWidth is the content width between the paddings and mHeight is the full height; both
        // feed the scroll range, the hit tests and vertical centering. Every add or removal
        // requests layout, so this runs again and recalculates the scroll.
        mWidth = this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        mHeight = this.getMeasuredHeight();
        calculateScroll();
    }

    /**
     * Scrolls back to x 0, then, if the path is wider than the content area, scrolls so its right
     * end meets the right padding: a 300 px path in a 200 px area gives mScrollOffset 100 and
     * scrollX 100. mScrollOffset is also the upper bound for drag scrolling.
     */
    private void calculateScroll() {
        int foldersPathLentgh = getFoldersPathLength();
        int scrollY = getScrollY();
        scrollTo(0, scrollY);
        if (foldersPathLentgh > mWidth) {
            mScrollOffset = foldersPathLentgh - mWidth;
            scrollTo(mScrollOffset, scrollY);
        }
    }

    /**
     * Tracks a gesture across DOWN, MOVE and UP: a horizontal drag scrolls the path, and a gesture
     * that never passes the touch slop is treated as a tap on a folder name.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pointX = (int) event.getX();
                pointY = (int) event.getY();
                arrowScroll = isClick = true;
                if (pointX <= getRootFolderPathLength() + getPaddingLeft()
                        || getFoldersPathLength() <= mWidth) {
                    //按在根目录区域,或者总长度比可视控件长度小
                    arrowScroll = false;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                int y = (int) event.getY();
                // A gesture that moved, or one released above or below the view, is consumed
                // without selecting anything.
                if (!isClick || y < 0 || y > mHeight) {
                    return true;
                }
                pointX = (int) event.getX();
                int folderPosition = checkPosition(pointX);
                // Tapping item i removes everything after it, so i becomes the last folder; a tap
                // on the root returns 0 and leaves only the root.
                if (folderPosition != -1) {
                    removeFoldersToPosition(folderPosition + 1);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int moveX = 0;
                //判断水平方向
                if (arrowScroll) {
                    //刷新y轴
                    if (Math.abs(event.getY() - pointY) > mTouchSlop) {
                        // Vertical movement only cancels the tap; it never scrolls.
                        isClick = false;
                        pointY = (int) event.getY();
                    }
                    moveX = (int) (pointX - event.getX());
                    // A horizontal move past the slop scrolls, clamped so scrollX stays between 0
                    // and mScrollOffset: at scrollX 80 with mScrollOffset 100, a 40 px drag to the
                    // left scrolls by only 20.
                    if (Math.abs(moveX) >= mTouchSlop) {
                        isClick = false;
                        //消耗事件
                        if (moveX + getScrollX() < 0) {
                            moveX = -getScrollX();
                        } else if (moveX + getScrollX() > mScrollOffset) {
                            moveX = mScrollOffset - getScrollX();
                        }
                        scrollBy(moveX, getScrollY());
                        pointX = (int) event.getX();
                        // Returning here skips both invalidate and super.onTouchEvent for scroll
                        // steps.
                        return true;
                    }
                }
                break;
            }
        }
        // Other events go on to the superclass, which handles pressed state and clicks because
        // init made the view clickable.
        invalidate();
        return super.onTouchEvent(event);
    }

    /**
     * Maps a view x to a folder index, or to -1 for the padding or for space past the last item.
     */
    private int checkPosition(int pointX) {
        if (pointX < getPaddingLeft() || pointX > getMeasuredWidth() - getPaddingRight()) {
            return -1;
        }
        // The pinned root covers the left area, so a touch there picks the root whatever the
        // scroll; when only the root exists, nothing is picked.
        if (pointX <= getRootFolderPathLength() && mFolders.size() > 1) {
            return 0;
        }
        if (mFolders.size() > 1) {
            // Adding scrollX turns the touch into content coordinates, the same space the path is
            // drawn in.
            int scrollX = pointX + getScrollX();
            // 开始的x坐标
            int startDrawX = getPaddingLeft() + getRootFolderPathLength() - mScrollSpan
                    + (null != mSeparator ? 0 : mNodeSpan);
            // Items are walked left to right, each range starting where the previous one ended;
            // index 0 is skipped because the root is handled above.
            for (int i = 1; i < mFolders.size(); i++) {
                String path = mFolders.get(i);
                // Each item's hit area spans its text plus two node spans, plus the separator
                // width when a bitmap separator exists.
                int length = getTextBounds(path).width() + mNodeSpan;
                int endDrawX = startDrawX + length;
                if (null != mSeparator) {
                    endDrawX += mNodeSpan + mSeparatorWidth;
                } else {
                    endDrawX += mNodeSpan;
                }

                // The range is half-open, so a point on a boundary belongs only to the item on its
                // right.
                if (scrollX >= startDrawX && scrollX < endDrawX) {
                    return i;
                }
                startDrawX = endDrawX;
            }
        }
        return -1;
    }

    /**
     * calculateBaseLine runs on every frame, so the vertical centering follows the current height
     * and text size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        calculateBaseLine();
        drawFoldersPath(canvas);
        //根目录覆盖路径
        drawRootFolderPath(canvas);
    }

    /**
     * 计算根目录文本的长度
     *
     * @return
     */
    private int getRootFolderPathLength() {
        // Width of the pinned root area: the root text, plus a node span and the separator when a
        // bitmap separator exists, plus mScrollSpan. It is used for the root tap region, the
        // hit-test start and the left mask.
        Rect rootFolderRect = getTextBounds(mRootFolder);
        int width = 0;
        width += rootFolderRect.width();
        if (null != mSeparator) {
            width += mNodeSpan + mSeparatorWidth;
        }
        width += mScrollSpan;
        return width;
    }

    /**
     * 计算整个路径的文本长度
     *
     * @return
     */
    private int getFoldersPathLength() {
        // Each folder adds its text width plus two node spans, and also the separator width when a
        // bitmap separator exists; one node span is then taken off. For names 40 and 30 px wide,
        // mNodeSpan 10 and no separator: 60 + 50 - 10 = 100.
        int width = 0;
        for (int i = 0; i < mFolders.size(); i++) {
            String folderPath = mFolders.get(i);
            Rect rect = getTextBounds(folderPath);
            width += rect.width() + mNodeSpan;
            if (null != mSeparator) {
                width += mNodeSpan + mSeparatorWidth;
            } else {
                width += mNodeSpan;
            }
        }
        width -= mNodeSpan;
        return width;
    }

    /**
     * 画出全部路径
     *
     * @param canvas
     */
    private void drawFoldersPath(Canvas canvas) {
        // Draws every name, the root included, in content coordinates starting at the left
        // padding; drawRootFolderPath then paints over the root drawn here.
        int startDrawX = getPaddingLeft();
        for (int i = 0; i < mFolders.size(); i++) {
            String path = mFolders.get(i);
            canvas.drawText(path, startDrawX, mBaseLine, getPaint());
            startDrawX += getTextBounds(path).width() + mNodeSpan;
            // No separator follows the last name.
            if (i != mFolders.size() - 1) {
                startDrawX = drawSeparator(canvas, startDrawX);
            }
        }
    }

    /**
     * 画出根目录覆盖
     * 可能有背景色和前后间隔(paddingStart & mNodeSpan)
     *
     * @param canvas
     */
    private void drawRootFolderPath(Canvas canvas) {
        // Both rectangles are shifted by scrollX so they stay fixed on screen while the content
        // scrolls: one covers the right padding, and the other covers the left padding plus the
        // root area, so scrolled names don't show through.
        mRootBgPaint.setColor(getBgColor());
        int rightRectSX = getMeasuredWidth() + getScrollX();
        //右边padding
        canvas.drawRect(
                rightRectSX - getPaddingRight(),
                0,
                rightRectSX,
                getMeasuredHeight(),
                mRootBgPaint);
        //左边padding
        canvas.drawRect(0,
                0,
                getRootFolderPathLength() + getPaddingLeft() + getScrollX(),
                getMeasuredHeight(),
                mRootBgPaint);

        // The root is drawn at the same screen position whatever the scroll, on top of the mask.
        int startDrawX = getPaddingLeft() + getScrollX();
        //画根目录
        canvas.drawText(mRootFolder, startDrawX, mBaseLine, getPaint());

        Rect rootFolderRect = getTextBounds(mRootFolder);
        //开始x坐标
        startDrawX += rootFolderRect.width();

        //画分隔符
        if (null != mSeparator) {
            startDrawX += mNodeSpan;
            canvas.drawBitmap(mSeparator, startDrawX,
                    (mHeight - mSeparatorHeight) / 2, getPaint());
            startDrawX += mSeparatorWidth;
        }

        //画滚动条间隔
        startDrawX += mScrollSpan;
        // The bar shows only when the path overflows. It ends at the right edge of the scroll
        // span, is mScrollSpanWidth wide, and is as tall as the root text, centered vertically.
        if (getFoldersPathLength() > mWidth) {
            mRootBgPaint.setColor(mScrollSpanColor);
            canvas.drawRect(startDrawX - mScrollSpanWidth,
                    (mHeight - rootFolderRect.height()) / 2,
                    startDrawX,
                    (mHeight + rootFolderRect.height()) / 2,
                    mRootBgPaint);
        }
    }

    /**
     * Returns the next x: with a bitmap separator it draws the bitmap centered vertically and
     * advances by its width plus a node span; otherwise it advances by a node span only.
     */
    private int drawSeparator(Canvas canvas, int startDrawX) {
        int dx = 0;
        if (null != mSeparator) {
            dx = mSeparatorWidth + mNodeSpan;
            //画分隔符
            canvas.drawBitmap(mSeparator, startDrawX,
                    (mHeight - mSeparatorHeight) / 2, getPaint());
        } else {
            dx += mNodeSpan;
        }
        startDrawX += dx;
        return startDrawX;
    }

    /**
     * 计算文字居中的baseline
     */
    private void calculateBaseLine() {
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float distance = (fontMetrics.descent + fontMetrics.ascent);
        // Ascent is negative and descent positive, so this centers the text box: a height of 40
        // with ascent -20 and descent 6 gives distance -14 and a baseline of (40 + 14) / 2 = 27.
        mBaseLine = (int) ((mHeight + Math.abs(distance)) / 2);
    }

    /**
     * Returns the background color when the background is a ColorDrawable; any other background,
     * or none, is replaced by opaque white so the masks match what lies behind them.
     */
    private int getBgColor() {
        int bgColor;
        if (getBackground() instanceof ColorDrawable) {
            bgColor = ((ColorDrawable) getBackground()).getColor();
        } else {
            bgColor = 0xffffffff;
            setBackgroundColor(bgColor);
        }
        return bgColor;
    }

    /**
     * 获取文本的宽高
     *
     * @param text
     * @return
     */
    private Rect getTextBounds(String text) {
        // Null or empty text yields an empty rect of width 0; measuring uses the view's own text
        // paint, so sizes follow the text size.
        Rect rect = new Rect();
        if (TextUtils.isEmpty(text)) {
            return rect;
        }
        Paint paint = getPaint();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    /**
     * 获取目录数量
     *
     * @return
     */
    public int getSize() {
        return mFolders.size();
    }

    /**
     * 添加一个文件夹
     *
     * @param folder
     */
    public void addFolder(String folder) {
        // Adds no tag, so tag indexes match folder indexes only if every folder after the root is
        // added with the tagged overload.
        mFolders.add(folder);
        requestLayout();
    }

    /**
     * 设置根目录的tag值
     *
     * @param tag
     */
    public void addRootFolderTag(Object tag) {
        // Clears all tags and puts the root tag at index 0; it must be called before the tagged
        // addFolder.
        mFolderTags.clear();
        mFolderTags.add(tag);
    }

    /**
     * 添加一个文件夹
     *
     * @param folder
     */
    public void addFolder(String folder, Object tag) {
        // An empty tag list means addRootFolderTag was never called; the add then fails before any
        // folder is added.
        if (mFolderTags.isEmpty()) {
            throw new RuntimeException("please invoke addRootFolderTag(Object tag) to init tag list");
        }
        mFolderTags.add(tag);
        addFolder(folder);
    }


    /**
     * 移除最后一个文件夹
     */
    public void removeLastFolder() {
        // The root is never removed; after a removal the listener receives the new last folder.
        if (mFolders.size() > 1) {
            mFolders.remove(mFolders.size() - 1);
            if (!mFolderTags.isEmpty()) {
                mFolderTags.remove(mFolderTags.size() - 1);
            }
            requestLayout();
            setItemClickListener(mFolderTags.size() - 1);
        }
    }

    /**
     * 移除所有文件夹
     */
    public void clearFolders() {
        // Removes everything but the root, from the end down so the indexes stay valid; unlike the
        // other removals, it does not notify the listener.
        if (mFolders.size() > 1) {
            for (int i = mFolders.size() - 1; i >= 1; i--) {
                mFolders.remove(i);
                if (!mFolderTags.isEmpty()) {
                    mFolderTags.remove(i);
                }
            }
            requestLayout();
        }
    }

    /**
     * 删除位置
     * 起始值为1
     *
     * @param position
     */
    public void removeFoldersToPosition(int position) {
        // position is the first index to drop and must be from 1 to size - 1: with four folders
        // and position 2, indexes 3 and 2 are removed, leaving the root and item 1.
        if (mFolders.size() > 1 && position > 0 && position < mFolders.size()) {
            for (int i = mFolders.size() - 1; i >= position; i--) {
                mFolders.remove(i);
                if (!mFolderTags.isEmpty()) {
                    mFolderTags.remove(i);
                }
            }
            requestLayout();
            setItemClickListener(mFolderTags.size() - 1);
        }
    }

    /**
     * Reports the last folder's index, its name, the tag at tagPosition when tags exist, and
     * whether only the root remains.
     */
    private void setItemClickListener(int tagPosition) {
        if (onFolderClickListener != null) {
            onFolderClickListener.onFolderItemClick(
                    mFolders.size() - 1,
                    mFolders.get(mFolders.size() - 1),
                    mFolderTags.isEmpty() ? null : mFolderTags.get(tagPosition),
                    mFolders.size() == 1);
        }
    }

    /**
     * 设置根文件夹名称
     *
     * @param bigFolder
     */
    public void setRootFolder(String bigFolder) {
        // Replaces index 0, or inserts it when the list is empty, without touching the tags.
        this.mRootFolder = bigFolder;
        if (mFolders.size() > 0) {
            mFolders.remove(0);
        }
        mFolders.add(0, mRootFolder);
        requestLayout();
    }

    /**
     * 文件夹的数量
     *
     * @return
     */
    public int getFolderSize() {
        return mFolders.size();
    }

    /**
     * 是否为根目录
     *
     * @return
     */
    public boolean isRootFoder() {
        return mFolders.size() == 1;
    }

    /**
     * 获取根路径名
     *
     * @return
     */
    public String getRootFolder() {
        return mRootFolder;
    }

    /**
     * 路径项点击事件监听
     */
    public void setFolderItemClickListener(OnFolderItemClickListener folderItemClickListener) {
        this.onFolderClickListener = folderItemClickListener;
    }

    /**
     * Receives the folder that is last after a removal.
     */
    public interface OnFolderItemClickListener {

        /**
         * 返回当前项
         *
         * @param folderPathSize
         * @param clickFolder
         * @param clickFolderTag
         * @param isRootSection
         */
        void onFolderItemClick(int folderPathSize, String clickFolder, Object clickFolderTag, boolean isRootSection);

    }

}
