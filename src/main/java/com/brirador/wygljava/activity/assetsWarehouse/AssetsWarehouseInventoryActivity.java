/*
 * Shows two tabs over a ViewPager, one fragment for pending inventory plans and one for completed
 * ones. Selecting a tab asks that tab's fragment to reload its list with the loading message
 * shown. Results for the two public request codes, when RESULT_OK, reload the matching fragment:
 * SAVA_INVENTORY refreshes the pending list and COMMIT_PROCESS refreshes the completed list.
 */
package com.brirador.wygljava.activity.assetsWarehouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.fragment.assetsWarehouse.MoneyCountFragment;
import com.brirador.wygljava.fragment.assetsWarehouse.WaitCountPlanFragment;

public class AssetsWarehouseInventoryActivity extends BaseActionBarActivity {

    ViewPager vpPager;
    TabLayout tlTab;

    private ImageView ivBack;
    /**
     * Request codes checked in onActivityResult; each one selects which of the two fragments
     * reloads.
     */
    public static final int SAVA_INVENTORY = 110;
    public static final int COMMIT_PROCESS = 111;

    private String[] mTitles = {
            "待盘点计划",
            "已盘点计划"
    };
    private WaitCountPlanFragment waitCountPlanFragment;
    private MoneyCountFragment moneyCountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);
        // ButterKnife is bound first; the pager and tab views are then looked up directly with
        // findViewById.
        ButterKnife.bind(this);
        vpPager = (ViewPager) findViewById(R.id.vp_pager);
        tlTab = (TabLayout) findViewById(R.id.tl_tab);
        initView();
    }

    private void initView() {
        // Both fragments are created once and kept in fields, so the adapter and the result
        // handler always reach these same instances.
        waitCountPlanFragment = new WaitCountPlanFragment();
        moneyCountFragment = new MoneyCountFragment();
        ivBack = (ImageView) findViewById(R.id.iv_back);


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AssetsWarehouseInventoryActivity.this.finish();
            }
        });

        vpPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 is the pending list, and any other position gets the completed list;
                // the page count comes from mTitles, so there are two pages.
                if(position==0){
                    return waitCountPlanFragment;
                }else{
                    return moneyCountFragment;
                }
            }

            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles[position];
            }
        });

        tlTab.setupWithViewPager(vpPager);   //将TabLayout和ViewPager关联起来。


        // Only a change of tab triggers a reload; tapping the tab that is already selected does
        // nothing.
        tlTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //待盘点计划
                if(waitCountPlanFragment !=null&&tab.getPosition()==0){
                    waitCountPlanFragment.runGetListData(true);
                }
                //已盘点计划
                if(moneyCountFragment !=null&&tab.getPosition()==1){
                    moneyCountFragment.runGetListData(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks run independently and need RESULT_OK; any other code or result leaves both
        // lists as they are.
        if(requestCode==COMMIT_PROCESS&&resultCode== Activity.RESULT_OK){
            moneyCountFragment.runGetListData(true);
        }

        if(requestCode==SAVA_INVENTORY&&resultCode== Activity.RESULT_OK){
            waitCountPlanFragment.runGetListData(true);
        }

    }
}
