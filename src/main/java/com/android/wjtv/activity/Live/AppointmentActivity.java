/*
 * Shows one upcoming program's details with a live countdown to its start, and lets the user book
 * or cancel a local reminder for it. initData reads "cid" from the intent, labels the button from
 * the local appointment table, then requests the detail; the callback fills the views and, when
 * the start is still ahead, starts a once-a-second countdown through the handler. onClick toggles
 * the booking. Adding stores a row keyed by cid and schedules a local push under the same
 * millisecond id. Removing reads that id back to cancel the push. onDestroy drops any pending
 * tick.
 */
package com.android.wjtv.activity.Live;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.ToastUtils;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.model.AppointmentBean;
import com.android.wjtv.activity.Live.model.LiveBiz;
import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.model.CommBiz;
import com.android.wjtv.utils.db.AppointmentDBDao;

/**
 * 预约提醒
 *
 */
public class AppointmentActivity extends BaseAcitivty {
	private TextView title_tv;
	private TextView programname_tv;
	private ImageView imageview;
	private TextView programtime_tv;
	private TextView programdesc_tv;
	private TextView day_tv;
	private TextView hour_tv;
	private TextView mintue_tv;
	private TextView second_tv;
	private Button appoint_btn;
	private AppointmentDBDao appointmentDBDao;
	private String cid;
	private AppointmentBean appointmentBean;
	private View loadingview;
	/**
	 * Countdown ticker: message 0 redraws the remaining time and posts itself again one second
	 * later, so it runs until the activity finishes or the start time passes.
	 */
	private Handler handler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case 0:  
            	// Stops the loop once the activity is finishing, so no tick touches views that are
            	// going away.
            	if(isFinishing()) return;
            	// Once the start has passed the loop ends and the last drawn values stay on
            	// screen.
            	if(time<System.currentTimeMillis()/1000) return;
            	// Remaining seconds are split into fields. For example, 90061 gives 1 day, 1 hour,
            	// 1 minute and 1 second, which show as "01", "1", "01" and "01".
            	long tempTime = time-System.currentTimeMillis()/1000;
                day_tv.setText(changeTime(tempTime/60/60/24));
                // changeTime pads the hour and Integer.parseInt strips that padding again, so
                // hours show without a leading zero ("1", not "01").
                hour_tv.setText(new StringBuilder().append(Integer.parseInt(changeTime(tempTime/60/60%24))).toString());
                mintue_tv.setText(changeTime(tempTime/60%60));
                second_tv.setText(changeTime(tempTime%60));
                handler.sendEmptyMessageDelayed(0, 1000);
                break;  
            }  
            super.handleMessage(msg);  
        }  
  
    };  
	@Override
	public int getContentView() {
		return R.layout.appointment_layout;
	}
	@Override
	protected void initViews() {
		title_tv = (TextView) getView(R.id.title_tv);
		imageview = (ImageView) getView(R.id.imageview);
		ViewGroup.LayoutParams lp = imageview.getLayoutParams();
		// The poster is one third of MyApplication.height tall.
		lp.height = MyApplication.height/3;
		imageview.setLayoutParams(lp);
		programname_tv = (TextView) getView(R.id.programname_tv);
		programtime_tv = (TextView) getView(R.id.programtime_tv);
		programdesc_tv = (TextView) getView(R.id.programdesc_tv);
		day_tv = (TextView) getView(R.id.day_tv);
		hour_tv = (TextView) getView(R.id.hour_tv);
		mintue_tv = (TextView) getView(R.id.mintue_tv);
		second_tv = (TextView) getView(R.id.second_tv);
		appoint_btn = (Button) getView(R.id.appoint_btn);
		loadingview = getView(R.id.loadingview);
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		cid = getIntent().getStringExtra("cid");
		appointmentDBDao = new AppointmentDBDao();
		// The button label is set from the database before the network result arrives.
		boolean isAppoinetment = appointmentDBDao.hasAppointment(cid,null);
		appoint_btn.setText(isAppoinetment?R.string.has_appointmented:R.string.appointment_2);
		showLoading(this,R.string.loading);
		LiveBiz.getInstance().obtainAppointmentDetail(this,cid,new OnHttpRequestListener<AppointmentBean>() {
			@Override
			public void onResult(int status, String text, AppointmentBean bean) {
				// Kept for onClick, which builds the booking from its fields.
				appointmentBean = bean;
				dismissLoading();
				if(bean!=null){
					loadingview.setVisibility(View.GONE);
					imageLoader.displayImage(bean.pic, imageview, options);
					title_tv.setText(bean.title);
					programname_tv.setText(bean.name);
					// announce_time is in seconds; multiplying by 1000 gives the milliseconds that
					// changeTimestamp2Date formats as "MM-dd HH:mm".
					programtime_tv.setText(bean.channel_name+" "+Utils.changeTimestamp2Date(String.valueOf(bean.announce_time*1000), "MM-dd HH:mm"));
					programdesc_tv.setText(bean.summary);
					// The book button is made visible and the countdown started only for a program
					// that has not begun yet.
					if(bean.announce_time>(System.currentTimeMillis()/1000)){
						appoint_btn.setVisibility(View.VISIBLE);
						// 计算时间 
						time=bean.announce_time;
						// Starts the first tick at once; each tick then reschedules the next.
						handler.sendEmptyMessage(0); 
					}
				}
			}
		});
		
	}
	
	/**
	 * Start time in epoch seconds, the same unit the handler compares with
	 * System.currentTimeMillis()/1000.
	 */
	long time;
	/*
	* 功能：装换时间格式
	*/
	private String changeTime(long time){
		// Pads single digits to two characters: 7 becomes "07", while 12 stays "12".
		return time<10?"0"+time:String.valueOf(time);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appoint_btn:
			// Add path: serialises a LiveChannelBean as the stored value and push payload.
			if(!appointmentDBDao.hasAppointment(cid,null)){
				LiveChannelBean channelBean = new LiveChannelBean();
				channelBean.channelname = appointmentBean.channel_name;
				channelBean.nowepgname = appointmentBean.name;
				channelBean.nowepgtime = Utils.changeTimestamp2Date(String.valueOf(appointmentBean.announce_time*1000), "MM-dd HH:mm");
				// One millisecond timestamp serves as the row's nid and as the push id, which the
				// cancel path relies on.
				long nid = System.currentTimeMillis();
				channelBean.nid = String .valueOf(nid);
				String liveValue = CommBiz.getInstance().getGson().toJson(channelBean);
				appointmentDBDao.addAppointment(cid,String.valueOf(nid),liveValue);
				// The reminder fires at announce_time*1000 ms. Its text is the channel name, fixed
				// strings and the program name.
				MyApplication.setLocalPush(getApplicationContext(), getString(R.string.app_name), new StringBuilder(String.valueOf(appointmentBean.channel_name)).append(getString(R.string.live_appoint_push_title_1))
						.append(appointmentBean.name).append(getString(R.string.live_appoint_push_title_2))
						.append(getString(R.string.live_appoint_push_title_suffix)).toString(), liveValue, nid, appointmentBean.announce_time*1000);
				ToastUtils.showToast(this, R.string.add_appointment_ok);
			}else{
				// The row's nid is the local push id, so it is read before the row is deleted.
				String nid = appointmentDBDao.queryNidByEpgId(cid);
				appointmentDBDao.deleteAppointment(cid,null);
				MyApplication.cancelLocalPush(this, Long.parseLong(nid));
			}
			// The label is re-read from the database after either branch, so it reflects what was
			// actually stored.
			appoint_btn.setText(appointmentDBDao.hasAppointment(cid,null)?R.string.has_appointmented:R.string.appointment_2);
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Removes queued ticks so the loop does not outlive the activity.
		if (handler != null)
			handler.removeMessages(0);
		super.onDestroy();
	}

}
