/*
 * Wraps an ijkplayer VideoView in an inflated overlay of controls and switches between a portrait
 * and a landscape control layout. Touches on the video do three things: a horizontal drag seeks, a
 * vertical swipe changes music volume, and a release toggles the controls. A Handler on the
 * creating thread runs a once-a-second progress refresh, started when a stream is prepared, plus
 * the timed hiding of controls. On-demand playback counts in milliseconds of the stream. Live and
 * look-back playback count in seconds since midnight, and a target time travels as a "date
 * HH:mm:00" delay string to a listener or to play. The host forwards orientation changes and its
 * onPause, onResume and onDestory calls.
 */
package com.android.wjtv.view.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.util.JsonUtils;
import com.android.devlib.util.NetTools;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.model.EpgBean;
import com.android.wjtv.application.MyApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.util.NetUtils;
import tv.danmaku.ijk.media.widget.VideoView;
import tv.danmaku.ijk.media.widget.utils.BasePlayBean;

/**
 * The constructor's Context is cast to Activity, so this view must be inflated or built with an
 * Activity, or init throws ClassCastException.
 */
@SuppressLint("NewApi")
public class VideoPlayerController extends LinearLayout implements View.OnClickListener  {

	/**
	 * Message codes for the handler below; AUTO_HIDE_CONTROL and HIDE_PROGRESS_TV are numbered
	 * after SHOW_OR_HIDE_CONTROL, so the four values stay distinct.
	 */
	private static final int REFRESH_PROGRESS = 0;

	private static final int SHOW_OR_HIDE_CONTROL = 1;

	private static final int AUTO_HIDE_CONTROL = SHOW_OR_HIDE_CONTROL + 1;

	private static final int HIDE_PROGRESS_TV = AUTO_HIDE_CONTROL + 1;
	
	/**
	 * Seconds in one day, 86400; it is the seekbar maximum in live and look-back modes, where
	 * progress is seconds since midnight.
	 */
	public static final int MAX_DURATION = 24*60*60;

	/**
	 * Created without an explicit Looper, so it binds to the thread constructing the view and
	 * touches views from that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case REFRESH_PROGRESS:
				if (context == null || context.isFinishing()) {
					break;
				}
				setProgress();
				// Reschedules itself every second until the activity is finishing or gone, or
				// onDestory stops this loop.
				handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 1000);
				break;
			// Toggles the visible state; the top bar toggles only in landscape, and each toggle
			// queues an auto-hide 5 s later.
			case SHOW_OR_HIDE_CONTROL:
				if (topcontrol_layout != null&&!isProtrait()) {
					topcontrol_layout.setVisibility(topcontrol_layout.isShown() ? View.GONE
							: View.VISIBLE);
				}
				
				if(control_layout!=null){
					control_layout.setVisibility(control_layout.isShown() ? View.GONE
							: View.VISIBLE);
				}
				
				if (back_image != null&&(isProtrait()&&!isLive)||isLiveBack)
					back_image.setVisibility(back_image.isShown() ? View.GONE
							: View.VISIBLE);
				
				handler.sendEmptyMessageDelayed(AUTO_HIDE_CONTROL, 5000);
				break;
			// Hides every overlay part whatever the orientation, ending the 5 s window opened by a
			// toggle or a screen change.
			case AUTO_HIDE_CONTROL:
				if(topcontrol_layout!=null){
					topcontrol_layout.setVisibility(View.GONE);
				}
				if(control_layout!=null){
					control_layout.setVisibility(View.GONE);
				}
				if(back_image!=null){
					back_image.setVisibility(View.GONE);
				}
				
				break;
			// Clears the drag readout shown by dragChangeProgress once the finger lifts.
			case HIDE_PROGRESS_TV:
				if (progresschange_layout != null
						&& progresschange_layout.isShown()) {
					progresschange_layout.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Host Activity used for window flags, orientation requests, dialogs and preferences.
	 */
	private Activity context;

	private View topcontrol_layout;

	private LinearLayout control_layout;

	private ImageView fullscreen_btn;
	
	private View back_btn;
	
	private View back_image;
	
	private TextView videotitle_tv;

	private View progressbar;

	private ImageView play_btn;

	public TextView current_time_tv;

	public TextView total_time_tv;

	private SeekBar seekbar;

	private ImageView setting_btn;

	private ImageView lock_btn;

	/**
	 * Set once the player has prepared, completed or failed; until then startOrPause re-runs
	 * playUrl instead of toggling start and pause.
	 */
	public boolean isHasPlayed;

	private View progresschange_layout;

	private TextView progresschange_tv;

	private TextView progresstotal_tv;

	private ImageView changetype_imageview;

	private TextView changetype_tv;

	private LayoutInflater inflater;

	private TextView flows_tv;

	private TextView select_tv;

	private AudioManager mAudioManager;

	private RelativeLayout videoviewcontent;

	private VideoView videoview;

	public boolean isLive;
	
	/** 是否为回看 */
	public boolean isLiveBack;
	
	public boolean isLocalVideo;

	/**
	 * While true, sensor-driven changeScreen(int) calls are ignored; the fullscreen button's
	 * changeScreen() clears it.
	 */
	public boolean isLock;

	/**
	 * Index into listData whose Description labels the flows button in landscape.
	 */
	public int flowType;

	private String[] video_flows;
	
	/**标题*/
	public String title;
	
	public String videoUrl;
	
	/**
	 * Stream duration in milliseconds from onPrepared; while it is 0, on-demand drag seeking does
	 * nothing.
	 */
	private long mDuation;
	
	public OnFlowSelectListener flowSelectListener;

	public OnMoreProgramListener moreProgramListener;
	
	public onPlayFinishListener playFinishListener;
	
	public OnScreenChangeListener screenChangeListener;
	
	public OnPlayErrorListener playErrorListener;
	
	public OnDragScreenChangeProgressListener dragScreenChangeProgressListener;
	public String moreProgramsText;
	/**
	 * Recomputed by playUrl from the "watchnet_set" preference: 2 when it is absent, 0 otherwise.
	 */
	public int mobileNetStatus;
	
	private boolean hasMoreFlows;
	
	private boolean hasMorePrograms;
	
	/**回看延时时间*/
	private String delay;
	
	/**
	 * Entries whose Description supplies the flows button label; read in setControl.
	 */
	public List<EpgBean>  listData = new ArrayList<EpgBean>();
	
	/**设置对话框*/
	private PlayerSetDialog setDialog;
	
	/**
	 * Program day as "yyyy-MM-dd"; it is compared with getCurrentDate, so it must use the same
	 * zero-padded form.
	 */
	public String currentDate;
	
	private NetUtils utils;
	
	/**
	 * Start and end strings for look-back lists; play turns them into starttime and endtime
	 * parameters for reviewlist.m3u8 URLs.
	 */
	private String stime;
	
	private String etime;

	public VideoPlayerController(Context context) {
		super(context);
		init(context);
	}

	public VideoPlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoPlayerController(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	public void setHasMoreFlows(boolean hasMoreFlows){
		this.hasMoreFlows=hasMoreFlows;
	}
	
	public void setMoreProgramsFlag(boolean hasMorePrograms,String moreProgramsText){
		this.hasMorePrograms=hasMorePrograms;
		this.moreProgramsText=moreProgramsText;
	}
	
	public void setBackImageShow(boolean isShow){
		back_image.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	public void setVideoTitle(String title){
		if(title!=null){
			// Removes every "null" substring, e.g. "nullEvening" becomes "Evening".
			title=title.replaceAll("null", "");
			videotitle_tv.setText(title);
		}
	}

	/**
	 * Order matters: the layout must be inflated and added before initVideoView looks up its child
	 * views.
	 */
	private void init(Context context) {
		this.context = (Activity) context;
		mAudioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.player_layout, null);
		addView(view);
		video_flows = context.getResources().getStringArray(R.array.video_flows);
		initVideoView(view);
	}
	
	private void initVideoView(View view){
		progresschange_layout = view.findViewById(R.id.progresschange_layout);
		progresschange_tv = (TextView) view
				.findViewById(R.id.progresschange_tv);
		progresstotal_tv = (TextView) view
				.findViewById(R.id.progresstotal_tv);
		changetype_imageview = (ImageView) view
				.findViewById(R.id.changetype_imageview);
		changetype_tv = (TextView) view
				.findViewById(R.id.changetype_tv);
		back_image=view.findViewById(R.id.back_image);
		videoviewcontent = (RelativeLayout) view
				.findViewById(R.id.videoviewcontent);
		videoview = (VideoView) view.findViewById(R.id.videoview);
		// Starts in the portrait size; later sizing goes through changeScreenUi.
		changeSize(true);
		
		int screen_mode= Utils.obtainIntData(context, "SCREEN_MODE", 0);
		// A stored SCREEN_MODE of 0 selects video layout 2, any other value selects 1; the same
		// mapping is reapplied on every screen change.
		videoview.setVideoLayout(screen_mode==0?2:1);
		
		topcontrol_layout = view
				.findViewById(R.id.topcontrol_layout);
		control_layout=(LinearLayout)view.findViewById(R.id.control_layout);
		progressbar = view
				.findViewById(R.id.progressbar);
		back_btn=view.findViewById(R.id.back_btn);
		
		videotitle_tv=(TextView)view.findViewById(R.id.videotitle_tv);
		
		setting_btn=(ImageView)view.findViewById(R.id.setting_btn);
		lock_btn = (ImageView) view.findViewById(R.id.lock_btn);
		
		/**
		 * 设置监听器
		 */
		back_image.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		setting_btn.setOnClickListener(this);
		lock_btn.setOnClickListener(this);
		
		initVideoPlayerListener();
		
		// Builds the portrait control row, which also assigns play_btn, seekbar and the time
		// labels used by the listeners.
		setControl(true);
	}
	
	private void initVideoPlayerListener(){
		// The anonymous listener keeps gesture state between events: the touch-down point and the
		// last move point.
		videoview.setOnTouchListener(new OnTouchListener() {
			float startX;
			float startY;
			float tempX;
			float tempY;
			boolean isMove;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getX();
					startY = event.getY();
					isMove = false;
					break;
				case MotionEvent.ACTION_MOVE:
					isMove = true;
					getScrollProgress(event, startX, startY, false);
					// Volume changes only for mostly vertical moves, under 20 px sideways since
					// the last event, and only when the vertical step is a multiple of 6 px;
					// moving down lowers volume and moving up raises it.
					if (Math.abs(event.getX() - tempX) < 20) {
						int tempY2 = (int) (event.getY() - tempY);
						int slid = Math.abs(tempY2);
						if (slid % 6 == 0) {
							if (tempY2 > 0) {
								resetVoice(true);
							} else if (tempY2 < 0) {
								resetVoice(false);
							}
						}
					}
					tempX = event.getX();
					tempY = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					// Pending toggles are cleared first, so a release toggles the controls exactly
					// once and restarts the 5 s hide timer.
					handler.removeMessages(AUTO_HIDE_CONTROL);
					handler.removeMessages(SHOW_OR_HIDE_CONTROL);
					handler.sendEmptyMessage(SHOW_OR_HIDE_CONTROL);
					getScrollProgress(event, startX, startY, true);
					handler.sendEmptyMessage(HIDE_PROGRESS_TV);
					break;
				}
				// Consumes every event so the whole gesture keeps arriving here.
				return true;
			}
		});

		videoview.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(IMediaPlayer mp,
					int percent) {
				System.out.println("onBufferingUpdate:" + percent);
			}
		});

		videoview.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				// The duration is recorded here because dragChangeProgress clamps seeks to it.
				mDuation=mp.getDuration();
				isHasPlayed=true;
				play_btn.setImageResource(R.drawable.btn_player_pause);
				progressbar.setVisibility(View.GONE);

				handler.removeMessages(SHOW_OR_HIDE_CONTROL);
				handler.sendEmptyMessageDelayed(SHOW_OR_HIDE_CONTROL, 5000);
				
				// Removing pending refreshes first keeps a single once-a-second loop even when a
				// new stream is prepared.
				handler.removeMessages(REFRESH_PROGRESS);
				handler.sendEmptyMessage(REFRESH_PROGRESS);
			}
		});

		videoview.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(IMediaPlayer imp) {
				// Marking completion as played lets the play button restart the stream through
				// videoview.start rather than playUrl.
				isHasPlayed=true;
				play_btn.setImageResource(R.drawable.btn_player_play);
				if(playFinishListener!=null){
					playFinishListener.onPlayFinish();
				}
			}
		});
		
		videoview.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(IMediaPlayer mp, int what, int extra) {
				isHasPlayed=true;
				if(playErrorListener!=null){
					playErrorListener.OnPlayError();
				}
				// Returning true reports the error to the player as handled after the host
				// listener is told.
				return true;
			}
		});
	}
	
	/**
	 * Drags of 50 px or less from the touch-down point are ignored; isPlay is false while moving,
	 * which only updates the readout, and true on release, which commits.
	 */
	private void getScrollProgress(MotionEvent event, float startX,
			float startY, boolean isPlay) {
		int drag = (int) (event.getX() - startX);
		int tempX = Math.abs(drag);
		System.out.println("videoview onTouch tempX:" + tempX);
		if (tempX > 50) {
			dragChangeProgress(drag,isPlay);
		}
	}
	
	/**
	 * The signed horizontal drag in pixels arrives here; the readout is shown first and hidden on
	 * release by HIDE_PROGRESS_TV.
	 */
	private void dragChangeProgress(int progress,boolean isPlay){
		progresschange_layout.setVisibility(View.VISIBLE);
		if(!isLive&&!isLiveBack){
			if(0L!=mDuation){
				// Each pixel moves 100 ms, e.g. a 120 px drag from 30000 ms targets 42000 ms,
				// clamped to 0..mDuation.
				long changeProgress=videoview.getCurrentPosition()+progress*100;
				if(changeProgress<0)
					changeProgress=0;
				
				if(changeProgress>mDuation)
					changeProgress=mDuation;
				
				if(isPlay){
					videoview.seekTo(changeProgress);
				}else{
					progresstotal_tv.setText(total_time_tv.getText().toString());
					progresschange_tv.setText(generateTime(Math.abs(changeProgress),false,true));
					changetype_imageview.setBackgroundResource(progress>0?R.drawable.icon_progress_forward:R.drawable.icon_progress_back);
					changetype_tv.setText(progress>0?R.string.progress_change_next:R.string.progress_change_back);
				}
			}
		}else{
			// In live and look-back modes the seekbar holds seconds since midnight, so each
			// dragged pixel is one second. A 120 px drag from 49800 targets 49920. The sum is
			// clamped to 0..MAX_DURATION-1.
			int current=seekbar.getProgress()+progress;	
			if(current<0)
				current=0;
			if(current>MAX_DURATION-1)
				current=MAX_DURATION-1;
			int currentTime=getCurrentTime();
			if(isPlay){
				// Without a program day no target timestamp can be built, so the release does
				// nothing.
				if(currentDate==null)
					return;
				// A past day, or an earlier time today, becomes a look-back request; e.g. 49920 s
				// gives currentDate + " 13:52:00".
				if(!getCurrentDate().equals(currentDate)||current<currentTime){
					String time=generateTime(current, true);
					String tempDelay=currentDate+" "+time+":00";
					if(dragScreenChangeProgressListener!=null){
						dragScreenChangeProgressListener.onDragScreenChangeProgress(tempDelay);
					}else{
						delay=tempDelay;
						play(videoUrl, tempDelay);
					}
				}else if(null!=delay){
					delay=null;
					if(dragScreenChangeProgressListener!=null){
						dragScreenChangeProgressListener.onDragScreenChangeProgress(delay);
					}else{
						play(videoUrl, delay);
					}
				}
			}else{
				progresstotal_tv.setText(total_time_tv.getText().toString());
				progresschange_tv.setText(generateTime(Math.abs(current),true,true));
				changetype_imageview.setBackgroundResource(progress>0?R.drawable.icon_progress_forward:R.drawable.icon_progress_back);
				changetype_tv.setText(progress>0?R.string.progress_change_next:R.string.progress_change_back);
			}
		}
	}

	/**
	 * Reads STREAM_MUSIC, steps it by one and writes it back, showing the system volume UI with
	 * sound and vibration.
	 */
	private void resetVoice(boolean isReduce) {
		int current = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (isReduce) {
			current--;
		} else {
			current++;
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				current, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND
						| AudioManager.FLAG_VIBRATE);
	}

	/**
	 * The landscape branch uses MyApplication.height as width and width as height; portrait uses
	 * full width and a third of the height, both centred.
	 */
	private void changeSize(boolean isPortrait) {
		if (isPortrait) {
			videoviewcontent
					.setLayoutParams(new LinearLayout.LayoutParams(
							MyApplication.width, MyApplication.height / 3));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MyApplication.width,
					MyApplication.height / 3);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoview.setLayoutParams(lp);
		} else {
			videoviewcontent.setLayoutParams(new LinearLayout.LayoutParams(
					MyApplication.height, MyApplication.width));
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MyApplication.height,
					MyApplication.width);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			videoview.setLayoutParams(lp);
		}
	}
	
	public boolean isProtrait() {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * Rotates against the current configuration: portrait goes to fullscreen landscape, and
	 * landscape goes to portrait with the fullscreen flag cleared. The orientation before the
	 * change is passed on.
	 */
	public void changeScreen() {
		isLock=false;
		boolean isPortrait = isProtrait();
		if(isPortrait){
			context.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			context.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		changeScreenUi(isPortrait);
	}
	
	/**
	 * 1 and 9 are ActivityInfo's portrait and reverse-portrait values. The inverted flag is passed
	 * because changeScreenUi expects the orientation before the change.
	 */
	public void changeScreen(int orientation) {
		if(!isLock){
			boolean isPortrait = 1==orientation||9==orientation?true:false;
			if(isPortrait){
				context.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}else{
				context.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			context.setRequestedOrientation(orientation);
			changeScreenUi(!isPortrait);
		}
	}
	
	/** isPortrait: orientation before the change; the UI is laid out for the opposite one */
	public void changeScreenUi(boolean isPortrait) {
		// The settings dialog is dismissed because its layout belongs to the old orientation. The
		// listener then receives true when the new layout is portrait.
		closeDialog(setDialog);
		if(screenChangeListener!=null){
			screenChangeListener.onScreenChange(!isPortrait);
		}
		setControl(!isPortrait);
		changeSize(!isPortrait);
		
		int screen_mode= Utils.obtainIntData(context, "SCREEN_MODE", 0);
		videoview.setVideoLayout(screen_mode==0?2:1);
		
		// Restarting the auto-hide here hides the freshly built controls 5 s after the rotation.
		handler.removeMessages(AUTO_HIDE_CONTROL);
		handler.sendEmptyMessageDelayed(AUTO_HIDE_CONTROL, 5000);
	}

	/**
	 * Rebuilds the control row from scratch, so play_btn, fullscreen_btn, the time labels and
	 * seekbar are looked up again from the new layout each time. initControlListener must then run
	 * to reattach their listeners.
	 */
	private void setControl(boolean isPortrait) {
		topcontrol_layout
				.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
		back_image.setVisibility((isPortrait&&(!isLive||isLiveBack)) ? View.VISIBLE : View.GONE);
		// Removing the old row first keeps a single control layout inside control_layout.
		control_layout.removeAllViews();
		if (isPortrait) {
			control_layout.addView(inflater.inflate(
					R.layout.player_portrait_control_layout, null));
		} else {
			control_layout.addView(inflater.inflate(
					R.layout.player_landscape_control_layout, null));
			// The flows and select buttons are looked up and set up only in the landscape layout.
			flows_tv = (TextView) control_layout
					.findViewById(R.id.flows_tv);
			select_tv = (TextView) control_layout
					.findViewById(R.id.select_tv);
			flows_tv.setOnClickListener(this);
			flows_tv.setVisibility(hasMoreFlows&&!isLocalVideo?View.VISIBLE:View.GONE);
			if(listData!=null&&listData.size()>0){
				// The label is the Description of the listData entry at flowType when the list is
				// longer than flowType, otherwise null.
				flows_tv.setText(video_flows!=null&&listData.size()>flowType?listData.get(flowType).Description:null);
			}
			// INVISIBLE keeps the select button's space in the row, unlike the flows button, which
			// uses GONE.
			select_tv.setVisibility(hasMorePrograms&&!isLocalVideo?View.VISIBLE:View.INVISIBLE);
			select_tv.setText(moreProgramsText);
			select_tv.setOnClickListener(this);
		}
		play_btn = (ImageView) control_layout.findViewById(R.id.play_btn);
		if(play_btn!=null){
			// The icon follows the player's current state, so a rotation during playback still
			// shows pause.
			play_btn.setImageResource(videoview.isPlaying()?R.drawable.btn_player_pause:R.drawable.btn_player_play);
		}
		fullscreen_btn = (ImageView) control_layout
				.findViewById(R.id.fullscreen_btn);
		current_time_tv = (TextView) control_layout
				.findViewById(R.id.current_time_tv);
		total_time_tv = (TextView) control_layout
				.findViewById(R.id.total_time_tv);
		seekbar = (SeekBar) control_layout.findViewById(R.id.seekbar);
		
		initControlListener();
	}
	
	public void setVideoFlow(String title){
		if(flows_tv!=null&&video_flows!=null&&video_flows.length>flowType){
			flows_tv.setText(title);
		}
	}

	/**
	 * Attaches click and seek listeners to the views just found by setControl; it runs after every
	 * rebuild because those views are new.
	 */
	private void initControlListener() {
		if (play_btn != null) {
			play_btn.setOnClickListener(this);
		}
		if (fullscreen_btn != null) {
			fullscreen_btn.setOnClickListener(this);
		}
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags act; setProgress's own updates arrive with fromUser false and
				// are skipped.
				if (fromUser) {
					if (videoUrl == null) {
						return;
					}
					// In live modes progress is seconds since midnight. A past day or earlier time
					// becomes "currentDate HH:mm:00", otherwise null for live, and the result is
					// only passed to the listener.
					if ((isLiveBack||isLive)&&currentDate!=null) {
						int currentTime=getCurrentTime();
						String delay=null;
						if(!getCurrentDate().equals(currentDate)||progress<currentTime){
							String time=generateTime(progress, true);
							delay=currentDate+" "+time+":00";
						}
						if(dragScreenChangeProgressListener!=null){
							dragScreenChangeProgressListener.onDragScreenChangeProgress(delay);
						}
					} else {
						// In on-demand mode progress is milliseconds because setProgress set the
						// max to the duration, so it is passed straight to seekTo.
						String time=generateTime(progress, false);
						videoview.seekTo(progress);
						if(current_time_tv!=null){
							current_time_tv.setText(time);
						}
					}
				}
			}
		});
	}
	
	/**
	 * Short form without forced seconds, used for seekbar labels and look-back time strings.
	 */
	private static String generateTime(long position,boolean isLive) {
		return generateTime(position, isLive, false);
	}

	private static String generateTime(long position,boolean isLive,boolean showSecond) {
		// isLive means position is in seconds; otherwise it is in milliseconds. 3725000 ms gives
		// "01:02:05", and 3725 s in live mode without seconds gives "01:02". Under an hour the
		// result is "mm:ss" (125000 ms gives "02:05") unless showSecond forces "00:02:05"; live
		// without seconds stays "HH:mm" (125 s gives "00:02").
		int totalSeconds = (int) (position / (isLive?1:1000));
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		
		return hours > 0 || (isLive&&!showSecond) ? (isLive&&!showSecond?String.format(Locale.US, "%02d:%02d",
				hours, minutes).toString():String.format(Locale.US, "%02d:%02d:%02d",
						hours, minutes, seconds).toString())
				: (showSecond?String.format(Locale.US, "%02d:%02d:%02d",hours, minutes, seconds).toString():String.format(Locale.US, "%02d:%02d", minutes, seconds).toString());
	}
	
	/**
	 * Seconds since local midnight, the live seekbar scale; e.g. 13:52:00 gives 49920.
	 */
	private int getCurrentTime() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int mintue = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		return hour*3600+mintue*60+second;
	}
	
	/**
	 * Calendar.MONTH counts from 0, hence the +1; the result is zero-padded "yyyy-MM-dd".
	 */
	private String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		int year=c.get(Calendar.YEAR);
		int month=c.get(Calendar.MONTH)+1;
		int day=c.get(Calendar.DAY_OF_MONTH);
		return year+"-"+changeTime(month)+"-"+changeTime(day);
	}
	
	/**
	 * Wall-clock "HH:mm:ss", shown as the current time in live mode.
	 */
	private String getCurrentTimeValue() {
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int mintue = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		return changeTime(hour)+":"+changeTime(mintue)+":"+changeTime(second);
	}
	
	/**
	 * Pairs the current time of day with a date: the argument when JsonUtils.checkStringIsNull
	 * accepts it, else currentDate by the same test, else today.
	 */
	public String getCurrentAllTime(String date){
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int mintue = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		String value=null;
		if(JsonUtils.checkStringIsNull(date)){
			value=date+" "+changeTime(hour)+":"+changeTime(mintue)+":"+changeTime(second);
		}else if(JsonUtils.checkStringIsNull(currentDate)){
			value=currentDate+" "+changeTime(hour)+":"+changeTime(mintue)+":"+changeTime(second);
		}else{
			int year=c.get(Calendar.YEAR);
			int month=c.get(Calendar.MONTH)+1;
			int day=c.get(Calendar.DAY_OF_MONTH);
			value=year+"-"+changeTime(month)+"-"+changeTime(day)+" "+changeTime(hour)+":"+changeTime(mintue)+":"+changeTime(second);
		}
		return value;
	}
	
	/**
	 * Same date choice as getCurrentAllTime, with the time fixed at 23:59:59.
	 */
	public String getDayEndtime(String date){
		String value=null;
		if(JsonUtils.checkStringIsNull(date)){
			value=date+" 23:59:59";
		}else if(JsonUtils.checkStringIsNull(currentDate)){
			value=currentDate+" 23:59:59";
		}else{
			Calendar c = Calendar.getInstance();
			int year=c.get(Calendar.YEAR);
			int month=c.get(Calendar.MONTH)+1;
			int day=c.get(Calendar.DAY_OF_MONTH);
			value=year+"-"+changeTime(month)+"-"+changeTime(day)+" 23:59:59";
		}
		return value;
	}
	
	/**
	 * Pads to two digits, e.g. 7 gives "07" and 12 stays "12".
	 */
	private String changeTime(int time){
		return time<10?("0"+time):String.valueOf(time);
	}
	
	/**
	 * Plain playback with no delay.
	 */
	public void playUrl(String title,String videoUrl,int mobileNetStatus){
		playUrl(title, videoUrl,null,mobileNetStatus) ;
	}
	
	/**
	 * Stores stime and etime for play's reviewlist.m3u8 branch and passes stime on as the delay.
	 */
	public void playUrl(String title,String videoUrl,String stime,String etime,
			int mobileNetStatus){
		this.stime=stime;
		this.etime=etime;
		playUrl(title, videoUrl,stime,mobileNetStatus) ;
	}
	
	public void setPlayTitle(String title){
		if(title!=null){
			title=title.replaceAll("null", "");
		}
		this.title=title;
		videotitle_tv.setText(title);
	}
	
	
	/**设置延时时间*/
	public void playUrl(String title,String videoUrl,String delay,int mMobileNetStatus){
		if(title!=null){
			title=title.replaceAll("null", "");
		}
		this.title=title;
		this.videoUrl=videoUrl;
		// On mobile network, status 2 plays at once and 0 reaches the default case, so nothing
		// starts.
		mobileNetStatus=Utils.obtainData(context, "watchnet_set", null)==null
				?2:0;
		this.delay=delay;
		videotitle_tv.setText(title);
		// network state: 0 none, 3 mobile, 2 wifi
		int netState = NetTools.getInstance().getNetworkState(context);
		// With no network only local videos play; anything else shows an alert.
		if (netState == 0) {
			if(isLocalVideo){
				play(videoUrl,delay);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.prompt).setMessage(R.string.nonet_error)
						.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton(R.string.ok, null).show();
			}
		} else if (3 == netState) {
			// 1: ask before playing on mobile network, 2: play directly
			switch (mobileNetStatus) {
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.prompt).setMessage(R.string.mobile_net)
						.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton(R.string.ok,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog, int which) {
								play(videoUrl,delay);

							}
						}).setNegativeButton(R.string.cancel, null).show();
				break;
			case 2:
				play(videoUrl,delay);
				break;
			default:
				break;
			}
		} else if (2 == netState) {
			play(videoUrl,delay);
		}
	}
	
	/**
	 * The spinner shown here is hidden by onPrepared, or by the async branch when no URL comes
	 * back.
	 */
	private void play(String videoUrl,String mDelay){
		progressbar.setVisibility(View.VISIBLE);
		// Live, look-back and .m3u8 sources take the stream branch; everything else is opened as a
		// path and started at once.
		if(isLive||isLiveBack||videoUrl.endsWith(".m3u8")){
			// "custream" URLs are resolved through NetUtils off the main thread with the URL and
			// delay. The result is applied in onPostExecute on the main thread, and a single
			// NetUtils is reused across calls.
			if(videoUrl.contains("custream")){
				if(utils==null){
					utils=new NetUtils(context);
				}
				new AsyncTask<String, Integer, String>() {
					BasePlayBean playBean;
					@Override
					protected String doInBackground(String... params) {
						playBean = utils.getPlayUrl(params[0], params[1], 0);
						return null;
					}
					
					@Override
					protected void onPostExecute(String result) {
						// The toast fires for a missing bean or status -1, but a bean carrying a
						// URL is still played.
						if (playBean == null||-1==playBean.status) {
							Toast.makeText(context, "no data", Toast.LENGTH_SHORT).show();
						}
						if(playBean!=null&&playBean.url!=null){
							String playUrl = playBean.url;
							videoview.setVideoURI(Uri.parse(playUrl));
							videoview.requestFocus();
						}else{
							progressbar.setVisibility(View.GONE);
						}
						super.onPostExecute(result);
					}
				}.execute(videoUrl,mDelay);
			}else{
				if(videoUrl.contains("reviewlist.m3u8")){
					// Appends with "&" when the URL already has a query and "?" otherwise. The
					// start and end values are Utils.calcTimeDiff of stime and etime divided by
					// 1000, and find=0 is added.
					videoview.setVideoURI(Uri.parse(videoUrl+(videoUrl.contains("?")?"&":"?")+"starttime="+Utils.calcTimeDiff(stime)/1000+
							"&endtime="+Utils.calcTimeDiff(etime)/1000+"&find=0"));
					videoview.requestFocus();
				}else if(videoUrl.contains("online.m3u8")||!JsonUtils.checkStringIsNull(mDelay)){
					videoview.setVideoURI(Uri.parse(videoUrl));
					videoview.requestFocus();
				}else{
					// A delay that Utils.validNum accepts is treated as a millisecond offset for
					// seekTo after the URI is set.
					if (JsonUtils.checkStringIsNull(mDelay)) {
						videoview.setVideoURI(Uri.parse(videoUrl));
						videoview.requestFocus();
						if(JsonUtils.checkStringIsNull(mDelay)&&Utils.validNum(mDelay)){
							videoview.seekTo(Long.parseLong(mDelay));
						}
					}
				}
				
			}
			
		}else{
			videoview.setVideoPath(videoUrl);
			videoview.requestFocus();
			videoview.start();
			if(JsonUtils.checkStringIsNull(mDelay)&&Utils.validNum(mDelay)){
				videoview.seekTo(Long.parseLong(mDelay));
			}
		}
		
	}

	/**
	 * Runs once a second from REFRESH_PROGRESS and returns the position in milliseconds.
	 */
	private long setProgress() {
		if (videoview == null) {
			return 0L;
		}
		int position = videoview.getCurrentPosition();
		int duration = videoview.getDuration();
		String currentPlayTime=null;
		// Each tick adds 1000 to the Utils.calcTimeDiff value of delay and formats it back as
		// "yyyy-MM-dd HH:mm:ss". The result is stored in delay, so the look-back clock advances
		// with playback.
		if(null!=delay){
			long timeStamp=Utils.calcTimeDiff(delay+":00")+1000;
			currentPlayTime=Utils.changeTimestamp2Date(String.valueOf(timeStamp),"yyyy-MM-dd HH:mm:ss");
			delay=currentPlayTime;
		}
		if (seekbar != null) {
			if(!isLive&&!isLiveBack){
				seekbar.setMax(duration);
				seekbar.setProgress(position);
				int percent = videoview.getBufferPercentage();
				// The long cast keeps percent times duration from overflowing int; 100 ×
				// 30,000,000 ms would exceed 2,147,483,647.
				seekbar.setSecondaryProgress((int) ((long) percent * duration / 100));
			}else{
				seekbar.setMax(MAX_DURATION);
				if(currentPlayTime!=null){
					// The time part of the look-back clock becomes seconds since midnight, e.g.
					// "13:52:01" gives 49921.
					String[] temps=currentPlayTime.split(" ")[1].split(":");
					int hour=Integer.parseInt(temps[0]);
					int mintue=Integer.parseInt(temps[1]);
					int second=Integer.parseInt(temps[2]);
					int progress=hour*3600+mintue*60+second;
					seekbar.setProgress(progress);
				}else if(isLive||isLiveBack){
					
					seekbar.setProgress(getCurrentTime());

				}
			}
			
		}
		if(total_time_tv!=null){
			if(!isLive&&!isLiveBack){
				total_time_tv.setText(generateTime(duration,false));
			}else{
				// The live scale runs to the end of the day, so its total label is fixed.
				total_time_tv.setText("23:59:59");
				
			}
		}
		if(current_time_tv!=null){
			if(!isLive&&!isLiveBack){
				current_time_tv.setText(generateTime(position,false));
			}else{
				// Look-back shows the advancing look-back clock and live shows the wall clock.
				// Look-back with no delay leaves the label unchanged.
				if(null!=currentPlayTime){
					current_time_tv.setText(currentPlayTime.split(" ")[1]);
				}else if (isLive) {
					current_time_tv.setText(getCurrentTimeValue());
				}
			}
		}
		return position;
	}
	
	public long getCurrentPosition(){
		return videoview.getCurrentPosition();
	}
	
	/**
	 * Returns formatted time, "mm:ss" or "HH:mm:ss", or raw milliseconds as text.
	 */
	public String getCurrentPlayTime(boolean needFormat){
		int position = videoview.getCurrentPosition();
		return needFormat?generateTime(position,false):String.valueOf(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_btn:
			startOrPause();
			break;
		case R.id.flows_tv:
			if(flowSelectListener!=null){
				// The listener always receives 0 from this button.
				flowSelectListener.onFlowSelect(0);
			}
			break;
		case R.id.select_tv:
			if(moreProgramListener!=null){
				moreProgramListener.onMoreProgram();
			}
			break;
		case R.id.back_image:
		case R.id.back_btn:
			back();
			break;
		case R.id.lock_btn:
			// Locking freezes sensor-driven rotation, and the icon shows the new state.
			isLock=!isLock?true:false;
			lock_btn.setImageResource(isLock?R.drawable.icon_lock:R.drawable.icon_unlock);
			break;
		case R.id.setting_btn:
			// Any earlier dialog is dismissed before a new one is made, so one dialog is shown at
			// a time.
			closeDialog(setDialog);
			
			setDialog=new PlayerSetDialog(context);
			setDialog.screenModeListener=new PlayerSetDialog.OnScreenModeListener() {
				
				@Override
				public void onScreenMode(int type) {
					switch (type) {
					// Type 0 sets video layout 2 and type 1 sets layout 1 and re-centres the view
					// in its parent.
					case 0:
						videoview.setVideoLayout(2);
						break;
					case 1:
						videoview.setVideoLayout(1);
						RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) videoview.getLayoutParams();
						lp.addRule(RelativeLayout.CENTER_IN_PARENT);
						videoview.setLayoutParams(lp);
						break;
					}
				}
			};
			setDialog.show();
			break;
		case R.id.fullscreen_btn:
			changeScreen();
			break;
		}

	}
	
	private void closeDialog(Dialog dialog){
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	
	/**
	 * In landscape, back returns to portrait instead of leaving; in portrait the host, which must
	 * be a BaseAcitivty, handles it.
	 */
	public void back(){
		if(isProtrait()){
			((BaseAcitivty)context).onBackPressed();
		}else{
			changeScreen();
		}
	}

	/**
	 * Before the first prepare, completion or error this re-runs playUrl with no delay. After that
	 * it only toggles start and pause and swaps the icon.
	 */
	public void startOrPause() {
		if (videoview == null||videoUrl==null) {
			return;
		}
		if (isHasPlayed) {
			if (videoview.isPlaying()) {
				videoview.pause();
				play_btn.setImageResource(R.drawable.btn_player_play);
			} else {
				videoview.start();
				play_btn.setImageResource(R.drawable.btn_player_pause);
			}
		} else {
			playUrl(title,videoUrl,null,mobileNetStatus);
		}
	}
	
	/**
	 * Forwarded from the host's onPause; it does nothing before the first playback or while
	 * already paused.
	 */
	public void onPause() {
		if (isHasPlayed && videoview != null&&videoUrl!=null
				&& videoview.isPlaying()) {
			videoview.pause();
		}
	}

	/**
	 * Forwarded from the host's onResume; it calls resume only when the player is not already
	 * playing.
	 */
	public void onResume() {
		if (isHasPlayed && videoview != null&&videoUrl!=null
				&& !videoview.isPlaying()) {
			videoview.resume();
		}
	}

	
	/**
	 * Forwarded from the host's destroy. Clearing with a null token drops every pending handler
	 * message, including queued control toggles and auto-hides.
	 */
	public void onDestory() {
		if (videoview != null) {
			// Also stops the progress loop below.
			videoview.stopPlayback();
		}
		handler.removeCallbacksAndMessages(null);
	}
	
	
	/**
	 * Notified when the flows button is tapped.
	 */
	public interface OnFlowSelectListener{
		public void onFlowSelect(int pos);
	}
	
	public interface OnMoreProgramListener{
		public void onMoreProgram();
	}
	
	/**
	 * Notified from onCompletion after the play icon is reset.
	 */
	public interface onPlayFinishListener {
		public void onPlayFinish();
	}
	
	/**
	 * Receives true when the layout just built is portrait.
	 */
	public interface OnScreenChangeListener{
		public void onScreenChange(boolean isPortrait);
	}
	
	/**
	 * Notified from onError; the player treats the error as handled.
	 */
	public interface OnPlayErrorListener{
		public void OnPlayError();
	}
	
	/**
	 * Receives a "yyyy-MM-dd HH:mm:00" look-back target, or null to return to live.
	 */
	public interface OnDragScreenChangeProgressListener{
		public void onDragScreenChangeProgress(String delay);
	}
}
