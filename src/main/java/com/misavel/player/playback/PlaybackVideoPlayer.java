/*
 * Extends the base playback player with control overlays (top, bottom, floating, lock, loading), a
 * multi-view frame, and touch gestures for volume, brightness and seeking. It sends play, pause,
 * seek and position queries to one of three targets, checked in this order: the multi-screen
 * handler, the DLNA projection controller, or the local parent player. mState holds one of the
 * four STATE_ constants, and nearly every method switches on it to decide which views to show and
 * whether the player is muted. The constructor wires the gesture, click and player callbacks and
 * then applies the initial NORMAL state. Auto-hide and time-refresh runnables posted on the shared
 * SWToast handler keep the controls in step, and mRunning lets destroy stop them from showing
 * controls again.
 */
package com.misavel.player.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.application.LocalApplication;
import com.misavel.player.VideoPlayerMedia;
import com.misavel.player.ctrl.BottomCtrl;
import com.misavel.player.ctrl.FloatCtrl;
import com.misavel.player.ctrl.LoadingCtrl2;
import com.misavel.player.ctrl.LockCtrl;
import com.misavel.player.ctrl.TopCtrl;
import com.misavel.player.gesture.BrightnessCtrl;
import com.misavel.player.gesture.GestureProcess;
import com.misavel.player.gesture.MultiScreenConstant;
import com.misavel.player.gesture.SeekPopWnd;
import com.misavel.player.gesture.VolBrtPopWnd;
import com.misavel.player.gesture.VolCtrl;
import com.misavel.player.listener.BackListener;
import com.misavel.player.listener.CtrlDismissListener;
import com.misavel.player.listener.DlanExitListener;
import com.misavel.player.listener.PlayerListener;
import com.misavel.player.listener.VideoClickCallBack;
import com.misavel.player.media.UrlUtil;
import com.misavel.player.multiscreen.MtHandler;
import com.misavel.popupwindow.GestureGuideView;
import com.misavel.utils.SWToast;
import com.misavel.utils.Tools;
import com.misavel.utils.Traffics;
import com.misavel.utils.TrafficsListener;
import com.misavel.widget.FullScreenTouPingDialog;
import com.misavel.widget.PlayerWatchProgressView;
import com.cyvatix.dlna.control.callback.ControlCallback;
import com.cyvatix.dlna.entity.ClingDevice;
import com.cyvatix.dlna.entity.ClingDeviceList;
import com.cyvatix.dlna.entity.IResponse;
import com.cyvatix.dlna.service.manager.ClingManager;
import com.cyvatix.dlna.util.DMRPlayControl;
import com.cyvatix.dlna.util.Utils;

import timber.log.Timber;

public class PlaybackVideoPlayer extends PlaybackVideoPlayerMedia  {

    /**
     * Current display mode, one of STATE_NORMAL, STATE_FLOAT, STATE_MUTI or STATE_NOT_USE; it
     * starts as NORMAL and is changed only by setState, which reapplies views and mute.
     */
    private  int mState=STATE_NORMAL;
    private VolCtrl mVolCtrl=null;
    private BottomCtrl mBottomCtrl=null;
    private TopCtrl mTopCtrl=null;
    private LoadingCtrl2 mLoadingCtrl2=null;
    private FloatCtrl mFloatCtrl=null;
    private LockCtrl mLockCtrl=null;
    private BrightnessCtrl mBrightnessCtrl=null;
    private VolBrtPopWnd mVolBrtPopWnd=null;
    private SeekPopWnd mSeekPopWnd=null;
    private BackListener mBackListener=null;
    private VideoClickCallBack mVideoClickCallBackOutSide =null;
    private GestureProcess.GestureListener mGestureListenerOutSide =null;
    private PlayerListener mPlayerListenerOutSide =null;
    private Activity mActivity;
    /**
     * Cleared only by destroy; once false, show requests in showTouchView and showLoading become
     * hides, and the refresh and auto-hide runnables do nothing.
     */
    private boolean mRunning=true;
    /**
     * The visibility of this prompt doubles as the "media added" flag: GONE means added, as read
     * by isAdded.
     */
    private TextView mTxtVPrompt=null;
    /**
     * The selected state of this frame is the multi-view focus flag returned by isFocus.
     */
    private View mVFocus=null;
    private View mVSeveral=null;
    private ImageView mImgVVolSeveral=null;
    private View mVShareVol=null;
    /**
     * The selected state of this icon is the stored mute flag read by isMute; setMute keeps
     * mImgVVolSeveral selected the same way.
     */
    private ImageView mImgVVol=null;
    private ImageView mImgVShare=null;
    /**
     * Seconds subtracted from a seek target before it is committed, so a target of 100 seeks to
     * 97; small targets are floored at 0 or 1 depending on the path.
     */
    private static final int SEEK_LATENCY = 3;
    /**
     * Position captured at the first horizontal move of a drag; 0 means "not captured yet", and
     * fingerUp resets it to 0 for the next drag.
     */
    private int mSecondTouchSeek=0;
    /**
     * Pending gesture seek target; fingerUp sets it to -1, so the >= 0 check there fails until a
     * new horizontal move sets a target.
     */
    private int mSecondToSeek=0;
    private Traffics mTraffics=null;
    private PlayerWatchProgressView mWatchProgressView;
    /**
     * While true, checkDuration leaves the bottom bar's current second alone, so the position
     * being dragged to stays on screen instead of the live position.
     */
    private boolean mIsSeeking=false;



    /**
     * Told true when the inline controls are shown and false whenever showTouchView hides the
     * controls.
     */
    private CtrlDismissListener ctrlDismissListener;
    public void setCtrlDismissListener(CtrlDismissListener ctrlDismissListener) {
        this.ctrlDismissListener = ctrlDismissListener;
    }

    public void setPlayerListenerOutSide(PlayerListener mPlayerListenerOutSide) {
        this.mPlayerListenerOutSide = mPlayerListenerOutSide;
    }

    @Override
    public boolean isLocked() {
        return mLockCtrl.isLocked();
    }

    /**
     * Passes the parent's mLastPosSecond and the media meta to the progress view; it does nothing
     * when there is no media bean.
     */
    public void showWatchLastView(Context context, boolean show) {
        if (mWatchProgressView != null && getMediaBean() != null) {
            mWatchProgressView.showlastProgress(context, show, mLastPosSecond, getMediaBean().getMeta());
        }
    }

    /**
     * 通知播放器状态发生改变，并调整UI
     */
    public void checkState() {
        // In NORMAL the focus is cleared and the prompt hidden, and full screen always unmutes. In
        // MUTI the prompt shows only when no media bean is set. FLOAT and NOT_USE hide both the
        // multi-view frame and the share/volume panel.
        switch (mState) {
            case STATE_NORMAL:
                setFocus(false);
                // setFocus(false) here does not mute in NORMAL; its checkPlayerMute reapplies the
                // current mute flag as it is.
                setAdded(true);
                mVShareVol.setVisibility(View.GONE);
                mVSeveral.setVisibility(View.GONE);
                if (isFullScreen()) {
                    setMute(false);
                }
                break;
            case STATE_MUTI:
                setAdded(getMediaBean() != null);
                mVSeveral.setVisibility(View.VISIBLE);
                mVShareVol.setVisibility(View.GONE);
                break;
            case STATE_FLOAT:
                mVSeveral.setVisibility(View.GONE);
                mVShareVol.setVisibility(View.GONE);
                break;
            case STATE_NOT_USE:
                mVSeveral.setVisibility(View.GONE);
                mVShareVol.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /***
     * 修改是否有url
     *
     * @param added
     */
    private void setAdded(boolean added) {
        // A false value shows the prompt and hides the first-load view. In MUTI, the
        // setFocus(false) call also mutes the tile.
        if (added) {
            mTxtVPrompt.setVisibility(View.GONE);
        } else {
            mTxtVPrompt.setVisibility(View.VISIBLE);
            setFocus(false);
            showLoadingFirst(false);
        }
    }

    /***
     * 是否在多播界面添加了播放资源
     *
     * @return
     */
    public boolean isAdded() {
        // The result reflects the last setAdded call; the constructor's checkState in NORMAL sets
        // it true, so a new player reports added.
        return mTxtVPrompt.getVisibility() == View.GONE;
    }

    /***
     * 设置多播状态下是否被选中
     *
     * @param focus
     */
    public void setFocus(boolean focus) {
        // In MUTI, focus decides sound: the focused tile is unmuted and shows its volume icon,
        // while the others are muted and hide it. checkPlayerMute then enforces the same rule, so
        // focus true ends in setMute(false) twice and focus false ends in setMute(true).
        mVFocus.setSelected(focus);
        switch (mState) {
            case STATE_NORMAL:
                mImgVVolSeveral.setVisibility(View.VISIBLE);
                break;
            case STATE_MUTI:
                if (focus) {
                    setMute(false);
                    mImgVVolSeveral.setVisibility(View.VISIBLE);
                } else {
                    setMute(true);
                    mImgVVolSeveral.setVisibility(View.GONE);
                }
                break;
            case STATE_FLOAT:
                mImgVVolSeveral.setVisibility(View.GONE);
                break;
            case STATE_NOT_USE:
                mVSeveral.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        checkPlayerMute();
    }

    private void checkPlayerMute(){
        // Reapplies the mute rule for the current mode. NORMAL keeps the stored flag, MUTI mutes
        // unless focused, and NOT_USE mutes. FLOAT unmutes the player through setPlayerMute
        // directly, so the mute icons keep their old state.
        switch (mState){
            case PlaybackVideoPlayer.STATE_NORMAL:
                setMute(isMute());
                break;
            case PlaybackVideoPlayer.STATE_FLOAT:
                setPlayerMute(false);
                break;
            case PlaybackVideoPlayer.STATE_MUTI:
                setMute(!isFocus());
                break;
            case PlaybackVideoPlayer.STATE_NOT_USE:
                setMute(true);
                mVSeveral.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isFocus() {
        return mVFocus.isSelected();
    }

    /***
     * 设置是否是静音
     *
     * @param mute
     */
    private void setMute(boolean mute) {
        // The icons' selected state is the only stored mute flag, so the icons and the player are
        // set together here.
        mImgVVol.setSelected(mute);
        mImgVVolSeveral.setSelected(mute);
        setPlayerMute(mute);
    }

    public boolean isMute() {
        return mImgVVol.isSelected();
    }

    /***
     * 设置播放器状态
     *
     * @param mState 参考 常量 STATE_NORMAL 、STATE_FLOAT、STATE_MUTI、STATE_NOT_USE
     */
    public void setState(int mState) {
        // The field must be stored first, because checkState and checkPlayerMute both switch on
        // it. MUTI keeps the current mute until checkPlayerMute derives it from focus. Any value
        // outside the four constants hits only the default branches, so the call just hides the
        // controls.
        Timber.i("setState, " + mState);
        this.mState = mState;
        switch (this.mState) {
            case STATE_NORMAL:
                setMute(false);
                break;
            case STATE_FLOAT:
                setMute(false);
                break;
            case STATE_NOT_USE:
                setMute(true);
                break;
            default:
                break;
        }
        // Hides every overlay before the views are adjusted for the new mode.
        dismissAll();
        checkState();
        checkPlayerMute();
    }

    public int getState() {
        return mState;
    }

    public void dismissAll() {
        // Going through showTouchView(false) also cancels the pending auto-hide and time-refresh
        // runnables and notifies ctrlDismissListener.
        showTouchView(false);
    }

    public void setBackListener(BackListener l) {
        mBackListener = l;
    }

    public void setVideoClickCallBackOutSide(VideoClickCallBack l) {
        mVideoClickCallBackOutSide = l;
    }

    public void setGestureListenerOutSide(GestureProcess.GestureListener l) {
        // The listener is also handed to the floating control, so gestures made in float mode
        // reach the outer listener as well.
        mGestureListenerOutSide = l;
        if (mFloatCtrl != null) {
            mFloatCtrl.setGestureListenerOutSide(mGestureListenerOutSide);
        }
    }

    /**
     * 播放手势
     */
    private GestureProcess.GestureListener mGestureListener = new GestureProcess.GestureListener() {
        @Override
        public void zoom(float f) {
            if (mGestureListenerOutSide != null) {
                mGestureListenerOutSide.zoom(f);
            }
        }

        @Override
        public void verticalRight(float f) {
            switch (mState) {
                case STATE_FLOAT:
                    break;
                case STATE_NORMAL:
                    Timber.i("verticalRight: percent:"+f);
                    // The right half of the view adjusts volume. The popup shows an integer
                    // percent, e.g. cur 7 of max 15 gives 7*100/15 = 46.
                    mVolCtrl.setVolume(f);
                    mVolBrtPopWnd.show(true, "" + (mVolCtrl.getCur() * 100 / mVolCtrl.getMax()));
                    break;
                case STATE_MUTI:
                    break;
                case STATE_NOT_USE:
                    mVSeveral.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void verticalLeft(float f) {
            switch (mState) {
                case STATE_FLOAT:
                    break;
                case STATE_NORMAL:
                    // The left half of the view adjusts screen brightness, and the popup shows the
                    // brightness value as BrightnessCtrl reports it.
                    mBrightnessCtrl.change(f);
                    mVolBrtPopWnd.show(false, "" + mBrightnessCtrl.getBrightNess());
                    break;
                case STATE_MUTI:
                    break;
                case STATE_NOT_USE:
                    mVSeveral.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void fingerUpHorizontal(long timeLast, float f) {
        }

        @Override
        public void fingerUpVerticalRight(long timeLast, float f) {
        }

        @Override
        public void fingerUpVerticalLeft(long timeLast, float f) {
        }

        @Override
        public void horizontal(float f) {
            // Seekable here means a media bean is present; the duration check below further blocks
            // seeking on streams of unknown length.
            if (isSeekable()) {
                switch (mState) {
                    case STATE_FLOAT:
                        break;
                    case STATE_NORMAL: {
                        int duration = getDurationSecond();
                        if (duration > 0) {
                            mIsSeeking = true;
                            // The start position is captured once per drag, so every later move is
                            // measured from the same start rather than building up.
                            if (mSecondTouchSeek == 0) {
                                mSecondTouchSeek = getCurSecond();
                            }
                            // The offset is a fifth of the duration scaled by f, with duration/5
                            // computed in integer math. For example, duration 600 and start 100
                            // with f 0.5 give 100 + 60 = 160, while f -1 gives -20, which is
                            // clamped to 0. Durations under 5 seconds give no offset at all.
                            mSecondToSeek = Math.max(Math.min(duration, mSecondTouchSeek + (int) (duration / 5 * f)), 0);
                            // The first argument selects the backward style of the popup when the
                            // drag goes left (negative f).
                            mSeekPopWnd.show(f < 0, mSecondToSeek, duration);
                        } else {
                            // With unknown duration there is nothing to seek within, so any
                            // visible seek popup is closed.
                            mSeekPopWnd.dismiss();
                        }
                    }
                    break;
                    case STATE_MUTI:
                        break;
                    case STATE_NOT_USE:
                        mVSeveral.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void fingerUp(int direction) {
            switch (mState) {
                case STATE_FLOAT:
                    break;
                case STATE_NORMAL:
                    mBrightnessCtrl.stopMove();
                    mVolCtrl.stopMove();
                    mVolBrtPopWnd.hide(500);
                    mSeekPopWnd.hide(500);
                    // The seek is committed, and mIsSeeking cleared, only for FINGERUP_HORIZONTAL.
                    // Other directions just close the popups.
                    if (mSecondToSeek >= 0) {
                        if (direction == GestureProcess.FINGERUP_HORIZONTAL) {
                            // Multi-screen and DLNA floor the latency-adjusted target at 0, while
                            // local playback floors it at 1. For example, a target of 160 seeks to
                            // 157 everywhere, and a target of 2 seeks to 0 remotely but to 1
                            // locally.
                            if (MultiScreenConstant.IsMulting) {
                                MtHandler.getIntance().seek(mSecondToSeek - SEEK_LATENCY > 0 ? (mSecondToSeek - SEEK_LATENCY) : 0);
                            } else if (DMRPlayControl.isProjectionOn()) {
                                Timber.i("fingerUp: plbk");
                                DMRPlayControl.seekDMR(mSecondToSeek - SEEK_LATENCY > 0 ? (mSecondToSeek - SEEK_LATENCY) : 0, new ControlCallback() {
                                    @Override
                                    public void success(IResponse response) {
                                        Timber.i("success: dmr seek success.");
                                    }

                                    @Override
                                    public void fail(IResponse response) {
                                        Timber.e("fail: seek dmr");
                                    }
                                });
                            } else {
                                seekToSecond(mSecondToSeek - SEEK_LATENCY <= 0 ? 1 : mSecondToSeek - SEEK_LATENCY);
                            }

                            mIsSeeking = false;
                        }
                    }
                    break;
                case STATE_MUTI:
                    break;
                case STATE_NOT_USE:
                    mVSeveral.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            if (mGestureListenerOutSide != null) {
                mGestureListenerOutSide.fingerUp(direction);
            }
            // Resets both values for every direction, so the next horizontal drag captures a fresh
            // start and no old target can be committed.
            mSecondTouchSeek = 0;
            mSecondToSeek = -1;
        }

        @Override
        public void clickDouble() {
            switch (mState) {
                case STATE_FLOAT:
                    break;
                case STATE_NORMAL:
                    // A double tap in inline NORMAL mode enters full screen; in full screen the
                    // player itself does nothing and only the outer listener is told.
                    if (isFullScreen()) {
                    } else {
                        enterFullScreen();
                    }
                    break;
                case STATE_MUTI:
                    break;
                case STATE_NOT_USE:
                    mVSeveral.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            if (mGestureListenerOutSide != null) {
                mGestureListenerOutSide.clickDouble();
            }
        }

        @Override
        public void click() {
            switch (mState) {
                case STATE_FLOAT:
                    // The toggle follows the control shown in each mode: the float bar in float,
                    // the lock button in full screen, the bottom bar inline.
                    showTouchView(!mFloatCtrl.isShowing());
                    break;
                case STATE_NORMAL:
                    if (isFullScreen()) {
                        showTouchView(!mLockCtrl.isShowing());
                    } else {
                        showTouchView(!mBottomCtrl.isShowing());
                    }
                    break;
                case STATE_MUTI:
                    break;
                case STATE_NOT_USE:
                    mVSeveral.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            if (mGestureListenerOutSide != null) {
                mGestureListenerOutSide.click();
            }
        }

        @Override
        public void move(float deltaX, float deltaY, float x, float y) {
            if (mGestureListenerOutSide != null) {
                mGestureListenerOutSide.move(deltaX, deltaY, x, y);
            }
        }
    };

    @SuppressLint("InflateParams")
    public PlaybackVideoPlayer(Activity activity, boolean logEnable) {
        super(activity, logEnable,true);
        mActivity = activity;
        // Playback events from the parent now arrive in mPlayerListenerSon, which updates this
        // class's UI before forwarding.
        setPlayerListenerSon(mPlayerListenerSon);
        mVolCtrl = new VolCtrl(activity);
        mBottomCtrl = new BottomCtrl(mVRoot, mVideoClickCallBack);
        mBottomCtrl.setIsFullScreen(isFullScreen());
        mTopCtrl = new TopCtrl(mVRoot, mVideoClickCallBack);
        mTopCtrl.getmVMuti().setVisibility(View.GONE);
        mLoadingCtrl2 = new LoadingCtrl2(mVRoot);
        mWatchProgressView = new PlayerWatchProgressView(mVRoot.getContext());
        mLoadingCtrl2.dismiss();
        mFloatCtrl = new FloatCtrl(mVRoot, mVideoClickCallBack);
        View ll = LayoutInflater.from(mVRoot.getContext()).inflate(R.layout.baseplayer_ctrl_top, null).findViewById(R.id.ll_view);
        ll.measure(0, 0);
        mLockCtrl = new LockCtrl(mVRoot, mVideoClickCallBack);
        mBrightnessCtrl = new BrightnessCtrl(activity);
        mVolBrtPopWnd = new VolBrtPopWnd(mVRoot);
        mSeekPopWnd = new SeekPopWnd(mVRoot);
        setTouchListener(mGestureListener);
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.player_fragment, null);
        mVFocus = root.findViewById(R.id.stroke);
        mVSeveral = root.findViewById(R.id.all_several);
        mImgVVolSeveral = (ImageView) root.findViewById(R.id.volume);
        mVSeveral.setVisibility(View.GONE);
        mTxtVPrompt = (TextView) root.findViewById(R.id.text);
        ((ViewGroup) mVRoot).addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mWatchProgressView.addViewSelf((RelativeLayout) mVRoot);
        ((RelativeLayout) mVRoot).addView(mLoadingCtrl2.getViewRoot(), params);
        mVShareVol = LayoutInflater.from(mVRoot.getContext()).inflate(R.layout.player_live_share, null);
        mImgVShare = (ImageView) mVShareVol.findViewById(R.id.share);
        mImgVVol = (ImageView) mVShareVol.findViewById(R.id.volume);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(mVRoot.getResources().getDimensionPixelSize(R.dimen.player_live_share_width), mVRoot.getResources().getDimensionPixelSize(R.dimen.player_live_share_height));
        params3.addRule(RelativeLayout.CENTER_VERTICAL);
        params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        DisplayMetrics metrics = mVRoot.getResources().getDisplayMetrics();
        // Converts a 6 dp right margin into pixels, e.g. 18 px at density 3.
        params3.rightMargin = (int) (6 * metrics.density);
        ((RelativeLayout) mVRoot).addView(mVShareVol, params3);
        mImgVShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PlaybackVideoPlayer.class);

                getMediaBean();
            }
        });
        mImgVVol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PlaybackVideoPlayer.class);

                // Either volume icon toggles the shared mute flag, so both icons and the player
                // stay in step.
                setMute(!isMute());
            }
        });
        mImgVVolSeveral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, PlaybackVideoPlayer.class);

                boolean mute = !isMute();
                setMute(mute);
            }
        });
        // Starts unfocused and unmuted, then lays out the views for the default NORMAL state.
        setFocus(false);
        setMute(false);
        checkState();
        mTraffics = new Traffics(mTrafficsListener);
        // The traffic monitor runs from construction onward; buffering callbacks later stop and
        // restart it, and destroy stops it.
        mTraffics.start();
    }

    /**
     * Shared by the bottom, top, float and lock controls. It handles their buttons and seek-bar
     * touches and forwards unknown clicks to the outer callback.
     */
    private VideoClickCallBack mVideoClickCallBack = new VideoClickCallBack() {

        @Override
        public void seekTo(AbsSeekBar absSeekBar, int second) {
            // While the thumb is dragged, only the displayed time changes; the seek itself happens
            // in seekToStopTouch.
            mBottomCtrl.showCurrentSecond(second);
        }

        @Override
        public void seekToStopTouch(AbsSeekBar absSeekBar, int second) {
            // Without media the release is ignored. Multi-screen seeks to the raw second, while
            // DLNA and local both subtract SEEK_LATENCY with a floor of 1, so 50 goes to 47 and 2
            // goes to 1. Playback is then resumed.
            if (getMediaBean() != null) {
                if (MultiScreenConstant.IsMulting) {
                    MtHandler.getIntance().seek(second);
                } else if (DMRPlayControl.isProjectionOn()) {
                    DMRPlayControl.seekDMR(second - SEEK_LATENCY > 0 ? (second - SEEK_LATENCY) : 1, new ControlCallback() {
                        @Override
                        public void success(IResponse response) {
                            Timber.i("success: dmr seek success.");
                        }

                        @Override
                        public void fail(IResponse response) {
                            Timber.e("fail: seek dmr");
                        }
                    });
                } else {
                    seekToSecond(second - SEEK_LATENCY <= 0 ? 1 : second - SEEK_LATENCY);
                }
                mIsSeeking = false;
                resume();
            }
        }

        @Override
        public void seekbarStopTouch(AbsSeekBar absSeekBar) {
            // Only a SeekBar toggles the seeking flag; other AbsSeekBar kinds only affect the
            // auto-hide timers.
            if (absSeekBar instanceof SeekBar) {
                mIsSeeking = false;
            }
            // Stops the keep-alive loop and restarts the normal auto-hide countdown of
            // CTRL_DISMISS ms.
            SWToast.getToast().getHandler().removeCallbacks(mRunnableRemoveDismissTouchView);
            SWToast.getToast().getHandler().postDelayed(mRunnableDismissTouchView, CTRL_DISMISS);
        }

        @Override
        public void seekbarStartTouch(AbsSeekBar absSeekBar) {
            if (absSeekBar instanceof SeekBar) {
                mIsSeeking = true;
            }
            // While a finger is on the bar, the auto-hide is cancelled, and the keep-alive
            // runnable keeps cancelling it every second until the touch ends.
            SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);
            SWToast.getToast().getHandler().postDelayed(mRunnableRemoveDismissTouchView, 1000);
        }

        @Override
        public void clickUndefine(View v) {
            if (v.getId() == R.id.player_ctrl_top_share) {
                getMediaBean();
            }else if (v.getId() == R.id.player_float_volume){
                setPlayerMute(!v.isSelected());
                v.setSelected(!v.isSelected());
            }
            else if (mVideoClickCallBackOutSide != null) {
                mVideoClickCallBackOutSide.clickUndefine(v);
            }
        }

        @Override
        public void clickPlayPause() {
            Timber.d("clickPlayPause: ");
            if (isReachEnd()) {
                startBasePlay(mUrl, 0, getMediaBean());
            } else if (getDurationSecond() > 0) {
                if (isPlaying()) {
                    if (MultiScreenConstant.IsMulting) {
                        MtHandler.getIntance().pause();
                    } else if (DMRPlayControl.isProjectionOn()) {
                        DMRPlayControl.pauseDMR();
                    } else {
                        pause();
                    }
                } else {
                    if (MultiScreenConstant.IsMulting) {
                        MtHandler.getIntance().resume();
                    } else if (DMRPlayControl.isProjectionOn()) {
                        DMRPlayControl.resumeDMR();
                    } else {
                        resume();
                        if (mPlayerListenerOutSide != null) {
                            mPlayerListenerOutSide.onPlayerPlaying();
                        }
                    }
                }
            }
        }


        // Kept in a field so the dialog's own callbacks can reach the same instance.
        private FullScreenTouPingDialog fullScreenTouPingDialog;

        @Override
        public void clickDlna() {
            Timber.i("clickDlna: ");

            fullScreenTouPingDialog = FullScreenTouPingDialog.getInstance(mActivity);
            fullScreenTouPingDialog.setOnTouPingDialogViewClickListenner(new FullScreenTouPingDialog.OnTouPingDialogViewClickListenner() {
                @Override
                public void onNoDeviceReTryClick(View v) {
                    Timber.i("onNoDeviceReTryClick: ");
                    if (Utils.isNotNull(fullScreenTouPingDialog.getDlnaProjectionPresenter())) {
                        fullScreenTouPingDialog.getDlnaProjectionPresenter().searchRenderDevices();
                    }
                }

                @Override
                public void onNoDeviceCancelClick(View v) {
                    Timber.i("onNoDeviceCancelClick: ");
                    fullScreenTouPingDialog.dismiss();

                    resume();

                }

                @Override
                public void onDevicesCancelClick(View v) {
                    Timber.i("onDevicesCancelClick: ");
                    fullScreenTouPingDialog.dismiss();
                    resume();
                }

                @Override
                public void onDevicesItemClick(View view, int position) {
                    Timber.i("onDevicesItemClick: ");
                    ClingDevice device = fullScreenTouPingDialog.getDevicesAdapter().getItem(position);

                    if (Utils.isNull(device)) {
                        return;
                    }

                    ClingManager.getInstance().setSelectedDevice(device);
                    ClingManager.getInstance().registerAVTransport(mActivity);
                    ClingManager.getInstance().registerRenderingControl(mActivity);

                    String playUrl = getRealUrl();
                    if (Utils.isNotNull(playUrl)) {
                        Timber.i("onDevicesItemClick: playUrl:" + playUrl);

                        DMRPlayControl.setDuration(getDurationSecond());
                        // The URL sent to the device is kept in dlnaUrlBefore, a field of the
                        // parent.
                        dlnaUrlBefore = playUrl;
                        basePlayOnDlnaDevices(playUrl, getUrlBean().getTitle(), getDurationSecond());

                    }
                }
            });
            // When casting ends, the cast button is shown again and, if media is loaded, the local
            // player jumps to the last position reported by the device.
            dlanExitListener = new DlanExitListener() {
                @Override
                public void onDlnaExit() {
                    Timber.d("onDlnaExit() called");
                    showDlanBtn(true);
                    if (isSeekable()) {
                        seekToSecond(DMRPlayControl.getSeekSecond());
                    }
                }
            };
            setDlanExitListener(dlanExitListener);
            fullScreenTouPingDialog.showFullScreenDialog(PlaybackVideoPlayer.this.mVRoot);

            int devicesCount = 0;
            if (ClingDeviceList.getInstance().getClingDeviceList() != null) {
                devicesCount = ClingDeviceList.getInstance().getClingDeviceList().size();
            }
            // A new search is started when the last one began more than 180000 ms (3 minutes) ago
            // or no devices are known. Otherwise the cached list is shown first and a background
            // search refreshes it.
            if (System.currentTimeMillis() - fullScreenTouPingDialog.getStartSearchTime() > 180000 || devicesCount == 0) {
                if (Utils.isNotNull(fullScreenTouPingDialog.getDlnaProjectionPresenter())) {
                    fullScreenTouPingDialog.getDlnaProjectionPresenter().searchRenderDevices();
                }
                return;
            } else {
                fullScreenTouPingDialog.showSearchListView();
                if (Utils.isNotNull(fullScreenTouPingDialog.getDlnaProjectionPresenter())) {
                    fullScreenTouPingDialog.getDlnaProjectionPresenter().addAllDeviceList();
                }
                ClingManager.getInstance().searchDevices();
            }

        }

        @Override
        public void clickBack() {
            if (isFullScreen()) {
                exitFullScreen();
            } else if (mBackListener != null) {
                mBackListener.back();
            }
        }

        @Override
        public void clickFullScreen() {
            if (isFullScreen()) {
                exitFullScreen();
            } else {
                enterFullScreen();
            }
        }

        @Override
        public void clickLock(boolean isLock) {
            // Reads the lock control's own state instead of the isLock argument: unlocked shows
            // the controls, locked hides them.
            showTouchView(!mLockCtrl.isLocked());
        }

        @Override
        public void muti2FullScreen(VideoPlayerMedia base) {
        }

        @Override
        public void requestFocus(VideoPlayerMedia media) {
        }

    };

    @Override
    public void enterFullScreen() {
        mLockCtrl.setLock(false);
        dismissAll();
        super.enterFullScreen();
        checkState();

        if (Tools.checkFirstFullScreen(mActivity)) {
            GestureGuideView popupWindow = GestureGuideView.getInstance(mActivity, mActivity);
            popupWindow.showPopupWindow();
        }
    }

    @Override
    public void exitFullScreen() {
        mLockCtrl.setLock(false);
        dismissAll();
        super.exitFullScreen();
        checkState();
    }

    public void showLoading(boolean show, float percent) {
        // Loading is never shown over the first-load view or after destroy. A show request while
        // the first-load view is up changes nothing; every other hide also reports
        // onPlayerPlaying to the outer listener.
        if (show && isLoadingFirstShowing()) {
            return;
        }
        if (show && !mRunning) {
            show = false;
        }
        if (show) {
            mLoadingCtrl2.show();
        } else {
            mLoadingCtrl2.dismiss();
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.onPlayerPlaying();
            }
        }
    }

    @Override
    public int getCurSecond() {
        if (MultiScreenConstant.IsMulting) {
            return MtHandler.getIntance().getCur();
        } else if (DMRPlayControl.isProjectionOn()) {
            return DMRPlayControl.getSeekSecond();
        }else {
            return super.getCurSecond();
        }
    }

    @Override
    public int getDurationSecond() {
        if (MultiScreenConstant.IsMulting) {
            return MtHandler.getIntance().getDur();
        } else if (DMRPlayControl.isProjectionOn()) {
            return DMRPlayControl.getDuration();
        }else {
            return super.getDurationSecond();
        }
    }

    @Override
    public boolean isPlaying() {
        if (MultiScreenConstant.IsMulting) {
            return MtHandler.getIntance().getState() == MtHandler.STATE_STARTPLAY || MtHandler.getIntance().getState() == MtHandler.STATE_RESUME || MtHandler.getIntance().getState() == MtHandler.STATE_SEEK;
        } else if (DMRPlayControl.isProjectionOn()) {
            boolean isPlaying = LocalApplication.dmcControl.getCurrentState() == 1 || LocalApplication.dmcControl.getCurrentState() == 4;
            Timber.i("isPlaying: " + isPlaying + " dmc state:" + LocalApplication.dmcControl.getCurrentState());
            return isPlaying;
        }else {
            return super.isPlaying();
        }
    }

    /***
     * 释放所有资源
     */
    private void destroy() {
        mRunning = false;
        dismissAll();
        mTraffics.stop();
    }

    // 播放器状态回调
    private PlayerListener mPlayerListenerSon = new PlayerListener() {
        @Override
        public void onPlayerPlaying() {
            setPlayPauseIcon(true);
            checkDuration();
            showLoading(false, 0);
        }

        @Override
        public void onPlayerStoped() {
            resetDuration();
        }

        @Override
        public void onPlayerPaused() {
            setPlayPauseIcon(isPlaying());
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.onPlayerPaused();
            }
        }

        @Override
        public void onPlayerEndReached(boolean end) {
            // A true end resets the bar and icons without forwarding; only a false value is passed
            // on to the outer listener.
            if (end) {
                showLoading(false, 1);
                setPlayPauseIcon(false);
                resetDuration();
            } else if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.onPlayerEndReached(end);
            }
        }

        @Override
        public void onPlayerEncounteredError() {
        }

        @Override
        public void onPlayerBuffering(float percent) {
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.onPlayerBuffering(percent);
            }
            // At 100 or more, the loading view is hidden and the traffic monitor is stopped. Below
            // that, the monitor restarts and loading is shown with percent/100, e.g. 45 becomes
            // 0.45.
            if (percent>=100){
                showLoading(false, percent / 100f);
                mTraffics.stop();
            }else {
                mTraffics.start();
                showLoading(true, percent / 100f);
            }
        }

        @Override
        public void beforeStartPlay() {
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.beforeStartPlay();
            }
            // The outer listener runs first, then mUrl is passed through UrlUtil.checkUrlToken
            // before the parent starts playback, and the icon and bar are reset.
            mUrl=UrlUtil.checkUrlToken(mUrl);
            setPlayPauseIcon(false);
            resetDuration();
        }

        @Override
        public void serialChange(int serialHistory) {
            setTopTitle();
            setTvListText();
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.serialChange(serialHistory);
            }
        }

        @Override
        public void mediaChange() {
            setTopTitle();
            setTvListText();
            checkCollect();
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.mediaChange();
            }
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.onVideoSizeChanged(width, height);
            }
        }
    };

    /**
     * Builds "title(serial text)" from the R.string.home_drama_play_serial format and getSerial();
     * without media or a root view, the title is set to empty.
     */
    public void setTopTitle() {
        RecordBean base = getMediaBean();
        String title = "";
        if (base != null && mVRoot != null) {
            title = base.getTitle() + "(" + mVRoot.getResources().getString(R.string.home_drama_play_serial, getSerial() + "") + ")";
        }
        mTopCtrl.setTitle(title);
    }

    /**
     * Only full screen makes the episode-list label visible; this method never hides it.
     */
    public void setTvListText(){
        if (mBottomCtrl != null) {
            Context context = mBottomCtrl.getContentView().getContext();
            getMediaBean();
            mBottomCtrl.setTvListText(context.getResources().getString(R.string.vod_tv_list));
            if (isFullScreen()) {
                mBottomCtrl.setTvListTextVisible(true);
            }
        }
    }

    /**
     * 设置 tv 选集按钮状态
     */
    public void setTvListTextState(boolean isReverse){
        // Null-checked like the other bottom-bar setters, so it does nothing if the bottom control
        // does not exist.
        if (mBottomCtrl != null) {
            mBottomCtrl.setTvListTextState(isReverse);
        }
    }

    public void setQualityTextState(boolean defaultQuality){
        if (mBottomCtrl != null) {
            mBottomCtrl.setQualityTextState(defaultQuality);
        }
    }

    /**
     * Only clears the favorite mark when no media is loaded; with media, the mark is left as it
     * is.
     */
    private void checkCollect() {
        if (getMediaBean() == null) {
            setFavorite(false);
        }
    }

    public void showDlanBtn(boolean visible){
        mTopCtrl.showDlnaBtn(visible);
    }

    /**
     * Central show/hide for every overlay. In NORMAL full screen, it shows the top bar, lock and
     * bottom bar, and shows the cast button unless projection is on. In NORMAL inline, it shows
     * only the bottom bar, clears focus and notifies the listener. Both NORMAL cases start the
     * time refresh and schedule auto-hide after CTRL_DISMISS ms. In FLOAT, the float bar may pause
     * only when media is loaded. Hiding cancels both runnables and dismisses every control and the
     * loading view.
     */
    public void showTouchView(boolean show) {
        if (show && !mRunning) {
            show = false;
        }
        if (show) {
            setPlayPauseIcon(isPlaying());
            switch (mState) {
                case STATE_NORMAL: {
                    // The removes before post and postDelayed keep a single refresh loop and a
                    // single pending auto-hide, however often this is called.
                    SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);
                    SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshPlayTime);
                    SWToast.getToast().getHandler().post(mRunnableRefreshPlayTime);
                    if (isFullScreen()) {
                        if (DMRPlayControl.isProjectionOn()) {
                            showDlanBtn(false);
                        }else{
                            showDlanBtn(true);
                        }
                        mBottomCtrl.setIsFullScreen(true); //横屏
                        // isSeekable is itself the media-bean check, so the bottom bar is shown
                        // exactly when media is loaded.
                        if (isSeekable()) {
                            mBottomCtrl.show();
                        } else if (getMediaBean() != null) {
                            mBottomCtrl.show();
                        } else {
                            mBottomCtrl.dismiss();
                        }
                        setTopTitle();
                        mTopCtrl.setTitleTime();
                        setTvListText();
                        mTopCtrl.show();
                        mLockCtrl.show();
                        // ivJsFree comes from the parent and is kept hidden whenever the controls
                        // change.
                        ivJsFree.setVisibility(View.GONE);
                    } else {
                        mBottomCtrl.setIsFullScreen(false);
                        setFocus(false);
                        if (isSeekable()) {
                            mBottomCtrl.show();
                        } else if (getMediaBean() != null) {
                            mBottomCtrl.show();
                        } else {
                            mBottomCtrl.dismiss();
                        }
                        if (ctrlDismissListener != null) {
                            ctrlDismissListener.onCtrlDismiss(true);
                        }
                    }
                    SWToast.getToast().getHandler().postDelayed(mRunnableDismissTouchView, CTRL_DISMISS);
                }
                break;
                case STATE_FLOAT:
                    mFloatCtrl.setCanPause(isSeekable());
                    mFloatCtrl.show();
                    break;
                case STATE_MUTI:
                    break;
                case STATE_NOT_USE:
                    mVSeveral.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshPlayTime);
            SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);
            mBottomCtrl.dismiss();
            mTopCtrl.dismiss();
            mFloatCtrl.dismiss();
            mLockCtrl.dismiss();
            mLoadingCtrl2.dismiss();
            ivJsFree.setVisibility(View.GONE);
            if (ctrlDismissListener != null) {
                ctrlDismissListener.onCtrlDismiss(false);
            }
        }
    }

    /**
     * Repeats every 300 ms while running and while the bottom bar is visible; it stops on its own
     * once the bar is hidden.
     */
    private Runnable mRunnableRefreshPlayTime = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                checkDuration();
                if (mBottomCtrl.isShowing()) {
                    SWToast.getToast().getHandler().postDelayed(mRunnableRefreshPlayTime, 300);
                }
            }
        }
    };

    public void setFavorite(boolean enable) {
        mTopCtrl.setFavorite(enable);
    }

    public void setPlayPauseIcon(boolean play) {
        mBottomCtrl.setPlayPauseIcon(play);
        mFloatCtrl.setPlayPauseIcon(play);
    }

    /**
     * Any loaded media counts as seekable, whatever its duration; the gesture and bar code check
     * the duration separately.
     */
    @Override
    public boolean isSeekable() {
        return getMediaBean() != null;
    }

    /**
     * During projection, it first asks the device for its position. With media, the bar's maximum
     * follows the duration, and the current time is updated unless a drag is in progress; an
     * unknown duration zeroes both. Without media, everything is reset. The play icon is refreshed
     * in every case.
     */
    private void checkDuration() {
        if (DMRPlayControl.isProjectionOn()) {
            DMRPlayControl.getPosFromDmr();
        }
        if (isSeekable()) {
            mBottomCtrl.setShiYi(false);
            if (getDurationSecond() > 0) {
                mBottomCtrl.setSeekBarMaxUseDurationSecond(getDurationSecond());
                if (!mIsSeeking) {
                    mBottomCtrl.showCurrentSecond(getCurSecond());
                }
            } else {
                mBottomCtrl.setSeekBarMaxUseDurationSecond(0);
                mBottomCtrl.showCurrentSecond(0);
            }
        } else {
            mBottomCtrl.setShiYi(false);
            resetDuration();
        }
        setPlayPauseIcon(isPlaying());
    }

    private void resetDuration() {
        // Zeroes the seek bar's maximum and both time labels.
        mBottomCtrl.setSeekBarMaxUseDurationSecond(0);
        mBottomCtrl.showCurrentSecond(0);
        mBottomCtrl.showDurationSecond(0);
    }

    /**
     * Sets the bar from outside: max is used for both the seek range and the duration label.
     */
    public void setBottomCtrl(int max, int current) {
        if (mBottomCtrl!=null) {
            mBottomCtrl.setSeekBarMaxUseDurationSecond(max);
            mBottomCtrl.showDurationSecond(max);
            mBottomCtrl.showCurrentSecond(current);
        }
    }
    public void setBottomCtrlShow(boolean show){
        if (mBottomCtrl!=null) {
            if (show) {
                mBottomCtrl.show();
            } else {
                mBottomCtrl.dismiss();
            }
        }
    }



    /**
     * Keeps cancelling the auto-hide and reposts itself every 1000 ms; it runs until
     * seekbarStopTouch removes it.
     */
    private Runnable mRunnableRemoveDismissTouchView = new Runnable() {
        @Override
        public void run() {
            SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);
            SWToast.getToast().getHandler().postDelayed(mRunnableRemoveDismissTouchView, 1000);
        }
    };

    /**
     * Scheduled CTRL_DISMISS ms after the controls are shown or a seek-bar touch ends; it is
     * skipped after destroy.
     */
    private Runnable mRunnableDismissTouchView = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                showTouchView(false);
            }
        }
    };

    public static final int STATE_NORMAL = 100;//播放器处于正常状态
    public static final int STATE_FLOAT = 101;//播放器处于小图状态
    public static final int STATE_MUTI = 102;//播放器处于多控界面
    public static final int STATE_NOT_USE = 103;//播放器不被使用
    /**
     * Used as a postDelayed delay in milliseconds, so the controls auto-hide after 4 seconds.
     */
    public static final int CTRL_DISMISS=4000;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        if (DMRPlayControl.isProjectionOn()) {
            return;
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        destroy();
        if (mVolCtrl != null) {
            mVolCtrl.destroy();
        }
        super.onDestroy();
    }

    // 网速监听
    private TrafficsListener mTrafficsListener = new TrafficsListener() {
        @Override
        public void change(long downSpeed, long upSpeed) {
            if (isLoadingFirstShowing()) {
                setSpeed(downSpeed);
            } else if (mLoadingCtrl2.isShowing()) {
                mLoadingCtrl2.setSpeed(downSpeed);
            } else {
                mLoadingCtrl2.setSpeed(-1);
            }
        }
    };

    public void refreshQuality() {
        // Delegates to the bottom control, which is created in the constructor and assumed present
        // here.
        mBottomCtrl.refreshQuality();
    }

    public void setBottomCtrlState(int state){
        mBottomCtrl.setBottomState(state);
    }
}
