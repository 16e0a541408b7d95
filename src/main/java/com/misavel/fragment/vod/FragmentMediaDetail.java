/*
 * Builds a media detail page: a player fragment on top, a row of action tabs, and a detail
 * fragment below, all created together in onCreateView and placed into child containers in one
 * transaction. Arguments supply the media bean and episode serial, which initdata reconciles with
 * the local play record before either child is built. Full-screen changes run through
 * mFullScreenListener, which hides the page chrome and resizes the player, while an orientation
 * listener toggles full screen from the sensor and the enter/exit timestamps hold back a reverse
 * toggle for five seconds. The tabs drive commenting, casting to a chosen device, multiscreen
 * playback, sharing, downloading and favoriting, and these actions read mBean, which several
 * callbacks replace with the bean the player currently reports. Lifecycle callbacks forward pause
 * and resume to the children, register with EventBus for title and full-screen events, and switch
 * the live page on or off through LiveCutUtil.
 */
package com.misavel.fragment.vod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.misavel.widget.weibolikeanimview.animation.ScaleAnimation;
import com.base.download.DownloadSelectionActivity;
import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.jalnotor.sdk.category.ExtendBean;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.epg_x.collection.CollectionBean;
import com.jalnotor.sdk.epg_x.collection.CollectionDataUtil;
import com.jalnotor.sdk.epg_x.playCount.ModePlayCountDataUtil;
import com.jalnotor.sdk.epg_x.playCount.PlayCountBean;
import com.jalnotor.sdk.epg_x.playCount.PlayCountDataUtil;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.activity.LiveChannelActivity;
import com.misavel.activity.LoginActivity;
import com.misavel.activity.personal.VipManager;
import com.misavel.adapter.vod.ModeVodPlayAdapter;
import com.misavel.adapter.vod.VodPlayAdapter;
import com.misavel.application.LocalApplication;
import com.misavel.base.FragmentBase;
import com.misavel.base.db.DBBean;
import com.misavel.base.db.DBManager;
import com.misavel.base.viewinject.ViewInject;
import com.misavel.base.viewinject.ViewUtils;
import com.misavel.event.EnterFullScreenEvent;
import com.misavel.event.RefreshLiveTitleEvent;
import com.misavel.fragment.vod.shareSdk.ShareUtil;
import com.misavel.listener.DetailRefreshListener;
import com.misavel.player.VideoPlayer;
import com.misavel.player.gesture.MultiScreenConstant;
import com.misavel.player.listener.BackListener;
import com.misavel.player.listener.DlanExitListener;
import com.misavel.player.listener.FullScreenListener;
import com.misavel.player.liveCut.LiveCutUtil;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.player.multiscreen.MtHandler;
import com.misavel.player.multiscreen.MultiscreenUtil;
import com.misavel.player.niceplay.MediaDisplayConfig;
import com.misavel.player.niceplay.PlayerNeedClose;
import com.misavel.player.niceplay.UpLine1;
import com.misavel.popupwindow.CommentView;
import com.misavel.utils.FragmentUtil;
import com.misavel.utils.SWToast;
import com.misavel.widget.DialogProgress;
import com.misavel.widget.FullScreenTouPingDialog;
import com.misavel.widget.weibolikeanimview.VipAuthDialog;
import com.cyvatix.dlna.entity.ClingDevice;
import com.cyvatix.dlna.util.DMRPlayControl;
import com.cyvatix.dlna.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 专门用于放播放和详情的父类
 */
@SuppressLint("ValidFragment")
@Instrumented
public class FragmentMediaDetail extends FragmentBase implements View
        .OnClickListener, DlnaProjectionDialog.OnDlnaDeviceSelectedListener, DetailRefreshListener {

    /**
     * Static counter shared by every instance; each onCreate increments it and copies the result
     * into mTagPlay, so the first page created gets tag 1, the next gets 2, and so on.
     */
    private static int TAG_PLAY = 0;
    /**
     * Tag that identifies this page's playback to both child fragments; onCreate overwrites it
     * from TAG_PLAY, replacing any "TagPlay" value getParameters read from the arguments.
     */
    private int mTagPlay = 0;
    /**
     * Whether this page is the foreground one; onResume only resumes the children and enables the
     * orientation listener while it is true.
     */
    private boolean mIsTop = true;

    /**
     * Root view kept for the view's lifetime; onCreateView runs its whole setup only while this is
     * null, and onDestroyView clears it so the next view creation builds everything again.
     */
    private View mVRoot = null;
    public PlayerNeedClose getPlayerNeedClose() {
        return mPlayerNeedClose;
    }

    /**
     * The annotated views are filled by ViewUtils.inject in onCreateView and stay null before
     * that, so isLive, setPlayerSize and the full-screen listener need a created view.
     */
    @ViewInject(R.id.up_line)
    private View mVUpLine1 = null;
    @ViewInject(R.id.fragment_player)
    private View mVPlayer = null;
    @ViewInject(R.id.fragment_detail_bottom)
    private View mVDetail = null;
    /**
     * Tab row inflated from a ViewStub in initTab; its layout differs for live and on-demand
     * media, and both layouts must hold every id looked up there.
     */
    private View mTab = null;
    /**
     * Both child fragments are created in onCreateView and stay null before it, which is why most
     * forwarding methods check them first.
     */
    private FragmentMediaDetailBottom mFragmentMediaDetailBottom = null;
    private FragmentVideoPlayer mFragmentVideoPlayer = null;

    //multi
    private MultiScreenDialog mMultiScreenDialog = null;
    /**
     * Progress dialog shown while the multiscreen server address is fetched; created on first need
     * and reused afterwards.
     */
    private DialogProgress mDialogProgressMulti = null;
    /**
     * True while the background server lookup runs; another request to start multiscreen is
     * ignored until that thread resets it.
     */
    private boolean mMultiServerGetting = false;
    /**
     * Content ids copied from the current url bean when multiscreen starts; the posted runnable
     * reads them after the lookup thread finishes, so they live in fields rather than locals.
     */
    private String HDcontentid;
    private String SDcontentid;

    /**
     * Media shown on this page; refreshPlayer, refreshTab, setDetailMediaBean, the detail
     * callbacks and the share, download and favorite clicks all replace it, so each action uses
     * whichever bean was assigned last.
     */
    public MediaBean mBean = null;
    private ColumnBean mColumnBean = null;
    private EPGBean mEpgBean = null;
    /**
     * Episode serial to play; -1 is the default, and -2 tells initdata to take the serial from the
     * local play record.
     */
    private int mSerial = -1;
    /**
     * Resume position in seconds, from the play record or setData; mShiYiSecond comes only from
     * setData and is reset to 0 whenever a play record is applied.
     */
    private int mLastSecond = 0;
    private int mShiYiSecond = 0;

    /**
     * When true the page goes to full screen as soon as its view is created, and exitEnd finishes
     * the activity once full screen ends.
     */
    private boolean mInitToFullScreen = false;

    /**
     * Player size used outside full screen, computed in onCreateView from the display and restored
     * by setPlayerSize(false).
     */
    private int mWidthSmall = 0;
    private int mHeightSmall = 0;

    /**
     * Chooses which child receives playback data: when true the detail bottom gets serial and
     * positions and the player starts with no bean; when false the player gets the bean and
     * setData directly.
     */
    private boolean mIsSendDetail = true;
    /**
     * Created in onCreateView without being enabled; onResume enables it while the page is on top
     * and onPause disables it.
     */
    private OrientationEventListener mOrientationEventListener = null;
    /**
     * 退出全屏时间
     */
    private long mUtcMsExitFullScreen = 0;
    /**
     * 进入全屏时间
     */
    private long mUtcMsEnterFullScreen = 0;
    /**
     * Host back listener looked up in onAttach; may be null, and reachEnd checks for that before
     * forwarding.
     */
    private BackListener mBackListenerOutSide = null;
    /**
     * Tab views found in initTab; refreshTab swaps the favorite and multiscreen icons and
     * setPlayCount writes into the count text.
     */
    private ImageView mCollect = null;
    private ImageView mMulti = null;
    private View mMultiView = null;
    private View playCountContent = null;
    private TextView palyCountTv = null;
    /**
     * Request code 15126, exposed both as a public constant and through getQrRequestcodeQr.
     */
    public static final int QR_REQUESTCODE_QR = 15126;

    /**
     * Local serial taken from the media bean in onCreateView and passed to both child fragments at
     * creation.
     */
    private int mLocalSerial = 0;
    /**
     * Host PlayerNeedClose looked up in onAttach and handed out by getPlayerNeedClose; may be
     * null.
     */
    private PlayerNeedClose mPlayerNeedClose = null;

    /**
     * Stores the bean only when non-null and the background image url only when non-empty, while
     * the serial is always stored; getParameters then reads a null bean or an empty url for the
     * missing keys, and "ColumnBean" and "TagPlay" are never written here, so they come out as
     * null and 0.
     */
    public static FragmentMediaDetail newInstance(MediaBean bean, int serial, String backImgUrl) {
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putSerializable("MediaBean", bean);
        }
        bundle.putInt("serial", serial);
        if (!TextUtils.isEmpty(backImgUrl)) {
            bundle.putString("bgImgUrl", backImgUrl);
        }
        FragmentMediaDetail media = new FragmentMediaDetail();
        media.setArguments(bundle);
        return media;
    }

    /**
     * Uses the arguments whenever they exist and falls back to the saved state only when there are
     * none, so a fragment created with arguments ignores its saved state entirely.
     */
    private void getParameters(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (getArguments() != null) {
            bundle = getArguments();
        }
        if (bundle != null) {
            mColumnBean = (ColumnBean) bundle.getSerializable("ColumnBean");
            mBean = (MediaBean) bundle.getSerializable("MediaBean");
            mTagPlay = bundle.getInt("TagPlay", 0);
            mSerial = bundle.getInt("serial", -1);
            mBackImgUrl = bundle.getString("bgImgUrl", "");
        }
    }

    /**
     * Reconciles the requested serial with the local play record for mBean before the children are
     * built; without a bean nothing changes.
     */
    public void initdata() {
        if (mBean != null) {
            DBBean dbBean = DBManager.getInstance(SWToast.getToast().getAppContext()).getPlayDB(mBean);
            // With a specific serial the record applies only to that same episode: asking for
            // serial 3 with a record of serial 3 at 120 s resumes at 120 s, while a record of
            // serial 5 leaves the position at its prior value.
            if (mSerial != -2) {
                if (dbBean != null && mSerial == dbBean.serial) {
                    mSerial = dbBean.serial;
                    mLastSecond = dbBean.curpos;
                    mShiYiSecond = 0;
                }
            } else {
                // With -2 the recorded episode and position are taken as they are, and with no
                // record the serial falls back to -1.
                if (dbBean != null) {
                    mSerial = dbBean.serial;
                    mLastSecond = dbBean.curpos;
                    mShiYiSecond = 0;
                } else {
                    mSerial = -1;
                }
            }

        }
        Timber.tag("test").i("mSerial " + mSerial);
    }

    /**
     * Swaps in a new bean and, unlike initdata, applies any play record without comparing serials;
     * a null bean leaves all fields as they were. Only fields change here; the children are not
     * rebuilt.
     */
    public void refreshPlayer(MediaBean bean){
        if (bean != null) {
            this.mBean = bean;
            DBBean dbBean = DBManager.getInstance(SWToast.getToast().getAppContext()).getPlayDB(this.mBean);
            if(dbBean != null){
                mSerial = dbBean.serial;
                mLastSecond = dbBean.curpos;
                mShiYiSecond = 0;
            }
        }
    }

    /**
     * Stores EPG bean, serial and positions; onCreateView forwards them to the player only when
     * mIsSendDetail is false, so they must be set before the view is created.
     */
    public void setData(EPGBean epgBean, int serial, int lastSecond, int durationSecond){
        mEpgBean = epgBean;
        mSerial = serial;
        mLastSecond = lastSecond;
        mShiYiSecond = durationSecond;
    }
    /**
     * Read in onCreateView to enter full screen at once and in exitEnd to finish the activity, so
     * it must be set before the view is created.
     */
    public void setInitToFullScreen(boolean initToFullScreen){
        mInitToFullScreen = initToFullScreen;
    }

    /**
     * For live media onCreateView recomputes this flag from the bean's urls, so a value set here
     * only holds for other media.
     */
    public void setmIsSendDetail(boolean mIsSendDetail) {
        this.mIsSendDetail = mIsSendDetail;
    }


    public boolean isTop() {
        return mIsTop;
    }

    /**
     * Also forwards the flag to the player fragment when it already exists; a player created later
     * is not updated by this call.
     */
    public void setIsTop(boolean isTop) {
        this.mIsTop = isTop;
        if (mFragmentVideoPlayer != null) {
            mFragmentVideoPlayer.setIsTop(mIsTop);
        }
    }

    /**
     * Answers from the up-line view's visibility, so it may only be called after onCreateView has
     * injected that view.
     */
    public boolean isLive() {
        return mVUpLine1.getVisibility() == View.VISIBLE;
    }

    /**
     * Delegates to the player fragment and returns null until onCreateView has created it.
     */
    public String getMediaId() {
        if (mFragmentVideoPlayer != null) {
            return mFragmentVideoPlayer.getMediaId();
        }
        return null;
    }

    /**
     * Returns the player's bean, which can differ from mBean, and null before the player fragment
     * exists.
     */
    public MediaBean getMediaBean() {
        if (mFragmentVideoPlayer != null) {
            return mFragmentVideoPlayer.getMediaBean();
        }
        return null;
    }

    public int getTagPlay() {
        return this.mTagPlay;
    }

    public BackListener getBackListener() {
        return mBackListener;
    }

    /**
     * Called during view setup and again from exitStart when leaving full screen; returns early
     * when the view has not been injected yet.
     */
    private void showUpLine() {
        if (mVUpLine1 == null)
            return;
        if (MediaDisplayConfig.isLive(mBean) || mColumnBean != null) {
            mVUpLine1.setVisibility(View.GONE);
        } else {
            mVUpLine1.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes the player fragment already exists; only the current player inside it is checked for
     * null.
     */
    public void SetPlayerBottomCtrl(boolean bMulti) {
        if (mFragmentVideoPlayer.getCurPlayer() != null) {
            mFragmentVideoPlayer.getCurPlayer().setBottomCtrlShow(bMulti);
        }

    }

    public FullScreenListener getFullScreenListener() {
        return this.mFullScreenListener;
    }

    public void enterNormalFullScreen() {
        if (mFragmentVideoPlayer != null) {
            mFragmentVideoPlayer.enterNormalFullScreen();
        }
    }

    /**
     * Full screen fills the parent; otherwise it restores mWidthSmall by mHeightSmall, which
     * onCreateView must have computed first.
     */
    private void setPlayerSize(boolean isFullScreen) {
        ViewGroup.LayoutParams lp = mVPlayer.getLayoutParams();
        if (isFullScreen) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = mWidthSmall;
            lp.height = mHeightSmall;
        }
        mVPlayer.setLayoutParams(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read and checked against the play record before anything else, so mBean
        // and mSerial are settled when onCreateView builds the children.
        getParameters(savedInstanceState);
        initdata();
        Timber.i("onCreate");
        TAG_PLAY++;
        this.mTagPlay = TAG_PLAY;

        // Live channels and column pages keep the live page running; anything else pauses it.
        // onResume and exitStart repeat the same test.
        if (MediaDisplayConfig.isLiveChannel(mBean) == true ||
                mColumnBean != null) {
            LiveCutUtil.resumeLivePage();
        } else {
            LiveCutUtil.pauseLivePage();
        }
        // Registering here pairs with unregistering in onDestroy, so the event subscriptions span
        // the whole fragment life rather than only the view's.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The whole setup runs only while there is no root view; otherwise the existing root is
        // returned unchanged.
        if (mVRoot == null) {
            Timber.i("onCreateView");
            mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.media_detail, null);
            ViewUtils.inject(this, mVRoot);
            // Keeps the screen on while this window is shown; nothing in this class clears the
            // flag again.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            //顶部父类
            UpLine1 upLine = new UpLine1(mVUpLine1, this);
            // Each part of the up-line helper is configured only if it was found in the injected
            // view.
            if (upLine.mTxtVText != null) {
                upLine.mTxtVText.setText("直播");
            }
            if (upLine.mImgVRight2 != null) {
                upLine.mImgVRight2.setVisibility(View.GONE);
            }
            if (upLine.mImgVRight1 != null) {
                upLine.mImgVRight1.setVisibility(View.GONE);
            }
            showUpLine();

            // Must run before mTab is used below, because the download button is looked up inside
            // the inflated tab row.
            initTab();


            //设置播放器界面大小
            mWidthSmall = Math.min(mVRoot.getContext().getResources().getDisplayMetrics().heightPixels,
                    mVRoot.getContext().getResources().getDisplayMetrics().widthPixels);

            mHeightSmall = mWidthSmall * 9 / 16;// 16:9
            setPlayerSize(false);

            if (mBean != null) {

                // Live urls are parsed into a provider; when no url bean comes out the flag turns
                // true and the detail side handles the data, otherwise the player gets the bean
                // itself.
                if (MediaDisplayConfig.isLive(mBean) == true) {
                    DetailProvider detailProvider = new DetailProvider();
                    DetailUtil.parseProvider(detailProvider, mBean.getUrls(), 0, 1);
                    mIsSendDetail = detailProvider == null || detailProvider.urlBeanList.isEmpty();
                }
            } else {
                // Without a bean there is nothing to download, so the tab's download button is
                // hidden.
                mTab.findViewById(R.id.download_view).setVisibility(View.GONE);
            }
                if(mBean!=null){
                    mLocalSerial =  mBean.getCurLocalSerial();
                }
                // The detail bottom is built first because the player fragment takes a reference
                // to it right after creation.
                mFragmentMediaDetailBottom = FragmentMediaDetailBottom.newInstance(mColumnBean, mBean, mTagPlay,mLocalSerial);

                // Playback positions go to the detail bottom only when it is the side responsible
                // for the detail data.
                if (mIsSendDetail) {
                    mFragmentMediaDetailBottom.setPlayData(mShiYiSecond, mLastSecond, mSerial);
                }

                mFragmentMediaDetailBottom.setmIsSendDetail(mIsSendDetail);

                //若为点播且数据不存在，需要去请求数据
                mFragmentVideoPlayer = FragmentVideoPlayer.newInstance(
                        (mIsSendDetail ? null : mBean), mTagPlay,mLocalSerial,mBackImgUrl);
                // The player keeps this reference to the bottom fragment, so both exist before the
                // transaction adds them.
                mFragmentVideoPlayer.setFragmentMediaDetailBottom(mFragmentMediaDetailBottom);
                mFragmentVideoPlayer.setInitToFullScreen(mInitToFullScreen);
                // Live media get their own header bar with a title and back arrow, and the
                // player's own back button is hidden; an empty bean title falls back to a string
                // resource.
                if (MediaDisplayConfig.isLive(mBean)) {
                    Timber.i("mBean id:" + (mBean == null ? "null" : mBean.getId()));
                    layoutHeader = mVRoot.findViewById(R.id.layout_header);
                    layoutHeader.setVisibility(View.VISIBLE);
                    mFragmentVideoPlayer.changeBackButtonVisibility(false);
                    if (!TextUtils.isEmpty(mBean.getTitle())) {
                        TextView tvTitle = (TextView) layoutHeader.findViewById(R.id.tv_title);
                        tvTitle.setText(mBean.getTitle());
                    } else {
                        TextView tvTitle = (TextView) layoutHeader.findViewById(R.id.tv_title);
                        tvTitle.setText(R.string.live_channel);
                    }

                    View view = layoutHeader.findViewById(R.id.iv_back);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CrashTrail.getInstance().onClickEventEnter(v,FragmentMediaDetail.class);
                            getActivity().finish();
                        }
                    });
                }
                // When the player received the bean it also gets the stored EPG bean, serial and
                // positions directly.
                if (!mIsSendDetail) {
                    mFragmentVideoPlayer.setData(mEpgBean, mSerial, mLastSecond, mShiYiSecond);
                }

                // Both children replace the container contents in one transaction;
                // commitAllowingStateLoss commits even after the state was saved instead of
                // throwing.
                FragmentTransaction t = getChildFragmentManager().beginTransaction();
                t.replace(R.id.fragment_player, mFragmentVideoPlayer);
                t.replace(R.id.fragment_detail_bottom, mFragmentMediaDetailBottom);
                t.commitAllowingStateLoss();


            //屏幕旋转
            mOrientationEventListener = new OrientationEventListener(getActivity()) {

                @Override
                public void onOrientationChanged(int orientation) {
                    // A reading within 15 degrees of 90 or 270 counts as landscape, that is 76 to
                    // 104 and 256 to 284.
                    boolean mIsRotateLand = false;
                    if (orientation > 180 ? Math.abs(270 - orientation) < 15 : Math.abs(90 - orientation) < 15) {
                        mIsRotateLand = true;
                    }
                    boolean mIsRotatePortrait = false;
                    // Only non-landscape readings are tested for portrait, within 15 degrees of
                    // 180 or 360, that is 166 to 194 and 346 to 359; anything else, including the
                    // -1 reported when the device lies flat, returns without change.
                    if (!mIsRotateLand) {//进入过滤
                        if (orientation > 270 ? Math.abs(360 - orientation) < 15 : Math.abs(180 - orientation) < 15) {
                            mIsRotatePortrait = true;
                        }
                        if (!mIsRotatePortrait) {
                            return;
                        }
                    }
                    if (mFragmentVideoPlayer == null)
                        return;
                    // Turning landscape dismisses the casting dialog, clears the enter time so a
                    // later portrait turn is not held back, and ignores the turn if full screen
                    // was left less than 5000 ms ago: exiting at t and turning at t + 3000 does
                    // nothing, while t + 6000 may enter full screen.
                    if (mIsRotateLand) {// 横屏
                        if (Utils.isNotNull(DlnaProjectionDialog.getInstance().getFragmentManager()))
                            DlnaProjectionDialog.getInstance().dismiss();
                        mUtcMsEnterFullScreen = 0;
                        if ((System.currentTimeMillis() - mUtcMsExitFullScreen) <= 5000) {
                            return;
                        }
                        if (mFragmentVideoPlayer.isNeedSensorToFullScreen()) {
                            mFragmentVideoPlayer.enterNormalFullScreen();
                        }
                    }
                    // Mirror of the landscape case: the full-screen casting dialog is dismissed,
                    // the exit time is cleared, and a portrait turn within 5000 ms of entering
                    // full screen is ignored.
                    if (mIsRotatePortrait) {// 竖屏
                        if (Utils.isNotNull(FullScreenTouPingDialog.getInstance(mFragmentVideoPlayer.getActivity())))
                            FullScreenTouPingDialog.getInstance(mFragmentVideoPlayer.getActivity()).dismiss();
                        mUtcMsExitFullScreen = 0;
                        if ((System.currentTimeMillis() - mUtcMsEnterFullScreen) <= 5000) {
                            return;
                        }
                        if (mFragmentVideoPlayer.isNeedSensorToExitFullScreen()) {
                            mFragmentVideoPlayer.fullScreen2Small();
                        }
                    }
                }
            };

            // Initial full screen is asked of the player and enterStart is then invoked directly,
            // so the page hides its chrome and requests landscape at once.
            if (mInitToFullScreen && mFragmentVideoPlayer.isNeedSensorToFullScreen()) {
                mFragmentVideoPlayer.enterNormalFullScreen();
                mFullScreenListener.enterStart();
            }
        }

        return mVRoot;
    }
    /**
     * Header bar set only for live media in onCreateView; the header methods and both event
     * handlers do nothing while it is null.
     */
    private View layoutHeader;
    public void changeTopBarVisibility(boolean isShow) {
            if (layoutHeader != null) {
                layoutHeader.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
    }
    public void changeTopBarTitle(String txt) {
            if (layoutHeader != null) {
                TextView tvTitle = (TextView) layoutHeader.findViewById(R.id.tv_title);
                tvTitle.setText(txt);
            }
    }

    /**
     * Picks layout and height for the tab stub by live or on-demand media before inflating it; a
     * ViewStub inflates only once, which matches the single run per root view.
     */
    private void initTab() {
        if (Utils.isNull(mBean) || Utils.isNull(mVRoot)) {
            Timber.e("initTab: failed. ");
        }
        ViewStub stub = (ViewStub) mVRoot.findViewById(R.id.tab);
        if (MediaDisplayConfig.isLive(mBean)) {
            int liveHeight = this.getResources().getDimensionPixelOffset(R.dimen.live_tab_height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, liveHeight);
            stub.setLayoutParams(layoutParams);
            stub.setLayoutResource(R.layout.uhd_player_tab_live);
        } else {
            int vodHeight = this.getResources().getDimensionPixelOffset(R.dimen.vod_tab_height);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, vodHeight);
            stub.setLayoutParams(layoutParams);
            stub.setLayoutResource(R.layout.uhd_player_tab);
        }
        mTab = stub.inflate();
        mMultiView = mTab.findViewById(R.id.multi_view);
        mMultiView.setOnClickListener(mTabClickListener);
        mMulti = (ImageView) mTab.findViewById(R.id.tv);

        mTab.findViewById(R.id.comment_view).setOnClickListener(mTabClickListener);
        mTab.findViewById(R.id.tv_view).setOnClickListener(mTabClickListener);
        mTab.findViewById(R.id.share_view).setOnClickListener(mTabClickListener);
        mTab.findViewById(R.id.projection_view).setOnClickListener(mTabClickListener);
        mTab.findViewById(R.id.download_view).setOnClickListener(mTabClickListener);
        mCollect = (ImageView) mTab.findViewById(R.id.collection);
        playCountContent = mTab.findViewById(R.id.play_count_content);
        palyCountTv = (TextView) mTab.findViewById(R.id.play_count_tv);
        mTab.findViewById(R.id.collect_view).setOnClickListener(mTabClickListener);

        // Live media hide play count, download and favorite and show the channel-list button;
        // on-demand media do the opposite. refreshTab repeats this except for the favorite button.
        if (MediaDisplayConfig.isLive(mBean)) {//直播屏蔽功能
            playCountContent.setVisibility(View.GONE);
            mMultiView.setVisibility(View.VISIBLE);
            mTab.findViewById(R.id.download_view).setVisibility(View.GONE);
            mTab.findViewById(R.id.collect_view).setVisibility(View.GONE);
        } else {
            mMultiView.setVisibility(View.GONE);
            playCountContent.setVisibility(View.VISIBLE);
            mTab.findViewById(R.id.download_view).setVisibility(View.VISIBLE);
            mTab.findViewById(R.id.collect_view).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Meta 0 or 1 uses the media's own share field. Otherwise, for type 4 or 16 with categories,
     * the first category decides: play model 1 or 2 shares only when its share field is 1, any
     * other model or a missing extend bean hides sharing. Other types fall back to the media's
     * field.
     */
    private void refreshIsShare() {//设置分享是否显示
        boolean isShare = false;//默认不可分享
        if (mBean.getMeta() != 0 && mBean.getMeta() != 1) {
            if (mBean.getCategoryList() != null && mBean.getCategoryList().size() > 0 && (mBean.getType() == 4 || mBean.getType() == 16)) {
                MCategoryBean mCategoryBean = mBean.getCategoryList().get(0);
                ExtendBean extendBean = mCategoryBean.getExtendBean();
                if ((extendBean != null) && (extendBean.getPlayModel() == 1 || extendBean.getPlayModel() == 2)) {//内容包与剧集
                    if (extendBean.getIsShare() == 1) {
                        isShare = true;
                    } else {//默认不可分享
                        isShare = false;
                    }
                } else {
                    isShare = false;
                }
            } else {
                isShare = mBean.getIsShare() == 1;
            }
        } else {//按媒资字段展示是否分享
            isShare = mBean.getIsShare() == 1;
        }

        if (isShare) {
            mTab.findViewById(R.id.share_view).setVisibility(View.VISIBLE);
        } else {
            mTab.findViewById(R.id.share_view).setVisibility(View.GONE);
        }
    }

    /**
     * Every tab click is logged with CrashTrail and given a scale animation before the switch
     * dispatches on the view id.
     */
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v,FragmentMediaDetail.class);
            new ScaleAnimation().startScaleAnimation(v);
            switch (v.getId()) {
                case R.id.multi_view:
                    // Opens the live channel list.
                    startActivity(new Intent(mContext, LiveChannelActivity.class));
                    break;
                case R.id.tv_view:
                    showMultiDialog();
                    break;
                case R.id.comment_view://弹窗可评论
                    Timber.i("onClick: commentview");
                    // Reaches into the detail bottom's body for its list, so both must already
                    // exist.
                    RecyclerView recyclerView = mFragmentMediaDetailBottom.mFragmentVODDetailsBody.getRecyclerView();
                    if (recyclerView != null) {
                        if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                            // Scrolls smoothly to the last item, snapping that item's top to the
                            // list's top, and only when the list has items.
                            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
                                @Override
                                protected int getVerticalSnapPreference() {
                                    return SNAP_TO_START;
                                }
                            };
                            smoothScroller.setTargetPosition(recyclerView.getAdapter().getItemCount() - 1);
                            recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                        }
                        if (Utils.isNull(recyclerView.getAdapter())) {
                            return;
                        }

                        try {
                            CommentView commentView = null;
                            // The comment view comes from whichever of the two known adapter types
                            // is installed; any other adapter leaves it null and the click only
                            // logs.
                            if (recyclerView.getAdapter() instanceof VodPlayAdapter) {
                                commentView = ((VodPlayAdapter) recyclerView.getAdapter()).getCommentView();
                            } else if (recyclerView.getAdapter() instanceof ModeVodPlayAdapter) {
                                commentView = ((ModeVodPlayAdapter) recyclerView.getAdapter()).getCommentView();
                            }
                            if (Utils.isNotNull(commentView)) {
                                // Stored credentials still equal to the defaults are treated as
                                // not logged in, so the login screen opens instead of the comment
                                // view.
                                if (Parameter.getUser().equals(DefaultParam.user) && Parameter.getPassword().equals(DefaultParam.password)) {
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(intent);
                                } else {
                                    commentView.show();
                                }
                            } else {
                                Timber.e("onClick: commentView is null.");
                            }

                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.projection_view:
                    {
                        if (!VipManager.isVip()) {
                            VipAuthDialog dialog = new VipAuthDialog();
                            Bundle data = new Bundle();
                            data.putString("MSG", "投屏功能仅限VIP会员！");
                            dialog.setArguments(data);
                            FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
                            if (fragmentManager != null) {
                                dialog.show(fragmentManager, "VipAuthDialog");
                            } else {
                                Timber.e("fragmentmanager is null.");
                            }
                            return;
                        }
                        if (mFragmentVideoPlayer != null && mFragmentVideoPlayer.isMediaLimitedByCopyright(false)) {
                            Toast.makeText(getActivity(), "该直播受版权限制，暂时无法播放", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        DlnaProjectionDialog.getInstance().setCallback(FragmentMediaDetail.this);
                        // The device dialog is a shared instance, so it is shown only when not
                        // already added.
                        if (!DlnaProjectionDialog.getInstance().isAdded()) {
                            DlnaProjectionDialog.getInstance().show(getActivity().getSupportFragmentManager(), DlnaProjectionDialog.class.getSimpleName());
                        }
                    }
                    break;
                case R.id.share_view:
                    // Uses the bean the player currently reports when there is one, so sharing
                    // covers what is actually playing; this also replaces mBean.
                    MediaBean downloadBean = mFragmentVideoPlayer.getDownloadMediaBean();
                    if (downloadBean != null) {
                        mBean = downloadBean;
                    }
                    if (mBean != null) {
                        String livingTitle = null;
                        if(mFragmentMediaDetailBottom != null)
                            livingTitle = mFragmentMediaDetailBottom.getLivingTitle();
                        ShareUtil.showShare(mContext,mBean,mBackImgUrl,livingTitle);
                    }
                    break;
                case R.id.download_view:
                    MediaBean downloadBean1 = mFragmentVideoPlayer.getDownloadMediaBean();
                    if (downloadBean1 != null) {
                        mBean = downloadBean1;
                    }
                    if (mBean != null) {
                        // A global flag marks paid content, which blocks downloading with a toast.
                        if (LocalApplication.isNeedOrder) {
                            SWToast.getToast().toast("该影片为付费内容，下载请购买", 0);
                            return;
                        }
                        Intent intent = new Intent(getActivity(), DownloadSelectionActivity.class);
                        Bundle bundle = new Bundle();
                        // Measured height of the detail area is passed on as "height"; it is 0 if
                        // that view has not been laid out yet.
                        int height = mVDetail.getMeasuredHeight();
                        if (mFragmentVideoPlayer != null) {
                            mBean.setmBackImgUrl(mFragmentVideoPlayer.getDownloadBackImgUrl());
                        }
                        bundle.putSerializable("MediaBean", mBean);
                        bundle.putInt("height", height);

                        bundle.putString("back_img_url", mBackImgUrl);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.collect_view:
                    // Final so the background thread below can read which direction the toggle
                    // took.
                    final boolean isCancel;
                    if (Parameter.getUser().equals(DefaultParam.user) && Parameter.getPassword().equals(DefaultParam.password)) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {

                        MediaBean playBean = mFragmentVideoPlayer.getDownloadMediaBean();
                        if (playBean != null) {
                            mBean = playBean;
                        }
                        mFragmentVideoPlayer.getUrlBean();
                        // The local favorite toggles first and the tab refreshes, then the server
                        // is updated on a plain thread; the local state neither waits for nor
                        // depends on that request.
                        if (DBManager.getInstance(mVRoot.getContext()).isFavorite(mBean)) {
                            isCancel = true;
                            DBManager.getInstance(mVRoot.getContext()).deleteFavorite(mBean);
                            SWToast.getToast().toast(getString(R.string.discollect), Toast.LENGTH_SHORT);
                        } else {
                            isCancel = false;
                            DBManager.getInstance(mVRoot.getContext()).insertFavorite(mBean);
                            SWToast.getToast().toast(getString(R.string.collect_success), Toast.LENGTH_SHORT);
                        }
                        refreshTab(mBean);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (isCancel) {
                                    CollectionDataUtil.cancelCollection(new CollectionBean(-1, mBean.getId(), Parameter.getUser()));
                                } else {
                                    CollectionDataUtil.uploadCollection(new CollectionBean(mBean.getId(), Parameter.getUser()));
                                }
                            }
                        }).start();
                    }
                    break;
            }
        }
    };

    /**
     * Re-syncs the header title, favorite icon, multiscreen icon and tab visibility with the given
     * bean, which also becomes mBean; with a null bean only the download button is hidden.
     */
    @Override
    public void refreshTab(MediaBean mb) {
        mBean = mb;
        if (mBean != null) {
            if (layoutHeader != null) {
                TextView tvTitle = (TextView) layoutHeader.findViewById(R.id.tv_title);
                tvTitle.setText(mBean.getTitle());
            }
            if (DBManager.getInstance(mVRoot.getContext()).isFavorite(mBean)) {
                mCollect.setImageResource(R.drawable.uhd_player_collect_f);
            } else {
                mCollect.setImageResource(R.drawable.uhd_player_cellect);
            }

            // The multiscreen icon reflects the global IsMulting flag, not anything stored on this
            // page.
            if (MultiScreenConstant.IsMulting) {
                mMulti.setImageResource(R.drawable.uhd_player_tv_on);
            } else {
                mMulti.setImageResource(R.drawable.uhd_player_tv);
            }
            if (MediaDisplayConfig.isLive(mBean)) {//直播屏蔽功能
                mTab.findViewById(R.id.download_view).setVisibility(View.GONE);
                playCountContent.setVisibility(View.GONE);
                mMultiView.setVisibility(View.VISIBLE);
            } else {
                playCountContent.setVisibility(View.VISIBLE);
                mMultiView.setVisibility(View.GONE);
                mTab.findViewById(R.id.download_view).setVisibility(View.VISIBLE);
            }
        } else {
            mTab.findViewById(R.id.download_view).setVisibility(View.GONE);
        }
    }

    /**
     * Called with refreshed media data; a non-null bean becomes mBean, then play mode, share
     * visibility and play count are recomputed in that order, because setPlayCount reads the mode
     * and category set by initPlayMode.
     */
    @Override
    public void refreshPlayCountAndIsShare(MediaBean mb) {
        if (mb != null) {
            this.mBean = mb;
            initPlayMode();
            refreshIsShare();
            setPlayCount();
        }
    }

    /**
     * The dialog is created once and reused until onDestroyView drops it; its callback starts or
     * stops multiscreen playback and always ends by refreshing the tab icons.
     */
    private void showMultiDialog() {
        if (mMultiScreenDialog == null) {
            mMultiScreenDialog = MultiScreenDialog.create(getActivity(), new MultiScreenDialog.OnCilckLitener() {
                @Override
                public void OnClicked(boolean bMulti) {
                    if (bMulti) {
                        // A lookup still in progress, or a missing player fragment, makes the
                        // request a no-op.
                        if (mMultiServerGetting) {
                            return;
                        }
                        if (mFragmentVideoPlayer == null) {
                            return;
                        }
                        final VideoPlayer curplayer = mFragmentVideoPlayer.getCurPlayer();
                        if (curplayer != null) {
                            // Multiscreen needs the local player to have shown its first frame;
                            // otherwise it reports an error and leaves multiscreen mode off.
                            if (curplayer.isFirstFrameOk() == false) {
                                SWToast.getToast().toast(R.string.multi_error_need_playing, true);
                                MultiScreenConstant.InMutiMode = false;
                                return;
                            }
                            // Current and total seconds are handed to MtHandler and the current
                            // second is kept as the start point for the other screen.
                            MtHandler.getIntance().setCur(curplayer.getCurSecond());
                            MtHandler.getIntance().setDur(curplayer.getDurationSecond());

                            final int seek = curplayer.getCurSecond();
                            MultiScreenConstant.InMutiMode = true;


                            MediaBean bean = curplayer.getMediaBean();
                            UrlBean urlBean = curplayer.getUrlBean();
                            if (bean != null && urlBean != null) {
                                HDcontentid = urlBean.getHdId();
                                SDcontentid = urlBean.getSdId();
                                // Without an SD content id the media is reported as unsupported
                                // and multiscreen mode is turned back off.
                                if (TextUtils.isEmpty(SDcontentid)) {
                                    SWToast.getToast().toast(R.string.multi_error_not_support, true);
                                    MultiScreenConstant.InMutiMode = false;
                                    return;
                                }
                                // With no known server address, the address is fetched on a
                                // background thread behind a progress dialog.
                                if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
                                    if (mDialogProgressMulti == null) {
                                        mDialogProgressMulti = DialogProgress.create(getActivity(),
                                                "", false, true, 0, null);
                                    }
                                    mDialogProgressMulti.show();
                                    mMultiServerGetting = true;
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MultiscreenUtil.GetServer(Parameter.getUser(), Parameter.getMultiStbId());
                                            // The result is used only if the view still exists and
                                            // multiscreen mode was not cancelled meanwhile; an
                                            // empty address after the lookup shows a failure
                                            // toast.
                                            if (mVRoot != null && MultiScreenConstant.InMutiMode == true) {
                                                if (mDialogProgressMulti != null) {
                                                    mDialogProgressMulti.dismiss();
                                                }
                                                if (TextUtils.isEmpty(MultiscreenUtil.ip)) {
                                                    SWToast.getToast().toast(R.string.screen_fail_get_server, true);
                                                } else {
                                                    if (mFragmentVideoPlayer != null) {
                                                    {
                                                        // Starting playback is posted to the main thread's
                                                        // handler, since it hides the surface and stops the
                                                        // local player.
                                                        SWToast.getToast().getHandler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());
                                                                if (MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, seek) == true) {
                                                                    curplayer.setSurfaceViewShow(false);
                                                                    curplayer.stop();
                                                                    mFragmentVideoPlayer.setMultiscreen(true);
                                                                }
                                                                MultiScreenConstant.IsMulting = true;
                                                            }
                                                        });
                                                    }
                                                    }
                                                }
                                            }
                                            // Reset at the end of the thread whatever the outcome,
                                            // so a later request can try again.
                                            mMultiServerGetting = false;
                                        }
                                    }).start();
                                } else {
                                    // With a known address, playback on the other screen starts at
                                    // once on the calling thread; only a successful start hides
                                    // and stops the local player.
                                    MtHandler.getIntance().init(MultiscreenUtil.ip, MultiscreenUtil.port, Parameter.getUser());
                                    if (MtHandler.getIntance().startPlay(HDcontentid, SDcontentid, seek) == true) {
                                        curplayer.setSurfaceViewShow(false);
                                        curplayer.stop();
                                        mFragmentVideoPlayer.setMultiscreen(true);
                                    }
                                    MultiScreenConstant.IsMulting = true;
                                }
                            }
                        }
                    } else {
                        // Leaving multiscreen restarts local playback at the player's current
                        // second and serial on its surface view.
                        if (MultiScreenConstant.IsMulting) {
                            VideoPlayer curplayer = mFragmentVideoPlayer.getCurPlayer();
                            if (curplayer != null) {
                                int second = curplayer.getCurSecond();

                                MultiScreenConstant.IsMulting = false;
                                curplayer.setSurfaceViewShow(true);
                                mFragmentVideoPlayer.setMultiscreen(false);
                                curplayer.startMediaPlay(second, curplayer.getSerial(), 0, false);//起用surfaceview播放
                            } else {
                                Timber.e("switch from stb to phone error, curplayer == null");
                            }
                        }
                        // The multiscreen handler is stopped whether or not multiscreen was
                        // running.
                        MtHandler.getIntance().stop();
                    }
                    refreshTab(mBean);
                }
            });
        }
        // The tab icons are refreshed before the dialog opens, and the stored id is passed in
        // after show.
        refreshTab(mBean);
        mMultiScreenDialog.show();
        mMultiScreenDialog.setStbid(Parameter.getMultiStbId());
    }

    @Override
    public void onDestroy() {
        Timber.i("onDestroy");
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Timber.i("onDestroyView");
        // Clearing the root makes the next onCreateView rebuild the view, tabs and child
        // fragments.
        mVRoot = null;
        // Also clears the shared detail provider and destroys the multiscreen handler, so neither
        // outlives this view.
        DetailManager.getInstance().setDetailProvider(null);

        MtHandler.getIntance().destroy();

        LiveCutUtil.pauseLivePage();
        // Dropped so showMultiDialog builds a new dialog for the next view.
        mMultiScreenDialog = null;

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Timber.i("onPause, " + mTagPlay);
        // The children are paused explicitly and the orientation listener disabled, so sensor
        // turns cannot toggle full screen while the page is hidden.
        LiveCutUtil.pauseLivePage();
        if (mFragmentVideoPlayer != null) {
            mFragmentVideoPlayer.onPause();
        }
        if (mFragmentMediaDetailBottom != null) {
            mFragmentMediaDetailBottom.onPause();
        }
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        Timber.i("onStop");
        LiveCutUtil.pauseLivePage();
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        // Back is offered to the player first, for example to leave full screen, then to the
        // detail bottom; returning false lets the host handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mFragmentVideoPlayer != null) {
                boolean isSuccess = mFragmentVideoPlayer.onKeyDown(keyCode);
                if (isSuccess) {
                    return true;
                }
            }
            if (mFragmentMediaDetailBottom != null) {
                boolean isSuccess = mFragmentMediaDetailBottom.onKeyDown(keyCode);
                if (isSuccess)
                    return true;
            }
        }
        return false;
    }

    public void removePlayerSurface() {
        if (mFragmentVideoPlayer != null) {
            mFragmentVideoPlayer.removePlayerSurface();
        }
    }

    @Override
    public void onResume() {
        Timber.i("onResume, " + mTagPlay + ", istop =" + mIsTop);
        // Same live-page rule as onCreate and exitStart.
        if (MediaDisplayConfig.isLiveChannel(mBean) == true ||
                mColumnBean != null) {
            LiveCutUtil.resumeLivePage();
        } else {
            LiveCutUtil.pauseLivePage();
        }
        // Only the foreground page resumes its children and the orientation listener; the tab row
        // is refreshed either way.
        if (mIsTop) {
            if (mFragmentVideoPlayer != null) {
                mFragmentVideoPlayer.onResume();
            }
            if (mFragmentMediaDetailBottom != null) {
                mFragmentMediaDetailBottom.onResume();
            }
            if (mOrientationEventListener != null) {
                mOrientationEventListener.enable();
            }
        }
        refreshTab(mBean);
        super.onResume();
    }

    @Override
    public void onDetach() {
        Timber.i("onDetach");
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Host implementations are found through FragmentUtil on attach; either may come back
        // null.
        mPlayerNeedClose =
                FragmentUtil.getInterface(PlayerNeedClose.class, this);
        mBackListenerOutSide = FragmentUtil.getInterface(BackListener.class, this);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,FragmentMediaDetail.class);
        switch (v.getId()) {
        }

    }

    /**
     * Full-screen callbacks from the player: the start callbacks change window flags, orientation
     * and layout, the end callbacks only notify the player.
     */
    private FullScreenListener mFullScreenListener = new FullScreenListener() {//翻转监听
        @Override
        public void enterStart() {
            Timber.d("enter fullScreen enterStart");
            LiveCutUtil.pauseLivePage();
            // The enter time feeds the five-second hold in the orientation listener.
            mUtcMsEnterFullScreen = System.currentTimeMillis();
            mVUpLine1.setVisibility(View.GONE);
            mVDetail.setVisibility(View.GONE);
            mTab.setVisibility(View.GONE);

            // Full screen hides the status bar and allows either landscape direction from the
            // sensor, then the player fills the parent.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            setPlayerSize(true);
        }

        @Override
        public void exitStart() {
            // Same live-page rule as onResume.
            if (MediaDisplayConfig.isLiveChannel(mBean) == true ||
                    mColumnBean != null) {
                LiveCutUtil.resumeLivePage();
            } else {
                LiveCutUtil.pauseLivePage();
            }
            if (mFragmentVideoPlayer != null) {
                // The player is told before the window leaves full screen and is forced back to
                // portrait.
                mFragmentVideoPlayer.beforeExitFullScreen();
            }
            // The exit time holds back a sensor-driven return to full screen for five seconds.
            mUtcMsExitFullScreen = System.currentTimeMillis();

            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            showUpLine();
            mVDetail.setVisibility(View.VISIBLE);
            mTab.setVisibility(View.VISIBLE);

            setPlayerSize(false);
        }

        @Override
        public void enterEnd() {
            if (mFragmentVideoPlayer != null) {
                mFragmentVideoPlayer.noticeEnterFullScreen();
            }
        }

        @Override
        public void exitEnd() {
            if (mFragmentVideoPlayer != null) {
                mFragmentVideoPlayer.noticeExitFullScreen();
            }
            // A page that opened straight into full screen closes when full screen ends instead of
            // showing the detail layout.
            if (mInitToFullScreen && getActivity() != null) {
                getActivity().finish();
            }
        }
    };

    /**
     * Handed to the player through getBackListener; back reuses the same key path as a hardware
     * back press.
     */
    private BackListener mBackListener = new BackListener() {

        @Override
        public void back() {
            onKeyDown(KeyEvent.KEYCODE_BACK);
        }

        @Override
        public void reachEnd() {
            if (mBackListenerOutSide != null) {
                // When the player reaches its end, the window leaves full screen and returns to
                // portrait if the player says so, then the host is told.
                if (mFragmentVideoPlayer.isNeedSensorToExitFullScreen()) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mBackListenerOutSide.reachEnd();
            }
        }
    };


    /**
     * Runs on the main thread; hides the live header while full screen is entered and shows it
     * again on exit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterFullScreenEvent(EnterFullScreenEvent event) {
        if (event != null && layoutHeader != null) {
            layoutHeader.setVisibility(event.isEnteringFullScreen() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread; updates the live header's title with the event's title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshLiveTitleEvent(RefreshLiveTitleEvent event) {
            if (layoutHeader != null) {
                TextView tvTitle = (TextView) layoutHeader.findViewById(R.id.tv_title);
                tvTitle.setText(event.getTitle());
            }
    }


    /**
     * Sets the detail bean on this page and the detail bottom, and on the player only while it is
     * not playing, so a running stream is not replaced.
     */
    public void setDetailMediaBean(MediaBean detailBean) {
        this.mBean = detailBean;
        if (mFragmentVideoPlayer != null && !mFragmentVideoPlayer.isPlaying()) {
            mFragmentVideoPlayer.setDetailMediaBean(detailBean);
        }
        if (mFragmentMediaDetailBottom != null) {
            mFragmentMediaDetailBottom.setDetailMediaBean(this.mBean);
        }
        if (layoutHeader != null) {
            TextView tvTitle = (TextView) layoutHeader.findViewById(R.id.tv_title);
            tvTitle.setText(detailBean.getTitle());
        }
        // Meta 0 forces single-item play mode before share visibility and play count are
        // refreshed.
        if (detailBean.getMeta() == 0) {
            mPlayMode = 0;
            refreshIsShare();
            setPlayCount();
        }
    }

    /**
     * Background image url from the "bgImgUrl" argument, passed to the player at creation and to
     * share and download.
     */
    private String mBackImgUrl;
    private boolean isGettingPlayCount = false;

    /**
     * Loads the play count on an io thread and writes it to the tab on the main thread; it does
     * nothing before initTab has found the text view.
     */
    private void setPlayCount() {
        if (palyCountTv == null) {
            Timber.e("setPlayCount() playCountTv==null");
            return;
        }
        if (isGettingPlayCount) {
            Timber.e("setPlayCount() isGettingPlayCount...");
            return;
        }
        Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, PlayCountBean>() {
            @Override
            public PlayCountBean call(Integer t) {
                // The busy flag is set on the io thread and cleared on the main thread in either
                // callback. Calls in between are dropped by the check above.
                isGettingPlayCount = true;
                // Non-zero play mode counts plays for the first category, so mMCategoryBean must
                // have been set by initPlayMode; mode 0 counts plays of the media itself.
                if (mPlayMode != 0) {
                    return ModePlayCountDataUtil.getPlayCount(null, -1, mMCategoryBean.getId());
                }
                return PlayCountDataUtil.getPlayCount(mBean.getId(), null);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<PlayCountBean>() {
            @Override
            public void call(PlayCountBean pBean) {
                isGettingPlayCount = false;
                if (pBean != null) {
                    int code = pBean.getCode();
                    // Code 100 carries a count; the category total is shown in category mode and
                    // the media total otherwise.
                    if (code == 100) {
                        long playCount = 0;
                        if (mPlayMode != 0) {
                            playCount = pBean.getCategoryTotal();
                        } else {
                            playCount = pBean.getMediaTotal();
                        }
                        // Counts above 10000 show one decimal in units of ten thousand: 123456
                        // gives 123456 / 10000 = 12 and 123456 % 10000 / 1000 = 3, so "12.3" with
                        // the suffix; exactly 10000 takes the plain branch.
                        if (playCount > 10000) {
                            palyCountTv.setText(playCount / 10000 + "." + playCount % 10000 / 1000 + "万次播放");
                        } else {
                            palyCountTv.setText(playCount + "次播放");
                        }

                    }
                    // Codes -3 and -4 retry at once; the busy flag is already cleared in this
                    // callback, so the retry is not dropped.
                    if (code == -3 || code == -4) {// 重新请求
                        setPlayCount();
                    }
                }

            }
        }, new Action1<Throwable>() {         //异常
            @Override
            public void call(Throwable throwable) {
                isGettingPlayCount = false;
                Timber.tag("NET").e("throwable");
            }
        });
    }

    /**
     * Play mode from the first category's play model, 0 for a single item; in non-zero modes the
     * category's count and id are used.
     */
    private int mPlayMode = 0;
    private MCategoryBean mMCategoryBean = null;

    /**
     * An empty or missing category list means single-item mode; otherwise the first category
     * decides, and a null first entry leaves the mode as it was.
     */
    private void initPlayMode() {
        if (mBean != null) {
            ArrayList<MCategoryBean> listCategory = mBean.getCategoryList();
            if (listCategory == null || listCategory.isEmpty()) {
                mPlayMode = 0;//单片
            } else {
                mMCategoryBean = listCategory.get(0);
                if (mMCategoryBean != null) {
                    mPlayMode = mMCategoryBean.getPlayModel();
                }
            }
        }
    }

    private boolean isGettingDetail = false;

    /**
     * Fetches full details for mBean on an io thread and, on success, replaces mBean and
     * recomputes play mode, share visibility and play count in the same order as
     * refreshPlayCountAndIsShare.
     */
    private void getDetailMediaBean() {
        if (isGettingDetail) return;
        isGettingDetail = true;
        Observable.just(0).subscribeOn(Schedulers.io())
                .map(new Func1<Integer, MediaBean>() {
                    @Override
                    public MediaBean call(Integer integer) {
                        return MediaManager.detail(mBean.getColumnId(), mBean.getId(),
                                0, 0, null, Parameter.getLanguage());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MediaBean>() {
                    @Override
                    public void call(MediaBean mediaBean) {
                        isGettingDetail = false;
                        if (mediaBean != null) {
                            mBean = mediaBean;
                            initPlayMode();
                            refreshIsShare();
                            setPlayCount();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.tag("NET").e("throwable");
                    }
                });

    }

    /**
     * Callback from the casting dialog; a null device only logs, any other starts casting the
     * current stream.
     */
    @Override
    public void onClingDeviceSelected(ClingDevice item) {
        if (Utils.isNull(item)) {
            Timber.e("onClingDeviceSelected:item is null.");
            return;
        }
        onItemSelectPlay();
    }

    /**
     * Casting needs a player that has shown its first frame and has both a media bean and a url
     * bean.
     */
    private void onItemSelectPlay() {
        if (Utils.isNull(mFragmentVideoPlayer)) {
            return;
        }
        final VideoPlayer curplayer = mFragmentVideoPlayer.getCurPlayer();
        if (curplayer != null) {
            if (!curplayer.isFirstFrameOk()) {
                SWToast.getToast().toast(R.string.multi_error_need_playing, true);
                return;
            }

            MediaBean bean = curplayer.getMediaBean();
            UrlBean urlBean = curplayer.getUrlBean();
            if (bean != null && urlBean != null) {

                // The player's real url is kept as the playing url and the pre-casting url before
                // forceFetchUhdUrlforLiveDlna may replace it with the one sent to the device.
                String url = curplayer.getRealUrl();
                curplayer.playingUrl = url;
                curplayer.dlnaUrlBefore = url;
                url = curplayer.forceFetchUhdUrlforLiveDlna(url);
                Timber.i("onItemSelectPlay: url:" + url);
                if (Utils.isNotNull(url)) {
                    DMRPlayControl.setDuration(curplayer.getDurationSecond());
                    // When casting ends the player shows its casting button again and, if
                    // seekable, jumps to the second the device control reported.
                    curplayer.setDlanExitListener(new DlanExitListener() {//注册返回监听

                        @Override
                        public void onDlnaExit() {
                            Timber.d("onDlnaExit() called");
                            curplayer.showDlanBtn(true);
                            if (curplayer.isSeekable()) {
                                Timber.d("onDlnaExit: seekSecond：" + DMRPlayControl.getSeekSecond());
                                curplayer.seekToSecond(DMRPlayControl.getSeekSecond());//play from the right point.
                            }

                        }
                    });

                    // If the device is already playing a url other than the player's best-quality
                    // casting url, the shared control's state is set to 3 before the new url is
                    // sent.
                    if (Utils.isNotNull(DMRPlayControl.getPlayingUrl())) {
                        if (!DMRPlayControl.getPlayingUrl().equals(curplayer.dlnaBestQualityUrl))
                            LocalApplication.dmcControl.setCurrentState(3);
                    }

                    // The url goes to the device together with the bean's title and duration.
                    curplayer.basePlayOnDlnaDevices(url, bean.getTitle(), bean.getDuration());
                } else {
                    Timber.e("onItemSelectPlay: url is null.");
                }
            }
        }
    }

    /**
     * Sends a fixed stream address to the current player's casting call with the title "Test" and
     * a duration of 20 * 60 = 1200 seconds.
     */
    private void playTest() {
        VideoPlayer curPlayer = mFragmentVideoPlayer.getCurPlayer();
        if (Utils.isNotNull(curPlayer)) {
            curPlayer.basePlayOnDlnaDevices("http://203.0.113.10:5000/FDNB3785346_2300.m3u8?protocal=hls&user=10000000000&tid=B2T0216420004013&sid=BESTTV2981899&type=3&serial=-1&token=TOKEN_PLACEHOLDER&ct=wifi", "Test", 20 * 60);
        }
    }

    /**
     * Returns the request code constant 15126.
     */
    public static int getQrRequestcodeQr() {
        return QR_REQUESTCODE_QR;
    }
}
