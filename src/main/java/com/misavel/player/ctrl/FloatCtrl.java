/*
 * Control overlay for the floating player, shown as a popup at the top centre of its parent. Its
 * close, full-screen, play/pause and volume buttons all report through
 * VideoClickCallBack.clickUndefine, so the receiver tells them apart by view id. A GestureProcess
 * on the whole layout dismisses the overlay on a single tap and forwards drag moves to an optional
 * outside listener.
 */
package com.misavel.player.ctrl;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;
import com.misavel.player.gesture.GestureProcess;
import com.misavel.player.listener.VideoClickCallBack;

/**
 * 播放器控件部分
 */
public class FloatCtrl extends PlayerCtrlPopWnd {
    private View mVAll = null;
    //关闭按钮
    private ImageView mImgVClose = null;
    //启动全屏
    private ImageView mImgVFullScreen = null;
    //开始暂停
    private ImageView mImgVPlayPause = null;
    private ImageView mImgVol = null;

    private View mView;
    private VideoClickCallBack mVideoClickCallBack = null;
    private GestureProcess.GestureListener mGestureListenerOutSide = null;


    public FloatCtrl(View parent, VideoClickCallBack videoClickCallBack) {
        super(parent, R.layout.player_float_ctrl, -1, Gravity.TOP | Gravity.CENTER_HORIZONTAL, -1, -1, true);
        this.mVideoClickCallBack = videoClickCallBack;
        mView = getContentView();
        initView();
    }

    private void initView() {
        mVAll = mView.findViewById(R.id.player_float_all);
        mImgVClose = (ImageView) mView.findViewById(R.id.player_float_close);
        mImgVFullScreen = (ImageView) mView.findViewById(R.id.player_float_fullscreen);
        mImgVPlayPause = (ImageView) mView.findViewById(R.id.player_float_playpause);
        mImgVol = (ImageView) mView.findViewById(R.id.player_float_volume);
        mImgVClose.setOnClickListener(mOnClickListener);
        mImgVFullScreen.setOnClickListener(mOnClickListener);
        mImgVPlayPause.setOnClickListener(mOnClickListener);
        mImgVol.setOnClickListener(mOnClickListener);

        // The overlay starts with the pause icon showing.
        setPlayPauseIcon(true);
        //注册手势监听 -- 单击隐藏控件,移动转发给外部监听
        new GestureProcess(mVAll, mGestureListener);
    }

    /**
     * 设置接收move手势回调的外部监听
     */
    public void setGestureListenerOutSide(GestureProcess.GestureListener listener) {
        mGestureListenerOutSide = listener;
    }


    public void setPlayPauseIcon(boolean isPlaying) {
        if (isPlaying) {
            mImgVPlayPause.setImageResource(R.drawable.baseplayer_pause);
        } else {
            mImgVPlayPause.setImageResource(R.drawable.base_play);
        }
    }

    /**
     * GONE removes the button from the layout rather than just hiding it.
     */
    public void setCanPause(boolean canPause) {
        // 如果不能暂停,就移除
        if (canPause) {
            mImgVPlayPause.setVisibility(View.VISIBLE);
        } else {
            mImgVPlayPause.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // 宽高不超过父布局
        if (this.getWidth() > mVShowParent.getWidth()) {
            this.setWidth(mVShowParent.getWidth());
        }
        if (this.getHeight() > mVShowParent.getHeight()) {
            this.setHeight(mVShowParent.getHeight());
        }
        super.show();
    }

    private GestureProcess.GestureListener mGestureListener = new GestureProcess.GestureListener() {
        @Override
        public void verticalRight(float y) {
        }

        @Override
        public void verticalLeft(float y) {
        }

        // Drag moves are the only gesture passed on; every other callback here except click does
        // nothing.
        @Override
        public void move(float x, float y, float lastX, float lastY) {
            if (null != mGestureListenerOutSide) {
                mGestureListenerOutSide.move(x, y, lastX, lastY);
            }
        }

        @Override
        public void horizontal(float x) {
        }

        @Override
        public void fingerUpVerticalRight(long lastTimeWhenFingerDown, float amountWhenFingerUp) {
        }

        @Override
        public void fingerUpVerticalLeft(long lastTimeWhenFingerDown, float amountWhenFingerUp) {
        }

        @Override
        public void fingerUpHorizontal(long lastTimeWhenFingerDown, float amountWhenFingerUp) {
        }

        @Override
        public void fingerUp(int direction) {
        }

        @Override
        public void clickDouble() {
        }

        @Override
        public void click() {
            // A single tap anywhere on the overlay hides it.
            dismiss();
        }

        @Override
        public void zoom(float zoomRate) {
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All four buttons share this one path, so nothing here depends on which button was
            // pressed.
            CrashTrail.getInstance().onClickEventEnter(v, FloatCtrl.class);
            if (mVideoClickCallBack != null) {
                mVideoClickCallBack.clickUndefine(v);
            }
        }
    };
}
