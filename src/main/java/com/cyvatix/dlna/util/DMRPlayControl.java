/*
 * Static helpers that send commands to the shared renderer controller in
 * LocalApplication.dmcControl and keep process-wide projection state in static fields. Each
 * command returns early if the controller is null. Success callbacks record the controller state
 * code. Later calls read that code to choose between a new play and a resume, and to skip stop or
 * polling once stopped. getPosFromDmr polls the renderer and stores elapsed seconds and duration
 * for getSeekSecond and getDuration.
 */
package com.cyvatix.dlna.util;

import com.misavel.application.LocalApplication;
import com.cyvatix.dlna.control.callback.ControlCallback;
import com.cyvatix.dlna.control.callback.ControlReceiveCallback;
import com.cyvatix.dlna.entity.IResponse;

import org.fourthline.cling.support.model.PositionInfo;

import timber.log.Timber;

/**
 * 投影的播放工具类
 * 控制器状态: 1 播放, 2 暂停, 3 停止
 */
public class DMRPlayControl {
	/**
	 * Gates the volume, pause, resume, seek and polling calls; a successful stop clears it.
	 */
	private static boolean isProjectionOn=false; //投影开关 true 开启 false 关闭
    private static String playingUrl="";         //当前同步的Url

	/**
	 * Overwritten with the renderer's track duration on each position reply.
	 */
	private static int mDuration=0; //视频的总长度 单位 秒
	/**
	 * Set by seekDMR before the renderer answers, then overwritten by each position reply.
	 */
	private static int mSeekSecond=0; //当前视频播放的时间点


	public static boolean isProjectionOn() {
		return isProjectionOn;
	}

	public static void enDlnaProjection(boolean projectionOn) {
		isProjectionOn = projectionOn;
	}

	public static String getPlayingUrl() {
		return playingUrl;
	}

	public static void setPlayingUrl(String playingUrl) {
		DMRPlayControl.playingUrl = playingUrl;
	}

	public static int getSeekSecond() {
		return mSeekSecond;
	}

	public static void setSeekSecond(int secondVal) {
		mSeekSecond=secondVal;
	}

    public static int getDuration(){
		return mDuration;
	}

	public static void setDuration(int duration) {
		mDuration=duration;
	}

	//设置电视机音量
	public static void setDMRVol(int val){
		if (Utils.isNull(LocalApplication.dmcControl)) {
			Timber.e( "volume fail,play control is null.");
			return;
		}
		if (!isProjectionOn()) return;

		LocalApplication.dmcControl.setVolume(val, new ControlCallback() {
			@Override
			public void success(IResponse response) {
				Timber.e("volume success");
			}

			@Override
			public void fail(IResponse response) {
				Timber.e("volume fail");
			}
		});
	}


	public static void pauseDMR() {
		if (Utils.isNull(LocalApplication.dmcControl)) {
			Timber.e("play control is null.");
			return;
		}

		if (!isProjectionOn()) return;

		// Only logged: the pause request is sent whatever the current state.
		if (LocalApplication.dmcControl.getCurrentState() != 1)
			Timber.e("pauseDMR: current state of controller is " + LocalApplication.dmcControl.getCurrentState());

		LocalApplication.dmcControl.pause(new ControlCallback() {
			@Override
			public void success(IResponse response) {
				// Recording 2 only on success keeps the stored state matching what the renderer
				// confirmed.
				LocalApplication.dmcControl.setCurrentState(2);
				Timber.e("success:dmr pause ");
			}

			@Override
			public void fail(IResponse response) {
				Timber.e("fail: dmr pause");
			}
		});

	}

	public static void resumeDMR() {
		if (Utils.isNull(LocalApplication.dmcControl)) {
			Timber.e("play control is null.");
			return;
		}

		if (!isProjectionOn()) return;

		LocalApplication.dmcControl.play(new ControlCallback() {
			@Override
			public void success(IResponse response) {
				Timber.e("success: dmr is playing");
				LocalApplication.dmcControl.setCurrentState(1);
			}

			@Override
			public void fail(IResponse response) {

			}
		});

	}

	public static void stopDMR() {
		if (Utils.isNull(LocalApplication.dmcControl)) {
			Timber.e("play control is null.");
			return;
		}

		// Already stopped, so no request is sent; unlike the other commands, stop ignores the
		// projection switch.
		if (LocalApplication.dmcControl.getCurrentState() == 3)
			return;

		LocalApplication.dmcControl.stop(new ControlCallback() {
			@Override
			public void success(IResponse response) {
				LocalApplication.dmcControl.setCurrentState(3);
           // With projection off, later volume, pause, resume, seek and polling calls return early
           // until enDlnaProjection(true).
           enDlnaProjection(false);
				Timber.e("success: dmr stopped  ");
			}

			@Override
			public void fail(IResponse response) {
				Timber.e( "success: dmr stop failed. ");
			}

		});

	}

	public static void seekDMR(int secondVal, ControlCallback callback) {
		if (Utils.isNull(LocalApplication.dmcControl)) {
			Timber.e("play control is null.");
			return;
		}
		if (!isProjectionOn()) return;

		setSeekSecond(secondVal);

		// Seconds are scaled by 1000 for the controller, e.g. 90 becomes 90000; the caller's
		// callback receives the outcome.
		LocalApplication.dmcControl.seek(secondVal * 1000, callback);

	}

	public static void playOnDMR(String playUri, String videoType, long second, ControlCallback playnewCallback, ControlCallback resumeCallback) {
		if (Utils.isNull(LocalApplication.dmcControl)) {
			Timber.e("play control is null.");
			return;
		}

		// In the stopped state, playNew sends the URI, type and start second; any other state
		// resumes with play. Neither branch changes the stored state here.
		if (LocalApplication.dmcControl.getCurrentState() == 3)
			LocalApplication.dmcControl.playNew(playUri, videoType, second, playnewCallback);
		else
			LocalApplication.dmcControl.play(resumeCallback);

	}

	/**
	 * 获取视频当前播放的秒数
	 */
	public static void getPosFromDmr() {
		if (Utils.isNull(LocalApplication.dmcControl)) {
			Timber.e("play control is null.");
			return;
		}
		if (LocalApplication.dmcControl.getCurrentState() == 3)
			return;

		if (!isProjectionOn()) return;


		ControlReceiveCallback receiveCallback = new ControlReceiveCallback() {

			@Override
			public void receive(IResponse response) {

				// The cast expects the reply to carry PositionInfo; a null payload leaves the
				// stored values unchanged.
				PositionInfo positionInfo = (PositionInfo) response.getResponse();
				if (positionInfo != null) {
					String reltime = positionInfo.getRelTime();
					String duration = positionInfo.getTrackDuration();
					// Long seconds are narrowed to int, e.g. 125 elapsed of 3600 stores 125 and
					// 3600.
					int seconds = (int) positionInfo.getTrackElapsedSeconds();
					int maxSeconds = (int) positionInfo.getTrackDurationSeconds();
					Timber.i("receive: reltime:" + reltime + "," + seconds + "\tduration:" + duration);
					setSeekSecond(seconds);
					mDuration = maxSeconds;
				}

			}

			// Only receive carries data; success and fail do nothing.
			@Override
			public void success(IResponse response) {
			}

			@Override
			public void fail(IResponse response) {
			}
		};

		LocalApplication.dmcControl.getPositionInfo(receiveCallback);

	}

}
