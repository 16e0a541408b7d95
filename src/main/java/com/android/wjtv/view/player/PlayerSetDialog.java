/*
 * Dialog for player settings: music-stream volume, window brightness and a choice between two
 * screen modes. The constructor needs an Activity as its context, because the receiver, the stored
 * mode and the brightness all go through it. onCreate loads the saved mode, the current volume and
 * the system brightness into the views, and the seek bars write changes back only when the user
 * drags them. A broadcast receiver refreshes the volume bar while the dialog is open, and mode
 * clicks are saved and passed to screenModeListener.
 */
package com.android.wjtv.view.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.application.MyApplication;

public class PlayerSetDialog extends Dialog implements View.OnClickListener {
	private SeekBar voice_seekbar, light_seekbar;
	private AudioManager mAudioManager;
	private Activity activity;
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshVoiceProgress();
		}
	};
	private TextView fullscreen_tv, orgin_tv;
	public static final String SCREEN_MODE = "SCREEN_MODE";
	/**
	 * Set by the caller; changeScreenMode notifies it only for clicks, not for the restore in
	 * onCreate.
	 */
	public OnScreenModeListener screenModeListener;

	public PlayerSetDialog(Context context) {
		super(context, R.style.dialog2);
		activity = (Activity) context;
		this.setCanceledOnTouchOutside(true);
		mAudioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playerset_dialog);
		// 设置dialog的长款 占屏幕的一半
		View dialog_main = findViewById(R.id.dialog_main);
		ViewGroup.LayoutParams lp = dialog_main.getLayoutParams();
		// The panel takes half of MyApplication.width as its height and half of
		// MyApplication.height as its width.
		lp.height = MyApplication.width / 2;
		lp.width = MyApplication.height / 2;
		dialog_main.setLayoutParams(lp);

		// 全屏 原始
		fullscreen_tv = (TextView) findViewById(R.id.fullscreen_tv);
		orgin_tv = (TextView) findViewById(R.id.orgin_tv);
		// Mode 0 highlights fullscreen_tv and mode 1 highlights orgin_tv, with 0 when nothing is
		// stored. Passing false restores the colours without calling the listener, though the
		// value is saved again.
		int screen_mode = Utils.obtainIntData(activity, SCREEN_MODE, 0); // 0:默认
		changeScreenMode(screen_mode, false);

		fullscreen_tv.setOnClickListener(this);
		orgin_tv.setOnClickListener(this);

		// 声音
		voice_seekbar = (SeekBar) findViewById(R.id.voice_seekbar);
		light_seekbar = (SeekBar) findViewById(R.id.light_seekbar);
		light_seekbar.setMax(255);
		// Runs after voice_seekbar is found, because it sets that bar's max and progress from the
		// stream's range.
		refreshVoiceProgress();
		voice_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only user drags change the volume, so setProgress calls from
						// refreshVoiceProgress are not written back.
						if (fromUser) {
							mAudioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 4);
						}

					}
				});
		// 亮度
		int currentLight = getScreenBrightness(activity);
		light_seekbar.setProgress(currentLight);
		light_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Drags below 10 are ignored, so the bar never sets the window darker than
						// 10/255.
						if (fromUser && progress >= 10) {
							setBrightness(activity, progress);
						}

					}
				});
		// Keeps the voice bar in step with volume keys and other changes. It is registered in
		// onStart each time the dialog is shown and unregistered on dismiss.
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				activity.unregisterReceiver(receiver);
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered after onCreate has set up the bar, so each volume broadcast finds
		// voice_seekbar ready.
		activity.registerReceiver(receiver, new IntentFilter(
				"android.media.VOLUME_CHANGED_ACTION"));
	}

	/*****************************************
	 * 获取系统亮度
	 *****************************************/
	public static int getScreenBrightness(Activity activity) {
		// Stays 0 when the setting is missing or unreadable; the exception is only printed.
		int nowBrightnessValue = 0;
		ContentResolver resolver = activity.getContentResolver();
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(
					resolver, Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/*******************************************
	 * 设置窗口亮度
	 *******************************************/
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Scales 0..255 to the window's 0..1 value, e.g. 128 gives about 0.502; only this
		// activity's window changes, not the system setting.
		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		activity.getWindow().setAttributes(lp);
	}

	private void refreshVoiceProgress() {
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int current = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		voice_seekbar.setMax(max);
		voice_seekbar.setProgress(current);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fullscreen_tv:
			changeScreenMode(0, true);
			break;
		case R.id.orgin_tv:
			changeScreenMode(1, true);
			break;
		}
	}

	private void changeScreenMode(int type, boolean isChangeMode) {
		// The type is saved on every call; then the selected option turns yellow and the other
		// turns white.
		Utils.saveIntData(activity, SCREEN_MODE, type);
		fullscreen_tv.setTextColor(0 == type ? activity.getResources()
				.getColor(R.color.player_set_yellow) : Color.WHITE);
		orgin_tv.setTextColor(1 == type ? activity.getResources().getColor(
				R.color.player_set_yellow) : Color.WHITE);
		if (screenModeListener != null && isChangeMode)
			screenModeListener.onScreenMode(type);
	}

	public interface OnScreenModeListener {
		public void onScreenMode(int mode);
	}
}
