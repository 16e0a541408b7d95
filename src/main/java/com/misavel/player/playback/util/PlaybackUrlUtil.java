/*
 * Builds an HLS playback address for a recorded program and hands it to one registered
 * CallbackListener. getPlaybackUrl checks the record and OCS session values and fetches media
 * detail on an io thread. Then, on the main thread, it picks a URL entry, assembles the m3u8
 * address with user, terminal, token, column, quality and optional seek and code parameters, and
 * stores it in playbackUrl before calling back. The shared singleton keeps the listener, the last
 * address and a one-shot retry flag across calls, so setCallbackListener should be called before a
 * request.
 */
package com.misavel.player.playback.util;

import android.text.TextUtils;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.playback.DetailBean;
import com.jalnotor.sdk.playback.RecordBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.misavel.player.media.DetailProvider;
import com.misavel.player.media.DetailUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PlaybackUrlUtil {
    private static PlaybackUrlUtil mInstance;
    private CallbackListener listener;

    public String playbackUrl = "";
    /**
     * Set after one null detail result so the next null ends the attempt; reset on success and on
     * error.
     */
    private boolean mRetried = false;

    /**
     * Created on first call and never replaced; every caller shares its listener and playbackUrl.
     */
    public static PlaybackUrlUtil getmInstance() {
        if (mInstance == null) {
            mInstance = new PlaybackUrlUtil();
        }
        return mInstance;
    }

    public PlaybackUrlUtil() {

    }

    public interface CallbackListener{
        void onCallback(String playbackUrl);
    }

    public void setCallbackListener(CallbackListener listener) {
        this.listener = listener;
    }

    public void getPlaybackUrl(RecordBean record, DetailBean detailBean, int quality) {
        if (record == null) {
            Timber.e("getPlaybackUrl() error: recordBean==null");
            return;
        }
        String ocs = SoapClient.getOcs();
        String ocsToken = SoapClient.getOcsToken();
        // These early returns do not call the listener, so a caller waiting for onCallback hears
        // nothing.
        if (TextUtils.isEmpty(ocs) || TextUtils.isEmpty(ocsToken)) {
            Timber.e("getPlaybackUrl() error: ocs==null || token==null");
            return;
        }
        Observable.just(0).subscribeOn(Schedulers.io()).map(new Func1<Integer, MediaBean>() {
            @Override
            public MediaBean call(Integer integer) {
                try {
                    // Delays the detail request by 500 ms on the io thread; an interrupt is
                    // printed and the request still goes ahead.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MediaBean mediaBean = MediaManager.detail(record.getColumnId(), record.getMediaId(), 0, 0, null,
                        Parameter.getLanguage());
                return mediaBean;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MediaBean>() {
            @Override
            public void call(MediaBean mediaBean) {
                if (mediaBean != null) {
                    mRetried = false;
                    DetailProvider detailProvider = new DetailProvider();
                    DetailUtil.parseProvider(detailProvider, mediaBean.getUrls(), 0, mediaBean.getPagecount());
                    // When no entry is returned, no address is built and the listener is not
                    // called.
                    UrlBean urlBean = DetailUtil.getUrlBean(detailProvider, -1, quality);
                    // 电影是否存在
                    if (urlBean != null) {
                        // The host part is the OCS value with the text "5001" replaced by "5000/",
                        // so the sid follows it directly.
                        String replace = SoapClient.getOcs().replace("5001", "5000/");
                        String sid = mediaBean.getId();
                        int columnId = mediaBean.getColumnId();
                        // A detailBean with a non-empty media id overrides the sid and column
                        // taken from the fetched detail.
                        if (detailBean != null && !TextUtils.isEmpty(detailBean.getMediaId())) {
                            // 切换电影
                            sid = detailBean.getMediaId();
                            columnId = detailBean.getColumnId();
                        }

                        playbackUrl = "http://" + replace + sid + ".m3u8?";
                        playbackUrl += "protocal=hls" + "&user=" + Parameter.getUser() + "&tid="
                                + Parameter.getTerminalId() + "&sid=" + sid + "&type=" + Parameter.getTerminalType()
                                + "&token=" + SoapClient.getOcsToken() + "&columnId=" + columnId + "&quality="
                                + urlBean.getQuality();

                        // playseek=${seek_start}-${seek_end}
                        if (detailBean != null) {
                            // Start and end times are each divided by 1000 before being appended
                            // as start-end.
                            playbackUrl += "&playseek=" + detailBean.getStartUtc()/1000 + "-" + detailBean.getEndUtc()/1000;
                        }
                        if (record.getCode() != null) {
                            playbackUrl += "&hfCode=" + record.getCode();
                        }

                        if (listener != null) {
                            listener.onCallback(playbackUrl);
                        }
                    }
                    // 地址中带有token，不写入日志
                    Timber.i("getPlaybackUrl() finished");
                } else if (!mRetried) {
                    // A null detail starts the whole request once more with the same arguments.
                    mRetried = true;
                    // The retry repeats the ocs and token checks and the 500 ms delay.
                    getPlaybackUrl(record, detailBean, quality);
                } else {
                    // A second null is reported as an error is.
                    mRetried = false;
                    playbackUrl = null;
                    if (listener != null) {
                        listener.onCallback(null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are logged, playbackUrl is cleared, and the listener is called with null.
                Timber.tag("NET").e(throwable, "getPlaybackUrl() error");
                mRetried = false;
                playbackUrl = null;
                if (listener != null) {
                    listener.onCallback(null);
                }
            }
        });


    }
}
