/*
 * Fills grid cells with each LiveEpgBean's start time and name from epgList; no status, coloring
 * or tap handling is bound.
 */
package com.android.wjtv.activity.Live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.model.EpgTimeBean;
import com.android.wjtv.activity.Live.model.LiveEpgBean;
import com.android.wjtv.application.MyApplication;

import java.util.ArrayList;

public class LiveEpgDialogAdapter extends MyBaseAdapter{
	
	public LiveEpgAdapter.OnEpgSelectListener epgSelectListener;
	public ArrayList<LiveEpgBean> epgList;
	public EpgTimeBean timeBean;
	public int currentIndex=-1;
	
	public LiveEpgDialogAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// A null epgList yields an empty grid.
		return epgList==null?0:epgList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.liveepg_dialog_item, null);
		}
		LinearLayout item=(LinearLayout) getViewFromHolder(convertView, R.id.item);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) item.getLayoutParams();
		// Unlike the other guide adapters, this one resizes the cell on every bind, not only on
		// inflate, making it square with sides a third of the screen width.
		params.width=params.height=MyApplication.width/3;
		item.setLayoutParams(params);
		final TextView epgtime_tv = (TextView) getViewFromHolder(convertView, R.id.epgtime_tv);
		final TextView epgname_tv = (TextView) getViewFromHolder(convertView, R.id.epgname_tv);
		final TextView liveflag_tv = (TextView) getViewFromHolder(convertView, R.id.liveflag_tv);
		//item赋值
		final LiveEpgBean bean=epgList.get(position);
		epgtime_tv.setText(bean.epgtime);
		epgname_tv.setText(bean.epgname);
		return convertView;
	}

}
