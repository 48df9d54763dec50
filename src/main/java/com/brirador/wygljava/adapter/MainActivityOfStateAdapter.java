/*
 * Supplies the four pages of a ViewPager and builds a new fragment for each page position. The
 * choice depends first on whether the app is the PH package and then on the app setting at index
 * 25. FragmentStatePagerAdapter calls getItem whenever a page has to be created, so each call
 * returns a fresh instance. Position 0 is handled by the default branch. The switch relies on
 * fall-through: case 1 drops into case 2, and case 3 drops into the default branch when the
 * setting is not 0, 1 or 2. The overridden instantiateItem, startUpdate, getItemPosition and
 * destroyItem only delegate to the superclass.
 */
package com.brirador.wygljava.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.brirador.wygljava.agent.helper.LocalStoreSingleton;
import com.brirador.wygljava.application.GlobalApplication;
import com.brirador.wygljava.fragment.ColleagueFragment;
import com.brirador.wygljava.fragment.MatterFragment;
import com.brirador.wygljava.fragment.MyFragment;
import com.brirador.wygljava.fragment.MyOldFragment;
import com.brirador.wygljava.fragment.NewUI201801.NeedToDoNewFragment;
import com.brirador.wygljava.fragment.NewUI201801.WorkbenchFragment;
import com.brirador.wygljava.fragment.PHPT.PHChartsFragment;
import com.brirador.wygljava.fragment.PHPT.PHMyFragment;
import com.brirador.wygljava.fragment.PHPT.PHNurWokersFragment;
import com.brirador.wygljava.fragment.PHPT.PHOrderFragment;
import com.brirador.wygljava.fragment.UserFragment;
import com.brirador.wygljava.fragment.WorkFragment;

public class MainActivityOfStateAdapter extends FragmentStatePagerAdapter {

	private final String TAG = "MainAOfStateAdapter";

	FragmentManager fragmentManager;
	private Context context;

	public MainActivityOfStateAdapter(FragmentManager fm, Context context)
	{
		super(fm);
		this.fragmentManager = fm;
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		return super.instantiateItem(container, position);

	}

	/**
	 * In every branch the PH package check comes first and overrides setting 25. For example, at
	 * position 1 in a non-PH build, setting 2 gives NeedToDoNewFragment, while setting 3 falls
	 * into case 2 and gives ColleagueFragment.
	 */
	@Override
	public Fragment getItem(int i)
	{
		Log.i(TAG, "getItem i==" + i);
		switch (i)
		{
			case 1:
				if (GlobalApplication.getInstance().isPackagePH(context))
				{
					return new PHChartsFragment();
				}

				if (LocalStoreSingleton.getInstance().getAppSettingByIndex(25) == 0 ||
						LocalStoreSingleton.getInstance().getAppSettingByIndex(25) == 1)
				{
					return new WorkFragment();
				}
				else if (LocalStoreSingleton.getInstance().getAppSettingByIndex(25) == 2)
				{
					return new NeedToDoNewFragment();
				}
				// 其他设置值时继续按第2页处理
			case 2:
				// In a non-PH build this case always returns ColleagueFragment, whatever setting
				// 25 holds.
				if (GlobalApplication.getInstance().isPackagePH(context))
				{
					return new PHNurWokersFragment();
				}
				else
				{
					return new ColleagueFragment();

				}
			// For settings 0, 1 and 2 the LvCheng package always gets UserFragment. Other builds
			// get MyOldFragment for 0 or 1 and MyFragment for 2.
			case 3:
				if (GlobalApplication.getInstance().isPackagePH(context))
				{
					return new PHMyFragment();
				}
				if (LocalStoreSingleton.getInstance().getAppSettingByIndex(25) == 0 ||
						LocalStoreSingleton.getInstance().getAppSettingByIndex(25) == 1)
				{
					if (GlobalApplication.getInstance().isPackageLvCheng(context))
					{
						return new UserFragment();
					}
					else
					{
						return new MyOldFragment();
					}
				}
				else if (LocalStoreSingleton.getInstance().getAppSettingByIndex(25) == 2)
				{
					if (GlobalApplication.getInstance().isPackageLvCheng(context))
					{
						return new UserFragment();
					}
					else
					{
						return new MyFragment();
					}
				}
				// 其他设置值时继续按第1页处理

			default:
				// Reached for position 0, for any position other than 1 to 3, and by fall-through
				// from case 3. For example, position 3 in a non-PH, non-LvCheng build with setting
				// 5 ends here and returns MatterFragment.
				if (GlobalApplication.getInstance().isPackagePH(context))
				{
					return new PHOrderFragment();
				}

				if (LocalStoreSingleton.getInstance().getAppSettingByIndex(25) == 0 ||
						LocalStoreSingleton.getInstance().getAppSettingByIndex(25) == 1)
				{
					return new MatterFragment();
				}
				else if (LocalStoreSingleton.getInstance().getAppSettingByIndex(25) == 2)
				{
					return new WorkbenchFragment();
				}
				else
				{
					return new MatterFragment();
				}
		}
	}

	@Override
	public void startUpdate(ViewGroup container)
	{
		super.startUpdate(container);
	}

	@Override
	public int getItemPosition(Object object)
	{
		return super.getItemPosition(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount()
	{

		// Fixed at 4, so positions 0 to 3 are requested no matter the package or setting.
		int count = 4;

		return count;
	}

}
