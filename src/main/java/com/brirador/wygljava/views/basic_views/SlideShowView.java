package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播 (首页): 左右滑动, 每 DELAY 毫秒自动翻到下一张
 */
public class SlideShowView extends FrameLayout {

    private static final long DELAY = 5000;

    protected ViewPager viewPager;
    protected final List<String> urls = new ArrayList<>();

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (urls.size() > 1)
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % urls.size());
            postDelayed(this, DELAY);
        }
    };

    public SlideShowView(Context context) {
        this(context, null);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 轮播图片: 每项为图片地址, 或带 ImgUrl (服务器相对路径或全路径) 的记录
     */
    public void init(Context context, List list) {
        List<String> lst = new ArrayList<>();
        for (Object o : list) {
            String url;
            if (o instanceof String) {
                url = (String) o;
            } else {
                JSONObject json = (JSONObject) JSON.toJSON(o);
                url = json.getString("ImgUrl");
                if (url != null && !url.startsWith("http"))
                    url = LocalStoreSingleton.getInstance().getServer_ROOT() + url;
            }
            lst.add(url);
        }
        show(lst);
    }

    protected void show(List<String> lst) {
        urls.clear();
        urls.addAll(lst);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(urls.get(position), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onImageClick(position);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        removeCallbacks(next);
        postDelayed(next, DELAY);
    }

    protected void onImageClick(int position) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        postDelayed(next, DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
