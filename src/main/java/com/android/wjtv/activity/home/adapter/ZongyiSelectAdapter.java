/*
 * Shows at most three SelectionBean entries as rows with a picture, a title, a date line and a
 * duration line. The list is supplied through setSelectionCount, and setSeclection moves the title
 * highlight. Each bind reads the entry at the row's position, prefixes the date and time with
 * string resources, and colors the title by comparing the position with clickTemp.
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
import com.android.wjtv.activity.home.model.SelectionBean;

import java.util.List;

public class ZongyiSelectAdapter extends MyBaseAdapter {

	/**
	 * Position whose title uses menu_selected; it starts at 0, so the first row is highlighted by
	 * default.
	 */
	private int clickTemp = 0;
	private List<SelectionBean> listSelection;

	public ZongyiSelectAdapter(Context context) {
		super(context);
	}

	/**
	 * Example: with 5 entries this returns 3, so positions 3 and 4 are never bound; with 2 entries
	 * it returns 2.
	 */
	@Override
	public int getCount() {
		// at most three items are shown
		return  (listSelection == null) ? 0 : (listSelection.size() <= 3) ? listSelection
				.size() : 3;
	}

	public void setSeclection(int position) {
		this.clickTemp = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.back_watch_paly_list, null);
		}

		ImageView iv_image = getViewFromHolder(convertView, R.id.iv_image);
		TextView tv_see = getViewFromHolder(convertView, R.id.tv_see);
		TextView tv_newstime = getViewFromHolder(convertView, R.id.tv_newstime);
		TextView tv_title = getView(convertView, R.id.tv_title);

		// Label text from resources plus the raw date, e.g. the date label followed by the bean's
		// date string; the duration line below is built the same way from time.
		tv_see.setText(context.getString(R.string.date)
				+ listSelection.get(position).date);
		tv_newstime.setText(context.getString(R.string.duation)
				+ listSelection.get(position).time);
		tv_title.setText(listSelection.get(position).name);

		imageLoader.displayImage(listSelection.get(position).image, iv_image,
				options);

		// Both branches set a color because recycled rows keep the previous color otherwise.
		if (clickTemp==position) {

			tv_title.setTextColor(context.getResources().getColor(
					R.color.menu_selected));
		} else {

			tv_title.setTextColor(context.getResources().getColor(
					R.color.cl_common_text));
		}
		return convertView;
	}

	/**
	 * Keeps the given list reference; until this is called getCount is 0, so no rows are shown.
	 */
	public void setSelectionCount(List<SelectionBean> listSelection) {
		this.listSelection = listSelection;
	}
}
