package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;

import com.brirador.delegate.widget.ListViewOnScrollView;

/**
 * 显示全部行的ListView (放在ScrollView里时不滚动, 高度为所有行之和), 即 ListViewOnScrollView
 */
public class FullSizeListView extends ListViewOnScrollView {

    public FullSizeListView(Context context) {
        super(context);
    }

    public FullSizeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullSizeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
