/*
 * Pager adapter that returns fragments from a list supplied up front. The page count equals the
 * list size, or zero when the list is null. FragmentPagerAdapter keeps created pages in the
 * FragmentManager, so getItem is only called for a page not yet created.
 */
package com.melvaren.le.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 课程详情页（课程介绍、教学大纲）的适配器
 */
public class VipBookFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> listFragment;

	public VipBookFragmentAdapter(FragmentManager fm, List<Fragment> listFragment) {
		super(fm);
		this.listFragment = listFragment;
	}

	@Override
	public Fragment getItem(int position) {
		return listFragment.get(position);
	}

	@Override
	public int getCount() {
		return listFragment == null ? 0 : listFragment.size();
	}

}
