/*
 * Fills the latest-trailer list. Each row shows a picture, a channel logo, the video title, the
 * channel title and a formatted announce time, and tapping a row opens AppointmentActivity with
 * the item's cid. setAdapter swaps the list and refreshes at once.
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
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.AppointmentActivity;
import com.android.wjtv.activity.home.model.ContentBean;

import java.util.List;

public class HomeTrailerAdapter extends MyBaseAdapter {

	public List<ContentBean> list;

	public HomeTrailerAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() { 
		return list == null?0:list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.home_trailer_item, null);
		}
		
		// The bean is captured as final so the click listener set below uses this row's item.
		final ContentBean bean = list.get(position);
		
		ImageView image_phone1 = getViewFromHolder(convertView, R.id.image_phone1);
		ImageView image_channl = getViewFromHolder(convertView, R.id.image_channl);
		imageLoader.displayImage(bean.logo, image_channl, options);
		TextView tv_type = getViewFromHolder(convertView, R.id.tv_type);
		TextView tv_channl = getViewFromHolder(convertView, R.id.tv_channl);
		
		TextView tv_creat_time = getViewFromHolder(convertView, R.id.tv_creat_time);
		tv_type.setText(bean.video_title);
		tv_channl.setText(bean.title);
		// announce_time is a string of seconds; it is parsed, multiplied by 1000 into milliseconds
		// and turned back into a string before formatting, so "120" becomes "120000". A null or
		// non-numeric value throws NumberFormatException.
		tv_creat_time.setText(Utils.changeTimestamp2Date(Long.parseLong(bean.announce_time)*1000+"", "MM月dd日 HH:mm"));
				
		imageLoader.displayImage(bean.picture, image_phone1, options);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,AppointmentActivity.class)
				.putExtra("cid", bean.cid));
			}
		});
		
		return convertView;
	}
	
	public void setAdapter(List<ContentBean> list){
		this.list = list;
		this.notifyDataSetChanged();
	}

}
