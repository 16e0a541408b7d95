/*
 * Shows episode numbers 24 per page in a ViewPager of grids and reports the episode the user taps.
 * The caller sets urls and nowPlayIndex before the dialog is first shown, since onCreate reads
 * them to build the pages and pick the start page. Each page's adapter maps its cells to global
 * indexes. A tap updates the shared nowPlayIndex, redraws that page, then passes the index, the
 * whole array and the chosen URL to tvPlayMoreListener.
 */
package com.android.wjtv.activity.home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.adapter.ViewPagerAdapter;
import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class TvPlayMoreDialog extends Dialog {

	/**
	 * Zero-based index of the highlighted episode, shared by every page adapter.
	 */
	public int nowPlayIndex;
	public String[] urls;

	private ViewPager tvplay_viewpager;

	public interface OnTvPlayMoreListener {
		void onTvPlayMore(int position, String[] urls, String url);
	}

	public OnTvPlayMoreListener tvPlayMoreListener;


	public TvPlayMoreDialog(Context context) {
		super(context, R.style.dialog2);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tvplay_dialog);
		View dialog_main = findViewById(R.id.dialog_main);
		ViewGroup.LayoutParams lp = dialog_main.getLayoutParams();
		// Both sizes derive from the app's height value: with 1080, the box is 180 tall and 1080
		// wide.
		lp.height = MyApplication.height/6;
		lp.width = MyApplication.height;
		dialog_main.setLayoutParams(lp);
		tvplay_viewpager = (ViewPager) findViewById(R.id.tvplay_viewpager);
		// With null or empty urls, no pages are built and the pager stays without an adapter.
		if (urls != null && urls.length > 0) {
			int pageCount = 0;

			// 每页24集
			if( urls.length % 24 ==0){

				pageCount = urls.length / 24;
			}else {

				pageCount = (urls.length / 24) + 1;
			}

			List<View> views = new ArrayList<>();
			LayoutInflater inflater = LayoutInflater.from(getContext());
			for (int i = 0; i < pageCount; i++) {
				View view = inflater.inflate(R.layout.tvplaygridview, null);
				GridView tvplay_gridview = (GridView) view.findViewById(R.id.tvplay_gridview);
				TvPlayMoreAdapter moreAdapter = new TvPlayMoreAdapter(getContext(),pageCount ,i);
				tvplay_gridview.setAdapter(moreAdapter);
				views.add(view);
			}
			tvplay_viewpager.setAdapter(new ViewPagerAdapter(views));
			int currentPage = 0;
			// Opens on the page holding the current episode: index 30 gives page 1, the second
			// page.
			currentPage = nowPlayIndex/24 ;
			tvplay_viewpager.setCurrentItem(currentPage);
		}

	}

	class TvPlayMoreAdapter extends MyBaseAdapter {

		int pageCount;
		int page;
		public TvPlayMoreAdapter(Context context,int pageCount,int page) {

			super(context);
			this.pageCount = pageCount;
			this.page = page;

		}

		@Override
		public int getCount() {

			if(urls==null){
				return 0;
			}else {
				// Every page, the last included, reports 24 cells; getView blanks those past the
				// end of the array.
				return 24;
			}
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Global index: position 5 on page 2 is 5 + 48 = 53.
			final int tempPos = (position + page * 24);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.tvplay_more_dialog_item, null);
				TextView tvplay_tv = (TextView) getViewFromHolder(convertView, R.id.tvplay_tv);
				// Row height is set only on fresh inflation; recycled cells keep it.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,MyApplication.height/12);
				tvplay_tv.setLayoutParams(lp);
			}
			TextView tvplay_tv = (TextView) getViewFromHolder(convertView, R.id.tvplay_tv);

			if(tempPos<urls.length){
				tvplay_tv.setText(String.valueOf(tempPos + 1));
				tvplay_tv.setTextColor(tempPos == nowPlayIndex ? context.getResources().getColor(R.color.player_set_yellow) : Color.WHITE);
				tvplay_tv.setBackgroundResource(tempPos == nowPlayIndex ? R.drawable.tvplayitem_playing_shape : R.drawable.tvplayitem_default_shape);
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						nowPlayIndex = tempPos;
						notifyDataSetChanged();
						if (tvPlayMoreListener != null) {
							tvPlayMoreListener.onTvPlayMore(tempPos, urls, urls[tempPos]);
						}
					}
				});
			}else{

				tvplay_tv.setText("");
				tvplay_tv.setBackgroundResource(R.drawable.tvplayitem_default_shape);
				// The click listener is removed so a recycled cell does not keep the one it had
				// for a real episode.
				convertView.setOnClickListener(null);

			}



			return convertView;
		}

	}
	
}
