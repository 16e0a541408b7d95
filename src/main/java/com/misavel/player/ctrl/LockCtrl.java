/*
 * Shows a small square lock button popup at the parent view's left edge. It is vertically centred
 * and shifted right by a dimension offset, and it uses PlayerCtrlPopWnd for placement. The
 * button's selected state is the lock state: setLock and isLocked write and read it with no side
 * effects. A tap toggles it, pins or frees the Activity's landscape orientation, shows a toast and
 * reports the new state to the VideoClickCallBack. The parent view's context must be an Activity,
 * because the tap handler casts it.
 */
package com.misavel.player.ctrl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.welvilio.agent.android.harvest.crash.CrashTrail;
import com.misavel.R;
import com.misavel.player.listener.VideoClickCallBack;
import com.misavel.utils.DisplayUtil;
import com.misavel.utils.SWToast;

/**
 * 锁定控制条
 *
 */
public class LockCtrl extends PlayerCtrlPopWnd {
    private static final String TAG = "LockCtrl";
    private View mVLock = null;
    private View mView = null;
    private VideoClickCallBack mVideoClickCallBack = null;

    public LockCtrl(View mVShowParent, VideoClickCallBack clickCallBack) {
        super(mVShowParent,
                R.layout.baseplayer_ctrl_lock,
                0,
                Gravity.LEFT | Gravity.CENTER_VERTICAL,
                mVShowParent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_lock_width),
                mVShowParent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_lock_width),
                // The offset dimension is already in pixels.
                mVShowParent.getResources().getDimensionPixelSize(R.dimen.basplayer_ctr_lock_offset),0);
        mVideoClickCallBack = clickCallBack;
        mView = getContentView();
        mVLock = mView.findViewById(R.id.lock);
        mVLock.setOnClickListener(mOnClickListener);
        // Starts unlocked; this only sets the button state and does not touch the requested
        // orientation.
        setLock(false);
    }


    /**
     * Changes the lock state only; the orientation is adjusted only when the button is tapped.
     */
    public void setLock(boolean isLock){
        mVLock.setSelected(isLock);
    }


    public boolean isLocked() {
        return mVLock.isSelected();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CrashTrail.getInstance().onClickEventEnter(v,LockCtrl.class);
            switch (v.getId()){
                case R.id.lock:
                    // The toggle comes first so that every check below reads the new state.
                    mVLock.setSelected(!mVLock.isSelected());
                    if (mVLock.isSelected()) {
                        ((Activity)mVShowParent.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        // Locking pins the orientation to the current landscape side: rotation 90
                        // maps to LANDSCAPE, and any other rotation (0, 180 or 270) maps to
                        // REVERSE_LANDSCAPE. Unlocking hands the orientation back to the sensor,
                        // limited to either landscape side.
                        int screenOrientation = ((Activity)mVShowParent.getContext()).getWindowManager().getDefaultDisplay().getRotation();
                            if (screenOrientation == Surface.ROTATION_90) {
                                ((Activity)mVShowParent.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            } else {
                                ((Activity)mVShowParent.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            }
                     } else {
                        ((Activity)mVShowParent.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        ((Activity)mVShowParent.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    // The toast and the callback both get the state after the toggle, for example
                    // true right after locking.
                    SWToast.getToast().toast(mVLock.isSelected() ? R.string.basebae_player_lock : R.string.basebae_player_unlock,true);
                    if (mVideoClickCallBack!=null){
                        mVideoClickCallBack.clickLock(mVLock.isSelected());
                    }
                    break;
                default:
                    if (mVideoClickCallBack!=null){
                        mVideoClickCallBack.clickUndefine(v);
                    }
                    break;
            }
        }
    };


}
