/*
 * Binds ContentBean items to grid cells showing poster and title, and a tap on a cell starts the
 * screen that openIntent returns for that bean, here the detail page with id and type. Subclasses
 * reuse getView and change either itemLayout, set in their constructor before any cell is
 * inflated, or openIntent. setAdapter swaps the list and refreshes the grid.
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

/**
 * 首页综艺：landscape grid used by the variety / series sections (view types 3 and 7).
 */
public class HomeVarietyAdapter extends MyBaseAdapter {

	public List<ContentBean> list;
	/**
	 * Read only when a cell is inflated, so a subclass must assign it in its constructor; a
	 * recycled cell keeps the layout it was built with.
	 */
	protected int itemLayout = R.layout.home_variety_adapter_item;

	public HomeVarietyAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh cell is inflated; everything below is rebound on every call, the click
			// listener included, so a reused cell never opens the item it showed before.
			convertView = LayoutInflater.from(context).inflate(itemLayout, null);
		}
		ImageView image_bg = getViewFromHolder(convertView, R.id.image_bg);
		TextView tv_name = getViewFromHolder(convertView, R.id.tv_name);
		final ContentBean bean = list.get(position);
		imageLoader.displayImage(bean.picture, image_bg, options);
		tv_name.setText(bean.title);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(openIntent(bean));
			}
		});
		return convertView;
	}

	/** The screen a tap opens: the title's detail page. */
	protected Intent openIntent(ContentBean bean) {
		return new Intent(context, MovieDetailActivity.class).putExtra("id", bean.cid).putExtra("type", bean.type);
	}

	public void setAdapter(List<ContentBean> list) {
		// The list is held as given; null shows an empty grid because getCount then returns 0.
		this.list = list;
		this.notifyDataSetChanged();
	}

}
