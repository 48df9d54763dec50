/*
 * Hosts one of four list fragments, chosen by the TYPE extra sent from
 * UndertakeInspectionActivity, under a matching title. initData builds all four fragments but adds
 * only the chosen one to the content frame. The bottom bar is hidden, yet its listener can swap
 * fragments by hiding nowFragment and adding or showing another. Listeners for the back button and
 * the bar are set again on each resume.
 */
package com.brirador.wygljava.activity.undertake;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.fragment.QualityRecord.QualityRecordInitiateRectifyFragment;
import com.brirador.wygljava.fragment.QualityRecord.QualityRecordReviewListFragment;
import com.brirador.wygljava.fragment.QualityRecord.QualityRectifyFragment;
import com.brirador.wygljava.views.basic_views.NavigationBottomBar;

import java.util.ArrayList;
import java.util.List;

public class UndertakeInspectionListActivity extends BaseActionBarActivity {
    private LinearLayout lnlTopBack;
    private TextView txvTopTitle;
    private FrameLayout content;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private NavigationBottomBar bottomBar;

    /**
     * Order matters: indexes 0 to 3 line up with TopTitleStr and with the bar's item positions
     * used in the listener.
     */
    private List<Fragment> lstFragment;
    private Fragment nowFragment;
    String[] TopTitleStr = {"查验", "品质整改", "整改复查", "我发起的整改"};
    /**
     * Replaced in initData by the TYPE extra.
     */
    private int Type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_qualityrecord_main);
        initView();
        initData();
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);
        txvTopTitle = (TextView) findViewById(R.id.txvTopTitle);
        content = (FrameLayout) findViewById(R.id.content);
        bottomBar = (NavigationBottomBar) findViewById(R.id.bottomBar);
        // Three items are given, so the bar can only reach indexes 0 to 2 of lstFragment; the
        // fourth fragment is reached only through TYPE 5.
        bottomBar.setItems(this, new String[]{"核查", "整改", "复查"}, "#999999", "#008bec",
                new int[]{R.drawable.quality_recoed_bottom_icon_1, R.drawable.quality_retify_bottom_icon_1, R.drawable.quality_recoed_review_bottom_icon_1},
                new int[]{R.drawable.quality_recoed_bottom_icon_2, R.drawable.quality_retify_bottom_icon_2, R.drawable.quality_recoed_review_bottom_icon_2});
        bottomBar.setVisibility(View.GONE);
    }

    private void initData() {
        // A missing extra gives 1, which shows the inspection list.
        Type = getIntent().getIntExtra("TYPE", 1);
        lstFragment = new ArrayList<>();
        Fragment mQualityRecordUnitListFragment = new UndertakeInspectionListFragment();
        Fragment mQualityRectifyFragment = new QualityRectifyFragment();
        Fragment mQualityRecordReviewListFragment = new QualityRecordReviewListFragment();
        Fragment mQualityRecordInitiateRectifyFragment = new QualityRecordInitiateRectifyFragment();
        lstFragment.add(mQualityRecordUnitListFragment);
        lstFragment.add(mQualityRectifyFragment);
        lstFragment.add(mQualityRecordReviewListFragment);
        lstFragment.add(mQualityRecordInitiateRectifyFragment);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // TYPE 1 and 2 both show fragment 0 with the title at index 0; 3 shows the review list
        // (index 2), 4 the rectify list (index 1), 5 the initiate-rectify list (index 3). Any
        // other value adds nothing.
        switch (Type) {
            case 1:
                fragmentTransaction.add(content.getId(), lstFragment.get(0));
                txvTopTitle.setText(TopTitleStr[0]);
                break;
            case 2:
                fragmentTransaction.add(content.getId(), lstFragment.get(0));
                txvTopTitle.setText(TopTitleStr[0]);
                break;
            case 3:
                fragmentTransaction.add(content.getId(), lstFragment.get(2));
                txvTopTitle.setText(TopTitleStr[2]);
                break;
            case 4:
                fragmentTransaction.add(content.getId(), lstFragment.get(1));
                txvTopTitle.setText(TopTitleStr[1]);
                break;
            case 5:
                fragmentTransaction.add(content.getId(), lstFragment.get(3));
                txvTopTitle.setText(TopTitleStr[3]);
                break;

        }
        // Commits only while the container is empty, for example not after the fragment manager
        // has restored a fragment when the activity is recreated; this keeps two fragments from
        // stacking in the frame.
        if (fragmentManager.findFragmentById(content.getId()) == null) fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 顶部标题返回
         */
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UndertakeInspectionListActivity.this.finish();
            }
        });


        bottomBar.setOnItemClickListener(new NavigationBottomBar.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                // Ignores indexes that lstFragment has no entry for.
                if (lstFragment == null || lstFragment.size() <= index)
                    return;
                Fragment f = lstFragment.get(index);
                // A new transaction is needed for each click, since a committed one cannot be used
                // again.
                fragmentTransaction = fragmentManager.beginTransaction();
                // The first visit adds the fragment; later visits show it again if hidden. If it
                // is already visible, nothing is changed and the commit is empty.
                if (!f.isAdded()) {
                    fragmentTransaction.hide(nowFragment);
                    fragmentTransaction.add(content.getId(), f);
                } else if (!f.isVisible()) {
                    fragmentTransaction.hide(nowFragment);
                    fragmentTransaction
                            .show(f);
                }
                fragmentTransaction.commit();
                // Recorded so that the next switch knows which fragment to hide.
                nowFragment = f;
                txvTopTitle.setText(TopTitleStr[index]);
            }
        });
    }
}
