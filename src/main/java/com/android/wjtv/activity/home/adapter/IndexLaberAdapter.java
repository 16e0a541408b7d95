/*
 * Shows a row of label names in which the one at the chosen position is drawn highlighted. Callers
 * pick that position with setSeclection and supply labels with setData. Neither method refreshes,
 * so the owner must call notifyDataSetChanged for a change to show.
 */
package com.android.wjtv.activity.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.model.TypeBean;

import java.util.List;

public class IndexLaberAdapter extends MyBaseAdapter {

	private List<TypeBean> list;

	public IndexLaberAdapter(Context context) {
		super(context);

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public void setSeclection(final int positon) {

		clickTemp = positon;

	}

	private int clickTemp = 0;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_linearlayout_view, null);
		}

		final TextView tv_name = getViewFromHolder(convertView, R.id.tv_name);
		tv_name.setText(list.get(position).name);
		// Both branches set the background and the text color, because a recycled view may still
		// carry the highlighted look. The chosen row gets bg_shape with white text, and the rest
		// get a plain background with gray text.
		if (clickTemp == position) {

			tv_name.setBackgroundResource(R.drawable.bg_shape);
			tv_name.setTextColor(Color.rgb(255, 255, 255));

		} else {
			tv_name.setBackgroundResource(R.color.whilte);
			tv_name.setTextColor(Color.rgb(102, 102, 102));
		}
		return convertView;

	}

	public void setData(List<TypeBean> list) {
		this.list = list;

	}

}
