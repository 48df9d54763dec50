/*
 * Hosts a three-tab screen (check, rectify, review) for one rectification record, swapping
 * fragments in a single container and sliding a cursor image under the active tab label. onCreate
 * binds the views and then calls initData, which reads the record ID and the serialized detail
 * from the Intent, creates one fragment per tab and shows the rectify fragment first. initCursor
 * then sizes the cursor gaps from the screen width, and hides the review label unless the detail
 * has a non-empty ReviewResult with IsReviewedPass equal to 0. Clicking a label calls setfragment,
 * which adds or shows the target fragment, hides the current one, and updates label colors and the
 * cursor through setTopView. nowFragment tracks the shown tab and also receives forwarded activity
 * results.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordRectifyDetailE;
import com.brirador.wygljava.fragment.QualityRecord.QualityRectifyItemCheckFragment;
import com.brirador.wygljava.fragment.QualityRecord.QualityRectifyItemReCheckFragment;
import com.brirador.wygljava.fragment.QualityRecord.QualityRectifyItemRectifyFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @typename:QualityRecordRectifyItemMainActivity
 * @description:整改（检查、整改、复查三个页签）
 */
public class QualityRecordRectifyItemMainActivity extends
		BaseActionBarActivity {

	/**
	 * Read from the "ID" Intent extra; 0 when the extra is absent.
	 */
	public Long ID;
	private RelativeLayout content;
	
	private TextView tc_check , tv_rectify , tv_review;
	
	private ImageView imvCursor;
	private Bitmap cursor;
	private Animation animation;
	/**
	 * bmWidth is the cursor bitmap width in pixels; offSet is the gap on each side of the cursor
	 * inside one tab, so one tab is bmWidth + 2 * offSet wide.
	 */
	private int bmWidth, offSet;
	
	private HomeTitleBar homeTitleBar;
	
	private QualityRecordRectifyDetailE RectifyDetail;
	
	//Fragment	
	private FragmentManager fragmentManager;
	private FragmentTransaction	fragmentTransaction;
	/**
	 * Indexed by tab (0 check, 1 rectify, 2 review); the click listeners depend on this order, and
	 * each index is also used as the fragment's tag.
	 */
	private List<Fragment> lstFragment;
	private Fragment nowFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_quality_record_rectufy_item_mian);
		initView();
		initData();
	}

	private void initView(){
		homeTitleBar = (HomeTitleBar) findViewById(R.id.homeTitleBar);
		homeTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
		
		tc_check = (TextView)findViewById(R.id.tc_check);
		tv_rectify = (TextView)findViewById(R.id.tv_rectify);
		tv_review = (TextView)findViewById(R.id.tv_review);
		
		imvCursor = (ImageView)findViewById(R.id.imvCursor);
		content = (RelativeLayout)findViewById(R.id.content);

		tv_rectify.setTextColor(Color.parseColor("#f4700b"));
		homeTitleBar.setCenterTitle("整改");
		
	}
	

	private void initData(){
		ID = getIntent().getLongExtra("ID", 0L);
		
		// initCursor reads fields of this object, so the "RectifyDetail" extra must be present and
		// non-null.
		RectifyDetail = (QualityRecordRectifyDetailE)getIntent().getSerializableExtra("RectifyDetail");
		
		lstFragment = new ArrayList<Fragment>();
		QualityRectifyItemCheckFragment qualityRectifyItemCheckFragment = new QualityRectifyItemCheckFragment();
		QualityRectifyItemRectifyFragment qualityRectifyItemRectifyFrament = new QualityRectifyItemRectifyFragment();
		QualityRectifyItemReCheckFragment qualityRectifyItemReCheckFragment = new QualityRectifyItemReCheckFragment();
		
		lstFragment.add(qualityRectifyItemCheckFragment);
		lstFragment.add(qualityRectifyItemRectifyFrament);
		lstFragment.add(qualityRectifyItemReCheckFragment);
		
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		
		// Fragments restored from saved state are removed, since new instances replace them.
		for (int i = 0; i < lstFragment.size(); i++) {
			Fragment restored = fragmentManager.findFragmentByTag(String.valueOf(i));
			if (restored != null) {
				fragmentTransaction.remove(restored);
			}
		}
		
		// Tagged "1" so the restore loop above finds it after recreation; the removals and this
		// add take effect in one commit.
		fragmentTransaction.add(content.getId(), lstFragment.get(1), String.valueOf(1));
		fragmentTransaction.commit();
		
		nowFragment = lstFragment.get(1);
		
		initCursor();
	}

	private void initCursor(){
		cursor = BitmapFactory.decodeResource(getResources(), R.drawable.cursor);
		// 获取图片宽度
		bmWidth = cursor.getWidth();
		// 获取分辨率宽度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example with a 1080-pixel screen and a 60-pixel cursor: three tabs give offSet (1080 -
		// 180) / 6 = 150, and the translation below is 60 + 450 = 510, centering the cursor in the
		// middle tab, which spans 360 to 720.
		if(!TextUtils.isEmpty(RectifyDetail.ReviewResult) && RectifyDetail.IsReviewedPass == 0){
			offSet = (dm.widthPixels - 3 * bmWidth) / 6;// 计算偏移量
			
		}else{
			tv_review.setVisibility(View.GONE);
			offSet = (dm.widthPixels - 2 * bmWidth) / 4;// 计算偏移量
		}
		
		// bmWidth + 3 * offSet is the start of the second tab plus one gap in both the two-tab and
		// three-tab layouts, so the cursor starts under the rectify label.
		imvCursor.setTranslationX(bmWidth + offSet * 3);
	}

	private void setfragment(int index){
		Fragment targetFragment = lstFragment.get(index);
		
		fragmentTransaction = fragmentManager.beginTransaction();
		
		// If the target is already the shown fragment, nothing is hidden or recolored and an empty
		// transaction is committed.
		if (targetFragment.isAdded()){
	    	if (!targetFragment.isVisible()){
	    		//先隐藏当前fragment 显示目标fragment
	    		fragmentTransaction.hide(nowFragment);
				fragmentTransaction.show(targetFragment);
				setTopView(index);
	    	}
	    }else {
	    	// The index tag matches the lookup in initData.
	    	fragmentTransaction.add(content.getId(), targetFragment, String.valueOf(index));
	    	fragmentTransaction.hide(nowFragment);
	    	setTopView(index);
	    }
		
		fragmentTransaction.commit();
		
		nowFragment = targetFragment;
	}
	
	private void setTopView(int index){
		if(index == 0){
			tc_check.setTextColor(Color.parseColor("#f4700b"));
			tv_rectify.setTextColor(Color.parseColor("#333333"));
			tv_review.setTextColor(Color.parseColor("#333333"));						
			// The deltas are measured from the rectify position set by initCursor; this one moves
			// one tab width, bmWidth + 2 * offSet, to the left, and fill-after keeps the cursor
			// there once the 150 ms animation ends.
			animation = new TranslateAnimation(0, -(bmWidth+offSet*2), 0, 0);
			animation.setDuration(150);
			animation.setFillAfter(true);
			imvCursor.startAnimation(animation);			
			
		}else if(index == 1){
			tc_check.setTextColor(Color.parseColor("#333333"));
			tv_rectify.setTextColor(Color.parseColor("#f4700b"));
			tv_review.setTextColor(Color.parseColor("#333333"));
			animation = new TranslateAnimation(0, 0, 0, 0);
			animation.setDuration(150);
			animation.setFillAfter(true);
			imvCursor.startAnimation(animation);
		}else{
			tc_check.setTextColor(Color.parseColor("#333333"));
			tv_rectify.setTextColor(Color.parseColor("#333333"));
			tv_review.setTextColor(Color.parseColor("#f4700b"));
			animation = new TranslateAnimation(0, bmWidth+offSet*2, 0, 0);
			animation.setDuration(150);
			animation.setFillAfter(true);
			imvCursor.startAnimation(animation);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		tc_check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setfragment(0);
			}
		});
		
		tv_rectify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setfragment(1);				
			}
		});
		
		tv_review.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setfragment(2);
			}
		});					
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the fragment of the currently shown tab receives the result.
		nowFragment.onActivityResult(requestCode, resultCode, data);
	}
}
