package com.brirador.delegate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirador.delegate.R;
import com.brirador.delegate.dialog.listener.OnDialogClickListener;

/**
 * Dialog over a layout of the caller's, set up through its Builder: texts and click listeners by
 * view id, width as a share of the screen, gravity, corner, background, dim and animation.
 */
public class AlertDialog extends Dialog {

    private final SparseArray<View> mViews = new SparseArray<>();
    private View mContentView;

    private AlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** A view of the dialog's layout by id. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mContentView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public static class Builder {
        private final Context mContext;
        private int mLayoutId;
        private final SparseArray<CharSequence> mTexts = new SparseArray<>();
        private final SparseArray<OnDialogClickListener> mClicks = new SparseArray<>();
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private float mWidthPercent;
        private int mGravity = Gravity.CENTER;
        private int mCorner = -1;
        private int mBackgroundColor = Color.WHITE;
        private boolean mHasBackground;
        private float mDimAmount = -1;
        private int mAnimation;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            mTexts.put(viewId, text);
            return this;
        }

        public Builder setOnClickListener(int viewId, OnDialogClickListener listener) {
            mClicks.put(viewId, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        /** Width as a share of the screen width, e.g. 0.75f; 0 keeps the layout's width. */
        public Builder setWidthPercent(float widthPercent) {
            mWidthPercent = widthPercent;
            return this;
        }

        public Builder setGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        /** Rounded corners of the given dp on the dialog's background. */
        public Builder setCorner(int cornerDp) {
            mCorner = cornerDp;
            mHasBackground = true;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            mBackgroundColor = color;
            mHasBackground = true;
            return this;
        }

        public Builder setDimAmount(float dimAmount) {
            mDimAmount = dimAmount;
            return this;
        }

        /** Window animation style. */
        public Builder setAnimation(int styleId) {
            mAnimation = styleId;
            return this;
        }

        /** Slides in from the bottom. */
        public Builder addDefaultAnimation() {
            return setAnimation(R.style.dialog_from_bottom_anim);
        }

        public AlertDialog build() {
            final AlertDialog dialog = new AlertDialog(mContext);
            dialog.mContentView = LayoutInflater.from(dialog.getContext()).inflate(mLayoutId, null);
            dialog.setContentView(dialog.mContentView);
            for (int i = 0; i < mTexts.size(); i++) {
                View view = dialog.getView(mTexts.keyAt(i));
                if (view instanceof TextView) {
                    ((TextView) view).setText(mTexts.valueAt(i));
                }
            }
            for (int i = 0; i < mClicks.size(); i++) {
                final OnDialogClickListener listener = mClicks.valueAt(i);
                View view = dialog.getView(mClicks.keyAt(i));
                if (view != null && listener != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(dialog, v);
                        }
                    });
                }
            }
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setOnDismissListener(mOnDismissListener);

            Window window = dialog.getWindow();
            if (mHasBackground) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(mBackgroundColor);
                if (mCorner > 0) {
                    background.setCornerRadius(mCorner * mContext.getResources().getDisplayMetrics().density);
                }
                window.setBackgroundDrawable(background);
            } else {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            window.setGravity(mGravity);
            if (mAnimation != 0) {
                window.setWindowAnimations(mAnimation);
            }
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (mWidthPercent > 0) {
                attributes.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * mWidthPercent);
            }
            if (mDimAmount >= 0) {
                attributes.dimAmount = mDimAmount;
            }
            window.setAttributes(attributes);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
