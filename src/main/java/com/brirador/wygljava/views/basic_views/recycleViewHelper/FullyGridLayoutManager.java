package com.brirador.wygljava.views.basic_views.recycleViewHelper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 显示全部行的网格 (放在ScrollView里, 高度随内容, 由外层滚动)
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
