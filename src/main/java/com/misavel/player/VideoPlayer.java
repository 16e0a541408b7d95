/*
 * Adds on-screen controls, touch gestures and remote-playback routing on top of the playback core
 * in VideoPlayerMedia. The display mode in mState decides how each tap, double tap or swipe is
 * handled. In the normal mode, vertical swipes drive volume and brightness, and horizontal swipes
 * pick a seek target or a live time-shift point that is applied only when the finger lifts.
 * Presses on the top, bottom, float and lock bars arrive through mVideoClickCallBack and
 * base-player events through mPlayerListenerSon, and several of these are passed on to listeners
 * set from outside. Position, duration, play state, seek and pause go to the multi-screen handler
 * while MultiScreenConstant.IsMulting is set, to the DLNA renderer while projection is on, and to
 * the base player otherwise, and control bars hide themselves through runnables posted on the
 * shared SWToast handler.
 */
package com.misavel.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.epg.EPGManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.activity.personal.VipManager;
import com.misavel.application.LocalApplication;
import com.misavel.base.db.DBManager;
import com.misavel.event.EnterFullScreenEvent;
import com.misavel.event.RefreshLiveTitleEvent;
import com.misavel.listener.ClickDouble2MultiScreen;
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
import com.misavel.player.niceplay.MediaDisplayConfig;
import com.misavel.popupwindow.GestureGuideView;
import com.misavel.utils.SWToast;
import com.misavel.utils.TimeUtil;
import com.misavel.utils.Tools;
import com.misavel.utils.Traffics;
import com.misavel.utils.TrafficsListener;
import com.misavel.widget.FullScreenTouPingDialog;
import com.misavel.widget.PlayerWatchProgressView;
import com.misavel.widget.weibolikeanimview.VipAuthDialog;
import com.cyvatix.dlna.control.callback.ControlCallback;
import com.cyvatix.dlna.entity.ClingDevice;
import com.cyvatix.dlna.entity.ClingDeviceList;
import com.cyvatix.dlna.entity.IResponse;
import com.cyvatix.dlna.service.manager.ClingManager;
import com.cyvatix.dlna.util.DMRPlayControl;
import com.cyvatix.dlna.util.Utils;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class VideoPlayer extends VideoPlayerMedia {

	/**
	 * Used for toasts, dialogs and the first-full-screen guide; it must be a FragmentActivity,
	 * because clickDlna casts it to one to show the VIP dialog.
	 */
	private Activity mActivity;
	/**
	 * 底层禁止模式
	 */
	public static final int STATE_NORMAL = 100;
	/**
	 * 悬浮模式
	 */
	public static final int STATE_FLOAT = 101;
	/**
	 * 多分屏模式
	 */
	public static final int STATE_MUTI = 102;
	/**
	 * 不作任何显示模式
	 */
	public static final int STATE_NOT_USE = 103;

	/**
	 * 控制栏自动隐藏延时（毫秒）
	 */
	public static final int CTRL_DISMISS = 4000;

	/**
	 * Current display mode, one of the STATE_ constants; change it through setState so that mute
	 * and overlay visibility are applied again.
	 */
	private int mState = STATE_NORMAL;
	private VolCtrl mVolCtrl = null;
	private BottomCtrl mBottomCtrl = null;

	private TopCtrl mTopCtrl = null;
	private LoadingCtrl2 mLoadingCtrl2 = null;
	private FloatCtrl mFloatCtrl = null;
	private LockCtrl mLockCtrl = null;
	private BrightnessCtrl mBrightnessCtrl = null;
	private VolBrtPopWnd mVolBrtPopWnd = null;
	private SeekPopWnd mSeekPopWnd = null;
	private PlayerWatchProgressView mWatchProgressView;
	private FullScreenTouPingDialog fullScreenTouPingDialog = null;
	private BackListener mBackListener = null;
	private VideoClickCallBack mVideoClickCallBackOutSide = null;
	private ClickDouble2MultiScreen mClickDouble2MultiScreen = null;
	private GestureProcess.GestureListener mGestureListenerOutSide = null;
	private PlayerListener mPlayerListenerOutSide = null;

	/**
	 * Cleared by destroy; the refresh and auto-hide runnables, showTouchView and showLoading check
	 * it, so nothing is shown or re-posted after teardown.
	 */
	private boolean mRunning = true;

	private TextView mTxtVPrompt = null;
	private View mVFocus = null;
	private View mVSeveral = null;
	private ImageView mImgVVolSeveral = null;
	private View mVShareVol = null;
	private ImageView mImgVVol = null;
	private ImageView mImgVShare = null;
	/**
	 * 一次完整横向滑动对应总时长的 1/5
	 */
	private static final int MINUS_PERCENT = 5;
	/**
	 * 正在拖动时欲拖动至
	 */
	private int mSecondTouchSeek = 0; // 拖动开始时视频的进度
	private int mSecondToSeek = -1; // 拖动过程中当前手指到达的总进度，-1 表示无拖动

	private Traffics mTraffics = null;
	/**
	 * True while a horizontal swipe or a seek-bar drag is in progress; checkDuration then leaves
	 * the shown current time alone, so the periodic refresh does not pull the thumb back to the
	 * playing position.
	 */
	private boolean mIsSeeking = false;
	/**
	 * 是否为下载播放
	 */
	private boolean isDownload = false;
	/**
	 * 正在拖地直播 时移时欲拖动至
	 */
	private int mSecondToPlayback = -1;
	/**
	 * Told true when the controls appear outside full screen and false when all controls are
	 * hidden.
	 */
	private CtrlDismissListener mCtrlDismissListener = null;

	/**
	 * Receives the download speed from mTraffics and shows it on whichever loading view is
	 * visible: the first-loading view comes first, then the spinner; with neither showing, the
	 * spinner gets -1.
	 */
	private TrafficsListener mTrafficsListener = new TrafficsListener() {
		@Override
		public void change(long traffics, long second) {
			if (VideoPlayer.this.isLoadingFirstShowing()) {
				VideoPlayer.this.setSpeed(traffics);
			} else if (VideoPlayer.this.mLoadingCtrl2.isShowing()) {
				VideoPlayer.this.mLoadingCtrl2.setSpeed(traffics);
			} else {
				VideoPlayer.this.mLoadingCtrl2.setSpeed(-1L);
			}
		}
	};
	/**
	 * Turns touch gestures into player actions according to mState, and forwards zoom, move,
	 * fingerUp, click and clickDouble to mGestureListenerOutSide when one is set.
	 */
	private GestureProcess.GestureListener mGestureListener = new GestureProcess.GestureListener() {

		@Override
		public void zoom(float percent) {

			if (mGestureListenerOutSide != null) {
				mGestureListenerOutSide.zoom(percent);
			}

		}

		@Override
		public void verticalRight(float percent) {
			// Only the normal mode reacts; the popup shows volume as an integer percentage of the
			// maximum, e.g. cur 7 of max 15 gives 7 * 100 / 15 = 46.
			switch (mState) {
			case STATE_NORMAL: {
				Timber.i("verticalRight: " + "percent" + percent);
				mVolCtrl.setVolume(percent);
				mVolBrtPopWnd.show(true, ""
						+ (mVolCtrl.getCur() * 100 / mVolCtrl.getMax()));
			}
				break;
			case STATE_NOT_USE:
				mVSeveral.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

		@Override
		public void verticalLeft(float percent) {

			switch (mState) {
			case STATE_NORMAL: {
				// The left side adjusts brightness in the same way, and the popup shows the value
				// BrightnessCtrl reports.
				mBrightnessCtrl.change(percent);
				mVolBrtPopWnd.show(false, "" + mBrightnessCtrl.getBrightNess());
			}
				break;
			case STATE_NOT_USE:
				mVSeveral.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

		@Override
		public void horizontal(float percent) {
			/**
			 * 当 percent < 0 时减少进度； 当 percent > 0 时增加进度
			 */
			if (isSeekable()) {
				switch (mState) {
				case STATE_NORMAL: { //点播

					// For on-demand media the target is the start position plus percent times one
					// fifth of the duration, clamped to [0, duration]. Example: a duration of 3000
					// s gives 600 s per full swipe; from 1000 s a swipe of 0.5 gives 1300 s, and
					// -2.0 gives -200, clamped to 0. Because duration / MINUS_PERCENT is integer
					// division, a duration under 5 s cannot be moved.
					int duration = getDurationSecond();
					Timber.i("horizontal:duration: " + duration);
					if (duration > 0) {
						mIsSeeking = true;
						// The start position is captured on the first move of a gesture; fingerUp
						// resets mSecondTouchSeek to 0 so the next gesture captures it again.
						if (mSecondTouchSeek == 0) {
							mSecondTouchSeek = getCurSecond();
						}
						mSecondToSeek = Math.max(Math.min(duration,
								mSecondTouchSeek
										+ (int) ((duration / MINUS_PERCENT) * percent)), 0);
						mSeekPopWnd.show(percent < 0, mSecondToSeek, duration);
					} else {
						mSeekPopWnd.dismiss();
					}

				}
					break;
				case STATE_NOT_USE:
					mVSeveral.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			} else if (getMediaBean() != null
					&& getMediaBean().getMeta() == 0
					&& getMediaBean().getSupportPlayback() == 1
					&& mState == STATE_NORMAL) {//直播支持时移

				// Live channels with time-shift use the seek bar's own scale, which checkDuration
				// sets to 86400 s, and take its progress as the start point; the target goes to
				// mSecondToPlayback instead of mSecondToSeek.
				AppCompatSeekBar seekBar = mBottomCtrl.getmSkbV();
				if (seekBar != null) {
					int duration = seekBar.getMax();
					mIsSeeking = true;
					if (mSecondTouchSeek == 0) {
						mSecondTouchSeek = seekBar.getProgress();
					}

					mSecondToPlayback = Math.max(
							Math.min(duration, mSecondTouchSeek + (int) ((duration / MINUS_PERCENT) * percent)),
							0);
					// While projecting, the target is also stored in DMRPlayControl, which
					// getCurSecond reads back.
					if (DMRPlayControl.isProjectionOn())
						DMRPlayControl.setSeekSecond(mSecondToPlayback);
					mSeekPopWnd.show(percent < 0, mSecondToPlayback, duration);
				}
			}
		}

		@Override
		public void fingerUpHorizontal(long second, float percent) {

		}

		@Override
		public void fingerUpVerticalLeft(long second, float percent) {

		}

		@Override
		public void fingerUpVerticalRight(long second, float percent) {

		}

		@Override
		public void fingerUp(int direction) {
			switch (mState) {
			case STATE_NORMAL: {
				if (MediaDisplayConfig.isLive(getMediaBean())) {
					showCopyRightLimitView(false);
					startCopyrightCheckRunnable();
				}
				mBrightnessCtrl.stopMove();
				mVolCtrl.stopMove();
				mVolBrtPopWnd.hide(500L);
				mSeekPopWnd.hide(500L);
				// A seek target is applied only when this gesture ended horizontally; it is moved
				// back 3 s and floored at 0, so 1300 becomes 1297 and 2 becomes 0. It goes to the
				// multi-screen handler, the DLNA renderer or the local player, in that order of
				// priority.
				if (mSecondToSeek >= 0 && direction == GestureProcess.FINGERUP_HORIZONTAL) {
					if (MultiScreenConstant.IsMulting) {
						MtHandler.getIntance().seek(mSecondToSeek - 3 > 0 ? mSecondToSeek - 3 : 0);
					}else if(DMRPlayControl.isProjectionOn()){
						Timber.i("fingerUp: " + "mSecondToSeek:" + mSecondToSeek);
						boolean isMetaLive = isMetaLive();
						// While projecting, a notlive_seek_tips toast appears when isMetaLive is
						// false, and the seek is still sent to the renderer.
						if (!isMetaLive) {
							Toast toast = Toast.makeText(mActivity, mActivity.getResources().getString(R.string.notlive_seek_tips), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 160);
							toast.show();
						}
						//拖动进度回退 3秒
						DMRPlayControl.seekDMR(mSecondToSeek - 3 > 0 ? mSecondToSeek - 3 : 0, new ControlCallback() {				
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
						seekToSecond(mSecondToSeek - 3 > 0 ? mSecondToSeek - 3 : 0);
						if (MediaDisplayConfig.isLive(getMediaBean())&& !shouldLimit()) {
							showCopyRightLimitView(false);
							resume();
						}
					}
					mIsSeeking = false;
				}

				// Applying a time-shift: checkDuration shows the bar at now minus the shift, so a
				// drag to P stores a shift of now minus P. Example: now 50000 s and P 46400 s give
				// a shift of 3600 s, and the bar then shows 46400 again. Playback then restarts on
				// the renderer or locally with the new shift.
				if (mSecondToPlayback>=0&&direction==GestureProcess.FINGERUP_HORIZONTAL)
				{
					setShiYiSecond(TimeUtil.getCurTimeSecond() - mSecondToPlayback);
					Timber.d(" 直播时移 mShiyiSecond:%ds" +
									" mSecondToPlayback：%ds",
							getShiYiSecond(), mSecondToPlayback);
					Timber.d("isPlayback:" + isPlayBack());
					if (DMRPlayControl.isProjectionOn()) {
						startMediaPlayOnDlna(false);
					}
					else
					{
						startMediaPlay(false);
					}
					mBottomCtrl.setIsFullScreen(false);
					mIsSeeking = false;
					mSecondToPlayback = -1;
				}
			}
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
			// These two are reset after every finger-up in any mode; mSecondToPlayback is reset
			// only when a time-shift was applied above.
			mSecondTouchSeek = 0;
			mSecondToSeek = -1;
	
		}

		@Override
		public void clickDouble() {
			// In normal mode a double tap enters full screen; if already in full screen on a live
			// channel, it asks mClickDouble2MultiScreen to switch to multi-screen. In multi-screen
			// mode it asks the outside callback to make this player full screen.
			switch (mState) {
			case STATE_NORMAL: {
				if (isFullScreen()) {

					if (MediaDisplayConfig.isLive(getMediaBean())
							&& mClickDouble2MultiScreen != null) {
						mClickDouble2MultiScreen.clickDouble2Multi();
					}

				} else {
					enterFullScreen();
				}

			}
				break;
			case STATE_MUTI: {

				if (mVideoClickCallBackOutSide != null) {
					mVideoClickCallBackOutSide.muti2FullScreen(VideoPlayer.this);
				}
			}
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
				case STATE_NORMAL: //底层
					// In full screen the lock bar is shown along with the other controls, so its
					// visibility tells whether the controls are up; outside full screen the bottom
					// bar serves that role.
					if (isFullScreen()) {
						Timber.i("showTouchView");
						showTouchView(!mLockCtrl.isShowing());
					} else {
						showTouchView(!mBottomCtrl.isShowing());

					}
					break;
				case STATE_MUTI: {

					// In multi-screen, a single tap only asks the outside callback to give this
					// player focus.
					if (mVideoClickCallBackOutSide != null) {
						mVideoClickCallBackOutSide.requestFocus(VideoPlayer.this);
					}
				}
				break;
				case STATE_FLOAT: //悬浮
					showTouchView(!mFloatCtrl.isShowing());
					break;
				case STATE_NOT_USE:
					mVSeveral.setVisibility(View.GONE);
					break;
			}

			if (mGestureListenerOutSide != null) {
				mGestureListenerOutSide.click();
			}
		}

		@Override
		public void move(float downX, float downY, float changeX, float changeY) {
			if (mGestureListenerOutSide != null) {
				mGestureListenerOutSide.move(downX, downY, changeX, changeY);
			}
		}

	};

	/**
	 * Refreshes the seek bar and play icon through checkDuration, re-posting itself every 300 ms
	 * while the bottom bar is visible; hiding the bar or destroying the player ends the loop.
	 */
	private Runnable mRunnableRefreshPlayTime = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				checkDuration();
				if (mBottomCtrl.isShowing()) {
					SWToast.getToast().getHandler().postDelayed(this, 300);
				}
			}
		}
	};
	/**
	 * While a seek bar is touched, this cancels any pending auto-hide every second and re-posts
	 * itself, so the controls stay up during a long drag; seekbarStopTouch removes it.
	 */
	private Runnable mRunnableRemoveDismissTouchView = new Runnable() {
		@Override
		public void run() {
			SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);
			SWToast.getToast().getHandler().postDelayed(mRunnableRemoveDismissTouchView, 1000);
		}
	};

	/**
	 * Posted CTRL_DISMISS ms after the controls appear or a drag ends, and hides them.
	 */
	private Runnable mRunnableDismissTouchView = new Runnable() {
		@Override
		public void run() {
			if (mRunning) {
				showTouchView(false);
			}
		}
	};

	/**
	 * Handles presses from the top, bottom, float and lock bars, which the constructor builds with
	 * this callback.
	 */
	private VideoClickCallBack mVideoClickCallBack = new VideoClickCallBack() {

		@Override
		public void seekTo(AbsSeekBar ctrl, int second) {
			// During a drag only the shown time changes; the seek itself happens in
			// seekToStopTouch.
			mBottomCtrl.showCurrentSecond(second);
		}


		/**
		 * 直播时移拖动微调
		 */
		@Override
		public void seekToStopTouch(AbsSeekBar ctrl, int second) {
			if (getMediaBean() != null) {
				if (MediaDisplayConfig.isLive(getMediaBean())) {
					showCopyRightLimitView(false);
					startCopyrightCheckRunnable();
				}
				// Live media without an EPG entry and outside multi-screen treat the released
				// position as a time-shift: the second is passed to setShiYiSecond and playback
				// restarts on the renderer or locally.
				if (MediaDisplayConfig.isLive(getMediaBean()) && getEPGBean() == null && !MultiScreenConstant.IsMulting) {
					setShiYiSecond(second);
					if (DMRPlayControl.isProjectionOn()) {
						startMediaPlayOnDlna(false);
					} else {
						startMediaPlay(false);
					}
					mBottomCtrl.setIsFullScreen(false);

				} else {
					// Other media seek through the multi-screen handler with the exact second, or
					// through the DLNA renderer or the local player with the second moved back 3 s
					// and floored at 0 (95 becomes 92).
					if (MultiScreenConstant.IsMulting) {
						MtHandler.getIntance().seek(second);
					} else if (DMRPlayControl.isProjectionOn()) {
						//拖动进度回退 3秒
						DMRPlayControl.seekDMR(second - 3 > 0 ? second - 3 : 0, new ControlCallback() {				
							@Override
							public void success(IResponse response) {
								Timber.i("success: dmr seek success.");
							}				
							@Override
							public void fail(IResponse response) {	
								Timber.e("fail: seek dmr");	
							}
						});
					}else {
						//拖动进度回退 3秒
						second = second - 3 > 0 ? second - 3 : 0;

						seekToSecond(second);
						if (MediaDisplayConfig.isLive(getMediaBean())&& !shouldLimit()) {
							showCopyRightLimitView(false);
							resume();
						}
					}

					// Ends the seeking state and resumes the local player, whichever route
					// performed the seek.
					mIsSeeking = false;
					resume();
					}
			}
		}

		@Override
		public void seekbarStopTouch(AbsSeekBar ctrl) {

			// Only SeekBar instances toggle mIsSeeking; other AbsSeekBar kinds only reset the
			// auto-hide timers.
			if(ctrl instanceof SeekBar){
				mIsSeeking = false;
			}
			SWToast.getToast().getHandler().removeCallbacks(mRunnableRemoveDismissTouchView);
			SWToast.getToast().getHandler().postDelayed(mRunnableDismissTouchView, VideoPlayer.CTRL_DISMISS);
		}

		@Override
		public void seekbarStartTouch(AbsSeekBar ctrl) {

			if(ctrl instanceof SeekBar){
				mIsSeeking = true;
			}
			// Swaps the auto-hide for the keep-alive loop while the finger is down;
			// seekbarStopTouch reverses the swap.
			SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);
			SWToast.getToast().getHandler().postDelayed(mRunnableRemoveDismissTouchView, 1000);
		}

		@Override
		public void clickUndefine(View v) {

			if (v.getId() == R.id.player_ctrl_top_share) { //左上角分享
				getMediaBean();
			} else if (v.getId() == R.id.player_float_volume) {
				// The view's selected state stands for muted, so the player is set to the opposite
				// of that state and the view is flipped to match.
				setPlayerMute(!v.isSelected());
				v.setSelected(!v.isSelected());
			} else {
				if (mVideoClickCallBackOutSide != null) {
					mVideoClickCallBackOutSide.clickUndefine(v);
				}
			}
		}

		@Override
		public void requestFocus(VideoPlayerMedia videoPlayer) {

		}

		/**
		 * 点击播放/暂停
		 */
		@Override
		public void clickPlayPause() {
            Timber.d("clickPlayPause: ");
			if (MediaDisplayConfig.isLive(getMediaBean())) {
				if (shouldLimit()) {
					Toast.makeText(mVRoot.getContext(), mVRoot.getContext().getResources().getString(R.string.live_limit_tips), Toast.LENGTH_SHORT).show();
					return;
				}
				showCopyRightLimitView(false);
			}
			// After the end, playback restarts from second 0 with the same URL and media.
			if (isReachEnd()) { //视频播放完毕
				startBasePlay(mUrl, 0, getMediaBean(), false);
				if (MediaDisplayConfig.isLive(getMediaBean())) {
					startCopyrightCheckRunnable();
				}
			} else if (getDurationSecond() > 0 || getMediaBean().getMeta() == 0) { //视频未播放完毕

				// Reached only when a duration is known or the media has meta 0 (live); pause and
				// resume each go to the multi-screen handler, the renderer or the local player, in
				// that order of priority.
				if (isPlaying()) { //判断视频为播放状态
					if (MultiScreenConstant.IsMulting) {
						MtHandler.getIntance().pause();
					}else if(DMRPlayControl.isProjectionOn()){
						DMRPlayControl.pauseDMR();
					} else {
						pause();
					}
				} else { //判断视频为暂停状态

					if (MultiScreenConstant.IsMulting) {
						MtHandler.getIntance().resume();
					}else if(DMRPlayControl.isProjectionOn()){
						DMRPlayControl.resumeDMR();
					} else {
						resume();
						if (MediaDisplayConfig.isLive(getMediaBean())) {
							startCopyrightCheckRunnable();
						}
						if (mPlayerListenerOutSide != null) {
							mPlayerListenerOutSide.onPlayerPlaying();
						}
					}
				}
			}

		}

		/**
		 * 点击投屏按钮
		 */
		@Override
		public void clickDlna() {
			Timber.i("clickDlna: ");

			// Casting requires VIP; other users get VipAuthDialog and the method returns.
			if (!VipManager.isVip()) {

				VipAuthDialog mDialog = new VipAuthDialog();
				Bundle mBundle = new Bundle();
				mBundle.putString("MSG", "投屏功能仅限VIP会员！");
				mDialog.setArguments(mBundle);

				FragmentManager mFragmentManager = ((FragmentActivity) mActivity).getSupportFragmentManager();
				if (mFragmentManager != null) {
					mDialog.show(mFragmentManager, "VipAuthDialog");
				} else {
					Timber.e("fragmentmanager is null.");
				}
				return;
			}

			MediaBean mediaBeanDlan = getMediaBean();
			EPGBean pgBeanDlan = getEPGBean();
			//版权校验
			boolean isMediaLimitbyCopyRight = isMediaLimitbyCopyRight(mediaBeanDlan, pgBeanDlan, isPlayBack(),false);
			if (isMediaLimitbyCopyRight) {
				Toast.makeText(mVRoot.getContext(), mVRoot.getContext().getResources().getString(R.string.live_limit_tips), Toast.LENGTH_SHORT).show();
				return;
			}
			final FullScreenTouPingDialog fullScreenTouPingDialog = FullScreenTouPingDialog.getInstance(mActivity);
			// Cancel in either list view closes the dialog, resumes local playback and shows the
			// cast button again.
			fullScreenTouPingDialog.setOnTouPingDialogViewClickListenner(new FullScreenTouPingDialog.OnTouPingDialogViewClickListenner() {
				@Override
				public void onNoDeviceReTryClick(View view) {
					Timber.i("onNoDeviceReTryClick: ");
					if (Utils.isNotNull(fullScreenTouPingDialog.getDlnaProjectionPresenter())) {
						fullScreenTouPingDialog.getDlnaProjectionPresenter().searchRenderDevices();
					}
				}

				@Override
				public void onNoDeviceCancelClick(View view) {
					Timber.i("onNoDeviceCancelClick: ");
					fullScreenTouPingDialog.dismiss();
					resume();
					showDlanBtn(true);
				}

				@Override
				public void onDevicesCancelClick(View view) {
					Timber.i("onDevicesCancelClick: ");
					fullScreenTouPingDialog.dismiss();
					resume();
					showDlanBtn(true);
				}

				@Override
				public void onDevicesItemClick(View view, int position) {
					Timber.i("onDevicesItemClick: ");
					// Choosing a device selects it in ClingManager, registers the AV transport and
					// rendering control services, and keeps the current local URL in
					// dlnaUrlBefore. It then records the duration in DMRPlayControl and casts the
					// URL from forceFetchUhdUrlforLiveDlna with the media's title and duration. A
					// null device or URL ends the handler without casting.
					ClingDevice item = fullScreenTouPingDialog.getDevicesAdapter().getItem(position);

					if (Utils.isNull(item)) {
						return;
					}
					ClingManager.getInstance().setSelectedDevice(item);
					ClingManager.getInstance().registerAVTransport(mActivity);
					ClingManager.getInstance().registerRenderingControl(mActivity);

					dlnaUrlBefore = getRealUrl();

					String playUrl = forceFetchUhdUrlforLiveDlna(dlnaUrlBefore);

					if (Utils.isNotNull(playUrl)) {
						Timber.i("onDevicesItemClick: playUrl:" + playUrl);
						DMRPlayControl.setDuration(getDurationSecond() );
						basePlayOnDlnaDevices(playUrl,getMediaBean().getTitle(), getMediaBean().getDuration());
					}

				}
			});
			// The cast button stays hidden while the picker is open; the cancel handlers and
			// dlanExitListener show it again.
			mTopCtrl.showDlnaBtn(false);

			// When casting ends, seekable media are moved locally to the last position recorded in
			// DMRPlayControl.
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

			fullScreenTouPingDialog.showFullScreenDialog(mVRoot);

			// devicesNum counts the cached device list. A fresh search runs when none are cached
			// or the dialog's last search started more than 3 * 60 * 1000 = 180000 ms ago;
			// otherwise the cached list is shown at once and a search runs alongside.
			int devicesNum = 0;
			if (ClingDeviceList.getInstance().getClingDeviceList() != null) {
				devicesNum = Objects.requireNonNull(ClingDeviceList.getInstance().getClingDeviceList()).size();
			}
			//不在3分钟内 或之前没有搜索到过设备 则重新搜索
			if (System.currentTimeMillis() - fullScreenTouPingDialog.getStartSearchTime() > 3 * 60 * 1000 || devicesNum == 0) {
				fullScreenTouPingDialog.getDlnaProjectionPresenter().searchRenderDevices();

			} else {
				fullScreenTouPingDialog.showSearchListView();
				fullScreenTouPingDialog.getDlnaProjectionPresenter().addAllDeviceList();
				ClingManager.getInstance().searchDevices();
			}

		}

		/**
		 * 屏柄上点击返回图标
		 */
		@Override
		public void clickBack() {
			// Back leaves full screen first; mBackListener is told only when the player is not in
			// full screen.
			if (isFullScreen()) {
				exitFullScreen();
			} else if (mBackListener != null) {
				mBackListener.back();
			}
		}

		/**
		 * 点击全屏按钮  非多窗口
		 */
		@Override
		public void clickFullScreen() {
			if (isFullScreen()) {
				exitFullScreen();
			} else {
				enterFullScreen();
			}
		}

		@Override
		public void muti2FullScreen(VideoPlayerMedia videoPlayer) {

		}

		/**
		 * 点击锁频图标
		 */
		@Override
		public void clickLock(boolean isLock) {
			// Controls are shown when the lock is now off and hidden when it is on.
			showTouchView(!mLockCtrl.isLocked());
		}
	};

	/**
	 * Internal reactions to base-player events; some are also passed on to mPlayerListenerOutSide.
	 */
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
		public void onPlayerEndReached(boolean isFacticity) {
			// A real end hides loading, shows the play icon and clears the bar; otherwise the
			// event only goes to the outside listener.
			if (isFacticity) {
				showLoading(false, 1);
				setPlayPauseIcon(false);
				resetDuration();
			} else {
				if (mPlayerListenerOutSide != null) {
					mPlayerListenerOutSide.onPlayerEndReached(isFacticity);
				}
			}
		}

		@Override
		public void onPlayerBuffering(float percent) {

			if (mPlayerListenerOutSide != null) {
				mPlayerListenerOutSide.onPlayerBuffering(percent);

			}
			// Buffering at 100 or above hides the spinner and stops the speed meter; below 100 the
			// meter runs and the spinner shows. Dividing by 100 turns 45 into 0.45.
			if (percent >= 100) {
				showLoading(false, percent / 100);
				mTraffics.stop();
			} else {
				mTraffics.start();
				showLoading(true, percent / 100);
			}
		}

		@Override
		public void onPlayerEncounteredError() {

		}

		@Override
		public void beforeStartPlay() {
			if (mPlayerListenerOutSide != null) {
				mPlayerListenerOutSide.beforeStartPlay();
			}
			// The URL token is checked through UrlUtil before every start, after the outside
			// listener has run.
			mUrl = UrlUtil.checkUrlToken(mUrl);
			setPlayPauseIcon(false);
			resetDuration();
		}

		@Override
		public void serialChange(int where) {
			setTopTitle();
			setTvListText();

			if (mPlayerListenerOutSide != null) {
				mPlayerListenerOutSide.serialChange(where);
			}
		}

		@Override
		public void mediaChange() {
			if (mPlayerListenerOutSide != null) {
				mPlayerListenerOutSide.mediaChange();
			}
			if (getMediaBean() != null) {
				// Other screens learn the new title through EventBus.
				EventBus.getDefault().post(new RefreshLiveTitleEvent(getMediaBean().getTitle()));//通知主界面刷新
			}
			setTopTitle();
			setTvListText();
			checkCollect();

		}

		@Override
		public void onVideoSizeChanged(int width, int height) {
			if (mPlayerListenerOutSide != null) {
				mPlayerListenerOutSide.onVideoSizeChanged(width, height);
			}
		}

	};

	/**
	 * super builds mVRoot, and every control here is attached to it. The overlay views must be
	 * inflated before setFocus, setMute and checkState run, since those touch mVFocus, mVSeveral,
	 * mImgVVol and mTxtVPrompt. The speed meter starts at once.
	 */
	@SuppressLint("InflateParams")
	public VideoPlayer(Activity activity, boolean isFullScreen) {
		super(activity, isFullScreen, true);
		this.mActivity = activity;
		setPlayerListenerSon(mPlayerListenerSon);
		mVolCtrl = new VolCtrl(activity);
		mBottomCtrl = new BottomCtrl(mVRoot, mVideoClickCallBack);
		mBottomCtrl.setIsFullScreen(isFullScreen());

		mTopCtrl = new TopCtrl(mVRoot, mVideoClickCallBack);
		mLoadingCtrl2 = new LoadingCtrl2(mVRoot);
		mLoadingCtrl2.dismiss();

		mWatchProgressView = new PlayerWatchProgressView(mVRoot.getContext());

		mFloatCtrl = new FloatCtrl(mVRoot, mVideoClickCallBack);
		View  llView=LayoutInflater.from(mVRoot.getContext()).inflate(R.layout.baseplayer_ctrl_top, null).findViewById(R.id.ll_view);
		llView.measure(0,0);
		mLockCtrl = new LockCtrl(mVRoot, mVideoClickCallBack);
		mBrightnessCtrl = new BrightnessCtrl(activity);
		mVolBrtPopWnd = new VolBrtPopWnd(mVRoot);
		mSeekPopWnd = new SeekPopWnd(mVRoot);

		fullScreenTouPingDialog = FullScreenTouPingDialog.getInstance(mActivity);
		setTouchListener(mGestureListener);


		// The overlay holding the focus stroke, the multi-screen strip and the no-media prompt
		// fills the whole root.
		RelativeLayout mLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.player_fragment, null);
		mVFocus = mLayout.findViewById(R.id.stroke);
		mVSeveral = mLayout.findViewById(R.id.all_several);
		mImgVVolSeveral = (ImageView) mLayout.findViewById(R.id.volume);
		mVSeveral.setVisibility(View.GONE);
		mTxtVPrompt = (TextView) mLayout.findViewById(R.id.text);
		((ViewGroup) mVRoot).addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		//加载风火轮view
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams (
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		((RelativeLayout) mVRoot).addView(mLoadingCtrl2.getViewRoot(), params2);
		mWatchProgressView.addViewSelf((RelativeLayout)mVRoot);

		mVShareVol = LayoutInflater.from(mVRoot.getContext()).inflate(R.layout.player_live_share, null);
		mImgVShare = (ImageView) mVShareVol.findViewById(R.id.share);
		/**
		 *    直播静音的的按钮
		 */
		mImgVVol = (ImageView) mVShareVol.findViewById(R.id.volume);
		// The live share/volume strip is centred on the right edge with a 6 dp margin; at density
		// 3.0 that is 18 px.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(mVRoot.getResources().getDimensionPixelSize(R.dimen.player_live_share_width),
				mVRoot.getResources().getDimensionPixelSize(R.dimen.player_live_share_height));

		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.rightMargin = (int) (6 * mVRoot.getResources().getDisplayMetrics().density);

		((RelativeLayout) mVRoot).addView(mVShareVol, params1);
		//分享按钮
		mImgVShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, VideoPlayer.class);
				getMediaBean();
			}
		});

		//静音按钮
		mImgVVol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, VideoPlayer.class);
				setMute(!isMute());
			}
		});
		/**
		 *      多分屏下的静音按钮
		 */
		mImgVVolSeveral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CrashTrail.getInstance().onClickEventEnter(v, VideoPlayer.class);
				setMute(!isMute());
			}
		});

		// Starts unfocused and unmuted, then applies the mode's visibility; mState is still
		// STATE_NORMAL at this point.
		setFocus(false);
		setMute(false);
		checkState();

		mTraffics = new Traffics(mTrafficsListener);
		mTraffics.start();
	}

	public VolCtrl getVolCtrl (){
		return mVolCtrl;
	}

	public FullScreenTouPingDialog getFullScreenTouPingDialog() {
		return fullScreenTouPingDialog;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public void setCtrlDismissListener(CtrlDismissListener ctrlDismissListener) {
		this.mCtrlDismissListener = ctrlDismissListener;
	}

	public void setPlayerListenerOutSide(PlayerListener playerListenerOutSide) {
		this.mPlayerListenerOutSide = playerListenerOutSide;
	}

	@Override
	public boolean isLocked() {
		return mLockCtrl.isLocked();
	}

	/**
	 * 根据播放状态显示
	 */
	public void checkState() {
		// Applies overlay visibility for the current mode. Normal mode hides the prompt, and
		// multi-screen shows it while no media is set; in normal mode, full screen also unmutes.
		switch (mState) {
			case STATE_NORMAL:
				setFocus(false);
				setAdded(true);
				mVShareVol.setVisibility(View.GONE);
				mVSeveral.setVisibility(View.GONE);
				if (isFullScreen()) {
					setMute(false);
				}
				break;
			case STATE_NOT_USE:
				mVSeveral.setVisibility(View.GONE);
				mVShareVol.setVisibility(View.GONE);
				break;
			case STATE_FLOAT:
				mVSeveral.setVisibility(View.GONE);
				mVShareVol.setVisibility(View.GONE);
				break;
			case STATE_MUTI:
				setAdded(getMediaBean() == null ? false : true);
				mVSeveral.setVisibility(View.VISIBLE);
				mVShareVol.setVisibility(View.GONE);
				break;
			default:
				break;

		}

	}

	/**
	 * 点播播放点被设置
	 */
	private void setAdded(boolean isAdded) {
		// The prompt's visibility is the added state that isAdded reads back; showing the prompt
		// also drops focus and hides the first-loading view.
		if (isAdded) {
			mTxtVPrompt.setVisibility(View.GONE);
		} else {
			mTxtVPrompt.setVisibility(View.VISIBLE);
			setFocus(false);
			showLoadingFirst(false);
		}
	}

	public boolean isAdded() {
		return mTxtVPrompt.getVisibility() == View.GONE;
	}

	public void setFocus(boolean isFocus) {
		// Focus is the selected state of the stroke view, read back by isFocus. In multi-screen,
		// only the focused player is unmuted and shows its volume icon.
		mVFocus.setSelected(isFocus);
		switch (mState) {
			case STATE_NORMAL:
				mImgVVolSeveral.setVisibility(View.VISIBLE);
				break;
			case STATE_MUTI:
				if (isFocus) {
					setMute(false);
					mImgVVolSeveral.setVisibility(View.VISIBLE);
				} else {
					setMute(true);
					mImgVVolSeveral.setVisibility(View.GONE);
				}
				break;
			case STATE_NOT_USE:
				mVSeveral.setVisibility(View.GONE);
				break;
			case STATE_FLOAT:
				mImgVVolSeveral.setVisibility(View.GONE);
			default:
				break;
		}
		checkPlayerMute();
	}

	/**
	 * Brings the player's mute in line with the mode: normal applies the icon state again,
	 * multi-screen mutes unless focused, unused mutes, and float unmutes the player without
	 * changing the icons.
	 */
	private void checkPlayerMute() {
		switch (mState) {
			case STATE_NORMAL:
				setMute(isMute());
				break;
			case STATE_MUTI:
				setMute(!isFocus());
				break;
			case STATE_NOT_USE:
				setMute(true);
				mVSeveral.setVisibility(View.GONE);
				break;
			case STATE_FLOAT:
				setPlayerMute(false);
			default:
				break;
		}
	}

	public boolean isFocus() {
		return mVFocus.isSelected();
	}

	private void setMute(boolean isMute) {
		// Both volume icons share one selected state, which isMute reads back through mImgVVol,
		// and the player's mute follows it.
		mImgVVol.setSelected(isMute);
		mImgVVolSeveral.setSelected(isMute);
		setPlayerMute(isMute);//播放器静音
	}

	public boolean isMute() {
		return mImgVVol.isSelected();
	}

	public void setState(int state) {
		Timber.i("setState, " + state);
		// Order matters: the mode is stored, a default mute is set, the controls are hidden,
		// visibility is applied again, and checkPlayerMute has the final say. For STATE_MUTI the
		// switch sets nothing, and the player ends muted unless the focus stroke is selected.
		this.mState = state;
		switch (mState) {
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
		dismissAll();
		checkState();
		checkPlayerMute();
	}

	public int getState() {
		return mState;
	}

	public void dismissAll() {
		showTouchView(false);
	}

	public void setBackListener(BackListener backListener) {
		this.mBackListener = backListener;
	}

	public void setVideoClickCallBackOutSide(VideoClickCallBack callBack) {
		this.mVideoClickCallBackOutSide = callBack;
	}

	public void setmClickDouble2MultiScreen(ClickDouble2MultiScreen clickDouble2MultiScreen) {
		this.mClickDouble2MultiScreen = clickDouble2MultiScreen;
	}

	public void setGestureListenerOutSide(GestureProcess.GestureListener gestureListener) {
		this.mGestureListenerOutSide = gestureListener;
		// The float bar, if built, gets the same outside gesture listener.
		if (mFloatCtrl != null) {
			mFloatCtrl.setGestureListenerOutSide(this.mGestureListenerOutSide);
		}
	}

	public void notifyFullScreen(boolean isFullScreen) {
		// Posts an EnterFullScreenEvent through EventBus so other screens can react to the change.
		EnterFullScreenEvent mEvent = new EnterFullScreenEvent();
		mEvent.setEnteringFullScreen(isFullScreen);
		EventBus.getDefault().post(mEvent);
	}

	@Override
	public void enterFullScreen() {
		// The lock is released and the controls hidden before the base class changes the layout.
		// checkState then applies visibility again, unmuting in normal mode once in full screen,
		// and the gesture guide appears when Tools.checkFirstFullScreen allows it.
		mLockCtrl.setLock(false);
		notifyFullScreen(true);
		dismissAll();
		super.enterFullScreen();
		checkState();
		if (Tools.checkFirstFullScreen(mActivity)) {
			GestureGuideView.getInstance(mActivity, mActivity).showPopupWindow();
		}
	}

	@Override
	public void exitFullScreen() {
		// Same sequence as enterFullScreen, without the guide.
		mLockCtrl.setLock(false);
		notifyFullScreen(false);
		dismissAll();
		super.exitFullScreen();
		checkState();
	}

	public void showLoading(boolean isShow, float percent) {
		// The spinner is never shown over the first-loading view or after destroy. A show request
		// while the first-loading view is up changes nothing; every other dismissal also reports
		// playing to the outside listener.
		if (isShow && isLoadingFirstShowing()) {
			return;
		}
		if (isShow && !mRunning) {
			isShow = false;
		}
		if (isShow) {
			mLoadingCtrl2.show();
		} else {
			mLoadingCtrl2.dismiss();
			if (mPlayerListenerOutSide != null) {
				mPlayerListenerOutSide.onPlayerPlaying();
			}
		}
	}

	public void showLastWatchProgress(Context context, boolean isFocus) {
		if (mWatchProgressView != null) {
			if (getMediaBean() == null) {
				return;
			}

			// mLastPosSecond is the saved position held by the base class; nothing is shown
			// without media.
			mWatchProgressView.showlastProgress(context, isFocus,
					mLastPosSecond, getMediaBean().getMeta());
		}
	}

	@Override
	public int getCurSecond() {
		// Multi-screen takes priority over projection, and both over the base player; duration and
		// play state use the same order.
		if (MultiScreenConstant.IsMulting){
			return MtHandler.getIntance().getCur();
		} else if (DMRPlayControl.isProjectionOn()) {
			return DMRPlayControl.getSeekSecond();
		}
		return super.getCurSecond();
	}

	@Override
	public int getDurationSecond() {
		if (MultiScreenConstant.IsMulting){
			return MtHandler.getIntance().getDur();
		} else if (DMRPlayControl.isProjectionOn()) {
			return DMRPlayControl.getDuration();
		}
		return super.getDurationSecond();
	}

	@Override
	public boolean isPlaying() {
		if (MultiScreenConstant.IsMulting) {
			return MtHandler.getIntance().getState() == MtHandler.STATE_STARTPLAY
					|| MtHandler.getIntance().getState() == MtHandler.STATE_RESUME
					|| MtHandler.getIntance().getState() == MtHandler.STATE_SEEK;
		} else if (DMRPlayControl.isProjectionOn()) {
			// The renderer counts as playing in two of its reported states, 1 and 4.
			boolean dnlaplaying = LocalApplication.dmcControl.getCurrentState() == 1
					|| LocalApplication.dmcControl.getCurrentState() == 4;
			Timber.i("isPlaying: "+ dnlaplaying + " dmc state:" + LocalApplication.dmcControl.getCurrentState());
			return dnlaplaying;
		}

		return super.isPlaying();
	}

	private void destroy() {
		// mRunning is cleared first, so runnables still queued on the shared handler do nothing
		// when they run.
		mRunning = false;
		dismissAll();
		mTraffics.stop();
	}

	/**
	 * 点播只是用title 直播用title +EpgBean	 */
	public void setTopTitle() {
		// Series (meta 2) get the serial number appended, and live channels (meta 0) get the
		// current EPG title. Without a cached EPG entry the plain title is set at once; a
		// background thread then looks up programs by media id, current time and language, and
		// posts the first entry's title to the main handler, replacing it.
		String title = "";
		final MediaBean mediaBean = getMediaBean();
		if (mediaBean != null && mVRoot != null) {
			title = mediaBean.getTitle();
			if (mediaBean.getMeta() == 2) { //剧集
					title += "(" + mVRoot.getResources().getString(R.string.home_drama_play_serial, getSerial() + "") + ")";
			} else if (mediaBean.getMeta() == 0) { //直播
				EPGBean epgBean = getEPGBean();
				if (epgBean != null) {
					title = title + " " + epgBean.getTitle();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							final ArrayList<EPGBean> epgBeans = EPGManager.get(getMediaId(), System.currentTimeMillis(), Parameter.getLanguage());
							if (epgBeans != null && !epgBeans.isEmpty()) {
								SWToast.getToast().getHandler().post(new Runnable() {
									@Override
									public void run() {
										final String title = mediaBean.getTitle() + " " + epgBeans.get(0).getTitle();
										mTopCtrl.setTitle(title);
									}
								});
							}

						}
					}).start();
				}
			}
		}
		mTopCtrl.setTitle(title);
	}

	/**
	 * 设置电视剧菜单
	 */
	public void setTvListText() {
		if (mBottomCtrl!=null){
			// The button reads live_tv_list or vod_tv_list. It is hidden for downloads and for
			// meta 1 media that are not play-model media, and shown otherwise; the quality button
			// is hidden only for downloads.
			Context context = mBottomCtrl.getContentView().getContext();
			MediaBean mediaBean = getMediaBean();
			if (MediaDisplayConfig.isLive(mediaBean)){
				mBottomCtrl.setTvListText(context.getResources().getString(R.string.live_tv_list));
			}else {
				mBottomCtrl.setTvListText(context.getResources().getString(R.string.vod_tv_list));
			}
			if (MediaDisplayConfig.isPlayModelMedia(mediaBean)) {
				if (isDownload) {
					setTvListTextVisible(false);
				} else {
					setTvListTextVisible(true);
				}

			} else if (mediaBean != null && mediaBean.getMeta() == 1) {
				setTvListTextVisible(false);
			} else {
				if (isDownload){
					setTvListTextVisible(false);
				}else {
					setTvListTextVisible(true);
				}
			}
			if (isDownload) {
				setQualityTextVisible(false);
			} else {
				setQualityTextVisible(true);
			}
		}
	}

	public void setTvListTextState(boolean isChanged) {
		if (mBottomCtrl != null) {
			mBottomCtrl.setTvListTextState(isChanged);
		}
	}

	public void setQualityTextState(boolean isChanged) {
		if (mBottomCtrl != null) {
			mBottomCtrl.setQualityTextState(isChanged);
		}
	}

	public void setTvListTextVisible(boolean visible) {
		if (mBottomCtrl != null) {
			mBottomCtrl.setTvListTextVisible(visible);
		}
	}

	public void setQualityTextVisible(boolean visible) {
		if (mBottomCtrl != null) {
			mBottomCtrl.setQualityTextVisible(visible);
		}
	}

	private void checkCollect() {
		// The favourite icon reflects DBManager's record; with no media it is off.
		MediaBean mediaBean = getMediaBean();
		if (mediaBean == null) {
			setFavorite(false);
		} else {
			setFavorite(DBManager.getInstance(mVRoot.getContext()).isFavorite(mediaBean));
		}
	}

	public void showTouchView(boolean isShow) {
		// Showing is refused after destroy.
		if (isShow && !mRunning) {
			isShow = false;
		}
		if (isShow) {
			// Each show syncs the play icon again and, while projecting, asks the renderer for its
			// position.
			setPlayPauseIcon(isPlaying());
			if (DMRPlayControl.isProjectionOn()) {
				DMRPlayControl.getPosFromDmr();
			}
			switch (mState) {
				case STATE_NORMAL:
					// Normal mode cancels any pending hide and refresh and starts one new refresh
					// loop, so repeated shows do not stack loops. Full screen shows the top,
					// bottom and lock bars plus the cast or cast-exit button; outside full screen
					// only the bottom bar can appear, and the dismiss listener is told true.
					SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);
					SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshPlayTime);
					SWToast.getToast().getHandler().post(mRunnableRefreshPlayTime);
					if (isFullScreen()) {
						if (DMRPlayControl.isProjectionOn()) {//控制页显示投屏退出按钮
							showDlanBtn(false);
						}else {
							showDlanBtn(true);
						}
						mTopCtrl.setIsLive(MediaDisplayConfig.isLive(getMediaBean()));
						mBottomCtrl.setIsFullScreen(true);//全屏
						// The bottom bar appears for seekable media, or for live channels whose
						// media support playback (time-shift); otherwise it stays hidden.
						if (isSeekable()) {
							mBottomCtrl.show();
						} else {
							//支持时移 需要show
							if (getMediaBean() != null && getMediaBean().getSupportPlayback() == 1)
							{
								mBottomCtrl.show();
							}
							else
							{
								mBottomCtrl.dismiss();
							}

						}

						setTopTitle();
						mTopCtrl.setTitleTime();
						setTvListText();
						mTopCtrl.show();


						mLockCtrl.show();
						ivJsFree.setVisibility(View.GONE);
					} else {
						mBottomCtrl.setIsFullScreen(false);
						setFocus(false);
						if (isSeekable()) {
							mBottomCtrl.show();
						} else {
							//支持时移 需要show
							if (getMediaBean() != null && getMediaBean().getSupportPlayback() == 1)
							{
								mBottomCtrl.show();
							}
							else
							{
								mBottomCtrl.dismiss();
							}

						}
						if (mCtrlDismissListener != null) {
							mCtrlDismissListener.onCtrlDismiss(true);
						}
					}
					// Auto-hide after CTRL_DISMISS = 4000 ms.
					SWToast.getToast().getHandler().postDelayed(mRunnableDismissTouchView, CTRL_DISMISS);
					break;
				case STATE_FLOAT:
					// The float bar allows pausing only for seekable media.
					mFloatCtrl.setCanPause(isSeekable());
					mFloatCtrl.show();
					break;
				case STATE_NOT_USE:
					mVSeveral.setVisibility(View.GONE);
					break;
				case STATE_MUTI:

					break;
			}

		} else {
			// Hiding cancels both runnables and dismisses every bar, including the spinner.
			SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshPlayTime);
			SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);

			mBottomCtrl.dismiss();
			mTopCtrl.dismiss();
			mFloatCtrl.dismiss();
			mLockCtrl.dismiss();
			mLoadingCtrl2.dismiss();
			ivJsFree.setVisibility(View.GONE);
			if (mCtrlDismissListener != null) {
				mCtrlDismissListener.onCtrlDismiss(false);
			}
		}
	}

	/**
	 * 设置投屏按钮是否显示
	 * @param isShow
     */
	public void showDlanBtn(boolean isShow) {
		mTopCtrl.showDlnaBtn(isShow);
	}

	public void setFavorite(boolean isFavorite) {
		mTopCtrl.setFavorite(isFavorite);
	}

	public void setPlayPauseIcon(boolean isPause) {
		// Callers in this class pass whether playback is running; the bottom and float bars are
		// both updated.
		mBottomCtrl.setPlayPauseIcon(isPause);
		mFloatCtrl.setPlayPauseIcon(isPause);
	}

	@Override
	public boolean isSeekable() {
		// Seekable means on-demand media, or live media that currently have an EPG entry; with no
		// media the answer is false.
		MediaBean mediaBean = getMediaBean();
		if (mediaBean == null) {
			return false;
		} else if (!MediaDisplayConfig.isLive(getMediaBean())) {
			return true;
		} else if (getEPGBean() != null) {
			return true;
		} else {
			return false;
		}
	}

	private void checkDuration() {

		// Seekable media show the real duration and position, or zeros while the duration is
		// unknown. Live channels without EPG show a one-day time-shift bar at now minus the shift,
		// and other media are reset. The play icon is synced again at the end.
		if (DMRPlayControl.isProjectionOn()) {
			DMRPlayControl.getPosFromDmr();
		}
		if (isSeekable()) {
			mBottomCtrl.setShiYi(false);//时移
			if (getDurationSecond() > 0) {
				mBottomCtrl.setSeekBarMaxUseDurationSecond(getDurationSecond());

				if (!mIsSeeking) {
					mBottomCtrl.showCurrentSecond(getCurSecond());
				}
			} else {

				mBottomCtrl.setSeekBarMaxUseDurationSecond(0);

				mBottomCtrl.showCurrentSecond(0);

			}
		} else if (MediaDisplayConfig.isLive(getMediaBean()) && getEPGBean() == null) {
			//直播时移
			mBottomCtrl.setShiYi(true);//时移
			// 24 * 3600 = 86400 s, one day.
			mBottomCtrl.setSeekBarMaxUseDurationSecond(24 * 3600);//一天

		   mBottomCtrl.showCurrentSecond(TimeUtil.getCurTimeSecond()-getShiYiSecond());

		} else {
			mBottomCtrl.setShiYi(false);//时移

			resetDuration();

		}

		setPlayPauseIcon(isPlaying());
	}

	private void resetDuration() {
		// Leaves a live time-shift bar untouched, so stopping or starting playback does not zero
		// it.
		if (MediaDisplayConfig.isLive(getMediaBean()) && getEPGBean() == null) {
			return;
		}
		mBottomCtrl.setSeekBarMaxUseDurationSecond(0);
		mBottomCtrl.showCurrentSecond(0);
		mBottomCtrl.showDurationSecond(0);
	}

	/**
	 * 重新设定底部进度条
	 *
	 * @param max
	 * @param progress
	 */
	public void setBottomCtrl(int max, int progress) {
		// Sets the bar's scale, the shown duration and the shown position in one step; (3600, 120)
		// shows 120 of 3600.
		if (mBottomCtrl != null) {
			mBottomCtrl.setSeekBarMaxUseDurationSecond(max);
			mBottomCtrl.showDurationSecond(max);
			mBottomCtrl.showCurrentSecond(progress);
		}
	}

	/**
	 * 设置底部控制栏显示或隐藏
	 *
	 * @param visible
	 */
	public void setBottomCtrlShow(boolean visible) {
		if (mBottomCtrl != null) {
			if (visible) {
				mBottomCtrl.show();
			} else {
				mBottomCtrl.dismiss();
			}
		}
	}

	@Override
	public void onPause() {
		// In multi-screen, the local player keeps running when the host pauses.
		if (!MultiScreenConstant.IsMulting) {
			super.onPause();
		}
	}

	@Override
	public void onResume() {
		if (!MultiScreenConstant.IsMulting && !DMRPlayControl.isProjectionOn()) {
			if (MediaDisplayConfig.isLive(getMediaBean())) {
				if (shouldLimit()) {
					Toast.makeText(mVRoot.getContext(), mVRoot.getContext().getResources().getString(R.string.live_limit_tips), Toast.LENGTH_SHORT).show();
					return;
				}
				showCopyRightLimitView(false);
				startCopyrightCheckRunnable();
			}
			super.onResume();
		}
	}

	@Override
	public void onDestroy() {
		// Local teardown runs before the base class's teardown.
		destroy();
		if (mVolCtrl != null) {
			mVolCtrl.destroy();
		}
		super.onDestroy();
	}

	/**
	 * 刷新底部控制栏清晰度
	 */
	public void refreshQuality() {
		mBottomCtrl.refreshQuality();
	}

	/**
	 * 设置底部控制栏显示状态
	 * @param screenEnum
	 */
    public void setBottomCtrlState(int screenEnum){
        mBottomCtrl.setBottomState(screenEnum);
    }

}
