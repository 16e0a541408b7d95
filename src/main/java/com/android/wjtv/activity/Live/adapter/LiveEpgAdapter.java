/*
 * Binds one program-guide row per EpgDetailBean and turns a tap on each row's status label into a
 * callback. The caller sets list, timeBean, itemViewType and, if wanted, epgSelectListener before
 * the list is drawn. getView takes each row's status from LiveUtils.checkIsLiving, using the row's
 * own start time and the next row's, and then colors and labels the row. currentIndex is shared by
 * getView and the click handler: it holds the past program picked for replay, or -1 while the
 * airing one plays.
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
import com.android.wjtv.activity.Live.model.LiveUtils;
import com.android.wjtv.activity.home.model.EpgDetailBean;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.utils.db.AppointmentDBDao;

import java.util.ArrayList;

public class LiveEpgAdapter extends MyBaseAdapter{
	public ArrayList<EpgDetailBean> list;
	/**
	 * Applies to every row at once: 0 uses the inline list layout and 1 the dialog grid cell.
	 * getViewTypeCount returns 2, so after the caller switches modes a recycled view of one layout
	 * is not reused for the other.
	 */
	public int itemViewType;
	public int currentIndex=-1;
	private AppointmentDBDao appointmentDBDao=new AppointmentDBDao();
	public OnEpgSelectListener epgSelectListener;
	public EpgTimeBean timeBean;
	public LiveEpgAdapter(Context context) {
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
				// The cell is sized only when first inflated, because recycled views keep their
				// params: it is a third of the screen wide plus 10dp, and a third of the screen
				// tall.
				LinearLayout item=(LinearLayout) getViewFromHolder(convertView, R.id.item);
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) item.getLayoutParams();
				params.width=MyApplication.width/3+Utils.dip2px(context,10);
				params.height=MyApplication.width/3;
				item.setLayoutParams(params);
				break;
			}
		}
		final TextView epgname_tv = (TextView) getViewFromHolder(convertView, R.id.epgname_tv);
		final TextView liveflag_tv = (TextView) getViewFromHolder(convertView, R.id.liveflag_tv);
		//item的赋值
		final EpgDetailBean bean=list.get(position);
		//该节目是否被预约；
		boolean isAppointmented=appointmentDBDao.hasAppointment(bean.ID, null);
		String nextEpgTime=null;
		if(position<getCount()-1){
			// Only the HH:mm part of StartTime is kept, so a value ending in 19:30:00 gives 19:30.
			// The last row has no successor, so nextEpgTime stays null for it.
			nextEpgTime=list.get(position+1).StartTime.substring(list.get(position+1).StartTime.length()-8,list.get(position+1).StartTime.length()-3);
		}
		// The rest of getView treats 0 as the airing program (live label and shape), -1 as
		// replayable, and any other value as bookable.
		int epgStatus=LiveUtils.checkIsLiving(timeBean,bean.StartTime.substring(bean.StartTime.length()-8,bean.StartTime.length()-3), nextEpgTime);
		// While currentIndex is -1 the airing program is highlighted. Once a replay is chosen,
		// only that row is highlighted, whatever is airing.
		if(-1==currentIndex){//播放正在直播节目
			epgname_tv.setTextColor(epgStatus==0?context.getResources().getColor(R.color.player_set_yellow):itemViewType==0?Color.BLACK:Color.WHITE);
		}else{//选中非正在直播节目的某一节目。
			epgname_tv.setTextColor(currentIndex==position?context.getResources().getColor(R.color.player_set_yellow):itemViewType==0?Color.BLACK:Color.WHITE);
		}
		liveflag_tv.setBackgroundResource(epgStatus==0?R.drawable.living_shape:R.drawable.unliving_shape);
		switch(itemViewType){
		case 0:
			epgname_tv.setText(new StringBuilder(bean.StartTime.substring(bean.StartTime.length()-8,bean.StartTime.length()-3)).append(" ").append(bean.ProgramName).toString());
			liveflag_tv.setTextColor(epgStatus==0?context.getResources().getColor(R.color.player_set_yellow):isAppointmented&&1==epgStatus?context.getResources().getColor(R.color.player_set_yellow):Color.BLACK);
			// An aired row picked for replay gets the same yellow text and live shape as the
			// airing one, overriding the two settings above.
			if(-1==epgStatus){
				liveflag_tv.setTextColor(currentIndex==position?context.getResources().getColor(R.color.player_set_yellow):Color.BLACK);
				liveflag_tv.setBackgroundResource(currentIndex==position?R.drawable.living_shape:R.drawable.unliving_shape);
			}
			liveflag_tv.setText(-1==epgStatus?R.string.live_back:epgStatus==0?R.string.live_ing:isAppointmented?R.string.has_appointmented:R.string.live_book);
			break;
		case 1:
			final TextView epgtime_tv = (TextView) getViewFromHolder(convertView, R.id.epgtime_tv);
			epgtime_tv.setText(bean.StartTime.substring(bean.StartTime.length()-8,bean.StartTime.length()-3));
			epgname_tv.setText(bean.ProgramName);
			liveflag_tv.setTextColor(epgStatus==0?context.getResources().getColor(R.color.player_set_yellow):isAppointmented&&1==epgStatus?context.getResources().getColor(R.color.menu_selected):Color.WHITE);
			// The dialog layout labels the airing row with live_ing_2 instead of live_ing; the
			// click handler accepts both.
			liveflag_tv.setText(-1==epgStatus?R.string.live_back:epgStatus==0?R.string.live_ing_2:isAppointmented?R.string.has_appointmented:R.string.live_book);
			break;
		}
		liveflag_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView tv=(TextView) v;
				String liveFlag=tv.getText().toString();
				// The flag comes from the label text shown, not from epgStatus: -1 replay, 0 live,
				// 1 book, 2 already booked, and -2 if the text matches none. Only a replay tap
				// points currentIndex at this row. The adapter does not redraw itself, so new
				// colors appear only after the caller refreshes the list.
				int flag=-2;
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
		void onEpgSelect(EpgDetailBean bean, int liveFlag, int position);
	}
}
