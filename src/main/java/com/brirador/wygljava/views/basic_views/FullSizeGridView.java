package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;

import com.brirador.delegate.widget.GridViewOnScrollView;

/**
 * 显示全部行的GridView (放在ScrollView或列表行里时不滚动), 即 GridViewOnScrollView
 */
public class FullSizeGridView extends GridViewOnScrollView {

    public FullSizeGridView(Context context) {
        super(context);
    }

    public FullSizeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullSizeGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
