/*
 * An EditText with no background that draws a ruled line under every line of text. It then keeps
 * adding lines at the same spacing until the view's height is filled, like lined paper. Line
 * thickness and colour come from the two setters.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class LineDividerEditText extends AppCompatEditText {

    private float mLineHeight;
    private int mLineColor;

    private Paint mPaint;
    private Rect mRect;

    public LineDividerEditText(Context context) {
        this(context, null);
    }

    public LineDividerEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public LineDividerEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundDrawable(null);
        mPaint = new Paint();
        // mLineHeight and mLineColor are still zero here, so until the setters run the paint has
        // width 0, a one-pixel hairline, and colour 0, which is fully transparent.
        mPaint.setStrokeWidth(mLineHeight);
        mPaint.setColor(mLineColor);
        mRect = new Rect();
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        mPaint.setStrokeWidth(mLineHeight);
    }

    public void setLineColor(int color) {
        mLineColor = color;
        mPaint.setColor(mLineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();//EditText的高度
        final int width = getWidth();//EditText的宽度
        final int lineHeight = getLineHeight();//getLineHeight不能简单理解为字体高度，行间距什么的都会影响它，它是行与行开始textView的基线之差
        int baseLine = getBaseline();
        int numOfLines = getLineCount();
        // For example, height 300 and line height 40 give 7 rules; if the text already has 9
        // lines, 9 rules are drawn instead.
        int extraLines = height / lineHeight;//按控件高度能容纳的行数
        // A line height of 40 puts each rule 8 px below its baseline.
        int offset = lineHeight / 5;//线和文字间距
        if (numOfLines < extraLines) {
            numOfLines = extraLines;
        }
        for (int i = 0; i < numOfLines; i++) {
            // Rows past the end of the text keep the bounds of the last text line in mRect, so the
            // extra rules reuse its left and right edges.
            if (i < getLineCount()) {
                getLineBounds(i, mRect);//返回第i行的行界，也就是左下右上四个点
            }
            canvas.drawLine(mRect.left, baseLine + offset, mRect.right, baseLine + offset, mPaint);
            // Each rule's y comes from the first baseline plus a multiple of the line height, not
            // from the rectangle, so spacing stays even below the text.
            baseLine += lineHeight;//下一行
        }
    }
}
