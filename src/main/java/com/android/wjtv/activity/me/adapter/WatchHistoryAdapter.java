/*
 * Adapter for watch history entries, showing each one as a watchhistory_listview row with image,
 * title and formatted watch time. Selection works as in the other list adapters. setState shows
 * the click_layout overlay on every row, tapping it toggles the bean in the public selectList, and
 * each bind sets the checkbox from that list.
 */
package com.android.wjtv.activity.me.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.wjtv.R;
import com.android.wjtv.model.WatchHistory;
import com.android.wjtv.utils.VideoUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class WatchHistoryAdapter extends MyBaseAdapter {
	public List<WatchHistory> list;
	private boolean state = false;
	private boolean isclcik = false;
	public ArrayList<WatchHistory> selectList = new ArrayList<WatchHistory>();

	public WatchHistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(null == convertView){
			convertView = inflater.inflate(R.layout.watchhistory_listview, null);
		}
		final ImageView iv_image = (ImageView)getViewFromHolder(convertView, R.id.iv_image);
		final TextView tv_title = (TextView)getView(convertView, R.id.tv_title);
		final TextView tv_see = (TextView)getViewFromHolder(convertView, R.id.tv_see);

		final WatchHistory bean = list.get(position); 

		imageLoader.displayImage(bean.image, iv_image, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ImageView iv_img = (ImageView) view;
				// A failed load gets the default_land drawable, so a recycled row does not keep
				// another entry's picture.
				iv_img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_land));
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		// An empty or null title clears the field for the same recycling reason.
		if(!TextUtils.isEmpty(bean.title) ){
			tv_title.setText(bean.title);
		}else{
			tv_title.setText("");
		}
		// bean.time is parsed with Long.parseLong before VideoUtil.generateTime formats it, so it
		// must hold a decimal long. A value that JsonUtils.checkStringIsNull rejects shows only
		// the label and a space.
		tv_see.setText(context.getString(R.string.watch_history_time)+" "+ (JsonUtils.checkStringIsNull(bean.time)?VideoUtil.generateTime(Long.parseLong(bean.time)):""));
		
		final RelativeLayout click_layout = (RelativeLayout) getViewFromHolder(convertView, R.id.click_layout);
		final CheckBox check = (CheckBox) getViewFromHolder(convertView, R.id.cb_choice);
		// contains compares with WatchHistory equality, so the check follows the entry itself
		// rather than the row position.
		check.setChecked(selectList.contains(bean));
		if(state)
			click_layout.setVisibility(View.VISIBLE);
		else
			click_layout.setVisibility(View.GONE);
		click_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(selectList.contains(bean))
					selectList.remove(bean);
				else
					selectList.add(bean);
				// Redraws so the checkbox reflects the changed selectList on the next bind.
				notifyDataSetChanged();
			}
		});
		
		
		return convertView;
	}
	

	/**
	 * Applies to every row at once because notifyDataSetChanged rebinds them all.
	 */
	public void setState(boolean state) {
		this.state = state;
		notifyDataSetChanged();
	}

}
