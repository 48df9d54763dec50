package com.brirador.wygljava.views.basic_views.recycleViewHelper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 不能自己纵向滚动的列表 (放在ScrollView里, 由外层滚动)
 */
public class DisableScrollLinearLayoutManager extends LinearLayoutManager {

    public DisableScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
