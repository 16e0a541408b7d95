package com.android.wjtv.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.model.ContentBean;

import java.util.List;

/**
 * 专题：rows of the topic list. Taps are handled by the list's item click in HomeFragmentAdapter,
 * so the rows set no click listener of their own.
 */
public class ZhuanTiAdapter extends MyBaseAdapter {

	public List<ContentBean> list;

	public ZhuanTiAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_variety_adapter_item, null);
		}
		ImageView image_bg = getViewFromHolder(convertView, R.id.image_bg);
		TextView tv_name = getViewFromHolder(convertView, R.id.tv_name);
		imageLoader.displayImage(list.get(position).picture, image_bg, options);
		tv_name.setText(list.get(position).title);
		return convertView;
	}

	public void setAdapter(List<ContentBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

}
