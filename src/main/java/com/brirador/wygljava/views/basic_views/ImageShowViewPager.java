package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.util.AttributeSet;

import com.brirador.delegate.widget.PhotoViewPager;

/**
 * 看大图的ViewPager (图片双指缩放时不崩溃), 即 PhotoViewPager
 */
public class ImageShowViewPager extends PhotoViewPager {

    public ImageShowViewPager(Context context) {
        super(context);
    }

    public ImageShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
