package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 固定翻页时长的Scroller: 设给ViewPager后, setCurrentItem的滑动用指定的毫秒数
 */
public class FixedSpeedScroller extends Scroller {

    private int mDuration = 250;

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    public static FixedSpeedScroller getInstance(Context context) {
        return new FixedSpeedScroller(context);
    }

    public void setSheetViewPagerScrollSpeed(ViewPager viewPager, int duration) {
        mDuration = duration;
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
