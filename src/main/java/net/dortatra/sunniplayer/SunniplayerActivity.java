/*
 * Demo screen that controls playback through the MediaPlayerManager singleton and renders into a
 * TextureView. Public methods that take a View act as button handlers and pass each action to the
 * manager. The listener writes the current position and duration into a text view, and the rest of
 * its callbacks only log or do nothing.
 */
package net.dortatra.sunniplayer;

import com.jalnotor.sdk.param.DefaultParam;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.misavel.R;

import java.util.Random;

public class SunniplayerActivity extends Activity {

	protected static final String TAG = "SunniplayerActivity";
	private TextureView mTextureView;
	private String mUrl = "http://" + DefaultParam.local("203.0.113.10:8080") + "/terminal/video/MyHeartWillGoOn.mp4";
	
	int mode = 0;
	boolean isMute = false;
	boolean pauseFlag;
	/**
	 * Starting value that onSeek replaces before it is first shown.
	 */
	private int seek_ms = 1000000;
	boolean setFlag;
	
	private TextView mInfoView;
	
	/**
	 * Callbacks arrive through the manager; only position changes update the screen.
	 */
	private SunniplayerListener mListener = new SunniplayerListener() {
		@Override
		public void onPlayerStoped() {
			
		}
		@Override
		public void onPlayerPositionChanged() {
			Log.i(TAG, "onPlayerPositionChanged");
			mInfoView.setText("curr: "
					+MediaPlayerManager.getManager().getCurrentPosition()
					+":"+MediaPlayerManager.getManager().getDuration());
		}
		
		@Override
		public void onPlayerPlaying() {
			Log.i(TAG, "onPlayerPlaying");
		}
		
		@Override
		public void onPlayerPaused() {
			Log.i(TAG, "onPlayerPaused");
		}
		
		@Override
		public void onPlayerEndReached() {
			Log.i(TAG, "onPlayerEndReached");
		}
		
		@Override
		public void onPlayerEncounteredError() {
			Log.i(TAG, "onPlayerEncounteredError");
		}
		
		@Override
		public void onPlayerBuffering(float percent) {
			
		}
		
		@Override
		public void onVideoSizeChanged(int w, int h) {
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.array.columns_show_score);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		mTextureView = (TextureView) findViewById(R.bool.abc_action_bar_embed_tabs);
		mTextureView.setKeepScreenOn(true);
		
		// The manager gets the application context before any playback call.
		MediaPlayerManager.getManager().init(getApplicationContext());
		
		mInfoView = (TextView) findViewById(R.bool.abc_allow_stacked_button_bar);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops playback so it does not go on after the screen is gone.
		MediaPlayerManager.getManager().stop();
		
	}
	
	public void stop(View view){
		MediaPlayerManager.getManager().stop();
	}

	/**
	 * Requests a seek to 100000 ms right after starting the media.
	 */
	public void startPlay(View view){
		MediaPlayerManager.getManager().startPlay(mUrl, mTextureView, mListener);
		MediaPlayerManager.getManager().seekTo(100000);
	}
	
	/**
	 * pauseFlag tracks this button alone, so the first tap pauses and the next one resumes.
	 */
	public void onPlayPause(View view){
		if (!pauseFlag) {
			MediaPlayerManager.getManager().pause();
		}else{
			MediaPlayerManager.getManager().play();
		}
		pauseFlag = !pauseFlag;
	}
	
	public void onSeek(View view){
		int dur = MediaPlayerManager.getManager().getDuration();
		if (dur > 0) {
			// A random int modulo the duration; e.g. 250000 with a duration of 100000 gives 50000.
			seek_ms = Math.abs(new Random().nextInt()) % dur;
			MediaPlayerManager.getManager().seekTo(seek_ms);
			Toast.makeText(this, "seekTo "+seek_ms, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onDisplay(View view){
		// Cycles through modes 0 to 6 and wraps from 6 back to 0.
		mode =(mode + 1 )% 7;
		MediaPlayerManager.getManager().setDisplayMode(mode);
	}
	
	public void onInfo(View view){
		int curr = MediaPlayerManager.getManager().getCurrentPosition();
		Toast.makeText(this, "duration:"
				+MediaPlayerManager.getManager().getDuration()
				+" curr:"
				+curr,
				Toast.LENGTH_SHORT).show();
	}
	
	public void onMute(View view){
		isMute = !isMute;
		MediaPlayerManager.getManager().setMute(isMute);
	}
	
	private void test_snapShot() {
		MediaPlayerManager.getManager().takeSnapShot("/sdcard/aaa.png", 200, 300);
	}
	
	/**
	 * Alternates pause and play using setFlag, which is kept apart from pauseFlag.
	 */
	private void test_pause() {
		if (!setFlag) {
			MediaPlayerManager.getManager().pause();
		}else{
			MediaPlayerManager.getManager().play();
		}
		setFlag = !setFlag;
	}
}
