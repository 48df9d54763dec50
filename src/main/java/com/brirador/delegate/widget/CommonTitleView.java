package com.brirador.delegate.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.delegate.R;

/**
 * Title bar of the screens: a back button on the left (hidden until showBack(true); it finishes
 * the activity), the title in the middle (optionally with an icon right of it) and a text or an
 * image button on the right. The setters return the view so calls can be chained.
 */
public class CommonTitleView extends FrameLayout {

    private TextView tvBack;
    private TextView tvTitle;
    private TextView tvRight;
    private ImageView ivRight;

    public CommonTitleView(Context context) {
        super(context);
        init(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.main_color));
        }
        int pad = dp(12);
        tvBack = new TextView(context);
        tvBack.setText("返回");
        tvBack.setTextColor(Color.WHITE);
        tvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvBack.setGravity(Gravity.CENTER_VERTICAL);
        tvBack.setPadding(pad, 0, pad, 0);
        tvBack.setVisibility(GONE);
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(tvBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setSingleLine(true);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setCompoundDrawablePadding(dp(4));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        titleParams.leftMargin = dp(64);
        titleParams.rightMargin = dp(64);
        addView(tvTitle, titleParams);

        tvRight = new TextView(context);
        tvRight.setTextColor(Color.WHITE);
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tvRight.setGravity(Gravity.CENTER_VERTICAL);
        tvRight.setPadding(pad, 0, pad, 0);
        tvRight.setVisibility(GONE);
        addView(tvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        ivRight = new ImageView(context);
        ivRight.setPadding(pad, 0, pad, 0);
        ivRight.setVisibility(GONE);
        addView(ivRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public CommonTitleView setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /** Title text colour, given as a colour resource. */
    public CommonTitleView setTitleColor(int colorResId) {
        tvTitle.setTextColor(getResources().getColor(colorResId));
        return this;
    }

    public CommonTitleView setTitleTypeface(android.graphics.Typeface typeface) {
        tvTitle.setTypeface(typeface);
        return this;
    }

    /** The icon right of the title, e.g. an arrow for a title that opens a choice. */
    public CommonTitleView setTitleDrawableRight(int resId) {
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        return this;
    }

    public CommonTitleView setTitleClickListener(OnClickListener listener) {
        tvTitle.setOnClickListener(listener);
        return this;
    }

    public CommonTitleView showBack(boolean show) {
        tvBack.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public CommonTitleView setBackBackground(int resId) {
        tvBack.setBackgroundResource(resId);
        return this;
    }

    public CommonTitleView setBackIcon(int resId) {
        tvBack.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        return this;
    }

    public CommonTitleView setRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(VISIBLE);
        ivRight.setVisibility(GONE);
        return this;
    }

    public CommonTitleView hintRightText() {
        tvRight.setVisibility(GONE);
        return this;
    }

    public CommonTitleView setRightTextClickListener(OnClickListener listener) {
        tvRight.setOnClickListener(listener);
        return this;
    }

    public CommonTitleView setRightImage(int resId) {
        ivRight.setImageResource(resId);
        ivRight.setVisibility(VISIBLE);
        tvRight.setVisibility(GONE);
        return this;
    }

    public CommonTitleView setRightImageClickListener(OnClickListener listener) {
        ivRight.setOnClickListener(listener);
        return this;
    }
}
