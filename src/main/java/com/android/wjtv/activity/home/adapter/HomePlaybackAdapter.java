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
import com.android.wjtv.activity.home.PlaybackActivity;
import com.android.wjtv.activity.home.model.ContentBean;

import java.util.List;

/**
 * 最近回看：catch-up grid of the home page (type 98); a tap opens PlaybackActivity with the cid.
 */
public class HomePlaybackAdapter extends MyBaseAdapter {

	public List<ContentBean> list;

	public HomePlaybackAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_variety_adapter_item, null);
		}
		ImageView image_bg = getViewFromHolder(convertView, R.id.image_bg);
		TextView tv_name = getViewFromHolder(convertView, R.id.tv_name);
		final ContentBean bean = list.get(position);
		imageLoader.displayImage(bean.picture, image_bg, options);
		tv_name.setText(bean.title);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, PlaybackActivity.class).putExtra("id", bean.cid));
			}
		});
		return convertView;
	}

	public void setAdapter(List<ContentBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

}
