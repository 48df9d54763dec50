/*
 * Hosts a work order's detail screen as tabbed pages in a ViewPager, one fragment per tab, built
 * in a fixed order. The order is a basic-info fragment whose type depends on isYangGuangCheng,
 * then progress and follow-up, then the charge and materiel pages when app settings 44 and 45 are
 * 1. Tab selection and page changes drive each other by position, so tab order has to match
 * lstFragment order. The fragment fields are kept pointing at the pages actually shown, which the
 * accessors, refreshServiceProgress and getServiceDetail rely on. Activity results are passed to
 * every page.
 */
package com.brirador.wygljava.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brirador.wygljava.R;
import com.brirador.wygljava.activity.BaseActionBarActivity;
import com.brirador.wygljava.agent.data.bean.service.B_Service_Sql;
import com.brirador.wygljava.agent.data.entity.service.ServiceDetailE;
import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.agent.util.PublicFunction;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.Service.ServiceChargeFragment;
import com.brirador.wygljava.fragment.Service.ServiceDetailFragment;
import com.brirador.wygljava.fragment.Service.ServiceDetailFragmentYGC;
import com.brirador.wygljava.fragment.Service.ServiceFollowFragment;
import com.brirador.wygljava.fragment.Service.ServiceMaterielFragment;
import com.brirador.wygljava.fragment.Service.ServiceProgressFragment;

import java.util.ArrayList;

public class ServiceDetail extends BaseActionBarActivity {
    public static final String EXTRA_TASK_ID = "extra_task_id";
    public static final String EXTRA_TASK_CODE = "extra_task_code";
    public static final String EXTRA_CAN_OPERATE = "extra_can_operate";
    /**
     * 能否操作，默认为 true，传给基本信息页面
     */
    private boolean mCanOperate = true;

    public long ServiceID;
    public boolean isOnLine;
    public B_Service_Sql bllOff;

    //基本信息
    private ServiceDetailFragment serviceDetailFragment;
    private ServiceDetailFragmentYGC mServiceDetailFragmentYGC;
    //进度信息
    private ServiceProgressFragment serviceProgressFragment;
    //跟进记录
    private ServiceFollowFragment serviceFollowFragment;
    //物料详情
    private ServiceMaterielFragment serviceMaterielFragment;
    //收费项目
    private ServiceChargeFragment serviceChargeFragment;

    private LinearLayout lnlTopBack;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private ArrayList<Fragment> lstFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_service_detail);

        // Read before initData, which passes it to the regular basic-info fragment; when the extra
        // is absent the field keeps its default of true.
        mCanOperate = getIntent().getBooleanExtra(EXTRA_CAN_OPERATE,
                mCanOperate);

        // initView has to come first, since initData adds tabs and sets the pager adapter on the
        // views it finds.
        initView();
        initData();
        initListener();

        // 选中传入的页面
        viewPager.setCurrentItem(getIntent().getIntExtra("ViewPagerItem", 0));
    }

    /**
     * Returns the field that instantiateItem keeps in step with the shown fragment.
     */
    public ServiceFollowFragment getServiceFollowFragment() {
        return serviceFollowFragment;
    }

    private void initView() {
        lnlTopBack = (LinearLayout) findViewById(R.id.lnlTopBack);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void initData() {
        lstFragment = new ArrayList<Fragment>();

        //添加基本信息Fragment
        if (GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
            mServiceDetailFragmentYGC = new ServiceDetailFragmentYGC();
            lstFragment.add(mServiceDetailFragmentYGC);
        } else {
            serviceDetailFragment = new ServiceDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(EXTRA_CAN_OPERATE, mCanOperate);
            serviceDetailFragment.setArguments(bundle);
            lstFragment.add(serviceDetailFragment);
        }

        //添加进度信息Fragment
        serviceProgressFragment = new ServiceProgressFragment();
        lstFragment.add(serviceProgressFragment);

        //添加跟进记录Fragment
        serviceFollowFragment = new ServiceFollowFragment();
        lstFragment.add(serviceFollowFragment);

        //是否显示收费项目
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(44) == 1) {
            serviceChargeFragment = new ServiceChargeFragment();
            lstFragment.add(serviceChargeFragment);
            tabLayout.addTab(tabLayout.newTab().setText("收费"));
        }

        //是否显示物料信息
        if (LocalStoreSingleton.getInstance().getAppSettingByIndex(45) == 1) {
            serviceMaterielFragment = new ServiceMaterielFragment();
            lstFragment.add(serviceMaterielFragment);
            tabLayout.addTab(tabLayout.newTab().setText("物料"));
        }

        //预加载
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // getItem returns the prebuilt instances and instantiateItem swaps in restored ones,
                // so fields such as serviceFollowFragment refer to the fragments that are shown.
                return lstFragment.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The superclass either calls getItem or hands back a fragment restored from saved
                // state. When that fragment differs from the list entry, the field that pointed at
                // the old instance is moved to the new one and the list slot is replaced.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                Fragment old = lstFragment.get(position);
                if (old != fragment) {
                    // Matching on the old instance's identity as well as the new one's type keeps
                    // a restored fragment from being assigned to the wrong field; fields left null
                    // never equal the non-null old instance.
                    if (old == serviceDetailFragment && fragment instanceof ServiceDetailFragment) {
                        serviceDetailFragment = (ServiceDetailFragment) fragment;
                    } else if (old == mServiceDetailFragmentYGC && fragment instanceof ServiceDetailFragmentYGC) {
                        mServiceDetailFragmentYGC = (ServiceDetailFragmentYGC) fragment;
                    } else if (old == serviceProgressFragment && fragment instanceof ServiceProgressFragment) {
                        serviceProgressFragment = (ServiceProgressFragment) fragment;
                    } else if (old == serviceFollowFragment && fragment instanceof ServiceFollowFragment) {
                        serviceFollowFragment = (ServiceFollowFragment) fragment;
                    } else if (old == serviceChargeFragment && fragment instanceof ServiceChargeFragment) {
                        serviceChargeFragment = (ServiceChargeFragment) fragment;
                    } else if (old == serviceMaterielFragment && fragment instanceof ServiceMaterielFragment) {
                        serviceMaterielFragment = (ServiceMaterielFragment) fragment;
                    }
                    lstFragment.set(position, fragment);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return lstFragment.size();
            }
        });

        // EXTRA_TASK_ID takes precedence when present; otherwise the "ServiceID" extra is used,
        // and either falls back to 0.
        if (getIntent().hasExtra(ServiceDetail.EXTRA_TASK_ID)) {
            this.ServiceID = getIntent()
                    .getLongExtra(ServiceDetail.EXTRA_TASK_ID, 0L);
        } else {
            this.ServiceID = getIntent().getLongExtra("ServiceID", 0L);
        }
        this.bllOff = new B_Service_Sql(this);
        // Network state is sampled once here and not refreshed later.
        this.isOnLine = PublicFunction.IsNetworkEnabled(this);
    }

    private void initListener() {
        lnlTopBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions are used directly as page indexes.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab count must be at least the page count, or getTabAt returns null here.
                // Selecting the tab then calls onTabSelected, which asks the pager for the page it
                // is already on.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void refreshServiceProgress() {
        // serviceProgressFragment is created unconditionally in initData, so this call has a
        // target once onCreate has run.
        serviceProgressFragment.runRunnable_Process(false);
    }

    /**
     * Uses the same isYangGuangCheng check as initData, so it reads the fragment that was actually
     * created. It returns a new empty ServiceDetailE when that fragment has no sdE yet, so the
     * result is never null.
     */
    public ServiceDetailE getServiceDetail() {
        ServiceDetailE sdE;
        if (GlobalApplication.getInstance().isYangGuangCheng(mContext)) {
            sdE = mServiceDetailFragmentYGC.sdE == null ? new ServiceDetailE() : mServiceDetailFragmentYGC.sdE;
        } else {
            sdE = serviceDetailFragment.sdE == null ? new ServiceDetailE() : serviceDetailFragment.sdE;
        }
        return sdE;
    }

    /**
     * 是否需要给照片打标
     */
    public static boolean getIsNeedPhotoLabel() {
        // Static, so it reads app setting 26 without needing an activity; only a value of exactly
        // 1 means true.
        return LocalStoreSingleton.getInstance().getAppSettingByIndex(26) == 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every page gets every result, so each fragment has to ignore request codes that are not
        // its own.
        for (Fragment fragment : lstFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
