/*
 * Binds MovieContentBean items to poster cells of the movie item layout, showing each item's
 * picture and name. Cells set no click listener, so taps reach the grid's item click listener.
 * setData replaces the list and redraws, and a null list gives zero cells.
 */
package com.android.wjtv.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.model.MovieContentBean;

import java.util.List;

/**
 * Poster grid of MovieActivity. Taps go through the grid's item click listener.
 */
public class MovieActivityAdapter extends MyBaseAdapter {

	private List<MovieContentBean> list;

	public MovieActivityAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh cell is inflated; recycled cells are rebound below with the current
			// position's picture and name.
			convertView = LayoutInflater.from(context).inflate(R.layout.home_movie_adapter_item, null);
		}
		ImageView image_bg = getViewFromHolder(convertView, R.id.image_bg);
		TextView tv_name = getViewFromHolder(convertView, R.id.tv_name);
		imageLoader.displayImage(list.get(position).picture, image_bg, options);
		tv_name.setText(list.get(position).name);
		return convertView;
	}

	public void setData(List<MovieContentBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

}
