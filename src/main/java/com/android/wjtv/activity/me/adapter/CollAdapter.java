/*
 * Adapter for favourites, which shows each FavBean from mlist as a colltion_listview row with
 * image, title, date and duration. Unlike the other list adapters, it keeps selection by row
 * position in the static map isSelected. That map is shared by all instances and replaced whenever
 * a new adapter is constructed. initDate writes false for each position, and the click handler
 * flips the map entry and the checkbox in place without redrawing. setState shows or hides the
 * selection overlay on every row.
 */
package com.android.wjtv.activity.me.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.devlib.util.JsonUtils;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.model.LiveUtils;
import com.android.wjtv.activity.me.model.FavBean;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class CollAdapter extends MyBaseAdapter {

	public ArrayList<FavBean> mlist;
	private boolean state = false;
	// 用户保存设置过的checkbox选项值
	private static HashMap<Integer, Boolean> isSelected;

	public CollAdapter(Context context) {
		super(context);
		isSelected = new HashMap<Integer, Boolean>();
	}

	// 初始化所有checkbox为未选中
	public void initDate() {
		// With mlist null nothing is written; a position with no entry still reads as unchecked in
		// getView.
		if (mlist != null) {
			for (int i = 0; i < mlist.size(); i++) {
				getIsSelected().put(i, false);
			}
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return null == mlist ? 0 : mlist.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.colltion_listview, null);
		}
		
		final ImageView iv_image = (ImageView) getViewFromHolder(convertView, R.id.iv_image);
		TextView tv_title = (TextView) getViewFromHolder(convertView, R.id.tv_title);
		TextView tv_see = (TextView) getViewFromHolder(convertView, R.id.tv_see);
		TextView tv_newstime = (TextView) getViewFromHolder(convertView, R.id.tv_newstime);

		FavBean bean = mlist.get(position);
		// For type "1" pictures that do not end in ".jpg", the result of LiveUtils.getImageUrl(0L)
		// is appended to bean.picture itself, so the stored bean keeps the longer URL for later
		// binds.
		if("1".equals(bean.type) && JsonUtils.checkStringIsNull(bean.picture) && !bean.picture.endsWith(".jpg"))
			bean.picture += LiveUtils.getImageUrl(0L);
		imageLoader.displayImage(bean.picture, iv_image, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				ImageView iv_img = (ImageView) view;
				// On a failed load the default_land drawable is decoded and shown, so a recycled
				// row does not keep another item's picture.
				iv_img.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_land));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		tv_title.setText(bean.title);
		tv_see.setText(context.getString(R.string.date) + " " + bean.time);
		// If duration is empty, tv_newstime is cleared, so a reused view does not keep its earlier text.
		if (!TextUtils.isEmpty(bean.duration))
			tv_newstime.setText(context.getString(R.string.duation) + " " + (JsonUtils.checkStringIsNull(bean.duration) ? bean.duration : ""));
		else
			tv_newstime.setText("");

		final RelativeLayout click_layout = (RelativeLayout) getViewFromHolder(convertView, R.id.click_layout);
		final CheckBox check = (CheckBox) getViewFromHolder(convertView, R.id.cb_choice);
		// Boolean.TRUE.equals treats a missing or null entry as unchecked, so a position that
		// initDate never set still binds.
		check.setChecked(Boolean.TRUE.equals(getIsSelected().get(position)));
		if (state)
			click_layout.setVisibility(View.VISIBLE);
		else
			click_layout.setVisibility(View.GONE);
		click_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the map at the position captured in this bind and writes the flipped value
				// back; no redraw is needed because the checkbox is updated directly.
				boolean selected = !Boolean.TRUE.equals(getIsSelected().get(position));
				check.setChecked(selected);
				// 修改HashMap中选项的状态
				getIsSelected().put(position, selected);
			}
		});
		return convertView;
	}

	/**
	 * The overlay visibility for every row is applied only when notifyDataSetChanged rebinds the
	 * rows.
	 */
	public void setState(boolean state) {
		this.state = state;
		notifyDataSetChanged();
	}

}
