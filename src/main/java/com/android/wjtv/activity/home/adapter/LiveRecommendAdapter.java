/*
 * Backs the live-recommendation grid: each cell shows the channel logo, a preview picture, the
 * programme title and the channel title, and tapping a cell starts LivePlayActivity for that
 * channel. HomeFragmentAdapter creates one per bind and hands it a section list through
 * setAdapter, which refreshes at once.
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
import com.android.wjtv.activity.Live.LivePlayActivity;
import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.activity.Live.model.LiveUtils;
import com.android.wjtv.activity.home.model.ContentBean;

import java.util.List;

public class LiveRecommendAdapter extends MyBaseAdapter {

	public List<ContentBean>	list;
	public LiveRecommendAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() { 
		return list == null?0:list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.live_recomment_adapter, null);
		}

		ImageView image_phone = getViewFromHolder(convertView, R.id.image_phone);
		ImageView image_logo = getViewFromHolder(convertView, R.id.image_logo);
		TextView tv_item_name = getViewFromHolder(convertView, R.id.tv_item_name);
		TextView tv_type_name = getViewFromHolder(convertView, R.id.tv_type_name);
		final ContentBean contentBean = list.get(position);
		tv_item_name.setText(contentBean.video_title);
		tv_type_name.setText(contentBean.title);
		imageLoader.displayImage(contentBean.logo, image_logo, options);
		// The preview url is the item's picture with the suffix from LiveUtils.getImageUrl("l_",
		// 0L) appended.
		imageLoader.displayImage(contentBean.picture+LiveUtils.getImageUrl("l_", 0L), image_phone, options);

		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click builds a LiveChannelBean from the item: cid becomes channelid, title
				// becomes channelname, and the four address fields plus hw_id and yf_id are
				// copied. It travels as the "data" extra, so LiveChannelBean has to be
				// Serializable or Parcelable for putExtra to accept it.
				LiveChannelBean	bean = new LiveChannelBean();
				bean.channelid = contentBean.cid;
				bean.channelname = contentBean.title;
				bean.suitadr = contentBean.suitadr;
				bean.standadr= contentBean.standadr;
				bean.easyadr =  contentBean.easyadr;
				bean.highadr =  contentBean.highadr;
				bean.hw_id = contentBean.hw_id;
				bean.yf_id = contentBean.yf_id;
				startActivity(new Intent(context,LivePlayActivity.class).putExtra("data", bean));
			}
		});
		return convertView;
	}
	
	public void setAdapter(List<ContentBean>    list){
		this.list = list;
		this.notifyDataSetChanged();
	}

}
