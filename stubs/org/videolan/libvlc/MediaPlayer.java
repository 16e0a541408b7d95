/*
 * Stand-in for libVLC's media player (a renderer, not served): hands the media's address to
 * Android's MediaPlayer, draws into the view given to getVLCVout(), and reports its state to the
 * EventListener as libVLC events (Playing, Paused, Stopped, EndReached, EncounteredError,
 * Buffering, and PositionChanged about once a second while playing). Events arrive on the thread
 * that created the player (the main thread for the callers).
 */
package org.videolan.libvlc;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class Event {
        public static final int Playing = 260;
        public static final int Paused = 261;
        public static final int Stopped = 262;
        public static final int EndReached = 265;
        public static final int EncounteredError = 266;
        public static final int PositionChanged = 268;
        public static final int Buffering = 259;

        public final int type;
        private final long time;
        private final float position;
        private final float buffering;

        Event(int type, long time, float position, float buffering) {
            this.type = type;
            this.time = time;
            this.position = position;
            this.buffering = buffering;
        }

        public long getTimeChanged() {
            return time;
        }

        /** Played part, 0 to 1. */
        public float getPositionChanged() {
            return position;
        }

        /** Buffered percent. */
        public float getBuffering() {
            return buffering;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final android.media.MediaPlayer player = new android.media.MediaPlayer();
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Vout vout = new Vout();
    private EventListener listener;
    private Media media;
    private boolean prepared;
    private boolean preparing;
    private boolean playWhenPrepared;
    private boolean released;
    private boolean mute;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                event(Event.PositionChanged, 0f);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MediaPlayer(LibVLC libVLC) {
        player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                prepared = true;
                preparing = false;
                if (playWhenPrepared) {
                    start();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                vout.newLayout(width, height);
            }
        });
        player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                event(Event.Buffering, percent);
            }
        });
        player.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                event(Event.PositionChanged, 0f);
            }
        });
        player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                handler.removeCallbacks(tick);
                event(Event.EndReached, 0f);
            }
        });
        player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                fail();
                return true;
            }
        });
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
        idle();
    }

    public void play() {
        if (released || media == null) {
            return;
        }
        playWhenPrepared = true;
        if (prepared) {
            start();
        } else if (!preparing) {
            try {
                player.setDataSource(media.uri.toString());
                vout.attachSurface();
                preparing = true;
                player.prepareAsync();
            } catch (Exception e) {
                fail();
            }
        }
    }

    public void pause() {
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            handler.removeCallbacks(tick);
            event(Event.Paused, 0f);
        }
    }

    public void stop() {
        if (released) {
            return;
        }
        idle();
        event(Event.Stopped, 0f);
    }

    public void release() {
        if (!released) {
            idle();
            released = true;
            player.release();
        }
    }

    public boolean isPlaying() {
        return prepared && !released && player.isPlaying();
    }

    public boolean isSeekable() {
        // Seekable only when Android reports a positive duration, whereas libVLC asks the playing
        // input itself.
        return getLength() > 0;
    }

    /** Milliseconds; 0 while unknown (not prepared, or a live stream). */
    public long getLength() {
        return prepared && !released ? Math.max(0, player.getDuration()) : 0;
    }

    public long getTime() {
        return prepared && !released ? player.getCurrentPosition() : 0;
    }

    public void setTime(long time) {
        if (prepared && !released) {
            player.seekTo((int) time);
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (prepared && !released) {
            player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public void setVideoTitleDisplay(int position, int timeout) {
        // No title overlay on Android's player.
    }

    private void start() {
        player.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        player.start();
        event(Event.Playing, 0f);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /** Back to the idle state, ready for a new play(). */
    private void idle() {
        handler.removeCallbacks(tick);
        prepared = preparing = playWhenPrepared = false;
        if (!released) {
            player.reset();
        }
    }

    private void fail() {
        idle();
        event(Event.EncounteredError, 0f);
    }

    private void event(int type, float buffering) {
        if (listener != null) {
            long length = getLength();
            long time = getTime();
            listener.onEvent(new Event(type, time, length > 0 ? (float) time / length : 0f, buffering));
        }
    }

    /** The view the picture goes to, and the callers' callbacks about it. */
    private class Vout implements IVLCVout, SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
        private final List<Callback> callbacks = new ArrayList<Callback>();
        private View view;
        private SurfaceHolder holder;
        private Surface surface;

        @Override
        public void setVideoView(View view) {
            this.view = view;
        }

        @Override
        public void attachViews() {
            if (view instanceof SurfaceView) {
                SurfaceHolder h = ((SurfaceView) view).getHolder();
                h.addCallback(this);
                if (h.getSurface() != null && h.getSurface().isValid()) {
                    surfaceCreated(h);
                }
            } else if (view instanceof TextureView) {
                TextureView tv = (TextureView) view;
                tv.setSurfaceTextureListener(this);
                if (tv.isAvailable()) {
                    onSurfaceTextureAvailable(tv.getSurfaceTexture(), tv.getWidth(), tv.getHeight());
                }
            }
        }

        @Override
        public void addCallback(Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        /** Points the player at the current surface, if there is one. */
        void attachSurface() {
            if (released) {
                return;
            }
            if (holder != null) {
                player.setDisplay(holder);
            } else if (surface != null) {
                player.setSurface(surface);
            }
        }

        void newLayout(int width, int height) {
            for (Callback c : new ArrayList<Callback>(callbacks)) {
                // Visible size always equals the full size, and the sample aspect ratio is always
                // 1:1, whereas libVLC reports the video's own visible area and ratio.
                c.onNewLayout(this, width, height, width, height, 1, 1);
            }
        }

        private void created() {
            attachSurface();
            for (Callback c : new ArrayList<Callback>(callbacks)) {
                c.onSurfacesCreated(this);
            }
        }

        private void destroyed() {
            if (!released) {
                player.setDisplay(null);
            }
            for (Callback c : new ArrayList<Callback>(callbacks)) {
                c.onSurfacesDestroyed(this);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder h) {
            holder = h;
            created();
        }

        @Override
        public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder h) {
            holder = null;
            destroyed();
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            surface = new Surface(texture);
            created();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            surface = null;
            destroyed();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }
}
