package com.brirador.wygljava.views.basic_views.calendarAbout;

/**
 * ThreeGroup 翻页的开始 (方向: 1右滑 2左滑 3上滑 4下滑) 和结束
 */
public interface MyScrollInterface {
    void scrollStart(int direction);

    void scrollEnd();
}
