package com.android.wjtv.activity.home.adapter;

import android.content.Context;

import com.android.wjtv.R;

/**
 * 首页电影：poster grid of the home "movie" section (type 1000001); rows like the variety grid's.
 */
public class HomeMovieAdapter extends HomeVarietyAdapter {

	public HomeMovieAdapter(Context context) {
		super(context);
		itemLayout = R.layout.home_movie_adapter_item;
	}

	@Override
	public int getCount() {
		// Same home_movie section layout as the anime grid, so at most six posters.
		return Math.min(super.getCount(), 6);
	}
}
