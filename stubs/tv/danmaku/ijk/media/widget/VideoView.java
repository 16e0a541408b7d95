/*
 * Stand-in for ijkplayer-widget's VideoView (a renderer, not served): Android's VideoView, whose
 * MediaPlayer events go to the IMediaPlayer listeners the callers set.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoView extends android.widget.VideoView {

    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                final IjkMediaPlayer player = new IjkMediaPlayer(mp);
                if (bufferingListener != null) {
                    player.setOnBufferingUpdateListener(bufferingListener);
                }
                // the player's widget starts a stream once it is prepared (its callers only hand it the URL)
                start();
                if (preparedListener != null) {
                    preparedListener.onPrepared(player);
                }
            }
        });
    }

    public void setVideoLayout(int layout) {
        // Android's VideoView sizes the frame itself (keeping its aspect); the mode is not applied.
    }

    public void seekTo(long msec) {
        super.seekTo((int) msec);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        bufferingListener = l;
    }

    public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener l) {
        super.setOnCompletionListener(l == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                l.onCompletion(new IjkMediaPlayer(mp));
            }
        });
    }

    public void setOnErrorListener(final IMediaPlayer.OnErrorListener l) {
        super.setOnErrorListener(l == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return l.onError(new IjkMediaPlayer(mp), what, extra);
            }
        });
    }
}
