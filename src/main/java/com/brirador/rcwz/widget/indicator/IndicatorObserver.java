package com.brirador.rcwz.widget.indicator;

/**
 * How an IndicatorAdapter tells its ViewPagerIndicator that the titles changed.
 */
public interface IndicatorObserver {
    void notifyDataChanged();
}
