/*
 * Shows each view of the given list as one pager page: instantiateItem adds the view at that
 * position to the container and returns that view as the page key, destroyItem removes it, and
 * isViewFromObject matches pages by identity.
 */
package com.android.devlib.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pager over a fixed list of pre-inflated page views. */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> data;

	public ViewPagerAdapter(List<View> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// The count follows the held list's current size, since the constructor keeps the caller's
		// list itself.
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(data.get(position));
		return data.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(data.get(position));
	}
}
