/*
 * Shows one channel's home page: a pull-to-refresh list of content sections, topped by a header
 * with an image carousel, dot indicators, up to three label links and a "more" entry. The channel
 * name arrives as the "arg" argument and is sent with every HomeBiz request. onCreateView runs
 * initView, initListener and initData in that order, because listeners need the views and the data
 * fills views and the adapter. For the carousel, a single-thread scheduler started in onStart
 * posts to mHandler every three seconds, the main thread advances currentItem, and onStop shuts
 * the scheduler down. A pull refreshes pictures and content, but only after the first content
 * result has come back.
 */
package com.android.wjtv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseFragment;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.devlib.util.Utils;
import com.android.devlib.view.MyRelativeLayout;
import com.android.wjtv.R;
import com.android.wjtv.activity.Live.LivePlayActivity;
import com.android.wjtv.activity.home.MovieActivity;
import com.android.wjtv.activity.home.MovieDetailActivity;
import com.android.wjtv.activity.home.PlaybackActivity;
import com.android.wjtv.activity.home.ViewPagerAdapter;
import com.android.wjtv.activity.home.ZhuanTiActivity;
import com.android.wjtv.activity.home.adapter.HomeFragmentAdapter;
import com.android.wjtv.activity.home.model.HomeBiz;
import com.android.wjtv.activity.home.model.IndexContent;
import com.android.wjtv.activity.home.model.IndexPictureBean;
import com.android.wjtv.activity.home.model.MovieLaberBean;
import com.android.wjtv.application.MyApplication;
import com.android.wjtv.view.commonview.SignerClickViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ChildHomeFragment extends BaseFragment {

	private ScheduledExecutorService scheduledExecutorService; // 轮播图定时器
	private SignerClickViewPager imageviewpager;
	/**
	 * Written by mHandler after each timer tick and by onPageSelected, both on the main thread;
	 * the carousel click handler reads it to pick the tapped picture.
	 */
	private int currentItem = 0;
	/**
	 * Pages of the carousel; replaced by each non-empty picture result, and read by mHandler and
	 * by the click callback sta.
	 */
	private List<IndexPictureBean> list_picture = new ArrayList<IndexPictureBean>();
	private PullToRefreshListView listview;
	private String name = "";
	private HomeFragmentAdapter adapter;
	/**
	 * Set by the first content callback, success or not; until then onRefresh just ends the pull
	 * without requesting anything.
	 */
	private boolean isComplate=false;
	private MyRelativeLayout mylayout;
	private TextView tv_movie_name1,tv_movie_name2,tv_movie_name3;
	private RelativeLayout rl_movie_more;
	private LinearLayout ll_movie_lable;
	private LinearLayout dot_layout;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 图片尚未加载时跳过
			if (list_picture.size() == 0) {
				return;
			}
			// Wraps to the first page after the last, e.g. with 3 pictures and currentItem 2 it
			// becomes (2 + 1) % 3 = 0.
			currentItem = (currentItem + 1) % list_picture.size();
			imageviewpager.setCurrentItem(currentItem);// 切换到当前视图
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.child_home_fragment, container, false);
        // Requires arguments with an "arg" string; HomeFragment always sets one, using an empty
        // string for the index page.
        name = getArguments().getString("arg");
		initView(rootView);
		initListener();
		initData();
		return rootView;
	}

	private void initView(View rootview) {
		listview = (PullToRefreshListView) getView(rootview, R.id.listview);
		View  headview = LayoutInflater.from(getActivity()).inflate(R.layout.home_head_item, null);
		// On the zhuanti channel the header is never attached to the list, so the carousel and
		// labels stay off screen, though their views are still wired and filled below.
		if(!name.equals(getString(R.string.zhuanti))){
			listview.getRefreshableView().addHeaderView(headview);
		}
		mylayout = (MyRelativeLayout) headview.findViewById(R.id.mylayout);
        ViewGroup.LayoutParams lp = mylayout.getLayoutParams();
        // Keeps the carousel at a 670:315 ratio of MyApplication.width with integer division, e.g.
        // a width of 1080 gives 1080 * 315 / 670 = 507 pixels.
        lp.height=MyApplication.width*315/670;
        mylayout.setLayoutParams(lp);
		imageviewpager = (SignerClickViewPager) headview.findViewById(R.id.imageviewpager);
		ll_movie_lable = (LinearLayout)headview.findViewById(R.id.ll_movie_lable);
		tv_movie_name1 = (TextView)headview.findViewById(R.id.tv_movie_name1);
		tv_movie_name2 = (TextView)headview.findViewById(R.id.tv_movie_name2);
		tv_movie_name3 = (TextView)headview.findViewById(R.id.tv_movie_name3);
		rl_movie_more = (RelativeLayout)headview.findViewById(R.id.rl_movie_more);
		dot_layout = (LinearLayout)headview.findViewById(R.id.dot_layout);
		mylayout.setViewpager(imageviewpager);

		// Only the movie, TV series and variety channels show the label row and request its
		// labels.
		if(name.equals(getString(R.string.movie))||name.equals(getString(R.string.tv_seise))||name.equals(getString(R.string.variety))){
			ll_movie_lable.setVisibility(View.VISIBLE);
			getMovieLaber();
		}
	}

	/**
	 * Fills the three label views from the first three items in order; items past the third are
	 * ignored and views beyond a shorter list keep their text and have no click handler. A tap
	 * opens MovieDetailActivity with that item's cid and type, and does nothing when cid is null.
	 */
	private void getMovieLaber() {
		HomeBiz.getInstance().obtianMovieLable(getActivity(), "", name, new OnHttpRequestListListener<MovieLaberBean>() {
			@Override
			public void onResult(int resultCode, String msg, final ArrayList<MovieLaberBean> list) {
				if(list!=null&&list.size()>0){
					tv_movie_name1.setText(list.get(0).title);
					tv_movie_name1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(list.get(0).cid!=null) {
								Intent intent1 = new Intent(getActivity(), MovieDetailActivity.class);
								intent1.putExtra("id", list.get(0).cid);
								intent1.putExtra("type", list.get(0).type);
								startActivity(intent1);
							}
						}
					});
				}
				if(list!=null&&list.size()>1){
					tv_movie_name2.setText(list.get(1).title);
					tv_movie_name2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(list.get(1).cid!=null) {
								Intent intent1 = new Intent(getActivity(), MovieDetailActivity.class);
								intent1.putExtra("id",list.get(1).cid);
								intent1.putExtra("type", list.get(1).type);
								startActivity(intent1);
							}
						}
					});
				}
				if(list!=null&&list.size()>2){
					tv_movie_name3.setText(list.get(2).title);
					tv_movie_name3.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(list.get(2).cid!=null) {
								Intent intent1 = new Intent(getActivity(), MovieDetailActivity.class);
								intent1.putExtra("id", list.get(2).cid);
								intent1.putExtra("type", list.get(2).type);
								startActivity(intent1);
							}
						}
					});
				}

			}
		});
	}




	@Override
	public void onStart() {
		super.onStart();
		// A fresh executor is needed on each start, because onStop shuts the previous one down and
		// a shut-down executor cannot take new tasks.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Fragment显示出来后，每三秒切换一次图片显示
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 3, 3, TimeUnit.SECONDS);
	}


	@Override
	public void onStop() {
		super.onStop();
		// The null check lets onStop run when no executor exists, and clearing the field keeps the
		// next onStart from touching the old one.
		if(scheduledExecutorService!=null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService=null;
		}
	}

	/**
	 * Runs every 3 seconds on the scheduler thread. It only posts to mHandler, which computes the
	 * next index and changes the view on the main thread.
	 */
	private class ViewPageTask implements Runnable {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	}

	private void initListener() {
		 // Taps on the "more" row reach this fragment's onClick below.
		 rl_movie_more.setOnClickListener(this);
		imageviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) { // 页面选择响应函数
				// Passes the selected page to MyApplication.changeDot with the selected and
				// unselected dot drawables; storing position lets the timer carry on from a page
				// the user swiped to, and lets a tap open the page shown.
				MyApplication.changeDot(position,dot_layout,R.drawable.circle_red_shape,R.drawable.circle_halftans_shape);
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { // 页面滚动响应函数
			}

			@Override
			public void onPageScrollStateChanged(int arg0) { // 滚动状态改变响应函数
			}

		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// refreshView's current mode is passed as the second argument, which
				// getIndexContent takes as refreshmode.
				if(isComplate){
					getIndexPicture(name);
					getIndexContent(name, refreshView.getCurrentMode().toString());
				}else{
					listview.onRefreshComplete();
				}
			}
		});

	}

	/**
	 * The adapter must exist before getIndexContent is called, since its callback writes into the
	 * adapter.
	 */
	private void initData() {
		getIndexPicture(name);
		adapter = new HomeFragmentAdapter(getActivity());
		listview.setAdapter(adapter);
		getIndexContent(name, null);
	}

	private void getIndexContent(String type, final String refreshmode) {

		HomeBiz.getInstance().obtianTypeContent(getActivity(), type, new OnHttpRequestListener<IndexContent>() {
			@Override
			public void onResult(int resultCode, String msg, IndexContent bean) {
				// The pull indicator is ended on every result; a null bean keeps the rows already
				// shown.
				listview.onRefreshComplete();
				if (bean != null) {
					adapter.setadapter(bean.data);
					adapter.notifyDataSetChanged();
				}
				isComplate=true;
			}
		});

	}
	private void getIndexPicture(String name) {

		HomeBiz.getInstance().obtianTypePicture(getActivity(), name, new OnHttpRequestListListener<IndexPictureBean>() {
			@Override
			public void onResult(int resultCode, String msg, ArrayList<IndexPictureBean> list) {
				// A null or empty result hides the whole carousel area. Otherwise currentItem is
				// reset before the pages are rebuilt, so a shorter list cannot be indexed past its
				// end, e.g. leaving item 4 of an old five-picture list against a new two-picture
				// list.
				if (list == null || list.size() == 0) {
					mylayout.setVisibility(View.GONE);
				} else {
					mylayout.setVisibility(View.VISIBLE);
					list_picture = list;
					currentItem = 0;
					initTopImages(list);
				}
			}
		});

	}

	/**
	 * Builds one page per picture with its title and image, loaded through the inherited
	 * imageLoader with options. Dots are made only when there are two or more pictures, the first
	 * in the selected drawable. Clearing dot_layout first stops a refresh from adding a second
	 * set.
	 */
	private void initTopImages(ArrayList<IndexPictureBean> list) {
		List<View> list_view = new ArrayList<View>();
		dot_layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.topimage_item, null);
			list_view.add(view);
			ImageView imageview = (ImageView) getView(view, R.id.imageview);
			TextView tv_name = (TextView) getView(view, R.id.tv_name);
			tv_name.setText(list.get(i).title);
			imageLoader.displayImage(list.get(i).picture, imageview, options);
			if (list.size() > 1) {
				ImageView image = new ImageView(getActivity());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(getActivity(), 7),Utils.dip2px(getActivity(), 7));
				layoutParams.rightMargin = Utils.dip2px(getActivity(), 5);
				image.setBackgroundResource(i==0?R.drawable.circle_red_shape:R.drawable.circle_halftans_shape);
				dot_layout.addView(image,layoutParams);
			}
		}
		// The adapter receives sta, which it calls when a page is tapped.
		imageviewpager.setAdapter(new ViewPagerAdapter(list_view, sta));

	}

	/**
	 * Opens a screen for the picture at currentItem, chosen by its type string: "1" opens
	 * LivePlayActivity with cid as channelid, "4" PlaybackActivity with cid, "9" ZhuanTiActivity
	 * with url, and any other type MovieDetailActivity with cid and type.
	 */
	ViewPagerAdapter.start sta = new ViewPagerAdapter.start() {
		public void start() {
			IndexPictureBean bean = list_picture.get(currentItem);
			String type = bean.type;
			if("1".equals(type)){
				startActivity(new Intent(getActivity(),LivePlayActivity.class).putExtra("channelid",bean.cid));

			}else if("4".equals(type)){
				startActivity(new Intent(getActivity(),PlaybackActivity.class).putExtra("id",bean.cid));
			}else if("9".equals(type)){
				startActivity(new Intent(getActivity(), ZhuanTiActivity.class).putExtra("url",bean.url));
			}else{
				startActivity(new Intent(getActivity(), MovieDetailActivity.class).putExtra("id",bean.cid).putExtra("type",type));
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rl_movie_more:
				// Hands this channel's name to MovieActivity.
				startActivity(new Intent(getActivity(),MovieActivity.class).putExtra("name",name));
				break;
			default:
				break;
		}
	}

}
