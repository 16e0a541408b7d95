/*
 * Builds a full-width popup whose grid shows one numbered cell per URL. When onTvSelectListener is
 * set, tapping a cell passes its index and URL to the listener and marks the cell red. The adapter
 * keeps those indexes in a set, so recycled cells are redrawn with the right look. A release above
 * pop_layout's top closes the popup.
 */
package com.android.wjtv.activity.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;

public class DownloadSelectDialog extends PopupWindow {
	
	public DownloadSelectDialog(Context context, String videoName, String[] urls) {
		View view = LayoutInflater.from(context).inflate(R.layout.download_select_layout, null);
		View popmain = view.findViewById(R.id.popmain);
		final View pop_layout = view.findViewById(R.id.pop_layout);
		GridView gridview= (GridView) view.findViewById(R.id.gridview);
		// Consumes every touch, and only a release whose y is above pop_layout's top dismisses:
		// with a top of 400, a release at y 250 closes the popup.
		popmain.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height=pop_layout.getTop();
				int y=(int) event.getY();
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(y<height){
						dismiss();
					}
				}
				return true;
			}
		});
		TvSelectAdapter adapter = new TvSelectAdapter(context);
		adapter.videoName = videoName;
		adapter.urls = urls;
		gridview.setAdapter(adapter);
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set because older platform versions need one before outside
		// touches can dismiss a PopupWindow.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
	}
	
	class TvSelectAdapter extends MyBaseAdapter {

		public String videoName;
		public String[] urls;
		/**
		 * Positions tapped while the popup lives; the set is never cleared, so a marked cell is
		 * still red when scrolled away and back.
		 */
		private final Set<Integer> selected = new HashSet<Integer>();
		private ColorStateList defaultTextColors;
		private Drawable.ConstantState defaultBackground;

		public TvSelectAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// A null array shows an empty grid.
			return urls == null ? 0 : urls.length;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tvdownload_select_dialog_item, null);
			}
			
			final TextView tvplay_tv = (TextView) getViewFromHolder(convertView, R.id.tvplay_tv);
			// Captured once, from the first bound cell, before any click can have restyled a cell;
			// newDrawable later gives each unselected cell its own copy.
			if (defaultTextColors == null) {
				defaultTextColors = tvplay_tv.getTextColors();
				Drawable bg = tvplay_tv.getBackground();
				defaultBackground = bg == null ? null : bg.getConstantState();
			}
			// Both branches are needed because convertView may still carry the red look of another
			// position.
			if (selected.contains(position)) {
				tvplay_tv.setTextColor(Color.WHITE);
				tvplay_tv.setBackgroundResource(R.drawable.bg_red);
			} else {
				tvplay_tv.setTextColor(defaultTextColors);
				tvplay_tv.setBackgroundDrawable(defaultBackground == null ? null : defaultBackground.newDrawable());
			}
			// Labels are 1-based: position 0 shows 1.
			tvplay_tv.setText(String.valueOf(position + 1));
			final String url = urls[position];

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no listener set, a tap neither reports nor marks the cell.
					if (onTvSelectListener != null) {
						onTvSelectListener.onTvSelect(position, url);
						selected.add(position);
						tvplay_tv.setTextColor(Color.WHITE);
						tvplay_tv.setBackgroundResource(R.drawable.bg_red);
					}
				}
			});

			return convertView;
		}
	}
	
	public interface OnTvSelectListener {
		public void onTvSelect(int position, String url);
	}

	public OnTvSelectListener onTvSelectListener;

	
}
