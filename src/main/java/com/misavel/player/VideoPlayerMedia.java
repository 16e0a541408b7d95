package com.misavel.player;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownUtil;
import com.base.download.DownloadManager;
import com.base.download.HttpServer;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.logs.LogsManager;
import com.jalnotor.sdk.media.LiveTimeLimit;
import com.jalnotor.sdk.media.MCategoryBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.application.LocalApplication;
import com.misavel.base.db.DBManager;
import com.misavel.event.MediaChangeEvent;
import com.misavel.event.ModeSwitchSerialEvent;
import com.misavel.event.Switch2NextEpgEvent;
import com.misavel.player.listener.PlayerBaseCallBack;
import com.misavel.player.listener.PlayerListener;
import com.misavel.player.live.LiveUtils;
import com.misavel.player.media.DetailManager;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;
import com.misavel.player.media.UrlUtil;
import com.misavel.player.niceplay.MediaDisplayConfig;
import com.misavel.utils.AppUtil;
import com.misavel.utils.NetWorkUtil;
import com.misavel.utils.PlayerUtil;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.widget.DialogPromptWhite;
import com.cyvatix.dlna.util.DMRPlayControl;
import com.cyvatix.dlna.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VideoPlayerMedia extends VideoPlayerBase {

    private boolean mIsPlayBack = false;

    /**
     * One minute in milliseconds; onPlayerBuffering moves mStartBlockTime forward only when at
     * least this long has passed since the last move.
     */
    private final int DURATION_SENDLOG = 1000 * 60;

    /**
     * Two minutes in milliseconds; a play that stops sooner than this after playStartTime sends
     * neither the stop action log nor the play statistic.
     */
    private static final long DURATION_MIN_SEND_LOG = 1000 * 60 * 2;

    /**
     * Source of UrlBeans by serial and quality; live beans get their own instance, other beans
     * share the one held by DetailManager.
     */
    private DetailProvider mProvider = null;
    private MediaBean mBean = null;
    private EPGBean mEpgBean = null;
    private UrlBean mUrlBean = null;

    /**
     * -1 means no episode is selected; the start methods trim it by meta and may replace it with a
     * downloaded episode's serial.
     */
    private int mSerial = -1;

    /**
     * Resume position in seconds handed to startBasePlay; setMediaBean resets it to 0.
     */
    private int mLastSecond = 0;

    /**
     * Time-shift offset in seconds, kept at 0 or above by setShiYiSecond; a positive value while
     * not in playback selects the moving-window limit check in shouldLimit.
     */
    private int mShiYiSecond = 0;

    /**
     * Filled on the main thread by LiveUtils.initLiveLimitHashmap after each successful limit
     * fetch, and read by every LiveUtils limit check together with the media id.
     */
    private HashMap<String, List<LiveTimeLimit.LiveLimitBean>> liveMediaTimeLimitHashmap = new HashMap<>();

    /**
     * Optional second listener; each inner PlayerListener event is passed on to it when set.
     */
    private PlayerListener mPlayerListenerSon = null;

    /**
     * Quality handed to DetailUtil.getUrlBean; startPlayAD and the six-argument startMediaPlay
     * reset it from Parameter.
     */
    private int mQuality = Parameter.getQuality();

    /**
     * addPlayHistory returns at once while this is false.
     */
    private boolean mSavePlayHistory = true;

    private boolean mSendLog = true;

    /**
     * Snapshot taken in onPlayerPlaying, so history and statistics describe what actually started
     * rather than a bean or serial set later.
     */
    private int mCurPlayingSerial = 0;
    private MediaBean mCurPlayingBean = null;

    private Timer timer;

    /**
     * Moved forward by onPlayerBuffering at most once per DURATION_SENDLOG while partial buffering
     * is reported.
     */
    private long mStartBlockTime = System.currentTimeMillis();

    private List<String> mPathName = new ArrayList<String>();
    /**
     * Set by the download scan in the start methods and cleared again after the local URL is
     * played.
     */
    private boolean mIsLocalMedia = false;
    private List<DlBean> mDlBean = new ArrayList<DlBean>();
    private String mPath = "";

    /**
     * Used to build the mobile-network dialog, to write preferences and to finish the screen when
     * the user declines.
     */
    private Activity mActivity;

    /**
     * Set in beforeStartPlay; 0 means no start was seen, which skips the stop action log in
     * onPlayerStoped.
     */
    public long playStartTime = 0L;

    /**
     * Returns the field itself, so callers see entries that later asynchronous fetches add to it.
     */
    public HashMap<String, List<LiveTimeLimit.LiveLimitBean>> getLiveMediaTimeLimitHashmap() {
        return liveMediaTimeLimitHashmap;
    }

    /**
     * Format of the matched download: 0 plays the path from DownUtil.getLocalPlayUrl directly, 1
     * serves savePath through the local HttpServer; -1 until a download matches.
     */
    private int videoFormat = -1;
    /**
     * Kept between calls so repeated starts reuse one dialog instead of stacking new ones.
     */
    private DialogPromptWhite mDialogPlayOnlyWifi = null;

    /**
     * Registers the inner listener and the base callback with the base player, so the base
     * player's events reach this class before any secondary listener.
     */
    public VideoPlayerMedia(Activity activity, boolean isShowContoller, boolean isOnlyFullScreen) {
        super(activity, isShowContoller, isOnlyFullScreen);
        mActivity = activity;
        setPlayerListener(mPlayerListener);
        setPlayerBaseCallBack(mPlayerBaseCallB);
    }

    @Override
    public void exitFullScreen() {
        super.exitFullScreen();
    }

    public boolean isPlayBack() {
        return mIsPlayBack;
    }

    public void setIsPlayBack(boolean isPlayBack) {
        mIsPlayBack = isPlayBack;
    }

    protected void setPlayerListenerSon(PlayerListener listener) {
        mPlayerListenerSon = listener;
    }

    public String getMediaId() {
        if (mBean != null)
            return mBean.getId();
        return null;
    }

    /**
     * Live beans get a fresh provider parsed from their own URL list with arguments 0 and 1; other
     * beans share DetailManager's provider. mediaChange runs last, so history is saved for the
     * bean that was playing before the switch.
     */
    public void setMediaBean(MediaBean bean) {
        mBean = bean;
        if (mBean != null) {
            if (MediaDisplayConfig.isLive(mBean)) { // live
                mProvider = new DetailProvider();
                DetailUtil.parseProvider(mProvider, mBean.getUrls(), 0, 1);
            } else { // other
                mProvider = DetailManager.getInstance().getDetailProvider();
            }
        }
        mLastSecond = 0;
        checkData();
        mediaChange();
    }

    /**
     * Saves history for mCurPlayingBean, then notifies only the secondary listener; the
     * MediaChangeEvent post lives in the inner listener's mediaChange, not here.
     */
    private void mediaChange() {
        addPlayHistory();
        if (mPlayerListenerSon != null) {
            mPlayerListenerSon.mediaChange();
        }
    }

    public MediaBean getMediaBean() {
        return mBean;
    }

    public UrlBean getUrlBean() {
        return mUrlBean;
    }

    public void setProviderMap(DetailProvider providerMap) {
        mProvider = providerMap;
    }

    public DetailProvider getProviderMap() {
        return mProvider;
    }

    /**
     * Trims state by meta. A negative meta clears serial, EPG and shift. 0, 5 and 7 drop the
     * serial unless the first category has a play model. 1, 6, 8 and 9 do the same and also clear
     * EPG and shift. 2, 3 and 4 keep the serial and clear EPG and shift. Other values leave state
     * as is. Example: meta 3 with serial 5 keeps 5 and clears mEpgBean.
     */
    private void checkData() {
        if (mBean == null) {
            return;
        }
        if (mBean.getMeta() < 0) { // Find it unplayable
            mSerial = -1;
            mEpgBean = null;
            mShiYiSecond = 0;
            return;
        }
        switch (mBean.getMeta()) {
            case 0:
            case 5:
            case 7:
                if (!isCategoryContainsSerial())
                    mSerial = -1;
                break;
            case 1:
            case 6:
            case 8:
            case 9:
                if (!isCategoryContainsSerial())
                    mSerial = -1;
                mEpgBean = null;
                mShiYiSecond = 0;
                break;
            case 2:
            case 3:
            case 4:
                mEpgBean = null;
                mShiYiSecond = 0;
                break;
            default:
                break;
        }
    }

    /**
     * True only when the first category's play model is 1 or 2; a null bean, a null or empty list,
     * or a null first entry gives false.
     */
    private boolean isCategoryContainsSerial() {
        boolean isPlayModel = false;
        if (mBean != null) {
            List<MCategoryBean> list = mBean.getCategoryList();
            if (list != null && list.size() > 0) {
                MCategoryBean category = list.get(0);
                if (category != null) {
                    int play_model = category.getPlayModel();
                    if (play_model == 1 || play_model == 2) {
                        isPlayModel = true;
                    }
                }
            }
        }
        return isPlayModel;
    }

    /**
     * Order matters: store the arguments, hide the limit view, trim state, start the asynchronous
     * limit fetch and save history, then trim the serial further. After that it looks for a
     * matching download and, in the end, plays locally, asks about mobile data, or resolves the
     * URL through play.
     */
    public void startMediaPlay(int lastSecond, int serial, int quality, boolean isPlayBack) {
        if (mBean == null) {
            return;
        }
        if (mProvider == null) {
            return;
        }
        this.mQuality = quality;
        mLastSecond = lastSecond;
        mSerial = serial;
        setIsPlayBack(isPlayBack);

        showCopyRightLimitView(false);

        checkData();

        // Asynchronous; limit polling starts only after the list arrives, so playback may begin
        // before any limit applies.
        checkCopyRightLimit();

        mediaChange();

        // Live or negative-meta beans never carry a serial. Meta 4 needs a serial above 1, and
        // other metas need 1 or more. Example: meta 4 with serial 1 gives -1, meta 2 with serial 0
        // gives -1, and meta 2 with serial 3 stays 3.
        if (MediaDisplayConfig.isLive(mBean) || mBean.getMeta() < 0) {
            mSerial = -1;
        } else {
            if (4 == mBean.getMeta()) {
                if (mSerial <= 1) {
                    mSerial = -1;
                }
            } else if (mSerial < 1) {
                mSerial = -1;
            }
        }

        // Meta 6 and 1 drop the serial again unless the first category has play model 1 or 2.
        if (mBean.getMeta() == 6 || mBean.getMeta() == 1) {
            if (!isCategoryContainsSerial())
                mSerial = -1;
        }

        // Downloads for this bean are scanned; with no serial the first entry's serial is adopted,
        // and the entry matching the serial sets format and path. Example: downloads for serials 2
        // and 3 with mSerial -1 make mSerial 2 and play entry 2's file.
        mDlBean = getFinishMedia();
        for (int i = 0; i < mDlBean.size(); i++) {
            if (mDlBean.size() > 0 && mSerial == -1) {
                mSerial = mDlBean.get(0).serial;
            }
            if (mDlBean.get(i).serial == mSerial) {
                videoFormat = mDlBean.get(i).videoFormat;
                if (videoFormat == 0) {
                    mPath = DownUtil.getLocalPlayUrl(mDlBean.get(i));
                    if (mPath != null) {
                        // Strips the ".tmp" part from the path DownUtil returns before it is
                        // played.
                        mPath = mPath.replace(".tmp", "");
                    }
                    mIsLocalMedia = true;
                } else if (videoFormat == 1) {
                    mPath = mDlBean.get(i).savePath;
                    mIsLocalMedia = true;
                }
            }
        }
        // Format 0 plays the stored path as is; format 1 builds an http URL from the local
        // HttpServer's ip:port and the saved path.
        if (mIsLocalMedia) {
            String url = "";
            if (videoFormat == 0) {
                url = mPath;
            } else if (videoFormat == 1) {
                HttpServer server = HttpServer.getHttpServer();
                while (server.getIpPort() == null) {
                }
                url = "http://" + server.getIpPort() + mPath;
            }
            Timber.i("local play url = " + url);
            mUrlBean = new UrlBean();
            mUrlBean.setUrl(url);
            mUrlBean.setIsfinal(true);
            startBasePlay(url, mLastSecond, mBean, isPlayBack);
            // Cleared so the next start scans the downloads again instead of reusing this result.
            mIsLocalMedia = false;
        } else if (!PlayerUtil.allowPlay(mActivity)) {
            if (mDialogPlayOnlyWifi == null) {
                // The dialog is reused until answered, so its listener keeps the isPlayBack value
                // of the call that created it. Answering clears the reference, and declining also
                // finishes the activity.
                mDialogPlayOnlyWifi = DialogPromptWhite.create(mActivity, "", "", new DialogPromptWhite.DialogClickListener() {
                    @Override
                    public void click(boolean confirm) {
                        if (confirm) {
                            SharedPreferencesUtil.putBoolean(mActivity, "cb_look", true);
                            mDialogPlayOnlyWifi = null;
                            play(isPlayBack);
                        } else {
                            mDialogPlayOnlyWifi = null;
                            mActivity.finish();
                        }
                    }
                }, false);
            }
            // Texts are set on every call, including when an existing dialog is reused.
            mDialogPlayOnlyWifi.setYesBtnText(R.string.mobile_play_yes);
            mDialogPlayOnlyWifi.setMessage(R.string.mobile_play_msg);
            if (NetWorkUtil.isNetWorkConnected(LocalApplication.getmContext().getApplicationContext())) {
                mDialogPlayOnlyWifi.show();
            } else {
                SWToast.getToast().toast(R.string.login_not_net, true);
            }
        } else {
            play(isPlayBack);
        }
    }

    private void play(boolean isPlayBack) {
        mUrlBean = DetailUtil.getUrlBean(mProvider, mSerial, mQuality);
        if (mUrlBean != null) {
            if (mUrlBean.getUrl().startsWith("mop://")) {
                String realUrl = null;
                if (mBean.getMeta() == 8) {
                    realUrl = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "http", false, null);
                } else if (mBean.getMeta() == 9) {
                    realUrl = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "hls", false, null);
                } else {
                    realUrl = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, false, null);
                }

                if (TextUtils.isEmpty(realUrl)) {
                    Timber.e("startBasePlay, mopUrl2RealUrl == null");
                } else {
                    startBasePlay(realUrl, mLastSecond, mBean, isPlayBack);
                    Timber.i("server url = " + realUrl);
                }
            } else if (mUrlBean.isIsfinal()) {
                String url = "";
                if (mBean.getMeta() == 0) {
                    url = UrlUtil.lookBackUrlToRealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond);
                    startBasePlay(url, mLastSecond, mBean, isPlayBack);
                } else {
                    startBasePlay(mUrlBean.getUrl(), mLastSecond, mBean, isPlayBack);
                }
            } else {
                Timber.e("startBasePlay, do not support now, for not mop:// urlbean");
            }
        } else {
            Timber.e("startBasePlay, urlBean == null" + ", serial = " + mSerial + ", shiyi = " + mShiYiSecond
                    + ", meta = " + mBean.getMeta() + ", id = " + mBean.getId() + ", title = " + mBean.getTitle());
        }
    }

    /*
     * 在mLastSecond所指定的时间开始播放视频
     */
    public void startMediaPlayOnDlna(int lastSecond, int serial, int quality, boolean isPlayBack) {
        if (mBean == null) {
            return;
        }
        if (mProvider == null) {
            return;
        }
        this.mQuality = quality;
        mLastSecond = lastSecond;
        mSerial = serial;
        setIsPlayBack(isPlayBack);

        showCopyRightLimitView(false);
        checkData();

        // Reads the limit map as it stands now; the fetch this call starts updates the map later
        // on the main thread.
        if (isMediaLimitbyCopyRight(getMediaBean(), getEPGBean(), isPlayBack, false)) {
            Toast.makeText(mVRoot.getContext(), mVRoot.getContext().getResources().getString(R.string.live_limit_tips), Toast.LENGTH_SHORT).show();
            return;
        }

        mediaChange();

        if (MediaDisplayConfig.isLive(mBean) || mBean.getMeta() < 0) {
            mSerial = -1;
        } else {
            if (4 == mBean.getMeta()) {
                if (mSerial <= 1) {
                    mSerial = -1;
                }
            } else if (mSerial < 1) {
                mSerial = -1;
            }
        }

        if (mBean.getMeta() == 6 || mBean.getMeta() == 1) {
            if (!isCategoryContainsSerial())
                mSerial = -1;
        }

        mDlBean = getFinishMedia();
        for (int i = 0; i < mDlBean.size(); i++) {
            if (mDlBean.size() > 0 && mSerial == -1) {
                mSerial = mDlBean.get(0).serial;
            }
            if (mDlBean.get(i).serial == mSerial) {
                videoFormat = mDlBean.get(i).videoFormat;
                if (videoFormat == 0) {
                    mPath = DownUtil.getLocalPlayUrl(mDlBean.get(i));
                    if (mPath != null) {
                        mPath = mPath.replace(".tmp", "");
                    }
                    mIsLocalMedia = true;
                } else if (videoFormat == 1) {
                    mPath = mDlBean.get(i).savePath;
                    mIsLocalMedia = true;
                }
            }
        }
        if (mIsLocalMedia) {
            String url = "";
            if (videoFormat == 0) {
                url = mPath;
            } else if (videoFormat == 1) {
                HttpServer server = HttpServer.getHttpServer();
                while (server.getIpPort() == null) {
                }
                url = "http://" + server.getIpPort() + mPath;
            }
            Timber.i("local play url = " + url);
            mUrlBean = new UrlBean();
            mUrlBean.setUrl(url);
            mUrlBean.setIsfinal(true);


            // Sets the controller state to 3 and passes the local duration to DMRPlayControl, then
            // resolves the provider's UrlBean for the URL that is sent.
            LocalApplication.dmcControl.setCurrentState(3);
            DMRPlayControl.setDuration(getDurationSecond());
            mUrlBean = DetailUtil.getUrlBean(mProvider, mSerial, mQuality);

            pause();
            getScreeningLayout().setOnViewClickListenner(onDlnaViewClickListenner);
            // The URL sent to the device is also kept in the base field dlnaUrlBefore.
            dlnaUrlBefore = getRealUrl();
            basePlayOnDlnaDevices(dlnaUrlBefore, mBean.getTitle(), mBean.getDuration());

            mIsLocalMedia = false;
        } else if (!PlayerUtil.allowPlay(mActivity)) {
            if (mDialogPlayOnlyWifi == null) {
                mDialogPlayOnlyWifi = DialogPromptWhite.create(mActivity, "", "", new DialogPromptWhite.DialogClickListener() {
                    @Override
                    public void click(boolean confirm) {
                        // On confirm, runs the same projection steps as the allowed path below
                        // after storing the "cb_look" preference.
                        if (confirm) {
                            SharedPreferencesUtil.putBoolean(mActivity, "cb_look", true);
                            mDialogPlayOnlyWifi = null;
                            LocalApplication.dmcControl.setCurrentState(3);
                            DMRPlayControl.setDuration(getDurationSecond());
                            mUrlBean = DetailUtil.getUrlBean(mProvider, mSerial, mQuality);
                            Timber.d("startMediaPlayOnDlna: getRealUrl:" + getRealUrl());
                            pause();
                            getScreeningLayout().setOnViewClickListenner(onDlnaViewClickListenner);
                            dlnaUrlBefore = getRealUrl();
                            basePlayOnDlnaDevices(dlnaUrlBefore, mBean.getTitle(), mBean.getDuration());
                        } else {
                            mDialogPlayOnlyWifi = null;
                            mActivity.finish();
                        }
                    }
                }, false);
            }
            mDialogPlayOnlyWifi.setYesBtnText(R.string.mobile_play_yes);
            mDialogPlayOnlyWifi.setMessage(R.string.mobile_play_msg);
            if (NetWorkUtil.isNetWorkConnected(LocalApplication.getmContext().getApplicationContext())) {
                mDialogPlayOnlyWifi.show();
            } else {
                SWToast.getToast().toast(R.string.login_not_net, true);
            }
        } else {
            LocalApplication.dmcControl.setCurrentState(3);
            mUrlBean = DetailUtil.getUrlBean(mProvider, mSerial, mQuality);
            DMRPlayControl.setDuration(getDurationSecond());
            Timber.d("startMediaPlayOnDlna: getRealUrl:" + getRealUrl());
            pause();
            getScreeningLayout().setOnViewClickListenner(onDlnaViewClickListenner);
            dlnaUrlBefore = getRealUrl();
            basePlayOnDlnaDevices(dlnaUrlBefore, mBean.getTitle(), mBean.getDuration());
        }
    }

    /**
     * Defaults: start at second 0, serial -1 so trimming and the download scan pick it, and the
     * current quality.
     */
    public void startMediaPlayOnDlna(boolean isPlayBack) {
        startMediaPlayOnDlna(0, -1, mQuality, isPlayBack);
    }

    /**
     * Same defaults as the projection overload: second 0, serial -1 and the current quality.
     */
    public void startMediaPlay(boolean isPlayBack) {

        startMediaPlay(0, -1, mQuality, isPlayBack);
    }

    public void startPlayAD(int lastSecond, int serial, int quality, boolean isPlayBack) {
        if (mBean == null) {
            return;
        }
        if (mProvider == null) {
            return;
        }
        mQuality = Parameter.getQuality();
        mLastSecond = lastSecond;
        mSerial = serial;

        checkData();

        mediaChange();

        if (MediaDisplayConfig.isLive(mBean) || mBean.getMeta() < 0) {
            mSerial = -1;
        } else {
            if (4 == mBean.getMeta()) {
                if (mSerial <= 1) {
                    mSerial = -1;
                }
            } else if (mSerial < 1) {
                mSerial = -1;
            }
        }

        if (mBean.getMeta() == 6 || mBean.getMeta() == 1) {
            mSerial = -1;
        }

        mDlBean = getFinishMedia();
        for (int i = 0; i < mDlBean.size(); i++) {
            if (mDlBean.size() > 0 && mSerial == -1) {
                // Any download makes an unset serial 1, whatever serial the first download
                // carries.
                mSerial = 1;
            }
            if (mDlBean.get(i).serial == mSerial) {
                videoFormat = mDlBean.get(i).videoFormat;
                if (videoFormat == 0) {
                    mPath = DownUtil.getLocalPlayUrl(mDlBean.get(i));
                    if (mPath != null) {
                        mPath = mPath.replace(".tmp", "");
                    }
                    mIsLocalMedia = true;
                } else if (videoFormat == 1) {
                    mPath = mDlBean.get(i).savePath;
                    mIsLocalMedia = true;
                }
            }
        }


        if (mIsLocalMedia) {
            String url = "";
            if (videoFormat == 0) {
                url = mPath;
            } else if (videoFormat == 1) {
                HttpServer server = HttpServer.getHttpServer();
                while (server.getIpPort() == null) {
                }
                url = "http://" + server.getIpPort() + mPath;
            }
            mUrlBean = new UrlBean();
            mUrlBean.setUrl(url);
            mUrlBean.setIsfinal(true);
            startBasePlay(url, mLastSecond, mBean, isPlayBack);
            mIsLocalMedia = false;
        } else {
            // Uses the bean's own first URL entry instead of asking the provider by serial and
            // quality.
            mUrlBean = mBean.getUrls().get(0);
            if (mUrlBean != null) {
                if (mUrlBean.getUrl().startsWith("mop://")) {
                    String realUrl = null;
                    if (mBean.getMeta() == 8) {
                        realUrl = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "http", false, null);
                    } else if (mBean.getMeta() == 9) {
                        realUrl = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "hls", false, null);
                    } else {
                        realUrl = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, false, null);
                    }

                    if (TextUtils.isEmpty(realUrl)) {
                        Timber.e("startBasePlay, mopUrl2RealUrl == null");
                    } else {
                        startBasePlay(realUrl, mLastSecond, mBean, isPlayBack);
                    }
                } else if (mUrlBean.isIsfinal()) {
                    startBasePlay(mUrlBean.getUrl(), mLastSecond, mBean, isPlayBack);
                } else {
                    Timber.e("startBasePlay, do not support now, for not mop:// urlbean");
                }
            } else {
                Timber.e("startBasePlay, urlBean == null" + ", serial = " + mSerial + ", shiyi = " + mShiYiSecond + ", meta = " + mBean.getMeta() + ", id = " + mBean.getId() + ", title = " + mBean.getTitle());
            }
        }
    }

    public void startPlayAD(boolean isPlayBack) {
        // Set here because the long form leaves mIsPlayBack as it was.
        mIsPlayBack = isPlayBack;
        startPlayAD(0, -1, -1, isPlayBack);
    }

    /**
     * For meta 0 with a resolved UrlBean, asks the provider for its best quality with arguments 0
     * and 4. If that differs, it replaces the first "quality=" plus one digit in the URL and
     * stores the new quality. Example: "...quality=2" with best 4 becomes "...quality=4". The
     * result is kept in dlnaBestQualityUrl; a null URL per Utils.isNull returns null and leaves
     * that field alone.
     */
    public String forceFetchUhdUrlforLiveDlna(String url) {
        if (Utils.isNull(url)) {
            return null;
        } else if (mUrlBean != null && mBean.getMeta() == 0) {
            int uhdQuality = DetailUtil.getBestQuality(this.mProvider, 0, 4);
            if (uhdQuality != -1) {
                if (mQuality != uhdQuality) {
                    url = url.replaceFirst("quality=\\d", "quality=" + uhdQuality);
                    Parameter.setQuality(true, uhdQuality);
                    mQuality = uhdQuality;
                }
            }
        }
        dlnaBestQualityUrl = url;
        return url;
    }

    /**
     * Resolves the same way play does but returns the URL without playing. It gives an empty
     * string when the UrlBean is missing or unsupported and the bean is set, and null when both
     * are null.
     */
    public String getRealUrl() {
        String realUrl = "";
        if (mUrlBean != null) {
            if (mUrlBean.getUrl().startsWith("mop://")) {
                if (mBean.getMeta() == 8) {
                    realUrl = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "http", false, null);
                } else if (mBean.getMeta() == 9) {
                    realUrl = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, "hls", false, null);
                } else {
                    realUrl = UrlUtil.mopUrl2RealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond, false, null);
                }
                if (TextUtils.isEmpty(realUrl)) {
                    Timber.e("getRealUrl, mopUrl2RealUrl == null");
                }
            } else if (mUrlBean.isIsfinal()) {
                if (mBean.getMeta() == 0) {
                    realUrl = UrlUtil.lookBackUrlToRealUrl(mBean, mUrlBean, mEpgBean, mShiYiSecond);
                } else {
                    realUrl = mUrlBean.getUrl();
                }
            } else {
                Timber.e("getRealUrl, do not support now, for not mop:// urlbean");
            }
        } else if (mBean != null) {
            Timber.e("getRealUrl, urlBean == null url = ," + " serial = " + mSerial + ", shiyi = " + mShiYiSecond + ", meta = " + mBean.getMeta() + ", id = " + mBean.getId() + ", title = " + mBean.getTitle());
        } else {
            return null;
        }
        return realUrl;
    }

    /*---------------------播放回看------------------*/
    public void setEpgBean(EPGBean bean) {
        // The shift restarts at 0 for each new program, and checkData then clears the EPG just set
        // for meta 1, 2, 3, 4, 6, 8, 9 or below 0. Example: meta 2 leaves mEpgBean null.
        mEpgBean = bean;
        mShiYiSecond = 0;
        checkData();
    }

    public int getSerial() {
        return mSerial;
    }

    public int getShiYiSecond() {
        return mShiYiSecond;
    }

    public void setShiYiSecond(int second) {
        // Negative offsets are stored as 0, so -5 becomes 0 and shouldLimit uses the plain live
        // check.
        if (second < 0) {
            second = 0;
        }
        mShiYiSecond = second;
    }

    public void sendLog(boolean send) {
        mSendLog = send;
    }

    /**
     * Entry point that sets all state at once. Live beans and meta 9 get a fresh provider parsed
     * from the bean's URLs, and others use DetailManager's. It then trims state and routes to DLNA
     * playback when projection is on, or to local playback otherwise.
     */
    public void startMediaPlay(MediaBean mediaBean, EPGBean epgBean, int serial, int lastSecond, int shiyiSecond, boolean isPlayBack) {
        if (mediaBean == null) {
            return;
        }
        setIsPlayBack(isPlayBack);
        mSerial = serial;
        mShiYiSecond = shiyiSecond;
        mLastSecond = lastSecond;

        Timber.i("startBasePlay() isPlayModel=" + MediaDisplayConfig.isPlayModelMedia(mediaBean) +
                "\n mLastSecond=" + mLastSecond);
        // Cleared first; both branches below assign a new provider before it is used.
        mProvider = null;

        mEpgBean = epgBean;
        mBean = mediaBean;

        mQuality = Parameter.getQuality();

        if (!MediaDisplayConfig.isLive(mBean) && (mBean.getMeta() != 9)) {
            mProvider = DetailManager.getInstance().getDetailProvider();
        } else { // live
            mProvider = new DetailProvider();
            DetailUtil.parseProvider(mProvider, mBean.getUrls(), 0, 1);
        }

        checkData();

        if (DMRPlayControl.isProjectionOn()) {
            startMediaPlayOnDlna(mLastSecond, mSerial, mQuality, isPlayBack);
        } else {
            startMediaPlay(mLastSecond, mSerial, mQuality, isPlayBack);
        }
    }

    //查询限画设置接口 获取需要限画的列表
    public void initLiveMediaTimeLimitHashMap(MediaBean bean) {
        // Only live beans fetch. The list is requested on an IO thread and merged into the map on
        // the main thread; a null list or an error leaves the map unchanged, and errors are only
        // logged.
        if (MediaDisplayConfig.isLive(bean)) {
            Observable.just(0).subscribeOn(Schedulers.io())
                    .map(integer -> LiveUtils.getLiveLimitList(LiveUtils.getCopyrightLimitUrl(bean.getId())))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        if (list != null) {
                            LiveUtils.initLiveLimitHashmap(list, liveMediaTimeLimitHashmap);
                            Timber.d("initLiveMediaTimeLimitHashMap initLimitList success.");
                        }
                    }, throwable -> {
                        Timber.tag("NET").e("throwable");
                    });
        }
    }

    public boolean isMediaLimitbyCopyRight(MediaBean bean, EPGBean epgBean, boolean isPlayBack, boolean forceCheckInLimtMinutes) {
        // Starts a fresh fetch on every call but answers from the current map; non-live beans are
        // never limited.
        initLiveMediaTimeLimitHashMap(bean);
        if (MediaDisplayConfig.isLive(bean)) {
            if (isPlayBack) {
                // Playback checks the EPG entry and honours forceCheckInLimtMinutes; live checks
                // use the media id only.
                return LiveUtils.isLivePlaybackMediaLimited(bean.getId(), epgBean, liveMediaTimeLimitHashmap, forceCheckInLimtMinutes);
            } else {
                return LiveUtils.isLiveMediaLimited(bean.getId(), liveMediaTimeLimitHashmap);
            }
        }
        return false;
    }

    public void checkCopyRightLimit() {
        //查询限画设置接口 获取需要限画的列表
        if (MediaDisplayConfig.isLive(mBean)) {
            // Same fetch as initLiveMediaTimeLimitHashMap, but a successful result also starts the
            // polling check, so limits apply only after the list arrives.
            Observable.just(0).subscribeOn(Schedulers.io())
                    .map(integer -> LiveUtils.getLiveLimitList(LiveUtils.getCopyrightLimitUrl(mBean.getId())))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        if (list != null) {
                            LiveUtils.initLiveLimitHashmap(list, liveMediaTimeLimitHashmap);
                            Timber.d("checkCopyRightLimit initLimitList success.");
                            startCopyrightCheckRunnable();
                        }
                    }, throwable -> {
                        Timber.tag("NET").e("throwable");
                    });
        }
    }

    /**
     * Polls every 300 ms on the SWToast handler. Once shouldLimit is true it pauses, shows the
     * limit view and stops rescheduling, so a new start is needed to resume checking.
     */
    private Runnable timeLimitRunnable = new Runnable() {

        @Override
        public void run() {
            Timber.d("TimeLimit runnable");
            if (shouldLimit()) {
                //视频停止
                pause();
                //显示文案
                showCopyRightLimitView(true);
                // Also removes any duplicate copy still queued, so no later run reopens the view.
                SWToast.getToast().getHandler().removeCallbacks(this);
            } else {
                SWToast.getToast().getHandler().postDelayed(this, 300L);
            }
        }
    };

    public void startCopyrightCheckRunnable() {
        // Pending checks are removed first so only one polling chain runs. Polling starts at once
        // only when LiveUtils reports a limit for the EPG entry in playback, or within today for
        // live.
        SWToast.getToast().getHandler().removeCallbacks(timeLimitRunnable);
        if (isPlayBack()) {
            if (LiveUtils.isLivePlaybackMediaLimited(mBean.getId(), getEPGBean(), getLiveMediaTimeLimitHashmap(), false)) {
                SWToast.getToast().getHandler().postDelayed(timeLimitRunnable, 0L);
            }
        } else {
            if (LiveUtils.isLiveMediaLimitedWithinToday(mBean.getId(), getLiveMediaTimeLimitHashmap(), false)) {
                SWToast.getToast().getHandler().postDelayed(timeLimitRunnable, 0L);
            }
        }
    }

    public EPGBean getEPGBean() {
        return mEpgBean;
    }

    /*---------------------播放监听---------------------*/
    private PlayerListener mPlayerListener = new PlayerListener() {

        @Override
        public void serialChange(int nSerial) {
            if (mPlayerListenerSon != null) {
                mPlayerListenerSon.serialChange(nSerial);
            }
        }

        @Override
        public void onPlayerPlaying() {
            Timber.i("video onPlayerPlaying");
            // A live stream that starts inside a limited window is paused as soon as it plays.
            if (MediaDisplayConfig.isLive(getMediaBean()) && shouldLimit()) {
                pause();
            }
            // From here on, history and statistics use this bean and serial even if mBean changes
            // later.
            mCurPlayingBean = mBean;
            mCurPlayingSerial = mSerial;

            if (mPlayerListenerSon != null) {
                mPlayerListenerSon.onPlayerPlaying();
            }
        }

        @Override
        public void onPlayerPaused() {
            Timber.i("video onPlayerPaused");
            if (mPlayerListenerSon != null) {
                mPlayerListenerSon.onPlayerPaused();
            }
        }

        @Override
        public void onPlayerStoped() {
            Timber.i("video onPlayerStoped");
            if (mPlayerListenerSon != null) {
                mPlayerListenerSon.onPlayerStoped();
            }

            // Runs before the stop action log; both skip plays shorter than DURATION_MIN_SEND_LOG.
            sendLogStatistic();

            // Example: started at t and stopped at t plus 90 s gives 90000 ms, below 120000, so
            // nothing is sent.
            if (playStartTime != 0) {
                if (System.currentTimeMillis() - playStartTime > DURATION_MIN_SEND_LOG) {
                    Timber.i("video onPlayerStoped sendActionPlayStop");
                    LogsManager.getInstance().sendActionPlayStop(mBean, mUrlBean);
                }
            }

        }

        @Override
        public void onPlayerEncounteredError() {
            if (mPlayerListenerSon != null) {
                mPlayerListenerSon.onPlayerEncounteredError();
            }
            LogsManager.getInstance().sendExceptionPlayError(mBean, mUrlBean);

        }

        @Override
        public void onPlayerEndReached(boolean isContinue) {
            // isReturn tells the secondary listener whether this class already handled what comes
            // next, either by posting an event or by starting the next serial.
            boolean isReturn = false;
            if (mBean != null) {
                // Play-model media hands continuation to whoever handles ModeSwitchSerialEvent for
                // this id.
                if (MediaDisplayConfig.isPlayModelMedia(mBean)) {//节目列表循环模式
                    EventBus.getDefault().post(new ModeSwitchSerialEvent(mBean
                            .getId()));
                    isReturn = true;
                } else {
                    switch (mBean.getMeta()) {
                        case 0:
                        case 5:
                        case 7:
                            Timber.i("onPlayerEndReached() mediaBean=" + mBean.toString());
                            EventBus.getDefault().post(new Switch2NextEpgEvent());
                            isReturn = true;
                            break;
                        case 1:
                        case 6:
                            if (isFullScreen()) {
                                exitFullScreen();
                            }
                            isReturn = false;
                            break;
                        case 2:
                        case 3:
                        case 4:
                            // Example: serial 3 with next serial 4 restarts at second 0 on serial
                            // 4 with the current quality and playback flag; -1 means no further
                            // serial, so it leaves full screen.
                            int nextSerial = DetailUtil.getNextSerials(mProvider, mSerial);
                            if (-1 != nextSerial) {
                                isReturn = true;
                                startMediaPlay(0, nextSerial, mQuality, mIsPlayBack);
                                if (mPlayerListenerSon != null) {
                                    mPlayerListenerSon.serialChange(nextSerial);
                                }
                            } else {
                                isReturn = false;
                                if (isFullScreen()) {
                                    exitFullScreen();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                isReturn = false;
            }
            if (mPlayerListenerSon != null) {
                mPlayerListenerSon.onPlayerEndReached(isReturn);
            }
        }

        @Override
        public void onPlayerBuffering(float bufferingValue) {
            Timber.i("video onPlayerBuffering " + bufferingValue);
            if (mPlayerListenerSon != null) {
                mPlayerListenerSon.onPlayerBuffering(bufferingValue);
            }
            // Only partial values strictly between 0 and 100 count as a stall.
            if (0 < bufferingValue && bufferingValue < 100) {
                long curTime = System.currentTimeMillis();
                if (curTime - mStartBlockTime >= DURATION_SENDLOG) {
                    mStartBlockTime = curTime;
                }
            }
        }

        @Override
        public void beforeStartPlay() {
            Timber.i("video beforeStartPlay ");
            // Start time for the two-minute thresholds in onPlayerStoped and sendLogStatistic.
            playStartTime = System.currentTimeMillis();
            if (mPlayerListenerSon != null) {
                mPlayerListenerSon.beforeStartPlay();
            }
        }

        @Override
        public void mediaChange() {
            // Posts the app-wide MediaChangeEvent before forwarding, unlike the private
            // mediaChange, which only forwards.
            EventBus.getDefault().post(new MediaChangeEvent());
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
     * Playback with an EPG entry checks the current position in milliseconds against that program.
     * Live with a positive shift checks the shifted window, and live with shift 0 checks now.
     * Playback without an EPG entry gives false. Example: live with shift 30 uses
     * isLiveMediaWithMoveLimited.
     */
    public boolean shouldLimit() {
        if (mIsPlayBack && mEpgBean != null) {
            return LiveUtils.isLivePlaybackMediaLimited(getMediaId(), mEpgBean, getLiveMediaTimeLimitHashmap(), getCurMiliSecond());
        } else if (!mIsPlayBack && mShiYiSecond > 0) {
            return LiveUtils.isLiveMediaWithMoveLimited(getMediaId(), getShiYiSecond(), getLiveMediaTimeLimitHashmap());
        } else if (!mIsPlayBack && mShiYiSecond == 0) {
            return LiveUtils.isLiveMediaLimited(getMediaId(), getLiveMediaTimeLimitHashmap());
        }
        return false;
    }

    private PlayerBaseCallBack mPlayerBaseCallB = new PlayerBaseCallBack() {
        @Override
        public void beforeStop() {
        }

        @Override
        public void beforePause() {

            // History is saved before each pause, so the stored position matches where playback
            // stopped.
            addPlayHistory();
        }
    };

    /**
     * Skips when history is off, nothing has started, or the bean is live. At the end the full
     * duration is saved as the position; otherwise a known duration above 0 is needed. Example:
     * duration 3600 and current 1200 saves (serial, 1200, 3600), while reaching the end saves
     * (serial, 3600, 3600).
     */
    public void addPlayHistory() {
        Timber.i("addPlayHistory");
        if (!mSavePlayHistory) {
            return;
        }
        if (mCurPlayingBean == null)
            return;
        if (MediaDisplayConfig.isLive(mCurPlayingBean)) {
            return;
        }
        int secondDur = this.mDurSecond;
        int secondNow = 0;
        Timber.i("addPlayHistory mDurSecond " + mDurSecond);
        if (isReachEnd()) {
            secondNow = secondDur;
        } else {
            if (mDurSecond <= 0) {
                return;
            }
            secondNow = mCurSecond;
        }

        int serial = mCurPlayingSerial;

        if (mCurPlayingBean != null) {
            // When AppUtil.isImageOrThumbNail is false for the column id, the bean's image is
            // replaced by its thumbnail before saving.
            if (!AppUtil.isImageOrThumbNail(mCurPlayingBean.getColumnId())) {
                mCurPlayingBean.setImage(mCurPlayingBean.getThumbnail());
            }
        }

        SharedPreferencesUtil.getLong(mVRoot.getContext(),
                "recordUtcTime", -1L);
        // Stores the current time under "recordUtcTime" each time history is saved.
        SharedPreferencesUtil.putLong(mVRoot.getContext(),
                "recordUtcTime", System.currentTimeMillis());

        Timber.i("addPlayHistory 3 ");
        DBManager.getInstance(mVRoot.getContext()).savePlay(mCurPlayingBean,
                serial, secondNow, secondDur);
    }

    /**
     * Sends only when a bean has played, at least 5 s have passed since mUtcMsFirstFrameLast, and
     * at least two minutes since playStartTime. Example: a stop 3 minutes after start sends the
     * statistic with the earlier first-frame time.
     */
    private void sendLogStatistic() {
        if (mCurPlayingBean != null) {
            if (System.currentTimeMillis() - mUtcMsFirstFrameLast > 5000) {
                if (System.currentTimeMillis() - this.playStartTime < DURATION_MIN_SEND_LOG) {
                    Timber.i("video onPlayerStoped but Time is too short and return");
                    return;
                }
                Timber.i("video onPlayerStoped and to sendLogStatistic");
                long uFirstFrame = mUtcMsFirstFrameLast;
                // Moved to now so a second stop within 5 s does not send the same play twice.
                mUtcMsFirstFrameLast = System.currentTimeMillis();
                int sumSecond = getDurationSecond();
                int curSecond = getCurSecond();
                int serial = mCurPlayingSerial;

                Timber.i("cur:" + curSecond + " dur:" + sumSecond);
                LogsManager.getInstance().sendStatisticPlay(mCurPlayingBean, mUrlBean, mEpgBean, uFirstFrame, sumSecond, curSecond);
            }
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {
        // Cancels the timer and drops any queued limit check, so no pause or limit view fires
        // after the player stops.
        if (timer != null) {
            timer.cancel();
            Timber.i("video onStop timer cancel");
        }
        SWToast.getToast().getHandler().removeCallbacks(timeLimitRunnable);
        super.onStop();
    }

    /**
     * Collects finished download entries of each finished DlMedia whose id equals the current
     * bean's id; mBean must be set, and the list is empty when nothing matches.
     */
    private List<DlBean> getFinishMedia() {
        List<DlBean> beans = new ArrayList<DlBean>();
        List<DlMedia> medias = DownloadManager.getInstance().getDlMediasFinished();
        for (int i = 0; i < medias.size(); i++) {
            if (medias.get(i).id.equals(mBean.getId())) {
                List<DlBean> dlBeans = DownloadManager.getInstance().getDlBeansFinished(medias.get(i));
                if (medias.size() > 0) {
                    for (int j = 0; j < dlBeans.size(); j++) {
                        beans.add(dlBeans.get(j));
                    }
                }
            }
        }
        return beans;
    }

    @Override
    public void onNetWorkConnectEventRestartCheck() {
        Timber.d("onNetWorkConnectEventRestartCheck");
        startCopyrightCheckRunnable();
    }
}
