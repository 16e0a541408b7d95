package com.android.wjtv.activity.home.adapter;

import android.content.Context;
import android.content.Intent;

import com.android.wjtv.activity.home.PlaybackActivity;
import com.android.wjtv.activity.home.model.ContentBean;

/**
 * 最近回看：catch-up grid of the home page (type 98); a tap opens PlaybackActivity with the cid.
 */
public class HomePlaybackAdapter extends HomeVarietyAdapter {

	public HomePlaybackAdapter(Context context) {
		super(context);
	}

	@Override
	protected Intent openIntent(ContentBean bean) {
		return new Intent(context, PlaybackActivity.class).putExtra("id", bean.cid);
	}
}
