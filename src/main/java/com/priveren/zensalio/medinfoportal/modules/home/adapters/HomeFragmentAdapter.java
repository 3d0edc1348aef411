/*
 * Pager adapter that serves a caller-supplied list of fragments by position. The list reference is
 * kept as given, not copied, so later changes to that list show through in the pager.
 */
package com.priveren.zensalio.medinfoportal.modules.home.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public HomeFragmentAdapter(FragmentManager fm,
			List<Fragment> homeSectionFragments) {
		super(fm);
		fragments = homeSectionFragments;
	}

	@Override
	public int getCount() {
		return fragments == null ? 3 : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
