/*
 * Lists live channels from LiveChannelBean items, each row showing a cover image, a logo, the
 * channel name and the current and next programs. Tapping a row opens LivePlayActivity with that
 * channel bean under the extra key data.
 */
package com.android.wjtv.activity.Live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.LivePlayActivity;
import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.activity.Live.model.LiveUtils;

import java.util.List;

public class LiveTvAdapter extends MyBaseAdapter {
	public List<LiveChannelBean> list;

	public LiveTvAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_live_listtv_item_, null);
		}
		ImageView tv_image = (ImageView) getViewFromHolder(convertView,
				R.id.tv_image);
		ImageView tv_signimage = (ImageView) getViewFromHolder(convertView,
				R.id.tv_signimage);
		TextView tv_name = (TextView) getViewFromHolder(convertView,
				R.id.tv_name);
		TextView nowepg_tv = (TextView) getViewFromHolder(convertView,
				R.id.nowepg_tv);
		TextView nextepg_tv = (TextView) getViewFromHolder(convertView,
				R.id.nextepg_tv);
		final LiveChannelBean bean = list.get(position);
		// When JsonUtils.checkStringIsNull returns false for showImage, showImage is replaced by
		// screenshot followed by LiveUtils.getImageUrl(0L). The bean itself is changed, so the new
		// value persists for later binds and for the bean passed to LivePlayActivity.
		if (!JsonUtils.checkStringIsNull(bean.showImage)) {// 专辑封面不存在的情况
			bean.showImage = bean.screenshot
					+ LiveUtils.getImageUrl(0L);
		}
		imageLoader.displayImage(bean.showImage, tv_image);
		imageLoader.displayImage(bean.logo, tv_signimage);
		tv_name.setText(bean.channelname);
		// String.valueOf and append turn null fields into the text null, which replaceAll then
		// strips. For example, a null time with the name News shows as " News".
		nowepg_tv.setText(new StringBuilder(String.valueOf(bean.nowepgtime)).append(" ")
				.append(bean.nowepgname).toString().replaceAll("null", ""));
		nextepg_tv.setText(new StringBuilder(String.valueOf(bean.nextepgtime)).append(" ")
				.append(bean.nextepgname).toString().replaceAll("null", ""));
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passing the bean through putExtra requires LiveChannelBean to be Serializable or
				// Parcelable; the player receives it under the key data.
				startActivity(new Intent(context,LivePlayActivity.class).putExtra("data", bean));
			}
		});
		return convertView;
	}
}
