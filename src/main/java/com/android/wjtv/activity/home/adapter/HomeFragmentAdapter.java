/*
 * Builds the home page as a vertical list of sections, one per DataBean, each holding its own
 * nested grid or list. getItemViewType reads the type of a section's first ContentBean to choose
 * one of eight view types. getView inflates the matching layout only when no recycled view is
 * given, and initViewData then titles the section and attaches a freshly built child adapter for
 * its items. Several types share the live_recommend layout but differ in the child adapter they
 * use. Data comes in through setadapter, which stores the list without refreshing, so the caller
 * has to trigger a refresh or set the adapter afterwards.
 */
package com.android.wjtv.activity.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.MyBaseAdapter;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.ZhuanTiActivity;
import com.android.wjtv.activity.home.model.ContentBean;
import com.android.wjtv.activity.home.model.DataBean;
import com.android.wjtv.view.commonview.NoScrollGridView;
import com.android.wjtv.view.commonview.NoScrollListView;

import java.util.List;

public class HomeFragmentAdapter extends MyBaseAdapter {

	/**
	 * Sections in display order; each entry's list holds the items of one section, and its name is
	 * the section heading.
	 */
	public List<DataBean>	data;

	private LayoutInflater mInflater;
	private Context			context;
	/**
	 * These fields hold only the child adapter created by the most recent bind of that view type,
	 * since initViewData builds a new one every time.
	 */
	private LiveRecommendAdapter	liveRecommendAdapter;
	private HomeVarietyAdapter	homeVarietyAdapter;
	private HomeAnimeAdapter	homeAnimeAdapter;
	private ZhuanTiAdapter	zhuanTiAdapter;
	private HomePlaybackAdapter	 homePlaybackAdapter;
	private HomeTrailerAdapter	 homeTrailerAdapter;

	public HomeFragmentAdapter(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		this.context = context;

	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public int getItemViewType(int position) {

		// A null or empty item list falls through to type 5, the topic layout.
		List<ContentBean> list = data.get(position).list;
		if (list != null && list.size() > 0) {

			// Only the first item's type decides the layout. For example, a section whose first
			// item has type "1000009" maps to 3 and is drawn with the variety grid, while an
			// unlisted type ends at 5.
			if (data.get(position).list.get(0).type.equals("1")) { 
				return 0;  // 直播推荐

			} else if (data.get(position).list.get(0).type.equals("99")) {
				return 1;// 最新预告
			} else if (data.get(position).list.get(0).type.equals("98")) {
				return 2;// 最近回看
			} else if (data.get(position).list.get(0).type.equals("1000004")) {

				return 3;// 综艺
			} else if (data.get(position).list.get(0).type.equals("1000002")) {

				// Type 7 uses the same layout and binding as type 3 but counts as a separate view
				// type, so its rows are recycled only among themselves.
				return 7;

			} else if (data.get(position).list.get(0).type.equals("1000001")) {

				return 4;// 电影

			} else if (data.get(position).list.get(0).type.equals("1000003")) {

				return 6; //动漫

			} else if (data.get(position).list.get(0).type.equals("-1")) {
				
				return 5;//专题
			} else if (data.get(position).list.get(0).type.equals("1000009")) {
				
				return 3;
			} else if (data.get(position).list.get(0).type.equals("1000012")) {
				
				return 3;
			} else if (data.get(position).list.get(0).type.equals("1000005")) {

				return 3;
			}else if (data.get(position).list.get(0).type.equals("1000006")) { 

				return 3;
			}else if (data.get(position).list.get(0).type.equals("1000007")) { 

				return 3;
			}else if(data.get(position).list.get(0).type.equals("1000008")
					||data.get(position).list.get(0).type.equals("1000010")
					||data.get(position).list.get(0).type.equals("1000011")
					||data.get(position).list.get(0).type.equals("1000014")){
					
				return 3;
			}
			
		}
		return 5;
	}

	@Override
	public int getViewTypeCount() {

		// Must stay above the largest value getItemViewType returns, which is 7, because the list
		// view expects types from 0 to count minus 1.
		return 8;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		final int viewType = getItemViewType(position);
		// A recycled view is reused as is, which holds because the list view only hands back a
		// view of the same type; its content is rebound below every time.
		if (view == null) {
			switch (viewType) {
				case 0:
					view = mInflater.inflate(R.layout.live_recommend, null);
					break;
				case 1:
					view = mInflater.inflate(R.layout.home_trailer, null);
					break;
				case 2:

					view = mInflater.inflate(R.layout.live_recommend, null);
					break;
				case 3:
					view = mInflater.inflate(R.layout.live_recommend, null);
					break;
				case 4:
					view = mInflater.inflate(R.layout.home_movie, null);
					break;
				case 5:
					view = mInflater.inflate(R.layout.home_zhuanti_layout, null);
					break;
				case 6:
					view = mInflater.inflate(R.layout.home_movie, null);
					break;
				case 7:
					view = mInflater.inflate(R.layout.live_recommend, null);
					break;
				default:
					break;
			}
		}
		initViewData(viewType, view, position);

		return view;

	}

	@SuppressLint("CutPasteId")
	private void initViewData(int viewType, View view, final int position) {
		TextView tv_type_name; 
		TextView tv_more;
		switch (viewType) {
			case 0: // 直播推荐
				   // For live recommendations the grid gets a new LiveRecommendAdapter, which
				   // stays empty when the section has no list.
				   NoScrollGridView live_gridview = (NoScrollGridView) view.findViewById(R.id.live_gridview);
					tv_type_name = getViewFromHolder(view, R.id.tv_type_name);
					tv_more = getViewFromHolder(view, R.id.tv_more);
					tv_type_name.setText(data.get(position).name);
					liveRecommendAdapter = new LiveRecommendAdapter(	context);
					if (data.get(position) != null && data.get(position).list != null) {
						liveRecommendAdapter.setAdapter(data.get(position).list);
					}

					live_gridview.setAdapter(liveRecommendAdapter);
	
				break;
			case 1: // 最新预告
					// Latest trailers are shown in a non-scrolling list backed by
					// HomeTrailerAdapter.
					tv_type_name = getViewFromHolder(view, R.id.tv_type_name);
					NoScrollListView trailer_listview = (NoScrollListView) view.findViewById(R.id.trailer_listview);
					tv_type_name.setText(data.get(position).name);
					homeTrailerAdapter = new HomeTrailerAdapter(context);
					homeTrailerAdapter.setAdapter(data.get(position).list);
					if (data.get(position) != null && data.get(position).list != null) {
						trailer_listview.setAdapter(homeTrailerAdapter);
					}

				break;
			case 2:
					// Recent playback reuses the live_recommend layout and its live_gridview,
					// filled by HomePlaybackAdapter.
					NoScrollGridView home_playback_gridview = (NoScrollGridView) view.findViewById(R.id.live_gridview);
					tv_type_name = getViewFromHolder(view, R.id.tv_type_name);
					tv_type_name.setText(data.get(position).name);
					homePlaybackAdapter = new HomePlaybackAdapter(context);
					if (data.get(position) != null && data.get(position).list != null) {
						homePlaybackAdapter.setAdapter(data.get(position).list);
					}

					home_playback_gridview.setAdapter(homePlaybackAdapter);

			
				break;
			case 3: 
					// The variety grid and the header views all come from live_recommend: view11
					// gets the background color and view111 is shown or hidden.
					NoScrollGridView home_variety_gridview = (NoScrollGridView) view.findViewById(R.id.live_gridview);
					final RelativeLayout rl_recomment = getViewFromHolder(view, R.id.rl_recomment);

					tv_type_name = getViewFromHolder(view, R.id.tv_type_name);
					final View view11 = getViewFromHolder(view, R.id.view11);
					final View view111 = getViewFromHolder(view, R.id.view111);
					// A section without a name hides its header row and view111 and turns view11
					// white. A named one goes through showHeader, which recycled rows need because
					// an earlier nameless section may have hidden these views.
					if (TextUtils.isEmpty(data.get(position).name)) {
						rl_recomment.setVisibility(View.GONE);
						view11.setBackgroundColor(Color.WHITE);
						view111.setVisibility(View.GONE);
					} else {
						showHeader(rl_recomment, view11, view111);
					}
					tv_type_name.setText(data.get(position).name);
					homeVarietyAdapter = new HomeVarietyAdapter(context);
					
					if (data.get(position) != null && data.get(position).list != null) {
						homeVarietyAdapter.setAdapter(data.get(position).list);
					}
 
					home_variety_gridview.setAdapter(homeVarietyAdapter);
				
				break;
			case 4://电影

					tv_type_name = getViewFromHolder(view, R.id.tv_type_name);
					tv_type_name.setText(data.get(position).name);
					
					// The movie section uses home_movie's own grid id, home_movie_gridview, and a
					// local HomeMovieAdapter that no field keeps.
					NoScrollGridView home_movie_gridview = (NoScrollGridView) view.findViewById(R.id.home_movie_gridview);
					HomeMovieAdapter homeMovieAdapter = new HomeMovieAdapter(context);
					if (data.get(position) != null && data.get(position).list != null) {
						homeMovieAdapter.setAdapter(data.get(position).list);
					}

					home_movie_gridview.setAdapter(homeMovieAdapter);
				
				break;
			case 5: //专题

					NoScrollListView zhuanti_listview = getViewFromHolder(view, R.id.zhuanti_listview);
					zhuanTiAdapter = new ZhuanTiAdapter(context);
					if (data.get(position) != null && data.get(position).list != null) {
						zhuanTiAdapter.setAdapter(data.get(position).list);
					}

					zhuanti_listview.setAdapter(zhuanTiAdapter);

					// The list is captured when the row is bound, and the listener set here
					// replaces any earlier one, so a tap always opens the url of the item at pos
					// in the current section.
					final List<ContentBean> listData = data.get(position).list;

					zhuanti_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

							Intent intent = new Intent(context, ZhuanTiActivity.class);
							intent.putExtra("url", listData.get(pos).url);
							startActivity(intent);
						}
					});
	
				break;
			case 6: 

					// Anime reuses the home_movie layout and its home_movie_gridview but fills it
					// with HomeAnimeAdapter, which shows at most six items.
					NoScrollGridView home_anime_gridview = (NoScrollGridView) view.findViewById(R.id.home_movie_gridview);
					tv_type_name = getViewFromHolder(view, R.id.tv_type_name);
					tv_type_name.setText(data.get(position).name);
					homeAnimeAdapter = new HomeAnimeAdapter(context);
					if (data.get(position) != null && data.get(position).list != null) {
						homeAnimeAdapter.setAdapter(data.get(position).list);
					}
					home_anime_gridview.setAdapter(homeAnimeAdapter);
				
				break;

			case 7:
					// Same binding as case 3, kept for the separate view type 7.
					NoScrollGridView home_variety_gridview1 = (NoScrollGridView) view.findViewById(R.id.live_gridview);
					final RelativeLayout rl_recomment1 = getViewFromHolder(view, R.id.rl_recomment);
					tv_type_name = getViewFromHolder(view, R.id.tv_type_name);
					final View view22 = getViewFromHolder(view, R.id.view11);
					final View view222 = getViewFromHolder(view, R.id.view111);
					if (TextUtils.isEmpty(data.get(position).name)) {
						rl_recomment1.setVisibility(View.GONE);
						view22.setBackgroundColor(Color.WHITE);
						view222.setVisibility(View.GONE);
					} else {
						showHeader(rl_recomment1, view22, view222);
					}
					tv_type_name.setText(data.get(position).name);
					homeVarietyAdapter = new HomeVarietyAdapter(context);
					if (data.get(position) != null && data.get(position).list != null) {
						homeVarietyAdapter.setAdapter(data.get(position).list);
					}

					home_variety_gridview1.setAdapter(homeVarietyAdapter);
		
				break;
			default:
				break;
		}

	}

	/**
	 * Shows the heading row and the divider and gives the background view the gray_3 color,
	 * undoing the changes the nameless-section branch makes.
	 */
	private static void showHeader(View header, View bg, View divider) {
		header.setVisibility(View.VISIBLE);
		divider.setVisibility(View.VISIBLE);
		// the background live_recommend gives view11
		bg.setBackgroundResource(R.color.gray_3);
	}

	/**
	 * getCount and getItemViewType read this reference directly, so later changes to the same list
	 * appear only on the next refresh.
	 */
	public void setadapter(List<DataBean> data) {

		this.data = data;

	}

}
