/*
 * Supplies a view pager with pages taken from a given list of EssayImageFragment instances, one
 * page per list entry by index. A null list gives zero pages.
 */
package com.melvaren.le.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvaren.le.fragments.EssayImageFragment;

import java.util.List;

public class EssayImageAdapter extends FragmentPagerAdapter {

	private List<EssayImageFragment> listEssayImageFragment;
	
	public EssayImageAdapter(FragmentManager fm,
			List<EssayImageFragment> listEssayImageFragment) {
		super(fm);
		this.listEssayImageFragment = listEssayImageFragment;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the existing fragment instance from the list instead of creating a new one.
		return listEssayImageFragment.get(position);
	}

	@Override
	public int getCount() {
		return listEssayImageFragment == null ? 0 : listEssayImageFragment
				.size();
	}

}
