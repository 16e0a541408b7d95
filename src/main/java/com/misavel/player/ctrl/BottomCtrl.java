/*
 * Bottom control bar of the video player, shown as a popup anchored to the bottom centre of the
 * parent view. It holds play/pause, current and total time, a seek bar, quality and TV-list labels
 * and a full-screen button, and forwards clicks and seeks to a VideoClickCallBack. setIsFullScreen
 * switches between a full-screen look (larger text, wider seek-bar padding, tinted background,
 * quality and list labels shown, window animation on) and a small-screen look. The mIsShiYi mode
 * changes the seek bar's selected state and how a dragged position is reported.
 */
package com.misavel.player.ctrl;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.jalnotor.sdk.param.Parameter;
import com.misavel.R;
import com.misavel.player.listener.VideoClickCallBack;
import com.misavel.utils.TimeUtil;
import com.misavel.widget.QualityPopup;

/**
 * 播放器底部控件部分
 */
public class BottomCtrl extends PlayerCtrlPopWnd {
    private ImageView mImgVPlayPause = null;
    private TextView mTxtVCur = null;
    private TextView mTxtVDur = null;
    private AppCompatSeekBar mSkbV = null;
    private TextView mVQuality = null;
    private TextView mVTvList = null;
    private ImageView mImgVFullScreen = null;
    private LinearLayout mLLBottom = null;
    private View mView;

    private VideoClickCallBack mVideoClickCallBack = null;
    //是否全屏
    private boolean isFullScreen;

    public BottomCtrl(View parent, VideoClickCallBack videoClickCallBack) {
        // The bar's height comes from the bottom-bar dimension resource.
        super(parent, R.layout.baseplayer_ctrl_bottom, R.style.baseplayer_anim_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -1, parent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_bottom_height));
        // Assigned after super() because the field initializer of mAnimStyleId runs once the super
        // constructor returns, which would reset any earlier value. setIsFullScreen relies on this
        // stored style to turn the animation back on.
        mAnimStyleId = R.style.baseplayer_anim_bottom;

        this.mVideoClickCallBack = videoClickCallBack;
        mView = getContentView();
        // initView needs mView to be set first, since every lookup goes through it.
        initView();
    }

    private void initView() {
        mImgVPlayPause = (ImageView) mView.findViewById(
                R.id.player_ctrl_bottom_playpause);
        mTxtVCur = (TextView) mView.findViewById(R.id.player_ctrl_bottom_cur);
        mTxtVDur = (TextView) mView.findViewById(R.id.player_ctrl_bottom_dur);
        mSkbV = (AppCompatSeekBar) mView.findViewById(R.id.player_ctrl_bottom_seek);
        mVQuality = (TextView) mView.findViewById(R.id.player_ctrl_top_quality);
        mImgVFullScreen = (ImageView) mView.findViewById(R.id.player_ctrl_bottom_fullscreen);
        mLLBottom = (LinearLayout) mView.findViewById(R.id.player_ctrl_bottom);
        mVTvList = (TextView) mView.findViewById(R.id.player_ctrl_top_tvlist);

        mImgVPlayPause.setOnClickListener(mOnClickListener);
        mVTvList.setOnClickListener(mOnClickListener);
        mImgVFullScreen.setOnClickListener(mOnClickListener);
        mVQuality.setOnClickListener(mOnClickListener);
        //设置进度监听
        mSkbV.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        // The bar starts with the play icon, meaning nothing is playing.
        setPlayPauseIcon(false);
    }

    //设置是否全屏
    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            //全屏,设置布局
            setAnimationStyle(mAnimStyleId);
            mImgVFullScreen.setVisibility(View.GONE);
            mVQuality.setVisibility(View.VISIBLE);
            mVTvList.setVisibility(View.VISIBLE);
            setFullScreenBottomUI();
        } else {
            //取消全屏
            setAnimationStyle(0);
            mImgVFullScreen.setVisibility(View.VISIBLE);
            mVQuality.setVisibility(View.GONE);
            mVTvList.setVisibility(View.GONE);
            setSmallScreenBottomUI();
        }
    }

    private void setFullScreenBottomUI() {
        // setTextSize(float) is in sp: 12 for the times and 16 for the labels here, against 9 and
        // 12 in small-screen mode.
        mTxtVCur.setTextSize(12);
        mTxtVDur.setTextSize(12);
        mVQuality.setTextSize(16);
        mVTvList.setTextSize(16);
        int paddingHorizontal = mVShowParent.getContext().getResources().getDimensionPixelOffset(R.dimen.space_20);
        mSkbV.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        mLLBottom.setBackgroundColor(mVShowParent.getContext().getResources().getColor(R.color.alpha_play_control));
    }

    private void setSmallScreenBottomUI() {
        mTxtVCur.setTextSize(9);
        mTxtVDur.setTextSize(9);
        mVQuality.setTextSize(12);
        mVTvList.setTextSize(12);
        int paddingHorizontal = mVShowParent.getContext().getResources().getDimensionPixelOffset(R.dimen.space_9);
        mSkbV.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        mLLBottom.setBackgroundColor(mVShowParent.getContext().getResources().getColor(R.color.transparency));
    }

    /**
     * 0 means no window animation when passed to setAnimationStyle.
     */
    private int mAnimStyleId = 0;

    private boolean mIsShiYi = false;

    public boolean isShiYi() {
        return mIsShiYi;
    }

    /**
     * Acts only on a real change; the seek bar's selected state lets its drawable show which mode
     * is on.
     */
    public void setShiYi(boolean isShiYi) {
        if (mIsShiYi != isShiYi) {
            mIsShiYi = isShiYi;
            if (mIsShiYi) {
                mSkbV.setSelected(true);
            } else {
                mSkbV.setSelected(false);
            }
        }
    }


    public void setTvListText(String text) {
        if (text != null) {
            mVTvList.setText(text);
        }
    }

    public void setTvListTextState(boolean state) {
        mVTvList.setSelected(state);
    }

    public void setQualityTextState(boolean state) {
        mVQuality.setSelected(state);
    }

    public void setTvListTextVisible(boolean visible) {
        mVTvList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setQualityTextVisible(boolean visible) {
        mVQuality.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The seek bar's maximum equals the duration, so its progress values are seconds too.
     */
    public void setSeekBarMaxUseDurationSecond(int duration) {
        mSkbV.setMax(duration);
        showDurationSecond(duration);
    }

    public void showDurationSecond(int duration) {
        if (mIsShiYi) {
            mTxtVDur.setText(TimeUtil.parsePlayerTime(duration, false));
        } else {
            mTxtVDur.setText(TimeUtil.parsePlayerTime(duration, false));
        }
    }

    public void showCurrentSecond(int currentSecond) {
        if (mIsShiYi) {
            mTxtVCur.setText(TimeUtil.parsePlayerTime(currentSecond, false));
            mSkbV.setProgress(currentSecond);
        } else {
            mTxtVCur.setText(TimeUtil.parsePlayerTime(currentSecond, false));
            mSkbV.setProgress(currentSecond);
        }

    }

    public void setPlayPauseIcon(boolean isPlaying) {
        if (isPlaying) {
            if (isFullScreen) {
                mImgVPlayPause.setImageResource(R.drawable.baseplayer_pause_full);
            } else {
                mImgVPlayPause.setImageResource(R.drawable.baseplayer_pause);

            }
        } else {
            if (isFullScreen) {
                mImgVPlayPause.setImageResource(R.drawable.base_play_full);
            } else {
                mImgVPlayPause.setImageResource(R.drawable.base_play);
            }
        }
    }

    /**
     * Refreshes the quality label from Parameter on every show, so it matches the current setting.
     */
    @Override
    public synchronized void show() {
        refreshQuality();
        super.show();
    }

    public void refreshQuality() {
        mVQuality.setText(QualityPopup.getStringByQuality(Parameter.getQuality()));
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVideoClickCallBack != null) {
                // In mIsShiYi mode, the callback gets the current time in seconds minus the
                // progress. For example, with getCurTimeSecond() at 10000 and progress 600, it
                // receives 9400. Otherwise it gets the progress unchanged.
                mVideoClickCallBack.seekToStopTouch(seekBar, mIsShiYi ? TimeUtil.getCurTimeSecond() - seekBar.getProgress() : seekBar.getProgress());
            }
            mVideoClickCallBack.seekbarStopTouch(seekBar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mVideoClickCallBack.seekbarStartTouch(seekBar);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean isFromUser) {
            // Only user drags call seekTo. The setProgress calls in showCurrentSecond also fire
            // this listener, but with isFromUser false, so they do not seek.
            if (isFromUser) {
                if (mVideoClickCallBack != null) {
                    mVideoClickCallBack.seekTo(seekBar, seekBar.getProgress());
                }
            }
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click is recorded with CrashTrail before it is dispatched.
            CrashTrail.getInstance().onClickEventEnter(v, BottomCtrl.class);
            switch (v.getId()) {
                case R.id.player_ctrl_bottom_playpause: {
                    if (mVideoClickCallBack != null) {
                        mVideoClickCallBack.clickPlayPause();
                    }
                }
                break;

                case R.id.player_ctrl_bottom_fullscreen: {
                    if (mVideoClickCallBack != null) {
                        mVideoClickCallBack.clickFullScreen();
                    }
                }
                break;
                // The TV-list label reports through clickUndefine, like the default case. The
                // quality label has no case of its own and lands in the default branch.
                case R.id.player_ctrl_top_tvlist: {
                    mVideoClickCallBack.clickUndefine(v);
                }
                break;
                default: {
                    if (mVideoClickCallBack != null) {
                        mVideoClickCallBack.clickUndefine(v);
                    }
                }
                break;
            }
        }
    };

    public AppCompatSeekBar getmSkbV() {
        return mSkbV;
    }

    /**
     * Takes a View visibility constant and applies it only to the inner bar layout, not to the
     * popup window.
     */
    public void setBottomState(int visible) {
        mLLBottom.setVisibility(visible);
    }
}
