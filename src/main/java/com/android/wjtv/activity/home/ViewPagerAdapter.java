package com.android.wjtv.activity.home;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the home carousel. A tap on any page calls start.start(); the caller knows which
 * picture is current.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private start listener;

	public ViewPagerAdapter(List<View> views, start listener) {
		this.views = views;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The same pre-inflated views are reused, so a page is detached before it is added again.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.start();
				}
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Called when a carousel page is tapped.
	 */
	public interface start {
		void start();
	}
}
