package com.brirador.wygljava.adapter;

import android.view.View;

import java.util.List;

/**
 * ViewPager的页面为现成的View (同 BasicPagerAdapter, 无标题)
 */
public class CommonPagerAdapter extends BasicPagerAdapter {

    public CommonPagerAdapter(List<View> lstView) {
        super(lstView);
    }
}
