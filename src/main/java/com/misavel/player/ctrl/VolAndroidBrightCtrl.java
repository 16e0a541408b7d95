/*
 * Vertical popup centred over the player that pairs a volume seek bar with a window-brightness
 * seek bar and a full-screen/fit toggle. Volume is read from and written to VolCtrl, whose change
 * listener keeps the bar in step with volume changes made elsewhere. Brightness is read from the
 * window, falling back to the system setting, and written back as a window attribute on a 0 to 100
 * scale. Size-mode taps go to VideoSizeListener, seek-bar touch start and stop go to
 * VideoClickCallBack, and destroy releases the VolCtrl. The activity passed in is used for every
 * brightness read and write.
 */
package com.misavel.player.ctrl;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.misavel.R;
import com.misavel.player.gesture.VolCtrl;
import com.misavel.player.listener.VideoClickCallBack;
import com.misavel.player.listener.VideoSizeListener;

import timber.log.Timber;

/**
 * 音量手势提示控制条
 */
@Instrumented
public class VolAndroidBrightCtrl extends PlayerCtrlPopWnd implements View.OnClickListener {
    private View mView = null;
    private AppCompatSeekBar mVoiceSeekbar = null;
    private AppCompatSeekBar mLightSeekbar = null;

    /**
     * Changes only through setState; the toggle taps update the selection but not this field.
     */
    private boolean mIsFull;
    private TextView mTvFull;
    private TextView mTvFit;

    private View fullScreenView = null;
    private View fitView = null;


    private int mVolMute = 0;
    private VideoClickCallBack mVideoClickCallBack = null;
    private VideoSizeListener mVideoSizeListener = null;
    private VolCtrl mVolCtrl = null;

    private Activity activity = null;

    public VolAndroidBrightCtrl(Activity activity, View mVShowParent, VideoClickCallBack clickCallBack, VolCtrl volCtrl,VideoSizeListener sizeListener) {
        super(mVShowParent,
                R.layout.baseplayer_ctrl_vol_vertical,
                0,
                Gravity.CENTER,
                mVShowParent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_vol_vertical_width),
                mVShowParent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_vol_vertical_height));
        this.activity = activity;
        mVideoClickCallBack = clickCallBack;
        mVideoSizeListener = sizeListener;
        mVolCtrl = volCtrl;
        mView = getContentView();
        setOutsideTouchable(true);
        setTouchable(true);
        initView();
    }

    public void setState(boolean isFullScreen){
        mIsFull = isFullScreen;
        checkState(mIsFull);
    }

    private void initView() {
        mVoiceSeekbar = (AppCompatSeekBar) mView.findViewById(R.id.player_ctrl_vol_vertical_seekbar);
        mLightSeekbar = (AppCompatSeekBar) mView.findViewById(R.id.player_ctrl_light_vertical_seekbar);
        // The listeners are attached before the initial setProgress calls below, so those calls
        // can fire onProgressChanged with fromUser false.
        mVoiceSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mLightSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);

        // Brightness uses a 0 to 100 scale, which matches changeAppBrightness dividing by 100.
        mLightSeekbar.setMax(100);
        setMax(mVolCtrl.getMax());
        showVol(mVolCtrl.getCur());
        showcurrentBright();
        mVolCtrl.setVolumeChangeListener(mVolumeChangeListener);

        mTvFull = (TextView) mView.findViewById(R.id.fullscreen);
        mTvFit = (TextView) mView.findViewById(R.id.fit);
        mTvFull.setOnClickListener(this);
        mTvFit.setOnClickListener(this);

        // At construction mIsFull is still false, so Fit starts selected until setState is called.
        checkState(mIsFull);
    }

    private void checkState(boolean isFull) {
        if (isFull) {
            mTvFull.setSelected(true);
            mTvFit.setSelected(false);
        } else {
            mTvFull.setSelected(false);
            mTvFit.setSelected(true);
        }
    }

    private void setMax(int max) {
        mVoiceSeekbar.setMax(max);
    }

    private void showcurrentBright() {
        // A window brightness of 0.5 gives progress 50. The fallback -1 from getSystemBrightness
        // gives -100, which the seek bar clamps to 0.
        mLightSeekbar.setProgress((int) (getScreenBrightness(activity) * 100));
    }

    private void showVol(int pos) {
        mVoiceSeekbar.setProgress(pos);
    }

    public void destroy() {
        if (null != mVolCtrl) {
            mVolCtrl.destroy();
        }
    }

    private VolCtrl.VolumeChangeListener mVolumeChangeListener = new VolCtrl.VolumeChangeListener() {
        @Override
        public void change(int value) {
            showVol(value);
        }
    };

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.player_ctrl_vol_vertical_seekbar:
                    if (progress > 0) {
                        if (mVolMute > 0) {
                            mVolMute = 0;
                        }
                    }
                    // Only user drags push the volume to VolCtrl. Progress set by the change
                    // listener or at startup is not written back, which avoids a loop.
                    if (fromUser) {
                        mVolCtrl.setVolume(progress);
                        showVol(progress);
                    }
                    break;
                case R.id.player_ctrl_light_vertical_seekbar:
                    // Runs on every progress change, not only user drags, so showing the current
                    // brightness also writes it to the window. For example, a system value of 128
                    // out of 255 becomes progress 50 and a window value of 0.5.
                    changeAppBrightness(activity, progress);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Forwards touch start and stop for either seek bar, so the callback can tell volume
            // from brightness by the seek bar it receives; this needs a non-null
            // VideoClickCallBack.
            mVideoClickCallBack.seekbarStartTouch(seekBar);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mVideoClickCallBack.seekbarStopTouch(seekBar);
        }
    };

    /**
     * The context must be an Activity, because it is cast to reach and change its window.
     */
    public void changeAppBrightness(Context context, int brightness) {
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 clears the override so the window follows the system brightness.
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            if (brightness <= 0) {
                // Zero is raised to 1, giving 0.01 instead of a fully dark window; a value of 75
                // becomes 0.75.
                brightness = 1;
            }
            lp.screenBrightness = brightness / 100.0f;
        }
        window.setAttributes(lp);
    }

    public static float getScreenBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        Timber.i("brightness1=" + lp.screenBrightness);
        float value = lp.screenBrightness;
        // -1 is BRIGHTNESS_OVERRIDE_NONE, meaning the window has no brightness of its own, so the
        // system value is used instead.
        if (value == -1) {
            Timber.i("brightness2=" + lp.screenBrightness);
            return getSystemBrightness(activity);
        } else {
            return value;
        }
    }

    /**
     * 获取系统亮度
     */
    public static float getSystemBrightness(Activity activity) {
        ContentResolver cr = activity.getContentResolver();
        try {
            // The system setting runs from 0 to 255, so 255 maps to 1.0 and 128 to about 0.5.
            int systemBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
            return systemBrightness /255.0f;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // -1 signals that the setting was not found.
        return -1;
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Refreshes the brightness bar before showing. The base class's show uses showAsDropDown
        // and does not pass through here.
        showcurrentBright();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        CrashTrail.getInstance().onClickEventEnter(v,VolAndroidBrightCtrl.class);
        switch (v.getId()) {
            // Informs the listener before marking the matching option as selected.
            case R.id.fullscreen:
                mVideoSizeListener.clickFullScreen();
                checkState(true);
                break;
            case R.id.fit:
                mVideoSizeListener.clickFitScreen();
                checkState(false);
                break;
        }
    }
}
