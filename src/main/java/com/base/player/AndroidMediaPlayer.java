package com.base.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import net.dortatra.sunniplayer.SunniplayerListener;

import timber.log.Timber;

/**
 * Wraps one android MediaPlayer that draws into the given SurfaceView, forwards its events to the
 * listener and queues playback reports in UpPlayerManager. MediaPlayer positions and durations are
 * milliseconds, while the reports carry whole seconds.
 */
public class AndroidMediaPlayer {

    private SunniplayerListener mPlayerListener;

    private Context mContext;
    private MediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    private boolean isBuffering = false;
    private boolean isSeekable = true;
    private boolean isPrepared = false;

    /**
     * Set when a seek arrives before preparation finishes. onPrepared replays needSeekSecond, and
     * only the latest request is kept.
     */
    private boolean isNeed2SeekAgain = false;
    private int needSeekSecond = 0;

    private int mWidth;
    private int mHeight;

    private String mUrl = "";

    /**
     * Marks that the next buffering stall was caused by a seek, so it is reported with type 3
     * instead of 1.
     */
    private boolean isSeek = false;

    public AndroidMediaPlayer(Context context, SurfaceView surface, SunniplayerListener listener) {
        mContext = context;
        mSurfaceView = surface;
        mPlayerListener = listener;
        init();
    }

    /**
     * Nothing is built when the surface view is null or a player already exists. With a null
     * surface, mPlayer stays null.
     */
    private void init() {
        if (mSurfaceView != null && mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setScreenOnWhilePlaying(true);
            mPlayer.setDisplay(mSurfaceView.getHolder());
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingListener);
            mPlayer.setOnCompletionListener(mCompleteListener);
            mPlayer.setOnVideoSizeChangedListener(mSizeChangeListener);
            mPlayer.setOnErrorListener(mErrorListener);
            mPlayer.setOnInfoListener(mInfoListener);
            mSurfaceView.getHolder().addCallback(mSurfaceViewCallback);
        }
    }

    public void startPlay(String url) {
        try {
            if(mPlayerListener != null) {
                mPlayerListener.onPlayerBuffering(0);
            }
            // Only IOException is caught; state errors thrown by setDataSource or prepareAsync
            // reach the caller.
            mPlayer.setDataSource(url);
            // prepareAsync returns at once. Playback starts later in onPrepared, not here.
            mPlayer.prepareAsync();
            mUrl = url;
            // Unless isPrepared is still true from an earlier stream, getDuration() gives 0 here
            // and the size falls back to 1280x720. qoeStart replaces a duration of 0 or less with
            // UpPlayerManager.duration.
            UpPlayerManager.onStart(mUrl, getDuration()/1000, getWidth(), getHeight(),0,0,"MP4","","");
            Timber.i("start play url=" + url);
        } catch (IOException e) {
            e.printStackTrace();
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerEncounteredError();
            }
        }
    }


    /**
     * Ignored until onPrepared has run. After stop() it stays ignored until a new preparation
     * completes.
     */
    public void play() {
        if (!isPrepared) {
            Timber.e("play error: isPrepared=false");
            return;
        }
        if (mPlayer != null) {
            mPlayer.start();
            Timber.i("start()");
            if(mPlayerListener != null) {
                mPlayerListener.onPlayerPlaying();
            }
            // Pause type 2 marks a user action. The position is cut to whole seconds, e.g. 65432
            // ms is reported as 65.
            UpPlayerManager.onPlay(2,mPlayer.getCurrentPosition()/1000, UpPlayerUtil.getPlayOrPauseJson(mPlayer.getCurrentPosition()/1000,0,0,0,0));
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            Timber.i("pause()");
            if(mPlayerListener != null) {
                mPlayerListener.onPlayerPaused();
            }
            UpPlayerManager.onPause(2,mPlayer.getCurrentPosition()/1000, UpPlayerUtil.getPlayOrPauseJson(mPlayer.getCurrentPosition()/1000,0,0,0,0));
        }
    }

    public void stop() {
        if (mPlayer != null) {
            // Cleared first so play, seekTo, getDuration and setDisplayMode refuse to act on the
            // stopped player.
            isPrepared = false;
            // The report reads the position before stop() is called.
            UpPlayerManager.onPause(2,mPlayer.getCurrentPosition()/1000, UpPlayerUtil.getPlayOrPauseJson(mPlayer.getCurrentPosition()/1000,0,0,0,0));
            mPlayer.stop();
            Timber.i("stop()");
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerStoped();
            }
        }
    }

    public void release() {
        if (mPlayer != null) {
            // getDuration() gives 0 here whenever isPrepared is false, for example right after
            // stop().
            UpPlayerManager.onStop(mUrl,getDuration()/1000, getWidth(), getHeight(),0,0,"MP4","","");
            mPlayer.release();
            Timber.i("release()");
            // init() is not run again, so afterwards every null-guarded method does nothing.
            mPlayer = null;
        }
    }

    /**
     * The value goes unchanged to MediaPlayer.seekTo, which takes milliseconds. Before preparation
     * the seek is deferred; on a stream reported as not seekable it is dropped.
     */
    public void seekTo(int second) {
        if (!isSeekable || !isPrepared) {
            if (isSeekable) {
                isNeed2SeekAgain = true;
                needSeekSecond = second;
            }
            Timber.e("seeTo error: isSeekalbe=" + isSeekable + ";isPrepared=" + isPrepared);
            return;
        }
        if (mPlayer != null) {
            mPlayer.seekTo(second);
            Timber.i("seekTo() second=" + second);
            // Cleared only at the end of the next buffering stall, so a seek that never stalls
            // leaves it set for a later stall.
            isSeek = true;
        }
    }

    /**
     * Milliseconds, or 0 once released.
     */
    public int getCurrentPlayTime() {
        if (mPlayer != null) {
            Timber.i("getCurrentPosition()");
            return mPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Falls back to 1280x720 until onVideoSizeChanged reports a non-zero size.
     */
    public int getHeight() {
        if(mHeight==0) {
            return 720;
        }
        return mHeight;
    }

    public int getWidth() {
        if(mWidth==0) {
            return 1280;
        }
        return mWidth;
    }

    /**
     * Milliseconds; 0 until prepared, and again after stop() or release().
     */
    public int getDuration() {
        if (!isPrepared) {
            Timber.e("getDuration error: isPrepared=false");
            return 0;
        }
        if (mPlayer != null) {
            Timber.i("getDuration()");
            return mPlayer.getDuration();
        } else {
            return 0;
        }
    }

    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.isPlaying();
        } else {
            return false;
        }
    }

    public boolean isSeekable() {
        return isSeekable;
    }

    /**
     * The mode goes to setVideoScalingMode, which only exists from API 16. Before preparation the
     * call is ignored.
     */
    public void setDisplayMode(int mode) {
        if (!isPrepared) {
            return;
        }
        if (mPlayer != null && Build.VERSION.SDK_INT >= 16) {
            mPlayer.setVideoScalingMode(mode);
        }
    }

    /**
     * isPrepared must be set before the pending seek is replayed, otherwise seekTo would defer it
     * again. Playback starts automatically here.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerBuffering(100);
            }
            Timber.i("VideoWidth=" + mPlayer.getVideoWidth() + ";videoHeight=" + mPlayer.getVideoHeight());
            isPrepared = true;
            mPlayer.start();
            mPlayer.setLooping(false);
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerPlaying();
            }
            if (isNeed2SeekAgain) {
                seekTo(needSeekSecond);
                Timber.i("after prepared seek again to " + needSeekSecond);
            }
            Timber.i("onPrepared...");
            UpPlayerManager.onPlay(2,mPlayer.getCurrentPosition()/1000, UpPlayerUtil.getPlayOrPauseJson(mPlayer.getCurrentPosition()/1000,0,0,0,0));

        }
    };

    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mediaPlayer) {
            // Playback always resumes after a seek, even if the player was paused before it.
            mediaPlayer.start();
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerPositionChanged();
            }
            // Also clears a deferred seek, so a later onPrepared does not replay it.
            isNeed2SeekAgain = false;
            Timber.i("onSeekComplete...");
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
            // Outside a stall 100 is reported, so the listener sees the real percentage only
            // between BUFFERING_START and BUFFERING_END.
            if (mPlayerListener != null) {
                if (isBuffering) {
                    mPlayerListener.onPlayerBuffering(i);
                } else {
                    mPlayerListener.onPlayerBuffering(100);
                }
            }
            Timber.i("onBuffering... percent=" + i);
        }
    };

    private MediaPlayer.OnCompletionListener mCompleteListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerEndReached();
            }
            Timber.i("onComplete...");
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mSizeChangeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
            if (mPlayerListener != null) {
                mPlayerListener.onVideoSizeChanged(width, height);
            }
            Timber.i("onVideoSizeChange... width=" + width + ";height=" + height);
            mWidth = width;
            mHeight = height;

        }
    };

    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            Timber.i("onError... what=" + what + ";extra=" + extra);
            // Playback is restarted through play(), and returning true marks the error as handled.
            if(extra == MediaPlayer.MEDIA_ERROR_IO && isPrepared){
                play();
                return true;
            }
            if (mPlayerListener != null) {
                mPlayerListener.onPlayerEncounteredError();
            }
            // reset() returns the player to the Idle state, so it needs startPlay again before it
            // can play.
            isPrepared = false;
            mediaPlayer.reset();
            return false;
        }
    };

    private MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int type, int extra) {
            switch (type) {
                // A stall is reported as pause type 1, or type 3 when a seek caused it. The
                // matching end is reported as play with the same type.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    isBuffering = true;
                    Timber.i("buffering start...isBuffering=" + isBuffering);
                    if(isSeek) {
                        UpPlayerManager.onPause(3,mPlayer.getCurrentPosition()/1000, UpPlayerUtil.getPlayOrPauseJson(mPlayer.getCurrentPosition()/1000,0,0,0,0));
                    }else {
                        UpPlayerManager.onPause(1,mPlayer.getCurrentPosition()/1000, UpPlayerUtil.getPlayOrPauseJson(mPlayer.getCurrentPosition()/1000,0,0,0,0));
                    }

                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    isBuffering = false;
                    Timber.i("buffering end...isBuffering=" + isBuffering);
                    if(isSeek) {
                        UpPlayerManager.onPlay(3,mPlayer.getCurrentPosition()/1000, UpPlayerUtil.getPlayOrPauseJson(mPlayer.getCurrentPosition()/1000,0,0,0,0));
                    }else {
                        UpPlayerManager.onPlay(1,mPlayer.getCurrentPosition()/1000, UpPlayerUtil.getPlayOrPauseJson(mPlayer.getCurrentPosition()/1000,0,0,0,0));
                    }
                    isSeek = false;
                    break;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    // Never set back to true for the life of this object, so every later seek is
                    // dropped.
                    isSeekable = false;
                    Timber.i("not seekable");
                    break;
            }
            return false;
        }
    };

    /**
     * Only logs. The display is bound once in init() and is not reattached when the surface
     * changes.
     */
    private SurfaceHolder.Callback mSurfaceViewCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Timber.i("surfaceCreated...");
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Timber.i("surfaceDestroyed...");
        }
    };
}
