package com.brirador.delegate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView for form rows and cells:
 * - a tag text drawn at its start ("问题分类" before the value, a name before a time), the text
 *   being moved past it;
 * - lines along the top and bottom edges (in px, 0 = none), e.g. a tab underline;
 * - a 1 dp border in a given colour, kept when the background changes.
 */
public class XTextView extends AppCompatTextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLineColor = Color.parseColor("#E3E3E3");
    private int mLineTopSize;
    private int mLineBottomSize;
    private boolean mHasBorder;
    private int mBorderColor;
    private String mTagText;
    private int mBasePaddingStart = -1;

    public XTextView(Context context) {
        super(context);
    }

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLineColor(int lineColor) {
        mLineColor = lineColor;
        if (mLineBottomSize == 0 && mLineTopSize == 0) {
            mLineBottomSize = 3;
        }
        invalidate();
    }

    public void setLineTopSize(int lineTopSize) {
        mLineTopSize = lineTopSize;
        invalidate();
    }

    public void setLineBottomSize(int lineBottomSize) {
        mLineBottomSize = lineBottomSize;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mHasBorder = true;
        mBorderColor = borderColor;
        invalidate();
    }

    public void setTagText(String tagText) {
        if (mBasePaddingStart < 0) {
            mBasePaddingStart = getPaddingLeft();
        }
        mTagText = tagText;
        int tagWidth = tagText == null || tagText.isEmpty() ? 0
                : (int) (getPaint().measureText(tagText) + 12 * getResources().getDisplayMetrics().density);
        setPadding(mBasePaddingStart + tagWidth, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    public String getTagText() {
        return mTagText == null ? "" : mTagText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mTagText != null && !mTagText.isEmpty()) {
            Paint textPaint = getPaint();
            int color = textPaint.getColor();
            textPaint.setColor(Color.GRAY);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mTagText, getScrollX() + Math.max(mBasePaddingStart, 0), baseline, textPaint);
            textPaint.setColor(color);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLineColor);
        if (mLineTopSize > 0) {
            canvas.drawRect(0, 0, getWidth(), mLineTopSize, mPaint);
        }
        if (mLineBottomSize > 0) {
            canvas.drawRect(0, getHeight() - mLineBottomSize, getWidth(), getHeight(), mPaint);
        }
        if (mHasBorder) {
            float width = getResources().getDisplayMetrics().density;
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(width);
            mPaint.setColor(mBorderColor);
            canvas.drawRect(width / 2, width / 2, getWidth() - width / 2, getHeight() - width / 2, mPaint);
        }
    }
}
