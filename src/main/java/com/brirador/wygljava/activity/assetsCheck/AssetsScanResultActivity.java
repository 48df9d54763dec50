/*
 * Shows an asset's information as two swipeable fragment pages, detail and process, with tab
 * labels above them and a cursor image that slides under the selected tab. The pager and cursor
 * are built in onCreate, and the tab clicks and page-change listener are attached in onResume.
 * Selecting a page recolors the labels and animates the cursor from the old page's slot to the new
 * one. The intent's "ID" extra is kept in a static field.
 */
package com.brirador.wygljava.activity.assetsCheck;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.fragment.AssetsScanResult.AssetsDetailFragment;
import com.brirador.wygljava.fragment.AssetsScanResult.AssetsProcessFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;

/**
 * 资产信息
 */
public class AssetsScanResultActivity extends BaseActionBarActivity {
    private HomeTitleBar homeTitleBar;
    private TextView txvDetail, txvProcess;
    private ImageView imvCursor;///（动画图片）
    private Animation animation;// （动画）
    private ViewPager viewPager;//页卡内容
    /**
     * Page the cursor currently sits under; the next animation starts from here.
     */
    private int currentItem = 0;//（当前item）
    private int bmWidth;//（图片宽度）
    /**
     * Gap between a tab slot's edge and the cursor, set in initCursor.
     */
    private int offSet;
    private ArrayList<Fragment> lstFragment;
    private ArrayList<TextView> lstTag;
    private AssetsDetailFragment detailragment;
    private AssetsProcessFragment processFragment;
    /**
     * Static, so the value set by the latest onCreate is shared by every instance and remains
     * after this activity ends. It is 0 when the extra is missing.
     */
    public static Long ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_assets_scan_result);
        initView();
        initData();
    }


    /**
     * 初始化控件
     */
    private void initView() {
        homeTitleBar = (HomeTitleBar) findViewById(R.id.title_lay);
        homeTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        homeTitleBar.setCenterTitle("资产信息");
        txvDetail = findViewById(R.id.txvDetail);
        txvProcess = findViewById(R.id.txvProcess);
        imvCursor = findViewById(R.id.imvCursor);
        viewPager = findViewById(R.id.viewPager);
        initViewPager();
        // Must follow initViewPager, which fills lstFragment; its size gives the number of tab
        // slots.
        initCursor(lstFragment.size());//初始化动画
    }

    private void initData() {
        ID = getIntent().getLongExtra("ID", 0);
    }


    /**
     * 初始化动画
     */
    private void initCursor(int pageSize) {
        bmWidth = imvCursor.getLayoutParams().width;//获取图片宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Splits the screen into pageSize equal slots and centers the cursor in the first one.
        // With a 1080 px screen, a 100 px cursor and 2 pages, offSet is (1080-200)/4 = 220, so the
        // cursor starts at 220 and each slot is 540 wide.
        offSet = (screenW - bmWidth * pageSize) / (pageSize * 2);
        imvCursor.setTranslationX(offSet);
    }

    private void initViewPager() {
        lstTag = new ArrayList<>();
        lstTag.add(txvDetail);
        lstTag.add(txvProcess);

        lstFragment = new ArrayList<>();
        detailragment = new AssetsDetailFragment();
        processFragment = new AssetsProcessFragment();
        lstFragment.add(detailragment);
        lstFragment.add(processFragment);

        // Page order matches lstTag, so index i selects both fragment i and label i.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), lstFragment));
        viewPager.setCurrentItem(0);//初始化显示第一个界面
    }

    @Override
    protected void onResume() {
        super.onResume();

        txvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        txvProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < lstTag.size(); i++) {
                    // Only the label at the selected position gets MainColor.
                    lstTag.get(i).setTextColor(getResources().getColor(i == position ? R.color.MainColor : R.color.text_common_common_color));
                }
                //和动画结合
                animation = new TranslateAnimation(((2 * offSet) + bmWidth) * currentItem,
                        ((2 * offSet) + bmWidth) * position, 0, 0);
                // The animation runs from the previous slot to the new one, each slot being
                // 2*offSet+bmWidth wide. currentItem is therefore updated only after the animation
                // is built.
                currentItem = position;
                animation.setDuration(150);// 动画持续时间
                animation.setFillAfter(true);//动画终止时停留在最后一帧
                imvCursor.startAnimation(animation);// 开始动画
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

    /**
     * Serves the fixed fragment list by index.
     */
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
}
