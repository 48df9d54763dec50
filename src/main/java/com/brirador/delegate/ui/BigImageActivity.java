/*
 * Full-screen image viewer: reads a list of image URLs and a starting index from the launching
 * Intent, shows each URL as a zoomable PhotoView page in a ViewPager, and keeps a "current/total"
 * label in sync. initView() must read the extras before calling initViewPager(), because the
 * adapter and the label both read mUrlList. The adapter creates pages on demand, and each page
 * loads its image through ImageLoader with disk caching on.
 */
package com.brirador.delegate.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.brirador.delegate.R;
import com.brirador.delegate.base.BaseActivity;
import com.brirador.delegate.image.ImageLoader;
import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.PhotoViewPager;

import java.util.List;

public class BigImageActivity extends BaseActivity {

    public static final String EXTRA_URL_LIST = "extra_url_list";
    public static final String EXTRA_CURR_PAGE = "extra_curr_page";
    public static final String EXTRA_HINT_TITLE = "extra_hint_title";

    private List<String> mUrlList;
    private int mCurrPage;

    CommonTitleView titleView;
    PhotoViewPager viewPager;
    TextView tvPage;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        viewPager = findViewById(R.id.view_pager);
        tvPage = findViewById(R.id.tv_page);
        titleView.setTitle("查看大图");
        // The title bar is hidden only when the caller sets this extra to true; it is shown by
        // default.
        if (getIntent().getBooleanExtra(EXTRA_HINT_TITLE, false)) {
            titleView.setVisibility(View.GONE);
        }

        // Defaults to page 0 when the extra is missing.
        mCurrPage = getIntent().getIntExtra(EXTRA_CURR_PAGE, 0);
        // The list's size sets both the page count and the total in the label.
        mUrlList = (List<String>) getIntent().getSerializableExtra(EXTRA_URL_LIST);

        initViewPager();
    }

    private void initViewPager() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrlList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(mContext);
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Disk caching is on, so revisiting a page can reuse the downloaded image.
                ImageLoader.with(mContext).url(mUrlList.get(position)).diskCache().into(photoView).request();
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view added in instantiateItem; the object returned there is the
                // view itself, which is why isViewFromObject compares by identity.
                container.removeView((View)object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions start at zero, so the label adds one: position 2 in a list of 5 shows
                // "3/5".
                tvPage.setText(position + 1 + "/" + mUrlList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The label is also set here because starting on page 0 is not a page change, so the
        // listener would leave the label unset.
        viewPager.setCurrentItem(mCurrPage);
        tvPage.setText(mCurrPage + 1 + "/" + mUrlList.size());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_image;
    }
}
