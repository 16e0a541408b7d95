/*
 * Plays one recorded programme. It takes a RecordBean from the intent, and when the caller marks
 * it as not detailed, it first fetches the full record on an IO thread. Only after the bean is
 * ready does it size a 16:9 player area and add a player fragment and a detail fragment.
 * Full-screen changes arrive from the player fragment through FullScreenListener: the start
 * callbacks change window flags, orientation, view visibility and player size, and the end
 * callbacks notify the fragment back. An orientation sensor listener asks the fragment to enter or
 * leave full screen, and it shares two timestamps with those callbacks so a recent manual switch
 * is not undone. The tab bar offers DLNA projection of the current URL and sharing, and shows a
 * play count that is fetched in the background.
 */
package com.misavel.player.playback;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.player.UpPlayerManager;
import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.epg_x.playCount.PlayCountBean;
import com.jalnotor.sdk.epg_x.playCount.PlayCountDataUtil;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.PlaybackBean;
import com.jalnotor.sdk.playback.PlaybackDataUtil;
import com.jalnotor.sdk.playback.PlaybackListBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.base.ActivityBase;
import com.misavel.fragment.vod.DlnaProjectionDialog;
import com.misavel.fragment.vod.shareSdk.ShareUtil;
import com.misavel.player.listener.BackListener;
import com.misavel.player.listener.CtrlDismissListener;
import com.misavel.player.listener.DlanExitListener;
import com.misavel.player.listener.FullScreenListener;
import com.misavel.utils.SWToast;
import com.misavel.utils.ScreenUtils;
import com.misavel.widget.FullScreenTouPingDialog;
import com.cyvatix.dlna.entity.ClingDevice;
import com.cyvatix.dlna.util.DMRPlayControl;
import com.cyvatix.dlna.util.Utils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@Instrumented
public class PlaybackPlayerActivity extends ActivityBase implements View.OnClickListener, DlnaProjectionDialog.OnDlnaDeviceSelectedListener {
    /**
     * Intent extra holding the serialized RecordBean; without it the activity shows a toast and
     * finishes at once.
     */
    public static final String RECORDBEAN = "RECORDBEAN";
    /**
     * Intent extra; when false, the passed bean is treated as incomplete and is fetched again by
     * its code before any view is built.
     */
    public static final String DETAILRECORDBEAN = "DETAILRECORDBEAN";
    /**
     * Intent extra passed unchanged to both fragments; -2 is used when it is absent.
     */
    public static final String SERIAL = "serial";

    private PlaybackPlayerFragment mPlayerFragment = null;
    private PlaybackBottomFragment mBottomFragment = null;
    private RecordBean mBean = null;
    private boolean detailRecordBean = true;

    private View mRlPlayerView = null;
    private View mIvCtrlBack = null;
    private View mFlPlayerView = null;
    private View mFlBottomView = null;
    private View mTabView = null;
    private TextView mTvPlayCount = null;

    /**
     * Small-screen player size computed once in initView; setPlayerSize(false) restores it when
     * leaving full screen.
     */
    private int mWidthSmall = 0;
    private int mHeightSmall = 0;

    private OrientationEventListener mOrientationEventListener = null;
    /**
     * Times of the last manual exit and entry of full screen, used by the orientation listener to
     * ignore the sensor for 5000 ms afterwards; 0 means no recent switch.
     */
    private long mUtcMsExitFullScreen = 0;
    private long mUtcMsEnterFullScreen = 0;
    private int serial = -2;

    private FullScreenListener mFullScreenListener = new FullScreenListener() {
        @Override
        public void exitStart() {
            // Recording the exit time stops the sensor, which may still read landscape while the
            // device is held sideways, from re-entering full screen straight away.
            mUtcMsExitFullScreen = System.currentTimeMillis();
            mIvCtrlBack.setVisibility(View.VISIBLE);
            mIvCtrlBack.bringToFront();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Forcing portrait overrides the sensor until the orientation is requested again.
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            mFlBottomView.setVisibility(View.VISIBLE);
            mTabView.setVisibility(View.VISIBLE);

            // Order matters: the bottom views are shown first, then the player shrinks back to
            // mWidthSmall x mHeightSmall.
            setPlayerSize(false);
        }

        @Override
        public void exitEnd() {
            if (null != mPlayerFragment) {
                mPlayerFragment.noticeExitFullScreen();
            }
        }

        @Override
        public void enterStart() {
            // Mirrors exitStart: this timestamp stops a portrait reading in the next 5 s from
            // pulling the player out of full screen.
            mUtcMsEnterFullScreen = System.currentTimeMillis();
            mIvCtrlBack.setVisibility(View.GONE);

            mFlBottomView.setVisibility(View.GONE);
            mTabView.setVisibility(View.GONE);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // SENSOR_LANDSCAPE accepts either landscape direction, so the user can turn the device
            // either way.
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            setPlayerSize(true);
        }

        @Override
        public void enterEnd() {
            if (null != mPlayerFragment) {
                mPlayerFragment.noticeEnterFullScreen();
            }
        }
    };

    /**
     * back() does nothing; reachEnd only restores the portrait window state when the fragment says
     * the sensor would exit full screen, and it does not resize the player or show the bottom
     * views.
     */
    private BackListener mBackListener = new BackListener() {
        @Override
        public void back() {

        }

        @Override
        public void reachEnd() {
            if (mPlayerFragment.isNeedSensorToExitFullScreen()) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    };

    /**
     * True when no back press is in progress; onKeyDown clears it on the first press and onKeyUp
     * sets it again.
     */
    private boolean keyUp = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        // The fragments are added anew from the intent in initData. The saved ones would come back
        // through their empty constructors without their data, so the saved state does not restore
        // them.
        super.onCreate(null);
        setContentView(R.layout.activity_player_playback);

        mBean = (RecordBean) getIntent().getSerializableExtra(RECORDBEAN);
        detailRecordBean = getIntent().getBooleanExtra(DETAILRECORDBEAN, true);
        serial = getIntent().getIntExtra(SERIAL, -2);
        Timber.tag("test").i("serial " + serial);
        // With no bean there is nothing to play; the trace is ended here because the return skips
        // the end call at the bottom of onCreate.
        if (null == mBean) {
            Timber.e("null == mBean");
            SWToast.getToast().toast(getString(R.string.get_media_detail_failed), true);
            finish();
            ActivityInfo.endTraceActivity(getClass().getName());
            return;
        }

        // When the detail must be fetched, views and fragments appear only after the async result
        // arrives, but UpPlayerManager.init below still runs right away.
        if (!detailRecordBean) {
            getDetailRecordBean();
        } else {
            initView();
            initData();
        }
        UpPlayerManager.init(this, this);
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    private void getDetailRecordBean() {
        // Queries the playback list by the bean's code with arguments -1, 0, 0 and the current
        // language, and keeps the first record of the first playback; any null or empty level
        // yields null.
        Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, RecordBean>() {
            @Override
            public RecordBean call(Integer integer) {
                PlaybackListBean recordListBeanLs = PlaybackDataUtil.getPlaybackBean(mBean.getCode(), -1, 0, 0, Parameter.getLanguage());
                if (recordListBeanLs != null) {
                    List<PlaybackBean> playbackBeanList = recordListBeanLs.getPlaybackBeanList();
                    if (playbackBeanList != null && playbackBeanList.size() > 0) {
                        List<RecordBean> recordBeanList = playbackBeanList.get(0).getRecordBeanList();
                        if (recordBeanList != null && recordBeanList.size() > 0) {
                            return recordBeanList.get(0);
                        }
                    }
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<RecordBean>() {
            @Override
            public void call(RecordBean recordBean) {
                // A null result is handled the same way as a missing intent bean: a toast and
                // finish.
                if (recordBean != null) {
                    mBean = recordBean;
                    initView();
                    initData();
                } else {
                    Timber.e("null == recordBean");
                    SWToast.getToast().toast(getString(R.string.get_media_detail_failed), true);
                    finish();
                }
            }
        }, new Action1<Throwable>() {
            // Exceptions thrown inside the map step, such as from the network call, arrive here;
            // the user sees the same failure toast and the activity closes.
            @Override
            public void call(Throwable throwable) {
                Timber.tag("NET").e("throwable");
                SWToast.getToast().toast(getString(R.string.get_media_detail_failed), true);
                finish();
            }
        });
    }

    /**
     * DLNA投屏设备选择监听回调
     */
    @Override
    public void onClingDeviceSelected(ClingDevice item) {
        // A null device selection is only logged; nothing is sent.
        if (Utils.isNull(item)) {
            Timber.e("onClingDeviceSelected:item is null.");
            return;
        }

        onItemSelectPlay();
    }

    private void onItemSelectPlay() {
        // Projection needs the fragment's current player, and it only proceeds once the first
        // frame has rendered, so that a real URL and duration exist.
        if (Utils.isNull(mPlayerFragment)) return;
        final PlaybackVideoPlayer curplayer = mPlayerFragment.getVideoPlayer();
        if (null != curplayer) {
            if (!curplayer.isFirstFrameOk()) {
                SWToast.getToast().toast(R.string.multi_error_need_playing, true);
                return;
            }
            RecordBean recordBean = curplayer.getMediaBean();
            DetailBean rtspUrlBean = curplayer.getUrlBean();
            if (recordBean != null && rtspUrlBean != null) {
                final String url = curplayer.getRealUrl();
                // The URL is stored as both the playing URL and the URL before DLNA, so the player
                // keeps what was sent to the device.
                curplayer.playingUrl = url;
                curplayer.dlnaUrlBefore = url;
                Timber.i("onItemSelectPlay: url:" + url);
                if (Utils.isNotNull(url)) {
                    // The duration is handed to the DLNA controller before playback starts on the
                    // device.
                    DMRPlayControl.setDuration(curplayer.getDurationSecond());
                    curplayer.setDlanExitListener(new DlanExitListener() {
                        @Override
                        public void onDlnaExit() {
                            Timber.d("onDlnaExit() called");
                            curplayer.showDlanBtn(true);
                            // On return from the device, a seekable stream resumes locally at the
                            // second the device last reported, so playback continues where it left
                            // off.
                            if (curplayer.isSeekable()) {
                                Timber.d("onDlnaExit: seekSecond：" + DMRPlayControl.getSeekSecond());
                                curplayer.seekToSecond(DMRPlayControl.getSeekSecond());
                            }
                        }
                    });
                    curplayer.basePlayOnDlnaDevices(url, curplayer.getUrlBean().getTitle(), curplayer.getDurationSecond());
                } else {
                    Timber.e("onItemSelectPlay: url is null.");
                }
            }
        }


    }


    /**
     * Must run before any full-screen or control callback, because those callbacks dereference the
     * views looked up here.
     */
    private void initView() {
        mRlPlayerView = this.findViewById(R.id.rl_top_player);
        mIvCtrlBack = this.findViewById(R.id.iv_player_back);
        mIvCtrlBack.setOnClickListener(this);
        mFlPlayerView = this.findViewById(R.id.fl_top_player);
        mFlBottomView = this.findViewById(R.id.fl_bottom_detail);
        mTabView = this.findViewById(R.id.tab);
        mTabView.findViewById(R.id.projection_view).setOnClickListener(this);
        mTvPlayCount = (TextView) mTabView.findViewById(R.id.play_count_tv);
        // Starts the background play-count request as soon as the count view exists.
        setPlayCount(mTvPlayCount);
        mTabView.findViewById(R.id.share_view).setOnClickListener(this);

        // 小屏播放器按屏宽 16:9
        int screenW = ScreenUtils.getScreenWidth(this);
        // Integer division, for example width 1080 gives 1080*9/16 = 607.
        int screenH = screenW * 9 / 16;
        mWidthSmall = screenW;
        mHeightSmall = screenH;
        mRlPlayerView.setLayoutParams(new LinearLayout.LayoutParams(screenW, screenH));
    }

    private void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both fragments take the activity, the bean and the serial in their constructors, which
        // is why onCreate passes null to super instead of restoring saved fragments.
        mPlayerFragment = new PlaybackPlayerFragment(this, mBean, mFullScreenListener, mBackListener, serial);
        mPlayerFragment.setCtrlDismissListener(ctrlDismissListener);
        mBottomFragment = new PlaybackBottomFragment(this, mBean, serial);

        // commitAllowingStateLoss lets this run when the async detail fetch finishes after state
        // was saved, where plain commit would throw IllegalStateException.
        transaction.add(R.id.fl_top_player, mPlayerFragment).
                add(R.id.fl_bottom_detail, mBottomFragment).commitAllowingStateLoss();


        // rotation is 0-359 degrees, or -1 when unknown. Landscape means within 15 degrees of 90
        // or 270, and portrait means within 15 degrees of 180, or of 360 when above 270. For
        // example, 265 gives |270-265| = 5, which is landscape; 350 gives |360-350| = 10, which is
        // portrait; -1 matches neither and returns.
        mOrientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int rotation) {
                //感应到切换横竖屏
                boolean switchLand15;
                if (rotation > 180) {
                    switchLand15 = Math.abs(270 - rotation) < 15;
                } else {
                    switchLand15 = Math.abs(90 - rotation) < 15;
                }
                boolean switchPort15;
                if (rotation > 270) {
                    switchPort15 = Math.abs(360 - rotation) < 15;
                } else {
                    switchPort15 = Math.abs(180 - rotation) < 15;
                }

                if (!switchLand15 && !switchPort15) {
                    return;
                }

                if (null == mPlayerFragment) {
                    return;
                }

                if (switchLand15) {//竖屏，准备切换横屏
                    // The projection dialog is dismissed only while it is attached, which is what
                    // a non-null fragment manager shows here.
                    if(Utils.isNotNull(DlnaProjectionDialog.getInstance().getFragmentManager())){
                        DlnaProjectionDialog.getInstance().dismiss();
                    }
                    mUtcMsEnterFullScreen = 0;
                    // Enters full screen only if more than 5000 ms have passed since the last
                    // manual exit and the fragment agrees; clearing the entry time first lets a
                    // later portrait reading act at once.
                    if (System.currentTimeMillis() - mUtcMsExitFullScreen > 5000) {
                        if (mPlayerFragment.isNeedSensorToFullScreen()) {
                            mPlayerFragment.enterNormalFullScreen();
                        }
                    }
                } else {//横屏，准备切换竖屏
                    // Leaving landscape closes the full-screen projection dialog tied to the
                    // fragment's activity.
                    if(Utils.isNotNull(FullScreenTouPingDialog.getInstance(mPlayerFragment.getActivity()))){
                        FullScreenTouPingDialog.getInstance(mPlayerFragment.getActivity()).dismiss();
                    }
                    mUtcMsExitFullScreen = 0;
                    // Same 5 s rule in reverse: after a manual entry, a portrait reading does not
                    // shrink the player until 5000 ms have passed.
                    if (System.currentTimeMillis() - mUtcMsEnterFullScreen > 5000) {
                        if (mPlayerFragment.isNeedSensorToExitFullScreen()) {
                            mPlayerFragment.fullScreen2Small();
                        }
                    }
                }
            }
        };
        // Enabled here; onPause disables it and onResume enables it again, so the sensor never
        // toggles full screen while the activity is in the background.
        mOrientationEventListener.enable();

    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.iv_player_back://返回键
                // The player is released before finish so playback stops at once rather than when
                // the fragment is destroyed.
                mPlayerFragment.releaseVideoPlayer();
                finish();
                break;
            case R.id.projection_view:
                // The dialog is a shared instance, so the callback is set again on each click so
                // that selections reach this activity; isAdded prevents showing it twice.
                DlnaProjectionDialog.getInstance().setCallback(this);
                if (!DlnaProjectionDialog.getInstance().isAdded()) {
                    DlnaProjectionDialog.getInstance().show(getSupportFragmentManager(),
                            DlnaProjectionDialog.class.getSimpleName());
                }
                break;
            case R.id.share_view:
                // Sharing uses the serial held by the bottom fragment, not this activity's serial
                // field.
                ShareUtil.showShare(PlaybackPlayerActivity.this, mBean, mBottomFragment.getmSerial());
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the view's existing LayoutParams; full screen fills the parent, and small mode uses
     * the size saved in initView.
     */
    private void setPlayerSize(boolean isFull) {
        ViewGroup.LayoutParams lp = mRlPlayerView.getLayoutParams();

        if (isFull) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = mWidthSmall;
            lp.height = mHeightSmall;
        }
        mRlPlayerView.setLayoutParams(lp);
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        // Pausing forwards to the fragment directly, then stops sensor callbacks before the base
        // class pauses.
        if (null != mPlayerFragment) {
            mPlayerFragment.onPause();
        }
        if (null != mOrientationEventListener) {
            mOrientationEventListener.disable();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        if (null != mPlayerFragment) {
            mPlayerFragment.onResume();
        }
        if (null != mOrientationEventListener) {
            mOrientationEventListener.enable();
        }
        super.onResume();

        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        keyUp = true;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyUp) {
                keyUp = false;
            } else {
                // Repeated down events while back is held are consumed until onKeyUp sets keyUp
                // again, so one long press acts only once.
                return true;
            }
            if (null != mPlayerFragment) {
                // If the fragment reports it handled the key, the activity stops there and does
                // not finish.
                if (mPlayerFragment.onKeyDown(keyCode)) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the back icon in step with the player's control overlay, shown or hidden together.
     */
    private CtrlDismissListener ctrlDismissListener = new CtrlDismissListener() {
        @Override
        public void onCtrlDismiss(boolean isShow) {
            if (isShow) {
                mIvCtrlBack.setVisibility(View.VISIBLE);
            } else {
                mIvCtrlBack.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Prevents a second play-count request while one is running; it is set on the IO thread and
     * cleared on the main thread when a result arrives.
     */
    private boolean isGettingPlayCount = false;

    private void setPlayCount(final TextView playCountTv) {
        if (isGettingPlayCount) {
            return;
        }
        Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, PlayCountBean>() {

            @Override
            public PlayCountBean call(Integer integer) {
                isGettingPlayCount = true;
                return PlayCountDataUtil.getPlayCount(mBean.getMediaId(), mBean.getCode());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PlayCountBean>() {
            @Override
            public void call(PlayCountBean playCountBean) {
                isGettingPlayCount = false;
                if (playCountBean != null) {
                    int code = playCountBean.getCode();
                    // Code 100 carries a valid total. Above 10000 it is shown in units of ten
                    // thousand with one decimal, for example 123456 gives 12 and 3456/1000 = 3, so
                    // "12.3" plus the ten-thousand suffix; exactly 10000 is shown in full.
                    if (code == 100) {
                        long playCount = playCountBean.getMediaTotal();
                        if (playCount > 10000) {
                            playCountTv.setText(playCount / 10000 + "." + playCount % 10000 / 1000 + "" + "万次播放");
                        } else {
                            playCountTv.setText(playCount + "次播放");
                        }
                    }
                    // Codes -3 and -4 start the request again at once, with no delay or limit; the
                    // guard was already cleared above, so the new call is not blocked.
                    if (code == -3 || code == -4) {
                        setPlayCount(playCountTv);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.tag("NET").e("throwable");
            }
        });
    }
}
