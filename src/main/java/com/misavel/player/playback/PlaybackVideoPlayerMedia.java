/*
 * Plays a recorded program one episode at a time on top of VideoPlayerBase, either locally or on a
 * remote renderer when DLNA projection is on. A start call stores the record and the episode
 * number, then asks the shared PlaybackUrlUtil instance for a stream URL. The callback registered
 * for that request starts either the base player or the DLNA device. An inner PlayerListener
 * passes each player event on to an optional child listener, and when playback ends it moves to
 * the episode that PlaybackDetailUtil.getPreSerials returns. Watch progress goes to DBManager on
 * pause, stop and end, for the record and episode that last reached the playing state.
 */
package com.misavel.player.playback;

import android.app.Activity;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.application.LocalApplication;
import com.misavel.base.db.DBManager;
import com.misavel.base.eventbus.RefreshAnthologyEvent;
import com.misavel.player.VideoPlayerBase;
import com.misavel.player.listener.PlayerBaseCallBack;
import com.misavel.player.listener.PlayerListener;
import com.misavel.player.playback.util.PlaybackDetailManager;
import com.misavel.player.playback.util.PlaybackDetailProvider;
import com.misavel.player.playback.util.PlaybackDetailUtil;
import com.misavel.player.playback.util.PlaybackUrlUtil;
import com.cyvatix.dlna.util.DMRPlayControl;

import org.greenrobot.eventbus.EventBus;

public class PlaybackVideoPlayerMedia extends VideoPlayerBase{
	/**
	 * Record named by the latest startPlay call. It can differ from mCurPlayingBean until the new
	 * URL resolves and playback starts.
	 */
	private RecordBean mBean = null;
	private DetailBean mUrlBean = null;
	private int mSerial = -1;
	private int mLastSecond = 0;
	/**
	 * Quality for the local path. startPlay(int,int,int) overwrites it, including with the -1
	 * passed when advancing at the end of playback.
	 */
	private int mQuality = Parameter.getQuality();
	private PlayerListener mPlayerListenerSon = null;
	private boolean mSavePlayHistory = true;
	/**
	 * Set together with mCurPlayingBean, and only in onPlayerPlaying. History is therefore saved
	 * for what actually played, not for a request whose URL is still resolving.
	 */
	private int mCurPlayingSerial = 0;
	private RecordBean mCurPlayingBean = null;

	private PlaybackDetailProvider provider = null;
	/**
	 * Wall-clock milliseconds, taken in beforeStartPlay each time the base player is about to
	 * start.
	 */
	public long playStartTime = 0;

	public PlaybackVideoPlayerMedia(Activity activity, boolean openFloat, boolean enableHdmi) {
		super(activity, openFloat, enableHdmi);
		// Both handlers are instance fields, so their initializers run after super() and before
		// these lines, and neither is null here.
		setPlayerListener(mPlayerListener);
		setPlayerBaseCallBack(mPlayerBaseCallB);
	}

	protected void setPlayerListenerSon(PlayerListener playerListenerSon){
		mPlayerListenerSon = playerListenerSon;
	}
	public String getMediaId() {
		if (mBean != null) {
			return mBean.getMediaId();
		}

		return null;
	}

	private void mediaChange() {
		if (mPlayerListenerSon != null) {
			mPlayerListenerSon.mediaChange();
		}
	}

	public RecordBean  getMediaBean() {
		return mBean;
	}
	public DetailBean  getUrlBean() {
		return mUrlBean;
	}

	/**
	 * Entry point for a new record. The provider is fetched only here, so both int overloads
	 * return early until this has run once. DLNA always asks for quality 4, while the local path
	 * uses mQuality. A null bean leaves every field unchanged except mLastPosSecond.
	 */
	public void startPlay(RecordBean bean, int serial, int lastSecond) {
		mLastPosSecond = 0;
		if (bean == null) {
			return;
		}

		mBean = bean;
		mSerial = serial;
		mLastSecond = lastSecond;
		provider = PlaybackDetailManager.getInstance().getDetailProvider();
		if(DMRPlayControl.isProjectionOn() == true){
			startPlayOnDlna(lastSecond,serial, 4);
		}else{
			startPlay(lastSecond, serial, mQuality);
		}
	}

	public void startPlayOnDlna(int lastSecond, int serial, int quality) {
		mLastPosSecond = 0;
		if (mBean == null) {
			return;
		}
		
		if (provider == null) {
			return;
		}
		mLastSecond = lastSecond;
		mSerial = serial;
		mediaChange();

		mUrlBean = PlaybackDetailUtil.getUrlBean(provider, mSerial);
		// The listener is registered on the shared instance before getPlaybackUrl is called. The
		// callback ignores its url argument and reads the URL back through getRealUrl(). It also
		// looks up the detail bean again using mSerial as it stands when the callback fires.
		PlaybackUrlUtil.getmInstance().setCallbackListener(new PlaybackUrlUtil.CallbackListener() {
			@Override
			public void onCallback(String url) {
				LocalApplication.dmcControl.setCurrentState(3);
				DMRPlayControl.setDuration(getDurationSecond());
				mUrlBean = PlaybackDetailUtil.getUrlBean(provider, mSerial);
				dlnaUrlBefore = getRealUrl();
				basePlayOnDlnaDevices(dlnaUrlBefore,mUrlBean.getTitle(),getDurationSecond());
			}
		});
		PlaybackUrlUtil.getmInstance().getPlaybackUrl(mBean, mUrlBean, 4);
	}

	public void startPlay(int lastSecond, int serial, int quality) {
		mLastPosSecond = 0;
		if (mBean == null) {
			return;
		}

		if (provider == null) {
			return;
		}

		mQuality = quality;
		mLastSecond = lastSecond;
		mSerial = serial;

		mediaChange();
		
		mUrlBean = PlaybackDetailUtil.getUrlBean(provider, mSerial);
		PlaybackUrlUtil.getmInstance().setCallbackListener(new PlaybackUrlUtil.CallbackListener() {
			@Override
			public void onCallback(String url) {
				// mLastSecond is read when the callback fires, not when it is registered. A start
				// call made in between therefore changes the resume point.
				startBasePlay(url,mLastSecond, getMediaBean());
			}
		});
		PlaybackUrlUtil.getmInstance().getPlaybackUrl(mBean, mUrlBean, mQuality);
	}

	/**
	 * Plays the URLs of the first detail bean directly, with no URL lookup and no provider check.
	 * The quality is reset to the stored Parameter value.
	 */
	public void startPlayAD(int lastSecond, int serial, int quality) {
		if (mBean == null) {
			return;
		}
		mQuality = Parameter.getQuality();
		mLastSecond = lastSecond;
		mSerial = serial;

		mediaChange();

		mUrlBean = mBean.getDetailBeanList().get(0);
		if (mUrlBean == null) {
			return;
		}

		startBasePlay(mUrlBean.getUrls(),mLastSecond, getMediaBean());
	}

	public String getRealUrl() {
		return PlaybackUrlUtil.getmInstance().playbackUrl;
	}

	public int getSerial() {
		return mSerial;
	}

	public void savePlayHistory(boolean savePlayHistory) {
		mSavePlayHistory = savePlayHistory;
	}

	/**
	 * Does nothing when history is turned off or nothing has reached the playing state yet. At the
	 * end, both values are the duration. Otherwise, with mCurSecond 120 and mDurSecond 3600 it
	 * saves 120/3600, and with an unknown duration of 0 it saves 0/0.
	 */
	private void addPlayHistory() {
		if (mSavePlayHistory == false) {
			return;
		}

		if (mCurPlayingBean != null) {
			int curSecond = 0;
			int durSecond = 0;
			if (isReachEnd()) {
				curSecond = mDurSecond;
				durSecond = mDurSecond;
			} else {
				if (mDurSecond > 0) {
					curSecond = mCurSecond;
					durSecond = mDurSecond;
				}
			}
			
			DBManager.getInstance(mVRoot.getContext())
			.savePlayPlayback(mCurPlayingBean, mCurPlayingSerial,
					curSecond, durSecond);
		}
	}

	@Override
	public void onPause() {
		addPlayHistory();
		super.onPause();
	}

	@Override
	public void onStop() {
		addPlayHistory();
		super.onStop();
	}

	private PlayerListener mPlayerListener = new PlayerListener() {
		@Override
		public void onPlayerEndReached(boolean isStop) {
			// Saved first, while mCurPlayingBean and mCurPlayingSerial still name the episode that
			// just ended.
			addPlayHistory();
			
			boolean isChangedSerial = false;
			int lastSerial = 0;
			if (mBean != null) {
				// A result of -1 is treated as no further episode: full screen is left and
				// playback stays ended. Any other value restarts at second 0 with quality -1,
				// tells the child listener and the anthology list, and reports true to the child.
				lastSerial = PlaybackDetailUtil.getPreSerials(PlaybackDetailManager.getInstance().getDetailProvider(), mSerial);
				if (-1 == lastSerial) {
					if (isFullScreen()) {
						exitFullScreen();
					}
				} else {
					startPlay(0, lastSerial, -1);
					if (mPlayerListenerSon != null) {
						mPlayerListenerSon.serialChange(lastSerial);
					}
					EventBus.getDefault().post(new RefreshAnthologyEvent(lastSerial));
					isChangedSerial = true;
				}
			}
			
			if (mPlayerListenerSon != null) {
				mPlayerListenerSon.onPlayerEndReached(isChangedSerial);
			}
		}
		
		@Override
		public void onPlayerPlaying() {
			// Records what is now actually playing, which addPlayHistory saves.
			mCurPlayingBean = mBean;
			mCurPlayingSerial = mSerial;

			if (mPlayerListenerSon != null) {
				mPlayerListenerSon.onPlayerPlaying();
			}
		}
		
		@Override
		public void onPlayerPaused() {
			if (mPlayerListenerSon != null) {
				mPlayerListenerSon.onPlayerPaused();
			}
		}
		
		@Override
		public void onPlayerStoped() {
			if (mPlayerListenerSon != null) {
				mPlayerListenerSon.onPlayerStoped();
			}
		}
		
		@Override
		public void onPlayerBuffering(float percent) {
			if (mPlayerListenerSon != null) {
				mPlayerListenerSon.onPlayerBuffering(percent);
			}
		}
		
		@Override
		public void onPlayerEncounteredError() {
			if (mPlayerListenerSon != null) {
				mPlayerListenerSon.onPlayerEncounteredError();
			}
		}

		@Override
		public void beforeStartPlay() {
			playStartTime = System.currentTimeMillis();
			if (mPlayerListenerSon != null) {
				mPlayerListenerSon.beforeStartPlay();
			}

			// Copies the singleton's last resolved URL into the base player's mUrl before each
			// start.
			mUrl = getRealUrl();
		}

		@Override
		public void serialChange(int index) {
			if (mPlayerListenerSon != null) {
				mPlayerListenerSon.serialChange(index);
			}
		}

		@Override
		public void mediaChange() {
			if (mPlayerListenerSon != null) {
				mPlayerListenerSon.mediaChange();
			}
		}


		@Override
		public void onVideoSizeChanged(int width, int height) {
			if (mPlayerListenerSon != null) {
				mPlayerListenerSon.onVideoSizeChanged(width, height);
			}
		}
	};
	
	/**
	 * beforeStop saves history before the base player stops; beforePause does nothing here.
	 */
	private PlayerBaseCallBack mPlayerBaseCallB = new PlayerBaseCallBack() {
		@Override
		public void beforeStop() {
			addPlayHistory();
		}

		@Override
		public void beforePause() {
		}
	};
}
