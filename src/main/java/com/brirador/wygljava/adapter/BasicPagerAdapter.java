package com.brirador.wygljava.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的页面为现成的View; 有标题时供TabLayout显示 (标题数组改了后notifyDataSetChanged即刷新)
 */
public class BasicPagerAdapter extends PagerAdapter {

    private List<View> lstView;
    private String[] titles;

    public BasicPagerAdapter(List<View> lstView) {
        this.lstView = lstView;
    }

    public BasicPagerAdapter(List<View> lstView, String[] titles) {
        this.lstView = lstView;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return lstView.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = lstView.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? null : titles[position];
    }
}
