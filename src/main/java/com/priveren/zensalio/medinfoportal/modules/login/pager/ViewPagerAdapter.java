/*
 * Serves a fixed list of pages to a ViewPager. Each page's View is its own key: instantiateItem
 * adds the view at index 0 of the container and returns it, so isViewFromObject compares by
 * identity, and destroyItem removes the same view by position. The caller's list is kept as given,
 * and its size is the page count. saveState returns null, so no pager state is saved.
 */
package com.priveren.zensalio.medinfoportal.modules.login.pager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}
	@Override
	public void destroyItem(View container, int position, Object object) {
		ViewGroup viewGroup = ((ViewGroup) container);
		viewGroup.removeView(views.get(position));
	}
	@Override
	public void finishUpdate(View container) {}
	@Override
	public int getCount() {
		return views.size();
	}
	@Override
	public Object instantiateItem(View container, int position) {
		ViewGroup viewGroup = ((ViewGroup) container);
		viewGroup.addView(views.get(position), 0);
		return views.get(position);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}
	@Override
	public Parcelable saveState() {
		return null;
	}
	@Override
	public void startUpdate(View container) {}
}
