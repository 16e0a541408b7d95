/*
 * Shows one day tab per EpgTimeBean and underlines the tab whose getDate() equals currentDate.
 * Tapping a tab stores its date in currentDate, redraws the list so the underline moves, and then
 * tells timeListener which bean and index were chosen.
 */
package com.android.wjtv.activity.Live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.model.EpgTimeBean;

import java.util.List;

public class LiveTimeAdapter extends MyBaseAdapter{
	public List<EpgTimeBean> times;
	public String currentDate;
	public OnLiveTimeListener timeListener;
	public LiveTimeAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return times==null?0:times.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.live_time_item, null);
		}
		TextView livetime_tv = (TextView) getViewFromHolder(convertView, R.id.livetime_tv);
		View line = getViewFromHolder(convertView, R.id.line);
		final EpgTimeBean timeBean=times.get(position);
		String epgDate=timeBean.getDate();
		// A null currentDate underlines no tab. INVISIBLE keeps the line's space in the layout, so
		// tabs with and without the underline are laid out alike.
		if(null!=currentDate && currentDate.equals(epgDate)){
			line.setVisibility(View.VISIBLE);
		}else{
			line.setVisibility(View.INVISIBLE);
		}
		livetime_tv.setText(timeBean.week);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored before notifyDataSetChanged so that the redraw compares every tab against
				// the new date.
				currentDate=timeBean.getDate();
				notifyDataSetChanged();
				if(null!=timeListener){
					timeListener.onLiveTime(timeBean, position);
				}
				
			}
		});
		return convertView;
	}
	public interface OnLiveTimeListener{
		public void onLiveTime(EpgTimeBean timeBean, int index);
	}
}
