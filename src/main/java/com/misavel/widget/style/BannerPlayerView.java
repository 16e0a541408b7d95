/*
 * Shows a ViewPager banner whose selected page plays a video preview. Page selection, new data,
 * visibility changes and the two bus events all lead to startPlay, which first stops any running
 * preview through releasePlayer. startPlay resolves the page's address on an io thread. Back on
 * the main thread, showPlayer adds a TextureView to the page, and the player is only created once
 * that view's surface is ready. A token shared by startPlay and releasePlayer drops lookups that
 * finish after the state changed, and a preferences file keyed by media id carries each preview's
 * stopped position to its next start.
 */
package com.misavel.widget.style;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.ItemBean;
import com.jalnotor.sdk.rcmb.RcmbBeanV3;
import com.misavel.R;
import com.misavel.adapter.style.BannerPlayerAdapter;
import com.misavel.base.BaseStyleView;
import com.misavel.event.BannerViewEvent;
import com.misavel.event.VipBannerPlayerEvent;
import com.misavel.player.media.UrlUtil;
import com.misavel.utils.PlayerUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Banner of the VIP column (50). The selected page plays a preview of its programme in the page's
 * surface_view_parent while the VIP tab's first page is showing (VipBannerPlayerEvent) and the
 * screen is unlocked (BannerViewEvent). Elements of the list must be ItemBeans.
 */
public class BannerPlayerView<T> extends BaseStyleView {

    private ViewPager mViewPager;
    private BannerPlayerAdapter<T> mAdapter;
    private List<T> mList = new ArrayList<>();
    /**
     * Index of the selected page; kept across data refreshes unless it falls past the new list's
     * end.
     */
    private int mCurrItem = 0;
    /**
     * False after a VipBannerPlayerEvent asked to stop; startPlay then does nothing until one asks
     * to start again.
     */
    private boolean mStartPlay = true;

    /**
     * Player, surface and the page view holding them exist only between showPlayer and
     * releasePlayer, which nulls each.
     */
    private IjkMediaPlayer mPlayer;
    private TextureView mTextureView;
    private Surface mSurface;
    private ViewGroup mSurfaceParent;
    /** Bumped on every release, so a preview still being looked up for an old page is dropped. */
    private int mPlayToken = 0;
    /**
     * Key under which releasePlayer saves the position; release does not clear it, showPlayer
     * overwrites it.
     */
    private String mPlayingId;
    /** Where each preview stopped; LocalApplication clears it at start (BannerIJKPlayerHelper). */
    private static final String SP_PROGRESS = "banner_video_progress";

    public BannerPlayerView(Context context) {
        super(context, null, 0);
        mViewPager = new ViewPager(context);
        mView = mViewPager;
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAdapter = new BannerPlayerAdapter<>(context);
        mViewPager.setAdapter(mAdapter);
        // Each page change stops the current preview and tries the new page's one.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrItem = position;
                startPlay();
            }
        });
    }

    public void notifyDataSetChanged(List<T> list) {
        if (list != null) {
            // A copy, so later changes to the caller's list do not shift the positions startPlay
            // reads.
            mList = new ArrayList<>(list);
            mAdapter.notifyDataSetChanged(list);
            // Example: five items with page 4 selected, then a list of three: 4 >= 3, so the
            // selection falls back to the first page.
            if (mCurrItem >= mList.size()) {
                mCurrItem = 0;
            }
            // startPlay is called directly, whether or not the pager reports a page change for
            // this jump.
            mViewPager.setCurrentItem(mCurrItem, false);
            startPlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerViewEvent(BannerViewEvent ev) {
        if (ev != null) {
            // A locked screen stops the preview and saves its position; unlocking retries, subject
            // to the checks in startPlay.
            if (ev.isScreenLock()) {
                releasePlayer();
            } else {
                startPlay();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipBannerPlayerEvent(VipBannerPlayerEvent ev) {
        if (ev != null) {
            // Stored so later triggers such as page changes also respect it.
            mStartPlay = ev.startPlay;
            if (mStartPlay) {
                startPlay();
            } else {
                releasePlayer();
            }
        }
    }

    /**
     * Looks up the selected programme's first address on an io thread and plays it in the page.
     */
    private void startPlay() {
        // Runs before the checks, so every call stops the old preview, even a call that then plays
        // nothing.
        releasePlayer();
        // No preview on an empty list, while hidden, while stopped by the VIP event, or when
        // PlayerUtil refuses.
        if (!mStartPlay || !isShown() || mCurrItem >= mList.size() || !PlayerUtil.allowPlay(mContext)) {
            return;
        }
        final ItemBean item = (ItemBean) mList.get(mCurrItem);
        final int position = mCurrItem;
        // Captured after releasePlayer bumped it; e.g. token 3 here, a swipe during the lookup
        // bumps it to 4, and the late address is ignored.
        final int token = mPlayToken;
        Observable.just(item)
                .subscribeOn(Schedulers.io())
                .map(bean -> getPlayUrl(bean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    // A null or empty address (no media id, no detail, no urls) plays nothing.
                    if (token == mPlayToken && !TextUtils.isEmpty(url)) {
                        showPlayer(position, url, item.getValue() != null ? item.getValue().getMediaId() : null);
                    }
                }, e -> Timber.tag("NET").e("throwable"));
    }

    private String getPlayUrl(ItemBean item) {
        int columnId = item.getmColumnId();
        String mediaId = item.getValue() != null ? item.getValue().getMediaId() : null;
        RcmbBeanV3.RcmbBean.RowsBean.ItemsBean.RcmbChildItem child = item.getRcmbChildItem();
        // The child's ids replace the item's only when both are usable: a non-empty media id and a
        // positive column id.
        if (child != null && !TextUtils.isEmpty(child.getMediaId()) && child.getColumnId() > 0) {
            columnId = child.getColumnId();
            mediaId = child.getMediaId();
        }
        if (TextUtils.isEmpty(mediaId)) {
            return null;
        }
        // Synchronous lookup, which is why startPlay runs this on an io thread.
        MediaBean bean = MediaManager.detail(columnId, mediaId, 0, 0, null, Parameter.getLanguage());
        if (bean == null || bean.getUrls() == null || bean.getUrls().isEmpty()) {
            return null;
        }
        // Only the first address is used; category ids join with slashes, e.g. [3, 7] becomes
        // "3/7".
        UrlBean urlBean = bean.getUrls().get(0);
        String categoryIds = bean.getCategoryIds() != null ? TextUtils.join("/", bean.getCategoryIds()) : null;
        return UrlUtil.getBannerPlayUrl(bean.getId(), urlBean.getQuality(), urlBean.getSerial(), bean.getMeta(),
                bean.getType(), categoryIds, urlBean.getVideoFormat(), urlBean.getUrl(), mContext);
    }

    private void showPlayer(int position, final String url, String mediaId) {
        // Finds the page only if a view under the pager has the position as its id; a page not
        // found ends the attempt silently.
        View pagerView = mViewPager.findViewById(position);
        mSurfaceParent = pagerView != null ? (ViewGroup) pagerView.findViewById(R.id.surface_view_parent) : null;
        if (mSurfaceParent == null) {
            return;
        }
        mPlayingId = mediaId;
        // Position saved by an earlier releasePlayer for this media id, or 0 when none was saved.
        final long progress = mediaId == null ? 0L
                : mContext.getSharedPreferences(SP_PROGRESS, Context.MODE_PRIVATE).getLong(mediaId, 0L);
        // A fresh view per preview; the player is built in onSurfaceTextureAvailable because its
        // Surface needs the texture the attached view supplies.
        mTextureView = new TextureView(mContext);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                mPlayer = new IjkMediaPlayer();
                mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mPlayer.setOnPreparedListener(mp -> {
                    // Resumes where the last preview of this media stopped.
                    if (progress > 0) {
                        mp.seekTo(progress);
                    }
                    mp.start();
                });
                try {
                    mPlayer.setDataSource(url);
                    mSurface = new Surface(surface);
                    mPlayer.setSurface(mSurface);
                    mPlayer.prepareAsync();
                } catch (Exception e) {
                    Timber.e(e, "banner preview");
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets the view release the texture once the player has let go of
                // it.
                releasePlayer();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        mSurfaceParent.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void releasePlayer() {
        // Invalidates any address lookup still in flight.
        mPlayToken++;
        if (mPlayer != null) {
            // Nulled before stopping, so a nested release, e.g. from onSurfaceTextureDestroyed,
            // skips the player.
            IjkMediaPlayer player = mPlayer;
            mPlayer = null;
            try {
                // Saved only while playing, so a preview still preparing keeps its earlier saved
                // position.
                if (mPlayingId != null && player.isPlaying()) {
                    mContext.getSharedPreferences(SP_PROGRESS, Context.MODE_PRIVATE).edit()
                            .putLong(mPlayingId, player.getCurrentPosition()).apply();
                }
                player.stop();
                player.release();
            } catch (Exception e) {
                Timber.e("[releasePlayer]:error");
            }
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Fields are nulled before removeView; if removal reports the texture destroyed, the
        // nested releasePlayer finds nothing left to remove.
        ViewGroup parent = mSurfaceParent;
        View textureView = mTextureView;
        mTextureView = null;
        mSurfaceParent = null;
        if (parent != null && textureView != null) {
            parent.removeView(textureView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bus events are received only while attached; detaching also stops the preview first.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Anything but VISIBLE stops the preview; VISIBLE retries, and startPlay still checks
        // isShown for hidden ancestors.
        if (visibility == View.VISIBLE) {
            startPlay();
        } else {
            releasePlayer();
        }
    }
}
