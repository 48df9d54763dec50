package com.brirador.wygljava.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的页面为现成的Fragment (标题可选)
 */
public class CommonFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> lstFragment;
    private List<String> lstTitle;

    public CommonFragmentPagerAdapter(FragmentManager fm, List<Fragment> lstFragment) {
        this(fm, lstFragment, null);
    }

    public CommonFragmentPagerAdapter(FragmentManager fm, List<Fragment> lstFragment, List<String> lstTitle) {
        super(fm);
        this.lstFragment = lstFragment;
        this.lstTitle = lstTitle;
    }

    @Override
    public Fragment getItem(int position) {
        return lstFragment.get(position);
    }

    @Override
    public int getCount() {
        return lstFragment == null ? 0 : lstFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lstTitle == null || position >= lstTitle.size() ? null : lstTitle.get(position);
    }
}
