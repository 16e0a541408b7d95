/*
 * Adapter for a short playback list whose rows show a picture, a date, a duration and a title,
 * with one row's title drawn in the selected color. setSeclection picks that row and
 * setSelectionCount replaces the data. Neither calls notifyDataSetChanged, so the owner has to
 * refresh the list afterwards.
 */
package com.android.wjtv.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.model.PlayBackUrlBean;

import java.util.List;

/**
 * 回看列表的适配器，最多显示三项
 */
public class BackZongyiSelectAdapter extends MyBaseAdapter {

	public List<PlayBackUrlBean> listSelection ;
	public BackZongyiSelectAdapter(final Context context) {
		super(context);
	}
	//设置点击的位置
	public void setSeclection(final int positon){
		clickTemp = positon;
	}
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is highlighted until another
	 * is chosen.
	 */
	private int clickTemp=0;
	@Override
	public int getCount() {
		return listSelection == null?0:listSelection.size()>3?3:listSelection.size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.back_watch_paly_list, null);
		}
		final ImageView iv_image = getViewFromHolder(convertView,R.id.iv_image);
		final TextView tv_see = getViewFromHolder(convertView,R.id.tv_see);
		final TextView tv_newstime = getViewFromHolder(convertView,R.id.tv_newstime); 
		final TextView tv_title = getView(convertView, R.id.tv_title);
		tv_see.setText(context.getString(R.string.date)+listSelection.get(position).date);
		// The duration text is cleared when time is null, otherwise a recycled row would keep the
		// previous item's duration.
		if(listSelection.get(position).time != null){
			tv_newstime.setText(context.getString(R.string.duation)+listSelection.get(position).time);
		}else {
			tv_newstime.setText("");
		}
		tv_title.setText(listSelection.get(position).name);
		imageLoader.displayImage(listSelection.get(position).picture, iv_image, options);
		// Every bind sets the title color in both branches, since a recycled view may still carry
		// the highlight color.
		if(clickTemp==position){
			tv_title.setTextColor(context.getResources().getColor(R.color.menu_selected));
		}else {
			tv_title.setTextColor(context.getResources().getColor(R.color.cl_common_text));
		}
		return convertView;
	}

	public void setSelectionCount(final List<PlayBackUrlBean> listSelection ){
		this.listSelection = listSelection;
	}
}
