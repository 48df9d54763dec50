package com.brirador.delegate.widget.navigation;

/**
 * How a NavigationAdapter tells its NavigationBar to rebuild (new data) or to redraw (new current
 * position).
 */
public interface INavigationObserver {
    void notifyData();

    void notifyView();
}
