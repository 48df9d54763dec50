/*
 * Shows a two-page tab screen: a ViewPager holds a detail fragment and a process fragment, two
 * text tabs switch between them, and an image cursor slides under the selected tab. onCreate
 * builds the views, and initViewPager fills the tag and fragment lists before initCursor reads the
 * fragment count to place the cursor. Listeners are attached in onResume. A tab tap selects its
 * page and asks that fragment to reload, while the page-change callback recolors the tabs and
 * animates the cursor from currentItem to the new page. The pager adapter writes each instantiated
 * fragment back into lstFragment, so the tab handlers call into the fragments actually on screen.
 */
package com.brirador.wygljava.activity.qualityRevise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.fragment.QualtyRevise.HxQualityReviseDetailFragment;
import com.brirador.wygljava.fragment.QualtyRevise.HxQualityReviseProcessFragment;

import java.util.ArrayList;

public class HXQualityCheckReviseDetailActivity extends BaseActionBarActivity {



    private LinearLayout lnlTopBack;
    private TextView txvDetail;
    private TextView txvProcess;
    private ViewPager viewPager;
    private ImageView imvCursor;

    private HxQualityReviseDetailFragment detailragment;/*详情内容*/
    private HxQualityReviseProcessFragment processFragment;/*整改内容*/


    private ArrayList<Fragment> lstFragment;
    private ArrayList<TextView> lstTag;//标签的集合
    /**
     * Left margin of the cursor inside one tab slot, so one slot spans offSet * 2 + bmWidth
     * pixels.
     */
    private int offSet;//偏移量
    /**
     * Page the cursor currently sits under; it is the start point of the next slide and is changed
     * only in onPageSelected.
     */
    private int currentItem;//当前位置
    private int bmWidth;
    private Animation animation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_hx_quality_resvise_list_detail);

        initView();
        initData();
    }

    /**********************************
     * 基础View引入
     ********************************/
    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvDetail = (TextView) findViewById(R.id.txvDetail);
        txvProcess = (TextView) findViewById(R.id.txvProcess);

        imvCursor = (ImageView) findViewById(R.id.imvCursor);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // initViewPager must run before initCursor, because the cursor math uses
        // lstFragment.size() and the list does not exist until initViewPager builds it.
        initViewPager();
        initCursor(lstFragment.size());
    }

    /*初始化游标*/
    private void initCursor(int count) {
        // The width comes from the layout params, so the cursor needs a fixed pixel width in the
        // layout; MATCH_PARENT or WRAP_CONTENT would give a negative value here.
        bmWidth = imvCursor.getLayoutParams().width;
        Log.d("OMG",""+bmWidth);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();//获取屏幕信息
        int screenWidth = displayMetrics.widthPixels;//屏幕大小
        // Example: screenWidth 1080, bmWidth 100, count 2 gives (1080 - 200) / 4 = 220, so the
        // cursor sits centred in the first 540 px slot.
        offSet = (screenWidth - bmWidth * count) / (count * 2);//设置偏移量
        imvCursor.setTranslationX(offSet);

    }

    /*初始化Viewpager*/
    private void initViewPager() {
        lstTag = new ArrayList<>();
        lstTag.add(txvDetail);
        lstTag.add(txvProcess);

        lstFragment = new ArrayList<>();
        detailragment = new HxQualityReviseDetailFragment();
        processFragment = new HxQualityReviseProcessFragment();
        lstFragment.add(detailragment);
        lstFragment.add(processFragment);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), lstFragment));
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HXQualityCheckReviseDetailActivity.this.finish();
            }
        });
        txvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
                // The cast relies on index 0 being the detail fragment added first in
                // initViewPager; the tap both switches the page and makes that fragment rebuild
                // its file view.
                if (lstFragment.get(0) != null) {
                    ((HxQualityReviseDetailFragment) lstFragment.get(0)).initFileView();
                }
            }
        });
        txvProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                // Index 1 is the process fragment, so the same tap-to-refresh applies to the
                // second tab.
                if (lstFragment.get(1) != null) {
                    ((HxQualityReviseProcessFragment) lstFragment.get(1)).initData();
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the tab at the selected position gets the main color; every other tag is
                // reset to the common text color.
                for (int i = 0; i < lstTag.size(); i++) {
                    TextView txtView = lstTag.get(i);
                    int color = i == position ? getResources().getColor(R.color.MainColor) : getResources().getColor(R.color.text_common_common_color);
                    txtView.setTextColor(color);
                }

                // The animation is drawn on top of the translationX set in initCursor. With offSet
                // 220 and bmWidth 100, a slot is 540 px, so going from page 0 to 1 slides 0 to 540
                // and the cursor ends at 760, centred in the second slot.
                animation = new TranslateAnimation(
                        (offSet * 2 + bmWidth) * currentItem,
                        (offSet * 2 + bmWidth) * position,
                        0, 0
                );
                // Updated only after the animation is built, because the start value needs the
                // previous page.
                currentItem = position;
                animation.setDuration(150);
                animation.setFillAfter(true); //将动画结果保存在View中，即View将停留在动画结束的位置
                imvCursor.startAnimation(animation);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**********************************
     * 内部类
     ********************************/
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

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem may return a fragment the FragmentManager already holds under
            // this position's tag instead of calling getItem. Storing it keeps lstFragment
            // pointing at the fragment actually shown, which the tab click handlers cast and call.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            return fragment;
        }

    }

    /**********************************
     * 通用方法
     ********************************/
    private void initData() {

    }
}
