/*
 * Hosts a PlaybackVideoPlayer inside the fragment's layout and plays a RecordBean at one episode
 * number (serial), taken from the constructor, the stored playback record or the first available
 * serial. onCreateView registers with EventBus, builds the player and calls initData;
 * onDestroyView unregisters and releases the player, so the two calls must stay paired.
 * Control-bar clicks open the quality grid, the volume/brightness popup or the episode popup, and
 * each restarts playback locally or on DLNA with the shared mSerial, mLastSecond and mQuality.
 * EventBus PlaybackBusContent events switch episode or media, and PlayerListener callbacks hide
 * the cover image and re-arm the last-progress hint. mState only mirrors small versus fullscreen,
 * so back-key and sensor decisions depend on it.
 */
package com.misavel.player.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.PlaybackDataUtil;
import com.jalnotor.sdk.playback.RecordBean;
import com.misavel.R;
import com.misavel.activity.personal.VipManager;
import com.misavel.base.FragmentBase;
import com.misavel.base.db.DBBeanPlayback;
import com.misavel.base.db.DBManager;
import com.misavel.base.eventbus.PlaybackBusContent;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.event.PlaybackWindowSerialClickEvent;
import com.misavel.player.VideoPlayerMedia;
import com.misavel.player.ctrl.VolAndroidBrightCtrl;
import com.misavel.player.gesture.VolCtrl;
import com.misavel.player.listener.BackListener;
import com.misavel.player.listener.CtrlDismissListener;
import com.misavel.player.listener.DlanExitListener;
import com.misavel.player.listener.FullScreenListener;
import com.misavel.player.listener.PlayerListener;
import com.misavel.player.listener.VideoClickCallBack;
import com.misavel.player.listener.VideoSizeListener;
import com.misavel.player.playback.util.PlaybackDetailManager;
import com.misavel.player.playback.util.PlaybackDetailProvider;
import com.misavel.player.playback.util.PlaybackDetailUtil;
import com.misavel.popupwindow.PlaybackTvSerialPopupWindow;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;
import com.misavel.widget.QualityPopup;
import com.misavel.widget.weibolikeanimview.VipAuthDialog;
import com.cyvatix.dlna.util.DMRPlayControl;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 点播播放器的Fragment
 *
 */
@SuppressLint("ValidFragment")
public class PlaybackPlayerFragment extends FragmentBase {

    @ViewInject(R.id.layout_last_progress)
    private RelativeLayout lastProgressLayout;
    @ViewInject(R.id.tv_last_progress)
    private TextView tvLastWatchProgress;
    private Context mContext;
    private Activity mActivity;

    /**
     * Media being played; initData reads its detail list, and a DIFFERENTMEDIA event replaces it.
     */
    private RecordBean mBean = null;
    private ViewGroup mPlayerContainer = null;
    /**
     * Created once by createVideoPlayer and set to null by releaseVideoPlayer; most callers check
     * it for null first.
     */
    private PlaybackVideoPlayer mVideoPlayer = null;

    private FullScreenListener mFullScreenListener = null;
    private BackListener mBackListener = null;

    private static final int STATE_SMALL = 0;
    private static final int STATE_FULLSREEN = 1;
    /**
     * Only a flag. small2FullScreen/fullScreen2Small change the player and the flag together,
     * while noticeEnterFullScreen/noticeExitFullScreen only sync the flag.
     */
    private int mState = STATE_SMALL;

    private PopupWindow mPopQuality = null;
    /**
     * Quality codes in grid order: a grid position indexes this array, and the click handler gates
     * value 4 for non-VIP users.
     */
    private int[] mQualityList = {1, 3, 4, 0};
    /**
     * Starts from the persisted Parameter quality; a grid click changes it and persists it again
     * with Parameter.setQuality.
     */
    private int mQuality = Parameter.getQuality();

    //音量 亮度popWindow
    private VolAndroidBrightCtrl mVolVerticalCtrl = null;
    private VolCtrl mVolCtrl = null;

    //电视剧和动漫的剧集列表
    private PlaybackTvSerialPopupWindow tvSerialPopupWindow = null;
    /**
     * Copy of the provider's serial numbers; an episode-popup position indexes this list, not the
     * serial value itself.
     */
    private List<Integer> mSerialsList = new ArrayList<>();
    private int mSerial = 1;//电影或综艺或单剧集的子剧集 默认为1

    /**
     * Resume position in seconds from the stored record. A quality switch reuses it when the
     * current position is under 5 s, and episode changes reset it to 0.
     */
    private int mLastSecond = 0;
    // 播放前的图片显示
    private View mRlBeforePlayLayout = null;
    /**
     * Cover ImageView added over the player; null means none is attached, so the next
     * showBeforePlayImage creates one.
     */
    private ImageView mIvBeforePlayImage = null;

    //加载最近观看进度
    private boolean isShowLastProgress = true;

    /**
     * Gate for dismissBeforePlayImage. showBeforePlayImage clears it when it creates the image and
     * beforeStartPlay sets it, so the image is removed only after a start has been announced.
     */
    private boolean need2Dismiss = false;

    //控制栏显示时间改变监听
    private CtrlDismissListener ctrlDismissListener = null;

    //是否来自于集数的item点击
    private boolean isFromSerial = false;
    //显示断点前锋窗label
    private boolean isShowWatchProgressView = true;

    /**
     * Leaves the context, bean and listeners null, yet initData reads mBean and mContext; playback
     * needs one of the constructors below.
     */
    public PlaybackPlayerFragment() {
    }

    /**
     * Without a serial, mSerial stays 1 and isFromSerial stays false, so initData takes the serial
     * and position from the stored record when one exists.
     */
    public PlaybackPlayerFragment(Context context, RecordBean bean,
                                  FullScreenListener fullScreenListener, BackListener backListener) {
        mContext = context;
        // The cast throws ClassCastException unless the context is an Activity; the player is
        // built on this Activity.
        mActivity = (Activity) context;
        mBean = bean;
        mFullScreenListener = fullScreenListener;
        mBackListener = backListener;
    }

    /**
     * 播放器初始化函数（剧集播放时使用）
     *
     * @param context            内容
     * @param bean               当前播放内容的Bean
     * @param fullScreenListener 全屏监听器
     * @param backListener       返回监听器
     * @param serial             剧集集数
     */
    public PlaybackPlayerFragment(Context context, RecordBean bean,
                                  FullScreenListener fullScreenListener, BackListener backListener, int serial) {
        mContext = context;
        mActivity = (Activity) context;
        mBean = bean;
        mFullScreenListener = fullScreenListener;
        mBackListener = backListener;
        // -2 means no explicit serial. Any other value, even 0, sets isFromSerial so the stored
        // record's serial is ignored. With 0, initData then falls back to the first serial of the
        // detail list.
        if (serial != -2) {
            mSerial = serial;
            isFromSerial = true;
        }
    }

    /**
     * 获得播放器控件
     */
    public PlaybackVideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    /**
     * 控制栏消失的监听
     */
    public void setCtrlDismissListener(CtrlDismissListener ctrlDismissListener) {
        // Only stores the listener. createVideoPlayer hands it to the player, so it must be set
        // before onCreateView to take effect.
        this.ctrlDismissListener = ctrlDismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice; the unregister in onDestroyView
        // keeps a recreated view from doing so.
        EventBus.getDefault().register(this);
        mView = inflater.inflate(R.layout.fragment_player_playback, null);
        // 保持屏幕常亮
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initView must run first: createVideoPlayer, called from initData, adds the player's root
        // to mPlayerContainer.
        initView(mView);
        initData();
        return mView;
    }


    /**
     * Detaches the root from the container before destroying the player, so mPlayerContainer must
     * already be set. A later createVideoPlayer then builds a fresh player; with no player this
     * does nothing.
     */
    public void releaseVideoPlayer() {
        if (mVideoPlayer != null) {
            mPlayerContainer.removeView(mVideoPlayer.mVRoot);
            mVideoPlayer.onDestroy();
            mVideoPlayer = null;
        }
    }

    //初始化视图
    private void initView(View parentView) {
        this.mPlayerContainer = (ViewGroup) parentView.findViewById(R.id.fl_player_playback);
    }

    //初始化数据
    private void initData() {
        // Does nothing when a player exists, so a DIFFERENTMEDIA event that re-runs initData keeps
        // the same player.
        createVideoPlayer();
        //读取播放记录
        DBBeanPlayback bean = DBManager.getInstance(mContext).getPlayDBPlayback(mBean);
        // The explicit-serial flag is used once and cleared, so a later initData without one reads
        // the stored record again. On this branch mLastSecond keeps its previous value.
        if (isFromSerial) {
            isFromSerial = false;
        } else if (bean != null) {
            mSerial = bean.serial;
            mLastSecond = bean.curpos;
        }

        //获取所有剧集
        PlaybackDetailProvider provider = new PlaybackDetailProvider();
        // Fills the provider, including serialList, from the bean's detail list.
        PlaybackDetailUtil.parseProvider(provider, mBean.getDetailBeanList(),
                0, 1);
        // Publishes the provider through the PlaybackDetailManager singleton so other code can
        // read the same episode data.
        PlaybackDetailManager.getInstance().setDetailProvider(provider);

        // Example: stored serial 0 with serialList [3, 4, 5] gives mSerial 3; a positive serial is
        // kept even if it is not in the list.
        if (mSerial <= 0 && provider != null && provider.serialList != null && provider.serialList.size() > 0) {
            mSerial = provider.serialList.get(0);
        }
        // When the provider has no serials, mSerialsList keeps its earlier contents.
        if (!provider.serialList.isEmpty()) {
            mSerialsList.clear();
            mSerialsList.addAll(provider.serialList);
        }

        mVideoPlayer.startPlay(mBean,mSerial,0);

        // The cover image is shown only while no DLNA projection is active.
        if (!DMRPlayControl.isProjectionOn()) {
            showBeforePlayImage();
        }
    }

    //创建VideoPlayer
    private void createVideoPlayer() {
        if (mVideoPlayer == null) {
            mVideoPlayer = new PlaybackVideoPlayer(mActivity, false);
            mVideoPlayer.setCtrlDismissListener(ctrlDismissListener);
            // The top button with id player_ctrl_top_muti is hidden when the layout has it.
            View mutiBtn = mVideoPlayer.mVRoot.findViewById(R.id.player_ctrl_top_muti);
            if (mutiBtn != null) {
                mutiBtn.setVisibility(View.GONE);
            }
            mPlayerContainer.addView(mVideoPlayer.mVRoot);
            mVideoPlayer.dismissAll();
            //默认设为非全屏
            mVideoPlayer.changeScreenModeJustFlag(false);
            mVideoPlayer.setFullScreenListener(mFullScreenListener);
            mVideoPlayer.setVideoClickCallBackOutSide(mVideoClickCallBack);
            mVideoPlayer.setPlayerListenerOutSide(mVideoPlayerMediaListener);
        }
    }

    //播放器暂停
    @Override
    public synchronized void onPause() {
        super.onPause();
        // Pauses only a playing player, so a player that is already paused or stopped gets no
        // extra pause call.
        if (mVideoPlayer != null && mVideoPlayer.isPlaying()) {
            mVideoPlayer.onPause();
        }
    }

    //播放器停止
    @Override
    public synchronized void onStop() {
        super.onStop();
        if (mVideoPlayer != null)
            mVideoPlayer.onStop();
    }

    //播放器销毁
    @Override
    public void onDestroyView() {
        // Unregisters before releasing, so bus events stop reaching the fragment before
        // mVideoPlayer becomes null.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        releaseVideoPlayer();
    }

    //播放器恢复
    @Override
    public synchronized void onResume() {
        super.onResume();
        if (mVideoPlayer != null) {
            mVideoPlayer.onResume();
            // If the player's root has been detached while the player itself survived, it is
            // re-added so the resumed player is visible.
            if (mVideoPlayer.mVRoot.getParent() == null) {
                mPlayerContainer.addView(mVideoPlayer.mVRoot);
            }
            mVideoPlayer.mVRoot.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 全屏状态下按返回键时退回小屏
     */
    @Override
    public boolean onKeyDown(int keyCode) {
        // Back is consumed only in fullscreen; returning false lets the caller handle it in small
        // mode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mState == STATE_FULLSREEN) {
                fullScreen2Small();
                return true;
            }
        }
        return false;
    }

    /**
     * 是否要响应感应器的全屏操作
     */
    public boolean isNeedSensorToFullScreen() {
        return mState == STATE_SMALL;
    }

    /**
     * 是否要响应感应器的退出全屏操作
     */
    public boolean isNeedSensorToExitFullScreen() {
        // Defaults to locked, so with no player the sensor exit is refused; in fullscreen a locked
        // player also refuses it.
        boolean isLock = true;
        if (mVideoPlayer != null) {
            isLock = mVideoPlayer.isLocked();
        }

        return mState == STATE_FULLSREEN && !isLock;
    }

    /**
     * 进入普通全屏
     */
    public void enterNormalFullScreen() {
        if (mState == STATE_SMALL) {
            small2FullScreen();
        }
    }

    /**
     * 全屏退回小屏
     */
    public synchronized void fullScreen2Small() {
        // The player is bracketed by setState(100) and checkState(), the same sequence
        // small2FullScreen uses. The popups below are dismissed even when already small.
        if (STATE_FULLSREEN == mState) {
            if (mVideoPlayer != null) {
                mVideoPlayer.setState(100);
                mVideoPlayer.exitFullScreen();
                mVideoPlayer.checkState();
            }
            mState = STATE_SMALL;
        }
        if (tvSerialPopupWindow != null) {
            tvSerialPopupWindow.dismiss();
        }
        if (mPopQuality != null) {
            mPopQuality.dismiss();
        }
        if (mVolVerticalCtrl != null) {
            mVolVerticalCtrl.dismiss();
        }
    }

    //小屏进入全屏调用
    private synchronized void small2FullScreen() {
        if (mState == STATE_SMALL) {
            if (mVideoPlayer != null) {
                mVideoPlayer.setState(100);
                mVideoPlayer.enterFullScreen();
                mVideoPlayer.checkState();
            }
            mState = STATE_FULLSREEN;
        }
    }

    /**
     * 通告全屏已经做了的操作
     */
    public void noticeEnterFullScreen() {
        // Used when the player changed mode on its own, so onKeyDown and the sensor checks see the
        // current mode.
        mState = STATE_FULLSREEN;
    }

    /**
     * 通告回窗的状态
     */
    public void noticeExitFullScreen() {
        mState = STATE_SMALL;
    }

    //清晰度切换
    private void showQualityPopWnd(int x, int y) {
        // The popup and its click handler are built once and reused, and the quality label stays
        // highlighted until the dismiss listener clears it.
        mVideoPlayer.setQualityTextState(true);
        if (mPopQuality == null) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.player_quality, null);
            mPopQuality = new PopupWindow(v, getResources().getDimensionPixelSize(R.dimen.player_quality_popup_width),
                    getResources().getDimensionPixelSize(R.dimen.player_quality_popup_height), true);
            mPopQuality.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    (Bitmap) null));//为了点击popwindow外面响应dismiss
            mPopQuality.setOutsideTouchable(true);

            GridView gridView = (GridView) v.findViewById(R.id.listview);
            gridView.setAdapter(mQualityAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the item click with the CrashTrail agent before handling it.
                    CrashTrail.getInstance().onItemClickEnter(view,position,PlaybackPlayerFragment.class);
                    // 非VIP选择超清时弹出VIP提示
                    if (!VipManager.isVip() && 4 == mQualityList[position]) {
                        VipAuthDialog dialog = new VipAuthDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("MSG", "超清仅限VIP会员！");
                        dialog.setArguments(bundle);
                        FragmentManager fragmentManager = getFragmentManager();
                        if (fragmentManager != null) {
                            dialog.show(fragmentManager, "VipAuthDialog");
                        } else {
                            Timber.e("fragmentmanager is null.");
                        }
                        // The early return leaves the popup open after the VIP dialog is shown.
                        return;
                    }
                    // Picking the already active quality skips the restart and only dismisses the
                    // popup.
                    if (mQuality != mQualityList[position]) {
                        if (mVideoPlayer != null) {

                            mQuality = mQualityList[position];
                            Parameter.setQuality(true, mQuality);
                            mQualityAdapter.notifyDataSetChanged();
                            // Example: at 3 s with mLastSecond 120, playback restarts at 120; at
                            // 200 s, mLastSecond becomes 200 and playback restarts there.
                            int second = mVideoPlayer.getCurSecond();
                            if (second < 5) {
                                // 当前进度小于5秒时沿用上次记录的进度
                                second = mLastSecond;
                            } else {
                                mLastSecond = second;
                            }

                            mVideoPlayer.setSurfaceViewShow(true);

                            if (DMRPlayControl.isProjectionOn()) {

                                // Registered before casting so that, when the DLNA session ends,
                                // local playback resumes: the cover is dismissed, the DLNA button
                                // shown and the position moved to the DLNA seek second if the
                                // stream is seekable.
                                mVideoPlayer.setDlanExitListener(new DlanExitListener() {
                                    @Override
                                    public void onDlnaExit() {
                                        Timber.d("onDlnaExit: ");
                                        mVideoPlayerMediaListener.beforeStartPlay();
                                        dismissBeforePlayImage();
                                        mVideoPlayer.showDlanBtn(true);
                                        //如果能seek
                                        if (mVideoPlayer.isSeekable()) {
                                            mVideoPlayer.seekToSecond(DMRPlayControl.getSeekSecond());
                                        }
                                    }
                                });
                                mVideoPlayer.startPlayOnDlna(second, mVideoPlayer.getSerial(), 4);
                            } else {
                                // 请求新码流
                                mVideoPlayer.startPlay(second, mVideoPlayer.getSerial(), mQuality);
                            }
                            // Refreshes the player's quality display after the restart request.
                            mVideoPlayer.refreshQuality();
                        } else {
                            SWToast.getToast().toast(getString(R.string.quality_fail), true);
                        }
                    }
                    // Reached after any click that was not VIP-blocked, whether or not the quality
                    // changed.
                    mPopQuality.dismiss();
                }
            });
        }

        // Re-binds the rows on each show so the current mQuality is highlighted.
        mQualityAdapter.notifyDataSetChanged();
        mPopQuality.showAtLocation(mView, Gravity.CENTER, 0, 0);
        mPopQuality.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mVideoPlayer.setQualityTextState(false);
            }
        });
    }

    /**
     * View holder whose fields ViewUtils.inject fills from a row's R.id.quality and R.id.space
     * views.
     */
    private class HolderQuality {
        @ViewInject(R.id.quality)
        private TextView title = null;
        @ViewInject(R.id.space)
        private View space = null;
    }

    //声音和亮度弹出框
    private void showVlAndBrightPopWnd() {
        // Built once, so the display mode passed to setState is the one in effect at first
        // opening; mVideoSizeListener lets the popup switch display mode later.
        if (mVolVerticalCtrl == null) {
            mVolCtrl = new VolCtrl(getActivity());
            mVolVerticalCtrl = new VolAndroidBrightCtrl(getActivity(), mView, mVideoClickCallBack, mVolCtrl, mVideoSizeListener);
            mVolVerticalCtrl.setState(mVideoPlayer.getDisplayMode());
            mVolVerticalCtrl.setOutsideTouchable(true);
            mVolVerticalCtrl.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));//为了点击popwindow外面响应dismiss
        }
        mVolVerticalCtrl.showAtLocation(mView, Gravity.CENTER, 0, 0);
    }

    /**
     * Unlike the quality grid, a new episode popup is created on each opening and replaces the
     * stored reference that fullScreen2Small and onPlayerEndReached dismiss.
     */
    private void showDramaPopWnd() {
        mVideoPlayer.setTvListTextState(true);
        tvSerialPopupWindow = new PlaybackTvSerialPopupWindow(mActivity, mActivity, mBean);
        tvSerialPopupWindow.showPopupWindow();
        tvSerialPopupWindow.setData(mSerialsList, null);
        tvSerialPopupWindow.notifyDataSetChanged(mSerial);
        tvSerialPopupWindow.setOnSerialClickListener(new PlaybackTvSerialPopupWindow.OnSerialClickListener() {
            @Override
            public void onSerialClick(int position) {
                // Guards a stale position or a released player; a position past the list end is
                // ignored.
                if (mSerialsList != null && position < mSerialsList.size()
                        && mVideoPlayer != null) {
                    int mLatestSelectedSerial = mSerialsList.get(position);
                    // Re-selecting the current serial does nothing, so playback is not restarted.
                    if (mLatestSelectedSerial != mSerial) {
                        mSerial = mLatestSelectedSerial;

                        // 通知最新的剧集序号
                        EventBus.getDefault().post(new PlaybackWindowSerialClickEvent(mSerial));

                        mLastSecond = 0; //重置起始观看时间

                        mVideoPlayer.setSurfaceViewShow(true);

                        if (DMRPlayControl.isProjectionOn()) {
                            // Unlike the quality path, this DLNA exit listener restores local
                            // playback without seeking.
                            mVideoPlayer.setDlanExitListener(new DlanExitListener() {
                                @Override
                                public void onDlnaExit() {
                                    Timber.d("onDlnaExit: ");
                                    mVideoPlayerMediaListener.beforeStartPlay();
                                    dismissBeforePlayImage();
                                    mVideoPlayer.showDlanBtn(true);
                                }
                            });

                            // Both branches restart the new episode from 0, since mLastSecond was
                            // just reset.
                            mVideoPlayer.startPlayOnDlna(mLastSecond, mSerial, 4);
                        } else {
                            mVideoPlayer.startPlay(mLastSecond, mSerial, mQuality);
                        }
                    }
                }
            }
        });
        tvSerialPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mVideoPlayer.setTvListTextState(false);
            }
        });
    }

    //BUS事件处理,切换剧集时的响应
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackBusContentEvent(PlaybackBusContent event) {
        // SAMEMEDIA restarts the current bean at the event's serial from 0 without changing
        // mSerial here; serialChange updates it when the player reports the change.
        if (event.tag == PlaybackBusContent.SAMEMEDIA) {
            mLastSecond = 0;
            if (DMRPlayControl.isProjectionOn()) {
                mVideoPlayer.startPlayOnDlna(mLastSecond, event.serial, 4);
            } else {
                mVideoPlayer.startPlay(mLastSecond, event.serial, mQuality);
            }
            if (!DMRPlayControl.isProjectionOn()) {
                showBeforePlayImage();
            }

        } else if (event.tag == PlaybackBusContent.DIFFERENTMEDIA) {
            // DIFFERENTMEDIA sets isFromSerial so initData uses the event's serial instead of the
            // stored record. initData may already have created the cover, in which case the call
            // below loads that serial's own image.
            mBean = event.recordBean;
            mSerial = event.serial;
            isFromSerial = true;
            initData();
            if (!DMRPlayControl.isProjectionOn()) {
                showBeforePlayImage();
            }
        }
    }

    /**
     * One row per entry of mQualityList; the row matching mQuality uses the theme color and the
     * others white.
     */
    private BaseAdapter mQualityAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderQuality holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_quality_item, null);
                holder = new HolderQuality();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (HolderQuality) convertView.getTag();
            }

            // Guards positions past the array, though getCount limits rows to its length.
            if (position < mQualityList.length) {
                holder.title.setText(QualityPopup.getStringByQuality(mQualityList[position]));
                if (mQuality == mQualityList[position]) {
                    holder.title.setTextColor(getResources().getColor(R.color.color_theme));
                } else {
                    holder.title.setTextColor(getResources().getColor(R.color.white));
                }
            }

            if (position == mQualityList.length - 1) {
                holder.space.setVisibility(View.GONE);
            } else {
                holder.space.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mQualityList.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    };
    /**
     * Full-screen sets display mode 1 and fit-screen sets 0; both skip a released player.
     */
    private VideoSizeListener mVideoSizeListener = new VideoSizeListener() {

        @Override
        public void clickFullScreen() {
            if (mVideoPlayer != null) {
                mVideoPlayer.setDisplayMode(1);
            }
        }

        @Override
        public void clickFitScreen() {
            if (mVideoPlayer != null) {
                mVideoPlayer.setDisplayMode(0);
            }
        }
    };

    /**
     * Only clickUndefine acts, choosing a popup from the clicked control's id; the other callbacks
     * are empty.
     */
    private VideoClickCallBack mVideoClickCallBack = new VideoClickCallBack() {

        @Override
        public void clickBack() {
        }

        @Override
        public void clickLock(boolean isLock) {

        }

        @Override
        public void clickUndefine(View view) {
            switch (view.getId()) {
                case R.id.player_ctrl_top_tvlist: {
                    showDramaPopWnd();
                    break;
                }
                case R.id.player_ctrl_top_quality: {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    int x = location[0];
                    // Converts 40 dp to pixels with rounding, e.g. density 2.0 gives 80 + 0.5,
                    // truncated to 80.
                    int y = (int) (40 * view.getResources().getDisplayMetrics().density + 0.5f);
                    showQualityPopWnd(x, y);
                    // Hides the quality grid after 3000 ms using the toast handler, but only if it
                    // is still showing.
                    SWToast.getToast().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPopQuality.isShowing()) {
                                mPopQuality.dismiss();
                            }
                        }
                    }, 3000);//3s后消失
                    break;
                }
                case R.id.player_ctrl_top_setting:
                    showVlAndBrightPopWnd();
                    break;

            }

        }

        @Override
        public void muti2FullScreen(VideoPlayerMedia videoPlayerMedia) {

        }

        @Override
        public void seekTo(AbsSeekBar seekBar, int progress) {

        }

        @Override
        public void seekToStopTouch(AbsSeekBar seekBar, int progress) {

        }

        @Override
        public void seekbarStartTouch(AbsSeekBar seekBar) {

        }

        @Override
        public void seekbarStopTouch(AbsSeekBar seekBar) {

        }

        @Override
        public void requestFocus(VideoPlayerMedia videoPlayerMedia) {

        }

        @Override
        public void clickPlayPause() {

        }

        @Override
        public void clickFullScreen() {

        }

        @Override
        public void clickDlna() {

        }
    };

    private PlayerListener mVideoPlayerMediaListener = new PlayerListener() {

        @Override
        public void onPlayerStoped() {
        }

        @Override
        public void onPlayerPaused() {
        }

        @Override
        public void onPlayerPlaying() {
            Timber.i("onPlayerPlaying()...");
            // Removes the cover only if need2Dismiss was set, i.e. after beforeStartPlay or a DLNA
            // exit.
            dismissBeforePlayImage();
            // The last-progress hint appears once per media. mediaChange re-arms it. A released
            // player has nothing to show it on.
            if (isShowLastProgress && mVideoPlayer != null) {
                mVideoPlayer.showWatchLastView(getContext(), true);
                isShowLastProgress = false;
            }
        }

        @Override
        public void beforeStartPlay() {
            Timber.i("beforeStartPlay()...");
            // Arms the cover removal that onPlayerPlaying performs.
            need2Dismiss = true;
        }

        @Override
        public void onPlayerBuffering(float f) {
            Timber.i("onPlayerBuffering() buffer=" + f);
        }

        @Override
        public void onPlayerEndReached(boolean last) {
            //播放结束
            if (!last) {
                if (tvSerialPopupWindow != null) {
                    tvSerialPopupWindow.dismiss();
                }
                if (mPopQuality != null) {
                    mPopQuality.dismiss();
                }
                if (mVolVerticalCtrl != null) {
                    mVolVerticalCtrl.dismiss();
                }
            }

        }

        @Override
        public void onPlayerEncounteredError() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void mediaChange() {
            // Re-arms the last-progress hint so the next onPlayerPlaying shows it for the new
            // media.
            isShowLastProgress = true;
        }

        @Override
        public void serialChange(int serial) {
            Timber.i("serialChange() serial=" + serial);
            // Keeps mSerial in step with the player so the episode popup highlights, and the cover
            // image loads, the current serial.
            mSerial = serial;
            RecordBean recordBean = mBean;
        }

    };

    /**
     * The first call creates the cover with the bean's image, adds it to the player and clears
     * need2Dismiss. While it exists, later calls only reload it, preferring the detail image for
     * mSerial and falling back to the bean's image.
     */
    private void showBeforePlayImage() {
        if (mBean != null) {
            if (mIvBeforePlayImage == null) {
                mIvBeforePlayImage = new ImageView(getActivity());
                mIvBeforePlayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                ImageLoaderUtils.getInstance().display(mIvBeforePlayImage, mBean.getImageUrl());
                if (mVideoPlayer != null) {
                    mVideoPlayer.addView(mIvBeforePlayImage, layoutParams);
                }
                Timber.i("showBeforePlayImage()...");
                need2Dismiss = false;
            } else {
                String imageUrl;
                DetailBean detailByserialNo = null;
                if (mSerial >= 0) {
                    Timber.d("showBeforePlayImage: detailBeanSize:" + mBean.getDetailBeanList().size() + " seiral:" + mSerial);
                    detailByserialNo = PlaybackDataUtil.getDetailBeanbySerialNo(mBean, mSerial);
                    Timber.d("showBeforePlayImage: getdetail success.");
                }
                imageUrl = (detailByserialNo != null) ? detailByserialNo.getImageUrl() : mBean.getImageUrl();
                ImageLoaderUtils.getInstance().display(mIvBeforePlayImage, imageUrl);
            }
        }
    }

    private void dismissBeforePlayImage() {
        // Without a prior beforeStartPlay the cover stays, even when playback reports playing.
        if (!need2Dismiss) return;
        if (mIvBeforePlayImage != null) {
            if (mVideoPlayer != null) {
                mVideoPlayer.removeView(mIvBeforePlayImage);
            }
            Timber.i("dismissBeforePlayImage()...");
            // Nulling the field makes the next showBeforePlayImage create and attach a new cover.
            mIvBeforePlayImage = null;
        }
    }
}
