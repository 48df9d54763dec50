/*
 * Keeps its own list of tab items and asks subclasses for each item's label; ViewPagerIndicator
 * reads the count, items and labels while drawing.
 */
package com.brirador.delegate.widget.indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * viewPager indicator adapter
 */
public abstract class IndicatorAdapter<T> {

    private List<T> mIndicatorList = new ArrayList<>();

    public IndicatorAdapter(List<T> indicatorList) {
        this.mIndicatorList.addAll(indicatorList);
    }

    /**
     * A null varargs array leaves the list empty.
     */
    public IndicatorAdapter(T... t) {
        if (t == null) {
            return;
        }
        for (T tm : t) {
            this.mIndicatorList.add(tm);
        }
    }

    public int getCount() {
        return mIndicatorList.size();
    }


    public T getItem(int position) {
        return mIndicatorList.get(position);
    }

    public abstract String getIndicator(T t, int position);

}
