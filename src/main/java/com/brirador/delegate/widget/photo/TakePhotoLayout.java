/*
 * Shows a grid of photo thumbnails followed by an add button, laid out in mColNum square cells.
 * The add button is inflated once in onFinishInflate and stays the last child. addPhoto inserts
 * each new item before it and records the path in mFileList at the same index, so child i shows
 * mFileList.get(i). Taps are forwarded to an OnTakePhotoListener, and removed item views go into a
 * cache that the next addPhoto reuses. When the list reaches mMaxCount, the add button is skipped
 * in measuring and laid out with zero size.
 */
package com.brirador.delegate.widget.photo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirador.delegate.R;
import com.brirador.delegate.widget.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class TakePhotoLayout extends FrameLayout {

    /**
     * Values of the tplRemoveModel attribute: badge mode shows the cross on each item, long-press
     * mode hides it.
     */
    private final static int REMOVE_MODEL_BADGE = 1;
    private final static int REMOVE_MODEL_LONG_PRESS = 2;
    /**
     * These defaults apply unless the matching XML attributes are set in the constructor.
     */
    private int mMaxCount = 9;
    private int mColNum = 4;
    private int mTakeResId = -1;//拍照按钮样式
    private int mRemoveResId = -1;//"x"号样式

    private int mCorner = 0;
    /**
     * Gap in pixels between cells, used both across and down.
     */
    private int mSpan = 10;

    private int mWidth;
    private int mHeight;
    /**
     * Cell edge length, recomputed in onSizeChanged and used by onLayout to size every child.
     */
    private int mItemSize;

    private int mRemoveModel = REMOVE_MODEL_BADGE;//长按 and 删除按钮

    private IEngine mEngine;

    private LayoutInflater mInflater;
    private OnTakePhotoListener mOnTakePhotoListener;
    private List<String> mFileList = new ArrayList<>();//文件名集合
    private List<View> mCacheViews = new ArrayList<>();//用于缓存 view
    private boolean mUseInnerMargin;
    /**
     * Set during measuring from a child's cross icon, then applied to image views inflated fresh
     * in addPhoto.
     */
    private int mInnerMargin;

    public TakePhotoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakePhotoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TakePhotoLayout);
        mMaxCount = ta.getInt(R.styleable.TakePhotoLayout_tplMaxCount, mMaxCount);
        mColNum = ta.getInt(R.styleable.TakePhotoLayout_tplColNum, mColNum);
        mTakeResId = ta.getResourceId(R.styleable.TakePhotoLayout_tplTakeResId, mTakeResId);
        mRemoveResId = ta.getResourceId(R.styleable.TakePhotoLayout_tplRemoveResId, mRemoveResId);

        mCorner = ta.getDimensionPixelSize(R.styleable.TakePhotoLayout_tplCorner, mCorner);
        mSpan = ta.getDimensionPixelSize(R.styleable.TakePhotoLayout_tplSpan, mSpan);

        mRemoveModel = ta.getInt(R.styleable.TakePhotoLayout_tplRemoveModel, mRemoveModel);

        mUseInnerMargin = ta.getBoolean(R.styleable.TakePhotoLayout_tplUseInnerMargin, mUseInnerMargin);
        // The TypedArray must be recycled once all attributes are read.
        ta.recycle();

        Log.d("TAG", "mCorner = "+mCorner);
        mInflater = LayoutInflater.from(context);
        mEngine = new GlideTakePhotoEngine();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The add button reuses the item layout with its cross hidden and the take-button image
        // shown, and is appended so it starts as the last child.
        View view = mInflater.inflate(R.layout.layout_take_photo_item, this, false);

        view.findViewById(R.id.iv_cross_image).setVisibility(INVISIBLE);//默认隐藏删除按钮
        ImageView iv = view.findViewById(R.id.iv_item_image);
        mEngine.loadImage(mTakeResId, iv);
        addView(view);

        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mOnTakePhotoListener != null) {
                    // Passes the current photo count and the limit so the listener can work out
                    // how much room is left.
                    mOnTakePhotoListener.onTakePhotoClick(TakePhotoLayout.this, mFileList.size(), mMaxCount);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthSize = width - getPaddingLeft() - getPaddingRight();
        // Example: width 1080 with no padding, span 10 and 4 columns gives (1080 - 30) / 4 = 262
        // px per cell.
        int itemSize = (widthSize - mSpan * (mColNum - 1)) / mColNum;//控件size
        // The button is included in the row count unless the list is full. Five children in 4
        // columns give 2 rows.
        int rowNum = ((getChildCount() - 1 == mMaxCount ? mMaxCount : getChildCount()) - 1) / mColNum + 1;
        // For two rows of 262 px cells with span 10, height is 262 * 2 + 10 = 534 plus vertical
        // padding.
        int height = itemSize * rowNum + getPaddingTop() + getPaddingBottom() + mSpan * (rowNum - 1);

        int count = getChildCount();
        // When full, the add button at the last index is left unmeasured, so only the photo cells
        // are measured.
        if (count - 1 == mMaxCount) {
            count = mMaxCount;
        }

        // AT_MOST lets a child be smaller than a cell, but onLayout still places it in a full
        // square cell.
        int measureSpec  = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.AT_MOST);
        int  randomInnerMargin = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(measureSpec, measureSpec);
            // A child without either id, or whose image params are not RelativeLayout params,
            // throws here; the exception is logged and that child keeps its margins.
            try {
                Log.d("TAG","--->-->"+mInnerMargin+"  "+mRemoveModel+"  "+randomInnerMargin+"  "+child.findViewById(R.id.iv_cross_image).getMeasuredWidth());
                if(mRemoveModel == REMOVE_MODEL_BADGE && mUseInnerMargin) {
                    // The margin is computed once per pass from the first child's measured cross
                    // icon; a 40 px icon gives 40 * 2 / 5 = 16 px on each side of every image.
                    if (randomInnerMargin == 0) {
                        int w = child.findViewById(R.id.iv_cross_image).getMeasuredWidth();
                        randomInnerMargin = w * 2 / 5;
                        mInnerMargin = randomInnerMargin;
                    }
                    View iv = child.findViewById(R.id.iv_item_image);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                    layoutParams.setMargins(randomInnerMargin, randomInnerMargin, randomInnerMargin, randomInnerMargin);
                    iv.setLayoutParams(layoutParams);

                }
            }catch (Exception e){Log.d("TAG","--->"+e.getMessage());}
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        int widthSize = w - getPaddingLeft() - getPaddingRight();
        // Same cell formula as in onMeasure, kept so that onLayout has the size without measuring
        // again.
        mItemSize = (widthSize - mSpan * (mColNum - 1)) / mColNum;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int borderLeft = getPaddingLeft();
        int borderTop = getPaddingTop();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // This index is reached only when the list is full, and the child there is the add
            // button; zero bounds hide it, and the loop stops.
            if (i == mMaxCount) {
                child.layout(0, 0, 0, 0);
                break;
            }

            child.layout(borderLeft, borderTop, borderLeft + mItemSize, borderTop + mItemSize);
            borderLeft = borderLeft + mItemSize + mSpan;

            // Wraps after every mColNum cells; with 4 columns, index 4 starts the second row at
            // the left padding.
            if ((i + 1) % mColNum == 0) {
                borderLeft = getPaddingLeft();
                borderTop = borderTop + mItemSize + mSpan;
            }
        }
    }

    public void addTakePhotoListener(OnTakePhotoListener listener) {
        mOnTakePhotoListener = listener;
    }

    public void addPhoto(String file) {
        // When the list is full the path is dropped without any signal to the caller.
        if (mFileList.size() == mMaxCount) {
            return;
        }

        // A cached view keeps the margins it already had, so only a freshly inflated view gets
        // mInnerMargin applied here.
        View view = getViewFromCache();
        if (view == null) {
            view = mInflater.inflate(R.layout.layout_take_photo_item, this, false);
            View iv = view.findViewById(R.id.iv_item_image);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.setMargins(mInnerMargin, mInnerMargin, mInnerMargin, mInnerMargin);
            iv.setLayoutParams(layoutParams);
        }

        if(mRemoveModel == REMOVE_MODEL_LONG_PRESS)
            view.findViewById(R.id.iv_cross_image).setVisibility(GONE);
        else
            view.findViewById(R.id.iv_cross_image).setVisibility(VISIBLE);

        ImageView iv = view.findViewById(R.id.iv_item_image);

        mEngine.loadImage(file, iv);
        // Inserting at the list size places the view just before the add button, keeping child and
        // list indices aligned.
        addView(view, mFileList.size());

        mFileList.add(file);

        // Handlers capture fixed positions, so every change to the children rebinds them.
        updateListener();

        // The row count and height depend on the child count, so a new measure pass is needed.
        requestLayout();
    }

    private void updateListener() {
        int count = getChildCount() - 1;//最后一个为选择控件

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            // Each handler captures the index it had when bound; for example, after removing index
            // 1, the former index 2 is rebound as 1.
            final int position = i;
            child.findViewById(R.id.iv_item_image).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (mOnTakePhotoListener != null) {
                        // The path is read from mFileList when clicked, not when bound.
                        mOnTakePhotoListener.onItemClick(TakePhotoLayout.this, position, mFileList.get(position));
                    }
                }
            });

           child.findViewById(R.id.iv_item_image).setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnTakePhotoListener != null) {
                        return mOnTakePhotoListener.onItemLongClick(TakePhotoLayout.this, position, mFileList.get(position));
                    }

                    return false;
                }
            });

            child.findViewById(R.id.iv_cross_image).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    remove(position);
                }
            });
        }
    }

    /**
     * The view is cached before it is detached, and the list and child are removed at the same
     * index so they stay aligned.
     */
    private void remove(int position) {
        mFileList.remove(position);
        View view = getChildAt(position);
        mCacheViews.add(view);
        removeViewAt(position);
        updateListener();
    }

    public void release() {
        // Starting at childCount - 2 skips the add button, and walking downward keeps the lower
        // indices valid while views are removed; with 3 photos it removes indices 2, 1, then 0.
        int count = getChildCount() - 2;

        for (int i = count; i >= 0; i--) {
            View view = getChildAt(i);
            mCacheViews.add(view);
            removeViewAt(i);
        }

        mFileList.clear();
    }

    /**
     * Returns the live list rather than a copy, so changes made through it show up in the layout's
     * state.
     */
    public List<String> getFileList() {
        return mFileList;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching removes the item views and drops the file list and the reuse cache.
        super.onDetachedFromWindow();
        release();
        mCacheViews.clear();
    }

    /**
     * Hands out the oldest cached view first, or returns null when the cache is empty so that
     * addPhoto inflates a new view.
     */
    private View getViewFromCache() {
        if (mCacheViews.isEmpty()) {
            return null;
        }

        return mCacheViews.remove(0);
    }

}
