/*
 * Wraps a single SoftPlayer in a process-wide singleton that plays a URL on a TextureView or
 * SurfaceView. Start, play, pause, seek and stop are queued as messages on mHandler, whose
 * handleMessage calls the matching private …0 method. Settings such as display size, mode and
 * hardware decoding are stored in fields and applied to the current player at once, and again to
 * each new player that startPlay0 creates. init must supply a Context before playback starts,
 * because startPlay0 hands mContext to every new player. Queries such as getDuration call the
 * player directly and return 0 or false when no player exists yet.
 */
package net.dortatra.sunniplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.SurfaceView;
import android.view.TextureView;

import net.dortatra.sz.handler.SWHandler;

import org.videolan.libvlc.LibVLC;

public class MediaPlayerManager {
	
	/**
	 * Created eagerly when the class loads; getManager always returns this one instance.
	 */
	private static MediaPlayerManager mManager = new MediaPlayerManager();
	
	private Context mContext;
	
	/**
	 * 视频URL
	 */
	private String mUrl;
	
	/**
	 * 视频呈现的宽度
	 */
	private int mDisplayWidth;
	
	/**
	 * 视频呈现的高度
	 */
	private int mDisplayHeight;
	
	private SoftPlayer mPlayer;
	
	private SunniplayerListener mListener;
	
	private boolean isHardCodec = false;
	
	private int mDisplayMode = 0;
	
	private TextureView mTextureView = null;
	
	private SurfaceView mSurfaceView = null;
	
	private LibVLC sLibVLC = null;
	
	public static MediaPlayerManager getManager(){
		return mManager;
	}
	
	public void init(Context context){
		mContext = context;
	}
	
	public void startPlay(String url, TextureView textureView, SunniplayerListener listener){
		mUrl = url;
		mTextureView = textureView;
		// Clearing the surface view makes startPlay0 pick the texture view, which it checks only
		// when mSurfaceView is null.
		mSurfaceView = null;
		mListener = listener;
		mTextureView.setKeepScreenOn(true);
		startPlayReal();
	}
	
	public void startPlay(String url, SurfaceView surfaceView, SunniplayerListener listener){
		mUrl = url;
		// mTextureView is left as it was, but startPlay0 prefers a non-null surface view, so this
		// view is the one used.
		mSurfaceView = surfaceView;
		mListener = listener;
		mSurfaceView.setKeepScreenOn(true);
		startPlayReal();
	}
	
	/**
	 * Pending commands are dropped first; the stop is then queued ahead of the start, so the old
	 * player is stopped before startPlay0 builds the new one.
	 */
	private void startPlayReal(){
		clearMessage();
		mHandler.sendEmptyMessage(MSG_STOP_SYNC);
		mHandler.sendEmptyMessage(MSG_START_SYNC);
	}
	
	public void setMute(boolean isMute){
		if(mPlayer != null){
			mPlayer.setMute(isMute);
		}
	}
	
	public void setDisplay(int width, int height, int mode){
		mDisplayWidth = width;
		mDisplayHeight = height;
		mDisplayMode = mode;
		if(mPlayer != null){
			mPlayer.setScreen(mDisplayWidth, mDisplayHeight);
			mPlayer.setDisplayMode(mode);
		}
	}
	
	public void setDisplayMode(int mode){
		mDisplayMode = mode;
		if(mPlayer != null){
			mPlayer.setDisplayMode(mode);
		}
	}
	
	public void setHardCodec(boolean hardCodec){
		isHardCodec = hardCodec;
		if(mPlayer != null){
			mPlayer.setHardCodec(isHardCodec);
		}
	}
	
	public void play(){
		mHandler.sendEmptyMessage(MSG_PLAY_SYNC);
	}
	
	public void pause(){
		mHandler.sendEmptyMessage(MSG_PAUSE_SYNC);
	}
	
	/**
	 * Removing queued seeks keeps only the latest target: seekTo(1000) followed by seekTo(5000)
	 * before the handler runs performs only the 5000 ms seek. The target travels in the message
	 * bundle under "ms".
	 */
	public void seekTo(int millisecond){
		mHandler.removeMessages(MSG_SEEKTO_SYNC);
		Message msg = new Message();
		msg.what = MSG_SEEKTO_SYNC;
		Bundle data = msg.getData();
		data.putInt("ms", millisecond);
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Also cancels a queued start, so a startPlay followed at once by stop never creates a player.
	 */
	public void stop(){
		clearMessage();
		mHandler.sendEmptyMessage(MSG_STOP_SYNC);
	}
	
	public int getDuration(){
		if(mPlayer != null){
			return (int) mPlayer.getDuration();
		}
		return 0;
	}
	
	public int getCurrentPosition(){
		if(mPlayer != null){
			return (int) mPlayer.getCurrentPlayTime();
		}
		return 0;
	}
	
	public boolean isPlaying(){
		if(mPlayer != null){
			return mPlayer.isPlaying();
		}
		return false;
	}
	
	public void clearScreen(){
		if(mPlayer != null){
			mPlayer.clearScreen();
		}
	}
	
	public boolean takeSnapShot(String path, int width, int height){
		if(mPlayer != null){
			return mPlayer.takeSnapShot(path, width, height);
		}
		return false;
	}
	

	private static final int MSG_START_SYNC = 0x01;
	private static final int MSG_PLAY_SYNC = 0x02;
	private static final int MSG_PAUSE_SYNC = 0x03;
	private static final int MSG_SEEKTO_SYNC = 0x04;
	private static final int MSG_STOP_SYNC = 0x05;
	
	
	/**
	 * An empty or null URL returns here without building a new player. Otherwise the previous
	 * player is stopped and released, and the stored codec, size and mode are applied before
	 * startPlay. The size is applied only when both dimensions are positive.
	 */
	private void startPlay0(){
		if(mUrl == null || mUrl.equals("")){
			return;
		}
		
		if(mPlayer != null){
			mPlayer.stop();
			mPlayer.release();
		}
		
		if(mSurfaceView != null){
			mPlayer = new SoftPlayer(mContext, mSurfaceView, mListener);
		} else {
			mPlayer = new SoftPlayer(mContext, mTextureView, mListener);
		}
		mPlayer.setHardCodec(isHardCodec);
		if(mDisplayWidth > 0 && mDisplayHeight > 0){
			mPlayer.setScreen(mDisplayWidth, mDisplayHeight);
		}
		mPlayer.setDisplayMode(mDisplayMode);
		mPlayer.startPlay(mUrl);
	}
	
	private void play0(){
		if(mPlayer != null){
			mPlayer.play();
		}
	}
	
	private void pause0(){
		if(mPlayer != null){
			mPlayer.pause();
		}
	}
	
	private void seekTo0(int millisecond){
		if(mPlayer != null){
			mPlayer.seekTo(millisecond);
		}
	}
	
	private void stop0(){
		if(mPlayer != null){
			mPlayer.stop();
		}
	}
	
	private void clearMessage(){
		mHandler.removeMessages(MSG_START_SYNC);
		mHandler.removeMessages(MSG_PLAY_SYNC);
		mHandler.removeMessages(MSG_PAUSE_SYNC);
		mHandler.removeMessages(MSG_SEEKTO_SYNC);
		mHandler.removeMessages(MSG_STOP_SYNC);
	}

	
	private SWHandler mHandler = new SWHandler("mediaPlayerManager"){

		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case MSG_START_SYNC:
				startPlay0();
				break;
				
			case MSG_PLAY_SYNC:
				play0();
				break;
				
			case MSG_PAUSE_SYNC:
				pause0();
				break;
				
			case MSG_SEEKTO_SYNC:
				Bundle data = msg.getData();
				int seekms = data.getInt("ms");
				seekTo0(seekms);
				break;
				
			case MSG_STOP_SYNC:
				stop0();
				break;
			}
			return false;
		}
		
	};
}
