package com.android.wjtv.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.MovieDetailActivity;
import com.android.wjtv.activity.home.model.ContentBean;

import java.util.List;

/**
 * 首页电影：poster grid of the home "movie" section (type 1000001).
 */
public class HomeMovieAdapter extends MyBaseAdapter {

	public List<ContentBean> list;

	public HomeMovieAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// Same home_movie section layout as the anime grid, so at most six posters.
		if (list == null) {
			return 0;
		}
		return list.size() > 6 ? 6 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_movie_adapter_item, null);
		}
		ImageView image_bg = getViewFromHolder(convertView, R.id.image_bg);
		TextView tv_name = getViewFromHolder(convertView, R.id.tv_name);
		final ContentBean bean = list.get(position);
		imageLoader.displayImage(bean.picture, image_bg, options);
		tv_name.setText(bean.title);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MovieDetailActivity.class);
				intent.putExtra("id", bean.cid);
				intent.putExtra("type", bean.type);
				startActivity(intent);
			}
		});
		return convertView;
	}

	public void setAdapter(List<ContentBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

}
