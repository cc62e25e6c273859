/*
 * Feeds a pager the given lesson fragments, page i being list element i; as a
 * FragmentStatePagerAdapter it may destroy off-screen fragments and keep only their saved state.
 */
package com.melvaren.le.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.melvaren.le.fragments.VipLessonFragment;

import java.util.List;

/**
 * 书包内页面的适配器
 */
public class VipLessonFragmentAdapter extends FragmentStatePagerAdapter {

	private List<VipLessonFragment> listVipFragment;
	public VipLessonFragmentAdapter(FragmentManager fm,
			List<VipLessonFragment> listVipFragment) {
		super(fm);
		this.listVipFragment = listVipFragment;
	}

	@Override
	public Fragment getItem(int arg0) {

		return listVipFragment.get(arg0);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return listVipFragment == null ? 0 : listVipFragment.size();
	}


}
