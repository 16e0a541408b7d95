/*
 * Lists movies for the category given by the Intent's "name" extra in a pull-to-refresh grid,
 * filtered by region, type and year menus built from classification data. A menu tap stores its
 * choice and reloads page 1. Pulling down reloads page 1, and pulling up appends the next page.
 * getMovieContent is the single loader: it moves pageNo, sends name and the three filters, then
 * replaces or extends listData. It also switches between the grid and the empty text. A grid tap
 * opens MovieDetailActivity with that item's cid and type.
 */
package com.android.wjtv.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.devlib.base.BaseAcitivty;
import com.android.devlib.listener.OnHttpRequestListListener;
import com.android.devlib.listener.OnHttpRequestListener;
import com.android.wjtv.R;
import com.android.wjtv.activity.home.adapter.MovieActivityAdapter;
import com.android.wjtv.activity.home.model.HomeBiz;
import com.android.wjtv.activity.home.model.MovieClassificationBean;
import com.android.wjtv.activity.home.model.MovieContentBean;
import com.android.wjtv.activity.search.SearchActivity;
import com.android.wjtv.model.PullToRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**电影*/
public class MovieActivity extends BaseAcitivty {
	
	private PullToRefreshGridView  movie_gridview;
	private TextView empty_tv,tv_title;
	private LinearLayout  id_gallery,id_gallery1,id_gallery2;
	/**
	 * The empty string means no filter, and so do type and year below.
	 */
	private String  region="";
	private String  type="";
	private String  year="";
	/**
	 * Stays false until the first content response arrives. Until then, pull gestures end at once
	 * without a request.
	 */
	private boolean isComplate=false;
	/**
	 * This is the 1-based page last requested.
	 */
	private int  pageNo=1;
	private MovieActivityAdapter adapter;
	/**
	 * Null until a response arrives. A refresh that gets a null list sets it back to null.
	 */
	private List<MovieContentBean> listData;
	private ImageView image_search;
	private String  name="";
	@Override
	public int getContentView() {
		return R.layout.movie_activity;
	}

	@Override
	protected void initViews() {
		tv_title=(TextView) getView(R.id.tv_title);
		movie_gridview=(PullToRefreshGridView) getView(R.id.movie_gridview);
		adapter=new MovieActivityAdapter(getApplicationContext());
		movie_gridview.setAdapter(adapter);
		
		id_gallery=(LinearLayout) getView(R.id.id_gallery);
		id_gallery1=(LinearLayout) getView(R.id.id_gallery1);
		id_gallery2=(LinearLayout) getView(R.id.id_gallery2);
		
		image_search=(ImageView) getView(R.id.image_search);
		empty_tv=(TextView) getView(R.id.empty_tv);
		
		name=getIntent().getStringExtra("name");
		tv_title.setText(name);
		
	}

	@Override
	protected void initListener() {
		image_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MovieActivity.this,SearchActivity.class));
				 
			}
		});
		
		// Both ends can be pulled. The mode string handed to getMovieContent decides between
		// appending and reloading.
		movie_gridview.setMode(PullToRefreshBase.Mode.BOTH);
		movie_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				if(isComplate){
					getMovieContent(refreshView.getCurrentMode().toString());	
				}else{
					// Ends the pull gesture without sending a request.
					movie_gridview.onRefreshComplete();
				}
			}
		});
		movie_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				  Intent  intent=new Intent(MovieActivity.this, MovieDetailActivity.class);
				  // position indexes listData, which is the same list last given to the adapter.
				  intent.putExtra("id", listData.get(position).cid);
				  intent.putExtra("type", listData.get(position).type);
				 startActivity(intent);
			}
		});
		
	}
	@SuppressLint("ResourceAsColor") 
	private void changeMenu(int index){
		for(int i=0;i<id_gallery.getChildCount();i++){
			TextView  tv_name=(TextView) id_gallery.getChildAt(i).findViewById(R.id.tv_name);
			   tv_name.setBackgroundResource(index==i?R.drawable.bg_shape:R.color.whilte);
			   tv_name.setTextColor(index==i?Color.rgb(255, 255, 255):Color.rgb(102, 102, 102));
		}
	}
	
	private void changeMenu1(int index){
		for(int i=0;i<id_gallery1.getChildCount();i++){
			TextView  tv_name=(TextView) id_gallery1.getChildAt(i).findViewById(R.id.tv_name);
			   tv_name.setBackgroundResource(index==i?R.drawable.bg_shape:R.color.whilte);
			   tv_name.setTextColor(index==i?Color.rgb(255, 255, 255):Color.rgb(102, 102, 102));
		}
	}
	
	private void changeMenu2(int index){
		for(int i=0;i<id_gallery2.getChildCount();i++){
			TextView  tv_name=(TextView) id_gallery2.getChildAt(i).findViewById(R.id.tv_name);
			   tv_name.setBackgroundResource(index==i?R.drawable.bg_shape:R.color.whilte);
			   tv_name.setTextColor(index==i?Color.rgb(255, 255, 255):Color.rgb(102, 102, 102));
		}
	}

	@Override
	protected void initData() {
		
		HomeBiz.getInstance().MovieClassification(getApplicationContext(),name, new OnHttpRequestListener<MovieClassificationBean>() {

			@Override
			public void onResult(int status, String text, final MovieClassificationBean bean) {
				if(bean!=null){
					// The "all" entry goes at index 0 of each list, so menu child i maps to list
					// entry i. For example, regions [A, B] become [all, A, B], and tapping child 2
					// sets region to B.
					bean.region.add(0, getString(R.string.all));
					bean.type.add(0,  getString(R.string.all));
					bean.year.add(0, getString(R.string.all));

					for(int i=0;i<bean.region.size();i++){
						 View  view=LayoutInflater.from(MovieActivity.this).inflate(R.layout.home_linearlayout_view, id_gallery,false);
						 TextView  tv_name=(TextView) view.findViewById(R.id.tv_name);
						  tv_name.setText(bean.region.get(i).toString());
						  // Only the first entry starts highlighted, matching the empty filters at
						  // start.
						  if(i==0){
							  tv_name.setBackgroundResource(R.drawable.bg_shape);
							  tv_name.setTextColor(Color.rgb(255, 255, 255));
						  }
						  id_gallery.addView(view);
					  }
					for(int i=0;i<id_gallery.getChildCount();i++){
						// A final copy is needed so the anonymous listener can capture the loop
						// index.
						final int index=i;
						id_gallery.getChildAt(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 changeMenu(index);
								 // Each menu changes only its own filter; the other two keep their
								 // current values for the reload.
								 if(index==0){
									 region="";
									 showLoading(MovieActivity.this, R.string.loading);
									 getMovieContent(null);
								 }else{
									 region=bean.region.get(index).toString();
									 showLoading(MovieActivity.this, R.string.loading);
									 getMovieContent(null);
								 }
							}
						});
					  }
					
			  
					  for(int i=0;i<bean.type.size();i++){
							 View  view=LayoutInflater.from(MovieActivity.this).inflate(R.layout.home_linearlayout_view, id_gallery,false);
							 TextView  tv_name=(TextView) view.findViewById(R.id.tv_name);
							  tv_name.setText(bean.type.get(i).toString());
							  if(i==0){
								  tv_name.setBackgroundResource(R.drawable.bg_shape);
								  tv_name.setTextColor(Color.rgb(255, 255, 255));
							  }
							  id_gallery1.addView(view);
						  }
						for(int i=0;i<id_gallery1.getChildCount();i++){
							final int index=i;
							id_gallery1.getChildAt(i).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									 changeMenu1(index);
									 if(index==0){
										 type="";
										 showLoading(MovieActivity.this, R.string.loading);
										 getMovieContent(null);
									 }else{
										 type=bean.type.get(index).toString();
										 showLoading(MovieActivity.this, R.string.loading);
										 getMovieContent(null);
									 }
								}
							});
						  }
						  
						  
						  for(int i=0;i<bean.year.size();i++){
								 View  view=LayoutInflater.from(MovieActivity.this).inflate(R.layout.home_linearlayout_view, id_gallery,false);
								 TextView  tv_name=(TextView) view.findViewById(R.id.tv_name);
								  tv_name.setText(bean.year.get(i).toString());
								  if(i==0){
									  tv_name.setBackgroundResource(R.drawable.bg_shape);
									  tv_name.setTextColor(Color.rgb(255, 255, 255));
								  }
								  id_gallery2.addView(view);
							  }
							for(int i=0;i<id_gallery2.getChildCount();i++){
								final int index=i;
								id_gallery2.getChildAt(i).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										 changeMenu2(index);
										 if(index==0){
											 year="";
											 showLoading(MovieActivity.this, R.string.loading);
											 getMovieContent(null);
										 }else{
											 year=bean.year.get(index).toString();
											 showLoading(MovieActivity.this, R.string.loading);
											 getMovieContent(null);
										 }
									}
								});
							  }
				}
				
			}
		});
		// This load starts right after the classification request is sent, without waiting for it,
		// using the empty filters and page 1.
		getMovieContent(null);
		
		
	}
	
	private void   getMovieContent(final  String  refreshMode){
		
		// For example, pageNo 3 with load-more requests page 4. Any other mode, including null
		// from menu taps and initData, resets to page 1.
		if(PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)){
			pageNo++;
		}else{
			pageNo=1;
		} 
		
		HomeBiz.getInstance().obtianClassCntent(getApplicationContext(), pageNo,region,type, year,name, new OnHttpRequestListListener<MovieContentBean>(){

			@Override
			public void onResult(int status, String text,ArrayList<MovieContentBean> list) {
				// Loading and the refresh indicator end on every result, including a null list.
				dismissLoading();
				movie_gridview.onRefreshComplete();
					if(PullToRefreshListener.PULL_TO_LOADMORE.equals(refreshMode)){
						// An empty or null page leaves the loaded items unchanged and steps pageNo
						// back, so the next load-more asks for that page again.
						if(list!=null&&!list.isEmpty()){
							if(listData==null){
								listData=new ArrayList<MovieContentBean>();
							}
							listData.addAll(list);
						}else{
							pageNo--;
						}
						
					}else{//刷新
						// A refresh replaces listData with the response as is, so a null or empty
						// result shows the empty text.
						listData = list;
					}
					adapter.setData(listData);
					// Set after any response, which lets later pull gestures send requests.
					isComplate = true;
					// For example, a refresh returning 0 items hides the grid and shows empty_tv;
					// a later non-empty page shows the grid again.
					if (listData == null|| listData.size() == 0) {
						movie_gridview.setVisibility(View.GONE);
						empty_tv.setVisibility(View.VISIBLE);
					} else {
						movie_gridview.setVisibility(View.VISIBLE);
						empty_tv.setVisibility(View.GONE);
					}
			}
		});
	}
}
