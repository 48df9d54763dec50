/*
 * Detail screen with two swipeable pages, a follow-up fragment and an info fragment. A cursor
 * image under the tab labels slides to the selected tab. onCreate builds the pager and positions
 * the cursor, then reads the selected record from the launching intent and exposes it through
 * getFitmentInspectReorganize. Tab clicks, page changes and the back button are wired in onResume,
 * and activity results are passed on to the follow-up fragment.
 */
package com.brirador.wygljava.activity.fitmentInspect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.entity.fitmentInspect.FitmentInspectReorganizeE;
import com.brirador.wygljava.fragment.FitmentInspect.FitmentInspectInfoFragment;
import com.brirador.wygljava.fragment.FitmentInspect.FitmentReorganizeFollowFragment;

import java.util.ArrayList;

public class FitmentReorganizeDetail extends BaseActionBarActivity {
	private LinearLayout lnlTopBack;
	private TextView txvTabReorganizeFollow;
	private TextView txvTabInspectInfo;
	private ImageView imvCursor;
	private ViewPager viewPager;

	/**
	 * Tab labels in the same order as the pages in lstFragment, so index i in one matches index i
	 * in the other when colouring the selected tab.
	 */
	private ArrayList<TextView> lstTag;
	private ArrayList<Fragment> lstFragment;
	private FitmentInspectInfoFragment infoFragment;
	private FitmentReorganizeFollowFragment followFragment;
	private FitmentInspectReorganizeE fitmentInspectReorganize;
	private Animation animation;// 动画对象
	/**
	 * Page the cursor currently sits under; the next slide starts from here.
	 */
	private int currentItem; // 当前页卡编号
	private int offSet;// 移动条图片的偏移量
	private int bmWidth;// 移动条图片的长度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_fitmentinspect_reorganize_list_detail);
		initView();
		initData();
	}
	
	private void initView(){
		lnlTopBack = (LinearLayout)findViewById(R.id.lnlTopBack);
		txvTabReorganizeFollow = (TextView)findViewById(R.id.txvTabReorganizeFollow);
		txvTabInspectInfo = (TextView)findViewById(R.id.txvTabInspectInfo);
		imvCursor = (ImageView)findViewById(R.id.imvCursor);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		// The pager must be built first, because the cursor offset depends on the number of
		// fragments.
		initViewPager();
		initCursor(lstFragment.size());
	}
	
	private void initData() {
		Intent intent = this.getIntent();
		// getSerializableExtra returns null when the extra is absent, and the getter then returns
		// null.
		fitmentInspectReorganize = (FitmentInspectReorganizeE)intent.getSerializableExtra("FitmentInspectReorganize");
	}
	
	/**
	 * Centres the cursor under the first tab by splitting each tab's free width equally on both
	 * sides of the cursor. With a 1080 px screen, a 60 px cursor and 2 tabs, (1080 - 120) / 4 =
	 * 240, so the cursor starts at x = 240 and each tab slot is 240 + 60 + 240 = 540 px wide.
	 */
	private void initCursor(int size) {
		Bitmap bit = BitmapFactory.decodeResource(getResources(),
				R.drawable.cursor);
		bmWidth = bit.getWidth();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 获得手机屏幕的大小
		// 计算偏移量
		offSet = (dm.widthPixels - bmWidth * size) / (size * 2);
		imvCursor.setTranslationX(offSet);
	}

	private void initViewPager() {
		lstTag = new ArrayList<TextView>();
		lstTag.add(txvTabReorganizeFollow);
		lstTag.add(txvTabInspectInfo);
		lstFragment = new ArrayList<Fragment>();//初始化数据
		followFragment = new FitmentReorganizeFollowFragment();
		infoFragment = new FitmentInspectInfoFragment();
		lstFragment.add(followFragment);
		lstFragment.add(infoFragment);
		viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),lstFragment));
		viewPager.setCurrentItem(0);// 显示第一个View 
	}
	
	/**
	 * 适配器
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Same list instance as lstFragment, so the page count follows that list.
		 */
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> list) {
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
	
	public FitmentInspectReorganizeE getFitmentInspectReorganize() {
		return fitmentInspectReorganize;
	}

	/**
	 * Listeners are set again on every resume; each call replaces the previous listener on the
	 * same view.
	 */
	protected void onResume() {
		super.onResume();
		lnlTopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txvTabReorganizeFollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		
		txvTabInspectInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
					
			}

			@Override
			public void onPageSelected(int position) {
				// 改变被选中标签的颜色
				for (int i = 0; i < lstTag.size(); i++) {
					lstTag.get(i).setTextColor(
							Color.parseColor(i == position ? "#F4700B" : "#000000"));
				}

				// Slides from the old tab slot to the new one, one slot being offSet * 2 +
				// bmWidth. In the example above, going from page 0 to page 1 moves from 0 to 540
				// px on top of the initial translation set in initCursor. currentItem is updated
				// straight after so the next slide starts from this page.
				animation = new TranslateAnimation(currentItem
						* (offSet * 2 + bmWidth), position
						* (offSet * 2 + bmWidth), 0, 0);
				currentItem = position;
				animation.setDuration(150);
				animation.setFillAfter(true);
				// 将此属性设置为true可修正动画模式
				imvCursor.startAnimation(animation);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the follow-up fragment whatever its request code; the info
		// fragment does not receive it here.
		followFragment.onActivityResult(requestCode, resultCode, data);
	}
}
