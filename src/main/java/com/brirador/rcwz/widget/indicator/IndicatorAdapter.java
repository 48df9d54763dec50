package com.brirador.rcwz.widget.indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Titles of a ViewPagerIndicator: one item per page, shown as getIndicator(item, position).
 */
public abstract class IndicatorAdapter<T> {

    private final List<T> mIndicatorList = new ArrayList<>();
    private IndicatorObserver mObserver;

    public IndicatorAdapter(List<T> indicatorList) {
        mIndicatorList.addAll(indicatorList);
    }

    public int getCount() {
        return mIndicatorList.size();
    }

    public T getItem(int position) {
        return mIndicatorList.get(position);
    }

    public abstract String getIndicator(T t, int position);

    public void notifyDataChanged() {
        if (mObserver != null) {
            mObserver.notifyDataChanged();
        }
    }

    public void registerDataSetObserver(IndicatorObserver observer) {
        mObserver = observer;
    }

    public void unregisterDataSetObserver(IndicatorObserver observer) {
        if (mObserver == observer) {
            mObserver = null;
        }
    }
}
