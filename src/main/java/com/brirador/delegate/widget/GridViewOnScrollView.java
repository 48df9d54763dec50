package com.brirador.delegate.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, for use inside a ScrollView.
 */
public class GridViewOnScrollView extends GridView {

    public GridViewOnScrollView(Context context) {
        super(context);
    }

    public GridViewOnScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewOnScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
