/*
 * Fills the anime section grid on the home page with at most six items, each showing a poster and
 * a title; tapping an item opens MovieDetailActivity for it. HomeFragmentAdapter builds one of
 * these per bind and feeds it a section's list through setAdapter.
 */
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

public class HomeAnimeAdapter extends MyBaseAdapter {

	public List<ContentBean> list;

	public HomeAnimeAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		int count = 0;
		if(list == null){
			count = 0;
		}else{
			// A list of 10 items yields 6, so only the first six entries ever reach getView.
			count = list.size()>6?6:list.size();
		}
		return count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_anime_adapter_item, null);
		}
		ImageView image_bg = getViewFromHolder(convertView, R.id.image_bg);
		TextView tv_name = getViewFromHolder(convertView, R.id.tv_name);

		imageLoader.displayImage(list.get(position).picture,image_bg, options);
		tv_name.setText(list.get(position).title);
		// The listener is replaced on every bind, so it captures the current position; the item's
		// cid goes out as the "id" extra together with its type.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, MovieDetailActivity.class);
				intent.putExtra("id", list.get(position).cid);
				intent.putExtra("type", list.get(position).type);
				startActivity(intent);
			}
		});
		return convertView;
	}

	public void setAdapter(	List<ContentBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

}
