/*
 * Shows a list of SelectionBean items as picture rows, each with a title. The title of the row at
 * nowPlayIndex is drawn in the menu_selected color and every other title in white. Callers assign
 * the list directly and move the highlight with setSeclection.
 */
package com.android.wjtv.activity.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.model.SelectionBean;

import java.util.List;

public class ZongYiDialogAdapter extends MyBaseAdapter {

	/**
	 * Starts at 0, so the first row is highlighted until setSeclection is called.
	 */
	public int nowPlayIndex = 0;

	/**
	 * Callers set this directly; while it is null, getCount returns 0 and getView is never asked
	 * for a row.
	 */
	public List<SelectionBean> list;

	public ZongYiDialogAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	/**
	 * Only stores the index; the colors change when rows are bound again, for example after
	 * notifyDataSetChanged.
	 */
	public void setSeclection(int position) {
		this.nowPlayIndex = position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so a recycled convertView is reused as it is and only
			// fresh rows are inflated.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tv_select_adapter_item, null);
		}
     
		LinearLayout ll_select=getViewFromHolder(convertView, R.id.ll_select);
		ImageView image_bg=getViewFromHolder(convertView, R.id.image_bg);
		TextView tv_title=getViewFromHolder(convertView, R.id.tv_title);
		
		imageLoader.displayImage(list.get(position).image,
				image_bg, options);
		tv_title.setText(list.get(position).name);
		
		// Every bind sets the color in both branches, because a recycled row may still carry the
		// highlight from an earlier position.
		if (nowPlayIndex == position) {
			tv_title.setTextColor(context.getResources().getColor(
					R.color.menu_selected));
		} else {
			tv_title.setTextColor(context.getResources().getColor(
					R.color.whilte));
		}
	
		return convertView;
	}

}
