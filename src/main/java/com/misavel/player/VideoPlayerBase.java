/*
 * Plays a URL in a SurfaceView through IjkMediaPlayer when isIjk is set, otherwise through
 * SoftPlayer or AndroidMediaPlayer, and drives the loading animation, black cover and speed text
 * from what the decoder reports. Every start goes through the private startBasePlay: if the
 * surface exists the decoder opens at once, otherwise mSurfaceCreatedNeedPlay is set and the
 * surface callback opens it later. Decoder callbacks update shared state (mLastPosSecond,
 * mIsSeeking, first-frame time) and report to PlayerListener and UpPlayerManager. Host lifecycle
 * calls map onto pause, resume, stop and teardown, with timestamps filtering repeated calls. DLNA
 * projection is handled too: the Cling service is bound, renderer state broadcasts are relayed
 * through a Handler to ScreeningLayout, and local playback returns when projection is left.
 */
package com.misavel.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.player.AndroidMediaPlayer;
import com.base.player.UpPlayerManager;
import com.base.player.UpPlayerUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.application.LocalApplication;
import com.misavel.base.eventbus.NetWorkConnectEvent;
import com.misavel.broadcastReceiver.NetWorkReceiver;
import com.misavel.event.NetWorkChangeEvent;
import com.misavel.fragment.vod.DlnaProjectionDialog;
import com.misavel.player.gesture.GestureProcess;
import com.misavel.player.listener.DlanExitListener;
import com.misavel.player.listener.FullScreenListener;
import com.misavel.player.listener.PlayerBaseCallBack;
import com.misavel.player.listener.PlayerListener;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.widget.FullScreenTouPingDialog;
import com.misavel.widget.ScreeningLayout;
import com.cyvatix.dlna.control.ClingPlayControl;
import com.cyvatix.dlna.control.callback.ControlCallback;
import com.cyvatix.dlna.entity.ClingDevice;
import com.cyvatix.dlna.entity.ClingDeviceList;
import com.cyvatix.dlna.entity.IDevice;
import com.cyvatix.dlna.entity.IResponse;
import com.cyvatix.dlna.listener.BrowseRegistryListener;
import com.cyvatix.dlna.listener.DeviceListChangedListener;
import com.cyvatix.dlna.service.ClingUpnpService;
import com.cyvatix.dlna.service.manager.ClingManager;
import com.cyvatix.dlna.service.manager.DeviceManager;
import com.cyvatix.dlna.util.DMRPlayControl;
import com.cyvatix.dlna.util.Utils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Objects;

import net.dortatra.sunniplayer.SoftPlayer;
import net.dortatra.sunniplayer.SunniplayerListener;

import org.fourthline.cling.model.XMLUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * SoftPlayer and AndroidMediaPlayer are built with this instance as their listener, so the public
 * onPlayer* methods handle their events, while ijk events arrive through the IMediaPlayer listener
 * fields declared below; both paths end in the same PlayerListener calls.
 */
public class VideoPlayerBase implements SunniplayerListener{

    /**
     * Shared counter raised by every constructor; each instance copies it into index, so instances
     * are numbered 1, 2, 3 in creation order and the number appears in the pause and resume log
     * lines.
     */
    public static int INDEX = 0;

    /**
     * The mDisPlayMode value for which setViewSize fits the whole video inside the available box
     * keeping its aspect ratio; it is also passed to SoftPlayer.setDisplayMode when resume
     * rebuilds that player.
     */
    private static final int DISPLAY_MODE = 0;

    private Activity mActivity = null;
    private SurfaceView mSfV = null;

    public View mVRoot = null;
    private View mVCleanScreen = null;
    private View mVLoadingFirst = null;
    private View mVLoadingFirst2 = null;
    private RelativeLayout mVRelToAdd = null;
    private LinearLayout mLnVSurfaceParent = null;
    private TextView mVTxtSpeed = null;
    private AnimationDrawable mAnimationLoading = null;

    private GestureProcess mGestureProcess = null;

    /**
     * Set by startBasePlay and reused by error retries, restarts after reconnect, restarts after
     * surface loss and the rebuilds in resume, so it must hold the current stream whenever any of
     * those can run.
     */
    public String mUrl = null;
    /**
     * Copied from mUrl in openVideo, even when openVideo returns early, and compared with
     * dlnaUrlBefore on leaving projection to choose between resuming and starting afresh.
     */
    public String playingUrl = null;
    public String dlnaUrlBefore = null;
    public String dlnaBestQualityUrl = null;
    /**
     * Set true only by the first success callback of basePlayOnDlnaDevices and false when the user
     * leaves projection through ScreeningLayout.
     */
    public boolean isOnDlnaProjection = false;
    private PlayerListener mPlayerListener = null;

    private SoftPlayer mMediaPlayer = null;
    private AndroidMediaPlayer mAndroidPlayer;

    /**
     * True from surfaceDestroyed until the next surfaceCreated; videoPlaying stops the ijk player
     * while it is set, and onResume uses it to choose between a plain resume and a full restart.
     */
    private boolean mSurfaceDestroy = false;
    //surface第一次创建完成
    private boolean mSurfaceCreated = false;
    //surface第一次创建完成,是否要立即播放
    private boolean mSurfaceCreatedNeedPlay = false;
    //是否是切出去，切回来，这时需要重播
    private boolean mPausing = false;
    /**
     * Resume point in seconds. It is consumed, that is sought to and then set to 0, after a player
     * starts, so a later prepare does not seek again; on the ijk path getCurSecond also returns it
     * while no player exists.
     */
    public int mLastPosSecond = 0;
    /**
     * Wall-clock time in milliseconds; startBasePlay sets it to the start time when the previous
     * start never reached a first frame, and videoPlaying or onPlayerPlaying overwrite it with the
     * first-frame time.
     */
    public long mUtcMsFirstFrameLast = 0;

    /**
     * Zero from each startBasePlay until the first frame arrives, then the wall-clock time of that
     * frame; isFirstFrameOk tests it against 0.
     */
    private long mUtcMsFirstFrame = 0;
    /**
     * Box used while not in full screen; setViewSize leaves the layout untouched if the height is
     * below 10, so a size must be set before exiting full screen has any visible effect.
     */
    private int mSmallScreenWidth = 0;
    private int mSmallScreenHeight = 0;
    /**
     * Video size from the size callbacks; while the height is 0, setViewSize fills the whole box
     * without aspect correction.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private volatile boolean mIsFullScreen = true;
    /**
     * Raised by seekToSecond and cleared by seek completion, buffering end, first frame, a
     * position change or buffering at 100; while it is set, the position getters return
     * mSeekingSecond so a progress bar does not jump back to the old position.
     */
    private volatile boolean mIsSeeking = false;
    public int mSeekingSecond = 0;

    /**
     * Cached duration and position in seconds, refreshed on start, pause, stop and seek completion
     * so callers can read them after the player is gone.
     */
    public int mDurSecond = 0;

    public int mCurSecond = 0;

    /**
     * Set by both completion paths and cleared by every startBasePlay.
     */
    private boolean mReachEnd = false;

    // 全屏方式
    // true 横屏， false 竖屏
    private boolean mIsFullScreenLandscape = true;
    /**
     * setViewSize handles 0 (fit), 4 (16:9) and 5 (4:3); any other value keeps the full box
     * without aspect correction.
     */
    private int    mDisPlayMode        = 0;
    private FullScreenListener mFullScreenListener = null;

    /**
     * Kept apart from the players so each newly built player gets the same mute state; onPrepared
     * reapplies it to every new ijk instance.
     */
    private volatile boolean mPlayerMute = false;

    private int          index            = 0;

    private PlayerBaseCallBack mPlayerBaseCallBack = null;

    /**
     * Times of the last onPause and onResume calls; comparing them lets each method act only once
     * per pause and resume cycle.
     */
    private long mUtcMsOnPause  = 0;
    private long mUtcMsOnResume = 0;

    /**
     * Set by onStop. On the ijk path it keeps surfaceCreated from restarting the old player and
     * makes it build a new one; on the SoftPlayer and AndroidMediaPlayer paths it makes resume
     * rebuild the player and seek back.
     */
    private boolean mStoping = false;

    private MediaBean mMediaBean;
    private RecordBean mRecordBean;
    private boolean isMP4 = false;
    private NetWorkReceiver mNetWorkReceiver = null;

    private boolean isPlayerPause = false;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Created in openVideo and set to null in release, so a null value means no ijk session
     * exists; many getters fall back to cached fields in that case.
     */
    private IMediaPlayer mIJKMediaPlayer = null;
    /**
     * 使用ijkplayer播放
     */
    private boolean isIjk = true;
    /**
     * Counts ijk errors. The test compares the value before the increment, so with the counter
     * starting at 0 the errors seen at readings 0 through 5 retry, six retries in all, and only
     * while the network is connected.
     */
    private int mRetryCount = 0;
    private ScreeningLayout screeningLayout = null;
    /**
     * The same instance is published as LocalApplication.dmcControl in the constructor, and
     * TransportStateHandler writes the renderer's state into it.
     */
    private ClingPlayControl mClingPlayControl = new ClingPlayControl();
    public BroadcastReceiver mTransportStateBroadcastReceiver;
    /**
     * Added to the Cling registry once the UPnP service connects and removed in onDlnaDestroy; it
     * forwards renderer add and remove events to the projection dialogs.
     */
    public BrowseRegistryListener mBrowseRegistryListener = new BrowseRegistryListener();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * renderer state messages are handled there.
     */
    public Handler transportStateHandler = new TransportStateHandler();

    private SurfaceHolder.Callback2 mSurfaceCallback = new SurfaceHolder.Callback2() {
        @Override
        public void surfaceRedrawNeeded(SurfaceHolder holder) {
            Timber.i("surfaceRedrawNeeded .....");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Timber.i("surfaceCreated .....");
            mSurfaceCreated = true;
            mSurfaceDestroy = false;
            if (isIjk) {
                if (mIJKMediaPlayer != null && !mSurfaceCreatedNeedPlay && !mStoping) {
                    Timber.i("surfaceCreated .....mIJKMediaPlayer.setDisplay(");
                    mIJKMediaPlayer.setDisplay(mSurfaceHolder);
                    cleanScreen(false);
                    mIJKMediaPlayer.start();
                    if (mPlayerListener != null) {
                        mPlayerListener.beforeStartPlay();
                    }
                }else{
                    Timber.i("surfaceCreated .....openVideo isResumePlay " + isResumePlay);
                    if (isResumePlay){
                        openVideo("surfaceCreated");
                        // The deferred request is now served, so stop or startBasePlay must set
                        // the flag again before the next surface creation reopens.
                        mSurfaceCreatedNeedPlay = false;
                        if (mPlayerListener != null) {
                            mPlayerListener.beforeStartPlay();
                        }
                    }
                }
            }else{
                mSurfaceDestroy = false;
                // Opaque background with a null tag re-arms transparencyRunable, so the first size
                // callback of the new session clears the surface again.
                mSfV.setBackgroundColor(0xFF000000);
                mSfV.setTag(null);
                // Only a start deferred by startBasePlay or stop is served here; a surface created
                // without such a request leaves the non-ijk players untouched.
                if (mSurfaceCreatedNeedPlay) {
                    // Stops and releases any earlier instance first so two native players never
                    // draw to the same surface.
                    destroy();
                    if(isMP4){
                        mAndroidPlayer = new AndroidMediaPlayer(mActivity, mSfV, VideoPlayerBase.this);
                        if (mPlayerListener != null) {
                            mPlayerListener.beforeStartPlay();
                        }
                        Timber.i("surfaceCreated start");
                        mAndroidPlayer.startPlay(mUrl);
                    }else {
                        mMediaPlayer = new SoftPlayer(mActivity, mSfV, VideoPlayerBase.this);
                        mMediaPlayer.setMute(mPlayerMute);
                        if (mPlayerListener != null) {
                            mPlayerListener.beforeStartPlay();
                        }
                        // Marks the start so onPlayerBuffering reports its first 100 percent as
                        // the start of playback and not as the end of a stall.
                        isFirstFramePlay = true;
                        mMediaPlayer.startPlay(mUrl);
                        UpPlayerManager.onStart(mUrl, getDurationSecond(), getWidth(), getHeight(), 0, 0, "hls", "", "");
                    }
                    // The seek is issued right after startPlay, because seekToSecond only acts
                    // once a player object exists.
                    if (mLastPosSecond > 0) {
                        seekToSecond(mLastPosSecond);
                        mLastPosSecond = 0;
                    }
                    mSurfaceCreatedNeedPlay = false;
                    mStoping = false;
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format,
                                   int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Timber.i("surfaceDestroyed .....");
            // The flag lets videoPlaying and onResume know the surface is gone; the ijk player
            // still holds the old holder until openVideo or resume sets it again.
            mSurfaceDestroy = true;
            mSurfaceCreated = false;
        }

    };

    /**
     * True from each SoftPlayer start until onPlayerBuffering sees 100 percent.
     */
    private boolean isFirstFramePlay = false;
    /**
     * Keeps onPlayerBuffering from reporting a pause for every percentage below 100; it is cleared
     * at 100 so the next stall reports again.
     */
    private boolean isBuffing = false;
    public ImageView ivJsFree;
    /**
     * True for RecordBean starts and taken from the caller for MediaBean starts; isMetaLive
     * returns false whenever it is set.
     */
    private boolean isPlayBack = false;
    /**
     * Polls the duration every 2 seconds on the SWToast handler until the player reports a
     * positive value, for example a stream reporting 0 keeps being polled; it stops when mVRoot is
     * null or the callbacks are removed in onDestroy.
     */
    private Runnable mRunnableGetDuration = new Runnable() {
        @Override
        public void run() {
            if (mDurSecond == 0) {
                mDurSecond = getDurationSecond();
            }
            if ((mDurSecond <= 0) && (mVRoot != null)) {
                SWToast.getToast().getHandler().postDelayed(mRunnableGetDuration, 2000);
            }
        }
    };

    /**
     * Makes the surface background transparent once video is showing; the non-null tag it leaves
     * marks that as done, and the size callbacks schedule it only while the tag is null.
     */
    private Runnable transparencyRunable = new Runnable() {

        @Override
        public void run() {
            mSfV.setBackgroundResource(R.color.transparency);
            mSfV.setTag("");
        }
    };


    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        // Stores the size, resizes the surface box and removes the black background at once;
        // removeCallbacks first keeps only one pending transparency task.
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {
            Timber.i("onVideoSizeChanged, w = " + width + ", h = " + height);
            if (mPlayerListener != null) {
                mPlayerListener.onVideoSizeChanged(width, height);
            }
            mVideoWidth = width;
            mVideoHeight = height;
            setViewSize();
            Timber.i("onVideoSizeChanged,transparencyRunable postDelayed");
            if (mSfV.getTag() == null){
                mSfV.removeCallbacks(transparencyRunable);
                mSfV.postDelayed(transparencyRunable, 0);
            }
        }
    };
    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        // Runs after prepareAsync; the decoder only starts from here, so everything needed before
        // the first frame, such as the resume seek and mute, happens in this callback.
        public void onPrepared(IMediaPlayer mp) {
            Timber.d("--------onPrepared-------");
            //这里可能只是开始缓冲，不是真正的加载完成
            showLoadingFirst(false);
            if (mOnPreparedListener != null){
                mOnPreparedListener.onPrepared(mIJKMediaPlayer);
            }

            Timber.d("--------onPrepared------- mLastPosSecond " + mLastPosSecond + " mDurSecond " + mDurSecond);
            // Seeking before start makes playback begin at the resume point; the reset keeps a
            // later prepare of the same player from seeking again.
            if (mLastPosSecond > 0) {
                seekToSecond(mLastPosSecond);
                mLastPosSecond = 0;
            }
            mIJKMediaPlayer.start();
            // A new ijk instance starts at full volume, so the stored mute state is applied here.
            setPlayerMute(mPlayerMute);
            isPlayerPause = false;
        }
    };
    /**
     * IJK播放完成监听
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        // Stops the ijk player at the end of the stream; the player object stays alive until the
        // next release.
        public void onCompletion(IMediaPlayer mp) {
            Timber.i("onCompletion meida player complete!");
            mReachEnd = true;
            if (mIJKMediaPlayer != null) {
                mIJKMediaPlayer.stop();
            }
            if (mPlayerListener != null){
                // Clears the resume point so starting the same stream again begins at 0 and not at
                // its end.
                mLastPosSecond = 0;
                mPlayerListener.onPlayerEndReached(false);
            }
        }
    };
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        // Saves the current second before tearing down, so the retry starts where the failure
        // happened; the host is told about each error, whether a retry happens or not.
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Timber.i("on player error: " + what + " impl_err " + extra);
            mLastPosSecond = getCurSecond();
            // Example: the first error sees 0 and retries, the seventh sees 6 and only notifies
            // the host. The network check reads mVRoot, so the view must still exist.
            if (mRetryCount ++ <= 5 && NetWorkUtil.isNetWorkConnected(mVRoot.getContext())){
                Timber.i("occurs error retry" + mRetryCount);
                destroy();
                startBasePlay(mUrl,mLastPosSecond);
            }
            if (mPlayerListener != null){
                mPlayerListener.onPlayerEncounteredError();
            }
            return true;
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {

        }
    };
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Timber.i("----------onInfo ....." + what + "-----" + extra);
            if (mIJKMediaPlayer != null) {
                // Buffering start and end map to host buffering percentages 0 and 100 and to pause
                // and play reports; rendering start is the first frame and hides the loader.
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (mPlayerListener != null){
                            mPlayerListener.onPlayerBuffering(0);
                        }

                        // The first argument is 3 while a seek is pending and 1 otherwise, so
                        // stalls caused by a seek are reported apart from network stalls.
                        UpPlayerManager.onPause(mIsSeeking ? 3 : 1, getCurSecond(),UpPlayerUtil.getPlayOrPauseJson(getCurSecond(),0,0,0,0));
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        UpPlayerManager.onPlay(mIsSeeking ? 3 : 1, getCurSecond(),UpPlayerUtil.getPlayOrPauseJson(getCurSecond(),0,0,0,0));
                        // A buffer refill after seekTo ends the seek, so the position getters
                        // switch back to the player's own clock.
                        mIsSeeking = false;
                        cleanScreen(false);
                        showLoadingFirst(false);
                        if (mPlayerListener != null){
                            mPlayerListener.onPlayerBuffering(100);
                        }
                        videoPlaying();
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        cleanScreen(false);
                        showLoadingFirst(false);
                        videoPlaying();
                        break;
                }
            }
            return true;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Timber.d("onSeekComplete");
            mIsSeeking = false;
            showLoadingFirst(false);
            mLastPosSecond = getCurSecond();
            mCurSecond = getCurSecond();
            if (mOnSeekCompleteListener != null){
                mOnSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

    /**
     * Order matters: the layout is inflated and the surface callback attached first, then the
     * loader is hidden and the cover turned black, and only then are the network receiver,
     * EventBus and the DLNA service set up; onDestroy must run later to undo these registrations.
     */
    @SuppressLint("InflateParams")
    public VideoPlayerBase(
            Activity mActivity,
            boolean mIsFullScreen,
            boolean mIsFullScreenLandscape) {

        this.mActivity = mActivity;
        INDEX++;
        index = INDEX;

        this.mIsFullScreenLandscape = mIsFullScreenLandscape;
        mVRoot = LayoutInflater.from(this.mActivity).inflate(
                R.layout.baseplayer_main, null);
        mSfV = (SurfaceView) mVRoot.findViewById(R.id.surface);
        // The callback is attached before the first layout, so surfaceCreated cannot run before
        // the callback is in place.
        mSfV.getHolder().addCallback(mSurfaceCallback);
        mSurfaceHolder = mSfV.getHolder();
        mVRelToAdd = (RelativeLayout) mVRoot.findViewById(R.id.view_to_add);
        mVCleanScreen = mVRoot.findViewById(R.id.surface_cleanscreen);
        mVLoadingFirst = mVRoot.findViewById(R.id.player_loadingfirst);
        mVLoadingFirst2 = mVRoot.findViewById(R.id.player_loadingfirst2);
        mVTxtSpeed = (TextView) mVRoot.findViewById(R.id.speed);

        // The background of the second loading view must be an AnimationDrawable, or this cast
        // throws.
        mAnimationLoading = (AnimationDrawable) mVLoadingFirst2.getBackground();
        showLoadingFirst(false);
        mLnVSurfaceParent = (LinearLayout) mVRoot
                .findViewById(R.id.surface_parent);
        mSfV.setKeepScreenOn(true);
        // The surface stays hidden behind an opaque cover until a first frame or buffering end
        // clears it.
        cleanScreen(true);
        // Overrides the field default of true with the caller's choice; no resize happens until
        // setViewSize next runs.
        this.mIsFullScreen = mIsFullScreen;
        ivJsFree = (ImageView)mVRoot.findViewById(R.id.iv_js_free);
        registerNetWorkReceiver();//注册网络监听
        EventBus.getDefault().register(this);

        /**
         * dlna投屏初始化操作
         */
        screeningLayout = new ScreeningLayout(this.mActivity.getBaseContext());
        // -1 is MATCH_PARENT in both directions, so the projection layout covers the whole player
        // area while visible.
        mVRelToAdd.addView(screeningLayout, new ViewGroup.LayoutParams(-1, -1));
        screeningLayout.setVisibility(View.GONE);
        // Publishes the control globally so code elsewhere can read the renderer state that
        // TransportStateHandler records.
        LocalApplication.dmcControl = mClingPlayControl;
        initDlnaBrowseRegistryListener();
        bindDlnaService();
        registerDlnaTransportStateReceiver();
    }

    public ScreeningLayout getScreeningLayout() {
        return screeningLayout;
    }

    public void setScreeningLayout(ScreeningLayout mScreeningLayout) {
        screeningLayout = mScreeningLayout;
    }


    /**
     * Added views sit in the same container as the projection layout; null views or params are
     * ignored.
     */
    public void addView(View view, RelativeLayout.LayoutParams params) {
        if (view != null && params != null) {
            this.mVRelToAdd.addView(view, params);
        }

    }
    public int getmLastPosSecond() {
        return mLastPosSecond;
    }

    public void removeView(View view) {
        if (view != null)
            this.mVRelToAdd.removeView(view);
    }

    /**
     * A negative speed hides the text; otherwise the value goes through getShowContentBytes, for
     * example 1536 becomes "1.50K/S".
     */
    public void setSpeed(long speed) {
        if (speed < 0) {
            dismissSpeed();
            return;
        }
        mVTxtSpeed.setText(getShowContentBytes(speed) + "/S");
        mVTxtSpeed.setVisibility(View.VISIBLE);
    }

    public void updateCurrentTime() {
        // Leaves mCurSecond unchanged when no ijk player exists, even on the other player paths.
        if (mIJKMediaPlayer == null) {
            return;
        }
        mCurSecond = getCurSecond();
    }

    public void dismissSpeed() {
        mVTxtSpeed.setVisibility(View.GONE);
    }

    public void setPlayerBaseCallBack(PlayerBaseCallBack mPlayerBaseCallBack) {
        this.mPlayerBaseCallBack = mPlayerBaseCallBack;
    }

    /**
     * Visibility is toggled on the first loading view while the animation runs on the second one's
     * background; hiding also clears the speed text.
     */
    public void showLoadingFirst(boolean show) {
        if (show) {
            mVLoadingFirst.setVisibility(View.VISIBLE);
            mAnimationLoading.start();
        } else {
            mVTxtSpeed.setText("");
            mAnimationLoading.stop();
            mVLoadingFirst.setVisibility(View.GONE);
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Thresholds are 1048576 and 1024 bytes: 2621440 gives "2.50M", 1536 gives "1.50K" and 512
     * gives "512B". DecimalFormat uses the default locale's decimal separator.
     */
    public static String getShowContentBytes(long contentLength) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (contentLength >= 1 * 1024 * 1024) {
            return format.format(contentLength / (1024.0 * 1024)) + "M";
        }
        if (contentLength >= 1 * 1024) {
            return format.format(contentLength / 1024.0) + "K";
        } else
            return contentLength + "B";

    }

    public boolean isReachEnd() {
        return mReachEnd;
    }

    public boolean isLoadingFirstShowing() {
        if (mVLoadingFirst.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.mPlayerListener = playerListener;
    }

    public void setFullScreenListener(FullScreenListener fullScreenListener) {
        this.mFullScreenListener = fullScreenListener;
    }


    /**
     * Resizes at once with the new mode; see mDisPlayMode for the values handled.
     */
    public void setDisplayMode(int mode) {
        mDisPlayMode = mode;
        setViewSize();
    }

    /**
     * True only for mode 1, which setViewSize treats like an unhandled value.
     */
    public boolean getDisplayMode() {
        return mDisPlayMode == 1;
    }

    /**
     * Resizes at once, but only while not in full screen does the new size take effect.
     */
    public void setSmallScreenSize(int wight, int height) {
        mSmallScreenWidth = wight;
        mSmallScreenHeight = height;
        setViewSize();
    }

    /**
     * The listener's start and end calls bracket the resize and the projection layout change, so
     * the host can prepare before the views change.
     */
    public void exitFullScreen() {
        if (mFullScreenListener != null) {
            mFullScreenListener.exitStart();
        }
        mIsFullScreen = false;
        setViewSize();
        screeningLayout.setSmallScreenLayout();
        if (mFullScreenListener != null) {
            mFullScreenListener.exitEnd();
        }
    }

    public void enterFullScreen() {
        if (mFullScreenListener != null) {
            mFullScreenListener.enterStart();
        }
        mIsFullScreen = true;
        setViewSize();
        screeningLayout.setFullScreenLayout();
        if (mFullScreenListener != null) {
            mFullScreenListener.enterEnd();
        }
    }

    public void changeScreenMode() {
        if (isFullScreen()) {
            exitFullScreen();
        } else {
            enterFullScreen();
        }
    }

    /**
     * Changes only the flag, with no resize and no listener calls, for hosts that lay the views
     * out themselves.
     */
    public void changeScreenModeJustFlag(boolean isFullScreen) {
        this.mIsFullScreen = isFullScreen;
    }


    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    public void setFullScreenLandscape(boolean flag) {
        this.mIsFullScreenLandscape = flag;
        setViewSize();
    }

    /**
     * Starts from the display with the longer side as width, swapped for portrait full screen, or
     * from the small-screen size, then shrinks one side for the aspect mode. Example: a 1920x1080
     * box and a 640x480 video in mode 0: 640*1080 is not above 480*1920, so the width becomes
     * 640*1080/480 = 1440 and the height stays 1080.
     */
    private void setViewSize() {
        int lBigScreenWidth = Math.max(mSfV.getContext()
                .getResources().getDisplayMetrics().heightPixels,
                mSfV.getContext()
                        .getResources().getDisplayMetrics().widthPixels);
        int lBigScreenHeight = Math.min(mSfV.getContext()
                .getResources().getDisplayMetrics().heightPixels,
                mSfV.getContext()
                        .getResources().getDisplayMetrics().widthPixels);
        // 全屏时横屏竖屏翻转
        if (!mIsFullScreenLandscape) {
            int lTemp = lBigScreenHeight;
            lBigScreenHeight = lBigScreenWidth;
            lBigScreenWidth = lTemp;
        }
        // 非全屏模式图像尺寸
        int lLittleWidth = 0;
        int lLittleHeight = 0;
        if (!isFullScreen()) {
            // 非全屏模式下没有设置播放尺寸
            if (mSmallScreenHeight < 10) {
                // Without a small-screen size the current layout is left as it is, not set to
                // zero.
                return;
            }
            lLittleWidth = mSmallScreenWidth;
            lLittleHeight = mSmallScreenHeight;

            lBigScreenWidth = lLittleWidth;
            lBigScreenHeight = lLittleHeight;
        }
        // Until a size arrives the box is used as it is, and the guard also keeps the divisions
        // below from running on a zero size.
        if (mVideoHeight > 0) {
            switch (mDisPlayMode) {
                case DISPLAY_MODE:
                    if (mVideoWidth * lBigScreenHeight > mVideoHeight
                            * lBigScreenWidth) {
                        lBigScreenHeight = mVideoHeight * lBigScreenWidth
                                / mVideoWidth;
                    } else {
                        lBigScreenWidth = mVideoWidth * lBigScreenHeight
                                / mVideoHeight;
                    }
                    break;
                // Modes 4 and 5 ignore the video size and derive the height from the width, for
                // example a width of 1920 gives 1080 in mode 4 and 1440 in mode 5.
                case 4:
                    // 16:9
                    lBigScreenHeight = lBigScreenWidth * 9 / 16;
                    break;
                case 5:
                    // 4:3
                    lBigScreenHeight = lBigScreenWidth * 3 / 4;
                    break;
            }
        }
        setViewSizeReal(lBigScreenWidth, lBigScreenHeight);

    }

    /**
     * The size is set on the SurfaceView's parent LinearLayout, so the SurfaceView follows its
     * parent's bounds.
     */
    private void setViewSizeReal(int width, int height) {
        ViewGroup.LayoutParams lParams = mLnVSurfaceParent.getLayoutParams();
        lParams.width = width;
        lParams.height = height;
        Timber.i("setSurfaceViewSize: w = " + width + ", h = " + height + ", w1 = " + mSmallScreenWidth + ", h1 = "
                + mSmallScreenHeight + ", full = " + isFullScreen());
        mLnVSurfaceParent.setLayoutParams(lParams);
    }

    /**
     * The cover view sits over the surface and also receives the touch gestures, so it is only
     * recoloured, never hidden.
     */
    public void cleanScreen(boolean flag) {
        if (flag) {
            mVCleanScreen.setBackgroundColor(0xFF000000);
        } else {
            mVCleanScreen.setBackgroundColor(0x00000000);
        }
    }

    /**
     * Each call builds a new GestureProcess on the cover view; setEnable and isEnabled act on the
     * latest one.
     */
    public void setTouchListener(GestureProcess.GestureListener listener) {
        mGestureProcess = new GestureProcess(mVCleanScreen,
                listener);
    }

    public void setEnable(boolean s) {
        if (mGestureProcess != null) {
            mGestureProcess.setEnabled(s);
        }
    }

    public boolean isEnabled() {
        if (mGestureProcess != null) {
            return mGestureProcess.isEnabled();
        }
        return false;
    }

    /**
     * Nothing is stored or applied while isMP4 is set; otherwise the flag is stored even with no
     * player, so the next player built picks it up.
     */
    public void setPlayerMute(boolean mute) {
        if(!isMP4) {
            this.mPlayerMute = mute;
            if (isIjk){
                if (mIJKMediaPlayer != null){
                    if (mute){
                        mIJKMediaPlayer.setVolume(0.0f,0.0f);
                    }else {
                        mIJKMediaPlayer.setVolume(1.0f,1.0f);
                    }
                }
            } else if (mMediaPlayer != null) {
                mMediaPlayer.setMute(mPlayerMute);
            }
        }
    }

    /**
     *
     * @param url 播放的地址
     * @param lastPosSecond 断点续播的位置（秒）
     */
    public void startBasePlay(String url, int lastPosSecond, RecordBean bean) {
        mRecordBean = bean;
        mRecordBean.setMeta(0);
        mMediaBean = null;
        isPlayBack = true;
        startBasePlay(url, lastPosSecond);
    }


    public void startBasePlay(String url, int lastPosSecond, MediaBean bean, boolean isPlayBack) {
        mMediaBean = bean;
        mRecordBean = null;
        this.isPlayBack = isPlayBack;
        startBasePlay(url, lastPosSecond);
    }


    /**
     * Resets per-session state and shows the loader, then either opens the decoder now or, with no
     * surface yet, sets mSurfaceCreatedNeedPlay so surfaceCreated opens it. Duration and position
     * are read from the previous player before it is replaced.
     */
    private void startBasePlay(String url, int lastPosSecond) {
        Timber.d("[url:]" + url);
        isMP4 = false;
        Timber.i("isMp4=" + isMP4);
        mDurSecond = getDurationSecond();
        mCurSecond = getCurSecond();
        mIsSeeking = false;
        mReachEnd = false;
        showLoadingFirst(true);

        mLastPosSecond = lastPosSecond;
        // Live streams always start at the live point, whatever position the caller passed.
        if (isMetaLive()) {
            mLastPosSecond = 0;
        }

        mUrl = url;

        // A zero first-frame time means the previous start never showed a frame, so the start time
        // of this attempt is recorded as the last first-frame time.
        if (mUtcMsFirstFrame == 0) {
            mUtcMsFirstFrameLast = System.currentTimeMillis();
        }
        mUtcMsFirstFrame = 0;
        // The opaque cover hides the previous picture until the new stream renders.
        cleanScreen(true);
        if (isIjk){
            if (mSurfaceCreated){
                openVideo("startBasePlay");
                UpPlayerManager.onStart(mUrl,getDurationSecond(),getWidth(),getHeight(),0,0,"hls","","");
            }else {
                // Making the SurfaceView visible again after stop hid it lets the system create a
                // new surface, which triggers the deferred open.
                mSfV.setVisibility(View.VISIBLE);
                mSurfaceCreatedNeedPlay = true;
            }
            // Requires a PlayerListener to be set before any ijk start.
            this.mPlayerListener.beforeStartPlay();
        }else {
            mSurfaceCreatedNeedPlay = false;
            // With an existing surface the old players are torn down and the new one starts at
            // once; otherwise the start waits for surfaceCreated.
            if (mSurfaceCreated) {//已经创建
                Timber.i("mSurfaceCreated start");
                destroy();
                if (mIJKMediaPlayer != null){
                    if (mPlayerBaseCallBack != null) {
                        mPlayerBaseCallBack.beforeStop();
                    }
                    mIJKMediaPlayer.stop();
                }
                if (isMP4){
                    mAndroidPlayer = new AndroidMediaPlayer(mActivity, mSfV, this);
                    if (mPlayerListener != null) {
                        mPlayerListener.beforeStartPlay();
                    }
                    Timber.i("startBasePlay start");
                    mAndroidPlayer.startPlay(mUrl);
                }else {
                    mMediaPlayer = new SoftPlayer(mActivity, mSfV, this);
                    mMediaPlayer.setMute(mPlayerMute);
                    if (mPlayerListener != null) {
                        mPlayerListener.beforeStartPlay();
                    }
                    isFirstFramePlay = true;
                    mMediaPlayer.startPlay(mUrl);
                    UpPlayerManager.onStart(mUrl, getDurationSecond(), getWidth(), getHeight(), 0, 0, "hls", "", "");
                }
                // The resume seek is issued right after startPlay and then consumed, so no later
                // start seeks to it again.
                if (mLastPosSecond > 0) {
                    seekToSecond(mLastPosSecond);
                    mLastPosSecond = 0;
                }
            } else {
                mSurfaceCreatedNeedPlay = true;
            }
        }
    }

    public void pause() {
        // A no-op when nothing is playing, so repeated pauses do not overwrite the saved position
        // or report twice.
        if (!isPlaying()){
            return;
        }
        if (isIjk){
            if (mIJKMediaPlayer != null) {
                Timber.i("pauseindex, " + index);
                // Caching duration and position lets stop, resume and the getters still answer
                // after the player is gone.
                mDurSecond = getDurationSecond();
                mLastPosSecond = getCurSecond();
                mCurSecond = getCurSecond();
                if (mPlayerBaseCallBack != null) {
                    mPlayerBaseCallBack.beforePause();
                }
                mIJKMediaPlayer.pause();
                isPlayerPause = true;
                UpPlayerManager.onPause(2, getCurSecond(),UpPlayerUtil.getPlayOrPauseJson(getCurSecond(),0,0,0,0));
            }
        }else {
            if(isMP4) {
                if (mAndroidPlayer != null) {
                    mAndroidPlayer.pause();
                }
            }else{
                if (mMediaPlayer != null) {
                    Timber.i("pauseindex, " + index);
                    mMediaPlayer.pause();
                    UpPlayerManager.onPause(2, getCurSecond(),UpPlayerUtil.getPlayOrPauseJson(getCurSecond(),0,0,0,0));
                }
            }
        }
    }

    public void resume() {
        // A no-op while already playing, so onResume can call it without checking.
        if (isPlaying()){
            return;
        }
        if (isIjk){
            if (mIJKMediaPlayer != null) {
                // A live stream should not seek back to an old position after resuming.
                if (isMetaLive()){
                    mLastPosSecond = 0;
                }

                boolean firstStartAfterSurfaceSet = mStoping;
                // The surface may have been recreated while paused, so the current holder is
                // attached again before starting.
                mIJKMediaPlayer.setDisplay(mSurfaceHolder);
                mIJKMediaPlayer.start();
                isPlayerPause = false;
                mStoping = false;
                mPausing = false;
                UpPlayerManager.onPlay(2, getCurSecond(),UpPlayerUtil.getPlayOrPauseJson(getCurSecond(),0,0,0,0));
            }
        }else {

            if (isMP4) {
                if (mAndroidPlayer != null) {
                    // After onStop the AndroidMediaPlayer is rebuilt and sent back to its last
                    // second instead of just being resumed.
                    if (mStoping) {
                        int last = getCurSecond();
                        destroy();
                        mAndroidPlayer = new AndroidMediaPlayer(mActivity, mSfV, this);
                        if (mPlayerListener != null) {
                            mPlayerListener.beforeStartPlay();
                        }
                        Timber.i("resume start");
                        mAndroidPlayer.startPlay(mUrl);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mAndroidPlayer.setDisplayMode(1);
                        }
                        mLastPosSecond = last;
                        if (mLastPosSecond > 0) {
                            seekToSecond(mLastPosSecond);
                            mLastPosSecond = 0;
                        }
                        mAndroidPlayer.play();
                        mStoping = false;
                    } else {
                        mAndroidPlayer.play();
                        mStoping = false;
                    }
                }
            } else {
                if (mMediaPlayer != null) {
                    Timber.i("resumeindex, " + index);
                    Timber.i("resumeindex, isPauseOnStop " + mStoping);
                    // After onStop the SoftPlayer is rebuilt from mUrl and seeks to the position
                    // it had reached; otherwise a plain play continues the existing player.
                    if (mStoping) {
                        int last = getCurSecond();
                        Timber.i("resumeindex, last: == " + last);
                        destroy();
                        mMediaPlayer = new SoftPlayer(mActivity, mSfV, this);
                        mMediaPlayer.setMute(mPlayerMute);
                        if (mPlayerListener != null) {
                            mPlayerListener.beforeStartPlay();
                        }
                        mMediaPlayer.setDisplayMode(DISPLAY_MODE);
                        isFirstFramePlay = true;
                        mMediaPlayer.startPlay(mUrl);
                        UpPlayerManager.onStart(mUrl, getDurationSecond(), getWidth(), getHeight(), 0, 0, "hls", "", "");
                        mLastPosSecond = last;
                        Timber.i("resumeindex, mLastPosSecond: === " + mLastPosSecond);
                        if (mLastPosSecond > 0) {
                            seekToSecond(mLastPosSecond);
                            mLastPosSecond = 0;
                        }
                        mStoping = false;
                    } else {
                        mMediaPlayer.play();
                        mStoping = false;
                        UpPlayerManager.onPlay(2, getCurSecond(),UpPlayerUtil.getPlayOrPauseJson(getCurSecond(),0,0,0,0));
                    }
                }
            }
        }
    }

    public void stop() {
        // Any later surface creation or startBasePlay call then opens a new player instead of
        // continuing the stopped one.
        mSurfaceCreatedNeedPlay = true;
        if (mPlayerListener != null) {
            mPlayerListener.onPlayerStoped();
        }

        showLoadingFirst(false);

        if (isIjk){
            if (mIJKMediaPlayer != null){
                // Hiding the SurfaceView destroys its surface; onResume makes it visible again,
                // which creates a new surface and reaches surfaceCreated.
                if (mSfV !=null){
                    mSfV.setVisibility(View.GONE);
                }
                mDurSecond = getDurationSecond();
                mCurSecond = getCurSecond();
                // A position of 0 does not overwrite a saved resume point, so stopping before
                // playback begins keeps the old point.
                if (getCurSecond() > 0){
                    mLastPosSecond = getCurSecond();
                }
                if (mPlayerBaseCallBack != null) {
                    mPlayerBaseCallBack.beforeStop();
                }
                // The ijk player is only stopped while playing; a paused player is left to
                // release.
                if (mIJKMediaPlayer.isPlaying()){
                    mIJKMediaPlayer.stop();
                }
            }
        }else {
            if(isMP4) {
                if (mAndroidPlayer != null) {
                    mDurSecond = getDurationSecond();
                    mCurSecond = getCurSecond();
                    if (mPlayerBaseCallBack != null) {
                        mPlayerBaseCallBack.beforeStop();
                    }
                    mAndroidPlayer.stop();
                }
            }else{
                if (mMediaPlayer != null) {
                    mDurSecond = getDurationSecond();
                    mCurSecond = getCurSecond();
                    if (mPlayerBaseCallBack != null) {
                        mPlayerBaseCallBack.beforeStop();
                    }
                    mMediaPlayer.stop();
                }
            }
        }
    }

    /**
     * Always stops before releasing, so the host sees onPlayerStoped and the cached positions are
     * up to date before the player is dropped.
     */
    private void destroy() {
        stop();
        release();
    }

    private void release(){
        // Reset before release, then the reference is set to null so later calls see no session;
        // the stop report uses the duration cached by stop.
        if (isIjk){
            if (mIJKMediaPlayer != null) {
                mIJKMediaPlayer.reset();
                mIJKMediaPlayer.release();
                mIJKMediaPlayer = null;
                UpPlayerManager.onStop(mUrl,  mDurSecond,getWidth(), getHeight(), 0, 0, "hls", "", "");
            }
        }else {
            if(isMP4) {
                if (mAndroidPlayer != null) {
                    mAndroidPlayer.release();
                }
            }else{
                if (mMediaPlayer != null) {
                    UpPlayerManager.onStop(mUrl,  mDurSecond,getWidth(), getHeight(), 0, 0, "hls", "", "");
                    mMediaPlayer.destroy();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
    }

    /**
     * Converts to milliseconds, for example 90 becomes 90000, and records the target so the
     * position getters report 90 until the seek ends. The order broadcast only goes out when a
     * player took the seek and LocalApplication.isNeedOrder is set.
     */
    public void seekToSecond(int second) {
        boolean flag = false;

        if (isIjk){
            if (mIJKMediaPlayer != null) {
                mSeekingSecond = second;
                mIsSeeking = true;
                mIJKMediaPlayer.seekTo(mSeekingSecond * 1000);
                flag = true;
            }
        }else {
            if(isMP4) {
                if (mAndroidPlayer != null) {
                    mSeekingSecond = second;
                    mIsSeeking = true;
                    mAndroidPlayer.seekTo(mSeekingSecond * 1000);
                    flag = true;
                }
            }else{
                if (mMediaPlayer != null) {
                    mSeekingSecond = second;
                    mIsSeeking = true;
                    mMediaPlayer.seekTo(mSeekingSecond * 1000);
                    flag = true;
                }
            }
        }
        Timber.i("seekToSecond second : " + second + "and LocalApplication.isNeedOrder :" + LocalApplication.isNeedOrder);
        if (flag && LocalApplication.isNeedOrder) {
            Intent action_dialog = new Intent(LocalApplication.ACTION_SHOW_ORDER);
            action_dialog.putExtra("second", second);
            mActivity.sendBroadcast(action_dialog);
        }
    }
    /**
     * 获取时间（毫秒）
     *
     * @return
     */
    public long getCurMiliSecond() {
        // During a seek the target is returned; with no ijk player the saved resume point is
        // returned, while the other paths fall back to 0. The long cast comes before multiplying
        // by 1000.
        if (isIjk){
            if (mIsSeeking) {
                return (long) (mSeekingSecond) * 1000;
            } else {
                if (mIJKMediaPlayer != null) {
                    return mIJKMediaPlayer.getCurrentPosition();
                }else{
                    return (long) (mLastPosSecond) * 1000;
                }
            }
        }else {
            if(isMP4) {
                if (mIsSeeking) {
                    return (long) (mSeekingSecond) * 1000;
                } else {
                    if (mAndroidPlayer != null) {
                        return mAndroidPlayer.getCurrentPlayTime();
                    } else {
                        return 0;
                    }
                }
            }else{
                if (mIsSeeking) {
                    return (long) (mSeekingSecond) * 1000;
                } else {
                    if (mMediaPlayer != null) {
                        return mMediaPlayer.getCurrentPlayTime();
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * 获取时间（秒）
     *
     * @return
     */
    public int getCurSecond() {
        // Same rules as getCurMiliSecond in whole seconds; integer division truncates, so 12999 ms
        // reads as 12.
        if (isIjk){
            if (mIsSeeking) {
                return mSeekingSecond;
            } else {
                if (mIJKMediaPlayer != null) {
                    return (int) (mIJKMediaPlayer.getCurrentPosition() / 1000);
                }else{
                    return mLastPosSecond;
                }
            }
        }else {
            if(isMP4) {
                if (mIsSeeking) {
                    return mSeekingSecond;
                } else {
                    if (mAndroidPlayer != null) {
                        return mAndroidPlayer.getCurrentPlayTime() / 1000;
                    } else {
                        return 0;
                    }
                }
            }else{
                if (mIsSeeking) {
                    return mSeekingSecond;
                } else {
                    if (mMediaPlayer != null) {
                        return (int) (mMediaPlayer.getCurrentPlayTime() / 1000);
                    } else {
                        return 0;
                    }
                }
            }
        }
    }

    /**
     * 获取时长（秒）
     *
     * @return
     */
    public int getDurationSecond() {
        // Returns 0 when no player exists, which is why the duration poll keeps retrying until a
        // player reports a positive value.
        if (isIjk){
            if (mIJKMediaPlayer != null) {
                return (int) (mIJKMediaPlayer.getDuration() / 1000);
            } else {
                return 0;
            }
        }else {
            if(isMP4) {
                if (mAndroidPlayer != null) {
                    return mAndroidPlayer.getDuration() / 1000;
                } else {
                    return 0;
                }
            }else{
                if (mMediaPlayer != null) {
                    return (int) (mMediaPlayer.getDuration() / 1000);
                } else {
                    return 0;
                }
            }
        }
    }

    public boolean isPlaying() {
        if (isIjk){
            if (mIJKMediaPlayer != null){
                return mIJKMediaPlayer.isPlaying();
            }else{
                return false;
            }
        }else {
            if(isMP4) {
                if (mAndroidPlayer != null) {
                    return mAndroidPlayer.isPlaying();
                } else {
                    return false;
                }
            }else{
                if (mMediaPlayer != null){
                    return mMediaPlayer.isPlaying();
                }else{
                    return false;
                }
            }
        }
    }

    public boolean isFirstFrameOk() {
        if (mUtcMsFirstFrame > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any existing ijk player counts as seekable; the other players answer for themselves.
     */
    public boolean isSeekable() {
        boolean flag = false;
        if (isIjk){
            if (mIJKMediaPlayer != null) {
                flag = true;
            }
        }else {
            if(isMP4){
                if (mAndroidPlayer != null) {
                    flag = mAndroidPlayer.isSeekable();
                }
            }else{
                if (mMediaPlayer != null) {
                    flag = mMediaPlayer.isSeekable();
                }
            }
        }
        return flag;
    }
    /**
     * Only the SoftPlayer that exists at call time is affected; a later rebuild does not get this
     * setting from here.
     */
    public void setHardCodec(boolean isHard){
        if (mMediaPlayer != null){
            mMediaPlayer.setHardCodec(isHard);
        }
    }
    public boolean isMetaLive() {
        // Meta starts at -1 so a missing bean is never live; a live answer needs meta 0 and no
        // playback flag, so the RecordBean path, which sets meta 0, still gets false.
        int meta = -1;
        if (mRecordBean != null){
            meta =  mRecordBean.getMeta();
            Timber.i("[meta]:" + meta);

        }else if (mMediaBean != null){
            meta = mMediaBean.getMeta();
            Timber.i("[meta]:" + meta);
        }
        return meta == 0 && !isPlayBack;
    }

    private void videoPlaying() {
        //解决快速退出,关闭活动
        if (mSurfaceDestroy && mIJKMediaPlayer != null){
            Timber.i("videoPlaying STOP");
            mIJKMediaPlayer.stop();
        }else{
            mIsSeeking = false;
            cleanScreen(false);
            showLoadingFirst(false);

            // Only the first frame of each start is timed; later renders leave the time alone.
            if (mUtcMsFirstFrame <= 0) {
                mUtcMsFirstFrame = System.currentTimeMillis();
                mUtcMsFirstFrameLast = mUtcMsFirstFrame;
            }

            if (mPlayerListener != null) {
                mPlayerListener.onPlayerPlaying();
            }

            if(mVRoot != null) {
                // Removing before posting keeps a single duration poll pending, which begins 2
                // seconds after playback starts.
                SWToast.getToast().getHandler().removeCallbacks(mRunnableGetDuration);
                SWToast.getToast().getHandler().postDelayed(mRunnableGetDuration, 2000);
            }
        }
    }

    /**
     * Non-ijk counterpart of videoPlaying; it also records in LocalApplication whether the URL
     * points at a loopback address or a local file.
     */
    public void onPlayerPlaying() {
        LocalApplication.isPlaying = true;
        if(mUrl != null){
            LocalApplication.isDownLoad = mUrl.contains("127.0.0.1") || mUrl.contains("file://") ? true : false;
        }
        mIsSeeking = false;
        cleanScreen(false);
        showLoadingFirst(false);

        if (mUtcMsFirstFrame <= 0) {
            mUtcMsFirstFrame = System.currentTimeMillis();
            mUtcMsFirstFrameLast = mUtcMsFirstFrame;
        }

        if (mPlayerListener != null) {
            mPlayerListener.onPlayerPlaying();
        }

        if (mVRoot != null) {
            SWToast.getToast().getHandler().removeCallbacks(mRunnableGetDuration);
            SWToast.getToast().getHandler().postDelayed(mRunnableGetDuration, 2000);
        }
    }

    public void onPlayerPaused() {
        if (mPlayerListener != null) {
            mPlayerListener.onPlayerPaused();
        }
        // Global flag read elsewhere; pause, stop, error, onStop and onDestroy clear it.
        LocalApplication.isPlaying = false;
    }

    public void onPlayerStoped() {
        if (mPlayerListener != null) {
            mPlayerListener.onPlayerStoped();
        }
        LocalApplication.isPlaying = false;
    }

    public void onPlayerEndReached() {
        // The AndroidMediaPlayer is stopped and released here, while the SoftPlayer is only
        // stopped and stays for the next destroy.
        mReachEnd = true;
        if(isMP4) {
            if (mAndroidPlayer != null) {
                mAndroidPlayer.stop();
                mAndroidPlayer.release();
            }
        }else {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
            }
        }
        if (mPlayerListener != null) {
            mPlayerListener.onPlayerEndReached(false);
        }
    }

    public void onPlayerPositionChanged() {
        mIsSeeking = false;
    }

    /**
     * At 100 the seek ends, the transparent background is scheduled a second later and the
     * duration is published. Non-ijk reporting: local URLs report play on every call; otherwise a
     * stall reports one pause until it reaches 100 and then one play, and the first 100 after a
     * start reports 2 and clears isFirstFramePlay.
     */
    public void onPlayerBuffering(float percent) {
        Timber.i("onPlayerBuffering, " + percent);
        if (percent == 100) {
            mIsSeeking = false;
            if (mSfV.getTag() == null) {
                mSfV.removeCallbacks(transparencyRunable);
                mSfV.postDelayed(transparencyRunable, 1000);
            }

            UpPlayerManager.duration = getDurationSecond();
        }

        if (mPlayerListener != null) {
            mPlayerListener.onPlayerBuffering(percent);
        }
        LocalApplication.isPlaying = true;
        if(mUrl != null && !isIjk) {
            if(mUrl.contains("127.0.0.1") || mUrl.contains("file://")){
                LocalApplication.isDownLoad = true;
                UpPlayerManager.onPlay(1,getCurSecond(),UpPlayerUtil.getPlayOrPauseJson(getCurSecond(),0,0,0,0));
            }else{
                LocalApplication.isDownLoad = false;
                // Skipped until the first 100 after a start, so opening buffering is not reported
                // as a stall.
                if (!isMP4 && !isFirstFramePlay){
                    if (percent != 100) {
                        if (!isBuffing){
                            isBuffing = true;
                            UpPlayerManager.onPause(mIsSeeking ? 3 : 1, getCurSecond(), UpPlayerUtil.getPlayOrPauseJson(getCurSecond(), 0, 0, 0, 0));
                        }
                    }else{
                        isBuffing = false;
                        UpPlayerManager.onPlay(mIsSeeking ? 3 : 1,getCurSecond(), UpPlayerUtil.getPlayOrPauseJson(getCurSecond(),0,0,0,0));
                    }
                }
                if (isFirstFramePlay && !isMP4 && percent == 100){
                    UpPlayerManager.onPlay(2,getCurSecond(),UpPlayerUtil.getPlayOrPauseJson(getCurSecond(),0,0,0,0));
                    isFirstFramePlay = false;
                }
            }
        }
    }

    public void onPlayerEncounteredError() {
        if (mPlayerListener != null) {
            mPlayerListener.onPlayerEncounteredError();
        }
        LocalApplication.isPlaying = false;
    }

    /**
     * Non-ijk counterpart of the ijk size listener; here the transparency task waits 1500 ms.
     */
    public void onVideoSizeChanged(int width, int height) {
        Timber.i("onVideoSizeChanged, w = " + width + ", h = " + height);
        if (mPlayerListener != null) {
            mPlayerListener.onVideoSizeChanged(width, height);
        }
        mVideoWidth = width;
        mVideoHeight = height;

        setViewSize();

        if (mSfV.getTag() == null) {
            mSfV.removeCallbacks(transparencyRunable);
            mSfV.postDelayed(transparencyRunable, 1500);
        }
    }

    private void changeSurfaceViewVisibillity(boolean visible, @NonNull SurfaceView surfaceView) {
        surfaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Acts only when a pause came after the last resume and more than 500 ms passed since that
     * resume. Example: resume at 900, pause at 1000, resume at 1200: 1200 minus 900 is 300, so
     * nothing restarts but the time is recorded.
     */
    public void onResume() {
        Timber.i("onResumeindex, " + index);
        Timber.i("onResumeindex, mUtcMsOnResume" + mUtcMsOnResume);
        Timber.i("onResumeindex, mUtcMsOnPause" + mUtcMsOnPause);
        // Runs first so the surface hidden by stop is created again and surfaceCreated can reopen
        // the stream.
        changeSurfaceViewVisibillity(true,mSfV);
        if (isIjk){
            if (mUtcMsOnResume <= mUtcMsOnPause) {
                long mUtcMsOnResumeNow = System.currentTimeMillis();
                if (mUtcMsOnResumeNow - mUtcMsOnResume > 500){
                    // A living surface only needs resume; after surface loss the stream restarts
                    // from mUrl at the saved second, if allowed.
                    if (!mSurfaceDestroy){
                        Timber.i("onResume");
                        resume();
                    }else{
                        Timber.i("isResumePlay " + isResumePlay);
                        if (isResumePlay){
                            startBasePlay(mUrl,mLastPosSecond);
                        }
                    }
                }
                mUtcMsOnResume = mUtcMsOnResumeNow;
            }
        }else {
            if (mUtcMsOnResume <= mUtcMsOnPause) {
                // 防止因各种原因连续触发onResume
                long mUtcMsOnResumeNow = System.currentTimeMillis();
                // Non-ijk also needs mPausing, set by a real onPause; after surface loss it
                // restarts from 0 instead of the saved second.
                if (mUtcMsOnResumeNow - mUtcMsOnResume > 500 && mPausing) {
                    Timber.i("onResumeindex, mPausing" + mPausing);
                    Timber.i("onResumeindex, mSurfaceDestroy" + mSurfaceDestroy);
                    if (mSurfaceDestroy) { //切到后台后surface已销毁，需重新播放
                        startBasePlay(mUrl, 0);
                    } else {
                        resume();
                    }
                    mPausing = false;
                }
            }
            // Recorded on every call on this path, so even ignored calls push the 500 ms window
            // forward.
            mUtcMsOnResume = System.currentTimeMillis();
        }
    }

    /**
     * Pauses only if a resume came after the last pause and more than 500 ms passed since that
     * pause; the position is saved only when none is saved yet.
     */
    public void onPause() {
        Timber.i("onPause");
        if (isIjk) {
            if (mIJKMediaPlayer != null && mIJKMediaPlayer.isPlaying()){
                isPlayerPause = true;
            }
        }
        if (mUtcMsOnPause <= mUtcMsOnResume) {
            long mUtcMsOnPauseNow = System.currentTimeMillis();
            if (mUtcMsOnPauseNow-mUtcMsOnPause>500) {
                mPausing = true;
                if (mLastPosSecond == 0) {
                    mLastPosSecond = getCurSecond();
                }
                pause();
            }
        }
        mUtcMsOnPause = System.currentTimeMillis();
    }

    /**
     * On ijk every onStop flags and stops, which hides the surface; the other players are only
     * flagged when already not playing, and resume rebuilds them later.
     */
    public void onStop() {
        Timber.i("onStop");
        if (isIjk){
            mStoping = true;
            stop();
        }else{
            if(isMP4){
                if (mAndroidPlayer != null && !mAndroidPlayer.isPlaying()) {
                    mStoping = true;
                }
            }else{
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    mStoping = true;
                }
            }
        }
        LocalApplication.isPlaying = false;
        Timber.i("conStop isPauseOnStop " + mStoping);
    }

    /**
     * 销毁
     */
    public void onDestroy() {
        Timber.i("onDestroy");
        showLoadingFirst(false);
        destroy();
        SWToast.getToast().getHandler().removeCallbacks(mRunnableGetDuration);
        LocalApplication.isPlaying = false;
        LocalApplication.isDownLoad = false;
        unRegisterNetWorkReceiver();//解除网络监听
        onDlnaDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * surfaceview 可见状态
     */
    public void setSurfaceViewShow(boolean show){
        if (mSfV == null){
            return;
        }
    }

    /**
     * 注册网络变化监听
     */
    private void registerNetWorkReceiver() {
        if( mNetWorkReceiver == null){
            mNetWorkReceiver = new NetWorkReceiver();
        }
        IntentFilter netWorkFilter = new IntentFilter();
        netWorkFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mActivity.registerReceiver(mNetWorkReceiver, netWorkFilter);
        Timber.i("registerNetWorkReceiver()...");
    }

    /**
     * 解除网络监听
     */
    private void unRegisterNetWorkReceiver() {
        // Setting the field to null makes a second call a no-op.
        if (mNetWorkReceiver != null) {
            mActivity.unregisterReceiver(mNetWorkReceiver);
            mNetWorkReceiver = null;
            Timber.i("unRegisterNetWorkReceiver()...");
        }
    }

    /**
     * 网络变化监听
     * @param event 网络变化事件，用户移动网络是否允许播放的配置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(NetWorkChangeEvent event) {
        if (!SharedPreferencesUtil.getBlooean(mActivity,"cb_look",true)){
            if (isPlaying() && NetWorkUtil.isNetWorkConnected(mActivity.getApplicationContext())) {
                SWToast.getToast().toast(R.string.play_user_mobile, true);
                pause();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkConnectEvent(NetWorkConnectEvent event) {
        Timber.d("NetWorkConnectEvent is connected:%s", event.mIsConnected);

        if (event.mIsConnected && mIJKMediaPlayer != null && mLastPosSecond >= 0) {
            Timber.d("destory and play");
            destroy();
            startBasePlay(mUrl, mLastPosSecond);
            onNetWorkConnectEventRestartCheck();
        }
    }

    /**
     * 如果继承本类，想要对网络监听事件做响应，重写此方法
     */
    public void onNetWorkConnectEventRestartCheck() {

    }
    /**
     * Prefers AndroidMediaPlayer's own size on that path, otherwise the size recorded by the size
     * callbacks, 0 before the first one.
     */
    public int getWidth(){
        if(isMP4 && mAndroidPlayer != null){
            return mAndroidPlayer.getWidth();
        }
        return mVideoWidth;
    }
    public int getHeight(){
        if(isMP4 && mAndroidPlayer != null){
            return mAndroidPlayer.getHeight();
        }
        return mVideoHeight;
    }

    /**
     * Builds a fresh ijk session: drops any old one, sets options, wires every listener, then sets
     * the source and surface and prepares asynchronously, so playback begins in onPrepared.
     * Without a URL or holder it returns before touching the old player.
     */
    public void openVideo(String where) {
        Timber.i("----------openVideo ..... where : " + where + " " + mUrl);
        playingUrl = mUrl;
        if (mUrl == null || mSurfaceHolder == null) {
            // not ready for playback just yet, will try again later
            return;
        }

        Timber.i("----------openVideo .....release");
        // Releasing first keeps a single ijk instance alive and reports the end of the previous
        // session.
        release();


        try {
            IjkMediaPlayer ijkMediaPlayer = null;
            if (mUrl != null) {
                ijkMediaPlayer = new IjkMediaPlayer();
                // Options are set on the new instance before the data source and prepareAsync.
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 12);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", "android");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            }
            mIJKMediaPlayer = ijkMediaPlayer;

            // All listeners are attached before prepareAsync so no early callback is lost.
            mIJKMediaPlayer.setOnPreparedListener(mPreparedListener);
            mIJKMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);

            mIJKMediaPlayer.setOnCompletionListener(mCompletionListener);
            mIJKMediaPlayer.setOnErrorListener(mErrorListener);
            mIJKMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mIJKMediaPlayer.setOnInfoListener(mInfoListener);
            mIJKMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            if (mUrl != null) {
                mIJKMediaPlayer.setDataSource(mUrl);
            }
            mIJKMediaPlayer.setDisplay(mSurfaceHolder);
            mIJKMediaPlayer.setScreenOnWhilePlaying(true);
            mIJKMediaPlayer.prepareAsync();
            if (mPlayerListener != null){
                // Tells the host that buffering began, which pairs with the 100 sent when
                // buffering ends.
                mPlayerListener.onPlayerBuffering(0);
            }
        } catch (IOException e) {
            Timber.e(e,"Unable to open content:%s ", mUrl);
            // Open failures go through the same handler as playback errors, so they retry within
            // the same six-attempt budget.
            mErrorListener.onError(mIJKMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException e) {
            Timber.e(e,"Unable to open content:%s ", mUrl);
            mErrorListener.onError(mIJKMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

    }

    /**
     * Called from onPrepared once the loader is hidden, before the resume seek and start.
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param l The callback that will be run
     */
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        // Called from the internal seek-complete listener after the cached positions are
        // refreshed.
        mOnSeekCompleteListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l){
        mOnInfoListener = l;
    }

    /**
     * When false, surfaceCreated and onResume on the ijk path no longer reopen the stream on their
     * own.
     */
    public void setResumePlay(boolean isResumePlay){
        this.isResumePlay = isResumePlay;
    }


    private boolean isResumePlay = true;


    /**
     * 监听大屏返回动作，继续播放本地逻辑
     */
    public DlanExitListener dlanExitListener = null;
    public void setDlanExitListener(DlanExitListener mDlanExitListener){
        dlanExitListener = mDlanExitListener;
    }

    /**
     * 点击返回后，隐藏大屏投屏组件
     */
    protected ScreeningLayout.OnViewClickListenner onDlnaViewClickListenner = new ScreeningLayout.OnViewClickListenner() {
        @Override
        public void onViewClick() {
            Timber.i("onViewClick: exit dlna");
            DMRPlayControl.stopDMR();
            DMRPlayControl.enDlnaProjection(false);
            isOnDlnaProjection = false;
            DMRPlayControl.setPlayingUrl("");
            changeSurfaceViewVisibillity(true,mSfV);
            if (!Utils.isNotNull(this)) {
                return;
            }
            getScreeningLayout().setVisibility(View.GONE);
            if (Utils.isNotNull(playingUrl)) {// 判断是否能点击恢复播放
                /**
                 * 比较播放和投屏是否同源。若同源，直接resume播放。若不同源，则创建新播放器播放
                 */
                if(playingUrl.equals(dlnaUrlBefore)){
                    Timber.d("onViewClick() called resume true");
                    resume();
                }else{
                    mUrl = dlnaUrlBefore;
                    Timber.d("onViewClick() called resume false");
                    startBasePlay(mUrl, mLastPosSecond);
                }
            }
            if (Utils.isNotNull(dlanExitListener)){
                dlanExitListener.onDlnaExit();
            }
        }
    };

    /**
     * 根据当前播放状态改变大屏上的提示文字
     */
    private void changeDLNAStage(String text) {
        if (!DMRPlayControl.isProjectionOn()) {
            return;
        }
        if (!Utils.isNotNull(this)) {
            return;
        }
        getScreeningLayout().setDLNAstate(text);
    }


    /******************************************** Dlna BroadcastReceiver interface实现 *********************************************************************/

    private class TransportStateBroadcastReceiver extends BroadcastReceiver {
        private TransportStateBroadcastReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Timber.e("Receive playback intent:" + action);
            if ("com.yoongoo.dlna.action.playing".equals(action)) {
                transportStateHandler.sendEmptyMessage(161);
            } else if ("com.yoongoo.dlna.action.paused_playback".equals(action)) {
                transportStateHandler.sendEmptyMessage(162);
            } else if ("com.yoongoo.dlna.action.stopped".equals(action)) {
                transportStateHandler.sendEmptyMessage(163);
            } else if ("com.yoongoo.dlna.action.transitioning".equals(action)) {
                transportStateHandler.sendEmptyMessage(164);
            } else if ("com.yoongoo.dlna.action.position_callback".equals(action)) {
                Message message = new Message();
                message.what = 165;
                message.obj = intent;
                transportStateHandler.sendMessage(message);
            }
        }
    }

    /**
     * Codes 161 to 163 store the renderer state in the control and, for 161 and 162, update the
     * layout text; 165 only logs the position; 166 is sent by the failure callbacks of
     * basePlayOnDlnaDevices.
     */
    private final class TransportStateHandler extends Handler {
        private TransportStateHandler() {
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 161:// 播放
                    Timber.i("Execute PLAY_ACTION");
                    if (Utils.isNotNull(mActivity)){
                        changeDLNAStage(mActivity.getResources().getString(R.string.dlna_playing));
                    }
                    mClingPlayControl.setCurrentState(1);
                    break;
                case 162:// 暂停
                    Timber.i("Execute PAUSE_ACTION");
                    if (Utils.isNotNull(mActivity)){
                        changeDLNAStage(mActivity.getResources().getString(R.string.dlna_pausing));
                    }
                    mClingPlayControl.setCurrentState(2);
                    break;
                case 163:// 停止
                    Timber.i("Execute STOP_ACTION");
                    mClingPlayControl.setCurrentState(3);
                    break;
                case 164:// 投放中
                    Timber.i("Execute TRANSITIONING_ACTION");
                    if (Utils.isNotNull(mActivity)){
                        changeDLNAStage(mActivity.getResources().getString(R.string.dlna_transitioning));
                    }else{
                        return;
                    }
                    if (!DMRPlayControl.isProjectionOn()){
                        return;
                    }
                    break;
                case 165:
                    Timber.i("handleMessage: seek pos :" +((Intent) msg.obj).getIntExtra("com.yoongoo.dlna.action.extra_position", 0));
                    break;
                case 166://失败
                    Timber.e("Execute ERROR_ACTION");
                    if (Utils.isNotNull(mActivity)){
                        changeDLNAStage(mActivity.getResources().getString(R.string.dlna_projection_error));
                    }
                    Toast.makeText(mActivity,"投放失败",Toast.LENGTH_SHORT).show();

            }
        }
    }
    /**
     * 注册dlna状态播放广播
     */
    private void registerDlnaTransportStateReceiver() {
        mTransportStateBroadcastReceiver = new TransportStateBroadcastReceiver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction("com.yoongoo.dlna.action.playing");
        stateFilter.addAction("com.yoongoo.dlna.action.paused_playback");
        stateFilter.addAction("com.yoongoo.dlna.action.stopped");
        stateFilter.addAction("com.yoongoo.dlna.action.transitioning");
        stateFilter.addAction("com.yoongoo.dlna.action.position_callback");
        mActivity.registerReceiver(mTransportStateBroadcastReceiver, stateFilter);
    }

    /**
     * 初始化各个Listener.
     * 发现设备，设备拿出等时候的回调
     */
    private void initDlnaBrowseRegistryListener() {
        mBrowseRegistryListener.setOnDeviceListChangedListener(new DeviceListChangedListener() {
            @Override
            public void onDeviceAdded(final IDevice device) {
                Timber.i("onDeviceAdded: ");
                if (Utils.isNotNull(DlnaProjectionDialog.getInstance().getDlnaProjectionPresenter())) {
                    DlnaProjectionDialog.getInstance().getDlnaProjectionPresenter().dmrAdded((ClingDevice) device);
                }
				if (Utils.isNotNull(FullScreenTouPingDialog.getInstance(mActivity).getDlnaProjectionPresenter())) {
				    FullScreenTouPingDialog.getInstance(mActivity).getDlnaProjectionPresenter().dmrAdded((ClingDevice)device);
				}
            }
            @Override
            public void onDeviceRemoved(IDevice device) {
                Timber.i("onDeviceRemoved: ");
                if (Utils.isNotNull(DlnaProjectionDialog.getInstance().getDlnaProjectionPresenter())) {
                    DlnaProjectionDialog.getInstance().getDlnaProjectionPresenter().dmrRemoved((ClingDevice) device);
                }
				if (Utils.isNotNull(FullScreenTouPingDialog.getInstance(mActivity).getDlnaProjectionPresenter())) {
				    FullScreenTouPingDialog.getInstance(mActivity).getDlnaProjectionPresenter().dmrRemoved((ClingDevice)device);
				}
                DMRPlayControl.stopDMR();
            }
        });
    }

    /********************************************** Dlna绑定服务方法 *******************************************************************************/
    private void bindDlnaService() {
        // Binds through the application context, which onDlnaDestroy also uses to unbind;
        // BIND_AUTO_CREATE starts the service if needed, and a null activity makes requireNonNull
        // throw, which the catch absorbs.
        try {
            if (Objects.requireNonNull(mActivity).getApplicationContext() != null) {
                Intent upnpServiceIntent = new Intent(mActivity, ClingUpnpService.class);
                boolean result = mActivity.getApplicationContext().bindService(
                        upnpServiceIntent,
                        mUpnpServiceConnection,
                        Context.BIND_AUTO_CREATE
                );
                Timber.i("onCreate: bindService result:" + result);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    /**
     * On connect the manager gets the service and a new DeviceManager, the browse listener is
     * added, and a device search starts; on disconnect only the service reference is dropped.
     */
    private ServiceConnection mUpnpServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            Timber.e("mUpnpServiceConnection onServiceConnected");
            ClingManager.getInstance().setUpnpService(((ClingUpnpService.LocalBinder)service).getService());
            ClingManager.getInstance().setDeviceManager(new DeviceManager());
            ClingManager.getInstance().getRegistry().addListener(mBrowseRegistryListener);
            ClingManager.getInstance().searchDevices();// 发现设备
        }

        public void onServiceDisconnected(ComponentName name) {
            Timber.e("mUpnpServiceConnection onServiceDisconnected");
            ClingManager.getInstance().setUpnpService(null);
        }
    };

    /**
     * Undoes the DLNA setup: clears pending handler messages, detaches the browse listener,
     * unbinds the service and unregisters the state receiver, then resets the published state and
     * destroys the manager and device list.
     */
    private void onDlnaDestroy() {
        /**
         * 移除handler外部链接，防止内存泄露
         */
        if (Utils.isNotNull(transportStateHandler)) {
            transportStateHandler.removeCallbacksAndMessages(null);
        }
        /**
         * mBrowseRegistryListener对应listener没有进行销毁，在此次移除。
         */
        ClingManager clingManager = ClingManager.getInstance();
        if (Utils.isNotNull(clingManager) && mBrowseRegistryListener != null && clingManager.getRegistry() != null) {
            clingManager.getRegistry().removeListener(mBrowseRegistryListener);
        }
        if (Utils.isNotNull(Objects.requireNonNull(mActivity).getApplicationContext())) {
            mActivity.getApplicationContext().unbindService(mUpnpServiceConnection);
        }
        // 解除广播
        mActivity.unregisterReceiver(mTransportStateBroadcastReceiver);

        LocalApplication.dmcControl.setCurrentState(3);
        DMRPlayControl.enDlnaProjection(false);
        DMRPlayControl.setPlayingUrl(null);
        ClingManager.getInstance().destroy();// 释放
        ClingDeviceList.getInstance().destroy();
    }

    /**
     * 投射播放
     * @param playurl 要播放视屏地址
     * @param metadata 元数据
     * @param position 要从第几秒播放
     */
    public void basePlayOnDlnaDevices(final String playurl, String metadata, final long position) {
        if (LocalApplication.isNeedOrder) {
            SWToast.getToast().toast(R.string.dlna_media_not_authorized,Toast.LENGTH_SHORT);
            return;
        }
        if (Utils.isNull(playurl)) {
            Timber.e("basePlayOnDlnaDevices: url is null!");
            return;
        }
        metadata = TextUtils.isEmpty(metadata) ? " " : metadata;
        final String url = XMLUtil.encodeText(playurl);
        DMRPlayControl.playOnDMR(
                url,
                metadata,
                position,
                new ControlCallback() {
                    @Override
                    public void success(IResponse response) {
                        Timber.e("playnew success,url:" + url);
                        if (Utils.isNotNull(mVRoot)) {
                            // Posting to mVRoot runs the dialog and view changes on the view's
                            // thread.
                            mVRoot.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(DlnaProjectionDialog.getInstance().isVisible()) {
                                        DlnaProjectionDialog.getInstance().dismiss();
                                    }
                                    if (FullScreenTouPingDialog.getInstance(mActivity).isShowing()) {
                                        FullScreenTouPingDialog.getInstance(mActivity).dismiss();
                                    }
                                    DMRPlayControl.enDlnaProjection(true);//投屏了
                                    isOnDlnaProjection = true;

                                    DMRPlayControl.setPlayingUrl(playurl);
                                    LocalApplication.dmcControl.setCurrentState(1);
                                    showDlnaScreenView();//大屏显示了
                                }
                            });
                        }

                    }

                    @Override
                    public void fail(IResponse response) {
                        Timber.e("playnew fail,url:" + url);
                        // 发送失败
                        DMRPlayControl.setPlayingUrl("");
                        transportStateHandler.sendEmptyMessage(166);
                    }
                },
                new ControlCallback() {
                    @Override
                    public void success(IResponse response) {
                        Timber.e("play success");
                        if (Utils.isNotNull(mVRoot)) {
                            mVRoot.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(DlnaProjectionDialog.getInstance().isVisible()) {
                                        DlnaProjectionDialog.getInstance().dismiss();
                                    }
                                    if (FullScreenTouPingDialog.getInstance(mActivity).isShowing()) {
                                        FullScreenTouPingDialog.getInstance(mActivity).dismiss();
                                    }
                                    DMRPlayControl.enDlnaProjection(true);//投屏了

                                    DMRPlayControl.setPlayingUrl(playurl);
                                    LocalApplication.dmcControl.setCurrentState(1);
                                    showDlnaScreenView();//大屏显示了
                                }
                            });
                        }
                    }

                    @Override
                    public void fail(IResponse response) {
                        Timber.e("play fail");
                        // 发送失败
                        DMRPlayControl.setPlayingUrl("");
                        transportStateHandler.sendEmptyMessage(166);
                    }
                }
        );
    }

    /**
     * Pauses local playback first, then installs the back listener and shows the projection layout
     * in a posted task.
     */
    public void showDlnaScreenView() {
        if (!Utils.isNotNull(this)) {
            return;
        }
        pause();//暂停
        getScreeningLayout().setOnViewClickListenner(onDlnaViewClickListenner);
        if (Utils.isNotNull(this.mVRoot)) {
            this.mVRoot.post(new Runnable() {
                @Override
                public void run() {
                            // 显示播放器组件
                    getScreeningLayout().setVisibility(View.VISIBLE);
                    getScreeningLayout().setScreenDeviceText();
                }
            });
        }
    }

    public View getCopyRightView() {
        return copyRightView;
    }

    private View copyRightView = null;

    /**
     * @param show COPYRIGHT_LIMIT
     */
    public void showCopyRightLimitView(boolean show) {
        RelativeLayout root = (RelativeLayout) mVRoot;
        if (root == null) {
            Timber.e("root view not found.");
            return;
        }

        if (copyRightView != null) {
            root.removeView(copyRightView);
        }

        if (show) {
            copyRightView = LayoutInflater.from(mVRoot.getContext()).inflate(R.layout.live_copyright, root, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            root.addView(copyRightView, params);
        }
    }

    /**
     * 重写这个方法返回本播放器是否需要订购
     * 因为外部使用这个播放器时，可能业务不一样，或者界面的初始化和组装不一样，这里提供定制化的可
     * 由外部来确认本播放器是否需要订购模块（黑屏+弹窗）。
     * @return 如果需要订购则返回true，否则返回false。
     */
    public boolean isLocked() {
        return false;
    }

}
