/*
 * Shows a review detail screen with two swipeable tabs, a detail fragment and a process fragment,
 * under a title bar with a back button. onCreate builds the pager first and then sizes the cursor
 * image from the page count, so initViewPager must run before initCursor. onResume wires the back
 * button, the two tab labels and a page listener that recolors the labels and slides the cursor
 * between tab positions. Activity results are forwarded to the detail fragment.
 */
package com.brirador.wygljava.activity.qualityReCheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.fragment.QualityReview.HxQualityReviewDetailFragment;
import com.brirador.wygljava.fragment.QualityReview.HxQualityReviewProcessFragment;

import java.util.ArrayList;

/*
 * 质检复核详情界面
 */
public class HXQualityCheckReviewDetailActivity extends BaseActionBarActivity {
    private ViewPager viewPager;
    private LinearLayout lnlTopBack;
    private TextView txvTopTitle, txvDetail, txvProcess;
    private ImageView imvCursor;
    private ArrayList<TextView> lstTag;
    /**
     * Holds the fragments in page order, with detail at index 0 and process at index 1; the tab
     * click handlers cast by these indexes.
     */
    private ArrayList<Fragment> lstFragment;
    private HxQualityReviewDetailFragment detailragment;
    private HxQualityReviewProcessFragment processFragment;

    //本页导航栏动画
    private int offSet;// 动画图片偏移量
    private int currentItem;// 当前页卡编号
    private Animation animation;
    /**
     * The cursor image width in pixels, read from its layout params; together with offSet it fixes
     * the step of one tab as 2 * offSet + bmWidth.
     */
    private int bmWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hx_quality_resvise_list_detail);
        initView();
        initData();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvDetail = (TextView) findViewById(R.id.txvDetail);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        txvProcess = (TextView) findViewById(R.id.txvProcess);
        imvCursor = (ImageView) findViewById(R.id.imvCursor);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        txvTopTitle.setText("复核详情");

        //导航栏Fragment 初始化
        initViewPager();
        initCursor(lstFragment.size());
    }

    private void initCursor(int pageSize) {
        int screenW = getResources().getDisplayMetrics().widthPixels;// 获取分辨率宽度
        // 初始化头标
        bmWidth = imvCursor.getLayoutParams().width;
        Log.d("OMG", bmWidth + "");
        // Splits the space beside the cursors evenly on both sides of each tab. Example: a 1080
        // screen, a 100 cursor and 2 pages give offSet = (1080 - 200) / 4 = 220, so the cursor
        // spans 220..320, centered in the first 540-pixel tab, and one tab step is 2 * 220 + 100 =
        // 540. Integer division drops any remainder.
        offSet = (screenW - bmWidth * pageSize) / (2 * pageSize);
        imvCursor.setTranslationX(offSet);
    }

    private void initViewPager() {
        //文字
        lstTag = new ArrayList<>();
        lstTag.add(txvDetail);
        lstTag.add(txvProcess);

        //容器
        lstFragment = new ArrayList<>();

        //添加Fragment
        // After recreation the pager reuses fragments restored under its own tags, so reuse them here too.
        Fragment restoredDetail = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        Fragment restoredProcess = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        // Reusing the restored instances keeps detailragment and processFragment pointing at the
        // fragments actually on screen, which the tab clicks and onActivityResult call into; the
        // casts assume that pages 0 and 1 hold these two types.
        detailragment = restoredDetail != null ? (HxQualityReviewDetailFragment) restoredDetail : new HxQualityReviewDetailFragment();
        processFragment = restoredProcess != null ? (HxQualityReviewProcessFragment) restoredProcess : new HxQualityReviewProcessFragment();
        lstFragment.add(detailragment);
        lstFragment.add(processFragment);

        // FragmentPagerAdapter calls getItem only when no fragment with its tag exists yet, so
        // after recreation the restored fragments are shown.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), lstFragment));
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set on every resume; each call replaces the previous listener, so they do
        // not stack.
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides switching the page, a tab click refreshes the target fragment, calling
                // initFileView for detail and initData for process; swiping does not make these
                // calls.
                viewPager.setCurrentItem(0);
                if (lstFragment.get(0) != null) {
                    ((HxQualityReviewDetailFragment) lstFragment.get(0)).initFileView();
                }
            }
        });

        txvProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);

                if (lstFragment.get(1) != null) {
                    ((HxQualityReviewProcessFragment) lstFragment.get(1)).initData();
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                for (int i = 0; i < lstTag.size(); i++) {
                    lstTag.get(i).setTextColor(getResources()
                            .getColor(i == position ? R.color.MainColor : R.color.text_common_common_color));
                }

                //动画移动光标
                animation = new TranslateAnimation(
                        (2 * offSet + bmWidth) * (currentItem),
                        (2 * offSet + bmWidth) * (position), 0, 0);
                // currentItem is updated only after the animation is built from its old value;
                // swapping the order would animate from the new tab to itself. The movement is
                // measured from the cursor's start at offSet, and setFillAfter holds the end
                // position once the 150 ms run finishes.
                currentItem = position;
                animation.setDuration(150);
                animation.setFillAfter(true);
                imvCursor.startAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        ArrayList<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail fragment receives results; the process fragment gets none from here.
        detailragment.onActivityResult(requestCode, resultCode, data);
    }

    private void initData() {

    }
}
