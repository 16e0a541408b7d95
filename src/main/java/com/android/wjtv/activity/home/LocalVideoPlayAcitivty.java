/*
 * Plays the video named by the launching Intent's "title" and "url" extras in a
 * VideoPlayerController marked as local. The controller is released in onDestroy.
 */
package com.android.wjtv.activity.home;

import com.android.devlib.base.BaseAcitivty;
import com.android.wjtv.R;
import com.android.wjtv.view.player.VideoPlayerController;

public class LocalVideoPlayAcitivty extends BaseAcitivty{
      private VideoPlayerController videoplayer_controller;
      private String title,url;
	@Override
	public int getContentView() {
		return R.layout.local_video_play_layout;
	}

	@Override
	protected void initViews() {
		videoplayer_controller=(VideoPlayerController) getView(R.id.videoplayer_controller);
		// This runs in initViews, before initData starts playback.
		videoplayer_controller.changeScreen();
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		title=getIntent().getStringExtra("title");
		url=getIntent().getStringExtra("url");
		videoplayer_controller.isLocalVideo=true;
		videoplayer_controller.playUrl(title, url, 2);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that comes before the controller was looked up.
		if(videoplayer_controller!=null){
			videoplayer_controller.onDestory();
		}
	}
	
	
	
	

}
