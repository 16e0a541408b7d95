/*
 * Shows up to four related playback items, each as a picture loaded through the shared image
 * loader with its name below. setData swaps the list and refreshes the view at once; a null list
 * shows nothing.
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
import com.android.wjtv.activity.home.model.PlayBackRelationBean;

import java.util.List;

public class BackReleteRecommendAdapter extends MyBaseAdapter {

	private List<PlayBackRelationBean> list;
	public BackReleteRecommendAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		int count=0;
		if(list == null){
			count = 0;
		}else{
			// Caps the count at four, so a list of 7 items shows positions 0 to 3 only and the
			// rest never reach getView.
			count = list.size()>4?4:list.size();
		}
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.home_variety_adapter_item, null);
		}
		ImageView image_bg = getView(convertView, R.id.image_bg);
		TextView tv_name = getView(convertView, R.id.tv_name);
		imageLoader.displayImage(list.get(position).picture,image_bg, options);
		tv_name.setText(list.get(position).name);
		return convertView;
	}

	public void setData(List<PlayBackRelationBean> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

}
