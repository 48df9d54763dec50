/*
 * Hosts the review screen for one quality record as three tabs backed by fragments: the check
 * report, the rectification record and the re-check record. onCreate reads the intent extras in
 * initView, then initData builds all three fragments but adds only the re-check one. The other two
 * are added lazily by setfragment the first time their header is tapped, and after that are
 * switched by hide and show. nowFragment tracks the visible tab and receives forwarded activity
 * results, while setTopView keeps the header colors and cursor lines in step with it.
 */
package com.brirador.wygljava.activity.qualityRecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.entity.qualityRecord.QualityRecordReviewDetailE;
import com.brirador.wygljava.fragment.QualityReview.QualityReviewItemCheckFragment;
import com.brirador.wygljava.fragment.QualityReview.QualityReviewItemReCheckFragment;
import com.brirador.wygljava.fragment.QualityReview.QualityReviewItemRectifyFragment;
import com.brirador.wygljava.views.basic_views.HomeTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：复查
 */
public class QualityRecordReviewItemMainActivity extends BaseActionBarActivity {
    private HomeTitleBar homeTitleBar;

    private TextView tc_check;//质检报告
    private TextView tv_rectify;//整改记录
    private TextView tv_review;//复查记录

    /**
     * Cursor lines under the three headers, in tab order; initCursor and setTopView leave exactly
     * one of them VISIBLE.
     */
    private ImageView imvCursor0;
    private ImageView imvCursor1;
    private ImageView  imvCursor2;

    private RelativeLayout content;//显示内容

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * Indexes 0, 1 and 2 match the check, rectify and re-check headers and the tags tab0, tab1 and
     * tab2 used in the transactions.
     */
    private List<Fragment> lstFragment;
    /**
     * Fragment currently shown in content; initData sets it to index 2 before onResume registers
     * the click listeners that read it.
     */
    private Fragment nowFragment;
    public Long ID;
    /**
     * Static, so each new instance overwrites these values for the whole process; initView fills
     * them from the intent.
     */
    public static   QualityRecordReviewDetailE reviewDetailE;
    public static  String  DepartmentName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_quality_record_review_item_main);
        // initView must run first, because initData passes reviewDetailE (read in initView) to the
        // re-check fragment and needs content for the container id.
        initView();
        initData();

    }

    private void initView() {
        reviewDetailE=(QualityRecordReviewDetailE)getIntent().getSerializableExtra("QualityRecordReviewDetailE");
        DepartmentName=getIntent().getStringExtra("DepartmentName");
        homeTitleBar = (HomeTitleBar) findViewById(R.id.homeTitleBar);
        homeTitleBar.setLeftBtnVisibleFH(View.VISIBLE);
        tc_check=(TextView) findViewById(R.id.tc_check);
        tv_rectify=(TextView) findViewById(R.id.tv_rectify);
        tv_review=(TextView) findViewById(R.id.tv_review);
        imvCursor0=(ImageView) findViewById(R.id.imvCursor0);
        imvCursor1=(ImageView) findViewById(R.id.imvCursor1);
        imvCursor2=(ImageView) findViewById(R.id.imvCursor2);
        content=(RelativeLayout) findViewById(R.id.content);
        // The re-check header starts highlighted, matching the fragment that initData shows and
        // the cursor that initCursor reveals.
        tv_review.setTextColor(Color.parseColor("#f4700b"));
        homeTitleBar.setCenterTitle("复查");
        initCursor();
    }

    private void initData() {
        // Falls back to 0 when the intent carries no ID.
        ID=getIntent().getLongExtra("ID", 0);

        //初始化模块
        lstFragment = new ArrayList<Fragment>();
        QualityReviewItemCheckFragment qualityReviewItemCheckFragment = new QualityReviewItemCheckFragment();
        QualityReviewItemRectifyFragment qualityReviewItemRectifyFragment = new QualityReviewItemRectifyFragment();
        QualityReviewItemReCheckFragment qualityReviewItemReCheckFragment=new QualityReviewItemReCheckFragment();
        Bundle bundle=new Bundle();
        // Only the re-check fragment receives arguments: the detail entity under the key
        // extra_data.
        bundle.putSerializable("extra_data",reviewDetailE);
        qualityReviewItemReCheckFragment.setArguments(bundle);
        lstFragment.add(qualityReviewItemCheckFragment);
        lstFragment.add(qualityReviewItemRectifyFragment);
        lstFragment.add(qualityReviewItemReCheckFragment);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // After the activity is recreated, the fragment manager can restore fragments tagged tab0
        // to tab2. Removing them first keeps a restored copy from staying in the container next to
        // the freshly added one.
        for (int i = 0; i < lstFragment.size(); i++) {
            Fragment restored = fragmentManager.findFragmentByTag("tab" + i);
            if (restored != null) {
                fragmentTransaction.remove(restored);
            }
        }
        fragmentTransaction.add(content.getId(),
                lstFragment.get(2), "tab2");
        fragmentTransaction.commit();
        nowFragment = lstFragment.get(2);
    }

    private void initCursor() {
         imvCursor0.setVisibility(View.GONE);
         imvCursor1.setVisibility(View.GONE);
         imvCursor2.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to tab num in one transaction. A tab that was never added is added with tag tabN
     * and the current one is hidden. A tab that was added but is hidden is shown and the current
     * one is hidden. Tapping the tab that is already visible changes nothing beyond an empty
     * commit. Example: the first tap on rectify (1) adds fragment 1, hides fragment 2 and
     * highlights header 1.
     */
    private void setfragment(int num){
        Fragment fragment=lstFragment.get(num);
        fragmentTransaction=fragmentManager.beginTransaction();
        if(!fragment.isAdded()){
            fragmentTransaction.add(content.getId(), fragment, "tab" + num);
            fragmentTransaction.hide(nowFragment);
            setTopView(num);
        }else {
            if(!fragment.isVisible()){
                fragmentTransaction.hide(nowFragment);
                fragmentTransaction.show(fragment);
                setTopView(num);
            }
        }


        fragmentTransaction.commit();//相当于一次性提交
        // Reassigning is harmless when nothing changed, since the fragment then equals
        // nowFragment.
        nowFragment = fragment;

    }

    /**
     * Any num other than 0 or 1 selects the re-check header. The selected header gets #f4700b and
     * its cursor, and the other two get #333333 with their cursors GONE.
     */
    private void setTopView(int num){
        if (num==0){
            tc_check.setTextColor(Color.parseColor("#f4700b"));
            tv_rectify.setTextColor(Color.parseColor("#333333"));
            tv_review.setTextColor(Color.parseColor("#333333"));
            imvCursor0.setVisibility(View.VISIBLE);
            imvCursor1.setVisibility(View.GONE);
            imvCursor2.setVisibility(View.GONE);
        }else if(num==1){
            tc_check.setTextColor(Color.parseColor("#333333"));
            tv_rectify.setTextColor(Color.parseColor("#f4700b"));
            tv_review.setTextColor(Color.parseColor("#333333"));
            imvCursor0.setVisibility(View.GONE);
            imvCursor1.setVisibility(View.VISIBLE);
            imvCursor2.setVisibility(View.GONE);
        }else {
            tc_check.setTextColor(Color.parseColor("#333333"));
            tv_rectify.setTextColor(Color.parseColor("#333333"));
            tv_review.setTextColor(Color.parseColor("#f4700b"));
            imvCursor0.setVisibility(View.GONE);
            imvCursor1.setVisibility(View.GONE);
            imvCursor2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are set again on every resume, and each replaces the one set before.
        tc_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setfragment(0);
            }
        });

        tv_rectify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setfragment(1);
            }
        });

        tv_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setfragment(2);
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment of the visible tab receives the result; hidden tabs do not.
        nowFragment.onActivityResult(requestCode, resultCode, data);
    }
}
