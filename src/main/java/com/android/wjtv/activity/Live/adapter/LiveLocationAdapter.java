package com.android.wjtv.activity.Live.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.model.LiveLocationBean;

import java.util.ArrayList;

/**
 * Left list of the live tab: one row per region; the row at selectIndex is highlighted.
 * LiveFragment sets mList and selectIndex and handles the taps.
 */
public class LiveLocationAdapter extends MyBaseAdapter {
	public ArrayList<LiveLocationBean> mList;
	public int selectIndex;

	public LiveLocationAdapter(Activity context) {
		super(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_live_listlocation_item, null);
		}
		TextView tv_name = (TextView) getViewFromHolder(convertView, R.id.tv_name);
		tv_name.setText(mList.get(position).live_location);
		// Both branches set the look, since a recycled row may carry the other state.
		boolean selected = position == selectIndex;
		convertView.setBackgroundResource(selected ? R.color.white : R.color.gray_3);
		tv_name.setTextColor(context.getResources().getColor(selected ? R.color.red : R.color.cl_common_text));
		return convertView;
	}
}
