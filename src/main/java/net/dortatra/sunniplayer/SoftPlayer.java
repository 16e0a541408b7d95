/*
 * Plays one video through LibVLC into either a SurfaceView or a TextureView and passes its
 * playback events to a SunniplayerListener. The constructors attach the view and an event
 * listener, startPlay builds the media, and play, pause and stop check a status field so repeated
 * calls skip the native call. A seek is only recorded here and applied on the next PositionChanged
 * event once a duration is known. End notices go through a main-looper handler with a 200 ms
 * delay, which stop, pause and seekTo cancel, and layout callbacks store the video sizes that
 * changeSurfaceSize uses.
 */
package net.dortatra.sunniplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCInstance;

public class SoftPlayer extends MediaPlayer implements
	IVLCVout.Callback,
	LibVLC.HardwareAccelerationError{

	protected static final String TAG = "SoftPlayer";
	
	/**
	 * Message codes handled by PlayerHandler on the main thread.
	 */
	private static final int MSG_CHANGESURFACESIZE = 0;
	private static final int MSG_CLEARSCREEN = 1;
	private static final int MSG_NOTICE_END = 2;
	
	/**
	 * Values of mStatus; EndReached and Stopped events leave DESTROY_STATUS unchanged.
	 */
	private static final int INIT_STATUS = 0;
	private static final int PLAY_STATUS = 1;
	private static final int PAUSE_STATUS = 2;
	private static final int STOP_STATUS = 3;
	private static final int DESTROY_STATUS = 4;
	
	private LibVLC mLibVlc;
	private TextureView mTextureView = null;
	private SurfaceView mSurfaceView = null;
	protected SunniplayerListener mPlayerListener;
	private boolean isMute = false;
	private float mPos = 0f;
	/**
	 * Pending seek target in ms, or -1 when no seek is waiting.
	 */
	private long mSeek = -1;
	private int mStatus = INIT_STATUS;
	private Handler mHandler;
	private Context mContext;
	private String mUrl;
	private boolean mIsHardCodec;
	
	private int mVideoHeight;
	private int mVideoWidth;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;
	/**
	 * Sample aspect ratio from onNewLayout, used to scale the visible width in changeSurfaceSize.
	 */
	private int mSarNum;
	private int mSarDen;

	
	/**
	 * A value of 0 or less means the size is read from the view the next time it is needed.
	 */
	private int mDisplayWidth;
	private int mDisplayHeight;
	/**
	 * 0 fits the video, 4 forces 4:3, 5 forces 16:9, 6 uses the original size; any other value
	 * leaves the size as computed from the screen.
	 */
	private int mDisplayMode;
	
	/**
	 * The view must be set before init, which attaches whichever view is non-null.
	 */
	public SoftPlayer(Context context, TextureView textureview, SunniplayerListener listener){
		super(VLCInstance.get(context));
		mContext = context;
		mTextureView = textureview;
		mPlayerListener = listener;
		init();
	}
	
	public SoftPlayer(Context context, SurfaceView surfaceview, SunniplayerListener listener){
		super(VLCInstance.get(context));
		mContext = context;
		mSurfaceView = surfaceview;
		mPlayerListener = listener;
		init();
	}
	
	/**
	 * If the surface view is null the texture view is used, so one of them must be given. The view
	 * may not be laid out yet, giving a size of 0 that onSurfacesCreated or changeSurfaceSize fill
	 * in later.
	 */
	private void init(){
		mLibVlc = VLCInstance.get(mContext);
		// Bound to the main looper so end notices and screen messages run on the UI thread.
		mHandler = new PlayerHandler(Looper.getMainLooper());
		
		final IVLCVout vout = getVLCVout();
		if (mSurfaceView != null) {
			mDisplayWidth = mSurfaceView.getWidth();
			mDisplayHeight = mSurfaceView.getHeight();
			
			vout.setVideoView(mSurfaceView);
        }else{
        	mDisplayWidth = mTextureView.getWidth();
        	mDisplayHeight = mTextureView.getHeight();
        	
        	vout.setVideoView(mTextureView);
        }
        vout.addCallback(this);
        vout.attachViews();
        
        this.setEventListener(eventListener);
        
        mStatus = INIT_STATUS;
	}
	
	public void setHardCodec(boolean hardCodec){
		mIsHardCodec = hardCodec;
	}
	
	/**
	 * The hard-codec flag at the time of this call picks the decoder, so setHardCodec must come
	 * first; the status becomes playing and 0 is returned in every case.
	 */
	public int startPlay(String url){
		mUrl = url;
		final Media m = new Media(mLibVlc,Uri.parse(url));
        if (mIsHardCodec) {
        	m.setHWDecoderEnabled(true, false);
        }else{
        	m.setHWDecoderEnabled(false, false);
        }
        this.setMedia(m);
        m.release();
        
        // Position -1 turns off the on-video title display.
        setVideoTitleDisplay(-1, 0);
        super.play();
        
        Log.i(TAG, "startPlay "+url);
        mStatus = PLAY_STATUS;
		return 0;
	}
	
	@Override
	public void play() {
		Log.i(TAG, "play start");
		// A call while already playing is ignored.
		if (mStatus != PLAY_STATUS) {
			super.play();
			mStatus = PLAY_STATUS;
		}
		Log.i(TAG, "play end");
	}

	@Override
	public void stop() {
		Log.i(TAG, "stop start");
		// Drops a pending end notice so it is not reported up to 200 ms after stopping, also when
		// the end has already set the stopped state.
		mHandler.removeMessages(MSG_NOTICE_END);
		if (mStatus != STOP_STATUS) {
			super.stop();
			mStatus = STOP_STATUS;
		}
		Log.i(TAG, "stop end");
	}

	@Override
	public void pause() {
		Log.i(TAG, "pause start");
		// Only a playing player is paused; pausing also drops any end notice still waiting.
		if (mStatus == PLAY_STATUS) {
			super.pause();
			mHandler.removeMessages(MSG_NOTICE_END);
			mStatus = PAUSE_STATUS;
		}
		Log.i(TAG, "pause end");
	}

	/**
	 * Only stores the target; the PositionChanged handler applies it. Example: seekTo(100000) then
	 * the first PositionChanged with a duration above 0 calls setTime(100000) and resets mSeek to
	 * -1; if the duration is still 0 then, the seek is dropped.
	 */
	public void seekTo(long ms) {
		Log.i(TAG, "seekTo "+ms);
		mHandler.removeMessages(MSG_NOTICE_END);
		mSeek = ms;
		Log.i(TAG, "seekTo end");
	}

	public boolean isPlaying() {
		return super.isPlaying();
	}

	public long getDuration() {
		return super.getLength();
	}

	public long getCurrentPlayTime() {
		return super.getTime();
	}

	/**
	 * A negative mode keeps the current mode but still recomputes the size.
	 */
	public void setDisplayMode(int mode) {
		if (mode >= 0) {
			mDisplayMode = mode;
		}
		changeSurfaceSize();
		Log.i(TAG, "setDisplayMode "+mode);
	}
	
	public boolean takeSnapShot(String filepath, int width, int height) {
		return false;
	}

	public void setMute(boolean mute) {
		isMute = mute;
		super.setMute(isMute);
	}
	
	/**
	 * Sizes above 0 set here take priority over the view's own size in changeSurfaceSize.
	 */
	public void setScreen(int width, int height) {
		mDisplayWidth = width;
		mDisplayHeight = height;
	}

	/**
	 * Posted to the handler so clearScreen0 runs on the main thread.
	 */
	public void clearScreen(){
		mHandler.sendEmptyMessage(MSG_CLEARSCREEN);
	}
	
	private void clearScreen0(){
		
	}
	
	/**
	 * Marking the status first makes onNewLayout return early and keeps the end and stop events
	 * from overwriting it.
	 */
	public void destroy(){
		mStatus = DESTROY_STATUS;
		final IVLCVout vout = getVLCVout();
		if (vout != null) {
			vout.removeCallback(this);
		}
	}
	
	@Override
	public void eventHardwareAccelerationError() {
		// Saves the hardware_acceleration and aout preferences, toggles the codec flag and reports
		// an error to the listener.
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString("hardware_acceleration", ""+pref.getString("hardware_acceleration", "0"));
        editor.putString("aout", "0");
        editor.apply();
        
        // Affects only the next startPlay, because the decoder choice is made when the media is
        // built.
        mIsHardCodec = !mIsHardCodec;
        
        if (mPlayerListener != null) {
        	mPlayerListener.onPlayerEncounteredError();
        }
	}

	@Override
	public void onNewLayout(IVLCVout vout,
			int width, int height,
			int visibleWidth, int visibleHeight,
			int sarNum, int sarDen) {
		
		// Layouts that arrive after destroy are ignored.
		if (mStatus == DESTROY_STATUS) {
			return;
		}
		
		mVideoWidth = width;
		mVideoHeight = height;
		mVideoVisibleWidth  = visibleWidth;
        mVideoVisibleHeight = visibleHeight;
        mSarNum = sarNum;
        mSarDen = sarDen;
        
        if (mPlayerListener != null) {
        	mPlayerListener.onVideoSizeChanged(mVideoVisibleWidth, mVideoVisibleHeight);
			mPlayerListener.onPlayerPlaying();
			// Applies the stored mute flag again once video output has a layout; this only happens
			// when a listener is set.
			setMute(isMute);
		}
        
	}
	
	class PlayerHandler extends android.os.Handler{
		public PlayerHandler(Looper looper){
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage "+msg.what);
			switch (msg.what) {
			case MSG_CHANGESURFACESIZE:
				changeSurfaceSize();
				break;
				
			case MSG_NOTICE_END:
				// Clears any duplicate end message still queued so the end is reported once.
				removeMessages(MSG_NOTICE_END);
				noticePlayEnd();
				break;
			
			case MSG_CLEARSCREEN:
				clearScreen0();
				break;
				
			default:
				break;
			}
		}
	};
	
	/**
	 * Fills a missing display size from the view, then fits the video into it according to
	 * mDisplayMode.
	 */
	private void changeSurfaceSize() {
		if (mSurfaceView != null) {
			mDisplayWidth = mDisplayWidth > 0 ? mDisplayWidth : mSurfaceView.getWidth();
			mDisplayHeight = mDisplayHeight > 0 ? mDisplayHeight : mSurfaceView.getHeight();
		}else{
			mDisplayWidth = mDisplayWidth > 0 ? mDisplayWidth : mTextureView.getWidth();
			mDisplayHeight = mDisplayHeight > 0 ? mDisplayHeight : mTextureView.getHeight();
		}
		Log.i(TAG, "changeSurfaceSize start "+mDisplayWidth+" "+mDisplayHeight+" "+mVideoWidth+" "+mVideoHeight+" "+mDisplayMode);
		int screenWidth = mDisplayWidth;
		int screenHeight = mDisplayHeight;

        final boolean isPortrait = mContext.getResources().getConfiguration().orientation == 
        		Configuration.ORIENTATION_PORTRAIT;
        // Swaps the sizes when they disagree with the orientation, e.g. 1080x1920 read while in
        // landscape becomes 1920x1080.
        if ((screenWidth > screenHeight && isPortrait)
        	|| (screenWidth < screenHeight && !isPortrait)) {
        	int a = screenWidth;
        	screenWidth = screenHeight;
        	screenHeight = a;
		}

        // Stops here when either area is 0, which also prevents dividing by a zero height below.
        if (screenWidth * screenHeight == 0 || mVideoWidth * mVideoHeight == 0) {
            Log.e(TAG, "Invalid surface size");
            return ;
        }

        // compute the display aspect ratio
        double dar = (double) screenWidth / screenHeight;

        // compute the aspect ratio
        double ar;
        double vw;
        // Example: SAR 4/3 with a visible 720x576 gives vw = 960 and ar = 960 / 576 ≈ 1.667.
        final double sar = (double)mSarNum / mSarDen;
        if (sar == 1.0) {
            /* No indication about the density, assuming 1:1 */
            vw = mVideoVisibleWidth;
            ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            /* Use the specified aspect ratio */
            vw = mVideoVisibleWidth * sar;
            ar = vw / mVideoVisibleHeight;
        }

        // the computed size is not applied to the view
        switch (mDisplayMode) {
        case 0:
        	// Example: a 1920x1080 screen (dar ≈ 1.778) and ar 1.333 take the else branch, giving
        	// a width of 1080 * 1.333 = 1440.
        	if (dar < ar) {
                screenHeight = (int) (screenWidth / ar);
            } else {
                screenWidth = (int) (screenHeight * ar);
            }
            break;

		/*
		 * 4：3
		 */
		case 4:	//4:3
			// Example: 1920x1080 has dar ≥ 16/9, so the width becomes 4 * 1080 / 3 = 1440.
			if (dar < (double)16/9) {
                screenHeight = 3 * screenWidth / 4;
            } else {
                screenWidth = 4 * screenHeight / 3;
            }
			break;

		/*
		 * 16:9
		 */
		case 5:	//16:9
			if (dar < (double)4/3) {
                screenHeight = 9 * screenWidth / 16;
            } else {
                screenWidth = 16 * screenHeight / 9;
            }
			break;

		/*
		 * 原始大小
		 */
		case 6:	//original
			// Uses the width scaled by the SAR and the visible height, ignoring the screen size.
			screenWidth = (int) vw;
            screenHeight = mVideoVisibleHeight;
			break;

		default:
			
			break;
		}
	}

	private void noticePlayEnd() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerEndReached();
		}
	}

	/**
	 * Returns before the switch when no listener is set, so pending seeks and status changes are
	 * then skipped too.
	 */
	private MediaPlayer.EventListener eventListener = new MediaPlayer.EventListener() {
		@Override
		public void onEvent(Event event) {
			Log.d(TAG, "onEvent "+event.type+" "+event.getTimeChanged()+" "+event.getPositionChanged());
			if (mPlayerListener == null) {
				return;
			}
			
			switch (event.type) {
			case MediaPlayer.Event.Playing:
				break;

			case MediaPlayer.Event.EncounteredError:
				mPlayerListener.onPlayerEncounteredError();
				break;

			case MediaPlayer.Event.PositionChanged:
				if (mSeek >= 0) {
					if (getDuration() > 0) {
						setTime(mSeek);
					}
					mSeek = -1;
				}
				mPlayerListener.onPlayerPositionChanged();
				mPos = event.getPositionChanged();
				break;

			case MediaPlayer.Event.Buffering:
				mPlayerListener.onPlayerBuffering(event.getBuffering());
				break;
				
			case MediaPlayer.Event.EndReached:
				// The end of playback counts as stopped, so a later stop() skips the native stop.
				if (mStatus != DESTROY_STATUS) {
					mStatus = STOP_STATUS;
				}
				mHandler.removeMessages(MSG_NOTICE_END);
				// Debounced by 200 ms, so repeated EndReached events give one onPlayerEndReached.
				// A stop or seek inside that window cancels it.
				mHandler.sendEmptyMessageDelayed(MSG_NOTICE_END, 200);
				Log.i(TAG, "send MSG_NOTICE_END aaa");
				break;
				
			case MediaPlayer.Event.Stopped:
				if (mStatus != DESTROY_STATUS) {
					mStatus = STOP_STATUS;
				}
				mPlayerListener.onPlayerStoped();
				break;
				
			case MediaPlayer.Event.Paused:
				mPlayerListener.onPlayerPaused();
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	public void onSurfacesCreated(IVLCVout vlcVout) {
		// Only fills a size that is still unset, so values from setScreen are kept.
		if (mDisplayWidth <= 0 || mDisplayHeight <= 0) {
			if (mSurfaceView != null) {
				mDisplayWidth = mSurfaceView.getWidth();
				mDisplayHeight = mSurfaceView.getHeight();
			}else{
				mDisplayWidth = mTextureView.getWidth();
				mDisplayHeight = mTextureView.getHeight();
			}
		}
	}

	@Override
	public void onSurfacesDestroyed(IVLCVout vlcVout) {
		
	}

}
