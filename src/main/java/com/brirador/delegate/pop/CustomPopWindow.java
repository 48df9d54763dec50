package com.brirador.delegate.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * PopupWindow over a layout, set up through its PopupWindowBuilder: size, touch, animation,
 * texts and visibility by view id, and an optional dimmed screen behind it while it shows.
 */
public class CustomPopWindow {

    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mTouchable = true;
    private boolean mOutsideTouchable = true;
    private int mAnimationStyle;
    private boolean mBackgroundDark;
    private float mBgDarkAlpha = 0.7f;
    private final SparseArray<CharSequence> mTexts = new SparseArray<>();
    private final SparseArray<Integer> mVisibles = new SparseArray<>();

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    /** Height of the content as measured for wrap_content. */
    public int getHeight() {
        return mContentView.getMeasuredHeight();
    }

    public int getWidth() {
        return mContentView.getMeasuredWidth();
    }

    public CustomPopWindow setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = mContentView.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        darken(true);
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void darken(boolean dark) {
        if (mBackgroundDark && mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = dark ? mBgDarkAlpha : 1f;
            if (dark) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setAttributes(params);
        }
    }

    private CustomPopWindow build(int layoutId) {
        mContentView = LayoutInflater.from(mContext).inflate(layoutId, null);
        for (int i = 0; i < mTexts.size(); i++) {
            View view = mContentView.findViewById(mTexts.keyAt(i));
            if (view instanceof TextView) {
                ((TextView) view).setText(mTexts.valueAt(i));
            }
        }
        for (int i = 0; i < mVisibles.size(); i++) {
            View view = mContentView.findViewById(mVisibles.keyAt(i));
            if (view != null) {
                view.setVisibility(mVisibles.valueAt(i));
            }
        }
        mContentView.measure(
                mWidth > 0 ? View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight);
        mPopupWindow.setTouchable(mTouchable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        mPopupWindow.setFocusable(mOutsideTouchable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mAnimationStyle != 0) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darken(false);
            }
        });
        return this;
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow mPop;
        private int mLayoutId;

        public PopupWindowBuilder(Context context) {
            mPop = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mPop.mWidth = width;
            mPop.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setTouchable(boolean touchable) {
            mPop.mTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean outsideTouchable) {
            mPop.mOutsideTouchable = outsideTouchable;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mPop.mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            mPop.mBackgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mPop.mBgDarkAlpha = alpha;
            return this;
        }

        public PopupWindowBuilder setText(int viewId, CharSequence text) {
            mPop.mTexts.put(viewId, text);
            return this;
        }

        public PopupWindowBuilder setViewVisible(int viewId, int visibility) {
            mPop.mVisibles.put(viewId, visibility);
            return this;
        }

        public CustomPopWindow create() {
            return mPop.build(mLayoutId);
        }
    }
}
