/*
 * Base for player screens that keeps the screen bright while in the foreground and reports device
 * rotation to subclasses. The wake lock is acquired in onCreate and onResume and released in
 * onPause and onDestroy. An orientation listener, enabled in onResume and disabled in onPause,
 * maps the sensor angle into four ranges. It calls OrientationChanged with an ActivityInfo
 * orientation constant only when the range changes.
 */
package com.android.wjtv.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.OrientationEventListener;

import com.android.devlib.base.BaseAcitivty;

/**播放器基类*/
public abstract class BasePlayerActivity extends BaseAcitivty{
	public OrientationEventListener orientationEventListener;
	/**
	 * Receives ActivityInfo.SCREEN_ORIENTATION values, not the private constants below.
	 */
	protected abstract void OrientationChanged(int mode);//当屏幕方向改变时
	// 竖屏
	private static final int PORTRAIT = 4;
	// 横屏
	private static final int LANDSCAPE = 2;
	// 反向横屏
	private static final int REVERSE_LANDSCAPE = 1;
	// 反向竖屏
	private static final int REVERSE_PORTRAIT = 3;	
	
	private WakeLock mWakeLock;
	/**
	 * Starts as PORTRAIT, so a first reading in the portrait range fires no callback.
	 */
	private int mCurrentOrient = PORTRAIT;//当前屏幕方向
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			PowerManager pMg = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = pMg.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,"XYTEST");
			mWakeLock.acquire();
			
			orientationEventListener = new OrientationEventListener(
					BasePlayerActivity.this, SensorManager.SENSOR_DELAY_UI) {

				@Override
				public void onOrientationChanged(int ori) {
					// Angles 0-45 and 315-359 count as portrait. For example, 30 stays portrait,
					// 100 gives reverse landscape and 270 gives landscape. The unknown value -1
					// matches no branch and is ignored.
					if ((ori >= 0 && ori <= 45) || (ori >= 315)) {
						if (mCurrentOrient != PORTRAIT) {
							mCurrentOrient = PORTRAIT;
							OrientationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);							
						}
					} else if ((ori >= 135) && (ori <= 225)) {
						if (mCurrentOrient != REVERSE_PORTRAIT) {
							mCurrentOrient = REVERSE_PORTRAIT;
							OrientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);							
						}
					} else if ((ori > 45) && (ori < 135)) {
						if (mCurrentOrient != REVERSE_LANDSCAPE) {
							mCurrentOrient = REVERSE_LANDSCAPE;
							OrientationChanged(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);							
						}
					} else if ((ori > 225) && (ori < 315)) {
						if (mCurrentOrient != LANDSCAPE) {
							mCurrentOrient = LANDSCAPE;
							OrientationChanged(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);							
						}
					}
				}
			};
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// onPause drops the lock, so it is recreated here on each return to the foreground.
			// The null check avoids a second acquire right after onCreate.
			if (null == mWakeLock) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
						"XYTEST");
				mWakeLock.acquire();
			}
			orientationEventListener.enable();
		}
		
		@Override
		protected void onDestroy() {
			if (null != mWakeLock) {
				mWakeLock.release();
				// Clearing the field tells onResume that a new lock is needed, and it stops a
				// second release.
				mWakeLock = null;
			}
		super.onDestroy();		
		}

		@Override
		protected void onPause() {
			if (null != mWakeLock) {
				mWakeLock.release();
				mWakeLock = null;
			}			
			super.onPause();		
			orientationEventListener.disable();
		}
}
