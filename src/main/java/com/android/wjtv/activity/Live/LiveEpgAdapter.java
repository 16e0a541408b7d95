/*
 * Binds a list of programme entries to rows in one of two layouts, with a status label that shows
 * replay, live, book or booked, and reports label taps to an OnEpgSelectListener. A row's status
 * comes from LiveUtils.checkIsLiving, given timeBean, the row's time and the next row's time. Its
 * booked state comes from the appointment table, keyed by epgid. currentIndex decides the
 * highlighted row: at -1 the live row is yellow, otherwise the row at that index is. A label tap
 * updates currentIndex before calling the listener, but the adapter does not redraw itself.
 */
package com.android.wjtv.activity.Live;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.Utils;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.model.EpgTimeBean;
import com.android.wjtv.activity.Live.model.LiveEpgBean;
import com.android.wjtv.activity.Live.model.LiveUtils;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.utils.db.AppointmentDBDao;

import java.util.ArrayList;

public class LiveEpgAdapter extends MyBaseAdapter{

	public ArrayList<LiveEpgBean> list;
	/**
	 * One value for the whole adapter; getItemViewType returns it for every position.
	 */
	public int itemViewType ;//0表示普通样式，1表示dialog的样式
	private AppointmentDBDao appointmentDBDao;
	public OnEpgSelectListener epgSelectListener; //点击事件监听器
	/**
	 * Set from outside or by a replay tap. -1 means "highlight whichever row is live".
	 */
	public int currentIndex = -1; //记录正在播放的节目的索引位置
	public EpgTimeBean timeBean;

	public LiveEpgAdapter(Context context) {
		super(context);
		appointmentDBDao = new AppointmentDBDao();
	}

	@Override
	public int getViewTypeCount() {
		// Two types, so a row recycled from one layout is never rebound as the other.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return itemViewType;
	}

	@Override
	public int getCount() {
		return list == null?0:list.size();
	}




	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if(convertView == null){
			switch (type) {
				case 0: //普通样式
					convertView = inflater.inflate(R.layout.liveepg_item,null);
					break;
				case 1: //Dialog的样式
					convertView = inflater.inflate(R.layout.liveepg_dialog_item,null);
					LinearLayout item = (LinearLayout) getViewFromHolder(convertView, R.id.item);
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
					// The dialog cell is a third of the screen width tall and 10dp wider than
					// that: on a 1080px-wide screen, 360px tall and 360px plus 10dp wide.
					lp.width = MyApplication.width/3+Utils.dip2px(context, 10);
					lp.height = MyApplication.width/3;
					item.setLayoutParams(lp);
					break;
			}
		}
		
		TextView epgname_tv =  (TextView) getViewFromHolder(convertView,R.id.epgname_tv);
		TextView liveflag_tv = (TextView) getViewFromHolder(convertView,R.id.liveflag_tv);
		final LiveEpgBean bean = list.get(position);
		// Queries the database on every bind, so a booking made elsewhere shows up on the next
		// redraw.
		boolean isAppointmented = appointmentDBDao.hasAppointment(bean.epgid, null);
		String nextEpgTime = null;
		// The last row has no following entry and passes null as the next time.
		if(position<getCount()-1){
			nextEpgTime = list.get(position+1).epgtime;
		}
		// 节目状态：-1 回看，0 直播中，其他为未开始
		int  epgStatus = LiveUtils.checkIsLiving(timeBean,bean.epgtime,nextEpgTime);
		// Row text is yellow when highlighted; otherwise it is black in the plain layout and white
		// in the dialog layout.
		if(-1 == currentIndex){
			epgname_tv.setTextColor(epgStatus==0?context.getResources().getColor(R.color.player_set_yellow):type==0?Color.BLACK:Color.WHITE);
		}else{
			epgname_tv.setTextColor(currentIndex==position?context.getResources().getColor(R.color.player_set_yellow):type==0?Color.BLACK:Color.WHITE);
		}
		liveflag_tv.setBackgroundResource(epgStatus==0?R.drawable.living_shape:R.drawable.unliving_shape);
		switch (type) {
		case 0:
			epgname_tv.setText(new StringBuilder().append(bean.epgtime).append(" ").append(bean.epgname).toString());
			// Red marks a booked row only when the status is exactly 1. A booked row with any
			// other not-started status keeps the default colour but still reads "booked".
			liveflag_tv.setTextColor(epgStatus==0?context.getResources().getColor(R.color.player_set_yellow):isAppointmented&&1==epgStatus?context.getResources().getColor(R.color.red):Color.BLACK);
			//节目状态：“直播ing”、“回看”、“预约”
			liveflag_tv.setText(-1==epgStatus?R.string.live_back:epgStatus==0?R.string.live_ing:isAppointmented?R.string.has_appointmented:R.string.live_book);
			break;
		case 1:
			TextView epgtime_tv =  (TextView) getViewFromHolder(convertView,R.id.epgtime_tv);
			epgtime_tv.setText(bean.epgtime);
			epgname_tv.setText(bean.epgname);
			liveflag_tv.setTextColor(epgStatus==0?context.getResources().getColor(R.color.player_set_yellow):isAppointmented&&1==epgStatus?context.getResources().getColor(R.color.red):Color.WHITE);
			//节目状态：“直播ing”、“回看”、“预约”
			liveflag_tv.setText(-1==epgStatus?R.string.live_back:epgStatus==0?R.string.live_ing_2:isAppointmented?R.string.has_appointmented:R.string.live_book);
			break;
		}
		

		// A new listener is attached on every bind, capturing this row's bean and position,
		// because recycled views would otherwise report a previous row.
		liveflag_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = (TextView)v ;
				String text = tv.getText().toString();
				// The flag is derived from the label's current text: -1 replay, 0 live, 1 book, 2
				// booked. Unmatched text leaves -2.
				int liveflag = -2; //传出标识
				if(context.getString(R.string.live_back).equals(text)){
					// A replay tap makes this row the highlighted one; the other taps return to
					// highlighting the live row.
					currentIndex = position;
					liveflag = -1;
				}else if(context.getString(R.string.live_ing).equals(text)||context.getString(R.string.live_ing_2).equals(text)){
					currentIndex = -1;
					liveflag = 0;
				}else if(context.getString(R.string.live_book).equals(text)){
					currentIndex = -1;
					liveflag = 1;
				}else if(context.getString(R.string.has_appointmented).equals(text)){
					currentIndex = -1;
					liveflag = 2;
				}
				if(epgSelectListener!=null){
					epgSelectListener.onEpgSelect(bean, liveflag, position);
				}
			}
		});
		return convertView;
	}
	

	public interface OnEpgSelectListener{
		void onEpgSelect(LiveEpgBean epgBean,int liveflag,int position);
	}
}
