/*
 * Adapter for a list of reserved live channels, which binds each LiveChannelBean from list into an
 * appointment_list row showing logo, channel name, programme and time. setState switches every row
 * between plain display and a selection mode in which click_layout is visible. Tapping
 * click_layout adds the bean to selectList or removes it, then redraws, and each bind sets the
 * checkbox from selectList again. The caller assigns list and reads selectList directly through
 * the public fields.
 */
package com.android.wjtv.activity.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.model.EpgTimeBean;
import com.android.wjtv.activity.Live.model.LiveChannelBean;
import com.android.wjtv.activity.home.model.EpgDetailBean;

import java.util.ArrayList;

public class AppointmentAdapter extends MyBaseAdapter {
	/**
	 * Assigned by the caller; while it is null, getCount returns 0 and no rows are drawn.
	 */
	public ArrayList<LiveChannelBean> list;
	private boolean state = false;
	public ArrayList<LiveChannelBean> selectList = new ArrayList<LiveChannelBean>();

	public AppointmentAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(null == convertView){
			convertView = inflater.inflate(R.layout.appointment_list, null);
		}
		final ImageView channel_imagview = (ImageView)getViewFromHolder(convertView, R.id.channel_imagview);
		TextView tvname = (TextView)getViewFromHolder(convertView, R.id.tvname);
		TextView tvshow = (TextView)getViewFromHolder(convertView, R.id.tvshow);
		TextView date_tv = (TextView)getViewFromHolder(convertView, R.id.date_tv);
		
		final LiveChannelBean bean = list.get(position); 
		imageLoader.displayImage(bean.logo, channel_imagview);
		tvname.setText(bean.channelname);
		EpgDetailBean epgbean = bean.epginfo;
		// Without epginfo the row falls back to the now-playing name and time. With epginfo but no
		// epgtime, date_tv is cleared, so a reused view does not keep its earlier text.
		if(null != epgbean){
			tvshow.setText(epgbean.ProgramName);
			EpgTimeBean epgtimebean = bean.epgtime;
			// StartTime needs at least eight characters here; for a value ending in "20:30:00",
			// cutting from length-8 to length-3 gives "20:30".
			if(null != epgtimebean){
				// start time is shown as HH:mm, cut out of the full date-time string
				if(null != epgbean.StartTime)
				date_tv.setText(epgtimebean.week+" "+epgtimebean.m+context.getString(R.string.month)+epgtimebean.d+context.getString(R.string.day)+epgbean.StartTime.substring(epgbean.StartTime.length()-8, epgbean.StartTime.length()-3));
				else
					date_tv.setText(epgtimebean.week+" "+epgtimebean.m+context.getString(R.string.month)+epgtimebean.d+context.getString(R.string.day));
			}else{
				date_tv.setText("");
			}
		}else{
			tvshow.setText(bean.nowepgname);
			date_tv.setText(bean.nowepgtime);
		}
		
		final RelativeLayout click_layout = (RelativeLayout) getViewFromHolder(convertView, R.id.click_layout);
		final CheckBox check = (CheckBox) getViewFromHolder(convertView, R.id.cb_choice);
		// The check is set on every bind because a recycled view still carries the previous row's
		// state.
		check.setChecked(selectList.contains(bean));
		if(state)
			click_layout.setVisibility(View.VISIBLE);
		else
			click_layout.setVisibility(View.GONE);
		click_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(selectList.contains(bean))
					selectList.remove(bean);
				else
					selectList.add(bean);
				// Redraws so that every row's checkbox is rebuilt from selectList.
				notifyDataSetChanged();
			}
		});
		
		
		return convertView;
	}
	

	/**
	 * Affects all rows at once, but the new mode only shows after notifyDataSetChanged runs
	 * getView again.
	 */
	public void setState(boolean state) {
		this.state = state;
		notifyDataSetChanged();
	}

}
