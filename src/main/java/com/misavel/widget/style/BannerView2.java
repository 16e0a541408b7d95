package com.misavel.widget.style;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.liveImage.LiveImageBean;
import com.jalnotor.sdk.liveImage.LiveImageDataUtil;
import com.jalnotor.sdk.media.LiveTimeLimit;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.ModeBean;
import com.misavel.R;
import com.misavel.adapter.style.BannerAdapter2;
import com.misavel.base.BaseStyleView;
import com.misavel.event.BannerViewEvent;
import com.misavel.player.live.LiveUtils;
import com.misavel.player.media.UrlUtil;
import com.misavel.player.niceplay.MediaDisplayConfig;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.ImageLoaderUtils;
import com.misavel.utils.PlayerUtil;
import com.misavel.utils.SWToast;
import com.misavel.utils.SharedPreferencesUtil;
import com.misavel.widget.DialogPromptWhite;
import com.misavel.widget.MySurfaceView;
import com.misavel.widget.banner.view.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortatra.sunniplayer.SunniplayerListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * mContext, mView and addView are not declared here, so they come from BaseStyleView or its
 * ancestors.
 */
public class BannerView2 extends BaseStyleView{

    private static final String TAG = "BannerView2";

    private WeakHandler handler = new WeakHandler();
    private ViewPager mViewPager;
    private BannerAdapter2 mBannerAdapter2;
    /**
     * Index into the padded list. With more than one item the real pages are 1 to size-2; for
     * example, 3 items give a list of 5 whose real pages are 1, 2 and 3.
     */
    private int mCurrItem = 0;

    //轮播间隔
    private static final long mDelayTime = 5000;

    /**
     * Items in the order the pager shows them, including the two loop copies whenever more than
     * one item was supplied.
     */
    private List<ItemBean> list = new ArrayList<>();

    public BannerView2(@NonNull Context context) {
        this(context, null);
    }

    public BannerView2(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The background-image lookup starts before the view is inflated and delivers its result later
     * on the main thread, so showIvBackground finds no image until that result has arrived.
     */
    public BannerView2(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLiveImage();
        initView();
    }

    /**
     * Static, so it is shared by every BannerView2: background releases from all instances stop
     * and release their players one at a time.
     */
    private static final Object mObjLock = new Object();

    /**
     * Fetches the media-id to image-URL map on an io thread and hands it to the main thread. The
     * source never calls onCompleted, and errors are ignored, so a failed fetch simply leaves the
     * map as it was.
     */
    private void initLiveImage() {
        Observable
                .create(new Observable.OnSubscribe<Map<String, String>>() {
                    @Override
                    public void call(Subscriber<? super Map<String, String>> subscriber) {

                        Timber.i("[initLiveImage->map]");
                        LiveImageBean liveImageBean = LiveImageDataUtil.getLiveImage();

                        // Anything other than a non-null bean with code 200 emits nothing, which
                        // leaves the map empty and shows no background images.
                        if (liveImageBean != null && liveImageBean.getCode() == 200) {
                            subscriber.onNext(liveImageBean.getLiveImageMap());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<String, String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Map<String, String> map) {
                        if (map != null) {
                            // Clearing before putAll makes the map mirror only the latest fetch;
                            // both steps run on the main thread, where showIvBackground also reads
                            // the map.
                            mLiveImageMap.clear();
                            mLiveImageMap.putAll(map);
                            Timber.i("initLiveImage() done");
                        }
                    }
                });
    }

    private ViewGroup mSurfaceViewParent = null;
    private MySurfaceView mSurfaceView = null;
    /**
     * Media of the page last passed to startPlay; the info listener and timeLimitRunnable look up
     * limits by its id.
     */
    private MediaBean currentMediabean = new MediaBean();

    /**
     * Holds the current player and its listeners: setUpPlayer creates it, startPlay prepares it
     * after the mobile-network check, and preparedListener starts it. releaseSoftPlayer in the
     * outer class also takes the player out of mIjkMediaPlayer directly.
     */
    class IJKMediaPlayerHelper {
        private IjkMediaPlayer mIjkMediaPlayer;
        private IjkMediaPlayer mPreviousIjkMediaPlayer;

        /**
         * Each branch first checks the player field, so callbacks that arrive after a release has
         * nulled it do nothing. Only the rendering case acts: if the current media has a limit
         * later today, it starts the 300 ms limit polling at once.
         */
        private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (mIjkMediaPlayer != null) {
                    if (what == 701) {//缓冲开始
                        Timber.i("buffering start");
                    } else if (what == 702) {//缓冲结束
                        Timber.i("buffering end");
                    } else if (what == 3) {//渲染
                        Timber.i("rendering start");
                        if (currentMediabean != null && liveMediaTimeLimitHashmap != null) {
                            if (LiveUtils.isLiveMediaLimitedWithinToday(currentMediabean.getId(), liveMediaTimeLimitHashmap, false)) {
                                Timber.d("start limit check.");
                                SWToast.getToast().getHandler().postDelayed(timeLimitRunnable, 0L);
                            }
                        }
                    }
                }
                return true;
            }
        };

        private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {

                Timber.i("onPrepared");
                //当隐藏背景图
                if (mSurfaceViewParent != null && mImageView != null) {
                    mSurfaceViewParent.removeView(mImageView);
                }

                //copyright
                if (mSurfaceViewParent != null && tvCopyRight != null) {
                    mSurfaceViewParent.removeView(tvCopyRight);
                }

                if (mIjkMediaPlayer != null) {
                    mIjkMediaPlayer.start();
                }
            }
        };

        /**
         * A second path for hiding the image and overlay. At 98 percent or more both are removed;
         * at 97 they stay until onPrepared runs.
         */
        private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
            public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

                Timber.i("onPlayerBuffering()...v=" + percent);
                if (percent >= 98) {
                    //当隐藏背景图
                    if (mSurfaceViewParent != null && mImageView != null) {
                        mSurfaceViewParent.removeView(mImageView);
                    }

                    //copyright
                    if (mSurfaceViewParent != null && tvCopyRight != null) {
                        mSurfaceViewParent.removeView(tvCopyRight);
                    }
                }

            }
        };

        /**
         * Nulls the field before stopping, so listeners that fire during teardown see no player.
         * Unlike releaseSoftPlayer, this stops and releases on the calling thread. Muting first
         * keeps audio from sounding during stop, and any exception is only logged.
         */
        public void releasePlayer(){
            mPreviousIjkMediaPlayer = mIjkMediaPlayer;
            mIjkMediaPlayer = null;

            if (mPreviousIjkMediaPlayer != null) {
                try {
                    mPreviousIjkMediaPlayer.setVolume(0.0f, 0.0f);
                    mPreviousIjkMediaPlayer.stop();
                    mPreviousIjkMediaPlayer.reset();
                    mPreviousIjkMediaPlayer.release();
                    mPreviousIjkMediaPlayer = null;
                } catch (Exception e) {
                    Timber.e("[releasePlayer]:error");
                }
            }
        }

        private void prepareToPlay() {
            if (mIjkMediaPlayer != null) {
                mIjkMediaPlayer.prepareAsync();
            }
        }

        /**
         * When PlayerUtil.allowPlay refuses, a dialog is created once and reused. Yes stores
         * "cb_look" as true and prepares the player; no dismisses the dialog and leaves the player
         * unprepared.
         */
        public void startPlay() {

            if (!PlayerUtil.allowPlay(mContext)) {
                if (mDialogPlayOnlyWifi == null) {
                    mDialogPlayOnlyWifi = DialogPromptWhite.create(mContext, "", "", new DialogPromptWhite.DialogClickListener() {
                        @Override
                        public void click(boolean which) {
                            if (which) {
                                SharedPreferencesUtil.putBoolean(mContext, "cb_look", true);
                                prepareToPlay();
                            } else {
                                mDialogPlayOnlyWifi.dismiss();
                            }
                        }
                    }, false);
                }

                mDialogPlayOnlyWifi.setMessage(R.string.mobile_play_msg);
                mDialogPlayOnlyWifi.setYesBtnText(R.string.mobile_play_yes);
                mDialogPlayOnlyWifi.show();
            } else {
                prepareToPlay();
            }

        }


        /**
         * Overwrites mIjkMediaPlayer, so any earlier player must already be released; each path
         * into startPlay calls releaseSoftPlayer first. All options and listeners are set before
         * prepareAsync, so no prepared or info callback is missed.
         */
        private void setUpPlayer(@NonNull String url, Surface surface) {
            mIjkMediaPlayer = new IjkMediaPlayer();
            mIjkMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
            if (mIjkMediaPlayer != null) {


                mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 12);//丢帧
                mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
                mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user_agent", "android");
                mIjkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
                mIjkMediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
                mIjkMediaPlayer.setOnInfoListener(infoListener);

                mIjkMediaPlayer.setScreenOnWhilePlaying(true);
                mIjkMediaPlayer.setOnPreparedListener(preparedListener);

                try {
                    mIjkMediaPlayer.setDataSource(url);

                    // A SurfaceView holder is used when one is set; otherwise the TextureView's
                    // Surface is passed in. Exceptions from setDataSource or display setup are
                    // only printed.
                    if (mSurfaceView != null) {//通过surfaceview播放
                        mIjkMediaPlayer.setDisplay(mSurfaceView.getHolder());
                    } else if ((surface != null) && (mIjkMediaPlayer != null)) {//通过textureview播放
                        mIjkMediaPlayer.setSurface(surface);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Puts a full-size TextureView into a page's surface parent. When its SurfaceTexture becomes
     * available, it wraps it in a Surface and sets up and starts the player for mUrl. When the
     * texture is destroyed, it releases the player synchronously along with the Surface.
     */
    class TextureViewHelper {

        Surface mSurface = null;
        TextureView mTextureView = null;
        IJKMediaPlayerHelper mediaPlayerHelper;
        private TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {


                Timber.i("[onSurfaceTextureAvailable]: width" +  width +"  height" +height);
                // A new Surface is made for each available texture and released again in
                // onSurfaceTextureDestroyed.
                mSurface = new Surface(surface);

                if (mediaPlayerHelper != null) {
                    // mUrl starts as an empty string and stays that way until startPlay has built
                    // a URL, so a texture that appears earlier starts nothing.
                    if (!TextUtils.isEmpty(mUrl)) {
                        mediaPlayerHelper.setUpPlayer(mUrl, mSurface);
                        // ijkMediaPlayerHelper is the same instance that startPlay hands over
                        // through setIJKMediaHelper, so setup and start act on one player.
                        try {
                            ijkMediaPlayerHelper.startPlay();
                        } catch (Exception e) {
                            Timber.e("[onSurfaceTextureAvailable] error occurs");
                        }
                    }
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

                ijkMediaPlayerHelper.releasePlayer();
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                // Returning true lets the TextureView release its SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        };


        /**
         * Each call creates a new TextureView and replaces the helper's reference. Old views leave
         * the page only through releaseSoftPlayer's removeAllViews.
         */
        private void init(Context context,@NonNull ViewGroup parentView) {
            createTextureView(context);
            addToParentView(parentView);
        }

        public void setIJKMediaHelper(IJKMediaPlayerHelper mediaPlayerHelper) {
            this.mediaPlayerHelper = mediaPlayerHelper;
        }

        private void createTextureView(Context context) {
            mTextureView = new TextureView(context);
            mTextureView.setSurfaceTextureListener(textureListener);
        }


        private void addToParentView(ViewGroup parentView) {
            if ((mTextureView != null) && (parentView != null)) {
                parentView.addView(mTextureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * One helper of each kind per banner, reused for every page that plays.
     */
    private IJKMediaPlayerHelper ijkMediaPlayerHelper = new IJKMediaPlayerHelper();
    private TextureViewHelper textureViewHelper = new TextureViewHelper();


    /**
     * Inflates the pager layout and wires the looping and playback logic. Pages are spaced 10 dp
     * apart, and up to 4 pages on each side are kept alive so startPlay can still find
     * neighbouring page views.
     */
    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_banner_view_2, null);
        mViewPager = (ViewPager) mView.findViewById(R.id.overlap_pager);

        mViewPager.setPageMargin(DisplayUtil.dip2px(mContext, 10f));
        mBannerAdapter2 = new BannerAdapter2(mContext);
        mViewPager.setAdapter(mBannerAdapter2);
        mViewPager.setOffscreenPageLimit(4);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Timber.i("onPageScrolled" + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

                CrashTrail.getInstance().onPageSelectedEnter(position, BannerView2.class);
                Timber.i("onPageSelected() position=" + position);

                // Reselecting the current position is ignored unless needPlay forces a replay, as
                // after a loop jump or when the view becomes visible.
                if (!needPlay && mCurrItem == position) return;

                needPlay = false;
                mCurrItem = position;
                SWToast.getToast().getHandler().removeCallbacks(mRetryPlayRunnable);

                // the first and last pages are loop copies; they are not played
                if (position != 0 && position != list.size() - 1) {

                    // Clears the drag flag so the delayed start runs unless a new drag begins
                    // within the 500 ms.
                    isViewPagerDragging = false;

                    // Cancelling the earlier pending start means quick flips play only the last
                    // page selected.
                    mViewPager.removeCallbacks(mStartNewPlayerRunnable);
                    mStartNewPlayerRunnable = new Runnable() {

                        @Override
                        public void run() {

                            if (!isViewPagerDragging) {
                                startPlay(position);
                            }
                        }
                    };


                    // The old stream stops at once; the new one starts 500 ms later.
                    releaseSoftPlayer();
                    mViewPager.postDelayed(mStartNewPlayerRunnable, 500);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Timber.i("[state]:" + state);

                // Set on every drag; only onPageSelected for a real page clears it.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isViewPagerDragging = true;
                }

                switch (state) {

                    case ViewPager.SCROLL_STATE_DRAGGING://拖动
                        break;

                    // Loop jump. With 3 items the count is 5: settling on 0, the copy of the last
                    // item, jumps to 3, and settling on 4, the copy of the first, jumps to 1.
                    // mCurrItem already equals the new position, so needPlay is what lets
                    // onPageSelected play it.
                    case ViewPager.SCROLL_STATE_IDLE://idle
                        // A count of 1 or 0 means the list was not padded, so no jump is made.
                        if (mBannerAdapter2.getCount() > 1) {
                            if (mCurrItem < 1) {
                                mCurrItem = mBannerAdapter2.getCount() - 2;
                                needPlay = true;
                                mViewPager.setCurrentItem(mCurrItem, false);
                            } else if (mCurrItem > mBannerAdapter2.getCount() - 2) {
                                mCurrItem = 1;
                                needPlay = true;
                                mViewPager.setCurrentItem(mCurrItem, false);
                            }
                        }
                        break;


                }
            }
        });

        addView(mView);
    }


    private Runnable mStartNewPlayerRunnable = null;
    private Runnable mRetryPlayRunnable = null;


    /**
     * Builds the MediaBean, sets currentMediabean, resolves mUrl and starts the limit fetch. It
     * then looks for the page view whose id equals the position. If found, it shows the background
     * image and attaches a new TextureView, and playback begins only when that surface is
     * available. Otherwise it retries every 100 ms.
     */
    private void startPlay(int position) {

        // An empty list does nothing, so the pending-start and visibility paths are harmless
        // before data arrives.
        if (list != null && list.size() > 0) {

            ItemBean itemBean = list.get(position);

            if (itemBean != null) {
                MediaBean mediaBean = new MediaBean();
                mediaBean.setColumnId(itemBean.getValue().getColumnId());
                mediaBean.setId(itemBean.getValue().getMediaId());
                mediaBean.setMeta(itemBean.getValue().getMeta());

                currentMediabean = mediaBean;

                UrlBean quality = new UrlBean();
                quality.setQuality(3);

                mUrl = UrlUtil.lookBackUrlToRealUrl(mediaBean, quality, null, 0);
                Timber.i("url=" + mUrl);

                initlimitlist(mediaBean, liveMediaTimeLimitHashmap);
            }

            View pagerView = mViewPager.findViewById(position);

            if (pagerView != null) {

                //limit
                boolean isLimited = LiveUtils.isLiveMediaLimited(itemBean.getValue().getMediaId(), liveMediaTimeLimitHashmap);
                Timber.d("%s is limited:%s", currentMediabean.getId(), isLimited);


                Timber.i("pagerView!=null");
                mSurfaceViewParent = (ViewGroup) pagerView.findViewById(R.id.surface_view_parent);
                showIvBackground(itemBean);

                textureViewHelper.init(mContext,mSurfaceViewParent);
                textureViewHelper.setIJKMediaHelper(ijkMediaPlayerHelper);

            } else {
                Timber.e("startBasePlay()... pagerView==null");

                SWToast.getToast().getHandler().removeCallbacks(mRetryPlayRunnable);
                // Each retry cancels the previous one and repeats until the page view exists. Page
                // changes and detaching also cancel it.
                mRetryPlayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        releaseSoftPlayer();
                        startPlay(position);
                    }
                };
                SWToast.getToast().getHandler().postDelayed(mRetryPlayRunnable, 100L);
            }
        }
    }

    HashMap<String, List<LiveTimeLimit.LiveLimitBean>> liveMediaTimeLimitHashmap = new HashMap<>();

    // 播放时间限制条件
    private Runnable timeLimitRunnable = new Runnable() {
        // Polls every 300 ms while the current media is not limited. Once it is, the player is
        // released, the overlay is shown and polling stops. A missing or empty media id also stops
        // polling.
        @Override
        public void run() {
            Timber.d("TimeLimit runnable");
            if (currentMediabean != null && !TextUtils.isEmpty(currentMediabean.getId())) {
                if (LiveUtils.isLiveMediaLimited(currentMediabean.getId(), liveMediaTimeLimitHashmap)) {
                    releaseSoftPlayer();
                    showCopyRightLimitView();
                    // stop the limit check.
                    SWToast.getToast().getHandler().removeCallbacks(this);
                } else {
                    // Reposting itself means a limit that begins, say, 2 s later is caught within
                    // 300 ms of starting.
                    SWToast.getToast().getHandler().postDelayed(this, 300L);
                }

            } else {
                SWToast.getToast().getHandler().removeCallbacks(this);
            }
        }
    };

    private View tvCopyRight;

    /**
     * Only live media are checked. The limit list is fetched on an io thread and applied on the
     * main thread. If the banner is hidden, the limits are only stored. A limited stream that is
     * already playing is stopped and covered, and a limit due later today starts the polling.
     * Errors are logged under the NET tag.
     */
    private void initlimitlist(MediaBean mediaBean, HashMap<String, List<LiveTimeLimit.LiveLimitBean>> hashmap) {
        if (MediaDisplayConfig.isLive(mediaBean)) {
            Observable
                    .just(0)
                    .subscribeOn(Schedulers.io())
                    .map(integer -> LiveUtils.getLiveLimitList(LiveUtils.getCopyrightLimitUrl(mediaBean.getId())))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        if (list != null) {
                            LiveUtils.initLiveLimitHashmap(list, hashmap);
                            Timber.d("initLimitList success. liveMediaTimeLimitHashmap size %d", hashmap.size());
                            if (!isShown()) {
                                Timber.d("BannerView not showing");
                            } else if (LiveUtils.isLiveMediaLimited(mediaBean.getId(), hashmap)) {
                                // Only a player that is already playing is stopped here; a stream
                                // still preparing is caught by the info listener when it renders
                                // its first frame.
                                if (ijkMediaPlayerHelper != null && ijkMediaPlayerHelper.mIjkMediaPlayer != null && ijkMediaPlayerHelper.mIjkMediaPlayer.isPlaying()) {
                                    releaseSoftPlayer();
                                    showCopyRightLimitView();
                                }
                            } else {
                                Timber.d("start player.");
                                if (LiveUtils.isLiveMediaLimitedWithinToday(mediaBean.getId(), hashmap, false)) {
                                    // 即将限制
                                    SWToast.getToast().getHandler().postDelayed(timeLimitRunnable, 0L);
                                }
                            }
                        } else {
                            Timber.e("initlimitlist failed.");
                        }
                    }, e -> Timber.tag("NET").e("throwable"));
        }
    }


    /**
     * Removes any previous overlay first, so at most one is present; without a surface parent this
     * does nothing.
     */
    private void showCopyRightLimitView() {
        if (mSurfaceViewParent != null) {
            if (tvCopyRight != null){
                mSurfaceViewParent.removeView(tvCopyRight);
            }
            tvCopyRight = null;
            tvCopyRight = LayoutInflater.from(mContext).inflate(R.layout.live_copyright, mSurfaceViewParent, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mSurfaceViewParent.addView(tvCopyRight, layoutParams);
        }
    }


    /**
     * Media id to background image URL, filled by initLiveImage.
     */
    private Map<String, String> mLiveImageMap = new HashMap<>();

    private ImageView mImageView = null;

    /**
     * Replaces any previous background image with a new full-size, center-cropped ImageView loaded
     * without cache. A media id with no URL adds nothing.
     */
    private void showIvBackground(ItemBean itemBean) {

        String Url = mLiveImageMap.get(itemBean.getValue().getMediaId());
        Timber.i("showIvBackground() imageUrl=" + Url);
        if (mSurfaceViewParent != null && Url != null) {

            if (mImageView != null) mSurfaceViewParent.removeView(mImageView);
            mImageView = null;

            mImageView = new ImageView(mContext);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mSurfaceViewParent.addView(mImageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));

            ImageLoaderUtils.getInstance().displayWithNoCache(mImageView, Url);
        }
    }

    /**
     * Stream URL of the page last passed to startPlay, read when the texture becomes available.
     */
    private String mUrl = "";

    /**
     * Example: items [A, B, C] become [C, A, B, C, A] with mCurrItem 1, so A is shown first. A
     * single item [A] stays unpadded and mCurrItem keeps its value. A null bean or null items are
     * ignored, and an empty list skips setCurrentItem.
     */
    public void notifyDataSetChanged(ModeBean modeBean) {
        if (modeBean != null && modeBean.getItems() != null) {
            list.clear();
            list.addAll(modeBean.getItems());
            if (list.size() > 1) {
                list.add(0, modeBean.getItems().get(modeBean.getItems().size() - 1));
                list.add(modeBean.getItems().get(0));
            }
            mBannerAdapter2.notifyDataSetChanged(modeBean, list);
            if (list.size() > 1) {
                mCurrItem = 1;
            }
            if (list.size() > 0) mViewPager.setCurrentItem(mCurrItem);
        }
    }

    /**
     * Stops playback, clears needPlay and cancels every pending runnable, so nothing restarts a
     * player after detach. EventBus unregistration pairs with the registration in
     * onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {


        Timber.i("onDetachedFromWindow()...");
        super.onDetachedFromWindow();
        stopAutoPlay();

        releaseSoftPlayer();
        needPlay = false;

        SWToast.getToast().getHandler().removeCallbacks(timeLimitRunnable);
        SWToast.getToast().getHandler().removeCallbacks(mRetryPlayRunnable);
        removeCallbacks(mStartNewPlayerRunnable);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Screen lock only releases the player; any other event releases it and then replays the
     * current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerViewEvent(BannerViewEvent ev) {
        if (ev == null) return;

        if (ev.isScreenLock()) {//锁屏
            releaseSoftPlayer();
        } else {
            releaseSoftPlayer();
            startPlay(mCurrItem);
        }
    }

    /**
     * Registration here must stay balanced by the unregistration in onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        Timber.i("onAttachedToWindow()...");
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Removes every child of the surface parent (TextureView, image and overlay) and detaches the
     * player reference on the calling thread, so listeners and the next setUpPlayer see null. The
     * stop and release then run on a new thread under the static lock, one at a time.
     */
    private void releaseSoftPlayer() {
        if (mSurfaceViewParent != null) {
            mSurfaceViewParent.removeAllViews();
        }
        mSurfaceView = null;

        final IjkMediaPlayer player = ijkMediaPlayerHelper.mIjkMediaPlayer;
        ijkMediaPlayerHelper.mIjkMediaPlayer = null;

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mObjLock) {
                    if (player != null) {
                        try {
                            player.setVolume(0.0f, 0.0f);
                            player.stop();
                            player.reset();
                            player.release();
                        } catch (Exception e) {
                            Timber.e("[releaseSoftPlayer]:error");
                        }
                    }

                    mObjLock.notifyAll(); // 最后唤醒所有线程
                }
            }
        }).start();
    }

    /**
     * Touch down calls stopAutoPlay; up, cancel and outside call startAutoPlay. The event is
     * always passed on, so the pager still scrolls.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Forces onPageSelected to replay even for the same position. Visibility changes and loop
     * jumps set it; onPageSelected and detaching clear it.
     */
    private boolean needPlay = false;
    /**
     * Read inside the delayed start runnable to skip playback if a drag began after selection.
     */
    private volatile boolean isViewPagerDragging = false;

    /**
     * Also called when an ancestor's visibility changes. Becoming visible restarts the current
     * page; anything else releases the player.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {

        Timber.i("onVisibilityChanged() visible=" + (visibility == View.VISIBLE));
        super.onVisibilityChanged(changedView, visibility);
        needPlay = visibility == View.VISIBLE;

        if (needPlay) {
            releaseSoftPlayer();
            startPlay(mCurrItem);
        } else {
            releaseSoftPlayer();
        }
    }

    /**
     * Only the visible case is handled: the current page is replayed whenever the window is shown
     * again.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        Timber.i("onWindowVisibilityChanged()..." + "visible=" + (visibility == View.VISIBLE));
        super.onWindowVisibilityChanged(visibility);

        if (visibility == View.VISIBLE) {
            needPlay = true;
            releaseSoftPlayer();
            startPlay(mCurrItem);
        }
    }

    public void startAutoPlay() {


    }

    public void stopAutoPlay() {

    }

    /**
     * Created lazily by IJKMediaPlayerHelper.startPlay and reused for every later prompt.
     */
    private DialogPromptWhite mDialogPlayOnlyWifi = null;

    private SunniplayerListener mPlayerListener = new SunniplayerListener() {
        @Override
        public void onPlayerPlaying() {
            Timber.i("onPlayerPlaying()...");
        }

        @Override
        public void onPlayerPaused() {
            Timber.i("onPlayerPaused()...");
        }

        @Override
        public void onPlayerStoped() {
            Timber.i("onPlayerStoped()...");
        }

        @Override
        public void onPlayerEndReached() {
            Timber.i("onPlayerEndReached()...");
        }

        @Override
        public void onPlayerPositionChanged() {
            Timber.i("onPlayerPositionChanged()...");
        }

        @Override
        public void onPlayerBuffering(float percent) {
            Timber.i("onPlayerBuffering()...v=" + percent);

            if (percent >= 98) {
                if (mSurfaceViewParent != null && mImageView != null) {
                    mSurfaceViewParent.removeView(mImageView);
                }
            }
        }

        @Override
        public void onPlayerEncounteredError() {
            Timber.i("onPlayerEncounteredError()...");
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            Timber.i("onVideoSizeChanged()...");
        }
    };
}
