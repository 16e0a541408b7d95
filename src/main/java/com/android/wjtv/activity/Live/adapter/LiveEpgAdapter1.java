/*
 * Binds program-guide rows from LiveEpgBean items and reports taps on each row's status label
 * through OnEpgSelectListener. Each row's status comes from LiveUtils.checkIsLiving, using its own
 * epgtime and the next row's exactly as stored. The caller must set list, timeBean and
 * itemViewType first. currentIndex is shared by getView and the click handler and holds the row
 * chosen for replay, or -1 while the airing program plays.
 */
package com.android.wjtv.activity.Live.adapter;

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

public class LiveEpgAdapter1 extends MyBaseAdapter{
	public ArrayList<LiveEpgBean> list;
	public int itemViewType;
	public int currentIndex=-1;
	private AppointmentDBDao appointmentDBDao=new AppointmentDBDao();
	public OnEpgSelectListener epgSelectListener;
	public EpgTimeBean timeBean;
	public LiveEpgAdapter1(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		return itemViewType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int itemViewType=getItemViewType(position);
		if(convertView==null){
			switch(itemViewType){
			case 0:
				convertView=inflater.inflate(R.layout.liveepg_item, null);
				break;
			case 1:
				convertView=inflater.inflate(R.layout.liveepg_dialog_item, null);
				LinearLayout item=(LinearLayout) getViewFromHolder(convertView, R.id.item);
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) item.getLayoutParams();
				// Sized only on inflate: the cell is a third of the screen width plus 10dp wide,
				// and a third of the screen width tall.
				params.width=MyApplication.width/3+Utils.dip2px(context,10);
				params.height=MyApplication.width/3;
				item.setLayoutParams(params);
				break;
			}
		}
		final TextView epgname_tv = (TextView) getViewFromHolder(convertView, R.id.epgname_tv);
		final TextView liveflag_tv = (TextView) getViewFromHolder(convertView, R.id.liveflag_tv);
		//item賦值
		final LiveEpgBean bean=list.get(position);
		//該節目是否被預約；
		boolean isAppointmented=appointmentDBDao.hasAppointment(bean.epgid, null);
		String nextEpgTime=null;
		if(position<getCount()-1){
			// epgtime is passed unchanged, so it must already be in the form checkIsLiving
			// expects. The last row passes null as its next time.
			nextEpgTime=list.get(position+1).epgtime;
		}
		int epgStatus=LiveUtils.checkIsLiving(timeBean,bean.epgtime,nextEpgTime);
		if(-1==currentIndex){//播放正在直播節目
			epgname_tv.setTextColor(epgStatus==0?context.getResources().getColor(R.color.player_set_yellow):itemViewType==0?Color.BLACK:Color.WHITE);
		}else{//選中非正在直播節目的某一節目。
			epgname_tv.setTextColor(currentIndex==position?context.getResources().getColor(R.color.player_set_yellow):itemViewType==0?Color.BLACK:Color.WHITE);
		}
		liveflag_tv.setBackgroundResource(epgStatus==0?R.drawable.living_shape:R.drawable.unliving_shape);
		switch(itemViewType){
		case 0:
			// String.valueOf turns a null epgtime into the text null rather than throwing.
			epgname_tv.setText(new StringBuilder(String.valueOf(bean.epgtime)).append(" ").append(bean.epgname).toString());
			liveflag_tv.setTextColor(epgStatus==0?context.getResources().getColor(R.color.player_set_yellow):isAppointmented&&1==epgStatus?context.getResources().getColor(R.color.red):Color.BLACK);
			// A row picked for replay keeps a black label and the unliving shape here; only its
			// name turns yellow.
			liveflag_tv.setText(-1==epgStatus?R.string.live_back:epgStatus==0?R.string.live_ing:isAppointmented?R.string.has_appointmented:R.string.live_book);
			break;
		case 1:
			final TextView epgtime_tv = (TextView) getViewFromHolder(convertView, R.id.epgtime_tv);
			epgtime_tv.setText(bean.epgtime);
			epgname_tv.setText(bean.epgname);
			liveflag_tv.setTextColor(epgStatus==0?context.getResources().getColor(R.color.player_set_yellow):isAppointmented&&1==epgStatus?context.getResources().getColor(R.color.red):Color.WHITE);
			liveflag_tv.setText(-1==epgStatus?R.string.live_back:epgStatus==0?R.string.live_ing_2:isAppointmented?R.string.has_appointmented:R.string.live_book);
			break;
		}
		liveflag_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView tv=(TextView) v;
				String liveFlag=tv.getText().toString();
				int flag=-2;
				// The meaning of a tap comes from the label text. A replay tap sets currentIndex
				// to this row, and the other known labels reset it to -1. Unknown text sends flag
				// -2 without touching currentIndex. Nothing is redrawn here.
				if(context.getString(R.string.live_back).equals(liveFlag)){
					currentIndex=position;
					flag=-1;
				}else if(context.getString(R.string.live_ing).equals(liveFlag)||context.getString(R.string.live_ing_2).equals(liveFlag)){
					currentIndex=-1;
					flag=0;
				}else if(context.getString(R.string.live_book).equals(liveFlag)){
					currentIndex=-1;
					flag=1;
				}else if(context.getString(R.string.has_appointmented).equals(liveFlag)){
					currentIndex=-1;
					flag=2;
				}
				if(null!=epgSelectListener){
					epgSelectListener.onEpgSelect(bean, flag,position);
				}
			}
		});
		return convertView;
	}
	public interface OnEpgSelectListener{
		void onEpgSelect(LiveEpgBean bean, int liveFlag, int position);
	}
}
