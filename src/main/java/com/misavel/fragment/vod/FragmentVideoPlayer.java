/*
 * Plays a media item on a detail page through a pool of VideoPlayer views, and switches them
 * between a small portrait view, a single full-screen view and a multi-view grid of up to four
 * live channels. Playback starts from action-1 BusContent events, such as those posted by
 * onCreateView, setDetailMediaBean and getDetail; these pick a URL provider and a serial, then run
 * authen. authen either sends PLAY_SOURCE to myHandler to start the current player or has mHandler
 * show the buy overlays, and while an order is still needed mHandler polls the play position and
 * stops playback at 480 seconds. State is shared through fields: mBean, mSerial and mLastSecond
 * say what to play, mPlayerCreatedList holds every player built, mPlayerUsingList holds those on
 * screen, and mPlayingCurIndex points at the focused one. The popups for serials, quality, related
 * media, channels, multi selection, downloads and set-top-box pushing all read and change these
 * same fields.
 */
package com.misavel.fragment.vod;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.download.DownUtil;
import com.base.download.DownloadView;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.ad.AdBean;
import com.jalnotor.sdk.ad.AdManager;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.configure.ConfigureBeanData;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ValueBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.epg_x.subscribe.SubscribeBeanInfo.SubscribeBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.misavel.R;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.WebViewActivity;
import com.misavel.activity.personal.VipCenterActivity;
import com.misavel.activity.personal.VipManager;
import com.misavel.activity.personal.VipOrderActivity;
import com.misavel.adapter.vod.ViewHoldert.ViewHolderRecommend;
import com.misavel.application.LocalApplication;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBManager;
import com.misavel.base.eventbus.BusContent;
import com.misavel.base.eventbus.RrefreshPlayerEvent;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.contract.BaseContract;
import com.misavel.event.EnterFullScreenEvent;
import com.misavel.event.MediaChangeEvent;
import com.misavel.event.RefreshAuthenEvent;
import com.misavel.event.RefreshFragmentLiveEvent;
import com.misavel.event.SwitchSerialEvent;
import com.misavel.event.SwitchVarietySerialEvent;
import com.misavel.listener.ClickDouble2MultiScreen;
import com.misavel.player.VideoPlayer;
import com.misavel.player.VideoPlayerMedia;
import com.misavel.player.ctrl.VolAndroidBrightCtrl;
import com.misavel.player.gesture.MultiScreenConstant;
import com.misavel.player.gesture.VolCtrl;
import com.misavel.player.listener.BackListener;
import com.misavel.player.listener.CtrlDismissListener;
import com.misavel.player.listener.DlanExitListener;
import com.misavel.player.listener.FullScreenListener;
import com.misavel.player.listener.PlayerListener;
import com.misavel.player.listener.VideoClickCallBack;
import com.misavel.player.listener.VideoSizeListener;
import com.misavel.player.live.LiveListener;
import com.misavel.player.live.LiveUtils;
import com.misavel.player.liveCut.LiveCutListener;
import com.misavel.player.liveCut.LiveCutUtil;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.player.multiscreen.MtHandler;
import com.misavel.player.multiscreen.MtListener;
import com.misavel.player.multiscreen.MultiscreenUtil;
import com.misavel.player.niceplay.MediaDisplayConfig;
import com.misavel.player.niceplay.PlayerNeedClose;
import com.misavel.popupwindow.ModeSerialPopupWindow;
import com.misavel.popupwindow.TvListPopupWindow;
import com.misavel.popupwindow.TvSerialPopupWindow;
import com.misavel.utils.AppUtil;
import com.misavel.utils.BitmapUtils;
import com.misavel.utils.TimeUtil;
import com.misavel.utils.FragmentUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.SWToast;
import com.misavel.utils.ScreenUtils;
import com.misavel.widget.DialogProgress;
import com.misavel.widget.DialogPromptWhite;
import com.misavel.widget.QualityPopup;
import com.misavel.widget.weibolikeanimview.VipAuthDialog;
import com.cyvatix.dlna.util.DMRPlayControl;
import com.cyvatix.dlna.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The OnClickListener implementation only records the click for crash tracing. The real button
 * handling lives in mClickListener and mVideoClickCallBack, which are attached to the views in
 * onCreateView and to every player built by createPlayer.
 */
@SuppressLint("ValidFragment")
@Instrumented
public class FragmentVideoPlayer extends Fragment implements View.OnClickListener {

    private static final int MSGSHOW_AUTHEN = 1001;//鉴权弹出
    private static final int MSGSHOW_LOGIN = 1002;//登录弹出
    private static final int MSGSHOW_AUTHEN_TITLE = 1003;//鉴权弹出
    private static final int MSGSHOW_AUTHEN_DOWNLOAD_TITLE = 1004;//鉴权弹出
    private static final int MSGSHOW_AUTHEN_FIRST = 1005;//鉴权弹出
    private static final int MSGSHOW_COPYRIGHT_LIMIT = 1006;//版权限制弹出
    /**
     * Both request codes end in onActivityResult calling authen again, so a purchase or login made
     * in another screen is checked before playback resumes.
     */
    private static final int REQUEST_CODE_BUY = 8;
    private static final int REQUEST_CODE_LOGIN = 9;
    /**
     * Registered for LocalApplication.ACTION_SHOW_ORDER in onCreate and unregistered in onDestroy,
     * so it lives as long as the fragment, not its view.
     */
    private AuthenBroadCast authenBroadCast;
    /**
     * Set by the action-1 event when a downloaded serial is chosen; it makes that pass play the
     * local copy directly and skip authen.
     */
    boolean isDowned;
    ArrayList<SubscribeBean> subscribeList;

    /**
     * Values for mState. They are changed only by the transition methods (small2FullScreen,
     * fullScreen2Small, fullScreen2Muti, muti2FullScreenReal) and by the two notice methods, and
     * checkState lays the players out according to the value.
     */
    private static final int STATE_SMALL = 0;
    private static final int STATE_FULLSREEN = 1;
    private static final int STATE_MUTI = 2;

    /**
     * Content ids taken from the current UrlBean when pushing to the set-top box. They are fields
     * because the push may finish later on a posted runnable, after a server lookup on a worker
     * thread.
     */
    private String HDcontentid;
    private String SDcontentid;
    private GridView mGdvVSerial;
    private TextView mTxtVSerial;

    private TvListPopupWindow tvListPopupWindow;//tv节目列表
    private TvSerialPopupWindow tvSerialPopupWindow;//选集
    /**
     * Non-null from onCreateView until onDestroyView nulls it. Event handlers test it to tell
     * whether views exist yet, and checkState and the popups dereference it, so they must only run
     * while the view is alive.
     */
    private View mVRoot = null;
    private MediaBean mBean = null;
    /**
     * Start position in seconds for the next startMediaPlay. It is reset to 0 on a serial or
     * channel switch and when an order is still needed.
     */
    private int mLastSecond = 0;//播放历史
    /**
     * One-based serial number; the serial popup derives its list position as mSerial - 1.
     */
    private int mSerial = 1;//播放集数
    private boolean mIsPlayBack = false;//是否时移播放
    private EPGBean mEpgBean = null;//时移bean
    private int mShiYiSecond = 0;//时移秒数
    /**
     * One-shot request to open in full screen, consumed by onCreateView. The action-1 event stores
     * need_fullscreen here when it arrives before the view exists.
     */
    private boolean mInitToFullScreen = false;
    private DialogProgress mDialogProgressMulti = null;
    /**
     * Set while a worker thread looks up the set-top-box server, so a second tap on the TV option
     * returns at once instead of starting another lookup.
     */
    private boolean mMultiServerGetting = false;
    private FragmentMediaDetailBottom mFragmentMediaDetailBottom;

    private FullScreenListener mFullScreenListener = null;
    /**
     * Every VideoPlayer built by getNewPlayerToUse. It is never trimmed until onDestroyView, so
     * players are reused rather than rebuilt.
     */
    private List<VideoPlayer> mPlayerCreatedList = new ArrayList<VideoPlayer>();
    /**
     * The players currently on screen, in tile order; always a subset of mPlayerCreatedList. Tiles
     * are laid out by index in checkState, so the order here is the on-screen order.
     */
    private List<VideoPlayer> mPlayerUsingList = new ArrayList<VideoPlayer>();
    /**
     * Layout params saved by removePlayerSurface, keyed by player index, and reapplied and cleared
     * by onResume.
     */
    private SparseArray<FrameLayout.LayoutParams> mParamsUsingMap = new SparseArray<FrameLayout.LayoutParams>();
    /**
     * Index into mPlayerUsingList of the focused player. Readers check it against the list size,
     * so a stale index yields null instead of an exception.
     */
    private int mPlayingCurIndex = 0;
    private int mState = STATE_SMALL;

    @ViewInject(R.id.player_ctrl_top)
    private View mVCtrlTop = null;

    @ViewInject(R.id.layout_last_progress)
    private RelativeLayout lastProgressLayout;

    @ViewInject(R.id.tv_last_progress)
    private TextView tvLastWatchProgress;

    @ViewInject(R.id.layout_vip_tickets)
    private RelativeLayout mLayoutVipTicket;

    @ViewInject(R.id.player_ctrl_back)
    private View mVCtrlBack = null;

    @ViewInject(R.id.player_ctrl_muti_tvlist)
    private View mVCtrlTvList = null;

    @ViewInject(R.id.player_framelayout)
    private FrameLayout mFrmVPlayer = null;

    @ViewInject(R.id.multiscreen_bg)
    private View mVMultiscreenBg = null;

    /**
     * Poster overlay shown before or after playback. showBeforePlayImage creates it lazily on the
     * current player, and dismissBeforePlayImage removes it and sets it back to null.
     */
    private ImageView mIvBeforePlayImage = null;
    /**
     * Small-screen size: the short screen side as width and 16:9 of that as height, set in
     * onCreateView. The multi tile size is recomputed on every checkState.
     */
    private int mWidthSmall = 0;
    private int mHeightSmall = 0;
    private int mWidthMuti = 0;
    private int mHeightMuti = 0;

    private BackListener mBackListener = null;
    /**
     * Live-cut thumbnail maps keyed by media id. mAdapterTvList compares the two entries of each
     * row, and mLiveCutListener replaces both maps when they change.
     */
    private JSONObject mImgOld = new JSONObject();
    private JSONObject mImgNew = new JSONObject();
    /**
     * The popups are built on first use and kept for reuse; beforeExitFullScreen dismisses
     * whichever exist.
     */
    private PopupWindow mPopTvList = null;
    private PopupWindow mPopMuti = null;
    private PopupWindow mPopSerial = null;
    private PopupWindow mPopSerialGroup = null;
    private PopupWindow mPopRelate = null;
    private PopupWindow mPopQuality = null;
    private PopupWindow mPopDownload = null;
    private DownloadView mDownloadView = null;
    private VolAndroidBrightCtrl mVolVerticalCtrl = null;
    private VolCtrl mVolCtrl = null;
    /**
     * Serial numbers offered for meta 2 and 3. It comes from the provider, but showDramaPopWnd
     * replaces it with the downloaded serials when there is no network.
     */
    private List<Integer> mSerialsList = null;
    private ListView mLtVSerialGroup = null;
    /**
     * UrlBean rows offered for meta 4, filled from the provider in the action-1 event.
     */
    private List<UrlBean> mSerialsListGroup = null;
    private RecyclerView mLtVRelate = null;
    private List<MediaBean> mMediaListRelate = null;
    /**
     * Live channels from LiveUtils. It is refreshed before any multi rebuild and is the source for
     * the channel list and the multi filter.
     */
    private List<MediaBean> mMediaList = new ArrayList<MediaBean>();
    /**
     * Media ids picked for the multi grid. The multi popup keeps between two and four of them, and
     * checkMuti makes the players match this list.
     */
    private List<String> mMutiIdListSelect = new ArrayList<String>();
    /**
     * The previous multi selection. It is saved through AppUtil in onDestroy, restored in
     * onCreate, and used by mutifromAuto to refill the grid.
     */
    private List<String> mLastMutiIdList = new ArrayList<String>();
    /**
     * Qualities offered in the quality popup, in display order. Value 4 is restricted to VIP users
     * in the popup click handler.
     */
    private int[] mQualityList = new int[]{1, 3, 4, 0};
    /**
     * Qualities the provider really has for the current serial, filled by processQuality. Values
     * are looked up with indexOfValue, so the keys carry no meaning here.
     */
    private SparseIntArray mRealQualityList = new SparseIntArray();//True quality
    /**
     * Chosen quality. It starts from Parameter, and processQuality replaces it with the provider's
     * best one when the provider lacks it.
     */
    private int mQuality = Parameter.getQuality();//default quality

    private GridView mLtVMuti = null;
    private Button mBtnMuti = null;
    private ListView mLtVTvList = null;
    /**
     * onResume restores orientation and player surfaces only while this is true. onCreateView sets
     * it and onPause clears it, so after a pause only a setIsTop(true) call from outside enables
     * that restore again.
     */
    private boolean mIsTop = false;
    /**
     * In-flight guards for the background fetches; they stop showRelatePopWnd and getDetail from
     * starting a second request while one runs.
     */
    private boolean mIsGettingRelate = false;
    private boolean mIsGettingDetail = false;
    private AudioManager mAudioManager = null;
    private MultiScreenDialog mMultiScreenDialog = null;
    private DialogPromptWhite mDialogConfirmTicket = null;
    private PlayerNeedClose mPlayerNeedClose = null;
    private FragmentMediaDetail mFragmentMediaDetail = null;
    /**
     * URL provider for the current media. The action-1 event installs it; processQuality and the
     * download view read it.
     */
    public DetailProvider mProvider = new DetailProvider();
    private int mPosition = -1;
    /**
     * Serials of the current media already downloaded, as returned by DownUtil.getFinishMedia. It
     * is refreshed in the action-1 event and in showDramaPopWnd.
     */
    private List<Integer> mFinshSerials = null;
    /**
     * Serial to play from local storage, passed through the arguments. The first action-1 event
     * with downloads consumes it by setting it to -1.
     */
    private int mLocalSerial = 0;
    BitmapUtils bitmapUtils = null;


    //--------ad---------
    @ViewInject(R.id.ad_imageview)
    private ImageView mAdImageView = null;
    @ViewInject(R.id.ad_layout)
    private RelativeLayout mAdLayout = null;
    @ViewInject(R.id.ad_time)
    private TextView mAdTimeTV = null;
    @ViewInject(R.id.leave_time)
    private TextView mAdLeftTimeTV = null;
    @ViewInject(R.id.buy_layout)
    private RelativeLayout buy_layout = null;
    @ViewInject(R.id.sk_tv)
    private TextView sk_tv = null;
    @ViewInject(R.id.sk_iv)
    private ImageView sk_iv = null;
    @ViewInject(R.id.iv_ljgm)
    private ImageView iv_ljgm = null;
    @ViewInject(R.id.btn_free_buy)
    private Button btn_free_buy = null;
    @ViewInject(R.id.buy_layout_end)
    private RelativeLayout buy_layout_end = null;
    @ViewInject(R.id.iv_ljgm_end)
    private ImageView iv_ljgm_end = null;
    private boolean isShowLastProgress = true;
    /**
     * Codes handled by myHandler: the ad countdown steps plus PLAY_SOURCE, which starts real
     * playback.
     */
    protected static final int CHANGE_AD_IMAGE = 0;
    protected static final int REFRESH_TIME = 1;
    protected static final int REMOVE_AD = 2;
    protected static final int CHANGE_AD_VIDEO = 3;
    protected static final int OPEN_REFRESHTIME = 4;
    protected static final int PLAY_AD = 5;
    protected static final int PLAY_SOURCE = 6;

    /**
     * Ad state. isHeadADPlay stays true until REMOVE_AD starts the real media, and while it is
     * true showPauseAD does nothing.
     */
    boolean haspaused = false;
    boolean isHeadADPlay = true;

    boolean hasAd = false;
    boolean isVideoADPlaying = false;
    boolean isfinished = false;
    /**
     * Set in onPause; it stops REFRESH_TIME from rescheduling itself. openTimeRefresh clears it
     * and restarts the countdown from the text left on screen.
     */
    boolean adPause = false;
    /**
     * Ad lengths in seconds. totolADTime is the full countdown and videoADTime the video part that
     * comes last; REFRESH_TIME compares the remaining time against videoADTime to know when the
     * video part starts.
     */
    int totolADTime = 0;
    int imageADTime = 0;
    int videoADTime = 0;
    String videoAd = "";
    boolean isFirstRfreshTime;
    boolean isPlaying = false;
    /**
     * Read from the arguments only.
     */
    private int mTagPlay = 0;
    /**
     * Set by beforeStartPlay and cleared when the poster overlay is created.
     * dismissBeforePlayImage removes the overlay only when it is set, so an overlay created after
     * a start request stays until the next beforeStartPlay.
     */
    private boolean need2Dismiss = false;
    private String mBackgroundImgUrl;
    private AdapterRelate adapterRelate = null;
    /**
     * Back-button state for meta-0 media, recorded by changeBackButtonVisibility and read by
     * ctrlDismissListener.
     */
    private boolean isMediaDetailBackShown = false;
    /**
     * True once authen let playback start, either because the media is free, because the pay key
     * is cached, or because the server approved it. serialChange re-runs authen only when it is
     * true, and mediaChange clears it.
     */
    private boolean isMediaQualityApproved = false;
    /**
     * Listener given to every player by createPlayer, so callbacks from any tile land here.
     * serialChange syncs the detail bottom for the new serial: tab 3 and a SwitchSerialEvent for
     * meta 2, a variety event for meta 3, tab 2 for meta 4.
     */
    private PlayerListener mVideoPlayerMediaListener = new PlayerListener() {

        @Override
        public void serialChange(int serial) {
            mSerial = serial;
            if (mBean != null) {
                switch (mBean.getMeta()) {
                    case 2:
                        flushDetailBottom(3, mSerial);
                        SwitchSerialEvent event = new SwitchSerialEvent(mSerial);
                        // The player has already switched serial, so receivers are told to update
                        // only their selection and not to start play again.
                        event.need2Play = false;
                        EventBus.getDefault().post(event);
                        break;
                    case 3:
                        EventBus.getDefault().post(new SwitchVarietySerialEvent(mSerial));
                        break;
                    case 4:
                        flushDetailBottom(2, mSerial);
                        break;
                    default:
                        break;
                }
                // Re-arms the last-watch tip so it shows once for the new serial.
                isShowLastProgress = true;
                // A serial reached while still unapproved stays unapproved, so authen runs again
                // only after an approved serial; the buy overlays keep blocking otherwise.
                if (isMediaQualityApproved) {
                    authen(mBean);
                }
            }
        }

        @Override
        public void onPlayerPlaying() {
            // Posting on the view runs the overlay removal and the tip through the main thread's
            // queue, after the player's callback returns.
            mAdImageView.setVisibility(View.GONE);
            Timber.i("onPlayerPlaying()");
            mAdImageView.post(new Runnable() {
                @Override
                public void run() {
                    dismissBeforePlayImage();
                    // The tip shows on the first playing callback after the flag is armed;
                    // clearing it right away keeps buffering restarts from showing it again.
                    if (isShowLastProgress) {
                        if (getCurPlayer() != null) {
                            getCurPlayer().showLastWatchProgress(getContext(), true);
                        }
                        isShowLastProgress = false;
                    }
                }
            });
        }

        @Override
        public void onPlayerEncounteredError() {
            Timber.e("onPlayerEncounteredError");

        }

        @Override
        public void onPlayerBuffering(float percent) {
            Timber.i("onPlayerBuffering() buffer=" + percent);
        }

        @Override
        public void onPlayerPaused() {
            showPauseAD();
        }

        @Override
        public void onPlayerEndReached(boolean isManual) {
            // isManual is false for a natural end. Then the back listener is told, both popups are
            // dismissed and the poster is shown; a manual end does none of this.
            if (!isManual) {
                if (mBackListener != null) {
                    mBackListener.reachEnd();
                }
                if (tvListPopupWindow != null) {
                    tvListPopupWindow.dismiss();
                }
                if (tvSerialPopupWindow != null) {
                    tvSerialPopupWindow.dismiss();
                }
                showBeforePlayImage();
            }
        }

        @Override
        public void onPlayerStoped() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void mediaChange() {
            // A new media starts unapproved and with the tip armed, so authen and the tip both run
            // again for it.
            isShowLastProgress = true;
            isMediaQualityApproved = false;
        }

        @Override
        public void beforeStartPlay() {
            Timber.i("beforeStartPlay()");
            need2Dismiss = true;
        }
    };

    /**
     * Bound to the looper of the thread that builds the fragment. The worker thread in authen
     * reaches the UI only through this handler and myHandler.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Polling step. Earlier copies of both messages are dropped so only one poll is
                // pending. At 300 s played it checks again after (480 - 300) * 1000 = 180000 ms,
                // at 480 s or more it moves to the title step, and without a player it retries
                // after one second.
                case MSGSHOW_AUTHEN:
                    mHandler.removeMessages(MSGSHOW_AUTHEN);
                    mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
                    VideoPlayer videoPlayer = getCurPlayer();
                    if (videoPlayer != null) {
                        int second = videoPlayer.getCurSecond();
                        Timber.i("MSGSHOW_AUTHEN getCurSecond second :" + second);
                        if (second >= 480) {
                            mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_TITLE);
                        } else {
                            mHandler.sendEmptyMessageDelayed(MSGSHOW_AUTHEN, (480 - second) * 1000);
                        }
                    } else {
                        Timber.i("MSGSHOW_AUTHEN videoPlayer null ");
                        mHandler.sendEmptyMessageDelayed(MSGSHOW_AUTHEN, 1000);
                    }

                    break;
                case MSGSHOW_AUTHEN_TITLE:
                    // Does nothing unless an order is still needed. Otherwise every on-screen
                    // player is stopped, polling ends, and the end layout replaces the first buy
                    // layout.
                    if (LocalApplication.isNeedOrder) {
                        for (VideoPlayer player : mPlayerUsingList) {
                            player.stop();
                            showBeforePlayImage();
                        }
                        mHandler.removeMessages(MSGSHOW_AUTHEN);
                        mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
                        buy_layout.setVisibility(View.GONE);
                        buy_layout_end.setVisibility(View.VISIBLE);
                        mLayoutVipTicket.setVisibility(View.VISIBLE);
                        // The ticket row stays visible only for consume type 1 with isPay 1; this
                        // check decides its final visibility.
                        if(mBean != null && mBean.getConsumeType() == 1 && mBean.getIsPay() == 1){
                            mLayoutVipTicket.setVisibility(View.VISIBLE);
                        }else{
                            mLayoutVipTicket.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MSGSHOW_AUTHEN_FIRST:
                    showBuyView();
                    break;
                case MSGSHOW_COPYRIGHT_LIMIT:
                    VideoPlayer player = getCurPlayer();
                    if (player != null) {
                        player.pause();
                        player.showCopyRightLimitView(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Given to the volume and brightness popup; each click sets display mode 1 or 4 on the focused
     * player.
     */
    private VideoSizeListener mVideoSizeListener = new VideoSizeListener() {
        @Override
        public void clickFullScreen() {
            VideoPlayer videoPlayer = getCurPlayer();
            if (videoPlayer != null) {
                videoPlayer.setDisplayMode(1);
            }
        }

        @Override
        public void clickFitScreen() {
            VideoPlayer videoPlayer = getCurPlayer();
            if (videoPlayer != null) {
                videoPlayer.setDisplayMode(4);
            }
        }
    };
    /**
     * Given to every player; a double tap opens the multi grid through mutifromAuto.
     */
    private ClickDouble2MultiScreen mClickDouble2Multi = new ClickDouble2MultiScreen() {
        @Override
        public void clickDouble2Multi() {
            mutifromAuto();
        }
    };
    /**
     * Player callbacks routed to this fragment. requestFocus and muti2FullScreen ignore players
     * without media, move the focus index, and relayout through checkState.
     */
    private VideoClickCallBack mVideoClickCallBack = new VideoClickCallBack() {
        @Override
        public void requestFocus(VideoPlayerMedia player) {
            if (player == null || player.getMediaBean() == null) {
                return;
            }
            mutiRequestFocus(player);
            checkState();
        }

        @Override
        public void clickPlayPause() {
        }

        @Override
        public void clickFullScreen() {
        }

        @Override
        public void clickLock(boolean locked) {
        }

        @Override
        public void muti2FullScreen(VideoPlayerMedia player) {
            //守卫式语句
            if (player == null || player.getMediaBean() == null) {
                return;
            }

            mutiRequestFocus(player);
            // Collapsing keeps only the newly focused player, so the focus must move before
            // muti2FullScreenReal runs.
            muti2FullScreenReal();
            checkState();
        }

        @Override
        public void clickUndefine(View view) {
            switch (view.getId()) {
                // The list button picks a popup by media kind: play-model media get the
                // mode-serial popup. Otherwise live media get the channel list, meta 2 and 3 the
                // serial grid, meta 4 the group list, and meta 1 and 6 the related list; these
                // checks are independent of one another.
                case R.id.player_ctrl_top_tvlist:
                    if (mBean == null) {
                        break;
                    }

                    if (MediaDisplayConfig.isPlayModelMedia(mBean)) {
                        showModeDramaPopWnd();
                    } else {
                        if (MediaDisplayConfig.isLive(mBean)) {
                            tvlistReal();
                        }

                        if (mBean.getMeta() == 3 || mBean.getMeta() == 2) {
                            // Zero-based list position of the current serial, e.g. serial 5 gives
                            // position 4.
                            mPosition = mSerial - 1;
                            showDramaPopWnd();
                        }

                        if (mBean.getMeta() == 4) {
                            showGroupPopWnd();
                        }

                        if (mBean.getMeta() == 6 ||
                                mBean.getMeta() == 1) {
                            showRelatePopWnd();
                        }
                    }


                    break;
                case R.id.player_ctrl_top_muti:
                    mutifromAuto();
                    break;
                case R.id.player_ctrl_top_float:
                    floatingReal();
                    break;
                case R.id.player_ctrl_top_quality:
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    int TEXTSIZE = 40;
                    // The vertical offset is 40 dp converted to pixels and rounded: at density 3.0
                    // that is 40 * 3 + 0.5 = 120.5, truncated to 120.
                    showQualityPopWnd(location[0], (int) (TEXTSIZE * view.getResources().getDisplayMetrics().density + 0.5f));
                    // The quality popup closes by itself after 3000 ms if still showing.
                    SWToast.getToast().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mPopQuality.isShowing()) {
                                mPopQuality.dismiss();
                            }
                        }
                    }, 3000);
                    break;
                case R.id.player_ctrl_top_setting:
                    showVlAndBrightPopWnd();
                    break;
                case R.id.player_ctrl_top_screen:
                    if (mMultiScreenDialog != null) {
                        mMultiScreenDialog.show();
                        mMultiScreenDialog.setStbid(Parameter.getMultiStbId());
                    }
                    break;
                case R.id.player_ctrl_top_favorite:
                    if (mBean != null) {
                        // The button's selected state is flipped first, then the database row is
                        // toggled, so the icon follows the stored favorite only if both started in
                        // step.
                        view.setSelected(!view.isSelected());
                        if (DBManager.getInstance(getActivity()).isFavorite(mBean)) {
                            DBManager.getInstance(getActivity()).deleteFavorite(mBean);
                        } else {
                            DBManager.getInstance(getActivity()).insertFavorite(mBean);
                        }
                    }

                    break;
                case R.id.player_ctrl_top_download:
                    if (mBean != null) {
                        // Only meta 1 to 4 can be downloaded; every other meta, and a missing
                        // media, shows the download error toast.
                        switch (mBean.getMeta()) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                showDownload();
                                break;
                            default:
                                SWToast.getToast().toast(getString(R.string.download_get_media_error), false);
                                break;
                        }
                    } else {
                        SWToast.getToast().toast(getString(R.string.download_get_media_error), false);
                    }


                    break;
                default:
                    break;
            }
        }

        @Override
        public void seekbarStartTouch(AbsSeekBar seekbar) {
        }

        @Override
        public void seekTo(AbsSeekBar seekbar, int seekTo) {
        }

        @Override
        public void seekToStopTouch(AbsSeekBar seekbar, int seekPosition) {

        }

        @Override
        public void seekbarStopTouch(AbsSeekBar seekbar) {
        }

        @Override
        public void clickBack() {
        }

        @Override
        public void clickDlna() {
        }
    };
    /**
     * Buttons of the fragment's own layout. The buy buttons send a default-user session to login
     * first, consume types 0 and 2 to the VIP center, and consume type 1 to the order screen.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v, FragmentVideoPlayer.class);
            switch (v.getId()) {
                case R.id.iv_ljgm:
                    Intent intentOrder = new Intent();
                    // Matching DefaultParam.user means nobody has logged in yet, so login comes
                    // before any purchase screen.
                    if (DefaultParam.user.equals(Parameter.getUser())) {
                        intentOrder.setClass(getActivity(),LoginActivity.class);
                        startActivityForResult(intentOrder, REQUEST_CODE_LOGIN);
                        break;
                    }
                    switch (mBean.getConsumeType()) {
                        case 2:
                        case 0:
                            Intent intent = new Intent(getActivity(), VipCenterActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_BUY);
                            break;

                        case 1:
                            intentOrder.setClass(getActivity(),VipOrderActivity.class);
                            String mediaId = mBean.getId();
                            int price = mBean.getPrice();
                            int prodType = 2;
                            // When the first category has a nonzero play model, the category is
                            // bought instead of the media: its id and price are sent with
                            // prod_type 3 instead of 2. This is the same id authen checks and the
                            // coupon path pays for.
                            if (mBean.getCategoryList() != null && mBean.getCategoryList().size() > 0) {
                                MCategoryBean category = mBean.getCategoryList().get(0);
                                if (category != null && category.getPlayModel() != 0) {
                                    mediaId = category.getId() + "";
                                    price = category.getPrice();
                                    prodType = 3;
                                }
                            }
                            intentOrder.putExtra("mediaID", mediaId);
                            intentOrder.putExtra("purchase_price", price);
                            intentOrder.putExtra("prod_type", prodType);
                            intentOrder.putExtra("consume_type", mBean == null ? 0 : mBean.getConsumeType());
                            Timber.i("LocalApplication.isNeedOrder " + LocalApplication.isNeedOrder);
                            startActivityForResult(intentOrder, REQUEST_CODE_BUY);
                            break;

                    }


                    break;
                // Same flow as the first buy button, for the end-of-trial layout.
                case R.id.iv_ljgm_end:
                    Intent intentOrder1 = new Intent();
                    if (DefaultParam.user.equals(Parameter.getUser())) {
                        intentOrder1.setClass(getActivity(),LoginActivity.class);
                        startActivityForResult(intentOrder1, REQUEST_CODE_LOGIN);
                        break;
                    }

                    switch (mBean.getConsumeType()) {
                        case 2:
                        case 0:
                            Intent intent = new Intent(getActivity(), VipCenterActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_BUY);
                            break;
                        case 1:
                            intentOrder1.setClass(getActivity(),VipOrderActivity.class);
                            String mediaId = mBean.getId();
                            int price = mBean.getPrice();
                            int prodType = 2;
                            if (mBean.getCategoryList() != null && mBean.getCategoryList().size() > 0) {
                                MCategoryBean category = mBean.getCategoryList().get(0);
                                if (category != null && category.getPlayModel() != 0) {
                                    mediaId = category.getId() + "";
                                    price = category.getPrice();
                                    prodType = 3;
                                }
                            }
                            intentOrder1.putExtra("mediaID", mediaId);
                            intentOrder1.putExtra("purchase_price", price);
                            intentOrder1.putExtra("prod_type", prodType);
                            intentOrder1.putExtra("consume_type", mBean == null ? 0 : mBean.getConsumeType());
                            Timber.i("LocalApplication.isNeedOrder " + LocalApplication.isNeedOrder);
                            startActivityForResult(intentOrder1, REQUEST_CODE_BUY);

                            break;
                    }


                    break;
                case R.id.player_ctrl_back://返回键
                    // In small state the page closes: the back listener and the close hook run
                    // before the activity finishes. The transitions below check mState themselves,
                    // so from multi they go to full screen and then to small, and from full screen
                    // only the second one acts.
                    if (mState == STATE_SMALL) {
                        if (mBackListener != null) {
                            mBackListener.reachEnd();
                        }
                        if (mPlayerNeedClose != null) {
                            mPlayerNeedClose.close(mFragmentMediaDetail);
                        }
                        getActivity().finish();
                    }
                    muti2FullScreenReal();
                    fullScreen2Small();
                    checkState();
                    break;
                case R.id.player_ctrl_muti_tvlist:
                    showMutiPopWnd();
                    break;
                case R.id.sk_tv:
                // Hides every buy overlay and plays without authen. isNeedOrder stays set, so
                // PLAY_SOURCE starts from 0 and arms the 480-second poll that ends this free play.
                case R.id.sk_iv:
                    buy_layout.setVisibility(View.GONE);
                    mLayoutVipTicket.setVisibility(View.GONE);
                    buy_layout_end.setVisibility(View.GONE);
                    Message msg = myHandler.obtainMessage();
                    msg.what = PLAY_SOURCE;
                    myHandler.sendMessage(msg);
                    break;
                case R.id.btn_free_buy:

                    if (DefaultParam.user.equals(Parameter.getUser())) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),LoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_LOGIN);
                    } else {
                        // The button is disabled while the web screen is prepared and enabled
                        // again on both exits, the empty-URL return included.
                        btn_free_buy.setEnabled(false);
                        String url = ConfigureBeanData.getmInstance().getConfigureBean().getVip_voucher_receive();
                        if(TextUtils.isEmpty(url)){
                            btn_free_buy.setEnabled(true);
                            return;
                        }
                        // The configured voucher URL already carries a query string, so the user
                        // id is appended with an ampersand.
                        url = url+"&userId="+Parameter.getUser();
                        Intent http = new Intent(getContext(), WebViewActivity.class);
                        ItemBean itemBean = new ItemBean();
                        ValueBean valueBean = new ValueBean();
                        valueBean.setUrl(url);
                        itemBean.setValue(valueBean);
                        http.putExtra("tag_item_title", "免费领取");
                        http.putExtra("tag_item_bean", itemBean);
                        startActivityForResult(http, REQUEST_CODE_BUY);
                        btn_free_buy.setEnabled(true);
                    }

                    break;
                default:
                    break;
            }
        }
    };
    private ModeSerialPopupWindow modeSerialPopupWindow = null;
    private LiveCutListener mLiveCutListener = new LiveCutListener() {

        @Override
        public void urlsNoChange(JSONObject oldUrls, JSONObject newUrls) {
        }

        @Override
        public void urlsError(JSONObject oldUrls, JSONObject newUrls) {
        }

        // Only a real change stores the new thumbnail maps and redraws the channel rows; the other
        // two callbacks ignore the update.
        @Override
        public void urlsChange(JSONObject oldUrls, JSONObject newUrls) {
            FragmentVideoPlayer.this.mImgOld = oldUrls;
            FragmentVideoPlayer.this.mImgNew = newUrls;
            mAdapterTvList.notifyDataSetChanged();
        }
    };
    private LiveListener mLiveListener = new LiveListener() {

        @Override
        public void mediaEpgDone(String mediaId, List<EPGBean> epgs) {
        }

        @Override
        public void columnDone(List<ColumnBean> columnBeans) {
        }

        @Override
        public void columnMediaDone(int columnId, List<MediaBean> medias) {
        }

        // When the channel load finishes, the channel list and the deduplicated multi list are
        // rebuilt from LiveUtils, so open popups show the fresh channels.
        @Override
        public void allMediaDone(List<MediaBean> medias) {
            Timber.i("allMediaDone()...");
            mMediaList = LiveUtils.getMedias();
            mAdapterTvList.notifyDataSetChanged();
            //muti list change
            filterMediaBeanForMulti();
            mAdapterMuti.notifyDataSetChanged();
        }

        @Override
        public void allEpgDone() {
        }
    };
    private List<MediaBean> filterMediaBeen = null;
    /**
     * Multi-selection grid over filterMediaBeen. A row looks selected when its id is in
     * mMutiIdListSelect, and the count is zero until the filter has run once.
     */
    private BaseAdapter mAdapterMuti = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderMuti holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_item_muti, null);
                holder = new HolderMuti();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (HolderMuti) convertView.getTag();
            }
            // The position is checked against the filtered list, which can shrink between a count
            // and a bind when allMediaDone rebuilds it.
            if (position < filterMediaBeen.size()) {
                MediaBean bean = filterMediaBeen.get(position);
                ImageLoaderUtils.getInstance().display(holder.image, bean.getThumbnail());
                holder.tvChannel.setText(bean.getTitle());
                holder.checkBox.setSelected(mMutiIdListSelect.contains(bean.getId()));
                holder.rlRoot.setSelected(mMutiIdListSelect.contains(bean.getId()));
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return filterMediaBeen == null ? 0 : filterMediaBeen.size();
        }
    };
    /**
     * Serial grid. Offline it reads the downloaded list by position instead of mSerialsList;
     * showDramaPopWnd makes both lists the same in that case.
     */
    private BaseAdapter mAdapterSerial = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderDrama holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_item_serial, null);
                holder = new HolderDrama();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (HolderDrama) convertView.getTag();
            }
            if (mSerialsList != null && position < mSerialsList.size()) {
                int serial;

                if (!DownUtil.isNetworkAvailable(mVRoot.getContext())) {
                    serial = mFinshSerials.get(position);
                } else {
                    serial = mSerialsList.get(position);
                }

                holder.text.setSelected(serial == mSerial);
                // The local-file flag shows when this serial is in the downloaded list. The loop
                // stops at the first match, so one match anywhere leaves it visible.
                for (int i = 0; i < mFinshSerials.size(); i++) {
                    int finshSerial = mFinshSerials.get(i);
                    if (finshSerial == serial) {
                        holder.localMedaiFlag.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.localMedaiFlag.setVisibility(View.GONE);
                    }
                }
                // The current serial is drawn in the theme color; the others are white on the
                // rounded background.
                if (mSerial == serial) {
                    holder.text.setTextColor(getResources().getColor(R.color.color_theme));
                    holder.text.setText(serial + "");
                } else {
                    holder.text.setTextColor(Color.WHITE);
                    holder.text.setBackgroundResource(R.drawable.round_rect_bg);
                    holder.text.setText(serial + "");
                }

            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return mSerialsList == null ? 0 : mSerialsList.size();
        }
    };
    /**
     * Group list for meta 4: the row whose serial equals mSerial is selected, and the third text
     * shows the media's play count, or an empty value without a media.
     */
    private BaseAdapter mAdapterSerialGroup = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderGroup holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_item_group, null);
                holder = new HolderGroup();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (HolderGroup) convertView.getTag();
            }
            if (mSerialsListGroup != null && position < mSerialsListGroup.size()) {
                UrlBean urlBean = mSerialsListGroup.get(position);
                holder.itemall.setSelected(urlBean.getSerial() == mSerial);
                holder.text1.setText(urlBean.getTitle());
                holder.text2.setText(urlBean.getSerial() + "");
                holder.text3.setText(convertView.getResources().getString(R.string.media_play_count,
                        mBean == null ? "" : mBean.getPlayCount()));
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {

            return mSerialsListGroup == null ? 0 : mSerialsListGroup.size();


        }
    };
    /**
     * Channel list: the row of the focused player's media is selected. The current-program icon is
     * set when neither live-cut map has an entry for the channel.
     */
    private BaseAdapter mAdapterTvList = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderTvList holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_item_tvlist, null);
                holder = new HolderTvList();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (HolderTvList) convertView.getTag();
            }
            String id = null;
            VideoPlayer player = getCurPlayer();
            if (player != null) {
                id = player.getMediaId();
            }
            if (position < mMediaList.size()) {
                MediaBean bean = mMediaList.get(position);
                convertView.setSelected(bean.getId().equals(id));
                holder.text.setText(bean.getTitle());
                if (TextUtils.isEmpty(mImgOld.optString(bean.getId())) &&
                        TextUtils.isEmpty(mImgNew.optString(bean.getId()))) {
                    holder.imageCur.setImageResource(R.drawable.live_curepg);
                } else {
                    if (mImgOld.optString(bean.getId()).equals(mImgNew.optString(bean.getId()))) {

                    } else {
                        if (!TextUtils.isEmpty(mImgNew.optString(bean.getId()))) {
                        } else {
                        }
                    }
                }
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return mMediaList.size();
        }
    };

    /**
     * Quality list. Values the provider lacks are gray, the stored quality is in the theme color,
     * and other available values are white. Each bind re-reads Parameter, so the highlight follows
     * a change made elsewhere.
     */
    private BaseAdapter mQualityAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mQualityList.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderQuality holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.player_quality_item, null);
                holder = new HolderQuality();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (HolderQuality) convertView.getTag();
            }

            if (position < mQualityList.length) {
                holder.title.setText(QualityPopup.getStringByQuality(mQualityList[position]));
                if (mRealQualityList.indexOfValue(mQualityList[position]) != -1) {
                    mQuality = Parameter.getQuality();
                    if (mQuality == mQualityList[position]) {
                        holder.title.setTextColor(getResources().getColor(R.color.color_theme));
                    } else {
                        holder.title.setTextColor(getResources().getColor(R.color.white));
                    }
                } else {
                    holder.title.setTextColor(getResources().getColor(R.color.gray));
                }
            }

            // The spacer is hidden on every row, the last one included.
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
        public long getItemId(int position) {
            return position;
        }

    };

    /**
     * Set-top-box session listener; timeCHanged mirrors the box's total and current time onto the
     * focused player's bottom bar.
     */
    private MtListener mMtListener = new MtListener() {

        @Override
        public void stateChange(String contentId, int oldState, int newState) {
            Timber.i("contendid: " + contentId + " newState:" + newState + " oldstate: " + oldState);
            if (mBean.getId() == contentId) {
                switch (newState) {
                    default:
                        break;
                }
            }
        }

        @Override
        public void timeCHanged(int totalTime, int time) {
            Timber.i("totletime: " + totalTime + " time:" + time);
            if (getCurPlayer() != null) {
                getCurPlayer().setBottomCtrl(totalTime, time);
            }
        }

        @Override
        public void infoGetError(int code) {
        }

        @Override
        public void pauseResponse(int code) {
        }

        @Override
        public void playResponse(int code) {
        }

        @Override
        public void seekResponse(int code) {
        }

        @Override
        public void stopResponse(int code) {
        }
    };

    /**
     * Decides the back button when the player controls appear or hide. Meta-0 media show it only
     * if the detail page marked it shown, other media show it whenever the controls show, and the
     * multi grid keeps it visible.
     */
    private CtrlDismissListener ctrlDismissListener = new CtrlDismissListener() {
        @Override
        public void onCtrlDismiss(boolean isShow) {
            if (mBean == null) {
                Timber.i("CtrlDismissListener() error mBean==null");
                return;
            }
            if ((mBean.getMeta() == 0 && isShow && isMediaDetailBackShown)
                    || (mBean.getMeta() != 0 && isShow)) {
                mVCtrlBack.setVisibility(View.VISIBLE);
                Timber.i("CtrlDismissListener() show...");
            } else if (mState != STATE_MUTI) {
                mVCtrlBack.setVisibility(View.GONE);
                Timber.i("CtrlDismissListener() dismiss...");
            } else {
                mVCtrlBack.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Builds the fragment with its arguments. The media and the background URL are stored only
     * when present; the tag and the local serial are always stored.
     */
    public static FragmentVideoPlayer newInstance(MediaBean bean, int tagPlay, int localSerial, String imgUrl) {
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putSerializable("MediaBean", bean);
        }
        bundle.putInt("TagPlay", tagPlay);
        bundle.putInt("localCurSerial", localSerial);
        if (!TextUtils.isEmpty(imgUrl)) {
            bundle.putString("bgImgUrl", imgUrl);
        }
        FragmentVideoPlayer fragment = new FragmentVideoPlayer();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void getParameters(Bundle savedInstanceState) {
        // Arguments replace the saved state, so the values given to newInstance win on every
        // recreation. Missing keys fall back to 0, -1 and an empty string.
        if (getArguments() != null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            mBean = (MediaBean) savedInstanceState.getSerializable("MediaBean");
            mTagPlay = savedInstanceState.getInt("TagPlay", 0);
            mLocalSerial = savedInstanceState.getInt("localCurSerial", -1);
            mBackgroundImgUrl = savedInstanceState.getString("bgImgUrl", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Payment check before play. It takes the id, price and pay flag from the media, or from its
     * first category when that has a nonzero play model. It lets free media through, sends default
     * users to the buy view, reuses a cached pay key, and otherwise asks the server on a new
     * thread.
     */
    private void authen(@NonNull MediaBean mMediaBean) {
        // The order flag and any pending prompts are cleared first, so a check for a new media or
        // serial never inherits the previous media's countdown, even when it then returns early.
        LocalApplication.isNeedOrder = false;
        mHandler.removeMessages(MSGSHOW_AUTHEN_FIRST);
        mHandler.removeMessages(MSGSHOW_AUTHEN);
        mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
        if(mMediaBean == null){
            return ;
        }
        ConfigureBeanData.getmInstance().getConfigureBean().isMembership();
        String id = mMediaBean.getId();
        int price = mMediaBean.getPrice();
        int ispay = mMediaBean.getIsPay();
        if (mMediaBean.getCategoryList() != null && mMediaBean.getCategoryList().size()>0) {
            MCategoryBean bean = mMediaBean.getCategoryList().get(0);
            if (bean != null && bean.getPlayModel() != 0) {
                id = bean.getId() +"";
                price = bean.getPrice();
                ispay = bean.getIsPay();
            }
        }
        // Either value at zero or below means free: price 0 with isPay 1 plays at once, marked
        // approved.
        if (price <= 0 || ispay <= 0) {
            Message msg = myHandler.obtainMessage();
            msg.what = PLAY_SOURCE;
            isMediaQualityApproved = true;
            myHandler.sendMessage(msg);
            return;
        }

        if (DefaultParam.user.equals(Parameter.getUser())) {
            mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_FIRST);
            LocalApplication.isNeedOrder = true;
            isMediaQualityApproved = false;
        } else {
            // Pay key = id + user, e.g. id "m9" and user "u1" give "m9u1"; the coupon handler adds
            // keys in the same form.
            String payKey = id + Parameter.getUser();
            if (LocalApplication.paySuccessIds != null && LocalApplication.paySuccessIds.contains(payKey)) {
                Timber.tag("TETSPAY").i("[authen()]pay-result : jump");
                isMediaQualityApproved = true;
                Message msg = myHandler.obtainMessage();
                msg.what = PLAY_SOURCE;
                myHandler.sendMessage(msg);
                return;
            }
            String sid = id;
            // The server call blocks, so it runs on its own thread and hands back only through the
            // two handlers; either answer ends in PLAY_SOURCE or in the buy view on the handler's
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Timber.i("[authen()]pay-result : authen");
                    SoapClient.AuthenResponse res = SoapClient.authen(Parameter.getUser(),
                            Parameter.get("terminal_id"), sid);
                    if (res != null && res.result) {
                        isMediaQualityApproved = true;
                        Message msg = myHandler.obtainMessage();
                        msg.what = PLAY_SOURCE;
                        myHandler.sendMessage(msg);
                    } else {
                        isMediaQualityApproved = false;
                        LocalApplication.isNeedOrder = true;
                        mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_FIRST);
                    }
                }
            }).start();
        }


    }

    /**
     * Stops the focused player and shows the buy layout, fitted to the consume type: 0 and 2 get
     * the VIP text and the free-voucher row, and 1 gets the purchase text without it. The ticket
     * row appears only for consume type 1 with isPay 1, and the end layout is hidden.
     */
    private void showBuyView() {
        VideoPlayer player = getCurPlayer();
        if (player != null) {
            player.stop();
        }
        mLayoutVipTicket.setVisibility(View.VISIBLE);
        buy_layout.setVisibility(View.VISIBLE);
        // For consume type 1 the try text is appended to sk_tv with an underline span over all of
        // it.
        if(mBean.getConsumeType() == 1){
            sk_tv.setText(getResources().getString(R.string.coupon_sk));
            String seeTemp = getResources().getString(R.string.click_try_eight_minutes);
            SpannableString ss = new SpannableString(getResources().getString(R.string.click_try_eight_minutes));
            ss.setSpan(new UnderlineSpan(), 0, seeTemp.length(),0);
            sk_tv.append(ss);
        }
        TextView tv_buy_content = (TextView) buy_layout.findViewById(R.id.tv_buy_content);
        if(mBean != null){
            if(mBean.getConsumeType() == 2 || mBean.getConsumeType()==0){
                if (getContext() != null) {
                    tv_buy_content.setText(getContext().getString(R.string.vip_buy_content));
                }
                iv_ljgm.setImageResource(R.drawable.ljdg);
                buy_layout.findViewById(R.id.ll_free_buy).setVisibility(View.VISIBLE);
            }else if(mBean.getConsumeType() == 1){
                if (getContext() != null) {
                    tv_buy_content.setText(getContext().getString(R.string.buy_content));
                }
                iv_ljgm.setImageResource(R.drawable.ljgm);
                buy_layout.findViewById(R.id.ll_free_buy).setVisibility(View.GONE);
            }
        }

        if(mBean == null || mBean.getConsumeType() != 1 || mBean.getIsPay() != 1){
            mLayoutVipTicket.setVisibility(View.GONE);
        }else{
            mLayoutVipTicket.setVisibility(View.VISIBLE);
            mLayoutVipTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CrashTrail.getInstance().onClickEventEnter(v, FragmentVideoPlayer.class);
                    // A session with both the default user and the default password is treated as
                    // not logged in and sent to login.
                    if(DefaultParam.user.equals(Parameter.getUser()) && DefaultParam.password.equals(Parameter.getPassword())){
                        SWToast.getToast().toast(R.string.login_to_use, true);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_LOGIN);
                        return;
                    }

                    // The confirm dialog is built once and reused, so its click handler reads
                    // mBean when clicked, not when built.
                    if(mDialogConfirmTicket == null){
                        mDialogConfirmTicket  = DialogPromptWhite.create(getActivity(), getActivity().getString(R.string.confirm_use_ticket),
                                getActivity().getString(R.string.confirm_use_ticket_conent),
                                new DialogPromptWhite.DialogClickListener() {
                                    @Override
                                    public void click(boolean isConfirm) {
                                        if(!isConfirm){
                                            mDialogConfirmTicket.dismiss();
                                            return ;
                                        }

                                        // The ticket pays for the id authen() checks and the order screen buys: the first
                                        // category's when its play model is nonzero, else the media's.
                                        String mediaId = mBean.getId();
                                        MCategoryBean first = mBean.getCategoryList() != null && mBean.getCategoryList().size() > 0 ? mBean.getCategoryList().get(0) : null;
                                        if (first != null && first.getPlayModel() != 0) {
                                            mediaId = first.getId() + "";
                                        }

                                        // Built in the same form as authen's pay key, so once it
                                        // is cached the authen call below plays without asking the
                                        // server.
                                        final String tc = mediaId + Parameter.getUser();

                                        VipManager.userCoupon(getActivity(), mediaId, new BaseContract.CallBack2<Integer, String>() {
                                            @Override
                                            public void function2(@NonNull Integer integer, @NonNull String msg) {
                                                SWToast.getToast().toast(msg, true);
                                                // Only result code 100 counts as success: the key is
                                                // cached once and authen runs again; other codes
                                                // just show the message.
                                                if(integer == 100){
                                                    if(LocalApplication.paySuccessIds== null){
                                                        LocalApplication.paySuccessIds = new ArrayList<>();
                                                    }
                                                    if(!LocalApplication.paySuccessIds.contains(tc)){
                                                        LocalApplication.paySuccessIds.add(tc);
                                                    }
                                                    authen(mBean);
                                                }
                                            }
                                        });
                                        mDialogConfirmTicket.dismiss();
                                    }
                                },false);
                    }

                    mDialogConfirmTicket.setCanceledOnTouchOutside(true);
                    mDialogConfirmTicket.show();
                }
            });
        }

        buy_layout_end.setVisibility(View.GONE);
    }


    /**
     * Stores the values that the next action-1 event built from fields will carry; onCreateView
     * and setDetailMediaBean build theirs from them.
     */
    public void setData(EPGBean bean, int serial, int lastSecond, int shiYiSecond) {
        mEpgBean = bean;
        mSerial = serial;
        mLastSecond = lastSecond;
        mShiYiSecond = shiYiSecond;
    }

    public void setInitToFullScreen(boolean initToFullScreen) {
        mInitToFullScreen = initToFullScreen;
    }

    public boolean isNeedSensorToFullScreen() {
        return mState == STATE_SMALL;
    }

    /**
     * With no player it counts as locked, so the sensor never leaves full screen without a player.
     */
    public boolean isNeedSensorToExitFullScreen() {
        boolean isLocked = true;
        VideoPlayer curPlayer = getCurPlayer();
        if (curPlayer != null) {
            isLocked = curPlayer.isLocked();
        }
        return mState == STATE_FULLSREEN && !isLocked;
    }

    public void setIsTop(boolean isTop) {
        mIsTop = isTop;
    }

    /**
     * Returns null when the index is past the list, e.g. after onDestroyView empties it.
     */
    public synchronized String getMediaId() {
        if (mPlayingCurIndex < mPlayerUsingList.size()) {
            return mPlayerUsingList.get(mPlayingCurIndex).getMediaId();
        }
        return null;
    }

    public synchronized MediaBean getMediaBean() {
        if (mPlayingCurIndex < mPlayerUsingList.size()) {
            return mPlayerUsingList.get(mPlayingCurIndex).getMediaBean();
        }
        return null;
    }

    public synchronized UrlBean getUrlBean() {
        if (mPlayingCurIndex < mPlayerUsingList.size()) {
            return mPlayerUsingList.get(mPlayingCurIndex).getUrlBean();
        }
        return null;
    }

    /**
     * Builds a new player while at most four exist, so the pool can reach five. After that it
     * hands back the first player built and adds it to the screen list if absent.
     */
    private VideoPlayer getNewPlayerToUse() {
        if (mPlayerCreatedList.size() <= 4) {
            VideoPlayer player = createPlayer();
            mPlayerCreatedList.add(player);
            mPlayerUsingList.add(player);
            return player;
        } else {
            VideoPlayer player = mPlayerCreatedList.get(0);
            if (!mPlayerUsingList.contains(player)) {
                mPlayerUsingList.add(player);
            }
            return player;
        }
    }

    /**
     * Returns the first built player not on screen and moves it onto the screen list, or null when
     * every player is in use.
     */
    private VideoPlayer getFreePlayerToUse() {
        if (mPlayerCreatedList.size() > mPlayerUsingList.size()) {
            for (VideoPlayer player : mPlayerCreatedList) {
                if (!mPlayerUsingList.contains(player)) {
                    mPlayerUsingList.add(player);
                    return player;
                }
            }
        }
        return null;
    }

    public VideoPlayer getCurPlayer() {
        if (mPlayingCurIndex < mPlayerUsingList.size()) {
            return mPlayerUsingList.get(mPlayingCurIndex);
        }
        return null;
    }


    /**
     * Media ids of the on-screen players in tile order, skipping players that hold no media.
     */
    private List<String> getPlayingIdList() {
        List<String> list = new ArrayList<String>();
        for (VideoPlayer player : mPlayerUsingList) {
            if (player.getMediaId() != null) {
                list.add(player.getMediaId());
            }
        }
        return list;
    }

    /**
     * From multi the first step leaves full screen, so the small-state check below does not fire;
     * only the small state ends up calling small2FullScreen.
     */
    public void enterNormalFullScreen() {
        if (mState == STATE_MUTI) {
            muti2FullScreenReal();
        }
        if (mState == STATE_SMALL) {
            small2FullScreen();
        }
    }

    private synchronized void muti2FullScreenReal() {
        if (STATE_MUTI == mState) {
            // Leaving the grid collapses to the focused player. Every other on-screen player is
            // stopped, emptied and hidden, and then removed from the screen list.
            changeBackButtonVisibility(false);
            if (mFragmentMediaDetail != null) {
                mFragmentMediaDetail.changeTopBarVisibility(false);
            }

            VideoPlayer player = getCurPlayer();
            if (player != null && player.getMediaBean() != null) {
                player.setCtrlDismissListener(ctrlDismissListener);
                // Tells the detail page which channel survived, and titles its top bar with it.
                EventBus.getDefault().post(new RefreshFragmentLiveEvent(player.getMediaBean()));
                if (mFragmentMediaDetail != null) {
                    mFragmentMediaDetail.changeTopBarTitle(player.getMediaBean().getTitle());
                }
            }
            for (VideoPlayer item : mPlayerUsingList) {
                if (player != item) {
                    item.stop();
                    item.setState(VideoPlayer.STATE_NOT_USE);
                    item.setSmallScreenSize(mWidthSmall, mHeightSmall);
                    item.setFocus(false);
                    item.dismissAll();
                    item.setProviderMap(null);
                    item.setMediaBean(null);
                    item.setEpgBean(null);
                    item.mVRoot.setVisibility(View.GONE);
                }
            }
            if (player != null) {
                player.changeScreenModeJustFlag(true);
                player.setState(VideoPlayer.STATE_NORMAL);
                player.checkState();
            }
            // Only the focused player stays in the screen list, so index 0 below points at it.
            for (VideoPlayer item : mPlayerCreatedList) {
                if (player == item) {
                } else {
                    mPlayerUsingList.remove(item);
                }
            }
            // The grid's selection becomes the last selection that mutifromAuto reuses, and the
            // live selection shrinks to the surviving media.
            mLastMutiIdList.clear();
            mLastMutiIdList.addAll(mMutiIdListSelect);
            mMutiIdListSelect.clear();
            for (VideoPlayer item : mPlayerUsingList) {
                if (item.getMediaId() != null) {
                    mMutiIdListSelect.add(item.getMediaId());
                }
            }
            mPlayingCurIndex = 0;
            mAdapterMuti.notifyDataSetChanged();
            mState = STATE_FULLSREEN;

        }
    }

    /**
     * Only acts in full screen: the focused player leaves full screen and both list popups are
     * closed, since they belong to the full-screen view.
     */
    public synchronized void fullScreen2Small() {
        if (STATE_FULLSREEN == mState) {
            changeBackButtonVisibility(true);
            VideoPlayer player = getCurPlayer();
            if (player != null) {
                player.setState(VideoPlayer.STATE_NORMAL);
                player.exitFullScreen();
                player.checkState();
            }
            mState = STATE_SMALL;
            if (tvListPopupWindow != null) {
                tvListPopupWindow.dismiss();
            }
            if (tvSerialPopupWindow != null) {
                tvSerialPopupWindow.dismiss();
            }
        }
    }

    private synchronized void small2FullScreen() {
        if (mState == STATE_SMALL) {
            changeBackButtonVisibility(false);
            if (mFragmentMediaDetail != null) {
                mFragmentMediaDetail.changeTopBarVisibility(false);
            }
            VideoPlayer player = getCurPlayer();
            if (player != null) {
                player.setState(VideoPlayer.STATE_NORMAL);
                player.enterFullScreen();
                player.checkState();
            }
            mState = STATE_FULLSREEN;
        }
    }

    /**
     * Only flips the state, and only from full screen; from small or multi the state is left as
     * is. checkMuti does the player work afterwards.
     */
    private synchronized void fullScreen2Muti() {
        if (STATE_FULLSREEN == mState) {
            mState = STATE_MUTI;
        }
    }

    /**
     * Makes the on-screen players match mMutiIdListSelect. It drops players without media, resets
     * players whose id was deselected, and starts a player for each new id. It keeps the focus
     * where it was and pads three tiles to four.
     */
    private void checkMuti() {
        VideoPlayer curPlayer = getCurPlayer();
        String curId = null;
        if (curPlayer != null) {
            curId = curPlayer.getMediaId();
        }
        // Players left without media are taken off screen first, so getPlayingIdList below sees
        // only real tiles.
        for (VideoPlayer player : mPlayerCreatedList) {
            if (player.getMediaBean() == null) {
                player.showLoadingFirst(false);
                player.cleanScreen(true);
                mPlayerUsingList.remove(player);
            }
        }

        // Deselected media are stopped and emptied; kept ones switch to tile size without
        // restarting.
        for (String id : getPlayingIdList()) {
            VideoPlayer player = getPlayerByMediaId(id);
            if (Utils.isNull(player)) {
                continue;
            }
            if (!mMutiIdListSelect.contains(id)) {
                player.stop();
                player.showLoadingFirst(false);
                player.cleanScreen(true);
                player.setState(VideoPlayer.STATE_NOT_USE);
                player.setSmallScreenSize(mWidthSmall, mHeightSmall);
                player.setFocus(false);
                player.dismissAll();
                player.setProviderMap(null);
                player.setMediaBean(null);
                player.setEpgBean(null);
                player.mVRoot.setVisibility(View.GONE);
                mPlayerUsingList.remove(player);
            } else {
                player.changeScreenModeJustFlag(false);
                player.setState(VideoPlayer.STATE_MUTI);
                player.setSmallScreenSize(mWidthMuti, mHeightMuti);
                player.dismissAll();
            }
        }

        // A selected id not yet playing takes a free player, which needs a stop first, or a new
        // one, which does not. An id already playing is moved to the end, so the screen order
        // follows the selection. E.g. selection [A, B, C] with only A playing gives [A, B, C],
        // plus a padding player.
        List<String> playingIdList = getPlayingIdList();
        for (String id : mMutiIdListSelect) {
            if (!playingIdList.contains(id)) {
                VideoPlayer player = getFreePlayerToUse();
                boolean needStop = true;
                if (player == null) {
                    player = getNewPlayerToUse();
                    needStop = false;
                }
                if (player != null) {
                    // Playback starts only for an id found in mMediaList; the media bean is taken
                    // from there.
                    for (MediaBean bean : mMediaList) {
                        if (id.equals(bean.getId())) {
                            if (needStop) {
                                player.stop();
                            }
                            player.changeScreenModeJustFlag(false);
                            player.setState(VideoPlayer.STATE_MUTI);
                            player.setSmallScreenSize(mWidthMuti, mHeightMuti);
                            player.setFocus(false);
                            player.dismissAll();
                            player.setProviderMap(null);
                            player.setMediaBean(bean);
                            player.setEpgBean(null);
                            player.startMediaPlay(mIsPlayBack);
                            break;
                        }
                    }
                }
            } else {
                VideoPlayer player = getPlayerByMediaId(id);
                if (player != null) {
                    mPlayerUsingList.remove(player);
                    mPlayerUsingList.add(player);
                }
            }
        }

        // Focus goes back to the previously focused media when it survived, else to the first
        // media that was already playing, else to the first tile.
        if (curId != null) {
            curPlayer = getPlayerByMediaId(curId);
        }
        if (curPlayer == null) {
            for (String id : playingIdList) {
                curPlayer = getPlayerByMediaId(id);
                if (curPlayer != null) {
                    break;
                }
            }
        }
        if (curPlayer == null) {
            if (mPlayerUsingList.size() > 0) {
                curPlayer = mPlayerUsingList.get(0);
            }
        }

        if (curPlayer != null) {
            int index = mPlayerUsingList.indexOf(curPlayer);
            if (index < 0) {
                mPlayingCurIndex = 0;
            } else {
                mPlayingCurIndex = index;
            }
            curPlayer.setFocus(true);
            curPlayer.checkState();
        }

        // Three tiles get an empty fourth player, so the grid fills 2 by 2 with a blank cell.
        if (mPlayerUsingList.size() == 3) {
            VideoPlayer player = getFreePlayerToUse();
            if (player == null) {
                player = getNewPlayerToUse();
            }
            if (player != null) {
                player.cleanScreen(true);
                player.stop();
                player.setProviderMap(null);
                player.setMediaBean(null);
                player.setEpgBean(null);
            }
        }

        for (VideoPlayer player : mPlayerUsingList) {
            if (player != curPlayer) {
                player.setFocus(false);
            }
            // A player projecting over DLNA whose best URL is no longer the one the renderer plays
            // loses its screening layer.
            if (Utils.isNotNull(player.dlnaBestQualityUrl) && player.isOnDlnaProjection && !player.dlnaBestQualityUrl.equals(DMRPlayControl.getPlayingUrl())) {
                player.getScreeningLayout().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignores players not on screen; otherwise focus moves from the old index to the player's
     * index.
     */
    private void mutiRequestFocus(VideoPlayerMedia player) {
        int index = mPlayerUsingList.indexOf(player);
        if (index >= 0) {
            VideoPlayer curPlayer = getCurPlayer();
            if (curPlayer != null) {
                curPlayer.setFocus(false);
            }
            mPlayingCurIndex = index;
            curPlayer = getCurPlayer();
            if (curPlayer != null) {
                curPlayer.setFocus(true);
            }
        }
    }


    /**
     * Clears the related, serial and group lists so the popups refetch for the new media. It does
     * nothing before the view exists.
     */
    private void resetData() {
        if (mVRoot != null) {
            mMediaListRelate = null;
            if (adapterRelate != null) {
                adapterRelate.notifyDataSetChanged();
            }
            mSerialsList = null;
            mAdapterSerial.notifyDataSetChanged();
            if (tvSerialPopupWindow != null) {
                tvSerialPopupWindow.notifyDataSetChanged(mSerial);
            }
            mSerialsListGroup = null;
            mAdapterSerialGroup.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    synchronized public void onMediaChangeEvent(MediaChangeEvent event) {
    }

    /**
     * Sticky, so an event posted while unregistered re-runs authen for mBean as soon as onStart
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onRefreshAuthenEvent(RefreshAuthenEvent event) {
        authen(mBean);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    synchronized public void onEvent(BusContent busContent) {
        if (busContent == null) {
            return;
        }
        // Removes every sticky event, of any type, so this event is not delivered again on the
        // next registration.
        EventBus.getDefault().removeAllStickyEvents();
        switch (busContent.action) {
            // Action 1 starts a media. It reads the intent, picks a provider, handles downloaded
            // serials, sets up a player and then plays directly or through authen.
            case 1:
                MultiScreenConstant.IsMulting = false;
                if (busContent.intent == null) {
                    break;
                }
                Timber.i("STARTPLAY_DETAIL EVENT");
                MediaBean bean = (MediaBean) busContent.intent.getSerializableExtra("mediabean");
                if (bean == null) {
                    break;
                }
                mBean = bean;
                //更新layoutMediaDetail Bottom部分
                flushDetailBottom(mBean, false);

                // Old lists are cleared before the new values are read, so a popup never shows the
                // previous media's serials.
                resetData();
                mEpgBean = (EPGBean) busContent.intent.getSerializableExtra("epgbean");
                mLastSecond = busContent.intent.getIntExtra("lastsecond", 0);
                Timber.tag("test").i("player mSerial " + mSerial);
                Timber.tag("test").i("player 1 mLastSecond " + mLastSecond);
                boolean isRefresh = busContent.intent.getBooleanExtra("refresh", false);
                if (isRefresh) {
                    isShowLastProgress = true;
                }
                Timber.tag("test").i("player 2 mLastSecond " + mLastSecond);
                mIsPlayBack = busContent.intent.getBooleanExtra("isplayback", false);
                mSerial = busContent.intent.getIntExtra("serial", -1);
                mShiYiSecond = busContent.intent.getIntExtra("shiyi", 0);
                boolean toFullScreen = busContent.intent.getBooleanExtra("need_fullscreen", false);

                // Live media build their provider from the media's own URLs. Other media use the
                // one getDetail stored in DetailManager, which may be empty until that fetch ends.
                DetailProvider provider = null;
                if (MediaDisplayConfig.isLive(mBean)) {
                    provider = new DetailProvider();
                    DetailUtil.parseProvider(provider, mBean.getUrls(), 0, 1);
                } else {
                    provider = DetailManager.getInstance().getDetailProvider();
                }


                if (mFinshSerials != null) {
                    mFinshSerials.clear();
                }
                mFinshSerials = DownUtil.getFinishMedia(mBean);
                isDowned = false;
                // With downloads and a pending local serial, that serial plays from 0 and the
                // local serial is consumed. E.g. downloaded [2, 3] and mLocalSerial 3 give mSerial
                // 3.
                if (mFinshSerials.size() > 0) {
                    if (mFinshSerials.size() >= 1 && mLocalSerial > 0) {
                        isDowned = true;
                        mSerial = mLocalSerial;
                        mLastSecond = 0;
                        mLocalSerial = -1;
                    }

                    // Online, the serial list still comes from the provider, so the serial popup
                    // lists every serial, not just the downloaded ones.
                    if (DownUtil.isNetworkAvailable(mVRoot.getContext()) && provider != null && provider.urlBeanList.size() > 0) {
                        if (mBean.getMeta() == 2 ||
                                mBean.getMeta() == 3) {
                            this.mSerialsList = provider.serialList;
                        }
                    }
                }

                if (!isDowned) {
                    // Without URLs the detail is fetched. That fetch posts a new action-1 event
                    // with the detail, so this pass stops here.
                    if (provider == null || provider.urlBeanList.size() <= 0) {
                        getDetail(mIsPlayBack);
                        if (mVRoot == null) {
                            mInitToFullScreen = toFullScreen;
                        }
                        break;
                    }
                    // The provider is installed only when not playing a download; the download
                    // view gets it too.
                    mProvider = provider;
                    if (mDownloadView != null) {
                        mDownloadView.setProvider(mProvider);
                    }

                    if (mBean.getMeta() == 2 ||
                            mBean.getMeta() == 3) {
                        mSerialsList = provider.serialList;
                        if (mGdvVSerial != null) {
                            mAdapterSerial.notifyDataSetChanged();
                        }
                        if (tvSerialPopupWindow != null) {
                            tvSerialPopupWindow.notifyDataSetChanged(mSerial);
                        }
                    } else if (mBean.getMeta() == 4) {
                        mSerialsListGroup = DetailUtil.getUrlBean(provider, -1);

                        if (mLtVSerialGroup != null) {
                            mAdapterSerialGroup.notifyDataSetChanged();
                        }
                    }
                }

                // Before the view exists only the full-screen wish is kept; onCreateView posts its
                // own action-1 event after 200 ms.
                if (mVRoot == null) {
                    mInitToFullScreen = toFullScreen;
                    break;
                }
                // Any multi grid collapses first, then a player is found or built, so the steps
                // below have a target.
                muti2FullScreenReal();
                VideoPlayer player = getCurPlayer();
                if (player == null) {
                    player = getFreePlayerToUse();
                }
                if (player == null) {
                    player = getNewPlayerToUse();
                }
                player.setCtrlDismissListener(ctrlDismissListener);

                // Qualities are resolved for the current serial before playing; authen and
                // PLAY_SOURCE do not do it.
                processQuality();
                // Live media and active DLNA projection skip the poster.
                if (!MediaDisplayConfig.isLive(mBean) && !DMRPlayControl.isProjectionOn()) {
                    showBeforePlayImage();
                }
                player.showCopyRightLimitView(false);
                if (toFullScreen) {
                    small2FullScreen();
                }

                // The multi selection becomes this single media.
                mMutiIdListSelect.clear();
                mMutiIdListSelect.add(mBean.getId());
                mAdapterMuti.notifyDataSetChanged();
                checkState();

                player.setSurfaceViewShow(true);
                setMultiscreen(false);

                //if downloaded serial ,play directly
                if (isDowned) {
                    // A downloaded serial plays at once without authen; every other media goes
                    // through authen, which ends in PLAY_SOURCE or the buy view.
                    player.setDownload(isDowned);
                    player.startMediaPlay(mBean, mEpgBean, mSerial, mLastSecond, mShiYiSecond, mIsPlayBack);
                } else {
                    authen(mBean);
                }
                break;
            // Action 100 opens a multi grid from a list of media ids. A single id is ignored, and
            // fewer than two channels only shows a toast after switching to full screen.
            case 100:
                if (busContent.intent == null) {
                    break;
                }
                List<String> list = (List<String>) busContent.intent
                        .getSerializableExtra("mediabeanidlist");
                if (list == null) {
                    break;
                }
                if (list.size() > 1) {
                    mParamsUsingMap.clear();
                    mMutiIdListSelect = list;
                    small2FullScreen();
                    mMediaList = LiveUtils.getMedias();
                    mAdapterTvList.notifyDataSetChanged();
                    if (mMediaList.size() < 2) {
                        SWToast.getToast().toast(R.string.player_muti_too_little, true);
                        break;
                    }
                    fullScreen2Muti();
                    checkMuti();
                    checkState();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v, FragmentVideoPlayer.class);
    }

    /**
     * Drops to small state and posts action 2 with the focused player's media, serial and
     * position.
     */
    public void floatingReal() {
        fullScreen2Small();
        VideoPlayer curPlayer = getCurPlayer();
        if (curPlayer != null) {
            BusContent busContent = new BusContent();
            busContent.action = 2;
            Intent intent = new Intent();
            intent.putExtra("mediabean", curPlayer.getMediaBean());
            intent.putExtra("epgbean", curPlayer.getEPGBean());
            intent.putExtra("serial", curPlayer.getSerial());
            intent.putExtra("shiyi", curPlayer.getShiYiSecond());
            intent.putExtra("lastsecond", curPlayer.getCurSecond());
            busContent.intent = intent;
            EventBus.getDefault().post(busContent);
        }
        checkState();
    }

    /**
     * Refills the selection from the last one while it holds fewer than four ids: ids are
     * appended, ids already present move to the end, and it stops at four. E.g. [A] with last [B,
     * C, A, D, E] gives [A, B], [A, B, C], [B, C, A], [B, C, A, D], then E makes five, is trimmed
     * and the loop ends.
     */
    private void mutifromAuto() {
        if (mMutiIdListSelect.size() < 4) {
            for (String id : mLastMutiIdList) {
                if (!mMutiIdListSelect.contains(id)) {
                    mMutiIdListSelect.add(id);
                } else {
                    mMutiIdListSelect.remove(id);
                    mMutiIdListSelect.add(id);
                }
                if (mMutiIdListSelect.size() > 4) {
                    mMutiIdListSelect.remove(mMutiIdListSelect.size() - 1);
                    break;
                }
            }
        }
        // From small state fullScreen2Muti leaves the state alone; checkMuti and checkState still
        // run.
        fullScreen2Muti();
        checkMuti();
        checkState();
    }

    public void tvlistReal() {
        this.showTvListPopWnd();
    }

    /**
     * Listeners are read at creation, so those set by onAttach must exist before the first player
     * is built.
     */
    private VideoPlayer createPlayer() {
        VideoPlayer player = new VideoPlayer(getActivity(), false);
        player.setFullScreenListener(mFullScreenListener);
        player.setBackListener(mBackListener);
        player.setVideoClickCallBackOutSide(mVideoClickCallBack);
        player.setmClickDouble2MultiScreen(mClickDouble2Multi);
        player.setSmallScreenSize(mWidthSmall, mHeightSmall);
        player.setPlayerListenerOutSide(mVideoPlayerMediaListener);
        return player;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        VideoPlayer curPlayer = getCurPlayer();
        // After buying or logging in, the player is told not to resume on its own and authen
        // decides. A buy also refreshes the order and ticket lists.
        switch (requestCode) {
            case REQUEST_CODE_BUY:
                if(curPlayer != null){
                    curPlayer.setResumePlay(false);
                    Timber.i("onActivityResult, setResumePlay false");
                }
                authen(mBean);
                VipManager.startGetOrder(Parameter.getUser());
                VipManager.startGetTicketList(Parameter.getUser());
                break;
            case REQUEST_CODE_LOGIN:
                if(curPlayer != null){
                    curPlayer.setResumePlay(false);
                    Timber.i("onActivityResult, setResumePlay false");
                }
                authen(mBean);
                break;
        }
    }

    private void getDetail(final boolean isPlayBack) {
        // mBean is copied so a switch during the fetch can be spotted by comparing ids. The
        // in-flight flag stops a second fetch.
        final MediaBean mediaBean = mBean;
        if (mediaBean == null || mIsGettingDetail) {
            return;
        }
        mIsGettingDetail = true;
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final MediaBean detail = MediaManager.detail(mediaBean.getColumnId(), mediaBean.getId(),
                        0, 0, null,
                        Parameter.getLanguage());
                if (detail != null) {
                    // detail carries the full URLs, so the provider is rebuilt from it and stored
                    // for the action-1 pass to pick up.
                    if (mediaBean.getId().equals(detail.getId()) && mVRoot != null) {
                        // The provider and the event are built on the handler's thread. The new
                        // action-1 pass then finds the stored provider and carries the serial,
                        // position and EPG current when it runs.
                        SWToast.getToast().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DetailProvider provider = new DetailProvider();
                                DetailUtil.parseProvider(provider, detail.getUrls(), 0, detail.getPagecount());
                                DetailManager.getInstance().setDetailProvider(provider);
                                BusContent busContent = new BusContent();
                                busContent.intent = new Intent().putExtra("isplayback", isPlayBack)
                                        .putExtra("mediabean", detail).putExtra("serial", mSerial)
                                        .putExtra("shiyi", mShiYiSecond).putExtra("lastsecond", mLastSecond)
                                        .putExtra("epgbean", mEpgBean);
                                busContent.action = 1;
                                EventBus.getDefault().post(busContent);
                            }
                        });
                    }
                } else {
                    SWToast.getToast().toast(R.string.detail_get_fail, true);
                }
                // Cleared on the worker thread, so a new fetch can start before the posted
                // runnable has run.
                mIsGettingDetail = false;
            }
        });
    }

    /**
     * Fetches up to 10 related media off the main thread. It keeps them only if the media is still
     * current, and refreshes the popup through the main-thread handler.
     */
    private void getRelate(MediaBean mediaBean) {
        if (mediaBean == null) {
            return;
        }
        mIsGettingRelate = true;
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<MediaBean> list = MediaManager.getRelates(mediaBean.getColumnId(), mediaBean.getId(), 10,
                        Parameter.getLanguage(), null, null);
                if (list != null) {
                    // A result for a media that is no longer current is dropped, so the list never
                    // shows another media's relations.
                    if (mBean != null && mediaBean.getId().equals(mBean.getId())) {
                        mMediaListRelate = list;
                    }
                } else {
                    SWToast.getToast().toast(R.string.relate_get_fail, true);
                }
                mIsGettingRelate = false;
                if (mVRoot != null) {
                    SWToast.getToast().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            adapterRelate.notifyDataSetChanged();
                            if (mPopRelate != null && mPopRelate.isShowing()) {
                                mPopRelate.update();
                                adapterRelate.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    private void showDownload() {
        if (mPopDownload == null) {
            RelativeLayout parentView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.activity_download_selection, null);
            int width = getResources().getDimensionPixelSize(R.dimen.download_listview_width);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            mPopDownload = new PopupWindow(parentView, width, height, true);
            mPopDownload.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopDownload.setOutsideTouchable(true);
            // The download view is built with the media current at the first call; later calls
            // pass the current media and provider to it instead.
            if (mDownloadView == null) {
                mDownloadView = new DownloadView(getActivity(), mBean, mPopDownload, mVRoot, mQualityList);
                mDownloadView.setProvider(mProvider);
                parentView.addView(mDownloadView.getView());
            }
        } else {
            mDownloadView.setData(mBean);
            mDownloadView.setProvider(mProvider);
        }
        mPopDownload.showAtLocation(mVRoot, Gravity.RIGHT, 0, 0);
    }

    public String getmBackgroundImgUrl() {
        return mBackgroundImgUrl;
    }

    public void setmBackgroundImgUrl(String mBackgroundImgUrl) {
        this.mBackgroundImgUrl = mBackgroundImgUrl;
    }

    private void showRelatePopWnd() {
        Timber.d("showRelatePopWnd: ");
        if (mPopRelate == null) {
            View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.player_relate, null);
            int width = getResources().getDimensionPixelSize(R.dimen.player_relate_popup_width);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            mPopRelate = new PopupWindow(parentView, width, height, true);
            mPopRelate.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopRelate.setOutsideTouchable(true);
            mLtVRelate = (RecyclerView) parentView.findViewById(R.id.recyclerView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()); // 创建一个LinearLayoutManager对象
            mLtVRelate.setLayoutManager(layoutManager); // RecyclerView应用LinearLayoutManager对象
            mLtVRelate.setHasFixedSize(false);
            mLtVRelate.setItemAnimator(new DefaultItemAnimator());  //  设置增加或删除条目的动画
            mLtVRelate.setItemAnimator(new DefaultItemAnimator());
            adapterRelate = new AdapterRelate();
            mLtVRelate.setAdapter(adapterRelate);

        }
        // Related media are fetched only when none are held and no fetch is running; resetData
        // clears them on every media change.
        if (mMediaListRelate == null && !mIsGettingRelate) {
            getRelate(mBean);
        }
        adapterRelate.notifyDataSetChanged();
        mPopRelate.showAtLocation(mVRoot, Gravity.RIGHT, 0, 0);
    }

    private void showQualityPopWnd(int x, int y) {
        Timber.d("showQualityPopWnd: ");
        // Marks the player's quality label active; the dismiss listener set below unmarks it.
        getCurPlayer().setQualityTextState(true);
        if (mPopQuality == null) {
            View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.player_quality, null);
            int width = getResources().getDimensionPixelSize(R.dimen.player_quality_popup_width);
            int height = getResources().getDimensionPixelSize(R.dimen.player_quality_popup_height);
            mPopQuality = new PopupWindow(parentView, width, height, true);
            mPopQuality.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopQuality.setOutsideTouchable(true);
            GridView gridView = (GridView) parentView.findViewById(R.id.listview);
            gridView.setAdapter(mQualityAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CrashTrail.getInstance().onItemClickEnter(view, position, FragmentVideoPlayer.class);
                    //forbidden it when multiScreen is on
                    if (MultiScreenConstant.IsMulting) {
                        // Quality cannot change while pushing to the set-top box.
                        SWToast.getToast().toast(R.string.multicreen_mode, Toast.LENGTH_SHORT);
                    } else {
                        final int quality = mQualityList[position];
                        // Quality 4 needs VIP: others get the VIP dialog and the popup stays open.
                        if (!VipManager.isVip() && 4 == quality) {
                            VipAuthDialog dialog = new VipAuthDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("MSG", "超清仅限VIP会员！");
                            dialog.setArguments(bundle);
                            FragmentManager manager = getFragmentManager() ;
                            if (manager != null) {
                                dialog.show(manager, "VipAuthDialog");
                            } else {
                                Timber.e("fragmentmanager is null.");
                            }
                            return;
                        }

                        if (mQuality != quality) {//clarity change
                            Timber.i("onItemClick: quality changed.");
                            final VideoPlayer player = getCurPlayer();
                            if (player != null) {
                                // A quality the provider lacks only shows the failure toast, and
                                // the stored quality is unchanged.
                                if (mRealQualityList.indexOfValue(quality) == -1) {
                                    SWToast.getToast().toast(getString(R.string.quality_fail), true);
                                } else {
                                    mQuality = quality;
                                    Parameter.setQuality(true, mQuality);
                                    mQualityAdapter.notifyDataSetChanged();
                                    // Under 5 seconds played the restart keeps the earlier start
                                    // position. E.g. at 3 s it restarts from mLastSecond, and at
                                    // 125 s from 125, which also becomes mLastSecond.
                                    final int second = player.getCurSecond();
                                    int newLastSecond = mLastSecond;
                                    if (second < 5) {
                                    } else {
                                        newLastSecond = second;
                                        mLastSecond = second;
                                    }
                                    player.setSurfaceViewShow(true);
                                    setMultiscreen(false);
                                    // While projecting, playback restarts on the renderer. The
                                    // exit listener puts the local view back and seeks it to the
                                    // renderer's second when the stream can seek.
                                    if (DMRPlayControl.isProjectionOn()) {
                                        player.setDlanExitListener(new DlanExitListener() {
                                            @Override
                                            public void onDlnaExit() {
                                                Timber.d("onDlnaExit() called");
                                                mVideoPlayerMediaListener.beforeStartPlay();//mSurfaceView must be shown
                                                dismissBeforePlayImage();
                                                player.showDlanBtn(true);
                                                if (player.isSeekable()) {
                                                    int dlnaTime = DMRPlayControl.getSeekSecond();
                                                    player.seekToSecond(dlnaTime);
                                                }
                                            }
                                        });
                                        player.startMediaPlayOnDlna(newLastSecond, player.getSerial(), mQuality, mIsPlayBack);
                                    } else {
                                        player.startMediaPlay(newLastSecond, player.getSerial(), mQuality, mIsPlayBack);
                                    }
                                    player.refreshQuality();
                                }
                            } else {
                                SWToast.getToast().toast(getString(R.string.quality_fail), true);
                            }

                        }
                        mPopQuality.dismiss();
                    }
                }
            });
        }
        mQualityAdapter.notifyDataSetChanged();
        mPopQuality.showAtLocation(mVRoot, Gravity.CENTER, 0, 0);
        // The dismiss listener is set on every show; each replaces the previous one.
        mPopQuality.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getCurPlayer().setQualityTextState(false);
            }
        });

    }

    private void showGroupPopWnd() {
        Timber.d("showGroupPopWnd: ");
        if (mPopSerialGroup == null) {
            View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.player_group, null);
            int width = getResources().getDimensionPixelSize(R.dimen.player_group_popup_width);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            mPopSerialGroup = new PopupWindow(parentView, width, height, true);
            mPopSerialGroup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopSerialGroup.setOutsideTouchable(true);
            mLtVSerialGroup = (ListView) parentView.findViewById(R.id.listview);
            mLtVSerialGroup.setAdapter(mAdapterSerialGroup);
            mLtVSerialGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CrashTrail.getInstance().onItemClickEnter(view, position, FragmentVideoPlayer.class);
                    if (mSerialsListGroup != null && position < mSerialsListGroup.size()) {
                        final VideoPlayer player = getCurPlayer();
                        if (player != null) {
                            int serial = mSerialsListGroup.get(position).getSerial();
                            // Choosing another group serial restarts it from 0 at the current
                            // quality and moves the detail bottom to tab 2; the same serial just
                            // closes the list.
                            if (serial != mSerial) {
                                MultiScreenConstant.IsMulting = false;
                                mSerial = serial;
                                mLastSecond = 0;
                                player.setSurfaceViewShow(true);
                                setMultiscreen(false);
                                player.startMediaPlay(0, mSerial, mQuality, mIsPlayBack);
                                flushDetailBottom(2, mSerial);
                            }
                        }
                    }
                    mPopSerialGroup.dismiss();
                }
            });
        }
        mAdapterSerialGroup.notifyDataSetChanged();
        mPopSerialGroup.showAtLocation(mVRoot, Gravity.RIGHT, 0, 0);
    }

    private void showDramaPopWnd() {
        Timber.d("showDramaPopWnd: ");
        getCurPlayer().setTvListTextState(true);
        if (tvSerialPopupWindow == null) {
            tvSerialPopupWindow = new TvSerialPopupWindow(getActivity(), getActivity(), mBean);
        }
        // The downloaded list is read again on every open; offline the popup shows only those
        // serials.
        if (mFinshSerials != null) {
            mFinshSerials.clear();
        }
        mFinshSerials = DownUtil.getFinishMedia(mBean);

        if (!DownUtil.isNetworkAvailable(mVRoot.getContext())) {
            mSerialsList = mFinshSerials;
        }
        tvSerialPopupWindow.showPopupWindow();
        tvSerialPopupWindow.setData(mSerialsList, mFinshSerials);
        tvSerialPopupWindow.notifyDataSetChanged(mSerial);
        tvSerialPopupWindow.setOnSerialClickListener(new TvSerialPopupWindow.OnSerialClickListener() {
            @Override
            public void onSerialClick(int position) {
                if (mSerialsList != null && position < mSerialsList.size()) {
                    mPosition = position;
                    final VideoPlayer player = getCurPlayer();
                    if (player != null) {
                        // A different serial clears multi mode, resolves qualities for it and
                        // restarts from 0, on the renderer while projecting. The detail bottom
                        // then moves to tab 3.
                        final int serial = mSerialsList.get(position);
                        if (serial != mSerial) {
                            MultiScreenConstant.IsMulting = false;
                            mSerial = serial;
                            processQuality();
                            mLastSecond = 0;


                            player.setSurfaceViewShow(true);
                            setMultiscreen(false);
                            if (DMRPlayControl.isProjectionOn()) {
                                player.setDlanExitListener(new DlanExitListener() {
                                    @Override
                                    public void onDlnaExit() {
                                        Timber.d("onDlnaExit() called");
                                        mVideoPlayerMediaListener.beforeStartPlay();//mSurfaceView must be shown
                                        dismissBeforePlayImage();
                                        player.showDlanBtn(true);
                                    }
                                });
                                player.startMediaPlayOnDlna(0, mSerial, mQuality, false);
                            } else {
                                player.startMediaPlay(0, mSerial, mQuality, false);
                            }

                            flushDetailBottom(3, mSerial);
                        }
                    }
                }
            }
        });
        tvSerialPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getCurPlayer().setTvListTextState(false);
            }
        });
    }

    private void showModeDramaPopWnd() {
        Timber.d("showModeDramaPopWnd: ");
        getCurPlayer().setTvListTextState(true);
        if (modeSerialPopupWindow == null) {
            modeSerialPopupWindow = new ModeSerialPopupWindow(getActivity(), getActivity(), mBean);
        }
        modeSerialPopupWindow.showPopupWindow();
        modeSerialPopupWindow.notifyDataSetChanged(mBean);

        modeSerialPopupWindow.setOnSerialClickListener(new ModeSerialPopupWindow.OnSerialClickListener() {
            @Override
            public void onSerialClick(final MediaBean bean) {
                // The chosen media becomes current. Columns 4 and 15 hand off through
                // RrefreshPlayerEvent; the others fetch detail, which posts its own action-1
                // event.
                mBean = bean;

                if (bean.getColumnId() == 4 || bean.getColumnId() == 15) {
                    EventBus.getDefault().post(new RrefreshPlayerEvent(bean));
                } else {
                    getDetail(mIsPlayBack);
                }
            }
        });
        modeSerialPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                getCurPlayer().setTvListTextState(false);
            }
        });
    }

    private void showVlAndBrightPopWnd() {
        Timber.d("showVlAndBrightPopWnd: ");
        if (mVolVerticalCtrl == null) {
            mVolCtrl = new VolCtrl(getActivity());
            mVolVerticalCtrl = new VolAndroidBrightCtrl(getActivity(), mVRoot, mVideoClickCallBack,
                    mVolCtrl, mVideoSizeListener);
            // The popup is built once, so the display mode it shows is the one at first open.
            mVolVerticalCtrl.setState(getCurPlayer().getDisplayMode());
            mVolVerticalCtrl.setOutsideTouchable(true);
            mVolVerticalCtrl.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }
        mVolVerticalCtrl.showAtLocation(mVRoot, Gravity.CENTER, 0, 0);
    }

    /**
     * Channel picker. It shows the popup, wires the click and dismiss handlers, then loads the
     * live-cut maps and channels so the open list refreshes.
     */
    private void showTvListPopWnd() {
        Timber.d("showTvListPopWnd: ");
        getCurPlayer().setTvListTextState(true);
        if (tvListPopupWindow == null) {
            tvListPopupWindow = new TvListPopupWindow(getActivity(), getActivity());
        }
        tvListPopupWindow.notifyDataSetChanged();
        tvListPopupWindow.showPopupWindow();

        tvListPopupWindow.setOnMediaBeanClickListener(new TvListPopupWindow.OnMediaBeanClickListener() {
            @Override
            public void onMediaBeanClick(final MediaBean bean) {
                MultiScreenConstant.IsMulting = false;
                String currentId = null;
                final VideoPlayer player = getCurPlayer();
                if (player != null) {
                    currentId = player.getMediaId();
                }
                // The channel already playing is ignored.
                if (bean.getId().equals(currentId)) {
                    return;
                }

                // A new channel resets serial, position, EPG and shift to their defaults and plays
                // on the focused player directly, without authen. The multi selection becomes that
                // channel.
                EventBus.getDefault().post(new RefreshFragmentLiveEvent(bean));
                mBean = bean;
                resetData();
                mSerial = 1;
                mLastSecond = 0;
                mEpgBean = null;
                mShiYiSecond = 0;
                if (player != null) {
                    player.setMediaBean(mBean);
                    player.setEpgBean(null);
                    player.setShiYiSecond(0);
                    player.setSurfaceViewShow(true);
                    setMultiscreen(false);
                    if (DMRPlayControl.isProjectionOn()) {
                        player.setDlanExitListener(new DlanExitListener() {
                            @Override
                            public void onDlnaExit() {
                                Timber.d("onDlnaExit() called");
                                mVideoPlayerMediaListener.beforeStartPlay();//mSurfaceView must be shown
                                dismissBeforePlayImage();
                                player.showDlanBtn(true);
                            }
                        });
                        player.startMediaPlayOnDlna(0, -1, mQuality, mIsPlayBack);
                    } else {
                        player.startMediaPlay(mIsPlayBack);
                    }

                    mMutiIdListSelect.clear();
                    mMutiIdListSelect.add(mBean.getId());
                }
                mAdapterMuti.notifyDataSetChanged();
            }
        });
        tvListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LiveCutUtil.pauseLivePage();
                getCurPlayer().setTvListTextState(false);
            }
        });
        // Live-cut refresh starts on open and pauses in the dismiss listener.
        mImgOld = LiveCutUtil.getLiveCutsOld();
        mImgNew = LiveCutUtil.getLiveCutsNew();
        LiveCutUtil.refreshLivePage();
        mMediaList = LiveUtils.getMedias();
        mAdapterTvList.notifyDataSetChanged();
    }

    /**
     * Popup size is 2/3 of the screen width by 3/5 of its height, e.g. 1920 x 1080 gives 1280 x
     * 648.
     */
    private void showMutiPopWnd() {
        Timber.d("showMutiPopWnd: ");
        if (mPopMuti == null) {
            View parentView = LayoutInflater.from(getActivity()).inflate(R.layout.player_muti, null);
            int width = 2 * ScreenUtils.getScreenWidth(getActivity()) / 3;
            int height = 3 * ScreenUtils.getScreenHeight(getActivity()) / 5;
            mPopMuti = new PopupWindow(parentView, width, height, true);
            mPopMuti.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopMuti.setOutsideTouchable(true);
            mLtVMuti = (GridView) parentView.findViewById(R.id.listview);
            mBtnMuti = (Button) parentView.findViewById(R.id.button);
            filterMediaBeanForMulti();
            mLtVMuti.setAdapter(mAdapterMuti);
            mLtVMuti.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    CrashTrail.getInstance().onItemClickEnter(view, position, FragmentVideoPlayer.class);
                    if (position < filterMediaBeen.size()) {
                        String mediaId = filterMediaBeen.get(position).getId();
                        // A tap toggles a channel: at most four, and never fewer than two; a
                        // blocked toggle shows a toast and keeps the selection.
                        if (mMutiIdListSelect.contains(mediaId)) {
                            if (mMutiIdListSelect.size() <= 2) {
                                SWToast.getToast().toast(R.string.player_muti_min, true);
                                return;
                            } else {
                                mMutiIdListSelect.remove(mediaId);
                            }
                        } else {
                            if (mMutiIdListSelect.size() >= 4) {
                                SWToast.getToast().toast(R.string.player_muti_max, true);
                                return;
                            } else {
                                mMutiIdListSelect.add(mediaId);
                            }
                        }
                        mAdapterMuti.notifyDataSetChanged();
                    } else {
                        Timber.e("mLtVMuti, OnItemClickListener, error, position = "
                                + position + ", size = " + filterMediaBeen.size());
                    }
                }
            });
            mBtnMuti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CrashTrail.getInstance().onClickEventEnter(v, FragmentVideoPlayer.class);
                    mPopMuti.dismiss();

                    // Confirm rebuilds only when the selection differs from what plays, either by
                    // an id not playing or by a playing id dropped; the same set just closes the
                    // popup.
                    if (mMutiIdListSelect.size() < 2) {
                        return;
                    }
                    boolean startMutiGet = false;

                    List<String> playingList = getPlayingIdList();
                    for (String id : mMutiIdListSelect) {
                        if (!playingList.contains(id)) {
                            startMutiGet = true;
                            break;
                        }
                    }
                    if (!startMutiGet) {
                        for (String id : getPlayingIdList()) {
                            if (!mMutiIdListSelect.contains(id)) {
                                startMutiGet = true;
                                break;
                            }
                        }
                    }
                    if (startMutiGet) {
                        mMediaList = LiveUtils.getMedias();
                        mAdapterTvList.notifyDataSetChanged();
                        // A rebuild needs at least two loaded channels.
                        if (mMediaList.size() < 2) {
                            SWToast.getToast().toast(R.string.player_muti_too_little, true);

                            return;
                        }
                        checkMuti();
                        checkState();
                    }
                }
            });
        }
        // Each open starts from what is playing, so unconfirmed picks from an earlier open are
        // dropped.
        mMutiIdListSelect = getPlayingIdList();
        mAdapterMuti.notifyDataSetChanged();
        mPopMuti.showAtLocation(mVRoot, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds the grid list from mMediaList: a repeated id keeps its first entry. The inner scan
     * makes this quadratic in the channel count.
     */
    private void filterMediaBeanForMulti() {
        filterMediaBeen = new ArrayList<MediaBean>();
        for (MediaBean mediaBean : mMediaList) {
            boolean isRepeat = false;
            for (MediaBean mediaBean2 : filterMediaBeen) {
                if (mediaBean2.getId().equals(mediaBean.getId())) {
                    isRepeat = true;
                    break;
                }
            }
            //过滤掉栏目102和108的频道
            if (mediaBean.getColumnId() == 102 || mediaBean.getColumnId() == 108) {
                isRepeat = true;
            }
            if (!isRepeat) {
                filterMediaBeen.add(mediaBean);
            }
        }
    }

    /**
     * Searches only the on-screen players; a null id returns null.
     */
    private VideoPlayer getPlayerByMediaId(String id) {
        if (id == null) {
            return null;
        }
        for (VideoPlayer player : mPlayerUsingList) {
            if (id.equals(player.getMediaId())) {
                return player;
            }
        }
        return null;
    }


    //On Full Screen to Small Screen
    public void beforeExitFullScreen() {
        // Closes every popup that exists. The two list popups are closed by fullScreen2Small
        // instead.
        if (mPopDownload != null) {
            mPopDownload.dismiss();
        }
        if (mPopMuti != null) {
            mPopMuti.dismiss();
        }
        if (mPopRelate != null) {
            mPopRelate.dismiss();
        }
        if (mPopSerial != null) {
            mPopSerial.dismiss();
        }
        if (mPopSerialGroup != null) {
            mPopSerialGroup.dismiss();
        }
        if (mPopTvList != null) {
            mPopTvList.dismiss();
        }
        if (mMultiScreenDialog != null) {
            mMultiScreenDialog.dismiss();
        }
        if (mPopQuality != null) {
            mPopQuality.dismiss();
        }
        if (mVolVerticalCtrl != null) {
            mVolVerticalCtrl.dismiss();
        }
    }

    /**
     * Sets the state without moving players into full screen; checkState only lays out for it.
     */
    public void noticeEnterFullScreen() {
        mState = STATE_FULLSREEN;
        checkState();
    }

    public void noticeExitFullScreen() {
        mState = STATE_SMALL;
        checkState();
    }

    /**
     * Lays out the on-screen players for mState. Widths and heights use the long and short screen
     * sides, whatever the orientation.
     */
    private void checkState() {
        int[] widths = new int[2];
        int[] heights = new int[2];
        // E.g. 1080 x 1920 gives long side 1920 and short side 1080, so a tile is 960 x 540.
        int screenWidth = Math.max(mVRoot.getContext().getResources().getDisplayMetrics().heightPixels,
                mVRoot.getContext().getResources().getDisplayMetrics().widthPixels);
        int screenHeight = Math.min(mVRoot.getContext().getResources().getDisplayMetrics().heightPixels,
                mVRoot.getContext().getResources().getDisplayMetrics().widthPixels);
        widths[0] = 0;//mutiplayer position
        widths[1] = screenWidth / 2;
        heights[0] = 0;
        heights[1] = screenHeight / 2;
        mWidthMuti = widths[1];
        mHeightMuti = heights[1];
        int width = mWidthMuti;
        int height = mHeightMuti;
        // One player fills the parent in full screen (-1 is MATCH_PARENT) or takes the small size,
        // with no offsets.
        if (mPlayerUsingList.size() == 1) {
            if (mState == STATE_FULLSREEN) {
                width = -1;
                height = -1;
            } else {
                width = mWidthSmall;
                height = mHeightSmall;
            }
            heights[0] = 0;
            heights[1] = 0;

        } else if (mPlayerUsingList.size() == 2) {
            // Two tiles share one row offset by a quarter of the height, e.g. top 270 of 1080, so
            // the pair sits centered.
            heights[0] = screenHeight / 4;
            heights[1] = 0;
        } else {
            // Three or four tiles use two rows, at top 0 and top 540 for a 1080-pixel side.
            heights[0] = 0;
            heights[1] = screenHeight / 2;
        }
        int index = 0;
        int i = 0;

        switch (mState) {
            // Tiles alternate left margins 0 and half width by index parity, and indices 0 and 1
            // take the first row offset. E.g. tile 3 sits at 960, 540 on a 1920 x 1080 screen.
            case STATE_MUTI:
                mVCtrlTop.setVisibility(View.VISIBLE);
                mVCtrlTop.findViewById(R.id.player_ctrl_muti_tvlist).setVisibility(View.VISIBLE);
                mVCtrlTop.bringToFront();
                for (i = 0; i < mPlayerUsingList.size(); i++) {
                    index = i % 2;
                    int multiIndex = 0;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                    params.leftMargin = widths[index];
                    multiIndex = (i < 2) ? 0 : 1;
                    params.topMargin = heights[multiIndex];
                    params.gravity = Gravity.LEFT | Gravity.TOP;

                    VideoPlayer player = mPlayerUsingList.get(i);
                    Timber.i("multiPlayerId" + "=" + player.getMediaId());
                    // A view is attached on first layout and only re-sized after, so it is never
                    // added twice to the frame.
                    if (player.mVRoot.getParent() == null) {
                        mFrmVPlayer.addView(player.mVRoot, params);
                    } else {
                        player.mVRoot.setLayoutParams(params);
                    }
                    player.mVRoot.setVisibility(View.VISIBLE);
                    player.changeScreenModeJustFlag(false);
                    player.setState(VideoPlayer.STATE_MUTI);
                    player.setSmallScreenSize(mWidthMuti, mHeightMuti);
                    player.checkState();
                }
                // Built players not on screen are hidden and detached, so stale tiles never show.
                for (VideoPlayer player : mPlayerCreatedList) {
                    if (!mPlayerUsingList.contains(player)) {
                        player.mVRoot.setVisibility(View.GONE);
                        if (player.mVRoot.getParent() != null) {
                            mFrmVPlayer.removeView(player.mVRoot);
                        }
                    }
                }
                break;
            // Small state shows only the focused player at the small size in the top-left corner;
            // the multi channel button is hidden.
            case STATE_SMALL: {
                mVCtrlTop.setVisibility(View.VISIBLE);
                mVCtrlTop.findViewById(R.id.player_ctrl_muti_tvlist).setVisibility(View.GONE);
                mVCtrlTop.bringToFront();
                VideoPlayer curPlayer = getCurPlayer();
                for (VideoPlayer player : mPlayerCreatedList) {
                    if (player == curPlayer) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                mWidthSmall, mHeightSmall);
                        params.leftMargin = 0;
                        params.topMargin = 0;
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        if (player.mVRoot.getParent() == null) {
                            mFrmVPlayer.addView(player.mVRoot, params);
                        } else {
                            player.mVRoot.setLayoutParams(params);
                        }
                        curPlayer.changeScreenModeJustFlag(false);
                        player.mVRoot.setVisibility(View.VISIBLE);
                        player.setState(VideoPlayer.STATE_NORMAL);
                        player.setSmallScreenSize(mWidthSmall, mHeightSmall);
                        player.checkState();
                    } else {
                        player.mVRoot.setVisibility(View.GONE);
                        if (player.mVRoot.getParent() != null) {
                            mFrmVPlayer.removeView(player.mVRoot);
                        }
                    }
                }
                if (curPlayer != null) {
                    curPlayer.checkState();
                }
            }
            break;
            // Full screen hides the top bar and shows only the focused player, at the size picked
            // above.
            case STATE_FULLSREEN: {
                mVCtrlTop.setVisibility(View.GONE);
                VideoPlayer curPlayer = getCurPlayer();
                for (VideoPlayer player : mPlayerCreatedList) {
                    if (player == curPlayer) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                width, height);
                        params.leftMargin = 0;
                        params.topMargin = 0;
                        params.gravity = Gravity.LEFT | Gravity.TOP;
                        if (player.mVRoot.getParent() == null) {
                            mFrmVPlayer.addView(player.mVRoot, params);
                        } else {
                            player.mVRoot.setLayoutParams(params);
                        }
                        curPlayer.changeScreenModeJustFlag(true);
                        player.mVRoot.setVisibility(View.VISIBLE);
                        player.setState(VideoPlayer.STATE_NORMAL);
                        player.setSmallScreenSize(mWidthSmall, mHeightSmall);
                        player.checkState();
                    } else {
                        player.mVRoot.setVisibility(View.GONE);
                        if (player.mVRoot.getParent() != null) {
                            mFrmVPlayer.removeView(player.mVRoot);
                        }
                    }
                }
                if (curPlayer != null) {
                    curPlayer.setState(VideoPlayer.STATE_NORMAL);
                    curPlayer.checkState();
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParameters(savedInstanceState);
        Timber.i("onCreate");
        // Multi mode is cleared on creation and the last multi selection is restored from storage.
        MultiScreenConstant.IsMulting = false;
        mLastMutiIdList.clear();
        mLastMutiIdList.addAll(AppUtil.getMultiIds(getActivity()));

        // The receiver is registered only when an activity is attached; onDestroy unregisters it.
        authenBroadCast = new AuthenBroadCast();
        IntentFilter filter = new IntentFilter(LocalApplication.ACTION_SHOW_ORDER);
        if (getActivity() != null) {
            getActivity().registerReceiver(authenBroadCast, filter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the view once per view lifetime; a kept mVRoot is returned as is. Views are injected,
     * the buttons wired, sizes computed, and the first play scheduled.
     */
    @Override
    synchronized public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        if (mVRoot == null) {
            Timber.i("onCreateView");
            mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.player_fragments, null);
            ViewUtils.inject(this, mVRoot);
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mVCtrlTop.setVisibility(View.VISIBLE);
            mVCtrlTop.findViewById(R.id.player_ctrl_muti_tvlist).setVisibility(View.GONE);
            mVCtrlBack.setOnClickListener(mClickListener);
            mVCtrlBack.setVisibility(View.INVISIBLE);
            mVCtrlTvList.setOnClickListener(mClickListener);
            sk_iv.setOnClickListener(mClickListener);
            sk_tv.setOnClickListener(mClickListener);
            iv_ljgm.setOnClickListener(mClickListener);
            iv_ljgm_end.setOnClickListener(mClickListener);
            btn_free_buy.setOnClickListener(mClickListener);

            int screenWidth = Math.max(mVRoot.getContext().getResources().getDisplayMetrics().heightPixels,
                    mVRoot.getContext().getResources().getDisplayMetrics().widthPixels);
            mWidthSmall = Math.min(mVRoot.getContext().getResources().getDisplayMetrics().heightPixels,
                    mVRoot.getContext().getResources().getDisplayMetrics().widthPixels);
            // The small height is 9/16 of the short side, e.g. 1080 * 9 / 16 = 607 after integer
            // division.
            mHeightSmall= mWidthSmall * 9 / 16;//宽屏显示
            mWidthMuti = screenWidth / 2;
            mHeightMuti = mWidthSmall / 2;
            // With a media from the arguments a player is readied and emptied. The action-1 event
            // is posted after 200 ms because it is not sticky: a post made before onStart
            // registers the fragment would not reach onEvent.
            if (mBean != null) {
                VideoPlayer player = getCurPlayer();
                if (player == null) {
                    player = getFreePlayerToUse();
                }
                if (player == null) {
                    player = getNewPlayerToUse();
                }
                player.setMediaBean(null);
                SWToast.getToast().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BusContent busContent = new BusContent();
                        busContent.intent = new Intent().putExtra("isplayback", mIsPlayBack)
                                .putExtra("mediabean", mBean)
                                .putExtra("serial", mSerial).putExtra("shiyi", mShiYiSecond)
                                .putExtra("lastsecond", mLastSecond)
                                .putExtra("epgbean", mEpgBean);
                        busContent.action = 1;
                        EventBus.getDefault().post(busContent);
                    }
                }, 200);
                // The one-shot full-screen request runs on the next main-loop pass, once the
                // player exists.
                if (mInitToFullScreen) {
                    SWToast.getToast().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            VideoPlayer player = getCurPlayer();
                            if (player != null) {
                                player.enterFullScreen();
                            }
                        }
                    });
                    mInitToFullScreen = false;
                }
            }
            LiveUtils.setListener(mLiveListener);
            LiveCutUtil.addListener(mLiveCutListener);
            mIsTop = true;
            if (mAudioManager == null) {
                mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            }
            // Transient audio focus is asked with no listener; onStop abandons it and onResume
            // asks again.
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            mMultiScreenDialog = MultiScreenDialog.create(getActivity(),
                    new MultiScreenDialog.OnCilckLitener() {

                        @Override
                        public void OnClicked(boolean isTv) {
                            // Choosing the TV pushes the current media to the set-top box. This
                            // needs a first frame and an SD content id. If no server address is
                            // known, it is looked up on a worker thread, guarded by
                            // mMultiServerGetting.
                            if (isTv) {
                                if (mMultiServerGetting) {
                                    return;
                                }
                                final VideoPlayer curplayer = getCurPlayer();
                                if (curplayer != null) {
                                    // The second is taken now, so the box starts where the phone
                                    // was.
                                    final int seekSecond = curplayer.getCurSecond();
                                    if (curplayer.isFirstFrameOk()) {
                                        MtHandler.getIntance().setCur(curplayer.getCurSecond());
                                        MtHandler.getIntance().setDur(curplayer.getDurationSecond());

                                        MultiScreenConstant.InMutiMode = true;
                                        MediaBean bean = curplayer.getMediaBean();
                                        UrlBean urlBean = curplayer.getUrlBean();
                                        if (bean != null && urlBean != null) {
                                            HDcontentid = urlBean.getHdId();
                                            SDcontentid = urlBean.getSdId();
                                            // Pushing needs an SD content id; without one the mode
                                            // flag is undone.
                                            if (TextUtils.isEmpty(SDcontentid)) {
                                                SWToast.getToast().toast(R.string.multi_error_not_support, true);
                                                MultiScreenConstant.InMutiMode = false;
                                                return;
                                            }

                                            if (TextUtils.isEmpty(MultiscreenUtil.ip)) {//ip is null
                                                if (mDialogProgressMulti == null) {
                                                    mDialogProgressMulti = DialogProgress.create(getActivity(), "",
                                                            false, true, 0, null);
                                                }
                                                mDialogProgressMulti.show();
                                                mMultiServerGetting = true;
                                                new Thread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        MultiscreenUtil.GetServer(Parameter.getUser(), Parameter.getMultiStbId());
                                                        // After the lookup, the result is used only if the
                                                        // view still exists and pushing was not cancelled
                                                        // meanwhile.
                                                        if (mVRoot != null && MultiScreenConstant.InMutiMode) {
                                                            if (mDialogProgressMulti != null) {
                                                                mDialogProgressMulti.dismiss();
                                                            }
                                                            boolean getSuccess = true;
                                                            if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
                                                                getSuccess = false;
                                                            }
                                                            if (!getSuccess) {
                                                                SWToast.getToast().toast(R.string.screen_fail_get_server, true);
                                                            } else {
                                                                SWToast.getToast().getHandler().post(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());

                                                                        // Local playback stops only when the box accepts;
                                                                        // the multi flag is set in either case.
                                                                        if (MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, seekSecond)) {
                                                                            curplayer.stop();
                                                                            curplayer.setSurfaceViewShow(false);
                                                                            setMultiscreen(true);
                                                                        }
                                                                        MultiScreenConstant.IsMulting = true;
                                                                    }
                                                                });
                                                            }
                                                        }
                                                        // The guard is cleared on every path, the cancelled
                                                        // one included.
                                                        mMultiServerGetting = false;
                                                    }
                                                }).start();
                                            } else {
                                                MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());

                                                if (MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, seekSecond)) {
                                                    curplayer.stop();
                                                    curplayer.setSurfaceViewShow(false);
                                                    setMultiscreen(true);
                                                }
                                                MultiScreenConstant.IsMulting = true;
                                            }
                                        }
                                    } else {
                                        SWToast.getToast().toast(R.string.multi_error_need_playing, true);
                                        MultiScreenConstant.InMutiMode = false;
                                    }
                                }
                            } else {
                                // Choosing the phone while pushing resumes local playback at the
                                // current second. The set-top session is stopped in every case.
                                if (MultiScreenConstant.IsMulting) {
                                    // Local playback restarts at the second the player reports, at
                                    // the current quality.
                                    VideoPlayer curPlayer = getCurPlayer();
                                    if (curPlayer != null) {
                                        int second = curPlayer.getCurSecond();
                                        MultiScreenConstant.IsMulting = false;
                                        curPlayer.setSurfaceViewShow(true);
                                        setMultiscreen(false);
                                        curPlayer.startMediaPlay(second, curPlayer.getSerial(), mQuality, mIsPlayBack);
                                    } else {
                                        Timber.e("switch from stb to phone error, curplayer == null");
                                    }
                                }
                                MtHandler.getIntance().stop();
                            }
                        }
                    });
        }
        return mVRoot;
    }

    @Override
    public void onDestroy() {
        Timber.i("onDestroy");
        // Info requests from the box stop when the fragment is destroyed during a push.
        if (MultiScreenConstant.InMutiMode)
            MtHandler.getIntance().setNeedInfo(false);
        mDialogConfirmTicket = null;
        mAudioManager = null;
        mHandler.removeMessages(MSGSHOW_AUTHEN);
        mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
        // The last multi selection is saved for the next fragment, and the receiver from onCreate
        // is unregistered.
        AppUtil.saveMultiIds(getActivity(), mLastMutiIdList);
        getActivity().unregisterReceiver(authenBroadCast);
        super.onDestroy();
    }

    @Override
    synchronized public void onDestroyView() {
        Timber.i("onDestroyView");
        MultiScreenConstant.IsMulting = false;
        MultiScreenConstant.InMutiMode = false;
        if (mDialogProgressMulti != null) {
            mDialogProgressMulti.dismiss();
        }
        // Every built player is destroyed and both lists emptied, so the next onCreateView starts
        // with a fresh pool.
        for (VideoPlayer player : mPlayerCreatedList) {
            player.onDestroy();
        }
        mPlayerCreatedList.clear();
        mPlayerUsingList.clear();
        mPlayingCurIndex = 0;
        LiveUtils.removeListener(mLiveListener);
        LiveCutUtil.removeListener(mLiveCutListener);
        mVRoot = null;
        super.onDestroyView();
    }

    @Override
    synchronized public void onPause() {
        Timber.i("onPause, ");
        super.onPause();
        // Stops the ad countdown from rescheduling and pauses players that are playing.
        adPause = true;
        for (VideoPlayer item : mPlayerUsingList) {
            if (item.isPlaying()) {
                item.onPause();
            }
        }
        mIsTop = false;
    }

    @Override
    synchronized public void onStop() {
        Timber.i("onStop, ");
        // The fragment stops taking events while stopped, and all three authen messages are
        // dropped so no prompt fires in the background.
        EventBus.getDefault().unregister(this);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
        }
        super.onStop();
        for (VideoPlayer player : mPlayerCreatedList) {
            player.onStop();
        }
        mHandler.removeMessages(MSGSHOW_AUTHEN);
        mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
        mHandler.removeMessages(MSGSHOW_AUTHEN_FIRST);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterFullScreenEvent(EnterFullScreenEvent enterFullScreenEvent) {
        Timber.i("onEnterFullScreenEvent");
        if (null != enterFullScreenEvent) {
            changeBackButtonVisibility(enterFullScreenEvent.isEnteringFullScreen());
        }
    }

    /**
     * Back is consumed in full screen and in multi, by stepping down to small; in small state it
     * returns false so the activity handles it.
     */
    public boolean onKeyDown(int keyCode) {
        Timber.i("onKeyDown, " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (mState) {
                case STATE_FULLSREEN:
                    fullScreen2Small();
                    checkState();
                    return true;
                case STATE_SMALL:
                    MultiScreenConstant.IsMulting = false;
                    break;
                case STATE_MUTI:
                    muti2FullScreenReal();
                    fullScreen2Small();
                    checkState();
                    return true;
                default:
                    MultiScreenConstant.IsMulting = false;
                    break;
            }
        }
        return false;
    }

    /**
     * Detaches every on-screen player view, keeping a copy of its layout params by player index
     * for onResume.
     */
    public void removePlayerSurface() {
        mParamsUsingMap.clear();
        for (VideoPlayer player : mPlayerUsingList) {
            if (player.mVRoot.getParent() != null) {
                FrameLayout.LayoutParams oldParams = (FrameLayout.LayoutParams) player.mVRoot.getLayoutParams();
                if (oldParams != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(oldParams.width, oldParams.height);
                    params.bottomMargin = oldParams.bottomMargin;
                    params.gravity = oldParams.gravity;
                    params.leftMargin = oldParams.leftMargin;
                    params.rightMargin = oldParams.rightMargin;
                    params.topMargin = oldParams.topMargin;
                    mParamsUsingMap.put(player.getIndex(), params);
                }
                mFrmVPlayer.removeView(player.mVRoot);
            }
            player.mVRoot.setVisibility(View.GONE);
        }
    }

    @Override
    synchronized public void onResume() {
        Timber.i("onResume, , istop =" + mIsTop);
        // Box info requests resume when returning during a push, and a paused ad countdown
        // restarts.
        if (MultiScreenConstant.InMutiMode)
            MtHandler.getIntance().setNeedInfo(true);
        openTimeRefresh();
        VideoPlayer mCurPlay = getCurPlayer();
        Timber.i("onResume, setResumePlay false1 ");
        // While an order is needed: if the end layout is already shown the player must not resume;
        // otherwise the 480-second poll restarts.
        if (LocalApplication.isNeedOrder) {
            Timber.i("onResume, setResumePlay false 2 ");
            if (buy_layout_end.getVisibility() == View.VISIBLE) {
                if(mCurPlay != null){
                    mCurPlay.setResumePlay(false);
                    Timber.i("onResume, setResumePlay false");
                }

            } else {
                mHandler.sendEmptyMessage(MSGSHOW_AUTHEN);
            }

        }

        super.onResume();
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // The window flags and orientation follow mState: landscape and full screen for full and
        // multi, portrait otherwise.
        if (mIsTop) {
            switch (mState) {
                case STATE_FULLSREEN:
                case STATE_MUTI:
                    if (null != getActivity()) {
                        if (null != getActivity().getWindow()) {
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    break;
                case STATE_SMALL:
                    if (null != getActivity()) {
                        if (null != getActivity().getWindow()) {
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
            }

            // With saved params only that many players are resumed and re-attached; without them
            // every on-screen player resumes. E.g. three players with two saved params resume the
            // first two.
            int size = mParamsUsingMap.size() == 0 ? mPlayerUsingList.size() : Math.min(mParamsUsingMap.size(), mPlayerUsingList.size());
            for (int i = 0; i < size; i++) {
                VideoPlayer player = mPlayerUsingList.get(i);
                player.onResume();
                FrameLayout.LayoutParams params = mParamsUsingMap.get(player.getIndex());
                if (params != null) {
                    if (player.mVRoot.getParent() == null) {
                        mFrmVPlayer.addView(player.mVRoot, params);
                    } else {
                        player.mVRoot.setLayoutParams(params);
                    }
                }
                player.mVRoot.setVisibility(View.VISIBLE);
            }
            // Saved params are used once and cleared.
            mParamsUsingMap.clear();
        }
    }

    @Override
    public void onDetach() {
        Timber.i("onDetach");
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting detail fragment, if any, supplies the close hook and the back and
        // full-screen listeners that createPlayer passes on.
        mFragmentMediaDetail = FragmentUtil.getInterface(FragmentMediaDetail.class, this);
        if (mFragmentMediaDetail != null) {
            mPlayerNeedClose = mFragmentMediaDetail.getPlayerNeedClose();
            mBackListener = mFragmentMediaDetail.getBackListener();
            mFullScreenListener = mFragmentMediaDetail.getFullScreenListener();
        }
    }

    public void setFragmentMediaDetailBottom(FragmentMediaDetailBottom fragmentMediaDetailBottom) {
        mFragmentMediaDetailBottom = fragmentMediaDetailBottom;
    }

    /**
     * Both overloads do nothing until a bottom fragment is set.
     */
    private void flushDetailBottom(MediaBean bean, boolean isJump) {
        if (null != mFragmentMediaDetailBottom) {
            mFragmentMediaDetailBottom.setFragmentVODDetailsBody(bean, isJump);
        }
    }

    private void flushDetailBottom(int tab, int serial) {
        if (null != mFragmentMediaDetailBottom) {
            mFragmentMediaDetailBottom.setFragmentVODDetailsBody(tab, serial);
        }
    }

    /**
     * Records the state only for meta-0 media; ctrlDismissListener reads it.
     */
    public void changeBackButtonVisibility(boolean visible) {
        if (mBean != null && mBean.getMeta() == 0) {
            isMediaDetailBackShown = visible;
        }
    }

    /**
     * A black cover brought over the players while playback is pushed to the box.
     */
    public void setMultiscreen(boolean show) {
        if (show) {
            mVMultiscreenBg.setVisibility(View.VISIBLE);
            mVMultiscreenBg.setBackgroundColor(Color.BLACK);
            mVMultiscreenBg.bringToFront();
        } else {
            mVMultiscreenBg.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the media and, after 200 ms, posts an action-1 event with it and the current serial,
     * position and EPG.
     */
    public void setDetailMediaBean(final MediaBean bean) {
        mBean = bean;
        SWToast.getToast().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BusContent busContent = new BusContent();
                busContent.intent = new Intent().putExtra("isplayback", mIsPlayBack)
                        .putExtra("mediabean", bean)
                        .putExtra("serial", mSerial).putExtra("shiyi", mShiYiSecond)
                        .putExtra("lastsecond", mLastSecond)
                        .putExtra("epgbean", mEpgBean);
                busContent.action = 1;
                EventBus.getDefault().post(busContent);
            }
        }, 200);

    }

    /**
     * Starts the head ad. The current player is disabled and paused, all ad flags are reset, and
     * one start ad is picked and its countdown started.
     */
    private void playAd() {
        if (getCurPlayer() != null) {
            getCurPlayer().setEnable(false);
        }
        mFrmVPlayer.setVisibility(View.INVISIBLE);
        if (getCurPlayer() != null && getCurPlayer().isPlaying()) {//暂停当前视频
            getCurPlayer().pause();
            getCurPlayer().setBottomCtrlState(View.GONE);
        }
        mAdLayout.setVisibility(View.VISIBLE);
        mAdImageView.setVisibility(View.VISIBLE);
        mAdTimeTV.setVisibility(View.VISIBLE);
        isFirstRfreshTime = true;
        hasAd = false;
        isHeadADPlay = true;
        haspaused = false;
        adPause = false;
        isVideoADPlaying = false;
        mAdLayout.setVisibility(View.VISIBLE);
        List<String> imageAdUrlList = new ArrayList<>();
        List<Integer> videoADTimeList = new ArrayList<>();
        totolADTime = 0;
        videoADTime = 0;
        imageADTime = 0;
        videoAd = "";
        List<AdBean> startAds = new ArrayList<>();
        // Start ads come from the media's own ads of type 1, or from the column's defaults when it
        // has none.
        if (mBean.getAds() != null) {
            List<AdBean> temp = mBean.getAds();
            for (int i = 0; i < temp.size(); i++) {
                if (1 == temp.get(i).getType()) {
                    startAds.add(temp.get(i));
                }
            }
        }
        if (startAds.size() == 0) {
            startAds = AdManager.getOnStartAds(mBean.getColumnId());
        }
        if (startAds != null && startAds.size() != 0) {
            Random random = new Random();
            int index = random.nextInt(startAds.size());
            // One ad is picked at random. Meta 2 sets the countdown to its duration and shows the
            // image; meta 1 is kept as a video ad.
            if (startAds.get(index).getMeta() == 2) {
                Message msg = myHandler.obtainMessage();
                msg.what = CHANGE_AD_IMAGE;
                msg.obj = startAds.get(index).getContent();
                totolADTime = startAds.get(index).getDuration();
                myHandler.sendMessage(msg);
            } else if (startAds.get(index).getMeta() == 1) {
                imageAdUrlList.add(startAds.get(index).getContent());
                videoADTimeList.add(startAds.get(index).getDuration());
            }
        }

        // A video ad's duration is added to the total and its URL kept, so the countdown covers it
        // as the last part.
        if (imageAdUrlList != null && imageAdUrlList.size() > 0) {
            Random random = new Random();
            int itemPosition = random.nextInt(imageAdUrlList.size());
            videoADTime = videoADTimeList.get(itemPosition);
            totolADTime += videoADTime;
            videoAd = imageAdUrlList.get(itemPosition);
        }

        // Any running countdown is dropped before starting from the total.
        myHandler.removeMessages(REFRESH_TIME);
        Message msg = myHandler.obtainMessage();
        msg.what = REFRESH_TIME;
        msg.arg1 = totolADTime;
        myHandler.sendMessage(msg);

    }

    /**
     * Ad flow on the main thread. REFRESH_TIME counts down, REMOVE_AD starts the media,
     * CHANGE_AD_VIDEO plays the video ad, and PLAY_SOURCE starts normal playback.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_AD_IMAGE:
                    mAdLayout.setVisibility(View.VISIBLE);
                    mAdImageView.setVisibility(View.VISIBLE);
                    mAdTimeTV.setVisibility(View.VISIBLE);
                    break;
                case REFRESH_TIME://刷新时间
                    int videoTime = videoADTime;
                    // When the remaining time reaches the video length the image part is over: the
                    // image hides and the video ad starts, if any.
                    if (videoTime == msg.arg1) {
                        mAdImageView.setVisibility(View.GONE);
                        if (videoTime != 0) {
                            Message msg1 = myHandler.obtainMessage();
                            msg1.what = CHANGE_AD_VIDEO;
                            myHandler.sendMessage(msg1);
                        }
                    }

                    if (mAdLeftTimeTV.getText() != null && "" != mAdLeftTimeTV.getText()) {//TextView 的值不为空
                        int tempLeftTime = Integer.parseInt((String) mAdLeftTimeTV.getText());
                        if (msg.arg1 < tempLeftTime) {
                        }
                    }

                    // The countdown text is set only while time remains and the fragment is added,
                    // since the resources need it.
                    if (msg.arg1 > 0 && isAdded()) {
                        String text = getResources().getString(R.string.ad_time_suggest, msg.arg1);

                        mAdTimeTV.setText(text);
                        mAdLeftTimeTV.setText("" + msg.arg1);
                        mAdTimeTV.setVisibility(View.VISIBLE);
                    }
                    Message msg1 = myHandler.obtainMessage();
                    int interval = 1000;
                    // Above the video length it counts down one per second. At or below it the
                    // remaining time is the video length minus the player's second, checked every
                    // 500 ms, with the first tick using the full length. E.g. a 10 s image plus a
                    // 20 s video counts 30 to 21, then plays the video.
                    if (msg.arg1 > videoTime) {

                        msg1.arg1 = msg.arg1 - 1;
                    } else {
                        if (getCurPlayer() != null) {
                            msg1.arg1 = videoTime - getCurPlayer().getCurSecond();

                            if (isFirstRfreshTime) {
                                msg1.arg1 = videoTime;
                            }

                            if (!isFirstRfreshTime && msg1.arg1 == videoTime) {
                                msg1.arg1 = msg.arg1;
                            }
                        } else {
                            msg1.arg1 = msg.arg1;//以广告规定的时间为准
                        }
                        interval = 500;
                    }
                    msg1.what = REFRESH_TIME;
                    // At zero, or when finished, the counter shows 0 and REMOVE_AD follows; a
                    // paused ad just stops ticking.
                    if (msg.arg1 > 0 && !isfinished) {
                        if (!adPause) {
                            myHandler.sendMessageDelayed(msg1, interval);
                        }
                    } else {
                        if (isAdded()) {
                            String text = getResources().getString(R.string.ad_time_suggest, 0);

                        }
                        mAdLeftTimeTV.setText("0");
                        mAdTimeTV.setVisibility(View.GONE);
                        Message msg2 = myHandler.obtainMessage();
                        msg2.what = REMOVE_AD;
                        myHandler.sendMessage(msg2);
                    }
                    isFirstRfreshTime = false;
                    Timber.tag("AdTime").i(String.valueOf(msg.arg1));
                    break;

                case REMOVE_AD:
                    if (getCurPlayer() != null) {
                        getCurPlayer().setEnable(true);
                    }
                    mFrmVPlayer.setVisibility(View.VISIBLE);
                    // The media starts only after the head ad; a later REMOVE_AD just re-enables
                    // the player.
                    if (getCurPlayer() != null && isHeadADPlay) {
                        getCurPlayer().setBottomCtrlState(View.VISIBLE);
                        mAdLayout.setVisibility(View.GONE);
                        mAdTimeTV.setVisibility(View.GONE);
                        isHeadADPlay = false;
                        getCurPlayer().startMediaPlay(mBean, mEpgBean, mSerial, mLastSecond, mShiYiSecond, mIsPlayBack);
                    }

                    break;
                case CHANGE_AD_VIDEO:
                    mFrmVPlayer.setVisibility(View.VISIBLE);
                    // Runs once per ad. A one-URL media is built for the video ad, with serial -1
                    // and an id cut from the URL from its seventh character on.
                    if (!isVideoADPlaying) {
                        isVideoADPlaying = true;
                        if (getCurPlayer() != null) {
                            getCurPlayer().setBottomCtrlState(View.GONE);
                        }
                        VideoPlayer player = getCurPlayer();
                        MediaBean bean = new MediaBean();
                        bean.setTitle("广告");
                        bean.setMeta(1);
                        ArrayList<UrlBean> urlBeans = new ArrayList<UrlBean>();
                        UrlBean urlBean = new UrlBean();
                        urlBean.setIsfinal(true);
                        urlBean.setUrl(videoAd);
                        urlBean.setSerial(-1);
                        urlBean.setTitle("广告");
                        urlBeans.add(urlBean);
                        bean.setUrls(urlBeans);
                        bean.setId(videoAd.substring(6));
                        if (player != null) {
                            player.setMediaBean(bean);
                            player.setEpgBean(null);
                            player.setShiYiSecond(0);
                            player.setSurfaceViewShow(true);
                            setMultiscreen(false);
                            mAdLayout.setVisibility(View.VISIBLE);
                            mAdTimeTV.setVisibility(View.VISIBLE);
                            player.startPlayAD(mIsPlayBack);
                        }
                    }
                    break;

                case PLAY_AD:
                    playAd();
                    break;
                case PLAY_SOURCE:

                    mLayoutVipTicket.setVisibility(View.GONE);
                    buy_layout.setVisibility(View.GONE);
                    buy_layout_end.setVisibility(View.GONE);
                    if(LocalApplication.isNeedOrder) {
                        mLastSecond = 0;
                    }
                    if(MediaDisplayConfig.isLive(mBean)) {
                        final VideoPlayer player = getCurPlayer();
                        if (player != null) {
                            player.setMediaBean(mBean);
                            player.setEpgBean(mEpgBean);
                            player.setIsPlayBack(mIsPlayBack);

                            if (player.isMediaLimitbyCopyRight(mBean, mEpgBean, mIsPlayBack, true)) {
                                mHandler.sendEmptyMessage(MSGSHOW_COPYRIGHT_LIMIT);
                                return;
                            } else {
                                player.showCopyRightLimitView(false);
                            }
                        }
                    }

                    final VideoPlayer curPlayer = getCurPlayer();
                    if (curPlayer != null) {
                        curPlayer.updateCurrentTime();
                        curPlayer.setResumePlay(true);
                        curPlayer.addPlayHistory();
                        Timber.d("mShiyiSecond:%s", mShiYiSecond);
                        getCurPlayer().startMediaPlay(mBean, mEpgBean, mSerial, mLastSecond, mShiYiSecond, mIsPlayBack);
                    }

                    // With an order pending, the 480-second poll starts on mHandler.
                    if (LocalApplication.isNeedOrder) {
                        Message msg3 = myHandler.obtainMessage();
                        msg3.what = MSGSHOW_AUTHEN;
                        mHandler.sendMessage(msg3);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Asks the focused player with its own media, EPG and playback flag; without a player it
     * returns false.
     */
    public boolean isMediaLimitedByCopyright(boolean isLive) {
        VideoPlayer player = getCurPlayer();
        if (player != null) {
            return player.isMediaLimitbyCopyRight(player.getMediaBean(),
                    player.getEPGBean(), player.isPlayBack(), isLive);
        }

        return false;
    }

    /**
     * Shows a pause ad image only after the head ad. Type-4 ads come from the media, or from the
     * column when it has none.
     */
    private void showPauseAD() {
        List<AdBean> pauseAds = new ArrayList<AdBean>();
        if (!isHeadADPlay) {
            if (mBean.getAds() != null) {
                List<AdBean> temp = mBean.getAds();
                for (int i = 0; i < temp.size(); i++) {
                    if (4 == temp.get(i).getType()) {
                        pauseAds.add(temp.get(i));
                    }
                }
            }
            if (pauseAds.size() == 0) {
                pauseAds = AdManager.getOnPauseAds(mBean.getColumnId());
            }
        } else {
            return;
        }
        if (pauseAds != null && pauseAds.size() > 0) {
            Random random = new Random();
            // The scan starts at a random index and runs to the end, so with five ads and a start
            // of 2 only 2, 3 and 4 are checked; the first image one is shown.
            for (int i = random.nextInt(pauseAds.size()); i < pauseAds.size(); i++) {
                if (pauseAds.get(i).getMeta() == 2) {//图片

                    mAdLayout.setVisibility(View.VISIBLE);
                    mAdImageView.setVisibility(View.VISIBLE);

                    return;
                }
            }
        }
    }

    private void openTimeRefresh() {
        if (adPause) {
            // A paused countdown restarts from the number on screen, and non-digit text gives 0,
            // which ends the ad. Without a visible countdown the ad layout hides.
            if (mAdTimeTV.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mAdLeftTimeTV.getText())) {
                adPause = false;
                myHandler.removeMessages(REFRESH_TIME);
                Message msg = myHandler.obtainMessage();
                msg.what = REFRESH_TIME;
                String text = (String) mAdLeftTimeTV.getText();
                if (TextUtils.isDigitsOnly(text)) {
                    msg.arg1 = Integer.parseInt(text);
                } else {
                    msg.arg1 = 0;
                }
                Timber.tag("AdTime").i(String.valueOf(msg.arg1));
                myHandler.sendMessage(msg);
            } else {
                if (mAdLayout.getVisibility() == View.VISIBLE) {
                    mAdLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 用于download获取当前的MediaBean
     */
    public MediaBean getDownloadMediaBean() {
        return mBean;
    }

    /**
     * True whenever a focused player exists, whether or not it is playing.
     */
    public boolean isPlaying() {
        return getCurPlayer() != null ? true : false;
    }

    /**
     * Refreshes the available qualities from the provider for serial 0 (meta 0) or mSerial. A
     * stored quality that is missing is replaced by getBestQuality with 3 and saved; an empty
     * provider changes nothing.
     */
    private void processQuality() {
        if (mProvider != null && mProvider.urlBeanList.size() > 0) {
            int serial = 0;
            if (mBean.getMeta() == 0) {
                serial = 0;
            } else {
                serial = mSerial;
            }
            mRealQualityList = DetailUtil.getAllQuality(mProvider, serial);
            boolean realQualityOK = (mRealQualityList.indexOfValue(mQuality) != -1);
            if (!realQualityOK) {
                mQuality = DetailUtil.getBestQuality(mProvider, serial, 3);
                Parameter.setQuality(true, mQuality);
            }
            Timber.i("serial=" + serial + ";realQualityList=" + mRealQualityList.toString());
            return;
        }
    }

    /**
     * Prefers the media image, and falls back to the background URL only without a media.
     */
    public String getDownloadBackImgUrl() {
        String imageURL = mBackgroundImgUrl;
        if (mBean != null) {
            imageURL = mBean.getImage();
        }
        return imageURL;
    }

    public void showDlnaScreenView() {
        VideoPlayer player = getCurPlayer();
        if (player != null) {
            player.showDlnaScreenView();
        }
    }

    /**
     * The background URL beats the media image and is used once, then cleared. The overlay is
     * built only with a media and no existing overlay, dimmed to 0.6 alpha on the focused player.
     */
    private void showBeforePlayImage() {
        String url = null;
        if (mBean != null) {
            url = mBean.getImage();
        }
        if (!TextUtils.isEmpty(mBackgroundImgUrl)) {
            url = mBackgroundImgUrl;
        }
        if ((mBean != null) && (mIvBeforePlayImage == null)) {
            mIvBeforePlayImage = new ImageView(getActivity());
            mIvBeforePlayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIvBeforePlayImage.setAlpha(0.6f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            VideoPlayer player = getCurPlayer();
            if (player != null) {
                player.addView(mIvBeforePlayImage, params);
            }
            Timber.i("showBeforePlayImage()...");
            need2Dismiss = false;
        }
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtils.getInstance().display(mIvBeforePlayImage, url);
            mBackgroundImgUrl = null;
        }
    }

    /**
     * Removes the overlay only after beforeStartPlay armed it, and drops the reference so the next
     * show builds a new one.
     */
    private void dismissBeforePlayImage() {
        if (!need2Dismiss) {
            return;
        }
        if (mIvBeforePlayImage != null) {
            VideoPlayer player = getCurPlayer();
            if (player != null) {
                player.removeView(mIvBeforePlayImage);
            }
            Timber.i("dismissBeforePlayImage()...");
            mIvBeforePlayImage = null;
        }
    }

    private void showlastProgress(boolean isShow, int lastSecond, int duration) {
        // Hidden when not requested or when the duration is 0; otherwise the tip shows and fades
        // out over 300 ms after 1700 ms.
        if (!isShow || duration == 0) {
            lastProgressLayout.setVisibility(View.GONE);
            tvLastWatchProgress.setVisibility(View.GONE);
            return;
        }
        lastProgressLayout.setVisibility(View.VISIBLE);
        tvLastWatchProgress.setVisibility(View.VISIBLE);
        // lastSecond is in seconds: shown as a play time, not as a clock time of epoch milliseconds.
        tvLastWatchProgress.setText(String.format(getContext().getResources()
                .getString(R.string.last_watch_progress), TimeUtil.parsePlayerTime(lastSecond, true)));

        lastProgressLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(lastProgressLayout, "alpha", 1f, 0f).setDuration(300);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        lastProgressLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                animator.start();
            }
        }, 1700);

    }

    /**
     * Related list. A click makes the item current and restores its serial and position from the
     * play history. It empties the focused player, which shows loading and leaves push mode, and
     * hands the media to the detail bottom; playback is not started here.
     */
    private class AdapterRelate extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_item_relate, parent, false);
            return new HolderRelate(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HolderRelate && mMediaListRelate != null && position < mMediaListRelate.size()) {
                final MediaBean bean = mMediaListRelate.get(position);
                HolderRelate holder1 = (HolderRelate) holder;
                holder1.title.setText(bean.getTitle());
                ImageLoader.getInstance().displayImage(bean.getImage(), holder1.image);

                holder1.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CrashTrail.getInstance().onClickEventEnter(v, FragmentVideoPlayer.class);
                        mBean = mMediaListRelate.get(position);
                        resetData();
                        mSerial = 1;
                        mLastSecond = 0;
                        mEpgBean = null;
                        mShiYiSecond = 0;
                        if (mBean != null && getActivity() != null) {
                            // History gives the serial and position to resume, overriding the
                            // defaults of 1 and 0 just set.
                            DBBean dbBean = DBManager.getInstance(getActivity()).getPlayDB(mBean);
                            if (dbBean != null) {
                                mSerial = dbBean.serial;
                                mLastSecond = dbBean.curpos;
                            }
                        }
                        VideoPlayer curPlayer = getCurPlayer();
                        if (curPlayer != null) {
                            curPlayer.stop();
                            curPlayer.setSurfaceViewShow(true);
                            setMultiscreen(false);
                            curPlayer.setMediaBean(null);
                            curPlayer.showLoadingFirst(true);
                            MultiScreenConstant.InMutiMode = false;
                            MultiScreenConstant.IsMulting = false;
                        }
                        flushDetailBottom(mBean, true);
                        mPopRelate.dismiss();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mMediaListRelate == null ? 0 : mMediaListRelate.size();
        }
    }

    /**
     * Row holders whose fields are filled by ViewUtils.inject from the ids in their annotations.
     */
    public class HolderGroup {

        @ViewInject(R.id.item_all)
        public View itemall = null;
        @ViewInject(R.id.image)
        public ImageView image = null;
        @ViewInject(R.id.text1)
        public TextView text1 = null;
        @ViewInject(R.id.text2)
        public TextView text2 = null;
        @ViewInject(R.id.text3)
        public TextView text3 = null;

    }

    public class HolderTvList {

        @ViewInject(R.id.image_cur)
        public ImageView imageCur = null;
        @ViewInject(R.id.image_poster)
        public ImageView imagePoster = null;
        @ViewInject(R.id.text)
        public TextView text = null;
    }

    private class HolderQuality {
        @ViewInject(R.id.quality)
        private TextView title = null;

        @ViewInject(R.id.space)
        private View space = null;
    }

    public class HolderDrama {

        @ViewInject(R.id.text)
        public TextView text = null;
        @ViewInject(R.id.local_media)
        public TextView localMedaiFlag = null;
    }

    /**
     * Holder for the related list, bound by findViewById since RecyclerView needs a ViewHolder
     * subclass.
     */
    private class HolderRelate extends RecyclerView.ViewHolder {
        View root;
        ImageView image;
        TextView title;

        public HolderRelate(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public class HolderMuti {
        @ViewInject(R.id.rl_root)
        public View rlRoot = null;
        @ViewInject(R.id.image)
        public ImageView image = null;
        @ViewInject(R.id.tv_channel)
        public TextView tvChannel = null;
        @ViewInject(R.id.checkbox)
        public View checkBox = null;
    }

    //监听鉴权广播
    class AuthenBroadCast extends BroadcastReceiver {

        /**
         * An order broadcast carries the second played: 480 or more shows the end layout now, and
         * less starts the poll that will.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Timber.i("AuthenBroadCast action : " + action);
            if (LocalApplication.ACTION_SHOW_ORDER.equals(action)) {
                int second = intent.getIntExtra("second", 0);
                if (second >= 480) {
                    mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_TITLE);
                } else {
                    mHandler.sendEmptyMessage(MSGSHOW_AUTHEN);
                }
            }
        }
    }
}
