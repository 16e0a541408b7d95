/*
 * Controls the volume of one audio stream, music by default, from drags or direct values, and
 * mirrors changes to DMRPlayControl as a percentage. The constructor clamps sensitivity to 1..5,
 * reads the stream's max and current levels, binds an activity's hardware volume keys to the
 * stream, and registers a receiver for volume-change broadcasts. destroy() must be called to
 * unregister it. Drags offset from mVolMove, the level saved at construction or by stopMove().
 * mVolCur is refreshed by the receiver and by setVolume(int), not by setVolume(float).
 */
package com.misavel.player.gesture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.cyvatix.dlna.util.DMRPlayControl;

import timber.log.Timber;

public class VolCtrl {

    private static final int AUDIO_TYPE = AudioManager.STREAM_MUSIC;//音频类型
    private static final int SEN_DEFAULT = 3;
    private static final int SEN_MIN = 1;
    private static final int SEN_MAX = 5;

    private AudioManager mAudioManager = null;
    /**
     * This is replaced by the stream's real maximum in the constructor.
     */
    private int mVolMax = 15;
    private int mVolCur = 0;
    /**
     * The base level for the current drag, so each setVolume(float) is relative to the drag start
     * and not cumulative.
     */
    private int mVolMove = 0;
    private int mAudioType = AUDIO_TYPE;
    private int mSensitivity = 0;
    private Context mContext = null;
    private VolumeReceiver mVolumeReceiver = null;
    private VolumeChangeListener mVolumeChangeListener = null;

    public VolCtrl(Context context) {
        this(context, AUDIO_TYPE);
    }

    public VolCtrl(Context context, int audioType) {
        this(context, audioType, SEN_DEFAULT);
    }

    public VolCtrl(Context context, int audioType, int sensitivity) {
        if (sensitivity > SEN_MAX) {
            sensitivity = SEN_MAX;
        } else if (sensitivity < SEN_MIN) {
            sensitivity = SEN_MIN;
        }
        mSensitivity = sensitivity;

        mAudioType = audioType;
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mVolMax = mAudioManager.getStreamMaxVolume(mAudioType);
        mVolCur = mAudioManager.getStreamVolume(mAudioType);
        mVolMove = mVolCur;

        // Makes the hardware volume keys adjust the same stream this class controls.
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(audioType);
        }
        registerReceiver();
    }

    private void registerReceiver() {
        try {
            mVolumeReceiver = new VolumeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            mContext.registerReceiver(mVolumeReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterReceiver() {
        try {
            // Exceptions are swallowed, so calling destroy() after a failed registration, or
            // twice, does not throw.
            mContext.unregisterReceiver(mVolumeReceiver);
        } catch (Exception e) {
        }
    }

    public int getMax() {
        return mVolMax;
    }

    public int getCur() {
        return mVolCur;
    }

    public void setVolume(float proportion) {
        // For example, with max 15, sensitivity 3, base 5 and proportion 0.2, the offset is
        // 0.2*2*15*3/3 = 6, giving 11. The int cast truncates toward zero, and the result is
        // clamped to 0..max.
        int vol = mVolMove + (int) (proportion * 2f * (float) mVolMax * (float) mSensitivity / (float) SEN_DEFAULT);
        if (vol > mVolMax) {
            vol = mVolMax;
        } else if (vol < 0) {
            vol = 0;
        }

        // Integer percentage, for example 11*100/15 = 73. It is sent to DMR on every drag step,
        // whether or not projection is on.
        int currentvol = vol * 100 / mVolMax;
        Timber.d("setVolume: currentvol:" + currentvol);
        DMRPlayControl.setDMRVol(currentvol);
        setVol(vol);
    }

    /**
     * 设置dmr音量
     */
    public void setDmrVolume(int volume) {
        if (volume > mVolMax) {
            volume = mVolMax;
        } else if (volume < 0) {
            volume = 0;
        }
        int currentvol = volume * 100 / mVolMax;
        Timber.d("setVolume: currentvol:" + currentvol);
        DMRPlayControl.setDMRVol(currentvol);
    }

    public void stopMove() {
        // Adopts the last level reported by the receiver or setVolume(int) as the next drag's
        // base.
        mVolMove = mVolCur;
    }

    public void setVolume(int volume) {
        // Out-of-range values are ignored rather than clamped, and mVolCur is updated at once.
        if (volume >= 0 && volume <= mVolMax) {
            mVolCur = volume;
            Timber.i("setVolume: volume" + mVolCur);
            setVol(mVolCur);
        }
    }

    private void setVol(int volume) {

        // With no flags, the system volume UI is not shown.
        mAudioManager.setStreamVolume(mAudioType, volume, 0);
    }

    private class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                // Re-reads the configured stream instead of using intent extras, then forwards the
                // level to DMR only while projection is on, and then notifies the listener.
                mVolCur = mAudioManager.getStreamVolume(mAudioType);
                Timber.i("mVolCurRecv = " + mVolCur);
                if (DMRPlayControl.isProjectionOn()) {
                    setDmrVolume(mVolCur); //获取本地修改音量，同时调dmr音量
                }

                if (mVolumeChangeListener != null) {
                    mVolumeChangeListener.change(mVolCur);
                }
            }
        }
    }

    public void setVolumeChangeListener(VolumeChangeListener l) {
        mVolumeChangeListener = l;
    }

    public interface VolumeChangeListener {
        void change(int volume);
    }

    /**
     * Must be called when the owner is finished, so the registered receiver does not outlive it.
     */
    public void destroy() {
        unregisterReceiver();
    }
}
